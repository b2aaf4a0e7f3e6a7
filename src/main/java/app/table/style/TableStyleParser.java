package app.table.style;

import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.keymap.ColorReader;
import app.keymap.DocumentContext;
import app.shape.export.SheetShapeConverter;
import app.sheet.util.AttrReader;
import b.g.format.IntParser;
import app.solid.image.CellStyle;
import app.table.selection.BitFlags;
import app.table.selection.DocumentModel;
import app.xml.handlers.XmlUtil;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Reads one table style element into a text style and a cell style for each table part. It then
 * combines those parts for any cell position in a table of given size.
 */
public class TableStyleParser {

    private String name;                    // 스타일 이름
    private String styleId;                 // 스타일 아이디

    private boolean enabled;                // 이 테이블 스타일이 사용하기 가능하다면 TRUE, 그렇지 않으면 FALSE

    private Element styleElement;           // 현재 테이블 스타일 정보에 대한 엘리먼트
    private DocumentSettings wholeTextStyle; // 전체 테이블에 대한 문자 스타일 속성
    private DocumentSettings band1HTextStyle; // 첫 번째 홀수 행에 대한 문자 스타일 속성
    private DocumentSettings band2HTextStyle; // 첫 번째 짝수 행에 대한 문자 스타일 속성
    private DocumentSettings band1VTextStyle; // 첫 번째 홀수 열에 대한 문자 스타일 속성
    private DocumentSettings band2VTextStyle; // 첫 번째 짝수 열에 대한 문자 스타일 속성
    private DocumentSettings lastColTextStyle; // 마지막 열에 대한 문자 스타일 속성
    private DocumentSettings firstColTextStyle; // 첫 번째 열에 대한 문자 스타일 속성
    private DocumentSettings lastRowTextStyle; // 마지막 행에 대한 문자 스타일 속성
    private DocumentSettings seCellTextStyle; // 남동 셀에 대한 문자 스타일 속성
    private DocumentSettings swCellTextStyle; // 남서 셀에 대한 문자 스타일 속성
    private DocumentSettings firstRowTextStyle; // 첫 번째 행에 대한 문자 스타일 속성
    private DocumentSettings neCellTextStyle; // 북동 셀에 대한 문자 스타일 속성
    private DocumentSettings nwCellTextStyle; // 북서 셀에 대한 문자 스타일 속성

    private StyleSet themeContext;
    private DocumentModel workbook;
    private DocumentContext parser;
    /**
     * Indexes used: 0 row bands, 1 column bands, 2 lastCol, 3 firstCol, 4 lastRow with seCell and
     * swCell, 5 firstRow with neCell and nwCell, 6 columns counted from the right. Flags 3 and 5
     * also shift which rows and columns count as odd bands.
     */
    private boolean[] enabledBands;		// 테이블 스타일의 각 부분 사용 여부 플래그 배열

    private CellStyle wholeTblStyle;		// 전체 테이블에 대한 셀 서식 정보
    private CellStyle band1HStyle;		// 첫 번째 홀수 행에 대한 셀 서식 정보
    private CellStyle band2HStyle;		// 첫 번째 짝수 행에 대한 셀 서식 정보
    private CellStyle band1VStyle;		// 첫 번째 홀수 열에 대한 셀 서식 정보
    private CellStyle band2VStyle;		// 첫 번째 짝수 열에 대한 셀 서식 정보
    private CellStyle lastColStyle;	// 마지막 열에 대한 셀 서식 정보
    private CellStyle firstColStyle;   // 첫 번째 열에 대한 셀 서식 정보
    private CellStyle lastRowStyle;	// 마지막 행에 대한 셀 서식 정보
    private CellStyle seCellStyle;	// 남동 셀에 대한 셀 서식 정보
    private CellStyle swCellStyle;	// 남서 셀에 대한 셀 서식 정보
    private CellStyle firstRowStyle;	// 첫 번째 행에 대한 셀 서식 정보
    private CellStyle neCellStyle;	// 북동 셀에 대한 셀 서식 정보
    private CellStyle nwCellStyle;	// 북서 셀에 대한 셀 서식 정보

    private Vector borderRefs;					// lnRef 인덱스로 참조되는 선 스타일 엘리먼트 목록



    //------------------------------------------------------------------------------------------------------------------
    // 처리할 테이블 스타일 엘리먼트와 문서 모델, 파서를 지정하는 생성자
    //------------------------------------------------------------------------------------------------------------------

    public TableStyleParser(Element styleElement, DocumentModel workbook, DocumentContext parser) {

        // Parsing runs inside the constructor, so workbook must be set before parseTableStyles is
        // called. Passing no flag array means only wholeTbl is read.
        this.styleElement = styleElement;
        this.workbook = workbook;
        this.parser = parser;

        // workbook must not be null. This line is outside the try in parseTableStyles, so a
        // failure here escapes the constructor.
        themeContext = this.workbook.getStyleSet();
        parseTableStyles(null);
    }

    /**
     * enabledBands is kept by reference and read again by getTextStyle and getCellStyle. Later
     * changes to the array change which parts apply.
     */
    public TableStyleParser(Element styleElement, DocumentModel workbook, DocumentContext parser, boolean[] enabledBands) {

        this.styleElement = styleElement;
        this.workbook = workbook;
        this.parser = parser;

        themeContext = this.workbook.getStyleSet();
        parseTableStyles(enabledBands);
    }

    //------------------------------------------------------------------------------------------------------------------
    // 테이블 스타일 엘리먼트의 각 부분(wholeTbl, band1H 등)을 처리하여 테이블 스타일 정보를 구축
    //------------------------------------------------------------------------------------------------------------------

    public void parseTableStyles(boolean[] enabledBands) {

        // Any exception ends parsing. Parts already read stay set and the rest stay as they were.
        // The exception is only logged, so the constructor still returns normally.
        try {
            this.enabledBands = enabledBands;
            // A null styleElement throws here. That is caught below and leaves every part unset.
            List list = styleElement.content();

            if(list != null) {
                int size = list.size();

                for(int i = 0; i < size; i++) {
                    Node node = (Node)list.get(i);
                    // 노드인 경우만 엘리먼트로 본다....
                    if (node.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {
                        Element thiz = (Element)node;
                        String name = thiz.getName();

                        // Names match without regard to case, and each element feeds at most one
                        // part. A repeated part name replaces the earlier one, because every
                        // tcTxStyle or tcStyle creates a new object.
                        if("wholeTbl".equalsIgnoreCase(name)) {
                            // 테이블 스타일 엘리먼트에 포함된 전체 테이블 스타일이다....
                            // 테이블 스타일에서 전체 테이블에 대한 셀 서식 정보를 추출한다.
                            parseStyleParts(thiz, 0);

                        } else if(isBandEnabled(0) && "band1H".equalsIgnoreCase(name)) {
                            // 이것은 첫 번재 홀수 행에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫 번째 홀수 행 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 1);

                        } else if(isBandEnabled(0) && "band2H".equalsIgnoreCase(name)) {
                            // 이것은 첫 번째 짝수 행에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫 번째 짝수 행 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 2);

                        } else if(isBandEnabled(1) && "band1V".equalsIgnoreCase(name)) {
                            // 이것은 첫 번째 홀수 열에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫 번째 홀수 열 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 3);

                        } else if(isBandEnabled(1) && "band2V".equalsIgnoreCase(name)) {
                            // 이것은 첫 번째 짝수 열에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫 번째 짝수 열 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 4);

                        } else if(isBandEnabled(2) && "lastCol".equalsIgnoreCase(name)) {
                            // 이것은 마지막 열에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 마지막 열 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 5);

                        } else if(isBandEnabled(3) && "firstCol".equalsIgnoreCase(name)) {
                            // 이것은 첫 번째 열에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫번째 열 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 6);

                        } else if(isBandEnabled(4) && "lastRow".equalsIgnoreCase(name)) {
                            // 이것은 마지막 행에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 마지막 행 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 7);

                        } else if(isBandEnabled(4) && "seCell".equalsIgnoreCase(name)) {
                            // 이것은 남동쪽 셀에 대한 테이블 스타일 속성이다
                            parseStyleParts(thiz, 8);

                        } else if(isBandEnabled(4) && "swCell".equalsIgnoreCase(name)) {
                            // 이것은 남서쪽 셀에 대한 테이블 스타일 속성이다
                            parseStyleParts(thiz, 9);

                        } else if(isBandEnabled(5) && "firstRow".equalsIgnoreCase(name)) {
                            // 이것은 첫 번째 행에 대한 테이블 스타일 속성이다....
                            // 테이블 스타일에서 첫 번째 행 셀에 대한 셀 서식 정보를 얻는다.
                            parseStyleParts(thiz, 10);

                        } else if(isBandEnabled(5) && "neCell".equalsIgnoreCase(name)) {
                            // 이것은 북동쪽 셀에 대한 테이블 스타일 속성이다
                            parseStyleParts(thiz, 11);

                        } else if(isBandEnabled(5) && "nwCell".equalsIgnoreCase(name)) {
                            // 이것은 북서쪽 셀에 대한 테이블 스타일 속성이다
                            parseStyleParts(thiz, 12);

                        }
                    }
                }
            }
        } catch(Exception ex) {






            SheetShapeConverter.logException(ex);
        }
    }

    private boolean isBandEnabled(int bandFlag) {

        // A null array disables every optional part, so only wholeTbl is parsed and applied. A
        // non-null array needs at least 7 entries, because indexes 0 to 6 are read. Index 0 gates
        // row banding and 1 column banding. Index 2 gates lastCol and 3 firstCol. Index 4 gates
        // lastRow and its corners, and 5 gates firstRow and its corners. Index 6 makes the getters
        // count columns from the right.
        if(enabledBands != null && enabledBands[bandFlag]) {
            return true;
        }

        return false;
    }

    /**
     * partType selects the field pair to fill: 0 wholeTbl, 1 band1H, 2 band2H, 3 band1V, 4 band2V,
     * 5 lastCol, 6 firstCol, 7 lastRow, 8 seCell, 9 swCell, 10 firstRow, 11 neCell, 12 nwCell. Any
     * other value fills nothing.
     */
    private void parseStyleParts(Element partElement, int partType) {
        // lnRef 참조에 사용할 선 스타일 목록을 복사해 둔다.
        if (parser.formatScheme != null) {
            // The line style list is refreshed at the start of every part, before any tcStyle is
            // parsed, because parseBorders resolves lnRef indexes against borderRefs. When
            // formatScheme is null, borderRefs keeps whatever the previous part or run left in it.
            borderRefs = parser.formatScheme.getLineStyles() == null ? null : (Vector) parser.formatScheme.getLineStyles().clone();
        }

        List list = partElement.content();
        if(list != null) {
            int size = list.size();
            for(int i = 0; i < size; i++) {
                Node node = (Node)list.get(i);
                // Whitespace and other non-element nodes inside a part are skipped.
                if (node.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {
                    Element thiz = (Element)node;
                    String name = thiz.getName();
                    if("tcTxStyle".equalsIgnoreCase(name)) {
                        if(partType == 0) {
                            // 이것은 전체 테이블에 대한 문자 스타일 속성이다....
                            wholeTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, wholeTextStyle);

                        } else if(partType == 1) {
                            // 첫 번째 홀수 행에 대한 문자 스타일 속성이다....
                            band1HTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, band1HTextStyle);

                        } else if(partType == 2) {
                            // 첫 번째 짝수 행에 대한 문자 스타일 속성이다....
                            band2HTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, band2HTextStyle);

                        } else if(partType == 3) {
                            // 첫 번째 홀수 열에 대한 문자 스타일 속성이다....
                            band1VTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, band1VTextStyle);

                        } else if(partType == 4) {
                            // 첫 번째 짝수 열에 대한 문자 스타일 속성이다....
                            band2VTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, band2VTextStyle);

                        } else if(partType == 5) {
                            // 마지막 열에 대한 문자 스타일 속성이다....
                            lastColTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, lastColTextStyle);

                        } else if(partType == 6) {
                            // 첫 번째 열에 대한 문자 스타일 속성이다....
                            firstColTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, firstColTextStyle);

                        } else if(partType == 7) {
                            // 마지막 행에 대한 문자 스타일 속성이다....
                            lastRowTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, lastRowTextStyle);

                        } else if(partType == 8) {
                            // 남동쪽 셀에 대한 문자 스타일 속성이다....
                            seCellTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, seCellTextStyle);

                        } else if(partType == 9) {
                            // 남서쪽 셀에 대한 문자 스타일 속성이다....
                            swCellTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, swCellTextStyle);

                        } else if(partType == 10) {
                            // 첫 번째 행에 대한 문자 스타일 속성이다....
                            firstRowTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, firstRowTextStyle);

                        } else if(partType == 11) {
                            // 북동쪽 셀에 대한 문자 스타일 속성이다....
                            neCellTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, neCellTextStyle);

                        } else if(partType == 12) {
                            // 북서쪽 셀에 대한 문자 스타일 속성이다....
                            nwCellTextStyle = new DocumentSettings();
                            parseTextStyle(thiz, nwCellTextStyle);

                        }
                    } else if("tcStyle".equalsIgnoreCase(name)) {
                        if(partType == 0) {
                            // 이것은 전체 테이블에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            wholeTblStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, wholeTblStyle);
                        } else if(partType == 1) {
                            // 첫 번째 홀수 행에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            band1HStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, band1HStyle);
                        } else if(partType == 2) {
                            // 첫 번째 짝수 행에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            band2HStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, band2HStyle);

                        } else if(partType == 3) {
                            // 첫 번째 홀수 열에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            band1VStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, band1VStyle);

                        } else if(partType == 4) {
                            // 첫 번째 짝수 열에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            band2VStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, band2VStyle);

                        } else if(partType == 5) {
                            // 마지막 열에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            lastColStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, lastColStyle);
                        } else if(partType == 6) {
                            // 첫 번째 열에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            firstColStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, firstColStyle);

                        } else if(partType == 7) {
                            // 마지막 행에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            lastRowStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, lastRowStyle);

                        } else if(partType == 8) {
                            // 남동쪽 셀에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            seCellStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, seCellStyle);

                        } else if(partType == 9) {
                            // 남서쪽 셀에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            swCellStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, swCellStyle);

                        } else if(partType == 10) {
                            // 첫 번째 행에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            firstRowStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, firstRowStyle);

                        } else if(partType == 11) {
                            // 북동쪽 셀에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            neCellStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, neCellStyle);

                        } else if(partType == 12) {
                            // 북서쪽 셀에 대한 셀 테두리 및 채우기 스타일 속성이다....
                            nwCellStyle = new CellStyle(workbook.getStyleContext());
                            parseBorders(thiz, nwCellStyle);
                        }
                    }
                }
            }
        }
    }

    private void parseTextStyle(Element textElement, DocumentSettings textStyle) {

        String attrValue = textElement.attributeValue("b");

        if(XmlUtil.hasText(attrValue)) {
            // Only "on" and "off" change bold. Any other value leaves the flag as it was.
            if("on".equalsIgnoreCase(attrValue)) {
                DocumentSettings.setBold(textStyle, true);
            } else if("off".equalsIgnoreCase(attrValue)) {
                DocumentSettings.setBold(textStyle, false);
            }
        }

        attrValue = textElement.attributeValue("i");

        if(XmlUtil.hasText(attrValue)) {
            // Only "on" and "off" change italic. Any other value leaves the flag as it was.
            if("on".equalsIgnoreCase(attrValue)) {
                DocumentSettings.setItalic(textStyle, true);
            } else if("off".equalsIgnoreCase(attrValue)) {
                DocumentSettings.setItalic(textStyle, false);
            }
        }

        // Color and font are only read when the element has a content list. The b and i attributes
        // above are read either way.
        if(textElement.content() != null) {

            // The color reader is shared through the parser and reports the result of its last
            // readColor call. The getters below must therefore run before any other color is read.
            parser.getColorReader().readColor(textElement, null, -1);

            // An indexed color takes precedence. An explicit color is stored only when no index
            // was found, and the index is then set to -1 with it.
            if(parser.getColorReader().getColorIndex() != -1) {
                DocumentSettings.setColorIndex(textStyle, parser.getColorReader().getColorIndex());
            } else if(parser.getColorReader().getColor() != null) {
                DocumentSettings.setColor(textStyle, parser.getColorReader().getColor());
                DocumentSettings.setColorIndex(textStyle, -1);
            }

            Node fontRef;
            if((fontRef = XmlUtil.findChild(textElement, "font")) != null) {
                List list;
                if((list = ((Element)fontRef).content()) != null) {
                    int size = list.size();

                    for(int i = 0; i < size; i++) {
                        Node typeface = (Node)list.get(i);
                        if (typeface.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {
                            String name = typeface.getName();
                            Element thiz = (Element)typeface;
                            // Latin, east Asian and complex script faces are set separately. An
                            // empty typeface name leaves that slot unset, and a repeated child
                            // overwrites the earlier one.
                            if("latin".equalsIgnoreCase(name)) {
                                String fontName = parser.getFontReader().readTypeface(thiz);
                                if(XmlUtil.hasText(fontName)) {
                                    DocumentSettings.setLatinFont(textStyle, fontName);
                                }
                            } else if ("ea".equalsIgnoreCase(name)) {

                                String fontName = parser.getFontReader().readTypeface(thiz);
                                if (XmlUtil.hasText(fontName)) {
                                    DocumentSettings.setEastAsianFont(textStyle, fontName);
                                }
                            } else if ("cs".equalsIgnoreCase(name)) {

                                String fontName = parser.getFontReader().readTypeface(thiz);
                                if (XmlUtil.hasText(fontName)) {
                                    DocumentSettings.setComplexScriptFont(textStyle, fontName);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * rowIndex and colIndex are 0-based, and nRows and nCols are counts. Parts are layered in a
     * fixed order: whole table, row band, column band, lastCol, firstCol, lastRow, seCell, swCell,
     * firstRow, neCell, nwCell. Each later part merges over the earlier ones. In a one-row table,
     * row 0 is both last and first, and firstRow is applied after lastRow, so it wins. Part fields
     * left null by disabled flags are simply skipped.
     */
    public DocumentSettings getTextStyle(int nRows, int nCols, int rowIndex, int colIndex) {

        // 지정된 행, 열의 셀에 적용되는 문자 스타일 속성을 이 메소드를 통해 구한다....

        // 테이블 스타일의 각 부분이 정의하는 문자 스타일 속성을 합쳐 반환할 객체
        DocumentSettings textStyle = null;

        // 테이블의 전체 셀에 적용된 문자 스타일 속성을 추출한다....

        if(wholeTextStyle != null)
            textStyle = (DocumentSettings)wholeTextStyle.clone();

        // 첫 번째 행 플래그에 따라 홀수 행 판정이 바뀌는 경우를 고려한다....
        // 테이블 스타일 밴드 설정에서 홀수 행인 경우 적용되는 스타일 고려
        if(band1HTextStyle != null && (!isBandEnabled(5) && rowIndex % 2 == 0 || isBandEnabled(5) && rowIndex % 2 == 1)) {

            // 앞에서 구해진 문자 스타일 속성이 없는 경우를 고려한다....
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 객체에 저장한다....
                textStyle = (DocumentSettings)band1HTextStyle.clone();
            else
                BitFlags.merge(textStyle, band1HTextStyle);

            // 테이블 영역의 행이 짝수 인경우 적용되는 스타일 고려
        } else if(band2HTextStyle != null) {
            // 앞에서 구해진 문자 스타일 속성이 없는 경우를 고려한다....
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)band2HTextStyle.clone();
            else
                BitFlags.merge(textStyle, band2HTextStyle);
        }

        // 6번 플래그가 설정된 경우 열을 오른쪽부터 센다....
        if(isBandEnabled(6)) {

            // 오른쪽부터 센 열 번호에 따라 적용되는 스타일 고려
            if(band1VTextStyle != null && (!isBandEnabled(3) && (nCols - colIndex) % 2 == 1 || isBandEnabled(3) && (nCols - colIndex) % 2 == 0)) {
                // 앞에서 구해진 문자 스타일 속성이 없는 경우를 고려한다....
                if(textStyle == null)
                    // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                    textStyle = (DocumentSettings)band1VTextStyle.clone();
                else
                    // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                    BitFlags.merge(textStyle, band1VTextStyle);
            } else if(band2VTextStyle != null) {
                // 앞에서 구해진 문자 스타일 속성이 없는 경우를 고려한다....
                if(textStyle == null)
                    // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                    textStyle = (DocumentSettings)band2VTextStyle.clone();
                else
                    // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                    BitFlags.merge(textStyle, band2VTextStyle);
            }

        } else {

            // Columns are counted from the left here. Without flag 3, columns 0, 2, 4 take band1V.
            // With flag 3, columns 1, 3, 5 take it, leaving column 0 to the first column.
            if(band1VTextStyle != null && (!isBandEnabled(3) && colIndex % 2 == 0 || isBandEnabled(3) && colIndex % 2 == 1)) {
                if(textStyle == null)
                    // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                    textStyle = (DocumentSettings)band1VTextStyle.clone();
                else
                    // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                    BitFlags.merge(textStyle, band1VTextStyle);

            } else if(band2VTextStyle != null) {
                // 앞에서 구해진 문자 스타일 속성이 없는 경우를 고려한다....
                if(textStyle == null)
                    // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                    textStyle = (DocumentSettings)band2VTextStyle.clone();
                else
                    // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                    BitFlags.merge(textStyle, band2VTextStyle);
            }
        }

        // LAST_COL 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(lastColTextStyle != null && (!isBandEnabled(6) && colIndex == nCols - 1 || isBandEnabled(6) && colIndex == 0)) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)lastColTextStyle.clone();
            else
                // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, lastColTextStyle);
        }

        // FIRST_COL 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(firstColTextStyle != null &&  (!isBandEnabled(6) && colIndex == 0 || isBandEnabled(6) && colIndex == nCols - 1)) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)firstColTextStyle.clone();
            else
                // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, firstColTextStyle);
        }

        // LAST_ROW 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(lastRowTextStyle != null && rowIndex == nRows - 1) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)lastRowTextStyle.clone();
            else
                // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, lastRowTextStyle);
        }

        // 남동쪽 셀 문자 스타일 스타일 속성이 구해진 경우를 고려한다....
        if(seCellTextStyle != null && rowIndex == nRows - 1 && colIndex == nCols - 1) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)seCellTextStyle.clone();
            else
                // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, seCellTextStyle);
        }

        // 남서쪽 셀 문자 스타일 스타일 속성이 구해진 경우를 고려한다....
        if(swCellTextStyle != null && rowIndex == nRows - 1 && colIndex == 0) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)swCellTextStyle.clone();
            else
                // 공통 문자 스타일 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, swCellTextStyle);
        }

        // FIRST_ROW 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(firstRowTextStyle != null && rowIndex == 0) {
            // The first row comes after the bottom parts, so it decides any attribute it shares
            // with lastRow in a one-row table.
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)firstRowTextStyle.clone();
            else
                // 공통 문자 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, firstRowTextStyle);
        }

        // 북동쪽 셀 문자 스타일 속성이 구해진 경우를 고려한다....
        if(neCellTextStyle != null && rowIndex == 0 && colIndex == nCols - 1) {
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 객체에 저장한다....
                textStyle = (DocumentSettings)neCellTextStyle.clone();
            else
                // 공통 문자 스타일 속성과 겹치는 부분은 고유 속성값으로 바꾼다....
                BitFlags.merge(textStyle, neCellTextStyle);
        }

        // 북서쪽 셀 문자 속성이 구해진 경우를 고려한다....
        if(nwCellTextStyle != null && rowIndex == 0 && colIndex == 0) {
            // nwCell is the last layer, so it wins every attribute it defines for cell (0, 0).
            if(textStyle == null)
                // 해당 부분의 문자 스타일 속성을 복사하여 반환 문자 스타일 속성 개체에 저장한다....
                textStyle = (DocumentSettings)nwCellTextStyle.clone();
            else
                // 공통 문자 속성과 겹치는 부분은 차별된 속성값으로 바꾼다....
                BitFlags.merge(textStyle, nwCellTextStyle);
        }

        // The result is null when no part applies to the cell. Otherwise it is always an object
        // created by clone in this call, so merges never write into the stored part fields
        // themselves.
        return textStyle;
    }

    public CellStyle mergeStyle(CellStyle currentStyle, CellStyle mergeStyle) {

        // The six border colors and the fill are carried over. Each border that mergeStyle
        // defines also sets its has*Border flag and line type. currentStyle is changed in place,
        // and the same object is returned.
        if(mergeStyle.hasLeftBorder) {
            currentStyle.hasLeftBorder = true;
            currentStyle.leftRightLineType = mergeStyle.leftRightLineType;
        }
        if(mergeStyle.leftColor != null)
            currentStyle.leftColor = mergeStyle.leftColor;
        if(mergeStyle.hasRightBorder) {
            currentStyle.hasRightBorder = true;
            currentStyle.leftRightLineType = mergeStyle.leftRightLineType;
        }
        if(mergeStyle.rightColor != null)
            currentStyle.rightColor = mergeStyle.rightColor;
        if(mergeStyle.hasTopBorder) {
            currentStyle.hasTopBorder = true;
            currentStyle.topLineType = mergeStyle.topLineType;
        }
        if(mergeStyle.topColor != null)
            currentStyle.topColor = mergeStyle.topColor;
        if(mergeStyle.hasBottomBorder) {
            currentStyle.hasBottomBorder = true;
            currentStyle.bottomLineType = mergeStyle.bottomLineType;
        }
        if(mergeStyle.bottomColor != null)
            currentStyle.bottomColor = mergeStyle.bottomColor;
        if(mergeStyle.hasInsideHBorder) {
            currentStyle.hasInsideHBorder = true;
            currentStyle.insideHLineType = mergeStyle.insideHLineType;
        }
        if(mergeStyle.insideHColor != null)
            currentStyle.insideHColor = mergeStyle.insideHColor;
        if(mergeStyle.hasInsideVBorder) {
            currentStyle.hasInsideVBorder = true;
            currentStyle.insideVLineType = mergeStyle.insideVLineType;
        }
        if(mergeStyle.insideVColor != null)
            currentStyle.insideVColor = mergeStyle.insideVColor;
        // A fill that is not set in mergeStyle never replaces the current fill.
        if(mergeStyle.fillColor != null)
            currentStyle.fillColor = mergeStyle.fillColor;

        return currentStyle;
    }

    /**
     * Same layering order and positions as getTextStyle, but parts are combined with mergeStyle.
     * Colors, defined borders and fill pass from later parts. The result is null when no part applies, and
     * otherwise it is a fresh clone.
     */
    public CellStyle getCellStyle(int nRows, int nCols, int rowIndex, int colIndex) {

        // 지정된 행, 열의 셀에 적용되는 셀 서식 정보를 이 메소드를 통해 구한다....

        CellStyle cellStyle = null;

        // 테이블의 전체 셀에 적용된 셀 서식 정보를 추출한다....
        if(wholeTblStyle != null)
            cellStyle = (CellStyle)wholeTblStyle.clone();

        // 첫 번째 행 플래그에 따라 홀수 행 판정이 바뀌는 경우를 고려한다....
        if(band1HStyle != null && (!isBandEnabled(5) && rowIndex % 2 == 0 || isBandEnabled(5) && rowIndex % 2 == 1)) {
            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 개체에 저장한다....
                cellStyle = (CellStyle)band1HStyle.clone();
            else
                mergeStyle(cellStyle, band1HStyle);

        } else if(band2HStyle != null) {

            // Band2H takes every row that band1H does not claim.
            if(cellStyle == null)
                // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)band2HStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, band2HStyle);
        }

        // 		6번 플래그가 설정된 경우 열을 오른쪽부터 센다....
        if(isBandEnabled(6)) {

            // Counting from the right, nCols - colIndex is 1 for the rightmost column. With nCols
            // = 5 and flag 3 off, columns 4, 2, 0 take band1V. With flag 3 on, columns 3 and 1
            // take it.
            if(band1VStyle != null && (!isBandEnabled(3) && (nCols - colIndex) % 2 == 1 || isBandEnabled(3) && (nCols - colIndex) % 2 == 0)) {

                // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
                if(cellStyle == null)
                    // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 개체에 저장한다....
                    cellStyle = (CellStyle)band1VStyle.clone();
                else
                    // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                    mergeStyle(cellStyle, band1VStyle);

            } else if(band2VStyle != null) {

                // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
                if(cellStyle == null)
                    // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                    cellStyle = (CellStyle)band2VStyle.clone();
                else
                    // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                    mergeStyle(cellStyle, band2VStyle);

            }
        } else {

            // Columns are counted from the left. Without flag 3, columns 0, 2, 4 take band1V. With
            // flag 3, columns 1, 3, 5 take it.
            if(band1VStyle != null && (!isBandEnabled(3) && colIndex % 2 == 0 || isBandEnabled(3) && colIndex % 2 == 1)) {
                // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
                if(cellStyle == null)
                    // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                    cellStyle = (CellStyle)band1VStyle.clone();
                else
                    // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                    mergeStyle(cellStyle, band1VStyle);

            } else if(band2VStyle != null) {

                // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
                if(cellStyle == null)
                    // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                    cellStyle = (CellStyle)band2VStyle.clone();
                else
                    // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                    mergeStyle(cellStyle, band2VStyle);

            }
        }

        // 		LAST_COL 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(lastColStyle != null &&  (!isBandEnabled(6) && colIndex == nCols - 1 || isBandEnabled(6) && colIndex == 0)) {

            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)lastColStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, lastColStyle);
        }

        // 		FIRST_COL 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(firstColStyle != null && (!isBandEnabled(6) && colIndex == 0 || isBandEnabled(6) && colIndex == nCols - 1)) {
            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)firstColStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, firstColStyle);
        }

        // 		LAST_ROW 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(lastRowStyle != null && rowIndex == nRows - 1) {
            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)lastRowStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, lastRowStyle);

        }

        // 남동쪽 셀 셀 서식 정보가 구해진 경우를 고려한다....
        if(seCellStyle != null && rowIndex == nRows - 1 && colIndex == nCols - 1) {
            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)seCellStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, seCellStyle);

        }

        // 남서쪽 셀 셀 서식 정보가 구해진 경우를 고려한다....
        if(swCellStyle != null && rowIndex == nRows - 1 && colIndex == 0) {
            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)swCellStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, swCellStyle);

        }

        // 		FIRST_ROW 플래그가 설정 되었음을 확인한 경우를 고려한다....
        if(firstRowStyle != null && rowIndex == 0) {
            // The first row is applied after the last row, so a one-row table shows the first-row
            // fill and colors.
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)firstRowStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, firstRowStyle);

        }

        // 북동쪽 셀 셀 서식 정보가 구해진 경우를 고려한다....
        if(neCellStyle != null && rowIndex == 0 && colIndex == nCols - 1) {

            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)neCellStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, neCellStyle);

        }

        // 북서쪽 셀 셀 서식 정보가 구해진 경우를 고려한다....
        if(nwCellStyle != null && rowIndex == 0 && colIndex == 0) {

            // 앞에서 구해진 셀 서식 정보가 없는 경우를 고려한다....
            if(cellStyle == null)
                // 해당 부분의 셀 서식 정보를 복사하여 반환 셀 서식 정보 객체에 저장한다....
                cellStyle = (CellStyle)nwCellStyle.clone();
            else
                // 공통 셀 서식 정보와 겹치는 부분은 고유 속성값으로 바꾼다....
                mergeStyle(cellStyle, nwCellStyle);

        }

        return cellStyle;
    }

    //------------------------------------------------------------------------------------------------------------------
    // 파라메터로 지정된 노드에 저장된 서식 정보중 테두리 및 채우기 정보를 파라메터로 지정된 셀 서식 정보(CellStyle)에 설정한다.
    //------------------------------------------------------------------------------------------------------------------

    private void parseBorders(Element tcStyle, CellStyle cellStyle) {

        Node tcBdr = XmlUtil.findChild(tcStyle, "tcBdr");

        // Each side is optional. A side without ln or a valid lnRef leaves its has*Border flag
        // false in a new CellStyle.
        if(tcBdr != null && tcBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

            Node lfBdr = XmlUtil.findChild(tcBdr, "left");

            if(lfBdr != null && lfBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                Node lnLf = XmlUtil.findChild(lfBdr, "ln");

                if(lnLf != null && lnLf.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnLf, 1, cellStyle);

                // The lnRef is read after any ln child, so when both are present the referenced
                // line style decides the color and type.
                Node lnLfRef = XmlUtil.findChild(lfBdr, "lnRef");

                if(lnLfRef != null && lnLfRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    // The idx attribute is 1-based, so idx="1" picks borderRefs entry 0. A result
                    // below 0 or past the end of the list is skipped, and the border then comes
                    // only from an explicit ln child.
                    int lineIndex = IntParser.parseInt(((Element)lnLfRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {
                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 1, cellStyle);
                    }
                }

            }

            Node rtBdr = XmlUtil.findChild(tcBdr, "right");

            if(rtBdr != null && rtBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                Node lnRt = XmlUtil.findChild(rtBdr, "ln");

                if(lnRt != null && lnRt.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnRt, 2, cellStyle);

                Node lnRtRef = XmlUtil.findChild(rtBdr, "lnRef");

                if(lnRtRef != null && lnRtRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    int lineIndex = IntParser.parseInt(((Element)lnRtRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {

                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 2, cellStyle);
                    }
                }
            }

            Node tpBdr = XmlUtil.findChild(tcBdr, "top");

            if(tpBdr != null && tpBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                Node lnTp = XmlUtil.findChild(tpBdr, "ln");

                if(lnTp != null && lnTp.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnTp, 3, cellStyle);

                Node lnTpRef = XmlUtil.findChild(tpBdr, "lnRef");

                if(lnTpRef != null && lnTpRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    int lineIndex = IntParser.parseInt(((Element)lnTpRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {

                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 3, cellStyle);
                    }
                }
            }

            Node bmBdr = XmlUtil.findChild(tcBdr, "bottom");

            if(bmBdr != null && bmBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                Node lnBm = XmlUtil.findChild(bmBdr, "ln");

                if(lnBm != null && lnBm.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnBm, 4, cellStyle);

                Node lnBmRef = XmlUtil.findChild(bmBdr, "lnRef");

                if(lnBmRef != null && lnBmRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    int lineIndex = IntParser.parseInt(((Element)lnBmRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {
                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 4, cellStyle);

                    }
                }
            }

            Node hrzBdr = XmlUtil.findChild(tcBdr, "insideH");

            if(hrzBdr != null && hrzBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                Node lnHrzBdr = XmlUtil.findChild(hrzBdr, "ln");

                if(lnHrzBdr != null && lnHrzBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnHrzBdr, 5, cellStyle);

                Node lnHrzRef = XmlUtil.findChild(hrzBdr, "lnRef");

                if(lnHrzRef != null && lnHrzRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    int lineIndex = IntParser.parseInt(((Element)lnHrzRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {
                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 5, cellStyle);

                    }
                }
            }

            Node vrtBdr = XmlUtil.findChild(tcBdr, "insideV");

            if(vrtBdr != null && vrtBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {
                Node lnVrtBdr = XmlUtil.findChild(vrtBdr, "ln");

                if(lnVrtBdr != null && lnVrtBdr.getNodeType() == org.dom4j.Node.ELEMENT_NODE)
                    parseBorderLine(lnVrtBdr, 6, cellStyle);


                Node lnVrtRef = XmlUtil.findChild(vrtBdr, "lnRef");

                if(lnVrtRef != null && lnVrtRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

                    int lineIndex = IntParser.parseInt(((Element)lnVrtRef).attributeValue("idx"), 0) - 1;

                    if(borderRefs != null && lineIndex >= 0 && lineIndex < borderRefs.size()) {
                        Element linRefElement = (Element)borderRefs.get(lineIndex);

                        if(linRefElement != null)
                            parseBorderLine(linRefElement, 6, cellStyle);

                    }
                }
            }
        }

        Node tcFill = XmlUtil.findChild(tcStyle, "fill");

        if(tcFill != null && tcFill.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {

            Node solidFill = XmlUtil.findChild(tcFill, "solidFill");
            // The color transform is read after readColor, so it belongs to the same read as
            // backColor.
            ColorReader colorReader = parser.getColorReader();
            colorReader.readColor((Element)solidFill, null, -1);
            Color backColor = colorReader.getColor();

            // The theme palette is fetched on every fill, so the document and its theme must exist
            // when a fill is present.
            cellStyle.fillColor = AttrReader.resolveColor(workbook.getStyleContext().getDocument().getTheme().getPalette(), 268435479, -1, false, -1, backColor, parser.getColorReader().getColorTransform());
        }

        Node tcFillRef = XmlUtil.findChild(tcStyle, "fillRef");

        // fillRef is read after fill, so when both exist the fillRef color becomes the final
        // fillColor.
        if(tcFillRef != null && tcFillRef.getNodeType() == org.dom4j.Node.ELEMENT_NODE) {
            ColorReader colorReader = parser.getColorReader();
            colorReader.readColor((Element)tcFillRef, null, -1);
            Color backColor = colorReader.getColor();

            cellStyle.fillColor = AttrReader.resolveColor(workbook.getStyleContext().getDocument().getTheme().getPalette(), 268435479, -1, false, -1, backColor, parser.getColorReader().getColorTransform());
        }
    }

    private void parseBorderLine(Node boLine, int linLoc, CellStyle cellStyle) {

        Element tlElement = (Element)boLine;
        String attrValue = tlElement.attributeValue("cmpd");
        int boLineType = 0;

        // A missing or unknown cmpd value keeps type 0. The others map as dbl 1, thickThin 2,
        // thinThick 3, tri 4.
        if("dbl".equalsIgnoreCase(attrValue))
            boLineType = 1;
        else if("thickThin".equalsIgnoreCase(attrValue))
            boLineType = 2;
        else if("thinThick".equalsIgnoreCase(attrValue))
            boLineType = 3;
        else if("tri".equalsIgnoreCase(attrValue))
            boLineType = 4;


        Node solidFill = XmlUtil.findChild(boLine, "solidFill");
        ColorReader colorReader = parser.getColorReader();
        colorReader.readColor((Element)solidFill, null, -1);
        Color lineColor = colorReader.getColor();

        // linLoc 1 to 6 means left, right, top, bottom, insideH, insideV. Other values change
        // nothing.
        switch(linLoc) {
            case 1: // 왼쪽 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasLeftBorder = true;
                cellStyle.leftRightLineType = boLineType;
                cellStyle.leftColor = lineColor;
                break;

            case 2: // 오른쪽 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasRightBorder = true;
                // Left and right borders share leftRightLineType. When a style defines both, the
                // right side is parsed later in parseBorders and its compound type replaces the
                // left one.
                cellStyle.leftRightLineType = boLineType;
                cellStyle.rightColor = lineColor;
                break;

            case 3: // 위쪽 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasTopBorder = true;
                cellStyle.topLineType = boLineType;
                cellStyle.topColor = lineColor;
                break;

            case 4: // 아래쪽 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasBottomBorder = true;
                cellStyle.bottomLineType = boLineType;
                cellStyle.bottomColor = lineColor;
                break;

            case 5: // 수평 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasInsideHBorder = true;
                cellStyle.insideHLineType = boLineType;
                cellStyle.insideHColor = lineColor;
                break;

            case 6: // 수직 경계선이 있음을 셀 서식 정보에 설정한다....
                cellStyle.hasInsideVBorder = true;
                cellStyle.insideVLineType = boLineType;
                cellStyle.insideVColor = lineColor;
                break;

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getStyleId() {
        return styleId;
    }
}
