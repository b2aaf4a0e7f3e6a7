package app.door.check;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Workbook {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getName() {
        return values.get("Name");
    }

    public app.door.check.Owner getOwner() {
        Object v = values.get("Owner");
        if (!(v instanceof app.door.check.Owner)) {
            v = new app.door.check.Owner();
            values.put("Owner", v);
        }
        return (app.door.check.Owner) v;
    }

}
