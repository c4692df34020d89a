package jp.zallera.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric) launches the app, and this plays the game's native side, calling
 * NativeSupport's entry points as the game would and printing what each did.
 * Run it with: mvn -q test -Dtest=NativeSideExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSideExample {
	private AppActivity activity;

	private static void say(String call, Object what) {
		System.out.println(call + "\n    -> " + what);
	}

	// What the last job handed to Android to start.
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return "nothing started";
		}
		return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getType() + " " + intent.getExtras());
	}

	private String banner() {
		return AppActivity.adView.getVisibility() == View.VISIBLE ? "banner visible" : "banner hidden";
	}

	@Test
	public void playTheNativeSide() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
		say("launch " + launcher.getComponent().getClassName(), "application " + app.getClass().getName()
				+ ", getContext() is SelfObj: " + (Cocos2dxActivity.getContext() == AppActivity.SelfObj) + ", " + banner());

		NativeSupport.openBrowser();
		say("openBrowser()", started());
		NativeSupport.openZallera();
		say("openZallera()", started());
		NativeSupport.openKanbanTwitter();
		say("openKanbanTwitter()", started());
		NativeSupport.openTasuke();
		say("openTasuke()", started());

		// The game saves its screenshots in the app's files before it asks for a share.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] {"share.png", "share_sc.png"}) {
			try (FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE)) {
				out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			}
		}
		String image = activity.getFilesDir() + "/share_sc.png";
		NativeSupport.openTwitter();
		say("openTwitter()", started());
		NativeSupport.openFacebook();
		say("openFacebook() with no Facebook app", started());
		NativeSupport.openTwitter_json(image, "Score: 120");
		say("openTwitter_json(<files>/share_sc.png, \"Score: 120\")", started());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NativeSupport.openTwitter_json(image, "Score: 80");
		say("openTwitter_json(..., \"Score: 80\") with no external storage", started());

		NativeSupport.hiddenBanner();
		say("hiddenBanner()", banner());
		NativeSupport.visibleBanner();
		say("visibleBanner()", banner());

		say("getNetworkStatus()", NativeSupport.getNetworkStatus());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		say("getNetworkStatus() offline", NativeSupport.getNetworkStatus());

		Tracker tracker = ((MyApplication) activity.getApplication()).getTracker();
		NativeSupport.sendAnalyticsScreen("Title");
		NativeSupport.hitAnalyticsEvent(1);
		NativeSupport.hitAnalyticsEvent(7);
		NativeSupport.hitAnalyticsEvent(12);
		say("sendAnalyticsScreen(\"Title\"), hitAnalyticsEvent(1), (7), (12)", "hits recorded: " + tracker.hits);

		System.out.println("onEnterForeground()");
		NativeSupport.onEnterForeground();

		say("getDisplayX()", NativeSupport.getDisplayX());
		NativeSupport.debug_log_out();
		say("debug_log_out()", "log: " + ShadowLog.getLogsForTag("KOKO").get(0).msg);
	}
}
