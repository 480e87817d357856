/*
 * Loads the media, image, app and content definitions from the shipped assets through XmlParser's
 * static loaders. It then checks what lands in the Medias, Images and Toddler singletons. Each
 * test starts from a cleared Toddler, and the media and image test also clears those registries
 * first, because the singletons outlive a single test. Content loading is tested for a missing
 * asset and for two assets loaded one after the other.
 */
package kr.co.allero.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XmlParser's rules, read from the assets that the app ships. */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
	private Context context;
	private Toddler toddler;

	@Before
	public void fresh() {
		context = RuntimeEnvironment.getApplication();
		// Clearing first keeps menus and contents loaded by an earlier test out of the counts
		// checked here.
		Toddler.getInstance().clear();
		toddler = Toddler.getInstance();
	}

	@Test
	public void mediasAndImagesAreRegisteredByName() {
		Medias medias = Medias.getInstance();
		medias.clear();
		assertTrue(XmlParser.loadMedias(context, null));
		assertTrue(Medias.getInstance().getObj("bgm").isLoop());
		assertEquals("wav", Medias.getInstance().getObj("bgm").getType());
		assertFalse(Medias.getInstance().getObj("cat").isLoop());

		Images.getInstance().clear();
		assertTrue(XmlParser.loadImages(context, null));
		// Images are looked up by name and category through Toddler. This home button is a
		// selector of two drawables, and its width and height were read as positive.
		Images.Obj home = (Images.Obj) Toddler.getResource("step1_common_btn_home", "Images");
		assertEquals(Static.DRAWABLE_TYPE_SELECTOR, home.getItemType());
		assertEquals(2, home.getItemCount());
		assertTrue(home.getWidth() > 0 && home.getHeight() > 0);
	}

	@Test
	public void aMissingAssetGivesFalseButKeepsTheContentName() {
		// A missing asset returns false, yet the content name is already set and the card list is
		// empty rather than null.
		assertFalse(XmlParser.loadContents(context, toddler, "nothing"));
		assertEquals("nothing", toddler.getContents().getContentName());
		assertTrue(toddler.getContents().getCards().isEmpty());
	}

	@Test
	public void toddlerXmlNestsMenusBannersAndDialogButtons() {
		assertTrue(XmlParser.loadToddler(context, toddler));
		assertEquals(3, toddler.getMenuGroup().size());
		assertEquals("family", toddler.getMenuGroup().get(2).getName());
		assertEquals("family", toddler.getMenuGroup().get(2).getBuzzer());
		assertEquals("bgm", toddler.getConfig().getBgm().getResource());

		assertTrue(toddler.getBanner().isUse());
		assertEquals(360, toddler.getBanner().getWidth());
		assertEquals("step1_common_btn_banner01", toddler.getBanner().getHandler().getResource());
		assertEquals(2, toddler.getBanner().getBanners().size());
		assertEquals("http://www.example.com/toddler/", toddler.getBanner().getBanners().get(0).getUrl());

		assertEquals("step1_realimage_bg01", toddler.getDialog().getTitle().getResource());
		assertEquals(4, toddler.getDialog().getButtons().size());
		assertEquals("cancel", toddler.getDialog().getButtons().get(3).getName());
	}

	@Test
	public void contentsNestPanelsInCardsAfterTheirConfigs() {
		// In the mother card, panel 1 has a sub word sound but no picture, so getPic gives null.
		assertTrue(XmlParser.loadContents(context, toddler, "family"));
		Contents contents = toddler.getContents();
		assertEquals("step1_family_item_subtitle_01", contents.getGridConfig().getTitle().getResource());
		assertEquals("plus", contents.getCardConfig().getPlus().getResource());
		assertEquals(2, contents.getCards().size());
		Card mother = contents.getCards().get(1);
		assertTrue(mother.isOnepicture());
		assertEquals("step1_common_bg_back_f", mother.getBackground().getResource());
		assertEquals(2, mother.getPanels().size());
		assertEquals("shopping", mother.getPanels().get(1).getSubword().getBuzzer());
		assertNull(mother.getPanels().get(1).getPic());

		// A second load replaces the contents, leaving two cards rather than the four that
		// appending would give.
		assertTrue(XmlParser.loadContents(context, toddler, "number"));
		assertEquals(2, toddler.getContents().getCards().size());
		assertFalse(toddler.getContents().getCards().get(0).isOnepicture());
	}
}
