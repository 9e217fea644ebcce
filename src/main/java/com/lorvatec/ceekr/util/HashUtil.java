package com.lorvatec.ceekr.util;

import java.security.MessageDigest;

/**
 * Hashes the salt+key of the signup and forgot-password requests, and shortens texts.
 */
public class HashUtil {

    /**
     * SHA-256 of the text as 64 lowercase hex characters, like BaseInteractor.sha256.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The text cut to max characters with suffix appended, or the text itself when it fits.
     */
    public static String truncate(String text, int max, String suffix) {
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + suffix;
    }
}
