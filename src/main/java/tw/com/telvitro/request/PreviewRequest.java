package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

/**
 * Posts the caller's map as one "syncdata" JSON field to the fixed "preview" URL.
 */
public final class PreviewRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String ACTION = "action";
    private static String GET = "get";

    private static String VIEW = "view";
    private static String CLICK = "click";
    private static String CODETYPE = "codetype";
    private static String WEB = "web";
    private static String PRODUCTS = "products";
    private static String LOCATION = "location";
    private static String EVENT = "event";
    private static String RAWDATA = "rawdata";
    private static String COUNT = "count";
    private static String VIEW_COUNT = "view_count";
    private static String CLICK_COUNT = "click_count";
    private static String MSG = "msg";
    private static String OK = "ok";

    // The path to the preview request on the server.
    private static final String PREVIEW_PATH = "preview";

    // preview params
    private Map params;

    /**
     * The map is kept by reference; entries added before toParams() is called are sent.
     */
    public PreviewRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the preview params as name-value pairs.
     */
    @Override
    public final List toParams() {
        RequestBuilder builder = new RequestBuilder();
        // A null or empty map is skipped, so the request still sends "syncdata" holding "{}".
        if (this.params != null && this.params.size() > 0) {
            builder.params.putAll(this.params);
        }
        return builder.toPairs();
    }

    /**
     * Gets the URL path to the preview request on the server.
     */
    @Override
    public final String getUrl() {
        // The configured host (RequestBuilder.BASE_URL), unlike ModifyRequest and UpdateRequest, which build on the stored key.
        return RequestBuilder.BASE_URL + PREVIEW_PATH;
    }
}
