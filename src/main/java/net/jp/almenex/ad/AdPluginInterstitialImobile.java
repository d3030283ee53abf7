/*
 * Shows full-screen i-mobile ads for the game and reports their results back to it. setParameter
 * stores the three ids and registers the spot on the UI thread. The _ready and _show overrides
 * then start and show that spot. Each SDK event reaches the listener set in _ready, which updates
 * the isLoaded and isOpen flags and sends the matching message to the game. _onDestroy detaches
 * that listener before tearing the SDK down.
 */
package net.jp.almenex.ad;

import com.unity3d.player.UnityPlayer;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * i-mobile interstitial implementation. The ids from setParameter must be set before an ad is
 * readied or shown.
 */
public class AdPluginInterstitialImobile extends AdPluginInterstitial {

	private String publisherId;
	private String mediaId;
	private String spotId;

	/**
	 * create a new instance.
	 * 
	 * @param gameObjectName
	 * @param isDebugBuild
	 */
	public AdPluginInterstitialImobile(String gameObjectName,boolean isDebugBuild)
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
		// Registration runs on the UI thread, so it uses the stored fields rather than the
		// parameters.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ImobileSdkAd.setTestMode(isDebugBuild);
				ImobileSdkAd.registerSpotFullScreen(UnityPlayer.currentActivity, AdPluginInterstitialImobile.this.publisherId, AdPluginInterstitialImobile.this.mediaId, AdPluginInterstitialImobile.this.spotId);
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// override method
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void _onDestroy() {
		// The listener is cleared first so that no event reaches the game after destruction;
		// activityDestory then drops every spot's registration, readiness and listener, not only
		// this one's.
		ImobileSdkAd.setImobileSdkAdListener(spotId, null);
		ImobileSdkAd.activityDestory();
	}

	@Override
	public void _ready() {
		// The listener must be in place before start, because ImobileSdkAd reports readiness and
		// failure synchronously from start. If the spot is already ready, setting the listener
		// fires onAdReadyCompleted at once and start then adds nothing, so readiness is reported
		// once.
		ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
			@Override
			public void onAdReadyCompleted() {
				DebugLog("onAdReadyCompleted");
				isLoaded = true;
				sendOnFinishReady(true);
			}

			@Override
			public void onAdCliclkCompleted() {
				DebugLog("onAdCliclkCompleted");
				sendOnClickInterstitial();
			}

			@Override
			public void onAdCloseCompleted() {
				DebugLog("onAdCloseCompleted");
				isOpen = false;
				// The spot stays ready in the SDK, so the next _ready hears onAdReadyCompleted
				// again as soon as its listener is set.
				isLoaded = false;
				sendOnFinishShowInterstitial(true);
			}

			@Override
			public void onFailed(FailNotificationReason reason) {
				DebugLog("onFailed reason="+reason);
				// A failure while showing ends the show; before it, the ad is not ready.
				if(isOpen) {
					isOpen = false;
					sendOnFinishShowInterstitial(false);
				}
				else
					sendOnFinishReady(false);
			}
		});
		// On a spot that was never registered, start calls onFailed(PARAM), which, while not open,
		// sends a failed ready.
		ImobileSdkAd.start(spotId);
	}

	@Override
	public void _show() {
		// A spot that is unregistered or not started gets no dialog; instead onFailed fires with
		// PARAM or AD_NOT_READY.
		ImobileSdkAd.showAd(UnityPlayer.currentActivity, spotId);
	}
}
