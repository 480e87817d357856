/*
 * Runs BannerDownloadService against an HTTP server on the port of R.string.banner_url and checks
 * what it leaves in Toddler and in the files directory. findThePort reads that port before each
 * test. Each test then starts a BannerServer over stubs/banner, starts an HttpServer of its own on
 * that port, or starts none, and calls download(). stopServers frees the port afterwards so the
 * next test can bind it again. cacheUnderTitle writes a cached banner_data.xml first, so a kept
 * cache can be told from a fresh download by its TITLE.
 */
package kr.co.allero.toddler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import kr.co.allero.toddler.sub.SubCardActivity;
import kr.co.allero.utils.common.BannerUrlDataBean;
import kr.co.allero.utils.common.Toddler;
import stubs.BannerServer;

public class BannerDownloadTest extends AppTest {
	/**
	 * Relative to the working directory of the test run; BannerServer is given its absolute form.
	 */
	private static final Path BANNERS = Paths.get("stubs/banner");
	private int port;
	private BannerServer standIn;
	private HttpServer wrongType;

	@Before
	public void findThePort() throws Exception {
		// Only the port of the configured address is taken from it; every server these tests start
		// listens on that port.
		port = new URL(app.getString(R.string.banner_url)).getPort();
	}

	@After
	public void stopServers() {
		// Either field may be null, since each test starts at most one of the two servers.
		if (standIn != null) {
			standIn.stop();
		}
		if (wrongType != null) {
			wrongType.stop(0);
		}
	}

	private void serveTheStandIn() throws Exception {
		standIn = new BannerServer(BANNERS.toAbsolutePath(), port);
		standIn.start();
	}

	/** Starts the service as the splash asks, and waits until its download thread stops it. */
	private BannerUrlDataBean download() throws Exception {
		BannerDownloadService service = Robolectric.buildService(BannerDownloadService.class).create().startCommand(0, 1).get();
		// Runs what is due on the main looper now, so work queued by the start command happens
		// before the polling begins.
		idle(0);
		// Polls up to 100 times at 100 ms, about ten seconds, because the download ends by
		// stopping the service; the assertion after the loop fails the test if it never did.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		return Toddler.getInstance().getBannerUrlDataBean();
	}

	private File file(String name) {
		return new File(app.getFilesDir(), name);
	}

	/** A cached banner with the stand-in's version under another title. */
	private void cacheUnderTitle(String title) throws Exception {
		String xml = new String(Files.readAllBytes(BANNERS.resolve("banner_data.xml")), StandardCharsets.UTF_8);
		app.getFilesDir().mkdirs();
		// Only the first TITLE element is replaced, so the version and items stay those of the
		// served file and the cache carries the same version as the server.
		Files.write(file("banner_data.xml").toPath(), xml.replaceFirst("<TITLE>[^<]*</TITLE>", "<TITLE>" + title + "</TITLE>")
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aNewerBannerIsDownloadedWithItsImagesAndPublished() throws Exception {
		serveTheStandIn();
		BannerUrlDataBean bean = download();
		assertFalse(Toddler.getInstance().isDefaultBanner());
		assertEquals(2, bean.getVersion());
		assertEquals(2, bean.getBannerItems().size());
		// The stored XML must equal the served file line by line, and both item images must be
		// written as banner_0.png and banner_1.png.
		assertEquals(Files.readAllLines(BANNERS.resolve("banner_data.xml")), Files.readAllLines(file("banner_data.xml").toPath()));
		assertTrue(file("banner_0.png").length() > 0);
		assertTrue(file("banner_1.png").length() > 0);
	}

	@Test
	public void theSameVersionKeepsTheCache() throws Exception {
		cacheUnderTitle("cached");
		serveTheStandIn();
		// An equal version leaves both the published bean and the file on disk with the cached
		// title.
		assertEquals("cached", download().getTitle());
		assertTrue(new String(Files.readAllBytes(file("banner_data.xml").toPath()), StandardCharsets.UTF_8).contains("cached"));
	}

	@Test
	public void anotherContentTypeKeepsTheCachedBanner() throws Exception {
		cacheUnderTitle("cached");
		// Listens on the loopback address and answers any path with VERSION 9 as text/plain; the
		// test expects the cached version 2 to remain even though 9 is higher.
		wrongType = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		wrongType.createContext("/", exchange -> {
			byte[] body = "<BANNER><VERSION>9</VERSION></BANNER>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		wrongType.start();
		BannerUrlDataBean bean = download();
		assertEquals("cached", bean.getTitle());
		assertEquals(2, bean.getVersion());
	}

	@Test
	public void aDeviceWithoutAMobileRadioAndWithWifiOffKeepsTheCacheAndStops() throws Exception {
		cacheUnderTitle("cached");
		// A null network info for TYPE_MOBILE models a device without a mobile radio; no server is
		// started, and the cached title must survive.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("cached", download().getTitle());
	}

	@Test
	public void theCardScreenFlipsTheDownloadedBannersAndATapOpensTheirAddress() throws Exception {
		serveTheStandIn();
		download();
		// After a real download, the flipper holds one child per item, and tapping the second
		// opens its url in an ACTION_VIEW intent.
		SubCardActivity card = openCard(0, 0);
		ViewFlipper flipper = card.findViewById(R.id.viewFlipper);
		assertEquals(2, flipper.getChildCount());
		View second = flipper.getChildAt(1);
		assertNotNull(second.getBackground());
		second.performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/toddler/songs", browser.getDataString());
	}
}
