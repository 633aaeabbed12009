package com.evvelin.codec.common;

/**
 * 消息处理器
 */
public interface IProcess<B> {

}
