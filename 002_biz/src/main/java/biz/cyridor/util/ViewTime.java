/*
 * Turns millisecond values into Russian text. changeViewTime builds a compact duration, and the
 * other methods format or trim a timestamp with SimpleDateFormat in the JVM's default time zone
 * and locale. Each call creates its own formatter.
 */
package biz.cyridor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ViewTime {

    /**
     * Milliseconds are truncated to whole seconds and split into days, hours, minutes and seconds.
     * The largest unit is always printed and smaller zero units are skipped, so 3,725,000 ms gives
     * "1ч2мин5сек" and 7,200,000 ms gives "2ч".
     */
    public static String changeViewTime(long value) {
        StringBuilder str = new StringBuilder();
        int sec = 0;
        int min = 0;
        int hour = 0;
        int day = 0;

        int count = 0;

        // переводим в секунды
        value = value / 1000;

        // Each larger unit is computed only when the one below reaches its limit, and count
        // records the largest unit reached.
        if (value >= 60) {
            count = 1;
            sec = (int)value % 60;
            min = (int)value / 60;

            if (min >= 60) {
                count = 2;
                hour = min / 60;
                min = min % 60;

                if (hour >= 24) {
                    count = 3;
                    day = hour / 24;
                    hour = hour % 24;
                }
            }
        }

        switch (count) {
        case 0:
            str.append(value).append("сек");
            break;
        case 1:
            str.append(min).append("мин");
            if(sec != 0)str.append(sec).append("сек");
            break;
        case 2:
            str.append(hour).append("ч");
            if(min != 0)str.append(min).append("мин");
            if(sec != 0)str.append(sec).append("сек");
            break;
        case 3:
            str.append(day).append("дн");
            if(hour != 0)str.append(hour).append("ч");
            if(min != 0)str.append(min).append("мин");
            if(sec != 0)str.append(sec).append("сек");
            break;
        default:
            str.append(value);
        }

        return str.toString();
    }

    /**
     * DateFormat.format accepts a Number as milliseconds, so the long is boxed and formatted
     * directly.
     */
    public static String viewDate(long value) {
        return new SimpleDateFormat("dd.MM.yyyy").format(value);
    }

    /**
     * Formatting to a date and parsing it back gives local midnight of that day in the default
     * zone. If parsing fails, the input is returned unchanged.
     */
    public static long getDateWithoutTime(long value) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        long result = value;
        try {
            result = format.parse(format.format(value)).getTime();
        } catch (ParseException e) {}
        return result;
    }


    public static String viewTime(long value) {
        return new SimpleDateFormat("HH:mm").format(value);
    }

    public static String viewDateTime(long value) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(value);
    }

    /**
     * format 0 gives the full month name in the default locale, format 1 the Russian genitive form
     * from the table below, and any other value the two-digit month number, such as "03".
     */
    public static String getMonth(long value, int format) {
        if(format == 0) {
            return new SimpleDateFormat("MMMM").format(value);
        } else if(format == 1) {
            String str = new SimpleDateFormat("MM").format(value);
            Integer m = Integer.valueOf(str);
            switch(m){
                case 1:
                    return "января";
                case 2:
                    return "февраля";
                case 3:
                    return "марта";
                case 4:
                    return "апреля";
                case 5:
                    return "мая";
                case 6:
                    return "июня";
                case 7:
                    return "июля";
                case 8:
                    return "августа";
                case 9:
                    return "сентября";
                case 10:
                    return "октября";
                case 11:
                    return "ноября";
                case 12:
                    return "декабря";
                default:
                    return new SimpleDateFormat("MMMM").format(value);
            }
        }
        return new SimpleDateFormat("MM").format(value);
    }

    public static String getDayOfWeek(long value) {
        return new SimpleDateFormat("EEEE").format(value);
    }

    /**
     * Parsing as an integer drops the leading zero, so "05" becomes "5".
     */
    public static String getDay(long value) {
        String formatDay = new SimpleDateFormat("dd").format(value);
        try{
            Integer day = Integer.valueOf(formatDay);
            return ""+day;
        }catch (Exception ex) {}
        return formatDay;
    }
}
