/*
 * Defines the shared logger and string keys for request monitoring. The *_KEY values name slf4j
 * MDC entries that the monitoring filter fills and clears around each request. The *_HEADER values
 * name HTTP headers the filter reads from the request, or writes to the response. The logger is
 * the one that emits the BEGIN and END records carrying that context.
 */
package com.lanvebex.platform.restServices.monitoring;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Constants {
    /**
     * Looked up by a fixed name rather than a class, so log configuration addresses it under that
     * name.
     */
    public static final XLogger I3DXMONITORINGLOGGER = XLoggerFactory
            .getXLogger("i3DXMonitoringServer");

    public static final String SERVER_KEY = "serverProcess";
    public static final String REQUESTID_KEY = "requestId";
    public static final String STARTTIME_KEY = "startTime";
    public static final String FRAMECONTEXTID_KEY = "frameContextId";
    public static final String SESSION_KEY = "sessionId";
    public static final String USER_KEY = "userName";
    public static final String ENDTIME_KEY = "endTime";
    public static final String URL_KEY = "url";
    public static final String HTTPMETHOD_KEY = "httpMethod";
    public static final String SERVICENAME_KEY = "serviceName";
    public static final String REQUESTSIZE_KEY = "requestSize";
    public static final String RESPONSESIZE_KEY = "responseSize";
    public static final String CLIENTSTEPNAME_KEY = "clientStepName";
    public static final String TENANT_KEY = "tenant";
    public static final String STATUSCODE_KEY = "statusCode";


    /**
     * When present, its value becomes the request id and is echoed back on the response.
     */
    public static final String REQUESTID_HEADER = "i3dx-requestid";
    public static final String CLIENTSTEPNAME_HEADER = "i3dx-clientStepName";


}
