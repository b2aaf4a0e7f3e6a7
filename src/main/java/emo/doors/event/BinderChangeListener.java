package emo.doors.event;

/**
 * Stand-in for the BinderChangeListener that FileDialogView and Workbook name; it has no members of
 * its own and the original is lost.
 */
public class BinderChangeListener {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
