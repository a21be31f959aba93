/*
 * Reads and writes two private SharedPreferences files, settings and pushSettings. The put methods
 * go through writePreference, which stores the value with the type that matches its boxed class.
 * The get methods hand back the file for reading.
 */
package it.ixdevex.wer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

	protected final String tag = getClass().getSimpleName();
	private Context context;

	public PreferenceStore(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences(String name) {
		return this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Values of any other type, including null, match no branch and leave the key unchanged,
	 * though commit still runs.
	 */
	private void writePreference(String preference, String propertyName,
			Object value) {
		SharedPreferences.Editor editor = getPreferences(preference).edit();

		if (value instanceof Boolean) {
			editor.putBoolean(propertyName, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			editor.putFloat(propertyName, ((Float) value).floatValue());
		} else if (value instanceof Integer) {
			editor.putInt(propertyName, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			editor.putLong(propertyName, ((Long) value).longValue());
		} else if (value instanceof String) {
			editor.putString(propertyName, (String) value);
		}
		// commit writes to storage before returning.
		editor.commit();
	}

	public final SharedPreferences getSettings() {
		return getPreferences("settings");
	}

	public final void putSetting(String propertyName, Object propertyValue) {
		writePreference("settings", propertyName, propertyValue);
	}

	public final SharedPreferences getPushSettings() {
		return getPreferences("pushSettings");
	}

	public final void putPushSetting(String propertyName, Object propertyValue) {
		writePreference("pushSettings", propertyName, propertyValue);
	}
}
