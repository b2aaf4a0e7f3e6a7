/*
 * Supplies application info for the template feature by request code: a focus panel, a menu data
 * node, the menu resource path, a symbol toggle action and state updates. The low 16 bits of the
 * request select the case, and for 0x1042 the high 16 bits pick the symbol action. Case 0x108b
 * pushes one state value to three tool states and the view only when it changes. Case 0x1090 may
 * insert a template view and then run command 0x4000. menuId and menuKey are static, filled by the
 * first instance and read by insertTemplate and the menu data.
 */
package emo.system.template;

import app.system.AppSystem;
import app.system.ApplicationInfoProvider;
import app.system.AppTable;
import app.system.DocumentWindow;
import app.system.FrameDesktopManager;
import app.system.IconLoader;

public class TemplateHandler implements ApplicationInfoProvider {

    static int menuId, menuKey;

    AppSystem app;

    SymbolSet symbols;

    // last state pushed to the tool states, -2 before the first update
    int state;

    public TemplateHandler(AppSystem app) {
        this.app = app;
        // menuId and menuKey are shared by all instances and computed only while menuId is still
        // 0; 0x4000 is ORed into the value the data command returns.
        if (menuId == 0) {
            menuId = ((Integer) app.invokeDataCommand(2, "pe", null, null)).intValue();
            menuId |= 0x4000;
            menuKey = AppTable.parseId("pe");
        }
        symbols = new SymbolSet(app);
        state = -2;
    }

    public Object getApplicationInfo(int what, Object arg) {
        switch ((short) what) {
        case 0x1000: {
            return new FocusHostPanel(app, this);
        }
        case 0x1042: {
            // Setting the top bit makes the id differ from its char value, so SymbolSet creates
            // the action if it is not cached; e.g. what 0x70011042 asks for 0x80007001, index 1.
            return symbols.getAction(0x80000000 | what >> 16);
        }
        case 0x104c: {
            return new TemplateMenuData(this);
        }
        case 0x1050: {
            // resource path of the menu data
            return "emo/system/av/pMenuData";
        }
        case 0x108b: {
            DocumentWindow host = app.getSystemConfig();
            // State is -2 when there is no host window or the host holds a document, otherwise 1.
            int state = (host == null || host.document != null) ? -2 : 1;
            if (state != this.state) {
                this.state = state;
                app.getToolStates().setState(62,
                        state);
                app.getToolStates().setState(65,
                        state);
                app.getToolStates().setState(63,
                        state);
                // A negative state restores app.viewMode, while state 1 passes -1.
                app.sessionState.setView((state < 0 ? app.viewMode : -1),
                        -1);
            }
            // update GroupedSymbols State
            FrameDesktopManager dm = app.getDocumentState();
            // Action 0x7000 is enabled only when the desktop state is 0 and no frame is maximized;
            // this runs on every 0x108b call, not only when the state changes.
            symbols.setEnabled(
                    0x7000,
                    dm.state == 0
                            && dm.maximizedFrame == null);
            break;
        }
        case 0x1090: {
            // Inserts only when modeCache is below 3, there is no host window and the layout
            // helper is ready; the case then ends with a null result.
            if (AppSystem.modeCache < 3
                    && app.getSystemConfig() == null
                    && app.getLayoutHelper().isReady()) {
                insertTemplate();
                app.getActionRouter().execute(0x4000);
            }
        }
        }
        return null;
    }

    public void insertTemplate() {
        // Slots 0 and 1 stay null; slot 2 holds the config entry keyed by menuId shifted into the
        // high bits with 7 at bit 12, and slot 3 holds the icon.
        Object[] data = new Object[4];
        data[2] = app.systemConfig.getEntry(7 << 12 | (menuId << 16),
                0);
        data[3] = IconLoader
                .getIcon(640);
        app.getSessionState().openView(null, data,
                menuKey, 0, false);
    }
}
