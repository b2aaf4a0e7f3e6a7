package app.editor2;

import app.highlight.HighlightRevisionDialog;
import app.calc.Recalc;
import app.comment.SheetShapeView;
import app.editor.keyinput.FormulaBar;
import app.sheet.selection.CalcSettings;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.solid.image.CellStyle;
import app.text.fonts.FormatTables;
import app.text.fonts.labels.FormatNames;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import b.g.format.CellFormatter;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import b.g.format.NumberFormatter;
import app.editor.toolstate.TextDocumentView;
import emo.doors.Disposable;
import emo.ss1.cellops.CellUtils;
import emo.ss1.cellops.SheetOps;
import app.system.ActionDispatcher;
import app.system.AppSystem;
import app.system.ValueListener;
import app.system.ZoomSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class StatusPanel extends BasePanel implements MouseListener, ValueListener, ActionListener, Disposable {

    private AppSystem host;

    private BasePanel buttonPanel;

    protected EdgeBorderPanel stateLabel;

    protected EdgeBorderPanel recordButton;

    protected EdgeBorderPanel editButton;

    protected EdgeBorderPanel quickResultLabel;

    protected EdgeBorderPanel modeButton;

    protected EdgeBorderPanel capsLockButton;

    protected EdgeBorderPanel numLockButton;

    protected EdgeBorderPanel scrollLockButton;

    protected EdgeBorderPanel inputStateButton;

    protected EdgeBorderPanel decimalButton;

    protected ZoomSlider zoomSlider;

    private String statusText = "";

    private int availableWidth;

    private double[] values;

    boolean dirty;

    Timer blinkTimer;

    static final int ROW_HEIGHT = 20;//状态栏高度

    boolean ready;

    private int calcMode;

    private static EdgeBorderPanel createButton(int width, String text,
            String tip, int leftGap) {
        EdgeBorderPanel button = new EdgeBorderPanel(text, true);
        if (width > 0) {
            button.setPreferredSize(new Dimension(width, StatusPanel.ROW_HEIGHT));
            button.setMaximumSize(new Dimension(width, StatusPanel.ROW_HEIGHT));
        }
        button.setHorizontalAlignment(leftGap);
        button.setForeground(ThemeManager.controlTextColor);
        if (tip != null) {
            ComponentUtil2.setToolTipHelp(button, "\u0000" + tip);
        }
        return button;
    }

    public StatusPanel(final AppSystem host) {
        this.host = host;
        setLayout(new BorderLayout());
        this.ready = true;
        this.buttonPanel = new BasePanel();
        this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel,
                BoxLayout.X_AXIS));
        this.recordButton = createButton(36, "录制", "录制宏",
                FlowLayout.LEFT);
        this.editButton = createButton(36, "修订", "修订", FlowLayout.LEFT);
        this.modeButton = createButton(36, " ", "选择模式", FlowLayout.LEFT);
        this.capsLockButton = createButton(30, " ", "大小写锁定",
                FlowLayout.LEFT);
        this.numLockButton = createButton(36, " ", "数字键锁定",
                FlowLayout.LEFT);
        this.scrollLockButton = createButton(30, " ", "滚动锁定",
                FlowLayout.LEFT);
        this.inputStateButton = createButton(36, " ", "输入状态",
                FlowLayout.LEFT);
        this.decimalButton = createButton(60, " ", "固定小数",
                FlowLayout.LEFT);
        this.decimalButton.setTopLine(true);
        
        zoomSlider = new ZoomSlider(host);
        zoomSlider.setRange(10, 400, 100, 10);
        zoomSlider.setPreferredSize(new Dimension(190, StatusPanel.ROW_HEIGHT));
        if (AppSystem.modeCache == -1) {
            this.buttonPanel.add(this.recordButton);
        }
        this.buttonPanel.add(this.editButton);
        this.buttonPanel.add(this.modeButton);
        this.buttonPanel.add(this.capsLockButton);
        this.buttonPanel.add(this.numLockButton);
        this.buttonPanel.add(this.scrollLockButton);
        this.buttonPanel.add(this.inputStateButton);
        this.buttonPanel.add(this.decimalButton);
        if (zoomSlider != null) {
            this.buttonPanel.add(zoomSlider);
        }
        
        this.quickResultLabel = new EdgeBorderPanel("", true);
        this.quickResultLabel.setMaximumSize(new Dimension(500,
                StatusPanel.ROW_HEIGHT));
        this.quickResultLabel.setForeground(ThemeManager.controlTextColor);
        ComponentUtil2.setToolTipHelp(this.quickResultLabel, "\u0000快速求值");
        this.quickResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        BasePanel centerPanel = new BasePanel();
        centerPanel.setLayout(new BorderLayout());
        this.stateLabel = createButton(0, " 就绪", "当前状态", SwingConstants.LEFT);
        centerPanel.add(this.stateLabel, "Center");
        centerPanel.add(this.quickResultLabel, "East");
        add(centerPanel, "Center");
        add(this.buttonPanel, "East");
        this.recordButton.addMouseListener(this);
        this.editButton.addMouseListener(this);
        this.quickResultLabel.addMouseListener(this);
        this.modeButton.addMouseListener(this);
        this.capsLockButton.addMouseListener(this);
        this.numLockButton.addMouseListener(this);
        this.scrollLockButton.addMouseListener(this);
        this.inputStateButton.addMouseListener(this);
        this.stateLabel.addMouseListener(this);
        this.decimalButton.addMouseListener(this);
        this.buttonPanel.addMouseListener(this);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        this.availableWidth = this.getWidth() - 300;
        this.updateQuickResult();
    }

    public void refreshRecordButton() {
        Object page = this.host.getCurrentPage();
        boolean enabled = false;
        if (page != null) {
            enabled = host.isBusy();
        }

        this.recordButton.setForeground(enabled ? ThemeManager.controlTextColor : Color.gray);
    }

    public void refreshEditButton() {
        boolean enabled = false;
        SheetView page = sheetPage();
        if (page != null) {
            IWorkbook workbook = page.getWorkbook();
            if (workbook != null) {
                Sheet sheet = workbook.getActiveSheet();
                if (sheet != null && sheet.isRevisionEnabled()) {
                    enabled = SheetOps.canTrackRevisions(workbook);
                }
            }
        }

        this.editButton.setForeground(enabled ? ThemeManager.controlTextColor : Color.gray);
    }

    /** The current page when it is a sheet view (a text or slide window shows none of the sheet's values), else null. */
    private SheetView sheetPage() {
        Object page = host.getCurrentPage();
        return page instanceof SheetView ? (SheetView) page : null;
    }

    private String buildSuffix(String text) {
        SheetView page = sheetPage();
        if (page == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text);
        String tail = null;
        CalcSettings settings = page.getCalcSettings();
        // 循环引用单元格的位置编码在 long 的高 32 位和低 32 位中
        long ref = Recalc.getDependencyKey(page.getSheet(), settings.getRow(), settings.getColumn());
        if (ref >= 0L || ref == -1L) {
            if (host.getDocumentState().isCalculating(host.getDoorManager().getActiveDoor())) {
                sb.append("            ");
                sb.append("计算");
                return sb.toString();
            }
            if (ref >= 0L) {
                int r = (int) ref;
                int c = (int) (ref >> 32);
                tail = "循环引用:" + page.getRangeAddress(c, r, c, r);
            } else if (ref == -1L) {
                tail = "循环引用";
            }
        }
        if (tail == null) {
            return null;
        }
        sb.append("            ");
        sb.append(tail);
        return sb.toString();
    }

    public void setStatus(String text) {
        this.setStatusFor(null, text);
    }

    public void setStatusFor(Sheet sheet, String text) {
        boolean isFilterVisible = (host.getShapeModeChecked() & 2) != 0;
        if (isFilterVisible && !text.equals("将鼠标指针置于圆形图柄上，然后拖动旋转")) {
            return;
        }
        if ((host.getShapeModeChecked() & 1) != 0) {
            return;
        }
        if (text == "输入" || text == "就绪" || text == "编辑") {
            if (sheet != null && SheetUtil.hasActiveFilter(sheet.getWorkbook(), sheet)) {
                if (text != "就绪") {
                    return;
                }
                text = "“筛选”模式";
            } else {
                String compact = buildSuffix(text);
                if (compact != null) {
                    text = compact;
                }
            }
        }
        displayText(" " + text);
    }

    private void displayText(String text) {
        if (!text.equals(statusText)) {
            statusText = text;
            stateLabel.setText(text);
            if (host.hasHelp(true) && (blinkTimer == null || !blinkTimer.isRunning())) {
                blinkTimer = new Timer(400, this);
                blinkTimer.start();
            }
        }
    }

    public void refreshStatus() {
        if (statusText.indexOf("输入") >= 0 || statusText.indexOf("就绪") >= 0 || statusText.indexOf("编辑") >= 0) {
            String text = statusText;
            int pos = text.indexOf("循环引用");
            if (pos >= 0) {
                text = text.substring(0, pos).trim();
            }
            pos = text.indexOf("计算");
            if (pos >= 0) {
                text = text.substring(0, pos).trim();
            }

            String refreshed = buildSuffix(text);
            if (refreshed != null) {
                displayText(refreshed);
            } else {
                displayText(text);
            }
        }
    }

    @Override
    public Color getBackground() {
        return ThemeManager.controlColor;
    }

    public void resetBackground() {
        this.buttonPanel.setBackground(ThemeManager.controlColor);
    }

    public String getStatusText() {
        return this.stateLabel.getText();
    }

    public void setQuickResult(String text) {
        if (text == null) {
            text = "";
        }

        if (text.trim().length() == 0) {//要显示的值为空，设为 NaN。
            if (this.values != null) {
                for (int index = 0; index < this.values.length; ++index) {
                    this.values[index] = Double.NaN;
                }
            }

            this.updateQuickResult();
        } else {
            this.quickResultLabel.setText(text);
        }

    }

    public void setModeText(String text) {
        if (text == null) {
            text = "";
        }
        this.modeButton.setText(text);
    }

    public String getModeText() {
        return this.modeButton.getText();
    }

    public void setInputStateText(String text) {
        this.inputStateButton.setText(text);
    }

    public String getInputStateText() {
        return this.inputStateButton.getText();
    }

    private void updateQuickResult() {
        Font font = this.quickResultLabel.getFont();
        String result = "";
        int remaining = this.availableWidth;
        boolean overflow = false;
        if (this.values != null) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < this.values.length; ++index) {
                // 第 3 项与第 4 项交换显示顺序
                int valueIndex;
                switch (index) {
                    case 3:
                        valueIndex = 4;
                        break;
                    case 4:
                        valueIndex = 3;
                        break;
                    default:
                        valueIndex = index;
                }

                if (!Double.isNaN(this.values[valueIndex])) {
                    String text = NumberFormatter.toText(this.values[valueIndex]);
                    if (valueIndex != 1 && valueIndex != 2) {
                        SheetView page = sheetPage();
                        if (page == null || page.getActiveRow() < 0) {
                            continue;
                        }

                        CellStyle style = page != null ? page.getSheet().getCellStyle(page.getActiveRow(), page.getActiveColumn()) : null;
                        boolean alternateFormat = this.host.getOptions().isAutoFormat(page.getWorkbook().getDocument());
                        int formatType = style == null ? 0 : style.formatType;
                        String pattern = style == null ? "General" : style.formatCode;
                        FormatResult formatted = Formatter.formatCellValue(0, ColorUtil.fromDouble(this.values[valueIndex]), formatType, pattern, CellFormatter.getCellFont(page.getSheet(), style), CellFormatter.getCellFormatStyle(style), 5000, alternateFormat);
                        if (formatted != null) {
                            text = formatted.getFormatCode();
                        }

                        // 结果全为 '#' 时不显示该项
                        boolean allHashes = true;
                        String trimmed = text.trim();

                        for (int charIndex = 0; charIndex < trimmed.length(); ++charIndex) {
                            if (trimmed.charAt(charIndex) != '#') {
                                allHashes = false;
                                break;
                            }
                        }

                        if (allHashes) {
                            continue;
                        }
                    }

                    builder.append(FormatNames.labels[valueIndex]).append('=').append(text).append("  ");
                    String candidate = builder.toString();
                    remaining = this.availableWidth - ComponentUtil2.measureAndTruncate(candidate, font, 0, 0);
                    if (remaining <= 0) {
                        overflow = true;
                        break;
                    }

                    result = candidate;
                }
            }
        } else if (this.calcMode != -1) {
            SheetView page = sheetPage();
            if (page != null) {
                Sheet sheet = page.getSheet();
                double number = CellUtils.getNumericValue(sheet, page.getActiveRow(), page.getActiveColumn());
                if (!Double.isNaN(number) && Math.abs(number) - 10000.0D >= 0.0D && Math.abs(number) - 1.0E10D < 0.0D) {
                    CellStyle style = new CellStyle(this.host);
                    boolean alternateFormat = this.host.getOptions().isAutoFormat(page.getWorkbook().getDocument());

                    String pattern;
                    int formatType;
                    switch (this.calcMode) {
                        case 0:
                            pattern = "";
                            formatType = 0;
                            break;
                        case 1:
                            if (number - (double) ((int) number) == 0.0D) {
                                pattern = FormatTables.numeralFormats[3];
                            } else {
                                pattern = FormatTables.numeralFormats[4];
                            }

                            formatType = 11;
                            break;
                        case 2:
                            pattern = FormatTables.extendedFormats[3];
                            formatType = 10;
                            break;
                        default:
                            return;
                    }

                    FormatResult formatted = Formatter.formatCellValue(0, number, formatType, pattern, CellFormatter.getCellFont(sheet, style), CellFormatter.getCellFormatStyle(style), 1000, alternateFormat);
                    if (formatted != null) {
                        result = formatted.getFormatCode();
                    }

                    if (this.calcMode == 0) {
                        result = this.formatLargeNumber(result, number);
                    }
                }
            }
        }

        String stateText = this.stateLabel.getText().trim();
        if (stateText.length() > 0) {
            stateText = " " + stateText.substring(0, 1);
        }

        int ellipsisWidth = ComponentUtil2.measureAndTruncate(String.valueOf(stateText) + "...", font, 0, 0);
        if (overflow || remaining < ellipsisWidth) {
            this.quickResultLabel.setPreferredSize(new Dimension(1000, StatusPanel.ROW_HEIGHT));
            this.quickResultLabel.revalidate();
        } else {
            this.quickResultLabel.setPreferredSize(null);
        }

        this.quickResultLabel.setText(result);
    }

    private String formatLargeNumber(String text, double value) {
        char negative = 0;
        if (text.charAt(0) == '-') {
            negative = 1;
            text = text.substring(1);
        }

        int dotIndex = text.indexOf(46);
        int length = text.length();
        int integerLength = dotIndex > 0 ? dotIndex : length;
        text = text.replace('.', '点');
        StringBuilder builder = null;
        Object prefixed;
        if (integerLength > 8) {
            builder = new StringBuilder(text.substring(0, integerLength - 8));
            builder.append('亿');
            if (value % 1.0E8D == 0.0D) {
                text = builder.toString();
                if (negative != 0) {
                    prefixed = new StringBuilder("负");
                    ((StringBuilder) prefixed).append(text);
                    text = ((StringBuilder) prefixed).toString();
                }

                return text;
            }

            int remainder = (int) ((long) value % 100000000L);
            if (remainder / 10000 != 0) {
                builder.append(text.substring(integerLength - 8, integerLength - 4)).append('万');
            }
        } else if (integerLength > 4) {
            builder = new StringBuilder(text.substring(0, integerLength - 4)).append('万');
        }

        if (integerLength > 4 && (long) value % 10000L != 0) {
            builder.append(text.substring(integerLength - 4, integerLength));
        }

        if (integerLength > 4 && dotIndex > 0) {
            builder.append(text.substring(dotIndex));
        }

        if (builder != null) {
            text = builder.toString();
        }

        if (negative != 0) {
            prefixed = new StringBuilder("负");
            ((StringBuilder) prefixed).append(text);
            text = ((StringBuilder) prefixed).toString();
        }

        return text;
    }

    public void setValues(int mode, double[] values) {
        this.calcMode = mode;
        this.values = values;
        this.updateQuickResult();
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
        if (host.dirty) return;
        if (event.getClickCount() == 2) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Object source = event.getSource();
            String text;
            Dimension size;
            if (source == this.capsLockButton && ThemeManager.osType == 0) {
                size = ((EdgeBorderPanel) source).getSize();
                text = this.capsLockButton.getText();
                if (text.equals("大写")) {
                    this.capsLockButton.setText("");
                    toolkit.setLockingKeyState(20, false);
                } else {
                    this.capsLockButton.setText("大写");
                    toolkit.setLockingKeyState(20, true);
                }
                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.numLockButton && ThemeManager.osType == 0) {
                size = ((EdgeBorderPanel) source).getSize();
                text = this.numLockButton.getText();
                if (text.equals("数字")) {
                    this.numLockButton.setText("");
                    toolkit.setLockingKeyState(144, false);
                } else {
                    this.numLockButton.setText("数字");
                    toolkit.setLockingKeyState(144, true);
                }
                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.scrollLockButton && ThemeManager.osType == 0) {
                size = ((EdgeBorderPanel) source).getSize();
                text = this.scrollLockButton.getText();
                if (text.equals("滚动")) {
                    this.scrollLockButton.setText("");
                    toolkit.setLockingKeyState(145, false);
                } else {
                    this.scrollLockButton.setText("滚动");
                    toolkit.setLockingKeyState(145, true);
                }
                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.modeButton && this.host.getCurrentPage() != null) {
                size = ((EdgeBorderPanel) source).getSize();
                text = this.modeButton.getText();
                if (event.isShiftDown()) {
                    if (text.equals("添加")) {
                        this.modeButton.setText("");
                    } else {
                        this.modeButton.setText("添加");
                    }
                } else if (text.equals("扩展")) {
                    this.modeButton.setText("");
                } else {
                    this.modeButton.setText("扩展");
                }

                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.inputStateButton && this.host.getCurrentPage() instanceof SheetView) {
                boolean empty = this.inputStateButton.getText() == null || this.inputStateButton.getText().length() == 0;
                size = ((EdgeBorderPanel) source).getSize();
                SheetView page = (SheetView) this.host.getCurrentPage();
                SheetShapeView shapeView = page.getShapeView();
                if (shapeView != null && shapeView.isEditing()) {
                    this.inputStateButton.setText(empty ? "改写" : "");
                    return;
                }

                if (page.isCellEditing()) {
                    if (page.getInputState().getEditorComponent() instanceof TextDocumentView
                            && !((TextDocumentView) page.getInputState().getEditorComponent()).isFocusOwner()
                            && (!page.isCellEditing() || !page.isFocusOwner())
                            && this.host.selectionCache.isEditable()) {
                        ((FormulaBar) this.host.selectionCache).setOverwriteMode(empty);
                    }
                } else if (this.inputStateButton.getText() != null && this.inputStateButton.getText().equals("结束")) {
                    this.inputStateButton.setText("");
                } else if (!this.isScrollLockOn()) {
                    this.inputStateButton.setText("结束");
                }

                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.decimalButton && this.host.getCurrentPage() != null) {
                size = ((EdgeBorderPanel) source).getSize();
                text = this.decimalButton.getText();
                if (text.equals("小数定位")) {
                    this.decimalButton.setText("");
                    this.host.getLayoutHelper().setFixedDecimal(host,
                            false, this.host.getLayoutHelper().getFixedDecimalPlaces());
                } else {
                    this.decimalButton.setText("小数定位");
                    this.host.getLayoutHelper().setFixedDecimal(host,
                            true, this.host.getLayoutHelper().getFixedDecimalPlaces());
                }

                ((EdgeBorderPanel) source).setPreferredSize(size);
            } else if (source == this.editButton && this.host.getCurrentPage() != null && this.host.getToolStates().isEnabled(173)) {
                new HighlightRevisionDialog(this.host, this.host.getHostFrame(), true);
            } else if (source == this.recordButton && this.host.getCurrentPage() != null) {
                this.host.getToolStates().performAction(188, 257);
            }
        }

    }

    public void mousePressed(MouseEvent event) {
        if (host.getCurrentPage() != null && host.getViewManager().viewType == 0) {
            if (event.getID() == 501 && ComponentUtil2.isPrimaryPress(event)) {
                ActionDispatcher dispatcher = new ActionDispatcher(host);
                dispatcher.showPopup(13, (JComponent) event.getSource(), event.getX(), event.getY());
            }
        }
    }

    public void mouseExited(MouseEvent event) {
    }

    public void onValue(int state) {
        switch (state) {
            case 0:
                this.capsLockButton.setText("");
                this.numLockButton.setText("");
                this.scrollLockButton.setText("");
                break;
            case 1:
                this.capsLockButton.setText("大写");
                this.numLockButton.setText("");
                this.scrollLockButton.setText("");
                break;
            case 2:
                this.capsLockButton.setText("");
                this.numLockButton.setText("数字");
                this.scrollLockButton.setText("");
                break;
            case 3:
                this.capsLockButton.setText("大写");
                this.numLockButton.setText("数字");
                this.scrollLockButton.setText("");
                break;
            case 4:
                this.capsLockButton.setText("");
                this.numLockButton.setText("");
                this.scrollLockButton.setText("滚动");
                break;
            case 5:
                this.capsLockButton.setText("大写");
                this.numLockButton.setText("");
                this.scrollLockButton.setText("滚动");
                break;
            case 6:
                this.capsLockButton.setText("");
                this.numLockButton.setText("数字");
                this.scrollLockButton.setText("滚动");
                break;
            default:
                this.capsLockButton.setText("大写");
                this.numLockButton.setText("数字");
                this.scrollLockButton.setText("滚动");
        }

    }

    public boolean isScrollLockOn() {
        return this.scrollLockButton.getText().length() > 0;
    }

    public boolean isModeSet() {
        return this.modeButton.getText().length() > 0;
    }

    public void refreshDecimalButton() {
        this.decimalButton.setText(host.getLayoutHelper().isFixedDecimal()
                ? "小数定位" : " ");
    }

    public void actionPerformed(ActionEvent event) {

        if (this.host != null && (!this.host.getExtensionHost().isActive()
                || this.host.getExtensionHost().isActive()
                && !this.host.getExtensionHost().isBlocking())) {
            String text = this.stateLabel.getText();
            text = text.trim();
            ComponentUtil2.postHelp(text, text);
        }

        this.blinkTimer.stop();
        this.blinkTimer = null;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        Insets insets = this.getInsets();
        int left = insets.left + 1;
        int right = this.getWidth() - insets.right - 2;
        int bottom = this.getHeight() - insets.bottom - 1;
        graphics.setColor(ColorUtil.getColor(255, 255, 255));
        graphics.drawLine(left, bottom, right, bottom);
    }

    public void dispose() {
        this.buttonPanel = null;
        this.stateLabel = null;
        this.recordButton = null;
        this.editButton = null;
        this.quickResultLabel = null;
        this.modeButton = null;
        this.capsLockButton = null;
        this.numLockButton = null;
        this.inputStateButton = null;
        this.decimalButton = null;
        if (this.blinkTimer != null) {
            this.blinkTimer.stop();
            this.blinkTimer = null;
        }

    }
}
