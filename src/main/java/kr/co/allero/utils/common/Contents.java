/*
 * Holds a content's name, a grid config (header, title and background tags), a card config (home,
 * slider, picframe and plus tags) and its list of Card objects. Each getter creates its object or
 * list on the first call and returns the same one afterwards. Nested values are therefore filled
 * by chaining getters down to the ObjectTag setters, for example
 * getGridConfig().getHeader().setName(...). GridConfig and CardConfig instances come only from
 * these getters.
 */
package kr.co.allero.utils.common;

import java.util.ArrayList;
import java.util.List;

public class Contents {
	private String contentName;
	private GridConfig gridConfig;
	private CardConfig cardConfig;
	private List<Card> cards;
	
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public GridConfig getGridConfig() {
		if (gridConfig == null) {
			gridConfig = new GridConfig();
		}
		return gridConfig;
	}
	
	public CardConfig getCardConfig() {
		if (cardConfig == null) {
			cardConfig = new CardConfig();
		}
		return cardConfig;
	}
	
	/**
	 * The list returned is the stored one, so cards added to it become part of this Contents.
	 */
	public List<Card> getCards() {
		if (cards == null) {
			cards = new ArrayList<Card>();
		}
		return cards;
	}

	public class GridConfig {
		private ObjectTag header;
		private ObjectTag title;
		private ObjectTag background;
		
		public ObjectTag getHeader() {
			if (header == null) {
				header = new ObjectTag();
			}
			return header;
		}
		
		public ObjectTag getTitle() {
			if (title == null) {
				title = new ObjectTag();
			}
			return title;
		}
		
		public ObjectTag getBackground() {
			if (background == null) {
				background = new ObjectTag();
			}
			return background;
		}
	}
	
	public class CardConfig {
		private ObjectTag home;
		private ObjectTag slider;
		private ObjectTag picframe;
		private ObjectTag plus;
		
		public ObjectTag getHome() {
			if (home == null) {
				home = new ObjectTag();
			}
			return home;
		}

		public ObjectTag getSlider() {
			if (slider == null) {
				slider = new ObjectTag();
			}
			return slider;
		}
		
		public ObjectTag getPicframe() {
			if (picframe == null) {
				picframe = new ObjectTag();
			}
			return picframe;
		}	
		
		public ObjectTag getPlus() {
			if (plus == null) {
				plus = new ObjectTag();
			}
			return plus;
		}
	}
}
