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
}
