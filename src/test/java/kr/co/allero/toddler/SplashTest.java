/*
 * Runs the launcher activity ToddlerEnglish from empty registries and checks its two timed
 * effects. After 500 ms it has asked for BannerDownloadService. After more clock time and real
 * waiting it has opened MainActivity and is finishing, with Toddler, Medias and Images filled.
 */
package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kr.co.allero.toddler.main.MainActivity;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.Toddler;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Before
	public void emptyRegistries() {
		// Clearing first means that anything found afterwards was loaded by the splash, not left
		// over by an earlier test.
		Medias.getInstance().clear();
		Images.getInstance().clear();
		Toddler.getInstance().clear();
	}

	@Test
	public void splashLoadsTheThreeFilesAndOpensTheMainScreen() throws Exception {
		ActivityController<ToddlerEnglish> splash = Robolectric.buildActivity(ToddlerEnglish.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent banner = shadowOf(splash.get()).getNextStartedService();
		assertEquals(BannerDownloadService.class.getName(), banner.getComponent().getClassName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent main = null;
		// The MainActivity intent may appear only after real time passes, so it is polled up to 50
		// times at 100 ms.
		for (int i = 0; i < 50 && main == null; i++) {
			Thread.sleep(100);
			main = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Three menu groups, the bgm media and the step1_main_bg image together show that all
		// three files were loaded.
		assertEquals(3, Toddler.getInstance().getMenuGroup().size());
		assertNotNull(Medias.getInstance().getObj("bgm"));
		assertNotNull(Toddler.getResource("step1_main_bg", "Images"));
		assertTrue(splash.get().isFinishing());
	}
}
