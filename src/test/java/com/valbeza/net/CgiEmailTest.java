/*
 * Checks that CgiEmail reports its properties to a cgiemail script as an HTTP GET, and that it
 * starts no thread while disabled. The first test listens on port 80 of this machine, accepts the
 * connections CgiEmail opens, answers with an empty 200 response and compares the request line.
 */
package com.valbeza.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

public class CgiEmailTest {

	@Test
	public void sendsThePropertiesToTheCgiAsAGetRequest() throws Exception {
		// The pom hands the tests a hosts file that points the server's name at this machine.
		ServerSocket server = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"));
		try {
			server.setSoTimeout(10000);
			Properties properties = new Properties();
			properties.setProperty("product", "Demo App");
			CgiEmail email = new CgiEmail(properties, "status.html");
			// Two connections arrive in this order: the first is taken as the address lookup and
			// the second carries the request.
			Socket addressLookup = server.accept();
			Socket request = server.accept();
			String requestLine = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
			request.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
			request.close();
			addressLookup.close();
			// Waits up to ten seconds for the sending thread to finish before the request line is
			// checked.
			email.getThread().join(10000);
			// The space in "Demo App" is sent as "+", and ipAddress is added to the properties
			// with the local address.
			assertEquals("GET /cgi-bin/cgiemail/status.html?product=Demo+App&ipAddress=127.0.0.1 HTTP/1.1",
					requestLine);
		} finally {
			server.close();
		}
	}

	@Test
	public void startsNoThreadWhenDisabled() {
		// The switch is static, so the finally block turns it back on to keep it from leaking into
		// other tests.
		CgiEmail.setEnabled(false);
		try {
			assertNull(new CgiEmail(new Properties(), "status.html").getThread());
		} finally {
			CgiEmail.setEnabled(true);
		}
	}
}
