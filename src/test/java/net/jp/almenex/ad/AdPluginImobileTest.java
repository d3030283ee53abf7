/*
 * Drives the i-mobile banner plugin after SatusobaActivity has been launched. One test covers
 * creating, reloading, clicking, hiding and destroying a banner, checking each step's message to
 * the game and the view it leaves. The other shows a reload failing on a spot that was never
 * registered, and an unknown position throwing.
 */
package net.jp.almenex.ad;

import static jp.almenex.satusoba.plugins.StartSatusoba.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.Gravity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.almenex.satusoba.plugins.SatusobaActivity;

@RunWith(RobolectricTestRunner.class)
public class AdPluginImobileTest {
	@Before
	public void launch() {
		Robolectric.buildActivity(SatusobaActivity.class).setup();
	}

	@Test
	public void bannerIsCreatedReloadedClickedHiddenAndDestroyed() {
		AdPluginImobile banner = new AdPluginImobile("Banner", true);
		banner.setParameter("pub1", "media1", "spot1");
		banner.createBanner(1);
		assertEquals("Banner.OnFinishCreateBanner()", lastReceived());
		// Position 1 places the banner at the bottom, centred horizontally.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.layout.getGravity());
		View adView = banner.layout.getChildAt(0);

		banner.reloadBanner();
		assertEquals("Banner.OnFinishReloadBanner(true)", lastReceived());
		// The click listener is set on the container that holds the ad, and it reports a banner
		// click.
		adView.performClick();
		assertEquals("Banner.OnClickBanner()", lastReceived());
		banner.setVisibleBanner(false);
		assertEquals(View.GONE, adView.getVisibility());
		banner.destroyBanner();
		assertEquals(0, banner.layout.getChildCount());
		banner.onDestroy();
	}

	@Test
	public void reloadOfAnUnregisteredSpotFailsAndAnUnknownPositionThrows() {
		AdPluginImobile banner = new AdPluginImobile("Banner", false);
		// Without setParameter the spot is never registered, so the reload reports false.
		banner.createBanner(0);
		banner.reloadBanner();
		assertEquals("Banner.OnFinishReloadBanner(false)", lastReceived());
		// A position outside those the plugin knows throws UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> banner.createBanner(6));
	}
}
