package app.signature;

/**
 * The digital signature state of a document (Document2.getSignature): 2 marks a signature that
 * the next save must keep or drop (DocumentFileHandler asks before saving). The state is kept and
 * given back.
 */
public class SignatureInfo {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // The seal's description (the text document's signature objects, DocumentCommandHandler):
    // kept as set.
    private int id;
    private String owner;
    private String name;
    private int type;
    private java.util.Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Index into SignTypeNames.typeNames. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
