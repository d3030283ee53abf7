/*
 * Drives AdPluginInterstitialImobile through the i-mobile SDK after SatusobaActivity has been
 * launched. One test readies the ad, shows it, clicks it and closes it, checking each message to
 * the game and the ready and showing flags. The other shows that readying without setParameter
 * fails.
 */
package net.jp.almenex.ad;

import static jp.almenex.satusoba.plugins.StartSatusoba.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.almenex.satusoba.plugins.SatusobaActivity;

@RunWith(RobolectricTestRunner.class)
public class AdPluginInterstitialImobileTest {
	@Before
	public void launch() {
		Robolectric.buildActivity(SatusobaActivity.class).setup();
	}

	@Test
	public void interstitialIsReadiedShownClickedAndClosed() {
		AdPluginInterstitialImobile interstitial = new AdPluginInterstitialImobile("Interstitial", true);
		interstitial.setParameter("pub1", "media1", "spot2");
		interstitial.ready();
		assertEquals("Interstitial.OnFinishReadyInterstitial(true)", lastReceived());
		assertTrue(interstitial.isReady());

		interstitial.show();
		assertTrue(interstitial.isShowing());
		// The full-screen dialog holds a vertical layout: child 0 is the clickable ad and child 1
		// is the Close button.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup placeholder = (ViewGroup) content.getChildAt(0);
		placeholder.getChildAt(0).performClick();
		assertEquals("Interstitial.OnClickInterstitial()", lastReceived());
		// Close dismisses the dialog. Its dismiss listener runs once the looper is idled, and it
		// sends a successful finish with both flags cleared.
		placeholder.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Interstitial.OnFinishShowInterstitial(true)", lastReceived());
		assertFalse(interstitial.isShowing());
		assertFalse(interstitial.isReady());
		interstitial.onDestroy();
	}

	@Test
	public void readyWithoutParametersFails() {
		AdPluginInterstitialImobile interstitial = new AdPluginInterstitialImobile("Interstitial", false);
		// Without setParameter the spot is unregistered, so start fails with PARAM and the ad is
		// not ready.
		interstitial.ready();
		assertEquals("Interstitial.OnFinishReadyInterstitial(false)", lastReceived());
		assertFalse(interstitial.isReady());
	}
}
