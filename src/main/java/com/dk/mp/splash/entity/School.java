/*
 * Plain data holder for a school entry with icon, id, name and url strings; SchoolAdapter reads
 * its name for each row.
 */
package com.dk.mp.splash.entity;

/**
 * 学校
 */
public class School {
	private String icon;
	private String id;
	private String name;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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
}
