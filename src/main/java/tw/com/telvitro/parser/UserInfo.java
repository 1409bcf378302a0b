package tw.com.telvitro.parser;

import org.json.JSONObject;

/**
 * Represents the user info data.
 */
public final class UserInfo {
  private final String userId;
  private final String userName;
  private final String userEmail;
  
  private static final String ID = "id";
  private static final String NAME = "name";
  private static final String EMAIL = "email";
  
  /**
   * Fields are never null: fromJson fills in "" for any missing field.
   */
  private UserInfo (String userId, String userName, String userEmail) {
    this.userId = userId;
    this.userName = userName;
    this.userEmail = userEmail;
  }
  
  /**
   * Creates a UserInfo object from json data.
   * 
   * @param data - a string contains json data
   * @return a UserInfo object that from json data or null;
   */
  public static UserInfo fromJson(String data) {
    // data must not be null, because length() is called outside the try. An empty string gives
    // null.
    if (data.length() > 0) {
      try {
        JSONObject object = new JSONObject(data);
        
        // A missing field becomes "", so only unparsable JSON makes this method return null.
        String userId = object.has(ID) ? object.getString(ID).toString() : "";
        String userName = object.has(NAME) ? object.getString(NAME).toString() : "";
        String userEmail = object.has(EMAIL) ? object.getString(EMAIL).toString() : "";
      
        return new UserInfo (userId, userName, userEmail);
      } catch (Exception e) { return null; }
    }
    return null;
  }
  
  public final String getUserId() { return userId; }
  public final String getUserName() { return userName; }
  public final String getUserEmail() { return userEmail; }
}
