/*
 * Name and value pair for one request parameter, fixed by the constructor and only read
 * afterwards.
 */
package com.fendavik.zhoushanapp.net;

/**
 * 一个请求参数（名称和值）
 */
public class PPHttpParameter {
	private String name;
	private String value;

	public PPHttpParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
