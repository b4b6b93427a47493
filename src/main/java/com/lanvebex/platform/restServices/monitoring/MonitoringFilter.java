package com.lanvebex.platform.restServices.monitoring;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@WebFilter(urlPatterns = "/resources/*")
public class MonitoringFilter implements Filter {
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(MonitoringFilter.class);

    @Override
    public void destroy() {
        // nothing
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // first, cleanup previous values
        MDC.remove(Constants.FRAMECONTEXTID_KEY);
        MDC.remove(Constants.ENDTIME_KEY);
        MDC.remove(Constants.SERVICENAME_KEY);
        MDC.remove(Constants.REQUESTSIZE_KEY);
        MDC.remove(Constants.RESPONSESIZE_KEY);
        MDC.remove(Constants.URL_KEY);
        MDC.remove(Constants.HTTPMETHOD_KEY);
        MDC.remove(Constants.SESSION_KEY);
        MDC.remove(Constants.USER_KEY);
        MDC.remove(Constants.TENANT_KEY);
        MDC.remove(Constants.REQUESTID_KEY);
        MDC.remove(Constants.CLIENTSTEPNAME_KEY);
        MDC.remove(Constants.STATUSCODE_KEY);


        // Non-HTTP requests skip URL, session and id fields but still get server, start time and
        // size, and are logged.
        if (request instanceof HttpServletRequest) {
            final HttpServletRequest httpRequest = (HttpServletRequest) request;
            // The query is appended only when non-empty: URI /resources/a with query x=1 gives
            // "/resources/a?x=1", while an empty query adds no trailing '?'.
            StringBuffer completeUrl = new StringBuffer(httpRequest.getRequestURI());

            String queryString = httpRequest.getQueryString();
            if (queryString != null && !queryString.isEmpty()) {
                completeUrl.append('?');
                completeUrl.append(httpRequest.getQueryString());
            }
            MDC.put(Constants.URL_KEY, completeUrl.toString());

            MDC.put(Constants.HTTPMETHOD_KEY, httpRequest.getMethod());

            // Passing false avoids creating a session. A missing session is logged as an error but
            // does not stop the request.
            HttpSession session = httpRequest.getSession(false);
            if (session != null) {
                MDC.put(Constants.SESSION_KEY, session.getId());
            } else {
                LOGGER.error("Request has no http session");
            }

            // reuse the client request id if given, otherwise generate one
            String requestId = httpRequest.getHeader(Constants.REQUESTID_HEADER);
            // Only an absent header triggers a fresh UUID; an empty header value is kept as the
            // id.
            if (requestId == null) {
                requestId = UUID.randomUUID().toString();
            }
            MDC.put(Constants.REQUESTID_KEY, requestId);
            if (response instanceof HttpServletResponse) {
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                // Set before the chain runs, while the response is not yet committed, so the
                // caller can correlate its request with server logs.
                httpResponse.setHeader(Constants.REQUESTID_HEADER, requestId);
            } else {
                LOGGER.error("Response has type {}, which is not HttpServletResponse", response
                        .getClass().getName());
            }

            String clientStepName = httpRequest.getHeader(Constants.CLIENTSTEPNAME_HEADER);
            if (clientStepName != null) {
                MDC.put(Constants.CLIENTSTEPNAME_KEY, clientStepName);
            }
        } else {
            LOGGER.error("Request has type {}, which is not HttpServletRequest", request.getClass()
                    .getName());
        }

        // The runtime MXBean name identifies the serving JVM process, so records from several
        // servers can be told apart.
        MDC.put(Constants.SERVER_KEY, ManagementFactory.getRuntimeMXBean()
                .getName());
        // Epoch milliseconds as a string; request duration is endTime minus startTime from the END
        // record.
        MDC.put(Constants.STARTTIME_KEY, Long.toString(System.currentTimeMillis()));

        int contentLength = request.getContentLength();
        // -1 means the length is unknown
        if (contentLength >= 0) {
            MDC.put(Constants.REQUESTSIZE_KEY, Integer.toString(contentLength));
        }
        Constants.I3DXMONITORINGLOGGER.debug("BEGIN");

        // now really execute the call
        try {
            chain.doFilter(request, response);
        } finally {


            // try to update response size if known at this time
            if (response instanceof HttpServletResponse) {
                HttpServletResponse httpResponse = (HttpServletResponse) response;
                // Present only if downstream code set the header explicitly by now. Otherwise
                // responseSize stays absent.
                String responseContentLength = httpResponse.getHeader("Content-Length");
                if (responseContentLength != null) {
                    MDC.put(Constants.RESPONSESIZE_KEY, responseContentLength);
                }
                // Read after the chain, so it reflects the status set downstream, even when the
                // chain threw.
                MDC.put(Constants.STATUSCODE_KEY, Integer.toString(httpResponse.getStatus()));

            }
            // then update end time
            MDC.put(Constants.ENDTIME_KEY, Long.toString(System.currentTimeMillis()));

            // log END context
            Constants.I3DXMONITORINGLOGGER.debug("END");
            // then cleanup MDC

            MDC.remove(Constants.SERVER_KEY);
            MDC.remove(Constants.REQUESTID_KEY);
            MDC.remove(Constants.STARTTIME_KEY);
            // Frame context, service name, user and tenant are never set here, but removing them
            // ensures any value put under them during the chain does not outlive the request.
            MDC.remove(Constants.FRAMECONTEXTID_KEY);
            MDC.remove(Constants.SESSION_KEY);
            MDC.remove(Constants.USER_KEY);
            MDC.remove(Constants.ENDTIME_KEY);
            MDC.remove(Constants.URL_KEY);
            MDC.remove(Constants.HTTPMETHOD_KEY);
            MDC.remove(Constants.SERVICENAME_KEY);
            MDC.remove(Constants.REQUESTSIZE_KEY);
            MDC.remove(Constants.RESPONSESIZE_KEY);
            MDC.remove(Constants.CLIENTSTEPNAME_KEY);
            MDC.remove(Constants.TENANT_KEY);
            MDC.remove(Constants.STATUSCODE_KEY);

        }
    }

    /**
     * Like destroy, keeps no state, so the filter needs no configuration.
     */
    @Override
    public void init(FilterConfig config) throws ServletException {
        // nothing
    }
}
