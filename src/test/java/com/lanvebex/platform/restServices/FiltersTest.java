/*
 * Runs two servlet filters directly on Mockito requests, with lambdas as the filter chain that
 * record what reaches them. MonitoringFilter is checked to put request details into the SLF4J MDC
 * while the chain runs, and to leave the MDC empty afterwards, whether the chain returns or
 * throws. JsonTypeConvertFilter is checked to replace only a bare application/json content type on
 * the request it passes on.
 */
package com.lanvebex.platform.restServices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

import com.lanvebex.platform.restServices.monitoring.Constants;
import com.lanvebex.platform.restServices.monitoring.MonitoringFilter;

class FiltersTest
{
	@Test
	void monitoringFilterTagsTheMdcForTheChainAndClearsItAfter() throws Exception
	{
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRequestURI()).thenReturn("/resources/items/7");
		when(request.getQueryString()).thenReturn("a=1");
		when(request.getMethod()).thenReturn("GET");
		when(request.getHeader(Constants.REQUESTID_HEADER)).thenReturn("rid-1");
		when(request.getHeader(Constants.CLIENTSTEPNAME_HEADER)).thenReturn("step-1");
		when(request.getContentLength()).thenReturn(12);
		HttpServletResponse response = mock(HttpServletResponse.class);
		Map<String, String> seen = new HashMap<>();

		// The chain copies the MDC while it runs, because the MDC is expected to be empty again
		// once doFilter returns.
		new MonitoringFilter().doFilter(request, response, (req, res) -> seen.putAll(MDC.getCopyOfContextMap()));

		// The URL key joins the URI and the query string with a question mark: /resources/items/7
		// and a=1 give /resources/items/7?a=1.
		assertEquals("/resources/items/7?a=1", seen.get(Constants.URL_KEY));
		assertEquals("GET", seen.get(Constants.HTTPMETHOD_KEY));
		assertEquals("rid-1", seen.get(Constants.REQUESTID_KEY));
		assertEquals("step-1", seen.get(Constants.CLIENTSTEPNAME_KEY));
		// The content length 12 is stored as the string "12".
		assertEquals("12", seen.get(Constants.REQUESTSIZE_KEY));
		assertTrue(MDC.getCopyOfContextMap().isEmpty());

		// A throwing chain checks the failure path: the ServletException must still reach the
		// caller, and the MDC must still be cleared.
		FilterChain failing = (req, res) -> {
			throw new ServletException("failed");
		};
		assertThrows(ServletException.class, () -> new MonitoringFilter().doFilter(request, response, failing));
		assertTrue(MDC.getCopyOfContextMap().isEmpty());
	}

	@Test
	void requestWrapperMapsOnlyAnExactJsonContentType() throws Exception
	{
		// An exact application/json becomes MediaProviderJSON.TYPE, while a value with a charset
		// parameter passes through unchanged.
		assertEquals(MediaProviderJSON.TYPE, filteredContentType("application/json"));
		assertEquals("application/json;charset=UTF-8", filteredContentType("application/json;charset=UTF-8"));
	}

	private static String filteredContentType(String contentType) throws Exception
	{
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getContentType()).thenReturn(contentType);
		// A one-element array lets the lambda hand back the request the filter passed on, since a
		// lambda cannot assign a local variable.
		ServletRequest[] passed = new ServletRequest[1];
		new JsonTypeConvertFilter().doFilter(request, mock(HttpServletResponse.class), (req, res) -> passed[0] = req);
		return passed[0].getContentType();
	}
}
