package app.util.link;

import emo.doors.ChangeLog;
import emo.doors.Document2;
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
public class Hyperlink2 implements DoorsObject, Cloneable {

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

    public Hyperlink2() {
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
            Hyperlink2 h = (Hyperlink2) super.clone();
            h.values = new HashMap<Integer, String>(values);
            return h;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** A copy for the target log; it has no index there until it is added. */
    public DoorsObject clone(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
        Hyperlink2 h = (Hyperlink2) clone();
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
        Hyperlink2 h = (Hyperlink2) clone();
        h.index = -1;
        if (target instanceof Document2) {
            h.owner = ((Document2) target).getChangeLog(0);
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

    // (R4A) whether the link was followed (drawn in the visited colour).
    private boolean r4aVisited;

    public void setVisited(boolean visited) {
        r4aVisited = visited;
    }

    public boolean isVisited() {
        return r4aVisited;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static final int DEFAULT_TIP = 0;
    public int getActionType() {
        return r4j_intOf(r4jValues.get("ActionType"));
    }
    public String getAddress(app.system.AppSystem a0) {
        Object v = r4jValues.get("Address" + "," + a0);
        return v == null ? null : String.valueOf(v);
    }
    public String getDescription() {
        Object v = r4jValues.get("Description");
        return v == null ? null : String.valueOf(v);
    }
    public int getLinkSubtype() {
        return r4j_intOf(r4jValues.get("LinkSubtype"));
    }
    public int getLinkType() {
        return r4j_intOf(r4jValues.get("LinkType"));
    }
    public int getSlideIndex() {
        return r4j_intOf(r4jValues.get("SlideIndex"));
    }
    public int getSlideIndexMode() {
        return r4j_intOf(r4jValues.get("SlideIndexMode"));
    }
    public String getTarget() {
        Object v = r4jValues.get("Target");
        return v == null ? null : String.valueOf(v);
    }
    public String getTargetName() {
        Object v = r4jValues.get("TargetName");
        return v == null ? null : String.valueOf(v);
    }
    public int getType() {
        return r4j_intOf(r4jValues.get("Type"));
    }
    public void setColumn(int a0) {
        r4jValues.put("Column", a0);
    }
    public void setLabel(app.system.AppSystem a0, Object a1, String a2) {
        r4jValues.put("Label" + "," + a0 + "," + a1, a2);
    }
    public void setRow(int a0) {
        r4jValues.put("Row", a0);
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    // R4J-END
}
