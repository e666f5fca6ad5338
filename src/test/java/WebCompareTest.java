/*
 * Serves made pages and images from a local HttpServer and has the window compare them with a
 * library scanned from three scenes and their copies. The main page links s0, s1 and a scene the
 * library lacks, and each result shows in a row of the Images cells, read back through row. Other
 * tests give an image address, an address that is not a web address, a 404 page and a page served
 * only once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Job 13: the images of a web page, served on localhost, compared with the library.
 */
public class WebCompareTest extends GuiCase
{
	private HttpServer server;

	private String site;

	/** Answers that the server gives, by path; a path not listed gets 404. */
	private final Map<String, byte[]> pages = new HashMap<>();

	/** Requests of /once.html: only the first one is answered. */
	private final AtomicInteger once = new AtomicInteger();

	@Before
	public void setUp() throws Exception
	{
		ScanTest.scenes(base, 3);
		g = Gui.start();
		Gui.scan(g);

		// Port 0 lets the system pick a free port, which is read back into site below.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = pages.get(path);
			// Any request for /once.html after the first is closed without an answer.
			if(path.equals("/once.html") && once.incrementAndGet() > 1)
			{
				exchange.close();
				return;
			}
			// A length of -1 sends no body, so a path missing from pages gets an empty 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if(body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		site = "http://localhost:" + server.getAddress().getPort();
		pages.put("/s0.png", Files.readAllBytes(new File(base, "s0.png").toPath()));
		pages.put("/s1.png", Files.readAllBytes(new File(base, "s1.png").toPath()));
		pages.put("/s2.png", Files.readAllBytes(new File(base, "s2.png").toPath()));
		// Scene 11 exists only on the server, so the library has no match for it.
		pages.put("/new.png", Files.readAllBytes(Gui.scene(Gui.folder("web"), "new.png", 11).toPath()));
		// The page links s0, new.png and s1 by absolute address on this server.
		byte[] page = ("<html><body><p>Pictures</p>\n<img src=\"" + site + "/s0.png\">\n<img src=\"" + site
			+ "/new.png\">\n<img src=\"" + site + "/s1.png\">\n</body></html>\n").getBytes("UTF-8");
		pages.put("/page.html", page);
		pages.put("/once.html", page);
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	/** Types the address, runs the compare [a2] and returns the message it ends with. */
	private String compare(String address) throws Exception
	{
		g.addressField.setText(address);
		Gui.click(Gui.button(g.frame.getContentPane(), "Compare"));
		String message = Gui.answer("OK");
		Gui.idle();
		return message;
	}

	private String row(int i)
	{
		// A hidden row reads as null, so a test can assert that no result was shown there.
		return g.thumbnailLabels[i].isVisible() ? g.thumbnailCaptions[i].getText() : null;
	}

	@Test
	public void pageImagesAreShownWithTheirLibraryMatches() throws Exception
	{
		assertEquals("Done.", compare(site + "/page.html"));

		// Rows 0 and 1 hold s0 and s1 in either order; new.png has no match, so row 2 stays
		// hidden.
		String rows = row(0) + row(1);
		assertTrue(rows, rows.contains("/s0.png") && rows.contains("/s1.png"));
		assertNotNull(g.thumbnailLabels[0].getIcon());
		assertNotNull(g.thumbnailIcons[1].getIcon());
		assertEquals(null, row(2));
	}

	@Test
	public void anImageAddressIsComparedAlone() throws Exception
	{
		// An address that is itself an image gives one row and nothing after it.
		compare(site + "/s2.png");

		assertTrue(row(0).contains("/s2.png"));
		assertEquals(null, row(1));
	}

	@Test
	public void textThatIsNoWebAddressIsRefused() throws Exception
	{
		assertEquals("Not a web address: ftp://localhost/", compare("ftp://localhost/"));
	}

	@Test
	public void aPageThatAnswers404IsRefused() throws Exception
	{
		assertEquals("The page did not answer: " + site + "/gone.html", compare(site + "/gone.html"));
	}

	@Test
	public void aFailedPageLoadClosesTheWindowAndKeepsTheLibrary() throws Exception
	{
		// The storage file's time before the compare shows whether it gets written again.
		long saved = new File("data/storage.dat").lastModified();

		// Only the first request of once.html is answered, and the test expects what follows to
		// leave the three groups, the six entries and storage.dat unchanged.
		compare(site + "/once.html");

		assertEquals(3, g.itemStore.groupCount());
		assertEquals(6, g.itemStore.lastIndex() + 1);
		assertEquals(saved, new File("data/storage.dat").lastModified());
	}

	@Test
	public void aSecondCompareShowsItsOwnResults() throws Exception
	{
		compare(site + "/page.html");

		// The second compare has a single result, so the row filled by the first compare must be
		// hidden again.
		compare(site + "/s2.png");

		assertTrue(row(0).contains("/s2.png"));
		assertFalse(g.thumbnailLabels[1].isVisible());
	}
}
