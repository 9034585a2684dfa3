/*
 * Caches images as named files in one folder. Each method works out the folder again by calling
 * isSdCardAvailable and shares no other state. saveBitmap creates the folder and writes PNG or
 * JPEG according to the file name. getBitmap decodes a file if it exists, isExist checks for a
 * file, and deleteFile removes the first entry whose name starts with a given prefix.
 */
package com.velrito.efunfunplatformsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every method builds the same folder: external storage + "/velrito/cache" when mounted, otherwise
 * the relative "./data/data/velrito/cache". If the mount state changes between a save and a read,
 * the two look in different folders.
 */
public class VelritoFileHelper {

	private final static String filePath = "velrito/cache";

	/**
	 * SD卡是否存在
	 * 
	 * @return
	 */
	static public boolean isSdCardAvailable() {
		// A card mounted read-only reports a different state string, so it counts as unavailable
		// and the fallback folder is used.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 缓存图片
	 * @param bitmap
	 * @param pictureName
	 */
	static public void saveBitmap(Bitmap bitmap, String pictureName) {
		String folderPath = "";
		// 保存路径以及文件名
		if (isSdCardAvailable()) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ filePath;
		} else {
			// A relative path, so it resolves against the process's working directory.
			folderPath = "./data/data/" + filePath;
		}

		try {
			/* 新建一个文件夹 */
			File folder = new File(folderPath);
			/* 文件夹不存在时，创建文件夹 */
			if (!folder.exists()) {
				// The result of mkdirs is not checked. If it fails, the FileOutputStream below
				// throws FileNotFoundException, which is caught and printed.
				folder.mkdirs();
			}
			/* 新建图片文件名称 */
			File picFile = new File(folder.toString(), pictureName);

			/* 文件不存在时，创建新文件 */
			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			// Opening the stream truncates any existing file, so saving under an existing name
			// overwrites it.
			FileOutputStream fos = new FileOutputStream(picFile);

			// The name is lowercased for the suffix check, so "Photo.PNG" is written as PNG. A
			// name such as "a.jpeg" matches neither suffix and leaves a zero-length file.
			String fileType = pictureName.toLowerCase();

			try {
				/* 根据文件名结尾选择不同的压缩方式 */
				if (fileType.endsWith(".png")) {
					// PNG is lossless and ignores the quality value. JPEG uses 100, the highest
					// quality.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} else if (fileType.endsWith(".jpg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				/* 调用flush()方法，更新 BufferStream */
				fos.flush();
			} finally {
				/* 结束OutputStream */
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得对应文件名的图片
	 * @param pictureName
	 * @return
	 */
	static public Bitmap getBitmap(String pictureName) {
		String folderPath = "";
		// Stays null when the file is missing, cannot be read, or is not a decodable image.
		Bitmap result = null;
		// 读取路径以及文件名
		if (isSdCardAvailable()) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ filePath;
		} else {

			folderPath = "./data/data/" + filePath;
		}

		File imagePic;
		try {
			imagePic = new File(folderPath, pictureName);
			if (imagePic.exists()) {
				FileInputStream in = new FileInputStream(imagePic);
				try {
					result = BitmapFactory.decodeStream(in);// 利用流建Bitmap
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 判断图片是否存在
	 * @param pictureName
	 * @return
	 */
	static public boolean isExist(String pictureName) {
		String folderPath = "";
		// Stays false if building the File throws.
		boolean result = false;
		// 读取路径以及文件名
		if (isSdCardAvailable()) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ filePath;
		} else {

			folderPath = "./data/data/" + filePath;
		}

		File imagePic;
		try {
			imagePic = new File(folderPath, pictureName);
			result = imagePic.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 移除指定標識的文件
	 * @param identification
	 */
	static public void deleteFile(String identification){
		String folderPath = "";
		// 读取路径以及文件名
		if (isSdCardAvailable()) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ filePath;
		} else {

			folderPath = "./data/data/" + filePath;
		}
		
		File folder;
		try {
			folder = new File(folderPath);
			if(folder.exists()) {
				// list() can return null on an I/O error. The loop then throws, and the catch
				// below handles it.
				String[] fileArray = folder.list();
				for(String name : fileArray) {
					// This is a prefix match, so "icon_" matches "icon_1.png". Only the first
					// match in list order is deleted, and the method returns right away.
					if(name.startsWith(identification)) {
						File deleteFile = new File(folder,name);
						deleteFile.delete();
						return;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
