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
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoFBShareListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPayListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SDKInterfaceImpl implements SDKInterface, SDKEnterGameInterface {
	private static final String GOOGLE_ANALYTICS = "UA-XXXXXXXX-X";
	public static String identifier;
	public static VelritoUser _velritoUser;
	public static VelritoServerInfo _velritoServerInfo;
	public static VelritoBasePlatform mPlatform;
	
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

		mPlatform = VelritoBasePlatform.getInstance();
		
		// 增加提示权限
		ArrayList<String> requestPermissions = new ArrayList<String>();
		requestPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		requestPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		
		VelritoBasePlatform.initPlatform(UnityPlayer.currentActivity, requestPermissions, new VelritoCheckVersionListener() {
			@Override
			public void onCheckVersionResult(final int resultCode, boolean is_success) {
				if (resultCode == 200) {
					showToast("onCheckVersionResult " + resultCode);
				} else if(resultCode == 400){
					showToast("版本更新,退出");
					// 版本需要更新
					UnityPlayer.currentActivity.finish();
				} else if(resultCode == 300){
					showToast("版本更新异常,退出");
					// 版本更新时出现异常
					UnityPlayer.currentActivity.finish();
				}
			}
		});
    }

    private void SDK_doLogin() {
		 if (mPlatform != null) {
			 mPlatform.velritoLogin(UnityPlayer.currentActivity,new VelritoLoginListener() {
				 @Override
				 public void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo) {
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
        mPlatform.velritoPay(m_Context, _velritoUser, _velritoServerInfo, SDKManager.roleName, SDKManager.roleid, new VelritoBindListener() {
            @Override
            public void onBindResult(VelritoUser user) {
                _velritoUser = user;
                UnityPlayer.UnitySendMessage("MainLogic", "OnMessageVelritoBindSuccess", "BindSuccess");
            }
        }, new VelritoPayListener() {
            @Override
            public void onPaySuccess(int arg0) {
                showToast("onPaySuccess :" + arg0);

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
        mPlatform.velritoBindGuestUser(m_Context, new VelritoBindListener() {
            @Override
            public void onBindResult(VelritoUser user) {
                _velritoUser = user;
                UnityPlayer.UnitySendMessage("MainLogic", "OnMessageVelritoBindSuccess", "BindSuccess");
            }
        }, _velritoUser);
    }

    /*
    * 分享
    * */
    private void inviteFriends(){
        Activity currentActivity = UnityPlayer.currentActivity;
        mPlatform.velritoFbShare(UnityPlayer.currentActivity, "标题", "分享内容", "http://www.publisher.example", "http://images.publisher.example/fb/mobileqy/1024.png", new VelritoFBShareListener() {

            @Override
            public void onShareCallBack(boolean is_success) {

            }
        });
    }

    /*
    * 联系客服
    * */
    private void contactCustomerService(){
        Activity m_Context = UnityPlayer.currentActivity;
        mPlatform.velritoCSCenter(m_Context,_velritoUser,_velritoServerInfo,SDKManager.roleName,new VelritoBindListener() {
            @Override
            public void onBindResult(VelritoUser user) {

            }
        });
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
    	urlBuilder.append(m_Role);
    	urlBuilder.append("&");
    	urlBuilder.append("sex");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Sex);
    	urlBuilder.append("&");
    	urlBuilder.append("group");
    	urlBuilder.append("=");
    	urlBuilder.append(m_Group);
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
