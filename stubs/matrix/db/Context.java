/*
 * Stand-in for the platform server's API, which no registry serves: only what this library calls.
 * Persons come from system properties: matrix.password.<user> holds the password,
 * matrix.roles.<user> the comma-separated security contexts the person holds, and matrix.tenant
 * the tenant.
 */
package matrix.db;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import com.calnera.fcs.common.Resources;

import matrix.util.MatrixException;

/** A connection of one person, in one role, to the platform server. */
public class Context
{
	/** The session that connect() opens. */
	public static class Session
	{
		private final String _sessionId = UUID.randomUUID().toString();

		public String getSessionId()
		{
			return _sessionId;
		}
	}

	private String _user;
	private String _password;
	private String _role;
	private Locale _locale;
	private Session _session;

	public Context(String host)
	{
	}

	public void setUser(String user)
	{
		_user = user;
	}

	public void setPassword(String password)
	{
		_password = password;
	}

	public void setLocale(Locale locale)
	{
		_locale = locale;
	}

	public void setRole(String role)
	{
		_role = role;
	}

	/**
	 * Refuses an unknown person, a wrong password, or a non-empty role the person does not hold.
	 */
	public void connect() throws MatrixException
	{
		String password = System.getProperty("matrix.password." + _user);
		if (password == null || !password.equals(_password))
		{
			throw new MatrixException("unknown person or wrong password: " + _user);
		}
		if (!Resources.isNull(_role))
		{
			checkRole(_role);
		}
		_session = new Session();
	}

	/** Switches to a role that the person holds. */
	public void resetRole(String role) throws MatrixException
	{
		checkRole(role);
		_role = role;
	}

	private void checkRole(String role) throws MatrixException
	{
		String roles = System.getProperty("matrix.roles." + _user, "");
		if (!Arrays.asList(roles.split(",")).contains(role))
		{
			throw new MatrixException(_user + " does not hold the security context " + role);
		}
	}

	public String getRole()
	{
		return _role;
	}

	public String getUser()
	{
		return _user;
	}

	public String getTenant()
	{
		return System.getProperty("matrix.tenant");
	}

	public Session getSession()
	{
		return _session;
	}
}
