/*
 * Turns the editor's drawing objects into Office Open XML drawing markup with dom4j. The markup
 * covers shapes, connectors, pictures, groups, and graphic frames for charts, tables and embedded
 * objects. appType 27 writes spreadsheet drawing anchors and appType 29 writes presentation slide
 * shapes. writeObjects binds the typed export context and hands each top-level object to
 * writeObject or writeGroup. These pick the element kind and delegate to writeShape,
 * writeGraphicFrame and writeNonVisualProps, which write transforms, geometry, text bodies, links,
 * actions and 3D data. Relationship targets must be set through setRelationships or
 * setSlideRelationships before writing, and the ID and sound maps built along the way last until
 * release.
 */
package app.ooxml.shape;

import app.chart.data.ChartObject;
import app.sheet.util.AttrReader;
import app.sheet.util.DocumentTools;
import emo.commonkit.image.ImageUtils;
import app.common.ShapeAttrUtil;
import app.attr.ThreeDReader;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.util.TextAttrUtil;
import app.util.link.HyperlinkRecord;
import app.media.EmbeddedMediaObject;
import app.dragdrop.EmbeddedContent;
import app.core.format.table.TableStyle;
import app.core.io.RandomWriter;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.draw.group.GroupObject;
import shape.arc.ArcShape;
import app.embed.ole.EmbeddedOfficeObject;
import app.tools.bits.BitOps;
import app.grid.style.TableStyleUtil;
import app.solid.image.CellStyle;
import app.collab.DocumentModel;
import app.solid.image.SolidPictureContent;
import app.model.action.ObjectAction;
import app.editor.actions.AnimationActionHandler;
import app.media.sound.PathTable;
import app.xml.handlers.XmlUtil;
import app.shape.export.SheetShapeConverter;
import app.export.stream.BitFieldUtil;
import app.office.misc.ColumnLayout;
import app.ooxml.PartRelationships;
import app.keymap.DocxConstants;
import app.keymap.NumericUtil;
import app.keymap.XmlElementBuilder;
import app.office.ooxml.chart.ChartPartWriter;
import app.office.ooxml.presentation.PresentationDocument;
import app.office.ooxml.spreadsheet.PivotDocument;
import app.text.model.FormulaCell;
import app.formula.shared.SharedFormula;

import emo.commonkit.font.FontMapper;
import emo.doors.AttrStore;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.graphics.wordart.WordArtShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class DrawingXmlWriter {
    
    /** 导出类型（27 表格，29 演示） */
    private int appType;
    
    /** 导出上下文 */
	protected XmlElementBuilder exportContext;
    
    /** 团体对象样式写入器 */
	protected ShapeWriter styleWriter;
    
	/** 导出PPT上下文 */
	private PresentationDocument presentation;
	
	/** 导出表格时的绘图上下文 */
	private SlideWriter slideWriter;
	
    /**
     * Maps an object's column number (autoboxed Integer) to the shape ID string written in its
     * cNvPr. writeNonVisualProps fills it and writeOleObject reads it through getShapeIdByColumn,
     * so an object's non-visual properties must be written before its OLE entry can find its ID.
     */
    private HashMap shapeIdByColumn; // 导出对象与ID的对应关系 
    /**
     * Reverse of shapeIdByColumn: shape ID string to object. Objects that share a column number
     * share an ID, so the later one replaces the earlier entry here.
     */
    private HashMap shapeById;
    
	/** 命名空间 */
    private Namespace vmlNamespace;
    /**
     * Both the VML and the excel namespace are created on first use by their getters and dropped
     * by release.
     */
    private Namespace excelNamespace;
    
	/**
	 * Relationship set of the spreadsheet drawing part. Chart and spreadsheet hyperlink
	 * relationships are added here, and writeShape passes it to the style writer so image
	 * relationships land in the same part.
	 */
	protected PartRelationships relationships;
	/**
	 * Relationship set of the current slide in presentation export. Sounds, media links, slide
	 * jumps, OLE embeddings and external action links are added here, so it must be set before
	 * presentation objects are written.
	 */
	private PartRelationships slideRelationships;
	
	/**
	 * Cache from built-in sound index to the "../media/N.wav" target already copied into the
	 * package. A repeated built-in sound reuses the file and gets only a new relationship.
	 */
	private HashMap builtinSoundIds;
	/**
	 * Same cache as builtinSoundIds, but keyed by the external sound file path, so each source
	 * file is copied into the media folder at most once.
	 */
	private HashMap soundIdByPath;
	
	/**
	 * Objects that spreadsheet export wrote as plain sp shapes for embedded objects (type 17).
	 * Created lazily and returned as-is by getOleShapes, so callers see null until the first such
	 * object.
	 */
	private ArrayList oleShapes;  // 导出的嵌入对象
	
	/**
	 * True only while writeGroup writes the group's own non-visual properties. This makes
	 * writeNonVisualProps emit nvGrpSpPr even for group objects whose type is not 22.
	 */
	protected boolean inGroupShape;
	
	/**
	 * Only stored and returned here; nothing in this writer adds to it.
	 */
	private PartRelationships notesRelationships;
	
	/**
	 * Parent node that exportObject hands to LayoutItem.apply; must be set through setRootElement
	 * before exportObject is used.
	 */
	private Element rootElement;
	
    /**
     * appType is fixed for the writer's lifetime. exportContext must be a PresentationDocument
     * when appType is 29 and a PivotDocument when it is 27, because bindTargets and several
     * writers cast it to those types.
     */
    public DrawingXmlWriter(int appType, XmlElementBuilder exportContext) {
        
        this.appType = appType;
        this.exportContext = exportContext;
        
        // The shape style writer is built with the same context and appType, so fills, lines,
        // shadows and images follow the same export flavour as the shapes.
        initStyleWriter();
    }
    
    /** 初始化团体对象样式写入器  */
    private void initStyleWriter() {
    	styleWriter = new ShapeWriter(exportContext, appType);
    }
	
	/**
	 * 导出团体对象
	 * @param objects 要导出的团体对象数组
	 * @param element XML的父节点
	 */
	public void writeObjects(ISolidObject[] objects, Element element) {
		// A null parent, null array or empty array writes nothing, not even the presentation group
		// root.
		if(element == null || objects == null || objects.length < 1)
			return;
		
		// The try wraps the whole loop, so an exception from one object is logged and also skips
		// every object after it.
		try {
			bindTargets();
			
			// Presentation shape trees begin with the zero-sized group properties that
			// writeGroupRoot adds, so they must be written before the first shape.
			if (appType == 29) {
				writeGroupRoot(element);
			}
			for (ISolidObject object : objects) {
				// Objects with a parent are written recursively by writeGroup through their
				// top-level group; writing them here as well would duplicate them.
				if (object == null || object.getParentObject() != null) {
					continue;
				}

				// The layout is refreshed before any position or cell anchor is read, and
				// refreshed again with the same arguments after the object is written.
				SheetShapeConverter.updateObjectLayout(object, true);

				int objectType = object.getObjectType();
				Element qtxarrow = null;
				// Types 22 and 21 are cast to GroupObject and written as grpSp. Every other type
				// goes through writeObject with inGroup false, so spreadsheet objects receive
				// their own twoCellAnchor.
				if (objectType != 22 && objectType != 21) {
					qtxarrow = writeObject(object, element, false);
				} else {
					qtxarrow = writeGroup((GroupObject) object, element, false);
				}
				
				// Both writeObject and writeGroup return the twoCellAnchor for top-level
				// spreadsheet objects, so clientData is appended as the anchor's last child after
				// the shape.
				if(appType == 27 && qtxarrow != null) {
                    Element qtxobject = qtxarrow.addElement(new QName("clientData", exportContext.spreadsheetDrawingNs));
                    // Only a print mode of 0 is written, as fPrintsWithSheet="0". Any other value
                    // leaves the attribute out and keeps the format's default.
                    if (object.getPrintMode() == 0) {
                        qtxobject.addAttribute("fPrintsWithSheet", "0");
                    }
                }
				SheetShapeConverter.updateObjectLayout(object, true);
			}
		} catch (Exception e) {
			SheetShapeConverter.logException(e);
		}
	}
	
	/**
	 * 与导出类型绑定对应的上下文
	 */
	private void bindTargets() {
	    // Without a context nothing is bound, and presentation and slideWriter keep whatever
	    // values they held before.
	    if (exportContext == null) {
	        return;
	    }
	    // The cast here fails with ClassCastException when the context does not match appType,
	    // which is why the constructor pairing matters.
	    if (appType == 29) {
	        presentation = (PresentationDocument) exportContext;
	    } else if (appType == 27) {
	        slideWriter = ((PivotDocument) exportContext).slideWriter;
	    }
	}
	
	/** 写组根 */
	protected void writeGroupRoot(Element element) {
	    // The root group always gets id "1", an empty name and all-zero offset and extent values.
	    // getShapeId starts real shapes from column 0 at "2".
	    Namespace uri = exportContext.presentationNs;
        Element nvgrpsp = element.addElement(new QName("nvGrpSpPr", uri));
        Element cnvpr = nvgrpsp.addElement(new QName("cNvPr", uri));
        cnvpr.addAttribute("id", "1");
        cnvpr.addAttribute("name", "");
        nvgrpsp.addElement(new QName("cNvGrpSpPr", uri));
        nvgrpsp.addElement(new QName("nvPr", uri));
        Element grpsppr = element.addElement(new QName("grpSpPr", uri));
        Element xfrm = grpsppr.addElement(new QName("xfrm", exportContext.drawingNs));
        Namespace ns = exportContext.drawingNs;
        // Each string array is read as name/value pairs by addElementWithAttributes, so
        // {"x","0","y","0"} becomes x="0" y="0".
        addElementWithAttributes(xfrm, new QName("off", ns), new String[] { "x", "0", "y", "0" });
        addElementWithAttributes(xfrm, new QName("ext", ns), new String[] { "cx", "0", "cy", "0" });
        addElementWithAttributes(xfrm, new QName("chOff", ns), new String[] { "x", "0", "y", "0" });
        addElementWithAttributes(xfrm, new QName("chExt", ns), new String[] { "cx", "0", "cy", "0" });
	}
	
	/**
	 * 导出对象
	 * @param object   要导出对象
	 * @param element  父节点
	 * @param inGroup  是否在组对象中
	 */
	public Element writeObject(ISolidObject object, Element element, boolean inGroup) {
		// A null object writes nothing and returns null, so writeObjects adds no clientData for
		// it.
		if (object == null)
			return null;

		int objectType = object.getObjectType();
		Namespace shapemlns = null;
		// Connector geometry is read from the ArcShape later, so the shape is synced with the
		// object first; otherwise anchors and transforms would use stale endpoints.
		if (ImageUtils.isConnector(object.getShapeType(), false)) {
			((ArcShape) object.getShapeByPointer()).syncWith(object);
		}
		if (appType == 29) {
			shapemlns = exportContext.presentationNs;
		} else if(appType == 27) {
		    shapemlns = exportContext.spreadsheetDrawingNs;
		    // For spreadsheet type 17 objects, element is replaced by the Choice node of an
		    // AlternateContent block. The anchor and shape then go inside Choice, and the Fallback
		    // stays empty.
		    if (objectType == 17) {
		        element = writeAlternateContent(element, object);
            }
			// Nested objects skip the anchor because their grpSp parent already sits inside one.
			// The anchor becomes the returned element so writeObjects can add clientData to it.
			if (!inGroup) {
				element = element.addElement(new QName("twoCellAnchor", shapemlns));
				writeAnchor(element, object, shapemlns);
			}
		}
		
		// These objects become sp, or cxnSp for connectors. This covers types 1 and 2, type 7 when
		// not a free table, and free tables with no data. In presentations it also covers empty
		// picture placeholders, empty media placeholders and type 11.
		if (objectType == 1 || objectType == 2
				|| (objectType == 7 && !object.isPGFreeTable())
		        || (object.isPGFreeTable() && object.getDataByPointer() == null)
		        || (appType == 29 && isEmptyPlaceholder(object))
				|| (appType == 29 && isEmptyMedia(object))
		        || (appType == 29 && objectType == 11)) {
			Element qtxarrow;
			// The connector check uses the shape type, not the object type, so any listed object
			// whose shape is a connector becomes cxnSp.
			if (ImageUtils.isConnector(object.getShapeType(), false)) {
				qtxarrow = element.addElement(new QName("cxnSp", shapemlns));
			} else {
				qtxarrow = element.addElement(new QName("sp", shapemlns));
			}
			writeShape(object, qtxarrow, false);
			
		} else if(appType == 27 && objectType == 17) {
			// Spreadsheet embedded objects are drawn as a plain sp. The object is also kept in
			// oleShapes so callers can list them through getOleShapes.
			writeShape(object, element.addElement(new QName("sp", shapemlns)), false);
			if (oleShapes == null) {
                oleShapes = new ArrayList();
            }
            oleShapes.add(object);
		} else if (objectType == 3 || 
		        (appType == 27 && objectType == 14) ||
		        (appType == 29 && objectType == 17) ||
		        (appType == 29 && objectType == 13) ||
		        isFreeTable(object)) {
			// These object types are written as graphicFrame: type 3, spreadsheet type 14,
			// presentation types 17 and 13, and free tables.
			writeGraphicFrame(object, element);
			
		} else if (objectType == 0 || objectType == 5 || objectType == 6 || objectType == 24
				|| objectType == 25 || objectType == 26 || objectType == 27 || objectType == 8
				|| objectType == 15) {
			// These object types are written as pic, and writeShape is given flags true so it
			// writes picture non-visual properties and a blipFill.
			writeShape(object, element.addElement(new QName("pic", shapemlns)), true);
			
		} else if (objectType == 21 && inGroup) {
			// Reached when writeGroup passes a type 21 group to writeObject: that group's own
			// shape is written as an sp inside its grpSp.
			writeShape(object, element.addElement(new QName("sp", shapemlns)), false);
		}
		// Returns the anchor for top-level spreadsheet objects and otherwise the parent that was
		// passed in, or the Choice node for a nested spreadsheet type 17 object.
		return element;
	}
	
	/**
	 * Builds AlternateContent with a Choice that requires the a14 prefix, which is declared on the
	 * Choice itself, and an empty Fallback. It returns the Choice so the caller writes the real
	 * content there.
	 */
	private Element writeAlternateContent(Element parentNode, ISolidObject object) {
        Element alternateNode = parentNode.addElement(new QName("AlternateContent", exportContext.markupNs));
        Element choiceNode = alternateNode.addElement(new QName("Choice", exportContext.markupNs));
        alternateNode.addElement(new QName("Fallback", exportContext.markupNs));
        choiceNode.addAttribute("Requires", "a14");
        choiceNode.addNamespace("a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        return choiceNode;
    }

    /**
     * isGroup true means the group is nested, so no anchor is created. The returned value is the
     * grpSp's parent, which is the anchor for top-level spreadsheet groups.
     */
    private Element writeGroup(GroupObject groupobj, Element element, boolean isGroup) {
	    Namespace shapemlns = null;
	    if (appType == 29) {
	        shapemlns = exportContext.presentationNs;
	    } else if (appType == 27) {
	        shapemlns = exportContext.spreadsheetDrawingNs;
	        if (!isGroup) {
	            element = element.addElement(new QName("twoCellAnchor", shapemlns));
	            writeAnchor(element, groupobj, shapemlns);
	        }
	    }
	    
	    Element grpsp = element.addElement(new QName("grpSp", shapemlns));
	    // The flag is raised only around this call. writeNonVisualProps checks connector, picture
	    // and table before the group branch, and both of those flags are false here, so a group
	    // writes nvGrpSpPr unless its shape type is a connector.
	    inGroupShape = true;
	    writeNonVisualProps(groupobj, grpsp, shapemlns, false, false);
	    inGroupShape = false;
	    // Group properties come after the non-visual ones and before any child, matching the order
	    // the grpSp element expects.
	    writeGroupTransform(grpsp, shapemlns, groupobj);
	    // A type 21 group also carries a drawable shape of its own. It is written as an sp inside
	    // the grpSp, ahead of the children, through writeObject's inGroup branch.
	    if (groupobj.getObjectType() == 21) {
	        writeObject(groupobj, grpsp, true);
	    }
	
	    // Direct children are written in array order. Nested groups recurse with isGroup true, and
	    // null entries are skipped.
	    ISolidObject[] dirchilds = groupobj.getDirectChild();
	    if (dirchilds != null) {
	        for (ISolidObject dirchild : dirchilds) {
	            if (dirchild == null) {
					continue;
				}
	            int objectType = dirchild.getObjectType();
	            if (objectType != 22 && objectType != 21) {
	                writeObject(dirchild, grpsp, true);
	            } else {
	                writeGroup((GroupObject) dirchild, grpsp, true);
	            }
	        }
	    }
	
	    return grpsp.getParent();
    }
    
    /** 写组数据  */
	protected void writeGroupTransform(Element parentNode, Namespace shapeNs, GroupObject groupobj) {
	    Element grpsppr = parentNode.addElement(new QName("grpSpPr", shapeNs));
	    Element xfrm = grpsppr.addElement(new QName("xfrm", exportContext.drawingNs));
	    Namespace ns = exportContext.drawingNs;
	    
	    // Model lengths become EMUs as value * 12700 / LengthUnits.pixelRatio. A value equal to
	    // pixelRatio becomes 12700, one point, and the cast truncates any fraction.
	    int x = (int) (groupobj.getX() * 12700.0f / LengthUnits.pixelRatio);
        int y = (int) (groupobj.getY() * 12700.0f / LengthUnits.pixelRatio);
        int wid = (int) (groupobj.getWidth() * 12700.0f / LengthUnits.pixelRatio);
        int hei = (int) (groupobj.getHeight() * 12700.0f / LengthUnits.pixelRatio);
        addElementWithAttributes(xfrm, new QName("off", ns), 
				new String[] { "x", String.valueOf(x), "y", String.valueOf(y) });
        addElementWithAttributes(xfrm, new QName("ext", ns), 
        		new String[] { "cx", String.valueOf(wid), "cy", String.valueOf(hei) });
        addElementWithAttributes(xfrm, new QName("chOff", ns), 
        		new String[] { "x", String.valueOf(x), "y", String.valueOf(y) });
        addElementWithAttributes(xfrm, new QName("chExt", ns), 
        		new String[] { "cx", String.valueOf(wid), "cy", String.valueOf(hei) });
	
	    // Rotation is in degrees times 60000; for example 30 degrees is written as rot="1800000".
	    // A zero angle is omitted, and unlike writeTransform, flips do not change the angle here.
	    float f = groupobj.getRotateAngle();
	    if (f != 0.0f) {
	        xfrm.addAttribute("rot", String.valueOf((int) (f * 60000.0f)));
	    }
	    if (groupobj.isHorizontalFlip()) {
	        xfrm.addAttribute("flipH", "1");
	    }
	    if (groupobj.isVerticalFlip()) {
	        xfrm.addAttribute("flipV", "1");
	    }
    }

	/** 写坐标 */
	private void writeAnchor(Element anchorElem, ISolidObject object, Namespace shapeml) {
		writeAnchorPositions(anchorElem, object, shapeml, false);
	}
	
	/**
	 * workbook true writes unqualified from and to elements, which the spreadsheet oleObject
	 * anchor uses. Their col, colOff, row and rowOff children are always qualified with shapeml.
	 */
	private void writeAnchorPositions(Element parentNode, ISolidObject object, Namespace shapeml, boolean workbook) {
	    // Cell position 1 maps to oneCell and 2 to absolute; any other value, including 0, keeps
	    // the twoCell default.
	    int cellpostion = object.getCellPosition();
        String anchorType = "twoCell";
        if (cellpostion == 1) {
            anchorType = "oneCell";
        } else if (cellpostion == 2) {
            anchorType = "absolute";
        }
        parentNode.addAttribute("editAs", anchorType);

        int startRow, startColumn;
        int endRow, endColumn;
        int nStartHor, nStartVer, nEndHor, nEndVer;
        
        // Connectors are anchored from their live endpoints rather than from the object's stored
        // cell range, so an anchor always follows the drawn line.
        if (ImageUtils.isConnector(object.getShapeType(), false)) {
			ArcShape arcshape = (ArcShape) object.getShapeByPointer();
			Point2D.Float startpt = arcshape.getStartPoint();
			Point2D.Float endpt = arcshape.getEndPoint();
			float[] f = { startpt.x, startpt.y, endpt.x, endpt.y };
			int rot = arcshape.getRotation();
			// For rotations from 45 up to 135 and from 225 up to 315 degrees, the corners are
			// recomputed from the endpoints; for example 90 is recomputed and 30 is not. The
			// non-short-circuit & gives the same result as && on these booleans.
			if (((rot >= 45) & (rot < 135)) || ((rot >= 225) & (rot < 315))) {
				f = SheetShapeConverter.computeCorners(f[0], f[1], f[2], f[3]);
			}
            // locateCellByOffset returns an array read as row, column, horizontal offset and
            // vertical offset, in that order, for each endpoint.
            Sheet tableobj = (Sheet) object.getCellObjectSheet().getWorkbook();
			float[] arr = SheetUtil.locateCellByOffset(tableobj, f[0], f[1]);
			startRow = (int) arr[0];
			startColumn = (int) arr[1];
			nStartHor = (int) (arr[2] * 12700.0f / LengthUnits.pixelRatio);
			nStartVer = (int) (arr[3] * 12700.0f / LengthUnits.pixelRatio);
			arr = SheetUtil.locateCellByOffset(tableobj, f[2], f[3]);
			endRow = (int) arr[0];
			endColumn = (int) arr[1];
			nEndHor = (int) (arr[2] * 12700.0f / LengthUnits.pixelRatio);
			nEndVer = (int) (arr[3] * 12700.0f / LengthUnits.pixelRatio);
		} else {
			// Non-connectors use the stored start and end cells. The cell-relative offsets are
			// converted to EMUs with the same 12700 / pixelRatio factor.
			startRow = object.getStartRow();
			startColumn = object.getStartColumn();
			nStartHor = (int) (object.getStartCellHorScale() * 12700.0f / LengthUnits.pixelRatio);
			nStartVer = (int) (object.getStartCellVerScale() * 12700.0f / LengthUnits.pixelRatio);
			endRow = object.getEndRow();
			endColumn = object.getEndColumn();
			nEndHor = (int) (object.getEndCellHorScale() * 12700.0f / LengthUnits.pixelRatio);
			nEndVer = (int) (object.getEndCellVerScale() * 12700.0f / LengthUnits.pixelRatio);
		}
        
        Element fromElement = null;
    	Element toElement = null;
		if (workbook) {
    		 fromElement = parentNode.addElement("from");
	         toElement = parentNode.addElement("to");
    	} else {
    		 fromElement = parentNode.addElement(new QName("from", shapeml));
 	         toElement = parentNode.addElement(new QName("to", shapeml));
    	}
        fromElement.addElement(new QName("col", shapeml)).addText(String.valueOf(startColumn));
        fromElement.addElement(new QName("colOff", shapeml)).addText(String.valueOf(nStartHor));
        fromElement.addElement(new QName("row", shapeml)).addText(String.valueOf(startRow));
        fromElement.addElement(new QName("rowOff", shapeml)).addText(String.valueOf(nStartVer));

        toElement.addElement(new QName("col", shapeml)).addText(String.valueOf(endColumn));
        toElement.addElement(new QName("colOff", shapeml)).addText(String.valueOf(nEndHor));
        toElement.addElement(new QName("row", shapeml)).addText(String.valueOf(endRow));
        toElement.addElement(new QName("rowOff", shapeml)).addText(String.valueOf(nEndVer));
	}

	/**
	 * Reads slideWriter.sheet, so it needs a spreadsheet-bound context (appType 27) and a
	 * rootElement set beforehand. The single object is laid out through LayoutItem with this
	 * writer passed along.
	 */
	protected void exportObject(ISolidObject solidobject) {
		bindTargets();

		LayoutItem element = new LayoutItem(1);
		element.object = solidobject;
		element.target = slideWriter.sheet;
		element.apply(exportContext.document, rootElement, false, this);
	}
	
	/**
	 * graphicFrame children are written in schema order: non-visual frame properties, a frame xfrm
	 * in the shape namespace, then graphic and graphicData in the drawing namespace.
	 */
	private void writeGraphicFrame(ISolidObject object, Element parentNode) {
	    Namespace shapeNs = null;
        if (appType == 29) {
        	shapeNs = exportContext.presentationNs;
        } else if (appType == 27) {
        	shapeNs = exportContext.spreadsheetDrawingNs;
        }
        
		Element frameNode = parentNode.addElement(new QName("graphicFrame", shapeNs));
        writeNonVisualProps(object, frameNode, shapeNs, false, true);

        Element xframeNode = frameNode.addElement(new QName("xfrm", shapeNs));
        Namespace ns = exportContext.drawingNs;
        
		int x = (int) (object.getX() * 12700.0f / LengthUnits.pixelRatio);
		int y = (int) (object.getY() * 12700.0f / LengthUnits.pixelRatio);
		int cx = (int) (object.getWidth() * 12700.0f / LengthUnits.pixelRatio);
		int cy = (int) (object.getHeight() * 12700.0f / LengthUnits.pixelRatio);
        addElementWithAttributes(xframeNode, new QName("off", ns), 
        		new String[] { "x", String.valueOf(x), "y", String.valueOf(y) });
        addElementWithAttributes(xframeNode, new QName("ext", ns), 
        		new String[] { "cx", String.valueOf(cx), "cy", String.valueOf(cy) });

        Element graphicFrameNode = frameNode.addElement(new QName("graphic", ns));
        Element graphicDataNode = graphicFrameNode.addElement(new QName("graphicData", ns));

        // The graphicData uri is set only for the three payloads written here: OLE (type 17), free
        // table, and chart (types 3 and 14). Other types leave graphicData without a uri or
        // content.
        int objectType = object.getObjectType();
        if (objectType == 17) {
            graphicDataNode.addAttribute("uri", "http://schemas.openxmlformats.org/presentationml/2006/ole");
            writeOleObject(graphicDataNode, object);
        } else if (isFreeTable(object)) {
            graphicDataNode.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
            writeTable(graphicDataNode, object);
        } else if (objectType != 3 && objectType != 14) {
            if (objectType == 13 && object.getDataByPointer() instanceof ChartObject) {
            }
        } else {
            // Chart parts are produced only in spreadsheet export. There a ChartPartWriter writes
            // the part and a relationship to "../charts/<name>" is added; in presentation export
            // relationId stays null and c:chart gets no r:id.
            graphicDataNode.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            Element chartNode = graphicDataNode.addElement(new QName("chart", 
            		new Namespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart")));
            String relationId = null;
            String chartName = null;
            if (appType == 27) {
                ChartPartWriter chartWriter = new ChartPartWriter(object.getCellObjectSheet(),
                        (PivotDocument) exportContext);
                chartWriter.write(object, 0);
                chartName = chartWriter.getFileName();
                relationId = chartName == null ? null : relationships.addRelationship(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart",
                        "../charts/" + chartName, null);
            }
            // The chart is registered with slideWriter only after a relationship exists, so a
            // chart whose writer returned no file name is neither linked nor registered.
            if (relationId != null) {
                chartNode.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
                if (appType == 27) {
                    slideWriter.registerChart(chartName);
                }
            }
        }
	}
	
	/** 写可嵌入对象 */
    protected void writeOleObject(Element graphicElement, ISolidObject object) {
        // Both branches put an oleObj or oleObject under Choice and again under Fallback. The same
        // relationship ID is used in both, so the payload is copied once.
        Element alternateNode = graphicElement.addElement(new QName("AlternateContent", exportContext.markupNs));
        Element choiceNode = alternateNode.addElement(new QName("Choice", exportContext.markupNs));
        Element fallbackNode = alternateNode.addElement(new QName("Fallback", exportContext.markupNs));
        if (appType == 29) {
            Element oleobj;
            int oleWidth = 0;
            int oleHeight = 0;

			// The preview image's pixel size times 12700 gives imgW and imgH; a 100 px wide
			// preview gives 1270000. If the image cannot be read, both stay 0 and export
			// continues.
			String path = ((EmbeddedOfficeObject) object.getDataByPointer()).getPreviewPath();
			try {
				BufferedImage image = ImageIO.read(new File(path));
				oleWidth = image.getWidth() * 12700;
				oleHeight = image.getHeight() * 12700;
			} catch (Exception ex) {
			}

            choiceNode.addAttribute("Requires", "v");
            choiceNode.addNamespace("v", "urn:schemas-microsoft-com:vml");
            oleobj = exportContext.addVmlChild(choiceNode, "oleObj");
            oleobj.addAttribute("spid", "");
            oleobj.addAttribute("name", "package");
			// The relationship comes from copying the embedded file into the package. It is null
			// when the source file does not exist.
			String relationId = getOleRelationId(object);
            oleobj.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
            oleobj.addAttribute("imgW", String.valueOf(oleWidth));
            oleobj.addAttribute("imgH", String.valueOf(oleHeight));
            oleobj.addAttribute("progId", "Package");
            exportContext.addVmlChild(oleobj, "embed");

            oleobj = exportContext.addVmlChild(fallbackNode, "oleObj");
            oleobj.addAttribute("name", "package");
            oleobj.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
            oleobj.addAttribute("imgW", String.valueOf(oleWidth));
            oleobj.addAttribute("imgH", String.valueOf(oleHeight));
            oleobj.addAttribute("progId", "Package");
            exportContext.addVmlChild(oleobj, "embed");
            // The Fallback oleObj carries a pic written with picture flags, so viewers without the
            // VML choice still get a preview image.
            writeShape(object, exportContext.addVmlChild(oleobj, "pic"), true);
        } else if (appType == 27) {
            // Spreadsheet export writes unqualified oleObject and objectPr elements under a Choice
            // requiring x14.
            choiceNode.addAttribute("Requires", "x14");
            Element oleobj = choiceNode.addElement("oleObject");
            oleobj.addAttribute("progId", "Package");
            // The shape ID is looked up by column, so the sp written earlier by writeObject must
            // already have registered it through writeNonVisualProps; otherwise shapeId is null.
            String shapeId = getShapeIdByColumn(object.getColumnNumber());
            oleobj.addAttribute("shapeId", shapeId);
            String relationId = getOleRelationId(object);
            oleobj.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
            Element objectPr = oleobj.addElement("objectPr");
            objectPr.addAttribute("defaultSize", "0");

            // The preview image relationship must go to the sheet's relationship set, so the style
            // writer's target is swapped for the registerImage call and then restored.
            PartRelationships pbackup = styleWriter.getChartRelations();
            styleWriter.setChartRelations(slideWriter.relations);
            String img = styleWriter.registerImage(object, null, null);
            styleWriter.setChartRelations(pbackup);
            objectPr.addAttribute(new QName("id", exportContext.relationshipNs), img);
            Element anchor = objectPr.addElement("anchor");
            // The objectPr anchor repeats the drawing anchor with unqualified from and to, using
            // the same cell and offset computation as twoCellAnchor.
            writeAnchorPositions(anchor, object, exportContext.spreadsheetDrawingNs, true);

            Element fallbackData = fallbackNode.addElement("oleObject");
            fallbackData.addAttribute("progId", "Package");
            fallbackData.addAttribute("shapeId", shapeId);
            fallbackData.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
        }
    }
    
    /**
     * Only type 17 objects backed by EmbeddedOfficeObject get a relationship. Paths ending in
     * ".ezf" are first resolved through DocumentTools.resolvePath, and if that fails the original
     * path is kept.
     */
    private String getOleRelationId(ISolidObject object) {
		int type = object.getObjectType();
		SolidContentInterface obj = object.getDataByPointer();
		if (type == 17 && obj instanceof EmbeddedOfficeObject) {
			String path = ((EmbeddedOfficeObject) obj).getFilePath();
			if (path != null && path.endsWith(".ezf")) {
				try {
					path = DocumentTools.resolvePath(new File(path));
				} catch (Exception e) {
				}
			}
			if (path != null) {
				return writeOleFile(path);
			}
		}

		return null;
	}

	/**
	 * The table index is taken from the flags of the formula cell that the content's formula
	 * points to. Only an index from 0 up to the sheet's limit reaches writeTableGrid; otherwise
	 * the tbl element stays empty.
	 */
	private void writeTable(Element nodeTable, ISolidObject object) {
        try {
            Element elementTable = exportContext.addChild(nodeTable, "tbl");

            EmbeddedContent tableContent = (EmbeddedContent) object.getDataByPointer();

            int tableIdx = -1;
            ChangeLog sheet = object.getCellObjectSheet();
            if (tableContent != null) {
                SharedFormula formula = tableContent.getFormula();
                if (formula != null) {
                    FormulaCell defFlag = (FormulaCell) sheet.getObject(
                            formula.getContentType(null), 0);
                    if (defFlag != null) {
                        // The index is a bit field extracted from the cell flags with the given
                        // mask. An out-of-range result returns early and leaves an empty tbl.
                        tableIdx = BitOps.extract(defFlag.getFlags(), 16048);
                        if (tableIdx < 0 || tableIdx > sheet.getLimit(89))
                            return;
                    }
                }
            }

            if (tableIdx != -1)
                writeTableGrid(tableIdx, sheet, elementTable, tableContent);
        } catch (Exception e) {
            SheetShapeConverter.logException(e);
        }
	}

	private void writeTableGrid(int tableIdx, ChangeLog sheet, Element elementTable, 
			EmbeddedContent tableContent) {
        // The table record holds the source sheet ID and the row and column sizes. A missing
        // record, sheet or change log stops the write and leaves an empty tbl.
        TableData defFlag = (TableData) sheet.getObject(89, tableIdx);
        if (defFlag == null)
            return;

        IWorkbook workbook = sheet.getWorkbook().getBook();
        Sheet repeatPage = workbook.getSheetById(defFlag.getSheetId());
        if (repeatPage == null)
            return;

        ChangeLog pageData = repeatPage.getChangeLog();
        if (pageData == null)  
            return;

        // columnNum is one less than the stored column count, so with a count of 4 only columns 0
        // to 2 get gridCol and tc elements.
        int rowNum = defFlag.getRowCount();
        int columnNum = defFlag.getColumnCount() - 1;
        float rowHeight[] = new float[rowNum];
        float columnWidth[] = new float[columnNum];

        // Sizes come from the table style only when some row in the range has a flag other than 1.
        // Otherwise, or when no matching style is found, the table record's own widths and heights
        // are used.
        boolean rowvisualze = false;
        for (int rUnit = 0; rUnit < rowNum; rUnit++) {
            if (repeatPage.getRowFlag(rUnit) != 1) {
                rowvisualze = true;
                break;
            }
        }

        if (rowvisualze) {
            TableStyle aStyle = TableStyleUtil.findStyle(tableContent.getTableStyles(), defFlag.getStyleId());
            if(aStyle == null)
            	rowvisualze = false;
            else {
            	columnWidth = TableStyleUtil.getColumnWidths(null, aStyle);
                rowHeight = TableStyleUtil.getRowHeights(aStyle, null);
            }
        }

        if (!rowvisualze) {
            for(int cUnit = 0; cUnit < columnNum; cUnit++) {
            	columnWidth[cUnit] = defFlag.getColumnWidth(cUnit);
            }

            for(int rUnit = 0; rUnit < rowNum; rUnit++) {
            	rowHeight[rUnit] = defFlag.getRowHeight(rUnit);
            }
        }

        // bandRow="1" is always set, whatever the table style says.
        Element propertyNode = exportContext.addChild(elementTable, "tblPr");
        propertyNode.addAttribute("bandRow", "1");
        Element gridNode = exportContext.addChild(elementTable, "tblGrid");
        Element columnNode;
        int columnWidthTwips;
        for(int cUnit = 0; cUnit < columnNum; cUnit++) {
            columnNode = exportContext.addChild(gridNode, "gridCol");
            // Column widths use the same 12700 / pixelRatio conversion as shape geometry.
            columnWidthTwips = (int) (columnWidth[cUnit] * 12700f / LengthUnits.pixelRatio);
            columnNode.addAttribute("w", String.valueOf(columnWidthTwips));
        }

        writeTableCells(elementTable, workbook, rowHeight, rowNum, columnNum, repeatPage, pageData);
    }
	 
	private void writeTableCells(Element elementParent, IWorkbook workbook, float[] rowHeight, int rowNum, 
			int columnNum, Sheet repeatPage,  ChangeLog pageData) {
        // Default cell margins come from the sheet's own style. Missing sides fall back to 7200
        // for left and right and 0 for top and bottom.
        CellStyle defStyle = workbook.getStyleTable().getStyle(repeatPage.getSheetAttrIndex());
        // Locked margins are read once per table and passed to writeCellMargins for cells whose
        // attribute flag is set.
        int lockV[] = ColumnLayout.getLockedMargins(pageData);
        int defV[] = new int[4];
        
        if(defStyle != null && defStyle.hasLeftMargin)
            defV[0] = defStyle.leftMargin;
        else
            defV[0] = 7200;
        
        if(defStyle != null && defStyle.hasTopMargin)
            defV[1] = defStyle.topMargin;
        else
            defV[1] = 0;
        
        if(defStyle != null && defStyle.hasRightMargin)
            defV[2] = defStyle.rightMargin;
        else
            defV[2] = 7200;
        
        if(defStyle != null && defStyle.hasBottomMargin)
            defV[3] = defStyle.bottomMargin;
        else
            defV[3] = 0;
        
        // A clone of the merged ranges is scanned so the sheet's own list is never touched, and a
        // sheet without merges uses an empty vector.
        Vector vector;
        if(repeatPage.getMergedRanges() != null)
            vector = (Vector)repeatPage.getMergedRanges().clone();
        else
            vector = new Vector();
        
		StyleTable toName = workbook.getStyleTable();
        for(int rUnit = 0; rUnit < rowNum; rUnit++) {
            Element tableRow = exportContext.addChild(elementParent, "tr");
            tableRow.addAttribute("h", String.valueOf((int) (rowHeight[rUnit] * 12700f / LengthUnits.pixelRatio)));
            // Only columns below the row's cell count look up a cell. Later columns keep a null
            // cell and get an empty paragraph and the default style.
            int rht = ColumnLayout.getRowCellCount(rUnit, columnNum, repeatPage);
            for(int cUnit = 0; cUnit < columnNum; cUnit++) {
                Element cellNode = exportContext.addChild(tableRow, "tc");
                ExtendedAttribute defFlag = null;
                Element cellNodeText = exportContext.addChild(cellNode, "txBody");
                Element cellNodePr = exportContext.addChild(cellNode, "tcPr");
                if(rht > cUnit)
                	defFlag = repeatPage.getCell(rUnit, cUnit);
                CellStyle cellStyle = null;
                if(defFlag != null)
                	cellStyle = toName.getStyle(defFlag.getAttrIndex());
                // Cells without a style get a fresh CellStyle built from the sheet's change log,
                // so margins, borders and fill still have values to read.
                if(cellStyle == null)
                    cellStyle = new CellStyle(pageData);
                boolean isMerge = false;
                CellRange mergeRange = null;
                // Merge markup is derived from ranges. For rows 1-3 and columns 0-1: (1,0) gets
                // rowSpan 3 and gridSpan 2; (2,0) and (3,0) get gridSpan 2 and vMerge; (1,1) gets
                // rowSpan 3 and hMerge. The first matching range wins.
                if (cellStyle.mergeDefined && cellStyle.merged) {
                    boolean bExactCell = false;
                    int merge = vector.size();
                    for(int cMerge = 0; cMerge < merge; cMerge++) {
                        CellRange range = (CellRange)vector.get(cMerge);
                        if(range == null) {
                        	continue;
                        }
                        if(cUnit == range.getStartColumn()) {
                        	int startRow = range.getStartRow();
                        	int endRow = range.getEndRow();
                        	if(rUnit == startRow) {
                        		isMerge = true;
                        		mergeRange = range;
                        		int mHei = range.getEndRow() - range.getStartRow();
                        		if (mHei > 0) {
                        			cellNode.addAttribute("rowSpan", String.valueOf(mHei + 1));
                        		}
                        		int mWid = range.getEndColumn() - range.getStartColumn();
                        		if(mWid > 0) {
                        			cellNode.addAttribute("gridSpan", String.valueOf(mWid + 1));
                        		}
                        		bExactCell = true;
                        		break;
                        	}
                        	
                        	if(rUnit > startRow && rUnit < endRow) {
                        		int mWid = range.getEndColumn() - range.getStartColumn();
                        		if(mWid > 0) {
                        			cellNode.addAttribute("gridSpan", String.valueOf(mWid + 1));
                        		}
                        		cellNode.addAttribute("vMerge", "1");
                        		bExactCell = true;
                        		break;
                        	}
                        	
                        	if(rUnit == endRow) {
                        		int mWid = range.getEndColumn() - range.getStartColumn();
                        		if(mWid > 0) {
                        			cellNode.addAttribute("gridSpan", String.valueOf(mWid + 1));
                        		}
                        		cellNode.addAttribute("vMerge", "1");
                        		bExactCell = true;
                        		break;
                        	}
                        } else if(rUnit == range.getStartRow() && cUnit > range.getStartColumn()
                        		&& cUnit <= range.getEndColumn()) {
                        	int mHei = range.getEndRow() - range.getStartRow();
                        	if (mHei > 0) {
                        		cellNode.addAttribute("rowSpan", String.valueOf(mHei + 1));
                        	}
                        	cellNode.addAttribute("hMerge", "1");
                        	bExactCell = true;
                        	break;
                        }
                    }
                    // A merged cell that no range claimed, such as (2,1) in the example above, is
                    // marked with both hMerge and vMerge.
                    if (!bExactCell) {
                        cellNode.addAttribute("hMerge", "1");
                        cellNode.addAttribute("vMerge", "1");
                    }
					// Only the top-left cell of a merge writes its text. Covered cells pass false
					// and get an empty paragraph, so text is not repeated across a merge.
					writeCellText(cellNodeText, defFlag, isMerge, repeatPage, rUnit, cUnit);
                } else {
					// Cells outside merges always write their text when a cell exists.
					writeCellText(cellNodeText, defFlag, true, repeatPage, rUnit, cUnit);
                }
                writeCellMargins(cellNodePr, cellStyle, rUnit, cUnit, repeatPage, lockV, defV);
                CellStyle merStyle = cellStyle;
                // The top-left cell of a merge takes its borders from the cell at the range's
                // start row and end column, when that cell has a style. Margins and fill still
                // come from the cell's own style.
                if(isMerge && mergeRange != null) {
                    ExtendedAttribute mergedCell = repeatPage.getCell(mergeRange.getStartRow(), mergeRange.getEndColumn());
                    if(mergedCell != null) {
                        CellStyle mergedStyle = toName.getStyle(mergedCell.getAttrIndex());
                        merStyle = mergedStyle != null ? mergedStyle : merStyle;
                    }
                }
				writeCellBorders(merStyle, cellNodePr);
				writeCellFill(toName, cellNodePr, cellStyle, repeatPage);
            }
        }
    }
	
	/**
	 * Only sides whose has flag is set get a line element, in the fixed order left, right, top,
	 * bottom, diagonal down, diagonal up.
	 */
	private void writeCellBorders(CellStyle cellStyle, Element cellPrElement) {
        int lineStyle = -1;
        if(cellStyle.hasLeftBorder)
            writeBorderLine(cellPrElement, 0, cellStyle.leftBorderStyle, cellStyle.leftBorderWidth, cellStyle.leftBorderColor);
        if(cellStyle.hasRightBorder)
            writeBorderLine(cellPrElement, 1, cellStyle.rightBorderStyle, cellStyle.rightBorderWidth, cellStyle.rightBorderColor);
        if(cellStyle.hasTopBorder)
            writeBorderLine(cellPrElement, 2, cellStyle.topBorderStyle, cellStyle.topBorderWidth, cellStyle.topBorderColor);
        if(cellStyle.hasBottomBorder)
            writeBorderLine(cellPrElement, 3, cellStyle.bottomBorderStyle, cellStyle.bottomBorderWidth, cellStyle.bottomBorderColor);
        if(cellStyle.hasDiagonalDown)
            writeBorderLine(cellPrElement, 4, cellStyle.diagonalDownStyle, cellStyle.diagonalDownWidth, cellStyle.diagonalDownColor);
        if(cellStyle.hasDiagonalUp)
            writeBorderLine(cellPrElement, 5, cellStyle.diagonalUpStyle, cellStyle.diagonalUpWidth, cellStyle.diagonalUpColor);
    }
	
	/**
	 * type selects the line element: 0 lnL, 1 lnR, 2 lnT, 3 lnB, 4 lnTlToBr, 5 lnBlToTr. Any other
	 * type writes nothing.
	 */
	private void writeBorderLine(Element cellPrElement, int type, int lineMode, float lineWidth, Color lineColor) {
        Element lineElement = null;
        switch(type) {
        case 0:
            lineElement = exportContext.addChild(cellPrElement, "lnL");
            break;
        case 1:
            lineElement = exportContext.addChild(cellPrElement, "lnR");
            break;
        case 2:
            lineElement = exportContext.addChild(cellPrElement, "lnT");
            break;
        case 3:
            lineElement = exportContext.addChild(cellPrElement, "lnB");
            break;
        case 4:
            lineElement = exportContext.addChild(cellPrElement, "lnTlToBr");
            break;
        case 5:
            lineElement = exportContext.addChild(cellPrElement, "lnBlToTr");
            break;
        }
        if(lineElement == null)
            return;
        // A zero-width diagonal is written as noFill, with no width, colour or dash.
        if((type == 4 || type == 5) && lineWidth == 0.0F) {
            exportContext.addChild(lineElement, "noFill");
            return;
        }
        // Width is multiplied by 12700 without dividing by pixelRatio, so it is taken as points;
        // 1.5 becomes w="19050".
        lineElement.addAttribute("w", String.valueOf((int)(lineWidth * 12700F)));
        // A line with a style but no colour is written black. A style of -1 with no colour gets no
        // fill element at all.
        if(lineColor == null && lineMode != -1)
            lineColor = Color.BLACK;
        if(lineColor != null) {
            Element solidFill = exportContext.addChild(lineElement, "solidFill");
            Element color = exportContext.addChild(solidFill, "srgbClr");
            color.addAttribute("val", NumericUtil.colorToHex(lineColor));
        }
        // Dash, head end and tail end are always written; head and tail ends are fixed to none
        // with medium size.
        Element dashElem = exportContext.addChild(lineElement, "prstDash");
        dashElem.addAttribute("val", getDashStyle(lineMode));
        Element headEnd = exportContext.addChild(lineElement, "headEnd");
        headEnd.addAttribute("type", "none");
        headEnd.addAttribute("w", "med");
        headEnd.addAttribute("len", "med");
        Element tailEnd = exportContext.addChild(lineElement, "tailEnd");
        tailEnd.addAttribute("type", "none");
        tailEnd.addAttribute("w", "med");
        tailEnd.addAttribute("len", "med");
    }
	
	/**
	 * Style codes map 1 to sysDot, 2 to sysDash, 3 to dash, 4 to dashDot and 5 to lgDash; any
	 * other code, including -1, gives solid.
	 */
	private String getDashStyle(int nLinestyle)
    {
        String dashStyle = "solid";
        switch(nLinestyle)
        {
        default:
            break;
        case 3:
            dashStyle = "dash";
            break;
        case 1:
            dashStyle = "sysDot";
            break;
        case 4:
            dashStyle = "dashDot";
            break;
        case 5:
            dashStyle = "lgDash";
            break;
        case 2:
            dashStyle = "sysDash";
            break;
        }
        return dashStyle;
    }
	
	/**
	 * Every text body gets bodyPr and lstStyle. Real text is written only in presentations whose
	 * cell value is a SharedFormula; every other case gets one empty paragraph with fixed language
	 * attributes.
	 */
	private void writeCellText(Element textBodyElement, ExtendedAttribute defFlag, boolean flags, Sheet repeatPage, int rowUnit, int columnUnit) {
        exportContext.addChild(textBodyElement, "bodyPr");
        exportContext.addChild(textBodyElement, "lstStyle");
        // flags false marks a cell covered by a merge, so it gets the empty paragraph even when it
        // holds a value.
        if (defFlag == null || !flags) {
            Element paragraph = exportContext.addChild(textBodyElement, "p");
            Element paraEndProperty = exportContext.addChild(paragraph, "endParaRPr");
            paraEndProperty.addAttribute("lang", "zh-CN");
            paraEndProperty.addAttribute("altLang", "en-US");
            return;
        }
        // In spreadsheet export, non-formula values also fall to the empty paragraph, so no text
        // is written for them.
        Object content = repeatPage.getCellValue(rowUnit, columnUnit);
        if (appType == 29 && (content) != null && 
                content instanceof SharedFormula) {
            presentation
                    .writeText(textBodyElement, (SharedFormula) content, 0, -1);
        } else {
            Element paragraph = exportContext.addChild(textBodyElement, "p");
            Element paraEndProperty = exportContext.addChild(paragraph, "endParaRPr");
            paraEndProperty.addAttribute("lang", "zh-CN");
            paraEndProperty.addAttribute("altLang", "en-US");
        }
    }
	
	private void writeCellMargins(Element propertyElem, CellStyle cellStyle, int row, int col, Sheet tableObj, int lockV[], int defV[]) {
        // margins: left, top, right, bottom; locked margins come as top, left, bottom, right
        int margins[] = new int[4];
        // A non-zero value of this cell attribute switches the cell to the table's locked margins
        // instead of its style margins.
        int cellVflag = tableObj.getCellAttribute(row, col, 16267);
        if(cellVflag != 0) {
            margins[0] = lockV[1];
            margins[1] = lockV[0];
            margins[2] = lockV[3];
            margins[3] = lockV[2];
        } else {
            if(cellStyle.hasLeftMargin)
                margins[0] = cellStyle.leftMargin;
            else
                margins[0] = defV[0];
            if(cellStyle.hasTopMargin)
                margins[1] = cellStyle.topMargin;
            else
                margins[1] = defV[1];
            if(cellStyle.hasRightMargin)
                margins[2] = cellStyle.rightMargin;
            else
                margins[2] = defV[2];
            if(cellStyle.hasBottomMargin)
                margins[3] = cellStyle.bottomMargin;
            else
                margins[3] = defV[3];
        }
        // Margins equal to 720 left or right and 360 top or bottom are left out. Others are
        // written as value * 12700 / 1000, so 7200 becomes 91440.
        int spaceLeft = 720;
        int spaceTop = 360;
        int spaceRight = 720;
        int spaceBottom = 360;
        if(margins[0] != spaceLeft)
            propertyElem.addAttribute("marL", String.valueOf((int)((float)margins[0] * 12700F / 1000F)));
        if(margins[1] != spaceTop)
            propertyElem.addAttribute("marT", String.valueOf((int)((float)margins[1] * 12700F / 1000F)));
        if(margins[2] != spaceRight)
            propertyElem.addAttribute("marR", String.valueOf((int)((float)margins[2] * 12700F / 1000F)));
        if(margins[3] != spaceBottom)
            propertyElem.addAttribute("marB", String.valueOf((int)((float)margins[3] * 12700F / 1000F)));
        // vert is written only when the style defines a text direction that getTextVertical maps;
        // code 4, for example, maps to nothing.
        String vertValue = null;
        if(cellStyle.hasTextDirection)
            vertValue = getTextVertical(cellStyle.textDirection);
        if(vertValue != null)
            propertyElem.addAttribute("vert", vertValue);
        // The dangling elses make the whole chain depend on hasVerticalAlign. Alignments 0, 1 and
        // 2 map to t, ctr and b, and other values write no anchor.
        String anchorValue = null;
        if(cellStyle.hasVerticalAlign)
            if(cellStyle.verticalAlign == 0)
                anchorValue = "t";
            else
            if(cellStyle.verticalAlign == 1)
                anchorValue = "ctr";
            else
            if(cellStyle.verticalAlign == 2)
                anchorValue = "b";
        if(anchorValue != null)
            propertyElem.addAttribute("anchor", anchorValue);
    }
	
	/**
	 * Direction codes map 0 to horz, 1 to eaVert, 2 to vert270, 3 to vert and 5 to wordArtVertRtl;
	 * anything else returns null.
	 */
	private String getTextVertical(int value)
    {
        String vertValue = null;
        switch(value)
        {
        default:
            break;
        case 5:
            vertValue = "wordArtVertRtl";
            break;
        case 2:
            vertValue = "vert270";
            break;
        case 3:
            vertValue = "vert";
            break;
        case 1:
            vertValue = "eaVert";
            break;
        case 0:
            vertValue = "horz";
            break;
        }
        return vertValue;
    }
	
	/**
	 * The fill index comes from the cell style, or else from the sheet's default style. With
	 * neither, or with a negative index, tcPr gets no fill element.
	 */
	private void writeCellFill(StyleTable stylesheet, Element cellProperty, CellStyle cellStyle, Sheet table) {
        int fillId = -1;
        if(cellStyle.hasFill) {
            fillId = cellStyle.fillIndex;
        } else {
            CellStyle tableStyle = stylesheet.getStyle(table.getSheetAttrIndex());
            if(tableStyle != null && tableStyle.hasFill)
                fillId = tableStyle.fillIndex;
            else
                return;
        }
        if(fillId < 0)
            return;
        AttrStore attrList = table.getWorkbook()
                .getAttrStore();
        // Only fills whose kind reads as 2 under this attribute key are written; any other kind
        // writes nothing.
        if(AttrReader.isDefined(attrList,
                268435479, fillId) && AttrReader.getFillKind(attrList, 268435479, fillId) == 2) {
            int pattern = AttrReader.getPattern(attrList, 268435479, fillId);
            // Pattern 0 writes the back colour as a solid fill, and pattern 1 writes the fore
            // colour. Each is skipped when that colour is null.
            if(pattern == 0) {
                Color fgColor = AttrReader.getBackColor(attrList, 268435479, fillId);
                if(fgColor != null) {
                    Element solidFill = exportContext.addChild(cellProperty, "solidFill");
                    Element color = exportContext.addChild(solidFill, "srgbClr");
                    color.addAttribute("val", NumericUtil.colorToHex(fgColor));
                }
            } else
            if(pattern == 1) {
                Color bgColor = AttrReader.getForeColor(attrList, 268435479, fillId);
                if(bgColor != null) {
                    Element solidFill = exportContext.addChild(cellProperty, "solidFill");
                    Element color = exportContext.addChild(solidFill, "srgbClr");
                    color.addAttribute("val", NumericUtil.colorToHex(bgColor));
                }
            } else
            if(pattern > 1 && pattern <= 60) {
                // Patterns 2 to 60 become pattFill with a preset looked up by pattern number, plus
                // fore and back colours when they exist. Patterns above 60 or below 0 become
                // noFill.
                Element pattFill = exportContext.addChild(cellProperty, "pattFill");
                // An empty preset string leaves prst out, so the pattern type then falls to the
                // reader's default.
                String s = DocxConstants.patternPresets[pattern];
                if(!"".equals(s))
                    pattFill.addAttribute("prst", s);
                Color fgColor = AttrReader.getForeColor(attrList, 268435479, fillId);
				if (fgColor != null) {
					Element fgElement = exportContext.addChild(pattFill, "fgClr");
					Element fgColorElement = exportContext.addChild(fgElement, "srgbClr");
					fgColorElement.addAttribute("val", NumericUtil.colorToHex(fgColor));
				}
                Color bgColor = AttrReader.getBackColor(attrList, 268435479, fillId);
                if(bgColor != null) {
                    Element bgElement = exportContext.addChild(pattFill, "bgClr");
                    Element bgColorElement = exportContext.addChild(bgElement, "srgbClr");
                    bgColorElement.addAttribute("val", NumericUtil.colorToHex(bgColor));
                }
            } else {
                exportContext.addChild(cellProperty, "noFill");
            }
        }
    }
	
	/**
	 * attrVal holds name/value pairs. Java evaluates the two i++ left to right, so the name is
	 * read before the value, and an odd-length array throws on its last name.
	 */
	public void addElementWithAttributes(Element element, QName qname, 
			String attrVal[]) {
        Element eleElement = element.addElement(qname);
        for(int i = 0; i < attrVal.length;) {
            eleElement.addAttribute(attrVal[i++], attrVal[i++]);
        }
    }
	
	
	// 写超链
	private void writeHyperlinks(Element element, ISolidObject object, Namespace drawingNs) {
		// Spreadsheet hyperlinks are added to the drawing part's relationships; presentation
		// objects instead get actions in the block further down.
		if (appType == 27
				&& object.getHyperLinkByPointer() != null) {
			Element linkNode = element.addElement(new QName("hlinkClick",
					drawingNs));
			HyperlinkRecord link = (HyperlinkRecord) object.getHyperLinkByPointer();

			// The target is resolved against the export base path before its scheme is checked.
			String targetPath = link.resolveTarget(link.getTarget(), exportContext.basePath);
			String targetMode = null;
			String rType = "External";
			int linkType = link.getLinkType();
			String desc = link.getTitle();

			if (linkType == 0 || linkType == 2) {
				if (startsWithIgnoreCase(targetPath, "http:")
						|| startsWithIgnoreCase(targetPath, "https:")
						|| startsWithIgnoreCase(targetPath, "www.")) {
					targetMode = targetPath;
				} else {
					if (targetPath.indexOf('\\') != -1) {
						StringBuffer buf = new StringBuffer();
						int length = targetPath.length();
						for (int idx = 0; idx < length; idx++) {
							char ch = targetPath.charAt(idx);
							if (ch == '\\')
								buf.append('\\');
							buf.append(ch);
						}
						targetPath = buf.toString();
					}
					targetMode = "file:///" + targetPath;
				}
			} else if (linkType == 1) {
				// Type 1 is an in-document link written as "#" plus the target. An empty or null
				// target becomes "# ", and the relationship gets no External mode.
				if (targetPath == null
						|| (targetPath != null && targetPath.length() == 0)) {
					targetPath = " ";
				}
				targetMode = "#" + targetPath;
				rType = null;
			} else if (linkType == 3) {
				// Type 3 adds a mailto: prefix unless "mailto:" already appears anywhere in the
				// target, checked case-insensitively. Other link types leave targetMode null.
				if (targetPath.toLowerCase().indexOf("mailto:") < 0) {
					targetMode = "mailto:" + targetPath;
				} else {
					targetMode = targetPath;
				}
			}
			// addRelationship returns the relationship ID, which becomes the r:id of hlinkClick.
			String rId = relationships.addRelationship(
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
					targetMode, rType);
			linkNode.addAttribute(new QName("id", exportContext.relationshipNs), rId);

			// Curly quotes, straight quotes and backslashes in the title are prefixed with a
			// backslash, so Say "hi" becomes Say \"hi\". The tooltip is written only if text
			// remains.
			if (desc != null && desc.length() > 0) {
				StringBuffer buf = new StringBuffer();
				int length = desc.length();
				for (int idx = 0; idx < length; idx++) {
					char ch = desc.charAt(idx);
					if (ch == '\u201C' || ch == '\u201D' || ch == '"'
							|| ch == '\\')
						buf.append('\\');
					buf.append(ch);
				}
				desc = buf.toString();
				if (XmlUtil.hasText(desc)) {
					linkNode.addAttribute("tooltip", desc);
				}
			}
		}

		// In presentations a click action takes priority over a plain hyperlink. The hyperlink is
		// used only when the click pointer is Integer.MAX_VALUE or negative, and then it is turned
		// into an action.
		if (appType == 29) {
			try {
				int value = object.getActionClickPointer();
				ObjectAction action = null;
				HyperlinkRecord link = null;

				// An action is written only when it does something: a non-zero action type, an
				// enabled sound or click highlighting.
				if (value != Integer.MAX_VALUE && value >= 0) {
					action = object.getActionClickByPointer();
					if (action != null) {
						if (action.getActionType() != 0
								|| action.isSoundEnabled() || action.isHighlightClick()) {
							writeActionLink(element, 0, action,
									action.getHyperlink());
						}
					}
				} else {
					// Here the link is converted into an action with createActionFromHyperlink and
					// passed along, so the link's resolved target and title take part in the
					// output.
					value = object.getHyperLinkPointer();
					if (value != Integer.MAX_VALUE && value >= 0) {
						link = (HyperlinkRecord) object.getHyperLinkByPointer();

						action = AnimationActionHandler.createActionFromHyperlink(
								exportContext.workbook, link);
						if (link != null && action != null) {
							if (action.getActionType() != 0
									|| action.isSoundEnabled() || action.isHighlightClick()) {
								writeActionLink(element, 0, action, link);
							}
						}
					}
				}

				// The hover action is read separately and written as hlinkHover through index 1,
				// even when a click action was already written.
				value = object.getActionMovePointer();
				if (value != Integer.MAX_VALUE && value >= 0) {
					action = object.getActionMoveByPointer();
					if (action != null) {
						if (action.getActionType() != 0
								|| action.isSoundEnabled() || action.isHighlightClick()) {
							writeActionLink(element, 1, action,
									action.getHyperlink());
						}
					}
				}
			} catch (Exception e) {
				SheetShapeConverter.logException(e);
			}
		}
	}

	/**
	 * i 0 writes hlinkClick and any other value writes hlinkHover. The element is added before the
	 * action is examined, so it is always present.
	 */
	private void writeActionLink(Element parentNode, int i, ObjectAction action, 
			HyperlinkRecord link) {
		Element linkNode = null;
		if (i == 0) {
			linkNode = parentNode.addElement(new QName("hlinkClick", exportContext.drawingNs));
		} else {
			linkNode = parentNode.addElement(new QName("hlinkHover", exportContext.drawingNs));
		}

		boolean shouldCreateRelationship = false;
		// Sound type 1 means stop the playing sound and writes endSnd; other types add an snd
		// child through writeSound. Either way, a noaction marker becomes possible when no
		// external target follows.
		if (action.isSoundEnabled()) {
			int soundType = action.getSoundType();
			if (soundType == 1) {
				linkNode.addAttribute("endSnd", "1");
			} else {
				writeSound(linkNode, soundType, action.getSoundPath());
			}
			shouldCreateRelationship = true;
		}

		int actionType = action.getActionType();
		String linkPath;
		// The link's resolved target is used unless the action type is 8 or there is no link. An
		// empty result falls back to the action's own target.
		if (link != null && actionType != 8) {
			linkPath = link.resolveTarget(link.getTarget(), exportContext.basePath);
			if (!XmlUtil.hasText(linkPath)) {
				linkPath = action.getTarget();
			}
		} else {
			linkPath = action.getTarget();
		}
		String relationId = null;
		String action_attr = null;
		int externalFlag = 1;

		// For jump actions (type 1), sub-types 8 and 11 backed by an in-document link of subtype 2
		// are redirected by slide index mode. Mode 2 takes the link's action type, mode 0 becomes
		// a slide jump (7) and mode 1 a custom show (6).
		if (actionType == 1) {
			int subActionType = action.getJumpType();
			int linkType = -1;
			if ((subActionType == 8 || subActionType == 11) && link != null) {
				linkType = link.getLinkType();
				int miscType = link.getLinkSubtype();
				if (linkType == 1 && miscType == 2) {
					int targetMode = link.getSlideIndexMode();
					if (targetMode == 2) {
						subActionType = link.getActionType();
					} else if (targetMode == 0) {
						subActionType = 7;
					} else if (targetMode == 1) {
						subActionType = 6;
					}
				}
			}

			// Sub-types 0 to 6 write a ppaction URL and clear externalFlag, so no hyperlink
			// relationship is made for them.
			switch (subActionType) {
			case 0:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=nextslide");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 1:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=previousslide");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 2:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=firstslide");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 3:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=lastslide");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 4:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=lastslideviewed");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 5:
				linkNode.addAttribute("action", "ppaction://hlinkshowjump?jump=endshow");
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 6:
				// Needs the presentation binding. Custom shows are matched by name and the index
				// of the last match becomes the id; with no match, action_attr stays null.
				DocumentModel.CustomShows clist = this.presentation.getSlideShow().getCustomShows();
				if (XmlUtil.hasText(linkPath)) {
					int size = clist.getCount();
					for (int idx = 0; idx < size; idx++) {
						if (linkPath.equals(clist.getShow(idx).getName())) {
							action_attr = "ppaction://customshow?id=" + Integer.toString(idx);
						}
					}
				}
				linkNode.addAttribute("action", action_attr);
				shouldCreateRelationship = false;
				externalFlag = 0;
				break;
			case 7:
				// The slide index falls back to the link's index, then to 0. The slides are kept by
				// index, so index + 1 gives the 1-based part name: 0 becomes slide1.xml.
				int which = action.getSlideIndex();
				if (which == -1 && link != null) {
					which = link.getSlideIndex();
				}
				if (which == -1) {
					which = 0;
				}
				which = which + 1;
				linkPath = "slide" + which + ".xml";
				// Slide jumps use an internal relationship in the slide's set and return right
				// away, so highlightClick and the tooltip below are not written for them.
				relationId = slideRelationships.addRelationship(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", linkPath,
						null);
				linkNode.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
				linkNode.addAttribute("action", "ppaction://hlinksldjump");
				return;
			// linkType stays -1 unless the sub-type was 8 or 11 with a link, so the mailto: prefix
			// here applies only to mail links found in that step.
			case 8:
				if (linkType == 3 && !linkPath.startsWith("mailto:")) {
					linkPath = "mailto:" + linkPath;
				}
				break;
			// Sub-types 9 to 11 become mailto links for mail link types, and are otherwise web or
			// file targets that fall through to the External relationship below.
			case 9:
			case 10:
			case 11:
				if (linkType == 3) {
					if (!linkPath.startsWith("mailto:")) {
						linkPath = "mailto:" + linkPath;
					}
					break;
				}
				// For sub-type 10, anything after the last ".eio" is dropped; d:\deck.eio#3
				// becomes d:\deck.eio.
				if (subActionType == 10) {
					int idx = linkPath.lastIndexOf(".eio");
					if (idx != -1) {
						linkPath = linkPath.substring(0, idx + 4);
					}
				}
				if (!startsWithIgnoreCase(linkPath, "http:")
						&& !startsWithIgnoreCase(linkPath, "https:")
						&& !startsWithIgnoreCase(linkPath, "www.")
						&& !startsWithIgnoreCase(linkPath, "ftp:")) {
					if (linkPath.indexOf('\\') != -1) {
						StringBuffer buf = new StringBuffer();
						int length = linkPath.length();
						for (int idx = 0; idx < length; idx++) {
							char ch = linkPath.charAt(idx);
							if (ch == '\\')
								buf.append('\\');
							buf.append(ch);
						}
						linkPath = buf.toString();
					}
					linkPath = "file:///" + linkPath;
				}
				break;
			default:
				break;
			}
		} else if (actionType == 2) {
			linkNode.addAttribute("action", "ppaction://program");
			shouldCreateRelationship = false;
			linkPath = "file:///" + linkPath;
		} else if (actionType == 4) {
			// Media actions get an empty r:id and the media action URL, and externalFlag is
			// cleared so no relationship is added.
			linkNode.addAttribute(new QName("id", exportContext.relationshipNs), "");
			linkNode.addAttribute("action", "ppaction://media");
			externalFlag = 0;
		} else if (actionType == 0) {
			// Type 0 falls through to the noaction marker when there is no external target, so
			// highlighting or sound still has an hlinkClick to hang on.
			shouldCreateRelationship = true;
		}

		// Only a non-empty path with externalFlag still set gets an External relationship.
		// Otherwise noaction is written only when a sound was attached or the action type is 0.
		if (externalFlag != 0 && XmlUtil.hasText(linkPath)) {
			relationId = slideRelationships
					.addRelationship(
							"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
							linkPath, "External");
		} else {
			if (shouldCreateRelationship) {
				action_attr = "ppaction://" + "noaction";
				linkNode.addAttribute("action", action_attr);
			}
		}

		// highlightClick is written for every action that gets this far, whatever its type.
		if (action.isHighlightClick()) {
			linkNode.addAttribute("highlightClick", "1");
		}

		if (XmlUtil.hasText(relationId)) {
			linkNode.addAttribute(new QName("id", exportContext.relationshipNs), relationId);
		}

		// The tooltip comes only from the link's title. Actions with no link end here without one.
		if (link == null)
			return;
		// The title is escaped the same way as in writeHyperlinks: curly and straight quotes and
		// backslashes get a leading backslash.
		linkPath = link.getTitle();
		if (linkPath != null && linkPath.length() > 0) {
			StringBuffer buf = new StringBuffer();
			int length = linkPath.length();
			for (int idx = 0; idx < length; idx++) {
				char ch = linkPath.charAt(idx);
				if (ch == '\u201C' || ch == '\u201D' || ch == '"' || ch == '\\')
					buf.append('\\');
				buf.append(ch);
			}
			linkPath = buf.toString();
		}
		if (XmlUtil.hasText(linkPath)) {
			linkNode.addAttribute("tooltip", linkPath);
		}
	}

	private boolean startsWithIgnoreCase(String str, String prefix) {
		if (str.length() < prefix.length())
			return false;
		int i = prefix.length();
		int j = 0;
		do {
			if (--i < 0)
				break;
			if (Character.toLowerCase(str.charAt(j)) != Character.toLowerCase(prefix.charAt(j)))
				return false;
			j++;
		} while (true);
		return true;
	}

	/**
	 * i is the built-in sound index and s the external path. An empty path with index up to 19
	 * uses a bundled sound; anything else is treated as a file. Errors are logged and nothing more
	 * is written.
	 */
	private void writeSound(Element element, int i, String s) {
		try {
			String oleExt = null;
			String extension = null;
			String oldStr = null;
			if (!XmlUtil.hasText(s) && i <= 19) {
				if (builtinSoundIds == null) {
					builtinSoundIds = new HashMap();
				}
				String sId = (String) builtinSoundIds.get(i);
				// Built-in indexes 0 and 1 are never copied. If they are not already cached,
				// nothing is written.
				if (sId == null) {
					if (i < 2) {
						return;
					}
					// Media files go into the media folder under the presentation path, which is
					// created when missing, so the context must be a PresentationDocument.
					String sdirs = ((PresentationDocument) exportContext)
							.getPresentationPath() + File.separator + "media";
					if (!new File(sdirs).exists()) {
						new File(sdirs).mkdir();
					}
					// The file name is the next media ID from the style writer plus ".wav", so it
					// does not clash with media the style writer writes.
					oleExt = styleWriter.nextMediaId() + ".wav";
					RandomWriter in = BitFieldUtil.openRandomAccess(sdirs + File.separator + oleExt,
							"rw", false);
					InputStream soundStream = null;
					// The bundled resource is copied in 4096-byte chunks. The nested finally
					// closes the output file even if closing the input stream throws.
					try {
						soundStream = getClass().getResourceAsStream(
								"/b/y/i/a/" + PathTable.paths[i]);
						byte badata[] = new byte[4096];
						int rCount;
						while ((rCount = soundStream.read(badata)) != -1) {
							in.write(badata, 0, rCount);
						}
					} finally {
						try {
							if (soundStream != null) {
								soundStream.close();
							}
						} finally {
							in.close();
						}
					}
					Element sound = element
							.addElement(new QName("snd", exportContext.drawingNs));
					sId = "../media/" + oleExt;
					String rId = slideRelationships
							.addRelationship(
									"http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio",
									sId, null);
					sound.addAttribute(new QName("embed", exportContext.relationshipNs),
							rId);
					sound.addAttribute("name", PathTable.paths[i]);
					// The cached target lets a later use of the same built-in index add only a
					// relationship, without copying again.
					builtinSoundIds.put(i, sId);
				} else {
					Element sound = element
							.addElement(new QName("snd", exportContext.drawingNs));
					String rId = slideRelationships
							.addRelationship(
									"http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio",
									sId, null);
					sound.addAttribute(new QName("embed", exportContext.relationshipNs),
							rId);
					sound.addAttribute("name", PathTable.paths[i]);
				}
			} else {
				// External sounds reuse a cached target for the same path. Otherwise the file is
				// copied once under a new media name, and the name attribute is the part after the
				// last separator.
				if (soundIdByPath == null)
					soundIdByPath = new HashMap();
				if (soundIdByPath.containsKey(s))
					oldStr = (String) soundIdByPath.get(s);
				int lastIndex = s.lastIndexOf(File.separatorChar);
				if (oldStr != null) {
					Element sound = element.addElement(new QName("snd", exportContext.drawingNs));
					String rId = slideRelationships
							.addRelationship(
									"http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio",
									oldStr, null);
					sound.addAttribute(new QName("embed", exportContext.relationshipNs),
							rId);
					sound.addAttribute("name",
							lastIndex < 0 ? s : s.substring(s
									.lastIndexOf(File.separatorChar) + 1));
				} else {
					// A path that does not exist on disk writes nothing and caches nothing.
					boolean isExist = (new File(s)).exists();
					if (!isExist)
						return;
					String sdirs = ((PresentationDocument) exportContext)
							.getPresentationPath() + File.separator + "media";
					if (!new File(sdirs).exists()) {
						new File(sdirs).mkdir();
					}
					oleExt = styleWriter.nextMediaId() + ".wav";
					String oleFile = sdirs + File.separator + oleExt;
					RandomWriter in = BitFieldUtil.openRandomAccess(s, "r", false);
					RandomWriter out = BitFieldUtil
							.openRandomAccess(oleFile, "rw", false);
					DocumentTools.copy(in, out, in.length());
					in.close();
					out.close();
					Element sound = element
							.addElement(new QName("snd", exportContext.drawingNs));
					String sId = "../media/" + oleExt;
					String rId = slideRelationships
							.addRelationship(
									"http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio",
									sId, null);
					sound.addAttribute(new QName("embed", exportContext.relationshipNs),
							rId);
					sound.addAttribute("name",
							lastIndex < 0 ? s : s.substring(s
									.lastIndexOf(File.separatorChar) + 1));
					soundIdByPath.put(s, sId);
				}
			}
			// oleExt is set only when a new file was copied. The extension then gets a default
			// content type "audio/<ext>" if the package has none; for example "7.wav" registers
			// "audio/wav".
			if (XmlUtil.hasText(oleExt)) {
				extension = oleExt.substring(oleExt.lastIndexOf('.') + 1)
						.toLowerCase();
			}
			if (XmlUtil.hasText(extension)
					&& !exportContext.contentTypes.getExtensions()
							.contains(extension)) {
				exportContext.contentTypes.addDefault(extension, "audio/" + extension);
			}
		} catch (Exception e) {
			SheetShapeConverter.logException(e);
		}
	}

	/**
	 * Placeholder types above 0 get a ph element. Types 17 and 18 add orient="vert", and idx is
	 * written only for layout positions 1 to 10.
	 */
	private void writeNvPr(Element element, ISolidObject object, Namespace namespace) {
	    Element nvpr = element.addElement(new QName("nvPr", namespace));
        int idx = object.getPlaceHolderType();
        if (idx > 0) {
            Element playhodler = nvpr.addElement(new QName("ph", namespace));
            String phtype = getPlaceholderType(idx);
            if (phtype != null)
                playhodler.addAttribute("type", phtype);
            if (idx == 17 || idx == 18) {
                playhodler.addAttribute("orient", "vert");
            }
            idx = object.getLayoutPosition();
            if (idx > 0 && idx < 11) {
                playhodler.addAttribute("idx", String.valueOf(idx));
            }
        }
        
        idx = object.getObjectType();
        SolidContentInterface content = object.getDataByPointer();
        // Audio and video objects (types 5 and 6) with real media get a linked file. Free tables
        // get an extension list with a fixed GUID URI instead.
        if (!isEmptyMedia(object) && content instanceof EmbeddedMediaObject
                && (idx == 5 || idx == 6)) {
            writeMediaLink(nvpr, (EmbeddedMediaObject) content, object);
        } else if (isFreeTable(object)) {
            Element extElem = nvpr.addElement(new QName("extLst", namespace));
            extElem = extElem.addElement(new QName("ext", namespace));
            extElem.addAttribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
        }
	}
	
	private void writeMediaLink(Element element, EmbeddedMediaObject content, ISolidObject object) {
        int type = object.getObjectType();
        String relationType = null;
        Element linkElement = null;
        
        if (type == 5) {
            linkElement = element.addElement(new QName("audioFile", exportContext.drawingNs));
            relationType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio";
        } else if (type == 6) {
            linkElement = element.addElement(new QName("videoFile", exportContext.drawingNs));
            relationType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/video";
        }
        if (linkElement != null) {
            String sPath = content.getPath();
            sPath = "file:///" + sPath;
            String relationId = slideRelationships.addRelationship(relationType, sPath, "External");
            linkElement.addAttribute(new QName("link", exportContext.relationshipNs), relationId);
        }
    }
    
    /**
     * Shape IDs are the column number plus 2, so column 0 gives "2", above the "1" that
     * writeGroupRoot uses. Objects that share a column share an ID.
     */
    private String getShapeId(ISolidObject object) {
        return String.valueOf(object.getColumnNumber() + 2);
    }
    
    /**
     * Maps placeholder codes to entries of the placeholder name table, with several codes sharing
     * an entry. Unlisted codes return null and the ph element then has no type.
     */
    private String getPlaceholderType(int value) {
        switch (value) {
        case 1:
            return DocxConstants.placeholderTypes[0];
        case 2:
            return DocxConstants.placeholderTypes[1];
        case 3:
            return DocxConstants.placeholderTypes[0];
        case 4:
            return DocxConstants.placeholderTypes[14];
        case 5:
            return DocxConstants.placeholderTypes[1];
        case 6:
            return DocxConstants.placeholderTypes[4];
        case 7:
            return DocxConstants.placeholderTypes[5];
        case 8:
            return DocxConstants.placeholderTypes[6];
        case 9:
            return DocxConstants.placeholderTypes[7];
        case 10:
            return DocxConstants.placeholderTypes[1];
        case 11:
            return DocxConstants.placeholderTypes[14];
        case 12:
            return DocxConstants.placeholderTypes[1];
        case 13:
        case 17:
            return DocxConstants.placeholderTypes[0];
        case 14:
        case 18:
            return DocxConstants.placeholderTypes[1];
        case 15:
            return DocxConstants.placeholderTypes[2];
        case 16:
            return DocxConstants.placeholderTypes[3];
        case 19:
            return DocxConstants.placeholderTypes[8];
        case 20:
            return DocxConstants.placeholderTypes[9];
        case 21:
            return DocxConstants.placeholderTypes[10];
        case 22:
            return DocxConstants.placeholderTypes[11];
        case 23:
            return DocxConstants.placeholderTypes[12];
        case 24:
            return DocxConstants.placeholderTypes[13];
        }
        return null;
    }
	
	/**
	 * flags true means the object is written as a picture. Non-visual properties are written only
	 * for the object kinds listed in the condition; graphic frames write their own in
	 * writeGraphicFrame.
	 */
	private void writeShape(ISolidObject object, Element element, boolean flags) {
	    Namespace shapeNs = null;
	    if(appType == 29) {
	        shapeNs = exportContext.presentationNs;
	    } else if(appType == 27) {
	        shapeNs = exportContext.spreadsheetDrawingNs;
	    }
	    
	    int objectType = object.getObjectType();
	    if (objectType == 1
                || objectType == 2 || objectType == 7 || flags
                || (objectType == 21)
                || (object.isPGFreeTable() && object.getDataByPointer() == null)
                || (appType == 29 && isEmptyPlaceholder(object))
                || (appType == 29 && isEmptyMedia(object))
                || (appType == 27 && objectType == 17)
                || (appType == 29 && objectType == 11)) {
            writeNonVisualProps(object, element, shapeNs, flags, false);
        }
	    
	    // The style writer is pointed at the right relationship set before any fill or image is
	    // written, so image relationships go into this drawing or slide part.
	    if(appType == 27) {
	        styleWriter.setChartRelations(relationships);
	    } else if(appType == 29) {
	        styleWriter.setSlideRelations(slideRelationships);
        }
	    // blipFill must come before spPr inside a pic, so it is written first for pictures.
	    if (flags) {
	        writeBlipFill(element.addElement(new QName("blipFill", shapeNs)), object);
	    }
	    
	    writeShapeProperties(object, element, shapeNs, styleWriter);
	    boolean connector = ImageUtils.isConnector(object.getShapeType(), false);
	    // && binds tighter than ||, so type 2 objects always get a text body. Other objects need
	    // to be non-picture, non-connector, with content of type 7.
	    if (!flags  // 不是图片
	            && !connector
	            && object.getDataByPointer() != null
				&& object.getDataByPointer().getContentType() == 7
	            || (objectType == 2)) {
	        writeTextBody(object, element.addElement(new QName("txBody", shapeNs)), shapeNs);
	    }
	}
	
	protected void writeBlipFill(Element element, ISolidObject object) {
	    Element blip = exportContext.addChild(element, "blip");
	    // If registering the image gives no relationship, the method returns at once, leaving blip
	    // empty and writing no stretch element.
	    String relationID = styleWriter.registerImage(object, null, null);
        if(relationID == null)
            return;
        blip.addAttribute(new QName("embed", exportContext.relationshipNs), relationID);
        blip.addAttribute("cstate", "print");

        SolidContentInterface content = object.getDataByPointer();
        if(content != null && content instanceof SolidPictureContent) {
            SolidPictureContent pcontent = (SolidPictureContent)content;
            String colorMark = NumericUtil.colorToHex(pcontent.getFillColor());
            Element color;
            // A fill colour other than "auto" is made transparent with a clrChange whose target
            // colour has alpha 0.
            if(colorMark != null && !colorMark.equals("auto")) { // 透明色
                Element colorChange = exportContext.addChild(blip, "clrChange");
                Element targetType = exportContext.addChild(colorChange, "clrFrom");
                color = exportContext.addChild(targetType, "srgbClr");
                color.addAttribute("val", colorMark);
                targetType = exportContext.addChild(colorChange, "clrTo");
                color = exportContext.addChild(targetType, "srgbClr");
                color.addAttribute("val", colorMark);
                Element alphaElem = exportContext.addChild(color, "alpha");
                alphaElem.addAttribute("val", "0");
            }
            
            // Mode 1 writes grayscale and mode 2 writes a bi-level threshold of 50000; other modes
            // write neither.
            int appearance = pcontent.getRotationMode(); // 展现方式
            if(appearance == 1)
                exportContext.addChild(blip, "grayscl");
            else
            if(appearance == 2)
                exportContext.addChild(blip, "biLevel").addAttribute("thresh", "50000");
            
            // lum is always added. Brightness from 0 to 2 is written as (b - 1) * 100000, so 1.2
            // gives 20000; contrast from -1 to 1 is multiplied by 100000.
            Element lum = exportContext.addChild(blip, "lum");
            float brightNess = pcontent.getBrightness();
            float contrast = pcontent.getContrast();
            if(brightNess >= 0.0F && brightNess <= 2.0F) {
                lum.addAttribute("bright", String.valueOf((int)((brightNess - 1.0F) * 100000F)));
            }
            if(contrast >= -1F && contrast <= 1.0F)
                lum.addAttribute("contrast", String.valueOf((int)(contrast * 100000F)));
            // Crop fractions are multiplied by 1000, so 0.25 gives 250. Only non-zero sides are
            // written, on a srcRect placed in blipFill rather than inside blip.
            int cutFlag = (int)(pcontent.getCropTop() * 1000F);
            int cutFlagl = (int)(pcontent.getCropBottom() * 1000F);
            int cutFlagt = (int)(pcontent.getCropLeft() * 1000F);
            int cutFlagr = (int)(pcontent.getCropRight() * 1000F);
            if(cutFlag != 0 || cutFlagl != 0 || cutFlagt != 0 || cutFlagr != 0) {
                Element srcRectElem = exportContext.addChild(element, "srcRect");
                if(cutFlag != 0)
                    srcRectElem.addAttribute("t", String.valueOf(cutFlag));
                if(cutFlagl != 0)
                    srcRectElem.addAttribute("b", String.valueOf(cutFlagl));
                if(cutFlagt != 0)
                    srcRectElem.addAttribute("l", String.valueOf(cutFlagt));
                if(cutFlagr != 0)
                    srcRectElem.addAttribute("r", String.valueOf(cutFlagr));
            }
        }
        // stretch with fillRect is always the last child, so the image fills the shape's bounds.
        Element stretch = exportContext.addChild(element, "stretch");
        exportContext.addChild(stretch, "fillRect");
    }
	
	/** 写非可视属性  */
	protected void writeNonVisualProps(ISolidObject object, Element element, Namespace shapeml,
			boolean pictureObject, boolean tableObject) {
		
		Element shapetypeElement = null;
		// Presentation shapes with a background fill get useBgFill, except free tables.
		if (appType == 29 && AttrReader.isBackgroundFill(object
						.getShareAttLib(), object.getFillAttRow(), object
						.getFillAttLib()) && !isFreeTable(object)) {
			
			element.addAttribute("useBgFill", "1");
		}
		
		// The ID is computed once and reused for the cNvPr, for the two ID maps and, for
		// connectors, for the connection targets.
		String shapeId = getShapeId(object);
		// The branches are tried in order: connector, picture, table frame, group, plain shape. A
		// connector is therefore always written as nvCxnSpPr, even when a picture flag is passed.
		if (ImageUtils.isConnector(object.getShapeType(), false)) {
			shapetypeElement = element.addElement(new QName("nvCxnSpPr", shapeml));
			Element cnvcxsp = shapetypeElement.addElement(new QName("cNvPr", shapeml));
			cnvcxsp.addAttribute("id", shapeId);
			cnvcxsp.addAttribute("name", object.getName());
			String desc = object.getAlternativeText();
			if (desc != null) {
				cnvcxsp.addAttribute("descr", desc);
			}
			if (object.getHide() == 1) {
				cnvcxsp.addAttribute("hidden", "1");
			}
			Namespace namespace = exportContext.drawingNs;
			writeHyperlinks(cnvcxsp, object, namespace);

			Element cnvpr = shapetypeElement.addElement(new QName("cNvCxnSpPr", shapeml));
			Element csplocks = cnvpr.addElement(new QName("cxnSpLocks", namespace));
			writeLocks(csplocks, object);

			ArcShape shape = (ArcShape) object.getShapeByPointer();
			// Connected ends are written as stCxn and endCxn, using the connected object's ID from
			// getShapeId and the connection-site index kept by the arc shape.
			ISolidObject connect = shape.getStartAim();
			if (connect != null) {
				Element stPr = cnvpr.addElement(new QName("stCxn", namespace));
				stPr.addAttribute("id", getShapeId(connect));
				stPr.addAttribute("idx", String.valueOf(shape.getStartIndex()));
			}

			connect = shape.getEndAim();
			if (connect != null) {
				Element stPr = cnvpr.addElement(new QName("endCxn", namespace));
				stPr.addAttribute("id", getShapeId(connect));
				stPr.addAttribute("idx", String.valueOf(shape.getEndIndex()));
			}
		} else if (pictureObject) {
			shapetypeElement = element.addElement(new QName("nvPicPr", shapeml));
			Element cnvpr = shapetypeElement.addElement(new QName("cNvPr", shapeml));
			cnvpr.addAttribute("id", shapeId);
			cnvpr.addAttribute("name", object.getName());
			String desc = object.getAlternativeText();
			if (desc != null) {
				cnvpr.addAttribute("descr", desc);
			}
			if (object.getHide() == 1) {
				cnvpr.addAttribute("hidden", "1");
			}
			writeHyperlinks(cnvpr, object, exportContext.drawingNs);

			Element sppr = shapetypeElement.addElement(new QName("cNvPicPr", shapeml));
			Element pLocks = sppr.addElement(new QName("picLocks", exportContext.drawingNs));
			writeLocks(pLocks, object);
		} else if (tableObject) {
			// Graphic frames never write a hidden attribute, unlike the other branches.
			shapetypeElement = element.addElement(new QName("nvGraphicFramePr", shapeml));
			Element cnvpr = shapetypeElement.addElement(new QName("cNvPr", shapeml));
			cnvpr.addAttribute("id", shapeId);
			cnvpr.addAttribute("name", object.getName());
			String desc = object.getAlternativeText();
			if (desc != null) {
				cnvpr.addAttribute("descr", desc);
			}
			writeHyperlinks(cnvpr, object, exportContext.drawingNs);

			// 还要写锁
			Element cnvfr = shapetypeElement.addElement(new QName("cNvGraphicFramePr", shapeml));
			// Type 3 frames get no graphicFrameLocks element at all, so they carry no lock flags.
			if (object.getObjectType() != 3) {
				Element ffPr = cnvfr.addElement(new QName("graphicFrameLocks", exportContext.drawingNs));
				writeLocks(ffPr, object);
			}
		} else if (object.getObjectType() == 22 || inGroupShape) {
			// Type 22 objects, or any object written while inGroupShape is set, get group
			// non-visual properties with grpSpLocks.
			shapetypeElement = element.addElement(new QName("nvGrpSpPr", shapeml));
			Element cnvpr = shapetypeElement.addElement(new QName("cNvPr", shapeml));
			cnvpr.addAttribute("id", shapeId);
			cnvpr.addAttribute("name", object.getName());
			String desc = object.getAlternativeText();
			if (desc != null) {
				cnvpr.addAttribute("descr", desc);
			}
			if (object.getHide() == 1) {
				cnvpr.addAttribute("hidden", "1");
			}
			writeHyperlinks(cnvpr, object, exportContext.drawingNs);

			Element cnvgsp = shapetypeElement.addElement(new QName("cNvGrpSpPr", shapeml));
			Element grplocks = cnvgsp.addElement(new QName("grpSpLocks", exportContext.drawingNs));
			writeLocks(grplocks, object);
		} else {
			shapetypeElement = element.addElement(new QName("nvSpPr", shapeml));
			Element cnvpr = shapetypeElement.addElement(new QName("cNvPr", shapeml));
			cnvpr.addAttribute("id", shapeId);
			cnvpr.addAttribute("name", object.getName());
			String desc = object.getAlternativeText();
			if (desc != null) {
				cnvpr.addAttribute("descr", desc);
			}
			if (object.getHide() == 1) {
				cnvpr.addAttribute("hidden", "1");
			}
			writeHyperlinks(cnvpr, object, exportContext.drawingNs);

			Element cnvsp = shapetypeElement.addElement(new QName("cNvSpPr", shapeml));
			// Type 7 objects that are not placeholders are marked as text boxes.
			if (object.getObjectType() == 7 && object.getPlaceHolderType() < 1) {
				cnvsp.addAttribute("txBox", "1");
			}
			Element spLocks = cnvsp.addElement(new QName("spLocks", exportContext.drawingNs));
			writeLocks(spLocks, object);
		}
		
		
		// getShapeId always returns a string, so every object written here is recorded in both
		// maps, with later objects in the same column replacing earlier ones.
		if (shapeId != null) {
		    if (shapeIdByColumn == null) {
                shapeIdByColumn = new HashMap();
            }
			shapeIdByColumn.put(object.getColumnNumber(), shapeId);
			if (shapeById == null) {
                shapeById = new HashMap();
            }
			shapeById.put(shapeId, object);
		}
		// nvPr, with placeholder and media data, is written only for presentations; spreadsheet
		// non-visual properties end after the locks.
		if (appType == 29) {
		    writeNvPr(shapetypeElement, object, shapeml);
		}
		
	}

	/** 写ShapeProperties */
	protected void writeShapeProperties(ISolidObject object, Element element, Namespace namespace, ShapeWriter styleWriter) {
	    Element spPrElem = element.addElement(new QName("spPr", namespace));
	    writeTransform(spPrElem, object);
	    // Type 2 objects always get a rect preset with an empty avLst. Their fill, line, shadow
	    // and 3D data are written on the text run by writeRunProperties instead.
	    if(object.getObjectType() == 2) {
            Element spPr = spPrElem.addElement(new QName("prstGeom", exportContext.drawingNs));
            spPr.addAttribute("prst", "rect");
            exportContext.addChild(spPr, "avLst");
        }else {
            // Shape types 189 to 200 map to a preset name. Other types get custom geometry from
            // the style writer.
            String presetGeom = getPresetGeometry(object.getShapeType());
            if(presetGeom != null)
                spPrElem.addElement(new QName("prstGeom", exportContext.drawingNs)).addAttribute("prst", presetGeom);
            else
                styleWriter.createNewData(spPrElem, object);
            // The fill is written unless the style writer's check returns 2 or 3.
            if (styleWriter.removeExcessPortion(object) != 2 && styleWriter.removeExcessPortion(object) != 3) {
                styleWriter.collateRuleSeq(spPrElem, object);
            }
            // Lines are skipped for 3D shapes, except type 1 shapes of shape type 0 and
            // connectors, which always get their line properties.
            if(!ThreeDReader.hasThreeD(exportContext.styleAttrs, object.getThreeDAttRow(), object.getThreeDAttLib()) || 
                    (object.getObjectType() == 1) && (object.getShapeType() == 0) ||
                    (ImageUtils.isConnector(object.getShapeType(), false))) {
                styleWriter.writeLineProperties(spPrElem, object);
            }
            styleWriter.writeShadowEffect(spPrElem, object);
            // Type 0 objects never get scene or shape 3D elements here.
            if(object.getObjectType() != 0) {
                write3DProperties(spPrElem, object);
            }
        }
	}
	
	/**
	 * Shape type 189 maps to table index 0 and 200 to 11; anything outside that range returns
	 * null.
	 */
	private String getPresetGeometry(int nShapetype) {
        if(nShapetype < 189 || 
        		nShapetype > 200)
            return null;
        else
        	return DocxConstants.presetShapes[nShapetype - 189];
    }
	
	/**
	 * Connectors take a separate path because their box comes from their endpoints, not from the
	 * object's stored bounds.
	 */
	private void writeTransform(Element element, ISolidObject object) {
		if (ImageUtils.isConnector(object.getShapeType(), false)) {
			writeConnectorTransform(element, object);
			return;
		}
		Namespace shapeml = exportContext.drawingNs;
		Element xfrm = element.addElement(new QName("xfrm", shapeml));

		boolean hFlip = object.isHorizontalFlip();
		boolean vFlip = object.isVerticalFlip();
		float rot = object.getRotateAngle();
		// With exactly one flip the rotation is mirrored to 360 - rot, so a horizontally flipped
		// shape at 30 degrees is written as rot="19800000". With both flips or none it is kept.
		if (hFlip ^ vFlip) {
			rot = 360.0f - rot;
		}

		if (hFlip) {
			xfrm.addAttribute("flipH", "1");
		}
		if (vFlip) {
			xfrm.addAttribute("flipV", "1");
		}

		// rot is always written, even when it is 0.
		xfrm.addAttribute("rot", String.valueOf((int) (rot * 60000f)));

		float fx = object.getX();
		float fy = object.getY();
		float fwidth = object.getWidth();
		float fheight = object.getHeight();

		int x = (int) (fx * 12700.0f / LengthUnits.pixelRatio);
		int y = (int) (fy * 12700.0f / LengthUnits.pixelRatio);
		addElementWithAttributes(xfrm, new QName("off", shapeml), new String[] { "x", String.valueOf(x), "y",
				String.valueOf(y) });

		int cx = (int) (fwidth * 12700.0f / LengthUnits.pixelRatio);
		int cy = (int) (fheight * 12700.0f / LengthUnits.pixelRatio);
		addElementWithAttributes(xfrm, new QName("ext", shapeml), new String[] { "cx", String.valueOf(cx), "cy",
				String.valueOf(cy) });
	}

	/**
	 * The connector box runs from the start point to the end point, and a very small width or
	 * height is raised to a minimum.
	 */
	private void writeConnectorTransform(Element element, ISolidObject object) {
		Namespace shapeml = exportContext.drawingNs;
		Element xfrm = element.addElement(new QName("xfrm", shapeml));
		ArcShape shape = (ArcShape) object.getShapeByPointer();
		// The flips and rotation come from the arc shape, not the object, and the same single-flip
		// mirroring is applied.
		boolean hFlip = shape.isHorizonFlip();
		boolean vFlip = shape.isVerticalFlip();
		float rot = shape.getRotation();

		if (hFlip) {
			xfrm.addAttribute("flipH", "1");
		}
		if (vFlip) {
			xfrm.addAttribute("flipV", "1");
		}

		if (hFlip ^ vFlip) {
			rot = 360.0f - rot;
		}

		xfrm.addAttribute("rot", String.valueOf((int) (rot * 60000f)));

		Point2D.Float p1 = shape.getStartPoint();
		Point2D.Float p2 = shape.getEndPoint();

		// The minimum span is 0.125 * pixelRatio for appType 29, which writes 1587 EMUs; 1.0 model
		// units for 27; 0.05 * pixelRatio for 28. Any other appType has no minimum.
		float minLen = -1f;
		if (appType == 29) {
			minLen = 0.125f * LengthUnits.pixelRatio;
		} else if (appType == 27) {
			minLen = 1.0f;
		} else if (appType == 28) {
			minLen = 0.05f * LengthUnits.pixelRatio;
		}

		// Only the end point moves. A span that is zero or negative (end before start) is replaced
		// by exactly minLen.
		if (minLen != -1f) {
			if (p2.x - p1.x <= minLen)
				p2.setLocation(p1.x + minLen, p2.y);
			if (p2.y - p1.y <= minLen)
				p2.setLocation(p2.x, p1.y + minLen);
		}

		float fx = p1.x;
		float fy = p1.y;
		float fwidth = p2.x - fx;
		float fheight = p2.y - fy;

		int x = (int) (fx * 12700.0f / LengthUnits.pixelRatio);
		int y = (int) (fy * 12700.0f / LengthUnits.pixelRatio);
		addElementWithAttributes(xfrm, new QName("off", shapeml), new String[] { "x", String.valueOf(x), "y",
				String.valueOf(y) });

		int cx = (int) (fwidth * 12700.0f / LengthUnits.pixelRatio);
		int cy = (int) (fheight * 12700.0f / LengthUnits.pixelRatio);
		addElementWithAttributes(xfrm, new QName("ext", shapeml), new String[] { "cx", String.valueOf(cx), "cy",
				String.valueOf(cy) });
	}
	
	private void writeLocks(Element locksElement, ISolidObject object) {
        // Presentation placeholders of types 1 to 103, and free tables, get noGrp.
        if(appType == 29) {
        	int nType = object.getPlaceHolderType();
        	if (nType > 0 && 
        			nType < 104) {
                locksElement.addAttribute("noGrp", "1");
            } else if (isFreeTable(object)) {
        		locksElement.addAttribute("noGrp", "1");
        	}
        }
        // Aspect ratio is locked only when the lock value is exactly 1.
        if(object.getLockRatio() == 1) {
        	locksElement.addAttribute("noChangeAspect", "1");
        }
        // Type 2 objects get three more locks, so their arrowheads, shape type and text cannot be
        // changed.
        if(object.getObjectType() == 2) {
        	locksElement.addAttribute("noChangeArrowheads", "1");
            locksElement.addAttribute("noChangeShapeType", "1");
            locksElement.addAttribute("noTextEdit", "1");
        }
    }
	
	/**
	 * 写3D属性
	 */
	protected void write3DProperties(Element element, ISolidObject object) {
		Namespace namespace;
		boolean shapeStyle = false;
		// Type 2 objects in appType 28 with a run properties element use the word2010 namespace
		// and props3d, and get no scene3d.
		if (object.getObjectType() == 2 && appType == 28 && "rPr".equals(element.getName())) {
			namespace = exportContext.word2010Ns;
			shapeStyle = true;
		} else {
			namespace = exportContext.drawingNs;
		}

		// The 3D attributes are read from the workbook's attribute store. writeShapeProperties
		// checked exportContext.styleAttrs before calling, and the check is repeated here against
		// this store.
		AttrStore attrList = object.getCellObjectSheet().getWorkbook().getAttrStore();
		int threeDIndex = object.getThreeDAttLib();
		int row = object.getThreeDAttRow();

		if (!ThreeDReader.hasThreeD(attrList, row, threeDIndex)) {
			return;
		}
		Element scene3d = null;

		// scene3d holds the camera and then the light rig, and must come before sp3d, so it is
		// written first.
		if (!shapeStyle) {
			scene3d = element.addElement(new QName("scene3d", namespace));

			Element camera = scene3d.addElement(new QName("camera", namespace));
			Element lightRig = scene3d.addElement(new QName("lightRig", namespace));

			writeCameraRotation(camera, attrList, row, threeDIndex);
			writeLightRig(lightRig, attrList, row, threeDIndex);
		}

		writeShape3D(element, attrList, row, threeDIndex, shapeStyle);
	}

	/**
	 * Writes the shape's 3D body as sp3d, or as props3d in the word2010 style case: depth,
	 * material, two bevels and extrusion colour.
	 */
	private void writeShape3D(Element element, AttrStore attrList, int row,
			int threeDIndex, boolean shapeStyle) {
		Namespace namespace;
		if (shapeStyle) {
			namespace = exportContext.word2010Ns;
		} else {
			namespace = exportContext.drawingNs;
		}

		Element sp3d = null;
		if (shapeStyle) {
			sp3d = element.addElement(new QName("props3d", namespace));
		} else {
			sp3d = exportContext.addChild(element, "sp3d");
		}

		// Extrusion depth is multiplied by 12700, so 36 gives extrusionH="457200". A negative
		// result is left out.
		int p = (int) (ShapeAttrUtil.getExtrusionDepth(attrList, row, threeDIndex) * 12700.0f);
		if (p >= 0) {
			styleWriter.setValAttribute(sp3d, "extrusionH", String.valueOf(p),
					shapeStyle);
		}

		String materialPrese = toMaterialName(ShapeAttrUtil.getMaterial(attrList, row,
				threeDIndex));
		if (materialPrese != null) {
			styleWriter.setValAttribute(sp3d, "prstMaterial", materialPrese,
					shapeStyle);
		}

		// Top and bottom bevels are always written with the fixed values from writeBevel, whatever
		// the source shape has.
		Element bevelT = sp3d.addElement(new QName("bevelT", namespace));
		writeBevel(bevelT, shapeStyle);

		Element bevelB = sp3d.addElement(new QName("bevelB", namespace));
		writeBevel(bevelB, shapeStyle);

		int index = ShapeAttrUtil.getExtrusionColorIndex(attrList, row, threeDIndex);
		Color backColor = ShapeAttrUtil.getExtrusionColor(attrList, row, threeDIndex);
		String colorname;
		// In presentations, extrusion colour indexes 0 to 7 become a scheme colour; otherwise an
		// explicit colour, when present, is written as srgbClr.
		if (index >= 0 && index <= 7 && appType == 29) {
			colorname = ((PresentationDocument) exportContext)
					.getSchemeColorName(index);
			if (colorname != null) {
				Element exClr = sp3d.addElement(new QName("extrusionClr",
						exportContext.drawingNs));
				exClr.addElement(
						new QName("schemeClr", exportContext.drawingNs))
						.addAttribute("val", colorname);
			}
		} else if (backColor != null) {
			// Unlike the scheme-colour case, these elements use the selected namespace, so the
			// word2010 case writes them in that namespace.
			Element exClr = sp3d.addElement(new QName("extrusionClr",
					namespace));
			Element rgbElem = exClr.addElement(new QName("srgbClr",
					namespace));
			colorname = NumericUtil.colorToHex(backColor);
			styleWriter.setValAttribute(rgbElem, "val", colorname,
					shapeStyle);
		}
	}

	/**
	 * Material codes 0 to 3 map to the four legacy presets; other codes return null and no
	 * prstMaterial is written.
	 */
	private String toMaterialName(int code) {
		String materialName = null;
		switch (code) {
		case 0:
			materialName = "legacyWireframe";
			break;
		case 1:
			materialName = "legacyMatte";
			break;
		case 2:
			materialName = "legacyPlastic";
			break;
		case 3:
			materialName = "legacyMetal";
			break;
		}
		return materialName;
	}

	/**
	 * A null bevel writes nothing. The word2010 case qualifies the attributes with that namespace,
	 * and every case writes w and h of 13500 with the angle preset.
	 */
	private void writeBevel(Element bevel, boolean shapeStyle) {
		if (bevel == null)
			return;

		if (shapeStyle) {
			bevel.addAttribute(new QName("w", exportContext.word2010Ns),
					"13500");
			bevel.addAttribute(new QName("h", exportContext.word2010Ns),
					"13500");
			bevel.addAttribute(new QName("prst", exportContext.word2010Ns),
					"angle");
		} else {
			bevel.addAttribute("w", "13500");
			bevel.addAttribute("h", "13500");
			bevel.addAttribute("prst", "angle");
		}
	}

	private void writeCameraRotation(Element camera, AttrStore attrList, int row, int threeDIndex) {
		String type = getCameraPreset(attrList, row, threeDIndex);
		if (type != null) {
			camera.addAttribute("prst", type);
		}

		// Negative angles wrap by adding 360, so a longitude of -30 is written as 330 degrees,
		// lon="19800000".
		float lon = ShapeAttrUtil.getLongitude(attrList, row, threeDIndex);
		if (lon < 0) {
			lon = 360.0f + lon;
		}
		float lat = ShapeAttrUtil.getLatitude(attrList, row, threeDIndex);
		if (lat < 0) {
			lat = 360.0f + lat;
		}
		int longitude = (int) (lon * 60000f);
		int latitude = (int) (lat * 60000f);

		// rot is written only when at least one angle is non-zero, and then always with both lat
		// and lon and rev="0".
		if (longitude != 0 || latitude != 0) {
			Element rotElem = exportContext.addChild(camera, "rot");

			if (latitude != 0) {
				rotElem.addAttribute("lat", String.valueOf(latitude));
			} else {
				rotElem.addAttribute("lat", "0");
			}

			if (longitude != 0) {
				rotElem.addAttribute("lon", String.valueOf(longitude));
			} else {
				rotElem.addAttribute("lon", "0");
			}

			rotElem.addAttribute("rev", "0");
		}
	}

	private String getCameraPreset(AttrStore attrList, int row, int threeDIndex) {
		String type = null;
		boolean perspective = ShapeAttrUtil.isPerspective(attrList, row, threeDIndex);
		// The camera angle is truncated to an int and must exactly equal one of the listed angles;
		// any other value gives no preset.
		int altitude = (int) ShapeAttrUtil.getCameraAngle(attrList, row, threeDIndex);

		switch (altitude) {
		case -360:
			if (perspective)
				type = DocxConstants.perspectiveCameras[6];
			else
				type = DocxConstants.orthographicCameras[6];
			break;
		case -135:
			if (perspective)
				type = DocxConstants.perspectiveCameras[0];
			else
				type = DocxConstants.orthographicCameras[0];
			break;

		case -90:
			if (perspective)
				type = DocxConstants.perspectiveCameras[7];
			else
				type = DocxConstants.orthographicCameras[7];
			break;

		case -45:
			if (perspective)
				type = DocxConstants.perspectiveCameras[8];
			else
				type = DocxConstants.orthographicCameras[8];
			break;

		case 0:
			if (perspective)
				type = DocxConstants.perspectiveCameras[5];
			else
				type = DocxConstants.orthographicCameras[5];
			break;

		case 45:
			if (perspective)
				type = DocxConstants.perspectiveCameras[3];
			else
				type = DocxConstants.orthographicCameras[3];
			break;

		case 90:
			if (perspective)
				type = DocxConstants.perspectiveCameras[2];
			else
				type = DocxConstants.orthographicCameras[2];
			break;

		case 135:
			if (perspective)
				type = DocxConstants.perspectiveCameras[1];
			else
				type = DocxConstants.orthographicCameras[1];
			break;

		case 180:
			if (perspective)
				type = DocxConstants.perspectiveCameras[4];
			else
				type = DocxConstants.orthographicCameras[4];
			break;
		}
		return type;
	}

	private void writeLightRig(Element lightRig, AttrStore attrList, int row,
			int threeDIndex) {
		String rigName = null;

		// Intensity is compared exactly: 1.0 gives legacyFlat4, 0.7 legacyNormal4 and 0.4
		// legacyHarsh4. Any other value falls back to legacyNormal4.
		float intensity = ShapeAttrUtil.getLightIntensity(attrList, row, threeDIndex);
		if (intensity == 1.0f) {
			rigName = "legacyFlat4";
		}

		if (intensity == 0.7f) {
			rigName = "legacyNormal4";
		} else if (intensity == 0.4f) {
			rigName = "legacyHarsh4";
		}

		if (rigName != null) {
			lightRig.addAttribute("rig", rigName);
		} else {
			lightRig.addAttribute("rig", "legacyNormal4");
		}

		// Light position and shadow direction are truncated to ints and matched against fixed
		// combinations to choose dir.
		float light[] = ShapeAttrUtil.getLightPosition(attrList, row,
				threeDIndex);
		int lit = (int) light[0];
		int lif = (int) light[1];

		float shadow[] = ShapeAttrUtil.getLightDirection(attrList, row,
				threeDIndex);
		int sht = (int) shadow[0];
		int shf = (int) shadow[1];

		String dir = "r";
		// The first match wins, so order matters. Position (0,-50000) with direction (0,50000)
		// gives "r" before the wider (0,-50000) test gives "br". Unmatched values keep "r".
		if (lit == -50000 && lif == -50000 && sht == 50000 && shf == 0) {
			dir = "tr";
		} else if (lit == 0 && lif == -50000 && sht == 0 && shf == 50000) {
			dir = "r";
		} else if (lit == 0 && lif == -50000) {
			dir = "br";
		} else if (lit == -50000 && lif == 0 && sht == 50000 && shf == 0) {
			dir = "t";
		} else if (lit == -50000 && lif == 50000 && sht == 50000 && shf == 0) {
			dir = "tl";
		} else if (lit == 0 && lif == 50000 && sht == 0 && shf == -50000) {
			dir = "l";
		} else if (lit == 0 && lif == 50000) {
			dir = "bl";
		}

		lightRig.addAttribute("dir", dir);
	}
	
	/**
	 * 写文本框配置属性
	 */
	protected void writeTextBody(ISolidObject object, Element element, 
			Namespace namespace) {
	    // bodyPr and lstStyle come before the paragraphs. Word art then writes its single run;
	    // other objects delegate their text to the presentation or to slideWriter.
	    writeBodyProperties(element, object);
	    element.addElement(new QName("lstStyle", exportContext.drawingNs));
	    if (object.getObjectType() == 2) {
	        writeWordArtParagraph(element, object);
	        return;
	    }
	    // Non-word-art text objects must hold EmbeddedContent; other content fails this cast.
	    EmbeddedContent content = (EmbeddedContent) object.getDataByPointer();
	    if (appType == 29) {
	        presentation.writeText(element, content.getFormula(), 0, object.getPlaceHolderType());
	    } else if (appType == 27) {
	        slideWriter.writeTextContent(element, content);
	    }
	}
	
	/** 写文本相关配置 */
	private void writeBodyProperties(Element element, ISolidObject object) {
	    // bodyPr attributes come from the object's text attribute store, row and library, and
	    // child elements are added in schema order.
	    Namespace sns = exportContext.drawingNs;
	    Element bodyprop = element.addElement(new QName("bodyPr", sns));
	    AttrStore store = object.getShareAttLib();
	    int row = object.getTextAttRow();
	    int lib = object.getTextAttLib();
	    boolean wordart = (object.getObjectType() == 2);
	    // Spreadsheet text boxes clip their overflow in both directions; word art and
	    // presentations do not.
	    if(!wordart && appType == 27) {
			bodyprop.addAttribute("vertOverflow", "clip");
			bodyprop.addAttribute("horzOverflow", "clip");
		}
	    // Vertical word art is written as wordArtVert. Other objects map direction codes as
	    // writeCellMargins' helper does, and code 4 writes nothing.
	    String vert = null;
	    if (wordart && ((WordArtShape) object.getShapeByPointer()).isVertical()) {
			vert = "wordArtVert";
			bodyprop.addAttribute("vert", vert);
		} else if (!wordart) {
			int nDirection = TextAttrUtil.getTextDirection(store, row, lib);
			switch (nDirection) {
			case 0:
				vert = "horz";
				 break;

			case 1:
				vert = "eaVert";
				 break;

			case 2:
				vert = "vert270";
				 break;

			case 3:
				vert = "vert";
				 break;

			case 5:
				vert = "wordArtVertRtl";
			}
			if (vert != null) {
				bodyprop.addAttribute("vert", vert);
			}
		}
	    
	    // Word art never wraps. Other text wraps only when the word-wrap attribute is set.
	    if (!wordart && TextAttrUtil.isWordWrap(store, row, lib)) {
	        bodyprop.addAttribute("wrap", "square");
	    } else {
	        bodyprop.addAttribute("wrap", "none");
	    }
	    
	    if (wordart) {
	        bodyprop.addAttribute("fromWordArt", "1");
	    }
	    
	    writeTextInsets(store, row, lib, bodyprop);
	    // prstTxWarp is always present. Plain text uses textNoShape, and word art gets its warp
	    // preset followed by spAutoFit and its 3D properties.
	    Element textWarp = bodyprop.addElement(new QName("prstTxWarp", sns));
	    if (wordart) {
	        writeTextWarp(object, textWarp, sns);
	        bodyprop.addElement(new QName("spAutoFit", sns));
	        write3DProperties(bodyprop, object);
	    } else {
	        textWarp.addAttribute("prst", "textNoShape");
	    }
	    
	    if(!wordart && TextAttrUtil.isAutoFit(store, row, lib)) {
	    	exportContext.addChild(bodyprop, "spAutoFit");
	    }
	}
	
	/** 写文本框内边距 */
	private void writeTextInsets(AttrStore store, int row, int lib, Element bodyPrElem) {
	    // Insets are multiplied by 12700, so 7.2 becomes 91440 EMUs. All four insets are always
	    // written.
	    int textLIns = (int)(TextAttrUtil.getLeftInset(store, row, lib) * 12700F);
		int textTIns = (int)(TextAttrUtil.getTopInset(store, row, lib) * 12700F);
		int textRIns = (int)(TextAttrUtil.getRightInset(store, row, lib) * 12700F);
		int textBIns = (int)(TextAttrUtil.getBottomInset(store, row, lib) * 12700F);
		bodyPrElem.addAttribute("lIns" , String.valueOf(textLIns));
		bodyPrElem.addAttribute("tIns" , String.valueOf(textTIns));
		bodyPrElem.addAttribute("rIns" , String.valueOf(textRIns));
		bodyPrElem.addAttribute("bIns" , String.valueOf(textBIns));
        // Anchor codes 0 to 2 set top, centre or bottom. Codes 3 to 5 set the same three with
        // anchorCtr="1"; any other code keeps top with no centring.
        int anchor = TextAttrUtil.getAnchor(store, row, lib);
        String anchorstr = "t";
        String anchorCtr = "0";
        switch (anchor) {
        case 1:
        	anchorstr = "ctr";
        	break;
        case 2:
        	anchorstr = "b";
        	break;
        case 3:
        	anchorCtr = "1";
        	break;
        case 4:
        	anchorstr = "ctr";
        	anchorCtr = "1";
        	break;
        case 5:
        	anchorstr = "b";
        	anchorCtr = "1";
        	break;
        }
        bodyPrElem.addAttribute("anchor", anchorstr);
        bodyPrElem.addAttribute("anchorCtr", anchorCtr);
	}
	
	
	protected void writeTextWarp(ISolidObject element, Element bodyPr, Namespace sns) {
	    // Word art types 1 to 40 choose a warp preset at table index type - 1, and other types
	    // write no prst. The same type also decides how adjust values are scaled.
	    int nTextDirection = ((WordArtShape)element.getShapeByPointer()).getWordArtType();
        if(nTextDirection > 0 && nTextDirection <= 40) {
            bodyPr.addAttribute("prst", DocxConstants.textWarpPresets[nTextDirection - 1]);
        }
        Element namedElem = bodyPr.addElement(new QName("avLst", sns));
        // The adjust list is written only when the shape has adjust values; otherwise avLst stays
        // empty.
        int adj[] = element.getShapeByPointer().getAdj();
        if(adj != null) {
            writeAdjustValues(adj, nTextDirection, namedElem, sns);
        }
	}
	
    protected void writeWordArtParagraph(Element bodyPr, ISolidObject object) {
        WordArtShape shape = (WordArtShape)object.getShapeByPointer();
        String txt = shape.getText();
        Element paragraph = exportContext.addChild(bodyPr, "p");
        Element paraProperty = exportContext.addChild(paragraph, "pPr");
        // Alignments 1 to 4 map to l, ctr, r and just; other values write no algn.
        switch(shape.getAlignment()) {
        case 1:
            paraProperty.addAttribute("algn", "l");
            break;
        case 2:
        	paraProperty.addAttribute("algn", "ctr");
            break;
        case 3:
            paraProperty.addAttribute("algn", "r");
            break;
        case 4:
        	paraProperty.addAttribute("algn", "just");
            break;
        }
        // Spreadsheet word art also sets rtl="0" and a buNone bullet.
        if(appType == 27)
            paraProperty.addAttribute("rtl", "0");
        if(shape.isVertical())
            paraProperty.addAttribute("fontAlgn", "auto");
        if(appType == 27)
            exportContext.addChild(paraProperty, "buNone");
        Element run = exportContext.addChild(paragraph, "r");
        Element runProperty = exportContext.addChild(run, "rPr");
        writeRunProperties(runProperty, object, shape);
        Element t = exportContext.addChild(run, "t");
        // Symbol fonts move characters above 32 and below 0xFF into the 0xF000 range, so 'A'
        // (0x41) becomes U+F041.
        if(FontMapper.isSymbolFont(shape.getTextFont().getFamily())) {
        	StringBuffer tmp = new StringBuffer();
        	int length = txt.length();
        	for(int i = 0; i < length; i++) {
        		char ch = txt.charAt(i);
        		if(ch > 32 && ch < '\377')
        			ch += 0xf000;
        		tmp.append(ch);
        	}
        	txt = tmp.toString();
        }
        // A trailing carriage return is found by encoding with the platform charset and checking
        // the last byte for 13. Then one character is dropped from the text.
        byte data[] = txt.getBytes();
        if(data.length > 0 && data[data.length - 1] == 13)
            txt = txt.substring(0, txt.length() - 1);
        t.addText(txt);
        
        Element endParaRPr = exportContext.addChild(paragraph, "endParaRPr");
        writeRunProperties(endParaRPr, object, shape);
    }
    
    private void writeAdjustValues(int adj[], int nTextDirection, Element lstElem, Namespace sns) {
        // A single value is an angle for types 9 and 11, written as adj / 65536 * 60000, with type
        // 11 wrapping negatives by adding 360. Other types scale by 100000 / 21600, so 10800
        // becomes 50000.
        if(adj.length == 1) {
            Element gd = null;
    		int adj0 = 0;
    		if (nTextDirection == 9)
    			adj0 = (int) (adj[0] / 65536F * 60000F);
    		else if (nTextDirection == 11) {
    			float value = adj[0] / 65536F;
    			if (value < 0.0F)
    				value = 360F + value;
    			adj0 = (int) (value * 60000F);
    		} else {
    			adj0 = (int) (adj[0] * 100000 / 21600F);
    		}
    		gd = lstElem.addElement(new QName("gd", sns));
    		gd.addAttribute("name", "adj");
    		gd.addAttribute("fmla", "val " + adj0);
            return;
        }
        // With several values, each is written as adj1, adj2 and so on, scaled by 100000 / 21600;
        // types 21 and 22 write a second value of exactly 50000 as 0.
        for(int i = 0; i < adj.length; i++) {
            Element gd;
            int adj1 = 0;
    		// Types 13 and 16 write the first value as an angle and the second scaled by 100000 /
    		// 10800, so 5400 gives 50000. Any later values stay 0.
    		if (nTextDirection != 13 && nTextDirection != 16) {
    			adj1 = (int) (adj[i] * 100000 / 21600F);
    			if ((nTextDirection == 21 || nTextDirection == 22) && i == 1
    					&& adj1 == 50000)
    				adj1 = 0;
    		} else if (i == 0) {
    			adj1 = (int) (adj[0] / 65536F * 60000F);
    		} else if (i == 1) {
    			adj1 = (int) (adj[1] / 10800F * 100000F);
    		}
    		gd = lstElem.addElement(new QName("gd", sns));
    		gd.addAttribute("name", "adj" + (i + 1));
    		gd.addAttribute("fmla", "val " + adj1);
        }
    }
    
    private void writeRunProperties(Element runProperty, ISolidObject element, WordArtShape shape) {
        runProperty.addAttribute("lang", "en-US");
        runProperty.addAttribute("altLang", "zh-CN");
        // The font size is rounded to whole points before multiplying by 100, so 11.6 becomes
        // sz="1200".
        runProperty.addAttribute("sz", String.valueOf((int)(shape.getFontSize() + 0.5) * 100));
        if(shape.isBold())
            runProperty.addAttribute("b", "1");
        if(shape.isItalic())
            runProperty.addAttribute("i", "1");
        if(shape.isKerning())
            runProperty.addAttribute("kern", "10");
        // Spacing -1 means none and leaves spc out.
        int nCharSpacing = getCharSpacing(shape);
        if(nCharSpacing != -1)
            runProperty.addAttribute("spc", String.valueOf(nCharSpacing));
        if(shape.isNormalizeHeight())
            runProperty.addAttribute("normalizeH", "1");
        // The outline, fill and shadow of word art are written on the run, in that order, not on
        // the shape.
        styleWriter.writeLineProperties(runProperty, element);
        styleWriter.collateRuleSeq(runProperty, element);
        styleWriter.writeShadowEffect(runProperty, element);
        
        // The same typeface is written for latin and east-asian text.
        String fontName = shape.getTextFont().getName();
        Element fontElem = exportContext.addChild(runProperty, "latin");
        fontElem.addAttribute("typeface", fontName);
        fontElem = exportContext.addChild(runProperty, "ea");
        fontElem.addAttribute("typeface", fontName);
    }
    
    /**
     * Only exact spacings of 0.8, 0.9, 1.2 and 1.5 map to -360, -180, 720 and 1800. 1.0 and any
     * other value return -1, so no spc is written.
     */
    private int getCharSpacing(WordArtShape shape) {
        float spacing = shape.getSpacing();
        int charSpacing = -1;
        if(spacing == 0.8F) // 80%
        	charSpacing = -360;
        else if(spacing == 0.9F) // 90%
        	charSpacing = -180;
        else if(spacing == 1.0F) // 100%
        	charSpacing = -1;
        else if(spacing == 1.2F) // 120%
            charSpacing = 720;
        else if(spacing == 1.5F) // 150%
            charSpacing = 1800;
        return charSpacing;
    }
    
    /**
     * A free table is a type 7 object flagged as a table.
     */
    protected boolean isFreeTable(ISolidObject element) {
        if (element.getObjectType() == 7 
                && element.isPGFreeTable()) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns null until some object's non-visual properties were written, and for columns never
     * written.
     */
    protected String getShapeIdByColumn(int col) {
        if(shapeIdByColumn == null)
            return null;
        else
            return (String)shapeIdByColumn.get(col);
    }
    
    protected ISolidObject getShapeByShapeId(String id) {
        if(shapeById == null)
            return null;
        else
            return (ISolidObject)shapeById.get(id);
    }
    
    /**
     * Looks up an object by index in the workbook's object store under a fixed key. Returns null
     * without a context or workbook.
     */
    protected ISolidObject getShapeByIndex(int nIndex) {
        if(exportContext == null || exportContext.workbook == null)
            return null;
        else
            return (ISolidObject)exportContext.workbook.getObject(49, nIndex);
    }
    
    protected void writeCreationId(Element nodeCxnPr, String id) {
        if(nodeCxnPr == null)
            return;
        Element xtLst = exportContext.addVmlChild(nodeCxnPr, "extLst");
        Element xt = exportContext.addVmlChild(xtLst, "ext");
        xt.addAttribute("uri", "{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}");
        Element creationId = xt.addElement(new QName("creationId", 
				new Namespace("p14",
						"http://schemas.microsoft.com/office/powerpoint/2010/main")));
        // An empty ID is replaced by a random non-negative int, so each such call writes a
        // different creationId.
        if ("".equals(id)) {
            Random random = new Random();
            int nId = random.nextInt(Integer.MAX_VALUE);
            id = String.valueOf(nId);
        }
        creationId.addAttribute("val", id);
    }
    
    /**
     * Adds the fixed shape layout (idmap data "1") and the text box shape type 202 definition with
     * its rectangle path, as used by legacy VML drawings.
     */
    protected void writeShapeLayout(Element element) {
        Element shapelayout = element.addElement(
				new QName("shapelayout", exportContext.officeNs));
        shapelayout.addAttribute(
				new QName("ext", getVmlNamespace()), "edit");
        Element idmap = shapelayout.addElement(
				new QName("idmap", exportContext.officeNs));
        idmap.addAttribute(new QName("ext", getVmlNamespace()), "edit");
        idmap.addAttribute("data", "1");
        Element shapetype = element.addElement(
				new QName("shapetype", getVmlNamespace()));
        shapetype.addAttribute("id", "_x0000_t202");
        shapetype.addAttribute("coordsize", "21600, 21600");
        shapetype.addAttribute(new QName("spt", exportContext.officeNs), "202");
        shapetype.addAttribute("path", "m,l,21600r21600,l21600,xe");
        Element shapestroke = shapetype.addElement(
				new QName("stroke", getVmlNamespace()));
        shapestroke.addAttribute("joinstyle", "miter");
        Element shapepath = shapetype.addElement(
				new QName("path", getVmlNamespace()));
        shapepath.addAttribute("gradientshapeok", "t");
        shapepath.addAttribute(
				new QName("connecttype", exportContext.officeNs), "rect");
    }
    
    protected Namespace getVmlNamespace() {
        if(vmlNamespace == null)
            vmlNamespace = new Namespace("v", "urn:schemas-microsoft-com:vml");
        return vmlNamespace;
    }
    
    protected Namespace getExcelNamespace() {
        if(excelNamespace == null)
            excelNamespace = new Namespace("x", "urn:schemas-microsoft-com:office:excel");
        return excelNamespace;
    }
    
    /**
     * Must be called before spreadsheet shapes, charts or hyperlinks are written, since those add
     * relationships here.
     */
    protected void setRelationships(PartRelationships relationships) {
        this.relationships = relationships;
    }   
    
    protected void setSlideRelationships(PartRelationships slideRelationships) {
        this.slideRelationships = slideRelationships;
    }
    
    protected PartRelationships getSlideRelationships() {
        return slideRelationships;
    }
    
    /**
     * An empty placeholder is a type 0 object in placeholder 22 with no data, or with picture data
     * whose source path resolves to null.
     */
    private boolean isEmptyPlaceholder(ISolidObject object) {
        if (object.getObjectType() == 0) {
            if (object.getPlaceHolderType() == 22) {
                SolidContentInterface ipc = object.getDataByPointer();
                if (ipc == null) {
                    return true;
                }
                if (ipc instanceof SolidPictureContent) {
                    SolidPictureContent sc = (SolidPictureContent) ipc;
                    if (sc.resolveSourcePath() == null)
                        return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Empty media is a type 5 or 6 object in placeholder 24 with no content. It is then written as
     * a plain sp rather than a pic.
     */
    private boolean isEmptyMedia(ISolidObject object){
        int type = object.getObjectType();
        if(type == 5 || type == 6) {
            if(object.getPlaceHolderType() == 24) {
                if(!object.hasContent())
                    return true;
            }
        }
        return false;
    }
	
	/**
	 * Copies the source file into the package's embeddings folder as oleObjectN.bin and returns
	 * the relationship ID. The result is null when the file does not exist or appType is neither
	 * 27 nor 29.
	 */
	private String writeOleFile(String old) {
		String relId = null;
		if (new File(old).exists()) {
			if (this.appType == 29) {
				String folder = presentation.getPresentationPath() + File.separator + "embeddings";
				BitFieldUtil.makeDirectories(folder);
				// N comes from the presentation's ID counter, so repeated embeds get distinct file
				// names.
				String sEmbeddingName = "oleObject" + presentation.ids.nextId() + "." + "bin";
				XmlUtil.copyFile(old, folder + File.separator + sEmbeddingName, false);
				relId = slideRelationships.addRelationship(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", "../embeddings/" + sEmbeddingName, null);
				// Presentations register a single default content type for "bin" the first time it
				// is needed.
				if (!presentation.contentTypes.getExtensions().contains("bin")) {
					presentation.contentTypes.addDefault("bin", "application/vnd.openxmlformats-officedocument.oleObject");
				}
			} else if (appType == 27) {
				// Spreadsheets take the name counter and relationship set from slideWriter, and
				// register an override for each copied file under /xl/embeddings/.
				PivotDocument pivotdocument = (PivotDocument) exportContext;
				String folder = pivotdocument.basePath + File.separator + "embeddings";
				BitFieldUtil.makeDirectories(folder);
				String sEmbeddingName = "oleObject" + pivotdocument.slideWriter.nextId() + "." + "bin";
				XmlUtil.copyFile(old, folder + File.separator + sEmbeddingName, false);
				relId = pivotdocument.slideWriter.relations.addRelationship(
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", "../embeddings/" + sEmbeddingName, null);
				pivotdocument.contentTypes.addOverride("/xl/embeddings/" + sEmbeddingName,
						"application/vnd.openxmlformats-officedocument.oleObject");
			}
		}
		return relId;
	}
	
	/**
	 * Writes a workbook-style solid patternFill. The fore colour is written as ARGB with an opaque
	 * "FF" alpha, and the background is always indexed 64. Returns false when there is no solid
	 * colour.
	 */
	protected boolean writeSolidFill(AttrStore attrList, int row, int lib, Element element){
		Color lineColor = AttrReader.getSolidColor(attrList, row, lib);
		if (lineColor != null) {
			Element patternElem = element.addElement("patternFill");
			patternElem.addAttribute("patternType", DocxConstants.patternTypes[0]);
			Element fgElem = patternElem.addElement("fgColor");
			String rgb = "FF" + NumericUtil.rgbToHex(lineColor.getRGB());
			fgElem.addAttribute("rgb", rgb);
			Element bgElem = patternElem.addElement("bgColor");
			bgElem.addAttribute("indexed", "64");
			return true;
		} else
			return false;
	}
	
	protected boolean writePatternFill(AttrStore attrList, int row, int lib, Element element){
		// Unmapped pattern codes return false. A null entry in the type table returns true with
		// nothing written.
		int patternIndex = getPatternIndex(AttrReader.getPattern(attrList, row, lib));
		if (patternIndex == -1) {
			return false;
		}
		String fillPattern = DocxConstants.patternTypes[patternIndex];
		if (fillPattern != null) {
			Element patternElem = element.addElement("patternFill");
			patternElem.addAttribute("patternType", fillPattern);
			Color foreColor = AttrReader.getForeColor(attrList, row, lib);
			// A missing fore colour is written as black; the background is written only when
			// present.
			if (foreColor == null)
				foreColor = Color.BLACK;
			Element fgElem = patternElem.addElement("fgColor");
			fgElem.addAttribute("rgb", "FF" + NumericUtil.rgbToHex(foreColor.getRGB()));

			Color backColor = AttrReader.getBackColor(attrList, row, lib);
			if (backColor != null) {
				Element bgElem = patternElem.addElement("bgColor");
				bgElem.addAttribute("rgb", "FF" + NumericUtil.rgbToHex(backColor.getRGB()));
			}
		}

		return true;
	}
	/**
	 * Maps the drawing fill pattern code to an index in the spreadsheet pattern type table;
	 * unlisted codes return -1.
	 */
	private int getPatternIndex(int fillStyleType) {
		switch (fillStyleType) {
		case 1:
			return 2;
		case 2:
			return 14;
		case 3:
			return 13;
		case 7:
			return 16;
		case 8:
			return 5;
		case 10:
			return 15;
		case 11:
			return 12;
		case 16:
			return 4;
		case 17:
			return 1;
		case 18:
			return 8;
		case 23:
			return 10;
		case 24:
			return 3;
		case 26:
			return 9;
		case 32:
			return 17;
		case 35:
			return 7;
		case 38:
			return 11;
		case 43:
			return 6;
		default:
			return -1;
		}
	}
	
	/**
	 * Fill styles 0 and 2 are not gradients and return false. Missing start and end colours
	 * default to white and black.
	 */
	protected boolean writeGradientFill(AttrStore attrList, int row, int lib, Element element){
		int fillStyleType = AttrReader.getFillStyle(attrList, row, lib);
		if (fillStyleType == 0 || fillStyleType == 2) {
			return false;
		}
		int gradientType = AttrReader.getGradientType(attrList, row, lib);
		int gradientVariant = AttrReader.getGradientVariant(attrList, row, lib);
		Color startColor = AttrReader.getStartColor(attrList, row, lib);
		if (startColor == null) {
			startColor = Color.WHITE;
		}
		Color endColor = AttrReader.getEndColor(attrList, row, lib);
		if (endColor == null) {
			endColor = Color.BLACK;
		}
		// Linear types 0 to 3 map variants 0 and 1 to opposite angles: 90/270, 0/180, 45/225 and
		// 135/315. Variants 2 and 3 use the first angle with three stops, and variant 3 swaps the
		// colours.
		if (gradientType >= 0 && gradientType < 4) {
			int dgree = -1;
			int stopCount = 2;

			if (gradientType == 0) {
				if (gradientVariant == 0) {
					dgree = 90;
				} else if (gradientVariant == 1) {
					dgree = 270;
				} else if (gradientVariant == 2 || gradientVariant == 3) {
					dgree = 90;
					stopCount = 3;
					if (gradientVariant == 3) {
						Color temp = startColor;
						startColor = endColor;
						endColor = temp;
					}
				}
			} else if (gradientType == 1) {
				if (gradientVariant == 0) {
					dgree = 0;
				} else if (gradientVariant == 1) {
					dgree = 180;
				} else if (gradientVariant == 2 || gradientVariant == 3) {
					dgree = 0;
					stopCount = 3;
					if (gradientVariant == 3) {
						Color temp = startColor;
						startColor = endColor;
						endColor = temp;
					}
				}
			} else if (gradientType == 2) {
				if (gradientVariant == 0) {
					dgree = 45;
				} else if (gradientVariant == 1) {
					dgree = 225;
				} else if (gradientVariant == 2 || gradientVariant == 3) {
					dgree = 45;
					stopCount = 3;
					if (gradientVariant == 3) {
						Color temp = startColor;
						startColor = endColor;
						endColor = temp;
					}
				}
			} else if (gradientType == 3) {
				if (gradientVariant == 0) {
					dgree = 135;
				} else if (gradientVariant == 1) {
					dgree = 315;
				} else if (gradientVariant == 2 || gradientVariant == 3) {
					dgree = 135;
					stopCount = 3;
					if (gradientVariant == 3) {
						Color temp = startColor;
						startColor = endColor;
						endColor = temp;
					}
				}
			}

			// An unmatched variant leaves dgree at -1 and falls to the path check below, which
			// returns false for types 0 to 3.
			if (dgree != -1) {
				Element gradientNode = element.addElement("gradientFill");
				gradientNode.addAttribute("degree", String.valueOf(dgree));

				if(stopCount == 2){
					writeGradientStop(gradientNode, "0", startColor);
					writeGradientStop(gradientNode, "1", endColor);
					return true;
				}
				// Three stops mirror the colours, so variant 2 writes start, end, start at 0, 0.5
				// and 1.
				if(stopCount == 3){
					writeGradientStop(gradientNode, "0", startColor);
					writeGradientStop(gradientNode, "0.5", endColor);
					writeGradientStop(gradientNode, "1", startColor);
					return true;
				}
			}
		}
		
		// Only types 4 and 5 become path gradients; any other unmatched type writes nothing and
		// returns false.
		if(gradientType != 4 && gradientType != 5) {
			return false;
		}
		Element gradientNode = element.addElement("gradientFill");
		gradientNode.addAttribute("type", "path");
		// Type 4 sets the path edges from the variant: 1 left and right, 2 top and bottom, 3 all
		// four, and other variants none.
		if(gradientType == 4) {
			if(gradientVariant == 1) {
				gradientNode.addAttribute("left", "1");
				gradientNode.addAttribute("right", "1");
			} else if(gradientVariant == 2) {
				gradientNode.addAttribute("top", "1");
				gradientNode.addAttribute("bottom", "1");
			} else if(gradientVariant == 3) {
				gradientNode.addAttribute("left", "1");
				gradientNode.addAttribute("right", "1");
				gradientNode.addAttribute("top", "1");
				gradientNode.addAttribute("bottom", "1");
			}
			
			writeGradientStop(gradientNode, "0", startColor);
			writeGradientStop(gradientNode, "1", endColor);
		} else if(gradientType == 5) {
			// Type 5 centres the path at 0.5 on every side, and variant 1 swaps the two colours.
			gradientNode.addAttribute("left", "0.5");
			gradientNode.addAttribute("right", "0.5");
			gradientNode.addAttribute("top", "0.5");
			gradientNode.addAttribute("bottom", "0.5");
			
			if(gradientVariant == 1) {
				Color temp = startColor;
				startColor = endColor;
				endColor = temp;
			}
			writeGradientStop(gradientNode, "0", startColor);
			writeGradientStop(gradientNode, "1", endColor);
		}
		return true;
	}
	
	/**
	 * Each stop holds a position string and an opaque ARGB colour built as "FF" plus the RGB hex.
	 */
	private void writeGradientStop(Element gradientNode, String position, Color color) {
		Element stopNode = null;
		stopNode = gradientNode.addElement("stop");
		stopNode.addAttribute("position", position);
		Element stopColor = stopNode.addElement("color");
		stopColor.addAttribute("rgb", "FF" + NumericUtil.rgbToHex(color.getRGB()));
	}
	
	/**
	 * Returns the live list, or null when no spreadsheet embedded object was written.
	 */
	protected ArrayList getOleShapes() {
        return oleShapes;
    }
	
	/** Getter for property notesRelationships.  */
    public PartRelationships getNotesRelationships() {
        return notesRelationships;
    }
    
    /**
     * Setter for property notesRelationships.
     */
    public void setNotesRelationships(PartRelationships notesRelationships) {
        this.notesRelationships = notesRelationships;
    }
    
    public void setRootElement(Element rootElement) {
        this.rootElement = rootElement;
    }

	/**
	 * After release, exportContext and styleWriter are null, so the writer cannot be used for
	 * another write.
	 */
	public void release() {
        if(shapeIdByColumn != null) {
            shapeIdByColumn.clear();
            shapeIdByColumn = null;
        }
        if(shapeById != null) {
            shapeById.clear();
            shapeById = null;
        }
        // Only references are dropped here; the shared export context and relationship sets are
        // not released, only styleWriter is.
        exportContext = null;
        presentation = null;
        slideWriter = null;
        if(vmlNamespace != null) {
            vmlNamespace = null;
        }
        if(excelNamespace != null) {
            excelNamespace = null;
        }
        relationships = null;
        slideRelationships = null;
        if(styleWriter != null) {
            styleWriter.release();
            styleWriter = null;
        }
        if(builtinSoundIds != null) {
            builtinSoundIds.clear();
            builtinSoundIds = null;
        }
        if(soundIdByPath != null) {
            soundIdByPath.clear();
            soundIdByPath = null;
        }
        if(oleShapes != null) {
            oleShapes.clear();
            oleShapes = null;
        }
        notesRelationships = null;
        rootElement = null;
    }

}
