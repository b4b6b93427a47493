package com.lanvebex.platform.restServices.example;

import com.lanvebex.platform.restServices.ModelerBase;

/**
 * A modeler's Application: the JAX-RS runtime loads it and gets its resources and the JSON writers.
 */
public class ExampleModeler extends ModelerBase
{
	@Override
	public Class<?>[] getServices()
	{
		return new Class<?>[] { ItemResource.class, NoteResource.class };
	}
}
