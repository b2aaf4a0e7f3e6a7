package app.barcode.dialog;

import app.object.wrap.IconTable;
import app.object.wrap.WrapStyle;
import app.object.wrap.WrapStyleManager;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The wrap panel's advanced layout dialog: the wrap type and the horizontal alignment chosen
 * from lists (names of IconTable), written into the style when confirmed. The program's own
 * advanced layout dialog (distances, anchoring) is lost; this one offers what WrapStyle keeps.
 */
public class MouseOpenListener {

    private final WrapStyle style;
    private final WrapStyleManager manager;
    private boolean confirmed;

    public MouseOpenListener(Object document, ShapeFormatDialog owner, boolean modal, WrapStyleManager manager,
            WrapStyle style) {
        this.style = style;
        this.manager = manager;
        JComboBox<String> wrap = new JComboBox<String>(IconTable.wrapNames);
        JComboBox<String> align = new JComboBox<String>(
                new String[] {IconTable.alignNames[0], IconTable.alignNames[1], IconTable.alignNames[2]});
        wrap.setSelectedIndex(style.getWrapType() >= 0 && style.getWrapType() < IconTable.wrapNames.length
                ? style.getWrapType() : -1);
        align.setSelectedIndex(style.getAlignment() >= 0 && style.getAlignment() <= 2 ? style.getAlignment() : -1);
        JPanel panel = new JPanel(new GridLayout(2, 2, 8, 8));
        panel.add(new JLabel("环绕方式:"));
        panel.add(wrap);
        panel.add(new JLabel("水平对齐:"));
        panel.add(align);
        int answer = JOptionPane.showConfirmDialog(owner, panel, "高级版式", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        confirmed = answer == JOptionPane.OK_OPTION;
        if (confirmed) {
            if (wrap.getSelectedIndex() >= 0 && wrap.getSelectedIndex() != style.getWrapType()) {
                style.setWrapType(wrap.getSelectedIndex());
                style.setWrapTypeChanged(true);
            }
            if (align.getSelectedIndex() >= 0 && align.getSelectedIndex() != style.getAlignment()) {
                style.setAlignment(align.getSelectedIndex());
                style.setAlignmentMixed(false);
                style.setAlignmentChanged(true);
            }
        }
    }

    /** Whether the dialog was closed with OK. */
    public boolean isConfirmed() {
        return confirmed;
    }

    public WrapStyle getStyle() {
        return style;
    }

    public WrapStyleManager getManager() {
        return manager;
    }
}
