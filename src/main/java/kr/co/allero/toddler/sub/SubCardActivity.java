/*
 * Shows one card from the shared Toddler content, chosen by the "INDEX" extra, together with a
 * background, a home button that closes the screen, an icon slider of every card, an optional
 * banner, a picture area and the card view. Picking a slider icon calls changeIndex, which redraws
 * the background, the card and the picture for that card. The card view reports the chosen slot
 * back through a callback into CARD_INDEX, which the picture steps read. Tapping the picture
 * starts a chain of results that ends with a PNG saved in app-private storage and attached to a
 * card panel. The music service runs between onResume and onPause.
 */
package kr.co.allero.toddler.sub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.allero.toddler.BGMService;
import kr.co.allero.toddler.R;
import kr.co.allero.toddler.dialog.PlusPictureDialog;
import kr.co.allero.toddler.layout.CardLayout;
import kr.co.allero.toddler.layout.PictureLayout;
import kr.co.allero.utils.DisplayUtil;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Card;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;
import kr.co.allero.utils.layout.BannerLayout;

public class SubCardActivity extends Activity {
	/**
	 * Static variable
	 */
	private static Drawable commonDrawable;
	/**
	 * Global variable
	 */
	private int INDEX, CARD_INDEX;
	private Context _context;
	private Resources resources;
	
	private Toddler toddler;
	/**
	 * The card at INDEX in the shared content. It is replaced whenever changeIndex runs.
	 */
	private Card card;
	/**
	 * A scratch field that every setter and the slider adapter overwrite, so it holds only the
	 * last image that was looked up.
	 */
	private Images.Obj objImg;
	
	private RelativeLayout subCardLayout;
	private Gallery subIconSlider;
	private ImageView subHome;
	private PictureLayout pictureLayout;
	private CardLayout cardLayout;

	
	/**
	 * A single intent reused for every start and stop of the music service, so all of these calls
	 * address the same service.
	 */
	private Intent bgmService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_card);
		/**
		 * System Initialize
		 */
		_context = this;
		resources = getApplication().getResources();
		
		/**
		 * [ Service ] BGM Service
		 */
		bgmService = new Intent(_context, BGMService.class);
		
		/**
		 * Component Initialize
		 */
		INDEX = getIntent().getIntExtra("INDEX", 0);
		if (savedInstanceState != null) {
			newPicName = savedInstanceState.getString("newPicName");
		}
		// Runs after newPicName is restored, so the views are built with the picture name already
		// in place.
		initActivity();
		
		/**
		 * [ Service ] Start BGM Service
		 */
		startService(bgmService);
	}
	
	private void initActivity() {
		toddler = Toddler.getInstance();
		card = toddler.getContents().getCards().get(INDEX);
		
		subCardLayout = findViewById(R.id.subCardLayout);
		subIconSlider = findViewById(R.id.subIconSlider);
		// Built in code instead of taken from the layout. setHeader adds it to subCardLayout.
		subHome = new ImageView(_context);
		// Added to subCardLayout by setPicture.
		pictureLayout = new PictureLayout(_context);
		cardLayout = findViewById(R.id.cardLayout);
		
		// setBackground needs card, which is set just above. Header, banner and picture views are
		// then added to subCardLayout in that order, so each later view draws on top of earlier
		// ones where they overlap.
		setBackground();
		setHeader();
		setFooter();
		setBanner();
		setPicture();
		setCard();
	}
	
	/**
	 * Only the parts tied to the card are redrawn. The header and slider come from the shared card
	 * config and stay as they are. CARD_INDEX is not reset here, so changePic uses the slot the
	 * card view last reported.
	 */
	private void changeIndex(int _index) {
		INDEX = _index;
		card = toddler.getContents().getCards().get(INDEX);
		
		setBackground();
		setCard(INDEX);
		pictureLayout.changePic(INDEX, CARD_INDEX);
	}
	
	/**
	 * Reads the background of the current card, which is why changeIndex calls this again.
	 */
	private void setBackground() {
		/**
		 * 배경 설정
		 */
		ObjectTag objTag = card.getBackground();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, subCardLayout);
	}
	
	/**
	 * The home image comes from the shared card config, not from the card, so it is set once.
	 */
	private void setHeader() {
		/**
		 * 헤더 설정 
		 */
		ObjectTag objTag = toddler.getContents().getCardConfig().getHome();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableImage(resources, objImg, commonDrawable, subHome, RelativeLayout.class);
		subCardLayout.addView(subHome);
		subHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setFooter() {
		/**
		 * 푸터 설정 
		 */
		ObjectTag objTag = toddler.getContents().getCardConfig().getSlider();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, subIconSlider);
		

		subIconSlider.setAdapter(new ImageAdapter(_context) );
		// Starts the slider on the card that opened the screen.
		subIconSlider.setSelection(INDEX);
		subIconSlider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A slider position is an index into the card list, because the adapter counts and
				// draws that list directly.
				changeIndex(position);
			}
		});
	}
	
	private void setBanner() {
		Toddler.Banner banner = toddler.getBanner();
		
		// The banner view is added only when the banner is marked for use. Otherwise nothing is
		// added.
		if (banner.isUse()) {
			BannerLayout bannerLayout = new BannerLayout(_context);
			subCardLayout.addView(bannerLayout);
		}
	}
	
	private void setPicture() {
		subCardLayout.addView(pictureLayout);
		pictureLayout.setOnPicClick(new PictureLayout.PicClickCallback() {
			// ACTIVITY_DIALOG starts the chain handled in onActivityResult.
			public void picClickCallback() {
				/**
				 * Dialog
				 */
				startActivityForResult(new Intent(_context, PlusPictureDialog.class), Static.ACTIVITY_DIALOG);
			}
		});
		
		// On the first call CARD_INDEX is still its default of 0, because setCard runs after
		// setPicture in initActivity.
		pictureLayout.changePic(INDEX, CARD_INDEX);
	}
	
	private void setCard() {
		setCard(INDEX);
	}
	
	/**
	 * Draws the card at _index. The callback keeps the card view's current slot in CARD_INDEX for
	 * changeIndex and onActivityResult.
	 */
	private void setCard(int _index) {
		cardLayout.drawCard(_index, new CardLayout.CardIndexChangeCallback() {
			@Override
			public void cardIndexChangeCallback(int index) {
				CARD_INDEX = index;
			}
			
		});
	}
	
	/**
	 * Picture Layout
	 */
	private String newPicName;
	/**
	 * Reused for each outgoing request in the picture chain.
	 */
	private Intent picIntent;
	/**
	 * Request codes form a chain: the picture dialog, then the camera or a gallery pick, then the
	 * crop (ACTIVITY_EDIT), after which the bitmap is saved. Only RESULT_OK is handled; any other
	 * result just goes on to super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Static.ACTIVITY_DIALOG) {
				int tempCardIndex = card.isOnepicture() ? 0 : CARD_INDEX;
				// One-picture cards always use slot 0. The index digits are joined without a
				// separator: content "abc", INDEX 3 and slot 1 give "abc_31.png". The name is kept
				// in a field, and in the saved state, because the crop result arrives in a later
				// call, possibly to a recreated screen.
				newPicName = String.valueOf(toddler.getContents().getContentName()) + "_" + INDEX + tempCardIndex + ".png";
				
				// A missing "choice" extra counts as CHOICE_CANCEL, which only restarts the music.
				switch (data.getIntExtra("choice", Static.CHOICE_CANCEL)) {
					case Static.CHOICE_CAMERA : 
						picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to this path. ACTIVITY_CAMERA reads the
						// same path, so the two must match.
						picIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/tmp")));
						// If no app handles image capture, the exception is only printed and the
						// chain stops here.
						try {
							startActivityForResult(picIntent, Static.ACTIVITY_CAMERA);
						} catch ( ActivityNotFoundException anfe ) {
							anfe.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
					case Static.CHOICE_GALLERY : 
						// Lets any app that returns image content be picked. Its result Uri is
						// then passed to the crop step.
						picIntent = new Intent(Intent.ACTION_GET_CONTENT);
						picIntent.setType("image/*");
						startActivityForResult(picIntent, Static.ACTIVITY_GALLERY);
					break;
					case Static.CHOICE_RESET : 
						// Clears the picture for the current card and the slot last reported by
						// the card view.
						pictureLayout.removePic(INDEX, CARD_INDEX);
						startService(bgmService);
					break;
					case Static.CHOICE_CANCEL :
						startService(bgmService);
					break;
					default :
					break;
				}
			} else if (requestCode == Static.ACTIVITY_CAMERA) {
				/**
				 * 카메라에서 찍은 사진을 미디어 저장소에 등록하고 URI를 얻음
				 */
				File tmpFile = new File("/sdcard/tmp");
				// If insertImage throws, uri stays null and is still set as the crop data below.
				Uri uri = null;
				try {
					// Copies the temporary capture into the media store and parses the content URI
					// string it returns. The temporary file is deleted only after this succeeds.
					uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), tmpFile.getAbsolutePath(), null, null));
					tmpFile.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			    
				/**
				 * 잘라내기 요청
				 */
			    picIntent = new Intent("com.android.camera.action.CROP");
		         // Crops to a 1:1 square of 96 by 96 pixels. return-data makes the result come
		         // back as a bitmap in the "data" extra read under ACTIVITY_EDIT.
		         picIntent.putExtra("noFaceDetection", false);
		         picIntent.putExtra("crop", "true");
		         picIntent.putExtra("aspectX", 1);
				 picIntent.putExtra("aspectY", 1); 
				 picIntent.putExtra("outputX", 96);
				 picIntent.putExtra("outputY", 96);
				 picIntent.putExtra("return-data", true);
				 picIntent.setData(uri);
				 
				 startActivityForResult(picIntent, Static.ACTIVITY_EDIT);
			} else if (requestCode == Static.ACTIVITY_GALLERY) {
				// Crops the Uri returned by the picker to the same 96 by 96 square as the camera
				// path.
				picIntent = new Intent("com.android.camera.action.CROP");
				picIntent.setType("image/*");
				picIntent.putExtra("crop", "true");
				picIntent.putExtra("aspectX", 1);
				picIntent.putExtra("aspectY", 1); 
				picIntent.putExtra("outputX", 96);
				picIntent.putExtra("outputY", 96);
				picIntent.putExtra("return-data", true);
				picIntent.setData(data.getData());
				
				startActivityForResult(picIntent, Static.ACTIVITY_EDIT);
			} else if (requestCode == Static.ACTIVITY_EDIT) {
				// The cropped bitmap arrives in the "data" extra because return-data was true.
				Bitmap photoImg = data.getExtras().getParcelable("data");
				FileOutputStream outStream;
				try {
					// openFileOutput writes to the app's private files directory and replaces any
					// file with the same name. Picking again for the same card and slot therefore
					// overwrites the earlier picture.
					outStream = openFileOutput(newPicName,  MODE_PRIVATE );
					// PNG is lossless, so the quality value of 85 has no effect.
					photoImg.compress(Bitmap.CompressFormat.PNG,  85,  outStream);
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 

				// Uses the same slot rule as the file name, so the panel and the file agree.
				int panelIndex = card.isOnepicture() ? 0 : CARD_INDEX;
				card.getPanels().get(panelIndex).setPic(newPicName);
				// Redraws the picture area so the new file shows.
				pictureLayout.createPic(INDEX, CARD_INDEX);
			}
		}
		
		// Reached for every request and result code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Feeds the slider one icon per card, with position used as the card index.
	 */
	public class  ImageAdapter  extends BaseAdapter {
		private Context mContext;
 
		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
			a.recycle();
		}
 
		public int getCount() {
			// Read from the shared content on each call, so the count follows the current size of
			// the card list.
			return toddler.getContents().getCards().size();
		}
 
		public Object getItem(int position) {
			return position;
		}
 
		public long getItemId(int position) {
			return position;
		}
 
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			
			// Builds a view only when none is recycled. 76 is converted to pixels, passed through
			// restraintWidth, and used for both width and height, so the tile is square.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				
		        imageView.setLayoutParams(new Gallery.LayoutParams(DisplayUtil.restraintWidth(mContext.getApplicationContext().getResources(), DisplayUtil.convertToPix(mContext.getApplicationContext().getResources(), 76)), DisplayUtil.restraintWidth(mContext.getApplicationContext().getResources(), DisplayUtil.convertToPix(mContext.getApplicationContext().getResources(), 76))));
		        imageView.setAdjustViewBounds(false);
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}
	        
			ObjectTag objTag = toddler.getContents().getCards().get(position).getIcon();
			// Overwrites the activity's objImg field.
			objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
			imageView.setImageResource( objImg.getResourceId(mContext.getApplicationContext().getResources()) );
			return imageView;
		}
	}
 

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a crop that finishes after the screen is recreated still knows
		// its file name.
		outState.putString("newPicName", newPicName);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startService(bgmService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks for a garbage collection, which the runtime may skip.
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Music stops whenever this screen leaves the foreground, and that includes while the
		// picture dialog, camera, picker or crop screens are open.
		stopService(bgmService);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
