/*
 * Stand-in for the i-mobile ad SDK's inline ad view: a plain container that ImobileSdkAd.showAd
 * fills with its placeholder.
 */
package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.widget.FrameLayout;

public class ImobileInlineView extends FrameLayout {
	public ImobileInlineView(Context context) {
		super(context);
	}
}
