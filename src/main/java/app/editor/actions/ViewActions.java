/*
 * Handles view-menu ids: showing the toolbar and sidebar, grid and ruler display, the property
 * dialog, layout, zoom, and editor enabling. handleMouse dispatches ids to the methods below, and
 * handleQuery answers ids 75 and 59, where 59 goes to handleViewAction. Most actions cast the
 * router state to OfficeContext and act on that window.
 */
package app.editor.actions;

import app.dragdrop.DocUtils;
import app.dnd2.OfficeContext;
import app.dnd2.ObjectEditor;
import app.dnd2.PaneMediator;
import app.dnd2.SlideEditorPanel;
import app.dnd2.ToolbarHelper;
import app.headerfooter2.GridSettingsDialog;
import app.headerfooter2.ZoomController;
import app.editor.dialog.property.PropertyDialog;
import app.editor.helper.ConfigStore;
import app.collab.DocumentModel;
import app.editor.model.item.PageItem;
import app.editor.model.item.SlideNoteItem;
import app.render.options.SlideViewGuides;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.tools.style.StyleHelper;
import app.ui.MenuButton;

import app.system.CommandTarget;
import emo.system.action.ToolMenuHandler;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;

public class ViewActions extends ToolMenuHandler {

    @Override
    public boolean handleMouse(int id, int code, MenuButton menuButton, int code2, int code3) {

        switch (id) {

        case 76:
            // code3 sets the visibility of both the toolbar and the sidebar. The id then returns
            // false even after acting.
            if (context.getActionRouterState() != null) {
                ((OfficeContext) context.getActionRouterState()).getToolbar().setVisible((code3 != 0));
                context.getSidebar().setSidebarVisible((code3 != 0));
            }
            return false;

        case 79:
        case 80:
            handleDisplayOption(code2, code3);
            // For id 80, the display flag is cleared afterwards unless the context keeps it.
            if (id == 80 && !context.keepDisplayFlag) {
                context.getSettings().setFlag(80, false);
            }
            return true;

        case 81:
            openPropertyDialog(code3 != 0);
            return true;

        case 78:
            updateLayout(code3 != 0);
            return true;

        case 82:
            // Resets the layout, sets the view flag and enables or disables the object editor from
            // code3. When enabling, event 10 is posted unless setting 59 is 33.
            context.getViewState().resetLayout();
            context.getViewState().setViewFlag(-1, code3 != 0);
            setEditorFlag((code3 != 0));
            if (code3 != 0) {
                int stopOption = context.getSettings().getState(59);
                if (stopOption != 33) {
                    context.events.postEvent(10, true);
                }

            }
            return true;
        
        case 85:
            if (code2 == 0) {
                new ZoomController(context, context.getFrame(), true);
            }
            return true;

        case 788: {
            // Only code2 1 marks the window dirty, refreshes the layout and applies stored
            // changes. The id is handled either way.
            if (code2 == 1) {
                OfficeContext app = (OfficeContext) context.getActionRouterState();
                app.setDirty(true);
                app.refreshLayout();
                ConfigStore.applyChanges(app);
            }
        }
            return true;

        default:
            return false;
        }
    }

    @Override
    public Object handleQuery(int id, int code, Object value) {

        switch (id) {

        case 75: {
            TextDocumentView doc = AppLookup.findDocument(context);
            // The style is applied at the selection start only when the view is active and the
            // document style is not protected. Returning this marks the query as answered, and
            // unknown ids return null.
            if ((doc != null) && context.getViewState().isViewActive() && !DocUtils.isProtected(doc.getStyle())) {
                StyleHelper.apply(doc, doc.getSelStart());
            }
            return this;
        }

        case 59: {
            handleViewAction(code);
            return this;
        }
        }
        return null;
    }

    public void handleViewAction(int action) {

        OfficeContext app = (OfficeContext) context.getActionRouterState();

        switch (action) {

        case 0:
            // Action 0 sets sidebar mode 0. Its flag is true only when the model exists and is in
            // mode 0.
            app.setSidebarMode(0,
                    (app.getModel() != null && app.getModel().getMode() == 0));
            break;

        case 1:
            if ((context.getMediator() != null) && (context.getMediator().getView() != null)) {
                ((SlideEditorPanel) context.getMediator().getView()).focusEditor();
            }

            // Action 1 focuses the editor, switches to view mode 3, and then sends a synthetic
            // FOCUS_GAINED event to the window's focus target.
            app.setViewMode(3);

            // hand the keyboard focus to the newly shown view
            if ((app.getFocusTarget()) != null) {

                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                        .dispatchEvent(new FocusEvent(app.getFocusTarget(), FocusEvent.FOCUS_GAINED, false));
            }

            break;

        case 2:
            app.resetView();
            break;

        default:
            // Any action other than 0, 1 or 2 switches to view mode 4.
            app.setViewMode(4);

        }

    }

    public void updateLayout(boolean b) {
        if (context.mode == 2)
            context.getSidebar().applyLayout(context, b, context.mode);
    }

    public void openPropertyDialog(boolean b) {

        context.getSettings().setFlag(81, false);
        context.getSettings().setFlag(81, false);

        DocumentModel model = ((OfficeContext) context.getActionRouterState()).getDocumentModel();
        boolean b2 = false;

        if (model.getCurrentItem().isPageItem()) {
            PageItem item = (PageItem) model.getCurrentItem();
            int layout = item.getLayout();
            // The dialog flag is true for page items with layout 2 or 3 and for slide note items.
            b2 = (layout == 3 || layout == 2);
        } else if (model.getCurrentItem() instanceof SlideNoteItem) {
            b2 = true;
        }

        new PropertyDialog(context.getFrame(), true, (PaneMediator) context.getMediator(), model.getCurrentItem(),
                model.getSelection(), b2);

    }

    private void setEditorFlag(boolean b){
        
       
        ObjectEditor objectEditor = ((OfficeContext)context.getActionRouterState()).getObjectEditor();
        objectEditor.setEditorEnabled(b);
    }
    
    public void handleDisplayOption(int option, int code) {
        
       
        OfficeContext app = (OfficeContext)context.getActionRouterState();
        
        // Option 0 opens the grid settings, and options 1 and 2 show the grid or rulers when code
        // is 1. The toolbar is refreshed after every option, including unknown ones.
        if (option == 0){
            new GridSettingsDialog(context.getFrame(),true,app.getDocumentModel());
        } else if (option == 1){
            
            SlideViewGuides.setGridShown(code == 1);
            app.repaint();
            
        } else if (option == 2) {
            
            SlideViewGuides.setRulersShown(code == 1);
            app.repaint();
        }
        
        ToolbarHelper.refresh(app.getModel());
        
    }

    public void setToolbarVisible(boolean visible) {

        CommandTarget context1 = context.getActionRouterState();
        // Ignored when the target is not an OfficeContext.
        if (context1 instanceof OfficeContext) {
            ((OfficeContext) context1).setToolbarShown(visible);
        }
    }
    
}
