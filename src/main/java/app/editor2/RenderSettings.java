package app.editor2;

/**
 * How a sheet view paints its drawn objects: the paint mode (0 normal, other values print or
 * preview modes) that app.awt.AwtContext is switched to while the view paints.
 */
public class RenderSettings {

    private int mode;

    public RenderSettings() {
    }

    public RenderSettings(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
