/*
 * Answers PATCH /notes/{id} by mapping the JSON request body onto an Item with JSONMapper, then
 * overwriting its id with the one from the path. It does not authenticate the request.
 */
package com.lanvebex.platform.restServices.example;

import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import com.lanvebex.platform.restServices.ClassBased;
import com.lanvebex.platform.restServices.MediaProviderJSON;
import com.lanvebex.platform.restServices.PATCH;
import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.platform.restServices.example.ItemResource.Item;
import com.lanvebex.platform.restServices.util.JSONMapper;

import matrix.util.MatrixException;

/** A class-based resource: the JAX-RS runtime creates it. */
@ClassBased
@Path("/notes")
public class NoteResource extends RestService
{
	@PATCH
	@Path("/{id}")
	@Produces(MediaProviderJSON.TYPE)
	public Item patch(@PathParam("id") String id, String body) throws MatrixException
	{
		Item item = new JSONMapper().getJavaObject(body, Item.class);
		// The path id replaces any id given in the body.
		item.id = id;
		return item;
	}
}
