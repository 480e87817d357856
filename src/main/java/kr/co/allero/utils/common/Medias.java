/*
 * Keeps media objects in one process-wide Medias instance, in a map keyed by each Obj's name. An
 * Obj is made with newObj, filled through its setters and registered with setMap.
 * Toddler.getResource and other callers then look it up with getObj, which returns null when
 * nothing is registered. Each Obj resolves its raw resource id from src once and reuses it
 * afterwards.
 */
package kr.co.allero.utils.common;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import kr.co.allero.utils.ResourceUtil;

public class Medias {
	private Map<String, Obj> mediasMap;
	private static Medias medias;
	
	
	public Map<String, Obj> getMap() {
		if(mediasMap == null) {
	    	mediasMap = new HashMap<String, Obj>();
		}
		return mediasMap;
	}
	
	/**
	 * The name must be set before registering, because it is the key; a later Obj with the same
	 * name replaces the earlier entry.
	 */
	public void setMap(Obj mediaObj) {
		if (mediasMap == null) {
	    	mediasMap = new HashMap<String, Obj>();
		}
		mediasMap.put(mediaObj.name, mediaObj);
	}
	
	/**
	 * Unlike getObj, these do not create the map, so they must only be called after setMap or
	 * getMap has created it; otherwise they throw NullPointerException.
	 */
	public void removeMap(String key) {
		mediasMap.remove(key);
	}
	public void removeMap(Obj mediaObj) {
		mediasMap.remove(mediaObj.name);
	}
	
	public Obj getObj(String key) {
		return (mediasMap == null) ? null : mediasMap.get(key);
	}
	
	
	public Obj newObj() {
		return new Obj();
	}
	
	public static synchronized Medias getInstance() {
		if (medias == null) {
			medias = new Medias();
		}
		return medias;
	}
	
	/**
	 * Drops only the static reference, so the next getInstance builds a new, empty Medias, while
	 * anyone holding the old instance keeps its map.
	 */
	public void clear() {
		medias = null;
	}
	
	public class Obj {
		private String name;
		private String src;
		private String classify;
		private String type;
		private int loop;
		private int resId;

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public String getClassify() {
			return classify;
		}

		public void setClassify(String classify) {
			this.classify = classify;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		public int getLoop() {
			return loop;
		}
		
		public void setLoop(int loop) {
			this.loop = loop;
		}
		
		// a negative loop count means infinite looping
		public boolean isLoop() {
			// Only the loop count decides the result: -1 gives true, while 0 or 3 give false.
			return (loop <= -1) ? true : false;
		}
		
		/**
		 * An id of 0 means not yet looked up, so ResourceUtil.getRawId is called with src the
		 * first time. If that lookup also returns 0, it is repeated on every call.
		 */
		public int getResourceId(Resources resources) {
			if (resId == 0) {
				resId = ResourceUtil.getRawId(resources, src);
			}
			return resId;
		}
	}
}
