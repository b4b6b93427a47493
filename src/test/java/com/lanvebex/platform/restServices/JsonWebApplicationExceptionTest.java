/*
 * Checks the response that JsonWebApplicationException builds: the given status, a JSON content
 * type, no-cache, and a body of the form {"error":{"code":...,"message":...}}. The deprecated int
 * form is expected to write the code as a JSON number, not a string.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class JsonWebApplicationExceptionTest
{
	@Test
	void responseIsUncachedJsonWithTheStatusCodeAndMessage()
	{
		Response response = new JsonWebApplicationException(Response.Status.UNAUTHORIZED, "INF101", "no session")
				.getResponse();

		assertEquals(401, response.getStatus());
		assertEquals("application/json", response.getMetadata().getFirst("Content-Type").toString());
		// The Cache-Control entry in the metadata is read as a CacheControl object, not as a
		// header string.
		assertTrue(((CacheControl) response.getMetadata().getFirst("Cache-Control")).isNoCache());
		assertEquals("{\"error\":{\"code\":\"INF101\",\"message\":\"no session\"}}", response.getEntity());
	}

	@SuppressWarnings("deprecation")
	@Test
	void deprecatedIntFormWritesTheCodeAsNumber()
	{
		assertEquals("{\"error\":{\"code\":101,\"message\":\"no session\"}}",
				JsonWebApplicationException.buildJsonObject(101, "no session").toString());
	}
}
