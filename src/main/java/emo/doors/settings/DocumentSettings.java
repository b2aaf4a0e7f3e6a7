/*
 * Reads and writes editor preferences and per-document view settings for one AppSystem. Most
 * getters fetch an Object from the DocumentManager's option table by (table, group, slot) and
 * return a hard-coded default when the slot is null. Most setters write the slot back and then
 * update tool states, the open text view or the document so the interface follows. Per-document
 * settings live in AppDocument attributes under key 600001, including a flat (key, flags) int
 * array and a counted key/bytes entry list. Registry and file-link changes are queued in static
 * strings and a bit mask and take effect only when flushPendingRegistry runs.
 */
package emo.doors.settings;

import app.core.model.CellValidator;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.dnd2.OfficeContext;
import app.calc.Recalc;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.EmbedHelper;
import app.util.RangeParser;
import app.sheet.util.LengthUnits;
import app.editor.toolstate.Lookup;
import app.ui.ThemeManager;
import app.solid.image.font.FontListSource;
import base.print.setup.PrintRecord;
import base.query.codec.TextCodec;
import app.dialog3.FileCopier;
import app.ui.MouseOpenListener;
import app.dialog4.ViewState;
import app.sketch.ctx.ShapeDragHandler;
import app.sketch.ctx.SketchServices;
import app.formula.shared.CellPosition;
import base.view.change.StyleChange;
import app.actions.StyleSet;
import base.view.format.SignatureMarkFinder;
import app.editor.zoom.ViewZoom;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtils;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.KeyedValues;
import emo.doors.DocumentUnits;
import emo.doors.layout.ViewLayoutModes;
import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.ErrorLog;
import app.system.InstallConfig;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.system.action.HelpCommands;
import emo.system.options.UiDefaults;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Instances are reached through resolve, which asks the owning AppSystem for getLayoutHelper().
 * The static fields below are shared by every instance, so the queued registry arguments, the link
 * bit mask, the cached label width and the cached auto-upgrade state are process-wide rather than
 * per editor.
 */
public class DocumentSettings {
    /**
     * Four template files under the home directory. The array index is the create-app-type index:
     * getCreateAppTypeIndex returns the position of a matching path, and setCreateAppType looks
     * the path up by the same index. Reordering the entries changes which index each type maps to.
     */
    private static final String[] templatePaths;
    /**
     * Base directory read once in the static block; updateIniPath and every entry of templatePaths
     * are built from it.
     */
    private static final String appHomeDir;
    /**
     * The ini file whose autoupgrade= key setAutoUpgradeEnabled rewrites and isAutoUpgradeEnabled
     * parses.
     */
    private static final String updateIniPath;
    public boolean displayEnabled;
    public boolean updateNeeded;
    /**
     * In-memory copies of the three view settings that setViewBorderFlag, setViewCount and
     * setViewSensitivity also write into the document attribute. The matching getters return these
     * fields and ignore their document argument, so they report the last value set through this
     * instance.
     */
    private boolean snapToGrid;
    private int gridSpacing = 100;
    private double sensitivity = 0.001;
    private AppSystem editor;
    private DocumentManager store;
    /**
     * Widest unit label in pixels, computed once by computeMaxLabelWidth; a value below 1 means it
     * has not been computed yet.
     */
    private static int maxLabelWidth;
    /**
     * Cached auto-upgrade switch: -1 until the ini file has been read, then 0 for off and 1 for
     * on. setAutoUpgradeEnabled compares against it so the file is not rewritten when nothing
     * changes.
     */
    private static int autoUpgradeState;
    /**
     * Space-separated arguments queued for ENativeMethods.shellExeSetRegVal. appendAutoRunArg and
     * setCreateAppType append here, and flushPendingRegistry sends the queue and clears it.
     */
    private static String pendingRegArgs;
    /**
     * Link and unlink arguments queued by applyLinkByIndex, applyRtfLink and applyPdfLink.
     * flushPendingRegistry appends -refreshicon before sending them.
     */
    private static String pendingLinkArgs;
    /**
     * Bit mask of link changes queued when ThemeManager.osType is 1. It holds 1 << n for the
     * application mode or index, 8 for the RTF link and 16 for the PDF link. flushPendingRegistry
     * hands a non-zero mask to SystemPaths.setLinkFlags and resets it.
     */
    private static int pendingFlags;

    static {
        // Static state starts here so that the first computeMaxLabelWidth call measures the labels
        // and the first isAutoUpgradeEnabled call reads the ini file.
        maxLabelWidth = 0;
        autoUpgradeState = -1;
        appHomeDir = SystemPaths.getPath(7);
        // Built with File.separator, so the path uses the host platform's separator, e.g.
        // <home>/Upgrade/update.ini on a slash-separated system.
        updateIniPath = appHomeDir + File.separator + "Upgrade" + File.separator + "update.ini";
        // Index 2, the Normal.eit entry, is the value getCreateAppTypeIndex falls back to whenever
        // the native template path is missing, unreadable or unmatched.
        templatePaths = new String[]{
                appHomeDir + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Integration.eit",
                appHomeDir + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Spreadsheet.eit",
                appHomeDir + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Normal.eit",
                appHomeDir + File.separator + "Templates" + File.separator + "DefaultTemplate" + File.separator + "Presentation.eit"};
        // Empty strings rather than null, so the concat calls that queue arguments and the length
        // checks in flushPendingRegistry work before anything is queued.
        pendingRegArgs = "";
        pendingLinkArgs = "";
        pendingFlags = 0;
    }

    /**
     * The DocumentManager is fetched once here. Every store-based getter and setter below uses
     * this manager's option table, while methods taking an AppSystem argument look up that
     * system's active document themselves.
     */
    public DocumentSettings(AppSystem app) {
        this.editor = app;
        this.store = app.getDoorManager();
    }

    /**
     * Resolution order: the instance itself, a ChangeLog's document, a AppDocument, an AppSystem,
     * and finally AppSystem.getInstance(source).
     */
    public static DocumentSettings resolve(Object source) {
        // An existing settings object is returned unchanged, so resolve can be called again on its
        // own result.
        if (source instanceof DocumentSettings)
            return (DocumentSettings) source;
        // A ChangeLog maps to the settings of the AppSystem that owns its document.
        if (source instanceof ChangeLog)
            return ((ChangeLog) source).getDocument().getAppSystem().getLayoutHelper();
        if (source instanceof AppDocument)
            return ((AppDocument) source).getAppSystem().getLayoutHelper();
        // Any other source is handed to AppSystem.getInstance, which picks the system; the result
        // is that system's settings object.
        return source instanceof AppSystem ? ((AppSystem) source).getLayoutHelper()
                : AppSystem.getInstance(source).getLayoutHelper();
    }

    /** The application type (view mode) of the editor these settings belong to. */
    public int getMode() {
        // Reads the editor's current view mode on each call, so the answer follows later mode
        // switches. It is not the viewMode field that apply sets.
        return editor.getViewMode();
    }

    /**
     * Fixed at 1 and used as the base row of the named-entry table in table getCountBase(). Column
     * 1 of that row holds the list count, and list r sits in row base + r + 1.
     */
    public int schemaVersion() {
        return 1;
    }

    public boolean isConfirmOnClose() {
        // Options are addressed as (table, group, slot), here table 0, group 5, slot 18. A null
        // result means the slot was never stored, and the getter returns its own default, here
        // false. A stored value of a type other than Boolean fails the cast with
        // ClassCastException. Most getters below follow this shape with their own defaults.
        Object value = this.store.getOption(0, 5, 18);
        return value == null ? false : (Boolean) value;
    }

    public void applyDocumentOption(AppSystem app, boolean enabled) {
        // Uses the AppSystem passed in, not this instance's editor, so it acts on that system's
        // active document. With no document open nothing changes.
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null)
            EmbedHelper.setEmbedActive(doc.getWorkbook(), enabled);
    }

    public void setConfirmOnClose(boolean enabled) {
        this.store.setBooleanOption(0, 5, 18, enabled);
    }

    public int getDocumentRowCode(AppSystem app) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        // Returns 0 when there is no active document or it has no workbook, so a caller cannot
        // tell a missing workbook from a stored code of 0.
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getRowCode() : 0;
    }

    public void setDocumentFlag(AppSystem app, boolean enabled) {
        // Setters of workbook properties act only when the given system has an active document
        // with a workbook. Otherwise they do nothing, and nothing is marked dirty.
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setRowFlag(enabled);
            doc.markDirty();
        }

    }

    public int getDocumentHeightCode(AppSystem app) {
        // Reads through activeDocument, which falls back to FileCopier.defaultDocument, so a value
        // is returned even with no document open. The app argument is not used.
        AppDocument doc = this.activeDocument();
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getHeightCode() : 0;
    }

    /**
     * Getters use this fallback so values can be read with no document open. Setters instead call
     * app.getDoorManager().getActiveDocument() directly and skip the write when it is null. With
     * no active document, a getter and a setter therefore address different documents.
     */
    private AppDocument activeDocument() {
        AppDocument doc = this.editor.getDoorManager().getActiveDocument();
        return doc != null ? doc : FileCopier.defaultDocument;
    }

    public void setDocumentBorder(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setBorder(enabled);
            // Tool state 779 is set to the same value so the command's checked state matches the
            // workbook.
            app.getToolStates().setSelected(779, enabled);
            doc.markDirty();
        }

    }

    public boolean isOptionEnabled(AppSystem app, int mode) {
        // The mode selects where the value lives. Mode 0 reads the active workbook; modes 1 and 3
        // read global option 6/3, which is true when unset; mode 2 is always true; any other mode
        // is false.
        if (mode == 0) {
            AppDocument doc = this.activeDocument();
            return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().isOptionEnabled() : false;
        } else if (mode == 1 || mode == 3) {
            Object value = this.store.getOption(0, 6, 3);
            return value == null ? true : (Boolean) value;
        } else {
            return mode == 2 ? true : false;
        }
    }

    public void setOptionEnabled(AppSystem app, boolean enabled, int mode) {
        // Mirrors isOptionEnabled. Mode 0 writes the workbook, mode 1 writes the option and pushes
        // it to the open text view, and mode 3 writes the option only. Mode 2 or any other value
        // changes nothing.
        if (mode == 0) {
            AppDocument doc = app.getDoorManager().getActiveDocument();
            if (doc != null && doc.getWorkbook() != null) {
                doc.getWorkbook().setOptionEnabled(enabled);
                doc.markDirty();
            }
        } else if (mode == 1) {
            this.store.setBooleanOption(0, 6, 3, enabled);
            // AppLookup.findView may return null when the system has no text view; the stored
            // option is kept in that case too.
            TextDocumentView view = AppLookup.findView(app);
            if (view != null)
                view.setOptionEnabled(enabled);
        } else if (mode == 3)
            this.store.setBooleanOption(0, 6, 3, enabled);

    }

    public boolean isToolbarVisible(AppSystem app, int mode) {
        // Same mode routing as isOptionEnabled, over the workbook's toolbar flag and global option
        // 6/16.
        if (mode == 0) {
            AppDocument doc = this.activeDocument();
            return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().isToolbarVisible() : false;
        } else if (mode == 1 || mode == 3) {
            Object value = this.store.getOption(0, 6, 16);
            return value == null ? true : (Boolean) value;
        } else {
            return mode == 2 ? true : false;
        }
    }

    public void setToolbarVisible(AppSystem app, boolean visible, int mode) {
        // Same mode routing as setOptionEnabled: mode 0 writes the workbook, 1 writes the option
        // and the open view, 3 writes the option only, and other modes change nothing.
        if (mode == 0) {
            AppDocument doc = app.getDoorManager().getActiveDocument();
            if (doc != null && doc.getWorkbook() != null) {
                doc.getWorkbook().setToolbarVisible(visible);
                doc.markDirty();
            }

        } else {
            if (mode == 1) {
                this.store.setBooleanOption(0, 6, 16, visible);
                TextDocumentView view = AppLookup.findView(app);
                if (view != null) {
                    view.setToolbarVisible(visible);
                }
            } else if (mode == 3) {
                this.store.setBooleanOption(0, 6, 16, visible);
            }

        }
    }

    public boolean isAutoSaveOn() {
        Object value = this.store.getOption(0, 6, 19);
        // Unset means on: auto-save reads as true until false is stored.
        return value == null ? true : (Boolean) value;
    }

    public void setAutoSaveOn(boolean enabled) {
        this.store.setBooleanOption(0, 6, 19, enabled);
    }

    public boolean isBackupOn() {
        Object value = this.store.getOption(0, 6, 20);
        return value == null ? true : (Boolean) value;
    }

    public void setBackupOn(boolean enabled) {
        this.store.setBooleanOption(0, 6, 20, enabled);
    }

    public boolean isPrintPreview() {
        Object value = this.store.getOption(0, 6, 21);
        return value == null ? false : (Boolean) value;
    }

    public void setPrintPreview(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 21, enabled);
        // After the flag is stored, session event (512, 4) is posted on the system's session
        // state.
        app.sessionState.post(512, 4, null);
    }

    public boolean isNotReadOnly(AppSystem app) {
        // The inverse of isViewFlagOff, which answers true when no document is active, so this
        // returns false in that case.
        return !this.isViewFlagOff(app);
    }

    public int getZoomLevel() {
        Object value = this.store.getOption(0, 6, 22);
        // Unset reads as 1; a stored value is returned without a range check.
        return value == null ? 1 : (Integer) value;
    }

    public void setZoomLevel(int level) {
        this.store.setIntOption(0, 6, 22, level);
    }

    public boolean isRulerShown() {
        Object value = this.store.getOption(0, 6, 25);
        return value == null ? false : (Boolean) value;
    }

    public void setRulerShown(AppSystem app, boolean shown) {
        // After the option is stored, a change event with code 2048 is fired on the open text
        // view's document. The event covers offsets 0 to getEndOffset(0), the whole text range.
        this.store.setBooleanOption(0, 6, 25, shown);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            CalcContext context = view.getDocument();
            context.fireEvent(new CellPosition(context, 0L, context.getEndOffset(0L), 2048, 0));
        }

    }

    public boolean isStatusBarShown() {
        Object value = this.store.getOption(0, 6, 26);
        return value == null ? false : (Boolean) value;
    }

    public void setStatusBarShown(AppSystem app, boolean shown) {
        this.store.setBooleanOption(0, 6, 26, shown);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            // Only refresh is called on the view; no change event is fired, unlike setRulerShown.
            view.refresh();
        }

    }

    public boolean isGridShown() {
        Object value = this.store.getOption(0, 6, 17);
        return value == null ? true : (Boolean) value;
    }

    public void setGridShown(boolean shown) {
        this.store.setBooleanOption(0, 6, 17, shown);
    }

    public int getMarginWidth(AppSystem app) {
        AppDocument doc = this.activeDocument();
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getMarginWidth() : 0;
    }

    public void setMarginVisible(AppSystem app, boolean visible) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setMarginVisible(visible);
            doc.markDirty();
        }

    }

    public int getMarginHeight(AppSystem app) {
        AppDocument doc = this.activeDocument();
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getMarginHeight() : 0;
    }

    public void setPageMarginFlag(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setPageMarginFlag(enabled);
            doc.markDirty();
        }

    }

    public boolean isAutoFit(AppSystem app) {
        AppDocument doc = this.activeDocument();
        // With no document or workbook the answer is true, whereas the other workbook getters fall
        // back to 0, false or black.
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().isAutoFit() : true;
    }

    public void setAutoFit(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setAutoFit(enabled);
            doc.markDirty();
        }

    }

    public int getTrackChangesState(AppSystem app) {
        AppDocument doc = this.activeDocument();
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getTrackChangesState() : 0;
    }

    public void setDocumentTrackChanges(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            // Track changes is kept in four places that are set together: the workbook, tool
            // states 306 and 778, and the page manager's trackChanges field. Changing only some of
            // them would leave the toggles out of step with the workbook.
            doc.getWorkbook().setTrackChanges(enabled);
            app.getToolStates().setSelected(306, enabled);
            app.getPageManager().trackChanges = enabled;
            app.getToolStates().setSelected(778, enabled);
            doc.markDirty();
        }

    }

    public Color getDocumentColor(AppSystem app) {
        AppDocument doc = this.activeDocument();
        // Color.black is returned when no workbook is available.
        return doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getColor() : Color.black;
    }

    public void setDocumentColor(AppSystem app, Color color) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null && doc.getWorkbook() != null) {
            doc.getWorkbook().setColor(color);
            doc.markDirty();
        }

    }

    public boolean isWindowMaximized() {
        Object value = this.store.getOption(0, 8, 1);
        // Both window options read as true until a value is stored.
        return value == null ? true : (Boolean) value;
    }

    public void setWindowMaximized(boolean enabled) {
        this.store.setBooleanOption(0, 8, 1, enabled);
    }

    public boolean isWindowDocked() {
        Object value = this.store.getOption(0, 8, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setWindowDocked(boolean enabled) {
        this.store.setBooleanOption(0, 8, 2, enabled);
    }

    public int getEmbedLevel() {
        // Delegates to EmbedHelper's static level; no state of this instance is involved.
        return EmbedHelper.getEmbedLevel();
    }

    public void applyViewMode(AppSystem app, int mode) {
        // Requires the active document to have a workbook, because the active document is fetched
        // a second time and its workbook is used without a null check.
        if (app.getDoorManager().getActiveDocument() != null) {
            app.getDoorManager().getActiveDocument().getWorkbook().setViewMode(mode);
            // Tool state 774 becomes 1 for mode 0, 2 for mode 2 and 3 for every other mode, so
            // modes 1 and 3 and any unknown value all share state 3.
            if (mode == 0)
                app.getToolStates().setState(774, 1);
            else if (mode == 2)
                app.getToolStates().setState(774, 2);
            else
                app.getToolStates().setState(774, 3);

        }
    }

    public boolean isFlagSetOnView(AppDocument doc) {
        // Compared by identity with Boolean.TRUE. This matches values stored by setFlagOnView
        // because autoboxing a boolean true yields the cached Boolean.TRUE instance.
        return doc != null && doc.getAttribute(600001, 10, 2) == Boolean.TRUE;
    }

    public void setFlagOnView(AppSystem app, boolean enabled, AppDocument doc) {
        // doc must not be null. The attribute is written first. When enabling, the current page's
        // workbook, fetched with invoke(23, null), is activated on that page.
        doc.setAttribute(600001, 10, 2, enabled);
        if (enabled) {
            CommandReceiver page = app.getCurrentPage();
            if (page != null)
                ((IWorkbook) page.invoke(23, null)).activate(page);
        }

        // The active document is marked dirty, and it need not be doc when a background document
        // was passed in.
        AppDocument active = app.getDoorManager().getActiveDocument();
        if (active != null) {
            active.markDirty();
        }

    }

    public boolean getViewFlag(AppDocument doc) {
        Object value = doc.getAttribute(600001, 10, 1);
        return value == null ? false : (Boolean) value;
    }

    public void setViewFlag(AppDocument doc, boolean enabled) {
        // The old value is read before writing so that refreshView runs only on an actual change.
        // The sheet invalidation and markDirty happen on every call.
        boolean previous = this.getViewFlag(doc);
        doc.setAttribute(600001, 10, 1, enabled);
        if (previous != enabled)
            doc.getWorkbook().refreshView();

        Sheet sheet = doc.getWorkbook().getActiveSheet();
        if (sheet != null) {
            // Invalidates the active sheet with the same mask that setUserName and applyTableFlags
            // use.
            sheet.invalidate(16777216L);
        }

        doc.markDirty();
    }

    public void setViewBorderFlag(AppDocument doc, boolean enabled) {
        // The field is set even when doc is null, so isViewBorderFlag reflects the call. The
        // attribute write, recalculation and view refresh need a document.
        this.snapToGrid = enabled;
        if (doc != null) {
            doc.setAttribute(600001, 10, 10, enabled);
            AppSystem app = doc.getAppSystem();
            // Recalc.onSelect is given the workbook, and then the extension host shows the page
            // manager's active view again.
            Recalc.onSelect(app, doc.getWorkbook());
            app.getExtensionHost().showView(app.getPageManager().activeView);
            doc.markDirty();
        }

    }

    public boolean isViewBorderFlag(AppDocument doc) {
        return this.snapToGrid;
    }

    public void setViewCount(AppDocument doc, int count) {
        // As in setViewBorderFlag, the field is updated before the null check. The attribute
        // receives the count as an autoboxed Integer.
        this.gridSpacing = count;
        if (doc != null) {
            doc.setAttribute(600001, 10, 11, count);
            Recalc.onSelect(doc.getAppSystem(), doc.getWorkbook());
            doc.markDirty();
        }

    }

    public int getViewCount(AppDocument doc) {
        return this.gridSpacing;
    }

    public void setViewSensitivity(AppDocument doc, double value) {
        // The double is boxed to a Double in attribute slot 12. getViewSensitivity reads the
        // field, not the attribute.
        this.sensitivity = value;
        if (doc != null) {
            doc.setAttribute(600001, 10, 12, value);
            Recalc.onSelect(doc.getAppSystem(), doc.getWorkbook());
            doc.markDirty();
        }

    }

    public double getViewSensitivity(AppDocument doc) {
        return this.sensitivity;
    }

    public int computeMaxLabelWidth(FontMetrics metrics) {
        // Computed with the first FontMetrics passed and cached in a static field, so later calls
        // with other fonts get the first result. Example: if the long, short and unit-4 labels
        // measure 40, 28 and 52 pixels, 52 is stored and returned from then on.
        if (maxLabelWidth < 1) {
            maxLabelWidth = Math.max(metrics.stringWidth(LengthUnits.getLongLabel()),
                    metrics.stringWidth(LengthUnits.getShortLabel()));
            maxLabelWidth = Math.max(maxLabelWidth, metrics.stringWidth(LengthUnits.getLabel(4)));
        }

        return maxLabelWidth;
    }

    public int getScreenDpi() {
        // Returns the option table's unit scale. getIndentWidth and getDefaultSizeFactor multiply
        // their unset defaults by it, and their setters multiply the argument by it before
        // storing.
        return this.store.getOptionTable().getUnitScale();
    }

    public boolean isRibbonVisible() {
        Object value = this.store.getOption(0, 5, 1);
        return value == null ? true : (Boolean) value;
    }

    public void setRibbonVisible(boolean visible) {
        this.store.setBooleanOption(0, 5, 1, visible);
    }

    public int getFontSizeOption() {
        Object value = this.store.getOption(0, 5, 5);
        return value == null ? 9 : (Integer) value;
    }

    public void setFontSizeOption(int size) {
        this.store.setIntOption(0, 5, 5, size);
    }

    public int getRecentCount() {
        Object value = this.store.getOption(0, 5, 7);
        return value == null ? 1 : (Integer) value;
    }

    public void applyRecentCount(AppSystem app, int mode, int count) {
        // The count is stored before the view is updated. The shape mediator's ribbon data is
        // rebuilt only in mode 0, while app.pendingRepaint is set and a mediator exists.
        this.store.setIntOption(0, 5, 7, count);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.setRecentCount(app, count);
        }

        if (mode == 0 && app.pendingRepaint && app.getShapeMediator() != null)
            app.getShapeMediator().setRibbonObjectData();

    }

    public int getMaxRecent() {
        Object value = this.store.getOption(0, 5, 8);
        return value == null ? 0 : (Integer) value;
    }

    public void setMaxRecent(int count) {
        this.store.setIntOption(0, 5, 8, count);
    }

    public String getUserNameOption() {
        Object value = this.store.getOption(0, 5, 16);
        // Unset falls back to the shared UiDefaults.defaultLabel.
        return value == null ? UiDefaults.defaultLabel : (String) value;
    }

    public void setUserNameOption(String name) {
        this.store.setOption(0, 5, 16, name);
    }

    public int getIndentWidth() {
        Object value = this.store.getOption(0, 5, 17);
        // Unset gives 9 times the unit scale. A stored value is already scaled and is returned as
        // is.
        if (value == null) {
            return 9 * this.getScreenDpi();
        } else {
            return (Integer) value;
        }
    }

    public void setIndentWidth(int width) {
        // The argument is multiplied by the unit scale before storing, so getIndentWidth returns
        // scaled units. Example: with a unit scale of 20, setIndentWidth(3) stores 60 and
        // getIndentWidth() then returns 60; the unset default in the same units is 9 × 20 = 180.
        this.store.setOption(0, 5, 17, width * this.store.getOptionTable().getUnitScale());
    }

    public String getDefaultUserName() {
        Object value = this.store.getOption(0, 5, 15);
        if (value == null) {
            // while slot 5/15 is unset: the user name of Options (Tools > Options, 用户信息), which
            // is the system's user name until one is typed there
            if (this.editor != null) {
                return this.editor.getOptions().getUserName();
            }
            // Without an editor, the JVM's user.name property is used. If that property is absent
            // the result is the empty string, never null.
            String name = "";
            if (System.getProperty("user.name") != null) {
                name = System.getProperty("user.name");
            }

            return name;
        } else {
            return (String) value;
        }
    }

    public String setUserName(AppSystem app, String name) {
        String userName = name;
        // A null or empty name is replaced by the JVM's user.name. If that property is absent, the
        // given value, possibly null or empty, is stored and returned.
        if ((userName == null || userName.length() == 0) && System.getProperty("user.name") != null) {
            userName = System.getProperty("user.name");
        }

        // The name is written to two options: group 5 slot 15, which getDefaultUserName reads, and
        // group 2 slot 6. Then the active sheet, if any, is invalidated so it is redrawn.
        this.store.setOption(0, 5, 15, userName);
        this.store.setOption(0, 2, 6, userName);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null) {
            IWorkbook workbook = doc.getWorkbook();
            Sheet sheet;
            if (workbook != null && (sheet = workbook.getActiveSheet()) != null) {
                sheet.invalidate(16777216L);
            }
        }

        // Returns the value actually stored after the fallback, so callers can show it.
        return userName;
    }

    public String getUserInitial() {
        Object value = this.store.getOption(0, 5, 19);
        if (value == null) {
            // With no stored initial, the first character of the default user name is stored, so
            // later calls return it even if the user name changes. Example: a default name "abc"
            // stores and returns "a". An empty name returns "" and stores nothing, so the next
            // call tries again.
            String name = this.getDefaultUserName();
            if (name.length() >= 1) {
                String initial = name.substring(0, 1);
                this.store.setOption(0, 5, 19, initial);
                return initial;
            } else {
                return "";
            }
        } else {
            return (String) value;
        }
    }

    public void setUserInitial(String initial) {
        this.store.setOption(0, 5, 19, initial);
    }

    public String getAuthorTag() {
        Object value = this.store.getOption(0, 5, 14);
        return value == null ? "" : (String) value;
    }

    public void setAuthorTag(String tag) {
        this.store.setOption(0, 5, 14, tag);
    }

    public boolean isSpellCheckOn() {
        Object value = this.store.getOption(0, 5, 3);
        return value == null ? false : (Boolean) value;
    }

    public void setSpellCheckOn(boolean enabled) {
        this.store.setBooleanOption(0, 5, 3, enabled);
    }

    public boolean isFontAutoSize(AppSystem app, AppDocument doc) {
        // A null doc means the active document; with neither, the answer is true.
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc == null) {
            return true;
        }

        // The document attribute wins when present. Only documents without it fall back to global
        // option 6/7, which itself defaults to true.
        Object value = doc.getAttribute(600001, 10, 4);
        if (value != null) {
            return (Boolean) value;
        } else {
            Object stored = this.store.getOption(0, 6, 7);
            return stored == null ? true : (Boolean) stored;
        }
    }

    public void setFontAutoSize(AppSystem app, AppDocument doc, boolean enabled) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            // Writes both the document attribute and the global option, so documents without the
            // attribute fall back to the last choice. The global write happens even when no
            // document is found.
            doc.setAttribute(600001, 10, 4, enabled);
        }

        this.store.setBooleanOption(0, 6, 7, enabled);
    }

    public boolean isViewFlagOff(AppSystem app) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        // No active document counts as flag off (true), and so does an unset attribute.
        if (doc == null)
            return true;
        Object value = doc.getAttribute(600001, 10, 5);
        return value == null ? true : (Boolean) value;
    }

    public void setViewFlagOff(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc == null)
            return;

        // After the attribute is stored, command 4 is invoked on the current page with the boxed
        // flag. The current page must not be null whenever a document is active.
        doc.setAttribute(600001, 10, 5, enabled);
        app.getCurrentPage().invoke(4, enabled ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isDocumentLocked(AppSystem app, AppDocument doc) {
        // A null doc is replaced by the active document. With neither, locked reads false, and
        // setDocumentLocked returns without change.
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
            if (doc == null)
                return false;
        }

        return doc.getProperties().isLocked();
    }

    public void setDocumentLocked(AppSystem app, AppDocument doc, boolean locked) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
            if (doc == null)
                return;
        }

        doc.getProperties().setLocked(locked);
        doc.markDirty();
    }

    public boolean isToolTipOn() {
        Object value = this.store.getOption(0, 6, 5);
        return value == null ? true : (Boolean) value;
    }

    public void applyToolTipOn(AppSystem app, boolean enabled, int mode) {
        // The mode argument is not read. The option is stored, tool 76's checked state is set, and
        // action 76 is dispatched with 1 for on or 0 for off.
        this.setToolTipOn(enabled);
        app.getToolStates().setSelected(76, enabled);
        app.getActionRouter().dispatch(2, 76, 0, null, 0, enabled ? 1 : 0);
    }

    public void setToolTipOn(boolean enabled) {
        this.store.setBooleanOption(0, 6, 5, enabled);
    }

    /** The layout mode of the spreadsheet kind (0). */
    public int getLayoutMode() {
        return getLayoutMode(0);
    }

    public int getLayoutMode(int kind) {
        // ViewLayoutModes.getMode takes (system, kind), while setMode takes (system, mode, kind);
        // the argument order differs between the two calls.
        return ViewLayoutModes.getMode(this.editor, kind);
    }

    public void applyLayoutMode(AppSystem app, int kind, int mode) {
        // Acts on the system passed in, not on this instance's editor.
        ViewLayoutModes.setMode(app, mode, kind);
    }

    public boolean isSmoothScroll() {
        Object value = this.store.getOption(0, 7, 24);
        return value == null ? false : (Boolean) value;
    }

    public void setSmoothScroll(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 7, 24, enabled);
        // Posts session event (0, 16389) after storing, the same way setPrintPreview posts its own
        // event.
        app.sessionState.post(0, 16389, null);
    }

    public void applyLinkFlags(AppSystem app, boolean linkOffice, boolean link, int index, boolean linkRtf, boolean rtfLinked) {
        // A negative AppSystem.modeCache means the link bit or argument is chosen by index;
        // otherwise the cached mode is used. With osType 1 the changes are only collected in
        // pendingFlags. On other systems they go through applyLinkByIndex and applyRtfLink, which
        // queue arguments or store the option.
        int mode = AppSystem.modeCache;
        if (ThemeManager.osType == 1) {
            if (linkOffice) {
                // Example: with modeCache -1 and index 2 the bit 1 << 2 = 4 is set. With modeCache
                // 1 the bit 1 << 1 = 2 is set, whatever the index.
                pendingFlags |= 1 << (mode < 0 ? index : mode);
            }

            if (linkRtf) {
                // The RTF link uses the fixed bit 8, which isRtfLinked tests the same way.
                pendingFlags |= 8;
            }
        } else {
            if (linkOffice) {
                this.applyLinkByIndex(app, index, link);
            }

            if (linkRtf) {
                this.applyRtfLink(rtfLinked);
            }
        }

    }

    public void applyLinkByIndex(AppSystem app, int index, boolean link) {
        // With osType 0 the argument comes from ENativeMethods' set and unset tables. They are
        // indexed by index when modeCache is negative and by the cached mode otherwise, and only
        // the by-mode branch also records the choice in option 7/13. Any other osType records the
        // option and queues nothing.
        int mode = AppSystem.modeCache;
        if (ThemeManager.osType == 0) {
            if (mode < 0) {
                // Each argument is appended with a leading space, so several link requests build
                // one command line, sent later by flushPendingRegistry.
                pendingLinkArgs = pendingLinkArgs.concat(" ")
                        .concat(link ? ENativeMethods.SET_LINK_FOR_INTEGRATED_OFFICE[index]
                                : ENativeMethods.UN_LINK_FOR_INTEGRATED_OFFICE[index]);
            } else {
                pendingLinkArgs = pendingLinkArgs.concat(" ")
                        .concat(link ? ENativeMethods.SET_LINK_BY_APPLICATION[mode]
                                : ENativeMethods.UN_LINK_BY_APPLICATION[mode]);
                this.store.setBooleanOption(0, 7, 13, link);
            }
        } else {
            this.store.setBooleanOption(0, 7, 13, link);
        }

    }

    public boolean isLinkedDefault(AppSystem app) {
        return this.isLinked(app, 1);
    }

    public boolean alwaysTrue() {
        return true;
    }

    public boolean isLinked(AppSystem app, int index) {
        int mode = AppSystem.modeCache;
        // The source of the answer depends on osType: 0 asks ENativeMethods, 1 tests the bit that
        // applyLinkFlags queues, and any other value uses option 7/13.
        if (ThemeManager.osType == 0) {
            return mode < 0 ? ENativeMethods.isMSOfficeLink(index) : ENativeMethods.isMSOfficeLinkByApplication(mode);
        } else if (ThemeManager.osType == 1) {
            // Tests the same 1 << n bit that applyLinkFlags sets, with n the cached mode or, when
            // that is negative, the index.
            return (SystemPaths.getLinkFlags() & 1 << (mode < 0 ? index : mode)) != 0;
        } else {
            Object value = this.store.getOption(0, 7, 13);
            // When the option is unset, SystemPaths.isDefaultLink decides. The answer is recorded
            // with putDefault rather than setBooleanOption before it is returned.
            if (value == null) {
                boolean linked = SystemPaths.isDefaultLink();
                this.store.getOptionTable().putDefault(0, 7, 13, linked ? Boolean.TRUE : Boolean.FALSE);
                return linked;
            } else {
                return (Boolean) value;
            }
        }
    }

    public int getAutoRunMode() {
        Object value = this.store.getOption(0, 7, 26);
        return value == null ? 0 : (Integer) value;
    }

    public void setAutoRunMode(int mode) {
        this.store.setIntOption(0, 7, 26, mode);
    }

    public boolean isQuickStartRun() {
        // Only asked when modeCache is -1; any other cached mode answers false without a native
        // call.
        return AppSystem.modeCache == -1 ? ENativeMethods.isQuickStartRunFlagSet() : false;
    }

    public void appendAutoRunArg(boolean enabled) {
        // Each call appends one argument, so enabling and then disabling before a flush queues
        // both, in that order.
        pendingRegArgs = pendingRegArgs.concat(" ").concat(enabled ? "-SetAutoRun" : "-CancelAutoRun");
    }

    public void flushPendingRegistry() {
        // Each queue is sent only when non-empty and is cleared right after, so a second call with
        // nothing new queued does nothing. Registry arguments go first, then the link arguments
        // with -refreshicon appended, then the bit mask.
        if (pendingRegArgs.length() > 0) {
            ENativeMethods.shellExeSetRegVal(pendingRegArgs);
            pendingRegArgs = "";
        }

        if (pendingLinkArgs.length() > 0) {
            // -refreshicon is added only to a non-empty link command, after all queued link
            // arguments.
            this.appendRefreshIconArg();
            ENativeMethods.shellExeSetRegVal(pendingLinkArgs);
            pendingLinkArgs = "";
        }

        if (pendingFlags != 0) {
            // A zero mask is never passed to setLinkFlags.
            SystemPaths.setLinkFlags(pendingFlags);
            pendingFlags = 0;
        }

    }

    private void appendRefreshIconArg() {
        pendingLinkArgs = pendingLinkArgs.concat(" ").concat("-refreshicon");
    }

    public boolean isRecentListOn() {
        Object value = this.store.getOption(0, 9, 1);
        return value == null ? false : (Boolean) value;
    }

    public void setRecentListOn(boolean enabled) {
        this.store.setBooleanOption(0, 9, 1, enabled);
    }

    public boolean isDocPropsOn() {
        Object value = this.store.getOption(0, 9, 2);
        return value == null ? false : (Boolean) value;
    }

    public void setDocPropsOn(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 9, 2, enabled);
        // Applied to every open document, not just the active one, so all property panes follow
        // the global option.
        Vector documents = app.getDoorManager().getDocuments();
        int size = documents.size();

        for (int i = 0; i < size; ++i) {
            ((AppDocument) documents.get(i)).getProperties().setPropertiesShown(enabled);
        }

    }

    public boolean isSaveThumbnail() {
        Object value = this.store.getOption(0, 9, 3);
        return value == null ? true : (Boolean) value;
    }

    public void setSaveThumbnail(boolean enabled) {
        this.store.setBooleanOption(0, 9, 3, enabled);
    }

    public boolean isAutoRecover() {
        Object value = this.store.getOption(0, 9, 4);
        return value == null ? false : (Boolean) value;
    }

    public void setAutoRecover(boolean enabled) {
        this.store.setBooleanOption(0, 9, 4, enabled);
    }

    public void setBackupFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 6, enabled);
    }

    public boolean isBackupFlag() {
        Object value = this.store.getOption(0, 9, 6);
        return value == null ? false : (Boolean) value;
    }

    public void setHiddenFlagA(boolean enabled) {
        this.store.setBooleanOption(0, 9, 35, enabled);
    }

    public boolean isHiddenFlagA() {
        Object value = this.store.getOption(0, 9, 35);
        return value == null ? false : (Boolean) value;
    }

    public void noOpSetter(boolean enabled) {
    }

    public boolean alwaysFalse() {
        return false;
    }

    public void setAutoUpdateFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 18, enabled);
    }

    public boolean isAutoUpdateFlag() {
        Object value = this.store.getOption(0, 9, 18);
        return value == null ? false : (Boolean) value;
    }

    public void setSecondaryFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 19, enabled);
    }

    public boolean isSecondaryFlag() {
        Object value = this.store.getOption(0, 9, 19);
        return value == null ? false : (Boolean) value;
    }

    public void setTertiaryFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 20, enabled);
    }

    public boolean isTertiaryFlag() {
        Object value = this.store.getOption(0, 9, 20);
        return value == null ? false : (Boolean) value;
    }

    public void setPreviewDelay(int delay) {
        this.store.setIntOption(0, 9, 21, delay);
    }

    public int getPreviewDelay() {
        Object value = this.store.getOption(0, 9, 21);
        return value == null ? 5 : (Integer) value;
    }

    public void setShowHints(boolean enabled) {
        this.store.setBooleanOption(0, 9, 33, enabled);
    }

    public boolean isShowHints() {
        Object value = this.store.getOption(0, 9, 33);
        return value == null ? false : (Boolean) value;
    }

    public void setDocumentChangeAll(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 9, 26, enabled);
        // Turning the option off clears the history of every open document; turning it on only
        // stores the flag. Documents are visited from last to first, and those without properties
        // are skipped.
        if (!enabled) {
            Vector documents = app.getDoorManager().getDocuments();

            for (int i = documents.size() - 1; i >= 0; --i) {
                FileCopier properties = ((AppDocument) documents.get(i)).getProperties();
                if (properties != null) {
                    properties.clearHistory();
                }
            }

        }
    }

    public boolean isDocumentChangeAll() {
        Object value = this.store.getOption(0, 9, 26);
        return value == null ? false : (Boolean) value;
    }

    public boolean isTimerEnabledDefault() {
        Object value = this.store.getOption(0, 9, 29);
        return value == null ? true : (Boolean) value;
    }

    public void setTimerEnabled(boolean enabled) {
        this.store.setBooleanOption(0, 9, 29, enabled);
    }

    public void setAutoSaveTimer(DocumentManager manager, boolean enabled) {
        // The manager passed in is used for the option and for the interval, not this.store. A
        // running timer is stopped first, given the interval as both its initial and repeat delay,
        // and then started.
        manager.setBooleanOption(0, 9, 27, enabled);
        if (enabled) {
            if (manager.autoSaveTimer.isRunning()) {
                manager.autoSaveTimer.stop();
            }

            // Minutes are converted to milliseconds in int arithmetic: the default 10 gives 10 *
            // 60 * 1000 = 600000. Values above 35791 minutes overflow int.
            manager.autoSaveTimer.setInitialDelay(this.getAutoSaveInterval(manager) * 60 * 1000);
            manager.autoSaveTimer.setDelay(this.getAutoSaveInterval(manager) * 60 * 1000);
            manager.autoSaveTimer.start();
        } else if (manager.autoSaveTimer.isRunning()) {
            manager.autoSaveTimer.stop();
        }

    }

    public boolean isAutoSaveTimer(DocumentManager manager) {
        Object value = manager.getOption(0, 9, 27);
        return value == null ? true : (Boolean) value;
    }

    public void setAutoSaveInterval(DocumentManager manager, int minutes) {
        manager.setIntOption(0, 9, 28, minutes);
        // A stopped timer is left stopped. The new interval takes effect when
        // setAutoSaveTimer(manager, true) next starts it.
        if (manager.autoSaveTimer.isRunning()) {
            manager.autoSaveTimer.stop();
            manager.autoSaveTimer.setInitialDelay(minutes * 60 * 1000);
            manager.autoSaveTimer.setDelay(minutes * 60 * 1000);
            manager.autoSaveTimer.start();
        }

    }

    public int getAutoSaveInterval(DocumentManager manager) {
        Object value = manager.getOption(0, 9, 28);
        // Unset means 10 minutes, the value setAutoSaveTimer uses the first time it is enabled.
        return value == null ? 10 : (Integer) value;
    }

    public String getNameSlot0() {
        return this.getNameAt(0);
    }

    public String getNameSlot2() {
        return this.getNameAt(2);
    }

    public String getNameSlot3() {
        return this.getNameAt(3);
    }

    public String getNameSlot4() {
        // Unlike its neighbours, this goes through this.editor.getLayoutHelper() rather than
        // calling getNameAt on this instance.
        return this.editor.getLayoutHelper().getNameAt(4);
    }

    public String getNameSlot5() {
        return this.getNameAt(5);
    }

    public String getNameSlot6() {
        return this.getNameAt(6);
    }

    public String getNameAt(int index) {
        // Valid indices are 0 and 2 to 6, and the slot is 7 + index: index 0 reads slot 7 and
        // index 6 reads slot 13. Index 1 and any out-of-range index give the empty string.
        if (index <= 6 && index != 1 && index >= 0) {
            Object value = this.store.getOption(0, 9, 7 + index);
            return value == null ? "" : (String) value;
        } else {
            return "";
        }
    }

    public void setNameAt(String name, int index) {
        if (index <= 6 && index != 1 && index >= 0) {
            this.store.setOption(0, 9, 7 + index, name);
            // Index 0 is also mirrored into slot 14, so the two slots hold the same name.
            if (index == 0) {
                this.store.setOption(0, 9, 14, name);
            }

            // For indices 2 to 5 the title of the matching ViewState is updated as well, after
            // remapping the index: 2 becomes 5, 3 becomes 2, 4 becomes 3 and 5 becomes 4. Example:
            // setNameAt("x", 3) stores slot 10 and renames ViewState 2. Indices 0 and 6 update no
            // ViewState.
            if (index > 1 && index < 6) {
                if (index == 2) {
                    index = 5;
                } else if (index == 3) {
                    index = 2;
                } else if (index == 4) {
                    index = 3;
                } else if (index == 5) {
                    index = 4;
                }

                ViewState state = MouseOpenListener.instance.getState(index);
                if (state != null) {
                    state.title = name;
                }
            }

        }
    }

    public boolean isDefaultNameFlag() {
        Object value = this.store.getOption(0, 9, 22);
        return value == null ? false : (Boolean) value;
    }

    public void setDefaultNameFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 22, enabled);
    }

    public boolean isConfirmAtStart() {
        // Any cached mode other than -1 answers true without reading the option.
        if (AppSystem.modeCache != -1) {
            return true;
        } else {
            Object value = this.store.getOption(0, 9, 23);
            return value == null ? true : (Boolean) value;
        }
    }

    public void setConfirmAtStart(boolean enabled) {
        this.store.setBooleanOption(0, 9, 23, enabled);
    }

    public int getMaxHistory() {
        Object value = this.store.getOption(0, 9, 24);
        return value != null ? (Integer) value : 1;
    }

    public void setMaxHistory(int count) {
        this.store.setIntOption(0, 9, 24, count);
    }

    public int getCreateAppTypeIndex() {
        // A null template path from ENativeMethods gives 2 without touching the file system.
        String templatePath = ENativeMethods.getCreateFileTemplatePath();
        if (templatePath != null) {
            try {
                // Only the native path is canonicalized; it is compared with templatePaths exactly
                // as built, from the last entry to the first. Any exception, including an
                // IOException from getCanonicalPath, gives 2.
                String canonicalPath = (new File(templatePath)).getCanonicalPath();
                int index = templatePaths.length;
                while (index-- > 0) {
                    if (templatePaths[index].equals(canonicalPath)) {
                        return index;
                    }
                }

                return 2;
            } catch (Exception e) {
                return 2;
            }
        }

        return 2;
    }

    public void setCreateAppType(int index) {
        // Queues -SetCreateAppType= followed by the template path wrapped in double quotes. index
        // must be 0 to 3, or the array access throws.
        pendingRegArgs = pendingRegArgs.concat(" ")
                .concat("-SetCreateAppType=".concat("\"").concat(templatePaths[index]).concat("\""));
    }

    public boolean isLinkPromptFlag() {
        Object value = this.store.getOption(0, 9, 25);
        return value == null ? false : (Boolean) value;
    }

    public void setLinkPromptFlag(boolean enabled) {
        this.store.setBooleanOption(0, 9, 25, enabled);
    }

    public boolean isExtraFlagA() {
        Object value = this.store.getOption(0, 9, 31);
        return value == null ? false : (Boolean) value;
    }

    public void setExtraFlagA(boolean enabled) {
        this.store.setBooleanOption(0, 9, 31, enabled);
    }

    public boolean isExtraFlagB() {
        Object value = this.store.getOption(0, 9, 32);
        return value == null ? false : (Boolean) value;
    }

    public void setExtraFlagB(boolean enabled) {
        this.store.setBooleanOption(0, 9, 32, enabled);
    }

    public boolean isPromptOnSave() {
        Object value = this.store.getOption(0, 11, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnSave(boolean enabled) {
        this.store.setBooleanOption(0, 11, 2, enabled);
    }

    public boolean isPromptOnLoad() {
        Object value = this.store.getOption(0, 11, 3);
        return value == null ? false : (Boolean) value;
    }

    public void setPromptOnLoad(boolean enabled) {
        this.store.setBooleanOption(0, 11, 3, enabled);
    }

    public boolean isPromptOnExport() {
        Object value = this.store.getOption(0, 11, 4);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnExport(boolean enabled) {
        this.store.setBooleanOption(0, 11, 4, enabled);
    }

    public boolean isPromptOnPrint() {
        Object value = this.store.getOption(0, 11, 5);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnPrint(boolean enabled) {
        this.store.setBooleanOption(0, 11, 5, enabled);
    }

    public boolean isPromptOnClose() {
        Object value = this.store.getOption(0, 11, 6);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnClose(boolean enabled) {
        this.store.setBooleanOption(0, 11, 6, enabled);
    }

    public boolean isPromptOnUndo() {
        Object value = this.store.getOption(0, 11, 7);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnUndo(boolean enabled) {
        this.store.setBooleanOption(0, 11, 7, enabled);
    }

    public boolean isPromptOnRedo() {
        Object value = this.store.getOption(0, 11, 8);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnRedo(boolean enabled) {
        this.store.setBooleanOption(0, 11, 8, enabled);
    }

    public boolean isPromptOnFind() {
        Object value = this.store.getOption(0, 11, 9);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnFind(boolean enabled) {
        this.store.setBooleanOption(0, 11, 9, enabled);
    }

    public boolean isPromptOnReplace() {
        Object value = this.store.getOption(0, 11, 10);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnReplace(boolean enabled) {
        this.store.setBooleanOption(0, 11, 10, enabled);
    }

    public boolean isPromptOnInsert() {
        Object value = this.store.getOption(0, 11, 12);
        return value == null ? true : (Boolean) value;
    }

    public void setPromptOnInsert(boolean enabled, int mode) {
        // Only mode 1 writes. Slot 11/12 is also the slot isExtraFlagH reads and setExtraFlagH
        // writes, but isPromptOnInsert defaults it to true while isExtraFlagH defaults it to
        // false.
        if (mode == 1) {
            this.store.setBooleanOption(0, 11, 12, enabled);
        }

    }

    public boolean isExtraFlagC() {
        Object value = this.store.getOption(0, 11, 1);
        return value == null ? false : (Boolean) value;
    }

    public void applyExtraFlagC(AppSystem app, boolean enabled, int mode) {
        // The option is stored and AppLookup refreshes the system with code 1 on every call; the
        // mode argument is not read.
        this.store.setBooleanOption(0, 11, 1, enabled);
        AppLookup.getInstance().refresh(app, 1);
    }

    public void setExtraFlagD(boolean enabled) {
        this.store.setBooleanOption(0, 11, 14, enabled);
    }

    public boolean isExtraFlagE() {
        Object value = this.store.getOption(0, 11, 14);
        // Reads slot 11/14, which setExtraFlagD writes. It answers false when unset or when the
        // editor is not in view mode 1, so a stored value shows only in that mode.
        if (value == null) {
            return false;
        } else {
            return this.editor.getViewMode() != 1 ? false : (Boolean) value;
        }
    }

    public void setExtraFlagF(boolean enabled) {
        this.store.setBooleanOption(0, 11, 15, enabled);
    }

    public boolean isExtraFlagF() {
        Object value = this.store.getOption(0, 11, 15);
        if (value == null) {
            return false;
        } else {
            return this.editor.getViewMode() != 1 ? false : (Boolean) value;
        }
    }

    public boolean isExtraFlagG() {
        Object value = this.store.getOption(0, 11, 11);
        return value == null ? true : (Boolean) value;
    }

    public void setExtraFlagG(boolean enabled, int mode) {
        this.store.setBooleanOption(0, 11, 11, enabled);
    }

    public boolean isExtraFlagH() {
        Object value = this.store.getOption(0, 11, 12);
        return value == null ? false : (Boolean) value;
    }

    public void setExtraFlagH(boolean enabled, int mode) {
        if (mode == 1) {
            this.store.setBooleanOption(0, 11, 12, enabled);
        }

    }

    public boolean isExtraFlagI() {
        Object value = this.store.getOption(0, 11, 13);
        return value == null ? false : (Boolean) value;
    }

    public void applyExtraFlagI(AppSystem app, boolean enabled, int mode) {
        // Only mode 1 writes; the app argument is not read.
        if (mode == 1) {
            this.store.setBooleanOption(0, 11, 13, enabled);
        }

    }

    public byte getByteSlot1() {
        // Byte slots hold Byte objects. The setters autobox their byte argument, so the (Byte)
        // casts in the getters succeed. Unset defaults differ per slot: -1, 2, 0 or 5.
        Object value = this.store.getOption(0, 12, 1);
        return value == null ? -1 : (Byte) value;
    }

    public void setByteSlot1(byte value) {
        this.store.setOption(0, 12, 1, value);
    }

    public byte getByteSlot2() {
        Object value = this.store.getOption(0, 12, 2);
        return value == null ? 2 : (Byte) value;
    }

    public void setByteSlot2(byte value) {
        this.store.setOption(0, 12, 2, value);
    }

    public byte getByteSlot3() {
        Object value = this.store.getOption(0, 12, 3);
        return value == null ? 0 : (Byte) value;
    }

    public void setByteSlot3(byte value) {
        this.store.setOption(0, 12, 3, value);
    }

    public byte getByteSlot4() {
        Object value = this.store.getOption(0, 12, 4);
        return value == null ? 0 : (Byte) value;
    }

    public void setByteSlot4(byte value) {
        this.store.setOption(0, 12, 4, value);
    }

    public byte getByteSlot5() {
        Object value = this.store.getOption(0, 12, 5);
        return value == null ? 2 : (Byte) value;
    }

    public void setByteSlot5(byte value) {
        this.store.setOption(0, 12, 5, value);
    }

    public byte getByteSlot6() {
        Object value = this.store.getOption(0, 12, 6);
        return value == null ? -1 : (Byte) value;
    }

    public void setByteSlot6(byte value) {
        this.store.setOption(0, 12, 6, value);
    }

    public byte getByteSlot7() {
        Object value = this.store.getOption(0, 12, 7);
        return value == null ? 0 : (Byte) value;
    }

    public void setByteSlot7(byte value) {
        this.store.setOption(0, 12, 7, value);
    }

    public byte getByteSlot8() {
        Object value = this.store.getOption(0, 12, 8);
        return value == null ? 2 : (Byte) value;
    }

    public void setByteSlot8(byte value) {
        this.store.setOption(0, 12, 8, value);
    }

    public boolean isFlagSlot9() {
        Object value = this.store.getOption(0, 12, 9);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot9(boolean enabled) {
        this.store.setBooleanOption(0, 12, 9, enabled);
    }

    public boolean isFlagSlot10() {
        Object value = this.store.getOption(0, 12, 10);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot10(boolean enabled) {
        this.store.setBooleanOption(0, 12, 10, enabled);
    }

    public boolean isFlagSlot11() {
        Object value = this.store.getOption(0, 12, 11);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot11(boolean enabled) {
        this.store.setBooleanOption(0, 12, 11, enabled);
    }

    public boolean isFlagSlot12() {
        Object value = this.store.getOption(0, 12, 12);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot12(boolean enabled) {
        this.store.setBooleanOption(0, 12, 12, enabled);
    }

    public byte getByteSlot13() {
        Object value = this.store.getOption(0, 12, 13);
        return value == null ? 5 : (Byte) value;
    }

    public void setByteSlot13(byte value) {
        this.store.setOption(0, 12, 13, value);
    }

    public byte getByteSlot14() {
        Object value = this.store.getOption(0, 12, 14);
        return value == null ? 0 : (Byte) value;
    }

    public void setByteSlot14(byte value) {
        this.store.setOption(0, 12, 14, value);
    }

    public float getFloatSlot15() {
        // Float slots work the same way with Float. Slots 17 and 18 default to 9.0, and slots 15
        // and 16 to 0.0.
        Object value = this.store.getOption(0, 12, 15);
        return value == null ? 0.0F : (Float) value;
    }

    public void setFloatSlot15(float value) {
        this.store.setOption(0, 12, 15, value);
    }

    public float getFloatSlot16() {
        Object value = this.store.getOption(0, 12, 16);
        return value == null ? 0.0F : (Float) value;
    }

    public void setFloatSlot16(float value) {
        this.store.setOption(0, 12, 16, value);
    }

    public float getFloatSlot17() {
        Object value = this.store.getOption(0, 12, 17);
        return value == null ? 9.0F : (Float) value;
    }

    public void setFloatSlot17(float value) {
        this.store.setOption(0, 12, 17, value);
    }

    public float getFloatSlot18() {
        Object value = this.store.getOption(0, 12, 18);
        return value == null ? 9.0F : (Float) value;
    }

    public void setFloatSlot18(float value) {
        this.store.setOption(0, 12, 18, value);
    }

    public byte getByteSlot19() {
        Object value = this.store.getOption(0, 12, 19);
        return value == null ? 2 : (Byte) value;
    }

    public void setByteSlot19(byte value) {
        this.store.setOption(0, 12, 19, value);
    }

    public byte getByteSlot20() {
        Object value = this.store.getOption(0, 12, 20);
        return value == null ? 1 : (Byte) value;
    }

    public void setByteSlot20(byte value) {
        this.store.setOption(0, 12, 20, value);
    }

    public int getIntSlot1() {
        Object value = this.store.getOption(0, 13, 1);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot1(int value) {
        this.store.setIntOption(0, 13, 1, value);
    }

    public int getIntSlot2() {
        Object value = this.store.getOption(0, 13, 2);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot2(int value) {
        this.store.setIntOption(0, 13, 2, value);
    }

    public void setFlagSlot20(boolean enabled) {
        this.store.setBooleanOption(0, 5, 20, enabled);
    }

    public boolean isFlagSlot20() {
        Object value = this.store.getOption(0, 5, 20);
        return value == null ? false : (Boolean) value;
    }

    public void setAutoUpgradeEnabled(boolean enabled) {
        // The new state is 1 or 0. Nothing is done when it equals the cached autoUpgradeState,
        // including a value that isAutoUpgradeEnabled has already cached.
        int state = enabled ? 1 : 0;
        if (state != autoUpgradeState) {
            // A missing or unreadable ini file, or one without the autoupgrade= key, makes this
            // return without writing and without updating the cache.
            String content = this.readFileText(updateIniPath);
            if (content == null)
                return;

            int keyIndex = content.indexOf("autoupgrade=");
            if (keyIndex == -1) {
                return;
            }

            RandomAccessFile file = null;

            try {
                file = new RandomAccessFile(updateIniPath, "rw");
                // The new text keeps everything up to and including autoupgrade=, adds 1 or 0, and
                // drops exactly one character after the key, so a single-digit value is replaced.
                // Example: a file holding autoupgrade=1 between other lines ends up holding
                // autoupgrade=0 with every other line unchanged.
                String updated = content.substring(0, keyIndex + "autoupgrade=".length());
                updated = updated.concat(enabled ? "1" : "0");
                updated = updated.concat(content.substring(keyIndex + "autoupgrade=".length() + 1, content.length()));
                // The file is overwritten from offset 0 without truncation. The replacement swaps
                // one character for one, so the rewritten text is as long as the old.
                file.write(updated.getBytes());
                // The cache is updated only after a successful write. An IOException returns early
                // and leaves the cache unchanged, and the finally block still closes the file.
                autoUpgradeState = state;
            } catch (IOException e) {
                return;
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }

            }

            // Runs only after a successful write, so turning auto-upgrade on can start an upgrade
            // check at once.
            this.checkUpgradeDue();
        }
    }

    public boolean isAutoUpgradeEnabled() {
        // Bit 4 of install property 17 forces the answer to false before the cache or the file is
        // consulted. The property must parse as an integer, or Integer.valueOf throws.
        if ((Integer.valueOf(InstallConfig.getProperty(17)).intValue() & 4) != 0) {
            return false;
        } else if (autoUpgradeState != -1) {
            return autoUpgradeState != 0;
        } else {
            String content = this.readFileText(updateIniPath);
            // A missing file, or a file without the key, counts as enabled and caches 1.
            if (content == null) {
                autoUpgradeState = 1;
                return true;
            } else {
                int keyIndex = content.indexOf("autoupgrade=");
                if (keyIndex == -1) {
                    autoUpgradeState = 1;
                    return true;
                } else {
                    // Only the character right after the key is checked: '0' means off, and any
                    // other character means on.
                    if (content.charAt(keyIndex + "autoupgrade=".length()) == '0') {
                        autoUpgradeState = 0;
                        return false;
                    } else {
                        autoUpgradeState = 1;
                        return true;
                    }
                }
            }
        }
    }

    public void checkUpgradeDue() {
        if (this.isAutoUpgradeEnabled()) {
            // elapsed is measured from the stored last check, which is 0 when no check was ever
            // recorded, so a first run is always due.
            long elapsed = System.currentTimeMillis() - this.getLastUpgradeCheck();
            long interval;
            // Interval codes: 0 is one day (86400000 ms), 1 one week, 2 thirty days, and any other
            // code one week, the same as the unset default 1.
            switch (this.getUpgradeInterval()) {
                case 0:
                    interval = 86400000L;
                    break;
                case 1:
                    interval = 604800000L;
                    break;
                case 2:
                    interval = 2592000000L;
                    break;
                default:
                    interval = 604800000L;
            }

            // For positive values, elapsed / interval >= 1 is the same as elapsed >= interval.
            // Example: with a weekly interval and a last check eight days ago, long division gives
            // 8 / 7 = 1, so the upgrade launches and the current time becomes the last check time.
            if (elapsed / interval >= 1L) {
                HelpCommands.launchUpgrade(true);
                // The time is saved after the launch request, so if launchUpgrade throws, the old
                // time stays and the check is due again on the next call.
                this.setLastUpgradeCheck(System.currentTimeMillis());
            }

        }
    }

    private String readFileText(String path) {
        FileInputStream stream = null;

        try {
            File file = new File(path);
            // A missing file gives null without logging, whereas an IOException is logged before
            // null is returned.
            if (!file.exists()) {
                return null;
            }

            StringBuffer buffer = new StringBuffer();
            stream = new FileInputStream(file);
            // Reads in 4096-byte chunks and decodes each chunk with the platform default charset
            // before appending it.
            byte[] bytes = new byte[4096];

            for (int read = stream.read(bytes); read > 0; read = stream.read(bytes)) {
                buffer.append(new String(bytes, 0, read));
            }

            return buffer.toString();
        } catch (IOException e) {
            ErrorLog.log(e);
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public void setUpgradeInterval(int interval) {
        this.store.setIntOption(0, 57, 2, interval);
    }

    public int getUpgradeInterval() {
        Object value = this.store.getOption(0, 57, 2);
        // Unset means 1, which checkUpgradeDue treats as weekly.
        return value == null ? 1 : (Integer) value;
    }

    public void setLastUpgradeCheck(long time) {
        // Stored as a boxed Long, which getLastUpgradeCheck casts back.
        this.store.setOption(0, 57, 3, time);
    }

    public long getLastUpgradeCheck() {
        Object value = this.store.getOption(0, 57, 3);
        return value == null ? 0L : (Long) value;
    }

    public boolean isFlagSlot69a() {
        Object value = this.store.getOption(0, 69, 1);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69a(boolean enabled) {
        this.store.setBooleanOption(0, 69, 1, enabled);
    }

    public boolean isFlagSlot69b() {
        Object value = this.store.getOption(0, 69, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot69b(boolean enabled) {
        this.store.setBooleanOption(0, 69, 2, enabled);
    }

    public boolean isFlagSlot69c() {
        Object value = this.store.getOption(0, 69, 3);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69c(boolean enabled) {
        this.store.setBooleanOption(0, 69, 3, enabled);
    }

    public boolean isFlagSlot69d() {
        Object value = this.store.getOption(0, 69, 4);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69d(boolean enabled) {
        this.store.setBooleanOption(0, 69, 4, enabled);
    }

    public boolean isFlagSlot69e() {
        Object value = this.store.getOption(0, 69, 5);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69e(boolean enabled) {
        this.store.setBooleanOption(0, 69, 5, enabled);
    }

    public boolean isFlagSlot69f() {
        Object value = this.store.getOption(0, 69, 6);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69f(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 69, 6, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            CalcContext context = view.getDocument();
            // A change event with code 8 over offsets 0 to the document end is posted to the
            // controller's event queue, unlike setRulerShown, which fires its event directly. Then
            // the view is refreshed. setFlagSlot69g does the same for its own slot.
            CellPosition position = new CellPosition(context, 0L, context.getEndOffset(0L), 8, 0);
            view.getController().getEventQueue().post(position);
            view.refresh();
        }
    }

    public boolean isFlagSlot69g() {
        Object value = this.store.getOption(0, 69, 7);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot69g(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 69, 7, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            CalcContext context = view.getDocument();
            CellPosition position = new CellPosition(context, 0L, context.getEndOffset(0L), 8, 0);
            view.getController().getEventQueue().post(position);
            view.refresh();
        }
    }

    public int getIntSlot69h() {
        Object value = this.store.getOption(0, 69, 8);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot69h(int value) {
        this.store.setIntOption(0, 69, 8, value);
    }

    public int getIntSlot81a() {
        Object value = this.store.getOption(0, 81, 1);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot81a(AppSystem app, int value) {
        this.store.setOption(0, 81, 1, value);
        // Tool items 326 and 327 get a null label argument when the value is non-zero and an empty
        // string when it is zero. The value itself is stored with setOption as an autoboxed
        // Integer.
        app.getToolStates().setItemState(326, 10, -1, value != 0 ? null : "");
        app.getToolStates().setItemState(327, 10, 0, value != 0 ? null : "");
    }

    public int getIntSlot81b() {
        Object value = this.store.getOption(0, 81, 2);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot81b(AppSystem app, int value) {
        this.store.setOption(0, 81, 2, value);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            // The view switches to simple mode exactly when the stored value is 0.
            view.setSimpleMode(value == 0);
        }

    }

    public int getIntSlot81c() {
        Object value = this.store.getOption(0, 81, 3);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot81c(AppSystem app, int value) {
        this.store.setOption(0, 81, 3, value);
        // Tool 326's state is set to the stored value directly.
        app.getToolStates().setState(326, value);
    }

    public boolean isLinkedDocument(AppSystem app) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc == null) {
            return false;
        } else {
            IWorkbook workbook = doc.getWorkbook();
            return workbook == null ? false : workbook.isLinked();
        }
    }

    public void setLinkedDocument(AppSystem app, boolean linked) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null) {
            IWorkbook workbook = doc.getWorkbook();
            if (workbook != null) {
                workbook.setLinked(linked);
                // Tool 327's checked state follows the workbook's linked flag; setIntSlot81a also
                // writes an item state of the same tool.
                app.getToolStates().setSelected(327, linked);
                doc.markDirty();
            }
        }

    }

    public int getIntSlot81d() {
        Object value = this.store.getOption(0, 81, 5);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot81d(int value) {
        this.store.setOption(0, 81, 5, value);
    }

    public int getCreateMode() {
        Object value = this.store.getOption(0, 5, 4);
        return value == null ? 3 : (Integer) value;
    }

    public void setCreateMode(int mode) {
        // Also copied into the static DocumentUnits.defaultCreateMode, so code reading that field
        // sees the choice without going through the option table.
        this.store.setIntOption(0, 5, 4, mode);
        DocumentUnits.defaultCreateMode = mode;
    }

    public String getDefaultPathA() {
        Object value = this.store.getOption(0, 5, 9);
        return value == null ? UiDefaults.defaultTitle : (String) value;
    }

    public void setDefaultPathA(String path) {
        this.store.setOption(0, 5, 9, path);
    }

    public String getDefaultPathB() {
        Object value = this.store.getOption(0, 5, 10);
        return value == null ? UiDefaults.defaultName : (String) value;
    }

    public void setDefaultPathB(String path) {
        this.store.setOption(0, 5, 10, path);
    }

    public int getDefaultSizeFactor() {
        Object value = this.store.getOption(0, 5, 11);
        if (value == null) {
            // Works like getIndentWidth: unset gives 12 times the unit scale, and
            // setDefaultSizeFactor stores its argument multiplied by the scale.
            return 12 * this.getScreenDpi();
        } else {
            return (Integer) value;
        }
    }

    public void setDefaultSizeFactor(int factor) {
        this.store.setOption(0, 5, 11, factor * this.store.getOptionTable().getUnitScale());
    }

    public boolean isFlagSlot6a() {
        Object value = this.store.getOption(0, 6, 1);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot6aVisible(AppSystem app, boolean visible) {
        // The option, the system's status visibility, and tools 75 and 791 are all set to the same
        // value.
        this.setFlagSlot6a(visible);
        app.setStatusVisible(visible);
        app.getToolStates().setSelected(75, visible);
        app.getToolStates().setSelected(791, visible);
    }

    public void setFlagSlot6a(boolean enabled) {
        this.store.setBooleanOption(0, 6, 1, enabled);
    }

    public void setVisibleMode(AppSystem app, int mode) {
        // Stores the mode, updates visibility through the action router, puts the mode into tool
        // 75's state, and checks tool 791 for any non-zero mode.
        this.setIntSlot6c(mode);
        app.getActionRouter().updateVisibility(0);
        app.getToolStates().setState(75, mode);
        app.getToolStates().setSelected(791, mode != 0);
    }

    public void setIntSlot6c(int value) {
        this.store.setIntOption(0, 6, 27, value);
    }

    public int getIntSlot6c() {
        Object value = this.store.getOption(0, 6, 27);
        return value == null ? 2 : (Integer) value;
    }

    public int getIntSlot6d() {
        Object value = this.store.getOption(0, 6, 9);
        return value == null ? 2 : (Integer) value;
    }

    public void setIntSlot6d(int value) {
        this.store.setIntOption(0, 6, 9, value);
    }

    public int getIntSlot6e() {
        Object value = this.store.getOption(0, 6, 15);
        return value == null ? 1 : (Integer) value;
    }

    public void applyIntSlot82(AppSystem app, int value) {
        // The value is dispatched first. Then value 2 checks tool 82 and enables command state 0,
        // and every other value clears both.
        app.getActionRouter().dispatchValue(2, 82, value, null);
        if (value == 2) {
            app.getToolStates().setSelected(82, true);
            app.getActionRouter().setCommandState(0, true);
        } else {
            app.getToolStates().setSelected(82, false);
            app.getActionRouter().setCommandState(0, false);
        }

    }

    public void setIntSlot6e(int value) {
        this.store.setIntOption(0, 6, 15, value);
    }

    public boolean isFlagSlot7a() {
        Object value = this.store.getOption(0, 7, 3);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7a(boolean enabled) {
        this.store.setBooleanOption(0, 7, 3, enabled);
    }

    public boolean isFlagSlot7b() {
        Object value = this.store.getOption(0, 7, 4);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7b(boolean enabled) {
        this.store.setBooleanOption(0, 7, 4, enabled);
    }

    public boolean isFlagSlot7c() {
        Object value = this.store.getOption(0, 7, 5);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7c(boolean enabled) {
        this.store.setBooleanOption(0, 7, 5, enabled);
    }

    public boolean isFlagSlot7d() {
        Object value = this.store.getOption(0, 7, 6);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7d(boolean enabled) {
        this.store.setBooleanOption(0, 7, 6, enabled);
    }

    public boolean isFlagSlot7e() {
        Object value = this.store.getOption(0, 7, 7);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7e(boolean enabled) {
        this.store.setBooleanOption(0, 7, 7, enabled);
    }

    public boolean isFlagSlot7f() {
        Object value = this.store.getOption(0, 7, 8);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7f(boolean enabled) {
        this.store.setBooleanOption(0, 7, 8, enabled);
    }

    public boolean isFlagSlot7g(AppSystem app, AppDocument doc) {
        // A null doc falls back to the active document; with none the answer is false. The
        // document attribute wins over global option 7/25.
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc == null) {
            return false;
        } else {
            Object value = doc.getAttribute(600001, 10, 3);
            if (value != null) {
                return (Boolean) value;
            } else {
                Object stored = this.store.getOption(0, 7, 25);
                return stored == null ? false : (Boolean) stored;
            }
        }
    }

    public void setFlagSlot7g(AppSystem app, AppDocument doc, boolean enabled) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            // Unlike setFontAutoSize, the global option is written only when a document was found,
            // inside the same check.
            doc.setAttribute(600001, 10, 3, enabled);
            this.store.setBooleanOption(0, 7, 25, enabled);
        }
    }

    public int getIntSlot7h() {
        Object value = this.store.getOption(0, 7, 17);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot7h(int value) {
        this.store.setIntOption(0, 7, 17, value);
    }

    public int getIntSlot7i() {
        Object value = this.store.getOption(0, 7, 16);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot7i(int value) {
        this.store.setIntOption(0, 7, 16, value);
    }

    public boolean isFlagSlot7j() {
        Object value = this.store.getOption(0, 7, 9);
        return value == null ? false : (Boolean) value;
    }

    public int getIntSlot7k() {
        Object value = this.store.getOption(0, 7, 18);
        return value == null ? 2 : (Integer) value;
    }

    public void applyFlagSlot7j(AppSystem app, boolean enabled, int value) {
        // The flag and the value are stored together, then the extension host's layout is
        // refreshed once.
        this.store.setBooleanOption(0, 7, 9, enabled);
        this.store.setIntOption(0, 7, 18, value);
        app.getExtensionHost().refreshLayout();
    }

    public String getFontNameDefault() {
        // Slot 7/2 is written together with slot 7/1 by setFontNameOption; when unset, the
        // built-in text shown here is returned.
        Object value = this.store.getOption(0, 7, 2);
        return value == null ? "_ \uffe5* #,##0.00_ ;_ \uffe5* -#,##0.00_ ;_ \uffe5* \"-\"??_ ;_ @_ " : (String) value;
    }

    public int getIntSlot7l() {
        Object value = this.store.getOption(0, 7, 1);
        return value == null ? 3 : (Integer) value;
    }

    public void setFontNameOption(int kind, String format) {
        // Only kinds 2 and 3 are accepted. Any other kind shows error w10521 and stores neither
        // slot. On success the kind goes to slot 7/1 and the text to slot 7/2.
        if (kind != 2 && kind != 3) {
            MessageDialog.showErrorCode("w10521");
        } else {
            this.store.setIntOption(0, 7, 1, kind);
            this.store.setOption(0, 7, 2, format);
        }

    }

    public static int getCountBase() {
        // Number of the table holding the named lists, used by addEntry, hasEntry, removeEntries
        // and getFillLists.
        return 2;
    }

    public void removeEntries(int index) {
        // index is 1-based among the user lists. With D built-in lists
        // (UiDefaults.dateNames.length), start = index + D and the list at position start - 1 is
        // removed. An index of 0 or below does nothing.
        if (index > 0) {
            int start = index + UiDefaults.dateNames.length;
            int base = this.schemaVersion();
            int count = (Integer) this.store.getOption(getCountBase(), base, 1);
            // List r lives in row base + r + 1, so copying row base + row + 1 to base + row for
            // row = start to count - 1 moves every later list up one place. Example: with 2
            // built-in lists and 4 lists in total, removeEntries(1) removes list 2, moves list 3
            // into its row and stores a count of 3.
            if (count > start - 1) {
                // The count is lowered before the rows move. The old last row is left in place but
                // lies outside the new count.
                this.store.setOption(getCountBase(), base, 1, count - 1);

                for (int row = start; row < count; ++row) {
                    int size = (Integer) this.store.getOption(getCountBase(), base + row + 1, 1);
                    this.store.setOption(getCountBase(), base + row, 1, size);

                    // Only the moved list's own size items are copied, from column 2 on.
                    for (int i = 0; i < size; ++i) {
                        String item = (String) this.store.getOption(getCountBase(), base + row + 1, i + 2);
                        this.store.setOption(getCountBase(), base + row, i + 2, item);
                    }
                }

            }
        }
    }

    public void addEntry(int kind, String entry) {
        // Text equal to one of the built-in lists, ignoring case, is never added.
        for (int i = 0; i < UiDefaults.dateNames.length; ++i) {
            if (entry.equalsIgnoreCase(UiDefaults.dateNames[i])) {
                return;
            }
        }

        // hasEntry compares against the items joined with ", ", so the duplicate check matches
        // only that spelling of a list.
        if (!this.hasEntry(entry)) {
            int base = this.schemaVersion();
            int count = (Integer) this.store.getOption(getCountBase(), base, 1);
            this.store.setOption(getCountBase(), base, 1, count + 1);
            // StringTokenizer splits on every comma and every space, so "a, b,c" yields a, b and
            // c, and an item cannot contain a space. The count is raised first, and the new list
            // goes into row base + old count + 1.
            StringTokenizer tokenizer = new StringTokenizer(entry, ", ");
            // Column 1 of the new row receives the item count, and the tokens follow from column 2.
            this.store.setOption(getCountBase(), base + count + 1, 1, tokenizer.countTokens());
            int column = 2;

            while (tokenizer.hasMoreTokens()) {
                this.store.setOption(getCountBase(), base + count + 1, column, tokenizer.nextToken());
                ++column;
            }

        }
    }

    public void applyEntry(AppSystem app, boolean enabled, String entry) {
        if (entry.length() >= 1 && app.getDoorManager().getActiveDocument() != null) {
            boolean confirm = this.isConfirmOnClose();
            if (RangeParser.parseRange(entry, app.getDoorManager().getActiveDocument().getWorkbook(), 0, 0) == null) {
                return;
            }

        }
    }

    public boolean hasEntry(String entry) {
        int base = this.schemaVersion();
        // Only user lists are searched, from row UiDefaults.dateNames.length up to the stored
        // count.
        int count = (Integer) this.store.getOption(getCountBase(), base, 1);

        for (int row = UiDefaults.dateNames.length; row < count; ++row) {
            String joined = "";
            int size = (Integer) this.store.getOption(getCountBase(), base + row + 1, 1);

            // Items 1 to size - 1 are joined with ", " and the last item is appended without a
            // separator; the comparison ignores case. Example: items a and B give "a, B", which
            // matches "A, b" but not "a,b".
            for (int i = 1; i < size; ++i) {
                joined = joined.concat((String) this.store.getOption(getCountBase(), base + row + 1, i + 1))
                        .concat(", ");
            }

            if (entry.equalsIgnoreCase(joined.concat((String) this.store.getOption(getCountBase(), base + row + 1, size + 1)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The name lists a fill continues (Options > custom lists): the UiDefaults.dateNames lists, then the
     * user's lists of the named-entry table (row base+r+1: item count in column 1, items from column 2).
     */
    public String[][] getFillLists() {
        Object stored = this.store.getOption(getCountBase(), this.schemaVersion(), 1);
        // The count is at least the number of built-in lists, so the built-in lists are returned
        // even when the table holds no count. A non-Integer count is treated as 0.
        int count = Math.max(stored instanceof Integer ? (Integer) stored : 0, UiDefaults.dateNames.length);
        String[][] lists = new String[count][];
        for (int row = 0; row < count; ++row) {
            if (row < UiDefaults.dateNames.length) {
                // Built-in lists are split on commas with any following whitespace; e.g. "x, y,z"
                // gives x, y and z.
                lists[row] = UiDefaults.dateNames[row].split(",\\s*");
                continue;
            }
            Object size = this.store.getOption(getCountBase(), this.schemaVersion() + row + 1, 1);
            // A missing or non-Integer size gives an empty list for that row.
            lists[row] = new String[size instanceof Integer ? (Integer) size : 0];
            for (int i = 0; i < lists[row].length; ++i) {
                lists[row][i] = String.valueOf(this.store.getOption(getCountBase(), this.schemaVersion() + row + 1, i + 2));
            }
        }
        return lists;
    }

    public boolean isFlagSlot56a() {
        Object value = this.store.getOption(0, 56, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot56a(boolean enabled) {
        this.store.setBooleanOption(0, 56, 2, enabled);
    }

    public void setFlagSlot56aIfAbsent(boolean enabled) {
        // Stores only when the slot is unset, so a value already chosen is never overwritten by
        // this default.
        if (this.store.getOption(0, 56, 2) == null) {
            this.store.setBooleanOption(0, 56, 2, enabled);
        }

    }

    public void applyLinkA(IWorkbook workbook) {
        // Attach and detach both pass the workbook itself as the argument.
        workbook.attach(workbook);
    }

    public void applyLinkB(IWorkbook workbook) {
        workbook.detach(workbook);
    }

    public boolean isFlagSlot5c(AppSystem app) {
        // Answers false unless AppSystem.runMode is 1 or 3. In those modes option 5/12 decides,
        // true when unset.
        if (AppSystem.runMode != 1 && AppSystem.runMode != 3) {
            return false;
        } else {
            Object value = this.store.getOption(0, 5, 12);
            return value == null ? true : (Boolean) value;
        }
    }

    public void setFlagSlot5c(boolean enabled) {
        this.store.setBooleanOption(0, 5, 12, enabled);
    }

    public boolean isFlagSlot5d() {
        Object value = this.store.getOption(0, 5, 13);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot5d(boolean enabled) {
        this.store.setBooleanOption(0, 5, 13, enabled);
    }

    public boolean isFlagSlot6f() {
        Object value = this.store.getOption(0, 6, 4);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot6f(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 4, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.refresh();
        }
    }

    public void setFlagSlot6g(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 28, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.refresh();
        }
    }

    public boolean isFlagSlot6g() {
        Object value = this.store.getOption(0, 6, 28);
        return value == null ? true : (Boolean) value;
    }

    public void setStringSlot29(String text) {
        this.store.setOption(0, 6, 29, text);
    }

    public String getStringSlot29() {
        Object value = this.store.getOption(0, 6, 29);
        return value == null ? null : (String) value;
    }

    public void setStringSlot30(String text) {
        this.store.setOption(0, 6, 30, text);
    }

    public String getStringSlot30() {
        return (String) this.store.getOption(0, 6, 30);
    }

    public boolean isFlagSlot6j() {
        Object value = this.store.getOption(0, 6, 10);
        return value == null ? false : (Boolean) value;
    }

    public void applyFlagSlot6j(AppSystem app, boolean enabled) {
        // The option is written first; an open text view then receives 1 or 0 through
        // updateFlag10.
        this.setFlagSlot6j(app, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.updateFlag10(enabled ? 1 : 0);
        }
    }

    public void setFlagSlot6j(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 10, enabled);
    }

    public boolean isFlagSlot6k() {
        Object value = this.store.getOption(0, 6, 11);
        return value == null ? false : (Boolean) value;
    }

    public void applyFlagSlot6k(AppSystem app, boolean enabled) {
        this.setFlagSlot6k(app, enabled);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.updateFlag11(enabled ? 1 : 0);
        }
    }

    public void setFlagSlot6k(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 11, enabled);
    }

    public boolean isFlagSlot6l() {
        Object value = this.store.getOption(0, 6, 12);
        return value == null ? true : (Boolean) value;
    }

    public void applyFlagSlot6l(AppSystem app, boolean enabled) {
        this.setFlagSlot6l(app, enabled);
        // Tool 77 is checked when this option or the current document's flag C is on.
        // applyCurrentFlag and applyNodeFlag compute the same OR from the other side.
        boolean inDocument = this.isInDocumentC(app);
        app.getToolStates().setSelected(77, enabled || inDocument);
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            view.updateFlag12(enabled ? 1 : 0);
        }
    }

    public void setFlagSlot6l(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 6, 12, enabled);
    }

    public boolean isInDocumentA(CalcContext context) {
        // The context is cast to FormulaDescriptor, so it must implement that type; a null context
        // answers false.
        return context != null ? context.getStyles().isDocumentFlagA((FormulaDescriptor) context) : false;
    }

    public boolean isInCurrentDocument(AppSystem app) {
        TextDocumentView view = AppLookup.findView(app);
        return view != null ? this.isInDocumentA(view.getDocument()) : false;
    }

    public void setCurrentDocumentFlag(AppSystem app, boolean enabled) {
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            this.applyDocumentFlag(view.getDocument(), enabled);
        }

    }

    public void setDocumentFlagDirect(CalcContext context, boolean enabled) {
        this.applyDocumentFlag(context, enabled);
    }

    public void setDocumentFlagB(AppSystem app, boolean enabled) {
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            this.applyDocumentFlag(view.getDocument(), enabled);
        }

    }

    public void applyDocumentFlag(CalcContext context, boolean enabled) {
        if (context != null) {
            // The flag is set on a fresh StyleChange and applied in one applyChange call. A null
            // context does nothing.
            StyleChange change = new StyleChange();
            context.getStyles().setDocumentFlagA(change, enabled);
            context.applyChange(change);
        }

    }

    public boolean isInDocumentB(CalcContext context) {
        return context != null ? context.getStyles().isDocumentFlagC((FormulaDescriptor) context) : false;
    }

    public boolean isInDocumentC(AppSystem app) {
        TextDocumentView view = AppLookup.findView(app);
        return view != null ? this.isInDocumentB(view.getDocument()) : false;
    }

    public void applyCurrentFlag(AppSystem app, boolean enabled) {
        // The document flag is written only when a text view is open, but tools 77 and 293 are
        // updated in every case.
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            this.setDocumentFlagC(view.getDocument(), enabled);
        }

        boolean shown = this.isFlagSlot6l();
        app.getToolStates().setSelected(77, shown || enabled);
        app.getToolStates().setSelected(293, enabled);
    }

    public void applyNodeFlag(AppSystem app, CalcContext context, boolean enabled) {
        this.setDocumentFlagC(context, enabled);
        boolean shown = this.isFlagSlot6l();
        // Here the flag is written first for the given context, which may be null, and the tools
        // are touched only when app is not null.
        if (app != null) {
            app.getToolStates().setSelected(77, shown || enabled);
            app.getToolStates().setSelected(293, enabled);
        }

    }

    public void setNodeFlag(AppSystem app, boolean enabled) {
        TextDocumentView view = AppLookup.findView(app);
        if (view != null) {
            this.setDocumentFlagC(view.getDocument(), enabled);
        }

    }

    public void setDocumentFlagC(CalcContext context, boolean enabled) {
        if (context != null) {
            StyleChange change = new StyleChange();
            context.getStyles().setDocumentFlagC(change, enabled);
            context.applyChange(change);
        }

    }

    public boolean isModeFlagRouted(int mode) {
        // Modes 1 and 3 read option 31/3, true when unset. Mode 2 reads 31/8, false when unset.
        // Any other mode is true.
        if (mode != 1 && mode != 3) {
            return mode == 2 ? this.isFlagSlot31b() : true;
        } else {
            return this.isFlagSlot31a();
        }
    }

    public boolean isFlagSlot31a() {
        Object value = this.store.getOption(0, 31, 3);
        return value == null ? true : (Boolean) value;
    }

    public boolean isFlagSlot31b() {
        Object value = this.store.getOption(0, 31, 8);
        return value == null ? false : (Boolean) value;
    }

    public void applyFlagSlot31(AppSystem app, boolean enabled, int mode) {
        // Mode 1 writes 31/3 and mode 2 writes 31/8. Other modes store nothing, but event 49 is
        // still sent to the action router state when there is one.
        if (mode == 1) {
            this.setFlagSlot31a(enabled);
        } else if (mode == 2) {
            this.store.setBooleanOption(0, 31, 8, enabled);
        }

        CommandTarget target = app.getActionRouterState();
        if (target != null) {
            target.notifyEvent(49, enabled);
        }
    }

    public void setFlagSlot31a(boolean enabled) {
        this.store.setBooleanOption(0, 31, 3, enabled);
    }

    public boolean isFlagSlot6m() {
        Object value = this.store.getOption(0, 6, 18);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot6m(boolean enabled) {
        this.store.setBooleanOption(0, 6, 18, enabled);
    }

    public boolean isFlagSlot7m() {
        Object value = this.store.getOption(0, 7, 10);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7m(boolean enabled) {
        this.store.setBooleanOption(0, 7, 10, enabled);
    }

    public boolean isFlagSlot7n() {
        Object value = this.store.getOption(0, 7, 11);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7n(boolean enabled) {
        this.store.setBooleanOption(0, 7, 11, enabled);
    }

    public boolean isFlagSlot30() {
        Object value = this.store.getOption(0, 7, 30);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot30(boolean enabled) {
        this.store.setBooleanOption(0, 7, 30, enabled);
    }

    public boolean isFlagSlot33() {
        Object value = this.store.getOption(0, 7, 33);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot33(boolean enabled) {
        this.store.setBooleanOption(0, 7, 33, enabled);
    }

    public boolean isFlagSlot34() {
        Object value = this.store.getOption(0, 7, 34);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot34(boolean enabled) {
        this.store.setBooleanOption(0, 7, 34, enabled);
    }

    public boolean isFlagSlot31c() {
        Object value = this.store.getOption(0, 7, 31);
        return value == null ? true : (Boolean) value;
    }

    public void applyFlagSlot31c(AppSystem app, boolean enabled) {
        this.store.setBooleanOption(0, 7, 31, enabled);
        // Tool 21's item state is 2 when enabled and 1 when disabled.
        app.getToolStates().setItemState(21, 10, -1, enabled ? 2 : 1);
    }

    public boolean isFlagSlot7o() {
        Object value = this.store.getOption(0, 7, 12);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot7o(boolean enabled) {
        this.store.setBooleanOption(0, 7, 12, enabled);
    }

    public boolean isFlagSlot7s() {
        Object value = this.store.getOption(0, 7, 27);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7s(boolean enabled) {
        this.store.setBooleanOption(0, 7, 27, enabled);
    }

    public boolean isFlagSlot7t() {
        Object value = this.store.getOption(0, 7, 28);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot7t(boolean enabled) {
        this.store.setBooleanOption(0, 7, 28, enabled);
    }

    public int getIntSlot7p() {
        Object value = this.store.getOption(0, 7, 15);
        // instanceof replaces the null test, so an unset slot and a slot of another type both read
        // as 0 instead of throwing.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot7p(int value) {
        this.store.setIntOption(0, 7, 15, value);
    }

    public int getIntSlot7q() {
        Object value = this.store.getOption(0, 7, 32);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot7q(int value) {
        this.store.setIntOption(0, 7, 32, value);
    }

    public int getIntSlot7r() {
        Object value = this.store.getOption(0, 7, 29);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot7r(int value) {
        this.store.setIntOption(0, 7, 29, value);
    }

    public int getIntSlot10e() {
        // The group 10 slots are written with setOption and an autoboxed Integer, which the
        // getters cast back. Unset defaults for slots 1 to 8 are 12, 12, 12, 11, 3, 1, 0 and 1.
        Object value = this.store.getOption(0, 10, 5);
        return value == null ? 3 : (Integer) value;
    }

    public void setIntSlot10e(int value) {
        this.store.setOption(0, 10, 5, value);
    }

    public int getIntSlot10a() {
        Object value = this.store.getOption(0, 10, 1);
        return value == null ? 12 : (Integer) value;
    }

    public void setIntSlot10a(int value) {
        this.store.setOption(0, 10, 1, value);
    }

    public int getIntSlot10f() {
        Object value = this.store.getOption(0, 10, 6);
        return value == null ? 1 : (Integer) value;
    }

    public void setIntSlot10f(int value) {
        this.store.setOption(0, 10, 6, value);
    }

    public int getIntSlot10b() {
        Object value = this.store.getOption(0, 10, 2);
        return value == null ? 12 : (Integer) value;
    }

    public void setIntSlot10b(int value) {
        this.store.setOption(0, 10, 2, value);
    }

    public int getIntSlot10g() {
        Object value = this.store.getOption(0, 10, 7);
        return value == null ? 0 : (Integer) value;
    }

    public void setIntSlot10g(int value) {
        this.store.setOption(0, 10, 7, value);
    }

    public int getIntSlot10c() {
        Object value = this.store.getOption(0, 10, 3);
        return value == null ? 12 : (Integer) value;
    }

    public void setIntSlot10c(int value) {
        this.store.setOption(0, 10, 3, value);
    }

    public int getIntSlot10h() {
        Object value = this.store.getOption(0, 10, 8);
        return value == null ? 1 : (Integer) value;
    }

    public void setIntSlot10h(int value) {
        this.store.setOption(0, 10, 8, value);
    }

    public int getIntSlot10d() {
        Object value = this.store.getOption(0, 10, 4);
        return value == null ? 11 : (Integer) value;
    }

    public void setIntSlot10d(int value) {
        this.store.setOption(0, 10, 4, value);
    }

    public int[] getIntArraySlot9() {
        Object value = this.store.getOption(0, 10, 9);
        if (value == null) {
            // A new 16-element array is built on each unset read, so changing the returned
            // defaults never affects later calls. Elements not set here are 0.
            int[] defaults = new int[16];
            defaults[0] = 3;
            defaults[2] = 5;
            defaults[4] = -1;
            defaults[6] = 1;
            defaults[10] = 2100;
            defaults[12] = 1;
            defaults[13] = 1;
            defaults[15] = 1;
            return defaults;
        } else {
            return (int[]) value;
        }
    }

    public void setIntArraySlot9(int[] values) {
        this.store.setOption(0, 10, 9, values);
    }

    public void storeRecord(PrintRecord record) {
        // Table 5 keeps the record count at (1, 1) and record i in row 2 + i, with the twelve
        // fields in columns 0 to 11. Example: with 3 records stored, the new one goes to row 5 and
        // the count becomes 4. The count cell must already hold an Integer.
        ChangeLog table = this.store.getTable(5);
        int count = (Integer) table.getValue(1, 1);
        table.setValue(1, 1, count + 1);
        table.setInt(2 + count, 0, record.type);
        table.setValue(2 + count, 1, record.name);
        table.setInt(2 + count, 2, record.code);
        table.setFloat(2 + count, 3, record.left);
        table.setFloat(2 + count, 4, record.right);
        table.setFloat(2 + count, 5, record.top);
        table.setFloat(2 + count, 6, record.bottom);
        table.setFloat(2 + count, 7, record.header);
        table.setFloat(2 + count, 8, record.footer);
        table.setInt(2 + count, 9, record.orientation);
        table.setInt(2 + count, 10, record.order);
        table.setInt(2 + count, 11, record.flags);
    }

    public void removeRecordsFrom(int index) {
        ChangeLog table = this.store.getTable(5);
        int count = (Integer) table.getValue(1, 1);
        // index is 0-based, and only an existing record is removed. Row 3 + i is copied into row 2
        // + i for i from index up, so later records move up one row. Example: with count 3 and
        // index 1, row 3 receives row 4, row 4 receives row 5, and the count becomes 2.
        if (count > index) {
            table.setValue(1, 1, count - 1);

            for (int i = index; i < count; ++i) {
                table.setRow(2 + i, table.getRow(1 + i + 2));
            }

        }
    }

    public PrintRecord loadRecord(int index) {
        ChangeLog table = this.store.getTable(5);
        // An index at or past the count gives null; negative indices are not rejected by this
        // check.
        if (((Integer) table.getValue(1, 1)).intValue() <= index) {
            return null;
        } else {
            PrintRecord record = new PrintRecord();
            // The casts require the cells to hold Integer for type, code, orientation, order and
            // flags, a String for the name, and Float for the six margins, in the columns
            // storeRecord uses.
            record.type = (Integer) table.getValue(index + 2, 0);
            record.name = (String) table.getValue(index + 2, 1);
            record.code = (Integer) table.getValue(index + 2, 2);
            record.left = (Float) table.getValue(index + 2, 3);
            record.right = (Float) table.getValue(index + 2, 4);
            record.top = (Float) table.getValue(index + 2, 5);
            record.bottom = (Float) table.getValue(index + 2, 6);
            record.header = (Float) table.getValue(index + 2, 7);
            record.footer = (Float) table.getValue(index + 2, 8);
            record.orientation = (Integer) table.getValue(index + 2, 9);
            record.order = (Integer) table.getValue(index + 2, 10);
            record.flags = (Integer) table.getValue(index + 2, 11);
            return record;
        }
    }

    public int getRecordCount() {
        return (Integer) this.store.getTable(5).getValue(1, 1);
    }

    public void setIntSlot72(int value) {
        this.store.setIntOption(0, 72, 1, value);
    }

    public int getIntSlot72() {
        Object value = this.store.getOption(0, 72, 1);
        return value != null ? (Integer) value : 0;
    }

    public boolean isFlagSlot39a() {
        Object value = this.store.getOption(0, 39, 2);
        // Both slot 39 readers test the type, so an unset or differently typed slot gives the
        // default: false for slot 2 and true for slot 1.
        return value != null && value instanceof Boolean ? (Boolean) value : false;
    }

    public boolean isFlagSlot39b() {
        Object value = this.store.getOption(0, 39, 1);
        return value != null && value instanceof Boolean ? (Boolean) value : true;
    }

    public void setFlagSlot39a(boolean enabled) {
        this.store.setBooleanOption(0, 39, 2, enabled);
    }

    public void setFlagSlot39b(boolean enabled) {
        this.store.setBooleanOption(0, 39, 1, enabled);
    }

    public void setAttachedSlot40(int index, ViewZoom zoom) {
        // index is used directly as the slot in group 40, so each index keeps its own ViewZoom.
        this.store.setOption(0, 40, index, zoom);
    }

    public ViewZoom getAttachedSlot40(int index) {
        Object value = this.store.getOption(0, 40, index);
        return value != null && value instanceof ViewZoom ? (ViewZoom) value : null;
    }

    public char getCharSlot33() {
        Object value = this.store.getOption(0, 33, 3);
        // An unset slot or a slot holding a non-Character gives '-'.
        return value != null && value instanceof Character ? (Character) value : '-';
    }

    public void setCharSlot33(char value) {
        this.store.setOption(0, 33, 3, value);
    }

    public int getIntSlot33a() {
        Object value = this.store.getOption(0, 33, 4);
        return value != null && value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot33a(int value) {
        this.store.setIntOption(0, 33, 4, value);
    }

    public int getIntSlot33b() {
        Object value = this.store.getOption(0, 33, 5);
        return value != null && value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot33b(int value) {
        this.store.setIntOption(0, 33, 5, value);
    }

    public int getIntSlot33c() {
        Object value = this.store.getOption(0, 33, 6);
        return value != null && value instanceof Integer ? (Integer) value : 0;
    }

    public void setIntSlot33c(int value) {
        this.store.setIntOption(0, 33, 6, value);
    }

    public int getIntSlot33d() {
        Object value = this.store.getOption(0, 33, 7);
        return value != null && value instanceof Integer ? (Integer) value : 3;
    }

    public void setIntSlot33d(int value) {
        this.store.setIntOption(0, 33, 7, value);
    }

    public int getIntSlot33e() {
        Object value = this.store.getOption(0, 33, 8);
        return value != null && value instanceof Integer ? (Integer) value : 3;
    }

    public void setIntSlot33e(int value) {
        this.store.setIntOption(0, 33, 8, value);
    }

    public int getIntSlot33f() {
        Object value = this.store.getOption(0, 33, 9);
        return value != null && value instanceof Integer ? (Integer) value : 3;
    }

    public void setIntSlot33f(int value) {
        this.store.setIntOption(0, 33, 9, value);
    }

    public byte getByteSlot33g() {
        Object value = this.store.getOption(0, 33, 10);
        return value != null && value instanceof Byte ? (Byte) value : 0;
    }

    public void setByteSlot33g(byte value) {
        this.store.setOption(0, 33, 10, value);
    }

    public byte getByteSlot33h() {
        Object value = this.store.getOption(0, 33, 12);
        return value != null && value instanceof Byte ? (Byte) value : 0;
    }

    public void setByteSlot33h(byte value) {
        this.store.setOption(0, 33, 12, value);
    }

    public boolean isFlagSlot5b() {
        Object value = this.store.getOption(0, 5, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot5b(boolean enabled) {
        this.store.setBooleanOption(0, 5, 2, enabled);
    }

    public int getIntSlot5a() {
        Object value = this.store.getOption(0, 5, 6);
        return value == null ? 15000 : (Integer) value;
    }

    public void setIntSlot5a(int value) {
        this.store.setOption(0, 5, 6, value);
    }

    public boolean isFlagSlot6h() {
        Object value = this.store.getOption(0, 6, 2);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot6h(boolean enabled) {
        this.store.setBooleanOption(0, 6, 2, enabled);
    }

    public boolean isFlagSlot6i() {
        Object value = this.store.getOption(0, 6, 6);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot6i(boolean enabled) {
        this.store.setBooleanOption(0, 6, 6, enabled);
    }

    public boolean isFlagSlot6n() {
        Object value = this.store.getOption(0, 6, 8);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot6n(boolean enabled) {
        this.store.setBooleanOption(0, 6, 8, enabled);
    }

    public String getCurrentText(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            // Returns the document's name, while setCurrentText writes the properties' title, so
            // the two do not read back each other's value.
            return doc.getName();
        } else {
            return null;
        }
    }

    public void setCurrentText(AppSystem app, AppDocument doc, String text) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            doc.getProperties().setTitle(text);
        }
    }

    public String getCurrentNonEmptyText(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            String text = doc.getProperties().getTitle();
            if (text != null) {
                // An empty title reads as null, the same as no title.
                return text.length() != 0 ? text : null;
            }
        }

        return null;
    }

    public void setCurrentTextA(AppSystem app, AppDocument doc, String text) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            doc.getProperties().setOpenPassword(text);
        }

    }

    public String getCurrentTextOrEmpty(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
            if (doc == null) {
                return null;
            }
        }

        FileCopier properties = doc.getProperties();
        String text = properties.getOpenPassword();
        // Three outcomes: the non-empty text; "" when no text is held but hasOpenPassword is true;
        // and null otherwise, including for an empty text.
        if (text != null) {
            return text.length() != 0 ? text : null;
        } else if (properties.hasOpenPassword()) {
            return "";
        } else {
            return null;
        }
    }

    public void setCurrentTextB(AppSystem app, AppDocument doc, String text) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            doc.getProperties().setEditPassword(text);
        }
    }

    public String getCurrentTextB(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            FileCopier properties = doc.getProperties();
            String text = properties.getEditPassword();
            if (text != null) {
                return text.length() != 0 ? text : null;
            }

            if (properties.hasEditPassword()) {
                return "";
            }
        }

        return null;
    }

    public boolean isTextPresent(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc == null || doc.getWorkbook() == null) {
            return true;
        } else {
            // When element 1 of the int array in attribute (0, 1, 11) is positive, the answer is
            // whether getCurrentTextB is non-null. Otherwise, and with no document or workbook,
            // the answer is true.
            int[] values = (int[]) doc.getAttribute(0, 1, 11);
            boolean required = values != null && values[1] > 0;
            return !required ? true : this.getCurrentTextB(app, doc) != null;
        }
    }

    public void setCurrentTextC(AppSystem app, AppDocument doc, String text) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            doc.getProperties().setComment(text);
        }
    }

    public String getCurrentTextC(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        return doc != null ? doc.getProperties().getComment() : null;
    }

    public boolean isCurrentTextFlag(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        return doc != null ? doc.getProperties().isEncrypted() : false;
    }

    public boolean isViewTypeOne(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
            if (doc == null) {
                return false;
            }
        }

        return doc.getViewType() == 1;
    }

    public boolean isFlagSlot8(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            Object value = doc.getAttribute(600001, 10, 8);
            return value == null ? false : (Boolean) value;
        } else {
            return false;
        }
    }

    public void setFlagSlot8(AppSystem app, AppDocument doc, boolean enabled) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            doc.setAttribute(600001, 10, 8, enabled);
        }
    }

    public boolean hasNestedDocument(AppSystem app, AppDocument doc) {
        if (doc == null) {
            doc = app.getDoorManager().getActiveDocument();
        }

        if (doc != null) {
            // Frames of kind 1 for the document; a null result is treated as no frames.
            CommandTarget[] targets = app.getViewManager().getFrames(doc, 1);

            // Views of the document are checked from last to first. Any view with a
            // SignatureMarkFinder gives true. Otherwise the answer is whether the properties carry a
            // signature.
            for (int i = targets != null ? targets.length : 0; i-- > 0; ) {
                Object view = targets[i].queryValue(0, null);
                if (view != null && SignatureMarkFinder.find(((TextDocumentView) view).getDocument()) != null) {
                    return true;
                }
            }

            return doc.getProperties().hasSignature();
        } else {
            return false;
        }
    }

    public boolean hasNamedEntry(AppSystem app, String text) {
        // All three checks go through activeDocument, so with no open document the default
        // document's properties answer.
        AppDocument doc = this.activeDocument();
        return doc == null ? false : doc.getProperties().checkOpenPassword(text);
    }

    public boolean hasNamedEntryB(AppSystem app, String text) {
        AppDocument doc = this.activeDocument();
        return doc == null ? false : doc.getProperties().checkEditPassword(text);
    }

    public boolean hasNamedEntryC(AppSystem app, String text) {
        AppDocument doc = this.activeDocument();
        return doc == null ? false : doc.getProperties().checkPassword(text, 9);
    }

    public void refreshView(AppSystem app) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null) {
            doc.markDirty();
        }

    }

    public boolean isFontFlagA(AppSystem app) {
        return FontUtils.isFontSettingOn(app);
    }

    public void setFontFlagA(AppSystem app, boolean enabled) {
        FontUtils.setFontSettingOn(app, enabled);
    }

    public boolean isFontFlagB(AppSystem app) {
        return FontUtils.isFontEnabled(app);
    }

    public void setFontFlagB(AppSystem app, boolean enabled) {
        FontUtils.setFontEnabled(app, enabled);
    }

    public boolean isTextOfView(AppSystem app) {
        return this.isFlagSetOnView(app.getDoorManager().getActiveDocument());
    }

    public void applyViewFlagDefault(AppSystem app, boolean enabled) {
        AppDocument doc = app.getDoorManager().getActiveDocument();
        if (doc != null) {
            this.setFlagOnView(app, enabled, doc);
        }

    }

    public void applyTableFlags(AppSystem app, CellValidator validator, int mode, int type, boolean enabled, boolean fixedSize) {
        // Does nothing for mode 0 or below, or without an active document. Type, enabled and fixed
        // size are each compared with the validator's current value and written only when they
        // differ.
        if (mode >= 1 && app.getDoorManager().getActiveDocument() != null) {
            IWorkbook workbook = app.getDoorManager().getActiveDocument().getWorkbook();
            Sheet sheet = workbook.getActiveSheet();
            ChangeLog data = workbook.getSheetData(sheet.getIndex());
            boolean typeChanged = validator.getType(data) != type;
            // XOR of two booleans is true exactly when they differ.
            boolean enabledChanged = validator.isEnabled(data) ^ enabled;
            boolean fixedSizeChanged = validator.isFixedSize(data) ^ fixedSize;
            if (typeChanged) {
                validator.setType(data, type);
            }

            if (enabledChanged) {
                validator.setEnabled(data, enabled, mode);
                // A change of enabled also updates the cell attributes; refreshAttributes then
                // runs in every case.
                CellAttributeUtil.updateAttributes(data, validator.getCellIndex(), true);
            }

            if (fixedSizeChanged) {
                validator.setFixedSize(data, fixedSize);
            }

            CellAttributeUtil.refreshAttributes(data, validator.getCellIndex(), true);
            // Mode 2 applies the validator to the sheet's selection. Mode 3 applies it to the
            // workbook's sheet index, relayouts and revalidates the current page, which must be a
            // JComponent.
            if (mode == 2) {
                sheet.applyValidation(sheet.getSelectionStart(), sheet.getSelectionEnd(), validator);
            } else if (mode == 3) {
                // New bounds are computed and stored as the validator's width and height only when
                // fixed size was just turned off.
                if (fixedSizeChanged && !fixedSize) {
                    Rectangle bounds = new Rectangle();
                    sheet.setBounds(ChartFinder.computeBounds(bounds, app.getCurrentPage(), fixedSize));
                    validator.setWidth(data, bounds.width);
                    validator.setHeight(data, bounds.height);
                }

                workbook.applyValidation(sheet.getIndex(), validator);
                ChartFinder.relayout(app, workbook, false, true);
                ((JComponent) app.getCurrentPage()).revalidate();
            }

            // Every mode from 1 up ends by invalidating the sheet and firing the workbook's
            // change.
            sheet.invalidate(16777216L);
            workbook.fireChanged();
        }
    }

    public void noOpFlags(int index, boolean first, boolean second) {
    }

    public void setFlagSlot83a(boolean enabled) {
        // Only false is stored; true clears the slot to null, so isFlagSlot83a's unset default of
        // true applies. The slot therefore holds false or nothing.
        if (!enabled) {
            this.store.setBooleanOption(0, 83, 1, enabled);
        } else {
            this.store.setOption(0, 83, 1, null);
        }

    }

    public boolean isFlagSlot83a() {
        Object value = this.store.getOption(0, 83, 1);
        return value != null ? (Boolean) value : true;
    }

    public void setFlagSlot83b(boolean enabled) {
        if (!enabled) {
            this.store.setBooleanOption(0, 83, 2, enabled);
        } else {
            this.store.setOption(0, 83, 2, null);
        }

    }

    public boolean isFlagSlot83b() {
        Object value = this.store.getOption(0, 83, 2);
        return value != null ? (Boolean) value : true;
    }

    public boolean isFlagSlot68() {
        Object value = this.store.getOption(0, 68, 2);
        return value != null ? (Boolean) value : false;
    }

    public void setFlagSlot68(boolean enabled) {
        this.store.setBooleanOption(0, 68, 2, enabled);
    }

    public Vector getDefaultNames() {
        // names is null at the check, so a new Vector of the current font names is built on every
        // call, and callers get their own copy of the list.
        Vector names = null;
        String[] fontNames = FontListSource.getFontNames();
        if (names == null) {
            names = new Vector(fontNames.length);

            for (String fontName : fontNames) {
                names.add(fontName);
            }

            return names;
        } else {
            return names;
        }
    }

    public void setFlagSlot31d(boolean enabled) {
        this.store.setBooleanOption(0, 31, 10, enabled);
    }

    public void setFlagSlot31e(boolean enabled) {
        this.store.setBooleanOption(0, 31, 11, enabled);
    }

    public boolean isFlagSlot31f() {
        Object value = this.store.getOption(0, 31, 11);
        return value != null ? (Boolean) value : false;
    }

    public void setFlagSlot31g(boolean enabled) {
        this.store.setBooleanOption(0, 31, 12, enabled);
    }

    public boolean isFlagSlot31g() {
        Object value = this.store.getOption(0, 31, 12);
        return value != null ? (Boolean) value : false;
    }

    public boolean isFlagSlot31h() {
        Object value = this.store.getOption(0, 31, 10);
        return value != null ? (Boolean) value : true;
    }

    public void applyRtfLink(boolean link) {
        // Only osType 0 queues an argument, and which pair is used depends on whether modeCache is
        // negative. osType 1 relies on bit 8 set by applyLinkFlags; other systems queue nothing
        // here.
        if (ThemeManager.osType == 0) {
            if (AppSystem.modeCache < 0) {
                pendingLinkArgs = pendingLinkArgs.concat(" ")
                        .concat(link ? "-EioLinkRtf" : "-EioUnLinkRtf");
            } else {
                pendingLinkArgs = pendingLinkArgs.concat(" ").concat(link ? "-WPLinkRtf" : "-WPUnLinkRtf");
            }
        }

    }

    public boolean isRtfLinked(AppSystem app) {
        if (ThemeManager.osType == 0) {
            // Reads the live state: ENativeMethods on osType 0, bit 8 of SystemPaths' link flags
            // on osType 1, and false elsewhere. Queued changes show only after
            // flushPendingRegistry.
            return AppSystem.modeCache < 0 ? ENativeMethods.isRtfLink() : ENativeMethods.isRtfLinkByWp();
        } else if (ThemeManager.osType == 1) {
            return (SystemPaths.getLinkFlags() & 8) != 0;
        } else {
            return false;
        }
    }

    public void setIntSlot31i(int value) {
        this.store.setIntOption(0, 31, 13, value);
    }

    public int getIntSlot31i() {
        Object value = this.store.getOption(0, 31, 13);
        return value == null ? 1 : (Integer) value;
    }

    public boolean isFlagSlot60a() {
        // These two read table 4, not table 0 like the options above.
        Object value = this.store.getOption(4, 60, 6);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot60a(boolean enabled) {
        this.store.setBooleanOption(4, 60, 6, enabled);
    }

    public boolean isFlagSlot61a() {
        Object value = this.store.getOption(4, 61, 6);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot61a(boolean enabled) {
        this.store.setBooleanOption(4, 61, 6, enabled);
    }

    public void setDocumentNodeA(boolean enabled) {
        // Node flags are handled only for view mode 1. In other modes the setters do nothing and
        // the getters answer false.
        if (this.editor.getViewMode() != 1) {
            return;
        }

        TextDocumentView view = AppLookup.findView(this.editor);
        if (view != null) {
            StyleChange change = new StyleChange();
            // Unlike B and C, flag A is applied without comparing to the current value and without
            // relayout or refresh.
            view.getDocument().getStyles().setNodeFlagA(change, enabled);
            view.getDocument().applyChange(change);
        }

    }

    public boolean isDocumentNodeA() {
        if (this.editor.getViewMode() != 1) {
            return false;
        } else {
            TextDocumentView view = AppLookup.findView(this.editor);
            if (view != null) {
                CalcContext context = view.getDocument();
                return context.getStyles().isNodeFlagA((FormulaDescriptor) context);
            } else {
                return false;
            }
        }
    }

    public void setDocumentNodeB(boolean enabled) {
        if (this.editor.getViewMode() != 1) {
            return;
        }

        TextDocumentView view = AppLookup.findView(this.editor);
        if (view != null) {
            CalcContext context = view.getDocument();
            StyleSet styles = context.getStyles();
            // The flag is compared with the current value first, so relayout and refresh run only
            // when it actually changes.
            if (enabled != styles.isNodeFlagB((FormulaDescriptor) context)) {
                StyleChange change = new StyleChange();
                styles.setNodeFlagB(change, enabled);
                context.applyChange(change);
                view.relayout();
                view.refresh();
            }
        }

    }

    public boolean isDocumentNodeB() {
        if (this.editor.getViewMode() != 1) {
            return false;
        } else {
            TextDocumentView view = AppLookup.findView(this.editor);
            if (view != null) {
                CalcContext context = view.getDocument();
                return context.getStyles().isNodeFlagB((FormulaDescriptor) context);
            } else {
                return false;
            }
        }
    }

    public void setDocumentNodeC(boolean enabled) {
        if (this.editor.getViewMode() != 1) {
            return;
        }

        TextDocumentView view = AppLookup.findView(this.editor);
        if (view != null) {
            CalcContext context = view.getDocument();
            StyleSet styles = context.getStyles();
            if (enabled != styles.isNodeFlagC((FormulaDescriptor) context)) {
                StyleChange change = new StyleChange();
                styles.setNodeFlagC(change, enabled);
                context.applyChange(change);
                view.relayout();
                view.refresh();
            }
        }

    }

    public boolean isDocumentNodeC() {
        if (this.editor.getViewMode() != 1) {
            return false;
        } else {
            TextDocumentView view = AppLookup.findView(this.editor);
            if (view != null) {
                CalcContext context = view.getDocument();
                return context.getStyles().isNodeFlagC((FormulaDescriptor) context);
            } else {
                return false;
            }
        }
    }

    public void setHashedText(String text) {
        if (text == null) {
            return;
        }

        // Mode 1 finds the view through AppLookup and mode 2 through Lookup with the action router
        // state. Other modes find no view, and nothing changes.
        int appType = this.editor.getViewMode();
        TextDocumentView view = null;
        if (appType == 1) {
            view = AppLookup.findView(this.editor);
        } else if (appType == 2) {
            view = Lookup.findView(this.editor.getActionRouterState());
        }

        if (view != null) {
            CalcContext context = view.getDocument();
            StyleSet styles = context.getStyles();
            String current = styles.getLineStartChars((FormulaDescriptor) context);
            // Repeated characters are removed and spaces stripped before the comparison. Example:
            // "cab a" normalizes to "cab", which is sorted to "abc" before storing.
            String normalized = this.normalizeSpacing(text);
            // The normalized text is compared in its typed order; only the form that is stored is
            // sorted.
            if (!normalized.equals(current)) {
                char[] chars = normalized.toCharArray();
                Arrays.sort(chars);
                StyleChange change = new StyleChange();
                styles.setLineStartChars(change, String.valueOf(chars));
                // The custom line-break flag is set only when the sorted characters differ from
                // FontMapper.lineStartChars. Storing the default set leaves the flag as it was.
                if (!String.valueOf(chars).equals(FontMapper.lineStartChars)) {
                    styles.setCustomLineBreak(change, true);
                }

                context.applyChange(change);
                // Relayout and refresh happen only in view mode 1. The line-break rules are
                // applied to the context in both modes.
                if (appType == 1) {
                    view.relayout();
                    view.refresh();
                }

                FontMapper.applyLineBreakRules(context);
            }
        }

    }

    public String getHashedTextA() {
        int appType = this.editor.getViewMode();
        TextDocumentView view = null;
        if (appType == 1) {
            view = AppLookup.findView(this.editor);
        } else if (appType == 2) {
            view = Lookup.findView(this.editor.getActionRouterState());
        }

        if (view != null) {
            CalcContext context = view.getDocument();
            return context.getStyles().getLineStartChars((FormulaDescriptor) context);
        } else {
            return null;
        }
    }

    public void setHashedTextB(String text) {
        if (text == null) {
            return;
        }

        int appType = this.editor.getViewMode();
        TextDocumentView view = null;
        if (appType == 1) {
            view = AppLookup.findView(this.editor);
        } else if (appType == 2) {
            view = Lookup.findView(this.editor.getActionRouterState());
        }

        if (view != null) {
            CalcContext context = view.getDocument();
            StyleSet styles = context.getStyles();
            String current = styles.getLineEndChars((FormulaDescriptor) context);
            // Same steps as setHashedText, for the line-end characters and
            // FontMapper.lineEndChars.
            String normalized = this.normalizeSpacing(text);
            if (!normalized.equals(current)) {
                char[] chars = normalized.toCharArray();
                Arrays.sort(chars);
                StyleChange change = new StyleChange();
                styles.setLineEndChars(change, String.valueOf(chars));
                if (!String.valueOf(chars).equals(FontMapper.lineEndChars)) {
                    styles.setCustomLineBreak(change, true);
                }

                context.applyChange(change);
                if (appType == 1) {
                    view.relayout();
                    view.refresh();
                }

                FontMapper.applyLineBreakRules(context);
            }
        }

    }

    public String getHashedTextB() {
        int appType = this.editor.getViewMode();
        TextDocumentView view = null;
        if (appType == 1) {
            view = AppLookup.findView(this.editor);
        } else if (appType == 2) {
            view = Lookup.findView(this.editor.getActionRouterState());
        }

        if (view != null) {
            CalcContext context = view.getDocument();
            return context.getStyles().getLineEndChars((FormulaDescriptor) context);
        } else {
            return null;
        }
    }

    public void resetHashedText() {
        int appType = this.editor.getViewMode();
        TextDocumentView view = null;
        if (appType == 1) {
            view = AppLookup.findView(this.editor);
        } else if (appType == 2) {
            view = Lookup.findView(this.editor.getActionRouterState());
        }

        if (view != null) {
            CalcContext context = view.getDocument();
            StyleSet styles = context.getStyles();
            String endChars = styles.getLineEndChars((FormulaDescriptor) context);
            StyleChange change = null;
            // One StyleChange collects whichever of the end and start sets differ from
            // FontMapper's defaults; it is created on the first difference.
            if (!FontMapper.lineEndChars.equals(endChars)) {
                if (change == null) {
                    change = new StyleChange();
                }

                // String.valueOf(toCharArray()) stores a string equal to the default.
                styles.setLineEndChars(change, String.valueOf(FontMapper.lineEndChars.toCharArray()));
            }

            String startChars = styles.getLineStartChars((FormulaDescriptor) context);
            if (!FontMapper.lineStartChars.equals(startChars)) {
                if (change == null) {
                    change = new StyleChange();
                }

                styles.setLineStartChars(change, String.valueOf(FontMapper.lineStartChars.toCharArray()));
            }

            // The custom line-break flag is cleared in every case, even when both sets already
            // equal the defaults. Relayout, refresh and the line-break rules run only when a set
            // was reset.
            boolean charsChanged = change != null;
            if (change == null) {
                change = new StyleChange();
            }

            styles.setCustomLineBreak(change, false);
            context.applyChange(change);
            if (charsChanged) {
                if (appType == 1) {
                    view.relayout();
                    view.refresh();
                }

                FontMapper.applyLineBreakRules(context);
            }
        }
    }

    // Replaces later repeats of each character with spaces, then strips all spaces.
    private String normalizeSpacing(String text) {
        int length = text.length();

        // Each pass keeps the prefix through position i and replaces later copies of charAt(i)
        // with spaces. The length never changes, so the loop runs length - 1 times. Example: "aab"
        // becomes "a b", and trimSpaces then gives "ab".
        for (int i = 0; i < length - 1; ++i) {
            text = text.substring(0, i + 1).concat(text.substring(i + 1).replace(text.charAt(i), ' '));
            length = text.length();
        }

        return this.trimSpaces(text);
    }

    private String trimSpaces(String text) {
        String trimmed = text.trim();
        // 12288 is the code of U+3000. When the trimmed text contains neither an ASCII space nor
        // U+3000 it is returned as is; otherwise both are removed everywhere.
        if (trimmed.indexOf(" ") == -1 && trimmed.indexOf(12288) == -1) {
            return trimmed;
        } else {
            return trimmed.replaceAll(" ", "").replaceAll(String.valueOf('\u3000'), "");
        }
    }

    public void setIntSlot21(int value) {
        // The manager is fetched from the editor on each call rather than taken from the store
        // field.
        this.editor.getDoorManager().setIntOption(0, 5, 21, value);
    }

    public int getIntSlot21() {
        Object value = this.editor.getDoorManager().getOption(0, 5, 21);
        // Unset falls back to install property 31, which must parse as an integer. Any value other
        // than 1 becomes 0.
        int mode = value == null ? Integer.valueOf(InstallConfig.getProperty(31)).intValue() : ((Integer) value).intValue();
        if (mode != 1) {
            mode = 0;
        }

        ShapeDragHandler handler = SketchServices.getDragHandler(this.editor);
        // 0 is kept only when a drag handler exists and allows drops for this editor; otherwise
        // the answer is 1. Example: a stored 0 with no drag handler returns 1, and a stored 5 is
        // first treated as 0.
        return mode == 0 && handler != null && handler.isDropEnabled(this.editor) ? mode : 1;
    }

    public boolean hasFlagInArray(AppDocument doc, int mask) {
        if (doc == null) {
            return false;
        } else {
            Object value = doc.getAttribute(600001, 10, 13);
            if (value instanceof int[]) {
                int[] pairs = (int[]) value;

                // The attribute is a flat array of (key, flags) pairs, scanned from the last pair
                // back. A pair matches when its flags share a bit with mask. Key 0 then stands for
                // the workbook's shapes and counts only if there is at least one shape; any other
                // key counts if doc.findObject finds it.
                for (int i = pairs.length - 2; i >= 0; i -= 2) {
                    if ((pairs[i + 1] & mask) != 0) {
                        if (pairs[i] == 0) {
                            if (doc.getWorkbook() != null && doc.getWorkbook().getShapes().size() != 0) {
                                return true;
                            }
                        } else if (doc.findObject(pairs[i]) != null) {
                            return true;
                        }
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    public boolean anyViewHasFlag(int mask) {
        // True as soon as any open document passes hasFlagInArray; documents are checked in list
        // order.
        Vector documents = this.editor.getDoorManager().getDocuments();
        int size = documents.size();

        for (int i = 0; i < size; ++i) {
            if (this.hasFlagInArray((AppDocument) documents.get(i), mask)) {
                return true;
            }
        }

        return false;
    }

    public boolean isMaskedFlagSet(AppDocument doc, int key, int mask) {
        if (doc == null) {
            return false;
        } else {
            // A matching flag is ignored when the document was opened read-only.
            return this.hasMaskedFlag(doc, key, mask) && !doc.getProperties().isReadOnly();
        }
    }

    public boolean hasMaskedFlag(AppDocument doc, int key, int mask) {
        return (this.getFlagValue(doc, key) & mask) != 0;
    }

    public boolean hasAnyFlag(AppDocument doc, int key) {
        // x & ~0 equals x, so this is true for any non-zero flags of the key.
        return (this.getFlagValue(doc, key) & ~0) != 0;
    }

    // The attribute holds (key, flags) pairs in a flat int array.
    public int getFlagValue(AppDocument doc, int key) {
        if (doc == null) {
            return 0;
        } else {
            Object value = doc.getAttribute(600001, 10, 13);
            if (value instanceof int[]) {
                int[] pairs = (int[]) value;

                // Scanned from the end, so if a key occurred twice the later pair would win;
                // storeFlagValue keeps keys unique. An unknown key, a missing attribute or a null
                // doc gives 0.
                for (int i = pairs.length - 2; i >= 0; i -= 2) {
                    if (pairs[i] == key) {
                        return pairs[i + 1];
                    }
                }

                return 0;
            } else {
                return 0;
            }
        }
    }

    public void setFlagBit(AppDocument doc, int key, int mask, boolean enabled) {
        // Read-modify-write of one key's flags. Example: flags 0b0101 with mask 0b0100 and enabled
        // false become 0b0001. If the result is 0, storeFlagValue drops the pair.
        int flags = this.getFlagValue(doc, key);
        if (enabled) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }

        this.storeFlagValue(doc, key, flags);
    }

    // Permission settings of a document (b.l.security.SecurityDialog): the flags of an entry
    // are the (key, flags) pairs above; the passwords are kept per entry in attribute 14.

    public int getSecurityFlags(AppDocument doc, int index) {
        // The entry index serves as the key of the pair.
        return this.getFlagValue(doc, index);
    }

    public void setSecurityFlags(AppDocument doc, int index, int flags) {
        // A null document is ignored here, while storeFlagValue itself requires one.
        if (doc != null) {
            this.storeFlagValue(doc, index, flags);
        }
    }

    @SuppressWarnings("unchecked")
    private java.util.Map<Integer, String> securityPasswords(AppDocument doc, boolean create) {
        // Passwords are kept as a map from entry index to text in attribute 14.
        Object value = doc.getAttribute(600001, 10, 14);
        if (value instanceof java.util.Map) {
            return (java.util.Map<Integer, String>) value;
        }
        if (!create) {
            // Read-only callers get an immutable empty map, so looking up a password never creates
            // the attribute.
            return java.util.Collections.emptyMap();
        }
        java.util.Map<Integer, String> map = new java.util.HashMap<Integer, String>();
        // When create is true and the attribute is absent, a new HashMap is stored first and then
        // returned. setSecurityPassword puts into or removes from the returned map and does not
        // call setAttribute again.
        doc.setAttribute(600001, 10, 14, map);
        return map;
    }

    public void setSecurityPassword(AppDocument doc, int index, String password) {
        if (doc == null) {
            return;
        }
        // The document is marked dirty before the change on every call with a document, even when
        // the password is unchanged.
        doc.markDirty();
        // A null or empty password removes the entry instead of storing an empty string, so
        // hasPassword stays false for it.
        if (password == null || password.length() == 0) {
            this.securityPasswords(doc, true).remove(index);
        } else {
            this.securityPasswords(doc, true).put(index, password);
        }
    }

    public boolean hasPassword(AppDocument doc, int index) {
        if (doc == null) {
            return false;
        }
        String password = this.securityPasswords(doc, false).get(index);
        return password != null && password.length() > 0;
    }

    /** True when the entered text is the entry's password (any text when none is set). */
    public boolean checkSecurityPassword(AppDocument doc, int index, String password) {
        if (!this.hasPassword(doc, index)) {
            return true;
        }
        // String.equals is case-sensitive, and a null argument against a set password gives false.
        return this.securityPasswords(doc, false).get(index).equals(password);
    }

    /** True when the document has a permission password the user has not entered yet. */
    public boolean requiresVerification(AppDocument doc) {
        // A null document, or one whose security reports verified, needs nothing. Otherwise any
        // non-empty stored password requires verification.
        if (doc == null || doc.getSecurity().checkVerified(false, false)) {
            return false;
        }
        for (String password : this.securityPasswords(doc, false).values()) {
            if (password != null && password.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** True when the document was opened read-only (the entry index does not matter here). */
    public boolean isReadOnly(AppDocument doc, int index) {
        return doc != null && doc.getProperties() != null && doc.getProperties().isReadOnly();
    }

    public void storeFlagValue(AppDocument doc, int key, int flags) {
        // doc must not be null. A non-zero value for a present key is written into the array in
        // place. Zero for a present key builds a copy without that pair. An absent key is appended
        // in a copy two ints longer, and with no array a single pair is created. Every case that
        // replaces the array notifies OfficeContext.
        doc.markDirty();
        Object value = doc.getAttribute(600001, 10, 13);
        if (value instanceof int[]) {
            int[] pairs = (int[]) value;
            int length = pairs.length;

            for (int i = length - 2; i >= 0; i -= 2) {
                if (pairs[i] == key) {
                    if (flags != 0) {
                        pairs[i + 1] = flags;
                    } else {
                        // Example: pairs [5, 3, 9, 1] with key 5 and flags 0 become [9, 1].
                        int[] reduced = new int[length - 2];
                        System.arraycopy(pairs, 0, reduced, 0, i);
                        System.arraycopy(pairs, i + 2, reduced, i, length - i - 2);
                        doc.setAttribute(600001, 10, 13, reduced);
                        OfficeContext.notifyChanged(null);
                    }

                    return;
                }
            }

            // Example: pairs [5, 3] with key 9 and flags 1 become [5, 3, 9, 1]. A zero value for
            // an absent key is appended as a pair too.
            int[] extended = new int[length + 2];
            System.arraycopy(pairs, 0, extended, 0, length);
            extended[length] = key;
            extended[length + 1] = flags;
            doc.setAttribute(600001, 10, 13, extended);
            OfficeContext.notifyChanged(null);
        } else {
            // Without an array the first pair is stored even when flags is 0.
            doc.setAttribute(600001, 10, 13, new int[]{key, flags});
            OfficeContext.notifyChanged(null);
        }

    }

    public boolean hasIndexedEntry(AppDocument doc, int key) {
        if (doc == null) {
            return false;
        } else {
            // Group 23 holds a counted list: slot 1 has the count, entry i's key is in slot 2 + 2i
            // and its bytes in slot 3 + 2i. Example: the third entry (i = 2) uses slots 6 and 7.
            Object value = doc.getAttribute(600001, 23, 1);
            if (value instanceof Integer) {
                int count = (Integer) value;

                for (int i = 0; i < count; ++i) {
                    if (((Integer) doc.getAttribute(600001, 23, 2 + i * 2)).intValue() == key) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    public boolean hasEntries(AppDocument doc) {
        if (doc == null) {
            return false;
        } else {
            Object value = doc.getAttribute(600001, 23, 1);
            // A count of 0, or a count attribute that is not an Integer, counts as no entries.
            return value instanceof Integer && ((Integer) value).intValue() > 0;
        }
    }

    public void setEntryText(AppDocument doc, int key, String text) {
        // Marks the document dirty on every call, even when nothing is found to remove.
        doc.markDirty();
        Object value = doc.getAttribute(600001, 23, 1);
        if (value instanceof Integer) {
            int count = (Integer) value;
            boolean removed = false;
            if (text == null || text.length() == 0) {
                // Empty text removes the key's entry. After the match, each following pair moves
                // down one place, from slot 2 + 2i to slot 2i. Example: with count 3 and the key
                // in entry 0, the count becomes 2, entry 1 moves to slots 2 and 3, entry 2 to
                // slots 4 and 5, and slots 6 and 7 are cleared.
                for (int i = 0; i < count; ++i) {
                    int entryKey = (Integer) doc.getAttribute(600001, 23, 2 + i * 2);
                    if (!removed) {
                        if (entryKey == key) {
                            // The count is lowered as soon as the match is found; the loop still
                            // runs to the old count so that every later pair moves.
                            doc.setAttribute(600001, 23, 1, count - 1);
                            removed = true;
                        }
                    } else {
                        doc.setAttribute(600001, 23, i * 2, entryKey);
                        doc.setAttribute(600001, 23, i * 2 + 1, doc.getAttribute(600001, 23, 2 + i * 2 + 1));
                    }
                }

                if (removed) {
                    doc.setAttribute(600001, 23, 2 + (count - 1) * 2, null);
                    doc.setAttribute(600001, 23, 2 + (count - 1) * 2 + 1, null);
                }

                // With a count present and empty text, the method returns here whether or not a
                // match was removed.
                return;
            }
        }

        // With no list yet, empty text has nothing to remove.
        if (text == null || text.length() == 0) {
            return;
        }

        // Non-empty text is stored encoded through TextCodec, not as a String.
        this.setEntryBytes(doc, key, TextCodec.encode(text));
    }

    public void setEntryBytes(AppDocument doc, int key, byte[] bytes) {
        // An existing key has its bytes replaced in place; otherwise the pair is appended and the
        // count raised. This method does not mark the document dirty; setEntryText does that
        // before calling it.
        Object value = doc.getAttribute(600001, 23, 1);
        if (value instanceof Integer) {
            int count = (Integer) value;

            for (int i = 0; i < count; ++i) {
                if (((Integer) doc.getAttribute(600001, 23, 2 + i * 2)).intValue() == key) {
                    doc.setAttribute(600001, 23, 2 + i * 2 + 1, bytes);
                    return;
                }
            }

            doc.setAttribute(600001, 23, 1, count + 1);
            doc.setAttribute(600001, 23, 2 + count * 2, key);
            doc.setAttribute(600001, 23, 2 + count * 2 + 1, bytes);
        } else {
            // The first entry creates a count of 1 and fills slots 2 and 3.
            doc.setAttribute(600001, 23, 1, 1);
            doc.setAttribute(600001, 23, 2, key);
            doc.setAttribute(600001, 23, 3, bytes);
        }

    }

    public boolean matchEntryBytes(AppDocument doc, int key, String text) {
        byte[] stored = this.getEntryBytes(doc, key);
        byte[] expected = TextCodec.encode(text);
        // Only the first expected.length bytes are compared, so a stored value longer than the
        // encoded text matches when it begins with those bytes. A shorter or missing value never
        // matches.
        if (stored == null || stored.length < expected.length) {
            return false;
        }

        int length = expected.length;

        for (int i = 0; i < length; ++i) {
            if (expected[i] != stored[i]) {
                return false;
            }
        }

        return true;
    }

    public byte[] getEntryBytes(AppDocument doc, int key) {
        // doc must not be null. Returns the bytes of the key's pair, or null when the list or the
        // key is absent.
        Object value = doc.getAttribute(600001, 23, 1);
        if (value instanceof Integer) {
            int count = (Integer) value;

            for (int i = 0; i < count; ++i) {
                if (((Integer) doc.getAttribute(600001, 23, 2 + i * 2)).intValue() == key) {
                    return (byte[]) doc.getAttribute(600001, 23, 2 + i * 2 + 1);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public void applyPdfLink(int mode, boolean link) {
        // Unlike applyLinkByIndex, this calls flushPendingRegistry at the end, so anything else
        // already queued (registry arguments, link arguments or flags) is sent at the same time.
        if (ThemeManager.osType == 0) {
            if (mode < 0) {
                pendingLinkArgs = pendingLinkArgs.concat(" ").concat(link ? "-EioLinkPdf" : "-EioUnLinkPdf");
            } else {
                pendingLinkArgs = pendingLinkArgs.concat(" ").concat(link ? "-LinkPdf" : "-UnLinkpdf");
            }
        } else if (ThemeManager.osType == 1) {
            // osType 1 sets bit 16, which isPdfLinked tests. osTypes other than 0 and 1 queue
            // nothing, but the flush still runs.
            pendingFlags |= 16;
        }

        this.flushPendingRegistry();
    }

    public boolean isPdfLinked(int mode) {
        if (ThemeManager.osType == 0) {
            // Reads the current state. On osType 0 the name checked depends on whether mode is
            // negative; systems other than 0 and 1 answer false.
            return mode < 0 ? ENativeMethods.isLinkFile("pdflinkedbyyozo") : ENativeMethods.isLinkFile("pdflinked");
        } else if (ThemeManager.osType == 1) {
            return (SystemPaths.getLinkFlags() & 16) != 0;
        } else {
            return false;
        }
    }

    public boolean isFlagSlot31i() {
        Object value = this.store.getOption(0, 6, 31);
        return value == null ? true : (Boolean) value;
    }

    public void setFlagSlot31i(boolean enabled) {
        this.store.setBooleanOption(0, 6, 31, enabled);
    }

    public boolean isFlagSlot32() {
        Object value = this.store.getOption(0, 6, 32);
        return value == null ? false : (Boolean) value;
    }

    public void setFlagSlot32(boolean enabled) {
        this.store.setBooleanOption(0, 6, 32, enabled);
    }

    // ---- Further settings read by the callers ----
    // Stand-in: these settings are kept in memory only (values); a getter gives back what the
    // matching setter stored, else the default of its type (permissions, can... and allows...,
    // hold until set otherwise). The ones above read the settings
    // table of the document manager.

    private final KeyedValues values = new KeyedValues();

    public void add(int arg0) {
    }

    public void addValues(short[] arg0) {
    }

    public boolean allowsJump(AppSystem arg0) {
        // Keyed by the name and the system together, so each AppSystem has its own entry, and an
        // absent entry counts as allowed.
        Object v = values.get(KeyedValues.key("allowsJump", arg0));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean allowsMode(AppSystem arg0, AppDocument arg1) {
        Object v = values.get(KeyedValues.key("allowsMode", arg0, arg1));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean allowsPasteAsLink() {
        Object v = values.get(KeyedValues.key("allowsPasteAsLink"));
        return v == null || KeyedValues.asBoolean(v);
    }

    public void applyFlag(AppSystem arg0, boolean arg1) {
    }

    public boolean askAfterImport() {
        // Unlike the allows... getters, there is no explicit absent check; whatever is stored,
        // possibly null, goes to asBoolean.
        return KeyedValues.asBoolean(values.get(KeyedValues.key("askAfterImport")));
    }

    public boolean canEditShapes(AppSystem arg0) {
        Object v = values.get(KeyedValues.key("canEditShapes", arg0));
        return v == null || KeyedValues.asBoolean(v);
    }

    public boolean canPaste(AppSystem arg0) {
        Object v = values.get(KeyedValues.key("canPaste", arg0));
        return v == null || KeyedValues.asBoolean(v);
    }

    public void compact() {
    }

    public void flush() {
    }

    public int getAttachmentMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("AttachmentMode")));
    }

    public String getAuthorName() {
        return KeyedValues.asString(values.get(KeyedValues.key("AuthorName")));
    }

    public int getBatchInsertDirection() {
        return KeyedValues.asInt(values.get(KeyedValues.key("BatchInsertDirection")));
    }

    public int getControlInsertMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ControlInsertMode")));
    }

    public String getDefaultDirectory() {
        return KeyedValues.asString(values.get(KeyedValues.key("DefaultDirectory")));
    }

    public String getDefaultFontName() {
        return KeyedValues.asString(values.get(KeyedValues.key("DefaultFontName")));
    }

    public int getDefaultFontSize() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DefaultFontSize")));
    }

    /** The author RangeEdit writes into a tracked change of a sheet: the user name of Options (getDefaultUserName). */
    public String getDefaultFormat() {
        return getDefaultUserName();
    }

    /** The folder of the general templates (New dialog); the install's Templates folder unless one was set. */
    public String getDefaultPath() {
        String path = KeyedValues.asString(values.get(KeyedValues.key("DefaultPath")));
        return path != null ? path : app.system.SystemPaths.getPath(7) + java.io.File.separator + "Templates";
    }

    public String getDefaultTemplate() {
        return KeyedValues.asString(values.get(KeyedValues.key("DefaultTemplate")));
    }

    public int getDisplayMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DisplayMode")));
    }

    public int getDisplayWidth() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DisplayWidth")));
    }

    public String getDocumentsDir() {
        return KeyedValues.asString(values.get(KeyedValues.key("DocumentsDir")));
    }

    public int[] getExtraParams() {
        return KeyedValues.as(values.get(KeyedValues.key("ExtraParams")), int[].class);
    }

    public int getFirstOption() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FirstOption")));
    }

    public int getFixedDecimalPlaces() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FixedDecimalPlaces")));
    }

    public int getFormPictureMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("FormPictureMode")));
    }

    public Object getFormatSetting(int arg0) {
        return values.get(KeyedValues.key("FormatSetting", arg0));
    }

    public String getFtpPath() {
        return KeyedValues.asString(values.get(KeyedValues.key("FtpPath")));
    }

    public int getGridMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("GridMode")));
    }

    public int getHiddenColumnCount(AppSystem arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("HiddenColumnCount", arg0)));
    }

    public int getHiddenRowCount(AppSystem arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("HiddenRowCount", arg0)));
    }

    public int getLayoutType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LayoutType")));
    }

    public String getLocalPath() {
        return KeyedValues.asString(values.get(KeyedValues.key("LocalPath")));
    }

    public java.util.Locale getLocale() {
        return KeyedValues.as(values.get(KeyedValues.key("Locale")), java.util.Locale.class);
    }

    public int getLocaleType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("LocaleType")));
    }

    public int getMacroSecurityLevel() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MacroSecurityLevel")));
    }

    public int getMaxMediaSize() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MaxMediaSize")));
    }

    public int getMeasureUnit() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MeasureUnit")));
    }

    public int getMoveDirection() {
        return KeyedValues.asInt(values.get(KeyedValues.key("MoveDirection")));
    }

    public String getNetworkPath() {
        return KeyedValues.asString(values.get(KeyedValues.key("NetworkPath")));
    }

    public int getObjectMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ObjectMode")));
    }

    public String getPrivateDomainList() {
        return KeyedValues.asString(values.get(KeyedValues.key("PrivateDomainList")));
    }

    public int[] getPropertyIds() {
        return KeyedValues.as(values.get(KeyedValues.key("PropertyIds")), int[].class);
    }

    public String getPublicDomainList() {
        return KeyedValues.asString(values.get(KeyedValues.key("PublicDomainList")));
    }

    public int getScriptMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ScriptMode")));
    }

    public int getScrollState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ScrollState")));
    }

    public int getSecondOption() {
        return KeyedValues.asInt(values.get(KeyedValues.key("SecondOption")));
    }

    public int getSheetPictureMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("SheetPictureMode")));
    }

    public byte getSortFlags() {
        return KeyedValues.asByte(values.get(KeyedValues.key("SortFlags")));
    }

    public char getSortSeparator() {
        return KeyedValues.asChar(values.get(KeyedValues.key("SortSeparator")));
    }

    public int getState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("State")));
    }

    public int getTextPictureMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("TextPictureMode")));
    }

    public int getThirdOption() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ThirdOption")));
    }

    public int getTypeCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("TypeCode")));
    }

    public int getUiMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UiMode")));
    }

    public int getUndoLimit(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("UndoLimit", arg0)));
    }

    public int getUnit() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Unit")));
    }

    public int getUnitCode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UnitCode")));
    }

    /** True when lengths are shown in pixels (unit index 3, see LengthUnits.unitName). */
    public boolean isPixelMode() {
        return getUnitIndex() == 3;
    }

    public int getUnitIndex() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UnitIndex")));
    }

    public int getUnitMode() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UnitMode")));
    }

    public int getUnitType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UnitType")));
    }

    public int getUpgradeFrequency() {
        return KeyedValues.asInt(values.get(KeyedValues.key("UpgradeFrequency")));
    }

    public String getUserName() {
        return KeyedValues.asString(values.get(KeyedValues.key("UserName")));
    }

    public int getViewType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("ViewType")));
    }

    public boolean hasDirty(AppDocument arg0, int arg1) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Dirty", arg0, arg1)));
    }

    public boolean hasDocumentOption(AppDocument arg0, int arg1) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("DocumentOption", arg0, arg1)));
    }

    public boolean hasObjectSelection(AppSystem arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("ObjectSelection", arg0)));
    }

    public boolean hasOption(int arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Option", arg0)));
    }

    public boolean hasViewOption(AppDocument arg0, int arg1, int arg2) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("ViewOption", arg0, arg1, arg2)));
    }

    public boolean isActive() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Active")));
    }

    public boolean isActive(AppDocument arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Active", arg0)));
    }

    public boolean isAlertBeforeOverwrite() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AlertBeforeOverwrite")));
    }

    public boolean isAlternateMode(AppDocument arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AlternateMode", arg0)));
    }

    public boolean isAutoComplete() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AutoComplete")));
    }

    /** Whether the document keeps the newer (2007) data-type and comment records. */
    public boolean isEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Enabled")));
    }

    public void setEnabled(boolean enabled) {
        values.put(KeyedValues.key("Enabled"), Boolean.valueOf(enabled));
    }

    public boolean isAutoCompleteEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AutoCompleteEnabled")));
    }

    public boolean isAutoCreateLabel() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AutoCreateLabel")));
    }

    public boolean isAutoExpandEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AutoExpandEnabled")));
    }

    public boolean isAutoPercentEntry() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("AutoPercentEntry")));
    }

    public boolean isBatchProcessing() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("BatchProcessing")));
    }

    public boolean isBusy(Object arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Busy", arg0)));
    }

    public boolean isCebOutputEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CebOutputEnabled")));
    }

    public boolean isCellDragDrop() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CellDragDrop")));
    }

    public boolean isCellMode(AppDocument arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CellMode", arg0)));
    }

    /** Whether UOF files are saved compressed (Options, save tab). */
    public boolean isCompressUof() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CompressUof")));
    }

    public boolean isCompressPromptEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CompressPromptEnabled")));
    }

    public boolean isCopyWithFormat() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CopyWithFormat")));
    }

    public boolean isDirty(AppDocument arg0, int arg1, int arg2) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Dirty", arg0, arg1, arg2)));
    }

    public boolean isDocumentReady(AppDocument arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("DocumentReady", arg0)));
    }

    public boolean isEditInCell() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("EditInCell")));
    }

    public boolean isObjectMode(AppSystem arg0) {
        // The argument is not part of the key; this reads the same ObjectMode entry that
        // getObjectMode reads as an int.
        return KeyedValues.asBoolean(values.get(KeyedValues.key("ObjectMode")));
    }

    public boolean isEditMode() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("EditMode")));
    }

    public boolean isExtendListFormat() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("ExtendListFormat")));
    }

    public boolean isFixedDecimal() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("FixedDecimal")));
    }

    public boolean isFormulaAutoComplete() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("FormulaAutoComplete")));
    }

    public boolean isGridSyncEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("GridSyncEnabled")));
    }

    public boolean isIndianNumbering(AppDocument arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("IndianNumbering", arg0)));
    }

    public boolean isInsKeyPaste() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("InsKeyPaste")));
    }

    public boolean isLocked(Object arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Locked", arg0)));
    }

    public boolean isMetric() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Metric")));
    }

    /** True when indents are counted in characters (the options' character unit). */
    public boolean isCharUnit() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("CharUnit")));
    }

    public void setCharUnit(boolean charUnit) {
        values.put(KeyedValues.key("CharUnit"), Boolean.valueOf(charUnit));
    }

    public boolean isMetricUnit() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("MetricUnit")));
    }

    public boolean isMetricUnits() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("MetricUnits")));
    }

    public boolean isMoveAfterEnter() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("MoveAfterEnter")));
    }

    public boolean isMultiView() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("MultiView")));
    }

    public boolean isNormalView() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("NormalView")));
    }

    public boolean isOfficeSummaryEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("OfficeSummaryEnabled")));
    }

    public boolean isPanelOnInsert() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("PanelOnInsert")));
    }

    public boolean isPercentUnit(AppSystem arg0) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("PercentUnit", arg0)));
    }

    public boolean isR1C1Style() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("R1C1Style")));
    }

    /** The application answers requests (its window is up): true unless set otherwise. */
    public boolean isReady() {
        Object value = values.get(KeyedValues.key("Ready"));
        return value == null || KeyedValues.asBoolean(value);
    }

    public boolean isRecentListShown() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("RecentListShown")));
    }

    public boolean isRestricted(AppDocument arg0, int arg1) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Restricted", arg0, arg1)));
    }

    /** The format documents are sent in (ExportFormatDialog's choice; 5, also where none was kept: asked each time). */
    public int getSendFormat() {
        Object format = values.get(KeyedValues.key("SendFormat"));
        return format == null ? 5 : KeyedValues.asInt(format);
    }

    public boolean isSendCurrentOnly() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SendCurrentOnly")));
    }

    public boolean isSepOutputEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SepOutputEnabled")));
    }

    public boolean isShowPasteOptions() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("ShowPasteOptions")));
    }

    public boolean isSingleClickOpen() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SingleClickOpen")));
    }

    public boolean isStartPageShown() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("StartPageShown")));
    }

    public boolean isSwitchOn() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("SwitchOn")));
    }

    public boolean isTextDragDrop() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("TextDragDrop")));
    }

    public boolean isTypingReplacesSelection() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("TypingReplacesSelection")));
    }

    public boolean isWordSegmentSelect() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("WordSegmentSelect")));
    }

    public void setAlertBeforeOverwrite(boolean arg0) {
        values.put(KeyedValues.key("AlertBeforeOverwrite"), arg0);
    }

    public void setAutoComplete(boolean arg0) {
        values.put(KeyedValues.key("AutoComplete"), arg0);
    }

    public void setAutoCreateLabel(boolean arg0) {
        values.put(KeyedValues.key("AutoCreateLabel"), arg0);
    }

    public void setAutoPercentEntry(boolean arg0) {
        values.put(KeyedValues.key("AutoPercentEntry"), arg0);
    }

    public void setBatchInsertDirection(int arg0) {
        values.put(KeyedValues.key("BatchInsertDirection"), arg0);
    }

    public void setBatchProcessing(boolean arg0) {
        values.put(KeyedValues.key("BatchProcessing"), arg0);
    }

    public static void setBold(DocumentSettings arg0, boolean arg1) {
        // These static setters write into the given instance's map, so they need a non-null
        // instance.
        arg0.values.put(KeyedValues.key("Bold"), arg1);
    }

    public void setBooleanOption(AppSystem arg0, Boolean arg1) {
        values.put(KeyedValues.key("Option", arg0), arg1);
    }

    public void setCebOutputEnabled(boolean arg0) {
        values.put(KeyedValues.key("CebOutputEnabled"), arg0);
    }

    public void setCellDragDrop(boolean arg0) {
        values.put(KeyedValues.key("CellDragDrop"), arg0);
    }

    public static void setColorIndex(DocumentSettings arg0, int arg1) {
        arg0.values.put(KeyedValues.key("ColorIndex"), arg1);
    }

    public static void setComplexScriptFont(DocumentSettings arg0, String arg1) {
        arg0.values.put(KeyedValues.key("ComplexScriptFont"), arg1);
    }

    public void setCompressPromptEnabled(boolean arg0) {
        values.put(KeyedValues.key("CompressPromptEnabled"), arg0);
    }

    public void setControlInsertMode(int arg0) {
        values.put(KeyedValues.key("ControlInsertMode"), arg0);
    }

    public void setCopyWithFormat(AppSystem arg0, boolean arg1) {
        values.put(KeyedValues.key("CopyWithFormat", arg0), arg1);
    }

    public void setDefaultFont(int arg0, String arg1) {
        values.put(KeyedValues.key("DefaultFont", arg0), arg1);
    }

    public static void setEastAsianFont(DocumentSettings arg0, String arg1) {
        arg0.values.put(KeyedValues.key("EastAsianFont"), arg1);
    }

    public void setEditInCell(boolean arg0) {
        values.put(KeyedValues.key("EditInCell"), arg0);
    }

    public boolean isEmbedEnabled() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("EmbedEnabled")));
    }

    public void setEmbedEnabled(boolean arg0) {
        values.put(KeyedValues.key("EmbedEnabled"), arg0);
    }

    public void setExtendListFormat(boolean arg0) {
        values.put(KeyedValues.key("ExtendListFormat"), arg0);
    }

    public void setExtraParams(int[] arg0) {
        values.put(KeyedValues.key("ExtraParams"), arg0);
    }

    public void setFirstOption(boolean arg0) {
        values.put(KeyedValues.key("FirstOption"), arg0);
    }

    public void setFixedDecimal(AppSystem arg0, boolean arg1, int arg2) {
        // Writes the two entries that isFixedDecimal and getFixedDecimalPlaces read; the system
        // argument is part of neither key.
        values.put(KeyedValues.key("FixedDecimal"), arg1);
        values.put(KeyedValues.key("FixedDecimalPlaces"), arg2);
    }

    /**
     * Stored under the bare "Flag" key, separate from the per-command entries of setFlag(int,
     * boolean).
     */
    public void setFlag(int arg0) {
        values.put(KeyedValues.key("Flag"), arg0);
    }

    public void setFormPictureMode(int arg0) {
        values.put(KeyedValues.key("FormPictureMode"), arg0);
    }

    public void setFormulaAutoComplete(boolean arg0) {
        values.put(KeyedValues.key("FormulaAutoComplete"), arg0);
    }

    public void setIndependentRows(boolean arg0) {
        values.put(KeyedValues.key("IndependentRows"), arg0);
    }

    public void setInsKeyPaste(boolean arg0) {
        values.put(KeyedValues.key("InsKeyPaste"), arg0);
    }

    public void setIntOption(AppSystem arg0, int arg1) {
        values.put(KeyedValues.key("Option", arg0), arg1);
    }

    public static void setItalic(DocumentSettings arg0, boolean arg1) {
        arg0.values.put(KeyedValues.key("Italic"), arg1);
    }

    public static void setLatinFont(DocumentSettings arg0, String arg1) {
        arg0.values.put(KeyedValues.key("LatinFont"), arg1);
    }

    public void setMacroSecurityLevel(int arg0) {
        values.put(KeyedValues.key("MacroSecurityLevel"), arg0);
    }

    public void setMaxMediaSize(int arg0) {
        values.put(KeyedValues.key("MaxMediaSize"), arg0);
    }

    public void setMoveAfterEnter(boolean arg0) {
        values.put(KeyedValues.key("MoveAfterEnter"), arg0);
    }

    public void setMoveDirection(int arg0) {
        values.put(KeyedValues.key("MoveDirection"), arg0);
    }

    public void setOfficeSummaryEnabled(boolean arg0) {
        values.put(KeyedValues.key("OfficeSummaryEnabled"), arg0);
    }

    public void setPanelOnInsert(AppSystem arg0, boolean arg1) {
        // The system is not part of the key, so one value is shared by all systems and read by
        // isPanelOnInsert.
        values.put(KeyedValues.key("PanelOnInsert"), arg1);
    }

    public void setPanelShown(boolean arg0) {
        values.put(KeyedValues.key("PanelShown"), arg0);
    }

    public void setPassword(AppSystem arg0, Object arg1, String arg2) {
        // Keyed by the system and the key object together; getPassword finds the value only when
        // called with the same pair of arguments.
        values.put(KeyedValues.key("Password", arg0, arg1), arg2);
    }

    /** The content master password setPassword stored for (system, key); null when none. */
    public String getPassword(AppSystem arg0, Object arg1) {
        Object v = values.get(KeyedValues.key("Password", arg0, arg1));
        // A stored value that is not a String reads as null.
        return v instanceof String ? (String) v : null;
    }

    public void setPrivateDomainList(String arg0) {
        values.put(KeyedValues.key("PrivateDomainList"), arg0);
    }

    public void setPublicDomainList(String arg0) {
        values.put(KeyedValues.key("PublicDomainList"), arg0);
    }

    public void setRecentListShown(boolean arg0) {
        values.put(KeyedValues.key("RecentListShown"), arg0);
    }

    public void setSecondOption(boolean arg0) {
        values.put(KeyedValues.key("SecondOption"), arg0);
    }

    public void setSendCurrentOnly(boolean arg0) {
        values.put(KeyedValues.key("SendCurrentOnly"), arg0);
    }

    public void setSendFormat(int arg0) {
        values.put(KeyedValues.key("SendFormat"), arg0);
    }

    public void setSepOutputEnabled(boolean arg0) {
        values.put(KeyedValues.key("SepOutputEnabled"), arg0);
    }

    public void setSheetPictureMode(int arg0) {
        values.put(KeyedValues.key("SheetPictureMode"), arg0);
    }

    public void setShorts(short[] arg0) {
        values.put(KeyedValues.key("Shorts"), arg0);
    }

    public void setShowPasteOptions(boolean arg0) {
        values.put(KeyedValues.key("ShowPasteOptions"), arg0);
    }

    public void setSingleClickOpen(AppSystem arg0, boolean arg1) {
        values.put(KeyedValues.key("SingleClickOpen", arg0), arg1);
    }

    public void setSortFlags(byte arg0) {
        values.put(KeyedValues.key("SortFlags"), arg0);
    }

    public void setSortSeparator(char arg0) {
        values.put(KeyedValues.key("SortSeparator"), arg0);
    }

    public void setStartPageShown(boolean arg0) {
        values.put(KeyedValues.key("StartPageShown"), arg0);
    }

    public void setStatusVisible(AppSystem arg0, boolean arg1, int arg2) {
        values.put(KeyedValues.key("StatusVisible", arg0, arg1), arg2);
    }

    public void setSwitch(AppSystem arg0, boolean arg1, int arg2) {
        values.put(KeyedValues.key("Switch", arg0, arg1), arg2);
    }

    public void setTextDragDrop(boolean arg0) {
        values.put(KeyedValues.key("TextDragDrop"), arg0);
    }

    public void setTextPictureMode(int arg0) {
        values.put(KeyedValues.key("TextPictureMode"), arg0);
    }

    public void setThirdOption(boolean arg0) {
        values.put(KeyedValues.key("ThirdOption"), arg0);
    }

    public void setTypingReplacesSelection(boolean arg0) {
        values.put(KeyedValues.key("TypingReplacesSelection"), arg0);
    }

    public void setUndoLimit(AppSystem arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("UndoLimit", arg0, arg1), arg2);
    }

    public void setWordSegmentSelect(boolean arg0) {
        values.put(KeyedValues.key("WordSegmentSelect"), arg0);
    }

    public Object toShorts(Object arg0) {
        return values.get(KeyedValues.key("toShorts", arg0));
    }

    public void useNumericLabels() {
    }

    /** True when the document is protected (AppDocument.isProtected). */
    public boolean isProtected(emo.doors.AppDocument doc) {
        return doc != null && doc.isProtected();
    }

    /** The attributes text typed into the model takes (its default style). */
    public app.base.text.model.FormulaDescriptor resolveFormat(app.base.text.model.CalcContext model) {
        // A null model gets a new empty FormulaDescriptor rather than null, so callers always
        // receive an object.
        return model == null ? new app.base.text.model.FormulaDescriptor() : model.getDefaultStyle();
    }

    /** The print setup of the document: scale -1 while the document is shown without print scaling. */
    public static class PrintSetup {
        /**
         * Starts at 1. No method of this class writes it; callers change the public field
         * directly.
         */
        public float scale = 1f;
    }

    /**
     * One PrintSetup per settings instance. getPrintSetup returns the same object each time, so
     * changes made through it persist.
     */
    private final PrintSetup printSetup = new PrintSetup();

    public PrintSetup getPrintSetup() {
        return printSetup;
    }

    /**
     * Both start visible and are plain fields, kept neither in the option table nor in the values
     * map.
     */
    private boolean panelVisible = true;
    private boolean sideBarVisible = true;

    /** Whether the task panel of the window shows (the layout setting of the application). */
    public boolean isPanelVisible() {
        return panelVisible;
    }

    public void setPanelVisible(boolean panelVisible) {
        this.panelVisible = panelVisible;
    }

    /** Whether the viewer's side bar shows. */
    public boolean isSideBarVisible() {
        return sideBarVisible;
    }

    public void setSideBarVisible(boolean sideBarVisible) {
        this.sideBarVisible = sideBarVisible;
    }

    /** The attributes text typed into the model takes (see resolveFormat). */
    public app.base.text.model.FormulaDescriptor getAttributes(app.base.text.model.CalcContext model) {
        return resolveFormat(model);
    }

    /** Which bars are hidden (bits of the kind: 1 the scroll bars), as the View menu sets them. */
    private int hiddenBars;

    public void setBarVisible(app.system.AppSystem system, boolean visible, int kind) {
        // kind is a bit mask: showing clears its bits and hiding sets them. Example: with
        // hiddenBars 0, setBarVisible(s, false, 1) gives 1 and isBarVisible(1) becomes false;
        // showing kind 1 again gives 0. The system, when given, refreshes its view after the
        // change.
        hiddenBars = visible ? hiddenBars & ~kind : hiddenBars | kind;
        if (system != null) {
            system.refreshView();
        }
    }

    public boolean isBarVisible(int kind) {
        // A kind with several bits counts as visible only when none of its bits is hidden.
        return (hiddenBars & kind) == 0;
    }

    // Menu flags and states by number (the presentation's View and slide show menus)

    /** Sets the menu flag of the command (its check state). */
    public void setFlag(int id, boolean on) {
        values.put(KeyedValues.key("Flag", id), on);
    }

    public boolean isFlag(int id) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Flag", id)));
    }

    /** The state kept for the command (0 when none was set). */
    public int getState(int id) {
        return KeyedValues.asInt(values.get(KeyedValues.key("State", id)));
    }

    public void setState(int id, int state) {
        values.put(KeyedValues.key("State", id), state);
    }

    /** The state kept for the command's part (0 when none was set). */
    public int queryState(int id, int part) {
        // Keyed by both id and part, separate from the entry that getState(id) reads.
        return KeyedValues.asInt(values.get(KeyedValues.key("State", id, part)));
    }

    /**
     * Starts at 2, floating pictures, until setInsertMode changes it; no range check is made.
     */
    private int insertMode = 2;

    /** How pictures are inserted into sheets: 0, 1 into the cell (not over other objects), 2 floating over the sheet. */
    public int getInsertMode() {
        return insertMode;
    }

    public void setInsertMode(int insertMode) {
        this.insertMode = insertMode;
    }

    // ---- For the app/chart/action handlers: view settings the format handlers read and set directly.
    /** Zoom of the view (1 = 100%). */
    public float zoom = 1f;
    /**
     * These public fields are read and written directly by handlers; no setter or listener runs
     * when they change.
     */
    public boolean gridVisible = true;
    /** Pool index of the character colour / fill colour last chosen on the toolbar. */
    public int charColor;
    public int fillColor;
    /** Character scale in percent. */
    public int charScale = 100;
    /** Font name shown in the toolbar's font box. */
    public String currentFont;
    /**
     * Set by apply, and separate from the editor's view mode that getMode reports.
     */
    private int viewMode;
    /**
     * One Protection per settings instance, off until its setEnabled is called.
     */
    private final Protection protection = new Protection();

    /** Switches the view (normal / page break preview / ...) of a page. */
    public void apply(CommandReceiver page, int mode) {
        // The mode is stored before the repaint. A page that is not an AWT Component is not
        // repainted, but the mode still changes.
        viewMode = mode;
        if (page instanceof java.awt.Component) ((java.awt.Component) page).repaint();
    }

    public int getViewMode() { return viewMode; }

    public Protection getProtection() { return protection; }

    /** Whether the document's protection is on. */
    public static final class Protection {
        private boolean enabled;
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
    }
}
