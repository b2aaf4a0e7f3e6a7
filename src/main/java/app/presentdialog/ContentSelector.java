/*
 * Wraps a dialog for choosing content in the document as a link target. show() builds the dialog
 * over the application's host frame with the current link, and the query methods then read the
 * user's choice back from that dialog. show() must come first, since the dialog field is set only
 * there. release() drops every reference held.
 */
package app.presentdialog;

import app.util.hyperlink.ContentDialog;
import app.util.link.HyperlinkRecord;
import emo.doors.ChangeLog;

import java.awt.Frame;

/**
 * 在文档中选中的内容。
 */
public class ContentSelector {
    private ChangeLog host;
    private HyperlinkRecord link;
    private ContentDialog dialog;

    /**
     * 构建对象实例。
     * @param host 主类实例
     * @param link 链接内容
     */
    public ContentSelector(ChangeLog host, HyperlinkRecord link) {
        this.host = host;
        this.link = link;
    }

    /**
     * 构建对象实例。
     * @param host 主类实例
     */
    public ContentSelector(ChangeLog host) {
        // Passes a null link, so the dialog opens with no preset link.
        this(host, null);
    }

    /**
     * 显示选择对话框。
     */
    public void show() {
        Frame f = host.getApplication().getHostFrame();
        dialog = new ContentDialog(f, true,
                2, link, host, "<<在文档中选定的内容>>",
                false);
    }

    /**
     * 返回选中的链接。
     */
    public HyperlinkRecord getSelection() {
    	// Reads from the dialog built by show(). Before show() or after release() the dialog field
    	// is null.
    	return dialog.getHyperlink(); 
    }

    /**
     * 返回是否实际选中了链接。
     */
    public boolean isSelectionMade() {
        return dialog.isSelected();
    }

    /**
     * 返回对话框是否选择了「确定」按钮关闭。
     */
    public boolean isOk() {
        return dialog.isOK();
    }

    /**
     * 返回是否仅包括仅选中的内容。
     * @return 若为真，则只获取选中的内容
     */
    public boolean isRangeOnly() {
        return dialog.isRangeOnly();
    }

    /**
     * 释放数据。
     */
    public void release() {
        if (dialog != null) {
            dialog = null;
        }
        host = null;
        link = null;
    }
}
