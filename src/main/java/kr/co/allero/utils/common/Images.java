package kr.co.allero.utils.common;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import kr.co.allero.utils.ResourceUtil;

/**
 * Shared registry of image entries keyed by name, reached through getInstance().
 */
public class Images {
	private Map<String, Obj> imagesMap;
	private static Images images;
	
	public void setMap(Obj imageObj) {
		if (imagesMap == null) {
			imagesMap = new HashMap<String, Obj>();
		}
		// A later Obj with the same name replaces the earlier one.
		imagesMap.put(imageObj.name, imageObj);
	}
	
	/**
	 * Returns null both when no map exists yet and when the key is absent.
	 */
	public Obj getObj(String key) {
		return (imagesMap == null) ? null : imagesMap.get(key);
	}
	
	public Obj newObj() {
		return new Obj();
	}
	
	public static synchronized Images getInstance() {
		if (images == null) {
			images = new Images();
		}
		return images;
	}
	
	/**
	 * Drops only the shared reference, so the next getInstance() starts empty.
	 */
	public void clear() {
		images = null;
	}
	
	public class Obj {
		private String name;
		private String src;
		private int itemType;
		private int itemCount;
		private int width;
		private int height;
		private int marginTop;
		private int marginRight;
		private int marginBottom;
		private int marginLeft;
		private int resId;

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public int getItemType() {
			return itemType;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		public int getItemCount() {
			return itemCount;
		}

		public void setItemCount(int itemCount) {
			this.itemCount = itemCount;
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
		
		public int getResourceId(Resources resources) {
			// Resolved from src once and then cached, as Medias does. 0 is looked up again.
			if (resId == 0) {
				resId = ResourceUtil.getDrawableId(resources, src);
			}
			return resId;
		}
		
		/**
		 * The state or frame with this index of a multi-image object: index 0 is src + "_01",
		 * index 1 is src + "_02", and so on.
		 */
		public int getResourceId(Resources resources, int index) {
			return ResourceUtil.getDrawableId(resources, src + (index < 9 ? "_0" : "_") + (index + 1));
		}
	}
}
