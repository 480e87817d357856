/*
 * Describes one card: a name, a one-picture flag, icon, background and word tags, and a list of
 * panels. Each panel has a pic string plus picture and subword tags. Every ObjectTag and the panel
 * list are created on first get and the same object is returned afterwards, so callers fill them
 * by calling setters on what the getter returns.
 */
package kr.co.allero.utils.common;

import java.util.ArrayList;
import java.util.List;

public class Card {
	private String name;
	private int onepicture;
	private ObjectTag icon;
	private ObjectTag background;
	private ObjectTag word;
	private List<Panel> panels;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setOnepicture(int onepicture) {
		this.onepicture = onepicture;
	}
	/**
	 * onepicture is stored as an int, and only the value 1 reads as true, so 0, 2 or -1 all give
	 * false.
	 */
	public boolean isOnepicture() {
		return onepicture == 1;
	}
	
	public ObjectTag getIcon() {
		if (icon == null) {
			icon = new ObjectTag();
		}
		return icon;
	}
	
	public ObjectTag getBackground() {
		if (background == null) {
			background = new ObjectTag();
		}
		return background;
	}
	
	public ObjectTag getWord() {
		if (word == null) {
			word = new ObjectTag();
		}
		return word;
	}

	public List<Panel> getPanels() {
		if (panels == null) {
			panels = new ArrayList<Panel>();
		}
		return panels;
	}
	
	/**
	 * Panel is an inner class, so panels are made here; the new panel is not put into getPanels(),
	 * and the caller must add it.
	 */
	public Panel newPanel() {
		return new Panel();
	}	
	
	public class Panel {
		private String pic;
		private ObjectTag picture;
		private ObjectTag subword;

		public void setPic(String pic) {
			this.pic = pic;
		}
		
		public String getPic() {
			return pic;
		}
		
		public ObjectTag getPicture() {
			if (picture == null) {
				picture = new ObjectTag();
			}
			return picture;
		}	
		
		public ObjectTag getSubword() {
			if (subword == null) {
				subword = new ObjectTag();
			}
			return subword;
		}
	}
}
