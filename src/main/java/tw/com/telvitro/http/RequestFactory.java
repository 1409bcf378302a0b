/*
 * Turns a numeric request code and a parameter map into the matching ApiRequest subclass for
 * ApiClient to send. Codes 0 to 7 each pick one class, and the map is handed to that class's
 * constructor as it is. Any other code gives null, which ApiClient.execute answers with "" without
 * contacting the server. The history and version fetches both use UPDATE, so the one UpdateRequest
 * class serves two server calls.
 */
package tw.com.telvitro.http;

import java.util.Map;

import tw.com.telvitro.request.ApiRequest;
import tw.com.telvitro.request.ModifyRequest;
import tw.com.telvitro.request.PreviewRequest;
import tw.com.telvitro.request.RegisterRequest;
import tw.com.telvitro.request.ProfileRequest;
import tw.com.telvitro.request.UpdateRequest;
import tw.com.telvitro.request.SearchRequest;
import tw.com.telvitro.request.PageParseRequest;
import tw.com.telvitro.request.LoginRequest;

/**
 * Maps a numeric code to a request type. Codes 101 to 119 match no branch in createRequest.
 */
public final class RequestFactory {
    /**
     * ApiClient passes these public codes. Each value must stay distinct, because createRequest
     * compares them in sequence and the first match wins.
     */
    public static final int PAGE_PARSE = 0;
    public static final int LOGIN = 1;
    public static final int PREVIEW = 2;
    public static final int REGISTER = 3;
    public static final int PROFILE = 4;
    public static final int UPDATE = 5;
    public static final int MODIFY = 6;
    public static final int SEARCH = 7;
    private static int CODE_101 = 101;
    private static int CODE_102 = 102;
    private static int CODE_103 = 103;
    private static int CODE_104 = 104;
    private static int CODE_105 = 105;
    private static int CODE_106 = 106;
    private static int CODE_107 = 107;
    private static int CODE_108 = 108;
    private static int CODE_109 = 109;
    private static int CODE_110 = 110;
    private static int CODE_111 = 111;
    private static int CODE_112 = 112;
    private static int CODE_113 = 113;
    private static int CODE_114 = 114;
    private static int CODE_115 = 115;
    private static int CODE_116 = 116;
    private static int CODE_117 = 117;
    private static int CODE_118 = 118;
    private static int CODE_119 = 119;
    
    /**
     * A new request object is built on every call, and nothing is cached or shared between calls.
     */
    public static ApiRequest createRequest(int code, Map params) {
        ApiRequest request = null;
    
        if (code == PAGE_PARSE) {
            request = new PageParseRequest(params);
        } else if (code == LOGIN) {
            request = new LoginRequest(params);
        } else if (code == PREVIEW) {
            request = new PreviewRequest(params);
        } else if (code == REGISTER) {
            request = new RegisterRequest(params);
        } else if (code == PROFILE) {
            request = new ProfileRequest(params);
        } else if (code == UPDATE) {
            request = new UpdateRequest(params);
        } else if (code == MODIFY) {
            request = new ModifyRequest(params);
        } else if (code == SEARCH) {
            request = new SearchRequest(params);
        }
        
        return request;
    }
}
