package app.signature;

/**
 * The digital signature state of a document (AppDocument.getSignature): 2 marks a signature that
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

    // A seal read or made by the text document's signature commands (name, type, password),
    // with the image and key files it came from: kept as set.
    private String imagePath;
    private String keyPath;
    private char[] password;

    public SignatureInfo() {
    }

    public SignatureInfo(String name, int type, char[] password) {
        this.name = name;
        this.type = type;
        this.password = password;
    }

    /** The seal's password (given when the seal is made). */
    public char[] getPassword() {
        return password;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }
}
