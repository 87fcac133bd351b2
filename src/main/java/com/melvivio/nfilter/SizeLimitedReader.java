/*
 * Opens an HTTP GET for a URL string and returns the response body stream, which the caller must
 * close. It returns null for a malformed URI, a protocol error, an I/O failure or a response with
 * no entity.
 */
package com.melvivio.nfilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SizeLimitedReader {

	/**
	 * Given in milliseconds; 300000 ms is five minutes.
	 */
	private int timeoutMillis = 300000; // 5min

	public SizeLimitedReader() {
	}

	/**
	 * The timeout is read on each call, so setTimeout affects only requests opened afterwards.
	 */
	public InputStream open(String urlString) {

		InputStream inputStream = null;
		URI uri = null;

		try {

			uri = new URI(urlString);

			HttpParams httpParameters = new BasicHttpParams(); 

			HttpConnectionParams.setConnectionTimeout(httpParameters, 300000);  

			HttpClient httpClient = new DefaultHttpClient(httpParameters); 

			// Apply the configured timeout to the shared parameters
			HttpConnectionParams.setConnectionTimeout(httpParameters, this.timeoutMillis);

			HttpGet httpGet = new HttpGet(uri);

			// HTTP response
			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();

			// A response without an entity leaves the result null.
			if (httpEntity != null) {
				inputStream = httpEntity.getContent();
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			// The stream is assigned only after getContent succeeds, so this path also returns
			// null.
			e.printStackTrace();
		}

		return inputStream;
	}

	public void setTimeout(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

}
