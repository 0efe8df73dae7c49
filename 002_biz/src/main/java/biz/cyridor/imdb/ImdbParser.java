package biz.cyridor.imdb;

/**
 * Base of the list row parsers: finds bracketed parts such as "(1994)" or "{Pilot (#1.1)}".
 */
public abstract class ImdbParser {

    /**
     * Positions of the opening and closing character found by the last successful parseText.
     */
    protected int[] quoteIndexes = new int[2];

    /**
     * Returns the text between quotes[0] and quotes[1]: the last such pair in text, or the first
     * one if fromStart; the quote characters are included only if withQuotes. Returns null when
     * there is no pair at all (quoteIndexes is then left unchanged); a quote without its partner
     * throws.
     */
    protected String parseText(char[] quotes, String text, boolean fromStart, boolean withQuotes) throws InvalidRowException {
        int open;
        int close;
        if (fromStart) {
            open = text.indexOf(quotes[0]);
            if (open < 0) return null;
            close = text.indexOf(quotes[1], open + 1);
        } else {
            close = text.lastIndexOf(quotes[1]);
            if (close < 0) return null;
            open = text.lastIndexOf(quotes[0], close - 1);
        }
        if (open < 0 || close < 0) {
            throw new InvalidRowException("Unbalanced " + quotes[0] + quotes[1] + " in " + text);
        }
        quoteIndexes[0] = open;
        quoteIndexes[1] = close;
        if (withQuotes) return text.substring(open, close + 1);
        return text.substring(open + 1, close);
    }
}
