package emo.commonkit.spell.thesaurus;

/**
 * Stand-in for what TextToolActions, DocumentCommandHandler, ThesaurusDialog and Document ask of a
 * ThesaurusKit (freeThesaurus and getSession); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ThesaurusKit {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ThesaurusKit() {
    }

    public Object freeThesaurus() {
        return values.get("freeThesaurus");
    }

    public Object getSession() {
        return values.get("Session");
    }

}
