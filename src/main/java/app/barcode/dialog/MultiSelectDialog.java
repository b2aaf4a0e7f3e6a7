/*
 * Shows a dialog that lists the given shapes as check boxes, each pre-checked from the shape's
 * current selection state, with buttons that check or uncheck every row. The constructor stores
 * the array and builds the UI, and the build ends by showing the dialog. actionPerformed handles
 * the two bulk buttons and the confirm button. On confirm, unless selectionLocked is set, each
 * shape whose selection differs from its check box is updated through shapeView and changed is
 * set. Callers then read isConfirmed and isChanged, and extraAction drops the references to the
 * shapes, the buttons and the list.
 */
package app.barcode.dialog;

import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.dialog.checklist.CheckListBox;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

public class MultiSelectDialog extends KeyNavDialog implements ActionListener {
    private ISolidObject[] shapes;
    /**
     * Number of shapes; 0 when the array is null, so every loop below runs zero times and the list
     * stays empty.
     */
    private int objectCount;
    private boolean confirmed;
    private PushButton selectAllButton;
    private PushButton deselectAllButton;
    private CheckListBox listPanel;
    /**
     * Layout state handed to the base dialog's init call and replaced by what it returns.
     */
    private int layoutState;
    /**
     * When true, confirming only closes the dialog and no shape's selection is touched.
     */
    private boolean selectionLocked;
    /**
     * Set only when confirm actually flips at least one shape's selection.
     */
    private boolean changed;

    ShapeView shapeView;

    public MultiSelectDialog(Frame owner, boolean modal, ISolidObject[] shapes, boolean selectionLocked, ShapeView shapeView) {
        super(owner, modal);
        this.shapes = shapes;
        this.objectCount = shapes == null ? 0 : shapes.length;
        this.selectionLocked = selectionLocked;
        this.shapeView = shapeView;
        // Builds and shows the dialog, so every field above must already be set.
        initUI();
    }

    private void initUI() {
        setTitle("\u9009\u62e9\u591a\u4e2a\u5bf9\u8c61");
        int panelX = 0;
        int panelY = 0;
        DefaultListModel listModel = new DefaultListModel();
        // Row the list highlights and scrolls to; it stays 0 when no shape is selected.
        int selectedIndex = 0;
        if (objectCount > 0) {
            for (int i = 0; i < objectCount; i++) {
                boolean selected = shapes[i].isSelected();
                if (selectedIndex == 0 && selected) {
                    selectedIndex = i;
                }
                listModel.addElement(new CheckItem(shapes[i].getShowText(), selected));
            }
        }

        // The list is 362 px wide, the same width later given to init for the whole dialog.
        listPanel = new CheckListBox(listModel, 362, 192, true);
        listPanel.disableDoubleClick();
        listPanel.setCellRenderer(new CheckItemRenderer());
        listPanel.attach(contentPanel, panelX, panelY, new MnemonicLabel(
                "\u5bf9\u8c61(O):", 'O'), -1, this);
        // Highlighting and scrolling here make the chosen row visible as soon as the dialog opens.
        listPanel.setSelectedIndex(selectedIndex);
        listPanel.ensureIndexIsVisible(selectedIndex);

        int buttonY = 224;
        // Each button is its label's width in the buttons' font plus a button's insets (its margins
        // and border), but at least 74 px. With a 74 px "select all" button, the "deselect all"
        // button starts at x = 82.
        PushButton sample = new PushButton("");
        java.awt.FontMetrics buttonFont = getFontMetrics(sample.getFont());
        int pad = sample.getInsets().left + sample.getInsets().right;
        int selectAllWidth = Math.max(buttonFont.stringWidth("\u5168\u9009(S)") + pad, 74);
        selectAllButton = new PushButton("\u5168\u9009(S)", 'S', contentPanel, panelX, buttonY,
                selectAllWidth, this);
        selectAllButton.addActionListener(this);

        // An 8 px gap separates the two bulk buttons.
        int clearAllX = panelX + selectAllWidth + 8;
        int clearAllWidth = Math.max(buttonFont.stringWidth("\u5168\u90e8\u4e0d\u9009(U)") + pad, 74);
        deselectAllButton = new PushButton("\u5168\u90e8\u4e0d\u9009(U)", 'U', contentPanel,
                clearAllX, buttonY, clearAllWidth, this);
        deselectAllButton.addActionListener(this);

        int altButtonX = 288;
        // The confirm button sits 82 px left of the cancel button at x = 288, which puts it at x =
        // 206.
        int defaultButtonX = altButtonX - 82;
        altButton = new PushButton("\u53d6\u6d88", contentPanel, altButtonX, buttonY, this);
        defaultButton = new PushButton("\u786e\u5b9a", contentPanel, defaultButtonX, buttonY, this);
        defaultButton.addActionListener(this);

        // Sizes the dialog to 362 by 246 and keeps the returned layout state; show() is the last
        // step because a modal dialog blocks there until it is closed.
        layoutState = init(layoutState, 362, 246);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == selectAllButton) {
            for (int i = 0; i < objectCount; i++) {
                listPanel.setItemChecked(true, i);
            }
            // Setting the check state alone does not redraw the rows, so the list is repainted.
            listPanel.repaint();
            return;
        }
        if (source == deselectAllButton) {
            for (int i = 0; i < objectCount; i++) {
                listPanel.setItemChecked(false, i);
            }
            listPanel.repaint();
            return;
        }
        if (source == defaultButton) {
            // Confirmed is set even when the selection is locked and nothing is applied.
            confirmed = true;
            if (selectionLocked) {
                close();
                return;
            }
            // Apply only the differences between the current selection and the checked items
            for (int i = 0; i < objectCount; i++) {
                // A selected shape whose row is unchecked is deselected, and an unselected shape
                // whose row is checked is selected. Matching pairs are left alone, so changed
                // stays false when nothing differs.
                if (shapes[i].isSelected() && !listPanel.isItemChecked(i)) {
                    shapes[i].setSelected(shapeView, false);
                    changed = true;
                } else if (!shapes[i].isSelected() && listPanel.isItemChecked(i)) {
                    shapes[i].setSelected(shapeView, true);
                    changed = true;
                }
            }
            close();
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void extraAction() {
        // Removes this dialog as a listener from both bulk buttons and clears the references to
        // the shapes, the buttons and the list.
        shapes = null;
        selectAllButton.removeActionListener(this);
        selectAllButton = null;
        deselectAllButton.removeActionListener(this);
        deselectAllButton = null;
        listPanel = null;
    }
}
