package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

/**
 * Posts the caller's map as one "syncdata" JSON field to the fixed "search" URL.
 */
public final class SearchRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String ACTION = "action";
    private static String GET = "get";

    private static String VIEW = "view";
    private static String CLICK = "click";
    private static String PROVIDER = "provider";
    private static String UPC = "upc";
    private static String KEYWORD = "keyword";
    private static String COUNT = "count";
    private static String VIEW_COUNT = "view_count";
    private static String CLICK_COUNT = "click_count";
    private static String GET_COUNT = "get_count";
    private static String URL_COUNT = "url_count";
    private static String TITLE = "title";
    private static String OK = "ok";
    private static String URL = "url";
    private static String WEBNAME = "webname";
    private static String IMGS = "imgs";
    private static String DESC = "desc";

    // The path to the search request on the server.
    private static final String SEARCH_PATH = "search";

    // search params
    private Map params;

    /**
     * The map is kept by reference, so changes made to it before toParams() show up in the
     * request.
     */
    public SearchRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the search params as name-value pairs.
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
     * Gets the URL path to the search request on the server.
     */
    @Override
    public final String getUrl() {
        // The configured host (RequestBuilder.BASE_URL); the stored key does not take part in this URL.
        return RequestBuilder.BASE_URL + SEARCH_PATH;
    }
}
