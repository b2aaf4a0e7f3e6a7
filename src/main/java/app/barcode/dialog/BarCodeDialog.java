package app.barcode.dialog;

import app.dialog.field.BarcodeDataSource;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The bar code dialog the mediator opens (IShapeMediator.showBarCodeDlg, command 113): a PDF417 code
 * of a text, or the official-document two-dimensional barcode (公文二维条码) of the fields edited in
 * BarcodeInfoDialog, whose parent it is. OK hands the bar code to the handler that opened the dialog
 * as dialog 61, action 0, in the order Document.getBarcodeModel gives too: [0] a new bar code, [1] the
 * kind (0 PDF417, 1 official document), [2] the text or the barcode information (BarcodeDataSource),
 * [3] 0 sized automatically, [4..7] module height and width, rows, columns (0: automatic), [8] [9]
 * the colours (null: black on white), [10] the error level (0: automatic), [11] placed automatically.
 */
public class BarCodeDialog extends KeyNavDialog implements BarcodeInfoParent, ActionListener, SelectionListener {

    private static int id;
    private final AppSystem appSystem;
    private final Object handler;
    private final BarcodeDataSource dataSource = new BarcodeDataSource();
    private RadioGroup kindGroup;
    private InputField contentField;
    private PushButton infoButton;

    /** handler: the menu handler that gets the bar code (an app.command or app.core.command.handler CommandHandler). */
    public BarCodeDialog(AppSystem app, Object handler) {
        super(app.getHostFrame(), true);
        this.appSystem = app;
        this.handler = handler;
        // the fields start from the defaults the information dialog's 默认 button stored ([label, value])
        for (int i = 0; i < BarcodeDataSource.FIELD_COUNT; i++) {
            Object stored = app.getDoorManager().loadValue(0, 82, i + 1);
            if (stored instanceof Vector && ((Vector) stored).size() == 2) {
                dataSource.setFieldLabel(i, (String) ((Vector) stored).get(0));
                dataSource.setFieldValue(i, (String) ((Vector) stored).get(1));
            }
        }
        setTitle("条码");
        buildControls();
        show();
    }

    private void buildControls() {
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        int labelWidth = fm.stringWidth("条码内容(C):") + 8;
        RadioIconButton pdf417 = new RadioIconButton("PDF417 条码(P)", true, 'P');
        pdf417.placeIn(contentPanel, 0, 0);
        RadioIconButton official = new RadioIconButton("公文二维条码(G)", false, 'G');
        official.placeIn(contentPanel, 150, 0);
        kindGroup = new RadioGroup(new RadioIconButton[] {pdf417, official}, this, this);
        contentField = new InputField("", 300 - labelWidth);
        contentField.addWithLabel(contentPanel, 0, 26, new MnemonicLabel("条码内容(C):", 'C'), labelWidth, this);
        infoButton = new PushButton("公文二维条码信息(I)...", 'I', contentPanel, 0, 52,
                fm.stringWidth("公文二维条码信息(I)...") + 16, this);
        infoButton.setEnabled(false);
        infoButton.addActionListener(this);
        defaultButton = new PushButton("确定", contentPanel, 148, 86, this);
        altButton = new PushButton("取消", contentPanel, 226, 86, this);
        defaultButton.addActionListener(this);
        id = init(id, 300, 108);
    }

    /** The official-document barcode takes its fields from the information dialog, PDF417 its text. */
    public void selected(RadioGroup group, int index) {
        contentField.setEnabled(index == 0);
        infoButton.setEnabled(index == 1);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == infoButton) {
            new BarcodeInfoDialog(appSystem.getHostFrame(), this, true, dataSource);
        } else if (source == defaultButton) {
            boolean official = kindGroup.getSelectedIndex() == 1;
            // a bar code needs something to encode: the text, or the required barcode number
            if (official ? dataSource.getBarcodeNumber().length() == 0 : contentField.getText().length() == 0) {
                (official ? infoButton : contentField).requestFocus();
                return;
            }
            Vector values = new Vector(12);
            values.add(Boolean.TRUE);
            values.add(Integer.valueOf(official ? 1 : 0));
            values.add(official ? (Object) dataSource : contentField.getText());
            for (int i = 3; i < 8; i++) {
                values.add(Integer.valueOf(0));
            }
            values.add(null);
            values.add(null);
            values.add(Integer.valueOf(0));
            values.add(Boolean.TRUE);
            if (handler instanceof app.command.CommandHandler) {
                ((app.command.CommandHandler) handler).applyProperty(values, 61, 0);
            } else if (handler instanceof app.core.command.handler.CommandHandler) {
                ((app.core.command.handler.CommandHandler) handler).execute(values, 61, 0);
            }
            close();
        }
    }

    public AppSystem getAppSystem() {
        return appSystem;
    }

    /** The fields applied in the information dialog (kept in dataSource) make an official-document barcode. */
    public void applyBarcodeData(BarcodeDataSource data) {
        kindGroup.setSelectedIndex(1);
        selected(kindGroup, 1);
    }

    /** Nothing of this dialog comes from the view. */
    public void setState(app.editor.toolstate.TextDocumentView view) {
    }
}
