package tw.com.telvitro.request;

import java.util.List;
import java.util.Map;

import tw.com.telvitro.TelviTroApplication;

/**
 * Posts the caller's map as one "syncdata" JSON field to the "update" path under the stored key.
 * The constants only name keys; this class does not fill in any values itself.
 */
public final class UpdateRequest implements ApiRequest {
    // The following labels are the keys of a request parameter.
    private static String SYNCMARK = "syncmark";
    private static String RAWDATA = "rawdata";
    private static String CODE_ID = "codeid";
    private static String CODE_SERVICE = "codeservice";
    private static String SHOW_DATA = "showdata";
    private static String NONE = "None";

    // The path to the update request on the server.
    private static final String UPDATE_PATH = "update";

    private static String IDENTITY = "identity";
    private static String CREATED = "created";
    private static String LIMIT = "limit";
  
  private static String  SC = "sc";
  private static String VERSION = "version";
  private static String VERSION_KEY = "version";
  private static String CREATE_COUNT = "create_count";
  private static String  SCAN_COUNT = "scan_count";
  private static String LAST_VERSION = "last_version";
  private static String TOTAL_COUNT = "total_count";
  private static String UPDATE = "update";
  private static String SCAN_CREATE = "scan_create";
  private static String ADD = "add";
  private static String EDIT = "edit";
  private static String GET = "get";
  private static String DEL = "del";
  private static String COMMENT = "comment";
  private static String CREATE_OR_SCAN = "createorscan";
  private static String STAR = "star";
  private static String TAGS = "tags";
  private static String GEO = "geo";
  private static String GEO_ADDR = "geoaddr";
  private static String CODE_TYPE = "codetype";
  private static String SYNC_VERSION = "syncversion";
  private static String PRIVATE = "private";
  private static String CREATED_KEY = "created";
    // params
    private Map params;

    /**
     * The map is kept by reference, not copied, so later changes by the caller are sent when
     * toParams() runs.
     */
    public UpdateRequest(Map params) {
        this.params = params;
    }

    /**
     * Returns the update params as name-value pairs.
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
     * Gets the URL path to the update request on the server.
     */
    @Override
    public final String getUrl() {
        // Built on every call from the stored API server, e.g. server "k1" gives "k1/update". It
        // changes whenever that server changes.
        return TelviTroApplication.getInstance().getStoredApiServer() + "/" + UPDATE_PATH;
    }
}
