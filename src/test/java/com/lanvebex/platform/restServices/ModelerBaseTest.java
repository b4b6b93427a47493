/*
 * Checks how ModelerBase sorts the classes from getServices. A @ClassBased class goes into
 * getClasses, any other class is built once into getSingletons, and a class with no no-argument
 * constructor is skipped. Both JSON writers are expected among the classes, and each set is
 * expected to be built once and returned as the same instance afterwards.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Set;

import org.junit.jupiter.api.Test;

class ModelerBaseTest
{
	@ClassBased
	public static class ByClass
	{
	}

	public static class Singleton
	{
		static int built;

		public Singleton()
		{
			// Counts constructions, so the test can check the singleton was built once even after
			// repeated calls.
			built++;
		}
	}

	public static class WithoutDefaultConstructor
	{
		public WithoutDefaultConstructor(String name)
		{
		}
	}

	@Test
	void registersServicesByKindSkipsFailuresAndAlwaysAddsTheWriters()
	{
		ModelerBase modeler = new ModelerBase()
		{
			@Override
			public Class<?>[] getServices()
			{
				return new Class<?>[] { WithoutDefaultConstructor.class, ByClass.class, Singleton.class };
			}
		};
		Set<Class<?>> classes = modeler.getClasses();
		Set<Object> singletons = modeler.getSingletons();

		assertEquals(Set.of(ByClass.class, MediaProviderJSON.class, MediaProviderJSONP.class), classes);
		assertEquals(1, singletons.size());
		assertInstanceOf(Singleton.class, singletons.iterator().next());
		assertSame(classes, modeler.getClasses());
		assertSame(singletons, modeler.getSingletons());
		assertEquals(1, Singleton.built);
	}
}
