package jp.almenex.satusoba.plugins;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric, as the host, launches SatusobaActivity with the URL given as -Durl=…
 * (no data when it is absent) and every line that the game receives is printed.
 * mvn -q test -Dtest=StartSatusoba -Durl=satusoba://open?id=7
 */
@RunWith(RobolectricTestRunner.class)
public class StartSatusoba {
	@Test
	public void start() {
		String url = System.getProperty("url");
		Intent intent = url == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Robolectric.buildActivity(SatusobaActivity.class, intent).setup();
		for (String line : received()) {
			System.out.println(line);
		}
	}

	/** The lines that the game has received, in order. */
	public static List<String> received() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			lines.add(item.msg);
		}
		return lines;
	}

	public static String lastReceived() {
		List<String> lines = received();
		return lines.get(lines.size() - 1);
	}
}
