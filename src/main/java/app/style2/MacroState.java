/*
 * Serializable snapshot of an EIOComponent: its flag set and string value, plus the display name,
 * offsets and bindings of the CodeEditor that owns its range. buildOffsets turns either raw
 * attribute integers or live document positions into one plain name-to-Integer map. clone makes a
 * deep copy through MacroCloner rather than sharing the maps.
 */
package app.style2;

import emo.interfaces.macro.CodeEditor;
import emo.interfaces.macro.EIOComponent;
import app.system.ErrorLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Position;

public class MacroState implements Serializable {

    private HashSet nameSet;
    private String label;
    private String category;
    private HashMap offsets;
    private HashMap values;

    public MacroState() {
        this.nameSet = new HashSet();
        this.offsets = new HashMap();
        this.values = new HashMap();
    }

    /**
     * Stores what each source call returns as is; unlike the no-argument constructor, offsets can
     * end up null here.
     */
    public MacroState(EIOComponent sourceBookmark) {
        nameSet = sourceBookmark.getFlagSet();
        label = sourceBookmark.getStringValue();

        CodeEditor sourceRange = sourceBookmark.getRangeOwner();
        category = sourceRange.getDisplayName();
        offsets = buildOffsets(sourceRange);
        values = sourceRange.getBindings();
    }

    public HashSet getNames() {
        return nameSet;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public HashMap getOffsets() {
        return offsets;
    }

    public HashMap getValues() {
        return values;
    }

    private HashMap buildOffsets(CodeEditor sourceRange) {
        HashMap targetOffsets = new HashMap();

        // Without a document, the attribute map is used; with one, the line map of Position
        // objects is read instead.
        if (sourceRange.getDocument() == null) {
            HashMap sourceAttributes = sourceRange.getAttributes();
            if (sourceAttributes == null) return null;

            for (String key : (Set<String>) sourceAttributes.keySet()) {
                Integer position = (Integer) sourceAttributes.get(key);
                targetOffsets.put(key, position);
            }
        } else {
            HashMap sourceLineMap = sourceRange.getLineMap();
            if (sourceLineMap == null) return null;

            for (String lineId : (Set<String>) sourceLineMap.keySet()) {
                Object position = sourceLineMap.get(lineId);
                // A Position at offset 42 is stored as Integer 42, so later document edits no
                // longer move it.
                targetOffsets.put(lineId, new Integer(((Position) position).getOffset()));
            }
        }

        return targetOffsets;
    }

    @Override
    public MacroState clone() {
        Object clonedState = null;
        MacroCloner cloner = new MacroCloner();
        try {
            // On any failure the error is logged and null is returned, so callers must check the
            // result.
            clonedState = cloner.deepCopy(this);
        } catch (Exception e) {
            ErrorLog.logError("MA074025", e);
        }
        return (MacroState) clonedState;
    }
}
