/*
 * Resolves the base URL of one of four services from environment values of the given context,
 * choosing a host-based form on pod deployments and falling back to the server and Tomcat port
 * when nothing is found.
 */
package com.lanvebex.platform.restServices;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DiscoveryServices {
    public enum dataSourceName {
        SWYM, DASHBOARD, MYAPPS, COLLAB;
    }

    private static final XLogger _logger = XLoggerFactory.getXLogger(DiscoveryServices.class);

    public static String retrieveURL(Context context, String sHostName, String sProtocol, dataSourceName dataName) throws MatrixException {
        _logger.entry(sHostName, sProtocol, dataName);
        String strURL = null;
        String strProtocol = sProtocol + "://";
        // A deployment counts as a pod only when PodDefinitionName is set and non-empty; only SWYM
        // and COLLAB react to it.
        boolean isPodEnabled = Environment.getValue(context, "PodDefinitionName") != null && !Environment.getValue(context, "PodDefinitionName").isEmpty();

        switch (dataName) {

        case SWYM:
            if (isPodEnabled)
                strURL = strProtocol + sHostName + Environment.getValue(context, "SWYM_URL");
            else
                strURL = Environment.getValue(context, "SWYM_URL");
            break;

        case DASHBOARD:
            strURL = Environment.getValue(context, "DASHBOARD_URL");
            break;

        case MYAPPS:
            strURL = Environment.getValue(context, "MYAPPS_URL");
            break;

        case COLLAB:
            // COLLAB reads different variables per mode: EV6MT_URL on a pod, ENOVIA_URL otherwise.
            if (isPodEnabled)
                strURL = strProtocol + sHostName + Environment.getValue(context, "EV6MT_URL");
            else
                strURL = Environment.getValue(context, "ENOVIA_URL");
            break;

        }
        if (strURL == null || strURL.isEmpty())
            strURL = strProtocol + Environment.getValue(context, "SRV_ENOVIA") + ":" + Environment.getValue(context, "M1_TomcatPort");
        _logger.exit(strURL);
        return strURL;
    }
}
