package app.doors.shape;

/** The changes collected while the text is checked character by character (TextLayoutHelper.isSupported). */
public class ChangeList extends java.util.ArrayList<Object> {

    private static final long serialVersionUID = 1L;
}
