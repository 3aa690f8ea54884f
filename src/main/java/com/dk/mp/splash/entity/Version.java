/*
 * Plain holder for upgrade information, with every field stored as a string. needUpgrade is the
 * one decision the class makes itself, turning typeUpgrade into a yes or no.
 */
package com.dk.mp.splash.entity;

/**
 * 版本信息；typeUpgrade：0 已是最新，1 可选更新，2 强制更新
 */
public class Version {
	private String descVersion;
	private String urlDownload;
	private String typeUpgrade;
	private String codeVersion;
	private String nameVersion;

	public String getDescVersion() {
		return descVersion;
	}

	public void setDescVersion(String descVersion) {
		this.descVersion = descVersion;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public String getTypeUpgrade() {
		return typeUpgrade;
	}

	public void setTypeUpgrade(String typeUpgrade) {
		this.typeUpgrade = typeUpgrade;
	}

	public String getCodeVersion() {
		return codeVersion;
	}

	public void setCodeVersion(String codeVersion) {
		this.codeVersion = codeVersion;
	}

	public String getNameVersion() {
		return nameVersion;
	}

	public void setNameVersion(String nameVersion) {
		this.nameVersion = nameVersion;
	}

	public boolean needUpgrade() {
		// Putting the constant first means null, or any other value including 0, yields false
		// rather than throwing.
		return "1".equals(typeUpgrade) || "2".equals(typeUpgrade);
	}
}
