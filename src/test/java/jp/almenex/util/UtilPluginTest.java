/*
 * Checks UtilPlugin's device, app and system features under Robolectric. Before each test,
 * launching SatusobaActivity makes UtilPlugin.getInstance return a live plugin. Results are read
 * from Robolectric shadows of the clipboard, vibrator, package manager, telephony and media
 * scanner, or from the last line that the game received.
 */
package jp.almenex.util;

import static jp.almenex.satusoba.plugins.StartSatusoba.lastReceived;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import jp.almenex.satusoba.plugins.SatusobaActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilPluginTest {
	private SatusobaActivity activity;
	private UtilPlugin plugin;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(SatusobaActivity.class).setup().get();
		plugin = UtilPlugin.getInstance();
	}

	@Test
	public void saveScreenShotCopiesTheFileAndScansIt() throws Exception {
		File source = new File(activity.getCacheDir(), "shot.png");
		// The copy is compared byte for byte, so the source need not decode as an image.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
		Files.write(source.toPath(), bytes);
		// The name carries a timestamp to the second; fixed-width digits make string order match
		// time order, so stamps taken before and after bracket the real name.
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String before = "sc-" + stamp.format(new Date()) + ".png";
		plugin.saveScreenShot(source.getPath(), "album");
		String after = "sc-" + stamp.format(new Date()) + ".png";

		File[] copies = new File(Environment.getExternalStorageDirectory(), "example_studio/album").listFiles();
		assertEquals(1, copies.length);
		String name = copies[0].getName();
		assertTrue(name, name.compareTo(before) >= 0 && name.compareTo(after) <= 0);
		assertArrayEquals(bytes, Files.readAllBytes(copies[0].toPath()));
		assertEquals(Collections.singleton(copies[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
		// The scanner shadow only records paths, so completion is delivered by hand; only then
		// does SUCCESS reach the game.
		plugin.mScanCompletedListener.onScanCompleted(copies[0].getAbsolutePath(), null);
		assertEquals("PluginUtility.CallBackFinishSaveScreenShot(SUCCESS)", lastReceived());

		// A plain file already holds the album's path, so the album directory can't be made; this
		// gives ERROR3 and scans nothing new.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "example_studio/blocked").createNewFile());
		plugin.saveScreenShot(source.getPath(), "blocked");
		assertEquals("PluginUtility.CallBackFinishSaveScreenShot(ERROR3)", lastReceived());
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

		// A missing source gives ERROR1 and leaves no album directory behind, so the source fails
		// before any directory is made.
		plugin.saveScreenShot(new File(activity.getCacheDir(), "missing.png").getPath(), "other");
		assertEquals("PluginUtility.CallBackFinishSaveScreenShot(ERROR1)", lastReceived());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "example_studio/other").exists());
	}

	@Test
	public void datePickerSendsTheSetDate() {
		// The month is passed through unchanged, as the zero-based 0 in the callback shows.
		plugin.openDatePicker(activity, 2026, 0, 31);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date callback is posted to the main looper, so it has to be idled before the game
		// receives it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PluginUtility.CallBackFinishDateSet(2026,0,31)", lastReceived());
	}

	@Test
	public void deviceAndAppInfoAreReadFromTheDevice() {
		String self = activity.getPackageName();
		assertEquals("1.0", plugin.getVersionName());
		// A limit of -1 keeps empty trailing fields, so this counts exactly three comma-separated
		// parts.
		assertEquals(3, plugin.getHardwareInfo().split(",", -1).length);
		// Each installed package appears followed by a comma, so the package name plus a comma
		// marks a whole entry.
		assertTrue(plugin.getInstalledApp().contains(self + ","));
		assertTrue(plugin.checkInstalled(self));
		assertFalse(plugin.checkInstalled("com.example.none"));
		assertFalse(plugin.isRoot());
		PackageInfo su = new PackageInfo();
		su.packageName = "com.noshufou.android.su";
		su.applicationInfo = new ApplicationInfo();
		su.applicationInfo.packageName = su.packageName;
		shadowOf(activity.getPackageManager()).installPackage(su);
		// Installing a package with this name turns isRoot true.
		assertTrue(plugin.isRoot());
		// An unknown network interface yields an empty string.
		assertEquals("", plugin.getMacAddress("nosuch0"));

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", plugin.getAndroidId());
		// The phone-state permission has to be granted before IMEI and IMSI can be read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSubscriberId("440101234567890");
		assertEquals("356938035643809", plugin.getIMEI());
		assertEquals("440101234567890", plugin.getIMSI());
	}

	@Test
	public void launchAppStartsItsLauncherActivity() throws Exception {
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// The launch intent only resolves to an activity that has a MAIN/LAUNCHER filter, so both
		// are registered here.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		plugin.launchApp("com.example.other");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		plugin.launchApp("com.example.none");
		// For a package with no such activity, nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startActivityOpensTheUrl() {
		plugin.startActivity(activity, "https://example.com/news?id=3");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/news?id=3"), started.getData());
	}

	@Test
	public void copyClipBoardSetsThePrimaryClip() {
		plugin.CopyClipBoard("friend code 1234");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void pluginVibrationVibratesForTheGivenTime() {
		plugin.PluginVibration(250);
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void checkHeightResizesForTheKeyboard() {
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, adjustMode());
		plugin.checkHeight(activity);
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, adjustMode());
	}

	private int adjustMode() {
		// The mask keeps only the adjust bits and drops the soft-input state bits.
		return activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
	}
}
