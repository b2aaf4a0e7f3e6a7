package app.docx.read;

import app.solid.image.IntList;
import app.base.page.PageNumbering;
import app.export.stream.BitFieldUtil;
import app.docx.model.ColumnLayout;
import app.docx.model.LayoutProperties;
import app.shape.export.SheetShapeConverter;
import app.xml.handlers.XmlUtil;
import app.keymap.NumericUtil;
import app.docx.keymap.UnderlineTypes;
import app.docx.text.format.FrameProperties;
import app.docx.text.format.PageNumberFormats;
import app.docx.text.style.StyleDefinition;
import app.draw.line.border.BorderSpecs;
import app.text.field.format.EscapedText;
import app.editor.zoom.ViewZoom;
import app.formula.shared.DocumentSettings;
import b.g.format.IntParser;
import app.sheet.settings.border.BorderShadow;
import app.table.features.styles.StyleLookup;
import app.table.selection.BitFlags;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;

import emo.commonkit.font.FontFamilyInfo;
import emo.commonkit.font.FontMapper;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.SparseArray;
import emo.doors.options.PreviewOptions;
import emo.fc.uof.UofLookup;
import emo.file.print.PaperSizes;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;

/**
 * One instance serves one parse. The constructor binds it to the parser's stores, the read methods
 * fill them in the order the caller chooses, and release clears every reference afterwards.
 */
public class DocxReader {

    /**
     * Document-level store. registerStyles and writeDefaultStyles write the list of assigned style
     * ids into its slot (19, 4).
     */
    private ChangeLog document;
    /**
     * Style store. Slot (50, 0) receives the style names indexed by id, slot (50, 1) the ids
     * referenced by paragraphs and runs, and slot (50, id + 2) the attributes of the style with
     * that id. Its handle also carries the preview-picture option.
     */
    private ChangeLog styles;
    /**
     * Target passed to FontMapper.registerFonts by applyFonts.
     */
    private AppDocument fontContext;
    /**
     * Queried for a style's indent, indent type and font size, and told each style's next-style id
     * in registerStyles.
     */
    private NumberingStore numbering;
    /**
     * Model used to resolve style attributes in registerStyles and passed to StyleLookup.find.
     */
    private DocumentModel fontSource;
    /**
     * Turns color attribute strings into Color values for borders, shading, font color, underline
     * color and highlight.
     */
    private XmlDocumentSource colorResolver;

    /**
     * Style ids named by pStyle or rStyle while reading the body, each kept once;
     * writeDefaultStyles writes them to styles slot (50, 1).
     */
    private IntList styleIds = new IntList();

    /**
     * Shared working buffer that the paragraph, run, section and border readers write into. Body
     * readers flush it with toArray into a sink and then reset it. A nested section or
     * paragraph-mark run is read only after that flush, because it writes into the same buffer and
     * would otherwise mix its values into the pending ones.
     */
    private LayoutProperties props;

    /**
     * Maps the hash code of a styleId attribute to the numeric style id that readStyle assigned;
     * findStyleIndex and next-style resolution read it.
     */
    private SparseArray styleIndex = new SparseArray(12);
    /**
     * Every style id assigned so far, each kept once. A built-in name that maps to an id already
     * listed here is not defined a second time.
     */
    private IntList usedStyleIds = new IntList();
    /**
     * Style elements still to be read, keyed by styleId hash. readStyle removes an entry once
     * done, so a second visit returns at its null check.
     */
    private SparseArray styleElements;
    /**
     * Next id for a style that is not one of the fixed built-ins. It starts at 15, so ids 0 to 10
     * stay free for the built-in names that readStyle maps onto them.
     */
    private int nextStyleId = 15;
    /**
     * One more than the largest style id assigned. It sizes the name array in registerStyles and
     * bounds style lookups in readParagraphProps.
     */
    private int styleCount;
    /**
     * Style id to StyleDefinition, filled by readStyle and walked by registerStyles.
     */
    private SparseArray styleDefs = new SparseArray(12);
    /**
     * Sink for the run properties of a paragraph mark; it is the parser's own run settings object.
     */
    protected DocumentSettings defaultRun;
    /**
     * Document-wide settings. readSettings, readCompatSettings and resetCompatSettings write here
     * rather than into props, so paragraph flushing does not clear them.
     */
    protected LayoutProperties defaultParaProps = new LayoutProperties();
    /**
     * Receives the attribute array of each section read by readSectionProps.
     */
    protected DocumentSettings sectionSink = new DocumentSettings(BorderSpecs.EMPTY);
    /**
     * Set to true on entry to readSectionProps.
     */
    protected boolean inSectionProps;
    /**
     * Counts readSectionProps calls, including calls whose element has no children.
     */
    protected int sectionCount;
    /**
     * 1 once the settings contain gutterAtTop, else 0. readColumns passes it to the equal-width
     * column calculation.
     */
    private byte gutterAtTop;
    /**
     * Base character pitch in points for the document grid. It is 10.5 until readStyle reads the
     * style with id 0 and replaces it with that style's font size, so styles must be read before
     * sections for the grid to use it.
     */
    private float defaultCharSpace = 10.5f;
    /**
     * Scratch buffer for one border side or one shading. Each use resets it first and returns it
     * through toArray.
     */
    private LayoutProperties borderProps = new LayoutProperties(9);
    /**
     * Collects values shared by the sides of one border group: spacing per side, shadow, and the
     * display, offset and z-order options. readBorderSide writes into it while the caller reads
     * each side, and it is reset once per group.
     */
    private LayoutProperties pageBorderProps = new LayoutProperties(27);
    /**
     * Set by a fitText run property only when a positive width comes with a nonzero id. It is left
     * set for other code to read.
     */
    protected boolean fitTextPending;
    /**
     * Overwritten by every fitText element that has an id attribute, even when the width is
     * missing.
     */
    protected int fitTextId;
    /**
     * Becomes true when readFont adds its first font. Until then readRunProps records no font
     * names and applyFonts does nothing.
     */
    private boolean collectFontNames;
    /**
     * Font names met in run properties, in first-use order, each kept once.
     */
    private Vector fontNameList = new Vector();
    /**
     * Font table entries keyed by capitalized name; the first entry read under a name wins.
     */
    private Hashtable fontsByName = new Hashtable();

    /**
     * Both property buffers are initialised against the parser's model, options and document id
     * before the stores are bound. defaultRun is the parser's run settings object, so the run
     * properties of paragraph marks land there.
     */
    public DocxReader(WordDocumentParser parser) {
        props = new LayoutProperties();
        props.init(parser.model, parser.options, parser.document.getId(), 0);
        defaultParaProps.init(parser.model, parser.options, parser.document.getId(), 0);
        document = parser.document;
        styles = parser.styles;
        fontContext = parser.fontContext;
        numbering = parser.numbering;
        fontSource = parser.model;
        colorResolver = parser.colorResolver;
        defaultRun = parser.state.runSettings;
    }

    /**
     * Puts the nine compatibility flags that readCompatSettings can set back to false.
     * readCompatSettings only switches flags on, so this must run first whenever defaultParaProps
     * is reused for another settings part.
     */
    protected void resetCompatSettings() {
        defaultParaProps.setCompressPunctuation(false);
        defaultParaProps.setAdjustLineHeightInTable(false);
        defaultParaProps.setDoNotExpandShiftReturn(false);
        defaultParaProps.setBalanceSingleByteDoubleByteWidth(false);
        defaultParaProps.setUnderlineTrailingSpace(false);
        defaultParaProps.setAlignTablesRowByRow(false);
        defaultParaProps.setDoNotUseHtmlParagraphAutoSpacing(false);
        defaultParaProps.setDoNotBreakWrappedTables(false);
        defaultParaProps.setNoTabHangIndent(false);
    }

    /**
     * Walks the settings children once, writing into defaultParaProps and into one ViewZoom. The
     * zoom object is stored at the end whether or not a zoom element was seen. Tags are matched
     * case-insensitively through two independent if-chains, and a tag that matches neither chain
     * is ignored.
     */
    protected void readSettings(Element element) {
        List children = element.elements();
        if (children == null)
            return;
        // One zoom object gathers both the zoom and the view elements, so their order in the
        // settings does not matter.
        ViewZoom sharedZoom = new ViewZoom();
        int nodeCount = children.size();
        for (int idx = 0; idx < nodeCount; idx++) {
            Element child = (Element) children.get(idx);
            // fitMode is a reused scratch code: the zoom mode here, then the view mode and the
            // protection type further down.
            int fitMode;
            if (child != null) {
                String tagName = child.getName();
                if ("zoom".equalsIgnoreCase(tagName)) {
                    String percentVal = child.attributeValue("percent");
                    if (XmlUtil.hasText(percentVal)) {
                        // A missing or unparsable percent falls back to 100 before the narrowing
                        // to short.
                        sharedZoom.setPercent((short) IntParser.parseInt(percentVal, 100));
                    }
                    String valVal = child.attributeValue("val");
                    // The zoom mode stays 0 for a missing or unknown val, and setZoomMode is then
                    // skipped, so the zoom object keeps its own default. Codes are best-fit 1,
                    // text-fit 2 and full-page 3.
                    fitMode = 0;
                    if (XmlUtil.hasText(valVal)) {
                        if ("best-fit".equalsIgnoreCase(valVal)) {
                            fitMode = 1;
                        } else if ("text-fit".equalsIgnoreCase(valVal)) {
                            fitMode = 2;
                        } else if ("full-page".equalsIgnoreCase(valVal)) {
                            fitMode = 3;
                            // Full-page zoom also calls setPageLayout(1, 1) on the zoom object.
                            sharedZoom.setPageLayout((byte) 1, (byte) 1);
                        }
                    }
                    if (fitMode != 0) {
                        sharedZoom.setZoomMode((byte) fitMode);
                    }
                } else if ("view".equalsIgnoreCase(tagName)) {
                    // View codes are outline 1, web and normal both 2, and 0 for anything else.
                    // The same code goes to both defaultParaProps and the zoom object.
                    fitMode = 0;
                    String viewVal = child.attributeValue("val");
                    if ("web".equalsIgnoreCase(viewVal)) {
                        fitMode = 2;
                    } else if ("outline".equalsIgnoreCase(viewVal)) {
                        fitMode = 1;
                    } else if ("normal".equalsIgnoreCase(viewVal)) {
                        fitMode = 2;
                    }
                    defaultParaProps.setViewMode(fitMode);
                    sharedZoom.setViewMode(fitMode);
                } else if ("gutterAtTop".equalsIgnoreCase(tagName)) {
                    // Presence alone turns the option on. The value is also kept in a field
                    // because readColumns needs it later.
                    gutterAtTop = 1;
                    defaultParaProps.setGutterAtTop(gutterAtTop);
                } else if ("evenAndOddHeaders".equalsIgnoreCase(tagName)) {
                    defaultParaProps.setEvenAndOddHeaders(true);
                } else if ("drawingGridHorizontalSpacing"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    // Grid values are in twentieths of a point: the horizontal default 180 gives 9
                    // points and the vertical default 156 gives 7.8.
                    float twipsH = IntParser.parseInt(valStr, 180);
                    defaultParaProps.setGridHorizontalSpacing(twipsH / 20.0F);
                } else if ("drawingGridVerticalSpacing"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    float twipsV = IntParser.parseInt(valStr, 156);
                    defaultParaProps.setGridVerticalSpacing(twipsV / 20.0F);
                } else if ("doNotUseMarginsForDrawingGridOrigin"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setUseMarginsForGridOrigin(false);
                } else if ("drawingGridHorizontalOrigin"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    // Origin defaults are 1800 twentieths (90 points) horizontally and 1440 (72
                    // points) vertically.
                    float originH = IntParser.parseInt(valStr, 1800);
                    defaultParaProps.setGridHorizontalOrigin(originH / 20.0F);
                } else if ("drawingGridVerticalOrigin"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    float originV = IntParser.parseInt(valStr, 1440);
                    defaultParaProps.setGridVerticalOrigin(originV / 20.0F);
                } else if ("displayHorizontalDrawingGridEvery"
                        .equalsIgnoreCase(tagName)) {
                    // The horizontal display element also sets display mode 0. Its count defaults
                    // to 2, while the vertical count defaults to 0.
                    defaultParaProps.setGridDisplayMode(0);
                    String valStr = child.attributeValue("val");
                    int displayNum = IntParser.parseInt(valStr, 2);
                    defaultParaProps.setGridHorizontalEvery(displayNum);
                } else if ("displayVerticalDrawingGridEvery"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    int displayNum = IntParser.parseInt(valStr, 0);
                    defaultParaProps.setGridVerticalEvery(displayNum);
                } else if ("endnotePr".equalsIgnoreCase(tagName)) {
                    Element posEl = child.element("pos");
                    // Only sect-end is mapped (to 0); any other position leaves the endnote
                    // setting untouched.
                    if (posEl != null && "sect-end"
                            .equalsIgnoreCase(posEl.attributeValue("val")))
                        defaultParaProps.setEndnotePosition(0);
                }
                // Second chain, tested for every child independently of the first. Its tags do not
                // overlap those of the first chain, so each tag matches at most once.
                if ("trackRevisions".equalsIgnoreCase(tagName)) {
                    defaultParaProps.setTrackRevisions(true);
                } else if ("documentProtection".equalsIgnoreCase(tagName)) {
                    String editVal = child.attributeValue("edit");
                    // Protection codes are tracked-changes 1, comments 2 and forms 3. Read-only,
                    // an unknown value and a missing edit attribute all give 6.
                    fitMode = 6;
                    if ("tracked-changes".equalsIgnoreCase(editVal)) {
                        // Protecting tracked changes also locks tracking and switches it on.
                        fitMode = 1;
                        defaultParaProps.setLockTrackedChanges(true);
                        defaultParaProps.setTrackRevisions(true);
                    } else if ("read-only".equalsIgnoreCase(editVal)) {
                        fitMode = 6;
                    } else if ("comments".equalsIgnoreCase(editVal)) {
                        fitMode = 2;
                    } else if ("forms".equalsIgnoreCase(editVal)) {
                        fitMode = 3;
                    }
                    defaultParaProps.setProtectionType(fitMode);
                } else if ("compat".equalsIgnoreCase(tagName)) {
                    readCompatSettings(child);
                } else if ("defaultTabStop".equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    if (XmlUtil.hasText(valStr)) {
                        // Unparsable values give -1 and are skipped, as are negative ones; 720
                        // becomes a 36-point default tab stop.
                        int tabTwips = IntParser.parseInt(valStr, -1);
                        if (tabTwips > -1)
                            defaultParaProps.setDefaultTabStop(tabTwips / 20.0F);
                    }
                } else if ("noPunctuationKerning"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    // Only the literal val "0" sets the flag; any other value, or none, clears it.
                    if (XmlUtil.hasText(valStr) && "0".equals(valStr)) {
                        defaultParaProps.setNoPunctuationKerning(true);
                    } else {
                        defaultParaProps.setNoPunctuationKerning(false);
                    }
                } else if ("characterSpacingControl"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    if (XmlUtil.hasText(valStr)
                            && "compressPunctuation".equals(valStr)) {
                        // Only the exact value compressPunctuation turns compression on; any other
                        // value turns it off.
                        defaultParaProps.setCompressPunctuation(true);
                    } else {
                        defaultParaProps.setCompressPunctuation(false);
                    }
                } else if ("noLineBreaksAfter"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    if (XmlUtil.hasText(valStr)) {
                        // Either list switches custom line-break rules on; the character string
                        // itself is stored unparsed.
                        defaultParaProps.setLineBreakRules(true);
                        defaultParaProps.setNoLineBreaksAfter(valStr);
                    }
                } else if ("noLineBreaksBefore"
                        .equalsIgnoreCase(tagName)) {
                    String valStr = child.attributeValue("val");
                    if (XmlUtil.hasText(valStr)) {
                        defaultParaProps.setLineBreakRules(true);
                        defaultParaProps.setNoLineBreaksBefore(valStr);
                    }
                } else if ("savePreviewPicture"
                        .equalsIgnoreCase(tagName)) {
                    // The preview option is recorded against the styles store's handle, not in
                    // defaultParaProps.
                    PreviewOptions.setSavePreview(styles.getHandle(),
                            true);
                }
            }
        }
        // Stored after the loop so that every zoom and view child has been applied first.
        defaultParaProps.setZoom(sharedZoom);
    }

    /**
     * Each listed compatibility child switches its flag on by presence alone. Values are not read,
     * and flags whose element is absent keep whatever they held, hence resetCompatSettings.
     */
    private void readCompatSettings(Element element) {
        List children = element.elements();
        if (children == null)
            return;
        int nodeCount = children.size();
        for (int idx = 0; idx < nodeCount; idx++) {
            Element child = (Element) children.get(idx);
            if (child != null) {
                String tagName = child.getName();
                if ("adjustLineHeightInTable"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setAdjustLineHeightInTable(true);
                } else if ("alignTablesRowByRow"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setAlignTablesRowByRow(true);
                } else if ("balanceSingleByteDoubleByteWidth"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setBalanceSingleByteDoubleByteWidth(true);
                } else if ("noTabHangInd".equalsIgnoreCase(tagName)) {
                    defaultParaProps.setNoTabHangIndent(true);
                } else if ("doNotBreakWrappedTables"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setDoNotBreakWrappedTables(true);
                } else if ("doNotExpandShiftReturn"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setDoNotExpandShiftReturn(true);
                } else if ("doNotUseHTMLParagraphAutoSpacing"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setDoNotUseHtmlParagraphAutoSpacing(true);
                } else if ("ulTrailSpace"
                        .equalsIgnoreCase(tagName)) {
                    defaultParaProps.setUnderlineTrailingSpace(true);
                }
            }
        }
    }

    /**
     * Converts one section element into attributes on props and hands them to sectionSink. Page
     * setup, margins and the document grid are gathered in three separate LayoutProperties and
     * folded into props as arrays at the end. Columns are read after the loop because they need
     * the page width and margins, which may appear later in the element. Anything already in props
     * on entry is flushed into the section too.
     */
    protected void readSectionProps(Element element) {
        // The flag and the counter change even when the element has no children and nothing is
        // written.
        inSectionProps = true;
        sectionCount++;
        List children = element.elements();
        if (children == null)
            return;
        // Grid type starts at 0 and orientation at 1; pgSz with orient landscape switches
        // orientation to 0.
        LayoutProperties gridProps = new LayoutProperties(9);
        gridProps.setGridType(0);
        LayoutProperties marginProps = new LayoutProperties(24);
        marginProps.setOrientation(1);
        LayoutProperties pageSetup = new LayoutProperties(9);
        // Defaults used for columns when pgSz or pgMar is absent: 595.35 points wide (11907
        // twentieths) and 90-point side margins (1800 twentieths).
        float pageWidth = 595.35f;
        float leftMargin = 90.0f;
        float rightMargin = 90.0f;
        float gutterMargin = 0.0f;
        Element colsElement = null;
        PageNumbering pageNumbering = null;
        int firstPage = 0;
        int childCount = children.size();
        for (int idx = 0; idx < childCount; idx++) {
            Element child = (Element) children.get(idx);
            // sectType is a reused scratch integer for each mapped enumeration and, in pgMar,
            // holds the raw top margin.
            int sectType;
            if (child != null) {
                String tagName = child.getName();
                if ("type".equalsIgnoreCase(tagName)) {
                    // Section type codes are continuous 1, even-page 2, odd-page 3 and next-column
                    // 4, with 0 for a missing or other value.
                    sectType = 0;
                    String typeVal = child.attributeValue("val");
                    if (XmlUtil.hasText(typeVal)) {
                        if ("continuous".equalsIgnoreCase(typeVal)) {
                            sectType = 1;
                        } else if ("next-column"
                                .equalsIgnoreCase(typeVal)) {
                            sectType = 4;
                        } else if ("even-page"
                                .equalsIgnoreCase(typeVal)) {
                            sectType = 2;
                        } else if ("odd-page"
                                .equalsIgnoreCase(typeVal)) {
                            sectType = 3;
                        }
                    }
                    props.setSectionType(sectType);
                } else if ("pgSz".equalsIgnoreCase(tagName)) {
                    String widthVal = child.attributeValue("w");
                    // Width and height default to 11907 and 16839 twentieths, that is 595.35 by
                    // 841.95 points; the paper size is then looked up from the pair.
                    pageWidth = IntParser.parseInt(widthVal, 11907)
                            / 20.0f;
                    pageSetup.setPageWidth(pageWidth);
                    String heightVal = child.attributeValue("h");
                    float pageHeight = IntParser.parseInt(heightVal, 16839)
                            / 20.0f;
                    pageSetup.setPageHeight(pageHeight);
                    pageSetup.setPaperSize(PaperSizes.findPaperSize(pageWidth,
                            pageHeight));
                    String orientVal = child.attributeValue("orient");
                    if (XmlUtil.hasText(orientVal)
                            && "landscape".equalsIgnoreCase(orientVal))
                        marginProps.setOrientation(0);

                } else if ("pgMar".equalsIgnoreCase(tagName)) {
                    String topVal = child.attributeValue("top");
                    // Every margin is made non-negative with Math.abs, so a top of -1440 becomes
                    // 72 points; missing attributes give 0.
                    sectType = IntParser.parseInt(topVal, 0);
                    marginProps.setTopMargin(Math.abs(sectType / 20.0f));
                    String rightVal = child.attributeValue("right");
                    rightMargin = Math.abs(
                            IntParser.parseInt(rightVal, 0) / 20.0f);
                    marginProps.setRightMargin(rightMargin);
                    String bottomVal = child.attributeValue("bottom");
                    float bottomMargin = Math.abs(
                            IntParser.parseInt(bottomVal, 0) / 20.0f);
                    marginProps.setBottomMargin(bottomMargin);
                    String leftVal = child.attributeValue("left");
                    leftMargin = Math.abs(
                            IntParser.parseInt(leftVal, 0) / 20.0f);
                    marginProps.setLeftMargin(leftMargin);
                    String headerVal = child.attributeValue("header");
                    float headerMargin = Math.abs(
                            IntParser.parseInt(headerVal, 0) / 20.0f);
                    marginProps.setHeaderDistance(headerMargin);
                    String footerVal = child.attributeValue("footer");
                    float footerMargin = Math.abs(
                            IntParser.parseInt(footerVal, 0) / 20.0f);
                    marginProps.setFooterDistance(footerMargin);
                    String gutterVal = child.attributeValue("gutter");
                    gutterMargin = Math.abs(
                            IntParser.parseInt(gutterVal, 0) / 20.0f);
                    marginProps.setGutter(gutterMargin);
                } else if ("cols".equalsIgnoreCase(tagName)) {
                    // Only remembered here; readColumns runs after the loop.
                    colsElement = child;
                } else if ("docGrid".equalsIgnoreCase(tagName)) {
                    sectType = 0;
                    String typeVal = child.attributeValue("type");
                    if (XmlUtil.hasText(typeVal)) {
                        if ("lines".equalsIgnoreCase(typeVal)) {
                            sectType = 1;
                        } else if ("lines-and-chars"
                                .equalsIgnoreCase(typeVal)) {
                            sectType = 2;
                        } else if ("snap-to-chars"
                                .equalsIgnoreCase(typeVal)) {
                            sectType = 3;
                        }
                    }
                    gridProps.setGridType(sectType);
                    // Line pitch defaults to 312 twentieths, which is 15.6 points.
                    int pitchVal = 312;
                    String pitchValStr = child
                            .attributeValue("line-pitch");
                    if (XmlUtil.hasText(pitchValStr))
                        pitchVal = IntParser
                                .parseInt(pitchValStr, 312);

                    gridProps.setLinePitch(Math.abs(pitchVal / 20.0f));
                    // Character pitch is the base pitch plus char-space in 4096ths of a point.
                    // With the 10.5 default and char-space 4096 it is 11.5, and a negative sum is
                    // made positive by Math.abs.
                    float baseCharSpace = defaultCharSpace;
                    int spaceVal = 0;
                    String spaceStr = child
                            .attributeValue("char-space");
                    if (XmlUtil.hasText(spaceStr))
                        spaceVal = IntParser.parseInt(spaceStr, 0);

                    gridProps.setCharPitch(Math.abs(spaceVal / 4096.0f
                            + baseCharSpace));
                } else if ("lnNumType".equalsIgnoreCase(tagName)) {
                    // count-by outside 1 to 100 falls back to 1, and the start is stored one
                    // higher, so start 0 gives 1. Distance is converted to points, and restart is
                    // 1 for new-section, 2 for continuous and 0 otherwise.
                    props.setLineNumbering(true);
                    int countBy = IntParser
                            .parseInt(child.attributeValue("count-by"), 1);
                    if (countBy < 1 || countBy > 100)
                        countBy = 1;
                    props.setLineNumberCountBy(countBy);
                    int startNo = IntParser
                            .parseInt(child.attributeValue("start"), 0);
                    props.setLineNumberStart(startNo + 1);
                    String distStr = child
                            .attributeValue("distance");
                    float distVal = IntParser
                            .parseInt(distStr, 0) / 20.0f;
                    props.setLineNumberDistance(distVal);
                    int restartMode = 0;
                    String restartStr = child
                            .attributeValue("restart");
                    if (XmlUtil.hasText(restartStr)) {
                        if ("new-section".equalsIgnoreCase(restartStr)) {
                            restartMode = 1;
                        } else if ("continuous"
                                .equalsIgnoreCase(restartStr)) {
                            restartMode = 2;
                        }
                    }
                    props.setLineNumberRestart(restartMode);
                } else if ("textFlow".equalsIgnoreCase(tagName)) {
                    // Text flow codes are lr-tb 2, tb-rl 1, bt-lr 3 and lr-tb-v 4, with 0 for
                    // other values. Nothing is set when val is missing.
                    String flowVal = child.attributeValue("val");
                    if (XmlUtil.hasText(flowVal)) {
                        sectType = 0;
                        if ("lr-tb".equalsIgnoreCase(flowVal)) {
                            sectType = 2;
                        } else if ("tb-rl"
                                .equalsIgnoreCase(flowVal)) {
                            sectType = 1;
                        } else if ("bt-lr"
                                .equalsIgnoreCase(flowVal)) {
                            sectType = 3;
                        } else if ("lr-tb-v"
                                .equalsIgnoreCase(flowVal)) {
                            sectType = 4;
                        }
                        props.setTextFlow(sectType);
                    }
                } else if ("vAlign".equalsIgnoreCase(tagName)) {
                    // Vertical alignment codes are center 1, bottom 2 and both 3, with 0 for
                    // anything else.
                    String alignVal = child.attributeValue("val");
                    sectType = 0;
                    if (XmlUtil.hasText(alignVal)) {
                        if ("center".equalsIgnoreCase(alignVal)) {
                            sectType = 1;
                        } else if ("both"
                                .equalsIgnoreCase(alignVal)) {
                            sectType = 3;
                        } else if ("bottom"
                                .equalsIgnoreCase(alignVal)) {
                            sectType = 2;
                        }
                    }
                    props.setVerticalAlignment(sectType);
                } else if ("titlePg".equalsIgnoreCase(tagName)) {
                    // titlePg also decides, after the loop, whether the first page carries a page
                    // number.
                    firstPage = 1;
                    props.setTitlePage(true);
                } else if ("footnotePr".equalsIgnoreCase(tagName)
                        || "endnotePr".equalsIgnoreCase(tagName)
                        || "formProt".equalsIgnoreCase(tagName)
                        || "sectPrChange".equalsIgnoreCase(tagName)
                        || "hdr".equalsIgnoreCase(tagName)
                        || "ftr".equalsIgnoreCase(tagName)) {
                    // these section elements are not read here
                } else if ("pgBorders".equalsIgnoreCase(tagName)) {
                    // Page borders go straight into props through readPageBorders.
                    readPageBorders(child);
                } else if ("pgNumType".equalsIgnoreCase(tagName)) {
                    // A start value, with negatives clamped to 0, ends continuous numbering.
                    // Without one, the numbering is marked continuous.
                    pageNumbering = new PageNumbering();
                    String fmtVal = child.attributeValue("fmt");
                    pageNumbering.setFormat(parsePageNumFormat(fmtVal));
                    String startStr = child.attributeValue("start");
                    int startNum;
                    if (XmlUtil.hasText(startStr)) {
                        startNum = IntParser.parseInt(startStr, 0);
                        if (startNum < 0)
                            startNum = 0;

                        pageNumbering.setStartNumber(startNum);
                        pageNumbering.setContinuous(false);
                    } else {
                        pageNumbering.setContinuous(true);
                    }
                    String chapStartStr = child
                            .attributeValue("chap-style");
                    if (XmlUtil.hasText(chapStartStr)) {
                        // chap-style 1 to 9 becomes 0 to 8, and out-of-range values become 0. An
                        // unparsable value falls back to 1 and so also ends as 0.
                        int chapStyle = IntParser
                                .parseInt(chapStartStr, 1);
                        if (chapStyle <= 0 || chapStyle >= 10)
                            chapStyle = 0;
                        else
                            chapStyle--;

                        pageNumbering.setChapterStyle(chapStyle);
                        pageNumbering.setIncludeChapter(true);
                    }
                    String chapSepStr = child
                            .attributeValue("chap-sep");
                    if (XmlUtil.hasText(chapSepStr)) {
                        // The separator index is shifted up by one, so a value the table lacks
                        // (index -1) is stored as 0 and the first table entry as 1.
                        int sepIdx = UofLookup.indexOf(
                                OfficeConstants.separators,
                                chapSepStr);
                        sepIdx++;
                        pageNumbering.setChapterSeparator(sepIdx);
                    }
                }
            }
        }
        // Columns need the final page width, margins and gutter, so they are read only now.
        if (colsElement != null)
            readColumns(colsElement, pageWidth, leftMargin,
                    rightMargin, gutterMargin);
        if (pageNumbering != null) {
            // The first page is numbered unless titlePg was present.
            pageNumbering.setNumberFirstPage(firstPage == 0);
            props.setPageNumbering(pageNumbering);
        }
        // The three groups become arrays inside props. Then the whole of props goes to the section
        // sink and is reset for the next reader.
        props.setDocGrid(gridProps.toArray());
        props.setPageMargins(marginProps.toArray());
        props.setPageSetup(pageSetup.toArray());
        sectionSink.setAttributes(props.toArray());
        props.reset();
    }

    /**
     * Looks the format up in the shared numbering-format table, using index 0 for an unknown or
     * missing format. The name is returned with a single leading space.
     */
    private String parsePageNumFormat(String fmtVal) {
        int fmtIdx = UofLookup.indexOf(
                OfficeConstants.numberingFormatSubset,
                fmtVal);
        if (fmtIdx == -1) {
            fmtIdx = 0;
        }
        return new StringBuilder(" ")
                .append(PageNumberFormats.NAMES[fmtIdx])
                .toString();
    }

    /**
     * Writes the section's column layout into props through ColumnLayout. A single column, or an
     * unparsable count (which defaults to 1), writes nothing. Widths and gaps are in points, one
     * entry per column, and the last column's gap is 0.
     */
    private void readColumns(Element colsEl, float pageWidth,
                             float leftMargin, float rightMargin,
                             float gutterMargin) {
        String countStr = colsEl.attributeValue("num");
        int numColumns = IntParser.parseInt(countStr, 1);
        // a section holds at most 45 text columns
        if (numColumns > 45)
            numColumns = 45;
        if (numColumns > 1) {
            float[] widths = new float[numColumns];
            float[] gaps = new float[numColumns];
            String gapStr = colsEl.attributeValue("space");
            // The shared space attribute (default 36 twentieths, that is 1.8 points) seeds the
            // first gap. For equal columns it is the only gap given.
            float defaultGap = IntParser.parseInt(gapStr, 36);
            gaps[0] = Math.abs(defaultGap / 20.0f);
            String eqWidthStr = colsEl.attributeValue("equalWidth");
            // Columns are equal unless equalWidth is exactly "off". A separator is requested only
            // for sep="on".
            boolean equalWidth = !"off".equals(eqWidthStr);
            String sepStr = colsEl.attributeValue("sep");
            boolean pattern = "on".equals(sepStr);
            int colIdx = 0;
            if (!equalWidth) {
                List colElements = colsEl.elements();
                if (colElements != null) {
                    int childCount = colElements.size();
                    for (int idx = 0; idx < childCount; idx++) {
                        Element child = (Element) colElements
                                .get(idx);
                        if (child != null && "col"
                                .equalsIgnoreCase(child.getName())) {
                            String wStr = child
                                    .attributeValue("w");
                            // Each col element gives a width and the gap after it. When the last
                            // column is reached its gap is forced to 0 and any further col
                            // children are ignored.
                            int wTwips = IntParser.parseInt(wStr, 0);
                            widths[colIdx] = Math
                                    .abs(wTwips / 20.0f);
                            if (colIdx + 1 == numColumns) {
                                gaps[colIdx++] = 0.0f;
                                break;
                            }
                            String spaceStr = child
                                    .attributeValue("space");
                            float spaceVal = IntParser
                                    .parseInt(spaceStr, 36);
                            gaps[colIdx++] = Math
                                    .abs(spaceVal / 20.0f);
                        }
                    }
                }
                // columns not listed repeat the previous width and gap
                while (colIdx < numColumns) {
                    // Example: num 3 with two col entries, w 3000/space 720 and w 2000/space 360,
                    // gives widths 150, 100, 100 and gaps 36, 18, 0. The third column copies the
                    // second width and, being last, gets gap 0.
                    widths[colIdx] = widths[colIdx - 1];
                    if (colIdx == numColumns - 1) {
                        gaps[colIdx] = 0.0f;
                    } else {
                        gaps[colIdx] = gaps[colIdx - 1];
                    }
                    colIdx++;
                }
            } else {
                // Equal columns share one width computed from the page width, both margins, the
                // gutter, its position and the gap array; it is stored at widths[0].
                widths[colIdx++] = BitFlags.equalColumnWidth(numColumns,
                        pageWidth, leftMargin, rightMargin,
                        gutterMargin, gutterAtTop, gaps);
            }
            ColumnLayout.applyColumns(props, numColumns, widths,
                    gaps, equalWidth, pattern);
        }
    }

    /**
     * Reads one paragraph property element into props and returns the frame settings, which may be
     * created, changed or dropped here. With fromStyle false it sets style index 0, flushes props
     * into paraSink and then reads any nested section and paragraph-mark run, which reuse props.
     * With fromStyle true nothing is flushed and the values stay in props for readStyle. Any
     * exception is logged, and the frame is returned as it stood.
     */
    protected FrameProperties readParagraphProps(
            Element element, DocumentSettings paraSink,
            FrameProperties frameProps, boolean fromStyle) {
        try {
            List children = element.elements();
            if (children == null)
                return frameProps;
            if (!fromStyle) {
                // A paragraph without pStyle keeps style index 0.
                props.setStyleIndex(0);
            }
            // The tabs, sectPr and paragraph-mark rPr elements are remembered here and processed
            // after the loop.
            Element tabsEl = null;
            Element sectPrEl = null;
            Element endRprEl = null;
            Element pPrChangeEl = null;
            int basedOnStyId = 0;
            Integer styleIdx = null;
            int outLvl = -1;
            // Indent bookkeeping, each flag 1 when set. tNew/dNew: left given, and its value.
            // dhInd/dlNew: left-chars given, and nonzero. iNew/drNew: right given, and its value.
            // dhl/rNew: right-chars given, and nonzero. hangNew/dhNew: hanging or first-line
            // given, with hanging negated. hang1: first-line used. dlhNew/outNew: a character
            // first-line form given, and nonzero.
            int tNew = 0;
            int dNew = 0;
            int dlNew = 0;
            int drNew = 0;
            int iNew = 0;
            int dhNew = 0;
            int dlhNew = 0;
            int outNew = 0;
            int dhInd = 0;
            int dhl = 0;
            int hang1 = 0;
            int hangNew = 0;
            int rNew = 0;
            int childCount = children.size();
            int hc;
            for (int idx = 0; idx < childCount; idx++) {
                Element child = (Element) children.get(idx);
                if (child != null) {
                    String tagName = child.getName();
                    String valStr;
                    int level;
                    // Justification codes are left 0, center 1, right 2, both 3 and distribute 4;
                    // other values leave it unchanged.
                    if ("jc".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            if ("left".equalsIgnoreCase(valStr)) {
                                props.setJustification(0);
                            } else if ("center".equalsIgnoreCase(valStr)) {
                                props.setJustification(1);
                            } else if ("right".equalsIgnoreCase(valStr)) {
                                props.setJustification(2);
                            } else if ("both".equalsIgnoreCase(valStr)) {
                                props.setJustification(3);
                            } else if ("distribute"
                                    .equalsIgnoreCase(valStr)) {
                                props.setJustification(4);
                            }
                        }
                    } else if ("textAlignment"
                            .equalsIgnoreCase(tagName)) {
                        // Text alignment codes are top 0, center 1, baseline 2, bottom 3 and auto
                        // 4.
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            if ("auto".equalsIgnoreCase(valStr)) {
                                props.setTextAlignment(4);
                            } else if ("top".equalsIgnoreCase(valStr)) {
                                props.setTextAlignment(0);
                            } else if ("center".equalsIgnoreCase(valStr)) {
                                props.setTextAlignment(1);
                            } else if ("baseline".equalsIgnoreCase(valStr)) {
                                props.setTextAlignment(2);
                            } else if ("bottom".equalsIgnoreCase(valStr)) {
                                props.setTextAlignment(3);
                            }
                        }
                    } else if ("ind".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("left");
                        if (XmlUtil.hasText(valStr)) {
                            tNew = 1;
                            // Lengths in the ind element pass through clampTwips with limit 31680,
                            // so an out-of-range value wraps to 16 bits or becomes 0.
                            dNew = clampTwips(IntParser.parseInt(valStr, 0), 31680);
                        }
                        valStr = child.attributeValue("left-chars");
                        if (XmlUtil.hasText(valStr)) {
                            dhInd = 1;
                            // Character-unit indents are stored in hundredths, so left-chars 200
                            // gives 2.0. A zero value only marks the attribute as present.
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc != 0) {
                                dlNew = 1;
                                hc = clampTwips(hc, 31680);
                                props.setLeftIndentChars(hc / 100.0F);
                            }
                        }
                        valStr = child.attributeValue("right");
                        if (XmlUtil.hasText(valStr)) {
                            iNew = 1;
                            drNew = clampTwips(IntParser.parseInt(valStr, 0), 31680);
                        }
                        valStr = child.attributeValue("right-chars");
                        if (XmlUtil.hasText(valStr)) {
                            dhl = 1;
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc != 0) {
                                rNew = 1;
                                hc = clampTwips(hc, 31680);
                                props.setRightIndentChars(hc / 100.0F);
                            }
                        }
                        valStr = child.attributeValue("hanging");
                        if (XmlUtil.hasText(valStr)) {
                            hangNew = 1;
                            // Hanging is stored negated and takes precedence: first-line is read
                            // only when hanging is absent.
                            dhNew = clampTwips(-IntParser.parseInt(valStr, 0), 31680);
                        } else {
                            valStr = child
                                    .attributeValue("first-line");
                            if (XmlUtil.hasText(valStr)) {
                                hangNew = 1;
                                hang1 = 1;
                                dhNew = clampTwips(IntParser.parseInt(valStr, 0), 31680);
                            }
                        }
                        valStr = child.attributeValue("hanging-chars");
                        if (XmlUtil.hasText(valStr)) {
                            dlhNew = 1;
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc != 0) {
                                outNew = 1;
                                hc = clampTwips(hc, 31680);
                                // Character first-line indents go to attribute -325 shifted left
                                // with the low bit set. first-line-chars 200 gives 401 and
                                // hanging-chars 200 gives -399.
                                props.setAttribute(-325, -hc << 1 | 1);
                            }
                        } else {
                            valStr = child
                                    .attributeValue("first-line-chars");
                            if (XmlUtil.hasText(valStr)) {
                                dlhNew = 1;
                                hc = IntParser.parseInt(valStr, 0);
                                if (hc != 0) {
                                    outNew = 1;
                                    hc = clampTwips(hc, 31680);
                                    props.setAttribute(-325, hc << 1 | 1);
                                }
                            }
                        }
                    } else if ("outlineLvl".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Outline levels 0 to 8 are stored as 1 to 9. Anything else, including
                            // an unparsable value (default 9), is stored as 0.
                            level = IntParser.parseInt(valStr, 9);
                            if (level < 0 || level > 8) {
                                level = 0;
                            } else {
                                level++;
                            }
                            props.setOutlineLevel(level);
                        }
                    } else if ("adjustRightInd"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setAdjustRightIndent(false);
                        } else {
                            props.setAdjustRightIndent(true);
                        }
                    } else if ("spacing".equalsIgnoreCase(tagName)) {
                        // Before and after are clamped to 0..31680 twentieths and converted to
                        // points, so before 240 gives 12. The -lines forms are hundredths of a
                        // line, so 100 gives 1.0.
                        valStr = child.attributeValue("before");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc < 0) {
                                hc = 0;
                            } else if (hc > 31680) {
                                hc = 31680;
                            }
                            props.setSpaceBefore(hc / 20.0F);
                        }
                        valStr = child.attributeValue("after");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc < 0) {
                                hc = 0;
                            } else if (hc > 31680) {
                                hc = 31680;
                            }
                            props.setSpaceAfter(hc / 20.0F);
                        }
                        valStr = child.attributeValue("before-lines");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc < 0) {
                                hc = 0;
                            } else if (hc > 31680) {
                                hc = 31680;
                            }
                            props.setSpaceBeforeLines(hc / 100.0F);
                        }
                        valStr = child.attributeValue("after-lines");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc < 0) {
                                hc = 0;
                            } else if (hc > 31680) {
                                hc = 31680;
                            }
                            props.setSpaceAfterLines(hc / 100.0F);
                        }
                        valStr = child
                                .attributeValue("before-autospacing");
                        if (XmlUtil.hasText(valStr)) {
                            if ("off".equals(valStr)) {
                                props.setBeforeAutoSpacing(false);
                            } else {
                                props.setBeforeAutoSpacing(true);
                            }
                        }
                        valStr = child
                                .attributeValue("after-autospacing");
                        if (XmlUtil.hasText(valStr)) {
                            if ("off".equals(valStr)) {
                                props.setAfterAutoSpacing(false);
                            } else {
                                props.setAfterAutoSpacing(true);
                            }
                        }
                        // The rule code starts at 4 when line-rule is missing or is exact; auto
                        // gives 5 and at-least gives 3.
                        hc = 4;
                        String ruleStr = child
                                .attributeValue("line-rule");
                        if (XmlUtil.hasText(ruleStr)) {
                            if ("auto".equalsIgnoreCase(ruleStr)) {
                                hc = 5;
                            } else if ("exact"
                                    .equalsIgnoreCase(ruleStr)) {
                                hc = 4;
                            } else if ("at-least"
                                    .equalsIgnoreCase(ruleStr)) {
                                hc = 3;
                            }
                        }
                        valStr = child.attributeValue("line");
                        if (XmlUtil.hasText(valStr)) {
                            level = IntParser.parseInt(valStr, 0);
                            // A negative line value stores its magnitude in points, capped at
                            // 31680 twentieths. The rule is 3 when the code is 4 and 4 otherwise.
                            if (level < 0) {
                                if (hc == 4) {
                                    props.setLineSpacingRule(3);
                                } else {
                                    props.setLineSpacingRule(4);
                                }
                                if (level < -31680)
                                    level = -31680;

                                props.setLineSpacing(
                                        -level / 20.0F);
                            } else {
                                if (level > 31680)
                                    level = 31680;

                                if (hc == 4 || hc == 3) {
                                    props.setLineSpacingRule(hc);
                                    props.setLineSpacing(
                                            level / 20.0F);
                                } else if (level == 240) {
                                    props.setLineSpacingRule(0);
                                } else if (level == 360) {
                                    props.setLineSpacingRule(1);
                                } else if (level == 480) {
                                    props.setLineSpacingRule(2);
                                } else {
                                    props.setLineSpacingRule(5);
                                    props.setLineSpacing(
                                            level / 240.0F);
                                }
                            }
                        }
                    } else if ("contextualSpacing"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        // On-off elements such as this one mean on unless val is exactly "off".
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setContextualSpacing(false);
                        } else {
                            props.setContextualSpacing(true);
                        }
                    } else if ("snapToGrid"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setSnapToGrid(false);
                        } else {
                            props.setSnapToGrid(true);
                        }
                    } else if ("widowControl"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setWidowControl(false);
                        } else {
                            props.setWidowControl(true);
                        }
                    } else if ("keepNext"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setKeepNext(false);
                        } else {
                            props.setKeepNext(true);
                        }
                    } else if ("keepLines"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setKeepLines(false);
                        } else {
                            props.setKeepLines(true);
                        }
                    } else if ("pageBreakBefore"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setPageBreakBefore(false);
                        } else {
                            props.setPageBreakBefore(true);
                        }
                    } else if ("suppressLineNumbers"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setSuppressLineNumbers(false);
                        } else {
                            props.setSuppressLineNumbers(true);
                        }
                    } else if ("suppressAutoHyphens"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setSuppressAutoHyphens(false);
                        } else {
                            props.setSuppressAutoHyphens(true);
                        }
                    } else if ("kinsoku".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setKinsoku(false);
                        } else {
                            props.setKinsoku(true);
                        }
                    } else if ("wordWrap"
                            .equalsIgnoreCase(tagName)) {
                        // wordWrap is inverted: val off turns breaking inside words on.
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setBreakWords(true);
                        } else {
                            props.setBreakWords(false);
                        }
                    } else if ("overflowPunct"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setOverflowPunctuation(false);
                        } else {
                            props.setOverflowPunctuation(true);
                        }
                    } else if ("topLinePunct"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setTopLinePunctuation(false);
                        } else {
                            props.setTopLinePunctuation(true);
                        }
                    } else if ("autoSpaceDE"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setAutoSpaceDE(false);
                        } else {
                            props.setAutoSpaceDE(true);
                        }
                    } else if ("autoSpaceDN"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setAutoSpaceDN(false);
                        } else {
                            props.setAutoSpaceDN(true);
                        }
                    } else if ("bidi".equalsIgnoreCase(tagName)) {
                        // Bidi is stored as an integer: 0 for off and 1 otherwise.
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setBidi(0);
                        } else {
                            props.setBidi(1);
                        }
                    } else if ("tabs".equalsIgnoreCase(tagName)) {
                        tabsEl = child;
                    } else if ("numPr".equalsIgnoreCase(tagName)) {
                        // numbering properties are not read here
                    } else if ("pBdr".equalsIgnoreCase(tagName)) {
                        // Paragraph borders and shading go straight into props.
                        readParagraphBorders(child);
                    } else if ("shd".equalsIgnoreCase(tagName)) {
                        props.setParagraphShading(readShading(child));
                    } else if ("framePr".equalsIgnoreCase(tagName)) {
                        // A frame is created on first need and otherwise keeps any values the
                        // caller passed in.
                        if (frameProps == null)
                            frameProps = new FrameProperties();

                        valStr = child.attributeValue("drop-cap");
                        if (XmlUtil.hasText(valStr)) {
                            // Drop cap codes are drop 1 and margin 2.
                            if ("drop".equalsIgnoreCase(valStr))
                                frameProps.dropCap = 1;
                            else if ("margin".equalsIgnoreCase(valStr))
                                frameProps.dropCap = 2;

                        }
                        valStr = child.attributeValue("lines");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            // Drop lines are clamped to 1..10.
                            if (hc < 1)
                                hc = 1;
                            else if (hc > 10)
                                hc = 10;

                            frameProps.dropLines = (byte) hc;
                        }
                        valStr = child.attributeValue("w");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            // Width 0 means automatic width. Other values are clamped to 1..31680,
                            // so a negative width becomes 1.
                            if (hc == 0) {
                                frameProps.autoWidth = true;
                            } else {
                                if (hc < 1)
                                    hc = 1;
                                else if (hc > 31680)
                                    hc = 31680;

                                frameProps.autoWidth = false;
                                frameProps.width = hc;
                            }
                        }
                        // From here hc flags an exact height rule, while auto marks automatic
                        // height at once.
                        hc = 0;
                        valStr = child.attributeValue("h-rule");
                        if (XmlUtil.hasText(valStr)) {
                            if ("exact".equalsIgnoreCase(valStr)) {
                                hc = 1;
                            } else if ("auto".equalsIgnoreCase(valStr)) {
                                frameProps.autoHeight = true;
                            }
                        }
                        valStr = child.attributeValue("h");
                        if (XmlUtil.hasText(valStr)) {
                            // The height is wrapped modulo 32768, and values above 31680 are taken
                            // as negative. Values from -1087 to 0 mean automatic height. Otherwise
                            // a negative value is brought back by adding 32768, and the height is
                            // stored as is for an exact rule and negated for any other, so h 300
                            // gives 300 exact or -300 otherwise.
                            level = IntParser.parseInt(valStr, 0) % 32768;
                            if (level > 31680)
                                level -= 32768;

                            if (level <= -1088 || level > 0) {
                                if (level < 0)
                                    level += 32768;

                                frameProps.autoHeight = false;
                                frameProps.height = (hc != 0) ? level
                                        : -level;
                            } else {
                                frameProps.autoHeight = true;
                            }
                        }
                        valStr = child.attributeValue("hAnchor");
                        if (XmlUtil.hasText(valStr)) {
                            // Anchor codes: horizontal margin 1 and page 2; vertical page 1 and
                            // text 2. Other values leave the anchor unchanged, although vAnchor
                            // still marks the vertical anchor as given.
                            if ("margin".equalsIgnoreCase(valStr))
                                frameProps.horizontalAnchor = 1;
                            else if ("page".equalsIgnoreCase(valStr))
                                frameProps.horizontalAnchor = 2;

                        }
                        valStr = child.attributeValue("vAnchor");
                        if (XmlUtil.hasText(valStr)) {
                            frameProps.hasVerticalAnchor = true;
                            if ("page".equalsIgnoreCase(valStr))
                                frameProps.verticalAnchor = 1;
                            else if ("text".equalsIgnoreCase(valStr))
                                frameProps.verticalAnchor = 2;

                        }
                        valStr = child.attributeValue("x");
                        // x and y pass through clampTwips and are narrowed to short. An x-align or
                        // y-align value then overrides them with a negative code.
                        if (XmlUtil.hasText(valStr))
                            frameProps.x = (short) clampTwips(
                                    IntParser.parseInt(valStr, 0), 31680);

                        valStr = child.attributeValue("y");
                        if (XmlUtil.hasText(valStr)) {
                            frameProps.hasY = true;
                            frameProps.y = (short) clampTwips(
                                    IntParser.parseInt(valStr, 0), 31680);
                        }
                        valStr = child.attributeValue("x-align");
                        if (XmlUtil.hasText(valStr)) {
                            // x-align codes are center -4, right -8, inside -12 and outside -16.
                            if ("right".equalsIgnoreCase(valStr))
                                frameProps.x = -8;
                            else if ("center".equalsIgnoreCase(valStr))
                                frameProps.x = -4;
                            else if ("inside".equalsIgnoreCase(valStr))
                                frameProps.x = -12;
                            else if ("outside".equalsIgnoreCase(valStr))
                                frameProps.x = -16;

                        }
                        valStr = child.attributeValue("y-align");
                        if (XmlUtil.hasText(valStr)) {
                            frameProps.hasY = true;
                            // y-align codes are top -4, center -8, bottom -12, inside -16 and
                            // outside -20. Any y-align value also marks y as given.
                            if ("top".equalsIgnoreCase(valStr))
                                frameProps.y = -4;
                            else if ("bottom".equalsIgnoreCase(valStr))
                                frameProps.y = -12;
                            else if ("center".equalsIgnoreCase(valStr))
                                frameProps.y = -8;
                            else if ("inside".equalsIgnoreCase(valStr))
                                frameProps.y = -16;
                            else if ("outside".equalsIgnoreCase(valStr))
                                frameProps.y = -20;

                        }
                        valStr = child.attributeValue("hSpace");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            // Distances from the surrounding text are clamped to 0..31680
                            // twentieths.
                            if (hc < 0)
                                hc = 0;
                            else if (hc > 31680)
                                hc = 31680;

                            frameProps.horizontalSpace = (short) hc;
                        }
                        valStr = child.attributeValue("vSpace");
                        if (XmlUtil.hasText(valStr)) {
                            hc = IntParser.parseInt(valStr, 0);
                            if (hc < 0)
                                hc = 0;
                            else if (hc > 31680)
                                hc = 31680;

                            frameProps.verticalSpace = (short) hc;
                        }
                        valStr = child.attributeValue("wrap");
                        if (XmlUtil.hasText(valStr)) {
                            // Wrap codes are not-beside 1 and around 2.
                            if ("not-beside".equalsIgnoreCase(valStr)) {
                                frameProps.wrap = 1;
                            } else if ("around"
                                    .equalsIgnoreCase(valStr)) {
                                frameProps.wrap = 2;
                            }
                        }
                        valStr = child.attributeValue("anchor-lock");
                        // anchor-lock is on for any value except "off".
                        if (XmlUtil.hasText(valStr)
                                && !"off".equals(valStr))
                            frameProps.anchorLocked = true;

                        // A frame with automatic size, no wrap, no anchors and zero position
                        // carries nothing, so it is dropped and null is returned.
                        if (frameProps.autoWidth && frameProps.autoHeight
                                && frameProps.wrap == 0
                                && frameProps.horizontalAnchor == 0
                                && frameProps.verticalAnchor == 0
                                && frameProps.x == 0
                                && frameProps.y == 0) {
                            frameProps = null;
                        }
                    } else if ("pPrChange"
                            .equalsIgnoreCase(tagName)) {
                        pPrChangeEl = child;
                    } else if (!fromStyle) {
                        // Style, nested section, mark run and frame text direction are taken only
                        // for body paragraphs, not inside style definitions.
                        if ("pStyle".equalsIgnoreCase(tagName)) {
                            String styleId = child
                                    .attributeValue("val");
                            if (XmlUtil.hasText(styleId)) {
                                // The style index comes from the styleId through findStyleIndex.
                                // An unknown id leaves index 0 and is not recorded.
                                int poolIdx = findStyleIndex(
                                        styleId);
                                if (poolIdx > -1) {
                                    props.setStyleIndex(poolIdx);
                                    if (!styleIds
                                            .contains(poolIdx))
                                        styleIds.add(poolIdx);
                                }
                            }
                        } else if ("sectPr"
                                .equalsIgnoreCase(tagName)) {
                            sectPrEl = child;
                        } else if ("rPr"
                                .equalsIgnoreCase(tagName)) {
                            endRprEl = child;
                        } else if (frameProps != null
                                && "textDirection"
                                .equalsIgnoreCase(tagName)) {
                            valStr = child.attributeValue("val");
                            if (XmlUtil.hasText(valStr)) {
                                // Frame text direction codes are tb-rl-v 1, bt-lr 2, tb-rl 3 and
                                // lr-tb-v 4.
                                if ("bt-lr"
                                        .equalsIgnoreCase(valStr)) {
                                    frameProps.textDirection = 2;
                                } else if ("tb-rl-v"
                                        .equalsIgnoreCase(valStr)) {
                                    frameProps.textDirection = 1;
                                } else if ("tb-rl"
                                        .equalsIgnoreCase(valStr)) {
                                    frameProps.textDirection = 3;
                                } else if ("lr-tb-v"
                                        .equalsIgnoreCase(valStr)) {
                                    frameProps.textDirection = 4;
                                }
                            }
                        }
                    }
                }
            }
            if (tabsEl != null) {
                // readTabs merges the new stops with any tabs props already holds.
                readTabs(tabsEl);
            }
            // A nonzero right-chars value wins and was already stored in the loop. Otherwise the
            // right length is converted to points; or, when only a zero right-chars was given and
            // props holds the right indent in characters, that character value times 5 is used.
            if (rNew == 0) {
                if (iNew != 0) {
                    props.setRightIndent(
                            drNew / 20.0F);
                } else if (dhl != 0
                        && props.isRightIndentInChars()) {
                    props.setRightIndent(props.getRightIndentChars() * 5.0F);
                }
            }
            // dgNew records that the block below wrote the first-line indent.
            int dgNew = 0;
            if (hangNew != 0 && outNew == 0
                    && (dlhNew != 0 || !props.isFirstLineInChars())) {
                dgNew = 1;
                props.setAttribute(-325, dhNew * 5 << 1);
            } else if (hangNew == 0 && outNew == 0
                    && dlhNew != 0 && basedOnStyId == 0
                    && props.isFirstLineInChars()) {
                // With only a zero character first-line given and props still in character units,
                // the stored first-line indent is converted to points using the line height from
                // calcLineHeight.
                dgNew = 1;
                props.setFirstLineIndent(
                        props.getFirstLineIndent()
                                * calcLineHeight(props));
            }
            // The left length is used when left was given, no nonzero left-chars was, and either a
            // zero left-chars was given or props does not hold the left indent in characters. When
            // getIndentType() is 2, the first-line indent is folded in. A point first-line indent
            // is subtracted; a character one adds the signed first-line length, so left 720 with
            // hanging 360 gives 18 points.
            if (tNew != 0 && dlNew == 0
                    && (dhInd != 0 || !props.isLeftIndentInChars())) {
                if (props.getIndentType() == 2) {
                    float tbInd = props.getFirstLineIndent();
                    if (!props.isFirstLineInChars()) {
                        props.setLeftIndent(
                                dNew / 20.0F - tbInd);
                    } else if (dNew != 0) {
                        if (hang1 != 0) {
                            dhNew = -dhNew;
                        }
                        props.setLeftIndent(
                                (dNew + dhNew) / 20.0F);
                    }
                } else {
                    props.setLeftIndent(
                            dNew / 20.0F);
                }
            } else if (dlNew == 0
                    && (dgNew != 0
                    || outNew != 0)
                    && !props.isLeftIndentInChars()) {
                int indentLv = props.getIndentType();
                if (basedOnStyId != 0) {
                    float lNewInd = 0.0F;
                    EscapedText localID = StyleLookup.find(
                            fontSource, styleIdx, (byte) outLvl);
                    if (localID != null) {
                        lNewInd = localID.getIndent();
                    }
                    if (indentLv == 2) {
                        if (dgNew != 0) {
                            props.setLeftIndent(
                                    lNewInd + dhNew
                                            / 20.0F);
                        } else {
                            props.setLeftIndent(
                                    lNewInd - props.getFirstLineIndent()
                                            * calcLineHeight(props));
                        }
                    } else {
                        props.setLeftIndent(lNewInd);
                    }
                } else if (outNew == 0 && indentLv == 2) {
                    // When no left length applies but this method wrote a first-line indent and
                    // getIndentType() is 2, the left indent becomes the current left indent plus
                    // the first-line length in points. The style's indent is added too when that
                    // style's indent type is also 2.
                    float inParentMargin = 0.0F;
                    float prevLvl = props.getLeftIndent();
                    int prevParaStyle = props.getStyleIndex();
                    // The style lookup is bounded by styleCount, and an index with no definition
                    // adds nothing.
                    if (prevParaStyle >= 0
                            && prevParaStyle < styleCount) {
                        StyleDefinition sd = (StyleDefinition) styleDefs
                                .get(prevParaStyle);
                        if (sd != null
                                && numbering
                                .getStyleIndentType(sd.attributes) == 2) {
                            inParentMargin = numbering
                                    .getStyleIndent(sd.attributes);
                        }
                    }
                    props.setLeftIndent(
                            prevLvl + inParentMargin
                                    + dhNew / 20.0F);
                }
            } else if (basedOnStyId == 0 && dhInd != 0
                    && dlNew == 0 && props.isLeftIndentInChars()) {
                // A zero left-chars while props holds the left indent in characters resets the
                // left indent to 0.
                props.setLeftIndent(0.0F);
            }
            // Body paragraphs flush now. The nested section and mark run come only afterwards,
            // because both write into props and readSectionProps also resets it.
            if (!fromStyle) {
                paraSink.setAttributes(props.toArray());
                props.reset();
                if (sectPrEl != null) {
                    readSectionProps(sectPrEl);
                }
                if (endRprEl != null) {
                    // The paragraph mark's run properties go to defaultRun.
                    readRunProps(endRprEl, defaultRun, false);
                }
            }
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
        return frameProps;
    }

    /**
     * Reads page borders into props. Each side goes through readBorderSide, while the display,
     * offset and z-order options join the per-side spacing and shadow in pageBorderProps, which is
     * reset first and flushed at the end.
     */
    private void readPageBorders(Element element) {
        pageBorderProps.reset();
        String displayVal = element.attributeValue("display");
        // display first-page or not-first-page sets the matching flag; any other value sets
        // neither.
        if ("first-page".equalsIgnoreCase(displayVal)) {
            pageBorderProps.setBorderFirstPageOnly(true);
        } else if ("not-first-page"
                .equalsIgnoreCase(displayVal)) {
            pageBorderProps.setBorderNotFirstPage(true);
        }
        String offsetVal = element.attributeValue("offset-from");
        // The offset is measured from the page (1) only when offset-from is page, else from the
        // text (0). Borders are in front unless z-order is back.
        if ("page".equalsIgnoreCase(offsetVal))
            pageBorderProps.setBorderOffsetFrom(1);
        else
            pageBorderProps.setBorderOffsetFrom(0);

        String zOrderVal = element.attributeValue("z-order");
        if ("back".equalsIgnoreCase(zOrderVal))
            pageBorderProps.setBorderInFront(false);
        else
            pageBorderProps.setBorderInFront(true);

        List children = element.elements();
        if (children != null) {
            int childCount = children.size();
            for (int idx = 0; idx < childCount; idx++) {
                Element child = (Element) children.get(idx);
                if (child != null) {
                    String tagName = child.getName();
                    if ("top".equalsIgnoreCase(tagName)) {
                        props.setPageTopBorder(
                                readBorderSide(child, 0));
                    } else if ("left"
                            .equalsIgnoreCase(tagName)) {
                        props.setPageLeftBorder(
                                readBorderSide(child, 1));
                    } else if ("bottom"
                            .equalsIgnoreCase(tagName)) {
                        props.setPageBottomBorder(
                                readBorderSide(child, 2));
                    } else if ("right"
                            .equalsIgnoreCase(tagName)) {
                        props.setPageRightBorder(
                                readBorderSide(child, 3));
                    }
                }
            }
        }
        // The shared values are written last, after every side has added its spacing and shadow.
        props.setBorderAttributes(pageBorderProps.toArray());
    }

    /**
     * Same shape as readPageBorders but for paragraph sides, with a between border (side 4) and no
     * display, offset or z-order options. An element without children returns before the shared
     * buffer is reset, leaving props unchanged.
     */
    private void readParagraphBorders(Element element) {
        List children = element.elements();
        if (children == null)
            return;
        pageBorderProps.reset();
        int childCount = children.size();
        for (int idx = 0; idx < childCount; idx++) {
            Element child = (Element) children.get(idx);
            if (child != null) {
                String tagName = child.getName();
                if ("top".equalsIgnoreCase(tagName)) {
                    props.setTopBorder(
                            readBorderSide(child, 0));
                } else if ("left"
                        .equalsIgnoreCase(tagName)) {
                    props.setLeftBorder(
                            readBorderSide(child, 1));
                } else if ("bottom"
                        .equalsIgnoreCase(tagName)) {
                    props.setBottomBorder(
                            readBorderSide(child, 2));
                } else if ("right"
                        .equalsIgnoreCase(tagName)) {
                    props.setRightBorder(
                            readBorderSide(child, 3));
                } else if ("Between"
                        .equalsIgnoreCase(tagName)) {
                    props.setBetweenBorder(
                            readBorderSide(child, 4));
                }
            }
        }
        // Spacing and shadow gathered from the sides are written after all of them have been read.
        props.setBorderAttributes(pageBorderProps.toArray());
    }

    /**
     * Returns the attribute array for one border side, or BorderSpecs.EMPTY for none, nil, an
     * unknown style or a non-positive size. As a side effect it writes the side's spacing and the
     * shadow flag into pageBorderProps.
     */
    private short[] readBorderSide(Element sideEl, int sideIdx) {
        borderProps.reset();
        String valStr = sideEl.attributeValue("val");
        if (!"none".equalsIgnoreCase(valStr)
                && !"nil".equalsIgnoreCase(valStr)) {
            int styleIdx = UofLookup.indexOf(
                    OfficeConstants.borderStyles, valStr);
            if (styleIdx == -1)
                return BorderSpecs.EMPTY;
            // Size is in eighths of a point, so sz 4 gives 0.5 and a missing or zero size gives no
            // border.
            int szVal = IntParser.parseInt(sideEl.attributeValue("sz"), 0);
            if (szVal <= 0)
                return BorderSpecs.EMPTY;
            borderProps.setLineWidth(szVal / 8.0F);
            String spaceStr = sideEl.attributeValue("space");
            int spaceVal;
            // Spacing defaults are 1 for top and bottom and 4 for left and right. Side 4, the
            // between border, writes no spacing.
            if (sideIdx == 0) {
                spaceVal = IntParser.parseInt(spaceStr, 1);
                pageBorderProps.setTopSpace(spaceVal);
            } else if (sideIdx == 1) {
                spaceVal = IntParser.parseInt(spaceStr, 4);
                pageBorderProps.setLeftSpace(spaceVal);
            } else if (sideIdx == 2) {
                spaceVal = IntParser.parseInt(spaceStr, 1);
                pageBorderProps.setBottomSpace(spaceVal);
            } else if (sideIdx == 3) {
                spaceVal = IntParser.parseInt(spaceStr, 4);
                pageBorderProps.setRightSpace(spaceVal);
            }
            String colorStr = sideEl.attributeValue("color");
            if (XmlUtil.hasText(colorStr)) {
                Color borderColor = colorResolver.parseColor(colorStr);
                borderProps.setLineColor(borderColor);
            }
            String shadowStr = sideEl.attributeValue("shadow");
            // Each valid side overwrites the shared shadow flag, so the last valid side read
            // decides it. Bottom and right sides with a shadow switch to the shadow form of their
            // line style.
            if ("on".equals(shadowStr)) {
                pageBorderProps.setBorderShadow(true);
                if (sideIdx == 2 || sideIdx == 3) {
                    styleIdx = BorderShadow
                            .toShadowStyle(styleIdx);
                }
            } else {
                pageBorderProps.setBorderShadow(false);
            }
            // The line style is set last because the shadow branch may have replaced it.
            borderProps.setLineStyle(styleIdx);
            return borderProps.toArray();
        }
        return BorderSpecs.EMPTY;
    }

    /**
     * Reads a character border into props. An invalid or absent border clears both the plain and
     * the frame border. A valid one always sets the plain border, and sets the frame border with
     * the shadow style only when frame or shadow is on. Border attributes are written only in the
     * valid case.
     */
    private void readRunBorder(Element element) {
        borderProps.reset();
        pageBorderProps.reset();
        String valStr = element.attributeValue("val");
        if (!"none".equalsIgnoreCase(valStr)
                && !"nil".equalsIgnoreCase(valStr)) {
            int styleIdx = UofLookup.indexOf(
                    OfficeConstants.borderStyles, valStr);
            if (styleIdx == -1) {
                props.setCharBorder(null);
                props.setCharBorderFrame(null);
                return;
            }
            int szVal = IntParser.parseInt(element.attributeValue("sz"), 0);
            if (szVal <= 0) {
                props.setCharBorder(null);
                props.setCharBorderFrame(null);
                return;
            }
            borderProps.setLineWidth(szVal / 8.0F);
            String colorStr = element.attributeValue("color");
            if (XmlUtil.hasText(colorStr)) {
                Color borderColor = colorResolver.parseColor(colorStr);
                borderProps.setLineColor(borderColor);
            }
            boolean shadowFlag = false;
            String shadowStr = element.attributeValue("shadow");
            if ("on".equals(shadowStr)) {
                shadowFlag = true;
                pageBorderProps.setBorderShadow(true);
            }
            String frameStr = element.attributeValue("frame");
            // The frame array is built before setLineStyle restores the plain style, so the two
            // arrays differ in line style.
            if ("on".equals(frameStr) || shadowFlag) {
                borderProps.setLineStyle(BorderShadow
                        .toShadowStyle(styleIdx));
                props.setCharBorderFrame(borderProps.toArray());
            } else {
                props.setCharBorderFrame(null);
            }
            borderProps.setLineStyle(styleIdx);
            props.setCharBorder(borderProps.toArray());
            props.setBorderAttributes(pageBorderProps.toArray());
        } else {
            props.setCharBorder(null);
            props.setCharBorderFrame(null);
        }
    }

    /**
     * Builds a shading array from the pattern and the foreground and background colors, reusing
     * borderProps.
     */
    private short[] readShading(Element element) {
        borderProps.reset();
        String patternStr = element.attributeValue("val");
        int patternIdx = parseShadingPattern(patternStr);
        borderProps.setShadingPattern(patternIdx);
        String colorStr = element.attributeValue("color");
        Color fgColor = colorResolver.parseColor(colorStr);
        borderProps.setShadingForeground(fgColor);
        String fillStr = element.attributeValue("fill");
        Color bgColor = colorResolver.parseColor(fillStr);
        borderProps.setShadingBackground(bgColor);
        return borderProps.toArray();
    }

    /**
     * Maps a shading pattern name to its pattern code, giving 0 for clear and for unknown or
     * out-of-range names. Names shorter than 5 or longer than 24 characters are rejected before
     * any comparison.
     */
    protected int parseShadingPattern(String val) {
        int valLen = val.length();
        if (valLen < 5 || valLen > 24)
            return 0;
        if ("clear".equalsIgnoreCase(val))
            return 0;
        else if ("solid".equalsIgnoreCase(val))
            return 1;
        else if (val.regionMatches(true, 0, "pct-", 0, 4)) {
            String pctStr = val.substring(4);
            int pctVal = IntParser.parseInt(pctStr, -1);
            if (pctVal < 1 || pctVal > 95)
                return 0;
            // Percent patterns from 1 to 95 map to (p + 4) / 5 + (p + 35) / 25 in integer
            // division: pct-5 gives 2, pct-10 gives 3, pct-50 gives 13 and pct-95 gives 24.
            int hatchIdx = (pctVal + 4) / 5
                    + (pctVal + 35) / 25;
            return hatchIdx;
        } else if ("horz-cross".equalsIgnoreCase(val)) {
            return 57;
        } else if ("diag-cross".equalsIgnoreCase(val)) {
            return 53;
        } else if ("horz-stripe".equalsIgnoreCase(val)) {
            return 36;
        } else if ("vert-stripe".equalsIgnoreCase(val)) {
            return 35;
        } else if ("diag-stripe".equalsIgnoreCase(val)) {
            return 28;
        } else if ("reverse-diag-stripe".equalsIgnoreCase(val)) {
            return 27;
        } else if ("thin-horz-stripe".equalsIgnoreCase(val)) {
            return 32;
        } else if ("thin-vert-stripe".equalsIgnoreCase(val)) {
            return 31;
        } else if ("thin-reverse-diag-stripe".equalsIgnoreCase(val)) {
            return 25;
        } else if ("thin-diag-stripe".equalsIgnoreCase(val)) {
            return 26;
        } else if ("thin-horz-cross".equalsIgnoreCase(val)) {
            return 55;
        } else if ("thin-diag-cross".equalsIgnoreCase(val)) {
            return 53;
        }
        return 0;
    }

    // Cleared tab positions and set tabs (position, alignment, leader
    // triples) are each kept sorted by position.
    private void readTabs(Element tabsElement) {
        // Each tab child goes into one of the two lists; both are then converted and, where props
        // already holds tabs, merged with them.
        List children = tabsElement.elements();
        if (children == null)
            return;
        IntList listX = null;
        IntList listR = null;
        int xCount = 0;
        int rCount = 0;
        int childCount = children.size();
        for (int idx = 0; idx < childCount; idx++) {
            Element child = (Element) children.get(idx);
            if (child != null) {
                String tagName = child.getName();
                if ("tab".equalsIgnoreCase(tagName)) {
                    String posStr = child.attributeValue("pos");
                    // A missing or unparsable position gives Integer.MIN_VALUE, which the range
                    // check skips along with anything beyond ±31680.
                    int posVal = IntParser.parseInt(posStr,
                            Integer.MIN_VALUE);
                    if (posVal > 31680 || posVal < -31680)
                        continue;
                    String alignStr = child.attributeValue("val");
                    int alignVal = parseTabAlignment(
                            alignStr);
                    // A cleared position is appended when larger than the last one, otherwise
                    // inserted before the first larger entry. An equal position is dropped, so
                    // each position appears once.
                    if (alignVal == -1) {
                        if (xCount <= 0
                                || posVal > listX
                                .get(xCount - 1)) {
                            if (listX == null)
                                listX = new IntList(childCount);
                            listX.append(posVal);
                            xCount++;
                        } else {
                            for (int slot = 0; slot < xCount; slot++) {
                                int slotVal = listX
                                        .get(slot);
                                if (slotVal > posVal) {
                                    listX.insert(posVal,
                                            slot);
                                    xCount++;
                                    break;
                                } else if (slotVal == posVal) {
                                    break;
                                }
                            }
                        }
                    } else {
                        String leaderStr = child
                                .attributeValue("leader");
                        int leaderVal = parseTabLeader(
                                leaderStr);
                        // Set tabs use three slots each, so the last position sits at rCount - 3.
                        // A duplicate position keeps the first tab read.
                        if (rCount <= 0
                                || posVal > listR
                                .get(rCount - 3)) {
                            if (listR == null)
                                listR = new IntList(
                                        childCount * 3);
                            listR.append(posVal);
                            listR.append(alignVal);
                            listR.append(leaderVal);
                            rCount += 3;
                        } else {
                            for (int slot = 0; slot < rCount; slot += 3) {
                                int slotVal = listR
                                        .get(slot);
                                if (slotVal > posVal) {
                                    // Inserting leader, then alignment, then position at the same
                                    // slot leaves them in position, alignment, leader order.
                                    listR.insert(leaderVal,
                                            slot);
                                    listR.insert(alignVal,
                                            slot);
                                    listR.insert(posVal,
                                            slot);
                                    rCount += 3;
                                    break;
                                } else if (slotVal == posVal) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        short[] existingTabs = props.getTabs();
        float[] stops = (float[]) null;
        if (listX != null) {
            stops = new float[xCount];
            for (int idx = 0; idx < xCount; idx++) {
                // Cleared stops become points, so 720 gives 36.
                stops[idx] = listX.elementAt(idx)
                        / 20.0f;
            }
            props.setClearedTabs(stops);
        }
        short[] tabData = (short[]) null;
        if (listR != null) {
            tabData = new short[rCount];
            for (int idx = 0; idx < rCount; idx += 3) {
                // Each set tab takes three shorts. BitFlags.putInt writes the position times 5 at
                // idx, so 720 gives 3600. idx + 2 holds the alignment in the low byte and the
                // leader above it, so center with a dot leader gives 1 + (1 << 8) = 257.
                int posVal = (int) (listR.get(idx) * 100
                        / 20.0f);
                BitFlags.putInt(tabData, idx, posVal);
                tabData[idx + 2] = (short) (listR.get(
                        idx + 1) + (listR.get(idx + 2) << 8));
            }
        }
        // When props already has tabs, the new set tabs and cleared stops are merged into them by
        // NumericUtil.mergeTabs. Without existing tabs only the set tabs are stored here, the
        // cleared stops having gone in above.
        if (existingTabs != null
                && (stops != null || tabData != null)) {
            tabData = NumericUtil.mergeTabs(tabData, stops,
                    existingTabs);
        }
        if (tabData != null) {
            props.setTabs(tabData);
        }
    }

    /**
     * Leader codes are dot 1, hyphen 2, underscore 3 and middle-dot 4; a missing or unknown leader
     * gives 0.
     */
    private int parseTabLeader(String leaderStr) {
        if (!XmlUtil.hasText(leaderStr))
            return 0;
        if (leaderStr.equalsIgnoreCase("dot"))
            return 1;
        else if (leaderStr.equalsIgnoreCase("hyphen"))
            return 2;
        else if (leaderStr.equalsIgnoreCase("underscore"))
            return 3;
        else if (leaderStr.equalsIgnoreCase("middle-dot"))
            return 4;
        return 0;
    }

    /**
     * Alignment codes are center 1, right 2, decimal 3 and bar 4, with 0 for left, missing or
     * unknown. clear gives -1, which readTabs treats as a cleared stop.
     */
    private int parseTabAlignment(String tabVal) {
        if (!XmlUtil.hasText(tabVal))
            return 0;
        if ("clear".equalsIgnoreCase(tabVal))
            return -1;
        else if ("center".equalsIgnoreCase(tabVal))
            return 1;
        else if ("right".equalsIgnoreCase(tabVal))
            return 2;
        else if ("Decimal".equalsIgnoreCase(tabVal))
            return 3;
        else if ("Bar".equalsIgnoreCase(tabVal))
            return 4;
        return 0;
    }

    /**
     * Reads one run property element into props. With fromStyle false it flushes props into
     * charSink and resets it; with fromStyle true the values stay for readStyle and charSink is
     * not touched. Font names are recorded only after a font table has supplied a font. An
     * exception is logged and ends the read early.
     */
    protected void readRunProps(Element element, DocumentSettings charSink,
                                boolean fromStyle) {
        try {
            List children = element.elements();
            if (children == null)
                return;
            Element delRprEl = null;
            int childCount = children.size();
            for (int idx = 0; idx < childCount; idx++) {
                Element child = (Element) children.get(idx);
                String valStr;
                int szVal;
                int scaleVal;
                int wordCount;
                if (child != null) {
                    String tagName = child.getName();
                    // Each of the three font slots records its name in fontNameList once, but only
                    // while collecting is on.
                    if ("rFonts".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("ascii");
                        if (XmlUtil.hasText(valStr)) {
                            props.setAsciiFont(valStr);
                            if (collectFontNames && !fontNameList
                                    .contains(valStr)) {
                                fontNameList.addElement(valStr);
                            }
                        }
                        valStr = child.attributeValue("fareast");
                        if (XmlUtil.hasText(valStr)) {
                            props.setEastAsiaFont(valStr);
                            if (collectFontNames && !fontNameList
                                    .contains(valStr)) {
                                fontNameList.addElement(valStr);
                            }
                        }
                        valStr = child.attributeValue("cs");
                        if (XmlUtil.hasText(valStr)) {
                            props.setComplexFont(valStr);
                            if (collectFontNames && !fontNameList.contains(valStr))
                                fontNameList.addElement(valStr);
                        }
                        // The east-Asian font hint is taken only for runs in the body.
                        if (!fromStyle) {
                            valStr = child.attributeValue("hint");
                            if (XmlUtil.hasText(valStr) && "fareast".equalsIgnoreCase(valStr))
                                props.setEastAsiaHint(true);
                        }
                    } else if ("b".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setBold(false);
                        else
                            props.setBold(true);
                    } else if ("b-cs".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setBoldComplex(false);
                        else
                            props.setBoldComplex(true);
                    } else if ("i".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setItalic(false);
                        else
                            props.setItalic(true);
                    } else if ("i-cs".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setItalicComplex(false);
                        else
                            props.setItalicComplex(true);
                    } else if ("color".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            Color fontColor = colorResolver.parseColor(valStr);
                            props.setColor(fontColor);
                        }
                    } else if ("sz".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Sizes are in half-points, so 24 gives 12 points. A negative value or
                            // one above 3276 becomes 3276 (1638 points), and 0 or 1 becomes 2 (1
                            // point).
                            szVal = IntParser.parseInt(valStr, 24);
                            if (szVal < 0 || szVal > 3276) {
                                szVal = 3276;
                            } else if (szVal < 2) {
                                szVal = 2;
                            }
                            props.setFontSize(
                                    szVal / 2.0F);
                        }
                    } else if ("sz-cs".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            szVal = IntParser.parseInt(valStr, 24);
                            if (szVal < 0 || szVal > 3276) {
                                szVal = 3276;
                            } else if (szVal < 2) {
                                szVal = 2;
                            }
                            props.setFontSizeComplex(
                                    szVal / 2.0F);
                        }
                    } else if ("u".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        String[] underlineStrings;
                        // The underline index is the position of the value in
                        // UnderlineTypes.NAMES; an unknown value leaves the underline unchanged.
                        if (XmlUtil.hasText(valStr)) {
                            underlineStrings = UnderlineTypes.NAMES;
                            for (int ulIdx = 0; ulIdx < underlineStrings.length; ulIdx++) {
                                if (underlineStrings[ulIdx].equalsIgnoreCase(valStr))
                                    props.setUnderline(ulIdx);
                            }
                        }
                        valStr = child.attributeValue("color");
                        if (XmlUtil.hasText(valStr)) {
                            Color ulColor = colorResolver
                                    .parseColor(valStr);
                            props.setUnderlineColor(ulColor);
                        }
                    } else if ("em".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Emphasis codes: dot and comma both give 1, and none gives 0.
                            if ("dot".equalsIgnoreCase(valStr))
                                props.setEmphasisMark(1);
                            else if ("comma".equalsIgnoreCase(valStr))
                                props.setEmphasisMark(1);
                            else if ("none".equalsIgnoreCase(valStr))
                                props.setEmphasisMark(0);

                        }
                    } else if ("vertAlign".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Vertical position codes are baseline 0, superscript 1 and subscript
                            // 2.
                            if ("superscript"
                                    .equalsIgnoreCase(valStr))
                                props.setVerticalPosition(1);
                            else if ("subscript"
                                    .equalsIgnoreCase(valStr))
                                props.setVerticalPosition(2);
                            else if ("baseline"
                                    .equalsIgnoreCase(valStr))
                                props.setVerticalPosition(0);

                        }
                    } else if ("strike".equalsIgnoreCase(tagName)) {
                        // strike and dstrike share one value: 1 for single, 2 for double. Turning
                        // one off clears the value only when the other kind is not the one set, so
                        // strike off after dstrike keeps 2.
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            if (props.getStrike() != 2)
                                props.setStrike(0);
                        } else {
                            props.setStrike(1);
                        }
                    } else if ("dstrike".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            if (props.getStrike() != 1)
                                props.setStrike(0);
                        } else {
                            props.setStrike(2);
                        }
                    } else if ("shadow".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setTextShadow(false);
                        else
                            props.setTextShadow(true);
                    } else if ("outline".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setOutline(false);
                        else
                            props.setOutline(true);
                    } else if ("emboss".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setEmboss(false);
                        else
                            props.setEmboss(true);
                    } else if ("imprint".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr))
                            props.setImprint(false);
                        else
                            props.setImprint(true);
                    } else if ("smallCaps".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            // smallCaps and caps share one value the same way: 1 for small caps, 2
                            // for all caps.
                            if (props.getCaps() != 2)
                                props.setCaps(0);
                        } else {
                            props.setCaps(1);
                        }
                    } else if ("caps".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            if (props.getCaps() != 1)
                                props.setCaps(0);
                        } else {
                            props.setCaps(2);
                        }
                    } else if ("vanish".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setHidden(false);
                        } else {
                            props.setHidden(true);
                        }
                    } else if ("snapToGrid"
                            .equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr) && "off".equals(valStr)) {
                            props.setCharSnapToGrid(false);
                        } else {
                            props.setCharSnapToGrid(true);
                        }
                    } else if ("w".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // The width scale is a percent clamped to 1..600 and stored as a
                            // factor, so 150 gives 1.5.
                            scaleVal = IntParser.parseInt(valStr, 100);
                            if (scaleVal < 1) {
                                scaleVal = 1;
                            } else if (scaleVal > 600) {
                                scaleVal = 600;
                            }
                            props.setCharScale(
                                    scaleVal / 100.0F);
                        }
                    } else if ("spacing".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Character spacing passes through clampTwips and is stored at
                            // attribute -293 times 5, so 20 gives 100.
                            scaleVal = clampTwips(IntParser.parseInt(valStr, 0), 31680);
                            props.setAttribute(-293, scaleVal * 5);
                        }
                    } else if ("position".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Position passes through clampTwips with the smaller limit 3168 and
                            // is stored at attribute -292 times 50, so 6 gives 300.
                            scaleVal = clampTwips(IntParser.parseInt(valStr, 0), 3168);
                            props.setAttribute(-292, scaleVal * 50);
                        }
                    } else if ("kern".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Any nonzero kerning value below 2, negatives included, becomes 2,
                            // one above 3276 becomes 3276, and 0 stays 0. It is halved, so 24
                            // gives 12.
                            scaleVal = IntParser.parseInt(valStr, 0);
                            if (scaleVal < 2 && scaleVal != 0) {
                                scaleVal = 2;
                            } else if (scaleVal > 3276) {
                                scaleVal = 3276;
                            }
                            props.setKerning(scaleVal / 2.0F);
                        }
                    } else if ("lang".equalsIgnoreCase(tagName)) {
                        valStr = child.attributeValue("val");
                        if (XmlUtil.hasText(valStr)) {
                            // Language names map to ids; -1 means unknown and leaves that language
                            // unchanged.
                            scaleVal = BitFieldUtil.getLanguageId(valStr);
                            if (scaleVal > -1)
                                props.setLanguage(scaleVal);
                        }
                        valStr = child.attributeValue("eastAsia");
                        if (XmlUtil.hasText(valStr)) {
                            scaleVal = BitFieldUtil.getLanguageId(valStr);
                            if (scaleVal > -1)
                                props.setEastAsiaLanguage(scaleVal);
                        }
                        valStr = child.attributeValue("bidi");
                        if (XmlUtil.hasText(valStr)) {
                            scaleVal = BitFieldUtil.getLanguageId(valStr);
                            if (scaleVal > -1)
                                props.setBidiLanguage(scaleVal);
                        }
                    } else if ("bdr".equalsIgnoreCase(tagName)) {
                        // Run borders and shading go straight into props.
                        readRunBorder(child);
                    } else if ("shd".equalsIgnoreCase(tagName)) {
                        props.setCharShading(
                                readShading(child));
                    } else if ("rPrChange"
                            .equalsIgnoreCase(tagName)) {
                        delRprEl = child;
                    } else if (!fromStyle) {
                        // rStyle, highlight, asianLayout, fitText and rtl are taken only for body
                        // runs, and del and ins are skipped.
                        if ("rStyle".equalsIgnoreCase(tagName)) {
                            valStr = child.attributeValue("val");
                            if (XmlUtil.hasText(valStr)) {
                                // As with pStyle, an unknown styleId leaves the style index
                                // unchanged and unrecorded.
                                int styleIdx = findStyleIndex(
                                        valStr);
                                if (styleIdx > -1) {
                                    props.setStyleIndex(styleIdx);
                                    if (!styleIds.contains(
                                            styleIdx))
                                        styleIds.add(styleIdx);
                                }
                            }
                        } else if ("highlight"
                                .equalsIgnoreCase(tagName)) {
                            valStr = child.attributeValue("val");
                            if (XmlUtil.hasText(valStr)) {
                                Color hlColor = colorResolver
                                        .parseColor(valStr);
                                props.setHighlight(hlColor);
                            }
                        } else if (!"del".equalsIgnoreCase(tagName)
                                && !"ins".equalsIgnoreCase(tagName)) {
                            if ("asianLayout".equalsIgnoreCase(tagName)) {
                                valStr = child.attributeValue("combine");
                                // Combining applies only when combine is exactly "1" and the id is
                                // nonzero. It sets combine type 2, the id and, if given, the
                                // bracket code.
                                if (XmlUtil.hasText(valStr) && "1".equals(valStr)) {
                                    valStr = child.attributeValue("id");
                                    if (XmlUtil.hasText(valStr)) {
                                        wordCount = IntParser.parseInt(valStr, 0);
                                        if (wordCount != 0) {
                                            props.setCombineType(2);
                                            props.setCombineId(wordCount);
                                            String brackets = child
                                                    .attributeValue("combine-brackets");
                                            if (XmlUtil.hasText(brackets)) {
                                                props.setCombineBrackets(
                                                        parseCombineBrackets(brackets));
                                            }
                                        }
                                    }
                                }
                            } else if ("fitText".equalsIgnoreCase(tagName)) {
                                String idStr = child.attributeValue("id");
                                if (XmlUtil.hasText(idStr)) {
                                    // fitTextId is overwritten for any id attribute.
                                    // fitTextPending and the width are set only for a nonzero id
                                    // with a width above 0.
                                    fitTextId = IntParser.parseInt(idStr, 0);
                                    if (fitTextId != 0) {
                                        String fitVal = child.attributeValue("val");
                                        if (XmlUtil.hasText(fitVal)) {
                                            int fitWidth = IntParser.parseInt(fitVal, 0);
                                            if (fitWidth > 0) {
                                                fitTextPending = true;
                                                props.setFitTextWidth(fitWidth);
                                            }
                                        }
                                    }
                                }
                            } else if ("rtl".equalsIgnoreCase(tagName)) {
                                props.setRightToLeft(1);
                            }
                        }
                    }
                }
            }
            // Body runs are flushed and props is reset; style runs leave their values for
            // readStyle.
            if (!fromStyle) {
                charSink.setAttributes(props.toArray());
                props.reset();
            }
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
    }

    /**
     * Makes two passes over the styles element. The first indexes every style child that has a
     * styleId by the id's hash code, keeping document order in listHashes. The second reads each
     * style in that order through readStyle, which reads basedOn and link targets first on demand.
     * registerStyles then writes names, next-style links and resolved attributes.
     */
    protected void readStyles(Element element) {
        try {
            List children = element.elements();
            if (children == null)
                return;
            int childCount = children.size();
            IntList listHashes = new IntList(childCount);
            // A repeated styleId adds its hash to the list twice but keeps only the later element
            // in the map, so that element is read once.
            styleElements = new SparseArray(childCount, 1.0f);
            for (int idx = 0; idx < childCount; idx++) {
                Element child = (Element) children.get(idx);
                if (child != null && "style".equalsIgnoreCase(child.getName())) {
                    String sidVal = child.attributeValue("styleId");
                    if (XmlUtil.hasText(sidVal)) {
                        int sidHash = sidVal.hashCode();
                        listHashes.add(sidHash);
                        styleElements.put(sidHash, child);
                    }
                }
            }
            int styleTotal = styleElements.size();
            for (int idx = 0; idx < styleTotal; idx++) {
                // A style already read as a dependency has been removed from styleElements, so its
                // own turn returns at once.
                readStyle(idx, styleTotal, listHashes);
            }
            registerStyles();
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
    }

    /**
     * Reads the style at position index of hashes and assigns it a numeric id. Table and list
     * styles are skipped. A character style linked to another style takes that style's id and
     * defines nothing of its own. Otherwise the based-on style is read first, the name decides the
     * id, and the pPr and rPr children are read into props with fromStyle set and collected into a
     * StyleDefinition recorded under the id.
     */
    private void readStyle(int index, int total, IntList hashes) {
        try {
            if (index < 0 || index >= total)
                return;
            // shColor is the styleId hash, the key into both styleElements and styleIndex.
            int shColor = hashes.elementAt(index);
            Element styleEl = (Element) styleElements
                    .get(shColor);
            // Null for a style already read, which stops repeated and recursive calls from reading
            // it twice.
            if (styleEl == null)
                return;
            StyleDefinition styleDef = new StyleDefinition();
            int sid = 0;
            boolean hasUIName = false;
            String stype = styleEl.attributeValue("type");
            if (XmlUtil.hasText(stype)) {
                if ("character".equalsIgnoreCase(stype)) {
                    styleDef.character = true;
                } else if ("table".equalsIgnoreCase(stype)) {
                    return;
                } else if ("list".equalsIgnoreCase(stype)) {
                    return;
                }
            }
            // Provisional id; the name child decides the final one.
            sid = nextStyleId;
            short[] charProps = (short[]) null;
            List children = styleEl.elements();
            if (children != null) {
                int childCount = children.size();
                if (styleDef.character) {
                    // a linked character style takes the id of the style it links to
                    for (int idx = 0; idx < childCount; idx++) {
                        Element child = (Element) children.get(idx);
                        if (child != null && "link"
                                .equalsIgnoreCase(child.getName())) {
                            String linkVal = child.attributeValue("val");
                            if (XmlUtil.hasText(linkVal)) {
                                int linkHash = linkVal.hashCode();
                                if (linkHash != shColor) {
                                    // The linked style is read first so that its id exists. This
                                    // style's hash then points at that id, and its element is
                                    // dropped without a definition of its own.
                                    int linkIdx = hashes.indexOf(linkHash);
                                    if (linkIdx >= 0) {
                                        readStyle(linkIdx, total, hashes);
                                        styleIndex.put(
                                                shColor,
                                                styleIndex.get(linkHash));
                                        styleElements.remove(shColor);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                int basedOnStyId = 0;
                FrameProperties frameProps = null;
                int idx = 0;
                while (idx < childCount) {
                    Element child = (Element) children.get(idx);
                    // Only the first basedOn child counts. Its style is read first, then its id
                    // goes into props as the style index so the new style starts from it.
                    // basedOnStyId marks props as holding something to store.
                    if (child != null && "basedOn".equalsIgnoreCase(child.getName())) {
                        String basedVal = child.attributeValue("val");
                        if (XmlUtil.hasText(basedVal)) {
                            int basedHash = basedVal.hashCode();
                            if (basedHash != shColor) {
                                int basedIdx = hashes.indexOf(basedHash);
                                if (basedIdx >= 0) {
                                    readStyle(basedIdx, total, hashes);
                                    basedOnStyId = 1;
                                    props.setStyleIndex(
                                            (Integer) styleIndex
                                                    .get(basedHash));
                                }
                            }
                        }
                        break;
                    }
                    idx++;
                }
                String aliasStr = null;
                boolean isAlias = false;
                for (idx = 0; idx < childCount; idx++) {
                    Element child = (Element) children.get(idx);
                    if (child != null) {
                        String tagName = child.getName();
                        if ("name".equalsIgnoreCase(tagName)) {
                            String nameVal = child.attributeValue("val");
                            if (XmlUtil.hasText(nameVal)) {
                                hasUIName = true;
                                styleDef.name = nameVal;
                                // A built-in name yields an id below 4094, which is stored at
                                // attribute -271. Built-in id 65 becomes style id 10, ids 0 to 9
                                // are kept, and other built-ins take the next id from nextStyleId.
                                // If the resulting id is already used, this style's hash is
                                // pointed at it and whatever props gathered is discarded.
                                int wk7HashId = mapBuiltinStyleId(
                                        nameVal.hashCode());
                                if (wk7HashId >= 0
                                        && wk7HashId < 4094) {
                                    basedOnStyId = 1;
                                    props.setAttribute(-271,
                                            wk7HashId);
                                    if (wk7HashId == 65)
                                        sid = 10;
                                    else if (wk7HashId >= 0
                                            && wk7HashId <= 9)
                                        sid = wk7HashId;
                                    else
                                        sid = nextStyleId++;

                                    if (usedStyleIds.contains(
                                            sid)) {
                                        styleIndex.put(
                                                shColor, sid);
                                        props.reset();
                                        return;
                                    }
                                } else {
                                    // A name that is not built in takes the next id from
                                    // nextStyleId.
                                    sid = nextStyleId++;
                                }
                            }
                        } else if ("aliases"
                                .equalsIgnoreCase(tagName)) {
                            String aliasVal = child.attributeValue("val");
                            if (XmlUtil.hasText(aliasVal)) {
                                isAlias = true;
                                // Aliases are kept with a leading comma and appended to the name
                                // after the loop, so name Body with aliases B gives Body,B.
                                aliasStr = new StringBuilder(",")
                                        .append(aliasVal)
                                        .toString();
                            }
                        } else if ("next"
                                .equalsIgnoreCase(tagName)) {
                            String nextVal = child.attributeValue("val");
                            if (XmlUtil.hasText(nextVal)) {
                                // The next style is kept as the hash of its styleId and resolved
                                // in registerStyles.
                                styleDef.nextStyle = nextVal
                                        .hashCode();
                            }
                        } else if ("autoRedefine"
                                .equalsIgnoreCase(tagName)) {
                            styleDef.autoRedefine = true;
                        } else if ("pPr"
                                .equalsIgnoreCase(tagName)) {
                            // Paragraph and run properties accumulate in props with fromStyle set,
                            // on top of the based-on style index.
                            basedOnStyId = 1;
                            frameProps = readParagraphProps(
                                    child, null, frameProps,
                                    true);
                        } else if ("rPr"
                                .equalsIgnoreCase(tagName)) {
                            basedOnStyId = 1;
                            readRunProps(child, null,
                                    true);
                        }
                    }
                }
                // A style without a name is called Style and gets a fresh id, replacing the
                // provisional one.
                if (!hasUIName) {
                    styleDef.name = "Style";
                    sid = nextStyleId++;
                }
                // Frame settings are not kept on the style; a frame only marks that props holds
                // values.
                if (frameProps != null) {
                    basedOnStyId = 1;
                    frameProps = null;
                }
                // The collected attributes become the style's array, and props is reset for the
                // next style. The style with id 0 also sets defaultCharSpace from its font size,
                // which readSectionProps later uses as the grid's base pitch.
                if (basedOnStyId != 0) {
                    charProps = props.toArray();
                    styleDef.attributes.setAttributes(charProps);
                    props.reset();
                    if (sid == 0) {
                        defaultCharSpace = numbering.getStyleFontSize(
                                styleDef.attributes);
                    }
                }
                if (isAlias) {
                    String name = styleDef.name;
                    styleDef.name = new StringBuilder(String.valueOf(name))
                            .append(aliasStr).toString();
                }
            }
            // The raw array is stored in props.styleAttributes and in styles slot sid + 2.
            // registerStyles later overwrites that slot with the resolved attributes.
            if (charProps != null) {
                props.styleAttributes.put(sid, charProps);
                styles.setData(50, sid + 2,
                        charProps);
            }
            styleIndex.put(shColor, sid);
            styleDefs.put(sid, styleDef);
            if (!usedStyleIds.contains(sid))
                usedStyleIds.add(sid);
            // styleCount stays one above the largest id, so id 20 makes it at least 21.
            if (styleCount < sid + 1)
                styleCount = sid + 1;
            // Removing the element marks the style as read.
            styleElements.remove(shColor);
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
    }

    /**
     * For each defined style, prefixes its name with a type digit and files it in a name array
     * indexed by id. It also tells numbering the next-style id and writes the attributes, resolved
     * against fontSource, to styles slot id + 2. The name array goes to slot 0, and the used-id
     * list, with ids 0 and 10 always added, goes to the document.
     */
    private void registerStyles() {
        // Ids come from styleDefs, so skipped table and list styles and link-only character styles
        // get no name here.
        int[] allIds = styleDefs.keys();
        String[] nameArray = new String[styleCount];
        int idCount = allIds.length;
        for (int idx = 0; idx < idCount; idx++) {
            int sid = allIds[idx];
            StyleDefinition styledef = (StyleDefinition) styleDefs
                    .get(sid);
            // Prefix digits: character styles get 0, or 2 with autoRedefine; other styles get 1,
            // or 3 with autoRedefine. A paragraph style Heading with autoRedefine becomes
            // 3Heading.
            if (styledef.character) {
                if (styledef.autoRedefine)
                    styledef.name = new StringBuilder(
                            Integer.toString(2))
                            .append(styledef.name).toString();
                else
                    styledef.name = new StringBuilder(
                            Integer.toString(0))
                            .append(styledef.name).toString();

            } else if (styledef.autoRedefine) {
                styledef.name = new StringBuilder(
                        Integer.toString(3))
                        .append(styledef.name).toString();
            } else {
                styledef.name = new StringBuilder(
                        Integer.toString(1))
                        .append(styledef.name).toString();

            }
            nameArray[sid] = styledef.name;
            // When the next style's styleId was never read into a defined style, or no next style
            // was given (-1), the style becomes its own next style.
            if (styledef.nextStyle != -1) {
                Integer nextIdx = (Integer) styleIndex
                        .get(styledef.nextStyle);
                if (nextIdx == null || nextIdx.intValue() < 0
                        || !styleDefs
                        .containsKey(nextIdx)) {
                    numbering.setNextStyle(
                            styledef.attributes, sid);
                } else {
                    numbering.setNextStyle(
                            styledef.attributes, nextIdx);
                }
            } else {
                numbering.setNextStyle(styledef.attributes,
                        sid);
            }
            // The resolved attributes replace the raw array that readStyle stored in the same
            // slot.
            styles.setData(50, sid + 2, styledef.attributes
                    .resolveAttributes(fontSource));
        }
        // Slot 0 receives the names; ids with no definition stay null in the array.
        styles.setData(50, 0, nameArray);
        // Ids 0 and 10 are always reported as used, even when no such style was read.
        if (!usedStyleIds.contains(0))
            usedStyleIds.add(0);
        if (!usedStyleIds.contains(10))
            usedStyleIds.add(10);

        document.setData(19, 4,
                usedStyleIds.toArray());
    }

    /**
     * Makes sure id 0 is among the referenced styles and ids 0 and 10 among the used ones, then
     * writes both lists: used ids to the document, referenced ids to styles slot 1. It does not
     * depend on readStyles having run.
     */
    protected void writeDefaultStyles() {
        if (!styleIds.contains(0))
            styleIds.add(0);
        if (!usedStyleIds.contains(0))
            usedStyleIds.add(0);
        if (!usedStyleIds.contains(10))
            usedStyleIds.add(10);
        document.setData(19, 4,
                usedStyleIds.toArray());
        styles.setData(50, 1,
                styleIds.toArray());
    }

    // Maps the hash code of a built-in style name to its fixed style id;
    // 4094 means the name is not a built-in style.
    private int mapBuiltinStyleId(int styleNameHash) {
        // Each case compares against the hash code of one name string, so matching depends on the
        // exact characters of the name, case included. readStyle handles the returned ids 0 to 9
        // and 65 specially and gives every other built-in the next free id.
        switch (styleNameHash) {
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
     * Reads every font child through readFont and ignores other children; an exception stops the
     * table and is logged.
     */
    protected void readFontTable(Element element) {
        try {
            List children = element.elements();
            if (children == null)
                return;
            int childCount = children.size();
            for (int idx = 0; idx < childCount; idx++) {
                Element child = (Element) children.get(idx);
                if (child != null
                        && "font".equalsIgnoreCase(child.getName()))
                    readFont(child);
            }
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
    }

    /**
     * Builds a FontFamilyInfo for one font from its capitalized name, its alternate name (the name
     * itself when absent), ten panose bytes, a family code and a signature array whose first byte
     * is the charset. A font without a usable name is skipped.
     */
    private void readFont(Element element) {
        try {
            String nameVal = XmlUtil.attributeValue(element, "name", false);
            if (!XmlUtil.hasText(nameVal))
                return;
            // Only the first letter is upper-cased, so arial becomes Arial.
            String fontName = capitalize(nameVal);
            String altName = fontName;
            // Panose stays ten zero bytes when the element is absent.
            byte[] panoseData = new byte[10];
            byte charsetVal = 0;
            byte familyVal = 0;
            byte[] fullSig = (byte[]) null;
            List children = element.elements();
            if (children != null) {
                int childCount = children.size();
                for (int idx = 0; idx < childCount; idx++) {
                    Element child = (Element) children.get(idx);
                    if (child != null) {
                        String tagName = child.getName();
                        String valStr;
                        int sigIdx;
                        int i;
                        if ("altName".equalsIgnoreCase(tagName)) {
                            valStr = XmlUtil.attributeValue(child, "val",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                altName = valStr;
                            }
                        } else if ("panose-1"
                                .equalsIgnoreCase(tagName)) {
                            valStr = XmlUtil.attributeValue(child, "val",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                // panose-1 is read as twenty hex digits, two per byte, so 0A gives
                                // 10.
                                for (i = 0; i < 10; i++) {
                                    int hiNib = hexDigit(
                                            valStr.charAt(i * 2));
                                    int loNib = hexDigit(
                                            valStr.charAt(i * 2 + 1));
                                    panoseData[i] = (byte) (hiNib << 4 | loNib);
                                }
                            }
                        } else if ("charset"
                                .equalsIgnoreCase(tagName)) {
                            valStr = XmlUtil.attributeValue(child, "val",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                // charset is hexadecimal: 86 decodes to 134, which is stored as
                                // the byte -122.
                                int csVal = NumericUtil.decode("0x".concat(valStr), 0);
                                charsetVal = (byte) csVal;
                            }
                        } else if ("family"
                                .equalsIgnoreCase(tagName)) {
                            valStr = XmlUtil.attributeValue(child, "val",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                familyVal = parseFontFamily(
                                        valStr);
                            }
                        } else if ("sig"
                                .equalsIgnoreCase(tagName)) {
                            // The signature takes 25 bytes: the charset read so far, then usb-0 to
                            // usb-3 and csb-0 to csb-1 as four bytes each, most significant first.
                            // So usb-0 A00002FF fills bytes 1 to 4 with A0 00 02 FF. The charset
                            // is copied at this point, so a charset element that follows sig is
                            // not included.
                            fullSig = new byte[25];
                            fullSig[0] = charsetVal;
                            valStr = XmlUtil.attributeValue(child, "usb-0",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[1] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[2] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[3] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[4] = (byte) (sigIdx & 0xFF);
                            }
                            valStr = XmlUtil.attributeValue(child, "usb-1",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[5] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[6] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[7] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[8] = (byte) (sigIdx & 0xFF);
                            }
                            valStr = XmlUtil.attributeValue(child, "usb-2",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[9] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[10] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[11] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[12] = (byte) (sigIdx & 0xFF);
                            }
                            valStr = XmlUtil.attributeValue(child, "usb-3",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[13] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[14] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[15] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[16] = (byte) (sigIdx & 0xFF);
                            }
                            valStr = XmlUtil.attributeValue(child, "csb-0",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[17] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[18] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[19] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[20] = (byte) (sigIdx & 0xFF);
                            }
                            valStr = XmlUtil.attributeValue(child, "csb-1",
                                    false);
                            if (XmlUtil.hasText(valStr)) {
                                sigIdx = NumericUtil.decode("0x".concat(valStr), 0);
                                fullSig[21] = (byte) (sigIdx >> 24 & 0xFF);
                                fullSig[22] = (byte) (sigIdx >> 16 & 0xFF);
                                fullSig[23] = (byte) (sigIdx >> 8 & 0xFF);
                                fullSig[24] = (byte) (sigIdx & 0xFF);
                            }
                        }
                    }
                }
                // Without sig the signature is just the charset byte.
                if (fullSig == null)
                    fullSig = new byte[]{charsetVal};

                // The first font read under a name is kept, and adding any font switches name
                // collection on.
                if (!fontsByName.containsKey(fontName)) {
                    collectFontNames = true;
                    fontsByName.put(fontName, new FontFamilyInfo(
                            panoseData, fontName, familyVal,
                            altName, fullSig));
                }
            }
        } catch (Exception ex) {
            SheetShapeConverter.logException(ex);
        }
    }

    /**
     * Registers the table entry for every font name the runs used, in first-use order. Nothing
     * happens before a font table has supplied a font or when no names were collected.
     */
    protected void applyFonts() {
        if (!collectFontNames)
            return;
        int nameCount = fontNameList.size();
        if (nameCount > 0) {
            FontFamilyInfo[] fontArray = new FontFamilyInfo[nameCount];
            for (int idx = 0; idx < nameCount; idx++) {
                fontArray[idx] = (FontFamilyInfo) fontsByName
                        .get(fontNameList.get(idx));
            }
            FontMapper.registerFonts(fontContext, fontArray);
        }
    }

    /**
     * Family codes are roman 1, swiss 2, modern 3, script 4 and decorative 5, with 0 for anything
     * else.
     */
    private byte parseFontFamily(String familyVal) {
        if ("roman".equalsIgnoreCase(familyVal))
            return 1;
        else if ("swiss".equalsIgnoreCase(familyVal))
            return 2;
        else if ("modern".equalsIgnoreCase(familyVal))
            return 3;
        else if ("script".equalsIgnoreCase(familyVal))
            return 4;
        else if ("decorative".equalsIgnoreCase(familyVal))
            return 5;
        return 0;
    }

    private String capitalize(String name) {
        StringBuilder builder = new StringBuilder();
        return builder.append(Character.toUpperCase(name.charAt(0)))
                .append(name.substring(1)).toString();
    }

    /**
     * Characters below 'A' (65) are read as digits, others below 'a' (97) as uppercase hex letters
     * and the rest as lowercase hex letters, so '7' gives 7 and 'c' or 'C' gives 12.
     */
    private int hexDigit(char hexChar) {
        int baseOffset = (hexChar < 65) ? 48 : (hexChar < 97) ? 55 : 87;
        return hexChar - baseOffset;
    }

    /**
     * Height used to turn a character-unit first-line indent into points: the font size times the
     * scale plus twice the spacing, and never below 0. 12 points at scale 1 with no spacing gives
     * 12.
     */
    private float calcLineHeight(LayoutProperties props) {
        float fontHeight = props.getFontSize();
        float scaleFactor = props.getCharScale();
        float spacing = props.getCharSpacing();
        float totalHeight = fontHeight * scaleFactor + 2.0f * spacing;
        return totalHeight > 0.0f ? totalHeight : 0.0f;
    }

    // Wraps the value to 16 bits; returns 0 when it still lies outside [-max, max].
    protected int clampTwips(int value, int max) {
        // Examples with max 31680: 70000 wraps to 4464, and 40000 becomes -25536. 33000 would
        // become -32536, which is beyond the limit, so the result is 0.
        int wrapped = value % 65536;
        if (wrapped < -max) {
            value = wrapped + 65536;
            if (value > max)
                value = 0;

            return value;
        }
        if (wrapped > max) {
            value = wrapped - 65536;
            if (value < -max)
                value = 0;

            return value;
        }
        return wrapped;
    }

    /**
     * Looks a styleId up by its hash code and returns -1 for an id never read or one mapped to a
     * negative value.
     */
    private int findStyleIndex(String styleId) {
        int hash = styleId.hashCode();
        Integer idx = (Integer) styleIndex.get(hash);
        if (idx == null || idx.intValue() < 0)
            return -1;
        return idx;
    }

    /**
     * Bracket codes are round 1, square 2, angle 3 and curly 4, with 0 otherwise.
     */
    private short parseCombineBrackets(String val) {
        if ("round".equalsIgnoreCase(val)) {
            return 1;
        } else if ("square".equalsIgnoreCase(val)) {
            return 2;
        } else if ("angle".equalsIgnoreCase(val)) {
            return 3;
        } else if ("curly".equalsIgnoreCase(val)) {
            return 4;
        }
        return 0;
    }

    /**
     * Drops every reference and disposes of the property buffers. The reader cannot be used
     * afterwards, since the read methods depend on these fields.
     */
    public void release() {
        document = null;
        styles = null;
        fontContext = null;
        numbering = null;
        fontSource = null;
        colorResolver = null;
        sectionSink = null;
        if (props != null) {
            props.dispose();
            props = null;
        }
        if (defaultParaProps != null) {
            defaultParaProps.dispose();
            defaultParaProps = null;
        }
        if (styleIds != null) {
            styleIds.clear();
            styleIds = null;
        }
        if (styleIndex != null) {
            styleIndex.clear();
            styleIndex = null;
        }
        if (usedStyleIds != null) {
            usedStyleIds.clear();
            usedStyleIds = null;
        }
        if (styleElements != null) {
            styleElements.clear();
            styleElements = null;
        }
        if (styleDefs != null) {
            styleDefs.clear();
            styleDefs = null;
        }
        if (borderProps != null) {
            borderProps.dispose();
            borderProps = null;
        }
        if (pageBorderProps != null) {
            pageBorderProps.dispose();
            pageBorderProps = null;
        }
        if (fontNameList != null) {
            fontNameList.clear();
            fontNameList = null;
        }
        if (fontsByName != null) {
            fontsByName.clear();
            fontsByName = null;
        }
    }
}
