package com.lanvebex.platform.restServices;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/** 
 * <P>Provider to marshall an object into JSONP (JSON with Padding), following the API of this provider:</P>
	<p><blockquote><pre>MessageBodyWriter<Object></pre></blockquote><p>
	This implementation takes the parameter "callback" on the request as the name of the function wrapping the JSON output.
	</P>
 */
@Produces(value="application/ds-json-p")
@Provider
public final class MediaProviderJSONP implements MessageBodyWriter<Object>,MediaProvider
{
    JacksonJsonProvider _p;

    
	/**
	 * Injected by the JAX-RS runtime and read only in writeTo, to get the callback name.
	 */
	@Context
	HttpServletRequest servletRequest;

    public final static String TYPE = "application/ds-json-p";
	public final static String CALLBACK_PARAM = "callback";
    private final static MediaType JSON_MEDIA_TYPE;
	
	public MediaProviderJSONP()
	{
		super();
		ObjectMapper om = new ObjectMapper();
		om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		_p  = new JacksonJsonProvider(om);
	}


	/**
	 * Always returns -1 (unknown)
	 */
	@Override
	public long getSize(Object o, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType)
	{
		return -1;
	}
	
	/**
	 *  Implementation of JAX-RS contract, to indicate which parameter types and media types are supported for serialisation
	 */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType)
	{
		// Jackson is asked about plain application/json, since it decides writability on that
		// type.
		return _p.isWriteable(type, genericType, annotations, JSON_MEDIA_TYPE);
	}

   	/**
     * Implementation of JAX-RS contract, how marshaling is done.
     */
	@Override
	public void writeTo(Object t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws IOException
	{
		// A missing or empty callback fails with an IOException, and nothing is written to the
		// stream.
		String callbackFunction = servletRequest.getParameter(CALLBACK_PARAM);

		// Output has the form callback(json); for example, callback=cb.handle gives
		// cb.handle({...}). The name may hold only word characters, $, dots and square brackets.
		if (null != callbackFunction && !"".equals(callbackFunction))
		{
			// only plain function references may be echoed back as script
			if (!callbackFunction.matches("[\\w$.\\[\\]]+"))
			{
				throw new IOException("Callback parameter is invalid");
			}
			entityStream.write(callbackFunction.getBytes());
			entityStream.write("(".getBytes());

			// The JSON body is written as plain application/json between the parentheses.
			_p.writeTo(t, type, genericType, annotations, JSON_MEDIA_TYPE, httpHeaders,
					entityStream);

			if (callbackFunction != null)
			{
				entityStream.write(")".getBytes());
			}
		}
		else
		{
			throw new IOException("Callback parameter is missing - required for JSONP");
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
     * @see MediaType
     */
	@Override
	public String getExternalType()
	{
	    // Clients see JSONP as application/x-javascript. JsonTypeConvertFilter maps it to TYPE on
	    // the way in and back on the way out.
	    return "application/x-javascript";
	}

	static
	{
		  String[] typeattrs = MediaType.APPLICATION_JSON.split("/");
	        JSON_MEDIA_TYPE = new MediaType(typeattrs[0], typeattrs[1]);
	}
	
}
