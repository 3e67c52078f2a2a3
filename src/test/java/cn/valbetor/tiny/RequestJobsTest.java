/*
 * Tests a page's HTTP requests against a dedicated server: GET with parameters and a header, POST,
 * errors, timeouts, a file upload with progress, the memory cache and Request.setParams. The
 * server counts hits per path in a shared map so caching can be checked. It echoes requests on
 * /echo, delays /slow, and otherwise serves jobs2 files. page() loads request.tml and waits until
 * its script writes 'ready'.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.Request;

@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {
	static HttpServer server;
	/**
	 * Written by the server's worker threads and read by the test, hence a concurrent map; merge
	 * adds one per request to a path.
	 */
	static final Map<String, Integer> hits = new ConcurrentHashMap<>();

	/** /echo answers "method query X-Test body", /slow after a second; other paths serve web/jobs2; all are counted. */
	@BeforeClass
	public static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.merge(path, 1, Integer::sum);
			if (path.equals("/slow"))
				try {
					// The one-second delay is what makes the page's request end in its
					// response-timeout error.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			File file = new File("src/test/resources/web/jobs2" + path);
			// /echo replies with the method, query, X-Test header and body joined by spaces, and a
			// missing query or header prints 'null'. For example, a POST with body name=x and no
			// query or header gives 'POST null null name=x'.
			byte[] body = path.equals("/echo") ? (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
					+ exchange.getRequestHeaders().getFirst("X-Test") + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes()
					: file.isFile() ? Files.readAllBytes(file.toPath()) : "no such file".getBytes();
			exchange.sendResponseHeaders(path.equals("/echo") || file.isFile() ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A thread pool lets /slow sleep without blocking other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static PageHost page() throws Exception {
		PageHost host = new PageHost(null);
		host.loaded(base() + "request.tml", "upload");
		PageHost.await(() -> "ready".equals(host.box("out").getElement().getAttribute("value")));
		return host;
	}

	static void sends(PageHost host, String button, String out) throws Exception {
		PageHost.tap(host.box(button));
		// Uses startsWith because the value may carry more, such as an upload's whole body.
		PageHost.await(() -> host.box("out").getElement().getAttribute("value").startsWith(out));
	}

	@Test
	public void getsWithParamsAndHeaderAndPostsData() throws Exception {
		PageHost host = page();
		// The expected echo has query a=1&b=x+y and X-Test value 'yes'; the POST sends no query or
		// header.
		sends(host, "get", "GET a=1&b=x+y yes ");
		sends(host, "post", "POST null null name=x");
	}

	@Test
	public void errorsReachTheErrorCallback() throws Exception {
		PageHost host = page();
		// Errors reach the page as 'message|code': a 404 gives '404|0', a refused connection gives
		// the connection-failure message ending in '|0', and /slow gives the response-timeout
		// message with '|1'.
		sends(host, "missing", "404|0");
		sends(host, "refused", "连接超时或者服务器不可用");
		assertTrue(host.box("out").getElement().getAttribute("value").endsWith("|0"));
		sends(host, "slow", "服务器响应超时|1");
	}

	@Test
	public void anAddressThatIsNoURIFailsAloneAndLaterPagesStillLoad() throws Exception {
		PageHost host = new PageHost(null);
		final int[] state = { -1 };
		host.tiny.setStateListener(s -> state[0] = s);
		// The space is accepted by URL but cannot form a valid URI; the failure must arrive as
		// state 1, and a later load must still work.
		host.tiny.load(new URL(base() + "no such.tml"));
		PageHost.await(() -> state[0] == 1);
		host.loaded(base() + "request.tml", "upload");
	}

	@Test
	public void uploadsFileWithProgress() throws Exception {
		PageHost host = page();
		// A multipart body starts with '--' and its boundary, so the echo begins 'POST null null
		// --' and contains the file field and its text.
		sends(host, "upload", "POST null null --");
		String body = host.box("out").getElement().getAttribute("value");
		assertTrue(body.contains("name=\"upfile\"") && body.contains("upload me"));
		// Progress is read as an integer percent and must reach 100.
		PageHost.await(() -> Integer.parseInt(host.box("progress").getElement().getAttribute("value")) >= 100);
	}

	@Test
	public void cacheAnswersRepeatedResource() throws Exception {
		// A static switch; the finally block turns it off again so other tests are not cached.
		NetClientConfig.memoryCache = true;
		try {
			PageHost host = page();
			// Reloading the page must not fetch request.js again, while /echo is still hit for
			// each send: two sends add two hits.
			int loads = hits.get("/request.js");
			host.box("out").getElement().setAttribute("value", "old");
			host.tiny.load(new URL(base() + "request.tml"));
			PageHost.await(() -> "ready".equals(host.box("out").getElement().getAttribute("value")));
			assertEquals(loads, (int) hits.get("/request.js"));
			int echoes = hits.getOrDefault("/echo", 0);
			sends(host, "get", "GET");
			host.box("out").getElement().setAttribute("value", "");
			sends(host, "post", "POST");
			assertEquals(echoes + 2, (int) hits.get("/echo"));
		} finally {
			NetClientConfig.memoryCache = false;
		}
	}

	@Test
	public void setParamsSplitsPairs() {
		Request request = new Request("http://127.0.0.1/", null);
		// Pairs split on & and at the first '=': 'flag' has no '=' and is left out of params, 'b='
		// keeps an empty value, and c keeps its '==' padding. paramsString stays exactly as given.
		request.setParams("a=1&flag&b=&c=YQ==");
		assertEquals("{a=1, b=, c=YQ==}", request.params.toString());
		assertEquals("a=1&flag&b=&c=YQ==", request.paramsString);
	}
}
