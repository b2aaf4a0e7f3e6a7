package app.api.automation;

/**
 * Automation handle of one menu/bar item (app.ui.bridge.TextItem).
 */
public interface TextItemBase {
    void apply(int pos1, int pos2, Object data);

    void drawContent(int bx, int by, boolean vertical, int count);

    void refresh(int from, int to);

    void setMode(int mode);

    int getMode();

    int getBaseFlags();
}
