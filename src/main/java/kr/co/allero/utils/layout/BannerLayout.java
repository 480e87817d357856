/*
 * Builds a self-sizing banner panel from the banner settings of the Toddler singleton. It inflates
 * banner_layout into itself, sizes and places itself, and sets the sliding drawer's handle image
 * and content background. It then fills a ViewFlipper with banner images, taken either from
 * configured resources or from locally stored PNG files listed in a BannerUrlDataBean. All setup
 * runs once from the constructor and ends by starting the flipper and opening the drawer. Each
 * banner view carries an ObjectBanner tag, which onClick reads to open its URL in a browsable view
 * intent.
 */
package kr.co.allero.utils.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.util.Calendar;

import kr.co.allero.toddler.R;
import kr.co.allero.utils.DisplayUtil;
import kr.co.allero.utils.DrawableUtil;
import kr.co.allero.utils.Util;
import kr.co.allero.utils.common.BannerUrlDataBean;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.ObjectBanner;
import kr.co.allero.utils.common.ObjectTag;
import kr.co.allero.utils.common.Static;
import kr.co.allero.utils.common.Toddler;

public class BannerLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance, and it is passed to each DrawableUtil call below.
	 */
	private static Drawable commonDrawable;

	private Context _context;

	/**
	 * Reused for the handle, the content background and each default banner, so it ends up holding
	 * the last image loaded.
	 */
	private Images.Obj objImg;

	private Toddler toddler;

	public BannerLayout(Context context) {
		// Passes null attributes so that both constructors reach initLayout.
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		// Must run after _context is assigned, because initLayout reads it throughout.
		initLayout();
	}

	private void initLayout() {
		Resources resources = _context.getApplicationContext().getResources();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.banner_layout, this, true);

		toddler = Toddler.getInstance();

		// A freshly constructed view usually has no layout params yet, so wrap_content params are
		// created as a fallback before every dimension is overwritten.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Each configured size goes through convertToPix and is then clamped: horizontal values
		// use restraintWidth and vertical values use restraintHeight.
		params.width = DisplayUtil.restraintWidth(resources, DisplayUtil.convertToPix(resources, toddler.getBanner()
				.getWidth()));
		params.height = DisplayUtil.restraintHeight(resources, DisplayUtil.convertToPix(resources, toddler.getBanner()
				.getHeight()));
		params.topMargin = DisplayUtil.restraintHeight(resources, DisplayUtil.convertToPix(resources, toddler
				.getBanner().getMarginTop()));
		params.leftMargin = DisplayUtil.restraintWidth(resources, DisplayUtil.convertToPix(resources, toddler
				.getBanner().getMarginLeft()));
		params.bottomMargin = DisplayUtil.restraintHeight(resources, DisplayUtil.convertToPix(resources, toddler
				.getBanner().getMarginBottom()));
		params.rightMargin = DisplayUtil.restraintWidth(resources, DisplayUtil.convertToPix(resources, toddler
				.getBanner().getMarginRight()));
		setLayoutParams(params);

		SlidingDrawer slidingDrawer = findViewById(R.id.slidingDrawer);
		LinearLayout slidingHandle = findViewById(R.id.slidingHandle);
		ViewFlipper viewFlipper = findViewById(R.id.viewFlipper);

		ImageView handleImage = new ImageView(_context);
		ObjectTag objTag = toddler.getBanner().getHandler();
		// Looks the image up by its resource and target pair and casts the result to Images.Obj.
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableImage(resources, objImg, commonDrawable, handleImage, LinearLayout.class);
		slidingHandle.addView(handleImage);

		LinearLayout slidingContent = findViewById(R.id.slidingContent);
		objTag = toddler.getBanner().getContentbg();
		objImg = (Images.Obj) Toddler.getResource(objTag.getResource(), objTag.getTarget());
		DrawableUtil.drawableLayout(resources, objImg, commonDrawable, slidingContent);

		// Banners come either from the configured list or from the downloaded URL data set.
		if (Toddler.getInstance().isDefaultBanner()) {
			for (int i = 0; i < toddler.getBanner().getBanners().size(); i++) {
				ImageView banner = new ImageView(_context);
				ObjectBanner objBanner = toddler.getBanner().getBanners().get(i);
				objImg = (Images.Obj) Toddler.getResource(objBanner.getResource(), objBanner.getTarget());
				DrawableUtil.drawableImage(resources, objImg, commonDrawable, banner, FrameLayout.class);
				// The id is the current time in milliseconds narrowed to int.
				banner.setId((int) Calendar.getInstance().getTimeInMillis());
				// onClick reads this tag to find the URL.
				banner.setTag(objBanner);
				viewFlipper.addView(banner);
				banner.setOnClickListener(this);
			}
		} else {
			BannerUrlDataBean bannerUrlDataBean = Toddler.getInstance().getBannerUrlDataBean();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A value above 1 makes BitmapFactory decode a subsampled, smaller bitmap.
			options.inSampleSize = Static.IN_SAMPLE_SIZE;
			for (int i = 0; i < bannerUrlDataBean.getBannerItems().size(); i++) {
				BannerUrlDataBean.BannerItem bannerItem = bannerUrlDataBean.getBannerItems().get(i);
				// Only items whose open time passes Util.isViewTime get a view. The file index
				// still follows i, so item 2 reads banner_2.png even when item 1 was skipped.
				if (Util.isViewTime(bannerItem.getOpen_time())) {
					ImageView banner = new ImageView(_context);
					ObjectBanner objBanner = new ObjectBanner();
					// Only the URL is set, and it is the only field onClick uses.
					objBanner.setUrl(bannerItem.getOpen_url());
					// A malformed size string, a missing file or a failed decode all land in the
					// catch, and the banner is still added without a background.
					try {
						// size_nm holds "width;height"
						int bWidth = DisplayUtil.restraintWidth(getResources(), DisplayUtil.convertToPix(getResources(),
								Integer.parseInt(bannerItem.getSize_nm().split(";")[0])));
						int bHeight = DisplayUtil.restraintHeight(getResources(), DisplayUtil.convertToPix(
								getResources(), Integer.parseInt(bannerItem.getSize_nm().split(";")[1])));
						// For example, a size_nm of "320;50" gives a width of 320 and a height of
						// 50 before pixel conversion and clamping.
						params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
						if (params == null) {
							params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
						}
						params.width = bWidth;
						params.height = bHeight;
						banner.setLayoutParams(params);

						// Reads from the app's private file storage.
						InputStream bIn = _context.openFileInput("banner_" + i + ".png");
						Bitmap bBitmap = BitmapFactory.decodeStream(bIn, null, options);
						bIn.close();
						// Scaled to the exact pixel size given to the view's layout params, so the
						// background fills the banner. A file already at that size is scaled to
						// itself, which the background keeps.
						Bitmap resized = Bitmap.createScaledBitmap(bBitmap, bWidth, bHeight, true);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(resized);
						banner.setBackgroundDrawable(bitmapDrawable);
						if (resized != bBitmap) {
							bBitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					banner.setId((int) Calendar.getInstance().getTimeInMillis());
					banner.setTag(objBanner);
					viewFlipper.addView(banner);
					banner.setOnClickListener(this);
				}
			}
		}
		// Animations are set before flipping starts, so the first transition already uses them.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(_context, R.anim.push_up_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(_context, R.anim.push_up_out));
		viewFlipper.startFlipping();
		// The drawer is opened so the banners are visible immediately.
		slidingDrawer.open();
	}

	@Override
	public void onClick(View v) {
		ObjectBanner objBanner = (ObjectBanner) v.getTag();
		// Opens the browser only when Util.isEmptyHttp reports the URL as not empty.
		if (!Util.isEmptyHttp(objBanner.getUrl())) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The browsable category limits matches to activities that accept links opened from a
			// browser.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(objBanner.getUrl()));
			_context.startActivity(intent);
		}
	}
}
