package com.zendevan.library1.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;

/**
 * The md5 of each signing certificate of an installed app, as the union login compares them with
 * the signatures the host gave for that app.
 */
public class SignatureUtils {

    /**
     * Throws NameNotFoundException when the package is not installed, and gives an empty set when
     * it has no signatures. Each certificate's hex text is hashed, and the set drops duplicates.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static HashSet<String> getSignature(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        HashSet<String> signatures = new HashSet<>();
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                signatures.add(MD5Utils.strMD5(signature.toCharsString()));
            }
        }
        return signatures;
    }
}
