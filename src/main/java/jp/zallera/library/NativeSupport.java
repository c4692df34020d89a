/*
 * Static helpers that let the game reach Android features: ads, share sheets, store and web links,
 * analytics, network state, local alarms and the display size. Almost every method takes the
 * current Cocos2dxActivity context, casts it to Activity or AppActivity, and posts its work with
 * runOnUiThread, so the work runs on the main thread whatever thread calls in. getNetworkStatus,
 * debug_log_out and getDisplayX run directly on the caller's thread instead. Shared state is the
 * lazily created interstitial with its pending flag, and the banner view held by AppActivity. The
 * share paths build ACTION_SEND intents, some after copying a PNG from app-private storage into
 * the public Pictures folder.
 */
package jp.zallera.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.amoad.AMoAdInterstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.LocalNotificationReceiver;
import org.cocos2dx.cpp.MyApplication;
import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeSupport{
	private static WindowManager mWm;
	private static InterstitialAd inter = null;
	/**
	 * Set when a load is started and cleared when the ad is shown; it is touched only inside
	 * openAd1's main-thread runnable, so no locking is used.
	 */
	private static Boolean boInter = false;
	// The fixed text of the screenshot shares.
	private static final String SHARE_TEXT = "おっさんきたでー #studio #おっさん酒場 \n\n\n＿人人人人人人人人＿\n＞ わりとどうでもいい ＜\n￣Y^Y^Y^Y^Y^Y^Y￣\nhttp://cross.studio.example/pr/ossan.php";
	
	
	public static void initGameFeat(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				GameFeatAppController.activateGF(self);
			}
		});
	}
	
	
	public static void openAd1(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// inter is made on first use; boInter is true while an ad is asked for and not yet shown.
				if (inter == null) {
					inter = new InterstitialAd(self);
				}
				// Example: the first call creates inter, starts a load and sets boInter, and
				// nothing shows if the ad is not ready. A later call skips a second load, shows
				// the ad once isLoaded is true and clears boInter, so the call after that requests
				// a fresh ad.
				if (!boInter) {
					inter.loadAd(new AdRequest.Builder().build());
					boInter = true;
				}
				if (inter.isLoaded()) {
					inter.show();
					boInter = false;
				}
			}
		});
	}
	public static void openAdAmoad(){
		// Casts to AppActivity rather than Activity, which throws ClassCastException if the
		// cocos2d-x context is some other activity.
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				AMoAdInterstitial.show(self);
			}
		});
	}
	public static void openBrowser(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("http://cross.studio.example/pr/");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				self.startActivity(i);
			}
		});
	}
	public static void openKanbanTwitter(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("https://twitter.com/example_account");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				self.startActivity(i);
			}
		});
		
	}
	public static void openShare(final String filepath){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// With null text, share() leaves EXTRA_TEXT unset, so only the image at filepath
				// is offered, under request code REQUEST_SHARE.
				share(self, null, filepath);
			}
		});
	}
	public static void openShare_json(final String filepath , final String txt1 ,final String txt2 ,final String txt3 ){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// Joins the three parts with newlines, e.g. "a", "b", "c" gives "a\nb\nc"; a null
				// part is written as the word null by string concatenation.
				share(self, txt1 + "\n" + txt2 + "\n" + txt3, filepath);
			}
		});
	}
	public static void openShare_onlytxt(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// No file is given, so the request code is REQUEST_SHARE_TXT and the MIME type
				// stays text/plain.
				share(self, SHARE_TEXT, null);
			}
		});
	}
	public static void openShare_onlytxt_json(final String filepath , final String txt1 ,final String txt2 ,final String txt3 ){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				share(self, txt1 + "\n" + txt2 + "\n" + txt3, null);
			}
		});
	}
	// Shares the text and the image at filepath (none when null) through the system's chooser. AppActivity
	// tells the native side when the share screen returns.
	private static void share(Activity self, String text, String filepath){
		Intent intent = new Intent(Intent.ACTION_SEND);
		// text/plain is only the default; it is replaced below when a file is attached, so a share
		// with both text and an image goes out as image/png.
		intent.setType("text/plain");
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (filepath != null) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
		}
		// The request code depends only on whether a file was attached, not on whether text was
		// given.
		self.startActivityForResult(Intent.createChooser(intent, null),
				filepath == null ? AppActivity.REQUEST_SHARE_TXT : AppActivity.REQUEST_SHARE);
	}
	public static void openAppirater(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// The positive button calls openReview, which posts its own runnable; the negative
				// button has no listener and only dismisses the dialog.
				new AlertDialog.Builder(self)
						.setMessage("このアプリを評価していただけますか？")
						.setPositiveButton("評価する", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openReview();
							}
						})
						.setNegativeButton("あとで", null)
						.show();
			}
		});
	}
	
	
	/**
	 * Implemented in the native library; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void onEnterForegroundBack();
	public static native void onSnsResult();
	public static native void onSnsResultTxt();
	
	public static void openTwitter_json(final String filepath , final String txt1){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_TEXT, txt1);
				
				// Falls back to the caller's path; it is replaced only when the copy into public
				// storage below completes.
				String fpath = filepath;
				
				
				String sdcard = Environment.getExternalStorageState();        	
				// When external storage is not mounted, the copy is skipped and the stream points
				// at filepath.
				if( sdcard.equals(Environment.MEDIA_MOUNTED) )
				{
					File sdcard_filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (!sdcard_filepath.exists()) {
						// mkdir creates only the final folder; if that fails, opening the output
						// stream throws and the fallback path is kept.
						sdcard_filepath.mkdir();
					}
			
					File file = new File(sdcard_filepath, "share_sc.png");
					// The source is always share_sc.png in the app's files directory, whatever
					// filepath holds; try-with-resources closes both streams, even on error.
					try (
						FileInputStream  fin  = new FileInputStream(self.getFilesDir().getPath() + "/share_sc.png");
						FileOutputStream fout = new FileOutputStream(file);
					) {
						// The buffer is sized from available() and then filled with a single read
						// and written with a single write.
						int    size  = fin.available();
						byte[] buff  = new byte[size];
			
						fin .read (buff);  // バッファに読み込む
						fout.write(buff);  // ファイルに書き込む
						
						// Reached only if the read and write threw nothing; the catch below leaves
						// fpath unchanged.
						fpath = file.getPath();
					} catch (IOException e) {
					}
				}
				
				
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fpath));
				
				
				// Plain startActivity, with no chooser and no request code, so no result comes
				// back to the activity.
				self.startActivity(intent);
			}
		});		
	}
	
	
	
	public static void openFacebook_json( final String filepath, final String txt1 ){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				
				// Package name of the Facebook app; the share goes to it directly or not at all.
				String pkg = "com.facebook.katana";

				// 使用可能なアプリのリストを取得
				PackageManager pm = self.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				// Lists every activity that accepts an image/png ACTION_SEND; the loop below takes
				// the first one whose package matches pkg.
				List<ResolveInfo> rInfoList = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

				// パッケージ名からFacebookのclass名を取得
				String name = null;
				for (ResolveInfo rInfo : rInfoList) {
					ActivityInfo actInfo = rInfo.activityInfo;
					if (actInfo.packageName.equals(pkg)) {
						name = actInfo.name;
						break;
					}
				}

				// If the app is not installed, name stays null and the method does nothing, with
				// no message to the user.
				if (name != null) {

					ComponentName cn = new ComponentName(pkg, name);
					// setComponent makes the intent explicit, so no chooser appears; the MIME type
					// set earlier stays image/png.
					intent.setComponent(cn).putExtra(Intent.EXTRA_TEXT, txt1);


					// Same copy with fallback as openTwitter_json: share_sc.png from the files
					// directory becomes the public copy when storage is mounted.
					String fpath = filepath ;

					
					String sdcard = Environment.getExternalStorageState();        	
					if( sdcard.equals(Environment.MEDIA_MOUNTED) )
					{
						File sdcard_filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!sdcard_filepath.exists()) {
							sdcard_filepath.mkdir();
						}
				
						File file = new File(sdcard_filepath, "share_sc.png");
						try (
							FileInputStream  fin  = new FileInputStream(self.getFilesDir().getPath() + "/share_sc.png");
							FileOutputStream fout = new FileOutputStream(file);
						) {
							int    size  = fin.available();
							byte[] buff  = new byte[size];
				
							fin .read (buff);  // バッファに読み込む
							fout.write(buff);  // ファイルに書き込む
							
							fpath = file.getPath();
						} catch (IOException e) {
						}
					}
					
					
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fpath));
					
					self.startActivity(intent);
				}
			}
		});
	}
	
	
	
	
	
	public static void openTwitter(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
				
				// The default is the private share.png, sent as is if storage is not mounted or
				// the copy fails.
				String fpath = self.getFilesDir().getPath() + "/share.png";
				
				
				String sdcard = Environment.getExternalStorageState();        	
				if( sdcard.equals(Environment.MEDIA_MOUNTED) )
				{
					File sdcard_filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					if (!sdcard_filepath.exists()) {
						sdcard_filepath.mkdir();
					}
			
					// The public copy is named screenshot.jpg, unlike the share_sc.png of the
					// _json variants, so the two flows write separate files.
					File file = new File(sdcard_filepath, "screenshot.jpg");
					try (
						FileInputStream  fin  = new FileInputStream(self.getFilesDir().getPath() + "/share.png");
						FileOutputStream fout = new FileOutputStream(file);
					) {
						int    size  = fin.available();
						byte[] buff  = new byte[size];
			
						fin .read (buff);  // バッファに読み込む
						fout.write(buff);  // ファイルに書き込む
						
						fpath = file.getPath();
					} catch (IOException e) {
					}
				}
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fpath));
				
				self.startActivity(intent);
			}
		});				
	}
	public static void openFacebook(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				String pkg = "com.facebook.katana";

				// 使用可能なアプリのリストを取得
				PackageManager pm = self.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				List<ResolveInfo> rInfoList = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

				// パッケージ名からFacebookのclass名を取得
				String name = null;
				for (ResolveInfo rInfo : rInfoList) {
					ActivityInfo actInfo = rInfo.activityInfo;
					if (actInfo.packageName.equals(pkg)) {
						name = actInfo.name;
						break;
					}
				}

				if (name != null) {

					ComponentName cn = new ComponentName(pkg, name);
					// Same lookup and copy as openFacebook_json, but with the fixed SHARE_TEXT and
					// the private share.png as source.
					intent.setComponent(cn).putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);


					String fpath = self.getFilesDir().getPath() + "/share.png";

					
					String sdcard = Environment.getExternalStorageState();        	
					if( sdcard.equals(Environment.MEDIA_MOUNTED) )
					{
						File sdcard_filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!sdcard_filepath.exists()) {
							sdcard_filepath.mkdir();
						}
				
						File file = new File(sdcard_filepath, "screenshot.jpg");
						try (
							FileInputStream  fin  = new FileInputStream(self.getFilesDir().getPath() + "/share.png");
							FileOutputStream fout = new FileOutputStream(file);
						) {
							int    size  = fin.available();
							byte[] buff  = new byte[size];
				
							fin .read (buff);  // バッファに読み込む
							fout.write(buff);  // ファイルに書き込む
							
							fpath = file.getPath();
						} catch (IOException e) {
						}
					}
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fpath));
					
					self.startActivity(intent);
				}
			}
		});
	}
	
	
	public static void openZallera(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("http://cross.studio.example/pr/");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				self.startActivity(i);
			}
		});
		
	}
	public static void openTasuke(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("http://www.adclick.example/click/?clid=CLID&cpid=CPID&gpccid=GPCCID&guid=on");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				self.startActivity(i);
			}
		});
		
	}
	public static void openBanner(){
		Activity self = (Activity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// adView is a static field on AppActivity; this only requests an ad, while
				// visibleBanner and hiddenBanner control whether it can be seen.
				AppActivity.adView.loadAd(new AdRequest.Builder().build());
			}
		});		
	}
	public static void visibleBanner(){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				AppActivity.adView.setVisibility(View.VISIBLE);
			}
		});		
	}
	
	public static void hiddenBanner(){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// INVISIBLE keeps the banner's layout space, unlike GONE, so the surrounding
				// layout does not shift.
				AppActivity.adView.setVisibility(View.INVISIBLE);
			}
		});		
	}
	
	public static void openReview(){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("market://details?id=" + self.getPackageName());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				self.startActivity(i);
			}
		});		
	}
	
	
	// ネットワークの状態を返す  0でNG  -1でOK
	public static int getNetworkStatus(){
		// Runs on the calling thread, because the value is returned directly rather than posted.
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		ConnectivityManager cm = (ConnectivityManager) self.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// A null active network (e.g. airplane mode) and a network that is present but not
		// connected both give 0.
		if (nInfo != null && nInfo.isConnected()) {
			return -1;
		}
		return 0;
	}
	
	
	
	
	// アナリティクス
	
	public static void sendAnalyticsScreen( final String screenName ){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// The tracker comes from the Application subclass, so the application context must
				// be a MyApplication or the cast throws.
				Tracker t = ((MyApplication) self.getApplicationContext()).getTracker();
				t.setScreenName(screenName);
				// setScreenName stays set on the tracker, so later hits from it carry this name
				// until it is set again.
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		});
	}
	
	public static void hitAnalyticsEvent(final int id){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				Tracker t = ((MyApplication) self.getApplicationContext()).getTracker();

				String label = "none";
				// Example: id 5 gives label shop2. Ids 1 to 3 map to hanjo1 to hanjo3, 4 to 9 map
				// to shop1 to shop6, and anything else, including 0 or negatives, maps to none.
				switch( id ){
					case 1:
						label = "hanjo1";
						break;
					case 2:
						label = "hanjo2";
						break;
					case 3:
						label = "hanjo3";
						break;
					case 4:
						label = "shop1";
						break;
					case 5:
						label = "shop2";
						break;
					case 6:
						label = "shop3";
						break;
					case 7:
						label = "shop4";
						break;
					case 8:
						label = "shop5";
						break;
					case 9:
						label = "shop6";
						break;
					default:
						label = "none";
				}
				
				
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder()
				        .setCategory("ui_action")
				        .setAction("button_press")
				        .setLabel(label)
			        .build());
			}
		});
	}
	
	public static void setLocalNotification(final int sec){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// On the UI thread runOnUiThread runs the cancel at once, before the new alarm is set.
				cancelLocalNotification();
				AlarmManager am = (AlarmManager) self.getSystemService(Context.ALARM_SERVICE);
				// sec * 1000L multiplies in long arithmetic, so large delays don't wrap: sec =
				// 3,000,000 gives 3,000,000,000 ms, beyond int range. Example: sec = 60 fires
				// about a minute later, and RTC_WAKEUP wakes the device at that wall-clock time.
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sec * 1000L, notification(self));
			}
		});
	}
	
	/**
	 * The alarm is matched by the PendingIntent from notification(), which has the same request
	 * code 0 and the same receiver intent each time, so this cancels whatever setLocalNotification
	 * scheduled.
	 */
	public static void cancelLocalNotification(){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				((AlarmManager) self.getSystemService(Context.ALARM_SERVICE)).cancel(notification(self));
			}
		});
	}
	
	// The alarm's intent: LocalNotificationReceiver posts the notification.
	private static PendingIntent notification(Context self){
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0, and setting an alarm
		// with an equal PendingIntent replaces the old one, so at most one such alarm exists at a
		// time.
		return PendingIntent.getBroadcast(self, 0, new Intent(self, LocalNotificationReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static void onEnterForeground(){
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		self.runOnUiThread(new Runnable() {
			public void run() {
				// Delegates to the AppActivity instance held in the static SelfObj, on the main
				// thread.
				AppActivity.SelfObj.resumeBgSystem();
			}
		});		
	}
	public static void debug_log_out(){
		String tag = "KOKO";
		// Logs a fixed message at error level under the tag KOKO; it carries no data from the
		// caller.
		Log.e( tag , "KITERUYO!!" );
		
		
	}
	
	
	// 縦幅を返す
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static int getDisplayX(){
		// Despite the method name, the value returned is the display height in pixels.
		int height = 0;
		Activity self = (Activity)Cocos2dxActivity.getContext();
		
		WindowManager wm = self.getWindowManager();
		Display disp = wm.getDefaultDisplay();

		// API 13 and older use the deprecated getHeight; newer versions fill a Point through
		// getSize and take its y.
		if(Build.VERSION.SDK_INT <= 13)
		{
			height = disp.getHeight();
		}
		else
		{
		    Point size = new Point();
		    disp.getSize(size);
		    height = size.y;
		}
		
		
		return height;
	}
	

}
