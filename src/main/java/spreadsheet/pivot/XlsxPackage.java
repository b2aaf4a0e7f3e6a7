package spreadsheet.pivot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import app.editor.IWorkbook;
import app.keymap.XmlElementBuilder;
import app.spreadsheet.util.BitFieldUtil;
import app.spreadsheet.xlsx.RelationshipsWriter;

/**
 * An xlsx package being written into a directory (getBasePath, the xl folder): the workbook it
 * comes from, its content types, the workbook part's relationships, and the writing of parts and
 * of their relationship files. PivotTableWriter writes the pivot parts through it.
 */
public class XlsxPackage {

    /** The relationships namespace (r:) of relationship id attributes. */
    public static final String RELATIONSHIPS_NS =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    public final Namespace namespace = Namespace.get("r", RELATIONSHIPS_NS);

    public final XmlElementBuilder.ContentTypes contentTypes = new XmlElementBuilder.ContentTypes();

    /** The relationships of the workbook part. */
    public final RelationshipsWriter relations = new RelationshipsWriter();

    private final IWorkbook workbook;
    private final String basePath;

    public XlsxPackage(IWorkbook workbook, String basePath) {
        this.workbook = workbook;
        this.basePath = basePath;
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    public String getBasePath() {
        return basePath;
    }

    /** Writes the document as the part file at path (UTF-8). */
    public void writePart(String path, Document document) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            BitFieldUtil.ensureDirectory(file.getParent());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            XMLWriter writer = new XMLWriter(out, OutputFormat.createCompactFormat());
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the r:name attribute of the element to the relationship id. */
    public void setRelationshipId(Element element, String name, String id) {
        element.addAttribute(QName.get(name, namespace), id);
    }

    /** Writes the relationships of the part fileName in directory dir as dir/_rels/fileName.rels. */
    public void addRelationships(String dir, String fileName, RelationshipsWriter relationships) {
        String d = dir.endsWith("/") ? dir : dir + '/';
        writePart(d + "_rels/" + fileName + ".rels", relationships.toDocument());
    }
}
