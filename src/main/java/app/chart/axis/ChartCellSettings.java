/*
 * Holds the editable format state of one chart element for a format dialog: its border line,
 * border style, merge mode, font, layer mode, visibility and number-format text. The constructor
 * picks one of four source types from its flags and the cell index, and loadState reads every
 * setting from the document's attribute store, replacing absent values with fallbacks. It also
 * makes working refs for the line, style and attribute entries. The dialog's setters edit those
 * working refs and the current-value fields, and buildValue and setValue move the font between its
 * stored size and its zoom-scaled size. save(true) compares each current value with its loaded
 * original and writes only the changed ones; for a group it also clears the same attribute on the
 * item cells. isModified runs the same comparison.
 */
package app.chart.axis;

import java.awt.Color;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import app.formula.shared.TextRun;
import app.formula.shared.ShapeFormula;
import app.formula.shared.StyleConverter;
import app.sheet.cellvalue.DataAccess;
import app.sheet.cellvalue.CellValues;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.ColorUtil;
import app.solid.image.FormatAttributes;
import app.solid.image.CellStyle;
import app.model.chart.CellObjectData;
import app.solid.image.style.BorderStyle;
import app.solid.image.style.BorderStyleUtil;
import app.editor.toolstate.AppLookup;
import app.editor.content.ContentSource;
import emo.chart.dialog.wizard.WizardUtil;

public class ChartCellSettings extends ChartElementAttributes{
	
	/**
	 * Element reference within the sheet. For item cells each 16-bit half of the cell index is
	 * decremented and the halves are packed back as (high << 16) + low. For a group only the
	 * decremented high half is kept, and at chart level the cell index is used unchanged. Shifting
	 * an item's packedRef right by 16 gives its group's packedRef, which every parent fallback in
	 * this class relies on.
	 */
	private int packedRef;
	
	/**
	 * One of 851968, 655360, 327680 or 786432, chosen in the constructor; the branches of
	 * loadState, buildValue and save all key on it.
	 */
	private int sourceType;
	
	/**
	 * Attribute ids under which this source type keeps its border style ref (typeAttrId) and its
	 * line entry ref (dataAttrId); save writes the working refs back under these ids.
	 */
	private int typeAttrId;
	private int dataAttrId;
	
	/**
	 * Merge mode as loaded; for a group it is 2 when its item cells disagree. save and isModified
	 * compare mergeMode against it.
	 */
	private int origMergeMode;
	
	/**
	 * Line mode, style and weight as loaded from -155, -154 and -153, each defaulting to 1. A
	 * group sets one of them to -1 when its items disagree. levelD, curLevelB and curLevelC hold
	 * the edited values.
	 */
	private int levelA;
	private int levelB;
	private int levelC;
	/**
	 * Line colour as loaded; null when unset, and null for a group whose item colours differ.
	 */
	private Color fillColor;
	
	/**
	 * Group originals of blankCells, hiddenCells, horScale and horAlign, set only in the group
	 * branch of loadState. prevLayer is also set for item cells. save compares the edited values
	 * against these.
	 */
	private int prevLevelA;
	private int prevLevelB;
	private int prevSpanB;
	private int prevStyle;
	private int prevLayer;
	
	/**
	 * Line entry ref read or built during loadState. preDynValueRef is derived from it, and save
	 * writes the line only when the two differ.
	 */
	private int dataRef;
	
	/**
	 * Packed flag word of the 786432 type (attribute -187) and the 851968 type (attribute -172).
	 * save edits flagsCache with setBit, and flagsSnapshot keeps the loaded word for isModified.
	 */
	private int flagsCache;
	private int flagsSnapshot;
	
	/**
	 * Border style entry ref as loaded, the baseline for preDynNumberValueRef.
	 */
	private int styleRef;
	
	/**
	 * Font style handed to the dialog by buildValue, already scaled, and replaced by setValue;
	 * save compares it with cellValue to decide whether to write the font.
	 */
	private BorderStyle currentValue;
	
	/**
	 * Kind of linked object found by buildValue: -1 when there is none or buildValue has not run,
	 * 0 for a TextRun, 1 for a ContentSource shape. save chooses how to write the font index from
	 * it.
	 */
	private int valueKind = -1;
	
	/**
	 * Ref of the entry holding values -259, -258, -255 and -256, the baseline for
	 * preDynAttrValueRef.
	 */
	private int attrRef;
	
	/**
	 * Optional renderer for the styles of linked shapes. When it is null, buildValue gets a
	 * ContentSource from DialogFactory instead and save skips every renderer step.
	 */
	private ContentSource renderer;
	private DoorsObject docObject;
	
	/**
	 * True only for the 655360 type, whose settings are aggregated from the item cells in
	 * itemCellIndices and pushed down to them on save.
	 */
	private boolean isGroup;
	
	/**
	 * Linked text runs and shapes of a group's items; buildValue appends to them and save passes
	 * them to the renderer.
	 */
	private TextRun[] groupItems;
	private ShapeFormula[] shapeItems;
	
	/**
	 * itemValues holds the font styles of items without a linked object; slots of linked items
	 * stay null. itemCellIndices holds the item refs returned by DataAccess.getChildRefs.
	 */
	private BorderStyle[] itemValues;
	private int[] itemCellIndices;

	/**
	 * Layer mode as loaded: the element's own value, else the parent's or the default, else 2, and
	 * 1 when a group's items disagree. colLayerMode is the edited copy, and the value 2 turns on
	 * font scaling in buildValue and setValue. layerAttrId is the attribute id save writes it
	 * under, and applyAttr treats it as a direct item attribute.
	 */
	private int prevColLayer;
	private int layerAttrId;
	/**
	 * Text-format entry ref as loaded from attribute 25, the baseline for preDynTextValueRef; it
	 * is -1 when absent, and item cells can also see Integer.MAX_VALUE.
	 */
	private int preTextValue;
	/**
	 * Loaded visibility, and a group's loaded flags saying whether its items' visibility and text
	 * format differ; save and isModified compare against all three.
	 */
	private boolean visibleOld;
	private boolean preModifyVisibleState;
	private boolean preModifyTextState;
	
	/**
	 * Picks the source type and its attribute ids from the two flags and the low half of
	 * cellIndex, then locates rowIndex and colIndex. cellIndex packs two one-based numbers in its
	 * high and low 16 bits. loadState runs last because it needs every field set here.
	 */
	public ChartCellSettings(ChangeLog doc, int sheetIndex, int cellIndex, boolean isChartLevel, boolean isDataPoint){
		super();
		this.doc = doc;
		this.sheet = sheetIndex;
		// the log the pattern tab's fill chooser and line lists read
		this.host = doc;
		
		if (!isChartLevel) {
			if(isDataPoint){
				// Example: cellIndex 0x00030002 gives ((3 - 1) << 16) + (2 - 1) = 0x00020001. The
				// shift binds looser than the subtraction, so the high half is decremented before
				// it is shifted.
				this.packedRef = ((cellIndex >> 16) - 1 << 16) + ((cellIndex & 0xffff) - 1);
				this.sourceType = 851968;
				typeAttrId = 68;
				dataAttrId = 74;
				layerAttrId = -164;
			}else if((cellIndex&0xffff)==0){
				this.isGroup = true;
				this.sourceType = 655360;
				typeAttrId = 67;
				dataAttrId = 73;
				layerAttrId = -174;
				this.packedRef = (cellIndex >> 16)-1;
			}else{
				this.packedRef = ((cellIndex >> 16) - 1 << 16) + ((cellIndex & 0xffff) - 1);
				this.sourceType = 327680;
				typeAttrId = 69;
				dataAttrId = 75;
				layerAttrId = -173;
			}
			
			// getSeriesInfo is queried with the decremented high half. Its result packs rowIndex
			// in the high 16 bits and colIndex in the low 16 bits.
			int info = CellAttributeUtil.getSeriesInfo(doc, sheetIndex, (cellIndex>>16)-1);
			
			rowIndex = info >> 16;
		    colIndex = info & 0xffff;
		}else{
			this.sourceType = 786432;
			this.packedRef = cellIndex;
			typeAttrId = 19;
			dataAttrId = 27;
			layerAttrId = -186;
			
			// At chart level the packed row and column come from the element info of 196608
			// instead.
			int info = CellAttributeUtil.getElementInfo(doc, sheetIndex, 196608, 16209);
			
			rowIndex = info >> 16;
		    colIndex = info & 0xffff;
		}

		loadState();
	}
	
	/**
	 * Branches on sourceType to fill each original field and its editable counterpart. Store
	 * lookups return Integer.MAX_VALUE for absent values, and each such value is replaced by a
	 * fallback. The closing changeRef calls derive the working refs from the final dataRef,
	 * styleRef and attrRef, so anything assigned to those refs in a branch becomes the baseline
	 * for save.
	 */
	private void loadState(){
		attrStore = doc.getBook().getAttrStore().getEntries();
		lastIndex = -3;
		
		// Group: start from the group's own values, then downgrade each one to a mixed marker as
		// soon as an item cell that has its own entry disagrees.
		if (sourceType == 655360) {
			dataRef = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, 73);
			
			// An absent line value defaults to 1, so the item loops below compare against 1.
			levelA = attrStore.getValue(268435487, dataRef, -155);
			if(levelA == Integer.MAX_VALUE){
				levelA = 1;
			}
			levelB = attrStore.getValue(268435487, dataRef, -154);
			if(levelB == Integer.MAX_VALUE){
				levelB = 1;
			}
			levelC = attrStore.getValue(268435487, dataRef, -153);
			if(levelC == Integer.MAX_VALUE){
				levelC = 1;
			}
			
			int color = attrStore.getValue(268435487, dataRef, -151);
			
			// Both -1 and Integer.MAX_VALUE mean no colour.
			if(color != -1 && color != Integer.MAX_VALUE){
				fillColor = ColorUtil.toColor(color);
			}else{
				fillColor = null;
			}
			
			itemCellIndices = DataAccess.getChildRefs(doc, sheet, packedRef);
			
			if (itemCellIndices != null) {
				int eleCount = itemCellIndices.length;
				
				// The first item whose own line mode differs turns levelA into -1. Items without
				// their own line entry (ref -1) and items without the value are skipped.
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 75);
					
					if (eleCellRef != -1) {
						int tmpLevelA = attrStore.getValue(268435487, eleCellRef, -155);
						
						if (levelA != Integer.MAX_VALUE && tmpLevelA != Integer.MAX_VALUE && levelA != tmpLevelA) {
							levelA = -1;
							break;
						}
					}
				}
				
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 75);
					if (eleCellRef != -1) {
						int tmpLevelB = attrStore.getValue(268435487, eleCellRef, -154);
						
						// Same check for the line style: levelB becomes -1 as soon as an item with
						// its own value disagrees.
						if (tmpLevelB != Integer.MAX_VALUE && levelB != tmpLevelB) {
							levelB = -1;
							break;
						}
					}
				}
				
				// Same check for the line weight in levelC.
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 75);
					if (eleCellRef != -1) {
						int tmpLevelC = attrStore.getValue(268435487, eleCellRef, -153);
						
						if (tmpLevelC != Integer.MAX_VALUE && levelC != tmpLevelC) {
							levelC = -1;
							break;
						}
					}
				}
				
				// Colours are compared as the raw stored int against the group's raw value, not
				// against fillColor. A group without a colour and an item with one therefore still
				// give null.
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 75);
					if (eleCellRef != -1) {
						int tmpColor = attrStore.getValue(268435487, eleCellRef, -151);
						
						if (tmpColor != Integer.MAX_VALUE && color != tmpColor) {
							fillColor = null;
							break;
						}
					}
				}
			}
			
			// The edited values start equal to the aggregated originals, including the -1 mixed
			// markers.
			levelD = levelA;
			curLevelB = levelB;
			curLevelC = levelC;
			curFillColor = fillColor;
			// dataRef is replaced by the line entry that createLineStyle returns for the
			// aggregated values, with a null colour passed as Integer.MAX_VALUE. The working line
			// ref and save's comparison are based on this entry.
			dataRef = DataAccess.createLineStyle(doc, levelD, curLevelB, curLevelC, fillColor == null ? Integer.MAX_VALUE : fillColor.getRGB());
			
			styleRef = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef, 67);
			// fillKind defaults to 1 when the style entry has no -210 value.
			fillKind = attrStore.getValue(268435479, styleRef, -210);
			if(fillKind == Integer.MAX_VALUE){
				fillKind = 1;
			}
			
			// Merge mode is the group's -179 value compared with each item's -176.
			origMergeMode = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef, -179, false);
			if (itemCellIndices != null) {
				int eleCount = itemCellIndices.length;
				for (int i = 0; i < eleCount; i++) {
					int tmpMerge = CellAttributeUtil.getAttrValue(doc, sheet, 327680, itemCellIndices[i], -176, false);
					// An unset group (Integer.MAX_VALUE) and an item with 0 count as agreeing. An
					// unset group and an item with 1 disagree, which gives 2, the mixed state.
					if (tmpMerge != Integer.MAX_VALUE && tmpMerge != origMergeMode
							&& (tmpMerge != 0 || origMergeMode != Integer.MAX_VALUE)) {
						origMergeMode = 2;
						break;
					}
				}
			}
			mergeMode = origMergeMode;
			
			attrRef = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef, 26);
			
			// blankCells and hiddenCells default to 1, horScale and horAlign to 0. layerMode uses
			// getLayerAttr, where -1 means absent.
			blankCells = attrStore.getValue(268435486, attrRef, -259);
			blankCells = blankCells == Integer.MAX_VALUE ? 1 : blankCells;
			hiddenCells = attrStore.getValue(268435486, attrRef, -258);
			hiddenCells = hiddenCells == Integer.MAX_VALUE ? 1 : hiddenCells;
			horScale = attrStore.getValue(268435486, attrRef, -255);
			horScale = horScale == Integer.MAX_VALUE ? 0 : horScale;
			horAlign = attrStore.getValue(268435486, attrRef, -256);
			horAlign = horAlign == Integer.MAX_VALUE ? 0 : horAlign;
			layerMode = CellAttributeUtil.getLayerAttr(doc, sheet, 655360, packedRef, 16577);
			
			if (itemCellIndices != null) {
				int eleCount = itemCellIndices.length;
				
				// Items are checked against the group's attribute entry 26. The first mismatch
				// sets blankCells or hiddenCells to -1, horScale to 100 or horAlign to -1.
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 26);
					if (eleCellRef != -1) {
						int tmpH = attrStore.getValue(268435486, eleCellRef, -259);
						if (tmpH != Integer.MAX_VALUE && blankCells != tmpH) {
							blankCells = -1;
							break;
						}
					}
				}
				
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 26);
					if (eleCellRef != -1) {
						int tmpI = attrStore.getValue(268435486, eleCellRef, -258);
						if (tmpI != Integer.MAX_VALUE && hiddenCells != tmpI) {
							hiddenCells = -1;
							break;
						}
					}
				}
				
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 26);
					if (eleCellRef != -1) {
						int tmpJ = attrStore.getValue(268435486, eleCellRef, -255);
						if (tmpJ != Integer.MAX_VALUE && horScale != tmpJ) {
							horScale = 100;
							break;
						}
					}
				}
				
				for (int i = 0; i < eleCount; i++) {
					int eleCellRef = CellAttributeUtil.getAttr(doc, sheet, 327680, itemCellIndices[i], 26);
					if (eleCellRef != -1) {
						int tmpK = attrStore.getValue(268435486, eleCellRef, -256);
						if (tmpK != Integer.MAX_VALUE && horAlign != tmpK) {
							horAlign = -1;
							break;
						}
					}
				}
				
				for (int i = 0; i < eleCount; i++) {
					// A differing item layer sets layerMode to 100; items reporting -1 are
					// ignored.
					int tmpL = CellAttributeUtil.getLayerAttr(doc, sheet, 327680, itemCellIndices[i], 16577);
					if (tmpL != -1 && layerMode != tmpL) {
						layerMode = 100; 
						break;
					}
				}
			}
			
			// The originals are taken after aggregation, so save only pushes a value down when the
			// user changed the aggregated one.
			prevLevelA = blankCells;
			prevLevelB = hiddenCells;
			prevSpanB = horScale;
			prevStyle = horAlign;
			prevLayer = layerMode;
			
			// attrRef becomes the entry built from the aggregated alignment and cell values. When
			// horAlign is 1, its -148 value is removed first.
			attrRef = DataAccess.createAttrStyle(doc, Integer.MAX_VALUE, tableId, horAlign, horScale, blankCells, hiddenCells);
			
			if(horAlign == 1){
				attrRef = attrStore.removeValue(268435486, attrRef, -148);
			}
			
			// The group's layer value comes from -174, then the default -194 of 196608, then 2.
			prevColLayer = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef, -174, false);  // 图层值
			
			if(prevColLayer == Integer.MAX_VALUE){
				prevColLayer = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, -194, false);
				
				if(prevColLayer == Integer.MAX_VALUE){
					prevColLayer = 2;   // 图层值取默认值
				}
			}
		
			// 检测图层值是否全同
			if (itemCellIndices != null && itemCellIndices.length != 0) {
				int eleCount = itemCellIndices.length;
				
				for (int i = 0; i < eleCount; i++) {
					// Each item's layer is its own -173, else its group's -174 (found via the item
					// ref >> 16), else the default, else 2. The first mismatch sets the
					// intermediate value 1.
					int tmpColLayerMode = CellAttributeUtil.getAttrValue(doc, sheet, 327680, 
							itemCellIndices[i], -173, false);
					
					if(tmpColLayerMode == Integer.MAX_VALUE){
						tmpColLayerMode = CellAttributeUtil.getAttrValue(doc, sheet, 655360, 
								itemCellIndices[i] >> 16, -174, false);
						
						if(tmpColLayerMode == Integer.MAX_VALUE){
							tmpColLayerMode = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, -194, false);
							
							if(tmpColLayerMode == Integer.MAX_VALUE){
								tmpColLayerMode = 2;   // 图层值取默认值
							}
						}
					}
					
					if (tmpColLayerMode != Integer.MAX_VALUE && tmpColLayerMode != prevColLayer) {
						prevColLayer = 1; // 取中间状态
						break;
					}
				}
			}
			
			colLayerMode = prevColLayer;
			
			// Group visibility means attribute -175 equals 1. preTextValue is the group's
			// text-format ref from attribute 25, -1 when absent.
			visible = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef, -175) == 1;
			visibleOld = visible;
			
			preTextValue = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef, 25);
			
			formatAttrs = new FormatAttributes(doc);
			
			// formatValue is the -134 sub-value of attribute 31, taken from the element or else
			// from the sheet default.
			this.formatValue = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef, 31, -134, false);
			if(this.formatValue == Integer.MAX_VALUE){
				this.formatValue = CellAttributeUtil.getDefaultSubAttr(doc, sheet, 196608, 31, -134);
			}
			
			// Example: formatValue 5 (bits 0 and 2) shows the number format, and 2 (bit 1 only)
			// does not. The value 0 counts as showing.
			showNumberFormat = this.formatValue == 0 || (this.formatValue & 1) == 1
					 || (this.formatValue >> 2 & 1) == 1 
					 || (this.formatValue >> 3 & 1) == 1 || (this.formatValue >> 4 & 1) == 1;
			
			// Bit 3 of formatValue hides the element; otherwise isDefaultData is set.
			if((this.formatValue >> 3 & 1) == 1){
				this.visible = false;
			}else{
				isDefaultData = true;
			}

			boolean isRoot = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef, -180) == 1;
			// formatAttrs takes its category and pattern from getNumberFormat, or 0 and null when
			// no style is found.
			CellStyle dataStyle = CellValues.getNumberFormat(doc, sheet, showNumberFormat, isRoot, packedRef, true);
			if(dataStyle != null){
				formatAttrs.setNumberCategory(dataStyle.formatType);
				formatAttrs.setNumberPattern(dataStyle.formatCode);
			}else{
				formatAttrs.setNumberCategory(0);
				formatAttrs.setNumberPattern(null);
			}
			
			if (preTextValue != -1) {   // 原有的数据格式
				numberFormatType = CellAttributeUtil.getStyleInt(doc, 268435485, preTextValue, -260);
				currentTextValue = CellAttributeUtil.getStyleText(doc, 268435485, preTextValue, 124);
			}else if(rowIndex != 3 && rowIndex != 6 || !CellAttributeUtil.isBitSet(this.formatValue, 3)){
				if(dataStyle != null){
					numberFormatType = dataStyle.formatType;
					currentTextValue = dataStyle.formatCode;
				}
			}else{
				numberFormatType = 6;
				currentTextValue = "0%";
			}

			preDynTextValueRef = attrStore.changeRef(268435485, -1, doc.getDocId(), 268435485,
					preTextValue, doc.getDocId());   // 动态的数据格式
			
			isModifyVisibleState = false;
			isModifyTextState = false;
			
			// Folds each item's format value and visibility into the group, and records whether
			// any item differs from the group.
			int[] serieRefs = DataAccess.getChildRefs(doc, sheet, packedRef);

			if(serieRefs != null){
				int serieCount = serieRefs.length;
				int preformatValue = this.formatValue;
				boolean preVisible = visible;
				boolean textFormat = false;
				boolean unVisible = false;
				
				for (int j = 0; j < serieCount; j++) {
					int serieFormatValue = CellAttributeUtil.getSubAttr(doc, sheet, 
							327680, serieRefs[j], 31, -134, false);
					
					// Example: group formatValue 1 and item value 4 (bit 6 clear) make the item 5
					// and the group 5. An item value of 68 has bit 6 set, so it stays 68 and the
					// group becomes 69. An item without a value counts as the group's current
					// value.
					if(serieFormatValue != Integer.MAX_VALUE && serieFormatValue != -1){
						if((serieFormatValue>>6&1) == 0){
							serieFormatValue = serieFormatValue | preformatValue;
						}
						
						this.formatValue |= serieFormatValue;
					}else{
						serieFormatValue = this.formatValue;
					}
					
					int visibleValue = CellAttributeUtil.getAttrValue(doc, sheet, 327680, serieRefs[j], -177, false);
					// An item without -177 takes the group's loaded visibility. visible becomes
					// true if any item is visible, and the visibility-differs flag is set once an
					// item's visibility differs from the loaded one.
					boolean tmpVisible = visibleValue == Integer.MAX_VALUE ? preVisible : visibleValue == 1;
					
					if((serieFormatValue>>3&1) == 1){	// 文本
						tmpVisible = false;
						unVisible = true;
					}else if(serieFormatValue != 0 && serieFormatValue != 64){
						textFormat = true;
					}
					
					visible |= tmpVisible;
					
					if(!isModifyVisibleState && preVisible != tmpVisible){
						isModifyVisibleState = true;
					}
					
					// For an item with a non-default format, its text format is compared with the
					// group's. It is taken from the item's own entry, else from the working text
					// ref when the item is hidden, else from the same default rules the group
					// uses. The first difference sets isModifyTextState.
					if(!isModifyTextState && serieFormatValue != 0 && serieFormatValue != 64){
						int serieDataRef = CellAttributeUtil.getAttr(doc, sheet, 327680, serieRefs[j], 25);
						
						if(serieDataRef == -1 && !tmpVisible){	
							serieDataRef = preDynTextValueRef;
						}
						
						int serieFormatType = CellAttributeUtil.getStyleInt(doc, 268435485, serieDataRef, -260);
						String serieDataStr = CellAttributeUtil.getStyleText(doc, 268435485, serieDataRef, 124);
						
						if(serieDataRef == -1){
							if(rowIndex != 3 && rowIndex != 6 || (serieFormatValue >> 3 & 1) != 1){
								CellStyle serieStyle = CellValues.getNumberFormat(doc, sheet, showNumberFormat, isRoot, serieRefs[j], false);
								if(serieStyle != null){
									serieFormatType = serieStyle.formatType;
									serieDataStr = serieStyle.formatCode;
								}else{
									serieFormatType = 0;
									serieDataStr = null;
								}
							}else{
								serieFormatType = 6;	
								serieDataStr = "0%";
							}
						}
						
						// && binds tighter than ||, so this flags a different format type, or the
						// same type where the group's pattern is non-null and not equal to the
						// item's pattern.
						if(numberFormatType != serieFormatType || numberFormatType == serieFormatType
								&& (currentTextValue != null || serieDataStr != null)
								&& currentTextValue != null && !currentTextValue.equals(serieDataStr)){
							isModifyTextState = true;
						}
					}
				}

				// isDefaultData ends true if any item had a non-default format, or if no item was
				// hidden by bit 3 and it was already true.
				isDefaultData = textFormat || !unVisible && isDefaultData;
			}
			
			// For rowIndex 3 or 6 with formatValue 0, text is forced to count as differing and
			// visibility as not differing.
			if((rowIndex == 3 || rowIndex == 6) && this.formatValue == 0){
				isModifyVisibleState = false;
				isModifyTextState = true;
			}
			
			// The loaded differ-flags are snapshotted after all forcing, so save sees only the
			// user's changes.
			preModifyTextState = isModifyTextState;
			preModifyVisibleState = isModifyVisibleState;
		}else if(sourceType == 327680){
			int flagValue = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, -177, false);
			if(flagValue == Integer.MAX_VALUE){	// value不存在, 取系列中的属性值
				flagValue = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef >> 16, -175);
			}
			
			visible = flagValue == 1;
			visibleOld = visible;
			
			preTextValue = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, 25, false);
			
			// A hidden item without its own text format takes the group's text format.
			if(preTextValue == Integer.MAX_VALUE && !visible){
				preTextValue = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef >> 16, 25);
			}
			
			formatAttrs = new FormatAttributes(doc);
			this.formatValue = CellAttributeUtil.getSubAttr(doc, sheet, sourceType, packedRef, 31, -134, false);
			if(this.formatValue == Integer.MAX_VALUE){	// value不存在, 取系列中的属性值
				this.formatValue = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 31, -134, false);
				
				if(this.formatValue == Integer.MAX_VALUE){	// 取默认值
					this.formatValue = CellAttributeUtil.getDefaultSubAttr(doc, sheet, 196608, 31, -134);
				}
			}
			showNumberFormat = this.formatValue == 0 || (this.formatValue & 1) == 1
					 || (this.formatValue >> 2 & 1) == 1 
					 || (this.formatValue >> 3 & 1) == 1 || (this.formatValue >> 4 & 1) == 1;
			
			if((this.formatValue >> 3 & 1) == 1){
				this.visible = false;
			}else{
				isDefaultData = true;
			}
			
			CellStyle dataStyle = CellValues.getNumberFormat(doc, sheet, showNumberFormat, true, packedRef, false);
			if(dataStyle != null){
				formatAttrs.setNumberCategory(dataStyle.formatType);
				formatAttrs.setNumberPattern(dataStyle.formatCode);
			}else{
				formatAttrs.setNumberCategory(0);
				formatAttrs.setNumberPattern(null);
			}
			
			// preTextValue was read with getAttrValue here, so both -1 and Integer.MAX_VALUE mean
			// no stored text format.
			if (preTextValue != -1 && preTextValue != Integer.MAX_VALUE) {
				numberFormatType = CellAttributeUtil.getStyleInt(doc, 268435485, preTextValue, -260);
				currentTextValue = CellAttributeUtil.getStyleText(doc, 268435485, preTextValue, 124);
			}else if(rowIndex != 3 && rowIndex != 6 || !CellAttributeUtil.isBitSet(this.formatValue, 3)){
				if(dataStyle != null){
					numberFormatType = dataStyle.formatType;
					currentTextValue = dataStyle.formatCode;
				}
			}else{
				numberFormatType = 6;
				currentTextValue = "0%";
			}
			
			preDynTextValueRef = attrStore.changeRef(268435485, -1, doc.getDocId(), 268435485,
					preTextValue, doc.getDocId());   // 动态的数据格式
			
			// An item without its own border style (ref -1) reads fillKind from the group's style
			// entry.
			styleRef = CellAttributeUtil.getAttr(doc, sheet, 327680, packedRef, 69);
			int color = Integer.MAX_VALUE;
			
			if(styleRef == -1){
				styleRef = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef >> 16, 67);
			}
			
			fillKind = attrStore.getValue(268435479, styleRef, -210);
			if(fillKind == Integer.MAX_VALUE){
				fillKind = 1;
			}
			
			// An item without its own line entry copies the values of the group's entry, or uses 1
			// for every level and no colour when the group has none either. An item with its own
			// entry falls back to the group's sub-value and then to 1 or null, separately for each
			// missing value.
			dataRef = CellAttributeUtil.getAttr(doc, sheet, 327680, packedRef, 75);
			
			if(dataRef == -1){
				dataRef = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, 73, false);
				
				if(dataRef == Integer.MAX_VALUE){
					levelA = 1;
					levelD = 1;
					levelB = 1;
					curLevelB = 1;
					levelC = 1;
					curLevelC = 1;
					curFillColor = null;
					fillColor = null;
				}else{
					levelD = levelA = attrStore.getValue(268435487, dataRef, -155);
					if(levelA == Integer.MAX_VALUE){
						levelA = 1;
						levelD = 1;
					}
					curLevelB = levelB = attrStore.getValue(268435487, dataRef, -154);
					if(levelB == Integer.MAX_VALUE){
						levelB = 1;
						curLevelB = 1;
					}
					curLevelC = levelC = attrStore.getValue(268435487, dataRef, -153);
					if(curLevelC == Integer.MAX_VALUE){
						levelC = 1;
						curLevelC = 1;
					}
					color = attrStore.getValue(268435487, dataRef, -151);
					fillColor = curFillColor = color == Integer.MAX_VALUE ? null : ColorUtil.toColor(color);
				}
			}else{
				levelA = attrStore.getValue(268435487, dataRef, -155);
				if(levelA == Integer.MAX_VALUE){	// value不存在, 取系列中的属性值
					levelA = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 73, -155, false);
					if(levelA == Integer.MAX_VALUE){	// 取默认值
						levelA = 1;
					}
				}
				levelD = levelA;
				
				levelB = attrStore.getValue(268435487, dataRef, -154);
				if(levelB == Integer.MAX_VALUE){
					levelB = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 73, -154, false);
					if(levelB == Integer.MAX_VALUE){
						levelB = 1;
					}
				}
				curLevelB = levelB;
				
				levelC = attrStore.getValue(268435487, dataRef, -153);
				if(levelC == Integer.MAX_VALUE){
					levelC = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 73, -153, false);
					if(levelC == Integer.MAX_VALUE){
						levelC = 1;
					}
				}
				curLevelC = levelC;
				
				color = attrStore.getValue(268435487, dataRef, -151);
				if(color == Integer.MAX_VALUE){
					color = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 73, -151, false);
					if(color == Integer.MAX_VALUE){
						fillColor = null;
					}else{
						fillColor = ColorUtil.toColor(color);
					}
				}else{
					fillColor = ColorUtil.toColor(color);
				}
				curFillColor = fillColor;
			}
			
			// A line mode of 1 keeps only -155 = 1 (setValue on ref -1). Any other mode rebuilds
			// the full line through createLineStyle with the raw colour, which is
			// Integer.MAX_VALUE when there is none.
			if(levelD == 1){
				dataRef = attrStore.setValue(268435487, -1, -155, 1);
			}else{
				dataRef = DataAccess.createLineStyle(doc, levelD, curLevelB, curLevelC, color);
			}
			
			// Merge falls back from the item's -176 to the group's -179, then to 0.
			origMergeMode = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, -176, false);
			if(origMergeMode == Integer.MAX_VALUE){
				origMergeMode = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, -179, false);
				if(origMergeMode == Integer.MAX_VALUE){
					origMergeMode = 0;
				}
			}
			mergeMode = origMergeMode;
			
			// Without its own attribute entry the item reads all four values from the group's
			// entry with fixed defaults. With its own entry, each missing value falls back to the
			// group's sub-value separately.
			attrRef = CellAttributeUtil.getAttr(doc, sheet, 327680, packedRef, 26);
			
			if(attrRef == -1){
				attrRef = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, 26, false);
				horAlign = attrStore.getValue(268435486, attrRef, -256);
				horAlign = horAlign == Integer.MAX_VALUE ? 0 : horAlign;
				blankCells = attrStore.getValue(268435486, attrRef, -259);
				blankCells = blankCells == Integer.MAX_VALUE ? 1 : blankCells;
				hiddenCells = attrStore.getValue(268435486, attrRef, -258);
				hiddenCells = hiddenCells == Integer.MAX_VALUE ? 1 : hiddenCells;
				horScale = attrStore.getValue(268435486, attrRef, -255);
				horScale = horScale == Integer.MAX_VALUE ? 0 : horScale;
			}else{
				blankCells = attrStore.getValue(268435486, attrRef, -259);
				if(blankCells == Integer.MAX_VALUE){
					blankCells = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 26, -259, false);
					if(blankCells == Integer.MAX_VALUE){
						blankCells = 1;
					}
				}
				
				hiddenCells = attrStore.getValue(268435486, attrRef, -258);
				if(hiddenCells == Integer.MAX_VALUE){
					hiddenCells = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 26, -258, false);
					if(hiddenCells == Integer.MAX_VALUE){
						hiddenCells = 1;
					}
				}
				
				horScale = attrStore.getValue(268435486, attrRef, -255);
				if(horScale == Integer.MAX_VALUE){
					horScale = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 26, -255, false);
					if(horScale == Integer.MAX_VALUE){
						horScale = 0;
					}
				}
				
				horAlign = attrStore.getValue(268435486, attrRef, -256);
				if(horAlign == Integer.MAX_VALUE){
					horAlign = CellAttributeUtil.getSubAttr(doc, sheet, 655360, packedRef >> 16, 26, -256, false);
					if(horAlign == Integer.MAX_VALUE){
						horAlign = 0;
					}
				}
			}
			
			// As for groups, the values are rebuilt into a new attrRef and -148 is removed when
			// horAlign is 1.
			attrRef = DataAccess.createAttrStyle(doc, Integer.MAX_VALUE, tableId, horAlign, horScale, blankCells, hiddenCells);
			if(horAlign == 1){
				attrRef = attrStore.removeValue(268435486, attrRef, -148);
			}
			
			// Layer fallback chain: the item's -173, the group's -174, the default -194, then 2.
			prevColLayer = CellAttributeUtil.getAttrValue(doc, sheet, 327680, packedRef, -173, false);  // 图层值
			
			if(prevColLayer == Integer.MAX_VALUE){
				prevColLayer = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, -174, false);
				
				if(prevColLayer == Integer.MAX_VALUE){
					prevColLayer = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, -194, false);
					
					if(prevColLayer == Integer.MAX_VALUE){
						prevColLayer = 2;   // 图层值取默认值
					}
				}
			}
			
			colLayerMode = prevColLayer;
			
			// getLayerAttr returns -1 for absent, and then the group's layer value is used.
			layerMode = CellAttributeUtil.getLayerAttr(doc, sheet, 327680, packedRef, 16577);
			
			if(layerMode == -1){
				layerMode = CellAttributeUtil.getLayerAttr(doc, sheet, 655360, packedRef >> 16, 16577);
			}
			
			prevLayer = layerMode;
		}else if(sourceType == 786432){
			dataRef = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, 27);
			
			levelA = attrStore.getValue(268435487, dataRef, -155);
			if(levelA == Integer.MAX_VALUE){
				levelA = 1;
			}
			levelD = levelA;
			
			levelB = attrStore.getValue(268435487, dataRef, -154);
			if(levelB == Integer.MAX_VALUE){
				levelB = 1;
			}
			curLevelB = levelB;
			
			levelC = attrStore.getValue(268435487, dataRef, -153);
			if(levelC == Integer.MAX_VALUE){
				levelC = 1;
			}
			curLevelC = levelC;
			
			int color = attrStore.getValue(268435487, dataRef, -151);
			
			if(color != -1 && color != Integer.MAX_VALUE){
				fillColor = ColorUtil.toColor(color);
			}else{
				fillColor = null;
			}
			curFillColor = fillColor;
			
			styleRef = CellAttributeUtil.getAttr(doc, sheet, 786432, packedRef, 19);
			fillKind = attrStore.getValue(268435479, styleRef, -210);
			if(fillKind == Integer.MAX_VALUE){
				fillKind = 1;
			}
			
			// origMergeMode is bit 2 of the -187 flags, or 0 when the flags are absent. Example:
			// flags 15 give 1 and flags 11 give 0.
			flagsCache = flagsSnapshot = CellAttributeUtil.getAttr(doc, sheet, 786432, packedRef, -187);
			if(flagsCache != Integer.MAX_VALUE){
				origMergeMode = flagsCache >> 2 & 1;
			}else{
				origMergeMode = 0;
			}
			mergeMode = origMergeMode;
			
			attrRef = CellAttributeUtil.getAttr(doc, sheet, 786432, packedRef, 26);
			
			blankCells = attrStore.getValue(268435486, attrRef, -259);
			blankCells = blankCells == Integer.MAX_VALUE ? 1 : blankCells;
			hiddenCells = attrStore.getValue(268435486, attrRef, -258);
			hiddenCells = hiddenCells == Integer.MAX_VALUE ? 1 : hiddenCells;
			horScale = attrStore.getValue(268435486, attrRef, -255);
			horScale = horScale == Integer.MAX_VALUE ? 0 : horScale;
			horAlign = attrStore.getValue(268435486, attrRef, -256);
			horAlign = horAlign == Integer.MAX_VALUE ? 0 : horAlign;
			
			// Removing -148 is attempted only when an entry exists (attrRef != -1).
			if(horAlign == 1 && attrRef != -1){
				attrRef = attrStore.removeValue(268435486, attrRef, -148);
			}
			
			prevColLayer = CellAttributeUtil.getAttrValue(doc, sheet, 786432, packedRef, -186, false);  // 图层值
			
			if(prevColLayer == Integer.MAX_VALUE){
				prevColLayer = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, -194, false);
				
				if(prevColLayer == Integer.MAX_VALUE){
					prevColLayer = 2;   // 图层值取默认值
				}
			}
			
			colLayerMode = prevColLayer;
		}else if(sourceType == 851968){
			flagsCache = flagsSnapshot = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, -172);
			visible = (flagsCache >> 1 & 1) == 1;
			visibleOld = visible;
			
			preTextValue = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, 25, false);
			if(preTextValue == Integer.MAX_VALUE){
				preTextValue = CellAttributeUtil.getAttr(doc, sheet, 655360, packedRef >> 16, 25);
			}
			
			formatAttrs = new FormatAttributes(doc);
			
			// Without a text-format ref the number format is type 0 with no pattern.
			if(preTextValue != -1){
				numberFormatType = CellAttributeUtil.getStyleInt(doc, 268435485, preTextValue, -260);
				currentTextValue = CellAttributeUtil.getStyleText(doc, 268435485, preTextValue, 124);
			}else{
				numberFormatType = 0;
				currentTextValue = null;
			}
			
			preDynTextValueRef = attrStore.changeRef(268435485, -1, doc.getDocId(), 268435485,
					preTextValue, doc.getDocId());
			
			dataRef = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, dataAttrId);
			
			levelA = attrStore.getValue(268435487, dataRef, -155);
			if(levelA == Integer.MAX_VALUE){
				levelA = 1;
			}
			levelD = levelA;
			
			levelB = attrStore.getValue(268435487, dataRef, -154);
			if(levelB == Integer.MAX_VALUE){
				levelB = 1;
			}
			curLevelB = levelB;
			
			levelC = attrStore.getValue(268435487, dataRef, -153);
			if(levelC == Integer.MAX_VALUE){
				levelC = 1;
			}
			curLevelC = levelC;
			
			int color = attrStore.getValue(268435487, dataRef, -151);
			
			if(color != -1 && color != Integer.MAX_VALUE){
				fillColor = ColorUtil.toColor(color);
			}else{
				fillColor = null;
			}
			curFillColor = fillColor;
			
			styleRef = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, typeAttrId);
			fillKind = attrStore.getValue(268435479, styleRef, -210);
			if(fillKind == Integer.MAX_VALUE){
				fillKind = 1;
			}
			
			if(flagsCache != Integer.MAX_VALUE){
				origMergeMode = flagsCache >> 6 & 1;
			}else{
				origMergeMode = 0;
			}
			mergeMode = origMergeMode;
			
			attrRef = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, 26);
			
			blankCells = attrStore.getValue(268435486, attrRef, -259);
			blankCells = blankCells == Integer.MAX_VALUE ? 1 : blankCells;
			hiddenCells = attrStore.getValue(268435486, attrRef, -258);
			hiddenCells = hiddenCells == Integer.MAX_VALUE ? 1 : hiddenCells;
			horScale = attrStore.getValue(268435486, attrRef, -255);
			horScale = horScale == Integer.MAX_VALUE ? 0 : horScale;
			horAlign = attrStore.getValue(268435486, attrRef, -256);
			horAlign = horAlign == Integer.MAX_VALUE ? 0 : horAlign;
			
			if(horAlign == 1 && attrRef != -1){
				attrRef = attrStore.removeValue(268435486, attrRef, -148);
			}
			
			prevColLayer = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, -164, false);  // 图层值
			
			if(prevColLayer == Integer.MAX_VALUE){
				prevColLayer = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, -194, false);
				
				if(prevColLayer == Integer.MAX_VALUE){
					prevColLayer = 2;   // 图层值取默认值
				}
			}
			
			colLayerMode = prevColLayer;
		}
		
		// Working refs for the line, border style and attribute entries. The line and style
		// setters write into these, leaving dataRef, styleRef and attrRef as the loaded baselines.
		preDynValueRef = attrStore.changeRef(268435487, -1, doc.getDocId(),
				268435487, dataRef, doc.getDocId());
		
		preDynNumberValueRef = attrStore.changeRef(268435479, -1, doc.getDocId(),
				268435479, styleRef, doc.getDocId());
		
		preDynAttrValueRef = attrStore.changeRef(268435486, -1, doc.getDocId(), 
				268435486, attrRef, doc.getDocId());
	}
	
	/**
	 * Must be set before buildValue and save for linked shapes to be styled through this renderer.
	 */
	public void setRenderer(ContentSource r) {
		this.renderer = r;
	}

	/**
	 * Resolves the element's font style into cellValue and returns a clone scaled for display;
	 * cellValue keeps the unscaled size so save can detect edits. An unlinked font index comes
	 * from the element, then its group, then the sheet default, then the document's default font.
	 * Linked objects of type 4325376 are handled as TextRun, other linked objects as
	 * ContentSource.
	 */
	@Override
	public BorderStyle buildValue() {
		if (isGroup) {
			// The item refs are re-read. Linked items are appended to groupItems or shapeItems,
			// and unlinked items get a style from their resolved font index.
			itemCellIndices = DataAccess.getChildRefs(doc, sheet, packedRef);
			
			if (itemCellIndices != null) {
				int count = itemCellIndices.length;
				itemValues = new BorderStyle[count];	
				for (int i = 0; i < count; i++) {
					docObject = DataAccess.getLinkedObject(doc, sheet, 327680, itemCellIndices[i]);

					if(docObject != null){
						if(docObject.getDoorsObjectType() == 4325376){
							groupItems = WizardUtil.appendText(groupItems, (TextRun) docObject);
						}else{
							shapeItems = WizardUtil.appendShape(shapeItems, ((ContentSource) docObject).getShape());
						}
					}else{
						int tempValue = CellAttributeUtil.getAttrValue(doc, sheet, 327680, itemCellIndices[i], 10, false);
						
						if(tempValue == Integer.MAX_VALUE){
							tempValue = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef, 10, false);
							
							if(tempValue == Integer.MAX_VALUE){
								tempValue = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
								
								if(tempValue == Integer.MAX_VALUE){
									tempValue = CellAttributeUtil.getDefaultFont(doc);
								}
							}
						}
						
						itemValues[i] = StyleConverter.toStyle(tempValue, attrStore);
					}
				}

				// The group's style combines three parts through AppLookup.merge: the renderer
				// style of all linked content, the merge of the unlinked items' styles, and the
				// group's own font.
				BorderStyle[] values = new BorderStyle[3];
				if(renderer != null){
					values[0] = renderer.buildStyle(groupItems, shapeItems);
				} else {
					values[0] = ((ContentSource) DialogFactory.create("b.a5.c.ac",
							doc, 19, true)).buildStyle(groupItems, shapeItems);
				}
				values[1] = AppLookup.merge(itemValues);

				int tempRef = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef, 10, false);

				if(tempRef == Integer.MAX_VALUE){
					tempRef = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
					
					if(tempRef == Integer.MAX_VALUE){
						tempRef = CellAttributeUtil.getDefaultFont(doc);
					}
				}
				values[2] = StyleConverter.toStyle(tempRef, attrStore);
				
				cellValue = AppLookup.merge(values);	
			} else {
				// A group without items uses its own font index directly.
				cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef, 10, false);
				
				if(cellIndex == Integer.MAX_VALUE){
					cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
					
					if(cellIndex == Integer.MAX_VALUE){
						cellIndex = CellAttributeUtil.getDefaultFont(doc);
					}
				}
				cellValue = StyleConverter.toStyle(cellIndex, attrStore);
			}
		}else if(sourceType == 786432){
			// Chart level: a linked TextRun uses the element's attribute 10, else the default; any
			// other linked object is styled from its shape.
			docObject = DataAccess.getLinkedObject(doc, sheet, sourceType, packedRef);

			if(docObject != null){
				if(docObject.getDoorsObjectType() == 4325376){
					valueKind = 0;		
					
					cellIndex = CellAttributeUtil.getAttr(doc, sheet, 786432, packedRef, 10);

					if(cellIndex == -1){
						cellIndex = CellAttributeUtil.getDefaultAttr(doc, sheet, 196608, 10);
					}
					cellValue = StyleConverter.toStyle(cellIndex, attrStore);
				}else{
					valueKind = 1;
					
					ShapeFormula textValue = ((ContentSource) docObject).getShape();
					
					if(renderer != null){
						cellValue = renderer.buildStyle(null, new ShapeFormula[] {textValue});
					} else {
						cellValue = ((ContentSource) DialogFactory.create("b.a5.c.ac",
								doc, 19, true)).buildStyle(null, new ShapeFormula[] {textValue});
					}
				}
			}else{
				// A title kept as plain text (no linked object) takes its font index as the unlinked
				// data points do: its own, the sheet default, then the default font.
				cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, 10, false);
				if(cellIndex == Integer.MAX_VALUE){
					cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
					if(cellIndex == Integer.MAX_VALUE){
						cellIndex = CellAttributeUtil.getDefaultFont(doc);
					}
				}
				cellValue = StyleConverter.toStyle(cellIndex, attrStore);
			}
		}else if(sourceType == 851968){
			// Same handling as chart level, under the 851968 type.
			docObject = DataAccess.getLinkedObject(doc, sheet, sourceType, packedRef);
			if(docObject != null){
				if(docObject.getDoorsObjectType() == 4325376){
					valueKind = 0;
					
					cellIndex = CellAttributeUtil.getAttr(doc, sheet, sourceType, packedRef, 10);

					if(cellIndex == -1){
						cellIndex = CellAttributeUtil.getDefaultAttr(doc, sheet, 196608, 10);
					}
					cellValue = StyleConverter.toStyle(cellIndex, attrStore);
				}else{
					valueKind = 1;
					
					ShapeFormula textValue = ((ContentSource) docObject).getShape();
					
					if(renderer != null){
						cellValue = renderer.buildStyle(null, new ShapeFormula[] {textValue});
					} else {
						cellValue = ((ContentSource) DialogFactory.create("b.a5.c.ac",
								doc, 19, true)).buildStyle(null, new ShapeFormula[] {textValue});
					}
				}
			}else{
				cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, sourceType, packedRef, 10, false);
				
				if(cellIndex == Integer.MAX_VALUE && cellIndex == Integer.MAX_VALUE){
					cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
					
					if(cellIndex == Integer.MAX_VALUE){
						cellIndex = CellAttributeUtil.getDefaultFont(doc);
					}
				}
				cellValue = StyleConverter.toStyle(cellIndex, attrStore);
			}
		}else{
			// Item cell: only linked types 4325376 and 3670016 are handled. Any other linked type
			// leaves cellValue and valueKind as they were.
			docObject = DataAccess.getLinkedObject(doc, sheet, 327680, packedRef);
			
			if(docObject != null){
				if(docObject.getDoorsObjectType() == 4325376){
					valueKind = 0;
					
					cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 327680, packedRef, 10, false);
					
					if(cellIndex == Integer.MAX_VALUE){
						cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, 10, false);
						
						if(cellIndex == Integer.MAX_VALUE){
							cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
							
							if(cellIndex == Integer.MAX_VALUE){
								cellIndex = CellAttributeUtil.getDefaultFont(doc);
							}
						}
					}
					cellValue = StyleConverter.toStyle(cellIndex, attrStore);
				}else if(docObject.getDoorsObjectType() == 3670016){
					valueKind = 1;
					
					ShapeFormula textValue = ((ContentSource) docObject).getShape();
					
					if(renderer != null){
						cellValue = renderer.buildStyle(null, new ShapeFormula[] {textValue});
					} else {
						cellValue = ((ContentSource) DialogFactory.create("b.a5.c.ac",
								doc, 19, true)).buildStyle(null, new ShapeFormula[] {textValue});
					}
				}	
			}else{
				cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 327680, packedRef, 10, false);
				
				if(cellIndex == Integer.MAX_VALUE){
					cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 655360, packedRef >> 16, 10, false);
					
					if(cellIndex == Integer.MAX_VALUE){
						cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
						
						if(cellIndex == Integer.MAX_VALUE){
							cellIndex = CellAttributeUtil.getDefaultFont(doc);
						}
					}
				}	
				cellValue = StyleConverter.toStyle(cellIndex, attrStore);
			}
		}
		
		// Example: a stored size of 10 with scale 1.5 and colLayerMode 2 returns a clone of size
		// 15, and cellValue is restored to 10. A size of -1 is never scaled.
		float level = cellValue.getSize(); // 记录原始的大小尺寸
		
		if(cellValue.getSize() != -1.0F && colLayerMode == 2){
			float scaled = level * this.scale;
			cellValue.setSize(scaled);
		}

		currentValue = (BorderStyle) cellValue.clone();
		cellValue.setSize(level);
		
		return currentValue;
	}

	/**
	 * Takes the style edited in the font tab, undoes the display scaling, and converts the style
	 * to the font index in cellIndex that save writes. Example: size 15 with scale 1.5 and
	 * colLayerMode 2 is stored as 10.
	 */
	@Override
	public void setValue(BorderStyle v) {
		currentValue = v;
		
		// Reverses the scaling applied in buildValue. The size is divided by scale only when
		// colLayerMode is 2. A size of -1 means unset and is left as it is. v itself is stored
		// and resized, not a copy.
		if(v.getFontSize() != -1.0F){
			if(colLayerMode != 2){
				currentValue.setFontSize(v.getFontSize());
			}else{
				currentValue.setSize(v.getFontSize() / scale);
			}
		}

		// toIndex maps the normalized style to its attribute-store index.
		StyleConverter.normalize(currentValue);
		cellIndex = StyleConverter.toIndex(currentValue, attrStore);
	}

	/**
	 * Values 0 and 1 first repoint the working style ref from ref -1 rather than from the edited
	 * entry. Every value then writes -210 into it.
	 */
	@Override
	public void setBorderStyle(int value) {
		fillKind = value;
		
		if(value == 0 || value == 1){
			preDynNumberValueRef = attrStore.changeRef(268435479, preDynNumberValueRef, doc.getDocId(),
					268435479, -1, doc.getDocId());
		}
		
		preDynNumberValueRef = attrStore.setValue(268435479, preDynNumberValueRef, -210, value);
	}

	@Override
	public void setMerge(int value) {
		mergeMode = value;
	}

	/**
	 * -2 reports an absent (Integer.MAX_VALUE) fill kind.
	 */
	@Override
	public int getBorderStyle() {
		if(fillKind == Integer.MAX_VALUE){
			return -2;
		}
		return fillKind;
	}
	
	@Override
	public Color getColor() {
		return curFillColor;
	}

	/**
	 * An absent line mode reads as 0 when mergeMode is 1 and as 1 otherwise. A group's mixed -1 is
	 * returned as it is.
	 */
	@Override
	public int getLevelA() {
		if(levelD == Integer.MAX_VALUE){
			if(mergeMode == 1){
				return 0;
			}
			return 1;
		}
		return levelD;
	}

	/**
	 * An absent style or weight reads as 1; the -1 mixed marker passes through.
	 */
	@Override
	public int getLevelB() {
		return curLevelB == Integer.MAX_VALUE ? 1 : curLevelB;
	}

	@Override
	public int getSpanA() {
		return curLevelC == Integer.MAX_VALUE ? 1 : curLevelC;
	}

	/**
	 * With apply true, writes each setting whose current value differs from its loaded original.
	 * For a group, applyAttr also clears the same attribute on the items so they inherit the
	 * group's value. With apply false only the closing changeRef calls run.
	 */
	@Override
	public void save(boolean apply) {
		if (apply) {
			
			// A group line-mode change clears the items' whole line entry (75). Weight, style and
			// colour changes clear only that sub-value inside the items' entries.
			if(levelD != levelA && sourceType == 655360){	
				applyAttr(75);
			}
			
			if(curLevelC != levelC && sourceType == 655360){
				applyAttr(-153);
			}
			
			if(curLevelB != levelB && sourceType == 655360){
				applyAttr(-154);
			}
			
			// The colour counts as changed only when a colour is chosen and it differs from the
			// loaded one.
			if(curFillColor != null && (fillColor == null || curFillColor.getRGB() != fillColor.getRGB()) && sourceType == 655360){
				applyAttr(-151);
			}
			
			// The working line and style refs are written only when they differ from the loaded
			// refs. A group also clears its items' style (69).
			if (preDynValueRef != dataRef) {
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, dataAttrId, preDynValueRef);
			}
			
			// 保存边框
			if (preDynNumberValueRef != styleRef) {
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, typeAttrId, preDynNumberValueRef);
				
				if(isGroup){
				    applyAttr(69);
				}
			}
			
			if (mergeMode != origMergeMode) {
				if(sourceType == 655360){
					// For a group, a merge mode of 0 removes -179 instead of storing it, and the
					// items' -176 is cleared.
					if(mergeMode == 0){
						DataAccess.removeAttr(doc, sheet, sourceType, packedRef, -1, -179, true);
					}else{
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, -179, mergeMode);
					}
					
					applyAttr(-176);
				}else if(sourceType == 327680){
					CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, -176, mergeMode);
				}else if(sourceType == 786432){
					// The merge bit is stored into the flags. When the resulting flags equal 11,
					// -187 is removed instead of stored.
					flagsCache = CellAttributeUtil.setBit(flagsCache, mergeMode == 1, 2);
					if(flagsCache == 11){
						DataAccess.removeAttr(doc, sheet, sourceType, packedRef, -1, -187, true);
					}else{
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, -187, flagsCache);
					}
				}else if(sourceType == 851968){
					// Here the merge state sits in bit 6 of the -172 flags, with the same removal
					// rule when the flags equal 11.
					flagsCache = CellAttributeUtil.setBit(flagsCache, mergeMode == 1, 6);
					if(flagsCache == 11){
						DataAccess.removeAttr(doc, sheet, sourceType, packedRef, -1, -172, true);
					}else{
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, -172, flagsCache);
					}
				}
			}
			
			// Changed group cell settings are cleared from the items so they inherit them.
			if(blankCells != prevLevelA && sourceType == 655360){
				applyAttr(-259);
			}
			
			if(hiddenCells != prevLevelB && sourceType == 655360){
				applyAttr(-258);
			}
			
			// A layer change is stored on the element. A group also clears 16577, 16447 and 16448
			// from its items, and an item cell clears its own 16447 and 16448.
			if(layerMode != prevLayer){		
				CellAttributeUtil.setLayerAttr(doc, sheet, sourceType, packedRef, 16577, layerMode);
	
				if(sourceType == 655360){
					applyAttr(16577);
					applyAttr(16447);
					applyAttr(16448);
				}
				
				if(sourceType == 327680){
					DataAccess.removeAttr(doc, sheet, 327680, packedRef, -1, 16447, false);
					DataAccess.removeAttr(doc, sheet, 327680, packedRef, -1, 16448, false);
				}
			}
			
			// A horAlign change also clears -255 on the items, and applyAttr(-255) in turn clears
			// -256 as well.
			if(horAlign != prevStyle && sourceType == 655360){
				applyAttr(-256);
				applyAttr(-255);
			}
			
			if(horScale != prevSpanB && sourceType == 655360){
				applyAttr(-255);
			}
			
			if (preDynAttrValueRef != attrRef) {
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 26, preDynAttrValueRef);
			}
			
			// The font is written when the style changed or the layer mode changed.
			if(!currentValue.equals(cellValue) || colLayerMode != prevColLayer){
				if (!isGroup) {
					// With no linked object only attribute 10 is written. valueKind 0 also gives
					// the TextRun the new attribute id.
					if(valueKind == -1){
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 10, cellIndex);
					}else if(valueKind == 1){
						// A mixed style on a linked shape goes only through the renderer.
						// Otherwise the linked text is updated with cellIndex when a renderer
						// exists, and attribute 10 is written.
						if(BorderStyleUtil.isMixed(currentValue)){
							if(renderer != null){
								renderer.applyStyle(null, new ShapeFormula[] {((ContentSource)docObject).getShape()}, currentValue);
							}
						}else{
							if(renderer != null){
								DataAccess.updateLinkedText(doc, sheet, sourceType, packedRef, renderer.getTarget(), cellIndex);
							}
							
							CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 10, cellIndex);
						}
					}else{
						((TextRun) docObject).setAttributeId(cellIndex);
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 10, cellIndex);
					}
				} else if (!currentValue.equals(cellValue)) {
					// A group writes only when the style itself changed. A mixed style goes to the
					// renderer over all linked items; otherwise the items' own attribute 10 is
					// cleared. In both cases the group's attribute 10 is written.
					if (BorderStyleUtil.isMixed(currentValue)) {
						if(renderer != null){
							renderer.applyStyle(groupItems, shapeItems, currentValue);
						}
					} else {
						applyAttr(10);
					}
					
					CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 10, cellIndex);
				}
			}
			
			// 当图层变化时, 不管值是否变化,都应重新设置每一个值的值
			if (colLayerMode != prevColLayer) {
				// Both the layer value and the font index are written. For a group, each item's
				// resolved font index is written back onto the item (and onto a linked TextRun),
				// then the items' -173 is cleared. This loop reuses cellIndex and valueKind, so
				// afterwards they hold the last item's values.
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, layerAttrId, colLayerMode);
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 10, cellIndex);
				
				if(sourceType == 655360){
					if(itemCellIndices != null){
						int serieCount = itemCellIndices.length;
						
						for (int j = 0; j < serieCount; j++) {
							docObject = DataAccess.getLinkedObject(doc, sheet, 327680, itemCellIndices[j]);
							
							if(docObject != null){
								if(docObject.getDoorsObjectType() == 4325376){
									valueKind = 0;
									
									cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 327680, itemCellIndices[j], 10, false);
									
									if(cellIndex == Integer.MAX_VALUE){
										cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 655360, itemCellIndices[j] >> 16, 10, false);
										
										if(cellIndex == Integer.MAX_VALUE){
											cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
											
											if(cellIndex == Integer.MAX_VALUE){
												cellIndex = CellAttributeUtil.getDefaultFont(doc);
											}
										}
									}
									
									((TextRun) docObject).setAttributeId(cellIndex);
									CellAttributeUtil.setAttr(doc, sheet, 327680, itemCellIndices[j], 10, cellIndex);
								}else{
									docObject.getDoorsObjectType();
								}
							}else{
								cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 327680, itemCellIndices[j], 10, false);
								
								if (cellIndex == Integer.MAX_VALUE) {
									cellIndex = CellAttributeUtil.getAttrValue(doc, sheet, 655360, itemCellIndices[j] >> 16, 10, false);
									
									if(cellIndex == Integer.MAX_VALUE){
										cellIndex = CellAttributeUtil.getDefaultAttrValue(doc, sheet, 196608, 10, false);
										
										if(cellIndex == Integer.MAX_VALUE){
											cellIndex = CellAttributeUtil.getDefaultFont(doc);
										}
									}
								}
								
								CellAttributeUtil.setAttr(doc, sheet, 327680, itemCellIndices[j], 10, cellIndex);
							}
						}	
					}
					
					applyAttr(-173);
				}
			}
			
			// 保存数据标签文本
			if(preDynTextValueRef != preTextValue && !visible || isGroup && preModifyTextState != isModifyTextState){
				// Written when the text ref changed while the element is hidden, or when a group's
				// text-differs flag changed. A group then drops its items' own text formats.
				CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 25, preDynTextValueRef);
				
				if(sourceType == 655360 && itemCellIndices != null){
					int serieCount = itemCellIndices.length;
					
					for (int j = 0; j < serieCount; j++) {
						DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], -1, 25, true);
					}
				}
			}
			
			if(visible != visibleOld || isGroup && preModifyVisibleState != isModifyVisibleState){
				// For 851968, visibility is bit 1 of the flags, and -172 is removed when they
				// equal 11. Other types store 1 or 0 in -175 for a group or -177 otherwise.
				// Becoming visible removes the element's text format, and a group also drops its
				// items' text format and visibility.
				if(sourceType == 851968){
					flagsCache = CellAttributeUtil.setBit(flagsCache, visible, 1);
					if(flagsCache == 11){
						DataAccess.removeAttr(doc, sheet, sourceType, packedRef, -1, -172, true);
					}else{
						CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, -172, flagsCache);
					}
				}else{
					CellAttributeUtil.setAttr(doc, sheet, sourceType, packedRef, 
							isGroup ? -175 : -177, visible ? 1 : 0);
				}
				
				if(visible){
					DataAccess.removeAttr(doc, sheet, sourceType, packedRef, -1, 25, true);
				}
				
				if (sourceType == 655360 && itemCellIndices != null) {
					int serieCount = itemCellIndices.length;
					
					for (int j = 0; j < serieCount; j++) {
						DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], -1, 25, true);
						DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], -1, -177, true);
					}
				}
			}
		}
		
		// These run whether or not apply is true, and act on the loaded refs rather than the
		// working ones.
		attrStore.changeRef(268435487, dataRef, doc.getDocId(), -1, -1, -1);
		attrStore.changeRef(268435479, styleRef, doc.getDocId(), -1, -1, -1);
		attrStore.changeRef(268435486, attrRef, doc.getDocId(), -1, -1, -1);
	}
	
	/**
	 * Removes attrId from every item cell of a group so the items inherit the group's setting, and
	 * does nothing without items. Line values are removed from inside entry 75 and cell and
	 * alignment values from inside entry 26; style, whole-entry, layer and font ids are removed
	 * directly. Any other id is removed directly with the last argument false.
	 */
	private void applyAttr(int attrId) {
		if (itemCellIndices != null) {
			int serieCount = itemCellIndices.length;
			for (int j = 0; j < serieCount; j++) {
				if(attrId == -155 || 
						attrId == -154 || 
						attrId == -153 || 
						attrId == -151){
					DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], 75, attrId, true);
					continue;
				}
				
				if(attrId == 69 || 
						attrId == 75 || 
						attrId == -173 ||
						attrId == -176 ||
						attrId == 26 ||
						attrId == 10 ||
						attrId == layerAttrId){
					DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], -1, attrId, true);
					continue;
				}
				
				if(attrId == -259 || 
						attrId == -258 || 
						attrId == -255 || 
						attrId == -256){
					DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], 26, attrId, true);
				
					// Clearing -255 on an item also clears its -256.
					if(attrId == -255){
						DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], 26, -256, true);
					}
					continue;
				}
				
				DataAccess.removeAttr(doc, sheet, 327680, itemCellIndices[j], -1, attrId, false);
			}
		}
	}

	/**
	 * True when any current value differs from its loaded original. In that case it also sets
	 * dirty and asks the sheet's first object to save. dirty is not cleared here, so once it is
	 * true, later calls keep returning true.
	 */
	@Override
	public boolean isModified() {
		if (preDynValueRef != dataRef
				|| preDynNumberValueRef != styleRef
				|| flagsCache != flagsSnapshot
				|| preDynAttrValueRef != attrRef
				|| !currentValue.equals(cellValue)
				|| colLayerMode != prevColLayer
				|| mergeMode != origMergeMode
				|| visibleOld != visible
				|| preTextValue != preDynTextValueRef
				|| layerMode != prevLayer
				|| preModifyVisibleState != isModifyVisibleState
				|| preModifyTextState != isModifyTextState) {
			dirty = true;

			CellObjectData data = (CellObjectData) doc.getSheetObjects(sheet)[0];
			data.justSave(doc.getBook().getSaveContext(), doc, sheet, 0, false, 0);
		}
		return dirty;
	}

	/**
	 * Sets the line mode. Modes 0 and 1 first repoint the working line ref from ref -1 and reset
	 * the style and weight to 1 and the colour to none. Every mode then writes -155, and the
	 * working ref is repointed to the result.
	 */
	@Override
	public void setLevel(int level) {
		levelD = level;
		
		if(level == 0 || level == 1){
			preDynValueRef = attrStore.changeRef(268435487, preDynValueRef, doc.getDocId(),
					268435487, -1, doc.getDocId());
			
			curLevelB = 1;
			curLevelC = 1;
			curFillColor = null;
		}
		
		preDynValueRef = attrStore.changeRef(268435487, -1, doc.getDocId(),
				268435487, attrStore.setValue(268435487, preDynValueRef, -155, level), doc.getDocId());
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(this.visible != visible){
			this.visible = visible;
		}
	}

	public int getSourceType() {
		return sourceType;
	}

	/** The font tab shows the text's attributes at the chart's zoom (buildValue) and gives them back to setValue. */
	@Override
	public BorderStyle getFontAttributes() {
		return buildValue();
	}

	@Override
	public void setFontAttributes(BorderStyle style) {
		setValue(style);
	}

	/*
	 * The pattern tab's border line: its mode (-155: 0 automatic, 1 none, 2 custom, setLevel), style
	 * (-154), weight (-153) and colour (-151) are values of the working line entry preDynValueRef.
	 */

	@Override
	public int getBorderMode() {
		return getLevelA();
	}

	@Override
	public void setBorderMode(int mode) {
		setLevel(mode);
	}

	@Override
	public int getLineStyleIndex() {
		return getLevelB();
	}

	@Override
	public void setLineStyleIndex(int index) {
		// curLevelB feeds getLevelB; the index is also written into the working line entry.
		curLevelB = index;
		setLineValue(-154, index);
	}

	@Override
	public int getWeightIndex() {
		return getSpanA();
	}

	@Override
	public void setWeightIndex(int index) {
		// curLevelC feeds getSpanA; the index is also written into the working line entry.
		curLevelC = index;
		setLineValue(-153, index);
	}

	@Override
	public int getBorderColor() {
		// -1 stands for no colour.
		return curFillColor == null ? -1 : curFillColor.getRGB();
	}

	@Override
	public void setBorderColor(Color c) {
		curFillColor = c;
		// A null colour clears only curFillColor; the working line entry keeps its previous colour
		// value.
		if (c != null) {
			setLineValue(-151, c.getRGB());
		}
	}

	/**
	 * Writes attr into the working line entry, then repoints preDynValueRef through changeRef to
	 * the entry setValue returned, as setLevel does.
	 */
	private void setLineValue(int attr, int value) {
		preDynValueRef = attrStore.changeRef(268435487, -1, doc.getDocId(),
				268435487, attrStore.setValue(268435487, preDynValueRef, attr, value), doc.getDocId());
	}
}
