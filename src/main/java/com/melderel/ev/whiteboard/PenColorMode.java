/*
 * Defines a fixed palette of named RGB pen colors as shared constants, with a lookup from a name
 * back to its constant. Because the constructor is private, no colors beyond these can be made
 * outside the class, so palette entries can be compared by identity. The names are what the
 * settings popups store, and getColorModeByName turns a stored name back into a color.
 */
package com.melderel.ev.whiteboard;

public class PenColorMode {

    public static final PenColorMode BLACK = new PenColorMode(0, 0, 0, "BLACK");

    public static final PenColorMode WHITE = new PenColorMode(255, 255, 255, "WHITE");

    public static final PenColorMode BLUE = new PenColorMode(0, 0, 255, "BLUE");

    public static final PenColorMode GREEN = new PenColorMode(0, 249, 0, "GREEN");

    public static final PenColorMode YELLOW = new PenColorMode(255, 252, 0, "YELLOW");

    public static final PenColorMode ORANGE = new PenColorMode(255, 133, 23, "ORANGE");

    public static final PenColorMode RED = new PenColorMode(255, 0, 0, "RED");

    public static final PenColorMode PURPLE = new PenColorMode(255, 64, 255, "PURPLE");

    public static final PenColorMode LAKE = new PenColorMode(0, 253, 255, "LAKE");

    public static final PenColorMode LIGHT_GREEN = new PenColorMode(170, 228, 100, "LIGHT_GREEN");

    public static final PenColorMode LIGHT_BLUE = new PenColorMode(169, 216, 255, "LIGHT_BLUE");

    public static final PenColorMode PINK = new PenColorMode(255, 172, 223, "PINK");

    /**
     * Components in the constants range from 0 to 255 and are sent to the page as r, g and b.
     */
    private int r = 0;

    private int g = 0;

    private int b = 0;

    /**
     * Matches the constant's field name and serves as the stored key for a color.
     */
    private String name;

    private PenColorMode(int r, int g, int b, String name) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.name = name;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares ignoring case in declaration order, so yellow and YELLOW both give YELLOW; an
     * unknown name falls back to BLACK, and a null name throws NullPointerException at the first
     * comparison.
     */
    public static PenColorMode getColorModeByName(String name) {
        if (name.equalsIgnoreCase(BLACK.getName())) {
            return PenColorMode.BLACK;
        } else if (name.equalsIgnoreCase(WHITE.getName())) {
            return PenColorMode.WHITE;
        } else if (name.equalsIgnoreCase(BLUE.getName())) {
            return PenColorMode.BLUE;
        } else if (name.equalsIgnoreCase(GREEN.getName())) {
            return PenColorMode.GREEN;
        } else if (name.equalsIgnoreCase(YELLOW.getName())) {
            return PenColorMode.YELLOW;
        } else if (name.equalsIgnoreCase(ORANGE.getName())) {
            return PenColorMode.ORANGE;
        } else if (name.equalsIgnoreCase(RED.getName())) {
            return PenColorMode.RED;
        } else if (name.equalsIgnoreCase(PURPLE.getName())) {
            return PenColorMode.PURPLE;
        } else if (name.equalsIgnoreCase(LAKE.getName())) {
            return PenColorMode.LAKE;
        } else if (name.equalsIgnoreCase(LIGHT_GREEN.getName())) {
            return PenColorMode.LIGHT_GREEN;
        } else if (name.equalsIgnoreCase(LIGHT_BLUE.getName())) {
            return PenColorMode.LIGHT_BLUE;
        } else if (name.equalsIgnoreCase(PINK.getName())) {
            return PenColorMode.PINK;
        } else {
            return PenColorMode.BLACK;
        }
    }
}
