/*
 * Loads the line, fill, alignment, flag, text and pattern settings of one chart part from a
 * sheet's cell attribute store into fields, writes each change back to the store at once through
 * setters, and reports whether any value differs from what was loaded. load() must run first
 * because it sets cellId, sheetModel and attrReader, which the setters and isChanged use, and it
 * records a snapshot of each value. Most values are looked up at the packedIndex level, then at
 * the partIndex level, then from a default method, with Integer.MAX_VALUE or -1 meaning "not
 * found". createEditAction builds the sheet edit action for the part and copies the cell
 * attributes into the change log.
 */
package app.chart.format.axis;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Color;

import app.sheet.action.CellObjectEditAction;
import app.sheet.cellvalue.DataAccess;
import app.chart.axis.AxisSettingsSource;
import app.chart.draw.ChartDrawing;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.chart.control.ChartControl;
import emo.doors.CellOps;
import emo.doors.ChangeLog;

/**
 * Holds each setting twice, once as the current value and once as the value seen by load(), so
 * isChanged can compare the two.
 */
public class CellAttributes extends AxisSettingsSource {

    /**
     * Only splits the index and reads nothing from the store. partIndex is the high 16 bits and
     * packedIndex keeps the whole value, so attrIndex 131077 gives partIndex 2 and packedIndex
     * 131077.
     */
    public CellAttributes(ChangeLog changeLog, int anIndex, int attrIndex) {
        door = changeLog;
        doorIndex = anIndex;
        partIndex = attrIndex >> 16;
        packedIndex = attrIndex;
    }

    public void load() {
        // The ChangeLog is used directly as the sheet model, and attrReader supplies the
        // style-entry getAttr lookups that the later reads go through.
        this.cellId = DataAccess.cellIdOf(this.door, this.doorIndex);
        this.sheetModel = this.door;
        this.attrReader = this.sheetModel.getDocument().getStyleStore().getEntries();

        // A cell-level kind is read first, and a part-level value replaces it unless that lookup
        // returns the Integer.MAX_VALUE "not found" marker.
        int tempIndex = CellAttributeUtil.readIndex(this.sheetModel, this.cellId, 196608, 16209);

        int partKind = CellAttributeUtil.readIndexFrom(this.sheetModel, this.cellId, 655360,
                this.partIndex, 16243, false);
        if (partKind != Integer.MAX_VALUE) {
            tempIndex = partKind;
        }
        // kind and sub kind are packed into the high and low 16 bits
        this.mainKind = tempIndex >> 16 & 65535;
        // For example, tempIndex 131077 gives mainKind 2 from the masked high half and subKind 5
        // from the low half.
        this.subKind = tempIndex & 65535;

        // For kind 3 baseIndex is not read and keeps its value from setBaseIndex, or 0. The
        // ChartDrawing.createColor fallbacks further down use it.
        if (this.mainKind != 3) {
            this.baseIndex = DataAccess.readBaseIndex(this.sheetModel, this.cellId);
        }

        this.colorSet = CellAttributeUtil.readColorSet(this.sheetModel, this.cellId);
        this.variant = CellAttributeUtil.readVariant(this.sheetModel, this.cellId);

        // The packed-level lookup uses key -178 and the part-level fallback uses key -182. The
        // result is stored as savedGapLength so a later setGapLength shows up in isChanged.
        this.gapLength = CellAttributeUtil.readAttrInt(this.sheetModel, this.cellId, 327680,
                this.packedIndex, -178, false);
        if (this.gapLength == Integer.MAX_VALUE) {
            this.gapLength = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 655360,
                    this.partIndex, -182);
        }

        this.savedGapLength = this.gapLength;
        // lineSpec is the style entry index under 268435487 that holds the mode, opacity, shape
        // and color read below. -1 means the packed level has no entry, so the partIndex level is
        // tried.
        this.lineSpec = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 74);
        if (this.lineSpec == -1) {
            this.lineSpec = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 72);
        }

        // Each line value uses the same chain: the style entry, then the part-level fallback, then
        // a default method. mode keeps the loaded value for isChanged.
        this.modeIndex = this.attrReader.getAttr(268435487, this.lineSpec, -155);
        if (this.modeIndex == Integer.MAX_VALUE) {
            this.modeIndex = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 72, -155, false);
            if (this.modeIndex == Integer.MAX_VALUE) {
                this.modeIndex = defaultModeIndex();
            }
        }

        this.mode = this.modeIndex;
        this.opacityValue = this.attrReader.getAttr(268435487, this.lineSpec, -154);
        if (this.opacityValue == Integer.MAX_VALUE) {
            this.opacityValue = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 72, -154, false);
            // A fallback or default that is not positive is forced to 1, but a value found
            // directly in the style entry is kept as it is.
            if (this.opacityValue == Integer.MAX_VALUE || this.opacityValue <= 0) {
                this.opacityValue = 1;
            }
        }

        if (this.modeIndex == 1) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex,
                    74, -154, true);
            this.opacityValue = 1;
        }

        this.opacity = this.opacityValue;
        this.shapeType = this.attrReader.getAttr(268435487, this.lineSpec, -153);
        if (this.shapeType == Integer.MAX_VALUE) {
            this.shapeType = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 72, -153, false);
            if (this.shapeType == Integer.MAX_VALUE) {
                this.shapeType = defaultShapeType();
            }
        }

        // Mode 1 clears the stored shape in the same way and forces the shape to 2 before
        // savedShapeType is recorded.
        if (this.modeIndex == 1) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex,
                    74, -153, true);
            this.shapeType = 2;
        }

        this.savedShapeType = this.shapeType;
        tempIndex = this.attrReader.getAttr(268435487, this.lineSpec, -151);
        if (tempIndex == Integer.MAX_VALUE) {
            tempIndex = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 72, -151, false);
            if (tempIndex == Integer.MAX_VALUE) {
                this.color = null;
            } else {
                this.color = ColorUtil.toColor(tempIndex);
            }
        } else {
            this.color = ColorUtil.toColor(tempIndex);
        }

        // Mode 1 clears the stored line color and sets the field to null, so savedColor is null as
        // well.
        if (this.modeIndex == 1) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex,
                    74, -151, true);
            this.color = null;
        }

        this.savedColor = this.color;
        // Any line color moves the mode to 2. mode and modeIndex are set together, so they still
        // compare equal in isChanged.
        if (this.color != null) {
            this.mode = 2;
            this.modeIndex = this.mode;
        }

        // colorIndex is the fill entry index under 268435479. It is looked up the same way as
        // lineSpec but with keys 68 and 66.
        this.colorIndex = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 68);
        if (this.colorIndex == -1) {
            this.colorIndex = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 66);
        }

        this.fillKind = this.attrReader.getAttr(268435479, this.colorIndex, -210);
        if (this.fillKind == Integer.MAX_VALUE) {
            this.fillKind = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 66, -210, false);
            if (this.fillKind == Integer.MAX_VALUE) {
                this.fillKind = defaultFillKind();
            }
        }

        tempIndex = this.attrReader.getAttr(268435479, this.colorIndex, -229);
        if (tempIndex == Integer.MAX_VALUE) {
            // kinds 3 and 6 take the default fill from the low half of the packed index
            if (this.mainKind == 3 || this.mainKind == 6) {
                this.partIndex = this.packedIndex & '\uffff';
            }

            this.fillColorSource = defaultFillColor();
            this.partIndex = this.packedIndex >> 16;
        } else {
            this.fillColorSource = ColorUtil.toColor(tempIndex);
        }

        // The condition reduces to: colorIndex is negative, or neither fillKind nor the entry's
        // -233 attribute is 1. In that case colorIndex is replaced by an index resolved from
        // fillKind and the fill color's RGB. fillColorSource is non-null on both branches above,
        // so getRGB can be called here.
        if ((this.colorIndex < 0 || this.fillKind != 1)
                && (this.colorIndex < 0 || this.attrReader.getAttr(268435479, this.colorIndex, -233) != 1)) {
            this.colorIndex = DataAccess.resolveColorIndex(this.sheetModel, this.fillKind, this.fillColorSource.getRGB());
        }

        this.savedColorIndex = this.colorIndex;
        // alignFlags is the entry index under 268435490 that holds the text alignment, outline and
        // fill-color values read below. It uses key 30 at both levels.
        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
        if (this.alignFlags == -1) {
            this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 30);
        }

        this.textAlign = this.attrReader.getAttr(268435490, this.alignFlags, -163);
        if (this.textAlign == Integer.MAX_VALUE) {
            this.textAlign = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 30, -163, false);
            if (this.textAlign == Integer.MAX_VALUE) {
                this.textAlign = defaultTextAlign();
            }
        }

        this.fillMode = this.textAlign;
        this.outlineWidth = this.attrReader.getAttr(268435490, this.alignFlags, -162);
        if (this.outlineWidth == Integer.MAX_VALUE) {
            this.outlineWidth = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 30, -162, false);
            if (this.outlineWidth == Integer.MAX_VALUE) {
                this.outlineWidth = defaultOutlineWidth();
            }
        }

        this.savedOutlineWidth = this.outlineWidth;
        this.outlineMode = this.attrReader.getAttr(268435490, this.alignFlags, -161);
        // When textAlign is 0, or is 1 and an outline mode is stored, the mode is derived from
        // shapeType and written to the part level. shapeType 2 gives (2-1)*2+3 = 5 and shapeType 1
        // gives 3. Any other textAlign keeps a stored mode, and a missing mode takes the default.
        if ((this.textAlign == 1 && this.outlineMode != Integer.MAX_VALUE) || this.textAlign == 0) {
            this.outlineMode = (this.shapeType - 1) * 2 + 3;
            CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 655360, this.partIndex, 30,
                    -161, this.outlineMode);
        } else if (this.outlineMode == Integer.MAX_VALUE) {
            this.outlineMode = defaultOutlineMode();
        }

        this.savedOutlineMode = this.outlineMode;
        tempIndex = this.attrReader.getAttr(268435490, this.alignFlags, -157);
        if (tempIndex == Integer.MAX_VALUE) {
            tempIndex = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 30, -157, false);
            // With no stored fill color, one is generated from the part index. The index is
            // shifted by 8 when variant is 0, so partIndex 2 with variant 0 passes 10.
            if (tempIndex == Integer.MAX_VALUE) {
                this.fillColorValue = ChartDrawing.createColor(
                        this.partIndex + (this.variant == 0 ? 8 : 0),
                        this.baseIndex, this.colorSet, this.variant);
            } else {
                this.fillColorValue = ColorUtil.toColor(tempIndex);
            }
        } else {
            this.fillColorValue = ColorUtil.toColor(tempIndex);
        }

        this.fillColor = this.fillColorValue;
        tempIndex = this.attrReader.getAttr(268435490, this.alignFlags, -156);
        if (tempIndex == Integer.MAX_VALUE) {
            tempIndex = CellAttributeUtil.readAttrFallback(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 30, -156, false);
            // The outline color uses the same generated fallback as the fill color, so an unstored
            // outline matches the generated fill.
            if (tempIndex == Integer.MAX_VALUE) {
                this.outlineColorValue = ChartDrawing.createColor(
                        this.partIndex + (this.variant == 0 ? 8 : 0),
                        this.baseIndex, this.colorSet, this.variant);
            } else {
                this.outlineColorValue = ColorUtil.toColor(tempIndex);
            }
        } else {
            this.outlineColorValue = ColorUtil.toColor(tempIndex);
        }

        this.outlineColor = this.outlineColorValue;
        this.currentFlags = CellAttributeUtil.readFlags(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 31, -134);
        // Bit 6 (value 64) of the packed-level flags decides whether lower levels are merged. When
        // the bit is clear, the part-level flags are ORed in, and so are the cell-level flags if
        // the part level also lacks bit 6. For example, 0, 3 and 8 combine to 11.
        if ((this.currentFlags >> 6 & 1) == 0) {
            tempIndex = CellAttributeUtil.readFlags(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 31, -134);
            if ((tempIndex >> 6 & 1) == 0) {
                tempIndex |= CellAttributeUtil.readFlagsFallback(this.sheetModel, this.cellId, 196608,
                        31, -134);
            }

            this.currentFlags |= tempIndex;
        }

        this.currentText = CellAttributeUtil.readText(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 31, 125);
        // The text falls through three levels and ends at "". currentText is therefore never null
        // after load, which the equals calls in isChanged and isTextChanged rely on.
        if (this.currentText == null) {
            this.currentText = CellAttributeUtil.readText(this.sheetModel, this.cellId, 655360,
                    this.partIndex, 31, 125);
            if (this.currentText == null) {
                this.currentText = CellAttributeUtil.readTextFallback(this.sheetModel, this.cellId, 196608,
                        31, 125);
                if (this.currentText == null) {
                    this.currentText = "";
                }
            }
        }

        this.originalFlags = this.currentFlags;
        this.text = this.currentText;
        // isAlt chooses between paired keys: 58 or 59 for the pattern id here, and 16422/16423,
        // 16420/16421, 16418/16419 and 32683/32682 below. setPatternId makes the same choice.
        this.isAlt = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 655360,
                this.partIndex, -180) == 1;
        if (this.isAlt) {
            this.patternId = CellAttributeUtil.readPatternId(this.sheetModel, this.cellId, 196608, 58);
        } else {
            this.patternId = CellAttributeUtil.readPatternId(this.sheetModel, this.cellId, 196608, 59);
        }

        // Pattern style, color, angle, shift and phase have no default, so they may stay
        // Integer.MAX_VALUE. Only density and offset fall back to default methods.
        this.patternStyle = this.attrReader.getAttr(268435503, this.patternId, -133);
        this.savedPatternStyle = this.patternStyle;
        this.patternColor = this.attrReader.getAttr(268435503, this.patternId, -132);
        this.savedPatternColor = this.patternColor;
        this.patternDensity = this.attrReader.getAttr(268435503, this.patternId, -117);
        if (this.patternDensity == Integer.MAX_VALUE) {
            this.patternDensity = defaultDensity();
        }

        // The snapshot names do not follow the values they hold: savedRightMargin holds density,
        // savedIndent offset, savedSpacing angle, savedTopMargin shift and savedBottomMargin
        // phase.
        this.savedRightMargin = this.patternDensity;
        this.patternOffset = this.attrReader.getAttr(268435503, this.patternId, -379);
        if (this.patternOffset == Integer.MAX_VALUE) {
            this.patternOffset = defaultOffset();
        }

        this.savedIndent = this.patternOffset;
        this.patternAngle = this.attrReader.getAttr(268435503, this.patternId, -130);
        this.savedSpacing = this.patternAngle;
        this.patternShift = this.attrReader.getAttr(268435503, this.patternId, -129);
        this.savedTopMargin = this.patternShift;
        this.patternPhase = this.attrReader.getAttr(268435503, this.patternId, -126);
        this.savedBottomMargin = this.patternPhase;

        // A stored lock value of -1 is treated as locked, and any other value is locked only when
        // it equals 1.
        if (this.mainKind == 3) {
            tempIndex = CellAttributeUtil.readIndex(this.sheetModel, this.cellId, 196608, this.isAlt ? 16422 : 16423);
            if (tempIndex == -1) {
                this.flagIsLocked = true;
            } else {
                this.flagIsLocked = tempIndex == 1;
            }
        }

        if (this.mainKind == 3) {
            tempIndex = CellAttributeUtil.readIndex(this.sheetModel, this.cellId, 196608, this.isAlt ? 16422 : 16423);
            if (tempIndex == -1) {
                this.flagIsLocked = true;
            } else {
                this.flagIsLocked = tempIndex == 1;
            }

            // lockedFlag is the snapshot that isChanged compares flagIsLocked against.
            this.lockedFlag = this.flagIsLocked;
            // Only sub kinds 2 and 5 of kind 3 load dash, cap, join, dash length, width and scale.
            // For other parts these keep their defaults and snapshots, so they never differ.
            if (this.subKind == 2 || this.subKind == 5) {
                this.dashStyle = this.attrReader.getAttr(268435503, this.patternId, -114);
                this.savedDashStyle = this.dashStyle;
                this.capStyle = this.attrReader.getAttr(268435503, this.patternId, -113);
                this.savedCapStyle = this.capStyle;
                this.joinStyle = this.attrReader.getAttr(268435503, this.patternId, -112);
                this.savedJoinStyle = this.joinStyle;
                this.dashLength = CellAttributeUtil.readIndex(this.sheetModel, this.cellId, 196608, this.isAlt ? 16420 : 16421);
                // A missing dash length becomes 10 before the snapshot is taken.
                if (this.dashLength == -1) {
                    this.dashLength = 10;
                }

                this.savedDashLength = this.dashLength;
                this.widthValue = CellAttributeUtil.readIndex(this.sheetModel, this.cellId, 196608, this.isAlt ? 16418 : 16419);
                // A missing stored width keeps the width already given through setWidth (0 if
                // none) as the loaded value. A stored width replaces the field, so both sides
                // start out equal.
                if (this.widthValue == -1) {
                    this.widthValue = this.width;
                } else {
                    this.width = this.widthValue;
                }

                // A null scale means none is stored. Otherwise the stored scale replaces the
                // current one, in the same way as the width.
                Double widthScale = DataAccess.readScale(this.sheetModel, this.cellId, 196608, this.isAlt ? 32683 : 32682);
                if (widthScale == null) {
                    this.originalScale = this.scale;
                } else {
                    this.originalScale = widthScale;
                    this.scale = this.originalScale;
                }
            }
        }
    }

    /**
     * Changes only the field and writes nothing to the store. isChanged compares it with
     * widthValue.
     */
    public void setWidth(int aWidth) {
        width = aWidth;
    }

    /**
     * Changes only the field. isChanged compares it with originalScale.
     */
    public void setScale(double aScale) {
        scale = aScale;
    }

    /**
     * Writes at the packed level under key -178 only, while load may have read the value from the
     * part-level key -182.
     */
    @Override
    public void setGapLength(int gap) {
        CellAttributeUtil.writeGapLength(sheetModel, cellId, 327680, packedIndex, -178, gap);
        gapLength = gap;
    }

    @Override
    public void setColor(Color aColor) {
        // A null color removes the packed-level -151 attribute instead of storing a value. After
        // either branch lineSpec is read again so the field matches the index now stored.
        this.color = aColor;
        if (this.color == null) {
            DataAccess.clearAttr(sheetModel, cellId, 327680, packedIndex, 74, -151, true);
        } else {
            CellAttributeUtil.writeAttr(sheetModel, cellId, 327680, packedIndex, 74, -151,
                    this.color.getRGB());
        }

        this.lineSpec = CellAttributeUtil.readAttrIndex(sheetModel, cellId, 327680, packedIndex, 74);
    }

    @Override
    public void setOpacity(int opaque) {
        this.opacityValue = opaque;
        // Opacity 1 is the value load falls back to, so it is stored by clearing the attribute
        // rather than writing 1.
        if (opaque == 1) {
            DataAccess.clearAttr(sheetModel, cellId, 327680, packedIndex, 74, -154, true);
        } else {
            CellAttributeUtil.writeAttr(sheetModel, cellId, 327680, packedIndex, 74, -154,
                    this.opacityValue);
        }

        this.lineSpec = CellAttributeUtil.readAttrIndex(sheetModel, cellId, 327680, packedIndex, 74);
    }

    @Override
    public void setModeIndex(int viewType) {
        this.modeIndex = viewType;
        // Mode 0 clears the whole packed-level line entry (key -1 under 74) and resets color and
        // opacity in the fields only. The mode itself is still written afterwards, so 0 ends up
        // stored.
        if (viewType == 0) {
            DataAccess.clearAttr(sheetModel, cellId, 327680, packedIndex, -1, 74, true);
            this.color = defaultLineColor();
            this.opacityValue = 1;
        }

        CellAttributeUtil.writeAttr(sheetModel, cellId, 327680, packedIndex, 74, -155, viewType);
        this.lineSpec = CellAttributeUtil.readAttrIndex(sheetModel, cellId, 327680, packedIndex, 74);
    }

    @Override
    public void setShapeType(int shape) {
        this.shapeType = shape;
        // Shape 1, or shape 3 when fixedShape is set, is stored by clearing the attribute. Every
        // other shape is written.
        if (this.shapeType == 1 || this.fixedShape && this.shapeType == 3) {
            DataAccess.clearAttr(sheetModel, cellId, 327680, packedIndex, 74, -153, true);
        } else {
            CellAttributeUtil.writeAttr(sheetModel, cellId, 327680, packedIndex, 74, -153, this.shapeType);
        }

        this.lineSpec = CellAttributeUtil.readAttrIndex(sheetModel, cellId, 327680, packedIndex, 74);
    }

    @Override
    public void setFillKind(int style) {
        this.fillKind = style;
        // Fill kinds 0 and 1 first clear the whole packed-level fill entry under 68.
        if (this.fillKind == 0 || this.fillKind == 1) {
            DataAccess.clearAttr(sheetModel, cellId, 327680, packedIndex, -1, 68, true);
        }

        // For kind 0 the lookup goes through door and doorIndex. When the resolved -210 value is
        // 0, the resolved -229 value is written back so it survives the clear.
        if (this.fillKind == 0) {
            int fillStyle = CellAttributeUtil.readAttrFallback(this.door, this.doorIndex, 327680,
                    this.packedIndex, 68, -210, false);
            if (fillStyle != Integer.MAX_VALUE && fillStyle == 0) {
                fillStyle = CellAttributeUtil.readAttrFallback(this.door, this.doorIndex, 327680,
                        this.packedIndex, 68, -229, false);
                if (fillStyle != Integer.MAX_VALUE) {
                    CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680,
                            this.packedIndex, 68, -229, fillStyle);
                }
            }
        }

        // The kind is written after any clear, and colorIndex is read again to follow the entry
        // the cell now uses.
        CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex,
                68, -210, this.fillKind);
        this.colorIndex = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 68);
    }

    @Override
    public void setColorIndex(int aColorIndex) {
        this.colorIndex = aColorIndex;
        // Key -1 under 68 stores the index itself rather than an attribute inside the entry.
        CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex,
                -1, 68, this.colorIndex);
    }

    @Override
    public void setTextAlign(int align) {
        this.textAlign = align;
        // Alignments 0 and 1 clear the whole packed-level entry under 30. applyAttributes then
        // rebuilds it from the current fields, so only those values remain.
        if (this.textAlign == 0 || this.textAlign == 1) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, -1, 30, true);
        }

        this.applyAttributes();
        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
    }

    @Override
    public void setOutlineMode(int type) {
        this.outlineMode = type;
        // Mode 5 is stored by clearing -161, which matches the value load derives for shape 2. Any
        // other mode rewrites the alignment entry through applyAttributes.
        if (this.outlineMode == 5) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -161, true);
        } else {
            this.applyAttributes();
        }

        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
    }

    @Override
    public void setOutlineWidth(int width) {
        this.outlineWidth = width;
        // A width equal to defaultWidthValue() is stored by clearing -162. Other widths go through
        // applyAttributes.
        if (this.outlineWidth == this.defaultWidthValue()) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -162, true);
        } else {
            this.applyAttributes();
        }

        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
    }

    @Override
    public void setFillColor(Color color) {
        this.fillColorValue = color;
        // A null fill color clears only -157. A non-null color goes through applyAttributes, which
        // writes it only when it differs from the default.
        if (this.fillColorValue == null) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -157, true);
        } else {
            this.applyAttributes();
        }

        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
    }

    @Override
    public void setOutlineColor(Color color) {
        this.outlineColorValue = color;
        // Same pattern as setFillColor, applied to the outline color attribute -156.
        if (this.outlineColorValue == null) {
            DataAccess.clearAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -156, true);
        } else {
            this.applyAttributes();
        }

        this.alignFlags = CellAttributeUtil.readAttrIndex(this.sheetModel, this.cellId, 327680,
                this.packedIndex, 30);
    }

    /**
     * Writes outline mode, text alignment and outline width unconditionally. The two colors are
     * written only when they are non-null and their RGB differs from defaultColorValue();
     * otherwise no write is made for them.
     */
    private void applyAttributes() {
        CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30,
                -161, this.outlineMode);
        if (this.outlineColorValue != null && this.outlineColorValue.getRGB() != this.defaultColorValue()
                .getRGB()) {
            CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -156,
                    this.outlineColorValue.getRGB());
        }

        if (this.fillColorValue != null && this.fillColorValue.getRGB() != this.defaultColorValue()
                .getRGB()) {
            CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30, -157,
                    this.fillColorValue.getRGB());
        }

        CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30,
                -163, this.textAlign);
        CellAttributeUtil.writeAttr(this.sheetModel, this.cellId, 327680, this.packedIndex, 30,
                -162, this.outlineWidth);
    }

    @Override
    public void setPatternId(int brush) {
        this.patternId = brush;
        CellAttributeUtil.writeAttrIndex(this.sheetModel, this.cellId, 196608, this.isAlt ? 58 : 59, brush);
    }

    @Override
    public void applyLock(boolean locked) {
        // Only unlocking acts, by releasing the style for the sheet's id. Passing true does
        // nothing here.
        if (!locked) {
            CellOps.releaseStyle(this.sheetModel, this.cellId, this.sheetModel.getId());
        }
    }

    @Override
    public boolean isChanged() {
        // Colors are compared null-aware and then by RGB, and every other value against its load
        // snapshot. changed is only ever set to true here, so after one detected difference later
        // calls return true even if the values go back.
        if (this.savedColor == null && this.color != null || this.savedColor != null && this
                .color == null || this.color != null && this.savedColor != null && this.color.getRGB() != this.savedColor
                .getRGB() || this.opacityValue != this.opacity || this.shapeType != this.savedShapeType || this.modeIndex != this.mode || this.fillMode != this.textAlign || this.savedOutlineMode != this.outlineMode || this.outlineWidth != this.savedOutlineWidth || this.outlineColor == null && this.outlineColorValue != null || this.outlineColor != null && this.outlineColorValue == null || this.outlineColorValue != null && this.outlineColor != null && this.outlineColorValue
                .getRGB() != this.outlineColor.getRGB() || this.fillColor == null && this.fillColorValue != null || this.fillColor != null && this.fillColorValue == null || this.fillColorValue != null && this.fillColor != null && this.fillColorValue
                .getRGB() != this.fillColor.getRGB() || this.currentFlags != this.originalFlags || !this.currentText
                .equals(this.text) || this.savedIndent != this.patternOffset || this.savedRightMargin != this.patternDensity || this.patternStyle != this.savedPatternStyle || this.patternColor != this.savedPatternColor || this.patternAngle != this.savedSpacing || this.patternShift != this.savedTopMargin || this.patternPhase != this.savedBottomMargin || this.gapLength != this.savedGapLength || this.savedColorIndex != this.colorIndex || this.flagIsLocked != this.lockedFlag || this.width != this.widthValue || this.scale != this.originalScale || this.savedDashLength != this.dashLength || this.savedJoinStyle != this.joinStyle || this.capStyle != this.savedCapStyle || this.dashStyle != this.savedDashStyle) {
            this.changed = true;
        }

        return this.changed;
    }

    /**
     * Compares only the combined flags with their loaded value.
     */
    public boolean isFlagsChanged() {
        return this.currentFlags != this.originalFlags;
    }

    /**
     * Relies on load having made currentText non-null.
     */
    public boolean isTextChanged() {
        return !this.currentText.equals(this.text);
    }

    /**
     * Takes effect only in a later load(), where baseIndex feeds the generated fill and outline
     * colors.
     */
    public void setBaseIndex(int color) {
        this.baseIndex = color;
    }

    public CellObjectEditAction createEditAction(Sheet sheet, ChartControl chartControl, ISolidObject solidObject) {
        int row = chartControl.getRow();
        int col = chartControl.getColumn();
        CellObjectEditAction action;

        CommandReceiver command = sheet.getSystem().getCommand();
        // Three action forms are used: with the given solid object; without one in embed mode;
        // otherwise with two extra integers obtained from the command receiver.
        if (solidObject == null) {
            if (sheet.isEmbedMode()) {
                action = new CellObjectEditAction(sheet, this.door, new int[]{this.doorIndex}, -1,
                        row, col, false);
            } else {
                action = new CellObjectEditAction(sheet, this.door, new int[]{this.doorIndex}, -1,
                        row, col, false, (Integer) command.invoke(10, null),
                        (Integer) command.invoke(8, null));
            }
        } else {
            action = new CellObjectEditAction(sheet, this.door, new int[]{this.doorIndex}, -1,
                    row, col, solidObject);
        }

        // The action is built before the attributes are copied from sheetModel and cellId into
        // door and doorIndex. The control is then pointed at doorIndex.
        CellObjectEditAction.copyCellAttributes(this.sheetModel, this.cellId, this.door, this.doorIndex);
        emo.chart.control.ChartEditHelper.attachObject(this.sheetModel, this.cellId, this.door, this.doorIndex);
        chartControl.cellIndex = this.doorIndex;
        return action;
    }

    /**
     * The change log given to the constructor; load() also uses it as sheetModel.
     */
    private ChangeLog door;
    /**
     * Position in the change log, resolved to cellId by load() and passed to the edit action.
     */
    private int doorIndex;
    /**
     * Loaded text snapshot, compared with currentText by equals.
     */
    private String text = "";
    private int mode;
    private int opacity;
    private int savedShapeType;
    private Color savedColor;
    private int savedColorIndex;
    private int fillMode;
    private int savedOutlineWidth;
    private int savedOutlineMode;
    private Color fillColor;
    private int originalFlags;
    private Color outlineColor;
    private int savedPatternStyle;
    private int savedPatternColor;
    private boolean lockedFlag;
    /**
     * Current width, set through setWidth or from the store in load(), and compared with
     * widthValue.
     */
    private int width;
    /**
     * Current scale, set through setScale or from the store in load(), and compared with
     * originalScale.
     */
    private double scale;
    /**
     * Holds the loaded pattern density despite its name.
     */
    private int savedRightMargin;
    /**
     * Holds the loaded pattern offset.
     */
    private int savedIndent;
    /**
     * Holds the loaded pattern angle.
     */
    private int savedSpacing;
    /**
     * Holds the loaded pattern shift.
     */
    private int savedTopMargin;
    /**
     * Holds the loaded pattern phase.
     */
    private int savedBottomMargin;
    private int savedGapLength;
    private int savedDashStyle;
    private int savedCapStyle;
    /**
     * Loaded dash length, 10 when none is stored for sub kinds 2 and 5.
     */
    private int savedDashLength;
    private int savedJoinStyle;
}
