/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 */
package com.calnera.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

/** Finds the Context that a logged-in HTTP session holds. */
public final class Framework
{
	/** The session attribute that holds the Context. */
	public static final String CONTEXT_ATTRIBUTE = "matrix.db.Context";

	private Framework()
	{
	}

	public static boolean isLoggedIn(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		return session != null && session.getAttribute(CONTEXT_ATTRIBUTE) instanceof Context;
	}

	public static Context getContext(HttpSession session)
	{
		return (Context) session.getAttribute(CONTEXT_ATTRIBUTE);
	}
}
