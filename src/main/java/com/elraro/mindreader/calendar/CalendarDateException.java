/*
 * Unchecked exception for an invalid date, created with or without a detail message.
 */
package com.elraro.mindreader.calendar;

/**
 * Exception for wrong Date.
 *
 */

public class CalendarDateException extends RuntimeException {

    public CalendarDateException() {
    }

    public CalendarDateException(final String detailMessage) {
        super(detailMessage);
    }
}
