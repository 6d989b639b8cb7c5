/*
 * Unchecked exception for a value outside an allowed range, with an optional detail message.
 */
package com.elraro.mindreader.calendar;

/**
 * Exception for Invalid Range.
 *
 */

public class CalendarRangeException extends RuntimeException {

    public CalendarRangeException() {
    }

    public CalendarRangeException(final String detailMessage) {
        super(detailMessage);
    }
}
