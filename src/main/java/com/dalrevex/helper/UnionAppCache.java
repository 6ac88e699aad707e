/*
 * Keeps a cross-app cache of login records on external storage. saveAccount writes the current
 * app's phone number, passId and cookie to shared preferences, then writes an AES-encrypted JSON
 * LoginRecord to a file in the hidden .System directory, named by a hash of the package name.
 * getUnionAccounts first deletes the files of listed packages that are no longer installed, then
 * reads the files for the package names in AccountManager2's extras, then filters them. Filtering
 * applies the package allow-list and minimum versions, keeps the newest record per passId and
 * sorts the result. logout, deleteAccountFile and readAccounts build the same hashed path that
 * saveAccount writes, so they must stay in step with it.
 */
package com.dalrevex.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.dalrevex.model.LoginRecord;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.MD5Utils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.SdCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnionAppCache {

    /**
     * Packages whose cache files removeUninstalledAccounts deletes when the app is not installed
     * on this device.
     */
    public static ArrayList<String> packageNames = new ArrayList<>();

    /**
     * Minimum accepted versionCode per package for isValidAccount; a package missing from this map
     * is rejected, except the one package isValidAccount accepts outright.
     */
    public static Map<String, Integer> minVersionCodes = new HashMap<>();

    static {
        packageNames.add("com.market2345");
        packageNames.add("com.browser2345");
        packageNames.add("com.startinghandak");
        packageNames.add("com.tianqi2345");
        packageNames.add("com.norbetro");

        minVersionCodes.put("com.market2345", 86);
        minVersionCodes.put("com.browser2345", 132);
        minVersionCodes.put("com.startinghandak", 120);
        minVersionCodes.put("com.tianqi2345", 76);
        minVersionCodes.put("com.norbetro", 22);
    }

    /**
     * Returns null only for a null context, otherwise a possibly empty list; cleanup runs before
     * reading so stale files of uninstalled listed apps are gone first.
     */
    public static List<LoginRecord> getUnionAccounts(Context context) {
        if (context == null) {
            return null;
        }
        removeUninstalledAccounts(context);
        List<LoginRecord> accounts = readAccounts(context);
        return filterAccounts(accounts);
    }


    // 对账户进行清洗处理
    private static List<LoginRecord> filterAccounts(List<LoginRecord> accounts) {
        // Passes null through, although readAccounts itself always returns a list.
        if (accounts == null) {
            return null;
        }
        List<LoginRecord> filters = new ArrayList<>();
        for (LoginRecord record : accounts) {
            // 判断是否是安全的账号
            if (!isValidAccount(record)) {
                continue;
            }
            // Deletes the cache file of a record whose app is not installed on this device.
            if (!PackageUtils.isAppInstalled(AccountManager2.getInstance().getContext(), record.getPackageName())) {
                deleteAccountFile(record.getPackageName());
            }
            //遍历防重复
            if (TextUtils.isEmpty(record.getFlag())) {
                // Records without a flag are dropped before deduplication.
                continue;
            }
            if (filters.size() == 0) {
                filters.add(record);
            } else {
                boolean isAdd = true;
                Iterator<LoginRecord> recordIterator = filters.iterator();
                while (recordIterator.hasNext()) {
                    LoginRecord filterRecord = recordIterator.next();
                    if (filterRecord == null) {
                        continue;
                    }
                    // When passIds match, a strictly newer record evicts the stored one, and an
                    // equal or older one is not added; e.g. stored timeTemp 100 and incoming 150
                    // replaces it, while incoming 100 is dropped.
                    if (TextUtils.equals(record.getPassId(), filterRecord.getPassId())) {
                        if (record.getTimeTemp() > filterRecord.getTimeTemp()) {
                            // 同一passId下用较新的记录替换旧记录
                            recordIterator.remove();
                            // Breaking right after remove stops iterating the modified list; isAdd
                            // stays true, so the newer record is appended below.
                            break;
                        } else {
                            isAdd = false;
                        }
                    }
                }
                if (isAdd) {
                    filters.add(record);
                }
            }
        }
        //此处排序直接使用合规的filter就行.
        Collections.sort(filters);
        return filters;
    }


    /**
     * Does nothing if any argument is empty; after the preference writes, later failures return
     * silently, so preferences can be updated while the file is not.
     */
    public static void saveAccount(Context context, String phoneNum, String passId, String authCookie) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        if (TextUtils.isEmpty(passId)) {
            return;
        }
        if (TextUtils.isEmpty(authCookie)) {
            return;
        }
        //写入本地,用以记录passId.
        if (!TextUtils.isEmpty(passId)) {
            DataUtil.setStringToSharedPre(context, "usercenter_union_passid", passId);
        }
        //写入本地,用以记录偏好手机号.
        if (!TextUtils.isEmpty(phoneNum)) {
            DataUtil.setStringToSharedPre(context, "usercenter_union_phone", phoneNum);
        }
        //写入本地,用以记录偏好Cookie.
        if (!TextUtils.isEmpty(authCookie)) {
            DataUtil.setStringToSharedPre(context, "usercenter_union_cookie", authCookie);
        }
        // Preferences are already written, so without an SD card only the local values are kept.
        if (!SdCardUtil.checkSdCard()) {
            return;
        }
        //根据包名进行分文件存储
        String packageName = PackageUtils.getPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        LoginRecord loginRecord = new LoginRecord();

        // Masks the middle four digits of a 3+4+4 digit run, e.g. 12345678901 becomes 123****8901;
        // the masked number is what is stored and passed to encryptPassword.
        phoneNum = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        loginRecord.setPhoneNum(phoneNum);
        loginRecord.setPackageName(packageName);
        loginRecord.setFlag(LoginRecord.encryptPassword(phoneNum));
        // This cookie-derived timestamp is what filterAccounts compares to keep the newest record
        // per passId.
        loginRecord.setTimeTemp(LoginRecord.parseTimeTemp(authCookie));
        loginRecord.setMid(UserCenterConfig.MID);
        loginRecord.setPassId(passId);
        loginRecord.setVersionCode(PackageUtils.getVersionCode(context));

        String encodeJson = LoginRecord.toJson(loginRecord);
        String encodeAesJson = AesEncrypter.encrypt(encodeJson);
        if (TextUtils.isEmpty(encodeAesJson)) {
            return;
        }
        String md5PackageName = null;
        try {
            md5PackageName = hashFileName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // hashFileName returns null when hashing throws, so this empty check covers both failure
        // cases.
        if (TextUtils.isEmpty(md5PackageName)) {
            return;
        }
        // Creates the hidden directory before a file is created inside it.
        File file = new File(Environment.getExternalStorageDirectory(), ".System");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + md5PackageName);
        // Deleting any existing file leaves each package with a single record, replaced on every
        // save.
        if (file.exists()) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            file.createNewFile();
            writer = new FileWriter(file);
            writer.write(encodeAesJson);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when the write fails.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for a null context or empty package; otherwise clears all three preference
     * keys written by saveAccount and reports whether the file was deleted, which is false if none
     * existed.
     */
    public static boolean logout(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        DataUtil.remove(context, "usercenter_union_phone");
        DataUtil.remove(context, "usercenter_union_passid");
        DataUtil.remove(context, "usercenter_union_cookie");
        return deleteAccountFile(packageName);
    }

    /**
     * Accepts a record only if its package is in minVersionCodes and its versionCode is at least
     * that minimum; e.g. with a minimum of 100, version 100 passes and 99 fails.
     */
    public static boolean isValidAccount(LoginRecord record){
        if(record == null){
            return false;
        }
        String packageName = record.getPackageName();
        int versionCode = record.getVersionCode();
        //限制最低版本
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        // This package skips both the allow-list and the version check.
        if(TextUtils.equals("com.planet.light2345",packageName)){
            return true;
        }
        //版本判别.(只有在准入列表里且版本不低于最低版本才通过)
        return minVersionCodes.containsKey(packageName) && versionCode >= minVersionCodes.get(packageName);
    }

    //删除包名对应的账号文件
    public static boolean deleteAccountFile(String packageName) {
        // Uses the same .System path and hashed name as saveAccount; true only when an existing
        // file was actually deleted.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!SdCardUtil.checkSdCard()) {
            return false;
        }
        String md5PackageName = hashFileName(packageName);
        if (TextUtils.isEmpty(md5PackageName)) {
            return false;
        }
        boolean isDeleteSuccess = false;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + md5PackageName);
            if (file.exists()) {
                isDeleteSuccess = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleteSuccess;
    }

    /**
     * Returns empty for empty input and null if MD5Utils.strMD5 throws, which is why callers test
     * the result with TextUtils.isEmpty.
     */
    private static String hashFileName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String md5PackageName = null;
        try {
            md5PackageName = MD5Utils.strMD5(packageName);
        } catch (Exception e) {
        }
        return md5PackageName;
    }

    /**
     * Only the fixed packageNames list is checked; files of other packages are left alone here.
     */
    public static void removeUninstalledAccounts(Context context) {
        for (String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (PackageUtils.isAppInstalled(context, packageName)) {
                continue;
            }
            deleteAccountFile(packageName);
        }
    }


    // 读取账号
    private static List<LoginRecord> readAccounts(Context context) {
        // The result is never null; it stays empty when storage or extras are unavailable.
        List<LoginRecord> accounts = new ArrayList<>();
        if (!SdCardUtil.checkSdCard()) {
            return accounts;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".System");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the keys of AccountManager2's extras map are used to find files; its values are
        // ignored.
        HashMap<String, String> extras = AccountManager2.getInstance().getExtras();
        if (extras == null) {
            return accounts;
        }
        FileReader fileReader = null;

        for (String packageName : extras.keySet()) {
            try {
                String md5PackageName = UnionAppCache.hashFileName(packageName);
                if (TextUtils.isEmpty(md5PackageName)) {
                    continue;
                }
                file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + md5PackageName);
                if (file.exists()) {
                    fileReader = new FileReader(file);
                    BufferedReader br = new BufferedReader(fileReader);
                    String line;
                    StringBuilder builder = new StringBuilder();
                    // Lines are joined without separators so the ciphertext comes back as the
                    // single string that was written.
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    //解密
                    String decodeJson = AesEncrypter.decrypt(builder.toString());
                    if (TextUtils.isEmpty(decodeJson)) {
                        // continue inside try still runs the finally block, so the reader is
                        // closed for skipped files too.
                        continue;
                    }
                    LoginRecord loginRecord = LoginRecord.fromJson(decodeJson);
                    if (loginRecord == null) {
                        continue;
                    }
                    String pickedPackageName = loginRecord.getPackageName();
                    // Installation is checked against the package stored inside the record, not
                    // the extras key used to locate the file.
                    if (PackageUtils.isAppInstalled(context, pickedPackageName)) {
                        accounts.add(loginRecord);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return accounts;
    }
}
