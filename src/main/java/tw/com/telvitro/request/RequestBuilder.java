package tw.com.telvitro.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shared by every request class to wrap a flat map into the single POST field they all send.
 */
public final class RequestBuilder {

    private static String SYNCDATA = "syncdata";
    private static String MSG = "msg";
    private static String CODE = "code";

    // The URL to the server.
    public static String BASE_URL = System.getProperty("telvitro.api.base", "https://api.example/api/");

    // Request parameters, sent as one JSON object.
    public Map params = new HashMap();

    public RequestBuilder() {
    }

    /**
     * Returns the params as a single "syncdata" name-value pair holding their JSON form.
     */
    public final List toPairs() {
        List pairs = new ArrayList();
        // Every map entry becomes one field of a single JSON object; an empty map gives "{}".
        JSONObject json = new JSONObject(params);
        // The POST body carries only this one pair, never one pair per parameter.
        pairs.add(new BasicNameValuePair(SYNCDATA, json.toString()));
        return pairs;
    }
}
