package app.ui.border;

import app.border.model.BorderIndexMapper;
import app.dialog.controls.DirectionButton;
import app.graphics.line.StyleItem;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.ColorChooserButton;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.ui.toolbar.ToolbarMetrics;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BorderStylePanel extends BasePanel implements ActionListener,
        ListSelectionListener, MouseListener, Runnable, SelectionListener,
        FocusListener, ChangeListener {

    protected static final int MIN_PANEL_WIDTH = 188;

    private final int firstRowY = 33;

    private final int rowSpacing = 50;

    public AppFrame owner;

    private static int pendingStyle;

    private MnemonicLabel noneRadio;

    private MnemonicLabel frameRadio;

    private MnemonicLabel shadowRadio;

    private MnemonicLabel threeDRadio;

    private MnemonicLabel customRadio;

    private ColorChooserButton colorButton;

    WidthCombo lineWidthCombo;

    private StyleUi styleUi;

    private DirectionButton[] styleButtons;

    LineTypeList lineTypeList;

    private DefaultListModel lineModel;

    private JSeparator bottomSeparator;

    private JSeparator topSeparator;

    private AutoCompleteComboBox applyToCombo;

    private PreviewCanvas canvas;

    private Color currentColor;

    private Color customColor;

    private IconCheckBox frameCheck;

    private IconCheckBox shadowCheck;

    private IconCheckBox threeDCheck;

    private IconCheckBox customCheck;

    private PushButton optionsButton;

    private BorderSettings borderSettings;

    // index into the line styles; art borders follow the 64 line styles
    private int selectedIndex;

    private int artTypeIndex;

    private ArtTypeCombo artTypeCombo;

    private NumberSpinner sizeSlider;

    private MnemonicLabel widthLabel;

    private int modeIndex;

    private RadioGroup modeGroup;

    char[] modeKeys = new char[] { 'N', 'X', 'A', 'D', 'U' };

    DefaultComboBoxModel comboModel;

    boolean ready;

    private boolean suppressArtEvents;

    private boolean suppressSelection;

    private static final int ART_TYPE_COUNT = 165;

    private int[] artTypeWidths = new int[] { 0, 31, 28, 31, 31, 18, 31, 31,
            31, 24, 31, 20, 31, 31, 31, 13, 31, 30, 12, 12, 18, 31, 31, 21, 31,
            30, 24, 16, 24, 16, 12, 20, 31, 28, 31, 31, 31, 31, 31, 12, 31, 10,
            14, 31, 14, 16, 24, 24, 20, 31, 31, 31, 20, 24, 20, 16, 10, 12, 31,
            20, 10, 10, 10, 10, 31, 31, 31, 31, 31, 31, 31, 10, 31, 31, 8, 30,
            31, 31, 31, 16, 24, 31, 28, 8, 15, 15, 24, 12, 24, 30, 31, 31, 24,
            20, 24, 14, 12, 24, 24, 24, 24, 24, 30, 31, 12, 12, 20, 20, 14, 14,
            10, 24, 24, 12, 20, 20, 20, 20, 20, 20, 12, 30, 24, 15, 18, 12,
            10, 16, 10, 31, 12, 8, 14, 12, 16, 10, 12, 12, 9, 10, 31, 10, 10,
            4, 10, 10, 4, 5, 8, 6, 6, 6, 6, 9, 9, 4, 6, 31, 31, 31, 31, 31, 31,
            10, 18 };

    public BorderStylePanel(AppFrame frame,
            BorderSettings settings,
            PreviewCanvas previewCanvas) {
        owner = frame;
        lineModel = frame.getLineModel();
        borderSettings = settings;
        canvas = previewCanvas;
    }

    public void initComponents() {
        int i;

        canvas.addMouseListener(this);

        if (owner.getOpenMode() == 1) { // handle pending style ID
            borderSettings.setApplyTo(pendingStyle);
        }
        modeIndex = borderSettings.getMode();
        setLayout(null);

        new MnemonicLabel("\u8bbe\u7f6e:").layoutIn(this, 8, 0);

        topSeparator = new JSeparator(1);
        topSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(topSeparator, this, 115, 0,
                1 + 3 + 0 + 0, 320);

        bottomSeparator = new JSeparator(1);
        bottomSeparator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(bottomSeparator, this, 290, 0, 1 + 3 + 0
                + 0, 320);

        noneRadio = new MnemonicLabel("\u65e0(N)", 'N');
        noneRadio.layoutIn(this, 8 + 47, firstRowY);

        frameRadio = new MnemonicLabel("\u65b9\u6846(X)", 'X');
        frameRadio.layoutIn(this, 8 + 47, firstRowY + 50);

        shadowRadio = new MnemonicLabel("\u9634\u5f71(A)", 'A');
        shadowRadio.layoutIn(this, 8 + 47, firstRowY + 100);

        threeDRadio = new MnemonicLabel("\u4e09\u7ef4(D)", 'D');
        threeDRadio.layoutIn(this, 8 + 47, firstRowY + 150);

        customRadio = new MnemonicLabel("\u81ea\u5b9a\u4e49(U)", 'U');
        customRadio.layoutIn(this, 8 + 47, firstRowY + 200);

        MnemonicLabel mnemonicLabel = new MnemonicLabel("\u9884\u89c8");
        mnemonicLabel.layoutIn(this, 302, 0);

        new TextLabel("\u5355\u51fb\u4e0b\u65b9\u56fe\u793a\u6216\u6309\u94ae\u53ef\u8bbe\u7f6e\u8fb9\u6846",
                this,
                310,
                20,
                AppFrame.CONTENT_WIDTH - 290 - 4 - 8 - 16,
                40);

        createStyleButtons();

        lineTypeList = new LineTypeList(lineModel, 143, 133, true);
        lineTypeList.setBackground(ThemeManager.frameBackgroundColor);
        StyleItem styleItem0 = (StyleItem) lineModel.get(0);
        lineTypeList.setLineColor(styleItem0.getColor());
        lineTypeList.placeWithLabel(this,
                topSeparator.getX() + 4 + 4 + 8, 0, new MnemonicLabel(
                        "\u7ebf\u578b(Y):", 'Y'), -1, this.owner);

        applyToCombo = new AutoCompleteComboBox(new Object[] { "\u6574\u7bc7\u6587\u6863",
                "\u672c\u8282",
                "\u672c\u8282 - \u53ea\u6709\u9996\u9875",
                "\u672c\u8282 - \u9664\u9996\u9875\u5916\u6240\u6709\u9875" },ToolbarMetrics.COMBO_WIDTH);
        applyToCombo.setSelectedIndex(borderSettings.getApplyTo());
        applyToCombo.addWithLabel(this, mnemonicLabel.getX(), 216, new MnemonicLabel("\u5e94\u7528\u4e8e(L):", 'l'),
                -1, this.owner);

        colorButton = new ColorChooserButton(143,1);
        colorButton.setDefaultColor(ThemeManager.windowTextColor);
        colorButton.setMoreColorsText( "\u5176\u4ed6\u989c\u8272(M)...","\u5176\u4ed6\u989c\u8272",'M');
        colorButton.layoutWithLabel( this, topSeparator.getX() + 4 + 4 + 8, 159,new MnemonicLabel( "\u989c\u8272(C):", 'C'), -1, this.owner);

        updateWidthControls();

        createEffectChecks();
        loadFromSettings(false);
        loadEffectChecks();
        SwingUtilities.invokeLater(this);

        i = (borderSettings.getTopOffset() == -1) ? 24
                : borderSettings.getTopOffset();

        int j = (borderSettings.getBottomOffset() == -1) ? 24
                : borderSettings.getBottomOffset();
        int k = (borderSettings.getLeftOffset() == -1) ? 24
                : borderSettings.getLeftOffset();
        int m = (borderSettings.getRightOffset() == -1) ? 24
                : borderSettings.getRightOffset();
        int i1 = (borderSettings.getMeasureMode() == -1) ? 1
                : borderSettings.getMeasureMode();

        canvas.setOffsets(i, j, k, m, i1);
        canvas.repaint();

        this.colorButton.addActionListener(this);
        this.lineTypeList.addListSelectionListener(this);
        this.applyToCombo.addActionListener(this);
        this.frameCheck.addActionListener(this);
        this.shadowCheck.addActionListener(this);
        this.threeDCheck.addActionListener(this);
        this.customCheck.addActionListener(this);
        this.optionsButton.addActionListener(this);

        for (i = 1; i < 5; i++) {
            styleButtons[i].setNextFocusableComponent(this.lineTypeList);
        }

        this.lineTypeList.setNextFocusableComponent(this.colorButton);
        this.colorButton.setNextFocusableComponent(this.lineWidthCombo);
        this.lineWidthCombo.setNextFocusableComponent(this.frameCheck);
        this.frameCheck.setNextFocusableComponent(this.shadowCheck);
        this.shadowCheck.setNextFocusableComponent(this.threeDCheck);
        this.threeDCheck.setNextFocusableComponent(this.customCheck);
        this.customCheck.setNextFocusableComponent(this.applyToCombo);
        setNextFocusableComponent(this.styleButtons[this.modeIndex]);
    }

    public LineTypeList getLineTypeList() {
        return lineTypeList;
    }

    public void setLineTypeList(LineTypeList lineTypeList) {
        this.lineTypeList = lineTypeList;
    }

    public void loadEffectChecks() {
        int i;

        i = borderSettings.getMode();

        if (i == 4) { // custom mode: restore the edge check boxes
            this.frameCheck.setSelected(borderSettings.isTopEnabled());
            this.shadowCheck.setSelected(borderSettings.isBottomEnabled());
            this.threeDCheck.setSelected(borderSettings.isLeftEnabled());
            this.customCheck.setSelected(borderSettings.isRightEnabled());
        }
    }

    private void createStyleButtons() {
        int i;

        if (this.styleUi == null) {
            this.styleUi = new StyleUi(this);
            this.styleUi.setColor(currentColor);
        }

        this.styleButtons = new DirectionButton[5];

        for (i = 0; i < 5; i++) {
            this.styleButtons[i] = new DirectionButton(this.modeKeys[i],
                    (this.modeIndex == i), i);

            this.styleButtons[i].setUI(this.styleUi);
            this.styleButtons[i].placeBounds(this, 3 + 7,
                    22 + i % 5 * 50 + i / 5 * 2 * 50, 39, 43, this.owner);

            this.styleButtons[i].addFocusListener(this);
        }

        this.modeGroup = new RadioGroup(this.styleButtons, this.owner, this);

        this.styleButtons[0].setCaption("\u65e0(N)");
        this.styleButtons[1].setCaption("\u65b9\u6846(X)");
        this.styleButtons[2].setCaption("\u9634\u5f71(A)");
        this.styleButtons[3].setCaption("\u4e09\u7ef4(D)");
        this.styleButtons[4].setCaption("\u81ea\u5b9a\u4e49(U)");
    }

    public void focusGained(FocusEvent event) {
        Object object = event.getSource();

        for (int i = 0; i < this.styleButtons.length; i++)
            if (object == this.styleButtons[i]) {
                selected(this.modeGroup, i);
                return;
            }
    }

    public void focusLost(FocusEvent event) {
    }

    public DirectionButton[] getStyleButtons() {
        return styleButtons;
    }

    public StyleUi getStyleUi() {
        return styleUi;
    }

    public RadioGroup getModeGroup() {
        return modeGroup;
    }

    private void createEffectChecks() {
        this.frameCheck = new IconCheckBox(IconLoader.getIcon(1146), "");
        this.frameCheck.showAt(this, 302, 80);
        this.frameCheck.setIconMode(true, '\u0000');
        this.frameCheck.setOpaque(false);

        this.shadowCheck = new IconCheckBox(IconLoader.getIcon(1139), "");
        this.shadowCheck.showAt(this, this.frameCheck.getX(), firstRowY + 50 + 50 + 17);
        this.shadowCheck.setIconMode(true, '\u0000');
        this.shadowCheck.setOpaque(false);

        this.threeDCheck = new IconCheckBox(IconLoader.getIcon(1140), "");
        this.threeDCheck.showAt(this, 350, 188);
        this.threeDCheck.setIconMode(true, '\u0000');
        this.threeDCheck.setOpaque(false);

        this.customCheck = new IconCheckBox(IconLoader.getIcon(1144), "");
        this.customCheck.showAt(this, 420, 188);
        this.customCheck.setIconMode(true, '\u0000');
        this.customCheck.setOpaque(false);

        this.optionsButton = new PushButton("\u9009\u9879(O)...",'O');
        this.optionsButton.placeIn(this, ToolbarMetrics.BUTTON_X, 262, this.owner);
    }

    private void updateWidthControls() {
        int i;

        if (this.widthLabel == null) {
            this.widthLabel = new MnemonicLabel("\u5bbd\u5ea6(W):", 'W');
            this.widthLabel.layoutIn(this, 131, this.colorButton.getY() + 20);
        }

        if (this.lineWidthCombo == null) {
            this.lineWidthCombo = new WidthCombo(this, 143);

            this.lineWidthCombo.setLabel(this.widthLabel);
            this.lineWidthCombo.setSize(143, 23);
            this.lineWidthCombo.addActionListener(this);
            this.lineWidthCombo.addWithLabel(this,
                    this.topSeparator.getX() + 4 + 4 + 8,
                    this.widthLabel.getY() + 20, null, -1, this.owner);
        }

        if (this.sizeSlider == null) {
            this.sizeSlider = new NumberSpinner(1, 1, 143);

            this.sizeSlider.setItem(this.widthLabel);
            this.sizeSlider.setLimit(1.0D, 31.0D, false, false, 1.0D);
            this.sizeSlider.enableCheck();
            this.sizeSlider.setFieldStyle(64);
            this.sizeSlider.addChangeListener(this);
            this.sizeSlider.addWithLabel(this,
                    this.topSeparator.getX() + 4 + 4 + 8,
                    this.colorButton.getY() + 20, null, -1, this.owner);
        }

        // art borders use the spinner, line styles the width combo
        i = this.widthLabel.getY();
        if (this.selectedIndex >= 64) {
            this.lineWidthCombo.setVisible(false);
            ComponentUtil2.setPreferredBounds(this.sizeSlider, this,
                    this.topSeparator.getX() + 4 + 4 + 8, i + 20, 143, 20);
            this.sizeSlider.setVisible(true);
        } else {
            this.sizeSlider.setVisible(false);
            ComponentUtil2.setPreferredBounds(this.lineWidthCombo, this,
                    this.topSeparator.getX() + 4 + 4 + 8, i + 20, 143, 23);
            this.lineWidthCombo.setVisible(true);
        }

        if (this.artTypeCombo == null) {
            StyleItem[] artItems = new StyleItem[165];

            for (int j = 0; j < 165; j++)
                artItems[j] = new StyleItem(
                        j,
                        null,
                        this.artTypeWidths[j]);
            i += 20;

            this.artTypeCombo = new ArtTypeCombo(this, artItems, 143);

            this.artTypeCombo.setPreferredSize(new Dimension(143, 23));
            this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
            this.artTypeCombo.addWithLabel(this,
                    this.topSeparator.getX() + 4 + 4 + 8,
                    i + 20,
                    new MnemonicLabel("\u827a\u672f\u578b(R)", 'R'), -1,
                    this.owner);

            this.artTypeCombo.addActionListener(this);
            return;
        }
    }

    private void applyColorChoice() {
        if (this.lineTypeList.getSelectedIndex() != -1) {
            currentColor = ((StyleItem) this.lineTypeList.getSelectedValue())
            .getColor();
            applyColorToButtons(this.customColor);
            if (this.customColor != null) {
                if (!this.customColor.equals(this.currentColor)) {
                    this.lineTypeList.setLineColor(this.customColor);
                    this.lineWidthCombo.setItemColor(this.customColor);

                    if (this.modeIndex != 4) {
                        saveEnabledEffects();
                        this.canvas.repaint();
                        return;
                    }
                    return;
                }
            } else if (this.currentColor != null) {
                this.lineTypeList.setLineColor(this.customColor);
                this.lineWidthCombo.setItemColor(this.customColor);
                if (this.modeIndex != 4) {
                    saveEnabledEffects();
                    this.canvas.repaint();
                    return;
                }
            }
            return;
        }
        // only these art borders take a color
        if (this.artTypeIndex >= 143)
            if (this.artTypeIndex <= 156) {
                this.customColor = this.colorButton.getColor();
                applyColorToButtons(this.customColor);
                saveEnabledEffects();
                this.canvas.repaint();
                return;
            }
    }

    private void loadFromSettings(boolean flag) {
        if (flag) {
            if (this.selectedIndex != -1 && this.selectedIndex < 64) {
                StyleItem styleItem = (StyleItem) this.lineModel
                .get(this.selectedIndex);
                this.currentColor = styleItem.getColor();
                this.colorButton.setColor(this.currentColor);
                this.lineWidthCombo.refreshItems();
                selectLineWidth(styleItem.getWidth());
            } else if (this.selectedIndex >= 64) {
                StyleItem styleItem = (StyleItem) this.artTypeCombo
                .getItemAt(this.artTypeIndex);

                if (styleItem != null)
                    this.sizeSlider.setValue(styleItem.getWidth());
                this.currentColor = this.customColor;
                this.colorButton.setColor(this.currentColor);
            }
            if (this.modeIndex != 0 && this.modeIndex != 4) {
                saveCheckedEffects();
                saveEnabledEffects();
                this.canvas.repaint();
                applyColorToButtons(this.currentColor);
            }
            this.ready = true;
            return;
        }
        if (this.modeIndex == 0) {
            this.customColor = ((StyleItem) this.lineModel.get(0)).getColor();
            selectLineWidth(((StyleItem) this.lineModel.get(0)).getWidth());
            this.colorButton.setColor(this.customColor);
            applyColorToButtons(this.customColor);
            this.lineWidthCombo.setItemColor(this.customColor);
            return;
        }
        if (this.modeIndex == 4) {
            if (this.borderSettings.isRightEnabled()) {
                this.selectedIndex = this.borderSettings.getRightStyle();

                if (this.selectedIndex != -1 && this.selectedIndex < 64) {
                    this.lineTypeList.setSelectedIndex(this.selectedIndex);
                    selectLineWidth(this.borderSettings.getRightWidth());
                    this.lineTypeList.setLineWidth(this.borderSettings
                            .getRightWidth());
                    this.customColor = this.borderSettings.getRightColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                    this.lineWidthCombo.setItemColor(this.customColor);
                } else if (this.selectedIndex >= 64) {
                    this.artTypeIndex = (this.selectedIndex - 64 + 1);

                    this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
                    loadEffectChecks();

                    StyleItem styleItem = (StyleItem) this.artTypeCombo
                    .getItemAt(this.artTypeIndex);

                    styleItem.setWidth(this.borderSettings.getRightWidth());
                    this.sizeSlider
                    .setValue(this.borderSettings.getRightWidth());
                    this.customColor = this.borderSettings.getRightColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                }
            } else if (borderSettings.isBottomEnabled()) {
                this.selectedIndex = this.borderSettings.getBottomStyle();

                if (this.selectedIndex != -1 && this.selectedIndex < 64) {
                    this.lineTypeList.setSelectedIndex(this.selectedIndex);
                    selectLineWidth(borderSettings.getBottomWidth());
                    this.lineTypeList.setLineWidth(this.borderSettings
                            .getBottomWidth());
                    this.customColor = this.borderSettings.getBottomColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                    this.lineWidthCombo.setItemColor(this.customColor);
                } else if (this.selectedIndex >= 64) {
                    this.artTypeIndex = (this.selectedIndex - 64 + 1);
                    this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
                    loadEffectChecks();

                    StyleItem styleItem = (StyleItem) this.artTypeCombo
                    .getItemAt(this.artTypeIndex);

                    styleItem.setWidth(this.borderSettings.getBottomWidth());
                    this.sizeSlider
                    .setValue(this.borderSettings.getBottomWidth());

                    this.customColor = this.borderSettings.getBottomColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                }
            } else if (this.borderSettings.isLeftEnabled()) {
                this.selectedIndex = this.borderSettings.getLeftStyle();

                if (this.selectedIndex != -1 && this.selectedIndex < 64) {
                    this.lineTypeList.setSelectedIndex(this.selectedIndex);
                    selectLineWidth(this.borderSettings.getLeftWidth());
                    this.lineTypeList.setLineWidth(this.borderSettings
                            .getLeftWidth());
                    this.customColor = this.borderSettings.getLeftColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                    this.lineWidthCombo.setItemColor(this.customColor);
                } else {
                    this.artTypeIndex = (this.selectedIndex - 64 + 1);
                    this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
                    loadEffectChecks();

                    StyleItem styleItem = (StyleItem) this.artTypeCombo
                    .getItemAt(this.artTypeIndex);

                    styleItem.setWidth(this.borderSettings.getLeftWidth());
                    this.sizeSlider
                    .setValue(this.borderSettings.getLeftWidth());

                    this.customColor = this.borderSettings.getLeftColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                }
            } else if (this.borderSettings.isTopEnabled()) {
                this.selectedIndex = this.borderSettings.getTopStyle();

                if (this.selectedIndex != -1 && this.selectedIndex < 64) {
                    this.lineTypeList.setSelectedIndex(this.selectedIndex);
                    selectLineWidth(this.borderSettings.getTopWidth());
                    this.lineTypeList
                    .setLineWidth(this.borderSettings.getTopWidth());
                    this.customColor = this.borderSettings.getTopColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                    this.lineWidthCombo.setItemColor(this.customColor);
                } else {
                    this.artTypeIndex = (this.selectedIndex - 64 + 1);
                    this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
                    loadEffectChecks();

                    StyleItem styleItem = (StyleItem) this.artTypeCombo
                    .getItemAt(this.artTypeIndex);

                    styleItem
                    .setWidth(this.borderSettings.getTopWidth());
                    this.sizeSlider
                    .setValue(this.borderSettings.getTopWidth());

                    this.customColor = this.borderSettings.getTopColor();
                    this.colorButton.setColor(this.customColor);
                    applyColorToButtons(this.customColor);
                }

            } else {
                this.lineTypeList.setSelectedIndex(0);
                selectLineWidth(((StyleItem) this.lineModel.get(0)).getDefaultWidth());
                this.colorButton.setColor(((StyleItem) this.lineModel
                        .get(0)).getColor());
                applyColorToButtons(((StyleItem) this.lineModel.get(0))
                        .getColor());
            }
        } else {
            this.selectedIndex = this.borderSettings.getLeftStyle();

            if (this.selectedIndex >= 64) {
                this.artTypeIndex = (this.selectedIndex - 64 + 1);
                this.artTypeCombo.setSelectedIndex(this.artTypeIndex);
                setEffectChecks(true);

                StyleItem styleItem = (StyleItem) this.artTypeCombo
                .getItemAt(this.artTypeIndex);

                styleItem.setWidth(this.borderSettings.getRightWidth());
                this.sizeSlider.setValue(this.borderSettings.getRightWidth());
                this.customColor = this.borderSettings.getRightColor();
                this.colorButton.setColor(this.customColor);
                applyColorToButtons(this.customColor);
            } else {
                this.lineTypeList.setSelectedIndex(this.selectedIndex);
                this.lineWidthCombo.refreshItems();
                selectLineWidth(borderSettings.getRightWidth());
                this.lineTypeList.setLineWidth(this.borderSettings.getRightWidth());
                setEffectChecks(true);
                this.customColor = this.borderSettings.getRightColor();
                this.colorButton.setColor(this.customColor);
                this.lineTypeList.setLineColor(this.customColor);
                applyColorToButtons(this.customColor);
                this.lineWidthCombo.setItemColor(this.customColor);
            }
        }

        this.ready = true;
    }

    private Color getChosenColor() {
        return this.colorButton.getColor();
    }

    private void saveFrameSettings() {
        if (this.frameCheck.isSelected()) {
            this.borderSettings.setTopEnabled(true);
            this.borderSettings.setTopColor(getChosenColor());
            this.borderSettings.setTopStyle(this.selectedIndex);
            this.borderSettings.setTopWidth(getSelectedWidth());

            this.borderSettings.setTopEnabled(this.frameCheck.isSelected());
        } else {
            this.borderSettings.setTopStyle(-1);
            this.borderSettings.setTopEnabled(false);
        }
    }

    private void saveShadowSettings() {
        if (this.shadowCheck.isSelected()) {
            this.borderSettings.setBottomEnabled(true);
            this.borderSettings.setBottomColor(getChosenColor());
            this.borderSettings.setBottomStyle(this.selectedIndex);
            this.borderSettings.setBottomWidth(getSelectedWidth());

            this.borderSettings.setBottomEnabled(this.shadowCheck.isSelected());
        } else {
            this.borderSettings.setBottomStyle(-1);
            this.borderSettings.setBottomEnabled(false);
        }
    }

    private void saveThreeDSettings() {
        if (this.threeDCheck.isSelected()) {
            this.borderSettings.setLeftEnabled(true);
            this.borderSettings.setLeftColor(getChosenColor());
            this.borderSettings.setLeftStyle(this.selectedIndex);
            this.borderSettings.setLeftWidth(getSelectedWidth());

            this.borderSettings.setLeftEnabled(this.threeDCheck.isSelected());
        } else {
            this.borderSettings.setLeftStyle(-1);
            this.borderSettings.setLeftEnabled(false);
        }

    }

    public void saveCustomSettings() {
        if (this.customCheck.isSelected()) {
            this.borderSettings.setRightEnabled(true);
            this.borderSettings.setRightColor(getChosenColor());
            this.borderSettings.setRightStyle(this.selectedIndex);
            this.borderSettings.setRightWidth(getSelectedWidth());

            this.borderSettings.setRightEnabled(this.customCheck.isSelected());
        } else {
            this.borderSettings.setRightStyle(-1);
            this.borderSettings.setRightEnabled(false);
        }
    }

    public void saveCheckedEffects() {
        // saves the style index for the checked edges

        if (this.frameCheck.isSelected()) {
            this.borderSettings.setTopEnabled(this.frameCheck.isSelected());
            this.borderSettings.setTopStyle(this.selectedIndex);
        }

        if (this.shadowCheck.isSelected()) {
            this.borderSettings.setBottomEnabled(this.shadowCheck.isSelected());
            this.borderSettings.setBottomStyle(this.selectedIndex);
        }

        if (this.threeDCheck.isSelected()) {
            this.borderSettings.setLeftEnabled(this.threeDCheck.isSelected());
            this.borderSettings.setLeftStyle(this.selectedIndex);
        }

        if (this.customCheck.isSelected()) {
            this.borderSettings.setRightEnabled(this.customCheck.isSelected());
            this.borderSettings.setRightStyle(this.selectedIndex);
        }
    }

    public void saveEnabledEffects() {

        // saves the full settings for the checked edges

        if (this.frameCheck.isSelected())
            saveFrameSettings();

        if (this.shadowCheck.isSelected())
            saveShadowSettings();

        if (this.threeDCheck.isSelected())
            saveThreeDSettings();

        if (this.customCheck.isSelected())
            saveCustomSettings();
    }

    void setEffectChecks(boolean flag) {
        this.frameCheck.setSelected(flag);
        this.shadowCheck.setSelected(flag);
        this.threeDCheck.setSelected(flag);
        this.customCheck.setSelected(flag);
    }

    private void selectMode(int mode) {
        int i = mode;
        boolean needsReset = false;

        if (i != this.modeIndex) {
            if (this.modeIndex == 1 && i == 4) {
                needsReset = true;
            }

            this.modeGroup.selectIndex(i);

            this.borderSettings.setMode(i);
            this.modeIndex = i;

            this.owner.setDefaultFocus(this.styleButtons[this.modeIndex]);
            this.styleButtons[this.modeIndex]
                    .setNextFocusableComponent(this.lineTypeList);

        }

        switch (i) {
        case 0:
            this.borderSettings.setTopEnabled(false);
            this.borderSettings.setBottomEnabled(false);
            this.borderSettings.setRightEnabled(false);
            this.borderSettings.setLeftEnabled(false);
            this.borderSettings.clearBorders();
            setEffectChecks(false);
            break;
        case 1:
            setEffectChecks(true);
            saveEnabledEffects();
            break;

        case 2:
            setEffectChecks(true);
            saveEnabledEffects();
            break;

        case 3:
            setEffectChecks(true);
            saveEnabledEffects();
            break;

        case 4:
            if (needsReset) {
                pushSettingsToView();
            }
        }

        this.canvas.repaint();
    }

    private void pushSettingsToView() {
        this.borderSettings
                .setBottomStyle(BorderIndexMapper.mapStyleIndex(this.selectedIndex));
        this.borderSettings
                .setRightStyle(BorderIndexMapper.mapStyleIndex(this.selectedIndex));
    }

    private void applyColorToButtons(Color color) {
        int i;

        for (i = 0; i < this.styleButtons.length; i++) {
            this.styleUi.setColor(color);
            this.styleButtons[i].repaint();
        }
    }

    public BorderSettings getBorderSettings() {
        return this.borderSettings;
    }

    public int getApplyIndex() {
        return this.borderSettings.getApplyTo();
    }

    public void releaseResources() {
        this.applyToCombo.removeActionListener(this);
        this.frameCheck.removeActionListener(this);
        this.shadowCheck.removeActionListener(this);
        this.threeDCheck.removeActionListener(this);
        this.customCheck.removeActionListener(this);
        this.colorButton.removeActionListener(this);
        this.owner = null;
        this.lineTypeList.setCellRenderer(null);
        this.lineTypeList.removeListSelectionListener(this);
        this.lineTypeList = null;
        this.lineModel = null;

        for (int i = this.styleButtons.length - 1; i >= 0; i--) {
            this.styleButtons[i].removeFocusListener(this);
            this.styleButtons[i] = null;
        }

        this.styleButtons = null;
        this.optionsButton.removeActionListener(this);
        this.optionsButton = null;
        this.borderSettings = null;
        this.colorButton = null;
        this.canvas = null;
        this.customRadio = null;
        this.threeDRadio = null;
        this.shadowRadio = null;
        this.frameRadio = null;
        this.noneRadio = null;
        this.customCheck = null;
        this.threeDCheck = null;
        this.shadowCheck = null;
        this.frameCheck = null;
        this.modeGroup = null;
        this.lineWidthCombo = null;
        this.styleUi = null;
        this.bottomSeparator = null;
        this.topSeparator = null;
        this.applyToCombo = null;
        this.comboModel = null;
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.getSource().equals(this.canvas)
                && this.owner.getEditMode() == 1) {
            actionCommitPrevious();

            Point point = event.getPoint();

            // each trapezoid of the preview toggles one edge
            if (new Rectangle(10, 10, 126, 100).contains(point))
                if (SwingUtilities.isLeftMouseButton(event)) {
                    if (new Polygon(new int[] { 10, 131, 90, 39 }, new int[] {
                            10, 10, 39, 39 }, 4).contains(point)) {
                        this.frameCheck.setSelected(!this.frameCheck
                                .isSelected());

                        this.modeGroup.selectIndex(4);
                        this.borderSettings.setMode(4);
                        this.modeIndex = 4;

                        saveFrameSettings();
                        this.canvas.repaint();

                    } else if (new Polygon(new int[] { 10, 39, 39, 10 },
                            new int[] { 11, 40, 81, 110 }, 4)
                            .contains(point)) {
                        this.threeDCheck.setSelected(!this.threeDCheck
                                .isSelected());

                        this.modeGroup.selectIndex(4);
                        this.borderSettings.setMode(4);
                        this.modeIndex = 4;

                        saveThreeDSettings();
                        this.canvas.repaint();

                    } else if (new Polygon(new int[] { 11, 40, 91, 132 },
                            new int[] { 110, 81, 81, 110 }, 4)
                            .contains(point)) {
                        this.shadowCheck.setSelected(!this.shadowCheck
                                .isSelected());

                        this.modeGroup.selectIndex(4);
                        this.borderSettings.setMode(4);
                        this.modeIndex = 4;

                        saveShadowSettings();
                        this.canvas.repaint();

                    } else if (new Polygon(new int[] { 99, 99, 132, 132 },
                            new int[] { 82, 39, 10, 111 }, 4)
                            .contains(point)) {
                        this.customCheck.setSelected(!this.customCheck
                                .isSelected());

                        this.modeGroup.selectIndex(4);
                        this.borderSettings.setMode(4);
                        this.modeIndex = 4;
                        saveCustomSettings();
                        this.canvas.repaint();
                    }
                }

        }
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void run() {
        this.selectedIndex = this.lineTypeList.getSelectedIndex();
        this.lineTypeList.ensureIndexIsVisible(this.selectedIndex);

        if (this.artTypeCombo.getSelectedIndex() > 0) {
            this.artTypeIndex = this.artTypeCombo.getSelectedIndex();

            if (this.artTypeIndex > 0)
                this.selectedIndex = (64 + this.artTypeIndex - 1);
        }
        loadFromSettings(this.owner.hasPendingChanges());
    }

    private void actionCommitPrevious() {
        int i = this.borderSettings.getTopOffset() == -1 ? 24
                : this.borderSettings.getTopOffset();
        int j = this.borderSettings.getBottomOffset() == -1 ? 24
                : this.borderSettings.getBottomOffset();
        int k = this.borderSettings.getLeftOffset() == -1 ? 24
                : this.borderSettings.getLeftOffset();
        int m = this.borderSettings.getRightOffset() == -1 ? 24
                : this.borderSettings.getRightOffset();
        int n1 = this.borderSettings.getMeasureMode() == -1 ? 1
                : this.borderSettings.getMeasureMode();

        this.canvas.setOffsets(i, j, k, m, n1);
    }

    public void selected(RadioGroup group, int index) {
        if (group == this.modeGroup)
            selectMode(group.getSelectedIndex());
    }

    private void selectLineWidth(float width) {
        if (width < 0.1D)
            width = 0.5F;
        int i = this.lineWidthCombo.getItemCount();

        for (int j = 0; j < i; j++) {
            if (((StyleItem) this.lineWidthCombo.getItemAt(j)).getWidth() == width) {
                this.lineWidthCombo.setSelectedIndex(j);
                break;
            }
        }
    }

    private float getSelectedWidth() {
        if (this.selectedIndex < 64) {
            return ((StyleItem) this.lineWidthCombo.getSelectedItem()).getWidth();
        }
        return (float) this.sizeSlider.getValue();
    }

    protected Component getActiveButton() {
        return this.styleButtons[this.modeIndex];
    }

    public static void setPendingStyle(int style) {
        pendingStyle = style;
    }

    protected int getSelectedItemIndex() {
        return selectedIndex;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object object;

        object = actionEvent.getSource();

        if (object.equals(this.frameCheck)) {
            actionCommitPrevious();

            this.modeGroup.selectIndex(4);
            this.borderSettings.setMode(4);
            this.modeIndex = 4;

            saveFrameSettings();
            this.canvas.repaint();

        } else if (object == this.shadowCheck) {
            actionCommitPrevious();

            this.modeGroup.selectIndex(4);
            this.borderSettings.setMode(4);
            this.modeIndex = 4;

            saveShadowSettings();
            this.canvas.repaint();

        } else if (object == this.threeDCheck) {
            actionCommitPrevious();

            this.modeGroup.selectIndex(4);
            this.borderSettings.setMode(4);
            this.modeIndex = 4;

            saveThreeDSettings();
            this.canvas.repaint();

        } else if (object == this.customCheck) {
            actionCommitPrevious();

            this.modeGroup.selectIndex(4);
            this.borderSettings.setMode(4);
            this.modeIndex = 4;

            saveCustomSettings();
            this.canvas.repaint();

        } else if (object.equals(this.optionsButton)) {
            new SettingsDialog(this.owner, this.borderSettings);

            int i = this.borderSettings.getTopOffset() == -1 ? 24
                    : this.borderSettings.getTopOffset();
            int j = this.borderSettings.getBottomOffset() == -1 ? 24
                    : this.borderSettings.getBottomOffset();
            int k = this.borderSettings.getLeftOffset() == -1 ? 24
                    : this.borderSettings.getLeftOffset();
            int m = this.borderSettings.getRightOffset() == -1 ? 24
                    : this.borderSettings.getRightOffset();
            int n1 = this.borderSettings.getMeasureMode() == -1 ? 1 : this.borderSettings
                    .getMeasureMode();

            this.canvas.setOffsets(i, j, k, m, n1);
            this.canvas.repaint();
            this.owner.focusComponent.requestFocus();

        } else {
            if (object.equals(this.lineWidthCombo)) {
                if (this.ready) {
                    float f = getSelectedWidth();

                    this.lineTypeList.setLineWidth(f);

                    if (this.modeIndex != 0 && this.modeIndex != 4) {
                        saveEnabledEffects();
                        this.canvas.repaint();
                    }
                }
            } else if (object.equals(this.applyToCombo)) {
                this.borderSettings.setApplyTo(this.applyToCombo.getSelectedIndex());

            } else if (object == this.colorButton) {
                this.customColor = this.colorButton.getColor();

                applyColorChoice();

            } else {
                if (object == this.artTypeCombo) {
                    if (!this.suppressArtEvents) {
                        this.artTypeIndex = this.artTypeCombo.getSelectedIndex();

                        if (this.artTypeIndex > 0) {
                            int i = this.selectedIndex;

                            if (this.lineTypeList.getSelectedIndex() >= 0) {
                                this.suppressSelection = true;
                                this.lineTypeList.clearSelection();
                                this.suppressSelection = false;
                            }

                            StyleItem styleItem = (StyleItem) this.artTypeCombo
                                    .getItemAt(this.artTypeIndex);

                            if (styleItem != null)
                                this.sizeSlider.setValue(styleItem.getWidth());
                            this.selectedIndex = (64 + this.artTypeIndex - 1);

                            if (this.artTypeIndex != -1 && (this.artTypeIndex < 143
                                    || this.artTypeIndex > 156)) {
                                this.colorButton.setEnabled(false);
                                this.colorButton
                                        .setColor(null);
                                applyColorToButtons(null);
                            } else {
                                this.colorButton.setEnabled(true);
                            }

                            this.colorButton.repaint();

                            if (this.modeIndex == 0
                                    || (this.modeIndex == 4 && i < 64)) {
                                this.modeGroup.selectIndex(1);
                                this.borderSettings.setMode(1);
                                this.modeIndex = 1;
                                setEffectChecks(true);
                            }

                            if (this.modeIndex != 0) {
                                saveCheckedEffects();
                                saveEnabledEffects();
                                this.canvas.repaint();
                            }
                            this.owner.setModified(true);
                        } else if (this.artTypeIndex == 0) {
                            this.selectedIndex = 0;
                            this.suppressSelection = true;
                            this.colorButton.setEnabled(true);
                            this.modeGroup.selectIndex(1);
                            this.borderSettings.setMode(1);
                            this.modeIndex = 1;

                            this.lineTypeList.setSelectedIndex(0);
                            this.lineTypeList.ensureIndexIsVisible(0);
                            setEffectChecks(true);
                            loadFromSettings(true);
                            this.suppressSelection = false;
                        }

                        updateWidthControls();
                        repaint();
                    }
                }
            }
        }
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getSource().equals(this.lineTypeList)) {
            if (selectedIndex >= 64 && this.lineTypeList.getSelectedIndex() >= 0)
            {
                this.modeIndex = 0;
            }

            this.ready = false;

            this.selectedIndex = this.lineTypeList.getSelectedIndex();
            if (this.selectedIndex < 0)
                return;

            if (!this.colorButton.isEnabled()) {
                this.colorButton.setEnabled(true);
            }
            StyleItem styleItem = (StyleItem) this.lineModel
                    .get(this.selectedIndex);

            this.lineWidthCombo.refreshItems();
            selectLineWidth(styleItem.getWidth());
            this.currentColor = styleItem.getColor();
            Color color = this.colorButton.getColor();

            applyColorToButtons(this.currentColor);

            if (color != null) {
                if (!color.equals(this.currentColor)) {
                    this.colorButton.setColor(this.currentColor);
                    color = this.currentColor;
                }
            } else {
                this.colorButton.setColor(this.currentColor);
                color = this.currentColor;
            }

            this.colorButton.repaint();
            this.lineWidthCombo.setItemColor(color);

            if (this.modeIndex == 0) {
                this.modeGroup.selectIndex(1);
                this.borderSettings.setMode(1);
                this.modeIndex = 1;
                setEffectChecks(true);
            }

            if (this.modeIndex != 0 && this.modeIndex != 4) {
                saveCheckedEffects();
                saveEnabledEffects();
                this.canvas.repaint();
            }
            this.ready = true;
            this.owner.setModified(true);

            if (!this.suppressSelection) {
                this.suppressArtEvents = true;
                this.artTypeCombo.setSelectedIndex(0);
                updateWidthControls();
                this.suppressArtEvents = false;
            }
        }
    }

    public void stateChanged(ChangeEvent changeEvent) {
        if (changeEvent.getSource().equals(this.sizeSlider)) {
            saveEnabledEffects();
            this.canvas.repaint();

        }

    }

}
