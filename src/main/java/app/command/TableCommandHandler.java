/*
 * Routes view, print and window commands from menus and tool buttons to the active text view's
 * view handler, to the print code or to settings dialogs. handleMouse switches on a numeric
 * command id and mostly passes the button state or param to one view-handler call. handleQuery
 * covers page-mode changes and a caret-driven view update. handleValue and execute take back
 * values from dialogs that were given this handler as their callback. Every path looks up the
 * active view again through AppLookup from the AppSystem held in context, several copy the change
 * onto the peer view, and printing branches on context.viewMode.
 */
package app.command;

import app.dragdrop.CellRangeInfo;
import app.dragdrop.DocUtils;
import app.dragdrop.ItemUtil;
import app.editor.IWorkbook;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.env.RuntimeFlags;
import app.env.print.PrintOptions;
import app.env.print.PrintState;
import app.core.text.command.CommandHandler;
import app.headerfooter.GridSettingsDialog;
import app.ruler.ViewOptionsDialog;
import office.wp.settings.util.SettingsUtil;
import app.table.features.view.ViewUpdater;
import app.ui.MenuButton;
import app.sheet.util.DialogFactory;
import app.zoom.PageZoomModel;
import app.print.preview.PrintPreviewHelper;
import emo.file.print.PrintJob;
import app.system.AppSystem;
import emo.system.action.ToolMenuHandler;

import java.util.List;

public class TableCommandHandler extends ToolMenuHandler implements CommandHandler, app.core.command.handler.CommandHandler {
    public TableCommandHandler() {
    }

    /**
     * Keeps the AppSystem that every method uses to find the active view, host frame, tool states
     * and action router.
     */
    public TableCommandHandler(AppSystem appSystem) {
        this.context = appSystem;
    }

    public void setPageMode(int index) {
        // Maps a menu index to a page mode: indexes 0, 1 and 2 pass through, 3 becomes 25, and
        // anything else, such as 7 or -1, falls back to 0.
        int mode = -1;
        TextDocumentView view = AppLookup.getActiveView(this.context);
        switch (index) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 25;
                break;
            default:
                mode = 0;
                break;
        }
        // The peer view is only reached once the active view has a handler, and only when
        // AppLookup reports a peer and returns one; it gets the same mapped mode so both panes
        // stay in step.
        if (view != null && view.getViewHandler() != null) {
            view.getViewHandler().setPageMode(view, mode);
            TextDocumentView view2 = AppLookup.getPeerView(this.context);
            if (AppLookup.hasPeerView(this.context) && view2 != null) {
                view2.getViewHandler().setPageMode(view2, mode);
            }
        }
    }

    public void setRulerVisible(boolean visible) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getViewHandler().setRulerVisible(view, visible);
    }

    public void setScrollbarsVisible(boolean visible) {
        // Scroll bars are toggled through the layout helper rather than a view handler, so no
        // active view is looked up here.
        this.context.getLayoutHelper().setBarVisible(this.context, visible, 1);
    }

    public void printDocument(int option) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        // There are three print paths by view mode: mode 2 with the runtime flag set goes through
        // a factory-built dialog, mode -1 prints a worksheet range, and every other mode lets the
        // view handler print with the given option.
        if (this.context.viewMode == 2 && RuntimeFlags.enabled) {
            boolean z = false;
            // The last dialog argument is true whenever the print options mode is nonzero.
            if (PrintOptions.getMode() != 0) {
                z = true;
            }
            DialogFactory.create("b.y.g.b", this.context.getHostFrame(), true, PrintState.getDocument(), PrintState.getSettings(), PrintState.getPrinter(), z);
            // The print state is tied to the current view only after the dialog call returns.
            PrintState.attach(view);
        } else if (this.context.viewMode == -1) {
            // In mode -1 the current page is a sheet view, and the cast supplies the workbook
            // whose active sheet and selection decide the print range.
            IWorkbook workbook = ((app.editor2.SheetView) this.context.getCurrentPage()).getWorkbook();
            CellRangeInfo info = (CellRangeInfo) AppLookup.getCellRangeInfo(view);
            // Without range info nothing is printed and no job is started.
            if (info != null) {
                int[] range = info.getPrintRange(workbook.getActiveSheet(), workbook.getSelection());
                ((PrintJob) DialogFactory.create("b.a3.c.o.h", workbook, range)).start(this.context.getHostFrame(), true);
            }
        } else {
            view.getViewHandler().print(view, option);
        }
    }

    public void showPageSetup() {
        new PageZoomModel(this.context.getHostFrame(), true, this);
    }

    public void showPropertiesDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        new GridSettingsDialog(this.context.getHostFrame(), true, ItemUtil.getGridItems(view), this, 1);
    }

    public void setToolbarVisible(boolean visible) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getViewHandler().setToolbarVisible(view, visible);
    }

    public Object execute(Object value, int type, int action) {
        return handleValue(value, type, action);
    }

    public AppSystem getDocument() {
        return this.context;
    }

    public TextDocumentView getView() {
        return AppLookup.getActiveView(this.context);
    }

    /**
     * Applies a value handed back by a dialog or control. Type 49 picks primary or secondary by
     * action, type 59 with action 0 resets, type 53 with action 0 applies, and type -1 reads the
     * chosen index from a RadioGroup. Other combinations do nothing, and the result is always
     * null.
     */
    public Object handleValue(Object value, int type, int action) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        if (type == 49) {
            if (action == 0) {
                view.getViewHandler().applyPrimaryValue(view, value);
            } else if (action == 1) {
                view.getViewHandler().applySecondaryValue(view, value);
            }
        }
        if (type == 59) {
            if (action == 0) {
                view.getViewHandler().resetValue(view);
            }
        } else if (type == 53 && action == 0) {
            view.getViewHandler().applyValue(view, value);
        } else if (type == -1) {
            // FootnoteViewDialog's choice: 0 the footnote area, 1 the endnote area
            view.getCommands().showNotes(view, ((app.ui.RadioGroup) value).getSelectedIndex());
        }
        return null;
    }

    @Override
    public boolean handleMouse(int command, int flags, MenuButton button, int param, int state) {
        // The active view is fetched once per call and shared by every case below.
        final TextDocumentView view = AppLookup.getActiveView(this.context);
        // Most cases return true after acting; 76 and unknown commands return false.
        switch (command) {
            case 64: {
                view.getViewHandler().refresh(view);
                return true;
            }
            case 76: {
                if (view != null) {
                    // Any nonzero state shows the grid and zero hides it.
                    view.getViewHandler().setGridVisible(view, state != 0);
                }
                return false;
            }
            case 77: {
                this.setRulerVisible(state != 0);
                // Keeps the tool state for command 77 selected in step with the ruler.
                this.context.getToolStates().setSelected(77, state != 0);
                return true;
            }
            case 78: {
                this.setScrollbarsVisible(state != 0);
                return true;
            }
            case 79: {
                this.showPropertiesDialog();
                return true;
            }
            case 80: {
                this.setToolbarVisible(state != 0);
                return true;
            }
            case 81: {
                // A positive param is used as the print option, otherwise the button state is:
                // param 0 with state 1 prints with option 1.
                this.printDocument((param > 0) ? param : state);
                // In any negative view mode, which includes worksheet printing, the print toggle
                // is cleared again after printing.
                if (this.context.viewMode < 0) {
                    this.context.getToolStates().setSelected(81, false);
                }
                return true;
            }
            case 82: {
                final boolean on = state != 0;
                // Router flag -1 follows full-screen on or off. Item 10 is enabled only when
                // turning full-screen on and is left as it is when turning it off.
                this.context.getActionRouter().setFlag(-1, on);
                view.getViewHandler().setFullScreen(view, on);
                if (on) {
                    this.context.editorManager.setItemEnabled(10, true);
                }
                return true;
            }
            case 84: {
                // Re-applies the current zoom and changes only the boolean from state; in print
                // preview mode the preview is rendered again to match.
                view.getViewHandler().setZoom(view, view.getZoom(), state != 0);
                if (this.context.viewMode == 2 && RuntimeFlags.enabled) {
                    PrintPreviewHelper.renderPreview(view);
                }
                return true;
            }
            case 85: {
                // Param 1 sets the page view on the active view and, when the document is split,
                // on its peer too; any other param opens page setup instead.
                if (param == 1) {
                    view.getViewHandler().setPageView(view, param);
                    if (DocUtils.isSplit(this.context)) {
                        final TextDocumentView peerView = AppLookup.getPeerView(this.context);
                        peerView.getViewHandler().setPageView(peerView, param);
                    }
                }
                else {
                    this.showPageSetup();
                }
                return true;
            }
            // View > 查看脚注: with both footnotes and endnotes the user picks which to view
            // (FootnoteViewDialog, its choice comes back as id -1), else the kind there is.
            case 487: {
                // Note kinds act as bits. 3 means both kinds exist and 1 or 2 means a single kind,
                // and kinds - 1 gives the showNotes index, so 2 gives 1. 0 does nothing.
                int kinds = view.getCommands().getNoteKinds();
                if (kinds == 3) {
                    new app.dialog.footnote.FootnoteViewDialog(this.context.getHostFrame(), true, true, this);
                } else if (kinds != 0) {
                    view.getCommands().showNotes(view, kinds - 1);
                }
                return true;
            }
            case 488: {
                final List options = SettingsUtil.getViewOptions(view);
                // Index 4 of the option list is forced to false before the dialog gets it; the
                // list returned by SettingsUtil is changed in place.
                options.set(4, false);
                new ViewOptionsDialog(this.context.getHostFrame(), true, options, this);
                return true;
            }
            case 489: {
                view.getViewHandler().setLayoutMode(view, param);
                return true;
            }
            case 490: {
                view.getViewHandler().toggleLayout(view);
                return true;
            }
            case 491: {
                // Params 1, 2, 4 and 5 choose tiled, horizontal, vertical and cascaded. Any other
                // value, 3 included, changes nothing but still returns true.
                if (param == 1) {
                    view.getViewHandler().arrangeTiled(view);
                }
                else if (param == 2) {
                    view.getViewHandler().arrangeHorizontally(view);
                }
                else if (param == 4) {
                    view.getViewHandler().arrangeVertically(view);
                }
                else if (param == 5) {
                    view.getViewHandler().arrangeCascaded(view);
                }
                return true;
            }
            case 492: {
                // With param 1 the tool's checked state gets state == 0 and the view gets the
                // inverse: state 0 checks the tool and passes false. With any other param, state 0
                // passes true.
                boolean hidden = state == 0;
                if (param == 1) {
                    this.context.getToolStates().setChecked(command, 0, hidden);
                    hidden = !hidden;
                }
                view.getViewHandler().setMarksVisible(view, hidden);
                return true;
            }
            case 493: {
                view.getViewHandler().resetMarks(view);
                return true;
            }
            case 494: {
                // Param 0 passes true and any other param passes false.
                view.getViewHandler().setMarksMode(view, param == 0);
                return true;
            }
            case 760: {
                // Param 1 leaves reading mode and any other value enters it; a missing view skips
                // both.
                if (param == 1) {
                    if (view != null) {
                        view.getViewHandler().setReadingMode(view, false);
                    }
                }
                else if (view != null) {
                    view.getViewHandler().setReadingMode(view, true);
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public Object handleQuery(int command, int value, Object arg) {
        // Commands 57, 58 and 660 all set the page mode from value and return this handler;
        // unknown commands return null.
        switch (command) {
            case 57:
            case 58:
            case 660: {
                this.setPageMode(value);
                return this;
            }
            case 75: {
                final TextDocumentView view = AppLookup.getActiveView(this.context);
                // The caret-based view update runs only when there is a view, the action router is
                // active and DocUtils does not mark the view's kind as protected.
                if (view != null && this.context.getActionRouter().isActive() && !DocUtils.isProtected(view.getKind())) {
                    ViewUpdater.update(view, view.getCaret());
                }
                return this;
            }
            default: {
                return null;
            }
        }
    }
}
