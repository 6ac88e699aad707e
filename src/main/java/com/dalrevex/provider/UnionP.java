/*
 * Exposes one stored string to other apps through a read-only query, encrypted, and only after the
 * caller is matched by package name and signing certificate. query builds a matcher for the
 * authority packageName.uap with path ua, checks that the package named in projection[0] is the
 * real caller, and compares that package's signatures with the value AccountManager2 keeps for it
 * in its extras. The write methods accept calls but store nothing.
 */
package com.dalrevex.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.SignatureUtils;

import java.util.HashMap;
import java.util.HashSet;

public class UnionP extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriMatcher uriMatcher = createMatcher();
        // Any URI other than the ua path returns NO_MATCH, so the method returns null.
        int code = uriMatcher.match(uri);

        MatrixCursor data = null;
        if (code == 1) {
            boolean sek = false;
            // 验证请求方签名，判断是否使用了正本签名
            if (projection != null && projection.length > 0) {
                // The caller names its own package as the first projection entry instead of a
                // column; a null or empty projection leaves sek false and the result null.
                String callPackageName = projection[0];

                // getCallingPackage exists only from API 19, so on older devices the check never
                // passes and the query returns null.
                if (Build.VERSION.SDK_INT >= 19) {
                    String callingPackage = null;
                    try {
                        callingPackage = getCallingPackage();
                    } catch (Exception e) {
                        // the caller stays unknown and is rejected
                    }

                    // The named package must equal the real caller, so one app cannot request the
                    // data under another app's name.
                    if (TextUtils.equals(callPackageName, callingPackage)
                            && !TextUtils.isEmpty(callPackageName)) {
                        try {
                            HashSet<String> signatures = SignatureUtils.getSignature(getContext(), callPackageName);
                            HashMap<String, String> hashMap = AccountManager2.getInstance().getExtras();
                            // Passes only when the caller's signature set contains the value
                            // registered for that package in the extras map.
                            sek = signatures != null && hashMap != null && signatures.contains(hashMap.get(callPackageName));
                        } catch (Exception e) {
                            e.printStackTrace();
                            sek = false;
                        }
                    }
                }
            }

            if (sek) {
                String encryptProviderData = AesEncrypter.encrypt(
                        DataUtil.getString(getContext(), "union_sp_provider_data"));
                // If encryption yields null or empty, no cursor is built and the caller gets null,
                // the same as a failed check.
                if (!TextUtils.isEmpty(encryptProviderData)) {
                    // The cursor has a single column, data, and exactly one row holding the
                    // encrypted string.
                    data = new MatrixCursor(new String[]{"data"}, 1);
                    data.addRow(new String[]{encryptProviderData});
                }
            }
        }
        return data;

    }

    @Override
    public String getType(Uri uri) {
        return "sss";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI unchanged and stores nothing; delete and update likewise report
        // zero rows.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private UriMatcher createMatcher() {
        String providerName = getContext().getPackageName() + ".uap";
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(providerName, "ua", 1);
        return uriMatcher;
    }
}
