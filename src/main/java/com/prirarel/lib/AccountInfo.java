/*
 * A plain holder of six text fields, each with a getter and setter; nothing is checked or derived,
 * so each value is whatever was last set, and null before that.
 */
package com.prirarel.lib;

/**
 * The single row of the account table, as DbManager.getAccount reads it. A null id means there is
 * no row.
 */
public class AccountInfo {
	private String id;
	private String account;
	private String password;
	private String country;
	private String mobile;
	private String sessionAccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSessionAccount() {
		return sessionAccount;
	}

	public void setSessionAccount(String sessionAccount) {
		this.sessionAccount = sessionAccount;
	}
}
