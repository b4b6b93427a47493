/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 */
package com.calnera.client.fcs;

import java.util.Base64;

/** Base64 as in MIME. */
public final class Mime64
{
	private Mime64()
	{
	}

	public static byte[] decode(String encoded)
	{
		return Base64.getMimeDecoder().decode(encoded);
	}
}
