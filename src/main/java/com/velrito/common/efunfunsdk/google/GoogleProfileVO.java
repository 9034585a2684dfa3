/*
 * Carries a Google user's id, e-mail, name and picture as read from a JSON object. fromJson is the
 * only code here that fills the private fields, and the getters only read them.
 */
package com.velrito.common.efunfunsdk.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of Google's userinfo answer.
 */
public class GoogleProfileVO {
	private String id;
	private String email;
	private String name;
	private String picture;

	/**
	 * Fields missing from the answer stay "".
	 */
	public static GoogleProfileVO fromJson(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON object, so a malformed answer never
		// yields a profile.
		JSONObject object = new JSONObject(json);
		GoogleProfileVO vo = new GoogleProfileVO();
		vo.id = object.optString("id");
		vo.email = object.optString("email");
		vo.name = object.optString("name");
		vo.picture = object.optString("picture");
		return vo;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	@Override
	public String toString() {
		return "GoogleProfileVO [id=" + id + ", email=" + email + ", name=" + name + ", picture=" + picture + "]";
	}
}
