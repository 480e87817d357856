package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;
import kr.co.allero.utils.common.XmlParser;

/**
 * Starts each test from what the splash leaves behind: fresh registries filled from the assets.
 * The helpers do the host's part, opening what the app asked for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void loadAssets() {
		app = RuntimeEnvironment.getApplication();
		Medias.getInstance().clear();
		Images.getInstance().clear();
		Toddler.getInstance().clear();
		Toddler.getInstance().setMarket(Static.MARKET_GOOGLE);
		XmlParser.loadMedias(app, null);
		XmlParser.loadImages(app, null);
		XmlParser.loadToddler(app, null);
	}

	/** Opens the activity that the app asked for, as the host does. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
