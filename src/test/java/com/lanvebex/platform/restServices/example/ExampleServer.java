/*
 * start mounts Apache Wink's RestServlet and both filters on one path pattern under
 * ModelerBase.REST_BASE_PATH, and names ExampleModeler as the JAX-RS Application. It then starts
 * Jetty on the given port and returns the running server. main blocks in join until the server
 * stops.
 */
package com.lanvebex.platform.restServices.example;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.wink.server.internal.servlet.RestServlet;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;

import com.lanvebex.platform.restServices.JsonTypeConvertFilter;
import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.platform.restServices.monitoring.MonitoringFilter;

/**
 * Deploys the example modeler on embedded Jetty with Apache Wink, behind both filters, as a
 * deployment descriptor would. Argument: the port (8080 when none; 0 picks a free one).
 */
public final class ExampleServer
{
	public static Server start(int port) throws Exception
	{
		String pattern = ModelerBase.REST_BASE_PATH + "/*";
		// SESSIONS enables HTTP sessions, where a Context can be kept between requests.
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder wink = handler.addServlet(RestServlet.class, pattern);
		wink.setInitParameter("javax.ws.rs.Application", ExampleModeler.class.getName());
		// Filters mapped to the same pattern run in the order they are added, so MonitoringFilter
		// sees each request before JsonTypeConvertFilter passes on its changed content type.
		handler.addFilter(MonitoringFilter.class, pattern, EnumSet.of(DispatcherType.REQUEST));
		handler.addFilter(JsonTypeConvertFilter.class, pattern, EnumSet.of(DispatcherType.REQUEST));
		Server server = new Server(port);
		server.setHandler(handler);
		// After start returns, server.getURI() reports the port actually bound, even when 0 was
		// asked for.
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
	}
}
