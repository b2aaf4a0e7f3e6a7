/*
 * Collects the changes a user makes to shape attributes in a formatting dialog and turns them into
 * one undoable command. Most attributes pair a value field with a dirty flag. The value starts at
 * -1, or at 2.1474836E9f for anchors and bounds, which means no value or mixed values. The read
 * methods fill the value from the current selection. Most set methods store a new value and raise
 * the flag only when it differs from that value, so reads are expected to come first. applyChanges
 * then applies every flagged attribute to the selected objects and their expanded targets, and
 * bundles the resulting edits in a CompoundEdit. It returns null when nothing changed. dispose
 * clears most of this state and drops the view.
 */
package app.barcode.dialog;

import app.core.chart.ContentHolder;
import app.core.chart.ContentStyle;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.toolstate.TextDocumentView;
import app.formula.shared.TableOps;
import app.layout.page.PageTitleManager;
import app.editor.view.DocumentEditor;
import app.sheet.util.AttrReader;
import app.sheet.util.DialogFactory;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;
import app.util.TextAttrUtil;
import app.solid.image.SolidPictureContent;
import app.style2.names.NameRegistry;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.EditAction;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;
import shape.arc.ArcShape;
import app.drawing.object.DragContext;
import app.shape.group.ShapeTypes;
import shape.ops.AnchorUtil;
import shape.ops.AttributeEdit;
import shape.ops.BorderUtil;
import shape.ops.BoundsUtil;
import shape.ops.ContentStyleEdit;
import shape.ops.CoordinateUtil;
import shape.ops.BaseShapeMediator;
import shape.ops.ResizeEdit;
import shape.ops.ShapeReader;
import shape.ops.ShapeUtils;
import shape.ops.UndoEditKit;
import shape.ops.UndoableEdit;

import java.awt.Color;
import java.awt.Container;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * 收集图形属性的修改内容，并根据修改内容产生撤销编辑对象。
 */
public class ShapeAttributeController{
	
	//在构造方法中赋值
	protected AttrStore document;
	
	/**
	 * Attribute row key passed to the AttrReader lookups. Several methods pass the same number as
	 * a literal instead of reading this field.
	 */
	protected int attrKey = 268435479;
	
	/**
	 * Each int index below starts at -1, meaning no common value has been read or set. The paired
	 * flag is raised only by a setter, and applyChanges acts only on raised flags.
	 */
	private int colorIndex = -1;
	private boolean colorDirty;
	
	private int borderIndex = -1;
	private boolean borderDirty;
	
	private int fillIndex = -1;
	private boolean fillDirty;
	
	private int effectIndex = -1;
	private boolean effectDirty;
	
	private int styleIndex = -1;
	private boolean styleDirty;
	
	private int spacingIndex = -1;
	private boolean spacingDirty;
	
	private int alignIndex = -1;
	private boolean alignDirty;
	
	/**
	 * Compared with a tolerance of 0.01 in setLineWidth, so tiny float differences from a spinner
	 * do not count as an edit.
	 */
	private float lineWidth = -1;
	private boolean lineWidthDirty;
	
	private int rotationIndex = -1;
	private boolean rotationDirty;
	
	private int opacityIndex = -1;
	private boolean opacityDirty;
	
	private int angleIndex = -1;
	private boolean angleDirty;
	
	private int scaleIndex = -1;
	private boolean scaleDirty;
	
	private int offsetIndex = -1;
	private boolean offsetDirty;
	
	/**
	 * applyChanges passes posX to resizeObject as the height argument and posY as the width
	 * argument. These two fields carry the size typed into the dialog, not the location of the
	 * object.
	 */
	private float posX = -1;
	private boolean posXDirty;
	
	private float posY = -1;
	private boolean posYDirty;
	
	private int sizeIndex = -1;
	private boolean sizeDirty;
	
	/**
	 * In the scale-only resize of applyChanges this percentage multiplies the height, while
	 * scaleYPercent multiplies the width.
	 */
	private int scaleXPercent = -1; //水平缩放百分比
	private boolean scaleXDirty;
	
	private int scaleYPercent = -1; //垂直缩放百分比
	private boolean scaleYDirty;
	
	private int lockRatioState = -1;
	private boolean lockRatioDirty;
	
	private int printModeState = -1;
	private boolean printModeDirty;
	
	private int halfDragState = -1;
	private boolean halfDragDirty;
	
	private int cellPosition = -1;
	private boolean cellPositionDirty;
	
	private int textAttribute = -1;
	private boolean textAttributeDirty;
	
	private float fontSize = -1;
	private float lineSpacing = -1;
	private float leftMargin = -1;
	private float topMargin  = -1;
	/**
	 * One flag is shared by fontSize, lineSpacing, leftMargin and topMargin. Changing any one of
	 * them sends all four through applyTextMargins.
	 */
	private boolean geometryDirty; //几何信息 包括字号，行距，左边距和上边距
	
	/**
	 * Protected and read by readPosX, readPosY and the computeScale methods. It is also forced to
	 * 0 by setCellPosition when the cell position becomes 0.
	 */
	protected int autoFitMode = -1; //文本的自动适应方式
	private boolean autoFitDirty;
	
	private int widthFitMode = -1; //文本框随文字调整宽度
	private boolean widthFitDirty;
	
	private int heightFitMode = -1; //文本框随文字调整高度
	private boolean heightFitDirty;
	
	private int wrapMode = -1;
	private boolean wrapDirty;
	
	private int shrinkMode = -1;
	private boolean shrinkDirty;
	
	private int contentLockState = -1; //占位文本锁定
	private boolean contentLockDirty;
	
	private int positionLockState = -1; //位置锁定
	private boolean positionLockDirty;
	
	private String name; //名称
	private boolean nameDirty;
	
	/**
	 * Holds the common anchor of the selection. captureAnchor stores 2.1474836E9f in a coordinate
	 * when the objects disagree on it.
	 */
	private float anchorX; //锚点 x
	private float anchorY; //锚点 y
	private int anchorPage = 0;
	private int anchorLayer = 0;
	private boolean anchorDirty;
	
	/**
	 * 2.1474836E9f marks a bound that has no value. The bound setters ignore that value, so the
	 * sentinel can never be flagged as an edit.
	 */
	private float boundLeft = 2.1474836E9f; //边界值 左
	private float boundTop = 2.1474836E9f; //边界值 上
	private float boundRight = 2.1474836E9f; //边界值 右
	private float boundBottom = 2.1474836E9f; //边界值 下
	private boolean boundsDirty;
	
	private int arrowStart = -1;
	private boolean arrowStartDirty;
	
	private int arrowEnd = -1;
	private boolean arrowEndDirty;
	
	private int shadowMode = -1;
	private boolean shadowModeDirty;
	
	private int groupIndex = -1;
	private boolean groupDirty;
	
	private int alignType = -1;
	private boolean alignTypeDirty;
	
	private int percentWidth = -1;
	private boolean percentWidthDirty;
	
	private float aspectSize = -1;
	private boolean aspectSizeDirty;
	
	private String altText; //替换文本
	private boolean altTextDirty;
	
	/**
	 * Must be non-null for applyChanges to do any work, and dispose sets it to null.
	 */
	protected ShapeView view;
	
	/**
	 * When true, the locked-ratio resize in applyChanges skips the branch that lets the width
	 * drive the height. resetState clears it.
	 */
	protected boolean skipSize;
	
	/**
	 * When true, applyChanges passes posY and posX straight to resizeObject as width and height,
	 * with no ratio or page clamping.
	 */
	protected boolean useFixedSize;
	
	protected boolean inheritLock;
	
	private float pageRight; //页面右
	
	private float pageBottom; //页面下
	
	/**
	 * 定义主控对象
	 */
	AppSystem mainControl;
	
	/**
	 * 收集修改内容
	 */
	public ShapeAttributeController(AttrStore document, ShapeView view) {
		// The view must not be null, because its mediator is asked for the main control straight
		// away.
		this.document = document;
		this.view = view;
		this.mainControl = view.getMediator().getMainControl();
		// Page bounds are read only for application type 0 whose parent is a CommandReceiver. Otherwise
		// they stay 0, which turns off the page clamping in applyChanges.
		if(view.getAppType()==0){
			Container con = ((JComponent)view).getParent();
			if(con instanceof CommandReceiver){
				// The result of invoke is cast to Sheet, so for this receiver and argument the
				// call must return a Sheet.
				Sheet sheet = (Sheet)((CommandReceiver)con).invoke(11, null);
				pageRight = sheet.getPageRight();
				pageBottom = sheet.getPageBottom();
			}
		}
	}
	
	/**
	 * 设置颜色修改
	 * @param colorIndex 颜色方案
	 */
	public void setColorIndex(int colorIndex){
		// The previous color index is marked with true before any check is made. This happens even
		// when the new value is -1 or equal to the old one. A newly accepted index is then marked
		// with false.
		document.markAttribute(268435479, this.colorIndex, true);
		if(colorIndex != -1 && colorIndex != this.colorIndex){
			this.colorIndex = colorIndex;
			this.colorDirty = true;
			document.markAttribute(268435479, this.colorIndex, false);
			// Looks at the fill type of the newly chosen scheme to decide whether the fill and
			// effect parts also have to be rewritten by applyChanges.
			int fillStyle = AttrReader.getFillType(document, 268435479, colorIndex);
			if(CellOps.isValidType(fillStyle) && fillStyle != -1){
				// fillDirty is raised only when the new scheme has no fill index and none was read
				// from the selection. For example, a scheme with fill type 3 and no fill or effect
				// index, chosen with fillIndex and effectIndex still -1, raises both flags.
				if(AttrReader.getFillIndex(document, 268435479, colorIndex)==-1 && this.fillIndex==-1)
					this.fillDirty = true;
				if(fillStyle == 3 && AttrReader.getEffectIndex(document, 268435479, colorIndex)==-1
						&& this.effectIndex==-1)
					this.effectDirty = true;
			}
		}
	}
	
	/**
	 * 读取颜色方案
	 */
	public int readColorIndex(ISolidObject[] objects){
    	// Also caches the fill index and effect index of the common scheme. setColorIndex compares
    	// against them when it decides whether to force fill and effect edits.
    	this.colorIndex = ShapeUtils.getFillAttribute(document, objects);
		document.markAttribute(268435479, colorIndex, false);
		fillIndex = AttrReader.getFillIndex(document, attrKey, colorIndex);
		effectIndex = AttrReader.getEffectIndex(document, attrKey, colorIndex);
		return colorIndex;
    }
	
	/**
	 * 设置样式修改
	 * @param lineIndex
	 */
	public void setStyleIndex(int lineIndex){
		// As in setColorIndex, the previous style index is marked with true whether or not the new
		// value is accepted.
		document.markAttribute(268435479, styleIndex, true);
		if(lineIndex != -1 && lineIndex != this.styleIndex){
			this.styleIndex = lineIndex;
			this.styleDirty = true;
		}
	}
	
	/**
	 * 读取样式
	 * @param shapes
	 * @return
	 */
	public int readStyleIndex(ISolidObject[] shapes){
		this.styleIndex = ShapeUtils.getCommonLineOther(document, shapes);
		document.markAttribute(268435479, styleIndex, false);
		return styleIndex;
	}
	
	/**
	 * 设置组合修改
	 */
	public void setGroupIndex(int fillIndex){
		// Unlike setColorIndex and setStyleIndex, the previous group index is marked with false
		// here.
		document.markAttribute(268435479, this.groupIndex, false);
    	if(fillIndex != -1 && fillIndex != this.groupIndex){
    		this.groupIndex = fillIndex;
			this.groupDirty = true;
    	}
	}
	
	/**
	 * 读取组合方案
	 */
	public int readGroupIndex(ISolidObject[] objects){
		// Reads the common value through getCommonFillFromObjects, and applyChanges applies it
		// through collectNumberFormats.
		this.groupIndex = ShapeUtils.getCommonFillFromObjects(document, objects);
		document.markAttribute(268435479, groupIndex, false);
		return groupIndex;
	}
	
	/**
	 * 设置边框修改
	 * @param borderIndex 边框方案
	 */
    public void setBorderIndex(int borderIndex){
    	if(borderIndex != -1 && borderIndex != this.borderIndex){
    		this.borderIndex = borderIndex;
    		this.borderDirty = true;
    	}
    }
    
	/**
	 * 读取边框方案
	 * @param objects 需要设置边框的对象
	 */
	public int readBorderIndex(ISolidObject[] objects){
		// Expands the selection into its member objects and keeps only those that can be formatted
		// before asking BorderUtil for the border they share.
		ISolidObject[] targets = ShapeUtils.filterFormattable(SelectionUtil.expand(objects));
		this.borderIndex = BorderUtil.getCommonBorder(document, targets);
		return borderIndex;
	}
	
	/**
	 * 设置间距修改
	 */
	public void setSpacingIndex(int spacingIndex){
		if(spacingIndex != -1 && spacingIndex != this.spacingIndex){
			this.spacingIndex = spacingIndex;
			this.spacingDirty = true;
		}
	}

	/**
	 * 读取间距属性
	 */
	public int readSpacingIndex(ISolidObject[] objects){
		this.spacingIndex = ShapeUtils.getCommonLineAttribute(document, objects);
		return spacingIndex;
	}
	
	/**
	 * 设置对齐修改
	 */
	public void setAlignIndex(int alignIndex){
		if(alignIndex != -1 && alignIndex != this.alignIndex){
			this.alignIndex = alignIndex;
			this.alignDirty = true;
		}
	}

	/**
	 * 读取对齐属性
	 */
	public int readAlignIndex(ISolidObject[] objects){
		this.alignIndex = ShapeUtils.getCommonLineStyle(document, objects);
		return alignIndex;
	}
    
	/**
	 * 设置线宽
	 */
	public void setLineWidth(float width){
		// Example: if the last value was 1.0, a new value of 1.005 is ignored and 1.02 is flagged.
		// A value of -1 is always ignored.
		if(width != -1 && Math.abs(width-this.lineWidth) >= 0.01f){
			this.lineWidth = width;
			this.lineWidthDirty = true;
		}
	}
	
	/**
	 * 读取线宽
	 */
	public float readLineWidth(ISolidObject[] objects){
		this.lineWidth = ShapeUtils.getCommonLineWidth(document, objects);
		return lineWidth;
	}
	
	/**
	 * 设置角度修改
	 */
	public void setRotationIndex(int rotationIndex){
		if(rotationIndex != -1 && rotationIndex != this.rotationIndex){
			this.rotationIndex = rotationIndex;
			this.rotationDirty = true;
		}
	}
	
	/**
	 * 读取角度属性
	 */
	public int readRotationIndex(ISolidObject[] shapes){
		// Reads from the expanded selection. applyChanges applies this value through
		// applyShapeType, and createUndoEdit maps it to an edit code.
		this.rotationIndex = ShapeReader.getRotationIndex(SelectionUtil.expand(shapes));
		return rotationIndex;
	}
    
	/**
	 * 设置箭头始端样式修改
	 */
	public void setOpacityIndex(int opacityIndex) {
    	// applyChanges passes this value to applyBeginArrowStyle.
    	if(opacityIndex != - 1 && opacityIndex != this.opacityIndex){
    		this.opacityIndex = opacityIndex;
    		this.opacityDirty = true;
    	}
    }
    
    /**
	 * 读取箭头始端样式属性
	 */
	public int readOpacityIndex(ISolidObject[] objects){
		this.opacityIndex = ShapeReader.getOpacityIndex(SelectionUtil.expand(objects));
		return opacityIndex;
	}
	
	/**
	 * 设置箭头始端大小修改
	 */
	public void setAngleIndex(int angleIndex) {
    	// applyChanges passes this value to applyBeginArrowSize.
    	if(angleIndex != - 1&& angleIndex != this.angleIndex){
    		this.angleIndex = angleIndex;
    		this.angleDirty = true;
    	}
    }
	
	/**
	 * 读取箭头始端大小属性
	 */
	public int readAngleIndex(ISolidObject[] objects){
		this.angleIndex = ShapeReader.getAngleIndex(SelectionUtil.expand(objects));
		return angleIndex;
	}
    
	/**
	 * 设置箭头末端样式修改
	 */
	public void setScaleIndex(int scaleIndex) {
    	// applyChanges passes this value to applyEndArrowStyle.
    	if(scaleIndex != - 1 && scaleIndex != this.scaleIndex ){
    		this.scaleIndex = scaleIndex;
    		this.scaleDirty = true;
    	}
    }

	/**
	 * 读取箭头末端样式属性
	 */
	public int readScaleIndex(ISolidObject[] objects){
		this.scaleIndex = ShapeReader.getScaleIndex(SelectionUtil.expand(objects));
		return scaleIndex;
	}
    
	/**
	 * 设置箭头末端大小修改
	 */
	public void setOffsetIndex(int offsetIndex) {
    	// applyChanges passes this value to applyEndArrowSize.
    	if(offsetIndex != -1 && offsetIndex != this.offsetIndex){
    		this.offsetIndex = offsetIndex;
    		this.offsetDirty = true;
    	}
    }
    
	public int readOffsetIndex(ISolidObject[] objects){
		this.offsetIndex = ShapeReader.getOffsetIndex(SelectionUtil.expand(objects));
		return offsetIndex;
	}
    
	/**
	 * 存储用户新设置的x坐标值
	 * @param x
	 */
	public void setPosX(float x){
		// Changes smaller than 0.1 are treated as rounding noise from the field and do not raise
		// the flag.
		if(x != -1 && Math.abs(x-this.posX) >= 0.1f){
			this.posX = x;
			this.posXDirty = true;
		}
	}
	
	/**
	 * 读取x坐标值
	 * @param shapes 需要设置坐标的对象
	 * @param isOptionsDialog 是否由选项对话框调用
	 * @param ignore true：直接返回上次记录的值
	 * @return 读取到的x坐标值
	 */
	public float readPosX(ISolidObject[] shapes, boolean isOptionsDialog, boolean ignore){
		// With ignore set, the value last read or set is returned without looking at the shapes.
		if(ignore) return posX;
		// From the options dialog, the position is re-read only when auto fit is 0. Otherwise the
		// stored value is returned, once there is one (the first read of a text box takes its size).
		if(shapes != null && (autoFitMode==0 || !isOptionsDialog || posX == -1))
			this.posX = ShapeReader.getPosX(shapes, false);
		return posX;
	}
	
	/**
	 * 存储用户新设置的y坐标值
	 * @param y
	 */
	public void setPosY(float y){
		// Uses the same 0.1 tolerance as setPosX.
		if(y != -1 && Math.abs(y-this.posY) >= 0.1f){
			this.posY = y;
			this.posYDirty = true;
		}
	}
	
	/**
	 * 读取y坐标值
	 * @param shapes 需要设置坐标的对象
	 * @param isOptionsDialog 是否由选项对话框调用
	 * @param ignore true：直接返回上次记录的值
	 * @return 读取到的y坐标值
	 */
	public float readPosY(ISolidObject[] shapes, boolean isOptionsDialog, boolean ignore){
		if(ignore) return posY;
		// Re-reads under the same rule as readPosX: from the options dialog only when auto fit is
		// 0 or no value is stored yet.
		if(shapes != null && (autoFitMode==0 || !isOptionsDialog || posY == -1))
			this.posY = ShapeReader.getPosY(shapes, false);
		return posY;
	}
	
	/**
	 * 设置尺寸修改
	 */
	public void setSizeIndex(int sizeIndex){
		// Both values are ints, so the tolerance of 1 amounts to a plain inequality test.
		if(sizeIndex != -1 && Math.abs(sizeIndex-this.sizeIndex) >= 1.0f){
			this.sizeIndex = sizeIndex;
			this.sizeDirty = true;
		}
	}
	
	/**
	 * 读取尺寸属性
	 */
	public int readSizeIndex(ISolidObject[] shapes) {
		this.sizeIndex = ShapeReader.getSizeIndex(shapes);
		return sizeIndex;
	}
	
	/**
	 * 读取图片对象的公共显示高度
	 * 如果不一致，返回-1
	 */
	public int readCommonWidth(ISolidObject[] shapes){
		// Compares getDisplayHeight across the pictures. The result is -1 if the first shape has
		// no visible content, if any later one lacks it, or if any height differs. A non-empty
		// array is expected, because the first element is read before the loop.
		if(shapes==null) return -1;
		SolidPictureContent spc;
		int commonWidth = -1;
		if(ShapeUtils.hasVisibleContent(shapes[0])){
			spc = (SolidPictureContent)shapes[0].getDataByPointer();

			int shapesLen = shapes.length;
			commonWidth = spc.getDisplayHeight();
			for(int i=1; i<shapesLen; i++){
				if(!ShapeUtils.hasVisibleContent(shapes[i])){//不允许选择图片和非图片同时存在
					commonWidth = -1;
					break;
				}else{
					spc = (SolidPictureContent)shapes[i].getDataByPointer();
					if(spc.getDisplayHeight() != commonWidth){
						commonWidth = -1;
						break;
					}
				}
			}
		}
		return commonWidth;
	}
	
	/**
	 * 读取图片对象的公共显示宽度
	 * 如果不一致，返回-1
	 */
	public int readCommonHeight(ISolidObject[] shapes){
		// Same scan as readCommonWidth, but it compares getDisplayWidth.
		if(shapes==null) return -1;
		SolidPictureContent spc;
		int commonHeight = -1;
		if(ShapeUtils.hasVisibleContent(shapes[0])){
			spc = (SolidPictureContent)shapes[0].getDataByPointer();

			int shapesLen = shapes.length;
			commonHeight = spc.getDisplayWidth();
			for(int i=1; i<shapesLen; i++){
				if(!ShapeUtils.hasVisibleContent(shapes[i])){//不允许选择图片和非图片同时存在
					commonHeight = -1;
					break;
				}else{
					spc = (SolidPictureContent)shapes[i].getDataByPointer();
					if(spc.getDisplayWidth() != commonHeight){
						commonHeight = -1;
						break;
					}
				}
			}
		}
		return commonHeight;
	}
	
	/**
	 * 读取图片对象裁剪后的公共显示高度
	 * 如果不一致，返回-1
	 */
	public int readFitWidth(ISolidObject[] shapes){
		// Treats the crop values as percentages of the display height. Example: height 200 with a
		// top crop of 10 and a bottom crop of 15 gives 200 - round(25*200/100) = 150. Every
		// picture must reach the same result or -1 is returned.
		if(shapes==null) return -1;
		SolidPictureContent spc;
		int w = -1;
		int commonWidth = -1;
		int tmpWidth = -1;
		if(ShapeUtils.hasVisibleContent(shapes[0])){
			spc = (SolidPictureContent)shapes[0].getDataByPointer();

			int shapesLen = shapes.length;
			w = spc.getDisplayHeight();
			commonWidth = w - Math.round((spc.getCropTop() + spc.getCropBottom())*w/100.0f);
			for(int i=1; i<shapesLen; i++){
				if(!ShapeUtils.hasVisibleContent(shapes[i])){//不允许选择图片和非图片同时存在
					commonWidth = -1;
					break;
				}else{
					spc = (SolidPictureContent)shapes[i].getDataByPointer();
					w = spc.getDisplayHeight();
					tmpWidth = w - Math.round((spc.getCropTop() + spc.getCropBottom())*w/100.0f);
					if(tmpWidth != commonWidth){
						commonWidth = -1;
						break;
					}
				}
			}
		}
		return commonWidth;
	}
	
	/**
	 * 读取图片对象裁剪后的公共显示宽度
	 * 如果不一致，返回-1
	 */
	public int readFitHeight(ISolidObject[] shapes){
		// Works like readFitWidth on the display width with the left and right crops. Example:
		// width 120 with crops of 5 and 5 gives 120 - round(10*120/100) = 108.
		if(shapes==null) return -1;
		SolidPictureContent spc;
		int h = -1;
		int commonHeight = -1;
		int tmpHeight = -1;
		if(ShapeUtils.hasVisibleContent(shapes[0])){
			spc = (SolidPictureContent)shapes[0].getDataByPointer();

			int shapesLen = shapes.length;
			h = spc.getDisplayWidth();
			commonHeight = h - Math.round((spc.getCropLeft() + spc.getCropRight())*h/100.0f);
			for(int i=1; i<shapesLen; i++){
				if(!ShapeUtils.hasVisibleContent(shapes[i])){//不允许选择图片和非图片同时存在
					commonHeight = -1;
					break;
				}else{
					spc = (SolidPictureContent)shapes[i].getDataByPointer();
					h = spc.getDisplayWidth();
					tmpHeight = h - Math.round((spc.getCropLeft() + spc.getCropRight())*h/100.0f);
					if(tmpHeight != commonHeight){
						commonHeight = -1;
						break;
					}
				}
			}
		}
		return commonHeight;
	}
	
	/**
	 * 读取缩放水平百分比
	 * @param shapes 需要读取的对象
	 * @return 缩放水平百分比
	 */
	public float readScaleXPercent(ISolidObject[] shapes){
		// Reads only the first object, whose data must be a ContentHolder, and rounds to two
		// decimals. For example, 1.23456 becomes 1.23. It does not check the other objects for a
		// common value.
		if(shapes == null) return -1;
		return Math.round(((ContentHolder)shapes[0].getDataByPointer()).getChartAttr().getHeight() * 100) / 100f;
	}
	
	/**
	 * 读取缩放垂直百分比
	 * @param shapes 需要读取的对象
	 * @return 缩放垂直百分比
	 */
	public float readScaleYPercent(ISolidObject[] shapes){
		// Mirrors readScaleXPercent, but reads the width of the chart attribute.
		if(shapes == null) return -1;
		return Math.round(((ContentHolder)shapes[0].getDataByPointer()).getChartAttr().getWidth() * 100) / 100f;
	}
	
	/**
	 * 存储用户新设置的水平缩放百分比
	 * @param scaleXPercent
	 */
	public void setScaleXPercent(int scaleXPercent){
		if(scaleXPercent != -1 && scaleXPercent != this.scaleXPercent){
			this.scaleXPercent = scaleXPercent;
			this.scaleXDirty = true;
		}
	}

	/**
	 * 记住用户修改的缩放百分比
	 * @param width 宽
	 * @param height 高
	 * @param force 强制修改
	 * @param isOptionsDialog 是否由选项对话框调用
	 * @return 返回缩放百分比
	 */
	public int computeScaleXPercent(float width, float height, boolean force, boolean isOptionsDialog){
		// With force, the percentage becomes 100 unless the call comes from the options dialog
		// while auto fit is not 0, in which case it becomes -1. Otherwise it is the rounded ratio
		// width*100/height, and 100 when the height is 0. For example, 150 and 200 give 75. If
		// either size is -1, the method returns -1 and leaves the field as it was.
		if(force){
			this.scaleXPercent = (isOptionsDialog && autoFitMode==0) || !isOptionsDialog ? 100 : -1;
		}else if(width != -1 && height != -1){
			if(width != -1 && height != -1){
				if(height == 0){
					this.scaleXPercent = 100;
				}else{
					this.scaleXPercent = Math.round(width*100/height);
				}
			}else if(!autoFitDirty && autoFitMode == -1 || autoFitMode == 0){
				this.scaleXPercent = 100;
			}
		}else{
			return -1;
		}
		return scaleXPercent;
	}
	
	/**
	 * 获取实际百分比
	 */
	public int getScaleXPercent(){
		return this.scaleXPercent;
	}
	
	/**
	 * 存储用户新设置的垂直缩放百分比
	 * @param scaleYPercent
	 */
	public void setScaleYPercent(int scaleYPercent){
		if(scaleYPercent != -1 && scaleYPercent != this.scaleYPercent){
			this.scaleYPercent = scaleYPercent;
			this.scaleYDirty = true;
		}
	}

	/**
	 * 记住用户修改的缩放百分比
	 * @param width 宽
	 * @param height 高
	 * @param force 强制修改
	 * @param isOptionsDialog 是否由选项对话框调用
	 * @return 返回缩放百分比
	 */
	public int computeScaleYPercent(float width, float height, boolean force, boolean isOptionsDialog){
		// Same computation as computeScaleXPercent, stored in scaleYPercent.
		if(force){
			this.scaleYPercent = (isOptionsDialog && autoFitMode==0) || !isOptionsDialog ? 100 : -1;
		}else if(width != -1 && height != -1){
			if(width != -1 && height != -1){
				if(height == 0){
					this.scaleYPercent = 100;
				}else{
					this.scaleYPercent = Math.round(width*100/height);
				}
			}else if(!autoFitDirty && autoFitMode == -1 || autoFitMode == 0){
				this.scaleYPercent = 100;
			}
		}else{
			return -1;
		}
		return scaleYPercent;
	}
	
	/**
	 * 获取实际百分比
	 */
	public int getScaleYPercent(){
		return this.scaleYPercent;
	}
	
	/**
	 * 设置锁定纵横比修改
	 */
	public void setLockRatio(int lockRatioState) {
		// Unlike most setters there is no -1 filter, so -1 can be stored and flagged.
		if(lockRatioState != this.lockRatioState){
			this.lockRatioState = lockRatioState;
			this.lockRatioDirty = true;
		}
	}

	/**
	 * 读取纵横比属性
	 * @param shapes 需要执行锁定纵横比的对象
	 * @param ignore true：直接返回上次记录的值
	 * @return -1：未选中对象，0：无，1：全部，部分锁定时保持上次的值
	 */
	public int readLockRatio(ISolidObject[] shapes, boolean ignore){
		// Counts the locked shapes. All locked gives 1, none locked gives 0, and a mix keeps the
		// previous state, so 2 of 3 locked returns the old value. An empty array gives 1, because
		// a count of 0 equals the length.
		if(ignore) return lockRatioState;
		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(shapes[i].getLockRatio() == 1)
				count += 1;
		}
		if(count == length) this.lockRatioState = 1;
		else if(count == 0) this.lockRatioState = 0;
		return lockRatioState;
	}
	
	public void setPrintMode(int printModeState) {
		if(printModeState != this.printModeState){
			this.printModeState = printModeState;
			this.printModeDirty = true;
		}
	}
	
	/**
	 * 获取打印图形模式属性
	 * @param shapes 需要返回打印图形模式的形状
	 * @param publicAreaTabEnabled true：只读取文本占位对象
	 * @param ignore true：直接读取上次记录的值
	 * @return -1：未选中形状，0：无，1：全部，部分时保持上次的值
	 */
	public int readPrintMode(ISolidObject[] shapes, boolean publicAreaTabEnabled, boolean ignore){
		// When the public-area tab is enabled, only the text placeholders in the expanded
		// selection are counted.
		if(ignore) return printModeState;
		shapes = publicAreaTabEnabled ? 
						ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes)) 
						: shapes;
		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(shapes[i].getPrintMode() == 1)
				count++;
		}
		// Applies the same all/none/keep rule as readLockRatio.
		if(count == length) this.printModeState = 1;
		else if(count == 0) this.printModeState = 0;
		return printModeState;
	}
	
	public void setHalfDrag(int halfDragState) {
		if(halfDragState != this.halfDragState){
			this.halfDragState = halfDragState;
			this.halfDragDirty = true;
		}
	}
	
	/**
	 * 获取折半拖动属性
	 * @param shapes 需要返回折半拖动的形状
	 * @return -1：未选中形状，0：无，1：全部，部分时保持上次的值
	 */
	public int readHalfDrag(ISolidObject[] shapes, boolean ignore){
		// With ignore set, the stored state is returned unchanged. Otherwise it is recounted from
		// the shapes, all, none or keep.
		if(ignore) return halfDragState;
		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(shapes[i].getHalfDrag() == 1)
				count++;
		}
		if(count == length) this.halfDragState = 1;
		else if(count == 0) this.halfDragState = 0;
		return halfDragState;
	}
	
	public void setCellPosition(int cellPosition) {
		// While auto fit has been changed to 1, any requested position other than 1 is forced to
		// 1. Choosing 0 later forces auto fit to 0 and flags it, so these two settings always stay
		// consistent.
		if(cellPosition != 1 && autoFitDirty && autoFitMode==1)
			cellPosition = 1;
		if(cellPosition != this.cellPosition){
			this.cellPosition = cellPosition;
			this.cellPositionDirty = true;
			if(cellPosition == 0 && autoFitMode!= 0){
				autoFitMode = 0;
				autoFitDirty = true;
			}
		}
	}
	
	/**
	 * 获取对象定位属性
	 * @param shapes 需要读取定位属性的对象
	 * @return -1：未选中对象或定位属性不一致
	 */
	public int readCellPosition(ISolidObject[] shapes, boolean ignore){
		if(ignore) return cellPosition;
		if(shapes == null) return -1;
		// Takes the first shape's value and switches to -1 at the first shape that differs.
		this.cellPosition = shapes[0].getCellPosition();
		int length = shapes.length;
		for(int i=1; i < length; i++){
			if(shapes[i].getCellPosition() != this.cellPosition){
				this.cellPosition = -1;
				break;
			}
		}
		return cellPosition;
	}
    
    /**
     * 设置文本属性修改
     * @param arributeIndex 文本属性
     */
    public void setTextAttribute(int arributeIndex){
    	if(arributeIndex != -1 && arributeIndex != this.textAttribute){
    		this.textAttribute = arributeIndex;
    		this.textAttributeDirty = true;
    	}
    }
    
    /**
     * 读取文本属性
     * @param shapes 需要读取的对象
     */
    public int readTextAttribute(ISolidObject[] shapes){
    	// Only text objects in the expanded selection are compared. The common text direction is
    	// returned, or -1 if they differ.
    	ISolidObject[] targets = ShapeUtils.filterTextObjects(SelectionUtil.expand(shapes));
		if(targets == null) return -1;
		this.textAttribute = TextAttrUtil.getTextDirection(document, targets[0].getTextAttRow(), targets[0].getTextAttLib());
		int length = targets.length;
		for(int i=1; i < length; i++){
			if(TextAttrUtil.getTextDirection(document, targets[i].getTextAttRow(), targets[i].getTextAttLib()) != this.textAttribute){
				this.textAttribute = -1;
				break;
			}
		}
		return textAttribute;
    }
    
    /**
     * 设置字号修改
     * @param fontsize 字号
     */
    public void setFontSize(float fontsize) {
		// A tolerance of 0.2 applies, and the strict comparison means a difference of exactly 0.2
		// is ignored. The other three geometry values are sent with whatever they hold at the
		// time, so they are expected to have been read first.
		if(fontsize != -1 && Math.abs(fontsize - this.fontSize)>0.2f){
			this.fontSize = fontsize;
			this.geometryDirty = true;
		}
	}
    
    /**
     * 读取字号
     */
    public float readFontSize(ISolidObject[] shapes){
    	shapes = ShapeUtils.filterTextObjects(SelectionUtil.expand(shapes));
    	if(shapes == null)  return -1;
    	// The value comes from the left inset of each text attribute, converted with
    	// LengthUnits.toDisplayUnit(3, ...). Differences above 0.2 give -1.
    	fontSize = LengthUnits.toDisplayUnit(3,
								TextAttrUtil.getLeftInset(document, shapes[0].getTextAttRow(), shapes[0].getTextAttLib()));
    	int length = shapes.length;
    	for(int i=1; i<length; i++){
    		if(Math.abs(LengthUnits.toDisplayUnit(3,
    				TextAttrUtil.getLeftInset(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()))
    				-fontSize)>0.2f){
    			this.fontSize = -1;
    			break;
    		}
    	}
    	// Rounds to two decimals. For example, 12.345 becomes 12.35. A mixed value of -1 passes
    	// through unchanged.
    	this.fontSize = Math.round(fontSize * 100) / 100f;
		return fontSize;
    }
    
    /**
     * 设置行距修改
     * @param spacing 行距
     */
    public void setLineSpacing(float spacing) {
		if(spacing != -1 && Math.abs(spacing - this.lineSpacing)>0.2f){
			this.lineSpacing = spacing;
			this.geometryDirty = true;
		}
	}
    
    /**
     * 读取行距
     */
    public float readLineSpacing(ISolidObject[] shapes){
    	shapes = ShapeUtils.filterTextObjects(SelectionUtil.expand(shapes));
    	if(shapes == null)  return -1;
    	// The value comes from the right inset, converted and compared with the same 0.2 tolerance
    	// and rounding as readFontSize.
    	lineSpacing = LengthUnits.toDisplayUnit(3, 
    					TextAttrUtil.getRightInset(document, shapes[0].getTextAttRow(), shapes[0].getTextAttLib()));
    	int length = shapes.length;
    	for(int i=1; i<length; i++){
    		if(Math.abs(LengthUnits.toDisplayUnit(3,
    				TextAttrUtil.getRightInset(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()))
    				-lineSpacing)>0.2f){
    			this.lineSpacing = -1;
    			break;
    		}
    	}
    	this.lineSpacing = Math.round(lineSpacing * 100) / 100f;
		return lineSpacing;
    }

    /**
     * 设置左边距修改
     * @param leftMargin 左边距
     */
    public void setLeftMargin(float leftMargin) {
		if(leftMargin != -1 && Math.abs(leftMargin - this.leftMargin)>0.2f){
			this.leftMargin = leftMargin;
			this.geometryDirty = true;
		}
	}
    
    /**
     * 读取左边距
     */
    public float readLeftMargin(ISolidObject[] shapes){
    	shapes = ShapeUtils.filterTextObjects(SelectionUtil.expand(shapes));
    	if(shapes == null)  return -1;
    	// The value comes from the top inset, converted and compared with the same 0.2 tolerance
    	// and rounding as readFontSize.
    	leftMargin = LengthUnits.toDisplayUnit(3, 
    					TextAttrUtil.getTopInset(document, shapes[0].getTextAttRow(), shapes[0].getTextAttLib()));
    	int length = shapes.length;
    	for(int i=1; i<length; i++){
    		if(Math.abs(LengthUnits.toDisplayUnit(3,
    				TextAttrUtil.getTopInset(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()))
    				-leftMargin)>0.2f){
    			this.leftMargin = -1;
    			break;
    		}
    	}
    	this.leftMargin = Math.round(leftMargin * 100) / 100f;
		return leftMargin;
    }

    /**
     * 设置上边距修改
     * @param topMargin 上边距
     */
    public void setTopMargin(float topMargin) {
		if(topMargin != -1 && Math.abs(topMargin - this.topMargin)>0.2f){
			this.topMargin = topMargin;
			this.geometryDirty = true;
		}
	}
    
    /**
     * 读取上边距
     */
    public float readTopMargin(ISolidObject[] shapes){
    	shapes = ShapeUtils.filterTextObjects(SelectionUtil.expand(shapes));
    	if(shapes == null)  return -1;
    	// The value comes from the bottom inset, converted and compared with the same 0.2
    	// tolerance and rounding as readFontSize.
    	topMargin = LengthUnits.toDisplayUnit(3, 
    					TextAttrUtil.getBottomInset(document, shapes[0].getTextAttRow(), shapes[0].getTextAttLib()));
    	int length = shapes.length;
    	for(int i=1; i<length; i++){
    		if(Math.abs(LengthUnits.toDisplayUnit(3,
    				TextAttrUtil.getBottomInset(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()))
    				-topMargin)>0.2f){
    			this.topMargin = -1;
    			break;
    		}
    	}
    	this.topMargin = Math.round(topMargin * 100) / 100f;
		return topMargin;
    }
    
    /**
	 * 设置文本的自动适应方式修改
	 * @param autoFitMode 文本的自动适应方式
	 */
	public void setAutoFitMode(int autoFitMode){
		if(autoFitMode == 1 && (posXDirty || posYDirty || scaleXDirty || scaleYDirty)) //尺寸或缩放已修改时不能设为1
        	autoFitMode = 0;
		// No -1 filter is applied, so any value different from the current one, including -1,
		// raises the flag.
		if(autoFitMode != this.autoFitMode ){
			this.autoFitMode = autoFitMode;
			this.autoFitDirty = true;
		}
	}
	
	/**
	 * 读取自动适应方式
	 * @param shapes 需要读取的对象
	 * @return 自动适应方式
	 */
	public int readAutoFitMode(ISolidObject[] shapes){
		if(shapes == null) return -1;
		ISolidObject[] objects = SelectionUtil.expand(shapes);
		int selectLen = objects.length;
		ISolidObject[] textObjects = ShapeUtils.filterTextObjects(objects);
		// All objects count as text only when filtering dropped none of them. The result 1 also
		// requires this, so a mixed text and non-text selection can never read as 1.
		boolean containText = selectLen==textObjects.length;
		int length = textObjects.length;
		int count = 0;

		for(int i=0; i < length; i++){
			if(TextAttrUtil.isWordWrap(document, textObjects[i].getTextAttRow(), textObjects[i].getTextAttLib()))
				count++;
		}
		// Example: 3 objects of which 2 are text and both wrap. The count equals the text length,
		// but the selection is not all text, and the count is not 0, so the previous mode is kept.
		if(count==length && containText) this.autoFitMode = 1;
		else if(count==0) this.autoFitMode = 0;
		return autoFitMode;
	}
	
	/**
	 * 设置文本框随文字调整宽度
	 * @param widthFitMode 
	 */
	public void setWidthFitMode(int widthFitMode){
		if(widthFitMode != -1 && widthFitMode!= this.widthFitMode){
			this.widthFitMode = widthFitMode;
			this.widthFitDirty = true;
		}
	}
	
	/**
	 * 读取文本框随文字调整宽度
	 * @param shapes 需要读取的对象
	 * @return 适应方式
	 */
	public int readWidthFitMode(ISolidObject[] shapes){
		// Uses the same counting rule as readAutoFitMode, based on isAutoFit.
		if(shapes == null) return -1;
		ISolidObject[] objects = SelectionUtil.expand(shapes);
		int selectLen = objects.length;
		ISolidObject[] textObjects = ShapeUtils.filterTextObjects(objects);
		boolean containText = selectLen==textObjects.length;
		int length = textObjects.length;
		int count = 0;

		for(int i=0; i < length; i++){
			if(TextAttrUtil.isAutoFit(document, textObjects[i].getTextAttRow(), textObjects[i].getTextAttLib()))
				count++;
		}
		if(count==length && containText) this.widthFitMode = 1;
		else if(count==0) this.widthFitMode = 0;
		return widthFitMode;
	}
	
	/**
	 * 设置文本框随文字调整高度
	 * @param heightFitMode 
	 */
	public void setHeightFitMode(int heightFitMode){
		if(heightFitMode != -1 && heightFitMode != this.heightFitMode){
			this.heightFitMode = heightFitMode;
			this.heightFitDirty = true;
		}
	}
	
	/**
	 * 读取文本框随文字调整高度
	 * @param shapes 需要读取的对象
	 * @return 适应方式
	 */
	public int readHeightFitMode(ISolidObject[] shapes){
		// Uses the same counting rule as readAutoFitMode, based on isFitText.
		if(shapes == null) return -1;
		ISolidObject[] objects = SelectionUtil.expand(shapes);
		int selectLen = objects.length;
		ISolidObject[] textObjects = ShapeUtils.filterTextObjects(objects);
		boolean containText = selectLen==textObjects.length;
		int length = textObjects.length;
		int count = 0;

		for(int i=0; i < length; i++){
			if(TextAttrUtil.isFitText(document, textObjects[i].getTextAttRow(), textObjects[i].getTextAttLib()))
				count++;
		}
		if(count==length && containText) this.heightFitMode = 1;
		else if(count==0) this.heightFitMode = 0;
		return heightFitMode;
	}
	
	/**
	 * 设置自动换行修改
	 * @param wrapMode 自动换行模式
	 */
	public void setWrapMode(int wrapMode) {
		if(wrapMode != -1 && wrapMode != this.wrapMode){
			this.wrapMode = wrapMode;
			this.wrapDirty = true;
		}
	}
	
	/**
	 * 读取自动换行
	 */
	public int readWrapMode(ISolidObject[] shapes){
		shapes = ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes));
		if(shapes == null) return -1;
		// Only text placeholders are compared, by text direction. The first mismatch gives -1.
		this.wrapMode = TextAttrUtil.getTextDirection(document, shapes[0].getTextAttRow(), shapes[0].getTextAttLib());
		int length = shapes.length;
		for(int i=1; i < length; i++){
			if(TextAttrUtil.getTextDirection(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()) != this.wrapMode){
				this.wrapMode = -1;
				break;
			}
		}
		return wrapMode;
	}
	
	/**
	 * 设置按形状大小调整文字
	 * @param shrinkMode 按形状大小调整文字
	 */
	public void setShrinkMode(int shrinkMode) {
		if(shrinkMode == 1 && (posXDirty || posYDirty || scaleXDirty || scaleYDirty)) //尺寸或缩放已修改时不能设为1
			shrinkMode = 0;
		if(shrinkMode != this.shrinkMode){
			this.shrinkMode = shrinkMode;
			this.shrinkDirty = true;
		}
	}
	
	/**
	 * 读取按形状大小调整文字
	 */
	public int readShrinkMode(ISolidObject[] shapes){
		// Counts word wrap over placeholders only. Unlike readAutoFitMode, there is no check that
		// the whole selection is text.
		shapes = ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes));

		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(TextAttrUtil.isWordWrap(document, shapes[i].getTextAttRow(), shapes[i].getTextAttLib()))
				count++;
		}
		if(count==length) this.shrinkMode = 1;
		else if(count==0) this.shrinkMode = 0;
		return shrinkMode;
	}
	
	/**
	 * 设置占位文本锁定修改
	 * @param contentLockState 占位文本锁定状态
	 */
	public void setContentLock(int contentLockState) {
		if(contentLockState != -1 && contentLockState != this.contentLockState){
			this.contentLockState = contentLockState;
			this.contentLockDirty = true;
		}
	}
	
	/**
	 * 读取占位文本锁定
	 */
	public int readContentLock(ISolidObject[] shapes){
		// Considers only the text placeholders of the expanded selection, with the all/none/keep
		// rule.
		shapes = ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes));
		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(shapes[i].getContentLock() == 1)
				count++;
		}
		if(count == length) this.contentLockState = 1;
		else if(count == 0) this.contentLockState = 0;
		return contentLockState;
	}
	
	/**
	 * 设置位置锁定修改
	 * @param positionLockState 位置锁定状态
	 */
	public void setPositionLock(int positionLockState) {
		if(positionLockState != -1 && positionLockState != this.positionLockState){
			this.positionLockState = positionLockState;
			this.positionLockDirty = true;
		}
	}
	
	/**
	 * 读取位置锁定
	 */
	public int readPositionLock(ISolidObject[] shapes){
		// Same filtering and all/none/keep rule as readContentLock, applied to the position lock.
		shapes = ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes));
		if(shapes == null) return -1;
		int count = 0;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(shapes[i].getPositionLock() == 1)
				count++;
		}
		if(count == length) this.positionLockState = 1;
		else if(count == 0) this.positionLockState = 0;
		return positionLockState;
	}
	
	/**
	 * 设置占位符名称修改
	 * @param name 名称
	 */
	public void setName2(String name) {
		// A null name is ignored. Names are compared with equals, so an equal string is not
		// flagged.
		if(name != null && !name.equals(this.name)){
			this.name = name;
			this.nameDirty = true;
		}
	}
	
	/**
	 * 读取名称
	 */
	public String readName(ISolidObject[] shapes){
		shapes = ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(shapes));
		// A name is read only when exactly one placeholder is selected. Otherwise null is returned
		// and the stored name is left as it was.
		int length = shapes==null ? 0 : shapes.length;
		if(length != 1) return null;
		this.name = shapes[0].getName();
		return name;
	}
	
	/**
	 * 设置锚点修改
	 * @param x
	 * @param y
	 */
	public void setAnchor(float x, float y, int pageIndex, int layerIndex){
		// A change of page or layer replaces all four values and flags the edit, even when x or y
		// is the sentinel. Otherwise each coordinate that is not the sentinel is taken only if it
		// moved by at least 1. For example, an anchor of 100 ignores 100.5 but takes 101.2.
		if(pageIndex != anchorPage || layerIndex != anchorLayer){
			anchorX = x;
			anchorY = y;
			anchorPage = pageIndex;
			anchorLayer = layerIndex;
			anchorDirty = true;
		}else if(x != 2.1474836E9f || y != 2.1474836E9f){
			if(x != 2.1474836E9f && Math.abs(anchorX-x) >= 1){
				anchorX = x;
				anchorDirty = true;
			}
			if(y != 2.1474836E9f && Math.abs(anchorY-y) >= 1){
				anchorY = y;
				anchorDirty = true;
			}
		}
	}
	
	/**
	 * 捕获对象的公共锚点
	 * @param objects
	 */
	public void captureAnchor(ISolidObject[] objects){
		// The first object's drag context is used for all objects, so objects must be non-empty. A
		// coordinate becomes the sentinel once any object differs from it by 1 or more, and the
		// scan stops when both coordinates are mixed.
		DragContext draTarget = AnchorUtil.getDragContext(objects[0]);
		Point2D.Float anchor = AnchorUtil.getAnchorPoint(draTarget, objects[0]);
		anchorX = anchor.x;
		anchorY = anchor.y;
		
		int length = objects==null ? 0 : objects.length;
		for(int i=1; i < length; i++){
			if(anchorX==2.1474836E9f && anchorY==2.1474836E9f) break;
			anchor = AnchorUtil.getAnchorPoint(draTarget, objects[i]);
			if(anchorX != 2.1474836E9f && Math.abs(anchor.x - anchorX) >= 1){
				anchorX = 2.1474836E9f;
			}
			if(anchorY != 2.1474836E9f && Math.abs(anchor.y - anchorY) >= 1){
				anchorY = 2.1474836E9f;
			}
		}
	}
	
	/**
	 * 当前多选情况下的公共锚点值
	 * @return
	 */
	public float getAnchorX(){
		// Returns 2.1474836E9f when the selected objects do not share an x anchor.
		return anchorX;
	}
	
	/**
	 * 当前多选情况下的公共锚点值
	 * @return
	 */
	public float getAnchorY(){
		return anchorY;
	}
	
	/**
	 * 设置边界值修改
	 * @param bound
	 */
	public void setBoundLeft(float bound) {
		// The sentinel is never stored as an edit. Moves under 1 are ignored.
		if(bound != 2.1474836E9f && Math.abs(boundLeft-bound) >= 1){
			this.boundLeft = bound;
			this.boundsDirty = true;
		}
	}
	
	/**
	 * 读取边界值
	 */
	public float readBoundLeft(ISolidObject[] shapes){
		// Read straight from ShapeReader, so the value may be the sentinel when the shapes
		// disagree.
		this.boundLeft = ShapeReader.getBoundLeft(shapes, false);
		return boundLeft;
	}
	
	/**
	 * 设置边界值修改
	 * @param bound
	 */
	public void setBoundTop(float bound) {
		if(bound != 2.1474836E9f && Math.abs(boundTop-bound) >= 1){
			this.boundTop = bound;
			this.boundsDirty = true;
		}
	}
	
	/**
	 * 读取边界值
	 */
	public float readBoundTop(ISolidObject[] shapes){
		this.boundTop = ShapeReader.getBoundTop(shapes, false);
		return boundTop;
	}
	
	/**
	 * 设置边界值修改
	 * @param bound
	 */
	public void setBoundRight(float bound) {
		if(bound != 2.1474836E9f && Math.abs(boundRight-bound) >= 1){
			this.boundRight = bound;
			this.boundsDirty = true;
		}
	}
	
	/**
	 * 读取边界右值
	 */
	public float readBoundRight(ISolidObject[] shapes){
		this.boundRight = ShapeReader.getBoundRight(shapes, false);
		return boundRight;
	}
	
	/**
	 * 设置边界值修改
	 * @param bound
	 */
	public void setBoundBottom(float bound) {
		if(bound != 2.1474836E9f && Math.abs(boundBottom-bound) >= 1){
			this.boundBottom = bound;
			this.boundsDirty = true;
		}
	}
	
	/**
	 * 读取边界值
	 */
	public float readBoundBottom(ISolidObject[] shapes){
		this.boundBottom = ShapeReader.getBoundBottom(shapes, false);
		return boundBottom;
	}
	
	/**
	 * 设置箭头大小修改
	 */
	public void setArrowStart(int arrowIndex) {
    	// The value goes to BoundsUtil.applyArrowStart in applyChanges, which returns its own
    	// compound edit.
    	if(arrowIndex != - 1&& arrowIndex != arrowStart){
    		arrowStart = arrowIndex;
    		arrowStartDirty = true;
    	}
    }
	
	/**
	 * 读取箭头始端属性
	 */
	public int readArrowStart(ISolidObject[] objects){
		// The common value comes straight from ShapeReader.getArrowStart for the given objects.
		arrowStart = ShapeReader.getArrowStart(objects);
		return arrowStart;
	}
	
	/**
	 * 设置阴影效果修改
	 */
	public void setShadowMode(int mode) {
    	// Ignores -1 and unchanged values. applyChanges passes the mode to BoundsUtil.applyShadow.
    	if(mode != -1 && mode != shadowMode){
    		shadowMode = mode;
    		shadowModeDirty = true;
    	}
    }
	
	/**
	 * 读取阴影效果属性
	 */
	public int readShadowMode(ISolidObject[] objects){
		// The common value comes straight from ShapeReader.getShadowMode for the given objects.
		shadowMode = ShapeReader.getShadowMode(objects);
		return shadowMode;
	}
	
	/**
	 * 设置箭头大小修改
	 */
	public void setArrowEnd(int arrowIndex) {
    	// Ignores -1 and unchanged values. applyChanges passes the value to
    	// BoundsUtil.applyArrowEnd.
    	if(arrowIndex != - 1&& arrowIndex != arrowEnd){
    		arrowEnd = arrowIndex;
    		arrowEndDirty = true;
    	}
    }
	
	/**
	 * 读取箭头末端属性
	 */
	public int readArrowEnd(ISolidObject[] objects){
		// The common value comes straight from ShapeReader.getArrowEnd for the given objects.
		arrowEnd = ShapeReader.getArrowEnd(objects);
		return arrowEnd;
	}
	
	/**
	 * 设置对齐方式修改
	 * @param alignType 对齐方式
	 */
	public void setAlignType(int alignType){
		// No -1 filter is applied, so -1 can be flagged.
		if(alignType != this.alignType){
			this.alignType = alignType;
			this.alignTypeDirty = true;
		}
	}
	
	/**
	 * 读取对齐方式
	 * @param objects 需要读取的对象
	 * @return -1：无可读取对象，0：无，1：全部，部分时保持上次的值
	 */
	public int readAlignType(ISolidObject[] objects){
		objects = ShapeUtils.filterEditableObjects(objects);
		// Unlike readLockRatio, an empty filtered set returns -1 here rather than 1.
		if(objects == null || objects.length == 0) return -1;
		int count = 0;
		int length = objects.length;
		for(int i=0; i < length; i++){
			// Counts the objects whose chart attribute is stretched, then applies the
			// all/none/keep rule.
			if(((ContentHolder)objects[i].getDataByPointer()).getChartAttr().isStretched())
				count++;
		}
		if(count == length) this.alignType = 1;
		else if(count == 0) this.alignType = 0;
		return alignType;
	}
	
	/**
	 * 设置宽度百分比修改
	 * @param percentWidth 宽度百分比
	 */
	public void setPercentWidth(int percentWidth){
		if(percentWidth != -1 && percentWidth != this.percentWidth){
			this.percentWidth = percentWidth;
			this.percentWidthDirty = true;
		}
	}
	
	/**
	 * 读取宽度百分比
	 * @param objects 需要读取百分比的对象
	 */
	public int readPercentWidth(ISolidObject[] objects){
		objects = ShapeUtils.filterEditableObjects(objects);
		if(objects == null || objects.length == 0) return -1;
		// The stored fraction is scaled to a percent and truncated. For example, 0.755 becomes 75.
		// A later object that truncates differently gives -1.
		this.percentWidth = (int)(100 * (((ContentHolder)objects[0].getDataByPointer()).getChartAttr().getPercentWidth()));
		int length = objects.length;
		for(int i=1; i < length; i++){
			if((int)(100 * ((ContentHolder)objects[i].getDataByPointer()).getChartAttr().getPercentWidth()) != percentWidth){
				this.percentWidth = -1;
				break;
			}
		}
		return percentWidth;
	}
	
	/**
	 * 保存宽高比
	 * @param aspectSize 宽高比例
	 */
	public void setAspectSize(float aspectSize){
		// A difference of less than 1 is not treated as an edit, and -1 is ignored.
		if(aspectSize != -1 && Math.abs(this.aspectSize-aspectSize) >= 1){
			this.aspectSize = aspectSize;
			this.aspectSizeDirty = true;
		}
	}
	
	/**
	 * 读取宽高比 不一致则返回-1
	 * @param objects 需要读取的对象
	 */
	public float readAspectSize(ISolidObject[] objects){
		objects = ShapeUtils.filterArcShapes(objects);
		if(objects == null) return -1;
		// Only arc shapes are read. If the first filtered object is not an arc, the previous
		// aspectSize is kept as the base for comparison.
		if(ShapeTypes.isArc(objects[0].getShapeType()))
			this.aspectSize = ((ArcShape)objects[0].getShapeByPointer()).getAspectSize();
		int length = objects.length;
		for(int i=1; i < length; i++){
			if(ShapeTypes.isArc(objects[i].getShapeType())
					&& Math.abs(((ArcShape)objects[i].getShapeByPointer()).getAspectSize()-aspectSize) >= 1){
				this.aspectSize = -1;
				break;
			}
		}
		// Rounds to two decimals. For example, 1.456 becomes 1.46, while a mixed -1 stays -1.
		aspectSize = Math.round(aspectSize * 100) / 100f;
		return aspectSize;
	}
	
	/**
	 * 读取替换文本
	 */
	protected String readAltText(ISolidObject[] shapes){
		if(shapes == null) return null;
		// A cached non-null text is returned without reading the shapes. Because null stands for
		// both mixed and no text, a null result is read again on the next call.
		if(altText != null) return altText;
		altText = shapes[0].getAlternativeText();
		for (int i = 1; i < shapes.length; i++) {
			String altText2 = shapes[i].getAlternativeText();
			// The shapes count as agreeing only when both texts are null or both are equal
			// strings. One null against one non-null counts as different.
			if((altText == null && altText2 != null)
					|| (altText != null && altText2 == null)
					|| (altText != null && altText2 != null && !altText.equals(altText2))){
				altText=null;
				break;
			}
		}
		return altText;
	}
	
	/**
	 * 设置替代文本
	 * @param altText 替代文本
	 */
	protected void setAltText(String altText){
		// A null-safe inequality test, so null is accepted as a new value and flagged, which
		// clears the text on apply.
		if((this.altText==null && altText!=null) || (this.altText != null && altText == null)
				|| (this.altText != null && altText != null && !this.altText.equals(altText))){
			this.altText = altText;
			this.altTextDirty = true;
		}
	}

	/**
	 * 根据存放在本对象中的修改内容产生撤销编辑对象。
	 * @return 基于选中对象和屏幕内容修改的动作
	 */
	public CellCommand applyChanges(ShapeFormatDialog dialog, WrapAlignPanel panel, ISolidObject[] objects) {
		// Returns null with no side effects when there is no selection or the view has been
		// disposed.
		if(objects==null || view==null) return null;
		boolean changed = false; //表示是否有图形属性修改
		int count = objects.length;
		ISolidObject[] targets = SelectionUtil.expand(objects);
		int targetLen = targets.length;
		ISolidObject[] allObjects = targets;
		//合并对象集合
		if(targets != objects){
			allObjects = new ISolidObject[count + targetLen];
			System.arraycopy(objects, 0, allObjects, 0, count);
			System.arraycopy(targets, 0, allObjects, count, targetLen);
		}
		
		// Groups the text-fit related flags. When any of them is set, the attribute edit is told
		// so and the text block below runs.
		boolean isFit = textAttributeDirty||geometryDirty||autoFitDirty||widthFitDirty||heightFitDirty;
		
		DragContext sel = AnchorUtil.getDragContext(objects[0]);
		UndoableEdit selectUndoEdit = null; //选中对象
		if(sel != null)
			selectUndoEdit = new UndoableEdit(view.getMediator(), sel.getObjects(), 7);
		IShapeMediator mediator = view.getMediator();
		// Built before any attribute is applied below, and added to the compound edit between the
		// content edits and the selection edit.
		UndoableEdit attEdit = new UndoableEdit(mediator, allObjects, 10, isFit); //属性
		Object oldPrintMode = null;
		Integer oldLayoutMode = null;
		CellCommand option = null;
		CompoundEdit optionText = null;
		if(panel != null){
			ChangeLog doc = view.getMediator().getActiveCellSheet();
			// The int array is cloned so the old copy is independent of any later write to that
			// array. It is compared with the new one after panel.apply.
			oldPrintMode = ((int[])doc.getProperty(77, 1)).clone();
			oldLayoutMode = (Integer)doc.getProperty(78, 1);
		}
		float[] oldHeight = new float[targetLen];
		float[] oldWidth = new float[targetLen];
		for(int i=0; i<targetLen; i++){
			// For word-wrapped objects the height before fit is kept, otherwise the current
			// height. For widths, auto-fit objects keep the current width and others keep the fit
			// width. These saved values restore sizes after a fit change.
			oldHeight[i] = TextAttrUtil.isWordWrap(document, targets[i].getTextAttRow(), targets[i].getTextAttLib())
										? targets[i].getHeightBeforeFit() : targets[i].getHeight();
			oldWidth[i] = TextAttrUtil.isAutoFit(document, targets[i].getTextAttRow(), targets[i].getTextAttLib())
					 					? targets[i].getWidth() : targets[i].getWidthFit();
		}
		int colorAttr = -1; //目标属性方案
		ContentStyle style = null;//内容风格
		CompoundEdit borderEdit = null; //边框
		// Border and color together: each target gets a scheme derived from colorIndex with the
		// border part replaced by borderIndex. A border edit alone applies borderIndex as a fill
		// value. Content objects first add a ContentStyleEdit to borderEdit.
		if(borderDirty){
			changed = true;
			for(int i=0; i<targetLen; i++){
				if(colorDirty){
					colorAttr = AttrReader.deriveAttribute(document, attrKey, colorIndex, -232, borderIndex);
					if(ImageUtils.isContentObject(targets[i])){
						if(borderEdit == null) borderEdit = new CompoundEdit();
						borderEdit.addEdit(new ContentStyleEdit(document, targets[i], 0));
					}
					ShapeUtils.applyFillFormat(mainControl, document, targets[i], colorAttr);
				}else{
					if(ImageUtils.isContentObject(targets[i])){
						if(borderEdit == null) borderEdit = new CompoundEdit();
						borderEdit.addEdit(new ContentStyleEdit(document, targets[i], 0));
					}
					ShapeUtils.applyFillValue(mainControl, document, targets[i], borderIndex);
				}
			}
		}else if(colorDirty){
			changed = true;
			for(int i=0; i<targetLen; i++){
				// style is cleared for each target so that a non-content target does not reuse the
				// chart attribute of an earlier content object.
				style = null;
				if(ImageUtils.isContentObject(targets[i])){
					if(borderEdit == null) borderEdit = new CompoundEdit();
					borderEdit.addEdit(new ContentStyleEdit(document, targets[i], 0));
					style = ((ContentHolder)targets[i].getDataByPointer()).getChartAttr();
					int fillAttr = AttrReader.getBorderIndex(document, 268435479, style.getFillAttLib());
					colorAttr = AttrReader.deriveAttribute(document, attrKey, colorIndex, -232, fillAttr);
				}else
					colorAttr = AttrReader.deriveAttribute(document, attrKey, colorIndex, -232,
							AttrReader.getBorderIndex(document, targets[i].getFillAttRow(), targets[i].getFillAttLib()));
				// For content objects the fill step starts again from colorIndex. For other
				// objects it builds on the colorAttr derived just before.
				if(fillDirty){
					if(style != null)
						colorAttr = AttrReader.deriveAttribute(document, attrKey, colorIndex, -213, 
										AttrReader.getFillIndex(document, 268435479, style.getFillAttLib()));
					else
						colorAttr = AttrReader.deriveAttribute(document, attrKey, colorAttr, -213,
										AttrReader.getFillIndex(document, targets[i].getFillAttRow(), targets[i].getFillAttLib()));
				}
				// Works like the fill step, with the effect index under -214.
				if(effectDirty){
					if(style != null)
						colorAttr = AttrReader.deriveAttribute(document, attrKey, colorIndex, -214, 
										AttrReader.getEffectIndex(document, 268435479, style.getFillAttLib()));
					else
						colorAttr = AttrReader.deriveAttribute(document, attrKey, colorAttr, -214,
										AttrReader.getEffectIndex(document, targets[i].getFillAttRow(), targets[i].getFillAttLib()));
				}
				ShapeUtils.applyFillFormat(mainControl, document, targets[i], colorAttr);
			}
		}
		// Closes the content-style edits before they are added to the final compound edit.
		if(borderEdit!=null) borderEdit.end();
		// The current color index is marked with true after applying, whether or not the color
		// changed.
		document.markAttribute(268435479, colorIndex, true);
		
		CompoundEdit groupEdit = null;
		if(groupDirty){
			changed = true;
			// collectNumberFormats both applies the group value and returns the compound edit for
			// it.
			groupEdit = ShapeUtils.collectNumberFormats(targets, groupIndex);
		}
		
		CompoundEdit styleEdit = null;
		if(styleDirty){
			changed = true;
			styleEdit = new CompoundEdit();
			// The style index is marked with false while the line formats are applied and with
			// true afterwards. Only regular objects are changed, and content objects record a
			// ContentStyleEdit first.
			document.markAttribute(268435479, styleIndex, false);
			ISolidObject[] temp = ShapeUtils.filterRegular(targets);
			if(temp != null){
				for(int i=0; i<temp.length; i++){
					if(ImageUtils.isContentObject(temp[i]))
						styleEdit.addEdit(new ContentStyleEdit(document, temp[i], 1));
					ShapeUtils.applyLineFormat(mainControl, document, temp[i], styleIndex);
				}
			}
			document.markAttribute(268435479, styleIndex, true);
			styleEdit.end();
		}
		
		int lineStyle = -1; //线形方案
		AttributeEdit spacingEditAction = null;
		AttributeEdit alignEditAction = null;
		AttributeEdit lineWidthEditAction = null;
		// Before any line setting is changed, each non-content target that has no defined line
		// attribute gets a black one created and applied. This gives the setters that follow an
		// attribute to modify.
		if(spacingDirty || alignDirty || lineWidthDirty || rotationDirty){
			for(int i=0; i<targetLen; i++){
				if(!ImageUtils.isContentObject(targets[i])){
					lineStyle = targets[i].getLineOtherLib();
					if(!AttrReader.isDefined(document, targets[i].getFillAttRow(), lineStyle)){
						lineStyle = targets[i].getFillInfo().createLineAttr(document, targets[i].getFillAttRow(), 
								lineStyle, Color.black);
						ShapeUtils.applyLineFormat(mainControl, document, targets[i], lineStyle);
					}
				}
			}
		}
		if(spacingDirty){
			changed = true;
			// Each AttributeEdit is built before its apply call, from the editable targets only,
			// while the apply call receives all targets.
			spacingEditAction = new AttributeEdit(document,
					ShapeUtils.filterEditableObjects(targets), -202);
			ShapeUtils.applyLineAttribute(mainControl, targets, spacingIndex);
		}
		if(alignDirty){
			changed = true;
			alignEditAction = new AttributeEdit(document,
					ShapeUtils.filterEditableObjects(targets), -202);
			ShapeUtils.applyLineDefault(mainControl, targets, alignIndex);
		}
		if(lineWidthDirty){
			changed = true;
			lineWidthEditAction = new AttributeEdit(document,
					ShapeUtils.filterEditableObjects(targets), -200);
			ShapeUtils.applyLineWidth(mainControl, targets, lineWidth);
		}
		// This step does not set changed. If rotation is the only edit, applyChanges returns null,
		// and createUndoEdit produces the edit for it instead.
		if(rotationDirty){
			ShapeUtils.applyShapeType(mainControl, targets, rotationIndex);
		}
		
		if(opacityDirty){
			changed = true;
			ShapeUtils.applyBeginArrowStyle(mainControl, targets, opacityIndex);
		}
		if(angleDirty){
			changed = true;
			ShapeUtils.applyBeginArrowSize(mainControl, targets, angleIndex);
		}
		if(scaleDirty){
			changed = true;
			ShapeUtils.applyEndArrowStyle(mainControl, targets, scaleIndex);
		}
		if(offsetDirty){
			changed = true;
			ShapeUtils.applyEndArrowSize(mainControl, targets, offsetIndex);
		}
		
		if(isFit){
			changed = true;
			// Converts each display value back with fromDisplayUnit(3, ...) on the value times
			// 100, rounds, and divides by 100. For example, a display value that converts to
			// 1234.6 becomes 12.35.
			if(geometryDirty) //先设置几何值
				ShapeUtils.applyTextMargins(mainControl, targets, Math.round(LengthUnits.fromDisplayUnit(3, 
						leftMargin*100))/100f, Math.round(LengthUnits.fromDisplayUnit(3, topMargin*100))/100f, 
						Math.round(LengthUnits.fromDisplayUnit(3, fontSize*100))/100f, Math.round(LengthUnits.fromDisplayUnit(3, lineSpacing*100))/100f);
			if(autoFitDirty || widthFitDirty){
				if(widthFitDirty){//先进行宽度适应，再进行自动适应
					ShapeUtils.applyWidthFit(mainControl, targets, widthFitMode);
					// Only in format mode 1 on a shape that is not plain are the old widths
					// restored. Width fit 0 puts the old width back as the fit width, and width
					// fit 1 resizes to the old width, keeping the current height.
					if(dialog!=null && dialog.formatMode==1 
							&& !dialog.isPlainShape){
						for(int i=0; i<targetLen; i++){
							if(CellOps.isValidSize(oldWidth[i])){
								if(widthFitMode==0){
									targets[i].setWidthFit(oldWidth[i]);
								}else if(widthFitMode==1){
									ShapeUtils.resizeObject(targets[i], view, oldWidth[i], targets[i].getHeight());
								}
							}
						}
					}
				}
				if(autoFitDirty){
					ShapeUtils.applyTextWrap(mainControl, targets, autoFitMode);
					if(dialog!=null && dialog.formatMode==1 
							&& !dialog.isPlainShape){
						for(int i=0; i<targetLen; i++){
							// Auto fit 0 resizes to the saved height, keeping the width. Auto fit
							// 1 stores the saved height as the height before fit. Only saved sizes
							// that CellOps accepts as valid are used.
							if(CellOps.isValidSize(oldHeight[i])){
								if(autoFitMode==0){
									ShapeUtils.resizeObject(targets[i], view, targets[i].getWidth(), oldHeight[i]);
								}else if(autoFitMode==1){
									targets[i].setHeightBeforeFit(oldHeight[i]);
								}
							}
						}
					}
				}
			}
			// Height fit and text layout are applied last within the text block, after the margins
			// and the width and wrap fits.
			if(heightFitDirty)
				ShapeUtils.applyTextFit(mainControl, targets, heightFitMode);
			if(textAttributeDirty)
				ShapeUtils.applyTextLayout(mainControl, targets, textAttribute);
		}
		
		if(wrapDirty || shrinkDirty){
			changed = true;
			if(wrapDirty)
				ShapeUtils.applyTextAttribute(targets, wrapMode);
			if(shrinkDirty)
				ShapeUtils.applyTextWrapFlag(targets, shrinkMode);
			// Text sizes are recomputed once after both flags have been applied, rather than once
			// after each.
			ShapeUtils.resetTextSizes(targets, view);
		}
		
		if(contentLockDirty){
			changed = true;
			ShapeUtils.applyContentLock(mainControl, targets, contentLockState);
			// Locking the content also stops any edit in progress in the view.
			if(contentLockState == 1)
				view.stopEdit();
		}
		
		if(positionLockDirty){
			changed = true;
			ShapeUtils.applyPositionLock(targets, positionLockState);
		}

		if(nameDirty){
			changed = true;
			// Only the first expanded target receives the name, which is then registered with the
			// main control.
			targets[0].setName(name);
			NameRegistry.register(mainControl, name);
		}
		
		if(lockRatioDirty){
			changed = true;
			// Applied to the original objects, not to the expanded members.
			ShapeUtils.applyLockRatio(mainControl, objects, lockRatioState);
		}
		
		CompoundEdit groupPosEdit = null;
		if(posXDirty || posYDirty || scaleXDirty || scaleYDirty){
			changed = true;
			for(int i=0; i<count; i++){
				// Objects of type 21 that are not organizations record their current children in
				// groupPosEdit before resizing, so the members can be restored.
				if(objects[i].getObjectType() == 21 
						&& !objects[i].isOrganization()){
					ISolidObject[] children = ((DragContext)objects[i]).getCurrentObjects();
					if(children != null){
						if(groupPosEdit == null) groupPosEdit = new CompoundEdit();
						groupPosEdit.addEdit(new UndoableEdit(view.getMediator(), children, 1));
					}
				}
				if(!posXDirty && !posYDirty){
					if(scaleXDirty || scaleYDirty){ //图片缩放
						float width, height;
						// The base size comes from the chart attribute for content objects, from
						// the display size for pictures, and from the object itself otherwise.
						if(ImageUtils.isContentObject(objects[i])){
							width = ((ContentHolder)objects[i].getDataByPointer()).getChartAttr().getWidth();
							height = ((ContentHolder)objects[i].getDataByPointer()).getChartAttr().getHeight();
						}else if(ShapeUtils.hasVisibleContent(objects[i])){
							width = ((SolidPictureContent)objects[i].getDataByPointer()).getDisplayWidth();
							height = ((SolidPictureContent)objects[i].getDataByPointer()).getDisplayHeight();
						}else{
							width = objects[i].getWidth();
							height = objects[i].getHeight();
						}
						// Example: width 200 with scaleYPercent 50 gives 100, and height 80 with
						// scaleXPercent 150 gives 120. The results are rounded to whole numbers.
						ShapeUtils.resizeObject(objects[i], view, Math.round(width*scaleYPercent/100.0f), 
								Math.round(height*scaleXPercent/100.0f));
					}
				}else if(useFixedSize){
					ShapeUtils.resizeObject(objects[i], view, posY, posX);
				}else{
					float x, y;
					// With the ratio locked, one dimension drives the other. The width leads
					// unless skipSize is set or only the height was edited.
					if(lockRatioState==1){//锁定横纵比
						float fitY;
						if(!skipSize && (!posXDirty || posYDirty)){
							x = posY;
							// Near-zero widths cannot give a ratio. A near-zero height then uses
							// the entered height, and any other height gives 0.
							if(Math.abs(objects[i].getWidth()) <= 0.1f){
								if(Math.abs(objects[i].getHeight()) <= 0.1f)
									fitY = posX;
								else
									fitY = 0;
							}else{
								// Clamps the width to the page edge and writes it back into posY,
								// so later objects in the loop use the reduced width. Example: at
								// x 50 with pageRight 300, 300 becomes 250, and a 200 by 100
								// object gets a height of 125.
								if(pageRight != 0 && objects[i].getX() + posY > pageRight)
									posY = pageRight - objects[i].getX();
								fitY = Math.round(100f * posY * objects[i].getHeight() / objects[i].getWidth()) / 100f;
							}
						}else{
							// The entered height leads. Near-zero heights fall back to the entered
							// width, or to 0 when the width is also near zero.
							fitY = posX;
							if(Math.abs(objects[i].getHeight()) <= 0.1f){
								if(Math.abs(objects[i].getWidth()) <= 0.1f)
									x = 0;
								else
									x = posY;
							}else{
								// Clamps the height to the page bottom in the same way and writes
								// it back into posX. The width is then the height scaled by width
								// over height and rounded to two decimals.
								if(pageBottom != 0 && objects[i].getY() + posX > pageBottom)
									posX = pageBottom - objects[i].getY();
								x = Math.round(100f * posX * objects[i].getWidth() / objects[i].getHeight()) / 100f;
							}
						}
						//差值不超过1时使用设定值
						y = Math.abs(fitY - posX) <= 1 ? posX : fitY;
					}else{
						// Without a locked ratio, only the flagged dimension takes the entered
						// value, and the other keeps the object's current size.
						x = posYDirty ? posY : objects[i].getWidth();
						y = posXDirty ? posX : objects[i].getHeight();
					}
					ShapeUtils.resizeObject(objects[i], view, x, y);
				}
			}
			// Connectors are updated once after every object has been resized.
			ShapeUtils.updateConnectors(objects);
			if(groupPosEdit != null) groupPosEdit.end();
		}
		
		CompoundEdit boundsEdit = null;
		if(boundsDirty){
			changed = true;
			// BoundsUtil applies the four bounds to the original objects and returns the compound
			// edit that records it.
			boundsEdit = BoundsUtil.applyBounds(objects, boundLeft,
					boundTop, boundRight, boundBottom,-1,-1, true,view);
		}
		
		if(sizeDirty){
			changed = true;
			// Applied to the original objects. The sizeDirty flag also triggers text size
			// recomputing and fitting to the view below.
			ShapeUtils.applySize(view, objects, sizeIndex);
		}
		
		if(printModeDirty){
			changed = true;
			// Mirrors readPrintMode: with the public-area tab enabled, only the placeholders of
			// the expanded selection are changed.
			if(dialog!=null && dialog.publicAreaTabEnabled)
				ShapeUtils.applyPrintMode(mainControl, 
					ShapeUtils.filterTextPlaceholders(SelectionUtil.expand(objects)), printModeState);
			else
				ShapeUtils.applyPrintMode(mainControl, objects, printModeState);
		}
		
		if(halfDragDirty){
			changed = true;
			ShapeUtils.applyHalfDrag(mainControl, objects, halfDragState);
		}
		
		CellCommand layoutEdit = null;
		if(anchorDirty){
			changed = true;
			// AnchorUtil.applyAnchor moves the original objects to the stored anchor, page and
			// layer and returns the edit for that move.
			layoutEdit = AnchorUtil.applyAnchor(mediator, objects, anchorX, anchorY, anchorPage, anchorLayer);
		}
		
		CompoundEdit arrowStartEdit = null;
		if(arrowStartDirty){
			changed = true;
			arrowStartEdit = BoundsUtil.applyArrowStart(mainControl, document, targets, arrowStart);
		}
		
		CompoundEdit arrowEndEdit = null;
		if(arrowEndDirty){
			changed = true;
			arrowEndEdit = BoundsUtil.applyArrowEnd(mainControl, targets, arrowEnd);
		}
		
		CompoundEdit shadowEdit = null;
		if(shadowModeDirty){
			changed = true;
			shadowEdit = BoundsUtil.applyShadow(mainControl, targets, shadowMode);
		}
		
		if(cellPositionDirty){
			changed = true;
			// Applied to the original objects rather than to the expanded targets.
			ShapeUtils.applyCellPosition(mainControl, objects, cellPosition);
		}
		
		AttributeEdit widthEdit = null;
		if(percentWidthDirty){
			changed = true;
			// As with the line edits, the AttributeEdit is built before the percentage is applied.
			widthEdit = new AttributeEdit(document,
					ShapeUtils.filterEditableObjects(targets), 7);
			ShapeUtils.applyPercentWidth(targets, percentWidth);
		}
		
		if(aspectSizeDirty){
			changed = true;
			ShapeUtils.applyAspectSize(targets, aspectSize);
		}
		
		AttributeEdit alignEdit = null;
		if(alignTypeDirty){
			changed = true;
			// Built before applyAlignType runs, from the editable targets only.
			alignEdit = new AttributeEdit(document,
					ShapeUtils.filterEditableObjects(targets), -71);
			ShapeUtils.applyAlignType(targets, alignType);
		}
		
		if(altTextDirty){
			changed = true;
			// Applied to each original object, so a null altText clears the text on every one of
			// them.
			for(int i = 0; i < objects.length; i++){
				objects[i].setAlternativeText(altText);
			}
		}
		
		if(panel!=null && panel.isModified()){
			changed = true;
			// panel.apply runs between beginEdit(2) and endEdit(2) on the page title manager, if
			// there is one, so that its text changes are gathered into optionText.
			PageTitleManager pageTitleManager = null;
			if(view!=null && view instanceof DocumentEditor){
				TextDocumentView docView = ((DocumentEditor)view).getDocumentView();
				if(docView!=null){
					pageTitleManager = docView.getPageTitleManager();
					if(pageTitleManager != null)
						pageTitleManager.beginEdit(2);
				}
			}
			panel.apply();
			if(pageTitleManager!=null)
				optionText = pageTitleManager.endEdit(2);
			ChangeLog doc = view.getMediator().getActiveCellSheet();
			Object newPrintMode = ((int[])doc.getProperty(77, 1)).clone();
			Integer newLayoutMode = (Integer)doc.getProperty(78, 1);
			// Builds a command from the old and new values of the two document properties captured
			// around the panel apply.
			option = (CellCommand)DialogFactory.create("b.a5.e.a9.p", 
					doc, oldPrintMode, oldLayoutMode, newPrintMode, newLayoutMode);
		}

		if(changed){
			CellCommand update = AnchorUtil.createUpdateEdit(mediator, AnchorUtil.getDragContext(objects[0]), objects);
			
			// Text sizes are recomputed after every change when any text or size attribute
			// changed.
			if(isFit || sizeDirty)
				ShapeUtils.resetTextSizes(targets, view);
			
			CompoundEdit sizeEdit = null;
			// For application type 0, each object is fitted inside the view bounds and its anchor
			// updated, going from the last object to the first. sizeEdit is still null at this
			// point.
			if(sizeDirty && objects[0].getApplicationType() == 0){
				Rectangle2D.Float rect = mediator.getMainControl().getViewManager().getViewBounds(view);
				for(int i = count-1; i>=0; i--){
					AnchorUtil.fitToBounds(rect, objects[i]);
					CoordinateUtil.updateAnchor(objects[i]);
				}
			}
			// When no change produced an edit of its own, the attribute edit is returned by
			// itself.
			if(sizeEdit==null && layoutEdit==null && groupPosEdit==null && update==null
					&& selectUndoEdit==null && option==null && boundsEdit==null && arrowStartEdit==null
					&& arrowEndEdit==null && shadowEdit==null && borderEdit==null && groupEdit==null
					&& styleEdit==null && spacingEditAction==null && alignEditAction==null
					&& lineWidthEditAction==null && widthEdit==null && alignEdit==null
					&& optionText==null){
				return attEdit;
			}
			// The edits are added in a fixed order: panel, text, anchor, bounds, arrows, shadow,
			// border, group, style, line settings, width, alignment, attributes, selection, update
			// and group positions. Several of them may be null and are passed to addEdit as they
			// are.
			if(sizeEdit == null)
				sizeEdit = new CompoundEdit();
			sizeEdit.addEdit(option);
			if(optionText!=null)
				sizeEdit.addEdit(optionText);
			sizeEdit.addEdit(layoutEdit);
			sizeEdit.addEdit(boundsEdit);
			sizeEdit.addEdit(arrowStartEdit);
			sizeEdit.addEdit(arrowEndEdit);
			sizeEdit.addEdit(shadowEdit);
			sizeEdit.addEdit(borderEdit);
			sizeEdit.addEdit(groupEdit);
			sizeEdit.addEdit(styleEdit);
			sizeEdit.addEdit(spacingEditAction);
			sizeEdit.addEdit(alignEditAction);
			sizeEdit.addEdit(lineWidthEditAction);
			sizeEdit.addEdit(widthEdit);
			sizeEdit.addEdit(alignEdit);
			sizeEdit.addEdit(attEdit); //图形属性修改
			sizeEdit.addEdit(selectUndoEdit);
			sizeEdit.addEdit(update);
			sizeEdit.addEdit(groupPosEdit); //位置修改产生撤销
			sizeEdit.end();
			return sizeEdit;
		}
		// Reached when no flag set changed, including the case where only rotation was flagged.
		return null;
	}
	
	public CellCommand createUndoEdit(ISolidObject[] object){
		// The mediator is cast to BaseShapeMediator, so this method expects a view whose mediator
		// is of that type.
		UndoEditKit undoRedo = ((BaseShapeMediator)view.getMediator()).getUndoEditKit();
		if(object == null || undoRedo==null) return null;
		if(rotationDirty){
			// Maps rotation 0 to 32, 1 to 33 and any other value to 37, writing the mapped code
			// back into rotationIndex before creating the edit.
			if(rotationIndex == 0)
				rotationIndex = 32;
			else if(rotationIndex == 1)
				rotationIndex = 33;
			else 
				rotationIndex = 37;
			return undoRedo.createEdit(object, rotationIndex);
		}
		return  null;
	}
	
	public CellCommand createAttributeEdit(BaseShapeMediator mediator, ISolidObject[] objects){
		// A ResizeEdit is returned only when a size or scale field was flagged, and null
		// otherwise.
		if(!posXDirty && !posYDirty
				&& !scaleXDirty && !scaleYDirty)
			return null;
		return new ResizeEdit(mediator, objects);
	}
	
	/**
	 * Returns true at the first formattable shape whose fill attribute is defined and not empty.
	 * Content objects take their fill from the chart attribute.
	 */
	protected boolean hasVisibleFill(ISolidObject[] shapes){
		shapes = SelectionUtil.expand(shapes);
		if(shapes == null) return false;
		int count = 0;
		int length = shapes.length;
		int[] row = new int[length];
		int[] lib = new int[length];
		for(int i=0; i < length; i++){
			if(ShapeUtils.canFormat(shapes[i])){
				row[i] = shapes[i].getFillAttRow();
				if(ImageUtils.isContentObject(shapes[i]))
					lib[i] = ((ContentHolder)shapes[i].getDataByPointer()).getChartAttr().getFillAttLib();
				else
					lib[i] = shapes[i].getFillAttLib();
				if(AttrReader.isDefined(document, shapes[i].getFillAttRow(), lib[i]) 
						&& !AttrReader.isEmpty(document, shapes[i].getFillAttRow(), lib[i]))
					count++;
				if(count != 0) return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if any expanded shape has a drawable shape type, and false for none or a null
	 * expansion.
	 */
	protected boolean hasDrawableShape(ISolidObject[] shapes){
		shapes = SelectionUtil.expand(shapes);
		if(shapes == null) return false;
		int count = 0;
		for (ISolidObject shape : shapes) {
			if(ImageUtils.isDrawableType(shape.getShapeType(),false))
				count++;
		}
		if(count != 0) return true;
		return false;
	}
	
	//只判断第一个对象，空数组返回true
	protected boolean isNotTextShape(ISolidObject[] shapes){
		// A null array gives false. Only object type 10 in the first position counts as text.
		if(shapes == null) return false;
		if(shapes.length == 0) return true;
		if(shapes[0].getObjectType() == 10) return false;
		return true;
	}
	
	/**
	 * Decides on the first content object alone. It is true when the fill type of its line
	 * attribute is 2, or is -1 while the attribute is defined. Shapes that are not content objects
	 * are skipped.
	 */
	protected boolean hasSpecialEntry(ISolidObject[] shapes){
		shapes = SelectionUtil.expand(shapes);
		if(shapes == null) return false;
		int length = shapes.length;
		for(int i=0; i < length; i++){
			if(ImageUtils.isContentObject(shapes[i])){
				int line = ((ContentHolder)shapes[i].getDataByPointer()).getChartAttr().getLineAttLib();
				int lineStyle = AttrReader.getFillType(document, 268435479, line);
				if(lineStyle==2 || 
						lineStyle==-1 && AttrReader.isDefined(document, 268435479, line))
					return true;
				else
					return false;
			}
		}
		return false;
	}
	
	/**
	 * True only when every shape has object type 21. An empty array gives true and null gives
	 * false.
	 */
	protected boolean allGroups(ISolidObject[] shapes){
		if(shapes == null) return false;
		for (ISolidObject shape : shapes) {
			if(shape.getObjectType()!=21)
				return false;
		}
		return true;
	}
	
	/**
	 * Every expanded shape must be a content object or a cell object. The first other shape
	 * returns false, and an empty expansion gives true.
	 */
	protected boolean allTableLike(ISolidObject[] shapes){
		shapes = SelectionUtil.expand(shapes);
		if(shapes == null) return false;
		int length = shapes.length;
		int count = 0;
		for(int i=0; i < length; i++){
			if(ImageUtils.isContentObject(shapes[i]) || CoordinateUtil.isCellObject(shapes[i]))
				count++;
			else
				return false;
		}
		if(count == length) return true;
		return false;
	}
	
	/**
	 * Same rule as allTableLike, requiring object type 14 for every expanded shape.
	 */
	public static boolean allObjectType14(ISolidObject[] shapes){
		shapes = SelectionUtil.expand(shapes);
		if(shapes == null) return false;
		int length = shapes.length;
		int count = 0;
		for(int i=0; i < length; i++){
			if(shapes[i].getObjectType() == 14)
				count++;
			else
				return false;
		}
		if(count == length) return true;
		return false;
	}
	
	/**
	 * The array must be non-null. It returns true only when every node type is 0.
	 */
	protected boolean allNodesPlain(ISolidObject[] shapes){
		for (ISolidObject shape : shapes) {
			if(shape.getNodeType() != 0) return false;
		}
		return true;
	}
	
	/**
	 * 判断尺寸是否修改
	 */
	public boolean isSizeChanged(){
		return this.sizeDirty;
	}
	
	/**
	 * 文本相关属性是否有修改
	 */
	public boolean hasPendingChanges(){
		// Covers the same flags that make up isFit in applyChanges.
		return textAttributeDirty || geometryDirty || autoFitDirty || widthFitDirty || heightFitDirty;
	}
	
	/**
	 * Restores the start values and clears the flags, except anchorX, anchorY, altText and
	 * altTextDirty, which keep their current values.
	 */
	private void resetState(){
		colorIndex = -1;
		colorDirty = false;
		styleIndex = -1;
		styleDirty = false;
		groupIndex = -1;
		groupDirty = false;
		borderIndex = -1;
		fillIndex = -1;
		effectIndex = -1;
		spacingIndex = -1;
		alignIndex = -1;
		lineWidth = -1;
		rotationIndex = -1;
		opacityIndex = -1;
		angleIndex = -1;
		scaleIndex = -1;
		offsetIndex = -1;
		posX = -1;
		posY = -1;
		scaleXPercent = -1;
		scaleYPercent = -1;
		sizeIndex = -1;
		lockRatioState = -1;
		printModeState = -1;
		halfDragState = -1;
		cellPosition = -1;
		textAttribute = -1;
		fontSize = -1;
		lineSpacing = -1;
		leftMargin = -1;
		topMargin  = -1;
		autoFitMode = -1;
		widthFitMode = -1;
		heightFitMode = -1;
		wrapMode = -1;
		shrinkMode = -1;
		contentLockState = -1;
		positionLockState = -1;
		name = null;
		anchorPage = 0;
		anchorLayer = 0;
		boundLeft = 2.1474836E9f; //边界值 左
		boundTop =  2.1474836E9f; //边界值 上
		boundRight =  2.1474836E9f; //边界值 右
		boundBottom =  2.1474836E9f; //边界值 下
		arrowStart = -1;
		arrowEnd = -1;
		shadowMode = -1;
		alignType = -1;
		percentWidth = -1;
		aspectSize = -1;
		
		borderDirty = false;
		fillDirty = false;
		effectDirty = false;
		spacingDirty = false;
		alignDirty = false;
		lineWidthDirty = false;
		rotationDirty = false;
		opacityDirty = false;
		angleDirty = false;
		scaleDirty = false;
		offsetDirty = false;
		posXDirty = false;
		posYDirty = false;
		scaleXDirty = false;
		scaleYDirty = false;
		sizeDirty = false;
		lockRatioDirty = false;
		printModeDirty = false;
		halfDragDirty = false;
		cellPositionDirty = false;
		textAttributeDirty = false;
		geometryDirty = false;
		autoFitDirty = false;
		widthFitDirty = false;
		heightFitDirty = false;
		wrapDirty = false;
		shrinkDirty = false;
		contentLockDirty = false;
		positionLockDirty = false;
		nameDirty = false;
		anchorDirty = false;
		boundsDirty = false;
		arrowStartDirty = false;
		arrowEndDirty = false;
		shadowModeDirty = false;
		alignTypeDirty = false;
		percentWidthDirty = false;
		aspectSizeDirty = false;
		
		skipSize = false;
		useFixedSize = false;
		inheritLock = false;
	}
	
	/**
	 * After this, applyChanges returns null, and createUndoEdit cannot be used because it reads
	 * the mediator from the view.
	 */
	public void dispose(){
		resetState();
		if(view != null){
			view = null;
		}
	}
}
