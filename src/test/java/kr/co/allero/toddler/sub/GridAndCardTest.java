/*
 * Drives the grid and card screens under Robolectric by tapping their views, then checks the
 * drawables they show, the activity they start next and the sounds their SoundPool records. The
 * screens are opened through openGrid and openCard from AppTest. Expected resources are looked up
 * by name through drawable and ResourceUtil. Several tests read card content from the Toddler
 * singleton, so the buzzer test's edit to that content must reach the card that is already open.
 */
package kr.co.allero.toddler.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import kr.co.allero.toddler.AppTest;
import kr.co.allero.toddler.R;
import kr.co.allero.toddler.layout.CardLayout;
import kr.co.allero.utils.ResourceUtil;
import kr.co.allero.utils.common.Toddler;

public class GridAndCardTest extends AppTest {

	@Test
	public void theGridShowsTheMenusCardsAndATapOpensThatCard() {
		SubGridActivity grid = openGrid(2);
		GridView cards = grid.findViewById(R.id.gridView);
		assertEquals(2, cards.getAdapter().getCount());
		assertEquals(drawable("step1_common_bg_back_01"), drawableShown(grid.findViewById(R.id.subGridLayout)));

		// A tap at position 1 must start the card screen with INDEX 1 and finish the grid, so the
		// grid is replaced rather than kept beneath the card.
		cards.performItemClick(null, 1, 1);
		Intent card = shadowOf(grid).getNextStartedActivity();
		assertEquals(SubCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("INDEX", -1));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void aTapOnTheGridHeaderClosesIt() {
		SubGridActivity grid = openGrid(0);
		// The whole header layout is the close target, not a child button inside it.
		grid.findViewById(R.id.gridHeaderLayout).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void aTapOnThePictureStepsToTheNextPanelAndWraps() {
		// The second argument picks the card: card 1 shows the ball, while slider item 0 below
		// shows the animal. This card has two panels, so two taps on the picture bring back the
		// first.
		SubCardActivity card = openCard(0, 1);
		View picture = card.findViewById(R.id.subCardImageView);
		View subWord = card.findViewById(R.id.subCardSubWordView);
		assertEquals(drawable("step1_alpabet_item_ball01"), drawableShown(picture));
		assertEquals(drawable("step1_alpabet_btn_ball"), drawableShown(card.findViewById(R.id.subCardWordView)));

		picture.performClick();
		assertEquals(drawable("step1_alpabet_item_ball02"), drawableShown(picture));
		assertEquals(drawable("step1_alpabet_btn_b_02_01"), drawableShown(subWord));
		picture.performClick();
		assertEquals(drawable("step1_alpabet_item_ball01"), drawableShown(picture));
	}

	@Test
	public void thePictureSubWordAndWordPlayTheirOwnSounds() {
		SubCardActivity card = openCard(1, 0);
		CardLayout cardLayout = card.findViewById(R.id.cardLayout);
		// The pool is private to CardLayout and is read by reflection, so renaming the soundpool
		// field breaks this test. The shadow pool records every resource it has played.
		SoundPool pool = ReflectionHelpers.getField(cardLayout, "soundpool");
		card.findViewById(R.id.subCardWordView).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(app.getResources(), "one")));
		card.findViewById(R.id.subCardSubWordView).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(app.getResources(), "oneball")));
		// The sub word plays only the sound of the panel on show, so onefinger must not have
		// played yet.
		assertFalse(shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(app.getResources(), "onefinger")));
		card.findViewById(R.id.subCardImageView).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(app.getResources(), "oneball")));
	}

	@Test
	public void aSubWordWithoutASoundDoesNotPlayThePreviousPanels() {
		SubCardActivity card = openCard(1, 0);
		// Panel 1 of card 0 loses its sub word sound in the shared content after the card is
		// already open.
		Toddler.getInstance().getContents().getCards().get(0).getPanels().get(1).getSubword().setBuzzer(null);
		SoundPool pool = ReflectionHelpers.getField(card.findViewById(R.id.cardLayout), "soundpool");
		card.findViewById(R.id.subCardImageView).performClick();
		// Clearing the record after stepping to panel 1 leaves only the coming sub word tap to
		// check. oneball, the sound of panel 0's sub word, must not replay.
		shadowOf(pool).clearPlayed();
		card.findViewById(R.id.subCardSubWordView).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(ResourceUtil.getRawId(app.getResources(), "oneball")));
	}

	@Test
	public void theSliderSwitchesCardAndHomeCloses() {
		SubCardActivity card = openCard(0, 1);
		Gallery slider = card.findViewById(R.id.subIconSlider);
		assertEquals(2, slider.getAdapter().getCount());
		slider.performItemClick(null, 0, 0);
		assertEquals(drawable("step1_alpabet_btn_animal"), drawableShown(card.findViewById(R.id.subCardWordView)));
		assertEquals(drawable("step1_alpabet_item_animal01"), drawableShown(card.findViewById(R.id.subCardImageView)));

		ViewGroup screen = card.findViewById(R.id.subCardLayout);
		// The home button is found as the third child of subCardLayout, so reordering that layout
		// changes which view gets tapped.
		screen.getChildAt(2).performClick();
		assertTrue(card.isFinishing());
	}

	@Test
	public void theDefaultBannersFlipOnTheCardAndATapOpensAnHttpAddress() {
		SubCardActivity card = openCard(0, 0);
		ViewFlipper flipper = card.findViewById(R.id.viewFlipper);
		assertEquals(2, flipper.getChildCount());
		assertTrue(flipper.isFlipping());
		assertEquals(drawable("banner01"), drawableShown(flipper.getChildAt(0)));

		flipper.getChildAt(1).performClick();
		// Banner taps start activities through the application, so the application's shadow is
		// read. A tap on the second banner starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		flipper.getChildAt(0).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/toddler/", browser.getDataString());
	}
}
