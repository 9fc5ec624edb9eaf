/*
 * Maps a card number to a bank name by exact match of its first six characters against a fixed
 * table. Numbers that are too short or have no matching row get the same fallback string. The
 * context argument is not read.
 */
package com.velvoza.dalu.utils;

import android.content.Context;

/**
 * The bank of a card from the first six digits of its number (its BIN), for the banks withdrawals go
 * to; "暂不支持该卡" for any other.
 */
public class BankInfo {
    /**
     * Each row is {six-digit prefix, bank name}. Lookup is a linear scan and the first match wins,
     * so a prefix listed twice would only ever return its first name.
     */
    private static final String[][] BINS = {
            {"622202", "中国工商银行"}, {"622208", "中国工商银行"}, {"621226", "中国工商银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"436742", "中国建设银行"},
            {"622848", "中国农业银行"}, {"622845", "中国农业银行"}, {"623052", "中国农业银行"},
            {"621661", "中国银行"}, {"621790", "中国银行"}, {"456351", "中国银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"}, {"622609", "招商银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"621799", "中国邮政储蓄银行"}, {"622188", "中国邮政储蓄银行"},
            {"622908", "兴业银行"}, {"622909", "兴业银行"},
            {"622600", "民生银行"}, {"622622", "民生银行"},
            {"622690", "中信银行"}, {"621771", "中信银行"},
            {"622155", "平安银行"}, {"622538", "平安银行"},
            {"622521", "浦发银行"}, {"622522", "浦发银行"},
            {"622655", "光大银行"}, {"622666", "光大银行"},
    };

    public static String getNameOfBank(Context context, String cardNo) {
        // Null or fewer than six characters gives the fallback at once, which also keeps substring
        // from throwing.
        if (cardNo == null || cardNo.length() < 6) {
            return "暂不支持该卡";
        }
        // Only the raw first six characters are compared, so a number with spaces or dashes among
        // them matches no row.
        String bin = cardNo.substring(0, 6);
        for (String[] row : BINS) {
            if (row[0].equals(bin)) {
                return row[1];
            }
        }
        return "暂不支持该卡";
    }
}
