/*
 * Converts design-time pixel values into on-screen sizes and builds image layout params from them.
 * Each value from an Images.Obj first goes through convertToPix, which takes two thirds of it and
 * multiplies by the display density. It then goes through restraintWidth or restraintHeight, which
 * stretch it by how the screen's size in dp compares with Static.F_WIDTH or Static.F_HEIGHT.
 * imageParams picks the LayoutParams subclass for the parent layout, and the matching builder
 * writes width, height and all four margins into it.
 */
package kr.co.allero.utils;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.allero.utils.common.Images;
import kr.co.allero.utils.common.Static;

public class DisplayUtil {

	/**
	 * 
	 * DESC : 해상도에 따른 조절된 값을 리턴한다.
	 * 
	 * @Method Name : convertToPix
	 * @param resources
	 * @param pix
	 * @return
	 */
	public static int convertToPix(Resources resources, int pix) {
		// Takes two thirds of the input, scales it by density and rounds to the nearest pixel. For
		// pix 100 at density 2.0, convertToDip gives 66, 66 * 2.0 + 0.5 = 132.5, and the cast
		// yields 132.
		float retDip = convertToDip(pix);
		float scale = resources.getDisplayMetrics().density;
		return (int) (retDip * scale + 0.5f);
	}

	/**
	 * 
	 * DESC : 값을 2/3 로 환산한다. (정수 나눗셈)
	 * 
	 * @Method Name : convertToDip
	 * @param pix
	 * @return
	 */
	public static float convertToDip(int pix) {
		// The multiplication and division are int arithmetic, so the fraction is lost before the
		// value widens to float: 100 gives 66.0, not 66.67, and 1 gives 0.0. Very large inputs
		// overflow in pix * 2 before the division.
		return (pix * 2) / 3;
	}

	// 기기 가로 사이즈 대비 재조정
	public static int restraintWidth(Resources resources, int converted) {
		// px to density
		float scale = resources.getDisplayMetrics().density;

		// Raw pixels are divided below by the reference width converted to pixels, so width_scale
		// is the screen's width in dp over Static.F_WIDTH. Example: a 1080 px wide screen at
		// density 3.0 is 360 dp; if that is 1.125 times the reference, an input of 132 becomes
		// 148.5 and is truncated to 148.
		float width = resources.getDisplayMetrics().widthPixels;

		// 기준 폭 320dp 대비 비율
		float width_scale = width / (Static.F_WIDTH * scale);

		// The cast truncates toward zero rather than rounding. widthPixels follows the current
		// orientation, so the result changes when the device rotates.
		return (int) (converted * width_scale);
	}

	// 기기 세로 사이즈 대비 재조정
	public static int restraintHeight(Resources resources, int converted) {
		// px to density
		float scale = resources.getDisplayMetrics().density;

		// Uses the same scheme as restraintWidth on the vertical axis: the screen's height in dp
		// over Static.F_HEIGHT. A screen taller than the reference enlarges values and a shorter
		// one shrinks them.
		float height = resources.getDisplayMetrics().heightPixels;

		// 기준 높이 533.3dp 대비 비율
		float height_scale = height / (Static.F_HEIGHT * scale);

		return (int) (converted * height_scale);
	}

	/**
	 * layout must be a Class object such as LinearLayout.class, because it is compared with
	 * equals. A view instance never matches and falls to the RelativeLayout branch, as does any
	 * class other than LinearLayout and FrameLayout. A null layout throws NullPointerException.
	 */
	public static ViewGroup.LayoutParams imageParams(Resources resources, Images.Obj obj, ImageView img, Object layout) {
		ViewGroup.LayoutParams params = null;
		if (layout.equals(LinearLayout.class)) {
			params = imageLinearLayoutParams(resources, obj, img);
		} else if (layout.equals(FrameLayout.class)) {
			params = imageFrameLayoutParams(resources, obj, img);
		} else {
			params = imageRelativeLayoutParams(resources, obj, img);
		}
		return params;
	}

	/**
	 * DESC : 해상도에 따른 이미지 사이즈 및 여백 세팅
	 * 
	 * @Method Name : imageFrameLayoutParams
	 * @param resources
	 * @param obj
	 * @param img
	 * @return
	 */
	public static FrameLayout.LayoutParams imageFrameLayoutParams(Resources resources, Images.Obj obj, ImageView img) {
		// Casts whatever params img already has, so img must have FrameLayout params or none yet;
		// any other LayoutParams type throws ClassCastException. Existing params are changed in
		// place and returned, keeping other fields such as gravity.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = (DisplayUtil.convertToPix(resources, obj.getWidth()));
		int height = (DisplayUtil.convertToPix(resources, obj.getHeight()));
		int topMargin = (DisplayUtil.convertToPix(resources, obj.getMarginTop()));
		int leftMargin = (DisplayUtil.convertToPix(resources, obj.getMarginLeft()));
		int bottomMargin = (DisplayUtil.convertToPix(resources, obj.getMarginBottom()));
		int rightMargin = (DisplayUtil.convertToPix(resources, obj.getMarginRight()));

		// Width and the left/right margins follow the screen width ratio, while height and the
		// top/bottom margins follow the height ratio. The image's aspect ratio therefore shifts
		// when the two ratios differ.
		width = DisplayUtil.restraintWidth(resources, width);
		height = DisplayUtil.restraintHeight(resources, height);

		topMargin = DisplayUtil.restraintHeight(resources, topMargin);
		leftMargin = DisplayUtil.restraintWidth(resources, leftMargin);
		bottomMargin = DisplayUtil.restraintHeight(resources, bottomMargin);
		rightMargin = DisplayUtil.restraintWidth(resources, rightMargin);

		params.width = width;
		params.height = height;
		params.topMargin = topMargin;
		params.leftMargin = leftMargin;
		params.bottomMargin = bottomMargin;
		params.rightMargin = rightMargin;

		return params;
	}

	/**
	 * DESC : 해상도에 따른 이미지 사이즈 및 여백 세팅
	 * 
	 * @Method Name : imageLinearLayoutParams
	 * @param resources
	 * @param obj
	 * @param img
	 * @return
	 */
	public static LinearLayout.LayoutParams imageLinearLayoutParams(Resources resources, Images.Obj obj, ImageView img) {
		// Follows the same steps as imageFrameLayoutParams for a LinearLayout parent. Any weight
		// or gravity already on the params is kept, since only size and margins are overwritten.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = (DisplayUtil.convertToPix(resources, obj.getWidth()));
		int height = (DisplayUtil.convertToPix(resources, obj.getHeight()));
		int topMargin = (DisplayUtil.convertToPix(resources, obj.getMarginTop()));
		int leftMargin = (DisplayUtil.convertToPix(resources, obj.getMarginLeft()));
		int bottomMargin = (DisplayUtil.convertToPix(resources, obj.getMarginBottom()));
		int rightMargin = (DisplayUtil.convertToPix(resources, obj.getMarginRight()));

		width = DisplayUtil.restraintWidth(resources, width);
		height = DisplayUtil.restraintHeight(resources, height);

		topMargin = DisplayUtil.restraintHeight(resources, topMargin);
		leftMargin = DisplayUtil.restraintWidth(resources, leftMargin);
		bottomMargin = DisplayUtil.restraintHeight(resources, bottomMargin);
		rightMargin = DisplayUtil.restraintWidth(resources, rightMargin);

		params.width = width;
		params.height = height;
		params.topMargin = topMargin;
		params.leftMargin = leftMargin;
		params.bottomMargin = bottomMargin;
		params.rightMargin = rightMargin;

		return params;
	}

	/**
	 * DESC : 해상도에 따른 이미지 사이즈 및 여백 세팅
	 * 
	 * @Method Name : imageRelativeLayoutParams
	 * @param resources
	 * @param obj
	 * @param img
	 * @return
	 */
	public static RelativeLayout.LayoutParams imageRelativeLayoutParams(Resources resources, Images.Obj obj,
			ImageView img) {
		// In the RelativeLayout variant, existing placement rules survive because only size and
		// margins are replaced. imageParams also uses this builder for any layout it does not
		// recognise, and the cast fails there if img's params are of another type.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = (DisplayUtil.convertToPix(resources, obj.getWidth()));
		int height = (DisplayUtil.convertToPix(resources, obj.getHeight()));
		int topMargin = (DisplayUtil.convertToPix(resources, obj.getMarginTop()));
		int leftMargin = (DisplayUtil.convertToPix(resources, obj.getMarginLeft()));
		int bottomMargin = (DisplayUtil.convertToPix(resources, obj.getMarginBottom()));
		int rightMargin = (DisplayUtil.convertToPix(resources, obj.getMarginRight()));

		width = DisplayUtil.restraintWidth(resources, width);
		height = DisplayUtil.restraintHeight(resources, height);

		topMargin = DisplayUtil.restraintHeight(resources, topMargin);
		leftMargin = DisplayUtil.restraintWidth(resources, leftMargin);
		bottomMargin = DisplayUtil.restraintHeight(resources, bottomMargin);
		rightMargin = DisplayUtil.restraintWidth(resources, rightMargin);

		params.width = width;
		params.height = height;
		params.topMargin = topMargin;
		params.leftMargin = leftMargin;
		params.bottomMargin = bottomMargin;
		params.rightMargin = rightMargin;

		return params;
	}

}
