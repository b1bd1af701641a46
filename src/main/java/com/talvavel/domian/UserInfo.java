/*
 * Holds a user-info response: an int ret, a single user record data and a content list of user
 * records. The only constructor ties the two together by appending data to content. The setters
 * replace either one on its own, and after that data need not be an element of content.
 */
package com.talvavel.domian;

import java.util.ArrayList;

public class UserInfo {
	/**
	 * Keeps a reference to the caller's list, makes a fresh user, stores it as data and appends
	 * it. The caller's list grows by one and its last element is data, and a null list throws
	 * NullPointerException at the add.
	 */
	public UserInfo(ArrayList<user> content) {
		super();
		this.content = content;
		data = new user();
		content.add(data);
	}
	public int ret;
	public user data;
	public ArrayList<user> content;
	
	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public user getData() {
		return data;
	}

	/**
	 * Replaces data without touching content, so the earlier data object stays in the list.
	 */
	public void setData(user data) {
		this.data = data;
	}

	public ArrayList<user> getContent() {
		return content;
	}

	/**
	 * Swaps the list without adding data to it.
	 */
	public void setContent(ArrayList<user> content) {
		this.content = content;
	}


	/**
	 * Non-static inner class: the constructor's new user() binds to this UserInfo, and outside
	 * code needs an enclosing instance to make one.
	 */
	public class user{
		public String userNickName;
		public String userName;
		public int userHeadId;
		public int userHeight;
		public int userWeight;
		public int userPlan;
		public String userSex;
		public String userBirthday;
		/**
		 * Unlike the int fields, this is a boxed Float, so it can be null and getUserHrmax returns
		 * null rather than 0 when unset.
		 */
		public Float userHrmax;
		public int userLevel;
		public int isWeChat;
		public String wechatheadurl;
		public String user_city;
		public String user_declaration;
		public int userMinutes;
		public int getIsWeChat() {
			return isWeChat;
		}
		public void setIsWeChat(int isWeChat) {
			this.isWeChat = isWeChat;
		}
		public String getUserBirthday() {
			return userBirthday;
		}
		public void setUserBirthday(String userBirthday) {
			this.userBirthday = userBirthday;
		}
		public Float getUserHrmax() {
			return userHrmax;
		}
		public void setUserHrmax(Float userHrmax) {
			this.userHrmax = userHrmax;
		}
		public int getUserHeadId() {
			return userHeadId;
		}
		public void setUserHeadId(int userHeadId) {
			this.userHeadId = userHeadId;
		}
		public int getUserHeight() {
			return userHeight;
		}
		public void setUserHeight(int userHeight) {
			this.userHeight = userHeight;
		}
		public int getUserLevel() {
			return userLevel;
		}
		public void setUserLevel(int userLevel) {
			this.userLevel = userLevel;
		}
		public int getUserMinutes() {
			return userMinutes;
		}
		public void setUserMinutes(int userMinutes) {
			this.userMinutes = userMinutes;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserNickName() {
			return userNickName;
		}
		public void setUserNickName(String userNickName) {
			this.userNickName = userNickName;
		}
		public int getUserPlan() {
			return userPlan;
		}
		public void setUserPlan(int userPlan) {
			this.userPlan = userPlan;
		}
		public String getUserSex() {
			return userSex;
		}
		public void setUserSex(String userSex) {
			this.userSex = userSex;
		}
		public int getUserWeight() {
			return userWeight;
		}
		public void setUserWeight(int userWeight) {
			this.userWeight = userWeight;
		}
		public String getUser_city() {
			return user_city;
		}
		public void setUser_city(String user_city) {
			this.user_city = user_city;
		}
		public String getUser_declaration() {
			return user_declaration;
		}
		public void setUser_declaration(String user_declaration) {
			this.user_declaration = user_declaration;
		}
		public String getWechatheadurl() {
			return wechatheadurl;
		}
		public void setWechatheadurl(String wechatheadurl) {
			this.wechatheadurl = wechatheadurl;
		}
	}
}
