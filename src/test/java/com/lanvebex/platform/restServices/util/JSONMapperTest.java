/*
 * Checks that JSONMapper.getJavaObject ignores properties the target class lacks, and turns
 * malformed JSON into a MatrixException whose message keeps the parser's message.
 */
package com.lanvebex.platform.restServices.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import matrix.util.MatrixException;

class JSONMapperTest
{
	public static class Item
	{
		public String id;
	}

	@Test
	void mapsAPayloadWithUnknownProperties() throws MatrixException
	{
		assertEquals("7", new JSONMapper().getJavaObject("{\"id\":\"7\",\"extra\":1}", Item.class).id);
	}

	@Test
	void malformedJsonIsAMatrixExceptionWithTheParserMessage()
	{
		MatrixException e = assertThrows(MatrixException.class,
				() -> new JSONMapper().getJavaObject("{\"id\":", Item.class));
		assertTrue(e.getMessage().contains("end-of-input"), e.getMessage());
	}
}
