/*
 * Drives the picture slot of the card screen through PlusPictureDialog. choose taps the plus
 * button, opens the requested dialog as the host would, taps one answer and hands the dialog's
 * result back to the card. Choice 1 leads to a gallery pick and then a crop, choice 0 to a camera
 * capture and then a crop, choice 2 to a reset, and choice 3 to a cancel. A cropped bitmap is
 * written to the files directory and recorded in PicDbAdapter, so a fresh card screen shows it
 * again.
 */
package kr.co.allero.toddler.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kr.co.allero.toddler.AppTest;
import kr.co.allero.toddler.BGMService;
import kr.co.allero.toddler.R;
import kr.co.allero.toddler.db.PicDbAdapter;
import kr.co.allero.toddler.dialog.PlusPictureDialog;
import kr.co.allero.toddler.sub.SubCardActivity;
import kr.co.allero.toddler.sub.SubGridActivity;

public class PictureTest extends AppTest {

	/**
	 * Returns the first PictureLayout among the card screen's direct children, and fails the test
	 * when there is none.
	 */
	private static PictureLayout slot(SubCardActivity card) {
		ViewGroup screen = card.findViewById(R.id.subCardLayout);
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof PictureLayout) {
				return (PictureLayout) screen.getChildAt(i);
			}
		}
		throw new AssertionError("no picture slot");
	}

	/** The slot's picture, frame and plus button. */
	private static View part(SubCardActivity card, int index) {
		return ((ViewGroup) slot(card).findViewById(R.id.subCardPicFrameLayout)).getChildAt(index);
	}

	/** Taps the plus button and answers the dialog that it opens with one of its buttons. */
	private PlusPictureDialog choose(SubCardActivity card, int button) {
		part(card, 2).performClick();
		// Runs what the tap posted, so the dialog request is recorded before it is read.
		idle(0);
		Intent request = shadowOf(card).getNextStartedActivity();
		// Child 0 of the dialog's linearLayout is the background image, so answer n is child n +
		// 1.
		PlusPictureDialog dialog = open(PlusPictureDialog.class, request);
		((LinearLayout) dialog.findViewById(R.id.linearLayout)).getChildAt(button + 1).performClick();
		// Plays the host's part of returning the result; without it the card never learns the
		// choice.
		shadowOf(card).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	@Test
	public void thePlusButtonOpensTheDialogWhoseCameraButtonIsHiddenAndCancelOnlyRestartsTheMusic() {
		SubCardActivity card = openCard(0, 0);
		shadowOf(app).clearStartedServices();
		// Choice 3: the dialog finishes with RESULT_OK and choice 3, the card starts no activity,
		// and the only effect is a new start request for BGMService.
		PlusPictureDialog dialog = choose(card, 3);
		LinearLayout buttons = dialog.findViewById(R.id.linearLayout);
		assertEquals(5, buttons.getChildCount());
		assertEquals(drawable("step1_realimage_bg01"), drawableShown(buttons.getChildAt(0)));
		// Child 1, the camera answer, is hidden in this dialog.
		assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(3, shadowOf(dialog).getResultIntent().getIntExtra("choice", -1));
		assertTrue(dialog.isFinishing());

		assertNull(shadowOf(card).getNextStartedActivity());
		assertEquals(BGMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aPictureFromTheGalleryIsCroppedStoredShownAgainAndReset() {
		SubCardActivity card = openCard(0, 1);
		// Before any picture is stored, the plus button is visible.
		assertEquals(View.VISIBLE, part(card, 2).getVisibility());
		choose(card, 1);

		Intent gallery = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// Any file URI serves as the picked image; the test only checks that the crop request
		// carries the same URI.
		Uri picked = Uri.fromFile(new File(app.getCacheDir(), "picked.png"));
		shadowOf(card).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(card).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop answers with a Bitmap in the data extra; its size is not checked.
		Bitmap cropped = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// Card 1 of menu 0 is stored as alpabet_10.png under row (alpabet, 1, 0), and the slot
		// switches from the plus button to the picture.
		assertTrue(new File(app.getFilesDir(), "alpabet_10.png").isFile());
		assertEquals(View.VISIBLE, part(card, 0).getVisibility());
		assertEquals(View.GONE, part(card, 2).getVisibility());
		PicDbAdapter db = new PicDbAdapter(app).open();
		assertEquals("alpabet_10.png", db.selectRow("alpabet", 1, 0).get("pic"));
		db.close();

		// A new card screen for the same card must read the stored row and show the picture.
		SubCardActivity again = openCard(0, 1);
		assertEquals(View.VISIBLE, part(again, 0).getVisibility());
		assertTrue(part(again, 0).getBackground() != null);

		// Choice 2 resets the slot: the picture hides, the plus button returns and the row is
		// deleted.
		choose(again, 2);
		assertEquals(View.VISIBLE, part(again, 2).getVisibility());
		assertEquals(View.GONE, part(again, 0).getVisibility());
		// The same adapter object is opened again after close for one more query.
		db.open();
		assertTrue(db.selectRow("alpabet", 1, 0).isEmpty());
		db.close();
	}

	@Test
	public void aCropThatArrivesAfterTheCardScreenWasRecreatedIsStillStored() {
		SubGridActivity grid = openGrid(0);
		((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		ActivityController<SubCardActivity> controller = Robolectric.buildActivity(SubCardActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup();
		choose(controller.get(), 1);
		SubCardActivity recreated = controller.recreate().get();
		// The crop result, with request code 3, goes straight to the recreated instance, so the
		// card that asked for the crop must survive recreation for the file and picture to appear.
		shadowOf(recreated).callOnActivityResult(3, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(app.getFilesDir(), "alpabet_10.png").isFile());
		assertEquals(View.VISIBLE, part(recreated, 0).getVisibility());
	}

	@Test
	public void theCameraBranchCapturesThenCrops() {
		// Card 0 of menu 2 is stored as family_00.png; the capture result carries no data and only
		// leads to the crop request.
		SubCardActivity card = openCard(2, 0);
		choose(card, 0);
		Intent capture = shadowOf(card).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(card).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(card).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(card).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(app.getFilesDir(), "family_00.png").isFile());
		assertEquals(View.VISIBLE, part(card, 0).getVisibility());
	}
}
