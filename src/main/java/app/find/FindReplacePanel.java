/*
 * Builds and lays out the controls of a find, replace and go-to dialog owned by a
 * FindReplaceDialog, and runs the searches those controls describe. Search options, history lists,
 * the advanced-section state and the find and replace format criteria live in static fields, so a
 * new panel starts from the choices of the last one. collectSearchFlags turns the widgets into an
 * int array that goes either to owner.sourceRange, the presentation path, when that is non-null,
 * or to a lazily created cell searcher over the current sheet. Format dialogs hand their results
 * back through the listener callbacks; findMode picks whether the find set or the replace set is
 * changed, and describeFormat turns the result into the label text that also decides whether the
 * format joins the search. The go-to tab lists recent references plus defined names for a sheet,
 * or slide names with a scaled preview for a presentation.
 */
package app.find;

import app.autofill.DefinedNameManager;
import app.border.LineStyles;
import emo.text.input.CellEditorComponent;
import app.command.CommandHandler;
import app.comment.CommentMediator;
import app.dialog.color.ColorTable;
import app.dialog.format.FormatDialogListener;
import app.dialog4.SortHeaderRenderer;
import app.editor.LayoutElement;
import app.editor.FormulaValue;
import app.editor.PersistenceHandler;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.event.SelectableItem;
import app.event.SlideDeck;
import app.event.SlidePreviewRenderer;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.events.SheetListener;
import app.format.condition.FormatPanel;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.awt.AwtContext;
import app.editor2.SheetLayout;
import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.solid.image.FormatResult;
import app.solid.image.RangeArea;
import app.paste.CellRange;
import app.solid.image.style.BorderFormat;
import app.solid.image.style.BorderStyle;
import app.text.fonts.FontTables;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.IconLabelButton;
import app.ui.InputField;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;
import app.sheet.util.AttrReader;
import app.sheet.util.DialogFactory;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.StringUtil;
import app.sheet.util.TextMeasure;
import emo.doors.DocumentManager;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * One object serves both modes: every method that branches tests owner.sourceRange, where non-null
 * means the presentation path (slides, checkbox layout, sourceRange search calls) and null means
 * the spreadsheet path (combos, format criteria, AnimationMediator search, reference go-to).
 */
public class FindReplacePanel implements CommandHandler, FormatDialogListener,
        PersistenceHandler, SheetListener, SelectionListener, app.ui.fill.PatternTarget {

    /**
     * Returns the AppSystem given to the constructor or to setDocument, the same object every
     * sheet lookup here casts getCurrentPage() from.
     */
    public AppSystem getWorkbook() {
        return document;
    }

    /**
     * Current application document; getCurrentPage() is cast to SheetView throughout, so the
     * sheet-only paths expect a sheet page to be active.
     */
    private AppSystem document;

    /**
     * Builds the buttons, option combos and checkboxes shared by all tabs; the per-tab text fields
     * come later from initFindPanel, initReplacePanel and initLocatePanel, which must run before
     * the matching layout method.
     */
    protected FindReplacePanel(FindReplaceDialog owner, SheetView sheet, AppSystem target) {
        this.owner = owner;
        this.document = target;
        // Only the first construction creates the four static vectors; later panels reuse them, so
        // find and replace history and recent references outlive a closed dialog.
        if (findHistory == null) {
            findHistory = new Vector();
            displayNames = new Vector();
            recentRefs = new Vector();
            replaceHistory = new Vector();
        }
        // Both icons are waited for before advancedButton is built with one of them, so the button
        // never measures a half-loaded image; an interrupt simply ends the wait.
        java.awt.MediaTracker tracker = new java.awt.MediaTracker(AwtContext.getMainComponent());
        tracker.addImage(normalIcon, 0);
        tracker.addImage(advancedIcon, 1);
        // InterruptedException is swallowed, so construction continues with whatever image data
        // has arrived.
        try {
            tracker.waitForAll();
        } catch (InterruptedException _ex) {
        }
        advancedButton = new IconLabelButton("高级(V)", advancedIcon, 'V');
        advancedButton.addActionListener(owner);
        replaceButton = new PushButton("替换(R)", 'R');
        replaceButton.addActionListener(owner);
        replaceAllButton = new PushButton("全部替换(A)", 'A');
        replaceAllButton.addActionListener(owner);
        findNextButton = new PushButton("查找下一个(F)", 'F');
        findNextButton.addActionListener(owner);
        findAllButton = new PushButton("查找全部(D)", 'D');
        findAllButton.addActionListener(owner);
        cancelButton = new PushButton("取消");
        formatButton = new PushButton("格式(O)", 'O');
        formatButton.addActionListener(owner);
        formatFromCellButton = new PushButton("从单元格选择格式(C)...", 'C');
        formatFromCellButton.addActionListener(owner);
        unlimitedFormatButton = new PushButton("不限定格式(T)", 'T');
        unlimitedFormatButton.addActionListener(owner);
        // The no-format-limit button is sized to its own text plus 12 pixels, at 22 pixels high,
        // instead of a fixed width.
        unlimitedFormatButton.setPreferredSize(new java.awt.Dimension(TextMeasure.width("不限定格式(T)") + 12, 22));
        closeButton = new PushButton("关闭");
        okButton = new PushButton("确定");
        okButton.addActionListener(owner);
        // Common combo width: the larger of 74 and each range label's text width plus 40; with
        // label widths 36 and 72 it is max(74, 76, 112) = 112.
        int i = Math.max(74, Math.max(TextMeasure.width("工作表") + 20 + 20, TextMeasure.width("电子表格文档") + 20 + 20));
        searchOrderCombo = new AutoCompleteComboBox(new String[]{"按行", "按列"}, i);
        // The static saved indices restore the previous dialog's choices; all three start at 0 on
        // first use.
        searchOrderCombo.setSelectedIndex(savedOrderIndex);
        searchScopeCombo = new AutoCompleteComboBox(new String[]{"公式", "内容", "批注"}, i);
        searchScopeCombo.setSelectedIndex(savedScopeIndex);
        if (sheet != null) {
            // View mode 0 offers both range entries and restores savedRangeIndex; any other mode
            // offers only the first entry, so the index is forced to 0 to stay in range.
            searchRangeCombo = new AutoCompleteComboBox(sheet.getMode() == 0 ? new String[]{"工作表", "电子表格文档"} : new String[]{"工作表"}, i);
            searchRangeCombo.setSelectedIndex(sheet.getMode() == 0 ? savedRangeIndex : 0);
        }
        // Each checkbox starts from its static flag, which updateOptionSummary and
        // collectSearchFlags write back from the box state.
        caseSensitiveBox = new IconCheckBox(" 区分大小写(H)", caseSensitive, 'H');
        fullHalfBox = new IconCheckBox(" 区分全/半角(M)", fullHalfWidth, 'M');
        wholeWordBox = new IconCheckBox(" 整个单词匹配(Y)", wholeWord, 'Y');
        cellMatchBox = new IconCheckBox(" 单元格匹配(E)", cellMatch, 'E');
    }

    /**
     * Must run before layoutFindPanel, which places findCombo, optionsSummary and findFormatLabel;
     * the two labels exist before refreshFindFormat and updateButtonStates read them.
     */
    void initFindPanel() {
        // The model wraps the static findHistory vector itself, so entries saveHistoryEntry puts
        // into that vector are the ones the drop-down offers.
        findComboModel = new DefaultComboBoxModel(findHistory);
        findCombo = new AutoCompleteComboBox(findComboModel, 418);
        findCombo.setEditable(true);
        findCombo.editorField.setInputMode(1);
        // A search text carried in FindReplaceDialog.findText pre-fills the editor; null leaves it
        // empty.
        if (FindReplaceDialog.findText != null) {
            findCombo.editorField.setText(FindReplaceDialog.findText);
        }
        // Only the find combo reports item changes to owner; its editor's focus, text and bind
        // hooks go to owner too, letting the dialog react to typing.
        findCombo.addItemListener(owner);
        findCombo.editorField.addFocusListener(owner);
        findCombo.editorField.addTextListener(owner);
        findCombo.editorField.bind(owner);
        findFormatLabel = new MnemonicLabel("");
        optionsSummary = new MnemonicLabel("");
        refreshFindFormat();
        updateButtonStates();
    }


    /**
     * Replace counterpart of initFindPanel; replaceFormatLabel is created before
     * refreshReplaceFormat reads it, and layoutReplacePanel needs replaceCombo from here.
     */
    void initReplacePanel() {
        // Backed by the static replaceHistory vector, which getReplaceText feeds through
        // saveHistoryEntry.
        replaceComboModel = new DefaultComboBoxModel(replaceHistory);
        replaceCombo = new AutoCompleteComboBox(replaceComboModel, 418);
        replaceCombo.setEditable(true);
        replaceFormatLabel = new MnemonicLabel("");
        replaceCombo.editorField.setInputMode(1);
        if (FindReplaceDialog.replaceText != null) {
            replaceCombo.editorField.setText(FindReplaceDialog.replaceText);
        }
        replaceCombo.editorField.addFocusListener(owner);
        replaceCombo.editorField.addTextListener(owner);
        refreshReplaceFormat();
        updateButtonStates();
    }

    /**
     * Prepares the go-to tab: a list backed by displayNames and, for a presentation, a bevelled
     * preview box; for a sheet, the special-cells button, a reference field and the list filled
     * with recent references followed by defined names.
     */
    void initLocatePanel() {
        locateButton = new PushButton("定位(T)", 'T');
        // SheetListModel reads the static displayNames vector, so every method that rewrites that
        // vector changes what this list shows.
        slideListModel = new SheetListModel();
        slideList = new SearchableList(slideListModel, 222, 130, true);
        slideList.addListSelectionListener(owner);
        if (owner.sourceRange != null) {
            slidePreview = new BasePanel((java.awt.LayoutManager) null, 129, 98);
            slidePreview.setOpaque(false);
            slidePreview.setBorder(BorderFactory.createBevelBorder(0, Color.gray, Color.black, Color.white, Color.lightGray));
        } else {
            specialLocateButton = new PushButton("特殊定位(S)...", 'S');
            specialLocateButton.addActionListener(owner);
            referenceField = new InputField("", 229);
            // Order matters: loadRecentNames clears displayNames and adds recent references, then
            // appendBuiltinNames appends defined names after them.
            loadRecentNames();
            appendBuiltinNames();
            // The reference field starts with the first list entry, which is the oldest recent
            // reference when any exist.
            if (displayNames.size() != 0) {
                referenceField.setText((String) slideListModel.getElementAt(0));
            }
            // When FindReplaceDialog.wrapOption is set the special-cells button stays disabled;
            // layoutLocatePanel later sets its state again from sheet protection and editing.
            if (FindReplaceDialog.wrapOption) {
                specialLocateButton.setEnabled(false);
            }
        }
    }

    /**
     * Drops every recent reference whose bracketed book part equals the workbook's name, ignoring
     * case; a null workbook or an empty list returns at once.
     */
    public static void removeRecentForSheet(IWorkbook sheet) {
        int j;
        if (sheet == null || recentRefs == null || (j = recentRefs.size()) <= 0) {
            return;
        }
        String s = sheet.getName();
        int sn_len = s == null ? 0 : s.length();
        // After a removal j and i both step back, so the element that slid into slot i is tested
        // too; with ["[b]S!A1", "[b]T!B2"] and name "b" both entries go.
        for (int i = 0; i < j; i++) {
            String recent = (String) recentRefs.get(i);
            if (s.equalsIgnoreCase(extractRefSheet(recent))) {
                recentRefs.remove(i);
                j--;
                i--;
            }
        }
    }

    /**
     * Extracts the text between the first '[' and the last ']' before the first '!';
     * "C:\\[a.xls]Sheet1!A1" gives "a.xls".
     */
    private static String extractRefSheet(String s) {
        if (s == null) {
            return s;
        }
        // Without '!' there is no sheet-qualified reference, so the whole string is returned and
        // will only match a workbook named exactly like it.
        int excl = s.indexOf('!');
        if (excl < 0) {
            return s;
        }
        String pre = s.substring(0, excl);
        int bracketOpen = pre.indexOf('[');
        int bracketClose = pre.lastIndexOf(']');
        // A missing bracket or an empty pair such as "[]S!A1" (open 0, close 1) fails this test
        // and the whole string comes back.
        if (bracketOpen < 0 || bracketClose <= bracketOpen + 1) {
            return s;
        }
        return pre.substring(bracketOpen + 1, bracketClose);
    }

    /**
     * Rebuilds displayNames from recentRefs, localizing each stored reference in place and
     * shortening those that point into the current workbook.
     */
    private void loadRecentNames() {
        String curBook;
        int cnt = recentRefs.size();
        // Cleared before the empty check, so no recent references leaves the list empty rather
        // than stale.
        displayNames.clear();
        if (cnt == 0) {
            return;
        }
        IWorkbook sheet = ((SheetView) document.getCurrentPage()).getWorkbook();
        for (int i = 0; i < cnt; i++) {
            // The localized form replaces the stored one, so recentRefs keeps the current
            // workbook's notation from here on.
            String localized = RangeReferenceHelper.localizeReference(sheet, (String) recentRefs.get(i));
            recentRefs.setElementAt(localized, i);
            String path = sheet.getPath();
            String name = sheet.getName();
            // A reference counts as local when it contains path + '[' + name + ']' of the current
            // workbook.
            curBook = path + '[' + name + ']';
            if (localized.lastIndexOf(curBook) != -1) {
                String remainder;
                curBook = path.concat(name);
                // The cut skips path and name plus three characters; for "'C:\\[b.xls]Sheet1'!A1"
                // with path "C:\\" and name "b.xls" the remainder is "Sheet1'!A1".
                remainder = localized.substring(curBook.length() + 3, localized.length());
                String splitChar = sheet.getActiveSheet().getName();
                curBook = splitChar.concat("'!");
                // When the remainder starts into the active sheet, its name and the following "'!"
                // go too, so "Sheet1'!A1" becomes "A1" when Sheet1 is active.
                if (remainder.lastIndexOf(curBook) != -1) {
                    curBook = splitChar;
                    remainder = remainder.substring(curBook.length() + 2, remainder.length());
                } else {
                    // Another sheet of the same book keeps its sheet name, with the opening quote
                    // put back: "Sheet2'!B3" becomes "'Sheet2'!B3".
                    remainder = '\'' + remainder;
                }
                localized = remainder;
            }
            displayNames.addElement(localized);
        }
    }

    /**
     * Appends the defined names of the active sheet after the recent references; the presentation
     * path returns before touching anything, including the R1C1 flag.
     */
    private void appendBuiltinNames() {
        String[] names;
        if (owner.sourceRange != null) {
            return;
        }
        int i;
        SheetView sheet = (SheetView) document.getCurrentPage();
        DefinedNameManager mgr = DefinedNameManager.findFor(sheet.getWorkbook());
        if (mgr != null) {
            // No name manager for the workbook means no names are appended.
            names = mgr.listNames(sheet.getWorkbook().getActiveSheet());
        } else {
            names = null;
        }
        int cnt;
        if (names != null) {
            for (cnt = 0, i = names.length; cnt < i; cnt++) {
                displayNames.addElement(names[cnt]);
            }
        }
        // Copies EmbedHelper.isEnabled() into the static RangeReferenceHelper.r1c1Mode each time
        // the names are reloaded.
        RangeReferenceHelper.r1c1Mode = EmbedHelper.isEnabled();

    }

    /**
     * Replaces the list entries with pos and puts the last one into the reference field; null or
     * empty pos leaves both list and field empty.
     */
    void setSlideList(String[] pos) {
        displayNames.clear();
        referenceField.setText("");
        if (pos == null || pos.length == 0) {
            return;
        }
        int len = pos.length;
        for (int i = 0; i < len; i++) {
            displayNames.addElement(pos[i]);
        }
        // The last array entry is chosen, so with {"A1", "B2"} the field shows "B2".
        referenceField.setText(pos[len - 1]);
    }

    /**
     * Places the find row, the option summary, the format label and the bottom buttons at fixed
     * pixel positions; it is the shared first step of layoutAdvancedPanel and layoutReplacePanel.
     */
    private void layoutFindPanel(FindReplaceDialog owner, JPanel panel) {
        // Labels are created once per panel and reused on every later layout.
        if (findContentLabel == null) {
            findContentLabel = new MnemonicLabel("查找内容(N):", 'N');
        }
        findCombo.attachWithAction(panel, 5, 10, findContentLabel, 100, owner);
        ComponentUtil2.setPreferredBounds(optionsSummary, panel, 5, 30, 517, 20);
        ComponentUtil2.setPreferredBounds(findFormatLabel, panel, 5, 50, 517, 20);
        findNextButton.setPreferredSize(new java.awt.Dimension(86, 22));
        findNextButton.added(panel, 357, 144, owner);
        // Cancel had no listener in the constructor; dropping owner before adding it again keeps
        // this pair of lines from stacking another copy of owner on repeated layouts.
        cancelButton.added(panel, 448, 144, owner);
        cancelButton.removeActionListener(owner);
        cancelButton.addActionListener(owner);
        int i;
        // Sheet mode shows the summary, the format label and find-all; presentation mode instead
        // shows three checkboxes at fixed rows.
        if (owner.sourceRange == null) {
            panel.add(optionsSummary);
            panel.add(findFormatLabel);
            findAllButton.setPreferredSize(new java.awt.Dimension(84, 22));
            // Find-all sits 7 pixels left of find-next with width 84: find-next at 357 puts it at
            // 357 - 84 - 7 = 266.
            findAllButton.added(panel, findNextButton.getX() - 84 - 7, 144, owner);
            // With the advanced section open the current tab's extra controls are rebuilt; with it
            // closed, a visible result table is placed 5 pixels under the cancel button.
            if (advancedVisible) {
                if (owner.tabs.getSelectedIndex() == 0) {
                    layoutFindSection(owner, panel);
                } else {
                    layoutReplaceSection(owner, panel);
                }
            } else if (resultScrollPane != null && resultScrollPane.isVisible()) {
                i = cancelButton.getY() + cancelButton.getHeight() + 5;
                ComponentUtil2.addPreferred(resultScrollPane, panel, 5, i, 528, 151);
            }
        } else {
            // Each box is unbound before it is shown at its new place and bound to owner again,
            // the same sequence the advanced layouts use.
            caseSensitiveBox.unbind();
            caseSensitiveBox.showAt(panel, 10, 102);
            caseSensitiveBox.bind(owner);
            caseSensitiveBox.addActionListener(owner);
            wholeWordBox.unbind();
            wholeWordBox.showAt(panel, 10, 122);
            wholeWordBox.bind(owner);
            wholeWordBox.addActionListener(owner);
            fullHalfBox.unbind();
            fullHalfBox.showAt(panel, 10, 144);
            fullHalfBox.bind(owner);
        }
        i = 50;
        // A one-shot 50 ms timer hands focus request 0 to FocusRequestListener, deferring it until
        // after this layout pass.
        Timer timer = new Timer(i, new FocusRequestListener(this, 0));
        timer.setRepeats(false);
        timer.start();
        // The summary needs the sheet-only combos, so presentation mode skips it.
        if (owner.sourceRange == null) {
            updateOptionSummary();
        }
        // Hands find-next and cancel to owner.setButton; layoutLocatePanel passes OK and cancel
        // instead.
        owner.setButton(findNextButton, cancelButton);
    }


    /**
     * Find layout plus, for a sheet, the button that opens or closes the advanced section.
     */
    void layoutAdvancedPanel(FindReplaceDialog owner, JPanel panel) {
        layoutFindPanel(owner, panel);
        if (owner.sourceRange == null) {
            // Width is at least 74 or the text width plus 8, placed 10 pixels left of find-all:
            // text width 50 and find-all at 266 give width 74 at x 182.
            int i = 0 + Math.max(74, TextMeasure.width(advancedButton.getText()) + 8);
            advancedButton.added(panel, findAllButton.getX() - i - 10, 144, i, owner);
        }
    }


    /**
     * Find layout plus the replace row and replace buttons, laid out leftward from the find
     * buttons.
     */
    void layoutReplacePanel(FindReplaceDialog owner, JPanel panel) {
        layoutFindPanel(owner, panel);
        if (replaceLabel == null) {
            replaceLabel = new MnemonicLabel("替换内容(I):", 'I');
        }
        int j = Math.max(TextMeasure.width("全部替换(A)") + 20, 74);
        // Replace-all ends 10 pixels left of find-all on a sheet, or of find-next on a
        // presentation, which has no find-all; with find-all at 266 and width 74, k = 182.
        int k = (owner.sourceRange == null ? findAllButton.getX() : findNextButton.getX()) - 10 - j;
        replaceAllButton.added(panel, k, 144, j, owner);
        // The replace button goes 81 pixels further left, so k = 182 gives x 101.
        k -= 81;
        replaceCombo.attachWithAction(panel, 5, 70, replaceLabel, 100, owner);
        ComponentUtil2.setPreferredBounds(replaceFormatLabel, panel, 5, 90, 517, 20);
        replaceButton.added(panel, k, 144, owner);
        if (owner.sourceRange == null) {

            // The advanced button goes left of replace by its width plus 7: width 74 moves k from
            // 101 to 20.
            j = Math.max(74, TextMeasure.width(advancedButton.getText()) + 7);
            k -= j + 7;
            panel.add(replaceFormatLabel);
            advancedButton.added(panel, k, 144, j, owner);
        } else if (fullHalfBox != null && 10 + fullHalfBox.getWidth() > k) {
            fullHalfBox.unbind();
            // It is right-aligned 15 pixels inside the 538-pixel width, on the same row as the
            // case-sensitive box.
            fullHalfBox.showAt(panel, 538 - fullHalfBox.getWidth() - 15, caseSensitiveBox.getY());
            fullHalfBox.bind(owner);
            fullHalfBox.bind(owner);
        }
    }

    /**
     * Rebuilds the one-line summary of the current options and writes every option back to the
     * static fields, then enables or disables the format controls for the chosen scope.
     */
    void updateOptionSummary() {
        // Scope index 2 is the third scope entry; with it the format-from-cell button, the format
        // button and both format labels are disabled and cell matching is left out of the summary.
        boolean bCellFmt = searchScopeCombo.getSelectedIndex() == 2;
        if (bCellFmt) {
            formatFromCellButton.setEnabled(false);
        } else {
            formatFromCellButton.setEnabled(true);
        }
        String text = searchOrderCombo.getSelectedIndex() == 0 ? "选项:按行" : "选项:按列";
        text = text.concat("；搜索范围:").concat(searchRangeCombo.getSelectedIndex() == 0 ? "工作表" : "电子表格文档");
        // On the middle tab of a three-tab dialog the scope combo holds one entry, so the first
        // scope name is shown and savedScopeIndex keeps the find tab's choice.
        if (owner.tabs.getTabCount() == 3 && owner.tabs.getSelectedIndex() == 1) {
            text = text.concat(",公式");
        } else {
            // Stored only here, outside that tab, so switching tabs does not overwrite the find
            // tab's scope with 0.
            savedScopeIndex = searchScopeCombo.getSelectedIndex();
            if (searchScopeCombo.getSelectedIndex() == 0) {
                text = text.concat(",公式");
            } else if (savedScopeIndex == 1) {
                text = text.concat(",内容");
            } else {
                text = text.concat(",批注");
            }
        }
        // With by-rows, sheet range, scope 1 and case on the text reads the options prefix, by
        // rows, sheet, contents, then case-sensitive, each joined by a comma.
        cellMatch = cellMatchBox.isSelected();
        caseSensitive = caseSensitiveBox.isSelected();
        if (caseSensitive) {
            text = text.concat(",区分大小写");
        }
        // Cell matching still updates the static flag under scope 2; only its mention in the text
        // is dropped.
        if (cellMatch && !bCellFmt) {
            text = text.concat(",单元格匹配");
        }
        fullHalfWidth = fullHalfBox.isSelected();
        if (fullHalfWidth) {
            text = text.concat(",区分全/半角");
        }
        // Range and order indices are saved here as well, so a dialog opened later restores them
        // in the constructor.
        savedRangeIndex = searchRangeCombo.getSelectedIndex();
        savedOrderIndex = searchOrderCombo.getSelectedIndex();
        optionsSummary.setText(text);
        // Disabling the find format label is separate from its text; refreshFindFormat below
        // empties the text for scope 2.
        findFormatLabel.setEnabled(!bCellFmt);
        formatButton.setEnabled(!bCellFmt);
        refreshFindFormat();
        // replaceFormatLabel exists only after initReplacePanel, so the replace side is refreshed
        // only then.
        if (replaceFormatLabel != null) {
            replaceFormatLabel.setEnabled(!bCellFmt);
            refreshReplaceFormat();
        }
    }


    /**
     * The label text is not just display: doFind, doReplace and showResultTable pass findFormat to
     * the searcher only while this text is non-empty.
     */
    void refreshFindFormat() {
        if (owner.sourceRange != null) {
            return;
        }
        // Empty when no find format is held or scope is the third entry; otherwise the text from
        // describeFormat.
        findFormatLabel.setText(findFormat == null ? "" : (searchScopeCombo.getSelectedIndex() == 2 ? "" : describeFormat(findFormat)));
    }

    /**
     * Same rule for the replace format, which doReplace and doReplaceAll pass only while
     * replaceFormatLabel shows text.
     */
    private void refreshReplaceFormat() {
        if (owner.sourceRange != null) {
            return;
        }
        replaceFormatLabel.setText(replaceFormat == null ? "" : (searchScopeCombo.getSelectedIndex() == 2 ? "" : describeFormat(replaceFormat)));
    }

    /**
     * Lays out the go-to tab at 538 by 198: the reference list and field with special-cells, OK
     * and cancel for a sheet, or a slide list with a scaled preview for a presentation.
     */
    void layoutLocatePanel(FindReplaceDialog owner, JPanel panel) {
        owner.tabs.setBounds(0, 0, 538, 198);
        owner.setPanel(538, 198, true);
        int i;
        // Sheet branch; the presentation branch also needs document non-null, so a null document
        // lays out nothing but the final button hand-off.
        if (owner.sourceRange == null) {
            if (locateLabel == null) {
                locateLabel = new MnemonicLabel("定位(G):", 'G');
            }
            slideList.addWithMenu(panel, 10, 5, locateLabel, -1, owner);
            if (referenceLabel == null) {
                referenceLabel = new MnemonicLabel("输入单元格(区域)的引用或名称(R):", 'R');
            }
            referenceField.addWithLabel(panel, 286, 54, referenceLabel, -1, owner);
            specialLocateButton.setPreferredSize(new java.awt.Dimension(94, 22));
            specialLocateButton.added(panel, 266, 144, owner);
            SheetView sheet = (SheetView) this.document.getCurrentPage();
            // Special-cells is enabled only when the active sheet is not protected and no cell is
            // being edited, replacing the state set in initLocatePanel.
            specialLocateButton.setEnabled(!sheet.getActiveSheet().isProtected() && !sheet.isEditing());
            i = 100;
            // Focus request 1 is deferred 100 ms, until after this layout.
            Timer timer = new Timer(i, new FocusRequestListener(this, 1));
            timer.setRepeats(false);
            timer.start();
            okButton.added(panel, 367, 144, owner);
            cancelButton.added(panel, 448, 144, owner);
        } else if (document != null) {
            activeDocument = document.getActionRouterState();
            if (activeDocument != null) {
                // The result is cast to SlideDeck without a check.
                presentation = (SlideDeck) activeDocument.queryValue(46, null);
                slides = presentation.getSlides();
            }
            // The canvas and renderer are created once and reused by later layouts.
            if (slideCanvas == null) {
                slideCanvas = new PreviewPanel(this);
            }
            if (previewRenderer == null) {
                previewRenderer = (SlidePreviewRenderer) DialogFactory.create("b.y.e.i.g");
            }
            // sourceRange.slideNames output is copied in reverse array order into displayNames.
            displayNames.clear();
            if (slides != null) {
                String[] names = owner.sourceRange.slideNames(slides);
                for (int j1 = 0, len1 = names.length; j1 < len1; j1++) {
                    displayNames.add(names[len1 - 1 - j1]);
                }
            }
            slideList.setListData(displayNames);
            slideList.addWithMenu(panel, 10, 5, new MnemonicLabel("定位到幻灯片(L):", 'L'), -1, owner);
            new MnemonicLabel("幻灯片预览:").layoutIn(panel, 336, 10);
            slidePreview.added(panel, 336, 30);
            // The preview fits a 125 by 94 box inside slidePreview, kept at the slide's aspect
            // ratio rate = width / height.
            int j = 125;
            int k = 94;
            if (slides != null) {
                if (owner.sourceRange != null) {
                    presentation.addModelListener(this);
                    // This panel listens to the deck; releasePresentation and bindView remove it
                    // again.
                    float rate = (float) presentation.getSlideWidth() / (float) presentation.getSlideHeight();
                    int fx = j;
                    // Horizontal offset for a narrow slide: rate 0.75 gives width (int)(94 * 0.75)
                    // = 70 and x = 338 + (125 - 70) / 2 = 365.
                    int tx = 338 + (fx - (int) ((float) k * rate)) / 2;
                    int fy = k;
                    // Vertical offset for a wide slide: rate 4/3 gives height (int)93.75 = 93 and
                    // y = 32 + (94 - 93) / 2 = 32.
                    int ty = 32 + (fy - (int) ((float) fx / rate)) / 2;
                    // A wide slide fills the 125-pixel width and shrinks in height; otherwise it
                    // fills the 94-pixel height and shrinks in width.
                    if (rate > 1.0F) {
                        previewRenderer.setPreviewSize(fx, (int) ((float) fx / rate));
                        // Align preview panel within slidePreview bounds
                        ComponentUtil2.addPreferred(slideCanvas, panel, 338, ty, fx, (int) ((float) fx / rate));
                        int selectionWidth = slideCanvas.getWidth();
                        int selectionHeight = slideCanvas.getHeight();
                        // The scale factors map page units to canvas pixels, canvas width over
                        // page width and canvas height over page height.
                        float handleX = (float) selectionWidth / (float) presentation.getPageSize().width;
                        float handleY = (float) selectionHeight / (float) presentation.getPageSize().height;
                        slideCanvas.setTransform(selectionWidth, selectionHeight, handleX, handleY);
                        slideCanvas.repaint();
                    } else {
                        previewRenderer.setPreviewSize((int) ((float) k * rate), k);
                        // For a narrow slide the page's width and height are swapped when the page
                        // setup reports rotation, before the scale factors are taken.
                        int rh = presentation.getPageSetup().isRotated() ? presentation.getPageSize().height : presentation.getPageSize().width;
                        ComponentUtil2.addPreferred(slideCanvas, panel, tx, 32, (int) ((float) k * rate), k);
                        int selectionWidth = slideCanvas.getWidth();
                        int selectionHeight = slideCanvas.getHeight();
                        float handleX = (float) selectionWidth / (float) rh;
                        rh = presentation.getPageSetup().isRotated() ? presentation.getPageSize().width : presentation.getPageSize().height;
                        float handleY = (float) selectionHeight / (float) rh;
                        slideCanvas.setTransform(selectionWidth, selectionHeight, handleX, handleY);
                        slideCanvas.repaint();
                    }
                }
            } else {
                previewRenderer.setPreviewSize(j, k);
            }
            // The first list entry is selected before the preview is drawn.
            slideList.setSelectedIndex(0);
            i = 100;
            // Focus request 2 after 100 ms.
            Timer timer = new Timer(i, new FocusRequestListener(this, 2));
            timer.setRepeats(false);
            timer.start();
            updateSlidePreview();
            okButton.added(panel, 323, 144, owner);
            cancelButton.added(panel, 404, 144, owner);
        }
        owner.setButton(okButton, cancelButton);
    }

    /**
     * Deck listener: for event kinds 103, 104 and 105 the slide names are rebuilt, reversed as in
     * layoutLocatePanel, and the list, preview and canvas are refreshed.
     */
    public void modelChanged(SelectionEvent event) {
        int eventKind = event.getKind();
        if (eventKind == 105 || eventKind == 103 || eventKind == 104) {
            if (owner != null) {
                // Runs only while owner is set; releaseResources clears owner, which stops these
                // updates.
                slides = presentation.getSlides();
                displayNames.clear();
                if (slides != null) {
                    String[] names = owner.sourceRange.slideNames(slides);
                    for (int j = 0, len = names.length; j < len; j++) {
                        displayNames.add(names[len - 1 - j]);
                    }
                }
                if (slideList != null) {
                    slideList.setListData(displayNames);
                    updateSlidePreview();
                }
                if (slideCanvas != null) {
                    slideCanvas.repaint();
                }
            }
        }
    }

    /**
     * Moves this panel to another document: detaches from the old deck, attaches to the new one
     * and refills the slide list.
     */
    public void bindView(CommandTarget activeDoc) {
        activeDocument = activeDoc;
        // Removing the listener from the old deck first keeps events from two decks from reaching
        // modelChanged.
        if (presentation != null) {
            presentation.removeModelListener(this);
        }
        // Expects queryValue to yield a SlideDeck; the value is cast and used without a null
        // check.
        presentation = (SlideDeck) activeDocument.queryValue(46, null);
        presentation.addModelListener(this);
        slides = presentation.getSlides();
        if (displayNames != null) {
            displayNames.clear();
        }
        if (slides != null) {
            // Unlike the other refills, names come from buildSlideNames, whose array is already
            // last-slide-first, so reversing it gives slide order: three slides A, B, C give ["3.
            // C", "2. B", "1. A"] and then ["1. A", "2. B", "3. C"].
            String[] names = buildSlideNames(slides);
            for (int j1 = 0, len1 = names.length; j1 < len1; j1++) {
                displayNames.add(names[len1 - 1 - j1]);
            }
        }
        if (slideList != null) {
            slideList.setListData(displayNames);
            updateSlidePreview();
        }
        if (slideList != null) {
            slideCanvas.repaint();
        }
    }

    /**
     * Builds one label per slide with the last slide first; null input returns null.
     */
    public static String[] buildSlideNames(SelectableItem[] slides) {
        String[] namelist;
        if (slides == null) {
            return null;
        }
        int slideCount = slides.length;
        namelist = new String[slideCount];
        int pageNum;
        int i = slideCount;
        // i runs from the last slide down to 0 and fills index slideCount - i - 1, so slide 1 ends
        // up at the end.
        while ((i--) > 0) {
            // A hidden slide shows its number in parentheses before the title, "(2)Title"; a
            // visible one shows "2. Title".
            if (slides[i].isHidden()) {
                pageNum = i + 1;
                namelist[slideCount - i - 1] = new StringBuilder(String.valueOf('('))
                        .append(String.valueOf(pageNum)).append(')')
                        .append(slides[i].getTitle())
                        .toString();
            } else {
                pageNum = i + 1;
                namelist[slideCount - i - 1] =
                        new StringBuilder(String.valueOf(String.valueOf(pageNum)))
                                .append(". ")
                                .append(slides[i].getTitle())
                                .toString();
            }
        }
        return namelist;
    }

    /**
     * First step of every advanced layout: clears the previous advanced controls, switches the
     * toggle button to its collapse label, icon and mnemonic L, and shows the options heading with
     * the case and full/half-width boxes.
     */
    private void layoutNormalTab(FindReplaceDialog owner, JPanel panel) {
        clearTabPanel(panel);
        // clearTabPanel sets the expand label back, so setting it right after the clear leaves the
        // collapse form.
        advancedButton.setText("常规(L)");
        advancedButton.setIcon(normalIcon);
        advancedButton.setMnemonic('L');
        // The heading is created once and reused.
        if (searchOptionsGroup == null) {
            searchOptionsGroup = new GroupTitleLabel("搜索选项", 538);
        }
        searchOptionsGroup.added(panel, 5, 166);
        // Each box is unbound, shown at its place and bound to owner again.
        caseSensitiveBox.unbind();
        caseSensitiveBox.showAt(panel, 10, 208);
        caseSensitiveBox.bind(owner);
        caseSensitiveBox.addActionListener(owner);
        fullHalfBox.unbind();
        fullHalfBox.showAt(panel, 10, 230);
        fullHalfBox.bind(owner);
        fullHalfBox.addActionListener(owner);
    }


    /**
     * Adds the order, scope and range combos, cell matching and the three format buttons to the
     * advanced section.
     */
    private void layoutSearchTab(FindReplaceDialog owner, JPanel panel) {
        layoutNormalTab(owner, panel);
        // Each combo is unbound before attachWithAction places it again, the same way the
        // checkboxes are handled.
        searchOrderCombo.unbindTarget();
        searchOrderCombo.setEnabled(true);
        if (searchLabel == null) {
            searchLabel = new MnemonicLabel("搜索(S):", 'S');
        }
        searchOrderCombo.attachWithAction(panel, 10, 188, searchLabel, 75, owner);
        searchOrderCombo.addActionListener(owner);
        cellMatchBox.unbind();
        cellMatchBox.showAt(panel, 10, 228);
        cellMatchBox.bind(owner);
        cellMatchBox.addActionListener(owner);

        // Full/half-width moves from row 230, where layoutNormalTab put it, to 250, making room
        // for the cell-matching box at 228.
        fullHalfBox.unbind();
        fullHalfBox.showAt(panel, 10, 250);
        fullHalfBox.bind(owner);
        fullHalfBox.addActionListener(owner);
        searchScopeCombo.unbindTarget();
        if (searchScopeLabel == null) {
            searchScopeLabel = new MnemonicLabel("搜索范围(K):", 'K');
        }
        searchScopeCombo.attachWithAction(panel, 269, 188, searchScopeLabel, 75, owner);
        searchScopeCombo.addActionListener(owner);
        searchRangeCombo.unbindTarget();
        searchRangeCombo.setEnabled(true);
        if (rangeLabel == null) {
            rangeLabel = new MnemonicLabel("范围(G):", 'G');
        }
        searchRangeCombo.attachWithAction(panel, 269, 210, rangeLabel, 75, owner);
        searchRangeCombo.addActionListener(owner);
        // In presentation mode the range is forced to its first entry and locked.
        if (owner.sourceRange != null) {
            if (searchRangeCombo.getSelectedIndex() != 0) {
                searchRangeCombo.setSelectedIndex(0);
            }
            searchRangeCombo.setEnabled(false);
        }


        // The three format buttons share row 328, grouped around x 269: a text width of 140 gives
        // i = 160 and j = 269 - 80 + 20 = 209.
        int i = TextMeasure.width("从单元格选择格式(C)...") + 20;
        int j = 269 - i / 2 + 20;
        int k = 328;
        formatFromCellButton.added(panel, j, k, i, owner);
        // Format sits 84 pixels left of j, at 125 for j = 209, with its default width.
        formatButton.added(panel, j - 10 - 74, k, owner);

        // The no-format-limit button sits 10 pixels right of the from-cell button: 209 + 160 + 10
        // = 379.
        unlimitedFormatButton.added(panel, j + i + 2 + 8, k, owner);
    }


    /**
     * Advanced find layout: restores the scope entries the replace layout removed and adds the
     * find heading.
     */
    void layoutFindTab(FindReplaceDialog owner, JPanel panel) {
        layoutSearchTab(owner, panel);
        // A one-entry combo is the one layoutReplaceTab cut down; adding the two entries back
        // makes indices 1 and 2 valid again before savedScopeIndex is reselected.
        if (searchScopeCombo.getItemCount() == 1) {
            searchScopeCombo.addItem("内容");
            searchScopeCombo.addItem("批注");
        }
        searchScopeCombo.setEnabled(true);
        // Reselecting the saved scope undoes the forced first entry that the replace tab left.
        searchScopeCombo.setSelectedIndex(savedScopeIndex);
        if (owner.sourceRange != null) {
            if (searchRangeCombo.getSelectedIndex() != 0) {
                searchRangeCombo.setSelectedIndex(0);
            }
            searchRangeCombo.setEnabled(false);
        }
        if (findGroup == null) {
            findGroup = new GroupTitleLabel("查找", 538);
        }
        findGroup.added(panel, 5, 308);
    }

    /**
     * Advanced replace layout: leaves only the first scope entry, the only scope doReplace and
     * doReplaceAll send, since both set flags[8] to 0.
     */
    void layoutReplaceTab(FindReplaceDialog owner, JPanel panel) {
        layoutSearchTab(owner, panel);
        // Index 2 goes before index 1; removing 1 first would slide the last entry into slot 1 and
        // leave no slot 2.
        if (searchScopeCombo.getItemCount() >= 3) {
            searchScopeCombo.removeItemAt(2);
            searchScopeCombo.removeItemAt(1);
        }
        if (replaceGroup == null) {
            replaceGroup = new GroupTitleLabel("替换", 538);
        }
        replaceGroup.added(panel, 5, 308);
    }

    /**
     * Takes every advanced-section control and label off the panel and unbinds it, returning the
     * toggle button to its expand label, icon and mnemonic V; searchRangeCombo must exist, so the
     * panel needs a sheet from construction.
     */
    void clearTabPanel(JPanel panel) {
        if (searchOptionsGroup != null) {
            panel.remove(searchOptionsGroup);
        }
        if (findGroup != null) {
            panel.remove(findGroup);
        }
        if (replaceGroup != null) {
            panel.remove(replaceGroup);
        }
        panel.remove(searchOrderCombo);
        searchOrderCombo.unbindTarget();
        if (searchLabel != null) {
            panel.remove(searchLabel);
        }
        // Restoring the expand form here is what lets layoutNormalTab flip it back right after
        // each clear.
        advancedButton.setText("高级(V)");
        advancedButton.setIcon(advancedIcon);
        advancedButton.setMnemonic('V');
        panel.remove(searchScopeCombo);
        searchScopeCombo.unbindTarget();
        if (searchScopeLabel != null) {
            panel.remove(searchScopeLabel);
        }
        panel.remove(searchRangeCombo);
        searchRangeCombo.unbindTarget();
        if (rangeLabel != null) {
            panel.remove(rangeLabel);
        }
        panel.remove(caseSensitiveBox);
        caseSensitiveBox.unbind();
        panel.remove(fullHalfBox);
        fullHalfBox.unbind();
        panel.remove(cellMatchBox);
        cellMatchBox.unbind();
        panel.remove(formatButton);
        formatButton.unbind();
        panel.remove(unlimitedFormatButton);
        unlimitedFormatButton.unbind();
        panel.remove(formatFromCellButton);
        formatFromCellButton.unbind();
    }

    /**
     * Flips the static advancedVisible flag, so the open or closed state carries over to the next
     * dialog, and rebuilds the section on tab 0 (find) or the other tab (replace).
     */
    void toggleAdvanced(FindReplaceDialog owner) {
        // layoutFindSection and layoutReplaceSection read the new value to decide between growing
        // and shrinking the dialog.
        advancedVisible = !advancedVisible;
        if (owner.tabs.getSelectedIndex() == 0) {
            layoutFindSection(owner, owner.findPanel);
        } else {
            layoutReplaceSection(owner, owner.replacePanel);
        }
        int i = 100;
        // Focus request 3 after 100 ms, once the rebuilt controls are in place.
        Timer timer = new Timer(i, new FocusRequestListener(this, 3));
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Result table pane, built on the first find-all and reused; its visibility decides whether
     * layoutFindPanel places it again.
     */
    private JScrollPane resultScrollPane;

    /**
     * Find-all: runs one search that collects every match into a ResultTableModel, then shows the
     * table under the buttons or reports that nothing was found.
     */
    void showResultTable(FindReplaceDialog owner) {
        ResultTableModel model;
        int[] flags;
        SheetView sheet = (SheetView) document.getCurrentPage();
        JPanel panel = owner.tabs.getSelectedIndex() == 0 ? owner.findPanel : owner.replacePanel;
        // The searcher is created on first use with the current sheet's active range; later calls
        // only rebind it to the current workbook, keeping its range.
        if (cellSearcher == null) {
            cellSearcher = new AnimationMediator(sheet.getWorkbook());
            cellSearcher.activeRange = SelectionCollector.getActiveRange(sheet.getSheet());
        } else {
            cellSearcher.setWorkbook(sheet.getWorkbook());
        }
        // The result table needs the space the advanced section uses, so an open section is closed
        // and cleared first.
        if (advancedVisible) {
            advancedVisible = false;
            clearTabPanel(panel);
        }
        // First call builds the table, its header handler, sort renderers, selection model and the
        // two count labels; later calls reuse them and only clear the old results.
        if (resultScrollPane == null) {
            resultLabelRight = new MnemonicLabel("");
            resultLabelLeft = new MnemonicLabel("");
            model = new ResultTableModel(sheet.getWorkbook());
            resultTable = new ResultTable(model);
            JTableHeader header = resultTable.getTableHeader();
            header.setFont(ThemeManager.defaultFont);
            FindResultTableHandler handler = new FindResultTableHandler(header, model, resultTable);
            resultTable.getTableHeader().addMouseListener(handler);
            resultTable.addKeyListener(handler);
            resultTable.addMouseListener(handler);
            // 0 is JTable.AUTO_RESIZE_OFF, so columns keep their widths and the pane scrolls
            // sideways.
            resultTable.setAutoResizeMode(0);
            resultTable.getTableHeader().setReorderingAllowed(false);
            TableColumnModel columns = resultTable.getColumnModel();
            columns.setColumnMargin(0);
            resultTable.setRowMargin(0);
            // Each column gets its own SortHeaderRenderer that knows its column index and reports
            // clicks to owner.
            for (int i = 0; i < model.getColumnCount(); i++) {
                SortHeaderRenderer renderer = new SortHeaderRenderer(false);
                renderer.setColumn(i);
                renderer.addActionListener(owner);
                columns.getColumn(i).setHeaderRenderer(renderer);
            }
            // The selection model is tied to the sheet and owner; later calls retarget it with
            // setSheet.
            resultSelectionModel = new TableSelectionModel(resultTable, sheet, owner);
            resultTable.setSelectionModel(resultSelectionModel);
            resultTable.setFont(ThemeManager.defaultFont);
            resultTable.setShowGrid(false);
            resultTable.setBackground(ThemeManager.frameBackgroundColor);
            resultTable.getSelectionModel().setLeadSelectionIndex(-1);
            // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so several separate result rows
            // can be selected.
            resultTable.getSelectionModel().setSelectionMode(2);
            resultTable.setSelectionBackground(ColorUtil.selectionBackground);
            resultTable.setSelectionForeground(Color.WHITE);
            resultScrollPane = new JScrollPane(resultTable);
            resultScrollPane.getViewport().setBackground(ThemeManager.frameBackgroundColor);

            // One count label is placed on the find panel and one on the replace panel at the same
            // spot, so whichever tab is shown has one.
            resultLabelLeft.setPreferredSize(new java.awt.Dimension(538, 20));
            resultLabelLeft.layoutIn(owner.findPanel, 5, 326);
            resultLabelRight.setPreferredSize(new java.awt.Dimension(538, 20));
            resultLabelRight.layoutIn(owner.replacePanel, 5, 326);
        } else {
            // Reuse path: the pane is made visible again and the model emptied and moved to the
            // current workbook before the new search.
            resultSelectionModel.setSheet(sheet);
            resultScrollPane.setVisible(true);
            model = (ResultTableModel) resultTable.getModel();
            model.clearResults();
            model.setWorkbook(sheet.getWorkbook());
        }
        // The model is exposed through the static CellFinder.searchResults only for the duration
        // of the find call, then cleared.
        CellFinder.searchResults = model;
        flags = collectSearchFlags();
        // The query is the static lastQuery, not the combo text read through getFindText, so this
        // path adds nothing to the find history.
        String oldQuery = lastQuery;
        cellSearcher.find(flags, oldQuery, findFormatLabel.getText().length() > 0 ? findFormat : null);
        // Cleared before any result handling, so later single finds do not see this model.
        CellFinder.searchResults = null;
        if (model.getRowCount() > 0) {
            owner.positionNearSelection(sheet);
            resultTable.updateUI();
            // The model stores three cellRefs entries per found cell; 12 entries report 4 cells.
            foundCount = Integer.valueOf(model.cellRefs.getCount()).intValue() / 3;
            showFoundCount(foundCount);
            int i = cancelButton.getY() + cancelButton.getHeight() + 5;
            // Matches put the pane 5 pixels under cancel and grow the dialog to 538 by 384.
            ComponentUtil2.addPreferred(resultScrollPane, panel, 5, i, 528, 151);
            owner.resizeDialog(538, 384);
            return;
        }
        // No match shows message w10064, puts focus back in the find field and sets both counts to
        // 0.
        MessageDialog.showMessage(owner, "w10064");
        findCombo.editorField.requestFocus();
        resultTable.updateUI();
        showFoundCount(0);
    }

    /**
     * Count labels, one per panel; showFoundCount writes the same text to both.
     */
    MnemonicLabel resultLabelLeft;
    MnemonicLabel resultLabelRight;
    Integer foundCount;

    /**
     * n must not be null; its text plus the found suffix goes to both labels.
     */
    void showFoundCount(Integer n) {
        resultLabelLeft.setText(n.toString().concat(" 个单元格被找到"));
        resultLabelRight.setText(n.toString().concat(" 个单元格被找到"));
        resultLabelLeft.setBackground(Color.red);
    }

    /**
     * Open section: the dialog grows to 538 by 384, the result pane is hidden and the find
     * controls are added; closed: the controls are cleared and the dialog shrinks to 538 by 198.
     */
    private void layoutFindSection(FindReplaceDialog owner, JPanel panel) {
        if (advancedVisible) {
            owner.resizeDialog(538, 384);
            if (resultScrollPane != null) {
                resultScrollPane.setVisible(false);
            }
            layoutFindTab(owner, panel);
        } else {
            clearTabPanel(panel);
            owner.resizeDialog(538, 198);
        }
    }

    /**
     * Same as layoutFindSection for the replace tab, except the result pane is hidden after the
     * controls are added.
     */
    private void layoutReplaceSection(FindReplaceDialog owner, JPanel panel) {
        if (advancedVisible) {
            owner.resizeDialog(538, 384);
            layoutReplaceTab(owner, panel);
            if (resultScrollPane != null) {
                resultScrollPane.setVisible(false);
            }
        } else {
            clearTabPanel(panel);
            owner.resizeDialog(538, 198);
        }
    }

    // flags: 0 case, 1 whole cell, 2 whole word, 7 order, 8 scope, 9 full/half width, 10 range
    private int[] collectSearchFlags() {
        // Indices 3 to 6 are never set and stay 0.
        int[] flags = new int[11];
        caseSensitive = caseSensitiveBox.isSelected();
        wholeWord = wholeWordBox.isSelected();
        // The middle tab of a three-tab dialog has a one-entry scope combo, so its index must not
        // overwrite the saved scope.
        boolean commentTab = owner.tabs.getTabCount() == 3 && owner.tabs.getSelectedIndex() == 1;
        // Presentation mode reads none of the sheet-only widgets; cell matching, order, scope and
        // range keep their static values.
        if (owner.sourceRange == null) {
            cellMatch = cellMatchBox.isSelected();
            savedOrderIndex = searchOrderCombo.getSelectedIndex();
            if (!commentTab) {
                savedScopeIndex = searchScopeCombo.getSelectedIndex();
            }
            savedRangeIndex = searchRangeCombo.getSelectedIndex();
        }
        fullHalfWidth = fullHalfBox.isSelected();
        flags[0] = caseSensitive ? 1 : 0;
        flags[1] = cellMatch ? 1 : 0;
        flags[2] = wholeWord ? 1 : 0;
        // CellFinder reads 0 as down the columns (按列, the list's second)
        flags[7] = savedOrderIndex == 0 ? 1 : 0;
        // On that middle tab scope 0 is sent whatever the saved index holds.
        flags[8] = commentTab ? 0 : savedScopeIndex;
        flags[9] = fullHalfWidth ? 1 : 0;
        flags[10] = savedRangeIndex;
        return flags;
    }

    /**
     * Find next: on a presentation the search goes through sourceRange; on a sheet through the
     * cell searcher, then comment selection is dropped and the dialog moves near the new
     * selection.
     */
    void doFind() {
        SheetView sheet = (SheetView) document.getCurrentPage();
        int[] flags = collectSearchFlags();
        // getFindText also records the text in the find history, so each search adds it there.
        String findText = getFindText();
        // The replace text is read only so it lands in the replace history too.
        if (replaceCombo != null) {
            getReplaceText();
        }
        if (owner.sourceRange != null) {
            // owner.modified makes sourceRange start its search over before this step, and the
            // flag is cleared.
            if (owner.modified) {
                owner.sourceRange.resetSearch();
                owner.modified = false;
            }
            if (!owner.sourceRange.findNext(flags, findText)) {
                findCombo.editorField.requestFocus();
                return;
            }
            // A finished search puts focus back in the find field; otherwise find-next keeps focus
            // for repeated presses.
            if (owner.sourceRange.isSearchFinished()) {
                findCombo.editorField.requestFocus();
            } else {
                // A match position other than -1 means a match is now held, which the replace
                // button's state depends on.
                if (owner.sourceRange.getMatchPosition() != -1L) {
                    updateButtonStates();
                }
                findNextButton.requestFocus();
            }
        } else {
            // Lazily created exactly as in showResultTable and the replace methods, using the
            // sheet's active range at that moment.
            if (cellSearcher == null) {
                cellSearcher = new AnimationMediator(sheet.getWorkbook());
                cellSearcher.activeRange = SelectionCollector.getActiveRange(sheet.getSheet());
            }
            // The find format joins the search only while its label shows text; no match shows
            // message w10064.
            if (!cellSearcher.find(flags, findText, findFormatLabel.getText().length() > 0 ? findFormat : null)) {
                MessageDialog.showMessage(owner, "w10064");
                findCombo.editorField.requestFocus();
                return;
            }
            CommentMediator cm = sheet.getCommentMediator();
            // With comment objects selected, their editing is stopped, they are deselected and the
            // grid gets focus back.
            if (cm != null && cm.getSelectedObjects() != null && cm.getSelectedObjects().length > 0) {
                cm.stopEditingView();
                cm.deSelectAll();
                sheet.setGridFocus(true);
            }
            findNextButton.requestFocus();
            // After a match the dialog is moved near the selection.
            owner.positionNearSelection(sheet);
        }
    }

    /**
     * Static query read by showResultTable and updateButtonStates; in updateButtonStates null
     * counts as searchable.
     */
    static protected String lastQuery;

    /**
     * Replace one match: scope is forced to 0 and both texts are recorded in their histories
     * before the replacement.
     */
    void doReplace() {
        int[] flags = collectSearchFlags();
        // Replacement always searches scope 0, matching the single scope entry layoutReplaceTab
        // leaves.
        flags[8] = 0;
        String findText = getFindText();
        String replaceText = getReplaceText();
        // Presentation path: restart if modified, replace through sourceRange, then focus the find
        // field when finished or owner otherwise.
        if (owner.sourceRange != null) {
            if (owner.modified) {
                owner.sourceRange.resetSearch();
                owner.modified = false;
            }
            owner.sourceRange.replace(flags, findText, replaceText);
            if (owner.sourceRange.isSearchFinished()) {
                findCombo.editorField.requestFocus();
            } else {
                owner.requestFocus();
            }
        } else {
            if (cellSearcher == null) {
                cellSearcher = new AnimationMediator(((SheetView) document.getCurrentPage()).getWorkbook());
                cellSearcher.activeRange = SelectionCollector.getActiveRange(((SheetView) document.getCurrentPage()).getSheet());
            }
            // Each format joins only while its label shows text; owner is passed on to the
            // searcher.
            cellSearcher.replace(flags, findText, findFormatLabel.getText().length() > 0 ? findFormat : null, replaceText, replaceFormatLabel.getText().length() > 0 ? replaceFormat : null, owner);
            ((SheetView) this.document.getCurrentPage()).refreshView(); // the replaced cell shown, also where no next match moves the selection
            this.document.selectionCache.updateForSelection(0);
        }
    }

    /**
     * Replace all: same setup as doReplace, with the dialog passed in as mpanel instead of read
     * from owner.
     */
    void doReplaceAll(FindReplaceDialog mpanel) {
        int[] flags = collectSearchFlags();
        flags[8] = 0;
        String findText = getFindText();
        String replaceText = getReplaceText();
        // Presentation path: restart if modified, replace all through sourceRange, then focus as
        // in doReplace.
        if (mpanel.sourceRange != null) {
            if (mpanel.modified) {
                mpanel.sourceRange.resetSearch();
                mpanel.modified = false;
            }
            mpanel.sourceRange.replaceAll(flags, findText, replaceText);
            if (mpanel.sourceRange.isSearchFinished()) {
                findCombo.editorField.requestFocus();
            } else {
                mpanel.requestFocus();
            }
        } else {
            if (this.cellSearcher == null) {
                this.cellSearcher = new AnimationMediator(((SheetView) this.document.getCurrentPage()).getWorkbook());
                this.cellSearcher.activeRange = SelectionCollector.getActiveRange(((SheetView) this.document.getCurrentPage()).getSheet());
            }
            // A false result shows message w10066; the view is refreshed either way.
            if (!this.cellSearcher.replaceAll(flags, findText, findFormatLabel.getText().length() > 0 ? findFormat : null, replaceText, replaceFormatLabel.getText().length() > 0 ? replaceFormat : null, mpanel)) {
                MessageDialog.showMessage(mpanel, "w10066");
            }
            ((SheetView) this.document.getCurrentPage()).refreshView(); // the replaced cells shown while the dialog stays open
            this.document.selectionCache.updateForSelection(0); // and the active cell's new text in the formula bar
        }
    }

    /**
     * Pops up a menu of four format dialogs whose ids 0 to 3 are reported to owner, opened at the
     * format button's origin.
     */
    void showFormatMenu() {
        ToolbarButton cmb = new ToolbarButton(3853);
        cmb.add(MenuButton.createWithListener("单元格(E)... ", "E".charAt(0), 0, owner));
        cmb.add(MenuButton.createWithListener("字体(F)... ", "F".charAt(0), 1, owner));
        cmb.add(MenuButton.createWithListener("背景(B)... ", "B".charAt(0), 2, owner));
        cmb.add(MenuButton.createWithListener("边框(D)... ", "D".charAt(0), 3, owner));
        // Opens at offset 0, 0 relative to formatButton.
        cmb.showAt(formatButton, 0, 0);
    }

    /**
     * Drops all five criteria of the set findMode selects, which empties that format label and so
     * removes the format from later searches.
     */
    void resetFormats() {
        // findMode true clears the find set and focuses the find field; false clears the replace
        // set and focuses the replace field.
        if (findMode) {
            findAlignment = null;
            findFormat = null;
            findFont = null;
            findBorder = null;
            findPattern = null;
            findCombo.editorField.requestFocus();
            refreshFindFormat();
        } else {
            replaceAlignment = null;
            replaceFormat = null;
            replaceFont = null;
            replaceBorder = null;
            replacePattern = null;
            replaceCombo.editorField.requestFocus();
            refreshReplaceFormat();
        }
        updateButtonStates();
    }



    /**
     * This dialog is closed before the special-cells dialog opens on the current sheet.
     */
    void showSheetDialog(FindReplaceDialog panel) {
        panel.closeDialog();
        new SpecialCellDialog(document.getHostFrame(), (SheetView) document.getCurrentPage(), true).show();
    }

    /**
     * Go-to: on a presentation jumps to the chosen slide; on a sheet either selects the ranges a
     * formula-style reference resolves to while a cell is being edited, or converts the text
     * through RangeReferenceHelper and records it as recent.
     */
    void locateSelected(FindReplaceDialog mpanel, SheetView sheet) {
        String newRef;
        // Presentation path; the deck is fetched again when this panel has none yet.
        if (mpanel.sourceRange != null) {
            if (presentation == null) {
                presentation = (SlideDeck) activeDocument.queryValue(46, null);
            }
            // No selection goes to slide index 0; the dialog closes after the jump.
            if (slideList.getSelectedIndex() == -1) {
                mpanel.sourceRange.gotoSlide(presentation, 0);
            } else {
                mpanel.sourceRange.gotoSlide(presentation, slideList.getSelectedIndex());
            }
            mpanel.closeDialog();
            return;
        }
        // Empty or null text shows message w10071 and keeps the dialog open with focus in the
        // field.
        String ref = referenceField.getText();
        if (ref == null || ref.length() == 0) {
            MessageDialog.showMessage(mpanel, "w10071");
            referenceField.requestFocus();
            return;
        }
        // While a cell is edited with a CellEditorComponent the text is resolved as a formula at
        // the active cell rather than as a reference string.
        if (sheet.isEditing() && sheet.getCellEditorComponent() instanceof CellEditorComponent) {
            emo.ss1.Sheet ee = sheet.getActiveSheet();
            // A leading '=' is added when missing, so "A1:B2" is evaluated as "=A1:B2".
            if (ref.charAt(0) != '=') {
                ref = '=' + ref;
            }
            FormulaEvaluator evaluator = FormulaEvaluator.instance;
            // Any result that is not a FormulaValue shows error w10071 and leaves the dialog open.
            Object res = FormulaEvaluator.computeSilent(ref, ee, ee.getActiveRow(), ee.getActiveColumn());
            if (!(res instanceof FormulaValue)) {
                MessageDialog.showErrorCode("w10071");
                return;
            }
            FormulaValue tmp = (FormulaValue) res;
            // No ranges from the value returns silently, with the dialog still open.
            RangeArea[] ranges = CellFormulaEngine.rangesOf(tmp, ee, ee.getActiveRow(), ee.getActiveColumn());
            if (ranges == null || ranges.length == 0) {
                return;
            }
            String curBook = null;
            IWorkbook sheet1 = sheet.getWorkbook();
            DocumentManager docmanage = sheet1.getDocument().getSystem().getDoorManager();
            // -1 until a range names a sheet; from then on every named sheet must be that same
            // sheet.
            int sheetsIndex = -1;
            int i = 0;
            for (int j = ranges.length; i < j; i++) {
                // All ranges are checked before any is selected, so one bad range selects nothing:
                // a null range, row or column -1, or a non-empty book file stops with error
                // w10071.
                if (ranges[i] == null || ranges[i].firstRow == -1 || ranges[i].firstCol == -1 || ranges[i].bookFile != null && ranges[i].bookFile.length() > 0) {
                    MessageDialog.showErrorCode("w10071");
                    return;
                }
                if (ranges[i].bookFile != null && ranges[i].bookFile.length() > 0) {
                    if (curBook == null) {
                        curBook = ranges[i].bookFile;
                        emo.doors.AppDocument dx = docmanage.findDocument(curBook);
                        if (dx == null) {
                            MessageDialog.showErrorCode("w10071");
                            return;
                        }
                        sheet1 = dx.getWorkbook();
                    } else if (!curBook.equalsIgnoreCase(ranges[i].bookFile)) {
                        MessageDialog.showErrorCode("w10071");
                        return;
                    }
                }
                if (ranges[i].sheetName != null && ranges[i].sheetName.length() > 0) {
                    emo.ss1.Sheet ee2;
                    // A range naming a different sheet than the first named one stops with error
                    // w10071; ranges without a sheet name skip the check.
                    if (sheetsIndex != -1 && StringUtil.compare(sheet1.getSheetAt(sheetsIndex).getName(), ranges[i].sheetName, false) != 0) {
                        MessageDialog.showErrorCode("w10071");
                        return;
                    }
                    // An unknown sheet name stops the same way; otherwise its index becomes the
                    // one later names must match.
                    ee2 = sheet1.getSheet(ranges[i].sheetName);
                    if (ee2 == null) {
                        MessageDialog.showErrorCode("w10071");
                        return;
                    }
                    sheetsIndex = ee2.getIndex();
                }
            }
            i = 0;
            for (int j = ranges.length; i < j; i++) {
                // Each range is passed with its top-left cell as the active cell; the dialog
                // closes after the last one.
                sheet.getSelectionController().setSelectionAt(new CellRange(ranges[i].firstRow, ranges[i].firstCol,
                        ranges[i].lastRow, ranges[i].lastCol), ranges[i].firstRow, ranges[i].firstCol, true);
            }
            mpanel.closeDialog();
            return;
        }
        RangeReferenceHelper rrh = new RangeReferenceHelper(sheet.getWorkbook());
        // Not editing: the text is converted by RangeReferenceHelper, and null means it could not
        // be used.
        if ((newRef = rrh.toReferenceString(ref, false)) == null) {
            emo.ss1.Sheet element2 = sheet.getActiveSheet();
            int m = element2.getProtectionFlags();
            // Conversion failed: the dialog stays open with focus in the field unless the sheet is
            // protected with neither protection bit 1 nor bit 2 set, in which case it closes.
            if (!element2.isProtected() || (m & 1) != 0 || (m & 2) != 0) {
                referenceField.requestFocus();
                return;
            }
            mpanel.closeDialog();
            return;
        }
        // A converted reference joins the recent list before the dialog closes.
        addRecentRef(newRef);
        mpanel.closeDialog();

    }

    /**
     * Moves newRef to the end of recentRefs, newest last, and keeps at most six entries by
     * dropping the oldest.
     */
    private void addRecentRef(Object newRef) {
        int count = recentRefs.size();
        // An equal entry is removed first, so re-using "C3" in [A1, C3, D4] gives [A1, D4, C3]
        // instead of a duplicate.
        for (int i = 0; i < count; i++) {
            if (((String) recentRefs.get(i)).equals(newRef)) {
                recentRefs.remove(i);
                break;
            }
        }
        // Appended at the end, which loadRecentNames then lists last.
        recentRefs.addElement((String) newRef);
        // A seventh entry drops the first one: [a, b, c, d, e, f] plus g gives [b, c, d, e, f, g].
        if (recentRefs.size() > 6) {
            recentRefs.remove(recentRefs.firstElement());
        }
    }

    /**
     * Shows the selected slide in the preview and repaints the canvas; with slides set,
     * previewRenderer and slideCanvas must already exist.
     */
    public void updateSlidePreview() {
        // No selection shows the first slide.
        if (slideList.getSelectedIndex() == -1) {
            if (slides != null) {
                previewRenderer.showSlide(slides[0]);
            }
        } else if (slides != null && slides.length > slideList.getSelectedIndex()) {
            previewRenderer.showSlide(slides[slideList.getSelectedIndex()]);
        }
        if (slides != null) {
            slideCanvas.repaint();
        }
    }

    /**
     * Reloads recent references and defined names, then fills the reference field from the
     * selected entry.
     */
    public void reloadRefs() {
        loadRecentNames();
        appendBuiltinNames();
        if (displayNames.size() != 0) {
            // With no selection the first entry is used; an empty list clears the field.
            int id = slideList.getSelectedIndex();
            if (id < 0) {
                id = 0;
            }
            referenceField.setText((String) slideListModel.getElementAt(id));
        } else {
            referenceField.setText("");
        }
        owner.repaint();
    }


    /**
     * Copies the selected list entry into the reference field; it returns early only when both the
     * list and the recent references are empty.
     */
    void syncSlideSelection() {
        if (displayNames.size() == 0 && recentRefs.size() == 0) {
            return;
        }
        referenceField.setText((String) slideListModel.getElementAt(slideList.getSelectedIndex()));
    }

    /**
     * Toggle-button icons loaded by id; the constructor waits for both before building
     * advancedButton.
     */
    private java.awt.Image advancedIcon = IconLoader.loadImage(1085, false);
    private java.awt.Image normalIcon = IconLoader.loadImage(1133, false);
    /**
     * Find and replace format criteria live in static pairs, so they carry over to the next
     * dialog; findMode decides which pair a format callback changes.
     */
    private static BorderFormat findBorder;
    private static BorderFormat replaceBorder;
    private static FormatResult findPattern;
    private static FormatResult replacePattern;
    private static BorderStyle findFont;
    private static BorderStyle replaceFont;
    private static FormatAttributes findAlignment;
    private static FormatAttributes replaceAlignment;
    /**
     * findFormat and replaceFormat are the combined CellStyle criteria passed to the searcher; the
     * font, border, pattern and alignment fields above keep the dialog-side objects handed back to
     * the format dialogs.
     */
    private static CellStyle findFormat;
    private static CellStyle replaceFormat;

    /**
     * Slides of the bound deck, in deck order; updateSlidePreview indexes it with the list's
     * selected index.
     */
    private SelectableItem[] slides;

    private BasePanel slidePreview;
    /**
     * Draws the selected slide at the size set in layoutLocatePanel.
     */
    SlidePreviewRenderer previewRenderer;
    /**
     * true routes format callbacks and resetFormats to the find set, false to the replace set.
     */
    protected static boolean findMode = true;
    protected static String emptyText = "";
    protected SearchableList slideList;
    protected AutoCompleteComboBox findCombo;
    protected AutoCompleteComboBox replaceCombo;
    protected AutoCompleteComboBox searchScopeCombo;
    protected AutoCompleteComboBox searchOrderCombo;
    protected AutoCompleteComboBox searchRangeCombo;
    protected IconCheckBox caseSensitiveBox;
    protected IconCheckBox cellMatchBox;
    protected IconCheckBox wholeWordBox;
    protected IconCheckBox fullHalfBox;
    protected PushButton replaceButton;
    protected PushButton replaceAllButton;
    protected PushButton findNextButton;
    protected PushButton findAllButton;
    protected PushButton cancelButton;
    protected PushButton formatButton;
    protected PushButton unlimitedFormatButton;
    protected PushButton closeButton;
    protected PushButton locateButton;
    protected PushButton specialLocateButton;
    protected PushButton okButton;
    protected PushButton formatFromCellButton;
    protected IconLabelButton advancedButton;
    /**
     * Static option flags, written back from the checkboxes by updateOptionSummary and
     * collectSearchFlags and read by the constructor.
     */
    protected static boolean caseSensitive;
    protected static boolean cellMatch;
    protected static boolean wholeWord;
    /**
     * Whether the advanced section is open; toggleAdvanced flips it and showResultTable closes it.
     */
    protected static boolean advancedVisible;
    protected static boolean fullHalfWidth;
    /**
     * Histories kept sorted by saveHistoryEntry, with no size limit.
     */
    private static Vector findHistory;
    private static Vector replaceHistory;
    /**
     * Up to six recent go-to references, oldest first, kept by addRecentRef.
     */
    private static Vector recentRefs;
    /**
     * Entries of the go-to list, shared by every panel through SheetListModel.
     */
    public static Vector displayNames;
    InputField referenceField;
    private ComboBoxModel findComboModel;
    private ComboBoxModel replaceComboModel;
    private ListModel slideListModel;
    private MnemonicLabel replaceLabel;
    private MnemonicLabel searchLabel;
    private MnemonicLabel findContentLabel;
    private MnemonicLabel locateLabel;
    private MnemonicLabel referenceLabel;
    private MnemonicLabel searchScopeLabel;
    private MnemonicLabel rangeLabel;
    private GroupTitleLabel replaceGroup;
    private GroupTitleLabel searchOptionsGroup;
    private GroupTitleLabel findGroup;
    private MnemonicLabel optionsSummary;
    private MnemonicLabel findFormatLabel;
    private MnemonicLabel replaceFormatLabel;
    private static final int MAX_HISTORY = 6;
    /**
     * Last chosen order, scope and range indices, restored into the combos by the constructor and
     * layoutFindTab.
     */
    private static int savedOrderIndex;
    private static int savedScopeIndex;
    private static int savedRangeIndex;
    SlideDeck presentation;
    /**
     * Owning dialog; owner.sourceRange selects the presentation path and owner.tabs the current
     * tab.
     */
    FindReplaceDialog owner;
    private PreviewPanel slideCanvas;

    /**
     * Removes the listeners registered on owner and drops this panel's references to widgets,
     * models and slides; static options, formats and histories stay for the next dialog.
     */
    void releaseResources() {
        // The listeners are removed while owner is still set; owner is nulled further down, so
        // this part must come first.
        if (findCombo != null) {
            findCombo.removeItemListener(owner);
            findCombo.editorField.removeFocusListener(owner);
            findCombo.editorField.removeTextListener(owner);
        }
        if (replaceCombo != null) {
            replaceCombo.editorField.removeFocusListener(owner);
            replaceCombo.editorField.removeTextListener(this.owner);
        }
        if (slideList != null) {
            slideList.removeListSelectionListener(owner);
        }
        // Clears the active dialog and dialog panel held in AwtContext.
        AwtContext.setActiveDialog(null);
        AwtContext.setActiveDialogPanel(null);
        presentation = null;
        // Each slide slot is nulled before the array reference is dropped.
        if (slides != null) {
            int i = slides.length;
            while ((i--) > 0) {
                slides[i] = null;
            }
        }
        slides = null;
        slidePreview = null;
        previewRenderer = null;
        // From here on methods that use owner, such as modelChanged, stop working.
        owner = null;
        optionsSummary = null;
        findFormatLabel = null;
        replaceFormatLabel = null;
        slideList = null;
        findCombo = null;
        replaceCombo = null;
        searchScopeCombo = null;
        searchOrderCombo = null;
        searchRangeCombo = null;
        caseSensitiveBox = null;
        cellMatchBox = null;
        wholeWordBox = null;
        fullHalfBox = null;
        replaceButton = null;
        replaceAllButton = null;
        findNextButton = null;
        formatButton = null;
        unlimitedFormatButton = null;
        locateButton = null;
        specialLocateButton = null;
        okButton = null;
        cancelButton = null;
        closeButton = null;
        formatFromCellButton = null;
        advancedButton = null;
        referenceField = null;
        findComboModel = null;
        replaceComboModel = null;
        slideListModel = null;
        replaceLabel = null;
        searchLabel = null;
        findContentLabel = null;
        locateLabel = null;
        referenceLabel = null;
        searchScopeLabel = null;
        rangeLabel = null;
        replaceGroup = null;
        searchOptionsGroup = null;
        findGroup = null;
        advancedIcon = null;
        normalIcon = null;
        // The result table gets a chance to release its own listener.
        if (resultTable != null) {
            resultTable.releaseListener();
        }
    }


    /**
     * Detaches this panel from the deck's model events; call it before releaseResources, which
     * nulls presentation without detaching.
     */
    public void releasePresentation() {
        if (presentation != null) {
            presentation.removeModelListener(this);
            presentation = null;
        }
    }

    /**
     * Takes a cell's style, or the active cell's when none is given, as the whole find or replace
     * format, and derives the font, border, pattern and alignment objects the format dialogs will
     * open with.
     */
    public void onAttach(SheetView sheet, CellStyle style) {
        // In presentation mode the range is forced back to its first entry and locked, as in the
        // advanced layouts.
        if (owner.sourceRange != null) {
            if (searchRangeCombo.getSelectedIndex() != 0) {
                searchRangeCombo.setSelectedIndex(0);
            }
            searchRangeCombo.setEnabled(false);
        }
        // The sheet's pending action is cleared and the default cursor restored before the style
        // is read.
        sheet.setPendingAction(null);
        sheet.setCursor(SheetLayout.defaultCursor);
        CellStyle source = style;
        // Falls back to the active cell's style, then to a new default style when the cell has
        // none.
        if (source == null) {
            source = sheet.getActiveSheet().getCellStyle(sheet.getActiveRow(), sheet.getActiveColumn());
        }
        if (source == null) {
            source = new CellStyle(sheet.getWorkbook());
        }
        // Marks every attribute of the source as set, so the whole style becomes the criterion
        // instead of only its explicit parts.
        clearFormatFlags(source);
        // findMode selects the find or the replace set; an existing CellStyle is reset and reused
        // rather than replaced.
        if (findMode) {
            if (findFormat == null) {
                findFormat = new CellStyle(sheet.getWorkbook());
            } else {
                findFormat.reset();
            }
            findFormat.copyFrom(source);
            findFont = applyFontStyle(findFont, source);
            findBorder = applyBorderStyle(findBorder, source);
            // A pattern index of 0 or more is kept; a negative one drops the pattern object.
            if (source.pattern >= 0) {
                if (findPattern == null) {
                    findPattern = new FormatResult();
                }
                findPattern.setPatternIndex(source.pattern);
            } else {
                findPattern = null;
            }
            // The alignment object is rebuilt from the same source, using the workbook for a new
            // one.
            findAlignment = applyAlignmentStyle(findAlignment, source, sheet.getWorkbook());
            refreshFindFormat();
        } else {
            if (replaceFormat == null) {
                replaceFormat = new CellStyle(sheet.getWorkbook());
            } else {
                replaceFormat.reset();
            }
            replaceFormat.copyFrom(source);
            replaceFont = applyFontStyle(replaceFont, source);
            replaceBorder = applyBorderStyle(replaceBorder, source);
            if (source.pattern >= 0) {
                if (replacePattern == null) {
                    replacePattern = new FormatResult();
                }
                replacePattern.setPatternIndex(source.pattern);
            } else {
                replacePattern = null;
            }
            replaceAlignment = applyAlignmentStyle(replaceAlignment, source, sheet.getWorkbook());
            refreshReplaceFormat();
        }
        updateButtonStates();
        // The dialog is shown again once the format is taken.
        owner.show();
    }

    /**
     * Sets every set-flag of the style to true, including the font-changed flag, without touching
     * the values.
     */
    private void clearFormatFlags(CellStyle style) {
        style.fontChanged = true;
        style.latinFontSet = true;
        style.cjkFontSet = true;
        style.fontSizeSet = true;
        style.fontStyleSet = true;
        style.fontColorSet = true;
        style.underlineSet = true;
        style.underlineColorSet = true;
        style.strikeSet = true;
        style.scriptSet = true;
        style.effectsSet = true;
        style.capsSet = true;
        style.numberFormatSet = true;
        style.horizontalAlignSet = true;
        style.verticalAlignSet = true;
        style.indentSet = true;
        style.rotationSet = true;
        style.patternSet = true;
        style.wrapTextSet = true;
        style.verticalTextSet = true;
        style.alignOptionSet = true;
        style.shrinkToFitSet = true;
        style.bottomBorderSet = true;
        style.topBorderSet = true;
        style.leftBorderSet = true;
        style.rightBorderSet = true;
        style.rightDiagonalSet = true;
        style.leftDiagonalSet = true;
    }

    /**
     * Restores the default cursor and shows the dialog again.
     */
    public void onDetach(SheetView sheet) {
        sheet.setCursor(SheetLayout.defaultCursor);
        owner.show();
    }

    /**
     * Reset closes the whole dialog.
     */
    public void onReset() {
        owner.closeDialog();
    }

    /**
     * Gives the alignment dialog a clone of the stored alignment of the current set, or a default
     * where every field is marked unspecified.
     */
    public FormatAttributes createState(AppSystem system) {
        if (findMode) {
            if (findAlignment != null) {
                return (FormatAttributes) findAlignment.clone();
            }
        } else if (replaceAlignment != null) {
            return (FormatAttributes) replaceAlignment.clone();
        }
        // Defaults follow applyAlignmentStyle: -1 or 1 for a field that is not set, and rotation
        // 100.
        FormatAttributes attributes = new FormatAttributes(system);
        attributes.setMerge(1);
        attributes.setHorizontalAlign(-1);
        attributes.setVerticalAlign(-1);
        attributes.setIndent(-1);
        attributes.setAlignOption(-1);
        attributes.setWrapText(1);
        attributes.setShrinkToFit(1);
        attributes.setTextOrientation(1);
        // Rotation 100 is the same value applyAlignmentStyle writes when rotation is not set.
        attributes.setRotation(100);
        attributes.setNumberCategory(-1);
        attributes.setNumberPattern("");
        // Set twice; this later 1 is the value that stays.
        attributes.setAlignOption(1);
        return attributes;
    }

    /**
     * Clone of the stored pattern of the current set, or a new FormatResult when none is held.
     */
    public FormatResult getPattern() {
        if (findMode) {
            if (findPattern != null) {
                return (FormatResult) findPattern.clone();
            }
        } else if (replacePattern != null) {
            return (FormatResult) replacePattern.clone();
        }
        return new FormatResult();
    }

    /**
     * Clone of the stored font of the current set, or null when none is held.
     */
    public BorderStyle getFont() {
        return findMode ? findFont == null ? null : (BorderStyle) findFont.clone() : replaceFont == null ? null : (BorderStyle) replaceFont.clone();
    }

    /**
     * Clone of the stored border of the current set, or a new BorderFormat with FormatPanel
     * defaults applied.
     */
    public BorderFormat getBorder() {
        BorderFormat border = findMode ? findBorder : replaceBorder;
        return border != null ? (BorderFormat) border.clone() : (BorderFormat) FormatPanel.applyDefaults(new BorderFormat());
    }

    /**
     * Takes the alignment dialog's result as the alignment part of the current set's format; font,
     * border and pattern parts stay.
     */
    public void restoreState(AppSystem ws, FormatAttributes attributes) {
        FormatAttributes applied = attributes;
        // With wrap not 1 and shrink not 0, shrink becomes 1: wrap 2 and shrink 2 end as wrap 2,
        // shrink 1.
        if (applied.getWrapState() != 1 && applied.getShrinkState() != 0) {
            applied.setShrinkToFit(1);
        }
        if (findMode) {
            // The same object is stored, so the shrink change above is kept in the stored
            // alignment as well.
            findAlignment = attributes;
            if (findFormat == null) {
                findFormat = new CellStyle(ws);
            } else {
                // Only number-format and alignment fields are cleared before applying the new
                // alignment.
                resetFormatFlags(findFormat);
            }
            findFormat.applyAlignment(applied);
            refreshFindFormat();
        } else {
            replaceAlignment = attributes;
            if (replaceFormat == null) {
                replaceFormat = new CellStyle(ws);
            } else {
                resetFormatFlags(replaceFormat);
            }
            replaceFormat.applyAlignment(applied);
            refreshReplaceFormat();
        }
        updateButtonStates();
    }

    /**
     * Shows or hides the owning dialog.
     */
    public void showPanel(boolean b) {
        owner.setVisible(b);
    }

    /**
     * Takes a pattern as the current set's pattern criterion; the pattern fields of an existing
     * format are cleared first.
     */
    public void setPattern(FormatResult attr) {
        if (findMode) {
            findPattern = attr;
            if (findFormat == null) {
                findFormat = new CellStyle(this.document);
            } else {
                // The pattern flag and index are reset so applyPattern decides them afresh.
                findFormat.patternSet = false;
                findFormat.pattern = 0;
            }
            findFormat.applyPattern(attr);
            refreshFindFormat();
        } else {
            replacePattern = attr;
            if (replaceFormat == null) {
                replaceFormat = new CellStyle(this.document);
            } else {
                replaceFormat.patternSet = false;
                replaceFormat.pattern = 0;
            }
            replaceFormat.applyPattern(attr);
            refreshReplaceFormat();
        }
        updateButtonStates();
    }

    /**
     * Takes a border as the current set's border criterion; copyBorderToFormat clears the old
     * borders itself.
     */
    public void setBorder(BorderFormat border) {
        if (findMode) {
            findBorder = border;
            if (findFormat == null) {
                findFormat = new CellStyle(this.document);
            }
            // A new CellStyle is built on the document when the set had no format yet.
            copyBorderToFormat(border, findFormat);
            refreshFindFormat();
        } else {
            replaceBorder = border;
            if (replaceFormat == null) {
                replaceFormat = new CellStyle(this.document);
            }
            copyBorderToFormat(border, replaceFormat);
            refreshReplaceFormat();
        }
        updateButtonStates();
    }

    /**
     * Copies the four edges whose enabled flag is set; a BorderFormat or null goes to the other
     * overload, which also handles diagonals and mirrored styles.
     */
    public static void copyBorderToFormat(app.solid.image.style.BorderSpec border, CellStyle style) {
        // A border of a format dialog (no changed/unset marks): its enabled edges are copied.
        if (border == null || border instanceof BorderFormat) {
            // The cast makes Java pick the BorderFormat overload, also for null, which then just
            // clears all borders.
            copyBorderToFormat((BorderFormat) border, style);
            return;
        }
        // All borders are cleared first, so disabled edges and both diagonals end up unset.
        style.clearBorders();
        if (border.isTopEnabled()) {
            style.topBorderSet = true;
            style.topBorderStyle = border.getTopStyle();
            style.topBorderWidth = border.getTopWidth();
            style.topBorderColor = border.getTopColor();
        }
        if (border.isBottomEnabled()) {
            style.bottomBorderSet = true;
            style.bottomBorderStyle = border.getBottomStyle();
            style.bottomBorderWidth = border.getBottomWidth();
            style.bottomBorderColor = border.getBottomColor();
        }
        if (border.isLeftEnabled()) {
            style.leftBorderSet = true;
            style.leftBorderStyle = border.getLeftStyle();
            style.leftBorderWidth = border.getLeftWidth();
            style.leftBorderColor = border.getLeftColor();
        }
        if (border.isRightEnabled()) {
            style.rightBorderSet = true;
            style.rightBorderStyle = border.getRightStyle();
            style.rightBorderWidth = border.getRightWidth();
            style.rightBorderColor = border.getRightColor();
        }
    }

    /**
     * Copies every edge and diagonal not marked unset into the style, with width and color; null
     * clears all borders and returns.
     */
    public static void copyBorderToFormat(BorderFormat border, CellStyle style) {
        // Clearing first means an edge marked unset ends unset instead of keeping an older value.
        style.clearBorders();
        if (border == null) {
            return;
        }
        // Direction 1 or 3 mirrors the bottom and right line styles through LineStyles.mirror;
        // top, left and both diagonals are never mirrored.
        int bt = border.getDirection();
        if (!border.isTopUnset()) {
            style.topBorderSet = true;
            style.topBorderStyle = border.getTopStyle();
            style.topBorderWidth = border.getTopWidth();
            style.topBorderColor = border.getTopColor();
        }
        if (!border.isBottomUnset()) {
            style.bottomBorderSet = true;
            // With direction 3 a bottom style s is stored as LineStyles.mirror(s), width and color
            // unchanged.
            if (bt != 1 && bt != 3) {
                style.bottomBorderStyle = border.getBottomStyle();
            } else {
                style.bottomBorderStyle = LineStyles.mirror(border.getBottomStyle());
            }

            style.bottomBorderWidth = border.getBottomWidth();
            style.bottomBorderColor = border.getBottomColor();
        }
        if (!border.isLeftUnset()) {
            style.leftBorderSet = true;
            style.leftBorderStyle = border.getLeftStyle();
            style.leftBorderWidth = border.getLeftWidth();
            style.leftBorderColor = border.getLeftColor();
        }
        if (!border.isRightUnset()) {
            style.rightBorderSet = true;
            if (bt != 1 && bt != 3) {
                style.rightBorderStyle = border.getRightStyle();
            } else {
                style.rightBorderStyle = LineStyles.mirror(border.getRightStyle());
            }

            style.rightBorderWidth = border.getRightWidth();
            style.rightBorderColor = border.getRightColor();
        }
        // Diagonals are copied as they are, whatever the direction.
        if (!border.isRightDiagonalUnset()) {
            style.rightDiagonalSet = true;
            style.rightDiagonalStyle = border.getRightDiagonalStyle();
            style.rightDiagonalWidth = border.getRightDiagonalWidth();
            style.rightDiagonalColor = border.getRightDiagonalColor();
        }
        if (!border.isLeftDiagonalUnset()) {
            style.leftDiagonalSet = true;
            style.leftDiagonalStyle = border.getLeftDiagonalStyle();
            style.leftDiagonalWidth = border.getLeftDiagonalWidth();
            style.leftDiagonalColor = border.getLeftDiagonalColor();
        }
    }

    /**
     * Format dialog callback: type 4 with index 0 stores a border, type 4 with index 4 returns the
     * border with defaults applied, type 1 stores a font; every other case returns attr unchanged.
     */
    public Object applyProperty(Object attr, int type, int index) {
        Object attr2 = attr;
        switch (type) {
            case 4:
                if (index == 0) {
                    setBorder((BorderFormat) attr);
                } else if (index == 4) {
                    attr2 = FormatPanel.applyDefaults((BorderFormat) attr);
                }

                return attr2;
            // After storing the font, control leaves the switch and attr itself is returned.
            case 1:
                setFont((BorderStyle) attr);
        }

        return attr2;
    }

    /**
     * Takes a font as the current set's font criterion; the font fields of an existing format are
     * cleared and refilled from it.
     */
    private void setFont(BorderStyle font) {
        float size = font.getFontSize();
        if (size != -1.0F) {
            font.setFontSize(size);
        }

        if (findMode) {
            if (findFormat == null) {
                findFormat = new CellStyle(this.document);
            } else {
                // Only font fields are cleared, so the number format, alignment, borders and
                // pattern of the same format stay.
                resetFontFlags(findFormat);
            }

            findFont = font;
            copyFormatFromFont(findFormat, font);
            refreshFindFormat();
        } else {
            if (replaceFormat == null) {
                replaceFormat = new CellStyle(this.document);
            } else {
                resetFontFlags(replaceFormat);
            }

            copyFormatFromFont(replaceFormat, font);
            replaceFont = font;
            refreshReplaceFormat();
        }

        updateButtonStates();
    }

    /**
     * Sets the search, replace and no-format-limit buttons from the query, the format labels, the
     * wrap option and, on a presentation, the match state.
     */
    void updateButtonStates() {
        if (findNextButton == null) {
            return;
        }
        boolean base = findFormatLabel.getText().length() > 0;
        // Searching is possible when lastQuery is null or non-empty, or a find format is shown; an
        // empty query with an empty label disables find-next and find-all.
        boolean canSearch = lastQuery == null || lastQuery.length() != 0 || base;
        findNextButton.setEnabled(canSearch);
        findAllButton.setEnabled(canSearch);
        // Presentation replace also needs a held match and an unfinished search; on a sheet only
        // the wrap option and canSearch count.
        if (owner.sourceRange != null) {
            replaceButton.setEnabled(!FindReplaceDialog.wrapOption && canSearch && (owner.sourceRange.getMatchPosition() != -1L || owner.sourceRange.hasMatch()) && !owner.sourceRange.isSearchFinished());
        } else {
            replaceButton.setEnabled(!FindReplaceDialog.wrapOption && canSearch);
        }
        replaceAllButton.setEnabled(!FindReplaceDialog.wrapOption && canSearch);
        // On a presentation replace-all follows canSearch alone, replacing the wrap-option result
        // set just above.
        if (owner.sourceRange != null) {
            replaceAllButton.setEnabled(canSearch);
        }
        // No-format-limit follows the label of the set findMode selects; the replace label counts
        // only once it exists.
        if (findMode) {
            unlimitedFormatButton.setEnabled(base);
        } else if (replaceFormatLabel != null) {
            unlimitedFormatButton.setEnabled(replaceFormatLabel.getText().length() > 0);
        }
    }

    /**
     * Returns the field's text and files it in history, kept sorted so each entry compares greater
     * than the ones after it; null field gives null, empty text gives "" and stores nothing.
     */
    private String saveHistoryEntry(InputField field, Vector history) {
        if (field == null) {
            return null;
        }
        String val;
        // Non-empty text goes into the history; anything else skips to the empty result.
        if ((val = field.getText()) != null && val.length() != 0) {
            int cnt;
            if ((cnt = history.size()) != 0) {
                for (int i = 0; i < cnt; i++) {
                    // An equal entry returns at once, so duplicates are never added; the text is
                    // inserted before the first entry it compares greater than.
                    int cmp = StringUtil.compare(val, (String) history.get(i), false);
                    if (cmp == 0) return val;
                    if (cmp > 0) {
                        history.insertElementAt(val, i);
                        return val;
                    }
                }
            }
            // Smaller than all entries, or an empty history, appends at the end: history [c, a]
            // with b gives [c, b, a], with d gives [d, c, a], with a stays [c, a].
            history.add(val);
            return val;
        }
        // Blank input returns "" instead of null.
        val = "";
        return val;
    }

    /**
     * Current find text, also filed in findHistory; findCombo must exist.
     */
    String getFindText() {
        return saveHistoryEntry(findCombo.editorField, findHistory);
    }

    /**
     * Current replace text, also filed in replaceHistory; replaceCombo must exist.
     */
    String getReplaceText() {
        return saveHistoryEntry(replaceCombo.editorField, replaceHistory);
    }

    /**
     * Alignment dialog hook that does nothing here.
     */
    public void afterRestore(FormatAttributes attributes) {
    }

    /**
     * Drops both combined formats and disables no-format-limit; the font, border, pattern and
     * alignment objects and the label texts are not touched.
     */
    void clearFormats() {
        findFormat = null;
        replaceFormat = null;
        unlimitedFormatButton.setEnabled(false);
    }

    /**
     * Fills buffer with the number-format and alignment part of a format's description, or leaves
     * it empty when nothing applies.
     */
    private static void appendCellFormat(StringBuffer buffer, CellStyle style) {
        buffer.setLength(0);
        buffer.append("单元格格式:");
        // Category 0 prints only its name; 1 to 11 print name and pattern; any other value prints
        // nothing.
        if (style.numberFormatSet && style.numberCategory >= 0) {
            switch (style.numberCategory) {
                case 0:
                    buffer.append("常规型").append(",");
                    break;
                case 1:
                    buffer.append("数值型").append(",").append(style.numberPattern).append(",");
                    break;
                case 2:
                    buffer.append("货币型").append(",").append(style.numberPattern).append(",");
                    break;
                case 3:
                    buffer.append("会计型").append(",").append(style.numberPattern).append(",");
                    break;
                case 4:
                    buffer.append("日期型").append(",").append(style.numberPattern).append(",");
                    break;
                case 5:
                    buffer.append("时间型").append(",").append(style.numberPattern).append(",");
                    break;
                case 6:
                    buffer.append("百分数").append(",").append(style.numberPattern).append(",");
                    break;
                case 7:
                    buffer.append("分数型").append(",").append(style.numberPattern).append(",");
                    break;
                case 8:
                    buffer.append("科学型").append(",").append(style.numberPattern).append(",");
                    break;
                case 9:
                    buffer.append("文本型").append(",").append(style.numberPattern).append(",");
                    break;
                case 10:
                    buffer.append("特殊型").append(",").append(style.numberPattern).append(",");
                    break;
                case 11:
                    buffer.append("自定义").append(",").append(style.numberPattern).append(",");
            }
        }
        if (style.horizontalAlignSet) {
            buffer.append("水平对齐:").append(horizontalAlignName(style.horizontalAlign)).append(",");
        }

        if (style.verticalAlignSet) {
            buffer.append("垂直对齐:").append(verticalAlignName(style.verticalAlign)).append(",");
        }

        // Only one of indent, vertical text and rotation appears: a non-zero indent wins, then
        // vertical text, then a set rotation.
        if (style.indentSet && style.indent != 0) {
            buffer.append("左缩进:").append(style.indent).append(",");
        } else if (style.verticalText) {
            buffer.append("文字竖排").append(",");
        } else if (style.rotationSet) {
            buffer.append("旋转角度:").append(style.rotation).append(",");
        }

        if (style.wrapTextSet) {
            buffer.append(style.wrapText ? "自动换行" : "非自动换行").append(",");
        }

        // Shrink-to-fit is described only when wrapping is not set or off, since the two exclude
        // each other.
        if (style.shrinkToFitSet && (!style.wrapTextSet || !style.wrapText)) {
            buffer.append(style.shrinkToFit ? "缩小字体填充" : "非缩小字体填充").append(",");
        }

        if (style.mergeSet) {
            buffer.append(style.merge ? "合并单元格" : "非合并单元格").append(",");
        }

        // A buffer holding only the heading is emptied, so describeFormat adds no empty section.
        if (buffer.length() == "单元格格式:".length()) {
            buffer.setLength(0);
        }
    }

    /**
     * Fills buffer with one entry per set edge and diagonal, in the order top, left, right,
     * bottom, left diagonal, right diagonal.
     */
    private static void appendLineBorders(StringBuffer buffer, CellStyle style) {
        // Style names by line-style index; indices 10 to 13 have empty names.
        String[] barr = new String[]{"单线", "连续线", "虚线", "短划线", "点划线", "多点划线", "双线", "三线", "浓细小间距线", "细浓小间距线", "", "", "", "", "浓细大间距线", "细浓大间距线", "两线一粗大间距线"};
        buffer.setLength(0);
        if (style.topBorderSet || style.bottomBorderSet || style.leftBorderSet || style.rightBorderSet || style.leftDiagonalSet || style.rightDiagonalSet) {
            if (style.topBorderSet) {
                // A style of 0 or more prints its name, width and color; -1 prints the no-border
                // entry; other negative styles print nothing.
                if (style.topBorderStyle >= 0) {
                    buffer.append("上边框: ").append(barr[style.topBorderStyle]).append(", 线宽:").append(style.topBorderWidth).append(",").append(describeColor(style.topBorderColor));
                } else if (style.topBorderStyle == -1) {
                    buffer.append("上边框: ").append("没有").append(",");
                }
            }

            if (style.leftBorderSet) {
                if (style.leftBorderStyle >= 0) {
                    buffer.append("左边框: ").append(barr[style.leftBorderStyle]).append(", 线宽:").append(style.leftBorderWidth).append(",").append(describeColor(style.leftBorderColor));
                } else if (style.leftBorderStyle == -1) {
                    buffer.append("左边框: ").append("没有").append(",");
                }
            }

            if (style.rightBorderSet) {
                if (style.rightBorderStyle >= 0) {
                    buffer.append("右边框: ").append(barr[style.rightBorderStyle]).append(", 线宽:").append(style.rightBorderWidth).append(",").append(describeColor(style.rightBorderColor));
                } else if (style.rightBorderStyle == -1) {
                    buffer.append("右边框: ").append("没有").append(",");
                }
            }

            if (style.bottomBorderSet) {
                if (style.bottomBorderStyle >= 0) {
                    buffer.append("下边框: ").append(barr[style.bottomBorderStyle]).append(", 线宽:").append(style.bottomBorderWidth).append(",").append(describeColor(style.bottomBorderColor));
                } else if (style.bottomBorderStyle == -1) {
                    buffer.append("下边框: ").append("没有").append(",");
                }
            }

            if (style.leftDiagonalSet) {
                if (style.leftDiagonalStyle >= 0) {
                    buffer.append("左斜线边框: ").append(barr[style.leftDiagonalStyle]).append(", 线宽:").append(style.leftDiagonalWidth).append(",").append(describeColor(style.leftDiagonalColor));
                } else if (style.leftDiagonalStyle == -1) {
                    buffer.append("左斜线边框: ").append("没有").append(",");
                }
            }

            if (style.rightDiagonalSet) {
                if (style.rightDiagonalStyle >= 0) {
                    buffer.append("右斜线边框: ").append(barr[style.rightDiagonalStyle]).append(", 线宽:").append(style.rightDiagonalWidth).append(",").append(describeColor(style.rightDiagonalColor));
                } else if (style.rightDiagonalStyle == -1) {
                    buffer.append("右斜线边框: ").append("没有").append(",");
                }
            }

        }

    }

    /**
     * Fills buffer with the font part of a format's description, or leaves it empty when no font
     * attribute is set.
     */
    private static void appendFontDesc(StringBuffer buffer, CellStyle style) {
        buffer.setLength(0);
        buffer.append("字体:");
        String[] fontsyles = new String[]{"常规", "粗体", "斜体", "粗斜体"};
        if (style.latinFontSet) {
            buffer.append("西文字体:").append(style.latinFont).append(",");
        }

        if (style.cjkFontSet) {
            buffer.append("中文字体:").append(style.cjkFont).append(",");
        }

        // Font style indexes a four-entry name table, so a set style must be 0 to 3.
        if (style.fontStyleSet) {
            buffer.append("字形: ").append(fontsyles[style.fontStyle]).append(",");
        }

        if (style.fontSizeSet) {
            buffer.append("字号: ").append(formatFontSize(style.fontSize)).append(",");
        }

        // No comma is appended because describeColor supplies one.
        if (style.fontColorSet) {
            buffer.append("字体颜色: ").append(describeColor(style.fontColor));
        }

        if (style.underlineSet) {
            buffer.append("字体下划线:").append(FontTables.underlineStyles[style.underline]).append(",");
        }

        if (style.underlineColorSet) {
            buffer.append("字体下划线颜色:").append(describeColor(style.underlineColor));
        }

        // Strike 1 names single strikethrough, any larger value double; 0 or less names both as
        // absent.
        if (style.strikeSet) {
            if (style.strike > 0) {
                buffer.append(style.strike == 1 ? "删除线" : "双删除线").append(",");
            } else {
                buffer.append("非删除线").append(",").append("非双删除线").append(",");
            }
        }

        if (style.scriptSet) {
            if (style.superscript) {
                buffer.append("上标").append(",");
            }

            if (style.subscript) {
                buffer.append("下标").append(",");
            }

            if (!style.superscript && !style.subscript) {
                buffer.append("非上标").append(",");
                buffer.append("非下标").append(",");
            }
        }

        // Effect bits 1, 2, 4 and 8 each add one name, the same bits underlineStyleFromFlags
        // builds.
        if (style.effectsSet) {
            if ((style.effects & 1) != 0) {
                buffer.append("阴影").append(",");
            }

            if ((style.effects & 2) != 0) {
                buffer.append("空心").append(",");
            }

            if ((style.effects & 4) != 0) {
                buffer.append("阳文").append(",");
            }

            if ((style.effects & 8) != 0) {
                buffer.append("阴文").append(",");
            }

        }

        // Caps 2 and 1 each add one name, 0 adds both absent names, and -1 adds nothing.
        if (style.capsSet) {
            if (style.caps == 2) {
                buffer.append("全部大写").append(",");
            } else if (style.caps == 1) {
                buffer.append("全部小写").append(",");
            } else if (style.caps == 0) {
                buffer.append("非全部大写").append(",");
                buffer.append("非全部小写").append(",");
            }
        }

        // A buffer holding only the heading is emptied, as in appendCellFormat.
        if (buffer.length() == "字体:".length()) {
            buffer.setLength(0);
        }
    }

    /**
     * Turns a point size into display text: a named size when BorderStyle.namedSize is on and the
     * size equals a FontTables entry, otherwise the number with a unit suffix.
     */
    public static String formatFontSize(float size) {
        String s;
        if (1 == 0) {
            s = String.valueOf(size);
            s = s.concat(" 磅");
            return s;
        } else {
            // The lookup needs exact float equality with an entry of fontSizePoints and returns
            // the name at the same index.
            if (BorderStyle.namedSize) {
                int i = 0;
                for (int j = FontTables.fontSizePoints.length; i < j; ++i) {
                    if (size == FontTables.fontSizePoints[i]) {
                        s = FontTables.fontSizeNames[i];
                        return s;
                    }
                }
            }
            // A default DecimalFormat uses the default locale, groups digits and keeps up to three
            // decimals: 10.5 gives "10.5" before the unit.
            DecimalFormat format = new DecimalFormat();
            s = format.format(size);
            s = s.concat(" 磅");
            return s;

        }
    }

    /**
     * Joins the cell-format, font, border and background sections into one label text; null gives
     * "".
     */
    public String describeFormat(CellStyle style) {
        if (style == null) {
            return "";
        } else {
            StringBuffer result = new StringBuffer();
            StringBuffer buffer = new StringBuffer();
            // One buffer is reused: each append method starts with setLength(0), so a section is
            // copied into result before the next call overwrites it.
            appendCellFormat(buffer, style);
            if (buffer.length() > 0) {
                result.append(buffer);
            }

            appendFontDesc(buffer, style);
            if (buffer.length() > 0) {
                result.append(buffer);
            }

            appendLineBorders(buffer, style);
            if (buffer.length() > 0) {
                result.append(buffer);
            }

            // The background color is read through AttrReader from the current sheet's workbook
            // attribute store by pattern index; no color gives the none entry.
            if (style.patternSet) {
                Color c = AttrReader.getColor(((SheetView) document.getCurrentPage()).getWorkbook().getAttrStore(), 268435479, style.pattern);
                if (c != null) {
                    result.append("背景: ").append(describeColor(c));
                } else {
                    result.append("背景: ").append("无".concat(","));
                }
            }

            // A result of one character or less counts as empty.
            if (result.length() <= 1) {
                return "";
            } else {
                // The trailing comma is cut: with only horizontal center set, the text ends at the
                // center name without a comma.
                if (result.charAt(result.length() - 1) == ",".charAt(0)) {
                    result.setLength(result.length() - 1);
                }

                return result.toString();
            }
        }
    }

    /**
     * Names a color from the ColorTable palette, or gives its RGB values; non-null input always
     * ends with a comma, null gives "".
     */
    public static String describeColor(Color color) {
        if (color == null) {
            return "";
        }
        String result = "";
        int j = -1;
        Color[] colors = ColorTable.colors;
        int i = 0;
        // The first palette entry equal to color gives the index whose name ColorTable.nameOf
        // returns.
        for (int n = colors.length; i < n; i++) {
            if (color.equals(colors[i])) {
                j = i;
                break;
            }
        }
        // A color not in the palette prints as RGB: (12, 34, 56) gives its three numbers inside
        // the RGB wrapper.
        if (j == -1) {
            result = "颜色（RGB（" + String.valueOf(color.getRed()) + "," + String.valueOf(color.getGreen()) + "," + String.valueOf(color.getBlue()) + "）" + "）";
        } else {
            result = ColorTable.nameOf(j);
        }
        // Every non-null result ends with a comma, which the description methods rely on as
        // separator.
        return result.concat(",");
    }

    /**
     * Builds font-dialog state from a CellStyle: each set attribute is copied with its changed
     * mark, into a reset existing font or a new one.
     */
    public static BorderStyle applyFontStyle(BorderStyle font, CellStyle style) {
        BorderStyle font2 = font;
        // A null font is replaced by new BorderStyle(true); an existing one is reset before use.
        if (font == null) {
            font2 = new BorderStyle(true);
        } else {
            font2.reset();
        }
        if (style == null) {
            return font2;
        }
        if (style.latinFontSet) {
            font2.setLatinFontName(style.latinFont);
            font2.setLatinFontNameChanged(true);
        }
        if (style.cjkFontSet) {
            font2.setAsianFontName(style.cjkFont);
            font2.setAsianFontNameChanged(true);
        }
        if (style.fontStyleSet) {
            font2.setFontStyle((byte) style.fontStyle);
            font2.setFontStyleChanged(true);
        }
        // The size is cast to int, so 10.5 points becomes 10.
        if (style.fontSizeSet) {
            font2.setFontSize((int) style.fontSize);
            font2.setFontSizeChanged(true);
        }
        if (style.fontColorSet) {
            font2.setFontColor(style.fontColor);
            font2.setFontColorAuto(false);
            font2.setFontColorChanged(true);
        }
        if (style.underlineSet) {
            font2.setUnderlineStyle(style.underline);
            font2.setUnderlineStyleChanged(true);
        }
        if (style.underlineColorSet) {
            font2.setUnderlineColor(style.underlineColor);
            font2.setUnderlineColorAuto(false);
            font2.setUnderlineColorChanged(true);
        }
        // Strike state -1 gives both flags 1, 0 both 0, 1 the single flag 2 and 2 the double flag
        // 2; lineStyleFromFlags turns these pairs back into the same values.
        if (style.strikeSet) {
            switch (style.strike) {
                case -1:
                    font2.setStrikethrough((byte) 1);
                    font2.setDoubleStrikethrough((byte) 1);
                    break;
                case 0:
                    font2.setStrikethrough((byte) 0);
                    font2.setDoubleStrikethrough((byte) 0);
                    break;
                case 1:
                    font2.setStrikethrough((byte) 2);
                    font2.setDoubleStrikethrough((byte) 0);
                    break;
                case 2:
                    font2.setStrikethrough((byte) 0);
                    font2.setDoubleStrikethrough((byte) 2);
            }

            font2.setStrikethroughChanged(true);
            font2.setDoubleStrikethroughChanged(true);
        }
        if (style.scriptSet) {
            switch (style.script) {
                case -1:
                    font2.setSuperscript((byte) 1);
                    font2.setSubscript((byte) 1);
                    break;
                case 0:
                    font2.setSuperscript((byte) 0);
                    font2.setSubscript((byte) 0);
                    break;
                case 1:
                    font2.setSuperscript((byte) 2);
                    font2.setSubscript((byte) 0);
                    break;
                case 2:
                    font2.setSuperscript((byte) 0);
                    font2.setSubscript((byte) 2);
                    break;
                default:
            }
            font2.setSuperscriptChanged(true);
            font2.setSubscriptChanged(true);
        }
        // Each effect bit becomes flag 2 when present and 0 when absent, always marked changed.
        if (style.effectsSet) {
            font2.setShadowChanged(true);
            if ((style.effects & 1) != 0) {
                font2.setShadow((byte) 2);
            } else {
                font2.setShadow((byte) 0);
            }
            font2.setHollowChanged(true);
            if ((style.effects & 2) != 0) {
                font2.setHollow((byte) 2);
            } else {
                font2.setHollow((byte) 0);
            }
            font2.setEmbossChanged(true);
            if ((style.effects & 4) != 0) {
                font2.setEmboss((byte) 2);
            } else {
                font2.setEmboss((byte) 0);
            }
            font2.setEngraveChanged(true);
            if ((style.effects & 8) != 0) {
                font2.setEngrave((byte) 2);
            } else {
                font2.setEngrave((byte) 0);
            }
        }

        if (style.capsSet) {
            switch (style.caps) {
                case -1:
                    font2.setSmallCaps((byte) 1);
                    font2.setAllCaps((byte) 1);
                    break;
                case 0:
                    font2.setSmallCaps((byte) 0);
                    font2.setAllCaps((byte) 0);
                    break;
                case 1:
                    font2.setSmallCaps((byte) 2);
                    font2.setAllCaps((byte) 0);
                    break;
                case 2:
                    font2.setSmallCaps((byte) 0);
                    font2.setAllCaps((byte) 2);
            }
            font2.setSmallCapsChanged(true);
            font2.setAllCapsChanged(true);
        }
        // The remaining state is set to 1 and marked changed on every call.
        font2.setRemainingState((byte) 1);
        font2.setRemainingStateChanged(true);
        return font2;
    }

    /**
     * Builds border-dialog state from a CellStyle: set edges are copied and marked changed, unset
     * edges are marked cleared with style -1, width 0.5 and no color.
     */
    public static BorderFormat applyBorderStyle(BorderFormat border, CellStyle style) {
        // An existing border is reused and overwritten field by field, so it comes back as the
        // same object.
        BorderFormat format = border == null ? new BorderFormat() : border;
        format.setApplyMode(2);
        format.setApplyModeSet(true);
        if (style.topBorderSet) {
            format.setTopChanged(true);
            format.setTopStyle(style.topBorderStyle);
            format.setTopWidth(style.topBorderWidth);
            format.setTopColor(style.topBorderColor);
        } else {
            format.setTopCleared(true);
            format.setTopStyle(-1);
            format.setTopWidth(0.5F);
            format.setTopColor((Color) null);
        }

        if (style.leftBorderSet) {
            format.setLeftChanged(true);
            format.setLeftStyle(style.leftBorderStyle);
            format.setLeftWidth(style.leftBorderWidth);
            format.setLeftColor(style.leftBorderColor);
        } else {
            format.setLeftCleared(true);
            format.setLeftStyle(-1);
            format.setLeftWidth(0.5F);
            format.setLeftColor((Color) null);
        }

        if (style.rightBorderSet) {
            format.setRightChanged(true);
            format.setRightStyle(style.rightBorderStyle);
            format.setRightWidth(style.rightBorderWidth);
            format.setRightColor(style.rightBorderColor);
        } else {
            format.setRightCleared(true);
            format.setRightStyle(-1);
            format.setRightWidth(0.5F);
            format.setRightColor((Color) null);
        }

        if (style.bottomBorderSet) {
            format.setBottomChanged(true);
            format.setBottomStyle(style.bottomBorderStyle);
            format.setBottomWidth(style.bottomBorderWidth);
            format.setBottomColor(style.bottomBorderColor);
        } else {
            format.setBottomCleared(true);
            format.setBottomStyle(-1);
            format.setBottomWidth(0.5F);
            format.setBottomColor((Color) null);
        }

        if (style.leftDiagonalSet) {
            format.setLeftDiagonalChanged(true);
            format.setLeftDiagonalStyle(style.leftDiagonalStyle);
            format.setLeftDiagonalWidth(style.leftDiagonalWidth);
            format.setLeftDiagonalColor(style.leftDiagonalColor);
        } else {
            format.setLeftDiagonalCleared(true);
            format.setLeftDiagonalStyle(-1);
            format.setLeftDiagonalWidth(0.5F);
            format.setLeftDiagonalColor((Color) null);
        }

        if (style.rightDiagonalSet) {
            format.setRightDiagonalChanged(true);
            format.setRightDiagonalStyle(style.rightDiagonalStyle);
            format.setRightDiagonalWidth(style.rightDiagonalWidth);
            format.setRightDiagonalColor(style.rightDiagonalColor);
        } else {
            format.setRightDiagonalCleared(true);
            format.setRightDiagonalStyle(-1);
            format.setRightDiagonalWidth(0.5F);
            format.setRightDiagonalColor((Color) null);
        }

        format.setSnapshot(format.getSnapshot());
        return format;
    }

    /**
     * Builds alignment-dialog state from a CellStyle using three-state values: 2 for on, 0 for off
     * and 1 for not set, with -1 for numbers that are not set and 100 for rotation.
     */
    private static FormatAttributes applyAlignmentStyle(FormatAttributes alignment, CellStyle style, IWorkbook workbook) {
        FormatAttributes al;
        if (alignment != null) {
            al = alignment;
        } else {
            al = new FormatAttributes(workbook);
        }
        // A number format that is not set gives category -1 and a null pattern.
        if (style.numberFormatSet) {
            al.setNumberCategory(style.numberCategory);
            al.setNumberPattern(style.numberPattern);
        } else {
            al.setNumberCategory(-1);
            al.setNumberPattern((String) null);
        }
        if (style.horizontalAlignSet) {
            al.setHorizontalAlign(style.horizontalAlign);
        } else {
            al.setHorizontalAlign(-1);
        }
        if (style.verticalAlignSet) {
            al.setVerticalAlign(style.verticalAlign);
        } else {
            al.setVerticalAlign(-1);
        }
        if (style.indentSet) {
            al.setIndent(style.indent);
        } else {
            al.setIndent(-1);
        }
        // shrinkToFit true gives 2, false 0, not set 1; wrap and align option follow the same
        // rule.
        if (style.shrinkToFitSet) {
            al.setShrinkToFit(style.shrinkToFit ? 2 : 0);
        } else {
            al.setShrinkToFit(1);
        }
        if (style.wrapTextSet) {
            al.setWrapText(style.wrapText ? 2 : 0);
        } else {
            al.setWrapText(1);
        }
        if (style.alignOptionSet) {

            al.setAlignOption(style.alignOption ? 2 : 0);
        } else {
            al.setAlignOption(1);
        }
        // Text orientation is written from verticalText whether or not verticalTextSet is on:
        // vertical gives 0, otherwise 1.
        al.setTextOrientation(style.verticalText ? 0 : 1);
        if (style.rotationSet) {
            al.setRotation(style.rotation);
        } else {
            al.setRotation(100);
        }
        // Merge is written only when set; otherwise a reused object keeps its earlier value.
        if (style.mergeSet) {
            al.setMerge(style.merge ? 2 : 0);
        }
        return al;
    }

    /**
     * Clears every font field and its set flag, using -1 or null for values and black for colors;
     * null is ignored.
     */
    public static void resetFontFlags(CellStyle style) {
        if (style == null) {
            return;
        }

        // clearFont runs first, then each field is reset explicitly.
        style.clearFont();
        style.fontChanged = false;
        style.latinFontSet = false;
        style.latinFont = null;
        style.latinFontInfo = null;
        style.cjkFontSet = false;
        style.cjkFont = null;
        style.cjkFontInfo = null;
        style.fontSizeSet = false;
        style.fontSize = -1.0F;
        style.fontColorSet = false;
        style.fontColor = Color.black;
        style.underlineSet = false;
        style.underline = -1;
        style.underlineColorSet = false;
        style.underlineColor = Color.BLACK;
        style.fontStyleSet = false;
        style.fontStyle = -1;
        style.capsSet = false;
        style.caps = -1;
        style.effectsSet = false;
        style.effects = -1;
        style.strikeSet = false;
        style.strike = -1;
        style.scriptSet = false;
        style.script = -1;
    }

    /**
     * Clears the number-format and alignment fields and their flags; font, border, pattern and
     * merge fields stay.
     */
    public static void resetFormatFlags(CellStyle style) {
        style.numberFormatSet = false;
        style.numberCategory = -1;
        style.numberPattern = null;
        style.horizontalAlignSet = false;
        style.horizontalAlign = -1;
        style.verticalAlignSet = false;
        style.verticalAlign = -1;
        style.indentSet = false;
        style.indent = -1;
        style.shrinkToFitSet = false;
        style.shrinkToFit = false;
        style.wrapTextSet = false;
        style.wrapText = false;
        style.alignOptionSet = false;
        style.alignOption = false;
        style.verticalTextSet = false;
        style.verticalText = false;
        style.rotationSet = false;
        style.rotation = -1;
    }

    /**
     * Writes a font-dialog result back into a CellStyle; each attribute is set when the dialog
     * gives a value and cleared otherwise.
     */
    public static void copyFormatFromFont(CellStyle style, BorderStyle font) {
        String fm = font.getLatinFontName();
        // An empty font name counts as not given, same as null.
        if (fm != null && fm.length() > 0) {
            style.latinFontSet = true;
            fm = font.getLatinFontName();
            style.latinFont = fm;
        } else {
            style.latinFontSet = false;
            style.latinFont = null;
        }
        fm = font.getAsianFontName();
        if (fm != null && fm.length() > 0) {
            style.cjkFontSet = true;
            fm = font.getAsianFontName();
            style.cjkFont = fm;
        } else {
            style.cjkFontSet = false;
            style.cjkFont = null;
        }
        if (font.getFontStyle() != -1) {
            style.fontStyleSet = true;
            style.fontStyle = (int) font.getFontStyle();
        } else {
            style.fontStyleSet = false;
            style.fontStyle = -1;
        }
        if (font.getFontSize() != -1.0F) {
            style.fontSizeSet = true;
            style.fontSize = font.getFontSize();
        } else {
            style.fontSizeSet = false;
            style.fontSize = -1.0F;
        }
        if (!font.isColorUnset()) {
            style.fontColorSet = true;
            style.fontColor = font.getFontColor();
        } else {
            style.fontColorSet = false;
            style.fontColor = null;
        }
        // An underline color is kept only when the underline style is not 0 and the color is not
        // unset.
        if (font.getUnderlineStyle() != 0 && !font.isUnderlineColorUnset()) {
            style.underlineColor = font.getUnderlineColor();
            style.underlineColorSet = true;
        } else {
            style.underlineColor = null;
            style.underlineColorSet = false;
        }
        if (font.getUnderlineStyle() != -1) {
            style.underlineSet = true;
            style.underline = font.getUnderlineStyle();
        } else {
            style.underlineSet = false;
            style.underline = -1;
        }
        int star;
        int star2;
        // Strike, script and caps pairs go through lineStyleFromFlags: (2, 0) gives 1, (0, 2)
        // gives 2, (1, 1) gives -1 and is stored as not set.
        star = lineStyleFromFlags(font.getStrikethrough(), font.getDoubleStrikethrough());
        if (star != -1) {
            style.strikeSet = true;
            style.strike = star;
        } else {
            style.strikeSet = false;
            style.strike = -1;
        }
        star2 = lineStyleFromFlags(font.getSuperscript(), font.getSubscript());
        if (star2 != -1) {
            style.scriptSet = true;
            style.script = star2;
            // Script 1 is superscript and 2 subscript; 0 leaves both false but keeps the script
            // flag set.
            style.superscript = style.script == 1;
            style.subscript = style.script == 2;
        } else {
            style.scriptSet = false;
            style.script = -1;
            style.superscript = false;
            style.subscript = false;
        }
        // The four effect flags become one bit mask; -1 means all four unspecified.
        int line = underlineStyleFromFlags(font.getShadow(), font.getHollow(), font.getEmboss(), font.getEngrave());
        if (line != -1) {
            style.effectsSet = true;
            style.effects = line;
        } else {
            style.effectsSet = false;
            style.effects = -1;
        }
        star2 = lineStyleFromFlags(font.getSmallCaps(), font.getAllCaps());
        if (star2 != -1) {
            style.capsSet = true;
            style.caps = star2;
        } else {
            style.capsSet = false;
            style.caps = -1;
        }
    }

    /**
     * (1, 1) gives -1; otherwise a 2 on the left gives 1, a 2 only on the right gives 2, and no 2
     * gives 0, so (2, 2) gives 1 and (1, 0) gives 0.
     */
    private static int lineStyleFromFlags(int left, int right) {
        return left == 1 && right == 1 ? -1 : (left == 2 || right == 2 ? (left == 2 ? 1 : 2) : 0);
    }

    /**
     * Folds the four effect flags into one bit set: all 1 gives -1. Otherwise each flag holding 2
     * adds its bit 1, 2, 4 or 8, so no 2 at all gives 0 and (2,0,2,0) gives 5.
     */
    private static int underlineStyleFromFlags(int single, int doubleUnd, int singleSecond, int doubleSecond) {
        return single == 1 && doubleUnd == 1 && singleSecond == 1 && doubleSecond == 1 ? -1 : ((single == 2 ? 1 : 0) | (doubleUnd == 2 ? 2 : 0) | (singleSecond == 2 ? 4 : 0) | (doubleSecond == 2 ? 8 : 0));
    }

    /**
     * Values 1 to 3 have their own names; 0 and any other value give the default name.
     */
    private static String verticalAlignName(int v) {
        switch (v) {
            case 3:
                return "上下两端对齐";
            case 2:
                return "靠下";
            case 1:
                return "居中";
            default:
                return "靠上";
        }
    }

    /**
     * Values 1 to 7 have their own names; 0 and any value outside 0 to 7 give the same default
     * name.
     */
    private static String horizontalAlignName(int align) {
        String result = "常规";
        switch (align) {
            case 0:
                result = "常规";
                break;
            case 1:
                result = "左对齐";
                break;
            case 2:
                result = "居中";
                break;
            case 3:
                result = "右对齐";
                break;
            case 4:
                result = "填充";
                break;
            case 5:
                result = "两端对齐";
                break;
            case 6:
                result = "跨列居中";
                break;
            case 7:
                result = "分散对齐";
        }

        return result;
    }

    /**
     * Command target the deck is queried from; set by layoutLocatePanel and bindView and read
     * again by locateSelected.
     */
    private CommandTarget activeDocument;
    /**
     * Sheet search engine, created on the first sheet find, replace or find-all and reused after
     * that.
     */
    private AnimationMediator cellSearcher;

    /**
     * Swaps the document without rebinding the cell searcher; onDocumentChanged does that.
     */
    public void setDocument(AppSystem document) {
        this.document = document;
    }

    /**
     * Moves an existing searcher to the new workbook; without a searcher nothing happens, and the
     * next search creates one.
     */
    protected void onDocumentChanged(SheetView sheet, IWorkbook doc) {
        if (cellSearcher != null) {
            cellSearcher.setWorkbook(doc);
        }
    }

    /**
     * Result table and its selection model, built together on the first find-all; releaseResources
     * lets the table release its listener.
     */
    ResultTable resultTable;
    TableSelectionModel resultSelectionModel;

    /** The go-to list's entries: the names kept in displayNames. */
    class SheetListModel extends javax.swing.AbstractListModel {

        /**
         * Size 0 while displayNames is null, so the list can be built before the vector exists.
         */
        public int getSize() {
            return displayNames == null ? 0 : displayNames.size();
        }

        /**
         * Reads the shared vector directly, so the index must lie within it.
         */
        public Object getElementAt(int index) {
            return displayNames.get(index);
        }
    }


}
