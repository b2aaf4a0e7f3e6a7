package app.format.attr;

/**
 * Paragraph settings chosen as a find/replace condition (the find dialog's paragraph format):
 * alignment, indents and spacing. A value of -1 means "not part of the condition".
 */
public class ParagraphFindFormat {

    /** 0 left, 1 centred, 2 right, 3 justified; -1 not set. */
    public int alignment = -1;
    public float leftIndent = -1;
    public float rightIndent = -1;
    public float firstLineIndent = -1;
    public float spaceBefore = -1;
    public float spaceAfter = -1;
    public float lineSpacing = -1;

    public boolean isEmpty() {
        return alignment < 0 && leftIndent < 0 && rightIndent < 0 && firstLineIndent < 0
                && spaceBefore < 0 && spaceAfter < 0 && lineSpacing < 0;
    }
}
