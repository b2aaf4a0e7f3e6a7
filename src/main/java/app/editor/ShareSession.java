package app.editor;

/**
 * The shared editing session of a workbook: the host it is shared with and its mode.
 */
public class ShareSession {

    private String host;

    private int mode;

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The workbook is shared while a host is set. */
    public boolean isShared() {
        return host != null;
    }

    /** Ends the sharing. */
    public void close() {
        host = null;
        mode = 0;
    }
}
