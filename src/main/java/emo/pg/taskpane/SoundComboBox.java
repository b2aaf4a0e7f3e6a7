/*
 * Combo box for picking a sound: two preset entries, then added sound files listed by file name
 * with the newest first, then the remaining fixed entries. soundFiles keeps full paths in the
 * order they were added. Each of indexOfSound, registerSound, commandAt and actionPerformed turns
 * a path's position in soundFiles into a combo index: PRESET_COUNT plus its distance from the end.
 * Choosing the last entry opens a file chooser for a WAV file; a new file is inserted just after
 * the presets and selected.
 */
package emo.pg.taskpane;

import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dnd2.OfficeContext;
import app.media.sound.PathTable;
import app.resources.ComboStrings;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;

import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public final class SoundComboBox extends AutoCompleteComboBox implements ActionListener {
    public static final int PRESET_COUNT = 2;

    /**
     * Display strings, rebuilt into a fresh combo model by refreshModel after every change.
     */
    private Vector items;
    public Vector soundFiles;
    private KeyNavDialog owner;
    /**
     * Last index accepted from the list, restored when the file chooser is cancelled.
     */
    private int lastIndex;
    private OfficeContext app;

    public SoundComboBox(OfficeContext app, int style, KeyNavDialog owner, String[] sounds) {
        super(style);
        this.app = app;
        this.owner = owner;
        soundFiles = new Vector();
        items = new Vector();
        for (int i = 0; i < PRESET_COUNT; i++) {
            items.add(ComboStrings.entries[i]);
        }
        if (sounds != null) {
            int soundCount = sounds.length;
            int pos = -1;
            for (int i = 0; i < soundCount; i++) {
                soundFiles.add(sounds[i]);
            }

            // Names are added in reverse so the last path in sounds comes first; with three
            // sounds, sounds[2] lands at index 2 and sounds[0] at index 4.
            for (int i = soundCount - 1; i >= 0; i--) {
                pos = sounds[i].lastIndexOf(File.separator);
                items.add(pos != -1 ? (sounds[i].substring(pos + 1)) : sounds[i]);
            }
        }
        int count = ComboStrings.entries.length;
        // Entries from index 2 on follow the sound files, so the last of them is the entry that
        // opens the file chooser.
        for (int i = 2; i < count; i++) {
            items.add(ComboStrings.entries[i]);
        }
        refreshModel();
        addActionListener(this);
    }

    private void refreshModel() {
        int size = items.size();
        String[] strs = new String[size];
        for (int i = 0; i < size; i++) {
            strs[i] = ((String)items.get(i));
        }
        setModel(new DefaultComboBoxModel(strs));
    }

    public String pathAt(int inx) {
        // Finds the path by its displayed name: either the whole path or its part after the last
        // separator must match. With duplicate names, the path added earliest wins, and null means
        // no match.
        String name = (String)items.get(inx);
        int size = soundFiles.size();
        String soundFile;
        for (int i = 0; i < size; i++) {
            soundFile = (String)soundFiles.get(i);
            if (soundFile.equals(name) || soundFile.endsWith(File.separator + name)) {
                return soundFile;
            }
        }
        return null;
    }

    public int indexOfSound(String soundFile) {
        int inx = -1;
        int size = soundFiles.size();
        String file;
        for (int i = 0; i < size; i++) {
            file = (String)soundFiles.get(i);
            // A null entry ends the search and returns -1.
            if (file == null)
                return inx;
            if (file.equalsIgnoreCase(soundFile)) {
                // Inverse of the display order: for four files, path 0 is at combo index 4 + 2 - 1
                // - 0 = 5.
                inx = size - 1 - i + PRESET_COUNT;
                break;
            }
        }
        return inx;
    }

    /**
     * Matching ignores case. An existing path returns its position in soundFiles. A new one is
     * appended and -1 is returned, and the caller then adds its name to items.
     */
    public int registerSound(String soundFile) {
        int count = soundFiles.size();
        for (int i = 0; i < count; i++) {
            if (((String)soundFiles.get(i)).equalsIgnoreCase(soundFile)) {
                return i;
            }
        }
        soundFiles.add(soundFile);
        return -1;
    }

    public String commandAt(int inx) {
        // Without sound files the combo index equals the fixed-entry index, so indexes 2 to 19
        // read PathTable.paths directly.
        if (soundFiles.size() == 0) {
            if (inx > 1 && inx < 20)
                return new StringBuilder().append("/b/y/i/a/").append(PathTable.paths[inx]).toString();
            return null;
        }
        if (inx <= soundFiles.size() - 1 + PRESET_COUNT) {
            // Preset indexes 0 and 1 give null, and indexes inside the sound-file range give the
            // file's path.
            return inx > 1 ? pathAt(inx) : null;
        }
        // Past the sound files, subtracting their count restores the fixed-entry index. With three
        // files, combo index 6 becomes 3.
        inx -= soundFiles.size();
        return new StringBuilder().append("/b/y/i/a/").append(PathTable.paths[inx]).toString();

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        String res = null;

        if (src == this) {
            int itm = getSelectedIndex();
            int modifi = e.getModifiers();
            // Any index but the last is just recorded. The last one is also only recorded when the
            // event has no modifiers while the popup is open. Otherwise the file chooser opens.
            if ((itm != getItemCount() - 1) || ((modifi == 0) && (isPopupVisible()))) {
                lastIndex = itm;
                return;
            }
            FileChooser fc;
            if (owner != null) {
                fc = new FileChooser(app.getSystem(),owner, 3);
            } else {
                fc = new FileChooser(app.getSystem(),app.getSystem().getHostFrame(), 3);
            }
            FileFilter fileFilter = new FileFilter(
                    new String[]{"wav"}, "声音文件");
            fc.addFilter(fileFilter);
            fc.setDefaultFilter(fileFilter);
            fc.setDialogTitle("添加声音");
            fc.show();
            File selFile = fc.getSelectedFile();
            String filePath = null;
            String label = null;
            if ((selFile != null) && (selFile.isFile())) {
                filePath = selFile.getPath();
                label = selFile.getName();
                if (!filePath.toLowerCase().endsWith(".wav")) {
                    //不是wav格式的文件
                    if (owner != null) {
                        MessageDialog.showTitledMessageIn(owner, "w11132", label, "");
                    } else {
                        MessageDialog.showTitledMessage("w11132", label, "");
                    }

                    // A file not ending in .wav, compared without case, is reported and the
                    // selection goes back to the first preset.
                    setSelectedIndex(0);
                } else {
                    int found = registerSound(filePath);
                    int inx;

                    if (found == -1) {
                        // A new path is the last in soundFiles, which by the display order maps to
                        // index PRESET_COUNT, so its name is inserted there.
                        inx = PRESET_COUNT;
                        items.insertElementAt(label, inx);
                        refreshModel();
                    } else {
                        // A path already known is reselected at its current index instead of being
                        // added twice.
                        inx = soundFiles.size() - 1 - found + PRESET_COUNT;
                    }

                    lastIndex = inx;
                    setSelectedIndex(inx);
                }
            } else {
                // On cancel the previous choice is restored. When that choice was the chooser
                // entry itself, the first preset is used instead, so the chooser does not stay
                // selected.
                if (lastIndex == getModel().getSize() - 1)
                    lastIndex = 0;
                setSelectedIndex(lastIndex);
            }

            fc.dispose();
        }
    }
}
