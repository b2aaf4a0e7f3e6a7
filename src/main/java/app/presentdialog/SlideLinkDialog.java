/*
 * Lets the user pick a slide as the link target for the parent ActionEditor. The list holds every
 * slide's title, numbered from the model's first slide number, with hidden slides shown in
 * parentheses. The initial row comes from the editor's slide index or custom index, depending on
 * modeBox. Selection changes update slideIndex. OK puts the chosen title into the editor's slide
 * or custom combo box at position 12, sets action 7 and passes on both the slide index and the
 * list row. Cancel restores the combo's previous selection, and either button closes the dialog.
 */
package app.presentdialog;

import app.collab.DocumentModel;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 链接至幻灯片对话框。
 */
public class SlideLinkDialog extends KeyNavDialog
                            implements ActionListener,
                            ListSelectionListener {

    private MnemonicLabel titleField;
    private DefaultListModel listModel;
    private SearchableList list;
    private DocumentModel slides;
    private ActionEditor owner;
    private String[] slideNames;

    static final int WIDTH = 346;
    static final int HEIGHT = 136;
    static final int LIST_HEIGHT = HEIGHT - 20;
    /**
     * Static, so the size state returned by init carries over to the next dialog opened.
     */
    public static int sizeState;

    /**
     * 当前选定幻灯片的标识。
     */
    int slideIndex = -1;

    /**
     * 建立链接至幻灯片对话框实例。
     * @param parent 所依赖的对话框
     * @param modal 是否建立模式对话框
     * @param slides 当前的幻灯片区模型
     */
    public SlideLinkDialog(KeyNavDialog parent,
                        boolean modal,
                        DocumentModel slides) {
        super(parent, modal);

        setTitle("链接至幻灯片");

        // The parent must be an ActionEditor, otherwise the cast throws ClassCastException.
        owner = (ActionEditor) parent;

        titleField = new MnemonicLabel("幻灯片标题(S):", 's');
        listModel = new DefaultListModel();
        list = new SearchableList(listModel, 240,
                                LIST_HEIGHT, false);
        this.slides = slides;
        list.addListSelectionListener(this);
        list.addWithMenu(contentPanel, 0, 0, titleField, -1,
                        this);
        // Both arrays are sized by slide count, so list row i always matches slide i.
        String[] nums = new String[slides.getSlideCount()];
        slideNames = new String[slides.getSlideCount()];
        int slideCount = slides.getFirstSlideNumber();
        for (int i = 0; i < slideNames.length; i++) {
            slideNames[i] = slides.getSlide(i).getTitle();
            // 按幻灯片状态选择序号格式
            if (!slides.getSlide(i).isHidden()) {
                // With first number 1, a visible slide 0 titled "Intro" shows as "1. Intro", and a
                // hidden one as "(1) Intro".
                nums[i] = (i + slideCount) + ". " + slideNames[i];
            } else {
                nums[i] = "(" + (i + slideCount) + ") " + slideNames[i];
            }
            listModel.addElement(nums[i]);
        }

        // Preselection uses the slide index in mode 0 or the custom index in mode 1 when that
        // index is not -1, and the first row otherwise. It is skipped when there are no slides.
        if (listModel.getSize() >= 1) {
            if ((((ActionEditor) parent).modeBox.getSelectedIndex() == 0 &&
                    ((ActionEditor) parent).getSlideIndex() != -1) ||
                    (((ActionEditor) parent).modeBox.getSelectedIndex() == 1 &&
                            ((ActionEditor) parent).getCustomIndex() != -1)) {
                if (((ActionEditor) parent).modeBox.getSelectedIndex() == 0) {
                    // An index past the end is clamped to the last row. A stored 9 with 5 slides
                    // selects row 4.
                    if (((ActionEditor) parent).getSlideIndex() < slides.getSlides().length) {
                        list.setSelectedIndex(((ActionEditor) parent).getSlideIndex());
                        list.ensureIndexIsVisible(((ActionEditor) parent).getSlideIndex());
                    } else {
                        list.setSelectedIndex(slides.getSlides().length - 1);
                        list.ensureIndexIsVisible(slides.getSlides().length - 1);
                    }
                } else {
                    if (((ActionEditor) parent).getCustomIndex() < slides.getSlides().length) {
                        list.setSelectedIndex(((ActionEditor) parent).getCustomIndex());
                        list.ensureIndexIsVisible(((ActionEditor) parent).getCustomIndex());
                    } else {
                        list.setSelectedIndex(slides.getSlides().length - 1);
                        list.ensureIndexIsVisible(slides.getSlides().length - 1);
                    }
                }
            } else {
                list.setSelectedIndex(0);
            }
        }
        defaultButton = new PushButton("确定",
                                            contentPanel, WIDTH - 85, 5, this);
        altButton = new PushButton("取消",
                                        contentPanel, WIDTH - 85, 30, this);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
        // With no slides, OK stays disabled because there is nothing to apply.
        if (listModel.getSize() == 0) {
            defaultButton.setEnabled(false);
        }
        altButton.setRequestFocusEnabled(true);
        
        // focusNextComponent(list) moves focus to the component that follows the list in traversal
        // order.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.focusNextComponent(list);
        
        // init receives and returns the shared sizeState for this fixed content size.
        sizeState = init(sizeState, WIDTH, HEIGHT);
    }

    /**
     * 列表选定项变化时更新幻灯片索引
     */
    public void valueChanged(ListSelectionEvent e) {
        selectSlide((DocumentModel) slides);
    }

    /**
     * 根据当前列表选定项设定相应地幻灯片区内索引
     */
    private void selectSlide(DocumentModel slides) {
        // Maps the list row to the slide's own getIndex value, which need not equal the row. A row
        // beyond the last slide falls back to the last slide.
        if (list.getSelectedIndex() <= (slides.getSlideCount() - 1)) {
            slideIndex = slides.getSlide(list.getSelectedIndex()).getIndex();
        } else {
            slideIndex = slides.getSlide(slides.getSlideCount() - 1).getIndex();
        }
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == defaultButton) {
            if (listModel.getSize() > 0) {
                if (owner.modeBox.getSelectedIndex() == 0) {
                    // Position 12 holds the chosen target. A 13-item box first drops that item,
                    // and a 12-item box then gets the title appended and selected.
                    if (owner.slideBox.getItemCount() == 13) {
                        owner.slideBox.removeItemAt(12);
                    }
                    if (owner.slideBox.getItemCount() == 12) {
                        String str = slideNames[list.getSelectedIndex()];
                        owner.slideBox.addItem(str);
                        owner.slideBox.setSelectedItem(str);
                    }
                    // Index 12 becomes both the last and the pending selection, so a later Cancel
                    // returns to this entry. Action 7 is set before the slide index and list row
                    // are handed over.
                    owner.lastSlideIndex = 12;
                    owner.pendingSlideIndex = 12;
                    owner.slideAction = 7;
                    owner.applySlide(slideIndex);
                    owner.applySlideListIndex(list.getSelectedIndex());
                } else {
                    if (owner.customBox.getItemCount() == 13) {
                        owner.customBox.removeItemAt(12);
                    }
                    if (owner.customBox.getItemCount() == 12) {
                        String str = slideNames[list.getSelectedIndex()];
                        owner.customBox.addItem(str);
                        owner.customBox.setSelectedItem(str);
                    }
                    owner.lastCustomIndex = 12;
                    owner.pendingCustomIndex = 12;
                    owner.customAction = 7;
                    owner.applyCustom(slideIndex);
                    owner.applyCustomListIndex(list.getSelectedIndex());
                }
            }
        } else if (ae.getSource() == altButton) {
            // Cancel reselects the index recorded in lastSlideIndex or lastCustomIndex, undoing
            // whatever the combo box now shows.
            if (owner.modeBox.getSelectedIndex() == 0) {
                owner.slideBox.setSelectedIndex(owner.lastSlideIndex);
            } else {
                owner.customBox.setSelectedIndex(owner.lastCustomIndex);
            }
        }
        // Reached for both buttons, and also when OK fires with an empty list.
        close();
    }
}
