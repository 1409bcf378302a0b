/*
 * Sends server requests as UTF-8 URL-encoded form POSTs and returns the response body as a string.
 * Each public call checks its inputs, builds a parameter map, asks RequestFactory for the matching
 * ApiRequest and passes it to execute. Every call returns "" rather than null when input is
 * rejected, the request is null, the status is not 200 or an exception occurs. Calls that need the
 * account first read the stored name and skip the network when it is empty. execute keeps its
 * client and POST in fields so that cancel can abort the latest request.
 */
package tw.com.telvitro.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import tw.com.telvitro.TelviTroApplication;
import tw.com.telvitro.request.ApiRequest;

public final class ApiClient {
	/**
	 * Both fields are replaced on every execute call and read by cancel.
	 */
	private HttpClient httpClient = null;
    private HttpPost httpPost = null;
    /**
     * Applied to the socket read, the connection setup and the connection-manager wait, so each
     * phase may take up to 30 seconds.
     */
    private static int TIMEOUT_MS = 30000;
	
	public ApiClient() {}
	
	private static String nullToEmpty(String value) {
		return value != null ? value : "";
	}
	
    //
    // fetch account info
    //
    public final String fetchAccountInfo() {
        // The stored name is sent as the identity parameter. With no name stored, nothing is
        // fetched.
        String identity = TelviTroApplication.getInstance().getStoredName();

        if (identity.length() <= 0) {
            return "";
        }

        Map params = new HashMap();
        params.put("identity", identity);

        ApiRequest request = RequestFactory.createRequest(RequestFactory.PROFILE, params);

        return nullToEmpty(execute(request));
    }

    //
    // fetch version
    //
    public final String fetchVersion(int verCode) {
        String identity = TelviTroApplication.getInstance().getStoredName();

        if (identity.length() <= 0) {
            return "";
        }

        Map params = new HashMap();
        params.put("identity", identity);
        params.put("version", verCode);

        ApiRequest request = RequestFactory.createRequest(RequestFactory.UPDATE, params);

        return nullToEmpty(execute(request));
    }
    
    //
    // fetch history
    //
    public final String fetchHistory(String lastSyncDate, int limit, String syncMode) {
        String identity = TelviTroApplication.getInstance().getStoredName();
        
        if (identity.length() <= 0) {
            return "";
        }
        
        Map params = new HashMap();
        params.put("identity", identity);
        // lastSyncDate is sent unchanged as "created", and limit goes into the map as an Integer.
        params.put("created", lastSyncDate);
        params.put("limit", limit);
        params.put("sc", syncMode);
        
        // History uses UPDATE, the same UpdateRequest as fetchVersion, told apart only by its
        // parameters.
        ApiRequest request = RequestFactory.createRequest(RequestFactory.UPDATE, params);
        
        return nullToEmpty(execute(request));
    }
    
    /**
     * The caller picks the single parameter name. No identity is added and neither value is
     * checked.
     */
    public final String queryRecord(String key, String value) {
    	Map params = new HashMap();
    	params.put(key, value);
    	
    	ApiRequest request = RequestFactory.createRequest(RequestFactory.PAGE_PARSE, params);
    	
    	return nullToEmpty(execute(request));
    }
    
    //
    // post preview request
    //
    public final String submitBarcode(String action, String type, String rawData) {    	
    	// All three values must be non-empty.
    	if (action == null || action.length() <= 0 || type == null || type.length() <= 0 || rawData == null || rawData.length() <= 0) {
    		return "";
    	}

		Map params = new HashMap();
		params.put("action", action);
		params.put("codetype", type);
		params.put("rawdata", rawData);
		
		ApiRequest request = RequestFactory.createRequest(RequestFactory.PREVIEW, params);
		
		return nullToEmpty(execute(request));
    }
    
    //
   // post login to quick mark server
   //
   public final String authenticate(String type, String email, String token, String id, String pwd) {
	   // Type "q" needs an id and a password, "f" and "g" need only an email, and any other type
	   // is refused with "".
	   if (type.equals("q")) {
		   if (id == null || id.length() <= 0 || pwd == null || pwd.length() <= 0) {
			   return "";
		   }
	   } else if (type.equals("f") || type.equals("g")) {
		   if (email == null || email.length() <= 0) {
			   return "";
		   }
	   } else {
		   return "";
	   }

	   // All five keys are always sent, with null values replaced by "".
	   Map params = new HashMap();
	   params.put("acctype", nullToEmpty(type));
	   params.put("email", nullToEmpty(email));
	   params.put("id", nullToEmpty(id));
	   params.put("pwd", nullToEmpty(pwd));
	   params.put("token", nullToEmpty(token));
		
	   ApiRequest request = RequestFactory.createRequest(RequestFactory.LOGIN, params);
		
	   return nullToEmpty(execute(request));      
   }
    
   //
   // post register request to quick mark server
   //
   public final String registerAccount(String type, String email, String token, String id, String pwd, String name) {
	   // The same type rules as authenticate apply. Name is the only extra key.
	   if (type.equals("q")) {
		   if (id == null || id.length() <= 0 || pwd == null || pwd.length() <= 0) {
			   return "";
		   }
	   } else if (type.equals("f") || type.equals("g")) {
		   if (email == null || email.length() <= 0) {
			   return "";
		   }
	   } else {
		   return "";
	   }
    	
	   Map params = new HashMap();
	   params.put("acctype", nullToEmpty(type));
	   params.put("email", nullToEmpty(email));
	   params.put("id", nullToEmpty(id));
	   params.put("pwd", nullToEmpty(pwd));
	   params.put("token", nullToEmpty(token));
	   params.put("name", nullToEmpty(name));
		
	   ApiRequest request = RequestFactory.createRequest(RequestFactory.REGISTER, params);
		
	   return nullToEmpty(execute(request));
   }
   
   //
   // update record
   //
   public final String submitUpdate(Map params) {
       String identity = TelviTroApplication.getInstance().getStoredName();

       if (identity.length() <= 0) {
           return "";
       }

       // Copying into a new map leaves the caller's map untouched. The stored identity overwrites
       // any "identity" key the caller passed.
       Map data = new HashMap();
       data.putAll(params);
       data.put("identity", identity);

       ApiRequest request = RequestFactory.createRequest(RequestFactory.MODIFY, data);
       
       return nullToEmpty(execute(request));
   }

   //
   // lookup UPC
   //
   public final String lookupUpc(String action, String upc) {  
       // Neither value is checked here, and null values go into the map as they are.
       Map params = new HashMap();
       params.put("action", action);
       params.put("upc", upc);

       ApiRequest request = RequestFactory.createRequest(RequestFactory.SEARCH, params);

       return nullToEmpty(execute(request));
   }

   //
   // execute
   //
   public final String execute(ApiRequest request) {
          	
	   // A null request, which RequestFactory returns for an unknown code, skips the network and
	   // falls through to "".
	   if (request != null) {
         // Create the HttpClient instance
         httpClient = new DefaultHttpClient();
         /* Get the params. */
         HttpParams httpParameters = httpClient.getParams();
         /* Set the default socket timeout (SO_TIMEOUT) */
         /* in milliseconds which is the timeout for waiting for data. */
         HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MS);
         /* Set the timeout in milliseconds until a connection is established. */
         HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MS);
         ConnManagerParams.setTimeout(httpParameters, TIMEOUT_MS);
           
         try {
        	 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(request.toParams(), "UTF-8");
            
        	 httpPost = new HttpPost(request.getUrl());
	            
	         // The Content-Type header is taken from the entity, so it names the form encoding.
	         httpPost.addHeader(entity.getContentType());
	         httpPost.addHeader("User-Agent", TelviTroApplication.getInstance().getUserAgent());
	         httpPost.setEntity(entity);                
	         HttpResponse response = httpClient.execute(httpPost);             
	         StringBuilder builder = new StringBuilder();
	         
	         // Only status 200 reads the body. Any other status aborts the POST and returns the
	         // still empty builder, that is "".
	         if (response.getStatusLine().getStatusCode() == 200) {
		         InputStreamReader isReader = new InputStreamReader(response.getEntity().getContent());
				 BufferedReader bReader = new BufferedReader(isReader);
		         String line = null;
		            
		         while ((line = bReader.readLine()) != null) {
		        	 // readLine drops line endings and each line gets "\n" back. So "a\r\nb"
		        	 // becomes "a\nb\n", and every non-empty body ends with a newline.
		        	 builder.append(line + "\n");
		         }
		        	
		         isReader.close();
	         } else {
	             httpPost.abort();
	         } 

	         return builder.toString();
         } catch (Exception e) {
         }
	   }
       
       return "";
   }
   
   //
   // cancel
   //
   public final void cancel() {
	   // Nothing is aborted before the first execute call has created both objects. After that, it
	   // aborts the most recent POST.
	   if (httpClient != null && httpPost != null) {
		   httpPost.abort();
	   }
   }
}
