package com.jalrolio.powerlib.net;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 请求: a GET of the address, or a POST of the parameters as a form when given.
 */
public class HttpRequest {

	private final HttpUriRequest request;

	public HttpRequest(URLData urlData, List<RequestParameter> parameters, RequestCallback callback) {
		if (parameters == null) {
			request = new HttpGet(urlData.getUrl());
		} else {
			HttpPost post = new HttpPost(urlData.getUrl());
			post.setEntity(new UrlEncodedFormEntity(parameters, StandardCharsets.UTF_8));
			request = post;
		}
	}

	public HttpUriRequest getRequest() {
		return request;
	}

}
