/*
 * Demo screen that wires its buttons to account calls on VelritoSDK. Each click builds a
 * VelritoTaskUser from fixed sample values and passes this activity as the listener. Results come
 * back in onCallback, which posts the raw text to a Handler for a toast and parses it into
 * rstUser. Guest bind, password change and session check read the user id, key or session id from
 * rstUser, so a callback must have been parsed first; until then those buttons only show a toast.
 * Google sign-in goes through GoogleLoginActivity, and onActivityResult reads its outcome by
 * result code.
 */
package com.velrito.common.efunfunsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.google.GoogleAuthCallback;
import com.velrito.common.efunfunsdk.google.GoogleProfileVO;
import com.velrito.common.efunfunsdk.google.ui.GoogleLoginActivity;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * sdk的使用示例：
 * 	（1）主activity实现EfunfunCallBackListener，实现相应的onCallback回调方法
 * 	（2）传递参数，调用登录或注册等方法
 * */
public class MainActivity extends Activity implements View.OnClickListener , VelritoCallBackListener , GoogleAuthCallback{
	
	private final String TAG = "MainActivity";
	
	private Button button_login = null;
	private Button button_register = null;
	private Button buttonCheckSession = null;
	private Button button_google;
	private Button buttonServerList;
	private Button buttonForgetPassword;
	private Button button_guest_login;
	private Button button_guest_bind;
	private Button button_update_password;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage shows the toast there even if onCallback runs on another thread. It expects
	 * the text under the key "result" in the message's data Bundle.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Holds the last parsed callback result. It is null until the first callback and is replaced
	 * by parseJson output on every later callback, whichever request produced it.
	 */
	private VelritoResultUser rstUser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/**
		 * 注册按钮和监听器
		 * */
		button_login = (Button)findViewById(R.id.button_login);
		button_login.setOnClickListener(this);
		button_register = (Button)findViewById(R.id.button_register);
		button_register.setOnClickListener(this);
		
		/**
		 * 游客登录
		 * */
		button_guest_login = (Button)findViewById(R.id.button_guest_login);
		button_guest_login.setOnClickListener(this);

		/**
		 * 游客账号绑定
		 * */
		button_guest_bind = (Button)findViewById(R.id.button_guest_bind);
		button_guest_bind.setOnClickListener(this);
		
		/**
		 * 修改密码
		 * */
		button_update_password = (Button)findViewById(R.id.button_update_password);
		button_update_password.setOnClickListener(this);
		
		button_google = (Button)findViewById(R.id.button_google);
		button_google.setOnClickListener(this);
		
		buttonCheckSession = (Button)findViewById(R.id.buttonCheckSession);
		buttonCheckSession.setOnClickListener(this);
		
		buttonServerList = (Button)findViewById(R.id.buttonServerList);
		buttonServerList.setOnClickListener(this);
		
		buttonForgetPassword = (Button)findViewById(R.id.buttonForgetPassword);
		buttonForgetPassword.setOnClickListener(this);
		
		
		// Verbose is the lowest Android log level, so the demo passes every level to VelritoLog.
		VelritoLog.setLogLevel(Log.VERBOSE);
		VelritoLog.i(TAG, getPackageName());
		//如果是正式环境请将该设置为false
		VelritoSDK.setTest(false);
	}

	@Override
	public void onClick(View v) {
		// The machine id is read on every click, though only guest login and guest bind use it.
		String machineid = VelritoSDKUtil.getMachineId(this);
		if(v==button_login){//登录事件 
			String gameCode = "HZHX";
			String userName = "test_user";
			String password = "test_user";
			String signature="GET/allGame/login.do";
			VelritoTaskUser userInfo = new VelritoTaskUser(gameCode , userName , password , signature);
			VelritoSDK.velritoLogin(this,  userInfo, this);
		}else if(v==button_register){//注册事件
			String gameCode = "HZHX";
			String userName = "test_user@mail.example";
			String password = "test_user";
			String signature="POST/allGame/register.do";
			VelritoTaskUser userInfo = new VelritoTaskUser(gameCode , userName , password , signature);
			VelritoSDK.velritoRegister(this,  userInfo, this);
		}else if(v==button_guest_login){//游客登录
			String gameCode = "HZHX";
			// Guest login sends only the game code and the device's machine id; there is no name
			// or password.
			VelritoTaskUser userInfo = new VelritoTaskUser(gameCode , machineid);
			VelritoSDK.velritoGuestLogin(this,  userInfo, this);
		}else if(v==button_guest_bind){//游客绑定账号
			String gameCode = "HZHX";
			String userName = "guest_bind@sdk.example";
			String password = "test_password";
			String signature="GET/allGame/login.do";
			// rstUser supplies the uid and key for the bind, so the request is only built after a
			// callback has been parsed.
			if (rstUser ==  null) {
				Toast.makeText(this, "\u0548\ufffd\u0235\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}else {
				VelritoTaskUser userInfo = new VelritoTaskUser(rstUser.getUserid(), gameCode , userName , password, signature, machineid, rstUser.getKey());
				VelritoSDK.velritoGuestBind(this,  userInfo, this);
			}
		}else if(v==button_update_password){//修改账号密码
			String gameCode = "HZHX";
			String userName = "test_user@sdk.example";
			String password = "test_user";
			String newpassword = "aaaaaa";
			String signature="POST/allGame/changeAuthPassword.do";
			if (rstUser ==  null) {
				Toast.makeText(this, "\u0548\ufffd\u0235\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}else {
				// This VelritoTaskUser carries the old password; the new one is passed to
				// velritoPasswordUpdate as a separate argument.
				VelritoTaskUser userInfo = new VelritoTaskUser(rstUser.getUserid(), gameCode , userName , password, signature, rstUser.getKey());
				VelritoSDK.velritoPasswordUpdate(this, userInfo, this, newpassword);
			}
		}else if(v==button_google){
			VelritoLog.e(TAG, "google auth......");
			Intent i = new Intent(this, GoogleLoginActivity.class);
			// Request code 100 is not checked in onActivityResult, which branches on the result
			// code alone.
			startActivityForResult(i, 100);
		}else if(v==buttonServerList){
			String gameCode = "HZHX";
			String signature="GET/allGame/listserver.do";
			// The server list request needs only the game code and signature, so name and password
			// are null.
			VelritoTaskUser userInfo = new VelritoTaskUser(gameCode , null , null , signature);
			VelritoSDK.velritoServerList(this, userInfo, this);
		}else if(v==buttonForgetPassword){
			VelritoSDK.velritoForgetPassword(this, new VelritoTaskUser("test_user@mail.example"), this);
		}else if(v==buttonCheckSession){
			String signature="GET/allGame.do/checkSession";
			if (rstUser ==  null) {
				Toast.makeText(this, "\u0548\ufffd\u0235\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}else {
				// The third argument here is the session id from the parsed result, not a user
				// name.
				VelritoTaskUser userInfo = new VelritoTaskUser(rstUser.getUserid(), "HZHX", rstUser.getSessionid(), signature);
				VelritoSDK.velritoCheckSession(this,  userInfo, this);
			}
		}
	}
	
	/**
	 * For each signing certificate of the package, it logs the Base64 text of its SHA-1 digest.
	 * The hash is only logged, and the method returns null on every path, including when the
	 * package is not found or the algorithm is missing.
	 */
	public String getKeyHash(String packageName) {  
	    try {  
	        PackageInfo info = getPackageManager().getPackageInfo(packageName,  
	                PackageManager.GET_SIGNATURES);  
	        for (Signature signature : info.signatures) {  
	            MessageDigest md = MessageDigest.getInstance("SHA");  
	            md.update(signature.toByteArray());  
	            // Base64.DEFAULT ends the text with a line break, unlike the NO_WRAP flag used by
	            // the DAO.
	            String keyHash =Base64.encodeToString(md.digest(), Base64.DEFAULT);  
	            VelritoLog.e("KeyHash:", keyHash);  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {  
	    	VelritoLog.e(TAG, "NameNotFoundException");  
	    } catch (NoSuchAlgorithmException e) {  
	    	VelritoLog.e(TAG, "NoSuchAlgorithmException");  
	    }  
	    return null;  
	}  

	@Override
	public void onCallback(int type, String result) {
		VelritoLog.i(TAG, "onLoginResult.type="+type+",result="+result);
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("result", result);
		msg.setData(data);
		handler.sendMessage(msg);
		
		// Parsing runs after the toast message is queued, so the toast shows the raw text even if
		// parsing yields nothing usable.
		rstUser = VelritoSDKUtil.parseJson(result);
		
		System.out.println(rstUser);
	}

	@Override
	public void authResult(GoogleProfileVO mProfileVo) {
		VelritoLog.e(TAG, mProfileVo.toString());
		Intent i = new Intent(this, GoogleLoginActivity.class);
		startActivityForResult(i, 100);
	}

	/**
	 * 合作伙伴登录
	 * */
	private void partnerLogin(String partnerName) {
		// Sets production mode again right before sending, then fills the task user through
		// setters. partnerName becomes the login id.
		String gameCode = "HZHX";
		String signature="GET/allGame/go.do";
		String appkey = "YOUR_APP_KEY";
		String regFrom = "go";
		VelritoSDK.setTest(false);
		VelritoTaskUser userInfo = new VelritoTaskUser();
		userInfo.setGameCode(gameCode);
		userInfo.setAppkey(appkey);
		userInfo.setSignature(signature);
		userInfo.setUserName(partnerName);
		userInfo.setRegFrom(regFrom);
		VelritoSDK.velritoPartnerLogin(this,  userInfo, this);
	}
	
	/**
	 * 处理启动的界面返回的结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		VelritoLog.i(TAG, "resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is inspected. A GOOGLE_AUTH_CODE result must come with an Intent holding
		// an "identity" extra, because data is used without a null check. Any other result code
		// does nothing.
		switch(resultCode){
		case VelritoConfig.GOOGLE_AUTH_CODE:
			String identity = data.getStringExtra("identity");
			VelritoLog.i(TAG, "identity:"+identity);
			VelritoSDK.showToast(this, identity);
			break;
		// This is the last case, so the missing break has no effect.
		case VelritoConfig.GOOGLE_AUTH_CANCEL_CODE:
			VelritoSDK.showToast(this, "\u0221\ufffd\ufffd\ufffd\u0699\ufffd");
		}
	}
}
