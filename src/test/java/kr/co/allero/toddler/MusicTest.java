/*
 * Checks the background music: the main screen asks for BGMService, startRequestedMusic starts
 * that service as the host would and reads its private mediaPlayer field, and pausing or muting
 * the screen asks to stop it. The @Before step registers the bgm raw resource with
 * ShadowMediaPlayer, so a player given that data source has known media info.
 */
package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import kr.co.allero.toddler.main.MainActivity;
import kr.co.allero.utils.ResourceUtil;
import kr.co.allero.utils.common.Toddler;

public class MusicTest extends AppTest {

	@Before
	public void makeTheMusicKnownToTheHost() {
		int bgm = ResourceUtil.getRawId(app.getResources(), "bgm");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://kr.co.allero.toddler/" + bgm),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the service that the app asked for, as the host does, and returns its player. */
	private MediaPlayer startRequestedMusic() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(BGMService.class.getName(), intent.getComponent().getClassName());
		BGMService service = Robolectric.buildService(BGMService.class, intent).create().startCommand(0, 1).get();
		// The field is read by name, so renaming mediaPlayer in BGMService breaks this helper.
		return ReflectionHelpers.getField(service, "mediaPlayer");
	}

	@Test
	public void theMainScreenPlaysTheMusicUntilItPauses() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer player = startRequestedMusic();
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Pausing alone is enough for the stop request; the activity is not destroyed.
		main.pause();
		assertEquals(BGMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theVoiceButtonMutesAndUnmutes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops the start request made during setup, so the next started service read is the one
		// the second tap asks for.
		shadowOf(app).clearStartedServices();
		// Child 4 of menuLayout is the voice button, after the three menus and help.
		ImageView voice = (ImageView) ((RelativeLayout) main.findViewById(R.id.menuLayout)).getChildAt(4);
		assertEquals(drawable("step1_common_btn_voice"), drawableShown(voice));

		voice.performClick();
		assertFalse(Toddler.getInstance().isVoice());
		assertEquals(drawable("step1_common_btn_voice_off"), drawableShown(voice));
		assertEquals(BGMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		voice.performClick();
		assertTrue(Toddler.getInstance().isVoice());
		assertEquals(drawable("step1_common_btn_voice"), drawableShown(voice));
		assertTrue(startRequestedMusic().isPlaying());
	}
}
