package app.core.attr;

import app.base.text.model.FormulaDescriptor;

/**
 * Reads the paragraph attributes of a text model (the model's store,
 * CalcContext.getStore, implements it). The alignment and spacing attributes come as
 * (key, high, low) triples as FormulaDescriptor keeps them; the getters with a short[] read one
 * value of such an array.
 */
public interface ParagraphAttributeReader {

    /** Keys of the paragraph attributes. */
    int ALIGNMENT = 1;
    int FIRST_INDENT = 2;
    int FIRST_SPACING = 3;
    int LEFT_INDENT = 4;
    int LEFT_SPACING = 5;
    int TAB_SIZE = 6;
    int LEFT_GAP = 7;
    int RIGHT_GAP = 8;
    int ORIENTATION = 9;
    int LEVEL_COUNT = 10;
    int FORMAT_TYPE = 11;
    int DEFAULT_TAB = 12;
    int TEXT_DIRECTION = 13;

    int getOrientation(FormulaDescriptor attributes);

    short[] getAlignAttrs(FormulaDescriptor attributes);

    short[] getSpacingAttrs(FormulaDescriptor attributes);

    float getLeftGap(short[] spacing);

    float getRightGap(short[] spacing);

    int getAlignment(short[] align);

    int getLevelCount(FormulaDescriptor model);

    float getFirstIndent(short[] align);

    float getFirstSpacing(short[] align);

    float getLeftIndent(short[] align);

    float getLeftSpacing(short[] align);

    int getFormatType(FormulaDescriptor attributes);

    float getDefaultTab(FormulaDescriptor model);

    float getTabSize(short[] align);

    int getTextDirection(FormulaDescriptor attributes);
}
