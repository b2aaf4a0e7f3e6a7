/*
 * Paints conditional-format decorations for numeric cells, and separately holds per-page painting
 * state. On the static side, drawDataBar looks up the rules matching a cell. It draws a bar for
 * each BarElement rule, sized by computeBarBounds, and then an icon for each ExtElement rule,
 * chosen by findImageForValue. It packs the icon width and a paint flag into its result.
 * measureCellImageWidth answers the same width question without drawing. Bounds and thresholds are
 * resolved through evaluateOperand and ConditionalFormats against the rule's sorted values. On the
 * instance side, setters store the target, bounds, scale, page and thread binding, and paint()
 * outlines the page and its row lines from that state.
 */
package app.render.cell;

import app.format.condition.view.FormatRange;
import app.actions.ConditionalFormats;
import emo.ss1.Sheet;
import app.editor.ExtendedAttribute;
import app.link.area.BarElement;
import app.link.area.CellFormatRule;
import app.link.area.ExtElement;
import app.sheet.util.LengthUnits;
import app.solid.image.CellStyle;

import app.ui.layout3.ScrollLayout;

import emo.dialog.texture.ColorGradientPaint;
import emo.doors.DocumentUnits;
import app.system.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.Vector;

/**
 * 格式化数值的绘制
 */
public class CellPainter implements app.core.editor.CellHandler {

	/**
	 * One Rectangle is shared by every call and every instance. Each gradient fill resets its
	 * bounds before use, so its contents only mean something inside the current drawDataBar call.
	 */
	private static Rectangle sharedBounds;
	private final static int FILL_MODE = 1;
	/**
	 * Dashed stroke for the axis line: half a unit wide times LengthUnits.dpiScale, with 3.5 on
	 * and 1 off. It is built once, when the class loads, from the dpiScale value at that moment.
	 */
	private static final BasicStroke DASH_STROKE = new BasicStroke((float)(0.5* LengthUnits.dpiScale),BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER,1.0F,new float[]{3.5F,1.0F},0.0F);

	/**
	 * 取绘制图案的宽度。
	 * @return 返回图案的宽度，<code>0</code>表示没有添加图案、<code>-1</code>表示隐藏单元格值。
	 * */
	public static int measureCellImageWidth(Sheet model, Object cellValue, CellStyle style, int r, int c) {
		c:{
            // Returns 0 for a null, non-numeric or rule-less cell. Otherwise it scans the matching
            // rules in order and the first deciding rule wins: -1 when an ExtElement rule has
            // showValueFlag 0 or a BarElement rule has enabledFlag 0, else the icon width of the
            // first ExtElement rule that yields an image.
            if(cellValue==null){
                return 0;
            }
            // The type test runs on the result of ConditionalFormats.unwrapNumber, not on the raw
            // cell value.
            cellValue=ConditionalFormats.unwrapNumber(cellValue);
            if(!(cellValue instanceof Number)){
                return 0;
            }
            Vector rules=ConditionalFormats.findMatchingRules(model, r, c, 1);
            if (rules == null){
                return 0;
            }
            double value=((Number)cellValue).doubleValue();
            int type;
            FormatRange fr;
            for (Iterator rulesIt = rules.iterator(); rulesIt.hasNext();) {
                fr= (FormatRange) rulesIt.next();
                type=fr.getFormat().getType();
                if(type==3){
                    ExtElement ee=(ExtElement)fr.getFormat();
                    if(ee.getShowValueFlag() == 0){
                        return -1;
                    }
                    Image image = findImageForValue(model, value,r,c,fr);
                    if (image != null) {
                        // The width is scaled by zoom over DocumentUnits.unitScale and rounded. A
                        // 16-pixel icon at a ratio of 1.5 gives (int)(24 + 0.5) = 24. Without a
                        // style the raw width is used.
                        float w=style==null ? 1:(style.zoom/DocumentUnits.unitScale);
                        return (int)(image.getWidth(null) * w+0.5);
                    }
                }else if(type==2){
                    BarElement bar=(BarElement)fr.getFormat();
                    if(bar.getEnabledFlag() ==  0){//隐藏
                        return -1;
                    }
                }
            }

        }
		return 0;
	}

	/**
	 * 绘制图案。
	 * @return 高16位为图片宽度，低位为绘制标志；1 表示未绘制。
	 * */
	public static int drawDataBar(Component aComponent, Graphics aGraphics, Sheet aModel,
								  ExtendedAttribute aCellAttr, CellStyle aCellStyle,
								  int aRow,int aColumn,
								  int aPageIndex,int cellX,int cellY,int columnWidth,int aRowHeight, int state, float scale){
		// A positive state, a missing attribute or a null value skips all drawing and reports 1,
		// with no width in the high 16 bits.
		if (aCellAttr == null || aCellAttr.getCellValue() == null || state > 0){
            return 1;
        }
		Object lValue = ConditionalFormats.unwrapNumber(aCellAttr.getCellValue());
		if (!(lValue instanceof Number)){
            return 1;
        }
		// Same lookup as measureCellImageWidth. The rules are walked twice below, first for bars
		// and then for icons, so icons are painted over bars.
		Vector lFormatRanges = ConditionalFormats.findMatchingRules( aModel,aRow,aColumn,1);
		if (lFormatRanges == null){
            return 1;
        }
		
		double lDValue = ((Number)lValue).doubleValue();
		
		// Starts at 1 and is ANDed with each bar rule's enabledFlag, so any bar rule with flag 0
		// clears it. The icon pass may clear it or set it again.
		int isNeedPainting = 1;
		Graphics2D g2d = (Graphics2D)aGraphics;
		//先一遍添加进色阶
		FormatRange lFormatRange;
		BarElement lBarElement;
		
		for(Iterator lIt = lFormatRanges.iterator();lIt.hasNext();){
			lFormatRange = (FormatRange)lIt.next();
			CellFormatRule lCFR = lFormatRange.getFormat();
			
			if(lCFR.getType() == 2) {
				lBarElement = (BarElement)lCFR;
				
		        // Bars are laid out in columnWidth-4 pixels and drawing starts at cellX+2, which
		        // leaves two pixels on each side. The result is {axis offset, signed width}. A
		        // null result draws nothing for this rule, but the rule's enabledFlag still
		        // counts.
		        int[] coordinates = computeBarBounds(aModel,lDValue,aRow,aColumn,lFormatRange,columnWidth-4);
		        
		        if (coordinates != null){
		        Color lOldColor= g2d.getColor();
		        
		        // Only values above zero take the positive colour. Zero and negative values use
		        // the negative colour unless isPositiveSame is set; a null negative colour then
		        // falls back to red below.
		        Color lColor = lDValue > 0.0D ? lBarElement.getPositiveColor()
                        : (lBarElement.isPositiveSame() ? lBarElement.getPositiveColor() : lBarElement.getNegativeColor() );
		        Color lBorderColor = null;
		        // Border rules differ by sign. Positive values get borderColor for any borderMode
		        // except 0. Zero and negative values get a border only in borderMode 1:
		        // borderColor when isNegativeBorder is set, else negativeBorderColor, or black if
		        // that is null.
		        if (lDValue > 0) {
					if (lBarElement.getBorderMode() == 0){
                        lBorderColor = null;
                    }else {
                        lBorderColor = lBarElement.getBorderColor();
                    }
		        } else {
		        	if (lColor == null && !lBarElement.isPositiveSame()) {
		        		lColor =  Color.red;
		        	}
		        	if (lBarElement.getBorderMode() == 1) {
		        		if (lBarElement.isNegativeBorder()) {
		        			lBorderColor = lBarElement.getBorderColor();
		        		}else {
		        			lBorderColor = lBarElement.getNegativeBorderColor();
		        			if (lBorderColor == null) {
								lBorderColor = Color.black;
							}
		        		}
		        	}else {
						lBorderColor = null;
					}
		        }
		        int lDirection = lBarElement.getDirection();
		        // Direction 0 follows the sheet: right-to-left sheets draw as direction 2, all
		        // others as 1. Any direction other than 1 mirrors the bar below.
		        if(lDirection == 0){
					if(aModel.isRightToLeft()){
                        lDirection = 2;
                    }else{
                        lDirection = 1;
                    }
		        }
		        // Mirroring flips both the axis and the sign. With columnWidth 104, axis 25 and
		        // width 38, direction 1 fills from cellX+27 for 38 pixels. Otherwise the axis
		        // moves to 75, the width becomes -38, and the negative branch fills from cellX+38
		        // to cellX+76.
		        int lStartX = (lDirection == 1 ? coordinates[0] : ( columnWidth-4  ) - coordinates[0]) ;
		        int lWidth = (lDirection == 1 ?coordinates[1] : -coordinates[1]);
		        if(lWidth != 0){
					if(lWidth > 0){
						if(lBarElement.getFillMode() == 0){
							g2d.setPaint(lColor);
						}else{
							// The gradient gets a rectangle that starts at the bar's left edge and
							// is 1.75 times the bar width, with the colours ordered lColor, white.
							if(sharedBounds==null){
								sharedBounds=new Rectangle(cellX+lStartX+2,cellY+1,(int)(lWidth*1.75) ,(aRowHeight-4) );
							}else{
								sharedBounds.setBounds(cellX+lStartX+2,cellY+1,(int)(lWidth*1.75) ,(aRowHeight-4) );
							}
							g2d.setPaint(new ColorGradientPaint(1,0,sharedBounds,
									new float[]{1.0F},new Color[]{lColor,Color.white}));
						}
						g2d.fillRect(cellX+lStartX+2, cellY+1, lWidth, aRowHeight-4);
						if(lBorderColor != null){
							g2d.setColor(lBorderColor);
							g2d.drawRect(cellX+lStartX+2, cellY+1, lWidth ,aRowHeight-4 );
						}
					}else{
						if(lBarElement.getFillMode() == 0){
							g2d.setPaint(lColor);
						}else{
							// For a leftward bar, the rectangle is shifted left by 0.75 of the bar
							// width so that it ends at the bar's right edge, next to the axis. The
							// colour order is reversed so that lColor stays at the axis end.
							if(sharedBounds==null){
								sharedBounds=new Rectangle(cellX+lStartX+1+lWidth +(int)(lWidth*0.75),cellY+1,
										-(int)(lWidth*1.75) ,aRowHeight-4 );
							}else{
								sharedBounds.setBounds(cellX+lStartX+1+lWidth +(int)(lWidth*0.75),cellY+1,
										-(int)(lWidth*1.75) ,aRowHeight-4 );
							}
							g2d.setPaint(new ColorGradientPaint(1,0,sharedBounds,
									new float[]{1.0F},new Color[]{Color.white,lColor}));
						}
						// fillRect needs a positive width, so a negative lWidth becomes a
						// rectangle whose left edge lies |lWidth| pixels left of the axis.
						g2d.fillRect(cellX+lStartX+1+lWidth, cellY+1,-lWidth ,aRowHeight-4 );
						if(lBorderColor != null){
							g2d.setColor(lBorderColor);
							g2d.drawRect(cellX+lStartX+1+lWidth , cellY+1, -lWidth ,aRowHeight-4 );
						}
					}
		        }
		        // 绘制轴线
		        if(lStartX > 0 && lStartX < (columnWidth - 4)){
		            // The dashed axis is drawn only when it lies strictly between the edges of the
		            // bar area. Stroke and colour are saved and restored around it.
		            Stroke oldStroke=g2d.getStroke();
		            Color oldColor=g2d.getColor();
		            Color lAxis=lBarElement.getAxisColor();
		            if(lAxis==null){
		            	lAxis=Color.black;
		            }
		            g2d.setColor(lAxis);
		            g2d.setStroke(DASH_STROKE);
					g2d.drawLine(cellX+lStartX+1,cellY, cellX+lStartX+1, cellY+aRowHeight);
					g2d.setColor(oldColor);
		            g2d.setStroke(oldStroke);
		        }
		        g2d.setColor(lOldColor);
		        }
		        // This sits outside the null check, so a rule whose bar could not be sized still
		        // clears the flag when its enabledFlag is 0.
		        isNeedPainting &= lBarElement.getEnabledFlag();
			}
		}
		float lWidths = 0;
		// 再一遍处理图标集
		float lGraphicsScaling=aCellStyle==null ? 1:(aCellStyle.zoom/DocumentUnits.unitScale);
		// Icon pass: each ExtElement rule may draw an image. lWidths keeps the width from the last
		// rule that found one, and that value goes into the result.
		for(Iterator lIt = lFormatRanges.iterator();lIt.hasNext();){
			lFormatRange = (FormatRange)lIt.next();
			CellFormatRule lCFR = lFormatRange.getFormat();
			
			if(lCFR.getType() == 3) {
				ExtElement ee2=(ExtElement)lCFR;
				// & binds tighter than |, so this reads (flag AND showValueFlag) OR frozen. A
				// frozen scroll layout for the page forces the flag back to 1.
				isNeedPainting = isNeedPainting & ee2.getShowValueFlag()
						| (((ScrollLayout)aModel.getScrollLayout(aPageIndex)).isFrozen() ? 1 : 0);
				// When the flag is 1 and the style is hidden or rotated, the method returns 1 at
				// once, with no width bits, skipping this icon and any later rules.
				if(aCellStyle != null && (aCellStyle.hidden || aCellStyle.rotation != 0) && isNeedPainting == 1){	//隐藏格预判断
					return isNeedPainting;
				}
				Image lImage = findImageForValue(aModel, lDValue,aRow,aColumn,lFormatRange);
				
				if(lImage!= null){
					// lWidths is the zoom-scaled image width. lWidth starts as the same value and
					// is truncated after multiplying by scale when scale is not 1.
					lWidths = lImage.getWidth(aComponent) * lGraphicsScaling;
					float lWidth = lImage.getWidth(aComponent) * lGraphicsScaling;
					if(scale != 1f){//按缩放比例缩放图片
						lWidth = (int)(lWidth*scale);
					}
					
					float lStartX ;
					// With flag 0, computeAlignOffset places the icon within the column, and it
					// needs a non-null style. With any other flag the icon sits one pixel inside
					// the cell's left edge.
					if(isNeedPainting == 0){
						lStartX = columnWidth;
						lStartX = cellX + computeAlignOffset(aCellStyle, lStartX, (int)(lWidths * scale) ) ;
					}else{
						lStartX = cellX + 1;
					}
					int lAlign  = getImageAlign(aCellStyle);
					
			        // Align 3 only comes from a non-null style, so this dereference is reached
			        // only with one. Align 3 is kept only for alignType 3; otherwise it becomes 4,
			        // which computeImageY handles in its default case.
			        if (lAlign == 3 && aCellStyle.alignType != 3){
                        lAlign = 4;
                    }
			        // The drawn size is lWidths*scale wide and lWidth high, so both dimensions
			        // derive from the image's width. The y offset comes from computeImageY with
			        // the row height.
			        g2d.drawImage(lImage, (int)lStartX, (int)(cellY + computeImageY(aRowHeight, lAlign, lWidth)), (int)(lWidths * scale), (int)(lWidth), aComponent);
				}
			}
		}
		// Puts the last icon width in the high bits, and the flag, ORed again with the frozen
		// state, in the low bit. A 24-pixel icon with flag 0 on an unfrozen page gives (24 << 16)
		// | 0 = 1572864.
		return  ((int)lWidths << 16 ) | (isNeedPainting | (((ScrollLayout)aModel.getScrollLayout(aPageIndex)).isFrozen() ? 1 : 0));
	}
	/**
	 *  计算水平偏移值
	 */
	private static float computeAlignOffset(CellStyle aCellStyle, float columnWidth, float width) {
		float lX;
		// Returns the left offset inside columnWidth for an icon of the given width: centred for
		// vAlign 2, flush right less a margin for vAlign 3, and 1 otherwise.
		if(aCellStyle.vAlign == 2){ //居中
			lX = (columnWidth - width) / 2;
		}else if(aCellStyle.vAlign == 3){//右对齐
			// The right margin is (int)(200/dpiScale)*dpiScale/100. That is 2 at dpiScale 1, and
			// (int)(133.33)*1.5/100 = 1.995 at 1.5.
			lX = columnWidth - width - (int)(200F / LengthUnits.dpiScale ) * LengthUnits.dpiScale / 100F;
		}else{//左对齐
			lX = 1;
		}
		return lX;
	}
	/** 
	 * 获取图标集的图片图标，没有返回null，有则返回对应图标
	 */
	private static Image findImageForValue(Sheet model, double value, int aRangeRow, int aRangeColumn, FormatRange fr) {
	    // Thresholds are tried from level 0 downward. Image k is returned when the value fails
	    // level k-1 and passes level k. SecondOperator 4 means strictly greater and 6 means
	    // greater or equal; any other code passes nothing.
	    ExtElement ee = (ExtElement) fr.getFormat();

	    Vector lValue = ConditionalFormats.getSortedValues(model, ee);
	    Double[] aValues = null;
	    int lSize = lValue == null ? 0 : lValue.size();
	    if (lSize > 0) {
	        aValues = new Double[lSize];
	        lValue.copyInto(aValues);
	    } else {
	        return null;
	    }

	    double num0 = 0;
	    double num1 = 0;
	    double num2 = 0;
	    double num3 = 0;
	    double num4 = 0;

	    // Levels 0 and 1 are always evaluated. Any threshold that does not resolve to a Number
	    // makes the whole lookup return null.
	    int lOper0 = ee.getOperator(0);
	    int lSecond0 = ee.getSecondOperator(0);
	    int imageid0 = ee.getImageId(0);
	    Object lValue0 = evaluateOperand(lOper0, ee.getValue(0), aValues, model, fr.getMinRow(), fr.getMinColumn(), aRangeRow, aRangeColumn);
	    if (lValue0 instanceof Number) {
	        num0 = ((Number) lValue0).doubleValue();
	    } else {
	        return null;
	    }
	    // 值落在第0级区间时返回0级图片
	    if (lSecond0 == 4 && value > num0
	            || lSecond0 == 6 && value >= num0) {
	        return getImage(imageid0);
	    }

	    int lOper1 = ee.getOperator(1);
	    int lSecond1 = ee.getSecondOperator(1);
	    int imageid1 = ee.getImageId(1);
	    Object lValue1 = evaluateOperand(lOper1, ee.getValue(1), aValues, model, fr.getMinRow(), fr.getMinColumn(), aRangeRow, aRangeColumn);
	    if (lValue1 instanceof Number) {
	        num1 = ((Number) lValue1).doubleValue();
	    } else {
	        return null;
	    }

	    // 值落在第1级区间时返回1级图片
	    if ((lSecond0 == 4 && value <= num0
	            || lSecond0 == 6 && value < num0)
	            && (lSecond1 == 4 && value > num1
	            || lSecond1 == 6 && value >= num1)) {
	        return getImage(imageid1);
	    }

	    int lOper2 = -1;
	    int lSecond2 = -1;

	    int imageid2 = ee.getImageId(2);
	    Object lValue2 = ee.getValue(2);
	    // From level 2 on, a null value ends the chain: the value gets image k if it fails level
	    // k-1, otherwise null. Example with thresholds 67 and 33, both operator 6, and no level 2:
	    // 80 gets image 0, 50 gets image 1 and 10 gets image 2.
	    if (lValue2 != null) {
	        lOper2 = ee.getOperator(2);
	        lSecond2 = ee.getSecondOperator(2);
	        lValue2 = evaluateOperand(lOper2, lValue2, aValues, model, fr.getMinRow(), fr.getMinColumn(), aRangeRow, aRangeColumn);
	        if (lValue2 instanceof Number) {
	            num2 = ((Number) lValue2).doubleValue();
	        } else {
	            return null;
	        }
	    } else {
	        // 没有第2级条件时，不高于第1级阈值即返回2级图片
	        if ((lSecond1 == 4 && value <= num1
	                || lSecond1 == 6 && value < num1)) {
	            return getImage(imageid2);
	        } else {
	            return null;
	        }
	    }

	    // 值落在第2级区间时返回2级图片
	    if ((lSecond1 == 4 && value <= num1
	            || lSecond1 == 6 && value < num1)
	            && (lSecond2 == 4 && value > num2
	            || lSecond2 == 6 && value >= num2)) {
	        return getImage(imageid2);
	    }

	    int lOper3 = -1;
	    int lSecond3 = -1;

	    int imageid3 = ee.getImageId(3);
	    Object lValue3 = ee.getValue(3);
	    if (lValue3 != null) {
	        lOper3 = ee.getOperator(3);
	        lSecond3 = ee.getSecondOperator(3);
	        lValue3 = evaluateOperand(lOper3, lValue3, aValues, model, fr.getMinRow(), fr.getMinColumn(), aRangeRow, aRangeColumn);
	        if (lValue3 instanceof Number) {
	            num3 = ((Number) lValue3).doubleValue();
	        } else {
	            return null;
	        }
	    } else {
	        // 没有第3级条件时，不高于第2级阈值即返回3级图片
	        if ((lSecond2 == 4 && value <= num2
	                || lSecond2 == 6 && value < num2)) {
	            return getImage(imageid3);
	        } else {
	            return null;
	        }
	    }

	    // 值落在第3级区间时返回3级图片
	    if ((lSecond2 == 4 && value <= num2
	            || lSecond2 == 6 && value < num2)
	            && (lSecond3 == 4 && value > num3
	            || lSecond3 == 6 && value >= num3)) {
	        return getImage(imageid3);
	    }

	    int lOper4 = -1;
	    int lSecond4 = -1;

	    int imageid4 = ee.getImageId(4);
	    Object lValue4 = ee.getValue(4);
	    if (lValue4 != null) {
	        lOper4 = ee.getOperator(4);
	        lSecond4 = ee.getSecondOperator(4);
	        lValue4 = evaluateOperand(lOper4, lValue4, aValues, model, fr.getMinRow(), fr.getMinColumn(), aRangeRow, aRangeColumn);
	        if (lValue4 instanceof Number) {
	            num4 = ((Number) lValue4).doubleValue();
	        } else {
	            return null;
	        }
	    } else {
	        // 没有第4级条件时，不高于第3级阈值即返回4级图片
	        if ((lSecond3 == 4 && value <= num3
	                || lSecond3 == 6 && value < num3)) {
	            return getImage(imageid4);
	        } else {
	            return null;
	        }
	    }

	    // 值落在第4级区间时返回4级图片
	    if ((lSecond3 == 4 && value <= num3
	            || lSecond3 == 6 && value < num3)
	            && (lSecond4 == 4 && value > num4
	            || lSecond4 == 6 && value >= num4)) {
	        return getImage(imageid4);
	    }

	    // 不高于第4级阈值时也返回4级图片
	    if ((lSecond4 == 4 && value <= num4 || lSecond4 == 6 && value < num4)) {
	        return getImage(imageid4);
	    } else {
	        return null;
	    }
	}

	private static Object evaluateOperand(int aOperator,Object aOperand,Double[]aCellValues,Sheet aModel,
			int aRangeRow,int aRangeColumn,int aRow,int aColumn){
		// Operators 0 and 1 return the operand as ConditionalFormats evaluates it. Operator 8
		// treats the evaluated number as a percentage of the span between the lowest and highest
		// values, and 9 as a percentile of them. A non-numeric result is returned unchanged.
		switch(aOperator){
			case 0:
			case 1:
				return ConditionalFormats.evaluateOperand(aModel,aOperand,aRangeRow,aRangeColumn,aRow,aColumn);
			case 8:{
				aOperand = ConditionalFormats.evaluateOperand(aModel, aOperand, aRangeRow, aRangeColumn, aRow, aColumn);
				if (aOperand instanceof Number) {
					double lPercent = ( (Number)aOperand).doubleValue() / 100;
					double lMin = ConditionalFormats.getMin(aCellValues);
					double lMax = ConditionalFormats.getMax(aCellValues);
					// For operator 8, an operand of 25 with values from 40 to 200 gives 40 + 160 *
					// 0.25 = 80.
					aOperand = new Double(lMin + (lMax - lMin) * lPercent);
				}
				return aOperand;
			}
			case 9:{
				aOperand = ConditionalFormats.evaluateOperand(aModel, aOperand, aRangeRow, aRangeColumn, aRow, aColumn);
				if (aOperand instanceof Number) {
					double lPercentile = ( (Number)aOperand).doubleValue() / 100;
					aOperand = new Double(ConditionalFormats.getPercentile(aCellValues, lPercentile));
				}
				return aOperand;
			}
			default:
				// An unknown operator gives null, which findImageForValue turns into a null image.
				return null;
		}

	}
	/* 根据图标编号返回图片 */
	private static Image getImage( int fmtid){
		return IconLoader.getImage(fmtid);
	}

	/**
	 * 计算条带的实际宽度
	 */
	private static int[] computeBarBounds(Sheet aModel,double aValue,int aRow,int aColumn,FormatRange aFormatRange,int aWidth){
		BarElement lBarElement = (BarElement)aFormatRange.getFormat();
		
		// Resolves the bar's lower and upper bounds, then returns {m, w}: m is the axis offset
		// within 0..aWidth and w is the signed bar width from that axis. Returns null when there
		// are no values or a bound does not resolve to a number. A scale mode outside 0..2 yields
		// {0, 0}.
		Vector lValue = ConditionalFormats.getSortedValues(aModel,lBarElement);
	    Double[] aValues = null;
	    int lSize = lValue == null ? 0:lValue.size();
	    if (lSize > 0) {
	        aValues = new Double[lSize];
	        lValue.copyInto(aValues);
	    }else{
	    	return null;
	    }
		//最大、最小值求取
	    double min;
	    int lMinOper = lBarElement.getMinType();
	    int lMinMode = lBarElement.getMinCode();
	    Object lMinRef = lBarElement.getMinValueRef();
	    // For minType 0, minCode 38 takes the lowest value, minCode 7 an evaluated reference, and
	    // any other code 0. Type 1 evaluates the reference, type 9 takes it as a percentile, and
	    // type 8 as a percentage of the value span.
	    switch(lMinOper){
	    	case 0:
	    		if (lMinMode == 38) {
                    min = ConditionalFormats.getMin(aValues);
                } else if (lMinMode ==  7) {
					Object lValueA = ConditionalFormats.evaluateOperand(aModel,lMinRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
                   if(lValueA instanceof Number){
                       min = ((Number)lValueA).doubleValue();
                   }else{
                	   return null;
                   }
	    		} else {
                    min = 0.0D;
                }
	    		break;
	    	// Takes the first sorted value but never goes above 0, so an all-positive set still
	    	// starts its scale at zero.
	    	case 40:
	    		min = aValues[0].doubleValue();
	    		if (min>0) {
					min = 0;
                } else {
                    min = aValues[0].doubleValue();
                }
	    		break;
	    	case 1:
	    		Object lValueB = ConditionalFormats.evaluateOperand(aModel,lMinRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
                if(lValueB instanceof Number){
                    min = ((Number)lValueB).doubleValue();
                }else{
                	return null;
                }
	    		break;
	    	case 9:
	    		Object lValueC = ConditionalFormats.evaluateOperand(aModel,lMinRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
                if(lValueC instanceof Number){
                    min = ConditionalFormats.getPercentile(aValues, ((Number)lValueC).doubleValue() / 100D);
                }else{
                	return null;
                }
	    		break;
	    	case 8:
	    		Object lValueD = ConditionalFormats.evaluateOperand(aModel,lMinRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
	            if(lValueD instanceof Number){
	                double lPercent = ((Number)lValueD).doubleValue() / 100;
	                double am = ConditionalFormats.getMin(aValues);
					double aM = ConditionalFormats.getMax(aValues);
	                min = am + (aM - am) * lPercent;
	            }else{
	            	return null;
	            }
	    		break;
	    	default:
	    		return null;
	    }
	    
	    double max;
	    int lMaxOper = lBarElement.getMaxType();
	    int lMaxMode = lBarElement.getMaxCode();
	    Object lMaxRef = lBarElement.getMaxValueRef();
	    switch(lMaxOper){
	    	case 0:
	    		if(lMaxMode == 39){
                	max = ConditionalFormats.getMax(aValues);
                }else if(lMaxMode == 6){
                	Object lValueA = ConditionalFormats.evaluateOperand(aModel,lMaxRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
                	if(lValueA instanceof Number){
                		max = ((Number)lValueA).doubleValue();
                	}else{
                		return null;
                	}
                }else{
                	max = 0.0D;
                }
	    		break;
	    	case 40:
	    		// Mirror of case 40 for the upper bound: the last sorted value, never below 0.
	    		max = aValues[aValues.length - 1].doubleValue();
	    		if (max<0) {
					max = 0;
                } else {
                    max = aValues[aValues.length - 1].doubleValue();
                }
	    		break;
	    	case 1:
	    		Object lValueB = ConditionalFormats.evaluateOperand(aModel,lMaxRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
        	    if(lValueB instanceof Number){
        		    max = ((Number)lValueB).doubleValue();
        	    }else{
        		    return null;
        	    };
	    		break;
	    	case 9:
	    		Object lValueC = ConditionalFormats.evaluateOperand(aModel,lMaxRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
	    		if(lValueC instanceof Number){
	    			max = ConditionalFormats.getPercentile(aValues, ((Number)lValueC).doubleValue() / 100D);
	    		}else{
	    			return null;
	    		}
	    		break;
	    	case 8:
	    		Object lValueD = ConditionalFormats.evaluateOperand(aModel,lMaxRef,aFormatRange.getMinRow(),aFormatRange.getMinColumn(),aRow,aColumn);
	    		if(lValueD instanceof Number){
	    			double lPercent = ((Number)lValueD).doubleValue() / 100;
	    			double am = ConditionalFormats.getMin(aValues);
					double aM = ConditionalFormats.getMax(aValues);
	    			max = am + (aM - am) * lPercent;
	    		}else{
	    			return null;
	    		}
	    		break;
	    	default:
	    		return null;
	    		
	    }
	    //宽度的计算
	    int rs = lBarElement.getScaleMode();
	    // Swaps reversed bounds. From here on, min is the lower bound, max2 the upper bound and
	    // max the span between them, and every formula below relies on that.
	    double min2 = Math.min(min, max);
	    double max2 = Math.max(min,max);
	    
	    min = min2;
	    max = max2 - min;
	    
	    int m = 0,w = 0;
	    // Scale mode 0 anchors the axis at zero: at the left edge for all-positive bounds, at the
	    // right edge for all-negative bounds, and in proportion for mixed bounds.
	    if(rs == 0){	//中点是0点
	    	// With bounds 10..50 and aWidth 100, a value of 30 gives few 0.5 and w = (int)(50 +
	    	// 0.5) = 50. Non-positive values get no bar, and widths are capped at aWidth.
	    	if(min > 0){
		    	m = 0;
		    	if(aValue<=0){
		    		w = 0;
		    	}else{
			    	double few = max == 0 ? 0.5D : ((double)(aValue - min )) / max;
			    	w = few < 0 ? 0 : ( (int)(aWidth * few  + 0.5D));
			    	if(w > aWidth){
                        w = aWidth;
                    }
		    	}
	    	}else if(max2<0){
	    		// With bounds -50..-10 and aWidth 100, a value of -30 is measured from the smaller
	    		// magnitude, 10, over the span of 40. That gives d 0.5, so w is -50. Non-negative
	    		// values get no bar.
	    		m = aWidth;
	    		if(aValue>=0){
		    		w = 0;
		    	}else{
					min2 = Math.min(Math.abs(min), Math.abs(max2));
					max2 = Math.max(Math.abs(min), Math.abs(max2));

					double d = max == 0 ? 0.5D : ((Math.abs(aValue) - min2)) / max;
		    		w = (int)(aWidth * d + ( d >0 ? 0.5D : -0.5D));
			    	w = -Math.abs(w);
			    	if(w < -aWidth){
						w = -aWidth;
					}
		    	}
	    	}else{
	    		if(min == 0 && max2 == 0){
                    m = aWidth/2;
                } else {
                    // With bounds -10..30 and aWidth 100, the axis sits at 100*10/40 = 25. A value
                    // of 15 then gives (int)(75*0.5 + 0.5) = 38, and -5 gives (int)(25*-0.5 - 0.5)
                    // = -13. Values beyond a bound fill their whole side, and 0 leaves w at 0.
                    m = (int) (aWidth * Math.abs(min) / (Math.abs(min) + Math.abs(max2)));
                }
	    		if(aValue<0){
	    			double fen = aValue / (Math.abs(min));
	    			w = fen < -1 ? -m : ((int)(m*fen - 0.5D));
	    		}else if(aValue>0){
	    			double zheng = aValue / (max2);
	    			w = zheng >1 ? aWidth - m : (int)((aWidth - m)*zheng + 0.5D);
	    		}
	    	}
	    }else if(rs == 1){//对称
	    	// Scale mode 1 puts the axis in the middle, clamps the value into the bounds and
	    	// scales both sides by the larger bound magnitude. Bounds -20..40 with aWidth 100 give
	    	// m 50, so 20 draws 25 pixels and -20 draws -25.
	    	m = aWidth/2;
	    	if(min==0&&max2==0){ //pre和post都为0时
	    		w = 0;
	    	}else{
		    	double denominator = Math.max(Math.abs(max2), Math.abs(min));
		    	if(aValue>=max2){
					aValue = max2;
				}else if(aValue<=min){
					aValue = min;
				}
		    	w = (int)(m * aValue /denominator+(aValue>0? 0.5D:-0.5D));
	    	}
	    }else if(rs == 2){//自适应
	    	m = 0;
	    	// Scale mode 2 draws from the left edge in proportion to the value's place in the
	    	// span, with no cap. A zero span gives half the width.
	    	w = (int)(( ( max==0 ? 0.5D : ((double)(aValue - min )) / max) )*aWidth + 0.5D);
	    }
	    
		return new int[]{m,w};
	}

	private static int getImageAlign(CellStyle aCellStyle) {
	        // Maps the style to the code computeImageY expects. No style gives 2, and alignType up
	        // to 2 gives alignType+1. Above that, hidden gives 1; non-negative rotation gives 4
	        // for vAlign 4 and 3 otherwise; negative rotation gives 1.
	        if (aCellStyle == null) {
                return 2;
            }

	        if (aCellStyle.alignType <= 2) {
	            return aCellStyle.alignType + 1;
	        }

	        if (aCellStyle.hidden) {
                return 1;
            }

	        if (aCellStyle.rotation >= 0) {
	            if (aCellStyle.vAlign == 4) {
                    return 4;
                } else {
                    return 3;
                }
	        }
			return 1;
	    }

	    /**
         * @return 图片的位置
	   */
	    private static float computeImageY(float cy, int align, float h) {
            float rh = 0;

	            // Returns the top offset: 1 for codes 1 and 3, (cy - 3 - h)/2 + 1 for code 2, and
	            // cy - h - 2 for anything else. A 20-pixel row and a 16-pixel image give 1.5 for
	            // code 2 and 2 for the default case.
	            switch (align) {
	                    case 1:
	                    case 3:
	                            rh = 1;
	                            break;

	                    case 2:
	                            rh = ((cy - ((float) Math.ceil(1 + 2)) - h) / 2) + 1;
	                            break;

	                    default:
	                            rh = cy - h - 2;
	            }
	            return rh;
        }

	// ---- Page painting (app.table.render.CellRenderer): an instance paints one page of cells
	// (an app.editor.LinkValue) of a sheet into given bounds. CellRenderer keeps one painter per
	// thread and application: a5() binds the painter to the calling thread, a7() releases it,
	// a6() gives the bound thread and a4() the application.
	// Stand-in for the engine's page painter: it keeps the target, bounds, scale, page and flags
	// set on it and paints the page's cell grid only (no cell contents).

	private app.system.AppSystem pageSystem;
	/**
	 * Set to the caller by a5() and cleared by a7() and dispose().
	 */
	private Thread pageThread;
	private java.awt.Container pageContainer;
	private double pageX;
	private double pageY;
	private int pageWidth;
	private int pageHeight;
	private app.editor.IWorkbook pageBook;
	private emo.ss1.Sheet pageSheet;
	private app.editor.LinkValue page;
	private int pageStyle;
	private double pageScaleX = 1.0;
	private double pageScaleY = 1.0;
	/**
	 * Set by B, D, E, F and G. Of these, only flagE can be read back, through isE().
	 */
	private boolean flagB;
	private boolean flagD;
	private boolean flagE;
	private boolean flagF;
	private boolean flagG;
	private boolean painting;
	private boolean deviceScaled;
	private boolean fitToBounds;

	/**
	 * With this constructor pageSystem stays null, so a4() returns null.
	 */
	public CellPainter() {
	}

	public CellPainter(app.system.AppSystem system) {
		this.pageSystem = system;
	}

	/** Attaches the painter to the view it paints for. */
	public void a3(java.awt.Container container) {
		this.pageContainer = container;
	}

	/** The application of the painter. */
	public app.system.AppSystem a4() {
		return pageSystem;
	}

	/** Binds the painter to the calling thread. */
	public void a5() {
		this.pageThread = Thread.currentThread();
	}

	/** The thread the painter is bound to, or null. */
	public Thread a6() {
		return pageThread;
	}

	/** Releases the painter from its thread. */
	public void a7() {
		this.pageThread = null;
	}

	/** Marks that a page is being painted. */
	public void a2(boolean painting) {
		this.painting = painting;
	}

	/** Whether the graphics given to paint are already in device pixels (no unscaling needed). */
	public boolean H() {
		return deviceScaled;
	}

	/** Whether the page is stretched to the bounds given. */
	public boolean C() {
		return fitToBounds;
	}

	/** Whether the painter is attached to a view. */
	public boolean Z() {
		return pageContainer != null;
	}

	public void B(boolean flag) {
		this.flagB = flag;
	}

	public void D(boolean flag) {
		this.flagD = flag;
	}

	public void E(boolean flag) {
		this.flagE = flag;
	}

	public boolean isE() {
		return flagE;
	}

	public void F(boolean flag) {
		this.flagF = flag;
	}

	public void G(boolean flag) {
		this.flagG = flag;
	}

	/** Sets where the page is painted and the book and sheet it comes from. */
	public void A(double x, double y, int width, int height, app.editor.IWorkbook book, emo.ss1.Sheet sheet) {
		this.pageX = x;
		this.pageY = y;
		this.pageWidth = width;
		this.pageHeight = height;
		this.pageBook = book;
		this.pageSheet = sheet;
	}

	/** Sets the scale the page is painted at. */
	public void Y(double scaleX, double scaleY) {
		this.pageScaleX = scaleX;
		this.pageScaleY = scaleY;
	}

	/** Sets the page to paint and its border style. */
	public void I(emo.ss1.Sheet sheet, app.editor.LinkValue page, int style) {
		this.pageSheet = sheet;
		this.page = page;
		this.pageStyle = style;
	}

	/** Paints the grid of the page's rows into the bounds set. */
	public void paint(Graphics g) {
		if (page == null || pageSheet == null)
			return;
		Color old = g.getColor();
		g.setColor(Color.LIGHT_GRAY);
		int x = (int) pageX;
		int y = (int) pageY;
		g.drawRect(x, y, pageWidth, pageHeight);
		// rowY stays a double so that truncation happens once per line rather than adding up. Two
		// rows of height 15 at scale 0.5 give lines at 7 and 15, not 7 and 14.
		double rowY = y;
		for (int row = page.c(); row <= page.d(); row++) {
			rowY += pageSheet.getRowHeight(row) * pageScaleY;
			// The first row whose line would fall below the bottom edge ends the loop.
			if (rowY > y + pageHeight)
				break;
			g.drawLine(x, (int) rowY, x + pageWidth, (int) rowY);
		}
		g.setColor(old);
	}

	/** Drops the page, target and thread. */
	public void dispose() {
		page = null;
		pageSheet = null;
		pageBook = null;
		pageContainer = null;
		pageThread = null;
	}
}
