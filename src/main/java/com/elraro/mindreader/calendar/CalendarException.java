package com.elraro.mindreader.calendar;

/**
 * A class to provide basic Calendar exception handling
 *
 */

public class CalendarException extends RuntimeException {

    /**
     * Unchecked exception for general calendar errors, with or without a message.
     */
    public CalendarException() {
    }

    public CalendarException(final String detailMessage) {
        super(detailMessage);
    }
}
