package com.velvoza.dalu.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * String checks and display formats: phone numbers, SMS codes, amounts, card numbers.
 */
public class AbStrUtil {

    /** The amount rounded to two decimals, trailing zeros dropped ("12.5", "3"). */
    public static String roundfloat(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.stripTrailingZeros().toPlainString();
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNo(String text) {
        return text != null && Pattern.matches("^1\\d{10}$", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /** A 4 to 6 digit SMS code. */
    public static boolean isSmsCode(String text) {
        return text != null && Pattern.matches("^\\d{4,6}$", text);
    }

    /** True when an amount has more than two decimals (the last one typed is then cut). */
    public static boolean matchFloat(String text) {
        return text != null && Pattern.matches("^\\d*\\.\\d{3,}$", text);
    }

    /** The Luhn check of a bank card number. */
    public static boolean matchLuhn(String cardNo) {
        if (cardNo == null || !Pattern.matches("^\\d{12,19}$", cardNo)) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** The server's 0/1 flags ("1", 1, "true") as a boolean. */
    public static boolean toBoolean(String value) {
        return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
    }

    public static boolean toBoolean(int value) {
        return value == 1;
    }

    /** A card number in groups of four. */
    public static String cardNumCut(String cardNo) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardNo.charAt(i));
        }
        return sb.toString();
    }

    /** A phone number with its middle four digits hidden (138****0000). */
    public static String invisiblePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
