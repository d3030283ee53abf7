/*
 * Exposes device and app utilities to a Unity game through one process-wide instance bound to an
 * Activity, replying asynchronously with UnitySendMessage to the object named by CALLBACK_OBJECT.
 * createInstance replaces any previous instance. resumeInstance and pauseInstance attach and
 * detach the battery broadcast receiver and the signal-strength listener, so the battery fields
 * hold real values only after a resume has received a broadcast. The synchronous getters query
 * system services, package data and network interfaces on each call. saveScreenShot, the date
 * picker and battery changes report their results through named Unity callbacks. destroyInstance
 * drops both the instance and its Activity reference.
 */
package jp.almenex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UtilPlugin {
	/**
	 * Single shared instance: null until createInstance and null again after destroyInstance, so
	 * callers of getInstance must handle null.
	 */
	private static UtilPlugin instance = null;
	public static UtilPlugin getInstance() {return instance;}
	public static void createInstance(Activity activity) {
		// Tears down any old instance first, so at most one instance holds an Activity reference
		// at a time.
		destroyInstance();
		instance = new UtilPlugin(activity);
	}

	/**
	 * Forwards only when an instance exists, so calls before createInstance or after
	 * destroyInstance do nothing.
	 */
	public static void pauseInstance() {
		if (instance != null) {
			instance.onPause();
		}
	}
	
	public static void resumeInstance() {
		if (instance != null) {
			instance.onResume();
		}
	}
	
	public static void destroyInstance() {
		if (instance != null) {
			instance.onDestroy();
			instance = null;
		}
	}
	////////////////////////////////////////////////////
	
	private static final String TAG = UtilPlugin.class.getSimpleName();

	/**
	 * Name of the Unity game object that receives every message sent by this class.
	 */
	private static final String CALLBACK_OBJECT = "PluginUtility";

	private Activity activity;
	private BroadcastReceiver mBatteryReceiver = null; 
	private PhoneStateListener mPhoneStateListener = null;
	
	/**
	 * Raw level and scale from the last battery broadcast; both stay 0 until the first broadcast
	 * arrives, which getCurrentBattery treats as unknown.
	 */
	private int mBatteryLevel = 0;
	private int mBatteryLevelMax = 0;
	private int mBatteryStatus = 0;//1:unknown,2:charging,3:discharging,4:not charging,5:full

	private UtilPlugin(Activity activity) {
		this.activity = activity;
		// The receiver caches the battery extras and forwards them to Unity as
		// "level,scale,status", e.g. "57,100,2" for 57 of 100 while charging.
		mBatteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// バッテリー情報取得ACTION
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					mBatteryLevel = intent.getIntExtra("level", 0);
					mBatteryLevelMax = intent.getIntExtra("scale", 0);
					mBatteryStatus = intent.getIntExtra("status", 0);
					UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackBatteryChanged", mBatteryLevel+","+mBatteryLevelMax+","+mBatteryStatus);
				}
			}
		};
		// This listener only logs the CDMA and EVDO dBm values; it sends nothing to Unity.
		mPhoneStateListener = new PhoneStateListener() {
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				Log.d(TAG,"SIGNAL="+signalStrength.getCdmaDbm()+","+signalStrength.getEvdoDbm());
			}
		};
	}
	
	/**
	 * Undoes onResume; the receiver must have been registered by an earlier onResume, so pause and
	 * resume calls have to alternate, starting with resume.
	 */
	private void onPause() {
		activity.unregisterReceiver(mBatteryReceiver);
		getTelephonyManager().listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	private void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		activity.registerReceiver(mBatteryReceiver, filter);
		getTelephonyManager().listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	private void onDestroy() {
		// Only clears the Activity reference; the receiver and listener are detached by onPause,
		// not here.
		activity = null;
	}
	
	TelephonyManager getTelephonyManager() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	//---------------------------
	public int getCurrentBattery() {
		// A scale of 0 means no broadcast yet, so this returns 0 instead of dividing; otherwise it
		// is an integer percent, e.g. level 57 with scale 200 gives 57*100/200 = 28.
		if(mBatteryLevelMax==0)
			return 0;
		else
			return mBatteryLevel * 100 / mBatteryLevelMax;
	}

	public boolean getCurrentBatteryCharged() {
		ConnectivityManager connectivitymanager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Status codes 2 (charging) and 5 (full) count as charged; every other value returns
		// false, including 0 before any broadcast.
		if(mBatteryStatus == 1){
			return false;
		}else if(mBatteryStatus == 2){
			return true;
		}else if(mBatteryStatus == 3){
			return false;
		}else if(mBatteryStatus == 4){
			return false;
		}else if(mBatteryStatus == 5){
			return true;
		}else{
			return false;
		}
	}
	//バイブレーション
	public void PluginVibration(int millseconds)
	{
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millseconds);
	}
	
	//---------------------------
		public String getVersionName(){		
			// Returns an empty string when the package lookup fails.
			PackageManager pm = activity.getPackageManager();
			String mVersionName = "";
			try {
				mVersionName = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return mVersionName;

	}
	
	public String getHardwareInfo(){
		// Joins three Build fields with commas in a fixed order: board, user, hardware.
		return Build.BOARD+","+Build.USER+","+Build.HARDWARE;
	}
	
	/**
	 * インストールされているアプリ一覧を取得します。
	 */
	public String getInstalledApp(){
		// Each package name is followed by a comma, so a non-empty result ends with a trailing
		// comma and an empty list gives "".
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);
		String applist="";
        for(ApplicationInfo appInfo : appList){
        	  applist+=appInfo.packageName+",";
        }
		return applist;

	}
	
	/**
	 * 端末がrootかどうかを確認します。
	 */
	public boolean isRoot(){
        // check su
		PackageManager pm = activity.getPackageManager();
        boolean isRooted = false;
        try {
            // Probes this single package name; the result is true exactly when the lookup finds it
            // installed.
            pm.getApplicationInfo("com.noshufou.android.su", 0);
            isRooted = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
 
        return isRooted;	
	}
	/**
	 * 端末からアプリのインストール情報を取得します。
	 * @param packageName
	 * @return true or false
	 */
	public boolean checkInstalled(String packageName)
	{
		PackageManager pm = activity.getPackageManager();
		try
		{
			// The lookup succeeds only for installed packages; NameNotFoundException is taken to
			// mean not installed.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch(PackageManager.NameNotFoundException ex)
		{
			return false;
		}

		return true;
	}
	
	/**
	 * 端末からアプリを起動します。
	 * @param packageName
	 */
	public void launchApp(String packageName)
	{
		try
		{
			PackageManager pm = activity.getPackageManager();
			// getLaunchIntentForPackage yields null for a package without a launcher activity; the
			// resulting exception, like any failure here, is swallowed, so the call then does
			// nothing.
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			activity.startActivity(intent);
		}
		catch(Exception ex){}
	}
	
	/**
	 * Android MacAddress取得
	 *
	 * @param  String interfaceName
	 * 			wlan0
	 * @return String mac
	 */
	public String getMacAddress(String interfaceName) {
		String mac = "";
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            String name = intf.getName();
	            if (name != null) {
	            	// Matches the interface name exactly. If several interfaces match, the last
	            	// one with a hardware address wins. Bytes become lowercase two-digit hex with
	            	// no separators, e.g. 0x0A, 0x1B gives "0a1b".
	            	if(interfaceName.compareTo(name)==0){
		                byte[] hardwareAddr = intf.getHardwareAddress();
		                if (hardwareAddr != null) {
		                	final StringBuilder builder = new StringBuilder();  
			        	    for (int i = 0; i < hardwareAddr.length; i++) {  
			        	        builder.append(String.format("%02x", hardwareAddr[i]));  
			        	    }  
			        	    mac = builder.toString();  
		                }
	            	}
	            }
	        }
	    } catch (Exception ex) {
	    }
	    // Empty when no interface matches, when the match has no hardware address, or when
	    // enumeration throws.
	    return mac;
	}
	
	public String getAndroidId() {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public String getIMEI() {	
		// Both telephony getters query TelephonyManager on each call and return whatever it
		// reports, with no caching or fallback.
		return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); 
	}
	
	public String getIMSI() { 
		return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId(); 
	}
    

	//外部ブラウザーの起動
	public void startActivity(Activity activity,String url)
	{
		// Starts the view intent from the Activity passed in, not from the stored field.
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(webIntent);
	}
	
	//クリップボードへのコピー
	public void CopyClipBoard(String setText)
	{
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("copied_text", setText);
		cm.setPrimaryClip(clipData);
	}


	/**
	 * スクリーンショットをストレージの指定フォルダに保存
	 *
	 * @param filepath <reqired>加工前(オリジナル)ファイルパス
	 * @param apInfo <reqired>保存先に使用するフォルダ名
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveScreenShot(String filepath,String apInfo){
		// Results are reported through CallBackFinishSaveScreenShot: ERROR1 when the source is
		// missing, ERROR2 when creating the directory throws, ERROR3 when the copy throws (each
		// ends the save), and SUCCESS from the scan listener.
		final File sc = new File(filepath);
		if( sc.exists() != true )
		{
			Log.d(TAG,"[saveScreenShot]File Is Not Exist Error!!");
			UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackFinishSaveScreenShot", "ERROR1");
			return;
		}
		
		// The target folder sits under the external storage root, with one subfolder per apInfo
		// value.
		File saveDirectory = new File(Environment.getExternalStorageDirectory().getPath()+"/example_studio/" + apInfo + "/");
		Log.d(TAG,"saveDirectory="+saveDirectory.getAbsolutePath());
		try {
			if(saveDirectory.exists() != true)
			{
				saveDirectory.mkdirs();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackFinishSaveScreenShot", "ERROR2");
			return;
		}

		// 現在日付時間を取得
		final Date mDate = new Date();
		// 取得
		final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String mDateTimeName = mSimpleDateFormat.format(mDate);

		// The name has one-second resolution, so a second save within the same second into the
		// same folder reuses the name and overwrites that file.
		String mOutPutFilePath = saveDirectory.getAbsolutePath() + "/sc-"+mDateTimeName+".png";
		try
		{
			FileInputStream fis = new FileInputStream(sc);
			// Reads the whole source into a buffer sized by available() and writes it unchanged to
			// the new path.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			File file = new File(mOutPutFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackFinishSaveScreenShot", "ERROR3");
			return;
		}

		final String[] paths = new String[] { mOutPutFilePath };
		final String[] mimeTypes = new String[] { "image/png" };
		// SUCCESS is sent later by mScanCompletedListener, once the media scanner has processed
		// the copied file.
		MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, mimeTypes,mScanCompletedListener);
	}

	/**
	 * One listener is shared by every saveScreenShot call; it reports SUCCESS for whichever scan
	 * completes, without checking the path or uri.
	 */
	MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			Log.d(TAG, "Scanned " + path + ":");
			Log.d(TAG, "-> uri=" + uri);
			UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackFinishSaveScreenShot", "SUCCESS");
		}
	};

	/**
	 * ソフトキーボード表示時にViewが縮小されるよう設定する
	 * 
	 * @param activity アクティビティー
	 */
	public void checkHeight(Activity activity)
	{
//		Viewが縮小される場合
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		Log.d("TEST", "CALL A");
	
	
	}

	//DatePickerDialog
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
		//datePickerDialog modal window
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so picking the first of January sends month 0 and
			// day 1 in "year,month,day".
			String str=year+","+monthOfYear+","+dayOfMonth;
			UnityPlayer.UnitySendMessage(CALLBACK_OBJECT, "CallBackFinishDateSet", str);
		}
	};

	//DatePicker開始
	public void openDatePicker(Activity activity,int year,int month,int day){
		// month must be zero-based, as DatePickerDialog expects, which matches what onDateSet
		// sends back through CallBackFinishDateSet.
		new DatePickerDialog(activity, endDateSetListener,year,month,day).show();
	}

}
