/*
 * Plays background music as a started service: onCreate looks up the configured BGM media entry
 * through the Toddler singleton and builds a MediaPlayer for it, and each start request rewinds,
 * sets the volume, applies looping and plays only while voice is on. The obj and mediaPlayer
 * fields carry state from onCreate to onStart. onDestroy stops and releases the player.
 */
package kr.co.allero.toddler;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;

public class BGMService extends Service {

	private Medias.Obj obj;
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		String tag = Static.getTag(getClass().getName(), "onCreate");
		Log.d(tag, "onCreate");

		try {
			Toddler toddler = Toddler.getInstance();

			// The config's bgm entry supplies a resource key and a target. Any failure here,
			// including the cast to Medias.Obj, lands in the catch and leaves both fields null.
			obj = (Medias.Obj) Toddler.getResource(toddler.getConfig().getBgm()
					.getResource(),
					toddler.getConfig().getBgm().getTarget());

			mediaPlayer = MediaPlayer.create(this, obj
					.getResourceId(getApplicationContext().getResources()));
		} catch (Exception e) {
			Log.d(Static.getTag(getClass().getName(), "onCreate"), "Exception");
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		try {
			String tag = Static.getTag(getClass().getName(), "onStart");
			Log.d(tag, "onStart");
			// Rewinds on every start request, so a repeated start plays from the beginning. The
			// volume is 0.2 of full on both channels.
			mediaPlayer.seekTo(0);
			mediaPlayer.setVolume(0.2f, 0.2f);

			if (obj.isLoop()) {
				mediaPlayer.setLooping(true);
			}

			// With voice off, the player stays prepared but silent. Looping set above applies once
			// it does start.
			if (Toddler.getInstance().isVoice()) {
				mediaPlayer.start();
			}

		} catch (Exception e) {
			Log.d(Static.getTag(getClass().getName(), "onStart"), "Exception");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		String tag = Static.getTag(getClass().getName(), "onDestroy");
		Log.d(tag, "onDestroy");

		// Stops and releases the player; the next start creates the service and its player anew.
		if (null!=mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (null!=mediaPlayer) {
			mediaPlayer.release();
		}
	}
}
