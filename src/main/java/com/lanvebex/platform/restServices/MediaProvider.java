package com.lanvebex.platform.restServices;

/**
 * This interface allows to describe mappings
 * @see JsonTypeConvertFilter
 */
public interface MediaProvider
{
	/**
	 * @return the type that the User will declare to Web application.
	 */
	String getInternalType();
	
	/**
	 * @return the type that will be visible to Client
	 */
    String getExternalType();
}
