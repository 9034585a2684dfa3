package com.velrito.efunfunplatformsdk.dto;

public class VelritoVersionInfo {
	private String code;
	private String updateContent;
	private String addContent;
	private String version;
	private long updateTime;
	private String isForce;
	private String message;
	private String realVersion;
	private String gamePackage;
	
	
	public String getGamePackage() {
		return gamePackage;
	}

	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}

	/**
	 * @return 返回 code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            要设置的 code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return 返回 updateContent
	 */
	public String getUpdateContent() {
		return updateContent;
	}

	/**
	 * @param updateContent
	 *            要设置的 updateContent
	 */
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	/**
	 * @return 返回 addContent
	 */
	public String getAddContent() {
		return addContent;
	}

	/**
	 * @param addContent
	 *            要设置的 addContent
	 */
	public void setAddContent(String addContent) {
		this.addContent = addContent;
	}

	/**
	 * @return 返回 updateTime
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            要设置的 updateTime
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return 返回 version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            要设置的 version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return 返回 isForce
	 */
	public String getIsForce() {
		return isForce;
	}

	/**
	 * @param isForce
	 *            要设置的 isForce
	 */
	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	/**
	 * @return 返回 message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            要设置的 message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return 返回 realVersion
	 */
	public String getRealVersion() {
		return realVersion;
	}

	/**
	 * @param realVersion
	 *            要设置的 realVersion
	 */
	public void setRealVersion(String realVersion) {
		this.realVersion = realVersion;
	}

}
