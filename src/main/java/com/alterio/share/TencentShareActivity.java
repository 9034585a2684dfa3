/*
 * Shows a Tencent Weibo share screen that reads an image path and text from the "patch" and
 * "neirong" extras, previews the image and prefills the editor. On send it validates the text and
 * shares it with the image through ShareSDK's TencentWeibo platform. SDK callbacks post a Message
 * through UIHandler back to handleMessage (arg1 is 1 for success, 2 for error, 3 for cancel),
 * which toasts the outcome using SinaShareActivity's action labels and finishes only on success.
 */
package com.alterio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alterio.autoupdate.ResourceUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 腾讯微博分享
 */
public class TencentShareActivity extends Activity implements Handler.Callback{
	
	private Button mBtnCancel;
	private Button mBtnSend;
	private EditText mText;
	private ImageView imageView;//界面上的imageview
	/**
	 * Both are replaced on each valid send, so no parameters or listener carry over between
	 * presses.
	 */
	private Platform   platform = null;	
	private Platform.ShareParams sParams = null;
	/**
	 * Set only by getBitmaps; it stays null if the file does not exist or cannot be decoded.
	 */
	private Bitmap bitmap;//图像
    private String path = "";//图片路径
    private String mContent = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ddl_tencent_share"));
		// Must run before the send button calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this); 
		
		path = getIntent().getStringExtra("patch");
		mContent = getIntent().getStringExtra("neirong");
		Log.e("path---->", path+"");
		// The result is stored in the bitmap field rather than used from the return value; it has
		// to run before setImageBitmap below.
		getBitmaps(path);
		
		mBtnCancel = (Button)findViewById(ResourceUtil.getId(this, "activity_qu"));
		mText = (EditText)findViewById(ResourceUtil.getId(this, "activity_editText"));
		mBtnSend = (Button)findViewById(ResourceUtil.getId(this, "activity_fasong"));
		
		mBtnCancel.setOnClickListener(new ButtonClickListener());
		mBtnSend.setOnClickListener(new ButtonClickListener());
		
		imageView = (ImageView)findViewById(ResourceUtil.getId(this, "activity_image"));
		imageView.setImageBitmap(bitmap);
		
       if(!mContent.equals("")){
			mText.setText(mContent);
		}else{
			// Written as real text rather than a hint, which is why onClick rejects this exact
			// string.
			mText.setText("请输入您分享的内容");
		}
	}
	/**
	 * 功能描述:根据图片的路径获取bitmap 
	 */
	private Bitmap getBitmaps(String path){
		//如果图片存在,则获取图片的bitmap
		try {

			// new File(null) throws NullPointerException, caught below, so a missing extra just
			// leaves no preview.
			File file = new File(path);

			if (file.exists()) {

				bitmap = BitmapFactory.decodeFile(path);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Labels come from SinaShareActivity.actionToString; e.g. arg1 = 3 and arg2 = 1 give
		// "<platform name> canceled at ACTION_AUTHORIZING".
		String text = SinaShareActivity.actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				// 成功
				text = plat.getName() + " 成功 at " + text;
				// Only success closes the screen; error and cancel just toast.
				finish();
				
			} break;
			case 2: {
				// 失败
				text = plat.getName() + " caught error at " + text;
				
			} break;
			case 3: {
				// 取消
				text = plat.getName() + " canceled at " + text;
			} break;
		}

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		return false;
	}
	
	public static String actionToString(int action) {
		switch (action) {
			case 1: {
				return "ACTION_AUTHORIZING";
			}
			case 2: {
				return "ACTION_GETTING_FRIEND_LIST";
			}
			case 6: {
				return "ACTION_FOLLOWING_USER";
			}
			case 5: {
				return "ACTION_SENDING_DIRECT_MESSAGE";
			}
			case 7: {
				return "ACTION_TIMELINE";
			}
			case 8: {
				return "ACTION_USER_INFOR";
			}
			case 9: {
				return "ACTION_SHARE";
			}
		}
		return "UNKNOWN";
	}
 /**
  * Shared by the send and cancel buttons; ids are resolved by name through ResourceUtil on every
  * click.
  */
 class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(v.getId()==ResourceUtil.getId(TencentShareActivity.this, "activity_fasong")){
				String text = mText.getText().toString();
				
				// The checks run in order: empty or hint text first, then more than 140 chars as
				// counted by String.length().
				if(text.equals("") || text.equals("请输入您分享的内容")){
					
					Toast.makeText(TencentShareActivity.this, "分享内容不能为空", Toast.LENGTH_SHORT).show();
					
				}else if(text.length()>140){
					Toast.makeText(TencentShareActivity.this, "分享内容字节数不能超过140", Toast.LENGTH_SHORT).show();
				}else{
				platform = ShareSDK.getPlatform(TencentShareActivity.this, TencentWeibo.NAME);
		   	    sParams = new Platform.ShareParams();
		   	    
		   	 String texts = mText.getText().toString();//读取分享的内容
		   	 // Here the text has already passed the empty check, so the "sherSDK" fallback is not
		   	 // reached from this branch.
		   	 if(texts.equals(null) || texts.equals("")){
		   	    	
		   	    sParams.setText("sherSDK");
		   	    
		   	    }else{
		   	    	
		 	      sParams.setText(texts);
		      }
			
			// The extra's path is passed unchanged, whether or not a preview was decoded.
			sParams.setImagePath(path);
			
			// The callbacks only build Messages; each is handled in handleMessage, where UIHandler
			// delivers it with this activity as the callback.
			platform.setPlatformActionListener(new PlatformActionListener() {
				public void onError(Platform platform, int action, Throwable t) {
					// 操作失败的处理代码
					// 由于不在主线程中，需要用handler发送消息进行操作
					Message msg = new Message();
					msg.arg1 = 2;
					msg.arg2 = action;
					msg.obj = platform;
					UIHandler.sendMessage(msg, TencentShareActivity.this);
				}
				
				public void onComplete(Platform plat, int action, HashMap<String, Object> userInfo) {
					// 操作成功的操作代码段
					// 由于不在主线程中，需要用handler发送消息提示操作或更新UI等操作
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = action;
					msg.obj = plat;
					UIHandler.sendMessage(msg, TencentShareActivity.this);
				}
				
				public void onCancel(Platform plat, int action) {
					// 取消操作的代码段
					// 由于不在主线程中，需要用handler发送消息提示操作或更新UI等操作
					Message msg = new Message();
					msg.arg1 = 3;
					msg.arg2 = action;
					msg.obj = plat;
					UIHandler.sendMessage(msg, TencentShareActivity.this);
				}
			});
			
			platform.SSOSetting(true);
			platform.share(sParams);
			// The screen stays until the share completes, so a failed one can be sent again.
		    }
			
			}else if(v.getId()==ResourceUtil.getId(TencentShareActivity.this, "activity_qu")){
				// Closes the screen without sharing.
				finish();
			}
			
		}
		
	}
}
