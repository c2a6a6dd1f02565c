/*
 * Static helpers read and write string settings through a DataStore, and both accept a null store:
 * a read then returns the caller's default and a write does nothing.
 */
package com.jaltelio.QDReader.DataAccess;

import com.jaltelio.QDReader.model.SettingItem;

/**
 * 键值存储的读取操作<br>
 */
public final class SettingAccess {

	/**
	 * 获得设置项<br>
	 */
	public static String getSetting(DataStore dataStore, String key,
			String defaultValue) {
		SettingItem settingItem;
		if (dataStore != null) {
			settingItem = dataStore.getSettingItem(key);
			if (settingItem != null) {
				return settingItem.value;
			}
		}
		// Reached when the store is null or has no item for the key.
		return defaultValue;
	}

	/**
	 * 保存设置项<br>
	 */
	public static void putSetting(DataStore dataStore, String key, String value) {
		if (dataStore != null) {
			dataStore.putSetting(key, value);
		}
	}
}
