package com.jalrolio.powerlib.net;

import com.jalrolio.powerlib.activity.PowerBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求控制类
 */
public class RequestManager {

	/** 请求列表 */
	ArrayList<HttpRequest> requestList = null;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public RequestManager(PowerBaseActivity activity) {
		requestList = new ArrayList<HttpRequest>();
	}

	/**
	 * @Description:往请求队列中添加一个请求
	 * @param request
	 */
	public void addRequest(HttpRequest request) {
		requestList.add(request);
	}

	/**
	 * @Description: 清理所有请求
	 */
	public void cancelRequest() {
		if (requestList != null && requestList.size() > 0) {
			for (HttpRequest request : new ArrayList<HttpRequest>(requestList)) {
				// Entries with no underlying request are skipped and stay in the list.
				if (request.getRequest() != null) {
					try {
						// An abort that throws UnsupportedOperationException is only logged, and
						// the loop goes on to the next request.
						request.getRequest().abort();
						requestList.remove(request);
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * @Description: 工厂方法，创建一个请求
	 * @param urlData
	 *            URLDATA
	 * @param callback
	 *            请求回调方法
	 * @return 一个请求
	 */
	public HttpRequest createRequest(URLData urlData, RequestCallback callback) {
		// Passes null parameters; use the other overload to send any.
		HttpRequest request = new HttpRequest(urlData, null, callback);
		// Every created request is tracked so cancelRequest can abort it later.
		addRequest(request);
		return request;
	}

	/**
	 * @Description: 工厂方法，创建一个请求
	 * @param urlData
	 *            URLDATA
	 * @param parameters
	 *            参数
	 * @param callback
	 *            请求回调方法
	 * @return 一个请求
	 */
	public HttpRequest createRequest(URLData urlData, List<RequestParameter> parameters, RequestCallback callback) {
		HttpRequest request = new HttpRequest(urlData, parameters, callback);
		addRequest(request);
		return request;
	}

}
