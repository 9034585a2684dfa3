/*
 * Server picker: it fills a grid with the platform's cached server list and shows the current
 * account and server from the intent. Tapping a server stores it on the platform, saves it,
 * reports it to the registered server listener with code 2000, and closes the screen. Layout sizes
 * are computed in pixels from the screen width and height in setParams, which runs from findView,
 * so the sizes are set before setDataSource fills the grid. The switch-account button hands off to
 * the platform's account switch and closes the screen.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.List;

public class VelritoServerChangeActivity extends VelritoBaseActivity implements
		OnClickListener {

	private LinearLayout serverLayout, headLayout, logoLayout;
	private RelativeLayout userLayout, serverHeadLayout, lineLayout;
	private TextView lineTextView, headTitle, ignoreTextView,
			currentUserInfoText, currentServerInfoText;
	private GridView serverList;
	private Button back,accountSwitchoverButton;
	private ImageView logo;
	/**
	 * Taken from VelritoPlatform, not the intent; item positions in the grid index straight into
	 * this list.
	 */
	private List<VelritoServerInfo> serverInfos;
	private VelritoServerInfo currentServerInfo;
	private VelritoUser currentUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_server_change", "layout"));
		// Intent extras are read first, because setDataSource uses currentUser and
		// currentServerInfo for the labels.
		getInfo();
		findView();
		setDataSource();
	}

	private void getInfo() {
		Intent intent = getIntent();
		currentServerInfo = intent.getParcelableExtra("serverinfo");
		currentUser = intent.getParcelableExtra("userinfo");
	}

	private void setDataSource() {
		serverInfos = VelritoPlatform.getInstance()
				.getServerInfos();
		// With a null or empty list, no adapter or click handler is set, and the account and
		// server labels keep their layout text.
		if (serverInfos != null && serverInfos.size() > 0) {
			VelritoServerListAdapter adapter = new VelritoServerListAdapter(
					serverInfos, this, screenWidth, screenHeight);
			serverList.setAdapter(adapter);
			serverList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							VelritoPlatform mVelritoPlatform = VelritoPlatform
									.getInstance();
							// Without a registered server listener the choice is not stored; a
							// failure toast is shown and the screen stays open.
							if (mVelritoPlatform.getVelritoServerListener() != null) {
								mVelritoPlatform
										.setServerInfo(serverInfos
												.get(position));
								mVelritoPlatform
										.saveServerInfo(VelritoServerChangeActivity.this);
								// The listener receives the user from the intent and the server
								// just stored, with status 2000.
								mVelritoPlatform.getVelritoServerListener()
										.onServerChange(2000, currentUser,serverInfos
												.get(position));
								VelritoServerChangeActivity.this.finish();
							} else {
								VelritoUtil
										.showToast(
												VelritoServerChangeActivity.this,
												getString(getVelritoResId("velrito_server_change_fail")));
							}
						}
					});
			currentUserInfoText.setText(getString(getVelritoResId("velrito_account_name"))+currentUser.getLoginId());
			currentServerInfoText.setText(getString(getVelritoResId("velrito_current_server"))+currentServerInfo.getName());
		}
	}

	private void findView() {
		serverHeadLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_server_change_head_layout", "id"));
		userLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_change_user_layout", "id"));
		logoLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_change_logo_layout", "id"));
		serverLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_change_body", "id"));
		headLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_change_head", "id"));

		serverList = (GridView) findViewById(getVelritoResId(
				"eff_change_server_list", "id"));

		lineLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_chang_line_layout", "id"));

		back = (Button) findViewById(getVelritoResId("eff_server_change_back",
				"id"));
		logo = (ImageView) findViewById(getVelritoResId("eff_server_change_logo",
				"id"));

		headTitle = (TextView) findViewById(getVelritoResId(
				"eff_change_head_title", "id"));
		headTitle.getPaint().setFakeBoldText(true);
		lineTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_change_line", "id"));
		ignoreTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_change_ignore", "id"));
		currentUserInfoText = (TextView) findViewById(getVelritoResId(
				"eff_change_uesrinfo", "id"));
		currentServerInfoText = (TextView) findViewById(getVelritoResId(
				"eff_current_server", "id"));
		accountSwitchoverButton = (Button) findViewById(getVelritoResId("eff_change_account","id"));
		accountSwitchoverButton.setOnClickListener(this);
		setParams();
	}

	private void setParams() {

		// Sizes here are whole pixels. The cast applies to the product before the integer
		// division, so a 720 px high screen gives 720 * 57 * 1.5 = 61560, and 61560 / 720 = 85
		// after truncation.
		setViewLayoutParams(serverHeadLayout, screenWidth,
				(int) (screenHeight * 57 * 1.5) / 720);
		setViewLayoutParams(serverLayout,
				(screenWidth * (1000 - 70) / 1000),
				(screenHeight * (1000 - 250) / 1000));
		setViewLayoutParams(headLayout,
				(screenWidth * (1000 - 100) / 1000),
				(int) (screenHeight * 0.2));
		setViewLayoutParams(currentUserInfoText,
				(screenWidth * 8 / 10),
				(int) (screenHeight * 0.1));
		setViewLayoutParams(userLayout, (screenWidth * (1000 - 100) / 1000),
				(int) (screenHeight * 0.1));
		// The server label fills the 90% row minus the switch button's width: on a 720 px wide
		// screen, 648 - 157 = 491 px.
		setViewLayoutParams(currentServerInfoText, (screenWidth * (1000 - 100) / 1000-screenWidth*157/720),
				(int) (screenHeight * 0.1));
		setViewLayoutParams(accountSwitchoverButton, (screenWidth*157/720), (int) (screenHeight * 0.1));
		setViewLayoutParams(ignoreTextView,
				(screenWidth * (1000 - 100) / 1000),
				(screenHeight / 100));
		// (800 - 400) / 6000 is one fifteenth of the height, for example 48 px on a 720 px high
		// screen.
		setViewLayoutParams(lineLayout, (screenWidth * (1000 - 100) / 1000),
				(screenHeight * (800 - 400) / 6000));
		setViewLayoutWidth(lineTextView, (1000 - 100.0f) / 1000);
		serverList.setVerticalSpacing(screenWidth / 18);
		setViewLayoutParams(serverList,
				(screenWidth * (1000 - 100) / 1000),
				(int) (screenHeight * 0.58));
		
		serverList.setVerticalSpacing(screenHeight / 18);
		setViewLayoutParams(serverList, (screenWidth * 9 / 10),
				(screenHeight * 9 / 20));

		// The back button gets its own listener here, which finishes the screen.
		back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VelritoServerChangeActivity.this.finish();
			}
		});
		setViewLayoutParams(back,
				(int) (screenWidth * 110 * 1.3) / 1280,
				(int) (screenHeight * 56 * 1.3) / 720);
		setViewLayoutParams(logo,
				(int) (screenWidth * 112 * 1.3) / 1280,
				(int) (screenHeight * 57 * 1.3) / 720);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04f);
		setRelativeLayoutMargin(back, 0.02f, MARGIN_LEFT);
		headTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
		headTitle.getPaint().setFakeBoldText(true);
		currentUserInfoText
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.03f);
		currentServerInfoText
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.03f);
		accountSwitchoverButton
		.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.03f);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by resource id looked up by name, not by field reference, so this
		// works for any view registered with this listener.
		if(v.getId() == getVelritoResId("eff_change_account", "id")){
			VelritoPlatform.getInstance().velritoSwitchAccount(this);
			this.finish();
		}
		if(v.getId() == getVelritoResId("eff_server_change_back", "id")){
			this.finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only this screen; the key event is still passed to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
