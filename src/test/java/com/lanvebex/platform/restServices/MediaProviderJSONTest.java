/*
 * Checks that MediaProviderJSON.writeTo reports an entity whose serialization throws as an
 * IOException, so the failure is not answered as success.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.ws.rs.core.MediaType;

import org.junit.jupiter.api.Test;

class MediaProviderJSONTest
{
	public static class Broken
	{
		public String getName()
		{
			// Serialization reads this getter, so writing any Broken fails.
			throw new IllegalStateException("broken getter");
		}
	}

	@Test
	void aFailingEntityIsNotAnsweredAsSuccess()
	{
		assertThrows(IOException.class, () -> new MediaProviderJSON().writeTo(new Broken(), Broken.class, Broken.class,
				new java.lang.annotation.Annotation[0], MediaType.APPLICATION_JSON_TYPE, null, new ByteArrayOutputStream()));
	}
}
