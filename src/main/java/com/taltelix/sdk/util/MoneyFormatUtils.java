package com.taltelix.sdk.util;

import java.math.BigDecimal;

/**
 * Amounts come in fen (1/100 yuan): formatAmount shows yuan with two decimals, formatCoins with one.
 */
public class MoneyFormatUtils {

    public static String formatAmount(int fen) {
        return yuan(fen, 2);
    }

    /**
     * A null, blank or non-numeric text shows "0.00".
     */
    public static String formatAmount(String fen) {
        try {
            return formatAmount(Integer.parseInt(fen.trim()));
        } catch (Exception e) {
            return yuan(0, 2);
        }
    }

    public static String formatCoins(int fen) {
        return yuan(fen, 1);
    }

    private static String yuan(int fen, int decimals) {
        // ROUND_DOWN cuts extra digits. 1999 fen gives "19.99" with two decimals and "19.9" with
        // one; 5 fen gives "0.0" with one.
        return new BigDecimal(fen).movePointLeft(2).setScale(decimals, BigDecimal.ROUND_DOWN).toPlainString();
    }
}
