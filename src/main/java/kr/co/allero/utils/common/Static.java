/*
 * Holds app-wide constants: the package name, a log tag, two screen size pairs, and int codes for
 * drawable types, activities, choices and markets. It also holds the banner XML file name and a
 * helper that builds log tags. Within each code group the values start at 0 and differ from each
 * other.
 */
package kr.co.allero.utils.common;

public class Static {
	/** PACKAGE */
	public static final String PACKAGE = "kr.co.allero.toddler";
	
	/** TAG */
	public static final String TAG = "TODDLER";
	
	/** WIDTH, HEIGHT, F_WIDTH, F_HEIGHT */
	public static final float F_WIDTH  = 320.0f;
	/**
	 * The float sizes are two thirds of WIDTH and HEIGHT: 480 * 2/3 = 320 and 800 * 2/3 = 533.33,
	 * kept here as 533.3.
	 */
	public static final float F_HEIGHT = 533.3f;
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	
	/** DRAWABLE_TYPE */
	public static final int DRAWABLE_TYPE_IMG = 0;
	public static final int DRAWABLE_TYPE_BG = 1;
	public static final int DRAWABLE_TYPE_SELECTOR = 2;
	public static final int DRAWABLE_TYPE_ROTE = 3;
	public static final int DRAWABLE_TYPE_FRAME = 4;
	public static final int DRAWABLE_TYPE_MOTION_H = 5;
	public static final int DRAWABLE_TYPE_MOTION_V = 6;
	
	/** ACTIVITY */
	public static final int ACTIVITY_DIALOG = 0;
	public static final int ACTIVITY_CAMERA = 1;
	public static final int ACTIVITY_GALLERY = 2;
	public static final int ACTIVITY_EDIT = 3;
	public static final int ACTIVITY_CAMERA_CAPTURE = 4;
	
	/** BITMAP TRANSFORM */
	public static final int IN_SAMPLE_SIZE = 1;
	
	/** CHOICE */
	public static final int CHOICE_CAMERA = 0;
	public static final int CHOICE_GALLERY = 1;
	public static final int CHOICE_RESET = 2;
	public static final int CHOICE_CANCEL = 3;
	
	/** BANNER URL */
	public static final String BANNER_URL_XML_FILENAME = "banner_data.xml";
	
	
	/**
	 * Example: getTag("Main", "onCreate") returns "[TODDLER:Main][onCreate]".
	 */
	public static String getTag(String className, String methodName) {
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(TAG).append(":").append(className).append("]");
		sb.append("[").append(methodName).append("]");
		
		return sb.toString();
	}
	
	
	/**
	 * Toddler.market starts as MARKET_GOOGLE until setMarket changes it.
	 */
	public static final int MARKET_GOOGLE = 0;
	public static final int MARKET_TSTORE = 1;
	public static final int MARKET_OZSTORE = 2;
}
