package com.synetia.netpbxmobile.utils;

import android.content.Context;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

/**
 * The date and time formats of the lists, built once for the device locale. The time alone uses
 * the 1-24 clock-hour pattern "kk:mm", so midnight prints as "24:xx" (DialpadAdapter and
 * HistoryContactRowAdapter turn that into "00:xx"); a date with its time prints hours 00-23.
 * resetDateFormatters drops them, e.g. on logout, so the next use picks up a changed locale.
 */
public class DateTimeFormatters {
    private static DateTimeFormatters instance;

    private final DateTimeFormatter timeFormatter;
    private final DateTimeFormatter dateTimeFormatter;
    private final DateTimeFormatter dateFormatterNoYear;

    private DateTimeFormatters(Locale locale) {
        timeFormatter = DateTimeFormat.forPattern("kk:mm").withLocale(locale);
        dateTimeFormatter = DateTimeFormat.forPattern("d MMM yyyy HH:mm").withLocale(locale);
        dateFormatterNoYear = DateTimeFormat.forPattern("d MMM").withLocale(locale);
    }

    /**
     * context may be null; the default locale is used then.
     */
    public static synchronized DateTimeFormatters getInstance(Context context) {
        if (instance == null) {
            Locale locale = context != null
                    ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
            instance = new DateTimeFormatters(locale);
        }
        return instance;
    }

    public static synchronized void resetDateFormatters() {
        instance = null;
    }

    public DateTimeFormatter getTimeFormatter() {
        return timeFormatter;
    }

    public DateTimeFormatter getDateTimeFormatter() {
        return dateTimeFormatter;
    }

    public DateTimeFormatter getDateFormatterNoYear() {
        return dateFormatterNoYear;
    }
}
