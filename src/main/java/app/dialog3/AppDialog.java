/*
 * Keeps saved versions of documents in a static weak map keyed by document, shared by every dialog
 * opened on the same document. The dialog lists the active document's versions newest first.
 * Saving asks for a note, then stores DocumentFile.write's bytes with the time and user name.
 * Opening closes the dialog and loads those bytes as a new document, and deleting removes the
 * chosen entry. writeVersions and readVersions carry the lists into and out of the document's file
 * element, with the content as Base64 text.
 */
package app.dialog3;

import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import emo.doors.AppDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.DefaultListModel;

import org.dom4j.Element;

/**
 * The versions of the active document (File menu's command 8, DocumentFileHandler.handleEvent): the
 * versions saved so far (time, saver, note), "save now" with a note (VersionNoteDialog), opening a
 * version as a document of its own, viewing its note and deleting it. The versions are written into
 * the document's file with it and read back on open (a version is the document as DocumentFile writes it).
 */
public class AppDialog extends KeyNavDialog implements ActionListener {

    /** One saved version: when and by whom, its note and the document's content then. */
    static final class Version {
        final String time;
        final String saver;
        final String note;
        final byte[] content;

        Version(String time, String saver, String note, byte[] content) {
            this.time = time;
            this.saver = saver;
            this.note = note;
            this.content = content;
        }

        public String toString() {
            return time + "    " + saver + "    " + note;
        }
    }

    /**
     * Weak keys let an entry go once nothing else references its document; each list is kept in
     * save order, oldest first.
     */
    private static final Map<AppDocument, List<Version>> VERSIONS = new WeakHashMap<AppDocument, List<Version>>();

    /**
     * Static, so the value init hands back carries over to the next dialog opened.
     */
    private static int saveSize;

    private final AppSystem owner;
    private final AppDocument document;
    private final DefaultListModel model = new DefaultListModel();
    private final SearchableList list;
    private final PushButton saveButton;
    private final PushButton openButton;
    private final PushButton deleteButton;
    private final PushButton noteButton;

    public AppDialog(AppSystem owner, boolean modal) {
        super(owner.getHostFrame(), modal);
        this.owner = owner;
        // Fixed at opening: a later change of the active document does not change what this dialog
        // lists or saves.
        this.document = owner.getDoorManager().getActiveDocument();
        setTitle("版本");
        saveButton = new PushButton("立即保存(S)...", 'S', contentPanel, 0, 0, 110, this);
        saveButton.addActionListener(this);
        list = new SearchableList(model, 400, 130, true);
        list.addWithMenu(contentPanel, 0, 30, new MnemonicLabel("现有版本(E):", 'E'), -1, this);
        openButton = new PushButton("打开(O)", 'O', contentPanel, 0, 195, 74, this);
        openButton.addActionListener(this);
        deleteButton = new PushButton("删除(D)", 'D', contentPanel, 81, 195, 74, this);
        deleteButton.addActionListener(this);
        noteButton = new PushButton("查看备注(V)...", 'V', contentPanel, 162, 195, 110, this);
        noteButton.addActionListener(this);
        altButton = new PushButton("关闭", contentPanel, 326, 195, this);
        // Must follow the construction of the list and buttons, since refresh enables or disables
        // them.
        refresh();
        saveSize = init(saveSize, 400, 217);
        show();
    }

    /** Writes the document's versions into the element of its file (DocumentFile.write). */
    static void writeVersions(AppDocument doc, Element element) {
        List<Version> versions = VERSIONS.get(doc);
        // Writes one version element per entry in list order, so readVersions rebuilds the same
        // oldest-first order.
        for (int i = 0; versions != null && i < versions.size(); i++) {
            Version version = versions.get(i);
            Element written = element.addElement("version").addAttribute("time", version.time).addAttribute("saver", version.saver);
            written.addElement("note").setText(version.note == null ? "" : version.note);
            // Base64 turns the raw document bytes into text that the element can hold.
            written.addElement("content").setText(Base64.getEncoder().encodeToString(version.content));
        }
    }

    /** Reads the versions written with the document (DocumentFile.read); the element may be null. */
    static void readVersions(AppDocument doc, Element element) {
        List<Version> versions = new ArrayList<Version>();
        // A null element gives a null iterator, so the loop reads nothing.
        for (Iterator<Element> it = element == null ? null : element.elementIterator("version"); it != null && it.hasNext();) {
            Element read = it.next();
            versions.add(new Version(read.attributeValue("time", ""), read.attributeValue("saver", ""), read.elementText("note"),
                    Base64.getDecoder().decode(read.elementTextTrim("content"))));
        }
        // An element without versions leaves any list already in the map as it is, rather than
        // clearing it.
        if (!versions.isEmpty()) {
            VERSIONS.put(doc, versions);
        }
    }

    /** Lists the versions, newest first. */
    private void refresh() {
        model.clear();
        List<Version> versions = VERSIONS.get(document);
        // Counts down from the size so the newest entry, added last, comes first; for example,
        // versions a, b, c are listed as c, b, a.
        for (int i = versions == null ? 0 : versions.size(); i-- > 0;) {
            model.addElement(versions.get(i));
        }
        boolean chosen = !model.isEmpty();
        if (chosen) {
            list.setSelectedIndex(0);
        }
        saveButton.setEnabled(document != null);
        openButton.setEnabled(chosen);
        deleteButton.setEnabled(chosen);
        noteButton.setEnabled(chosen);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Read before dispatching; the save branch ignores it, and the other branches stop when
        // nothing is chosen.
        Version version = (Version) list.getSelectedValue();
        if (source == saveButton) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            String saver = owner.getOptions().getUserName();
            VersionNoteDialog note = new VersionNoteDialog(this, true, time, saver, "", true);
            // Nothing is stored when the note dialog is not confirmed or the write gives null.
            byte[] content = note.confirmed ? DocumentFile.write(document, false) : null;
            if (content != null) {
                List<Version> versions = VERSIONS.get(document);
                if (versions == null) {
                    // Created on the first save, so a document that has no versions has no map
                    // entry.
                    VERSIONS.put(document, versions = new ArrayList<Version>());
                }
                versions.add(new Version(time, saver, note.noteText, content));
                refresh();
            }
        } else if (version == null) {
            return;
        } else if (source == openButton) {
            close();
            // The loaded document is named after the original, followed by a space and the
            // version's time.
            FileCopier.loadFromBytes(owner, version.content, document.getName() + " " + version.time, true);
        } else if (source == deleteButton) {
            // The list exists here, because refresh selects an entry only when it found versions.
            VERSIONS.get(document).remove(version);
            refresh();
        } else if (source == noteButton) {
            new VersionNoteDialog(this, true, version.time, version.saver, version.note, false);
        }
    }
}
