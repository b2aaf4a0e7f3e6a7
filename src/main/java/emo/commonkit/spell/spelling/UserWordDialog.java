/*
 * Edits the words of one SpellDictionary through a sorted word list, an input field and Add/Delete
 * buttons. As the user types, findInsertIndex either gives the sorted insert position, which
 * enables Add, or the index of an existing word, which selects that word and enables Delete.
 * Adding and deleting change the dictionary first, then report to TextIndexer and, if present, the
 * CommandHandler, and only then update the list model. Enter in the list or a double click closes
 * the dialog.
 */
package emo.commonkit.spell.spelling;

import app.util.spell.lexicon.core.WordCodec;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.InputField;
import app.ui.PushButton;

import app.system.ErrorLog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.config.CommandHandler;
import app.util.spell.lexicon.core.SpellDictionary;
import app.util.spell.lexicon.sort.WordSorter;
import app.text.lookup.words.TextIndexer;

public class UserWordDialog extends KeyNavDialog
        implements ActionListener, KeyListener, ListSelectionListener, MouseListener {
    /**
     * Shared across instances; it holds what init returned last time.
     */
    private static int initState;

    transient DefaultListModel wordModel;
    transient String currentWord = "";
    transient SearchableList wordJList;
    protected SpellDictionary dictionary;
    private CommandHandler spellChecker;

    /**
     * Longer trimmed input is rejected in addWord with a message.
     */
    private int maxWordLength = 64;    // 单词允许的最大长度

    private PushButton addWordButton;
    private PushButton deleteWordButton;
    private InputField wordField;
    /**
     * Result of the last findInsertIndex call: the insert position, or -1 when the word is already
     * listed.
     */
    private int insertIndex;
    private MnemonicLabel wordListLabel;
    /**
     * When set, the next selection event is swallowed and the flag cleared, instead of copying the
     * word into the field.
     */
    private boolean suppressSelection;
    /**
     * Row of the matching word, written by findInsertIndex only when it returns -1.
     */
    private int foundIndex;
    private AppSystem system;

    // 构造方法
    public UserWordDialog(AppSystem system, JDialog dialog, SpellDictionary dictionary, CommandHandler spellChecker) {
        super(dialog, true);
        setTitle("自定义用户词典");
        // 初始化拼写检查器
        this.dictionary = dictionary;
        this.spellChecker = spellChecker;
        this.system = system;
        // 布置控件
        layoutComponents();
        // 调整对话框大小
        initState = init(initState, 240, 170);
        // 获取单词列表
        loadWords();
        // 以列表第一项为选中项
        if (wordModel.size() > 0) {
            wordJList.setSelectedIndex(0);
        }
        // 显示对话框
        show();
    }

    // 布置对话框控件
    private void layoutComponents() {
        // 确定按钮
        altButton = new PushButton("确定");
        altButton.added(contentPanel, 140, 148, 98, this);
        // 添加单词按钮
        addWordButton = new PushButton("添加单词(A)", 'A', contentPanel,
                140, 22, 98, this);
        // 删除单词按钮
        deleteWordButton = new PushButton("删除单词(D)", 'D', contentPanel,
                140, addWordButton.getY() + 22 + 7, 98, this);
        // 初始时按钮Disabled
        addWordButton.setEnabled(false);
        deleteWordButton.setEnabled(false);
        // 新单词输入框
        wordField = new InputField("", 125);
        wordField.addWithLabel(contentPanel, 0, 2,
                new MnemonicLabel("单词(W):", 'W'), -1, this);
        // 单词列表框
        wordListLabel = new MnemonicLabel("单词列表(L):", 'L');
        wordModel = new DefaultListModel();
        wordJList = new SearchableList(125, 110);
        wordJList.addWithMenu(contentPanel, 0, 40,
                wordListLabel, -1, this);
        wordJList.setModel(wordModel);
        wordJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // 注册Listener
        wordField.addKeyListener(this);
        wordJList.addMouseListener(this);
        wordJList.addListSelectionListener(this);
        wordJList.addKeyListener(this);
        addWordButton.addActionListener(this);
        deleteWordButton.addActionListener(this);
    }

    // 获取单词列表
    private void loadWords() {
        // 先删除列表项
        wordModel.removeAllElements();
        // 获取单词列表
        String dicWords[] = new String[dictionary.wordCount()];
        // The array is sized from wordCount and filled from the enumeration, so the two must agree
        // in number.
        int i = 0;
        Enumeration enu = dictionary.words();
        while (enu.hasMoreElements()) {
            dicWords[i++] = (String) enu.nextElement();
        }
        // 对数组排序
        WordSorter.sort(dicWords);
        // 存入model
        int wordCount = dicWords.length;
        for (i = 0; i < wordCount; i++) {
            wordModel.addElement(dicWords[i]);
        }
    }

    // 按钮按下
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        // 添加单词
        if (src == addWordButton) {
            addWord();
        } // 删除单词
        else if (src == deleteWordButton) {
            deleteWord();
        }
    }

    // 添加单词
    private void addWord() {
        // 是否所有字符都合法
        boolean isAllLegalChar = true;
        // 去除单词两头的空格
        currentWord = wordField.getText().trim();
        // Length is checked after trimming, so surrounding spaces do not count.
        int wordLength = currentWord.length();
        if (wordLength > maxWordLength) {
            MessageDialog.showErrorCode("w11125");
            wordField.requestFocus();
            wordField.selectAll();
            return;
        }
        // Only ASCII letters and '.' are accepted; the first other character ends the scan.
        for (int i = 0; i < wordLength; i++) {
            // 若遇到非法字符
            if (!isValidChar(currentWord.charAt(i))) {
                isAllLegalChar = false;
                break;
            }
        }
        // 输入的不能为空，字符只能为：字母，'.'
        if (currentWord.length() <= 0 || !isAllLegalChar) {
            // Empty input returns silently; illegal characters show a message and select the text.
            if (!isAllLegalChar) {
                MessageDialog.showErrorCode("w11501");
                wordField.requestFocus();
                wordField.selectAll();
            }
            return;
        }
        try {
            // 编码并添加
            dictionary.add(WordCodec.encode(currentWord), 105, "");
            // The dictionary receives the encoded word, while TextIndexer gets the plain text. On
            // any exception the error is logged and neither the list nor the buttons change.
            TextIndexer.recordAddition(system, currentWord);
        } catch (Exception ex) {
            ErrorLog.record("WP021092", ex);
            return;
        }
        {
            // 设置 Modified 标志 (of the spelling check that opened the dialog, if one did)
            if (spellChecker != null) {
                // Reported only when the dialog was opened from a spelling check.
                spellChecker.recordEvent(currentWord.length(), currentWord, 1, true);
            }
            // 确定添加位置
            insertIndex = findInsertIndex(wordModel, currentWord);
            // 按钮 Disabled
            addWordButton.setEnabled(false);
            deleteWordButton.setEnabled(true);
            // 更新列表框
            if (insertIndex >= 0) {
                // A word already listed (case ignored) makes findInsertIndex return -1; it has
                // been added to the dictionary but is not inserted again, and no row is selected.
                wordModel.insertElementAt(currentWord, insertIndex);
            } else {
                return;
            }
            wordJList.setSelectedIndex(insertIndex);
            // 将焦点设为确定按钮
            altButton.requestFocus();
        }
    }

    private boolean isValidChar(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '.')
            return true;
        return false;
    }

    // 删除单词
    private void deleteWord() {
        // Deletes the text in the field, which a list selection fills, not the selected row
        // itself; removeElement drops the first equal entry and leaves the list unchanged if none
        // matches.
        currentWord = wordField.getText().trim();
        try {
            // 删除单词
            dictionary.remove(currentWord);
            TextIndexer.recordRemoval(system, currentWord);
        } catch (Exception ex) {
            ErrorLog.record("WP021091", ex);
            return;
        }
        {
            // 设置 Modified 标志 (of the spelling check that opened the dialog, if one did)
            if (spellChecker != null) {
                spellChecker.recordEvent(currentWord.length(), currentWord, 1, false);
            }
            // 删除成功后，更新列表框
            wordModel.removeElement(currentWord);
            // 按钮 Disabled
            deleteWordButton.setEnabled(false);
            addWordButton.setEnabled(false);
            // 清空粘贴的单词
            wordField.setText("");
            wordField.requestFocus();
        }
    }

    // 从列表中粘贴单词到文本框
    private void selectWordFromList() {
        // 列表框中非空
        if (wordJList.getModel().getSize() > 0) {
            // 获得选中的列表项
            Object listSelection = wordJList.getSelectedValue();
            // 若选中项不为null
            if (listSelection != null) {
                // Copying the word means Delete applies to it, so Add is switched off.
                String wordSelection = listSelection.toString();
                wordField.setText(wordSelection);
                addWordButton.setEnabled(false);
                deleteWordButton.setEnabled(true);
            }
        }
    }

    // 查找插入新项的位置
    private int findInsertIndex(DefaultListModel wordModel, String word) {
        // Binary search with compareToIgnoreCase, assuming the list is in that order; it returns
        // -1 and sets foundIndex on a match, else the insert position. Example: for [apple, kiwi,
        // pear] and "grape", middle 1 is kiwi and grape is smaller, so lastIndex = 1. The loop
        // then stops, middle 0 is apple, grape is larger, and 1 is returned.
        int listSize = wordModel.size();
        // 如果 List为空
        if (listSize == 0) {
            return 0;
        }
        // 二分查找法
        int lastIndex = listSize;
        int firstIndex = 0;
        // Narrows until at most one candidate row, firstIndex, lies between the bounds.
        while (firstIndex < lastIndex - 1) {
            int middleIndex = (lastIndex + firstIndex) / 2;
            int compare = word.compareToIgnoreCase(wordModel.elementAt(middleIndex).toString());
            if (compare > 0) {
                // 应查找到的单词在middleIndex之后、lastIndex之前
                firstIndex = middleIndex;
            } else if (compare == 0) {
                // 找到列表中已有的单词
                // 设置 foundIndex
                foundIndex = middleIndex;
                return -1;
            } else {
                // 应查找到的单词在firstIndex之后、middleIndex之前
                lastIndex = middleIndex;
            }
        }
        // 已经查找到运行的范围内
        int middleIndex = (lastIndex + firstIndex) / 2;
        // The last candidate decides: after it gives lastIndex, before it gives firstIndex.
        int compare = word.compareToIgnoreCase(wordModel.elementAt(middleIndex).toString());
        if (compare == 0) {
            // 设置 foundIndex
            foundIndex = middleIndex;
            return -1;
        } else if (compare > 0) {
            return lastIndex;
        }
        return firstIndex;
    }

    // 判断按键类型
    public void keyPressed(KeyEvent ke) {
        // 从 JList中按回车，则关闭窗口
        if (ke.getSource() == wordJList) {
            // Enter in the list closes the dialog; Enter in the field is handled in keyReleased.
            char pressedChar = ke.getKeyChar();
            if (pressedChar == '\n') {
                close();
            }
        }
    }

    public void keyReleased(KeyEvent ke) {
        // Registered on both the field and the list, so Enter adds the field's text whichever of
        // them has focus.
        int keyCode = ke.getKeyCode();
        if (keyCode == KeyEvent.VK_ENTER) {
            addWord();
        } else if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_TAB) {
            addWordButton.setEnabled(false);
            deleteWordButton.setEnabled(false);
        } else {
            // 标准化文本输入
            String newItem = app.sheet.util.LengthUnits.normalize(wordField.getText());
            // 如果有空格，则不查找
            if (newItem.indexOf(' ') != -1 || newItem.indexOf('\t') != -1) {
                // Text containing a space or tab can never be added or deleted, so both buttons
                // stay off.
                addWordButton.setEnabled(false);
                deleteWordButton.setEnabled(false);
                return;
            } else if (newItem == null || newItem.trim().equals("")) {
                addWordButton.setEnabled(false);
                deleteWordButton.setEnabled(false);
                return;
            }
            // 重新设置插入位置
            insertIndex = findInsertIndex(wordModel, newItem);
            // -1 means the text matches a listed word, so that row is selected and Delete is
            // enabled; otherwise Add is enabled for the new word.
            if (insertIndex > -1) {
                addWordButton.setEnabled(true);
                deleteWordButton.setEnabled(false);
            } else {
                wordJList.setSelectedIndex(foundIndex);
                addWordButton.setEnabled(false);
                deleteWordButton.setEnabled(true);
            }
        }
    }

    public void keyTyped(KeyEvent ke) {
    }

    // 列表选项变化
    public void valueChanged(ListSelectionEvent le) {
        // Each selection change copies the word into the field unless suppressSelection asks to
        // skip one event.
        if (!suppressSelection) {
            selectWordFromList();
        } else {
            suppressSelection = false;
        }
    }

    // 单击列表中的单词
    public void mouseClicked(MouseEvent me) {
        // One click copies the word into the field; a double click closes the dialog.
        int mouseClickCount = me.getClickCount();
        if (mouseClickCount == 1) {
            selectWordFromList();
        } else if (mouseClickCount == 2) {
            close();
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }
}
