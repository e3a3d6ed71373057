/*
 * Plain data holder for a user's profile, with one getter and setter per field and no checks.
 * Strings start as null and sex starts at 0.
 */
package com.selronex.assistant.ui.model;

/**
 * 用户信息，由/account/info/返回的data解析
 */
public class UserModel {

	private String nickname;
	/**
	 * The underscored names are kept as they stand; any name-based mapping to these fields depends
	 * on them.
	 */
	private String first_name;
	private String last_name;
	private int sex;
	private String birthday;
	private String tel;
	private String address;
	private String email;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
