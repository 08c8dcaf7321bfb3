/*
 * Keeps each value as a Java-serialized file named by its key, inside a private app directory that
 * is looked up through the injected Context on every access. A read of a missing file returns
 * null. Failures inside get, remove and put are logged and swallowed, so callers get null or
 * nothing instead of an exception. remove loads the value and then deletes the file in a finally
 * block, so the entry is gone even when loading fails.
 */
package com.ralrevel.dating.service.persistence;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.jestadigital.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@Singleton
public class PersistentLocalStorageImpl implements PersistentLocalStorage {
	
	@Inject
	private Context context;

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Serializable> T get(Class<T> type, String key) {
		
		Serializable serializable = null;
		try {
			serializable = loadFromLocalStorage(targetFileFor(key));
		} catch (Exception ex) {
			Log.w("iLOVE", String.format("Loading value '%s' failed", key), ex);
		}
		
		// type only drives inference and is never checked here, so a stored value of another class
		// fails later, at the caller's assignment.
		return (T) serializable;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Serializable> T remove(Class<T> type, String key) {
		
		File targetFile = targetFileFor(key);
		try {
			return (T) loadFromLocalStorage(targetFile);
		} catch (Exception ex) {
			Log.w("iLOVE", String.format("Removing value '%s' failed", key), ex);
		} finally {
			// Runs after the return value is computed, so the file is deleted whether the load
			// succeeded, found nothing or threw.
			deleteQuietly(targetFile);
		}
		
		// Reached only when loading threw.
		return null;
	}

	@Override
	public void put(String key, Serializable object) {
		
		try {
			saveToLocalStorage(targetFileFor(key), object);
		} catch (Exception ex) {
			Log.w("iLOVE", String.format("Persisting value from '%s' failed", key), ex);
		}
	}

	@Override
	public void clear(String key) {
		
		File targetFile = targetFileFor(key);
		deleteQuietly(targetFile);
	}

	private void saveToLocalStorage(File targetFile, Serializable object) throws IOException {
		
		FileOutputStream fileOutput = null;
		ObjectOutputStream objectOutput = null;
		try {
			fileOutput = new FileOutputStream(targetFile);
			objectOutput = new ObjectOutputStream(fileOutput);
			
			objectOutput.writeObject(object);
		} finally {
			// The object stream is closed first so that its buffered data is flushed into the file
			// stream before that stream is closed.
			IOUtils.closeQuietly(objectOutput);
			IOUtils.closeQuietly(fileOutput);
		}
	}

	private Serializable loadFromLocalStorage(File targetFile) throws Exception {
		
		// A missing file is the normal empty case and yields null without opening any stream.
		if (!targetFile.exists()) {
			return null;
		}
		
		FileInputStream fileInput = null;
		ObjectInputStream objectInput = null;
		try {
			fileInput = new FileInputStream(targetFile);
			objectInput = new ObjectInputStream(fileInput);
			
			return (Serializable) objectInput.readObject(); 
		} finally {
			IOUtils.closeQuietly(objectInput);
			IOUtils.closeQuietly(fileInput);
		}
	}

	private File targetFileFor(String key) {
		
		// The key becomes the file name as it is, so keys must be valid file names.
		return new File(targetDirectory(), key);
	}

	private File targetDirectory() {
		
		File targetDir = context.getDir("userPreferences", Context.MODE_PRIVATE);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		
		return targetDir;
	}

	private void deleteQuietly(File file) {
		
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			Log.w("iLOVE", String.format("Deleting %s failed", file), ex);
		}
	}
}
