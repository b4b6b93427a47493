/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 */
package matrix.db;

import matrix.util.MatrixException;

/** The server's environment variables. */
public final class Environment
{
	private Environment()
	{
	}

	/**
	 * @return the Java system property of that name, else the process environment variable of that
	 *         name, else null
	 */
	public static String getValue(Context context, String name) throws MatrixException
	{
		String value = System.getProperty(name);
		return value != null ? value : System.getenv(name);
	}
}
