/*
 * Converts one drawing object into the DrawingML shape-property markup of an Office Open XML part
 * with dom4j, and copies the images it needs into the package media folder. writeShapeProperties
 * drives the main path: it appends spPr or grpSpPr and fills it with the transform, then preset or
 * custom geometry, then fill, outline and shadow, in that order. calculateScaleFactor and
 * generatePoolCallParameters separately emit bodyPr and a picture blipFill. Geometry goes through
 * createNewData, which either writes prstGeom with guide values from writePresetAdjustments and
 * writeShapeAdjustments or traces the outline into custGeom in getWindBelt. logType picks
 * namespaces, casts and relationship targets, while the media counter, the adjustments map and the
 * two relationship fields are shared across calls until release clears them.
 */
package app.ooxml.shape;

import app.sheet.util.AnimationMediator;
import app.sheet.util.AttrReader;
import app.sheet.util.ColorUtil;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.LengthUnits;
import app.sheet.util.TextAttrReader;
import app.solid.image.SolidPictureContent;
import app.solid.image.Palette;
import app.export.stream.BitFieldUtil;
import app.shape.attr.EffectWriter;
import app.shape.attr.LineAttrs;
import app.draw.attr.LineAttrReader;
import shape.arc.ArcShape;
import app.shape.export.SheetShapeConverter;
import app.shape.export.TextRecordWriter;
import app.keymap.XmlElementBuilder;
import app.keymap.NumericUtil;
import app.keymap.DocxConstants;
import app.ooxml.PartRelationships;
import app.office.ooxml.presentation.PresentationDocument;
import app.office.ooxml.spreadsheet.PivotDocument;
import app.xml.handlers.XmlUtil;
import emo.commonkit.image.ImageCodec;
import emo.doors.AttrStore;
import emo.graphics.wordart.WordArtShape;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class ShapeWriter {
    protected XmlElementBuilder gm;
    /**
     * Attribute store read by the text-body, outline and shadow writers; copied from gm.attrStore
     * in initAttributes and set to null by release. The fill written in collateRuleSeq reads the
     * object's own getShareAttLib store instead.
     */
    private AttrStore aas;
    /**
     * Document kind passed to the constructor. Values 27, 28 and 29 each get their own branches
     * below: 28 enables WordArt handling and the namespaced attributes of setValAttribute, 29
     * enables scheme colours and palettes through a PresentationDocument cast, and 27 a
     * PivotDocument cast and chart relationships; any other value takes the generic paths.
     */
    private int logType;
    /**
     * Media counter advanced by nextMediaId. It starts at zero, so the first image an instance
     * copies is named 1 and the second 2, counting also calls to storeImage that later return
     * null.
     */
    private int ruleCount;
    /**
     * Map from object ID to a copy of the shape's adjustment values, taken before any conversion
     * step writes into the array that getAdj returned. Created lazily by writePresetAdjustments
     * and getWindBelt; a later object with the same ID replaces the earlier entry. Emptied and
     * dropped by release.
     */
    public HashMap adjustments;
    /**
     * Relationship part that storeImage uses for documents of logType 29; while it is null such
     * documents get no image relationship and storeImage returns null. Set through
     * setSlideRelations.
     */
    private PartRelationships slideRelations;
    /**
     * Same role as slideRelations but for logType 27, set through setChartRelations.
     */
    private PartRelationships chartRelations;

    /**
     * docType becomes logType, which selects namespaces, element choices and relationship targets.
     * Where the code casts gm, logType 29 requires a PresentationDocument and 27 a PivotDocument.
     */
    public ShapeWriter(XmlElementBuilder gm, int docType) {
        this.gm = gm;
        this.logType = docType;
        // Must follow the assignment above, because initAttributes reads attrStore from gm.
        this.initAttributes();
    }

    private void initAttributes() {
        this.aas = this.gm.attrStore;
    }

    /**
     * Entry point for one object: appends the properties element and writes transform, geometry,
     * fill, outline and shadow as its children in that order, which is the child sequence the
     * DrawingML spPr schema requires. Object type 2 gets its shadow straight after the geometry
     * and no fill or outline. Any exception is logged and swallowed, so the element may be left
     * holding only the children written before the failure.
     */
    public void writeShapeProperties(Element ruleExpr, ISolidObject w14, boolean grouped) {
        Element ch;
        // The grouped flag wins over the object type: a grouped caller gets spPr in pmlNs even for
        // object type 22, while type 22 otherwise gets grpSpPr and every other object spPr in
        // dmlNsAlt.
        if (grouped) {
            ch = ruleExpr.addElement(new QName("spPr", this.gm.pmlNs));
        } else if (w14.getObjectType() == 22) {
            ch = ruleExpr.addElement(new QName("grpSpPr", this.gm.pmlGroupNs));
        } else {
            ch = ruleExpr.addElement(new QName("spPr", this.gm.dmlNsAlt));
        }

        try {
            this.convertToReqTransform(ch, w14);
            this.createNewData(ch, w14);
            if (w14.getObjectType() == 2) {
                this.writeShadowEffect(ch, w14);
                return;
            }

            // removeExcessPortion classifies the object; for results 2 and 3 no fill element is
            // written, but outline and shadow still are. An object of type 24, for example, yields
            // 3 and keeps its ln and effectLst.
            byte ruleType = this.removeExcessPortion(w14);
            if (ruleType != 2 && ruleType != 3) {
                this.collateRuleSeq(ch, w14);
            }

            // The outline has to come after the fill and before the shadow so that ln precedes
            // effectLst in the output.
            this.writeLineProperties(ch, w14);
            this.writeShadowEffect(ch, w14);
        } catch (Exception e) {
            SheetShapeConverter.logException(e);
        }

    }

    /**
     * Appends bodyPr to ruleUsed and, for text objects (object type 7, no content, or content type
     * 7), sets its vertical mode, wrap, insets, anchor, upright and autofit from the text
     * attributes; for any other object the bodyPr stays empty. WordArt is recognised as object
     * type 2 in logType 28 and gets fixed choices plus a text warp and 3-D properties.
     */
    protected void calculateScaleFactor(Element ruleUsed, ISolidObject w14) {
        Element bodyPr = ruleUsed.addElement(new QName("bodyPr", this.gm.dmlNsAlt));
        SolidContentInterface obj = w14.getDataByPointer();
        boolean wa = false;
        // Text attributes are looked up by the object's text row and library in aas; the same pair
        // goes to every TextAttrReader call below.
        if (w14.getObjectType() == 7 || obj == null || obj.getContentType() == 7) {
            int textLib = w14.getTextAttLib();
            int textRow = w14.getTextAttRow();
            // wa is set true only here, so WordArt-specific output appears only in logType 28.
            if (w14.getObjectType() == 2 && this.logType == 28) {
                wa = true;
            }

            // The cast is reached only when wa is true; a vertical WordArt gets wordArtVert and a
            // horizontal one no vert attribute at all.
            if (wa && ((WordArtShape)w14.getShapeByPointer()).isVertical()) {
                bodyPr.addAttribute("vert", "wordArtVert");
            } else if (!wa) {
                // Vertical modes 1 to 5 are written from vertTypes with 5 folded onto 1, while 0
                // and values outside that range use entry 0. A stored 5 therefore writes the same
                // vert value as 1, and a stored 4 also marks ruleUsed itself, not bodyPr, with
                // normalEastAsianFlow.
                int ty = TextAttrReader.getTextVertical(this.aas, textRow, textLib);
                if (ty > 0 && ty < 6) {
                    if (ty == 5) {
                        ty = 1;
                    }

                    bodyPr.addAttribute("vert", DocxConstants.vertTypes[ty]);
                    if (ty == 4) {
                        ruleUsed.addAttribute("normalEastAsianFlow", "1");
                    }
                } else {
                    bodyPr.addAttribute("vert", DocxConstants.vertTypes[0]);
                }
            }

            // WordArt always takes wrapTypes[0]; other text takes entry 1 when wrapping is on and
            // entry 0 otherwise.
            if (!wa && TextAttrReader.isWrapText(this.aas, textRow, textLib)) {
                bodyPr.addAttribute("wrap", DocxConstants.wrapTypes[1]);
            } else {
                bodyPr.addAttribute("wrap", DocxConstants.wrapTypes[0]);
            }

            if (wa) {
                bodyPr.addAttribute("fromWordArt", "1");
            }

            // Insets are read in points and converted at 12700 per point with truncation, so an
            // inset of 7.2 points becomes 91440.
            int tl = (int)(TextAttrReader.getInsetLeft(this.aas, textRow, textLib) * 12700.0F);
            int tt = (int)(TextAttrReader.getInsetTop(this.aas, textRow, textLib) * 12700.0F);
            int tr = (int)(TextAttrReader.getInsetRight(this.aas, textRow, textLib) * 12700.0F);
            int tb = (int)(TextAttrReader.getInsetBottom(this.aas, textRow, textLib) * 12700.0F);
            bodyPr.addAttribute("lIns", Integer.toString(tl));
            bodyPr.addAttribute("tIns", Integer.toString(tt));
            bodyPr.addAttribute("rIns", Integer.toString(tr));
            bodyPr.addAttribute("bIns", Integer.toString(tb));
            String use = null;
            String anchorCtr = "0";
            // Anchor codes collapse to three values: 0, 3 and anything unknown use anchorTypes[4],
            // 1 and 4 use entry 1, 2 and 5 use entry 0. anchorCtr is written as 0 in every case.
            int anchor = TextAttrReader.getTextAnchor(this.aas, textRow, textLib);
            switch(anchor) {
                case 0:
                    use = DocxConstants.anchorTypes[4];
                    break;
                case 1:
                    use = DocxConstants.anchorTypes[1];
                    break;
                case 2:
                    use = DocxConstants.anchorTypes[0];
                    break;
                case 3:
                    use = DocxConstants.anchorTypes[4];
                    break;
                case 4:
                    use = DocxConstants.anchorTypes[1];
                    break;
                case 5:
                    use = DocxConstants.anchorTypes[0];
                    break;
                default:
                    use = DocxConstants.anchorTypes[4];
            }

            bodyPr.addAttribute("anchor", use);
            bodyPr.addAttribute("anchorCtr", anchorCtr);
            // WordArt is written with upright 0 whatever its stored flag says.
            if (!wa && TextAttrReader.isUpright(this.aas, textRow, textLib)) {
                bodyPr.addAttribute("upright", "1");
            } else {
                bodyPr.addAttribute("upright", "0");
            }

            // A separate DrawingXmlWriter built for logType 28 fills the warp element and adds 3-D
            // properties to bodyPr; the warp element is created here under dmlNs before being
            // passed on.
            if (wa) {
                DrawingXmlWriter elc = new DrawingXmlWriter(28, this.gm);
                Element prstTxWarp = bodyPr.addElement(new QName("prstTxWarp", this.gm.dmlNs));
                elc.writeTextWarp(w14, prstTxWarp, this.gm.dmlNs);
                elc.write3DProperties(bodyPr, w14);
            }

            // WordArt and text with autofit on get spAutoFit; other text gets noAutofit.
            if (!wa && !TextAttrReader.isAutoFit(this.aas, textRow, textLib)) {
                this.gm.addSubElement(bodyPr, "noAutofit");
            } else {
                this.gm.addSubElement(bodyPr, "spAutoFit");
            }

        }
    }

    /**
     * Writes a picture blipFill in pmlNs whose blip embeds the given relationship ID, and nothing
     * when picBlipE has no text. Objects that removeExcessPortion rates 1 get picture adjustments
     * from extract; stretch with fillRect is appended last.
     */
    protected void generatePoolCallParameters(Element ruleUsed, ISolidObject w14, String picBlipE) {
        if (XmlUtil.hasText(picBlipE)) {
            Element blipFill = ruleUsed.addElement(new QName("blipFill", this.gm.pmlNs));
            Element blip = this.gm.addSubElement(blipFill, "blip");
            blip.addAttribute(new QName("embed", this.gm.relNs), picBlipE);
            byte ipj = this.removeExcessPortion(w14);
            if (ipj == 1) {
                // extract adds srcRect to blipFill, so calling it before stretch is added keeps
                // srcRect between blip and stretch as the blipFill schema order needs.
                this.extract(blipFill, blip, w14);
            }

            Element stretch = this.gm.addSubElement(blipFill, "stretch");
            this.gm.addSubElement(stretch, "fillRect");
        }

    }

    /**
     * Writes xfrm with flips, rotation, offset and extent. Rotation is the object's angle
     * truncated to whole degrees and written in 60000ths of a degree; offsets are relative to the
     * parent object, and an object without a parent is placed at 0,0.
     */
    private void convertToReqTransform(Element ruleUsed, ISolidObject w14) {
        Element xfrm = ruleUsed.addElement(new QName("xfrm", this.gm.dmlNs));
        boolean havrul = w14.isHorizontalFlip();
        boolean vuv = w14.isVerticalFlip();
        if (havrul) {
            xfrm.addAttribute("flipH", "1");
        }

        if (vuv) {
            xfrm.addAttribute("flipV", "1");
        }

        int rotAttr = (int)w14.getRotateAngle();
        // With exactly one flip the angle is mirrored: 30 degrees with only flipH gives 330,
        // written as 19800000; with both flips or neither it stays 30, written as 1800000.
        if (havrul ^ vuv) {
            rotAttr = 360 - rotAttr;
        }

        xfrm.addAttribute("rot", Integer.toString(rotAttr * 60000));
        Element b = this.gm.addSubElement(xfrm, "off");
        // Only a child object gets a real offset; its point is normally its own X and Y, with
        // connectors and objects rated 2 taking other reference points below.
        if (w14.getParentObject() != null) {
            float inx = w14.getX();
            float iny = w14.getY();
            // Connectors take their offset from the arc's start point and keep X and Y when there
            // is none; the cast relies on getShapeByPointer returning an ArcShape for every type
            // isConnector accepts.
            if (ImageUtils.isConnector(w14.getShapeType(), false)) {
                Point2D.Float startPoint = ((ArcShape)w14.getShapeByPointer()).getStartPoint();
                if (startPoint != null) {
                    inx = startPoint.x;
                    iny = startPoint.y;
                }
            } else if (this.removeExcessPortion(w14) == 2) {
                Rectangle2D.Float showBounds = w14.getShowBounds();
                inx = showBounds.x;
                iny = showBounds.y;
            }

            // The parent's coordinates are subtracted before conversion, so a child at X 150
            // inside a parent at X 100 is written with the converted value of 50.
            float pgin = ((ISolidObject)w14.getParentObject()).getX();
            float intpin = ((ISolidObject)w14.getParentObject()).getY();
            // The offset is divided by LengthUnits.pointScale, multiplied by 12700 per point, and
            // truncated.
            b.addAttribute("x", Integer.toString((int)((inx - pgin) * 12700.0F / LengthUnits.pointScale)));
            b.addAttribute("y", Integer.toString((int)((iny - intpin) * 12700.0F / LengthUnits.pointScale)));
        } else {
            b.addAttribute("x", "0");
            b.addAttribute("y", "0");
        }

        // The extent uses the same conversion as the offset but takes the full width and height,
        // with no parent involved.
        int cx = (int)(w14.getWidth() * 12700.0F / LengthUnits.pointScale);
        int cy = (int)(w14.getHeight() * 12700.0F / LengthUnits.pointScale);
        Element ext = xfrm.addElement(new QName("ext", this.gm.dmlNs));
        ext.addAttribute("cx", Integer.toString(cx));
        ext.addAttribute("cy", Integer.toString(cy));
    }

    /**
     * Treats shape types 502 and 503 as connectors only when the object type is 1; createNewData
     * sends such objects to custGeom, writePresetAdjustments skips them and removeExcessPortion
     * rates them 2.
     */
    protected boolean isConnectorShape(ISolidObject w14) {
        if (w14.getObjectType() == 1) {
            int shapeType = w14.getShapeType();
            if (shapeType == 502 || shapeType == 503) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the shape fill from the object's own attribute store, fill row and fill library. Fill
     * type -1 gives solidFill, 0 gradFill, 1 a tiled blipFill, 2 pattFill and 3 a picture
     * blipFill; other types write nothing. A fill marked none writes no fill element at all, while
     * an unset fill that is not marked none becomes noFill.
     */
    protected void collateRuleSeq(Element ruleUsed, ISolidObject w14) {
        AttrStore atts = w14.getShareAttLib();
        int row = w14.getFillAttRow();
        int col = w14.getFillAttLib();
        int p = -1;
        int n = -1;
        if (AttrReader.hasFillSet(atts, row, col) && !AttrReader.isFillNone(atts, row, col)) {
            p = AttrReader.getFillType(atts, row, col);
            if (p == -1) {
                this.writeSolidFill(ruleUsed, atts, row, col, false, false);
            } else if (p == 0) {
                // DrawingFillConverter gets the first try at the gradient; only when it reports
                // false does convertToGradientFill write one.
                DrawingFillConverter referenceNumber = new DrawingFillConverter();
                boolean splat = referenceNumber.tryWriteGradientFill(w14, ruleUsed, this.gm);
                if (!splat) {
                    this.convertToGradientFill(ruleUsed, atts, row, col, false);
                }
            } else if (p == 1) {
                this.setChartStyleEntry(ruleUsed, atts, row, col);
            } else if (p == 2) {
                this.setChartStyleEntryContextual(ruleUsed, atts, row, col);
            } else if (p == 3) {
                this.createDataSubTree(ruleUsed, atts, row, col);
                // The picture fill just added is found again by name, taking the first blipFill
                // under ruleUsed. stretch exists there only when the stretch mode was not 1, and
                // mode 2 then adds a fillRect computed from the image size.
                Element referenceNumber1 = (Element)XmlUtil.findChild(ruleUsed, "blipFill");
                if (referenceNumber1 != null) {
                    Element subReferenceNumber = (Element)XmlUtil.findChild(referenceNumber1, "stretch");
                    boolean hhd = false;
                    if (subReferenceNumber != null) {
                        n = AttrReader.getStretchMode(atts, row, col);
                        hhd = n == 2;
                        if (hhd) {
                            this.addBoundingBoxAttribute(w14, subReferenceNumber, atts, row, col);
                        }
                    }
                }
            }
        } else if (!AttrReader.isFillNone(atts, row, col)) {
            ruleUsed.addElement(new QName("noFill", this.gm.dmlNs));
        }

    }

    /**
     * Computes a fillRect that keeps the picture's aspect ratio while covering the box: the
     * picture is scaled by the larger of the two axis scales, and the overflow along the other
     * axis is written as a negative bottom or right inset in 100000ths of the box size. If the
     * image file cannot be read, the error is logged and no fillRect is added.
     */
    private void addBoundingBoxAttribute(ISolidObject w14, Element subReferenceNumber, AttrStore atts, int row, int col) {
        String imagePath = AnimationMediator.toPath(AttrReader.getImageSource(atts, row, col), 3);
        BufferedImage bufferedImage = null;

        try {
            bufferedImage = ImageIO.read(new File(imagePath));
        } catch (IOException e) {
            SheetShapeConverter.logException(e);
        }

        if (bufferedImage == null) {
            return;
        }

        // The image's pixel size divided by pointScale is compared with the object's width and
        // height.
        float pictureWidth = bufferedImage.getWidth() / LengthUnits.pointScale;
        float pictureHeight = bufferedImage.getHeight() / LengthUnits.pointScale;
        float boundingBoxWidth = w14.getWidth();
        float boundingBoxHeight = w14.getHeight();
        Element fillRect = subReferenceNumber.addElement(new QName("fillRect", this.gm.dmlNs));
        // Worked case: a picture of 200 by 100 after that division in a 100 by 100 box gives
        // widthScale 0.5 and heightScale 1.0, so the second branch runs; the scaled width is 200,
        // the overflow 100, and r becomes -100 * 100000 / 100 = -100000.
        double widthScale = boundingBoxWidth / pictureWidth;
        double heightScale = boundingBoxHeight / pictureHeight;
        float fillFraction;
        // The mirrored case, a 100 by 200 picture in the same box, scales by width, overflows the
        // height by 100 and writes b as -100000.
        if (widthScale >= heightScale) {
            fillFraction = (float)(pictureHeight * widthScale) - boundingBoxHeight;
            fillFraction *= -100000.0F;
            fillFraction /= boundingBoxHeight;
            fillRect.addAttribute("b", Integer.toString((int)fillFraction));
        } else if (widthScale < heightScale) {
            fillFraction = (float)(pictureWidth * heightScale) - boundingBoxWidth;
            fillFraction *= -100000.0F;
            fillFraction /= boundingBoxWidth;
            fillRect.addAttribute("r", Integer.toString((int)fillFraction));
        }

    }

    /**
     * Writes solidFill under ruleUsed. In logType 29 a scheme colour is tried first and wins
     * whenever a name is found for the chosen index, returning there; otherwise an srgbClr is
     * written from the stored colour, and nothing at all when that colour is null. Transparency in
     * percent becomes alpha in 1000ths, so 25 percent gives 75000.
     */
    protected void writeSolidFill(Element ruleUsed, AttrStore atts, int row, int col, boolean defaultSchemeFillRowIndex, boolean outerShdw) {
        // outerShdw selects wordArtNs for the RGB elements, and setValAttribute then also
        // qualifies their attributes in logType 28; the scheme-colour path below keeps dmlNs
        // regardless.
        Namespace customNs = outerShdw ? this.gm.wordArtNs : this.gm.dmlNs;
        int transparency = AttrReader.getFillTransparency(atts, row, col);
        if (this.logType == 29) {
            int schemeIndex;
            // When the attributes say scheme colour, a fixed index is used: 1 when
            // defaultSchemeFillRowIndex is true, as writeLineProperties passes, and 4 otherwise.
            // Otherwise the stored scheme index is used, and -1 skips the scheme path.
            if (AttrReader.usesSchemeColor(atts, row, col)) {
                if (defaultSchemeFillRowIndex) {
                    schemeIndex = 1;
                } else {
                    schemeIndex = 4;
                }
            } else {
                schemeIndex = AttrReader.getSchemeIndex(atts, row, col);
            }

            // A null scheme name falls through to the RGB path below.
            if (schemeIndex != -1) {
                String schemeName = ((PresentationDocument)this.gm).getSchemeColorName(schemeIndex);
                if (schemeName != null) {
                    Element solidFill = ruleUsed.addElement(new QName("solidFill", this.gm.dmlNs));
                    Element schemeClr = solidFill.addElement(new QName("schemeClr", this.gm.dmlNs));
                    schemeClr.addAttribute("val", schemeName);
                    if (transparency > 0) {
                        Element alpha = schemeClr.addElement(new QName("alpha", this.gm.dmlNs));
                        alpha.addAttribute("val", Integer.toString((100 - transparency) * 1000));
                    }

                    return;
                }
            }
        }

        Color aCol = AttrReader.getSolidColor(atts, row, col);
        if (aCol != null) {
            Element solidFill = ruleUsed.addElement(new QName("solidFill", customNs));
            Element colorTamang = solidFill.addElement(new QName("srgbClr", customNs));
            this.setValAttribute(colorTamang, "val", NumericUtil.toHexColor(aCol), outerShdw);
            if (transparency > 0) {
                Element alpha = colorTamang.addElement(new QName("alpha", customNs));
                this.setValAttribute(alpha, "val", Integer.toString((100 - transparency) * 1000), outerShdw);
            }
        }

    }

    /**
     * Writes gradFill with stops and a lin or path element. Gradient type 0 shades one colour, 1
     * runs from a start to an end colour, and 2 uses a stored list of colours and positions; any
     * other type leaves all colours null. Shape and direction codes then pick a linear angle or a
     * path kind, and directions 2 and 3 on linear shapes mirror the gradient around its middle.
     * The line flag switches to wordArtNs in the same way as outerShdw in writeSolidFill.
     */
    protected void convertToGradientFill(Element ruleUsed, AttrStore atts, int row, int col, boolean line) {
        Namespace aNs = line ? this.gm.wordArtNs : this.gm.dmlNs;
        int gradType = AttrReader.getGradientType(atts, row, col);
        Color dCol = null;
        Color rCol = null;
        Color rihCol = null;
        Color midCol = null;
        Color[] cs = null;
        Color[] ncs = null;
        Color[] reversedCs = null;
        int[] positions = null;
        int startScheme = -1;
        int endScheme = -1;
        if (gradType != 0 && gradType != 1) {
            if (gradType == 2) {
                cs = AttrReader.getGradientColors(atts, row, col);
                float[] px = AttrReader.getGradientPositions(atts, row, col);
                // Stored positions are gaps between neighbouring stops as fractions, accumulated
                // here into 100000ths: colours A, B, C with gaps 0.3 and 0.7 give positions 0,
                // 30000 and 100000. With mismatched lengths positions stays null.
                if (cs != null && px != null && cs.length == px.length + 1) {
                    positions = new int[cs.length];
                    positions[0] = 0;

                    for(int k = 0; k < cs.length - 1; ++k) {
                        positions[k + 1] = (int)(px[k] * 100000.0F) + positions[k];
                    }
                }
            }
        } else {
            // rihCol keeps the start colour, after any palette substitution, so the alpha steps
            // below can tell which stops carry the start colour.
            dCol = AttrReader.getGradientStartColor(atts, row, col);
            rihCol = dCol;
            startScheme = AttrReader.getStartSchemeIdx(atts, row, col);
            // The start colour is replaced by the palette colour for scheme indexes 0 to 7 only in
            // logType 29; the end colour's scheme index is applied later through liquidJam.
            if (startScheme >= 0 && startScheme <= 7 && this.logType == 29) {
                dCol = ((PresentationDocument)this.gm).getPalette().getColor(startScheme);
                rihCol = dCol;
            }

            if (gradType == 1) {
                rCol = AttrReader.getGradientEndColor(atts, row, col);
                endScheme = AttrReader.getEndSchemeIdx(atts, row, col);
            } else if (gradType == 0) {
                int angle = AttrReader.getGradientAngle(atts, row, col);
                if (angle == -1 || angle > 510) {
                    angle = 118;
                }

                // Type 0 derives the end colour by shading the start colour: angles up to 255 use
                // mode 1 with the angle as amount, 256 to 510 use mode 2 with 510 minus the angle.
                // An angle of 300 gives mode 2 and amount 210; a missing or larger angle is
                // replaced by 118, giving mode 1 and amount 118.
                rCol = SheetShapeConverter.shadeColor(1 + angle / 256, angle > 255 ? 510 - angle : angle, dCol);
            }
        }

        int shapeType = AttrReader.getGradientShape(atts, row, col);
        int direction = AttrReader.getGradientDirection(atts, row, col);
        int linAngle = -1;
        int fillLeft = 0;
        int fillTop = 0;
        int fillRight = 0;
        int fillBottom = 0;
        String pathType = null;
        // Linear shapes 0 to 3 give angles in 60000ths of a degree: 0 gives 90 or 270 degrees, 1
        // gives 0 or 180, 2 gives 45 or 225 and 3 gives 135 or 315, the first for even directions
        // and the second for odd ones.
        if (shapeType == 0) {
            if (direction == 0) {
                linAngle = 5400000;
            } else if (direction == 1) {
                linAngle = 16200000;
            } else if (direction == 2) {
                linAngle = 5400000;
            } else if (direction == 3) {
                linAngle = 16200000;
            }
        } else if (shapeType == 1) {
            if (direction == 0) {
                linAngle = 0;
            } else if (direction == 1) {
                linAngle = 10800000;
            } else if (direction == 2) {
                linAngle = 0;
            } else if (direction == 3) {
                linAngle = 10800000;
            }
        } else if (shapeType == 2) {
            if (direction == 0) {
                linAngle = 2700000;
            } else if (direction == 1) {
                linAngle = 13500000;
            } else if (direction == 2) {
                linAngle = 2700000;
            } else if (direction == 3) {
                linAngle = 13500000;
            }
        } else if (shapeType == 3) {
            if (direction == 0) {
                linAngle = 8100000;
            } else if (direction == 1) {
                linAngle = 18900000;
            } else if (direction == 2) {
                linAngle = 8100000;
            } else if (direction == 3) {
                linAngle = 18900000;
            }
        } else if (shapeType == 4) {
            // Shape 4 is a rectangular path; each of the four directions sets a different pair of
            // fillToRect insets to 100000.
            pathType = "rect";
            if (direction == 0) {
                fillRight = 100000;
                fillBottom = 100000;
            } else if (direction == 1) {
                fillLeft = 100000;
                fillBottom = 100000;
            } else if (direction == 2) {
                fillRight = 100000;
                fillTop = 100000;
            } else if (direction == 3) {
                fillLeft = 100000;
                fillTop = 100000;
            }
        } else if (shapeType == 5) {
            // Shape 5 is a shape path centred by 50000 insets for directions 0 and 1; direction 1
            // also reverses the colours, swapping start and end together with their scheme indexes
            // for types 0 and 1 and reversing the list for type 2. Other directions leave the
            // insets at zero.
            pathType = "shape";
            if (direction == 0) {
                fillLeft = 50000;
                fillTop = 50000;
                fillRight = 50000;
                fillBottom = 50000;
            } else if (direction == 1) {
                if (gradType != 0 && gradType != 1) {
                    if (gradType == 2) {
                        if (ncs == null) {
                            ncs = new Color[cs.length];
                        }

                        int length = cs.length;

                        for(int i = 0; i < length; ++i) {
                            ncs[i] = cs[length - i - 1];
                        }

                        cs = ncs;
                        fillLeft = 50000;
                        fillTop = 50000;
                        fillRight = 50000;
                        fillBottom = 50000;
                    }
                } else {
                    Color swapColor = dCol;
                    dCol = rCol;
                    rCol = swapColor;
                    int swapScheme = startScheme;
                    startScheme = endScheme;
                    endScheme = swapScheme;
                    fillLeft = 50000;
                    fillTop = 50000;
                    fillRight = 50000;
                    fillBottom = 50000;
                }
            }
        }

        // Mirroring for linear shapes: for the two-colour types direction 2 runs start, end, start
        // and direction 3 end, start, end, with midCol as the stop at 50000. For type 2 both
        // orders of the list are kept, and direction 3 swaps them so the first half starts from
        // the last stored colour.
        if (direction == 2 && shapeType != 4 && shapeType != 5) {
            if (gradType != 0 && gradType != 1) {
                if (gradType == 2) {
                    if (reversedCs == null) {
                        reversedCs = new Color[cs.length];
                    }

                    int length = cs.length;

                    for(int i = 0; i < length; ++i) {
                        reversedCs[i] = cs[length - i - 1];
                    }
                }
            } else {
                midCol = rCol;
                rCol = dCol;
            }
        } else if (direction == 3 && shapeType != 4 && shapeType != 5) {
            if (gradType != 0 && gradType != 1) {
                if (gradType == 2) {
                    if (reversedCs == null) {
                        reversedCs = new Color[cs.length];
                    }

                    int length = cs.length;

                    for(int i = 0; i < length; ++i) {
                        reversedCs[i] = cs[length - i - 1];
                    }

                    Color[] swapColors = reversedCs;
                    reversedCs = cs;
                    cs = swapColors;
                }
            } else {
                midCol = dCol;
                dCol = rCol;
            }
        }

        Element gradFill = ruleUsed.addElement(new QName("gradFill", aNs));
        // rotWithShape is written only when it is off; otherwise the attribute is absent.
        if (!AttrReader.isRotateWithShape(atts, row, col)) {
            this.setValAttribute(gradFill, "rotWithShape", "0", line);
        }

        // Stored fill transparency in percent, used below for per-stop alpha.
        int kpi = AttrReader.getFillTransparency(atts, row, col);
        Element gsLst = gradFill.addElement(new QName("gsLst", aNs));
        if (gradType != 0 && gradType != 1) {
            if (gradType == 2) {
                float kp = -1.0F;
                int[] alphas = null;
                int count = cs.length;
                // Mirrored lists put the first list into the first half of the gradient at half
                // its positions and the second list into the second half, skipping its first
                // colour because it equals the middle stop. With positions 0, 30000, 100000 and
                // colours A, B, C in direction 2 the stops are A at 0, B at 15000, C at 50000, B
                // at 85000 and A at 100000.
                if (reversedCs != null && reversedCs.length > 0) {
                    // Transparency rises towards the middle here: kp is the percentage divided by
                    // 50, and each stop's alpha is 100000 minus its halved position times kp. At
                    // 50 percent kp is 1, so the middle stop at 50000 gets alpha 50000; the alphas
                    // array hands the same values to the mirrored stops in the second loop.
                    if (kpi > 0) {
                        kp = kpi / 50.0F;
                        if (alphas == null) {
                            alphas = new int[count];
                        }
                    }

                    for(int i = 0; i < count; ++i) {
                        Element elm = this.createNaturalGradientStop(gsLst, positions[i] / 2, cs[i], line);
                        if (direction == 2) {
                            if (kp >= 0.0F) {
                                Element dup = elm.addElement(new QName("alpha", aNs));
                                int size = 100000 - Math.round(positions[i] / 2 * kp);
                                this.setValAttribute(dup, "val", Integer.toString(size), line);
                                alphas[count - i - 1] = size;
                            }
                        } else if (direction == 3 && kp >= 0.0F) {
                            Element dup = elm.addElement(new QName("alpha", aNs));
                            int size = 100000 - Math.round(positions[count - i - 1] / 2 * kp);
                            this.setValAttribute(dup, "val", Integer.toString(size), line);
                            alphas[count - i - 1] = size;
                        }
                    }

                    for(int i = 1; i < reversedCs.length; ++i) {
                        Element elm = this.createNaturalGradientStop(gsLst, 100000 - positions[count - 1 - i] / 2, reversedCs[i], line);
                        if (alphas != null) {
                            Element dup = elm.addElement(new QName("alpha", aNs));
                            this.setValAttribute(dup, "val", Integer.toString(alphas[i]), line);
                        }
                    }
                } else {
                    // Unmirrored lists use their positions unchanged, and transparency rises to
                    // its full value at the end: kp is the percentage over 100, so 40 percent
                    // gives alpha 100000 at position 0 and 60000 at 100000. With no transparency
                    // kp stays -1 and no alpha is written.
                    if (kpi > 0) {
                        kp = kpi / 100.0F;
                    }

                    for(int i = 0; i < cs.length; ++i) {
                        Element elm = this.createNaturalGradientStop(gsLst, positions[i], cs[i], line);
                        if (kp >= 0.0F) {
                            Element dup = elm.addElement(new QName("alpha", aNs));
                            this.setValAttribute(dup, "val", Integer.toString(100000 - Math.round(positions[i] * kp)), line);
                        }
                    }
                }
            }
        } else {
            // Two-colour stops are written at 0 and 100000 first and any mirror stop at 50000
            // last; a missing start colour falls back to white and a missing end colour to black
            // unless the palette supplies a scheme colour. Only stops whose colour equals the
            // start colour get the transparency alpha.
            Element elm = this.createNaturalGradientStop(gsLst, 0, this.liquidJam(dCol, startScheme, Color.WHITE), line);
            if (rihCol != null && dCol != null && elm != null && kpi > 0 && dCol.equals(rihCol)) {
                Element dup = elm.addElement(new QName("alpha", aNs));
                this.setValAttribute(dup, "val", Integer.toString((100 - kpi) * 1000), line);
            }

            elm = this.createNaturalGradientStop(gsLst, 100000, this.liquidJam(rCol, endScheme, Color.BLACK), line);
            if (rihCol != null && rCol != null && elm != null && kpi > 0 && rCol.equals(rihCol)) {
                Element dup = elm.addElement(new QName("alpha", aNs));
                this.setValAttribute(dup, "val", Integer.toString((100 - kpi) * 1000), line);
            }

            // The middle stop takes the start scheme index when its colour equals the start
            // colour, and the end scheme index otherwise.
            if (midCol != null) {
                if (midCol.equals(dCol)) {
                    elm = this.createNaturalGradientStop(gsLst, 50000, this.liquidJam(midCol, startScheme, Color.WHITE), line);
                } else {
                    elm = this.createNaturalGradientStop(gsLst, 50000, this.liquidJam(midCol, endScheme, Color.WHITE), line);
                }

                if (rihCol != null && elm != null && kpi > 0 && midCol.equals(rihCol)) {
                    Element dup = elm.addElement(new QName("alpha", aNs));
                    this.setValAttribute(dup, "val", Integer.toString((100 - kpi) * 1000), line);
                }
            }
        }

        Element elm;
        // A linear angle wins over a path; with neither, gradFill gets no shading element. lin is
        // always marked scaled.
        if (linAngle != -1) {
            elm = gradFill.addElement(new QName("lin", aNs));
            this.setValAttribute(elm, "ang", Integer.toString(linAngle), line);
            this.setValAttribute(elm, "scaled", "1", line);
        } else if (XmlUtil.hasText(pathType)) {
            elm = gradFill.addElement(new QName("path", aNs));
            this.setValAttribute(elm, "path", pathType, line);
            Element fillToRect = elm.addElement(new QName("fillToRect", aNs));
            // fillToRect always appears under path but gets its four insets only when at least one
            // is nonzero.
            if (fillLeft != 0 || fillTop != 0 || fillRight != 0 || fillBottom != 0) {
                this.setValAttribute(fillToRect, "l", Integer.toString(fillLeft), line);
                this.setValAttribute(fillToRect, "t", Integer.toString(fillTop), line);
                this.setValAttribute(fillToRect, "r", Integer.toString(fillRight), line);
                this.setValAttribute(fillToRect, "b", Integer.toString(fillBottom), line);
            }
        }

    }

    /**
     * Writes a tiled blipFill for fill type 1. Blip indexes from 32 up name an image file that is
     * written out, lower indexes go through writeIndex; the resulting file is registered through
     * gm.mediaRelations, and no fill is written when registration gives no ID.
     */
    protected void setChartStyleEntry(Element ruleUsed, AttrStore atts, int row, int col) {
        int ynj = AttrReader.getBlipIndex(atts, row, col);
        TextRecordWriter prif = new TextRecordWriter(null);
        // Output kind for TextRecordWriter: 0 for logType 27, 2 for 29 and 1 for any other
        // document.
        int oType = 1;
        if (this.logType == 27) {
            oType = 0;
        } else if (this.logType == 29) {
            oType = 2;
        }

        if (ynj >= 32) {
            prif.write(AnimationMediator.toPath(AttrReader.getBlipPath(atts, row, col), 3), (byte)oType, 1, false);
        } else {
            prif.writeIndex(ynj, (byte)oType, 2, false);
        }

        // With no object, storeImage copies exactly the path it is given, so the jpg rename tied
        // to object type 10 cannot apply here.
        String imageRel = this.registerImage(null, prif.getOutputPath(), this.gm.mediaRelations);
        if (XmlUtil.hasText(imageRel)) {
            Element node = ruleUsed.addElement(new QName("blipFill", this.gm.dmlNs));
            if (!AttrReader.isRotateWithShape(atts, row, col)) {
                node.addAttribute("rotWithShape", "0");
            }

            Element b = node.addElement(new QName("blip", this.gm.dmlNs));
            b.addAttribute(new QName("embed", this.gm.relNs), imageRel);
            // tile carries no attributes; a transparency of 30 percent then becomes alphaModFix
            // amt 70000 inside the blip.
            node.addElement(new QName("tile", this.gm.dmlNs));
            int pctSet = AttrReader.getFillTransparency(atts, row, col);
            if (pctSet > 0) {
                Element filp = b.addElement(new QName("alphaModFix", this.gm.dmlNs));
                filp.addAttribute("amt", Integer.toString((100 - pctSet) * 1000));
            }
        }

    }

    /**
     * Appends one gs stop with an srgbClr colour and returns the srgbClr element rather than the
     * stop, so callers that add alpha put it inside the colour.
     */
    private Element createNaturalGradientStop(Element gsScaled, int per, Color eCol, boolean snElse) {
        Namespace recolor = snElse ? this.gm.wordArtNs : this.gm.dmlNs;
        Element varName = gsScaled.addElement(new QName("gs", recolor));
        this.setValAttribute(varName, "pos", Integer.toString(per), snElse);
        Element intentertaking = varName.addElement(new QName("srgbClr", recolor));
        return this.setValAttribute(intentertaking, "val", NumericUtil.toHexColor(eCol), snElse);
    }

    /**
     * Resolves a colour: in logType 29 a scheme index from 0 to 7 takes the palette colour even
     * when a colour was stored; otherwise the stored colour is used, or the fallback when it is
     * null.
     */
    private Color liquidJam(Color dCol, int rihCol, Color date) {
        Color wwf;
        if (rihCol >= 0 && rihCol <= 7 && this.logType == 29) {
            wwf = ((PresentationDocument)this.gm).getPalette().getColor(rihCol);
        } else {
            wwf = dCol != null ? dCol : date;
        }

        return wwf;
    }

    /**
     * Writes pattFill with the preset named by the stored pattern index; when patternTypes has no
     * name there, nothing is written. Missing foreground and background colours fall back to white
     * and black, and both get the same alpha when transparency is set.
     */
    protected void setChartStyleEntryContextual(Element ruleUsed, AttrStore atts, int row, int col) {
        int r = AttrReader.getPatternIndex(atts, row, col);
        Color f = AttrReader.getPatternFgColor(atts, row, col);
        int fgScheme = AttrReader.getPatternFgSchemeIdx(atts, row, col);
        Color g = AttrReader.getPatternBgColor(atts, row, col);
        int bgScheme = AttrReader.getPatternBgSchemeIdx(atts, row, col);
        String encName = DocxConstants.patternTypes[r];
        if (XmlUtil.hasText(encName)) {
            Element scaled = ruleUsed.addElement(new QName("pattFill", this.gm.dmlNs));
            scaled.addAttribute("prst", encName);
            Color fgColor = this.liquidJam(f, fgScheme, Color.WHITE);
            Color bgColor = this.liquidJam(g, bgScheme, Color.BLACK);
            Element referenceNumber = scaled.addElement(new QName("fgClr", this.gm.dmlNs));
            Element subreferenceNumber1 = referenceNumber.addElement(new QName("srgbClr", this.gm.dmlNs));
            subreferenceNumber1.addAttribute("val", NumericUtil.toHexColor(fgColor));
            int transparency = AttrReader.getFillTransparency(atts, row, col);
            if (transparency > 0) {
                Element referenceNumber1 = subreferenceNumber1.addElement(new QName("alpha", this.gm.dmlNs));
                referenceNumber1.addAttribute("val", Integer.toString((100 - transparency) * 1000));
            }

            referenceNumber = scaled.addElement(new QName("bgClr", this.gm.dmlNs));
            subreferenceNumber1 = referenceNumber.addElement(new QName("srgbClr", this.gm.dmlNs));
            subreferenceNumber1.addAttribute("val", NumericUtil.toHexColor(bgColor));
            if (transparency > 0) {
                Element referenceNumber1 = subreferenceNumber1.addElement(new QName("alpha", this.gm.dmlNs));
                referenceNumber1.addAttribute("val", Integer.toString((100 - transparency) * 1000));
            }
        }

    }

    protected void createDataSubTree(Element ruleUsed, AttrStore atts, int row, int col) {
        // The picture path is registered first, and without a relationship ID no fill is written.
        // Stretch mode 1 gives tile, any other mode an empty stretch that collateRuleSeq may later
        // complete with fillRect.
        String relID = this.registerImage(null, AnimationMediator.toPath(AttrReader.getImageSource(atts, row, col), 3), this.gm.mediaRelations);
        if (XmlUtil.hasText(relID)) {
            int shs = AttrReader.getStretchMode(atts, row, col);
            Element blipFill = ruleUsed.addElement(new QName("blipFill", this.gm.dmlNs));
            if (!AttrReader.isRotateWithShape(atts, row, col)) {
                blipFill.addAttribute("rotWithShape", "0");
            }

            Element c = blipFill.addElement(new QName("blip", this.gm.dmlNs));
            c.addAttribute(new QName("embed", this.gm.relNs), relID);
            if (shs == 1) {
                blipFill.addElement(new QName("tile", this.gm.dmlNs));
            } else {
                blipFill.addElement(new QName("stretch", this.gm.dmlNs));
            }

            int imageOpacity = AttrReader.getFillTransparency(atts, row, col);
            if (imageOpacity > 0) {
                Element nnj = c.addElement(new QName("alphaModFix", this.gm.dmlNs));
                nnj.addAttribute("amt", Integer.toString((100 - imageOpacity) * 1000));
            }
        }

    }

    /**
     * Writes the outline: textOutline in wordArtNs for WordArt (object type 2 in logType 28) and
     * ln in dmlNs otherwise. Fill, width, compound type, dash, join and arrow ends follow, all
     * read from aas.
     */
    protected void writeLineProperties(Element ruleUsed, ISolidObject w14) {
        boolean bl = false;
        Element lineElement;
        Namespace direction;
        if (w14.getObjectType() == 2 && this.logType == 28) {
            direction = this.gm.wordArtNs;
            lineElement = ruleUsed.addElement(new QName("textOutline", direction));
            bl = true;
        } else {
            direction = this.gm.dmlNs;
            lineElement = ruleUsed.addElement(new QName("ln", direction));
        }

        // The outline fill is looked up with the object's fill row but its line library. Solid
        // fills use the outline scheme default, pattern fills become pattFill on ln but a solid
        // colour taken from the pattern background on WordArt, and the other fill types write no
        // fill.
        int lineLib = w14.getLineOtherLib();
        int fillRow = w14.getFillAttRow();
        if (AttrReader.hasFillSet(this.aas, fillRow, lineLib)) {
            int rkih = AttrReader.getFillType(this.aas, fillRow, lineLib);
            if (rkih == -1) {
                this.writeSolidFill(lineElement, this.aas, fillRow, lineLib, true, bl);
            } else if (rkih == 2 && !bl) {
                this.setChartStyleEntryContextual(lineElement, this.aas, fillRow, lineLib);
            } else if (rkih == 2 && bl) {
                Color patternBgColor = AttrReader.getPatternBgColor(this.aas, fillRow, lineLib);
                Element solidFill = lineElement.addElement(new QName("solidFill", direction));
                Element srgbClr = solidFill.addElement(new QName("srgbClr", direction));
                this.setValAttribute(srgbClr, "val", NumericUtil.toHexColor(patternBgColor), bl);
            }
        } else {
            // Without a fill the outline gets noFill, yet width, compound type and dash are still
            // added below.
            lineElement.addElement(new QName("noFill", direction));
        }

        int lineAttLib = w14.getLineAttLib();
        int lineAttRow = w14.getLineAttRow();
        // Width in points becomes EMUs at 12700 per point, so 0.75 points gives 9525; zero or
        // negative widths leave w out.
        float width = LineAttrs.getWidth(this.aas, lineAttRow, lineAttLib);
        if (width > 0.0F) {
            this.setValAttribute(lineElement, "w", Integer.toString((int)(width * 12700.0F)), bl);
        }

        // Compound codes outside 0 to 4 fall back to entry 0 of compoundTypes, as dash codes
        // outside 0 to 7 do below for dashTypes.
        int type = LineAttrReader.getLineCompound(this.aas, lineAttRow, lineAttLib);
        if (type < 0 || type > 4) {
            type = 0;
        }

        this.setValAttribute(lineElement, "cmpd", DocxConstants.compoundTypes[type], bl);
        type = LineAttrs.getDashStyle(this.aas, lineAttRow, lineAttLib);
        if (type < 0 || type > 7) {
            type = 0;
        }

        Element nRj = lineElement.addElement(new QName("prstDash", direction));
        this.setValAttribute(nRj, "val", DocxConstants.dashTypes[type], bl);
        // miter is always written, so every outline gets a miter join.
        lineElement.addElement(new QName("miter", direction));
        // Arrow ends need the underlying shape; without it the outline ends after miter.
        IBaseShape shape = w14.getShapeByPointer();
        if (shape == null) {
            return;
        }

        // Only arrow types 1 to 5 are written, and each end pairs its type with the size read for
        // the same end.
        if (shape.isArrowOK()) {
            int startArrowType = shape.getBeginArrowStyle();
            int endArrowType = shape.getEndArrowStyle();
            int shapeType = w14.getShapeType();
            Element nsNx = null;
            // these shape types store their arrow ends swapped
            if (shapeType >= 41 && shapeType <= 52 || shapeType >= 178 && shapeType <= 181) {
                if (endArrowType > 0 && endArrowType < 6) {
                    nsNx = lineElement.addElement(new QName("headEnd", direction));
                    this.writeArrowHead(nsNx, shape.getEndArrowSize(), endArrowType);
                }

                if (startArrowType > 0 && startArrowType < 6) {
                    nsNx = lineElement.addElement(new QName("tailEnd", direction));
                    this.writeArrowHead(nsNx, shape.getBeginArrowSize(), startArrowType);
                }
            } else {
                if (startArrowType > 0 && startArrowType < 6) {
                    nsNx = lineElement.addElement(new QName("headEnd", direction));
                    this.writeArrowHead(nsNx, shape.getBeginArrowSize(), startArrowType);
                }

                if (endArrowType > 0 && endArrowType < 6) {
                    nsNx = lineElement.addElement(new QName("tailEnd", direction));
                    this.writeArrowHead(nsNx, shape.getEndArrowSize(), endArrowType);
                }
            }
        }

    }

    /**
     * Adds an attribute and returns the element for chaining. The attribute is qualified with
     * wordArtNs only when oldVersion is set and logType is 28; otherwise it is unqualified,
     * whatever namespace the element has.
     */
    protected Element setValAttribute(Element element, String devID, String value, boolean oldVersion) {
        if (oldVersion && this.logType == 28) {
            element.addAttribute(new QName(devID, this.gm.wordArtNs), value);
        } else {
            element.addAttribute(devID, value);
        }

        return element;
    }

    /**
     * Writes type, w and len for an arrow end. The size code reads as a 3 by 3 grid: size divided
     * by 3 picks the width and the remainder the length, each sm, med or lg, so 5 gives med width
     * and lg length. Codes outside 0 to 8 give med and med. The type code 1 to 5 indexes
     * arrowTypes from zero.
     */
    private void writeArrowHead(Element head, int type, int id) {
        String width = "med";
        String length = "med";
        switch(type) {
            case 0:
                width = "sm";
                length = "sm";
                break;
            case 1:
                width = "sm";
                length = "med";
                break;
            case 2:
                width = "sm";
                length = "lg";
                break;
            case 3:
                width = "med";
                length = "sm";
                break;
            case 4:
                width = "med";
                length = "med";
                break;
            case 5:
                width = "med";
                length = "lg";
                break;
            case 6:
                width = "lg";
                length = "sm";
                break;
            case 7:
                width = "lg";
                length = "med";
                break;
            case 8:
                width = "lg";
                length = "lg";
        }

        head.addAttribute("type", DocxConstants.arrowTypes[id - 1]);
        head.addAttribute("w", width);
        head.addAttribute("len", length);
    }

    /**
     * Writes avLst guides under prstGeom. The adjustment values are first copied into adjustments;
     * then connectors get guides from their bend points, type 19 from its arc angles, one group of
     * shape types from reordered values, and the remaining types other than 502 and 503 go to
     * writeShapeAdjustments. Object type 2 and objects without a shape get nothing.
     */
    private void writePresetAdjustments(Element ruleUsed, ISolidObject w14) {
        if (w14.getObjectType() == 2) {
            return;
        }

        IBaseShape referenceNumber = w14.getShapeByPointer();
        if (referenceNumber == null) {
            return;
        }

        // The copy is stored before any reordering below changes the array.
        int[] chosenTable = referenceNumber.getAdj();
        if (chosenTable != null) {
            int count = chosenTable.length;
            int[] backup = new int[count];

            for(int i = 0; i < count; ++i) {
                backup[i] = chosenTable[i];
            }

            if (this.adjustments == null) {
                this.adjustments = new HashMap<>();
            }

            this.adjustments.put(w14.getObjectID(), backup);
        }

        int sh = w14.getShapeType();
        // Connector guides place the bend points along the span from start to end, in 100000ths.
        // Connectors with no path points, or whose end lies left of or above the start, get no
        // avLst.
        if (ImageUtils.isConnector(w14.getShapeType(), false)) {
            int pathType = ((ArcShape)w14.getShapeByPointer()).getType();
            Point2D.Float[] pathPoints = ((ArcShape)referenceNumber).getPathPoints();
            if (pathPoints == null || pathPoints.length == 0) {
                return;
            }

            Point2D.Float startPoint = ((ArcShape)referenceNumber).getStartPoint();
            Point2D.Float endPoint = ((ArcShape)referenceNumber).getEndPoint();
            if (endPoint.x < startPoint.x || endPoint.y < startPoint.y) {
                return;
            }

            // In logType 28 spans of at most 0.05 points in stored units are widened to that size
            // by moving the end point, which keeps the divisions below away from zero; other
            // document kinds apply no minimum.
            float minSize = -1.0F;
            if (this.logType == 28) {
                minSize = 0.05F * LengthUnits.pointScale;
            }

            if (minSize != -1.0F) {
                if (endPoint.x - startPoint.x <= minSize) {
                    endPoint.setLocation(startPoint.x + minSize, endPoint.y);
                }

                if (endPoint.y - startPoint.y <= minSize) {
                    endPoint.setLocation(endPoint.x, startPoint.y + minSize);
                }
            }

            float spanX = endPoint.x - startPoint.x;
            float spanY = endPoint.y - startPoint.y;
            // Path types 34 and 38 give one guide from the first bend's x, 35 and 39 add a second
            // from the next point's y over the vertical span, and 36 and 40 a third from the third
            // point's x; other path types write nothing.
            switch(pathType) {
                case 34:
                case 38: {
                    Element gd = ruleUsed.addElement(new QName("avLst", this.gm.dmlNs)).addElement(new QName("gd", this.gm.dmlNs));
                    gd.addAttribute("name", "adj1");
                    // Worked case: start x 0, span 200 and bend x 50 give left 5400 and the guide
                    // val 25000.
                    int left = (int)(21600.0F * (pathPoints[0].x - startPoint.x) / spanX);
                    gd.addAttribute("fmla", "val " + (int)(left != -1 ? left / 21600.0F * 100000.0F : -1.0F));
                    break;
                }
                case 35:
                case 39: {
                    Element avLst = ruleUsed.addElement(new QName("avLst", this.gm.dmlNs));
                    Element gd1 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd1.addAttribute("name", "adj1");
                    int left = (int)(21600.0F * (pathPoints[0].x - startPoint.x) / spanX);
                    gd1.addAttribute("fmla", "val " + (int)(left != -1 ? left / 21600.0F * 100000.0F : -1.0F));
                    Element gd2 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd2.addAttribute("name", "adj2");
                    int top = (int)(21600.0F * (pathPoints[1].y - startPoint.y) / spanY);
                    gd2.addAttribute("fmla", "val " + (int)(top != -1 ? top / 21600.0F * 100000.0F : -1.0F));
                    break;
                }
                case 36:
                case 40: {
                    Element avLst = ruleUsed.addElement(new QName("avLst", this.gm.dmlNs));
                    Element gd1 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd1.addAttribute("name", "adj1");
                    int left = (int)(21600.0F * (pathPoints[0].x - startPoint.x) / spanX);
                    gd1.addAttribute("fmla", "val " + (int)(left != -1 ? left / 21600.0F * 100000.0F : -1.0F));
                    Element gd2 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd2.addAttribute("name", "adj2");
                    int top = (int)(21600.0F * (pathPoints[1].y - startPoint.y) / spanY);
                    gd2.addAttribute("fmla", "val " + (int)(top != -1 ? top / 21600.0F * 100000.0F : -1.0F));
                    Element gd3 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd3.addAttribute("name", "adj3");
                    int right = (int)(21600.0F * (pathPoints[2].x - startPoint.x) / spanX);
                    gd3.addAttribute("fmla", "val " + (int)(right != -1 ? right / 21600.0F * 100000.0F : -1.0F));
                    break;
                }
                default:
                    break;
            }
        } else {
            if (w14.getShapeType() == 19) {
                ArcShape arcShape = (ArcShape)w14.getShapeByPointer();
                if (arcShape == null) {
                    return;
                }

                // Arc angles have 360 subtracted, anything still above 360 is reduced, and
                // negatives are made positive. A start angle of 90 becomes -270 and then 270,
                // written as 16200000; a start of 450 becomes 90, written as 5400000.
                double startAngle = arcShape.getStartAngle() - 360.0;
                double endAngle = arcShape.getEndAngle() - 360.0;
                for (; startAngle > 360.0; startAngle -= 360.0) {
                }

                if (startAngle < 0.0) {
                    startAngle = -startAngle;
                }

                for (; endAngle > 360.0; endAngle -= 360.0) {
                }

                if (endAngle < 0.0) {
                    endAngle = -endAngle;
                }

                if (startAngle > 360.0) {
                    startAngle -= 360.0;
                }

                if (endAngle > 360.0) {
                    endAngle -= 360.0;
                }

                // Fractions of a degree are dropped by the int cast before scaling to 60000ths.
                int adj1 = (int)startAngle * 60000;
                int adj2 = (int)endAngle * 60000;
                if (adj1 != -1 && adj2 != -1) {
                    Element avLst = ruleUsed.addElement(new QName("avLst", this.gm.dmlNs));
                    Element gd1 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd1.addAttribute("name", "adj1");
                    gd1.addAttribute("fmla", "val " + adj1);
                    Element gd2 = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd2.addAttribute("name", "adj2");
                    gd2.addAttribute("fmla", "val " + adj2);
                }

                return;
            }

            // These shape types reorder their stored values before scaling: 41 to 52 swap values
            // from opposite ends stepping by two, so two values are exchanged; 178 to 181 reverse
            // the whole list; 61 to 63 and 106 shift each value down by 10800.
            if (sh >= 41 && sh <= 52 || sh >= 61 && sh <= 63 || sh == 106 || sh >= 178 && sh <= 181) {
                int[] adj = referenceNumber.getAdj();
                if (adj != null) {
                    int count = adj.length;
                    if (w14.getShapeType() != 61 && w14.getShapeType() != 62 && w14.getShapeType() != 63 && w14.getShapeType() != 106) {
                        if (w14.getShapeType() != 180 && w14.getShapeType() != 178 && w14.getShapeType() != 179 && w14.getShapeType() != 181) {
                            int total = adj.length;

                            for(int i = 0; i < total; i += 2) {
                                int swap = adj[total - 1 - i];
                                adj[total - 1 - i] = adj[i];
                                adj[i] = swap;
                            }
                        } else {
                            int[] tempadjList = new int[count];

                            for(int i = 0; i < count; ++i) {
                                tempadjList[i] = adj[count - i - 1];
                            }

                            for(int i = 0; i < count; ++i) {
                                adj[i] = tempadjList[i];
                            }
                        }
                    } else {
                        for(int i = 0; i < count; ++i) {
                            adj[i] -= 10800;
                        }
                    }

                    // Values are rescaled from the 0 to 21600 range into 100000ths, so 5400 gives
                    // 25000; -1 stays -1 and its guide is skipped.
                    int[] adjarr = new int[count];

                    for(int i = 0; i < count; ++i) {
                        adjarr[i] = (int)(adj[i] != -1 ? adj[i] / 21600.0F * 100000.0F : -1.0F);
                    }

                    Element avLst = ruleUsed.addElement(new QName("avLst", this.gm.dmlNs));
                    int total = adjarr.length;

                    for(int i = 0; i < total; ++i) {
                        if (adjarr[i] != -1) {
                            Element gd = avLst.addElement(new QName("gd", this.gm.dmlNs));
                            int index = i + 1;
                            // A single guide is named adj and several are numbered adj1 upwards by
                            // list position, so skipped values leave gaps in the numbering.
                            if (total == 1) {
                                gd.addAttribute("name", "adj");
                            } else {
                                gd.addAttribute("name", "adj" + index);
                            }

                            gd.addAttribute("fmla", "val " + adjarr[i]);
                        }
                    }

                    // Type 62 gets one more guide after the stored ones with the fixed value
                    // 16667.
                    if (w14.getShapeType() == 62) {
                        Element gd = avLst.addElement(new QName("gd", this.gm.dmlNs));
                        gd.addAttribute("name", "adj" + (count + 1));
                        gd.addAttribute("fmla", "val 16667");
                    }

                    // Shape types in this group that have no adjustment values get no avLst.
                    return;
                }
            } else if (sh != 502 && sh != 503) {
                // Types 502 and 503 get no guides; every other preset type is converted by
                // writeShapeAdjustments.
                this.writeShapeAdjustments(referenceNumber, w14, ruleUsed);
            }
        }
    }

    /**
     * Converts stored adjustment values into guide values for prstGeom, per shape type. Most types
     * clamp and rearrange values in the 0 to 21600 range and scale them to 100000ths; some scale
     * by the width-to-height or height-to-width ratio instead, so a value is expressed relative to
     * the other side. The array from getAdj is modified in place, avLst is always added once
     * values exist, and type 176 leaves it empty.
     */
    private void writeShapeAdjustments(IBaseShape shape, ISolidObject object, Element element) {
        int[] values = null;
        int[] adj = shape.getAdj();
        if (adj == null) {
            return;
        }

        int length = adj.length;
        // Width and height in EMUs for the ratio-based types; the ratio below is width * 100000 /
        // height, so 2000000 by 1000000 gives 200000.
        int width = (int)(object.getWidth() * 12700.0F / LengthUnits.pointScale);
        int height = (int)(object.getHeight() * 12700.0F / LengthUnits.pointScale);
        // Types 7 and 9 are handled by the last else branch and types 85 and 86 by the one before
        // it.
        if (object.getShapeType() != 7 && object.getShapeType() != 9) {
            if (object.getShapeType() != 86 && object.getShapeType() != 85) {
                if (object.getShapeType() == 96) {
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        // Type 96 maps each value linearly with its own scale and offset; -1 stays
                        // -1.
                        values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 99968.234F - 76432.34F : -1.0F);
                    }
                } else if (object.getShapeType() == 13 || object.getShapeType() == 66 || object.getShapeType() == 69
                        || object.getShapeType() == 93 || object.getShapeType() == 94) {
                    // Types 13, 66, 69, 93 and 94 swap the two values into guide order: the second
                    // stored value, clamped to 0 to 10800 and turned into 21600 minus twice
                    // itself, becomes the first guide, so 5400 gives 10800 and then 50000.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 1) {
                            if (adj[1] < 0) {
                                adj[1] = 0;
                            } else if (adj[1] > 10800) {
                                adj[1] = 10800;
                            }
                            if (adj[1] != -1) {
                                adj[1] = 21600 - adj[1] * 2;
                            }
                            values[0] = (int)(adj[1] / 21600.0F * 100000.0F);
                        } else if (k == 0 && width != -1 && height != -1 && height != 0) {
                            // The first stored value becomes the second guide, clamped to 0 to
                            // 21600 and scaled by the width-to-height ratio; types 13, 93 and 94
                            // measure it from the opposite end first. With ratio 200000 a value of
                            // 5400 gives 50000 for type 66 and, mirrored to 16200, 150000 for type
                            // 13.
                            int ratio = (int)(width / (height / 100000.0F));
                            if (adj[0] > 21600) {
                                adj[0] = 21600;
                            } else if (adj[0] < 0) {
                                adj[0] = 0;
                            }
                            if (object.getShapeType() == 13 || object.getShapeType() == 93
                                    || object.getShapeType() == 94) {
                                adj[0] = 21600 - adj[0];
                            }
                            values[1] = (int)(adj[0] / 21600.0F * ratio);
                        }
                    }
                } else if (object.getShapeType() == 67 || object.getShapeType() == 68) {
                    // Types 67 and 68 use the same swap, with type 67 mirroring the first value;
                    // its guide uses plain 100000ths unless the shape is taller than wide, where
                    // it is scaled by height over width.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 1) {
                            if (adj[1] < 0) {
                                adj[1] = 0;
                            } else if (adj[1] > 10800) {
                                adj[1] = 10800;
                            }
                            adj[1] = 21600 - adj[1] * 2;
                            values[0] = (int)(adj[1] / 21600.0F * 100000.0F);
                        } else if (k == 0 && width != -1 && height != -1 && height != 0) {
                            if (adj[0] > 21600) {
                                adj[0] = 21600;
                            } else if (adj[0] < 0) {
                                adj[0] = 0;
                            }
                            if (object.getShapeType() == 67) {
                                adj[0] = 21600 - adj[0];
                            }
                            if (height <= width) {
                                values[1] = (int)(adj[0] / 21600.0F * 100000.0F);
                            } else {
                                values[1] = (int)(adj[1] != -1 ? adj[0] / 21600.0F * (int)(height / (width / 100000.0F)) : 1.0F);
                            }
                        }
                    }
                } else if (object.getShapeType() == 70) {
                    // Type 70 keeps the order: the first value, clamped to 0 to 10800, becomes
                    // 21600 minus twice itself, the second is clamped to 0 to 21600, and both
                    // become 100000ths.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 0) {
                            if (adj[0] < 0) {
                                adj[0] = 0;
                            } else if (adj[0] > 10800) {
                                adj[0] = 10800;
                            }
                            adj[0] = 21600 - adj[0] * 2;
                            values[0] = (int)(adj[0] / 21600.0F * 100000.0F);
                        } else if (k == 1) {
                            if (adj[1] > 21600) {
                                adj[1] = 21600;
                            } else if (adj[1] < 0) {
                                adj[1] = 0;
                            }
                            values[1] = (int)(adj[1] / 21600.0F * 100000.0F);
                        }
                    }
                } else if (object.getShapeType() == 104 || object.getShapeType() == 105) {
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        // Types 104 and 105 need more than two values and rework the first three
                        // before scaling: the third is clamped (5565 to 21600 then mirrored for
                        // 105, 0 to 16035 for 104), the second is kept at least 128 past the
                        // midpoint between the first and 21600, and the first is clamped to 11182
                        // to 17152. The first two guides are then scaled by the width-to-height
                        // ratio and the rest by 100000.
                        if (k == 0 && length > 2) {
                            if (object.getShapeType() == 105) {
                                if (adj[2] < 5565) {
                                    adj[2] = 5565;
                                } else if (adj[2] > 21600) {
                                    adj[2] = 21600;
                                }
                                adj[2] = 21600 - adj[2];
                            } else if (adj[2] > 16035) {
                                adj[2] = 16035;
                            } else if (adj[2] < 0) {
                                adj[2] = 0;
                            }
                            if (adj[1] > 21600) {
                                adj[1] = 21600;
                            } else if (adj[1] < adj[0] + (21600 - adj[0]) / 2 + 128) {
                                adj[1] = adj[0] + (21600 - adj[0]) / 2 + 128;
                            }
                            if (adj[0] > 17152) {
                                adj[0] = 17152;
                            } else if (adj[0] < 11182) {
                                adj[0] = 11182;
                            }
                            // Worked case: a first value of 14000 and a second of 19000 give (5000
                            // / 7600) * 21600 - 10800, truncated to 3410, as the new first value,
                            // and 21600 - 14000 = 7600 as the new second.
                            int temp = (int)((adj[1] - adj[0]) / (21600.0F - adj[0]) * 21600.0F - 10800.0F);
                            adj[1] = 21600 - adj[0];
                            adj[0] = temp;
                        }
                        if (k != 1 && k != 0) {
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                        } else if (width != -1 && height != -1 && height != 0) {
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(width / (height / 100000.0F)) : -1.0F);
                        }
                    }
                } else if (object.getShapeType() == 15 || object.getShapeType() == 55) {
                    // Types 15 and 55 measure each value from the far side of a ratio that is at
                    // least 100000: guide = ratio - value / 21600 * ratio, so ratio 200000 and
                    // value 5400 give 150000.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (width != -1 && height != -1 && height != 0) {
                            int ratio = (int)(width / (height / 100000.0F));
                            if (ratio < 100000) {
                                ratio = 100000;
                            }
                            if (adj[k] > 21600) {
                                adj[k] = 21600;
                            } else if (adj[k] < 0) {
                                adj[k] = 0;
                            }
                            values[k] = ratio - (int)(adj[k] / 21600.0F * ratio);
                        }
                    }
                } else if (object.getShapeType() == 83) {
                    // Type 83 needs more than three values: it orders the first four against each
                    // other, then replaces the first with 21600 minus twice the fourth, the last
                    // with 21600 minus twice the first and the second with 10800 minus itself,
                    // before scaling all to 100000ths.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (length > 3 && k == 0) {
                            if (adj[1] < adj[0]) {
                                adj[1] = adj[0];
                            }
                            if (adj[2] > adj[0]) {
                                adj[2] = adj[0];
                            }
                            if (adj[3] < adj[1]) {
                                adj[3] = adj[1];
                            }
                            int temp = 21600 - adj[3] * 2;
                            adj[length - 1] = 21600 - adj[0] * 2;
                            adj[0] = temp;
                            adj[1] = 10800 - adj[1];
                        }
                        values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                    }
                } else if (object.getShapeType() == 78 || object.getShapeType() == 80 || object.getShapeType() == 77
                        || object.getShapeType() == 79 || object.getShapeType() == 81 || object.getShapeType() == 82) {
                    // Types 77 to 82 need more than three values; the first four are clamped
                    // against each other and re-derived, the last element taking a value computed
                    // from the first by a formula that depends on the type. For 77, 78 and 81 only
                    // the third guide uses the width-to-height ratio, for 79, 80 and 82 the first
                    // two do.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 0 && length > 3) {
                            if (adj[3] < adj[1]) {
                                adj[3] = adj[1];
                            }
                            // temp becomes the new first value, 21600 minus twice the fourth, and
                            // the second is capped to fit within the span that leaves.
                            int temp = 21600 - adj[3] * 2;
                            if (adj[1] > (21600 - temp) / 21600.0F * 10800.0F) {
                                adj[1] = (int)((21600 - temp) / 21600.0F * 10800.0F);
                            }
                            if (object.getShapeType() != 77 && object.getShapeType() != 79
                                    && object.getShapeType() != 81 && object.getShapeType() != 82) {
                                if (adj[2] < adj[0]) {
                                    adj[2] = adj[0];
                                } else if (adj[2] > 21600) {
                                    adj[2] = 21600;
                                }
                            } else if (adj[2] > adj[0]) {
                                adj[2] = adj[0];
                            } else if (adj[2] < 0) {
                                adj[2] = 0;
                            }
                            if (adj[0] < 0) {
                                adj[0] = 0;
                            } else if (adj[0] > 21600) {
                                adj[0] = 21600;
                            }
                            if (object.getShapeType() != 77 && object.getShapeType() != 81
                                    && object.getShapeType() != 79 && object.getShapeType() != 82) {
                                adj[2] = 21600 - adj[2];
                            }
                            adj[1] = 10800 - adj[1];
                            if (object.getShapeType() != 77 && object.getShapeType() != 79) {
                                if (object.getShapeType() != 81 && object.getShapeType() != 82) {
                                    adj[length - 1] = adj[0];
                                } else {
                                    adj[length - 1] = 21600 - adj[0] * 2;
                                }
                            } else {
                                adj[length - 1] = 21600 - adj[0];
                            }
                            adj[0] = temp;
                        }
                        if (k == 0) {
                            if (width != -1 && height != -1 && height != 0) {
                                if (object.getShapeType() != 77 && object.getShapeType() != 81
                                        && object.getShapeType() != 78) {
                                    values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(width / (height / 100000.0F))
                                            : -1.0F);
                                } else {
                                    values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                                }
                            }
                        } else if (k == 1) {
                            if (object.getShapeType() != 77 && object.getShapeType() != 81
                                    && object.getShapeType() != 78) {
                                if (width != -1 && height != -1 && height != 0) {
                                    values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(width / (height / 100000.0F))
                                            : -1.0F);
                                }
                            } else {
                                values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                            }
                        } else if (k == 2) {
                            if (object.getShapeType() != 77 && object.getShapeType() != 81
                                    && object.getShapeType() != 78) {
                                values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                            } else if (width != -1 && height != -1 && height != 0) {
                                values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(width / (height / 100000.0F))
                                        : -1.0F);
                            }
                        } else {
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                        }
                    }
                } else if (object.getShapeType() == 76 || object.getShapeType() == 182) {
                    // Types 76 and 182 need more than two values: the first is kept between the
                    // third and the second and within 0 to 10800, then it becomes 21600 minus
                    // twice the second while the second becomes 10800 minus the old first; all are
                    // scaled to 100000ths.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 0 && length > 2) {
                            if (adj[0] < adj[2]) {
                                adj[0] = adj[2];
                            }
                            if (adj[0] > adj[1]) {
                                adj[0] = adj[1];
                            }
                            if (adj[0] < 0) {
                                adj[0] = 0;
                            } else if (adj[0] > 10800) {
                                adj[0] = 10800;
                            }
                            if (adj[1] < 0) {
                                adj[1] = 0;
                            } else if (adj[1] > 10800) {
                                adj[1] = 10800;
                            }
                            if (adj[2] > adj[0]) {
                                adj[2] = adj[0];
                            }
                            int temp = 10800 - adj[0];
                            adj[0] = 21600 - adj[1] * 2;
                            adj[1] = temp;
                        }
                        values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                    }
                } else if (object.getShapeType() == 91) {
                    // Type 91 always yields four guides: the first from 12158 minus twice the
                    // second stored value, the third from 21600 minus the first stored value
                    // scaled by the width-to-height ratio, and the fixed values 25000 and 43750
                    // for the second and fourth.
                    values = new int[4];
                    int saved = -1;
                    for (int k = 0; k < length; k++) {
                        if (k == 0 && length > 1) {
                            if (adj[1] < 0) {
                                adj[1] = 0;
                            }
                            int temp = 12158 - adj[1] * 2;
                            saved = 21600 - adj[0];
                            adj[0] = temp;
                        }
                        if (k == 0 && width != -1 && height != -1 && height != 0) {
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                        }
                    }
                    if (width != -1 && height != -1 && height != 0) {
                        values[2] = (int)(saved != -1 ? saved / 21600.0F * (int)(width / (height / 100000.0F)) : -1.0F);
                    }
                    values[1] = 25000;
                    values[3] = 43750;
                } else if (object.getShapeType() == 89 || object.getShapeType() == 90) {
                    // Types 89 and 90 clamp the first three values to 0 to 21600; the rewrite at
                    // index 0 computes the final guide values, and the loop then copies the array
                    // into the guides unchanged.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (adj[0] < 0) {
                            adj[0] = 0;
                        } else if (adj[0] > 21600) {
                            adj[0] = 21600;
                        }
                        if (adj[1] < 0) {
                            adj[1] = 0;
                        } else if (adj[1] > 21600) {
                            adj[1] = 21600;
                        }
                        if (adj[2] < 0) {
                            adj[2] = 0;
                        } else if (adj[2] > 21600) {
                            adj[2] = 21600;
                        }
                        if (k == 0) {
                            int temp = 0;
                            // mid is halfway between the first value and 21600: a first value of
                            // 10800 gives 16200, and a second value of 18900 then gives (2700 * 2)
                            // / 21600 * 100000 = 25000 as the first guide.
                            int mid = (int)((21600.0F - adj[0]) / 2.0F + adj[0] <= 21600.0F
                                    ? (21600.0F - adj[0]) / 2.0F + adj[0] : 21600.0F);
                            if (length >= 2) {
                                if (adj[1] == 21600) {
                                    temp = 21600;
                                } else {
                                    temp = (int)((adj[1] - mid) * 2.0F / 21600.0F * 100000.0F);
                                }
                            }
                            // With three or more values the second and third guides depend on
                            // orientation: wide shapes derive the second from the first value and
                            // the aspect ratio, tall ones from half the remaining span, and the
                            // third is scaled by 100000 or by height over width.
                            if (width != -1 && height != -1 && length >= 3) {
                                if (width >= height) {
                                    adj[1] = (int)((width - adj[0] / 21600.0F * width / height) * 100000.0F / 2.0F);
                                    adj[2] = Math.round(adj[2] / 21600.0F * 100000.0F);
                                } else {
                                    adj[2] = (int)(adj[2] / 21600.0F * height / width * 100000.0F);
                                    adj[0] = (int)((21600.0F - adj[0]) / 2.0F);
                                    adj[1] = (int)(adj[0] != -1 ? adj[0] / 21600.0F * 100000.0F : -1.0F);
                                }
                            }
                            adj[0] = temp;
                        }
                        values[k] = adj[k];
                    }
                } else if (object.getShapeType() == 99) {
                    // Type 99 yields five guides, the fifth fixed at 12500; the first is derived
                    // from the third stored value and that fixed value, and the second and third
                    // from a constant second value.
                    values = new int[5];
                    for (int k = 0; k < length; k++) {
                        if (k == 0) {
                            values[4] = 12500;
                            if (adj[2] < 0) {
                                adj[2] = 0;
                            } else if (adj[2] > 10800) {
                                adj[2] = 10800;
                            }
                            int temp = (int)((1.0F - adj[2] / 21600.0F * 2.0F) * (2.0F * values[4]) * 2.0F);
                            adj[1] = 1142319;
                            if (adj[1] <= 11796480) {
                                adj[2] = (int)(adj[1] * 1.08E07F / 1.179648E07F);
                            } else {
                                adj[2] = (int)(adj[1] * 1.08E07F / 1.179648E07F + 2.16E07F);
                            }
                            if (adj[0] <= 11796480) {
                                values[3] = (int)(adj[0] * 1.08E07F / 1.179648E07F);
                            } else {
                                values[3] = (int)(adj[0] * 1.08E07F / 1.179648E07F + 2.16E07F);
                            }
                            if (values[3] < 0) {
                                values[3] = -values[3];
                            }
                            adj[0] = temp;
                        }
                        values[k] = adj[k];
                    }
                } else if (object.getShapeType() == 8) {
                    // Type 8 clamps each value to 0 to 10800 and scales it by the width-to-height
                    // ratio.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (width != -1 && height != -1 && height != 0) {
                            if (adj[k] < 0) {
                                adj[k] = 0;
                            } else if (adj[k] > 10800) {
                                adj[k] = 10800;
                            }
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(width / (height / 100000.0F)) : -1.0F);
                        }
                    }
                } else if (object.getShapeType() == 65) {
                    // Type 65 clamps each value to 10800 to 21600 and scales its distance to 21600
                    // by the ratio: 16200 with ratio 100000 gives 25000.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (width != -1 && height != -1 && height != 0) {
                            if (adj[k] < 10800) {
                                adj[k] = 10800;
                            } else if (adj[k] > 21600) {
                                adj[k] = 21600;
                            }
                            values[k] = (int)(adj[k] != -1 ? (21600 - adj[k]) / 21600.0F * (int)(width / (height / 100000.0F))
                                    : -1.0F);
                        }
                    }
                } else if (object.getShapeType() == 22) {
                    // Type 22 clamps to 0 to 10800; wide or square shapes use 100000ths and tall
                    // ones the height-to-width ratio.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (width != -1 && height != -1 && height != 0) {
                            if (adj[k] < 0) {
                                adj[k] = 0;
                            } else if (adj[k] > 10800) {
                                adj[k] = 10800;
                            }
                            if (width >= height) {
                                values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                            } else {
                                values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * (int)(height / (width / 100000.0F))
                                        : -1.0F);
                            }
                        }
                    }
                } else if (object.getShapeType() == 88 || object.getShapeType() == 87) {
                    // Types 87 and 88: the first guide uses the height-to-width ratio and the
                    // second plain 100000ths; any further entries stay 0 and are written as 0.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (k == 0) {
                            if (width != -1 && height != -1 && height != 0) {
                                values[0] = (int)(adj[0] != -1 ? adj[0] / 21600.0F * (int)(height / (width / 100000.0F)) : -1.0F);
                            }
                        } else if (k == 1) {
                            values[1] = (int)(adj[1] != -1 ? adj[1] / 21600.0F * 100000.0F : -1.0F);
                        }
                    }
                } else if (object.getShapeType() == 95) {
                    // Type 95 always yields three guides from the first two stored values. The
                    // first is wrapped by adding 23592960 when negative, capped there and
                    // converted from 65536ths to 60000ths, so 5898240 gives 5400000; the third is
                    // 10800 minus the second value in 100000ths.
                    values = new int[3];
                    int count = values.length;
                    for (int k = 0; k < count; k++) {
                        if (k == 0) {
                            if (adj[0] < 0) {
                                adj[0] = 23592960 + adj[0];
                            }
                            if (adj[0] > 23592960) {
                                adj[0] = 23592960;
                            }
                            values[0] = (int)(adj[0] != -1 ? adj[0] / 65536.0F * 60000.0F : -1.0F);
                        }
                        if (k == 1) {
                            adj[1] = 10800 - adj[1];
                            values[2] = (int)(adj[1] != -1 ? adj[1] / 21600.0F * 100000.0F : -1.0F);
                        }
                        // The second guide mirrors the first: a first guide from 0 to 10800000
                        // gives 10800000 minus it, a larger one 21600000 minus its excess over
                        // 10800000. So 5400000 gives 5400000 and 12000000 gives 20400000.
                        if (k == 2) {
                            if (values[0] / 60000.0F >= 0.0F && values[0] / 60000.0F <= 180.0F) {
                                values[1] = 10800000 - values[0];
                            } else {
                                values[1] = 21600000 - (values[0] - 10800000);
                            }
                        }
                    }
                } else if (object.getShapeType() != 176) {
                    // Every remaining type except 176 scales each value to 100000ths after
                    // type-specific steps, leaving -1 values alone.
                    values = new int[length];
                    for (int k = 0; k < length; k++) {
                        if (adj[k] != -1) {
                            // Type 57 only caps values at 7200 before scaling.
                            if (object.getShapeType() == 57) {
                                if (adj[k] > 7200) {
                                    adj[k] = 7200;
                                }
                            } else if (object.getShapeType() != 187 && object.getShapeType() != 58
                                    && object.getShapeType() != 59 && object.getShapeType() != 92
                                    && object.getShapeType() != 60) {
                                // Types 64 and 188 take the else branch for their second value
                                // only; all their other values, like those of the other types,
                                // reach the first-element rewrites below.
                                if (object.getShapeType() != 64 && object.getShapeType() != 188 || k != 1) {
                                    if (k == 0) {
                                        if (object.getShapeType() == 54) {
                                            // Type 54 sets the new first to 21600 minus the second
                                            // and the new second to 21600 minus twice the first;
                                            // type 53 does the same except that the second moves
                                            // to the first unchanged.
                                            int temp = 21600 - adj[0] * 2;
                                            adj[0] = 21600 - adj[1];
                                            adj[1] = temp;
                                        } else if (object.getShapeType() == 53) {
                                            int temp = 21600 - adj[0] * 2;
                                            adj[0] = adj[1];
                                            adj[1] = temp;
                                        } else if (object.getShapeType() == 108) {
                                            // Type 108 clamps the second to 12600 to 18900, the
                                            // first to 2700 to 8096 and the third to 675 to 5400;
                                            // the new first is 21600 minus the clamped second and
                                            // the new second 21600 minus twice the clamped first.
                                            if (adj[1] > 18900) {
                                                adj[1] = 18900;
                                            } else if (adj[1] < 12600) {
                                                adj[1] = 12600;
                                            }
                                            int temp = 21600 - adj[1];
                                            if (adj[0] < 2700) {
                                                adj[0] = 2700;
                                            } else if (adj[0] > 8096) {
                                                adj[0] = 8096;
                                            }
                                            if (adj[2] > 5400) {
                                                adj[2] = 5400;
                                            } else if (adj[2] < 675) {
                                                adj[2] = 675;
                                            }
                                            adj[1] = 21600 - adj[0] * 2;
                                            adj[0] = temp;
                                        } else if (object.getShapeType() == 107) {
                                            // Type 107 clamps the second to 2700 to 9000 and the
                                            // third to 16200 to 20925 before mirroring the third;
                                            // the first, clamped to 2700 to 8096, becomes 21600
                                            // minus twice itself as the new second, and the old
                                            // second becomes the first.
                                            if (adj[1] > 9000) {
                                                adj[1] = 9000;
                                            } else if (adj[1] < 2700) {
                                                adj[1] = 2700;
                                            }
                                            int temp = adj[1];
                                            if (adj[2] > 20925) {
                                                adj[2] = 20925;
                                            } else if (adj[2] < 16200) {
                                                adj[2] = 16200;
                                            }
                                            adj[2] = 21600 - adj[2];
                                            if (adj[0] < 2700) {
                                                adj[0] = 2700;
                                            } else if (adj[0] > 8096) {
                                                adj[0] = 8096;
                                            }
                                            adj[1] = 21600 - adj[0] * 2;
                                            adj[0] = temp;
                                        } else if ((object.getShapeType() == 102 || object.getShapeType() == 103)
                                                && width != -1 && height != -1 && height != 0) {
                                            // Types 102 and 103 swap the first two values and
                                            // clamp them, type 102 also mirroring a clamped third;
                                            // the second then becomes its distance to 21600
                                            // divided by width over height, and the first is
                                            // derived from it and from the first's distance to
                                            // 21600 divided by width over twice the height.
                                            if (object.getShapeType() == 102) {
                                                adj[2] = adj[2] < 0 ? 0 : adj[2] > 21600 ? 21600 : adj[2];
                                                adj[2] = 21600 - adj[2];
                                            }
                                            int temp = adj[1];
                                            adj[1] = adj[0];
                                            adj[0] = temp;
                                            adj[0] = adj[0] < 0 ? 0 : adj[0] > 21600 ? 21600 : adj[0];
                                            adj[1] = adj[1] < 10800 ? 10800 : adj[1] > 21440 ? 21440 : adj[1];
                                            if (adj[0] < 0) {
                                                adj[0] = 21728 + adj[1] - adj[0];
                                            }
                                            adj[1] = (int)((21600 - adj[1]) / ((double)width / height));
                                            adj[0] = (int)(adj[1] - (21600 - adj[0]) / ((double)width / (2 * height)));
                                        }
                                    }
                                } else {
                                    // The second value of types 64 and 188 is shifted down by
                                    // 10800, so 16200 becomes 5400 and then 25000.
                                    adj[k] -= 10800;
                                }
                            } else {
                                // Types 187, 58, 59, 92 and 60 measure from the middle: negatives
                                // become 0, then each value becomes 10800 minus itself, so 2700
                                // gives 8100 and then 37500.
                                if (adj[k] < 0) {
                                    adj[k] = 0;
                                }
                                adj[k] = 10800 - adj[k];
                            }
                        }
                        values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * 100000.0F : -1.0F);
                    }
                }
            } else {
                // Types 85 and 86 scale every value by the height-to-width ratio; with a ratio of
                // 0 all guides stay at 0.
                values = new int[length];
                if (width != -1 && height != -1 && height != 0) {
                    int ratio = (int)(height / (width / 100000.0F));
                    if (ratio != -1 && ratio != 0) {
                        for (int k = 0; k < length; k++) {
                            values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * ratio : -1.0F);
                        }
                    }
                }
            }
        } else {
            // Types 7 and 9 scale every value by the width-to-height ratio, so ratio 200000 and
            // value 5400 give 50000.
            values = new int[length];
            if (width != -1 && height != -1 && height != 0) {
                int ratio = (int)(width / (height / 100000.0F));
                if (ratio != -1 && ratio != 0) {
                    for (int k = 0; k < length; k++) {
                        values[k] = (int)(adj[k] != -1 ? adj[k] / 21600.0F * ratio : -1.0F);
                    }
                }
            }
        }

        // avLst is added even when no guide ends up inside it.
        Element avLst = element.addElement(new QName("avLst", this.gm.dmlNs));
        if (values != null) {
            int count = values.length;
            for (int k = 0; k < count; k++) {
                if (values[k] != -1) {
                    Element gd = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    int index = k + 1;
                    if (count == 1) {
                        gd.addAttribute("name", "adj");
                    } else {
                        gd.addAttribute("name", "adj" + index);
                    }
                    gd.addAttribute("fmla", "val " + values[k]);
                } else if (k == 1 && object.getShapeType() == 64) {
                    // Type 64 writes its second guide even when that value is -1.
                    Element gd = avLst.addElement(new QName("gd", this.gm.dmlNs));
                    gd.addAttribute("name", "adj" + (k + 1));
                    gd.addAttribute("fmla", "val " + values[k]);
                }
            }
            // Type 9 also gets a guide named vf with the fixed value 115470.
            if (object.getShapeType() == 9) {
                Element gd = avLst.addElement(new QName("gd", this.gm.dmlNs));
                gd.addAttribute("name", "vf");
                gd.addAttribute("fmla", "val 115470");
            }
            return;
        }
    }

    /**
     * Chooses the geometry: a fixed list of shape types, types 204 to 282 and the connectors
     * accepted by isConnectorShape are traced as custom geometry by getWindBelt; every other type
     * gets prstGeom named from three tables, with guides from writePresetAdjustments.
     */
    protected void createNewData(Element ruleUsed, ISolidObject w14) {
        int shapeType = w14.getShapeType();
        if (shapeType != 0 && shapeType != 8 && shapeType != 19 && shapeType != 76 && shapeType != 83 && shapeType != 89 && shapeType != 90 && shapeType != 91 && shapeType != 95 && shapeType != 99 && shapeType != 101 && shapeType != 182 && shapeType != 500 && shapeType != 501 && shapeType != 100 && (shapeType < 204 || shapeType > 282) && !this.isConnectorShape(w14)) {
            String newType = null;
            // For connectors recognised by ImageUtils, the arc's own type replaces the shape type
            // before the name lookup.
            if (ImageUtils.isConnector(w14.getShapeType(), false)) {
                shapeType = ((ArcShape)w14.getShapeByPointer()).getType();
            }

            // Names come from three tables by range, 0 to 23, 32 to 135 and 176 to 188, each
            // indexed from the start of its range, so type 40 reads shapeNamesMid[8]. Types
            // outside these ranges or with no name become rect.
            if (shapeType >= 0 && shapeType < 24) {
                newType = DocxConstants.shapeNamesLow[shapeType];
            } else if (shapeType >= 32 && shapeType < 136) {
                newType = DocxConstants.shapeNamesMid[shapeType - 32];
            } else if (shapeType >= 176 && shapeType < 189) {
                newType = DocxConstants.shapeNamesHigh[shapeType - 176];
            }

            Element mji = ruleUsed.addElement(new QName("prstGeom", this.gm.dmlNs));
            if (XmlUtil.hasText(newType)) {
                mji.addAttribute("prst", newType);
            } else {
                mji.addAttribute("prst", "rect");
            }

            // Guides go inside prstGeom, after the prst attribute is set.
            this.writePresetAdjustments(mji, w14);
        } else {
            this.getWindBelt(ruleUsed, w14);
        }

    }

    /**
     * Traces the object's outline into custGeom in a 21600 by 21600 coordinate space. The
     * adjustment values are copied into adjustments first, as in writePresetAdjustments; then
     * guides T1 to T4 define the text rectangle and each sub-path of the outline becomes one path
     * element.
     */
    private void getWindBelt(Element element, ISolidObject object) {
        int[] adj = object.getShapeByPointer().getAdj();
        if (adj != null) {
            int count = adj.length;
            int[] backup = new int[count];

            for(int i = 0; i < count; ++i) {
                backup[i] = adj[i];
            }

            if (this.adjustments == null) {
                this.adjustments = new HashMap<>();
            }

            this.adjustments.put(object.getObjectID(), backup);
        }

        Element custGeom = element.addElement(new QName("custGeom", this.gm.dmlNs));
        IBaseShape referenceNumber = object.getShapeByPointer();
        Shape shape = referenceNumber.getShape();
        float startX = referenceNumber.getStartX();
        float startY = referenceNumber.getStartY();
        float height = object.getHeight();
        float width = object.getWidth();
        Rectangle2D textSize = object.getTextSize();
        float textX = (float)textSize.getX();
        float textY = (float)textSize.getY();
        float textWidth = (float)textSize.getWidth();
        float textHeight = (float)textSize.getHeight();
        int left = Math.round((textX - startX) / width * 21600.0F);
        int top = Math.round((textY - startY) / height * 21600.0F);
        int right = Math.round((textWidth + textX - startX) / width * 21600.0F);
        int bottom = Math.round((textHeight + textY - startY) / height * 21600.0F);
        // The guide list comes before rect and pathLst, matching the custGeom child order.
        Element gdj = custGeom.addElement(new QName("gdLst", this.gm.dmlNs));
        Element referenceNumber1 = gdj.addElement(new QName("gd", this.gm.dmlNs));
        referenceNumber1.addAttribute("name", "T1");
        referenceNumber1.addAttribute("fmla", "*/ " + left + " w 21600");
        referenceNumber1 = gdj.addElement(new QName("gd", this.gm.dmlNs));
        referenceNumber1.addAttribute("name", "T2");
        referenceNumber1.addAttribute("fmla", "*/ " + top + " h 21600");
        referenceNumber1 = gdj.addElement(new QName("gd", this.gm.dmlNs));
        referenceNumber1.addAttribute("name", "T3");
        referenceNumber1.addAttribute("fmla", "*/ " + right + " w 21600");
        referenceNumber1 = gdj.addElement(new QName("gd", this.gm.dmlNs));
        referenceNumber1.addAttribute("name", "T4");
        referenceNumber1.addAttribute("fmla", "*/ " + bottom + " h 21600");
        Element rect = custGeom.addElement(new QName("rect", this.gm.dmlNs));
        rect.addAttribute("l", "T1");
        rect.addAttribute("t", "T2");
        rect.addAttribute("r", "T3");
        rect.addAttribute("b", "T4");
        Element pathLst = custGeom.addElement(new QName("pathLst", this.gm.dmlNs));
        Element path = null;
        // Segments use the PathIterator codes 0 move, 1 line, 3 cubic and 4 close; quadratic
        // segments, code 2, fall to the default and produce no output.
        PathIterator pathIt = shape.getPathIterator(null);
        float[] values = new float[6];
        // segmentCount is not reset at each moveTo, so it counts segments from the start of the
        // whole outline; moveX and moveY hold the latest sub-path start for the closing line.
        int segmentCount = 0;
        int moveX = 0;
        int moveY = 0;

        while(!pathIt.isDone()) {
            switch(pathIt.currentSegment(values)) {
                // Each move starts a new path element; every coordinate below is converted the
                // same way, relative to the start point, scaled to 21600 and truncated.
                case 0: {
                    path = pathLst.addElement(new QName("path", this.gm.dmlNs));
                    path.addAttribute("w", "21600");
                    path.addAttribute("h", "21600");
                    moveX = (int)((values[0] - startX) * 21600.0F / width);
                    moveY = (int)((values[1] - startY) * 21600.0F / height);
                    Element pt = path.addElement(new QName("moveTo", this.gm.dmlNs)).addElement(new QName("pt", this.gm.dmlNs));
                    pt.addAttribute("x", Integer.toString(moveX));
                    pt.addAttribute("y", Integer.toString(moveY));
                    break;
                }
                case 1: {
                    ++segmentCount;
                    Element pt = path.addElement(new QName("lnTo", this.gm.dmlNs)).addElement(new QName("pt", this.gm.dmlNs));
                    pt.addAttribute("x", Integer.toString((int)((values[0] - startX) * 21600.0F / width)));
                    pt.addAttribute("y", Integer.toString((int)((values[1] - startY) * 21600.0F / height)));
                    break;
                }
                case 3: {
                    // Cubic segments of shape type 19 are not counted, so only its straight
                    // segments decide the single-segment closing rule below.
                    if (object.getShapeType() != 19) {
                        ++segmentCount;
                    }

                    Element nnArcj = path.addElement(new QName("cubicBezTo", this.gm.dmlNs));
                    Element pt = nnArcj.addElement(new QName("pt", this.gm.dmlNs));
                    pt.addAttribute("x", Integer.toString((int)((values[0] - startX) * 21600.0F / width)));
                    pt.addAttribute("y", Integer.toString((int)((values[1] - startY) * 21600.0F / height)));
                    pt = nnArcj.addElement(new QName("pt", this.gm.dmlNs));
                    pt.addAttribute("x", Integer.toString((int)((values[2] - startX) * 21600.0F / width)));
                    pt.addAttribute("y", Integer.toString((int)((values[3] - startY) * 21600.0F / height)));
                    pt = nnArcj.addElement(new QName("pt", this.gm.dmlNs));
                    pt.addAttribute("x", Integer.toString((int)((values[4] - startX) * 21600.0F / width)));
                    pt.addAttribute("y", Integer.toString((int)((values[5] - startY) * 21600.0F / height)));
                    break;
                }
                case 4: {
                    // a path with a single segment is closed back to its start point explicitly
                    if (segmentCount == 1) {
                        Element pt = path.addElement(new QName("lnTo", this.gm.dmlNs)).addElement(new QName("pt", this.gm.dmlNs));
                        pt.addAttribute("x", Integer.toString(moveX));
                        pt.addAttribute("y", Integer.toString(moveY));
                    }

                    // close is written for every close segment, after the optional explicit return
                    // line.
                    path.addElement(new QName("close", this.gm.dmlNs));
                    break;
                }
                default:
                    break;
            }

            pathIt.next();
        }

    }

    /**
     * Registers an image without the jpg-to-jpeg rename that the target flag requests.
     */
    public String registerImage(ISolidObject w14, String imageSaver, PartRelationships od) {
        return this.storeImage(w14, imageSaver, od, false);
    }

    /**
     * Copies an image into the package media folder under the next number and its lowercased
     * extension, registers its content type once per extension, and adds an image relationship
     * whose ID it returns. With imageSaver null the image comes from the object: most object types
     * are rendered to a temporary PNG, while types 0 and 17 use their stored picture path unless
     * they are clip objects. Null is returned when rendering fails, the name has no extension, the
     * copy throws, or the document kind has no relationship part.
     */
    public String storeImage(ISolidObject w14, String imageSaver, PartRelationships od, boolean target) {
        String value = null;
        String varName;
        if (imageSaver == null) {
            int type = w14.getObjectType();
            if (type != 0 && type != 17) {
                imageSaver = BitFieldUtil.newTempName(".png");
                if (!ImageCodec.write(ImageUtils.toImage(new ISolidObject[] { w14 }, false), imageSaver)) {
                    imageSaver = null;
                }
            } else if (SheetShapeConverter.isClipObject(w14)) {
                imageSaver = BitFieldUtil.newTempName(".png");
                if (!ImageCodec.write(ImageUtils.toImage(new ISolidObject[] { w14 }, false), imageSaver)) {
                    imageSaver = null;
                }
            } else {
                imageSaver = AnimationMediator.toPath(w14.getDataByPointer(), 0);
            }
        }

        if (imageSaver != null) {
            // The media folder depends on the kind: the presentation path for 29, the pivot base
            // path for 27 and the generic base path otherwise, each followed by media.
            if (this.logType == 29) {
                varName = ((PresentationDocument)this.gm).getPresentationPath() + File.separator + "media";
            } else if (this.logType == 27) {
                varName = ((PivotDocument)this.gm).basePath + File.separator + "media";
            } else {
                varName = this.gm.basePath + File.separator + "media";
            }

            // The folder is created if needed before a number is taken.
            BitFieldUtil.ensureDir(varName);
            // The number is taken before any check, so a call that later returns null still uses
            // one up.
            String imageNum = Integer.toString(this.nextMediaId());
            // 46 is the character code of '.', so the extension runs from the last dot:
            // "/tmp/a.PNG" gives ".png".
            int index = imageSaver.lastIndexOf(46);
            if (index == -1) {
                return null;
            } else {
                String str = imageSaver.substring(index).toLowerCase();
                // Object type 10 and callers passing target rename jpg to jpeg; other jpg images
                // keep .jpg.
                if (w14 != null && w14.getObjectType() == 10 && "jpg".equalsIgnoreCase(str.substring(1))) {
                    str = ".jpeg";
                }

                if (target && "jpg".equalsIgnoreCase(str.substring(1))) {
                    str = ".jpeg";
                }

                varName = varName + File.separator + imageNum + str;
                File imageFile = new File(imageSaver);
                // Files on disk are copied; otherwise the name is looked up as a classpath
                // resource and streamed in 4096-byte blocks. If neither exists, nothing is copied
                // but the relationship below is still added.
                if (imageFile.exists()) {
                    XmlUtil.copyFile(imageSaver, varName, false);
                } else {
                    try {
                        InputStream is = this.getClass().getResourceAsStream(imageSaver);
                        if (is != null) {
                            OutputStream os = new FileOutputStream(varName);
                            byte[] buf = new byte[4096];

                            int len;
                            while((len = is.read(buf)) > 0) {
                                os.write(buf, 0, len);
                            }

                            is.close();
                            os.close();
                            is = null;
                            os = null;
                        }
                    } catch (IOException e) {
                        // A failing read or write abandons the image without a content type or
                        // relationship.
                        return null;
                    }
                }

                String ext = str.substring(1);
                // Content types are added only for extensions not yet listed; emf in logType 27
                // gets image/x-emf and every other extension image/ followed by the extension.
                if (!this.gm.contentTypes.getExtensions().contains(ext)) {
                    if (this.logType == 27 && "emf".equals(ext)) {
                        this.gm.contentTypes.addContentType(ext, "image/x-" + ext);
                    } else {
                        this.gm.contentTypes.addContentType(ext, "image/" + ext);
                    }
                }

                // Targets differ by kind: logType 28 adds to the passed od with media/N.ext, while
                // 29 and 27 add ../media/N.ext to the slide or chart relations set earlier and
                // ignore od. The third image, named a.PNG, in logType 28 gets the target
                // media/3.png.
                if (this.logType == 28) {
                    value = od.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + imageNum + str, (String)null);
                } else if (this.logType == 29 && this.slideRelations != null) {
                    value = this.slideRelations.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + imageNum + str, (String)null);
                } else if (this.logType == 27 && this.chartRelations != null) {
                    value = this.chartRelations.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + imageNum + str, (String)null);
                }

                return value;
            }
        } else {
            return value;
        }
    }

    /**
     * Writes an effectLst with one preset shadow for shadow types 0 to 19 when the shadow is on:
     * outerShdw for WordArt in logType 28 and prstShdw otherwise, with prst set to shdw followed
     * by the type plus one. The stored offset becomes a distance and a direction, and colour and
     * opacity become srgbClr with alpha.
     */
    public void writeShadowEffect(Element element, ISolidObject object) {
        int shadowAttLib = object.getShadowAttLib();
        int shadowAttRow = object.getShadowAttRow();
        int shadowType = EffectWriter.getShadowType(this.aas, shadowAttRow, shadowAttLib);
        if (shadowType >= 0 && shadowType < 20 && EffectWriter.isShadowOn(this.aas, shadowAttRow, shadowAttLib)) {
            Element effectLst = this.gm.addSubElement(element, "effectLst");
            Element shadow;
            if (object.getObjectType() == 2 && this.logType == 28) {
                shadow = this.gm.addSubElement(effectLst, "outerShdw");
            } else {
                shadow = this.gm.addSubElement(effectLst, "prstShdw");
            }

            shadow.addAttribute("prst", "shdw".concat(Integer.toString(shadowType + 1)));
            // Offsets are divided by pointScale into points and then corrected by a fixed amount
            // for some preset types; type 0 moves both by -6 points and type 13 by +2.
            float offsetX = EffectWriter.getShadowOffsetX(this.aas, shadowAttRow, shadowAttLib) / LengthUnits.pointScale;
            float offsetY = EffectWriter.getShadowOffsetY(this.aas, shadowAttRow, shadowAttLib) / LengthUnits.pointScale;
            switch (shadowType) {
                case 0:
                    offsetX -= 6.0F;
                    offsetY -= 6.0F;
                    break;
                case 1:
                    offsetX += 6.0F;
                    offsetY -= 6.0F;
                    break;
                case 4:
                    offsetX -= 6.0F;
                    offsetY += 6.0F;
                    break;
                case 5:
                    offsetX += 6.0F;
                    offsetY += 6.0F;
                    break;
                case 8:
                    offsetX -= 6.0F;
                    offsetY -= 6.0F;
                    break;
                case 9:
                    offsetX -= 6.0F;
                    offsetY -= 6.0F;
                    break;
                case 12:
                    offsetX -= 3.0F;
                    offsetY -= 3.0F;
                    break;
                case 13:
                    offsetX += 2.0F;
                    offsetY += 2.0F;
                    break;
                case 16:
                    offsetX += 1.0F;
                    offsetY += 1.0F;
                    break;
                case 17:
                    offsetX -= 1.0F;
                    offsetY -= 1.0F;
                    break;
                default:
                    break;
            }

            // Points become EMUs at 12700 each; dist is the straight-line length, truncated, so
            // offsets of 3 and 4 points give 63500.
            float emuX = offsetX * 12700.0F;
            float emuY = offsetY * 12700.0F;
            int dist = (int)Math.sqrt(emuX * emuX + emuY * emuY);
            int dir;
            // direction in 60000ths of a degree, measured by quadrant
            if (emuX > 0.0F && emuY >= 0.0F) {
                // Worked case: 38100 by 38100 gives atan(1), a quarter of pi, so dir is 2700000,
                // that is 45 degrees; a negative y in the next branch counts down from 21600000.
                dir = (int)(Math.atan(emuY / emuX) / Math.PI * 1.08E07);
            } else if (emuX > 0.0F && emuY < 0.0F) {
                dir = (int)(2.16E07 - Math.atan(emuY / emuX * -1.0F) / Math.PI * 1.08E07);
            } else if (emuX < 0.0F && emuY >= 0.0F) {
                dir = (int)(1.08E07 - Math.atan(emuY / emuX * -1.0F) / Math.PI * 1.08E07);
            } else if (emuX < 0.0F && emuY < 0.0F) {
                dir = (int)(1.08E07 + Math.atan(emuY / emuX) / Math.PI * 1.08E07);
            } else if (emuX == 0.0F && emuY > 0.0F) {
                dir = 5400000;
            } else {
                // The remaining cases are a zero x with zero or negative y, both written as
                // 16200000, so a zero offset also takes this direction.
                dir = 16200000;
            }

            shadow.addAttribute("dist", Integer.toString(dist));
            shadow.addAttribute("dir", Integer.toString(dir));
            Color color = EffectWriter.getShadowColor(this.aas, shadowAttRow, shadowAttLib);
            int opacity = EffectWriter.getShadowOpacity(this.aas, shadowAttRow, shadowAttLib);
            // In logType 29 a scheme index from 0 to 7 replaces the stored colour with the palette
            // colour when a palette exists.
            if (this.logType == 29) {
                int schemeIndex = EffectWriter.getShadowSchemeIdx(this.aas, shadowAttRow, shadowAttLib);
                Palette palette = ((PresentationDocument)this.gm).getPalette();
                if (palette != null && schemeIndex >= 0 && schemeIndex <= 7) {
                    color = palette.getColor(schemeIndex);
                }
            }

            // The default shadow colour is taken only when none was found above.
            if (color == null) {
                color = ColorUtil.shadowDefault;
            }

            Element srgbClr = this.gm.addSubElement(shadow, "srgbClr");
            String hex = NumericUtil.toHexColor(color);
            // A colour that converts to auto is written as 808080.
            if (hex.equalsIgnoreCase("auto")) {
                srgbClr.addAttribute("val", "808080");
            } else {
                srgbClr.addAttribute("val", hex);
            }

            int alpha;
            // Opacity maps onto 100000ths: negatives give 0, 255 and above give 100000, and values
            // between scale by 3125/8, so 128 gives 50000.
            if (opacity < 0) {
                alpha = 0;
            } else if (opacity > 254) {
                alpha = 100000;
            } else {
                alpha = 3125 * opacity / 8;
            }

            this.gm.addSubElement(srgbClr, "alpha").addAttribute("val", Integer.toString(alpha));
        }
    }

    /**
     * Adds picture adjustments to a blip: a colour change that makes the stored fill colour
     * transparent, grayscale or black-and-white by rotation mode, luminance, and a source crop
     * rectangle added to blipFill. The object's data has to be a SolidPictureContent.
     */
    private void extract(Element blipFill, Element blip, ISolidObject w) {
        SolidContentInterface interfc = null;
        SolidPictureContent picObj = null;
        interfc = w.getDataByPointer();
        if (interfc instanceof SolidPictureContent) {
            picObj = (SolidPictureContent)interfc;
        }

        String transColorHex = NumericUtil.toHexColor(picObj.getFillColor());
        // clrChange maps the colour onto itself with alpha 0; it is skipped when the colour
        // converts to auto or to no text.
        if (XmlUtil.hasText(transColorHex) && !transColorHex.equalsIgnoreCase("auto")) {
            Element clrChange = this.gm.addSubElement(blip, "clrChange");
            Element clrFrom = this.gm.addSubElement(clrChange, "clrFrom");
            Element srgbClrFrom = this.gm.addSubElement(clrFrom, "srgbClr");
            srgbClrFrom.addAttribute("val", transColorHex);
            Element clrTo = this.gm.addSubElement(clrChange, "clrTo");
            Element srgbClrTo = this.gm.addSubElement(clrTo, "srgbClr");
            srgbClrTo.addAttribute("val", transColorHex);
            Element alpha = this.gm.addSubElement(srgbClrTo, "alpha");
            alpha.addAttribute("val", "0");
        }

        // Mode 1 adds grayscl and mode 2 biLevel with a 50000 threshold; other modes add neither.
        int rotMode = picObj.getRotationMode();
        if (rotMode == 1) {
            this.gm.addSubElement(blip, "grayscl");
        } else if (rotMode == 2) {
            Element biLevelElement = this.gm.addSubElement(blip, "biLevel");
            biLevelElement.addAttribute("thresh", "50000");
        }

        // lum is always added; its bright attribute comes from the contrast value and its contrast
        // attribute from the brightness value. A contrast of 1.5 gives bright 50000 and a
        // brightness of -0.2 gives contrast -20000; values outside 0 to 2 and -1 to 1 leave the
        // attribute out.
        Element lumElement = this.gm.addSubElement(blip, "lum");
        float contrast = picObj.getContrast();
        float brightness = picObj.getBrightness();
        int em = -1;
        if (contrast >= 0.0F && contrast <= 2.0F) {
            em = (int)((contrast - 1.0F) * 100000.0F);
            lumElement.addAttribute("bright", Integer.toString(em));
        }

        if (brightness >= -1.0F && brightness <= 1.0F) {
            em = (int)(brightness * 100000.0F);
            lumElement.addAttribute("contrast", Integer.toString(em));
        }

        // Crop values are multiplied by 1000 and truncated, so 12.5 becomes 12500, and all four
        // srcRect attributes are always written.
        int cropTop = (int)(picObj.getCropTop() * 1000.0F);
        int cropBottom = (int)(picObj.getCropBottom() * 1000.0F);
        int cropLeft = (int)(picObj.getCropLeft() * 1000.0F);
        int cropRight = (int)(picObj.getCropRight() * 1000.0F);
        Element srcRect = this.gm.addSubElement(blipFill, "srcRect");
        srcRect.addAttribute("t", Integer.toString(cropTop));
        srcRect.addAttribute("b", Integer.toString(cropBottom));
        srcRect.addAttribute("l", Integer.toString(cropLeft));
        srcRect.addAttribute("r", Integer.toString(cropRight));
    }

    /**
     * Sorts an object into one of four classes for the other writers: 1 for object types 0 and 17
     * and types above 10000, 2 for the set tested below, 3 for types 24 and 15, and -1 for the
     * rest. Class 1 gets picture adjustments in generatePoolCallParameters, classes 2 and 3 get no
     * fill in writeShapeProperties, and class 2 is positioned by its show bounds.
     */
    protected byte removeExcessPortion(ISolidObject w) {
        int type = w.getObjectType();
        int shmj = w.getShapeType();
        if (type != 0 && type != 17 && type <= 10000) {
            // Class 2 covers types 5, 6, 8, 9, 12 and 27, type 13 unless it is a free table, type
            // 14 with data, and shape types 189 to 200.
            if (type != 5 && type != 6 && type != 8 && type != 9 && type != 12 && (type != 13 || w.isPGFreeTable()) && (type != 14 || w.getDataByPointer() == null) && type != 27 && (shmj < 189 || shmj > 200)) {
                // Type 11 is class 2 unless its placeholder type is 4 or 11, which are class -1.
                if (type == 11) {
                    int sht = w.getPlaceHolderType();
                    if (sht != 4 && sht != 11) {
                        return 2;
                    }

                    return -1;
                }

                if (type == 24 || type == 15) {
                    return 3;
                }

                // Connector shapes 502 and 503 of object type 1 are class 2, the same pair that
                // isConnectorShape accepts.
                if (type == 1 && (shmj == 502 || shmj == 503)) {
                    return 2;
                }

                return -1;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Pre-increments the counter and returns the new value.
     */
    public int nextMediaId() {
        return ++this.ruleCount;
    }

    protected void setChartRelations(PartRelationships drs) {
        this.chartRelations = drs;
    }

    protected PartRelationships getChartRelations() {
        return this.chartRelations;
    }

    /**
     * Has to be set before storeImage runs for logType 29, as setChartRelations for 27, or images
     * there get no relationship.
     */
    protected void setSlideRelations(PartRelationships srs) {
        this.slideRelations = srs;
    }

    protected PartRelationships getSlideRelations() {
        return this.slideRelations;
    }

    /**
     * Drops all references and the adjustments map; afterwards gm is null, so any further method
     * that uses gm fails.
     */
    public void release() {
        this.gm = null;
        this.aas = null;
        if (this.adjustments != null) {
            this.adjustments.clear();
            this.adjustments = null;
        }

        this.slideRelations = null;
        this.chartRelations = null;
    }
}
