package app.editor.keyinput;

import app.ui.AddressKeyListener;
import app.core.editor.SelectionCache;
import app.editor.CellEditor;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.caret.TextCaret;
import app.event.Dismissible;
import app.style2.TextStyle;
import app.sheet.cellvalue.ChartContent;
import app.solid.image.CellStyle;
import app.data.ControlContent;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.shape.ShapeEvents;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.editor.toolstate.TextChangeEvent;
import app.formula.args.FunctionCatalog;
import app.formula.FormulaInterpreter;
import app.sheet.layout.SelectionHelper;
import app.comment.CellExtension;
import app.sheet.layout.ReviewController;
import app.formula.args.FunctionArgsDialog;
import app.ss.dialog.function.FunctionBrowserDialog;
import app.ss.dialog.tip.HintLayout;
import app.sheet.validation.HintPopup;
import emo.text.input.CellEditorComponent;
import app.comment.CommentMediator;
import app.comment.SheetShapeView;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.ss.formula.parse.ReferenceParser;
import app.formula.ColumnNames;
import app.ss.formula.text.NameNavigator;
import app.doors.shift.LinkOps;
import app.door.check.DoorCheck;
import app.paste.ClipPasteHelper;
import app.formula.eval.DoorHitUtil;
import app.ui.layout3.ScrollLayout;
import app.link.area.EmbeddedObject;
import app.autofill.DefinedNameManager;
import app.events.RangeEvent;
import app.events.RangeListener;
import app.doors.undo.ActionRecord;
import app.ss.util.CellUtil;
import app.ss.util.LayoutState;
import app.editor2.SheetView;
import app.text.doc.CellTarget;
import app.text.doc.DocumentFieldTest;
import emo.file.print.UnitConverter;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.UiFlags;
import app.sheet.util.ChartFinder;
import app.util.RangeParser;
import app.solid.image.RangeArea;
import app.sheet.util.SelectionUtil;
import app.util.SheetSupport;
import app.sheet.util.SheetUtil;
import app.util.SortUtil;
import app.util.cellvalue.CellObjectValue;
import b.g.format.StringUtil;
import app.util.value.ValueWrapper;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.control.ChartRefFormatter;
import emo.commonkit.font.FontMapper;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.DocumentUnits;
import emo.doors.DocumentManager;
import app.sheet.util.EmbedHelper;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.edits.EditHandler;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.system.ActionDispatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * 公式栏：实现了名称框+公式框+扩展编辑区
 */
public class FormulaBar extends BasePanel
        implements ActionListener, RangeListener, FocusListener, ItemListener, MouseListener, Dismissible, KeyListener, AddressKeyListener, Disposable, SelectionCache {

    /** 记录当前扩展滚动区域的大小/位置信息 */
    private Rectangle scrollBounds;

    // ========== 函数自动补全 ==========
    private String[] functionNames;
    /**
     * Created on the first match by showFunctionSuggestions and reused afterwards; resetCompletion
     * and updateFunctionSuggestions(false) only hide it, while dispose releases it and sets it
     * back to null.
     */
    private SuggestionPopup suggestionPopup;
    /**
     * Snapshot of the formula text taken when the suggestions were computed;
     * applySelectedSuggestion splices the chosen name into this snapshot, not into the live editor
     * text, so text typed after the list opened is replaced by the snapshot's.
     */
    private String completionSource;
    /**
     * Start (inclusive) of the typed name prefix within completionSource, with completionEnd as
     * its end (exclusive). For "=SU" with the caret at 3 the scan stops on '=' at 0, giving start
     * 1 and end 3, so "SU" is what a chosen suggestion replaces.
     */
    private int completionStart;
    private int completionEnd;
    /**
     * Positions filled by ReferenceParser.parseArgumentPositions in showArgumentTip; entry 0 is
     * read as the offset where the current function name starts and anchors the tip window.
     * relocateTipWindow reads the entry left by the latest showArgumentTip call.
     */
    private IntList completionHelper;

    /**
     * Set by selectFormulaRange while it moves the caret, so onEditChanged still updates the
     * layout but skips the prefix, reference mode and tip work those caret moves would otherwise
     * trigger.
     */
    private boolean updatingText;
    /**
     * Gate for refreshView; applyFunction clears it while getCellEditorField starts an edit, so
     * any refreshView call made during that start leaves the view alone until the suggested
     * formula is written.
     */
    private boolean autoSyncEnabled = true;
    /**
     * True only while expandedScroll sits on the frame's layered pane and inlineScroll is out of
     * the bar; expandPanel sets it and collapsePanel clears it, and both test it first so neither
     * runs twice in a row.
     */
    private boolean expandedPanelFlag;
    /**
     * The expand choice the user made with the expand button. It can stay true while the panel is
     * collapsed: updateLayout collapses short text and expands again once the text grows past the
     * default height.
     */
    private boolean expanded;

    // 默认属性
    private static final int DEFAULT_HEIGHT = 18;
    /**
     * Cap in pixels for the expanded scroll pane; text taller than this keeps that height and
     * gains a vertical scroll bar.
     */
    private static int maxExpandedHeight = 164;
    public JScrollPane expandedScroll;
    /**
     * Holds formulaField in the bar's center with both scroll bars off; expandPanel removes it and
     * moves the field into expandedScroll, and collapsePanel puts both back.
     */
    private JScrollPane inlineScroll;

    /**
     * Bits read by setButtonVisibility: 4 shows cancel and 8 shows accept. updateForSelection
     * starts from 50, which has neither bit, and ORs in 4 and 8 only while a cell is being edited.
     */
    private int buttonFlags;
    /**
     * Bits read by applyEditStateFlags: 2 the name box, 8 accept and cancel enabled, 0x10 the
     * insert function action, 0x20 the input field. For example 0x30 enables the field and insert
     * function, and 0x2c is 0x20, 8 and 4 together.
     */
    private int editFlags;
    /**
     * Name box text computed by updateForSelection and its helpers; applyState hands it to
     * showText, which leaves the box unchanged when the value is null.
     */
    private String displayText;

    /**
     * expandedIcon shows while the expanded panel is up and collapsedIcon otherwise; the expand
     * button's preferred size is taken from expandedIcon.
     */
    private Icon expandedIcon;
    private Icon collapsedIcon;
    private PushButton expandButton;

    /**
     * Formula field text computed by updateForSelection; setFormulaText skips a null value, and
     * updateLayout only lets the bar expand while this is non-null.
     */
    private String inputText;

    /**
     * Argument tip created lazily by getTipWindow for the first view passed in and reused for
     * every later view.
     */
    private HintPopup tipWindow;
    /**
     * Whether the argument tip is showing; suggestion popups are pushed down by the tip's height
     * while it is set so the two windows do not overlap.
     */
    private boolean tipVisible;

    /**
     * Text of the cell editor before and after the caret or selection; onRangeSelected joins
     * prefix, picked reference and suffix into the new formula. resetCompletion resets both to
     * empty and dispose sets them to null.
     */
    private String textPrefix = "";
    private String textSuffix = "";

    /**
     * Arguments dialog opened by showFunctionArguments or openArgumentsForFormula; while it is
     * non-null, showArgumentTip shows no tip and relocateTipWindow hides the tip.
     */
    public FunctionArgsDialog signatureHelp;

    /**
     * True while onRangeSelected writes a reference into the editor. onEditChanged inverts it on
     * entry and back on exit, so its prefix and reference mode work runs only when no insertion is
     * in progress.
     */
    private boolean insertingReference;
    NameBox nameBox; // 名称框
    NameEditor nameEditor;
    public FormulaInputField formulaField; // 公式输入框

    /**
     * The formula editor of the input bar: the bar itself (callers of the input bar reach its
     * field and its text through this name).
     */
    public final FormulaBar formulaEditor = this;
    /**
     * Scratch buffer reused by stripPrivateUseChars; its content is only valid until the next
     * call.
     */
    private StringBuffer cleanBuffer = new StringBuffer(); // temporary StringBuffer
    /**
     * Wraps the name box's display and editing; its text, editing state and mode are what
     * showText, the focus handlers and the key handler read and set.
     */
    public EditorCombo editorCombo;
    // 面板对象
    FunctionLabel functionLabel = new FunctionLabel(); // 函数名字框
    JPanel leftPanel = new TfBorderPainter(1); // 左侧面板
    JPanel rightPanel = new TfBorderPainter(1); // 右侧展开按钮面板
    JPanel buttonPanel = new TfBorderPainter(0); // 操作按钮面板
    private MenuButton cancelButton; // x 按钮
    MenuButton inputButton; // 确认按钮
    private MenuButton insertFunctionButton; // 插入函数按钮
    /**
     * Cleared while the name box is reloaded so itemStateChanged ignores the selection events that
     * removeAllItems, addItem and setModel fire during the reload.
     */
    boolean itemEventsEnabled = true;
    /**
     * True while the name box lists recent functions rather than defined names;
     * populateFunctionList sets it, populateNameList clears it, and itemStateChanged and
     * mouseReleased branch on it.
     */
    boolean listLoaded; // 名称框中是否为函数列表
    /**
     * Checked by applyFunction, mousePressed and mouseReleased before they start or change a cell
     * edit; isEditable reports it.
     */
    boolean editable = true;
    boolean dirty;
    /**
     * Cell editor component recorded by mousePressed when a click in the field starts or joins a
     * cell edit.
     */
    private Component focusedComponent;
    boolean busy;
    /**
     * When false, itemStateChanged only copies the selected item's text into the function label or
     * the name box instead of navigating or opening dialogs.
     */
    boolean itemListenerEnabled = true;
    AppSystem context;
    /**
     * Recreated by paint whenever ThemeManager.buttonColor no longer matches its color, so a theme
     * switch recolors the outline.
     */
    private LineBorder borderLine = new LineBorder(ThemeManager.buttonColor);
    /**
     * Sorted defined names from the last full reload; populateNameList reuses them when it
     * rebuilds the list without reloading, such as when leaving the function list.
     */
    private String[] pendingItems;

    /**
     * Builds every child component and lays them out; nothing is filled until setVisible or
     * updateForSelection runs, and the expand, accept and cancel buttons start disabled or hidden.
     */
    public FormulaBar(AppSystem appSystem) {
        super(new BorderLayout());

        // 存储传入的参数
        context = appSystem;

        // 创建字体
        Font font = new Font(DocumentUnits.DEFAULT_FONT_NAME, Font.PLAIN, 14);

        // The expand button is sized from the expanded icon and starts disabled; setFormulaText or
        // updateLayout enables it once the text needs more than one line.
        expandedIcon = IconLoader.load(2517);
        collapsedIcon = IconLoader.load(3028);
        int iconWidth = expandedIcon.getIconWidth();
        int iconHeight = expandedIcon.getIconHeight();
        expandButton = new PushButton();
        expandButton.setIcon(collapsedIcon);
        expandButton.setPreferredSize(new Dimension(iconWidth, iconHeight));
        expandButton.setEnabled(false);

        // 创建公式输入框
        formulaField = new FormulaInputField(appSystem);
        // With focus traversal keys off, Tab reaches the field as a key event for the
        // TextKeyHandler bound below instead of moving focus to the next component.
        formulaField.setFocusTraversalKeysEnabled(false);
        formulaField.setAutoScroll(true);
        formulaField.getInputModel().setEditHandler(formulaField.getEditHandler());
        formulaField.setWrapEnabled(false);
        formulaField.setBorder(null); // 设置边框
        formulaField.setFont(font); // 设置字体
        formulaField.setBackground(ThemeManager.frameBackgroundColor);
        formulaField.setTextFont(ThemeManager.defaultFont);
        formulaField.setKeyHandler(new TextKeyHandler(this));
        formulaField.setOwner(this);
        formulaField.addMouseListener(this);
        formulaField.getKeyMap().bindKeys(TextKeyHandler.keyTable);
        // 添加侦听器
        formulaField.addFocusListener(this);
        // The field first sits in this scroll pane with no scroll bars; expandPanel later moves it
        // to expandedScroll and collapsePanel returns it here.
        inlineScroll = new JScrollPane(formulaField, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        inlineScroll.setBorder(null);
        buttonPanel.setRequestFocusEnabled(false);
        // 66 pixels fits the three buttons at their 22 pixel width override.
        buttonPanel.setPreferredSize(new Dimension(66, 0));
        // 创建按钮
        cancelButton = MenuButton.createFull(null, IconLoader.load(49), "取消", 0, 32768, 68157568);
        cancelButton.setSizeOverride(22, 21);
        cancelButton.addActionListener(this);
        cancelButton.setVisible(false);

        inputButton = MenuButton.createFull(null, IconLoader.load(57), "输入", 0, 32768, 68157568);
        inputButton.setSizeOverride(22, 21);
        inputButton.addActionListener(this);
        inputButton.setVisible(false);

        insertFunctionButton = MenuButton.createFull(null, IconLoader.load(439), "插入函数", 3 << 8, 32768, 68157568);
        insertFunctionButton.setSizeOverride(22, 21);
        // The insert function button runs tool-state action 106; applyEditStateFlags enables it
        // through the tool states so the button and the action stay in step.
        insertFunctionButton.setAction(appSystem.getToolStates().getAction(106));
        insertFunctionButton.styleFlags = 3;
        // 创建名称框
        editorCombo = new EditorCombo(this, font, 1);
        editorCombo.setEditableState(false);
        ((JLabel) editorCombo.getDisplayComponent()).setHorizontalAlignment(JLabel.CENTER);

        // 设置编辑器与名称框
        nameEditor = new NameEditor(this);
        nameBox = new NameBox(this);
        // The name box is fixed at 16 x 16 = 256 pixels wide and 18 high, matching the bar's
        // default height.
        int charWidth = 16;
        nameBox.setMaximumSize(new Dimension(16 * charWidth, 18));
        nameBox.setMinimumSize(new Dimension(16 * charWidth, 18));
        nameBox.setPreferredSize(new Dimension(16 * charWidth, 18));
        nameBox.setDebugGraphicsOptions(-1);
        // 设置编辑器
        nameBox.setEditor(nameEditor);
        // 设置可以编辑
        nameBox.setEditingAllowed(true);
        nameBox.setFont(font);

        // 添加侦听器
        functionLabel.addMouseListener(this);
        // Selecting an entry navigates to a name or opens a function through itemStateChanged; the
        // action event reselects the entry matching the typed text.
        nameBox.addItemListener(this);
        nameBox.addActionListener(this);

        ComponentUtil2.setComponentName(nameBox, "名称框");
        // 设置函数框字体
        functionLabel.setFont(font);
        functionLabel.setOpaque(true);

        ComponentUtil2.setComponentName(functionLabel, "函数");
        // 设置边框
        nameBox.setBorder(null);
        cancelButton.setOpaque(false);
        inputButton.setOpaque(false);
        insertFunctionButton.setOpaque(false);

        expandButton.addActionListener(this);

        // 设置左侧面板水平盒布局(set the left panel horizontal box layout)
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        // 设置右侧面板水平盒布局(set the right panel horizontal box layout)
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
        // 将可展开按钮添加到右侧面板(Add the expandable button to the right panel)
        rightPanel.add(expandButton);
        // 将名称框添加到左侧面板
        leftPanel.add(nameBox);
        // 以BorderLayout方式布局
        buttonPanel.setLayout(new BorderLayout());
        // 在西边添加取消按钮
        buttonPanel.add(cancelButton, BorderLayout.WEST);
        // 在中间添加输入按钮
        buttonPanel.add(inputButton, BorderLayout.CENTER);
        // 在东边添加插入函数按钮
        buttonPanel.add(insertFunctionButton, BorderLayout.EAST);
        // 在左侧面板添加按钮面板
        leftPanel.add(buttonPanel);

        // Name box and buttons on the west, expand button on the east, and the field in the center
        // so it takes the remaining width.
        add(leftPanel, BorderLayout.WEST);
        add(rightPanel, BorderLayout.EAST);
        add(inlineScroll, BorderLayout.CENTER);
        // Preferred width 1 leaves the width to the parent's layout; the height is DEFAULT_HEIGHT.
        setPreferredSize(new Dimension(1, DEFAULT_HEIGHT));
        setBorder(borderLine); // 设置边框
    }

    /**
     * Obtain the AppSystem instance
     *
     * @return - the AppSystem instance
     */
    public AppSystem getContext() {
        return context;
    } // 获取应用系统

    /**
     * Indicates whether this panel contains the specified point. The coordinates are relative to this panel
     *
     * @param x - the X-coordinate
     * @param y - the Y-coordinate
     * @return - false when option 4 is 2, otherwise the result of the default check
     */
    @Override
    public boolean contains(int x, int y) {
        // When option 4 is 2 every hit test on the panel fails, so the bar takes no mouse events
        // in that mode.
        if (context.getOptions().getOption(4) == 2) {
            return false;
        }
        return super.contains(x, y);
    }

    /**
     * Shows help for the word around the caret of the formula field.
     */
    private void handleFunctionWordAtCursor() {
        TextCaret caret = formulaField.getCaret();
        if (caret == null) {
            return;
        }
        // Collects the word around the caret, first leftward to the nearest delimiter, then
        // rightward. For "=SUM(A1)" with the caret at 3, the left scan gathers "SU" and stops at
        // '=', and the right scan adds "M" and stops at '(', giving "SUM".
        int position = (int) caret.getDot(); // 得到插入符号所在的位置
        int length = formulaField.getText().length(); // 得到公式框中文本的个数
        String word = "";
        String str = StringUtil.normalize(formulaField.getText());
        char c;

        // 向左查找(to the left)
        for (int i = position; i > 0; i--) {
            c = str.substring(i - 1, i).charAt(0);
            if (isDelimiter(c)) {
                break;
            }
            word = c + word;
        }
        // 向右查找(to the right)
        for (int i = position; i < length; i++) {
            c = str.substring(i, i + 1).charAt(0);
            if (isDelimiter(c)) {
                break;
            }
            word = word + c;
        }

        // A blank word shows nothing; otherwise the word goes to the help topic when that help is
        // present and is also posted under the key "function/" plus the word.
        if (word.trim().length() > 0) {
            if (context.hasHelp(false)) {
                context.getHelpSystem().showTopic(10, 280, 362, word);
            }
            if (context.hasHelp(true)) {
                ComponentUtil2.postHelp("function/" + word, "function/" + word);
            }
        } // end of if (word.trim().length() > 0)
    } // handleFunctionWordAtCursor

    /**
     * 显示或隐藏面板的可视性(show or hide the visibility of this panel)
     *
     * @param visible - A flag indicating the visibility state of this panel
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible); // 设置面板的可视性(set the visibility of this panel)

        // 不显示弹出框(do not show the popup)
        nameBox.setPopupVisible(false);
        leftPanel.setVisible(visible);

        if (expandedScroll != null) {
            expandedScroll.setVisible(visible);
        } // end of if
        if (inlineScroll != null) {
            inlineScroll.setVisible(visible);
        }
        formulaField.setVisible(visible);

        // 当前Sheet视图为null而且可见(the current Sheet is null and it can be shown)
        if (getCurrentSheet() == null && visible) {
            updateForSelection(0);
        }

        // 当前视图为null或者不可见(the current Sheet is null or it is not shown)
        if (getCurrentSheet() == null || !visible) {
            // 名称框中移除全部选项
            nameBox.removeAllItems();
        }
    } // end of public void setVisible(boolean visible)

    /**
     * Set the visibility of the accept and cancel buttons
     *
     * @param btnFlags - the button flags
     */
    public void setButtonVisibility(int btnFlags) {
        // Only bits 4 and 8 are read; the other bits in buttonFlags have no effect here.
        cancelButton.setVisible((btnFlags & 4) != 0); // 设置取消按钮是不是可视的
        inputButton.setVisible((btnFlags & 8) != 0); // 设置确认按钮是不是可视的
    } // end of public void setButtonVisibility(int btnFlags)

    /**
     * Enable or disable the name box, the accept/cancel buttons, the insert function action and the input field
     *
     * @param editFlags - the component flags: 2 name box, 8 accept/cancel buttons, 0x10 insert function, 0x20 input field
     */
    public void applyEditStateFlags(int editFlags) {
        // Each component is touched only when its state differs from the wanted one, which avoids
        // needless property events and repaints.
        boolean nameBoxFlags = (editFlags & 2) != 0;

        if (nameBox.isEnabled() != nameBoxFlags) {
            nameBox.setEnabled(nameBoxFlags);
        }

        if (editorCombo.isEditableState() != nameBoxFlags) {
            editorCombo.setEditableState(nameBoxFlags);
        }

        boolean inputBtnState = (editFlags & 8) != 0; // 确认按钮
        // 当确认按钮可见且可用状态不同时设置
        if (inputButton.isVisible() && inputButton.isEnabled() != inputBtnState) {
            inputButton.setEnabled(inputBtnState);
            cancelButton.setEnabled(inputBtnState);
        } // end of if

        boolean funcBoxFlags = (editFlags & 0x10) != 0; // 函数按钮

        // The test reads the button, but the change goes through tool state 106, whose action the
        // button runs, so every control bound to it follows.
        if (insertFunctionButton.isEnabled() != funcBoxFlags) {
            context.getToolStates().setEnabled(106, funcBoxFlags);
        }

        boolean fieldFlags = (editFlags & 0x20) != 0; // 编辑输入框
        if (formulaField.isEnabled() != fieldFlags) {
            formulaField.setEnabled(fieldFlags);
        } // end of if

        // 编辑框不能编辑并且公式编辑框当前的插入符号不为Null
        if (!fieldFlags && formulaField.getCaret() != null) {
            formulaField.getCaret().setVisible(false); // 设置公式框的插入符为不可见
        } // end of if
    } // end of public void applyEditStateFlags(int editStates)

    /**
     * Display the given text in the name box (again where the box's list, loaded again, blanked what it showed)
     *
     * @param text - the text to show
     */
    public void showText(String text) {
        // Returns early for null, or when both the combo text and the name box editor already show
        // the text; otherwise any typing in the name box is cancelled before the new text is set.
        if ((text == null) || (text.equals(editorCombo.getText()) && text.equals(nameBox.getEditor().getItem()))) {
            return;
        }
        editorCombo.cancelEditing();
        editorCombo.setText(text);
    } // end of public void showText(String text)

    /**
     * Set the text of the formula field
     *
     * @param text - the text content
     */
    public void setFormulaText(String text) {
        // Null and unchanged text are ignored, so repeated refreshes for the same cell do not
        // reset the caret or move focus.
        if ((text == null) || (text.equals(formulaField.getText()))) {
            return;
        }
        // 去掉结尾的 \r
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        } // end of if

        // 包含\n或者\r(include \n or \r)
        if ((text.indexOf('\n') != -1) || (text.indexOf('\r') != -1)) {
            expandButton.setEnabled(true);
        } // end of if

        // The whole document is selected and the new text inserted over it, which replaces the
        // content; the field's suppress flag is cleared for this and set again afterwards.
        formulaField.setSuppressEvents(false);
        formulaField.setSelectionRange(0L, formulaField.getInputModel().getDocumentLength(0L));
        formulaField.insertText(0L, text, null);
        formulaField.refresh(); // 刷新(refresh)
        formulaField.setSuppressEvents(true);
        // A field that is not showing gets its selection collapsed later on the event thread
        // through SelectionResetTask; a showing one is collapsed to 0 now.
        if (!isShowing()) {
            SwingUtilities.invokeLater(new SelectionResetTask(this)); // reset the selection later
        } else {
            formulaField.setSelectionLong(0L, 0L);
        } // end of if
        // The caret is hidden and focus given back to the sheet view, so showing a cell's content
        // never takes focus away from the grid.
        formulaField.getCaret().setVisible(false); // 设置插入符的可见性

        if (getCurrentSheet() != null) {
            getCurrentSheet().requestFocus(); // 请求焦点
        } // end of if
    } // end of public void setFormulaText(String text)

    /**
     * Determine whether the formula field is expanded
     *
     * @return - true if the formula field is expanded
     */
    public boolean isExpanded() {
        return expanded;
    } // end of public boolean isExpanded()

    /**
     * Update the appearance of the formula bar for the current selection
     *
     * @param event - the update reason
     */
    public void updateForSelection(int event) {
        // Recomputes all four outputs from scratch on each call. Events 0, 1 and 2 with a sheet
        // view take the cell path; any other event, or no view, takes the short path at the end.
        SheetView view = getCurrentSheet(); // 获得视图(get the current view)
        editFlags = 0; // 初始化
        displayText = ""; // 显示的文字
        inputText = "";
        buttonFlags = 50; // 按钮flags

        if ((view != null) && ((event == 0) || (event == 1) || (event == 2))) {

            Sheet sheet = view.getSheet();
            // The limit code gates editing below: only codes 0 and 10 enable the name box and
            // field in the formula branch and the name box in the plain-cell branch.
            byte docLimitCode = SheetUtil.getLimitCode(sheet.getId());
            int row = sheet.getActiveRow(); // 行
            int column = sheet.getActiveColumn(); // 列

            // In a merged area the content is read from its top-left cell, where the merged value
            // lives.
            CellRange area = CellUtil.getMergedRange(sheet, row, column); // 活动单元格所在的合并区域

            Object data;
            if (area != null) {
                data = sheet.getCellValue(area.getStartRow(), area.getStartColumn());
            } else {
                data = sheet.getCellValue(row, column);
            } // end of if

            // allCells is true when ChartFinder.findChart finds a chart, and selects the chart
            // branch below.
            boolean allCells = ((sheet != null) && ChartFinder.findChart(context, false, false) != null);
            CommentMediator comments = view.getShapeMediator();
            // 正在编辑且对象不是图表或图片时显示确认和取消按钮
            if (view.getEditState().isEditingCell() && !(data instanceof ChartContent) && !(data instanceof SolidPictureContent)) {
                buttonFlags = buttonFlags | 4 | 8;
            } // end of if

            boolean linkModel = (view.getLinkModel() != null) && view.getLinkModel().isActive();

            // With an edit pending, the name box keeps its current text (or, for a chart cell
            // under edit, the chart's formatted element reference) and the field its current text;
            // the flags stay at the baseline and the method applies and returns.
            if (context.getEditStatus().pendingEdit != null) {
                displayText = editorCombo.getText();
                if (view.getEditState().isEditingCell() && (data instanceof ChartContent)) {
                    ChartControl sourceType = ((ChartContent) data).getChartControl();
                    if (sourceType != null) {
                        displayText = ChartRefFormatter.formatReference(sourceType, sourceType.getSelectedIndex(), sourceType.getSelectedPoint());
                    } // end of if
                } // end of if

                // 获得文本输入框中的文字内容
                inputText = formulaField.getText();
                applyState(data, view); // 应用更新的数据
                return;
            }
            if (view.getEditState().isEditingCell() && (sheet != null)) {
                // In formula mode the name box turns into the recent function list and the label
                // shows its first item, the latest function or RANGE when no function was
                // recorded; the insert function bit is set, and the name box and field bits only
                // for limit codes 0 and 10.
                if (view.getEditState().isFormulaMode()) {
                    populateFunctionList(); // 加载函数列表
                    functionLabel.setText(nameBox.getItemAt(0).toString());
                    displayText = editorCombo.getText();
                    editFlags |= 0x10; // 启动函数按钮
                    if ((docLimitCode == 0) || (docLimitCode == 10)) {
                        editFlags |= 2;
                        editFlags |= 0x20;
                    } // end of if
                } else {
                    populateNameList(false);
                    displayText = editorCombo.getText();
                } // end of if

                inputText = formulaField.getText(); // 获得输入框的文字

                // Editing anything but a chart or picture enables the field and the buttons
                // (0x2c); an empty field also enables insert function.
                if (!(data instanceof ChartContent) && !(data instanceof SolidPictureContent)) {
                    editFlags |= 0x2c;
                    if ((inputText == null) || (inputText.length() == 0)) {
                        editFlags |= 0x10;
                    } // end of if
                } // end of if
            } else if (context.getToolStates().isChecked(360)) {
                ISolidObject[] objects;
                if (comments != null) {
                    objects = comments.getSelectedObjects();
                } else {
                    objects = null;
                }
                populateNameList(false);
                updateFromSelection(comments, objects, allCells, linkModel);
            } else {
                ISolidObject[] objects;

                // Priority order when not editing: selected drawn objects, then a chart, then a
                // current bean, then an active link model, and last the plain cell.
                if (((objects = comments.getSelectedObjects()) != null) && (objects.length > 0)) {
                    populateNameList(false);
                    updateFromSelection(comments, objects, allCells, linkModel);
                } else if (allCells) {
                    populateNameList(false);
                    ChartControl chartControl = ChartEditHelper.getActiveChart(context, true);
                    ISolidObject[] chartObjects = null;
                    if (chartControl != null) {
                        chartObjects = chartControl.getMediator().getSelectedObjects();
                    } // end of if

                    ChartControl chartControl1 = view.getChartControl(); // 当前视图的图表对象
                    boolean viewObject = false;
                    ISolidObject[] viewObjects = null;

                    if (chartControl1 != null) {
                        viewObjects = chartControl1.getMediator().getSelectedObjects();
                        if ((viewObjects != null) && (viewObjects.length == 1) && (viewObjects[0].getObjectType() == 3)
                                && chartControl1.getMediator().isObjectSelect()) {
                            viewObject = true;
                        } // end of if
                    } // end if

                    if ((chartControl != null) && (chartControl.getSelectedIndex() >= 0)) {
                        displayText = editorCombo.getText();
                    } else if (viewObject) {
                        displayText = SelectionUtil.getObjectName(viewObjects[0]);
                    } else if ((chartObjects != null) && (chartObjects.length == 1)) {
                        displayText = SelectionUtil.getObjectName(chartObjects[0]);
                    } else {
                        displayText = "";
                    } // end of if

                    if (editorCombo.isEditing()) {
                        editorCombo.cancelEditing();
                    } // end of if
                } else if (comments.getCurrentBean() != null) {
                    displayText = "";
                } else if (linkModel) {
                    editFlags |= 0x20;
                    displayText = editorCombo.getText();
                    inputText = formulaField.getText();
                } else {
                    // Event 1 keeps the current list; event 2 forces a full reload, as gotoName
                    // requests after defining a new name; other events reload only when needed.
                    if (event != 1) {
                        populateNameList(event == 2);
                    } // end of if

                    // An assignment, not an OR: the plain-cell branch starts its flags from just
                    // the name box bit.
                    if ((docLimitCode == 0) || (docLimitCode == 10)) {
                        editFlags = 2;
                    } // end of if

                    IWorkbook workbook = view.getWorkbook();

                    // Controls enable only the field; charts, pictures and macro components add no
                    // field bits; locked cells and cells inside a table also get only the field,
                    // all others the field and insert function (0x30).
                    if (data instanceof ControlContent) {
                        editFlags |= 0x20;
                    } else if (!(data instanceof ChartContent) && !(data instanceof SolidPictureContent) && !(data instanceof MacroComponent)) {
                        if (((workbook != null) && workbook.isRangeLocked(sheet, row, column, 1, 1)) || DoorHitUtil.findTableAt(sheet, row, column) != null) {
                            editFlags |= 0x20;
                        } else {
                            editFlags |= 0x30;
                        } // end of if
                    } // end of if

                    // 显示当前可以操作的目标范围
                    computeDisplayForRange(view, sheet.getWorkbook(), sheet, data, row, column, event);
                } // end of if
            } // end of else

            // Every cell path ends in applyState; the short path below does the same with null
            // data.
            applyState(data, view); // 应用更新内容
            return;
        }
        // The short path: event 17 keeps both current texts, event 243 leaves everything untouched
        // while the view is editing, and an active document field enables insert function.
        FileTypeItem dialog = AppLookup.getActiveField(context);

        if (event == 17) {
            displayText = editorCombo.getText();
            inputText = formulaField.getText();
        } else if (event == 243) {
            if ((view != null) && view.isEditing()) {
                return;
            } // end of if
        } else if ((dialog != null) && DocumentFieldTest.isDocumentField(dialog)) {
            editFlags |= 0x10;
        } // end of if

        applyState(null, view);
    } // end of public void updateForSelection(int event)

    /**
     * Apply the button flags, the edit flags, the name box text and the input text
     *
     * @param data - the input object
     * @param view - the SheetView object
     */
    private void applyState(Object data, SheetView view) {
        // Pushes the computed flags and texts to the components; setFormulaText runs last and
        // hands focus back to the sheet view after the name box and buttons are set.
        setButtonVisibility(buttonFlags);
        applyEditStateFlags(editFlags);
        showText(displayText);
        setFormulaText(inputText);
    } // end of private void applyState(Object data)

    /**
     * Strip the private use characters from the string
     *
     * @param string the input string
     * @return the modified string with characters stripped out
     */
    private String stripPrivateUseChars(String string) {
        // Each code unit above 0xF000 is moved down by 0xF000, mapping symbol-font private use
        // characters back to the low range: U+F041 becomes U+0041, 'A'. Other characters pass
        // unchanged.
        cleanBuffer.setLength(0);
        int max = string.length();
        for (int i = 0; i < max; i++) {
            int ch = string.codePointAt(i);
            if (ch > 0xf000) {
                ch -= 0xf000;
            }
            cleanBuffer.append((char) ch);
        }
        return cleanBuffer.toString();
    }

    /**
     * Compute the input text and the name box text for a range of cells
     *
     * @param view    - the SheetView object
     * @param views   - the workbook
     * @param cel     - the sheet
     * @param data    - the cell content
     * @param xRow    - the row index of the cell
     * @param yColumn - the column index of the cell
     * @param event   - the update reason
     */
    private void computeDisplayForRange(SheetView view, IWorkbook views, Sheet cel, Object data, int xRow, int yColumn, int event) {
        // 受保护且隐藏公式的单元格不显示公式
        if (cel.isProtected() && cel.getCellStyle(xRow, yColumn) != null && cel.getCellStyle(xRow, yColumn).formulaHidden && (data instanceof FormulaValue)) {
            inputText = "";
        } else {
            inputText = SheetView.formatCellText(views, cel, xRow, yColumn, data, cel.getCellStyle(xRow, yColumn), false);
        } // end of if

        Vector spaneCells = view.getSelectedRanges(); // 选中的单元格区域
        Vector selectRange = cel.getMergedRanges();
        CellRange range;
        DefinedNameManager defineRange;
        boolean selectSpan = false;
        int count = (selectRange == null) ? 0 : selectRange.size();
        int sCount;

        // The range named is the last selected range, or with several ranges the last one that
        // contains the active cell; when none contains it the last range stays.
        if ((spaneCells != null) && ((sCount = spaneCells.size()) > 0)) {
            range = (CellRange) spaneCells.get(sCount - 1);

            if (sCount > 1) {
                for (int t = sCount - 1; t >= 0; t--) {
                    CellRange mrange = (CellRange) spaneCells.get(t);
                    if ((mrange != null) && mrange.contains(xRow, yColumn)) {
                        range = mrange;
                        break;
                    } // end of if
                }
            } // end of if

            // A null entry leaves displayText as updateForSelection reset it.
            if (range == null) {
                return;
            } // end of if

            int sRow = range.getStartRow();
            int sColumn = range.getStartColumn();
            int eRow = range.getEndRow();
            int eColumn = range.getEndColumn();

            // With several ranges only the merged-area test runs; with one range, a defined name
            // covering exactly that range wins, then for a range equal to a merged area the name
            // of its top-left cell. Event 1 skips both name lookups.
            if (sCount != 1) {
                for (int t = 0; t < count; t++) {
                    CellRange merged = (CellRange) selectRange.get(t);
                    if ((merged.getStartRow() == sRow) && (merged.getStartColumn() == sColumn) && (merged.getEndRow() == eRow) && (merged.getEndColumn() == eColumn)) {
                        selectSpan = true;
                        break;
                    } // end of if
                } // end of for
            } else {
                defineRange = DefinedNameManager.findFor(views);
                displayText = (event == 1) ? null
                        : ((defineRange != null) ? defineRange.getNameAt(cel, sRow, sColumn, eRow, eColumn) : null);

                // 区域没有定义名称时检查是否为合并单元格
                if (displayText == null) {
                    for (int i = 0; i < count; i++) {
                        CellRange merged = (CellRange) selectRange.get(i);
                        if ((merged.getStartRow() == sRow) && (merged.getStartColumn() == sColumn) && (merged.getEndRow() == eRow) && (merged.getEndColumn() == eColumn)) {
                            displayText = (event == 1) ? null
                                    : ((defineRange != null) ? defineRange.getNameAt(cel, sRow, sColumn, sRow, sColumn) : null);
                            selectSpan = true;
                            break;
                        } // end of if
                    } // end of for
                } // end of if
            } // end of else

            // Without a name the box shows a reference: only the top-left cell for a merged area,
            // else the whole area. B2:D5 gives start column 1, start row 1, width 3 and height 4.
            // Both style arguments follow the R1C1 setting.
            if ((displayText == null) || (displayText.length() == 0)) {
                if (selectSpan) {
                    displayText = SheetUtil.formatReference(0, 0, sColumn, sRow, 1, 1, context.getLayoutHelper().isR1C1Style(), context.getLayoutHelper().isR1C1Style());
                } else {
                    // 生成单元格区域地址 (text of the cell area)
                    displayText = SheetUtil.formatReference(0, 0, sColumn, sRow, (eColumn - sColumn + 1), (eRow - sRow + 1), context.getLayoutHelper().isR1C1Style(), context.getLayoutHelper().isR1C1Style());
                } // end of else
            } // end of if
        } // end of if
    } // end of private void computeDisplayForRange(...)

    /**
     * Update the name box text and the edit flags for the selected objects
     *
     * @param cmd        - the shape mediator
     * @param objects    - the selected objects
     * @param showText   - whether a chart is selected
     * @param modeActive - whether the link model is active
     */
    private void updateFromSelection(CommentMediator cmd, ISolidObject[] objects, boolean showText, boolean modeActive) {
        // No objects: the name list is reloaded and the name box enabled only with no chart, no
        // active link model and no current bean; while a chart is being edited, a single selected
        // chart element names the box.
        if (objects == null) {
            populateNameList(false);
            if (!showText && !modeActive && (cmd.getCurrentBean() == null)) {
                editFlags |= 2;
            } // end of if

            if (showText && (ChartFinder.findChart(context, false, false) != null) && ChartEditHelper.isChartEditing(context)) {
                ChartControl chartControl = ChartEditHelper.getEditingChart(context);
                if (chartControl != null) {
                    IShapeMediator med = chartControl.getMediator();
                    if (med != null) {
                        ISolidObject[] selected = med.getSelectedObjects();
                        if ((selected != null) && (selected.length == 1)) {
                            displayText = SelectionUtil.getObjectName(selected[0]);
                        } // end of if
                    } // end of if
                } // end of if
            } // end of if
        } else if (!context.getViewOptions().isObjectMode(context)) {
            if (objects.length == 1) {
                ISolidObject object = objects[0];
                if (object != null) {
                    if (cmd.getView().getEditMode() == 0) {
                        if (!modeActive) {
                            editFlags |= 2;
                        } // end of if
                        displayText = SelectionUtil.getObjectName(object);
                    } else {
                        displayText = SelectionUtil.getObjectName(object);
                    } // end of if
                } // end of if
            } // end of if
        } else if (objects.length == 1) {
            ISolidObject object = objects[0];
            if (object != null) {
                // 对象类型为图表类型
                if (object.getObjectType() == 3) {
                    if (object.getDataByPointer() != null) {
                        ChartControl chartControl1 = (ChartControl) ChartFinder.findChart(context, false, false);
                        if ((chartControl1 != null) && (chartControl1.getSelectedIndex() >= 0)) {
                            displayText = ChartRefFormatter.formatReference(chartControl1, chartControl1.getSelectedIndex(), chartControl1.getSelectedPoint());
                        } else if (ChartEditHelper.isChartEditing(context)) {
                            if (chartControl1 != null) {
                                IShapeMediator med = chartControl1.getMediator();
                                if (med != null) {
                                    ISolidObject[] objects1 = med.getSelectedObjects();
                                    if ((objects1 != null) && (objects1.length == 1)) {
                                        displayText = SelectionUtil.getObjectName(objects1[0]);
                                    } // end of if
                                } // end of if
                            } // end of if
                        } else if ((chartControl1 != null) && (chartControl1.getSelectedIndex() == -2)) {
                            displayText = "";
                        } else {
                            displayText = SelectionUtil.getObjectName(object);
                            editFlags |= 2;
                        } // end of if
                    } // end of if
                } else if (cmd.getView().getEditMode() == 0) {
                    if (!modeActive) {
                        editFlags |= 2;
                    } // end of if
                    displayText = SelectionUtil.getObjectName(object);
                } else {
                    // Outside edit mode 0, an active text field tracking changes gets its
                    // selection reapplied at its start instead of a new name.
                    FileTypeItem item = AppLookup.getActiveField(context);
                    if ((item != null) && item.getInputModel().isTrackingChanges()) {
                        item.getViewModel().getController().selectAt(item, item.getSelectionStart());
                    } else {
                        displayText = SelectionUtil.getObjectName(object);
                    } // end of if
                } // end of if
            } // end of if
        } // end of if
    } // end of private void updateFromSelection(CommentMediator cmd)

    /**
     * Set the editable state of the formula bar
     *
     * @param state the true will set formula bar editable
     */
    public void setEditingEnabled(boolean state) {
        // Does nothing when the active cell is locked; otherwise shows or hides accept and cancel,
        // enables the name box and reloads the name list, hiding the field's caret when disabling.
        SheetView view = getCurrentSheet(); // 得到视图
        if (view != null) {
            IWorkbook tmp = view.getWorkbook();
            if ((tmp != null) && tmp.isRangeLocked(tmp.getActiveSheet(), view.getActiveRow(), view.getActiveColumn(), 1, 1)) {
                return;
            } // end of if
        } // end of if

        // 如果状态为false并且公式栏的插入符号不为null(the state is false and the caret of formula bar not null)
        if (!state && (formulaField.getCaret() != null)) {
            formulaField.getCaret().setVisible(false);
        } // end of if

        inputButton.setVisible(state);
        cancelButton.setVisible(state);
        nameBox.setEnabled(state);
        populateNameList(false);
    } // end of public void setEditingEnabled(boolean state)

    /**
     * Expand the formula field into a scroll pane on the layered pane of the frame
     */
    public void expandPanel() {
        // Runs once per expansion and only when the frame is a JFrame; with any other frame the
        // bar does not expand.
        if (!expandedPanelFlag) {
            Frame jframe = context.getFrame();
            if (jframe instanceof JFrame) {
                // 获得层窗口(get the layered pane)
                JLayeredPane layeredPane = ((JFrame) jframe).getLayeredPane();

                // The pane is created once and reused; setting the field as its view takes the
                // field out of inlineScroll, since a Swing component has only one parent.
                if (expandedScroll == null) {
                    expandedScroll = new JScrollPane(formulaField, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                } else {
                    expandedScroll.setViewportView(formulaField);
                } // end of if

                Point point = getLocation();

                int height = formulaField.getHeight();

                Rectangle rectangle = inlineScroll.getBounds();

                // Starts at the inline pane's bounds widened by one pixel on each side and at the
                // bar's y; updateLayout then sets the real height.
                expandedScroll.setBounds(rectangle.x - 1, point.y, rectangle.width + 2, inlineScroll.getHeight());

                // 如果文字高度大于最大可扩展高度(maxExpandedHeight)
                if ((int) (formulaField.getTextHeight() + 0.5) > maxExpandedHeight) {

                    // 获得滚动条的宽度(get the width of scroll bar)
                    int scrollBarWidth;
                    if (expandedScroll.getVerticalScrollBar() == null) {
                        scrollBarWidth = 0;
                    } else {
                        scrollBarWidth = expandedScroll.getVerticalScrollBar().getWidth();
                    } // end of if

                    formulaField.setSize(rectangle.width - scrollBarWidth, height);
                } // end of if

                // Layer 250 lies between JLayeredPane's MODAL_LAYER (200) and POPUP_LAYER (300),
                // so the pane floats over the frame content while popups still show above it.
                layeredPane.add(expandedScroll, new Integer(250), 0);
                // The now empty inline pane is removed before validating so the bar's layout no
                // longer reserves the center for it.
                remove(inlineScroll);
                validate();
                expandedPanelFlag = true;
            } // end of if
        } // end of if
    } // end of public void expandPanel()

    /**
     * Update the layout and state of the formula field and the scroll panes according to the text height
     */
    public void updateLayout() {
        // Field width is the bar width minus the left panel and the expand button, two pixels less
        // for the field itself; the text height is measured at that width and rounded to the
        // nearest pixel.
        int expendWidth = getWidth() - leftPanel.getWidth() - expandButton.getWidth();

        // 设置公式编缉框的大小(set the size of formula field)
        formulaField.setSize(expendWidth - 2, formulaField.getHeight());

        int preferredHeight = (int) (formulaField.getTextHeight() + 0.5); // 文字所需高度

        // 文字高度大于默认高度18(the text height is greater than the default height)
        if ((inputText != null) && (preferredHeight > DEFAULT_HEIGHT)) {
            if (!expandButton.isEnabled()) {
                expandButton.setEnabled(true);
            }

            if (expanded) {
                expandPanel(); // 扩展窗口

                if (context.getEditorManager().isFormulaBarActive()) {
                    formulaField.requestFocus();
                }
            }
        } else {
            if (expandButton.isEnabled()) {
                expandButton.setEnabled(false);
            } // end of if
            collapsePanel(expandedScroll); // 收缩窗口
        } // end of if

        int textHeight = preferredHeight;

        // Sizing the expanded pane: the height is the text height capped at maxExpandedHeight,
        // measured again after the width is set since wrapping depends on width. Text 60 pixels
        // high gives a 63 pixel pane with no scroll bar; text 200 pixels high gives the cap with a
        // scroll bar.
        if (expanded && expandButton.isEnabled()) {
            if (expandedPanelFlag && (expandedScroll != null)) {
                int height;
                int barHeight = 0;
                if (expandButton.getIcon() != expandedIcon) {
                    expandButton.setIcon(expandedIcon);
                } // end of if

                if (textHeight >= maxExpandedHeight) {
                    height = maxExpandedHeight;
                } else {
                    height = textHeight;
                } // end of if

                Point insertPoint = getLocation();
                // 扩展的宽度(面板宽度 - leftPanel - expandButton)
                int width = getWidth() - leftPanel.getWidth() - expandButton.getWidth();

                // Reuses scrollBounds instead of allocating; only its x is used, the y comes from
                // the bar's location.
                scrollBounds = expandedScroll.getBounds(scrollBounds);
                formulaField.setSize(width - 2, formulaField.getHeight());
                int newHeight = (int) (formulaField.getTextHeight() + 0.5);

                // Below the cap the pane fits the text plus 3 pixels and the viewport view matches
                // the pane, so no scroll bar appears.
                if (newHeight < maxExpandedHeight) {
                    // 当公式框的高度小于最大允许扩张高度则自适应
                    expandedScroll.setBounds(scrollBounds.x, insertPoint.y, width, newHeight + 3);
                    expandedScroll.revalidate();
                    expandedScroll.getViewport().setViewSize(new Dimension(expandedScroll.getWidth(), expandedScroll.getHeight()));
                    formulaField.setSize(expandedScroll.getWidth() - 2, expandedScroll.getHeight());
                    expandedScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                } else {
                    // 获得滚动条的宽度(get the width of scroll bar)
                    int scrollBarWidth;
                    // At or above the cap the field is narrowed by the scroll bar width and the
                    // bar is shown as needed.
                    if (expandedScroll.getVerticalScrollBar() == null) {
                        scrollBarWidth = 0;
                    } else {
                        scrollBarWidth = expandedScroll.getVerticalScrollBar().getWidth();
                    }

                    expandedScroll.setBounds(scrollBounds.x, insertPoint.y, width, maxExpandedHeight);
                    expandedScroll.revalidate();

                    formulaField.setSize((expandedScroll.getWidth() - 2 - scrollBarWidth), 164);
                    expandedScroll.getViewport().setViewSize(new Dimension(expandedScroll.getWidth() - 2 - scrollBarWidth, expandedScroll.getHeight()));
                    expandedScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                }
            } else if (expandButton.getIcon() != collapsedIcon) {
                expandButton.setIcon(collapsedIcon);
            }
        } else if (expandButton.getIcon() != collapsedIcon) {
            expandButton.setIcon(collapsedIcon);
        }
    } // end of public void updateLayout()

    /**
     * Collapses the expanded formula field back into the formula bar
     *
     * @param scrollPane - the expanded scroll pane
     */
    public void collapsePanel(Component scrollPane) {
        // Acts only when the panel is up and the given pane's parent is a layered pane; a null or
        // detached pane leaves everything as it is.
        if (expandedPanelFlag && (expandedScroll != null)) {
            Container comp = null;

            if (scrollPane != null) {
                comp = scrollPane.getParent();
            } // end of if

            if (comp instanceof JLayeredPane) {
                // The pane is scrolled to the top before removal so the next expansion starts at
                // the first line; the field returns to inlineScroll in the center, and the frame
                // repaints the area the pane covered.
                expandButton.setIcon(collapsedIcon);
                // 滚动条到最上面
                expandedScroll.getVerticalScrollBar().setValue(0);
                // 在 JLayeredPane 中移除该组件
                ((JLayeredPane) comp).remove(expandedScroll);
                inlineScroll.getViewport().setView(formulaField);
                add(inlineScroll, BorderLayout.CENTER);
                revalidate();
                context.getFrame().repaint();

                expandedPanelFlag = false;

                // 当输入框为可编辑状态时设置焦点为formulaField
                if (context.getEditorManager().isFormulaBarActive()) {
                    formulaField.requestFocusInWindow();
                }
            } // end of if
        } // end of if
    } // end of public void collapsePanel(Component scrollPane)

    /**
     * Invoked when an action occurs
     *
     * @param e the specific <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // The expand button toggles. On expanding, expanded is set before onEditChanged so the
        // layout update it runs sizes the new pane. Focus then goes to the in-cell text field when
        // editing in the cell with the bar inactive, to the sheet view when that editor has no
        // text field, and to the formula field otherwise; collapsing returns focus the same way.
        if (source == expandButton) {
            if (!expanded) {
                expandButton.setIcon(expandedIcon);
                expandPanel(); // 扩展该面板
                expanded = true;
                onEditChanged(null);

                if (getCurrentSheet() != null) {
                    if (!context.getEditorManager().isFormulaBarActive() && context.getViewOptions().isEditInCell()) {
                        if ((getCurrentSheet().getCellEditor() != null)
                                && (getCurrentSheet().getCellEditor() instanceof CellEditorComponent)) {
                            ((CellEditorComponent) getCurrentSheet().getCellEditor()).getTextField().requestFocus();
                        } else {
                            getCurrentSheet().requestFocus();
                        }
                    } else {
                        formulaField.requestFocus();
                    }
                }
                validate();
                repaint();
            } else {
                // 收回公式编辑区域
                collapsePanel(expandedScroll);

                if (getCurrentSheet() != null) {
                    if (!context.getEditorManager().isFormulaBarActive() && context.getViewOptions().isEditInCell()) {
                        if ((getCurrentSheet().getCellEditor() != null)
                                && (getCurrentSheet().getCellEditor() instanceof CellEditorComponent)) {
                            ((CellEditorComponent) getCurrentSheet().getCellEditor()).getTextField().requestFocus();
                        } else {
                            getCurrentSheet().requestFocus();
                        }
                    } else {
                        formulaField.requestFocus();
                    }
                } // end of if
                expanded = false;

                validate();
                repaint();
            }
        } // end of if

        // Cancel stops an edit with code 1 and then clears the rest through confirmCancel; accept
        // stops with code 0, commits and returns focus to the view.
        if (source == cancelButton) {
            if (context.getEditorManager().isEditing()) {
                context.getEditorManager().stopEditing(getCurrentSheet(), 1);
            }

            confirmCancel();
        } else if (source == inputButton) {
            if (context.getEditorManager().isEditing()) {
                context.getEditorManager().stopEditing(getCurrentSheet(), 0);
            }

            if (getCurrentSheet() != null) {
                getCurrentSheet().commitEdit();
                getCurrentSheet().requestFocus();
            } // end of if
        } else if (source == nameBox) {
            // 在名称框中选中与当前文字相同的项
            for (int i = 0; (i < nameBox.getItemCount()) && (editorCombo.getText() != null); i++) {
                // The name box action selects the first entry whose trimmed text equals the
                // trimmed combo text; no match leaves the selection alone.
                if ((nameBox.getItemAt(i) != null) && (nameBox.getItemAt(i).toString().trim().equals(editorCombo.getText().toString().trim()))) {
                    nameBox.setSelectedIndex(i);
                    return;
                }
            }
            return;
        }
    } // end of public void actionPerformed(ActionEvent e)

    /**
     * Cancel the current cell editing
     */
    public void confirmCancel() {
        // Marks the cell editor field for edit notification, then cancels a running edit or, with
        // none, ends copy mode and clears the copy and selection marks; the bar is refreshed and
        // focus returned to the grid.
        SheetView view = getCurrentSheet(); // 获得视图
        if (view != null) {
            CellEditor comp = context.getEditorManager().getActiveEditor();
            if (comp instanceof CellEditorComponent) {
                FileTypeItem fieldBar = ((CellEditorComponent) comp).getTextField();
                if (fieldBar != null) {
                    fieldBar.setEditingNotify(true);
                } // end of if
            } // end of if

            if (view.isEditing()) {
                view.cancelEdit();
            } else {
                ClipPasteHelper.cancelCopyMode(context);
                ClipPasteHelper.clearMarks(context, true);
                view.getSelectionController().clearMarks();
            } // end of if

            updateForSelection(0);
            view.grabFocus();
        } // end of if
    } // end of public void confirmCancel()

    /**
     * Refresh the formula bar when committing the current edit succeeds
     */
    public void refreshIfEditing() {
        SheetView view = getCurrentSheet(); // 获得视图

        // Refreshes only when commitEdit reports success; a refused commit leaves the bar as it
        // is.
        if ((view != null) && view.commitEdit()) {
            updateForSelection(0);
        } // end of if
    } // public void refreshIfEditing()

    /**
     * Reset the name box
     */
    public void resetNameBox() {
        editorCombo.reset();
    }

    /**
     * Populate the name box with the recently used functions
     */
    private void populateFunctionList() {
        // A list already loaded is kept; item events stay off while entries are rebuilt so no
        // navigation fires.
        if (listLoaded) {
            return;
        } // end of if

        itemEventsEnabled = false;
        listLoaded = true;

        nameBox.removeAllItems(); // 清除所有项目
        ChangeLog prefs = context.getDoorManager().getTable(0);
        // Entries 2 to 11 of key 17 hold the ten recently used functions, most recent first, as
        // kept by addRecentFunction; the list fills from its first slot, an empty slot ends it.
        for (int i = 2; i < 12 && prefs.get(17, i) != null; i++) {
            nameBox.addItem(prefs.get(17, i));
        }

        // RANGE and the more-functions entry always close the list, so even a list with no
        // recorded functions has two items.
        nameBox.addItem("RANGE");
        nameBox.addItem("更多函数...");

        // 取消选择
        nameBox.setSelectedIndex(-1);
        // The cleared selection plus a fresh editor and an "editor" property change make the combo
        // UI reinstall its editor, so the box shows no item text.
        nameBox.setEditor(nameEditor);
        nameBox.firePropertyChange("editor", false, true);
        itemEventsEnabled = true;
    } // end of private void populateFunctionList()

    /**
     * Populate the name box with the defined names
     *
     * @param forceLoaded - true if the names should always be reloaded
     */
    public void populateNameList(boolean forceLoaded) {
        // Item events stay enabled only during a forced reload; every exit path turns them back
        // on.
        itemEventsEnabled = forceLoaded;

        SheetView view = getCurrentSheet();
        if (view == null) {
            itemEventsEnabled = true;
            return;
        } // end of if

        int loadedSize = nameBox.getItemCount();

        // The list is rebuilt when it held functions, when forced, or when empty. Names are
        // fetched and sorted only when forced or empty; leaving the function list reuses
        // pendingItems. Only the spreadsheet view mode fills names, so other modes leave the box
        // empty.
        if (listLoaded || forceLoaded || (loadedSize == 0)) {
            nameBox.removeAllItems(); // 移除全部名称列表项
            if (context.getViewMode() == context.spreadsheetType) {
                DefinedNameManager dgs = DefinedNameManager.findFor(view.getWorkbook());

                if (forceLoaded || (loadedSize == 0)) {
                    // 获得所有的定义名称
                    pendingItems = (dgs != null) ? dgs.listNames(view.getSheet()) : null;
                    SortUtil.sort(pendingItems);
                }

                if (pendingItems != null) {
                    DefaultComboBoxModel model = new DefaultComboBoxModel<>(pendingItems);
                    // 设置名称列表框中的模型
                    nameBox.setModel(model);
                }
            }

            // No entry is selected, so the box text stays what showText sets.
            nameBox.setSelectedItem(null);
        } // end of if

        // Only a switch back from the function list needs the editor reinstalled.
        if (!listLoaded) {
            itemEventsEnabled = true;
            return;
        } // end of if

        listLoaded = false;
        nameBox.setEditor(nameEditor);
        nameBox.firePropertyChange("editor", false, true);
        itemEventsEnabled = true;
    } // end of public void populateNameList(boolean forceLoaded)

    /**
     * Shows the drawn objects that become the selection: the name box gets the name of a single
     * object.
     *
     * @param objects - the objects selected
     */
    public void updateSelection(ISolidObject[] objects) {
        // Only a single non-null object changes the box text; several or none leave it as it was.
        if (objects != null && objects.length == 1 && objects[0] != null) {
            displayText = SelectionUtil.getObjectName(objects[0]);
            editorCombo.setText(displayText);
        }
    }

    /**
     * Display the text of a cell in the formula field
     *
     * @param xRow         - the row index
     * @param yColumn      - the column index
     * @param displayValue - null to request the display form of the cell
     */
    public void showCellText(int xRow, int yColumn, String displayValue) {
        SheetView view = getCurrentSheet(); // 获得视图
        if (view != null) {
            IWorkbook views = view.getWorkbook();
            Sheet cell = view.getSheet(); // 获得当前的表数据
            Object data = cell.getCellValue(xRow, yColumn); // 按单元格地址获取单元格内容
            CellStyle style = cell.getCellStyle(xRow, yColumn);

            String value;
            // During an edit the text comes from the cell editor field, trimmed; otherwise the
            // cell is formatted, in display form when displayValue is null.
            if (view.isEditing() && (getCellEditorField() != null)) {
                value = getCellEditorField().getText().trim();
            } else {
                value = SheetView.formatCellText(views, cell, xRow, yColumn, data, style, displayValue == null);
            } // end of if

            // Remove \r from the last field
            if ((value != null) && (value.length() != 0) && (value.charAt(value.length() - 1) == '\r')) {
                value = value.substring(0, value.length() - 1);
            } // end of if

            ISolidObject[] objects = view.getShapeMediator().getSelectedObjects();

            // Several selected objects blank the field; exactly one leaves it unchanged; none
            // shows the value and, outside an edit, puts the caret at 0.
            if (objects != null) {
                if (objects.length > 1) {
                    formulaField.setText("");
                }
            } else {
                formulaField.setText(value);
                if (!view.isEditing()) {
                    formulaField.setSelectionLong(0L, 0L);
                } // end of if
            } // end of if
            formulaField.setEnabled(true);
        } // end of if
    } // end of public void showCellText(int xRow, int yColumn, String displayValue)

    /**
     * Opens the edit of the cell again with the text (a value the data validation refused and the
     * user chose to retry): the view edits the cell and the formula field shows the text.
     */
    public void reopenEdit(int row, int col, String text) {
        SheetView view = getCurrentSheet();
        if (view == null) {
            return;
        }
        // The edit starts with no triggering event, then the field shows the text.
        view.startEditing(row, col, null);
        formulaField.setText(text);
    }

    /**
     * Set the text of the name box
     *
     * @param value - the text
     */
    public void setNameText(String value) {
        editorCombo.setText(value);
    }

    /**
     * Set the text of the formula field
     *
     * @param formattedValue - the text to show in the formula bar
     */
    public void setFormulaFieldText(String formattedValue) {
        formulaField.setText(formattedValue);
    }

    /**
     * Set the text of the formula field, stripping private use characters for symbol fonts
     *
     * @param formattedValue - the text to show in the formula bar
     * @param font           - the font name of the cell
     */
    public void setFormulaFieldText(String formattedValue, String font) {
        // For a symbol font the private use offset is removed first, so U+F041 shows as 'A'.
        if (FontMapper.isSymbolFontName(font)) {
            formattedValue = stripPrivateUseChars(formattedValue);
        }
        formulaField.setText(formattedValue);
    }

    /** Whether the bar takes typing now (its editable flag). */
    public boolean isEditable() {
        return editable;
    }

    // The edit state (0: none) and the status the application last gave the bar.
    private int editState;

    private int barStatus;

    public void setEditState(int state) {
        this.editState = state;
    }

    public int getEditState() {
        return editState;
    }

    public void setStatus(int status) {
        this.barStatus = status;
    }

    public int getStatus() {
        return barStatus;
    }

    /** Whether the text of the input field is being edited. */
    public boolean isEditing() {
        // Null-safe, since dispose clears formulaField.
        return formulaField != null && formulaField.isEditing();
    }

    /**
     * Return true if the formulaField has focus
     *
     * @return - true if the formula field owns the focus
     */
    public boolean isFormulaFieldFocused() {
        return formulaField.isFocusOwner();
    }

    /**
     * Returns the selection start of the formula field
     *
     * @return - the selection start
     */
    public long getSelectionStart() {
        return formulaField.getSelectionStart();
    }

    /**
     * Returns the selection end of the formula field
     *
     * @return - the selection end
     */
    public long getSelectionEnd() {
        return formulaField.getSelectionEnd();
    }

    /**
     * Select the text
     *
     * @param startIndex - the start position long value
     * @param endIndex   - the end position long value
     */
    public void select(long startIndex, long endIndex) {
        formulaField.setSelectionLong(startIndex, endIndex);
    }

    /**
     * Determine whether the name box is being edited
     *
     * @return - true if the name box is being edited
     */
    public boolean isNameEditing() {
        return editorCombo.isEditing();
    }

    /**
     * Cancel the editing of the name box
     */
    public void cancelNameEditing() {
        editorCombo.cancelEditing();
    }

    // 公式中 b 之后是否可以插入引用
    private boolean isReferencePoint(char a, char b) {
        // True when a is a formula start and b is an operator, separator, opening parenthesis,
        // sheet or range punctuation, space, one private use character, or one of their full-width
        // forms; an at sign in either width is true whatever a is. ('=', '(') is true and ('=',
        // 'A') false, so a reference fits after "=SUM(" but not after "=A".
        if (CellUtil.isFormulaStart(a)) {
            // 运算符、分隔符或对应的全角字符
            if ((b == '+') || (b == '-') || (b == '=') || (b == '*') || (b == '^') || (b == '/') || (b == '&')
                    || (b == StringUtil.getListSeparator()) || (b == '<') || (b == '>') || (b == '(') || (b == '!') || (b == '.') || (b == ':') || (b == ' ') || (b == '＋') || (b == '－') || (b == '＝') || (b == '＊') || (b == '＾') || (b == '／') || (b == '＆') || (b == '，') || (b == '＜') || (b == '＞') || (b == '（') || (b == '！') || (b == '．') || (b == '：') || (b == '\ue5cd')) {
                return true;
            } // end of if
        } // end of if

        // check if the @ or ＠ character
        if ((b == '@') || (b == '＠')) {
            return true;
        }

        return false;
    } // end of private boolean isReferencePoint(char a, char b)

    /**
     * Tests whether a character is a delimiter character
     *
     * @param c - the character tested
     * @return <code>true</code> if the character is a delimiter, <code>false</code> if it is not
     */
    private boolean isDelimiter(char c) {
        // ASCII punctuation plus the full-width at sign and the list separator; period and space
        // are not in the set, so a word collected by handleFunctionWordAtCursor can run across
        // them.
        if ((c == '`') || (c == '~') || (c == '!') || (c == '@') || (c == '＠') || (c == '#') || (c == '$') || (c == '%') || (c == '^') || (c == '&') || (c == '*') || (c == '(') || (c == ')') || (c == '_') || (c == '-') || (c == '+') || (c == '=') || (c == '|') || (c == '\\') || (c == '{') || (c == '[') || (c == '}') || (c == ']') || (c == ':') || (c == ';') || (c == '\"') || (c == '\'') || (c == '<') || (c == StringUtil.getListSeparator()) || (c == '>') || (c == '?') || (c == '/')) {
            return true;
        } // end of if

        return false;
    } // end of FormulaBar.isDelimiter(char c)

    /**
     * Reset the completion state of this editor
     */
    public void resetCompletion() {
        // Clears the prefix and suffix, the insertion flag and the name list, and hides the
        // suggestion popup if one was ever created.
        textPrefix = "";
        textSuffix = "";
        insertingReference = false;
        // 关闭列表
        functionNames = null;
        if (suggestionPopup != null) {
            suggestionPopup.hidePopup();
        } // end of if
    } // end of FormulaBar.resetCompletion()

    /**
     * Hide the tip window
     *
     * @param anim - passed to the tip window when closing it
     */
    public void hideTipWindow(boolean anim) {
        // Does nothing before getTipWindow has created the tip.
        if (tipWindow != null) {
            tipWindow.close(anim);
            tipVisible = false;
        } // end of if
    }

    /**
     * Determine if FormulaBar is inserting a cell or range reference
     *
     * @return - true if the user is inserting a cell or range reference
     */
    public boolean isInsertingReference() {
        return insertingReference;
    }

    /**
     * Set the inserting cell or range reference flag
     *
     * @param input - whether to inserting a reference
     */
    public void setInsertingReference(boolean input) {
        insertingReference = input;
    }

    /**
     * Handles range insertion with the application system and the range event
     *
     * @param appsystem - the application system
     * @param rangeEvt  - the range event
     */
    public void onRangeSelected(AppSystem appsystem, RangeEvent rangeEvt) {
        SheetView view = getCurrentSheet();

        if (view == null) {
            return;
        } // end of if

        // Range events from a pane other than the view's active one are ignored.
        int paneIndex = view.getScrollLayout().getPaneIndex();
        if (view.getActivePane() != paneIndex) {
            return;
        } // end of if

        // 当前公式栏文本
        String functionText = formulaField.getText();

        int evtType = rangeEvt.getKind();

        FileTypeItem tb = null;
        // The cell editor must be a text item; without one there is no text to write the reference
        // into.
        Component comp = (view.getCellEditor() == null) ? null : view.getCellEditor().getComponent();
        if ((comp != null) && (comp instanceof FileTypeItem)) {
            tb = (FileTypeItem) comp;
        } // end of if
        if (tb == null) {
            return;
        } // end of if

        // 单元格编辑文本在编辑器中的偏移
        long currentRangePosition = ((CellEditorComponent) view.getCellEditor()).getTextOffset();

        // Offsets in the event are relative to the cell text, so they are shifted by the editor's
        // text offset; the formula field caret is later put at insertionPoint.
        int insertionPoint = (int) formulaField.getSelectionEnd();
        TextStyle srcR = tb.getTextStyle();
        insertingReference = true;

        // 替换已有引用
        if (evtType == RangeEvent.KIND_REPLACE) {
            // Replacing keeps any sheet prefix: a '!' inside the replaced span moves the start
            // past it. For "=Sheet2!A1+1" with offset 1 and length 9 the '!' is at 6 in the span,
            // so only "A1" (from span start plus 7, two characters) is replaced, and the new
            // text's own sheet part is dropped too. Without a '!' the whole span is replaced.
            long start = currentRangePosition + rangeEvt.getOffset();
            long end = start + rangeEvt.getLength();
            int tmpStart = (int) (start - currentRangePosition);
            int tmpEnd = (int) (end - currentRangePosition);
            int bangIndex = functionText.substring((tmpStart < 0) ? 0 : tmpStart, (tmpEnd >= functionText.length()) ? functionText.length() - 1 : tmpEnd).indexOf('!');
            long replaceStart = bangIndex + start + 1L;
            long replaceEnd = replaceStart + rangeEvt.getLength() - bangIndex - 1L;

            String info = rangeEvt.getText();
            int infoBang = info.indexOf('!');
            if (infoBang != -1) {
                info = info.substring(infoBang + 1);
            } // end of if

            ((EditHandler) tb.getEditHandler()).reset();
            // The edit handler is reset and an edit begun before the replacement; the caret then
            // goes to the end of the editor text.
            tb.beginEdit();
            tb.replaceText(info, replaceStart, replaceEnd, srcR);
            functionText = tb.getText();
            tb.getCaret().setDot(functionText.length() + currentRangePosition);
            refreshView();

            // 追加引用
        } else if (evtType == RangeEvent.KIND_APPEND) {
            // An empty reference appends nothing.
            if (rangeEvt.getText().equals("")) {
                return;
            } // end of if

            // The reference is joined to the prefix, or to "=" when there is none, with a list
            // separator only when the prefix does not end in a separator: "=SUM(" gives "=SUM(A1"
            // and "=SUM(B1" gives "=SUM(B1,A1" with a comma separator. The trimmed suffix gets a
            // separator in front when it starts with a non-separator.
            String text = ((textPrefix != null) && (textPrefix.length() != 0)) ? textPrefix : "=";
            boolean separated = isSeparatorChar(text.charAt(text.length() - 1));
            String head = text + ((separated) ? rangeEvt.getText() : StringUtil.getListSeparator() + rangeEvt.getText());
            insertionPoint = head.length();

            boolean suffixSeparated = ((textSuffix != null) && (textSuffix.length() != 0)) ? isSeparatorChar(textSuffix.charAt(0)) : true;
            functionText = head + ((suffixSeparated) ? textSuffix.trim() : StringUtil.getListSeparator() + textSuffix.trim());

            // The whole cell text is replaced. The caret lands before a lone closing parenthesis,
            // or otherwise before the suffix, so the next pick goes to the same point.
            long end = tb.getText().length() + currentRangePosition;
            ((EditHandler) tb.getEditHandler()).reset();
            tb.beginEdit();
            tb.replaceText(functionText, currentRangePosition, end, srcR);

            if (textSuffix != null) {
                if (textSuffix.trim().equals(")")) {
                    tb.getCaret().setDot(currentRangePosition + tb.getText().trim().length() - 1L);
                } else {
                    tb.getCaret().setDot(currentRangePosition + tb.getText().trim().length() - textSuffix.trim().length());
                } // end of if
            } // end of if

            refreshView();
            view.repaintEditor();
            view.updateEditor();
        } // end of if

        // The editor's closing \r is not copied into the formula field.
        if (functionText.endsWith("\r")) {
            functionText = functionText.substring(0, functionText.length() - 1);
        } // end of if

        formulaField.setText(functionText);
        view.repaintEditor();

        // In point mode the status reads "选取" (select) for the active sheet.
        if (appsystem.getEditorManager().isPointMode()) {
            appsystem.getEditorManager().showStatus(view.getWorkbook().getActiveSheet(), "选取");
        }

        tb.repaint();
        formulaField.getCaret().setDot(insertionPoint);
        if (appsystem.getEditorManager().isFormulaBarActive()) {
            formulaField.requestFocus();
        }
        insertingReference = false;
    } // end of public void onRangeSelected(AppSystem sys, RangeEvent evt)

    /** RangeListener: a reference was picked while a formula is edited. */
    public void onRangeChanged(AppSystem appsystem, RangeEvent rangeEvt) {
        onRangeSelected(appsystem, rangeEvt);
    }

    /**
     * Put the function at the top of the recently used function list
     *
     * @param value the function name
     */
    public void addRecentFunction(String value) {
        // RANGE is never recorded, and a function already first stays where it is.
        if (SheetUtil.sameText(value, "RANGE")) {
            return;
        } // end of if

        ChangeLog prefsMgr = context.getDoorManager().getTable(0);
        // the list fills from its first slot: an empty slot (a new user's settings) ends it
        String lstIndex = java.util.Objects.toString(prefsMgr.get(17, 2), null);

        if (SheetUtil.sameText(value, lstIndex)) {
            return;
        } // end of if

        // 每一项下移一位，直到遇到该函数
        for (int i = 3; i < 12 && lstIndex != null; i++) {
            // Entries shift one slot down from slot 2 until the slot that held this function,
            // which is overwritten so it is not listed twice, or until the list ends; slot 11's
            // entry drops off a full list. With [A, B, C, D], adding C gives [C, A, B, D]; adding
            // E to [A, B] gives [E, A, B].
            String index = java.util.Objects.toString(prefsMgr.get(17, i), null);
            prefsMgr.set(17, i, lstIndex);
            lstIndex = index;
            if (SheetUtil.sameText(value, lstIndex)) {
                break;
            } // end of if
        } // end of for
        // The function always lands in slot 2, the most recent position.
        prefsMgr.set(17, 2, value);
    }

    /**
     * Open the function arguments dialog for the selected function
     *
     * @param myFunc - the function name
     */
    public void showFunctionArguments(String myFunc) {
        // Needs a LayoutState instance; returns without a dialog otherwise.
        if (LayoutState.getInstance() == null) {
            return;
        } // end of if

        Sheet sheet = null;
        int sRow = 0;
        int sColumn = 0;
        Object value = null;
        Component comp;
        SheetView view = getCurrentSheet();
        // With a sheet view the active cell value is unwrapped and the editor component is the
        // edit target; without one the focused component of the document's cell target is used.
        if (view != null) {
            sheet = view.getWorkbook().getActiveSheet();
            sRow = sheet.getActiveRow();
            sColumn = sheet.getActiveColumn();
            Object obj = sheet.getCellValue(sRow, sColumn);
            value = (obj instanceof ValueWrapper) ? ((ValueWrapper) obj).getValue() : obj;
            comp = context.getEditorManager().getEditorComponent();
        } else {
            CellTarget.find(context.getDocument(), context.getViewMode());
            comp = CellTarget.getFocusComponent();
        } // end of if

        signatureHelp = null;
        String[] names = null;
        String text = "";
        int[] pos = new int[2];
        if ((comp != null) && (comp instanceof FileTypeItem)) {
            text = ((FileTypeItem) comp).getText();
            pos[0] = (int) ((FileTypeItem) comp).getSelectionStart();
            pos[1] = (int) ((FileTypeItem) comp).getSelectionEnd();

            if ((text != null) && (text.length() > 0)) {
                names = null;
            } // end of if

            if (names != null) {
                names[0] = (myFunc.length() > 0 && !myFunc.equals("=")) ? myFunc : names[0];
                signatureHelp = new FunctionArgsDialog(context, context.getFrame(), names[0], names);
            } else if ((myFunc.length() > 0) && !myFunc.equals("=")) {
                signatureHelp = new FunctionArgsDialog(context, context.getFrame(), myFunc, null);
            } else {
                new FunctionBrowserDialog(context, context.getFrame(), true);
            } // end if
        } else if (value instanceof FormulaValue) {
            // 获取单元格的公式
            text = ColumnNames.toText((FormulaValue) value, sheet, sRow, sColumn);

            // For a formula cell the function at the formula's end is parsed after removing array
            // braces; a known function opens the dialog with its parsed arguments, myFunc
            // replacing the name unless it is empty or "=", while an unknown one opens the dialog
            // for myFunc with the source position just past the text.
            if (text == null) {
                return;
            } // end of if
            // 数组公式去掉大括号
            if (text.charAt(0) == '{') {
                text = text.substring(1, text.length() - 1);
            } // end of if

            String[] parsed = ReferenceParser.parseFunction(text, null, text.length() - 1, false, sheet, false);

            if ((parsed != null) && (FormulaInterpreter.functionCode(parsed[0]) != -1)) {
                parsed[0] = (myFunc.length() > 0 && !myFunc.equals("=")) ? myFunc : parsed[0];
                signatureHelp = new FunctionArgsDialog(context, context.getFrame(), parsed[0], parsed);
            } else {
                pos[0] = text.length();
                pos[1] = text.length() + 1;
                signatureHelp = new FunctionArgsDialog(context, context.getFrame(), myFunc, null);
            } // end of if
        } else if ((myFunc.length() > 0) && !myFunc.equals("=")) {
            signatureHelp = new FunctionArgsDialog(context, context.getFrame(), myFunc, null);
        } // end of if

        // Once a dialog exists the tip is closed, the label and help follow the chosen function,
        // and the dialog's formula is written into the editor through replaceEditorText before the
        // dialog shows.
        if ((signatureHelp != null) && !myFunc.equals("=")) {
            // 隐藏提示框
            if (tipWindow != null) {
                tipWindow.close(true);
                tipVisible = false;
            } // end of if

            String selectedFn = signatureHelp.getFunctionName();
            functionLabel.setText(selectedFn);

            ComponentUtil2.postHelp("function/" + selectedFn, "function/" + selectedFn);

            signatureHelp.setArgSource(pos, text);
            replaceEditorText(pos, signatureHelp.buildFormula(), text, false);

            if (getCurrentSheet() != null) {
                getCurrentSheet().refreshFor(getCurrentSheet(), -1);
            }

            if (signatureHelp != null) {
                signatureHelp.show();
            } // end of if
        }
    } // end of public void showFunctionArguments(String myFunc)

    /**
     * Insert the function into the selected cells, recording an undo edit
     *
     * @param myFunction - the function name
     */
    public void applyFunction(String myFunction) {
        applyFunction(myFunction, true);
    }

    /**
     * Insert the function into the selected cells or, if that is not possible, start editing the active cell with it
     *
     * @param name    - the name of function
     * @param compile - true to record an undo edit
     */
    public void applyFunction(String name, boolean compile) {
        SheetView view = getCurrentSheet(); // 获得当前视图

        // Nothing happens without a sheet view or when the bar is not editable; while the view is
        // editing, the current edit is committed and no function is inserted.
        if ((view != null) && editable) {
            ComponentUtil2.postHelp("function/" + name, "function/" + name);

            IWorkbook workbook = view.getWorkbook();
            int[] activeSheets = workbook.getSelectedSheetIndexes();
            // With a filter on the active sheet, SUM becomes SUBTOTAL with function number 9, its
            // sum form; other names are used as they are.
            String functionPrefix = workbook.getActiveSheet().getFilterInfo() != null && SheetUtil.sameText(name, "SUM") ? "=SUBTOTAL(9,"
                    : "=" + name + "(";

            if (!view.isEditing()) {
                // Recalculation is off while formulas are written and is restored in the finally
                // block, also on an early return.
                boolean state = workbook.isRecalcEnabled();
                workbook.setRecalcEnabled(false);
                Vector spaneCells = SheetUtil.copyRangesTrimmed(view.getSheet(), view.getSelectedRanges());
                int spaneCellsCount = spaneCells.size();
                boolean cancelled = false;

                try {
                    AppSystem sys = workbook.getBook().getAppSystem();
                    CompoundEdit edit = (compile) ? new CompoundEdit() : null;
                    // index adds bit 4 to the command flags only when an undo edit is recorded.
                    int index = (edit != null) ? 4 : 0;
                    for (int cnt = 0; cnt < spaneCellsCount; cnt++) {
                        boolean isSumRows = true;
                        boolean rowsExtendable = true;
                        boolean isSumCols = true;
                        boolean colsExtendable = true;
                        CellRange cellRange = (CellRange) spaneCells.get(cnt);
                        int startRow = cellRange.getStartRow();
                        int startCol = cellRange.getStartColumn();
                        int endRow = cellRange.getEndRow();
                        int endCol = cellRange.getEndColumn();

                        // RANGE is not written into cells, so the edit path below opens instead.
                        if (SheetUtil.sameText(name, "RANGE")) {
                            cancelled = true;
                            break;
                        }

                        // 单个单元格、整行或整列
                        if ((spaneCellsCount == 1) && ((startRow == endRow) && (startCol == endCol) || (view.getSelectionType() == 2))
                                || (endRow == 1048575) || (endCol == 16383)) {
                            cancelled = true;
                            break;
                        } // end of if

                        // 区域是否为空
                        boolean empty = true;
                        // A range whose cells all have empty text falls back too.
                        for (int j = startRow; j <= endRow; j++) {
                            for (int h = startCol; h <= endCol; h++) {
                                Object cellData = view.getCellData(j, h);
                                String tmp2 = (cellData == null) ? "" : cellData.toString();
                                if ((tmp2 != null) && (tmp2.length() != 0)) {
                                    empty = false;
                                    break;
                                } // end of if
                            }
                            if (!empty) {
                                break;
                            }
                        }

                        if (empty) {
                            cancelled = true;
                            break;
                        } // end of if

                        // 向下扩展(enlarge downward)
                        if (startRow < endRow) {
                            for (int j = startCol; j <= endCol; j++) {
                                isSumRows = isSumRows ? isRangeTerminator(view, endRow, j) : false;
                                if (!isSumRows) {
                                    for (; (1048575 > endRow) && !isRangeTerminator(view, endRow + 1, j); endRow++) {
                                    }
                                    rowsExtendable = endRow < 1048575;
                                }
                            }
                        } else {
                            isSumRows = false;
                            rowsExtendable = false;
                        } // end of else

                        // 向右扩展(enlarge rightward)
                        if (startCol < endCol) {
                            // Rightward works the same on the last column, but endCol grows only
                            // when no downward result is possible.
                            for (int j = startRow; j <= endRow; j++) {
                                isSumCols = isSumCols ? isRangeTerminator(view, j, endCol) : false;
                                if (!isSumCols && !isSumRows && !rowsExtendable) {
                                    for (; (16383 > endCol) && !isRangeTerminator(view, j, endCol + 1); endCol++) {
                                    }
                                    colsExtendable = endCol < 16383;
                                }
                            }
                        } else {
                            isSumCols = false;
                            colsExtendable = false;
                        } // end of if

                        // Placement: in the last column per row; in both the last row and the last
                        // column; in the row below; in the column to the right (cancelled when no
                        // column can be added); or, in the outer else, in the last row per column.
                        if (!isSumRows || isSumCols) {
                            if (isSumCols && !isSumRows) {
                                // 在最后一列写入每行的公式
                                int size = activeSheets.length;
                                // Each selected sheet is filled, walking the selected indexes from
                                // last to first.
                                while (size-- > 0) {
                                    Sheet msheet = workbook.getSheet(activeSheets[size]);
                                    if (msheet != null) {
                                        for (int k = startRow; k <= endRow; k++) {
                                            // A row gets a formula only when data lies to its left
                                            // within the block and its result cell is not merged
                                            // across the block.
                                            if (hasDataBefore(view, startRow, startCol, endRow, endCol, k, endCol, true)) {
                                                String ref = view.formatRange(k, startCol, k, endCol - 1);
                                                Object prevValue;
                                                try {
                                                    // A formula that fails to compile is stored as a
                                                    // null value; the style from
                                                    // FormulaEvaluator.getStateOfSheet, when there is
                                                    // one, is set before the value.
                                                    prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, k, endCol);
                                                } catch (Exception ex) {
                                                    prevValue = null;
                                                }
                                                CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                                if (newStyle != null) {
                                                    CellCommand styleCommand = msheet.setCellStyle(k, endCol, k, endCol, newStyle, 0x401 | index);
                                                    if (edit != null) {
                                                        edit.add(styleCommand);
                                                    }
                                                }
                                                // When the opening check returns 2 a message shows
                                                // and the method returns at once; the undo edit is
                                                // not ended or recorded.
                                                if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), endCol, k) == 2) {
                                                    MessageDialog.show("w10203");
                                                    return;
                                                }
                                                CellCommand cellCommand = msheet.setCellValue(k, endCol, 1, 1, prevValue, index | 1 | 0x400);
                                                if ((cellCommand != null) && (edit != null)) {
                                                    edit.add(cellCommand);
                                                }
                                            }
                                        }
                                    }
                                    // Written cells are recalculated and links in the written
                                    // rectangle refreshed.
                                    Recalc.fillRangeAll(workbook, workbook.getSheet(activeSheets[size]), startRow, endCol, endRow, endCol, true);
                                    LinkOps.refreshLinksInRect(startRow, endCol, endRow - startRow + 1, 1, msheet);
                                }
                            } else if (isSumRows && isSumCols) {
                                // 在最后一行和最后一列都写入公式
                                int size = activeSheets.length;
                                while (size-- > 0) {
                                    Sheet msheet = workbook.getSheet(activeSheets[size]);
                                    if (msheet != null) {
                                        // The same per-cell steps, first along the last row and
                                        // then down the last column.
                                        for (int i = startCol; i <= endCol; i++) {
                                            if (hasDataBefore(view, startRow, startCol, endRow, endCol, endRow, i, false)) {
                                                String ref = view.formatRange(startRow, i, endRow - 1, i);
                                                Object prevValue;
                                                try {
                                                    prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, endRow, i);
                                                } catch (Exception ex) {
                                                    prevValue = null;
                                                }
                                                CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                                if (newStyle != null) {
                                                    CellCommand styleCommand = msheet.setCellStyle(endRow, i, endRow, i, newStyle, 0x401 | index);
                                                    if (edit != null) {
                                                        edit.add(styleCommand);
                                                    }
                                                }
                                                if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), i, endRow) == 2) {
                                                    MessageDialog.show("w10203");
                                                    return;
                                                }
                                                CellCommand cellCommand = msheet.setCellValue(endRow, i, 1, 1, prevValue, index);
                                                if ((cellCommand != null) && (edit != null)) {
                                                    edit.add(cellCommand);
                                                }
                                            }
                                        }
                                        Recalc.fillRangeAll(workbook, workbook.getSheet(activeSheets[size]), endRow, startCol, endRow, endCol, true);
                                        LinkOps.refreshLinksInRect(endRow, startCol, 1, endCol - startCol + 1, msheet);
                                        for (int j = startRow; j <= endRow; j++) {
                                            if (hasDataBefore(view, startRow, startCol, endRow, endCol, j, endCol, true)) {
                                                String ref = view.formatRange(j, startCol, j, endCol - 1);
                                                Object prevValue;
                                                try {
                                                    prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, j, endCol);
                                                } catch (Exception ex) {
                                                    prevValue = null;
                                                }
                                                CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                                if (newStyle != null) {
                                                    CellCommand styleCommand = msheet.setCellStyle(j, endCol, j, endCol, newStyle, 0x401 | index);
                                                    if (edit != null) {
                                                        edit.add(styleCommand);
                                                    }
                                                }
                                                if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), endCol, j) == 2) {
                                                    MessageDialog.show("w10203");
                                                    return;
                                                }
                                                CellCommand cellCommand = msheet.setCellValue(j, endCol, 1, 1, prevValue, index);
                                                if ((cellCommand != null) && (edit != null)) {
                                                    edit.add(cellCommand);
                                                }
                                            }
                                        }
                                        Recalc.fillRangeAll(workbook, workbook.getSheet(activeSheets[size]), startRow, endCol, endRow, endCol, true);
                                        LinkOps.refreshLinksInRect(startRow, endCol, endRow - startRow + 1, 1, msheet);
                                    }
                                }
                            } else if (!isSumRows && rowsExtendable) {
                                // 在区域下方的一行写入公式
                                int size = activeSheets.length;
                                while (size-- > 0) {
                                    Sheet msheet = workbook.getSheet(activeSheets[size]);
                                    if (msheet != null) {
                                        for (int i = startCol; i <= endCol; i++) {
                                            if (hasDataBefore(view, startRow, startCol, endRow + 1, endCol, endRow + 1, i, false)) {
                                                int c2;
                                                // The reference stops at the last visible row: c2
                                                // climbs over hidden rows from endRow. With rows 0
                                                // to 5 and rows 4 and 5 hidden, the total covers
                                                // rows 0 to 3.
                                                for (c2 = endRow; view.getSheet().isRowHidden(c2); c2--) {
                                                }
                                                String ref = view.formatRange(startRow, i, c2, i);
                                                Object prevValue;
                                                try {
                                                    prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, endRow + 1, i);
                                                } catch (Exception ex) {
                                                    prevValue = null;
                                                }
                                                CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                                if (newStyle != null) {
                                                    CellCommand styleCommand = msheet.setCellStyle(endRow + 1, i, endRow + 1, i, newStyle,
                                                            0x401 | index);
                                                    if (edit != null) {
                                                        edit.add(styleCommand);
                                                    }
                                                }
                                                if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), i, endRow + 1) == 2) {
                                                    MessageDialog.show("w10203");
                                                    return;
                                                }
                                                CellCommand cellCommand = msheet.setCellValue(endRow + 1, i, 1, 1, prevValue, index | 1 | 0x400);
                                                if ((cellCommand != null) && (edit != null)) {
                                                    edit.add(cellCommand);
                                                }
                                            }
                                        }
                                        Recalc.fillRangeAll(workbook, workbook.getSheet(activeSheets[size]), endRow + 1, startCol, endRow + 1, endCol, true);
                                        LinkOps.refreshLinksInRect(endRow + 1, startCol, 1, endCol - startCol + 1, msheet);
                                    }
                                }
                            } else {
                                if (isSumCols || !colsExtendable) {
                                    cancelled = true;
                                    break;
                                }
                                // 在区域右侧的一列写入公式
                                int size = activeSheets.length;
                                while (size-- > 0) {
                                    Sheet msheet = workbook.getSheet(activeSheets[size]);
                                    if (msheet != null) {
                                        for (int j = startRow; j <= endRow; j++) {
                                            if (hasDataBefore(view, startRow, startCol, endRow, endCol + 1, j, endCol + 1, true)) {
                                                int d2;
                                                // Likewise hidden columns at the right end are left
                                                // out of the row's reference.
                                                for (d2 = endCol; view.getSheet().isColumnHidden(d2); d2--) {
                                                }
                                                String ref = view.formatRange(j, startCol, j, d2);
                                                Object prevValue;
                                                try {
                                                    prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, j, endCol + 1);
                                                } catch (Exception ex) {
                                                    prevValue = null;
                                                }
                                                CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                                if (newStyle != null) {
                                                    CellCommand styleCommand = msheet.setCellStyle(j, endCol + 1, j, endCol + 1, newStyle,
                                                            0x401 | index);
                                                    if (edit != null) {
                                                        edit.add(styleCommand);
                                                    }
                                                }
                                                if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), endCol + 1, j) == 2) {
                                                    MessageDialog.show("w10203");
                                                    return;
                                                }
                                                CellCommand cellCommand = msheet.setCellValue(j, endCol + 1, 1, 1, prevValue, index);
                                                if ((cellCommand != null) && (edit != null)) {
                                                    edit.add(cellCommand);
                                                }
                                            }
                                        }
                                        Recalc.fillRange(workbook, workbook.getSheet(activeSheets[size]), startRow, endCol + 1, endRow, endCol + 1);
                                        LinkOps.refreshLinksInRect(startRow, endCol + 1, endRow - startRow + 1, 1, msheet);
                                    }
                                }
                            }
                        } else {
                            // 在最后一行写入每列的公式
                            int size = activeSheets.length;
                            while (size-- > 0) {
                                Sheet msheet = workbook.getSheet(activeSheets[size]);
                                if (msheet != null) {
                                    for (int i = startCol; i <= endCol; i++) {
                                        if (hasDataBefore(view, startRow, startCol, endRow, endCol, endRow, i, false)) {
                                            String ref = view.formatRange(startRow, i, endRow - 1, i);
                                            Object prevValue;
                                            try {
                                                prevValue = FormulaEvaluator.compileFormula(functionPrefix + ref + ")", msheet, endRow, i);
                                            } catch (Exception ex) {
                                                prevValue = null;
                                            }
                                            CellStyle newStyle = FormulaEvaluator.getStateOfSheet(sys);
                                            if (newStyle != null) {
                                                CellCommand styleCommand = msheet.setCellStyle(endRow, i, endRow, i, newStyle, 0x401 | index);
                                                if (edit != null) {
                                                    edit.add(styleCommand);
                                                }
                                            }
                                            if (DoorCheck.checkOpening(getCurrentSheet().getWorkbook(), i, endRow) == 2) {
                                                MessageDialog.show("w10203");
                                                return;
                                            }
                                            CellCommand cellCommand = msheet.setCellValue(endRow, i, 1, 1, prevValue, index);
                                            if ((cellCommand != null) && (edit != null)) {
                                                edit.add(cellCommand);
                                            }
                                        }
                                    }
                                }
                                Recalc.fillRangeAll(workbook, workbook.getSheet(activeSheets[size]), endRow, startCol, endRow, endCol, true);
                                LinkOps.refreshLinksInRect(endRow, startCol, 1, endCol - startCol + 1, msheet);
                            }
                        }

                        // 记录撤销前后的选择区域
                        if (edit != null) {
                            CompoundEdit editList = (CompoundEdit) EmbedHelper.getUndoManager(context).getLastEdit();
                            if ((editList != null) && (editList instanceof ActionRecord)) {
                                Vector afterSelections = new Vector<>();
                                CellRange area = new CellRange(cellRange);
                                area.setEndRow(endRow);
                                afterSelections.add(area);
                                CellRange prevArea = new CellRange(cellRange);
                                Vector prevSelections = new Vector<>();
                                prevSelections.add(prevArea);
                                ((ActionRecord) editList).setSelections(afterSelections, prevSelections);
                            }
                        }
                        // The sheet is marked changed after each range.
                        view.getSheet().markDirty(16777216L);
                    } // end of for

                    // Ending and embedding the edit happen only when no range fell back; the
                    // description names the function, such as 自动求和 (AutoSum) for SUM, and stays
                    // empty for other names.
                    if (!cancelled) {
                        if (edit != null) {
                            edit.end();
                            String visualDescr = "";
                            if (name.equals("SUM")) {
                                visualDescr = "自动求和";
                            } else if (name.equals("AVERAGE")) {
                                visualDescr = "平均值";
                            } else if (name.equals("COUNT")) {
                                visualDescr = "计数";
                            } else if (name.equals("COUNTA")) {
                                visualDescr = "计数值";
                            } else if (name.equals("MAX")) {
                                visualDescr = "最大值";
                            } else if (name.equals("MIN")) {
                                visualDescr = "最小值";
                            } // end of if
                            EmbedHelper.embedInto(edit, workbook, visualDescr);
                        }
                        ((ReviewController) workbook.getStatusBar()).panel.refreshStatus();
                    } // end of if
                } finally {
                    workbook.setRecalcEnabled(state);
                }

                // 无法直接写入时，在活动单元格中开始编辑并推荐求值区域
                if (cancelled) {
                    String rangeText = "";
                    if (spaneCellsCount == 1) {
                        CellRange firstRange = (CellRange) spaneCells.get(0);
                        int ts = firstRange.getStartRow();
                        int ls = firstRange.getStartColumn();
                        int te = firstRange.getEndRow();
                        int le = firstRange.getEndColumn();
                        if (((ts == te) && (ls == le)) || (te == 1048575) || (le == 16383)) {
                            int curRow = view.getActiveRow();
                            int curCol = view.getActiveColumn();
                            // The upward and leftward scans for numbers stop at the first visible
                            // row or column of the pane, or at 0 when the active cell is at or
                            // above it.
                            int rScan = (view.getFirstRow(view.getActivePane()) >= view.getActiveRow()) ? 0 : view.getFirstRow(view.getActivePane());
                            int cScan = (view.getFirstColumn(view.getActivePane()) >= view.getActiveColumn()) ? 0 : view.getFirstColumn(view.getActivePane());
                            Object curCellData = null;
                            Object topData = (curRow > 0) ? view.getCellData(curRow - 1, curCol) : null;
                            Object leftData = (curCol > 0) ? view.getCellData(curRow, curCol - 1) : null;
                            boolean curRowContainNum = false;
                            boolean curColContainNum = false;
                            for (int i = curRow - 1; i >= rScan; i--) {
                                curCellData = view.getCellData(i, curCol);
                                if ((curCellData instanceof Long) || (curCellData instanceof Double) || (curCellData instanceof FormulaValue)) {
                                    curRowContainNum = true;
                                    break;
                                }
                            }
                            for (int i = curCol - 1; i >= cScan; i--) {
                                curCellData = view.getCellData(curRow, i);
                                if ((curCellData instanceof Long) || (curCellData instanceof Double) || (curCellData instanceof FormulaValue)) {
                                    curColContainNum = true;
                                    break;
                                }
                            }
                            // The run to the left is taken when the cell above holds no Long or
                            // Double and the left-hand tests pass; otherwise the run above. A run
                            // skips non-numbers next to the cell, then takes contiguous Long,
                            // Double or formula values. Active A5 with numbers in A2:A4 and text
                            // in A1 gives A2:A4.
                            if (curRowContainNum) {
                                if (!(topData instanceof Long) && !(topData instanceof Double) && !(curCellData instanceof FormulaValue)
                                        && ((leftData instanceof Double) || (leftData instanceof Long) || (curCellData instanceof FormulaValue))) {
                                    int minBound = 0;
                                    int sep;
                                    for (sep = curCol - 1; sep >= minBound; sep--) {
                                        Object tmp = view.getCellData(curRow, sep);
                                        if ((tmp instanceof Long) || (tmp instanceof Double) || (tmp instanceof FormulaValue)) {
                                            break;
                                        }
                                    }
                                    for (; sep >= minBound; sep--) {
                                        Object tmp = view.getCellData(curRow, sep);
                                        if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                                            break;
                                        }
                                    }
                                    int ts2 = curRow;
                                    int te2 = curRow;
                                    for (int i = sep + 1; i <= curCol - 1; i++) {
                                        // Merged cells in the run widen the other dimension of the
                                        // suggestion to their full extent.
                                        if (view.getWorkbook().getActiveSheet().getMergedRange(curRow, i) != null) {
                                            CellRange mergeRange = view.getMergedRange(curRow, i);
                                            if (mergeRange.getStartRow() < ts2) {
                                                ts2 = mergeRange.getStartRow();
                                            }
                                            if (mergeRange.getEndRow() > te2) {
                                                te2 = mergeRange.getEndRow();
                                            }
                                        }
                                    }
                                    rangeText = view.formatRange(ts2, sep + 1, te2, curCol - 1);
                                    view.getSelectionController().highlightRange(ts2, sep + 1, te2, curCol - 1, true);
                                } else {
                                    int cmpRow = curRow - 1;
                                    int end = 0;
                                    for (; cmpRow >= end; cmpRow--) {
                                        Object tmp = view.getCellData(cmpRow, curCol);
                                        if ((tmp instanceof Long) || (tmp instanceof Double) || (tmp instanceof FormulaValue)) {
                                            break;
                                        }
                                    }
                                    for (; cmpRow >= end; cmpRow--) {
                                        Object tmp = view.getCellData(cmpRow, curCol);
                                        if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                                            break;
                                        }
                                    }
                                    int ls2 = curCol;
                                    int le2 = curCol;
                                    for (int i = cmpRow + 1; i <= curRow - 1; i++) {
                                        if (view.getWorkbook().getActiveSheet().getMergedRange(i, curCol) != null) {
                                            CellRange mergeRange = view.getMergedRange(i, curCol);
                                            if (mergeRange.getStartColumn() < ls2) {
                                                ls2 = mergeRange.getStartColumn();
                                            }
                                            if (mergeRange.getEndColumn() > le2) {
                                                le2 = mergeRange.getEndColumn();
                                            }
                                        }
                                    }
                                    rangeText = view.formatRange(cmpRow + 1, ls2, curRow - 1, le2);
                                    view.getSelectionController().highlightRange(cmpRow + 1, ls2, curRow - 1, le2, true);
                                }
                            } else if (curColContainNum) {
                                int cmpCol = curCol - 1;
                                int end = 0;
                                for (; cmpCol >= end; cmpCol--) {
                                    Object tmp = view.getCellData(curRow, cmpCol);
                                    if ((tmp instanceof Long) || (tmp instanceof Double) || (tmp instanceof FormulaValue)) {
                                        break;
                                    }
                                }
                                for (; cmpCol >= end; cmpCol--) {
                                    Object tmp = view.getCellData(curRow, cmpCol);
                                    if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                                        break;
                                    }
                                }
                                int ts2 = curRow;
                                int te2 = curRow;
                                for (int i = cmpCol + 1; i <= curCol - 1; i++) {
                                    if (view.getWorkbook().getActiveSheet().getMergedRange(curRow, i) != null) {
                                        CellRange mergeRange = view.getMergedRange(curRow, i);
                                        if (mergeRange.getStartRow() < ts2) {
                                            ts2 = mergeRange.getStartRow();
                                        }
                                        if (mergeRange.getEndRow() > te2) {
                                            te2 = mergeRange.getEndRow();
                                        }
                                    }
                                }
                                rangeText = view.formatRange(ts2, cmpCol + 1, te2, curCol - 1);
                                view.getSelectionController().highlightRange(ts2, cmpCol + 1, te2, curCol - 1, true);
                            } else {
                                rangeText = "";
                            }
                        }
                    } else {
                        rangeText = "";
                    }
                    // View refreshes are held off while getCellEditorField starts the edit.
                    autoSyncEnabled = false;
                    FileTypeItem fieldBar = getCellEditorField();
                    autoSyncEnabled = true;
                    if (fieldBar != null) {
                        // Typing in the name box is cancelled and focus returned to the view so
                        // the cell editor receives the formula.
                        if (editorCombo.isEditing()) {
                            editorCombo.cancelEditing();
                            if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != view) {
                                view.requestFocusInWindow();
                            }
                        }
                        CellEditor editor = context.getEditorManager().getActiveEditor();
                        if ((editor != null) && (editor instanceof CellEditorComponent)) {
                            // The formula is written as prefix, suggestion and ")" with the
                            // suggestion selected, so a range pick or typing replaces it: "=SUM("
                            // + "A2:A4" + ")" selects 5 to 10. textPrefix and textSuffix are set
                            // for onRangeSelected, and the editor field gets the same selection
                            // shifted by its text offset.
                            String formula = functionPrefix + rangeText + ")";
                            long offset = ((CellEditorComponent) editor).getTextOffset();
                            ((CellEditorComponent) editor).setFormula(formula);
                            textPrefix = functionPrefix;
                            textSuffix = ")";
                            formulaField.setSelectionLong(functionPrefix.length(), formula.length() - 1);
                            fieldBar.setSelectionLong(offset + formulaField.getSelectionStart(), offset + formulaField.getSelectionEnd());
                        }
                    }
                    refreshView();
                    return;
                } // end of if
                return;
            }
            // An edit already running is committed and the bar refreshed.
            refreshIfEditing();
            return;
        } // end of if
    } // end of public void applyFunction(String name, boolean compile)

    /**
     * Collect the numbers above or to the left of the active cell
     *
     * @return - the range text and the array constant of the values
     */
    public String[] collectAdjacentNumbers() {
        // Returns the range at index 0 (A1 style, or R1C1 relative to the active cell in R1C1
        // style) and an array constant of its values at index 1; both stay empty when no number
        // is found. A current view is required.
        SheetView view = getCurrentSheet();
        StringBuilder builder = new StringBuilder();
        String[] ss = {"", ""};
        int curRow = view.getActiveRow();
        int curCol = view.getActiveColumn();
        // The same visible-area limits and neighbor tests as applyFunction's fallback decide where
        // to look.
        int rScan = (view.getFirstRow(view.getActivePane()) >= view.getActiveRow()) ? 0 : view.getFirstRow(view.getActivePane());
        int cScan = (view.getFirstColumn(view.getActivePane()) >= view.getActiveColumn()) ? 0 : view.getFirstColumn(view.getActivePane());
        Object curCellData = null;
        Object topData = (curRow > 0) ? view.getCellData(curRow - 1, curCol) : null;
        Object leftData = (curCol > 0) ? view.getCellData(curRow, curCol - 1) : null;
        boolean curRowContainNum = false;
        boolean curColContainNum = false;
        for (int i = curRow - 1; i >= rScan; i--) {
            curCellData = view.getCellData(i, curCol);
            if ((curCellData instanceof Long) || (curCellData instanceof Double) || (curCellData instanceof FormulaValue)) {
                curRowContainNum = true;
                break;
            }
        }
        for (int i = curCol - 1; i >= cScan; i--) {
            curCellData = view.getCellData(curRow, i);
            if ((curCellData instanceof Long) || (curCellData instanceof Double) || (curCellData instanceof FormulaValue)) {
                curColContainNum = true;
                break;
            }
        }
        if (curRowContainNum) {
            builder.setLength(0);
            builder.append("{");
            if ((topData instanceof Long) || (topData instanceof Double) || (curCellData instanceof FormulaValue)
                    || !(leftData instanceof Double) && !(leftData instanceof Long) && !(curCellData instanceof FormulaValue)) {
                // The run above is written as an array constant: values joined with ';', numbers
                // as text, other values quoted and null as "". Numbers 1, 2, 3 in A2:A4 give
                // "{1;2;3}".
                int cmpRow = curRow - 1;
                int end = 0;
                for (; cmpRow >= end; cmpRow--) {
                    Object tmp = view.getCellData(cmpRow, curCol);
                    if ((tmp instanceof Long) || (tmp instanceof Double) || (tmp instanceof FormulaValue)) {
                        break;
                    }
                }
                for (; cmpRow >= end; cmpRow--) {
                    Object tmp = view.getCellData(cmpRow, curCol);
                    if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                        break;
                    }
                }
                for (int i = cmpRow + 1; i <= curRow - 1; i++) {
                    Object tmp = view.getCellData(i, curCol);
                    if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                        if (tmp == null) {
                            builder.append("\"\"");
                        } else {
                            builder.append("\"");
                            builder.append(tmp.toString());
                            builder.append("\"");
                        }
                    } else {
                        builder.append(tmp.toString());
                    }
                    if (i == curRow - 1) {
                        builder.append("}");
                    } else {
                        builder.append(";");
                    }
                }
                ss[1] = builder.toString();
                int ls2 = curCol;
                int le2 = curCol;
                // Merged cells in the run widen the columns of the reported range.
                for (int i = cmpRow + 1; i <= curRow - 1; i++) {
                    if (view.getWorkbook().getActiveSheet().getMergedRange(i, curCol) != null) {
                        CellRange mergeRange = view.getMergedRange(i, curCol);
                        if (mergeRange.getStartColumn() < ls2) {
                            ls2 = mergeRange.getStartColumn();
                        }
                        if (mergeRange.getEndColumn() > le2) {
                            le2 = mergeRange.getEndColumn();
                        }
                    }
                }
                // In R1C1 style the range is written relative to the active cell.
                ss[0] = context.getLayoutHelper().isR1C1Style() ? view.formatRangeRelative(cmpRow + 1, ls2, curRow - 1, le2, curRow, curCol)
                        : view.formatRange(cmpRow + 1, ls2, curRow - 1, le2);
                view.getSelectionController().highlightRange(cmpRow + 1, ls2, curRow - 1, le2, true);
                return ss;
            }
        } else {
            // Without numbers above, the run to the left is used in the same way, also joined with
            // ';'.
            if (curColContainNum) {
                int cmpCol = curCol - 1;
                int end = 0;
                builder.setLength(0);
                builder.append("{");
                for (; cmpCol >= end; cmpCol--) {
                    Object tmp = view.getCellData(curRow, cmpCol);
                    if ((tmp instanceof Long) || (tmp instanceof Double) || (tmp instanceof FormulaValue)) {
                        break;
                    }
                }
                for (; cmpCol >= end; cmpCol--) {
                    Object tmp = view.getCellData(curRow, cmpCol);
                    if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                        break;
                    }
                }
                for (int i = cmpCol + 1; i <= curCol - 1; i++) {
                    Object tmp = view.getCellData(curRow, i);
                    if (!(tmp instanceof Long) && !(tmp instanceof Double) && !(tmp instanceof FormulaValue)) {
                        if (tmp == null) {
                            builder.append("\"\"");
                        } else {
                            builder.append("\"");
                            builder.append(tmp.toString());
                            builder.append("\"");
                        }
                    } else {
                        builder.append(tmp.toString());
                    }
                    if (i == curCol - 1) {
                        builder.append("}");
                    } else {
                        builder.append(";");
                    }
                }
                ss[1] = builder.toString();
                int ts2 = curRow;
                int te2 = curRow;
                for (int i = cmpCol + 1; i <= curCol - 1; i++) {
                    if (view.getWorkbook().getActiveSheet().getMergedRange(curRow, i) != null) {
                        CellRange mergeRange = view.getMergedRange(curRow, i);
                        if (mergeRange.getStartRow() < ts2) {
                            ts2 = mergeRange.getStartRow();
                        }
                        if (mergeRange.getEndRow() > te2) {
                            te2 = mergeRange.getEndRow();
                        }
                    }
                }
                ss[0] = context.getLayoutHelper().isR1C1Style() ? view.formatRangeRelative(ts2, cmpCol + 1, te2, curCol - 1, curRow, curCol)
                        : view.formatRange(ts2, cmpCol + 1, te2, curCol - 1);
                view.getSelectionController().highlightRange(ts2, cmpCol + 1, te2, curCol - 1, true);
                return ss;
            }
            ss[0] = "";
            ss[1] = "";
        }
        return ss;
    }

    // 目标单元格之前（同一行或同一列）是否有数据
    private boolean hasDataBefore(SheetView view, int startRow, int startCol, int endRow, int endCol, int row, int col, boolean horizontal) {
        // Horizontal: false when the target cell is merged across exactly the block's columns,
        // else true when a cell left of the target within the block has text. Vertical mirrors
        // this with the rows above. A total is thus written only where there is something to
        // total.
        Object data = view.getCellData(row, col);
        String text = data == null ? "" : data.toString();
        boolean found = false;
        CellRange merged = CellUtil.getMergedRange(view.getSheet(), row, col);
        if (horizontal) {
            if (merged != null && merged.getStartColumn() == startCol && merged.getEndColumn() == endCol) {
                return false;
            }
            for (int i = startCol; i < col; i++) {
                Object value = view.getCellData(row, i);
                String valueText = value == null ? "" : value.toString();
                if (valueText != null && valueText.length() != 0) {
                    return true;
                }
            }
            return found;
        }
        if (merged != null && merged.getStartRow() == startRow && merged.getEndRow() == endRow) {
            return false;
        }
        for (int i = startRow; i < row; i++) {
            Object value = view.getCellData(i, col);
            String valueText = value == null ? "" : value.toString();
            if (valueText != null && valueText.length() != 0) {
                found = true;
                break;
            }
        }
        return found;
    }

    // 单元格为空或已是汇总公式时返回true
    private boolean isRangeTerminator(SheetView view, int row, int col) {
        // Empty cells end a run; a formula's text is checked for a summary call such as =SUM(,
        // =AVERAGE(, =COUNT(, =COUNTA(, =MIN(, =MAX( or =RANGE(, or a text starting with
        // =SUBTOTAL( and ending with ')', so an existing total is not summed again. Non-empty text
        // under 6 characters is never a terminator.
        Object data = view.getCellData(row, col);
        String s = data == null ? "" : data.toString();
        if (s != null && s.length() != 0) {
            if (data instanceof FormulaValue) {
                s = ColumnNames.toText((FormulaValue) data, view.getSheet(), row, col).trim();
            }
            if (s != null && s.length() >= 6) {
                if (s.indexOf("=RANGE(") != -1 || s.indexOf("=SUM(") != -1 || s.indexOf("=COUNT(") != -1
                        || s.indexOf("=COUNTA(") != -1 || s.indexOf("=MIN(") != -1 || s.indexOf("=MAX(") != -1
                        || s.indexOf("=AVERAGE(") != -1 && SheetUtil.sameText(s.substring(s.length() - 1), ")")) {
                    return true;
                }
                if (s != null && s.length() >= 11 && SheetUtil.sameText(s.substring(0, 10).toUpperCase(), "=SUBTOTAL(")
                        && SheetUtil.sameText(s.substring(s.length() - 1), ")")) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Open the function arguments dialog for the function at the caret, or the function browser
     */
    public void editFunctionArguments() {
        // Needs a LayoutState instance. With a sheet view and non-empty editor text, the function
        // at the editor caret is opened and empty text opens the browser; a document cell target
        // opens the function at its formula's end; anything else cancels name box typing and opens
        // the browser.
        if (LayoutState.getInstance() != null) {
            Component component = null;
            SheetView view = getCurrentSheet();
            Sheet sheet;
            int row;
            int column;
            Object data;
            boolean fromTarget;
            if (view != null) {
                sheet = view.getSheet();
                row = sheet.getActiveRow();
                column = sheet.getActiveColumn();
                data = sheet.getCellValue(row, column);
                component = context.getEditorManager().getEditorComponent();
                fromTarget = false;
            } else {
                CellTarget target = CellTarget.find(context.getDocument(), context.getViewMode());
                sheet = target.getSheet();
                row = target.getRow();
                column = target.getColumn();
                data = target.getValue(row, column);
                fromTarget = true;
            }
            Object value = data instanceof ValueWrapper ? ((ValueWrapper) data).getValue() : data;
            if (!fromTarget && component != null && component instanceof FileTypeItem) {
                String text = ((FileTypeItem) component).getText();
                if (text != null && text.length() != 0) {
                    openArgumentsForFormula(sheet, text, (int) ((FileTypeItem) component).getCaret().getDot());
                } else {
                    new FunctionBrowserDialog(context, context.getFrame(), true);
                }
            } else if (value instanceof FormulaValue) {
                String formula = ColumnNames.toText((FormulaValue) value, sheet, row, column);
                openArgumentsForFormula(sheet, formula, formula.length() - 1);
            } else {
                if (editorCombo.isEditing()) {
                    editorCombo.cancelEditing();
                }
                new FunctionBrowserDialog(context, context.getFrame(), true);
            }
        }
    }

    // 打开光标所在函数的参数对话框
    private void openArgumentsForFormula(Sheet sheet, String s, int position) {
        // Array braces are removed and the position shifted: on the closing brace it moves back 2,
        // elsewhere back 1 for the removed '{'. In "{=SUM(A1)}" position 9 becomes 7, the ')' of
        // "=SUM(A1)".
        if (s.charAt(0) == '{') {
            if (position == s.length() - 1) {
                position -= 2;
            } else if (position > 0) {
                position--;
            }
            s = s.substring(1, s.length() - 1);
        }
        // Parsing tries the position, then one before, then one after, so a caret just before or
        // just past a call still finds it.
        String[] parsed = ReferenceParser.parseFunction(s, null, position, false, sheet, true);
        if (parsed == null) {
            parsed = ReferenceParser.parseFunction(s, null, position - 1, false, sheet, true);
        }
        if (parsed == null) {
            parsed = ReferenceParser.parseFunction(s, null, position + 1, false, sheet, true);
        }
        // parsed[0] is the name and the entries from 2 up to the next to last are arguments; they
        // rebuild the call with the list separator. A parsed array {SUM, x, A1, B1, y} gives args
        // {SUM, A1, B1} and call text SUM(A1,B1).
        if (parsed != null && FormulaInterpreter.functionCode(parsed[0]) != -1) {
            int totalLength = 0;
            for (int i = 0; i < parsed.length; i++) {
                totalLength += parsed[i].length();
            }
            String[] args = new String[parsed.length - 2];
            String functionName = args[0] = parsed[0];
            String call = functionName + "(";
            for (int i = 2; i < parsed.length - 1; i++) {
                args[i - 1] = parsed[i];
                call = call + parsed[i];
                if (i != parsed.length - 2) {
                    call = call + StringUtil.getListSeparator();
                }
            }
            String callText = call + ")";
            functionLabel.setText(args[0]);
            signatureHelp = new FunctionArgsDialog(context, context.getFrame(), args[0], args);
            int length = callText.length();
            int from = 0;
            int indexOf;
            // Finds the occurrence of the call text whose span holds the position; when none does,
            // the range starts at 1, just after a leading '='.
            while (true) {
                indexOf = s.indexOf(callText, from);
                if (indexOf < 0) {
                    indexOf = 1;
                    break;
                }
                if (indexOf < position && position <= indexOf + length) {
                    break;
                }
                from = indexOf + length;
            }
            // The call's range becomes the dialog's source and is rewritten in the editor; the tip
            // closes before the dialog shows.
            int[] range = {indexOf, indexOf + length};
            signatureHelp.setArgSource(range, s);
            replaceEditorText(range, callText, s, false);
            if (getCurrentSheet() != null) {
                getTipWindow(getCurrentSheet()).close(true);
                tipVisible = false;
            }
            signatureHelp.show();
            return;
        }
        new FunctionBrowserDialog(context, context.getFrame(), true);
    }

    /**
     * Replace the given range of the text with the function text and put it into the cell editor
     *
     * @param range        - the start and end of the replaced range
     * @param functionText - the function text
     * @param text         - the whole text
     * @param commit       - true to commit the edit afterwards
     */
    public void replaceEditorText(int[] range, String functionText, String text, boolean commit) {
        if (text == null) {
            return;
        }
        // Edit notification is off while the text is replaced and is turned on again only for a
        // commit.
        FileTypeItem fieldBar = getCellEditorField();
        if (fieldBar != null) {
            fieldBar.setEditingNotify(false);
        }
        int start = range[0];
        // The end is clamped to the text length.
        int end = text.length() < range[1] ? text.length() : range[1];
        try {
            // The function joins the preceding text directly when the character before the range
            // is a reference point, else with a '+': "=A1" with the range at 3 gives "=A1+" and
            // then the function text. A prefix that is empty, or whose first character fails
            // isReferencePoint against itself, gets '=' in front. Exceptions from the substrings
            // are swallowed, leaving whatever was already set.
            if (start != 0 && !isReferencePoint('=', text.substring(start - 1, start).charAt(0))) {
                textPrefix = text.substring(0, start) + "+" + functionText;
            } else {
                textPrefix = text.substring(0, start) + functionText;
            }
            textSuffix = text.substring(end);
            if (textPrefix.length() == 0 || !isReferencePoint(textPrefix.charAt(0), textPrefix.charAt(0))) {
                textPrefix = "=" + textPrefix;
            }
        } catch (Exception ex) {
        }
        // The prefix is split at its last ')' and the part from it moves to the suffix, so the
        // caret lands inside the parentheses: "=SUM(A1)" becomes prefix "=SUM(A1" and suffix ")"
        // with the caret at 7.
        int lastIndexOf = textPrefix.lastIndexOf(')');
        int split = lastIndexOf == -1 ? textPrefix.length() : lastIndexOf;
        if (split != textPrefix.length()) {
            textSuffix = textPrefix.substring(split) + textSuffix;
            textPrefix = textPrefix.substring(0, split);
        }
        String combined = textPrefix.concat(textSuffix);
        // The joined text goes to the cell editor and the formula field only when a cell editor
        // field exists.
        if (fieldBar != null) {
            SheetView view = getCurrentSheet();
            if (view != null) {
                ((CellEditorComponent) view.getCellEditor()).setEditText(combined);
                formulaField.setText(combined);
                formulaField.getCaret().setDot(split);
                view.repaintEditor();
                if (commit) {
                    fieldBar.setEditingNotify(true);
                    view.commitEdit();
                    if (view.isEditing()) {
                        context.getEditorManager().updateEditors(true, true, view.getAppSystem());
                    }
                }
            }
        }
        // In view mode 0 the editor manager's state is updated for the active sheet.
        if (context.getViewMode() == 0) {
            context.getEditorManager().updateState(getCurrentSheet().getWorkbook().getActiveSheet(), 1);
        }
    }

    /**
     * Start editing the active cell if needed and return the text field of the cell editor
     *
     * @return - the text field of the cell editor, or null
     */
    public FileTypeItem getCellEditorField() {
        // Starts editing the active cell when the view is not editing yet. Returns the editor's
        // text field, or null when there is no view or the editor is not a CellEditorComponent.
        // The editor is the view's cell editor.
        SheetView view = getCurrentSheet();
        if (view == null) {
            return null;
        }
        Sheet sheet = view.getSheet();
        int row = sheet.getActiveRow();
        int column = sheet.getActiveColumn();
        if (!view.isEditing()) {
            // The edit starts with a synthetic MOUSE_PRESSED (501) from the formula field with
            // click count 2; the new editor's text is then selected from its offset up to before
            // its last character.
            view.startEditing(row, column, new MouseEvent(formulaField, 501, System.currentTimeMillis(), 0, 0, 0, 2, true));
            if (view.getCellEditor() instanceof CellEditorComponent) {
                CellEditorComponent editor = (CellEditorComponent) view.getCellEditor();
                if (editor != null) {
                    FileTypeItem fieldBar = editor.getTextField();
                    String text = fieldBar.getText();
                    long offset = ((CellEditorComponent) view.getCellEditor()).getTextOffset();
                    fieldBar.setSelectionLong(offset, text.length() - 1 + offset);
                    return fieldBar;
                }
            }
        }
        // An edit already running returns its text field as it is, without changing the selection.
        if (!(view.getCellEditor() instanceof CellEditorComponent)) {
            return null;
        }
        CellEditorComponent editor = (CellEditorComponent) view.getCellEditor();
        if (editor != null) {
            return editor.getTextField();
        }
        return null;
    }

    /**
     * Tests whether a character separates the parts of a formula
     *
     * @param c - the character tested
     * @return - true if the character is a separator
     */
    public boolean isSeparatorChar(char c) {
        // Broader than isDelimiter: it also counts period, space, tab, newline and full-width
        // punctuation, so onRangeSelected treats a prefix or suffix ending or starting with any of
        // these as already separated.
        if (c != '`' && c != '~' && c != '!' && c != '@' && c != '#' && c != '$' && c != '%' && c != '\n' && c != '^'
                && c != '&' && c != '*' && c != '(' && c != ')' && c != '_' && c != '-' && c != '+' && c != '='
                && c != '|' && c != '\\' && c != '{' && c != '[' && c != '}' && c != ']' && c != ':' && c != ';'
                && c != '"' && c != '\'' && c != '<' && c != StringUtil.getListSeparator() && c != '>' && c != '.' && c != '?' && c != ' '
                && c != '\t' && c != '\'' && c != '/' && c != '\uff40' && c != '\uff5e' && c != '\uff01'
                && c != '\uff20' && c != '\uff03' && c != '\uffe5' && c != '\uff05' && c != '\uff3e' && c != '\uff06'
                && c != '\uff0a' && c != '\uff08' && c != '\uff09' && c != '\uff3f' && c != '\uff0d' && c != '\uff0b'
                && c != '\uff1d' && c != '\uff5c' && c != '\uff3c' && c != '\uff5b' && c != '\uff3b' && c != '\uff5d'
                && c != '\uff3d' && c != '\uff1a' && c != '\uff1b' && c != '\uff02' && c != '\uff07' && c != '\uff1c'
                && c != '\uff0c' && c != '\uff1e' && c != '\uff0e' && c != '\uff1f' && c != '\ue5d9' && c != '\''
                && c != '\uff0f' && c != ' ') {
            return false;
        }
        return true;
    }

    /**
     * Apply the theme colors
     */
    public void applyTheme() {
        leftPanel.setBackground(ThemeManager.panelBackground);
        buttonPanel.setBackground(ThemeManager.panelBackground);
        formulaField.setBackground(ThemeManager.frameBackgroundColor);
        editorCombo.updateColors();
    }

    public void focusGained(FocusEvent event) {
        if (editorCombo == null) {
            return;
        }
        // Only the name display reacts: the name list is reloaded with the typed text kept, the
        // mode follows the sheet's direction (2 right-to-left, 0 otherwise) when the box is
        // editable, and the combo is activated.
        if (event.getSource() == editorCombo.getDisplayComponent()) {
            String s = editorCombo.getText();
            populateNameList(false);
            editorCombo.setText(s);
            if (editorCombo.isEditableState() && getCurrentSheet() != null) {
                if (getCurrentSheet().isRightToLeft()) {
                    editorCombo.setMode(2);
                } else {
                    editorCombo.setMode(0);
                }
            }
            editorCombo.activate();
        }
    }

    /**
     * Switch the overwrite mode of the formula field
     *
     * @param overwrite - true for overwrite mode
     */
    public void setOverwriteMode(boolean overwrite) {
        // The status shows "改写" (overwrite) while on. With a collapsed caret before the last
        // character, the next character is selected so typing replaces it: caret 3 becomes the
        // selection 3 to 4.
        context.getEditorManager().setModeText(overwrite ? "改写" : "");
        int start = (int) formulaField.getSelectionStart();
        int end = (int) formulaField.getSelectionEnd();
        if (overwrite && start == end && formulaField.getText().length() > start) {
            formulaField.getCaret().setDot(start + 1);
            formulaField.getCaret().moveDot(start);
        }
    }

    public void focusLost(FocusEvent event) {
        if (formulaField != null && editorCombo != null) {
            Object source = event.getSource();
            // The field losing focus ends overwrite mode; the name display losing focus during an
            // edit collapses its selection and switches to mode 1.
            if (source == formulaField) {
                setOverwriteMode(false);
            } else if (editorCombo.isEditing() && source == editorCombo.getDisplayComponent()) {
                editorCombo.getEditorField().setSelectionLong(0L, 0L);
                editorCombo.setMode(1);
            }
            return;
        }
    }

    public void itemStateChanged(ItemEvent event) {
        // Only selections count. In the function list the more-functions entry opens the browser
        // and resets the selection so it can be picked again, and any other entry opens its
        // arguments; in the name list the entry navigates, except in view mode 4.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            if (event.getItem() != null && itemEventsEnabled && itemListenerEnabled) {
                if (listLoaded) {
                    if (SheetUtil.sameText(event.getItem().toString(), "更多函数...")) {
                        nameBox.setPopupVisible(false);
                        if (LayoutState.getInstance() != null) {
                            new FunctionBrowserDialog(context, context.getFrame(), true);
                        }
                        nameBox.setSelectedIndex(-1);
                    } else {
                        showFunctionArguments(event.getItem().toString());
                    }
                } else if (getCurrentSheet() != null && context.getViewMode() != 4) {
                    editorCombo.setText(event.getItem().toString());
                    gotoName(getCurrentSheet(), editorCombo.getText());
                }
            }
            // With the listener disabled the item's text is still copied into the label or the
            // box.
            if (!itemListenerEnabled) {
                if (listLoaded) {
                    functionLabel.setText(event.getItem().toString());
                } else {
                    editorCombo.setText(event.getItem().toString());
                }
            }
            // Keeps the combo's editor live when the box is active and being edited.
            if (editorCombo.isActive() && editorCombo.isEditing()) {
                editorCombo.activate();
            }
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        // Text cursors show over the field and the name display, except in view mode 4 or while
        // UiFlags bit 0x20 is set.
        if (context.getViewMode() != 4 && (UiFlags.state & 0x20) == 0) {
            if (event.getSource() == formulaField) {
                formulaField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            } else if (event.getSource() == editorCombo.getDisplayComponent()) {
                editorCombo.getDisplayComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        }
        ComponentUtil2.setComponentName(formulaField, "\0编辑栏");
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        SheetView view = getCurrentSheet();
        if (view == null) {
            return;
        }
        // Presses are ignored without a view or with a link model that cannot be edited.
        if (view.getLinkModel() != null && !view.getLinkModel().isEditable()) {
            return;
        }
        Object source = event.getSource();
        if (formulaField.isEnabled() && source == formulaField && context.getViewMode() != 4) {
            if (!formulaField.isFocusOwner()) {
                setOverwriteMode(false);
            }
            if (view == null || !editable) {
                return;
            }
            IWorkbook workbook = view.getWorkbook();
            Sheet sheet = view.getSheet();
            int row = sheet.getActiveRow();
            int column = sheet.getActiveColumn();
            Object data = view.getCellData(row, column);
            // An opening check of 1 sends focus back to the grid without editing.
            if (DoorCheck.checkOpening(workbook, column, row) == 1) {
                view.grabFocus();
                return;
            }
            // Locked cells and cells holding objects, pictures, macro components or controls are
            // not edited from the bar; a protected, locked cell outside any item SelectionHelper
            // finds shows message w11392 first.
            if (workbook.isRangeLocked(workbook.getActiveSheet(), row, column, 1, 1) || data instanceof CellObjectValue || data instanceof SolidPictureContent
                    || data instanceof MacroComponent || data instanceof ControlContent) {
                if (sheet.isProtected() && SelectionHelper.isLocked(sheet.getCellStyle(row, column)) && SelectionHelper.findItemContainingRect(sheet, row, column, row, column) == null) {
                    MessageDialog.show("w11392");
                }
                view.grabFocus();
                return;
            }
            if (!view.isEditing()) {
                // The edit starts with a synthetic MOUSE_PRESSED from the field; the
                // from-formula-bar flag is set beforehand and restored when the start fails, and
                // the caret is then clamped to the field's text length.
                MouseEvent pressEvent = new MouseEvent(formulaField, 501, System.currentTimeMillis(), 0, 0, 0, 2, false);
                boolean fromBar = view.getEditState().isFromFormulaBar();
                view.getEditState().setFromFormulaBar(true);
                if (!view.startEditing(row, column, pressEvent)) {
                    view.getEditState().setFromFormulaBar(fromBar);
                }
                onEditChanged(null);
                if (formulaField.getText() != null) {
                    TextCaret caret = ((FileTypeItem) source).getCaret();
                    int length = formulaField.getText().length();
                    if (caret != null && caret.getDot() > length) {
                        caret.setDot(length);
                    }
                }
            } else {
                view.getEditState().setFromFormulaBar(true);
            }
            // Only a text-item cell editor gets its edit source set to the bar and the name combo
            // switched to mode 1.
            focusedComponent = view.getCellEditor() == null ? null : view.getCellEditor().getComponent();
            if (focusedComponent == null || !(focusedComponent instanceof FileTypeItem)) {
                return;
            }
            view.getEditState().setEditSource(sheet, 1);
            editorCombo.setMode(1);
        }
    }

    public void mouseReleased(MouseEvent event) {
        Object source = event.getSource();
        // the right button's release (as the other popups' callers read it: isPopupTrigger is the left one)
        if (ComponentUtil2.isPrimaryPress(event) && source == formulaField && formulaField.isEnabled()) {
            // Shows popup 14 at the release point.
            new ActionDispatcher(context).showPopup(14, formulaField, event.getX(), event.getY());
            return;
        }
        // Releasing on the editable name display starts editing the name unless point mode is on;
        // right-to-left sheets use mode 2 and pass focus on, others mode 0, and the editor is
        // added to the combo UI and focused.
        if (editorCombo.isEditableState() && !editorCombo.isEditing() && source == editorCombo.getDisplayComponent() && ComponentUtil2.isPopupTrigger(event)) {
            if (context.getEditorManager().isPointMode()) {
                return;
            }
            editorCombo.startEditing();
            SheetView view = getCurrentSheet();
            if (view != null && view.isRightToLeft()) {
                editorCombo.setMode(2);
                view.transferFocus();
            } else {
                editorCombo.setMode(0);
            }
            ((BasicComboBoxUI) nameBox.getUI()).addEditor();
            editorCombo.focusEditor();
            nameBox.revalidate();
        } else if (functionLabel.isEnabled() && source == functionLabel) {
            String text = functionLabel.getText();
            if (SheetUtil.sameText(text, "更多函数...")) {
                nameBox.setPopupVisible(false);
                if (LayoutState.getInstance() != null) {
                    new FunctionBrowserDialog(context, context.getFrame(), true);
                }
            } else {
                showFunctionArguments(text);
            }
        }
        // After a click in the field during an edit, the field's caret and selection are copied to
        // the cell editor field, shifted by its text offset, only when they differ; failures are
        // ignored.
        if (source == formulaField) {
            SheetView view = getCurrentSheet();
            if (view == null || !editable || !view.isEditing()) {
                return;
            }
            Component component = view.getCellEditor().getComponent();
            if (view.getCellEditor() instanceof CellEditorComponent) {
                long offset = ((CellEditorComponent) view.getCellEditor()).getTextOffset();
                if (component != null && component instanceof FileTypeItem) {
                    try {
                        FileTypeItem fieldBar = (FileTypeItem) component;
                        fieldBar.getCaret().setVisible(false);
                        long dot = (int) formulaField.getCaret().getDot() + offset;
                        long start = (int) formulaField.getSelectionStart() + offset;
                        long end = (int) formulaField.getSelectionEnd() + offset;
                        if (fieldBar.getCaret().getDot() != dot || fieldBar.getSelectionStart() != start || fieldBar.getSelectionEnd() != end) {
                            fieldBar.getCaret().setDot(dot);
                            fieldBar.setSelectionLong(start, end);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            view.updateEditor();
        }
    }

    /**
     * Refresh the current view when automatic synchronization is enabled
     */
    public void refreshView() {
        // Refreshes the current view unless autoSyncEnabled is off.
        if (autoSyncEnabled) {
            SheetView view = getCurrentSheet();
            if (view != null) {
                view.refresh();
            }
        }
    }

    /**
     * Invoked when the text of the formula field changed
     *
     * @param event - the change event, or null
     */
    public void onEditChanged(TextChangeEvent event) {
        // The layout follows every change unless the name combo is adjusting; updatingText then
        // stops the rest.
        if (!editorCombo.isAdjusting()) {
            updateLayout();
        }
        if (this.updatingText) {
            return;
        }
        if (getCurrentSheet() != null && formulaField.isEnabled()) {
            // Inverted on entry and restored on every exit, including the early return below, so
            // the prefix and reference mode block runs only when no range insertion was in
            // progress.
            insertingReference = !insertingReference;
            if (getCurrentSheet() != null && getCurrentSheet().getCellEditor() != null && getCurrentSheet().getCellEditor() instanceof CellEditorComponent) {
                if (formulaField.getCaret() == null) {
                    insertingReference = !insertingReference;
                    return;
                }
                String text = ((CellEditorComponent) getCurrentSheet().getCellEditor()).getTextField().getText();
                // the text without the paragraph end that closes it (a cell editor's text may have none)
                String s = text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
                char first = '\0';
                char prev = '\0';
                // start and end come from the caret, or from the selection when there is one; a
                // start at or before 0 collapses end onto it.
                int start = (int) formulaField.getCaret().getDot();
                int end = -1;
                if (formulaField.getSelectedText() != "" && s != null) {
                    start = (int) formulaField.getSelectionStart();
                    end = (int) formulaField.getSelectionEnd();
                }
                if (start <= 0 && end < start) {
                    end = start;
                }
                // first is the text's first character and prev the one before start, or first
                // itself at start 0; both stay '\0' when start lies outside the text.
                if (s.length() >= start && start >= 0) {
                    if (s.length() > 0) {
                        first = s.charAt(0);
                    }
                    if (start >= 1) {
                        prev = s.charAt(start - 1);
                    } else {
                        prev = first;
                    }
                }
                SheetView view = getCurrentSheet();
                boolean formula = CellUtil.isFormulaStart(first);
                if (insertingReference) {
                    boolean wasFormula = view.getEditState().isFormulaMode();
                    // A reference may be inserted after prev when isReferencePoint allows it and
                    // prev is not an at sign of either width.
                    boolean referencePoint = isReferencePoint(first, prev) && prev != '@' && prev != '\uff20';
                    if (s.length() >= start && start >= 0) {
                        textPrefix = s.substring(0, start);
                        if (end != -1 && s.length() >= end) {
                            textSuffix = s.substring(end);
                        } else {
                            textSuffix = s.substring(start);
                        }
                    }
                    // Highlights are reset in every sheet frame before reference mode is set
                    // again.
                    DocumentWindow[] frames = context.getFrameManager().getFrames(context, 0);
                    if (frames != null) {
                        for (int i = 0; i < frames.length; i++) {
                            Object frameView = frames[i].getProperty(3, null);
                            if (frameView instanceof SheetView) {
                                ((SheetView) frameView).getSelectionController().resetHighlight();
                            }
                        }
                    }
                    view.getEditState().setReferenceMode(formula, referencePoint, view.getAppSystem());
                    // Entering formula mode refreshes the view; leaving it ends reference mode.
                    if (wasFormula != formula) {
                        if (formula) {
                            refreshView();
                        } else {
                            view.endReferenceMode();
                        }
                    }
                }
                // In a formula the edit context is passed to the editor field and, for a real
                // change event, the argument tip and, with auto complete on, the suggestions
                // follow the change offset. Outside a formula the references are cleared and the
                // tip closed.
                if (formula) {
                    CellEditorComponent editor = (CellEditorComponent) view.getEditState().getActiveEditor();
                    FileTypeItem fieldBar = editor.getTextField();
                    fieldBar.setEditContext(editor.getEditContext());
                    if (event != null) {
                        showArgumentTip(view, s, (int) event.getOffset(), fieldBar, editor);
                        if (context.getViewOptions().isAutoComplete()) {
                            showFunctionSuggestions(view, s, (int) event.getOffset(), fieldBar, editor);
                        }
                    }
                } else {
                    view.clearReferences();
                    getTipWindow(view).close(true);
                    tipVisible = false;
                }
                // During a batch update the bar is not refreshed on each change.
                if (!SheetSupport.batchUpdate) {
                    updateForSelection(0);
                }
            }
            insertingReference = !insertingReference;
        }
        // Help for the word at the caret follows edits only while the function list shows and help
        // is available.
        if (listLoaded && (context.contextHelp && context.hasHelp(false) || context.hasHelp(true))) {
            handleFunctionWordAtCursor();
        }
    }

    protected String[] getFunctionNames() {
        return functionNames;
    }

    protected void clearFunctionNames() {
        functionNames = null;
    }

    protected SuggestionPopup getSuggestionPopup() {
        return suggestionPopup;
    }

    // 自动补全时函数名的起始边界
    private boolean isCompletionBoundary(char c) {
        // In R1C1 style the letters r, R, c and C also end a name, on top of the separators.
        if (context.getLayoutHelper().isR1C1Style()) {
            if (!isSeparatorChar(c) && c != 'r' && c != 'R' && c != 'c' && c != 'C') {
                return false;
            }
            return true;
        }
        return isSeparatorChar(c);
    }

    // 显示与光标前文字匹配的函数列表
    private boolean showFunctionSuggestions(SheetView view, String text, int end, FileTypeItem fieldBar, CellEditorComponent editor) {
        // Scans left from the character before end to a boundary; at least one character must
        // follow it. "=su" with end 3 gives the prefix "SU", uppercased, and lists every catalog
        // name starting with it.
        int start = end - 1;
        if (start >= 0 && start < text.length()) {
            char charAt = text.charAt(start);
            for (; !isCompletionBoundary(charAt) && start > 0; start--, charAt = text.charAt(start)) {
            }
            if (start < end - 1) {
                this.completionSource = text;
                completionStart = start + 1;
                this.completionEnd = end;
                String prefix = text.substring(start + 1, end).toUpperCase();
                String[] allNames = FunctionCatalog.names;
                int length = allNames.length;
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    if (allNames[i].indexOf(prefix) == 0) {
                        list.add(allNames[i]);
                    }
                }
                if (list.size() > 0) {
                    if (suggestionPopup == null) {
                        suggestionPopup = new SuggestionPopup(this);
                    }
                    // The name array is reused when its length matches, then sorted.
                    if (functionNames == null || functionNames.length != list.size()) {
                        functionNames = new String[list.size()];
                    }
                    list.toArray(functionNames);
                    SortUtil.sort(functionNames);
                    Rectangle rectangle = null;
                    Point locationOnScreen;
                    int popupX;
                    int popupY;
                    // With the bar active the popup goes under the field at the prefix start;
                    // otherwise under the active cell or its merged area, with the height taken
                    // from the editor field but limited to the cell height when above the maximum
                    // row height.
                    if (context.getEditorManager().isFormulaBarActive()) {
                        int caretX = formulaField.modelToView(start + 1, false).x;
                        locationOnScreen = formulaField.getLocationOnScreen();
                        popupX = locationOnScreen.x + caretX;
                        popupY = locationOnScreen.y + formulaField.getHeight() + 5;
                    } else {
                        locationOnScreen = view.getLocationOnScreen();
                        int caretX = fieldBar.modelToView(editor.getTextOffset() + start + 1L, false).x;
                        Sheet sheet = view.getSheet();
                        int row = sheet.getActiveRow();
                        int column = sheet.getActiveColumn();
                        Vector mergedRanges = view.getSheet().getMergedRanges();
                        int pane = view.getScrollLayout().getPaneIndex();
                        if (mergedRanges != null && mergedRanges.size() != 0) {
                            for (int i = mergedRanges.size() - 1; i >= 0; i--) {
                                CellRange range = (CellRange) mergedRanges.get(i);
                                if (range.contains(row, column)) {
                                    rectangle = view.getCellBounds(pane, range.getStartRow(), range.getStartColumn(), true).union(view.getCellBounds(pane, range.getEndRow(), range.getEndColumn(), true));
                                    break;
                                }
                            }
                        }
                        if (rectangle == null) {
                            rectangle = view.getCellBounds(pane, row, column, true);
                        }
                        // Right-to-left sheets mirror the cell rectangle's x; negative coordinates
                        // are clamped to 0.
                        if (view.isRightToLeft()) {
                            rectangle.x = getWidth() - rectangle.x - rectangle.width;
                        }
                        rectangle.y = rectangle.y < 0 ? 0 : rectangle.y;
                        rectangle.x = rectangle.x < 0 ? 0 : rectangle.x;
                        popupX = locationOnScreen.x + fieldBar.getX() + caretX;
                        rectangle.height = fieldBar.getHeight();
                        if (rectangle.height > view.getMaxRowHeight()) {
                            rectangle.height = view.getCellSize(row, column).height;
                        }
                        popupY = locationOnScreen.y + rectangle.y + rectangle.height + 5;
                    }
                    // The usable screen is the screen size minus its insets; the popup is pulled
                    // left to fit, pushed below a showing tip, moved above the cell when it would
                    // leave the bottom, and finally clamped to 0.
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(view.getGraphicsConfiguration());
                    screenSize.setSize(screenSize.width - screenInsets.left - screenInsets.right,
                            screenSize.height - screenInsets.top - screenInsets.bottom);
                    suggestionPopup.setItems(view, functionNames);
                    if (popupX + suggestionPopup.getPopupWidth() > screenSize.width) {
                        popupX = screenSize.width - suggestionPopup.getPopupWidth();
                    }
                    if (tipVisible) {
                        popupY += getTipWindow(view).getHeight();
                    }
                    if (popupY + suggestionPopup.getPopupHeight() > screenSize.height) {
                        popupY = locationOnScreen.y + (rectangle == null ? 0 : rectangle.y) - suggestionPopup.getPopupHeight() - 5;
                    }
                    if (popupY < 0) {
                        popupY = 0;
                    }
                    if (popupX < 0) {
                        popupX = 0;
                    }
                    suggestionPopup.showAt(popupX, popupY, false);
                    return true;
                }
                // No match, no prefix, or an end outside the text hides the popup and clears the
                // names, returning false.
                if (suggestionPopup != null) {
                    suggestionPopup.hidePopup();
                }
                functionNames = null;
                return false;
            }
            if (suggestionPopup != null) {
                suggestionPopup.hidePopup();
            }
            functionNames = null;
            return false;
        }
        if (suggestionPopup != null) {
            suggestionPopup.hidePopup();
        }
        functionNames = null;
        return false;
    }

    /**
     * Move the function list to the caret of the cell editor
     *
     * @param view - the sheet view
     */
    public void relocateSuggestions(SheetView view) {
        // Moves a showing popup to follow the editor caret; a caret at 0 or past the text hides
        // it.
        if (!view.isShowing()) {
            return;
        }
        if (suggestionPopup != null && suggestionPopup.isPopupShowing() && view.getCellEditor() instanceof CellEditorComponent) {
            CellEditorComponent editor = (CellEditorComponent) view.getCellEditor();
            FileTypeItem fieldBar = editor.getTextField();
            String text = fieldBar.getText();
            int start = (int) fieldBar.getCaret().getDot() - 1;
            if (start < 0 || start >= text.length()) {
                if (suggestionPopup != null) {
                    suggestionPopup.hidePopup();
                }
                functionNames = null;
                return;
            }
            char charAt = text.charAt(start);
            // This scan stops at any separator, without the R1C1 letters isCompletionBoundary
            // adds.
            for (; !isSeparatorChar(charAt) && start > 0; start--, charAt = text.charAt(start)) {
            }
            Rectangle rectangle = null;
            Point locationOnScreen;
            int popupX;
            int popupY;
            if (context.getEditorManager().isFormulaBarActive()) {
                int caretX = formulaField.modelToView(start + 1, false).x;
                locationOnScreen = formulaField.getLocationOnScreen();
                popupX = locationOnScreen.x + caretX;
                popupY = locationOnScreen.y + formulaField.getHeight() + 5;
            } else {
                locationOnScreen = view.getLocationOnScreen();
                int caretX = fieldBar.modelToView(editor.getTextOffset() + start + 1L, false).x;
                Sheet sheet = view.getSheet();
                int row = sheet.getActiveRow();
                int column = sheet.getActiveColumn();
                Vector mergedRanges = view.getSheet().getMergedRanges();
                int pane = view.getScrollLayout().getPaneIndex();
                if (mergedRanges != null && mergedRanges.size() != 0) {
                    for (int i = mergedRanges.size() - 1; i >= 0; i--) {
                        CellRange range = (CellRange) mergedRanges.get(i);
                        if (range.contains(row, column)) {
                            rectangle = view.getCellBounds(pane, range.getStartRow(), range.getStartColumn(), true).union(view.getCellBounds(pane, range.getEndRow(), range.getEndColumn(), true));
                            break;
                        }
                    }
                }
                if (rectangle == null) {
                    rectangle = view.getCellBounds(pane, row, column, true);
                }
                rectangle.height = fieldBar.getHeight();
                // The vertical offset is kept near the pane: a position at or above the pane top
                // becomes top plus 5, one at or past the bottom becomes bottom plus 5. With the
                // top at 100 and below at 80 the popup goes to 105.
                int below = rectangle.y + rectangle.height + 5;
                int paneTop = view.getRowY(view.getFirstRow(view.getActivePane()));
                int paneBottom = paneTop + view.getPaneExtent(1, view.getActivePane());
                int clampedTop = below <= paneTop ? paneTop + 5 : below;
                int offsetY = clampedTop >= paneBottom ? paneBottom + 5 : clampedTop;
                // A caret scrolled left of the pane's first column leaves the popup where it is.
                if (rectangle.x + caretX < view.getColumnX(view.getFirstColumn(view.getActivePane()))) {
                    return;
                }
                if (view.isRightToLeft()) {
                    rectangle.x = view.getWidth() - rectangle.x - rectangle.width;
                }
                popupX = locationOnScreen.x + fieldBar.getX() + caretX;
                popupY = locationOnScreen.y + offsetY;
            }
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(view.getGraphicsConfiguration());
            screenSize.setSize(screenSize.width - screenInsets.left - screenInsets.right,
                    screenSize.height - screenInsets.top - screenInsets.bottom);
            if (popupX + suggestionPopup.getPopupWidth() > screenSize.width) {
                popupX = screenSize.width - suggestionPopup.getPopupWidth();
            }
            if (tipVisible) {
                popupY += getTipWindow(view).getHeight();
            }
            if (popupY + suggestionPopup.getPopupHeight() > screenSize.height) {
                popupY = locationOnScreen.y + (rectangle == null ? 0 : rectangle.y) - suggestionPopup.getPopupHeight() - 5;
            }
            if (popupY < 0) {
                popupY = 0;
            }
            if (popupX < 0) {
                popupX = 0;
            }
            suggestionPopup.showAt(popupX, popupY, true);
        }
    }

    /**
     * Move the argument tip window to the function of the cell editor
     *
     * @param view - the sheet view
     */
    public void relocateTipWindow(SheetView view) {
        HintPopup tip = getTipWindow(view);
        String text = formulaField.getText();
        int position = (int) formulaField.getCaret().getDot();
        int length = text.length();
        if (position > length) {
            position = length;
        }
        // At the start, after a lone "=", or with the caret at the end right after ')', the tip
        // closes and is unpinned.
        if (text != null && position >= 1 && ("".equalsIgnoreCase(text.substring(0, position))
                || "=".equalsIgnoreCase(text.substring(0, position)) || position == length && text.charAt(position - 1) == ')')) {
            tip.close(false);
            tip.setPinned(false);
            return;
        }
        // An open arguments dialog hides the tip; a hidden tip is not moved.
        if (getSignatureHelp() != null) {
            tip.setVisible(false);
        }
        if (!tip.isVisible()) {
            return;
        }
        HintLayout.prepare(view);
        if (tip != null && isShowing()) {
            CellEditor activeEditor = view.getEditState().getActiveEditor();
            if (activeEditor != null && activeEditor instanceof CellEditorComponent) {
                FileTypeItem fieldBar = ((CellEditorComponent) view.getCellEditor()).getTextField();
                if (--position < 0 || position >= text.length()) {
                    return;
                }
                // The tip is anchored at the function start recorded by the latest
                // showArgumentTip.
                int functionStart = completionHelper.get(0);
                if (context.getEditorManager().isFormulaBarActive()) {
                    Point locationOnScreen = formulaField.getLocationOnScreen();
                    int caretX = formulaField.modelToView(functionStart, false).x;
                    tip.setLocation(locationOnScreen.x + caretX, locationOnScreen.y + formulaField.getHeight() + 5);
                } else {
                    Point locationOnScreen = view.getLocationOnScreen();
                    int caretX = fieldBar.modelToView(((CellEditorComponent) view.getCellEditor()).getTextOffset() + functionStart, false).x;
                    int row = view.getActiveRow();
                    int column = view.getActiveColumn();
                    Vector mergedRanges = view.getSheet().getMergedRanges();
                    boolean inMerged = false;
                    int pane = view.getScrollLayout().getPaneIndex();
                    Rectangle rectangle = null;
                    if (mergedRanges != null && mergedRanges.size() != 0) {
                        for (int i = mergedRanges.size() - 1; i >= 0; i--) {
                            CellRange range = (CellRange) mergedRanges.get(i);
                            if (range.contains(row, column)) {
                                inMerged = true;
                                rectangle = view.getCellBounds(pane, range.getStartRow(), range.getStartColumn(), true).union(view.getCellBounds(pane, range.getEndRow(), range.getEndColumn(), true));
                                break;
                            }
                        }
                    }
                    if (rectangle == null) {
                        rectangle = view.getCellBounds(pane, row, column, true);
                    }
                    rectangle.height = fieldBar.getHeight();
                    int below = rectangle.y + rectangle.height + 5;
                    int paneTop = view.getRowY(view.getFirstRow(view.getActivePane()));
                    int paneBottom = paneTop + view.getPaneExtent(1, view.getActivePane());
                    int clampedTop = below <= paneTop ? paneTop + 5 : below;
                    int offsetY = clampedTop >= paneBottom ? paneBottom + 5 : clampedTop;
                    // A function start at or left of the pane's first column leaves the tip in
                    // place.
                    if (rectangle.x + caretX <= view.getColumnX(view.getFirstColumn(view.getActivePane()))) {
                        return;
                    }
                    if (view.isRightToLeft()) {
                        rectangle.x = getWidth() - rectangle.x - rectangle.width;
                    }
                    rectangle.y = rectangle.y < 0 ? 0 : rectangle.y;
                    rectangle.x = rectangle.x < 0 ? 0 : rectangle.x;
                    if (rectangle.height > view.getMaxRowHeight()) {
                        rectangle.height = view.getCellSize(row, column).height;
                    }
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    int tipX = locationOnScreen.x + fieldBar.getX() + caretX;
                    if (tipX + tip.getWidth() > screenSize.width) {
                        tipX = screenSize.width - tip.getWidth();
                    }
                    int tipY = locationOnScreen.y + offsetY;
                    // In a merged cell the x comes from the merged rectangle instead of the editor
                    // field's x.
                    if (!inMerged) {
                        tip.setLocation(tipX, tipY);
                    } else {
                        tip.setLocation(locationOnScreen.x + rectangle.x + caretX, tipY);
                    }
                }
            }
        }
    }

    public boolean isSuggestionShowing() {
        return suggestionPopup == null ? false : suggestionPopup.isPopupShowing();
    }

    public void dispatchSuggestionKey(KeyEvent event) {
        if (suggestionPopup != null) {
            suggestionPopup.handleKey(event);
        }
    }

    /**
     * Switch the function auto completion on or off while editing a formula
     */
    public void toggleAutoComplete() {
        // Works only for editor text starting with '='; turning off hides the list before the
        // option changes, turning on sets the option and then shows the list. The editor text's
        // last character is dropped first.
        SheetView view = getCurrentSheet();
        if (view != null && formulaField.isEnabled()) {
            if (formulaField.getCaret() == null) {
                return;
            }
            if (view.getCellEditor() != null && view.getCellEditor() instanceof CellEditorComponent) {
                FileTypeItem fieldBar = ((CellEditorComponent) view.getCellEditor()).getTextField();
                String text = fieldBar.getText();
                String s = text.substring(0, text.length() - 1);
                char first = '\0';
                int position = (int) fieldBar.getCaret().getDot();
                if (s.length() >= position && position >= 0 && s.length() > 0) {
                    first = s.charAt(0);
                }
                if (first == '=') {
                    if (context.getViewOptions().isAutoComplete()) {
                        updateFunctionSuggestions(false);
                        context.getViewOptions().setAutoComplete(false);
                    } else {
                        context.getViewOptions().setAutoComplete(true);
                        updateFunctionSuggestions(true);
                    }
                }
            }
        }
    }

    /**
     * Replace the typed function name with the selected suggestion
     */
    public void applySelectedSuggestion() {
        if (suggestionPopup != null) {
            SheetView view = getCurrentSheet();
            // The chosen name and '(' replace the typed prefix in completionSource, and the caret
            // goes right after '('. With "=SU+1", start 1 and end 3, choosing SUM gives "=SUM(+1"
            // with the caret at 5.
            String head = completionSource.substring(0, completionStart).concat(suggestionPopup.getSelectedName().concat("("));
            String result = head.concat(completionSource.substring(completionEnd));
            ((CellEditorComponent) view.getCellEditor()).setEditText(result);
            ((CellEditorComponent) view.getCellEditor()).setCaretOffset(head.length());
        }
    }

    /**
     * Show or hide the function list for the text of the cell editor
     *
     * @param show - true to show the list
     * @return - true if the list is shown
     */
    public boolean updateFunctionSuggestions(boolean show) {
        // Showing sets reference mode as onEditChanged does and lists suggestions at the editor
        // caret only inside a formula; hiding hides the popup and clears the names. It returns
        // true only when a list is shown.
        if (show) {
            SheetView view = getCurrentSheet();
            if (view != null && formulaField.isEnabled()) {
                if (formulaField.getCaret() == null) {
                    return false;
                }
                if (view.getCellEditor() != null && view.getCellEditor() instanceof CellEditorComponent) {
                    CellEditorComponent editor = (CellEditorComponent) view.getCellEditor();
                    FileTypeItem fieldBar = editor.getTextField();
                    String text = fieldBar.getText();
                    String s = text.substring(0, text.length() - 1);
                    char first = '\0';
                    char prev = '\0';
                    int position = (int) fieldBar.getCaret().getDot();
                    if (s.length() >= position && position >= 0) {
                        if (s.length() > 0) {
                            first = s.charAt(0);
                        }
                        if (position >= 1) {
                            prev = s.charAt(position - 1);
                        } else {
                            prev = first;
                        }
                    }
                    boolean formula = CellUtil.isFormulaStart(first);
                    view.getEditState().setReferenceMode(formula, isReferencePoint(first, prev) && prev != '@' && prev != '\uff20', context);
                    if (formula) {
                        return showFunctionSuggestions(view, s, position, fieldBar, editor);
                    }
                }
            }
        } else {
            if (suggestionPopup != null) {
                suggestionPopup.hidePopup();
            }
            functionNames = null;
        }
        return false;
    }

    // 显示函数参数提示
    private void showArgumentTip(SheetView view, String s, int position, FileTypeItem fieldBar, CellEditorComponent editor) {
        if (completionHelper == null) {
            completionHelper = new IntList();
        }
        // A tip needs a parsed argument list, text before the position other than "" or "=", and a
        // position not at the end right after ')'; the short-circuit keeps position 0 from
        // reaching charAt(-1).
        String[] ss = ReferenceParser.parseArgumentPositions(s, completionHelper, position, view.getSheet());
        if (ss != null && !formulaField.getText().substring(0, position).equalsIgnoreCase("")
                && !formulaField.getText().substring(0, position).equalsIgnoreCase("=")
                && (formulaField.getText().charAt(position - 1) != ')' || position != formulaField.getText().length())) {
            // No tip shows while an arguments dialog is open.
            if (view != null && view.isShowing() && signatureHelp == null) {
                view.getSheet();
                int row = view.getSheet().getActiveRow();
                int column = view.getSheet().getActiveColumn();
                int x;
                int y;
                // A pinned tip keeps its pinned spot; otherwise it goes under the function start,
                // in the field or under the active cell.
                if (getTipWindow(view).isPinned()) {
                    x = getTipWindow(view).getPinnedX();
                    y = getTipWindow(view).getPinnedY();
                } else {
                    int last = position - 1;
                    if (last < 0 || last >= s.length()) {
                        return;
                    }
                    int functionStart = completionHelper.get(0);
                    if (context.getEditorManager().isFormulaBarActive()) {
                        int caretX = formulaField.modelToView(functionStart, false).x;
                        Point locationOnScreen = formulaField.getLocationOnScreen();
                        x = locationOnScreen.x + caretX;
                        y = locationOnScreen.y + formulaField.getHeight() + 5;
                    } else {
                        Point locationOnScreen = view.getLocationOnScreen();
                        int caretX = fieldBar.modelToView(editor.getTextOffset() + functionStart, false).x;
                        Rectangle rectangle = null;
                        Vector mergedRanges = view.getSheet().getMergedRanges();
                        int pane = view.getScrollLayout().getPaneIndex();
                        if (mergedRanges != null && mergedRanges.size() != 0) {
                            for (int i = mergedRanges.size() - 1; i >= 0; i--) {
                                CellRange range = (CellRange) mergedRanges.get(i);
                                if (range.contains(row, column)) {
                                    rectangle = view.getCellBounds(pane, range.getStartRow(), range.getStartColumn(), true).union(view.getCellBounds(pane, range.getEndRow(), range.getEndColumn(), true));
                                    break;
                                }
                            }
                        }
                        if (rectangle == null) {
                            rectangle = view.getCellBounds(pane, row, column, true);
                        }
                        if (view.isRightToLeft()) {
                            rectangle.x = view.getWidth() - rectangle.x - rectangle.width;
                        }
                        rectangle.y = rectangle.y < 0 ? 0 : rectangle.y;
                        rectangle.x = rectangle.x < 0 ? 0 : rectangle.x;
                        x = locationOnScreen.x + fieldBar.getX() + caretX;
                        rectangle.height = fieldBar.getHeight();
                        if (rectangle.height > view.getMaxRowHeight()) {
                            rectangle.height = view.getCellSize(row, column).height;
                        }
                        y = locationOnScreen.y + rectangle.y + rectangle.height + 5;
                    }
                }
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Rectangle screenBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
                if (x + getTipWindow(view).getWidth() > screenSize.width) {
                    x = screenSize.width - getTipWindow(view).getWidth();
                }
                // The tip may grow to two thirds of the screen width in both directions: 1280
                // pixels on a screen 1920 pixels wide.
                int maxSize = screenSize.width * 2 / 3;
                getTipWindow(view).setMaxSize(maxSize, maxSize);
                getTipWindow(view).setHeader(null);
                getTipWindow(view).showArguments(view, ss, completionHelper, 2);
                int firstRow = view.getFirstRow(view.getActivePane());
                int firstColumn = view.getFirstColumn(view.getActivePane());
                int lastRow = view.getLastRow(view.getActivePane());
                int lastColumn = view.getLastColumn(view.getActivePane());
                // The tip shows only when the active cell is visible: its row and column not
                // hidden and inside the active pane.
                if (!view.getWorkbook().getActiveSheet().isColumnHidden(view.getActiveColumn()) && !view.getWorkbook().getActiveSheet().isRowHidden(view.getActiveRow())
                        && row >= firstRow && row <= lastRow && column >= firstColumn && column <= lastColumn) {
                    getTipWindow(view).showAt(x, y, screenBounds);
                    tipVisible = true;
                    getTipWindow(view).repaint();
                }
            }
        } else {
            // Without arguments to show, the tip closes and is unpinned.
            getTipWindow(view).close(false);
            tipVisible = false;
            getTipWindow(view).setPinned(false);
        }
    }

    /**
     * Select a range of the formula field and the cell editor
     *
     * @param start - the selection start
     * @param end   - the selection end
     */
    public void selectFormulaRange(int start, int end) {
        // Selects in both the formula field and the cell editor field, shifted by the editor's
        // text offset; a start equal to end places the caret. updatingText is set meanwhile so
        // onEditChanged skips its work, and textPrefix, textSuffix and reference mode are set here
        // instead.
        SheetView view = getCurrentSheet();
        if (view.getCellEditor() != null && view.getCellEditor() instanceof CellEditorComponent) {
            CellEditorComponent editor = (CellEditorComponent) view.getCellEditor();
            FileTypeItem fieldBar = editor.getTextField();
            long offset = editor.getTextOffset();
            this.updatingText = true;
            if (formulaField.getCaret() != null) {
                if (start == end) {
                    formulaField.getCaret().setDot(start);
                } else {
                    formulaField.setSelectionLong(start, end);
                }
                String text = fieldBar.getText();
                String s = text.substring(0, text.length() - 1);
                int selStart = (int) formulaField.getCaret().getDot();
                int selEnd = -1;
                if (formulaField.getSelectedText() != "" && s != null) {
                    selStart = (int) formulaField.getSelectionStart();
                    selEnd = (int) formulaField.getSelectionEnd();
                }
                if (selStart <= 0 && selEnd < selStart) {
                    selEnd = selStart;
                }
                if (s.length() >= selStart && selStart >= 0) {
                    char first = '\0';
                    if (s.length() > 0) {
                        first = s.charAt(0);
                    }
                    char prev;
                    if (selStart >= 1) {
                        prev = s.charAt(selStart - 1);
                    } else {
                        prev = first;
                    }
                    textPrefix = s.substring(0, selStart);
                    if (selEnd != -1 && s.length() >= selEnd) {
                        textSuffix = s.substring(selEnd);
                    } else {
                        textSuffix = s.substring(selStart);
                    }
                    boolean formula = CellUtil.isFormulaStart(first);
                    boolean referencePoint = isReferencePoint(first, prev) && prev != '@' && prev != '\uff20';
                    view.getEditState().setReferenceMode(formula, referencePoint, view.getAppSystem());
                }
            }
            if (start == end) {
                fieldBar.getCaret().setDot(offset + start);
            } else {
                fieldBar.setSelectionLong(offset + start, offset + end);
            }
            this.updatingText = false;
        }
    }

    /**
     * Keys of the name box: Enter navigates to the trimmed text, Escape cancels and refreshes, Tab
     * is consumed while editing, and other keys go to an open list.
     */
    public void keyPressed(KeyEvent event) {
        SheetView view = getCurrentSheet();
        if (view != null) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                String s = editorCombo.getText().trim();
                editorCombo.cancelEditing();
                nameBox.setPopupVisible(false);
                editorCombo.setText(s);
                gotoName(view, s);
            } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                editorCombo.cancelEditing();
                nameBox.setPopupVisible(false);
                updateForSelection(0);
                view.requestFocus();
            } else if (event.getKeyCode() == KeyEvent.VK_TAB) {
                if (editorCombo.isEditing()) {
                    event.consume();
                }
            } else if (nameBox.isPopupVisible()) {
                forwardToPopup(event);
            }
        }
    }

    // 跳转到名称框中输入的名称或引用
    private void gotoName(SheetView view, String s) {
        // An empty name restores the bar and returns focus.
        if (s.length() == 0) {
            updateForSelection(0);
            view.grabFocus();
            return;
        }
        String name = SheetUtil.trimName(s);
        // Outside the spreadsheet view mode a name with a sheet part is rejected.
        if (context.getViewMode() != context.spreadsheetType && name.indexOf('!') > 0) {
            showInvalidReference(view);
            return;
        }
        IWorkbook workbook = view.getWorkbook();
        Sheet sheet = workbook.getActiveSheet();
        if (name.endsWith("\r") || name.endsWith("\n")) {
            name = name.substring(0, name.length() - 1);
        }
        // The text is first parsed as references in a formula made of "=" plus the text; failing
        // that, as a name on the active sheet.
        RangeArea[] refs = FormulaEvaluator.parseReferences("=".concat(name), sheet);
        if (refs == null) {
            refs = new RangeArea[]{RangeParser.parseName(name, sheet)};
        }
        if (refs != null && refs.length != 0 && refs[0] != null) {
            DocumentManager workspace = view.getAppSystem().getDoorManager();
            // Several references must all be valid, defined names among them must exist, and all
            // must lie on one sheet; -100 marks the first sheet not yet seen and also a sheet that
            // did not resolve.
            if (refs.length != 1) {
                int sheetIndex = -100;
                int length = refs.length;
                while (length-- > 0) {
                    RangeArea ref = refs[length];
                    short type = ref.getType();
                    if (type == 107 || type == 15) {
                        DefinedNameManager names = DefinedNameManager.findFor(workbook);
                        if (names == null || names.findName(workbook.getSheet(ref.getSheetIndex(workspace)), ref.name) == null) {
                            showInvalidReference(view);
                            return;
                        }
                    }
                    if (ref.getSheetIndex(workspace) == -100) {
                        showInvalidReference(view);
                        return;
                    }
                    if (sheetIndex == -100) {
                        sheetIndex = ref.getSheetIndex(workspace);
                        continue;
                    }
                    if (sheetIndex != ref.getSheetIndex(workspace)) {
                        showInvalidReference(view);
                        return;
                    }
                }
            } else {
                RangeArea ref = refs[0];
                short type = ref.getType();
                // Types 107 and 15 are looked up as defined names, type 107 on the active sheet.
                // listed records whether the name appears in the name box, for a name with a
                // negative index, or among its own sheet's names.
                if (type == 107 || type == 15) {
                    DefinedNameManager names = DefinedNameManager.findFor(workbook);
                    EmbeddedObject definedName = names != null ? names.findName(type == 107 ? sheet : workbook.getSheet(ref.getSheetIndex(workspace)), ref.name) : null;
                    boolean listed = false;
                    if (definedName != null) {
                        if (definedName.getIndex() < 0) {
                            for (int i = 0; i < nameBox.getItemCount(); i++) {
                                if (nameBox.getItemAt(i).toString().equalsIgnoreCase(ref.name)) {
                                    listed = true;
                                    break;
                                }
                            }
                        } else {
                            String[] sheetNames = names != null ? names.listNames(workbook.getSheet(definedName.getIndex())) : null;
                            if (sheetNames != null && sheetNames.length > 0) {
                                for (int i = 0; i < sheetNames.length; i++) {
                                    if (sheetNames[i].equalsIgnoreCase(ref.name)) {
                                        listed = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // An object with that name is selected first (mode 2 only selects).
                    if (selectNamedObject(view, name, 2)) {
                        return;
                    }
                    // An unknown or unlisted name on an unprotected sheet names the selected
                    // object or, with none and tool 107 enabled, becomes a new defined name for
                    // the selection, recorded in its own compound edit; event 2 then reloads the
                    // name list.
                    if (definedName == null || !listed) {
                        if (sheet.isProtected()) {
                            updateForSelection(0);
                            view.requestFocus();
                            return;
                        }
                        // 新建一个定义名称
                        if (!selectNamedObject(view, name, 1) && context.getToolStates().isEnabled(107)) {
                            DefinedNameManager.setChangeListener(new CompoundEdit());
                            DefinedNameManager.getOrCreate(sheet.getWorkbook(), true).setName(sheet, name, DefinedNameManager.buildNameFormula(sheet), false);
                            Recalc.recalcSheet(view.getWorkbook());
                            context.getToolStates().setEnabled(108, true);
                            context.getToolStates().setEnabled(109, true);
                            DefinedNameManager.setChangeListener(null);
                        }
                        updateForSelection(2);
                        view.requestFocus();
                        return;
                    }
                }
            }
            // A protected sheet with protection bits 1 and 2 both clear allows no navigation.
            int flags = sheet.getProtectionFlags();
            if (sheet.isProtected() && (flags & 1) == 0 && (flags & 2) == 0) {
                updateForSelection(0);
                view.requestFocus();
                return;
            }
            NameNavigator.navigate(workbook, sheet, refs, view);
            // With tool state 360 checked, object select mode is turned on and the grid takes
            // focus after navigating.
            if (context.getToolStates().isChecked(360)) {
                view.getAppSystem().getAutoShapeManager().setSelectObjectMode();
                view.getGridComponent().requestFocusInWindow();
            }
            return;
        }
        // Text that is neither a reference nor a name may still name an object.
        if (selectNamedObject(view, name, 0)) {
            return;
        }
        showInvalidReference(view);
    }

    // 按名称选中对象，或为选中的对象命名
    private boolean selectNamedObject(SheetView view, String s, int mode) {
        if (view != null && s != null) {
            IWorkbook workbook = view.getWorkbook();
            Sheet sheet = workbook.getActiveSheet();
            // A protected sheet without flag 0x2000 allows neither selecting nor naming objects.
            if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
                return false;
            }
            CommentMediator mediator = view.getShapeMediator();
            boolean hasSelection = mediator != null && mediator.getSelectedObjects() != null;
            // Mode 0 selects or names, 1 only names the selection, 2 only selects. Selecting needs
            // read mode 0 and an unshared workbook, and searches the sheet's objects from last to
            // first, skipping type 10.
            if (mode != 1 && workbook.getDocument().getReadMode() == 0 && !workbook.isShared()) {
                ISolidObject[] objects = sheet.getObjectLayer() instanceof CellExtension ? ((CellExtension) sheet.getObjectLayer()).getCurrentObjects() : null;
                if (objects != null) {
                    int length = objects.length;
                    while (length-- > 0) {
                        ISolidObject object = objects[length];
                        if (object != null && object.getObjectType() != 10) {
                            int index = findObjectIndex(object, s);
                            if (index == -2) {
                                continue;
                            }
                            // Outside object mode a match shows the invalid reference message but
                            // still counts as handled.
                            if (!context.getViewOptions().isObjectMode(context)) {
                                showInvalidReference(view);
                                return true;
                            }
                            if (index != -1) {
                                object = object.getObjects()[index];
                            }
                            mediator.select(object, true);
                            mediator.setObjectSelected(object.getObjectType() == 3);
                            view.scrollToCell(view.getActivePane(), object.getStartRow(), object.getStartColumn());
                            SheetSupport.updateObjectSelection(view.getAppSystem());
                            return true;
                        }
                    }
                }
            }
            // Naming gives the first top-level selected object the text and marks its name as no
            // longer the default one.
            if (mode != 2 && hasSelection) {
                ISolidObject[] objects = SelectionUtil.getTopObjects(mediator.getSelectedObjects());
                objects[0].setName(s);
                objects[0].setIsDefaultName(false);
                ((SheetShapeView) mediator.getView()).grabFocus();
                mediator.getModel().fireStateChangeEvent(ShapeEvents.createViewEvent(mediator.getView(), objects[0]));
                return true;
            }
            return false;
        }
        return false;
    }

    // 在组合对象中查找指定名称的对象：子对象序号，-1为对象本身，-2为未找到
    private int findObjectIndex(ISolidObject object, String s) {
        // Children are checked before the object itself.
        ISolidObject[] objects = object.getObjects();
        if (objects != null) {
            int length = objects.length;
            for (int i = 0; i < length; i++) {
                if (SheetUtil.sameText(SelectionUtil.getObjectName(objects[i]), s)) {
                    return i;
                }
            }
        }
        if (SheetUtil.sameText(SelectionUtil.getObjectName(object), s)) {
            return -1;
        }
        return -2;
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Show the invalid reference message and return the focus to the view
     *
     * @param view - the sheet view
     */
    public static void showInvalidReference(SheetView view) {
        MessageDialog.show("w10225");
        view.grabFocus();
    }

    /**
     * Add the range of a reference to the vector
     *
     * @param vector - the target vector
     * @param ref    - the reference
     */
    public static void addReferenceRange(Vector vector, RangeArea ref) {
        // An end of -1 means a single row or column: firstRow 2 with lastRow -1 adds rows 2 to 2.
        int startRow = ref.firstRow;
        int startColumn = ref.firstCol;
        int endRow = ref.lastRow;
        int endColumn = ref.lastCol;
        if (endRow == -1) {
            endRow = startRow;
        }
        if (endColumn == -1) {
            endColumn = startColumn;
        }
        vector.add(new CellRange(startRow, startColumn, endRow, endColumn));
    }

    @Override
    public void paint(Graphics graphics) {
        // The border is rebuilt when the theme's button color changed; then stripes, children and
        // border are painted, without the panel's own background painting.
        if (!borderLine.getLineColor().equals(ThemeManager.buttonColor)) {
            borderLine = new LineBorder(ThemeManager.buttonColor);
            setBorder(borderLine);
        }
        ComponentUtil2.paintStripes(graphics, this, 2);
        paintChildren(graphics);
        paintBorder(graphics);
    }

    /**
     * Forward the key event to the name box popup when it is visible
     *
     * @param event - the key event
     * @return - false if the event was forwarded
     */
    public boolean forwardToPopup(KeyEvent event) {
        // Returns false when the event went to the open list and was consumed, true when nothing
        // took it.
        if (nameBox != null && nameBox.isPopupVisible()) {
            nameBox.processKeyEvent(event);
            event.consume();
            return false;
        }
        return true;
    }

    public SheetView getCurrentSheet() {
        // The active view when it is a SheetView; a text or presentation page gives null.
        Object page = context.getCurrentPage();
        SheetView view = page instanceof SheetView ? (SheetView) page : null;
        if (view != null) {
            return view;
        }
        return null;
    }

    public HintPopup getTipWindow(SheetView view) {
        // The tip is built for the first view passed; later views get the same tip.
        if (tipWindow == null) {
            tipWindow = new HintPopup(view);
        }
        return tipWindow;
    }

    /** True once the tip window was created by getTipWindow. */
    public boolean hasHintPopup() {
        return tipWindow != null;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
    }

    public int getButtonFlags() {
        return buttonFlags;
    }

    public int getEditFlags() {
        return editFlags;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getInputText() {
        return inputText;
    }

    /**
     * Returns null unless the tip exists and is showing.
     */
    public String getTipText() {
        return tipWindow != null && tipWindow.isShowing() ? tipWindow.getText() : null;
    }

    public Point getTipLocation() {
        return tipWindow != null && tipWindow.isShowing() ? tipWindow.getLocation() : null;
    }

    public FunctionArgsDialog getSignatureHelp() {
        return signatureHelp;
    }

    public void clearSignatureHelp() {
        signatureHelp = null;
    }

    public String getTextPrefix() {
        return textPrefix;
    }

    public String getTextSuffix() {
        return textSuffix;
    }

    public void setDisplayText(String s) {
        displayText = s;
    }

    public void setInputText(String s) {
        inputText = s;
    }

    /**
     * Tool state 791 is deselected and every owned component released and dropped. isEditing,
     * setFieldText, refreshSelection and refresh test formulaField for null and still return
     * quietly afterwards.
     */
    public void dispose() {
        context.getToolStates().setSelected(791, false);
        displayText = null;
        inputText = null;
        if (tipWindow != null) {
            tipWindow.release();
            tipWindow = null;
            tipVisible = false;
        }
        textPrefix = null;
        textSuffix = null;
        if (nameBox != null) {
            nameBox.release();
            nameBox = null;
        }
        if (nameEditor != null) {
            nameEditor.release();
            nameEditor = null;
        }
        if (formulaField != null) {
            formulaField.removeOwner(this);
            formulaField.removeMouseListener(this);
            remove(formulaField);
            formulaField.setAttached(false);
            formulaField = null;
        }
        if (expandedScroll != null) {
            collapsePanel(expandedScroll);
            expandedScroll = null;
            expandedPanelFlag = false;
        }
        if (inlineScroll != null) {
            remove(inlineScroll);
            inlineScroll = null;
        }
        if (suggestionPopup != null) {
            suggestionPopup.release();
            suggestionPopup = null;
        }
        editorCombo = null;
        functionLabel = null;
        leftPanel = null;
        buttonPanel = null;
        expandButton = null;
        cancelButton = null;
        inputButton = null;
        insertFunctionButton = null;
        focusedComponent = null;
        borderLine = null;
    }

    // Forms of app.cell.naming.PasteNameDialog

    /** Puts the text into the formula field and into the cell editor open on the active cell. */
    public void setFieldText(String text) {
        // Writes the same text to the formula field and, when the current page is a sheet view
        // with a text cell editor, to that editor too.
        if (formulaField != null) {
            formulaField.setText(text);
        }
        Object page = context == null ? null : context.getCurrentPage();
        if (page instanceof app.editor2.SheetView) {
            app.editor.CellEditor editor = ((app.editor2.SheetView) page).getCellEditor();
            if (editor instanceof emo.text.input.CellEditorComponent) {
                ((emo.text.input.CellEditorComponent) editor).setEditText(text);
            }
        }
    }

    /** Shows the selection of the field anew. */
    public void refreshSelection() {
        if (formulaField != null) {
            formulaField.repaint();
        }
    }

    // The formula name completion (app.editor.replace.WordReplacer)

    /** While set, the bar does not take the text of the cell editor (the completion writes both itself). */
    private boolean syncLocked;

    public boolean isSyncLocked() {
        return syncLocked;
    }

    public void setSyncLocked(boolean locked) {
        this.syncLocked = locked;
    }

    /** Shows the bar again (its input field after its text changed). */
    public void refresh() {
        if (formulaField != null) {
            formulaField.repaint();
        }
        repaint();
    }

    // The editor the bar's field mirrors (null: the cell editor of the active view)
    private Object mirroredEditor;

    /**
     * Stores the editor only; getMirroredEditor returns it.
     */
    public void setEditor(Object editor) {
        this.mirroredEditor = editor;
    }

    public Object getMirroredEditor() {
        return mirroredEditor;
    }
    // Members callers use that the class lacked (was a generated stand-in)
    /**
     * Whether the sheet view may go on handling the key: not while the name box is edited or the
     * suggestion list shows (the key is the bar's then).
     */
    public boolean acceptKey(java.awt.event.KeyEvent a0) {
        return !isNameEditing() && !isSuggestionShowing();
    }
} // end of class FormulaBar
