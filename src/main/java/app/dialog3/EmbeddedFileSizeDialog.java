/*
 * Shows a notice that an embedded file in the current document is larger than the configured
 * maximum media size, and lets the user change that maximum. The constructor builds the layout,
 * sizing the wrapped message from font metrics, and then shows the dialog. OK first validates the
 * spinner. If the value is valid, OK writes a changed value back to the system options and sets
 * the result to 0; Cancel sets it to 1. Callers read getResult afterwards, and 2 means neither
 * button closed the dialog.
 */
package app.dialog3;

import app.system.IconLoader;
import app.system.MessageDialog;
import app.style2.TextStyle;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.sheet.util.LengthUnits;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * 默认大小设置对话框。
 */
public class EmbeddedFileSizeDialog extends KeyNavDialog implements ActionListener {

    /**
     * Stays 2 unless a button handler runs: it becomes 0 after a valid OK and 1 after Cancel.
     */
    private int result = 2;
    private transient NumberSpinner sizeSpinner;
    private app.system.AppSystem system;
    /**
     * Static, so the value returned by init is passed into the next dialog of this class.
     */
    private static int savedState;

    public EmbeddedFileSizeDialog(app.system.AppSystem system, boolean modal, String path, long size) {
        super(system.getHostFrame(), modal);
        this.system = system;

        this.buildLayout(path, size);
        this.show();
    }

    private void buildLayout(String path, long size) {
        String fileSize = this.formatSize(size);
        String name = this.fileName(path);

        String message = "当前文件中插入的“" + name + "”文件为" +
                fileSize + "，超出了设定的默认值大小，请调整下方的默认值大小，如果不调整，该对象将以“保存链接”方式保存。";

        this.setTitle("示例办公套件");
        MnemonicLabel iconLabel = new MnemonicLabel();
        iconLabel.putClientProperty("K_FP", "K_FP");
        TextLabel label = new TextLabel();
        label.putClientProperty("K_FP", "K_FP");
        TextStyle textStyle = (TextStyle) label.getTextView().getRoot().getStyle();
        // With a margin of 5 this is 5*74 + 4*8 + 80 - 56 = 426 pixels, which becomes the
        // message's wrap width.
        int textWidth = this.getMargin() * 74 + (this.getMargin() - 1) * 8 + 80 - 56;
        textStyle.setWrapWidth((textWidth));
        textStyle.setHorizontalAlign((short) 2);
        textStyle.setVerticalAlign((short) 2);
        label.setOpaque(false);
        label.setEditable(false);
        label.setFocusable(false);
        label.setBorder(null);
        label.setLineWrap(true);
        label.setText(message);

        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);

        int stringWidth = this.measureTextWidth(metrics, message);
        // A message whose widest line fits within 426 pixels still gets the full wrap width; a
        // longer one uses the content width the style reports after wrapping.
        int labelWidth = stringWidth < textWidth ? textWidth : (int) textStyle.getContentWidth();
        int labelHeight = (int) textStyle.getContentHeight();
        // The height is raised to the 32-pixel icon size, and in that case the label is also
        // pushed down by a quarter of it, 8 pixels, when it is added.
        boolean needIncreaseHeight = labelHeight < 32;
        if (needIncreaseHeight) {
            labelHeight = 32;
        }

        // The label starts at x 56, after the icon column. The height adds the spinner row and the
        // 22-pixel button strip at the bottom, where createButtons places the buttons.
        int dialogWidth = labelWidth + 56;
        int dialogHeight = labelHeight + 24 + 22 + metrics.getHeight();

        this.createButtons(dialogWidth, dialogHeight);

        iconLabel.setIcon(IconLoader.getIcon(1050));

        ComponentUtil2.addPreferred(label, this.contentPanel, 56, 6 + (needIncreaseHeight ? labelHeight / 4 : 0), labelWidth, labelHeight);
        ComponentUtil2.addPreferred(iconLabel, this.contentPanel, 8, this.centerOffset(labelHeight), 32, 32);

        int y = 6 + labelHeight + 3;
        // Starts from the current maximum media size in the options, which is the value OK
        // compares the new entry against.
        this.sizeSpinner = new NumberSpinner(this.system.getOptions().getMaxMediaSize(), 1, 60);
        this.sizeSpinner.setLimit(0.0D, 50000.0D, true, false, 100.0D);
        String label1 = "保存多媒体文件最大为(K):";
        // 标签宽度加上输入框宽度
        int labelRowWidth = metrics.stringWidth(label1) + 8 + 60;

        this.sizeSpinner.addWithLabel(this.contentPanel, 56, y, new app.ui.MnemonicLabel(label1, 'K'), metrics.stringWidth("保存多媒体文件最大为(K):8"), this);
        (new MnemonicLabel("千字节")).layoutIn(this.contentPanel, labelRowWidth + 56 + 8, y);
        savedState = this.init(savedState, dialogWidth, dialogHeight);
    }

    private String fileName(String path) {
        // Cuts after whichever of the last '/' or the last platform separator comes later. With
        // neither, splitPos is -1 and the whole path is kept, so "dir/clip.wav" gives "clip.wav".
        int splitPos = Math.max(path.lastIndexOf("/"), path.lastIndexOf(File.separator));
        return path.substring(splitPos + 1, path.length());
    }

    /**
     * 转换成合理的大小。
     *
     * @param size 单位为BYTE
     * @return String
     */
    private String formatSize(long size) {
        String result = "0B";

        // Each step divides with truncation, so 1536 bytes gives "1KB" and 2,000,000 bytes gives
        // "1MB". Sizes of 1024 GB or more leave the initial "0B".
        if (size < 1024)
            result = String.valueOf(size).concat("B");
        else if (size < 1024 * 1024)
            result = String.valueOf(size / 1024).concat("KB");
        else if (size < 1024 * 1024 * 1024)
            result = String.valueOf(size / (1024 * 1024)).concat("MB");
        else if (size < 1024L * 1024 * 1024 * 1024)
            result = String.valueOf(size / (1024L * 1024 * 1024)).concat("GB");

        return result;
    }

    private int getMargin() {
        return 5;
    }

    /**
     * 测量出文本中最宽一行的宽度。
     */
    private int measureTextWidth(FontMetrics metrics, String text) {
        int result = 0;
        // Text without a newline is measured in one piece. Otherwise each segment between newlines
        // is measured, including the one after the final newline, and the largest width is kept.
        int pos = text.indexOf('\n');
        if (pos < 0) {
            result = metrics.stringWidth(text);
        } else {
            while (true) {
                int width = metrics.stringWidth(text.substring(0, pos));
                if (result < width) {
                    result = width;
                }

                text = text.substring(pos + 1);
                pos = text.indexOf('\n');

                if (pos < 0) {
                    width = metrics.stringWidth(text);
                    if (result < width) {
                        result = width;
                    }
                }

                if (pos < 0) {
                    break;
                }
            }
        }
        return result;
    }

    private void createButtons(int width, int height) {
        //确定按钮
        this.defaultButton = new PushButton("确定", 'M', this.contentPanel, width / 2 - 4 - 90, height - 22, 90, this);
        this.defaultButton.addActionListener(this);
        //取消按钮
        this.altButton = new PushButton("取消", 'C', this.contentPanel, width / 2 + 4, height - 22, 90, this);
        this.altButton.addActionListener(this);
        this.setDefaultFocus(this.defaultButton);
    }

    private int centerOffset(int height) {
        // Vertically centres the 32-pixel icon against a label that starts at y 6: a 48-pixel
        // label gives 16 / 2 + 6 = 14.
        int offset = Math.abs(height - 32) / 2;
        return offset + 6;
    }

    @Override
    protected void extraAction() {
        // Detaches the listeners added in createButtons and drops the references to the buttons
        // and the spinner.
        this.defaultButton.removeActionListener(this);
        this.altButton.removeActionListener(this);
        this.defaultButton = null;
        this.altButton = null;
        this.sizeSpinner = null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == this.defaultButton) {
            // An invalid entry leaves the dialog open, with a message shown and the spinner text
            // selected for correction.
            if (!this.validateSize(0, 50000, false)) {
                return;
            }

            this.close();
            this.result = 0;

            int size = this.system.getOptions().getMaxMediaSize();
            int newSize = (int) this.sizeSpinner.getValue();
            // The options are written only when the value has changed.
            if (size != newSize) {
                this.system.getOptions().setMaxMediaSize(newSize);
            }
        } else if (source == this.altButton) {
            this.close();
            this.result = 1;
        }
    }

    private boolean validateSize(int min, int max, boolean resetNaN) {
        String spinnerText = this.sizeSpinner.getTextField().getText().trim();
        float value = (float) this.sizeSpinner.getValue(true);
        // Any text containing a decimal point is rejected. With resetNaN false, as in the only
        // call here, a NaN value is rejected whether or not text was typed. The range check runs
        // only after both of these pass.
        if (spinnerText.indexOf('.') > -1 || (String.valueOf(value).trim().equals("NaN") && (spinnerText.length() > 0 || !resetNaN))) {
            this.sizeSpinner.getTextField().selectAll();
            MessageDialog.showMessage(this, "w10085");
            this.sizeSpinner.requestFocus();
            return false;
        } else if (value > max || value < min) {
            this.sizeSpinner.getTextField().selectAll();
            MessageDialog.showTitledMessageIn(this, "w10327", LengthUnits.formatRange(min, max), "");
            this.sizeSpinner.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    public int getResult() {
        return this.result;
    }
}
