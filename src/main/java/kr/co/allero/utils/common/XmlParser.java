/*
 * Loads app configuration from XML files in the Android assets into model objects, and parses a
 * banner description from a caller-supplied stream into a bean. Each loader runs the same
 * pull-parser loop: it opens the source, reads events until END_DOCUMENT, switches on the tag name
 * at START_TAG, and reads attributes through getStringVal and getIntVal. The nested loaders keep a
 * string such as IN_TAG_NAME that records which parent element is open, and END_TAG sets it back
 * to "NONE", so a child tag is only read while its parent is open. The asset loaders log
 * IOException and XmlPullParserException and return false, the banner parser returns null on any
 * exception, and all of them close their stream in finally.
 */
package kr.co.allero.utils.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Only static helpers with no fields; each call builds its own factory and parser, so calls share
 * no parser state.
 */
public class XmlParser {
	/**
	 * Fills the given Medias, or the Medias.getInstance() object when null, with one object per
	 * OBJECT element in medias.xml. It returns true unless opening or parsing throws IOException
	 * or XmlPullParserException. Objects stored before a parse error stay in medias. Other runtime
	 * exceptions are not caught, but finally still closes the stream.
	 */
	public static boolean loadMedias(Context _context, Medias _medias) {
		boolean isLoad = true;
		Medias medias = _medias;
		if (medias == null) {
			medias = Medias.getInstance();
		}

		// Declared outside the try so the finally block can close it even when parsing fails part
		// way.
		InputStream in = null;

		// The asset is opened through the application context, so the caller's own Context is used
		// only to reach it.
		try {
			in = _context.getApplicationContext().getAssets().open("medias.xml");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// The bytes are decoded as UTF-8 whatever encoding the XML declaration names.
			xpp.setInput(in, "utf-8");
			
			// A fresh parser starts on START_DOCUMENT, so the first pass through the switch only
			// logs.
			int eventType = xpp.getEventType();
			Medias.Obj obj = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					Log.d("[XmlParser] [START_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_DOCUMENT):
					Log.d("[XmlParser] [END_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.START_TAG):
					String sTag = xpp.getName();
					Log.d("[XmlParser] [START_TAG]", sTag);
					// MEDIAS, the root element, only logs; any tag other than MEDIAS or OBJECT is
					// skipped with no error.
					if (sTag.equals("MEDIAS")) {
						Log.d("[XmlParser] [MEDIAS]", xpp.getName());
					} else if (sTag.equals("OBJECT")) {
						// A new object is built per OBJECT tag from that tag's attributes alone. A
						// missing string attribute becomes null, and a missing or non-numeric loop
						// attribute becomes 0 through getIntVal.
						obj = medias.newObj();
						obj.setName(getStringVal(xpp, "name"));
						obj.setSrc(getStringVal(xpp, "src"));
						obj.setClassify(getStringVal(xpp, "classify"));
						obj.setType(getStringVal(xpp, "type"));
						obj.setLoop(getIntVal(xpp, "loop"));
						
						// Each object is handed to medias as soon as its start tag is read; the
						// matching END_TAG does nothing more with it.
						medias.setMap(obj);
					}

					break;
				case (XmlPullParser.TEXT):
					Log.d("[XmlParser] [TEXT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_TAG):
					String eTag = xpp.getName();
					Log.d("[XmlParser] [END_TAG]", eTag);

					break;
				}
				// next() advances one event and throws XmlPullParserException on malformed XML,
				// which ends the loop through the catch below.
				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log.e("[XmlParser][loadMedias]", e.toString());
			// A failed open, for example a missing asset, also lands here, so false covers both a
			// missing file and bad XML.
			isLoad = false;
		} catch (XmlPullParserException e) {
			Log.e("[XmlParser][loadMedias]", e.toString());
			isLoad = false;
		} finally {
			// A failure while closing is only logged and does not change the returned value.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("[XmlParser][loadMedias]", e.toString());
			}
		}

		return isLoad;
	}
	
	/**
	 * Same flow as loadMedias, reading images.xml into the given Images or Images.getInstance().
	 * Each OBJECT supplies a name, a source, an item type and count, a size and four margins.
	 */
	public static boolean loadImages(Context _context, Images _images) {
		boolean isLoad = true;
		Images images = _images;
		if (images == null) {
			images = Images.getInstance();
		}

		InputStream in = null;

		try {
			in = _context.getApplicationContext().getAssets().open("images.xml");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			
			int eventType = xpp.getEventType();
			Images.Obj obj = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					Log.d("[XmlParser] [START_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_DOCUMENT):
					Log.d("[XmlParser] [END_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.START_TAG):
					String sTag = xpp.getName();
					Log.d("[XmlParser] [START_TAG]", sTag);
					if (sTag.equals("IMAGES")) {
						Log.d("[XmlParser] [IMAGES]", sTag);
					} else if (sTag.equals("OBJECT")) {
						obj = images.newObj();
						obj.setName(getStringVal(xpp, "name"));
						obj.setSrc(getStringVal(xpp, "src"));
						// Each numeric attribute falls back to 0 when missing or not an integer,
						// so an OBJECT with no width gets width 0 rather than failing the load.
						obj.setItemType(getIntVal(xpp, "itemType"));
						obj.setItemCount(getIntVal(xpp, "itemCount"));
						obj.setWidth(getIntVal(xpp, "width"));
						obj.setHeight(getIntVal(xpp, "height"));
						obj.setMarginTop(getIntVal(xpp, "marginTop"));
						obj.setMarginRight(getIntVal(xpp, "marginRight"));
						obj.setMarginBottom(getIntVal(xpp, "marginBottom"));
						obj.setMarginLeft(getIntVal(xpp, "marginLeft"));
						
						// Stored at the start tag, as in loadMedias; nested content inside OBJECT
						// is never read.
						images.setMap(obj);
					}

					break;
				case (XmlPullParser.TEXT):
					Log.d("[XmlParser] [TEXT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_TAG):
					String eTag = xpp.getName();
					Log.d("[XmlParser] [END_TAG]", eTag);

					break;
				}
				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log.e("[XmlParser][loadImages]", e.toString());
			isLoad = false;
		} catch (XmlPullParserException e) {
			Log.e("[XmlParser][loadImages]", e.toString());
			isLoad = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("[XmlParser][loadImages]", e.toString());
			}
		}

		return isLoad;
	}
	
	/**
	 * Fills the given Toddler, or Toddler.getInstance() when null, from toddler.xml: banner
	 * settings and banner images, config entries, the guide, the menu list and the dialog title
	 * and buttons. Nothing here clears the banner, menu or button lists before adding to them. It
	 * returns false only on IOException or XmlPullParserException.
	 */
	public static boolean loadToddler(Context _context, Toddler _toddler) {
		boolean isLoad = true;
		Toddler toddler = _toddler;
		if (toddler == null) {
			toddler = Toddler.getInstance();
		}

		InputStream in = null;

		try {
			in = _context.getApplicationContext().getAssets().open("toddler.xml");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			
			// Holds the open parent that decides how child tags are read: "BANNER", "MENUGROUP",
			// "BUTTONS", and also "TODDLER" or "DIALOG", which nothing checks later.
			String IN_TAG_NAME = "NONE";
			// Reused for each banner image, menu entry and button. Each new ObjectTag or
			// ObjectBanner is added to its list right away, so reusing the variable loses nothing.
			ObjectTag objectTag = null;
			
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					Log.d("[XmlParser] [START_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_DOCUMENT):
					Log.d("[XmlParser] [END_DOCUMENT]", String.valueOf(eventType));
					break;
				// The order of the branches matters. Inside BANNER every other tag goes to the
				// BANNER branch, so a BGM inside BANNER is ignored. BGM, BACKGROUND, HELPDESK,
				// VOICE and GUIDE are tested before MENUGROUP and BUTTONS, so they still apply
				// inside those parents.
				case (XmlPullParser.START_TAG):
					String sTag = xpp.getName();
					Log.d("[XmlParser] [START_TAG]", sTag);
					if (sTag.equals("TODDLER")) {
						// TODDLER has no END_TAG reset, but the value only lasts until the next
						// parent tag overwrites it.
						IN_TAG_NAME = sTag;
						
					} else if (sTag.equals("BANNER")) {
						IN_TAG_NAME = sTag;
						// The BANNER tag's own attributes set the banner size and margins; use and
						// the numbers default to 0 when missing.
						toddler.getBanner().setUse(getIntVal(xpp, "use"));
						toddler.getBanner().setWidth(getIntVal(xpp, "width"));
						toddler.getBanner().setHeight(getIntVal(xpp, "height"));
						toddler.getBanner().setMarginTop(getIntVal(xpp, "marginTop"));
						toddler.getBanner().setMarginRight(getIntVal(xpp, "marginRight"));
						toddler.getBanner().setMarginBottom(getIntVal(xpp, "marginBottom"));
						toddler.getBanner().setMarginLeft(getIntVal(xpp, "marginLeft"));
						
					} else if (IN_TAG_NAME.equals("BANNER")) {
						// inside BANNER only its own child tags are handled
						if (sTag.equals("HANDLER")) {
							toddler.getBanner().getHandler().setName(getStringVal(xpp, "name"));
							toddler.getBanner().getHandler().setResource(getStringVal(xpp, "resource"));
							toddler.getBanner().getHandler().setTarget(getStringVal(xpp, "target"));
							toddler.getBanner().getHandler().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("CONTENTBG")) {
							toddler.getBanner().getContentbg().setName(getStringVal(xpp, "name"));
							toddler.getBanner().getContentbg().setResource(getStringVal(xpp, "resource"));
							toddler.getBanner().getContentbg().setTarget(getStringVal(xpp, "target"));
							toddler.getBanner().getContentbg().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("IMG")) {
							// ObjectBanner is assigned to an ObjectTag variable and cast back, so
							// it is a subtype that also carries the url attribute.
							objectTag = new ObjectBanner();
							objectTag.setName(getStringVal(xpp, "name"));
							objectTag.setResource(getStringVal(xpp, "resource"));
							objectTag.setTarget(getStringVal(xpp, "target"));
							objectTag.setBuzzer(getStringVal(xpp, "buzzer"));
							((ObjectBanner)objectTag).setUrl(getStringVal(xpp, "url"));
							
							// Banners keep document order, since each IMG is appended as its start
							// tag is read.
							toddler.getBanner().getBanners().add((ObjectBanner)objectTag);
						}
						
					} else if (sTag.equals("BGM")) {
						toddler.getConfig().getBgm().setName(getStringVal(xpp, "name"));
						toddler.getConfig().getBgm().setResource(getStringVal(xpp, "resource"));
						toddler.getConfig().getBgm().setTarget(getStringVal(xpp, "target"));
						toddler.getConfig().getBgm().setBuzzer(getStringVal(xpp, "buzzer"));
					} else if (sTag.equals("BACKGROUND")) {
						toddler.getConfig().getBackground().setName(getStringVal(xpp, "name"));
						toddler.getConfig().getBackground().setResource(getStringVal(xpp, "resource"));
						toddler.getConfig().getBackground().setTarget(getStringVal(xpp, "target"));
						toddler.getConfig().getBackground().setBuzzer(getStringVal(xpp, "buzzer"));
					} else if (sTag.equals("HELPDESK")) {
						toddler.getConfig().getHelpdesk().setName(getStringVal(xpp, "name"));
						toddler.getConfig().getHelpdesk().setResource(getStringVal(xpp, "resource"));
						toddler.getConfig().getHelpdesk().setTarget(getStringVal(xpp, "target"));
						toddler.getConfig().getHelpdesk().setBuzzer(getStringVal(xpp, "buzzer"));
					} else if (sTag.equals("VOICE")) {
						toddler.getConfig().getVoice().setName(getStringVal(xpp, "name"));
						toddler.getConfig().getVoice().setResource(getStringVal(xpp, "resource"));
						toddler.getConfig().getVoice().setTarget(getStringVal(xpp, "target"));
						toddler.getConfig().getVoice().setBuzzer(getStringVal(xpp, "buzzer"));
					
					} else if (sTag.equals("GUIDE")) {
						toddler.getGuide().setName(getStringVal(xpp, "name"));
						toddler.getGuide().setResource(getStringVal(xpp, "resource"));
						toddler.getGuide().setTarget(getStringVal(xpp, "target"));
						toddler.getGuide().setBuzzer(getStringVal(xpp, "buzzer"));
					
					} else if (sTag.equals("MENUGROUP")) {
						// MENUGROUP only opens the parent state; its own attributes are not read.
						IN_TAG_NAME = sTag;
						
					} else if (IN_TAG_NAME.equals("MENUGROUP")) {
						// Inside MENUGROUP only MENU tags become entries, apart from the config
						// tags caught by the branches above.
						if (sTag.equals("MENU")) {
							objectTag = new ObjectTag();
							objectTag.setName(getStringVal(xpp, "name"));
							objectTag.setResource(getStringVal(xpp, "resource"));
							objectTag.setTarget(getStringVal(xpp, "target"));
							objectTag.setBuzzer(getStringVal(xpp, "buzzer"));
							
							toddler.getMenuGroup().add(objectTag);
						}
						
					} else if (sTag.equals("DIALOG")) {
						// DIALOG only changes state; the title comes from the BUTTONS tag below.
						IN_TAG_NAME = sTag;
						
					} else if (sTag.equals("BUTTONS")) {
						// The BUTTONS element's own name, resource, target and buzzer attributes
						// fill the dialog title before its BUTTON children are read.
						IN_TAG_NAME = sTag;
						toddler.getDialog().getTitle().setName(getStringVal(xpp, "name"));
						toddler.getDialog().getTitle().setResource(getStringVal(xpp, "resource"));
						toddler.getDialog().getTitle().setTarget(getStringVal(xpp, "target"));
						toddler.getDialog().getTitle().setBuzzer(getStringVal(xpp, "buzzer"));
						
					} else if (IN_TAG_NAME.equals("BUTTONS") && sTag.equals("BUTTON")) {
						objectTag = new ObjectTag();
						objectTag.setName(getStringVal(xpp, "name"));
						objectTag.setResource(getStringVal(xpp, "resource"));
						objectTag.setTarget(getStringVal(xpp, "target"));
						objectTag.setBuzzer(getStringVal(xpp, "buzzer"));
						
						toddler.getDialog().getButtons().add(objectTag);
					}

					break;
				case (XmlPullParser.TEXT):
					Log.d("[XmlParser] [TEXT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_TAG):
					String eTag = xpp.getName();
					Log.d("[XmlParser] [END_TAG]", eTag);

					// Only BANNER, MENUGROUP and BUTTONS reset the state, so a parent nested
					// inside another would reset it to "NONE" early at its own END_TAG.
					if (eTag.equals("BANNER")) {
						IN_TAG_NAME = "NONE";
						
					} else if (eTag.equals("MENUGROUP")) {
						IN_TAG_NAME = "NONE";
						
					} else if (eTag.equals("BUTTONS")) {
						IN_TAG_NAME = "NONE";
					}
					
					break;
				}
				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log.e("[XmlParser][loadToddler]", e.toString());
			isLoad = false;
		} catch (XmlPullParserException e) {
			Log.e("[XmlParser][loadToddler]", e.toString());
			isLoad = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("[XmlParser][loadToddler]", e.toString());
			}
		}

		return isLoad;
	}
	
	/**
	 * Reads the asset named contentName plus ".xml" into the toddler's contents; for example
	 * "animals" opens "animals.xml". _toddler must not be null, since there is no singleton
	 * fallback here. resetContents runs first, so after a failed load the contents are fresh apart
	 * from whatever was parsed before the error. The contents are then filled with grid settings,
	 * card settings and cards, each card with its panels.
	 */
	public static boolean loadContents(Context _context, Toddler _toddler, String contentName) {
		boolean isLoad = true;
		_toddler.resetContents();
		
		Contents contents = _toddler.getContents();
		// The name is recorded before the open is tried, so it is set even when the asset is
		// missing and false is returned.
		contents.setContentName(contentName);

		InputStream in = null;

		try {
			in = _context.getApplicationContext().getAssets().open(contentName + ".xml");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			
			String IN_TAG_NAME = "NONE";
			// A second level of state, used only for PANEL inside CARD; IN_TAG_NAME alone cannot
			// tell panel children from card children.
			String IN_SUBTAG_NAME = "NONE";
			// The card and panel being built; each is added to its parent list only at its own
			// END_TAG.
			Card card = null;
			Card.Panel panel = null;
			
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					Log.d("[XmlParser] [START_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_DOCUMENT):
					Log.d("[XmlParser] [END_DOCUMENT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.START_TAG):
					String sTag = xpp.getName();
					Log.d("[XmlParser] [START_TAG]", sTag);
					if (sTag.equals("CONTENTS")) {
						IN_TAG_NAME = sTag;
						
					} else if (sTag.equals("GRID_CONFIG")) {
						IN_TAG_NAME = sTag;
						
					} else if (IN_TAG_NAME.equals("GRID_CONFIG")) {
						if (sTag.equals("HEADER")) {
							contents.getGridConfig().getHeader().setName(getStringVal(xpp, "name"));
							contents.getGridConfig().getHeader().setResource(getStringVal(xpp, "resource"));
							contents.getGridConfig().getHeader().setTarget(getStringVal(xpp, "target"));
							contents.getGridConfig().getHeader().setBuzzer(getStringVal(xpp, "buzzer"));
						} else if (sTag.equals("TITLE")) {
							contents.getGridConfig().getTitle().setName(getStringVal(xpp, "name"));
							contents.getGridConfig().getTitle().setResource(getStringVal(xpp, "resource"));
							contents.getGridConfig().getTitle().setTarget(getStringVal(xpp, "target"));
							contents.getGridConfig().getTitle().setBuzzer(getStringVal(xpp, "buzzer"));
						} else if (sTag.equals("BACKGROUND")) {
							contents.getGridConfig().getBackground().setName(getStringVal(xpp, "name"));
							contents.getGridConfig().getBackground().setResource(getStringVal(xpp, "resource"));
							contents.getGridConfig().getBackground().setTarget(getStringVal(xpp, "target"));
							contents.getGridConfig().getBackground().setBuzzer(getStringVal(xpp, "buzzer"));
						}
						
					} else if (sTag.equals("CARD_CONFIG")) {
						IN_TAG_NAME = sTag;
						
					} else if (IN_TAG_NAME.equals("CARD_CONFIG")) {
						if (sTag.equals("HOME")) {
							contents.getCardConfig().getHome().setName(getStringVal(xpp, "name"));
							contents.getCardConfig().getHome().setResource(getStringVal(xpp, "resource"));
							contents.getCardConfig().getHome().setTarget(getStringVal(xpp, "target"));
							contents.getCardConfig().getHome().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("SLIDER")) {
							contents.getCardConfig().getSlider().setName(getStringVal(xpp, "name"));
							contents.getCardConfig().getSlider().setResource(getStringVal(xpp, "resource"));
							contents.getCardConfig().getSlider().setTarget(getStringVal(xpp, "target"));
							contents.getCardConfig().getSlider().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("PICFRAME")) {
							contents.getCardConfig().getPicframe().setName(getStringVal(xpp, "name"));
							contents.getCardConfig().getPicframe().setResource(getStringVal(xpp, "resource"));
							contents.getCardConfig().getPicframe().setTarget(getStringVal(xpp, "target"));
							contents.getCardConfig().getPicframe().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("PLUS")) {
							contents.getCardConfig().getPlus().setName(getStringVal(xpp, "name"));
							contents.getCardConfig().getPlus().setResource(getStringVal(xpp, "resource"));
							contents.getCardConfig().getPlus().setTarget(getStringVal(xpp, "target"));
							contents.getCardConfig().getPlus().setBuzzer(getStringVal(xpp, "buzzer"));
						}
						
					} else if (sTag.equals("CARD")) {
						IN_TAG_NAME = sTag;
						// A new Card starts at each CARD tag with its name and onepicture flag,
						// which defaults to 0; it is not stored until its END_TAG.
						card = new Card();
						card.setName(getStringVal(xpp, "name"));
						card.setOnepicture(getIntVal(xpp, "onepicture"));
						
					} else if (IN_TAG_NAME.equals("CARD")) {
						if (sTag.equals("ICON")) {
							card.getIcon().setName(getStringVal(xpp, "name"));
							card.getIcon().setResource(getStringVal(xpp, "resource"));
							card.getIcon().setTarget(getStringVal(xpp, "target"));
							card.getIcon().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("BACKGROUND")) {
							card.getBackground().setName(getStringVal(xpp, "name"));
							card.getBackground().setResource(getStringVal(xpp, "resource"));
							card.getBackground().setTarget(getStringVal(xpp, "target"));
							card.getBackground().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("WORD")) {
							card.getWord().setName(getStringVal(xpp, "name"));
							card.getWord().setResource(getStringVal(xpp, "resource"));
							card.getWord().setTarget(getStringVal(xpp, "target"));
							card.getWord().setBuzzer(getStringVal(xpp, "buzzer"));
							
						} else if (sTag.equals("PANEL")) {
							IN_SUBTAG_NAME = sTag;
							// The panel comes from card.newPanel(), so a PANEL outside any CARD
							// never reaches here; the CARD state check comes first.
							panel = card.newPanel();
							
						} else if (IN_SUBTAG_NAME.equals("PANEL")) {
							if (sTag.equals("PICTURE")) {
								panel.getPicture().setName(getStringVal(xpp, "name"));
								panel.getPicture().setResource(getStringVal(xpp, "resource"));
								panel.getPicture().setTarget(getStringVal(xpp, "target"));
								panel.getPicture().setBuzzer(getStringVal(xpp, "buzzer"));
								
							} else if (sTag.equals("SUBWORD")) {
								panel.getSubword().setName(getStringVal(xpp, "name"));
								panel.getSubword().setResource(getStringVal(xpp, "resource"));
								panel.getSubword().setTarget(getStringVal(xpp, "target"));
								panel.getSubword().setBuzzer(getStringVal(xpp, "buzzer"));
							}
						}
					}

					break;
				case (XmlPullParser.TEXT):
					Log.d("[XmlParser] [TEXT]", String.valueOf(eventType));
					break;
				case (XmlPullParser.END_TAG):
					String eTag = xpp.getName();
					Log.d("[XmlParser] [END_TAG]", eTag);

					// CONTENTS, GRID_CONFIG and CARD_CONFIG end by clearing the state so that
					// later tags are matched at the top level again.
					if (eTag.equals("CONTENTS")) {
						IN_TAG_NAME = "NONE";
						
					} else if (eTag.equals("GRID_CONFIG")) {
						IN_TAG_NAME = "NONE";
						
					} else if (eTag.equals("CARD_CONFIG")) {
						IN_TAG_NAME = "NONE";
						
					} else if (eTag.equals("CARD")) {
						IN_TAG_NAME = "NONE";
						// The finished card is added here. A card left open at the end of the file
						// is never added, because the parser would first throw on the unclosed
						// tag.
						contents.getCards().add(card);
						
					} else if (eTag.equals("PANEL")) {
						IN_SUBTAG_NAME = "NONE";
						// The panel is added to the card that is still open; IN_SUBTAG_NAME is
						// cleared here and not at the card's END_TAG.
						card.getPanels().add(panel);
					}

					break;
				}
				eventType = xpp.next();
			}
		} catch (IOException e) {
			Log.e("[XmlParser][loadContents]", e.toString());
			isLoad = false;
		} catch (XmlPullParserException e) {
			Log.e("[XmlParser][loadContents]", e.toString());
			isLoad = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("[XmlParser][loadContents]", e.toString());
			}
		}

		return isLoad;
	}
	
	/**
	 * Parses banner data from a stream the caller supplies and closes that stream in finally. It
	 * returns the filled bean, or null if anything throws, including a NumberFormatException from
	 * ROTATE_DELAY or VERSION. dataClass is not read.
	 */
	public static BannerUrlDataBean urlBannerLoadXmlData(InputStream in,
			Object dataClass) {
		BannerUrlDataBean bannerUrlDataBean = new BannerUrlDataBean();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			
			String tagName = null;
			String IN_TAG_NAME = "NONE";
			// Items are gathered here and attached to the bean only after the whole document
			// parses, so a failed parse never returns a bean with partial items.
			List<BannerUrlDataBean.BannerItem> bannerItems = new ArrayList<BannerUrlDataBean.BannerItem>();
			BannerUrlDataBean.BannerItem bannerItem = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case (XmlPullParser.START_DOCUMENT):
					Log.d("[BannerXmlParser] [START_DOCUMENT]",
							String.valueOf(eventType));
					break;
				case (XmlPullParser.END_DOCUMENT):
					Log.d("[BannerXmlParser] [END_DOCUMENT]",
							String.valueOf(eventType));
					break;
				case (XmlPullParser.START_TAG):
					// Upper-casing makes the tag match ignore case, so title and Title both match
					// TITLE.
					tagName = xpp.getName().toUpperCase();
					Log.d("[BannerXmlParser] [START_TAG]", tagName + ":");
					if (tagName.equals("TITLE")) {
						// nextText() reads the element's text and leaves the parser on its
						// END_TAG. The loop's next() then moves past it, so END_TAG events for
						// these leaf tags are never switched on.
						bannerUrlDataBean.setTitle(xpp.nextText());
					} else if (tagName.equals("FREESIZE_YN")) {
						bannerUrlDataBean.setFreesize(xpp.nextText());
					} else if (tagName.equals("ROTATE_CD")) {
						bannerUrlDataBean.setRotate_cd(xpp.nextText());
					} else if (tagName.equals("ROTATE_DELAY")) {
						// The text must be a plain integer; for example " 5" or an empty element
						// throws, and the whole method returns null.
						bannerUrlDataBean.setRotate_delay(Integer
								.parseInt(xpp.nextText()));
					} else if (tagName.equals("VERSION")) {
						bannerUrlDataBean.setVersion(Integer.parseInt(xpp
								.nextText()));

					} else if (tagName.equals("ITEMS")) {
						IN_TAG_NAME = tagName;
						// Each ITEMS element starts a new item from newBannerItem(); the child
						// tags below fill it until its END_TAG.
						bannerItem = bannerUrlDataBean.newBannerItem();
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("OPEN_TIME")) {
						bannerItem.setOpen_time(xpp.nextText());
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("SIZE_NM")) {
						bannerItem.setSize_nm(xpp.nextText());
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("OPEN_URL")) {
						bannerItem.setOpen_url(xpp.nextText());
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("TARGET")) {
						bannerItem.setTarget(xpp.nextText());
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("FILE_TYPE")) {
						bannerItem.setFile_type(xpp.nextText());
					} else if (IN_TAG_NAME.equals("ITEMS")
							&& tagName.equals("IMAGE_URL")) {
						bannerItem.setImage_url(xpp.nextText());
					}
	
					break;
				case (XmlPullParser.END_TAG):
					Log.d("[XmlParser] [END_TAG]", xpp.getName());
					tagName = xpp.getName().toUpperCase();
					// ITEMS is the only END_TAG the switch ever sees here, since it is not read
					// with nextText(); the item is appended once per ITEMS element in document
					// order.
					if (tagName.equals("ITEMS")) {
						IN_TAG_NAME = "NONE";
						bannerItems.add(bannerItem);
					}
					break;
				case (XmlPullParser.TEXT):
					Log.d("[XmlParser] [TEXT]", String.valueOf(eventType));
					break;
				}
				eventType = xpp.next();
			}
			// Reached only after END_DOCUMENT; an empty document with no ITEMS still gets an empty
			// list here.
			bannerUrlDataBean.setBannerItems(bannerItems);
			
		} catch (Exception e) {
			Log.e("[XmlParser] [ERROR]", e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}

		// The stream has already been closed by finally whether or not parsing succeeded.
		return bannerUrlDataBean;
	}
	
	/**
	 * Looks up an attribute of the current start tag by its local name with no namespace, and
	 * returns null when the attribute is absent.
	 */
	public static String getStringVal(XmlPullParser xpp, String name) {
		return xpp.getAttributeValue(null, name);
	}
	
	/**
	 * Returns 0 for any value Integer.parseInt rejects: a missing attribute (parseInt(null) throws
	 * NumberFormatException), "abc", " 12" with a space, or "9999999999", which overflows int.
	 * "12" returns 12 and "-3" returns -3. Callers cannot tell a real 0 from a missing or bad
	 * value.
	 */
	public static int getIntVal(XmlPullParser xpp, String name) {
		int tempVal = 0;
		try {
			tempVal = Integer.parseInt(getStringVal(xpp, name));
		} catch (NumberFormatException e) {}
		return tempVal;
	}
}
