/*
 * Dialog for managing the recent-files list. An EntryTablePanel fills most of the window, and a
 * bottom row holds select-all, invert, delete and cancel controls. Select-all and invert pass
 * selection codes to EntryTablePanel.applySelection, and delete calls removeSelected. After a
 * selection change, updateDeleteButton recomputes the select-all and delete states from the
 * checkBoxes array, which this class only reads.
 */
package app.docinfo;

import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ThemeManager;

import app.ui.ColumnInfo;

import emo.commonkit.font.FontUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class RecentFilesDialog extends KeyNavDialog implements ActionListener {

    /** 对话框宽度 */
    private final int width = 500;
    /** 对话框高度 */
    private final int height = 280;

    private IconCheckBox selectAllBox;
    private PushButton invertSelectBox;
    PushButton deleteButton;
    /**
     * Nothing in this class assigns this array; while it is null, updateDeleteButton keeps delete
     * disabled and select-all unchecked.
     */
    IconCheckBox[] checkBoxes;
    DefaultTableModel tableModel;
    JTable table;
    TableColumnModel columnModel;
    private EntryTablePanel fileList;

    /**
     * Column headers taken from ColumnInfo.recentFileColumns.
     */
    String[] columnNames = ColumnInfo.recentFileColumns;
	
    AppSystem appContext;

    public RecentFilesDialog(Frame frame, boolean isModal, AppSystem appHandle) {
        super(frame, isModal);
        appContext = appHandle;
        initComponents();
        init(-1, width, height); // 初始化对话框
        show();
    }

    public RecentFilesDialog(KeyNavDialog dialog, boolean isModal) {
    	super(dialog,isModal);
        initComponents();
        init(-1, width, height); // 初始化对话框
        show();
    }

    /**
     * 创建非短暂的UI组件
     */
    private void initComponents() {
        // These metrics size the buttons and place them from their label widths.
        FontMetrics fontMetrics = FontUtil.getFontMetrics(ThemeManager.defaultFont);
        contentPanel.setOpaque(false);
        setTitle("最近使用文件记录管理"); 

        int tablePanelWidth = width;
        // The table spans the full width and all but 27 pixels of height (280 - 27 = 253), leaving
        // a strip at the bottom for the controls.
        int tablePanelHeight = height - 27;
        fileList = new EntryTablePanel(this, fontMetrics);
        fileList.setOpaque(false);
        fileList.setPreferredSize(new Dimension(tablePanelWidth, tablePanelHeight));
        fileList.added(contentPanel, 0, 0);

        int checkBoxX = 0;
        // The controls sit 3 pixels below the table's bottom edge, read back from its bounds after
        // added() has placed it.
        int checkBoxY = fileList.getY() + fileList.getHeight() + 3;

        selectAllBox = new IconCheckBox("全选(A)", false, 'A', this);
        selectAllBox.showAt(contentPanel, checkBoxX, checkBoxY);
        selectAllBox.addActionListener(this);

        // The invert button starts at the width of the select-all text plus a fixed 27 pixels.
        int invertSelectX = selectAllBox.getX() + fontMetrics.stringWidth("全选(A)") + 20 + 7;
        int invertSelectY = checkBoxY;
        invertSelectBox = new PushButton("反选(R)", 'R', contentPanel, invertSelectX, invertSelectY, this);
        invertSelectBox.setSize(new Dimension(fontMetrics.stringWidth("反选(R)") + 10, 22));
        invertSelectBox.addActionListener(this);

        // Cancel is anchored 74 pixels from the right edge (x 426). Delete is placed to its left
        // by its text width plus 20, so a longer label extends leftward and leaves a 10-pixel gap.
        int cancelButtonX = tablePanelWidth - 74;
        int closeButtonY = checkBoxY;
        altButton = new PushButton("取消", contentPanel, cancelButtonX, closeButtonY, this);
        altButton.addActionListener(this);

        deleteButton = new PushButton("删除记录(D)", 'D', contentPanel, altButton.getX() - fontMetrics.stringWidth("删除记录(D)") - 20, closeButtonY, this);
        deleteButton.setSize(new Dimension(fontMetrics.stringWidth("删除记录(D)") + 10, 22));
        deleteButton.addActionListener(this);
        // Starts disabled because no record is checked yet.
        deleteButton.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source.equals(selectAllBox)) {
            // Selection codes: 1 when select-all has just become checked, 2 when it has become
            // unchecked, 3 for invert.
            fileList.applySelection(selectAllBox.isSelected() ? 1 : 2);
            updateDeleteButton();
        } else if (source.equals(invertSelectBox)) {
            fileList.applySelection(3);
            updateDeleteButton();
        } else if (source.equals(deleteButton)) {
            fileList.removeSelected();
            // After removal the button is disabled directly, without calling updateDeleteButton.
            deleteButton.setEnabled(false);
        } else if (source.equals(altButton)) {
            close();
        }
    }

    /**
     * 更新"删除记录"按钮的状态，在确定没有文件被选定时，不能删除。
     */
    public void updateDeleteButton() {
        // A null array, or entries that are all null or unselected, leave the button disabled.
        // setEnabled is called only when the state actually changes.
        // 全选 shows whether every record is checked.
        boolean flag = false;
        boolean all = true;
        if (checkBoxes != null) {
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i] != null && checkBoxes[i].isSelected()) {
                    flag = true;
                } else if (checkBoxes[i] != null) {
                    all = false;
                }
            }
        }
        // Example: three boxes with two checked give flag true and all false, so select-all is
        // unchecked while delete is enabled. Null entries change neither flag.
        selectAllBox.setSelected(flag && all);
        if (flag) {
            if (!deleteButton.isEnabled()) {
                deleteButton.setEnabled(true);
            }
        } else {
            if (deleteButton.isEnabled()) {
                deleteButton.setEnabled(false);
            }
        }
    }

    /** Enables the delete button while a record is checked (updateDeleteButton). */
    public void refreshDeleteButton() {
        updateDeleteButton();
    }
}
