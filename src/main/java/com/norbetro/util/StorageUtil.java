/*
 * Finds a storage directory that reports nonzero capacity and remembers it under the
 * "StorageDirPath" preference. getStorageDirPath returns the saved path while it still reports
 * capacity. Otherwise a new instance tries the primary external storage path, then the first
 * mounted volume from StorageManager's getVolumePaths, which the constructor looks up by
 * reflection along with getVolumeState, and the result is saved. getTotalBytes computes capacity
 * with StatFs and turns any failure into 0, which every caller treats as unusable.
 */
package com.norbetro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class StorageUtil {
	private StorageManager storageManager;
	private Method getVolumePathsMethod;
	private Method getVolumeStateMethod;
	private Context context;
	private List<String> volumePaths;

	public StorageUtil(Context context) {
		this.context = context;
		// With no context, or below HONEYCOMB, storageManager and the reflected methods stay null,
		// so getVolumePaths later yields an empty list.
		if (this.context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
		try {
			if (this.storageManager != null) {
				if (storageManager.getClass() != null) {
					// Both hidden methods are looked up by name; if either lookup throws, the
					// exception is printed and the methods that were not found stay null.
					getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
					getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static long getTotalBytes(String filePath, Context context) {
		long availableSpace = 0L;
		try {
			File file = new File(filePath);
			StatFs statFs = new StatFs(file.getPath());
			long blockSize;
			long blockCount;
			// Older SDKs offer only the int getters; from JELLY_BEAN_MR2 the long versions are
			// used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = statFs.getBlockSize();
				blockCount = statFs.getBlockCount();
			} else {
				blockSize = statFs.getBlockSizeLong();
				blockCount = statFs.getBlockCountLong();
			}
			// When the device check passes, a randomly named file is created and deleted in the
			// directory, and an exception there returns 0 as if the path had no space.
			if (DeviceUtils.isKonkaD6()) {
				try {
					file = new File(file, UUID.randomUUID() + ".text");
					file.createNewFile();
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
					return availableSpace;
				}
			}
			// Total capacity, not free space; e.g. 4096-byte blocks times 1,000,000 blocks gives
			// 4,096,000,000. Any earlier exception, such as a path StatFs rejects, leaves 0.
			availableSpace = blockSize * blockCount;
		} catch (Exception e) {
		}
		return availableSpace;
	}

	@SuppressWarnings("deprecation")
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getStorageDirPath(Context context) {
		String storageDirPath = PrefsHelper.getString(context, "StorageDirPath", null);
		// A saved path is checked again on every call; a missing path or one now reporting 0 bytes
		// starts a fresh search.
		if (storageDirPath == null || getTotalBytes(storageDirPath, context) <= 0L) {
			storageDirPath = new StorageUtil(context).getWritableStoragePath(context);
			// saveStorageDirPath skips empty paths, so a null result is not stored and the search
			// runs again next time.
			StorageUtil.saveStorageDirPath(context, storageDirPath);
		}
		return storageDirPath;
	}

	private String getVolumeState(String mountPoint) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				String state = (String) getVolumeStateMethod.invoke(storageManager, mountPoint);
				return state;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A reflection failure or a pre-HONEYCOMB device gives an empty state, which never equals
		// MEDIA_MOUNTED.
		return "";
	}

	public static void saveStorageDirPath(Context context, String dirPath) {
		if (!TextUtils.isEmpty(dirPath)) {
			PrefsHelper.putString(context, "StorageDirPath", dirPath);
		}
	}

	/**
	 * Requires both the mounted state and a writable directory.
	 */
	public static boolean isExternalStorageWritable() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				return true;
			}
		}
		return false;
	}

	public List<String> getVolumePaths(Context context) {
		// Cached after the first non-empty result; an empty list is rebuilt on the next call.
		if (volumePaths != null && volumePaths.size() > 0) {
			return volumePaths;
		}
		volumePaths = new ArrayList<String>();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// This local array shadows the field, so kept paths are added through
				// this.volumePaths.
				String[] volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
				for (int i = 0; i < volumePaths.length; i++) {
					// Only volumes that report capacity and are in the mounted state are kept.
					if (getTotalBytes(volumePaths[i], context) != 0L) {
						if (getVolumeState(volumePaths[i]).equals(Environment.MEDIA_MOUNTED)) {
							this.volumePaths.add(volumePaths[i]);
						}
					}
				}
				return this.volumePaths;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this.volumePaths;
	}

	public String getWritableStoragePath(Context context) {
		String path = getExternalStoragePath();
		// The primary external path wins when it reports capacity; otherwise the first volume with
		// capacity is returned, or null if there is none.
		if (getTotalBytes(path, context) <= 0L) {
			List<String> volumePaths = getVolumePaths(context);
			if (volumePaths != null && volumePaths.size() > 0) {
				for (String volumePath : volumePaths) {
					if (getTotalBytes(volumePath, context) > 0L) {
						return volumePath;
					}
				}
			}
			path = null;
		}
		return path;
	}
}
