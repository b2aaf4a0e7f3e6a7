/*
 * Edits a chart object that has series sub-items (subIndices): its line entry, fill entry,
 * orientation bit, rotation mode, colour mode, and a font/fill style merged across the object and
 * its series. loadState reads every value with fallbacks. It keeps baselines (styleIndex, nodeRef,
 * savedLineFlag, savedRotation, lineStyle, combinedColor) and works on copies (styleId, styleKey,
 * lineFlag, mode, colorMode, current). apply(true) writes only what differs from those baselines
 * and settles the series overrides, and isModified runs the same comparisons before saving the
 * object. When the stored border level is 1, loadState itself removes attributes -154, -153 and
 * -151 from the object.
 */
package app.chart.axis;

import app.editor.toolstate.AppLookup;
import app.formula.shared.StyleConverter;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorPalette;
import app.model.chart.CellObjectData;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import emo.chart.control.ChartEditHelper;
import emo.doors.ChangeLog;

public class ShapeAttributes extends LegendFormatModel {

    /**
     * Loaded colour mode; colorMode is compared against it in apply and isModified.
     */
    private int lineStyle;
    private int styleIndex, fillIndex, nodeRef, lineFlag;
    /**
     * Indices of the series sub-items. When this is null, no per-series work is done.
     */
    private int[] subIndices;
    /**
     * True for a newly created object: the rotation baseline starts at 0, and apply drops extended
     * attributes 16221 to 16224.
     */
    private boolean isNew;
    /**
     * Each series' own fill reference, read once at load. A value of -1 means the series has none
     * and shows the object fill.
     */
    private int[] subFillIndices;
    private int savedRotation;
    private int savedLineFlag;
    /**
     * Series styles, with the object style in the extra last slot; combined into combinedColor.
     */
    private BorderStyle[] subColors;
    /**
     * combinedColor is the baseline that current is compared with. baseColor2 is the object's own
     * fill style, used to complete partial edits.
     */
    private BorderStyle combinedColor, baseColor2;

    public ShapeAttributes(ChangeLog changeLog, int index, boolean flag)
    {
        this.changeLog = changeLog;
        this.host = changeLog;
        this.objectIndex = index;
        isNew = flag;
        loadState();
    }

    private void loadState()
    {
        styleSource = changeLog.getDocument().getStylePool();
        subIndices = DataAccess.getSubIndices(changeLog, objectIndex);
        styleIndex = CellAttributeUtil.getObjectAttr(changeLog, objectIndex, 458752,
                27);
        primary = styleSource.getAttribute(268435487,
                styleIndex, -155);
        // Level 1 leaves no secondary, tertiary or colour values, so they are removed from the
        // stored object and reset here rather than shown.
        if(primary == 1)
        {
            DataAccess.removeAttribute(changeLog, objectIndex,
                    458752, -1, 27, -154, true);
            secondary = 2147483647;
        } else
        {
            secondary = styleSource.getAttribute(268435487,
                    styleIndex, -154);
        }
        if(primary == 1)
        {
            DataAccess.removeAttribute(changeLog, objectIndex,
                    458752, -1, 27, -153, true);
            tertiary = 2147483647;
        } else
        {
            tertiary = styleSource.getAttribute(268435487,
                    styleIndex, -153);
        }
        int j = styleSource.getAttribute(268435487,
                styleIndex, -151);
        if(j == 2147483647)
        {
            primaryColor = null;
        } else if(primary == 1)
        {
            DataAccess.removeAttribute(changeLog, objectIndex,
                    458752, -1, 27, -151, true);
            primaryColor = null;
        } else
        {
            primaryColor = ColorPalette.toColor(j);
        }
        nodeRef = CellAttributeUtil.getObjectAttr(changeLog, objectIndex, 458752,
                19);
        keyIndex = styleSource.getAttribute(268435479,
                nodeRef, -210);
        int k = styleSource.getAttribute(268435479,
                nodeRef, -229);
        if(k == 2147483647)
        {
            keyColor = null;
        } else
        {
            keyColor = ColorPalette.toColor(k);
        }
        // A new object ignores any stored rotation and starts from mode 0.
        if(isNew)
        {
            savedRotation = 0;
            mode = 0;
        } else
        {
            savedRotation = CellAttributeUtil.getExtAttr(changeLog, objectIndex, 458752,
                    16220);
            mode = savedRotation;
        }
        // flagValue shows bit 1 of the stored flags: 11 (binary 1011) gives (11 >> 1) & 1 = 1.
        // Unset flags leave flagValue as it was.
        savedLineFlag = lineFlag = CellAttributeUtil.getObjectAttr(changeLog, objectIndex, 458752,
                -185);
        if(lineFlag != 2147483647)
        {
            flagValue = lineFlag >> 1 & 1;
        }
        // The object colour mode falls back to -194 of group 0x30000, then to 2.
        colorMode = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 458752,
                -184, false);
        if(colorMode == 2147483647)
        {
            colorMode = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 0x30000,
                    -194, false);
            if(colorMode == 2147483647)
            {
                colorMode = 2;
            }
        }
        // Only series with an explicit value are compared, and the first one that differs ends the
        // scan with mode 1.
        if(subIndices != null && subIndices.length != 0) {
            int i = 0;
            for(int length = subIndices.length; i < length; i++)
            {
                int seriesMode = CellAttributeUtil.getInheritedSubAttr(changeLog, objectIndex, 0x80000, subIndices[i],
                        -183, false);
                // a series with its own differing setting makes the mode mixed
                if(seriesMode != 2147483647 && seriesMode != colorMode)
                {
                    colorMode = 1;
                    break;
                }
            }

        }
        lineStyle = colorMode;
        // The line reference is read again after the removals above; styleIndex is the baseline
        // used by apply and isModified.
        styleIndex = CellAttributeUtil.getObjectAttr(changeLog, objectIndex, 458752,
                27);
        styleId = styleSource.copyEntry(268435487, -1, changeLog.getDocumentId(), 268435487,
                styleIndex, changeLog.getDocumentId());
        styleKey = styleSource.copyEntry(268435479, -1, changeLog.getDocumentId(), 268435479,
                nodeRef, changeLog.getDocumentId());
        // A fill entry that could not be copied is replaced by a new key style built from the
        // defaults, which apply stores if it differs from nodeRef.
        if(styleKey < 0)
            styleKey = DataAccess.createKeyStyle(changeLog, getDefaultKeyIndex(), getDefaultKeyColor().getRGB());
        // The fill falls back from the object to group 0x30000, then to the document default, so
        // baseColor2 always has an index to build from.
        fillIndex = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 458752,
                10, false);
        if(fillIndex == 2147483647)
        {
            fillIndex = CellAttributeUtil.getInheritedAttr(changeLog, objectIndex, 0x30000,
                    10, false);
            if(fillIndex == 2147483647)
            {
                fillIndex = CellAttributeUtil.getDefaultFill(changeLog);
            }
        }
        baseColor2 = StyleConverter.fromIndex(fillIndex, styleSource);
        // Series with their own fill contribute their own style and the others contribute the
        // object's. The object style in the last slot is also passed to combine.
        if(subIndices != null){
            int length = subIndices.length;
            subFillIndices = new int[length];
            subColors = new BorderStyle[length + 1];
            for(int index = 0; index < length; index++)
            {
                subFillIndices[index] = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 0x80000, subIndices[index],
                        10);
                if(subFillIndices[index] == -1)
                {
                    subColors[index] = baseColor2;
                } else
                {
                    subColors[index] = StyleConverter.fromIndex(subFillIndices[index], styleSource);
                }
            }

            subColors[length] = baseColor2;
            combinedColor = AppLookup.combine(subColors);
        } else {
            combinedColor = baseColor2;
        }
        // current is a clone, so dialog edits leave combinedColor, the baseline, untouched.
        current = (BorderStyle)combinedColor.clone();
    }

    @Override
    public void setOrientation(int i)
    {
        flagValue = i;
        // Unset flags start from 9 before bit 1 is set or cleared, the same bit loadState reads
        // into flagValue.
        if(lineFlag == 2147483647)
        {
            lineFlag = CellAttributeUtil.setBit(9, i == 1, 1);
        } else
        {
            lineFlag = CellAttributeUtil.setBit(lineFlag, i == 1, 1);
        }
    }

    @Override
    public void setRotation(int i)
    {
        if(mode != i)
        {
            mode = i;
        }
    }

    /**
     * In color mode 2, a copy of current is returned with its scale value multiplied by scale. A scale value
     * of -1 is left untouched.
     */
    @Override
    public BorderStyle getFontAttributes()
    {
        if(current.getScaleValue() != -1F && colorMode == 2){
            float scaled = current.getScaleValue() * scale;
            BorderStyle scaledStyle = (BorderStyle)current.clone();
            scaledStyle.setScaleValue(scaled);
            return scaledStyle;
        }
        return current;
    }

    /**
     * The new style keeps the scale value chosen. In color mode 2 it is divided by scale, the
     * inverse of getFontAttributes; for example, 50 with scale 2 becomes 25.
     */
    @Override
    public void setColor(BorderStyle bordercolor)
    {
        if(bordercolor.getScaleValue() != -1F && colorMode == 2){
            bordercolor.setScaleValue(bordercolor.getScaleValue() / scale);
        }
        current = bordercolor;
    }

    /** The pattern tab's border (0 automatic, 1 none, 2 custom) is the level (-155) of the working line entry styleId. */
    @Override
    public int getBorderMode()
    {
        return primary == Integer.MAX_VALUE ? 0 : primary;
    }

    @Override
    public void setBorderMode(int mode)
    {
        setPrimaryLevel(mode);
    }

    /** The pattern tab's area (0 automatic, 1 none, 2 the colour) and its colour are kept in the working fill entry styleKey (-210, -229). */
    @Override
    public int getAreaMode()
    {
        return keyIndex == Integer.MAX_VALUE ? 0 : keyIndex;
    }

    @Override
    public void setAreaMode(int mode)
    {
        super.setAreaMode(mode);
        keyIndex = mode;
        // The area mode goes straight into the working fill entry, so it reaches the object only
        // when apply stores styleKey.
        styleSource.setAttribute(268435479, styleKey, -210, mode);
    }

    @Override
    public java.awt.Paint getFillPaint()
    {
        return keyColor;
    }

    @Override
    public void setFillColor(java.awt.Color c)
    {
        super.setFillColor(c);
        keyColor = c;
        // A null colour is stored as Integer.MAX_VALUE, which loadState reads back as null.
        styleSource.setAttribute(268435479, styleKey, -229, c == null ? Integer.MAX_VALUE : c.getRGB());
    }

    /** The dialogs' commit (persist) writes through apply. */
    @Override
    public void persist(boolean flag)
    {
        apply(flag);
    }

    @Override
    public void apply(boolean flag)
    {
        if(flag)
        {
            // A flag word of 9 is removed rather than written, matching the starting value
            // setOrientation uses for unset flags.
            if(lineFlag != savedLineFlag)
                if(lineFlag == 9)
                {
                    DataAccess.removeAttribute(changeLog, objectIndex, 458752,
                            -1, -1, -185, true);
                } else
                {
                    CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                            -185, lineFlag);
                }
            if(styleId != styleIndex){
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                            27, styleId);
            }
            if(styleKey != nodeRef)
            {
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                        19, styleKey);
            }
            // Rotation modes 1 and 3 set 16225 to 0, and modes 2, 4 and 5 set it to 1. Any other
            // mode leaves 16225 as stored.
            if(mode != savedRotation)
            {
                CellAttributeUtil.setExtAttr(changeLog, objectIndex, 458752,
                        16220, mode);
                if(mode == 1 || mode == 3)
                {
                    CellAttributeUtil.setExtAttr(changeLog, objectIndex, 458752,
                            16225, 0);
                } else
                if(mode == 4 || mode == 2 || mode == 5)
                {
                    CellAttributeUtil.setExtAttr(changeLog, objectIndex, 458752,
                            16225, 1);
                }
                if(isNew)
                {
                    DataAccess.removeAttribute(changeLog, objectIndex, 458752,
                            -1, -1, 16221, false);
                    DataAccess.removeAttribute(changeLog, objectIndex, 458752,
                            -1, -1, 16222, false);
                    DataAccess.removeAttribute(changeLog, objectIndex, 458752,
                            -1, -1, 16223, false);
                    DataAccess.removeAttribute(changeLog, objectIndex, 458752,
                            -1, -1, 16224, false);
                }
            }
            // The fill is rewritten when the edited style differs from the combined baseline or
            // when the colour mode changed.
            if(!combinedColor.equals(current) || colorMode != lineStyle){
                useBase = current.isUseBase();
                // With use-base, the chart's current base value is stored with the style.
                if(useBase){
                    CellAttributeUtil.setAttribute(changeLog, objectIndex, 0x30000,
                            -198, ChartEditHelper.getInstance(changeLog.getDocument()).getCurrentValue());
                }
                BorderStyle style;
                // A complete style replaces the object fill, and each series' own fill is cleared
                // to -1 so that the series show the object style.
                if(!FontListSource.isPartial(current)){
                    style = current;
                    StyleConverter.normalize(style);
                    fillIndex = StyleConverter.toIndex(style, styleSource);
                    CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                            10, fillIndex);
                    if(subIndices != null){
                        int l = subIndices.length;
                        for(int k = 0; k < l; k++){
                            if(subFillIndices[k] != -1 || subFillIndices[k] != 2147483647)
                            {
                                CellAttributeUtil.setSubAttr(changeLog, objectIndex, 0x80000,
                                        subIndices[k], 10, -1);
                            }
                        }

                    }
                } else {
                    // partial styles are completed from the base style before saving
                    style = (BorderStyle)current.clone();
                    // The object fill gets current merged over baseColor2. Each series with its
                    // own fill gets current merged over that series' style, so attributes left
                    // unset in the edit come from that style.
                    style = AppLookup.merge(baseColor2, style);
                    StyleConverter.normalize(style);
                    fillIndex = StyleConverter.toIndex(style, styleSource);
                    CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                            10, fillIndex);
                    if(subIndices != null){
                        int l = subIndices.length;
                        for(int k = 0; k < l; k++){
                            if(subFillIndices[k] != -1)
                            {
                                style = (BorderStyle)current.clone();
                                style = AppLookup.merge(subColors[k], style);
                                StyleConverter.normalize(style);
                                fillIndex = StyleConverter.toIndex(style, styleSource);
                                CellAttributeUtil.setSubAttr(changeLog, objectIndex, 0x80000,
                                        subIndices[k], 10, fillIndex);
                            }
                        }

                    }
                }
            }
            // The new mode is stored on the object and each series' -183 override is removed, so
            // the series no longer make the mode mixed on the next load.
            if(colorMode != lineStyle)
            {
                CellAttributeUtil.setObjectAttr(changeLog, objectIndex, 458752,
                        -184, colorMode);
                if(subIndices != null){
                    int l = subIndices.length;
                    for(int k = 0; k < l; k++)
                    {
                        DataAccess.removeAttribute(changeLog, objectIndex, 0x80000, subIndices[k], -1, -183, true);
                    }
                }
            }
        }
        // These copyEntry calls run for both true and false.
        styleSource.copyEntry(268435487,
                styleIndex, changeLog.getDocumentId(), -1, -1, -1);
        styleSource.copyEntry(268435479,
                nodeRef, changeLog.getDocumentId(), -1, -1, -1);
    }

    @Override
    public boolean isModified()
    {
        // These are the same comparisons apply uses. changed stays true once set, and each call
        // that finds a difference saves the object data again.
        if(styleId != styleIndex || styleKey != nodeRef || lineFlag != savedLineFlag || mode != savedRotation || 
                !combinedColor.equals(current) || colorMode != lineStyle) {
            changed = true;
            CellObjectData celldata = (CellObjectData) changeLog.getSheetObjects(objectIndex)[0];
            celldata.justSave(changeLog.getDocument().getSaveContext(), changeLog, objectIndex, 0, false, 0);
        }
        return changed;
    }

}
