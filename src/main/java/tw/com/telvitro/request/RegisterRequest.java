package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

/**
 * Posts the caller's map as one "syncdata" JSON field to the fixed "register" URL.
 */
public final class RegisterRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String ACCTYPE = "acctype";
    private static String EMAIL = "email";
    private static String TOKEN = "token";
    private static String ID = "id";
    private static String PWD = "pwd";
    private static String NAME = "name";
    private static String NAME_KEY = "name";
    private static String APISERVER = "apiserver";
    private static String SETTING = "setting";
    private static String BARCODE_MAX_COUNT = "barcode_max_count";
    private static String IDENTITY = "identity";

    // The path to the register request on the server.
    private static final String REGISTER_PATH = "register";

    // register params
    private Map params;

    /**
     * The map is kept by reference; whatever it holds when toParams() runs is what gets sent.
     */
    public RegisterRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the register params as name-value pairs.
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
     * Gets the URL path to the register request on the server.
     */
    @Override
    public final String getUrl() {
        // The configured host (RequestBuilder.BASE_URL); it does not depend on the stored key.
        return RequestBuilder.BASE_URL + REGISTER_PATH;
    }
}
