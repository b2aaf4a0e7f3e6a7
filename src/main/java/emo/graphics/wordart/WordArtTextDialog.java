/*
 * Dialog that edits word art text and font, with the text editor itself showing a live preview of
 * the chosen font. A constructor builds the controls in initLayout, then loadValues copies the
 * shape's settings, or defaults when there is no shape, into the controls and calls applyFont for
 * the first preview. After that, any control action runs applyFont again. OK writes the text and
 * font either into the shape or into the mediator target, marks the dialog confirmed and closes
 * it. extraAction detaches the listeners and drops every control and model reference.
 */
package emo.graphics.wordart;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import app.solid.image.font.FontListSource;

import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

import emo.commonkit.font.FontUtil;
import app.system.IconLoader;

import shape.ops.BaseShapeMediator;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 * Edits the text, font, size, bold and italic of a word art shape; with no shape, the text and
 * font go to a BaseShapeMediator at the given index.
 */
public final class WordArtTextDialog extends KeyNavDialog implements ActionListener, KeyListener, DocumentChangeListener {

    /**
     * Receiver of the result when the dialog has no shape, used together with targetIndex.
     */
    private BaseShapeMediator textTarget;
    private int targetIndex;
    private AutoCompleteComboBox fontCombo;
    private AutoCompleteComboBox sizeCombo;
    private IconCheckBox boldBox;
    private IconCheckBox italicBox;
    private TextLabel textEditor;
    private WordArtShape shape;
    /**
     * Set once OK has applied the edit; it blocks a second apply and is what isOK reports.
     */
    private boolean confirmed;
    /**
     * Static, so the value returned by init carries over from one dialog instance to the next.
     */
    protected static int initValue = 0;
    /**
     * Loaded size rounded to an even value, or -1 when the shape uses its default size or a size
     * above 96; later picks in the size combo never change it.
     */
    private int fontSize;

    public WordArtTextDialog(Frame owner, boolean modal, WordArtShape shape) {
        super(owner, modal);
        targetIndex = -1;
        fontSize = -1;
        this.shape = shape;
        initLayout(shape == null ? "请在此键入内容" : shape.getText());
    }

    /**
     * Null or blank text falls back to the placeholder prompt; with no shape, OK passes the result
     * to target at index.
     */
    public WordArtTextDialog(Frame owner, boolean modal, BaseShapeMediator target, int index, String text) {
        super(owner, modal);
        targetIndex = -1;
        fontSize = -1;
        textTarget = target;
        targetIndex = index;
        String content = "请在此键入内容";
        if (text != null && !text.trim().equals("")) {
            content = text;
        }
        initLayout(content);
    }

    private void initLayout(String text) {
        setTitle("编辑艺术字文本");
        textEditor = new TextLabel(text, 460, 189, false);
        textEditor.setMaxLines(30);
        textEditor.setAlignment(2);
        textEditor.attachWithAction(contentPanel, 0, 45, new MnemonicLabel("文本(T):", 'T'), -1, this);
        textEditor.getFocusPolicy().addFocusWatcher(this);
        textEditor.addKeyListener(this);
        defaultButton = new PushButton("确定", contentPanel, 305, 262, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 386, defaultButton.getY(), this);
        // The font list is cloned so the combo gets its own Vector rather than the shared list.
        Vector vector = (Vector) FontListSource.getFonts().clone();
        fontCombo = new AutoCompleteComboBox(vector, 245);
        fontCombo.addActionListener(this);
        fontCombo.attachWithAction(contentPanel, 0, 0, new MnemonicLabel("字体(F):", 'F'), -1, this);
        // 46 sizes from 6 to 96 in steps of 2: index i holds 2i+6, e.g. index 15 holds "36".
        Object[] sizes = new Object[46];
        byte b = 0;
        while (b < sizes.length) {
            sizes[b] = new StringBuilder(String.valueOf(b * 2 + 6)).toString();
            ++b;
        }
        sizeCombo = new AutoCompleteComboBox(sizes, 45);
        sizeCombo.attachWithAction(contentPanel, fontCombo.getWidth() + 10, 0, new MnemonicLabel("大小(S):", 'S'), -1,
                this);
        sizeCombo.addActionListener(this);
        boldBox = new IconCheckBox(null, IconLoader.getIcon(182), false);
        boldBox.setOpaque(false);
        italicBox = new IconCheckBox(null, IconLoader.getIcon(211), false);
        italicBox.setOpaque(false);
        boldBox.setMnemonic('B');
        // Bold sits 20 pixels past the combined combo widths, below the combos; italic follows one
        // box width further right.
        boldBox.attachAt(contentPanel, sizeCombo.getWidth() + fontCombo.getWidth() + 20, fontCombo.getHeight(),
                20, 20, this);
        boldBox.addActionListener(this);
        italicBox.setMnemonic('I');
        italicBox.attachAt(contentPanel, sizeCombo.getWidth() + fontCombo.getWidth() + boldBox.getWidth() + 20,
                fontCombo.getHeight(), 20, 20, this);
        italicBox.addActionListener(this);
        setDefaultFocus(textEditor);
        initValue = init(initValue, 460, defaultButton.getY() + 22);
        // Runs last because it reads and sets every control built above.
        loadValues();
    }

    private void loadValues() {
        boldBox.setSelected(shape == null ? false : shape.isBold());
        italicBox.setSelected(shape == null ? false : shape.isItalic());
        boolean defaultFlag = shape == null ? false : shape.isDefaultSize();
        if (!defaultFlag) {
            // With no shape the size starts at 36; a size above 96 lies beyond the list, so
            // nothing is selected.
            fontSize = shape == null ? 36 : Math.round(shape.getFontSize());
            if (fontSize > 96) {
                fontSize = -1;
                sizeCombo.setSelectedIndex(-1);
            } else {
                // the size list only holds even values
                int remainder = fontSize % 2;
                // A positive odd size leaves remainder 1 and rounds up, e.g. 37 becomes 38;
                // remainder -1 occurs only for a negative size.
                if (remainder != 0 && remainder < 1) {
                    --fontSize;
                } else if (remainder != 0 && remainder >= 1) {
                    ++fontSize;
                }
                sizeCombo.setSelectedItem("" + fontSize);
            }
        } else {
            sizeCombo.setSelectedIndex(-1);
        }
        String fontName = shape == null ? DefaultFonts.getDefaultFont() : shape.getFontName();
        fontCombo.setSelectedItem(fontName);
        // A font name that is not in the list leaves no selection; applyFont and OK then fall back
        // to the shape's font.
        if (fontCombo.getSelectedIndex() == -1) {
            fontCombo.setSelectedItem(null);
        }
        textEditor.selectAll();
        applyFont();
    }

    private void applyFont() {
        // Style bits match java.awt.Font: 1 is bold, 2 italic, 3 both.
        int style = 0;
        if (boldBox.isSelected()) {
            style = 1;
        }
        if (italicBox.isSelected()) {
            if (style == 1) {
                style = 1 | 2;
            } else {
                style = 2;
            }
        }
        int sizeIndex = sizeCombo.getSelectedIndex();
        Object fontName = fontCombo.getSelectedItem();
        // With no font picked, the preview uses the default font, or the shape's text font name
        // when there is a shape.
        if (fontName == null) {
            fontName = shape == null ? DefaultFonts.getDefaultFont() : shape.getTextFont().getName();
        }
        // With neither a loaded size nor a selection the preview is 14 points; otherwise the size
        // is 2 × index + 6, e.g. index 15 gives 36.
        if (fontSize == -1 && sizeIndex == -1) {
            textEditor.setFont(FontUtil.createFont(fontName.toString(), style, 14.0f));
        } else {
            textEditor.setFont(FontUtil.createFont(fontName.toString(), style, 2 * sizeIndex + 6));
        }
        textEditor.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == defaultButton) {
            // A second OK after the edit has been applied does nothing.
            if (confirmed) {
                return;
            }
            String text = textEditor.getText();
            // Null text closes without setting confirmed, so isOK stays false.
            if (text == null) {
                close();
            } else {
                if (shape == null) {
                    if (textTarget != null) {
                        // Passes the preview font, which already carries the chosen name, style
                        // and size.
                        textTarget.shooo(targetIndex, text, textEditor.getFont());
                    }
                } else {
                    shape.setText(text);
                    int oldFontSize = -1;
                    // newFontSize holds the selected index, and oldFontSize the point size it
                    // stands for, or -1 when nothing is selected.
                    int newFontSize = sizeCombo.getSelectedIndex();
                    if (newFontSize != -1) {
                        oldFontSize = 2 * newFontSize + 6;
                    }
                    // Read before setFont so it can be restored below when no font was picked.
                    String fontName = shape.getFontName();
                    Font font = textEditor.getFont();
                    // With no size selected, a loaded size keeps its value instead of the preview size.
                    if (newFontSize == -1 && !shape.isDefaultSize()) {
                        font = font.deriveFont((float) shape.getFontSize());
                    }
                    shape.setFont(font);
                    if (fontCombo.getSelectedItem() == null) {
                        shape.setFontName(fontName);
                    }
                    // applyChanges runs only when the picked size differs from the loaded one,
                    // e.g. loaded 36 and picked index 16 (38); a default-size shape, or one above
                    // 96, with no pick gives -1 on both sides and is skipped.
                    if (fontSize != oldFontSize) {
                        shape.setFontDirty(false);
                        shape.applyChanges();
                    }
                }
                confirmed = true;
                close();
            }
        } else {
            // Every other registered source, the two combos and the two check boxes, refreshes the
            // preview.
            applyFont();
        }
    }

    @Override
    public boolean isOK() {
        return confirmed;
    }

    /**
     * Lets a caller override the flag that isOK reports.
     */
    public void setConfirmed(boolean flag) {
        confirmed = flag;
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.isAltDown()) {
            char ch = e.getKeyChar();
            switch (ch) {
                case 'B':
                case 'b':
                    boldBox.setSelected(!boldBox.isSelected());
                    applyFont();
                    break;
                case 'I':
                case 'i':
                    italicBox.setSelected(!italicBox.isSelected());
                    applyFont();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void changedUpdate(DocumentChangeEvent e) {
    }

    @Override
    public void insertUpdate(DocumentChangeEvent e) {
        // OK is enabled again once the text is not empty.
        if (!defaultButton.isEnabled() && textEditor.getText().length() > 0) {
            defaultButton.setEnabled(true);
        }
    }

    @Override
    public void removeUpdate(DocumentChangeEvent e) {
        // An empty text disables OK.
        if (textEditor.getText().length() == 0) {
            defaultButton.setEnabled(false);
        }
    }

    @Override
    public void updateStructure(DocumentChangeEvent e) {
    }

    @Override
    protected void extraAction() {
        // Removes the listeners this dialog added to its controls and clears the references; with
        // confirmed reset, isOK returns false afterwards.
        textTarget = null;
        fontCombo.removeActionListener(this);
        fontCombo = null;
        sizeCombo.removeActionListener(this);
        sizeCombo = null;
        boldBox.removeActionListener(this);
        boldBox = null;
        italicBox.removeActionListener(this);
        italicBox = null;
        textEditor.removeKeyListener(this);
        textEditor.getFocusPolicy().removeFocusWatcher(this);
        textEditor = null;
        shape = null;
        confirmed = false;
    }
}
