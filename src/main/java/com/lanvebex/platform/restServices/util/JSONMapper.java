package com.lanvebex.platform.restServices.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import matrix.util.MatrixException;

/**
 * 
 * Provide basic functionality to create a JSON object mapper.
 * 
 */

public class JSONMapper {
	private ObjectMapper _mapper = null;

	/**
	 * Extra JSON fields are ignored, so payloads with properties the target class lacks still map.
	 */
	public JSONMapper() {
		// set up a custom i3d private Jackson object mapper
		_mapper = new ObjectMapper();
		// ignore unknown properties instead of failing
		_mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	// Convert input JSON string into POJO object
	public <T> T getJavaObject(String json, Class<T> clazz) throws MatrixException {
		// Every failure, parse errors included, reaches callers as MatrixException with the
		// original message.
		try {
			return _mapper.readValue(json, clazz);
		} catch (Exception e) {
			throw new MatrixException(e.getMessage());
		}
	}
}
