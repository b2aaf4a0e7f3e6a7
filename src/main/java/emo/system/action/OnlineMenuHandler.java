package emo.system.action;

import app.cert.SignDialog;
import app.dnd2.OfficeContext;
import app.desktop.MainFrame;
import app.dialog.macrosecurity.MacroSecurityDialog;
import b.l.security.SecurityDialog;
import app.docinfo.PluginLoadDialog;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.style2.MacroFactory;
import app.ui.ComboBox;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;
import emo.file.print.DocumentPrintJob;
import emo.file.print.PrintSetupConstants;
import emo.net.onlinediscussion.ChatClient;
import emo.net.onlinediscussion.ChatServer;
import emo.net.onlinediscussion.RecsWindow;
import emo.net.onlinediscussion.SUtility;
import app.system.ActionTable;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.options.OptionsDialog;

import java.awt.Frame;

/**
 * Handler for plugin loading, signing, online mode, chat, macro and security commands.
 */
public class OnlineMenuHandler extends HandlerNode {
    /**
     * Record Macro (188) on: recording starts only when the Record Macro dialog is confirmed with a
     * name; off: recording stops and the recorded steps become that macro's code.
     */
    public void setOnlineMode(boolean open) {
        AppSystem es = context;
        if (open) {
            // A cancelled Record Macro dialog leaves 188 unchecked and nothing recording.
            if (!MacroFactory.getMacroEditor(es, es.getHostFrame(), true).confirm(true)) {
                es.getToolStates().setSelected(188, false);
            } else {
                app.macro.desktop.AppContext.startRecording(es);
                es.getPageManager().setOnline(true);
                // The lookup goes online and the file-type item is refreshed only in view mode 1.
                if (es.getViewMode() == 1) {
                    AppLookup.getInstance().setOnline(es, true);
                    FileTypeItem fileTypeItem = AppLookup.findItem(es);
                    if (fileTypeItem != null) {
                        fileTypeItem.refresh();
                    }
                }
                // The extension host (none made: null, as the off branch allows) is updated only when a page is open.
                if (es.getCurrentPage() != null && es.getExtensionHost() != null) {
                    es.getExtensionHost().update();
                }
            }
        } else {
            // Stopping keeps the recorded macro, clears the selection and the busy (recording) flag
            // before the page manager and lookup leave recording.
            app.macro.desktop.AppContext.stopRecording(es);
            if (OfficeContext.current() != null) { // no context made yet: no selection to clear
                OfficeContext.current().select(null);
            }
            es.setBusy(false);
            es.getPageManager().setOnline(false);
            AppLookup.getInstance().setOnline(es, false);
            if (es.getExtensionHost() != null) {
                es.getExtensionHost().update();
            }
        }
    }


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
        // Cases that return directly bypass this flag; unknown commands return false from default.
        boolean handled = false;
        switch (command) {
            case 168:

                // actionArg 0 and 1 load plugins, 2 and 3 run the renderer in primary or secondary
                // mode; any other value does nothing but still reports handled.
                if (actionArg == 0) {
                    new PluginLoadDialog(context, true);
                } else if (actionArg == 1) {
                    PluginLoadDialog.showDefault(context);
                } else if (actionArg == 2) {
                    new DocumentPrintJob(context, context.viewMode).run(PrintSetupConstants.primaryMode);
                } else if (actionArg == 3) {
                    new DocumentPrintJob(context, context.viewMode).run(PrintSetupConstants.secondaryMode);
                }
                return true;
            case 175:
                // actionArg 4 only opens the signing dialog; any other value turns online mode
                // off.
                if (actionArg == 4) {
                    new SignDialog(context.getHostFrame(), true, context, null).show();
                    return true;
                }
                setOnlineMode(false);
                handled = true;
                break;
            case 426:
                setOnlineMode(false);
                handled = true;
                break;
            case 177:
                context.editorManager.setOption(24, true);
                SUtility.showChatWindow(context, context.getHostFrame());
                handled = true;
                break;
            case 188:
                // With flags 630 switchingArg gives the state (nonzero means on); otherwise the
                // current checked state of 188 is inverted.
                if (flags == 630) {
                    setOnlineMode(switchingArg != 0);
                } else {
                    setOnlineMode(!context.getToolStates().isChecked(188));
                }
                handled = true;
                break;
            case 189:
                OfficeContext appContext = OfficeContext.forSystem(context);
                appContext.attach(context);
                // the macro editor's window (OfficeContext.getMainFrame is the office's own main frame)
                app.macro.desktop.AppContext.bind(context);
                MainFrame mf = app.macro.desktop.AppContext.getMainFrame(context);
                // An iconified main frame is restored first so showing and activating bring a
                // visible window forward.
                if (mf.getState() == Frame.ICONIFIED) {
                    mf.setState(Frame.NORMAL);
                }
                mf.show();
                mf.activate();
                handled = true;
                break;
            case 758:
                new MacroSecurityDialog(context, context.getHostFrame(), true);
                handled = true;
                break;

            case 190:
                new OptionsDialog(context, context.getHostFrame(), true, -1, null, -1);
                handled = true;
                break;
            case 763:
                new SecurityDialog(context.getHostFrame(), context).setVisible(true);
                handled = true;
                break;
            case 187:
                // Bit 0x8000000 marks an entry that runs its macro directly through handleQuery
                // with the entry index, skipping the list dialog.
                if (menuButton != null && menuButton.dataSource != null && (menuButton.dataSource.flags & 0x8000000) != 0) {// run the macro of the entry directly
                    handleQuery(187, menuButton.dataSource.itemIndex, null);
                    return true;
                }
                MacroFactory.showListDialog(context, context.getHostFrame(), true);
                handled = true;
                break;
            case 462:
            case 463:
            case 464:
                ActionTable tools = context.getToolStates();
                switch (actionArg) {
                    case 0: // * select a user;
                        // actionArg 0 expects menuButton to be a non-null ComboBox.
                        Object user = ((ComboBox) menuButton).getSelected();
                        Object names = tools.getItemValue(command, 6);
                        if (names instanceof String[]) {
                            String[] temps = (String[]) names;
                            int i = temps.length;
                            // Matches by reference, not equals, scanning from the end; i ends at
                            // -1 when the user is not an element of the array.
                            while (i-- > 0 && user != temps[i])
                                ;
                            if (i >= 0)
                                ChatClient.getInstance(context).setSeleIndex(i);
                            else // * not in the list: restore the previous value
                                user = tools.getItemValue(command, 7);

                            tools.setItemState(command, 7, 0, user);
                            // A null user or one equal to the server name sets flag 2 on 463; any
                            // other user changes 463 only while it is checked.
                            if (user == null || user.equals(ChatServer.getEBRName(context)))
                                tools.removeFlags(463, 2);
                            else if (tools.isChecked(463))
                                tools.removeFlags(463, -3);
                        }
                        break;
                    case 4:
                        SUtility.showChatWindow(context, context.getHostFrame());
                        break;
                    case 1:
                        SUtility.showCallDlg(context, context.getHostFrame());
                        break;
                    case 2:
                        // Kills the user held in 462's "selected" property, then resets the
                        // selection to index 0.
                        ChatServer.instance(context).kill((String) tools.getProperty(462, "selected"));
                        SUtility.setSelectedUserIndex(context, 0);
                        break;
                    case 5:
                        RecsWindow.getInstance(context, context.getHostFrame(), false).setVisible(true);
                        break;
                    // Any unlisted actionArg signs out, as server when 463 is checked, else as
                    // client, and only when the confirmation returns 0.
                    default: // * Sign out
                        if (tools.isChecked(463)) { // server
                            if (MessageDialog.showErrorCode("w20226") == 0)
                                ChatServer.instance(context).quit();
                        } else if (MessageDialog.showErrorCode("w20227") == 0)
                            ChatClient.getInstance(context).quit();
                        break;
                }
                handled = true;
                break;
            default:
                return false;
        }

        return handled;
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
            case 187:
                // Only a String entry is run, but this is returned either way, so the request
                // always counts as handled.
                Object macro = context.getToolBar().getEntry(param);
                if (macro instanceof String)
                    OfficeContext.runMacro(context.editorManager.runtime.owner, (String) macro);
                return this;
        }
        return null;
    }
}
