/*
 * Computes lowercase hex MD5 digests of strings and files. fileMd5 picks by SDK level between a
 * memory-mapped read that digests the whole file in one update and a stream read in 1024-byte
 * chunks. Both paths turn the digest into two hex characters per byte, through different helpers
 * that produce the same text. Failures are swallowed: the mapped path and stringMd5 return null,
 * while the stream path returns an empty string.
 */
package com.norbetro.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util {

	/**
	 * Indexed by a nibble value from 0 to 15 to get its lowercase hex character.
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String fileMd5(File file) {
		// HONEYCOMB and later use the mapped read; older devices stream the file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return fileMd5Mapped(file);
		} else {
			return fileMd5Stream(file);
		}
	}

    public static String stringMd5(String string) {
        // Null or empty input returns null without hashing anything.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that encoding.
            digest.update(string.getBytes());
            hash = digest.digest();
            StringBuffer hex = new StringBuffer("");
            for (byte aHash : hash) {
                // Values below 0x10 get a leading zero so each byte takes exactly two characters;
                // e.g. 0x0a gives "0a", not "a".
                if ((0xFF & aHash) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(0xFF & aHash));
            }
            return hex.toString();
        } catch (Exception e) {
            // no-op
        }
        return null;
    }

    private static String toHexLower(byte[] digest) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // first pass writes the high nibble, second pass the low nibble
            int j = 0;
            // The unsigned shift and the mask take bits 4 to 7 even for negative bytes; e.g. 0xAB
            // (-85) gives 10, so "a" is written first.
            int high = (digest[i] >>> 4) & 15;
            do {
                char hexChar;
                if (0 <= high && high <= 9)
                    hexChar = (char) ('0' + high);
                else
                    hexChar = (char) ('a' + (high - 10));
                buf.append(hexChar);
                // Reassigned after appending, so the second pass writes the low nibble (11 for
                // 0xAB, giving "ab"); the j++ < 1 test ends the loop after two passes.
                high = digest[i] & 15;
            } while (j++ < 1);
        }
        String ret = buf.toString();
        return ret;
    }

	private static String bytesToHexRange(byte[] bytes, int start, int length) {
		StringBuffer md5str = new StringBuffer(length * 2);
		// Covers bytes[start] through bytes[start + length - 1]; the caller must keep that range
		// inside the array.
		for (int i = start; i < start + length; i++) {
			appendHexByte(bytes[i], md5str);
		}
		return md5str.toString();
	}

	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking with 0xf0 before shifting keeps the index in 0 to 15 for bytes with the sign bit
		// set.
		char high = HEX_DIGITS[(b & 0xf0) >> 4];
		char low = HEX_DIGITS[b & 0x0f];
		buf.append(high);
		buf.append(low);
	}

	private static String fileMd5Stream(File file) {
		// A null or missing file gives an empty string here, whereas fileMd5Mapped gives null for
		// a null file.
		if (file == null || !file.exists()) {
			return "";
		}
		MessageDigest messagedigest;
		FileInputStream in = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// Only the len bytes actually read reach the digest, so a short final chunk is hashed
			// correctly.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				messagedigest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} catch (java.lang.Error e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs after success and failure alike; in is still null if opening the file failed.
			AppUtils.closeQuietly(in);
		}

		// Reached only when reading finished without an exception.
		return toHexLower(messagedigest.digest());
	}

	private static String toHex(byte[] byteArray) {
		return bytesToHexRange(byteArray, 0, byteArray.length);
	}

	@SuppressLint("NewApi")
	private static String fileMd5Mapped(File file) {
		if (file == null) {
			return null;
		}
		String ret = null;
		FileInputStream in = null;
		FileChannel ch = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			ch = in.getChannel();
			// Maps the file read-only from offset 0 to its current length, so the whole file goes
			// to the digest in one update call.
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,
					0, file.length());
			messagedigest.update(byteBuffer);
			byte[] digest = messagedigest.digest();
            ret = toHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.Error e) {
            e.printStackTrace();
        } finally {
            // The channel is closed before the stream it came from.
            AppUtils.closeQuietly(ch);
            AppUtils.closeQuietly(in);
        }
        // Still null if any step above threw.
        return ret;
	}

}
