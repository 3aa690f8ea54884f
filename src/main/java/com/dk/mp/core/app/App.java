/*
 * Plain holder for an app entry's id, name, url and package name. It has only getters and setters.
 */
package com.dk.mp.core.app;

/**
 * 应用
 */
public class App {
	private String id;
	private String name;
	private String url;
	private String packageName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
