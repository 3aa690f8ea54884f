/*
 * Carries a login outcome as either a user or an error text; nothing here stops both from being
 * set.
 */
package com.dk.mp.core.entity;

/**
 * 登录结果：成功时有user，失败时有error
 */
public class Login {
	private User user;
	private String error;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
