package com.melderel.ev.whiteboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.melderel.ev.App;

/**
 * The whiteboard highlighter's colour and width, kept in the "whiteboard" preferences so that
 * they survive a restart.
 */
public class WhiteBoardSetting {
    /**
     * File name of the SharedPreferences that hold these keys; changing it or a key loses what
     * users saved.
     */
    private static final String WHITEBOARD_SETTINGS = "whiteboard";

    private static final String KEY_NITE_PEN_COLOR = "nite_pen_color";

    private static final String KEY_NITE_PEN_WIDTH_LEVEL = "nite_pen_width_level";

    private static final int DEFAULT_WIDTH_LEVEL = 2;

    private static WhiteBoardSetting instance;

    private SharedPreferences sp;

    private WhiteBoardSetting() {
        sp = App.getInstance().getContext().getSharedPreferences(WHITEBOARD_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads asking at once cannot build two instances.
     */
    public static synchronized WhiteBoardSetting getInstance() {
        if (instance == null) {
            instance = new WhiteBoardSetting();
        }
        return instance;
    }

    /**
     * @return the saved highlighter colour, a PenColorMode name; YELLOW until one is saved
     */
    public String getNitePenColor() {
        return sp.getString(KEY_NITE_PEN_COLOR, PenColorMode.YELLOW.getName());
    }

    /**
     * @param color a PenColorMode name
     */
    public void setNitePenColor(String color) {
        sp.edit().putString(KEY_NITE_PEN_COLOR, color).apply();
    }

    /**
     * @return the saved highlighter width level, 1 to 4; 2 until one is saved
     */
    public int getNitePenWidthLevel() {
        // The stored level is returned as saved; nothing here keeps it within 1 to 4.
        return sp.getInt(KEY_NITE_PEN_WIDTH_LEVEL, DEFAULT_WIDTH_LEVEL);
    }

    /**
     * @param level 1 to 4
     */
    public void setNitePenWidthLevel(int level) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // get right after sees the new level.
        sp.edit().putInt(KEY_NITE_PEN_WIDTH_LEVEL, level).apply();
    }
}
