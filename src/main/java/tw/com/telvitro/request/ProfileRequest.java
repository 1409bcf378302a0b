package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

/**
 * ProfileRequest request Profile.
 */
public final class ProfileRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String IDENTITY = "identity";
    private static String SET = "set";

    // The following labels are the keys of a returned JSONObject.
    private static String CREATE = "create";
    private static String SCAN = "scan";
    private static String SETTING = "setting";
    private static String MSG = "msg";

    private static String SERVICES = "services";
    private static String TOTAL = "total";
    private static String TYPES = "types";

    private static String BARCODE_MAX_COUNT = "barcode_max_count";

    // The path to the profile request on the server.
    private static final String PROFILE_PATH = "profile";

    // profile params
    private Map params;

    /**
     * The map is kept by reference; whatever it holds when toParams() runs is what gets sent.
     */
    public ProfileRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the profile params as name-value pairs.
     */
    @Override
    public final List toParams() {
        RequestBuilder builder = new RequestBuilder();
        if (this.params != null && this.params.size() > 0) {
            // A null or empty map is skipped, so "syncdata" still goes out holding "{}".
            builder.params.putAll(this.params);
        }
        return builder.toPairs();
    }

    /**
     * Gets the URL path to the profile request on the server.
     */
    @Override
    public final String getUrl() {
        // The configured host (RequestBuilder.BASE_URL), unlike the stored-key URLs of ModifyRequest and UpdateRequest.
        return RequestBuilder.BASE_URL + PROFILE_PATH;
    }
}
