/*
 * Handles window-menu commands for an AppSystem, mostly by calling its FrameDesktopManager
 * (getDocumentState) to arrange, iconify, group or pair document windows. Before dispatching,
 * handleEvent marks the active document active. Command 276, from either handleEvent or
 * handleQuery, ends in openItems, which lists titles in a dialog and restores the chosen frames.
 * setMergeMode pairs the active window with another window of the same mode. With exactly two
 * windows it pairs them directly; with more it asks through a chooser. It refuses when either
 * workbook's sheet state is restricted.
 */
package emo.system.action;

import app.dialog2.ArrangeWindowsDialog;
import app.dialog2.SideBySideCompareDialog;
import app.dialog2.UnhideWindowDialog;
import app.editor.IWorkbook;
import app.ui.MenuButton;

import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.FrameDesktopManager;
import app.system.MessageDialog;

import java.util.Vector;

/**
 * Window menu handler
 */
public class WindowMenuHandler extends HandlerNode {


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
        AppSystem es = context;
        // The active document is re-marked active before any command, including codes this handler
        // then rejects.
        AppDocument active = es.getDoorManager().getActiveDocument();
        if (active != null) {
            active.setActive(true);
        }
        // Starts true so each listed case only breaks; only the default case sets it false.
        boolean command_handled = true;
        switch (command) {
            case 274:
                if (context.getSystemConfig() != null && context.getSystemConfig().isIcon())// iconified: rearrange the icons
                    context.getDocumentState().tileFrames(-1, false);
                else
                    new ArrangeWindowsDialog(context, context.getHostFrame(), true);
                break;
            case 745:
                context.getDocumentState().tryAddFrame(context.getDocumentState().activeFrame);
                break;
            case 275:
                context.getDocumentState().setFrameIconified(null, true);
                break;
            case 273:
                context.refreshView();
                break;
            case 276:
                // openItems returns at once when this list is null or empty.
                openItems(null, context.getDocumentState().getFilteredFrames(null, -1, null, true, true));
                break;
            case 686:
                // Acts as a toggle: merges when no group frames exist, otherwise unpairs.
                setMergeMode(context.getDocumentState().getGroupFrames(-1) == null);
                break;
            case 687:
                // Only switchingArg 1 sets the group flag; every other value clears it.
                context.getDocumentState().setGroupFlag(-1, switchingArg == 1);
                break;
            case 688:
                context.getDocumentState().arrangeSplit(-1);
                break;
            case 689:
                context.getDocumentState().unpairWindows(-1, null);
                break;
            case 277:
                context.getCurrentPage().navigate(19, null);
                break;
            case 278:
                context.getCurrentPage().navigate(18, null);
                break;
            default:
                command_handled = false;
        }

        return command_handled;
    }

    /**
     * Handles a request with other parameters.
     *
     * @param command Action command codes
     * @param param   Request parameters
     * @param extra   other types of parameters
     * @return this when the request was handled, otherwise null
     */
    @Override
    public Object handleQuery(int command, int param, Object extra) {
        switch (command) {
            case 276:
                // extra must be an Object[] with the AppDocument at 0 and the item array at 1.
                Object[] obj = (Object[]) extra;
                // obj[0] may be null and is passed on as the document that filters frame lookups
                // in openItems.
                openItems((AppDocument) obj[0], (Object[]) obj[1]);
                return this;
        }
        return null;
    }

    /**
     * false unpairs all windows; true tries to pair the active frame with one other frame.
     */
    public void setMergeMode(boolean merge) {
        FrameDesktopManager fdm = context.getDocumentState();
        DocumentWindow df = fdm.activeFrame;
        if (!merge) {
            fdm.unpairWindows(-1, null);
        } else {
            // With no active frame, or fewer than two frames of its mode, nothing changes and no
            // message is shown.
            if (df == null)
                return;
            DocumentWindow[] windows = fdm.getFilteredFrames(null, df.mode, null, false, false);
            if (windows == null || windows.length < 2)
                return;
            if (windows.length == 2) {
                // df2 is whichever of the two frames is not the active one.
                DocumentWindow df2 = df == windows[0] ? windows[1] : windows[0];
                IWorkbook wb1 = windows[0].document.getWorkbook();
                IWorkbook wb2 = windows[1].document.getWorkbook();
                // If either workbook is restricted, the code shows the message, clears option 52,
                // disables 686 and 687, drops flag 16 from 687 and 688 and refreshes the router,
                // so the menus show pairing as off.
                if ((wb1 != null && wb1.getSheetState() != null && wb1.getSheetState().isRestricted())
                        || (wb2 != null && wb2.getSheetState() != null && wb2.getSheetState().isRestricted())) {
                    MessageDialog.showErrorCode("w11551");
                    AppSystem es = context;
                    es.editorManager.clearOption(52);
                    es.getToolStates().setEnabled(686, false);
                    es.getToolStates().setEnabled(687, false);
                    es.getToolStates().removeFlags(687, 16);
                    es.getToolStates().removeFlags(688, 16);
                    es.getActionRouter().refresh();
                    return;
                }
                fdm.pairWindows(df, df2, true);
            } else {
                //prompt
                Vector titles = new Vector(windows.length);
                Vector frames = new Vector(windows.length);
                int size = windows.length;
                // Collects every frame except the active one in reverse order, keeping titles and
                // frames aligned; e.g. windows [A, active, C] give titles [C, A].
                while (size-- > 0) {
                    if (windows[size] != df) {
                        titles.add(windows[size].getTitleText());
                        frames.add(windows[size]);
                    }
                }
                String[] arrTitles = new String[titles.size()];
                titles.toArray(arrTitles);
                SideBySideCompareDialog sideBySideCompareDialog = new SideBySideCompareDialog(context.getHostFrame(), arrTitles);
                int selectIndex = sideBySideCompareDialog.getSelectedIndex();// show dialogs
                // A negative index means nothing was chosen, so nothing is paired.
                if (selectIndex >= 0) {
                    IWorkbook wb1 = df.document.getWorkbook();
                    IWorkbook wb2 = ((DocumentWindow) frames.get(selectIndex)).document.getWorkbook();
                    // In this branch a restricted workbook only shows the message; option and menu
                    // states stay as they are.
                    if ((wb1 != null && wb1.getSheetState() != null && wb1.getSheetState().isRestricted())
                            || (wb2 != null && wb2.getSheetState() != null && wb2.getSheetState().isRestricted())) {
                        MessageDialog.showErrorCode("w11551");
                        return;
                    }
                    fdm.pairWindows(df, (DocumentWindow) frames.get(selectIndex), true);
                }
                // Both vectors are emptied whether or not a pair was made.
                titles.removeAllElements();
                frames.removeAllElements();
            }
        }
    }

    /**
     * Each info is either a DocumentWindow or an Object[] whose element 2 is its title.
     */
    private void openItems(AppDocument active, Object[] infos) {
        int count = infos != null ? infos.length : 0;
        if (count == 0)
            return;
        // titles is built parallel to infos, so the dialog's indices point straight back into
        // infos.
        String[] titles = new String[count];
        int i;
        for (i=0; i< infos.length; i++) {
            Object info = infos[i];
            if (info instanceof DocumentWindow)
                titles[i] = ((DocumentWindow) info).getTitleText();
            else
                titles[i] = (String) ((Object[]) info)[2];
        }
        UnhideWindowDialog dlg = new UnhideWindowDialog(context.getHostFrame(), titles);
        int[] indexs = dlg.getSelectedIndices();
        // A null selection restores nothing.
        count = indexs != null ? indexs.length : 0;
        for (int index=0; index<count; index++) {
            Object info = infos[indexs[index]];
            if (!(info instanceof DocumentWindow)) {
                Object[] obj = (Object[]) info;
                // A descriptor may match several frames, filtered by active; each match is
                // de-iconified.
                DocumentWindow[] dfs = context.getDocumentState().getFilteredFrames(active, -1, obj, false, true);
                i = dfs.length;
                while (i-->0)
                    context.getDocumentState().setFrameIconified(dfs[i], false);
                continue;
            }
            context.getDocumentState().setFrameIconified((DocumentWindow) info, false);
        }
    }
}
