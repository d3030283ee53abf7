package net.jp.almenex.ad;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Base class for interstitial bridges. Unity polls isLoaded and isOpen through isReady and
 * isShowing, reading them without going through the UI thread.
 */
public abstract class AdPluginInterstitial {
	protected String gameObjectName;
	protected boolean isDebugBuild;
	protected boolean isLoaded;
	protected boolean isOpen;
	
	/**
	 * create new instance.
	 * 
	 * @param gameObjectName
	 * @param isDebugBuild
	 */
	public AdPluginInterstitial(String gameObjectName,boolean isDebugBuild)
	{
		this.gameObjectName = gameObjectName;
		this.isDebugBuild = isDebugBuild;
		DebugLog(this.getClass().getSimpleName()+"("+gameObjectName+","+isDebugBuild+")");
	}
	
	/**
	 * debug log.
	 * 
	 * @param msg
	 */
	protected void DebugLog(String msg)
	{
		if(isDebugBuild) {
			Log.d(this.getClass().getSimpleName(),msg);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// interface
	//////////////////////////////////////////////////////////////////////////////////////
	/**
	 * call this method when activity onDestroy.
	 */
	public final void onDestroy()
	{
		DebugLog("onDestroy()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_onDestroy();
			}
		});
	}

	/**
	 * preloads an ad. return immediately.
	 */
	public final void ready()
	{
		DebugLog("ready()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_ready();
			}
		});
	}
	
	/**
	 * return true if preloading has been completed.
	 * 
	 * @return true if preloading has been completed.
	 */
	public final boolean isReady()
	{
		// This base class never sets isLoaded, so the value is whatever the subclass stores.
		return isLoaded;
	}

	/**
	 * starts showing an interstitial. call this method from onFinishReadyInterstitial.
	 */
	public final void show()
	{
		DebugLog("show()");
		// isOpen is set on the calling thread before posting, so isShowing is true at once.
		// Nothing in this class resets it.
		isOpen = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_show();
			}
		});
	}
	
	/**
	 * return true while an interstitial is showing.
	 * 
	 * @return true while an interstitial is showing.
	 */
	public final boolean isShowing()
	{
		return isOpen;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// interface (abstract)
	//////////////////////////////////////////////////////////////////////////////////////
	public abstract void _onDestroy();
	public abstract void _ready();
	public abstract void _show();

	//////////////////////////////////////////////////////////////////////////////////////
	// base method
	//////////////////////////////////////////////////////////////////////////////////////
	private void sendMessageUnity(String messageName ,String params)
	{
		DebugLog("sendMessageUnity("+gameObjectName+"#"+messageName+")");
		UnityPlayer.UnitySendMessage(gameObjectName, messageName, params);
	}
	
	/**
	 * The payload is "true" or "false".
	 */
	protected void sendOnFinishReady(boolean isSuccess)
	{
		String isSuccessStr;
		if(isSuccess)
			isSuccessStr = "true";
		else
			isSuccessStr = "false";
		sendMessageUnity("OnFinishReadyInterstitial",isSuccessStr);
	}

	protected void sendOnFinishShowInterstitial(boolean isSuccess)
	{
		String isSuccessStr;
		if(isSuccess)
			isSuccessStr = "true";
		else
			isSuccessStr = "false";
		sendMessageUnity("OnFinishShowInterstitial",isSuccessStr);
	}
	
	protected void sendOnClickInterstitial()
	{
		sendMessageUnity("OnClickInterstitial","");
	}
	
	/**
	 * When there is no current activity, the runnable is dropped.
	 */
	public void runOnUiThread(Runnable runnable)
	{
		Activity activity = UnityPlayer.currentActivity;
		if(activity != null) {
			activity.runOnUiThread(runnable);
		}
	}
}
