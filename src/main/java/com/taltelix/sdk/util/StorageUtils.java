/*
 * Picks a storage directory that still has free space and remembers it under the key
 * "StorageDirPath" in the default SharedPrefs file. Primary external storage is tried first. If it
 * reports no free bytes, the hidden StorageManager methods getVolumePaths and getVolumeState,
 * looked up by reflection in the constructor, list the other volumes, and the first mounted one
 * with free space wins. SharedPrefs.setContext must have run for the path to be read or stored.
 */
package com.taltelix.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class StorageUtils {
    private android.content.Context context;
    private StorageManager storageManager;
    private Method getVolumePathsMethod;
    private Method getVolumeStateMethod;
    /**
     * Cached result of getMountedVolumePaths; only a non-empty list is reused.
     */
    List<String> volumePaths;

    public static String getExternalStoragePath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath();
    }

    /**
     * Returns the free space of the volume (block size times available block count); any
     * failure, such as a bad path, gives 0.
     */
    public static long getAvailableBytes(String mPath, Context context) {
        File localFile;
        try {
            localFile = new File(mPath);
            StatFs localStatFs = new StatFs(localFile.getPath());
            if (android.os.Build.VERSION.SDK_INT < 18) {
                // Before API 18 the int getters are used, and the cast to long before multiplying
                // keeps a large volume from overflowing int, e.g. 4096-byte blocks times 1,000,000
                // free blocks is 4,096,000,000.
                return (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
            }
            return localStatFs.getBlockSizeLong() * localStatFs.getAvailableBlocksLong();
        } catch (Exception localException) {
            return 0;
        }
    }

    public static String getStorageDirPath(Context context) {
        String path = SharedPrefs.getString("StorageDirPath", null);
        // The remembered path is kept only while it still reports free space; otherwise a new one
        // is chosen and stored, but a null result is not saved, so the search repeats on the next
        // call.
        if (path == null || getAvailableBytes(path, context) <= 0) {
            path = new StorageUtils(context).getAvailableStoragePath(context);
            saveStorageDirPath(context, path);
        }
        return path;
    }
    private String getVolumeState(String mPath) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return "";
        }
        try {
            // Any failure, including a method that reflection did not find, gives the empty
            // string, which never equals MEDIA_MOUNTED, so the volume is left out.
            String status = (String) getVolumeStateMethod.invoke(storageManager, mPath);
            return status;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }




    public static void saveStorageDirPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            SharedPrefs.putString("StorageDirPath", path);
        }
    }
    public StorageUtils (android.content.Context context) {
        this.context = context;
        if (this.context == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // If reflection fails, the Method fields stay null, and getMountedVolumePaths and
        // getVolumeState then end in their catch blocks with empty results.
        storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
        try {
            getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getMountedVolumePaths(Context context) {
        if(volumePaths!=null&&volumePaths.size()>0)
        return volumePaths;
        volumePaths = new ArrayList<>();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);
                for (int i = 0; i < paths.length; i++) {
                    long size=getAvailableBytes(paths[i],context);
                    // Volumes with no free space, or whose size cannot be read, are skipped before
                    // their state is queried.
                    if(size==0)
                    {
                        continue;
                    }
                    String state = getVolumeState(paths[i]);
                    if (state.equals(Environment.MEDIA_MOUNTED))
                        volumePaths.add(paths[i]);
                }
                return volumePaths;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return volumePaths;
    }

    public String getAvailableStoragePath(Context context) {
        String availPath = getExternalStoragePath();
        long availSize = getAvailableBytes(availPath,context);
        // Mounted volumes are scanned, in the order the platform lists them, only when primary
        // storage has no free bytes; if none has space the result is null.
        if (availSize <=  0) {
            availPath = null;
            List<String> paths = getMountedVolumePaths(context);
            if (paths != null && paths.size() > 0) {
                for (String mPath : paths) {
                    availSize = getAvailableBytes(mPath,context);
                    if (availSize > 0) {
                        availPath = mPath;
                        break;
                    }
                }
            }
        }
        return availPath;
    }

}
