/*
 * Reacts to the main window's activation, deactivation and closing. The mode field chooses between
 * two behaviours, and mode 1 gets the full handling. For mode 1, activation ignores repeats that
 * come within 200 ms of the last action. It then records the active frame, restores focus and
 * notifies the jar manager. Next it enables or disables the frame and the key navigation dialog
 * according to tool state 187, and restores the saved macro tree selections. Closing in mode 1
 * closes every document. In any other mode, closing saves the window bounds and resets the view
 * state and tools instead.
 */
package app.desktop;

import app.core.dialog.DialogManager;
import app.core.files.JarManager;
import app.core.macro.editor.ComponentEditor;
import app.core.macro.editor.MacroCodeFrame;
import app.ui.KeyNavDialog;

import emo.macro.model.MacroEntry;
import emo.macro.model.MacroNode;
import emo.macro.model.MacroTreeController;
import app.system.AppSystem;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.tree.TreePath;

import app.dnd2.OfficeContext;
/** 主窗体监听动作 */
class MainWindowListener extends WindowAdapter {
    private int mode;
    private MainFrame frame;

    MainWindowListener(MainFrame frame, int mode) {
        this.frame = frame;
        this.mode = mode;
    }

    public void windowDeactivated(WindowEvent e) {
        JarManager.getInstance().onDeactivated();
    }

    public void windowActivated(WindowEvent e) {
        AppSystem appSys = OfficeContext.getAppSystem();

        if (mode == 1) {
            // 距上次操作不足200毫秒时忽略本次激活
            long now = System.currentTimeMillis();
            long delta = now - appSys.lastActionTime;
            // A negative delta, meaning the clock went backwards, is not ignored.
            if (delta >= 0 && delta < 200) return;

            AppSystem.activeMainFrame = frame;
            DesktopUtils.restoreFocus(
                    DesktopUtils.getFocusedFrame());

            JarManager.getInstance().onActivated();

            // Without a current binder, the enable state and the tree selections are left
            // unchanged.
            if (appSys.getDoorManager().getCurrentBinder() == null) return;

            boolean isMulitInterface = appSys.getToolStates().isEnabled(187);

            boolean isQuickDlg = OfficeContext.isOptionEnabled(3);

            KeyNavDialog dialog =
                    DialogManager.getKeyNavDialog(appSys);
            // The key navigation dialog follows the frame's enabled state only when option 3 is
            // on.
            if (!isMulitInterface) {
                frame.setEnabled(false);
                if (isQuickDlg) {
                    dialog.setEnabled(false);
                }
            } else {
                if (isQuickDlg) dialog.setEnabled(true);
                frame.setEnabled(true);
            }
            MacroTreeController c =
                    (MacroTreeController) OfficeContext.getMacroController();
            if (c != null) {
                Vector<MacroCodeFrame> frames = c.getClassNodes();
                Vector paths = c.getSelectionPathsList();
                MacroNode node = null;
                for (int i = 0; i < frames.size(); i++) {
                    MacroEntry mc = (MacroEntry) frames.get(i).getMacroEntry();
                    if (mc == null) continue;
                    node = (MacroNode) c.getNodeMap().get(mc.getKey());
                    // Frame i is paired with the saved path at the same index. When a path exists,
                    // the tree gets focus and that selection. Otherwise the entry's RecordMacros
                    // child is selected, if the node can be found.
                    if (i < paths.size() && paths.get(i) != null) {
                        MainFrame.getInstance(appSys).getTreeView().requestFocus();
                        c.getSelectionModel2().setSelectionPath(
                                (TreePath) paths.get(i));
                        DesktopUtils.refreshMacroView(appSys, false, null);
                    } else {
                        if(node != null)
                            c.selectNode(node.findChild("RecordMacros"));
                    }
                }
                // Both lists are cleared, so the selections are restored on only one activation.
                frames.clear();
                paths.clear();
            }
        }
    }

    public void windowClosing(WindowEvent e) {
        AppSystem appSys = OfficeContext.getAppSystem();
        // Any edit in progress is stopped and the tool selection is cleared before either closing
        // path runs.
        ComponentEditor.getInstance().stopEditing();
        app.macro.desktop.AppContext.getMainFrame(appSys).getToolManager().select(-1);

        if (mode == 1) {
            frame.closeAll(appSys);
        } else {
            OfficeContext.getMacroController()
                    .saveBounds(frame.getWindowComponent().getBounds());
            OfficeContext.setViewState(appSys, 2, false);
            frame.getToolManager().reset();
            frame.getToolManager().select(-1);
        }
    }
}
