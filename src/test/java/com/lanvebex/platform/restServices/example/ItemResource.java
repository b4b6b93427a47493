/*
 * Answers GET /items/{id} as JSON or JSONP. It authenticates the request to get a Context, then
 * returns an Item holding the path id and the Context's user and role, with note left null. The
 * JSON writers turn the returned Item into the body.
 */
package com.lanvebex.platform.restServices.example;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import com.lanvebex.platform.restServices.MediaProviderJSON;
import com.lanvebex.platform.restServices.MediaProviderJSONP;
import com.lanvebex.platform.restServices.RestService;

import matrix.db.Context;

/** A plain resource: the modeler registers it as a singleton. */
@Path("/items")
public class ItemResource extends RestService
{
	/** What the example's resources return. */
	public static class Item
	{
		/**
		 * Public fields without accessors; a field left null is omitted from the JSON output.
		 */
		public String id;
		public String user;
		public String role;
		public String note;
	}

	@GET
	@Path("/{id}")
	@Produces({ MediaProviderJSON.TYPE, MediaProviderJSONP.TYPE })
	public Item get(@PathParam("id") String id, @javax.ws.rs.core.Context HttpServletRequest request)
			throws IOException
	{
		// Throws before any Item is built when the request cannot be authenticated.
		Context context = authenticate(request);
		Item item = new Item();
		item.id = id;
		item.user = context.getUser();
		item.role = context.getRole();
		return item;
	}
}
