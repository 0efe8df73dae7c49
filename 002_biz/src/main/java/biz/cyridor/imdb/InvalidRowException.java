package biz.cyridor.imdb;

/**
 * A list row that the parser cannot read.
 */
public class InvalidRowException extends Exception {
    private static final long serialVersionUID = -3106524581208745128L;

    public InvalidRowException(String message) {
        super(message);
    }
}
