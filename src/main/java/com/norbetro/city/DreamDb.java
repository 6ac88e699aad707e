/*
 * Reads dream interpretations and their categories from a local SQLite file, and replaces that
 * file when a newer zipped copy is downloaded. Each query method gets the shared connection from
 * openDatabase, builds a SELECT against the dreams or category table, turns rows into models with
 * readDreamItem or readCategoryItem, and closes its cursor in a finally block. The one static
 * connection sDb is reused across calls. installDownloadedDb closes and clears it before
 * overwriting the file, so the next query reopens the new copy. initDatabaseFromAsset seeds the
 * file from a bundled zip when no usable database opens, and a stored version string records which
 * copy is installed.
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
import com.norbetro.model.DreamInterpretation;
import com.norbetro.model.DreamType;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Md5Util;
import com.norbetro.util.PrefsHelper;
import com.norbetro.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All members are static. A Context is passed in only so the database path and preferences can be
 * resolved.
 */
public class DreamDb {

    /**
     * Cached connection. It is set by openDatabase and reset to null by openDatabase or
     * installDownloadedDb, and a null value makes the next query reopen the file.
     */
    private static SQLiteDatabase sDb = null;
    private static final String TABLE_DREAM = "dreams";
    private static final String TABLE_CATEGORY = "category";
    /**
     * Resolved through Context.getDatabasePath. Both installers unzip into that file's directory,
     * so each archive must produce a file with exactly this name for openDatabase to find it.
     */
    private static final String DB_NAME = "dream.db";

    /**
     * 根据id获取解梦分类
     *
     * @param context
     * @param categoryId 分类Id
     * @return 分类
     */
    public static DreamType getCategoryById(Context context, int categoryId) {
        DreamType category = null;

        // A negative id returns null at once. Zero passes this check, whereas getDreamById rejects
        // it.
        if (context == null || categoryId < 0) {
            return category;
        }

        // The int id is appended as text, giving for example "select distinct * from category
        // where id =12".
        StringBuilder sql = new StringBuilder();
        sql.append("select").append(" ")
                .append("distinct").append(" ")
                .append("*")
                .append(" ")
                .append("from").append(" ").append(TABLE_CATEGORY)
                .append(" ")
                .append("where")
                .append(" ")
                .append("id").append(" =").append(categoryId);

        Cursor cursor = null;
        try {
            // openDatabase returns null when the file is missing or has no dreams table. The
            // method then returns null instead of throwing.
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                // Only the first matching row is read. On a fresh cursor, moveToNext moves to row
                // 0.
                if (cursor.moveToNext()) {
                    category = readCategoryItem(cursor);
                }
            }
        } catch (Exception e) {
            // Query errors are printed and swallowed, so the caller gets null, exactly as when no
            // row matches.
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return category;
    }

    /**
     * Looks up one dream by primary key in the same way getCategoryById does, but it rejects an id
     * of zero as well as negative ids.
     */
    public static DreamInterpretation getDreamById(Context context, int dreamId) {
        DreamInterpretation dreamInterpretation = null;

        if (context == null || dreamId <= 0) {
            return dreamInterpretation;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select").append(" ")
                .append("distinct").append(" ")
                .append("*")
                .append(" ")
                .append("from").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("where")
                .append(" ")
                .append("id").append(" =").append(dreamId);

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                if (cursor.moveToNext()) {
                    dreamInterpretation = readDreamItem(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return dreamInterpretation;
    }

    /**
     * Returns up to limit dreams whose ids appear in a comma-separated string, highest sequence
     * first. Rows come back in sequence order, not in the order the ids were given.
     */
    public static ArrayList<DreamInterpretation> getDreamsByIds(Context context, String ids, int limit) {
        ArrayList<DreamInterpretation> dreams = null;

        // A null context or an empty ids string gives null. A string made only of separators gives
        // an empty list further down.
        if (context == null || TextUtils.isEmpty(ids)) {
            return dreams;
        }

        // Limit is clamped to 1..10. Zero, negative values and anything above 10 all become 10, so
        // asking for 25 returns at most 10 rows.
        if (limit > 10 || limit <= 0) {
            limit = 10;
        }
        dreams = new ArrayList<>();

        List<String> idArgs = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        // Each non-blank id becomes one ? placeholder, and its trimmed text is bound as an
        // argument. For " 3, ,7" the placeholders are "?,?" and the arguments are ["3", "7"].
        for (String id : ids.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            // A comma goes before every placeholder except the first.
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            idArgs.add(trimmed);
        }
        // When no id survives trimming, an empty list is returned without touching the database.
        if (idArgs.isEmpty()) {
            return dreams;
        }

        // For two ids and limit 10 this builds "select distinct * from dreams where id in (?,?)
        // ORDER BY sequence DESC limit 10 OFFSET 0".
        StringBuilder sql = new StringBuilder();
        sql.append("select").append(" ")
                .append("distinct").append(" ")
                .append("*")
                .append(" ")
                .append("from").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("where")
                .append(" ")
                .append("id").append(" in (").append(placeholders).append(")")
                .append(" ORDER BY ").append("sequence").append(" ").append("DESC")
                .append(" limit ").append(limit)
                .append(" OFFSET 0");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), idArgs.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    DreamInterpretation interpretation = readDreamItem(cursor);
                    // readDreamItem returns null only for a null or closed cursor, so this check
                    // skips nothing during a normal iteration.
                    if (interpretation != null) {
                        dreams.add(interpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return dreams;
    }


    /**
     * Returns dreams whose name contains key, highest sequence first. A null context or an empty
     * key gives null instead of a list.
     */
    public static List<DreamInterpretation> searchDreams(Context context, String key, int limit) {
        List<DreamInterpretation> dreams = null;

        if (context == null || TextUtils.isEmpty(key)) {
            return dreams;
        }
        dreams = new ArrayList<>();

        // 防止通配符
        if (TextUtils.isEmpty(key) || key.trim().equals("%") || key.trim().equals("_")) {
            return dreams;
        }

        // A non-positive limit defaults to 50. Unlike getDreamsByIds, there is no upper cap.
        if (limit <= 0) {
            limit = 50;
        }

        // With key "snake" and limit 50 the statement is "SELECT DISTINCT * FROM dreams WHERE name
        // LIKE ? ORDER BY sequence DESC LIMIT 50 OFFSET 0", and "%snake%" is bound to the ?.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("name").append(" ")
                .append("LIKE").append(" ").append("?")
                .append(" ORDER BY ").append("sequence").append(" ").append("DESC")
                .append(" LIMIT ").append(limit)
                .append(" OFFSET 0");

        // Holds ids already added, so a second row with the same id is dropped. DISTINCT * only
        // merges rows that are identical in every column.
        List<Integer> recordIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                // The untrimmed key is wrapped in % on both sides. Spaces around the key must
                // therefore also appear inside the name for it to match.
                cursor = db.rawQuery(sql.toString(), new String[]{"%" + key + "%"});
                while (cursor.moveToNext()) {
                    DreamInterpretation dreamInterpretation = readDreamItem(cursor);
                    // contains boxes the int id and scans the list, which is cheap because at most
                    // limit rows are read.
                    if (dreamInterpretation != null && recordIds.contains(dreamInterpretation.getId())) {
                        continue;
                    }
                    if (dreamInterpretation != null) {
                        recordIds.add(dreamInterpretation.getId());
                        dreams.add(dreamInterpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor directly instead of through AppUtils.closeQuietly. The null check
            // covers the case where the database never opened.
            if (cursor != null) {
                cursor.close();
            }
        }

        return dreams;
    }

    /**
     * 根据分类查询梦的解释
     *
     * @param context
     * @param category1 level1 梦的类型
     * @param limit     获取数量
     * @return
     */
    public static List<DreamInterpretation> getDreamsByCategory1(Context context, int category1, int limit) {
        List<DreamInterpretation> dreams = null;

        if (context == null) {
            return dreams;
        }

        // From here on the result is a non-null list, empty if the query finds nothing or fails.
        dreams = new ArrayList<>();
        // A non-positive limit defaults to 8.
        if (limit <= 0) {
            limit = 8;
        }

        // category1 is appended unchecked. For 3 it gives "SELECT DISTINCT * FROM dreams WHERE
        // category1=3 ORDER BY sequence DESC LIMIT 8 OFFSET 0".
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("category1").append("=").append(category1)
                .append(" ORDER BY ").append("sequence").append(" ").append("DESC")
                .append(" LIMIT ").append(limit)
                .append(" OFFSET 0");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamInterpretation dreamInterpretation = readDreamItem(cursor);
                    if (dreamInterpretation != null) {
                        dreams.add(dreamInterpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return dreams;
    }


    /**
     * 根据分类2查询梦的解释(所有)
     *
     * @param context   上下文
     * @param category2 梦的二级类型
     * @return
     */
    public static List<DreamInterpretation> getDreamsByCategory2(Context context, int category2) {
        List<DreamInterpretation> dreams = null;

        if (context == null) {
            return dreams;
        }

        dreams = new ArrayList<>();

        // There is no LIMIT, so every row in the subcategory is returned. Rows with a higher
        // recommend value come first, and each group is ordered by descending sequence.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("category2").append("=").append(category2)
                .append(" ORDER BY ").append("recommend").append(" ").append("DESC").append(", ")
                .append("sequence").append(" ").append("DESC");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamInterpretation dreamInterpretation = readDreamItem(cursor);
                    if (dreamInterpretation != null) {
                        dreams.add(dreamInterpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return dreams;
    }


    /**
     * 根据梦的类型2和是否推荐获取解梦列表
     *
     * @param context
     * @return
     */
    public static List<DreamInterpretation> getDreamsByCategoryAndRecommend(Context context, int category2, boolean recommend) {
        List<DreamInterpretation> dreams = null;

        if (context == null) {
            return dreams;
        }

        dreams = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        // recommend is written as 1 or 0. Because WHERE fixes recommend to one value, the first
        // ORDER BY key ties on every row, and the actual order comes from sequence descending.
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("category2").append("=").append(category2).append(" ")
                .append("AND").append(" ").append("recommend").append("=").append(recommend ? 1 : 0)
                .append(" ORDER BY ").append("recommend").append(" ").append("DESC").append(", ")
                .append("sequence").append(" ").append("DESC");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamInterpretation dreamInterpretation = readDreamItem(cursor);
                    if (dreamInterpretation != null) {
                        dreams.add(dreamInterpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return dreams;
    }

    /**
     * 获取推荐的解梦列表
     *
     * @param context
     * @return
     */
    public static List<DreamInterpretation> getRecommendDreams(Context context, int limit) {
        List<DreamInterpretation> dreams = null;

        if (context == null) {
            return dreams;
        }

        dreams = new ArrayList<>();
        // A non-positive limit defaults to 8. With limit 0 the query is "SELECT DISTINCT * FROM
        // dreams WHERE recommend=1 ORDER BY sequence DESC LIMIT 8 OFFSET 0".
        if (limit <= 0) {
            limit = 8;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_DREAM)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("recommend").append("=").append(1)
                .append(" ORDER BY ").append("sequence").append(" ").append("DESC")
                .append(" LIMIT ").append(limit)
                .append(" OFFSET 0");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamInterpretation dreamInterpretation = readDreamItem(cursor);
                    if (dreamInterpretation != null) {
                        dreams.add(dreamInterpretation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return dreams;
    }

    /**
     * 获取所有一级解梦分类
     *
     * @param context
     * @return
     */
    public static List<DreamType> getRootCategories(Context context) {
        List<DreamType> categories = null;

        if (context == null) {
            return categories;
        }

        categories = new ArrayList<>();

        // Root categories are the rows whose parent is 0. ORDER BY has no direction, so sequence
        // is ascending, the reverse of the dream queries.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_CATEGORY)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("parent").append("=").append(0)
                .append(" ORDER BY ").append("sequence");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamType category = readCategoryItem(cursor);
                    if (category != null) {
                        categories.add(category);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return categories;
    }

    /**
     * Same query as getRootCategories, but parent is matched against parentId. Passing 0 returns
     * the root categories.
     */
    public static List<DreamType> getChildCategories(Context context, int parentId) {
        List<DreamType> categories = null;

        if (context == null) {
            return categories;
        }

        categories = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT").append(" ")
                .append("DISTINCT").append(" ")
                .append("*")
                .append(" ")
                .append("FROM").append(" ").append(TABLE_CATEGORY)
                .append(" ")
                .append("WHERE")
                .append(" ")
                .append("parent").append("=").append(parentId)
                .append(" ORDER BY ").append("sequence");

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(context);
            if (db != null) {
                cursor = db.rawQuery(sql.toString(), null);
                while (cursor.moveToNext()) {
                    DreamType category = readCategoryItem(cursor);
                    if (category != null) {
                        categories.add(category);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return categories;
    }


    /**
     * Returns the saved version string, or "0.0" when none has been stored. saveDbVersion writes
     * the same preference key.
     */
    public static String getDbVersion(Context context) {
        return PrefsHelper.getString(context, "sp_dream_db_version_key", "0.0");
    }

    /**
     * Called with the server version after a successful install, and with "0.0" after seeding from
     * assets or when isDatabaseReady finds no usable file.
     */
    private static void saveDbVersion(Context context, String version) {
        PrefsHelper.putString(context, "sp_dream_db_version_key", version);
    }

    /**
     * 以下为解梦数据库的更新代码
     */

    private static void startDownload(Context context, String fileName, String dbUrl, EmptyDownloadListener listener) {
        // Saves the download under AppUtils.getUpdateDir() with the server-supplied name. The
        // listener receives a request whose file path is later passed to installDownloadedDb.
        DownloadRequest downloadRequest = new DownloadRequest(dbUrl, fileName, AppUtils.getUpdateDir().getAbsolutePath(), listener);
        DownloadManager2.startDownload(context, downloadRequest);
    }

    /**
     * Expects data shaped like {"dreamFile": {"ver", "downurl", "filename", "md5"}}. It returns
     * silently when context, data, dreamFile, ver or downurl is missing.
     */
    public static void updateFromServer(final Context context, JSONObject data) {
        if (context == null || data == null) {
            return;
        }

        JSONObject dreamFile = JsonUtils.getJsonObject(data, "dreamFile");
        if (dreamFile == null) {
            return;
        }
        // ver is not compared with getDbVersion here, so every call with a non-empty ver and
        // downurl starts a download.
        final String version = JsonUtils.getString(dreamFile, "ver");
        final String url = JsonUtils.getString(dreamFile, "downurl");
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url)) {
            return;
        }

        // filename and md5 are not checked here. An empty md5 makes installDownloadedDb return
        // without installing anything.
        String fileName = JsonUtils.getString(dreamFile, "filename");
        final String md5 = JsonUtils.getString(dreamFile, "md5");
        startDownload(context, fileName, url, new EmptyDownloadListener() {
            @Override
            public void onComplete(DownloadRequest request) {
                // An exception during install is printed and dropped, so the caller never learns
                // the outcome.
                try {
                    String destFilePath = request.getFilePath();
                    installDownloadedDb(context, destFilePath, version, md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadRequest request, long current, long total) {
            }

            // Progress and failure are ignored. A failed download leaves the current database and
            // the stored version as they were.
            @Override
            public void onFailed(DownloadRequest request, String message) {
            }
        });
    }

    /**
     * Replaces dream.db with the contents of a downloaded zip once its MD5 matches, then records
     * the version and broadcasts the change.
     */
    private static void installDownloadedDb(Context context, String srcFilePath, String version, String fileMd5) {
        // If any argument is empty, this returns before the downloaded file is deleted.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(version) || TextUtils.isEmpty(fileMd5)) {
            return;
        }
        File srcFile = new File(srcFilePath);

        //MD5的验证
        String srcMd5 = Md5Util.fileMd5(srcFile);
        // Comparison ignores case, so an uppercase hex digest from the server matches a lowercase
        // one computed locally. On a mismatch or an empty local digest, the download is deleted
        // and the old database stays in use.
        if (TextUtils.isEmpty(srcMd5) || !srcMd5.equalsIgnoreCase(fileMd5)) {
            AppUtils.deleteFile(srcFilePath);
            return;
        }

        try {
            File dbFile = context.getDatabasePath(DB_NAME);
            //先关闭数据库
            if (sDb != null) {
                sDb.close();
                sDb = null;
            }
            //删掉原来的数据库
            AppUtils.deleteFile(dbFile.getPath());
            // Unzips into the databases directory. The archive has to produce dream.db there for
            // openDatabase to pick it up.
            ZipUtil.unzipFile(srcFile, dbFile.getParentFile().getAbsolutePath());
            // The new version is saved only if deleting and unzipping did not throw.
            saveDbVersion(context, version);

            //发送通知,数据库刷新
            Intent intent = new Intent("action_dream_db_updated_norbetro");
            // Receivers of this action can reload their data. The next query reopens the file
            // because sDb is now null.
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The downloaded zip is removed whether the install succeeded or failed.
            AppUtils.deleteFile(srcFilePath);
        }
    }

    /**
     * Opens the connection lazily and caches it. Once cached, sDb is returned without rechecking
     * the file or the table.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        if (sDb != null) {
            return sDb;
        }
        try {
            File dbFile = context.getDatabasePath(DB_NAME);
            // A missing file returns null instead of creating an empty database, even though
            // CREATE_IF_NECESSARY is passed below.
            if (!dbFile.exists()) {
                return null;
            }

            // NO_LOCALIZED_COLLATORS tells Android not to set up its locale metadata table and
            // localized collators when opening the file.
            int flags = SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY;
            // The connection is stored in sDb before the table check because isDreamTableExists
            // queries sDb and takes no parameter.
            sDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, flags);
            // A file that opens but has no dreams table is closed and not cached. Each later call
            // therefore retries both the open and the check.
            if (sDb == null || !isDreamTableExists()) {
                if (sDb != null) {
                    sDb.close();
                    sDb = null;
                }
                return null;
            }
            return sDb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the current category row: id to code, parent to categoryId, namePy to label and
     * sequence to sortOrder. A missing column gives index -1, so the get call throws and the
     * caller's catch ends its loop.
     */
    private static DreamType readCategoryItem(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        DreamType category = new DreamType();
        category.setCode(cursor.getInt(cursor.getColumnIndex("id")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setCategoryId(cursor.getInt(cursor.getColumnIndex("parent")));
        category.setLabel(cursor.getString(cursor.getColumnIndex("namePy")));
        category.setSortOrder(cursor.getInt(cursor.getColumnIndex("sequence")));

        return category;
    }

    /**
     * Maps the current dreams row onto the model. dream_like_id is read as text, and every other
     * numeric column is read as an int.
     */
    private static DreamInterpretation readDreamItem(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        DreamInterpretation dream = new DreamInterpretation();
        dream.setId(cursor.getInt(cursor.getColumnIndex("id")));
        dream.setCategory1(cursor.getInt(cursor.getColumnIndex("category1")));
        dream.setCategory2(cursor.getInt(cursor.getColumnIndex("category2")));
        dream.setName(cursor.getString(cursor.getColumnIndex("name")));
        dream.setContent(cursor.getString(cursor.getColumnIndex("content")));
        dream.setRecommend(cursor.getInt(cursor.getColumnIndex("recommend")));
        dream.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        dream.setIsLong(cursor.getInt(cursor.getColumnIndex("is_long")));
        dream.setDreamLikeId(cursor.getString(cursor.getColumnIndex("dream_like_id")));
        return dream;
    }


    /**
     * Looks in sqlite_master for a table named dreams on the cached connection. The category table
     * is not checked.
     */
    private static boolean isDreamTableExists() {
        if (sDb == null)
            return false;

        // The table name is a constant, so the locale only affects how %s is formatted.
        String countSql = String.format(Locale.getDefault(), "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='%s'", TABLE_DREAM);
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = sDb.rawQuery(countSql, null);
            if (cursor.moveToNext()) {
                // COUNT(*) always returns one row, and any count above zero means the table
                // exists.
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            // A query error leaves isExist false, and openDatabase treats that as an unusable
            // file.
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return isExist;
    }

    /**
     * Reports whether a database with the dreams table can be opened. When it cannot, it also
     * resets the stored version to "0.0".
     */
    public static boolean isDatabaseReady(Context context) {
        SQLiteDatabase database = openDatabase(context);

        // On a freshly opened file, openDatabase has already run this check. On a cached sDb, this
        // is the only check.
        if (database == null || !isDreamTableExists()) {
            saveDbVersion(context, "0.0");
            return false;
        }
        return true;
    }

    /**
     * Seeds the database from the bundled dreamDB.zip, but only when openDatabase returns null. An
     * existing usable file is left untouched.
     */
    public static void initDatabaseFromAsset(Context context) {
        if (openDatabase(context) != null) {
            return;
        }

        try {
            File dbFile = context.getDatabasePath(DB_NAME);

            //删掉原来的数据库
            AppUtils.deleteFile(dbFile.getPath());
            ZipUtil.unzipAssets(context, "dreamDB.zip", dbFile.getParentFile().getAbsolutePath(), true);
            // The bundled copy is recorded as version "0.0", the same value getDbVersion returns
            // when nothing is stored.
            saveDbVersion(context, "0.0");
        } catch (Exception e) {
            // A failed unzip is only printed. Later queries then see a missing or unusable file
            // and return null or empty lists.
            e.printStackTrace();
        }
    }
}
