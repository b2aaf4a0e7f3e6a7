package emo.macro.model;

import java.util.Vector;

/**
 * The classes and user forms of one document's macro project.
 */
public class ClassEntry {

    /** The names of the project's classes. */
    public static final class ClassInfo {
        private final Vector<String> names = new Vector<>();

        public Vector<String> getNames() {
            return names;
        }
    }

    private final ClassInfo classInfo = new ClassInfo();
    private final Vector<String> forms = new Vector<>();

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    /** The names of the project's user forms. */
    public Vector<String> getForms() {
        return forms;
    }
}
