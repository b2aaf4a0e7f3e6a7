/*
 * Lists the jar files registered in the document's macro store, lets the user add a jar whose
 * manifest marks at least one entry as a JavaBean or remove the selected one, and shows the bean
 * names found in the selected jar. The constructor builds the controls, fills the jar list from
 * the store's jar map and then shows the dialog. The jar list rows and the Vector of Files kept in
 * jarClassMap under the registry's current key name are filled in the same order. Selection
 * handlers, add and remove all use a row index to reach both the File and the stored URL. Adding
 * also copies the jar into each Java extension directory that lacks it.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.dialog3.FileCopier;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.macro.panel.MacroPanel;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import emo.macro.model.MacroStore;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddInDialog extends KeyNavDialog implements ListSelectionListener, ActionListener {
    private AppSystem owner;
    /**
     * Shared by every instance: init receives the previous value and its return replaces it, so
     * state from one opening carries into the next.
     */
    private static int initFlag;
    private static final int INITIAL_X = 0;
    /**
     * Used both as the dialog size and to right-align the buttons at dialogWidth - 74, so changing
     * it moves the buttons too.
     */
    private static int dialogWidth = 340;
    private static int dialogHeight = 300;
    private SearchableList jarList;
    private SearchableList classList;
    private PushButton addButton;
    private PushButton removeButton;
    private PushButton closeButton;
    private String currentKey;
    private MacroPanel parentPanel;
    private DefaultListModel jarListModel;
    private DefaultListModel classListModel;
    /**
     * Maps the registry's current key name to a Vector of Files whose order matches the rows of
     * jarListModel; valueChanged and removeSelectedJar index into it with the list's selected
     * index.
     */
    private HashMap jarClassMap;
    // Manifest attribute that marks an entry as a JavaBean
    private static final Attributes.Name javaBeanAttr;

    static {
        javaBeanAttr = new Attributes.Name("Java-Bean");
    }
    /**
     * The jar map's keys are jar URLs held as Strings; loadJars, isJarRegistered and getJarUrl all
     * read those keys.
     */
    private MacroStore jarStore;

    public AddInDialog(final AppSystem app, final Frame frame, final boolean defaultValue, final Component parentPanel) {
        super(frame, defaultValue);
        this.jarListModel = new DefaultListModel();
        this.classListModel = new DefaultListModel();
        this.jarClassMap = new HashMap();
        this.jarStore = OfficeContext.documentModel().macroStore();
        this.owner = app;
        this.parentPanel = (MacroPanel) parentPanel;
        this.setTitle("附加控件");
        AddInDialog.initFlag = this.init(AddInDialog.initFlag, AddInDialog.dialogWidth, AddInDialog.dialogHeight);
        this.buildControls();
        // Must run after buildControls, because it selects rows and enables removeButton, both
        // created there.
        this.loadJars();
        this.show();
    }

    private void buildControls() {
        this.jarList = new SearchableList(this.jarListModel, 256, 96, false);
        this.classList = new SearchableList(this.classListModel, 256, 150, false);
        this.addButton = new PushButton("添加(A)...", 'A');
        this.removeButton = new PushButton("移除(R)", 'R');
        this.closeButton = new PushButton("关闭(L)", 'l');
        // The jar list sits at y 0 and the class list at y 122; the 256-pixel width leaves room
        // for the right-hand button column.
        this.jarList.addWithMenu(this.contentPanel, 0, 0, new MnemonicLabel("Jar 名称(N)", 'N'), -1, this);
        this.classList.addWithMenu(this.contentPanel, 0, 122, new MnemonicLabel("类名称(C)", 'C'), -1, this);
        this.addButton.added(this.contentPanel, AddInDialog.dialogWidth - 74, 20, 74, this);
        this.removeButton.added(this.contentPanel, AddInDialog.dialogWidth - 74, 48, this);
        // Bottom-aligned: 12 pixels of margin plus the 22-pixel button height, so with a height of
        // 300 the button sits at y 266.
        this.closeButton.added(this.contentPanel, AddInDialog.dialogWidth - 74, AddInDialog.dialogHeight - 12 - 22, this);
        this.setButton(this.addButton, this.closeButton);
        this.addButton.addActionListener(this);
        this.removeButton.addActionListener(this);
        this.closeButton.addActionListener(this);
        // Only the jar list has a selection listener; the class list is display only and is
        // refilled from it.
        this.jarList.addListSelectionListener(this);
        this.jarList.disableDoubleClick();
        this.classList.disableDoubleClick();
        // The model is still empty at this point, so remove starts disabled until loadJars finds a
        // jar.
        if (this.jarListModel.getSize() == 0 || this.jarListModel == null) {
            this.removeButton.setEnabled(false);
        }
    }

    private void loadJars() {
        try {
            // Each key is parsed as a URL, and its file part becomes both the list text and the
            // File, e.g. "file:/opt/lib/beans.jar" gives "/opt/lib/beans.jar".
            final HashMap jarMap = this.jarStore.getJarMap();
            this.currentKey = this.getCurrentKey();
            final Vector<File> jarFiles = new Vector<>();
            final Object[] jarUrls = jarMap.keySet().toArray();
            for (int i = 0; i < jarUrls.length; ++i) {
                if (jarUrls[i] != null) {
                    final URL obj = new URL((String) jarUrls[i]);
                    final File file = new File(obj.getFile());
                    this.jarListModel.addElement(file.toString());
                    jarFiles.add(file);
                }
            }
            this.jarList.setModel(this.jarListModel);
            // Replaces any earlier vector under this key with one built in the same order as the
            // list rows.
            this.jarClassMap.put(this.currentKey, jarFiles);
            if (this.jarListModel.size() != 0) {
                // Selecting the first row goes through the selection listener registered in
                // buildControls, so the first jar's bean names are loaded.
                this.jarList.setSelectedIndex(0);
                this.removeButton.setEnabled(true);
            }
            if (this.classListModel.size() != 0) {
                this.classList.setSelectedIndex(0);
            }
        } catch (MalformedURLException ex) {
            // A malformed key ends the loop; rows added before it stay in the list.
            ErrorLog.log("MA074011", ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        if (source == this.addButton) {
            this.addJar();
        }
        if (source == this.removeButton) {
            this.removeJar();
        }
        if (source == this.closeButton) {
            this.close();
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        // Cleared first so that an empty jar list also leaves the class list empty.
        this.classListModel.clear();
        if (this.jarListModel.getSize() == 0) {
            return;
        }
        final int selectedIndex = this.jarList.getSelectedIndex();
        this.currentKey = this.getCurrentKey();
        // The selected row picks the matching File from the current key's vector, which only works
        // while that vector and the list stay in the same order.
        this.loadClassNames((File) ((Vector) this.jarClassMap.get(this.currentKey)).get(selectedIndex));
    }

    /**
     * Rejects, with a message, a path without ".jar", a jar with no JavaBean manifest entry, a URL
     * already in the jar map and a URL the registry already holds; otherwise stores the URL,
     * appends the row and the File, selects it and copies the jar to the extension directories.
     */
    private void addJar() {
        final FileChooser fileChooser = new FileChooser(this.owner, this, 7);
        final FileFilter fileFilter = new FileFilter("jar", "所有 Jar 文件");
        fileChooser.addFilter(fileFilter);
        fileChooser.setDefaultFilter(fileFilter);
        fileChooser.setApproveText("添加");
        fileChooser.show();
        final File selectedFile = fileChooser.getSelectedFile();
        // The chosen file is read before the chooser is released; a cancelled chooser gives null
        // and ends here.
        fileChooser.release();
        if (selectedFile == null) {
            return;
        }
        // A plain substring test, so a name such as "a.jar.bak" passes here and the manifest check
        // decides.
        if (selectedFile.getPath().indexOf(".jar") == -1) {
            MessageDialog.showMessage(this, "w10485");
            return;
        }
        try {
            if (!this.hasBeanManifest(selectedFile)) {
                MessageDialog.showMessage(this, "w10485");
                return;
            }
            // The URL's string form is what isJarRegistered compares against the jar map keys.
            final URL url = selectedFile.toURL();
            if (this.isJarRegistered(url)) {
                MessageDialog.showMessage(OfficeContext.contextFor(this.owner), "c10459");
                return;
            }
            this.currentKey = this.getCurrentKey();
            if (OfficeContext.contextFor(this.owner).registry().containsUrl(url)) {
                MessageDialog.showMessage(OfficeContext.contextFor(this.owner), "w10589");
                return;
            }
            this.jarStore.putJar(this.currentKey, url);
        } catch (MalformedURLException ex) {
            ErrorLog.log("MA074012", ex);
        }
        this.classListModel.clear();
        this.jarListModel.trimToSize();
        // The listener is detached while the row is appended, so no selection event fires before
        // the vector also holds the new File.
        this.jarList.removeListSelectionListener(this);
        this.jarListModel.addElement(selectedFile.toString());
        this.jarList.addListSelectionListener(this);
        if (this.jarClassMap.containsKey(this.currentKey)) {
            ((Vector) this.jarClassMap.get(this.currentKey)).add(selectedFile);
        } else {
            final Vector<File> vector = new Vector<>();
            vector.add(selectedFile);
            this.jarClassMap.put(this.currentKey, vector);
        }
        // Selecting the new last row, e.g. index 2 after the third jar, loads its bean names
        // through valueChanged.
        this.jarList.setSelectedIndex(this.jarListModel.size() - 1);
        if (!this.removeButton.isEnabled()) {
            this.removeButton.setEnabled(true);
        }
        this.copyToExtDirs(selectedFile);
    }

    private void removeJar() {
        // A result of 1 from the confirmation is taken as a refusal; any other result removes the
        // jar.
        if (MessageDialog.showMessage(OfficeContext.contextFor(this.owner), "q50516") == 1) {
            return;
        }
        this.removeSelectedJar();
        if (this.jarListModel.getSize() == 0) {
            this.removeButton.setEnabled(false);
        }
    }

    /**
     * For each manifest section whose Java-Bean value is "True" in any case, drops the ".class" (6
     * chars) or ".ser" (4 chars) suffix and the path before the last '/', e.g. "com/x/Clock.class"
     * becomes "Clock"; sections with other suffixes are skipped.
     */
    private void loadClassNames(final File file) {
        try (final JarFile jarFile = new JarFile(file)) {
            String substring = null;
            final Manifest manifest = jarFile.getManifest();
            for (final String entryName : manifest.getEntries().keySet()) {
                final Attributes attributes = manifest.getAttributes(entryName);
                if (attributes != null && attributes.getValue(AddInDialog.javaBeanAttr) != null && attributes.getValue(AddInDialog.javaBeanAttr).equalsIgnoreCase("True")) {
                    if (entryName.endsWith(".class")) {
                        substring = entryName.substring(0, entryName.length() - 6);
                    } else if (entryName.endsWith(".ser")) {
                        substring = entryName.substring(0, entryName.length() - 4);
                    } else {
                        continue;
                    }
                    final int lastIndex = substring.lastIndexOf("/");
                    if (lastIndex == substring.length()) {
                        return;
                    }
                    // With no '/' lastIndexOf gives -1, so substring(0) keeps the whole name.
                    substring = substring.substring(lastIndex + 1);
                    this.classListModel.addElement(substring);
                }
            }
            this.classList.setModel(this.classListModel);
            if (this.classListModel.size() != 0) {
                this.classList.setSelectedIndex(0);
            }
        } catch (IOException ex) {
            // A jar that cannot be opened is logged and the class list stays cleared.
            ErrorLog.log("MA074013", ex);
        }
    }

    private void removeSelectedJar() {
        try {
            final String s = (String)this.jarList.getSelectedValue();
            final int selectedIndex = this.jarList.getSelectedIndex();
            // The listener stays detached while the row is removed and the class list cleared, so
            // no selection event reads the vector before the matching File is removed from it.
            this.jarList.removeListSelectionListener(this);
            this.jarListModel.removeElement(s);
            this.jarListModel.trimToSize();
            this.classListModel.clear();
            this.jarList.addListSelectionListener(this);
            this.currentKey = this.getCurrentKey();
            ((Vector) this.jarClassMap.get(this.currentKey)).remove(selectedIndex);
            // The URL is looked up at the same position in the jar map's key set, then removed
            // from both the store and the registry.
            final URL url = new URL(this.getJarUrl(selectedIndex));
            this.jarStore.removeJarUrl(url);
            OfficeContext.contextFor(this.owner).registry().removeUrl(url);
            final int size = this.jarListModel.getSize();
            if (size > 0) {
                // Keeps the selection on a neighbour: with three rows, removing index 2 leaves two
                // and selects index 1; removing index 0 selects the new index 0.
                if (selectedIndex == size) {
                    this.jarList.setSelectedIndex(selectedIndex - 1);
                } else {
                    this.jarList.setSelectedIndex(selectedIndex);
                }
            }
        } catch (MalformedURLException ex) {
            ErrorLog.log("MA074014", ex);
        }
    }

    /**
     * Returns true at the first section whose Java-Bean value is "True" in any case; false when
     * there is no manifest, no such section, or any exception, which is logged.
     */
    private boolean hasBeanManifest(final File file) {
        boolean b = false;
        try (final JarFile jarFile = new JarFile(file)) {
            final Manifest manifest = jarFile.getManifest();
            if (manifest == null) {
                return false;
            }
            final Object[] array = manifest.getEntries().keySet().toArray();
            for (int i = 0; i < array.length; ++i) {
                final Attributes attributes = manifest.getAttributes((String) array[i]);
                if (attributes != null && attributes.getValue(AddInDialog.javaBeanAttr) != null && attributes.getValue(AddInDialog.javaBeanAttr).equalsIgnoreCase("True")) {
                    final boolean b2 = true;
                    return b2;
                }
            }
        } catch (Exception ex) {
            ErrorLog.log("MA074015", ex);
        }
        return b;
    }

    private boolean isJarRegistered(final URL url) {
        final Object[] array = this.jarStore.getJarMap().keySet().toArray();
        for (int i = 0; i < array.length; ++i) {
            // Exact string comparison, so the same file written as a differently formed URL string
            // does not match.
            if (((String)array[i]).equals(url.toString())) {
                return true;
            }
        }
        return false;
    }

    // Copies the jar into every extension directory that does not have it yet
    private void copyToExtDirs(final File file) {
        // This property is not set on Java 9 and later, so there nothing is copied. The value is
        // split on the platform path separator.
        final String property = System.getProperty("java.ext.dirs");
        if (property != null) {
            final StringTokenizer st = new StringTokenizer(property, File.pathSeparator);
            while (st.hasMoreElements()) {
                // The target is each directory plus the jar's own file name; a file already there
                // is left untouched.
                final File dest = new File((String) st.nextElement() + File.separator + file.getName());
                if (!dest.exists()) {
                    FileCopier.copyFile(file, dest, 0, -1L);
                }
            }
        }
    }

    private String getJarUrl(final int n) {
        // Returns the n-th key of the jar map's key set.
        return this.jarStore.getJarMap().keySet().toArray()[n].toString();
    }

    private String getCurrentKey() {
        // This key name groups jars both in jarClassMap and in the store's putJar.
        return OfficeContext.contextFor(this.owner).registry().currentKeyName();
    }

    @Override
    protected void extraAction() {
        // Drops the dialog's references to its lists, models and map; the owner, buttons and jar
        // store stay referenced.
        this.jarList = null;
        this.classList = null;
        this.parentPanel = null;
        this.jarListModel = null;
        this.classListModel = null;
        this.jarClassMap = null;
    }
}
