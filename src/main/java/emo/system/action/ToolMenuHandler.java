/*
 * Dispatches tool-menu command codes to the owning AppSystem. Each case in handleEvent passes
 * switchingArg, actionArg or flags on to one of these: the action router, session state, editor
 * manager, page manager or tool-state table. It then reports whether the code was recognized.
 * Codes not listed fall through the switch and return false. Case 61 is the only one that reaches
 * past this system: it applies a style mode to every AppSystem instance.
 */
package emo.system.action;

import app.dialog.customize.CustomizeDialog;
import app.text.style.group.GroupManager;
import app.ui.MenuButton;
import app.ui.ThemeManager;

import emo.ebeans.data.HandlerNode;
import app.system.AppSystem;

import java.util.Vector;

public class ToolMenuHandler extends HandlerNode {
    /**
     * Handles an action event.
     *
     * @param command      Action command codes
     * @param flags        Action running status or display status flags
     * @param menuButton   Menu Action sources
     * @param actionArg    Action parameters
     * @param switchingArg parameter that changes the current state and value of an action
     * @return true returns a processed event and false does not.
     */
    @Override
    protected final boolean handleEvent(int command, int flags, MenuButton menuButton, int actionArg, int switchingArg) {
        // Any nonzero switchingArg counts as selected; the option cases 66 to 74 may replace it
        // for options 41 and 43.
        boolean selected = switchingArg != 0; // Selection
        boolean handled = false;
        AppSystem es = context;

        switch (command) {
            case 800:
                es.initialize(null, null, -2, 0);
                handled = true;
                break;
            case 791:


                // switchingArg 0 gives router mode 0 and any other value gives mode 1, and the
                // same test sets form mode, so router and group manager agree.
                es.getActionRouter().setMode(switchingArg == 0 ? 0 : 1);
                GroupManager.setFormMode(es, switchingArg != 0);
                handled = true;
                break;
            case 76:
                // Without router state, panel 4 is shown instead; with it, the shown flag changes
                // only when flags is nonzero and the system is busy.
                if (es.getActionRouterState() != null) {
                    if (flags != 0 && es.isBusy()) {
                        GroupManager.setShown(es, selected);
                    }
                } else {
                    es.getActionRouter().showPanel(4);
                }
                // Nonzero flags with tool 84 checked send the selection to the layout helper's
                // panel; otherwise the selection becomes the enabled state of tool 76.
                if (flags != 0 && es.getToolStates().isChecked(84)) {
                    es.getLayoutHelper().setPanelShown(selected);
                } else {
                    es.getToolStates().setEnabled(76, selected);
                }

                handled = true;
                break;
            case 84:
                es.refreshState(-1);
                handled = true;
                break;
            case 62:
                // actionArg 4 flips session flag 4 whatever switchingArg is; any other actionArg
                // sets flag 0 from the selection.
                if (actionArg == 4) {
                    es.sessionState.setFlag(actionArg, !es.sessionState.isFlagSet(actionArg));
                }
                else {
                    es.sessionState.setFlag(0, selected);
                }
                handled = true;
                break;
            case 65:
                es.sessionState.setFlag(1, selected);
                handled = true;
                break;
            case 63:
                es.sessionState.setFlag(-10, selected);
                handled = true;
                break;

            case 61:
                es.getActionRouter().notifyChange(10, command, actionArg, null);
                int rmode = actionArg;
                // The mode is applied to the theme style first, then to the group manager, then to
                // each system below.
                ThemeManager.applyStyle(rmode);
                GroupManager.applyMode(es, rmode);
                Vector es2 = AppSystem.instances;
                int size = es2.size();
                // Walks AppSystem.instances from last to first, so every open system gets the
                // change event and shows the same mode for this command.
                while (size-- > 0) {
                    AppSystem ap = (AppSystem) es2.get(size);
                    ap.getDoorManager().fireChange(0, 3, 2, rmode);
                    ap.getToolStates().setState(command, rmode);
                }
                handled = true;
                break;
            case 73:
                new CustomizeDialog(es, es.getHostFrame(), -1).show();
                handled = true;
                break;
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 660:

                // Only 55 and 56 dispatch router event 13 with -22 before the application is
                // added.
                if (command == 55 || command == 56) {
                    es.getActionRouter().dispatch(13, -22, 0, null, 0, 0);
                }
                // The bits above the low four pick the application, and the low three go to
                // notifyChange; e.g. actionArg 35 adds application 2 and reports 3.
                es.controlSystem.addNewApplication(actionArg >> 4);
                // For 660 the page opens after the change notification; for the other codes it
                // opens before it.
                if (command != 660) {
                    es.getPageManager().openNew(actionArg);
                }
                es.getActionRouter().notifyChange(2, command, actionArg & 7, null);
                if (command == 660) {
                    es.getPageManager().openNew(actionArg);
                }
                handled = true;
                break;
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 74:
                // Options 41 and 43 ignore switchingArg and flip their current value; e.g. option
                // 41 on becomes off, and the check mark follows.
                if (actionArg == 41 || actionArg == 43)
                {
                    selected = !es.editorManager.isOptionOn(actionArg);// toggle the current state
                }
                es.editorManager.setOption(actionArg, selected);
                es.getToolStates().setChecked(command, actionArg, selected);
                handled = true;
                break;
            case 75:
                // Unlike 791, actionArg is passed as the mode unchanged.
                es.getActionRouter().setMode(actionArg);
                GroupManager.setFormMode(es, switchingArg != 0);
                es.getActionRouter().notifyChange(2, command, actionArg, null);
                handled = true;
                break;
        }
        return handled;
    }

}
