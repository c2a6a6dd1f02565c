/*
 * Percent-encodes a URL one character at a time, keeping printable ASCII as it is, '%' included,
 * so escapes already present are not encoded twice.
 */
package com.jaltelio.QDReader.support;

/** Makes a URL safe to request: spaces and non-ASCII characters are percent-encoded as UTF-8. */
public final class UrlUtil {
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                if (c > ' ' && c < 127) {
                    sb.append(c);
                } else {
                    // One %XX per UTF-8 byte: a space becomes %20 and "é" becomes %C3%A9.
                    for (byte b : String.valueOf(c).getBytes("UTF-8"))
                        sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        } catch (Exception e) {
            // Any failure, a null url included, returns the input unchanged.
            return url;
        }
        return sb.toString();
    }
}
