package biz.cyridor.contentimport;

/**
 * Imported content that fails validation, e.g. a required tag is empty.
 */
public class InvalidContentException extends Exception
{
	private static final long serialVersionUID = -7391154029476510733L;

	public InvalidContentException(String message)
	{
		super(message);
	}
}
