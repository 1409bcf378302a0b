package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

/**
 * Posts the caller's map as one "syncdata" JSON field to the fixed "pageparse" URL.
 */
public final class PageParseRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String URL = "url";

    private static String CLICK = "click";
    private static String GET = "get";

    // The following labels are the keys of a returned JSONObject.
    private static String COUNT = "count";
    private static String VIEW_COUNT = "view_count";
    private static String SCAN_COUNT = "scan_count";
    private static String CLICK_COUNT = "click_count";

    private static String TITLE = "title";
    private static String MSG = "msg";
    private static String OK = "ok";

    private static String IMGS_COUNT = "imgs_count";
    private static String IMGS = "imgs";
    private static String DESC = "desc";

    // The path to the pageparse request on the server.
    private static final String PAGEPARSE_PATH = "pageparse";

    // pageparse params
    private Map params;

    /**
     * The map is kept by reference; whatever it holds when toParams() runs is what gets sent.
     */
    public PageParseRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the pageparse params as name-value pairs.
     */
    @Override
    public final List toParams() {
        RequestBuilder builder = new RequestBuilder();
        // A null or empty map is skipped, so "syncdata" still goes out holding "{}".
        if (this.params != null && this.params.size() > 0) {
            builder.params.putAll(this.params);
        }
        return builder.toPairs();
    }

    /**
     * Gets the URL path to the pageparse request on the server.
     */
    @Override
    public final String getUrl() {
        // The configured host (RequestBuilder.BASE_URL); the stored key does not take part in this URL.
        return RequestBuilder.BASE_URL + PAGEPARSE_PATH;
    }
}
