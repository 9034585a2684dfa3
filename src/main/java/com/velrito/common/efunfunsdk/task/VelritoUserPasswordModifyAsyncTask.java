/*
 * Changes a user's password. The constructor stores the user data, callback and password-modify
 * type, but the new password is held on this task and must be set through setNewPassword before
 * execution, after which doInBackground sends the old and new passwords to the login service.
 */
package com.velrito.common.efunfunsdk.task;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.service.VelritoLoginServiceImpl;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

public class VelritoUserPasswordModifyAsyncTask extends VelritoAsyncTask {
	
	/**
	 * Kept apart from the task user and read only in doInBackground.
	 */
	private String newPassword;

	
	public String getNewPassword() {
		return newPassword;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
	
	public VelritoUserPasswordModifyAsyncTask(VelritoTaskUser velritoTaskUser, VelritoCallBackListener callBackListener){
		super.setVelritoTaskUser(velritoTaskUser);
		super.setCallBackListener(callBackListener);
		super.setType(VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		long userId			=	super.getVelritoTaskUser().getUserid();
		String gameCode		=	super.getVelritoTaskUser().getGameCode();
		String userName		=	super.getVelritoTaskUser().getUserName();
		String password		=	super.getVelritoTaskUser().getPassword();
		String key			=	super.getVelritoTaskUser().getKey();
		String signature	=	super.getVelritoTaskUser().getSignature();
		// The service Base64-encodes and then encrypts the new password but passes the old one as
		// read, and if that encoding throws, for example on a null new password, an empty string
		// is sent instead.
		return VelritoLoginServiceImpl.getServiceInstance().userPasswordModify(userId, gameCode, userName, password, newPassword, signature, key);
	}

}
