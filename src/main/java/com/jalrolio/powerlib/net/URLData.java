/*
 * Immutable holder of the address HttpRequest sends its GET or POST to.
 */
package com.jalrolio.powerlib.net;

/**
 * 请求地址
 */
public class URLData {

	private final String url;

	public URLData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
