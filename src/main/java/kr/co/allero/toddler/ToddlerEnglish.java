/*
 * Splash activity. It fades in an intro image and, after about 3 seconds, runs three XML loaders
 * on the main thread, each setting its own flag. A background thread polls those flags every 500
 * ms. Once all three are set, it opens MainActivity and finishes this activity. The banner
 * download service is started 500 ms after creation, so the download runs alongside the loading.
 */
package kr.co.allero.toddler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import kr.co.allero.toddler.main.MainActivity;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.XmlParser;

public class ToddlerEnglish extends Activity {
	private Context _context;
	private ImageView intro;
	private Animation animation;
	private Intent bannerDownloadService;
	
	/**
	 * Each flag is set when its loader returns. The polling thread moves on only when all three
	 * are true.
	 */
	private boolean isLoadingMedia = false;
	private boolean isLoadingImage = false;
	private boolean isLoadingToddler = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toddler);
		
		_context = this; 
		
		intro = findViewById(R.id.intro);
		animation = AnimationUtils.loadAnimation(_context, R.anim.fade_in);
		intro.startAnimation(animation);
		
		bannerDownloadService = new Intent(_context,
				BannerDownloadService.class);
		
		initActivity();
	}
	
	private void initActivity() {
		Handler handler = new Handler();
		// All three loaders run on the main thread in the order posted, so the splash lasts at
		// least about 3 seconds.
		handler.postDelayed(loadMedias, 3000);
		handler.postDelayed(loadImages, 3000);
		handler.postDelayed(loadToddler, 3000);
		
		// 로딩이 끝날 때까지 기다린 뒤 메인 화면으로 이동
		new Thread() {
			public void run() {
				try {
					// Each pass sleeps 500 ms and then checks the flags. interrupt() sets the
					// interrupted status, which the loop condition tests to exit. An
					// InterruptedException from sleep also ends the loop.
					for (int i = 1; !interrupted(); i++) {
						Log.w(Static.getTag(_context.getClass().getName(), "initActivity"), "Thread Sleep 500ms, Count "+(i-1));
						Thread.sleep(500);
						if(isLoadingMedia && isLoadingImage && isLoadingToddler) {
							interrupt();
						}
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} finally {
					Log.w(Static.getTag(_context.getClass().getName(), "initActivity"), "startActivity");
					// Runs in finally, so MainActivity opens whether the loop ended by the check
					// or by an exception.
					startActivity(new Intent(_context, MainActivity.class));
					finish();
				}
			}
		}.start();
		
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startService(bannerDownloadService);
			}
		}, 500);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private final Runnable loadMedias = new Runnable() {
		@Override
		public void run() {
			XmlParser.loadMedias(_context, null);
			isLoadingMedia = true;
		}
	};
	
	private final Runnable loadImages = new Runnable() {
		@Override
		public void run() {
			XmlParser.loadImages(_context, null);
			isLoadingImage = true;
		}
	};
	
	private final Runnable loadToddler = new Runnable() {
		@Override
		public void run() {
			XmlParser.loadToddler(_context, null);
			isLoadingToddler = true;
		}
	};
}
