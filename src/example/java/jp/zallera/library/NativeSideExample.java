/*
 * Runs as a Robolectric test that launches AppActivity and plays the native side, calling
 * NativeSupport's entry points in turn and printing what each did. call prints a step, runs it and
 * reports the first activity it started, answering a chooser with RESULT_OK so the result reaches
 * the native side; say prints a step whose effect is a value. Steps rely on earlier ones: the
 * screenshots are written before the shares, storage is removed only after the copying shares, and
 * the dialog and alarm are read from shadows after the calls that made them.
 */
package jp.zallera.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.LocalNotificationReceiver;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start (mvn -q test -Dtest=NativeSideExample): Robolectric launches the app, and this plays the
// game's native side, calling NativeSupport's entry points and printing what each did.
@RunWith(RobolectricTestRunner.class)
public class NativeSideExample {
	private AppActivity activity;

	// Prints the call, makes it, then prints what it started. A share through the chooser returns to the game.
	private void call(String call, Runnable job) {
		System.out.println(call);
		job.run();
		// Takes one intent off the shadow's queue, so a step that started two would leave the
		// second to be reported by the next call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			boolean chooser = Intent.ACTION_CHOOSER.equals(intent.getAction());
			// A chooser carries the share itself under EXTRA_INTENT, so that inner intent's action
			// is printed.
			Intent shown = chooser ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
			System.out.println("    -> " + (chooser ? "chooser for " : "") + shown.getAction() + " "
					+ (shown.getData() != null ? shown.getData() : shown.getType() + " " + shown.getExtras()));
			if (chooser) {
				// Robolectric looks up the request code the chooser was started with and calls
				// AppActivity.onActivityResult, so the native side hears that the share returned.
				shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
			}
		}
	}

	private static void say(String call, Object what) {
		System.out.println(call + "\n    -> " + what);
	}

	@Test
	public void playTheNativeSide() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so AppActivity.onCreate has
		// already set SelfObj and adView.
		activity = Robolectric.buildActivity(AppActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		say("launch", activity + " in " + app + ", getContext() is SelfObj: "
				+ (Cocos2dxActivity.getContext() == AppActivity.SelfObj) + ", banner shown: " + AppActivity.adView.isShown());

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
		// Nothing in Robolectric's package manager handles the Facebook share, so this step
		// reports no activity.
		call("openFacebook() with no Facebook app", NativeSupport::openFacebook);
		call("openTwitter_json(image, Score: 120)", () -> NativeSupport.openTwitter_json(image, "Score: 120"));
		call("openShare(image)", () -> NativeSupport.openShare(image));
		call("openShare_json(image, Score: 120, Rank: B, #game)",
				() -> NativeSupport.openShare_json(image, "Score: 120", "Rank: B", "#game"));
		call("openShare_onlytxt()", NativeSupport::openShare_onlytxt);
		call("openShare_onlytxt_json(image, Score: 120, Rank: B, #game)",
				() -> NativeSupport.openShare_onlytxt_json(image, "Score: 120", "Rank: B", "#game"));
		// With storage removed, no copy is made and the given path itself is shared as a file URI.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		call("openTwitter_json(image, Rank: B) with no external storage", () -> NativeSupport.openTwitter_json(image, "Rank: B"));

		call("openBanner()", NativeSupport::openBanner);
		NativeSupport.hiddenBanner();
		boolean hidden = !AppActivity.adView.isShown();
		NativeSupport.visibleBanner();
		say("hiddenBanner(), visibleBanner()", "hidden: " + hidden + ", then shown: " + AppActivity.adView.isShown());
		call("openAd1()", NativeSupport::openAd1);
		// Called twice: the interstitial is made on the first call only and shown on both.
		call("openAd1()", NativeSupport::openAd1);
		call("initGameFeat()", NativeSupport::initGameFeat);
		call("openAdAmoad()", NativeSupport::openAdAmoad);

		call("openReview()", NativeSupport::openReview);
		call("openAppirater()", NativeSupport::openAppirater);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		call("    the player taps " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText(), () -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The dialog delivers the button click through a message on the main looper, so the
			// looper is idled for the store page to start inside this step.
			shadowOf(activity.getMainLooper()).idle();
		});

		// Robolectric starts with a connected network, which gives -1; the next step removes it,
		// which gives 0.
		say("getNetworkStatus()", NativeSupport.getNetworkStatus());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		say("getNetworkStatus() offline", NativeSupport.getNetworkStatus());

		NativeSupport.sendAnalyticsScreen("Title");
		NativeSupport.hitAnalyticsEvent(1);
		NativeSupport.hitAnalyticsEvent(12);
		say("sendAnalyticsScreen(Title), hitAnalyticsEvent(1), (12)",
				"hits: " + ((MyApplication) activity.getApplication()).getTracker().hits);

		NativeSupport.setLocalNotification(60);
		// Called twice on purpose: the second schedule replaces the first, so one alarm is
		// printed.
		NativeSupport.setLocalNotification(60);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		say("setLocalNotification(60) twice", alarms.getScheduledAlarms().size() + " alarm, due in "
				+ Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0) + " s");
		// The alarm is fired by hand: the intent saved in its PendingIntent is handed straight to
		// the receiver.
		new LocalNotificationReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		say("    the alarm fires", "notification: " + shadowOf(activity.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).extras.get(Notification.EXTRA_TITLE));
		NativeSupport.cancelLocalNotification();
		say("cancelLocalNotification()", alarms.getScheduledAlarms().size() + " alarms");

		call("onEnterForeground()", NativeSupport::onEnterForeground);
		say("getDisplayX()", NativeSupport.getDisplayX());
		NativeSupport.debug_log_out();
		say("debug_log_out()", "log: " + ShadowLog.getLogsForTag("KOKO").get(0).msg);
	}
}
