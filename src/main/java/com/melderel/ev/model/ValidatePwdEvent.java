/*
 * Carries one password validation result string. The constants name results a caller can pass in:
 * one for each broken rule, plus PASS_CHECK.
 */
package com.melderel.ev.model;

public class ValidatePwdEvent {
    private String passwordValidationResult;

    public static final String BREAK_MINLENGTH = "BREAK_MINLENGTH";

    public static final String BREAK_MAXLENGTH = "BREAK_MAXLENGTH";

    public static final String BREAK_TYPECOUNT = "BREAK_TYPECOUNT";

    public static final String BREAK_SPECIALCHARS = "BREAK_SPECIALCHARS";

    public static final String PASS_CHECK = "PASS_CHECK";

    public String getPasswordValidationResult() {
        return passwordValidationResult;
    }

    /**
     * The result is stored as given, with no check against the constants above.
     */
    public ValidatePwdEvent(String result) {
        this.passwordValidationResult = result;
    }
}
