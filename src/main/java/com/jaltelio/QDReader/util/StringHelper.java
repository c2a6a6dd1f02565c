/*
 * Thin wrappers over the ICU transliterators in android.icu. convert picks the Hans-Hant or
 * Hant-Hans transform from toT and passes null through. toPinyin chains Han-Latin, Latin-ASCII and
 * Lower, so tone marks are stripped, and it turns null into an empty string.
 */
package com.jaltelio.QDReader.util;

import android.icu.text.Transliterator;

/** Simplified ↔ traditional Chinese: toT "t" (or "1") converts to traditional, anything else to simplified. */
public final class StringHelper {
    public static String convert(String text, String toT) {
        if (text == null)
            return null;
        boolean traditional = "t".equalsIgnoreCase(toT) || "1".equals(toT);
        return Transliterator.getInstance(traditional ? "Hans-Hant" : "Hant-Hans").transliterate(text);
    }

    /** The text spelt in plain lower-case Latin letters (Chinese as pinyin), for sorting. */
    public static String toPinyin(String text) {
        return text == null ? "" : Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(text);
    }
}
