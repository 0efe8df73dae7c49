package biz.cyridor.catalog.server;

/**
 * A tag value that cannot be turned into index fields.
 */
public class LuceneIndexingException extends Exception {
	private static final long serialVersionUID = 4482915092374116752L;

	public LuceneIndexingException(String msg) {
		super(msg);
	}
}
