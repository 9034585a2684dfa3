package com.alterio.common.config;

import com.alterio.autoupdate.AutoUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's config: the version file AutoUpdate kept (config/version.txt under the game's
 * folder).
 */
public class AppConfig {

	private static AppConfig instance;

	private AppConfig() {
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** The value of key in the kept version file; null when it or the file is absent. */
	public String getProperty(String key) {
		File file = AutoUpdate.getConfigFile();
		if (!file.exists()) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			return null;
		}
		return properties.getProperty(key);
	}
}
