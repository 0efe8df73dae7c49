/*
 * Formats a byte or bit count as a short string with a unit. Byte counts are divided by 1024 and
 * bit counts by 1000 until the value fits, and the number of divisions picks the unit from a words
 * table (Russian by default, or engWords). Numbers are formatted with at most two fraction digits
 * in the default locale.
 */
package biz.cyridor.util;

import java.text.NumberFormat;

public class ViewBites {
    
    private static String rusWords[] = {"Б", "КБ", "МБ", "ГБ", "ТБ", "ПБ"};
    private static String rusBitWords[] = {"бит", "Кбит", "Мбит", "Гбит", "Тбит", "Пбит"};
    public static String engWords[] = {"B", "KB", "MB", "GB", "TB", "PB"};
	
	public static String changeViewBites(long value) {		
		return changeViewBites(value, rusWords);
	}
    public static String changeViewBits(long value) {
        return changeViewBits(value, rusBitWords);
    }
	public static String changeViewEng(long value) {
		return changeViewBites(value, engWords);
	}

	public static String changeViewBites(long value, String words[]) {
		StringBuilder str = new StringBuilder();
		int count = 0;
		final float divisor = 1024F;
		float oldValue = value;
		if (oldValue != 0F) {
			// Divides only while the value is strictly greater than the divisor, so exactly 1024
			// stays "1024Б" while 1536 becomes 1.5 with count 1.
			while (oldValue > divisor) {
				count++;
				oldValue = oldValue / divisor;
			}
		}

		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMaximumFractionDigits(2);

		// Counts 1 to 4 use words[1] to words[4]. Count 5 or more falls to default, which prints
		// the raw value with no unit, so words[5] is never used and a table needs at least five
		// entries.
		switch (count) {
		case 0:
			// Count 0 prints the original long, which also covers zero and negative values: -5
			// gives "-5Б".
			str.append(value).append(words[0]);
			break;
		case 1:
			str.append(formatter.format((oldValue))).append(words[1]);
			break;
		case 2:
			str.append(formatter.format((oldValue))).append(words[2]);
			break;
		case 3:
			str.append(formatter.format((oldValue))).append(words[3]);
			break;
		case 4:
			str.append(formatter.format((oldValue))).append(words[4]);
			break;
		default:
			str.append(value);
		}

		return str.toString();
	}

	/**
	 * Same scheme as changeViewBites with decimal steps: 1500 gives "1,5Кбит" or "1.5Кбит",
	 * depending on locale.
	 */
	public static String changeViewBits(long value, String words[]) {
        StringBuilder str = new StringBuilder();
        int count = 0;
        final float divisor = 1000F;
        float oldValue = value;
        if (oldValue != 0F) {
            while (oldValue > divisor) {
                count++;
                oldValue = oldValue / divisor;
            }
        }

        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);

        switch (count) {
        case 0:
            str.append(value).append(words[0]);
            break;
        case 1:
            str.append(formatter.format((oldValue))).append(words[1]);
            break;
        case 2:
            str.append(formatter.format((oldValue))).append(words[2]);
            break;
        case 3:
            str.append(formatter.format((oldValue))).append(words[3]);
            break;
        case 4:
            str.append(formatter.format((oldValue))).append(words[4]);
            break;
        default:
            str.append(value);
        }

        return str.toString();
    }
}
