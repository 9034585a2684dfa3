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
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface, SDKEnterGameInterface {
	private static final String GOOGLE_ANALYTICS = "UA-XXXXXXXX-X";
	public static String identifier;
	public static VelritoUser _velritoUser;
	public static VelritoServerInfo _velritoServerInfo;
	public static VelritoPlatform mPlatform;
	
    @Override
    public void init() {
        SDK_Init();
    }

    @Override
    public void login() {
    	Log.i("Unity", "SDKInterfaceImpl--login()");
        SDK_doLogin();  //登录
    }

    @Override
    @HasNoPayFaceUI
    public void pay(int payId, Context context) {
        googlePayForCoin();
    }

    @Override
    public void logout() {
    }

	@Override
    public void enterGame() {
        Activity currentActivity = UnityPlayer.currentActivity;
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
    public void eventTrack(Bundle Params) {
        try {
            DornetorSDK.customEvent(UnityPlayer.currentActivity, Params.getString("event_name"), new JSONObject().put("event_value", Params.getString("event_value")));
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
            case 121:
            	Context m_context = UnityPlayer.currentActivity;
		    	 DDLMessageBox(m_context.getResources().getString(ResourceUtil.getStringId(
		                 m_context, "ddl__exit_change_account")));
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void SDK_Init() {

		DornetorSDK.init(UnityPlayer.currentActivity);
		DornetorSDK.startTracker(UnityPlayer.currentActivity);
		VelritoPlatform.initVelritoPlatform(UnityPlayer.currentActivity);
		mPlatform = VelritoPlatform.getInstance();
		String versionName = "";
		try {
			versionName = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mPlatform.velritoCheckVersion(UnityPlayer.currentActivity, versionName, new VelritoVersionListener() {
			@Override
			public void onCheckVersion(final int resultCode, VelritoVersionInfo versionInfo) {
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

    private void SDK_doLogin() {
		 if (mPlatform != null) {
			 mPlatform.velritoLogin(UnityPlayer.currentActivity,new VelritoLoginListener() {
				 @Override
				 public void onLeaveLoginPlatform(int code) {
				 }

				 @Override
				 public void onLoginResult(int code, VelritoUser user, VelritoServerInfo serverInfo) {
					 if (code != 2000) {
						 return;
					 }
					 _velritoUser = user;
					 identifier = user.getLoginId();
					 _velritoServerInfo = serverInfo;
					 // 将选取的服务器地址写入本地配置
					 String serverIp = serverInfo.getAddress();
					 boolean writeIPSuccess = AutoUpdate.SaveLocalServerIni(serverIp);
					 Log.i("Unity", "SDKInterfaceImpl--SDK_doLogin()--serverIp="+serverIp+"&&writeIPSuccess="+writeIPSuccess);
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
        Activity m_Context = UnityPlayer.currentActivity;
        Log.d("Unity", "SDKInterfaceImpl--googlePayForCoin()--_user="+_velritoUser+"&_serverInfo="+_velritoServerInfo);
        Log.d("Unity", "SDKInterfaceImpl--==" + SDKManager.roleName + "===" + SDKManager.roleid + "===" + SDKManager.rolelevel);
        mPlatform.velritoPay(m_Context, _velritoUser, _velritoServerInfo, SDKManager.roleName, SDKManager.roleid, Integer.parseInt(SDKManager.rolelevel), new VelritoBindListener() {
            @Override
            public void onBindResult(String code, VelritoUser user) {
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
			Activity m_Context = UnityPlayer.currentActivity;
			mPlatform.velritoSwitchAccount(m_Context);
			 EventStatistics.sendMsg("wjchangeaccount", "玩家切换账号");
		 }
    }

    /*
    * 游客账号绑定
    * */
    private void bindAccount(){
        Activity m_Context = UnityPlayer.currentActivity;
        mPlatform.velritoBind(m_Context, new VelritoBindListener() {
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
        mPlatform.velritoShare(currentActivity, _velritoUser, _velritoServerInfo);
    }

    /*
    * 联系客服
    * */
    private void contactCustomerService(){
        Activity m_Context = UnityPlayer.currentActivity;
        mPlatform.velritoCS(m_Context,_velritoUser,_velritoServerInfo,SDKManager.roleName);
    }



    /*
     * 弹出确认提示框
     */
	private void DDLMessageBox(String strMessage) {
		Context m_context = UnityPlayer.currentActivity;
		final AlertDialog ab = new AlertDialog(m_context);
		ab.initDialog();
		ab.setMessage(strMessage);
		ab.setTitle(m_context.getResources().getString(
				ResourceUtil.getStringId(m_context, "ddl__app_name")));

		/*
		 * alert 点击确定按钮触发事件
		 */
		Button yes = ab.getButtonYes();

		yes.setText(m_context.getResources().getString(
				ResourceUtil.getStringId(m_context, "ddl__confirm")));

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
		no.setText(m_context.getResources().getString(
				ResourceUtil.getStringId(m_context, "ddl__cancel")));

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送消息--取消--取消切换账号
				ab.myDialogCancel();
				SDKManager.sendMessage(6);

			}
		});
		ab.myDialogShow();
	}
	
	private String weburl;
	
    @CalledByU3D
    @SuppressLint("SetJavaScriptEnabled")
	public void SetUrlString(String urlString) {
    	final String m_Key = "SIGN_KEY_PLACEHOLDER";
    	
    	String mUrl;
    	String _mParamsString;
    	String mParamsString = urlString.replace("?", "&!&");
    	mUrl = mParamsString.split("&!&")[0];
    	_mParamsString = mParamsString.split("&!&")[1].replace("$@$","&@&");
    	String[] mParams = _mParamsString.split("&@&");
    	final String m_Role = mParams[0];
    	final String m_Sex = mParams[1];
    	final String m_Group = mParams[2];
    	final String m_Level = mParams[3];
    	final String m_Time = mParams[4];
        final String m_Uid = _velritoUser.getLoginId();
    	
    	// 待加密字符串
    	String sign_String = m_Key + m_Role + m_Sex + m_Group + m_Level + m_Time + m_Uid;
    	String m_sign = getMD5(sign_String);
    	StringBuffer urlBuilder= new StringBuffer(mUrl);
    	urlBuilder.append("?");
    	urlBuilder.append("role");
    	urlBuilder.append("=");
    	urlBuilder.append(Uri.encode(m_Role));
    	urlBuilder.append("&");
    	urlBuilder.append("sex");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Sex);
    	urlBuilder.append("&");
    	urlBuilder.append("group");
    	urlBuilder.append("=");
    	urlBuilder.append(Uri.encode(m_Group));
    	urlBuilder.append("&");
    	urlBuilder.append("level");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Level);
    	urlBuilder.append("&");
    	urlBuilder.append("time");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Time);
    	urlBuilder.append("&");
    	urlBuilder.append("uid");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Uid);
    	urlBuilder.append("&");
    	urlBuilder.append("sign");
    	urlBuilder.append("=");
    	urlBuilder.append(m_sign);
    	
    	weburl = urlBuilder.toString();
    	byte[] bytes = weburl.getBytes();
    	String web_url = null;
		try {
			web_url = new String(bytes,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Activity m_Context = UnityPlayer.currentActivity;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(web_url);
		intent.setData(content_url);
		m_Context.startActivity(intent);
	}
    
    /*
     * 获取Md5数值签名
     */
    public static String getMD5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();

	}
    
    public static void showToast(final String msg){
		Log.d("Unity", "======"+msg);
	}
}
