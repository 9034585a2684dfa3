/*
 * Connects the Unity game to a tracking SDK and an account platform SDK. init starts both SDKs and
 * checks the app version. login stores the user and chosen server in static fields, writes the
 * server address and opens the server selection screen. Pay, bind, share and customer-service
 * calls then reuse those statics, the platform instance and the role fields in SDKManager, so they
 * expect init and a successful login to have run first. eventTrack forwards Bundles built by
 * EventStatistics.sendMsg to the tracker. SetUrlString builds a signed web URL from a Unity string
 * and opens it in a viewer.
 */
package com.alterio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.annotations.HasNoPayFaceUI;
import com.alterio.common.inface.SDKEnterGameInterface;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.dornetor.sdk.base.DornetorSDK;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.listener.VelritoVersionListener;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface, SDKEnterGameInterface {
	private static final String GOOGLE_ANALYTICS = "UA-XXXXXXXX-X";
	/**
	 * Set to the user's login id only when login succeeds.
	 */
	public static String identifier;
	/**
	 * Replaced on login success and again whenever a bind result reports code "10000".
	 */
	public static VelritoUser _velritoUser;
	public static VelritoServerInfo _velritoServerInfo;
	/**
	 * Assigned in initSdk; doLogin and switchAccount do nothing while it is still null.
	 */
	public static VelritoPlatform mPlatform;
	
    @Override
    public void init() {
        initSdk();
    }

    @Override
    public void login() {
    	Log.i("Unity", "SDKInterfaceImpl--login()");
        doLogin();  //登录
    }

    @Override
    @HasNoPayFaceUI
    public void pay(int payId, Context context) {
        // payId and context are ignored; every purchase goes through googlePayForCoin using the
        // stored user, server and role.
        googlePayForCoin();
    }

    @Override
    public void logout() {
    }

	@Override
    public void enterGame() {
        // A non-numeric rolelevel throws NumberFormatException. Example: level 20 sends wjlevel17
        // with 20 appended to the description, while level 16 sends nothing.
        int level = Integer.parseInt(SDKManager.rolelevel);
        Log.d("Unity", "======enterGame level" + level);
        if(level >=17){
            EventStatistics.sendMsg("wjlevel17", "玩家等级大于17级"+ level);
        }

    }

    @Override
    public void changeAccount() {
        switchAccount();
    }

    @Override
    public void eventTrack(Bundle params) {
        try {
            // Wraps the event value in a JSON object under event_value; only the put call can
            // raise JSONException.
            DornetorSDK.customEvent(UnityPlayer.currentActivity, params.getString("event_name"), new JSONObject().put("event_value", params.getString("event_value")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void expandMessage(int iMsg) {
        switch (iMsg) {
            case 5:     //绑定账号
                bindAccount();
                break;
            case 7:    //分享
                inviteFriends();
                break;
            case 10:     //联系客户
                contactCustomerService();
                break;
            // Code 121 shows the exit confirmation dialog; codes not listed fall through to
            // default and are ignored.
            case 121:
            	Context context = UnityPlayer.currentActivity;
		    	 DDLMessageBox(context.getResources().getString(ResourceUtil.getStringId(
		                 context, "ddl__exit_change_account")));
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void initSdk() {

		// Each SDK is initialized before it is used, so getInstance returns the platform set up by
		// initVelritoPlatform.
		DornetorSDK.init(UnityPlayer.currentActivity);
		DornetorSDK.startTracker(UnityPlayer.currentActivity);
		VelritoPlatform.initVelritoPlatform(UnityPlayer.currentActivity);
		mPlatform = VelritoPlatform.getInstance();
		String versionName = "";
		try {
			// If the package lookup fails, versionName stays empty and the version check still
			// runs with it.
			versionName = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mPlatform.velritoCheckVersion(UnityPlayer.currentActivity, versionName, new VelritoVersionListener() {
			@Override
			public void onCheckVersion(final int resultCode, VelritoVersionInfo versionInfo) {
				// Result 2000 or -1 finishes the current activity; any other code is only logged,
				// because showToast only writes to the log.
				if(resultCode == 2000){
					showToast("版本更新,退出");
					// 版本需要更新
					UnityPlayer.currentActivity.finish();
				} else if(resultCode == -1){
					showToast("版本更新异常,退出");
					// 版本更新时出现异常
					UnityPlayer.currentActivity.finish();
				} else {
					showToast("onCheckVersionResult " + resultCode);
				}
			}
		});
    }

    private void doLogin() {
		 if (mPlatform != null) {
			 mPlatform.velritoLogin(UnityPlayer.currentActivity,new VelritoLoginListener() {
				 @Override
				 public void onLeaveLoginPlatform(int code) {
				 }

				 @Override
				 public void onLoginResult(int code, VelritoUser user, VelritoServerInfo serverInfo) {
					 // Any code other than LOGIN_SUCCESS returns early and leaves the stored user
					 // and server unchanged.
					 if (code != VelritoConstant.LOGIN_SUCCESS) {
						 return;
					 }
					 _velritoUser = user;
					 identifier = user.getLoginId();
					 _velritoServerInfo = serverInfo;
					 // 将选取的服务器地址写入本地配置
					 String serverIp = serverInfo.getAddress();
					 // The server address is saved before the selection screen opens. If saving
					 // fails, the login event is still sent but no screen opens.
					 boolean writeIPSuccess = AutoUpdate.saveLocalServerIni(serverIp);
					 Log.i("Unity", "SDKInterfaceImpl--doLogin()--serverIp="+serverIp+"&&writeIPSuccess="+writeIPSuccess);
					EventStatistics.sendMsg("wjsdklogin", "玩家SDK登录成功");
					if (writeIPSuccess) {
						// 跳转到选服页面
						Context context = UnityPlayer.currentActivity;
		        	 	Intent intent = new Intent();
		        	 	intent.setClass(context, SelectServerTwActivity.class);
		        	 	context.startActivity(intent);
					}
				 }
			 });
		 }
	 }

    /*
    * 点击商城里面金币
    * */
    private void googlePayForCoin() {
        Activity activity = UnityPlayer.currentActivity;
        Log.d("Unity", "SDKInterfaceImpl--googlePayForCoin()--_user="+_velritoUser+"&_serverInfo="+_velritoServerInfo);
        Log.d("Unity", "SDKInterfaceImpl--==" + SDKManager.roleName + "===" + SDKManager.roleid + "===" + SDKManager.rolelevel);
        // rolelevel must parse as an int here too. The callback keeps the user only when the code
        // is "10000", then notifies the Unity object MainLogic.
        mPlatform.velritoPay(activity, _velritoUser, _velritoServerInfo, SDKManager.roleName, SDKManager.roleid, Integer.parseInt(SDKManager.rolelevel), new VelritoBindListener() {
            @Override
            public void onBindResult(String code, VelritoUser user) {
                // Calling equals on the literal makes a null code count as failure instead of
                // throwing.
                if (!"10000".equals(code)) {
                    return;
                }
                _velritoUser = user;
                UnityPlayer.UnitySendMessage("MainLogic", "OnMessageVelritoBindSuccess", "BindSuccess");
            }
        });
    }

    /*
    * 切换账号
    * */
    private void switchAccount() {
		 if (mPlatform != null) {
			Activity activity = UnityPlayer.currentActivity;
			mPlatform.velritoSwitchAccount(activity);
			 // The event is sent as soon as the switch call returns, whatever the user then does.
			 EventStatistics.sendMsg("wjchangeaccount", "玩家切换账号");
		 }
    }

    /*
    * 游客账号绑定
    * */
    private void bindAccount(){
        Activity activity = UnityPlayer.currentActivity;
        // The listener comes second, before the server info, role name and current user.
        mPlatform.velritoBind(activity, new VelritoBindListener() {
            @Override
            public void onBindResult(String code, VelritoUser user) {
                if (!"10000".equals(code)) {
                    return;
                }
                _velritoUser = user;
                UnityPlayer.UnitySendMessage("MainLogic", "OnMessageVelritoBindSuccess", "BindSuccess");
            }
        }, _velritoServerInfo, SDKManager.roleName, _velritoUser);
    }

    /*
    * 分享
    * */
    private void inviteFriends(){
        Activity currentActivity = UnityPlayer.currentActivity;
        // Passes the user and server stored at login; before a successful login these are still
        // null.
        mPlatform.velritoShare(currentActivity, _velritoUser, _velritoServerInfo);
    }

    /*
    * 联系客服
    * */
    private void contactCustomerService(){
        Activity activity = UnityPlayer.currentActivity;
        mPlatform.velritoCS(activity,_velritoUser,_velritoServerInfo,SDKManager.roleName);
    }



    /*
     * 弹出确认提示框
     */
	private void DDLMessageBox(String strMessage) {
		Context context = UnityPlayer.currentActivity;
		// The title and button labels are looked up by resource name through ResourceUtil, so
		// these string names must exist in the app's resources.
		final AlertDialog ab = new AlertDialog(context);
		ab.initDialog();
		ab.setMessage(strMessage);
		ab.setTitle(context.getResources().getString(
				ResourceUtil.getStringId(context, "ddl__app_name")));

		/*
		 * alert 点击确定按钮触发事件
		 */
		Button yes = ab.getButtonYes();

		yes.setText(context.getResources().getString(
				ResourceUtil.getStringId(context, "ddl__confirm")));

		// Confirm ends the whole process with System.exit(0), not only the activity.
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定--关闭游戏
				System.exit(0);
			}
		});

		/*
		 * alert 点击取消按钮触发事件
		 */
		Button no = ab.getButtonNo();
		no.setText(context.getResources().getString(
				ResourceUtil.getStringId(context, "ddl__cancel")));

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送消息--取消--取消切换账号
				ab.myDialogCancel();
				// Cancel closes the dialog and posts message 6 to SDKManager.
				SDKManager.sendMessage(6);

			}
		});
		// Shown only after both listeners are attached, so either button works at once.
		ab.myDialogShow();
	}
	
	private String weburl;
	
    @CalledByU3D
    @SuppressLint("SetJavaScriptEnabled")
	public void SetUrlString(String urlString) {
    	final String key = "SIGN_KEY_PLACEHOLDER";
    	
    	String url;
    	String paramsPart;
    	String paramsString = urlString.replace("?", "&!&");
    	url = paramsString.split("&!&")[0];
    	paramsPart = paramsString.split("&!&")[1].replace("$@$","&@&");
    	String[] params = paramsPart.split("&@&");
    	final String role = params[0];
    	final String sex = params[1];
    	final String group = params[2];
    	final String level = params[3];
    	final String time = params[4];
        // Needs a logged-in user; the uid goes into both the signature and the URL.
        final String uid = _velritoUser.getLoginId();
    	
    	// 待加密字符串
    	String signString = key + role + sex + group + level + time + uid;
    	String sign = getMD5(signString);
    	StringBuffer urlBuilder= new StringBuffer(url);
    	urlBuilder.append("?");
    	urlBuilder.append("role");
    	urlBuilder.append("=");
    	// Only role and group go through Uri.encode; sex, level, time and uid are appended as
    	// given, and sign is already lowercase hex.
    	urlBuilder.append(Uri.encode(role));
    	urlBuilder.append("&");
    	urlBuilder.append("sex");
    	urlBuilder.append("=");
    	urlBuilder.append(sex);
    	urlBuilder.append("&");
    	urlBuilder.append("group");
    	urlBuilder.append("=");
    	urlBuilder.append(Uri.encode(group));
    	urlBuilder.append("&");
    	urlBuilder.append("level");
    	urlBuilder.append("=");
    	urlBuilder.append(level);
    	urlBuilder.append("&");
    	urlBuilder.append("time");
    	urlBuilder.append("=");
    	urlBuilder.append(time);
    	urlBuilder.append("&");
    	urlBuilder.append("uid");
    	urlBuilder.append("=");
    	urlBuilder.append(uid);
    	urlBuilder.append("&");
    	urlBuilder.append("sign");
    	urlBuilder.append("=");
    	urlBuilder.append(sign);
    	
    	// weburl keeps the last URL built.
    	weburl = urlBuilder.toString();
    	// getBytes uses the default charset, which is UTF-8 on Android, so decoding as UTF-8 gives
    	// back the same string.
    	byte[] bytes = weburl.getBytes();
    	String openUrl = null;
		try {
			openUrl = new String(bytes,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Activity activity = UnityPlayer.currentActivity;
		// ACTION_VIEW lets whatever app handles the URL scheme, usually a browser, open it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri contentUrl = Uri.parse(openUrl);
		intent.setData(contentUrl);
		activity.startActivity(intent);
	}
    
    /*
     * 获取Md5数值签名
     */
    public static String getMD5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// Hashing the UTF-8 bytes keeps the digest the same for non-ASCII role or group names
			// on any device.
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// If MD5 is unavailable, the whole process exits.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		// Each byte is masked to 0..255 and written as hex, with single-digit values padded. Byte
		// -1 becomes "ff" and 10 becomes "0a", so the result is always 32 lowercase characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();

	}
    
    /**
     * Only writes to the log under the Unity tag; nothing appears on screen.
     */
    public static void showToast(final String msg){
		Log.d("Unity", "======"+msg);
	}
}
