// Stand-in for the LAN device SDK (com.company.NetSDK, not public): a device date and time.
package com.company.NetSDK;

import java.util.Calendar;
import java.util.Locale;

public class NET_TIME {
    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;

    public NET_TIME() {
    }

    public NET_TIME(Number year, Number month, Number day, Number hour, Number minute, Number second) {
        dwYear = year.longValue();
        dwMonth = month.longValue();
        dwDay = day.longValue();
        dwHour = hour.longValue();
        dwMinute = minute.longValue();
        dwSecond = second.longValue();
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }

    /** Local time of the fields, in milliseconds. */
    long toMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) dwYear, (int) dwMonth - 1, (int) dwDay, (int) dwHour, (int) dwMinute, (int) dwSecond);
        return c.getTimeInMillis();
    }

    /** Sets the fields to the local time of millis. */
    NET_TIME set(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        dwYear = c.get(Calendar.YEAR);
        dwMonth = c.get(Calendar.MONTH) + 1;
        dwDay = c.get(Calendar.DAY_OF_MONTH);
        dwHour = c.get(Calendar.HOUR_OF_DAY);
        dwMinute = c.get(Calendar.MINUTE);
        dwSecond = c.get(Calendar.SECOND);
        if (this instanceof NET_TIME_EX) ((NET_TIME_EX) this).dwMillisecond = c.get(Calendar.MILLISECOND);
        return this;
    }
}
