/*
 * Shows a grid of game servers taken from VelritoPlatform and returns the one the user picks to
 * the caller. onCreate inflates the layout, findView looks up every view and setParams sizes each
 * one as a fraction of screenWidth and screenHeight, then initButton reads the server list and
 * fills the last-login and recommend buttons. Picking a grid cell, or either button while it is
 * enabled, puts that server into the launching Intent under "serverinfo", sets RESULT_OK and
 * finishes, while back finishes with no result. findView must run before initButton, because
 * initButton writes to buttons that findView assigns.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.List;

/**
 * 服务器列表的Activity
 */
public class VelritoServerListActivity extends VelritoBaseActivity implements
		View.OnClickListener {
	private LinearLayout headLayout, serverLayout, logoLayout;
	private LinearLayout leftLayout, rightLayout;
	/**
	 * Shared with the adapter; it stays null when the platform has no list, and then the grid is
	 * empty and item clicks are ignored.
	 */
	private List<VelritoServerInfo> serverInfos;
	private GridView serverList;
	private TextView headTitle,lineTextView;
	private TextView ignoreTextView,lastTextView,recommendTextView;
	private Button back, lastButton, recommendButton;
	private RelativeLayout serverHeadLayout;
	private ImageView logo;
	/**
	 * Each is set only when its button is enabled; onClick shows a toast instead of returning a
	 * result while it is null.
	 */
	private VelritoServerInfo lastServer, recommendServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_server_list", "layout"));
		
		findView();
		initButton();
		// The adapter is built after initButton so that it receives the filled serverInfos; built
		// before, it would get null and show no cells.
		VelritoServerListAdapter adapter = new VelritoServerListAdapter(
				serverInfos, this, screenWidth, screenHeight);
		serverList.setAdapter(adapter);
		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The guard is needed because serverInfos is null when the platform had no list,
				// though the grid is then empty.
				if (serverInfos != null) {
					setResultForIntent(serverInfos.get(position));
					finish();
				}
			}
		});

	}

	private void initButton() {
		VelritoPlatform mVelritoPlatform=VelritoPlatform.getInstance();
		if (mVelritoPlatform.getServerInfos() != null) {
			serverInfos = mVelritoPlatform.getServerInfos();
			VelritoLog.i("ServerList", "serverInfos.size() = " + serverInfos.size());
			// 设置上次登录按钮
			if (mVelritoPlatform.getServerInfo() != null && mVelritoPlatform.getServerInfo().isHistory()) {
				lastServer = mVelritoPlatform.getServerInfo();
				lastButton.setText(lastServer.getName());
				lastButton.setEnabled(true);
				lastButton.setOnClickListener(this);
			} else {
				lastButton.setText(getString(getVelritoResId("velrito_no_server")));
				lastButton.setEnabled(false);
			}

			// 设置推荐游戏服
			if (serverInfos.size() > 0) {
				recommendButton.setText(serverInfos.get(0).getName());
				recommendServer = serverInfos.get(0);
				recommendButton.setEnabled(true);
				recommendButton.setOnClickListener(this);
			} else {
				recommendButton.setEnabled(false);
				recommendButton.setText(getString(getVelritoResId("velrito_no_server")));
			}
		}
		// The back listener is set even when the platform returns no list, in which case both
		// server buttons keep their layout defaults.
		back.setOnClickListener(this);
	}
	
	private void findView() {
		serverHeadLayout = (RelativeLayout) findViewById(getVelritoResId(
				"eff_server_list_head_layout", "id"));
		logoLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_list_logo_layout", "id"));
		serverLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_list_root", "id"));
		leftLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_head_left", "id"));
		rightLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_head_right", "id"));
		serverList = (GridView) findViewById(getVelritoResId(
				"eff_server_list", "id"));
		headLayout = (LinearLayout) findViewById(getVelritoResId(
				"eff_server_head", "id"));
		back = (Button) findViewById(getVelritoResId(
				"eff_server_list_back", "id"));
		logo = (ImageView) findViewById(getVelritoResId(
				"eff_server_list_logo", "id"));
		headTitle = (TextView) findViewById(getVelritoResId(
				"eff_server_head_title", "id"));
		headTitle.getPaint().setFakeBoldText(true);
		lineTextView = (TextView) findViewById(getVelritoResId(
				"eff_server_list_line", "id"));
		ignoreTextView=(TextView) findViewById(getVelritoResId(
				"eff_server_list_ignore", "id"));
		lastTextView=(TextView) findViewById(getVelritoResId(
				"eff_last_name", "id"));
		recommendTextView=(TextView) findViewById(getVelritoResId(
				"eff_recommend_name", "id"));
		lastButton = (Button) findViewById(getVelritoResId(
				"eff_last_button", "id"));
		recommendButton = (Button) findViewById(getVelritoResId(
				"eff_recommend_button", "id"));

		// setParams needs every view already found; a missing id leaves a field null and fails
		// there.
		setParams();
	}

	private void setParams() {
		// The head height is 83/1280 of the width in integer math; for example, a width of 720
		// gives 59760/1280 = 46 px.
		setViewLayoutParams(serverHeadLayout, screenWidth, (screenWidth*83/1280));
		setViewLayoutParams(serverLayout, (screenWidth*93/100),
				(screenHeight*75/100));
		setViewLayoutParams(headLayout, (screenWidth*90/100),
				(18*screenHeight/72));
		setViewLayoutParams(leftLayout, (43*screenWidth/100),
				(15*screenHeight/72));
		setViewLayoutParams(rightLayout, (27*screenWidth/100), (15*screenHeight/72));
		
		setViewLayoutParams(lastTextView, (25*screenWidth/100),(6*screenHeight/72));
		setViewLayoutParams(recommendTextView, (25*screenWidth/100),(6*screenHeight/72));
		setViewLayoutParams(lastButton, (25*screenWidth/100),(1*screenHeight/9));
		setViewLayoutParams(recommendButton, (25*screenWidth/100),(1*screenHeight/9));
		setViewLayoutParams(ignoreTextView, (9*screenWidth/10),(1*screenHeight/25));
		setViewLayoutWidth(lineTextView, 0.9f);
		serverList.setVerticalSpacing(screenHeight/18);
		setViewLayoutParams(serverList, (9*screenWidth/10), (9*screenHeight/20));
		// Back is a 110x56 design scaled by 1.3 at a base width of 1280, and the cast happens
		// before the integer division; at a width of 1280 it becomes 143x72 px.
		setViewLayoutParams(back, (int) (110*screenWidth*1.3)/1280,(int) (56*screenWidth*1.3)/1280);
		setRelativeLayoutMargin(back, 0.02f, MARGIN_LEFT);
		setViewLayoutParams(logo, (int) (112*screenWidth*1.3)/1280,(int) (57*screenWidth*1.3)/1280);
		
		// Text sizes are set in raw pixels as a share of the width, so a width of 1280 gives back
		// 51.2 px and the title 64 px.
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth * 0.04f);
		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.05f);
		lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.028f);
		recommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.028f);
		lastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.028f);
		recommendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.028f);
	}

	@Override
	public void onClick(View v) {
		// lastButton and recommendButton are tested in separate ifs, but a view can match only one
		// of them, so at most one result is set.
		if (v == back) {
			finish();
		} else if (v == lastButton) {
			if (lastServer != null) {
				setResultForIntent(lastServer);
				finish();
			} else {
				VelritoUtil.showToast(this, "lastServer is null");
			}
		}
		if (v == recommendButton) {
			if (recommendServer != null) {
				setResultForIntent(recommendServer);
				finish();
			} else {
				VelritoUtil.showToast(this, "recommendServer is null");
			}
		}
	}

	/**
	 * The launching Intent is reused as the result; putExtra accepts the object, so
	 * VelritoServerInfo is Serializable or Parcelable.
	 */
	private void setResultForIntent(VelritoServerInfo serverInfo) {
		Intent intent = getIntent();
		intent.putExtra("serverinfo", serverInfo);
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with whatever result was set, normally none, and the key is still passed
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
