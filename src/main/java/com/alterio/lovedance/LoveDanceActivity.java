package com.alterio.lovedance;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.common.activity.BaseActivity;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKInterface;
import com.alterio.sdk.SDKInterfaceImpl;

/**
 * The game: BaseActivity's start-up with the game SDK's interface and the update dialogs.
 */
public class LoveDanceActivity extends BaseActivity {

	@Override
	public Class<? extends SDKInterface> getSDKInterface() {
		return SDKInterfaceImpl.class;
	}

	/** A forced update: confirm opens the new version's download, cancel ends the app. */
	@Override
	public void DDLMessageBox(String alertText) {
		showUpdate(alertText, true);
	}

	/** An optional update: confirm opens the new version's download, cancel starts the game. */
	@Override
	public void DDLMessageBoxIsForce0(String alertText) {
		showUpdate(alertText, false);
	}

	private void showUpdate(String alertText, final boolean forced) {
		final AlertDialog ab = new AlertDialog(this);
		ab.initDialog();
		ab.setMessage(alertText);
		ab.setTitle(getString(ResourceUtil.getStringId(this, "ddl__app_name")));
		ab.getButtonYes().setText(ResourceUtil.getStringId(this, "ddl_update_now"));
		ab.getButtonYes().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!forced) {
					ab.myDialogCancel();
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().getProperty("apkurl"))));
			}
		});
		ab.getButtonNo().setText(ResourceUtil.getStringId(this, forced ? "ddl_exit" : "ddl_later"));
		ab.getButtonNo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ab.myDialogCancel();
				if (forced) {
					System.exit(0);
				} else {
					StartGame();
				}
			}
		});
		ab.myDialogShow();
	}
}
