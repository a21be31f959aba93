/*
 * Saves and loads one object per file in the app's private storage using Java serialization. Both
 * methods take the file name as the key and turn every exception into a log line instead of
 * throwing. As a result, loadObject returns null when the file is missing, unreadable or holds an
 * unknown class.
 */
package it.ixdevex.wer.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectFileStore {

	protected final String tag = getClass().getSimpleName();
	private Context context;

	public ObjectFileStore(Context context) {
		this.context = context;
	}

	/**
	 * Generic method to load a object from a file
	 */
	public final Object loadObject(String filename) {
		// Stays null unless readObject succeeds, so callers must check for null and cast to the
		// expected type.
		Object rvalue = null;
		FileInputStream fileInputStream;
		ObjectInputStream objectInputStream;
		try {
			fileInputStream = context.openFileInput(filename);
			objectInputStream = new ObjectInputStream(fileInputStream);
			rvalue = objectInputStream.readObject();
			objectInputStream.close();
			fileInputStream.close();
		} catch (IOException e) {
			AndroidUtils.log(Log.ERROR, tag,
					filename + " file not read:" + e.getMessage());
		} catch (ClassNotFoundException e) {
			AndroidUtils.log(Log.ERROR, tag,
					filename + " file not read:" + e.getMessage());
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag,
					filename + " file not read:" + e.getMessage());
		}
		return rvalue;
	}

	/**
	 * Generic method to save a object into a file
	 */
	public final void saveObject(String filename, Object o) {
		FileOutputStream fileOutputStream;
		ObjectOutputStream objectOutputStream;
		try {
			// MODE_PRIVATE replaces any earlier content of the file, so each save overwrites the
			// previous object.
			fileOutputStream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(o);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
			AndroidUtils.log(Log.ERROR, tag,
					filename + " file not created:" + e.getMessage());
		}
	}
}
