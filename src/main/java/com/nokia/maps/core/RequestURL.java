package com.nokia.maps.core;

import com.nokia.maps.common.ApplicationContext;

/** This class represents a request to the server
 *
 */
public abstract class RequestURL {

    /** The host where this request takes place. */
    protected String server;

    /** Query in the request
     *
     */
    protected StringBuffer query;
    /** Path in the request
     *
     */
    protected StringBuffer path;

    public static final String FORWARD_SLASH = "/";
    public static final String AMPERSAND = "&";
    public static final String QUERY_START = "?";
    public static final String EQUAL = "=";
    public static final String COMMA = ",";
    protected static final String TOKEN_PARAMETER = "token";
    protected static final String APP_CODE_PARAMETER = "app_code";
    protected static final String APPID_PARAMETER = "app_id";
    public static final String SEMI_COLON = ";";
    public static final String SIZE = "size";
    protected static final String QUERY = "q";
    public static final String GEO_RGEO_SIZE = "total";

    /** Create a request URL with the server prefilled
     *
     * @param server The server prefix of the URL
     */
    public RequestURL(String server) {
        // Query order is fixed: token and app_id first, then xnlp. server is assigned last, so an
        // appendTokens override called from here sees server as null.
        query = new StringBuffer();
        path = new StringBuffer();
        this.appendTokens(ApplicationContext.getInstance());
        this.appendNLPParameter(query);
        this.server = server;

    }

    /**
     * Logs at level 1 and throws RuntimeException if either value fails the check, so no URL is
     * built without credentials.
     */
    protected static void checkValidAppIdAndToken(ApplicationContext appCtx) {
        String appID = appCtx.getAppID();
        boolean validCredentials = ApplicationContext.Session.isValidUrlParam(appCtx.getToken(), 4, 64) && ApplicationContext.Session.isValidUrlParam(appID, 4, 64);

        if (!validCredentials) {
            Log.log(1, "A valid appId and token must be specified.");
            throw new RuntimeException("A valid appId and token must be specified.");
        }
    }

    /** Append a map language preference to the query.
     *
     * @param mapLanguage The ISO language code used in the query. Use null to omit.
     */
    public final void appendMapLanguage(String mapLanguage) {
        if (mapLanguage != null) {
            // The MARC code is used when one exists. Otherwise the given code is sent unencoded.
            String marc = LanguageCode.isoToMARC(mapLanguage);
            if (marc != null) {
                query.append("&lg=").append(marc);
            } else {
                query.append("&lg=").append(mapLanguage);
            }
        }
    }

    protected void appendTokens(final ApplicationContext appCtx) {
        checkValidAppIdAndToken(appCtx);
        appendUnencodedQuery(TOKEN_PARAMETER, appCtx.getToken());
        appendUnencodedQuery(APPID_PARAMETER, appCtx.getAppID());
    }

    /**
     * Sends the token value under the app_code name. Calling this after the constructor adds a
     * second app_id.
     */
    protected final void appendAppCode(final ApplicationContext appCtx) {
        checkValidAppIdAndToken(appCtx);
        appendUnencodedQuery(APP_CODE_PARAMETER, appCtx.getToken());
        appendUnencodedQuery(APPID_PARAMETER, appCtx.getAppID());
    }

    /** Generate the URL from the server, the path and the query
     *
     * @return The full URL
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(server);
        buf.append(path.toString());

        if (query.length() > 0) {
            buf.append(QUERY_START);
            buf.append(query.toString());
        }
        return buf.toString();
    }

    /** Add a path segment to this URL.
     *
     * @param p The path segment to be added to the URL.
     */
    public final void appendPath(String p) {
        path.append(FORWARD_SLASH);
        path.append(p);
    }

    public final void appendPath(int p) {
        path.append(FORWARD_SLASH);
        path.append(p);
    }

    /** Add a unencoded query parameter for this URL
     *
     * @param paramName The name of the parameter
     * @param paramValue The value of the parameter
     */
    protected final void appendUnencodedQuery(String paramName, String paramValue) {
        // '&' is added only between parameters, never before the first.
        if (this.query.length() > 0) {
            this.query.append(AMPERSAND);
        }
        this.query.append(paramName);
        this.query.append(EQUAL);
        // The value is added as given. Callers must pass text that is already valid in a URL.
        this.query.append(paramValue);
    }

    /**
     * Appends the xnlp parameter with the session id and the client version.
     */
    protected final void appendNLPParameter(StringBuffer nlpQuery) {
        // Produces e.g. "xnlp=SID_<session id>,CL_<version string>".
        if (nlpQuery.length() > 0) {
            nlpQuery.append(AMPERSAND);
        }
        nlpQuery.append("xnlp");
        nlpQuery.append(EQUAL);
        nlpQuery.append("SID_");
        nlpQuery.append(ApplicationContext.getInstance().getSessionId());
        nlpQuery.append(COMMA);
        nlpQuery.append("CL_");
        nlpQuery.append(ApplicationContext.getVersionString());
    }

    /** add a URL-encoded query parameter to this URL
     *
     * @param paramName The name of the parameter
     * @param paramValue The value of the parameter
     */
    public void appendQuery(String paramName, String paramValue) {
        if (this.query.length() > 0) {
            this.query.append(AMPERSAND);
        }
        paramValue = ApplicationContext.Session.URLEncode(paramValue);
        this.query.append(paramName);
        this.query.append(EQUAL);
        this.query.append(paramValue);
    }

    /**
     * this method adds a non-null, non-empty string value to a query parameter for this URL.
     * Otherwise, no query parameter is appended.
     *
     * @param paramName query parameter name
     * @param paramValue string value to be appended in query
     */
    protected void appendNonNullToQuery(String paramName, String paramValue) {
        if (paramValue != null && 0 < paramValue.length()) {
            appendQuery(paramName, paramValue);
        }
    }

    protected void appendQuery(String paramName, double paramValue) {
        // Uses Double.toString, so 52.5 becomes "52.5" and 1e7 becomes "1.0E7".
        appendQuery(paramName, Double.toString(paramValue));
    }

    public String getQuery() {
        return query.toString();
    }

}
