package kr.co.allero.toddler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.co.allero.toddler.AppTest;
import kr.co.allero.toddler.R;
import kr.co.allero.toddler.sub.SubGridActivity;
import kr.co.allero.utils.ResourceUtil;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.Toddler;

public class MainActivityTest extends AppTest {

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ImageView child(MainActivity main, int index) {
		return (ImageView) ((RelativeLayout) main.findViewById(R.id.menuLayout)).getChildAt(index);
	}

	private static boolean played(MainActivity main, String raw) {
		SoundPool pool = ReflectionHelpers.getField(main, "soundpool");
		return shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(main.getResources(), raw));
	}

	@Test
	public void showsOneButtonPerMenuThenHelpAndVoice() {
		RelativeLayout menus = main().findViewById(R.id.menuLayout);
		assertEquals(5, menus.getChildCount());
		String[] names = { "alpabet", "number", "family" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((ObjectTag) menus.getChildAt(i).getTag()).getName());
			assertTrue(menus.getChildAt(i).getBackground() != null);
		}
	}

	@Test
	public void menuTapVibratesPlaysItsSoundAndOpensTheGridOfItsCards() {
		MainActivity main = main();
		child(main, 1).performClick();
		assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
		assertTrue(played(main, "number"));
		assertFalse(played(main, "alpabet"));
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(SubGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals("number", Toddler.getInstance().getContents().getContentName());
		assertEquals(2, Toddler.getInstance().getContents().getCards().size());
	}
}
