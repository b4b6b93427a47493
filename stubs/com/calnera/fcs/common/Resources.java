/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 */
package com.calnera.fcs.common;

/** String helpers. */
public final class Resources
{
	private Resources()
	{
	}

	/** @return true for null or empty */
	public static boolean isNull(String value)
	{
		return value == null || value.isEmpty();
	}
}
