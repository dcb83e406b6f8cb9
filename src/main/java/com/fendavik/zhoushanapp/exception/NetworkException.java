/*
 * Checked exception for failed network requests, carrying either a default message or one supplied
 * by the caller.
 */
package com.fendavik.zhoushanapp.exception;

/**
 * 网络异常
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = -5109461503287200001L;

	public NetworkException() {
		super("网络发生异常,请求失败!");
	}

	public NetworkException(final String detailMessage) {
		super(detailMessage);
	}

}
