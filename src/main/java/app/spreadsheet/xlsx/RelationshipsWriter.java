package app.spreadsheet.xlsx;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The relationships of one part of an Office Open XML package (what its _rels/NAME.rels file
 * lists): each gets the id "rId" + its number, counted from 1.
 */
public class RelationshipsWriter {

    public static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/relationships";

    private final List<String[]> relationships = new ArrayList<>();

    /** Adds a relationship; mode is "External" for a target outside the package, else null. Returns its id. */
    public String addRelationship(String type, String target, String mode) {
        String id = "rId" + (relationships.size() + 1);
        relationships.add(new String[] {id, type, target, mode});
        return id;
    }

    public boolean hasRelationships() {
        return !relationships.isEmpty();
    }

    public int size() {
        return relationships.size();
    }

    /** The relationships as a .rels document. */
    public Document toDocument() {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("Relationships", NAMESPACE);
        for (String[] r : relationships) {
            Element e = root.addElement("Relationship", NAMESPACE);
            e.addAttribute("Id", r[0]);
            e.addAttribute("Type", r[1]);
            e.addAttribute("Target", r[2]);
            if (r[3] != null) {
                e.addAttribute("TargetMode", r[3]);
            }
        }
        return document;
    }
}
