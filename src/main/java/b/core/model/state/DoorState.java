package b.core.model.state;

/** A state a document keeps for a kind of work (its type: 10 the page layout). */
public class DoorState {

    private final int type;

    public DoorState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
