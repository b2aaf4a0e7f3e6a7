/*
 * Holds fixed lookup tables of the Office XML names the readers work with: underline styles, data
 * validation, insert modes, page orientation, formula errors, colours, numbering formats, border
 * styles and separators. Every table is a String array declared in an interface, so each one is a
 * shared constant that needs no instance. XmlDocumentSource.toNamedColor shows how the tables pair
 * up: it finds a name's index in colorNames, then reads the hex string at that same index in
 * colorHexValues.
 */
package app.docx.read;

/**
 * A class that implements this interface can use the table names without the OfficeConstants
 * prefix, but the callers shown here still qualify them, as in OfficeConstants.colorNames. Code
 * reads these tables by position, so inserting or reordering an entry shifts the index of every
 * entry after it.
 */
public interface OfficeConstants {
    /**
     * colorNames and colorHexValues are parallel arrays of 94 entries each, and the name at index
     * i has its hex value at index i: aqua at 0 gives 00FFFF. Edit both together. Names stay
     * lowercase because toNamedColor lowercases its input before the search. numberingFormats has
     * 60 slots, and its blanks at 9, 15, 19 and 40 keep later names at their positions.
     * numberingFormatSubset copies 14 of those entries by index, for example 0 gives decimal and
     * 57 gives number-in-dash. It must stay after numberingFormats in this declaration, and any
     * shift in numberingFormats changes the subset.
     */
    public final static String[]
        underlineStyles={"none","words","single","double","thick","dotted","dottedHeavy","dash","dashedHeavy",
            "dashLong","dashLongHeavy","dotDash","dashDotHeavy","dotDotDash","dashDotDotHeavy","wave","wavyHeavy",
            "wavyDouble"},
        dataValidationTypes={"AnyValue","Whole","Decimal","List","Date","Time","TextLength","Custom"},
        dataValidationOperators={"Between","NotBetween","Equal","NotEqual","Greater","Less","GreaterOrEqual","LessOrEqual"},
        dataValidationAlerts={"Stop","Warn","Info"},
        insertModes={"InPlace","SheetEnd"},
        blankCellDisplays={"Blank","Dash","NA"},
        pageOrientations={"Landscape","portrait"},
        formulaErrors={"#NAME?","#REF!","#N/A","#DIV/0!","#NULL!","#NUM!","#VALUE!"},
        legacyFormulaErrors={"*NAME?","*REF!","*N/A","*DIV/0!","*NULL!","*NUM!","*VALUE!"},
        colorNames={
                "aqua","aquamarine","black","blue","blue-gray","blue-violet","brown","bright-green",
                "cadet-blue","cornflower-blue","chartreuse","dodger-blue","dark-blue","dark-cyan",
                "dark-gray","dark-green","dark-magenta","dark-sea-green","dark-olive-green","dark-red",
                "dark-teal","dark-turquoise","dark-yellow","dark-slate-gray","dark-slate-blue","dark-violet",
                "deep-sky-blue","dim-gray","fuchsia","gold","gray","gray-25%","gray-40%","gray-50%","gray-80%",
                "green","green-yellow","indigo","lavender","lawn-green","light-blue","light-orange","light-green",
                "light-sea-green","light-sky-blue","light-slate-gray","light-yellow","light-turquoise",
                "lime","lime-green","maroon","midnight-blue","medium-blue","medium-aquamarine","medium-purple",
                "medium-sea-green","medium-spring-green","medium-turquoise","medium-slate-blue",
                "navy","olive","olive-green","orange","pale-blue","pale-green","pale-turquoise",
                "purple","pink","plum","red","rose","royal-blue","sea-green","spring-green","sienna",
                "silver","sky-blue","slate-blue","slate-gray","steel-blue","tan","teal","turquoise",
                "violet","white","yellow","yellow-green","deep-pink","dark-orchid","crimson","khaki",
                "cyan","magenta","light-gray"},
        colorHexValues={
                "00FFFF","7CFC00","000000","0000FF","666699","8A2BE2","A52A2A","00FF00","5F9EA0","6495ED",
                "7FFF00","1E90FF","000080","008080","808080","008000","800080","8FBC8B","6495ED","800000",
                "003366","00CED1","808000","2F4F4F","433D8B","9400D3","00BFFF","696969","FF00FF","FFCC00",
                "808080","C0C0C0","969696","808080","333333","00FF00","ADFF2F","4B0082","CC99FF","7CFC00",
                "ADD8E6","FF9900","90EE90","20B2AA","87CEFA","778899","FFFFE0","CCFFFF","00ff00","32CD32",
                "800000","191970","0000CD","66CDAA","9370DB","3CB371","00FA9A","48D1CC","7B68EE","000080",
                "808000","333300","FF6600","99CCFF","98FB98","AFEEEE","800080","FF00FF","993366","FF0000",
                "FF99CC","4169E1","2E6B57","00FF7F","A0522D","C0C0C0","87CEEB","6A5ACD","708090","4682B4",
                "FFCC99","008080","40E0D0","800080","FFFFFF","FFFF00","9ACD32","FF1493","9932CC","DC143C",
                "F0E68C","00FFFF","FF00FF","C0C0C0"},
        numberingFormats={
                "decimal" ,"upper-roman" ,"lower-roman" ,"upper-letter" ,"lower-letter"  ,"ordinal" ,"cardinal-text" ,"ordinal-text" ,"hex" ,"" ,"ideograph-digital"
                ,"japanese-counting" ,"aiueo" ,"iroha" ,"decimal-full-width" ,"" ,"japanese-legal" ,"japanese-digital-ten-thousand" ,"decimal-enclosed-circle" ,"" ,"aiueo-full-width"
                ,"iroha-full-width"  ,"decimal-zero"  ,"bullet"  ,"ganada"  ,"chosung"  ,"decimal-enclosed-fullstop"  ,"decimal-enclosed-paren"  ,"decimal-enclosed-circle-chinese"
                ,"ideograph-enclosed-circle"  ,"ideograph-traditional"  ,"ideograph-zodiac"  ,"ideograph-zodiac-traditional"  ,"taiwanese-counting"  ,"ideograph-legal-traditional"
                ,"taiwanese-counting-thousand"  ,"taiwanese-digital"  ,"chinese-counting"  ,"chinese-legal-simplified"  ,"chinese-counting-thousand"  ,""  ,"korean-digital"
                ,"korean-counting"  ,"korean-legal"  ,"korean-digital2"  ,"hebrew1"  ,"arabic-alpha"
                ,"hebrew2"  ,"arabic-abjad"  ,"hindi-vowels"  ,"hindiConsonants"  ,"hindi-numbers"  ,"hindi-counting"  ,"thai-letters"  ,"thai-numbers"
                ,"thai-counting"  ,"vietnamese-counting"  ,"number-in-dash"  ,"russian-lower"  ,"russian-upper"},
        borderStyles={
                "single","dotted","dash-small-gap","dashed","dot-dash","dot-dot-dash","double","triple","thin-thick-small-gap"
                , "thick-thin-small-gap" , "thin-thick-thin-small-gap" , "thin-thick-medium-gap" ,"thick-thin-medium-gap"
                , "thin-thick-thin-medium-gap", "thin-thick-large-gap", "thick-thin-large-gap", "thin-thick-thin-large-gap"
                , "wave", "double-wave", "dash-dot-stroked", "three-d-emboss", "three-d-engrave", "outset", "inset"},
        numberingFormatSubset={numberingFormats[0],numberingFormats[1],numberingFormats[2],numberingFormats[3],numberingFormats[4]
            ,numberingFormats[14],numberingFormats[30],numberingFormats[31],numberingFormats[38],numberingFormats[39],numberingFormats[57],numberingFormats[11]
            ,numberingFormats[16],numberingFormats[26]},
        separators={"period","colon","em-dash","en-dash"};

}
