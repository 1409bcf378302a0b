package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

import tw.com.telvitro.TelviTroApplication;

/**
 * Sends the caller's map as one "syncdata" JSON field to the "modify" path under the stored key,
 * not the fixed base URL.
 */
public final class ModifyRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String IDENTITY = "identity";
    private static String ADD = "add";
    private static String EDIT = "edit";
    private static String DEL = "del";
    private static String GET = "get";
    private static String REMOTE_ADDR = "remote_addr";
    private static String CREATE_COUNT = "create_count";
    private static String SCAN_COUNT = "scan_count";
    private static String ADD_KEYS = "addkeys";

    // The following labels are the keys of a returned JSONObject.
    private static String EDIT_KEY = EDIT;
    private static String ADD_KEY = ADD;
    private static String DEL_KEY = DEL;
    private static String LAST_VERSION = "last_version";

    // The path to the modify request on the server.
    private static final String MODIFY_PATH = "modify";

    // modify params
    private Map params;

    public ModifyRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the modify params as name-value pairs.
     */
    @Override
    public final List toParams() {
         RequestBuilder builder = new RequestBuilder();
         // A null or empty map is skipped, so the request still carries "syncdata" holding "{}".
         if (this.params != null && this.params.size() > 0) {
             builder.params.putAll(this.params);
         }
         return builder.toPairs();
    }

    /**
     * Gets the URL path to the modify request on the server.
     */
    @Override
    public final String getUrl() {
        // Built on every call, so it follows the stored API server at send time, e.g. server "k1"
        // gives "k1/modify".
        return TelviTroApplication.getInstance().getStoredApiServer() + "/" + MODIFY_PATH;
    }
}
