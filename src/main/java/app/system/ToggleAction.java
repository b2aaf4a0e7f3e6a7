/*
 * Runs a menu or toolbar command for one action id and tracks that command's selected state.
 * perform works out an optional data key and group from the menu item. While a document copier is
 * bracketed around the work, it notifies the application's action listener, dispatches the command
 * through the action router, and may first offer it to a configured HandlerNode. setSelected fires
 * an update only when the state changes. When a few specific actions are deselected, it also
 * clears their side modes.
 */
package app.system;

import app.dialog3.FileCopier;
import emo.commonkit.image.ImageUtils;
import app.ui.CommandAction;
import app.ui.MenuButton;
import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.ebeans.data.MenuItemData;

import java.awt.event.ActionEvent;

public class ToggleAction extends CommandAction {
    /**
     * The command sent when perform receives -1, and the id that setSelected switches on.
     */
    protected int actionId;
    protected AppSystem app;

    public ToggleAction(AppSystem app, int actionId, int type, int flags) {
        super(type, flags);
        this.actionId = actionId;
        this.app = app;
    }

    @Override
    protected Object getMenuData(int index, int id, int mode) {
        // For id 1 in any non-zero mode the data is -1; every other request goes to the system
        // configuration with mode 0.
        return mode != 0 && id == 1 ? -1 : this.app.systemConfig.getMenuData(id, 0);
    }

    @Override
    public void perform(int command, int itemId, MenuButton button, MenuItemData item, int flags, int extra) {
        // group stays 0 and key stays null when there is no item or nothing below matches, and the
        // command is then dispatched plainly.
        int group = 0;
        Object key = null;
        AppSystem app = this.app;
        if (item != null) {
            String text = item.findString('\n');
            Object result;
            // A single-character text is handled separately as a digit. Longer text becomes the
            // key. With no text, ids 28672..32511 use the item's cached count instead.
            if (text == null || text.length() != 1) {
                if (text != null) {
                    key = text;
                } else if (itemId >= 28672 && itemId < 32512) {
                    int count = item.getCachedCount();
                    if (count > 0) {
                        // Masking with 8191 keeps the low 13 bits, so a cached count of 8193 gives
                        // key 1; a count of zero or less leaves key null.
                        key = count & 8191;
                    }
                }

                if (key != null && (result = app.invokeDataCommand(5, key, null, null)) != null) {
                    // The data command's result carries the group in its upper 16 bits, offset by
                    // 16384 and shifted by 3. A result of 0x40000000 has 16384 up there and gives
                    // group 3.
                    group = (((Integer) result).intValue() >> 16) - 16384 + 3;
                }
            } else {
                char digit = text.charAt(0);
                if (digit >= '0' && digit < '3') {
                    // The digits '0'..'2' give groups 16384..16386, since '0' is 48; any other
                    // single character leaves group 0.
                    group = digit + 16336;
                }
            }
        }

        FileCopier copier = null;
        // Outside view mode 0, the current document's copier is begun here and finished in the
        // finally block, so early returns inside the try still finish it.
        if (app.viewMode != 0) {
            AppDocument document = app.doorManager.getCurrentDocument();
            if (document != null) {
                copier = document.getCopier();
                if (copier != null) {
                    copier.begin();
                }
            }
        }

        try {
            Object argument = key;
            if (key instanceof Integer) {
                // An Integer key is replaced by data command 3's answer before dispatch; a String
                // key is passed as it is.
                argument = app.invokeDataCommand(3, key, null, null);
            }

            if (command == -1) {
                command = this.actionId;
            }

            if (app.actionListener != null) {
                try {
                    // The event source is the button, else the item, else the boxed item id. If
                    // the listener throws, the command is dropped silently; the copier is still
                    // finished.
                    app.actionListener.actionPerformed(new ActionEvent(button != null ? button : (item != null ? item : itemId), command, ""));
                } catch (Throwable e) {
                    return;
                }
            }

            // The command goes in the high half and 58 in the low half, so command 288 is sent as
            // 288 << 16 | 58.
            app.actionRouter.dispatchCommand(command << 16 | 58, argument);
            // Reads the top five bits (27..31) of the inherited kind; 31 is their largest value.
            int kind = this.kind >> 27 & 31;
            // A configured handler is tried when the kind is already 31 with a key, or when the
            // key is text that produced no group.
            if (kind == 31 && key != null || key instanceof String && group == 0) {
                Object appInfo = app.systemConfig.getAppInfo(-1, key, 4172, -1, command, null);
                HandlerNode handler = null;
                if (appInfo instanceof String) {
                    handler = (HandlerNode) app.invokeDataCommand(11, key, null, appInfo);
                } else if (appInfo instanceof HandlerNode) {
                    handler = (HandlerNode) appInfo;
                }

                if (handler != null) {
                    handler.context = app;
                    // A handler that accepts the command forces kind 31, which ends perform
                    // without the router dispatch below.
                    if (handler.dispatch(31, command, itemId, button, flags, extra)) {
                        kind = 31;
                    }
                }
            }

            if (kind == 31) {
                return;
            }

            // The group is shifted above the five-bit kind into the dispatch selector.
            app.actionRouter.dispatch(kind | group << 8, command, itemId, button, flags, extra);
        } finally {
            if (copier != null) {
                copier.finish();
            }

        }

    }

    @Override
    public void setSelected(boolean selected) {
        int value = selected ? 1 : 0;
        // Repeated calls with the same state do nothing, so updates and cleanup run once per
        // change.
        if (value != this.state) {
            this.state = value;
            int id = this.actionId;
            if (id == 321) {
                // Action 321 reports its state through update 8; all others use update 2 and may
                // need cleanup.
                this.fireUpdate(8, -1, selected ? Boolean.TRUE : Boolean.FALSE);
            } else {
                this.fireUpdate(2, -1, selected ? Boolean.TRUE : Boolean.FALSE);
                if (!selected) {
                    // The cleanup runs only on deselection; ids not listed need none.
                    switch(id) {
                        case 288:
                            this.app.actionRouter.dispatchCommand(id << 16 | 59, null);
                            if (this.app.getShapeMediator() != null) {
                                this.app.getShapeMediator().setFormatPainterMode(0);
                            }
                            break;
                        case 353:
                        case 360:
                            this.app.actionRouter.query(11, id, 0, null);
                            break;
                        case 386:
                            if (this.app.getShapeMediator() != null) {
                                this.app.getShapeMediator().setTransparentFroActionLib(false);
                            }
                            break;
                        case 690:
                            ImageUtils.setActive(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }
}
