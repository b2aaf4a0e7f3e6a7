package b.core.model.state;

/** A state a document keeps for a kind of work (its type: 10 the page layout). */
public class DocumentWorkState {

    private final int type;

    public DocumentWorkState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
