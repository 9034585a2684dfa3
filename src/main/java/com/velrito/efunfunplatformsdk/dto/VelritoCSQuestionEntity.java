/*
 * Bundles the parameters of one customer-service request into a value with no setters, so any
 * field a constructor does not fill stays 0 or null. The overloads differ only by parameter types
 * and order: (int, String) is a detail, (String, int, String) a reply and (String, int, int) a
 * page, so swapping arguments can silently pick another request.
 */
package com.velrito.efunfunplatformsdk.dto;

/**
 * The fields of one customer-service request; each constructor fills those of one request.
 */
public class VelritoCSQuestionEntity {
	private int gqid;
	private String userid;
	private String responseContent;
	private int pageid;
	private int pagesize;
	private int type;
	private String gname;
	private String sname;
	private String grole;
	private String title;
	private String content;
	private String coop;

	/** A question's detail. */
	public VelritoCSQuestionEntity(int gqid, String userid) {
		this.gqid = gqid;
		this.userid = userid;
	}

	/** The player's reply to a question. */
	public VelritoCSQuestionEntity(String userid, int gqid, String responseContent) {
		this.userid = userid;
		this.gqid = gqid;
		this.responseContent = responseContent;
	}

	/** One page of the player's questions. */
	public VelritoCSQuestionEntity(String userid, int pageid, int pagesize) {
		// pageid and pagesize are stored as given, with no range check, so zero or negative values
		// reach the reader unchanged.
		this.userid = userid;
		this.pageid = pageid;
		this.pagesize = pagesize;
	}

	/** A new question. */
	public VelritoCSQuestionEntity(int type, String gname, String sname, String grole, String title,
			String content, String userid, String coop) {
		// userid comes seventh here but first or second in the other constructors.
		this.type = type;
		this.gname = gname;
		this.sname = sname;
		this.grole = grole;
		this.title = title;
		this.content = content;
		this.userid = userid;
		this.coop = coop;
	}

	public int getGqid() {
		return gqid;
	}

	public String getUserid() {
		return userid;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public int getPageid() {
		return pageid;
	}

	public int getPagesize() {
		return pagesize;
	}

	public int getType() {
		return type;
	}

	public String getGname() {
		return gname;
	}

	public String getSname() {
		return sname;
	}

	public String getGrole() {
		return grole;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCoop() {
		return coop;
	}
}
