/*
 * Generates random uids by drawing each character independently from a 62-character alphanumeric
 * alphabet, using one SecureRandom shared by all calls.
 */
package com.calberel.utils.domain;

import java.security.SecureRandom;

public class UidGen {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A random uid of 12 characters, the length of the UID columns.
     */
    public static String getUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // nextInt bounded by the alphabet length picks each character uniformly, which gives
            // 62^12 possible uids.
            uid.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return uid.toString();
    }
}
