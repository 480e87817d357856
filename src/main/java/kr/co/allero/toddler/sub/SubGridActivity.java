/*
 * Shows a grid of icons, one for each card in the shared Toddler content, under a header that
 * closes the screen when tapped. Tapping an icon vibrates, opens SubCardActivity with the position
 * as "INDEX", and finishes this screen. Back from the card screen therefore does not return here.
 * Each icon whose resource is found bobs with an endless small animation. The music service is
 * stopped in onPause and started again only in onRestart, never on first creation.
 */
package kr.co.allero.toddler.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.allero.toddler.BGMService;
import kr.co.allero.toddler.R;
import kr.co.allero.utils.DisplayUtil;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Toddler;

public class SubGridActivity extends Activity {
	/**
	 * Static variable
	 */
	private static Drawable commonDrawable;
	/**
	 * Global variable
	 */
	private Context _context;
	private Resources resources;
	
	private Toddler toddler;
	/**
	 * A scratch field that the setters and the adapter overwrite with the last image looked up.
	 */
	private Images.Obj objImg;
	
	private LinearLayout subGridLayout, gridHeaderLayout;
	private ImageView titleImageView;
	private GridView gridView;
	
	private Intent bgmService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_grid);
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
		initActivity();
	}
	
	private void initActivity() {
		toddler = Toddler.getInstance();
		
		subGridLayout = findViewById(R.id.subGridLayout);
		gridHeaderLayout = findViewById(R.id.gridHeaderLayout);
		titleImageView = new ImageView(_context);
		gridView = findViewById(R.id.gridView);
		
		setBackground();
		setHeader();
		setGrid();
	}
	
	private void setBackground() {
		/**
		 * 배경 설정
		 */
		ObjectTag objTag = toddler.getContents().getGridConfig().getBackground();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, subGridLayout);
	}
	
	private void setHeader() {
		/**
		 * 헤더 설정 
		 */
		ObjectTag objTag = toddler.getContents().getGridConfig().getHeader();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		// The header background is drawn on gridHeaderLayout, and the title image is added inside
		// it, so a tap on the title also closes the screen.
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, gridHeaderLayout);
		gridHeaderLayout.addView(titleImageView);
		gridHeaderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// objTag is reused for the title image that goes inside the header.
		objTag = toddler.getContents().getGridConfig().getTitle();
		objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableImage(resources, objImg, commonDrawable, titleImageView, LinearLayout.class);
	}
	
	private void setGrid() {
		gridView.setAdapter(new ImageAdapter(this));
		// Turns off the default click sound, which leaves the vibration as the only tap feedback.
		gridView.setSoundEffectsEnabled(false);		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Vibrator mVibe = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
				mVibe.vibrate(100);
				Intent intent = new Intent(_context, SubCardActivity.class);
				// The position is passed as the card index that SubCardActivity uses to look up
				// the same card list.
				intent.putExtra("INDEX", position);
				startActivity(intent);
				// Finishes this screen, so the grid is not left behind the card screen.
				finish();
			}
		});
	}
	
	public class  ImageAdapter  extends BaseAdapter {
		private Context mContext;
		/**
		 * Replaced on every getView call. Each view keeps the animation that was started on it.
		 */
		private Animation animation;
 
		public ImageAdapter(Context c) {
			mContext = c;
		}
 
		public int getCount() {
			// Uses the same card list that the card screen indexes, so grid positions match card
			// indexes.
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
			
			if (convertView == null) {
				imageView = new ImageView(mContext);
				
		        // The tile is a square of 76 converted to pixels and then passed through
		        // restraintWidth, the same size the card screen's slider uses.
		        imageView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.restraintWidth(mContext.getApplicationContext().getResources(), DisplayUtil.convertToPix(mContext.getApplicationContext().getResources(), 76)), DisplayUtil.restraintWidth(mContext.getApplicationContext().getResources(), DisplayUtil.convertToPix(mContext.getApplicationContext().getResources(), 76))));
		        imageView.setAdjustViewBounds(false);
		        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        imageView.setPadding(8, 8, 8, 8);
		        imageView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				imageView = (ImageView) convertView;
			}
	        
			ObjectTag objTag = toddler.getContents().getCards().get(position).getIcon();
			objImg = (Images.Obj)Toddler.getResource(objTag.getResource(), objTag.getTarget());
			int resId = objImg.getResourceId(mContext.getApplicationContext().getResources());
			
			try {
				// A resource id of 0 or less means the icon was not found. The view is then
				// returned without an image or animation, also when it is reused, and the object
				// name is logged.
				if (resId > 0) {
					imageView.setImageResource( resId );

					// Moves the icon from 0 to 4 pixels down on the y axis and leaves x unchanged.
					animation = new TranslateAnimation(0, 0, 0, 4);
					// Even positions take 200 ms and odd ones take 400 ms, so position 3 bobs at
					// half the speed of position 2.
					animation.setDuration(position%2 == 0 ? 200 : 400);
					// Repeats without end. Each cycle restarts from the top position.
					animation.setRepeatCount(Animation.INFINITE);
					animation.initialize(10, 10, 10, 10);
					imageView.startAnimation(animation);
				} else {
					imageView.setImageDrawable(null);
					imageView.clearAnimation();
					throw new Exception("Resource Not Found Exception [Object Name : "+objTag.getName()+"]");
				}
			} catch ( Exception e ) {
				// Only logs the error, so a missing icon never stops the grid from drawing.
				Log.e("[DrawableUtil][drawableLayout]", e.getMessage());
			}

			return imageView;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only when the screen returns from being stopped, so music does not start on first
		// creation.
		startService(bgmService);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops music whenever the grid leaves the foreground, and that includes when it opens the
		// card screen.
		stopService(bgmService);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
