/*
 * Lets the user choose a zoom percentage, either from a group of eight radio presets or by typing
 * into a spinner. It shows a scaled page and sample text as a preview and, on confirm, writes the
 * scale back into the ZoomModel. Behaviour branches on model.getKind(): kind 1 treats the model as
 * a PageZoomModel and can lay out several page rectangles from the active document view, kind 2
 * takes presets and limits from the model, and other kinds read a factor array from a
 * ZoomDocumentModel's document. Radio picks arrive in selected() and spinner edits in
 * stateChanged(). Both end in applyZoomInput(), which keeps the group, model and zoomPercent in
 * step and calls refreshPreview().
 */
package app.zoom;

import app.ui.ButtonAction;
import app.core.command.handler.CommandHandler;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.zoom.ViewZoom;
import app.sheet.util.BooleanConverter;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZoomDialog extends KeyNavDialog
        implements ActionListener, SelectionListener, ChangeListener {
    private AppSystem context;
    /**
     * Drawn in the sample label at a font size proportional to the zoom; refreshPreview and the
     * confirm path reset its text.
     */
    private String sampleText = "AaBbCcDdEeXxYyZz";
    /**
     * Set only by stateChanged and never cleared, so for kind 1 applyZoomInput starts matching
     * typed values to the fixed radio percentages only after the first spinner edit.
     */
    private boolean userChanged;
    /**
     * Static, so every constructor passes the value left by the previous dialog into init() and
     * stores the result back.
     */
    protected static int dialogState = 0;
    /**
     * Grid handed to refreshPreview: -1 by -1 after a spinner edit or the multi-page choice, 1 by
     * 1 after any other radio choice, or whatever applyGrid sets; on confirm it is compared with
     * gridSize.
     */
    protected int gridCols;
    protected int gridRows;
    /**
     * Current preview percentage; applyZoomInput replaces it only with a value in 10..500 that
     * differs from it.
     */
    protected int zoomPercent = 100;
    /**
     * Filled in the constructor's fallback branch from the first document factor; selected() reads
     * it for index 3 when the kind is 1.
     */
    protected int customZoom;
    /**
     * Radio index last acted on, -1 after a spinner edit; layoutPagePreviews derives the zoom mode
     * and grid handling from it.
     */
    protected int selectedIndex;
    /**
     * Percentages for radio indices 4 to 6; replaced from PageZoomModel when the kind is 1.
     */
    protected short[] presetWidths = {114, 156, 56};
    /**
     * Factors for radio indices 0 to 2, and 3 when four entries exist; used only for kind 2, where
     * each is multiplied by 100 and truncated to an int.
     */
    protected float[] presetScales = {1.14F, 1.56F, 0.56F};
    /**
     * Percentage at opening; confirm compares the chosen value with it to decide whether anything
     * must be written.
     */
    private int initialZoom = 100;
    /**
     * Passed through to refreshPreview; selected() sets it to 1.
     */
    protected int refreshMode = 7;
    protected ZoomModel model;
    protected BasePanel previewPanel;
    protected MnemonicLabel sampleLabel;
    protected RadioGroup choiceGroup;
    protected NumberSpinner zoomInput;
    protected PreviewButton previewButton;
    RadioIconButton multiPageBox;
    private BasePanel scalePanel;
    private CommandHandler host;
    /**
     * Radio index captured at the end of updateSelection; the kind 1 confirm path treats a
     * different index as a change.
     */
    protected int lastSelected = -1;
    /**
     * Assigned only for kind 1, and read on confirm only inside the kind 1 branch.
     */
    protected int[] gridSize;

    /**
     * Field setup must precede initComponents, because buildZoomOptions reads presetScales and
     * updateSelection reads zoomPercent; show() runs last, once every component exists.
     */
    public ZoomDialog(Frame parent, boolean modal, ZoomModel model,
                      CommandHandler host) {
        super(parent, modal);
        this.model = model;
        this.host = host;
        context = host.getContext();
        // Converts the model's factor to a whole percentage, for example 0.75 becomes 75.
        zoomPercent = Math.round(model.getScale() * 100.0F);
        initialZoom = zoomPercent;

        if (model.getKind() == 1) {
            presetWidths = PageZoomModel.getPresetWidths(context);
            gridSize = PageZoomModel.getGridSize(context);
            gridCols = gridSize[0];
            gridRows = gridSize[1];
        } else if (model.getKind() == 2) {
            presetScales = model.getPresetScales();
        } else {
            // Property 48 is cast to a float array whose first element, times 100 and rounded,
            // becomes customZoom, for example 1.234 gives 123.
            float[] vals = (float[]) ((ZoomDocumentModel) model).getDocument().getProperty(48, null);
            customZoom = Math.round(vals[0] * 100.0F);
        }

        initComponents();
        dialogState = init(dialogState, 406, 294);
        show();
    }

    /**
     * Delegates with a null context and leaves host null, so confirm never dispatches a command
     * and layoutPagePreviews always falls back.
     */
    public ZoomDialog(Frame parent, boolean modal, ZoomModel model) {
        this(parent, modal, model, (AppSystem) null);
    }

    /**
     * Same setup as the host constructor, except the context comes from the caller and host stays
     * unset.
     */
    public ZoomDialog(Frame parent, boolean modal, ZoomModel model, AppSystem ctx) {
        super(parent, modal);
        this.model = model;
        context = ctx;
        zoomPercent = Math.round(model.getScale() * 100.0F);
        initialZoom = zoomPercent;

        if (model.getKind() == 1) {
            presetWidths = PageZoomModel.getPresetWidths(ctx);
            gridSize = PageZoomModel.getGridSize(ctx);
            gridCols = gridSize[0];
            gridRows = gridSize[1];
        } else if (model.getKind() == 2) {
            presetScales = model.getPresetScales();
        } else {
            float[] vals = (float[]) ((ZoomDocumentModel) model).getDocument().getProperty(48, null);
            customZoom = Math.round(vals[0] * 100.0F);
        }

        initComponents();
        dialogState = init(dialogState, 406, 294);
        show();
    }

    /**
     * updateSelection must come last, since it calls applyZoomInput and refreshPreview, which need
     * previewPanel, sampleLabel and the radio group built by the earlier steps.
     */
    private void initComponents() {
        setTitle("视图缩放");
        buildZoomOptions();
        buildButtons(contentPanel);
        buildPreview();
        updateSelection();
    }

    /**
     * All panels use null layouts with absolute bounds, and addPreferred takes the child first and
     * the parent second. The nesting is previewPanel (128x81) inside pageOutline, inside
     * shadowFrame, inside previewColumn.
     */
    private void buildPreview() {
        TitledBorder previewBorder = new TitledBorder(new EtchedBorder(), "预览",
                4, 2, ThemeManager.defaultFont, ThemeManager.windowTextColor);
        BasePanel previewColumn = new BasePanel();
        previewColumn.setLayout(null);
        previewColumn.setOpaque(false);
        previewColumn.setBorder(previewBorder);

        previewPanel = new BasePanel();
        previewPanel.setLayout(null);
        previewPanel.setOpaque(true);
        previewPanel.setBorder(new LineBorder(Color.BLACK, 1));
        previewPanel.setBackground(ThemeManager.mdiBackgroundColor);

        BasePanel pageOutline = new BasePanel();
        pageOutline.setLayout(null);
        pageOutline.setOpaque(false);
        pageOutline.setBorder(new LineBorder(Color.black));
        ComponentUtil2.addPreferred(previewPanel, pageOutline, 16, 2, 128, 81);

        BasePanel shadowFrame = new BasePanel();
        shadowFrame.setLayout(null);
        shadowFrame.setOpaque(false);
        shadowFrame.setBorder(new BevelBorder(0));
        ComponentUtil2.addPreferred(pageOutline, shadowFrame, 11, 9, 160, 85);
        ComponentUtil2.addPreferred(shadowFrame, previewColumn, 20, 24, 182, 103);

        MnemonicLabel previewCaption = new MnemonicLabel();
        previewCaption.setIcon(IconLoader.loadIcon(1684));
        ComponentUtil2.addPreferred(previewCaption, previewColumn, 38, 124, 148, 23);

        BasePanel sampleBox = new BasePanel();
        sampleBox.setLayout(null);
        sampleBox.setOpaque(false);
        ComponentUtil2.addPreferred(sampleBox, previewColumn, 4, 155, 205, 101);

        sampleLabel = new MnemonicLabel();
        sampleLabel.setText(sampleText);
        sampleLabel.setForeground(ThemeManager.windowTextColor);
        sampleLabel.setFont(new Font("Times New Roman", 0, 18));
        // Centres the sample text in the 215-pixel column and clamps at 0, for example a width of
        // 175 gives x = 20.
        int sampleWidth = ComponentUtil2.measureAndTruncate(sampleText, sampleLabel.getFont(), 0, 0);
        int sampleX = (215 - sampleWidth) / 2;
        ComponentUtil2.addPreferred(sampleLabel, sampleBox,
                sampleX > 0 ? sampleX : 0, 18, 186, 90);

        JSeparator leftRule = new JSeparator();
        leftRule.setForeground(Color.gray);
        ComponentUtil2.addPreferred(leftRule, sampleBox, 0, 8, 6, 16);

        MnemonicLabel ruleCaption = new MnemonicLabel();
        ruleCaption.setText("文字大小实例");
        ruleCaption.setFont(ThemeManager.defaultFont);
        FontMetrics cfm = ruleCaption.getFontMetrics(ruleCaption.getFont());
        int ruleCaptionWidth = cfm.stringWidth("文字大小实例");
        ruleCaption.setForeground(ThemeManager.windowTextColor);
        ComponentUtil2.addPreferred(ruleCaption, sampleBox, 6, 0, ruleCaptionWidth + 8, 16);

        JSeparator rightRule = new JSeparator();
        rightRule.setForeground(Color.gray);
        // The right rule starts after the caption plus the 6 and 8 pixel gaps and fills the rest
        // of 215, for example a caption width of 72 gives x = 86 and width 129.
        ComponentUtil2.addPreferred(rightRule, sampleBox,
                ruleCaptionWidth + 8 + 6, 8, 215 - ruleCaptionWidth - 6 - 8, 16);

        // Placed at x = 191, immediately right of scalePanel, which starts at 4 and is 187 wide.
        ComponentUtil2.addPreferred(previewColumn, contentPanel, 191, 0, 215, 266);
    }

    /**
     * Builds the radio group and spinner and enables options by kind. The order of the eight
     * buttons in the array fixes the indices 0 to 7 used by selected(), updateSelection,
     * applyZoomInput and layoutPagePreviews.
     */
    private void buildZoomOptions() {
        scalePanel = new BasePanel();
        scalePanel.setOpaque(false);
        scalePanel.setLayout(null);
        scalePanel.setBorder(new TitledBorder(new EtchedBorder(), "缩放至",
                4, 2, ThemeManager.defaultFont, ThemeManager.windowTextColor));
        ComponentUtil2.addPreferred(scalePanel, contentPanel, 4, 0, 187, 266);

        String label200 = " 200%";
        String label100 = " 100%";
        String label75 = " 75%";
        char key200 = '2';
        char key100 = '1';
        char key75 = '7';

        // For kind 2 the first three labels come from presetScales, each truncated to a whole
        // percentage with its first digit as mnemonic, for example 0.5 gives " 50%" and key '5'.
        if (model.getKind() == 2) {
            String s200 = Integer.toString((int) (presetScales[0] * 100.0F));
            key200 = s200.charAt(0);
            label200 = " ".concat(s200).concat("%");

            String s100 = Integer.toString((int) (presetScales[1] * 100.0F));
            key100 = s100.charAt(0);
            label100 = " ".concat(s100).concat("%");

            String s75 = Integer.toString((int) (presetScales[2] * 100.0F));
            key75 = s75.charAt(0);
            label75 = " ".concat(s75).concat("%");
        }

        RadioIconButton btn200 = new RadioIconButton(label200, false, key200);
        RadioIconButton btn100 = new RadioIconButton(label100, false, key100);
        RadioIconButton btn75 = new RadioIconButton(label75, false, key75);
        RadioIconButton btnFit;
        if (model.getKind() == 2) {
            btnFit = new RadioIconButton(" 最佳大小(F)", false, 'F');
        } else {
            btnFit = new RadioIconButton(" 适应选定范围(S)", false, 'S');
        }
        RadioIconButton btnWidth = new RadioIconButton(" 页面宽度(P)", false, 'P');
        RadioIconButton btnText = new RadioIconButton(" 文本宽度(T)", false, 'T');
        RadioIconButton btnWhole = new RadioIconButton(" 整个页面(W)", false, 'W');
        multiPageBox = new RadioIconButton(" 多页排列(M):", false, 'M');

        choiceGroup = new RadioGroup(
                new RadioIconButton[]{btn200, btn100, btn75, btnFit, btnWidth, btnText, btnWhole, multiPageBox},
                this, this);

        btn200.placeIn(scalePanel, 10, 20);
        btn100.placeIn(scalePanel, 10, 40);
        btn75.placeIn(scalePanel, 10, 60);
        btnFit.placeIn(scalePanel, 10, 80);
        btnWidth.placeIn(scalePanel, 10, 100);
        btnText.placeIn(scalePanel, 10, 120);
        btnWhole.placeIn(scalePanel, 10, 140);
        multiPageBox.placeIn(scalePanel, 10, 160);

        zoomInput = new NumberSpinner(100.0D, 1.0D, 68, 2, "%", null);
        zoomInput.setMaxDigits(5);

        // Kind 2 takes its range from the model, kind 0 uses 10..400 and other kinds use 10..500;
        // applyZoomInput separately accepts only 10..500.
        if (model.getKind() == 2) {
            int[] limits = model.getLimits();
            zoomInput.setLimit(limits[0], limits[1], true, false, 100.0D);
        } else if (model.getKind() == 0) {
            zoomInput.setLimit(10.0D, 400.0D, true, false, 100.0D);
        } else {
            zoomInput.setLimit(10.0D, 500.0D, true, false, 100.0D);
        }

        zoomInput.setWrapAround(false);
        // Every value change of the spinner reaches stateChanged.
        zoomInput.addChangeListener(this);

        MnemonicLabel percentLabel = new MnemonicLabel("百分比(E):", 'E');
        zoomInput.addWithLabel(scalePanel, 10, 206, percentLabel, -1, this);

        if (model.getKind() == 0) {
            btnWidth.setEnabled(false);
            btnText.setEnabled(false);
            btnWhole.setEnabled(false);
            multiPageBox.setEnabled(false);
        } else if (model.getKind() == 2) {
            btnWidth.setEnabled(false);
            btnText.setEnabled(false);
            btnWhole.setEnabled(false);
            multiPageBox.setEnabled(false);
            if (presetScales.length < 4) {
                btnFit.setEnabled(false);
            }
        } else if (model.getKind() == 1) {
            // Kind 1 adds a preview button and links focus as multiPageBox, then previewButton,
            // then zoomInput.
            previewButton = new PreviewButton(context, 0, this, 1685, null);
            ComponentUtil2.addPreferred(previewButton, scalePanel, 86, 180, 46, 46);
            multiPageBox.setNextFocusableComponent(previewButton);
            previewButton.setNextFocusableComponent(zoomInput);

            TextDocumentView dv = AppLookup.getActiveView(context);
            // When the active document's lock state is 1 or 2, the layout options are disabled;
            // layoutPagePreviews also refuses those states.
            if (dv != null && (AppLookup.getDocumentInfo(dv).getLockState() == 1
                    || AppLookup.getDocumentInfo(dv).getLockState() == 2)) {
                btnWidth.setEnabled(false);
                btnText.setEnabled(false);
                btnWhole.setEnabled(false);
                multiPageBox.setEnabled(false);
                previewButton.setEnabled(false);
            }
            btnFit.setEnabled(false);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * A typed value clears the radio index and grid, so the preview treats it as a plain
     * percentage rather than a layout choice.
     */
    public void stateChanged(ChangeEvent e) {
        selectedIndex = -1;
        gridCols = -1;
        gridRows = -1;
        userChanged = true;
        applyZoomInput();
    }

    /**
     * Computes the percentage for radio index and tells the model which option was chosen. For
     * kind 2, indices 0 to 2 (and 3 with four presets) come from presetScales and any other index
     * keeps 100. Otherwise the values are 200, 100 and 75, then customZoom or the document factor
     * for 3, presetWidths for 4 to 6, and 10 for 7.
     */
    public void selected(RadioGroup group, int index) {
        int newZoom = 100;
        selectedIndex = index;

        if (model.getKind() == 2) {
            if (index == 0) {
                newZoom = (int) (presetScales[0] * 100.0F);
                model.setSelected(0);
            } else if (index == 1) {
                newZoom = (int) (presetScales[1] * 100.0F);
                model.setSelected(1);
            } else if (index == 2) {
                newZoom = (int) (presetScales[2] * 100.0F);
                model.setSelected(2);
            } else if (presetScales.length == 4) {
                if (index == 3) {
                    newZoom = (int) (presetScales[3] * 100.0F);
                    model.setSelected(3);
                }
            }
        } else {
            switch (index) {
                case 0:
                    newZoom = 200;
                    model.setSelected(0);
                    break;
                case 1:
                    newZoom = 100;
                    model.setSelected(1);
                    break;
                case 2:
                    newZoom = 75;
                    model.setSelected(2);
                    break;
                case 3:
                    if (model.getKind() == 1) {
                        newZoom = customZoom;
                        model.setSelected(3);
                    } else {
                        if (model instanceof ZoomDocumentModel) {
                            float[] factors = (float[]) ((ZoomDocumentModel) model).getDocument().getProperty(48, null);
                            newZoom = Math.round(factors[0] * 100.0F);
                        }
                        model.setSelected(3);
                    }
                    break;
                case 4:
                    newZoom = presetWidths[0];
                    model.setSelected(4);
                    break;
                case 5:
                    newZoom = presetWidths[1];
                    model.setSelected(5);
                    break;
                case 6:
                    newZoom = presetWidths[2];
                    model.setSelected(6);
                    break;
                case 7:
                    newZoom = 10;
                    model.setSelected(7);
                    break;
            }
        }

        zoomPercent = newZoom;
        refreshMode = 1;
        // Only the multi-page choice leaves the grid unset (-1), so the layout uses the grid
        // stored in the view; every other choice forces one page.
        if (index == 7) {
            gridCols = -1;
            gridRows = -1;
        } else {
            gridCols = 1;
            gridRows = 1;
        }
        zoomInput.setValue(newZoom);
        applyZoomInput();
        // Reasserts index 7 for kind 2, because applyZoomInput may have moved the group to a
        // preset equal to the computed value.
        if (model.getKind() == 2 && index == 7) {
            group.selectIndex(7);
            model.setSelected(7);
        }
    }

    /**
     * Chooses the initial radio from zoomPercent. Kind 0 matches 200, 100 and 75, then the
     * document factor for 3. Kind 2 lets hasExtraPreset pick 3 first and otherwise matches
     * presets, focusing the spinner when nothing matches. Kind 1 follows the PageZoomModel option,
     * where 1 to 3 also load presetWidths into the spinner.
     */
    private void updateSelection() {
        zoomInput.setValue(zoomPercent);

        if (model.getKind() == 0) {
            if (zoomPercent == 200) {
                choiceGroup.selectIndex(0);
            } else if (zoomPercent == 100) {
                choiceGroup.selectIndex(1);
            } else if (zoomPercent == 75) {
                choiceGroup.selectIndex(2);
            } else {
                float[] vals = (float[]) ((ZoomDocumentModel) model).getDocument().getProperty(48, null);
                if (zoomPercent == Math.round(vals[0] * 100.0F)) {
                    choiceGroup.selectIndex(3);
                } else {
                    choiceGroup.selectIndex(-1);
                }
            }
        } else if (model.getKind() == 2) {
            if (presetScales.length == 4 && model.hasExtraPreset()) {
                choiceGroup.selectIndex(3);
            } else if (zoomPercent == (int) (presetScales[0] * 100.0F)) {
                choiceGroup.selectIndex(0);
            } else if (zoomPercent == (int) (presetScales[1] * 100.0F)) {
                choiceGroup.selectIndex(1);
            } else if (zoomPercent == (int) (presetScales[2] * 100.0F)) {
                choiceGroup.selectIndex(2);
            } else {
                choiceGroup.selectIndex(-1);
                setDefaultFocus(zoomInput.getTextField());
            }
        } else if (model.getKind() == 1) {
            int option = ((PageZoomModel) model).getSelectedOption();
            if (option <= 0) {
                if (zoomPercent == 200) {
                    choiceGroup.selectIndex(0);
                } else if (zoomPercent == 100) {
                    choiceGroup.selectIndex(1);
                } else if (zoomPercent == 75) {
                    choiceGroup.selectIndex(2);
                } else {
                    choiceGroup.selectIndex(-1);
                }
            } else if (option == 1) {
                zoomInput.setValue(presetWidths[0]);
                choiceGroup.selectIndex(4);
            } else if (option == 2) {
                zoomInput.setValue(presetWidths[1]);
                choiceGroup.selectIndex(5);
            } else if (option == 3) {
                zoomInput.setValue(presetWidths[2]);
                choiceGroup.selectIndex(6);
            } else if (option == 4) {
                choiceGroup.selectIndex(7);
            } else {
                choiceGroup.selectIndex(-1);
            }
        }

        // Usually the spinner still equals zoomPercent, so applyZoomInput only draws the first
        // preview; for options 1 to 3 it also adopts the preset width.
        selectedIndex = choiceGroup.getSelectedIndex();
        applyZoomInput();
        lastSelected = selectedIndex;
    }

    /**
     * defaultButton and altButton are inherited fields; actionPerformed reacts only when the
     * source is defaultButton.
     */
    private void buildButtons(Container parent) {
        defaultButton = new PushButton("确定", parent, 251, 272, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", parent, 332, 272, this);
    }

    /**
     * Ignores empty text. A value from 10 to 500 that differs from zoomPercent resyncs the group
     * and model, then becomes zoomPercent and refreshes the preview. A value above 500 only clears
     * the group. An equal value just refreshes, and a value below 10 does nothing. For example,
     * kind 0 with a factor of 1.5 and 150 typed selects index 3.
     */
    private void applyZoomInput() {
        String rawText = zoomInput.getTextField().getText();
        if (rawText == null || rawText.length() < 1) {
            return;
        }

        int value = (int) zoomInput.getValue(true);

        if (value >= 10 && value != zoomPercent) {
            if (value >= 10 && value <= 500) {
                if (model.getKind() == 0) {
                    if (value == 200) {
                        choiceGroup.selectIndex(0);
                        model.setSelected(0);
                    } else if (value == 100) {
                        choiceGroup.selectIndex(1);
                        model.setSelected(1);
                    } else if (value == 75) {
                        choiceGroup.selectIndex(2);
                        model.setSelected(2);
                    } else {
                        float[] vals = (float[]) ((ZoomDocumentModel) model).getDocument().getProperty(48, null);
                        if (value == Math.round(vals[0] * 100.0F)) {
                            choiceGroup.selectIndex(3);
                            model.setSelected(3);
                        } else {
                            choiceGroup.selectIndex(-1);
                            model.setSelected(-1);
                        }
                    }
                } else if (model.getKind() == 2) {
                    if (value == (int) (presetScales[0] * 100.0F)) {
                        choiceGroup.selectIndex(0);
                        model.setSelected(0);
                    } else if (value == (int) (presetScales[1] * 100.0F)) {
                        choiceGroup.selectIndex(1);
                        model.setSelected(1);
                    } else if (value == (int) (presetScales[2] * 100.0F)) {
                        choiceGroup.selectIndex(2);
                        model.setSelected(2);
                    } else if (presetScales.length == 4 && value == (int) (presetScales[3] * 100.0F)) {
                        choiceGroup.selectIndex(3);
                        model.setSelected(3);
                    } else {
                        choiceGroup.selectIndex(-1);
                        model.setSelected(-1);
                    }
                } else if (model.getKind() == 1 && userChanged) {
                    if (value == 200) {
                        choiceGroup.selectIndex(0);
                    } else if (value == 100) {
                        choiceGroup.selectIndex(1);
                    } else if (value == 75) {
                        choiceGroup.selectIndex(2);
                    } else {
                        choiceGroup.selectIndex(-1);
                    }
                }

                zoomPercent = value;
                refreshPreview(refreshMode, gridCols, gridRows);
            } else {
                choiceGroup.selectIndex(-1);
            }

            selectedIndex = choiceGroup.getSelectedIndex();
        } else {
            if (value == zoomPercent) {
                refreshPreview(refreshMode, gridCols, gridRows);
            }
        }
    }

    /**
     * Returns false, so the caller draws one page, for a non-page model, a null context, no active
     * view, lock state 1 or 2, or a zoom of 130 or more. Otherwise it computes a multi-page layout
     * from the view's zoom state and places scaled page boxes in previewPanel.
     */
    private boolean layoutPagePreviews(int mode, int cols, int rows) {
        if (!(model instanceof PageZoomModel) || context == null) {
            return false;
        }

        TextDocumentView dv = AppLookup.getActiveView(context);
        if (dv == null) {
            return false;
        }
        // Divisor that maps the page width at 100% onto the 128-pixel preview, for example a width
        // of 640 gives 500, and x = 640 at 100% becomes 128.
        float basePageW = dv.getPageSize().width * 100 / 128.0F;
        int pageCount = PageZoomModel.getPageCount(context);

        if (AppLookup.getDocumentInfo(dv).getLockState() == 1
                || AppLookup.getDocumentInfo(dv).getLockState() == 2) {
            return false;
        }

        if (zoomPercent >= 130) {
            return false;
        }

        BasePanel[] pageCells = createPageBoxes(pageCount);

        ViewZoom zoomState = AppLookup.getZoomManager()
                .getZoom(AppLookup.getDocumentInfo(dv)).clone();
        // Radio indices 4 to 7 map to modes 1 to 4, for example 5 becomes 2; lower indices use
        // mode 0.
        zoomState.setZoomMode((byte) (selectedIndex >= 4 ? selectedIndex - 3 : 0));

        if (selectedIndex == 7) {
            // Only the multi-page choice stores the edited zoom state back into the zoom manager;
            // other choices use it just for computeLayout.
            zoomState.setPageLayout((byte) cols, (byte) rows);
            AppLookup.getZoomManager().setZoom(AppLookup.getDocumentInfo(dv), zoomState);
        } else if (selectedIndex == 6 || selectedIndex == 5 || selectedIndex == 4) {
            zoomState.setPageLayout((byte) cols, (byte) rows);
            zoomState.setPercent((short) zoomPercent);
        } else {
            zoomState.setPercent((short) zoomPercent);
        }

        int[][] bounds = PageZoomModel.computeLayout(
                (ButtonAction) dv.getAttribute(10), zoomState);

        if (bounds == null) {
            return false;
        }

        // Scale each page rectangle into the preview; pages starting outside the 128x81 area are skipped.
        for (int p = 0; p < pageCount; p++) {
            // An x of -1 marks a page the layout leaves out; positions are rounded half up, while
            // sizes are truncated.
            if (bounds[p][0] != -1) {
                bounds[p][0] = (int) (bounds[p][0] * zoomPercent / basePageW + 0.5);
                bounds[p][1] = (int) (bounds[p][1] * zoomPercent / basePageW + 0.5);
                bounds[p][2] = (int) (bounds[p][2] * zoomPercent / basePageW);
                bounds[p][3] = (int) (bounds[p][3] * zoomPercent / basePageW);
                if (bounds[p][0] <= 128 && bounds[p][1] <= 81) {
                    pageCells[p].setBounds(bounds[p][0], bounds[p][1], bounds[p][2], bounds[p][3]);
                    previewPanel.add(pageCells[p]);
                }
            }
        }

        return true;
    }

    /**
     * Clears the preview, tries the multi-page layout, and otherwise draws one white page. That
     * page is zoomPercent*128/100 wide (integer division) with 1.3 times that height, centred
     * horizontally 4 pixels down, for example 75% gives 96x125 at x = 16. The sample font follows
     * the same ratio, 18 at 100% and 13 at 75%.
     */
    public void refreshPreview(int mode, int cols, int rows) {
        previewPanel.removeAll();

        if (!layoutPagePreviews(mode, cols, rows)) {
            int pw = (int) Math.round((double) (zoomPercent * 128 / 100));
            int ph = (int) Math.round((double) pw * 1.3D);
            int pageLeft = (0 + (128 - pw) / 2);
            pageLeft = Math.round(pageLeft);
            int pageTop = 4;

            BasePanel pageBox = new BasePanel();
            pageBox.setOpaque(true);
            pageBox.setBorder(new LineBorder(Color.black));
            pageBox.setBackground(Color.white);
            pageBox.setBounds(pageLeft, pageTop, pw, ph);
            previewPanel.add(pageBox);
        }

        Font previewFont = new Font("Times New Roman", 0,
                (int) Math.round((double) (18 * zoomPercent / 100)));

        // For kind 2 above 200% the sample keeps its previous font size.
        if (model.getKind() != 2 || zoomPercent <= 200) {
            sampleLabel.setFont(previewFont);
            sampleLabel.setText(sampleText);
        }

        previewPanel.repaint();
    }

    /**
     * On confirm, commits pending spinner text, reads the rounded value and closes the dialog
     * before writing anything. It returns early only when the kind is 0, the value equals
     * initialZoom and index 3 is not selected.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == defaultButton) {
            applyZoomInput();
            int selectedZoom = (int) Math.round(zoomInput.getValue());
            close();

            if (initialZoom == selectedZoom && model.getKind() != 1 && model.getKind() == 0
                    && choiceGroup.getSelectedIndex() != 3) {
                return;
            }

            Font previewFont = new Font("Times New Roman", 0, 18 * selectedZoom / 100);
            sampleLabel.setFont(previewFont);
            sampleLabel.setText(sampleText);

            // roundScaled of the percentage is divided by 100 to form the factor handed to the
            // model.
            float scaleVal = (float) BooleanConverter.roundScaled(selectedZoom, 2.0D) / 100.0F;

            if (model.getKind() == 0) {
                if (choiceGroup.getSelectedIndex() == 3) {
                    model.setSelected(choiceGroup.getSelectedIndex());
                }
                model.setScale(scaleVal);
            } else if (model.getKind() == 2) {
                if (choiceGroup.getSelectedIndex() == 3 && presetScales.length == 4) {
                    model.setSelected(choiceGroup.getSelectedIndex());
                }
                model.setScale(scaleVal);
            } else if (model.getKind() == 1 && context != null) {
                // For kind 1 the model is written only if the radio index changed since opening,
                // the scale differs, or the multi-page grid differs from the opening gridSize. The
                // scale then goes to the active view and, when one exists, to its paired view.
                if (lastSelected != choiceGroup.getSelectedIndex() || scaleVal != model.getScale()
                        || (choiceGroup.getSelectedIndex() == 7
                        && (gridCols != gridSize[0] || gridRows != gridSize[1]))) {
                    model.setSelected(choiceGroup.getSelectedIndex());
                    ((PageZoomModel) model).setGrid(gridCols, gridRows);

                    TextDocumentView dv = AppLookup.getActiveView(context);
                    ((PageZoomModel) model).applyScale(scaleVal, dv);

                    if (AppLookup.hasPair(dv.getId())) {
                        TextDocumentView paired = AppLookup.getPairedView(dv.getId());
                        ((PageZoomModel) model).applyScale(scaleVal, paired);
                    }

                    // Dispatched only when a host was given, that is only through the first
                    // constructor.
                    if (host != null) {
                        host.dispatch(null, 59, 0);
                    }
                }
            }

            // Records the confirmed value in zoomPercent.
            zoomPercent = selectedZoom;
        }
    }

    /**
     * Drops the component references, so methods that touch them, such as refreshPreview or
     * applyGrid, must not run afterwards.
     */
    @Override
    protected void extraAction() {
        previewPanel = null;
        sampleLabel = null;
        choiceGroup = null;
        zoomInput = null;
        previewButton = null;
        multiPageBox = null;
        scalePanel = null;
    }

    /**
     * Each box is added to previewPanel right away; boxes that layoutPagePreviews skips stay in
     * the panel with their default bounds.
     */
    private BasePanel[] createPageBoxes(int count) {
        BasePanel[] boxes = new BasePanel[count];
        for (int i = 0; i < count; i++) {
            boxes[i] = new BasePanel();
            boxes[i].setOpaque(true);
            boxes[i].setBorder(new LineBorder(Color.black));
            boxes[i].setBackground(Color.white);
            previewPanel.add(boxes[i]);
        }
        return boxes;
    }

    /**
     * Takes rows before columns and truncates the scale to a whole percentage. selectedIndex is
     * set to 7 before applyZoomInput so the preview is laid out as multi-page; the radio group and
     * the model are then set to 7 and focus moves to the multi-page option.
     */
    public void applyGrid(int rows, int cols, float scale) {
        gridRows = rows;
        gridCols = cols;
        zoomInput.setValue((int) scale);
        selectedIndex = 7;
        applyZoomInput();
        choiceGroup.selectIndex(7);
        model.setSelected(7);
        multiPageBox.requestFocus();
    }
}
