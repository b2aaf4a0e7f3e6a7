package vba.word.constants;

/**
 * Every built-in style ID is negative, from -1 to -106. ywStyleNormal and ywStyleBodyText carry
 * the same label but are distinct values, so compare by value.
 */
public interface YwBuiltinStyle {
    //常量                    值    说明
    int ywStyleBlockQuotation = -85; //  块引用
    int ywStyleBodyText = -67; //  正文
    int ywStyleBodyText2 = -81; //  正文文本 2
    int ywStyleBodyText3 = -82; //  正文文本 3
    int ywStyleBodyTextFirstIndent = -78; //  正文文本首行缩进
    int ywStyleBodyTextFirstIndent2 = -79; //  首行文本缩进
    int ywStyleBodyTextIndent = -68; //  正文缩进
    int ywStyleBodyTextIndent2 = -83; //  正文缩进 2
    int ywStyleBodyTextIndent3 = -84; //  正文缩进 3
    int ywStyleCaption = -35; //  题注
    int ywStyleClosing = -64; //  结束语
    int ywStyleCommentReference = -40; //  批注参照
    int ywStyleCommentText = -31; //  批注文字
    int ywStyleDate = -77; //  日期
    int ywStyleDefaultParagraphFont = -66; //  默认段落字体
    int ywStyleEmphasis = -89; //  要点
    int ywStyleEndnoteReference = -43;// 尾注参照
    int ywStyleEndnoteText = -44;// 尾注文本
    int ywStyleEnvelopeAddress = -37; //  信封地址
    int ywStyleEnvelopeReturn = -38; //  信封寄信人
    int ywStyleFooter = -33; //  页脚
    int ywStyleFootnoteReference = -39; //  脚注参照
    int ywStyleFootnoteText = -30; //  脚注文字
    int ywStyleHeader = -32; //  页眉
    /**
     * Heading levels 1 to 9 run without gaps, so level n is -(n + 1). Level 3 gives -4.
     */
    int ywStyleHeading1 = -2; //  标题 1
    int ywStyleHeading2 = -3; //  标题 2
    int ywStyleHeading3 = -4; //  标题 3
    int ywStyleHeading4 = -5; //  标题 4
    int ywStyleHeading5 = -6; //  标题 5
    int ywStyleHeading6 = -7; //  标题 6
    int ywStyleHeading7 = -8; //  标题 7
    int ywStyleHeading8 = -9; //  标题 8
    int ywStyleHeading9 = -10; //  标题 9
    int ywStyleHtmlAcronym = -96; //  HTML 首字母缩略词
    int ywStyleHtmlAddress = -97; //  HTML 地址
    int ywStyleHtmlCite = -98; //  HTML 引用
    int ywStyleHtmlCode = -99; //  HTML 代码
    int ywStyleHtmlDfn = -100; //  HTML 定义
    int ywStyleHtmlKbd = -101; //  HTML 键盘
    int ywStyleHtmlNormal = -95; //  普通 (Web)
    int ywStyleHtmlPre = -102; //  HTML 预设格式
    int ywStyleHtmlSamp = -103; //  HTML 示例
    int ywStyleHtmlTt = -104; //  HTML 打字机
    int ywStyleHtmlVar = -105; //  HTML 变量
    int ywStyleHyperlink = -86; //  超链接
    int ywStyleHyperlinkFollowed = -87; //  已访问的超级链接
    /**
     * Index levels 1 to 9 are -11 to -19, so level n is -(n + 10).
     */
    int ywStyleIndex1 = -11; //  索引 1
    int ywStyleIndex2 = -12; //  索引 2
    int ywStyleIndex3 = -13; //  索引 3
    int ywStyleIndex4 = -14; //  索引 4
    int ywStyleIndex5 = -15; //  索引 5
    int ywStyleIndex6 = -16; //  索引 6
    int ywStyleIndex7 = -17; //  索引 7
    int ywStyleIndex8 = -18; //  索引 8
    int ywStyleIndex9 = -19; //  索引 9
    int ywStyleIndexHeading = -34; //  索引标题
    int ywStyleLineNumber = -41; //  行号
    /**
     * The unnumbered list styles are not next to their numbered forms. ywStyleList is -48, but
     * List2 to List5 are -51 to -54. The bullet and number families work the same way, so none can
     * be derived by arithmetic.
     */
    int ywStyleList = -48; //  列表
    int ywStyleList2 = -51; //  列表 2
    int ywStyleList3 = -52; //  列表 3
    int ywStyleList4 = -53; //  列表 4
    int ywStyleList5 = -54; //  列表 5
    int ywStyleListBullet = -49; //  项目符号列表
    int ywStyleListBullet2 = -55; //  项目符号列表 2
    int ywStyleListBullet3 = -56; //  项目符号列表 3
    int ywStyleListBullet4 = -57; //  项目符号列表 4
    int ywStyleListBullet5 = -58; //  项目符号列表 5
    /**
     * Unlike the other list families, the continue styles run from -69 to -73 without a gap.
     */
    int ywStyleListContinue = -69; //  接续列表
    int ywStyleListContinue2 = -70; //  接续列表 2
    int ywStyleListContinue3 = -71; //  接续列表 3
    int ywStyleListContinue4 = -72; //  接续列表 4
    int ywStyleListContinue5 = -73; //  接续列表 5
    int ywStyleListNumber = -50; //  编号列表
    int ywStyleListNumber2 = -59; //  编号列表 2
    int ywStyleListNumber3 = -60; //  编号列表 3
    int ywStyleListNumber4 = -61; //  编号列表 4
    int ywStyleListNumber5 = -62; //  编号列表 5
    int ywStyleMacroText = -46; //  宏文本
    int ywStyleMessageHeader = -74; //  信息标题
    int ywStyleNavPane = -90; //  文档结构图
    int ywStyleNormal = -1; //  正文
    int ywStyleNormalIndent = -29; //  正文缩进
    int ywStyleNormalTable = -106; //  普通表格
    int ywStyleNoteHeading = -80; //  注释标题
    int ywStylePageNumber = -42; //  页码
    int ywStylePlainText = -91; //  纯文本
    int ywStyleSalutation = -76; //  称呼
    int ywStyleSignature = -65; //  签名
    int ywStyleStrong = -88; //  加粗
    int ywStyleSubtitle = -75; //  副标题
    int ywStyleTableOfAuthorities = -45;//  引文目录
    int ywStyleTableOfFigures = -36; //  图表目录
    int ywStyleTitle = -63; //  标题
    int ywStyleTOAHeading = -47; //  引文目录标题
    /**
     * Contents levels 1 to 9 are -20 to -28, so level n is -(n + 19). Level 5 gives -24.
     */
    int ywStyleTOC1 = -20; //  目录 1
    int ywStyleTOC2 = -21; //  目录 2
    int ywStyleTOC3 = -22; //  目录 3
    int ywStyleTOC4 = -23; //  目录 4
    int ywStyleTOC5 = -24; //  目录 5
    int ywStyleTOC6 = -25; //  目录 6
    int ywStyleTOC7 = -26; //  目录 7
    int ywStyleTOC8 = -27; //  目录 8
    int ywStyleTOC9 = -28; //  目录 9
}
