/*
 * Holds the app's loaded layout data in one process-wide instance: dialog, banner, config,
 * contents, guide tag, menu group, banner URL bean, a voice flag and a default-banner flag. Nested
 * objects are created on first get and kept, so callers fill them through the returned objects,
 * and resetContents swaps in an empty Contents. getResource looks up a named resource in either
 * the Images or the Medias singleton. The market code lives in a static field, so every instance
 * shares it.
 */
package kr.co.allero.utils.common;

import java.util.ArrayList;
import java.util.List;

public class Toddler {
	private Dialog dialog;
	private Banner banner;
	private Config config;
	private Contents contents;
	private ObjectTag guide;
	private List<ObjectTag> menuGroup;
	private BannerUrlDataBean bannerUrlDataBean;
	/**
	 * Voice starts on, and the default banner starts shown, until their setters change them.
	 */
	private boolean isVoice = true;
	
	// 배너 표시 유무
	private boolean isDefaultBanner = true;
	private static Toddler toddler;
	
	/**
	 * Because market is static, clear() does not reset it, and a value set through setMarket
	 * carries over to the next instance.
	 */
	private static int market = Static.MARKET_GOOGLE;

	public ObjectTag getGuide() {
		if (guide == null) {
			guide = new ObjectTag();
		}
		return guide;
	}
	
	public Banner getBanner() {
		if (banner == null) {
			banner = new Banner();
		}
		return banner;
	}
	
	public Config getConfig() {
		if (config == null) {
	   		config = new Config();
		}
		return config;
	}
	
	public Dialog getDialog() {
		if (dialog == null) {
			dialog = new Dialog();
	   	}
		return dialog;
	}
	
	public List<ObjectTag> getMenuGroup() {
	 	if (menuGroup == null) {
	 		menuGroup = new ArrayList<ObjectTag>();
	 	}
	 	return menuGroup;
	}	
	
	public Contents getContents() {
		if (contents == null) {
			contents = new Contents();
		}
		return contents;
	}	
	
	/**
	 * Replaces the contents with a new, empty one; references taken earlier from getContents still
	 * point to the old object and its cards.
	 */
	public void resetContents() {
		contents = null;
		contents = new Contents();
	}
	
	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}
	public boolean isVoice() {
		return this.isVoice;
	}

	public boolean isDefaultBanner() {
		return isDefaultBanner;
	}

	public void setDefaultBanner(boolean isDefaultBanner) {
		this.isDefaultBanner = isDefaultBanner;
	}

	public void setBannerUrlDataBean(BannerUrlDataBean bannerUrlDataBean) {
		this.bannerUrlDataBean = bannerUrlDataBean;
	}
	public BannerUrlDataBean getBannerUrlDataBean() {
		return this.bannerUrlDataBean;
	}

	/**
	 * target must match "Images" or "Medias" exactly, with the same case. Any other target gives
	 * null, as does an unknown resName, and a null target throws NullPointerException. The result
	 * is typed Object, so callers must cast it to the type held by the chosen store.
	 */
	public static Object getResource(String resName, String target) {
		Object obj = null;
		
		if (target.equals("Images")) {
			obj = Images.getInstance().getObj(resName);
		} else if (target.equals("Medias")) {
			obj = Medias.getInstance().getObj(resName);
		}
		
		return obj;
	}
	
	
	public static synchronized Toddler getInstance() {
		if (toddler == null) {
			toddler = new Toddler();
		}
		return toddler;
	}
	
	/**
	 * Drops only the static reference, so the next getInstance returns a new Toddler with default
	 * flags and empty parts, but the same market value.
	 */
	public void clear() {
		toddler = null;
	}
	
	
	/**
	 * This instance method writes a static field, so the change is seen through every Toddler,
	 * including ones created after clear().
	 */
	public void setMarket(int market) {
		Toddler.market = market;
	}
	public int getMarket() {
		return Toddler.market;
	}
	
	
	public class Banner {
		private int use;
		private int width;
		private int height;
		private int marginTop;
		private int marginRight;
		private int marginBottom;
		private int marginLeft;
		
		private ObjectTag handler;
		private ObjectTag contentbg;
		private List<ObjectBanner> banners;
		
		public void setUse(int use) {
			this.use = use;
		}
		/**
		 * Only use == 1 counts as in use; 0 or any other value reads false.
		 */
		public boolean isUse() {
			return (use == 1) ? true : false;
		}
		
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		
		public int getMarginTop() {
			return marginTop;
		}
		public void setMarginTop(int marginTop) {
			this.marginTop = marginTop;
		}
		
		public int getMarginRight() {
			return marginRight;
		}
		public void setMarginRight(int marginRight) {
			this.marginRight = marginRight;
		}
		
		public int getMarginBottom() {
			return marginBottom;
		}
		public void setMarginBottom(int marginBottom) {
			this.marginBottom = marginBottom;
		}
		
		public int getMarginLeft() {
			return marginLeft;
		}
		public void setMarginLeft(int marginLeft) {
			this.marginLeft = marginLeft;
		}
		
		
		public ObjectTag getHandler() {
			if (handler == null) {
				handler = new ObjectTag();
			}
			return handler;
		}
		
		public ObjectTag getContentbg() {
			if (contentbg == null) {
				contentbg = new ObjectTag();
			}
			return contentbg;
		}
		
		/**
		 * The list is created empty on the first call; ObjectBanner entries are added to it by the
		 * caller.
		 */
		public List<ObjectBanner> getBanners() {
			if(banners == null) {
				banners = new ArrayList<ObjectBanner>();
			}
			return banners;
		}
	}	

	
	public class Config {
		private ObjectTag bgm;
		private ObjectTag voice;
		private ObjectTag background;
		private ObjectTag helpdesk;
		 
		public ObjectTag getBgm() {
			if (bgm == null) {
				bgm = new ObjectTag();
			}
			return bgm;
		}
		
		public ObjectTag getVoice() {
			if (voice == null) {
				voice = new ObjectTag();
			}
			return voice;
		}
		
		public ObjectTag getBackground() {
			if (background == null) {
				background = new ObjectTag();
			}
			return background;
		}
		
		public ObjectTag getHelpdesk() {
			if (helpdesk == null) {
				helpdesk = new ObjectTag();
			}
			return helpdesk;
		}
	}
	
	
	public class Dialog {
		private ObjectTag title;
		private List<ObjectTag> btns;
		
		public ObjectTag getTitle() {
			if (title == null) {
				title = new ObjectTag();
			}
			return title;
		}
		
	 	/**
	 	 * The button list is created empty on the first call and the same list is returned
	 	 * afterwards, so callers add their button tags to it directly.
	 	 */
	 	public List<ObjectTag> getButtons() {
			if (btns == null) {
				btns = new ArrayList<ObjectTag>();
			}
			return btns;
		}
	}
}
