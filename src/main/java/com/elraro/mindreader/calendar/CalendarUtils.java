/*
 * An abstract class with no members, so it cannot be instantiated directly.
 */
package com.elraro.mindreader.calendar;

public abstract class CalendarUtils {
}
