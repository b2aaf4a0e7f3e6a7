package app.util.link;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.ss1.Sheet;

import java.util.HashMap;
import java.util.Map;

/**
 * A hyperlink of cells or of a drawn object: the log that owns it and its index there, its text
 * parts by number (0 address, 1 place in the document, 4 the link of another source, ...),
 * link id, title, caption, mode and display format. Stand-in for the hyperlink record: it keeps
 * and gives back what is set; it has no binary form of its own.
 */
public class HyperlinkRecord implements DoorsObject, Cloneable {

    private ChangeLog owner;
    private int index = -1;
    private Map<Integer, String> values = new HashMap<Integer, String>();
    private String linkId;
    private String title;
    private String caption;
    private int mode;
    private Object format;
    private boolean plain;
    private boolean wrapped = true;

    public HyperlinkRecord() {
    }

    public ChangeLog getOwner() {
        return owner;
    }

    public void setOwner(ChangeLog owner) {
        this.owner = owner;
    }

    /** The index of the hyperlink in its owner's log; -1 while it has none. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Sets a text part of the hyperlink; index names the hyperlink entry the part belongs to. */
    public void setValue(int index, int part, String value) {
        if (index != -1) {
            this.index = index;
        }
        values.put(Integer.valueOf(part), value);
    }

    public String getValue(int part) {
        return values.get(Integer.valueOf(part));
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    /** Sets a numeric link id (0 for none). */
    public void setLinkId(int linkId) {
        this.linkId = String.valueOf(linkId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Object getFormat() {
        return format;
    }

    public void setFormat(Object format) {
        this.format = format;
    }

    public boolean isPlain() {
        return plain;
    }

    public void setPlain(boolean plain) {
        this.plain = plain;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public Object clone() {
        try {
            HyperlinkRecord h = (HyperlinkRecord) super.clone();
            h.values = new HashMap<Integer, String>(values);
            return h;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** A copy for the target log; it has no index there until it is added. */
    public DoorsObject clone(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
        HyperlinkRecord h = (HyperlinkRecord) clone();
        h.owner = target;
        h.index = -1;
        return h;
    }

    /**
     * A copy for another sheet or book (source and target as the callers hold them: a sheet, a
     * book or a log); it belongs to the target's first log and has no index there until added.
     */
    public Object clone(Object source, int sourceIndex, Object target, int targetIndex, int flags) {
        if (target instanceof ChangeLog) {
            return clone((ChangeLog) null, sourceIndex, (ChangeLog) target, targetIndex, flags);
        }
        HyperlinkRecord h = (HyperlinkRecord) clone();
        h.index = -1;
        if (target instanceof AppDocument) {
            h.owner = ((AppDocument) target).getChangeLog(0);
        } else if (target instanceof Sheet) {
            h.owner = ((Sheet) target).getChangeLog();
        }
        return h;
    }

    public int getDoorsObjectType() {
        return 30;
    }

    public int getInternalType() {
        return 30;
    }

    public byte[] getBytes(ChangeLog log, int index) {
        return null;
    }

    public int getSharedAttrIndex() {
        return -1;
    }

    // Whether the link was followed (drawn in the visited colour).
    private boolean keptVisited;

    public void setVisited(boolean visited) {
        keptVisited = visited;
    }

    public boolean isVisited() {
        return keptVisited;
    }
    // Members that AnimationActionHandler, UrlLauncher, HyperlinkWriter, ShapeRecordWriter and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    public static final int DEFAULT_TIP = 0;
    /** The presentation action settings (action type, link subtype, slide index and its mode): plain kept state, 0 until set. */
    private int actionType;
    private int linkSubtype;
    private int slideIndex;
    private int slideIndexMode;
    /** The cell the hyperlink is anchored at. */
    private int row;
    private int column;
    public int getActionType() {
        return actionType;
    }
    public String getAddress(app.system.AppSystem a0) {
        // the address part (part 0: file or URL)
        return getValue(0);
    }
    public String getDescription() {
        return getTitle();
    }
    public int getLinkSubtype() {
        return linkSubtype;
    }
    public int getLinkType() {
        // the link kind is kept as the mode (0: a place in this document)
        return getMode();
    }
    public int getSlideIndex() {
        return slideIndex;
    }
    public int getSlideIndexMode() {
        return slideIndexMode;
    }
    public String getTarget() {
        // the sub-address part (part 1: a place in the document)
        return getValue(1);
    }
    public String getTargetName() {
        // the address where there is one, else the place in the document
        String a = getValue(0);
        return a != null && a.length() > 0 ? a : getValue(1);
    }
    public int getType() {
        return getMode();
    }
    public void setColumn(int a0) {
        this.column = a0;
    }
    public void setLabel(app.system.AppSystem a0, Object a1, String a2) {
        // the text shown for the hyperlink
        setCaption(a2);
    }
    public void setRow(int a0) {
        this.row = a0;
    }
    // (end of the stand-in members)

    /**
     * The target as a path: an address with a scheme (http:, mailto:, ...), an absolute path or a
     * place in the document (#...) as it is, a relative path against the folder basePath.
     */
    public String resolveTarget(String target, String basePath) {
        if (target == null || basePath == null || target.startsWith("#") || target.indexOf(':') > 1
                || new java.io.File(target).isAbsolute()) {
            return target;
        }
        return new java.io.File(basePath, target).getPath();
    }
}
