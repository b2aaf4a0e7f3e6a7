/*
 * Modal print dialog that gathers printer, page range, copies, collation, paper size and
 * orientation into the caller's PrintSettings. The constructor builds the printer, range and
 * copies panels, then selects a printer and loads its details. Next it builds the paper panel from
 * that printer's paper list, attaches listeners and shows itself. Changing the printer refreshes
 * its detail labels from a per-printer cache and reloads the paper sizes through PaperSizes'
 * static lists. On OK, a page-range entry is parsed first; only if it parses are the settings
 * filled in, the dialog closed and the callback run.
 */
package app.page.dialog;

import app.command.CommandHandler;
import app.print.PrintSettings;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.file.print.PaperSizes;
import emo.file.print.PrintUtil;
import emo.file.print.PrinterUtil;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 打印对话框。
 * 支持打印机、打印范围、副本和纸张设置。
 */
public class PrintDialog extends KeyNavDialog implements ActionListener, ItemListener, SelectionListener {

    private AutoCompleteComboBox printerBox;
    private MnemonicLabel nameLabel;
    private MnemonicLabel statusLabel;
    private MnemonicLabel modelLabel;
    private MnemonicLabel portLabel;
    private MnemonicLabel noteLabel;
    private MnemonicLabel statusValue;
    private MnemonicLabel modelValue;
    private MnemonicLabel portValue;
    private MnemonicLabel noteValue;
    private BasePanel rangePanel;
    private RadioIconButton allPagesRadio;

    private RadioIconButton currentPageRadio;
    private RadioIconButton pageRangeRadio;
    private InputField pageRangeField;
    private RadioGroup rangeGroup;

    /**
     * Set only when OK is pressed with the range choice selected, from the parsed range text.
     */
    private Vector selectedPages;
    private MnemonicLabel copiesLabel;
    private NumberSpinner copiesSpinner;
    private IconCheckBox collateCheck;

    private MnemonicLabel paperIcon;
    private AutoCompleteComboBox paperSizeBox;
    private RadioGroup orientationGroup;
    /**
     * Maps a printer name to its four detail strings, so each printer is queried at most once per
     * dialog.
     */
    private Hashtable printerCache;

    private String[] paperNames;
    /**
     * Reselected after every reload of the paper list.
     */
    private String defaultPaper = "A4";
    private PrintSettings settings;
    private CommandHandler callback;
    /**
     * Static, so init's result is carried into the next dialog.
     */
    private static int dialogWidth;

    public PrintDialog(Frame parent, PrintSettings ps, CommandHandler cb) {
        super(parent, true);
        settings = ps;
        callback = cb;
        setTitle("打印");
        initComponents();
        // Must run before initPaperPanel, which loads paper sizes for the printer selected here.
        loadPrinterInfo();
        initPaperPanel();
        // Listeners come last, so the selections made while building do not trigger
        // itemStateChanged.
        addListeners();
        show();
    }

    private void initComponents() {
        initPrinterPanel();
        initRangePanel();
        initCopiesPanel();
        // Fixed coordinates inside the 560 x 350 dialog set up by init below.
        defaultButton = new PushButton("确定", contentPanel, 404, 324, this);
        altButton = new PushButton("取消", contentPanel, 486, 324, this);
        dialogWidth = init(dialogWidth, 560, 350);
    }

    private void initPrinterPanel() {
        BasePanel panel = new BasePanel("打印机", 560, 130);
        String[] printers = PrintUtil.getPrinterNames(PrinterUtil.getPrintServices(), false, false);
        printerBox = new AutoCompleteComboBox(printers, 330);
        if (settings != null) {
            // loadPrinterInfo later reselects this printer and loads its details.
            printerBox.setSelectedItem(settings.getPrinterName());
        }
        nameLabel = new MnemonicLabel("名称(N):", 'N');
        statusLabel = new MnemonicLabel("状态:");
        modelLabel = new MnemonicLabel("型号:");
        portLabel = new MnemonicLabel("端口:");
        noteLabel = new MnemonicLabel("注释:");
        statusValue = new MnemonicLabel("");
        modelValue = new MnemonicLabel("");
        portValue = new MnemonicLabel("");
        noteValue = new MnemonicLabel("");
        // Combo at x 72 with its label at x 12, matching the detail rows below.
        printerBox.attachWithAction(panel, 72, 18, nameLabel, 0, this);
        ComponentUtil2.addPreferred(nameLabel, panel, 12, 18, 60, 20);
        ComponentUtil2.addPreferred(noteLabel, panel, 12, 44, 60, 20);
        ComponentUtil2.addPreferred(noteValue, panel, 72, 44, 330, 20);
        ComponentUtil2.addPreferred(modelLabel, panel, 12, 64, 60, 20);
        ComponentUtil2.addPreferred(modelValue, panel, 72, 64, 330, 20);
        ComponentUtil2.addPreferred(portLabel, panel, 12, 84, 60, 20);
        ComponentUtil2.addPreferred(portValue, panel, 72, 84, 330, 20);
        ComponentUtil2.addPreferred(statusLabel, panel, 12, 104, 60, 20);
        ComponentUtil2.addPreferred(statusValue, panel, 72, 104, 330, 20);
        panel.added(contentPanel, 0, 0);
    }

    private void initRangePanel() {
        rangePanel = new BasePanel("打印范围", 284, 110);
        allPagesRadio = new RadioIconButton("全部(A)", true, 'A');
        allPagesRadio.placeIn(rangePanel, 12, 18);
        currentPageRadio = new RadioIconButton("当前页(C)", false, 'C');
        currentPageRadio.placeIn(rangePanel, 92, 18);
        pageRangeRadio = new RadioIconButton("页码(G):", false, 'g');
        pageRangeField = new InputField("", 176);
        pageRangeField.added(rangePanel, 92, 44);
        TextLabel hint = new TextLabel();
        hint.setOpaque(false);
        hint.setLineWrap(false);
        hint.setFocusable(false);
        hint.setBorder(null);
        hint.setText("输入页码或页码范围，例如: 1,3,5-12。");
        pageRangeRadio.placeIn(rangePanel, 12, 44);
        ComponentUtil2.addPreferred(hint, rangePanel, 12, 70, 260, 40);
        // Group order gives indices 0 all, 1 current, 2 range; applySettings stores that index as
        // the mode and reads pages only for 2.
        rangeGroup = new RadioGroup(
                new RadioIconButton[]{allPagesRadio, currentPageRadio, pageRangeRadio}, this, this);
        rangePanel.added(contentPanel, 0, 130);
    }

    private void initCopiesPanel() {
        paperIcon = new MnemonicLabel();
        BasePanel panel = new BasePanel("副本", 268, 96);
        copiesLabel = new MnemonicLabel("副本份数(B):", 'B');
        copiesSpinner = new NumberSpinner(1, 1, 110);
        collateCheck = new IconCheckBox("逐份打印(T)", true, 't', this);
        // Copies are limited to 1..32767 in steps of 1.
        copiesSpinner.setLimit(1.0, 32767.0, true, false, 1.0);
        copiesSpinner.enableCheck();
        copiesSpinner.addWithLabel(panel, 12, 18, copiesLabel, 130, this);
        // Icon 1119 goes with collation on, 1120 with it off (see updatePaperIcon).
        paperIcon.setIcon(IconLoader.getIcon(1119));
        ComponentUtil2.addPreferred(paperIcon, panel, 6, 44, 130, 40);
        collateCheck.showAt(panel, 138, 54);
        panel.added(contentPanel, 292, 130);
        setDefaultFocus(copiesSpinner.getTextField());
    }

    private void initPaperPanel() {
        ChartFont cf = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // Fills PaperSizes' static names, sizes and default size for the selected printer; the
        // combo below and applySettings read them.
        PaperSizes.load(printerBox.getSelectedText());
        BasePanel panel = new BasePanel("纸张设置", 560, 80);
        // Placed directly below the range panel.
        panel.added(contentPanel, 0, rangePanel.getY() + rangePanel.getHeight());
        int x = 12;
        int y = 20;
        paperSizeBox = new AutoCompleteComboBox(PaperSizes.names, 220);
        paperSizeBox.attachWithAction(panel, 12, y, new MnemonicLabel("纸张尺寸(Z):", 'Z'),
                cf.stringWidth("纸张尺寸(Z):") + 8, this);
        paperSizeBox.setSelectedItem(defaultPaper);
        y += 26;
        MnemonicLabel orientationLabel = new MnemonicLabel("方向:");
        orientationLabel.layoutIn(panel, x, y);
        x += orientationLabel.getWidth() + 8;
        RadioIconButton portrait = new RadioIconButton("纵向(P)", true, 'P');
        portrait.placeIn(panel, x, y);
        RadioIconButton landscape = new RadioIconButton("横向(S)", false, 'S');
        landscape.placeIn(panel, x + portrait.getWidth() + 16, y);
        orientationGroup = new RadioGroup(new RadioIconButton[]{portrait, landscape}, this, this);
        // Index 0 portrait, 1 landscape; applySettings stores this index as the orientation.
        orientationGroup.selectIndex(0);
    }

    private void loadPrinterInfo() {
        // A printer name in the settings wins; otherwise the system default is used.
        String defaultPrinter = settings != null && settings.getPrinterName() != null
                ? settings.getPrinterName() : PrinterUtil.getDefaultPrinter();
        printerBox.setSelectedItem(defaultPrinter);
        printerCache = new Hashtable();
        // Details are fetched only when osType is 0; otherwise the cache stays empty and the
        // labels blank.
        if (ThemeManager.osType == 0) {
            String[] paperInfo = PrintUtil.getPaperInfo(defaultPrinter);
            printerCache.put(defaultPrinter, paperInfo);
            showPaperInfo(paperInfo);
        }
    }

    /**
     * Expects at least four strings in the order model, port, note, status.
     */
    private void showPaperInfo(Object[] info) {
        modelValue.setText((String) info[0]);
        portValue.setText((String) info[1]);
        noteValue.setText((String) info[2]);
        statusValue.setText((String) info[3]);
    }

    private void addListeners() {
        printerBox.addItemListener(this);
        collateCheck.addItemListener(this);
        pageRangeField.bind(this);
        defaultButton.addActionListener(this);
    }

    private void updatePaperIcon() {
        if (!collateCheck.isSelected()) {
            paperIcon.setIcon(IconLoader.getIcon(1120));
        } else {
            paperIcon.setIcon(IconLoader.getIcon(1119));
        }
    }

    /**
     * Dereferences settings, so it needs a non-null PrintSettings.
     */
    private void applySettings() {
        settings.setPrinterName(printerBox.getSelectedText());
        settings.setMode(rangeGroup.getSelectedIndex());
        if (rangeGroup.getSelectedIndex() == 2) {
            settings.setRangeValues(selectedPages);
        }
        settings.setCopies((int) copiesSpinner.getValue());
        settings.setCollate(collateCheck.isSelected());
        settings.setOrientation(orientationGroup.getSelectedIndex());
        // Starts from a copy of the default size, so the shared array is not changed. The first
        // name equal to the selection overwrites width and height; no match keeps the default.
        double[] size = (double[]) PaperSizes.defaultSize.clone();
        int count = PaperSizes.names.length;
        String selected = paperSizeBox.getSelectedText();
        for (int i = 0; i < count; i++) {
            if (selected.equals(PaperSizes.names[i])) {
                size[0] = PaperSizes.sizes[i][0];
                size[1] = PaperSizes.sizes[i][1];
                break;
            }
        }
        settings.setPaperSize(size);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // Entering text in the range field and firing its action selects the range choice.
        if (src == pageRangeField) {
            if (rangeGroup.getSelectedIndex() != 3
                    && pageRangeField.getText().trim().length() > 0) {
                rangeGroup.selectIndex(2);
            }
        } else if (src == defaultButton) {
            // When the inherited checkListeners(null) returns false, nothing is applied and the
            // dialog stays open.
            if (!this.checkListeners(null)) {
                return;
            }
            if (pageRangeRadio.isSelected()) {
                // A null result means the text did not parse; the field is focused with its text
                // selected for editing, and the dialog stays open.
                selectedPages = PrintUtil.parsePageRange(false, pageRangeField.getText());
                if (selectedPages == null) {
                    MessageDialog.showMessage(this, "w10018");
                    pageRangeField.grabFocus();
                    pageRangeField.selectAll();
                    return;
                }
            }
            // Settings are filled before closing, and the callback runs only after close.
            applySettings();
            close();
            callback.applyProperty(settings, 3, 1);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();
        if (src == printerBox) {
            String name = ((AutoCompleteComboBox) src).getSelectedText();
            Object[] info = (Object[]) printerCache.get(name);
            // A cache miss queries the printer only when osType is 0; otherwise the labels keep
            // their current text.
            if (info == null) {
                if (ThemeManager.osType == 0) {
                    String[] newInfo = PrintUtil.getPaperInfo(name);
                    printerCache.put(name, newInfo);
                    info = newInfo;
                }
            }
            if (info != null) {
                showPaperInfo(info);
            }
            // The paper list is rebuilt for the new printer, and the default paper is selected
            // again.
            PaperSizes.load(printerBox.getSelectedText());
            paperSizeBox.removeAllItems();
            for (String name2 : PaperSizes.names) {
                paperSizeBox.addItem(name2);
            }
            paperSizeBox.setSelectedItem(defaultPaper);
        } else if (src == collateCheck) {
            updatePaperIcon();
        }
    }

    public void selected(RadioGroup group, int index) {
        if (group == rangeGroup) {
            // Leaving the range choice clears the field; choosing it enables and focuses the
            // field.
            if (index != 2) {
                pageRangeField.setText("");
            } else {
                pageRangeField.setEnabled(true);
                pageRangeField.requestFocus();
            }
        }
    }
}
