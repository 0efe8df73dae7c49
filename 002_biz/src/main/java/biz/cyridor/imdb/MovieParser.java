/*
 * Parses one tab-separated listing row into an imdb key, title, year, episode subtitle with season
 * and episode numbers, a type flag and a suspended marker. The constructor peels pieces off the
 * working string remaining in a fixed order: it drops the suspended marker, keeps the text before
 * the first tab while reading the last tab field as a year, cuts out the braced episode part, then
 * cuts the bracketed flag. Each step sees only what earlier steps left, and bracket positions come
 * from quoteIndexes right after each inherited parseText call.
 */
package biz.cyridor.imdb;

import biz.cyridor.util.Utils;

import java.io.BufferedReader;

public class MovieParser extends ImdbParser {
    /**
     * Only the first occurrence is cut out of the row.
     */
    private static final String SUSPENDED_FLAG = "{{SUSPENDED}}";

    private String row;
    private String title;
    private Integer year;
    private String subTitle;
    private Integer season;
    private Integer ser;
    private Integer subYear;
    private String type;
    private String remaining;
    private boolean suspended;
    private String imdbKey;

    public MovieParser(String row) throws InvalidRowException {
        this.row = row;
        String[] splitString = row.split("\t");
        // A row without a tab leaves imdbKey null.
        if(splitString.length > 1) {
            this.imdbKey = splitString[0];
        }

        remaining = row;
        suspended = isSuspended();
        subYear = getSubYear();
        parseSerial();
        String flag = getFlag();
        if(flag == null) {
            throw new InvalidRowException("No flags found");
        }
        // A flag shorter than four characters is kept as the type; 1994 has four and is read as a
        // year.
        if(flag.length() < 4) {
            type = flag;
        } else {
            year = parseYear(flag);
        }

        // The year is parsed from the flag whether or not it became the type, so a non-numeric
        // type flag leaves year null here.
        year = parseYear(flag.trim());
        remaining = remaining.trim();
        if(remaining.isEmpty()) throw new InvalidRowException("Title is empty");
        // One leading and one trailing double quote are stripped, and the text is checked again,
        // since a title of only quotes becomes empty.
        if(remaining.charAt(0) == '"') {
            remaining = remaining.substring(1);
        }
        if(remaining.charAt(remaining.length() - 1) == '"') {
            remaining = remaining.substring(0, remaining.length() - 1);
        }
        remaining = remaining.trim();

        if(remaining.isEmpty()) throw new InvalidRowException("Title is empty");

        if(type == null)
            title = remaining;
        else {
            // With a type flag, the title is the text before the bracket group that parseText
            // locates next.
            parseText(new char[]{'(', ')'}, remaining, false, false);
            title = remaining.substring(0, quoteIndexes[0]).trim();
        }

        // When the flag gave no year, the year from the trailing tab field is used instead.
        if(year == null && subYear != null) year = subYear;
    }

    private Integer parseYear(String yearStr) {
        yearStr = yearStr.trim();
        // Text after a slash is ignored, so 1994/II gives 1994; any parse failure gives null
        // rather than an exception.
        String[] split = yearStr.split("/");
        if(split.length > 0) yearStr = split[0];
        try {
            return new Integer(yearStr);
        } catch (Throwable t) {
            return null;
        }
    }

    private String getFlag() throws InvalidRowException {
        String flag = parseText(new char[]{'(', ')'}, remaining, false, false);
        if(flag != null) remaining = remaining.substring(0, quoteIndexes[0]);

        return flag;
    }

    private void parseSerial() throws InvalidRowException {
        String serialText = parseText(new char[]{'{', '}'}, remaining, false, false);
        if(serialText != null) {
            // The braced part is removed from remaining, and the text on both sides of it is kept.
            remaining = remaining.substring(0, quoteIndexes[0]) + remaining.substring(quoteIndexes[1] + 1);
            String seasonSerText = parseText(new char[]{'(', ')'}, serialText, false, false);
            if(seasonSerText != null) {
                // The first character is skipped and the rest is split on dots, so a marker
                // followed by 1.2 gives season 1 and ser 2. If either number fails to parse, the
                // whole braced text becomes the subtitle, though season may already be set.
                seasonSerText = seasonSerText.substring(1);
                if(!seasonSerText.isEmpty()) {
                    String[] split = seasonSerText.split("\\.");
                    try {
                        if (split.length > 0) season = Integer.parseInt(split[0]);
                        if (split.length > 1) ser = Integer.parseInt(split[1]);
                        subTitle = serialText.substring(0, quoteIndexes[0]);
                        return;
                    } catch (Throwable t) {
                    }
                }
             }
            subTitle = serialText;
        }
    }

    private Integer getSubYear() throws InvalidRowException {
        // Only the text before the first tab survives in remaining, and the last field is read as
        // the year. A string made only of tabs splits into nothing and is rejected.
        String[] split = remaining.split("\t");
        if(split.length > 0) {
            try {
                Integer integer = parseSubYear(split[split.length - 1].trim());
                remaining = split[0];
                return integer;
            } catch (Throwable t) {
                return null;
            }
        } else {
            throw new InvalidRowException("Year not found");
        }
    }

    private Integer parseSubYear(String subYearStr) {
        Integer res = null;
        // A range such as 1999-2003 gives its end year 2003. If the end is not numeric, as in
        // 1999-????, the start 1999 is used. A single year is parsed as it stands, and unparseable
        // input gives null.
        String[] split = subYearStr.split("-");
        if(split.length > 0) {
            if(split.length > 1) {
                try {
                    res = new Integer(split[1]);
                } catch (Throwable t) {}

                if(res != null) return res;
            }

            try {
                res = new Integer(split[0]);
            } catch (Throwable t) {}
        } else {
            try {
                res = new Integer(subYearStr);
            } catch (Throwable t) {}
        }
        return res;
    }

    private boolean isSuspended() {
        int indexOf = remaining.indexOf(SUSPENDED_FLAG);
        if(indexOf >= 0) {
            remaining = remaining.substring(0, indexOf) + remaining.substring(indexOf + SUSPENDED_FLAG.length());
            return true;
        }
        return false;
    }

    public static void main(String[] args) {
        String readLine = null;
        // Reads the file named by the first argument line by line and reports each row the parser
        // rejects; any other error ends the run and prints the last line read.
        try (BufferedReader fileReader = Utils.getFileReader(args[0])) {
            while ((readLine = fileReader.readLine()) != null) {
                try {
                    new MovieParser(readLine);
                } catch (InvalidRowException e) {
                    System.out.println("Wrong Line (" + e.getMessage() + "): " + readLine);
                }
            }
        } catch (Throwable e) {
            System.out.println("Error on Line: " + readLine);
            e.printStackTrace();
        }
    }

    public String getRow() {
        return row;
    }

    public String getTitle() {
        return title;
    }

    public Integer getYear() {
        return year;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Integer getSeason() {
        return season;
    }

    public Integer getSer() {
        return ser;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes only the stored field; year was settled in the constructor and is not recomputed.
     */
    public void setSubYear(Integer subYear) {
        this.subYear = subYear;
    }

    public String getImdbKey() {
        return imdbKey;
    }
}
