/*
 * Builds the home screen: a background, one image button per entry in the shared Toddler menu
 * list, a help button and a sound on/off button, all drawn from cached image and media objects and
 * placed in menuLayout. onCreate creates the SoundPool and the BGMService intent before
 * initActivity runs, because the setters load click sounds into the pool and the voice button
 * starts and stops the service. Tapping a menu vibrates, plays its sound and opens SubGridActivity
 * when XmlParser.loadContents accepts the menu name; isNextIntent then keeps onPause from stopping
 * the music. Unless the cancel button stored today's date, creation offers an install dialog when
 * the bundle package is missing, and Back opens an exit dialog that unloads sounds, clears shared
 * caches and finishes.
 */
package kr.co.allero.toddler.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kr.co.allero.toddler.BGMService;
import kr.co.allero.toddler.R;
import kr.co.allero.toddler.sub.SubGridActivity;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Medias;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;
import kr.co.allero.utils.common.XmlParser;

public class MainActivity extends Activity implements View.OnClickListener {

	/* Defaults */
	private Context _context;
	/**
	 * Created in initActivity rather than taken from the layout, then added to menuLayout by
	 * setHelpdesk and setVoice.
	 */
	private ImageView helpdesk;
	private ImageView voice;

	/* Common Drawable */
	private static Drawable commonDrawable;
	/**
	 * Scratch holders reused by every setter and click handler; each use overwrites the previous
	 * value.
	 */
	private Images.Obj objImg;
	private Medias.Obj objMedia;
	/**
	 * Kept apart from objMedia because the help click needs this entry's loop count each time it
	 * replays the sound.
	 */
	private Medias.Obj objHelpMedia;
	private Resources resources;

	/* Toddler Resource */
	private Toddler toddler;

	/* LinearLayout, RelativeLayout */
	private LinearLayout mainLayout;
	private RelativeLayout menuLayout;
	private ImageView[] menugroup;
	private Intent bgmService;

	/* Mp3 Player */
	private SoundPool soundpool;
	private int[] menuSoundIds;
	/**
	 * Stays 0 when the help entry has no buzzer; the help click plays it only when greater than 0.
	 */
	private int helpSoundId;

	/* Start other application Intent */
	private Intent intent;
	private PackageManager pm;
	/**
	 * Set just before SubGridActivity starts and cleared in onStart and onResume; onPause stops
	 * the music only while it is false, so music keeps playing across that transition.
	 */
	private boolean isNextIntent = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		_context = this;
		resources = this.getApplication().getResources();

		/* Mp3 Resource */
		soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The pool and this intent must exist before initActivity, since the setters load sounds
		// into the pool and the voice button uses the intent.
		bgmService = new Intent(this._context, BGMService.class);

		initActivity();
	}

	private void initActivity() {
		toddler = Toddler.getInstance();
		mainLayout = findViewById(R.id.mainLayout);
		menuLayout = findViewById(R.id.menuLayout);

		// menugroup and menuSoundIds are parallel arrays indexed by the order of the menu list.
		int menuCount = toddler.getMenuGroup().size();
		// Sized from the menu list so setMenuGroup fills one slot per entry.
		menuSoundIds = new int[menuCount];
		menugroup = new ImageView[menuCount];
		helpdesk = new ImageView(_context);
		voice = new ImageView(_context);

		// Order matters: menu views are added to menuLayout before the help and voice views, so
		// they come first among its children.
		setBackground();
		setMenuGroup();
		setHelpdesk();
		setVoice();
		
		pm = this.getPackageManager();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		// Formatted to day precision, so this compares equal to the stored date only within the
		// same calendar day.
		String currentTime = dateformat.format(c.getTime());
		SharedPreferences pref = getSharedPreferences("TODDLERBUNDLE", Context.MODE_PRIVATE);
		pref.getBoolean("DIALOG_BUNDLE_NOTIFY", true);
		// The empty default never matches a formatted date, so before the first cancel the install
		// check always runs.
		String dialogNotifyDate = pref.getString("DIALOG_BUNDLE_NOTIFY_DATE", "");
		
		/* TelephonyManager로 마켓정보를 가져온다. */
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String networkOperatorName = telephonyManager.getNetworkOperatorName();
		// The market is set only for these two operator names; any other name leaves the value
		// Toddler already holds.
		if (networkOperatorName.equals(getString(R.string.sk_telecom))) {
			/* SKT */
			Toddler.getInstance().setMarket(Static.MARKET_TSTORE);
		} else if (networkOperatorName.equals(getString(R.string.lg_u_plus))) {
			/* LG */
			Toddler.getInstance().setMarket(Static.MARKET_OZSTORE);
		} 
		
		// The cancel button writes this same formatted date, so a cancel today skips the check
		// until the date changes.
		if (!currentTime.equals(dialogNotifyDate)) {
			boolean booPackage = false;
			// Scans every installed package; the flag turns true only on a match with the bundle
			// package name, and only a missing bundle shows the dialog.
			List<ApplicationInfo> listInfo = pm.getInstalledApplications(0);
			for (ApplicationInfo info : listInfo) {
				String strPackageName = info.packageName;
				if (strPackageName.equals(getString(R.string.package_toddler_bundle))) {
					booPackage = true;
				}
			}
			if (!booPackage) {
				onAlertDialogDialog().show();
			}
		}
	}

	private void setBackground() {
		ObjectTag objTag = toddler.getConfig().getBackground();
		// getResource looks the object up by resource name and target; the cast expects the target
		// to hold images.
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, mainLayout);
	}

	private void setMenuGroup() {
		int m = 0;
		for (ObjectTag objTag : toddler.getMenuGroup()) {

			// Each view joins menuLayout before its drawable is applied with RelativeLayout
			// params.
			menugroup[m] = new ImageView(_context);
			menuLayout.addView(menugroup[m]);

			objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
			DrawableUtil.drawableImage(resources, objImg, commonDrawable, menugroup[m], RelativeLayout.class);

			// A null or empty buzzer leaves the system click sound on and the slot's sound id at
			// 0.
			if (objTag.getBuzzer() != null && !objTag.getBuzzer().equals("")) {
				menugroup[m].setSoundEffectsEnabled(false);
				objMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(), "Medias");
				// load() returns a non-zero sound id. Menus without a buzzer keep 0 in
				// menuSoundIds, and onClick plays only non-zero entries.
				menuSoundIds[m] = soundpool.load(_context, objMedia.getResourceId(resources), 1);
			}
			menugroup[m].setTag(objTag);
			menugroup[m].setId((int) Calendar.getInstance().getTimeInMillis());
			// Every menu shares this activity as its listener; onClick tells them apart.
			menugroup[m].setOnClickListener(this);
			m++;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		int m;

		/* Menu views created in the same millisecond share an id, so match the view itself */
		for (m = 0; m < toddler.getMenuGroup().size(); m++) {
			if (v == menugroup[m]) {
				break;
			}
		}

		// The tag set in setMenuGroup carries the buzzer name for the sound and the menu name for
		// loadContents.
		ObjectTag objTag = (ObjectTag) v.getTag();
		Vibrator buzz = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		buzz.vibrate(100);

		if (menuSoundIds[m] != 0) {
			objMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(), "Medias");
			// Plays at volume 10 on both channels, priority 0, with the media's loop count at
			// normal rate 1f.
			soundpool.play(menuSoundIds[m], 10, 10, 0, objMedia.getLoop(), 1f);
		}

		// loadContents decides from the menu name whether the sub grid opens; on false the tap
		// only vibrates and sounds.
		if (XmlParser.loadContents(_context, toddler, objTag.getName())) {
			intent = new Intent(_context, SubGridActivity.class);
		}

		if (intent != null) {
			// Set before startActivity so the onPause that follows leaves the background music
			// running.
			isNextIntent = true;
			startActivity(intent);
		}
	}

	private void setHelpdesk() {
		ObjectTag objTag = toddler.getConfig().getHelpdesk();
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableImage(resources, objImg, commonDrawable, helpdesk, RelativeLayout.class);
		menuLayout.addView(helpdesk);

		if (objTag.getBuzzer() != null && !objTag.getBuzzer().equals("")) {
			objHelpMedia = (Medias.Obj) Toddler.getResource(objTag.getBuzzer(), "Medias");
			helpSoundId = soundpool.load(_context, objHelpMedia.getResourceId(resources), 1);
		}

		helpdesk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// helpSoundId is above 0 only when setHelpdesk loaded a buzzer.
				if (helpSoundId > 0) {
					soundpool.play(helpSoundId, 10, 10, 0, objHelpMedia.getLoop(), 1f);
				}
				Toast.makeText(MainActivity.this,R.string.guide_msg, Toast.LENGTH_SHORT).show();

				Handler handler = new Handler();
				// After 3000 ms GuideActivityHandler opens the guide URI, giving the toast time to
				// show first.
				handler.postDelayed(new GuideActivityHandler(), 3000);
			}
		});
	}

	/* 음성 출력 여부 (Mp3 Player와 연관되므로, 메뉴 다음에 위치하도록 한다.) */
	private void setVoice() {
		ObjectTag objTag = toddler.getConfig().getVoice();
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableImage(resources, objImg, commonDrawable, voice, RelativeLayout.class);
		menuLayout.addView(voice);

		voice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (toddler.isVoice()) {
					toddler.setVoice(false);
					// The off image is looked up under the resource name plus "_off"; turning on
					// reloads the base name.
					objImg = (Images.Obj) Toddler.getResource(objTag.getResource() + "_off", objTag.getTarget());
					DrawableUtil.drawableImage(resources, objImg, commonDrawable, voice, RelativeLayout.class);
					stopService(bgmService);
				} else {
					toddler.setVoice(true);
					objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
					DrawableUtil.drawableImage(resources, objImg, commonDrawable, voice, RelativeLayout.class);
					// Stopping before starting restarts the service when voice is switched back
					// on.
					stopService(bgmService);
					startService(bgmService);
				}
			}

		});
	}

	protected void onStart() {
		super.onStart();
		isNextIntent = false;
		// onStart and onResume both clear the flag and start music, so returning from
		// SubGridActivity resumes it.
		startService(bgmService);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNextIntent = false;
		startService(bgmService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sound ids loaded into the pool are no longer playable after release.
		soundpool.release();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isNextIntent) {
			stopService(bgmService);
		}
	}

	/* 미설치 팝업창 */
	protected AlertDialog.Builder onAlertDialogDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_dialog_title01);
		builder.setMessage(R.string.alert_dialog_message01);

		builder.setPositiveButton(R.string.alert_dialog_btn_download, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// intent is a field, so when no market constant matches it keeps whatever it held
				// before, null on first use.
				if (toddler.getMarket() == Static.MARKET_TSTORE) {
					intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClassName(getString(R.string.package_tstore), getString(R.string.package_tstore) + "." + getString(R.string.package_tstore_activity));
					intent.setAction("COLLAB_ACTION");
					// The uri extra is the bytes of a PRODUCT_VIEW path built from the product id
					// string and a trailing 0.
					intent.putExtra(getString(R.string.package_tstore_uri), ("PRODUCT_VIEW/" + getString(R.string.package_toddler_pid) + "/0").getBytes());
					intent.putExtra(getString(R.string.package_tstore_requester), getString(R.string.package_tstore_activity));
				} else	if (toddler.getMarket() == Static.MARKET_OZSTORE) {
					intent = new Intent();
					intent.setClassName(getString(R.string.package_ozstore_package), getString(R.string.package_ozstore_class));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("payload", "PID=" + getString(R.string.package_ozstore_integration_app_pid));
				} else if (toddler.getMarket() == Static.MARKET_GOOGLE) {
					// This URI opens the details page for the bundle package in the market app.
					Uri packageURI = Uri.parse("market://details?id=" + getString(R.string.package_toddler_bundle));
					intent = new Intent(Intent.ACTION_VIEW, packageURI);
				}
				
				if (intent != null) {
					try {
						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						// When no activity handles the intent, its message is shown as a long
						// toast instead of letting the exception escape.
						Toast.makeText(_context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		builder.setNegativeButton(R.string.alert_dialog_btn_cancel01, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				String currentTime = dateformat.format(c.getTime());
				SharedPreferences pref = getSharedPreferences("TODDLERBUNDLE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("DIALOG_BUNDLE_NOTIFY", false);
				// Storing today's date makes initActivity skip the install check until the
				// formatted date differs.
				editor.putString("DIALOG_BUNDLE_NOTIFY_DATE", currentTime);
				editor.commit();
			}
		});
		return builder;
	}
	
	private void removeAllResource() {
		// Unloads every menu slot and the help id, then stops music and clears the singleton
		// caches that getResource and the menu list read from.
		for (int soundId : menuSoundIds) {
			soundpool.unload(soundId);
		}
		soundpool.unload(helpSoundId);
		stopService(bgmService);

		Medias.getInstance().clear();
		Images.getInstance().clear();
		Toddler.getInstance().clear();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; only the dialog's positive button does, after
		// removeAllResource.
		onExitDialogDialog().show();
	}

	protected AlertDialog.Builder onExitDialogDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_dialog_title01);
		builder.setMessage(R.string.home_alert_dialog_exit);
		builder.setPositiveButton(R.string.alert_dialog_btn_ok01, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				removeAllResource();
				finish();
			}
		});
		builder.setNegativeButton(R.string.alert_dialog_btn_cancel03, new DialogInterface.OnClickListener() {
			// Cancel only dismisses the dialog and leaves the activity and its resources as they
			// are.
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		return builder;
	}

	// Guide Intent
	class GuideActivityHandler implements Runnable {
		public void run() {
			// The guide address comes from the mstore string resource and is opened with
			// ACTION_VIEW.
			Uri packageURI = Uri.parse(getString(R.string.mstore));
			Intent it = new Intent(Intent.ACTION_VIEW, packageURI);
			startActivity(it);
		}
	}

}
