package kr.co.allero.utils;

import android.content.res.Resources;

/**
 * Every lookup uses a fixed package name. getIdentifier returns 0 when nothing matches, which is
 * why callers test for ids greater than 0.
 */
public class ResourceUtil {

	// can use /raw/[filename] to open/get InputStream
	public static int getRawId(Resources resources, String name) {
		return getResourceId(resources, name, "raw", "kr.co.allero.toddler");
	}

	// can use /drawable/[filename] to open/get image resource
	public static int getDrawableId(Resources resources, String name) {
		return getResourceId(resources, name, "drawable", "kr.co.allero.toddler");
	}

	// can use /anim/[filename] to Animation
	public static int getAnimId(Resources resources, String name) {
		return getResourceId(resources, name, "anim", "kr.co.allero.toddler");
	}

	public static int getArrayId(Resources resources, String name) {
		return getResourceId(resources, name, "array", "kr.co.allero.toddler");
	}

	public static int getAttrId(Resources resources, String name) {
		return getResourceId(resources, name, "attr", "kr.co.allero.toddler");
	}

	// can use /layout/[filename] to openLayout
	public static int getLayoutId(Resources resources, String name) {
		return getResourceId(resources, name, "layout", "kr.co.allero.toddler");
	}
	
	public static int getAssetsId(Resources resources, String name) {
		return getResourceId(resources, name, "assets", "kr.co.allero.toddler");
	}
	
	public static int getStringId(Resources resources, String name) {
		return getResourceId(resources, name, "string", "kr.co.allero.toddler");
	}
	
	public static int getStyleId(Resources resources, String name) {
		return getResourceId(resources, name, "style", "kr.co.allero.toddler");
	}
	
	/**
	 * The name must have no extension or type prefix, for example "icon" rather than "icon.png".
	 */
	public static int getResourceId(Resources resources, String name, String type, String packageName) {
		return resources.getIdentifier(name, type, packageName);
	}

}
