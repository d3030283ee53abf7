/*
 * Hosts the Unity player and does two jobs for it: it passes the launch Intent's data URI to
 * Unity, and it runs an image-pick flow. In that flow, Unity calls showFileSelectDialog with a
 * target path, and the gallery picker opens. The picked image is read into memory, subsampled by
 * size, rotated by its EXIF orientation, cropped to a centered square scaled to 128 pixels and
 * saved as PNG. The saved path is then sent back to Unity. The target path sits in a static field
 * shared between the request and the result handler, and UtilPlugin follows the activity's create,
 * pause, resume and destroy calls.
 */
package jp.almenex.satusoba.plugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.almenex.util.UtilPlugin;

public class SatusobaActivity extends UnityPlayerActivity
{
	static final String INTENT_KEY_FILEPATH = "IK_FILEPATH";
	static final String TAG = "JVS";
	static final int REQUEST_GALLERY = 1;
	/**
	 * Set by showFileSelectDialog before the picker opens and read again when the result arrives;
	 * if it is still null then, a cache-directory default is used.
	 */
	private static String userIconFilePath;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			Class.forName("android.os.AsyncTask");
		} catch(Throwable ignore) {
			// Preloading AsyncTask is best effort only
		}

		UtilPlugin.createInstance(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// On first launch onResume runs after this too, so Unity receives the same URI twice.
		SendIntentUri();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
    // Pause Unity

	@Override public void onPause()
	{
		super.onPause();
		UtilPlugin.pauseInstance();
	}

	// Resume Unity
	@Override public void onResume()
	{
		super.onResume();
		UtilPlugin.resumeInstance();
		// onNewIntent here only calls super and never setIntent, so getIntent keeps returning the
		// launching Intent and the same URI is resent on every resume.
		SendIntentUri();
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		UtilPlugin.destroyInstance();
		super.onDestroy();
	}
	
	void SendIntentUri() {
		Intent intent = this.getIntent();
		Uri uri = intent.getData();
		// An empty string means "no URI", so Unity always receives a string.
		String uriString = uri == null ? "" : uri.toString();
		UnityPlayer.UnitySendMessage("UrlSchemeReceiver", "ReceiveOpenUrl", uriString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		switch (requestCode) {
		// Only the gallery request is handled; other request codes do not reach
		// super.onActivityResult.
		case REQUEST_GALLERY:
			super.onActivityResult(requestCode, resultCode, data);
			onActivityResultFileSelectDialog(resultCode, data);
			break;
		}
	}
	

	public static void showFileSelectDialog(String filePath) {
		// A null path returns without opening the picker, and Unity gets no callback.
		if (filePath == null) return;
		userIconFilePath = filePath;
		final String filePathTmp = filePath;
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// 画像のみ
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				// filePath引渡し
				intent.putExtra(INTENT_KEY_FILEPATH, filePathTmp);
				activity.startActivityForResult(intent, REQUEST_GALLERY);
			}
		});
	}

	void onActivityResultFileSelectDialog(int resultCode, Intent data) {
		if (userIconFilePath == null) userIconFilePath = getCacheDir().getAbsolutePath() + "/tmpIcon";
		String result = "";
		if (resultCode == RESULT_OK) {
			Bitmap bitmapOld = loadBitmap(data);
			if (bitmapOld != null) {
				Bitmap bitmapNew = resizeBitmap(bitmapOld, data);
				// Bitmap.createBitmap may return the source bitmap itself, so the old one is
				// recycled only when the two differ; otherwise the bitmap about to be saved would
				// be recycled.
				if (bitmapOld.hashCode() != bitmapNew.hashCode()) {
					bitmapOld.recycle();
				}
				if (saveImage(bitmapNew, userIconFilePath)) {
					result = userIconFilePath;
				}
				bitmapNew.recycle();
			}
		}
		// Sends the saved path, or an empty string if the pick was cancelled, decoding returned
		// null or saving failed.
		UnityPlayer.UnitySendMessage("PluginActivity", "CallBackFinishCameraRollAccess", result);
	}
	
	Bitmap loadBitmap(Intent data) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getContentResolver().openInputStream(data.getData());
			// An IOException here yields a null bitmap; the finally block closes the stream either
			// way.
			bitmap = loadBitmap(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	Bitmap loadBitmap(InputStream is) throws IOException {
		// 読み込み可能なサイズ1MBごとにサンプリングを粗くする
		Bitmap bitmap;
		// available() need not be the size (a content stream may report 0), so the bytes are read first.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = is.read(chunk)) != -1; ) bytes.write(chunk, 0, n);
		is = new ByteArrayInputStream(bytes.toByteArray());
		int bufSize = bytes.size();
		// Coarser sampling for every full megabyte read; 2,621,440 bytes gives 2 + 1 = 3. Under
		// 1 MB the image is decoded at full size.
		int sampleSize = bufSize / (1024 * 1024) + 1;
		if (sampleSize == 1) {
			bitmap = BitmapFactory.decodeStream(is);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		}
		return bitmap;
	}
	
	// 指定サイズ, 正方形に中央を切り抜いてリサイズ
	Bitmap resizeBitmap(Bitmap bitmap, Intent data) {
		// The larger of the two ratios makes the shorter side 128, and the crop is a square of
		// that side. For example, 3000x2000 gives ratio 128/2000 = 0.064 and a 2000x2000 crop at
		// x=500, y=0, ending as 128x128; a 64x64 image is scaled up by 2.
		int decodeW = bitmap.getWidth();
		int decodeH = bitmap.getHeight();
		float size = 128f;
		float sizeW = decodeW;
		float sizeH = decodeH;
		float ratioW = size / sizeW;
		float ratioH = size / sizeH;
		float ratio = Math.max(ratioW, ratioH);

		float degree = getDegrees(data);

		int minL = Math.min(decodeW, decodeH);
		int x = (decodeW - minL) / 2;
		int y = (decodeH - minL) / 2;

		Matrix matrix = new Matrix();
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// Rotation is applied before scaling; for square input, turns of 90, 180 or 270 degrees
		// keep the output square.
		matrix.postScale(ratio, ratio);

		return Bitmap.createBitmap(bitmap, x, y, minL, minL, matrix, true);
	}
	
	float getDegrees(Intent data) {
		// Zero is returned whenever the orientation cannot be found, so the image is left
		// unrotated.
		if (data == null) return 0;
		Uri uri = data.getData();
		if (uri == null) return 0;
		String filePath = null;
		float degrees = 0;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			ContentResolver contentResolver = getContentResolver();
			// For content URIs the file path comes from the MediaStore DATA column; other URIs use
			// their path directly.
			Cursor cursor = contentResolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor == null) return 0;
			try {
				if (cursor.moveToFirst() && cursor.getColumnCount() > 0) filePath = cursor.getString(0);
			} finally {
				cursor.close();
			}
		} else {
			filePath = uri.getPath();
		}
		if(filePath == null) return 0;


		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		if (orientation == null) return 0;
		// Flip and transpose orientations fall through and leave degrees at 0.
		switch(Integer.parseInt(orientation)) { // 画像の向き取得
			case ExifInterface.ORIENTATION_NORMAL:      //上
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:  //下
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:   //右
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:  //左
				degrees = 270;
				break;
		}
		return degrees;
	}

	boolean saveImage(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		FileOutputStream fileOutputStream = null;
		boolean result = false;
		try{
			fileOutputStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect; the result is whatever
			// compress reports, and an existing file at the path is overwritten.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		} catch (FileNotFoundException e){
			e.printStackTrace();
			result = false;
		} finally {
			if(fileOutputStream!= null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
