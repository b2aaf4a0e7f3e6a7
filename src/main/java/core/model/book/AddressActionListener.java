package core.model.book;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public interface AddressActionListener {

    static int getLinkOption(app.system.AppSystem a0) {
        return 0;
    }

}
