package alterio.phone.fixed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;

import java.io.File;

/**
 * The repair of the game's data: asks, then posts 2 (the repair progress), deletes the downloaded
 * config and extra package under the game's folder and posts 1 (progress closed, the app ends, so
 * the next start fetches them again).
 */
public class PhoneFixed {

	private final Activity activity;
	private final Handler handler;

	public PhoneFixed(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void showChooseOptions() {
		final AlertDialog dialog = new AlertDialog(activity);
		dialog.initDialog();
		dialog.setTitle(activity.getString(ResourceUtil.getStringId(activity, "ddl_prompt")));
		dialog.setMessage(activity.getString(ResourceUtil.getStringId(activity, "ddl_fix_ask")));
		dialog.getButtonYes().setText(ResourceUtil.getStringId(activity, "ddl_fix"));
		dialog.getButtonNo().setText(ResourceUtil.getStringId(activity, "ddl__cancel"));
		dialog.getButtonYes().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.myDialogCancel();
				repair();
			}
		});
		dialog.getButtonNo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.myDialogCancel();
			}
		});
		dialog.myDialogShow();
	}

	private void repair() {
		handler.sendEmptyMessage(2);
		AutoUpdate.getConfigFile().delete();
		delete(new File(AutoUpdate.getSDPath(), "extra"));
		handler.sendEmptyMessage(1);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
