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
 * Maps a numeric code to a request type. The fields are non-final, so comparisons use their
 * current values. Codes 101 to 119 match no branch in createRequest.
 */
public final class RequestFactory {
    private static int CODE_0 = 0;
    private static int CODE_1 = 1;
    private static int CODE_2 = 2;
    private static int CODE_3 = 3;
    private static int CODE_4 = 4;
    private static int CODE_5 = 5;
    private static int CODE_6 = 6;
    private static int CODE_7 = 7;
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
     * 0 PageParse, 1 Login, 2 Preview, 3 Register, 4 Profile, 5 Update, 6 Modify, 7 Search. Any
     * other code returns null, which execute turns into "".
     */
    public static ApiRequest createRequest(int code, Map params) {
        ApiRequest request = null;
    
        if (code == CODE_0) {
            request = new PageParseRequest(params);
        } else if (code == CODE_1) {
            request = new LoginRequest(params);
        } else if (code == CODE_2) {
            request = new PreviewRequest(params);
        } else if (code == CODE_3) {
            request = new RegisterRequest(params);
        } else if (code == CODE_4) {
            request = new ProfileRequest(params);
        } else if (code == CODE_5) {
            request = new UpdateRequest(params);
        } else if (code == CODE_6) {
            request = new ModifyRequest(params);
        } else if (code == CODE_7) {
            request = new SearchRequest(params);
        }
        
        return request;
    }
}
