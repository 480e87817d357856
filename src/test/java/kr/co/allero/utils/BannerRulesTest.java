/*
 * Checks the banner XML parser and two Util helpers: one decides whether a banner is shown now,
 * the other whether its address counts. Banner XML is fed in as a UTF-8 byte stream. A parse
 * failure comes back as null rather than a partly filled bean. isViewTime is tested against the
 * real clock, so the expected slot is worked out from the current hour at run time.
 */
package kr.co.allero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.allero.utils.common.BannerUrlDataBean;
import kr.co.allero.utils.common.XmlParser;

@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {

	private static BannerUrlDataBean parse(String xml) {
		return XmlParser.urlBannerLoadXmlData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
	}

	@Test
	public void bannerXmlFillsTheBeanWithOneItemPerItemsElement() {
		// Tag names match regardless of case (banner, Version). An OPEN_URL outside any ITEMS
		// element sets no item field, so item 0 keeps a null address.
		BannerUrlDataBean bean = parse("<banner><title>T</title><Version>3</Version><ROTATE_DELAY>5</ROTATE_DELAY>"
				+ "<ITEMS><IMAGE_URL>http://a/0.png</IMAGE_URL><SIZE_NM>300;90</SIZE_NM><OPEN_TIME>1;0;1;0</OPEN_TIME></ITEMS>"
				+ "<OPEN_URL>outside</OPEN_URL><ITEMS><OPEN_URL>http://b</OPEN_URL></ITEMS></banner>");
		assertEquals("T", bean.getTitle());
		assertEquals(3, bean.getVersion());
		assertEquals(5, bean.getRotate_delay());
		assertEquals(2, bean.getBannerItems().size());
		assertEquals("http://a/0.png", bean.getBannerItems().get(0).getImage_url());
		assertEquals("300;90", bean.getBannerItems().get(0).getSize_nm());
		assertNull(bean.getBannerItems().get(0).getOpen_url());
		assertEquals("http://b", bean.getBannerItems().get(1).getOpen_url());
	}

	@Test
	public void aBadNumberOrBrokenXmlGivesNull() {
		assertNull(parse("<BANNER><VERSION>two</VERSION></BANNER>"));
		assertNull(parse("<BANNER><ROTATE_DELAY></ROTATE_DELAY></BANNER>"));
		assertNull(parse("<BANNER><ITEMS></BANNER>"));
	}

	@Test
	public void viewTimeReadsTheSlotOfTheCurrentHour() {
		// The day splits into four six-hour slots: at 13:00, 13 / 6 gives slot 2, the third field
		// of the OPEN_TIME string.
		int slot = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;
		String[] only = { "0", "0", "0", "0" };
		only[slot] = "1";
		assertTrue(Util.isViewTime(String.join(";", only)));
		only[slot] = "0";
		// The modulo wraps slot 3 round to 0, so the single 1 always lands in a different slot
		// from the current one.
		only[(slot + 1) % 4] = "1";
		assertFalse(Util.isViewTime(String.join(";", only)));
		assertFalse(Util.isViewTime("1;1;1"));
		assertFalse(Util.isViewTime(null));
	}

	@Test
	public void onlyAnAddressBeyondHttpIsNotEmpty() {
		assertFalse(Util.isEmptyHttp(" http://www.example.com "));
		assertTrue(Util.isEmptyHttp(null));
		assertTrue(Util.isEmptyHttp("null"));
		assertTrue(Util.isEmptyHttp(" "));
		assertTrue(Util.isEmptyHttp("http://"));
		assertTrue(Util.isEmptyHttp("https://www.example.com"));
	}
}
