/*
 * Launches ddlShareMainActivity from Unity's current activity, passing the picture path (as a
 * string under "pictureUrl" and as a File under "file") and the text under "neirong"; a null or
 * empty path does nothing.
 */
package com.alterio.share;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * 该类是开放给Unity调用的接口类
 */
public class AlterioShareWeiBoInterface {
	
	/**
	 * 分享图片到不同平台
	 * @param filePath    图片文件路径
	 * @param content     要分享的的内容              
	 */
	public void sharePhoto(String filePath,String content){
		
		if(filePath != null && !filePath.equals("")){
			File file = new File(filePath); 
			Intent intent = new Intent(UnityPlayer.currentActivity,ddlShareMainActivity.class);
			intent.putExtra("pictureUrl", filePath);
			intent.putExtra("file", file);
			intent.putExtra("neirong", content);
			UnityPlayer.currentActivity.startActivity(intent);
		}
	    	
	}
}
