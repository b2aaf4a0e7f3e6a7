package core.model.text;

/**
 * Partly a stand-in for what Document, Section and DocumentHandler ask of a MSection
 * (getSectionModel and setPageSetup); the original is lost. getSectionModel does its work; the
 * other members keep the values set on them and give them back, and their actions change nothing.
 */
public class MSection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static core.model.text.SectionModel getSectionModel() {
        Object v = STATIC_VALUES.get("SectionModel");
        if (!(v instanceof core.model.text.SectionModel)) {
            v = new core.model.text.SectionModel();
            STATIC_VALUES.put("SectionModel", v);
        }
        return (core.model.text.SectionModel) v;
    }

    public static Object setPageSetup(Object a0) {
        return STATIC_VALUES.get("setPageSetup");
    }

}
