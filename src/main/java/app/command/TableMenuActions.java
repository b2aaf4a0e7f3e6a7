/*
 * Turns menu and toolbar commands of a text document editor into actions on the active view.
 * handleMouse maps each command number to a method that either opens a dialog seeded with a Vector
 * of values read from the view, or calls the view's command object directly; many commands first
 * pass a protection check. handleCommand takes a dialog id and an action number and routes the
 * data to the view's commands or returns lookup lists. It is also reached through applyProperty
 * and through the method reference handed to the paragraph dialog. handleQuery sends query 110 to
 * handleDialogResult. Every method looks the active view up again through AppLookup instead of
 * keeping one, and the static selectedIndex is the only state shared across instances.
 */
package app.command;

import office.app.shape.ShapeTextHelper;
import office.app.shape.text.InstalledFonts;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import office.core.doc.editor.DialogListener;
import app.pageview.control.ProxyEditorContext;
import app.base.text.model.CalcContext;
import office.core.doc.model.DocumentContext;
import office.core.layout.page.PageMapper;
import office.core.layout.page.PagePosition;
import app.dialog.SoundRecorderDialog;
import app.autocorrect.AutoCorrectDialog;
import app.domain.DomainSettings;
import app.domain.FieldDomainDialog;
import office.dialogs.formula.FormulaDialog;
import app.sheet.util.ColorUtil;
import office.graphics.PrintDialogOpener;
import app.sheet.util.SelectionUtil;
import office.graphics.data.ShapeDataModel;
import app.util.link.HyperlinkRecord;
import office.graphics.hyperlink.HyperlinkDialog;
import app.media.MediaInserter;
import office.page.PageSize;
import app.solid.image.PlatformInfo;
import office.resources.strings.wp.DialogStrings;
import office.text.util.SectionQuery;
import emo.file.print.UnitConverter;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import shape.ops.CoordinateUtil;
import shape.ops.SolidObjectEdit;
import shape.ops.UndoableEdit;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.DropValidator;
import app.dragdrop.EmbeddedContent;
import app.dragdrop.PositionUtils;
import app.dialog.autotext.AutoTextDialog;
import app.bookmark.ui.BookmarkDialog;
import app.ui.breakdialog.SectionBreakDialog;
import app.dialog.pagenumber.AutoCaptionDialog;
import app.dialog.pagenumber.CaptionEditDialog;
import app.find2.FindReplaceDialog;
import app.text.dialog.footnote.FootnoteDialog;
import office.wp.dialog.index.CrossReferenceDialog;
import app.index.dialog.IndexDialog;
import office.wp.dialog.pagesetup.PageSetupDialog;
import office.wp.dialog.region.RegionDialog;
import office.wp.dialog.ruler.RulerDialog;
import app.pagenum.ui.SerialNumberDialog;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.table.selection.TypeCodes;
import office.wp.layout.LayoutUtil;
import office.wp.model.content.ContentFormatter;
import office.wp.model.field.CaptionField;
import office.wp.model.field.CrossRefField;
import office.wp.model.protect.ProtectionGuard;
import office.wp.model.range.RangeTracker;
import office.wp.model.shape.EditorView;
import office.wp.model.shape.ProtectionChecker;
import office.wp.model.shape.TextShapeModel;
import office.wp.model.solid.SolidHelper;
import app.text.field.template.TemplateMatcher;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;
import office.wp.settings.util.SettingsUtil;

import emo.commonkit.font.FontUtils;
import emo.commonkit.image.ImageUtils;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IToolbarInfo;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.action.ShapeMenuHandler;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class TableMenuActions extends ShapeMenuHandler implements DialogListener, app.command.CommandHandler, app.core.control.command.CommandHandler {
    static {
        // The text document's marked spans (part 23), made on first use.
        app.base.text.model.TextEditState.registerMaker(23, TemplateMatcher::new);
    }

    /**
     * Static, so one value is shared by every instance. setSelectedIndex (command 136) writes it
     * and the static getter reads it; it stays 0 until the first call.
     */
    private static int selectedIndex;

    /**
     * Stores the index before applying it, so getSelectedIndex already returns the new value while
     * DocUtils.applySelection runs. The active view, its mediator and this handler are passed
     * along with the index.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        TextDocumentView view = AppLookup.getActiveView(this.context);
        DocUtils.applySelection(this.context, view, index, this, view.getMediator());
    }

    /**
     * Returns the index last set through any instance, or 0 if none has been set yet.
     */
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Command 134: asks the active view's command object to refresh that same view.
     */
    public void refreshView() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getCommands().refresh(view);
    }

    /**
     * Command 135. A hyperlink on a single selected shape is removed here as its own undo step. In
     * every other case the work goes to the view's text-level removeHyperlink at the end.
     */
    public void removeHyperlink() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        IShapeMediator mediator = view.getMediator();
        ISolidObject[] objects = SelectionUtil.filter(view.getMediator().getSelectedObjects());
        // The shape path is tried when the shape view is not in text editing, or when the first
        // filtered selected object is a text object; otherwise control goes straight to the text
        // command.
        if (!mediator.getView().isEditing() || objects != null && ShapeTextHelper.isTextObject(objects[0])) {
            // The selection is read again with comments included (argument 2). Only a result of
            // exactly one object continues; none or several fall through to the text command.
            ISolidObject[] targets = SelectionUtil.filter(mediator.getSelectedObjectsAndComment(2));
            if (targets != null && targets.length == 1) {
                // The edit is built while the link is still set and is handed to
                // fireUndoableEditUpdate only after the change is saved, together with the undo
                // name string.
                UndoableEdit edit = new UndoableEdit(mediator, targets, 2);
                // A single shape without a hyperlink record also falls through to the text command
                // below.
                if ((HyperlinkRecord) targets[0].getHyperLinkByPointer() != null) {
                    // Clearing the pointer detaches the link, and any click action on the same
                    // shape is then switched to mode 0 as well.
                    targets[0].setHyperLinkPointer(-1);
                    if (targets[0].getActionClickByPointer() != null) {
                        targets[0].getActionClickByPointer().setMode(0);
                    }

                    ChangeLog changeLog = view.getDocument().getChangeLog();
                    // Saves the shape change into the active document's change log under code 49,
                    // tagged with the log's context id and the shape's column number.
                    targets[0].justSave(changeLog.getContext().getId(), changeLog, 49, targets[0].getColumnNumber(), false, -1);
                    mediator.fireUndoableEditUpdate(edit, "删除超链接");
                    // Fires the hyperlink change for the shape view and resynchronizes the
                    // mediator for just this one shape.
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.hyperlinkChanged(mediator.getView(), targets[0]));
                    mediator.synchronizeState(new ISolidObject[]{targets[0]});
                    // Returning here skips the text-level removal below.
                    return;
                }
            }
        }
        // Fallback for every case the shape path did not return from.
        view.getCommands().removeHyperlink(view);
    }

    /**
     * Leaves this.context unassigned here, unlike the AppSystem constructor; the methods that read
     * the context need it set before they run.
     */
    public TableMenuActions() {
    }

    /** Tells the user the feature cannot be used here (our wording; the original message is not in this tree). */
    public void showFeatureUnavailable() {
        // Shown by showPrintDialog when DocumentUnits reports the unit as unavailable.
        app.ui.AboutDialog.showMessage("此功能当前不可用。");
    }

    /**
     * Command 92. Sends the serial number dialog a Vector of [0] the Integer 1 and [1] the
     * selected text, plus the view type; this handler is its listener.
     */
    public void showInsertDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        // Readies the active view before the dialog is built, as most dialog openers in this class
        // do.
        AppLookup.prepareDialog(view);
        Vector values = new Vector(4);
        values.add(new Integer(1));
        values.add(view.getSelectedText());
        new SerialNumberDialog(this.context.getHostFrame(), true, values, this, view.getViewType());
    }

    /**
     * Command 93, one of the commands that skip the protection check. Opens the ruler dialog with
     * the view's current ruler settings and this as listener.
     */
    public void showAnimationDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        new RulerDialog(this.context.getHostFrame(), true, SettingsUtil.getRulerSettings(view), this);
    }

    /**
     * Stores the application object as the context that the methods read the active view, host
     * frame and managers from.
     */
    public TableMenuActions(AppSystem app) {
        this.context = app;
    }

    /**
     * Command 94. The paragraph dialog gets handleCommand as a method reference instead of this,
     * so its results take the same dialog-id and action routing as the listener dialogs.
     */
    public void showSettingsDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        new app.options.ParagraphDialog(this.context.getHostFrame(), true, SettingsUtil.getParagraphSettings(view), this::handleCommand);
    }

    /**
     * Commands 97 to 99 call this with the action command string of the last menu event; the
     * string goes unchanged to the view's applyCommand.
     */
    @Override
    public void setTitle(String command) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getCommands().applyCommand(view, command);
    }

    /**
     * Command 95: opens the auto-correct dialog in its mode 2, without readying the view first.
     */
    public void showChartDialog() {
        new AutoCorrectDialog(this.context, this.context.getHostFrame(), true, 2);
    }

    /**
     * Command 96: the AutoText entries are read from the active view before the dialog opens with
     * this as listener.
     */
    public void showListDialog() {
        List entries = SettingsUtil.getAutoTextEntries(AppLookup.getActiveView(this.context));
        new AutoTextDialog(this.context, this.context.getHostFrame(), true, entries, this);
    }

    /**
     * Command 102. Builds the field domain dialog's values from the marked spans of document part
     * 23: [0] selection start, [1] selection end, [2] the span to show first or null, then every
     * span from index 3 on.
     */
    public void showTableFormatDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        CalcContext doc = view.getDocument();
        TemplateMatcher matcher = (TemplateMatcher) doc.getComponent(23);
        TextCell[] cells = matcher.getEntries();
        int count = cells == null ? 0 : cells.length;
        Vector values = new Vector(count + 3);
        // Selection bounds hold range pairs from index 2, with bounds[0] giving the number of the
        // last pair; start comes from the first pair and end from the last. Example: bounds[0] = 2
        // gives end = bounds[(2 + 1) * 2 - 1] = bounds[5], the second item of the pair at [4] and
        // [5].
        long[] bounds = view.getSelectionBounds();
        long start = bounds[2];
        long end = bounds[(int) (bounds[0] + 1L) * 2 - 1];
        values.add(0, new Long(start));
        values.add(1, new Long(end));
        // The kind of document part at the selection end decides which group of spans may supply
        // the fallback for slot 2.
        int type = TypeCodes.getType(doc, view.getSelectionEnd());
        Vector type0Cells = new Vector();
        Vector type4Cells = new Vector();
        Vector type12Cells = new Vector();
        Vector type3Cells = new Vector();
        Vector type5Cells = new Vector();
        // Spans are grouped by the kind at their own end offset. Kinds 1 and 2 share one group,
        // and kinds outside 0 to 5 join no group, though they still appear in the list from index
        // 3.
        if (cells != null && cells.length > 0) {
            for (int i = 0; i < cells.length; i++) {
                TextCell cell = cells[i];
                int cellType = TypeCodes.getType(doc, cell.getEnd(doc));
                if (cellType == 0) {
                    type0Cells.add(cell);
                } else if (cellType == 1 || cellType == 2) {
                    type12Cells.add(cell);
                } else if (cellType == 3) {
                    type3Cells.add(cell);
                } else if (cellType == 4) {
                    type4Cells.add(cell);
                } else if (cellType == 5) {
                    type5Cells.add(cell);
                }
            }
        }

        long[] ranges = view.getSelectionBounds();
        TextCell current;
        // With at least one range, the last range is looked up by both its ends first and then by
        // its start alone; with no range, the span at the caret offset is used.
        if (ranges != null && ranges[0] > 0L) {
            int last = (int) ranges[0];
            long rangeStart = ranges[2 * last];
            current = matcher.find(rangeStart, ranges[2 * last + 1]);
            if (current == null) {
                current = matcher.findAt(rangeStart);
            }
        } else {
            current = matcher.findAt(view.getCaret().getOffset());
        }

        // Slot 2 gets the span found at the selection if there is one, else the last span of the
        // group matching the selection's kind; when that group is empty it is null even if a span
        // was found. Example: kind 3, with kind 3 spans at list positions 1 and 4 and nothing at
        // the selection, gives the span at position 4.
        if (type == 0) {
            if (type0Cells != null && type0Cells.size() > 0) {
                if (current == null) {
                    current = (TextCell) type0Cells.get(type0Cells.size() - 1);
                }
                values.add(2, new DomainSettings(current.getName(), current.getStart(doc), current.getEnd(doc),
                        current.getId(), current.getLevel(), current.getFlags()));
            } else {
                values.add(2, null);
            }
        } else if (type == 1 || type == 2) {
            if (type12Cells != null && type12Cells.size() > 0) {
                if (current == null) {
                    current = (TextCell) type12Cells.get(type12Cells.size() - 1);
                }
                values.add(2, new DomainSettings(current.getName(), current.getStart(doc), current.getEnd(doc),
                        current.getId(), current.getLevel(), current.getFlags()));
            } else {
                values.add(2, null);
            }
        } else if (type == 3) {
            if (type3Cells != null && type3Cells.size() > 0) {
                if (current == null) {
                    current = (TextCell) type3Cells.get(type3Cells.size() - 1);
                }
                values.add(2, new DomainSettings(current.getName(), current.getStart(doc), current.getEnd(doc),
                        current.getId(), current.getLevel(), current.getFlags()));
            } else {
                values.add(2, null);
            }
        } else if (type == 4) {
            if (type4Cells != null && type4Cells.size() > 0) {
                if (current == null) {
                    current = (TextCell) type4Cells.get(type4Cells.size() - 1);
                }
                values.add(2, new DomainSettings(current.getName(), current.getStart(doc), current.getEnd(doc),
                        current.getId(), current.getLevel(), current.getFlags()));
            } else {
                values.add(2, null);
            }
        } else if (type == 5) {
            if (type5Cells != null && type5Cells.size() > 0) {
                if (current == null) {
                    current = (TextCell) type5Cells.get(type5Cells.size() - 1);
                }
                values.add(2, new DomainSettings(current.getName(), current.getStart(doc), current.getEnd(doc),
                        current.getId(), current.getLevel(), current.getFlags()));
            } else {
                values.add(2, null);
            }
        }

        // Each span is listed in the matcher's order with its name, start and end offsets, id,
        // level and flags.
        for (int i = 0; i < count; i++) {
            values.add(i + 3, new DomainSettings(cells[i].getName(), cells[i].getStart(doc), cells[i].getEnd(doc),
                    cells[i].getId(), cells[i].getLevel(), cells[i].getFlags()));
        }

        // The dialog reports back through this handler; caret blinking is switched off once the
        // constructor returns.
        new FieldDomainDialog(this.context.getHostFrame(), true, values, this);
        view.getCaret().setBlinking(false);
    }

    /**
     * Command 100. Builds the bookmark dialog's values the same way as the field domain dialog,
     * but from the bookmarks of document part 0. Selected objects can replace the range in slots 0
     * and 1, and the entries are PlatformInfo records.
     */
    public void showTableInsertDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        CalcContext doc = view.getDocument();
        IndexContainer container = (IndexContainer) doc.getComponent(0);
        TextCell[] bookmarks = container.getBookmarks();
        int count = bookmarks == null ? 0 : bookmarks.length;
        Vector values = new Vector(count + 3);
        long[] bounds = view.getSelectionBounds();
        long start = bounds[2];
        long end = bounds[(int) (bounds[0] + 1L) * 2 - 1];
        ISolidObject[] selectedObjects = view.getMediator().getSelectedObjects();
        if (selectedObjects != null) {
            int length = selectedObjects.length;
            ISolidObject object = selectedObjects[0];
            SolidContentInterface content = null;
            // One selected object, or a group whose only child is taken in its place, supplies its
            // embedded content; when that content is not being edited, its own start and end
            // replace the selection range.
            if (length == 1) {
                if (object.isGroup()) {
                    ISolidObject[] children = CoordinateUtil.getChildren(object);
                    if (children != null && children.length == 1) {
                        content = children[0].getDataByPointer();
                    }
                } else {
                    content = object.getDataByPointer();
                }

                if (content instanceof EmbeddedContent) {
                    EmbeddedContent embedded = (EmbeddedContent) content;
                    if (!embedded.isEditing()) {
                        start = embedded.getStart();
                        end = embedded.getEnd();
                    }
                }
            } else if (length > 1) {
                // For several selected objects the range widens to cover every object's offset,
                // and end then grows by one so the last object lies inside. Example: selection 10
                // to 12 with objects at 5 and 20 gives start 5 and end 21.
                for (int i = 0; i < length; i++) {
                    long offset = doc.toOffset(selectedObjects[i].getPositionID());
                    start = Math.min(start, offset);
                    end = Math.max(end, offset);
                }

                end += 1L;
            }
        }

        values.add(0, new Long(start));
        values.add(1, new Long(end));
        // The kind used for slot 2 comes from the view's selection end, not from the range widened
        // above.
        int type = TypeCodes.getType(doc, view.getSelectionEnd());
        Vector type0Bookmarks = new Vector();
        Vector type4Bookmarks = new Vector();
        Vector type12Bookmarks = new Vector();
        Vector type3Bookmarks = new Vector();
        Vector type5Bookmarks = new Vector();
        if (bookmarks != null && bookmarks.length > 0) {
            for (int i = 0; i < bookmarks.length; i++) {
                TextCell bookmark = bookmarks[i];
                int bookmarkType = TypeCodes.getType(doc, bookmark.getEnd(doc));
                if (bookmarkType == 0) {
                    type0Bookmarks.add(bookmark);
                } else if (bookmarkType == 1 || bookmarkType == 2) {
                    type12Bookmarks.add(bookmark);
                } else if (bookmarkType == 3) {
                    type3Bookmarks.add(bookmark);
                } else if (bookmarkType == 4) {
                    type4Bookmarks.add(bookmark);
                } else if (bookmarkType == 5) {
                    type5Bookmarks.add(bookmark);
                }
            }
        }

        // The bookmark shown first is looked up in the index container by the last range, then by
        // its start, or by the caret offset when there is no range.
        long[] ranges = view.getSelectionBounds();
        TextCell current;
        if (ranges != null && ranges[0] > 0L) {
            int last = (int) ranges[0];
            long rangeStart = ranges[2 * last];
            current = container.find(rangeStart, ranges[2 * last + 1]);
            if (current == null) {
                current = container.findAt(rangeStart);
            }
        } else {
            current = container.findAt(view.getCaret().getOffset());
        }

        // Same rule for slot 2 as in the domain dialog: the bookmark found at the selection, else
        // the last bookmark of the matching kind group, else null when that group is empty.
        if (type == 0) {
            if (type0Bookmarks != null && type0Bookmarks.size() > 0) {
                if (current == null) {
                    current = (TextCell) type0Bookmarks.get(type0Bookmarks.size() - 1);
                }
                // Slot 2 takes its offsets from getStart and getEnd with the document, while the
                // list below converts the start and end ids through doc.toOffset.
                values.add(2, new PlatformInfo(current.getName(), current.getStart(doc), current.getEnd(doc), current.getType()));
            } else {
                values.add(2, null);
            }
        } else if (type == 1 || type == 2) {
            if (type12Bookmarks != null && type12Bookmarks.size() > 0) {
                if (current == null) {
                    current = (TextCell) type12Bookmarks.get(type12Bookmarks.size() - 1);
                }
                values.add(2, new PlatformInfo(current.getName(), current.getStart(doc), current.getEnd(doc), current.getType()));
            } else {
                values.add(2, null);
            }
        } else if (type == 3) {
            if (type3Bookmarks != null && type3Bookmarks.size() > 0) {
                if (current == null) {
                    current = (TextCell) type3Bookmarks.get(type3Bookmarks.size() - 1);
                }
                values.add(2, new PlatformInfo(current.getName(), current.getStart(doc), current.getEnd(doc), current.getType()));
            } else {
                values.add(2, null);
            }
        } else if (type == 4) {
            if (type4Bookmarks != null && type4Bookmarks.size() > 0) {
                if (current == null) {
                    current = (TextCell) type4Bookmarks.get(type4Bookmarks.size() - 1);
                }
                values.add(2, new PlatformInfo(current.getName(), current.getStart(doc), current.getEnd(doc), current.getType()));
            } else {
                values.add(2, null);
            }
        } else if (type == 5) {
            if (type5Bookmarks != null && type5Bookmarks.size() > 0) {
                if (current == null) {
                    current = (TextCell) type5Bookmarks.get(type5Bookmarks.size() - 1);
                }
                values.add(2, new PlatformInfo(current.getName(), current.getStart(doc), current.getEnd(doc), current.getType()));
            } else {
                values.add(2, null);
            }
        }

        // Every bookmark the container returns is listed from index 3 in container order, with
        // name, start and end offsets and type.
        for (int i = 0; i < count; i++) {
            values.add(i + 3, new PlatformInfo(bookmarks[i].getName(), doc.toOffset(bookmarks[i].getStartId()),
                    doc.toOffset(bookmarks[i].getEndId()), bookmarks[i].getType()));
        }

        // Caret blinking stops after the dialog constructor returns, as in showTableFormatDialog.
        new BookmarkDialog(this.context.getHostFrame(), true, values, this, view.getViewType());
        view.getCaret().setBlinking(false);
    }

    /**
     * Command 101. The region dialog gets [0] and [1] as Integer 0, [2] null and [3] whether the
     * layout helper reports the active document as protected.
     */
    public void showBorderDialog() {
        Vector values = new Vector(5);
        values.add(0, new Integer(0));
        values.add(1, new Integer(0));
        values.add(2, null);
        values.add(3, new Boolean(this.context.getLayoutHelper().isProtected(this.context.getDoorManager().getActiveDocument())));
        new RegionDialog(this.context.getHostFrame(), true, values, this);
    }

    /**
     * Command 105, with the menu option as type. Type 0 opens the section break dialog; types 1 to
     * 7 insert a break at once with [0] 0, [1] break kind and [2] sub kind; any other type does
     * nothing.
     */
    public void applyNumbering(int type) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        if (type == 0) {
            Vector values = new Vector(3);
            values.add(ColorUtil.toInteger(0));
            // Slot 1 tells the dialog, as 1 or 0, whether the selection start is a section start.
            boolean sectionStart = SectionQuery.isSectionStart(view, view.getSelectionStart());
            values.add(ColorUtil.toInteger(sectionStart ? 1 : 0));
            new SectionBreakDialog(this.context.getHostFrame(), true, values, this);
        } else if (type >= 1 && type <= 7) {
            int breakKind = 0;
            int subKind = -1;
            Vector values = new Vector(3);
            // Types 1 to 3 map to break kinds 0 to 2 with sub kind -1; types 4 to 7 all use kind 3
            // with sub kinds 0 to 3. Example: type 6 gives kind 3 and sub kind 2.
            switch (type) {
                case 1:
                case 2:
                case 3:
                    breakKind = type - 1;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    breakKind = 3;
                    subKind = type - 4;
                    break;
                default:
                    break;
            }
            values.add(0, new Integer(0));
            values.add(1, new Integer(breakKind));
            values.add(2, new Integer(subKind));
            view.getCommands().insertBreak(view, values);
        }
    }

    /**
     * Command 110, with the menu option as code. Code 0 opens the formula dialog, either on the
     * help provider (when the auto-shape manager's selectSize is 1, selectEquation is not -1 and
     * the provider is active) or on the active view. Any other code inserts a punctuation mark.
     */
    private void applyTextSize(int code) {
        if (code == 0) {
            if (this.context.getAutoShapeManager().selectSize == 1 && this.context.getAutoShapeManager().selectEquation != -1 && this.context.getHelpProvider().isActive()) {
                new FormulaDialog(this.context.getHostFrame(), true, this.context.getHelpProvider());
            } else {
                TextDocumentView view = AppLookup.getActiveView(this.context);
                AppLookup.prepareDialog(view);
                new FormulaDialog(this.context.getHostFrame(), true, view);
            }
        } else {
            // In shape edit mode 2, the punctuation string from FontUtils goes to the help
            // provider with the first theme font name; otherwise the view's command inserts it by
            // its code.
            if (this.context.getShapeMediator().getView().getEditMode() == 2) {
                this.context.getHelpProvider().insert(FontUtils.getPunctuation(code, false), ThemeManager.fontNames[0]);
            } else {
                TextDocumentView view = AppLookup.getActiveView(this.context);
                view.getCommands().insertPunctuation(view, code);
            }
        }
    }

    /**
     * Receives query 110's data. A String[] holds [0] the text and [1] the font name and goes to
     * the help provider or the active view under the same three-part check as applyTextSize. An
     * AppDocument is dropped into the shape view as a base shape. Other results, and any
     * non-String[] result while that check holds, are ignored.
     */
    private void handleDialogResult(Object result) {
        if (result instanceof String[]) {
            String text = ((String[]) result)[0];
            String fontName = ((String[]) result)[1];
            if (this.context.getAutoShapeManager().selectSize == 1 && this.context.getAutoShapeManager().selectEquation != -1 && this.context.getHelpProvider().isActive()) {
                this.context.getHelpProvider().insert(text, fontName);
            } else {
                AppLookup.getActiveView(this.context).insertText(text, fontName);
            }
        } else if (this.context.getAutoShapeManager().selectSize == 1 && this.context.getAutoShapeManager().selectEquation != -1 && this.context.getHelpProvider().isActive()) {
            return;
        } else if (result instanceof AppDocument) {
            // Only in view modes 1 and 3 is the drop checked first: it is refused when
            // DropValidator rejects the view or the view type is 23. Other modes drop without
            // these checks.
            if (this.context.getViewMode() == 1 || this.context.getViewMode() == 3) {
                TextDocumentView view = AppLookup.getActiveView(this.context);
                if (!DropValidator.canDrop(view)) {
                    return;
                }

                if (view.getViewType() == 23) {
                    return;
                }
            }

            // ShapeTextHelper.busy stays true for the whole drop and is cleared only after
            // resetShape.
            ShapeTextHelper.busy = true;
            BaseShapeView shapeView = (BaseShapeView) this.context.getShapeMediator().getView();
            // The base shape is dropped at the origin (0, 0) with the final flag false, and the
            // context then resets its shape.
            shapeView.getDropHandler().drop(this.context.getShapeMediator().getBaseShape(), new Point2D.Double(0.0D, 0.0D), false);
            this.context.resetShape();
            ShapeTextHelper.busy = false;
        }
    }

    /**
     * Command 114 passes the tool state of 114. A value of 1 turns wrapping on, 0 turns it off,
     * and any other value leaves it as it is.
     */
    public void applyWrapMode(int mode) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        if (mode == 1) {
            view.getCommands().enableWrap(view);
        } else if (mode == 0) {
            view.getCommands().disableWrap(view);
        }
    }

    /**
     * Command 116 for options other than 1 and 2: opens the footnote dialog with the view's
     * footnote settings, this as listener and the view type.
     */
    public void showBulletDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        new FootnoteDialog(this.context.getHostFrame(), true, SettingsUtil.getFootnoteSettings(view), this, view.getViewType());
    }

    public void applyTabStops(int mode) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        // Eight values are sent, as the footnote dialog sends them. [0] is 0 (footnote) for mode 1
        // and 1 (endnote) for any other mode; the rest are the default settings.
        List values = new Vector(9);
        // Only options 1 and 2 reach this method from command 116, so mode 2 is the case that
        // fills slot 0 with 1.
        if (mode == 1) {
            values.add(0, new Integer(0));
        } else {
            values.add(0, new Integer(1));
        }

        values.add(1, new Integer(0));
        values.add(2, new Integer(1));
        int[] first = new int[]{0, 1, 0};
        values.add(3, first);
        int[] second = new int[]{2, 1, 0};
        values.add(4, second);
        values.add(5, null);
        values.add(6, null);
        values.add(7, new Integer(1));
        // The values go through applyFootnote, the same command that the footnote dialog's action
        // 5 reaches through handleCommand.
        view.getCommands().applyFootnote(view, values);
    }

    /**
     * Command 117: opens the caption edit dialog with the view's caption settings and this as
     * listener.
     */
    public void showMatchDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        new CaptionEditDialog(this.context.getHostFrame(), true, SettingsUtil.getCaptionSettings(view), this);
    }

    /** The caption dialog's auto caption button (29/38): the auto caption dialog. */
    public void showReplaceDialog(TextDocumentView view, List entries) {
        new AutoCaptionDialog(this.context.getHostFrame(), true, SettingsUtil.getAutoCaptionSettings(view), this);
    }

    /** The find/replace/go-to dialog on its tab (0 find, 1 replace, 2 go to). */
    public void showFindDialog(int tab) {
        // Only one find dialog exists, so a second request shows the tab on it. It opens non-modal.
        FindReplaceDialog dialog = FindReplaceDialog.instance;
        // A disposed dialog is no longer displayable, so a fresh one is built on the active view.
        // Otherwise the open dialog switches to the tab and comes to the front.
        if (dialog == null || !dialog.isDisplayable()) {
            new FindReplaceDialog(AppLookup.getActiveView(this.context), this.context.getHostFrame(), tab);
        } else {
            dialog.setMode(tab);
            dialog.toFront();
        }
    }

    /**
     * Used by command 119 with option 3 and by field type 87 in handleCommand. Passes the bookmark
     * names and the selected text to IndexDialog.getInstance; with no bookmarks, the name list is
     * one empty string.
     */
    public void showCommentDialog(TextDocumentView view) {
        String text = view.getSelectedText();
        TextCell[] bookmarks = ((IndexContainer) view.getDocument().getComponent(0)).getBookmarks();
        if (bookmarks != null) {
            int length = bookmarks.length;
            String[] names = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = bookmarks[i].getName();
            }

            IndexDialog.getInstance(this, names, text, false, null);
        } else {
            IndexDialog.getInstance(this, new String[]{""}, text, false, null);
        }
    }

    /**
     * Command 119 for options other than 1 to 3. The values are [0] caption labels from part 12
     * and [1] cross references from part 13 for the selection, [2] the selected text and [3] the
     * reference targets. Bookmark names follow as a separate argument, null when there are none.
     */
    public void showCaptionDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        CalcContext doc = view.getDocument();
        Vector values = new Vector();
        values.add(((CaptionField) doc.getComponent(12)).getLabels(start, end));
        values.add(((CrossRefField) doc.getComponent(13)).getReferences(start, end));
        values.add(view.getSelectedText());
        values.add(SettingsUtil.getReferenceTargets(view));
        TextCell[] bookmarks = ((IndexContainer) doc.getComponent(0)).getBookmarks();
        if (bookmarks != null) {
            int length = bookmarks.length;
            String[] names = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = bookmarks[i].getName();
            }

            new CrossReferenceDialog(this.context.getHostFrame(), true, values, this, names);
        } else {
            new CrossReferenceDialog(this.context.getHostFrame(), true, values, this, null);
        }
    }

    /**
     * Takes the same values as showCaptionDialog plus the kind and whether the call came from a
     * field; here an absent bookmark list becomes one empty name rather than null. Command 119
     * calls it with option 1 or 2 and fromField false; field types 81 and 86 call it with
     * fromField true.
     */
    public void showSelectionDialog(int kind, boolean fromField) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        AppLookup.prepareDialog(view);
        long start = view.getSelectionStart();
        long end = view.getSelectionEnd();
        CalcContext doc = view.getDocument();
        Vector values = new Vector();
        values.add(((CaptionField) doc.getComponent(12)).getLabels(start, end));
        values.add(((CrossRefField) doc.getComponent(13)).getReferences(start, end));
        values.add(view.getSelectedText());
        values.add(SettingsUtil.getReferenceTargets(view));
        TextCell[] bookmarks = ((IndexContainer) doc.getComponent(0)).getBookmarks();
        if (bookmarks != null) {
            int length = bookmarks.length;
            String[] names = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = bookmarks[i].getName();
            }

            new CrossReferenceDialog(this.context.getHostFrame(), true, values, this, names, kind, fromField);
        } else {
            new CrossReferenceDialog(this.context.getHostFrame(), true, values, this, new String[]{""}, kind, fromField);
        }
    }

    /**
     * Command 120: runs the view's autoFit command on the active view.
     */
    public void applyAutoFit() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getCommands().autoFit(view);
    }

    /**
     * Command 121 skips the protection check. The page setup dialog opens on a fresh PageSize
     * built from the fixed arguments 10 and 6.
     */
    public void showPageSetup() {
        Frame frame = this.context.getHostFrame();
        PageSize pageSize = new PageSize(10, 6);
        new PageSetupDialog(frame, true, pageSize, this);
    }

    /**
     * Command 124. When DocumentUnits reports availability for (1, 1), the print dialog opens on
     * the active document with the arguments 0, 1 and false; otherwise the unavailable message is
     * shown.
     */
    public void showPrintDialog() {
        if (DocumentUnits.isAvailable(1, 1, null)) {
            PrintDialogOpener.showDialog(this.context.getHostFrame(), this.context.getActionRouterState(), this.context.getDoorManager().getActiveDocument(), 0, 1, false);
        } else {
            this.showFeatureUnavailable();
        }
    }

    /**
     * Asks the user for image files and inserts them into the active view, passing the given mode
     * on as the insert mode.
     */
    @Override
    public void setViewMode(int mode) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        String[] files = ImageUtils.chooseImages(this.context, this.context.getHostFrame());
        view.getCommands().insertImages(view, files, mode);
    }

    public void ignoreEvent() {
    }

    /**
     * Command 692 needs the multimedia plugin. A null path from the media chooser means nothing is
     * inserted. On OS type 1, a file that MediaInserter rejects shows error w10406 instead.
     */
    public void insertImageFromFile() {
        if (this.context.checkMultimediaPlugin()) {
            String path = ImageUtils.insertMedia(this.context, 4);
            if (path != null) {
                if (ThemeManager.osType == 1 && !MediaInserter.isSupportedMedia(path)) {
                    MessageDialog.showErrorCode("w10406");
                    return;
                }

                TextDocumentView view = AppLookup.getActiveView(this.context);
                view.getCommands().insertMedia(view, path);
            }
        }
    }

    /**
     * Command 130 when the source is 164 or the option is 1: media chooser mode 0, with the path
     * handed straight to the view's insertMedia.
     */
    public void insertImageFromClipboard() {
        if (this.context.checkMultimediaPlugin()) {
            TextDocumentView view = AppLookup.getActiveView(this.context);
            String path = ImageUtils.insertMedia(this.context, 0);
            view.getCommands().insertMedia(view, path);
        }
    }

    /**
     * Command 131. Opens PrintDialogOpener on the current page and active document with the
     * arguments 1 and 0 when DocumentUnits allows it; otherwise the error code shown depends on
     * the OS type.
     */
    public void showPrintPreview() {
        if (this.context.checkMultimediaPlugin()) {
            if (DocumentUnits.isAvailable(1, 1, null)) {
                AppDocument document = this.context.getDoorManager().getActiveDocument();
                PrintDialogOpener.showDialog(this.context.getHostFrame(), this.context.getCurrentPage(), document, 1, 0, false);
            } else if (ThemeManager.osType == 1) {
                MessageDialog.showErrorCode("w11546");
            } else {
                MessageDialog.showErrorCode("w10602");
            }
        }
    }

    /**
     * Command 130 when the source is 166 or the option is 3: media chooser mode 1.
     */
    public void insertImage() {
        if (this.context.checkMultimediaPlugin()) {
            TextDocumentView view = AppLookup.getActiveView(this.context);
            String path = ImageUtils.insertMedia(this.context, 1);
            view.getCommands().insertMedia(view, path);
        }
    }

    /**
     * Command 122: calls applyFormat with null data, the same command that dialog 67 calls with
     * its result.
     */
    public void resetState() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.getCommands().applyFormat(view, null);
    }

    /**
     * Command 133. The recorder dialog is built with the modal flag true; its file path is
     * inserted only when the dialog was not cancelled and reports recording.
     */
    public void insertTextFromDialog() {
        if (this.context.checkMultimediaPlugin()) {
            SoundRecorderDialog dialog = new SoundRecorderDialog(this.context.getHostFrame(), true);
            String path = dialog.getFilePath();
            if (!dialog.cancelPending && dialog.recording) {
                TextDocumentView view = AppLookup.getActiveView(this.context);
                view.getCommands().insertRecording(view, path);
            }
        }
    }

    /**
     * The text given to the hyperlink dialog is formatted from the active view by document part
     * 18, and the dialog also gets the document's change log.
     */
    public void showRichTextDialog() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        String text = ((ContentFormatter) view.getDocument().getComponent(18)).format(view);
        new HyperlinkDialog(this.context.getHostFrame(), true, 1, null, view.getDocument().getChangeLog(), text, true);
    }

    /**
     * Command 113: the shape mediator shows the bar code dialog with this as listener.
     */
    public void showBarCodeDialog() {
        this.context.getShapeMediator().showBarCodeDlg(this);
    }

    /**
     * Pass-through, so callers of applyProperty get the same routing and return value as
     * handleCommand.
     */
    public Object applyProperty(Object value, int type, int index) { return handleCommand(value, type, index); }

    /**
     * Routes results by dialog id and then by action number to the active view's commands. It
     * returns null except for lookups: lists for dialog 11 actions 30, 32, 33 and 34; the footnote
     * state for dialog 35 action 25; field queries for dialog 6 actions 10, 12 and 32; and a
     * non-null object from dialog 61 action 47 when the data is over its limit.
     */
    public Object handleCommand(Object data, int dialogId, int action) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        if (dialogId == 11) {
            if (action == 0) {
                // Inserts a cross reference over the current selection: [0] the scope (0 passes
                // true), [1] the kind and [2] the target name.
                List values = (List) data;
                int scope = (Integer) values.get(0);
                int kind = (Integer) values.get(1);
                String name = (String) values.get(2);
                view.getCommands().insertCrossReference(view, view.getSelectionStart(), view.getSelectionEnd(), kind, name, scope == 0);
            } else {
                if (action == 30) {
                    IndexContainer container = (IndexContainer) view.getDocument().getComponent(0);
                    // Visible-only mode lists getBookmarks, otherwise getAllBookmarks. Slot 0
                    // stays null and names start at 1. Example: bookmarks a and b give {null, a,
                    // b}.
                    TextCell[] bookmarks = PlatformInfo.isVisibleOnly() ? container.getBookmarks() : container.getAllBookmarks();
                    int count = bookmarks == null ? 0 : bookmarks.length;
                    String[] names = new String[count + 1];
                    for (int i = 0; i < count; i++) {
                        names[i + 1] = bookmarks[i].getName();
                    }

                    return names;
                }

                if (action == 33) {
                    // Installed font names, taken from each entry by toString.
                    Vector fonts = InstalledFonts.getFonts(this.context, false);
                    String[] names = new String[fonts.size()];
                    int size = fonts.size();
                    for (int i = 0; i < size; i++) {
                        names[i] = fonts.get(i).toString();
                    }

                    return names;
                }

                if (action == 32) {
                    // The list opens with two fixed style names, and a document style equal to the
                    // second fixed name is skipped so it appears once. toArray gets an array of
                    // length 1, but the list always holds at least two names, so a new array of
                    // the right size comes back.
                    String[] styles = view.getDocument().getStore().getStyleNames();
                    Vector names = new Vector();
                    names.add("默认段落字体");
                    names.add("正文");
                    int count = styles == null ? 0 : styles.length;
                    for (int i = 0; i < count; i++) {
                        if (!styles[i].equals("正文")) {
                            names.add(styles[i]);
                        }
                    }

                    return names.toArray(new String[1]);
                }

                if (action == 34) {
                    return SettingsUtil.getLevelNames(view, SettingsUtil.getCurrentLevel(view));
                }

                if (action == 31) {
                    // The field type comes from slot 1 of the data. Nothing happens unless the
                    // store's view kind is 0 or 1, and null is returned either way.
                    int fieldType = (Integer) ((List) data).get(1);
                    long start = view.getSelectionStart();
                    CalcContext doc = view.getDocument();
                    int viewKind = doc.getStore().getViewKind((DocumentContext) doc);
                    if (viewKind != 0 && viewKind != 1) {
                        return null;
                    }

                    switch (fieldType) {
                        case 59:
                            // Field type 59 opens the auto caption dialog only outside region
                            // types 1 and 2 and outside the ranges tracked by part 3.
                            if (DocUtils.getRegionType(start) != 1 && DocUtils.getRegionType(start) != 2 && !((RangeTracker) view.getDocument().getComponent(3)).contains(start)) {
                                new AutoCaptionDialog(this.context.getHostFrame(), true, SettingsUtil.getAutoCaptionSettings(view), this);
                            }
                            break;
                        case 81:
                            this.showSelectionDialog(1, true);
                            break;
                        case 86:
                            this.showSelectionDialog(2, true);
                            break;
                        case 87:
                            // Field type 87 opens the index dialog through showCommentDialog only
                            // outside region types 1, 2 and 5.
                            if (DocUtils.getRegionType(start) != 1 && DocUtils.getRegionType(start) != 2 && DocUtils.getRegionType(start) != 5) {
                                this.showCommentDialog(view);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (dialogId == 12) {
            // Bookmark dialog: data slot 0 is the bookmark record. Action 3 adds it, 4 goes to it,
            // 2 deletes it, and other actions do nothing.
            PlatformInfo bookmark = (PlatformInfo) ((List) data).get(0);
            if (action == 3) {
                view.getCommands().addBookmark(view, bookmark);
            } else if (action == 4) {
                view.getCommands().gotoBookmark(view, bookmark);
            } else if (action == 2) {
                view.getCommands().deleteBookmark(view, bookmark);
            }
        } else if (dialogId == 19) {
            if (action == 5) {
                view.getCommands().applyFootnote(view, data);
            } else if (action == 6) {
                view.getCommands().applyFootnoteOptions(view, data);
            }
        } else if (dialogId == 20) {
            if (action == 0) {
                view.getCommands().convertFootnotes(view, data);
            }
        } else if (dialogId == 23) {
            if (action == 0) {
                view.getCommands().insertBreak(view, data);
                // After the break goes in, kinds 0 and 1 also get a carriage return at the new
                // selection start. Breaks that applyNumbering inserts directly do not pass through
                // here.
                int breakKind = (Integer) ((Vector) data).get(1);
                if (breakKind == 0 || breakKind == 1) {
                    PositionUtils.insertChar('\r', view, true, true, view.getSelectionStart());
                }
            }
        } else if (dialogId == 22) {
            if (action == 0) {
                view.getCommands().applyBorders(view, data);
            }
        } else if (dialogId == 27) {
            if (action == 5) {
                view.getCommands().applyShading(view, data);
            }
        } else if (dialogId == 35) {
            // the mark index entry dialog (IndexDialog: 0 mark, 24 mark all, 26 modify)
            if (action == 0) {
                // Dialog 35: action 0 applies the index entry, 24 calls convertFootnotes, 25
                // returns the footnote state and 26 applies footnote options. The separate check
                // for 26 never overlaps the others, since each branch takes a distinct action.
                view.getCommands().applyIndex(view, data);
            } else if (action == 24) {
                view.getCommands().convertFootnotes(view, data);
            } else if (action == 25) {
                return view.getCommands().getFootnoteState(view);
            }

            if (action == 26) {
                view.getCommands().applyFootnoteOptions(view, data);
            }
        } else if (dialogId == 34) {
            if (action == 0) {
                view.getCommands().applyIndex(view, data);
            } else {
                // Any action other than 0 reopens the index dialog after the caret moves to the
                // selection start. The data gives [0] the text and [1] the names, or an empty text
                // and null names when the data is null.
                String text = "";
                String[] names = null;
                if (data != null) {
                    text = (String) ((List) data).get(0);
                    names = (String[]) ((List) data).get(1);
                }

                long start = view.getSelectionStart();
                view.getSelectionEnd();
                DocUtils.moveTo(view, start);
                IndexDialog.getInstance(this, names, text, false, null);
            }
        } else if (dialogId == 17) {
            if (action == 0) {
                // The hyperlink is applied to the view that owns the record's change log, found
                // through the registry, or to the proxy context's view when there is one, so it
                // may differ from the active view. Action 23 removes on the active view.
                ChangeLog changeLog = ((HyperlinkRecord) data).getOwner();
                DocumentModel model = (DocumentModel) AppLookup.getRegistry().findModel(changeLog);
                TextDocumentView target = AppLookup.getRegistry().findView(model);
                ProxyEditorContext proxy = AppLookup.getProxyContext(target);
                if (proxy != null) {
                    target = proxy.getView();
                }

                target.getCommands().applyHyperlink(target, data);
            } else if (action == 23) {
                view.getCommands().removeHyperlink(view);
            }
        } else if (dialogId == 14) {
            if (action == 0) {
                view.getCommands().applyAutoText(view, data);
            } else if (action == 1) {
                view.getCommands().insertAutoText(view, data);
            }
        } else if (dialogId == 6) {
            if (action == 10) {
                // Field dialog: 10 queries, 11 updates, 0 applies, 32 returns the field code and
                // 12 the field result; other actions do nothing.
                return view.getCommands().queryField(view, data);
            }

            if (action == 11) {
                view.getCommands().updateField(view, data);
            } else if (action == 0) {
                view.getCommands().applyField(view, data);
            } else {
                if (action == 32) {
                    return view.getCommands().queryFieldCode(view, data);
                }

                if (action == 12) {
                    return view.getCommands().queryFieldResult(view, data);
                }
            }
        } else if (dialogId == 36) {
            if (action == 0) {
                // Drop cap dialog: only action 0 applies its attributes.
                view.getCommands().applyDropCapAttributes(view, data);
            }
        } else if (dialogId == 29) {
            if (action == 0) {
                // Caption dialog: 0 applies, 1 inserts, 35 to 37 go to the label and numbering
                // commands, and 38 opens the auto caption dialog through showReplaceDialog.
                view.getCommands().applyCaption(view, data);
            } else if (action == 1) {
                view.getCommands().insertCaption(view, data);
            } else if (action == 35) {
                // the caption dialog's new label, delete label and numbering buttons
                view.getCommands().applyCaptionLabel(view, data);
            } else if (action == 36) {
                view.getCommands().deleteCaptionLabel(view, data);
            } else if (action == 37) {
                view.getCommands().applyCaptionNumbering(view, data);
            } else if (action == 38) {
                this.showReplaceDialog(view, (List) data);
            }
        } else if (dialogId == 48) {
            if (action == 0) {
                // Dialog 48: action 0 applies the table of figures, and 35 uses the same label
                // command as the caption dialog.
                view.getCommands().applyTableOfFigures(view, data);
            } else if (action == 35) {
                // the auto caption dialog's new label
                view.getCommands().applyCaptionLabel(view, data);
            }
        } else if (dialogId == 51) {
            if (action == 0) {
                // Dialog 51: only action 0 applies the table of contents.
                view.getCommands().applyTableOfContents(view, data);
            }
        } else if (dialogId == 50) {
            if (action == 0) {
                // the AutoText dialog's new entry
                view.getCommands().applyAutoText(view, data);
            }
        } else if (dialogId == 13) {
            if (action == 0) {
                // Dialog 13: 0 applies paragraph settings and 1 applies indents; dialog 53 applies
                // indents on action 0 alone.
                view.getCommands().applyParagraph(view, data);
            } else if (action == 1) {
                view.getCommands().applyIndents(view, data);
            }
        } else if (dialogId == 53) {
            if (action == 0) {
                view.getCommands().applyIndents(view, data);
            }
        } else if (dialogId == 17) {
            if (action == 0) {
                view.getCommands().applyHyperlink(view, data);
            }
        } else if (dialogId == 61) {
            if (action == 0) {
                // Bar code dialog: 0 inserts the bar code, 44 formats the auto shape, and 47
                // checks or applies new data rows.
                this.context.getShapeMediator().insertBarCode(data);
            } else if (action == 44) {
                this.context.getShapeMediator().formatAutoShape();
            } else if (action == 47) {
                List values = (List) data;
                ISolidObject object = (ISolidObject) values.get(0);
                Vector rows = (Vector) values.get(1);
                int columnLimit = (Integer) values.get(2);
                int rowLimit = (Integer) values.get(3);
                if (object != null) {
                    ShapeDataModel model = (ShapeDataModel) object.getDataByPointer();
                    model.setData(rows);
                    model.layout();
                    // A non-null return marks data over the limit, and null marks it accepted; the
                    // limit is columnLimit times (rowLimit - 2). Example: limits 10 and 12 give
                    // 100 cells, so 11 rows by 10 columns are refused. For an existing object the
                    // model already holds the new rows at this point; only the resize and the
                    // event are skipped.
                    if (model.getRows() * model.getColumns() > columnLimit * (rowLimit - 2)) {
                        return new Object();
                    }

                    // Within the limit, the object takes the model's laid-out width and height,
                    // and a size change event is fired for it.
                    object.setSize(model.getWidth(), model.getHeight());
                    IShapeMediator mediator = this.context.getShapeMediator();
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.sizeChanged(mediator.getView(), object, true));
                } else {
                    // Without an object, a throwaway model only measures the rows so the same
                    // limit check can run.
                    ShapeDataModel model = new ShapeDataModel();
                    model.setData(rows);
                    model.measure();
                    if (model.getRows() * model.getColumns() > columnLimit * (rowLimit - 2)) {
                        return new Object();
                    }
                }
                return null;
            }
        } else if (dialogId == 67) {
            if (action == 0) {
                view.getCommands().applyFormat(view, data);
            }
        } else if (dialogId == 2) {
            if (action == 0) {
                view.getCommands().applyParagraph(view, data);
            }
        } else if (dialogId == 75) {
            if (action == 3) {
                // Domain dialog: 3 adds, 2 goes to, 0 applies and 8 applies options, each with the
                // data as given.
                view.getCommands().addDomain(view, (DomainSettings) data);
            } else if (action == 4) {
                // Delete data holds [0] the domain settings and [1] whether the field's text goes too.
                Vector values = (Vector) data;
                boolean flag = (Boolean) values.get(1);
                view.getCommands().removeDomain(view, (DomainSettings) values.get(0), flag);
            } else if (action == 2) {
                view.getCommands().gotoDomain(view, (DomainSettings) data);
            } else if (action == 0) {
                view.getCommands().applyDomain(view, data);
            } else if (action == 8) {
                view.getCommands().applyDomainOptions(view, data);
            }
        }

        return null;
    }

    /**
     * Inserts a new solid object of kind 15 at a position taken from the edit state or the
     * selection. It records undo steps while the document records, places the object on its page
     * in page view, selects it and opens it for editing.
     */
    @Override
    public void insertSolidObject() {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        view.commitInput();
        long position = view.getSelectionStart();
        // Only a position where canInsert allows one unit goes on; otherwise the method does
        // nothing.
        if (view.canInsert(position, 1L)) {
            IShapeMediator mediator = this.context.getShapeMediator();
            CalcContext doc = view.getDocument();
            // prepareInsert is skipped for view type 25.
            if (view.getViewType() != 25) {
                AppLookup.prepareInsert(view);
            }

            ISolidObject solidObject = mediator.getSolidObject(15);
            solidObject.setLayoutType((byte) 6);
            ShapeView shapeView = mediator.getView();
            // In shape edit mode 1 the position comes from the edited object: a type 23 object
            // uses its comment start, and any other uses its container's position or, without a
            // container, its own.
            if (shapeView.getEditMode() == 1) {
                ISolidObject editObject = shapeView.getEditObject();
                if (editObject.getObjectType() == 23) {
                    position = doc.toOffset(editObject.getWpCommentStart());
                } else {
                    ISolidObject container = SelectionUtil.getContainer(editObject);
                    if (container != null) {
                        position = doc.toOffset(container.getPositionID());
                    } else {
                        position = doc.toOffset(editObject.getPositionID());
                    }
                }
            } else {
                // Outside that mode, when the selection start and end map to different page
                // position objects (compared by reference), the first range is clipped to the
                // start's page position; the selection is then reapplied and the caret updated.
                long[] ranges = view.getSelectionBounds();
                if (ranges != null) {
                    PageMapper mapper = UnitConverter.getPageMapper(view.getSelectionStart(), doc);
                    if (mapper != null) {
                        PagePosition startPosition = mapper.getPosition(view.getSelectionStart(), doc);
                        if (startPosition != mapper.getPosition(view.getSelectionEnd(), doc)) {
                            ranges[2] = startPosition.getStart();
                            ranges[3] = startPosition.getEnd();
                        }
                    }

                    view.setSelectionRanges(ranges, true);
                    view.getCaret().update();
                }
            }

            // The position is adjusted by ProtectionChecker before insertion, and all shapes are
            // deselected so that only the new object ends up selected.
            long insertPosition = ProtectionChecker.adjustPosition(doc, position);
            mediator.deSelectAll();
            // The insert command and then the SolidObjectEdit are each added to the document's
            // edits, but only while it records.
            CellCommand insertCommand = ((TextShapeModel) mediator.getModel()).insert(solidObject, insertPosition);
            if (doc.isRecording()) {
                doc.addEdit(insertCommand);
            }

            SolidObjectEdit edit = new SolidObjectEdit(solidObject, mediator);
            if (doc.isRecording()) {
                doc.addEdit(edit);
            }

            // Defaults from part 16 are applied only when the adjusted position is below the fixed
            // limit in the comparison.
            if (insertPosition < 1152921504606846976L) {
                ((SolidHelper) doc.getComponent(16)).applyDefaults(DialogStrings.names[4], view, solidObject);
            }

            int layoutMode = ((NumberingStore) doc.getStore()).getLayoutMode((DocumentContext) doc);
            // In page view with layout mode 2 or 3, the object's x and y become offsets inside its
            // page. Example: view bounds at (300, 850) and page bounds at (100, 800) give (200,
            // 50). The editor view then scrolls to the page.
            if (doc.isPageView() && (layoutMode == 3 || layoutMode == 2)) {
                long offset = doc.toOffset(solidObject.getPositionID());
                Rectangle bounds = view.modelToView(offset, false);
                float x = (float) bounds.getX();
                float y = (float) bounds.getY();
                Rectangle pageBounds = LayoutUtil.getPageBounds(offset, false, bounds, view);
                solidObject.setXY((float) (x - pageBounds.getX()), (float) (y - pageBounds.getY()), true);
                ((EditorView) shapeView).scrollTo(pageBounds.getLocation());
            }

            // The object is selected and enters editing. In a context of type 47 that is a formula
            // context, the formula at the position is updated; the undo step gets its name last.
            mediator.select(solidObject, false, false, true);
            shapeView.beginEdit(solidObject);
            if (LayoutUtil.getContextType(view, 0) == 47 && DocUtils.isFormulaContext(view)) {
                PositionUtils.updateFormula(view, insertPosition);
            }

            view.setUndoName("插入公式");
        }
    }

    /**
     * Returns true when the command was handled, including guarded commands refused by the access
     * check, and false for 103, 126 and unknown numbers. Commands 93, 103, 115, 118, 119, 121,
     * 126, 131, 133, 134, 692 and 803 skip the protection check.
     */
    @Override
    public boolean handleMouse(int command, int source, MenuButton button, int option, int state) {
        TextDocumentView view = AppLookup.getActiveView(this.context);
        // in a protected document a command only runs when the access check passes
        boolean isProtected = view instanceof BaseStyledPane && ((BaseStyledPane) view).isProtected();

        switch (command) {
            case 92:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showInsertDialog();
                return true;
            case 93:
                this.showAnimationDialog();
                return true;
            case 94:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showSettingsDialog();
                return true;
            case 95:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showChartDialog();
                return true;
            case 96:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showListDialog();
                return true;
            case 97:
            case 98:
            case 99:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.setTitle(MenuButton.lastEvent.getActionCommand());
                return true;
            case 100:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showTableInsertDialog();
                return true;
            case 101:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showBorderDialog();
                return true;
            case 102:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showTableFormatDialog();
                return true;
            case 103:
                // Command 103 posts code 23 to the command queue and still returns false.
                this.context.getCommandQueue().post(23, null);
                return false;
            case 105:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.applyNumbering(option);
                return true;
            case 110:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.applyTextSize(option);
                return true;
            case 113:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showBarCodeDialog();
                return true;
            case 114:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.applyWrapMode(this.context.getToolStates().getState(114, 0));
                return true;
            case 115:
                // Command 115 unchecks tool 510 if it is checked, toggles table drawing on the
                // view and clears flag 8388608 in the editor state.
                if (this.context.getToolStates().isChecked(510)) {
                    this.context.getToolStates().setSelected(510, false);
                }
                view.getCommands().toggleTableDrawing(view);
                view.getEditor().getState().clearFlag(8388608);
                return true;
            case 116:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                // Options 1 and 2 insert a footnote or an endnote directly; any other option opens
                // the footnote dialog.
                if (option != 1 && option != 2) {
                    this.showBulletDialog();
                    return true;
                }

                this.applyTabStops(option);
                return true;
            case 117:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showMatchDialog();
                return true;
            case 118:
                // the menu item's option is the tab (UNSURE: Find, Replace and Go To as options 0..2)
                this.showFindDialog(option >= 0 && option <= 2 ? option : 0);
                return true;
            case 119:
                // Options 1 and 2 open the selection dialog with that kind, option 3 the comment
                // dialog, and any other option the caption dialog.
                if (option != 1 && option != 2) {
                    if (option == 3) {
                        this.showCommentDialog(view);
                    } else {
                        this.showCaptionDialog();
                    }
                } else {
                    this.showSelectionDialog(option, false);
                }

                return true;
            case 120:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.applyAutoFit();
                return true;
            case 121:
                this.showPageSetup();
                return true;
            case 122:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.resetState();
                return true;
            case 124:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.showPrintDialog();
                return true;
            case 126:
                return false;
            case 130:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                // Source 164 or option 1 inserts through insertImageFromClipboard; otherwise
                // source 166 or option 3 calls insertImage. Any other mix does nothing but still
                // returns true.
                if (source != 164 && option != 1) {
                    if (source == 166 || option == 3) {
                        this.insertImage();
                    }
                } else {
                    this.insertImageFromClipboard();
                }

                return true;
            case 131:
                this.showPrintPreview();
                return true;
            case 133:
                this.insertTextFromDialog();
                return true;
            case 134:
                this.refreshView();
                return true;
            case 135:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.removeHyperlink();
                return true;
            case 136:
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                this.setSelectedIndex(option);
                return true;
            case 291: {
                if (isProtected && !ProtectionGuard.checkAccess((BaseStyledPane) view)) {
                    return true;
                }

                // Command 291 takes state as on or off. Any running mode is cancelled with 1023,
                // and editor option 37 follows the state. State 1 then walks through the checks
                // below; any other state turns table drawing off.
                TextDocumentView target = AppLookup.getActiveView(this.context);
                if (target != null) {
                    target.getCommands().cancelMode(target, 1023);
                }

                this.context.editorManager.setOption(37, state != 0);
                if (state == 1) {
                    // Draw mode 1 ends the command here; in draw mode 2 the erase mode is first
                    // set to 0.
                    if (target.getDrawMode() == 1) {
                        return true;
                    }

                    if (target.getDrawMode() == 2) {
                        target.getCommands().setEraseMode(target, 0);
                    }

                    // In document mode 1, while a table is being drawn, inline mode is turned off.
                    if (this.context.getDocumentState().mode == 1 && AppLookup.isDrawingTable(this.context)) {
                        target.getCommands().setInlineMode(target, false);
                    }

                    // When the paragraph at the selection start has cell kind 1, the command ends
                    // without arming the tool.
                    if (target.getDocument().getStore().getCellKind(target.getDocument().getParagraph(target.getSelectionStart())) == 1) {
                        return true;
                    }

                    ISolidObject[] selectedObjects = target.getMediator().getSelectedObjects();
                    IToolbarInfo objectInfo = this.context.getAutoShapeManager().objectInfo;
                    // Tool 510 is armed and the status hint shown only when one of these holds: no
                    // object is selected, an embedded picture, a text box or drop cap box with
                    // selectSize 1, or text art or a bar code in WP embed layout. In addition, the
                    // active frame must be absent or not of type 23, and tool 510 must be enabled.
                    if ((selectedObjects == null || objectInfo.isEmbedPicture()
                            || (this.context.getAutoShapeManager().selectTextBox != -1 || this.context.getAutoShapeManager().selectDropCapbox != -1) && this.context.getAutoShapeManager().selectSize == 1
                            || (this.context.getAutoShapeManager().selectTextArt != -1 || this.context.getAutoShapeManager().selectBarCode != -1)
                            && objectInfo.isWPEmbedLayout())
                            && (target.getActiveFrame() == null || target.getActiveFrame().getSolidObject().getObjectType() != 23) && this.context.getToolStates().isEnabled(510)) {
                        this.context.getToolStates().setState(510, 1);
                        target.getStatusBar().showMessage("单击并拖动可创建表格并绘制行、列和边框。");
                    }
                } else {
                    target.setTableDrawing(false);
                }

                return true;
            }
            case 692:
                this.insertImageFromFile();
                return true;
            case 803:
                view.getCommands().applyQuickStyle(view);
                return true;
            default:
                return false;
        }
    }

    /**
     * Query 110 hands its data to handleDialogResult, while 125 and 130 take their data and do
     * nothing with it; each of these returns this, and any other query goes to the superclass.
     */
    @Override
    public Object handleQuery(int command, int arg, Object data) {
        switch (command) {
            case 110:
                this.handleDialogResult(data);
                return this;
            case 125:
                this.ignoreTrigger(data);
                return this;
            case 130:
                this.ignoreResult(data);
                return this;
            default:
                return super.handleQuery(command, arg, data);
        }
    }

    private void ignoreTrigger(Object data) {
    }

    private void ignoreResult(Object data) {
    }
}
