/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 */
package matrix.util;

/** A failure reported by the platform server. */
public class MatrixException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MatrixException(String message)
	{
		super(message);
	}
}
