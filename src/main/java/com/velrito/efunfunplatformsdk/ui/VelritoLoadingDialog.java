/*
 * Full-screen dialog that plays a looping frame animation while work is in progress. The
 * constructors chain to the four-argument one, filling in the display's height and width when they
 * are not given. onCreate loads the layout and animation by resource name and stretches the image
 * to the stored screen size. show and onWindowFocusChanged start the animation, and onKeyDown
 * consumes the back key.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class VelritoLoadingDialog extends Dialog {
	private Context context;
	
	private ImageView loading;
	private AnimationDrawable animationDrawable;
	
	public int screenWidth;
	public int screenHeight;


	public VelritoLoadingDialog(Context context) {
		this(context, 0);
	}

	/**
	 * Display height is passed before width to match the parameter order of the four-argument
	 * constructor.
	 */
	public VelritoLoadingDialog(Context context, int theme) {
		this(context, theme, context.getResources().getDisplayMetrics().heightPixels,
				context.getResources().getDisplayMetrics().widthPixels);
	}

	public VelritoLoadingDialog(Context context, int theme, int screenHeight, int screenWidth) {
		super(context, theme);
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.context = context;
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(context.getResources().getIdentifier("loading_dialog", "layout", context.getPackageName()));
		loading = (ImageView) findViewById(context.getResources().getIdentifier("velrito_loading", "id", context.getPackageName()));
		// Fractions of 1 make the image the full stored screen size. The other constructors store
		// the display's size.
		setViewLayoutParams(loading, 1, 1);
		loading.setImageResource(context.getResources().getIdentifier("loading", "anim", context.getPackageName()));
		animationDrawable = (AnimationDrawable) loading.getDrawable();
		animationDrawable.setOneShot(false);
		
	}

	/**
	 * 根据比例重新设置控件的宽、高
	 * @param view 
	 * 			要设置的控件
	 * @param width 
	 * 			宽度比例
	 * @param height 
	 * 			高度比例
	 * */
	protected void setViewLayoutParams(View view, float width, float height) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = (int) (screenHeight * height);
			params.width = (int) (screenWidth * width);
			view.setLayoutParams(params);
	}
	
	protected void setViewLayoutParams(View view) {
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
	}
	
	
	@Override
	public void show() {
		// Showing is skipped when the owning Activity is finishing, so no window is added for a
		// closing screen.
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			if(act.isFinishing()){
				return;
			}
		}
		// super.show() creates the dialog on first use, which runs onCreate and sets
		// animationDrawable, so the check below must come after it. A running animation is stopped
		// and restarted through a post to the image's queue; one that is not running is started in
		// onWindowFocusChanged.
		super.show();
		/**
		 * 显示的时候及时动画
		 */
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
			loading.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
	}

	/**
	 * 窗口焦点变化时播放动画
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts on every focus change, whether gaining or losing focus, since hasFocus is not
		// checked.
		animationDrawable.start();
	}


	/**
	 * 屏蔽返回键
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		return true;
    	}
		return super.onKeyDown(keyCode, event);

    }
}
