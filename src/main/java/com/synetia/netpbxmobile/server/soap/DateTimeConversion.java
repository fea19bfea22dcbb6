package com.synetia.netpbxmobile.server.soap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Converts the date-time text of the SOAP messages. The server writes and reads local time of the
 * client without offset ("yyyy-MM-dd'T'HH:mm:ss"); text with millis or an offset is accepted too
 * and is converted to the client's zone.
 */
public class DateTimeConversion {
    private static DateTimeConversion instance;

    private final DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
    private final DateTimeFormatter printer = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static synchronized DateTimeConversion getInstance() {
        if (instance == null) {
            instance = new DateTimeConversion();
        }
        return instance;
    }

    public DateTime convertDateStringToDateTime(String date) {
        return parser.withZone(DateTimeZone.getDefault()).parseDateTime(date.trim());
    }

    public String convertDateTimeToString(DateTime date) {
        return printer.print(date.withZone(DateTimeZone.getDefault()));
    }
}
