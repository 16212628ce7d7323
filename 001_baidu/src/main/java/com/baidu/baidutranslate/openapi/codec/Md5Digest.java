/*
 * Produces hex strings, chiefly the MD5 digest of a byte array rendered through toHex.
 */
package com.baidu.baidutranslate.openapi.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Digest {

    /**
     * Hashes the bytes with the platform MD5 and returns 32 hex digits with no separator; an
     * unavailable algorithm becomes an unchecked exception.
     */
    public static String md5Hex(byte[] plain, boolean uppercase) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(plain);
            byte[] digest = md5.digest();
            return toHex(digest, "", uppercase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] bytes, String separator, boolean uppercase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masks to 0..255 so negative bytes don't give sign-extended hex, and single digits
            // are padded, so 0x0A becomes "0a". The separator is appended after every byte,
            // including the last.
            int unsignedInt=b & 0xFF;  
            String hex = Integer.toHexString(unsignedInt);
            if (uppercase) {
                hex = hex.toUpperCase(Locale.US);
            }
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex).append(separator);
        }
        return sb.toString();
    }
}
