/*
 * Builds a form with fixed positions for a shape's fill and line settings. It has a fill color
 * with a transparency scroll bar and spinner, an outline color, style, dash, weight and join
 * choosers, and start and end arrow shape and size choosers. The owning dialog pushes values in
 * through the set methods and reads them back through the get methods. setFormat must run before
 * the color setters, because they read attributes from the stored AttrStore. The panel listens to
 * its own widgets, so picking a color, style, weight or arrow shape enables, disables or syncs the
 * related controls. release detaches listeners and nulls the widget fields, so the panel cannot be
 * used afterwards.
 */
package app.barcode.dialog;

import shape.ops.ShapeUtils;
import app.sheet.util.AttrReader;
import app.sheet.util.LengthUnits;
import app.solid.image.Palette;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.dialog.texture.MnemonicButton;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.interfaces.graphics.ISolidObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as action, change and adjustment listener for its own widgets, and each handler branches on
 * the event source to decide which related controls to update.
 */
public class ShapeStylePanel extends JPanel implements ActionListener, ChangeListener, AdjustmentListener
{
    private MnemonicButton styleLabel;
    private MnemonicButton dashLabel;
    private MnemonicButton joinLabel;
    private MnemonicButton startShapeLabel;
    private MnemonicButton endShapeLabel;
    private MnemonicButton startSizeLabel;
    private MnemonicButton endSizeLabel;
    private ColorFillButton colorChooser;
    private ColorFillButton outlineColorChooser;
    private NumberSpinner weightSlider;
    private TexturePositionChooser joinChooser;
    private TransparencyPicker styleChooser;
    private PatternPicker dashChooser;
    private SimpleTextureChooser startShapeChooser;
    private SimpleTextureChooser endShapeChooser;
    private GridTextureChooser startSizeChooser;
    private GridTextureChooser endSizeChooser;
    private MnemonicButton transparencyLabel;
    private JScrollBar transparencyScrollBar;
    private JSlider transparencySlider;
    private NumberSpinner transparencySpinner;
    /**
     * Last fill color index given to applyColorIndex, or -1 before that; scroll bar moves and
     * setTransparencyValue forward transparency to the fill chooser only while this is not -1.
     */
    private int selectedColorIndex;
    /**
     * Attribute store from setFormat; applyColorIndex, applyOutlineColorIndex and the color
     * branches of actionPerformed all read it, so it must be set before any of them run.
     */
    private AttrStore doc;
    /**
     * Objects being formatted, stored as given; the outline color branch of actionPerformed passes
     * them to ShapeUtils to decide which line and arrow controls to enable.
     */
    private ISolidObject[] selectedObjects;
    /**
     * Starts at -1; types 0 to 4 keep the weight in the spinner's own unit, while any other value
     * routes the weight through LengthUnits scaling in setWeight, getWeight and the style handler.
     */
    private int objectType;
    
    public ShapeStylePanel(KeyNavDialog keyNavDialog)
    {
        // Both start at -1, meaning no fill color applied and no object type, so the first
        // setObjectType call with any other value configures the weight spinner.
        this.selectedColorIndex = -1;
        this.objectType = -1;
        // Null layout: every component gets explicit coordinates, with n4 as the running y
        // position of the current row.
        this.setLayout(null);
        new GroupTitleLabel("\u586b\u5145", 380).added(this, 8, 24);
        ChartFont resolve = (ChartFont)FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // The left label column is as wide as the widest of its six label strings in the default
        // font, plus 8 pixels; the right column on the next lines is sized the same way from its
        // four labels.
        int max = Math.max(Math.max(Math.max(Math.max(Math.max(resolve.stringWidth("\u989c\u8272(C):"), resolve.stringWidth("\u900f\u660e\u5ea6(T):")), resolve.stringWidth("\u865a\u5b9e(D):")), resolve.stringWidth("\u8fde\u63a5\u7ebf(N):")), resolve.stringWidth("\u59cb\u7aef\u5f62\u72b6(A):")), resolve.stringWidth("\u59cb\u7aef\u5927\u5c0f(R):"));
        int n = max + 8;
        int max2 = Math.max(Math.max(Math.max(resolve.stringWidth("\u6837\u5f0f(S):"), resolve.stringWidth("\u7c97\u7ec6(W):")), resolve.stringWidth("\u672b\u7aef\u5f62\u72b6(E):")), resolve.stringWidth("\u672b\u7aef\u5927\u5c0f(Z):"));
        int n2 = max2 + 8;
        // n3 is the right column's x, chosen so the right controls always start at x 289: a right
        // label column 60 wide puts n3 at 229 and the control at 229 + 60 = 289.
        int n3 = 289 - n2;
        // Rows start at y 49 below the first group title and then step down by 25 to 28 pixels
        // each.
        int n4 = 49;
        this.colorChooser = new ColorFillButton(138, true);
        this.colorChooser.setMode(0, true);
        this.colorChooser.attach(this, 16, n4, new MnemonicLabel("\u989c\u8272(C):", 'C'), n, keyNavDialog);
        this.colorChooser.addActionListener(this);
        n4 += 27;
        this.transparencyLabel = new MnemonicButton("\u900f\u660e\u5ea6(T):");
        this.transparencyLabel.setDisplayedMnemonic('T');
        ComponentUtil2.addPreferred(this.transparencyLabel, this, 16, n4, n, 20);
        // Horizontal scroll bar with value 0, extent 1, minimum 0 and maximum 101, so its
        // reachable values are 0 to 100, the same range as the spinner's limit set just below.
        this.transparencyScrollBar = new JScrollBar(0, 0, 1, 0, 101);
        this.transparencyScrollBar.setUI(new CustomScrollBarUI());
        this.transparencyScrollBar.setBlockIncrement(10);
        this.transparencyScrollBar.addAdjustmentListener(this);
        ComponentUtil2.addPreferred(this.transparencyScrollBar, this, 16 + n, n4, 138, this.transparencyScrollBar.getPreferredSize().height);
        // The transparency spinner sits in the right column at n3 + n2 with no label of its own;
        // the left transparency label is tied to it through setLabelFor.
        this.transparencySpinner = new NumberSpinner(0.0, 1.0, 98, 2, "%", this);
        this.transparencySpinner.setLimit(0.0, 100.0, true, false, 0.0);
        this.transparencySpinner.enableCheck();
        this.transparencySpinner.initEditor();
        this.transparencySpinner.addWithLabel(this, n3 + n2, n4, null, -1, keyNavDialog);
        this.transparencyLabel.setLabelFor(this.transparencySpinner);
        n4 += 28;
        new GroupTitleLabel("\u7ebf\u6761", 380).added(this, 8, n4);
        n4 += 25;
        this.outlineColorChooser = new ColorFillButton(98, true);
        this.outlineColorChooser.setMode(1, true);
        this.outlineColorChooser.attach(this, 16, n4, new MnemonicLabel("\u989c\u8272(O):", 'O'), n, keyNavDialog);
        this.outlineColorChooser.addActionListener(this);
        this.styleLabel = new MnemonicButton("\u6837\u5f0f(S):");
        this.styleLabel.setDisplayedMnemonic('S');
        ComponentUtil2.addPreferred(this.styleLabel, this, n3, n4, n2, 20);
        ComponentUtil2.addPreferred(this.styleChooser = new TransparencyPicker(), this, n3 + n2, n4, 98, 20);
        this.styleChooser.addListener(this);
        this.styleLabel.setLabelFor(this.styleChooser);
        n4 += 25;
        this.dashLabel = new MnemonicButton("\u865a\u5b9e(D):");
        this.dashLabel.setDisplayedMnemonic('D');
        ComponentUtil2.addPreferred(this.dashLabel, this, 16, n4, n, 20);
        ComponentUtil2.addPreferred(this.dashChooser = new PatternPicker(), this, 16 + n, n4, 98, 20);
        this.dashChooser.addListener(this);
        this.dashLabel.setLabelFor(this.dashChooser);
        (this.weightSlider = new NumberSpinner(0.75, 0.25, 98, 2, "", this)).enableCheck();
        this.weightSlider.initEditor();
        this.weightSlider.addWithLabel(this, n3, n4, new MnemonicLabel("\u7c97\u7ec6(W):", 'W'), n2, keyNavDialog);
        this.weightSlider.addChangeListener(this);
        n4 += 25;
        this.joinLabel = new MnemonicButton("\u8fde\u63a5\u7ebf(N):");
        this.joinLabel.setDisplayedMnemonic('N');
        ComponentUtil2.addPreferred(this.joinLabel, this, 16, n4, n, 20);
        // The join chooser gets no listener from this panel, so join changes trigger no syncing of
        // other controls.
        ComponentUtil2.addPreferred(this.joinChooser = new TexturePositionChooser(), this, 16 + n, n4, 98, 20);
        this.joinLabel.setLabelFor(this.joinChooser);
        n4 += 28;
        new GroupTitleLabel("\u7bad\u5934", 380).added(this, 8, n4);
        n4 += 25;
        this.startShapeLabel = new MnemonicButton("\u59cb\u7aef\u5f62\u72b6(A):");
        this.startShapeLabel.setDisplayedMnemonic('A');
        ComponentUtil2.addPreferred(this.startShapeLabel, this, 16, n4, n, 20);
        ComponentUtil2.addPreferred(this.startShapeChooser = new SimpleTextureChooser(0), this, 16 + n, n4, 98, 22);
        this.startShapeChooser.addListener(this);
        this.startShapeLabel.setLabelFor(this.startShapeChooser);
        this.endShapeLabel = new MnemonicButton("\u672b\u7aef\u5f62\u72b6(E):");
        this.endShapeLabel.setDisplayedMnemonic('E');
        ComponentUtil2.addPreferred(this.endShapeLabel, this, n3, n4, n2, 20);
        ComponentUtil2.addPreferred(this.endShapeChooser = new SimpleTextureChooser(1), this, n3 + n2, n4, 98, 22);
        this.endShapeChooser.addListener(this);
        this.endShapeLabel.setLabelFor(this.endShapeChooser);
        n4 += 27;
        this.startSizeLabel = new MnemonicButton("\u59cb\u7aef\u5927\u5c0f(R):");
        this.startSizeLabel.setDisplayedMnemonic('R');
        ComponentUtil2.addPreferred(this.startSizeLabel, this, 16, n4, n, 20);
        this.startSizeChooser = new GridTextureChooser(0);
        // Each size chooser gets its shape chooser's current index as its size level, so the shape
        // chooser must be created first, as it is on the lines above.
        this.startSizeChooser.setSizeLevel(this.getStartShapeIndex());
        ComponentUtil2.addPreferred(this.startSizeChooser, this, 16 + n, n4, 98, 22);
        this.startSizeChooser.addListener(this);
        this.startSizeLabel.setLabelFor(this.startSizeChooser);
        this.endSizeLabel = new MnemonicButton("\u672b\u7aef\u5927\u5c0f(Z):");
        this.endSizeLabel.setDisplayedMnemonic('Z');
        ComponentUtil2.addPreferred(this.endSizeLabel, this, n3, n4, n2, 20);
        this.endSizeChooser = new GridTextureChooser(1);
        this.endSizeChooser.setSizeLevel(this.getEndShapeIndex());
        ComponentUtil2.addPreferred(this.endSizeChooser, this, n3 + n2, n4, 98, 22);
        this.endSizeChooser.addListener(this);
        this.endSizeLabel.setLabelFor(this.endSizeChooser);
    }
    
    /**
     * The array is kept by reference; it is only read when the outline color changes.
     */
    public void setSelectedObjects(ISolidObject[] selectedObjects)
    {
        this.selectedObjects = selectedObjects;
    }
    
    /**
     * Stores the store and sets each color chooser's default color: palette entry 4 for fill and
     * entry 1 for outline when the chooser has a palette, otherwise a theme color.
     */
    public void setFormat(final AttrStore doc)
    {
        this.doc = doc;
        final Palette document = this.colorChooser.getDocument();
        this.colorChooser.setDefaultColor((document == null) ? ThemeManager.frameBackgroundColor : document.getColor(4));
        final Palette document2 = this.outlineColorChooser.getDocument();
        this.outlineColorChooser.setDefaultColor((document2 == null) ? ThemeManager.windowTextColor : document2.getColor(1));
    }
    
    public void setObjectType(int objectType)
    {
        // Only a change of type reconfigures the weight spinner, so repeated calls with the same
        // type keep its current limits and unit.
        if(objectType != this.objectType)
        {
            this.objectType = objectType;
            String unitName;
            // Types 0 to 4 measure the line weight in points
            if(this.objectType < 0 || this.objectType > 4)
            {
                // Outside types 0 to 4 the weight uses the default length unit, with a limit of 0
                // to 2112 and a step of 1.
                unitName = LengthUnits.getDefaultUnitName();
                final float n = 2112.0f;
                this.weightSlider.setLimit(0.0, n, true, false, 1.0);
                this.weightSlider.setIncrement(1.0);
            }
            else
            {
                // Types 0 to 4 use a fixed unit string and a limit of 0.25 to 1584; the increment
                // is left as an earlier call set it.
                unitName = "\u78c5";
                final float n2 = 1584.0f;
                this.weightSlider.setLimit(0.25, n2, true, false, 0.75);
            }
            this.weightSlider.setUnit(unitName);
        }
    }
    
    protected int getColorIndex()
    {
        return this.colorChooser.getSelectedIndex();
    }
    
    protected void setColorIndex(int n)
    {
        // Applies the index with the transparency flag false.
        this.applyColorIndex(n, false);
    }
    
    protected void applyColorIndex(final int selectedColorIndex, final boolean transparency)
    {
        // The index is recorded before the validity check, so even an index that ends up cleared
        // still counts as applied for later transparency updates.
        this.selectedColorIndex = selectedColorIndex;
        this.colorChooser.setStore(this.doc, false, transparency);
        // -1 is tested first, so getAttr is never called with -1; an index whose attribute CellOps
        // rejects leaves the chooser showing no color.
        if(selectedColorIndex != -1 && CellOps.isValid(this.doc.getAttr(268435479, selectedColorIndex, -233)))
        {
            this.colorChooser.selectIndex(selectedColorIndex);
        }
        else
        {
            this.colorChooser.clearColor();
        }
    }
    
    protected int getTransparencyValue()
    {
        // -1 signals that transparency is unavailable; the fill color handler disables the spinner
        // when the chosen fill has no usable attribute.
        if(!this.transparencySpinner.isEnabled())
        {
            return -1;
        }
        return (int)this.transparencySpinner.getValue();
    }
    
    protected void setTransparencyValue(int n)
    {
        // SliderValueUtil updates the scroll bar, slider and spinner together; the fill chooser
        // only takes the value when it is not -1 and a fill color has been applied.
        SliderValueUtil.setScrollValue(this.transparencyScrollBar, this.transparencySlider, this.transparencySpinner, n);
        if(n != -1 && this.selectedColorIndex != -1)
        {
            this.colorChooser.setTransparency(n);
        }
    }
    
    public int getOutlineColorIndex()
    {
        return this.outlineColorChooser.getSelectedIndex();
    }
    
    public void setOutlineColorIndex(int n)
    {
        this.applyOutlineColorIndex(n, false);
    }
    
    public void applyOutlineColorIndex(final int selectedIndex, final boolean transparency)
    {
        // Unlike the fill version, the flag here goes to the second argument of setStore and the
        // outline index is not recorded in a field.
        this.outlineColorChooser.setStore(this.doc, transparency, false);
        if(selectedIndex != -1 && CellOps.isValid(this.doc.getAttr(268435479, selectedIndex, -233)))
        {
            this.outlineColorChooser.selectIndex(selectedIndex);
        }
        else
        {
            this.outlineColorChooser.clearColor();
        }
    }
    
    public int getDashIndex()
    {
        return this.dashChooser.getPatternIndex();
    }
    
    public void setDashIndex(int patternIndex)
    {
        this.dashChooser.setPatternIndex(patternIndex);
    }
    
    public int getStyleIndex()
    {
        return this.styleChooser.getMode();
    }
    
    public void setStyleIndex(int mode)
    {
        this.styleChooser.setMode(mode);
    }
    
    public float getWeight()
    {
        // The spinner's reading is returned as is for types 0 to 4 and passed through
        // LengthUnits.toDisplayUnit for any other type, including -1.
        float a = (float)this.weightSlider.getValue();
        if(this.objectType < 0 || this.objectType > 4)
        {
            a = LengthUnits.toDisplayUnit(a);
        }
        return a;
    }
    
    public void setWeight(float alpha)
    {
        // -1 blanks the weight text and sets the style chooser to mode -1.
        if(alpha == -1.0f)
        {
            this.weightSlider.setTextValue(null);
            this.styleChooser.setMode(-1);
        }
        else
        {
            // Weights below 0.25 are raised to it, so 0.1 is shown as 0.25 before any unit
            // scaling.
            if(alpha < 0.25)
            {
                alpha = 0.25f;
            }
            // For types outside 0 to 4 the weight is multiplied by unitScale and rounded to a
            // whole number, in line with the step of 1 that setObjectType sets for those types.
            if(this.objectType < 0 || this.objectType > 4)
            {
                alpha = Math.round(alpha * LengthUnits.unitScale);
            }
            this.weightSlider.setValue(alpha);
            // The panel stops listening while the style chooser takes the new weight, so the style
            // chooser's event does not run the style branch of actionPerformed and write back into
            // the weight spinner.
            this.styleChooser.removeListener(this);
            this.styleChooser.setAlpha(this.getWeight());
            this.styleChooser.addListener(this);
        }
    }
    
    protected int getJoinIndex()
    {
        return this.joinChooser.getSelectedIndex();
    }
    
    protected void setJoinIndex(int selectedIndex)
    {
        this.joinChooser.setSelectedIndex(selectedIndex);
    }
    
    protected int getStartShapeIndex()
    {
        return this.startShapeChooser.getSelectedIndex();
    }
    
    protected void setStartShapeIndex(int n)
    {
        this.startShapeChooser.setSelectedIndex(n);
        // The size chooser's level follows the shape index, so callers should set the shape before
        // the size.
        this.startSizeChooser.setSizeLevel(n);
    }
    
    protected int getStartSizeIndex()
    {
        return this.startSizeChooser.getSelectedPattern();
    }
    
    protected void setStartSizeIndex(int selectedPattern)
    {
        // With no start shape (-1) the size is forced to -1 whatever was passed in.
        if(this.startShapeChooser.getSelectedIndex() == -1)
        {
            this.startSizeChooser.setSelectedPattern(-1);
        }
        else
        {
            this.startSizeChooser.setSelectedPattern(selectedPattern);
        }
    }
    
    protected int getEndShapeIndex()
    {
        return this.endShapeChooser.getSelectedIndex();
    }
    
    protected void setEndShapeIndex(int n)
    {
        this.endShapeChooser.setSelectedIndex(n);
        // The size chooser's level follows the end shape index, as on the start side.
        this.endSizeChooser.setSizeLevel(n);
    }
    
    protected int getEndSizeIndex()
    {
        return this.endSizeChooser.getSelectedPattern();
    }
    
    protected void setEndSizeIndex(int selectedPattern)
    {
        // With no end shape (-1) the size is forced to -1 whatever was passed in.
        if(this.endShapeChooser.getSelectedIndex() == -1)
        {
            this.endSizeChooser.setSelectedPattern(-1);
        }
        else
        {
            this.endSizeChooser.setSelectedPattern(selectedPattern);
        }
    }
    
    /** The weight field (ShapeFormatDialog checks the text typed in it before taking it). */
    public NumberSpinner getWeightField()
    {
        return this.weightSlider;
    }
    
    public boolean isWeightTextEmpty()
    {
        // The text is trimmed first, so an entry of only spaces counts as empty; this tells a
        // blank field from a typed value.
        String trim = this.weightSlider.getTextField().getText().trim();
        return trim.equals("");
    }
    
    protected boolean isTransparencyTextEmpty()
    {
        // As for weight, a field holding only spaces counts as empty.
        String trim = this.transparencySpinner.getTextField().getText().trim();
        return trim.equals("");
    }
    
    public void setColorEnabled(boolean enabled)
    {
        this.colorChooser.setEnabled(enabled);
    }
    
    /**
     * The label, scroll bar and spinner are switched together; while the spinner is off,
     * getTransparencyValue reports -1.
     */
    public void setTransparencyEnabled(boolean enabled)
    {
        this.transparencyLabel.setEnabled(enabled);
        this.transparencyScrollBar.setEnabled(enabled);
        this.transparencySpinner.setEnabled(enabled);
    }
    
    public void setOutlineColorEnabled(boolean enabled)
    {
        this.outlineColorChooser.setEnabled(enabled);
    }
    
    public void setStyleEnabled(boolean enabled)
    {
        this.styleLabel.setEnabled(enabled);
        this.styleChooser.setEnabled(enabled);
    }
    
    public void setDashEnabled(boolean enabled)
    {
        this.dashLabel.setEnabled(enabled);
        this.dashChooser.setEnabled(enabled);
    }
    
    public void setWeightEnabled(boolean enabled)
    {
        this.weightSlider.setEnabled(enabled);
    }
    
    public void setJoinEnabled(boolean enabled)
    {
        this.joinLabel.setEnabled(enabled);
        this.joinChooser.setEnabled(enabled);
    }
    
    public void setStartShapeEnabled(boolean enabled)
    {
        this.startShapeLabel.setEnabled(enabled);
        this.startShapeChooser.setEnabled(enabled);
    }
    
    public void setStartSizeEnabled(boolean enabled)
    {
        this.startSizeLabel.setEnabled(enabled);
        this.startSizeChooser.setEnabled(enabled);
    }
    
    public void setEndShapeEnabled(boolean enabled)
    {
        this.endShapeLabel.setEnabled(enabled);
        this.endShapeChooser.setEnabled(enabled);
    }
    
    public void setEndSizeEnabled(boolean enabled)
    {
        this.endSizeLabel.setEnabled(enabled);
        this.endSizeChooser.setEnabled(enabled);
    }
    
    public void refreshDash()
    {
        // Reattaches the panel as the dash chooser's listener; resetDash below detaches it, and
        // the two are meant to be called as a pair around changes that should not reach the panel.
        this.dashChooser.addListener(this);
    }
    
    public void resetDash()
    {
        this.dashChooser.removeListener(this);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent)
    {
        // Transparency is enabled only if hasNoAttr is false and hasAttr is true for the chosen
        // fill index; failing either test disables it.
        if(actionEvent.getSource() == this.colorChooser)
        {
            if(AttrReader.hasNoAttr(this.doc, 268435479, this.getColorIndex()) || !AttrReader.hasAttr(this.doc, 268435479, this.getColorIndex()))
            {
                this.setTransparencyEnabled(false);
            }
            else
            {
                this.setTransparencyEnabled(true);
            }
        }
        else if(actionEvent.getSource() == this.outlineColorChooser)
        {
            // An outline index without the attribute disables every line and arrow control except
            // join.
            if(!AttrReader.hasAttr(this.doc, 268435479, this.getOutlineColorIndex()))
            {
                this.dashLabel.setEnabled(false);
                this.dashChooser.setEnabled(false);
                this.styleLabel.setEnabled(false);
                this.styleChooser.setEnabled(false);
                this.weightSlider.setEnabled(false);
                this.setStartShapeEnabled(false);
                this.setStartSizeEnabled(false);
                this.setEndShapeEnabled(false);
                this.setEndSizeEnabled(false);
            }
            else
            {
                // With an outline, dash, style and arrow controls are enabled according to what
                // ShapeUtils reports for the selected objects; the weight spinner is always
                // enabled.
                final boolean anyLineNonDefault = ShapeUtils.anyLineNonDefault(this.selectedObjects);
                this.dashLabel.setEnabled(anyLineNonDefault);
                this.dashChooser.setEnabled(anyLineNonDefault);
                ShapeUtils.anyCustomLine(this.selectedObjects);
                this.weightSlider.setEnabled(true);
                final boolean anyShapeNeedsRedraw = ShapeUtils.anyShapeNeedsRedrawOrDefault(this.selectedObjects);
                this.styleLabel.setEnabled(anyShapeNeedsRedraw);
                this.styleChooser.setEnabled(anyShapeNeedsRedraw);
                final boolean anyArrowSupported = ShapeUtils.anyArrowSupported(this.selectedObjects);
                this.setStartShapeEnabled(anyArrowSupported);
                // A size chooser that is already enabled stays so; a disabled one is enabled only
                // when arrows are supported and its shape index is above 0.
                if(!this.startSizeChooser.isEnabled())
                {
                    this.setStartSizeEnabled(anyArrowSupported && this.getStartShapeIndex() > 0);
                }
                this.setEndShapeEnabled(anyArrowSupported);
                if(!this.endSizeChooser.isEnabled())
                {
                    this.setEndSizeEnabled(anyArrowSupported && this.getEndShapeIndex() > 0);
                }
            }
        }
        else if(actionEvent.getSource() == this.styleChooser)
        {
            // Picking a style copies its alpha into the weight spinner, scaled and rounded for
            // types outside 0 to 4 as in setWeight.
            float n = this.styleChooser.getAlpha();
            if(this.objectType < 0 || this.objectType > 4)
            {
                n = Math.round(n * LengthUnits.unitScale);
            }
            this.weightSlider.setValue(n);
        }
        else if(actionEvent.getSource() == this.startShapeChooser)
        {
            // Shape 0 disables the size chooser. Any other shape enables it and sets its level to
            // the shape, and if no size is chosen yet the size defaults to 3.
            if(this.startShapeChooser.getSelectedIndex() == 0)
            {
                this.setStartSizeEnabled(false);
            }
            else
            {
                this.setStartSizeEnabled(true);
                this.startSizeChooser.setSizeLevel(this.getStartShapeIndex());
                if(this.getStartSizeIndex() == -1)
                {
                    this.setStartSizeIndex(3);
                }
            }
        }
        else if(actionEvent.getSource() == this.startSizeChooser)
        {
            // A size pick while no start shape is chosen resets the size level to -1.
            if(this.startShapeChooser.getSelectedIndex() == -1)
            {
                this.startSizeChooser.setSizeLevel(-1);
            }
        }
        else if(actionEvent.getSource() == this.endShapeChooser)
        {
            // The end side follows the same rules as the start side: shape 0 disables the size,
            // and other shapes enable it with a default size of 3.
            if(this.endShapeChooser.getSelectedIndex() == 0)
            {
                this.setEndSizeEnabled(false);
            }
            else
            {
                this.setEndSizeEnabled(true);
                this.endSizeChooser.setSizeLevel(this.getEndShapeIndex());
                if(this.getEndSizeIndex() == -1)
                {
                    this.setEndSizeIndex(3);
                }
            }
        }
        else if(actionEvent.getSource() == this.endSizeChooser && this.endShapeChooser.getSelectedIndex() == -1)
        {
            this.endSizeChooser.setSizeLevel(-1);
        }
    }
    
    @Override
    public void stateChanged(final ChangeEvent changeEvent)
    {
        if(changeEvent.getSource() == this.weightSlider)
        {
            // The listener is detached while the style chooser takes the new weight, so the change
            // does not loop back through actionPerformed into the spinner.
            this.styleChooser.removeListener(this);
            this.styleChooser.setAlpha(this.getWeight());
            this.styleChooser.addListener(this);
        }
        else if(changeEvent.getSource() == this.transparencySpinner)
        {
            // The spinner value goes to the scroll bar with the adjustment listener removed, so
            // adjustmentValueChanged does not write it back into the spinner; the value then goes
            // to the fill chooser.
            final int n = (int)this.transparencySpinner.getValue();
            this.transparencyScrollBar.removeAdjustmentListener(this);
            this.transparencyScrollBar.setValue(n);
            this.transparencyScrollBar.addAdjustmentListener(this);
            this.colorChooser.setTransparency(n);
        }
        else if(changeEvent.getSource() == this.transparencySlider)
        {
            // Slider moves are mirrored into the spinner and the fill chooser.
            final int value = this.transparencySlider.getValue();
            this.transparencySpinner.setValue(value);
            this.colorChooser.setTransparency(value);
        }
    }
    
    @Override
    public void adjustmentValueChanged(final AdjustmentEvent adjustmentEvent)
    {
        // Scroll bar moves set the spinner and, once a fill color has been applied, the fill
        // chooser's transparency.
        final int value = this.transparencyScrollBar.getValue();
        this.transparencySpinner.setValue(value);
        if(this.selectedColorIndex != -1)
        {
            this.colorChooser.setTransparency(value);
        }
    }
    
    public void setFormatAttributes(final Palette document)
    {
        // Both color choosers share the palette; setFormat reads each chooser's palette through
        // getDocument to pick its default color.
        this.colorChooser.setDocument(document);
        this.outlineColorChooser.setDocument(document);
    }
    
    public JComponent getOutlineColorChooser()
    {
        return this.outlineColorChooser;
    }
    
    public void release()
    {
        // Detaches the panel from the color choosers, the pickers, the scroll bar and the weight
        // spinner, and refreshes or releases them before nulling the fields; objectType returns to
        // -1.
        this.selectedObjects = null;
        this.colorChooser.removeActionListener(this);
        this.colorChooser.refresh();
        this.outlineColorChooser.removeActionListener(this);
        this.outlineColorChooser.refresh();
        this.dashChooser.removeListener(this);
        this.dashChooser.release();
        this.styleChooser.removeListener(this);
        this.styleChooser.release();
        this.startShapeChooser.removeListener(this);
        this.startShapeChooser.release();
        this.endShapeChooser.removeListener(this);
        this.endShapeChooser.release();
        this.startSizeChooser.removeListener(this);
        this.startSizeChooser.release();
        this.endSizeChooser.removeListener(this);
        this.endSizeChooser.release();
        this.transparencyScrollBar.removeAdjustmentListener(this);
        this.transparencyScrollBar = null;
        this.weightSlider.removeChangeListener(this);
        this.styleLabel = null;
        this.dashLabel = null;
        this.joinLabel = null;
        this.startShapeLabel = null;
        this.endShapeLabel = null;
        this.startSizeLabel = null;
        this.endSizeLabel = null;
        this.colorChooser = null;
        this.outlineColorChooser = null;
        this.weightSlider = null;
        this.joinChooser = null;
        this.styleChooser = null;
        this.dashChooser = null;
        this.startShapeChooser = null;
        this.endShapeChooser = null;
        this.startSizeChooser = null;
        this.endSizeChooser = null;
        this.transparencyLabel = null;
        this.transparencySpinner = null;
        this.objectType = -1;
    }
}
