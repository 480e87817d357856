package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.allero.toddler.main.MainActivity;
import kr.co.allero.toddler.sub.SubCardActivity;
import kr.co.allero.toddler.sub.SubGridActivity;
import kr.co.allero.utils.ResourceUtil;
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

	/** The drawable resource that a view's background shows now, scaled or not. */
	protected static int drawableShown(View view) {
		Bitmap shown = ((BitmapDrawable) view.getBackground().getCurrent()).getBitmap();
		Bitmap source = shadowOf(shown).getCreatedFromBitmap();
		return shadowOf(source != null ? source : shown).getCreatedFromResId();
	}

	protected int drawable(String name) {
		return ResourceUtil.getDrawableId(app.getResources(), name);
	}

	/** Taps a menu on the main screen and opens the grid that it asks for. */
	protected SubGridActivity openGrid(int menu) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.menuLayout)).getChildAt(menu).performClick();
		return open(SubGridActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Opens a menu's grid and taps one of its cards. */
	protected SubCardActivity openCard(int menu, int card) {
		SubGridActivity grid = openGrid(menu);
		((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, card, card);
		return open(SubCardActivity.class, shadowOf(grid).getNextStartedActivity());
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
