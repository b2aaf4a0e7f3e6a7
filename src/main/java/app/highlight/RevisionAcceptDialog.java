/*
 * Shows a dialog that steps through tracked spreadsheet revisions one at a time and lets the user
 * accept, reject or undo each one, or accept or reject them all. With the first constructor in
 * mode 1, each review button is sent to the command handler as command 41 with a sub-code, and the
 * dialog only updates its own buttons from the returned result. With the second constructor, the
 * dialog holds the workbook, a current item and a list of pending items, and it changes the
 * revision flags and sheet contents itself. On that path the call order is construction, then
 * setRange, then collectItems; showItem selects each item's cells, and finishing an item moves on
 * to the next unreviewed pending item. When none is left, the sheet selections saved at
 * construction are restored and the dialog closes.
 */
package app.highlight;

import app.core.text.command.CommandHandler;
import app.office.editor.TrackedChange;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * 修订接受或者拒绝对话框
 */

public class RevisionAcceptDialog extends KeyNavDialog implements ActionListener, WindowListener {

    /**
     * Passed with the computed dialog width to init, which returns the handle stored in
     * helpHandle.
     */
    private final int helpId = 118;
    /**
     * Static, so the handle returned by one dialog's init is passed to the init of the next
     * dialog.
     */
    private static int helpHandle = 0;

    /**
     * A disabled multi-line label that showItem fills with the current item's description and the
     * revisions that a rejection would also undo.
     */
    private TextLabel infoArea;
    private PushButton prevButton, nextButton, acceptButton, rejectButton, acceptAllButton, rejectAllButton, undoButton;
    private AppSystem app;
    /**
     * Computed by buildControls; it must be set before init in initUi reads it.
     */
    private int dialogWidth;
    // 当前修订项
    private TrackedChange currentItem;
    // 文档修订管理器
    private IWorkbook revisionManager;
    /**
     * Filled by collectItems in change-log order. findNextItem, showPrevious, showNext,
     * isFirstItem and isLastItem all locate entries by comparing getIndex values, not by object
     * identity.
     */
    private Vector pendingItems = new Vector();// 修订项的集合
    // 范围修订参数
    private int startPos;
    /**
     * A value of 0 or 1 picks between the two accept and undo policies in showItem and
     * acceptCurrent. It stays 0 until setRange is called.
     */
    private int revisionType;
    private int scope;
    private CellRange[] ranges;
    /**
     * One saved selection per sheet, in the order getSheets returned at construction.
     * restoreStates pairs the entries with sheets by position.
     */
    private Vector[] savedStates;
    /**
     * The current author's id, looked up at construction and passed through ColorUtil.fromId in
     * the notification sent just before each close.
     */
    private int authorId;
    private int mode;
    /**
     * Replaced by getDependentRevisions on every showItem call, so accept and reject always use
     * the dependents of the item shown last.
     */
    private Vector selectedItems = new Vector();// 拒绝当前修订时一并拒绝的修订项集合
    private Point anchor;
    /**
     * Only the first constructor assigns it; the forwarding branches in actionPerformed call it.
     */
    private CommandHandler commandHandler;

    /**
     * Builds the forwarding variant. It takes the app system from the handler, sets no workbook or
     * current item, and shows the dialog at the end of the constructor.
     */
    public RevisionAcceptDialog(Frame frame, boolean show, int mode, CommandHandler mh) {
        super(frame, show);
        this.setTitle("接受或拒绝修订");
        this.mode = mode;
        commandHandler = mh;
        app = mh.getAppSystem();
        initUi();
        // The window listener is added only in mode 1, and windowClosing removes it again.
        if (mode == 1) {
            this.addWindowListener(this);
            // Overrides the setEnabled(true) that buildControls applies to undo.
            undoButton.setEnabled(false);
            afterInit();
        }
        show();
    }

    /**
     * Takes the workbook from the current page cast to SheetView, so the current page must be a
     * sheet view when this runs.
     */
    public RevisionAcceptDialog(AppSystem app, Frame frame,
                                TrackedChange item, boolean show, int mode) {
        super(frame, show);
        this.setTitle("接受或拒绝修订");
        this.app = app;
        this.mode = mode;
        revisionManager = ((app.editor2.SheetView) app.getCurrentPage()).getWorkbook();
        currentItem = item;
        authorId = revisionManager.getCurrentAuthor().getId();
        // Must run before showItem, because applyItem replaces the selected ranges of the item's
        // sheet.
        saveStates();
        initUi();
        // At this point pendingItems is still empty, so isFirstItem and isLastItem both return
        // true. Prev and next stay disabled until collectItems runs.
        showItem(currentItem);
    }

    private void initUi() {
        buildControls();
        // Sizes the dialog from the width that buildControls just computed.
        helpHandle = init(helpHandle, dialogWidth, helpId);
    }

    private void buildControls() {
        int m1w, m2w, m3w, m4w, m5w, m6w, m7w;
        // The labels are measured in the buttons' font; the padding is a button's insets (its 8-pixel
        // margins and its border).
        PushButton sample = new PushButton("");
        FontMetrics fm = getFontMetrics(sample.getFont());
        int pad = sample.getInsets().left + sample.getInsets().right;
        m1w = fm.stringWidth("向上查找(P)");
        m2w = fm.stringWidth("向下查找(N)");
        // Buttons get the padding around their labels. Prev and next share the width of the wider
        // of their two labels. All other widths start from that value, and m1w..m5w are then
        // overwritten, so only m7w keeps it as the right column width.
        m1w = pad + Math.max(m1w, m2w);
        m2w = m3w = m4w = m5w = m6w = m7w = m1w;
        m1w = fm.stringWidth("接受(C)");
        m2w = fm.stringWidth("拒绝(R)");
        m3w = fm.stringWidth("全部接受(A)");
        m4w = fm.stringWidth("全部拒绝(J)");
        m5w = fm.stringWidth("撤消(U)");
        m1w = pad + m1w;
        m2w = pad + m2w;
        m3w = pad + m3w;
        m4w = pad + m4w;
        m5w = pad + m5w;
        // The bottom row is five buttons with four 8-pixel gaps. For example, text widths 40, 40,
        // 60, 60 and 40 with a padding of 16 give 56+8+56+8+76+8+76+8+56 = 352.
        m6w = m1w + 8 + m2w + 8 + m3w + 8 + m4w + 8 + m5w;

        // The width is the bottom row plus one 8-pixel gap plus the right column. With the 352
        // from the example and a right column of 86, it is 352 + 86 + 8 = 446.
        dialogWidth = m6w + m7w + 8;
        // The right column starts at m6w + 8. Prev sits at y 20 and next at y 54, and the bottom
        // row, including Close, sits at y 96.
        prevButton = new PushButton("向上查找(P)", 'P', contentPanel, dialogWidth - m7w, 20, m7w, this);
        nextButton = new PushButton("向下查找(N)", 'N', contentPanel, dialogWidth - m7w, 54, m7w, this);
        acceptButton = new PushButton("接受(C)", 'C', contentPanel, 0, 96, m1w, this);
        rejectButton = new PushButton("拒绝(R)", 'R', contentPanel, 0 + m1w + 8, 96, m2w, this);
        acceptAllButton = new PushButton("全部接受(A)", 'A', contentPanel, m1w + 8 + m2w + 8, 96, m3w, this);
        rejectAllButton = new PushButton("全部拒绝(J)", 'J', contentPanel, m1w + 8 + m2w + 8 + m3w + 8, 96, m4w, this);
        undoButton = new PushButton("撤消(U)", 'U', contentPanel, m1w + 8 + m2w + 8 + m3w + 8 + m4w + 8, 96, m5w, this);
        // The info area spans the width of the bottom row and is 70 pixels tall, so it ends to the
        // left of the prev and next column.
        infoArea = new TextLabel("", m6w, 70, true);
        infoArea.setEnabled(false);
        infoArea.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("当前文档的修订信息:"), -1, this);

        // Undo is switched off again below for mode 0, and by the first constructor in mode 1.
        undoButton.setEnabled(true);
        // Close is the default button. It takes the right column slot in the bottom row, under
        // next.
        defaultButton = new PushButton("关闭", '0',
                contentPanel, dialogWidth - m7w, 96, m7w, this);
        // Moves keyboard focus from Close back to prev, closing the focus cycle.
        defaultButton.setNextFocusableComponent(prevButton);

        // extraAction removes each of these eight registrations again.
        defaultButton.addActionListener(this);
        undoButton.addActionListener(this);
        prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        acceptButton.addActionListener(this);
        rejectButton.addActionListener(this);
        acceptAllButton.addActionListener(this);
        rejectAllButton.addActionListener(this);
        if (mode == 0) {
            prevButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
    }

    // 保存所有工作表的状态
    private void saveStates() {
        // Only the selected ranges are stored, one Vector per sheet; no cell content is saved.
        Vector sheets = revisionManager.getSheets();
        int size = sheets.size();
        savedStates = new Vector[size];
        for (int i = 0; i < size; i++) {
            savedStates[i] = ((Sheet) sheets.get(i)).getSelectedRanges();
        }
    }

    // 恢复所有工作表的状态
    private void restoreStates() {
        // Each sheet gets back the selection saved at its position, undoing the selections set by
        // applyItem.
        Vector sheets = revisionManager.getSheets();
        int size = sheets.size();
        for (int i = 0; i < size; i++) {
            ((Sheet) sheets.get(i)).setSelectedRanges(savedStates[i]);
        }
    }

    // 设置审查范围参数
    public void setRange(int startPos, int revisionType, int scope,
                         CellRange[] ranges) {
        // Stores the filter that collectItems passes to matchesFilter. It must be called before
        // collectItems, and after a constructor that set currentItem.
        this.startPos = startPos;
        this.revisionType = revisionType;
        this.scope = scope;
        this.ranges = ranges;
        // In type 1, accept and reject are enabled, and undo is also enabled if the current item
        // is already reviewed.
        if (revisionType == 1) {
            acceptButton.setEnabled(true);
            rejectButton.setEnabled(true);
        }
        if (revisionType == 1) {
            if (currentItem.isReviewed()) {
                undoButton.setEnabled(true);
            }
        }
    }

    // 查找下一个修订项
    private TrackedChange findNextItem() {
        // Finds currentItem in pendingItems and returns the following entry if that entry is
        // unreviewed. If it is reviewed, curId is raised by one so that a later entry with that
        // index can match in turn. For example, with indices 3, 4 and 5, current 3 and 4 reviewed,
        // curId becomes 4, i = 1 matches, and 5 is returned. When nothing qualifies, the result is
        // null.
        int size = pendingItems.size(), curId = currentItem.getIndex();

        for (int i = 0; i < size; i++) {
            if (curId == ((TrackedChange) pendingItems.get(i)).getIndex()) {
                if (i < size - 1) {
                    TrackedChange item = (TrackedChange) pendingItems.get(i + 1);
                    if (!item.isReviewed()) {
                        return item;
                    } else
                        curId++;
                }
            }
        }
        return null;
    }

    // 显示当前修订项信息
    public void showItem(TrackedChange item) {
        // Clears the marks of the previous item before markRevision marks the new one at the end.
        revisionManager.clearRevisionMarks();
        currentItem = item;
        selectedItems.removeAllElements();
        selectedItems = revisionManager.getDependentRevisions(currentItem);
        // On the first item prev is disabled, and focus moves to next so it does not stay on a
        // disabled button.
        if (isFirstItem(item)) {
            prevButton.setEnabled(false);
            nextButton.requestFocus();
        } else {
            prevButton.setEnabled(true);
        }
        if (isLastItem(item)) {
            nextButton.setEnabled(false);
            acceptButton.requestFocus();
        } else {
            nextButton.setEnabled(true);
        }
        // In type 0, undo is offered only for rejected items, and accept and reject are then
        // disabled, so a rejected item has to be undone before it can be decided again. In type 1,
        // undo follows isReviewed, and accept and reject stay enabled.
        if (revisionType == 0) {
            if (currentItem.isRejected()) {
                undoButton.setEnabled(true);
            } else {
                undoButton.setEnabled(false);
            }
            if (undoButton.isEnabled()) {
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
            } else {
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
            }
        } else {
            if (currentItem.isReviewed()) {
                undoButton.setEnabled(true);
            } else {
                undoButton.setEnabled(false);
            }
            acceptButton.setEnabled(true);
            rejectButton.setEnabled(true);
        }
        // The text is the description, a blank line and the workbook's description of the item. If
        // there are dependents, a note follows saying that rejecting also rejects the operations
        // below, and then each dependent's description, each followed by a blank line.
        String info = item.getDescription(), detail = revisionManager.describeRevision(item);
        String str = info.concat("\n\n").concat(detail);
        int size = selectedItems.size();
        if (size > 0) {
            str = str.concat("\n选择 '").concat("拒绝").concat("' 将也会 ")
                    .concat("拒绝").concat(" 下列操作:\n");
        }
        for (int i = 0; i <= size - 1; i++) {
            TrackedChange tmp = (TrackedChange) selectedItems.get(i);
            str = str.concat(revisionManager.describeRevision(tmp))
                    .concat("\n\n");
        }
        infoArea.setText(str);
        // Selects and announces the item's cells. The mark afterwards goes through the current
        // page's workbook rather than through revisionManager.
        applyItem(item);
        ((app.editor2.SheetView) app.getCurrentPage()).getWorkbook().markRevision(item);
    }

    // 应用当前修订项
    private void applyItem(TrackedChange item) {
        // Notifications 40 and 5 are sent with the colour built from the item's sheet id before
        // the ranges are handled, and 40 is sent again at the end.
        int id = item.getSheetId();

        app.notifyListeners(
                40,
                ColorUtil.fromId(id));
        app.notifyListeners(
                5,
                ColorUtil.fromId(id));

        // 收集修订涉及的单元格范围，作为工作表的选择范围
        Vector vector = new Vector();
        // The source range is always added to the selection and announced under 42 as a clone with
        // TRUE.
        CellRange csrc = item.getSourceRange();
        if (csrc != null) {
            vector.add(csrc);
            app.notifyListeners(
                    42,
                    new Object[]{(CellRange) csrc.clone(), Boolean.TRUE});
        }
        CellRange cdest = item.getTargetRange();
        if (cdest != null) {
            // The target range is announced only when the target sheet id is -1, the value that
            // reapplyItem treats as a move within one sheet. It becomes the selection only when
            // there is no source range.
            if (item.getTargetSheetId() == -1) {
                app.notifyListeners(
                        42,
                        new Object[]{(CellRange) cdest.clone(), Boolean.TRUE});
            }
            if (vector.size() == 0) {
                vector.add(cdest);
            }
        }
        // The selection is set on the item's own sheet, and only when at least one range exists,
        // so an item without ranges leaves the selection as it was.
        if (vector.size() > 0) {
            revisionManager.getSheet(id).setSelectedRanges(vector);
        }

        app.notifyListeners(
                40,
                ColorUtil.fromId(id));
    }

    // 查找所有待处理修订项，参数为定位点
    public void collectItems(TrackedChange anchor) {
        // Reads change log 0 under key 20, starting at the anchor's index and going up one at a
        // time until getValue returns null. The anchor itself is included if it passes the filter.
        // Items are appended, so a second call adds them again.
        int idx = anchor.getIndex();
        // 将定位点之后符合审查条件的修订加入到待处理项目集合中
        TrackedChange item = (TrackedChange) revisionManager
                .getChangeLog(0).getValue(20, idx);
        for (; item != null; idx++) {
            if (revisionManager.matchesFilter(item, startPos, revisionType, scope, ranges)) {
                pendingItems.add(item);
            }
            item = (TrackedChange) revisionManager
                    .getChangeLog(0).getValue(20,
                            idx + 1);
        }

        // With zero or one pending item there is nothing to step to, so next is disabled.
        if (pendingItems.size() <= 1) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == defaultButton) {
            // The workbook reference is dropped after close, and any local action after that would
            // have no workbook.
            close();
            revisionManager = null;
        } else if (obj == prevButton) {
            if (mode == 1) {
                commandHandler
                        .execute(
                                null,
                                41, 28);
            } else if (mode == 0)
                showPrevious();
        } else if (obj == nextButton) {
            if (mode == 1) {
                commandHandler
                        .execute(
                                null,
                                41, 29);
            } else if (mode == 0)
                showNext();
        } else if (obj == acceptButton) {
            if (mode == 1) {
                // In mode 1, the Boolean returned by the command decides whether undo is offered;
                // in any other mode, accept runs locally.
                Boolean result = (Boolean) commandHandler
                        .execute(
                                null,
                                41, 19);
                undoButton.setEnabled(result.booleanValue());
            } else {
                acceptCurrent();
            }
        } else if (obj == rejectButton) {
            if (mode == 1) {
                Boolean result = (Boolean) commandHandler
                        .execute(
                                null,
                                41, 26);
                undoButton.setEnabled(result.booleanValue());
            } else {
                rejectItem(currentItem);
            }
        } else if (obj == acceptAllButton) {
            if (mode == 1) {
                Boolean result = (Boolean) commandHandler
                        .execute(
                                null,
                                41, 20);
                // After accepting all, no item is left to decide, so all four decision buttons are
                // disabled and the text is cleared.
                undoButton.setEnabled(result.booleanValue());
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                rejectAllButton.setEnabled(false);
                acceptAllButton.setEnabled(false);
                infoArea.setText("");
            } else {
                acceptAll();
            }
        } else if (obj == rejectAllButton) {
            if (mode == 1) {
                // The command returns a Vector whose entry 0 enables undo and whose entry 1
                // enables accept-all.
                Vector result = (Vector) commandHandler.execute(null, 41, 27);
                undoButton.setEnabled(((Boolean) result.get(0)));
                acceptButton.setEnabled(false);
                rejectButton.setEnabled(false);
                acceptAllButton.setEnabled(((Boolean) result.get(1)));
                rejectAllButton.setEnabled(false);
                infoArea.setText("");
            } else {
                rejectAll();
            }
        } else if (obj == undoButton) {
            if (mode == 0) {
                revertCurrent();
            } else {
                // A false result disables undo. The bulk buttons are re-enabled whatever the
                // result.
                Boolean result = (Boolean) commandHandler.execute(null, 41, 23);
                if (!result.booleanValue()) {
                    undoButton.setEnabled(false);
                }
                acceptAllButton.setEnabled(true);
                rejectAllButton.setEnabled(true);
            }
        }
    }

    // 接受当前修订
    private synchronized void acceptCurrent() {
        // In type 0, the item is marked reviewed and accepted, its dependents go to
        // acceptRevisions, and the dialog moves on. A null current item closes the dialog after
        // restoring the selections.
        if (revisionType == 0) {
            if (currentItem == null) {
                restoreStates();
                app.notifyListeners(
                        40,
                        ColorUtil.fromId(authorId));

                close();
                return;
            }
            currentItem.setReviewed(true);
            currentItem.setAccepted(true);

            revisionManager.acceptRevisions(selectedItems);

            currentItem = findNextItem();
            if (currentItem != null) {
                showItem(currentItem);
                // Focus returns to accept only in type 0, so repeated presses keep accepting.
                acceptButton.requestFocus();
            } else {
                restoreStates();
                app.notifyListeners(
                        40,
                        ColorUtil.fromId(authorId));
                close();
            }
        } else if (revisionType == 1) {
            // In type 1 there are three cases. An unreviewed item is accepted. A reviewed and
            // rejected item is first reapplied and then accepted. Any other reviewed item is left
            // unchanged and skipped.
            if (!currentItem.isReviewed()) {
                currentItem.setReviewed(true);
                currentItem.setAccepted(true);

                revisionManager.acceptRevisions(selectedItems);

                currentItem = findNextItem();
                if (currentItem != null) {
                    showItem(currentItem);
                } else {
                    restoreStates();
                    app.notifyListeners(
                            40,
                            ColorUtil.fromId(authorId));
                    close();
                }
            } else if (currentItem.isRejected()) {
                // reapplyItem clears the flags, restores the change and calls showItem, which
                // replaces selectedItems before acceptRevisions uses it.
                reapplyItem();
                currentItem.setReviewed(true);
                currentItem.setAccepted(true);

                revisionManager.acceptRevisions(selectedItems);

                currentItem = findNextItem();
                if (currentItem != null) {
                    showItem(currentItem);
                } else {
                    restoreStates();
                    app.notifyListeners(
                            40,
                            ColorUtil.fromId(authorId));
                    close();
                }
            } else {
                currentItem = findNextItem();
                if (currentItem != null) {
                    showItem(currentItem);
                } else {
                    restoreStates();
                    app.notifyListeners(
                            40,
                            ColorUtil.fromId(authorId));
                    close();
                }
            }
        }
    }

    // 接受所有修订
    private void acceptAll() {
        // In type 0, the loop only sets flags from the current item onward. It calls neither
        // acceptRevisions nor any sheet change.
        if (revisionType == 0) {
            while (currentItem != null) {
                currentItem.setReviewed(true);
                currentItem.setAccepted(true);

                currentItem = findNextItem();
            }
        } else if (revisionType == 1) {
            while (currentItem != null) {
                if (!currentItem.isReviewed()) {
                    currentItem.setReviewed(true);
                    currentItem.setAccepted(true);

                    currentItem = findNextItem();
                } else {
                    // A reviewed and rejected item has its change put back before it is marked
                    // accepted, and an item already accepted is skipped.
                    if (!currentItem.isAccepted()) {
                        if (currentItem.isRejected()) {
                            reapplyItem();
                            currentItem.setReviewed(true);
                            currentItem.setAccepted(true);

                            currentItem = findNextItem();
                        }
                    } else {
                        currentItem = findNextItem();
                    }
                }
            }
        }
        if (currentItem != null)
            revisionManager.setChangeLogValue(0,
                    20, currentItem.getIndex(),
                    currentItem);

        // Like every finishing path, this restores the saved selections and sends 40 with the
        // author's colour before closing.
        restoreStates();
        app.notifyListeners(
                40,
                ColorUtil.fromId(authorId));
        close();
    }

    // 拒绝当前修订项
    private void rejectItem(TrackedChange item) {
        if (item == null) {
            restoreStates();
            app.notifyListeners(
                    40,
                    ColorUtil.fromId(authorId));
            close();
        }
        String type = item.getType();

        // The dependents shown in the info text are rejected first, from the last to the first.
        int size = selectedItems.size();
        if (size > 0) {
            acceptItemsBackward(selectedItems, size);
        }

        // An item that is already rejected is not rejected again, but the dialog still advances to
        // the next item.
        if (!item.isRejected()) {
            boolean res = false;

            // flagE is held true only around the workbook reject call and reset right after it.
            EmbedHelper.flagE = true;
            // The type string picks the reject routine. Any other type leaves res false, so the
            // item's flags stay as they were.
            if (type.equals("修订单元格")) {
                res = revisionManager.rejectCellRevision(item);
            } else if (type.equals("移动范围")) {
                res = revisionManager.rejectRangeMove(item);
            } else if (type.equals("移动电子表格文档")) {
                res = revisionManager.rejectSheetMove(item);
            }
            EmbedHelper.flagE = false;

            // Flags change only when the workbook reports success, and the updated item is written
            // back to change log 0 at its own index.
            if (res) {
                item.setRejected(true);
                item.setReviewed(true);
                item.setAccepted(false);

                revisionManager.setChangeLogValue(0,
                        20, item.getIndex(), item);
            }
        }
        currentItem = findNextItem();
        if (currentItem != null) {
            showItem(currentItem);
            rejectButton.requestFocus();
        } else {
            restoreStates();
            app.notifyListeners(
                    40,
                    ColorUtil.fromId(authorId));
            close();
        }
    }

    // 拒绝所有修订项
    private void rejectAll() {
        // Ignores the filter and pendingItems. It walks every entry of change log 0 from the last
        // one down to index 1 and rejects those that are neither rejected nor reviewed, so
        // accepted items are left alone.
        ChangeLog log = revisionManager.getChangeLog(0);
        int size = log.getSize(20) - 1;
        Object entry = log.getValue(20, size);
        while (entry != null && size > 0) {
            TrackedChange item = (TrackedChange) entry;
            String type = item.getType();
            if (!item.isRejected() && !item.isReviewed()) {
                boolean res = false;

                EmbedHelper.flagE = true;
                if (type.equals("修订单元格")) {
                    res = revisionManager.rejectCellRevision(item);
                } else if (type.equals("移动范围")) {
                    res = revisionManager.rejectRangeMove(item);
                } else if (type.equals("移动电子表格文档")) {
                    res = revisionManager.rejectSheetMove(item);
                }
                EmbedHelper.flagE = false;

                if (res) {
                    item.setRejected(true);
                    item.setReviewed(true);
                    item.setAccepted(false);

                    revisionManager.setChangeLogValue(0,
                            20, item.getIndex(), item);
                }
            }
            size--;
            entry = log.getValue(20, size);
        }
        // Removes any revision mark still showing before the selections are restored.
        revisionManager.clearRevisionMarks();
        restoreStates();
        app.notifyListeners(
                40,
                ColorUtil.fromId(authorId));
        close();
    }

    // 从后向前拒绝关联的修订项
    private void acceptItemsBackward(Vector vector, int size) {
        TrackedChange item;
        String type;
        boolean res;
        for (int i = size - 1; i >= 0; i--) {
            item = (TrackedChange) vector.get(i);
            type = item.getType();
            if (!item.isRejected()) {
                res = false;
                EmbedHelper.flagE = true;
                if (type.equals("修订单元格")) {
                    res = revisionManager.rejectCellRevision(item);
                } else if (type.equals("移动范围")) {
                    res = revisionManager.rejectRangeMove(item);
                } else if (type.equals("移动电子表格文档")) {
                    res = revisionManager.rejectSheetMove(item);
                }
                EmbedHelper.flagE = false;

                if (res) {
                    item.setRejected(true);
                    item.setReviewed(true);
                    item.setAccepted(false);
                }
            }
        }
    }

    // 显示前一项
    private void showPrevious() {
        // Shows the entry before the current one in pendingItems. It relies on prev being disabled
        // on the first item, which showItem ensures through isFirstItem.
        if (currentItem != null) {
            int targetId = currentItem.getIndex();
            int size = pendingItems.size(), idx = -1;
            for (int i = 0; i < size; i++) {
                if (targetId == ((TrackedChange) pendingItems.get(i)).getIndex()) {
                    showItem((TrackedChange) pendingItems.get(i - 1));
                    prevButton.requestFocus();
                    return;
                }
            }
        }
    }

    // 显示下一项
    private void showNext() {
        // The mirror of showPrevious. It relies on next being disabled on the last item, through
        // isLastItem.
        if (currentItem != null) {
            int targetId = currentItem.getIndex();
            int size = pendingItems.size(), idx = -1;
            for (int i = 0; i < size; i++) {
                if (targetId == ((TrackedChange) pendingItems.get(i)).getIndex()) {
                    showItem((TrackedChange) pendingItems.get(i + 1));
                    nextButton.requestFocus();
                    return;
                }
            }
        }
    }

    // 撤消修订触发点
    private void revertCurrent() {
        // Only reviewed items can be reverted. A rejected item gets its change put back, while an
        // accepted one only has its flags cleared.
        if (currentItem != null && currentItem.isReviewed()) {
            if (currentItem.isRejected())
                reapplyItem();
            else
                resetItem();
        }
    }

    // 重做操作项
    private void reapplyItem() {
        if (currentItem == null)
            return;

        // The flags are cleared before the content is restored, so showItem at the end sees an
        // unreviewed item.
        currentItem.setReviewed(false);
        currentItem.setRejected(false);

        String type = currentItem.getType();
        EmbedHelper.flagE = true;

        // For a cell revision, the stored content is written to the top-left cell of the source
        // range on the item's sheet.
        if (type.equals("修订单元格")) {
            CellRange area = currentItem.getSourceRange();
            Object content = currentItem.getContent();
            int oldid = currentItem.getSheetId();
            if (area != null) {
                int column = area.getColumn(), row = area.getRow();
                Sheet sh = revisionManager.getSheet(oldid);
                revisionManager.setCellContent(sh, column, row, content);
            }
        } else if (type.equals("移动范围")) {
            CellRange src = currentItem.getSourceRange();
            CellRange dest = currentItem.getTargetRange();
            String sheetName = revisionManager.getActiveSheetName();
            int oldid = currentItem.getSheetId();
            int nid = currentItem.getTargetSheetId();
            // A range move is replayed only when both ranges exist and have the same size. For
            // example, a 3 by 2 source with a 3 by 2 target is copied, while a 3 by 2 source with
            // a 2 by 2 target is left untouched.
            if (src != null && dest != null) {
                int x = src.getColumn(), y = src.getRow(), ex = dest.getColumn(), ey = dest
                        .getRow(), w = src.getColumnCount(), h = src.getRowCount();
                if (w == dest.getColumnCount() && h == dest.getRowCount()) {
                    // The source cells are copied as a clip and pasted at the target, and then the
                    // cells are moved; a target sheet id other than -1 selects the cross-sheet
                    // branch.
                    if (nid != -1) {// 跨工作表移动
                        ClipItem item = revisionManager.createSourceClip(
                                app, sheetName, oldid, x, y, w, h);
                        revisionManager.createTargetClip(
                                app, sheetName, nid, ex, ey, w, h).pasteFrom(item, (byte) -1);
                        revisionManager.moveCells(nid, nid,
                                x, y, w, h, ex, ey);

                    } else {// 同一工作表内移动
                        ClipItem item = revisionManager.createSourceClip(
                                app, sheetName, oldid, x, y, w, h);
                        revisionManager.createTargetClip(
                                app, sheetName, oldid, ex, ey, w, h).pasteFrom(item, (byte) -1);
                        revisionManager.moveCellsInSheet(x, y, w, h, ex, ey);
                    }
                }
            }
        } else if (type.equals("移动电子表格文档")) {
            Sheet src = revisionManager
                    .getSheet(currentItem.getSheetId());
            Sheet dest = revisionManager.getSheet(currentItem
                    .getTargetSheetId());
            // For a sheet move, the source content is copied into the target sheet, and then
            // moveCells runs over the target from origin 0, 0 to 0, 0 with the large fixed
            // extents.
            if (src != null && dest != null) {
                src.copyContentTo(dest);
                revisionManager.moveCells(dest.getId(),
                        dest.getId(), 0, 0, 1048576,
                        16384, 0, 0);
            }
        }

        // flagE stays true through showItem and markRevision and is reset only afterwards.
        showItem(currentItem);
        revisionManager.markRevision(currentItem);
        EmbedHelper.flagE = false;
    }

    // 撤消操作项
    private void resetItem() {
        // Clears the reviewed and accepted flags without touching any cell, and then refreshes the
        // display.
        if (currentItem != null) {
            currentItem.setReviewed(false);
            currentItem.setAccepted(false);
            showItem(currentItem);
        }
    }

    // 确定是否为审查到的第一修订项
    private boolean isFirstItem(TrackedChange item) {
        // An empty list counts as first, so prev is disabled when nothing has been collected.
        if (pendingItems.size() > 0) {
            if (((TrackedChange) pendingItems.get(0)).getIndex() == item.getIndex())
                return true;
            return false;
        } else
            return true;
    }

    // 确定是否为审查到的最后修订项
    private boolean isLastItem(TrackedChange item) {
        // An empty list counts as last, which keeps next disabled before collectItems.
        int size = pendingItems.size();
        if (size > 0) {
            if (((TrackedChange) pendingItems.get(size - 1)).getIndex() == item.getIndex())
                return true;
            return false;
        } else
            return true;
    }

    void afterInit() {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Undoes the registration the first constructor made in mode 1.
        if (mode == 1) {
            this.removeWindowListener(this);
        }
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }


    @Override
    protected void extraAction() {
        // Removes the listener from all eight buttons and clears the references to seven of them,
        // every button except Close. It then empties the range array and both item vectors and
        // drops the item, workbook and app references.
        defaultButton.removeActionListener(this);
        prevButton.removeActionListener(this);
        nextButton.removeActionListener(this);
        acceptButton.removeActionListener(this);
        rejectButton.removeActionListener(this);
        acceptAllButton.removeActionListener(this);
        rejectAllButton.removeActionListener(this);
        undoButton.removeActionListener(this);
        rejectButton = null;
        acceptButton = null;
        nextButton = null;
        prevButton = null;
        undoButton = null;
        rejectAllButton = null;
        acceptAllButton = null;
        if (ranges != null) {
            for (int n = ranges.length; n > 0; n--) {
                ranges[n - 1] = null;
            }
            ranges = null;
        }
        if (pendingItems != null) {
            pendingItems.removeAllElements();
            pendingItems = null;
        }
        if (selectedItems != null) {
            selectedItems.removeAllElements();
            selectedItems = null;
        }
        currentItem = null;
        revisionManager = null;
        app = null;
    }
}
