/*
 * Loads images as BitmapDrawables from app files, streams or URLs, and applies resource images to
 * views according to an Images.Obj item type. drawableImage first sizes the ImageView through
 * DisplayUtil.imageParams, then decodes each resource with Static.IN_SAMPLE_SIZE and scales it to
 * exactly the params' width and height, so the params must be set before decoding. Depending on
 * the type, the result is a plain background, a pressed/focused selector, a looping frame
 * animation or a small translate animation. Lookup and decode failures in drawableLayout and
 * drawableImage are caught per branch and passed to Log.e rather than rethrown.
 */
package kr.co.allero.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Static;

public class DrawableUtil {

	/**
	 * Starts an AnimationDrawable. drawableImage posts it to the view, so start() runs on the UI
	 * thread after the current call returns, when the drawable is already the view's background.
	 */
	static class Starter implements Runnable {
		private AnimationDrawable animation;

		public Starter(AnimationDrawable animation) {
			this.animation = animation;
		}

		@Override
		public void run() {
			animation.start();
		}
	}

	public static BitmapDrawable getResBitmapDrawableImage(Context _context, String url) throws IOException {
		BitmapDrawable retDrawable = null;
		try {
			// openFileInput reads by name from the app's private files directory. A missing file
			// raises FileNotFoundException, which is printed and rethrown to the caller.
			InputStream is = _context.openFileInput(url);
			retDrawable = inputStreamBitmapImage(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return retDrawable;
	}

	public static BitmapDrawable inputStreamBitmapImage(InputStream is) {
		// Drawable.createFromStream picks the drawable type from the data and returns null for
		// undecodable input; the cast assumes a bitmap. The stream is not closed here, so the
		// caller keeps ownership of it.
		return (BitmapDrawable) BitmapDrawable.createFromStream(is, "src");
	}

	public static BitmapDrawable loadBitmapImageFromUrl(String url) throws RuntimeException, Exception {
		BitmapDrawable adBitmap = null;
		InputStream img_in = null;
		try {
			// Opens the network connection on the calling thread. A bad address or an IOException
			// while opening is wrapped in a RuntimeException.
			img_in = new URL(url).openStream();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Decoding also reads the response on the calling thread, and the stream is closed only
		// after decoding returns.
		adBitmap = (BitmapDrawable) BitmapDrawable.createFromStream(img_in, "src");
		img_in.close();
		return adBitmap;
	}

	public static void drawableLayout(Resources resources, Images.Obj obj, Drawable drawable, ViewGroup layout) {

		// The background is cleared first, so any item type other than DRAWABLE_TYPE_BG, or a
		// failed lookup, leaves the layout with none.
		layout.setBackgroundDrawable(null);
		if (obj.getItemType() == Static.DRAWABLE_TYPE_BG) {
			BitmapFactory.Options options = null;

			try {
				int artId = obj.getResourceId(resources);
				if (artId > 0) {
					options = new BitmapFactory.Options();
					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels. Unlike drawableImage, the bitmap is not scaled to a target size; the
					// background stretches it to the layout's bounds.
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeResource(resources, artId, options);

					Drawable imageLayoutLayer = new BitmapDrawable(bitmap);

					layout.setBackgroundDrawable(imageLayoutLayer);

				} else {
					// Resource ids of zero or less count as missing. The thrown exception only
					// carries the object name to the log call below.
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableLayout]" , e.getMessage());
			}
		}
	}

	/**
	 * 
	 * DESC : drawable에 설정된 Img를 가져와서 해상도에 따라 크기 및 여백 조정하여 세팅
	 * 
	 * @Method Name : drawableImage
	 * @param resources
	 * @param obj
	 * @param drawable
	 * @param img
	 * @param layout
	 */
	public static void drawableImage(Resources resources, Images.Obj obj, Drawable drawable, ImageView img, Object layout) {
		
		Animation animation = null;
		StateListDrawable states = null;

		// Clearing first means an unknown item type or any failure below leaves the view blank
		// instead of showing a stale image.
		img.setBackgroundDrawable(null);

		// 해상도에 맞춰 레이아웃 사이즈 조정
		ViewGroup.LayoutParams param = DisplayUtil.imageParams(resources, obj, img, layout);
		// These params fix the target size. Every bitmap below is scaled to param.width by
		// param.height, and a zero or negative size makes createScaledBitmap throw, which the
		// branch's catch handles.
		img.setLayoutParams(param);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder subsamples before scaling. With a sample size of 2, a 400 x 300 resource
		// decodes as 200 x 150 and is then stretched to the params' size.
		options.inSampleSize = Static.IN_SAMPLE_SIZE;

		// 마지막에 디코딩한 원본 비트맵 (끝에서 recycle)
		Bitmap bitmap = null;
		
		if (obj.getItemType() == Static.DRAWABLE_TYPE_IMG) {
			try {
				int artId = obj.getResourceId(resources);

				if (artId > 0) {

					// decodeResource returns null for data it cannot decode; createScaledBitmap
					// then throws, and control lands in the catch below.
					bitmap = BitmapFactory.decodeResource(resources, artId, options);
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

					Drawable drawableBitmap = new BitmapDrawable(resized);

					img.setBackgroundDrawable(drawableBitmap);
				} else {
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}

		} else if (obj.getItemType() == Static.DRAWABLE_TYPE_BG) {
			try {
				int artId = obj.getResourceId(resources);

				if (artId > 0) {

					bitmap = BitmapFactory.decodeResource(resources, obj.getResourceId(resources), options);
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

					Drawable drawableBitmap = new BitmapDrawable(resized);

					img.setBackgroundDrawable(drawableBitmap);
				} else {
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}

		} else if (obj.getItemType() == Static.DRAWABLE_TYPE_SELECTOR) {
			// Entry 0 is the normal image. Entry 1, used only when getItemCount is above 1, serves
			// both the pressed and the focused states.
			states = new StateListDrawable();
			try {
				int artId = obj.getResourceId(resources, 0);

				if (artId > 0) {

					bitmap = BitmapFactory.decodeResource(resources, artId, options);
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

					Drawable drawableBitmap = new BitmapDrawable(resized);

					// StateListDrawable uses the first entry that matches. This entry matches only
					// when the view is neither focused nor pressed, so those states fall through
					// to the second image, or to this one again when there is no second.
					states.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_pressed },
							drawableBitmap);

					if (obj.getItemCount() > 1) {

						artId = obj.getResourceId(resources, 1);

						if (artId > 0) {

							bitmap = BitmapFactory.decodeResource(resources, artId, options);
							Bitmap resized1 = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

							Drawable pressedBitmap = new BitmapDrawable(resized1);

							// Both states share one Drawable instance, so a view that is both
							// pressed and focused shows the same image whichever entry matches.
							states.addState(new int[] { android.R.attr.state_pressed }, pressedBitmap);
							states.addState(new int[] { android.R.attr.state_focused }, pressedBitmap);

						} else {
							throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName()
									+ "]");
						}
					} else {
						states.addState(new int[] {}, drawableBitmap);
					}

					// The selector is attached only after all entries are added. An exception from
					// the second lookup skips this line and leaves no background.
					img.setBackgroundDrawable(states);

				} else {
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}

		} else if (obj.getItemType() == Static.DRAWABLE_TYPE_FRAME) {
			AnimationDrawable animationDrawable = new AnimationDrawable();
			try {
				// Each item becomes one 500 ms frame, so four items loop every two seconds. A
				// single missing item throws before the background is set, so no partial animation
				// is shown.
				for (int i = 0; i < obj.getItemCount(); i++) {
					int artId = obj.getResourceId(resources, i);
					if(artId > 0){
						bitmap = BitmapFactory.decodeResource(resources, artId, options);
						Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);
						BitmapDrawable temp = new BitmapDrawable(resized);
						animationDrawable.addFrame(temp, 500);
					} else {
						throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
					}
				}
				// The animation loops until stopped. The post below defers start() so that it runs
				// once the view carries this background.
				animationDrawable.setOneShot(false);
				img.setBackgroundDrawable(animationDrawable);
				img.post(new Starter(animationDrawable));
			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}
		} else if (obj.getItemType() == Static.DRAWABLE_TYPE_MOTION_H) {
			img.setAnimation(null);
			try {
				int artId = obj.getResourceId(resources);
				if (artId > 0) {
					// Moves the image from 0 to 2 px on the x axis every 200 ms, and repeats
					// indefinitely.
					animation = new TranslateAnimation(0, 2, 0, 0);
					animation.setDuration(200);
					animation.setRepeatCount(Animation.INFINITE);
					// The translate values are absolute pixels, so the sizes given to initialize
					// do not change the distance. A view animation shifts only the drawn content,
					// not the view's layout bounds.
					animation.initialize(10, 10, 10, 10);

					bitmap = BitmapFactory.decodeResource(resources, artId, options);
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

					Drawable drawableBitmap = new BitmapDrawable(resized);

					img.startAnimation(animation);
					img.setBackgroundDrawable(drawableBitmap);
				} else {
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}
		} else if (obj.getItemType() == Static.DRAWABLE_TYPE_MOTION_V) {
			img.setAnimation(null);
			try {
				int artId = obj.getResourceId(resources);
				if (artId > 0) {
					// Moves the image from 0 to 2 px on the y axis every 200 ms and repeats
					// without end, the vertical counterpart of the branch above.
					animation = new TranslateAnimation(0, 0, 0, 2);
					animation.setDuration(200);
					animation.setRepeatCount(Animation.INFINITE);
					animation.initialize(10, 10, 10, 10);

					bitmap = BitmapFactory.decodeResource(resources, obj.getResourceId(resources), options);
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, param.width, param.height, true);

					Drawable drawableBitmap = new BitmapDrawable(resized);

					img.startAnimation(animation);
					img.setBackgroundDrawable(drawableBitmap);
				} else {
					throw new Exception("Resource Not Found Exception " + "[Object Name : " + obj.getName() + "]");
				}

			} catch (Exception e) {
				Log.e("[DrawableUtil][drawableImage]" , e.getMessage());
			}
		} 
		// Only the last source bitmap decoded is recycled. Earlier sources from types 2 and 4 are
		// not. A source already at the target size is the scaled bitmap itself, still shown.
		if (bitmap != null && (bitmap.getWidth() != param.width || bitmap.getHeight() != param.height)) {
			bitmap.recycle();
		}
	}

}
