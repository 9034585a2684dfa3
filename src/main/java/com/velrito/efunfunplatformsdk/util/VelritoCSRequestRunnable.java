/*
 * Runs one customer-service request, chosen by fromType, on a thread that has no Looper yet. Each
 * branch builds a GET URL from the entity, calls httpGet and posts a Message to the optional
 * Handler. The message's Bundle holds the raw result under "rst", the fromType, and 2000 under the
 * CODE key. A non-empty result also goes to the platform's CS listener. A fromType outside the
 * four CS codes sends nothing.
 */
package com.velrito.efunfunplatformsdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VelritoCSRequestRunnable implements Runnable {
	/**
	 * Taken from the singleton at construction. The request methods call
	 * VelritoPlatform.getInstance() again rather than using this field.
	 */
	protected VelritoPlatform mVelritoPlatform = VelritoPlatform.getInstance();
	private String tag = "VelritoCSRequestRunnable";
	private VelritoCSQuestionEntity entity;
	private int fromType;
	private String velritoID;
	private Handler handler;
	private final String GET_QUESTION_LIST_URL = "http://csapps.publisher.example/question/gameQuestion.do?method=js_getQuestionListMobile";
	private final String GET_QUESTION_DETAIL_URL = "http://csapps.publisher.example/question/gameQuestion.do?method=js_getQuestionMobile";
	private final String SUBMIT_QUESTION_URL = "http://csapps.publisher.example/question/gameQuestion.do?method=js_questionMobile";
	private final String USER_RESPONSE_URL = "http://csapps.publisher.example/question/gameQuestion.do?method=js_answerMobile";
	
	/**
	 * With no handler, only the CS listener receives the result, and only when the result is
	 * non-empty.
	 */
	public VelritoCSRequestRunnable(int fromType, String velritoID, VelritoCSQuestionEntity entity) {
		super();
		this.fromType = fromType;
		this.velritoID = velritoID;
		this.entity = entity;
	}
	
	
	/**
	 * The handler receives one message per run, whatever the result of the request.
	 */
	public VelritoCSRequestRunnable(int fromType, String velritoID, VelritoCSQuestionEntity entity,
			Handler handler) {
		super();
		this.fromType = fromType;
		this.velritoID = velritoID;
		this.entity = entity;
		this.handler = handler;
	}


	@Override
	public void run() {
		// Looper.prepare() throws if this thread already has a Looper, so each instance needs a
		// fresh thread. The looper is quit once the request is done, so Looper.loop() below
		// delivers what is already queued and run() returns.
		Looper.prepare();
		
		switch (fromType) {
		case VelritoConstant.CS_GET_QUESTION_LIST:
			getQuestionList();
			break;
		case VelritoConstant.CS_GET_QUESTION_DETAIL:
			getQuestionDetail();
			break;
		case VelritoConstant.CS_SUBMIT_QUESTION:
			submitQuestion();
			break;
		case VelritoConstant.CS_RESPONSES_QUESTION:
			userResponseQuestion();
			break;
		default:
			break;
		}
	
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
	
	
	/**
	 * Sends the user's reply to a question. Only the reply content is URL-encoded. gqid and userid
	 * go into the URL as their string forms.
	 */
	private void userResponseQuestion() {
		printNull();
		try {
			final String getUrl = USER_RESPONSE_URL + 
					"&gqid=" + entity.getGqid() + 
					"&userid=" + entity.getUserid() + 
					"&content=" + URLEncoder.encode(entity.getResponseContent(), VelritoConstant.ENCODING);
			
			String result = AndroidHttpAccess.httpGet(getUrl);
			
			if(handler != null) {
				// The message is sent even when result is null or empty, and CODE is 2000 in every
				// case. Receivers must check "rst" to tell success from failure.
				final Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("rst", result);
				b.putInt("fromType", fromType);
				b.putInt(VelritoConstant.CODE, 2000);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			// The listener is called only for a non-null, non-empty result. A null listener is
			// skipped.
			if (result != null && !"".equals(result)) {
				if (VelritoPlatform.getInstance().getVelritoCSListener() != null) {
					VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(result);
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			// An encoding failure happens before httpGet, so in that case no request, message or
			// listener call takes place.
			VelritoLog.e(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}


	/**
	 * Only logs each missing input. Callers go on building the URL afterwards.
	 */
	private void printNull() {
		if (velritoID == null || "".equals(velritoID.trim())) {
			VelritoLog.e(tag, "网络不可用 ");
		}
		if (entity == null) {
			VelritoLog.e(tag, "实体为空");
		}
		if (handler == null) {
			VelritoLog.e(tag, "handler 为空");
		}
	}


	/**
	 * Fetches one question by gqid and userid. Neither value is URL-encoded.
	 */
	private void getQuestionDetail() {
		printNull();
		final String getUrl = GET_QUESTION_DETAIL_URL + 
				"&gqid=" + entity.getGqid() +  
				"&userid=" + entity.getUserid();
		String result = AndroidHttpAccess.httpGet(getUrl);
		
		if(handler != null) {
			final Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rst", result);
			b.putInt("fromType", fromType);
			b.putInt(VelritoConstant.CODE, 2000);
			msg.setData(b);
			handler.sendMessage(msg);
		}
		if (result != null && !"".equals(result)) {
			if (VelritoPlatform.getInstance().getVelritoCSListener() != null) {
				VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(result);
			}
		}
	}


	/**
	 * Fetches one page of the user's questions, using pageid and pagesize from the entity as they
	 * are.
	 */
	private void getQuestionList() {
		printNull();
		final String getUrl = GET_QUESTION_LIST_URL + 
				"&pageid=" + entity.getPageid() + 
				"&pagesize=" + entity.getPagesize() + 
				"&userid=" + entity.getUserid();
		String result = AndroidHttpAccess.httpGet(getUrl);
		
		if(handler != null) {
			final Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rst", result);
			b.putInt("fromType", fromType);
			b.putInt(VelritoConstant.CODE, 2000);
			msg.setData(b);
			handler.sendMessage(msg);
		}
		if (result != null && !"".equals(result)) {
			if (VelritoPlatform.getInstance().getVelritoCSListener() != null) {
				VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(result);
			}
		}
	}


	/**
	 * Submits a new question. The five free-text fields are URL-encoded with ENCODING. type, coop
	 * and userid are appended as they are.
	 */
	private void submitQuestion() {
		printNull();
		try {
			final String getUrl = SUBMIT_QUESTION_URL + 
					"&type=" + entity.getType() +
					"&gname=" +  URLEncoder.encode(entity.getGname(), VelritoConstant.ENCODING) +
					"&sname=" + URLEncoder.encode(entity.getSname(), VelritoConstant.ENCODING) +
					"&grole=" + URLEncoder.encode(entity.getGrole(), VelritoConstant.ENCODING) +
					"&title=" + URLEncoder.encode(entity.getTitle(), VelritoConstant.ENCODING) +
					"&content=" + URLEncoder.encode(entity.getContent(), VelritoConstant.ENCODING) +
					"&coop=" + entity.getCoop() +
					"&userid=" + entity.getUserid();
			String result = AndroidHttpAccess.httpGet(getUrl);
			
			if(handler != null) {
				final Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("rst", result);
				b.putInt("fromType", fromType);
				b.putInt(VelritoConstant.CODE, 2000);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			if (result != null && !"".equals(result)) {
				if (VelritoPlatform.getInstance().getVelritoCSListener() != null) {
					VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(result);
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			// The exception is only printed here, with no log call, and nothing is sent.
			e.printStackTrace();
		} 

	}

}
