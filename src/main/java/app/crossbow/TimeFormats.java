/*
 * Holds Joda-Time formatters that the static initializer builds once and callers read straight
 * from the static fields. The period formatters print durations. The date-time formatters print a
 * clock time and a day-and-year form.
 */
package app.crossbow;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public final class TimeFormats {
    public static final PeriodFormatter hoursFormatter;
    public static final PeriodFormatter twoDigitMinutes;
    public static final PeriodFormatter minutesFormatter;
    public static final PeriodFormatter minutesAndSeconds;
    public static final PeriodFormatter hoursMinutesSuffixed;
    public static final PeriodFormatter minutesSuffixed;
    public static final PeriodFormatter lessThanMinute;
    public static final DateTimeFormatter hourMinute;
    public static final DateTimeFormatter dayYear;
    
    static {
        hoursFormatter = new PeriodFormatterBuilder()
                                 .appendHours()
                                 .toFormatter();
        // Minutes are padded to two digits and printed even when zero, so 5 minutes prints "05"
        // and an empty period prints "00".
        twoDigitMinutes = new PeriodFormatterBuilder()
                                  .minimumPrintedDigits(2)
                                  .printZeroAlways()
                                  .appendMinutes()
                                  .toFormatter();
        minutesFormatter = new PeriodFormatterBuilder()
                                   .appendMinutes()
                                   .toFormatter();
        // Prints unpadded minutes and two-digit seconds, so 3m7s gives "3:07". Fields print as
        // stored, so 90 seconds prints "0:90" unless the period is normalized first.
        minutesAndSeconds = new PeriodFormatterBuilder()
                                    .minimumPrintedDigits(1)
                                    .printZeroAlways()
                                    .appendMinutes()
                                    .appendLiteral(":")
                                    .minimumPrintedDigits(2)
                                    .printZeroAlways()
                                    .appendSeconds()
                                    .toFormatter();
        // Hours get the H suffix and minutes are padded to two digits, so 2 hours 5 minutes prints
        // "2H05".
        hoursMinutesSuffixed = new PeriodFormatterBuilder()
                                       .appendHours()
                                       .appendSuffix("H")
                                       .minimumPrintedDigits(2)
                                       .printZeroAlways()
                                       .appendMinutes()
                                       .toFormatter();
        minutesSuffixed = new PeriodFormatterBuilder()
                                  .appendMinutes()
                                  .appendSuffix("M")
                                  .toFormatter();
        // Holds only a literal, so every period prints the same text whatever its fields.
        lessThanMinute = new PeriodFormatterBuilder()
                                 .appendLiteral("< 1M")
                                 .toFormatter();
        // Pads the 24-hour hour and the minute to two digits, so 9:05 pm prints "21:05".
        hourMinute = new DateTimeFormatterBuilder()
                             .appendHourOfDay(2)
                             .appendLiteral(':')
                             .appendMinuteOfHour(2)
                             .toFormatter();
        // Prints the unpadded day of month, then a fixed literal, then the year padded to four
        // digits.
        dayYear = new DateTimeFormatterBuilder()
                          .appendDayOfMonth(1)
                          .appendLiteral("XX \u00a3\u00a3 ")
                          .appendYear(4, 4)
                          .toFormatter();
    }
}
