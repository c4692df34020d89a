/*
 * Robolectric tests of NativeSupport: before each test AppActivity is launched fresh with external
 * storage mounted, and each test calls entry points and checks the intents started, the copies
 * written to Pictures, the lines printed by the native library and the SDK classes, and the
 * dialog, alarms, notifications and logs. started takes intents off the activity's queue one at a
 * time, saved writes a file whose bytes are its own name so copied can tell which file was copied,
 * and printed captures System.out for the length of one call.
 */
package jp.zallera.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.LocalNotificationReceiver;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeSupportTest {
	private AppActivity activity;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(AppActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// Every test starts with storage mounted, so shares copy their image to Pictures unless a
		// test removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String stream(Intent intent) {
		return intent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
	}

	// Saves an image in the app's files, as the game does before a share.
	private String saved(String name) throws IOException {
		try (FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE)) {
			// Writing the name as content lets copied("screenshot.jpg", "share.png") prove that
			// the copy came from share.png.
			out.write(name.getBytes());
		}
		return activity.getFileStreamPath(name).getPath();
	}

	// The URI of the public copy, once its bytes are checked.
	private static String copied(String name, String from) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		assertArrayEquals(from.getBytes(), Files.readAllBytes(file.toPath()));
		// Built the way a file URI prints, so it compares equal to stream() of the shared intent.
		return "file://" + file;
	}

	// What the job printed, the native stand-in's lines included.
	private static String printed(Runnable job) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush writes each println through at once, so the buffer is complete when the job
		// returns.
		System.setOut(new PrintStream(out, true));
		job.run();
		System.setOut(old);
		return out.toString();
	}

	@Test
	public void startsWithTheBannerAtTheBottom() {
		assertEquals(AppActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertSame(activity, Cocos2dxActivity.getContext());
		assertSame(activity, AppActivity.SelfObj);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) AppActivity.adView.getLayoutParams()).gravity);
	}

	@Test
	public void opensTheFixedPages() {
		NativeSupport.openBrowser();
		assertEquals("http://cross.studio.example/pr/", started().getDataString());
		NativeSupport.openTasuke();
		Intent tasuke = started();
		assertEquals(Intent.ACTION_VIEW, tasuke.getAction());
		assertTrue(tasuke.getDataString().startsWith("http://www.adclick.example/click/"));
	}

	@Test
	public void sharesTheScreenshotCopiedToPictures() throws IOException {
		saved("share.png");
		NativeSupport.openTwitter();
		Intent twitter = started();
		// No component: the share is left for the system to route rather than sent to one app.
		assertNull(twitter.getComponent());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("おっさんきたでー"));
		// openTwitter takes no path: it copies share.png to Pictures as screenshot.jpg and shares
		// the copy.
		assertEquals(copied("screenshot.jpg", "share.png"), stream(twitter));

		NativeSupport.openFacebook();
		// Before any app answers image/png sends, openFacebook starts nothing.
		assertNull(started());
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "Composer";
		// Registering a com.facebook.katana activity for image/png sends makes openFacebook
		// address that activity directly.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), facebook);
		NativeSupport.openFacebook();
		Intent shared = started();
		assertEquals("Composer", shared.getComponent().getClassName());
		assertEquals(copied("screenshot.jpg", "share.png"), stream(shared));
	}

	@Test
	public void sharesTheGameImageWithTheGivenText() throws IOException {
		String fallback = saved("share_sc.png");
		NativeSupport.openTwitter_json(fallback, "score 120");
		Intent twitter = started();
		assertEquals("score 120", twitter.getStringExtra(Intent.EXTRA_TEXT));
		// The given image is copied into Pictures under its own name, share_sc.png.
		assertEquals(copied("share_sc.png", "share_sc.png"), stream(twitter));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NativeSupport.openTwitter_json(fallback, "score 120");
		// Without external storage nothing is copied, and the given path itself is shared.
		assertEquals("file://" + fallback, stream(started()));
	}

	// What the job shared through the chooser, once the native side has heard that the share returned.
	private Intent sharedThenHeard(String heard) {
		// The chooser is started for result, and its request code is what routes the result in
		// AppActivity.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// receiveResult calls onActivityResult, which turns the request code into onSnsResult or
		// onSnsResultTxt; the exact match means the native side printed that one line and nothing
		// else.
		assertEquals("native side heard " + heard + "()\n",
				printed(() -> shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)));
		return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesTheImageThroughTheChooser() {
		// The path need not exist: it is shared as a file URI without a copy, and the three texts
		// are joined with newlines.
		NativeSupport.openShare_json("/sdcard/shot.png", "a", "b", "c");
		Intent share = sharedThenHeard("onSnsResult");
		assertEquals("image/png", share.getType());
		assertEquals("file:///sdcard/shot.png", stream(share));
		assertEquals("a\nb\nc", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharesTextAloneThroughTheChooser() {
		NativeSupport.openShare_onlytxt_json("/sdcard/shot.png", "a", "b", "c");
		Intent share = sharedThenHeard("onSnsResultTxt");
		// Same arguments as the image share, yet the image is left out and the type is text/plain.
		assertEquals("text/plain", share.getType());
		assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
		assertEquals("a\nb\nc", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loadsShowsAndHidesTheBanner() {
		assertEquals("AdView stand-in: banner ad loaded\n", printed(NativeSupport::openBanner));
		NativeSupport.hiddenBanner();
		// INVISIBLE, not GONE, so the banner keeps its room in the layout while hidden.
		assertEquals(View.INVISIBLE, AppActivity.adView.getVisibility());
		NativeSupport.visibleBanner();
		assertEquals(View.VISIBLE, AppActivity.adView.getVisibility());
	}

	@Test
	public void showsTheInterstitialMadeOnce() {
		// made is printed once across two calls: the second call reuses the interstitial from the
		// first.
		assertEquals("InterstitialAd stand-in: made\nInterstitialAd stand-in: interstitial shown\n"
				+ "InterstitialAd stand-in: interstitial shown\n", printed(() -> {
					NativeSupport.openAd1();
					NativeSupport.openAd1();
				}));
	}

	@Test
	public void startsTheOtherAdNetworks() {
		assertEquals("GameFeat stand-in: started\n", printed(NativeSupport::initGameFeat));
		assertEquals("AMoAd stand-in: ad shown\n", printed(NativeSupport::openAdAmoad));
	}

	@Test
	public void opensTheStorePageAndAsksForARating() {
		NativeSupport.openReview();
		// The store URI carries the app's package name, org.cocos2dx.cpp.
		assertEquals("market://details?id=org.cocos2dx.cpp", started().getDataString());
		NativeSupport.openAppirater();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click reaches its listener through a message on the main looper, so nothing
		// starts until the looper is idled.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("market://details?id=org.cocos2dx.cpp", started().getDataString());
	}

	@Test
	public void tellsWhetherTheNetworkIsUp() {
		// Robolectric's default network is connected, which gives -1; with no active network the
		// result is 0.
		assertEquals(-1, NativeSupport.getNetworkStatus());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, NativeSupport.getNetworkStatus());
	}

	@Test
	public void sendsScreenAndEventHitsThroughTheSharedTracker() {
		NativeSupport.sendAnalyticsScreen("Title");
		NativeSupport.hitAnalyticsEvent(5);
		NativeSupport.hitAnalyticsEvent(10);
		// Screen name Title, set by the first call, is stamped on the later events; event 5 maps
		// to label shop2 and 10 to none. The expected text follows the HashMap order of each hit.
		assertEquals("[{type=screenview, screen=Title}, {action=button_press, screen=Title, label=shop2, type=event, "
				+ "category=ui_action}, {action=button_press, screen=Title, label=none, type=event, category=ui_action}]",
				((MyApplication) activity.getApplication()).getTracker().hits.toString());
	}

	@Test
	public void schedulesPostsAndCancelsTheLocalNotification() throws Exception {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		NativeSupport.setLocalNotification(60);
		NativeSupport.setLocalNotification(60);
		// Two calls leave one alarm: the second replaces the first.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 60 is in seconds: the alarm is due 60000 ms ahead, give or take 1000.
		assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// Throws when the alarm's intent names a receiver that the manifest does not declare.
		activity.getPackageManager().getReceiverInfo(fired.getComponent(), 0);
		new LocalNotificationReceiver().onReceive(activity, fired);
		Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// The receiver titles the notification with the app's label, Zallera here.
		assertEquals("Zallera", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		NativeSupport.cancelLocalNotification();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void answersTheNativeSideBackInTheForeground() {
		// The answer is printed before onEnterForeground returns, so it is made within the call.
		assertEquals("native side heard onEnterForegroundBack()\n", printed(NativeSupport::onEnterForeground));
	}

	@Test
	public void returnsTheDisplayHeightAndWritesTheDebugLine() {
		// 470 is the height of Robolectric's default 320x470 display, so getDisplayX returns the
		// height.
		assertEquals(470, NativeSupport.getDisplayX());
		NativeSupport.debug_log_out();
		assertEquals("KITERUYO!!", ShadowLog.getLogsForTag("KOKO").get(0).msg);
	}
}
