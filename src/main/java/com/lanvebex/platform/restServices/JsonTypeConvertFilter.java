/*
 * Servlet filter that swaps the media types clients use for the internal types the providers
 * produce, and back again. At class load, each provider's pair is entered into INCOMING_TYPES
 * (external to internal) and OUTGOING_TYPES (internal to external). Each HTTP request is wrapped
 * so that Accept and Content-Type read as internal types. The response wrapper shares that request
 * wrapper and maps the content type back only once an Accept value has been mapped. So the
 * request's Accept header must be read before setContentType for the reverse mapping to happen.
 */
package com.lanvebex.platform.restServices;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class JsonTypeConvertFilter implements Filter
{    
    private static class JsonTypeConvertFilerRequest extends HttpServletRequestWrapper
    {
        /**
         * Set by mapAcceptHeader on a match and never cleared; read by the response wrapper.
         */
        private boolean typeMapped = false;

        public JsonTypeConvertFilerRequest(HttpServletRequest request)
        {
            super(request);
        }
        
        @Override
        public Enumeration<String> getHeaders(String name)
        {
            if ("accept".compareToIgnoreCase(name) == 0)
            {
            	// Yields exactly one element, built from the first Accept value only.
            	Vector<String> mappedValue = new Vector<String>();
            	
            	mappedValue.add(mapAcceptHeader(super.getHeader(name)));
                return mappedValue.elements();
            }
            else
            {
                return super.getHeaders(name);
            }
        }
        @Override
        public String getHeader(String name)
        {
            if ("accept".compareToIgnoreCase(name) == 0)
            {
                return mapAcceptHeader(super.getHeader(name));
            }
            else
            {
                return super.getHeader(name);
            }
        }
        @Override
        public String getContentType()
        {
            String contentType = super.getContentType();
            // Whole-string, case-insensitive match: "application/json" becomes
            // "application/ds-json", but "application/json; charset=UTF-8" passes through
            // unchanged. This mapping does not set typeMapped.
            if (contentType != null)
            {
                for (String mappedObject : INCOMING_TYPES.keySet())
                {
                    if (contentType.compareToIgnoreCase(mappedObject) == 0)
                    {
                        return INCOMING_TYPES.get(mappedObject);
                    }
                }
            }
            return super.getContentType();
        }
        public boolean isTypeMapped()
        {
        	return typeMapped;
        }
        
        /**
         * Returns null for null input and the value unchanged when no key matches exactly. For
         * example, "application/json" becomes "application/ds-json" and sets the flag, while
         * "application/json, text/plain" is left as is.
         */
        private String mapAcceptHeader(String accept)
        {
            String newAccept = null;
            if (accept != null)
            {
            	newAccept = accept;
                for (String mappedObject : INCOMING_TYPES.keySet())
                {
                    if (accept.compareToIgnoreCase(mappedObject) == 0)
                    {
                        typeMapped = true;
                        newAccept = INCOMING_TYPES.get(mappedObject);
                        break;
                    }
                }
            }
            
            return newAccept;
        }
    }
   
    /**
     * Filled only by the static block below; lookups compare keys case-insensitively by scanning
     * the key set.
     */
    static Map<String,String> INCOMING_TYPES = new HashMap<String,String>();
    static Map<String,String> OUTGOING_TYPES = new HashMap<String,String>();

    private static class JsonTypeConvertFilerResponse extends HttpServletResponseWrapper
    {
        private JsonTypeConvertFilerRequest _req = null;
        
        public JsonTypeConvertFilerResponse(HttpServletResponse response, JsonTypeConvertFilerRequest request)
        {
            super(response);
            _req = request;
        }
        
        @Override
        public void setContentType(String contentType)
        {
            String strContentType = contentType;
            
            // Reverse mapping, such as "application/ds-json-p" to "application/x-javascript",
            // applies only when the request's Accept was mapped, so clients that asked for an
            // internal type directly get it unchanged.
            if (_req != null && _req.isTypeMapped())
            {
	            for (String mappedObject : OUTGOING_TYPES.keySet())
	            {
	                if (contentType.compareToIgnoreCase(mappedObject) == 0)
	                {
	                	strContentType = OUTGOING_TYPES.get(mappedObject);
	                	break;
	                }
	            }
            }
            
            super.setContentType(strContentType);
        }
    }
    
    /**
     * Registers the JSON and JSONP pairs; these two are the only entries the maps ever hold.
     */
    static
    {
        addMappingType(new MediaProviderJSON());
        addMappingType(new MediaProviderJSONP());
    }
    
    /**
     * Registers the external/internal media type pair of a provider in both directions.
     */
    private static void addMappingType(MediaProvider mappedObject)
    {
        INCOMING_TYPES.put(mappedObject.getExternalType(), mappedObject.getInternalType());
        OUTGOING_TYPES.put(mappedObject.getInternalType(), mappedObject.getExternalType());
    }
    
    public void destroy()
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        // Non-HTTP traffic is passed on unwrapped.
        if ((response instanceof HttpServletResponse) && (request instanceof HttpServletRequest))
        {
        	// The same request wrapper goes to the response wrapper so it can read the typeMapped
        	// flag.
        	JsonTypeConvertFilerRequest filteredRequest = new JsonTypeConvertFilerRequest((HttpServletRequest)request);
            chain.doFilter(filteredRequest, new JsonTypeConvertFilerResponse((HttpServletResponse)response,filteredRequest));
        }
        else
        {
            chain.doFilter(request, response);
        }
    }

    public void init(FilterConfig config) throws ServletException
    {
    }
}
