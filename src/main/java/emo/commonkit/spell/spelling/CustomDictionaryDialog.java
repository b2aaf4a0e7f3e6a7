/*
 * Lets the user manage the list of custom dictionary files kept in a properties file under the
 * Lexicon folder. Each key in that file is a dictionary path, and each value is "true" or "false"
 * for whether that dictionary is checked. The constructors lay out the controls, then
 * loadDictionary reads or seeds the properties and refreshList rebuilds the check list, keeping
 * paths index-aligned with listModel. New, Add and Delete edit the properties and call refreshList
 * with a path to select, while Modify opens UserWordDialog on a dictionary. OK writes every row's
 * path and checked state; Cancel and Esc store the properties as they stand.
 */
package emo.commonkit.spell.spelling;

import app.sheet.util.LengthUnits;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.PushButton;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;

import app.system.SystemPaths;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.dialog.checklist.CheckListBox;
import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.savedialog.SaveAsDialog;
import app.config.CommandHandler;
import app.util.settings.store.ConfigStore;
import app.util.spell.lexicon.core.SpellDictionary;

public class CustomDictionaryDialog extends KeyNavDialog implements ActionListener,
        MouseListener, KeyListener, ListSelectionListener {
    /**
     * Shared by every instance: it is passed to init and replaced with the value init returns, so
     * each new dialog gets the state left by the previous one.
     */
    private static int initState;

    private FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
    private PushButton modifyButton;    // 修改(M)...
    private PushButton newButton;    // 新建(N)...
    private PushButton addButton;    // 添加(A)...
    private PushButton deleteButton;    // 删除(R)
    private MnemonicLabel pathLabel;
    private CheckListBox wordList;
    private DefaultListModel listModel;

    /**
     * Full dictionary paths, index-aligned with listModel: row i shows the file name of
     * paths.get(i), so every change to the model must be mirrored here.
     */
    private ArrayList paths = new ArrayList();

    /**
     * Properties file with one entry per dictionary path and a "true"/"false" value; it is read in
     * loadDictionary and written by OK, Cancel and Esc.
     */
    private String customDicPath = SystemPaths.resolve(7) + File.separator +
            "Lexicon" + File.separator + "custom_dic.properties";
    /**
     * Seed entry when loading yields nothing, fallback row when the list is empty, and the one
     * path for which Delete stays disabled.
     */
    private String mainDicPath = SystemPaths.resolve(7) + File.separator +
            "Lexicon" + File.separator + "chineseDic" + File.separator + "main.dic";

    private int dialogWidth = 400;  // 对话框宽度
    /**
     * Starting value only; layoutComponents recomputes it from the button column.
     */
    private int listWidth = 320;  // 词典列表宽度
    /**
     * Width left for the abbreviated path text, used each time the label is updated.
     */
    private int pathLabelWidth;    // 词典路径 Label 的宽度

    /**
     * Set only by the third constructor; while it is null, Modify loads the selected file instead.
     */
    private SpellDictionary dictionary;
    private CommandHandler speller;

    private Properties prop;
    /**
     * Snapshot of paths and checkbox states taken at the start of refreshList, so rows that
     * survive a rebuild keep their unsaved ticks.
     */
    private ArrayList previousPath;
    private ArrayList previousState;
    private AppSystem system;

    /**
     * Constructors without a dictionary leave dictionary and speller null.
     */
    public CustomDictionaryDialog(Dialog paramDialog, boolean paramBoolean) {
        super(paramDialog, paramBoolean);
        setTitle("自定义词典");
        this.system = AppSystem.getInstance(paramDialog);
        this.layoutComponents();
        // Must follow layoutComponents, because refreshList uses listModel, wordList and pathLabel
        // created there.
        this.loadDictionary();
        show();
    }

    public CustomDictionaryDialog(AppSystem system, Frame host, boolean paramBoolean) {
        super(host, paramBoolean);
        setTitle("自定义词典");
        this.system = system;
        this.layoutComponents();
        this.loadDictionary();
        show();
    }

    /**
     * Used with the dictionary and speller of a running spelling check; Modify hands both on to
     * UserWordDialog.
     */
    public CustomDictionaryDialog(AppSystem paramAppSystem, JDialog owner, SpellDictionary dictionary, CommandHandler speller, boolean paramBoolean) {
        super(owner, paramBoolean);
        this.system = paramAppSystem;
        this.dictionary = dictionary;
        this.speller = speller;
        setTitle("自定义词典");
        this.layoutComponents();
        this.loadDictionary();
        show();
    }

    private void layoutComponents() {
        int dialogX = 0, dialogY = 0;
        // Left offset of the top separator: width of a sample caption plus 32 px.
        int labelWidth = fontMetrics.stringWidth("建议(N):") + 32;
        JSeparator separator = new JSeparator();
        separator.setForeground(Color.gray);
        ComponentUtil2.addPreferred(separator, contentPanel, dialogX + labelWidth, dialogY + 10,
                dialogWidth - labelWidth, 20);
        dialogY += 20;

        // 修改(M)...
        int temp = Math.max(fontMetrics.stringWidth("修改(M)..."), fontMetrics.stringWidth("更改默认设置(C)"));
        temp = Math.max(temp, fontMetrics.stringWidth("新建(N)..."));
        temp = Math.max(temp, fontMetrics.stringWidth("添加(A)..."));
        temp = Math.max(temp, fontMetrics.stringWidth("删除(R)"));
        // The button column is as wide as the widest measured caption plus 8 px. Example: a 90 px
        // caption gives btnWidth 98, btnX 302 and a list 294 px wide.
        int btnWidth = temp + 8;
        int btnX = dialogWidth - btnWidth;
        listWidth = btnX - 8;
        modifyButton = new PushButton("修改(M)...", 'M', contentPanel, dialogX + btnX, dialogY, btnWidth, this);
        modifyButton.addActionListener(this);
        // 新建(N)...
        dialogY += 26;
        newButton = new PushButton("新建(N)...", 'N', contentPanel, dialogX + btnX, dialogY, btnWidth, this);
        newButton.addActionListener(this);
        // 添加(A)...
        dialogY += 26;
        addButton = new PushButton("添加(A)...", 'A', contentPanel, dialogX + btnX, dialogY, btnWidth, this);
        addButton.addActionListener(this);
        // 删除(R)
        dialogY += 26;
        deleteButton = new PushButton("删除(R)", 'R', contentPanel, dialogX + btnX, dialogY, btnWidth, this);
        deleteButton.addActionListener(this);
        // 完整路径
        dialogY += 23;
        // Local caption label; the field of the same name is assigned below to the label that
        // shows the selected path.
        MnemonicLabel pathLabel = new MnemonicLabel("完整路径:");
        pathLabel.layoutIn(contentPanel, dialogX + 0, dialogY);
        // 词典列表
        this.listModel = new DefaultListModel();
        this.wordList = new CheckListBox(listModel, listWidth, dialogY - 20, false);
        this.wordList.disableDoubleClick();
        this.wordList.setCellRenderer(new CheckItemRenderer());
        this.wordList.addWithMenu(contentPanel, 0, 0, new MnemonicLabel("词典列表(L)", 'L'), -1, this);
        this.wordList.addListSelectionListener(this);
        this.wordList.addKeyListener(this);
        this.wordList.addMouseListener(this);

        // 完整路径显示
        dialogX += fontMetrics.stringWidth("完整路径:") + 16;
        // Path text gets what remains after the caption, a 16 px gap and the button column, e.g.
        // 400 - 60 - 16 - 98 = 226 px.
        pathLabelWidth = dialogWidth - fontMetrics.stringWidth("完整路径:") - 16 - btnWidth;
        String showName = LengthUnits.abbreviatePath(mainDicPath, fontMetrics, pathLabelWidth);
        this.pathLabel = new MnemonicLabel(showName);
        this.pathLabel.layoutIn(contentPanel, dialogX, dialogY);
        // 上方按钮和下方OK,Cancel按钮之间的线
        dialogY += 10;
        JSeparator horiLineSep = new JSeparator();
        horiLineSep.setForeground(Color.gray);
        ComponentUtil2.addPreferred(horiLineSep, contentPanel, 0, dialogY + 10,
                dialogWidth, 20);
        // OK, Cancel
        dialogY += 20;
        defaultButton = new PushButton("确定", contentPanel, dialogWidth - 148 - 7, dialogY, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, dialogWidth - 74, dialogY, this);
        altButton.addActionListener(this);
        setButton(defaultButton, altButton);
        // 调整对话框大小
        dialogY += 23;
        initState = init(initState, dialogWidth, dialogY);
    }

    /**
     * When load yields null, a list holding only the checked main dictionary is saved and loaded
     * again; refreshList(null) then selects row 0.
     */
    private void loadDictionary() {
        prop = ConfigStore.load(customDicPath);

        if (prop == null) {
            ArrayList itemlist = new ArrayList();
            itemlist.add(mainDicPath);
            itemlist.add("true");
            ConfigStore.save(customDicPath, itemlist);
            prop = ConfigStore.load(customDicPath);
        }

        this.refreshList(null);
    }

    // 刷新词典列表
    private void refreshList(String currentPath) {
        // Without properties the list is left as it is.
        if (prop == null)
            return;
        int index = 0;

        if (previousPath == null)
            previousPath = new ArrayList();
        else
            previousPath.clear();

        if (previousState == null)
            previousState = new ArrayList();
        else
            previousState.clear();

        // Captures states before the model is cleared; on the first call the model is empty, so
        // nothing is captured.
        if (listModel != null && paths != null) {
            int count = listModel.getSize();
            for (int i = 0; i < count; i++) {
                previousPath.add(paths.get(i));
                previousState.add(Boolean.valueOf(wordList.isChecked(i)));
            }
        }

        listModel.removeAllElements();
        paths.clear();
        int select = 0;

        // Rows follow the order in which Properties enumerates its keys, which is hash-based, so
        // it need not match the order in which paths were added.
        Enumeration forEnum = prop.propertyNames();
        while (forEnum.hasMoreElements()) {
            String key = (String) forEnum.nextElement();
            String value = prop.getProperty(key);
            if (key == null) {
                continue;
            }
            // Keys without a file separator are skipped; the row text is whatever follows the last
            // separator.
            int temp = key.lastIndexOf(String.valueOf(File.separatorChar));
            if (temp < 0) {
                continue;
            }
            // The path just added, or the neighbour of a deleted one, is shown checked and
            // selected; select counts only kept rows. The "true" is for display only and prop is
            // not changed.
            if (currentPath != null) {
                if (key != null && key.equals(currentPath)) {
                    value = "true";
                    select = index;
                }
            }

            String itemName = key.substring(temp + 1);
            CheckItem item = new CheckItem(itemName, "true".equals(value));
            listModel.addElement(item);
            paths.add(key);
            index++;
        }
        // With no usable entries, a main.dic row is shown so the list is never empty; that row is
        // not put into prop.
        if (listModel.size() < 1) {
            listModel.addElement(new CheckItem("main.dic", true));
            paths.add(mainDicPath);
            String showName = LengthUnits.abbreviatePath(this.mainDicPath, fontMetrics, pathLabelWidth);
            this.pathLabel.setText(showName);
        } else {
            int count = listModel.getSize();
            int count2 = previousPath.size();
            // Restores the earlier state of every row whose path was listed before, overriding the
            // stored value. A newly added path has no earlier state and stays as set above.
            if (count2 > 0) {
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < count2; j++) {
                        if (((String) paths.get(i)).equals(previousPath.get(j))) {
                            wordList.setChecked(((Boolean) previousState.get(j)).booleanValue(), i);
                        }
                    }
                }
            }
        }
        wordList.setSelectedIndex(select);
        wordList.ensureIndexIsVisible(select);
    }

    // 按钮按下
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();

        // OK saves one path/state pair per row, taken from paths and the checkboxes, so the
        // main.dic fallback row is saved too.
        if (src == defaultButton) {// 确定
            // 保存, 关闭
            int rowCount = listModel.getSize();
            ArrayList itemlist = new ArrayList();
            for (int i = 0; i < rowCount; i++) {
                itemlist.add((String) paths.get(i));
                itemlist.add(String.valueOf(wordList.isChecked(i)));
            }
            ConfigStore.save(this.customDicPath, itemlist);

            close();
        } else if (src == altButton) {// 取消
            // Cancel stores prop as it stands: entries added or deleted in this session are kept,
            // while checkbox changes, which live only in the list, are not written.
            saveAndClose();
        } else if (src == modifyButton) {// 修改
            // Opened without the spelling check's dictionary (from the options), the words of the
            // selected dictionary file are edited.
            SpellDictionary words = this.dictionary;
            // Math.max turns a -1 selection into the first row; if loading fails, the error is
            // logged and no editor opens.
            if (words == null) {
                try {
                    words = new SpellDictionary(new File((String) paths.get(Math.max(0, wordList.getSelectedIndex()))));
                } catch (java.io.IOException ex) {
                    app.system.ErrorLog.log(ex);
                    return;
                }
            }
            new UserWordDialog(this.system, this, words, this.speller);
        } else if (src == newButton) {// 新建
            String extension = "";
            SaveAsDialog saveDialog = new SaveAsDialog(this.system, this.system.getHostFrame(), extension);
            String[] exts = {"dic"};
            FileFilter mapFilter = new FileFilter(exts, "词典文件");
            saveDialog.addFileType(mapFilter);
            saveDialog.selectFileType(mapFilter);
            saveDialog.setTitle("创建自定义词典");
            saveDialog.show();
            File ff = saveDialog.getSelectedFile();
            // Chooser dismissed: re-show this dialog, release the chooser and stop.
            if (ff == null) {
                setVisible(true);
                saveDialog.releaseResources();
                return;
            }
            String dicName = ff.getPath();
            // A name such as "terms" becomes "terms.dic".
            if (!dicName.endsWith(".dic")) {
                dicName = dicName + ".dic";
            }
            FileOutputStream fout;
            boolean noNamed = false;
            try {
                // Opening a FileOutputStream creates an empty file or empties an existing one;
                // noNamed turns true only when this succeeds, otherwise a message is shown.
                fout = new FileOutputStream(dicName);
                fout.flush();
                fout.close();
                noNamed = true;
            } catch (Exception ex) {
                app.system.ErrorLog.log(ex);
                app.system.MessageDialog.showTitledMessageIn(this, "w10851", dicName, "");
            }
            if (noNamed) {
                if (prop == null) {
                    return;
                }
                // put returns the previous value, so only a path not yet listed triggers a
                // rebuild; an existing entry still has its stored value overwritten with "false".
                Object obj = prop.put(dicName, "false");
                if (obj == null) {
                    refreshList(dicName);
                }
            }
        } else if (src == addButton) {// 添加
            FileChooser chooser = new FileChooser(this.system, this.system.getHostFrame());
            app.dialog4.FileFilter filter = new app.dialog4.FileFilter("dic", "词典文件");
            chooser.addFilter(filter);
            chooser.setFilter(filter);
            chooser.setTitle("添加自定义词典");
            chooser.show();
            File f = chooser.getSelectedFile();
            if (f == null) {
                setVisible(true);
                chooser.disposeResources();
                return;
            }
            // Only existing regular files are added, with the same put rule as New.
            if (f != null) {
                if (f.isFile()) {
                    String path = f.getPath();
                    if (prop == null) {
                        return;
                    }

                    Object obj = prop.put(path, "false");
                    if (obj == null) {
                        refreshList(path);
                    }
                }
            }
        } else if (src == deleteButton) {// 删除
            // Removes the selected path, then rebuilds selecting the row above. Deleting row 2
            // selects wherever paths[1] lands; deleting row 0 passes the removed path, which no
            // longer matches, so row 0 is selected.
            int selectIndex;
            selectIndex = wordList.getSelectedIndex();
            if (prop != null) {
                prop.remove((paths.get(selectIndex)));
            }

            if (selectIndex <= 0) {
                refreshList((String) paths.get(0));
            } else {
                refreshList((String) paths.get(selectIndex - 1));
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Reacts once the selection settles, not on each intermediate event.
        if (!e.getValueIsAdjusting()) {
            int index = wordList.getSelectedIndex();
            updatePathLabel(index);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Space refreshes the path label and the Delete button for the current row.
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            int index = wordList.getSelectedIndex();
            updatePathLabel(index);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {// 按Esc键实现保存并退出
            saveAndClose();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        // When a left click leaves the selected row unchecked, the default buttons are set again
        // and focus returns to the list.
        if (SwingUtilities.isLeftMouseButton(e)) {
            int index = wordList.getSelectedIndex();
            if (!wordList.isChecked(index)) {
                setButton(defaultButton, altButton);
                wordList.requestFocus();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private void updatePathLabel(int index) {
        String path = "";
        // An index past the end shows the last path and a negative one shows nothing; Delete is
        // off for the main dictionary and for no selection.
        if (index >= 0 && index < paths.size()) {
            path = (String) paths.get(index);
        } else if (index < 0) {
            path = "";
        } else {
            path = (String) paths.get(paths.size() - 1);
        }

        if (path.equals(this.mainDicPath) || path.equals("")) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }

        String showName = LengthUnits.abbreviatePath(path, fontMetrics, pathLabelWidth);

        pathLabel.setText(showName);
    }

    private void saveAndClose() {
        // Writes prop, not the checkbox states.
        ConfigStore.store(this.customDicPath, prop);
        close();
    }

    @Override
    protected void extraAction() {
        // Clears the model and nulls the dialog's references, removing only defaultButton's
        // listener; any handler that runs afterwards finds these fields null.
        defaultButton.removeActionListener(this);
        if (listModel != null)
            listModel.removeAllElements();
        listModel = null;
        wordList = null;

        prop = null;

        customDicPath = null;

        mainDicPath = null;

        modifyButton = null;
        newButton = null;
        addButton = null;
        deleteButton = null;
        pathLabel = null;
        paths = null;
        dictionary = null;
        speller = null;
        previousPath = null;
        previousState = null;
    }

}
