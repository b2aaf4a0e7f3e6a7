/*
 * Shows a modal dialog for choosing the top or bottom mark type from a grid of twelve styles, then
 * stores the choice as a format command in the style source. With no command given, a new one is
 * added at the document root; with one, its values are changed in place and the title says
 * conversion.
 */
package app.bond.ui;

import app.doors.build.DoorCommand;
import app.doors.build.DoorFactory;
import app.bond.util.AttrHelper;
import app.core.content.ContentData;
import app.core.content.StyleSource;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import emo.doors.AttrStore;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MarkTypeDialog extends KeyNavDialog implements ActionListener {

    private AppSystem app;

    /**
     * Window state shared by all instances, passed to init and replaced with its result.
     */
    private static int savedState;

    private boolean isTop;

    private StyleGridPanel stylePanel;
    private DoorCommand markAttr;

    public MarkTypeDialog(AppSystem app, Frame owner, boolean isTop) {
        this(app, owner, isTop, null);
    }

    public MarkTypeDialog(AppSystem app, Frame owner, boolean isTop, DoorCommand markAttr) {
        super(owner, true);
        this.app = app;
        this.isTop = isTop;
        this.markAttr = markAttr;
        initUi();
        show();
    }

    public void initUi() {
        if (isTop) {
            if (markAttr != null) {
                setTitle("顶标记类型转换");
            } else {
                setTitle("顶标记类型");
            }
        } else {
            if (markAttr != null) {
                setTitle("底标记类型转换");
            } else {
                setTitle("底标记类型");
            }
        }

        stylePanel = new StyleGridPanel(app, 270, 175, isTop, markAttr, this);
        stylePanel.added(contentPanel, 0, 0);

        defaultButton = new PushButton("确定", contentPanel, 120, 183, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 201, defaultButton.getY(), this);
        savedState = init(savedState, 275, defaultButton.getY() + 22);
    }

    public void actionPerformed(ActionEvent evt) {
        Object oNode = evt.getSource();
        if (oNode == defaultButton) {
            // The chosen line style goes under -93 and the kind, 11 for top or 12 for bottom,
            // under -94 in a two-attribute block.
            int markType = isTop ? 11 : 12;
            AttrStore store = AttrHelper.attrsFor(app, null);
            int block = store.createBlock(2);
            store.setAttr(block, -93, getSelectedType());
            store.setAttr(block, -94, markType);
            if (markAttr == null) {
                int attrIndex = store.findAttr(block, 268435504, -1);
                StyleSource source = app.getStyleSource();
                markAttr = DoorFactory.newFormatCommand(source.getDocument().getRoot(), attrIndex);
                source.addContents(new ContentData[] { markAttr });
            } else {
                // Old and new values are passed in the same order, -93 first and then -94.
                int[] oldVal = new int[] { AttrHelper.getAttr(markAttr, -93), AttrHelper.getAttr(markAttr, -94) };
                int[] newVal = new int[] { getSelectedType(), markType };
                int attrIndex = store.findAttr(block, 268435504, markAttr.getSharedAttrIndex());
                markAttr.apply(oldVal, newVal, attrIndex);
            }
            // The command reference is dropped before closing so the dialog no longer holds it.
            markAttr = null;
            close();
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * 返回用户选择的标记风格.
     */
    protected byte getSelectedType() {
        // Reads the line style of the item at the selected radio index; that value is set only
        // when the item is painted, so it is -1 before then.
        return stylePanel.getItems()[stylePanel.getSelector().getSelectedIndex()].getLineStyle();
    }

    @Override
    protected String getHelpId(Object oNode) {
        // The help id is the current title, so it differs among the four titles set in initUi.
        String str = getTitle();
        return str;
    }
}
