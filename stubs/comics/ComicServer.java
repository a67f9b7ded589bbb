/*
 * Stand-in for the comic servers (support.comics-daily.example and www1.comics-daily.example),
 * which can't be had here: the JDK's HTTP server on loopback, reached by the app as its HTTP proxy
 * (the JVM's http.proxyHost / http.proxyPort), so that the URLs in the app stay as they are.
 * It serves the image location file, a strip image drawn for each day from 06/19/1978 to today
 * (under the base that the location file names and under the app's built-in base), and the search
 * over the strips listed in strips.txt beside this file.
 * Run alone: java stubs/comics/ComicServer.java [port]
 */
package comics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ComicServer {

	public static final String SUPPORT_HOST = "support.comics-daily.example";
	public static final String SEARCH_HOST = "www1.comics-daily.example";
	/** Where the strips are served, as named by DailyLoc1200.xml. */
	public static final String STRIP_BASE = "http://" + SUPPORT_HOST + "/strips/ga/";
	static final LocalDate FIRST = LocalDate.of(1978, 6, 19);
	static final Pattern STRIP_PATH = Pattern.compile("/(?:strips|comics)/ga/(\\d{4})/ga(\\d{6})\\.gif");

	private final HttpServer server;
	private final Path strips;

	public ComicServer(int port, Path strips) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.strips = strips;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// As a proxy the request line holds the whole URL; the Host header names the server too.
		String host = exchange.getRequestURI().getHost();
		if (host == null)
			host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		try {
			if (SUPPORT_HOST.equals(host) && path.equals("/DailyLoc1200.xml")) {
				send(exchange, 200, "text/xml", xml("<Location>" + STRIP_BASE + "</Location>\n"));
				return;
			}
			Matcher strip = STRIP_PATH.matcher(path);
			if (SUPPORT_HOST.equals(host) && strip.matches()) {
				LocalDate day = stripDay(strip.group(1), strip.group(2));
				if (day != null) {
					// The app's getContent() returns a stream only for a type it has no image handler for.
					send(exchange, 200, "application/octet-stream", drawStrip(day));
					return;
				}
			}
			if (SEARCH_HOST.equals(host) && path.endsWith(".xml")) {
				send(exchange, 200, "text/xml", search(path.substring(1, path.length() - 4)));
				return;
			}
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The day a strip's path names, or null when it names no day that has a strip. */
	static LocalDate stripDay(String year, String yymmdd) {
		if (!year.substring(2).equals(yymmdd.substring(0, 2)))
			return null;
		try {
			LocalDate day = LocalDate.parse(year + yymmdd.substring(2), DateTimeFormatter.BASIC_ISO_DATE);
			return day.isBefore(FIRST) || day.isAfter(LocalDate.now()) ? null : day;
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	static byte[] drawStrip(LocalDate day) throws IOException {
		BufferedImage image = new BufferedImage(600, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 180);
		g.setColor(Color.BLACK);
		g.drawRect(4, 4, 591, 171);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
		g.drawString(day.toString(), 200, 105);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "gif", out);
		return out.toByteArray();
	}

	/**
	 * The strips whose keywords, spaces removed, hold the name, ignoring case, newest first. Each
	 * element stands on its own line, unindented.
	 */
	byte[] search(String name) throws IOException {
		List<LocalDate> hits = new ArrayList<LocalDate>();
		String wanted = name.toLowerCase(Locale.ROOT);
		for (String line : Files.readAllLines(strips, StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+", 2);
			if (fields.length == 2 && fields[1].replace(" ", "").toLowerCase(Locale.ROOT).contains(wanted))
				hits.add(LocalDate.parse(fields[0]));
		}
		hits.sort(Comparator.reverseOrder());
		StringBuilder body = new StringBuilder("<Strips>\n<StripCount>" + hits.size() + "</StripCount>\n<Keywords>"
				+ name + "</Keywords>\n");
		for (LocalDate day : hits)
			body.append(String.format("<Strip>http://images.ucomics.com/comics/ga/%d/ga%s.gif</Strip>\n",
					day.getYear(), day.format(DateTimeFormatter.BASIC_ISO_DATE).substring(2)));
		return xml(body.append("</Strips>\n").toString());
	}

	private static byte[] xml(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ComicServer server = new ComicServer(port, Path.of("stubs/comics/strips.txt"));
		System.out.println("Comic server stand-in on 127.0.0.1:" + server.port()
				+ " (give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
