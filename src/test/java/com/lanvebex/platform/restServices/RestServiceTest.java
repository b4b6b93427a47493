/*
 * Exercises RestService.authenticate on Mockito requests, with persons defined by system
 * properties: alice with password secret and two security contexts, bob whose password holds a
 * colon, and a tenant. The tests cover Basic credentials with an optional role, the locale taken
 * from Accept-Language, 401 errors shaped by the Accept header, which source of security context
 * wins, and reuse of a Context already held by the HTTP session. The properties are set once for
 * the class and never cleared.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.Base64;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;
import org.slf4j.MDC;

import com.calnera.servlet.Framework;

import matrix.db.Context;

class RestServiceTest
{
	/**
	 * An anonymous subclass with no overrides, so the tests run authenticate exactly as
	 * RestService defines it.
	 */
	private final RestService service = new RestService()
	{
	};

	@BeforeAll
	static void persons()
	{
		System.setProperty("matrix.password.alice", "secret");
		System.setProperty("matrix.password.bob", "pa:ss");
		System.setProperty("matrix.roles.alice", "ctx::Reader.Org.Space,ctx::Author.Org.Space");
		System.setProperty("matrix.tenant", "OI000");
	}

	/**
	 * Builds a request with a Basic header, holding the credentials Base64-encoded as given, and
	 * one Accept value. The header is stubbed under the lower-case name authorization, so the mock
	 * answers only that exact spelling. Any other header or parameter returns null unless a test
	 * stubs it.
	 */
	private static HttpServletRequest basic(String credentials, String accept)
	{
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getHeader("authorization"))
				.thenReturn("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
		when(request.getHeaders("Accept")).thenReturn(Collections.enumeration(Collections.singletonList(accept)));
		return request;
	}

	@Test
	void basicCredentialsConnectWithTheRoleAndTagTheMdc() throws Exception
	{
		// The user part carries a role after @SC@. It is URL-encoded so its colons are not taken
		// for the user/password separator, and ctx%3A%3AReader.Org.Space decodes to
		// ctx::Reader.Org.Space.
		Context context = service.authenticate(basic("alice@SC@ctx%3A%3AReader.Org.Space:secret", "*/*"));

		assertEquals("alice", context.getUser());
		assertEquals("ctx::Reader.Org.Space", context.getRole());
		assertEquals("alice", MDC.get("userName"));
		assertEquals("OI000", MDC.get("tenant"));
		// The MDC frame context id is expected to equal the session id of the connected Context.
		assertEquals(context.getSession().getSessionId(), MDC.get("frameContextId"));
	}

	@Test
	void aPasswordMayHoldAColon() throws Exception
	{
		// Only the first colon separates user from password, so bob:pa:ss gives user bob and
		// password pa:ss.
		assertEquals("bob", service.authenticate(basic("bob:pa:ss", "*/*")).getUser());
	}

	@Test
	void theLocaleKeepsItsRegionFromAcceptLanguageOrTheDefault() throws Exception
	{
		// mockConstruction with real methods lets each Context that authenticate creates behave
		// normally, while recording its setLocale calls in creation order.
		try (MockedConstruction<Context> contexts = mockConstruction(Context.class, withSettings().defaultAnswer(CALLS_REAL_METHODS)))
		{
			HttpServletRequest request = basic("alice:secret", "*/*");
			// fr-FR keeps its region and gives Locale.FRANCE; the second request has no
			// Accept-Language, so it is expected to get Locale.US.
			when(request.getHeader("Accept-Language")).thenReturn("fr-FR,en;q=0.8");
			service.authenticate(request);
			service.authenticate(basic("alice:secret", "*/*"));

			verify(contexts.constructed().get(0)).setLocale(Locale.FRANCE);
			verify(contexts.constructed().get(1)).setLocale(Locale.US);
		}
	}

	@Test
	void wrongPasswordIsUnauthorizedAsJsonOnlyWhenJsonIsAccepted()
	{
		// With Accept application/json, the 401 body carries the code INF101; with text/html, a
		// plain WebApplicationException is expected rather than the JSON subclass.
		WebApplicationException json = assertThrows(WebApplicationException.class,
				() -> service.authenticate(basic("alice:wrong", "application/json")));
		assertEquals(401, json.getResponse().getStatus());
		assertTrue(json.getResponse().getEntity().toString().contains("\"INF101\""));

		WebApplicationException bare = assertThrows(WebApplicationException.class,
				() -> service.authenticate(basic("alice:wrong", "text/html")));
		assertEquals(401, bare.getResponse().getStatus());
		assertFalse(bare instanceof JsonWebApplicationException);
	}

	@Test
	void securityContextFromTheQueryWinsAndGetsThePrefix() throws Exception
	{
		HttpServletRequest request = basic("alice:secret", "*/*");
		// The query parameter wins over the header and gets the ctx:: prefix, giving
		// ctx::Author.Org.Space, which alice holds.
		when(request.getParameter("SecurityContext")).thenReturn("Author.Org.Space");
		when(request.getHeader("SecurityContext")).thenReturn("ctx::Reader.Org.Space");

		assertEquals("ctx::Author.Org.Space", service.authenticate(request).getRole());
	}

	@Test
	void securityContextNotHeldIsUnauthorizedWithInf100()
	{
		HttpServletRequest request = basic("alice:secret", "*/*");
		// Admin.Org.Space is not among alice's contexts, so the failure carries INF100 rather than
		// the INF101 of a wrong password.
		when(request.getHeader("SecurityContext")).thenReturn("Admin.Org.Space");

		WebApplicationException e = assertThrows(WebApplicationException.class, () -> service.authenticate(request));
		assertEquals(401, e.getResponse().getStatus());
		assertTrue(e.getResponse().getEntity().toString().contains("\"INF100\""));
	}

	@Test
	void aSessionContextIsReusedWithoutCredentials() throws Exception
	{
		// The first call connects with credentials only to obtain a real Context to put into the
		// session.
		Context context = service.authenticate(basic("alice:secret", "*/*"));
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute(Framework.CONTEXT_ATTRIBUTE)).thenReturn(context);
		HttpServletRequest request = mock(HttpServletRequest.class);
		// This request has no authorization header at all, so the same instance can come only from
		// the session attribute.
		when(request.getSession(false)).thenReturn(session);

		assertSame(context, service.authenticate(request));
	}
}
