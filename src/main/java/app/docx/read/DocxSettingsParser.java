/*
 * Reads WordprocessingML settings, section, paragraph, run, style and font elements through dom4j
 * and turns them into the application's layout arrays, style tables and font registrations. Most
 * parse methods write into one shared LayoutProperties scratch object, currentLayout, then flush
 * it with toArray into a DocumentSettings target and reset it. With isLab true, the paragraph and
 * run parsers skip that flush, so parseDocDefaults and parseStyle can gather several elements into
 * one snapshot. Styles are resolved by the String.hashCode of their styleId, with parents and
 * linked styles handled first; IDs come from fixed slots and from a counter that starts at 15. The
 * font table must be read before runs for font names to be collected, styles before paragraphs for
 * pStyle to resolve, and settings before sections for gutterAtTop to reach column widths; release
 * drops all state.
 */
package app.docx.read;

import app.draw.line.border.BorderSpecs;
import b.g.format.IntParser;
import app.shape.export.SheetShapeConverter;
import app.docx.text.format.FrameProperties;
import app.docx.text.format.PageNumberFormats;
import app.docx.text.style.StyleDefinition;
import app.keymap.DocxConstants;
import app.keymap.NumericUtil;
import app.keymap.DocumentContext;
import app.export.stream.BitFieldUtil;
import app.docx.model.ColumnLayout;
import app.docx.model.LayoutProperties;
import app.xml.handlers.XmlUtil;
import app.text.field.format.EscapedText;
import app.editor.zoom.ViewZoom;
import app.formula.shared.DocumentSettings;
import app.table.features.styles.StyleLookup;
import app.sheet.settings.border.BorderShadow;
import app.table.selection.BitFlags;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.solid.image.IntList;
import app.base.page.PageNumbering;

import emo.commonkit.font.FontFamilyInfo;
import emo.commonkit.font.FontMapper;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.SparseArray;
import emo.doors.preview.PreviewFlags;
import emo.fc.uof.UofUtil;
import emo.file.print.PrintUtil;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;

/**
 * One instance serves one document. It is built from a DocumentContext, fed elements through its
 * protected parse methods and emptied by release. Its scratch holders and counters are fields that
 * persist between calls, so the order of calls decides what each parse sees.
 */
public class DocxSettingsParser {     
    /** 当前读取的属性 */
    private LayoutProperties currentLayout;
    /** 文档默认属性 */
    protected LayoutProperties defaultLayout = new LayoutProperties(); 
    /** 节属性 */
    protected DocumentSettings styleSettings = new DocumentSettings(BorderSpecs.NONE);
    /* 文档对象 */
    private AppDocument document;
	/* 模型对象 */
    private DocumentModel model;
    /** 选项 */
    protected DocumentSettings options;
    /**
     * Scratch holder for one border line or shading. parseBorderLine, parseCharBorder and
     * parseShading each reset it before use, so every array it produces must be taken with toArray
     * before the next of those calls.
     */
    private LayoutProperties borderLine = new LayoutProperties(9);
    /**
     * Scratch holder for border options shared by all sides of one border group. parseBorderLine
     * adds each side's space and shadow flag here; the group parser resets it once and writes it
     * with setBorderOptions after all sides are read.
     */
    private LayoutProperties borderSpec = new LayoutProperties(27);
    /**
     * Set by every parseSectionProperties call. sectionNumber counts those calls, including calls
     * on a sectPr whose child list is missing.
     */
    protected boolean sectionAppeared;
    /**
     * 已读取的节数量
     */
    protected int sectionNumber;
    /**
     * Becomes 1 once gutterAtTop appears in the settings and is passed to BitFlags.columnWidth, so
     * a section parsed before the settings does not see it.
     */
    private byte alignSpec;
    /**
     * Numbering store from the context; style code here queries it for the default font size, the
     * indent mode and offset, and it stores next-style links.
     */
    private NumberingStore numberCache;
    /**
     * Receives the list of defined style IDs under keys 19 and 4.
     */
    private ChangeLog pcl;
    /**
     * Receives style data under key 50: slot 0 holds all style names, slot 1 the IDs referenced by
     * content and slot ID + 2 each style's settings, so style 10 lands in slot 12.
     */
    private ChangeLog outputLog;
    
    /**
     * Default font size in points. It is replaced by the font size of style ID 0 when that style
     * is parsed, and docGrid adds its charSpace to it, so styles read before sections change the
     * grid pitch.
     */
    private float pointSize = 10.5f;
    /**
     * Resolves color attribute strings to Color objects for borders, shading, text, underline and
     * highlight.
     */
    private XmlDocumentSource lookup;
    /**
     * 是否读到了 fitText
     */
    protected boolean bTrueType;
    /**
     * fitText 的 Id
     */
    protected int fitTextId;
	/**
	 * Maps the String.hashCode of a styleId to the style ID assigned to it; pStyle, rStyle, link,
	 * basedOn and next all resolve through it, so two styleIds with the same hashCode share one
	 * entry.
	 */
	private SparseArray styleNameMap = new SparseArray(12);
	/**
	 * Style elements still waiting to be parsed, keyed by styleId hash. parseStyle removes an
	 * entry once it is handled, and a missing entry tells a later visit to stop at once.
	 */
	private SparseArray styleHashMap;
	/**
	 * One more than the highest style ID stored. It bounds the style check in the indent code and
	 * sizes the name array in writeStyles.
	 */
	private int styleCount;
	/**
	 * Style IDs referenced from paragraph or run content through pStyle or rStyle, each recorded
	 * once.
	 */
	private IntList styleIdSet = new IntList();
	/**
	 * Style IDs that have been defined, each recorded once. A second built-in style that resolves
	 * to an ID already here reuses that ID and stores nothing of its own.
	 */
	private IntList styleSet = new IntList();
	/**
	 * Next ID for styles that do not take one of the fixed slots 0 to 10; it starts at 15 and
	 * grows by one per such style.
	 */
	private int styleCountUser = 15;
	/**
	 * Maps each stored style ID to its StyleDefinition; writeStyles walks its keys.
	 */
	private SparseArray stylePropList = new SparseArray(12);
    /**
     * True once docDefaults held an rPr or pPr; paragraph styles without a resolved basedOn parent
     * then start from defaultPropertiesArray.
     */
    private boolean hasDefaultProperties;
    /**
     * Snapshot of currentLayout taken after docDefaults, loaded into root paragraph styles.
     */
    private short[] defaultPropertiesArray;
    /**
     * Font names used in run properties, kept in first-use order without duplicates.
     */
    private Vector<String> fontNames = new Vector<String>();
    /**
     * Font table entries keyed by the name with its first letter upper-cased; the first entry for
     * a name is kept.
     */
    private Hashtable<String, FontFamilyInfo> fontHashMap = new Hashtable<String, FontFamilyInfo>();
    /**
     * Turns true once parseFont stores an entry. Until then run font names are not collected and
     * applyFonts does nothing.
     */
    private boolean hasFontNames;
    
    /**
     * Both layout holders are bound to the same model, attribute pool and paragraph log index. The
     * other fields keep references to the context's logs, document, numbering store, color lookup
     * and default settings, which later methods write into or query.
     */
    public DocxSettingsParser(DocumentContext context) {
    	currentLayout = new LayoutProperties();
    	currentLayout.init(context.model, context.attributePool, context.paragraphLog.getIndex(), 0);
    	defaultLayout.init(context.model, context.attributePool, context.paragraphLog.getIndex(), 0);
    	pcl = context.paragraphLog;
    	outputLog = context.styleLog;
    	document = context.document;
    	numberCache = context.numbering;
    	model = context.model;
    	lookup = context.colors;
    	options = context.state.defaultSettings;
    }

    /**
     * 清除兼容性设置
     */
    protected void clearCompatSettings() {
        // parseCompat only ever turns these nine flags on, so clearing them here is the only way
        // they return to off before a later compat element is read.
        defaultLayout.setCompressPunctuation(false);
        defaultLayout.setAdjustLineHeightInTable(false);
        defaultLayout.setNoExpandShiftReturn(false);
        defaultLayout.setBalanceCharWidth(false);
        defaultLayout.setUnderlineTrailSpace(false);
        defaultLayout.setAlignTablesRowByRow(false);
        defaultLayout.setNoHtmlAutoSpacing(false);
        defaultLayout.setNoBreakWrappedTables(false);
        defaultLayout.setNoTabHangIndent(false);
    }

    /**
     * 应用选项
     */
    protected void parseSettings(Element e) {
        // Walks the children of a settings element once and writes document-wide options into
        // defaultLayout. It builds a ViewZoom along the way and stores it after the loop.
        String name;
        List children = e.elements();
        if (children == null) {
            return;
        }
        
        // Collects zoom percent, zoom mode, page layout and view mode across all children before
        // it is stored.
        ViewZoom zoom = new ViewZoom();
        int zoomMode = 0; //缩放模式
        
        String str;
        Element newElement;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            newElement = (Element) children.get(i);
            if (newElement == null) {
                continue;
            }
            name = newElement.getName();
            // Reset for every child, so a zoom element without a recognized val leaves the zoom
            // mode untouched.
            zoomMode = 0;
            //放缩
            if ("zoom".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("percent");
                if (XmlUtil.hasText(str)) {
                    // Percent falls back to 100 when it cannot be parsed; the cast to short keeps
                    // only the low 16 bits of larger numbers.
                    zoom.setPercent((short)IntParser.parseInt(str, 100));
                }
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    if ("bestFit".equalsIgnoreCase(str)) {
                        zoomMode = 1;
                    } else if ("textFit".equalsIgnoreCase(str)) {
                        zoomMode = 2;
                    } else if ("fullPage".equalsIgnoreCase(str)) {
                        zoomMode = 3;
                        // fullPage also sets a one-by-one page layout on the zoom.
                        zoom.setPageLayout((byte) 1, (byte) 1);
                    }
                }
                // Mode 0 is never written, so bestFit 1, textFit 2 or fullPage 3 from an earlier
                // zoom element survives a later one without val.
                if (zoomMode != 0) {
                    zoom.setZoomMode((byte) zoomMode);
                }
            } else if ("view".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // zoomMode is reused here as the view type: web gives 2, outline 1 and anything
                // else, including no val, 0. The same value goes to both defaultLayout and the
                // zoom.
                if ("web".equalsIgnoreCase(str)) {
                    zoomMode = 2;
                } else if ("outline".equalsIgnoreCase(str)) {
                    zoomMode = 1;
                } else {
                    zoomMode = 0;
                }
                defaultLayout.setViewType(zoomMode);
                zoom.setViewMode(zoomMode);
            } else if ("gutterAtTop".equalsIgnoreCase(name)) {
                // The element's presence alone turns this on; no val is read.
                alignSpec = 1;
                defaultLayout.setGutterAtTop(alignSpec);
            } else if ("evenAndOddHeaders".equalsIgnoreCase(name)) {
                defaultLayout.setEvenAndOddHeaders(true);
            } else if ("drawingGridHorizontalSpacing".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // Grid values are twips and dividing by 20 gives points, so the default 180
                // becomes 9 points.
                defaultLayout.setGridHorizontalSpacing(IntParser.parseInt(str, 180) / 20f);
            } else if ("drawingGridVerticalSpacing".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // Default 156 twips gives 7.8 points.
                defaultLayout.setGridVerticalSpacing(IntParser.parseInt(str, 156) / 20f);
            } else if ("doNotUseMarginsForDrawingGridOrigin".equalsIgnoreCase(name)) {
                defaultLayout.setGridOriginFromMargins(false);
            } else if ("drawingGridHorizontalOrigin".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // Default 1800 twips gives 90 points.
                defaultLayout.setGridHorizontalOrigin(IntParser.parseInt(str, 1800) / 20f);
            } else if ("drawingGridVerticalOrigin".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // Default 1440 twips gives 72 points.
                defaultLayout.setGridVerticalOrigin(IntParser.parseInt(str, 1440) / 20f);
            } else if ("displayHorizontalDrawingGridEvery".equalsIgnoreCase(name)) {
                // The horizontal display mode is set to 0 before the interval is stored; the
                // interval defaults to 2.
                defaultLayout.setGridHorizontalMode(0);
                str = newElement.attributeValue("val");
                defaultLayout.setGridHorizontalEvery(IntParser.parseInt(str, 2));
            } else if ("displayVerticalDrawingGridEvery".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // The vertical interval defaults to 0 when val is missing or cannot be parsed.
                defaultLayout.setGridVerticalEvery(IntParser.parseInt(str, 0));
            }
            //尾注位置
            else if ("endnotePr".equalsIgnoreCase(name)) {
                // newElement now points at the pos child and may be null. The second if-chain
                // below tests only name, which is still endnotePr, so nothing more runs for this
                // child.
                newElement = newElement.element("pos");
                if (newElement != null) {
                    if ("sectEnd"
                            .equalsIgnoreCase(newElement.attributeValue("val"))) {
                        // Only sectEnd is handled; any other pos value leaves the endnote position
                        // unchanged.
                        defaultLayout.setEndnotePosition(0);
                    }
                }
            }
            //修订
            if ("trackRevisions".equalsIgnoreCase(name)) {
                defaultLayout.setTrackRevisions(true);
            } else if ("documentProtection".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("edit");
                // Missing or unrecognized edit values fall back to 6, the same as readOnly;
                // edit=comments gives 2 and forms gives 3.
                int type = 6;
                if ("trackedChanges".equalsIgnoreCase(str)) {
                    type = 1;
                    // trackedChanges protection also turns revision tracking on.
                    defaultLayout.setProtectTrackedChanges(true);
                    defaultLayout.setTrackRevisions(true);
                }
                else if ("readOnly".equalsIgnoreCase(str)){
                    type = 6;
                }
                else if ("comments".equalsIgnoreCase(str)){
                    type = 2;
                }
                else if ("forms".equalsIgnoreCase(str)){
                    type = 3;
                }
                defaultLayout.setProtectionType(type);
            }
            //兼容性
            else if ("compat".equalsIgnoreCase(name)) {
                parseCompat(newElement);
            }
            //默认TAB区域
            else if ("defaultTabStop".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    // A missing or unparsable value becomes -1 and, like any negative value, is
                    // skipped; 720 twips gives a 36-point default tab.
                    int temp = IntParser.parseInt(str, -1);
                    if (temp > -1) {
                        defaultLayout.setDefaultTabStop(temp / 20f);
                    }
                }
            }
            //间距压缩
            else if ("noPunctuationKerning".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // val 0 turns kerning on and anything else, including no val, turns it off.
                if (XmlUtil.hasText(str) && "0".equals(str)) {
                    defaultLayout.setPunctuationKerning(true);
                } else {
                    defaultLayout.setPunctuationKerning(false);
                }
            } else if ("characterSpacingControl".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                // Only the exact, case-sensitive value compressPunctuation turns compression on;
                // every other value, and a missing one, turns it off.
                if (XmlUtil.hasText(str) && "compressPunctuation".equals(str)) {
                    defaultLayout.setCompressPunctuation(true);
                } else {
                    defaultLayout.setCompressPunctuation(false);
                }
            }//换行
            else if ("noLineBreaksAfter".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    // Either list marks custom line-break rules as present; the character string
                    // is stored as read.
                    defaultLayout.setLineBreakRules(true);
                    defaultLayout.setNoLineBreaksAfter(str);
                }
            }//换行
            else if ("noLineBreaksBefore".equalsIgnoreCase(name)) {
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    defaultLayout.setLineBreakRules(true);
                    defaultLayout.setNoLineBreaksBefore(str);
                }
            }
            //保存预览图片
            else if ("savePreviewPicture".equalsIgnoreCase(name)) {
                // Flags the output document itself, not defaultLayout.
                PreviewFlags.setSavePreview(outputLog.getDocument(), true);
            }
        }
        // Stored even when no zoom or view child was seen, so each call gives defaultLayout a new
        // ViewZoom.
        defaultLayout.setZoom(zoom);
    }
    
    /**
     * 兼容方面作为默认项
     */
    private void parseCompat(Element e){
        // Each recognized child sets its flag to true. A child's val is never read, and unknown
        // children are ignored.
        List children = e.elements();
        if (children == null) {
            return;
        }
        
        String str;
        Element newElement;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            newElement = (Element) children.get(i);
            if (newElement == null) {
                continue;
            }
            str = newElement.getName();
            if ("adjustLineHeightInTable".equalsIgnoreCase(str)) {
                defaultLayout.setAdjustLineHeightInTable(true);
            }
            else if ("alignTablesRowByRow".equalsIgnoreCase(str)) {
                defaultLayout.setAlignTablesRowByRow(true);
            }
            else if ("balanceSingleByteDoubleByteWidth".equalsIgnoreCase(str)) {
                defaultLayout.setBalanceCharWidth(true);
            }//悬挂缩进
            else if ("noTabHangInd".equalsIgnoreCase(str)) {
                defaultLayout.setNoTabHangIndent(true);
            }//表格分页
            else if ("doNotBreakWrappedTables".equalsIgnoreCase(str)) {
                defaultLayout.setNoBreakWrappedTables(true);
            }
            else if ("doNotExpandShiftReturn".equalsIgnoreCase(str)) {
                defaultLayout.setNoExpandShiftReturn(true);
            }
            else if ("doNotUseHTMLParagraphAutoSpacing".equalsIgnoreCase(str)) {
                defaultLayout.setNoHtmlAutoSpacing(true);
            }//拖尾空间
            else if ("ulTrailSpace".equalsIgnoreCase(str)) {
                defaultLayout.setUnderlineTrailSpace(true);
            }
        }
    }

    /**
     * 节属性
     */
    protected void parseSectionProperties(Element e) {
        // Parses one sectPr into currentLayout and flushes it into styleSettings. Page size,
        // margins and grid are built in local holders and merged at the end. Columns and page
        // numbering are applied after the loop, so pgSz, pgMar and titlePg count wherever they
        // appear among the children.
        String str;
        // Counted before the child check, so a sectPr with no child list still counts as a
        // section.
        sectionAppeared = true;
        sectionNumber++;
        List children = e.elements();
        if (children == null) {
            return;
        }
        
        // Grid type starts at 0, so a section without docGrid still stores a grid record.
        LayoutProperties docGridLayout = new LayoutProperties(9);
        docGridLayout.setGridType(0); 
        LayoutProperties pageLayout = new LayoutProperties(24);
        // Orientation starts at 1 and becomes 0 only for orient=landscape.
        pageLayout.setOrientation(1);
        LayoutProperties psLayout = new LayoutProperties(9);
        
        // Fallbacks for the column width when pgSz or pgMar is missing: 595.35 is 11907 twips and
        // 90 is 1800 twips, each divided by 20.
        float pageWidth = 595.35f;
        float leftMargin = 90f;
        float rightMargin = 90f;
        float gutterMargin = 0f;
        // Held back until after the loop so the column width uses the final page width and
        // margins.
        Element cols = null; //分栏
        PageNumbering pgType = null; //页码属性
        // Becomes true on titlePg and later turns numberFirstPage off.
        boolean flag = false;
        
        Element newElement;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            newElement = (Element) children.get(i);
            if (newElement == null) {
                continue;
            }
            str = newElement.getName();
            
            if ("type".equalsIgnoreCase(str)) {
                //类型
                int section = 0;
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    if ("continuous".equalsIgnoreCase(str)) {
                        section = 1;
                    } else if ("nextColumn".equalsIgnoreCase(str)) {
                        section = 4;
                    } else if ("evenPage".equalsIgnoreCase(str)) {
                        section = 2;
                    } else if ("oddPage".equalsIgnoreCase(str)) {
                        section = 3;
                    }
                }
                currentLayout.setSectionType(section);
            } else if ("pgSz".equalsIgnoreCase(str)) {
                //页面大小
                float fp = (pageWidth = (IntParser.parseInt(
                        newElement.attributeValue("w"), 11907) / 20f));
                // Width and height default to 11907 and 16839 twips, which is 595.35 by 841.95
                // points; the width is also kept in pageWidth for the columns.
                psLayout.setPageWidth(fp);
                float fp1 = IntParser.parseInt(newElement.attributeValue("h"), 16839) / 20f;
                psLayout.setPageHeight(fp1);
                // Paper size is derived from the two point dimensions by PrintUtil.
                psLayout.setPaperSize(PrintUtil.paperSize(fp, fp1));
                
                //纸张方向
                str = newElement.attributeValue("orient");
                if (XmlUtil.hasText(str) && "landscape".equalsIgnoreCase(str)) {
                    pageLayout.setOrientation(0);
                }
            } else if ("pgMar".equalsIgnoreCase(str)) {
                //页边距
                float fp = Math.abs(IntParser.parseInt(newElement.attributeValue("top"), 0) / 20f);
                // Each margin is the absolute value of its twips count divided by 20, with 0 for a
                // missing attribute; top -1440 gives 72 points.
                pageLayout.setTopMargin(fp);
                // Right, left and gutter are also kept in locals because parseColumns needs them.
                rightMargin = Math.abs(IntParser.parseInt(newElement.attributeValue("right"), 0) / 20f);
                pageLayout.setRightMargin(rightMargin);
                fp = Math.abs(IntParser.parseInt(newElement.attributeValue("bottom"), 0) / 20f);
                pageLayout.setBottomMargin(fp);
                leftMargin = Math.abs(IntParser.parseInt(newElement.attributeValue("left"), 0) / 20f);
                pageLayout.setLeftMargin(leftMargin);
                fp = Math.abs(IntParser.parseInt(newElement.attributeValue("header"), 0) / 20f);
                pageLayout.setHeaderDistance(fp);
                fp = Math.abs(IntParser.parseInt(newElement.attributeValue("footer"), 0) / 20f);
                pageLayout.setFooterDistance(fp);
                fp = Math.abs(IntParser.parseInt(newElement.attributeValue("gutter"), 0) / 20f);
                pageLayout.setGutter(fp);
                gutterMargin = fp;
            } else if ("cols".equalsIgnoreCase(str)) {
                //分栏
                cols = newElement;
            } else if ("docGrid".equalsIgnoreCase(str)) {
                //网格
                int type = 0;
                str = newElement.attributeValue("type");
                if (XmlUtil.hasText(str)) {
                    if ("lines".equalsIgnoreCase(str)) {
                        type = 1;
                    } else if ("linesAndChars".equalsIgnoreCase(str)) {
                        type = 2;
                    } else if ("snapToChars".equalsIgnoreCase(str)) {
                        type = 3;
                    }
                }
                docGridLayout.setGridType(type);
                // Line pitch defaults to 312 twips, 15.6 points, and is stored as an absolute
                // value.
                int lineVal = 312;
                str = newElement.attributeValue("linePitch");
                if (XmlUtil.hasText(str)) {
                    lineVal = IntParser.parseInt(str, 312);
                }
                docGridLayout.setLinePitch(Math.abs(lineVal / 20f));
                float cValue = pointSize;
                str = newElement.attributeValue("charSpace");
                lineVal = 0;
                if (XmlUtil.hasText(str)) {
                    lineVal = IntParser.parseInt(str, 0);
                }
                // charSpace is in 4096ths of a point and is added to pointSize: charSpace 4096
                // with the default 10.5 gives 11.5, and a negative sum is stored as its absolute
                // value.
                docGridLayout.setCharPitch(Math.abs((lineVal / 4096f) + cValue));
            } else if ("lnNumType".equalsIgnoreCase(str)) {
                //起始行号
                currentLayout.setLineNumbering(true);
                int countby = IntParser.parseInt(newElement.attributeValue("countBy"), 1);
                // countBy outside 1 to 100 is stored as 1; an unparsable value already falls back
                // to 1.
                if (countby < 1 || countby > 100) {
                    countby = 1;
                }
                currentLayout.setLineNumberCountBy(countby);
                int start = IntParser.parseInt(newElement.attributeValue("start"), 0);
                // start is stored plus one, so a missing start, read as 0, becomes 1.
                currentLayout.setLineNumberStart(start + 1);
                str = newElement.attributeValue("distance");
                // Distance is twips over 20; 360 gives 18 points.
                currentLayout.setLineNumberDistance(IntParser.parseInt(str, 0) / 20f);
                int dis = 0;
                str = newElement.attributeValue("restart");
                if (XmlUtil.hasText(str)) {
                    if ("newSection".equalsIgnoreCase(str)) {
                        // newSection gives 1, continuous 2, and any other or missing value 0.
                        dis = 1;
                    } else if ("continuous".equalsIgnoreCase(str)) {
                        dis = 2;
                    }
                }
                currentLayout.setLineNumberRestart(dis);
            } else if ("textDirection".equalsIgnoreCase(str)) {
                //文字的方向
                str = newElement.attributeValue("val");
                if (XmlUtil.hasText(str)) {
                    int direction;
                    // Unknown values map to 0. This section mapping differs from the frame
                    // textDirection mapping in parseParagraphProperties, where tbRl gives 3.
                    if ("lrTb".equalsIgnoreCase(str)) {
                        direction = 2;
                    } else if ("tbRl".equalsIgnoreCase(str)) {
                        direction = 1;
                    } else if ("btLr".equalsIgnoreCase(str)) {
                        direction = 3;
                    } else if ("lrTbV".equalsIgnoreCase(str)) {
                        direction = 4;
                    } else {
                        direction = 0;
                    }
                    currentLayout.setTextDirection(direction);
                }
            } else if ("vAlign".equalsIgnoreCase(str)) {
                //垂直对齐
                str = newElement.attributeValue("val");
                // Missing or unknown values give 0; center gives 1, bottom 2 and both 3.
                int spec = 0;
                if (XmlUtil.hasText(str)) {
                    if ("center".equalsIgnoreCase(str)) {
                        spec = 1;
                    } else if ("both".equalsIgnoreCase(str)) {
                        spec = 3;
                    } else if ("bottom".equalsIgnoreCase(str)) {
                        spec = 2;
                    }
                }
                currentLayout.setVerticalAlignment(spec);
            } else if ("titlePg".equalsIgnoreCase(str)) {
                //首页页眉页脚不同
                flag = true;
                currentLayout.setTitlePage(true);
            } else if ("footnotePr".equalsIgnoreCase(str) 
                    || "endnotePr".equalsIgnoreCase(str) 
                    || "formProt".equalsIgnoreCase(str) 
                    || "sectPrChange".equalsIgnoreCase(str) 
                    || "hdr".equalsIgnoreCase(str) 
                    || "ftr".equalsIgnoreCase(str)) {
                // These children are skipped without reading any attribute.
                continue;
            } else if ("pgBorders".equalsIgnoreCase(str)) {
                //页面边框
                parsePageBorders(newElement);
            }//页码
            else if ("pgNumType".equalsIgnoreCase(str)) {
                pgType = new PageNumbering();
                //页码格式
                str = newElement.attributeValue("fmt");
                // The format name becomes a string with a leading space through
                // toPageNumberFormat.
                pgType.setFormat(toPageNumberFormat(str));
                //起始页码
                str = newElement.attributeValue("start");
                if (XmlUtil.hasText(str)) {
                    int start = IntParser.parseInt(str, 0);
                    // A negative start is stored as 0. An explicit start turns continuous
                    // numbering off, and a missing start turns it on.
                    if (start < 0)
                        start = 0;
                    pgType.setStart(start);
                    pgType.setContinuous(false);
                } else {
                    pgType.setContinuous(true);
                }
                //章节标题样式级别
                str = newElement.attributeValue("chapStyle");
                if (XmlUtil.hasText(str)) {
                    int level = IntParser.parseInt(str, 1);
                    // chapStyle 1 to 9 becomes level 0 to 8; any other value gives level 0.
                    // Showing the chapter is turned on in both cases.
                    pgType.setChapterLevel((level > 0 && level < 10) ? level - 1 : 0);
                    pgType.setShowChapter(true);
                }
                //分隔符
                str = newElement.attributeValue("chapSep");
                if (XmlUtil.hasText(str)) {
                    // The separator is stored as its index in CHAPTER_SEPARATORS plus one, so the
                    // first entry gives 1 and a miss reported as -1 gives 0.
                    int index = UofUtil.indexOf(DocxConstants.CHAPTER_SEPARATORS, str);
                    index++;
                    pgType.setChapterSeparator(index);
                }
            }
        }
        
        if (cols != null) {
            //分栏
            parseColumns(cols, pageWidth, leftMargin, rightMargin, gutterMargin);
        }
        
        if (pgType != null) {
            //首页是否编页码
            pgType.setNumberFirstPage(!flag);
            currentLayout.setPageNumbering(pgType);
        }
        
        // The three local holders are flattened into currentLayout, the whole layout goes to
        // styleSettings, and currentLayout is reset so the next parse starts empty.
        currentLayout.setDocGrid(docGridLayout.toArray());
        currentLayout.setPageMargins(pageLayout.toArray());
        currentLayout.setPageSize(psLayout.toArray());
        styleSettings.setProperties(currentLayout.toArray());
        currentLayout.reset();
    }
    
    //转页码格式
    private String toPageNumberFormat(String str) {
        // Looks up the format name in NUMBER_FORMATS, falls back to index 0 when it is not found,
        // and returns the matching PageNumberFormats name with one leading space.
        int index = UofUtil.indexOf(DocxConstants.NUMBER_FORMATS, str);
        if (index == -1) {
            index = 0;
        }
        return new StringBuilder(" ").append(PageNumberFormats.NAMES[index])
                .toString();
    }

    /**
     * 分栏
     * 
     * @param e
     *            分栏元素
     * @param pgsz
     *            页面宽度
     * @param left
     *            左页边距
     * @param right
     *            右页边距
     * @param gutter
     *            装订线
     */
    private void parseColumns(Element e, float pgsz, float left, float right,
            float gutter) {
        // Builds width and spacing arrays for num columns and passes them, with the equal-width
        // and separator flags, to ColumnLayout.apply. A num of 1 or less, or an unparsable num,
        // returns without touching currentLayout; more than 45 is capped at 45.
        int number = IntParser.parseInt(e.attributeValue("num"), 1);
        if (number <= 1) {
            return;
        }
        if (number > 45) {
            number = 45;
        }
        
        float[] width = new float[number];
        float[] space = new float[number];
        // Spacing defaults to 36 twips, 1.8 points; in the unequal branch the first col element's
        // space overwrites it.
        space[0] = Math
                .abs(IntParser.parseInt(e.attributeValue("space"), 36) / 20f);
        // Widths are equal unless equalWidth is exactly 0, and a separator line is drawn only when
        // sep is exactly 1.
        boolean flag = !"0".equals(e.attributeValue("equalWidth"));
        boolean line = "1".equals(e.attributeValue("sep"));
        
        int i = 0;
        if (!flag) {
            String str;
            float fp1;
            Element newElement;
            int count = 0;
            List children = e.elements();
            if (children != null) {
                count = children.size();
                for (int j = 0; j < count; j++) {
                    newElement = (Element) children.get(j);
                    if (newElement == null
                            || !"col".equalsIgnoreCase(newElement.getName())) {
                        continue;
                    }
                    // Widths are absolute twips over 20. With num 3 and cols of w 2880 space 720
                    // and w 1440 space 360, the widths are 144 and 72 with spaces 36 and 18, and
                    // the fill loop copies 72 for the third column.
                    width[i] = Math.abs(IntParser.parseInt(newElement.attributeValue("w"), 0) / 20f);
                    // Once the col count reaches num, the last width is taken with space 0 and any
                    // further col elements are ignored.
                    if (i + 1 == number) {
                        space[i++] = 0f;
                        break;
                    }
                    str = newElement.attributeValue("space");
                    fp1 = Math.abs(IntParser.parseInt(str, 36) / 20f);
                    space[i++] = fp1;
                }
            }
            // Columns without their own col element copy the previous width and space. The last
            // column's space is 0. With no col element at all, the first column takes the equal width.
            if (i == 0) {
                // Computed the same way as the equal-width case, from page width, margins, gutter,
                // alignSpec and the spacing array.
                width[i++] = BitFlags.columnWidth(number, pgsz, left, right, gutter, alignSpec, space);
            }
            for (; i < number; i++) {
                width[i] = width[i - 1];
                if (i == number - 1) {
                    space[i] = 0f;
                    continue;
                }
                space[i] = space[i - 1];
            }
        } else {
            // Only width[0] is filled for equal columns; the other widths stay 0 and space holds
            // only its first value.
            width[i++] = BitFlags.columnWidth(number, pgsz, left, right, gutter, alignSpec, space);
        }
        ColumnLayout
                .apply(currentLayout, number, width, space, flag, line);
    }

    /**
     * 段落属性
     */
    protected FrameProperties parseParagraphProperties(Element e,
            DocumentSettings ds, FrameProperties tp, boolean isLab) {
        // Parses a pPr into currentLayout. With isLab false it resets the style to 0, flushes the
        // result into ds, then parses any nested sectPr and rPr. With isLab true everything stays
        // in currentLayout for the caller, and pStyle, sectPr, rPr and frame textDirection are
        // skipped. Returns the frame properties; exceptions are logged and the current tp
        // returned.
        try {
            String name;
            List children = e.elements();
            if (children == null) {
                return tp;
            }
            // 重置段落样式
            if (!isLab) {
                // An earlier paragraph style is cleared, so a pPr without pStyle ends with style
                // 0.
                currentLayout.setStyle(0);
            } 
            
            // The tabs, sectPr and rPr children are remembered and handled after the loop: tabs
            // merge with values already gathered, while sectPr and rPr reuse currentLayout and
            // need it flushed first.
            Element tabsElement = null;
            Element sectPrElement = null;
            Element rPrElement = null;
            Element pPrChangeElement = null;
            Element newElement;
            String str;
            int temp;
            
            boolean ppl = false;
            Integer listNumId = null;
            int listIlvl = -1;
            
            // Indent attributes are gathered first and resolved after the loop, because twips
            // values and character counts override each other depending on which are present and
            // on what the layout already holds.
            int endIndent = 0; // 右缩进
            boolean hasEnd = false;
            boolean end = false; // 右缩进字符数不为0
            boolean chars = false; // 有右缩进字符数
            int startChars = 0; // 左缩进
            boolean hasStart = false;
            boolean nonZeroStartC = false; // 左缩进字符数不为0
            boolean hasStartC = false;
            int hangChar = 0; // 首行或悬挂缩进
            boolean hang = false;
            boolean firstLine = false;
            boolean hangPrint = false; // 首行缩进字符数不为0
            boolean hangingPrint = false; // 有首行缩进字符数
            
            int count = children.size();
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                
                // left gives 0, center 1, right 2, both 3 and distribute 4; other values leave the
                // alignment unchanged.
                if ("jc".equalsIgnoreCase(name)) {
                    //段落对齐方式
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        if ("left".equalsIgnoreCase(str)) {
                            currentLayout.setAlignment(0);
                        } else if ("center".equalsIgnoreCase(str)) {
                            currentLayout.setAlignment(1);
                        } else if ("right".equalsIgnoreCase(str)) {
                            currentLayout.setAlignment(2);
                        } else if ("both".equalsIgnoreCase(str)) {
                            currentLayout.setAlignment(3);
                        } else if ("distribute".equalsIgnoreCase(str)) {
                            currentLayout.setAlignment(4);
                        }
                    }
                }
                
                else if ("textAlignment".equalsIgnoreCase(name)) {
                    //行内容的垂直对齐方式
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // top gives 0, center 1, baseline 2, bottom 3 and auto 4; other values
                        // leave it unchanged.
                        if ("auto".equalsIgnoreCase(str)) {
                            currentLayout.setTextAlignment(4);
                        } else if ("top".equalsIgnoreCase(str)) {
                            currentLayout.setTextAlignment(0);
                        } else if ("center".equalsIgnoreCase(str)) {
                            currentLayout.setTextAlignment(1);
                        } else if ("baseline".equalsIgnoreCase(str)) {
                            currentLayout.setTextAlignment(2);
                        } else if ("bottom".equalsIgnoreCase(str)) {
                            currentLayout.setTextAlignment(3);
                        }
                    }
                }
                
                else if ("ind".equalsIgnoreCase(name)) {
                    //缩进
                    str = newElement.attributeValue("left");
                    // left is kept in twips in startChars and applied after the loop; clampTwips
                    // folds out-of-range values into plus or minus 31680.
                    if (XmlUtil.hasText(str)) {
                        hasStart = true;
                        //左缩进
                        startChars = clampTwips(IntParser.parseInt(str, 0), 31680);
                    }
                    str = newElement.attributeValue("leftChars");
                    if (XmlUtil.hasText(str)) {
                        hasStartC = true;
                        temp = IntParser.parseInt(str, 0);
                        // Character counts are in hundredths, so leftChars 200 stores 2
                        // characters. A zero count is only recorded as present, which lets the
                        // twips value decide later.
                        if (temp != 0) {
                            nonZeroStartC = true;
                            temp = clampTwips(temp, 31680);
                            currentLayout.setLeftIndentChars(temp / 100f);
                        }
                    }
                    str = newElement.attributeValue("right");
                    if (XmlUtil.hasText(str)) {
                        hasEnd = true;
                        //右缩进
                        endIndent = clampTwips(IntParser.parseInt(str, 0), 31680);
                    }
                    str = newElement.attributeValue("rightChars");
                    if (XmlUtil.hasText(str)) {
                        chars = true;
                        temp = IntParser.parseInt(str, 0);
                        if (temp != 0) {
                            end = true;
                            temp = clampTwips(temp, 31680);
                            currentLayout.setRightIndentChars(temp / 100f);
                        }
                    }
                    
                    str = newElement.attributeValue("hanging");
                    if (XmlUtil.hasText(str)) {
                        // hanging takes priority over firstLine and is stored negated: hanging 360
                        // gives hangChar -360, while firstLine 360 gives 360.
                        hang = true;
                        //悬挂缩进
                        hangChar = clampTwips(-IntParser.parseInt(str, 0), 31680);
                    } else {
                        str = newElement.attributeValue("firstLine");
                        if (XmlUtil.hasText(str)) {
                            hang = true;
                            //首行缩进
                            firstLine = true;
                            hangChar = clampTwips(IntParser.parseInt(str, 0), 31680);
                        }
                    }
                    str = newElement.attributeValue("hangingChars");
                    if (XmlUtil.hasText(str)) {
                        hangingPrint = true;
                        //悬挂缩进
                        temp = IntParser.parseInt(str, 0);
                        if (temp != 0) {
                            hangPrint = true;
                            temp = clampTwips(temp, 31680);
                            // Attribute -325 carries the special indent. A character count is
                            // shifted left one bit with the low bit set, negated for hanging, so
                            // hangingChars 200 gives -399 and firstLineChars 200 gives 401.
                            currentLayout.setAttribute(-325,
                                    (-(temp) << 1) | 1);
                        }
                    } else {
                        str = newElement.attributeValue("firstLineChars");
                        if (XmlUtil.hasText(str)) {
                            hangingPrint = true;
                            temp = IntParser.parseInt(str, 0);
                            if (temp != 0) {
                                hangPrint = true;
                                temp = clampTwips(temp, 31680);
                                currentLayout.setAttribute(
                                        -325, (temp << 1) | 1);
                            }
                        }
                    }
                }
                
                else if ("outlineLvl".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // outlineLvl 0 to 8 is stored as 1 to 9; any other number, including the
                        // fallback 9 for an unparsable value, stores 0.
                        int level = IntParser.parseInt(str, 9);
                        if (level >= 0 && level <= 8) {
                            currentLayout.setOutlineLevel(level + 1);
                        } else {
                            currentLayout.setOutlineLevel(0);
                        }
                    }
                }
                
                else if ("adjustRightInd".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    // Like the other on/off properties below, the element turns the flag on unless
                    // its val is exactly 0, so a bare element means on.
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setAdjustRightIndent(false);
                    } else {
                        currentLayout.setAdjustRightIndent(true);
                    }
                }
                
                else if ("spacing".equalsIgnoreCase(name)) {
                    // 段前段后行距
                    str = newElement.attributeValue("before");
                    // Spacing in twips is clamped to 0..31680 and divided by 20; before 240 gives
                    // 12 points and a negative value gives 0.
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        currentLayout.setSpaceBefore((float) temp / 20f);
                    }
                    str = newElement.attributeValue("after");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        currentLayout.setSpaceAfter((float) temp / 20f);
                    }
                    str = newElement.attributeValue("beforeLines");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        // Line-based spacing is in hundredths of a line, clamped the same way:
                        // beforeLines 100 gives 1.0.
                        currentLayout.setSpaceBeforeLines((float) temp / 100f);
                    }
                    str = newElement.attributeValue("afterLines");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        currentLayout.setSpaceAfterLines((float) temp / 100f);
                    }
                    str = newElement.attributeValue("beforeAutospacing");
                    if (XmlUtil.hasText(str)) {
                        // Any val other than 0 turns auto spacing on; a missing val leaves it
                        // unchanged.
                        if ("0".equals(str)) {
                            currentLayout.setBeforeAutoSpacing(false);
                        } else {
                            currentLayout.setBeforeAutoSpacing(true);
                        }
                    }
                    str = newElement.attributeValue("afterAutospacing");
                    if (XmlUtil.hasText(str)) {
                        if ("0".equals(str)) {
                            currentLayout.setAfterAutoSpacing(false);
                        } else {
                            currentLayout.setAfterAutoSpacing(true);
                        }
                    }
                    str = newElement.attributeValue("lineRule");
                    // The rule defaults to 4, the same code as exact, when lineRule is missing or
                    // unknown; auto gives 5 and atLeast 3.
                    byte spacingType = 4;
                    if (XmlUtil.hasText(str)) {
                        if ("auto".equalsIgnoreCase(str)) {
                            spacingType = 5;
                        } else if ("exact".equalsIgnoreCase(str)) {
                            spacingType = 4;
                        } else if ("atLeast".equalsIgnoreCase(str)) {
                            spacingType = 3;
                        }
                    }
                    
                    str = newElement.attributeValue("line");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        // A negative line value is stored as its magnitude in points, with rule 3
                        // when lineRule was exact or absent and rule 4 otherwise; line -360 gives
                        // 18 points.
                        if (temp < 0) {
                            if(spacingType == 4) {
                                currentLayout.setLineSpacingRule(3);
                            } else {
                                currentLayout.setLineSpacingRule(4);
                            }
                            if (temp < -31680) {
                                temp = -31680;
                            }
                            currentLayout.setLineSpacing((-(temp) / 20f));
                        } else {
                            if (temp > 31680) {
                                temp = 31680;
                            }
                            // Exact and atLeast keep their rule with twips over 20. Auto maps 240,
                            // 360 and 480 to rules 0, 1 and 2, and any other value to rule 5 with
                            // a multiple of 240, so 300 gives 1.25.
                            if(spacingType == 4 || spacingType == 3) {
                                currentLayout.setLineSpacingRule(spacingType);
                                currentLayout.setLineSpacing(temp / 20f);
                            } else if (temp == 240) {
                                currentLayout.setLineSpacingRule(0);
                            } else if (temp == 360) {
                                currentLayout.setLineSpacingRule(1);
                            } else if (temp == 480) {
                                currentLayout.setLineSpacingRule(2);
                            } else {
                                currentLayout.setLineSpacingRule(5);
                                currentLayout.setLineSpacing(temp / 240f);
                            }
                        }
                    }
                }
                
                else if ("contextualSpacing".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setContextualSpacing(false);
                    } else {
                        currentLayout.setContextualSpacing(true);
                    }
                }
                
                else if ("snapToGrid".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setSnapToGrid(false);
                    } else {
                        currentLayout.setSnapToGrid(true);
                    }
                }
                
                else if ("widowControl".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setWidowControl(false);
                    } else {
                        currentLayout.setWidowControl(true);
                    }
                }
                
                else if ("keepNext".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setKeepNext(false);
                    } else {
                        currentLayout.setKeepNext(true);
                    }
                }
                
                else if ("keepLines".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setKeepLines(false);
                    } else {
                        currentLayout.setKeepLines(true);
                    }
                }
                
                else if ("pageBreakBefore".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setPageBreakBefore(false);
                    } else {
                        currentLayout.setPageBreakBefore(true);
                    }
                }
                
                else if ("suppressLineNumbers".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setSuppressLineNumbers(false);
                    } else {
                        currentLayout.setSuppressLineNumbers(true);
                    }
                }
                
                else if ("suppressAutoHyphens".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setSuppressAutoHyphens(false);
                    } else {
                        currentLayout.setSuppressAutoHyphens(true);
                    }
                }
                
                else if ("kinsoku".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setKinsoku(false);
                    } else {
                        currentLayout.setKinsoku(true);
                    }
                }
                
                else if ("wordWrap".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        // wordWrap is inverted: val 0 turns breakWords on and anything else turns
                        // it off.
                        currentLayout.setBreakWords(true);
                    } else {
                        currentLayout.setBreakWords(false);
                    }
                }
                
                else if ("overflowPunct".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setOverflowPunctuation(false);
                    } else {
                        currentLayout.setOverflowPunctuation(true);
                    }
                }
                
                else if ("topLinePunct".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setTopLinePunctuation(false);
                    } else {
                        currentLayout.setTopLinePunctuation(true);
                    }
                }
                
                else if ("autoSpaceDE".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setAutoSpaceDE(false);
                    } else {
                        currentLayout.setAutoSpaceDE(true);
                    }
                }
                
                else if ("autoSpaceDN".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setAutoSpaceDN(false);
                    } else {
                        currentLayout.setAutoSpaceDN(true);
                    }
                }
                
                else if ("bidi".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        // Stored as an int: 0 for val 0, 1 otherwise.
                        currentLayout.setBidi(0);
                    } else {
                        currentLayout.setBidi(1);
                    }
                }
                
                else if ("tabs".equalsIgnoreCase(name)) {
                    // Handled after the loop by parseTabStops, which merges with tabs already in
                    // currentLayout.
                    tabsElement = newElement;
                }
                
                else if ("numPr".equalsIgnoreCase(name)) {
                    // Numbering children are skipped here.
                    continue;
                }
                
                else if ("pBdr".equalsIgnoreCase(name)) {
                    // 段落边框
                    parseParagraphBorders(newElement);
                }
                
                else if ("shd".equalsIgnoreCase(name)) {
                    // 底纹
                    currentLayout.setParagraphShading(parseShading(newElement));
                }
                
                else if ("framePr".equalsIgnoreCase(name)) {
                    // A tp passed in is filled further, so a style's frame and a later framePr
                    // combine; a new one is created only when none was given.
                    if (tp == null) {
                        tp = new FrameProperties();
                    }
                    // dropCap
                    str = newElement.attributeValue("dropCap");
                    if (XmlUtil.hasText(str)) {
                        if ("drop".equalsIgnoreCase(str)) {
                            // drop gives 1 and margin 2; other values leave dropCap unchanged.
                            tp.dropCap = 1;
                        } else if ("margin".equalsIgnoreCase(str)) {
                            tp.dropCap = 2;
                        }
                    }
                    
                    str = newElement.attributeValue("lines");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        // lines is clamped to 1..10.
                        if (temp < 1) {
                            temp = 1;
                        } else if (temp > 10) {
                            temp = 10;
                        }
                        tp.dropLines = (byte) temp;
                    }
                    
                    str = newElement.attributeValue("w");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        // w 0 means automatic width; other values are clamped to 1..31680 twips,
                        // so a negative width becomes 1.
                        if (temp == 0) {
                            tp.autoWidth = true;
                        } else {
                            if (temp < 1) {
                                temp = 1;
                            } else if (temp > 31680) {
                                temp = 31680;
                            }
                            tp.autoWidth = false;
                            tp.width = temp;
                        }
                    }
                    
                    boolean exact = false;
                    str = newElement.attributeValue("hRule");
                    if (XmlUtil.hasText(str)) {
                        if ("exact".equalsIgnoreCase(str)) {
                            exact = true;
                        } else if ("auto".equalsIgnoreCase(str)) {
                            tp.autoHeight = true;
                        }
                    }
                    
                    str = newElement.attributeValue("h");
                    if (XmlUtil.hasText(str)) {
                        // h is reduced modulo 32768 and values above 31680 are folded negative. A
                        // result from -1087 to 0 means automatic height; anything else is made
                        // positive again and stored negated unless hRule is exact. So h 0 and h
                        // 32000, which becomes -768, are automatic, while h 500 gives 500 with
                        // exact and -500 otherwise.
                        temp = IntParser.parseInt(str, 0) % 32768;
                        if (temp > 31680) {
                            temp -= 32768;
                        }
                        if (temp > -1088 && temp <= 0) {
                            tp.autoHeight = true;
                        } else {
                            if (temp < 0) {
                                temp += 32768;
                            }
                            tp.autoHeight = false;
                            tp.height = exact ? temp : -temp;
                        }
                    }
                    
                    str = newElement.attributeValue("hAnchor");
                    if (XmlUtil.hasText(str)) {
                        if ("margin".equalsIgnoreCase(str)) {
                            tp.horizontalAnchor = 1;
                        } else if ("page".equalsIgnoreCase(str)) {
                            tp.horizontalAnchor = 2;
                        }
                    }
                    
                    str = newElement.attributeValue("vAnchor");
                    if (XmlUtil.hasText(str)) {
                        // vAnchor presence is recorded even for values other than page or text,
                        // which leave verticalAnchor as it was.
                        tp.hasVerticalAnchor = true;
                        if ("page".equalsIgnoreCase(str)) {
                            tp.verticalAnchor = 1;
                        } else if ("text".equalsIgnoreCase(str)) {
                            tp.verticalAnchor = 2;
                        }
                    }
                    
                    str = newElement.attributeValue("x");
                    if (XmlUtil.hasText(str)) {
                        // x and y are twips folded into plus or minus 31680 by clampTwips so they
                        // fit the short fields.
                        tp.x = (short) clampTwips(IntParser
                                .parseInt(str, 0), 31680);
                    }
                    
                    str = newElement.attributeValue("y");
                    if (XmlUtil.hasText(str)) {
                        tp.hasY = true;
                        tp.y = (short) clampTwips(IntParser
                                .parseInt(str, 0), 31680);
                    }
                    
                    str = newElement.attributeValue("xAlign");
                    if (XmlUtil.hasText(str)) {
                        // xAlign is read after x and overrides it with negative codes: right -8,
                        // center -4, inside -12, outside -16.
                        if ("right".equalsIgnoreCase(str)) {
                            tp.x = -8;
                        } else if ("center".equalsIgnoreCase(str)) {
                            tp.x = -4;
                        } else if ("inside".equalsIgnoreCase(str)) {
                            tp.x = -12;
                        } else if ("outside".equalsIgnoreCase(str)) {
                            tp.x = -16;
                        }
                    }
                    
                    str = newElement.attributeValue("yAlign");
                    if (XmlUtil.hasText(str)) {
                        tp.hasY = true;
                        // yAlign likewise overrides y and marks it present: top -4, center -8,
                        // bottom -12, inside -16, outside -20.
                        if ("top".equalsIgnoreCase(str)) {
                            tp.y = -4;
                        } else if ("bottom".equalsIgnoreCase(str)) {
                            tp.y = -12;
                        } else if ("center".equalsIgnoreCase(str)) {
                            tp.y = -8;
                        } else if ("inside".equalsIgnoreCase(str)) {
                            tp.y = -16;
                        } else if ("outside".equalsIgnoreCase(str)) {
                            tp.y = -20;
                        }
                    }
                    
                    str = newElement.attributeValue("hSpace");
                    if (XmlUtil.hasText(str)) {
                        // hSpace and vSpace are clamped to 0..31680 twips.
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        tp.horizontalSpace = (short) temp;
                    }
                    
                    str = newElement.attributeValue("vSpace");
                    if (XmlUtil.hasText(str)) {
                        temp = IntParser.parseInt(str, 0);
                        temp = temp >= 0 ? (temp > 31680 ? 31680
                                : temp) : 0;
                        tp.verticalSpace = (short) temp;
                    }
                    
                    str = newElement.attributeValue("wrap");
                    if (XmlUtil.hasText(str)) {
                        if ("notBeside".equalsIgnoreCase(str)) {
                            tp.wrap = 1;
                        } else if ("around".equalsIgnoreCase(str)) {
                            tp.wrap = 2;
                        }
                    }
                    
                    str = newElement.attributeValue("anchorLock");
                    if (XmlUtil.hasText(str)) {
                        // anchorLock turns on for any value except 0 and is never turned off here.
                        if (!"0".equals(str)) {
                            tp.anchorLock = true;
                        }
                    }
                    
                    // A frame left with only default values is dropped, including a tp the caller
                    // passed in, so callers must keep the returned value.
                    if (tp.autoWidth && tp.autoHeight && tp.wrap == 0 && tp.horizontalAnchor == 0
                            && tp.verticalAnchor == 0 && tp.x == 0 && tp.y == 0) {
                        tp = null;
                    }
                }
                
                else if ("pPrChange".equalsIgnoreCase(name)) {
                    pPrChangeElement = newElement;
                }
                
                else if (isLab) {
                    continue;
                }
                
                else if ("pStyle".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // pStyle resolves through styleNameMap, so styles must be parsed first; an
                        // unknown id leaves style 0, and each resolved ID is recorded once in
                        // styleIdSet.
                        int index = lookupStyleId(str);
                        if (index > -1) {
                            currentLayout.setStyle(index);
                            if (!styleIdSet.contains(index)) {
                                styleIdSet.append(index);
                            }
                        }
                    }
                }
                
                else if ("sectPr".equalsIgnoreCase(name)) {
                    // 节属性
                    sectPrElement = newElement;
                }
                
                else if ("rPr".equalsIgnoreCase(name)) {
                    // 段落标记的字符属性
                    rPrElement = newElement;
                }
                
                else if (tp != null 
                        && "textDirection".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // btLr gives 2, tbRlV 1, tbRl 3 and lrTbV 4; this applies only when this
                        // pPr already produced a frame.
                        if ("btLr".equalsIgnoreCase(str)) {
                            tp.textDirection = (byte) 2;
                        } else if ("tbRlV".equalsIgnoreCase(str)) {
                            tp.textDirection = (byte) 1;
                        } else if ("tbRl".equalsIgnoreCase(str)) {
                            tp.textDirection = (byte) 3;
                        } else if ("lrTbV".equalsIgnoreCase(str)) {
                            tp.textDirection = (byte) 4;
                        }
                    }
                }
            }
            
            if (tabsElement != null) {
                // 段落属性tab
                parseTabStops(tabsElement);
            }
            
            // A non-zero rightChars wins. Otherwise right in twips is used, 360 giving 18 points,
            // and failing that a zero rightChars on a layout that counts the right indent in
            // characters sets it to getRightIndentChars times 5.
            if (!end) {
                if (hasEnd) {
                    currentLayout.setRightIndent(endIndent / 20f);
                } else if (chars && currentLayout.isRightIndentInChars()) {
                    currentLayout.setRightIndent(currentLayout.getRightIndentChars() * 5f);
                }
            }
            
            boolean b = false;
            // The twips special indent applies when hanging or firstLine was given, no non-zero
            // character count was, and either a zero count was given or the layout has no
            // character-based first line. It is stored as hangChar times 5 shifted left with the
            // low bit clear, so hanging 360 gives -3600.
            if (hang && !hangPrint
                    && (hangingPrint || !currentLayout.isFirstLineInChars())) {
                b = true;
                currentLayout.setAttribute(-325, (hangChar * 5 << 1));
            } else if (!hang && !hangPrint && hangingPrint && !ppl
                    && currentLayout.isFirstLineInChars()) {
                // A zero character count alone, on a first line already counted in characters,
                // converts that count to points with charWidth.
                b = true;
                currentLayout.setFirstLineIndent(currentLayout.getFirstLineValue() * charWidth(currentLayout));
            }
            
            // The left twips value applies unless a non-zero leftChars was given, and only when
            // leftChars was present or the layout does not count the left indent in characters.
            if (hasStart && !nonZeroStartC
                    && (hasStartC || !currentLayout.isLeftIndentInChars())) {
                // For special indent kind 2 the left indent is adjusted. With a point-based first
                // line its value is subtracted; with a character-based one the hang twips are
                // added. Both hanging 360 and firstLine 360 end as -360 here, so left 720 gives 18
                // points.
                if (currentLayout.getSpecialIndent() == 2) {
                    float adcsp = currentLayout.getFirstLineValue();
                    if (!currentLayout.isFirstLineInChars()) {
                        currentLayout
                                .setLeftIndent(((startChars / 20f) - adcsp));
                    } else if (startChars != 0) {
                        if (firstLine) {
                            hangChar = -hangChar;
                        }
                        currentLayout
                                .setLeftIndent((startChars + hangChar) / 20f);
                    }
                } else {
                    currentLayout.setLeftIndent(startChars / 20f);
                }
            }
            else if (!nonZeroStartC && (b || hangPrint) && !currentLayout.isLeftIndentInChars()) {
                int i = currentLayout.getSpecialIndent();
                if (ppl) {
                    float value = 0f;
                    // 编号缩进
                    EscapedText text = StyleLookup.findLevel(model, listNumId,
                            (byte) listIlvl);
                    if (text != null) {
                        value = text.getIndent();
                    }
                    if (i == 2) {
                        if (b) {
                            currentLayout.setLeftIndent(value + hangChar
                                    / 20f);
                        } else {
                            currentLayout.setLeftIndent(value
                                    - currentLayout.getFirstLineValue()
                                    * charWidth(currentLayout));
                        }
                    } else {
                        currentLayout.setLeftIndent(value);
                    }
                } else if (!hangPrint && i == 2) {
                    // For kind 2 the current left indent gets hangChar in points added, plus the
                    // style's numbering indent offset when that style's indent mode is 2; style
                    // IDs outside 0..styleCount-1 skip the style check.
                    boolean found = false;
                    float adcsp = currentLayout.getLeftIndent();
                    int style = currentLayout.getStyle();
                    if (style >= 0 && style < styleCount) {
                        StyleDefinition def = (StyleDefinition) stylePropList.get(style);
                        if (def != null && numberCache.getIndentMode(def.settings) == 2) {
                            found = true;
                            currentLayout.setLeftIndent(adcsp
                                    + numberCache.getIndentOffset(def.settings)
                                    + (hangChar / 20f));
                        }
                    }
                    if (!found) {
                        currentLayout
                                .setLeftIndent(adcsp + (hangChar / 20f));
                    }
                }
            }
            else if (!ppl && hasStartC && !nonZeroStartC
                    && currentLayout.isLeftIndentInChars()) {
                currentLayout.setLeftIndent(0f);
            }
            
            // The paragraph's values must be flushed and currentLayout reset before sectPr and rPr
            // reuse it; section properties go to styleSettings and paragraph-mark run properties
            // to options.
            if (!isLab) {
                ds.setProperties(currentLayout.toArray());
                currentLayout.reset();
                if (sectPrElement != null) {
                    parseSectionProperties(sectPrElement);
                }
                if (rPrElement != null) {
                    parseRunProperties(rPrElement, options, false);
                }
            }
            return tp;
        } catch (Exception exception) {
            // Failures are logged instead of thrown, and currentLayout is not reset on this path.
            SheetShapeConverter.logException(exception);
        }
        return tp;
    }
    
    /**
     * 页边框
     */
    private void parsePageBorders(Element e) {
        // Resets the shared border options, reads the display, offsetFrom and zOrder attributes,
        // then parses each side; every side adds its space and shadow to borderSpec, which is
        // written once at the end.
        borderSpec.reset();
        String str = e.attributeValue("display");
        if ("firstPage".equalsIgnoreCase(str)) {
            borderSpec.setFirstPageOnly(true);
        } else if ("notFirstPage".equalsIgnoreCase(str)) {
            borderSpec.setExceptFirstPage(true);
        }
        str = e.attributeValue("offsetFrom");
        if ("page".equalsIgnoreCase(str)) {
            // offsetFrom page gives 1; anything else, including no attribute, gives 0.
            borderSpec.setOffsetFrom(1);
        } else {
            borderSpec.setOffsetFrom(0);
        }
        
        str = e.attributeValue("zOrder");
        if ("back".equalsIgnoreCase(str)) {
            // Borders sit in front unless zOrder is back.
            borderSpec.setInFront(false);
        } else {
            borderSpec.setInFront(true);
        }
        List children = e.elements();
        if (children != null) {
            String name;
            Element newElement;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                
                if ("top".equalsIgnoreCase(name)) {
                    // Side indexes 0 to 3 choose which space field parseBorderLine records and
                    // which sides switch to a shadow line type.
                    currentLayout.setPageBorderTop(parseBorderLine(newElement, 0));
                }

                else if ("left".equalsIgnoreCase(name)) {
                    currentLayout.setPageBorderLeft(parseBorderLine(newElement, 1));
                }

                else if ("bottom".equalsIgnoreCase(name)) {
                    currentLayout.setPageBorderBottom(parseBorderLine(newElement, 2));
                }

                else if ("right".equalsIgnoreCase(name)) {
                    currentLayout.setPageBorderRight(parseBorderLine(newElement, 3));
                }
            }
        }
        currentLayout.setBorderOptions(borderSpec.toArray());
    }
    
    /**
     * 段落边框
     */
    private void parseParagraphBorders(Element e) {
        // Same pattern as page borders without display, offset or z-order attributes. A missing
        // child list returns before borderSpec is reset or border options are written.
        List children = e.elements();
        if (children == null) {
            return;
        }
        borderSpec.reset();
        
        String name;
        Element newElement;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            newElement = (Element) children.get(i);
            if (newElement == null) {
                continue;
            }
            name = newElement.getName();
            
            if ("top".equalsIgnoreCase(name)) {
                currentLayout.setBorderTop(parseBorderLine(newElement, 0));
            }

            else if ("left".equalsIgnoreCase(name)) {
                currentLayout.setBorderLeft(parseBorderLine(newElement, 1));
            }

            else if ("bottom".equalsIgnoreCase(name)) {
                currentLayout.setBorderBottom(parseBorderLine(newElement, 2));
            }

            else if ("right".equalsIgnoreCase(name)) {
                currentLayout.setBorderRight(parseBorderLine(newElement, 3));
            }

            else if ("Between".equalsIgnoreCase(name)) {
                // Index 4 records no space in borderSpec.
                currentLayout.setBorderBetween(parseBorderLine(newElement, 4));
            }
        }
        currentLayout.setBorderOptions(borderSpec.toArray());
    }
    
    /**
     * 边框线
     */
    private short[] parseBorderLine(Element e, int borderType) {
        // Returns BorderSpecs.NONE for none, nil, a style not found in BORDER_STYLES, or a size of
        // 0 or less, and in those cases records no space or shadow. Otherwise it fills borderLine
        // and returns its array.
        borderLine.reset();
        String str = e.attributeValue("val");
        if ("none".equalsIgnoreCase(str) || "nil".equalsIgnoreCase(str)) {
            return BorderSpecs.NONE;
        }
        int borderLineType = UofUtil.indexOf(DocxConstants.BORDER_STYLES, str);
        if (borderLineType == -1) {
            return BorderSpecs.NONE;
        }
        float hpt = IntParser.parseInt(e.attributeValue("sz"), 0);
        if (hpt <= 0) {
            return BorderSpecs.NONE;
        }
        // sz is in eighths of a point: sz 4 gives 0.5 points.
        borderLine.setLineWidth((float) hpt / 8f);
        
        str = e.attributeValue("space");
        // Space defaults differ by side: 1 for top and bottom, 4 for left and right; the value is
        // stored as parsed.
        if (borderType == 0) {
            hpt = IntParser.parseInt(str, 1);
            borderSpec.setTopSpace(hpt);
        } else if (borderType == 1) {
            hpt = IntParser.parseInt(str, 4);
            borderSpec.setLeftSpace(hpt);
        } else if (borderType == 2) {
            hpt = IntParser.parseInt(str, 1);
            borderSpec.setBottomSpace(hpt);
        } else if (borderType == 3) {
            hpt = IntParser.parseInt(str, 4);
            borderSpec.setRightSpace(hpt);
        }
        
        // 边框颜色
        str = e.attributeValue("color");
        if (XmlUtil.hasText(str)) {
            Color color = lookup.getColor(str);
            borderLine.setLineColor(color);
        }
        
        // The shadow flag is written on every call, so the last side parsed decides it; only
        // bottom and right switch to the shadow line type.
        if ("1".equals(e.attributeValue("shadow"))) {
            borderSpec.setShadow(true);
            if (borderType == 2 || borderType == 3) {
                borderLineType = BorderShadow
                        .toShadowType(borderLineType);
            }
        } else {
            borderSpec.setShadow(false);
        }
        borderLine.setLineType(borderLineType);
        return borderLine.toArray();
    }
    
    /**
     * 字符边框
     */
    private void parseCharBorder(Element e) {
        // Resets both scratch holders. Rejected input, the same cases as parseBorderLine, clears
        // both the border and the frame border instead of returning NONE.
        borderLine.reset();
        borderSpec.reset();
        String str = e.attributeValue("val");
        if ("none".equalsIgnoreCase(str) || "nil".equalsIgnoreCase(str)) {
            currentLayout.setCharBorder(null);
            currentLayout.setCharBorderFrame(null);
            return;
        }
        
        int borderLineType = UofUtil.indexOf(DocxConstants.BORDER_STYLES, str);
        if (borderLineType == -1) {
            currentLayout.setCharBorder(null);
            currentLayout.setCharBorderFrame(null);
            return;
        }
        float hpt = IntParser.parseInt(e.attributeValue("sz"), 0);
        if (hpt <= 0) {
            currentLayout.setCharBorder(null);
            currentLayout.setCharBorderFrame(null);
            return;
        }
        borderLine.setLineWidth((float) hpt / 8f);
        
        str = e.attributeValue("color");
        if (XmlUtil.hasText(str)) {
            Color color = lookup.getColor(str);
            borderLine.setLineColor(color);
        }
        
        boolean flag = false;
        if ("1".equals(e.attributeValue("shadow"))) {
            flag = true;
            borderSpec.setShadow(true);
        }

        // The frame array is taken with the shadow line type before the type is set back to the
        // plain style for the main border, so these two setLineType calls must stay in this order.
        if ("1".equals(e.attributeValue("frame")) || flag) {
            borderLine.setLineType(BorderShadow
                    .toShadowType(borderLineType));
            currentLayout.setCharBorderFrame(borderLine.toArray());
        } else {
            currentLayout.setCharBorderFrame(null);
        }
        
        borderLine.setLineType(borderLineType);
        currentLayout.setCharBorder(borderLine.toArray());
        // Border options carry only the shadow flag here, since no space is read.
        currentLayout.setBorderOptions(borderSpec.toArray());
    }
    
    /**
     * 底纹
     */
    private short[] parseShading(Element e) {
        // Fills borderLine with the pattern from val, the pattern color from color and the
        // background from fill, each passed straight to lookup.getColor, and returns its array.
        borderLine.reset();
        
        String str = e.attributeValue("val");
        int patternType = toShadingPattern(str);
        borderLine.setPattern(patternType);
        // 图案颜色
        str = e.attributeValue("color");
        Color color = lookup.getColor(str);
        borderLine.setPatternColor(color);
        
        // 背景颜色
        str = e.attributeValue("fill");
        color = lookup.getColor(str);
        borderLine.setFillColor(color);
        return borderLine.toArray();
    }
    
    //转为底纹图案值
    protected int toShadingPattern(String str) {
        // Lengths outside 4..21 return 0 at once; those bounds match the shortest name handled,
        // pct5, and the longest, thinReverseDiagStripe.
        int length = str.length();
        if (length < 4 || length > 21) {
            return 0;
        }
        int ch = 0;
        
        // clear
        if ("clear".equalsIgnoreCase(str)) {
            return 0;
        }
        // solid
        else if ("solid".equalsIgnoreCase(str)) {
            return 1;
        }
        // pct
        else if (str.regionMatches(true, 0, "pct", 0, 3)) {
            ch = IntParser.parseInt(str.substring(3), -1);
            if (ch < 1 || ch > 95) {
                return 0;
            }
            // pctN with N from 1 to 95 maps to (N+4)/5 + (N+35)/25 in integer math: pct10 gives 2
            // + 1 = 3 and pct50 gives 10 + 3 = 13. Out-of-range or unparsable N gives 0.
            ch = ((ch + 4) / 5) + ((ch + 25 + 10) / 25);
            return ch;
        }
        // horzCross
        else if ("horzCross".equalsIgnoreCase(str)) {
            return 57;
        }
        // diagCross
        else if ("diagCross".equalsIgnoreCase(str)) {
            return 53;
        }
        // horzStripe
        else if ("horzStripe".equalsIgnoreCase(str)) {
            return 36;
        }
        // vertStripe
        else if ("vertStripe".equalsIgnoreCase(str)) {
            return 35;
        }
        
        // diagStripe
        else if ("diagStripe".equalsIgnoreCase(str)) {
            return 28;
        }
        // reverseDiagStripe
        else if ("reverseDiagStripe".equalsIgnoreCase(str)) {
            return 27;
        }
        // thinHorzStripe
        else if ("thinHorzStripe".equalsIgnoreCase(str)) {
            return 32;
        }
        // thinVertStripe
        else if ("thinVertStripe".equalsIgnoreCase(str)) {
            return 31;
        }
        
        // thinReverseDiagStripe
        else if ("thinReverseDiagStripe".equalsIgnoreCase(str)) {
            return 25;
        }
        // thinDiagStripe
        else if ("thinDiagStripe".equalsIgnoreCase(str)) {
            return 26;
        }
        // thinHorzCross
        else if ("thinHorzCross".equalsIgnoreCase(str)) {
            return 55;
        }
        // thinDiagCross
        else if ("thinDiagCross".equalsIgnoreCase(str)) {
            return 53;
        }
        return 0;
    }
    
    //设置段落的制表位
    private void parseTabStops(Element e) {
        // Splits tab children into cleared positions and set tabs, each kept sorted by position
        // with duplicates dropped, then converts them and merges them with tabs already in
        // currentLayout. Positions beyond plus or minus 31680 twips, or unparsable ones, are
        // skipped.
        List children = e.elements();
        if (children == null) {
            return;
        }
        
        int pos;
        int type;
        int js;
        int tabPos = 0;
        int tabJS = 0;
        IntList tabs = null;
        IntList listTabs = null;
        
        Element newElement;
        final int count = children.size();
        for (int i = 0; i < count; i++) {
            newElement = (Element) children.get(i);
            if (newElement == null) {
                continue;
            }
            if (!"tab".equalsIgnoreCase(newElement.getName())) {
                continue;
            }
            
            pos = IntParser.parseInt(
                    newElement.attributeValue("pos"), Integer.MIN_VALUE);
            if (pos > 31680 || pos < -31680) {
                continue;
            }
            type = toTabAlignment(newElement.attributeValue("val"));
            
            if (type == -1) {
                // 清除的制表位，按位置有序插入
                if (tabs != null && pos <= tabs.get(tabPos - 1)) {
                    for (int j = 0; j < tabPos; j++) {
                        js = tabs.get(j);
                        if (js > pos) {
                            tabs.insert(pos, j);
                            tabPos++;
                            break;
                        } else if (js == pos) {
                            break;
                        }
                    }
                } else {
                    if (tabs == null) {
                        tabs = new IntList(count);
                    }
                    tabs.add(pos);
                    tabPos++;
                }
            }
            
            else {
                // 每个制表位占三项：位置、对齐、前导符
                int j = toTabLeader(newElement.attributeValue("leader"));
                // Same ordering on triples: tabJS steps by 3, and inserting leader, type and then
                // position at index k leaves them in position, type, leader order.
                if (listTabs != null && pos <= listTabs.get(tabJS - 3)) {
                    for (int k = 0; k < tabJS; k += 3) {
                        js = listTabs.get(k);
                        if (js > pos) {
                            listTabs.insert(j, k);
                            listTabs.insert(type, k);
                            listTabs.insert(pos, k);
                            tabJS += 3;
                            break;
                        } else if (js == pos) {
                            break;
                        }
                    }
                } else {
                    if (listTabs == null) {
                        listTabs = new IntList(count * 3);
                    }
                    listTabs.add(pos);
                    listTabs.add(type);
                    listTabs.add(j);
                    tabJS += 3;
                }
            }
        }
        
        short[] tapProp = currentLayout.getTabs();
        float[] fs = (float[]) null;
        // 清除的制表位
        if (tabs != null) {
            // Cleared positions are converted to points: 720 gives 36.
            fs = new float[tabPos];
            for (int i = 0; i < tabPos; i++) {
                fs[i] = (float) tabs.elementAt(i) / 20f;
            }
            currentLayout.setClearedTabs(fs);
        }
        
        // 制表位
        short[] sList = (short[]) null;
        if (listTabs != null) {
            sList = new short[tabJS];
            for (int i = 0; i < tabJS; i += 3) {
                // Positions become hundredths of a point, twips times 100 over 20, and slot i+2
                // packs the alignment in the low byte with the leader shifted by 8: pos 720,
                // center, dot gives 3600 and 257.
                BitFlags.putInt(sList, i, (int) (listTabs.get(i) * 100 / 20f));
                sList[i + 2] = (short) (listTabs
                        .get(i + 1) + (listTabs.get(i + 2) << 8));
            }
        }
        
        // 与已有制表位合并
        if (tapProp != null && (fs != null || sList != null)) {
            // Merging happens only when currentLayout already holds tabs; without them only the
            // set tabs, if any, are stored, while cleared tabs were stored on their own above.
            sList = NumericUtil.mergeTabs(sList, fs,
                    tapProp);
        }
        // 设置
        if (sList != null) {
            currentLayout.setTabs(sList);
        }
    }
    
    //转前导符枚举值
    private int toTabLeader(String str) {
        // A missing or unknown leader gives 0; dot gives 1, hyphen 2, underscore 3 and middleDot
        // 4.
        if (!XmlUtil.hasText(str)) {
            return 0;
        }
        if (str.equalsIgnoreCase("dot")) {
            return 1;
        }
        if (str.equalsIgnoreCase("hyphen")) {
            return 2;
        }
        if (str.equalsIgnoreCase("underscore")) {
            return 3;
        }
        if (str.equalsIgnoreCase("middleDot")) {
            return 4;
        }
        return 0;
    }
    
    //转对齐方式枚举值
    private int toTabAlignment(String str) {
        // clear gives -1, which parseTabStops files as a cleared tab; missing, left or unknown
        // values give 0, center 1, right 2, decimal 3 and bar 4, all matched case-insensitively.
        if (!XmlUtil.hasText(str)) {
            return 0;
        }
        if ("clear".equalsIgnoreCase(str)) {
            return -1;
        }
        if ("center".equalsIgnoreCase(str)) {
            return 1;
        }
        if ("right".equalsIgnoreCase(str)) {
            return 2;
        }
        if ("Decimal".equalsIgnoreCase(str)) {
            return 3;
        }
        if ("Bar".equalsIgnoreCase(str)) {
            return 4;
        }
        return 0;
    }
    
    /**
     * 字符属性
     */
    protected void parseRunProperties(Element e, DocumentSettings settings,
            boolean isLab) {
        // Parses an rPr into currentLayout. With isLab false the result is flushed into settings
        // and currentLayout reset. With isLab true nothing is flushed, settings may be null, and
        // rStyle, highlight, eastAsianLayout, fitText, rtl and the East Asian hint are skipped.
        // Exceptions are logged.
        try {
            List children = e.elements();
            if (children == null) {
                return;
            }
            
            String name;
            String str;
            Element newElement;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                
                if ("rFonts".equalsIgnoreCase(name)) {
                    // 字体
                    str = newElement.attributeValue("ascii");
                    if (XmlUtil.hasText(str)) {
                        currentLayout.setAsciiFont(str);
                        // A font name is collected once, and only after the font table stored an
                        // entry, so applyFonts registers the fonts runs refer to.
                        if (hasFontNames && !fontNames.contains(str)) {
                            fontNames.addElement(str);
                        }
                    }
                    str = newElement.attributeValue("eastAsia");
                    if (XmlUtil.hasText(str)) {
                        currentLayout.setEastAsiaFont(str);
                        if (hasFontNames && !fontNames.contains(str)) {
                            fontNames.addElement(str);
                        }
                    }
                    str = newElement.attributeValue("cs");
                    if (XmlUtil.hasText(str)) {
                        currentLayout.setComplexFont(str);
                        if (hasFontNames && !fontNames.contains(str)) {
                            fontNames.addElement(str);
                        }
                    }
                    if (!isLab) {
                        str = newElement.attributeValue("hint");
                        if (XmlUtil.hasText(str)) {
                            if ("eastAsia".equalsIgnoreCase(str)) {
                                currentLayout.setEastAsiaHint(true);
                            }
                        }
                    }
                }
                
                else if ("b".equalsIgnoreCase(name)) {
                    // 加粗
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setBold(false);
                    } else {
                        currentLayout.setBold(true);
                    }
                }
                
                else if ("bCs".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setBoldCs(false);
                    } else {
                        currentLayout.setBoldCs(true);
                    }
                }
                
                else if ("i".equalsIgnoreCase(name)) {
                    // 倾斜
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setItalic(false);
                    } else {
                        currentLayout.setItalic(true);
                    }
                }
                
                else if ("iCs".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setItalicCs(false);
                    } else {
                        currentLayout.setItalicCs(true);
                    }
                }
                
                else if ("color".equalsIgnoreCase(name)) {
                    // 颜色
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        Color color = lookup.getColor(str);
                        currentLayout.setColor(color);
                    }
                }
                
                else if ("sz".equalsIgnoreCase(name)) {
                    // 字号
                    str = newElement.attributeValue("val");
                    // sz is in half-points: values below 0 or above 3276 become 3276 and values 0
                    // and 1 become 2, so 21 gives 10.5 points and -4 gives 1638.
                    float size = 24f;
                    if (XmlUtil.hasText(str)) {
                        int temp = IntParser.parseInt(str, (int) size);
                        if (temp < 0 || temp > 3276) {
                            temp = 3276;
                        } else if (temp < 2) {
                            temp = 2;
                        }
                        size = (float) temp / 2f;
                        currentLayout.setFontSize(size);
                    }
                }
                
                else if ("szCs".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("val");
                    float size = 24f;
                    if (XmlUtil.hasText(str)) {
                        int temp = IntParser.parseInt(str, (int) size);
                        if (temp < 0 || temp > 3276) {
                            temp = 3276;
                        } else if (temp < 2) {
                            temp = 2;
                        }
                        size = (float) temp / 2f;
                        currentLayout.setFontSizeCs(size);
                    }
                }
                
                else if ("u".equalsIgnoreCase(name)) {
                    // 下划线
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        int count2 = DocxConstants.UNDERLINES.length;
                        for (int l = 0; l < count2; l++) {
                            // The underline value is the index of the matching name in UNDERLINES,
                            // compared case-insensitively.
                            if (DocxConstants.UNDERLINES[l]
                                    .equalsIgnoreCase(str)) {
                                currentLayout.setUnderline(l);
                            }
                        }
                    }
                    
                    // 下划线颜色
                    str = newElement.attributeValue("color");
                    if (XmlUtil.hasText(str)) {
                        Color color = lookup.getColor(str);
                        currentLayout.setUnderlineColor(color);
                    }
                }
                
                else if ("em".equalsIgnoreCase(name)) {
                    // 着重号
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        if ("dot".equalsIgnoreCase(str)) {
                            currentLayout.setEmphasisMark(1);
                        } else if ("comma".equalsIgnoreCase(str)) {
                            currentLayout.setEmphasisMark(1);
                        } else if ("none".equalsIgnoreCase(str)) {
                            currentLayout.setEmphasisMark(0);
                        }
                    }
                }
                
                else if ("vertAlign".equalsIgnoreCase(name)) {
                    // 上标下标
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        if ("superscript".equalsIgnoreCase(str)) {
                            currentLayout.setVerticalAlign(1);
                        } else if ("subscript".equalsIgnoreCase(str)) {
                            currentLayout.setVerticalAlign(2);
                        } else if ("baseline".equalsIgnoreCase(str)) {
                            currentLayout.setVerticalAlign(0);
                        }
                    }
                }
                
                else if ("strike".equalsIgnoreCase(name)) {
                    // 删除线
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        // strike val 0 clears only a single strike, leaving a double strike set by
                        // dstrike, and dstrike val 0 leaves a single strike. smallCaps and caps
                        // below follow the same rule with values 1 and 2.
                        if (currentLayout.getStrike() != 2) {
                            currentLayout.setStrike(0);
                        }
                    } else {
                        currentLayout.setStrike(1);
                    }
                }
                
                else if ("dstrike".equalsIgnoreCase(name)) {
                    // 双删除线
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        if (currentLayout.getStrike() != 1) {
                            currentLayout.setStrike(0);
                        }
                    } else {
                        currentLayout.setStrike(2);
                    }
                }
                
                else if ("shadow".equalsIgnoreCase(name)) {
                    // 阴影
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setTextShadow(false);
                    } else {
                        currentLayout.setTextShadow(true);
                    }
                }
                
                else if ("outline".equalsIgnoreCase(name)) {
                    // 空心
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setOutline(false);
                    } else {
                        currentLayout.setOutline(true);
                    }
                }
                
                else if ("emboss".equalsIgnoreCase(name)) {
                    // 阳文
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setEmboss(false);
                    } else {
                        currentLayout.setEmboss(true);
                    }
                }
                
                else if ("imprint".equalsIgnoreCase(name)) {
                    // 阴文
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setImprint(false);
                    } else {
                        currentLayout.setImprint(true);
                    }
                }
                
                else if ("smallCaps".equalsIgnoreCase(name)) {
                    // 小型大写英文
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        if (currentLayout.getCaps() != 2) {
                            currentLayout.setCaps(0);
                        }
                    } else {
                        currentLayout.setCaps(1);
                    }
                }
                
                else if ("caps".equalsIgnoreCase(name)) {
                    // 全部大写英文
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        if (currentLayout.getCaps() != 1) {
                            currentLayout.setCaps(0);
                        }
                    } else {
                        currentLayout.setCaps(2);
                    }
                }
                
                else if ("vanish".equalsIgnoreCase(name)) {
                    // 隐藏文字
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setHidden(false);
                    } else {
                        currentLayout.setHidden(true);
                    }
                }
                
                else if ("snapToGrid".equalsIgnoreCase(name)) {
                    // 调整文档网格
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str) && "0".equals(str)) {
                        currentLayout.setCharSnapToGrid(false);
                    } else {
                        currentLayout.setCharSnapToGrid(true);
                    }
                }
                
                else if ("w".equalsIgnoreCase(name)) {
                    // 缩放
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        int percent = IntParser.parseInt(str, 100);
                        // Character scale is clamped to 1..600 percent and stored as a fraction:
                        // 150 gives 1.5.
                        if (percent < 1) {
                            percent = 1;
                        } else if (percent > 600) {
                            percent = 600;
                        }
                        currentLayout.setCharScale((float) percent / 100f);
                    }
                }
                
                else if ("spacing".equalsIgnoreCase(name)) {
                    // 间距
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // Spacing in twips is folded into plus or minus 31680 and stored under
                        // attribute -293 times 5: 20 twips gives 100.
                        int spacing = clampTwips(IntParser.parseInt(str, 0), 31680);
                        currentLayout.setAttribute(-293, (spacing * 5));
                    }
                }
                
                else if ("position".equalsIgnoreCase(name)) {
                    // 位置
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // Position in half-points is folded into plus or minus 3168 and stored
                        // under -292 times 50: 6 gives 300.
                        int position = clampTwips(IntParser.parseInt(str, 0), 3168);
                        currentLayout.setAttribute(-292, (position * 50));
                    }
                }
                
                else if ("kern".equalsIgnoreCase(name)) {
                    // 字体多大字号时调整间距
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        int kerning = IntParser.parseInt(str, 0);
                        // kern 0 stays 0, 1 and negatives become 2, values above 3276 become 3276,
                        // and the half-point value is halved: 32 gives 16.
                        if (kerning < 2) {
                            if (kerning != 0) {
                                kerning = 2;
                            }
                        } else if (kerning > 3276) {
                            kerning = 3276;
                        }
                        currentLayout.setKerning((float) kerning / 2f);
                    }
                }
                
                else if ("lang".equalsIgnoreCase(name)) {
                    // 语言
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // Language tags are converted by BitFieldUtil; a negative result is
                        // ignored and the current language stays.
                        int lang = BitFieldUtil.languageId(str);
                        if (lang > -1) {
                            currentLayout.setLanguage(lang);
                        }
                    }
                    str = newElement.attributeValue("eastAsia");
                    if (XmlUtil.hasText(str)) {
                        int lang = BitFieldUtil.languageId(str);
                        if (lang > -1) {
                            currentLayout.setEastAsiaLanguage(lang);
                        }
                    }
                    
                    str = newElement.attributeValue("bidi");
                    if (XmlUtil.hasText(str)) {
                        int lang = BitFieldUtil.languageId(str);
                        if (lang > -1) {
                            currentLayout.setBidiLanguage(lang);
                        }
                    }
                }
                
                else if ("bdr".equalsIgnoreCase(name)) {
                    // Character border handling writes straight into currentLayout, border options
                    // included.
                    parseCharBorder(newElement);
                }
                
                else if ("shd".equalsIgnoreCase(name)) {
                    // 底纹
                    currentLayout.setCharShading(parseShading(newElement));
                }
                
                else if ("rPrChange".equalsIgnoreCase(name)) {
                    Element rPrChange = newElement;
                }
                
                else if (isLab) {
                    continue;
                }

                else if ("rStyle".equalsIgnoreCase(name)) {
                    // 字符样式
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        // Resolves like pStyle: an unknown id leaves the style unchanged, and each
                        // resolved ID is recorded once in styleIdSet.
                        int index = lookupStyleId(str);
                        if (index > -1) {
                            currentLayout.setStyle(index);
                            if (!styleIdSet.contains(index)) {
                                styleIdSet.append(index);
                            }
                        }
                    }
                }
                
                else if ("highlight".equalsIgnoreCase(name)) {
                    // 突出显示
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        Color color = lookup.getColor(str);
                        currentLayout.setHighlight(color);
                    }
                }
                
                else if ("del".equalsIgnoreCase(name)
                        || "ins".equalsIgnoreCase(name)) {
                    continue;
                }
                
                else if ("eastAsianLayout".equalsIgnoreCase(name)) {
                    // 合并字符
                    str = newElement.attributeValue("combine");
                    // Combined characters are set only for combine 1 with a non-zero id, and
                    // brackets are read only in that case.
                    if (XmlUtil.hasText(str)) {
                        if ("1".equals(str)) {
                            str = newElement.attributeValue("id");
                            if (XmlUtil.hasText(str)) {
                                int temp = IntParser.parseInt(str, 0);
                                if (temp != 0) {
                                    currentLayout.setCombineType(2);
                                    currentLayout.setCombineId(temp);
                                    str = newElement
                                            .attributeValue("combineBrackets");
                                    if (XmlUtil.hasText(str)) {
                                        currentLayout
                                                .setCombineBrackets(toCombineBrackets(str));
                                    }
                                }
                            }
                        }
                    }
                }
                
                else if ("fitText".equalsIgnoreCase(name)) {
                    // 按指定的宽度调整
                    str = newElement.attributeValue("id");
                    if (XmlUtil.hasText(str)) {
                        // fitTextId is stored in the field even when it is 0; a positive val then
                        // sets bTrueType and the fit width.
                        fitTextId = IntParser.parseInt(str, 0);
                        if (fitTextId != 0) {
                            str = newElement.attributeValue("val");
                            if (XmlUtil.hasText(str)) {
                                int val = IntParser.parseInt(str, 0);
                                if (val > 0) {
                                    bTrueType = true;
                                    currentLayout.setFitTextWidth(val);
                                }
                            }
                        }
                    }
                }
                
                else if ("rtl".equalsIgnoreCase(name)) {
                    // rtl turns right-to-left on without reading val.
                    currentLayout.setRightToLeft(1);
                }
            }
            if (!isLab) {
                // With isLab true the caller owns the accumulated values and must take and reset
                // them.
                settings.setProperties(currentLayout.toArray());
                currentLayout.reset();
            }
        } catch (Exception exception) {
            SheetShapeConverter.logException(exception);
        }
    }
    
    /**
     * 样式
     */
    protected void parseStyles(Element e) {
        // Works in two passes. The first indexes each style by the hashCode of its styleId and
        // parses docDefaults at once, so defaults exist before any style loads them. The second
        // parses styles in document order, pulling parents and linked styles forward by recursion;
        // writeStyles then emits names, next-style links and the style list.
        try {
            List children = e.elements();
            if (children == null) {
                return;
            }
            
            int styleHash;
            String name;
            String str;
            Element newElement;
            int count = children.size();
            IntList idList = new IntList(count);
            // Sized to the child count with load factor 1.0.
            styleHashMap = new SparseArray(count, 1.0f);
            
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                if ("style".equalsIgnoreCase(name)) {
                    str = newElement.attributeValue("styleId");
                    if (XmlUtil.hasText(str)) {
                        styleHash = str.hashCode();
                        // A styleId without text is left out and cannot be referenced.
                        idList.append(styleHash);
                        styleHashMap.put(styleHash, newElement);
                    }
                } else if ("docDefaults".equalsIgnoreCase(name)) {
                	parseDocDefaults(newElement);
                }
            }
            
            // count is the number of collected styleIds. Styles already handled through link or
            // basedOn recursion have been removed from styleHashMap, so reaching their index later
            // returns at once.
            count = idList.size();
            for (int i = 0; i < count; i++) {
                parseStyle(i, count, idList);
            }
            writeStyles();
        } catch (Exception exception) {
            SheetShapeConverter.logException(exception);
        }
    }
    
    /**
     * 文档默认属性
     */
    private void parseDocDefaults(Element e) {
        // Only the first rPr under rPrDefault and the first pPr under pPrDefault are read, both
        // with isLab true so they accumulate into currentLayout; the combined values are then
        // saved to defaultPropertiesArray and currentLayout reset.
        try {
            List children = e.elements();
            if (children == null) {
                return;
            }
            
            String name;
            Element newElement;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                if ("rPrDefault".equalsIgnoreCase(name)) {
                    List newChildren = newElement.elements();
                    if (newChildren != null) {
                        int count2 = newChildren.size();
                        for (int j = 0; j < count2; j++) {
                            newElement = (Element) newChildren.get(j);
                            if (newElement != null) {
                                if ("rPr".equalsIgnoreCase(newElement
                                        .getName())) {
                                    hasDefaultProperties = true;
                                    parseRunProperties(
                                            newElement, null, true);
                                    break;
                                }
                            }
                        }
                    }
                }
                else if ("pPrDefault".equalsIgnoreCase(name)) {
                    List newChildren = newElement.elements();
                    if (newChildren == null) {
                        continue;
                    }
                    int count2 = newChildren.size();
                    for (int j = 0; j < count2; j++) {
                        newElement = (Element) newChildren.get(j);
                        if (newElement != null) {
                            if ("pPr".equalsIgnoreCase(newElement.getName())) {
                                hasDefaultProperties = true;
                                // With isLab true, pStyle, sectPr and nested rPr inside the
                                // default pPr are ignored.
                                parseParagraphProperties(newElement,
                                        null, null, true);
                                break;
                            }
                        }
                    }
                }
            }
            if (hasDefaultProperties) {
                defaultPropertiesArray = currentLayout.toArray();
                currentLayout.reset();
            }
        } catch (Exception e2) {
            SheetShapeConverter.logException(e2);
        }
    }
    
    /**
     * 样式
     */
    private void parseStyle(int i, int count, IntList idList) {
        // Assigns an ID to the style at index i of idList and stores its settings. Table and
        // numbering styles return before any change. A character style linked to another known
        // style reuses that style's ID, and a basedOn parent is parsed first and recorded as the
        // base. Values built in currentLayout are flushed into the StyleDefinition and outputLog,
        // and the element is removed from styleHashMap.
        try {
            if (i < 0 || i >= count) {
                return;
            }
            int styleHash = idList.elementAt(i);
            Element element = (Element) styleHashMap.get(styleHash);
            // A null element means the style was already handled or never indexed, which ends
            // recursion through link and basedOn.
            if (element == null) {
                return;
            }
            
            String name;
            String aliases = null;
            String nextHashStr;
            StyleDefinition sd = new StyleDefinition();
            
            // 样式类型
            String str = element.attributeValue("type");
            if (XmlUtil.hasText(str)) {
                // 字符样式
                if ("character".equalsIgnoreCase(str)) {
                    sd.character = true;
                }
                // 表格样式
                else if ("table".equalsIgnoreCase(str)) {
                    // Table and numbering styles keep their styleHashMap entry and get no ID, so
                    // references to them do not resolve.
                    return;
                }
                // 列表样式
                else if ("numbering".equalsIgnoreCase(str)) {
                    // 不处理
                    return;
                }
            }
            
            // 自定义样式
            boolean flag = false;
            // Any customStyle value with text, even 0, marks the style as custom and skips the
            // built-in lookup.
            str = element.attributeValue("customStyle");
            if (XmlUtil.hasText(str)) {
                flag = true;
            }
            
            short[] layout = null;
            boolean f = false;
            boolean tb = false;
            int nameHash = 0;
            int styleID = styleCountUser;
            
            List children = element.elements();
            if (children != null) {
                int count2 = children.size();
                
                // 字符样式
                if (sd.character) {
                    for (int j = 0; j < count2; j++) {
                        element = (Element) children.get(j);
                        if (element == null) {
                            continue;
                        }
                        
                        // Only link children are examined here; a link to this style's own id or
                        // to an unknown id is ignored.
                        if (!"link".equalsIgnoreCase(element.getName())) {
                            continue;
                        }
                        str = element.attributeValue("val");
                        if (!XmlUtil.hasText(str)) {
                            continue;
                        }
                        nameHash = str.hashCode();
                        if (nameHash != styleHash) {
                            int nameHashIndex = idList.indexOf(nameHash);
                            if (nameHashIndex >= 0) {
                                // The linked style is parsed first, this style's hash is mapped to
                                // its ID and the element removed, so the character style stores no
                                // settings of its own.
                                parseStyle(
                                        nameHashIndex, count, idList);
                                styleNameMap.put(styleHash,
                                        styleNameMap.get(nameHash));
                                styleHashMap.remove(styleHash);
                                return;
                            }
                        }
                    }
                }
                
                // 基础样式
                Element newElement;
                for (int j = 0; j < count2; j++) {
                    newElement = (Element) children.get(j);
                    if (newElement == null) {
                        continue;
                    }
                    
                    // Only the first basedOn child is considered: the loop breaks after it whether
                    // or not the parent resolves.
                    if (!"basedOn".equalsIgnoreCase(newElement.getName())) {
                        continue;
                    }
                    str = newElement.attributeValue("val");
                    if (XmlUtil.hasText(str)) {
                        nameHash = str.hashCode();
                        if (nameHash != styleHash) {
                            int nameHashIndex = idList.indexOf(nameHash);
                            if (nameHashIndex >= 0) {
                                // The parent is parsed before this style writes anything into
                                // currentLayout, which matters because the nested call flushes and
                                // resets currentLayout.
                                parseStyle(
                                        nameHashIndex, count, idList);
                                f = true;
                                // The parent's ID becomes this style's base style, and f marks
                                // that there is something to store.
                                currentLayout.setStyle((Integer) styleNameMap
                                        .get(nameHash));
                                break;
                            }
                        }
                    }
                    break;
                }
                
                // 文档默认属性
                if (!f && !sd.character && hasDefaultProperties) {
                    f = true;
                    currentLayout
                            .load(defaultPropertiesArray);
                }
                
                FrameProperties styles = null;
                boolean nextFlag = false;
                
                for (int j = 0; j < count2; j++) {
                    newElement = (Element) children.get(j);
                    if (newElement == null) {
                        continue;
                    }
                    name = newElement.getName();
                    // 名称
                    if ("name".equalsIgnoreCase(name)) {
                        str = newElement.attributeValue("val");
                        if (XmlUtil.hasText(str)) {
                            tb = true;
                            sd.name = str;
                            int val = -1;

                            if (!flag) {
                                // Built-in names are recognized by String.hashCode through
                                // toBuiltinStyleId; 4094 means not built-in.
                                val = toBuiltinStyleId(str.hashCode());
                            } else {
                                val = 4094;
                            }
                            
                            if (val >= 0 && val < 4094) {
                                f = true;
                                currentLayout.setAttribute(-271, val);
                                // Built-in value 65 takes slot 10, values 0 to 9 keep their
                                // number, and other built-in values take the next user ID.
                                if (val == 65) {
                                    styleID = 10;
                                } else if (val >= 0 && val <= 9) {
                                    styleID = val;
                                } else {
                                    styleID = styleCountUser++;
                                }
                                
                                // When the slot is already defined, this style maps to it, and the
                                // values gathered so far from basedOn or defaults are discarded by
                                // reset.
                                if (styleSet.contains(styleID)) {
                                    styleNameMap.put(styleHash, styleID);
                                    currentLayout.reset();
                                    return;
                                }
                            } else {
                                styleID = styleCountUser++;
                            }
                        }
                        
                    }
                    
                    // 别名
                    if ("aliases".equalsIgnoreCase(name)) {
                        str = newElement.attributeValue("val");
                        if (!XmlUtil.hasText(str)) {
                            continue;
                        }
                        nextFlag = true;
                        // Aliases are kept with a leading comma and appended to the name after all
                        // children, giving for example Name,Alias.
                        aliases = new StringBuilder(",").append(str).toString();
                        continue;
                    }
                    
                    // 下一样式
                    if ("next".equalsIgnoreCase(name)) {
                        str = newElement.attributeValue("val");
                        if (XmlUtil.hasText(str)) {
                            // The next style is kept as a hash and resolved to an ID in
                            // writeStyles.
                            sd.nextStyle = str.hashCode();
                        }
                        continue;
                    }
                    
                    // 自动重新定义
                    if ("autoRedefine".equalsIgnoreCase(name)) {
                        sd.autoRedefine = true;
                        continue;
                    }
                    
                    // 段落属性
                    if ("pPr".equalsIgnoreCase(name)) {
                        f = true;
                        // isLab true lets the style's pPr and rPr accumulate in currentLayout, and
                        // frame properties carry across pPr children through styles.
                        styles = parseParagraphProperties(newElement,
                                null, styles, true);
                        continue;
                    }
                    
                    // 字符属性
                    if (!"rPr".equalsIgnoreCase(name)) {
                        continue;
                    }
                    f = true;
                    parseRunProperties(newElement, null, true);
                }
                
                if (!tb) {
                    // A style without a usable name is stored as Style with a new user ID.
                    sd.name = "Style";
                    styleID = styleCountUser++;
                }
                
                if (styles != null) {
                    f = true;
                    Object styleNumbering = null;
                }
                
                if (f) {
                    layout = currentLayout.toArray();
                    sd.settings.setProperties(layout);
                    currentLayout.reset();
                    
                    // The slot for ID 0 sets pointSize, which the docGrid character pitch uses
                    // later.
                    if (styleID == 0) {
                        pointSize = numberCache
                                .getDefaultFontSize(sd.settings);
                    }
                }
                
                // aliases
                if (nextFlag) {
                    nextHashStr = sd.name;
                    sd.name = (new StringBuilder(String.valueOf(
                            nextHashStr)))
                            .append(aliases).toString();
                }
            }
            
            // 设置
            if (layout != null) {
                // Written to outputLog slot ID + 2; writeStyles later writes the same slot again
                // with exported settings.
                currentLayout.styleCache.put(styleID, layout);
                outputLog.put(50, styleID + 2,
                        layout);
            }
            
            styleNameMap.put(styleHash, styleID);
            stylePropList.put(styleID, sd);
            if (!styleSet.contains(styleID)) {
                styleSet.append(styleID);
            }
            // styleCount tracks the highest ID plus one: storing ID 15 with styleCount 11 raises
            // it to 16.
            if (styleCount < styleID + 1) {
                styleCount = styleID + 1;
            }
            styleHashMap.remove(styleHash);
        } catch (Exception exception) {
            SheetShapeConverter.logException(exception);
        }
    }
    
    /**
     * 样式
     */
    private void writeStyles() {
        // For every stored style, prefixes the name with a digit for its kind, resolves its next
        // style and writes its exported settings; then writes all names and the defined-ID list.
        int i;
        int[] keys = stylePropList.keys();
        int count = keys.length;
        
        Integer key;
        Integer js;
        StyleDefinition sd;
        // Indexed by style ID, so unassigned IDs leave null gaps: IDs 0, 10 and 15 give a 16-entry
        // array with 13 nulls.
        String[] allstylename = new String[styleCount];
        
        for (i = 0; i < count; i++) {
            key = Integer.valueOf(keys[i]);
            sd = (StyleDefinition) stylePropList.get(key);
            
            // Prefix digits are 0 for character styles, or 2 with autoRedefine, and 1 for
            // paragraph styles, or 3 with autoRedefine; a paragraph style named Normal becomes
            // 1Normal.
            if (sd.character) {
                if (sd.autoRedefine) {
                    sd.name = (new StringBuilder(String.valueOf(Integer.toString(2)))).append(sd.name).toString();
                } else {
                    sd.name = (new StringBuilder(String.valueOf(Integer.toString(0)))).append(sd.name).toString();
                }
            } else {
                if (sd.autoRedefine) {
                    sd.name = (new StringBuilder(String.valueOf(Integer.toString(3)))).append(sd.name).toString();
                } else {
                    sd.name = (new StringBuilder(String.valueOf(Integer.toString(1)))).append(sd.name).toString();
                }
            }
            allstylename[key.intValue()] = sd.name;
            
            // A next style resolves through styleNameMap and must be a stored style; otherwise, or
            // when nextStyle is -1, the style becomes its own next style.
            if (sd.nextStyle != -1) {
                js = (Integer) styleNameMap.get(sd.nextStyle);
                if (js != null && js.intValue() >= 0 && stylePropList.containsKey(js)) {
                    numberCache.setNextStyle(sd.settings, js);
                } else {
                    numberCache.setNextStyle(sd.settings, key);
                }
            } else {
                numberCache.setNextStyle(sd.settings, key);
            }
            
            outputLog.put(50, key.intValue() + 2,
                    sd.settings.export(model));
        }
        
        outputLog.put(50, 0, allstylename);
        
        // IDs 0 and 10 are listed even if no such style was defined.
        if (!styleSet.contains(0)) {
            styleSet.append(0);
        }
        if (!styleSet.contains(10)) {
            styleSet.append(10);
        }
        pcl.put(19, 4, styleSet
                .toArray());
    }
    
    /**
     * 文档默认样式
     */
    protected void writeDefaultStyleIds() {
        // Ensures ID 0 is among the referenced IDs and IDs 0 and 10 among the defined ones, then
        // writes both lists; the defined list goes to the same keys writeStyles uses.
        if (!styleIdSet.contains(0)) {
            styleIdSet.append(0);
        }
        if (!styleSet.contains(0)) {
            styleSet.append(0);
        }
        if (!styleSet.contains(10)) {
            styleSet.append(10);
        }
        pcl.put(19, 4, styleSet
                .toArray());
        
        outputLog.put(50, 1, styleIdSet.toArray());
    }

    /**
     * 按样式名称的哈希值转内置样式编号
     */
    private int toBuiltinStyleId(int n) {
        // Maps the String.hashCode of a style name to a built-in style number through a fixed
        // table; any other hash gives 4094, which parseStyle treats as not built-in. Names with
        // equal hashCode get the same number.
        switch (n) {
        case -2065843651:
            return 80;
        case -2065843650:
            return 81;
        case -2018643632:
            return 50;
        case -2018643631:
            return 51;
        case -2018643630:
            return 52;
        case -2018643629:
            return 53;
        case -1995853768:
            return 74;
        case -1955878649:
            return 0;
        case -1930765344:
            return 65;
        case -1809176356:
            return 100;
        case -1808112969:
            return 87;
        case -1763773291:
            return 63;
        case -1653724626:
            return 95;
        case -1637944225:
            return 96;
        case -1539704762:
            return 85;
        case -1532207206:
            return 39;
        case -1504271404:
            return 79;
        case -1497512355:
            return 58;
        case -1497512354:
            return 59;
        case -1497512353:
            return 60;
        case -1497512352:
            return 61;
        case -1479679009:
            return 102;
        case -1338885629:
            return 90;
        case -1316668154:
            return 73;
        case -1310467881:
            return 89;
        case -1268861541:
            return 32;
        case -1246070876:
            return 36;
        case -1235111430:
            return 41;
        case -1221270899:
            return 31;
        case -1217415016:
            return 64;
        case -1215538364:
            return 94;
        case -1167798594:
            return 153;
        case -1124846296:
            return 46;
        case -1097120533:
            return 66;
        case -1074097888:
            return 84;
        case -970783656:
            return 35;
        case -955791914:
            return 54;
        case -955791913:
            return 55;
        case -955791912:
            return 56;
        case -955791911:
            return 57;
        case -732638861:
            return 82;
        case -732638860:
            return 83;
        case -699268981:
            return 38;
        case -692393440:
            return 43;
        case -597939690:
            return 86;
        case -565790152:
            return 42;
        case -415399567:
            return 77;
        case -209712749:
            return 1;
        case -209712748:
            return 2;
        case -209712747:
            return 3;
        case -209712746:
            return 4;
        case -209712745:
            return 5;
        case -209712744:
            return 6;
        case -209712743:
            return 7;
        case -209712742:
            return 8;
        case -209712741:
            return 9;
        case -178273815:
            return 68;
        case -130371167:
            return 67;
        case 2122702:
            return 76;
        case 2368702:
            return 47;
        case 80818744:
            return 62;
        case 89897965:
            return 29;
        case 103652300:
            return 45;
        case 110531417:
            return 19;
        case 110531418:
            return 20;
        case 110531419:
            return 21;
        case 110531420:
            return 22;
        case 110531421:
            return 23;
        case 110531422:
            return 24;
        case 110531423:
            return 25;
        case 110531424:
            return 26;
        case 110531425:
            return 27;
        case 232975683:
            return 78;
        case 318339317:
            return 40;
        case 455768046:
            return 101;
        case 477556667:
            return 69;
        case 477556668:
            return 70;
        case 477556669:
            return 71;
        case 477556670:
            return 72;
        case 552573414:
            return 34;
        case 651518660:
            return 48;
        case 732465009:
            return 104;
        case 762651192:
            return 75;
        case 905253068:
            return 97;
        case 905258338:
            return 98;
        case 995088651:
            return 49;
        case 1066631432:
            return 99;
        case 1253996956:
            return 88;
        case 1476612276:
            return 33;
        case 1542251511:
            return 91;
        case 1686875106:
            return 103;
        case 1796730750:
            return 30;
        case 1938994693:
            return 28;
        case 1943289955:
            return 10;
        case 1943289956:
            return 11;
        case 1943289957:
            return 12;
        case 1943289958:
            return 13;
        case 1943289959:
            return 14;
        case 1943289960:
            return 15;
        case 1943289961:
            return 16;
        case 1943289962:
            return 17;
        case 1943289963:
            return 18;
        case 1971923840:
            return 37;
        case 2073378107:
            return 106;
        case 2097346794:
            return 44;
        default:
            return 4094;
        }
    }

    /**
     * 字体
     */
    protected void parseFonts(Element e) {
        // Passes each font child of the font table to parseFont; other children are ignored and
        // failures are logged.
        try {
            List children = e.elements();
            if (children == null) {
                return;
            }
            String name;
            Element newElement;
            int count = children.size();
            for (int i = 0; i < count; i++) {
                newElement = (Element) children.get(i);
                if (newElement == null) {
                    continue;
                }
                name = newElement.getName();
                if (!"font".equalsIgnoreCase(name)) {
                    continue;
                }
                parseFont(newElement);
            }
        } catch (Exception exception) {
            SheetShapeConverter.logException(exception);
        }
    }

    /**
     * 字体
     */
    private void parseFont(Element e) {
        try {
            // Reads one font entry into a FontFamilyInfo keyed by the name with its first letter
            // upper-cased. The altName, panose1, charset, family and sig children are optional,
            // and the first entry stored for a name is kept.
            String str = XmlUtil.attributeValue(e, "name", false);
            if (!XmlUtil.hasText(str)) {
                return;
            }
            String name = capitalize(str);
            String altName = name;
            
            String value;
            byte family = 0;
            byte charSet = 0;
            byte[] panose = new byte[10];
            byte[] sig = (byte[]) null;
            
            List children = e.elements();
            if (children != null) {
                String newName;
                Element newElement;
                int count = children.size();
                for (int i = 0; i < count; i++) {
                    newElement = (Element) children.get(i);
                    if (newElement == null) {
                        continue;
                    }
                    newName = newElement.getName();
                    if ("altName".equalsIgnoreCase(newName)) {
                        value = XmlUtil.attributeValue(newElement, "val", false);
                        if (XmlUtil.hasText(value)) {
                            altName = value;
                        }
                    } else if ("panose1".equalsIgnoreCase(newName)) {
                        value = XmlUtil.attributeValue(newElement, "val", false);
                        if (XmlUtil.hasText(value)) {
                            for (int j = 0; j < 10; j++) {
                                // panose1 holds 20 hex digits, two per byte, so it must be at
                                // least 20 characters long: 020B0604 starts with bytes 0x02, 0x0B,
                                // 0x06 and 0x04.
                                panose[j] = (byte) (hexDigit(value.charAt(j * 2)) << 4 | hexDigit(value.charAt(j * 2 + 1)));
                            }
                        }
                    }
                    // 基本字符集
                    else if ("charset".equalsIgnoreCase(newName)) {
                        value = XmlUtil.attributeValue(newElement, "val", false);
                        if (XmlUtil.hasText(value)) {
                            // charset is hex and decoded after prefixing 0x: 86 gives 0x86, and
                            // the cast keeps the low byte.
                            charSet = (byte) NumericUtil.decode("0x".concat(value), 0);
                        }
                    }
                    // family
                    else if ("family".equalsIgnoreCase(newName)) {
                        value = XmlUtil.attributeValue(newElement, "val", false);
                        if (XmlUtil.hasText(value)) {
                            family = toFontFamily(value);
                        }
                    }
                    // signature
                    else if ("sig".equalsIgnoreCase(newName)) {
                        // 25 bytes: the charset read so far, then usb0 to usb3 and csb0 to csb1 as
                        // four big-endian bytes each, so charset must come before sig to be
                        // included; usb0 000002FF gives 00 00 02 FF.
                        sig = new byte[1 + 3 * 8];
                        sig[0] = charSet;
                        value = XmlUtil.attributeValue(newElement, "usb0", false);
                        int value_n;
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[1] = (byte) (value_n >> 24 & 0xFF);
                            sig[2] = (byte) (value_n >> 16 & 0xFF);
                            sig[3] = (byte) (value_n >> 8 & 0xFF);
                            sig[4] = (byte) (value_n & 0xFF);
                        }
                        value = XmlUtil.attributeValue(newElement, "usb1", false);
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[5] = (byte) (value_n >> 24 & 0xFF);
                            sig[6] = (byte) (value_n >> 16 & 0xFF);
                            sig[7] = (byte) (value_n >> 8 & 0xFF);
                            sig[8] = (byte) (value_n & 0xFF);
                        }
                        value = XmlUtil.attributeValue(newElement, "usb2", false);
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[9] = (byte) (value_n >> 24 & 0xFF);
                            sig[10] = (byte) (value_n >> 16 & 0xFF);
                            sig[11] = (byte) (value_n >> 8 & 0xFF);
                            sig[12] = (byte) (value_n & 0xFF);
                        }
                        value = XmlUtil.attributeValue(newElement, "usb3", false);
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[13] = (byte) (value_n >> 24 & 0xFF);
                            sig[14] = (byte) (value_n >> 16 & 0xFF);
                            sig[15] = (byte) (value_n >> 8 & 0xFF);
                            sig[16] = (byte) (value_n & 0xFF);
                        }
                        value = XmlUtil.attributeValue(newElement, "csb0", false);
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[17] = (byte) (value_n >> 24 & 0xFF);
                            sig[18] = (byte) (value_n >> 16 & 0xFF);
                            sig[19] = (byte) (value_n >> 8 & 0xFF);
                            sig[20] = (byte) (value_n & 0xFF);
                        }
                        value = XmlUtil.attributeValue(newElement, "csb1", false);
                        if (XmlUtil.hasText(value)) {
                            value_n = NumericUtil.decode(
                                    "0x".concat(value), 0);
                            sig[21] = (byte) (value_n >> 24 & 0xFF);
                            sig[22] = (byte) (value_n >> 16 & 0xFF);
                            sig[23] = (byte) (value_n >> 8 & 0xFF);
                            sig[24] = (byte) (value_n & 0xFF);
                        }
                    }
                }
                // Without sig the signature is a single byte holding the charset.
                if (sig == null) {
                    sig = new byte[] { (byte) charSet };
                }
                if (!fontHashMap.containsKey(name)) {
                    // hasFontNames turns on with the first new entry, which starts name collection
                    // in parseRunProperties.
                    hasFontNames = true;
                    fontHashMap.put(name,
                            new FontFamilyInfo(panose,
                                    name, family,
                                    altName, sig));
                }
            }
        } catch (Exception exception) {
            SheetShapeConverter.logException(exception);
        }
    }
    
    /**
     * 将读取到的字体信息交给文档
     */
    protected void applyFonts() {
        // Registers with the document the table entries for each collected run font name, in
        // first-use order; Hashtable.get leaves a null slot for a name with no entry.
        if (hasFontNames) {
            int count = fontNames.size();
            if (count > 0) {
                FontFamilyInfo[] fontHashes = new FontFamilyInfo[count];
                for (int i = 0; i < count; i++) {
                    fontHashes[i] = (FontFamilyInfo) fontHashMap
                            .get(fontNames.get(i));
                }
                FontMapper.registerFonts(document, fontHashes);
            }
        }
    }
    
    /**
     * roman gives 1, swiss 2, modern 3, script 4, decorative 5 and anything else 0.
     */
    private byte toFontFamily(String value) {
        if ("roman".equalsIgnoreCase(value)) {
            return 1;
        }
        if ("swiss".equalsIgnoreCase(value)) {
            return 2;
        }
        if ("modern".equalsIgnoreCase(value)) {
            return 3;
        }
        if ("script".equalsIgnoreCase(value)) {
            return 4;
        }
        if ("decorative".equalsIgnoreCase(value)) {
            return 5;
        }
        return 0;
    }
    
    /**
     * Upper-cases only the first character and needs a non-empty string, which parseFont checks
     * with hasText first: serif becomes Serif.
     */
    private String capitalize(String value) {
        return new StringBuilder(String.valueOf(Character.toUpperCase(value.charAt(0))))
                .append(value.substring(1)).toString();
    }
    
    /**
     * Converts one hex digit by offset from its character range: 'a' - 'W' and 'A' - '7' are both
     * 10, and '7' - '0' is 7; characters outside 0-9, A-F and a-f give values outside 0..15.
     */
    private int hexDigit(char n) {
        if (n >= 'a') {
            return n - 'W';
        }
        if (n >= 'A') {
            return n - '7';
        }
        return n - '0';
    }
    
    /**
     * Width of one character in points: font size times scale plus twice the character spacing,
     * floored at 0; size 10.5, scale 1 and spacing 0 give 10.5.
     */
    private float charWidth(LayoutProperties lp) {
        float adcsp;
        adcsp = lp.getFontSize() * lp.getCharScale() + 2f
                * lp.getCharSpacing();
        return adcsp > 0 ? adcsp : 0;
    }
    
    /**
     * Treats the value as wrapping in 16 bits: it is reduced modulo 65536 and, if still outside
     * plus or minus maxTwips, shifted by 65536 once, with a result still out of range becoming 0.
     * With max 31680, 40000 gives -25536, -40000 gives 25536, 70000 gives 4464 and 32000 gives 0.
     */
    protected int clampTwips(int sizeTwips, int maxTwips) {
        int size = sizeTwips % 65536;
        if (size < -maxTwips) {
            if ((size += 65536) > maxTwips) {
                size = 0;
            }
        } else if (size > maxTwips) {
            if ((size -= 65536) < -maxTwips) {
                size = 0;
            }
        }
        return size;
    }

    // 获取样式编号
    private int lookupStyleId(String strName) {
        // Returns the ID mapped from the name's hashCode, or -1 when it is unknown or negative.
        Integer id = (Integer) styleNameMap.get(strName.hashCode());
        return id != null && id.intValue() >= 0 ? id.intValue() : -1;
    }
    
    // 转括号枚举值
    private short toCombineBrackets(String val) {
        // round gives 1, square 2, angle 3, curly 4 and anything else 0.
        if ("round".equalsIgnoreCase(val)) {
            return 1;
        }
        if ("square".equalsIgnoreCase(val)) {
            return 2;
        }
        if ("angle".equalsIgnoreCase(val)) {
            return 3;
        }
        if ("curly".equalsIgnoreCase(val)) {
            return 4;
        }
        return 0;
    }

    /**
     * Drops references and disposes the scratch holders; the parse methods dereference these
     * fields, so the parser cannot be used after this.
     */
    public void release() {
        pcl = null;
        outputLog = null;
        document = null;
        numberCache = null;
        model = null;
        lookup = null;
        styleSettings = null;
        defaultPropertiesArray = null;
        if (currentLayout != null) {
        	currentLayout.dispose();
        	currentLayout = null;
        }
        if (defaultLayout != null) {
        	defaultLayout.dispose();
        	defaultLayout = null;
        }
        if (styleIdSet != null) {
        	styleIdSet.clear();
        	styleIdSet = null;
        }
        if (styleNameMap != null) {
        	styleNameMap.clear();
        	styleNameMap = null;
        }
        if (styleSet != null) {
        	styleSet.clear();
        	styleSet = null;
        }
        if (styleHashMap != null) {
        	styleHashMap.clear();
        	styleHashMap = null;
        }
        if (stylePropList != null) {
        	stylePropList.clear();
        	stylePropList = null;
        }
        if (borderLine != null) {
        	borderLine.dispose();
        	borderLine = null;
        }
        if (borderSpec != null) {
        	borderSpec.dispose();
        	borderSpec = null;
        }
        if (fontNames != null) {
        	fontNames.clear();
        	fontNames = null;
        }
        if (fontHashMap != null) {
        	fontHashMap.clear();
        	fontHashMap = null;
        }
    }
    
}
