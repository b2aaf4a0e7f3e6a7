/*
 * Represents one span of a text document as two position ids that a CalcContext maps to offsets,
 * plus its text, an alignment code, a short[] of attribute entries and an index into a document's
 * shared AttrStore. editText changes the document through PageEditor and then rewrites the ids'
 * offsets, clone(ChangeLog...) copies attributes across documents and remaps linked entries, and
 * getBytes writes the raw fields. Locked, hidden, protected, row height and column width are keyed
 * entries in the attribute array through BitFlags.
 */
package app.text.cell;

import app.base.text.model.CalcContext;
import app.ui.LayoutItem;
import app.dialog3.DataStream;
import app.formula.shared.DocumentSettings;
import app.editor.toolstate.TextDocumentView;
import app.solid.image.style.BorderStyle;
import emo.file.print.UnitConverter;
import app.table.selection.BitFlags;
import app.text.edit.PageEditor;
import app.text.field.template.TemplateMatcher;
import app.ui.edit.EditContext;
import app.ui.edit.EditableText;
import app.ui.range.ValueRange;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;

import java.io.IOException;

/**
 * A text entry with start and end positions, text content, an alignment type
 * and attribute data.
 * Implements {@link DoorsObject} for persistence and {@link EditableText} for editing.
 */
public class TextCell implements DoorsObject, EditableText {
    /**
     * A position id, not an offset: readStartPos and writeStartPos go through
     * CalcContext.getOffset and setOffset, and getBytes stores the id itself.
     */
    private int startPos;
    /**
     * Position id of the end, resolved the same way through the context.
     */
    private int endPos;
    private String text;
    /**
     * Raw code; 7 gives editText its own position handling, and getAlignment folds 10 into 0.
     */
    private int alignment;
    /**
     * Entries come in groups of three shorts, as the loop in clone(ChangeLog...) reads them; the
     * flag setters replace the array with the one BitFlags.put returns.
     */
    private short[] attrData;
    /**
     * Transient and not written by getBytes.
     */
    private transient BorderStyle annotation;
    /**
     * Index of this cell's entry in the document's AttrStore; set to 0 on every clone.
     */
    private int sharedAttrIndex;

    public TextCell(int start, int end, String value, int align, long context) {
        this.startPos = start;
        this.endPos = end;
        this.text = value;
        this.alignment = align;
    }

    /**
     * Converts document offsets to position ids through ctx.toIndex before storing them.
     */
    public TextCell(long start, long end, String value, int align, CalcContext ctx) {
        this.startPos = ctx.toIndex(start, false);
        this.endPos = ctx.toIndex(end, false);
        this.text = value;
        this.alignment = align;
    }

    public TextCell(int pos, String value, long context) {
        this(pos, pos, value, 0, context);
    }

    public TextCell() {
    }

    public void setStartPos(int pos) {
        this.startPos = pos;
    }

    public int getStartPos() {
        return this.startPos;
    }

    /**
     * Changes the offset the context keeps for this id; the id field itself stays the same.
     */
    public void writeStartPos(long pos, CalcContext ctx) {
        ctx.setOffset(this.startPos, pos);
    }

    public long readStartPos(CalcContext ctx) {
        return ctx.getOffset(this.startPos);
    }

    public void setEndPos(int pos) {
        this.endPos = pos;
    }

    public int getEndPos() {
        return this.endPos;
    }

    public void writeEndPos(long pos, CalcContext ctx) {
        ctx.setOffset(this.endPos, pos);
    }

    public long readEndPos(CalcContext ctx) {
        return ctx.getOffset(this.endPos);
    }

    public String getText() {
        return this.text;
    }

    /**
     * Requires non-null text. For text beginning with TemplateMatcher.PREFIX it drops the first
     * character and returns what precedes the first SEPARATOR, or the whole rest when none
     * follows; other text comes back unchanged.
     */
    public String getDisplayText() {
        if (this.text.startsWith(TemplateMatcher.PREFIX)) {
            String cleaned = this.text.substring(1);
            int sepIdx = cleaned.indexOf(TemplateMatcher.SEPARATOR);
            if (sepIdx != -1) {
                return cleaned.substring(0, sepIdx);
            }
            return cleaned;
        }
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    /**
     * Reports both 0 and 10 as 0, so callers cannot tell them apart; getRawAlignment keeps 10.
     */
    public int getAlignment() {
        if (this.alignment == 0 || this.alignment == 10) {
            return 0;
        }
        return this.alignment;
    }

    public int getRawAlignment() {
        return this.alignment;
    }

    public void setAlignment(int align) {
        this.alignment = align;
    }

    public long getLeftBound(CalcContext ctx) {
        return readStartPos(ctx);
    }

    public long getRightBound(CalcContext ctx) {
        return readEndPos(ctx);
    }

    public final short[] getAttrData() {
        return this.attrData;
    }

    public final void setAttrData(short[] data) {
        this.attrData = data;
    }

    /**
     * Shallow copy with its own copy of attrData, so flag changes on one cell leave the other's
     * array alone; the shared index is zeroed so the copy does not point at the source's AttrStore
     * entry. Returns null if Object.clone refuses.
     */
    @Override
    public Object clone() {
        try {
            TextCell cloned = (TextCell) super.clone();
            if (this.attrData != null) {
                cloned.attrData = (short[]) this.attrData.clone();
            }
            cloned.setSharedAttrIndex(0);
            return cloned;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The shared index is read before clone() zeroes it, and attrData is copied separately so
     * links can be rewritten in the copy while the original is read.
     */
    public DoorsObject clone(ChangeLog source, int rowStart, ChangeLog target, int colStart, int span) {
        short[] clonedAttrData = null;
        int sharedIdx = getSharedAttrIndex();
        if (this.attrData != null) {
            clonedAttrData = (short[]) this.attrData.clone();
        }
        TextCell clonedCell = (TextCell) clone();
        int attrType = getAttrType();
        AttrStore srcStore = source.getDocument().getAttrStore();
        AttrStore dstStore = target.getDocument().getAttrStore();
        // Runs only when getAttrType is positive, which needs an override; the shared entry is
        // copied to the target store and merged into the copy with span as flag and fill mode.
        if (attrType > 0) {
            int newIdx = AttrStore.copyShared(srcStore, dstStore, attrType, sharedIdx, span);
            clonedCell.applyAttrWithIndex(srcStore, dstStore, newIdx, span, span);
        }
        if (this.attrData == null) {
            return clonedCell;
        }
        // Links are remapped from the source's main change log to the target's.
        ChangeLog srcOwner = getOwnerTarget(source);
        ChangeLog dstOwner = getOwnerTarget(target);
        int len = clonedAttrData.length;
        // attribute data is stored in triples; linked entries keep a value split over the next two shorts
        for (int i = 0; i < len; i += 3) {
            if (CellOps.isLinked(clonedAttrData[i])) {
                // For a linked entry at i = 3, the int held in shorts 4 and 5 of the original is
                // remapped and written over shorts 4 and 5 of the copy.
                CellOps.putInt(clonedAttrData, i + 1, CellOps.remap(srcOwner, CellOps.toInt(this.attrData[i + 1], this.attrData[i + 2]), dstOwner, -1, span));
            }
        }
        clonedCell.attrData = clonedAttrData;
        return clonedCell;
    }

    public void clear(ChangeLog log, int row, int col) {
    }

    public void prepareMove(ChangeLog source, int r1, ChangeLog target, int c1, int r2, int c2) {
    }

    public int getDoorsObjectType() {
        return 3735552;
    }

    public int getInternalType() {
        return 3735552;
    }

    /**
     * Estimates 16 bytes plus 4 per text character plus 2 per attribute short; text "abc" with 6
     * shorts gives 16 + 12 + 12 = 40.
     */
    public long getDoorsObjectSize(int flags) {
        int size = 16;
        if (this.text != null) {
            size += this.text.length() * 4;
        }
        if (this.attrData != null) {
            size += this.attrData.length * 2;
        }
        return size;
    }

    public void adjustBeforeSave(ChangeLog log, int n1, int n2) {
    }

    public void adjustAfterOpen(ChangeLog log, int n1, int n2) {
    }

    public long readContent(DataStream stream, long index, ChangeLog log, int n1, int n2) throws IOException {
        return -1L;
    }

    public long writeContent(DataStream stream, ChangeLog log, int n1, int n2) throws IOException {
        return -1L;
    }

    public long getCompatibleIndex() {
        return -10000L;
    }

    public void setCompatibleIndex(long index) {
    }

    public long adjustDOORSAddress(int n1, int n2, int n3, int n4, long index) {
        return -1L;
    }

    public void adjustAfterSave(ChangeLog log, int n1, int n2) {
    }

    public void transferTo(ChangeLog source, int rowStart, AppDocument targetDoc, int colStart) {
    }

    /**
     * Serializes attribute data, positions, text and alignment; shared
     * attributes are appended for attribute types of 8 and above.
     */
    public byte[] getBytes(ChangeLog log, int n) {
        // Brackets the write with adjustBeforeSave and adjustAfterSave, both empty in this class,
        // which subclasses may override.
        adjustBeforeSave(log, -1, -1);
        ByteWriter writer = new ByteWriter();
        byte[] attrBytes = CellOps.toBytes(this.attrData, log, n);
        if (attrBytes != null) {
            writer.write(attrBytes);
        }
        // Each int gets four reserved bytes and is written into the last four of the buffer, so
        // attributes, start id, end id, text, alignment is the layout a reader must follow.
        writer.reserve(4);
        ByteUtil.putInt(writer.buffer, writer.count - 4, this.startPos);
        writer.reserve(4);
        ByteUtil.putInt(writer.buffer, writer.count - 4, this.endPos);
        byte[] textBytes = ByteUtil.stringToBytes(this.text);
        if (textBytes != null) {
            writer.write(textBytes);
        }
        writer.reserve(4);
        ByteUtil.putInt(writer.buffer, writer.count - 4, this.alignment);
        AttrStore attrStore = log.getDocument().getAttrStore();
        // False in this class, since getAttrType returns 0 unless overridden.
        if (getAttrType() >= 8) {
            byte[] styleBytes = attrStore.encodeAttr(getAttrType(), getSharedAttrIndex(), true, n);
            if (styleBytes != null) {
                writer.write(styleBytes);
            }
        }
        adjustAfterSave(log, -1, -1);
        return writer.toByteArray();
    }

    public int getAttrType() {
        return 0;
    }

    /**
     * Resolves a change log to its main log; clone(ChangeLog...) remaps links between these.
     */
    protected ChangeLog getOwnerTarget(ChangeLog log) {
        return log.getMain();
    }

    public final void applyAttr(AttrStore store, int index, int flag, int fillMode) {
        applyAttrWithIndex(store, store, index, flag, fillMode);
    }

    /**
     * Does nothing for attribute type 0; otherwise the index returned by AttrStore.mergeShared
     * becomes the new shared index.
     */
    public final void applyAttrWithIndex(AttrStore srcStore, AttrStore dstStore, int index, int flag, int fillMode) {
        int kind = getAttrType();
        if (kind > 0) {
            int result = AttrStore.mergeShared(kind, this.sharedAttrIndex, flag, srcStore, kind, index, fillMode, dstStore);
            this.sharedAttrIndex = result;
        }
    }

    public void setSharedAttrIndex(int index) {
        this.sharedAttrIndex = index;
    }

    public int getSharedAttrIndex() {
        return this.sharedAttrIndex;
    }

    /**
     * Stores 1 or 0 under its key and keeps whatever array BitFlags.put returns.
     */
    public void setLocked(boolean locked) {
        setAttrData(BitFlags.put(getAttrData(), 16453, locked ? 1 : 0));
    }

    public boolean isLocked() {
        // An Integer.MIN_VALUE result counts as false, as does any value other than 1.
        int val = BitFlags.get(getAttrData(), 16453);
        return val != Integer.MIN_VALUE && val == 1;
    }

    public void setHidden(boolean hidden) {
        setAttrData(BitFlags.put(getAttrData(), 16452, hidden ? 1 : 0));
    }

    public boolean isHidden() {
        int val = BitFlags.get(getAttrData(), 16452);
        return val != Integer.MIN_VALUE && val == 1;
    }

    public void setProtected(boolean protect) {
        setAttrData(BitFlags.put(getAttrData(), 16451, protect ? 1 : 0));
    }

    public boolean isProtected() {
        int val = BitFlags.get(getAttrData(), 16451);
        return val != Integer.MIN_VALUE && val == 1;
    }

    public void setRowHeight(int height) {
        setAttrData(BitFlags.put(getAttrData(), 16560, height));
    }

    public int getRowHeight() {
        // An Integer.MIN_VALUE result becomes -1.
        int val = BitFlags.get(getAttrData(), 16560);
        return val != Integer.MIN_VALUE ? val : -1;
    }

    public void setColumnWidth(int width) {
        setAttrData(BitFlags.put(getAttrData(), 16561, width));
    }

    public int getColumnWidth() {
        int val = BitFlags.get(getAttrData(), 16561);
        return val != Integer.MIN_VALUE ? val : -1;
    }

    /**
     * A null style still adds an AttrStore entry with null attributes and points the shared index
     * at it; otherwise fresh settings are filled by TemplateMatcher.applyStyle first.
     */
    public void setAnnotationWithRange(CalcContext ctx, BorderStyle style) {
        this.annotation = style;
        DocumentSettings settings = style == null ? null : new DocumentSettings();
        if (style != null) {
            settings = TemplateMatcher.applyStyle(ctx, style, settings);
        }
        int idx = ctx.getAttrStore().addAttributes(settings != null ? settings.getAttributes(ctx) : null, 268435470);
        setSharedAttrIndex(idx);
    }

    /**
     * Sets the style without touching the AttrStore or shared index.
     */
    public void setAnnotationRaw(BorderStyle style) {
        this.annotation = style;
    }

    public BorderStyle getAnnotation() {
        return this.annotation;
    }

    /**
     * Replaces the text of this entry in the document with {@code newText},
     * or removes it when {@code newText} is null or empty.
     */
    public void editText(EditContext ctx, String newText) {
        TextDocumentView app = ctx.getView();
        CalcContext calc = ctx.getContext();
        // Taken at the start offset before anything is inserted, and passed to both insertions
        // below.
        ValueRange range = PageEditor.getRange(app, readStartPos(calc));
        long start = readStartPos(calc);
        long end = readEndPos(calc);
        // Non-empty text is inserted in front of the old content, which is then deleted behind it.
        if (newText != null && !newText.equals("")) {
            PageEditor.insertText(app, start, newText, range);
            int align = getAlignment();
            // The end is widened over new plus old text before the old part goes: start 10, end 14
            // and "abcdef" write end 20 and delete 4 characters at 16.
            if (align == 7) {
                writeStartPos(start, calc);
                writeEndPos(start + newText.length() + (end - start), calc);
                PageEditor.deleteText(app, start + newText.length(), end - start);
                return;
            }
            long insertAt = start + newText.length();
            // An empty span becomes exactly the new text: start and end 10 with "abc" give 10 to
            // 13.
            if (start == end) {
                writeStartPos(start, calc);
                writeEndPos(insertAt, calc);
            } else {
                LayoutItem area = UnitConverter.getItemAt(start, calc);
                if (area != null && calc.getParagraph(start) != null) {
                    // Last position of the paragraph holding the start; the cell's end is read
                    // again from the context here, not taken from the value captured before
                    // insertion.
                    long index = calc.getParagraph(start).getEndOffset(calc) - 1L;
                    if (readEndPos(calc) > index + 1L) {
                        PageEditor.deleteText(app, insertAt, index - insertAt);
                        insertAt = index + 1L - (index - insertAt);
                    } else if (readEndPos(calc) == index + 1L) {
                        PageEditor.deleteText(app, insertAt, readEndPos(calc) - 1L - insertAt);
                        return;
                    }
                }
                PageEditor.deleteText(app, insertAt, readEndPos(calc) - insertAt);
            }
        } else if (getAlignment() == 7) {
            // With empty text an alignment-7 cell gets five spaces in place of its content, using
            // the same arithmetic as above.
            String placeholder = "     ";
            PageEditor.insertText(app, start, placeholder, range);
            writeStartPos(start, calc);
            writeEndPos(start + placeholder.length() + (end - start), calc);
            PageEditor.deleteText(app, start + placeholder.length(), end - start);
        } else {
            // Any other cell loses its whole span, and its text goes to handler 0 of the context,
            // which must be an IndexContainer or the cast throws.
            PageEditor.deleteText(app, start, end - start);
            IndexContainer container = (IndexContainer) calc.getHandler(0);
            container.setDefaultText(this.text);
        }
    }

    // What the text document's menu handler (app.command.TableMenuActions) reads of a bookmark or
    // field cell: its name (the text), its span, its type, and a field span's switches.
    private int cellType;
    // A field span (DomainSettings): enabled, hidden and read-only, as given.
    private boolean cellEnabled;
    private boolean cellHidden;
    private boolean cellReadOnly;

    /** The name of the bookmark or field: its text. */
    public String getName() {
        return this.text;
    }

    /** The offset the cell starts at (readStartPos). */
    public long getStart(CalcContext ctx) {
        return readStartPos(ctx);
    }

    /** The offset the cell ends at (readEndPos). */
    public long getEnd(CalcContext ctx) {
        return readEndPos(ctx);
    }

    /** The position id of the start (getStartPos). */
    public int getStartId() {
        return this.startPos;
    }

    /** The position id of the end (getEndPos). */
    public int getEndId() {
        return this.endPos;
    }

    public int getType() {
        return this.cellType;
    }

    public void setType(int type) {
        this.cellType = type;
    }

    /** Whether the field span is enabled. */
    public boolean getId() {
        return this.cellEnabled;
    }

    public void setId(boolean enabled) {
        this.cellEnabled = enabled;
    }

    /** Whether the field span is hidden. */
    public boolean getLevel() {
        return this.cellHidden;
    }

    public void setLevel(boolean hidden) {
        this.cellHidden = hidden;
    }

    /** Whether the field span is read-only. */
    public boolean getFlags() {
        return this.cellReadOnly;
    }

    public void setFlags(boolean readOnly) {
        this.cellReadOnly = readOnly;
    }
}
