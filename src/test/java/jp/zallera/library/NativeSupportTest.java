package jp.zallera.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeSupportTest {
	private Intent launcher;
	private AppActivity activity;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private String stream(Intent intent) {
		return intent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
	}

	// Saves an image in the app's files, as the game does before a share, and checks its public copy.
	private String saved(String name) throws IOException {
		try (FileOutputStream out = activity.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(name.getBytes());
		}
		return activity.getFileStreamPath(name).getPath();
	}

	private static String copied(String name, byte[] bytes) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		return "file://" + file;
	}

	// What the job printed, the native stand-in's lines included.
	private static String printed(Runnable job) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void startsWithTheBannerAtTheBottom() {
		assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertSame(activity, Cocos2dxActivity.getContext());
		assertSame(activity, AppActivity.SelfObj);
		assertSame(activity.findViewById(android.R.id.content), AppActivity.adView.getParent());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) AppActivity.adView.getLayoutParams()).gravity);
	}

	@Test
	public void opensTheFixedPages() {
		NativeSupport.openBrowser();
		assertEquals("http://cross.studio.example/pr/", started().getDataString());
		NativeSupport.openZallera();
		assertEquals("http://cross.studio.example/pr/", started().getDataString());
		NativeSupport.openKanbanTwitter();
		assertEquals("https://twitter.com/example_account", started().getDataString());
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
		assertNull(twitter.getComponent());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("おっさんきたでー"));
		assertEquals(copied("screenshot.jpg", "share.png".getBytes()), stream(twitter));

		NativeSupport.openFacebook();
		assertNull(started());
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "Composer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), facebook);
		NativeSupport.openFacebook();
		Intent shared = started();
		assertEquals("Composer", shared.getComponent().getClassName());
		assertEquals(copied("screenshot.jpg", "share.png".getBytes()), stream(shared));
	}

	@Test
	public void sharesTheGameImageWithTheGivenText() throws IOException {
		String fallback = saved("share_sc.png");
		NativeSupport.openTwitter_json(fallback, "score 120");
		Intent twitter = started();
		assertEquals("score 120", twitter.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(copied("share_sc.png", "share_sc.png".getBytes()), stream(twitter));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NativeSupport.openTwitter_json(fallback, "score 120");
		assertEquals("file://" + fallback, stream(started()));
	}

	// What the job shared through the chooser, once the native side has heard that the share returned.
	private Intent sharedThenHeard(String heard) {
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals("native side heard " + heard + "()\n",
				printed(() -> shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)));
		return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesTheImageThroughTheChooser() {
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
		assertEquals("text/plain", share.getType());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("a\nb\nc", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loadsShowsAndHidesTheBanner() {
		assertEquals("AdView stand-in: banner ad loaded\n", printed(NativeSupport::openBanner));
		NativeSupport.hiddenBanner();
		assertEquals(View.INVISIBLE, AppActivity.adView.getVisibility());
		NativeSupport.visibleBanner();
		assertEquals(View.VISIBLE, AppActivity.adView.getVisibility());
	}

	@Test
	public void showsTheInterstitialMadeOnce() {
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
		assertEquals("market://details?id=org.cocos2dx.cpp", started().getDataString());
		NativeSupport.openAppirater();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("market://details?id=org.cocos2dx.cpp", started().getDataString());
	}

	@Test
	public void tellsWhetherTheNetworkIsUp() {
		assertEquals(-1, NativeSupport.getNetworkStatus());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, NativeSupport.getNetworkStatus());
	}

	@Test
	public void sendsScreenAndEventHitsThroughTheSharedTracker() {
		Tracker tracker = ((MyApplication) activity.getApplication()).getTracker();
		tracker.hits.clear();
		NativeSupport.sendAnalyticsScreen("Title");
		NativeSupport.hitAnalyticsEvent(5);
		NativeSupport.hitAnalyticsEvent(10);
		assertEquals("[{type=screenview, screen=Title}, {action=button_press, screen=Title, label=shop2, type=event, "
				+ "category=ui_action}, {action=button_press, screen=Title, label=none, type=event, category=ui_action}]",
				tracker.hits.toString());
	}

	@Test
	public void answersTheNativeSideBackInTheForeground() {
		assertEquals("native side heard onEnterForegroundBack()\n", printed(NativeSupport::onEnterForeground));
	}

	@Test
	public void returnsTheDisplayHeight() {
		assertEquals(470, NativeSupport.getDisplayX());
	}

	@Test
	public void writesTheDebugLine() {
		NativeSupport.debug_log_out();
		assertEquals("KITERUYO!!", ShadowLog.getLogsForTag("KOKO").get(0).msg);
	}
}
