/*
 * Base class for Unity-facing banner ads. Each public final entry point logs, then posts work to
 * the UI thread of UnityPlayer.currentActivity, where a subclass implements the
 * underscore-prefixed hooks. createBanner builds or reuses one full-screen RelativeLayout overlay
 * and sets its gravity from a position code. It then calls _createBanner so the subclass can add
 * its view to layout. Subclasses report back to the Unity object named gameObjectName through the
 * protected send helpers, and posted work is dropped when no current activity exists.
 */
package net.jp.almenex.ad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public abstract class AdPlugin {
	protected boolean isDebugBuild;
	/**
	 * Unity object that receives OnFinishCreateBanner, OnFinishReloadBanner and OnClickBanner.
	 */
	protected String gameObjectName;
	/**
	 * Overlay shared by this instance's banners; createLayout creates it lazily and onDestroy
	 * clears it after _onDestroy.
	 */
	protected RelativeLayout layout;
	
	/**
	 * Position codes accepted by createLayout; any other value throws.
	 */
	private static final int POSITION_TOP=0;
	private static final int POSITION_BOTTOM=1;
	private static final int POSITION_TOP_LEFT=2;
	private static final int POSITION_TOP_RIGHT=3;
	private static final int POSITION_BOTTOM_LEFT=4;
	private static final int POSITION_BOTTOM_RIGHT=5;
		
	/**
	 * create a new instance.
	 * 
	 * @param gameObjectName
	 * @param isDebugBuild
	 */
	public AdPlugin(String gameObjectName,boolean isDebugBuild)
	{
		this.gameObjectName = gameObjectName;
		this.isDebugBuild = isDebugBuild;
		// getClass returns the concrete subclass, so log tags and this message name the subclass.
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
	 *  call this method when activity onDestroy.
	 */
	public final void onDestroy()
	{
		DebugLog("onDestroy");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_onDestroy();
				// Cleared only after _onDestroy, so the subclass can still remove its views from
				// layout during teardown; a later createBanner then builds a new overlay.
				layout = null;
			}
		});
	}
	/**
	 *  call this method when activity onPause.
	 */
	public final void onPause(final boolean pause)
	{
		DebugLog("onPause(pause="+pause+")");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_onPause(pause);
			}
		});
	}
	/**
	 * create banner.
	 * 
	 * @param positionCode
	 */
	public final void createBanner(final int positionCode)
	{
		DebugLog("createBanner positionCode="+positionCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = UnityPlayer.currentActivity;
				// The layout must exist before _createBanner runs, because the subclass adds its
				// ad view into it.
				createLayout(activity,positionCode);
				_createBanner();
			}
		});
	}
	/**
	 * destroy banner.
	 */
	public final void destroyBanner()
	{
		DebugLog("destroyBanner");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_destroyBanner();
			}
		});
	}
	/**
	 * set whether banner is visibleness.
	 * 
	 * @param visible
	 */
	public final void setVisibleBanner(final boolean visible)
	{
		DebugLog("setVisibleBanner visible="+visible);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_setVisibleBanner(visible);
			}
		});
	}
	/**
	 * reload banner.
	 */
	public final void reloadBanner()
	{
		DebugLog("reloadBanner");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_reloadBanner();
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// interface(abstract)
	//////////////////////////////////////////////////////////////////////////////////////
	public abstract void _onDestroy();
	public abstract void _onPause(boolean pause);
	public abstract void _createBanner();
	public abstract void _destroyBanner();
	public abstract void _setVisibleBanner(boolean visible);
	public abstract void _reloadBanner();

	//////////////////////////////////////////////////////////////////////////////////////
	// base method
	//////////////////////////////////////////////////////////////////////////////////////
	private void sendMessageUnity(String messageName ,String params)
	{
		DebugLog("sendMessageUnity("+gameObjectName+"#"+messageName+")");
		UnityPlayer.UnitySendMessage(gameObjectName, messageName, params);
	}
	protected void sendOnFinishCreateBanner()
	{
		sendMessageUnity("OnFinishCreateBanner","");
	}
	protected void sendOnFinishReloadBanner(boolean isSuccess)
	{
		String isSuccessStr;
		// Unity receives the result as the literal string "true" or "false".
		if(isSuccess)
			isSuccessStr = "true";
		else
			isSuccessStr = "false";
		sendMessageUnity("OnFinishReloadBanner",isSuccessStr);
	}

	protected void sendOnClickBanner()
	{
		sendMessageUnity("OnClickBanner","");
	}

	public void runOnUiThread(Runnable runnable)
	{
		Activity activity = UnityPlayer.currentActivity;
		// Without a current Activity the runnable is discarded, so no hook runs and no callback
		// reaches Unity.
		if(activity != null) {
			activity.runOnUiThread(runnable);
		}
	}
	
	public void createLayout(Activity activity, int positionCode)
	{
		// The overlay is added to the content view only once; later calls just change its gravity,
		// e.g. code 5 gives BOTTOM|RIGHT.
		if(layout == null) {
			layout = new RelativeLayout(activity.getApplicationContext());
			activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
		int position;
		switch(positionCode)
		{
			case POSITION_TOP:
				position = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
				break;
			case POSITION_BOTTOM:
				position = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				break;
			case POSITION_TOP_LEFT:
				position = Gravity.TOP|Gravity.LEFT;
				break;
			case POSITION_TOP_RIGHT:
				position = Gravity.TOP|Gravity.RIGHT;
				break;
			case POSITION_BOTTOM_LEFT:
				position = Gravity.BOTTOM|Gravity.LEFT;
				break;
			case POSITION_BOTTOM_RIGHT:
				position = Gravity.BOTTOM|Gravity.RIGHT;
				break;
			default:
				// Because createLayout runs inside the posted runnable, this exception is raised
				// on the UI thread, not returned to the Unity caller.
				throw new UnsupportedOperationException("positionCode="+positionCode);
		}
		layout.setGravity(position);
	}
}
