/*
 * Checks how DiscoveryServices.retrieveURL builds a service URL from system properties. With
 * PodDefinitionName set, the protocol and host passed in are joined to a path property. Without
 * it, each URL property is returned whole. An unset or empty one falls back to the SRV_ENOVIA
 * server and the M1_TomcatPort port. Each test starts with that server and port set and ends with
 * every listed name cleared, so no value carries over into the next test.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.platform.restServices.DiscoveryServices.dataSourceName;

class DiscoveryServicesTest
{
	/**
	 * Every property a test may set; clear() removes only these, so a new property used by a test
	 * must be added here too.
	 */
	private static final String[] VARIABLES = { "PodDefinitionName", "SWYM_URL", "EV6MT_URL", "ENOVIA_URL",
			"DASHBOARD_URL", "MYAPPS_URL", "SRV_ENOVIA", "M1_TomcatPort" };

	@BeforeEach
	void server()
	{
		System.setProperty("SRV_ENOVIA", "srv.example");
		System.setProperty("M1_TomcatPort", "8070");
	}

	@AfterEach
	void clear()
	{
		for (String name : VARIABLES)
		{
			System.clearProperty(name);
		}
	}

	private static String url(dataSourceName name) throws Exception
	{
		// Passes no context and fixes the host and protocol, so each test varies only the
		// properties.
		return DiscoveryServices.retrieveURL(null, "pod.example", "https", name);
	}

	@Test
	void podBuildsSwymAndCollabFromProtocolHostAndPath() throws Exception
	{
		System.setProperty("PodDefinitionName", "pod1");
		System.setProperty("SWYM_URL", "/swym");
		System.setProperty("EV6MT_URL", "/collab");

		assertEquals("https://pod.example/swym", url(dataSourceName.SWYM));
		assertEquals("https://pod.example/collab", url(dataSourceName.COLLAB));
	}

	@Test
	void withoutPodEachUrlIsReadWhole() throws Exception
	{
		System.setProperty("SWYM_URL", "https://swym.example");
		System.setProperty("ENOVIA_URL", "https://enovia.example");
		System.setProperty("DASHBOARD_URL", "https://dashboard.example");
		System.setProperty("MYAPPS_URL", "https://myapps.example");

		assertEquals("https://swym.example", url(dataSourceName.SWYM));
		assertEquals("https://enovia.example", url(dataSourceName.COLLAB));
		assertEquals("https://dashboard.example", url(dataSourceName.DASHBOARD));
		assertEquals("https://myapps.example", url(dataSourceName.MYAPPS));
	}

	@Test
	void unsetOrEmptyFallsBackToTheServerAndPort() throws Exception
	{
		System.setProperty("MYAPPS_URL", "");

		assertEquals("https://srv.example:8070", url(dataSourceName.DASHBOARD));
		assertEquals("https://srv.example:8070", url(dataSourceName.MYAPPS));
	}
}
