package com.jalrolio.powerlib.net;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数, a name/value pair sent as a form field.
 */
public class RequestParameter extends BasicNameValuePair {

	private static final long serialVersionUID = 1L;

	public RequestParameter(String name, String value) {
		super(name, value);
	}

}
