/*
 * Wraps the body of one HTTP GET as a string.
 */
package com.ellebex.net.connection;

import com.ellebex.net.config.AppConfigAndVars;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class RestResponse {

	private final String responseString;

	public RestResponse(String responseString) {
		this.responseString = responseString;
	}

	public String getResponseString() {
		return responseString;
	}

	public static RestResponse get(String path) throws IOException {
		// serverUrl is joined to path as it is, so it must end with a slash and paths must not
		// start with one.
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConfigAndVars.serverUrl + path).openConnection();
		try {
			// The \A delimiter makes the whole body one token, and an empty body gives an empty
			// string; an error status makes getInputStream throw IOException.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new RestResponse(scanner.hasNext() ? scanner.next() : "");
		} finally {
			connection.disconnect();
		}
	}
}
