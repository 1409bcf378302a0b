package tw.com.telvitro.request;

import java.util.List;

/**
 * ApiRequest builds the request sent to the API server.
 */
public interface ApiRequest {
  /**
   * Places the request parameters into a name-value pair list for
   * POST method.
   */
  public List toParams();

  /**
   * Returns the URL of the request.
   */
  public String getUrl();
}
