/*
 * Second wizard step for an external data source: it shows whether a query definition is held and
 * enables Next and Finish only once one is. Fetch points the static
 * QueryColumnDialog.queryListener at this dialog around the data source dialog. A chosen
 * QueryDefinition then comes back through onCommandResult, which stores it, updates the status
 * label and enables both buttons. Next loads a ControlBlock from the definition and opens step
 * three, while Finish loads it and lays the table out on the active sheet directly.
 */
package emo.ss.dialog.pivot;

import app.core.command.api.CommandHandler;
import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.model.ControlBlock;
import app.formula.eval.BorderPainter;
import app.dataimport.ui.DataSourceDialog2;
import app.dataimport.ui.QueryColumnDialog;
import app.dataimport.ui.QueryDefinition;
import app.drawing.objects.ClickContext;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExternalSourceDialog extends KeyNavDialog implements ActionListener, 
        CommandHandler {
    /**
     * Static and shared across instances; each constructor passes it to init with 320 and 72 and
     * keeps the result.
     */
    private static int initFlags;
    private AppSystem session;
    private Frame owner;
    private PushButton finishButton;
    private PushButton fetchButton;
    private PushButton prevButton;
    private MnemonicLabel statusLabel;
    /**
     * Layout cursor starting at 0,0, moved by the labels and buttons as they are placed.
     */
    private int x, y;
    private QueryDefinition foundField;
    private SheetView context;
    private ClickContext pivotInfo;

    /**
     * Returns the AppSystem taken from the view in the constructor.
     */
    public AppSystem getSession() {
        return session;
    }

    public ExternalSourceDialog(Frame frame, SheetView context, QueryDefinition foundField, ClickContext pivotInfo) {
        super(frame, true);
        owner = frame;
        this.foundField = foundField;
        this.pivotInfo = pivotInfo;
        session = context.getApp();

        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2 (\u5916\u90e8\u6570\u636e\u6e90)");
        this.context = context;

        // Buttons are created before init but placed only after the labels, since layoutControls
        // continues from the y that addLabels leaves.
        createNavButtons();
        initFlags = init(initFlags, 320, 72);
        addLabels();
        layoutControls();
    }

    private void addLabels() {
        MnemonicLabel label = new MnemonicLabel(
                                      "\u5916\u90e8\u6570\u636e\u7684\u5b58\u653e\u4f4d\u7f6e:");
        label.layoutIn(contentPanel, x, y);

        // The initial text depends on whether a definition was passed in; onCommandResult later
        // replaces it.
        statusLabel = new MnemonicLabel(
                              (foundField == null) ? "\u672a\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002"
                                                   : "\u5df2\u7ecf\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002");
        // The status label sits 8 past the 111-wide fetch button, at x 119 and y 20, the same row
        // the fetch button takes next.
        MnemonicLabel.placeComponent(contentPanel, statusLabel, x + 111 + 8, y += 20, 220, 20);
    }

    private void createNavButtons() {
        altButton = new PushButton("\u53d6\u6d88");
        defaultButton = new PushButton("\u4e0b\u4e00\u6b65(N) >", 'N');
    }

    private void layoutControls() {
        fetchButton = new PushButton("\u83b7\u53d6\u6570\u636e(G)...", 'G',
                                       contentPanel, x, y, 111, this);
        // Cancel goes 28 below the fetch row, at y 48, and back, next and finish follow at x 81,
        // 162 and 243.
        altButton.added(contentPanel, x, y += 28, 74, this);
        x += 81;
        prevButton = new PushButton("< \u4e0a\u4e00\u6b65(B)", 'B', contentPanel, x, y, 74, this);
        x += 81;
        defaultButton.added(contentPanel, x, y, 74, this);
        x += 81;
        finishButton = new PushButton("\u5b8c\u6210(F)", 'F', contentPanel, x, y, this);

        // Without a definition, Next and Finish stay disabled until onCommandResult enables them.
        defaultButton.setEnabled(foundField != null);
        finishButton.setEnabled(foundField != null);
        defaultButton.addActionListener(this);
        finishButton.addActionListener(this);
        fetchButton.addActionListener(this);
        prevButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent ev) {
        Object cause = ev.getSource();

        if (cause == prevButton) {
            // Back saves the bounds, closes, and reopens step one with 3 and the same pivotInfo.
            saveBounds();
            close();

            new PivotGuideOneDialog(session
                          .getHostFrame(), context, 3, pivotInfo).setVisible(true);
        } else if (cause == fetchButton) {
            saveBounds();
            // The static hook points at this dialog only while the data source dialog is shown and
            // is cleared after showDialog returns.
            QueryColumnDialog.queryListener = this;
            DataSourceDialog2.showDialog(context.getWorkbook(), owner, true);
            QueryColumnDialog.queryListener = null;
        } else if (cause == defaultButton) {
            // Next closes before loading, so a null block leaves no dialog open and nothing
            // further happens.
            close();

            ControlBlock block = BorderPainter.loadFromStream(foundField,
                                                       context.getWorkbook());

            if (block == null) {
                return;
            }

            BorderPainter.assignUniqueName(context.getSheet(),
                                            block);
            new PivotGuideThreeDialog(session.getHostFrame(),
                                            block, context, 3, pivotInfo).setVisible(true);
        } else if (cause == finishButton) {
            IWorkbook workbook = context.getWorkbook();
            // Finish loads before closing, so a null block returns with this dialog still open.
            ControlBlock block = BorderPainter.loadFromStream(foundField,
                                                       workbook);

            if (block == null) {
                return;
            }

            // The block is named uniquely on the active sheet; that sheet is then set active in
            // the view and used for the new BorderPainter.
            BorderPainter.assignUniqueName(workbook.getActiveSheet(),
                                            block);
            close();
            context.setActiveSheet(workbook.getActiveSheet());

            Sheet sheet = workbook.getActiveSheet();

            EditorContext editorContext = new BorderPainter(block,
                                                     sheet);

            // Only a successful layout attaches the view as observer and selects the table's
            // range.
            if (((BorderPainter) editorContext).layoutOn(block,
                                         sheet)) {
                ((BorderPainter) editorContext)
                .getObserver().attach(context);
                context.setSelectedRange(editorContext
                                    .getDocument());
            }
        }
    }

    /**
     * Called from the QueryColumnDialog when column data have been chosen by
     * the user.
     */
    public Object onCommandResult(Object obj, int p2, int p3) {
        // Anything other than a QueryDefinition, including null, is ignored, and null is returned
        // in both cases.
        if ((obj != null) && obj instanceof QueryDefinition) {
            foundField = (QueryDefinition) obj;
            statusLabel.setText(
                    "\u5df2\u7ecf\u68c0\u7d22\u5230\u6570\u636e\u5b57\u6bb5\u3002");
            defaultButton.setEnabled(true);
            finishButton.setEnabled(true);
            return null;
        }

        return null;
    }

    /**
     * 释放对话框引用的对象
     */
    @Override
    protected void extraAction() {
        // Drops the controls and the view; the session, owner and stored definition stay
        // referenced.
        finishButton = null;
        prevButton = null;
        fetchButton = null;
        statusLabel = null;
        context = null;
    }
}
