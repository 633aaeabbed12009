package com.jalrolio.powerlib.net;

/**
 * 请求回调
 */
public interface RequestCallback {
}
