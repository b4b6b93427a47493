package com.lanvebex.platform.restServices;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/** 
 * The Class to be used by a Modeler to bootstrap the REST Services.
 *	By inheriting from ModelerBase and declaring the various services (getServices()), the modeler will get all the resources (entities, providers) that 
 *  are necessary to the REST Platform Services part to work properly.
 *
 */
public abstract class ModelerBase extends Application
{
    private final static XLogger LOGGER = XLoggerFactory.getXLogger(ModelerBase.class);
    
	public static final String REST_BASE_PATH = "/resources";

	/**
	 * Filled lazily by init(). The JAX-RS runtime reads them through getClasses and getSingletons.
	 */
	Set<Object> _instanceBased = new HashSet<>();
	Set<Class<?>> _classBased = new HashSet<>();
	boolean _initted = false;
	
    @Override
 	public Set<Class<?>> getClasses()
 	{
    	init();
 		return _classBased;
 	}
 	
    @Override
    public Set<Object> getSingletons()
    {
    	init();
    	return _instanceBased;
    }

	private void init()
    {
    	// The flag makes later calls return the same sets, without building the services again.
    	if (!_initted)
    	{
    		for (Class<?> caz:getServices())
    		{
    			// @ClassBased services are registered by type, so the runtime creates their
    			// instances.
    			if (caz.isAnnotationPresent(ClassBased.class))
    			{
    				_classBased.add(caz);
    			}
    			else
    			{
					 // other services are registered as singletons built with their public no-arg constructor
					 try	 
					 {
						 _instanceBased.add(caz.getConstructor().newInstance());
					} catch (Exception e)
					{
						// A service without a public no-argument constructor, or whose constructor
						// throws, is logged and skipped. The remaining services are still
						// registered.
						LOGGER.catching(e);
					}					 
    			}
    		}
    		// The JSON and JSONP writers are always registered by class, even when getServices
    		// returns an empty array.
    		_classBased.add(MediaProviderJSON.class);
    		_classBased.add(MediaProviderJSONP.class);
    		_initted = true;
    	}
    }
 	
 	public abstract Class<?> [] getServices();

}
