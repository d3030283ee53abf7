/*
 * Runs SatusobaActivity under Robolectric and checks what the game receives, read back through
 * StartSatusoba.received and lastReceived. An ActivityController drives the lifecycle: create,
 * resume, pause and destroy. Each step is then checked for URL-scheme messages, battery and signal
 * listeners, battery callbacks, and the image picker that writes a square icon.
 */
package jp.almenex.satusoba.plugins;

import static jp.almenex.satusoba.plugins.StartSatusoba.lastReceived;
import static jp.almenex.satusoba.plugins.StartSatusoba.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Random;

import jp.almenex.util.UtilPlugin;

@RunWith(RobolectricTestRunner.class)
public class SatusobaActivityTest {
	private static final String OPEN_URL = "UrlSchemeReceiver.ReceiveOpenUrl(satusoba://open?id=7)";

	@Test
	public void startSendsTheUrlOnCreateAndOnEachResume() {
		ActivityController<SatusobaActivity> controller = Robolectric.buildActivity(SatusobaActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("satusoba://open?id=7"))).setup();
		// setup runs create and resume, and the URL is sent once on each, so two identical lines
		// arrive.
		assertEquals(Collections.nCopies(2, OPEN_URL), received());
		assertNotNull(UtilPlugin.getInstance());
		// Each further resume sends the URL again, giving a third line.
		controller.pause().resume();
		assertEquals(Collections.nCopies(3, OPEN_URL), received());
	}

	@Test
	public void startWithoutUriSendsEmptyText() {
		Robolectric.buildActivity(SatusobaActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// With no data in the intent, the text is empty and only the parentheses remain.
		assertEquals(Collections.nCopies(2, "UrlSchemeReceiver.ReceiveOpenUrl()"), received());
	}

	@Test
	public void receiverAndListenerLiveFromResumeToPause() {
		ActivityController<SatusobaActivity> controller = Robolectric.buildActivity(SatusobaActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// While resumed, a battery receiver is registered and the telephony listener watches
		// signal strengths; pausing removes both.
		assertTrue(shadowOf(app).hasReceiverForIntent(battery));
		assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, shadowOf(telephony).getEventFlags());
		controller.pause();
		assertFalse(shadowOf(app).hasReceiverForIntent(battery));
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
		controller.stop().destroy();
		// Destroying the activity clears the UtilPlugin instance.
		assertNull(UtilPlugin.getInstance());
	}

	@Test
	public void batteryBroadcastReachesTheGame() {
		Robolectric.buildActivity(SatusobaActivity.class).setup();
		UtilPlugin plugin = UtilPlugin.getInstance();
		// No battery broadcast has arrived yet, so the level is still 0.
		assertEquals(0, plugin.getCurrentBattery());
		sendBattery(45, 200, BatteryManager.BATTERY_STATUS_CHARGING);
		// The game receives the raw level, scale and status; status 2 is BATTERY_STATUS_CHARGING.
		assertEquals("PluginUtility.CallBackBatteryChanged(45,200,2)", lastReceived());
		// The percentage is truncated: 45 * 100 / 200 = 22.5 becomes 22.
		assertEquals(22, plugin.getCurrentBattery());
		assertTrue(plugin.getCurrentBatteryCharged());
		sendBattery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
		// A full status counts as charged, as charging does.
		assertTrue(plugin.getCurrentBatteryCharged());
		sendBattery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// 30 of 100 gives 30, and discharging counts as not charged.
		assertEquals(30, plugin.getCurrentBattery());
		assertFalse(plugin.getCurrentBatteryCharged());
	}

	private static void sendBattery(int level, int scale, int status) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", scale).putExtra("status", status));
		// The sticky broadcast reaches receivers through the main looper, so it is idled before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedImageBecomesACentredTurned128Icon() throws IOException {
		SatusobaActivity activity = Robolectric.buildActivity(SatusobaActivity.class).setup().get();
		File icon = new File(activity.getCacheDir(), "icon.png");

		// The picked file is a 400x300 image, red on the left and blue on the right. A successful
		// pick answers with the icon's path, and the icon is 128 square with red still on the left
		// and blue on the right.
		assertEquals(icon.getPath(), pick(activity, icon, Activity.RESULT_OK, Uri.fromFile(jpeg(activity, "plain.jpg", null))));
		Bitmap plain = decode(icon);
		assertEquals(128, plain.getWidth());
		assertEquals(128, plain.getHeight());
		assertColour(Color.RED, plain.getPixel(20, 108));
		assertColour(Color.BLUE, plain.getPixel(108, 20));

		// EXIF orientation 6 means a quarter turn clockwise, so the icon has red at the top and
		// blue at the bottom.
		pick(activity, icon, Activity.RESULT_OK, Uri.fromFile(jpeg(activity, "turned.jpg", "6")));
		Bitmap turned = decode(icon);
		assertEquals(128, turned.getWidth());
		assertColour(Color.RED, turned.getPixel(108, 20));
		assertColour(Color.BLUE, turned.getPixel(20, 108));

		File notAnImage = new File(activity.getCacheDir(), "note.txt");
		new FileOutputStream(notAnImage).close();
		// An empty file that is not an image, and a cancelled pick, both answer with empty text.
		assertEquals("", pick(activity, icon, Activity.RESULT_OK, Uri.fromFile(notAnImage)));
		assertEquals("", pick(activity, icon, Activity.RESULT_CANCELED, null));
		// pick deleted the icon beforehand, so this shows that neither failure wrote one.
		assertFalse(icon.exists());
	}

	@Test
	public void photoFromAProviderWithoutPathOrSizeIsSampled() throws IOException {
		SatusobaActivity activity = Robolectric.buildActivity(SatusobaActivity.class).setup().get();
		// Seeded random noise with alpha forced opaque hardly compresses, so the JPEG at quality
		// 100 exceeds the 1 MiB checked below.
		int[] noise = new int[1000 * 1000];
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++) noise[i] = random.nextInt() | 0xFF000000;
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, photo);
		assertTrue(photo.size() > 1024 * 1024);
		File icon = new File(activity.getCacheDir(), "icon.png");
		// No provider answers the first (no cursor); the media store has no row for the second.
		for (Uri uri : new Uri[] {Uri.parse("content://photos.example/1"), Uri.parse("content://media/external/images/media/1")}) {
			// The stream reports 0 available bytes, so its size can't be learned from it; the
			// activity still has to decode the photo.
			shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
					() -> new FilterInputStream(new ByteArrayInputStream(photo.toByteArray())) {
						@Override
						public int available() {
							return 0;
						}
					});
			assertEquals(icon.getPath(), pick(activity, icon, Activity.RESULT_OK, uri));
			// A width under 1000 shows that the photo was decoded with sampling rather than at
			// full size.
			assertTrue(activity.loadBitmap(new Intent().setData(uri)).getWidth() < 1000);
		}
	}

	/** Lets the game ask for an icon at target, answers the picker, and returns the callback's text. */
	private static String pick(SatusobaActivity activity, File target, int resultCode, Uri picked) {
		// Deleting the target first keeps a file from an earlier pick from passing as this pick's
		// result.
		target.delete();
		SatusobaActivity.showFileSelectDialog(target.getPath());
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals("image/*", request.getType());
		// A cancelled or empty pick is delivered with no data intent at all.
		shadowOf(activity).receiveResult(request, resultCode, picked == null ? null : new Intent().setData(picked));
		String line = lastReceived();
		String prefix = "PluginActivity.CallBackFinishCameraRollAccess(";
		assertTrue(line, line.startsWith(prefix));
		// Strips the callback prefix and the closing parenthesis, leaving only the text.
		return line.substring(prefix.length(), line.length() - 1);
	}

	/** A 400x300 JPEG, red on the left and blue on the right, with the given EXIF orientation. */
	private static File jpeg(Activity activity, String name, String orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.RED);
		// After the clip, the second fill paints only the right half, x from 200 to 400.
		canvas.clipRect(200, 0, 400, 300);
		canvas.drawColor(Color.BLUE);
		File file = new File(activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// With no orientation given, the file keeps no EXIF orientation tag.
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	private static Bitmap decode(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	private static void assertColour(int expected, int actual) {
		// JPEG is lossy, so each channel may differ by up to 39; the failure message shows the
		// actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}
}
