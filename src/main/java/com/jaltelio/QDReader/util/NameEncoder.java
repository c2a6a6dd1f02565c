/*
 * Returns the MD5 digest of the bytes as 32 lower-case hex characters, two per byte. Any failure
 * to get the MD5 digest is rethrown as an unchecked RuntimeException.
 */
package com.jaltelio.QDReader.util;

import java.security.MessageDigest;

/** Names image-cache files: the MD5 of the source URL bytes, in lower-case hex. */
public final class NameEncoder {
    public static String encodeName(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
