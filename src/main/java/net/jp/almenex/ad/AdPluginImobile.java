/*
 * Implements the banner hooks with the i-mobile SDK. setParameter stores the publisher, media and
 * spot IDs, then registers and starts the spot on the UI thread; every later SDK call is keyed by
 * spotId, which stays null until then. _createBanner replaces any existing ImobileInlineView in
 * the base layout and reports OnFinishCreateBanner at once. _reloadBanner asks the SDK to show an
 * ad in that view, and the SDK listener later reports success, failure or clicks. Teardown
 * detaches the listener, removes the view and notifies the SDK.
 */
package net.jp.almenex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileInlineView;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdPluginImobile extends AdPlugin {

	private String publisherId;
	private String mediaId;
	private String spotId;
	/**
	 * The current inline view; null before creation, after _destroyBanner, or when no Activity
	 * existed at creation.
	 */
	private ImobileInlineView adView;
	
	/**
	 * create a new instance.
	 * 
	 * @param gameObjectName
	 * @param isDebugBuild
	 */
	public AdPluginImobile(String gameObjectName,boolean isDebugBuild)
	{
		super(gameObjectName, isDebugBuild);
	}
	
	/**
	 * set parameter.
	 * 
	 * @param publisherId
	 * @param mediaId
	 * @param spotId
	 */
	public void setParameter(final String publisherId,final String mediaId,final String spotId)
	{
		DebugLog("setParameter(publisherId="+publisherId+",mediaId="+mediaId+",spotId="+spotId+")");
		this.publisherId = publisherId;
		this.mediaId = mediaId;
		this.spotId = spotId;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Test mode follows the debug-build flag.
				ImobileSdkAd.setTestMode(isDebugBuild);
				ImobileSdkAd.registerSpotInline(UnityPlayer.currentActivity, AdPluginImobile.this.publisherId, AdPluginImobile.this.mediaId, AdPluginImobile.this.spotId);
				ImobileSdkAd.start(AdPluginImobile.this.spotId);
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// override method
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void _onDestroy() {
		_destroyBanner();
		ImobileSdkAd.activityDestory();
	}

	@Override
	public void _onPause(boolean pause) {
	}

	@Override
	public void _createBanner() {
		// Destroying first keeps one view and one listener across repeated createBanner calls.
		// OnFinishCreateBanner is sent even if createAdView returned without a view, and no ad
		// appears until reloadBanner.
		_destroyBanner();
	    createAdView();
	    sendOnFinishCreateBanner();
	}

	@Override
	public void _destroyBanner() {
		// Unsets the spot's listener before removing the view, so the old listener is no longer
		// registered for spotId.
		ImobileSdkAd.setImobileSdkAdListener(spotId, null);
		if(adView!=null) {
			if(layout!=null) {
				layout.removeView(adView);
			}
			adView = null;
		}
	}

	@Override
	public void _setVisibleBanner(boolean visible) {
		int visibility;
		// A hidden banner uses GONE, so it takes no layout space.
		if(visible)
			visibility = View.VISIBLE;
		else
			visibility = View.GONE;
		if(adView!=null) {
			adView.setVisibility(visibility);
		}
	}

	@Override
	public void _reloadBanner()
	{
		// Passes isPhone, the inverse of isTablet's screen aspect-ratio test.
		boolean isPhone = !isTablet();
	    ImobileSdkAd.showAd(UnityPlayer.currentActivity, spotId, adView, isPhone);
	}
	
	@SuppressLint("NewApi")
	private boolean isTablet()
	{
		Display disp = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		// Display.getSize is used from HONEYCOMB_MR2 on; older releases fall back to the width and
		// height getters.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			point.x = disp.getWidth();
			point.y = disp.getHeight();
		} else {
			disp.getSize(point);
		}

		float width = point.x;
		float height = point.y;
		// Swaps the sides so height is always the long side, whatever the orientation. Example:
		// 1280x800 gives 1.6, a phone, while 1024x768 gives about 1.33, a tablet.
		if(width>height){
			width = point.y;
			height = point.x;
		}
		
		float rateRes = height/width;
		// 長辺と短辺の比が1.4未満ならタブレットとみなす
		if(rateRes < 1.4) {
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	private void createAdView()
	{
		Activity act = UnityPlayer.currentActivity;
		if(act == null) {
			return ;
		}
		
		adView = new ImobileInlineView(act);
		// Show-completed maps to reload success, failure to reload failure, and a click to
		// OnClickBanner; ready and close events are only logged.
		ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
			@Override
			public void onAdReadyCompleted() {
				DebugLog("onAdReadyCompleted");
			}

			@Override
			public void onAdShowCompleted() {
				DebugLog("onAdShowCompleted");
				sendOnFinishReloadBanner(true);
			}

			@Override
			public void onAdCliclkCompleted() {
				DebugLog("onAdCliclkCompleted");
				sendOnClickBanner();
			}

			@Override
			public void onAdCloseCompleted() {
				DebugLog("onAdCloseCompleted");
			}

			@Override
			public void onFailed(FailNotificationReason reason) {
				DebugLog("onFailed reason="+reason);
				sendOnFinishReloadBanner(false);
			}
		});

	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // WRAP_CONTENT lets the overlay's gravity, set in createLayout, position the banner.
	    layout.addView(adView,param);
	}
}
