package app.editor.dialog.property;

import app.dnd2.PaneMediator;
import app.editor.model.item.PageItem;
import app.editor.model.item.PresentationItem;
import app.ui.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The properties of the page shown (the presentation's View > properties): which slide, its layout
 * and how many objects are selected on it. STAND-IN: the program's property pages (background,
 * placeholders) are lost; the dialog shows what the model keeps and changes nothing.
 */
public class PropertyDialog extends JDialog {

    public PropertyDialog(Frame owner, boolean modal, PaneMediator mediator, PresentationItem item,
            Object selection, boolean layoutPage) {
        super(owner, "\u5c5e\u6027", modal);
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel("\u5e7b\u706f\u7247:"));
        fields.add(new JLabel(item == null ? "" : String.valueOf(item.getSlideIndex() + 1)));
        fields.add(new JLabel("\u7248\u5f0f:"));
        fields.add(new JLabel(item instanceof PageItem ? String.valueOf(((PageItem) item).getLayout())
                : layoutPage ? "\u5907\u6ce8\u9875" : ""));
        fields.add(new JLabel("\u9009\u5b9a\u5bf9\u8c61:"));
        fields.add(new JLabel(String.valueOf(selection instanceof Object[] ? ((Object[]) selection).length : 0)));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::dispose), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
