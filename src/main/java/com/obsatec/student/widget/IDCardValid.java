/*
 * Checks 18-character resident ID numbers by their weighted checksum and reads the sex digit.
 * isMale does no checks of its own, so it expects a number that isValidIDCard has accepted.
 */
package com.obsatec.student.widget;

/**
 * 18位居民身份证号码校验。
 */
public class IDCardValid {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 前17位为数字，第18位为按加权求和得出的校验码（0-9或X）。
     */
    public static boolean isValidIDCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 101 gives 101 % 11 = 2, so the last character must be X;
        // a lower-case x also passes because of toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 第17位（顺序码末位）奇数为男，偶数为女。
     */
    public static boolean isMale(String idCard) {
        return (idCard.charAt(16) - '0') % 2 == 1;
    }
}
