/*
 * Handles window-menu command 277 by taking the action router's state as a ChartHolder and sending
 * it event 0 with no argument; every other command returns false.
 */
package app.command;

import app.dragdrop.ChartHolder;
import app.ui.MenuButton;
import emo.system.action.WindowMenuHandler;

public class TableFormatHandler extends WindowMenuHandler {
    public void refreshToolbar() {
        ChartHolder holder = (ChartHolder) this.context.getActionRouterState();
        holder.notifyEvent(0, null);
    }

    @Override
    public boolean handleMouse(int command, int flags, MenuButton button, int param, int state) {
        switch (command) {
            case 277: {
                this.refreshToolbar();
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
