package jp.zallera.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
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

	// Makes the call and prints what it started. A share through the chooser then returns to the game.
	private void call(String call, Runnable job) {
		job.run();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Intent chosen = intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())
				? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
		Intent shown = chosen != null ? chosen : intent;
		say(call, shown == null ? "nothing started" : (chosen != null ? "chooser for " : "") + shown.getAction() + " "
				+ (shown.getData() != null ? shown.getData() : shown.getType() + " " + shown.getExtras()));
		if (chosen != null) {
			System.out.println("    the share screen returns:");
			shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		}
	}

	private static String banner() {
		return AppActivity.adView.getVisibility() == View.VISIBLE ? "banner visible" : "banner hidden";
	}

	@Test
	public void playTheNativeSide() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
		say("launch " + launcher.getComponent().getClassName(), "application " + app.getClass().getName()
				+ ", getContext() is SelfObj: " + (Cocos2dxActivity.getContext() == AppActivity.SelfObj) + ", " + banner());

		call("openBrowser()", NativeSupport::openBrowser);
		call("openZallera()", NativeSupport::openZallera);
		call("openKanbanTwitter()", NativeSupport::openKanbanTwitter);
		call("openTasuke()", NativeSupport::openTasuke);

		// The game saves its screenshots in the app's files before it asks for a share.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] {"share.png", "share_sc.png"}) {
			try (FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE)) {
				out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			}
		}
		String image = activity.getFileStreamPath("share_sc.png").getPath();
		call("openTwitter()", NativeSupport::openTwitter);
		call("openFacebook() with no Facebook app", NativeSupport::openFacebook);
		call("openTwitter_json(image, \"Score: 120\")", () -> NativeSupport.openTwitter_json(image, "Score: 120"));
		call("openShare(image)", () -> NativeSupport.openShare(image));
		call("openShare_json(image, \"Score: 120\", \"Rank: B\", \"#game\")",
				() -> NativeSupport.openShare_json(image, "Score: 120", "Rank: B", "#game"));
		call("openShare_onlytxt()", NativeSupport::openShare_onlytxt);
		call("openShare_onlytxt_json(image, \"Score: 120\", \"Rank: B\", \"#game\")",
				() -> NativeSupport.openShare_onlytxt_json(image, "Score: 120", "Rank: B", "#game"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		call("openTwitter_json(image, \"Score: 80\") with no external storage", () -> NativeSupport.openTwitter_json(image, "Score: 80"));

		System.out.println("openBanner(), openAd1() twice, initGameFeat(), openAdAmoad()");
		NativeSupport.openBanner();
		NativeSupport.openAd1();
		NativeSupport.openAd1();
		NativeSupport.initGameFeat();
		NativeSupport.openAdAmoad();
		call("openReview()", NativeSupport::openReview);
		NativeSupport.openAppirater();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		say("openAppirater()", "dialog: " + shadowOf(dialog).getMessage());
		call("    the player taps " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText(), () -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(activity.getMainLooper()).idle();
		});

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
