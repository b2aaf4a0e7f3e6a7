/*
 * Reacts to keyboard focus arriving on the pane by checking the selected tab and the application's
 * selection mode. It does nothing while AwtContext reports busy, when the app context is not the
 * system's action router state, or when there is no editor. On tabs 0 and 1, mode 2 restores
 * editor focus and applies the edit, and mode 3 cancels it. Modes 0 and 1 activate the first or
 * second tab. Losing focus is ignored.
 */
package app.ui.scroll;

import app.awt.AwtContext;
import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.ui.TabbedPane;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public final class FocusTabbedPane extends TabbedPane implements FocusListener {

    private DocumentModel context;

    public FocusTabbedPane(DocumentModel context) {
        this.context = context;
        // The pane listens to its own focus events, so focusGained runs whenever the pane itself
        // receives focus.
        addFocusListener(this);
    }

    public void focusGained(FocusEvent focusEvent) {
        if (AwtContext.isBusy()) {
            return;
        }
        if (getSelectedIndex() == 0) {
            OfficeContext applicationUI = this.context.getAppContext();
            // This is an identity comparison: processing goes on only when the router state is
            // this very context object, or when there is no context.
            if (applicationUI != null && applicationUI.getSystem().getActionRouterState() != applicationUI)
                return;
            if (applicationUI != null && applicationUI.getEditor() != null) {
                int selectionMode = applicationUI.getSelectionMode();
                if (selectionMode != 1 && selectionMode != 0) {
                    if (selectionMode == 2) {
                        applicationUI.getEditor().restoreFocus();
                        applicationUI.applyEdit();
                    } else if (selectionMode == 3) {
                        applicationUI.cancelEdit();
                    }
                } else
                    applicationUI.activateFirstTab();
            }
        } else if (getSelectedIndex() == 1) {
            OfficeContext applicationUI = this.context.getAppContext();
            if (applicationUI != null && applicationUI.getSystem().getActionRouterState() != applicationUI)
                return;
            if (applicationUI != null && applicationUI.getEditor() != null) {
                int selectionMode = applicationUI.getSelectionMode();
                if (selectionMode != 1 && selectionMode != 0) {
                    if (selectionMode == 2) {
                        applicationUI.getEditor().restoreFocus();
                        applicationUI.applyEdit();
                    } else if (selectionMode == 3)
                        applicationUI.cancelEdit();
                } else {
                    applicationUI.activateSecondTab();
                    // In view mode 0 the content view's anchor is reset to -1 and its layout
                    // helper is given offset 2 and the view width less 10 (790 for an 800-pixel
                    // view) before being activated. The repaint below runs in every view mode.
                    if (this.context.getViewMode() == 0) {
                        int width = this.context.getAppContext().getMainPanel().getContentView().getWidth() - 10;
                        this.context.getAppContext().getMainPanel().getContentView().setAnchor(-1);
                        this.context.getAppContext().getMainPanel().getContentView().getLayoutHelper().setOffset(2, width);
                        this.context.getAppContext().getMainPanel().getContentView().getLayoutHelper().setActive(true);
                    }
                    this.context.getAppContext().getMainPanel().getContentView().repaint();
                }
            }
        }

    }

    public void focusLost(FocusEvent focusEvent) {

    }
}
