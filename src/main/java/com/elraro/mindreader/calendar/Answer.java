/*
 * Holds a year, month and day that are set once in the constructor and only read back through the
 * three getters.
 */
package com.elraro.mindreader.calendar;

/**
 * A Persian date, as CalendarConverter gives it.
 */
public class Answer {

    private final int year, month, day;

    public Answer(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
