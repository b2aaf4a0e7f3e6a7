/*
 * Routes toolbar, menu and query commands for drawing objects, text formatting, text direction,
 * lines, shadows and 3D effects to whichever object should receive them. handleEvent and
 * handleQuery decode integer ids and packed parameters and call the helper methods below. Most
 * formatting helpers pick a target in a fixed order. First comes a chart found by ChartFinder that
 * has a selection. Then the shape mediator's selection, handled by the view's edit mode: 0 applies
 * a StyleParams built from a StyleSet, 2 goes to the help provider, and 1 goes to the editing text
 * view's actions. Shared state lives in the inherited context, in the page manager's CharFormat
 * fields, and in three remembered palette indexes. Text direction either opens a
 * TextDirectionDialog with this handler as its callback, or packs direction | group << 4 and calls
 * applyToObjects directly.
 */
package emo.system.action;

import app.shape.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.solid.image.Palette;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import app.text.style.ParagraphFormat;
import emo.chart.control.ChartControl;
import office.model.clip.InsertedObject;
import office.model.graphics.ModelDocument;
import app.editor.command.CommandHandler;
import app.editor.content.ContentSource;
import app.base.text.model.CalcContext;
import office.model.layout.core.ChartMediator;
import app.base.text.model.FormulaDescriptor;
import app.editor.CommandReceiver;
import office.model.text.run.TextRunInfo;
import office.model.text.run.TextRunStyle;
import office.shape.text.TextRangeUtil;
import office.shape.tool.layout.ShapeStyleUtil;
import office.shape.tool.layout.ShapeTransform;
import ui.colorchooser.ColorChooser;
import app.text.direction.TextDirectionDialog;
import office.ui.fill.FillPalette;
import app.util.AttrUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import office.util.ToolbarUtil;
import app.ui.ComboBox;
import app.ui.MenuButton;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import office.word.object.ObjectUtil;
import app.text.field.format.EscapedText;
import office.word.style.DocAttrs;
import office.word.style.StyleParams;
import app.actions.StyleSet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import office.wordart.dialog.ResultDialog;
import emo.commonkit.font.FontFileParseKit;
import emo.dialog.texture.LinePatternDialog;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import app.system.CharFormat;
import app.system.CommandTarget;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Implements two interfaces that share the simple name CommandHandler, so the second is written
 * fully qualified. handleEvent serves button-style commands that carry a source, param and state.
 * handleQuery serves commands that carry a value and return this when handled or null when not.
 */
public class TextFormatHandler extends HandlerNode implements CommandHandler, app.core.command.handler.CommandHandler {

    /**
     * Theme palette index of the last template line color picked from the drop-down (colorInd -
     * 43). It is -1 after a plain palette, no-line, custom or pattern pick. A click on the toolbar
     * button itself reapplies it as a theme color when a palette is available.
     */
    private int lineColorIndex = -1;
    /**
     * Theme palette index of the last template 3D side color (colorIndex - 43), or -1. It is
     * reused by the toolbar button only in view mode 2.
     */
    private int sideColorIndex = -1;
    /**
     * Theme palette index of the last template shadow color (colorIndex - 43), or -1. It is reused
     * by the toolbar button only in view mode 2.
     */
    private int shadowColorIndex = -1;

    /**
     * Arms shape insertion. It stores a {type, index, mode} triple in the context's shape params
     * and usually switches to a crosshair cursor. Type 1 with index 8 takes a separate path that
     * sets fixed triples instead. Type 19 may insert directly from a clip item when exactly one
     * object is selected. handleEvent calls this with type 1 and the decoded upid and acm, so an
     * upid of 8 lands on the first branch.
     */
    public void handleShapeInsert(int type, int index, int mode) {
        // Event 23 is fired before any branch, so it goes out on every call, including calls that
        // return early.
        context.getActionRouter().fire(23, null);
        if (type == 1 && index == 8) {
            context.setShapeMode(1);
            boolean twiceClick = context.isBusy();
            if (twiceClick) {
                if (mode == 0 || mode == 1) {
                    // Only modes 0 and 1 prepare a text box on a repeated click; mode 2 leaves the
                    // busy flag untouched.
                    ShapeStyleUtil.prepareTextBox(context, mode);
                    context.setBusy(false);
                }
            }
            if (mode == 0) {
                // Modes 0 and 1 store the same first two entries and differ only in the third (-1
                // or 1). Mode 2 stores 18 and keeps the current cursor. Any other mode stores
                // nothing.
                context.setShapeParams(new int[] { 7, -1, -1 });
                context.getShapeMediator().getView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            } else if (mode == 1) {
                context.setShapeParams(new int[] { 7, -1, 1 });
                context.getShapeMediator().getView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            } else if (mode == 2) {
                context.setShapeParams(new int[] { 18, -1, -1 });
            }

            if (twiceClick) {
                context.setBusy(true);
            }
        } else {
            if (type == 19) {
                // Direct equation insertion needs exactly one selected object, a chosen equation
                // (selectEquation not -1), and the help provider's permission. Otherwise the else
                // branch only ends any open text edit.
                if (context.getAutoShapeManager().selectSize == 1
                        && context.getAutoShapeManager().selectEquation != -1
                        && context.getHelpProvider().canInsertEquation()) {
                    Object model = context.getNavigator().getObject(-1);
                    if (model instanceof AppDocument) {
                        context.getClipboard().setUseState(1);
                        ClipItem item = context.getClipboard().createClipItem((AppDocument) model);
                        ChangeLog log = context.getHelpProvider().getDocument().getChangeLog();
                        InsertedObject[] views = context.getHelpProvider().pasteClip(item, log);
                        if (views != null) {
                            context.getHelpProvider().insertObjects(views);
                            context.getClipboard().setUseState(0);
                            resetEditState();
                            return;
                        }
                        context.setShapeMode(1);
                        context.getClipboard().setUseState(0);
                    }

                    resetEditState();
                } else {
                    // When tool state 103 is disabled the method leaves without touching
                    // selectButton or the shape params.
                    if (!context.getToolStates().isEnabled(103)) {
                        return;
                    }
                    IShapeMediator mediator = context.getShapeMediator();
                    // If the shape view is in text edit, the inner editor's selection is cleared
                    // and the edit stopped, so the insertion starts from the object level.
                    if (mediator != null && mediator.getView() != null && mediator.getView().isEditing()) {
                        ((TextDocumentView) mediator.getView().getEditor()).getMediator().deSelectAll();
                        mediator.getView().stopEdit();
                    }
                }
            } else {
                context.setShapeMode(1);
                IShapeMediator mediator = context.getShapeMediator();
                // App type 0 chart editing is stopped before the crosshair cursor is set.
                if (mediator != null && mediator.getAppType() == 0) {
                    mediator.getView().stopChartEdit();
                }
                context.getShapeMediator().getView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }
            // Every path that reaches here marks the select button and stores the raw triple. For
            // example, type 5, index 2, mode 0 stores {5, 2, 0}.
            context.getAutoShapeManager().selectButton = 1;
            context.setShapeParams(new int[] { type, index, mode });
        }

    }

    /**
     * Clears the shape mode with true and then refreshes the context state. handleShapeInsert and
     * handleEvent use it to drop an armed insertion.
     */
    public void resetEditState() {

        context.clearShapeMode(true);
        context.refreshState();

    }

    /**
     * Opens WordArt creation with default text taken from the current selection. An inner chart
     * view of type 11 overrides that text with its chart title. Blank text becomes null.
     */
    public void createWordArt() {
        String defaultValue = null;
        IShapeMediator mediator = context.getShapeMediator();
        ShapeView view = mediator.getView();
        int editMode = view.getEditMode();
        // Default text is looked up only for a single selected object that is not a group.
        if (context.getAutoShapeManager().selectSize == 1
                && !context.getAutoShapeManager().groupObject) {
            if (mediator != null && view != null && view.getEditor() != null) {
                TextDocumentView doc = (TextDocumentView) view.getEditor();
                // The text spans from selection start to selection end, with 30 passed to
                // AppLookup.getText as its last argument.
                long pos = doc.getSelectionStart();
                defaultValue = AppLookup.getText(doc.getDocument(), pos, doc.getSelectionEnd() - pos, 30);
            } else {
                // Without an editor, the first selected object supplies text only when its data is
                // a ContentSource, read against the active cell sheet.
                ISolidObject[] objects = mediator.getSelectedObjects();
                if (objects != null && objects.length > 0) {
                    ISolidObject object = mediator.getSelectedObjects()[0];
                    if (object != null && object.getDataByPointer() instanceof ContentSource) {
                        defaultValue = ComponentHelper.getText(mediator.getActiveCellSheet(),
                                (ContentSource) object.getDataByPointer());
                    }
                }
            }
            if (defaultValue != null) {
                defaultValue = defaultValue.trim();
            }
        }

        // A type 11 inner view replaces any text found above with its chart title, trimmed the
        // same way.
        TextDocumentView doc = Lookup.getInnerView(context);
        if (doc != null && doc.getViewType() == 11) {
            defaultValue = doc.getChartTitle();
            if (defaultValue != null) {
                defaultValue = defaultValue.trim();
            }
        }

        // In text edit mode (1), outside view mode 2 and app type 3, the WordArt goes to the inner
        // editor's mediator instead of the outer one.
        if (editMode == 1 && context.viewMode != 2 && mediator.getView() != null
                && mediator.getView().getAppType() != 3) {
            mediator = ((TextDocumentView) mediator.getView().getEditor()).getMediator();
        }

        // Trimmed text that ends up empty is passed as null. For example, "  Title " becomes
        // "Title", while "   " becomes "" and then null.
        mediator.getWordArtObject(defaultValue != null && !defaultValue.isEmpty() ? defaultValue : null);
    }

    /**
     * Turns text edit mode on or off through the context's shape mode and then lets the mediator
     * react.
     */
    public void setTextEditMode(boolean b) {
        // Line edit is switched off before text edit is turned on, so the two modes are never
        // active together from here.
        if (b && context.getShapeMediator().getView().isLineEdit()) {
            context.getShapeMediator().getView().setLineEdit(false);
        }

        if (b) {
            // Keeps only bit 4 of the current shape mode. A checked mode of 5 gives 2 + 4 = 6, and
            // a checked mode of 3 gives 2 + 0 = 2.
            context.setShapeMode(2 + (context.getShapeModeChecked() & 4));
        } else {
            // Turning text edit off stores -3 regardless of the previous mode.
            context.setShapeMode(-3);
        }

        if (context.getShapeMediator() != null) {
            // changeEditMode runs after the new shape mode is stored, so the mediator sees the
            // updated value.
            context.getShapeMediator().changeEditMode();
        }
    }

    /**
     * Switches object-select mode on or off. It adjusts the shape-mode bits, focuses the current
     * page in view mode 0, syncs ink-mark selection, and shows or clears a hint for chart
     * mediators.
     */
    public void setSelectMode(boolean b) {
        // Entering select mode in view mode 1 only deselects tool state 527. Every other case,
        // including leaving select mode, puts the auto shape manager into object-select mode.
        if (b && context.viewMode == 1) {
            context.getToolStates().setSelected(527, false);
        } else {
            context.getAutoShapeManager().setSelectObjectMode();
        }
        if (b) {
            // Bit 2 of the checked mode is carried over into the new mode, and a set bit 1 first
            // resets the armed shape.
            int mTextMode = context.getShapeModeChecked() & 2;
            if ((context.getShapeModeChecked() & 1) != 0) {
                context.resetShape();
            }

            // For example, a checked mode of 3 keeps 2, resets the shape because bit 1 is set, and
            // stores 4 + 2 = 6.
            context.setShapeMode(4 + mTextMode);

            // The single & evaluates both operands, so getCurrentPage() is called even when the
            // view mode is not 0.
            boolean docEditInit = context.viewMode == 0 & context.getCurrentPage() != null;
            if (docEditInit) {
                // The selection cache text is emptied only when the page's view (invoke 22)
                // reports no selection.
                if (context.selectionCache != null && !((ShapeView) context.getCurrentPage()
                        .invoke(22, null)).isSelected()) {
                    context.selectionCache.setText("");
                }
                CommandReceiver page = context.getCurrentPage();
                // When invoke 20 returns null, invoke 44 is sent and the component from invoke 22
                // requests focus.
                if (page.invoke(20, null) == null) {
                    page.invoke(44, null);
                    ((JComponent) page.invoke(22, null)).requestFocus();
                }
            }
            if (context.selectionCache != null) {
                // Entering select mode always rewinds the selection cache index to 0 when a cache
                // exists.
                context.selectionCache.setIndex(0);
            }
        } else {
            // Leaving select mode removes bit 4 only if it is set; for example, 6 becomes 2. Mode
            // values without bit 4 stay as they are.
            if ((context.getShapeModeChecked() & 4) != 0) {
                context.setShapeMode(context.getShapeModeChecked() - 4);

                if (context.viewMode == 0
                        && context.getCurrentPage() != null
                        && !((ShapeView) context.getCurrentPage().invoke(22, null)).isSelected()) {
                    // With view mode 0, invoke 43 is sent to the current page when its view has no
                    // selection.
                    context.getCurrentPage().invoke(43, null);
                }
            }

        }

        // In ink-mark mode the mediator's mark selection follows the same on/off flag.
        if (context.getShapeMediator() != null && context.getShapeMediator().getView().isInkMark()) {
            context.getShapeMediator().setSelectMarkMode(b);
        }

        // For a ChartMediator, a hint is shown when entering select mode and cleared when leaving
        // it.
        if (context.getShapeMediator() instanceof ChartMediator) {
            if (b) {
                AppLookup.getActiveView(context).getHintBar().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u9009\u5b9a\u82e5\u5e72\u5bf9\u8c61\u3002");
            } else {
                AppLookup.getActiveView(context).getHintBar().clearHint();
            }
        }

    }

    /**
     * Groups the selected objects. The chart's own mediator is used when a chart selection is
     * active (selectChart not -1, a chart found, selection index at least 0).
     */
    public void groupSelection() {
        IShapeMediator mediator = context.getShapeMediator();
        if (mediator != null) {
            ChartControl chart = ChartFinder.find(context, false, false);
            if (context.getAutoShapeManager().selectChart != -1 && chart != null && chart.getSelectionIndex() >= 0) {
                mediator = chart.getMediator();
            }
        }
        if (mediator != null) {
            mediator.setGroup();
        }
    }

    /**
     * Ungroups the selection, using the same chart-or-shape target choice as groupSelection.
     */
    public void ungroupSelection() {
        IShapeMediator mediator = context.getShapeMediator();
        if (mediator != null) {
            ChartControl chart = ChartFinder.find(context, false, false);
            if (context.getAutoShapeManager().selectChart != -1 && chart != null && chart.getSelectionIndex() >= 0) {
                mediator = chart.getMediator();
            }
        }
        if (mediator != null) {
            mediator.setUnGroup();
            // Only ungrouping refreshes the door manager's document state afterwards.
            context.getDoorManager()
                    .getDocumentState()
                    .update();
        }
    }

    /**
     * 为对象设置填充颜色
     *
     * @param c
     */
    public void setFillColorIndex(int c) {
        // Passes no Color, so only the index reaches the shape path and a chart receives a null
        // color.
        setFillColor(c, null);
    }

    /**
     * Applies a fill color. A chart with an active selection takes both the index and the Color.
     * Otherwise the shape mediator takes only the index, preferring the inner text view's mediator
     * while editing.
     */
    public void setFillColor(int c, Color color) {
        ChartControl chart = ChartFinder.find(context, false, false);
        if (context.getAutoShapeManager().selectChart != -1 && chart != null && chart.getSelectionIndex() >= 0) {
            chart.setFillColor(context, c, color);
        } else {
            IShapeMediator mediator = context.getShapeMediator();
            if (mediator.getView().isEditing()) {
                TextDocumentView view = Lookup.findView(mediator.getSelectedObjectsAndComment(2));
                // The inner mediator is used only if it also has a selection. That branch returns
                // early, so the editor background change below is skipped.
                if (view != null && view.getMediator().getSelectedObjectsAndComment(2) != null) {
                    view.getMediator().setAutoShapeFillColor(c);
                    return;
                }
            }

            mediator.setAutoShapeFillColor(c);
            // In view mode 0 with router flag 65536 set, the editor background is refreshed after
            // the fill.
            if (context.viewMode == 0
                    && context.getActionRouter().hasFlag(65536)) {
                mediator.changeEditorBackground();
            }
        }
    }

    /**
     * 为对象添加图片填充
     */
    public void insertPictureFill() {
        // Starts a picture fill through method_Picture(0, null). While the shape view is editing,
        // the inner text view's mediator is used when one is found.
        IShapeMediator mediator = context.getShapeMediator();
        if (mediator != null) {
            if (mediator.getView()
                    .isEditing()) {
                TextDocumentView view = Lookup.findView(mediator.getSelectedObjectsAndComment(2));
                if (view != null) {
                    mediator = view.getMediator();
                }
            }

        }
        mediator.method_Picture(0, null);
    }

    // 根据输入框内容设置字号
    public void setFontSize(ComboBox source) {
        // The combo text is normalized before parsing. A result of -1.0 marks text that could not
        // be parsed and gets message w10611, while any other value outside 1 to 1638 gets w10347.
        // Both cases send command 114 back to the combo box.
        String text = LengthUnits.normalize((String) source.getSelected());
        try {
            float size = SheetUtil.parseFontSize(text);
            if (size == -1.0F) {
                MessageDialog.show("w10611");
                source.execute(114, null);
                return;
            }
            // Both ends are allowed. For example, 0.5 and 1638.5 are rejected, while 1 and 1638
            // pass to applyFontSize.
            if (size < 1.0F || size > 1638.0F) {
                MessageDialog.show("w10347");
                source.execute(114, null);
                return;
            }
            applyFontSize(source, size);
        } catch (Exception e) {
            // An exception only shows w10347. Command 114 is not sent to the combo box in this
            // path.
            MessageDialog.show("w10347");
        }
    }

    /**
     * Edit lifecycle callbacks. Entering, exiting, resetting or clearing an edit needs no work
     * from this handler.
     */
    public void onEnterEdit() {
        //do nothing
    }

    public void onExitEdit() {
        //do nothing
    }

    public void onResetEdit() {
        //do nothing
    }

    public void onClearEdit() {
        //do nothing
    }

    // 设置字号
    protected void applyFontSize(ComboBox source, float value) {

        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view != null) {
                    // In chart text edit, the view reads the size from the combo box itself. The
                    // combo then shows the value formatted by FontListSource.formatSize.
                    view.getActions()
                            .setFontSize(view, source);
                    source.setSelected2(FontListSource.formatSize(value));
                }
            } else {
                // The last argument of applyFormat picks the attribute. In this class: 1 name, 2
                // size, 3 bold, 4 italic, 5 underline color or style, 6 alignment, 8 to 15
                // character formats, 16 font color, 17 underline type.
                eView.applyFormat(null, value, false, -1, null, 2);
            }

            return;
        }

        IShapeMediator mediator = context.getShapeMediator();
        // Argument 2 is passed to getSelectedObjectsAndComment by every formatting method here. A
        // null result means nothing to format.
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects != null) {
            for (ISolidObject srcObject : srcObjects) {
                // SmartArt objects are flagged with setChangeFontSize before the size is applied.
                if (srcObject != null && srcObject.isSmartArt()) {
                    srcObject.setChangeFontSize();
                }
            }

            int editMode = mediator.getView().getEditMode();
            if (editMode == 0) {
                Component component = ObjectUtil.findComponent(context,
                        mediator);
                if (component != null) {
                    Object msg = null;
                    if (context.getViewMode() == 2) {
                        ComponentHelper.setFontSize(component, value,
                                srcObjects, mediator);
                        return;
                    }
                    StyleSet ss = AppLookup.getStyleSet(context, mediator);
                    StyleParams p = new StyleParams();
                    // The size goes into a fresh StyleParams through the owner's StyleSet, and
                    // applyStyle uses level 0 with an escaped edit label.
                    ss.setFontSize(p,
                            value);
                    AppLookup.applyStyle(component,
                            srcObjects, p, 0, AppLookup.getOwner(context, mediator), "\u5b57\u4f53");
                }
                // Runs even when no component was found, so listeners and tool states are
                // refreshed either way.
                mediator.fireChangeEvent(srcObjects, -1);
                mediator.synchronizeState(srcObjects);
            } else if (editMode == 2) {
                // Edit mode 2 hands the value to the help provider.
                context.getHelpProvider()
                        .setFontSize(context, value);
            } else if (editMode == 1) {
                // Edit mode 1 needs an editing view and returns silently when there is none.
                TextDocumentView view = ObjectUtil.getEditingView(context);
                if (view == null)
                    return;
                view.getActions()
                        .setFontSize(view, source);
                source.setSelected2(FontListSource.formatSize(value));
            }
        } else {
            return;
        }
    }

    // 设置字号状态
    public void setDefaultFontSize(ComboBox source) {
        // Unlike setFontSize, no -1 check is made here. An unparsable -1 still fails the 1 to 1638
        // range test and shows w10347.
        float newFontSize = SheetUtil.parseFontSize((String) source.getSelected());
        if (newFontSize < 1.0F || newFontSize > 1638F) {
            MessageDialog.show("w10347");
            source.execute(114, null);
        } else {

            // The accepted size becomes the page manager's default font size, and then the shape
            // view enters edit.
            context.getPageManager().fontSize = newFontSize;

            IShapeMediator mediator = context.getShapeMediator();
            boolean beginEdit = true;
            if (beginEdit) {
                mediator.getView().beginEdit();
            }
        }
    }

    // 设置斜体
    protected void setItalic(boolean b) {
        // Sets italic on the current target with the same routing as applyFontSize. In the chart
        // path without text edit, attribute code 4 is used and the chart is refreshed.
        IShapeMediator mediator = context.getShapeMediator();
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions()
                        .setItalic(view, b);
            } else {
                // The boolean argument of applyFormat carries the italic flag here; the size -1.0
                // and underline -1 mean no change to those attributes.
                eView.applyFormat(null, -1.0F, b, -1, null, 4);
                eView.refresh();
            }

            return;
        }

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }

        int editMode = mediator.getView().getEditMode();

        if (editMode == 0) {
            Component component = ObjectUtil.findComponent(context,
                    mediator);
            if (component != null) {
                Object msg = null;
                // View mode 2 applies through ComponentHelper and returns before the change event
                // and state sync.
                if (context.getViewMode() == 2) {
                    ComponentHelper.setItalic(component, srcObjects,
                            mediator, b);
                    return;
                }
                StyleSet ss = AppLookup.getStyleSet(context, mediator);
                StyleParams p = new StyleParams();
                ss.setItalic(p, b);
                AppLookup.applyStyle(component, srcObjects, p,
                        0, AppLookup.getOwner(context, mediator), "\u659c\u4f53");
            }
            mediator.fireChangeEvent(srcObjects, -1);
            mediator.synchronizeState(srcObjects);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .setItalic(context, b);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setItalic(view, b);
        }
    }

    /**
     * 设置对象的文字效果居粗体
     */
    protected void setBold(boolean isBoldMode) {

        // Sets bold with the same routing as setItalic, using chart attribute code 3.
        IShapeMediator mediator = context.getShapeMediator();
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions()
                        .setBold(view, isBoldMode);
            } else {
                eView.applyFormat(null, -1.0F, isBoldMode, -1,
                        null, 3);
                eView.refresh();
            }

            return;
        }

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);
        if (srcObjects == null) {
            return;
        }

        int editMode = mediator.getView().getEditMode();
        if (editMode == 0) {
            Component component = ObjectUtil.findComponent(context,
                    mediator);
            if (component != null) {
                Object msg = null;
                if (context.getViewMode() == 2) {
                    ComponentHelper.setBold(component, srcObjects,
                            mediator, isBoldMode);
                    return;
                }
                StyleSet ss = AppLookup.getStyleSet(context, mediator);
                StyleParams p = new StyleParams();
                ss.setBold(p, isBoldMode);
                AppLookup.applyStyle(component, srcObjects, p,
                        0, AppLookup.getOwner(context, mediator), "\u7c97\u4f53");
            }
            mediator.fireChangeEvent(srcObjects, -1);
            mediator.synchronizeState(srcObjects);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .setBold(context, isBoldMode);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setBold(view, isBoldMode);
        }

    }

    // 设置对象下划线 s是下划线类型，c是下划线颜色，mode模式：1.清除下划线 2.下划线线型
    // 3.下划线线型和下划线颜色 4.下划线颜色（原来没有下划线时加上下划线）
    protected void applyTextStyle(int s, Color c, int mode) {
        ChartControl eView = ChartFinder.find(context, false, false);
        CharFormat actionRouter = context.getPageManager();
        if (eView != null && eView.getSelectionIndex() >= 0) {
            // Chart selection path. It always ends with a return, and it refreshes the chart
            // unless the chart is in text edit.
            if (mode == 2) {
                actionRouter.underlineType = (byte) s;
                actionRouter.underlineStyle = s;
            } else if (mode == 3) {
                actionRouter.underlineType = (byte) s;
                actionRouter.underlineStyle = s;
                actionRouter.underlineColor = c;
                actionRouter.underlineColorAlt = c;
            } else if (mode == 4) {
                actionRouter.underlineColor = c;
                actionRouter.underlineColorAlt = c;
            }
            if (mode == 1) {
                setUnderlineStyle(0, null);
            }
            if (mode == 2) {
                setUnderlineType(s);
            } else if (mode == 3) {
                setUnderlineStyle(s, c);
            } else if (mode == 4) {
                // Mode 4 does not change underlineType, so this reads the earlier type. With type
                // 0 and red, setUnderlineStyle(2, red) adds an underline; otherwise only the color
                // changes.
                if (actionRouter.underlineType == 0) {
                    setUnderlineStyle(2, c);
                } else {
                    setUnderlineColor(c);
                }
            }
            if (!eView.isTextEditing()) {
                eView.refresh();
            }

            return;
        }

        IShapeMediator mediator = context.getShapeMediator();
        // Without a shape selection nothing is stored or applied.
        if (mediator.getSelectedObjectsAndComment(2) == null) {
            return;
        }
        if (mode == 2) {
            actionRouter.underlineType = (byte) s;
            actionRouter.underlineStyle = s;
        } else if (mode == 3) {
            actionRouter.underlineType = (byte) s;
            actionRouter.underlineStyle = s;
            actionRouter.underlineColor = c;
            actionRouter.underlineColorAlt = c;
        } else if (mode == 4) {
            actionRouter.underlineColor = c;
            actionRouter.underlineColorAlt = c;
        }

        int editMode = mediator.getView().getEditMode();
        if (editMode == 0) {
            // Object mode clears the underline by setting style 0 with no color.
            if (mode == 1) {
                setUnderlineStyle(0, null);
            }
            if (mode == 2) {
                setUnderlineType(s);
            } else if (mode == 3) {
                setUnderlineStyle(s, c);
            } else if (mode == 4) {
                if (actionRouter.underlineType == 0) {
                    setUnderlineStyle(2, c);
                } else {
                    setUnderlineColor(c);
                }
            }
        } else if (editMode == 2) {
            // Help provider mode maps each mode to its own call. Mode 4 sets only the color, with
            // no check of the stored type.
            if (mode == 1) {
                context.getHelpProvider()
                        .setUnderline(context, false);
            } else if (mode == 2) {
                context.getHelpProvider()
                        .setUnderlineType(context, s);
            } else if (mode == 3) {
                context.getHelpProvider()
                        .setUnderlineStyle(context, s, c);
            } else if (mode == 4) {
                context.getHelpProvider()
                        .setUnderlineColor(context, c);
            }

        } else if (editMode == 1) {
            if (mode == 1) {
                // Text edit mode clears through setUnderline(false), which is setUnderlineType(0).
                // Mode 4 here always just sets the color.
                setUnderline(false);
            }
            if (mode == 2) {
                setUnderlineType(s);
            } else if (mode == 3) {
                setUnderlineStyle(s, c);
            } else if (mode == 4) {
                setUnderlineColor(c);
            }
        }

    }

    // 设置对象下划线S类型
    protected void setUnderlineType(int s) {
        context.getPageManager().underlineType = (byte) s;
        IShapeMediator mediator = context.getShapeMediator();
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                // The last argument of the view's setUnderline selects what changes: 1 the type
                // (color null), 2 the color (type -1), 0 both.
                view.getActions()
                        .setUnderline(view, s, null, 1);
            } else {
                // Chart path without text edit uses attribute code 17 with the type in the fourth
                // argument.
                eView.applyFormat(null, -1.0F, false, s, null, 17);
            }

            return;
        }

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        int editMode = mediator.getView().getEditMode();
        // Object mode needs a selection. Modes 2 and 1 do not check srcObjects.
        if (editMode == 0 && srcObjects != null) {
            applyUnderlineType(s, mediator, srcObjects);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .setUnderlineType(context, s);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setUnderline(view, s, null, 1);
        }
    }

    /**
     * Applies an underline type to selected objects in object mode. View mode 2 goes through
     * ComponentHelper and returns before the change event. Other modes apply a StyleParams at
     * level 0.
     */
    protected void applyUnderlineType(int s, IShapeMediator mediator,
            ISolidObject[] srcObjects) {
        Component component = ObjectUtil.findComponent(context,
                mediator);
        if (component != null) {
            Object msg = null;
            if (context.getViewMode() == 2) {
                ComponentHelper.setUnderlineType(component, srcObjects,
                        mediator, s);
                return;
            }
            StyleSet ss = AppLookup.getStyleSet(context, mediator);
            StyleParams p = new StyleParams();
            ss.setUnderlineType(p, s);
            AppLookup.applyStyle(component, srcObjects, p,
                    0, AppLookup.getOwner(context, mediator), "\u8bbe\u7f6e\u4e0b\u5212\u7ebf\u7c7b\u578b");
        }
        // This method fires a change event but does not call synchronizeState, unlike
        // applyUnderlineStyle.
        mediator.fireChangeEvent(srcObjects, -1);
    }

    // 设置对象下划线color颜色
    protected void setUnderlineColor(Color c) {
        context.getPageManager().underlineColor = c;
        IShapeMediator mediator = context.getShapeMediator();
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions()
                        .setUnderline(view, -1, c, 2);
            } else {
                // Attribute code 5 with type -1 changes only the color in the chart.
                eView.applyFormat(null, -1.0F, false, -1, c, 5);
            }

            return;
        }

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        int editMode = mediator.getView().getEditMode();
        if (editMode == 0 && srcObjects != null) {
            applyUnderlineColor(c, mediator, srcObjects);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setUnderline(view, -1, c, 2);
        }
    }

    /**
     * Applies an underline color to selected objects in object mode, following the same
     * view-mode-2 shortcut as applyUnderlineType.
     */
    protected void applyUnderlineColor(Color c, IShapeMediator mediator,
            ISolidObject[] srcObjects) {
        Component component = ObjectUtil.findComponent(context,
                mediator);
        if (component != null) {
            Object msg = null;
            if (context.getViewMode() == 2) {
                ComponentHelper.setUnderlineColor(component, srcObjects,
                        mediator, c);
                return;
            }
            StyleSet ss = AppLookup.getStyleSet(context, mediator);
            StyleParams p = new StyleParams();
            ss.setUnderlineColor(p, c);
            AppLookup.applyStyle(component, srcObjects, p,
                    0, AppLookup.getOwner(context, mediator), "\u8bbe\u7f6e\u4e0b\u5212\u7ebf\u7c7b\u578b");
        }
        mediator.fireChangeEvent(srcObjects, -1);
    }

    // 设置对象下划线type类型,color颜色
    protected void setUnderlineStyle(int type, Color color) {
        context.getPageManager().underlineType = (byte) type;
        context.getPageManager().underlineColor = color;
        IShapeMediator mediator = context.getShapeMediator();
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions()
                        .setUnderline(view, type, color, 0);
            } else {
                // Attribute code 5 with both a type and a color sets the whole underline in one
                // chart call.
                eView.applyFormat(null, -1.0F, false, type, color, 5);
            }

            return;
        }

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        int editMode = mediator.getView().getEditMode();
        if (editMode == 0 && srcObjects != null) {
            applyUnderlineStyle(type, color, mediator, srcObjects);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setUnderline(view, type, color, 0);
        }

    }

    /**
     * Sets type and color on one StyleParams, so a single applyStyle call carries both, followed
     * by a change event and state sync.
     */
    protected void applyUnderlineStyle(int type,
            Color color, IShapeMediator mediator,
            ISolidObject[] srcObjects) {
        Component component = ObjectUtil.findComponent(context,
                mediator);
        if (component != null) {
            Object msg = null;
            if (context.getViewMode() == 2) {
                ComponentHelper.setUnderlineStyle(component, srcObjects,
                        mediator, type, color);
                return;
            }
            StyleSet ss = AppLookup.getStyleSet(context, mediator);
            StyleParams p = new StyleParams();
            ss.setUnderlineType(p, type);
            ss.setUnderlineColor(p, color);
            AppLookup.applyStyle(component, srcObjects, p,
                    0, AppLookup.getOwner(context, mediator), "\u8bbe\u7f6e\u4e0b\u5212\u7ebf\u7c7b\u578b");
        }
        mediator.fireChangeEvent(srcObjects, -1);
        mediator.synchronizeState(srcObjects);
    }

    // 设置对象下划线,b是否设置下划线
    protected void setUnderline(boolean b) {
        // true maps to underline type 1 and false to 0, the value that removes the underline.
        setUnderlineType(b ? 1 : 0);
    }

    // 设置对象字体颜色type是哪种颜色
    protected void setFontColor(Color c, int type) {
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions()
                        .setFontColor(view, c);
            } else {
                eView.applyFormat(null, -1.0F, false, -1, c, 16);
            }

            return;
        }

        IShapeMediator mediator = context.getShapeMediator();
        int viewMode = context.getViewMode();

        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);
        if (srcObjects == null) {
            return;
        }

        int editMode = mediator.getView().getEditMode();

        if (editMode == 0) {
            Component component = ObjectUtil.findComponent(context,
                    mediator);
            if (component != null) {
                Object msg = null;
                if (context.getViewMode() == 2) {
                    ComponentHelper.setFontColor(component, srcObjects,
                            mediator, c, type); // "字体颜色"
                    return;
                } else {
                    StyleSet ss = AppLookup.getStyleSet(context, mediator);

                    StyleParams p = new StyleParams();
                    ss.setColorType(p, type);
                    ss.setColor(p, c);
                    AppLookup.applyStyle(component, srcObjects, p,
                            0, AppLookup.getOwner(context, mediator), "\u5b57\u4f53\u989c\u8272");
                }
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .setFontColor(context, c);
        } else if (editMode == 1) {
            TextDocumentView view = null;
            // In text edit the view depends on the view mode. Modes 1 and 3 use the active view.
            // Mode 2 uses the inner view and passes type only when its view type is not 12. Every
            // other mode uses the inner view's setFontColor.
            if (viewMode == 1 || viewMode == 3) {
                view = AppLookup.getActiveView(context);
                view.getActions().setFontColor(view, c);
            } else if (viewMode == 2) {
                view = Lookup.getInnerView(context);
                if (view.getViewType() == 12) {
                    view.getActions().setFontColor(view, c);
                } else {
                    view.getActions().setTextColor(view, type, c);
                }
            } else {
                view = Lookup.getInnerView(context);
                view.getActions().setFontColor(view, c);
            }

        }
    }

    // 公式编辑时应用输入框文字
    protected void applyFormulaText(ComboBox source) {
        // Only edit mode 2 passes the combo text to the help provider; other modes ignore the
        // call.
        if (context.getShapeMediator().getView().getEditMode() == 2) {
            String text = (String) source.getSelected();
            context.getHelpProvider().applyText(text);
        }
    }

    // 设置对象字体
    protected void setFontName(Object ob) {
        boolean needSign = context.getViewMode() != 1;
        String name = (ob instanceof String ? (String) ob
                : (String) ((ComboBox) ob).getSelected());
        String fontName[] = FontListSource.getFontNames();
        int ii;
        // Case-insensitive linear search. If nothing matches, ii equals fontName.length and
        // nothing is applied. A ComboBox is then reset to the stored fontFamily, which is the
        // previous font.
        for (ii = 0; ii < fontName.length; ii++) {
            if (name.equalsIgnoreCase(fontName[ii])) { //不区分大小写
                break;
            }
        }

        if (ii < fontName.length) {
            context.getPageManager().fontFamily = fontName[ii];

            IShapeMediator mediator = context.getShapeMediator();
            ChartControl eView = ChartFinder.find(context, false, false);
            if (eView != null && eView.getSelectionIndex() >= 0) {
                if (eView.isTextEditing()) {
                    TextDocumentView view = eView.getTextView();
                    if (view == null)
                        return;
                    view.getActions()
                            .setFontName(view, ob, needSign);
                } else {
                    eView.applyFormat(fontName[ii], -1.0F, false, -1, null, 1);
                }
                return;
            }

            ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);
            if (srcObjects != null) {
                int editMode = mediator.getView().getEditMode();
                if (editMode == 0) {
                    Component component = ObjectUtil.findComponent(context,
                            mediator);
                    if (component != null) {
                        Object msg = null;
                        if (context.getViewMode() == 2) {
                            ComponentHelper.setFontName(component, srcObjects,
                                    mediator, name);
                            return;
                        }
                        StyleSet ss = AppLookup.getStyleSet(context, mediator);
                        StyleParams p = new StyleParams();
                        // A CJK font sets the east-asian font, the regular font and the east-asian
                        // flag. An Arabic font sets the regular and complex fonts. Any other font
                        // sets only the regular font.
                        if (FontFileParseKit.isCJKFont(name)) {
                            ss.setEastAsianFont(p, name);
                            ss.setFontName(p, name);
                            ss.setEastAsianFlag(p, true);
                        } else if (FontFileParseKit.isArabicFont(name)) {
                            ss.setFontName(p, name);
                            ss.setComplexFont(p, name);
                        } else {
                            ss.setFontName(p, name);
                        }
                        AppLookup.applyStyle(component, srcObjects, p,
                                0, AppLookup.getOwner(context, mediator), "\u5b57\u4f53");
                    }
                    mediator.fireChangeEvent(srcObjects, -1);
                    mediator.synchronizeState(srcObjects);
                }

                // Separate from the edit mode 0 block. Mode 2 passes the list spelling to the help
                // provider; mode 1 passes the original argument to the editing view.
                if (editMode == 2) {
                    context.getHelpProvider()
                            .setFontName(context, fontName[ii]);
                } else if (editMode == 1) {
                    TextDocumentView view = ObjectUtil.getEditingView(context);
                    if (view == null)
                        return;
                    view.getActions()
                            .setFontName(view, ob, needSign);
                }
            }
        }

        // Runs for every path that does not return early, so after a change the combo shows the
        // stored family.
        if (ob instanceof ComboBox) {
            ((ComboBox) ob).setSelected2(context.getPageManager().fontFamily);
        }
    }

    public void setConnectorType(int index) {
        // Passes the connector index straight to the shape mediator.
        context.getShapeMediator().changeConnector(index);
    }

    // 设置段落对齐方式
    public void setParagraphAlign(int align, boolean isIndent) {

        if (isIndent) {
            IShapeMediator mediator = context.getShapeMediator();
            ChartControl eView = ChartFinder.find(context, false, false);
            if (eView != null && eView.getSelectionIndex() >= 0) {
                int align1 = align;
                // For example, align 3 becomes 2. Values outside 1 to 5 are passed unchanged.
                switch (align) {
                case 1:
                    align1 = 0;
                    break;
                case 2:
                    align1 = 1;
                    break;
                case 3:
                    align1 = 2;
                    break;
                case 4:
                    align1 = 3;
                    break;
                case 5:
                    align1 = 4;
                    break;
                default:
                    break;
                }
                eView.applyFormat(null, -1.0F, false, align1, null, 6);
                eView.refresh();
                return;
            }

            ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

            if (srcObjects != null && mediator.getView().getEditMode() == 0) {
                int align1 = align;
                switch (align) {
                case 1:
                    align1 = 0;
                    break;
                case 2:
                    align1 = 1;
                    break;
                case 3:
                    align1 = 2;
                    break;
                case 4:
                    align1 = 3;
                    break;
                case 5:
                    align1 = 4;
                    break;
                default:
                    break;
                }
                Component component = ObjectUtil.findComponent(context,
                        mediator);
                if (component != null) {
                    boolean beingEdit = false;
                    Object msg = null;
                    StyleSet storeStyle = null;
                    // In view mode 2, the StyleSet comes from the document of the selection's text
                    // view. A single selected cell without a view is opened for edit first to get
                    // one. More than one object without a view stops here.
                    if (context.getViewMode() == 2) {
                        TextDocumentView doc = Lookup.findView(srcObjects);
                        if (doc == null) {
                            if (srcObjects.length != 1) {
                                return;
                            }
                            beingEdit = ComponentHelper.beginCellEdit(srcObjects[0], (ModelDocument) mediator.getModel()); //进入编辑
                            TextDocumentView doc2 = Lookup.findView(srcObjects);
                            if (doc2 == null) {
                                return;
                            }
                            storeStyle = doc2.getDocument().getStyleSet();
                        } else {
                            storeStyle = doc.getDocument().getStyleSet();
                        }
                    } else {
                        storeStyle = AppLookup.getStyleSet(context, mediator);
                    }
                    StyleParams p = new StyleParams();
                    storeStyle.setAlignment(p, align1);
                    // Level 1 is passed to applyStyle for paragraph settings such as alignment and
                    // spacing, while character settings in this class pass 0.
                    AppLookup.applyStyle(component, srcObjects, p,
                            1, AppLookup.getOwner(context, mediator), "\u6bb5\u843d\u5bf9\u9f50\u65b9\u5f0f");
                    // A cell that was opened only to get its style set is put back into edit on
                    // that same object after the style is applied.
                    if (beingEdit) {
                        mediator.getView().beginEdit(srcObjects[0]);
                    }
                }
                mediator.fireChangeEvent(srcObjects, -1);
                mediator.synchronizeState(srcObjects);
            } else {
                TextDocumentView view = ObjectUtil.getEditingView(context);
                if (view == null)
                    return;
                switch (align) {
                case 1:
                    view.getActions()
                            .setAlignment(view, 0);
                    break;
                case 2:
                    view.getActions()
                            .setAlignment(view, 1);
                    break;
                case 3:
                    view.getActions()
                            .setAlignment(view, 2);
                    break;
                case 4:
                    view.getActions()
                            .setAlignment(view, 3);
                    break;
                case 5:
                    // Justify goes through setJustifyAlign, which also ends in setAlignment(view,
                    // 4), so subclasses can override it.
                    setJustifyAlign(view);
                    break;
                default:
                    break;
                }
                // Only justify changes the size level here: 7 in view mode 0 and 5 otherwise.
                if (context.viewMode == 0 && align == 5) {
                    context.getPageManager()
                            .setSizeLevel(7, false);
                } else if (align == 5) {
                    context.getPageManager()
                            .setSizeLevel(5, false);
                }
            }
        } else {
            if (align == 5 && context.viewMode == 0) {
                context.getPageManager()
                        .setSizeLevel(5, false);
            }
        }
    }

    // 设置段落间距
    protected void setParagraphSpacing(int type) {
        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }
        int editMode = mediator.getView().getEditMode();
        if (editMode == 0) {
            Component component = ObjectUtil.findComponent(context,
                    mediator);
            if (component != null) {
                boolean beingEdit = false;
                Object msg = null;
                StyleSet storeStyle = null;
                if (context.getViewMode() == 2) {
                    TextDocumentView doc = Lookup.findView(srcObjects);
                    if (doc == null) {
                        if (srcObjects.length != 1) {
                            return;
                        }
                        beingEdit = ComponentHelper.beginCellEdit(srcObjects[0], (ModelDocument) mediator.getModel()); //进入编辑
                        TextDocumentView doc2 = Lookup.findView(srcObjects);
                        if (doc2 == null) {
                            return;
                        }
                        storeStyle = doc2.getDocument().getStyleSet();
                    } else {
                        storeStyle = doc.getDocument().getStyleSet();
                    }
                } else {
                    storeStyle = AppLookup.getStyleSet(context, mediator);
                }
                StyleParams p = new StyleParams();
                switch (type) {
                case 0:
                    storeStyle.setSpacingRule(p, 0);
                    // Types 0 to 2 use rules 0 to 2 with no value.
                    break; // 单倍行距
                case 1: // 1.5倍行距
                    storeStyle.setSpacingRule(p, 1);
                    break;
                case 2:
                    storeStyle.setSpacingRule(p, 2);
                    break; // 两倍行距
                case 3: // 多倍行距
                    storeStyle.setSpacingRule(p, 5);
                    storeStyle.setSpacingValue(p, 2.5f);
                    break;
                // Type 4 uses rule 5 with 3.0. Any other type applies an empty StyleParams.
                case 4:
                    storeStyle.setSpacingRule(p, 5);
                    storeStyle.setSpacingValue(p, 3.0f);
                    break;
                default:
                    break;
                }
                AppLookup.applyStyle(component, srcObjects, p,
                        1, AppLookup.getOwner(context, mediator), "\u6bb5\u843d\u95f4\u8ddd");
                if (beingEdit) {
                    mediator.getView().beginEdit(srcObjects[0]);
                }
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setLineSpacing(view, type);
        }
    }

    // 设置字符缩放
    protected void setCharScale(int val) {
        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }
        int editMode = mediator.getView().getEditMode();
        if (editMode == 0) {
            Component component = ObjectUtil.findComponent(context,
                    mediator);
            if (component != null) {
                boolean beingEdit = false;
                Object msg = null;
                StyleSet storeStyle = null;
                if (context.getViewMode() == 2) {
                    TextDocumentView doc = Lookup.findView(srcObjects);
                    if (doc == null) {
                        if (srcObjects.length != 1) {
                            return;
                        }
                        beingEdit = ComponentHelper.beginCellEdit(srcObjects[0], (ModelDocument) mediator.getModel()); //进入编辑
                        TextDocumentView doc2 = Lookup.findView(srcObjects);
                        if (doc2 == null) {
                            return;
                        }
                        storeStyle = doc2.getDocument().getStyleSet();
                    } else {
                        storeStyle = doc.getDocument().getStyleSet();
                    }
                } else {
                    storeStyle = AppLookup.getStyleSet(context, mediator);
                }
                StyleParams p = new StyleParams();
                switch (val) {
                case 1:
                    storeStyle.setCharScale(p, 2.0f);
                    break;
                case 2:
                    storeStyle.setCharScale(p, 1.5f);
                    break;
                case 3:
                    storeStyle.setCharScale(p, 1.0f);
                    break;
                case 4:
                    storeStyle.setCharScale(p, 0.9f);
                    break;
                case 5:
                    storeStyle.setCharScale(p, 0.8f);
                    break;
                case 6:
                    storeStyle.setCharScale(p, 0.66f);
                    break;
                case 7:
                    storeStyle.setCharScale(p, 0.5f);
                    break;
                case 8:
                    storeStyle.setCharScale(p, 0.33f);
                    break;
                default:
                    break;
                }
                // Scaling is a character setting, so level 0 is passed to applyStyle.
                AppLookup.applyStyle(component, srcObjects, p,
                        0, AppLookup.getOwner(context, mediator), "\u5b57\u7b26\u7f29\u653e");
                if (beingEdit) {
                    mediator.getView().beginEdit(srcObjects[0]);
                }
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setCharScale(view, val);
        }
    }

    /**
     * 边框和底纹
     */
    private void setBorderAndShading(Color c, boolean b) {
        IShapeMediator mediator = context.getShapeMediator();
        int viewMode = context.getViewMode();
        if (viewMode == 2 || viewMode == 0) {
            TextDocumentView view = Lookup.getInnerView(context);
            if (view == null) {
                ISolidObject[] objects = mediator.getSelectedObjectsAndComment(2);
                if (objects == null)
                    return;
                TextDocumentView doc = Lookup.findView(objects);
                if (viewMode == 2) {
                    Component component = ComponentHelper.getComponent(context);
                    ModelDocument model = (ModelDocument) context.getActionRouterState()
                            .query(46, null);
                    boolean isSet = false;
                    if (doc == null && objects.length == 1 && SelectionUtil.isCell(objects[0])) { //单元格
                        Lookup.startCellEdit(objects[0], model);
                        doc = ((ContentSource) objects[0].getDataByPointer()).getView();
                        isSet = true;
                    }
                    if (doc == null)
                        return;
                    StyleSet ss = doc.getDocument().getStyleSet();
                    StyleParams p = new StyleParams();
                    // Removal clears the left border, right border and background on the params.
                    if (c == null && b) {
                        ss.setLeftBorder(p, null);
                        ss.setRightBorder(p, null);
                        ss.setBackground(p, null);
                    } else {
                        if (c == null) {
                            // A Boolean.TRUE or unrecognized resolved value arrives as c null with
                            // b false, and is drawn in the theme's window text color.
                            c = ThemeManager.windowTextColor;
                        }
                        short edgeDataLer[] = new short[0];
                        short edgeDataRig[] = new short[0];
                        short backImageData[] = new short[0];
                        // Each border array starts empty and is rebuilt through the StyleSet:
                        // style 0, the chosen color, then shade 0.5. Left and right borders are
                        // built the same way.
                        backImageData = ss.createBackground(backImageData, false);
                        edgeDataLer = ss.setBorderStyle(0, edgeDataLer);
                        edgeDataLer = ss.setBorderColor(c, edgeDataLer);
                        edgeDataLer = ss.setShade(0.5F, edgeDataLer);
                        ss.setLeftBorder(p, edgeDataLer);
                        edgeDataRig = ss.setBorderStyle(0, edgeDataRig);
                        edgeDataRig = ss.setBorderColor(c, edgeDataRig);
                        edgeDataRig = ss.setShade(0.5F, edgeDataRig);
                        ss.setRightBorder(p, edgeDataRig);
                        ss.setBackground(p, backImageData);
                    }
                    ComponentHelper.applyStyle(component, objects, p, 0, doc.getOwner(),
                            "\u8fb9\u6846\u548c\u5e95\u7eb9");
                    if (isSet) {
                        mediator.getView().beginEdit(objects[0]);
                    }
                } else {
                    if (doc == null)
                        return;
                    doc.getActions().setBorderShading(doc, mediator, c, b);
                }
            } else {
                view.getActions().setBorderShading(view, mediator, c, b);
            }
        } else {
            TextDocumentView doc = AppLookup.getActiveView(context);
            doc.getActions().setBorderShading(doc, mediator, c, b);
        }
    }

    /**
     * 底纹
     */
    private void setShadingColor(Color c, boolean b) {
        IShapeMediator mediator = context.getShapeMediator();
        int viewMode = context.getViewMode();
        if (viewMode == 2 || viewMode == 0) {
            TextDocumentView view = Lookup.getInnerView(context);
            if (view == null) {
                ISolidObject[] objects = mediator.getSelectedObjectsAndComment(2);
                if (objects == null)
                    return;
                TextDocumentView doc = Lookup.findView(objects);
                if (viewMode == 2) {
                    Component component = ComponentHelper.getComponent(context);
                    ModelDocument model = (ModelDocument) context.getActionRouterState()
                            .query(46, null);
                    boolean isSet = false;
                    if (doc == null && objects.length == 1 && SelectionUtil.isCell(objects[0])) { //单元格
                        Lookup.startCellEdit(objects[0], model);
                        doc = ((ContentSource) objects[0].getDataByPointer()).getView();
                        isSet = true;
                    }
                    // In view mode 2 this reads doc without a null test, so a view must already
                    // exist or be opened by the cell branch above.
                    CalcContext cc = doc.getDocument();
                    StyleSet ss = cc.getStyleSet();
                    StyleParams p = new StyleParams();
                    int prop = -1;
                    int texture = -1;
                    // The fill texture is 3 when c is null and b false, 1 when c is set and b
                    // false, and stays -1 when b is true.
                    if (c == null && !b) {
                        texture = 3;
                    } else if (!b) {
                        texture = 1;
                    }
                    // All attribute calls use key 268435479 and thread prop, which starts at -1.
                    // Each call returns the updated id used by the next one, ending with a white
                    // back color and c as the fore color.
                    prop = AttrUtil.setFillType(DocAttrs.getAttrStore(cc), 268435479, prop, texture);
                    prop = AttrUtil.setBackColor(DocAttrs.getAttrStore(cc), 268435479, prop, Color.WHITE);
                    prop = AttrUtil.setForeColor(DocAttrs.getAttrStore(cc), 268435479, prop, c);
                    ss.setShading(p, ss.createShading(AttrUtil.getFillMix(DocAttrs.getAttrStore(cc), 268435479, prop),
                            AttrUtil.getFillDegree(DocAttrs.getAttrStore(cc), 268435479, prop),
                            AttrUtil.getFillPicture(DocAttrs.getAttrStore(cc), 268435479, prop)));
                    ComponentHelper.applyStyle(component, objects, p, 0, doc.getOwner(),
                            "\u5e95\u7eb9\u989c\u8272");
                    if (isSet) {
                        mediator.getView().beginEdit(objects[0]);
                    }
                } else {
                    if (doc == null)
                        return;
                    doc.getActions().setShading(doc, mediator, c, b);
                }
            } else {
                view.getActions().setShading(view, mediator, c, b);
            }
        } else {
            TextDocumentView doc = AppLookup.getActiveView(context);
            doc.getActions().setShading(doc, mediator, c, b);
        }
    }

    // 文字方向：15 打开对话框，16 切换方向，17~21 直接应用
    public void changeDirection(int command) {
        // Handles text direction commands (15 opens a dialog, 16 toggles, 17 to 21 apply
        // directly). Values applied are packed as direction | group << 4 and handed to
        // applyToObjects or to the dialog.
        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] objects = SelectionUtil.filter(mediator.getSelectedObjectsAndComment(2));
        if (objects == null) {
            return;
        }
        int editMode = mediator.getView().getEditMode();
        int viewMode = context.viewMode;
        // Maps command - 16 through a fixed table: 17 to 0, 18 to 1, 19 to 3, 20 to 2, 21 to 4.
        // For 15 and 16 the result stays -1 and 0.
        int direction = command - 16;
        switch (direction) {
        case 1:
            direction = 0;
            break;
        case 2:
            direction = 1;
            break;
        case 3:
            direction = 3;
            break;
        case 4:
            direction = 2;
            break;
        case 5:
            direction = 4;
            break;
        default:
            break;
        }
        // True for command 16 and for values outside 15 to 21. Only 16 does anything in this
        // branch.
        if (command != 15 && (command < 17 || command > 21)) {
            if (command == 16) {
                if (editMode == 0) {
                    if (viewMode != 1 && viewMode != 3) {
                        // getObjectAlignType returns only 0 or 2, so scope ends up 0 or 1. For
                        // example, an alignType of 2 becomes scope 1.
                        int alignType = getObjectAlignType(objects[0]);
                        int scope = alignType;
                        switch (alignType) {
                        case 1:
                            scope = 2;
                            break;
                        case 2:
                            scope = 1;
                            break;
                        default:
                            break;
                        }
                        ComponentHelper.setDirection(mediator, objects, scope);
                        mediator.getView().repaint(objects, false);
                    } else {
                        TextDocumentView activeView = AppLookup.getActiveView(context);
                        TextDocumentView view = ObjectUtil.getView(context, objects[0]);
                        if (view == null) {
                            return;
                        }
                        IShapeMediator innerMediator = view.getMediator();
                        if (innerMediator != null) {
                            ISolidObject[] innerObjects = SelectionUtil.filter(innerMediator.getSelectedObjectsAndComment(2));
                            // View modes 1 and 3 work on the inner mediator's selection, and only
                            // when it is not being edited.
                            if (innerObjects != null && !innerMediator.getView().isEditing()) {
                                int objectType = innerObjects[0].getObjectType();
                                if (innerObjects[0].getDataByPointer() instanceof ContentSource) {
                                    activeView.getActions().setTextDirection(view, getObjectAlignType(innerObjects[0]), objects[0]);
                                    activeView.repaint();
                                } else if (objectType == 0 || objectType == 2 || objectType == 17 || objectType == 24
                                        || objectType == 14 || objectType == 8 || objectType == 5 || objectType == 6) {
                                    CalcContext cc = view.getDocument();
                                    long pos = ObjectUtil.getPosition(cc, innerObjects[0]);
                                    TextRunInfo run = TextRangeUtil.findRun(pos, cc);
                                    if (run != null) {
                                        TextRunStyle style = run.getStyle(pos, cc);
                                        if (style != null) {
                                            byte runDirection = style.getFormat().getDirection();
                                            int rightToLeft;
                                            // A run direction of 0 or 4 gives 1, anything else 0.
                                            // The value then adds 0x50, which is group 5 in the
                                            // direction | group << 4 packing; for example,
                                            // direction 0 yields 0x51.
                                            if (runDirection != 0 && runDirection != 4) {
                                                rightToLeft = 0;
                                            } else {
                                                rightToLeft = 1;
                                            }
                                            Integer value = new Integer(rightToLeft | 0x50);
                                            view.getActions().applyLayout(view, value, null);
                                        }
                                    } else {
                                        // With no run at the position, the toggle uses the first
                                        // paragraph's direction in the active view.
                                        view.getActions().setTextDirection(view, getDefaultAlignType(activeView), null);
                                    }
                                }
                            }
                        }
                    }
                } else if (editMode != 2 && editMode == 1) {
                    TextDocumentView view = ObjectUtil.getEditingView(context);
                    if (view == null) {
                        return;
                    }
                    if (ObjectUtil.isTableSelection(view, view.getSelectionRanges())) {
                        int tableDirection = ObjectUtil.getTableDirection(view.getDocument(), view.getSelectionRanges());
                        int alignType;
                        // Table direction -1 and directions 0 or 4 both give alignType 2; any
                        // other direction gives 0. The result goes to setTableDirection and the
                        // method returns.
                        if (tableDirection == -1) {
                            alignType = 2;
                        } else if (tableDirection != 0 && tableDirection != 4) {
                            alignType = 0;
                        } else {
                            alignType = 2;
                        }
                        view.getActions().setTableDirection(view, alignType, null, true);
                        return;
                    }
                    if (view.getMediator() != null) {
                        // A group is narrowed through SelectionUtil.filter and used only if
                        // exactly one object remains. A text object is replaced by the object
                        // found at its document position.
                        if (objects[0].isGroup()) {
                            ISolidObject[] newObjs = SelectionUtil.filter(new ISolidObject[] { objects[0] });
                            if (newObjs != null && newObjs.length == 1) {
                                view.getActions().setTextDirection(view, getObjectAlignType(newObjs[0]), newObjs[0]);
                            }
                        } else if (ObjectUtil.isTextObject(objects[0])) {
                            ISolidObject object = ObjectUtil.findObject(context,
                                    ObjectUtil.getPosition(view.getDocument(), objects[0]));
                            view.getActions().setTextDirection(view, getObjectAlignType(object), object);
                        } else {
                            view.getActions().setTextDirection(view, getObjectAlignType(objects[0]), objects[0]);
                        }
                    }
                }
            }
        } else {
            // Dialog (15) and direct apply (17 to 21). The view comes from the selected object in
            // view mode 1, from Lookup.findView in other object-mode view modes, and from the
            // editing view in edit mode 1.
            TextDocumentView view = null;
            if (editMode == 0) {
                if (viewMode == 1) {
                    view = ObjectUtil.getView(context, objects[0]);
                } else {
                    view = Lookup.findView(objects);
                }
            } else if (editMode != 2 && editMode == 1) {
                view = ObjectUtil.getEditingView(context);
            }
            if (view == null) {
                return;
            }
            if (viewMode == 1) {
                IShapeMediator innerMediator = view.getMediator();
                if (innerMediator != null) {
                    ISolidObject[] innerObjects = SelectionUtil.filter(innerMediator.getSelectedObjectsAndComment(2));
                    if (innerObjects != null) {
                        if (!innerMediator.getView().isEditing()) {
                            if (innerObjects[0].getDataByPointer() instanceof ContentSource) {
                                ContentSource source = (ContentSource) innerObjects[0].getDataByPointer();
                                CalcContext cc = source.getView().getDocument();
                                Integer value = AppLookup.getDirection(view, source.getRange().getStart(cc),
                                        source.getRange().getEnd(cc));
                                // Command 15 opens the dialog with group byte 2 and the current
                                // direction of the ContentSource's range. Direct commands apply
                                // group 0.
                                if (command == 15) {
                                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 2, this, value);
                                } else {
                                    applyToObjects(direction | 0 << 4);
                                }
                                return;
                            }
                            CalcContext cc = view.getDocument();
                            long pos = ObjectUtil.getPosition(cc, innerObjects[0]);
                            TextRunInfo run = TextRangeUtil.findRun(pos, cc);
                            if (run != null) {
                                TextRunStyle style = run.getStyle(pos, cc);
                                if (style != null) {
                                    byte runDirection = style.getFormat().getDirection();
                                    // A text run at the inner object's position gives group byte 1
                                    // and its run direction, and group 5 for direct apply.
                                    if (command == 15) {
                                        new TextDirectionDialog(context.getHostFrame(), true, (byte) 1, this,
                                                Integer.valueOf(runDirection));
                                    } else {
                                        applyToObjects(direction | 5 << 4);
                                    }
                                    return;
                                }
                            }
                        } else {
                            if (ObjectUtil.isTableSelection(view, view.getSelectionRanges())) {
                                int tableDirection = ObjectUtil.getTableDirection(view.getDocument(), view.getSelectionRanges());
                                if (tableDirection == -1) {
                                    // A table direction of -1 is shown to the dialog as 10.
                                    tableDirection = 10;
                                }
                                if (command == 15) {
                                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 1, this,
                                            Integer.valueOf(tableDirection));
                                } else {
                                    applyToObjects(direction | 5 << 4);
                                }
                                return;
                            }
                            // A selection wholly inside one text range uses the view's direction,
                            // with group byte 5 for the dialog and group 7 for direct apply.
                            if (isRangeInSelection(view, view.getSelectionRanges())) {
                                Integer value = AppLookup.getViewDirection(view);
                                if (command == 15) {
                                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 5, this, value);
                                } else {
                                    applyToObjects(direction | 7 << 4);
                                }
                                return;
                            }
                        }
                    }
                }
            } else if (editMode == 0 && objects[0].getDataByPointer() instanceof ContentSource) {
                ContentSource source = (ContentSource) objects[0].getDataByPointer();
                CalcContext cc = source.getView().getDocument();
                long start = source.getRange().getStart(cc);
                long end = source.getRange().getEnd(cc);
                if (viewMode == 2 && TextRangeUtil.isInTable(cc, start)) {
                    // Builds a one-pair range list in the layout isRangeInSelection reads: pair
                    // count 1 at index 0, index 1 unused, start and end at indexes 2 and 3.
                    long[] ranges = new long[4];
                    ranges[0] = 1L;
                    ranges[2] = start;
                    ranges[3] = end;
                    int tableDirection = ObjectUtil.getTableDirection(cc, ranges);
                    if (tableDirection == -1) {
                        tableDirection = 10;
                    }
                    if (command == 15) {
                        new TextDirectionDialog(context.getHostFrame(), true, (byte) 1, this,
                                Integer.valueOf(tableDirection));
                    } else {
                        applyToObjects(direction | 5 << 4);
                    }
                    return;
                }
                // Outside tables the direction is read for the single character at start.
                Integer value = AppLookup.getDirection(view, start, start + 1L);
                if (command == 15) {
                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 2, this, value);
                } else {
                    applyToObjects(direction | 0 << 4);
                }
                return;
            }
            // View mode 2 text edit inside a table reports table direction, with -1 shown as 10.
            if (viewMode == 2 && editMode == 1
                    && TextRangeUtil.isInTable(view.getDocument(), view.getSelectionStart())) {
                int tableDirection = ObjectUtil.getTableDirection(view.getDocument(), view.getSelectionRanges());
                if (tableDirection == -1) {
                    tableDirection = 10;
                }
                if (command == 15) {
                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 1, this,
                            Integer.valueOf(tableDirection));
                } else {
                    applyToObjects(direction | 5 << 4);
                }
                return;
            }
            // View mode 0 text edit uses the same table handling when the selection is a table
            // selection.
            if (viewMode == 0 && editMode == 1 && ObjectUtil.isTableSelection(view, view.getSelectionRanges())) {
                int tableDirection = ObjectUtil.getTableDirection(view.getDocument(), view.getSelectionRanges());
                if (tableDirection == -1) {
                    tableDirection = 10;
                }
                if (command == 15) {
                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 1, this,
                            Integer.valueOf(tableDirection));
                } else {
                    applyToObjects(direction | 5 << 4);
                }
                return;
            }
            int objectType = objects[0].getObjectType();
            // Object types outside the list 0, 2, 17, 24, 14, 8, 5 and 6 use the whole view's
            // direction with group 0.
            if (objectType != 0 && objectType != 2 && objectType != 17 && objectType != 24 && objectType != 14
                    && objectType != 8 && objectType != 5 && objectType != 6) {
                Integer value = AppLookup.getViewDirection(view);
                if (command == 15) {
                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 2, this, value);
                } else {
                    applyToObjects(direction | 0 << 4);
                }
            } else {
                long pos = view.getDocument().getOffset(objects[0].getPositionID());
                Integer value = AppLookup.getDirection(view, pos, pos + 1L);
                if (editMode == 1) {
                    if (command == 15) {
                        new TextDirectionDialog(context.getHostFrame(), true, (byte) 2, this, value);
                    } else {
                        applyToObjects(direction | 0 << 4);
                    }
                } else if (command == 15) {
                    new TextDirectionDialog(context.getHostFrame(), true, (byte) 0, this, value);
                } else {
                    // The group comes from the dialog's table, indexed by bits 4 to 7 of the
                    // current direction value. For example, a value of 0x23 uses row 2, column 0.
                    applyToObjects(direction | TextDirectionDialog.SCOPE_INDEX_TABLE[(value.intValue() & 0xf0) >> 4][0] << 4);
                }
            }
        }
    }

    /**
     * Returns true when any listed start/end pair lies wholly inside the text range found at its
     * start. cells[0] holds the pair count, and pair i sits at indexes 2i and 2i + 1, so index 1
     * is skipped.
     */
    public static boolean isRangeInSelection(TextDocumentView view, long[] cells) {

        int separatorNum = (int) cells[0];
        CalcContext cc = view.getDocument();
        long startVal;
        long endVal;
        TextRunInfo data;
        // For example, {2, 0, 10, 20, 30, 40} checks 10..20 and then 30..40. A count of 0 returns
        // false at once.
        for (int i = 1; i <= separatorNum; i++) {
            startVal = cells[i * 2];
            endVal = cells[i * 2 + 1];

            data = TextRangeUtil.findRange(startVal, cc);
            if (data != null
                    && data.getStart() <= startVal
                    && data.getEnd() >= endVal) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the direction of the paragraph at offset 0. Directions 0 and 4 give 2, and all others
     * give 0.
     */
    private int getDefaultAlignType(TextDocumentView view) {
        CalcContext cc = view.getDocument();
        FormulaDescriptor formulaDesc = cc.getParagraph(0L)
                .getFormat();
        StyleSet ss = cc.getStyleSet();
        int alignType = ss.getDirection(formulaDesc);
        int defaultType = (alignType == 0 || alignType == 4) ? 2 : 0;
        return defaultType;
    }

    /**
     * Reads the direction of the paragraph where the object's content starts and maps it the same
     * way: 0 or 4 give 2, others 0. A null object gives 0. The object's data must be a
     * ContentSource.
     */
    private int getObjectAlignType(ISolidObject selectObject) {
        if (selectObject == null) {
            return 0;
        }
        ContentSource cs = (ContentSource) selectObject.getDataByPointer();
        CalcContext cc = cs.getView().getDocument();
        FormulaDescriptor formulaDesc = cc.getParagraph(cs.getRange().getStart(cc))
                .getFormat();
        StyleSet ss = cc.getStyleSet();
        int alignType = ss.getDirection(formulaDesc);
        // For a PG free table, the run style at the content start overrides the paragraph
        // direction when both a run and its style exist.
        if (selectObject.isPGFreeTable()) {
            long posVal = cs.getRange().getStart(cc);
            TextRunInfo rInfo = TextRangeUtil.findRun(posVal, cc);
            if (rInfo != null) {
                TextRunStyle rStyle = rInfo.getStyle(posVal, cc);
                if (rStyle != null) {
                    alignType = rStyle.getFormat().getDirection();
                }
            }
        }
        int defaultType = (alignType == 0 || alignType == 4) ? 2 : 0;
        return defaultType;
    }

    // 增加缩进量
    protected void increaseIndent() {
        IShapeMediator mediator = context.getShapeMediator();
        int viewMode = context.getViewMode();

        // View modes other than 1 and 3 always use the active view's actions.
        if (viewMode != 1 && viewMode != 3) {
            TextDocumentView view = AppLookup.getActiveView(context);
            if (view == null)
                return;
            view.getActions()
                    .increaseIndent(view, false);
        } else {
            int editMode = mediator.getView().getEditMode();
            TextDocumentView view = AppLookup.getActiveView(context);
            if (view == null)
                return;
            if (editMode == 0) {
                // In view modes 1 and 3 object mode, indent changes go through the word util.
                // false means increase here, and decreaseIndent passes true.
                AppLookup.getWordUtil()
                        .changeIndent(view, false);
            } else if (editMode == 1) {
                view.getActions()
                        .increaseIndent(view, false);
            }

        }
    }

    // 减少缩进量
    protected void decreaseIndent() {
        IShapeMediator mediator = context.getShapeMediator();
        int viewMode = context.getViewMode();

        if (viewMode != 1 && viewMode != 3) {
            TextDocumentView view = AppLookup.getActiveView(context);
            if (view == null)
                return;
            view.getActions()
                    .decreaseIndent(view, false);
        } else {
            int editMode = mediator.getView().getEditMode();
            TextDocumentView view = AppLookup.getActiveView(context);
            if (view == null)
                return;
            if (editMode == 0) {
                AppLookup.getWordUtil()
                        .changeIndent(view, true);
            } else if (editMode == 1) {
                view.getActions()
                        .decreaseIndent(view, false);
            }

        }
    }

    /**
     * 设置菜单的按钮状态
     *
     * @param type  1 数字 2 项目符号 3 多级列表
     */
    public void setDefaultNumbering(int type, boolean check) {

        // All three tool states get the type when checking and -1 when clearing. This happens
        // before the view check, so it applies even without an inner view.
        context.getToolStates().setState(311, check ? type : -1);
        context.getToolStates().setState(313, check ? type : -1);
        context.getToolStates().setState(314, check ? type : -1);

        TextDocumentView view = Lookup.getInnerView(context);
        if (view == null)
            return;

        // Clearing first deactivates non-default numbering found in the selection's paragraph
        // format. It then removes numbering from the selection range.
        if (!check) {
            Object pFormat = ComponentHelper.getParagraphFormat(context, view,
                    view.getSelectionRanges(), -1);
            if (pFormat != null) {
                EscapedText numbering = ((ParagraphFormat) pFormat).getNumbering();
                if (numbering != null && !((ParagraphFormat) pFormat).isDefault()) {
                    // The numbering is cloned and deactivated, and the clone is applied to the
                    // style set and the document.
                    EscapedText textObject = (EscapedText) numbering.clone();
                    textObject.setActive(false);
                    ObjectUtil.applyNumbering(view.getDocument().getStyleSet(), textObject);
                    AppLookup.getWordUtil()
                            .applyNumbering(textObject,
                                    view.getDocument());
                }
            }

            view.commitInput();
            // The clearing is wrapped by begin and end with the same code 1023. The undo name is
            // set before end and depends on whether type is 2.
            view.getActions().begin(view, 1023);
            CalcContext cc = view.getDocument();
            long start = view.getSelectionStart();
            long end = view.getSelectionEnd();
            AppLookup.getWordUtil().clearNumbering(cc, start, end);
            view.setUndoName(type == 2 ? "\u9ed8\u8ba4\u9879\u76ee\u7b26\u53f7" : "\u9ed8\u8ba4\u7f16\u53f7");
            view.getActions().end(view, 1023);
            view.fireChanged();
        } else {
            // Checking applies numbering for type 1, a multilevel list for 3 and bullets for 2.
            // Other types do nothing.
            if (type == 1) {
                view.getActions()
                        .applyNumbering(view);
            }
            if (type == 3) {
                view.getActions()
                        .applyMultilevelList(view);
            }

            if (type == 2) {
                view.getActions()
                        .applyBullets(view);
            }
        }
    }

    // 应用字符格式
    protected void applyCharFormat(int item, boolean invert) {
        ChartControl eView = ChartFinder.find(context, false, false);
        if (eView != null && eView.getSelectionIndex() >= 0) {
            if (eView.isTextEditing()) {
                TextDocumentView view = eView.getTextView();
                if (view == null)
                    return;
                view.getActions().applyCharFormat(view, item, invert);
            } else {
                int modePro = -1;
                switch (item) {
                case 4:
                    modePro = 8;
                    break;
                case 5:
                    modePro = 9;
                    break;
                case 6:
                    modePro = 10;
                    break;
                case 7:
                    modePro = 11;
                    break;
                case 8:
                    modePro = 12;
                    break;
                case 9:
                    modePro = 13;
                    break;
                case 10:
                    modePro = 14;
                    break;
                case 11:
                    modePro = 15;
                    break;
                default:
                    break;
                }
                eView.applyFormat(null, -1.0F, invert, -1, null, modePro);
            }

            return;
        }

        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }
        int viewMode = context.viewMode;
        int editMode = mediator.getView().getEditMode();

        if (editMode == 0) {
            if (viewMode == 1 || viewMode == 3) {
                TextDocumentView view = AppLookup.getActiveView(context);
                StyleParams p = new StyleParams();
                // In view modes 1 and 3 the word util's border style supplies a font color and an
                // existence flag. Both go into createCharFormat with the item.
                BorderStyle border = (BorderStyle) AppLookup.getWordUtil().getBorderStyle(mediator);
                Color color = null;
                boolean issrcExist = false;
                if (border != null) {
                    color = border.getFontColor();
                    issrcExist = border.exists();
                }
                AppLookup.applyStyle(view, srcObjects, ObjectUtil.createCharFormat(view.getDocument(),
                        p, item, invert, color, issrcExist), 0, view.getOwner(), "\u8bbe\u7f6e\u5b57\u4f53\u683c\u5f0f");

                // For item 12 outside simple and style modes, a first object of layout type 6 that
                // is not a ContentSource is deselected as an object. Its single character position
                // is then selected as text.
                if (item == 12
                        && !context.getEditorConfig().isSimpleMode(context)
                        && !context.getEditorConfig().isStyleMode(context)
                        && srcObjects[0] != null
                        && srcObjects[0].getLayoutType() == 6
                        && !(srcObjects[0].getDataByPointer() instanceof ContentSource)) {
                    mediator.deSelectAll();
                    view.selectRange(ObjectUtil.getPosition(view.getDocument(), srcObjects[0]), ObjectUtil.getPosition(view.getDocument(), srcObjects[0]) + 1);
                }
            } else {
                Component component = null;
                // Other view modes apply through ComponentHelper, using the context's component in
                // view mode 2 and the mediator's view otherwise.
                if (context.viewMode == 2) {
                    component = ComponentHelper.getComponent(context);
                } else {
                    component = (JComponent) mediator.getView();
                }
                ComponentHelper.applyCharFormat(component, srcObjects, item,
                        invert, mediator);
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .applyCharFormat(context, item, invert);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .applyCharFormat(view, item, invert);
        }
    }

    /**
     * Same routing as applyCharFormat, but with no chart check and without the item 12
     * reselection.
     */
    protected void applyCharFormatOnly(int item, boolean invert) {
        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }
        int viewMode = context.viewMode;
        int editMode = mediator.getView().getEditMode();

        if (editMode == 0) {

            if (viewMode == 1 || viewMode == 3) {
                TextDocumentView view = AppLookup.getActiveView(context);
                StyleParams p = new StyleParams();
                BorderStyle border = (BorderStyle) AppLookup.getWordUtil().getBorderStyle(mediator);
                Color color = null;
                boolean issrcExist = false;
                if (border != null) {
                    color = border.getFontColor();
                    issrcExist = border.exists();
                }
                AppLookup.applyStyle(view, srcObjects, ObjectUtil.createCharFormat(view.getDocument(),
                        p, item, invert, color, issrcExist), 0, view.getOwner(), "\u8bbe\u7f6e\u5b57\u4f53\u683c\u5f0f");
            } else {
                Component component = null;
                if (context.viewMode == 2) {
                    component = ComponentHelper.getComponent(context);
                } else {
                    component = (JComponent) mediator.getView();
                }
                ComponentHelper.applyCharFormat(component, srcObjects, item,
                        invert, mediator);
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 2) {
            context.getHelpProvider()
                    .applyCharFormat(context, item, invert);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .applyCharFormat(view, item, invert);
        }

    }

    /**
     * 更改段落方向（从左向右 / 从右向左）
     */
    public void setTextDirection(boolean isHorizontal) {
        IShapeMediator mediator = context.getShapeMediator();
        ISolidObject[] srcObjects = mediator.getSelectedObjectsAndComment(2);

        if (srcObjects == null) {
            return;
        }
        int viewMode = context.viewMode;
        int editMode = mediator.getView().getEditMode();
        if (editMode == 0) {

            if (viewMode != 1 && viewMode != 3) {
                Component component = ObjectUtil.findComponent(context, mediator);
                TextDocumentView view = Lookup.getInnerView(context);
                // The style set comes from the inner view or, failing that, from the view of the
                // current selection. With neither, the method returns before firing a change
                // event.
                if (view == null) {
                    view = Lookup.findView(context.getShapeMediator().getSelectedObjects());
                }
                if (view == null) {
                    return;
                }
                StyleParams p = new StyleParams();
                view.getDocument().getStyleSet().setDirection(p, isHorizontal ? 0 : 1);
                // Paragraph-level (1) style with an undo label picked by isHorizontal. The last
                // two arguments pass true and the same flag.
                AppLookup.applyParagraphStyle(component, srcObjects, p, 1,
                        AppLookup.getOwner(context, mediator), isHorizontal ? "\u4ece\u5de6\u5411\u53f3\u5f0f\u6bb5\u843d"
                                : "\u4ece\u53f3\u5411\u5de6\u5f0f\u6bb5\u843d",
                        true, isHorizontal);
            } else {
                TextDocumentView view = AppLookup.getActiveView(context);
                view.getActions().setParagraphDirection(view, isHorizontal);
            }
            mediator.fireChangeEvent(srcObjects, -1);
        } else if (editMode == 1) {
            TextDocumentView view = ObjectUtil.getEditingView(context);
            if (view == null)
                return;
            view.getActions()
                    .setParagraphDirection(view, isHorizontal);
        }
    }

    /**
     * Main dispatch for button-style commands. Returns true for every handled id and false for
     * unknown ones.
     */
    @Override
    protected boolean handleEvent(int id, int command,
            MenuButton source, int param, int state) {

        Color color = null;
        IShapeMediator mediator = context.getShapeMediator();
        IShapeMediator baseMediator = mediator;
        // While the shape view is editing, mediator becomes the inner text view's mediator if that
        // has a selection. baseMediator always stays the outer one. Grouping, nudging, flipping
        // and ink commands use baseMediator, while most formatting uses mediator.
        if (mediator != null && mediator.getView() != null
                && mediator.getView().isEditing()) {
            TextDocumentView cView = Lookup.findView(mediator.getSelectedObjectsAndComment(2));
            if (cView != null) {
                mediator = cView.getMediator();
                if (mediator.getSelectedObjects() == null) {
                    mediator = baseMediator;
                }
            }
        }

        IAutoShapeManager autoShapeManager = context.getAutoShapeManager();

        switch (id) {
            case 102:
            case 361:
            case 362:
            case 364: {
                // Ids 361 and 364 with state 0 remove the auto canvas first. Any active ink mark
                // is ended for all four ids.
                if ((id == 361 || id == 364) && state == 0
                        && baseMediator != null) {
                    baseMediator.removeAutoCanvas();
                }
                if (baseMediator != null && baseMediator.getView().isInkMark()) {
                    baseMediator.endInkMark();
                }

                // kind keeps the low 12 bits, upid bits 8 to 11 and acm the low byte. When upid is
                // 0 and acm is at least 64, acm keeps 6 bits and upid becomes 8 (kind at least
                // 128) or 9. For example, 133 becomes upid 8, acm 5, kind 0x805, and 69 becomes
                // kind 0x905.
                int kind = param & 0xFFF, upid = kind >> 8, acm = kind & 0xFF;
                if ((upid == 0) && (acm >= 64)) {
                    acm &= 0x3F;
                    upid = (kind >= 128) ? 8 : 9;
                    kind = (upid << 8) + acm;
                }

                // State 0 clears the auto shape with -1; other states arm the decoded kind.
                autoShapeManager.setAutoShape(state != 0 ? kind : -1, state);
                autoShapeManager.selectButton = 1;

                // State 2 only arms the shape. State 1 shows a hint and calls handleShapeInsert(1,
                // upid, acm), where upid 8 takes that method's text box path. Any other state
                // resets the edit state and the manager.
                if (state != 2) {

                    if (state == 1) { //单击拖拽
                        if (upid == 8) {
                            String hints = "\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u6587\u672c\u6846\u3002";
                            if (acm == 2) {
                                hints = "\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u516c\u6587\u57df";
                            }
                            if (context.getExtensionHost() != null) {
                                context.getExtensionHost().showHint(hints);
                            }
                        } else if (context.getExtensionHost() != null) {
                            context.getExtensionHost().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u81ea\u9009\u56fe\u5f62\u3002");
                        }
                        handleShapeInsert(1, upid, acm);
                    } else {
                        resetEditState();
                        autoShapeManager.reset();
                    }
                }

                // In view modes 1 and 3 revision mode is switched off first. A hint matching the
                // id is shown for states 1 and 2 when the shape mode is 1 or 5, and state 0 clears
                // it.
                if (context.viewMode == 1 || context.viewMode == 3) {
                    TextDocumentView view = AppLookup.getActiveView(context);
                    if (view != null) {
                        if (context.getViewManager().mode == 1 && AppLookup.isRevisionMode(context)) {
                            view.getActions()
                                    .setRevisionMode(view, false);
                        }

                        if (state != 1 && state != 2) {
                            if (state == 0) {
                                view.getHintBar().clearHint();
                            }
                        } else if (context.getShapeModeChecked() == 1
                                || context.getShapeModeChecked() == 5) {
                            if (id == 102) {
                                view.getHintBar().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u516c\u6587\u57df\u3002");
                            } else if (id == 364) {
                                view.getHintBar().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u6587\u672c\u6846\u3002");
                            } else if (id == 361) {
                                view.getHintBar().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u81ea\u9009\u56fe\u5f62\u3002");
                            }
                        }
                    }
                }

                return true;
            }

            case 323: {
                // The resolved value may be a Color, Boolean.FALSE or something else. FALSE means
                // remove, and any other non-Color value falls back to the default border color.
                Object value = context.getPageManager().resolveColor(id, param);
                setBorderAndShading(value instanceof Color ? (Color) value : null, value == Boolean.FALSE);
                return true;
            }

            case 324: {
                Object value = context.getPageManager().resolveColor(id, param);
                setShadingColor(value instanceof Color ? (Color) value : null, value == Boolean.FALSE);
                return true;
            }

            case 346:
                groupSelection();
                // Grouping and ungrouping update the flags of both ids 346 and 347. -33 is ~32 in
                // two's complement.
                context.getToolStates().removeFlags(346, 32);
                context.getToolStates().removeFlags(347, -33);
                return true;

            case 347:
                ungroupSelection();
                context.getToolStates().removeFlags(347, 32);
                context.getToolStates().removeFlags(346, -33);
                return true;

            case 348:
                baseMediator.regroup();
                return true;

            case 349:
            case 350:
                // The param becomes the z-order pattern. changeZOrder shows a message for patterns
                // of 5 and above.
                changeZOrder(param);
                return true;

            case 351:
                if (baseMediator != null) {
                    IShapeMediator targetMediator = baseMediator;
                    // For app type 3 with no outer selection, the nudge goes to the page's chart
                    // edit mediator when invoke 20 returns one, or else to the mediator from
                    // invoke 21.
                    if (targetMediator.getView() != null && targetMediator.getView()
                            .getAppType() == 3) {
                        CommandReceiver page = context.getCurrentPage();
                        if (page != null) {
                            if (page.invoke(20, null) != null) {
                                if (targetMediator.getSelectedObjects() == null) {
                                    targetMediator = ((ChartControl) page.invoke(20, null)).getEditMediator();
                                }
                            } else if (targetMediator.getSelectedObjects() == null) {
                                targetMediator = (IShapeMediator) page.invoke(21, null);
                            }
                        }
                    }
                    targetMediator.nudgeObjects(param, false);
                }
                return true;

            case 352:
                if (mediator != null) {
                    // Id 352 passes param - 1, so param 1 is alignment 0, while id 679 passes
                    // param + 6. Both read state and checked flag 680.
                    mediator.setAlign(mediator.getSelectedObjects(), param - 1,
                            context.getToolStates().getState(680, -1),
                            context.getToolStates().isChecked(680));
                }
                return true;

            case 353:
            case 354:
                // Param 0 toggles the text circle: state non-zero selects 353, arms shape 2816
                // (0xB00) and enters text edit mode. Params 1 and 2 flip with codes 2 and 3
                // instead.
                if (param == 0) {
                    boolean textCircle = state != 0;
                    context.getToolStates().setSelected(353, textCircle);
                    autoShapeManager.setAutoShape(textCircle ? 2816 : -1);
                    autoShapeManager.selectButton = 1;
                    setTextEditMode(textCircle);
                    if (context.getExtensionHost() != null) {
                        context.getExtensionHost().showHint(state != 0
                                ? "\u5c06\u9f20\u6807\u6307\u9488\u7f6e\u4e8e\u5706\u5f62\u56fe\u67c4\u4e0a\uff0c\u7136\u540e\u62d6\u52a8\u65cb\u8f6c"
                                : "\u5c31\u7eea");
                    }
                } else if (param == 1) {
                    if (baseMediator != null) {
                        baseMediator.method_flip(2);
                    }
                } else if (param == 2 && baseMediator != null) {
                    baseMediator.method_flip(3);
                }
                return true;

            case 355: // 旋转
                // Param 1 flips with code 0 and rotates -90 degrees; any other param flips with
                // code 1 and rotates +90.
                if (param == 1) {
                    if (baseMediator != null) {
                        baseMediator.method_flip(0);
                        ShapeTransform.rotate(context, -90.0);
                    }
                } else if (baseMediator != null) {
                    baseMediator.method_flip(1);
                    ShapeTransform.rotate(context, 90.0);
                }
                return true;

            case 360:
                // Turning select mode on clears revision mode in view mode 1 and resets the auto
                // shape manager; turning it off only leaves select mode.
                if (state != 0) {
                    if (context.viewMode == 1
                            && context.getViewManager().mode == 1 && AppLookup.isRevisionMode(context)) {
                        TextDocumentView view = AppLookup.getActiveView(context);
                        view.getActions().setRevisionMode(view, false);
                    }

                    setSelectMode(true);
                    autoShapeManager.reset();
                    autoShapeManager.selectButton = 1;
                } else {
                    setSelectMode(false);
                }
                return true;

            case 365:
                if (baseMediator != null) {
                    TextDocumentView view = AppLookup.getActiveView(context);
                    if (view != null && view.getActions() != null) {
                        // The active view's actions get begin(view, 6) before the ink mark ends
                        // and a canvas is added.
                        view.getActions().begin(view, 6);
                    }
                    baseMediator.endInkMark();
                    baseMediator.addCanvas(false);
                }
                return true;

            case 366: {
                if (baseMediator.getView().isInkMark()) {
                    int setValue = 1;
                    if (source instanceof ToolbarButton) {
                        context.getPageManager().markValue = source.queryProperty(9);
                    } else {
                        // The low 6 bits select: 0 to 39 a palette color, 40 Boolean.FALSE, 41 a
                        // color chooser, 51 Boolean.TRUE. Other values keep the current mark
                        // value.
                        int newValue = param & 0x3F;
                        if (newValue >= 0 && newValue < 40) {
                            context.getPageManager().markValue = FillPalette.colorPalette[newValue];
                        } else if (newValue == 40) {
                            context.getPageManager().markValue = Boolean.FALSE;
                        } else if (newValue == 41) {
                            // The chooser starts with no color for FALSE, with the window text
                            // color for TRUE, or with the current color.
                            if (context.getPageManager().markValue == Boolean.FALSE) {
                                color = ColorChooser.showDialog(context.viewMode,
                                        context.getHostFrame(),
                                        "\u989c\u8272", null);
                                setValue = color != null ? 1 : 0;
                            } else if (context.getPageManager().markValue == Boolean.TRUE) {
                                color = ColorChooser.showDialog(context.viewMode,
                                        context.getHostFrame(),
                                        "\u989c\u8272",
                                        ThemeManager.windowTextColor);
                                setValue = color != null ? 1 : 0;
                            } else if (context.getPageManager().markValue instanceof Color) {
                                color = ColorChooser.showDialog(context.viewMode,
                                        context.getHostFrame(),
                                        "\u989c\u8272",
                                        (Color) context.getPageManager().markValue);
                                setValue = color != null ? 1 : 0;
                            }

                            if (color != null) {
                                context.getPageManager().markValue = color;
                            }
                        } else if (newValue == 51) {
                            context.getPageManager().markValue = Boolean.TRUE;
                        }

                        context.getToolStates()
                                .setItemState(id, 9, -1, context.getPageManager().markValue);

                        // A Color is recorded as its RGB Integer; Boolean values are recorded as
                        // they are.
                        context.getDoorManager().record(0, 3, 14,
                                context.getPageManager().markValue instanceof Color
                                        ? Integer.valueOf(((Color) context.getPageManager().markValue).getRGB())
                                        : context.getPageManager().markValue);
                    }

                    if (setValue != 0) {
                        baseMediator.setMarkTexture(context.getPageManager().markValue);
                    }

                    context.getShapeMediator().setMouseEndTime(0L);
                    return true;
                }

                AttrStore ats = baseMediator.getActiveCellSheet().getBook().getAttrStore();
                int lineInfo = autoShapeManager.objectInfo.getLineInfo();
                ats.lock(268435479, lineInfo, false);
                int value = lineInfo;
                // A theme palette is used only in view mode 2; elsewhere paletteProtocol stays
                // null and template picks give no color.
                CommandTarget target = context.viewMode == 2 ? context.getActionRouterState() : null;
                Palette paletteProtocol = null;
                if (target != null) {
                    paletteProtocol = (Palette) target.query(14, target);
                }

                Object srcColor = null;
                if (source instanceof ToolbarButton) {
                    if (lineColorIndex != -1 && paletteProtocol != null) {
                        value = AttrUtil.setThemeColor(ats, 268435479, value, lineColorIndex);
                    } else {
                        srcColor = source.queryProperty(9);
                        // Toolbar property 9 is applied only when it is null or a Color. Any other
                        // value leaves the line info unchanged.
                        if (srcColor == null || srcColor instanceof Color) {
                            value = AttrUtil.setLineColor(ats, 268435479, value, (Color) srcColor);
                        }
                    }
                } else {
                    lineColorIndex = -1;
                    int colorInd = param & 0x3F; // 获取颜色index
                    // Low 6 bits: below 40 a palette color, 40 no line, 41 a custom color, 42 a
                    // pattern line dialog, 51 the Boolean.TRUE case. Every other index is a
                    // template index.
                    if (colorInd < 40) {
                        color = FillPalette.colorPalette[colorInd];
                        value = AttrUtil.setLineColor(ats, 268435479, value, color);
                    } else if (colorInd == 40) {
                        value = AttrUtil.setNoLine(ats, 268435479, -1, false);
                    } else if (colorInd == 41) {
                        /* 更多颜色 */
                        if (lineInfo != -1
                                && AttrUtil.getThemeIndex(ats, 268435479, lineInfo) == -1) {
                            int highId = AttrUtil.getTemplateIndex(ats, 268435479, lineInfo);
                            if (highId >= 0 && highId <= 7 && paletteProtocol != null) {
                                paletteProtocol.getColor(highId);
                            } else {
                                AttrUtil.resetTemplate(ats, 268435479, lineInfo);
                            }
                        }
                        color = ColorChooser.showDialog(context.viewMode,
                                context.getHostFrame(), "\u989c\u8272",
                                AttrUtil.getDisplayColor(ats, 268435479, value, paletteProtocol, 0, 2));
                        if (color == null) { // 取消
                            ats.lock(268435479, lineInfo, true);
                            return true;
                        }
                        value = AttrUtil.setLineColor(ats, 268435479, value, color);
                    } else if (colorInd == 42) {
                        LinePatternDialog pictureDlg2 = new LinePatternDialog(
                                context, "\u56fe\u6848\u7ebf\u6761", value, paletteProtocol);
                        pictureDlg2.setDocument(ats);
                        value = pictureDlg2.showDialog("\u56fe\u6848\u7ebf\u6761", value);
                        // Cancelling the pattern dialog relocks and returns without applying
                        // anything.
                        if (!pictureDlg2.confirmed) {
                            ats.lock(268435479, lineInfo, true);
                            return true;
                        }
                    } else if (colorInd == 51) {
                        srcColor = Boolean.TRUE;
                    } else {
                        /* 模板 */
                        lineColorIndex = colorInd - 43;
                        color = paletteProtocol != null ? paletteProtocol.getColor(lineColorIndex) : null;
                        value = AttrUtil.setThemeColor(ats, 268435479, value, lineColorIndex);
                    }

                    // srcColor stays TRUE for index 51 and otherwise becomes the chosen color,
                    // which is shown on the button and recorded.
                    if (srcColor == null)
                        srcColor = color;

                    context.getToolStates().setItemState(id, 9, 0, srcColor);
                    context.getDoorManager().record(0, 3, 14,
                            srcColor instanceof Color ? Integer.valueOf(color.getRGB()) : srcColor);
                }
                if (srcColor == Boolean.TRUE) {
                    // The TRUE case builds a new type-3 attribute with three fixed settings and
                    // registers it under the line key. The result replaces the value computed
                    // above.
                    int attr = ats.createAttr(3);
                    ats.setAttr(attr, -233, 1);
                    ats.setAttr(attr, -231, -1);
                    ats.setAttr(attr, -104, 1);
                    value = ats.registerAttr(attr, 268435479, -1);
                }

                ats.lock(268435479, lineInfo, true);
                ShapeView view = mediator == null ? null : mediator.getView();
                // The new line value goes to the possibly inner mediator, and not while its view
                // is in ink-mark mode.
                if (view != null && !view.isInkMark()) {
                    mediator.setAutoShapeLineColor(value);
                }
                return true;
            }

            case 367:
                // Ink-mark mode takes the param as the mark line style. Otherwise params below 64
                // are line widths and 64 and above open the shape format.
                if (baseMediator.getView().isInkMark()) {
                    baseMediator.setMarkLineStyle(param);
                    return true;
                }

                if (param < 64) {
                    if (mediator != null) {
                        mediator.method_formatLineWidth(param);
                    }
                } else {
                    mediator.formatAutoShape(true);
                }
                return true;

            case 368:
                if (mediator != null) {
                    mediator.method_formatLineDash(param);
                }
                return true;

            case 369:
                // Params below 64 set an arrow style; 64 and above call formatAutoShape(true) on
                // the base mediator.
                if (param < 64) {
                    if (baseMediator != null) {
                        mediator.method_formatLineArrow(param);
                    }
                } else {
                    baseMediator.formatAutoShape(true);
                }
                return true;

            case 370:
            case 371:
            case 372:
                // Only params below 21 set a shadow type; larger params are accepted and ignored.
                if (param < 21 && mediator != null) {
                    mediator.method_shadowType(param);
                }
                return true;

            case 373:
                context.editorManager.setOption(16, state != 0);
                return true;

            case 374:
            case 375:
                // Params below 21 set a 3D type; other params set editor option 17 from the state.
                if (param < 21) {
                    if (mediator != null) {
                        mediator.method_setThreeDType(param);
                    }
                } else {
                    context.editorManager.setOption(17, state != 0);
                }
                return true;

            case 379:
                // Picture commands: 379 passes the param with code 1, 380 and 381 pass +6 and -6
                // with code 2, and 382 and 383 the same with code 3.
                mediator.method_Picture(1, param);
                return true;

            case 380:
                mediator.method_Picture(2, 6);
                return true;

            case 381:
                mediator.method_Picture(2, -6);
                return true;

            case 382:
                mediator.method_Picture(3, 6);
                return true;

            case 383:
                mediator.method_Picture(3, -6);
                return true;

            case 384:
                // Turning on revision-free picture clipping deselects 386 and calls
                // method_Picture(4, 0). Id 386 deselects 384, so at most one of the two stays
                // selected from these commands.
                if (state == 1) {
                    if (context.viewMode == 1
                            && context.getViewManager().mode == 1 && AppLookup.isRevisionMode(context)) {
                        TextDocumentView view = AppLookup.getActiveView(context);
                        if (view != null) {
                            view.getActions().setRevisionMode(view, false);
                        }
                    }

                    context.getToolStates().setSelected(386, false);

                    mediator.method_Picture(4, 0);
                }

                // The view's clip mode always follows the state, then a hint is shown and a change
                // event fired.
                mediator.getView().setPictureClip(state == 1);

                if (state == 1) {
                    if (context.getExtensionHost() != null) {
                        context.getExtensionHost().showHint("\u5c06\u6307\u9488\u7f6e\u4e8e\u4efb\u4e00\u63a7\u70b9\u4e0a\uff0c\u518d\u62d6\u52a8\u8fdb\u884c\u88c1\u526a\u3002");
                    }
                } else if (context.getExtensionHost() != null) {
                    context.getExtensionHost().showHint("\u5c31\u7eea");
                }

                mediator.fireChangeEvent(mediator.getSelectedObjectsAndComment(2), -1);
                return true;

            case 386:
                if (state == 1) {
                    context.getToolStates().setSelected(384, false);
                    mediator.getView().setPictureClip(false);
                }
                // Passes 1 when the state is non-zero and 0 otherwise.
                mediator.method_Picture(4, state != 0 ? 1 : 0);
                if (state == 1) {
                    if (context.getExtensionHost() != null) {
                        context.getExtensionHost().showHint("\u5c06\u6307\u9488\u7f6e\u4e8e\u56fe\u7247\u4e2d\u7684\u5b9e\u8272\u90e8\u5206\u53ef\u6539\u4e3a\u900f\u660e\u8272");
                    }
                } else if (context.getExtensionHost() != null) {
                    context.getExtensionHost().showHint("\u5c31\u7eea");
                }
                autoShapeManager.selectButton = 1;
                return true;

            case 387:
                insertPictureFill();
                return true;

            case 416:
                if (mediator != null) {
                    mediator.method_wordArtTextDialogShow(0);
                }
                return true;

            case 417:
                if (mediator != null) {
                    // Params 1 to 30 apply the stored style param - 1 to the filtered selection;
                    // for example, param 1 is style 0. Other params open the dialog with code 1.
                    if (param > 0 && param <= 30) {
                        int style = param - 1;
                        ISolidObject[] sOs = mediator.getSelectedObjects();
                        ResultDialog.applyStyle(mediator, style, SelectionUtil.filter(sOs), sOs);
                    } else {
                        mediator.method_wordArtTextDialogShow(1);
                    }
                }
                return true;

            case 418: {
                // Only the low byte of the param is the WordArt style.
                int style = param & 0xFF;
                if (mediator != null) {
                    mediator.method_WordArtStyle(style);
                }
                return true;
            }

            case 419:
                if (mediator != null) {
                    mediator.method_wordArthomoHeight(state != 0);
                }
                return true;

            case 420: // 垂直
                if (mediator != null) {
                    mediator.method_wordArtErect(state != 0);
                }
                return true;

            case 421: // 对齐
                if (mediator != null) {
                    mediator.method_wordArtAlignType(param);
                }
                // The tool state is set even when there is no mediator.
                context.getToolStates().setState(421, param);
                return true;

            case 422: // 字距
                if (mediator != null) {
                    mediator.method_wordArtPitch(param, 0);
                }
                context.getToolStates().setState(422, param);
                return true;

            case 427:
                if (mediator != null) {
                    mediator.method_toggleShadow();
                }
                return true;

            case 428:
                if (mediator != null) {
                    // The offset index is command - 653, so command 654 gives 1. Afterwards 430 is
                    // deselected.
                    mediator.method_shadowOffset(command - 654 + 1);
                }
                context.getToolStates().setSelected(430, false);
                return true;

            case 429: {
                Color shadowColor;
                // The toolbar button reuses its shown color. In view mode 2, a remembered template
                // index wins and is looked up in the model's theme palette.
                if (source instanceof ToolbarButton) {
                    shadowColor = (Color) source.queryProperty(9);
                    if (shadowColorIndex != -1 && context.viewMode == 2) {
                        shadowColor = ((ModelDocument) context.getShapeMediator()
                                .getModel()).getTheme().getPalette().getColor(shadowColorIndex);
                    }
                } else {
                    shadowColorIndex = -1;
                    int colorIndex = param & 0x3F;
                    // Low 6 bits: below 40 a palette color, 40 gray, 41 transparent, 42 a chooser
                    // started from the current shadow color. Higher values are template index
                    // colorIndex - 43.
                    if (colorIndex < 40) {
                        shadowColor = FillPalette.colorPalette[colorIndex];
                    } else if (colorIndex == 40) {
                        shadowColor = Color.gray;
                    } else {
                        if (colorIndex == 41) {
                            if (mediator != null) {
                                mediator.method_shadowTransparent();
                            }
                            // Transparent returns without updating the button or the 427 and 430
                            // toggles.
                            return true;
                        }
                        if (colorIndex == 42) {
                            shadowColor = ColorChooser.showDialog(context.viewMode,
                                    context.getHostFrame(), "\u989c\u8272",
                                    context.getAutoShapeManager().objectInfo.getShadowColor());
                            if (shadowColor == null) { // 取消
                                return true;
                            }
                        } else {
                            shadowColorIndex = colorIndex - 43;
                            shadowColor = ((ModelDocument) context
                                    .getShapeMediator().getModel()).getTheme().getPalette()
                                            .getColor(shadowColorIndex);
                        }
                    }

                    // The button is updated only for drop-down picks, with the text depending on
                    // whether a template index is held.
                    context.getToolStates().setItemState(id, 9, 0, shadowColor);
                    context.getToolStates().setText(id, "", shadowColorIndex < 0 ? null : "");
                }

                if (mediator != null) {
                    mediator.method_shadowColor(shadowColor, shadowColorIndex);
                }

                // Shadow commands select 427 and deselect 430, while the 3D commands below do the
                // reverse, so the two buttons are set opposite by each of them.
                context.getToolStates().setSelected(430, false);
                context.getToolStates().setSelected(427, true);
                return true;
            }

            case 430:
                if (mediator != null) {
                    mediator.method_toggle3D();
                    context.getToolStates().setSelected(427, false);
                }
                return true;

            case 431:
            case 432:
            case 433:
            case 434:
                if (mediator != null) {
                    // Ids 431 to 434 map to properties 1 to 4.
                    mediator.method_setThreeDProperty(id - 431 + 1);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;

            case 435:
            case 436:
                if (param < 5) {
                    if (mediator != null) {
                        // Depth params 0 to 2 give param * 36 (0, 36, 72), 3 gives 144 and 4 gives
                        // 288. Param 5 sends 5 with depth 0, and larger params apply nothing but
                        // still update the tool states.
                        mediator.method_setThreeDDepth(param, param < 3 ? param * 36 : param == 3 ? 144 : 288);
                    }
                } else if (param == 5 && mediator != null) { // 无限深度
                    mediator.method_setThreeDDepth(5, 0);
                }

                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                context.getToolStates().setState(435, param);
                context.getToolStates().setState(436, param);
                context.getToolStates().setSelected(437, false);
                return true;

            case 437:
                mediator.method_3d_depth_custom();
                return true;

            case 438:
                // Params below 9 set a direction, 9 turns perspective on and any larger param
                // turns it off.
                if (param < 9) {
                    if (mediator != null) {
                        mediator.method_setThreedDirection(param);
                    }
                } else if (param == 9) { // 透视
                    mediator.method_setThreedPerspective(true);
                } else {
                    mediator.method_setThreedPerspective(false);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;

            case 439:
                if (mediator != null) {
                    mediator.method_setThreedLightness(param);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;

            case 440: {
                // Only the low 12 bits of the param are the light type.
                int lightType = param & 0xFFF;
                if (mediator != null) {
                    mediator.method_setThreedLightType(lightType);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;
            }

            case 441:
                if (mediator != null) {
                    mediator.method_setThreedStuffType(param);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;

            case 442: {
                Color sideColor = null;
                // Works like the shadow color, except that index 40 leaves the color null. 41
                // opens a chooser, and higher indexes pick template index colorIndex - 43.
                if (source instanceof ToolbarButton) {
                    sideColor = (Color) source.queryProperty(9);
                    if (sideColorIndex != -1 && context.viewMode == 2) {
                        sideColor = ((ModelDocument) context.getShapeMediator()
                                .getModel()).getTheme().getPalette().getColor(sideColorIndex);
                    }
                } else {
                    sideColorIndex = -1;
                    int colorIndex = param & 0x3F;
                    if (colorIndex < 40) {
                        sideColor = FillPalette.colorPalette[colorIndex];
                    } else if (colorIndex != 40) {
                        if (colorIndex == 41) {
                            sideColor = ColorChooser.showDialog(context.viewMode,
                                    context.getHostFrame(), "\u989c\u8272",
                                    context.getAutoShapeManager().objectInfo.get3DSideColor());
                            if (sideColor == null) { // 取消
                                return true;
                            }
                        } else {
                            sideColorIndex = colorIndex - 43;
                            sideColor = ((ModelDocument) context
                                    .getShapeMediator().getModel()).getTheme().getPalette()
                                            .getColor(sideColorIndex);
                        }
                    }

                    context.getToolStates().setItemState(id, 9, 0, sideColor);
                    context.getToolStates().setText(id, "", sideColorIndex < 0 ? null : "");
                }

                if (mediator != null) {
                    mediator.method_setThreedSideColor(sideColor, sideColorIndex);
                }
                context.getToolStates().setSelected(430, true);
                context.getToolStates().setSelected(427, false);
                return true;
            }

            case 679:
                if (mediator != null) {
                    mediator.setAlign(mediator.getSelectedObjects(), param + 6,
                            context.getToolStates().getState(680, -1),
                            context.getToolStates().isChecked(680));
                }
                return true;

            case 680:
                if (mediator != null) {
                    // Re-syncs tool states with the current selection.
                    mediator.synchronizeState(mediator.getSelectedObjects());
                }
                return true;

            case 685:
                if (mediator != null) {
                    mediator.showZipPictureDlg();
                }
                return true;

            case 690:
                ToolbarUtil.refresh(true);
                return true;

            case 691:
                // Fires a change for the model's current objects instead of the selection.
                mediator.fireChangeEvent(mediator.getModel().getCurrentObjects(), -1);
                return true;

            case 762:
                insertTextFrame(id, param, state);
                return true;

            default:
                return false;
        }
    }

    /** The window this handler works for. */
    public app.system.AppSystem getDocument() {
        return context;
    }

    /** The active view of the window (the text direction dialog ends its edit first). */
    public TextDocumentView getView() {
        return AppLookup.getActiveView(context);
    }

    /**
     * The result of a dialog opened here: id 18 is the text direction dialog's packed
     * direction | group << 4, applied to the selected objects; nothing else is handled (null).
     */
    public Object execute(Object value, int id, int modId) {
        // Packed value is direction | group << 4; for example, 0x51 is direction 1 in group 5.
        if (id == 18 && modId == 0 && value instanceof Integer) {
            applyToObjects(((Integer) value).intValue());
        }
        return null;
    }

    /**
     * Applies a packed direction | group << 4 value. In view mode 1 the mediator comes from
     * ObjectUtil.getMediator, and nothing happens when the filtered selection is null.
     */
    public void applyToObjects(int scope) {
        int viewMode = context.viewMode;
        IShapeMediator mediator = context.getShapeMediator();

        if (viewMode == 1) {
            mediator = ObjectUtil.getMediator(context);
        }
        ISolidObject[] srcObjects = SelectionUtil.filter(mediator.getSelectedObjectsAndComment(2));

        int editMode = mediator.getView().getEditMode();

        if (srcObjects != null) {
            if (editMode == 0) {
                // View mode 1 applies through the active view's actions on the object's own view.
                // View mode 0 uses the object's view directly and repaints the objects. Other view
                // modes use ComponentHelper.
                if (viewMode == 1) {
                    TextDocumentView view = ObjectUtil.getView(context,
                            srcObjects[0]);
                    TextDocumentView activeDoc = AppLookup.getActiveView(context);
                    activeDoc.getActions().applyLayout(view, scope, srcObjects[0]);

                    activeDoc.repaint();

                } else if (viewMode == 0) {
                    TextDocumentView view = ObjectUtil.getView(context,
                            srcObjects[0]);
                    if (view != null
                            && mediator != null && mediator.getView() != null) {
                        view.getActions().applyLayout(view, scope, srcObjects[0]);
                        mediator.getView().repaint(srcObjects, false);
                    }
                } else {
                    ComponentHelper.setDirection(mediator, srcObjects, scope);
                    mediator.getView().repaint(srcObjects, false);
                }
                // State sync follows every object-mode path; text edit mode does not sync.
                mediator.synchronizeState(srcObjects);
            } else if (editMode == 1) {
                TextDocumentView view = ObjectUtil.getEditingView(context);
                if (view == null)
                    return;
                // In text edit a group is narrowed to a single object, and a text object is
                // replaced by the object at its position. Only other objects also get
                // ShapeTransform.applyDirection.
                if (srcObjects[0].isGroup()) {
                    ISolidObject[] newObjs = SelectionUtil.filter(
                            new ISolidObject[] { srcObjects[0] });
                    if (newObjs != null && newObjs.length == 1) {
                        view.getActions().applyLayout(view, scope, newObjs[0]);
                    }
                } else if (ObjectUtil.isTextObject(srcObjects[0])) {
                    ISolidObject contentSourceObj = ObjectUtil
                            .findObject(context,
                                    ObjectUtil.getPosition(view.getDocument(), srcObjects[0]));
                    view.getActions().applyLayout(view, scope, contentSourceObj);
                } else {
                    view.getActions().applyLayout(view, scope, srcObjects[0]);
                    ShapeTransform.applyDirection(context, scope);
                }
            }
        }
    }

    /**
     * Dispatch for value-carrying commands. Returns this when handled and null for unknown ids.
     */
    @Override
    public Object handleQuery(int id, int fid, Object val) {
        switch (id) {
            case -2:
                setConnectorType(fid);
                return this;
            case 128:
                createWordArt();
                return this;
            case 159:
                changeDirection(fid);
                return this;
            case 295:
                applyFormulaText((ComboBox) val);
                return this;
            case 297:
                setFontName(val);
                return this;
            case 298:
                setFontSize((ComboBox) val);
                return this;
            case 299: {
                // 高字节选择粗体/斜体，低字节为开关或下划线模式，高16位为下划线类型
                byte styleKind = (byte) (fid >> 8);
                byte styleMode = (byte) fid;
                if (styleKind > 0) {
                    if (styleKind == 1) {
                        setBold(styleMode != 0);
                    } else {
                        setItalic(styleMode != 0);
                    }
                    return this;
                }
                // Underline type from bits 16 up. For example, fid 0x30006 is mode 6 and calls
                // setUnderlineType(3).
                int underlineType = fid >> 16;
                switch (styleMode) {
                    case 5:
                        setUnderline(false);
                        return this;
                    case 6:
                        setUnderlineType(underlineType);
                        return this;
                    case 7:
                        // Mode 7 sets the color and then also runs setUnderlineStyle with the same
                        // type and color. Mode 8 runs only setUnderlineStyle.
                        setUnderlineColor((Color) val);
                        break;
                    case 8:
                        break;
                    default:
                        // Other modes, such as 2, 3 and 4, go through applyTextStyle; mode 4 adds
                        // an underline when none is set.
                        applyTextStyle(underlineType, (Color) val, styleMode);
                        return this;
                }
                setUnderlineStyle(underlineType, (Color) val);
                return this;
            }
            case 300:
                // A non-null value means isIndent.
                setParagraphAlign(fid, val != null);
                return this;
            case 310:
                setDefaultNumbering(fid, val != null);
                return this;
            case 312:
                setParagraphSpacing(fid);
                return this;
            case 317:
                increaseIndent();
                return this;
            case 318:
                decreaseIndent();
                return this;
            case 320:
                setFillColor(fid, (Color) val);
                return this;
            case 322:
                setFontColor((Color) val, fid);
                return this;
            case 326:
                // fid 0 means left-to-right (horizontal).
                setTextDirection(fid == 0);
                return this;
            case 353:
                setTextEditMode(false);
                return this;
            case 360:
                setSelectMode(false);
                return this;
            case 361:
                // fid 0 drops the armed insertion; any other fid arms shape type fid with index 0
                // and mode 0.
                if (fid == 0) {
                    resetEditState();
                } else {
                    handleShapeInsert(fid, 0, 0);
                }
                return this;
            case 513:
            case 514:
            case 515:
            case 517:
            case 518:
            case 519:
            case 784:
                // The item is fid >> 8 and invert is the low byte being non-zero. For example,
                // 0x0701 gives item 7 with invert true.
                applyCharFormat(fid >> 8, (byte) fid != 0);
                return this;
            case 516:
                applyCharFormatOnly(fid >> 8, (byte) fid != 0);
                return this;
            default:
                return null;
        }
    }

    /**
     * Changes z-order. The chart mediator is used when a chart selection is active, here also when
     * the selection index is -2.
     */
    public void changeZOrder(int pattern) {
        IShapeMediator mediator = context.getShapeMediator();
        if (mediator != null) {
            ChartControl view = ChartFinder.find(context, false, false);
            if (context.getAutoShapeManager().selectChart != -1 && view != null
                    && (view.getSelectionIndex() >= 0 || view.getSelectionIndex() == -2)) {
                mediator = view.getMediator();
            }
            // Patterns 0 to 4 reposition the objects; 5 and above show message c10299 instead.
            // With no shape mediator nothing happens.
            if (pattern < 5) {
                if (mediator != null) {
                    mediator.changePosition(pattern, null);
                }
            } else {
                MessageDialog.show("c10299");
            }
        }
    }

    /**
     * Same result handling as execute, but the value is cast without a type check, so it must be
     * an Integer.
     */
    public Object onResult(Object value, int id, int param) {
        if (id == 18 && param == 0) {
            applyToObjects((Integer) value);
        }

        return null;
    }

    /**
     * Justify is alignment 4 in the view's actions, the same value setParagraphAlign maps align 5
     * to.
     */
    protected void setJustifyAlign(TextDocumentView view) {
        view.getActions()
                .setAlignment(view, 4);
    }

    /**
     * Arms insertion of a text frame: ends any ink mark, sets the auto shape, stores shape params
     * and shows a hint. It does nothing without an active view.
     */
    private void insertTextFrame(int id, int param, int state) {
        IShapeMediator shapeEditor = context.getShapeMediator();
        if (shapeEditor != null && shapeEditor.getView().isInkMark()) {
            shapeEditor.endInkMark();
        }

        TextDocumentView doc = AppLookup.getActiveView(context);
        if (doc == null) {
            return;
        }

        // The third entry is param + 2; for example, param 0 stores {7, -1, 2}.
        int srcParams[] = new int[] { 7, -1, param + 2 };

        // Uses the same decoding as handleEvent, but only kind is rewritten. For example, 133
        // becomes 0x805.
        int kind = param & 0xFFF, upid = kind >> 8, acm = kind & 0xFF;
        if ((upid == 0) && (acm >= 64)) {
            kind = (((kind >= 128) ? 8 : 9) << 8) + (acm & 0x3F);
        }

        IAutoShapeManager autoShapeManager = context.getAutoShapeManager();
        autoShapeManager.setAutoShape(state != 0 ? kind : -1, state);
        autoShapeManager.selectButton = 1;
        // Event 23 is fired after the auto shape is armed and before the shape mode and params are
        // set.
        context.getActionRouter().fire(23, null);

        context.setShapeMode(1);
        context.setShapeParams(srcParams);

        context.getShapeMediator().getView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

        // Revision mode is switched off only when the view manager is in mode 1 and revision mode
        // is active.
        if (context.getViewManager().mode == 1 && AppLookup.isRevisionMode(context)) {
            doc.getActions().setRevisionMode(doc, false);
        }

        doc.getHintBar().showHint("\u5355\u51fb\u5e76\u62d6\u52a8\u53ef\u63d2\u5165\u4e00\u4e2a\u56fe\u6587\u6846\u3002");
    }
}
