package biz.cyridor.catalog.server.storage;

/**
 * Failure to read, write or delete a file of a FileStorage.
 */
public class StorageException extends Exception {
	private static final long serialVersionUID = -1528364027731548260L;

	public StorageException(String msg) {
		super(msg);
	}
}
