/*
 * Hosts the page-number field as a menu-style button. It listens on the command action, turns each
 * marker-0 int[] {current, total} payload into setPageCounts, and forwards enabling and release to
 * the field.
 */
package app.page;

import app.ui.CommandAction;
import app.ui.MenuButton;

class PageNumberHost extends MenuButton {
    final PageNumberField owner;
    private PageNumberField pageField;

    public PageNumberHost(PageNumberField owner, PageNumberField pageField, CommandAction tap, String tip) {
        this.owner = owner;
        this.pageField = pageField;
        tap.addListener(this);
        // Applies any data the action already holds.
        Object payload = tap.getDataByKey(0);
        if (payload != null) {
            dispatchCommand(0, payload);
        }
        setToolTipText(tip);
    }

    @Override
    public void dispatchCommand(int marker, Object data) {
        if (marker == 0 && data != null && data instanceof int[]) {
            pageField.setPageCounts(((int[]) data)[0], ((int[]) data)[1]);
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        pageField.setEnabled(flag);
    }

    public void release() {
        pageField.release();
        pageField = null;
    }
}
