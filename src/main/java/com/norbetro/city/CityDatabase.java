/*
 * Keeps one shared static SQLite handle on the city database file "city.db" and answers city,
 * province and leader lookups from its domestic and international tables. openDatabase opens the
 * file lazily and keeps the handle only while the file has a domestic table; copyBundledDb unpacks
 * the copy bundled in assets when no usable file exists. updateFromJson downloads a zipped
 * replacement, and installDownloadedDb checks its MD5, closes the shared handle, swaps the file,
 * stores the new version in preferences and sends a broadcast. Query methods turn rows into City
 * objects through readCityInfo. On failure they print the exception and return an empty list or
 * null.
 */
package com.norbetro.city;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.app.DownloadManager2;
import com.norbetro.download.DownloadRequest;
import com.norbetro.download.EmptyDownloadListener;
import com.norbetro.model.City;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Md5Util;
import com.norbetro.util.PrefsHelper;
import com.norbetro.util.ZipUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CityDatabase {
    /**
     * Shared by every method. Null means not yet opened, or closed by openDatabase after a failed
     * table check or by installDownloadedDb; the next openDatabase call reopens it from the file.
     */
    private static SQLiteDatabase database;
    /**
     * Names for which searchCities matches the province row whose provinceZh equals its leaderZh,
     * instead of the row whose cityZh equals its leaderZh.
     */
    private static final String[] directControlledRegions = {"上海", "北京", "重庆", "天津", "澳门", "香港"};

    // 本地没有可用的数据库时，从assets解压内置的城市数据库
    public static void copyBundledDb(Context context) {
        // openDatabase returns null both when the file is missing and when it lacks a domestic
        // table, so only an absent or unusable file is replaced. A valid existing file, including
        // a downloaded one, is kept.
        if (openDatabase(context) == null) {
            try {
                File dbFile = context.getDatabasePath("city.db");
                AppUtils.deleteFile(dbFile.getPath());
                ZipUtil.unzipAssets(context, "cityDB.zip", dbFile.getParentFile().getAbsolutePath(), true);
                saveDbVersion(context, "1.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached handle if there is one. Otherwise it opens the file read-write, but only
     * if the file exists, so CREATE_IF_NECESSARY never creates an empty database here. Returns
     * null when the file is missing or invalid, and also when opening throws.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        try {
            // A cached handle is returned without checking the table again.
            if (database == null) {
                File file = context.getDatabasePath("city.db");
                if (file.exists()) {
                    database = SQLiteDatabase.openDatabase(file.getPath(), null,
                            SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                                    | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    if (database == null)
                        return null;

                    // A file that opens but has no domestic table makes this return null; its handle
                    // is closed, so the next call checks the file again.
                    if (!hasDomesticTable()) {
                        database.close();
                        database = null;
                        return null;
                    }
                }
            }
            db = database;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Validity means the file opens and has a domestic table.
     */
    public static boolean isDatabaseReady(Context context) {
        // The table is checked again on the handle that openDatabase returns.
        boolean success = (openDatabase(context) != null) && hasDomesticTable();
        if (!success) {
            // Whenever the check fails, the stored version is overwritten with "0.0", so
            // getDbVersion stops reporting the version of a file that can't be used.
            saveDbVersion(context, "0.0");
        }
        return success;
    }

    //检查数据库中是否存在domestic表
    private static boolean hasDomesticTable() {
        boolean has = false;
        if (database != null) {
            Cursor cursor = null;
            try {
                String sql = String.format(Locale.getDefault(),
                        "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='%s'",
                        "domestic");
                cursor = database.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    has = cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return has;
    }

    private static void saveDbVersion(Context context, String version) {
        PrefsHelper.putString(context, "sp_city_db_version_key", version);
    }

    /**
     * Returns an empty string if no version has ever been saved.
     */
    public static String getDbVersion(Context context) {
        return PrefsHelper.getString(context, "sp_city_db_version_key", "");
    }

    /**
     * Expects json shaped like {"cityFile": {"ver", "downurl", "filename", "md5"}}. It returns
     * silently when "cityFile", "ver" or "downurl" is missing or empty. A missing md5 is only
     * rejected later, in installDownloadedDb.
     */
    public static void updateFromJson(final Context context, JSONObject json) {
        if (context == null || json == null)
            return;

        JSONObject cityFileObj = JsonUtils.getJsonObject(json, "cityFile");
        if (cityFileObj == null)
            return;

        final String version = JsonUtils.getString(cityFileObj, "ver");
        final String url = JsonUtils.getString(cityFileObj, "downurl");
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url))
            return;

        String filename = JsonUtils.getString(cityFileObj, "filename");
        final String md5 = JsonUtils.getString(cityFileObj, "md5");

        // Only completion is handled, and any exception from installing is swallowed. Progress and
        // failure are ignored, so a failed download leaves the current database untouched.
        startDownload(context, filename, url, new EmptyDownloadListener() {
            @Override
            public void onComplete(DownloadRequest request) {
                try {
                    String destFile = request.getFilePath();
                    installDownloadedDb(context, destFile, version, md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadRequest request, long bytesWritten, long contentLength) {
            }

            @Override
            public void onFailed(DownloadRequest request, String errMsg) {
            }
        });
    }

    /**
     * The file goes into AppUtils.getUpdateDir() under the name taken from the JSON, passed
     * through as is.
     */
    private static void startDownload(Context context, String filename, String url, EmptyDownloadListener downloadListener) {
        String destPath = AppUtils.getUpdateDir().getAbsolutePath();
        DownloadRequest request = new DownloadRequest(url, filename, destPath, downloadListener);
        DownloadManager2.startDownload(context, request);
    }

    /**
     * The checksum is verified before the shared handle is closed, so a corrupt or mismatched zip
     * never disturbs the database in use. The zip is deleted on a mismatch.
     */
    private static void installDownloadedDb(Context context, String zipFile, String curVersion, String md5) {
        //检查文件完整性
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(curVersion) || TextUtils.isEmpty(md5))
            return;

        File srcFile = new File(zipFile);
        String cksum = Md5Util.fileMd5(srcFile);
        // Compared without regard to case, so an upper-case or lower-case hex digest from the
        // server both match.
        if (TextUtils.isEmpty(cksum) || !cksum.equalsIgnoreCase(md5)) {
            AppUtils.deleteFile(zipFile);
            return;
        }

        try {
            File dbFile = context.getDatabasePath("city.db");

            // Closing before the delete leaves no open handle on the file being replaced. Setting
            // the field to null makes the next openDatabase open the new file.
            if (database != null) {
                database.close();
                database = null;
            }

            // If the unzip throws, the old file is already deleted, the version is not changed and
            // no broadcast is sent.
            AppUtils.deleteFile(dbFile.getPath());
            ZipUtil.unzipFile(srcFile, dbFile.getParentFile().getAbsolutePath());
            saveDbVersion(context, curVersion);

            //发广播通知城市数据库已更新
            context.sendBroadcast(new Intent("action_city_db_updated_norbetro"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the install succeeded or threw, so the downloaded zip never outlives a
            // checked install.
            AppUtils.deleteFile(zipFile);
        }
    }

    /**
     * Reads only the row the cursor is already on and never moves it; callers position it first.
     * Columns are looked up by name, and _id becomes the sort index. The international branch adds
     * continent. The domestic branch fills simplePy, leaderZh and provinceZh and sets a fixed
     * continent.
     */
    public static City readCityInfo(Cursor cursor, boolean international) {
        if (cursor == null || cursor.isClosed())
            return null;

        City info = new City();
        info.setInternational(international);
        info.setSortIndex(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setCityId(cursor.getString(cursor.getColumnIndex("cityId")));
        info.setCityZh(cursor.getString(cursor.getColumnIndex("cityZh")));
        info.setCityPy(cursor.getString(cursor.getColumnIndex("cityPy")));
        info.setCountryZh(cursor.getString(cursor.getColumnIndex("countryZh")));
        info.setCountryEn(cursor.getString(cursor.getColumnIndex("countryEn")));

        if (international) {
            info.setCountryEn(cursor.getString(cursor.getColumnIndex("countryEn")));
            info.setContinent(cursor.getString(cursor.getColumnIndex("continent")));
        } else {
            info.setSimplePy(cursor.getString(cursor.getColumnIndex("simplePy")));
            info.setLeaderZh(cursor.getString(cursor.getColumnIndex("leaderZh")));
            info.setProvinceZh(cursor.getString(cursor.getColumnIndex("provinceZh")));
            info.setContinent("亚洲");
        }

        return info;
    }

    /**
     * Returns each distinct provinceZh value. Without sorting, the order is whatever SQLite
     * returns. An unavailable database gives an empty list.
     */
    public static ArrayList<String> getProvinces(Context context, boolean needSort) {
        ArrayList<String> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                String sql = "SELECT DISTINCT provinceZh FROM domestic";
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    items.add(cursor.getString(cursor.getColumnIndex("provinceZh")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        if (needSort) {
            Collections.sort(items, Collator.getInstance(Locale.CHINA));
            // After the Chinese collator sort, this name is moved from last place to index 3 when
            // the list has more than 3 entries. For example, with 34 entries it goes from index 33
            // to index 3, and the entries at old indexes 3 to 32 each shift one place right.
            if (items.size() > 3 && "重庆".equals(items.get(items.size() - 1))) {
                items.remove(items.size() - 1);
                items.add(3, "重庆");
            }
        }

        return items;
    }

    /**
     * Returns the distinct leaderZh values within one province; the province is bound as a
     * parameter, not spliced into the SQL. An empty province returns an empty list without
     * touching the database.
     */
    public static ArrayList<String> getLeadersByProvince(Context context, String province, boolean needSort) {
        ArrayList<String> items = new ArrayList<>();
        if (TextUtils.isEmpty(province)) {
            return items;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                String sql = "SELECT DISTINCT leaderZh" +
                        " FROM domestic" +
                        " WHERE " +
                        "provinceZh" +
                        " = ?";
                cursor = db.rawQuery(sql, new String[]{province});
                while (cursor.moveToNext()) {
                    String item = cursor.getString(cursor.getColumnIndex("leaderZh"));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        if (needSort) {
            Collections.sort(items, Collator.getInstance(Locale.CHINA));
        }
        return items;
    }

    /**
     * Returns early only when both leader and province are empty. A non-empty province adds a
     * second condition.
     */
    public static ArrayList<City> getCitiesByLeaderAndProvince(Context context, String province, String leader) {
        ArrayList<City> cityItems = new ArrayList<>();

        //非空检查
        if (TextUtils.isEmpty(leader) && TextUtils.isEmpty(province))
            return cityItems;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                List<String> args = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT DISTINCT * FROM ").append("domestic").append(" ");
                builder.append("WHERE").append(" ").append("leaderZh").append(" = ?");
                args.add(String.valueOf(leader));

                if (!TextUtils.isEmpty(province)) {
                    builder.append(" AND ").append("provinceZh").append(" = ?");
                    args.add(province);
                }

                // Rows come back in cityPy order.
                builder.append(" ").append("ORDER BY").append(" ").append("cityPy").append(" ");

                cursor = db.rawQuery(builder.toString(), args.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    City item = readCityInfo(cursor, false);
                    if (item != null) {
                        // A row whose cityZh equals the leader is moved to the front. For example,
                        // rows A, L (the leader) and Z in cityPy order come out as L, A, Z.
                        if (leader.equals(item.getCityZh()))
                            cityItems.add(0, item);
                        else cityItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return cityItems;
    }

    /**
     * Same as getCitiesByLeaderAndProvince without the province condition. Rows come back in
     * cityPy order, and the row named after the leader is moved to the front.
     */
    public static ArrayList<City> getCitiesByLeader(Context context, String leader) {
        ArrayList<City> items = new ArrayList<>();

        if (TextUtils.isEmpty(leader)) {
            return items;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT DISTINCT * FROM ").append("domestic").append(" ");
                builder.append("WHERE").append(" ").append("leaderZh").append(" = ?");
                builder.append(" ").append("ORDER BY").append(" ").append("cityPy").append(" ");
                cursor = db.rawQuery(builder.toString(), new String[]{leader});

                while (cursor.moveToNext()) {
                    City item = readCityInfo(cursor, false);
                    if (item != null) {
                        if (leader.equals(item.getCityZh()))
                            items.add(0, item);
                        else items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return items;
    }

    /**
     * Builds one placeholder per non-empty name. For {"A", "", "B"} this gives "IN (?, ?)" bound
     * to A and B. Results follow cityPy order, not the order of names, and a name repeated in the
     * array does not repeat its row.
     */
    public static ArrayList<City> getCitiesByNames(Context context, String[] names) {
        ArrayList<City> cityItems = new ArrayList<>();
        if (names == null || names.length <= 0) {
            return cityItems;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                List<String> args = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT DISTINCT * FROM ").append("domestic").append(" ");
                builder.append("WHERE").append(" ").append("cityZh").append(" IN (");
                boolean isFirst = true;
                for (String name : names) {
                    if (!TextUtils.isEmpty(name)) {
                        if (!isFirst) {
                            builder.append(", ");
                        }
                        builder.append("?");
                        args.add(name);
                        isFirst = false;
                    }
                }
                builder.append(")");
                builder.append(" ").append("ORDER BY").append(" ").append("cityPy").append(" ");
                cursor = db.rawQuery(builder.toString(), args.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    City item = readCityInfo(cursor, false);
                    if (item != null) {
                        cityItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return cityItems;
    }

    //根据代码来查找
    public static City findCityByCodeOrType(Context context, String cityId, String typeName, boolean international) {
        City city = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(cityId)) {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT DISTINCT * FROM").append(" ");
            if (international) {
                builder.append("international");
            } else {
                builder.append("domestic");
            }
            builder.append(" ").append("WHERE").append(" ");
            builder.append("cityId").append(" = ?");
            typeName = (typeName == null || TextUtils.isEmpty(typeName)) ? "city" : typeName;
            builder.append(" ").append("AND").append(" ");
            builder.append("type").append(" = ?");

            try {
                SQLiteDatabase db = openDatabase(context);
                if (db != null) {
                    cursor = db.rawQuery(builder.toString(), new String[]{cityId, typeName});
                    // The break means only the first matching row is read.
                    while (cursor.moveToNext()) {
                        city = readCityInfo(cursor, international);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return city;
    }

    /**
     * Same lookup by exact cityZh with no type condition; only the first match is returned.
     */
    public static City findCityByName(Context context, String cityZh, boolean international) {
        City city = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(cityZh)) {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT DISTINCT * FROM").append(" ");
            if (international) {
                builder.append("international");
            } else {
                builder.append("domestic");
            }
            builder.append(" ").append("WHERE").append(" ");
            builder.append("cityZh").append(" = ?");
            try {
                SQLiteDatabase db = openDatabase(context);
                if (db != null) {
                    cursor = db.rawQuery(builder.toString(), new String[]{cityZh});
                    while (cursor.moveToNext()) {
                        city = readCityInfo(cursor, international);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return city;
    }

    /**
     * Matches a cityZh or cityPy prefix, or an exact provinceZh restricted to that province's
     * self-led row. For keyword "su", the bound arguments are "su%", "su%" and "su". A limit of
     * zero or less becomes 50.
     */
    public static List<City> searchCities(Context context, String keyword, int limit) {
        List<City> cities = new ArrayList<>();

        if (TextUtils.isEmpty(keyword))
            return cities;

        //可以让所有记录都显示出来
        if (keyword.trim().equals("%") || keyword.trim().equals("_"))
            return cities;

        Cursor cursor = null;
        try {
            limit = (limit <= 0) ? 50 : limit;

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTINCT * FROM ").append("domestic");
            sb.append(" WHERE ").append("cityZh").append(" LIKE ?");
            sb.append(" OR ").append("cityPy").append(" LIKE ?");
            sb.append(" OR (").append("provinceZh").append(" = ?");
            sb.append(" AND ");
            // The keyword decides which self-led row satisfies the province branch: provinceZh =
            // leaderZh for the six names in directControlledRegions, cityZh = leaderZh for any
            // other.
            if (isDirectControlledRegion(keyword)) {
                sb.append("provinceZh").append(" = ").append("leaderZh");
            } else {
                sb.append("cityZh").append(" = ").append("leaderZh");
            }
            sb.append(")");
            sb.append(" ORDER BY ").append("cityPy");
            // limit is an int appended as a number, so only digits enter the SQL text here.
            sb.append(" LIMIT ").append(limit).append(" OFFSET 0");

            List<String> tmpItem = new ArrayList<>();

            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sb.toString(), new String[]{keyword + "%", keyword + "%", keyword});
                while (cursor.moveToNext()) {
                    City city = readCityInfo(cursor, false);
                    // tmpItem holds the cityIds already taken. DISTINCT * only drops fully
                    // identical rows, so this also skips rows that share a cityId but differ in
                    // other columns.
                    if (city != null && tmpItem.contains(city.getCityId()))
                        continue;

                    if (city != null) {
                        // A self-led row is put at the front of both lists, so tmpItem and cities
                        // stay in the same order. The rest keep their cityPy order.
                        if (city.getCityZh().equals(city.getLeaderZh())) {
                            tmpItem.add(0, city.getCityId());
                            cities.add(0, city);
                        } else {
                            tmpItem.add(city.getCityId());
                            cities.add(city);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return cities;
    }

    /**
     * Exact, case-sensitive match with no trimming. A null or empty name gives false.
     */
    public static boolean isDirectControlledRegion(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            for (String city : directControlledRegions) {
                if (city.equals(cityName))
                    return true;
            }
        }
        return false;
    }
}
