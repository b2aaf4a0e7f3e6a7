package app.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One-shot timer action of the find and replace panel: after a tab was laid out it gives the
 * focus to the tab's first field. Selector 0 (find layout) and 3 (advanced options toggled): the
 * find text; 1: the reference field of the go-to tab; 2: the slide list of the go-to tab.
 */
class FocusRequestListener implements ActionListener {

    private final FindReplacePanel panel;

    private final int selector;

    FocusRequestListener(FindReplacePanel panel, int selector) {
        this.panel = panel;
        this.selector = selector;
    }

    public void actionPerformed(ActionEvent e) {
        java.awt.Component target;
        switch (selector) {
            case 1:
                target = panel.referenceField;
                break;
            case 2:
                target = panel.slideList;
                break;
            default:
                target = panel.findCombo == null ? null : panel.findCombo.editorField;
                break;
        }
        if (target != null) {
            target.requestFocus();
        }
    }
}
