/*
 * Converts DrawingML gradient, solid, line and shadow markup to and from the application's
 * attribute stores and text settings. For shapes, applyFillOrLineLib passes a gradient element to
 * createGradientStyle, which layers attribute sets onto the shared AttrStore and returns a new lib
 * index that is stored back on the solid object. For writing, tryWriteGradientFill checks the
 * stored fill and calls writeGradientFill to emit gradFill with gsLst plus lin or path. For text,
 * parseRunProperties sends rPr children to fill, line and shadow parsers that write into
 * DocumentSettings, and parseBodyPrContour handles the sp3d contour. Every color read goes through
 * the context's shared ColorReader, so each read is followed straight away by its getters.
 */
package app.ooxml.shape;

import app.ui.IconCheckBox;
import emo.doors.settings.DocumentSettings;
import app.sheet.util.AttrReader;
import b.g.format.IntParser;
import app.shape.attr.EffectWriter;
import app.keymap.ColorReader;
import app.keymap.DocumentContext;
import app.keymap.XmlElementBuilder;
import app.solid.image.IntList;

import emo.doors.AttrStore;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 封装 DrawingML 填充和线条映射的公共逻辑。
 */
public class DrawingFillConverter {

    /**
     * 应用填充或线条属性库
     */
    public void applyFillOrLineLib(Element element, ISolidObject solidObject, DocumentContext context, int target) {
        // The fill row is used as the attribute row for both targets, including the line target.
        AttrStore shareAttLib = solidObject.getShareAttLib();
        int fillAttRow = solidObject.getFillAttRow();

        // Target 0 selects the fill lib and target 1 the line lib; any other target leaves
        // libIndex at -1 and the method does nothing.
        int libIndex = -1;
        if (target == 0) {
            libIndex = solidObject.getFillAttLib();
        } else if (target == 1) {
            libIndex = solidObject.getLineOtherLib();
        }

        // A lib of -1 means the object has no lib of that kind yet, so no gradient style is built.
        if (libIndex != -1) {
            int newLib = createGradientStyle(element, shareAttLib, fillAttRow, libIndex, context);
            if (target == 0) {
                solidObject.setFillAttLib(newLib);
                // Runs after the new fill lib is stored, so the shadow lib is recomputed against
                // the object's current state.
                solidObject.setShadowAttLib(EffectWriter.updateShadowLib(solidObject.getShareAttLib(), solidObject.getShadowAttRow(), solidObject.getShadowAttLib(), false));
            } else if (target == 1) {
                solidObject.setLineOtherLib(newLib);
            }
        }
    }

    /**
     * 尝试写入渐变填充属性。
     */
    public boolean tryWriteGradientFill(ISolidObject solidObject, Element element, XmlElementBuilder builder) {
        AttrStore shareAttLib = solidObject.getShareAttLib();
        int row = solidObject.getFillAttRow();
        int col = solidObject.getFillAttLib();

        // All four checks must pass: a fill exists, it is not inherited, its mode is 0 and its
        // gradient type is non-negative. Otherwise false is returned and the caller keeps
        // responsibility for the fill.
        if (AttrReader.hasFill(shareAttLib, row, col) && !AttrReader.isFillInherited(shareAttLib, row, col)) {
            if (AttrReader.getFillMode(shareAttLib, row, col) == 0) {
                if (AttrReader.getGradientType(shareAttLib, row, col) >= 0) {
                    // Returning true signals that a gradFill child was added under element.
                    writeGradientFill(builder, element, shareAttLib, row, col);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建渐变样式。
     */
    public int createGradientStyle(Element element, AttrStore attrStore, int row, int lib, DocumentContext context) {
        int gradientType = 0;
        float angle = -1.0f;
        int variant = -1;
        Color[] colors = null;
        int[] positions = null;
        int[] transparencies = null;
        Element lin = element.element("lin");
        Element path = element.element("path");
        Element tileRect = element.element("tileRect");
        Element gsLst = element.element("gsLst");

        // A base set of four integer attributes is applied first, so every later call builds on
        // newLib rather than on the caller's lib.
        int attrSet = attrStore.createAttrSet(4);
        attrStore.putInt(attrSet, -233, 1);
        attrStore.putInt(attrSet, -480, 0);
        attrStore.putInt(attrSet, -231, 0);
        attrStore.putInt(attrSet, -104, 0);
        int newLib = attrStore.applyAttrSet(attrSet, row, lib);

        if (lin != null) {
            // DrawingML angles are in 60000ths of a degree, so ang="5400000" gives 90.0. A missing
            // ang parses to -1 and gives a small negative value, which the check below skips.
            angle = IntParser.parseInt(lin.attributeValue("ang"), -1) / 60000.0f;
            if (angle >= 0.0f) {
                // The angle is truncated to whole degrees, so ang="5430000" (90.5) is stored as 90
                // and written back later as 5400000.
                newLib = AttrReader.setGradientAngle(attrStore, row, newLib, (int) angle);
            }
        }

        IntList positionList = new IntList();
        ArrayList colorList = new ArrayList();
        IntList transparencyList = new IntList();
        if (gsLst != null) {
            collectGradientStops(gsLst, context, positionList, colorList, transparencyList);
        }

        // Each list becomes an array only when it holds entries, so an absent or empty gsLst
        // leaves all three arrays null.
        if (positionList.size() > 0) {
            positions = new int[positionList.size()];
            positions = positionList.toArray();
        }
        if (colorList.size() > 0) {
            colors = (Color[]) colorList.toArray(new Color[colorList.size()]);
        }
        if (transparencyList.size() > 0) {
            transparencies = new int[transparencyList.size()];
            transparencies = transparencyList.toArray();
        }

        // Stops are stored only when positions, colors and transparencies were all collected; a
        // gsLst with no gs children adds no stop attributes.
        if (positions != null && colors != null && transparencies != null) {
            float[] fractions = new float[positions.length];
            for (int index = 0; index < positions.length; index++) {
                // Positions are in thousandths of a percent, so pos="50000" becomes the fraction
                // 0.5.
                fractions[index] = positions[index] / 100000.0f;
            }
            int[] argbWithAlpha = toArgbWithAlpha(colors, transparencies);
            // A zero-filled array of the same length as the stop colors is passed here, before the
            // stop set is applied.
            newLib = AttrReader.setGradientColors(attrStore, row, newLib, new int[argbWithAlpha.length]);
            int stopSet = attrStore.createAttrSet(2);
            // Colors and fractions go into one two-entry attribute set applied in a single step;
            // the two arrays line up index by index.
            attrStore.putArray(stopSet, 112, argbWithAlpha, 536870967);
            attrStore.putArray(stopSet, 99, fractions, 536870968);
            newLib = attrStore.applyAttrSet(stopSet, row, newLib);
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Without a path child the gradient type stays 0, and no variant or rect values are used.
        if (path != null) {
            String pathType = path.attributeValue("path");
            Element fillToRect = path.element("fillToRect");
            if (fillToRect != null) {
                left = IntParser.parseInt(fillToRect.attributeValue("l"), 0);
                top = IntParser.parseInt(fillToRect.attributeValue("t"), 0);
                right = IntParser.parseInt(fillToRect.attributeValue("r"), 0);
                bottom = IntParser.parseInt(fillToRect.attributeValue("b"), 0);
            }
            // An unrecognised path value leaves gradientType at 0.
            if ("shape".equals(pathType)) {
                gradientType = 3;
            } else if ("circle".equals(pathType)) {
                gradientType = 1;
            } else if ("rect".equals(pathType)) {
                gradientType = 2;
            }
            // tileRect values override fillToRect values, and a missing tileRect side keeps the
            // value from fillToRect (or 0).
            if (tileRect != null) {
                left = IntParser.parseInt(tileRect.attributeValue("l"), left);
                top = IntParser.parseInt(tileRect.attributeValue("t"), top);
                right = IntParser.parseInt(tileRect.attributeValue("r"), right);
                bottom = IntParser.parseInt(tileRect.attributeValue("b"), bottom);
            }
            // 根据矩形边距判断渐变中心所在的预设位置
            if (gradientType == 1 || gradientType == 2) {
                // Only exact matches choose a variant: for example l=t=r=b=50000 on a circle path
                // gives 6, while any other combination leaves variant at -1.
                if (left == 100000 && top == 100000 && right == -100000 && bottom == -100000) {
                    variant = 4;
                } else if (top == 100000 && right == 100000 && left == -100000 && bottom == -100000) {
                    variant = 5;
                } else if (left == 50000 && top == 50000 && right == 50000 && bottom == 50000) {
                    variant = 6;
                } else if (left == 100000 && bottom == 100000 && top == -100000 && right == -100000) {
                    variant = 7;
                } else if (right == 100000 && bottom == 100000 && left == -100000 && top == -100000) {
                    variant = 8;
                }
            }
            // Variants are only set for circle and rect paths; shape paths keep the default.
            if (variant != -1) {
                newLib = AttrReader.setGradientVariant(attrStore, row, newLib, variant);
            }
        }

        // rotWithShape defaults to 1 when absent. The flag is set before the gradient type, and
        // the lib returned by the last call is the result.
        return AttrReader.setGradientType(attrStore, row, attrStore.setAttr(row, newLib, -213, IntParser.parseInt(element.attributeValue("rotWithShape"), 1)), gradientType);
    }

    /**
     * 收集渐变停止点的位置、颜色和透明度。
     */
    public void collectGradientStops(Element element, DocumentContext context, IntList positions, ArrayList colors, IntList transparencies) {
        // Only direct children are scanned, in document order, so each list gets entries in stop
        // order and the three lists stay aligned index by index.
        List content = element.content();
        if (content != null) {
            int size = content.size();
            for (int index = 0; index < size; index++) {
                Node node = (Node) content.get(index);
                // Node type 1 is an element node in dom4j; text and comment nodes are skipped, and
                // the gs name match ignores case.
                if (node.getNodeType() == 1 && "gs".equalsIgnoreCase(node.getName())) {
                    // A gs without pos records -1 as its position.
                    positions.add(IntParser.parseInt(((Element) node).attributeValue("pos"), -1));
                    ColorReader colorReader = context.getColorReader();
                    // The shared reader is refilled for each stop, so its color and transparency
                    // must be taken before the next read.
                    colorReader.read((Element) node, null, -1);
                    colors.add(colorReader.getColor());
                    transparencies.add(colorReader.getTransparency());
                }
            }
        }
    }

    /**
     * 将颜色与透明度数组组合为 ARGB int 数组。
     */
    public int[] toArgbWithAlpha(Color[] colors, int[] transparencies) {
        // colors sets the output length; transparencies is indexed alongside it and must not be
        // null.
        int length = colors.length;
        int[] argb = new int[length];
        for (int index = 0; index < length; index++) {
            // The mask keeps only the low 24 RGB bits, dropping whatever alpha the Color carried.
            argb[index] = colors[index].getRGB() & 16777215;
            if (index < transparencies.length) {
                // Transparency is a percentage turned into an alpha byte: 25 gives (75 * 255) /
                // 100 = 191, so the top byte is 0xBF. Colors beyond the transparency array keep an
                // alpha of 0.
                argb[index] = argb[index] | (((100 - transparencies[index]) * 255) / 100) << 24;
            }
        }
        return argb;
    }

    /**
     * 写入渐变填充 XML。
     */
    public void writeGradientFill(XmlElementBuilder builder, Element element, AttrStore attrStore, int row, int lib) {
        int gradientType;
        int angle;
        // A null builder or parent element writes nothing.
        if (builder != null && element != null) {
            Element gradFill = builder.addChild(element, "gradFill");
            // rotWithShape is written only when the stored flag is 1; any other value omits the
            // attribute.
            if (AttrReader.getRotateWithShape(attrStore, row, lib) == 1) {
                gradFill.addAttribute("rotWithShape", "1");
            }
            int[] colors = AttrReader.getGradientRgbs(attrStore, row, lib);
            float[] positions = AttrReader.getGradientPositions(attrStore, row, lib);
            if (colors != null && positions != null) {
                writeGradientStops(builder, gradFill, colors, positions);
            }
            // The type decides the child element: 0 writes lin, 1 to 3 write path, and any other
            // value writes neither.
            gradientType = AttrReader.getGradientType(attrStore, row, lib);
            AttrReader.getGradientVariant(attrStore, row, lib);
            angle = AttrReader.getGradientAngle(attrStore, row, lib);
            if (gradientType == 0) {
                Element lin = builder.addChild(gradFill, "lin");
                if (angle >= 0) {
                    // Stored whole degrees are scaled back to DrawingML units, for example 90
                    // becomes 5400000.
                    lin.addAttribute("ang", String.valueOf(angle * 60000));
                }
            } else if (gradientType == 3 || gradientType == 1 || gradientType == 2) {
                writePathType(gradientType, builder.addChild(gradFill, "path"));
            }
        }
    }

    /**
     * 写入渐变路径类型。
     */
    public void writePathType(int type, Element element) {
        // Mirrors the path mapping in createGradientStyle: 3 is shape, 1 is circle and 2 is rect.
        String pathType = null;
        if (type == 3) {
            pathType = "shape";
        } else if (type == 1) {
            pathType = "circle";
        } else if (type == 2) {
            pathType = "rect";
        }
        // Other type values leave the path element without a path attribute.
        if (pathType != null) {
            element.addAttribute("path", pathType);
        }
    }

    /**
     * 写入渐变停止点。
     */
    public void writeGradientStops(XmlElementBuilder builder, Element element, int[] colors, float[] positions) {
        Element gsLst = builder.addChild(element, "gsLst");
        // The color array sets the stop count, so extra positions are ignored.
        int length = colors.length;
        for (int index = 0; index < length; index++) {
            float position = 0.0f;
            // A color without a matching position is written at position 0.
            if (index < positions.length) {
                position = positions[index];
            }
            // Fractions become thousandths of a percent, so 0.5 is written as pos="50000"; the
            // cast truncates any remainder.
            float scaledPosition = 100000.0f * position;
            Element stop = builder.addChild(gsLst, "gs");
            stop.addAttribute("pos", String.valueOf((int) scaledPosition));
            int argb = colors[index];
            // The top byte holds the alpha that toArgbWithAlpha packed in.
            int alpha = (argb >> 24) & 255;
            String hex = Integer.toHexString(argb & 16777215).toUpperCase();
            Element srgbClr = builder.addChild(stop, "srgbClr");
            srgbClr.addAttribute("val", hex);
            // Alpha is rescaled from 0..255 to 0..100000, so 191 becomes 191 * 100000 / 255 =
            // 74901.
            builder.addChild(srgbClr, "alpha").addAttribute("val", String.valueOf((alpha * 100000) / 255));
        }
    }

    /**
     * 解析 rPr 节点填充属性。
     */
    public void parseRunProperties(Element element, IconCheckBox checkBox, DocumentSettings documentSettings, DocumentContext context) {
        List content;
        // Any exception thrown while parsing the children is caught and ignored, so a failure
        // partway through leaves earlier settings in place.
        try {
            if (element != null) {
                // Only an element named rPr with non-empty content is processed, and only when
                // settings are present.
                if (element.getName().equals("rPr") && documentSettings != null && (content = element.content()) != null && content.size() > 0) {
                    for (Object obj : content) {
                        if (obj != null && (obj instanceof Element)) {
                            parseRunChild((Element) obj, checkBox, documentSettings, context);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends one rPr child to a parser by its name; children with other names are ignored.
     */
    public void parseRunChild(Element element, IconCheckBox checkBox, DocumentSettings documentSettings, DocumentContext context) {
        String name = element.getName();
        if (name == null) {
            return;
        }
        // Any name ending in Fill goes to parseFillElement, which acts only on gradFill and
        // solidFill.
        if (name.endsWith("Fill")) {
            parseFillElement(element, name, checkBox, documentSettings, context);
        } else if ("ln".equals(name)) {
            parseLineFill(element, documentSettings, context);
        } else if ("effectLst".equals(name)) {
            parseOuterShadow(element, documentSettings, context);
        }
    }

    /**
     * Sets the text fill from a gradFill or solidFill child; other fill names change nothing.
     */
    public void parseFillElement(Element element, String fillName, IconCheckBox checkBox, DocumentSettings documentSettings, DocumentContext context) {
        if ("gradFill".equals(fillName)) {
            parseGradientFill(element, checkBox, documentSettings, context);
        } else if ("solidFill".equals(fillName)) {
            ColorReader colorReader = context.getColorReader();
            colorReader.read(element, null, -1);
            int colorIndex = colorReader.getColorIndex();
            // The solid color is applied only when the reader reports an index of -1; in that case
            // the fill type is set to 1 with the color and transparency.
            if (colorIndex == -1) {
                Color color = colorReader.getColor();
                int transparency = colorReader.getTransparency();
                AttrReader.setTextFillType(documentSettings, 1);
                AttrReader.setTextFillColor(documentSettings, color);
                AttrReader.setTextFillTransparency(documentSettings, transparency);
            }
        }
    }

    /**
     * Reads the outerShdw child of an effect list into the text shadow settings and sets the
     * shadow type to 1.
     */
    public void parseOuterShadow(Element element, DocumentSettings documentSettings, DocumentContext context) {
        float scale;
        List content = element.content();
        Element shadow = null;
        if (content != null) {
            int size = content.size();
            for (int index = 0; index < size; index++) {
                Node node = (Node) content.get(index);
                // The loop does not stop at the first match, so with several outerShdw children
                // the last one is used.
                if (node.getNodeType() == 1 && "outerShdw".equals(node.getName())) {
                    shadow = (Element) node;
                }
            }
        }
        // An effect list without outerShdw leaves the shadow settings untouched.
        if (shadow == null) {
            return;
        }
        context.getColorReader().read(shadow, null, -1);
        Color color = context.getColorReader().getColor();
        float transparency = context.getColorReader().getTransparency();
        // dir is in 60000ths of a degree, and dist and blurRad are in EMU at 12700 per point, so
        // dist="38100" gives 3.0.
        float angle = IntParser.parseInt(shadow.attributeValue("dir"), 0) / 60000.0f;
        float distance = IntParser.parseInt(shadow.attributeValue("dist"), 0) / 12700.0f;
        float blur = IntParser.parseInt(shadow.attributeValue("blurRad"), 0) / 12700.0f;
        // Scale values are divided by 1000, so sx="100000" gives 100.0. A missing attribute gives
        // 0.
        float scaleX = IntParser.parseInt(shadow.attributeValue("sx"), 0) / 1000.0f;
        float scaleY = IntParser.parseInt(shadow.attributeValue("sy"), 0) / 1000.0f;
        // sx takes precedence; sy is used only when sx is zero or negative, and scale 0 means no
        // scale is written.
        if (scaleX > 0.0f) {
            scale = scaleX;
        } else if (scaleY > 0.0f) {
            scale = scaleY;
        } else {
            scale = 0.0f;
        }
        EffectWriter.setShadowType(documentSettings, 1);
        if (color != null) {
            EffectWriter.setShadowColor(documentSettings, color);
        }
        // Each shadow value is written only when it is not -1, keeping any existing setting in
        // that case.
        if (transparency != -1.0f) {
            EffectWriter.setShadowTransparency(documentSettings, transparency);
        }
        if (scale > 0.0f) {
            EffectWriter.setShadowScale(documentSettings, scale);
        }
        if (blur != -1.0f) {
            EffectWriter.setShadowBlur(documentSettings, blur);
        }
        if (angle != -1.0f) {
            EffectWriter.setShadowAngle(documentSettings, angle);
        }
        if (distance != -1.0f) {
            EffectWriter.setShadowDistance(documentSettings, distance);
        }
    }

    /**
     * Only a solidFill inside ln is read; it sets line type 1 with its color and transparency, and
     * other line fills change nothing.
     */
    public void parseLineFill(Element element, DocumentSettings documentSettings, DocumentContext context) {
        Element solidFill = element.element("solidFill");
        if (solidFill != null) {
            ColorReader colorReader = context.getColorReader();
            colorReader.read(solidFill, null, -1);
            Color color = colorReader.getColor();
            int transparency = colorReader.getTransparency();
            AttrReader.setTextLineType(documentSettings, 1);
            AttrReader.setTextLineColor(documentSettings, color);
            AttrReader.setTextLineTransparency(documentSettings, transparency);
        }
    }

    /**
     * Fills the text gradient settings from gradFill. The type 2 fill is set first, and the
     * gradient type is set last, defaulting to 0 when there is no path.
     */
    public void parseGradientFill(Element element, IconCheckBox checkBox, DocumentSettings documentSettings, DocumentContext context) {
        int[] positions;
        AttrReader.setTextFillType(documentSettings, 2);
        int gradientType = 0;
        float angle = -1.0f;
        int variant = -1;
        Color[] colors = null;
        int[] transparencies = null;
        Element lin = element.element("lin");
        Element path = element.element("path");
        Element tileRect = element.element("tileRect");
        Element gsLst = element.element("gsLst");
        if (lin != null) {
            // As for shapes, ang is in 60000ths of a degree, so ang="2700000" gives 45.0 and
            // variant 0 below.
            angle = IntParser.parseInt(lin.attributeValue("ang"), -1) / 60000.0f;
            if (angle >= 0.0f) {
                AttrReader.setTextGradientAngle(documentSettings, angle);
            }
            // 将线性渐变角度映射为预设方向
            switch ((int) angle) {
                // A missing ang gives about -0.0000167, which truncates to 0 and also selects
                // variant 3 here, although no angle is stored.
                case 0:
                    variant = 3;
                    break;
                case 45:
                    variant = 0;
                    break;
                case 90:
                    variant = 1;
                    break;
                case 135:
                    variant = 2;
                    break;
                case 180:
                    variant = 4;
                    break;
                case 225:
                    variant = 7;
                    break;
                case 270:
                    variant = 6;
                    break;
                case 315:
                    variant = 5;
                    break;
                default:
                    break;
            }
            if (variant != -1) {
                AttrReader.setTextGradientVariant(documentSettings, variant);
            }
        }
        IntList positionList = new IntList();
        ArrayList colorList = new ArrayList();
        IntList transparencyList = new IntList();
        if (gsLst != null) {
            collectGradientStops(gsLst, context, positionList, colorList, transparencyList);
        }
        // As in createGradientStyle, arrays are built only from non-empty lists, and positions is
        // explicitly null otherwise.
        if (positionList.size() > 0) {
            int[] positionBuffer = new int[positionList.size()];
            positions = positionList.toArray();
        } else {
            positions = null;
        }
        if (colorList.size() > 0) {
            colors = (Color[]) colorList.toArray(new Color[colorList.size()]);
        }
        if (transparencyList.size() > 0) {
            int[] transparencyBuffer = new int[transparencyList.size()];
            transparencies = transparencyList.toArray();
        }
        // Here stops need only positions and colors; transparencies may still be null when passed
        // to toArgbWithAlpha.
        if (positions != null && colors != null) {
            float[] fractions = new float[positions.length];
            for (int index = 0; index < positions.length; index++) {
                // Positions are divided by 1000 in this method, so pos="50000" becomes 50.0.
                fractions[index] = positions[index] / 1000.0f;
            }
            int[] argbWithAlpha = toArgbWithAlpha(colors, transparencies);
            float[] offsets = new float[argbWithAlpha.length];
            // Colors, positions and a zero-filled offsets array of the same length are set
            // together, so all three line up by index.
            AttrReader.setTextGradientColors(checkBox, documentSettings, argbWithAlpha);
            AttrReader.setTextGradientPositions(checkBox, documentSettings, fractions);
            AttrReader.setTextGradientOffsets(checkBox, documentSettings, offsets);
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // The path and tileRect parsing matches createGradientStyle, but the variant numbers
        // chosen here run from 0 to 4.
        if (path != null) {
            String pathType = path.attributeValue("path");
            Element fillToRect = path.element("fillToRect");
            if (fillToRect != null) {
                left = IntParser.parseInt(fillToRect.attributeValue("l"), 0);
                top = IntParser.parseInt(fillToRect.attributeValue("t"), 0);
                right = IntParser.parseInt(fillToRect.attributeValue("r"), 0);
                bottom = IntParser.parseInt(fillToRect.attributeValue("b"), 0);
            }
            if ("circle".equals(pathType)) {
                gradientType = 1;
            } else if ("rect".equals(pathType)) {
                gradientType = 2;
            } else if ("shape".equals(pathType)) {
                gradientType = 3;
            }
            if (tileRect != null) {
                left = IntParser.parseInt(tileRect.attributeValue("l"), left);
                top = IntParser.parseInt(tileRect.attributeValue("t"), top);
                right = IntParser.parseInt(tileRect.attributeValue("r"), right);
                bottom = IntParser.parseInt(tileRect.attributeValue("b"), bottom);
            }
            // A matching rect replaces any variant chosen from the lin angle; if none matches, the
            // lin variant is written again below.
            if (gradientType == 1 || gradientType == 2) {
                if (left == 100000 && top == 100000 && right == -100000 && bottom == -100000) {
                    variant = 0;
                } else if (top == 100000 && right == 100000 && left == -100000 && bottom == -100000) {
                    variant = 1;
                } else if (left == 50000 && top == 50000 && right == 50000 && bottom == 50000) {
                    variant = 2;
                } else if (left == 100000 && bottom == 100000 && top == -100000 && right == -100000) {
                    variant = 3;
                } else if (right == 100000 && bottom == 100000 && left == -100000 && top == -100000) {
                    variant = 4;
                }
            }
            if (variant != -1) {
                AttrReader.setTextGradientVariant(documentSettings, variant);
            }
        }
        AttrReader.setTextGradientType(documentSettings, gradientType);
    }

    /**
     * Reads the text contour width and color from bodyPr/sp3d. Other element names are ignored.
     */
    public void parseBodyPrContour(Element element, DocumentSettings documentSettings, DocumentContext context, IconCheckBox checkBox) {
        if (element != null && "bodyPr".equals(element.getName())) {
            Element sp3d = element.element("sp3d");
            float contourWidth = 0.0f;
            Color color = null;
            if (sp3d != null) {
                // contourW is in EMU, so 12700 gives a width of 1.0 point.
                contourWidth = IntParser.parseInt(sp3d.attributeValue("contourW"), 0) / 12700.0f;
                Element contourClr = sp3d.element("contourClr");
                if (contourClr != null) {
                    context.getColorReader().read(contourClr, null, -1);
                    color = context.getColorReader().getColor();
                }
            }
            // A positive width is stored. When sp3d is absent but a positive width is already set,
            // the width is reset to -1. An sp3d with zero width leaves the existing width as it
            // is.
            if (contourWidth > 0.0f) {
                AttrReader.setTextContourWidth(documentSettings, contourWidth);
            } else if (sp3d == null && AttrReader.getTextContourWidth(checkBox, null, documentSettings) > 0.0f) {
                AttrReader.setTextContourWidth(documentSettings, -1.0f);
            }
            // The contour color is set only when contourClr was present and the reader returned a
            // color.
            if (color != null) {
                AttrReader.setTextContourColor(documentSettings, color);
            }
        }
    }
}
