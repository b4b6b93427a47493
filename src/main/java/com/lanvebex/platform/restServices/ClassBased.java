package com.lanvebex.platform.restServices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 
 * Annotation to be applied on class-based REST resources: a modeler registers such a resource by its class type
 * and lets the JAX-RS runtime instantiate it, instead of creating a singleton instance itself.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassBased
{
	
}
