/*
 * Modal dialog that lists the conditional format rules of a sheet in a RowListPanel and lets them
 * be created, edited, deleted, reordered and saved. The scope combo picks the current selection,
 * the current sheet, or another sheet by its prefixed name; each pick repopulates the panel and
 * may replace the sheet field. New and Edit hide this dialog and open
 * app.format.condition.FormatRuleDialog, and selectRule adds a rule it receives to the panel.
 * setButtonStates(true) recomputes which buttons fit the selected row, while
 * setButtonStates(false) marks unsaved changes, which Apply or OK write through saveRows.
 */
package app.format.condition.view;

import emo.ss1.Sheet;
import app.format.condition.StatsSink;
import app.paste.ClipPasteHelper;
import app.link.area.CellFormatRule;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.paste.CellRange;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

/** Condition rule management dialog */
public class FormatRuleDialog extends KeyNavDialog implements ActionListener, ItemListener {
    /**
     * Sheet whose rules are listed; itemStateChanged replaces it when the scope changes.
     */
    private Sheet sheet;
    private AutoCompleteComboBox formatCombo;
    private PushButton newButton;
    private PushButton editButton;
    private PushButton deleteButton;
    private ArrowButton upArrow;
    private ArrowButton downArrow;
    private RowListPanel rulePanel;
    private PushButton applyButton;

    /**
     * Static, so the value returned by init is kept across every instance of this dialog and fed
     * back into the next init.
     */
    private static int dialogState;

    private static final String SCOPE_SELECTION = "\u5f53\u524d\u9009\u62e9";
    private static final String SCOPE_SHEET = "\u5f53\u524d\u5de5\u4f5c\u8868";
    /**
     * itemStateChanged strips this same prefix from the chosen item to find the sheet by name, so
     * building and parsing must use the same text.
     */
    private static final String SCOPE_TABLE_PREFIX = "\u8868: ";

    public FormatRuleDialog(Frame frame, String title, StatsSink stats, Sheet sheet) {
        super(frame, true);
        this.sheet = sheet;
        ClipPasteHelper.cancelCutMode(sheet.getSystem());
        buildUi(title, stats);
    }

    private void buildUi(String title, StatsSink stats) {
        setTitle(title);

        // UIManager.getInt gives 0 when the look and feel has no such entry, hence the 16-pixel
        // fallback; with 16 the dialog is 605 wide.
        int scrollBarWidth = UIManager.getInt("ScrollBar.width");
        if (scrollBarWidth <= 0) {
            scrollBarWidth = 16;
        }
        int dialogWidth = 589 + scrollBarWidth;

        // Only sheets whose getSheetType() is 0 are offered; without a book the list holds just
        // the current sheet.
        Vector sheets = new Vector();
        if (this.sheet.getBook() != null) {
            Vector allSheets = this.sheet.getBook().getSheets();
            for (int i = 0; i < allSheets.size(); i++) {
                if (((Sheet) allSheets.get(i)).getSheetType() == 0) {
                    sheets.add((Sheet) allSheets.get(i));
                }
            }
        } else {
            sheets = new Vector();
            sheets.add(this.sheet);
        }

        // Two fixed scope entries plus one per listed sheet other than the current one, which
        // counts on the current sheet being in the list; three sheets give four slots.
        String[] comboItems = new String[sheets.size() + 1];
        comboItems[0] = SCOPE_SELECTION;
        comboItems[1] = SCOPE_SHEET;
        int index = 2;
        // Grows to fit the widest sheet entry, e.g. text 200 wide plus 5 plus a 16-pixel scroll
        // bar gives 221.
        int comboWidth = 160;
        for (Iterator it = sheets.iterator(); it.hasNext(); ) {
            Sheet s = (Sheet) it.next();
            if (this.sheet != s && s != null) {
                comboItems[index] = SCOPE_TABLE_PREFIX + s.getName();
                int fontExtra = ComponentUtil2.measureAndTruncate(comboItems[index], ThemeManager.defaultFont, 0, 0);
                fontExtra += 5;
                fontExtra += scrollBarWidth;
                if (fontExtra > comboWidth) {
                    comboWidth = fontExtra;
                }
                index++;
            }
        }

        int margin = 0;
        int labelSpacing = 0;
        String labelText = "\u663e\u793a\u5176\u683c\u5f0f\u89c4\u5219(S):";
        int textWidth = ComponentUtil2.measureAndTruncate(labelText, ThemeManager.defaultFont, 0, 0);
        int labelWidth = textWidth + 10;

        // Keeps label and combo within the dialog, e.g. width 605 with a 90-pixel label caps the
        // combo at 515.
        if (comboWidth + labelWidth > dialogWidth) {
            comboWidth = dialogWidth - labelWidth;
        }

        this.formatCombo = new AutoCompleteComboBox(comboItems, comboWidth);
        this.formatCombo.attachWithAction(this.contentPanel, margin, labelSpacing, new MnemonicLabel(labelText, 'S'), labelWidth, this);
        this.formatCombo.addItemListener(this);

        labelSpacing += 25;

        BasePanel bPanel = new BasePanel();
        bPanel.setOpaque(true);
        bPanel.setBackground(ThemeManager.frameBackgroundColor);
        bPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // h is the running x position inside bPanel: each 120-wide button advances it by 130,
        // placing New at 3, Edit at 133, Delete at 263 and the up arrow at 393, and the down arrow
        // then lands at 427.
        int h = 3;
        int v = 3;

        int dim = 120;
        Dimension d = new Dimension(dim, 24);

        this.newButton = new PushButton("\u65b0\u5efa\u89c4\u5219(N)...", IconLoader.getIcon(4571), 'N');
        this.newButton.setPreferredSize(d);
        this.newButton.addActionListener(this);
        this.newButton.added(bPanel, h, v, dim, this);

        h += dim + 10;

        this.editButton = new PushButton("\u7f16\u8f91\u89c4\u5219(E)...", IconLoader.getIcon(559), 'E');
        this.editButton.setPreferredSize(d);
        this.editButton.addActionListener(this);
        this.editButton.added(bPanel, h, v, dim, this);

        h += dim + 10;

        this.deleteButton = new PushButton("\u5220\u9664\u89c4\u5219(D)", IconLoader.getIcon(4572), 'D');
        this.deleteButton.setPreferredSize(d);
        this.deleteButton.addActionListener(this);
        this.deleteButton.added(bPanel, h, v, dim, this);

        h += dim + 10;

        this.upArrow = new ArrowButton(this, 1);
        d.width = 24;
        this.upArrow.setPreferredSize(d);
        this.upArrow.addActionListener(this);
        this.upArrow.added(bPanel, h, v, 0, this);

        h += 24 + 10;

        this.downArrow = new ArrowButton(this, 0);
        this.downArrow.setPreferredSize(d);
        this.downArrow.addActionListener(this);
        this.downArrow.added(bPanel, h, v, 0, this);

        int panelY = 29;
        int panelHeight = 170;
        bPanel.setBounds(0, panelY, dialogWidth, panelY + panelHeight);

        // The list sits one pixel inside the panel's border on each side; populate with false
        // matches the SCOPE_SELECTION entry shown first, which itemStateChanged also maps to
        // false.
        this.rulePanel = new RowListPanel(this, stats, dialogWidth - 2, 169);
        this.rulePanel.populate(this.sheet, false);
        this.rulePanel.added(bPanel, 1, panelY);
        this.contentPanel.add(bPanel);

        // Works out to 29+30-6+170+10+22 = 255, the height passed to init; the bottom buttons sit
        // 22 above that, at 233.
        labelSpacing = panelY + 30 - 6 + panelHeight + 10 + 22;

        // Apply stays disabled until setButtonStates(false) reports a change; the three bottom
        // buttons are right-aligned at width-74, width-148 and width-229.
        this.applyButton = new PushButton("\u5e94\u7528", this.contentPanel, dialogWidth - 74, labelSpacing - 22, this);
        this.applyButton.addActionListener(this);
        this.applyButton.setEnabled(false);

        // The text of altButton is switched by setButtonStates(false) and set back here after
        // Apply.
        this.altButton = new PushButton("\u5173\u95ed", this.contentPanel, dialogWidth - 148, labelSpacing - 22, this);

        this.defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel, dialogWidth - 222 - 7, labelSpacing - 22, this);
        this.defaultButton.addActionListener(this);

        dialogState = init(dialogState, dialogWidth, labelSpacing);
        setButtonStates(true);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.newButton) {
            // The new rule is anchored at the smallest start row and the smallest start column
            // over all selected ranges, each found separately; with no selection both stay
            // Integer.MAX_VALUE.
            int minRow = Integer.MAX_VALUE;
            int minCol = Integer.MAX_VALUE;
            Iterator it = this.sheet.getSelectedRanges().iterator();
            while (it.hasNext()) {
                CellRange cellRange = (CellRange) it.next();
                if (cellRange.getStartRow() < minRow) {
                    minRow = cellRange.getStartRow();
                }
                if (cellRange.getStartColumn() < minCol) {
                    minCol = cellRange.getStartColumn();
                }
            }
            app.format.condition.FormatRuleDialog fDialog = new app.format.condition.FormatRuleDialog(this, true, "\u65b0\u5efa\u683c\u5f0f\u89c4\u5219", null, minRow, minCol, this.sheet, this.sheet.getActiveRow(), this.sheet.getActiveColumn());
            setVisible(false);
            fDialog.show();
        } else if (source == this.editButton) {
            // Edit is only enabled while setButtonStates(true) sees a selected row, which is what
            // lets selected be used without a null check.
            FormatRange selected = this.rulePanel.getSelectedItem();
            app.format.condition.FormatRuleDialog editDialog = new app.format.condition.FormatRuleDialog(this, true, "\u7f16\u8f91\u683c\u5f0f\u89c4\u5219", selected.getFormat(), selected.getMinRow(), selected.getMinColumn(), this.sheet, selected.getMinRow(), selected.getMinColumn());
            setVisible(false);
            editDialog.show();
        } else if (source == this.deleteButton) {
            // Refreshes the row buttons and then marks unsaved changes before the row is removed;
            // the two arrow branches below do the same before moving the row.
            setButtonStates(true);
            setButtonStates(false);
            this.rulePanel.removeSelectedRow();
            this.rulePanel.requestFocusInWindow();
        } else if (source == this.upArrow) {
            setButtonStates(true);
            setButtonStates(false);
            this.rulePanel.moveSelectedRow(true);
            this.rulePanel.requestFocusInWindow();
        } else if (source == this.downArrow) {
            setButtonStates(true);
            setButtonStates(false);
            this.rulePanel.moveSelectedRow(false);
            this.rulePanel.requestFocusInWindow();
        } else if (source == this.applyButton) {
            // After saving, Apply is disabled so that OK will not save the same rows again.
            this.rulePanel.saveRows();
            this.applyButton.setEnabled(false);
            this.altButton.setText("\u5173\u95ed");
        } else if (source == this.defaultButton) {
            // OK saves only when Apply is still enabled, meaning there are changes since the last
            // save.
            if (this.applyButton.isEnabled()) {
                this.rulePanel.saveRows();
            }
            close();
        }
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        // 1 is ItemEvent.SELECTED, so the event for the item being deselected is ignored.
        if (itemEvent.getStateChange() == 1) {
            String selected = itemEvent.getItem().toString();
            if (selected.equals(SCOPE_SELECTION)) {
                // Both fixed scopes go back to the book's active sheet and differ only in the flag
                // passed to populate.
                this.sheet = this.sheet.getBook() != null ? this.sheet.getBook().getActiveSheet() : this.sheet;
                this.rulePanel.populate(this.sheet, false);
            } else if (selected.equals(SCOPE_SHEET)) {
                this.sheet = this.sheet.getBook() != null ? this.sheet.getBook().getActiveSheet() : this.sheet;
                this.rulePanel.populate(this.sheet, true);
            } else {
                // The other entries carry the sheet name after the prefix; they only exist when a
                // book is present, so getBook() is not null here.
                int i = selected.indexOf(SCOPE_TABLE_PREFIX);
                if (i >= 0) {
                    String name = selected.substring(i + SCOPE_TABLE_PREFIX.length());
                    this.sheet = this.sheet.getBook().getSheet(name);
                    this.rulePanel.populate(this.sheet, true);
                }
            }
            // The list was rebuilt, so the row buttons are recomputed for its selection.
            setButtonStates(true);
        }
    }

    /**
     * With 3 rows, selecting row 0 enables only down, row 2 only up and row 1 both; with one row
     * or no selection both arrows are off, and Edit and Delete need a selected row.
     */
    public void setButtonStates(boolean z) {
        if (z) {
            int selectedIndex = this.rulePanel.getSelectedIndex();
            int rowCount = this.rulePanel.getRowCount();
            this.editButton.setEnabled(selectedIndex >= 0 && rowCount > 0);
            this.deleteButton.setEnabled(selectedIndex >= 0 && rowCount > 0);
            if (selectedIndex < 0 || rowCount <= 1) {
                this.upArrow.setEnabled(false);
                this.downArrow.setEnabled(false);
            } else if (selectedIndex == 0) {
                this.upArrow.setEnabled(false);
                this.downArrow.setEnabled(true);
            } else if (selectedIndex == rowCount - 1) {
                this.upArrow.setEnabled(true);
                this.downArrow.setEnabled(false);
            } else {
                this.upArrow.setEnabled(true);
                this.downArrow.setEnabled(true);
            }
        } else {
            // The false branch marks pending changes: Apply is enabled and altButton is
            // relabelled, undone only by the Apply handler.
            if (!this.applyButton.isEnabled()) {
                this.applyButton.setEnabled(true);
            }
            this.altButton.setText("\u53d6\u6d88");
        }
    }

    public PushButton getEditButton() {
        return this.editButton;
    }

    /**
     * A null rule adds nothing and only moves the focus.
     */
    public void selectRule(CellFormatRule cellFormatRule, boolean z) {
        if (cellFormatRule != null) {
            setButtonStates(true);
            setButtonStates(false);
            // When z is true and another sheet's rules are shown, the scope is switched back to
            // SCOPE_SELECTION before the rule is added.
            if (z) {
                Object selectedItem = this.formatCombo.getSelectedItem();
                if (!selectedItem.equals(SCOPE_SELECTION) && !selectedItem.equals(SCOPE_SHEET)) {
                    this.formatCombo.setSelectedItem(SCOPE_SELECTION);
                }
            }
            this.rulePanel.addItem(cellFormatRule, z);
            this.rulePanel.requestFocusInWindow();
        }
        this.rulePanel.requestFocusInWindow();
        requestFocusUpdate();
    }
}
