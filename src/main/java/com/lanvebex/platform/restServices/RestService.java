package com.lanvebex.platform.restServices;

import com.lanvebex.platform.restServices.monitoring.Constants;
import com.calnera.client.fcs.Mime64;
import com.calnera.fcs.common.Resources;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Basic services to facilitate 3DSpace restServices Development writing the base Class.
 * This class is used as a convenience and away to provide common additional services.
 * All the services are accessed as protected methods.
 */

public abstract class RestService {

  /** separator for security context  */
  private static final String SECURITY_CONTEXT_SEPARATOR = "@SC@";
  /**
   * Used both as query parameter and as header name; the query parameter wins when both are
   * present.
   */
  private static final String SC_ARG = "SecurityContext"; 
  
  private static final XLogger _logger = XLoggerFactory.getXLogger(RestService.class);
  
  /**
   * connect function for the request.
   * Opens session and get context as needed.
   * To be called at the start of a servlet service.
   * Parameters are simply the parameters to the service.
   * Returns the context handle.
   * 
   * @throws IOException 
   */
  protected Context authenticate(HttpServletRequest request) throws IOException {
    // local variables
    String strRole        = "";
    Context context      = null;


    // check for standard session and security context presence
    if (Framework.isLoggedIn(request)) {
      // An existing session context is reused. Passing false keeps getSession from creating a new
      // session.
      context = Framework.getContext(request.getSession(false));
    }
    // With no session context, credentials are taken from the authorization header.
    if(context == null) {
      // get supported language and authentication
      Locale locale = Locale.forLanguageTag("en-US");
      String contentLang = request.getHeader("Accept-Language");
      // Only the first Accept-Language entry is used. For example, fr-FR,en;q=0.8 gives fr-FR.
      if (contentLang != null && !"".equals(contentLang)) {
        // parses out the accept language from the request header to get
        // the supported best match			
        locale = Locale.forLanguageTag(contentLang.split(",")[0]);
      }
      String authorization = request.getHeader("authorization");
      // check for HTTP Basic authentication
      if (authorization != null && authorization.length() > "Basic ".length()) {
        // The first six characters are dropped as the scheme; the rest is decoded from Base64 as
        // user:password, split at the first colon so the password may hold colons.
        String authEnc = authorization.substring("Basic ".length());
        String[] basicAuthentication = new String(Mime64.decode(authEnc)).split(":", 2);
        // %3A is turned back into ':' after the split, so a user name can carry a colon in encoded
        // form. A user part such as name@SC@ctx::Role connects with the role ctx::Role.
        String strPerson = basicAuthentication[0].replaceAll("%3A", ":");

        // check for user/role
        String[] personRole = strPerson.split(SECURITY_CONTEXT_SEPARATOR);

        // if passed the person 
        String strUser = personRole[0];

        // if passed a role with session
        if (personRole.length > 1) {
          strRole = personRole[1];
        }

        // get password
        String strPassword = "";
        // A decoded value without ':' gives an empty password.
        if (basicAuthentication.length > 1) {
          strPassword = basicAuthentication[1];
        }

        // Any connection failure leaves context null. The client then gets the same UNAUTHORIZED
        // response as with no credentials.
        try {
          // connect
          context = new Context("");
          context.setUser(strUser);
          context.setPassword(strPassword);
          context.setLocale(locale);
          context.setRole(strRole);
          context.connect();
        } catch (MatrixException ex) {
          // any issues will be UNAUTHORIZED, message is same as in case there is no authentication
          context = null;
        }
      }
    }
    // if we got no context here, bail
    if (context == null) {
      // throwException always throws, so context is non-null below.
      throwException(Response.Status.UNAUTHORIZED, "INF101", "unknown or expired 3DSpace session", request);
    }

    // check for additional security context from query string
    String secContext = request.getParameter(SC_ARG);
    
    // and finally from header.
    if (Resources.isNull(secContext)) {
      secContext = request.getHeader(SC_ARG);
    }
    // The ctx:: prefix is added when missing, e.g. Role.Org.Space becomes ctx::Role.Org.Space. The
    // role is reset only when it is empty or differs.
    if (!Resources.isNull(secContext)) {
      // check for the prefix, if not present add it
      secContext = secContext.startsWith("ctx::") ? secContext : "ctx::" + secContext;
      // get the current role
      String role = context.getRole();
      // if current role is empty or differs from the passed context, switch
      if (Resources.isNull(role) || !secContext.equals(role)) {
        try {
          // attempt to switch it
          context.resetRole(secContext);
        } catch (MatrixException e) {
          // A refused role switch becomes UNAUTHORIZED, carrying the platform's message.
          throwException(Response.Status.UNAUTHORIZED, "INF100", e.getMessage(), request);
        }
      }
    }
    // Tags later log lines on this thread with the session id, user and tenant.
    MDC.put("frameContextId",context.getSession().getSessionId());
    MDC.put("userName", context.getUser());
    MDC.put("tenant",context.getTenant());
    Constants.I3DXMONITORINGLOGGER.debug("UPDATE");
    return context;
  }

  /**
   * Utility method to check if User-Agent is accepting the requested Mime-Type
   *
   * @param mimeType
   *          Mime Type
   * @param r
   *          the request carrying the Accept headers
   * @return true or false
   */
  private static boolean isAccepted(String mimeType, HttpServletRequest r) {
    boolean result = false;
    // Only the first token of each Accept value is compared. application/json;q=0.9 matches, but
    // text/html, application/json does not.
    Enumeration<String> headers = r.getHeaders("Accept");
    if (headers != null && headers.hasMoreElements()) {
      while(headers.hasMoreElements() ) {
        String accept = headers.nextElement();
        String[] acceptTokens = accept.trim().split("[ ;]");
        String t = acceptTokens[0];
        if (t.equals(mimeType) || t.equals("*/*")) {
          result = true;
          break;
        }
      }
    } else {
      // No Accept header means any type is accepted.
      result = true;
    }
    return result;
  }

  /**
   * Throw a non specific Exception, as JSON when the client accepts it
   *
   * @param status : HTTP status
   * @param ecode : error code to be passed back
   * @param message : Error message to be returned
   */
  @SuppressWarnings("deprecation")
  private static void throwException(Response.Status status, String ecode, String message, HttpServletRequest request) {
    WebApplicationException toBeThrown;
    // A client that accepts JSON gets a JSON error body; other clients get the bare status.
    if (isAccepted(MediaType.APPLICATION_JSON, request)) {
      toBeThrown = new JsonWebApplicationException(status, ecode, message);
    } else {
      toBeThrown = new WebApplicationException(status);
    }
    _logger.error(message);
    _logger.throwing(toBeThrown);
    throw toBeThrown;
  }
}
