/*
 * Fragment base with the same sizing helpers as VelritoBaseActivity. onCreate measures the screen
 * through the host activity, and the layout helpers turn fractions into pixels from that
 * measurement. Resource lookups use the host activity's package name, so they need the fragment to
 * be attached.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class VelritoBaseFragment extends Fragment{
	/**
	 * Screen size in pixels, measured in onCreate; both are zero before it runs.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Direction codes for the margin helpers; other values set no margin.
	 */
	protected final int MARGIN_TOP = 1;
	protected final int MARGIN_BOTTOM = 2;
	protected final int MARGIN_LEFT = 3;
	protected final int MARGIN_RIGHT = 4;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() must be non-null here, since the measurement goes through the host's
		// window manager.
		setWidthAndHeight();
	}
	
	protected int getVelritoResId(String name,String defType){
		return getResources().getIdentifier(name, defType, getActivity().getPackageName());
	}
	
	protected void setViewLayoutParams(View view, int width, int height){
		LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	
	protected void setWidthAndHeight(){
		DisplayMetrics dm = new DisplayMetrics(); 
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	}
	
	/**
	 * Scales top and bottom margins by screenHeight and left and right margins by screenWidth,
	 * then adds CENTER_VERTICAL; the view must sit in a RelativeLayout.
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
	 * Same scaling for a LinearLayout child, with no rule added: on a screen 1280 pixels wide, a
	 * left margin of 0.1f is 128 pixels.
	 */
	protected void setLinearLayoutMargin(View view, float margin, int direction){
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
		
	}
	
	/**
	 * Null, empty and whitespace-only strings all count as empty.
	 */
	protected boolean isEmptyString(String str){
		if(str == null || "".equals(str.trim()))
			return true;
		else 
			return false;
	}
	
	/**
	 * Sets width as a fraction of screenWidth and leaves the height as it is.
	 */
	protected void setViewLayoutWidth(View view, float width){
		LayoutParams params = view.getLayoutParams();
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}
}
