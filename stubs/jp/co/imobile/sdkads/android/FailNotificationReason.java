/*
 * Stand-in for the i-mobile ad SDK's failure reasons: just the ones that the ImobileSdkAd
 * stand-in gives.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	/** The spot was never registered, or there is no view to show the ad in. */
	PARAM,
	/** The spot is registered but was not started. */
	AD_NOT_READY
}
