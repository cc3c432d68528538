package com.nordanix.smallstreet;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

public class AppCircleHttpTest extends GameTestBase {
	private HttpServer server;
	private String range;

	/** The local server answers /CODE/N with N bytes, chunked (no length) when N is 0. */
	private HttpURLConnection open(String path, int resumeAt) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				range = ex.getRequestHeaders().getFirst("Range");
				String[] p = ex.getRequestURI().getPath().split("/");
				int n = Integer.parseInt(p[2]);
				ex.sendResponseHeaders(Integer.parseInt(p[1]), n);
				ex.getResponseBody().write(new byte[n == 0 ? 16484 : n]);
				ex.close();
			}
		});
		server.start();
		return GluFlurryAppCircle.createURLConnection("http://127.0.0.1:" + server.getAddress().getPort() + path, resumeAt);
	}

	private static byte[] body(HttpURLConnection huc) throws Exception {
		return GluFlurryAppCircle.getByteArrayContentsFromURLConnection(huc, huc.getResponseCode(), false);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadsAFileFromWhereItResumes() throws Exception {
		assertEquals(20000, body(open("/200/20000", 1024)).length);
		assertEquals("bytes=1024-", range);
	}

	@Test
	public void bodyWithoutLengthIsReadWholeAndOnlyA200Counts() throws Exception {
		HttpURLConnection huc = open("/200/0", 0);
		assertEquals(0, GluFlurryAppCircle.getContentLength(huc, false));
		assertEquals(16484, body(huc).length);
		assertNull(range);
		server.stop(0);
		assertNull(body(open("/206/10", 0)));
	}
}
