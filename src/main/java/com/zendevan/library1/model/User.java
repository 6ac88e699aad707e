/*
 * Models a user account and builds one from a JSON string. getUserInfo parses the text, copies
 * each known key into the matching field through its setter, and falls back to default values when
 * a key is missing. isBindPhone and isBindEmail then derive binding status from the phone,
 * redundant phone, email and email_status fields. toString renders the fields for logging.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Only plain getters and setters sit between parsing and the two binding checks, so the field
 * values seen by callers are exactly what getUserInfo copied in.
 */
public class User extends Response2345 implements Serializable{

	private int id;
	private String username;
	private String email;
	private int email_status;
	private String phone;
	private String phone_redundancy;
	private String m_uid;
	private String reg_time;
	private String login_ip;
	private String reg_ip;
	private String area;
	private String bday;
	private String login_time;
	private String name;
	private int gid;
	private int gender;
	private String qq;
	private String uid;


	/**
	 * Never returns null. Unparsable input yields a User whose ints are 0 and whose strings are
	 * null. Parsed input yields a User filled key by key from the JSON object.
	 */
	public static User getUserInfo(String info){
		User user=new User();

		JSONObject infoObject;
		try{
			infoObject=new JSONObject(info);
		}catch (Exception e){
			// Returning early here leaves every field at its Java default, so string fields stay
			// null rather than empty.
			return user;
		}


		// Each field is read in its own try block, so reading continues field by field instead of
		// stopping at the first problem.
		try {
			// optInt returns 0 when the key is missing. It also converts numeric strings, so
			// {"id":"7"} sets id to 7 and {"id":"abc"} sets it to 0.
			user.setId(infoObject.optInt("id"));
		} catch (Exception e) {

		}

		try {
			// optString returns an empty string for a missing key. A parsed object therefore has
			// "" where an unparsable input leaves null, and callers checking these fields should
			// treat both as absent.
			user.setUsername(infoObject.optString("username"));
		} catch (Exception e) {

		}

		try {
			user.setEmail(infoObject.optString("email"));
		} catch (Exception e) {

		}

		try {
			user.setEmail_status(infoObject.optInt("email_status"));
		} catch (Exception e) {

		}

		try {
			user.setPhone(infoObject.optString("phone"));
		} catch (Exception e) {

		}

		try {
			user.setPhone_redundancy(infoObject.optString("phone_redundancy"));
		} catch (Exception e) {

		}

		try {
			user.setM_uid(infoObject.optString("m_uid"));
		} catch (Exception e) {

		}

		try {
			user.setReg_time(infoObject.optString("reg_time"));
		} catch (Exception e) {

		}

		try {
			user.setLogin_ip(infoObject.optString("login_ip"));
		} catch (Exception e) {

		}

		try {
			user.setReg_ip(infoObject.optString("reg_ip"));
		} catch (Exception e) {

		}

		try {
			user.setArea(infoObject.optString("area"));
		} catch (Exception e) {

		}

		try {
			user.setBday(infoObject.optString("bday"));
		} catch (Exception e) {

		}

		try {
			user.setLogin_time(infoObject.optString("login_time"));
		} catch (Exception e) {

		}

		try {
			user.setName(infoObject.optString("name"));
		} catch (Exception e) {

		}

		try {
			user.setGid(infoObject.optInt("gid"));
		} catch (Exception e) {

		}

		try {
			user.setGender(infoObject.optInt("gender"));
		} catch (Exception e) {

		}

		try {
			user.setQq(infoObject.optString("qq"));
		} catch (Exception e) {

		}

		try {
			user.setUid(infoObject.optString("uid"));
		} catch (Exception e) {

		}

		return user;
	}
	public String getArea() {
		return area;
	}

	public String getBday() {
		return bday;
	}

	public String getEmail() {
		return email;
	}

	public int getEmail_status() {
		return email_status;
	}

	public int getGender() {
		return gender;
	}

	public int getGid() {
		return gid;
	}

	public int getId() {
		return id;
	}

	public String getLogin_ip() {
		return login_ip;
	}

	public String getLogin_time() {
		return login_time;
	}

	public String getM_uid() {
		return m_uid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhone_redundancy() {
		return phone_redundancy;
	}

	public String getQq() {
		return qq;
	}

	public String getReg_ip() {
		return reg_ip;
	}

	public String getReg_time() {
		return reg_time;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBday(String bday) {
		this.bday = bday;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmail_status(int email_status) {
		this.email_status = email_status;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogin_ip(String login_ip) {
		this.login_ip = login_ip;
	}

	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public void setM_uid(String m_uid) {
		this.m_uid = m_uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhone_redundancy(String phone_redundancy) {
		this.phone_redundancy = phone_redundancy;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setReg_ip(String reg_ip) {
		this.reg_ip = reg_ip;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * True when either phone field holds text. TextUtils.isEmpty treats null and "" alike, so both
	 * kinds of missing value count as unbound. For example, phone "" with phone_redundancy
	 * "138..." still returns true.
	 */
	public boolean isBindPhone(){

		if ((!TextUtils.isEmpty(phone)) || (!TextUtils.isEmpty(phone_redundancy))) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isBindEmail(){

		// Needs both a non-empty email and email_status exactly 1. An address with status 0, or
		// status 1 with an empty email, returns false.
		if ((!TextUtils.isEmpty(email)) && email_status == 1) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public String toString() {
		return "User{" +
				"id=" + id +
				", username='" + username + '\'' +
				", email='" + email + '\'' +
				", email_status=" + email_status +
				", phone='" + phone + '\'' +
				", phone_redundancy='" + phone_redundancy + '\'' +
				", m_uid='" + m_uid + '\'' +
				", reg_time='" + reg_time + '\'' +
				", login_ip='" + login_ip + '\'' +
				", reg_ip='" + reg_ip + '\'' +
				", area='" + area + '\'' +
				", bday='" + bday + '\'' +
				", login_time='" + login_time + '\'' +
				", name='" + name + '\'' +
				", gid=" + gid +
				", gender=" + gender +
				", qq='" + qq + '\'' +
				'}';
	}
}
