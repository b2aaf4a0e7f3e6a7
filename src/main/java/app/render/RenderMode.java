package app.render;

/**
 * The mode the views paint in: 0 on the screen (the default), other values for print and preview
 * rendering. current is the mode set for the running application.
 */
public class RenderMode {

    public static int current;

    private RenderMode() {
    }
}
