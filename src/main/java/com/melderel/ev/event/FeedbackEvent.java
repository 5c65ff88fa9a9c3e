/*
 * Carries one integer, set by the constructor and exposed only through a getter.
 */
package com.melderel.ev.event;

public class FeedbackEvent {

    private int number;

    public int getNumber() {
        return number;
    }

    public FeedbackEvent(int number) {
        this.number = number;
    }
}
