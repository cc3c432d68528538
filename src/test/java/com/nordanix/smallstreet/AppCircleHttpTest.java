package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppCircleHttpTest extends GameTestBase {
	private HttpServer server;
	private String url, range;

	/** /file/N answers N bytes with a Content-Length, /chunked/N without one, /partial a 206. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				range = ex.getRequestHeaders().getFirst("Range");
				String[] path = ex.getRequestURI().getPath().split("/");
				byte[] body = new byte[path.length > 2 ? Integer.parseInt(path[2]) : 1];
				Arrays.fill(body, (byte) 'a');
				int code = path[1].equals("partial") ? 206 : 200;
				ex.sendResponseHeaders(code, path[1].equals("chunked") ? 0 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private byte[] download(String path, int resumeAt) throws Exception {
		HttpURLConnection huc = GluFlurryAppCircle.createURLConnection(url + path, resumeAt);
		return GluFlurryAppCircle.getByteArrayContentsFromURLConnection(huc, huc.getResponseCode(), false);
	}

	@Test
	public void downloadsAFileFromWhereItResumes() throws Exception {
		byte[] got = download("/file/20000", 1024);
		assertEquals("bytes=1024-", range);
		assertEquals(20000, got.length);
		assertEquals('a', got[19999]);
	}

	@Test
	public void bodyWithoutLengthGrowsAndOnlyA200Counts() throws Exception {
		HttpURLConnection huc = GluFlurryAppCircle.createURLConnection(url + "/chunked/16484", 0);
		assertEquals(0, GluFlurryAppCircle.getContentLength(huc, false));
		assertNull(range);
		assertEquals(16484, GluFlurryAppCircle.getByteArrayContentsFromURLConnection(huc, huc.getResponseCode(), false).length);
		assertNull(download("/partial", 0));
	}
}
