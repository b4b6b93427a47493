package com.lanvebex.platform.restServices;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This provider is used to map "application/json" to our own media type,
 * so that JSON marshaling goes through this provider.
 */
@Produces(value="application/ds-json")
@Provider
public final class MediaProviderJSON implements MessageBodyWriter<Object>,MediaProvider
{
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * One Jackson provider per instance, created in the constructor.
	 */
	JacksonJsonProvider _p;

	public final static String TYPE = "application/ds-json";
	private final static MediaType JSON_MEDIA_TYPE;

    /**
     *  default constructor
     */
	public MediaProviderJSON()
	{
		super();
		ObjectMapper om = new ObjectMapper();
		// Null properties are left out of the output instead of being written as null.
		om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		_p  = new JacksonJsonProvider(om);
	}

	/**
     *  @return -1
     */
	@Override
	public long getSize(Object o, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType)
	{
		// -1 tells the JAX-RS runtime that the length is unknown in advance.
		return -1;
	}
	
    /** Implementation of JAX-RS contract, to indicate which parameter types and media types are supported for serialisation
     */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType)
	{
		// Jackson is asked about plain application/json, whatever media type the runtime passes
		// in.
		return _p.isWriteable(type, genericType, annotations, JSON_MEDIA_TYPE);
	}

    /** Implementation  of JAX-RS contract, how marshaling is done.
     * Marshaling errors are logged and rethrown.
     */
	@Override
	public void writeTo(Object o, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws IOException
	{
		try {
			_p.writeTo(o, type, genericType, annotations, mediaType, httpHeaders,
					entityStream);
		} catch (Exception e) {
			// Failures are logged and rethrown, so the runtime does not answer with success.
			_log.catching(e);
			throw e;
		}
	}

    /**
     * @return the internal media type as a string
     */
	@Override
	public String getInternalType()
	{
		return TYPE;
	}
	
    /**
     * @return the external media type at runtime, used by HTTP client
     */
	@Override
    public String getExternalType()
    {
        // JsonTypeConvertFilter pairs this with TYPE, so a client sending Accept: application/json
        // is served by this writer.
        return MediaType.APPLICATION_JSON;
    }

	static
	{
        // Splits application/json into application and json.
        String[] typeattrs = MediaType.APPLICATION_JSON.split("/");
        JSON_MEDIA_TYPE = new MediaType(typeattrs[0], typeattrs[1]);
	}
	
	
}
