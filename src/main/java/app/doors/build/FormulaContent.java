package app.doors.build;

/**
 * The content of a formula as its segments of elements (DoorSegment), each covering its range of
 * positions (FunctionNameMatcher finds the segment at the caret).
 */
public class FormulaContent extends app.text.content.ContentStyle {

    private final DoorSegment[] segments;

    public FormulaContent(DoorSegment... segments) {
        this.segments = segments != null ? segments : new DoorSegment[0];
    }

    /** The segment whose range holds the position (its end included), or null. */
    public DoorSegment getSegment(int position) {
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null && position >= segments[i].getStart() && position <= segments[i].getEnd()) {
                return segments[i];
            }
        }
        return null;
    }
}
