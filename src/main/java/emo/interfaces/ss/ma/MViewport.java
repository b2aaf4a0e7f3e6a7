package emo.interfaces.ss.ma;

/** Scrolling of a sheet window for the macro API (app.sheet.api.ViewportAdapter). */
public interface MViewport {
    void scrollBy(int dx, int dy);
    boolean isProtected();
    void scrollRight(int velocity);
    void scrollDown(int velocity);
    void flushScroll();
}
