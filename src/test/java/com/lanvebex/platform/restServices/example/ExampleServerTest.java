/*
 * Starts the example server once, on a free port, for all tests and sends real HTTP requests to it
 * with java.net.http, checking status, headers and bodies end to end. alice's password is set as a
 * system property before the server starts, and most requests carry her Basic credentials. The
 * tests cover JSON and JSONP output, the check on the JSONP callback, a PATCH with a JSON body, a
 * 401 without credentials, and the request id header being echoed or generated.
 */
package com.lanvebex.platform.restServices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lanvebex.platform.restServices.monitoring.Constants;

/** The HTTP jobs, through the example deployed as the README starts it. */
class ExampleServerTest
{
	/**
	 * The Basic header for alice:secret, matching the password set in start.
	 */
	private static final String ALICE = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes());
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static Server server;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("matrix.password.alice", "secret");
		// Port 0 lets Jetty pick a free port, which request reads back from server.getURI().
		server = ExampleServer.start(0);
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	private static HttpRequest.Builder request(String path)
	{
		// The /resources prefix must agree with the servlet pattern that ExampleServer builds from
		// ModelerBase.REST_BASE_PATH, or every request misses the servlet.
		return HttpRequest.newBuilder(URI.create("http://localhost:" + server.getURI().getPort() + "/resources" + path));
	}

	private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception
	{
		return CLIENT.send(request.build(), BodyHandlers.ofString());
	}

	private static HttpResponse<String> get(String path, String accept) throws Exception
	{
		return send(request(path).header("Authorization", ALICE).header("Accept", accept));
	}

	@Test
	void getAnswersJsonWithoutNullPropertiesAndMapsOnlyAMappedAccept() throws Exception
	{
		HttpResponse<String> json = get("/items/7", "application/json");
		assertEquals(200, json.statusCode());
		assertEquals("application/json", json.headers().firstValue("Content-Type").orElse(""));
		// note was never set and is left out, while role is kept as an empty string.
		assertEquals("{\"id\":\"7\",\"user\":\"alice\",\"role\":\"\"}", json.body());

		// An Accept of application/ds-json is not mapped to application/json, so it comes back
		// unchanged as the content type.
		HttpResponse<String> internal = get("/items/7", "application/ds-json");
		assertEquals("application/ds-json", internal.headers().firstValue("Content-Type").orElse(""));
	}

	@Test
	void jsonpWrapsTheJsonInTheCallbackAndRefusesAMissingOrInvalidOne() throws Exception
	{
		HttpResponse<String> jsonp = get("/items/7?callback=cb.handle", "application/x-javascript");
		assertEquals(200, jsonp.statusCode());
		assertEquals("application/x-javascript", jsonp.headers().firstValue("Content-Type").orElse(""));
		// The body is the same JSON, wrapped as callback(json) using the callback name from the
		// query.
		assertEquals("cb.handle({\"id\":\"7\",\"user\":\"alice\",\"role\":\"\"})", jsonp.body());

		assertNotEquals(200, get("/items/7", "application/x-javascript").statusCode());
		// A missing callback, or alert%281%29, which decodes to alert(1), must not give 200.
		assertNotEquals(200, get("/items/7?callback=alert%281%29", "application/x-javascript").statusCode());
	}

	@Test
	void patchAnswersTheObject() throws Exception
	{
		// No credentials are sent, because patch does not authenticate.
		HttpResponse<String> patched = send(request("/notes/7").header("Content-Type", "application/json")
				.header("Accept", "application/json").method("PATCH", BodyPublishers.ofString("{\"note\":\"hi\"}")));
		assertEquals(200, patched.statusCode());
		assertEquals("{\"id\":\"7\",\"note\":\"hi\"}", patched.body());
	}

	@Test
	void noCredentialsIsUnauthorizedWithAJsonError() throws Exception
	{
		// Without an Authorization header, the 401 still carries the INF101 JSON body and
		// no-cache.
		HttpResponse<String> refused = send(request("/items/7").header("Accept", "*/*"));
		assertEquals(401, refused.statusCode());
		assertTrue(refused.body().contains("\"code\":\"INF101\""), refused.body());
		assertTrue(refused.headers().firstValue("Cache-Control").orElse("").contains("no-cache"));
	}

	@Test
	void requestIdIsEchoedOrMade() throws Exception
	{
		// A request id that is sent comes back as is; without one, the response still carries a
		// non-empty id.
		HttpResponse<String> given = send(request("/items/7").header(Constants.REQUESTID_HEADER, "rid-42"));
		assertEquals("rid-42", given.headers().firstValue(Constants.REQUESTID_HEADER).orElse(""));

		HttpResponse<String> made = send(request("/items/7"));
		assertFalse(made.headers().firstValue(Constants.REQUESTID_HEADER).orElse("").isEmpty());
	}
}
