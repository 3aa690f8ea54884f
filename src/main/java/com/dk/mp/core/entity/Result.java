/*
 * Wraps one response JSONObject. httpPost sets it, and it is null when the request or parsing
 * fails.
 */
package com.dk.mp.core.entity;

import org.json.JSONObject;

/**
 * 请求结果
 */
public class Result {
	private JSONObject json;

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}
}
