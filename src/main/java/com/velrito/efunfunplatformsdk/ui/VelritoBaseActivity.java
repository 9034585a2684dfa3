/*
 * Base activity for SDK screens. onCreate hides the title bar, goes full screen, measures the
 * screen in pixels, builds a shared loading dialog sized from that measurement, and registers the
 * activity with VelritoPlatform. Subclasses size and space views as fractions of screenWidth and
 * screenHeight, read device identifiers, and look up resources by name in the app package.
 * onResume forces landscape and activates Facebook app event logging with the app_id string, and
 * onStop dismisses the loading dialog.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.facebook.AppEventsLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base for SDK screens: no title bar, full screen, screen size in pixels, a shared loading dialog
 * and registration with VelritoPlatform. The sizing helpers take fractions of that screen size.
 */
public class VelritoBaseActivity extends Activity {
	/**
	 * Log tag that the identifier and hash key helpers pass to VelritoLog.
	 */
	private String tag = "VelritoBaseActivity";
	/**
	 * Pixel size of the default display, set in onCreate; both stay 0 until then, so sizing
	 * helpers called earlier produce zero sizes.
	 */
	public int screenWidth;
	public int screenHeight;
	public final static int PROGRESSBAR_VISIBLE = 100;
	public final static int PROGRESSBAR_GONE = 101;
	/**
	 * Direction codes accepted by the margin helpers; any other value sets no margin.
	 */
	protected final int MARGIN_TOP = 1;
	protected final int MARGIN_BOTTOM = 2;
	protected final int MARGIN_LEFT = 3;
	protected final int MARGIN_RIGHT = 4;
	
	/**
	 * Created once in onCreate and shared by showLoading and dismissLoading, which both check it
	 * for null.
	 */
	protected VelritoLoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before setContentView, because requestWindowFeature
		// has to come before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Measure first, because the dialog below receives screenHeight and screenWidth.
		setWidthAndHeight();
		// The dialog style is resolved by name; if no "loading_dialog" style exists the id passed
		// is 0.
		loadingDialog = new VelritoLoadingDialog(this, getResources().getIdentifier("loading_dialog", "style", getPackageName()), 
				screenHeight, screenWidth);
		VelritoPlatform.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fills screenWidth and screenHeight in pixels from the default display's metrics.
	 */
	protected void setWidthAndHeight(){
		DisplayMetrics dm = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	}
	
	/**
	 * Width is a fraction of screenWidth and height a fraction of screenHeight, truncated to int:
	 * on a 1280x720 screen, (0.5f, 0.1f) gives 640 by 72 pixels. The view must already have layout
	 * params, as it does once inflated inside a parent.
	 */
	protected void setViewLayoutParams(View view, float width, float height){
		LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenHeight * height);
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}
	
	protected void setViewLayoutWidth(View view, float width){
		LayoutParams params = view.getLayoutParams();
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}
	
	protected void setViewLayoutHeight(View view, float height){
		LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenHeight * height);
		view.setLayoutParams(params);
	}
	
	//宽按比例计算
	protected void setViewLayoutByWidth(View view, float width, float height){
		LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenWidth * height);
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}
	
	/**
	 * Sets width and height to the same pixel count, making the view square; the argument is in
	 * pixels, not a fraction.
	 */
	protected void setViewLayoutByHeight(View view, int height){
		LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = height;
		view.setLayoutParams(params);
	}
	
	/**
	 * Absolute pixel overload, applied without scaling.
	 */
	protected void setViewLayoutParams(View view, int width, int height){
		LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	
	/**
	 * Top and bottom margins scale with screenHeight and left and right with screenWidth: on a
	 * 720-pixel-high screen a top margin of 0.05f is 36 pixels. The params are rebuilt from the
	 * view's current ones, which carries over width and height only, so a margin set by an earlier
	 * call is not kept. Views whose params are neither LinearLayout nor RelativeLayout params are
	 * left unchanged.
	 */
	protected void setViewLayoutMargin(View view, float margin, int direction){
		if(view.getLayoutParams() instanceof LinearLayout.LayoutParams){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
			switch (direction) {
			case MARGIN_TOP:
				params.topMargin = (int)(screenHeight * margin);
				break;
			case MARGIN_BOTTOM:
				params.bottomMargin = (int)(screenHeight * margin);
				break;
			case MARGIN_LEFT:
				params.leftMargin =  (int)(screenWidth * margin);
				break;
			case MARGIN_RIGHT:
				params.rightMargin =  (int)(screenWidth * margin);
				break;
			default:
				break;
			}
			view.setLayoutParams(params);
		}else if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams()); 
			switch (direction) {
			case MARGIN_TOP:
				params.topMargin = (int)(screenHeight * margin);
				break;
			case MARGIN_BOTTOM:
				params.bottomMargin = (int)(screenHeight * margin);
				break;
			case MARGIN_LEFT:
				params.leftMargin =  (int)(screenWidth * margin);
				break;
			case MARGIN_RIGHT:
				params.rightMargin =  (int)(screenWidth * margin);
				break;
			default:
				break;
			}
			params.addRule(RelativeLayout.CENTER_VERTICAL); //"代表 参与 RelativeLayout的高度计算剧中显示"
			view.setLayoutParams(params);
		}
		
		
	}
	
	/**
	 * Same scaling as setViewLayoutMargin, but it always builds RelativeLayout params and adds
	 * CENTER_VERTICAL, so it suits only views placed in a RelativeLayout.
	 */
	protected void setRelativeLayoutMargin(View view, float margin, int direction){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
		
		switch (direction) {
		case MARGIN_TOP:
			params.topMargin = (int)(screenHeight * margin);
			break;
		case MARGIN_BOTTOM:
			params.bottomMargin = (int)(screenHeight * margin);
			break;
		case MARGIN_LEFT:
			params.leftMargin =  (int)(screenWidth * margin);
			break;
		case MARGIN_RIGHT:
			params.rightMargin =  (int)(screenWidth * margin);
			break;
		default:
			break;
		}
		
		params.addRule(RelativeLayout.CENTER_VERTICAL); //"代表 参与 RelativeLayout的高度计算剧中显示"
		view.setLayoutParams(params);
		
	}
	
	/**
	 * Returns the telephony device ID and logs it, or returns an empty string when the service or
	 * the ID is null.
	 */
	protected String getIMEI(){
		String imei = "";
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		if(tm!=null && tm.getDeviceId()!=null){
			imei = tm.getDeviceId();
			VelritoLog.e(tag, " imei = " + imei);
		}
		return imei;
	}
	
	/**
	 * Returns the Wi-Fi connection's MAC address, or an empty string when the Wi-Fi service or its
	 * connection info is null.
	 */
	protected String getLocalMacAddress(){
		String mac = "";
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		if(wifi != null && wifi.getConnectionInfo() != null){
			WifiInfo info = wifi.getConnectionInfo();
			VelritoLog.e(tag, " mac = " + info.getMacAddress());
			mac = info.getMacAddress();
		}
		return mac;
	}
	
	//获得用户设备唯一标识
	protected String getMachineId(){
		String machineId = "";
		if(!getIMEI().equals("")){
			machineId = getIMEI();
		}else if(!getLocalMacAddress().equals("")){
			machineId = getLocalMacAddress();
		}else{
			VelritoLog.e(tag, "IMEI AND MAC is null");
		}
		return machineId;
	}
	
	//判断字符串是否为空
	protected boolean isEmptyString(String str){
		if (str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取hashkey
	 */
	public void getHashKey(String packageName){
		try {
	        PackageInfo info = getPackageManager().getPackageInfo(
	                packageName, 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            VelritoLog.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	             }
	        } catch (PackageManager.NameNotFoundException e) {
	        	VelritoLog.e(tag, "NameNotFoundException");
	        } catch (NoSuchAlgorithmException e) {
	        	VelritoLog.e(tag, "NoSuchAlgorithmException");
	        }
	}
	
	/** 根据资源名称获得资源id
	 *R.attr.name
	 *R.dimen.name 
	 *R.drawable.name 
	 *R.string.name 
	 *R.string.array.name 
	 *R.color.name 
	 *R.anim.name 
	 */
	protected int getVelritoResId(String name,String defType){
		return getResources().getIdentifier(name, defType, getPackageName());
	}
	
	/**
	 * Shortcut that looks the name up as a string resource.
	 */
	protected int getVelritoResId(String name){
		return getResources().getIdentifier(name, "string", getPackageName());
	}
	
	
	/**
	 * Shows a message dialog with one neutral button labelled by the eff_ok string; dialogClicker
	 * runs when that button is tapped.
	 */
	protected void alert(String message, DialogInterface.OnClickListener dialogClicker) {  
        AlertDialog.Builder bld = new AlertDialog.Builder(this);  
        bld.setMessage(message);  
        bld.setNeutralButton(getVelritoResId("eff_ok"), dialogClicker);  
        bld.create().show();  
    }  
	
	/**
	 * Width-only overload that behaves the same as setViewLayoutWidth.
	 */
	protected void setViewLayoutParams(View view, float width) {
		LayoutParams params = view.getLayoutParams();
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		// Locks every SDK screen to landscape on each resume; the check avoids a new request when
		// the screen is already landscape.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		} 
		// If app_id is not a string resource the id is 0, and getString throws
		// Resources.NotFoundException.
		String app_id = getString(getVelritoResId("app_id", "string"));
		AppEventsLogger.activateApp(this, app_id);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Dismissed on stop so the loading dialog does not stay shown over a screen that is no
		// longer visible.
		super.onStop();
		dismissLoading();
	}
	
	/**
	 * The isShowing checks turn repeated calls to showLoading or dismissLoading into no-ops.
	 */
	protected void showLoading(){
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	protected void dismissLoading(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
