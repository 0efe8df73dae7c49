/*
 * Checked exception that callers must catch or declare, carrying a message and optionally a cause.
 */
package biz.cyridor.contentimport;

public class DuplicateContentException extends Exception
{
	/**
	 * Fixed serial version keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 255535704068006093L;

	public DuplicateContentException(String message, Throwable cause )
	{
		super(message, cause);
	}

	public DuplicateContentException(String message)
	{
		super(message);
	}
}
