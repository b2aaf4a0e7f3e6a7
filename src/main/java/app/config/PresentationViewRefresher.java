package app.config;

/** Shows a presentation view again after the placeholders of its master changed. */
public final class PresentationViewRefresher {

    private PresentationViewRefresher() {
    }

    public static void refresh(Object source, Object view) {
        if (view instanceof java.awt.Component) {
            ((java.awt.Component) view).revalidate();
            ((java.awt.Component) view).repaint();
        }
    }
}
