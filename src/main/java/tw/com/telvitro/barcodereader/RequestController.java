package tw.com.telvitro.barcodereader;

import android.app.Activity;

import tw.com.telvitro.ui.ResultPresenter;

/**
 * Holds the parameters for a {@link ResultPresenter} and drives it.
 */
public final class RequestController {
    private Activity activity;
    private ResultPresenter connection;
    private String connectionUrl;
    private String connectionUser;
    private String connectionPassword;

    /**
     * Creates a new RequestController.
     * 
     * @param activity the current activity
     */
    public RequestController(final Activity activity) {
        this.activity = activity;
        // One ResultPresenter per controller, created here and reused by every start.
        connection = new ResultPresenter(this.activity);
    }

    /**
     * Set the parameters passed on by {@link #start()}.
     * 
     * @param user first parameter
     * @param password second parameter
     * @param url last parameter
     */
    public void setConnectionParams(String user, String password, String url) {
        this.connectionUser = user;
        this.connectionPassword = password;
        this.connectionUrl = url;
    }

    /**
     * Passes the stored parameters on and shows the result.
     * 
     * @return the result of {@link ResultPresenter#showResult()}
     */
    public boolean start() {
        // Call setConnectionParams first, or nulls are passed. The url goes last, and both flags
        // are always false.
        connection.setDisplayParams(connectionUser, connectionPassword, false,
                false, connectionUrl);
        return connection.showResult();
    }

    /**
     * @return the result of {@link ResultPresenter#goBack()}
     */
    public boolean handleBack() {
        return connection.goBack();
    }

    /**
     * Releases the wrapped view.
     */
    public void stop() {
        // The wrapped view is not recreated, so start after stop reuses the released view.
        connection.release();
    }

}
