/*
 * Holds one banner set's settings (title, free size, rotate code, rotation delay, version) and its
 * list of banner items, each with file type, image URL, size name, target, open URL and open time.
 * BannerItem is an inner, non-static class, so its instances need an enclosing BannerUrlDataBean,
 * and newBannerItem supplies one. The item list is passed in whole through setBannerItems.
 */
package kr.co.allero.utils.common;

import java.util.List;

public class BannerUrlDataBean {
	private String title;
	private String freesize;
	private String rotate_cd;
	private int rotate_delay;
	private int version;
	private List<BannerItem> bannerItems;
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFreesize() {
		return freesize;
	}

	public void setFreesize(String freesize) {
		this.freesize = freesize;
	}

	public String getRotate_cd() {
		return rotate_cd;
	}

	public void setRotate_cd(String rotate_cd) {
		this.rotate_cd = rotate_cd;
	}

	public int getRotate_delay() {
		return rotate_delay;
	}

	public void setRotate_delay(int rotate_delay) {
		this.rotate_delay = rotate_delay;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * The returned item is not added to bannerItems: the caller must put it into a list and pass
	 * that list to setBannerItems. Code outside this class would otherwise need the bean.new
	 * BannerItem() form.
	 */
	public BannerItem newBannerItem() {
		return new BannerItem();
	}

	public void clear() {
	}

	/**
	 * Returns exactly the list given to setBannerItems, or null if none was set. Unlike the other
	 * getters in this package, it does not create the list on demand.
	 */
	public List<BannerItem> getBannerItems() {
		return bannerItems;
	}

	public void setBannerItems(List<BannerItem> bannerItems) {
		this.bannerItems = bannerItems;
	}


	public class BannerItem {
		private String file_type;
		private String image_url;
		private String size_nm;
		private String target;
		private String open_url;
		private String open_time;
		
		
		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}
		public String getOpen_time() {
			return open_time;
		}
		public void setSize_nm(String size_nm) {
			this.size_nm = size_nm;
		}
		public String getSize_nm() {
			return size_nm;
		}
		public void setOpen_url(String open_url) {
			this.open_url = open_url;
		}
		public String getOpen_url() {
			return open_url;
		}
		public void setTarget(String target) {
			this.target = target;
		}
		public String getTarget() {
			return target;
		}
		public void setFile_type(String file_type) {
			this.file_type = file_type;
		}
		public String getFile_type() {
			return file_type;
		}
		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}
		public String getImage_url() {
			return image_url;
		}
		
		
	}
}
