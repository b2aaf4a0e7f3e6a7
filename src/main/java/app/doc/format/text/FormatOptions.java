package app.doc.format.text;

/** How a list format is applied (SheetFormatAction): its code (4: bullets and numbering), whether it is on, and its scope (0: the selection). */
public class FormatOptions {

    private byte code;
    private boolean enabled;
    private int scope;

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
