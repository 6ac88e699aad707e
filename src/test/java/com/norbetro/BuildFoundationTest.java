package com.norbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.norbetro.util.ResponseDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The build's own proof: aapt's R with the pinned ids and the packed resources, and a first-commit class. */
@RunWith(RobolectricTestRunner.class)
public class BuildFoundationTest {

    @Test
    public void generatedRKeepsTheCommittedIdAndReadsTheResource() {
        assertEquals(0x7f0800be, R.string.app_name);
        assertEquals("日历", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void weatherReplyIsDecryptedWithTheCodesKey() throws Exception {
        byte[] plain = "{\"city\":\"北京\"}".getBytes("UTF-8");
        byte[] block = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, block, 0, plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES"),
                new IvParameterSpec("IV_PLACEHOLDER16".getBytes()));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(block)) {
            hex.append(String.format("%02x", b));
        }

        String text = ResponseDecryptor.decryptString(hex.toString());

        assertEquals("{\"city\":\"北京\"}", text.trim());
        assertNull(ResponseDecryptor.decryptString(""));
    }
}
