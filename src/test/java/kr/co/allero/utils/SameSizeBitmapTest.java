/*
 * Finds configured sizes that the app's pixel conversion and screen restraint map exactly onto a
 * real bitmap's dimensions. It then lets DrawableUtil or BannerLayout load that bitmap into a
 * view's background. The check is that the bitmap in the background is not recycled afterwards.
 * The banner case first writes a PNG to app-private storage and puts a parsed banner bean into the
 * Toddler singleton, and only then builds the layout.
 */
package kr.co.allero.utils;

import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import kr.co.allero.toddler.AppTest;
import kr.co.allero.toddler.R;
import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Toddler;
import kr.co.allero.utils.common.XmlParser;
import kr.co.allero.utils.layout.BannerLayout;

/**
 * With real bitmaps, scaling a picture to the size it already has gives the same bitmap back, and
 * the view that shows it must keep it drawable.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SameSizeBitmapTest extends AppTest {

	/** The configured size that the screen scaling turns into the given pixels. */
	private static int configuredFor(int pixels, IntUnaryOperator scaling) {
		// Counts up from 1 until the scaling hits the target exactly, so the target must be
		// reachable. A scaling that doubles would reach 48 from 24, but it would never reach an
		// odd target.
		int size = 1;
		while (scaling.applyAsInt(size) != pixels) {
			size++;
		}
		return size;
	}

	private static boolean recycled(View view) {
		// The cast assumes the view's background is a BitmapDrawable.
		return ((BitmapDrawable) view.getBackground()).getBitmap().isRecycled();
	}

	@Test
	public void anImageAlreadyAtItsSizeStaysDrawable() {
		Resources res = app.getResources();
		Bitmap plus = BitmapFactory.decodeResource(res, drawable("plus"));
		Images.Obj obj = Images.getInstance().newObj();
		obj.setSrc("plus");
		obj.setWidth(configuredFor(plus.getWidth(), w -> DisplayUtil.restraintWidth(res, DisplayUtil.convertToPix(res, w))));
		obj.setHeight(configuredFor(plus.getHeight(), h -> DisplayUtil.restraintHeight(res, DisplayUtil.convertToPix(res, h))));
		ImageView view = new ImageView(app);
		DrawableUtil.drawableImage(res, obj, null, view, RelativeLayout.class);
		assertFalse(recycled(view));
	}

	@Test
	public void aDownloadedBannerAlreadyAtItsSizeStaysDrawable() throws Exception {
		Resources res = app.getResources();
		// The stored bitmap is made at exactly the pixel size that the SIZE_NM of 300;90 below
		// turns into.
		Bitmap stored = Bitmap.createBitmap(DisplayUtil.restraintWidth(res, DisplayUtil.convertToPix(res, 300)),
				DisplayUtil.restraintHeight(res, DisplayUtil.convertToPix(res, 90)), Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = app.openFileOutput("banner_0.png", 0)) {
			stored.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Turning off the default banners makes the layout use the parsed bean. Its OPEN_TIME of
		// 1;1;1;1 keeps the item visible in every slot of the day.
		Toddler.getInstance().setDefaultBanner(false);
		Toddler.getInstance().setBannerUrlDataBean(XmlParser.urlBannerLoadXmlData(new ByteArrayInputStream(
				"<BANNER><ITEMS><SIZE_NM>300;90</SIZE_NM><OPEN_TIME>1;1;1;1</OPEN_TIME></ITEMS></BANNER>"
						.getBytes(StandardCharsets.UTF_8)), null));
		BannerLayout banner = new BannerLayout(app);
		assertFalse(recycled(((ViewFlipper) banner.findViewById(R.id.viewFlipper)).getChildAt(0)));
	}
}
