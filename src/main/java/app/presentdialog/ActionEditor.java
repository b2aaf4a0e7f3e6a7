package app.presentdialog;

import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.model.action.ObjectAction;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The action settings dialog of a presentation object (动作设置): what happens when the object is
 * clicked (mode 0, the slideBox list) and when the mouse passes over it (mode 1, the customBox
 * list). Each list holds the twelve "hyperlink to" items (item i is action type i + 1, see
 * ObjectAction; the last, 无动作, is type 0) and, at index 12, the target chosen in a link dialog
 * (SlideLinkDialog, CustomShowLinkDialog, UrlLinkDialog), which sets the action, its index and
 * its URL here.
 * Stand-in for the dialog's own page (its sound and highlight options are not in this tree): one
 * list per mode, chosen by modeBox.
 */
public class ActionEditor extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** The "hyperlink to" items; index i is action type i + 1, the last (无动作) type 0. */
	static final String[] LINK_ITEMS = { "下一张幻灯片", "上一张幻灯片", "第一张幻灯片", "最后一张幻灯片", "最近观看的幻灯片",
			"自定义放映...", "幻灯片...", "URL...", "结束放映", "其他演示文稿...", "其他文件...", "无动作" };

	public final JComboBox modeBox = new JComboBox(new String[] { "单击鼠标时", "鼠标移过时" });
	public final JComboBox slideBox = new JComboBox(LINK_ITEMS);
	public final JComboBox customBox = new JComboBox(LINK_ITEMS);

	/** The list index shown before a link dialog opened (restored on its cancel) and the one it chose. */
	public int lastSlideIndex = LINK_ITEMS.length - 1;
	public int pendingSlideIndex = LINK_ITEMS.length - 1;
	public int lastCustomIndex = LINK_ITEMS.length - 1;
	public int pendingCustomIndex = LINK_ITEMS.length - 1;

	/** The action types chosen for a click (slide) and for the mouse passing (custom); 0 none. */
	public int slideAction;
	public int customAction;

	private final ISolidObject object;
	private final Object slide;
	private final DocumentModel model;

	private String slideUrl = "";
	private String customUrl = "";
	private int slideIndex = -1;
	private int slideListIndex = -1;
	private int customIndex = -1;
	private int customListIndex = -1;
	private int showIndex = -1;
	private int customShowIndex = -1;

	private boolean accepted;
	private ObjectAction clickAction;
	private ObjectAction moveAction;

	/**
	 * slide: the slide (or document) the object is on; its DocumentModel (app.collab; a slide's is its owner's)
	 * gives the slides and custom shows the link dialogs list.
	 */
	public ActionEditor(Frame owner, boolean modal, ISolidObject object, Object slide) {
		super(owner, modal);
		this.object = object;
		this.slide = slide;
		this.model = slide instanceof DocumentModel ? (DocumentModel) slide
				: slide instanceof SlideRef && ((SlideRef) slide).getOwner() != null
						? ((SlideRef) slide).getOwner().getContext().getDocumentModel() : new DocumentModel();
		setTitle("动作设置");
		ISolidObject.ClickAction click = object == null ? null : object.getActionClickByPointer();
		if (click instanceof ObjectAction) {
			ObjectAction a = (ObjectAction) click;
			slideAction = a.getActionType();
			if (a.getTarget() != null) {
				slideUrl = a.getTarget();
			}
			slideIndex = a.getSlideIndex();
			showIndex = a.getShowIndex();
		}
		lastSlideIndex = pendingSlideIndex = slideAction > 0 && slideAction <= 11 ? slideAction - 1 : LINK_ITEMS.length - 1;
		slideBox.setSelectedIndex(lastSlideIndex);
		customBox.setSelectedIndex(lastCustomIndex);
		buildUi();
		show();
	}

	private void buildUi() {
		JLabel modeLabel = new JLabel("动作:");
		modeLabel.setBounds(0, 0, 60, 22);
		contentPanel.add(modeLabel);
		modeBox.setBounds(64, 0, 200, 22);
		contentPanel.add(modeBox);
		JLabel linkLabel = new JLabel("超链接到:");
		linkLabel.setBounds(0, 30, 60, 22);
		contentPanel.add(linkLabel);
		slideBox.setBounds(64, 30, 200, 22);
		customBox.setBounds(64, 30, 200, 22);
		contentPanel.add(slideBox);
		contentPanel.add(customBox);
		customBox.setVisible(false);
		modeBox.addActionListener(this);
		slideBox.addActionListener(this);
		customBox.addActionListener(this);
		defaultButton = new PushButton("确定", contentPanel, 108, 64, this);
		altButton = new PushButton("取消", contentPanel, 190, 64, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 264, 86);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == modeBox) {
			boolean click = modeBox.getSelectedIndex() == 0;
			slideBox.setVisible(click);
			customBox.setVisible(!click);
		} else if (src == slideBox || src == customBox) {
			JComboBox box = (JComboBox) src;
			int index = box.getSelectedIndex();
			if (index < 0 || index >= LINK_ITEMS.length) {
				return;
			}
			boolean click = src == slideBox;
			if (click) {
				lastSlideIndex = pendingSlideIndex;
			} else {
				lastCustomIndex = pendingCustomIndex;
			}
			if (index == 5) {
				new CustomShowLinkDialog(this, true, model).show(); // the link dialogs do not show themselves
			} else if (index == 6) {
				new SlideLinkDialog(this, true, model).show();
			} else if (index == 7) {
				new UrlLinkDialog(this, true).show();
			} else if (click) {
				pendingSlideIndex = index;
				slideAction = index == LINK_ITEMS.length - 1 ? 0 : index + 1;
			} else {
				pendingCustomIndex = index;
				customAction = index == LINK_ITEMS.length - 1 ? 0 : index + 1;
			}
		} else if (src == defaultButton) {
			accepted = true;
			clickAction = makeAction(slideAction, slideUrl, slideIndex, showIndex);
			moveAction = makeAction(customAction, customUrl, customIndex, customShowIndex);
			close();
		} else if (src == altButton) {
			accepted = false;
			close();
		}
	}

	private ObjectAction makeAction(int type, String url, int slideIdx, int showIdx) {
		if (type <= 0) {
			return null;
		}
		ChangeLog root = model.getChangeLog();
		ObjectAction a = new ObjectAction(root, 1);
		a.setActionType(type);
		a.setTarget(type == 8 ? url : null);
		a.setSlideIndex(slideIdx);
		a.setShowIndex(showIdx);
		return a;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public ObjectAction getClickAction() {
		return clickAction;
	}

	public ObjectAction getMoveAction() {
		return moveAction;
	}

	public ISolidObject getObject() {
		return object;
	}

	public Object getSlide() {
		return slide;
	}

	/** The click action the object had when the dialog opened, or null. */
	public ObjectAction getSelectedRef() {
		ISolidObject.ClickAction click = object == null ? null : object.getActionClickByPointer();
		return click instanceof ObjectAction ? (ObjectAction) click : null;
	}

	/** The URL of the click action. */
	public String getSelectedText() {
		return slideUrl;
	}

	/** The URL of the mouse-over action. */
	public String getCustomText() {
		return customUrl;
	}

	public void setSlideUrl(String url) {
		slideUrl = url;
	}

	public void setCustomUrl(String url) {
		customUrl = url;
	}

	/** The slide list row chosen for the click action (-1 none). */
	public int getSlideIndex() {
		return slideListIndex;
	}

	public int getCustomIndex() {
		return customListIndex;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public int getCustomShowIndex() {
		return customShowIndex;
	}

	/** The slide (its index in the show) the click action goes to. */
	public void applySlide(int index) {
		slideIndex = index;
		slideAction = 7;
	}

	public void applySlideListIndex(int index) {
		slideListIndex = index;
	}

	public void applyCustom(int index) {
		customIndex = index;
		customAction = 7;
	}

	public void applyCustomListIndex(int index) {
		customListIndex = index;
	}

	/** The custom show the click action runs. */
	public void applyShow(int index) {
		showIndex = index;
	}

	/** The custom show the mouse-over action runs. */
	public void applyShowIndex(int index) {
		customShowIndex = index;
	}
}
