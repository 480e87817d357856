/*
 * Checks MainActivity's menu buttons, taps, bundle offer dialog and exit dialog, starting from the
 * registries AppTest loads. played reads the activity's private soundpool field and asks its
 * shadow whether a raw resource was played. bundleOffer sets the network operator name before the
 * screen is built, because that name picks the store that the positive button opens. download taps
 * that button and returns the activity the app then started.
 */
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
		// Read by reflection, so renaming soundpool in MainActivity breaks every sound check here.
		SoundPool pool = ReflectionHelpers.getField(main, "soundpool");
		return shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(main.getResources(), raw));
	}

	@Test
	public void showsOneButtonPerMenuThenHelpAndVoice() {
		RelativeLayout menus = main().findViewById(R.id.menuLayout);
		// Five children: the three menus of toddler.xml at indexes 0 to 2 in this order, then help
		// at 3 and voice at 4.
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
		// Child 1 is the number menu: the tap vibrates, plays only its own raw sound, sets
		// Toddler's contents to number with its 2 cards, and opens SubGridActivity.
		child(main, 1).performClick();
		assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
		assertTrue(played(main, "number"));
		assertFalse(played(main, "alpabet"));
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(SubGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals("number", Toddler.getInstance().getContents().getContentName());
		assertEquals(2, Toddler.getInstance().getContents().getCards().size());
	}

	@Test
	public void helpPlaysItsSoundShowsTheGuideToastAndOpensTheGuideThreeSecondsLater() {
		MainActivity main = main();
		// Drops any activity started during setup, so the next read sees only what the help tap
		// started.
		shadowOf(main).getNextStartedActivity();
		child(main, 3).performClick();
		assertTrue(played(main, "allero_01"));
		assertEquals(main.getString(R.string.guide_msg), ShadowToast.getTextOfLatestToast());
		// The guide opens at 3000 ms: nothing has started by 2900 ms, and 100 ms later ACTION_VIEW
		// on R.string.mstore has.
		idle(2900);
		assertNull(shadowOf(main).getNextStartedActivity());
		idle(100);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
		assertEquals(main.getString(R.string.mstore), guide.getDataString());
	}

	private AlertDialog bundleOffer(String operator) {
		// The name must be set before main() builds the screen; the offer dialog is expected as
		// soon as the screen is up.
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName(operator);
		main();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.alert_dialog_message01), shadowOf(dialog).getMessage());
		return dialog;
	}

	private Intent download(String operator) {
		bundleOffer(operator).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before the started activity is read from the application's
		// shadow.
		idle(0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bundleDownloadOpensTheMarketForOtherOperators() {
		Intent market = download("Other");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getString(R.string.package_toddler_bundle), market.getDataString());
	}

	@Test
	public void bundleDownloadOpensTStoreOnSkTelecom() {
		// The SK Telecom name gets an explicit intent to the T store activity, with action
		// COLLAB_ACTION and a byte-array extra holding PRODUCT_VIEW/<pid>/0.
		Intent store = download(app.getString(R.string.sk_telecom));
		String tstore = app.getString(R.string.package_tstore);
		assertEquals(tstore + "." + app.getString(R.string.package_tstore_activity), store.getComponent().getClassName());
		assertEquals("COLLAB_ACTION", store.getAction());
		assertEquals("PRODUCT_VIEW/" + app.getString(R.string.package_toddler_pid) + "/0",
				new String(store.getByteArrayExtra(app.getString(R.string.package_tstore_uri))));
	}

	@Test
	public void bundleDownloadOpensOzStoreOnLgUplus() {
		// The LG U+ name gets the Oz store class, with a payload extra of PID=<pid>.
		Intent store = download(app.getString(R.string.lg_u_plus));
		assertEquals(app.getString(R.string.package_ozstore_class), store.getComponent().getClassName());
		assertEquals("PID=" + app.getString(R.string.package_ozstore_integration_app_pid), store.getStringExtra("payload"));
	}

	@Test
	public void aMissingStoreShowsAToastInsteadOfCrashing() {
		// With checkActivities on, starting an activity that nothing resolves throws; the app is
		// expected to catch this and show exactly one toast.
		shadowOf(app).checkActivities(true);
		AlertDialog dialog = bundleOffer(app.getString(R.string.sk_telecom));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void cancelKeepsTheOfferAwayForTheRestOfTheDay() {
		// After the negative button, a second main screen shows no dialog; reset clears the one
		// recorded by the first screen.
		bundleOffer("Other").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		ShadowAlertDialog.reset();
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitOkReleasesEverythingAndFinishes() {
		MainActivity main = main();
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.home_alert_dialog_exit), shadowOf(exit).getMessage());
		// OK on the exit dialog asks to stop BGMService, empties Medias, Images and the menu
		// group, and finishes the activity.
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
		assertEquals(kr.co.allero.toddler.BGMService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(Medias.getInstance().getObj("bgm"));
		assertNull(Toddler.getResource("step1_main_bg", "Images"));
		assertTrue(Toddler.getInstance().getMenuGroup().isEmpty());
	}

	@Test
	public void exitCancelKeepsTheScreen() {
		MainActivity main = main();
		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel leaves the activity running with its three menus still loaded.
		idle(0);
		assertFalse(main.isFinishing());
		assertEquals(3, Toddler.getInstance().getMenuGroup().size());
	}
}
