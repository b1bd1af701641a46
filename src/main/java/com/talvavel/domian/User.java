/*
 * Holds a login result and account data: ret, login and username, plus password, an HttpClient
 * CookieStore, head, punch and reg, each behind a plain getter and setter.
 */
package com.talvavel.domian;

import java.io.Serializable;

import org.apache.http.client.CookieStore;

public class User implements Serializable{
	public int ret;
	public String login;
	public String username;
	public String password;
	public CookieStore cookiestore;
	public String head;
	public int punch;
	public String reg;
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getPunch() {
		return punch;
	}
	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public void setPunch(int punch) {
		this.punch = punch;
	}

	public CookieStore getCookiestore() {
		return cookiestore;
	}

	public void setCookiestore(CookieStore cookiestore) {
		this.cookiestore = cookiestore;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


/**
 * Sets only ret, login and username, and every other field stays null or 0 until its setter is
 * called.
 */
public User(int ret, String login, String username) {
	super();
	this.ret = ret;
	this.login = login;
	this.username = username;
}

/**
 * Leaves every field at null or 0.
 */
public User(){
	super();
}
	/**
	 * Prints only ret, login and username, so password, the cookie store and the other fields stay
	 * out of the text.
	 */
	@Override
	public String toString() {
		return "User [ret=" + ret + ", login=" + login + ", username=" + username + "]";
	}

}
