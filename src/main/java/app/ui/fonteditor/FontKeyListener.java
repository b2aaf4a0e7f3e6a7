/*
 * Handles the keyboard for the font editor's three input fields, working directly on the controls
 * stored in FontPropertyEditor. Alt+F, Alt+Y and Alt+S jump between fields, and Enter hides and
 * disposes the dialog, then ends editing in the property table. Up and Down step through the list
 * beside the focused field, and every key release matches the typed text against that list. List
 * selections made here reach FontEditorPanel.valueChanged, which fills the field and rebuilds the
 * font. A size that is not in the list is applied directly from this class instead.
 */
package app.ui.fonteditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import app.dnd2.OfficeContext;
import app.dialog.PropertyWindow;
import app.property.PropertyTable;

class FontKeyListener extends KeyAdapter {
    final FontPropertyEditor editor;
    
    FontKeyListener(FontPropertyEditor editor) {
        this.editor = editor;
    }
    
    /**
     * These Alt shortcuts repeat the panel's global key listener for key-typed events arriving at
     * the fields themselves.
     */
    public void keyTyped(KeyEvent m) {
        Component c = (Component) m.getComponent();
        if (m.isAltDown() && m.getKeyChar() == 'f') {
            editor.familyField.requestFocus();
        } else if (m.isAltDown() && m.getKeyChar() == 'y') {
            editor.styleField.requestFocus();
        } else if (m.isAltDown() && m.getKeyChar() == 's') {
            editor.sizeField.requestFocus();
        } else if (m.getKeyChar() == KeyEvent.VK_ENTER) { 
            try {
                // The dialog is closed before editing is stopped. The window's parent decides
                // which panel's PropertyTable receives editingStopped.
                Window window = SwingUtilities.getWindowAncestor(c);
                window.setVisible(false);
                window.dispose();
                if (window.getParent() instanceof PropertyWindow) {
                    PropertyTable cellEditor = PropertyWindow.getPanel().getPropertyTable();
                    cellEditor.editingStopped(new ChangeEvent(cellEditor));
                } else {
                    PropertyTable cellEditor = 
                            PropertyWindow.getPanel().getPropertyTable();
                    cellEditor.editingStopped(new ChangeEvent(cellEditor));
                }

            } catch (Exception oke) {
            }
        }
    }
    /**
     * Up and Down move the selection of the focused field's list by one row and scroll to it. Down
     * stops at the last row. Up at row 0, or with no selection, selects row 0, and Down with no
     * selection (index -1) also selects row 0. The resulting selection event updates the field and
     * font through FontEditorPanel.valueChanged.
     */
    public void keyPressed(KeyEvent m) {
        Object obj = m.getSource();
        int code = m.getKeyCode();
        if (obj == editor.familyField) {
            if (code == KeyEvent.VK_DOWN) {
                int pos = editor.familyList.getSelectedIndex();
                if (pos < editor.familyList.getModel().getSize() - 1) {
                    editor.familyList.setSelectedIndex(pos + 1);
                    editor.familyList.ensureIndexIsVisible(pos + 1);
                }
            } else if (code == KeyEvent.VK_UP) {
                int pos = editor.familyList.getSelectedIndex();
                if (pos > 0) {
                    editor.familyList.setSelectedIndex(pos - 1);
                    editor.familyList.ensureIndexIsVisible(pos - 1);
                } else {
                    editor.familyList.setSelectedIndex(0);
                    editor.familyList.ensureIndexIsVisible(0);
                }
            }
        } else if (obj == editor.styleField) {
            if (code == KeyEvent.VK_DOWN) {
                int pos = editor.styleList.getSelectedIndex();
                if (pos < editor.styleList.getModel().getSize() - 1) {
                    editor.styleList.setSelectedIndex(pos + 1);
                    editor.styleList.ensureIndexIsVisible(pos + 1);
                }
            } else if (code == KeyEvent.VK_UP) {
                int pos = editor.styleList.getSelectedIndex();
                if (pos > 0) {
                    editor.styleList.setSelectedIndex(pos - 1);
                    editor.styleList.ensureIndexIsVisible(pos - 1);                
                } else {
                    editor.styleList.setSelectedIndex(0);
                    editor.styleList.ensureIndexIsVisible(0);
                }

            }
        } else if (obj == editor.sizeField) {
            if (code == KeyEvent.VK_DOWN) {
                int pos = editor.sizeList.getSelectedIndex();
                if (pos < editor.sizeList.getModel().getSize() - 1) {
                    editor.sizeList.setSelectedIndex(pos + 1);
                    editor.sizeList.ensureIndexIsVisible(pos + 1);
                }
            } else if (code == KeyEvent.VK_UP) {
                int pos = editor.sizeList.getSelectedIndex();
                if (pos > 0) {
                    editor.sizeList.setSelectedIndex(pos - 1);
                    editor.sizeList.ensureIndexIsVisible(pos - 1);
                } else {
                    editor.sizeList.setSelectedIndex(0);
                    editor.sizeList.ensureIndexIsVisible(0);
                }
            }
        }
    }
    /**
     * Runs after every key release, so the list follows the field text as it is typed.
     */
    public void keyReleased(KeyEvent e) {
        Object obj = e.getSource();

        if (obj == editor.familyField) {
            try {
                String tmp = editor.familyField.getText();
                int lastelem = editor.familyList.getModel().getSize() - 1;
                boolean found = false;
                for (int i = 0; i <= lastelem; i++) {
                    // The family match is exact and case-sensitive, unlike the case-insensitive
                    // lookup the panel uses for editor.font; a partial name clears the selection.
                    if ((editor.familyList.getModel().getElementAt(i) instanceof String) && ((String) editor.familyList.getModel().getElementAt(i)).equals(tmp)) {
                        editor.familyList.setSelectedIndex(i);
                        editor.familyList.ensureIndexIsVisible(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    editor.familyList.clearSelection();
                }
                // Whatever the exact match gave, the list then scrolls to the first family
                // starting with the typed text, without selecting it. An empty field matches the
                // first entry.
                for (int i = 0; i <= lastelem; i++) {
                    if ((editor.familyList.getModel().getElementAt(i) instanceof String) && ((String) editor.familyList.getModel().getElementAt(i)).startsWith(tmp)) {
                        editor.familyList.ensureIndexIsVisible(i); // first one with this prefix
                        break;
                    }
                }
            } catch (Exception ex) {
            }
        } else if (obj == editor.styleField) {
            try {
                String tmp = editor.styleField.getText();
                int lastelem = editor.styleList.getModel().getSize() - 1;
                boolean found = false;
                for (int i = 0; i <= lastelem; i++) {
                    // Style text gets no prefix scrolling: only an exact entry selects, and
                    // anything else clears the selection.
                    if ((editor.styleList.getModel().getElementAt(i) instanceof String) && ((String) editor.styleList.getModel().getElementAt(i)).equals(tmp)) {
                        editor.styleList.setSelectedIndex(i);
                        editor.styleList.ensureIndexIsVisible(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    editor.styleList.clearSelection();
                }
            } catch (Exception ex) {
            }
        } else if (obj == editor.sizeField) {
            Integer tmp = null;
            try {
                // Non-numeric size text, including an empty field, only clears the size selection;
                // nothing is applied until the text parses.
                int number = Integer.parseInt(editor.sizeField.getText());
                tmp = new Integer(number);
            } catch (NumberFormatException ex) {
                editor.sizeList.clearSelection();
                return;
            }
            try {
                int lastelem = editor.sizeList.getModel().getSize() - 1;
                boolean found = false;
                for (int i = 0; i <= lastelem; i++) {
                    // A size found in the list is selected, and the font update then happens
                    // through the panel's selection listener.
                    if ((editor.sizeList.getModel().getElementAt(i) instanceof Integer) && ((Integer) editor.sizeList.getModel().getElementAt(i)).equals(tmp)) {
                        editor.sizeList.setSelectedIndex(i);
                        editor.sizeList.ensureIndexIsVisible(i);
                        found = true;
                        break;
                    }
                }
                // Sizes not in the list are applied here directly. They are clamped to 1..128, and
                // a clamped value is written back; for example, typing 200 rewrites the field to
                // 128. Because this runs on each release, typing 20 first applies size 2 and then
                // 20.
                if (!found) {
                    editor.sizeList.clearSelection();
                    int sz = tmp.intValue();
                    if (sz > 128) {
                        sz = 128;
                        editor.sizeField.setText(String.valueOf(sz));
                    }
                    if (sz < 1) {
                        sz = 1;
                        editor.sizeField.setText(String.valueOf(sz));
                    }

                    int fontFamily = java.awt.Font.PLAIN;
                    // Same style mapping and styleIndex fallback as FontEditorPanel.updateFont.
                    switch (editor.styleList.getSelectedIndex()) { // do the style.
                    case 0:
                        fontFamily = java.awt.Font.PLAIN;
                        break;
                    case 1:
                        fontFamily = java.awt.Font.BOLD;
                        break;
                    case 2:
                        fontFamily = java.awt.Font.ITALIC;
                        break;
                    case 3:
                        fontFamily = java.awt.Font.BOLD | java.awt.Font.ITALIC;
                        break;
                    default:
                        editor.styleField.setText(editor.styleList.getModel().getElementAt(editor.styleIndex).toString());
                        editor.styleList.setSelectedIndex(editor.styleIndex);
                        switch (editor.styleIndex) {
                        case 0:
                            fontFamily = java.awt.Font.PLAIN;
                            break;
                        case 1:
                            fontFamily = java.awt.Font.BOLD;
                            break;
                        case 2:
                            fontFamily = java.awt.Font.ITALIC;
                            break;
                        case 3:
                            fontFamily = java.awt.Font.BOLD | java.awt.Font.ITALIC;
                            break;
                        }
                        break;
                    }

                    // The family here comes from the list selection, not from the family field
                    // text.
                    Font f = new Font(editor.familyList.getSelectedValue().toString(), fontFamily, sz);
                    editor.setValue(f);
                    editor.previewPanel.validate();
                    editor.previewPanel.repaint();
                }
            } catch (Exception ex) {
            }
        }
    }
}
