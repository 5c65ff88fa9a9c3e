/*
 * Holds password rule settings in static string fields, so the whole process shares one set of
 * values. The static getters and setters read and write those shared fields directly.
 */
package com.melderel.ev.model;

public class PasswordRule {

    public static String minLength;

    public static String maxLength;

    public static String type;

    public static String special;

    public static String getMinLength() {
        return minLength;
    }

    public static void setMinLength(String minLength) {
        PasswordRule.minLength = minLength;
    }

    public static String getMaxLength() {
        return maxLength;
    }

    public static void setMaxLength(String maxLength) {
        PasswordRule.maxLength = maxLength;
    }

    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        PasswordRule.type = type;
    }

    public static String getSpecial() {
        return special;
    }

    public static void setSpecial(String special) {
        PasswordRule.special = special;
    }

    /**
     * Reads the static fields, so every instance prints the same values: whatever the setters
     * stored last.
     */
    @Override
    public String toString() {
        return "PasswordRule{" +
                "minLength='" + minLength + '\'' +
                ", maxLength='" + maxLength + '\'' +
                ", type='" + type + '\'' +
                ", special='" + special + '\'' +
                '}';
    }
}
