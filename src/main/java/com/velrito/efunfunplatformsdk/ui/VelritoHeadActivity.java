/*
 * Base for screens with a shared header. initHead must be called after setContentView, because it
 * looks up the back button, logo, title and header layout in the current layout. It then sizes
 * them from the screen dimensions and wires the back button to finish the activity. It also sets
 * editTextSize, and together with the size fractions declared here, subclasses use it to lay out
 * their forms; setLayoutCenter pushes a subclass's content below the header.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.VelritoLog;

public class VelritoHeadActivity extends VelritoBaseActivity{
	
	private final String tag = this.getClass().getSimpleName();
	
	protected Button velritoBack;
	private ImageView velritoLogo;
	
	private TextView velritoLogoTitle;
	private LinearLayout velritoLogoLayout;
	
	protected final float editHeight = 0.125f;
	protected final float confirmWidth = 0.5f;
	protected final float confirmHeight = 0.15f;
	protected final float editLeftScale = 0.05f;
	
	protected float editTextSize = 0;
	
	protected void initHead(String logoTitle){
		
		// editTextSize stays 0 until this runs, so subclasses must call initHead before applying
		// it.
		editTextSize = screenWidth * 0.03f;
		velritoBack = (Button) findViewById(getResources().getIdentifier("velrito_back", "id", getPackageName()));
		velritoLogo = (ImageView) findViewById(getResources().getIdentifier("velrito_logo", "id", getPackageName()));
		velritoLogoTitle = (TextView) findViewById(getResources().getIdentifier("velrito_logo_title", "id", getPackageName()));
		velritoLogoLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_logo_layout", "id", getPackageName()));
		
		velritoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VelritoHeadActivity.this.finish();
			}
			
		});
		// The arguments are 130 by 56, scaled by 1.3 and by the screen's ratio to 1280 by 720. The
		// cast truncates before the integer division, so a 720 px wide screen gives 720*169 =
		// 121680, then 95.
		setViewLayoutParams(velritoBack, (int)(screenWidth*130*1.3)/1280, (int)(screenHeight*56*1.3)/720);
		setViewLayoutParams(velritoLogo, (int)(screenWidth*130*1.3)/1280, (int)(screenHeight *57*1.3) / 720);
		velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.03f);
		setRelativeLayoutMargin(velritoBack, 0.02f, MARGIN_LEFT);
		
		velritoLogoTitle.setText(logoTitle);
		velritoLogoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.045f);
	}
	
	protected void setLayoutCenter(LinearLayout layout){
		// measure(0, 0) passes an unspecified spec, so the header reports its natural height even
		// before layout; a layout whose LayoutParams are neither LinearLayout nor RelativeLayout
		// keeps its margin.
		velritoLogoLayout.measure(0, 0);
		VelritoLog.i(tag, "velritoLogoLayout:" + velritoLogoLayout.getMeasuredHeight());
		if(layout.getLayoutParams() instanceof LinearLayout.LayoutParams){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout.getLayoutParams());
			params.topMargin = velritoLogoLayout.getMeasuredHeight();
			layout.setLayoutParams(params);
		} else if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
			params.topMargin = velritoLogoLayout.getMeasuredHeight();
			layout.setLayoutParams(params);
		}
	}
}
