package com.melderel.ev.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Sort keys for names: Chinese characters become their pinyin without tone marks, other letters
 * lose their accents, spaces go, and the result is lower case. For example "张三" gives
 * "zhangsan" and "Beta" gives "beta", so the two sort together alphabetically.
 */
public class PinyinUtil {

    private static Logger log = Logger.getLogger(PinyinUtil.class);

    /**
     * Created on first use and then reused. While it is null and unavailable is false, each call
     * tries to create it again.
     */
    private static Transliterator transliterator = null;
    /**
     * Set once creation has failed, so it is never retried. From then on, keys are the trimmed
     * text with spaces removed, in lower case, without transliteration.
     */
    private static boolean unavailable = false;

    /**
     * "" for null or blank text; for any other text the key is never empty.
     */
    public static synchronized String getPinYin(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        String source = text.trim();
        String latin = source;
        Transliterator t = getTransliterator();
        if (t != null) {
            latin = t.transliterate(source);
        }
        String key = latin.replaceAll("\\s+", "").toLowerCase(Locale.ENGLISH);
        // If transliteration leaves only whitespace, the trimmed source is used instead, so
        // non-blank text never gives "".
        return key.isEmpty() ? source.toLowerCase(Locale.ENGLISH) : key;
    }

    private static Transliterator getTransliterator() {
        if (transliterator == null && !unavailable) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Exception e) {
                log.error("Han-Latin transliteration is not available", e);
                unavailable = true;
            }
        }
        return transliterator;
    }
}
