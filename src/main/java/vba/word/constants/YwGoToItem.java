package vba.word.constants;

/**
 * Bookmark is the only negative code, and the rest run from 0 to 15 without gaps. An unset int
 * therefore means section.
 */
public interface YwGoToItem {
    int ywGoToBookmark = -1; // 转到书签。
    int ywGoToSection = 0; // 转到节。
    int ywGoToPage = 1; // 转到页。
    int ywGoToTable = 2; // 转到表格。
    int ywGoToLine = 3; // 转到行。
    int ywGoToFootnote = 4; // 转到脚注。
    int ywGoToEndnote = 5; // 转到尾注。
    int ywGoToComment = 6; // 转到批注。
    int ywGoToField = 7; // 转到域。
    int ywGoToGraphic = 8; // 转到图形。
    int ywGoToObject = 9; // 转到二进制对象。
    int ywGoToEquation = 10; // 转到等式。
    int ywGoToHeading = 11; // 转到标题。
    int ywGoToPercent = 12; // 转到百分比。
    int ywGoToSpellingError = 13; // 转到拼错单词。
    int ywGoToGrammaticalError = 14; //  转到语法错误。
    int ywGoToProofreadingError = 15; // 转到校对错误。
}
