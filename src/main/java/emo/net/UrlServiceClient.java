/*
 * Wraps a single service URL for request/response calls. GETs carry parameters only in the query
 * string, while POSTs also send one Java-serialized object as the body. Headers added through
 * addHeader are applied to every later request, and both methods return the raw response stream
 * for the caller to read and close.
 */
package emo.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class UrlServiceClient {
	URL url = null;
	java.util.Hashtable headers = null;
	public UrlServiceClient(java.net.URL url) {
		this.url = url;

	}
	/**
	 * A non-null but empty Properties still appends a lone '?', unlike doPost, which skips empty
	 * parameters.
	 */
	public InputStream doGet(Properties parameters) throws IOException {
		String strParams = "";
		if (parameters != null) {
			strParams = '?' + encodeParams(parameters);
		}
		java.net.URL getURL = new java.net.URL(url.toExternalForm()
				+ strParams);
		java.net.URLConnection urlconn = getURL.openConnection();
		applyHeaders(urlconn);
		return urlconn.getInputStream();

	}

	public InputStream doPost(Serializable postBody, Properties parameters)
			throws IOException {
		java.net.URL postURL = this.url;
		if (parameters != null && parameters.size() > 0) {
			postURL = new java.net.URL(url.toExternalForm() + '?'
					+ encodeParams(parameters));
		}
		URLConnection urlconn = postURL.openConnection();
		urlconn.setDoInput(true);
		urlconn.setDoOutput(true);
		urlconn.setRequestProperty("Content-Type",
				"application/x-java-serialized-object");
		applyHeaders(urlconn);
		// Closing the object stream completes the body before getInputStream is asked for the
		// response.
		OutputStream os = urlconn.getOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(postBody);
		oos.flush();
		oos.close();
		return urlconn.getInputStream();
	}	
	
	/**
	 * The table is created on first use, and a repeated key replaces its earlier value.
	 */
	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new Hashtable();
		}
		headers.put(key, value);
	}
	
	public void applyHeaders(URLConnection urlconn) {
		if (headers != null) {
			Enumeration keys = headers.keys();
			String key = null;
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				urlconn.setRequestProperty(key, (String) headers.get(key));
			}
		}
	}
	
  private String encodeParams(Properties p) throws UnsupportedEncodingException {
    StringBuffer encodedParams = new StringBuffer();
    // Properties gives no fixed key order, so parameter order in the URL can vary. Keys and values
    // are UTF-8 URL-encoded, and "&" goes only between pairs.
    for (Enumeration newkeys = p.propertyNames(); newkeys.hasMoreElements();) {
      String key = (String) newkeys.nextElement();
      String value = p.getProperty(key);
      encodedParams.append(URLEncoder.encode(key, "UTF8"));
      encodedParams.append("=");
      encodedParams.append(URLEncoder.encode(value,"UTF8"));
      if (newkeys.hasMoreElements())
        encodedParams.append("&");
    }
    return encodedParams.toString();
  }					
}
