package com.elraro.mindreader.calendar;

/**
 * Gregorian to/from Persian calendar conversion, using the Julian Day Number as intermediate
 * step.
 */

public final class CalendarConverter {

    /**
     * Math.floor rounds negative values down, where a plain cast would truncate toward zero.
     */
    private static final long floor(double value) {
        return (long) Math.floor(value);
    }

    /**
     * Persian calendar conversion to Julian day number
     *
     * @param year  Persian year
     * @param month Int value
     * @param day   int value
     * @return JDN in long
     */
    public static final long persianToJdn(int year, int month, int day) {
        long epbase, epyear;

        // There is no year zero, so negative years are based on 473 instead of 474.
        epbase = year - ((year >= 0) ? 474 : 473);
        // Years repeat in 2820-year cycles of 1029983 days.
        epyear = 474 + (epbase % 2820);

        // The first six months have 31 days, the rest 30. Month 7 has 186 days before it, month 8
        // has 216.
        return day + ((month <= 7) ? ((month - 1) * 31) : (((month - 1) * 30) + 6)) +
                (((epyear * 682) - 110) / 2816) + (epyear - 1) * 365 + (epbase / 2820) * 1029983 +
                1948320L;
    }

    /**
     * Gregorian calendar conversion to Julian day number in Long
     *
     * @param year  Int value to convert(Miladi)
     * @param month Int value
     * @param day   int value
     * @return JDN in long
     */
    public static final long gregorianToJdn(long year, long month, long day) {
        long JDN;
        JDN = 367L * year -
                7L * (year + 5001L + (month - 9) / 7) / 4 +
                275L * month / 9L +
                day + 1729777L;

        return JDN;
    }

    /**
     * Gregorian date conversion to Julian day number in Long.
     *
     * @param dateSeed Gregorian date
     * @return JDN in long
     */
    public static final long gregorianDateToJdn(final DateSeed dateSeed) {
        final long year = dateSeed.getYear();
        final long month = dateSeed.getMonth();
        final long day = dateSeed.getDay();
        // Dates after 14 October 1582 use a different formula
        if ((year > 1582) || ((year == 1582 && month > 10) ||
                (year == 1582 && month == 10 && day > 14))) {
            long JDN;
            // (month - 14) / 12 is -1 for January and February and 0 otherwise, so those two
            // months count as the previous year.
            JDN = (1461 * (year + 4800 + (month - 14) / 12)) / 4 + (367 * (month - 2 - 12 * ((month - 14) / 12))) / 12 - (3 * ((year + 4900 + (month - 14) / 12) / 100)) / 4 + day - 32075;

            return JDN;
        } else {
            return CalendarConverter.gregorianToJdn(year, month, day);
        }
    }

    public static final Answer jdnToPersian(long JDN) {
        final long depoch = JDN - persianToJdn(475, 1, 1);
        final long cycle = depoch / 1029983L;
        final long cyear = depoch % 1029983L;
        long ycycle, aux1, aux2, yday;
        int month, day, year;

        // The last day of a cycle would give a wrong year through the general formula, so it is
        // set directly.
        if (cyear == 1029982) {
            ycycle = 2820;
        } else {
            aux1 = cyear / 366;
            aux2 = cyear % 366;
            ycycle = floor(((2134 * aux1) + (2816 * aux2) + 2815) / 1028522d) + aux1 + 1L;
        }

        year = (int) (ycycle + (2820 * cycle) + 474);
        // There is no year zero, so results at or below zero move down by one.
        if (year <= 0) {
            year--;
        }

        yday = (JDN - persianToJdn(year, 1, 1)) + 1;
        // Days 1–186 fall in the 31-day months. For example, day 187 gives ceil(181/30) = 7.
        month = (yday <= 186) ? (int) (Math.ceil(yday / 31d)) : (int) (Math.ceil((yday - 6) / 30d));
        day = (int) (JDN - persianToJdn(year, month, 1)) + 1;

        return new Answer(year, month, day);
    }

    public static final Answer gregorianToPersian(DateSeed dateSeed) {
        return jdnToPersian(CalendarConverter.gregorianDateToJdn(dateSeed));
    }
}
