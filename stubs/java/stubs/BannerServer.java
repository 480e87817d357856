package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the banner server, which is outside the app and can't be had here. It serves, over
 * HTTP on this machine's loopback address, the files of one folder by name: the banner XML with the
 * content type the app demands ("text/xml;charset=utf-8") and the banner images as image/png.
 *
 * Run: java stubs/java/stubs/BannerServer.java stubs/banner 8765
 */
public class BannerServer {
	private final HttpServer server;

	public BannerServer(Path folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(folder, exchange));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void serve(Path folder, HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		Path file = folder.resolve(name).normalize();
		if (name.isEmpty() || !file.getParent().equals(folder.normalize()) || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type",
				name.endsWith(".xml") ? "text/xml;charset=utf-8" : name.endsWith(".png") ? "image/png" : "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[0]).toAbsolutePath();
		int port = Integer.parseInt(args[1]);
		new BannerServer(folder, port).start();
		System.out.println("Banner stand-in serving " + folder + " at http://localhost:" + port + "/");
	}
}
