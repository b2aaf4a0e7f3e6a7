/*
 * Converts a WordprocessingML drawing (an anchored or inline graphic) into a ShapeObject, and for
 * any other container element hands each shape child to an ObjectShapeBuilder. For a drawing,
 * readDrawing first gathers position, size, aspect lock, wrap and text distances from the anchor.
 * It then builds a chart, picture, SmartArt or wps shape from graphicData, applies the gathered
 * layout, registers the shape with the shape table and a model column, and stacks it by
 * relativeHeight. The builder, the last WpsShapeReader and the SmartArt shape list live across
 * calls and are created lazily. clear releases all of them.
 */
package app.ooxml.shape;

import app.table.selection.DocumentModel;
import app.table.selection.DocumentData;
import app.word.fields.layout.SectionLayout;
import b.g.format.IntParser;
import app.sheet.util.AttrReader;
import app.sheet.util.LengthUnits;
import app.util.link.HyperlinkRecord;
import app.xml.handlers.XmlUtil;
import app.xml.handlers.ShapeUtil;
import app.shape.export.SheetShapeConverter;
import app.solid.image.SolidPictureContent;
import app.keymap.ImagePart;
import app.ooxml.PartRelationships;
import app.keymap.DocumentContext;
import app.keymap.image.ImageResources;
import app.keymap.chart.ChartWriter;
import app.shape.impl.ShapeObject;
import app.drawing.object.DragContext;
import emo.doors.SparseArray;
import emo.doors.ChangeLog;
import emo.commonkit.image.ImageUtils;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 读取OOXML 的 document/drawing/...
 */

public class DrawingReader {
	
	/**
	 * Folder that relative image targets are resolved against; it is also pushed into the builder
	 * on every readDrawing call.
	 */
	private String basePath;
	/**
	 * Owner object passed into every ShapeObject constructor, picture content, styler call and
	 * chart reader.
	 */
	public ChangeLog source;
	public DocumentModel model;
	/**
	 * Relationships used to turn r:id values into chart, image, OLE and hyperlink targets.
	 */
	private PartRelationships source2;

	/**
	 * Set from docPr and kept between calls: it is only overwritten when a docPr element is
	 * present, and -1 means no id is applied.
	 */
	private int objectId;
	/**
	 * Alternative text from docPr; like objectId, it is only replaced when docPr exists.
	 */
	private String description;
	
	private DocumentContext context;
	protected ImageResources imageResources;
	
	/**
	 * Created on first need by either branch of readDrawing; the table getters below delegate to
	 * it.
	 */
	private ObjectShapeBuilder shapeBuilder;// 图形对象
	/**
	 * Collects only the single shapes returned by SmartArt readers; it stays null until the first
	 * one.
	 */
	private List shapes;
	/**
	 * The reader for the most recent wsp element, kept so the builder can reuse it when it reads
	 * child shapes.
	 */
	private WpsShapeReader wpsReader;
	
	
	/**
	 * Only stores references; nothing is read until readDrawing.
	 */
	public DrawingReader(String basePath, ChangeLog source, DocumentModel model, PartRelationships source2,
			ImageResources imageResources, DocumentContext context) {
		this.source=source;
		this.model=model;
		this.basePath= basePath;
		this.source2=source2;
		this.imageResources=imageResources;
		this.context=context;
	}
	/**
	 * Does not touch an existing builder directly; the next readDrawing call passes these
	 * relationships on to it.
	 */
	public void setSource(PartRelationships source2) {
		this.source2=source2;
	}
	/**
	 * 将 DrawingML 转换为已有的对象结构
	 * @param node : drawing 节点或包含图形的父节点
	 * @return 读取到的图形对象，可能为 null
	 */
		public ShapeObject readDrawing(Element node) {
			// A drawing element always returns from the first branch. Any other element falls
			// through to the child scan further down, which returns the last shape the builder
			// reads.
			ShapeObject  ret=null;
			try {
				if ("drawing".equals(node.getName())) {
					// start values hold the positionH/positionV offsets; target values are the
					// final top-left corner and are only set when simplePos exists, otherwise they
					// stay 0.
					float targetX = 0, targetY = 0;
					float startX = 0, startY = 0;
		
					// Defaults 2 and -1 match what the parse methods return for column/paragraph
					// and for no alignment.
					byte horType = 2;
					byte verType = 2;
					byte horAlign = -1;
					byte verAlign = -1;
					
					float width = 0;
					float height = 0;
					// Layout type: 0 square, 1 tight, 2 through, 3 top-and-bottom, 4 behind text,
					// 5 in front of text, 6 inline; -1 if no wrap element matches.
					int style = -1;
					byte wrapTextType = -1;
					int lockRatio = -1;
					// 右下顶点=simplePos+extent
					Node anchor = XmlUtil.getChild(node, "anchor");// 此节点包含应用程序在文档中锚定浮动图形对象所需的信息。
					// Inline graphics carry the same child elements, so they go through the same
					// reading with layout 6, unless a wrap element overrides it.
					if (anchor == null) {
						anchor = XmlUtil.getChild(node, "inline");
						style = 6;
					}
		
					if (anchor != null && anchor.getNodeType() == Node.ELEMENT_NODE) {
						// 1、对象ID和替代文字
						Node cNvPr = XmlUtil.getChild(anchor, "docPr");// 【文档特性】存储锚定图形对象的可选属性。
						if (cNvPr != null && cNvPr.getNodeType() == Node.ELEMENT_NODE) {
		
							// The id falls back to -1 when it is missing or unparsable, so
							// setObjectID is skipped later.
							objectId = IntParser.parseInt(XmlUtil.attributeValue(((Element) cNvPr), "id", true), -1);
		
							description = XmlUtil.attributeValue(((Element) cNvPr), "descr", true);// 浮动图形对象的替代文本。
						}
		
						// 获取定义对象显示位置的参考系
						Node posnH = XmlUtil.getChild(anchor, "positionH");// 表示浮动对象的水平位置。
						if (posnH != null && posnH.getNodeType() == Node.ELEMENT_NODE) {
							// An absent relativeFrom is treated as column, which maps to 2.
							horType = parseHorizontalRelative(((Element) posnH).attributeValue("relativeFrom", "column"));
		
							Node align = XmlUtil.getChild(posnH, "align");// 该指定浮动对象相对于由 relativeFrom指定对象的对齐方式。
							if (align != null && align.getNodeType() == Node.ELEMENT_NODE) {
								horAlign = parseHorizontalAlign(align.getText());
							}
		
							Node offset = XmlUtil.getChild(posnH, "posOffset");// 该元素指定浮动对象在水平方向上的偏移量，以EMU为单位。
							if (offset != null && offset.getNodeType() == Node.ELEMENT_NODE) {
								String text = offset.getText();
		
								if (text != null) {
									// EMU divided by 12700 gives points, which are then scaled by
									// dpiScale; for example 914400 EMU becomes 72 pt. A numeric
									// offset replaces any alignment read just above.
									startX = IntParser.parseInt(text, 0) / 12700f * LengthUnits.dpiScale;
									horAlign = -1;
								}
							}
						}
		
						Node posnV = XmlUtil.getChild(anchor, "positionV");// 指定从指定的参数锚点为浮动对象的垂直定位。
						if (posnV != null && posnV.getNodeType() == Node.ELEMENT_NODE) {
							verType = parseVerticalRelative(((Element) posnV).attributeValue("relativeFrom", "column"));
		
							Node align = XmlUtil.getChild(posnV, "align");// 该指定浮动对象相对于由 relativeFrom指定对象的对齐方式。
							if (align != null && align.getNodeType() == Node.ELEMENT_NODE) {
								verAlign = parseVerticalAlign(align.getText());
							}
		
							Node offset = XmlUtil.getChild(posnV, "posOffset");// 该元素指定浮动对象在垂直方向上的偏移量。
							if (offset != null && offset.getNodeType() == Node.ELEMENT_NODE) {
								String text = offset.getText();
								if (text != null) {
									// Same conversion as the horizontal offset. A present offset
									// clears the vertical alignment, so the shape is placed by
									// offset rather than by alignment.
									startY = IntParser.parseInt(text, 0) / 12700f * LengthUnits.dpiScale;
									verAlign = -1;
								}
							}
						}
		
						Node simplePos = XmlUtil.getChild(anchor, "simplePos");// 该属性指定浮动图形对象的实际偏移位置。
						// simplePos is added to the positional offsets, so with posOffset 12700
						// and simplePos x 25400 the final x is 3 pt times dpiScale.
						if (simplePos != null && simplePos.getNodeType() == Node.ELEMENT_NODE) {
							// 水平方向上的偏移为positionH+simplePos；垂直方向上的偏移为positionV+simplePos
							targetY = startY + IntParser.parseFloat(((Element) simplePos).attributeValue("y", "0"), 0f) / 12700f * LengthUnits.dpiScale;
							targetX = startX + IntParser.parseFloat(((Element) simplePos).attributeValue("x", "0"), 0f) / 12700f * LengthUnits.dpiScale;
						}
		
						Node extent = XmlUtil.getChild(anchor, "extent");// 该元素指定浮动对象的范围。以EMU(1 EMU = 1/360 000厘米)为单位定义浮动对象的大小
						if (extent != null && extent.getNodeType() == Node.ELEMENT_NODE) {
							// 2、位置、大小 
							width = IntParser.parseFloat(((Element) extent).attributeValue("cx", "0"), 0f) / 12700f* LengthUnits.dpiScale;
							height = IntParser.parseFloat(((Element) extent).attributeValue("cy", "0"), 0f) / 12700f* LengthUnits.dpiScale;
						}
		
						// 3、锁定纵横比
						Node cNvGFP = XmlUtil.getChild(anchor, "cNvGraphicFramePr");
						// Only the exact string "1" locks the aspect ratio; otherwise lockRatio
						// stays -1 and nothing is set.
						if (cNvGFP != null) {
							Node gFL = XmlUtil.getChild(cNvGFP, "graphicFrameLocks");
							if (gFL != null && gFL.getNodeType() == Node.ELEMENT_NODE)
								if ("1".equals(((Element) gFL).attributeValue("noChangeAspect")))
									lockRatio = 1;
						}
		
						// 4、环绕类型
						Node wrapSquare = XmlUtil.getChild(anchor, "wrapSquare");// 此类型表示文字将在矩形对象的边界环绕
						// The wrap elements are tested in sequence, so if several were present the
						// last match in this sequence would set style.
						if (wrapSquare != null && wrapSquare.getNodeType() == Node.ELEMENT_NODE) {
							style = 0;
							wrapTextType = parseWrapText((Element) wrapSquare);
						}
		
						Node wrapTight = XmlUtil.getChild(anchor, "wrapTight");// 此类型表示文字将在任何非透明像素（紧密环绕）环绕
						if (wrapTight != null && wrapTight.getNodeType() == Node.ELEMENT_NODE) {
							style = 1;
							wrapTextType = parseWrapText((Element) wrapTight);
						}
		
						Node wrapThrough = XmlUtil.getChild(anchor, "wrapThrough");// 此类型表示文字将环绕任何非透明像素
						if (wrapThrough != null && wrapThrough.getNodeType() == Node.ELEMENT_NODE) {
							style = 2;
							wrapTextType = parseWrapText((Element) wrapThrough);
						}
		
						Node wrapTopAndBottom = XmlUtil.getChild(anchor, "wrapTopAndBottom");// 此类型表示文字只能显示在对象的顶部和底部
						if (wrapTopAndBottom != null && wrapTopAndBottom.getNodeType() == Node.ELEMENT_NODE) {
							style = 3;
						}
		
						Node wrapNone = XmlUtil.getChild(anchor, "wrapNone");// 浮动对象无环绕属性，它可以在前景文本之前或背景文本之后。
						if (wrapNone != null && wrapNone.getNodeType() == Node.ELEMENT_NODE) {
							// behindDoc comes from the anchor itself; a missing or other value
							// leaves style unchanged, so a wrapNone anchor without it keeps -1.
							int behindDoc = IntParser.parseInt(((Element) anchor).attributeValue("behindDoc"), -1);
							if (behindDoc == 1)
								style = 4;
							else if (behindDoc == 0)
								style = 5;
						}
		
						// 对象与文字之间的距离
						String distT = ((Element) anchor).attributeValue("distT");// :图片上边缘与文本之间最小距离
						String distB = ((Element) anchor).attributeValue("distB");// :图片下边缘与文本之间最小距离
						String distL = ((Element) anchor).attributeValue("distL");// :图片左边缘与文本之间最小距离
						String distR = ((Element) anchor).attributeValue("distR");// :图片右边缘与文本之间最小距离
		
						Node
								graphic2 = XmlUtil.getChild(anchor, "graphic");// 管理文档中使用的图形 XML
																		// 的一个集装箱。
						if (graphic2 != null && graphic2.getNodeType() == Node.ELEMENT_NODE) {
							Node graph = XmlUtil.getChild(graphic2, "graphicData");// 以本示例的方式存储图形的已识别 XML。
							if (graph != null && graph.getNodeType() == Node.ELEMENT_NODE) {
		
								Node chart = XmlUtil.getChild(graph, "chart");// 该图形为图表
								String chartpath = null;
								// The chart target is resolved now, but the chart data is loaded
								// only after the bounds are set further down.
								if (chart != null && chart.getNodeType() == Node.ELEMENT_NODE) {
									String rId = ((Element) chart).attributeValue("id");// DrawingML图表部分的关系标识符。
		
									chartpath = context.getTargetPath(source2, rId, null, 0);
		
									ret = new ShapeObject(source, 3, 1, null, null);
		
									if (ret != null) {
										ret.setFcNeedBool(true);
										ret.setFirstPaint(true);
									}
		
									if (objectId != -1)
										ret.setObjectID(objectId);
								}
		
								Node pic = XmlUtil.getChild(graph, "pic");// 文档内图形的容器。
								if (pic != null && pic.getNodeType() == Node.ELEMENT_NODE) {
									// <pic:blipFill> 包含图形，并显示为对象的填充。
									Node blipFill = XmlUtil.getChild(pic, "blipFill"); // blipFill
									if (blipFill != null && blipFill.getNodeType() == Node.ELEMENT_NODE) {
		
										// blip 指定包含的关系(通过r:embed或r:link属性)或外部图形数据。
										Node blip = XmlUtil.getChild(blipFill, "blip"); // DrawingML_Picture_Blip
										if (blip != null && blip.getNodeType() == Node.ELEMENT_NODE) {
											String rId = XmlUtil.attributeValue(((Element) blip), "embed", true);// DrawingML图片部分的相关标志
		
											// Needs both an embed id and relationships; if either
											// is missing, no picture shape is created here.
											if (rId != null && source2 != null) {
												ImagePart imagePart = source2.getImagePart(rId);// 图形的相对路径
												if (imagePart != null) {
													String imagePath = imagePart.getTarget();
													if (imagePath != null) {
														// The target is resolved against basePath and
														// normalised before it is stored as the picture
														// path.
														String sourceName = ImageUtils.normalizePath(
																XmlUtil.resolveFile(basePath, imagePath, false).getPath());
		
														// 针对图片对象的构造
														ret = new ShapeObject(source, 0, 75, null, null);
														if (ret != null) {
															ret.setFcNeedBool(true);
															ret.setFirstPaint(true);
														}
		
														if (objectId != -1)
															ret.setObjectID(objectId);
		
														// A hyperlink on docPr is converted through
														// ShapeStyler and attached only when that conversion
														// yields a record.
														if (cNvPr != null
																&& cNvPr.getNodeType() == Node.ELEMENT_NODE) {
		
															// hlinkClick包含超链接
															Element hlinkClick = (Element) XmlUtil.getChild(cNvPr, "hlinkClick");
															if (hlinkClick != null) {
																HyperlinkRecord link2 = ShapeStyler.readHyperlink(28, hlinkClick,source2,source);
																if(link2!=null){
																	ret.setHyperLinkByPointer(link2);
																}
															}
														}
		
														// 图片属性设置
														SolidPictureContent para;
														{
															para = null;
															// The picture settings live in the shape's content
															// object, which is only used when it is a
															// SolidPictureContent.
															SolidContentInterface data = ret
																	.getDataByPointer();
															if (data instanceof SolidPictureContent)
																para = (SolidPictureContent) data;
														}
														para.setSheet(source);// 所属工作表的对象引用
		
														// 1、明暗
														Node lum = XmlUtil.getChild(blip,"lum");// color_Luminance
														if (lum != null && lum.getNodeType() == Node.ELEMENT_NODE){
															// Values are thousandths of a percent, so dividing
															// by 100000 gives a fraction. For example bright
															// 20000 gives 0.2 and setContrast(1.2); contrast
															// -10000 gives setBrightness(-0.1). Values outside
															// [-1, 1] are ignored.
															float bright = IntParser.parseInt(XmlUtil.attributeValue(((Element) lum), "bright",true),-1) / 100000f;
															float contrast = IntParser.parseInt(XmlUtil.attributeValue(((Element) lum), "contrast",true),-1) / 100000f;
		
															if( bright >= -1 && bright <= 1 )
																para.setContrast( bright + 1 );
															if( contrast >= -1 && contrast <= 1 )
																para.setBrightness( contrast );
														}
		
														// 2、设置透明区域
														Element clrChange = (Element) XmlUtil.getChild(blip, "clrChange");// color_ColorChange
														// The colour reader is stateful: readColor fills it
														// and getColor returns the result, so the two calls
														// must stay in this order. Only clrTo sets the fill
														// colour.
														if (clrChange != null) {
															Color clrTo = null;
															Element from = (Element) XmlUtil.getChild(clrChange, "clrFrom");// color_Color
															Element to = (Element) XmlUtil.getChild(clrChange, "clrTo");
															if (to != null) {
																context.getColorReader().readColor(to, null,-1);
																clrTo = context.getColorReader().getColor();
															}
															if (clrTo != null) {
																para.setFillColor(clrTo);
															}
														}
		
														// 3、裁剪 crop_Value
														Node srcRect = XmlUtil.getChild(blipFill,"srcRect");
														if (srcRect != null&& srcRect.getNodeType() == Node.ELEMENT_NODE) {
		
															// srcRect edges are thousandths of a percent, so
															// dividing by 1000 gives a percent; t=10000 becomes
															// 10.
															float cLeft = (IntParser.parseInt(((Element) srcRect).attributeValue("l"), 0))/ 1000f;
															float cTop = IntParser.parseInt(((Element) srcRect).attributeValue("t"), 0) / 1000f;
															float cRight = IntParser.parseInt(((Element) srcRect).attributeValue("r"), 0) / 1000f;
															float cBottom = IntParser.parseInt(((Element) srcRect).attributeValue("b"), 0) / 1000f;
		
															// Each pair is applied only if at least one edge is
															// non-zero and together they leave part of the
															// image; for example top 10 and bottom 5 sum to 15
															// and are applied, while 60 and 50 are skipped.
															if( ( cTop != 0f || cBottom != 0f ) && cTop < 100f && cBottom < 100f && cTop + cBottom < 100f ){
																para.setCropTop( cTop );
																para.setCropBottom( cBottom );
															}
															if( ( cLeft != 0f || cRight != 0f ) && cLeft < 100f && cRight < 100f && cLeft + cRight < 100f ){
																para.setCropLeft( cLeft );
																para.setCropRight( cRight );
															}
		
														}
														// 4、File
														para.setImagePath(sourceName);
													}
												}
											}
										}
									}
								}
		
								// 图示(SmartArt)对象
								String uri = ((Element)graph).attributeValue("uri");
								SmartArtReader vc2 = null;
								if( "http://schemas.openxmlformats.org/drawingml/2006/diagram".equals( uri ) ){// 此uri标识包含DIAGRAMGRAPHIC的命名空间
									vc2 = new SmartArtReader( source, 28 );
									vc2.setDrawingReader( this );
									vc2.read((Element)graph, source2, context );
		
									// A reader yields either one shape, which is also recorded in
									// shapes, or several shapes, which are wrapped in a group that
									// carries objectId.
									ShapeObject shape = vc2.getShape( );
		
									if( shape != null ){
										if( shapes == null )shapes = new ArrayList<>();
										shapes.add( shape );
										ret = shape;
									}else if (vc2.hasShapes( ))
										ret = vc2.createGroup( objectId, null );
								}
								// 5、操作wps形状相关信息
								Node wsp = XmlUtil.getChild(graph,"wsp");// wps_shape
								// Any earlier reader is disposed before it is replaced. A wps
								// shape found here replaces a chart or picture shape built above.
								if (wsp != null && wsp.getNodeType() == Node.ELEMENT_NODE) {
									if (wpsReader != null) {
										wpsReader.dispose();
										wpsReader = null;
									}
									wpsReader = new WpsShapeReader((Element)wsp, source );
									ShapeObject shapeObj = wpsReader.createShape(source, null);
		
									if (shapeObj != null) {
		
										// The shape is attached to the shape table and its morph
										// data is extended before applyProperties runs.
										ShapeUtil.attachShape( shapeObj, context.getShapeTable( ) );
										SheetShapeConverter.extendMorphData(shapeObj);
		
										wpsReader.applyProperties(shapeObj, context);
		
										ret = shapeObj;
		
										ret.setFcNeedBool(true);
										ret.setFirstPaint(true);
		
										if (objectId != -1)
											ret.setObjectID(objectId);
									}
								}
		
								// Disposes the SmartArt reader when nothing was produced;
								// otherwise it is disposed after layout below.
								if (ret == null && vc2 != null) {
									vc2.dispose();
								}
								// Settings common to every kind of graphic, applied once a shape
								// exists.
								if (ret != null) {
									if (description != null && description.length() > 0) {
										ret.setAlternativeText(description);
									}
									ret.setHorAlignType(horAlign);// 设置相应的对齐类
									ret.setHorAlignTo(horType);
									ret.setVerAlignType(verAlign);
									ret.setVerAlignTo(verType);
									ret.setLayoutType((byte) style);
									if (wrapTextType != -1)
										ret.setWrapTextType(wrapTextType);
									// Text distances use the same EMU-to-point conversion. Left
									// and right default to 12 when absent; top and bottom are left
									// unchanged.
									if (distT != null) {
										float levelUp = IntParser.parseFloat(distT, 0f) / 12700f;
										ret.setLevelUp(levelUp * LengthUnits.dpiScale);
									}
									if (distB != null) {
										float levelDown = IntParser.parseFloat(distB, 0f) / 12700f;
										ret.setLevelDown(levelDown * LengthUnits.dpiScale);
									}
									if (distL != null) {
										float levelLeft = IntParser.parseFloat(distL, 0f) / 12700f;
										ret.setLevelLeft(levelLeft * LengthUnits.dpiScale);
									} else {// 默认值
										ret.setLevelLeft(12f);
									}
									if (distR != null) {
										float levelRight = IntParser.parseFloat(distR, 0f) / 12700f;
										ret.setLevelRight(levelRight * LengthUnits.dpiScale);
									} else {// 默认值
										ret.setLevelRight(12f);
									}
		
									// 允许对象重叠
									ret.setAllowOverlap(((Element) anchor).attributeValue("allowOverlap", "1").equalsIgnoreCase("1"));
									// 锁住锚点
									ret.setAnchorLock(((Element) anchor).attributeValue("locked", "0").equalsIgnoreCase("1"));
									// ShapeObject在表格
									ret.setTableLayout(((Element) anchor).attributeValue("layoutInCell", "1").equalsIgnoreCase("1"));
		
									// Positions relative to margin (0) or page (1) do not move
									// with text; paragraph, line and unknown frames (2, 3) do.
									if (verType == 0 || verType == 1)
										ret.setMovedByText(false);
									else
										ret.setMovedByText(true);
		
									// 类型为2的对象及图示对象不在此处处理
									if (ret.getObjectType() != 2&&!DiagramReader.isDiagram(ret)) {
										ShapeUtil.attachShape( ret, context.getShapeTable( ) );
										SheetShapeConverter.extendMorphData(ret);
									}
		
									// 分配列号
									int x = DocumentData.nextColumnNumber(source, 49);
									DocumentData.setEntry(model, source, 49, x, ret);
									ret.setColumnNumber(x);
									ret.setApplicationType(1);
									// 按 relativeHeight 设置叠放次序
									String obj = ((Element)anchor).attributeValue("relativeHeight");
									// The builder receives the current base path and relationships
									// before it is used for stacking.
									if(shapeBuilder==null){
										shapeBuilder = new ObjectShapeBuilder( basePath, context );
										shapeBuilder.init( source, model );
										shapeBuilder.setImageResources( imageResources );
										shapeBuilder.setSource( source2 );
									}
									else{
										shapeBuilder.setBasePath(basePath);
										shapeBuilder.setSource( source2 );
									}
									
									// With relativeHeight, the shape is put in the shape table by
									// id and the builder orders it (an unparsable value counts as
									// 1). Without it, the section layout attaches the column
									// instead.
									if( shapeBuilder != null && obj != null ){//图形自顶
										context.getShapeTable().putShape(ret.getObjectID(),ret);
										int v = IntParser.parseInt( obj, 1);
										shapeBuilder.setRelativeHeight( v, ret );
									}else 
										( (SectionLayout)model.getComponent( 2 ) ).attachColumn( x );
									
									// 图片是否等比例缩放
									if( lockRatio == 1 ){
										ret.setLockRatio( lockRatio );
									}
		
									// A diagram needs its bounds before its child shapes can be
									// laid out inside it.
									if( vc2 != null && DiagramReader.isDiagram( ret ) ){
										ret.setStartEnd(targetX,  targetY, targetX+width,  targetY+height, true);
										if (vc2.hasShapes( ))
											vc2.layoutShapes( (DragContext)ret );
									}
									
									if(vc2 != null)
									{
										vc2.dispose();
									}
									if(ret.getObjectType()==2){
										ret.setStartEnd(targetX,  targetY, targetX+width,  targetY+height,true);
									}
									
									// Bounds are set before the chart is read, so the chart
									// content is built into a sized shape.
									if (chart != null)	{
										ret.setStartEnd(targetX,  targetY, targetX+width,  targetY+height,true);
										
										( new ChartWriter( context, null)).readChart( chartpath, source, ret );// 图表的路径， 新建一图表对象，设置到ret中
									}	
									if( pic != null ){//图片
										Node spPr = XmlUtil.getChild( pic,	"spPr");
										if( spPr != null && spPr.getNodeType( ) == Node.ELEMENT_NODE &&  ret != null )
										{
											// Non-element nodes are skipped except the last one.
											// The first child whose name ends in Fill sets the
											// fill and stops the loop. Reaching the last child
											// without a fill resets it; for example [xfrm,
											// prstGeom, ln] resets at ln.
											List children = ( (Element)spPr ).content( );
											if( children != null )
											{
												for( int i = 0, len = children.size( ); i < len; i++ )
												{
													Node node2 = (Node)children.get( i );
													if( node2.getNodeType( ) != Node.ELEMENT_NODE && i < len - 1 )
													{
														continue;
													}
													
													// Fills
													String name = node2.getName( );
													if( name != null && name.endsWith( "Fill" ) )
													{
														ret.setFillAttLib( ShapeStyler.readFill( ret
																.getShareAttLib( ), ret.getFillAttRow( ),
																-1, context, (Element)node2, source2, null, null,-1 ) );
														break;
													}
													
													if( i == len - 1 ){
														// 没有填充时清空背景的私有属性。
														ret.setFillAttLib( AttrReader.resetAttr( ret.getShareAttLib( ), ret.getFillAttRow( ), ret.getFillAttLib( ), false ) );
													}
												}
											}
											
											// Xfrm
											Node xfrm = XmlUtil.getChild( spPr, "xfrm" );
											if( xfrm != null && xfrm.getNodeType( ) == Node.ELEMENT_NODE )
											{
												// Only the value 1 turns on a flip; a missing
												// attribute parses to 0.
												boolean flip_h = IntParser.parseInt( ( (Element)xfrm ).attributeValue( "flipH" ), 0 )==1;//默认值为：假					
												boolean flip_v = IntParser.parseInt( ( (Element)xfrm ).attributeValue( "flipV" ), 0 )==1;//默认值为：假
												
												if (flip_h) ret.setHorizontalFlip(true);
		
												if (flip_v) ret.setVerticalFlip(true);	
												
												int iRot2 = IntParser.parseInt( ( (Element)xfrm
														).attributeValue( "rot" ), 0 );
												// 只有一个方向翻转时，旋转方向相反
												if( flip_h ^ flip_v ){
													iRot2 = 21600000 - iRot2;
												}
												ret.setRotateAngle( iRot2 / 60000f );
												// For pictures the bounds are set only here, so a
												// picture without xfrm keeps its previous bounds.
												ret.setStartEnd( targetX, targetY, targetX + width, targetY + height, true );
											}
		
											// 线条
											Node ln = XmlUtil.getChild( spPr, "ln" );
											if( ln != null && ln.getNodeType( ) == Node.ELEMENT_NODE ){
												ShapeStyler.readLine( (Element)ln, ret, context, null, -1 );
											}else{
												// Without an ln element, the shape's own line
												// attributes are reset through AttrReader.
												ret.setLineOtherLib( AttrReader.resetAttr( context.getShapeTable( ).getShareAttLib( ), ret.getFillAttRow( ), ret.getLineOtherLib( ), false ) );
											}
		
											// 效果
											Node effectLst = XmlUtil.getChild( spPr, "effectLst" );
											if( effectLst != null && effectLst.getNodeType( ) == Node.ELEMENT_NODE ){
												ShapeStyler.readEffects( (Element)effectLst, ret, context, null, -1 );
											}
										}
									}
								}
							}
						}
					}
					return ret;
				}
		
				// Non-drawing container: shape children are read through the builder instead of
				// DrawingML parsing.
				List list = node.content();// 得到子节点集合
				if (list != null) {
					if(shapeBuilder==null){
						shapeBuilder = new ObjectShapeBuilder( basePath, context );
						shapeBuilder.init( source, model );
						shapeBuilder.setImageResources( imageResources );
						shapeBuilder.setSource( source2 );
					}
					else{
						shapeBuilder.setBasePath(basePath);
						shapeBuilder.setSource( source2 );
					}
		
					// An OLEObject sibling is recorded before the shapes are read. It maps the
					// parsed ShapeID to an array of target path, 1 for icon aspect (else 0), and
					// Type.
					Node oleNode = node.element("OLEObject");// sheet/OLEobject
					if( oleNode != null && oleNode.getNodeType( ) == Node.ELEMENT_NODE ){
		
						if( shapeBuilder.oleSources == null )shapeBuilder.oleSources = new HashMap<>( );
						String type = ( (Element)oleNode ).attributeValue( "Type" );
						String shapeID = ( (Element)oleNode ).attributeValue( "ShapeID" );
						String id = ( (Element)oleNode ).attributeValue( "id" );
						String rid = context.getTargetPath( source2, id, null, 0 );
						String dvAspect = ( (Element)oleNode ).attributeValue( "dvAspect" );
						int dvAspecti = dvAspect != null && dvAspect.equalsIgnoreCase( "DVASPECT_ICON" ) ? 1 : 0;
						Object[] param = new Object[]{ rid,  dvAspecti, type };
						if( shapeID != null && param != null )shapeBuilder.oleSources.put( Integer.toString( ShapeUtil.parseShapeId( shapeID, null ) ), param );
					}
					int size = list.size();
					// Each shape child is read in turn with the current wps reader, and only the
					// last shape read is returned.
					for (int i = 0; i < size; i++) {
						Node node2 = (Node) list.get(i);
						if (node2.getNodeType() == Node.ELEMENT_NODE && ShapeUtil.isShapeElement(node2.getName(),true)) {
							shapeBuilder.setWpsReader( wpsReader );
							ret = (ShapeObject)shapeBuilder.readShape((Element) node2,  28,  false );
						}
					}
		
					if (ret != null) {
						// Marks the returned shape as not read yet.
						ret.setFCReadFlag(false);
					}
					
					// The OLE map only holds data for this call and is dropped afterwards.
					if( shapeBuilder.oleSources != null ){
						shapeBuilder.oleSources.clear( );
						shapeBuilder.oleSources = null;
					}
					
					return ret;
				}
			} catch (Exception e) {
				// Any exception is logged, and whatever shape was built before it is still
				// returned.
				SheetShapeConverter.logException( e );
			}
			return ret;
		}
		/**
		 * relativeFrom to frame code: every margin variant is 0, page 1, column 2, character 3;
		 * null or unknown is 2.
		 */
		private byte parseHorizontalRelative(String str) {
			if (str == null)
				return 2;
			else if (str.equalsIgnoreCase("column")) // 字段
				return 2;
			else if (str.equalsIgnoreCase("character"))// 字符
				return 3;
			else if (str.equalsIgnoreCase("margin"))// 【页边空白】
				return 0;
			else if (str.equalsIgnoreCase("page"))// 【页面】
				return 1;
			else if (str.equalsIgnoreCase("leftMargin"))// 【左边空白】
				return 0;
			else if (str.equalsIgnoreCase("rightMargin"))// 【右边空白】
				return 0;
			else if (str.equalsIgnoreCase("insideMargin"))// 【内部空白】
				return 0;
			else if (str.equalsIgnoreCase("outsideMargin"))// 【外部空白】
				return 0;
			else
				return 2;
		}
		/**
		 * left 0, center 1, right 2, inside 3, outside 4; null or unknown is -1, which means no
		 * alignment.
		 */
		private byte parseHorizontalAlign(String str) {
			if (str == null)
				return -1;
			else if (str.equalsIgnoreCase("left")) // 左
				return 0;
			else if (str.equalsIgnoreCase("center"))// 中
				return 1;
			else if (str.equalsIgnoreCase("right"))// 右
				return 2;
			else if (str.equalsIgnoreCase("inside"))// 内部
				return 3;
			else if (str.equalsIgnoreCase("outside"))// 外部
				return 4;
			else
				return -1;
		}
		private byte parseVerticalRelative(String str) {
			if (str == null)
				return 2;
			else if (str.equalsIgnoreCase("paragraph")) // 段落
				return 2;
			else if (str.equalsIgnoreCase("line"))// 行
				return 3;
			else if (str.equalsIgnoreCase("margin"))// 【页边空白】
				return 0;
			else if (str.equalsIgnoreCase("page"))// 【页面】
				return 1;
			else if (str.equalsIgnoreCase("topMargin"))// 【上边空白】
				return 0;
			else if (str.equalsIgnoreCase("bottomMargin"))// 【下边空白】
				return 0;
			else if (str.equalsIgnoreCase("insideMargin"))// 【内部空白】
				return 0;
			else if (str.equalsIgnoreCase("outsideMargin"))// 【外部空白】
				return 0;
			else
				return 2;
		}
		/**
		 * top 0, center 1, bottom 2, inside 3, outside 4; null or unknown is -1.
		 */
		private byte parseVerticalAlign(String str) {
			if (str == null)
				return -1;
			else if (str.equalsIgnoreCase("top")) // 顶
				return 0;
			else if (str.equalsIgnoreCase("center"))// 中
				return 1;
			else if (str.equalsIgnoreCase("bottom"))// 底
				return 2;
			else if (str.equalsIgnoreCase("inside"))// 内部
				return 3;
			else if (str.equalsIgnoreCase("outside"))// 外部
				return 4;
			else
				return -1;
		}
		/**
		 * 环绕类型的文字环绕属性
	     */
		private byte parseWrapText(Element element){
			// A missing attribute defaults to bothSides. Codes: bothSides 0, left 1, right 2,
			// largest 3; anything else is 0.
			String wrapText = element.attributeValue("wrapText","bothSides");//只有在 wrapType 为 "wrapSquare", "wrapTight" or "wrapThrough" 时才有
	        if (wrapText == null) return 0;
	        if (wrapText.equalsIgnoreCase("bothSides")) return 0;
	        if (wrapText.equalsIgnoreCase("left")) return 1;
	        if (wrapText.equalsIgnoreCase("right")) return 2;
	        if (wrapText.equalsIgnoreCase("largest")) return 3;
	        
	        return 0;
	    }
		
		/**
		 * Each getter returns null until readDrawing has created the builder.
		 */
		public SparseArray getCanvas() {
			return shapeBuilder != null ? shapeBuilder.getCanvas() : null;
		}
		public ArrayList getEntries() {	
			return shapeBuilder!=null?shapeBuilder.getEntries():null;
		}
		public Hashtable getNameTable() {
			return shapeBuilder!=null?shapeBuilder.getNameTable():null;
		}
		public Hashtable getIdTable() {
			return shapeBuilder!=null?shapeBuilder.getIdTable():null;
		}
		public Hashtable getLinkTable() {
		
			return shapeBuilder!=null?shapeBuilder.getLinkTable():null;
		}
		/**
		 * Drops every reference and disposes the builder, the collected shapes and the wps reader;
		 * readDrawing needs context and source, so a cleared instance is not read with again.
		 */
		public void clear() {
			source = null;
			model = null;
			basePath = null;
			source2 = null;
			description = null;
			context = null;
			imageResources = null;
			if(shapeBuilder!=null)
			{
				shapeBuilder.clear();
				shapeBuilder = null;
			}
			
			if( shapes != null ){
				shapes.clear( );
				shapes = null;
			}
			
			if( wpsReader != null ){
				wpsReader.dispose( );
				wpsReader = null;
			}
			
		}
		/**
		 * Returns the live list of SmartArt shapes, or null if none has been read.
		 */
		public List getShapes() {
			return shapes;
		}

}
