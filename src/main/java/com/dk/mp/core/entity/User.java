/*
 * Serializable record of one user, read from preferences by StudentInfoActivity and from
 * UserManager by UserActivity. It holds idUser, psw, name, photo, contact and school fields such
 * as xueyuan, banji and zhuanye, plus a leader flag, with plain getters and setters only.
 */
package com.dk.mp.core.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	/**
	 * The fixed version id keeps earlier serialized copies readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The id UserActivity passes to UserManager.getUser and StudentInfoActivity shows after 学号.
	 */
	private String idUser;
	private String psw;
	private String nameUser;
	private String photo;
	private String city;
	private String email;
	private String mobile;
	private String xueyuan;
	private String banji;
	private String zhuanye;
	private String sex;
	private String qq;
	private String nb;
	/**
	 * False unless set.
	 */
	private boolean leader;

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getXueyuan() {
		return xueyuan;
	}

	public void setXueyuan(String xueyuan) {
		this.xueyuan = xueyuan;
	}

	public String getBanji() {
		return banji;
	}

	public void setBanji(String banji) {
		this.banji = banji;
	}

	public String getZhuanye() {
		return zhuanye;
	}

	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getNb() {
		return nb;
	}

	public void setNb(String nb) {
		this.nb = nb;
	}

	public boolean isLeader() {
		return leader;
	}

	public void setLeader(boolean leader) {
		this.leader = leader;
	}
}
