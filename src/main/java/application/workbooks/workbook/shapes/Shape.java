package application.workbooks.workbook.shapes;

import application.exceptions.MacroRunException;
import application.util.Utilities;
import application.workbooks.workbook.style.fill.FillAttribute;
import application.workbooks.workbook.style.hyperlink.Hyperlink;

import office.model.DataSource;
import office.drawing.hyperlink.MHyperlink;
import app.ui.ColorCombo;
import app.ui.LayoutItem;
import core.model.shape.MShape;

import com.evermoresw.plugins.ShapeContent;

import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.plugin.DataObject;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

/**
 * 该类为形状抽象基类，实现了{@linkplain IShape}接口，具体操作均委托给内部的mShape对象完成。<br>
 */

public abstract class Shape implements IShape {
	// 公共对象
	// 实际执行操作的底层形状对象
	protected MShape mShape;

	// 属性
	private ShadowFormat shadowFormat;

	private ThreeDFormat threedFormat;

	private ConnectFormat connectFormat;

	private PictureFormat pictureFormat;

	private TextEffectFormat textEffectFormat;

	private LineFormat lineFormat;

	private Nodes nodes;

	private ShapeText shapeText;

	// 事件缓存
	private Vector listenerList;

	// 与listenerList一一对应，缓存实际注册到底层形状上的包装监听器
	private Vector wrapperList;

	/**
	 * 构造方法
	 */
	public Shape() {

	}

	/**
	 * 构造方法  <br>
	 * <br>
	 * @param shape:对应的底层形状对象
	 */
	public Shape(MShape shape) {	
		// The no-argument constructor leaves mShape null. A subclass must assign it before any
		// delegating method is called, or that call throws NullPointerException.
		mShape = shape;
	}	
	public DataObject getDataObject() {
		return mShape.getDataObject( );
	}
	/**
	 * 返回是否被锁定
	 *
	 * @return true：对象可编辑;false：对象被锁定，不可编辑
	 */
	public boolean isEditable() {
		return mShape.isEditable( );
	}

	/**
	 * 判断该自选图形是否为图片
	 * @return
	 *         true，该自选图形为图片；
	 *         false，该自选图形不是图片；
	 */
	public boolean isPicture() {
		return mShape.isPicture( );
	}

	/**
	 * 判断该自选图形是否为加水印图标
	 * @return
	 */
	public boolean isInkMark() {
		return mShape.isInkMark( );
	}

	/**
	 * 是否被选中
	 * @return true为被选中，false为未被选中
	 */
	public boolean isSelected() {
		return mShape.isSelected( );
	}

	/**
	 * 判断该自选图形是否为艺术字对象		<br>
	 * <br>
	 * @return  false，该自选图形非艺术字对象，true，该自选图形是艺术字对象				
	 */

	public boolean isTextEffect() {
		return mShape.isTextEffect( );
	}

	/**
	 * 判断该自选图形是否为连接符对象
	 * @return true：该自选图形是连接符；false：该自选图形不是连接符
	 */
	public boolean isConnectable() {
		return mShape.isConnectable( );
	}

	/**
	 * 是否是组合好形状
	 * 
	 * @return true：是组合形状；false：不是组合形状
	 */
	public boolean isGroup() {
		return mShape.isGroup( );
	}

	/**
	 * 获取自选图形的开始坐标
	 *
	 * @return 返回起始坐标
	 */
	public Point2D getStartPoint() {
		return mShape.getStartPoint( );
	}

	/**
	 * 获取自选图形的终点坐标
	 *
	 * @return 返回终点坐标
	 */
	public Point2D getEndPoint() {
		return mShape.getEndPoint( );
	}

	/**
	 * 获取自选图形名称
	 *
	 * @return 返回自选图形的名字
	 */
	public String getName() {
		return mShape.getName( );
	}

	/**
	 * 选定该自选图形。<br>
	 * <br>
	 * 
	 * @param active 选定参数，传给底层形状对象
	 */
	public void select(boolean active) {
		mShape.select( active );
	}

	/**
	 * 取消该自选图形的选定状态		<br>
	 * <br>																																																
	 */
	public void unSelect() {
		mShape.unSelect( );
	}

	/**
	 * 删除当前的自选图形
	 */
	public void delete() {
		// 此自选图形删除时的处理
		if (! getCanDelete( )) // 判断是否可删除
		{
			throw new MacroRunException( "\u6b64\u81ea\u9009\u56fe\u5f62\u5df2\u8bbe\u4e3a\u4e0d\u80fd\u5220\u9664" );
		}

		// Listeners are detached before the underlying shape is deleted. A shape that cannot be
		// deleted throws earlier and keeps its listeners.
		if (listenerList != null) {
			// 倒序遍历，因为移除时会同时从缓存中删除
			for (int i = listenerList.size( ) - 1; i >= 0; i --) {
				// 去除注册事件
				removeMouseListener( (MouseListener)listenerList.get( i ) );
			}
		}

		mShape.delete( );
	}

	/**
	 * 删除当前的自选图形
	 */
	public void remove() {
		// This is the same as delete, including the deletable check and listener release.
		delete( );
	}

	/**
	 * 自动形状移动，x、y为移动的数值。		<br>
	 * <br>
	 * 
	 * @param x 水平方向的位移
	 * @param y 垂直方向的位移
	 */
	public void move(float x, float y) {
		mShape.move( x, y );
	}

	/**
	 * 将自选图形移动到指定位置。<br>
	 * <br>
	 * 
	 * 
	 * @param left 移动后水平距离左边界的水平距离数值
	 * @param top 移动后到上部边距的垂直距离数值
	 */
	public void moveByAbsolute(float left, float top) {
		// This turns the absolute target into a relative move from the current start point. For
		// example, a start of (10, 20) and a target of (50, 5) give move(40, -15).
		double odlLeft = mShape.getStartPoint( ).getX( );
		double odlTop = mShape.getStartPoint( ).getY( );
		mShape.move( (float)(left - odlLeft), (float)(top - odlTop) );
	}

	/**
	 * 移动自选形状。<br>
	 * <br>
	 * 
	 * 
	 * @param x 水平方向的位移。
	 * @param y 垂直方向的位移。
	 * @param newX 水平方向的位移。
	 * 			 针对新建形状后，移动操作
	 * @param newY 垂直方向的位移。 
	 *			 针对新建形状后，移动操作
	 */
	public void moveByValue(float x, float y, float newX, float newY) {
		mShape.moveByValue( x, y, newX, newY );
	}

	/**
	 * 移动自选形状。<br>
	 * <br>
	 * 
	 * @param x 移动到的水平位置。
	 * @param y 移动到的垂直位置。
	 * @param newX 水平方向的位移。
	 * 			 针对新建形状后，移动操作
	 * @param newY 垂直方向的位移。 
	 *			 针对新建形状后，移动操作
	 */
	public void setLocation(float x, float y, float newX, float newY) {
		mShape.setLocation( x, y, newX, newY );
	}

	/**
	 * 复制自选图形。		<br>
	 * <br>	
	 * @param leftDistance 复制出的图形在水平方向的偏移距离。
	 * @param topDistance 复制出的图形在垂直方向的偏移距离。
	 */
	public void duplicate(double leftDistance, double topDistance) {
		mShape.duplicate( leftDistance, topDistance );
	}

	/**
	 * 将自选图形的高度设置为指定的高度。<br>
	 * <br>	
	 * 高度小于0时不做处理。
	 * 
	 * @param height 设定的高度。

	 */
	public void setHeight(double height) {
		// Zero is passed through; a negative height is dropped without an error.
		if (height >= 0) {
			mShape.setHeight( height );
		}
	}

	/**
	 * 获取自选图形的高度。<br>
	 * <br>
	 * @return 自选图形高度。
	 */
	public double getHeight() {
		return mShape.getHeight( );
	}

	/**
	 * 将自选图形的宽度设置为指定的宽度。<br>
	 * <br>
	 * 宽度小于0时不做处理。
	 * 
	 * @param width 新的宽度。
	 */
	public void setWidth(double width) {
		// Zero is passed through; a negative width is dropped without an error.
		if (width >= 0) {
			mShape.setWidth( width );
		}
	}

	/**
	 * 获取自选图形的宽度。<br>
	 * <br>
	 * @return 自选图形宽度。
	 */
	public double getWidth() {
		return mShape.getWidth( );
	}

	/**
	 * 设置自选图形是否锁定高宽比。<br>
	 * <br>
	 * 
	 * @param lockRatio true锁定高宽比；false不锁定。
	 */
	public void setLockRatio(boolean lockRatio) {
		mShape.setLockRatio( lockRatio );
	}

	/**
	 * 如果自选图形按比例调整大小，则获取 Boolean 值。<br>
	 * <br>
	 * @return 自选图形锁定高宽比为true；否则为false
	 */
	public boolean isLockRatio() {
		return mShape.isLockRatio( );
	}

	/**
	 * 设置自选图形的旋转角度。<br>
	 * <br>
	 * 
	 * @param angle 自选图旋转角度。
	 */
	public void setRotateAngle(double angle) {
		mShape.setRotateAngle( angle );
	}

	/**
	 * 按度设置自选图形的旋转角度。<br>
	 * <br>
	 * 
	 * @param angle 图形旋转的度数
	 */
	public void setRotateAngleByDegree(double angle) {
		mShape.setRotateAngleByDegree( angle );
	}

	/**
	 * 获取自选图形的旋转角度。<br>
	 * <br>
	 * 
	 * @return 自选图的旋转角度。
	 */
	public double getRotateAngle() {
		return mShape.getRotateAngle( );
	}

	/**
	 * 设置自选图形是否随文档打印。		<br>
	 * <br>
	 * 
	 * @param print true：自选图形随文档打印；false：自选图形不随文档打印
	 */
	public void setPrintShape(boolean print) {
		mShape.setPrintShape( print );
	}

	/**
	 * 判断自选图形是否随文档打印。		<br>
	 * @return boolean类型值，true：需要打印；false：不需要打印
	 */
	public boolean isPrintShape() {
		return mShape.isPrintShape( );
	}

	/**
	 * 设置自选图形文字内容在自选图形内的位置。<br>
	 * <br>
	 * 
	 * @param anchor 自选图形文字内容在自选图形内的位置
	 */
	public void setTextBoxAnchorPoint(int anchor) {
		mShape.setTextBoxAnchorPoint( anchor );
	}

	/**
	 * 
	 * 移动自选图形的叠放次序。<br>
	 * <br>
	 * 
	 * @param location 改变后的叠放位置，取值范围为0到5
	 */
	public void changeOrder(int location) {
		// The bounds are inclusive, so 0 and 5 are both accepted.
		if (location < 0 || location > 5) {
			throw new MacroRunException( "\u8f93\u5165\u53c2\u6570\u4e0d\u7b26\u5408\u8303\u56f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165" );
		}
		mShape.changeOrder( location );
	}

	/**
	 * 将自选图形改变成指定的类型。<br>
	 * <br>
	 * 
	 * @param plusId 需要改变的自选图形的id。      
	 */
	public void changeType(int plusId) {
		mShape.changeType( plusId );
	}

	/**
	 * 改变连接符的样式。<br>
	 * <br>
	 * 
	 * @param styleIndex 连接符对应的type值
	 */
	public void changeConnector(int styleIndex) {
		mShape.changeConnector( styleIndex );
	}

	/**
	 * 自选图形重塑。 
	 * @param width 图形宽度变化。
	 * @param height 图形高度变化。
	 * @param orientation 对象的方向
	 */
	public void reShape(double width, double height, int orientation) {
		mShape.reShape( width, height, orientation );
	}

	/**
	 * 设定自选图形方向。<br>
	 * <br>
	 * @param index : 自选图形方向索引
	 */
	public void setOrientationIndex(int index) {
		mShape.setOrientationIndex( index );
	}

	/**
	 * 用于获取自选图形的方向。<br>
	 * <br>
	 * @return 自选图形的方向。
	 */
	public int getOrientationIndex() {
		return mShape.getOrientationIndex( );
	}

	/**
	 * 用于复制当前自选图形的格式信息（线条格式、阴影格式、三维格式等）。<br>
	 * <br>
	 * 文档禁止复制时抛出异常。
	 */
	public void copyFormatInfo() {
		// Copying is refused while the document reports restriction 1. pasteFormatInfo has no such
		// check.
		if (mShape.getDocument( ).isRestricted( 1 )) {
			throw new MacroRunException( "\u7981\u6b62\u590d\u5236" );
		}
		mShape.copyFormatInfo( );
	}

	/**
	 * 将复制自选图形的格式应用于指定的自选图形。<br>
	 * <br>
	 *  
	 */
	public void pasteFormatInfo() {
		mShape.pasteFormatInfo( );
	}

	/**
	 * 为当前自选图形返回 LineFormat 对象。<br>
	 * <br>
	 * 
	 * @return 包含当前自选图形线条格式的 LineFormat 对象，无线条格式时返回null
	 */
	public LineFormat getLineFormat() {
		// A null ColorCombo is not cached, so every later call asks the underlying shape again
		// until one exists. Once built, the wrapper is never reset in this class and is returned
		// on every call.
		if (lineFormat == null) {
			ColorCombo colorCombo = mShape.getLineFormat( );
			if (colorCombo != null) {
				// The underlying shape must also be a DataSource, or this cast throws
				// ClassCastException.
				lineFormat = new LineFormat( (DataSource)mShape, colorCombo );
			} else
				return null;
		}
		return lineFormat;
	}

	/**
	 * 获取一个 ShadowFormat 对象，该对象包含当前自选图形的阴影格式属性。<br>
	 * <br>
	 * 
	 */
	public ShadowFormat getShadowFormat() {
		// Unlike getLineFormat, the wrapper is built and cached even if the underlying format is
		// null.
		if (shadowFormat == null) {
			shadowFormat = new ShadowFormat( mShape.getShadowFormat( ) );
		}
		return shadowFormat;
	}

	/**
	 *  当前自选图形所应用的三维效果格式。<br>
	 * <br>
	 * 
	 */
	public ThreeDFormat getThreeDFormat() {
		if (threedFormat == null) {
			threedFormat = new ThreeDFormat( mShape.getThreeDFormat( ) );
		}
		return threedFormat;
	}

	/**
	 * 图片格式对象
	 * @return 当前自选图形的图片格式对象。
	 */
	public PictureFormat getPictureFormat() {
		if (pictureFormat == null) {
			pictureFormat = new PictureFormat( mShape.getPictureFormat( ) );
		}
		return pictureFormat;
	}

	/**
	 * 获取变形文本对象。<br>
	 * <br>
	 * 
	 * @return TextEffectFormat 对象
	 */
	public TextEffectFormat getTextEffectFormat() {
		if (textEffectFormat == null) {
			textEffectFormat = new TextEffectFormat( mShape.getTextEffectFormat( ) );
		}
		return textEffectFormat;
	}

	/**
	 * 获取当前连接符对象。<br>
	 * <br>
	 * 
	 * @return 连接符（ConnectFormat）对象，该对象代表当前对象的连接符。
	 */
	public ConnectFormat getConnectFormat() {
		if (connectFormat == null) {
			connectFormat = new ConnectFormat( mShape.getConnectFormat( ) );
		}
		return connectFormat;
	}

	/**
	 * 获取自选图形的类型。<br>
	 * <br>
	 * 
	 * @return 自选图形对应的类型id
	 */
	public int getType() {
		return mShape.getType( );
	}

	/**
	 * 设置自选图形是否可以删除。<br>
	 * <br>
	 * 设置为false后，删除该自选图形时将抛出异常
	 * 
	 * @param canDelete true，自选图形可以删除；false，自选图形不能删除
	 */
	public void setCanDelete(boolean canDelete) {
		mShape.setCanDelete( canDelete );
	}

	/**
	 * 获取自选图形是否可以删除。<br>
	 * <br>
	 * @return true：自选图形可以删除，false：自选图形不能删除
	 */
	public boolean getCanDelete() {
		return mShape.getCanDelete( );
	}

	/**
	 * 设置自选图形是否为半成品属性。<br>
	 * <br>
	 * @param isHalfShape 是否为半成品
	 */
	public void setHalfDrag(boolean isHalfShape) {
		mShape.setHalfDrag( isHalfShape );
	}

	/**
	 * 获取自选图形是否为半成品属性。<br>
	 * <br>
	 * @return 是否为半成品的true或者false。
	 */
	public boolean getHalfDrag() {
		return mShape.getHalfDrag( );
	}

	/**
	 * 将指定的自选图形左右翻转。<br>
	 * <br>
	 */

	public void flipHorizontal() {
		mShape.flipHorizontal( );
	}

	/**
	 * 将指定的自选图形上下翻转。
	 */
	public void flipVertical() {
		mShape.flipVertical( );
	}

	/**
	 * 获取Nodes集合对象。
	 * @return Nodes集合对象，不存在时返回null。
	 */
	public Nodes getNodes() {
		if (nodes == null) {
			// A null LayoutItem is not cached, so later calls retry. A non-null result is wrapped
			// once and reused.
			LayoutItem layoutItem = mShape.getNodes( );
			if (layoutItem != null) {
				nodes = new Nodes( layoutItem );
			} else
				return null;
		}
		return nodes;
	}

	/**
	 * 用以返回一个 FillAttribute 对象，其中包含指定形状的填充格式设置。		<br>
	 * <br>
	 * 
	 * @return 代表指定形状填充格式的FillAttribute对象。
	 */

	public FillAttribute getFillFormat() {
		return getFillAttribute( );
	}

	/**
	 * 用以返回一个 FillAttribute 对象，其中包含指定形状的填充格式设置。<br>
	 * <br>
	 * 
	 * @return 代表指定形状填充格式的FillAttribute对象。
	 */

	public FillAttribute getFillAttribute() {
		// A new wrapper is built on every call. Both this getter and setFillAttribute always use
		// fill slot 0.
		return new FillAttribute( mShape.getFillAttribute( 0 ) );
	}

	/**
	 * <PRE>
	 * 设置自选图形填充格式。<br>
	 * </PRE>
	 *  
	 * @param fillAttr 指定的 FillAttribute 对象，为null时不做处理
	 */
	public void setFillAttribute(FillAttribute fillAttr) {
		if (fillAttr != null) {
			mShape.setFillAttribute( fillAttr.getFillAttr( ), 0 );
		}
	}

	/**
	 * 进入自选图形编辑状态。<br>
	 * <br>
	 */

	public void beginEdit() {
		mShape.beginEdit( );
	}

	/**
	 * 退出自选图形的编辑状态。<br>
	 * <br>
	 */

	public void stopEdit() {
		mShape.stopEdit( );
	}

	/**
	 * 获取自选图形内部文本。<br>
	 * <br>
	 * 
	 * @return 自选图形内部文本
	 */

	public ShapeText getText() {
		return getShapeText( );
	}

	/**
	 * 将自选图形对象的内部文本用 ShapeText 对象表示。<br>
	 * <br>
	 * 
	 * @return  将指定自选图形对象的内部文本表示为ShapeText对象
	 */

	public ShapeText getShapeText() {
		if (shapeText == null) {
			// The cached wrapper needs the underlying shape to be a DataSource, as in
			// getLineFormat.
			shapeText = new ShapeText( (DataSource)mShape, mShape.getShapeText( ) );
		}
		return shapeText;
	}

	/**
	 *  设置自选图形的位置是否为锁定不可移动。 <br>
	 *  <br>
	 *  @param isLock 是否锁定自选图形的位置。
	 *  如果参数的取值为true，则自选图形的位置不能再移动；如果参数的取值为false，则为自选图形的位置能移动
	 */
	public void setLockPosition(boolean isLock) {
		mShape.setLockPosition( isLock );
	}

	/**
	 * 判断当前图形是否含有文本框。<br>
	 * <br>
	 * @return true，当前图形有文本框；false，当前图形无文本框
	 */
	public boolean hasTextFrame() {
		return mShape.hasTextFrame( );
	}

	/**
	 * 获取指定图形的文本框对象，没有文本框时返回null。<br>
	 * <br>
	 * 
	 */
	public TextFrame getTextFrame() {
		if (hasTextFrame( )) {
			// A new TextFrame is built on every call, and only while hasTextFrame reports true.
			return new TextFrame( mShape );
		}
		return null;
	}

	/**
	 * 设置图形是否能够组合。<br>
	 * <br>
	 * @param isCanGroup 是否能够组合；true表示可以组合，false表示不可以组合。
	 */
	public void setCanGroup(boolean isCanGroup) {
		mShape.setCanGroup( isCanGroup );
	}

	/**
	 * 判断图形是否能够组合。 <br>
	 * <br>
	 * @return true表示可以组合，false表示不可以组合。
	 */
	public boolean isCanGroup() {
		return mShape.isCanGroup( );
	}

	/**
	 * 设置当前图形是否锁定尺寸。 <br>
	 * <br> 
	 * @param isLock 是否锁定尺寸；true表示锁定，false表示不锁定
	 */
	public void setLockSize(boolean isLock) {
		mShape.setLockSize( isLock );
	}

	/**
	 * 表示当前图形是否锁定尺寸。         <br>
	 * <br>
	 * 
	 * @return true表示锁定，false表示不锁定。
	 */
	public boolean isLockSize() {
		return mShape.isLockSize( );
	}

	/**
	 * 设置当前图形是否锁定位置。    <br>
	 * <br>
	 * @param isLock 是否锁定位置；true表示锁定，false表示不锁定。
	 */
	public void setLockLocation(boolean isLock) {
		mShape.setLockLocation( isLock );
	}

	/**
	 * 判断当前图形是否锁定位置。 <br>
	 * <br>
	 * @return true表示锁定，false表示不锁定。
	 */
	public boolean isLockLocation() {
		return mShape.isLockLocation( );
	}

	/**
	 * 设置当前图形是否可以翻转。<br>
	 * <br>
	 * @param isCanFlip 是否可以翻转。true表示可以翻转；false表示不可以翻转。
	 */
	public void setCanFlip(boolean isCanFlip) {
		mShape.setCanFlip( isCanFlip );
	}

	/**
	 * 判断当前图形是否可以翻转。<br>
	 * <br>
	 * @return true表示可以翻转；false表示不可以翻转。
	 */
	public boolean isCanFlip() {
		return mShape.isCanFlip( );
	}

	/**
	 * 设置当前图形是否可以旋转。<br>
	 * <br>
	 * @param isCanRotate true可以旋转；false不可以旋转。
	 */
	public void setCanRotate(boolean isCanRotate) {
		mShape.setCanRotate( isCanRotate );
	}

	/**
	 * 判断当前图形是否可以旋转。<br>
	 * <br>
	 * @return true图形可以旋转；false图形不可以旋转。
	 */
	public boolean isCanRotate() {
		return mShape.isCanRotate( );
	}

	/**
	 *设置默认属性。 <br>
	 *<br>            
	 */
	public void setDefaultProperties() {
		mShape.setDefaultProperties( );
	}

	/**
	 * 用另存的方式保存图形到指定路径下。         <br>
	 * <br>
	 * 
	 * @param savePath 文件保存路径。 
	 */
	public void saveAs(String savePath) {
		// Both null and the empty string are rejected. A path made only of spaces still reaches
		// the underlying shape.
		if (savePath == null || savePath.equals( "" )) {
			throw new MacroRunException( "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a:   savePath" );
		}

		mShape.saveAs( savePath );
	}

	/**
	 * 设置当前图形的插件 Id。<br>
	 * <br>
	 * 
	 * @param plugId 插件 Id。
	 */
	public void setPlugID(int plugId) {
		mShape.setPlugID( plugId );
	}

	/**
	 *获取当前图形的插件 Id。<br>
	 * <br>
	 * 
	 * @return 当前图形的插件 Id。
	 */
	public int getPlugID() {
		return mShape.getPlugID( );
	}

	/**
	 * 设置当前图形的插件子 Id。    <br>
	 
	 * <br>
	 * @param plugSubId 插件子 Id。
	 */
	public void setPlugSubID(int plugSubId) {
		mShape.setPlugSubID( plugSubId );
	}

	/**
	 * 获取当前图形的插件子 Id。 <br>
	 * <br>
	 * @return 当前图形的插件子 Id。
	 */
	public int getPlugSubID() {
		return mShape.getPlugSubID( );
	}

	/**
	 * 设置插件的数据，其中，数据槽的整数值域为[1,4]。     <br>  
	 *<br>
	 * @param index 数据槽的整数值域。    
	 * @param data 设置的数据。           
	 */
	public void setPlugInData(int index, byte[] data) {
		// Slots 1 to 4 are accepted, inclusive. The data array is passed through as given, even if
		// it is null.
		if (index >= 1 && index <= 4) {
			mShape.setPlugInData( index, data );
		} else {
			throw new MacroRunException( "\u53c2\u6570\u8d8a\u754c: " + index );
		}
	}

	/**
	 * 获取插件的数据，其中，数据槽的整数值域为[1,4]。 <br>
	 * <br>
	 * @param index 数据槽的整数。 
	 * @return 返回插件的数据，其中，数据槽的整数值域为[1,4]。
	 */
	public byte[] getPlugInData(int index) {
		// The same 1 to 4 slot range applies as in setPlugInData.
		if (index >= 1 && index <= 4) {
			return mShape.getPlugInData( index );
		} else {
			throw new MacroRunException( "\u53c2\u6570\u8d8a\u754c: " + index );
		}
	}

	/**
	 * 对图片的压缩，其中包含可选参数。<br>
	 * <br>
	 * 
	 * @param deleteCropped 是否删除被裁剪的内容。
	 * @param applyAll 是否对所有图片进行压缩。
	 * @return 当前操作的图片对象
	 */
	public Shape compressPicture(boolean deleteCropped, boolean applyAll) {
		mShape.compressPicture( deleteCropped, applyAll );
		return this;
	}

	/**
	 * 设置图形是否能移动。             <br>
	 * <br>
	 * 
	 * @param flag 是否移动；true表示可移动，false表示不可移动。
	 */
	public void setCanMoveLocation(boolean flag) {
		mShape.setCanMoveLocation( flag );
	}

	/**
	 * 判断图形是否可以移动。<br>
	 * <br>
	 * 
	 * @return true表示可移动，false表示不可移动。
	 */
	public boolean isCanMoveLocation() {
		return mShape.isCanMoveLocation( );
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setPosition(int position) {
	}

	/**
	 * 空实现，不做处理。
	 */
	public void setAnchorLock(boolean anchor) {
	}

	/** 
	 * 返回是否锁定锚点
	 */
	public boolean isAnchorLock() {
		return mShape.isAnchorLock( );
	}

	/**
	 * 设置版式索引<br>
	 * 
	 * @param index 版式索引，小于0时按0处理，大于6时按1处理
	 */
	public void setLayoutIndex(int index) {
		// Out-of-range values are clamped unevenly: below 0 becomes 0, but above 6 becomes 1, not
		// 6. For example, -3 becomes 0 and 9 becomes 1.
		if (index < 0) {
			index = 0;
		}
		if (index > 6) {
			index = 1;
		}
		mShape.setLayoutIndex( index );
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setLevelDown(float value) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setLevelLeft(float value) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setLevelRight(float value) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setLevelUp(float value) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setSurroundType(int surround) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setHorizonAlignment(int alignMentvalue) {
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setHorAlignLeft(int horAlignLeft) {
	}

	/** 
	 * 始终返回-1。
	 */
	public int getHorAlignLeft() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setRelativeHorizontalPosition(int horPosition) {
	}

	/** 
	 * 始终返回-1。
	 */
	public int getRelativeHorizontalPosition() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setHorAlignLeftByCentimeters(double value) {
	}

	/** 
	 * 始终返回-1。
	 */
	public double getHorAlignLeftByCentimeters() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setVerAlignTop(int verAlignTop) {
	}

	/** 
	 * 始终返回-1。
	 */
	public int getVerAlignTop() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setRelativeVerAlignPosition(int veralignment) {
	}

	/** 
	 * 始终返回-1。
	 */
	public int getRelativeVerAlignPosition() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setVerAlignTopByCentimeters(double top) {
	}

	/** 
	 * 始终返回-1。
	 */
	public double getVerAlignTopByCentimeters() {
		return -1;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setMovedByText(boolean isTextMove) {
	}

	/** 
	 * 始终返回false。
	 */
	public boolean isMovedByText() {
		return false;
	}

	/** 
	 * 空实现，不做处理。
	 */
	public void setAllowOverlap(boolean isOverlap) {
	}

	/** 
	 * 始终返回false。
	 */
	public boolean isAllOverlap() {
		return false;
	}

	/**
	 * 设置图形是否复制。<br>
	 * <br>            
	 * 
	 * @param value 控制图形复制的值。true表示可复制；false表示不可复制。
	 */
	public void setCanCopy(boolean value) {
		mShape.setCanCopy( value );
	}

	/**
	 * 判断图形是否允许复制
	 *<br>
	 * @return true：允许复制；false：不允许复制
	 */
	public boolean isCanCopy() {
		return mShape.isCanCopy( );
	}
	/**
	 * 设置自选图形打印次数。
	 * @param count 打印次数。
	 */
	public void setPrintCount(int count) {
		mShape.setPrintCount( count );
	}
	
	/**
	 * 获取自选图形打印次数。<br>
	 * @return 打印次数。
	 */
	public int getPrintCount() {
	    return mShape.getPrintCount( );
	}
	/**
	 * 返回当前形状的ShapeContent对象。
	 * @return 当前ShapeContent对象，不是ShapeContent时返回null
	 */
	public ShapeContent getShapeContent()
	{
	    // Any other content type, including null, yields null.
	    SolidContentInterface sci = mShape.getSolidContent();
	    if (sci instanceof ShapeContent){
	        return (ShapeContent) sci;
	    }
	    return null;
	}
	/**
	 * 设置自选图形是否根据内容自动调整尺寸。<br>
	 * <br>
	 * 
	 * @param value 根据内容自动调整图形大小；true表示调整，false表示不调整。
	 */ 
	public void setAutoSize(boolean value) {
		mShape.setAutoSize( value );
	}
	
    /**
     * 设置自选图形是否自动换行。<br>
     * <br>
     * 
     * @param value 是否自动换行。
     */ 
    public void setWordWrap(boolean value) {
	mShape.setWordWrap( value );
    }
    
    /**
     * 设置自选图形文字是否跟随自选图形旋转。<br>
     * <br>
     * 
     * @param value 文本跟随图形旋转；true为旋转，false为不旋转。
     */ 
     public void setTextRotateWithShape(boolean value) {
	mShape.setTextRotateWithShape( value );
    }
     
     /**
      * 获取当前自选图形对象的图像。<br>
      * <br>
      * @return 当前自选图形对象的图像。
      */ 
      public Image getImage() {
	return mShape.getImage(); 
       }

      /**
       * 设置自选图形对象的图像。<br>
       * <br>
       * @param image 图像，为null时不做处理
       * @param name 文件名，不能为空
       */ 
       public void setImage(Image image, String name) {
	// A null image returns before the name is checked, so a null image with an empty name does not
	// throw.
	if (image == null)
	{
	    return ;
	}
	
	if (name == null || name.equals(""))
	{
	    throw new MacroRunException("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a:  fileName");
	}
	
	mShape.setImage(image , name); 
	
       }
       
       /**
        * 返回自选图形内文字在形状中的对齐方式，此处始终返回0。
        * @return 0
        */
       public int getTextBoxAnchorPoint()
       {
	   return 0;
       }

		 /**
		  * This sets the same flag as setLockRatio, and isRatio reads it back.
		  */
		 public void setRatio(boolean st) {
			 mShape.setLockRatio(st);
		 }

		 /**
		  * The ints widen to double and go through the double overload.
		  */
		 public void reShape(int width, int height, int orientation) {
			reShape((double)width, (double)height, orientation);
		 }

		 public boolean isRatio() {
			 return mShape.isLockRatio();
		 }

		 /**
		  * The doubles are narrowed to float, so values beyond float precision are rounded.
		  */
		 public void move(double x, double y, double newX, double newY) {
			this.moveByValue((float)x, (float)y, (float)newX, (float)newY);
		 }

		 /**
		  * This method does nothing.
		  */
		 public void setObjectPosition(int position) {
		}

		 /**
		  * The value is the same as getWidth; getHeightDoubleValue likewise returns getHeight.
		  */
		 public double getWidthDoubleValue() {
			 return this.getWidth();
		 }

		 /**
		  * This is the same as beginEdit.
		  */
		 public void selectToEdit() {
			this.beginEdit();	
		 }
		 
		 /**
		  * 电子文档签名，未实现
		  */
		 public void setSign(String code, String departmentCode, String departmentName, String user, String userCode, String date) {			 
		}
		 
		/**
		 * 电子文档签名，未实现
		 */
		 public void setVerifySeal(String code) {
		 }
		 
		 public boolean isDocField() {
			 return mShape.isDocField();
		 }
		 public double getHeightDoubleValue(){
			return getHeight();
		 }

		 public void setTextBoxMarginLeft(int mileft)
		 {
		   // Only the upper bound is checked; negative margins reach the underlying shape.
		   if (mileft > Utilities.otherToPoint(55.88, 1))//自选图形边距不能大于55.88厘米
			 throw new MacroRunException("\u53c2\u6570\u8d8a\u754c:  value");
		   mShape.setTextBoxMarginLeft(mileft);
		 }

		 public void setTextBoxMarginRight(int mileft)
		 {
		   if (mileft > Utilities.otherToPoint(55.88, 1))//自选图形边距不能大于55.88厘米
			 throw new MacroRunException("\u53c2\u6570\u8d8a\u754c:  value");
		   mShape.setTextBoxMarginRight(mileft);
		 }

		 public void setTextBoxMarginTop(int mileft)
		 {
		   if (mileft  > Utilities.otherToPoint(55.88, 1))//自选图形边距不能大于55.88厘米
			 throw new MacroRunException("\u53c2\u6570\u8d8a\u754c:  value");
		   mShape.setTextBoxMarginTop(mileft );
		 }

		 public void setTextBoxMarginBottom(int mileft)
		 {
		   if (mileft  > Utilities.otherToPoint(55.88, 1))//自选图形边距不能大于55.88厘米
			 throw new MacroRunException("\u53c2\u6570\u8d8a\u754c:  value");
		   mShape.setTextBoxMarginBottom(mileft );
		 }
		 
		 public void setSeal(boolean isWaterMark)
		 {
			 mShape.setSeal(isWaterMark);
		 }

		public boolean isSeal() {
			return mShape.isSeal();
		}
		
		/**
		 * 设置当前形状是否能被保护视图下选中。
		 */
		public void setCanSelectInProtect(boolean value)
		{
			mShape.setCanSelectInProtect(value);
		}
		
		/**
		 * 当前形状是否能被保护视图下选中
		 */
		public boolean isCanSelectInProtect()
		{
			return mShape.isCanSelectInProtect();
		}
		 
	/**
	 * 添加鼠标监听器 
	 * @param listener  鼠标监听器
	 */
	public void addMouseListener(MouseListener listener) {
		// A null listener is ignored, and no cache is created for it.
		if (listener == null) {
			return;
		}
		//为了删除整个自选图形时将事件同时释放掉，这里添加的时候将每个添加的事件缓存下来
		if(listenerList == null) {
			listenerList = new Vector();
			wrapperList = new Vector();
		}
		//将事件加入缓存
		listenerList.add(listener);
		// Each caller listener is wrapped before it reaches the underlying shape, and the wrapper
		// sets the event source to this Shape. When the underlying shape no longer exists, any
		// event removes every cached listener from it. Otherwise clicked, pressed and entered
		// events are forwarded only when the point lies inside the shape, exited only when it lies
		// outside, and released is forwarded with no position check.
		MouseListener wrapper = new MouseListener() {  
			public void mouseClicked(MouseEvent e) { 
				e.setSource(Shape.this);
				if (!mShape.exists()) {
					removeListener();
				} else {
					if (mShape.contains(e.getPoint())) {
						listener.mouseClicked(e);
					}
				}
				}

			public void mousePressed(MouseEvent e) { 
				e.setSource(Shape.this);
				if (!mShape.exists()) {
					removeListener();
				} else {
					if (mShape.contains(e.getPoint())) {
						listener.mousePressed(e);
					}
				}
				}

			public void mouseReleased(MouseEvent e) { 
				e.setSource(Shape.this);
				if (!mShape.exists()) {
					removeListener();
				} else {
					listener.mouseReleased(e);
				}
				}

			public void mouseEntered(MouseEvent e) { 
				e.setSource(Shape.this);
				if (!mShape.exists()) {
					removeListener();
				} else {
					if (mShape.contains(e.getPoint())) {
						listener.mouseEntered(e);
					}
				}
			}

			public void mouseExited(MouseEvent e) { 
				e.setSource(Shape.this);
				if (!mShape.exists()) {
					removeListener();
				} else {
					if (!mShape.contains(e.getPoint())) {
						listener.mouseExited(e);
					}
				}
				}
			};
		wrapperList.add(wrapper);
		mShape.addMouseListener(wrapper);
		}

		/**
		 * 移除鼠标监听器 
		 * @param listener  鼠标监听器
		 */
		public void removeMouseListener(MouseListener listener) {
			if (listener == null) {
				return;
			}
			//移除缓存的listener对象
			if(listenerList != null) {
				// The cached copy and its wrapper are removed here when the cache exists. The
				// underlying removal below runs either way.
				int index = listenerList.indexOf(listener);
				if (index >= 0) {
					listenerList.remove(index);
					mShape.removeMouseListener((MouseListener) wrapperList.remove(index));
				}
			}
			mShape.removeMouseListener(listener);
		}
		
		/**
		 * 移除所有的listener
		 */
		final void removeListener() {
			// This walks the cache forward without changing it, so the cached listeners stay in
			// listenerList. It is reached only through wrappers installed by addMouseListener,
			// which creates listenerList first, so the list is never null here.
			for (int i = 0; i < listenerList.size(); i++) {
				// 去除注册事件
				mShape.removeMouseListener((MouseListener) wrapperList.get(i));
			}
		}

		/**
		 * 修改图片
		 * @param path  图片路径
		 */
		public void changePicture(String path){
			// A null path makes the File constructor throw NullPointerException before the
			// existence check. An existing directory also passes the check.
			File f = new File(path);
			if (!f.exists()) {
				throw new MacroRunException("\u6587\u4ef6\u4e0d\u5b58\u5728: " + path);
			}
			mShape.changePicture(path);
		}

		/**
		 * 设置形状文本描述
		 */	
		public void setAlternativeText(String text) {			
			mShape.setAlternativeText(text);
		}

		/**
		 * 获取文本描述
		 * @return
		 */
		public String getAlternativeText() {			
			return mShape.getAlternativeText();
		}

		/**
		 * 设置叠放次序：1至4按changeOrder处理，5和6改为设置版式
		 */
		public void setOrder(int type) {
			// Only 1 to 6 are accepted. Values 1 to 4 fall inside the 0..5 range that changeOrder
			// checks. Value 5 maps to layout index 3 and value 6 to layout index 4. Anything else
			// throws MacroRunException.
			switch(type) {
			case 1:
			case 2:
			case 3:
			case 4:
				changeOrder(type);
				break;
			case 6:
				setLayoutIndex(4);
				break;
			case 5:
				setLayoutIndex(3);
				break;
			default:
				throw new MacroRunException("\u5e38\u91cf\u4e0d\u5b58\u5728: " + type);
			}
		}

	public long getZOrderPosition() {
		// This shifts the underlying position up by one, so an underlying 0 is reported as 1.
		return mShape.getZOrderPosition() + 1;
	}

	 public int isInWPShape(MouseEvent e) {
		 return mShape.isInWPShape(e);
	 }
	 
	 public void setCanFormatDialog(boolean canFD){
		mShape.setCanFormatDialog(canFD);
	 }
	 
	 public void setContentLock(boolean contentLock) {

		mShape.setContentLock(contentLock);
	}
	 
	 public void setHyperlink (Hyperlink hyperlink) {
		// A null hyperlink throws, whereas removeHyperlink is the way to clear one.
		if (hyperlink == null) {
			throw new MacroRunException("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a: hyperlink");
		}
		String showText = hyperlink.getShowText();  
      // When the display text is null or empty, it is set to the empty string before the link is
      // applied. The net effect is that null becomes "".
      if (showText == null || showText.equals(""))  {
      	hyperlink.setShowText(showText == null ? "" : showText);
      }
		mShape.setHyperlink(hyperlink.getMHyperlink());
	}
	
	/**
	 * 获取形状的超链接，没有时返回null
	 */
	public Hyperlink getHyperlink () {
		MHyperlink hyperLabels = mShape.getHyperlink();
		// A new Hyperlink wrapper is built on every call, bound to the shape's document.
		if (hyperLabels == null) {
			return null;
		}
		
		return new Hyperlink(mShape.getDocument(), hyperLabels);
	}
	
	/**
	 * 移除形状的超链接
	 */
	public void removeHyperlink() {
		mShape.removeHyperlink();
	}
	
	/**
	 * The visibility flag lives on the underlying shape; this class keeps no copy.
	 */
	public void setVisible(boolean isVisible){
		mShape.setVisible(isVisible);
	}
	
	public boolean isVisible(){
		return mShape.isVisible();
	}
	
	/**
	 * This always returns false, and the text-frame link methods below store nothing and return
	 * null.
	 */
	public boolean isValidLinkTarget(Shape shape) {
		return false;
	}	

	public void setNextLinkTextFrame(Shape shape){
		
	}
	   
	public Shape getNextLinkTextFrame(){
		return null;
	}
	    
	public Shape getPreviousLinkTextFrame(){
		return null;
	}
	
	/**
	 * 设置图形的位置和缩放，此处不做处理。
	 */
	public void setLocate(int type, int mode, double scaleY, double scaleX, boolean bZoom) {
		
    }
	
	/**
	 * 设置形状是否可被选中。
	 *
	 * @param can true表示可被选中，false表示不可被选中
	 */
	public void setCanSelect(boolean can) {
		mShape.setCanSelect(can);
    }

	public boolean getCanSelect() {
		return mShape.getCanSelect();
    }

	/**
	 * 设置形状的选中绘制标记
	 * @param select 选中绘制标记
	 */
	public void setDrawSelectFlag(boolean select) {
		mShape.setDrawSelectFlag(select);
  }

	public boolean getDrawSelectFlag() {
		return mShape.getDrawSelectFlag();
  }
	
	/**
	 * 设置图片的源数据的hash值，为null时不做处理
	 * @param data，数据源的数据
	 */
	public void setPictureHashValue(byte[] data){
		// A null array is ignored and leaves any existing hash value in place.
		if (data == null) {
			return;
		}
		mShape.setPictureHashValue(data);
	}

	public byte[] getPictureHashValue () {
		return mShape.getPictureHashValue();
	}

	public void setPictureInfo(String[] infos) {
		// A null array is ignored and leaves the existing info in place.
		if (infos == null) {
			return;
		}
		mShape.setPictureInfo(infos);
	}

	/**
	获取图片的附加属性
	 */
	public String[] getPictureInfo() {
		return mShape.getPictureInfo();
	}
}
