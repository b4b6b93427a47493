package com.lanvebex.platform.restServices;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/** 
 * an ad hoc exception that returns an appropriate media type on exception
 * This is done by overriding the  <code>getResponse()</code> method of  <code>javax.ws.rs.WebApplicationException </code>
 * 
 *
 */
public class JsonWebApplicationException extends WebApplicationException
{
	private static final long serialVersionUID = 5599155713166455925L;
	/**
	 * Shared by every instance and configured once, so error responses carry no-cache.
	 */
	private static CacheControl NO_CACHE_CACHECONTROL = new CacheControl();
	
	private Response.Status _status;
	private String _errorCode;
	private String _errorMessage;
	
	static
	{
		NO_CACHE_CACHECONTROL.setNoCache(true);
	}

	/**
	 * @deprecated since the code is now alphanumeric, use the String constructor
	 * @see  #JsonWebApplicationException(Response.Status, String, String)
	 * @param status
	 * @param aCode
	 * @param aMessage
	 */
	@Deprecated
	public JsonWebApplicationException(Response.Status status, int aCode, String aMessage)
	{
		// The superclass gets only the status; the JSON body is built later in getResponse.
		super(status);
		
		_status = status;
		_errorCode = Integer.toString(aCode);
		_errorMessage = aMessage;
	}

	/**
	 * constructs a JSON Exception 
	 * @see #buildJsonObject(String, String)
	 */
	public JsonWebApplicationException(Response.Status status, String aCode, String aMessage)
	{
		super(status);
		
		_status = status;
		_errorCode = aCode;
		_errorMessage = aMessage;
	}

	/**
	 * overrides <code> javax.ws.rs.WebApplicationException.getResponse()</code>
	 * @see javax.ws.rs.WebApplicationException#getResponse()
	 */
	@Override
	public Response getResponse()
	{
		// The body is always JSON, whatever the client accepts. For example, a 401 comes with the
		// body {"error":{"code":"INF101","message":"..."}}.
		return Response.status(_status).type(MediaType.APPLICATION_JSON_TYPE).entity(buildJsonObject(_errorCode, _errorMessage).toString()).cacheControl(NO_CACHE_CACHECONTROL).build();
	}

	/**
	 * convenience method to build the JSON representation of an exception
	 * @param code
	 * @param message
	 * @return
	 */
	public static JsonObject buildJsonObject(String code, String message)
	{
        // Produces {"error":{"code":...,"message":...}}. JsonObjectBuilder.add rejects a null code
        // or message.
        JsonObjectBuilder errorObjectBuilder = Json.createObjectBuilder();
        errorObjectBuilder.add("code",code);
        errorObjectBuilder.add("message",message);
        JsonObjectBuilder builder = Json.createObjectBuilder();
        builder.add("error", errorObjectBuilder);
		return builder.build();
	}
	
	
	/**
	 * @deprecated since the code is now alphanumeric, use the String variant
	 * @see  #buildJsonObject(String, String)
	 * 
	 * */
    @Deprecated 
	public static JsonObject buildJsonObject(int code, String message)
	{
        JsonObjectBuilder errorObjectBuilder = Json.createObjectBuilder();
        // Same shape as the String variant, but the code is a JSON number, e.g.
        // {"error":{"code":101,"message":"..."}}.
        errorObjectBuilder.add("code",code);
        errorObjectBuilder.add("message",message);
        JsonObjectBuilder builder = Json.createObjectBuilder();
        builder.add("error", errorObjectBuilder);
		return builder.build();
	}
}
