package tw.com.telvitro.ui;

/**
 * Interface definition for a callback to be invoked when a {@link Panel} has been opened or closed.
 */
public interface PanelListener {
    /**
     * Invoked when the panel becomes fully closed.
     */
    void onPanelClosed();

    /**
     * Invoked when the panel becomes fully opened.
     */
    void onPanelOpened();
}
