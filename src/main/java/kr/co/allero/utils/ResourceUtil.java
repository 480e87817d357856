/*
 * Looks up resource identifiers by name for the package in Static.PACKAGE, with one helper per
 * resource type, all delegating to getResourceId. Names are bare entry names without a file
 * extension. Each helper returns 0 when no resource of that type and name exists, so callers must
 * check the result before using it.
 */
package kr.co.allero.utils;

import android.content.res.Resources;

import kr.co.allero.utils.common.Static;

public class ResourceUtil {

	// can use /raw/[filename] to open/get InputStream
	public static int getRawId(Resources resources, String name) {
		return getResourceId(resources, name, "raw", Static.PACKAGE);
	}

	// can use /drawable/[filename] to open/get image resource
	public static int getDrawableId(Resources resources, String name) {
		return getResourceId(resources, name, "drawable", Static.PACKAGE);
	}

	// can use /anim/[filename] to Animation
	public static int getAnimId(Resources resources, String name) {
		return getResourceId(resources, name, "anim", Static.PACKAGE);
	}

	public static int getArrayId(Resources resources, String name) {
		return getResourceId(resources, name, "array", Static.PACKAGE);
	}

	public static int getAttrId(Resources resources, String name) {
		return getResourceId(resources, name, "attr", Static.PACKAGE);
	}

	// can use /layout/[filename] to openLayout
	public static int getLayoutId(Resources resources, String name) {
		return getResourceId(resources, name, "layout", Static.PACKAGE);
	}
	
	public static int getAssetsId(Resources resources, String name) {
		return getResourceId(resources, name, "assets", Static.PACKAGE);
	}
	
	public static int getStringId(Resources resources, String name) {
		return getResourceId(resources, name, "string", Static.PACKAGE);
	}
	
	public static int getStyleId(Resources resources, String name) {
		return getResourceId(resources, name, "style", Static.PACKAGE);
	}
	
	public static int getResourceId(Resources resources, String name, String type, String packageName) {
		// Resources.getIdentifier searches by name, type and package at run time. packageName must
		// be the package the resources were built under, or nothing is found and 0 comes back.
		return resources.getIdentifier(name, type, packageName);
	}

}
