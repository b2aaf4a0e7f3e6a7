/*
 * Lets the user maintain a list of recognized function names through an input field, a list of the
 * stored names, and Add, Delete, OK and Cancel buttons. The names come from FunctionStore.load
 * using the field's store; they are sorted once for the first display and written back through
 * FunctionStore.add and FunctionStore.remove. As the user types, keyReleased runs selectBestMatch,
 * which selects an exact match in the list or enables Add. Choosing a list item copies it into the
 * field through selectItem, and arrow or page keys in the field move the list selection. After
 * each state change the button that fits the state is passed to setButton.
 */
package app.mathautocorrect;

import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * 功能说明：输入可识别的数字函数，由用户自行维护。
 **/
public class FunctionInputDialog extends KeyNavDialog implements ActionListener, ListSelectionListener, KeyListener, MouseListener {
    private final int listWidth = 132;
    private final int dialogHeight = 208;
    /**
     * Static, so the value returned by super.init carries over to the next dialog opened in the
     * same run.
     */
    private static int savedDialogSize = 0;

    private int textWidth;

    private InputField inputField;

    private SearchableList functionList;
    private PushButton addButton, deleteButton, okButton;

    private Vector functions;

    /**
     * Set by valueChanged after every selection event. mouseClicked uses it to tell a click on the
     * item that is already selected apart from a new selection.
     */
    private int lastSelectedIndex = -1;

    public FunctionInputDialog(KeyNavDialog owner, boolean modal) {
        super(owner, true);
        setTitle("\u53ef\u8bc6\u522b\u7684\u6570\u5b57\u51fd\u6570");
        // Layout must come first: updateButtons reads the components it creates, and init needs
        // the textWidth it computes.
        layoutComponents();
        updateButtons();
        savedDialogSize = super.init(savedDialogSize, textWidth, this.dialogHeight);
        this.show();
    }

    private void layoutComponents() {
        int widthInput = 180;
        int widthList = 82;
        int s = getFontMetrics(ThemeManager.defaultFont).stringWidth("\u4e0b\u5217\u8868\u8fbe\u5f0f\u662f\u53ef\u8bc6\u522b\u7684\u6570\u5b66\u8868\u8fbe\u5f0f,\u5b83\u4eec\u4e0d\u4f1a\u81ea\u52a8\u503e\u659c.");
        // The width is the larger of the label text and 262 (180 + 82). For example, a 300-pixel
        // label gives textWidth 300 and an input width of 218; a 200-pixel label gives 262 and
        // 180.
        textWidth = (s < widthInput + widthList) ? (widthInput + widthList) : (s);
        widthInput = textWidth - widthList;

        int x = 0;
        int y = 0;
        inputField = new InputField("", widthInput);
        inputField.addWithLabel(contentPanel, x, y, new MnemonicLabel("\u4e0b\u5217\u8868\u8fbe\u5f0f\u662f\u53ef\u8bc6\u522b\u7684\u6570\u5b66\u8868\u8fbe\u5f0f,\u5b83\u4eec\u4e0d\u4f1a\u81ea\u52a8\u503e\u659c.", 'o'), -1, this);

        /*
         * 自定义的函数列表
         */
        functions = FunctionStore.load(inputField.store);
        // Only this initial array is sorted. Later refreshes pass the functions Vector to
        // setListData in whatever order it holds.
        Object items[] = functions.toArray();
        Arrays.sort(items);
        y = 46;
        functionList = new SearchableList(items, widthInput, listWidth, true);
        functionList.setFixedCellHeight(16);
        functionList.clearSelection();
        functionList.added(contentPanel, 0, y);

        x = widthInput + 8;
        addButton = new PushButton("\u6dfb\u52a0(A)", 'a', contentPanel, x, 46, this);
        // The Delete button sits 28 pixels below the Add button: one 22-pixel button height plus a
        // 6-pixel gap.
        deleteButton = new PushButton("\u5220\u9664(D)", 'd', contentPanel, x, addButton.getY() + 22 + 6, this);

        // OK and Cancel sit on the bottom row at y 186 (208 - 22), right-aligned to textWidth,
        // with Cancel 74 pixels from the right edge.
        okButton = new PushButton("\u786e\u5b9a", this.contentPanel, this.textWidth - 148 - 8, this.dialogHeight - 22, this);
        // altButton is not declared here. It is assigned here and then given to setButton as the
        // second button in every state.
        altButton = new PushButton("\u53d6\u6d88", contentPanel, this.textWidth - 74, this.dialogHeight - 22, this);

        okButton.addActionListener(this);
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        functionList.addListSelectionListener(this);
        functionList.addKeyListener(this);
        functionList.addMouseListener(this);
        inputField.addKeyListener(this);

        this.inputField.setNextFocusableComponent(this.addButton);

        setResizable(false);
    }

    public void updateButtons() {
        String s = inputField.getText().trim();
        // 当输入框为空，"添加/删除"按钮设为"无效"
        if (s.length() == 0) {
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            setButton(okButton, altButton);
            return;
        }

        // With text in the field, the list selection decides the state: with no item selected, Add
        // may be enabled; with an item selected, only Delete is.
        if (functionList.getSelectedIndex() == -1) {
            addButton.setEnabled(!TexSubstitutionPanel.isValidCommand(s));
            deleteButton.setEnabled(false);
            setButton(addButton, altButton);
        } else {
            addButton.setEnabled(false);
            deleteButton.setEnabled(true);
            setButton(deleteButton, altButton);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == addButton) {
            String text = this.inputField.getText();
            if (!TexSubstitutionPanel.isValidCommand(text)) {
                MessageDialog.showTitledMessage("c10068", "", "");
                return;
            }

            addButton.setEnabled(false);
            if (text != null && !text.trim().equals("")) {
                this.inputField.setText("");
                // A leading backslash is stripped before storing, so "\sin" is saved as "sin".
                if (text.startsWith("\\"))
                    text = text.substring(1);
                FunctionStore.add(text, this.inputField.store);
            }

            // Redisplays the functions Vector after the store has changed.
            functionList.setListData(functions);
            setButton(okButton, altButton);
        } else if (src == deleteButton) {
            deleteButton.setEnabled(false);
            // Deletion uses the field text, which selectItem or an exact match has filled with the
            // list item.
            FunctionStore.remove(this.inputField.getText(), this.inputField.store);
            functionList.setListData(functions);
            this.inputField.setText("");
            functionList.ensureIndexIsVisible(0);
            setButton(okButton, altButton);
        } else if (src == okButton) {
            this.close();
        }
    }

    /*
     * 当列表中的某项被选中时，将被选中项装入输入框中
     */
    private void selectItem(SearchableList linebox, PushButton addButton, PushButton deleteButton, InputField inputField) {
        // getSelectedValue must not be null here; both callers check that before calling.
        String str = linebox.getSelectedValue().toString();
        addButton.setEnabled(false);
        deleteButton.setEnabled(true);
        setButton(deleteButton, altButton);
        inputField.setText(str);
    }

    /*
     * 输入字符后，在函数列表中查找前缀最匹配的项；完全相同时选中该项
     */
    private void selectBestMatch(String command, PushButton addButton, PushButton deleteButton, SearchableList linebox) {
        // Both the input and the items are upper-cased, so matching ignores case. With items
        // "COS", "COSH", "SIN", the input "cos" matches index 0 exactly and selects it. The input
        // "co" gets its best prefix, length 2, at index 0 but no exact match, so the selection is
        // cleared and Add is enabled.
        String text = command.toUpperCase();
        int size = linebox.getModel().getSize();
        // Empty input disables both buttons and skips the search.
        if (text.length() <= 0) {
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            setButton(addButton, altButton);
            return;
        }

        int bestMatch = -1;
        int bestLength = 0;
        int i;
        for (i = 0; i < linebox.getModel().getSize(); i++) {
            String item = linebox.getModel().getElementAt(i).toString().toUpperCase();
            int matchCount = commonPrefixLength(text, item);

            // The strict comparison keeps the earliest item on ties, unless a later item equals
            // the input. Items sharing no first character never count, so bestMatch stays -1.
            if (matchCount > bestLength || item.equals(text)) {
                bestLength = matchCount;
                bestMatch = i;
                // An item equal to the input is the best possible match, so no later item can
                // beat this one.
                if (item.equals(text))
                    break;
            }
        }

        if (bestMatch != -1) {
            if (text.equals(linebox.getModel().getElementAt(bestMatch).toString().toUpperCase())) {
                linebox.setSelectedIndex(bestMatch);
                addButton.setEnabled(false);
                deleteButton.setEnabled(true);
                setButton(deleteButton, altButton);
            } else {
                linebox.clearSelection();
                addButton.setEnabled(true);
                deleteButton.setEnabled(false);
                setButton(addButton, altButton);
            }
            // 自动滚动至最匹配的命令所在处
            Rectangle rect = linebox.getBounds();
            int index = bestMatch;
            int h = linebox.getFixedCellHeight();
            // The absolute y of the list is compared with the top of the best item. With h 16,
            // index 10 and offset 96, 96 <= 160, so the target moves to 16 * 15 = 240 and brings
            // the rows just after the item into view. Otherwise the target is the item's top, 160.
            if (Math.abs(rect.y) <= h * index) {
                rect.setBounds(0, h * (index + 5), 0, 0);
            } else if (Math.abs(rect.y) > h * index) {
                rect.setBounds(0, h * index, 0, 0);
            }
            linebox.scrollRectToVisible(rect);
        } else {
            // 无最匹配的命令，则将"添加"按钮设为有效，"删除"按钮为无效.
            linebox.clearSelection();
            addButton.setEnabled(true);
            deleteButton.setEnabled(false);
            setButton(addButton, altButton);
        }
    }

    /**
     * Returns the length of the longest common prefix of comparison strings.
     * Returns 0 if they don't have a common prefix.
     *
     * <pre>
     * Example:
     * commonPrefixLength(&quot;&quot;, &quot;&quot;)            == 0
     * commonPrefixLength(&quot;abc&quot;, &quot;ab&quot;)       == 2
     * commonPrefixLength(&quot;abc&quot;, &quot;abcd&quot;)     == 3
     * commonPrefixLength(&quot;abc&quot;, &quot;xyz&quot;)      == 0
     * </pre>
     *
     * @param str1
     *            First string to compare.
     * @param str2
     *            Second string to compare.
     */
    private int commonPrefixLength(String str1, String str2) {
        int i, ix;
        // The loop stops at the shorter length, so charAt stays in range. Returning ix means one
        // string is a prefix of the other.
        ix = Math.min(str1.length(), str2.length());
        for (i = 0; i < ix; i++) {
            if (str1.charAt(i) != str2.charAt(i))
                return i;
        }
        return ix;
    }

    public void keyTyped(KeyEvent e) {
    }

    /*
     * 当鼠标单击了列表中已选中的项时，将该项装入输入框中
     */
    public void mouseClicked(MouseEvent e) {
        Object src = e.getSource();
        if (src == functionList) {
            // This acts only when the clicked item is the one valueChanged last recorded, so a
            // click on the current selection reloads it into the field.
            if (functionList.getModel().getSize() > 0 && functionList.getSelectedValue() != null && lastSelectedIndex == functionList.getSelectedIndex())
                selectItem(functionList, addButton, deleteButton, this.inputField);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /*
     * 当选择了列表中的某项时，将该项装入输入框中
     */
    public void valueChanged(ListSelectionEvent e) {
        Object src = e.getSource();
        if (src == functionList) {
            // The null check skips the event fired when the selection is cleared. Only a new index
            // is copied here; repeats are left to mouseClicked.
            if (functionList.getModel().getSize() > 0 && functionList.getSelectedValue() != null && lastSelectedIndex != functionList.getSelectedIndex())
                selectItem(functionList, addButton, deleteButton, this.inputField);
            // The index is recorded on every event, including -1 after a clear.
            lastSelectedIndex = functionList.getSelectedIndex();
        }
    }

    /*
     * 当列表中选择了某项后，用方向上、下键可以上下移动.
     */
    public void keyPressed(KeyEvent e) {
        Object src = e.getSource();
        if (src.equals(inputField)) {
            int keyCode = e.getKeyCode();
            // The codes 38, 40, 33 and 34 are KeyEvent.VK_UP, VK_DOWN, VK_PAGE_UP and
            // VK_PAGE_DOWN.
            if (keyCode == 38 || keyCode == 40 || keyCode == 33 || keyCode == 34) {
                int itemIndex = functionList.getSelectedIndex();
                if (keyCode == KeyEvent.VK_UP) {
                    // With no selection (-1), Up gives -2, which is clamped to 0, and Down gives
                    // 0. So either key starts at the first item.
                    if (--itemIndex < 0)
                        itemIndex = 0;
                } else if (keyCode == KeyEvent.VK_DOWN) {
                    itemIndex++;
                    if (itemIndex > functionList.getModel().getSize() - 1)
                        itemIndex = functionList.getModel().getSize() - 1;
                } else if (keyCode == KeyEvent.VK_PAGE_UP) {
                    itemIndex -= 7;
                    if (itemIndex < 0)
                        itemIndex = 0;
                } else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
                    // With no selection, Page Down starts from 0 and moves to 7, then is clamped
                    // to the last index. Page Up steps back 7 rows and stops at 0.
                    if (itemIndex < 0)
                        itemIndex = 0;
                    itemIndex += 7;
                    if (itemIndex > functionList.getModel().getSize() - 1)
                        itemIndex = functionList.getModel().getSize() - 1;
                }
                Rectangle listRect = functionList.getCellBounds(itemIndex, itemIndex);
                // Setting the index fires valueChanged, which copies the new item into the input
                // field.
                functionList.setSelectedIndex(itemIndex);
                // getCellBounds can return null, for example when the list is empty and the index
                // becomes -1, so scrolling is skipped then.
                if (listRect != null)
                    functionList.scrollRectToVisible(listRect);
                // Focus goes back to the field so the user can keep typing while moving through
                // the list.
                inputField.grabFocus();
                inputField.moveCaretTo(0);
                inputField.setCaretX(inputField.getWidth());
            }
        } else if (src.equals(functionList)) {
            int keyCode = e.getKeyCode();
            if (keyCode == 33 || keyCode == 34 || keyCode == 38 || keyCode == 40) {
                // Navigation keys pressed while the list has focus return focus to the input
                // field.
                inputField.grabFocus();
                inputField.moveCaretTo(0);
                inputField.setCaretX(inputField.getWidth());
            }
        }
    }

    /*
     * 当在输入框中逐字输入一些字符串时，在函数列表中选择最匹配的字符串
     */
    public void keyReleased(KeyEvent e) {
        Object src = e.getSource();
        if (src.equals(inputField)) {
            String text = this.inputField.getText();

            // Only valid command text is matched against the list. Any other text disables both
            // Add and Delete, clears the selection and passes OK to setButton.
            if (TexSubstitutionPanel.isValidCommand(text)) // 是有效的命令
                selectBestMatch(text, addButton, deleteButton, functionList);
            else {
                // 若输入的不是有效的命令，则将"添加/删除"按钮均设为无效.
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
                inputField.requestFocus();
                functionList.clearSelection();
                setButton(okButton, altButton);
            }
        }
    }

    @Override
    protected void extraAction() {
        // Removes the listeners this dialog added to the list, the field and the Add and Delete
        // buttons, then drops the references. OK is only set to null, without removing its
        // listener.
        if (functionList != null) {
            functionList.removeKeyListener(this);
            functionList.removeMouseListener(this);
            functionList.removeListSelectionListener(this);
            functionList = null;
        }

        if (functions != null)
            functions = null;

        if (inputField != null) {
            inputField.removeKeyListener(this);
            inputField = null;
        }

        if (addButton != null) {
            addButton.removeActionListener(this);
            addButton = null;
        }

        if (deleteButton != null) {
            deleteButton.removeActionListener(this);
            deleteButton = null;
        }

        okButton = null;

        this.lastSelectedIndex = -1;
    }

}
