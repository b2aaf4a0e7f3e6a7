/*
 * Edits the line, fill and text-format entries, the flag and the pen width of a chart text
 * element. sourceValue places the element at the shared level (655360, keyed by baseKey), the
 * individual level (327680, keyed by sourceIndex) or kind 851968. The constructor only stores
 * keys, so loadState must run before any other method: it sets styleSource and every working and
 * baseline field. Each loaded value is paired with a baseline copy, such as colorIndex for primary
 * and fontIndex for secondary, and working style entries are copied from the stored ones.
 * apply(true) writes changed references, removing linked elements' overrides after shared-level
 * writes. apply releases the baseline entries in both modes.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorPalette;
import app.model.chart.CellObjectData;
import emo.doors.ChangeLog;
import java.awt.Color;
import java.util.Objects;

public class TextAttributes extends ChartElementAttributes {

    /**
     * Loaded copies of the editable values; isModified compares each one with its live field.
     */
    private int colorIndex, fontIndex, borderIndex, weightIndex;
    private int sizeIndex, styleRef;
    private int sourceIndex, sourceValue, penWidth;
    private int savedStyle, savedTextIndex, savedFill;
    private boolean useNewStyle;
    private Color fontColor, fillColor, borderColor, textColor;
    /**
     * Baseline for flagValue; the flag is written back to -182 or -178 when flagValue differs from
     * it.
     */
    private int lineColorIndex = 2147483647;
    private int savedLevel;

    public TextAttributes(ChangeLog changelog, int index, int key, int type)
    {
        changeLog = changelog;
        objectIndex = index;
        // For types other than 655360 the shared key is the high 16 bits: key 0x00020005 gives
        // baseKey 2, while sourceIndex keeps the whole key.
        baseKey = type != 655360 ? key >> 16 : key;
        sourceIndex = key;
        sourceValue = type;
    }

    public void loadState()
    {
        styleSource = changeLog.getDocument().getStylePool();
        // The type pair is looked up by the high half of sourceIndex for 851968 and 327680, and by
        // baseKey otherwise. It splits into typeA (high 16 bits) and typeB (low 16 bits).
        int i = sourceValue != 851968 && sourceValue != 327680 ? baseKey : sourceIndex >> 16;
        int j = CellAttributeUtil.getTypePair(changeLog, objectIndex, i);
        typeA = j >> 16;
        typeB = j & 0xffff;
        // useNewStyle selects the shared level for every later read and write.
        useNewStyle = sourceValue == 655360;
        isAltMode = sourceValue == 851968;
        if(sourceValue == 851968)
            styleId = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 0xd0000, sourceIndex,
                    76);
        else
        if(useNewStyle)
        {
            styleId = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 655360, baseKey,
                    72);
        } else
        {
            // An individual element with no line entry of its own (-1) falls back to the shared
            // entry 72 of baseKey.
            styleId = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 327680, sourceIndex,
                    74);
            if(styleId == -1)
            {
                styleId = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 655360, baseKey,
                        72);
            }
        }
        // extraRef is read for every element except items of typeA 3 or 6.
        if(sourceValue != 327680 || typeA != 3 && typeA != 6)
            extraRef = DataAccess.getExtraRef(changeLog, objectIndex);
        textValue = CellAttributeUtil.getTextValue(changeLog, objectIndex);
        textRef = CellAttributeUtil.getTextRef(changeLog, objectIndex);
        primary = styleSource.getAttribute(268435487,
                styleId, -155);
        // Unset values are replaced by the element's defaults before they are copied to the
        // baselines, so defaults alone never count as changes.
        if(primary == 2147483647)
        {
            primary = getPrimaryDefault();
        }
        colorIndex = primary;
        secondary = styleSource.getAttribute(268435487,
                styleId, -154);
        if(secondary == 2147483647)
        {
            secondary = getSecondaryDefault();
        }
        fontIndex = secondary;
        tertiary = styleSource.getAttribute(268435487,
                styleId, -153);
        if(tertiary == 2147483647)
        {
            tertiary = getTertiaryDefault();
        }
        // Level 1 forces tertiary to 2 and drops the colour.
        if(primary == 1)
            tertiary = 2;
        borderIndex = tertiary;
        int k = styleSource.getAttribute(268435487,
                styleId, -151);
        if(k == 2147483647)
        {
            primaryColor = null;
        } else if(primary == 1)
        {
            primaryColor = null;
        } else
        {
            primaryColor = ColorPalette.toColor(k);
        }
        fontColor = primaryColor;
        // The fill, flag, width and text-format values are not loaded for kind 851968.
        if(sourceValue != 851968)
        {
            styleKey = CellAttributeUtil.getSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, useNewStyle ? 66 : 68);
            if(!useNewStyle && styleKey == -1)
                styleKey = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 655360, baseKey, 66);
            keyIndex = styleSource.getAttribute(268435479,
                    styleKey, -210);
            if(keyIndex == 2147483647)
            {
                keyIndex = getDefaultKeyIndex();
            }
            sizeIndex = keyIndex;
            int l = styleSource.getAttribute(268435479,
                    styleKey, -229);
            if(l == 2147483647)
            {
                // An unset fill colour on an item of typeA 3 or 6 becomes the palette series
                // colour for the low 16 bits of sourceIndex. Otherwise it stays null.
                if(sourceValue == 327680 && (typeA == 3 || typeA == 6))
                    keyColor = ChartDrawing.getSeriesColor(sourceIndex & 0xffff, getPaletteType(), getPaletteStyle(), getPaletteSize());
                else
                    keyColor = null;
            } else
            {
                keyColor = ColorPalette.toColor(l);
            }
            textColor = keyColor;
            flagValue = lineColorIndex = CellAttributeUtil.getInheritedSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, useNewStyle ? -182 : -178, false);
            // Pen width is read only for typeA 4 or 2, and always from the shared level. typeA 4
            // with typeB 3 or 4 defaults to 1.
            if(typeA == 4 || typeA == 2)
            {
                lineWidth = CellAttributeUtil.getSubExtAttr(changeLog, objectIndex, 655360, baseKey,
                        16397, false);
                if(lineWidth == 2147483647 && typeA == 4 && (typeB == 3 || typeB == 4))
                    lineWidth = 1;
                penWidth = lineWidth;
            }
            attrKey = CellAttributeUtil.getSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, 30);
            if(attrKey == -1 && !useNewStyle)
                attrKey = CellAttributeUtil.getSubAttr(changeLog, objectIndex, 655360, baseKey, 30);
            alignMode = styleSource.getAttribute(268435490,
                    attrKey, -163);
            if(alignMode == 2147483647)
            {
                alignMode = getDefaultAlignMode();
            }
            weightIndex = alignMode;
            subMode = styleSource.getAttribute(268435490,
                    attrKey, -162);
            if(subMode == 2147483647)
            {
                subMode = getDefaultSubMode();
            }
            styleRef = subMode;
            detailIndex = styleSource.getAttribute(268435490,
                    attrKey, -161);
            // derived from the tertiary value in these align modes
            if(alignMode == 1 && detailIndex != 2147483647 || alignMode == 0)
            {
                // For example, tertiary 2 gives (2 - 1) * 2 + 3 = 5. savedLevel takes the same
                // value below, so this derivation alone does not count as a change.
                detailIndex = (tertiary - 1) * 2 + 3;
            } else if(detailIndex == 2147483647)
            {
                detailIndex = getDefaultDetailIndex();
            }
            savedLevel = detailIndex;
            k = styleSource.getAttribute(268435490,
                    attrKey, -157);
            if(k == 2147483647)
            {
                altFillColor = null;
            } else
            {
                altFillColor = ColorPalette.toColor(k);
            }
            fillColor = altFillColor;
            k = styleSource.getAttribute(268435490,
                    attrKey, -156);
            if(k == 2147483647)
            {
                altBorderColor = null;
            } else
            {
                altBorderColor = ColorPalette.toColor(k);
            }
            borderColor = altBorderColor;
            // Working copies of the text-format and fill entries. The baselines are taken after
            // any replacement, so building a default key style is not itself a change.
            attrKey = styleSource.copyEntry(268435490,
                    -1, changeLog.getDocumentId(), 268435490, attrKey, changeLog.getDocumentId());
            savedTextIndex = attrKey;
            styleKey = styleSource.copyEntry(268435479,
                    -1, changeLog.getDocumentId(), 268435479, styleKey, changeLog.getDocumentId());
            // The copied fill entry is kept only when it exists and either keyIndex or its
            // attribute -233 is 1. Otherwise a new key style is built from the defaults.
            if((styleKey < 0 || keyIndex != 1) && (styleKey < 0 || styleSource.getAttribute(268435479,
                    styleKey, -233) != 1))
                styleKey = DataAccess.createKeyStyle(changeLog, getDefaultKeyIndex(), getDefaultKeyColor().getRGB());
            savedFill = styleKey;
        }
        styleId = styleSource.copyEntry(268435487,
                -1, changeLog.getDocumentId(), 268435487, styleId, changeLog.getDocumentId());
        savedStyle = styleId;
        // After loading, series elements of typeA 3 or 6 use the low 16 bits of sourceIndex as
        // baseKey, the key apply uses for shared-level writes and the pen width.
        if(sourceValue == 327680 && (typeA == 3 || typeA == 6))
            baseKey = sourceIndex & 0xffff;
    }

    @Override
    public void apply(boolean flag)
    {
        if(flag)
        {
            if(styleId != savedStyle)
            {
                // Individual elements store their line reference for sourceIndex at 76 (kind
                // 851968) or at 74 (kind 327680).
                if(!useNewStyle)
                {
                    CellAttributeUtil.setSubAttr(changeLog, objectIndex, sourceValue == 851968 ? 0xd0000 : 327680, sourceIndex, sourceValue == 851968 ? 76 : 74, styleId);
                } else
                {
                    CellAttributeUtil.setSubAttr(changeLog, objectIndex, 655360, baseKey,
                            72, styleId);
                    // After a shared-level write, each linked element's own attribute 74 is
                    // removed, so it falls back to the shared value as loadState does.
                    int linked[] = DataAccess.getLinkedIndices(changeLog, objectIndex, baseKey);
                    if(linked != null)
                    {
                        int i = 0;
                        for(int length = linked.length; i < length; i++)
                        {
                            DataAccess.removeAttribute(changeLog, objectIndex, 327680, linked[i], -1, 74, true);
                        }

                    }
                }
            }
            // Fill (66 shared, 68 individual), text format (30) and the flag (-182 shared, -178
            // individual) follow the same pattern: write the changed value, then remove linked
            // elements' overrides.
            if(styleKey != savedFill)
            {
                CellAttributeUtil.setSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, useNewStyle ? 66 : 68, styleKey);
                if(useNewStyle)
                {
                    int linked[] = DataAccess.getLinkedIndices(changeLog, objectIndex, baseKey);
                    if(linked != null)
                    {
                        int i = 0;
                        for(int length = linked.length; i < length; i++)
                        {
                            DataAccess.removeAttribute(changeLog, objectIndex, 327680, linked[i], -1, 68, true);
                        }

                    }
                }
            }
            if(attrKey != savedTextIndex)
            {
                CellAttributeUtil.setSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, 30, attrKey);
                if(useNewStyle)
                {
                    int linked[] = DataAccess.getLinkedIndices(changeLog, objectIndex, baseKey);
                    if(linked != null)
                    {
                        int i = 0;
                        for(int length = linked.length; i < length; i++)
                        {
                            DataAccess.removeAttribute(changeLog, objectIndex, 327680, linked[i], -1, 30, true);
                        }

                    }
                }
            }
            if(flagValue != lineColorIndex)
            {
                CellAttributeUtil.setSubAttr(changeLog, objectIndex, useNewStyle ? 655360 : 327680, useNewStyle ? baseKey : sourceIndex, useNewStyle ? -182 : -178, flagValue);
                if(useNewStyle)
                {
                    int linked[] = DataAccess.getLinkedIndices(changeLog, objectIndex, baseKey);
                    if(linked != null)
                    {
                        int i = 0;
                        for(int length = linked.length; i < length; i++)
                        {
                            DataAccess.removeAttribute(changeLog, objectIndex, 327680, linked[i], -1, -178, true);
                        }

                    }
                }
            }
            // Pen width is always written to the shared level under baseKey.
            if(penWidth != lineWidth)
            {
                CellAttributeUtil.setSubExtAttr(changeLog, objectIndex, 655360, baseKey,
                        16397, lineWidth);
            }
        } else
        {
            // Without a commit, only working entries that differ from their baselines are passed
            // back to copyEntry with -1 sources.
            if(styleId != savedStyle)
            {
                styleSource.copyEntry(268435487,
                        styleId, changeLog.getDocumentId(), -1, -1, -1);
            }
            if(styleKey != savedFill)
            {
                styleSource.copyEntry(268435479,
                        styleKey, changeLog.getDocumentId(), -1, -1, -1);
            }
            if(attrKey != savedTextIndex)
            {
                styleSource.copyEntry(268435490,
                        attrKey, changeLog.getDocumentId(), -1, -1, -1);
            }
        }
        // The three baseline entries are released after either branch.
        styleSource.releaseEntry(268435487, savedStyle, true);
        styleSource.releaseEntry(268435490, savedTextIndex, true);
        styleSource.releaseEntry(268435479, savedFill, true);
    }

    @Override
    public void setPenWidth(int i)
    {
        lineWidth = i;
    }

    /**
     * Stores the value in extraRef, the field that loadState fills from getExtraRef.
     */
    public void setBorderStyle(int i)
    {
        extraRef = i;
    }

    @Override
    public boolean isModified()
    {
        // Beyond reference changes, each edited value is compared with its baseline. The line
        // colour counts only when both colours are non-null and their RGB values differ, while the
        // other colours use null-aware equality.
        if(styleId != savedStyle || styleKey != savedFill || attrKey != savedTextIndex || flagValue != lineColorIndex || primaryColor != null && fontColor != null && primaryColor.getRGB() != fontColor.getRGB() || secondary != fontIndex || tertiary != borderIndex || primary != colorIndex || keyIndex != sizeIndex || !Objects.equals(keyColor, textColor) || alignMode != weightIndex || detailIndex != savedLevel || subMode != styleRef || !Objects.equals(altBorderColor, borderColor) || !Objects.equals(altFillColor, fillColor) || lineWidth != penWidth)
        {
            // changed stays true once set, and each call that finds a difference saves the object
            // data again.
            changed = true;
            CellObjectData celldata = (CellObjectData) changeLog.getSheetObjects(objectIndex)[0];
            celldata.justSave(changeLog.getDocument().getSaveContext(), changeLog, objectIndex, 0, false, 0);
        }
        return changed;
    }

}
