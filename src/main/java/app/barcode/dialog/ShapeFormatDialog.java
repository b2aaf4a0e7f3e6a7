/*
 * Builds a tabbed dialog that edits the formatting attributes of one or more shapes, reading their
 * current values through a ShapeAttributeController and writing the edited values back into that
 * controller on confirm. The constructor lays out only the empty tab pane and the confirm and
 * cancel buttons. setupTabsFull, which the two shorter setupTabs variants also reach, must be
 * called next: it decides from the shapes which tabs exist and which are enabled, fills each
 * panel, and picks the opening tab. Confirming validates the name and the line weight, then
 * applyChanges saves every enabled or created tab and closes. The static lastTabIndex carries the
 * selected tab over to the next dialog.
 */
package app.barcode.dialog;

import app.barcode.ops.ShapeTools;
import shape.ops.ShapeUtils;
import app.chart.wizard.text.ObjectOptionTables;
import app.common.layout.LayoutOptions;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.AttrReader;
import emo.commonkit.image.ImageUtils;
import app.solid.image.Palette;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import emo.doors.AttrStore;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShapeFormatDialog extends KeyNavDialog implements ActionListener {
    /**
     * Mode chosen by the caller: 0 and 3 add the property tab, 1 adds the layout tab and can force
     * the display unit, and 2 lets a palette format the color tab.
     */
    protected int formatMode = -1;
    private ISolidObject[] shapes;

    /**
     * Set through setInitialTab; the values 3, 4 and 5 force the size, color and text box tab, and
     * any other value restores lastTabIndex.
     */
    private int initialTab;

    private TabbedPane tabPane;
    private ShapeStylePanel colorPanel;
    /**
     * Each of the ...TabEnabled flags decides both whether its tab can be clicked and whether
     * applyChanges saves it.
     */
    private boolean colorTabEnabled;

    protected SizePanel sizePanel;
    private boolean sizeTabEnabled;
    private boolean proportional;
    private ObjectPositionPanel propertyPanel;
    private CropImagePanel picturePanel;
    private TexturePanel textBoxPanel;
    private boolean textBoxTabEnabled;
    private TextLockPanel publicAreaPanel;
    protected boolean publicAreaTabEnabled;
    private CanvasPositionPanel positionPanel;
    private boolean positionTabEnabled;
    private WrapAlignPanel stylePanel;
    private FillPanel customPanel;
    private OptionalTextPanel optionalTextPanel;

    /**
     * Static, so all instances of this dialog share one layout state.
     */
    private static int layoutState;
    /**
     * Index of the tab that was selected at the last confirm; it is shared by all instances and is
     * the default opening tab.
     */
    public static int lastTabIndex;
    /**
     * Shrink mode read for the public area tab; it stays -1 when that tab does not exist.
     */
    private int effectIndex = -1;

    private boolean isGroup;
    private boolean hasPicture;
    private boolean hasPublicArea;
    private boolean readOnly;

    private boolean confirmed;
    /**
     * Unit mode taken from the layout helper, or 5 in edit mode with formatMode 1; every panel
     * that shows measures receives it.
     */
    private int displayUnit;
    private boolean customStyle;
    private boolean hasCustomFill;

    private ShapeAttributeController shapeProperties;
    private AppSystem application;
    private IShapeMediator mediator;

    protected boolean isPlainShape;
    /**
     * When true, extraAction disposes the attribute controller; the three-argument constructor
     * passes true.
     */
    private boolean ownsProperties;

    /** Running totals of the crop values the picture panel showed (horizontal: left and right; vertical: top and bottom). */
    public static class CropTotals {
        public float horizontal;
        public float vertical;
    }

    /**
     * One totals object is created with each dialog and is never replaced.
     */
    final CropTotals cropTotals = new CropTotals();

    public ShapeFormatDialog(AppSystem application, Frame owner, boolean modal) {
        this(application, owner, modal, true);
    }

    public ShapeFormatDialog(AppSystem application, Frame owner, boolean modal, boolean ownsProperties) {
        super(owner, modal);
        this.application = application;
        this.ownsProperties = ownsProperties;
        initialTab = 0;
        initUI();
    }

    private void initUI() {
        tabPane = new TabbedPane();
        // The tab pane is 395 by 327, so the button row at y = 335 sits just below it.
        tabPane.setBounds(0, 0, 395, 327);
        contentPanel.add(tabPane);

        defaultButton = new PushButton("\u786e\u5b9a", contentPanel, 240, 335, this);
        defaultButton.addActionListener(this);
        // Cancel sits 81 px right of confirm on the same row.
        altButton = new PushButton("\u53d6\u6d88", contentPanel, 321, defaultButton.getY(), this);

        // The dialog height is the button row's y plus 22, which gives 357.
        layoutState = init(layoutState, 395, defaultButton.getY() + 22);
    }

    /**
     * Must be called before setupTabsFull, which reads this flag when it enables tabs and
     * controls.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setupTabs(AttrStore attrStore, ShapeAttributeController attributeController, ISolidObject[] shapes, boolean colorFirst, int formatMode, Palette palette) {
        // Delegates with no path and no layout options.
        setupTabsWithFlags(attrStore, attributeController, shapes, colorFirst, formatMode, palette, false, null);
    }

    public void setupTabsWithFlags(AttrStore attrStore,
                                   ShapeAttributeController attributeController,
                                   ISolidObject[] shapes,
                                   boolean colorFirst,
                                   int formatMode,
                                   Palette palette,
                                   boolean hasPath,
                                   LayoutOptions options) {
        // Delegates with no preferred text view, so the layout tab falls back to the application's
        // default view.
        setupTabsFull(attrStore, attributeController, shapes, colorFirst, formatMode, palette, hasPath, options, null);
    }

    public void setupTabsFull(AttrStore attrStore,
                              ShapeAttributeController attributeController,
                              ISolidObject[] shapes,
                              boolean colorFirst,
                              int formatMode,
                              Palette palette,
                              boolean hasPath,
                              LayoutOptions options,
                              TextDocumentView preferredView) {
        this.shapes = shapes;
        // These flags are derived from the shapes once and reused by the fill and save steps; a
        // group also implies the picture tab.
        isGroup = ShapeUtils.anyVisibleContent(shapes);
        hasPicture = isGroup ? true : ShapeUtils.hasVisibleContentIn(shapes);
        proportional = ShapeUtils.isProportional(shapes);
        hasCustomFill = ShapeUtils.containsCurveShape(shapes);
        customStyle = ImageUtils.containsImages(shapes);
        // The controller's inheritLock follows whether any shape holds an image.
        attributeController.inheritLock = customStyle;
        hasPublicArea = ShapeUtils.hasTableObject(shapes);
        this.formatMode = formatMode;
        // Only the first shape's root decides the plain and organization cases, so a non-null
        // shapes array needs at least one element.
        ISolidObject rootShape = (shapes != null && shapes[0] != null) ? ShapeTools.getRootObject(shapes[0]) : null;

        boolean isOrganization = rootShape != null && rootShape.isOrganization();
        // A plain shape has a root that is not an organization; it gets the position tab and never
        // the property or layout tab.
        isPlainShape = rootShape != null && !isOrganization;

        colorPanel = new ShapeStylePanel(this);
        if (formatMode == 2 && palette != null) {
            colorPanel.setFormatAttributes(palette);
        }
        colorPanel.setOpaque(false);
        tabPane.addTab("\u989c\u8272\u4e0e\u7ebf\u6761", colorPanel);
        colorTabEnabled = ShapeUtils.hasNonGroupObject(shapes);
        // The color tab is always added first and the size tab second, so the fixed indexes 0 and
        // 1 always refer to them.
        tabPane.setEnabledAt(0, colorTabEnabled);

        sizePanel = new SizePanel(this);
        sizePanel.setOpaque(false);
        tabPane.addTab("\u5927\u5c0f", sizePanel);
        // The size tab starts enabled; setSizeTabEnabled can turn it off later.
        sizeTabEnabled = true;

        if (isPlainShape) {
            positionPanel = new CanvasPositionPanel(this);
            positionPanel.setOpaque(false);
            tabPane.addTab("\u4f4d\u7f6e", positionPanel);
            positionTabEnabled = !readOnly;
            // When the position tab is added it is always index 2, and setPositionTabEnabled
            // relies on that.
            tabPane.setEnabledAt(2, positionTabEnabled);
        }

        if (!isPlainShape && !isOrganization) {
            // This branch is reached only when the root is null, because a non-null root is either
            // plain or an organization.
            switch (formatMode) {
                case 0:
                case 3:
                    propertyPanel = new ObjectPositionPanel(this, formatMode);
                    propertyPanel.setOpaque(false);
                    tabPane.addTab("\u5c5e\u6027", propertyPanel);
                    break;
                case 1:
                    if (options == null) {
                        stylePanel = new WrapAlignPanel(this,
                                preferredView == null ? AppLookup.defaultView(application) : preferredView);
                    } else {
                        stylePanel = new WrapAlignPanel(this,
                                preferredView == null ? AppLookup.defaultView(application) : preferredView,
                                options);
                    }
                    stylePanel.setOpaque(false);
                    tabPane.addTab("\u7248\u5f0f", stylePanel);
                    // The layout tab also lands at index 2, since no position tab is ever added
                    // when this branch runs.
                    tabPane.setEnabledAt(2, !readOnly);
                    break;
                default:
                    break;
            }
        }

        if (hasPicture) {
            picturePanel = new CropImagePanel(application, this);
            picturePanel.setOpaque(false);
            tabPane.addTab("\u56fe\u7247", picturePanel);
        }

        if (customStyle || hasCustomFill) {
            customPanel = new FillPanel(this);
            customPanel.setOpaque(false);
            tabPane.addTab("\u81ea\u5b9a\u4e49", customPanel);
        }

        if (ShapeUtils.hasNoSlideObjects(shapes)) {
            textBoxPanel = new TexturePanel(this);
            textBoxPanel.setOpaque(false);
            tabPane.addTab("\u6587\u672c\u6846", textBoxPanel);
            textBoxTabEnabled = ShapeUtils.hasEditableText(shapes);
            tabPane.setEnabledAt(tabPane.indexOfComponent(textBoxPanel), textBoxTabEnabled);
        }

        if (hasPublicArea) {
            publicAreaPanel = new TextLockPanel(this);
            publicAreaPanel.setOpaque(false);
            tabPane.addTab("\u516c\u6587\u57df", publicAreaPanel);
            publicAreaTabEnabled = ShapeUtils.allTableObjects(shapes);
            tabPane.setEnabledAt(tabPane.indexOfComponent(publicAreaPanel), publicAreaTabEnabled);
        }

        optionalTextPanel = new OptionalTextPanel(this);
        tabPane.addTab("\u53ef\u9009\u6587\u5b57", optionalTextPanel);

        // Tool state 151 selects the title from the format command table; an index at or past the
        // table's length falls back to entry 1.
        int commandIndex = application.getToolStates().getState(151, -1);
        if (commandIndex >= ObjectOptionTables.formatCommands.length) {
            commandIndex = 1;
        }
        setTitle(ObjectOptionTables.formatCommands[commandIndex]);

        displayUnit = application.getLayoutHelper().getUnitMode();
        if (application.getLayoutHelper().isEditMode() && formatMode == 1) {
            // In edit mode with formatMode 1 the unit is forced to 5.
            displayUnit = 5;
        }

        shapeProperties = attributeController;
        // Reset so that a cancelled dialog reports that it was not confirmed.
        confirmed = false;

        if (colorTabEnabled) {
            fillColorPanel(attrStore, attributeController);
        }
        // When the text box tab exists but is disabled, only the auto fit mode is copied into the
        // controller.
        if (textBoxTabEnabled) {
            fillTextBoxPanel(attributeController);
        } else if (textBoxPanel != null) {
            attributeController.autoFitMode = attributeController.readAutoFitMode(shapes);
        }
        // The shrink mode must be in effectIndex before fillPublicAreaPanel reads it; a disabled
        // public area tab still gets both values read into the controller.
        if (publicAreaTabEnabled) {
            effectIndex = attributeController.readShrinkMode(shapes);
            attributeController.autoFitMode = attributeController.readAutoFitMode(shapes);
            fillPublicAreaPanel(attributeController);
        } else if (publicAreaPanel != null) {
            effectIndex = attributeController.readShrinkMode(shapes);
            attributeController.autoFitMode = attributeController.readAutoFitMode(shapes);
        }
        if (positionPanel != null) {
            fillPositionPanel(attributeController);
        }
        // fillSizePanel runs before fillPicturePanel because the picture step may disable the size
        // panel's custom controls, and running in the other order would re-enable them.
        if (sizePanel != null) {
            fillSizePanel(attributeController, hasPath);
        }
        if (picturePanel != null) {
            fillPicturePanel(attributeController);
        }
        if (propertyPanel != null) {
            fillPropertyPanel(attributeController, hasPath);
        }
        if (customPanel != null) {
            fillCustomPanel(attrStore, attributeController);
        }
        if (optionalTextPanel != null) {
            fillOptionalTextPanel(attributeController);
        }

        // Initial tabs 3-5 request a specific page; otherwise the last used tab is restored
        int tabCount = tabPane.getComponentCount();
        int desiredIndex = lastTabIndex;
        boolean forcedTab = initialTab == 3 || initialTab == 4 || initialTab == 5;
        if (initialTab == 3) {
            desiredIndex = tabPane.indexOfTab("\u5927\u5c0f");
        } else if (initialTab == 4) {
            desiredIndex = tabPane.indexOfTab("\u989c\u8272\u4e0e\u7ebf\u6761");
        } else if (initialTab == 5) {
            desiredIndex = tabPane.indexOfTab("\u6587\u672c\u6846");
        }

        // The first check keeps the index inside the tab count. For example, with 4 tabs and a
        // lastTabIndex of 5 the check fails and the first enabled tab is selected instead.
        if (desiredIndex + 1 <= tabCount && tabPane.isEnabledAt(desiredIndex)) {
            tabPane.setSelectedIndex(desiredIndex);
        } else {
            for (int i = 0; i < tabCount; i++) {
                if (tabPane.isEnabledAt(i)) {
                    tabPane.setSelectedIndex(i);
                    break;
                }
            }
        }

        // Unless a tab was forced, a group opens on the picture tab and colorFirst opens on the
        // color tab. A group always has a picture panel, so the selection target exists.
        if (isGroup && !colorFirst && !forcedTab) {
            tabPane.setSelectedComponent(picturePanel);
        }
        if (colorFirst && !forcedTab) {
            tabPane.setSelectedComponent(colorPanel);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the confirm button is handled; any other source is ignored.
        if (source != defaultButton) {
            return;
        }
        if (publicAreaTabEnabled) {
            String name = publicAreaPanel.getNameText();
            // A null name, or a blank name while the name field is enabled, shows the error and
            // leaves the dialog open.
            if (name == null || (name.trim().equals("") && publicAreaPanel.isNameEnabled())) {
                MessageDialog.showErrorCode("w10488");
                return;
            }
            // A name already used by some object is accepted only when it equals the first shape's
            // own name, so keeping the current name passes.
            boolean duplicated = ShapeUtils.hasObjectNamed(application, name);
            if (duplicated && !shapes[0].getName().equals(name)) {
                MessageDialog.showErrorCode("w10488");
                return;
            }
        }
        // A weight typed that is no number (or lies outside its range) is reported on its tab and the
        // dialog stays open.
        int weightError = colorTabEnabled && !colorPanel.isWeightTextEmpty() ? colorPanel.getWeightField().getErrorCode() : 0;
        if (weightError != 0) {
            tabPane.setSelectedComponent(colorPanel);
            colorPanel.getWeightField().showError(weightError);
            return;
        }
        // Reached only when every check above has passed.
        applyChanges();
    }

    private void applyChanges() {
        // Confirmed is set before the saves, and every save writes into the controller before the
        // dialog closes.
        confirmed = true;
        if (colorTabEnabled) {
            saveColorPanel();
        }
        if (sizeTabEnabled) {
            saveSizePanel();
        }
        if (textBoxTabEnabled) {
            saveTextBoxPanel();
        }
        if (publicAreaTabEnabled) {
            savePublicAreaPanel();
        }
        if (positionTabEnabled) {
            savePositionPanel();
        }
        // Tabs without an enabled flag are saved whenever their panel was created, even if the
        // panel is disabled.
        if (picturePanel != null) {
            savePicturePanel();
        }
        if (propertyPanel != null) {
            savePropertyPanel();
        }
        if (stylePanel != null && stylePanel.isModified()) {
            // the wrap style and alignment of the layout tab go on the objects
            stylePanel.apply();
        }
        if (customPanel != null) {
            saveCustomPanel();
        }
        if (optionalTextPanel != null) {
            saveOptionalTextPanel();
        }
        // The selected tab is remembered only on confirm, never on cancel.
        lastTabIndex = tabPane.getSelectedIndex();
        closeDialog();
    }

    public void closeDialog() {
        close();
        // Focus returns to the owner only when the parent is a Frame.
        Window parent = (Window) getParent();
        if (parent instanceof Frame) {
            ((Frame) parent).requestFocus();
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private void fillTextBoxPanel(ShapeAttributeController attributeController) {
        textBoxPanel.setUnitIndex(displayUnit);
        // Fit to shape is offered only when the dialog is editable and all nodes are plain. Each
        // panel setter takes a differently named controller value, such as setLeftMargin with
        // readFontSize and setTopMargin with readLeftMargin.
        textBoxPanel.setFitShapeEnabled(!readOnly && attributeController.allNodesPlain(shapes));
        textBoxPanel.setLeftMargin(attributeController.readFontSize(shapes));
        textBoxPanel.setRightMargin(attributeController.readLineSpacing(shapes));
        textBoxPanel.setTopMargin(attributeController.readLeftMargin(shapes));
        textBoxPanel.setBottomMargin(attributeController.readTopMargin(shapes));
        textBoxPanel.setLockIndex(attributeController.readTextAttribute(shapes));
        textBoxPanel.setFitShapeValue(attributeController.readAutoFitMode(shapes));
        textBoxPanel.setWrapValue(attributeController.readWidthFitMode(shapes));
        textBoxPanel.setRotateValue(attributeController.readHeightFitMode(shapes));
    }

    private void saveTextBoxPanel() {
        // Writes back exactly the pairs that fillTextBoxPanel read, so the two methods must change
        // together.
        shapeProperties.setTextAttribute(textBoxPanel.getLockIndex());
        shapeProperties.setFontSize(textBoxPanel.getLeftMargin());
        shapeProperties.setLineSpacing(textBoxPanel.getRightMargin());
        shapeProperties.setLeftMargin(textBoxPanel.getTopMargin());
        shapeProperties.setTopMargin(textBoxPanel.getBottomMargin());
        shapeProperties.setAutoFitMode(textBoxPanel.getFitShapeValue());
        shapeProperties.setWidthFitMode(textBoxPanel.getWrapValue());
        shapeProperties.setHeightFitMode(textBoxPanel.getRotateValue());
    }

    private void fillPublicAreaPanel(ShapeAttributeController attributeController) {
        publicAreaPanel.setTextLockIndex(attributeController.readWrapMode(shapes));
        publicAreaPanel.setFitToTextState(effectIndex);
        publicAreaPanel.setContentLockState(attributeController.readContentLock(shapes));
        int positionState = attributeController.readPositionLock(shapes);
        publicAreaPanel.setPositionLockState(positionState);
        // A position lock state of 1 deactivates the layout panel, and a layout direction index of
        // 0 disables the position lock control.
        setStyleEnabled(positionState != 1);
        if (stylePanel != null) {
            setPublicAreaEnabled(stylePanel.getDirectionIndex() != 0);
        }
        publicAreaPanel.setPrintState(attributeController.readPrintMode(shapes, true, false));
        publicAreaPanel.setNameText(attributeController.readName(shapes));
    }

    private void savePublicAreaPanel() {
        shapeProperties.setWrapMode(publicAreaPanel.getTextLockIndex());
        shapeProperties.setShrinkMode(publicAreaPanel.getFitToTextState());
        shapeProperties.setContentLock(publicAreaPanel.getContentLockState());
        shapeProperties.setPositionLock(publicAreaPanel.getPositionLockState());
        shapeProperties.setPrintMode(publicAreaPanel.getPrintState());
        // The name saved here is the one actionPerformed has already validated.
        shapeProperties.setName2(publicAreaPanel.getNameText());
    }

    private void fillColorPanel(AttrStore attrStore, ShapeAttributeController attributeController) {
        colorPanel.setFormat(attrStore);
        colorPanel.setSelectedObjects(shapes);
        colorPanel.setObjectType(displayUnit);

        // Fill color and transparency are enabled only when some shape can be formatted, and
        // transparency also needs a visible fill.
        boolean canFormat = ShapeUtils.anyCanFormat(shapes);
        colorPanel.setColorEnabled(canFormat);
        if (canFormat) {
            colorPanel.applyColorIndex(
                    attributeController.readColorIndex(shapes),
                    attributeController.allTableLike(shapes));
            boolean hasFill = attributeController.hasVisibleFill(shapes);
            colorPanel.setTransparencyEnabled(hasFill);
            colorPanel.setTransparencyValue(attributeController.readBorderIndex(shapes));
        } else {
            colorPanel.setTransparencyEnabled(false);
        }

        // With formatMode 1 and a single text holder, every line control below is disabled.
        boolean singleRoot = formatMode == 1 && ShapeUtils.isSingleTextHolder(shapes);
        boolean borderEnabled = ShapeUtils.anyCustomFill(shapes) && !singleRoot;
        boolean dashEnabled = ShapeUtils.anyLineNonDefault(shapes) && !singleRoot;
        boolean styleEnabled = ShapeUtils.anyShapeNeedsRedrawOrDefault(shapes) && !singleRoot;
        boolean weightEnabled = ShapeUtils.anyCustomLine(shapes) && !singleRoot;
        boolean joinEnabled = attributeController.hasDrawableShape(shapes) && !singleRoot;
        boolean arrowEnabled = ShapeUtils.anyArrowSupported(shapes) && !singleRoot;
        // extraFlag drops to 0 when the outline style entry read from attrStore for the current
        // style index is 0, and this disables the dash, style, weight, join and both arrow
        // controls.
        int extraFlag = 1;

        if (borderEnabled) {
            int styleIndex = attributeController.readStyleIndex(shapes);
            colorPanel.applyOutlineColorIndex(styleIndex, !ShapeUtils.hasMovableObject(shapes));
            int styleSettings = AttrReader.readValue(attrStore, 268435479, styleIndex);
            if (styleSettings == 0) {
                extraFlag = 0;
            }
        }

        colorPanel.resetDash();
        colorPanel.setDashEnabled(dashEnabled && extraFlag != 0);
        colorPanel.setDashIndex(attributeController.readSpacingIndex(shapes));
        colorPanel.refreshDash();

        colorPanel.setStyleEnabled(styleEnabled && extraFlag != 0);
        colorPanel.setStyleIndex(attributeController.readAlignIndex(shapes));

        colorPanel.setWeightEnabled(weightEnabled && extraFlag != 0);
        colorPanel.setWeight(attributeController.readLineWidth(shapes));

        colorPanel.setJoinEnabled(joinEnabled && extraFlag != 0);
        // A value is read only for an enabled control; the join index is skipped when joins are
        // off.
        if (joinEnabled) {
            colorPanel.setJoinIndex(attributeController.readRotationIndex(shapes));
        }

        boolean startSizeEnabled = arrowEnabled;
        colorPanel.setStartShapeEnabled(arrowEnabled && extraFlag != 0);
        if (arrowEnabled) {
            int opacityIndex = attributeController.readOpacityIndex(shapes);
            colorPanel.setStartShapeIndex(opacityIndex);
            // An arrow shape index of 0 disables the matching size control. For example, start
            // shape 0 leaves the start size disabled and unread, and the end arrow below follows
            // the same rule.
            if (opacityIndex == 0) {
                startSizeEnabled = false;
            }
        }

        colorPanel.setStartSizeEnabled(startSizeEnabled && extraFlag != 0);
        if (startSizeEnabled) {
            colorPanel.setStartSizeIndex(attributeController.readAngleIndex(shapes));
        }

        colorPanel.setEndShapeEnabled(arrowEnabled && extraFlag != 0);
        boolean endSizeEnabled = arrowEnabled;
        if (arrowEnabled) {
            int scaleIndex = attributeController.readScaleIndex(shapes);
            colorPanel.setEndShapeIndex(scaleIndex);
            if (scaleIndex == 0) {
                endSizeEnabled = false;
            }
        }

        colorPanel.setEndSizeEnabled(endSizeEnabled && extraFlag != 0);
        if (endSizeEnabled) {
            colorPanel.setEndSizeIndex(attributeController.readOffsetIndex(shapes));
        }
    }

    private void saveColorPanel() {
        shapeProperties.setColorIndex(colorPanel.getColorIndex());
        // Transparency and weight are saved only when their text fields are not empty, so an empty
        // field writes nothing for that value.
        if (!colorPanel.isTransparencyTextEmpty()) {
            shapeProperties.setBorderIndex(colorPanel.getTransparencyValue());
        }
        shapeProperties.setStyleIndex(colorPanel.getOutlineColorIndex());
        shapeProperties.setSpacingIndex(colorPanel.getDashIndex());
        shapeProperties.setAlignIndex(colorPanel.getStyleIndex());
        if (!colorPanel.isWeightTextEmpty()) {
            shapeProperties.setLineWidth(colorPanel.getWeight());
        }
        shapeProperties.setRotationIndex(colorPanel.getJoinIndex());
        shapeProperties.setOpacityIndex(colorPanel.getStartShapeIndex());
        shapeProperties.setAngleIndex(colorPanel.getStartSizeIndex());
        shapeProperties.setScaleIndex(colorPanel.getEndShapeIndex());
        shapeProperties.setOffsetIndex(colorPanel.getEndSizeIndex());
    }

    private void fillPropertyPanel(ShapeAttributeController attributeController, boolean hasPath) {
        // The property tab holds a single cell position option, read and saved through the
        // controller.
        propertyPanel.setOption(attributeController.readCellPosition(shapes, hasPath));
    }

    private void savePropertyPanel() {
        shapeProperties.setCellPosition(propertyPanel.getOption());
    }

    protected void fillSizePanel(ShapeAttributeController attributeController, boolean hasPath) {
        // skipSize starts false here, and saveSizePanel copies it and useFixedSize back to the
        // controller.
        sizePanel.skipSize = false;
        sizePanel.setUnitMode(displayUnit, ShapeAttributeController.allObjectType14(shapes));

        // Size editing is locked when the dialog is read-only or the shapes cannot be connected;
        // locking also turns off the text check, the custom controls and the ratio lock below.
        boolean locked = readOnly || !ShapeUtils.canConnectObjects(shapes);
        sizePanel.setLocked(locked);
        if (!locked) {
            sizePanel.setPublicAreaFlags(hasPublicArea, hasPicture || proportional);
        }

        // Text mode and half drag exist only without a public area, and saveSizePanel writes them
        // under the same condition.
        if (!hasPublicArea) {
            boolean textCheckEnabled = locked ? false : attributeController.isNotTextShape(shapes);
            sizePanel.setTextCheckEnabled(textCheckEnabled);
            if (textCheckEnabled) {
                sizePanel.setTextMode(attributeController.readPrintMode(shapes, false, hasPath));
            }
            sizePanel.setGroupFlag(attributeController.allGroups(shapes));
            sizePanel.setHalfDragValue(attributeController.readHalfDrag(shapes, hasPath));
        }

        // The panel's width comes from readPosY and its height from readPosX, and saveSizePanel
        // crosses them back the same way: height to setPosX and width to setPosY.
        float width = attributeController.readPosY(shapes, textBoxTabEnabled || publicAreaPanel != null, hasPath);
        sizePanel.setWidthValue(width);
        float height = attributeController.readPosX(shapes, textBoxTabEnabled || publicAreaPanel != null, hasPath);
        sizePanel.setHeightValue(height);

        // A group takes its common sizes and limits from the fit width and height, and a
        // proportional selection takes its scale percentages. A path uses the first shape's fixed
        // size; otherwise both common sizes are -1.0.
        if (isGroup) {
            int commonWidth = attributeController.readCommonWidth(shapes);
            sizePanel.setCommonWidth(commonWidth);
            int commonHeight = attributeController.readCommonHeight(shapes);
            sizePanel.setCommonHeight(commonHeight);
            sizePanel.setCustomEnabled(!locked);
            sizePanel.setWidthLimit(attributeController.computeScaleXPercent(
                    width, attributeController.readFitWidth(shapes), false, false));
            sizePanel.setHeightLimit(attributeController.computeScaleYPercent(
                    height, attributeController.readFitHeight(shapes), false, false));
        } else if (proportional) {
            float scaleX = attributeController.readScaleXPercent(shapes);
            sizePanel.setCommonWidth(scaleX);
            float scaleY = attributeController.readScaleYPercent(shapes);
            sizePanel.setCommonHeight(scaleY);
            sizePanel.setCustomEnabled(!locked);
            sizePanel.setWidthLimit(attributeController.computeScaleXPercent(width, scaleX, false, false));
            sizePanel.setHeightLimit(attributeController.computeScaleYPercent(height, scaleY, false, false));
        } else if (hasPath) {
            sizePanel.setFixedSize(shapes[0].getWidth(), shapes[0].getHeight());
        } else {
            sizePanel.setCommonWidth(-1.0F);
            sizePanel.setCommonHeight(-1.0F);
            sizePanel.setWidthLimit(attributeController.computeScaleXPercent(
                    -1.0F, -1.0F, true, textBoxTabEnabled || publicAreaPanel != null));
            sizePanel.setHeightLimit(attributeController.computeScaleYPercent(
                    -1.0F, -1.0F, true, textBoxTabEnabled || publicAreaPanel != null));
        }

        // The ratio lock is enabled only when size editing is unlocked and some shape lies in the
        // controller's view.
        boolean anchorLock = locked ? false : ShapeUtils.anyShapeInView(shapes, attributeController.view);
        sizePanel.setRatioLocked(anchorLock);
        sizePanel.setSizeMode(attributeController.readSizeIndex(shapes));
        sizePanel.setInheritMode(attributeController.readLockRatio(shapes, hasPath));
    }

    private void saveSizePanel() {
        shapeProperties.skipSize = sizePanel.skipSize;
        shapeProperties.useFixedSize = sizePanel.useFixedSize;
        if (!hasPublicArea) {
            // setPrintMode is also called by savePublicAreaPanel, but the two never both run,
            // because this call happens only without a public area.
            shapeProperties.setPrintMode(sizePanel.getTextMode());
            shapeProperties.setHalfDrag(sizePanel.getHalfDragValue());
        }
        shapeProperties.setPosX(sizePanel.getHeightValue());
        shapeProperties.setPosY(sizePanel.getWidthValue());
        shapeProperties.setScaleXPercent(sizePanel.getWidthPercent());
        shapeProperties.setScaleYPercent(sizePanel.getHeightPercent());
        shapeProperties.setSizeIndex(sizePanel.getSizeMode());
        shapeProperties.setLockRatio(sizePanel.getLockRatio());
    }

    private void fillPositionPanel(ShapeAttributeController attributeController) {
        positionPanel.setCoordinateMode(displayUnit);

        // captureAnchor is called first so that the anchor getters that follow return values for
        // this selection.
        attributeController.captureAnchor(shapes);
        positionPanel.setHorizontal(attributeController.getAnchorX());
        positionPanel.setVertical(attributeController.getAnchorY());

        // Each base choice is offered only when that axis is not locked (true means horizontal,
        // false means vertical); the values are disabled when hasConnectorAim reports true.
        positionPanel.setHorizontalBaseEnabled(!ShapeTools.isAxisLocked(shapes, true));
        positionPanel.setVerticalBaseEnabled(!ShapeTools.isAxisLocked(shapes, false));
        positionPanel.setValuesEnabled(!ShapeUtils.hasConnectorAim(shapes));
    }

    public void savePositionPanel() {
        shapeProperties.setAnchor(
                positionPanel.getHorizontal(),
                positionPanel.getVertical(),
                positionPanel.getHorizontalBase(),
                positionPanel.getVerticalBase());
    }

    protected void fillPicturePanel(ShapeAttributeController attributeController) {
        picturePanel.setMode(displayUnit);

        // Cropping needs unassigned content and a shape that is not plain.
        boolean allowCrop = ShapeUtils.hasUnassignedContent(shapes) && !isPlainShape;
        picturePanel.setCropEnabled(allowCrop);

        if (!ShapeUtils.anyContentObject(shapes)) {
            // Without content objects, adjust and reset are turned off and the size tab's custom
            // controls are disabled as well, overriding what fillSizePanel set earlier.
            picturePanel.setAdjustEnabled(false);
            picturePanel.setResetEnabled(false);
            sizePanel.setCustomEnabled(false);
        }

        if (isPlainShape || readOnly || !isGroup) {
            // Reset stays available only for an editable group that is not a plain shape.
            picturePanel.setResetEnabled(false);
            if (isPlainShape && ShapeUtils.hasPlaceHolderText(shapes)) {
                sizePanel.setCustomEnabled(false);
            }
        }

        // the crops of the picture's four sides (the controller's bounds)
        picturePanel.setLeft(attributeController.readBoundLeft(shapes));
        picturePanel.setRight(attributeController.readBoundRight(shapes));
        picturePanel.setTop(attributeController.readBoundTop(shapes));
        picturePanel.setBottom(attributeController.readBoundBottom(shapes));
        // Preset, brightness and contrast map to the controller's arrow start, shadow mode and
        // arrow end, and savePicturePanel writes back the same pairs.
        picturePanel.setPreset(attributeController.readArrowStart(shapes));
        picturePanel.setBrightness(attributeController.readShadowMode(shapes));
        picturePanel.setContrast(attributeController.readArrowEnd(shapes));
    }

    private void savePicturePanel() {
        shapeProperties.setBoundLeft(picturePanel.getLeft());
        shapeProperties.setBoundTop(picturePanel.getTop());
        shapeProperties.setBoundRight(picturePanel.getRight());
        shapeProperties.setBoundBottom(picturePanel.getBottom());
        shapeProperties.setArrowStart(picturePanel.getPreset());
        shapeProperties.setShadowMode(picturePanel.getBrightness());
        shapeProperties.setArrowEnd(picturePanel.getContrast());
    }

    private void fillCustomPanel(AttrStore attrStore, ShapeAttributeController attributeController) {
        customPanel.setDocument(attrStore);
        customPanel.setMode(displayUnit);

        // With curve shapes only the value control is on. With images, color and height are turned
        // on, and the value control stays on only if curves are present too. When both apply, the
        // image block runs second and re-enables color and height.
        if (hasCustomFill) {
            customPanel.setValueEnabled(true);
            customPanel.setColorEnabled(false);
            customPanel.setHeightEnabled(false);
            customPanel.setValue(attributeController.readAspectSize(shapes));
        }

        if (customStyle) {
            customPanel.setColorEnabled(true);
            customPanel.setHeightEnabled(true);
            customPanel.setColorIndex(attributeController.readGroupIndex(shapes));
            customPanel.removeTransparencyListener();
            boolean transparencyEnabled = attributeController.hasSpecialEntry(shapes);
            customPanel.setTransparencyEnabled(transparencyEnabled);
            customPanel.setTransparency(attributeController.readAlignType(shapes));
            if (!hasCustomFill) {
                customPanel.setValueEnabled(false);
            }
            customPanel.setHeight(attributeController.readPercentWidth(shapes));
        }
    }

    private void saveCustomPanel() {
        // Saves only the parts that fillCustomPanel set up; an empty height field writes no
        // percent width.
        if (customStyle) {
            shapeProperties.setAlignType(customPanel.getTransparency());
            shapeProperties.setGroupIndex(customPanel.getColorValue());
            if (!customPanel.isHeightEmpty()) {
                shapeProperties.setPercentWidth(customPanel.getHeightValue());
            }
        }
        if (hasCustomFill) {
            shapeProperties.setAspectSize(customPanel.getValue());
        }
    }

    private void fillOptionalTextPanel(ShapeAttributeController attributeController) {
        optionalTextPanel.setOptionalText(attributeController.readAltText(shapes));
    }

    private void saveOptionalTextPanel() {
        shapeProperties.setAltText(optionalTextPanel.getOptionalText());
    }

    public ISolidObject[] getShapes() {
        return shapes;
    }

    public WrapAlignPanel getStylePanel() {
        return stylePanel;
    }

    /**
     * Must be called before setupTabsFull, which reads initialTab when it picks the opening tab.
     */
    public void setInitialTab(int initialTab) {
        this.initialTab = initialTab;
    }

    public void setSizeTabEnabled(boolean sizeTabEnabled) {
        this.sizeTabEnabled = sizeTabEnabled;
        // Index 1 is always the size tab.
        tabPane.setEnabledAt(1, this.sizeTabEnabled);
    }

    public void setPositionTabEnabled(boolean positionTabEnabled) {
        // Ignored when there is no position tab or the dialog is read-only, so a read-only dialog
        // keeps that tab disabled.
        if (positionPanel == null || readOnly) {
            return;
        }
        this.positionTabEnabled = positionTabEnabled;
        tabPane.setEnabledAt(2, this.positionTabEnabled);
    }

    public void setStyleEnabled(boolean styleEnabled) {
        if (stylePanel != null) {
            // Does nothing when no layout tab was created.
            stylePanel.setActive(styleEnabled);
        }
    }

    public void setPublicAreaEnabled(boolean publicAreaEnabled) {
        if (publicAreaPanel != null) {
            publicAreaPanel.setPositionLockEnabled(publicAreaEnabled);
        }
    }

    public SizePanel getSizePanel() {
        return sizePanel;
    }

    public ShapeAttributeController getShapeProperties() {
        return shapeProperties;
    }

    protected IShapeMediator getMediator() {
        return mediator;
    }

    public void setMediator(IShapeMediator mediator) {
        this.mediator = mediator;
    }

    public AppSystem getApplication() {
        return application;
    }

    @Override
    protected void extraAction() {
        // Clears the panel references, resets the color panel's dash list, and disposes the
        // controller only when this dialog owns it. The listeners are then removed from both
        // buttons.
        if (shapes != null) {
            shapes = null;
        }
        if (tabPane != null) {
            tabPane = null;
        }
        if (colorPanel != null) {
            colorPanel.resetDash();
            colorPanel = null;
        }
        if (sizePanel != null) {
            sizePanel = null;
        }
        if (propertyPanel != null) {
            propertyPanel = null;
        }
        if (picturePanel != null) {
            picturePanel = null;
        }
        if (textBoxPanel != null) {
            textBoxPanel = null;
        }
        if (publicAreaPanel != null) {
            publicAreaPanel = null;
        }
        if (positionPanel != null) {
            positionPanel = null;
        }
        if (stylePanel != null) {
            stylePanel = null;
        }
        if (customPanel != null) {
            customPanel = null;
        }
        if (ownsProperties && shapeProperties != null) {
            shapeProperties.dispose();
            shapeProperties = null;
        }
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);
    }
}
