/*
 * Extracts vote count, rank and imdb key from one fixed-layout ratings row with a single regular
 * expression, and throws InvalidRowException when no part of the row matches.
 */
package biz.cyridor.imdb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RatingParser {
    private String imdbKey;
    private Integer votes;
    private Float rank;

    public RatingParser(String row) throws InvalidRowException {
        // The expected layout is ten digit, dot or star characters, then spaces, up to nine vote
        // digits (which fit an int), more spaces, a two-to-four character rank, exactly two
        // whitespace characters, and finally the key running up to any '>'. find() lets the match
        // start anywhere in the row.
        Pattern pattern = Pattern.compile("([\\d\\.\\*]{10}\\s{1,8}(\\d{1,9})\\s{1,3}([\\.\\d]{2,4})\\s{2}([^>]+))");
        Matcher matcher = pattern.matcher(row);
        if(matcher.find()) {
            String srtVotes = matcher.group(2);
            String strRank = matcher.group(3);
            imdbKey = matcher.group(4);
            votes = Integer.valueOf(srtVotes);
            rank = Float.valueOf(strRank);
        }
        else
            throw new InvalidRowException("Correct row not found");
    }


    public String getImdbKey() {
        return imdbKey;
    }

    public void setImdbKey(String imdbKey) {
        this.imdbKey = imdbKey;
    }

    public Integer getVotes() {
        return votes;
    }

    public void setVotes(Integer votes) {
        this.votes = votes;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }
}
