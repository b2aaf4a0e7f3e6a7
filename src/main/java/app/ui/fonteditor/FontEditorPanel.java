/*
 * Builds the custom editor panel for a FontPropertyEditor. It has three text fields for family,
 * style and size, three single-selection lists under them and a preview area. All of these
 * controls are stored on the shared editor object, so FontKeyListener and FontPreviewPanel work on
 * the same instances. Picking a list entry, pressing Enter in a field or leaving the size field
 * runs updateFont, which reads the fields and selections, builds a Font, hands it to
 * editor.setValue and repaints the preview. The constructor fills the controls from editor.font
 * before any selection listener is attached, while syncControls refreshes them later with the
 * listeners live.
 */
package app.ui.fonteditor;

import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own listener for global key events, Enter in the fields, focus loss on the size
 * field and selection changes in all three lists; apart from the editor reference it holds no
 * state, since every control lives on the editor.
 */
final class FontEditorPanel extends BasePanel implements AWTEventListener, ActionListener, FocusListener, ListSelectionListener {

    /**
     * Shared holder of the font and of every control; the constructor creates the lists, fields
     * and preview panel and stores them here.
     */
    final FontPropertyEditor editor;
    
    /**
     * Receives key events from every window, because the constructor registers it with the
     * Toolkit. Events are ignored unless this panel sits in a visible window. Alt+F, Alt+Y or
     * Alt+S then move focus to the family, style or size field, matching the label mnemonics.
     */
    public void eventDispatched(AWTEvent event) {
        if (event instanceof KeyEvent) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window == null || !window.isVisible()) return;
            try {
                KeyEvent keyboard = (KeyEvent) event;
                int keyCode = keyboard.getKeyCode();

                if (keyboard.isAltDown()) {
                    if (keyCode == KeyEvent.VK_F) {
                        editor.familyField.requestFocus();
                    } else if (keyCode == KeyEvent.VK_Y) {
                        editor.styleField.requestFocus();
                    } else if (keyCode == KeyEvent.VK_S) {
                        editor.sizeField.requestFocus();
                    } 
                }
            } catch (Exception error) {
             }
        }    
    }
    
    /**
     * Registered only on the size field, so typing a size and tabbing away applies it just as
     * Enter does.
     */
    public void focusLost(FocusEvent e) {
        updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());
    }
    public void focusGained(FocusEvent e) {
    }
    
    FontEditorPanel(FontPropertyEditor editor) {
        this.editor = editor;
        // The key-event mask limits this global registration to key events; eventDispatched
        // filters them further by window visibility.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

        // The lists are built from the editor's static tables, so the family, style and size
        // entries come straight from FontPropertyEditor.
        editor.familyList = new JList<>(FontPropertyEditor.fontNames);
        editor.styleList = new JList<>(FontPropertyEditor.fontStyles);
        editor.sizeList = new JList<>(FontPropertyEditor.fontSizes);
        editor.familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        editor.styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        editor.sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //设置字体
        Font font= ThemeManager.defaultFont;
        editor.familyList.setFont(font);
        editor.styleList.setFont(font);
        editor.sizeList.setFont(font);
        SearchableList.applyColors(editor.familyList);
        SearchableList.applyColors(editor.styleList);
        SearchableList.applyColors(editor.sizeList);
        
        GridBagLayout gbaglayout = new GridBagLayout();
        GridBagConstraints gbconst = new GridBagConstraints();
        setLayout(gbaglayout);

        gbconst.gridwidth = 1;
        gbconst.weightx = 1;
        gbconst.insets = new Insets(3, 3, 3, 3);
        gbconst.anchor = GridBagConstraints.WEST;
        MnemonicLabel fname = new MnemonicLabel("字体(F):");
        fname.setMnemonic('f');
        gbaglayout.setConstraints(fname, gbconst);
        add(fname);

        MnemonicLabel mlblStyle = new MnemonicLabel("字形(Y):");
        mlblStyle.setMnemonic('y');
        gbaglayout.setConstraints(mlblStyle, gbconst);
        add(mlblStyle);

        gbconst.gridwidth = GridBagConstraints.REMAINDER;
        MnemonicLabel mlblSize = new MnemonicLabel("字号(S):");
        mlblSize.setMnemonic('s');
        gbaglayout.setConstraints(mlblSize, gbconst);
        add(mlblSize);

        gbconst.gridwidth = 1;
        gbconst.fill = GridBagConstraints.HORIZONTAL;
        editor.familyField = new InputField();
        gbaglayout.setConstraints(editor.familyField, gbconst);
        add(editor.familyField);

        // The family name is matched ignoring case; if no entry matches, the field still shows the
        // name while the list has no selection.
        if (editor.font != null) {
            editor.familyField.setText(editor.font.getName());

            // find this font in the array
            for (int i = 0; i < editor.familyList.getModel().getSize(); i++) {
                if (editor.familyList.getModel().getElementAt(i).toString().equalsIgnoreCase(editor.font.getName())) {
                    editor.familyList.setSelectedIndex(i);
                    break;
                }
            }
            // Deferred with invokeLater because the list is only wrapped in its JScrollPane
            // further down, and scrolling to the selection needs that viewport.
            SwingUtilities.invokeLater(new SelectionScroller(editor.familyList));
        } else {
            // Set it to the first
            editor.familyField.setText(FontPropertyEditor.fontNames[0]);
            editor.familyList.setSelectedValue(FontPropertyEditor.fontNames[0], true);
            SwingUtilities.invokeLater(new SelectionScroller(editor.familyList));
        }

        editor.styleField = new InputField();
        if (editor.font != null) {
            // Font.getStyle yields 0 to 3 (PLAIN, BOLD, ITALIC, BOLD|ITALIC), and that number
            // indexes fontStyles directly; for example, a bold font selects fontStyles[1]. The
            // style table must therefore be ordered plain, bold, italic, bold-italic.
            int styleNumber = editor.font.getStyle();
            editor.styleField.setText(FontPropertyEditor.fontStyles[styleNumber]);
            editor.styleList.setSelectedValue(FontPropertyEditor.fontStyles[styleNumber], true);
            SwingUtilities.invokeLater(new SelectionScroller(editor.styleList));
        } else {
            editor.styleField.setText(FontPropertyEditor.fontStyles[0]);
            editor.styleList.setSelectedValue(FontPropertyEditor.fontStyles[0], true);
            SwingUtilities.invokeLater(new SelectionScroller(editor.styleList));
        }

        gbaglayout.setConstraints(editor.styleField, gbconst);
        add(editor.styleField);

        gbconst.gridwidth = GridBagConstraints.REMAINDER;
        editor.sizeField = new InputField();
        editor.sizeField.addActionListener(this);
        editor.sizeField.addFocusListener(this);
        gbaglayout.setConstraints(editor.sizeField, gbconst);
        add(editor.sizeField);

        // A size that is not in fontSizes, say 11, still appears in the field but leaves the size
        // list unselected and unscrolled.
        if (editor.font != null) {
            int sz = editor.font.getSize();
            editor.sizeField.setText(sz + "");
            for (int i = 0; i < FontPropertyEditor.fontSizes.length; i++) {
                if (FontPropertyEditor.fontSizes[i].intValue() == sz) {
                    editor.sizeList.setSelectedValue(FontPropertyEditor.fontSizes[i], true);
                    SwingUtilities.invokeLater(new SelectionScroller(editor.sizeList));
                    break;
                }
            }
        } else {
            // The default size 12 is one of the fontSizes entries, and setSelectedValue compares
            // with equals, so a fresh Integer still matches it.
            editor.sizeField.setText("12");
            editor.sizeList.setSelectedValue(new Integer(12), true);
            SwingUtilities.invokeLater(new SelectionScroller(editor.sizeList));
        }

        //支持组合键:
        FontKeyListener fontkeylistener= new FontKeyListener(editor);
        // One shared FontKeyListener gives every field Up/Down list navigation, exact-match lookup
        // while typing and Enter to close.
        editor.familyField.addKeyListener(fontkeylistener);
        editor.styleField.addKeyListener(fontkeylistener);
        editor.sizeField.addKeyListener(fontkeylistener);

        gbconst.gridwidth = 1;
        gbconst.fill = GridBagConstraints.BOTH;
        gbconst.weightx = 1;
        gbconst.weighty = 1;
        editor.familyList.setVisibleRowCount(5);
        // Selection listeners are attached only now, so the selections made above do not trigger
        // updateFont during construction.
        editor.familyList.addListSelectionListener(this);
        JScrollPane listScroller = new JScrollPane(editor.familyList);
        listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        gbaglayout.setConstraints(listScroller, gbconst);
        add(listScroller);
        editor.styleList.setVisibleRowCount(5);
        editor.styleList.addListSelectionListener(this);
        listScroller = new JScrollPane(editor.styleList);
        listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        gbaglayout.setConstraints(listScroller, gbconst);
        add(listScroller);

        gbconst.gridwidth = GridBagConstraints.REMAINDER;
        editor.sizeList.setVisibleRowCount(5);
        editor.sizeList.addListSelectionListener(this);
        listScroller = new JScrollPane(editor.sizeList);
        listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        gbaglayout.setConstraints(listScroller, gbconst);
        add(listScroller);

        editor.familyField.addActionListener(this);
        editor.styleField.addActionListener(this);

        gbconst.gridwidth = GridBagConstraints.REMAINDER;
        // The preview row spans the full width and has twice the vertical weight of the list row,
        // so most extra height goes to the preview.
        gbconst.weighty = 2;

        // Preview panel with preview label above it.:
        BasePanel outerpanel = new BasePanel();
        MnemonicLabel previewlabel = new MnemonicLabel(" 预览");
        BasePanel intermediatepanel = new BasePanel();
        intermediatepanel.setPreferredSize(new Dimension(2, 2));
        BasePanel previewLabelPanel = new BasePanel();
        previewLabelPanel.setLayout(new BorderLayout());
        previewLabelPanel.add(BorderLayout.NORTH, previewlabel);
        previewLabelPanel.add(BorderLayout.SOUTH, intermediatepanel);
        previewLabelPanel.setPreferredSize(new Dimension(2, 25));
        previewLabelPanel.setBorder(null);
        outerpanel.setLayout(new BorderLayout());
        // The preview panel paints by calling back into editor.paintValue, so it shows whatever
        // font the editor currently holds.
        editor.previewPanel = new FontPreviewPanel(editor);
        outerpanel.add(BorderLayout.NORTH, previewLabelPanel);
        outerpanel.setBorder(null);
        outerpanel.add(BorderLayout.CENTER, editor.previewPanel);
        
        gbaglayout.setConstraints(outerpanel, gbconst);
        add(outerpanel);
        editor.previewPanel.setBounds(0, 50, 300, 130);
    }

    /**
     * Enter in any field selects that field's whole text, so the next typing replaces it, and then
     * applies the current values through updateFont.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == editor.sizeField) {
            editor.sizeField.selectAll();
            updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());
        } else if (obj == editor.familyField) {
            editor.familyField.selectAll();
            updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());
        } else if (obj == editor.styleField) {
            editor.styleField.selectAll();
            updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());
        }
    }

    /**
     * Called from FontPropertyEditor.getCustomEditor each time the editor is requested, to copy
     * editor.font back into the fields and lists.
     */
    void syncControls() {

        if (editor.font != null) {
            editor.familyField.setText(editor.font.getName());

            // find this font in the array
            for (int i = 0; i < editor.familyList.getModel().getSize(); i++) {
                if (editor.familyList.getModel().getElementAt(i).toString().equalsIgnoreCase(editor.font.getName())) {
                    // The selection listeners are live by now, so each selection change in this
                    // method can run valueChanged and, through updateFont, replace editor.font.
                    // The style and size read afterwards then come from that rebuilt font.
                    editor.familyList.setSelectedIndex(i);
                    break;
                }
            }

            int styleNumber = editor.font.getStyle();
            editor.styleField.setText(FontPropertyEditor.fontStyles[styleNumber]);
            editor.styleList.setSelectedValue(FontPropertyEditor.fontStyles[styleNumber], true);

            int sz = editor.font.getSize();
            editor.sizeField.setText(sz + "");
            for (int i = 0; i < FontPropertyEditor.fontSizes.length; i++) {
                if (FontPropertyEditor.fontSizes[i].intValue() == sz) {
                    editor.sizeList.setSelectedValue(FontPropertyEditor.fontSizes[i], true);
                    break;
                }
            }
        } else {
            // Set it to the first
            editor.familyField.setText(editor.familyList.getSelectedValue().toString());
            editor.familyList.setSelectedValue(FontPropertyEditor.fontNames[0], true);
            // With no font, the style falls back to the first entry and the size to 12, the same
            // defaults the constructor uses.
            editor.styleField.setText(FontPropertyEditor.fontStyles[0]);
            editor.styleList.setSelectedValue(FontPropertyEditor.fontStyles[0], true);
            editor.sizeField.setText("12");
            editor.sizeList.setSelectedValue(new Integer(12), true);
        }

    }

    @Override
    public final Dimension getPreferredSize() {
        // Fixed preferred size, independent of the font names listed.
        return new Dimension(400, 350);
    }

    /**
     * Builds a Font from the family field text, the size field text and a style index, then stores
     * it with editor.setValue. A fontIndex of -1 means no family is selected. In that case the
     * remembered editor.familyIndex is restored and control falls through into the default branch,
     * so every fontIndex reaches the same size parsing.
     */
    final void updateFont(int fontIndex, int styleIndex) {
        String family = null;
        int size = 0;
        switch (fontIndex) {
        case -1:
            editor.familyField.setText(editor.familyList.getModel().getElementAt(editor.familyIndex).toString());
            editor.familyList.setSelectedIndex(editor.familyIndex);
        default:
            family = editor.familyField.getText();
            try {
                // The size is clamped to 1..128; for example, 0 becomes 1 and 200 becomes 128. The
                // field keeps the typed text.
                size = Integer.parseInt(editor.sizeField.getText());
                if (size < 1) 
                    size = 1; 
                else if (size > 128) 
                    size = 128;
            } catch (NumberFormatException numberformatexception) {
                // For non-numeric text, the field is reset to the current font's size when there
                // is one, and no font is built.
                if (editor.font != null)
                    editor.sizeField.setText(editor.font.getSize() + "");
                return;
            }
            // Only a list entry equal to the clamped size is selected. Selecting it can fire
            // valueChanged, which re-enters updateFont once; the second pass finds the selection
            // unchanged and stops there.
            for (int i = 0; i < FontPropertyEditor.fontSizes.length; i++) {
                if (FontPropertyEditor.fontSizes[i].intValue() == size) {
                    editor.sizeList.setSelectedValue(FontPropertyEditor.fontSizes[i], true);
                    editor.sizeList.ensureIndexIsVisible(i);
                    break;
                }
            }
            break;
        }
        int fyle = Font.PLAIN;
        // Indices 0 to 3 map to PLAIN, BOLD, ITALIC and BOLD|ITALIC. Any other index, such as -1
        // when nothing is selected, restores the remembered editor.styleIndex and maps that
        // instead.
        switch (styleIndex) { 
        case 0:
            fyle = Font.PLAIN;
            break;
        case 1:
            fyle = Font.BOLD;
            break;
        case 2:
            fyle = Font.ITALIC;
            break;
        case 3:
            fyle = Font.BOLD | Font.ITALIC;
            break;
        default:
            editor.styleField.setText(editor.styleList.getModel().getElementAt(editor.styleIndex).toString());
            editor.styleList.setSelectedIndex(editor.styleIndex);
            switch (editor.styleIndex) {
            case 0:
                fyle = Font.PLAIN;
                break;
            case 1:
                fyle = Font.BOLD;
                break;
            case 2:
                fyle = Font.ITALIC;
                break;
            case 3:
                fyle = Font.BOLD | Font.ITALIC;
                break;
            }
            break;
        }
        Font theFont = new Font(family, fyle, size);
        // The font is committed only while the preview panel returns a Graphics, that is, once it
        // is displayable; before that the built font is dropped.
        if (editor.previewPanel != null && editor.previewPanel.getGraphics() != null) {
            editor.setValue(theFont);
            editor.previewPanel.validate();
            editor.previewPanel.repaint();
        }
    }

    /**
     * Each selection records the last valid family or style index for updateFont's fallbacks,
     * copies the chosen entry into its field, moves focus there and applies the font. A cleared
     * selection, index -1, is skipped.
     */
    public void valueChanged(ListSelectionEvent e) {
        Object obj = e.getSource();
        if (obj == editor.familyList) {
            int i = editor.familyList.getSelectedIndex();
            if (i >= 0 && i < editor.familyList.getModel().getSize()) {
                editor.familyIndex = i;
                editor.familyField.setText(editor.familyList.getSelectedValue().toString());
                editor.familyField.requestFocus();
                updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());;
            }
        } else if (obj == editor.styleList) {
            int i = editor.styleList.getSelectedIndex();
            if (i >= 0 && i < editor.styleList.getModel().getSize()) {
                editor.styleIndex = i;
                editor.styleField.setText(editor.styleList.getSelectedValue().toString());
                editor.styleField.requestFocus();
                updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());;
            }

        } else if (obj == editor.sizeList) {
            int i = editor.sizeList.getSelectedIndex();
            if (i >= 0 && i < editor.sizeList.getModel().getSize()) {
                String strSize = editor.sizeList.getSelectedValue().toString();
                editor.sizeField.setText(strSize);
                updateFont(editor.familyList.getSelectedIndex(), editor.styleList.getSelectedIndex());;
                editor.sizeField.requestFocus();
            }
        }
    }
    
}
