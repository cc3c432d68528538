/*
 * Tests GluFlurryAppCircle's download helpers against a local HttpServer and a fake connection.
 * open() starts a server whose path sets the status and body length, and it records the Range
 * header received. lengthSaid() builds a connection whose declared length can differ from the
 * bytes it delivers.
 */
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
		// Port 0 lets the system pick a free port, which is read back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				range = ex.getRequestHeaders().getFirst("Range");
				String[] p = ex.getRequestURI().getPath().split("/");
				int n = Integer.parseInt(p[2]);
				ex.sendResponseHeaders(Integer.parseInt(p[1]), n);
				// A declared length of 0 makes HttpServer send a chunked body, so these 16484
				// bytes arrive without a Content-Length.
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
		if (server != null)
			server.stop(0);
	}

	@Test
	public void downloadsAFileFromWhereItResumes() throws Exception {
		assertEquals(20000, body(open("/200/20000", 1024)).length);
		// resumeAt 1024 must send a Range of bytes=1024-, even though the server still sends all
		// 20000 bytes.
		assertEquals("bytes=1024-", range);
	}

	@Test
	public void bodyWithoutLengthIsReadWholeAndOnlyA200Counts() throws Exception {
		HttpURLConnection huc = open("/200/0", 0);
		assertEquals(0, GluFlurryAppCircle.getContentLength(huc, false));
		assertEquals(16484, body(huc).length);
		assertNull(range);
		// open() replaces the server field, so the first server is stopped here; @After stops only
		// the last one.
		server.stop(0);
		assertNull(body(open("/206/10", 0)));
	}

	/** As on Android, the length is found under "content-length"; the body arrives 4 KB a read. */
	private static HttpURLConnection lengthSaid(final int length, final byte[] sent) {
		return new HttpURLConnection(null) {
			public java.util.Map<String, java.util.List<String>> getHeaderFields() {
				return java.util.Collections.singletonMap("content-length", java.util.Arrays.asList("" + length));
			}
			public java.io.InputStream getInputStream() {
				return new java.io.ByteArrayInputStream(sent) {
					public int read(byte[] b, int off, int len) {
						// 300000 bytes arrive as 73 reads of 4096 bytes and a last read of 992.
						return super.read(b, off, Math.min(len, 4096));
					}
				};
			}
			public void connect() {}
			public void disconnect() {}
			public boolean usingProxy() { return false; }
		};
	}

	@Test
	public void aKnownLengthBodyComesBackWholeOrNotAtAll() throws Exception {
		byte[] sent = new byte[300000];
		java.util.Arrays.fill(sent, (byte) 7);
		assertArrayEquals(sent, GluFlurryAppCircle.getByteArrayContentsFromURLConnection(lengthSaid(300000, sent), 200, false));
		// Declaring one byte more than is sent must give null rather than a short array.
		assertNull(GluFlurryAppCircle.getByteArrayContentsFromURLConnection(lengthSaid(300001, sent), 200, false));
	}
}
