/*
 * Stand-in for the i-mobile ad SDK's ImobileSdkAd, since the ad network can't be had here. It
 * serves no ads: a registered spot becomes ready when it is started, and showing a ready spot puts
 * a plain placeholder with the word AD on screen. Every result goes to the spot's listener.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
	private static final Set<String> registeredSpots = new HashSet<String>();
	private static final Set<String> readySpots = new HashSet<String>();
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	/** Serving no ads, the stand-in has nothing that test mode changes. */
	public static void setTestMode(boolean testMode) {
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		registeredSpots.add(spotId);
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registeredSpots.add(spotId);
	}

	public static void start(String spotId) {
		if (isRegistered(spotId) && readySpots.add(spotId)) {
			listener(spotId).onAdReadyCompleted();
		}
	}

	/** A listener set on a spot that is ready already hears so at once. */
	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
		if (listener != null && readySpots.contains(spotId)) {
			listener.onAdReadyCompleted();
		}
	}

	/** Shows a banner-sized placeholder in the view. */
	public static void showAd(Activity activity, String spotId, ViewGroup view, boolean sizeAdjust) {
		if (view == null) {
			listener(spotId).onFailed(FailNotificationReason.PARAM);
			return;
		}
		if (!isReady(spotId)) {
			return;
		}
		float density = activity.getResources().getDisplayMetrics().density;
		view.removeAllViews();
		view.addView(placeholder(activity, Color.rgb(0x1a, 0x4f, 0x9c)), new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
		view.setOnClickListener(clickListener(spotId));
		listener(spotId).onAdShowCompleted();
	}

	/** Shows a full-screen placeholder in a dialog with a Close button. */
	public static void showAd(Activity activity, final String spotId) {
		if (!isReady(spotId)) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView ad = placeholder(activity, Color.rgb(0x2e, 0x7d, 0x32));
		ad.setOnClickListener(clickListener(spotId));
		content.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(close);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener(spotId).onAdCloseCompleted();
			}
		});
		dialog.show();
		listener(spotId).onAdShowCompleted();
	}

	public static void activityDestory() {
		registeredSpots.clear();
		readySpots.clear();
		listeners.clear();
	}

	private static boolean isRegistered(String spotId) {
		if (!registeredSpots.contains(spotId)) {
			listener(spotId).onFailed(FailNotificationReason.PARAM);
			return false;
		}
		return true;
	}

	private static boolean isReady(String spotId) {
		if (!isRegistered(spotId)) {
			return false;
		}
		if (!readySpots.contains(spotId)) {
			listener(spotId).onFailed(FailNotificationReason.AD_NOT_READY);
			return false;
		}
		return true;
	}

	private static ImobileSdkAdListener listener(String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		return listener != null ? listener : new ImobileSdkAdListener() {};
	}

	private static View.OnClickListener clickListener(final String spotId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener(spotId).onAdCliclkCompleted();
			}
		};
	}

	private static TextView placeholder(Context context, int color) {
		TextView ad = new TextView(context);
		ad.setText("AD");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(color);
		ad.setGravity(Gravity.CENTER);
		return ad;
	}
}
