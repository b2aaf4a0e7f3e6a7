/*
 * Modal-style editor for one header or footer, split into left, centre and right text sections
 * that are each edited in their own pane. The constructor picks the header or footer view and
 * combo from the owner panel by the title, then buildControls lays out a toolbar and three editors
 * and asks the owner's paintHelper to split the current content into them, returning one picture
 * slot per section. Focus events keep activePane and the picture-format button in step, and
 * toolbar buttons insert placeholder tokens or pictures into activePane. On confirm, missing
 * pictures are loaded, the sections are rendered back into the target view and the resulting text
 * is added to the combo's history.
 */
package app.headerfooter;

import app.command.CommandHandler;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.editor.toolstate.TextDocumentView;
import app.region.ui.editor.SectionEditor;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.formula.shared.TextSnippet;
import app.sheet.util.EmbedHelper;
import app.solid.image.SolidPictureContent;
import app.solid.image.style.BorderStyle;
import app.word.fields.layout.SectionLayout;
import app.table.selection.TypeCodes;
import app.settings.SettingsUtil;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.image.ImageLoader;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * 页眉页脚设置对话框
 * <li>设置页眉页脚时的输入窗口
 */
public class HeaderFooterDialog extends KeyNavDialog implements
		ActionListener, CommandHandler, FocusListener {

	/**
	 * Supplies the parent layout, application, header and footer views and combos, paintHelper,
	 * cleanText and the clip and suppressEvents fields this dialog writes back to.
	 */
	HeaderFooterPanel owner;// 样式页面
	/**
	 * Chosen once in the constructor; every render, clip and history update goes to this view and
	 * to targetCombo.
	 */
	private TextDocumentView targetView;// 页眉框或页脚框
	private AutoCompleteComboBox targetCombo;// targetView的下拉列表框

	private TextDocumentView leftPane;// 左:
	private TextDocumentView centerPane;// 中:
	private TextDocumentView rightPane;// 右:
	private AppSystem application;
	/**
	 * One slot per section, indexed 0 left, 1 centre, 2 right, matching the position computed in
	 * actionPerformed; the array is null until splitSections returns one or a picture is first
	 * inserted, and a null slot means that section has no picture.
	 */
	private ISolidObject[] solidObjects;

	/**
	 * The pane last focused; toolbar buttons act on it because focus moving to a button does not
	 * change it.
	 */
	TextDocumentView activePane;

	PushButton fontButton;
	PushButton pageNumberButton;
	PushButton totalPagesButton;
	PushButton dateButton;
	PushButton timeButton;
	PushButton pathButton;
	PushButton fileNameButton;
	PushButton tagNameButton;
	PushButton insertImageButton;
	PushButton imageFormatButton;

	// 保留位置,以便下次对话框从此位置出现

	private static int savedPos = 0;

	/**
	 * Both are passed to addPreferred for every toolbar button, so all ten icons share one size.
	 */
	private static int buttonHeight = 24;
	private static int buttonWidth = 24;

	/**
	 * 创建对话框
	 * 
	 * @param owner
	 *            对话框的父窗口
	 */
	public HeaderFooterDialog(HeaderFooterPanel owner, String title) {
		super(owner.layout, true);
		this.setTitle(title);
		application = owner.application;
		this.owner = owner;
		// Only the exact title "页眉" selects the header; any other title, including an unexpected
		// one, edits the footer.
		if (title.equals("页眉")) {
			targetView = owner.headerPanel;
			targetCombo = owner.headerCombo;
		} else {
			targetView = owner.footerPanel;
			targetCombo = owner.footerCombo;
		}
		// Must run after targetView is set, because buildControls hands targetView to
		// splitSections.
		buildControls();
	}

	/**
	 * 构造页眉/页脚输入控件界面
	 */
	private void buildControls() {

		// Gives a width of 656, so the OK and Cancel buttons sit at x = 656 - 74 = 582.
		int width = (int) (400 * 1.64);
		int tempx = 3 + 5, tempy = 6;
		new TextLabel(
				"    如果要设置文本格式，请先选定文本，然后按“字体”按钮。\n    如果要加入页码、日期、时间、文件路径、文件名或标签名，请将插入点移至编辑框内，然后选择相应按钮。\n    如果要插入图片，请按“插入图片”按钮。如果要设置图片格式，请将光标放到编辑框内，然后按“设置图片格式”按钮。",
				contentPanel, tempx + 20, tempy, 350, 85);
		defaultButton = new PushButton("确定", contentPanel, width - 74, tempy,
				this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, width - 74,
				tempy + 22 + 7, this);
		altButton.addActionListener(this);

		// Centres the toolbar: (656 - 230 - 64 - 20) / 2 = 171; later steps of 39 start a new
		// button group and steps of 27 keep a button next to the previous one.
		tempx = (width - 230 - 64 - 20) / 2;
		tempy += 103;
		fontButton = new PushButton(
				IconLoader.getIcon(206));
		ComponentUtil2.addPreferred(fontButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		fontButton.addActionListener(this);
		tempx += 39;
		pageNumberButton = new PushButton(
				IconLoader.getIcon(232));
		ComponentUtil2.addPreferred(pageNumberButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		pageNumberButton.addActionListener(this);
		tempx += 27;
		totalPagesButton = new PushButton(
				IconLoader.getIcon(233));
		ComponentUtil2.addPreferred(totalPagesButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		totalPagesButton.addActionListener(this);
		tempx += 39;
		dateButton = new PushButton(
				IconLoader.getIcon(230));
		ComponentUtil2.addPreferred(dateButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		dateButton.addActionListener(this);
		tempx += 27;
		timeButton = new PushButton(
				IconLoader.getIcon(236));
		ComponentUtil2.addPreferred(timeButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		timeButton.addActionListener(this);
		tempx += 39;
		pathButton = new PushButton(
				IconLoader.getIcon(436));
		ComponentUtil2.addPreferred(pathButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		pathButton.addActionListener(this);
		tempx += 27;

		fileNameButton = new PushButton(
				IconLoader.getIcon(786));
		ComponentUtil2.addPreferred(fileNameButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		fileNameButton.addActionListener(this);
		tempx += 27;

		tagNameButton = new PushButton(
				IconLoader.getIcon(2143));
		ComponentUtil2.addPreferred(tagNameButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		tagNameButton.addActionListener(this);
		tempx += 39;
		insertImageButton = new PushButton(
				IconLoader.getIcon(3033));
		ComponentUtil2.addPreferred(insertImageButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		insertImageButton.addActionListener(this);
		tempx += 27;
		imageFormatButton = new PushButton(
				IconLoader.getIcon(352));
		ComponentUtil2.addPreferred(imageFormatButton, contentPanel, tempx, tempy, buttonHeight, buttonWidth);
		imageFormatButton.addActionListener(this);
		// 左:
		tempx = 3 + 5;
		// The label row sits 28 below the toolbar, and each editor's scroll pane sits 20 below its
		// label.
		tempy += 28;
		new MnemonicLabel("左(L):", 'L').layoutIn(contentPanel, tempx, tempy);
		leftPane = new SectionEditor(18, "", application);
		leftPane.setBackground(Color.white);
		setupEditor(leftPane, 0);
		JScrollPane scroller = new JScrollPane(leftPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Each section pane is 212 wide and (int)(50 * 1.56) = 78 high, with a 214 step between
		// panes leaving a 2-pixel gap.
		scroller.setBounds(tempx, tempy + 20, 212, (int) (50 * 1.56));

		contentPanel.add(scroller);
		leftPane.addFocusListener(this);
		leftPane.setFocusable(true);
		leftPane.setFocusTraversalKeysEnabled(true);
		onItemAdded(leftPane, 'L');
		leftPane.putClientProperty("help", "左(L):");// Help
		tempx += 214;

		new MnemonicLabel("中(C):", 'C').layoutIn(contentPanel, tempx, tempy);

		centerPane = new SectionEditor(18, "", application);
		setupEditor(centerPane, 1);

		scroller = new JScrollPane(centerPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBounds(tempx, tempy + 20, 212, (int) (50 * 1.56));
		contentPanel.add(scroller);
		centerPane.addFocusListener(this);
		centerPane.setFocusable(true);
		centerPane.setFocusTraversalKeysEnabled(true);
		onItemAdded(centerPane, 'C');
		tempx += 214;

		new MnemonicLabel("右(R):", 'R').layoutIn(contentPanel, tempx, tempy);

		rightPane = new SectionEditor(18, "", application);
		setupEditor(rightPane, 2);

		scroller = new JScrollPane(rightPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBounds(tempx, tempy + 20, 212, (int) (50 * 1.56));
		contentPanel.add(scroller);
		rightPane.addFocusListener(this);
		rightPane.setFocusable(true);
		rightPane.setFocusTraversalKeysEnabled(true);
		onItemAdded(rightPane, 'R');
		tempy += 20;
		// The dialog height is the editor top plus 78 plus 6; init's return value replaces the
		// static savedPos, so it carries over to the next instance.
		savedPos = init(savedPos, width, tempy + (int) (50 * 1.56) + 6);
		// Runs only after all three panes have been set up, so the split content lands in editors
		// that already have their font size and alignment.
		solidObjects = owner.paintHelper.splitSections(targetView, leftPane, centerPane, rightPane);
		// When osType is 1, requestFocus is used; otherwise the window-scoped
		// requestFocusInWindow.
		if (ThemeManager.osType == 1) {
			leftPane.requestFocus();
		} else {
			leftPane.requestFocusInWindow();
		}
		// Set directly rather than waiting for a focus event, so actionPerformed has a pane even
		// if no FOCUS_GAINED arrives.
		activePane = leftPane;
		// Starts disabled even when the left section has a picture; the first focus event on
		// leftPane re-evaluates it from solidObjects[0].
		imageFormatButton.setEnabled(false);
	}

	@Override
	public void focusGained(FocusEvent e) {
		Object src = e.getSource();
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			// Without a picture array no section can be formatted, so the button stays disabled
			// while activePane still follows the focused pane.
			if (solidObjects == null) {
				if (src == leftPane || src == centerPane || src == rightPane) {
					activePane = (TextDocumentView) src;
				}
				imageFormatButton.setEnabled(false);
				return;
			}
			// Focus from any other component leaves both activePane and the button state
			// unchanged.
			if (src == leftPane) {
				activePane = leftPane; 
				imageFormatButton.setEnabled(solidObjects[0] != null);
			} else if (src == centerPane) {
				activePane = centerPane;
				imageFormatButton.setEnabled(solidObjects[1] != null);
			} else if (src == rightPane) {
				activePane = rightPane;
				imageFormatButton.setEnabled(solidObjects[2] != null);
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	/**
	 * align 1 centres and 2 right-aligns the pane; 0 or any other value keeps the default
	 * alignment.
	 */
	private void setupEditor(TextDocumentView editor, int align) {
		editor.getController().getOptions().setFixedMode(true);
		editor.setBackground(Color.white);
		StyleSet styleSet = editor
				.getDocument().getStyleSet();

		DocumentSettings defaultSettings = (DocumentSettings) editor
				.getInputAttributes();

		// Both the Western and Asian sizes are set to 10 points on the input attributes, then
		// applied to the current selection so typed and existing text match.
		styleSet.setFontSize(defaultSettings, 10.0F);
		styleSet.setAsianFontSize(defaultSettings, 10.0F);

		editor.getActionHandler().applyAttributes(editor, editor
				.getSelectionRange(), defaultSettings);
		if (align == 1) { // 居中
			// An empty attribute set carrying only the alignment is applied at the start of the
			// document, so no other formatting is overwritten.
			DocumentSettings settings = new DocumentSettings(new short[0]);
			styleSet.setAlignment(settings, 1);
			editor.getDocument().setAttributes(0, 1, settings);

		} else if (align == 2) { // 靠右
			DocumentSettings settings = new DocumentSettings(new short[0]);
			styleSet.setAlignment(settings, 2);
			editor.getDocument().setAttributes(0, 1, settings);
		}
	}

	public final AppSystem getContext() {
		return application;
	}


	/**
	 * Finds each pane whose text contains the &[图片] token but whose slot has no picture, asks for
	 * one file and builds a picture in every such slot from that same path; e.g. left and right
	 * both flagged gives two objects, in slots 0 and 2, from one chooser. A cancelled or failed
	 * choice leaves every slot as it was.
	 */
	private void loadPendingImages(){
		String leftImg = leftPane.getText();
		String middleImg = centerPane.getText();
		String rightImg = rightPane.getText();

		boolean loadLeftImg = false;
		boolean loadMiddleImg = false;
		boolean loadRightImg = false;

		String path = null;

		if(leftImg.indexOf("&[图片]") >= 0 && (solidObjects == null || solidObjects[0] == null)){
			loadLeftImg = true;
		}

		if(middleImg.indexOf("&[图片]") >= 0 && (solidObjects == null || solidObjects[1] == null)){
			loadMiddleImg = true;
		}

		if(rightImg.indexOf("&[图片]") >= 0 && (solidObjects == null || solidObjects[2] == null)){
			loadRightImg = true;
		}

		if(loadLeftImg || loadMiddleImg || loadRightImg){
			path = chooseImageFile();
			if(path != null){
				// Created lazily, so sections that were not flagged stay null.
				if (solidObjects == null) {
					solidObjects = new ISolidObject[3];
				}

				if(loadLeftImg){
					solidObjects[0] = buildImageObject(targetView, path, 0);
				}

				if(loadMiddleImg){
					solidObjects[1] = buildImageObject(targetView, path, 1);
				}

				if(loadRightImg){
					solidObjects[2] = buildImageObject(targetView, path, 2);
				}
			}
		}
	}
	/**
	 * 按钮处理函数
	 */
	public void actionPerformed(ActionEvent ev) {
		// Maps activePane to its slot index; a null activePane falls back to the left pane with
		// index 0.
		int position = 0;
		if(activePane == null){
			activePane = leftPane;
		}else if(activePane == rightPane){
			position = 2;
		}else if(activePane == centerPane){
			position = 1;
		}
		Object src = ev.getSource();
		if (src == defaultButton) {

			// Runs before renderSections so pictures chosen here are included in the render.
			loadPendingImages();
			// A result of 0 empties the target view and selects combo index 0 instead of recording
			// text.
			if (owner.paintHelper.renderSections(targetView, leftPane, centerPane, rightPane, solidObjects) == 0) {
				targetView.setText("");
				targetCombo.setSelectedIndex(0);
			} else {

				CalcContext calc = targetView.getDocument();

				// Takes the text from offset 0 to one before the end offset of the first range.
				TextSnippet range = TypeCodes.extractText(calc, 0,
						calc.getEndOffset(0) - 1);

				if (range != null) {
					String result = range.toString();
					if (result != null && result.length() > 0) {
						// cleanText may return null, in which case no clip item or history entry
						// is created.
						result = owner.cleanText(result);
						if (result != null) {
							// A fresh clip item is bound to the target's text range and stored in
							// headerClip or footerClip, depending on which view is being edited.
							ClipItem clip = application.getClipboard()
									.createClipItem(application);
							calc
									.setClipItem(new long[] { calc.getStartOffset(0),
											calc.getEndOffset(0) - 1 }, clip);
							if (targetView == owner.headerPanel) {
								owner.headerClip = clip;
							} else {
								owner.footerClip = clip;
							}
							// Raised only while the combo is being changed and cleared right
							// after, so the owner can tell these changes apart.
							owner.suppressEvents = true;
							// With more than 16 items the last one is dropped before adding, so
							// the list never grows beyond 17; e.g. 17 items become 16, then 17
							// again with the new entry selected.
							if (targetCombo.getItemCount() > 16) {
								targetCombo
										.removeItemAt(targetCombo.getItemCount() - 1);
							}
							targetCombo.addItem(result);
							targetCombo.setSelectedIndex(targetCombo
									.getItemCount() - 1);
							owner.suppressEvents = false;
						}
					}
				}
			}
			// Reached on both render outcomes, so the target view is always refreshed before the
			// dialog closes.
			targetView.updateView();
			this.close();
		} else if (src == fontButton) {
			// With the caret at 0 and no selection, the dot is set to 0 again before the font
			// dialog reads the pane's font settings.
			if(activePane.getCaretModel() != null){
				if(activePane.getCaretModel().getDot() == 0
					&& activePane.getCaretModel().getMark() == activePane.getCaretModel().getDot()){
					activePane.getCaretModel().setDot(0);
				}
			}
			new app.font.dialog.FormatDialog(
					application.getHostFrame(), true, SettingsUtil
							.getFontSettings(activePane), 0, this, false);
			activePane.requestFocusInWindow();
		} else if (src == pageNumberButton) {
			// Each token button replaces the selection with its token in the current input
			// attributes and puts the caret right after it; e.g. "&[页码]" has 5 characters, so a
			// selection starting at 3 leaves the caret at 8.
			FormulaDescriptor ttr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			activePane.insertText("&[页码]", activePane
					.getSelStart(), activePane.getSelEnd(), ttr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[页码]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == totalPagesButton) {
			FormulaDescriptor ttr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			activePane.insertText("&[总页数]", activePane
					.getSelStart(), activePane.getSelEnd(), ttr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[总页数]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == dateButton) {
			FormulaDescriptor atr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			activePane.insertText("&[日期]", activePane
					.getSelStart(), activePane.getSelEnd(), atr, true);

			activePane.getCaretModel().setDot(tag
					+ "&[日期]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == timeButton) {
			FormulaDescriptor atr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			activePane.insertText("&[时间]", activePane
					.getSelStart(), activePane.getSelEnd(), atr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[时间]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == pathButton) {
			FormulaDescriptor ttr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			// Inserts the path token followed by the file token in one call, so the caret moves
			// past both: 5 + 5 = 10 characters after the selection start.
			activePane.insertText("&[路径]"
					+ "&[文件]", activePane.getSelStart(),
					activePane.getSelEnd(), ttr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[路径]".length()
					+ "&[文件]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == fileNameButton) {

			FormulaDescriptor ttr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			activePane.insertText("&[文件]", activePane
					.getSelStart(), activePane.getSelEnd(), ttr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[文件]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == tagNameButton) {
			FormulaDescriptor ttr = activePane
					.getInputAttributes();
			long tag = activePane.getSelStart();
			// This token has 6 characters, so the caret lands 6 past the selection start.
			activePane.insertText("&[标签名]", activePane
					.getSelStart(), activePane.getSelEnd(), ttr, true);
			activePane.getCaretModel().setDot(tag
					+ "&[标签名]".length());
			activePane.updateView();
			activePane.requestFocusInWindow();
		} else if (src == insertImageButton) {
			boolean replace = false;
			// When the section already owns a picture but its pane lacks the token, only the token
			// is inserted and the existing picture is kept without asking for a file.
			if (solidObjects != null && solidObjects[position] != null) {
				long pos = activePane.getSelStart();
				if(activePane.getText().indexOf("&[图片]") < 0){
					FormulaDescriptor atr = activePane
					.getInputAttributes();
					activePane.insertText("&[图片]", activePane
							.getSelStart(), activePane.getSelEnd(), atr, true);
					
					activePane.getCaretModel().setDot(pos+"&[图片]".length());
					activePane.updateView();
					activePane.requestFocusInWindow();
					return;
				}
				String hintTitle = "DemoSuite";
				String hintText = "";
				if (getTitle().equals("页眉")){
					hintText = "在 页眉 的每一节中只能插入一张图片。" + "\n\n" + "·如果要替换现有图片，"
					+ "请按“替换”。" + "\n" + "·如果要保留现有图片，请按“保留”。";
				}else{
					hintText = "在 页脚 的每一节中只能插入一张图片。" + "\n\n" + "·如果要替换现有图片，"
					+ "请按“替换”。" + "\n" + "·如果要保留现有图片，请按“保留”。";
				}

				// 未选择“替换”时保留现有图片
				if (MessageDialog.showTwoButtonMessage(hintTitle, -2, hintText,
						"替换(R)", 'R', "保留(K)", 'K', 1048576) != 13) {
					activePane.requestFocusInWindow();
					return;
				}
			}
			// A cancelled or unusable choice leaves the slot unchanged and only returns focus to
			// the pane.
			String strFile = chooseImageFile();
			
			if (strFile != null) {
				if (solidObjects == null) {
					solidObjects = new ISolidObject[3];
				}
				
				// The slot is replaced even if it held a picture, since the replace answer was
				// already given above.
				solidObjects[position] = buildImageObject(targetView,
						strFile, position);

				FormulaDescriptor atr = activePane
				.getInputAttributes();
				
				long pos = activePane.getSelStart();

				// The token is inserted only when the pane has none, so one section holds at most
				// one picture token from this path.
				if(activePane.getText().indexOf("&[图片]") < 0){
					
					activePane.insertText("&[图片]", activePane
							.getSelStart(), activePane.getSelEnd(), atr, true);
					
					activePane.getCaretModel().setDot(pos+"&[图片]".length());
					activePane.updateView();
				}

			}
			activePane.requestFocusInWindow();
		} else if (src == imageFormatButton) {
			((SectionLayout) targetView.getRootView())
					.showFormatDialog(new ISolidObject[] { solidObjects[position] }, null);
			activePane.requestFocusInWindow();
		}
	}

	private ISolidObject buildImageObject(TextDocumentView editor, String imageFile, int align) {
		// Returns null when the path is null or ImageLoader cannot load it. Otherwise it reuses
		// a new object of type 0 (a picture) of the editor's root view, creating its picture content.
		if (imageFile == null){
			return null;
		}
		if (imageFile != null && ImageLoader.getInstance()
				.loadImage(imageFile) == null) {
			return null;
		}
		// The picture object is taken from the editor's root view, which must be a SectionLayout
		// for the cast to hold.
		SectionLayout view = (SectionLayout) editor
				.getRootView();
		ISolidObject obj = view.getSolidObject(0);
		SolidPictureContent content = (SolidPictureContent) obj.getDataByPointer();

		// New content is created on first use; otherwise only the image path of the existing
		// content is changed.
		if (content == null) {
			content = new SolidPictureContent(application, imageFile);
			obj.setDataByPointer(content);
		} else if (imageFile != null) {
			content.setImagePath(imageFile);
		}
		
		// Binds the picture content to the document's change log.
		content.setSheet(editor.getDocument().getChangeLog());

		// Wider pictures are scaled to fit the available width, keeping the aspect ratio; e.g. 800
		// by 600 with 400 available gives a ratio of 0.5 and a size of 400 by 300, while narrower
		// pictures keep their size.
		float width = content.getDisplayWidth(), height = content.getDisplayHeight();
		float ratio = 1;
		float maxWidth;

		maxWidth = view.getAvailableWidth(obj);

		if (maxWidth < width) {
			ratio = maxWidth / width;
		}

		obj.setSize(width * ratio, height * ratio);

		obj.setLayoutType((byte) 6);

		return obj;
	}

	/**
	 * Returns null when there is no application, the user picks nothing, the image cannot be
	 * loaded or the selection is not a regular file; the chooser is released on every path that
	 * reaches show.
	 */
	protected String chooseImageFile() {
		FileChooser fileDialog;
		if (application == null)
			return null;
		String filename = null;
		// Called before the chooser is built so this dialog does not store the chosen location.
		FileChooser.setRemember(false);
		fileDialog = new FileChooser(application,
				application.getHostFrame(), 2);
		// The combined "all pictures" filter is added first and preselected; the format-specific
		// filters that follow only narrow the list.
		FileFilter imgFilter = new FileFilter(EmbedHelper.imageExtensions, "所有图片");
		fileDialog.addFilter(imgFilter);
		fileDialog.setSelectedFilter(imgFilter);
		fileDialog.addFilter(new FileFilter(new String[] {
				"jpg", "jpeg" }, "JPEG 文件交换格式"));
		fileDialog.addFilter(new FileFilter(
				"png", "可移植网络图形"));
		fileDialog.addFilter(new FileFilter(new String[] {
				"bmp", "dib" }, "Windows 位图"));
		fileDialog.addFilter(new FileFilter("gif",
				"图形交换格式"));
		fileDialog.addFilter(new FileFilter("emf",
				"Windows 增强型图元文件"));
		fileDialog.addFilter(new FileFilter("wmf",
				"Windows 图元文件"));
		fileDialog.addFilter(new FileFilter(new String[] {
				"tif", "tiff" }, "标记图像文件格式"));
		fileDialog.setTitle("插入图片");
		fileDialog.setApproveText("插入(S)");
		fileDialog.setApproveMnemonic("插入(S)", 'S');
		fileDialog.show();
		File wbFile = fileDialog.getSelectedFile();
		if (wbFile != null) {
			// The file is test-loaded here, so callers receive only a path that ImageLoader can
			// already read.
			if (ImageLoader.getInstance().loadImage(wbFile.getAbsolutePath()) == null) {
				fileDialog.release();
				return null;
			} else {
				if (wbFile != null && wbFile.isFile())
					filename = wbFile.getPath();
			}

		}
		fileDialog.release();
		return filename;
	}

	/**
	 * Delegates to handleCommand with the same arguments in the same order.
	 */
	public Object applyProperty(Object value, int type, int index) { return handleCommand(value, type, index); }

	/**
	 * Acts only on a BorderStyle value with code 0, applying it to the active pane's root view;
	 * the id is ignored and the result is always null.
	 */
	public Object handleCommand(Object arg, int id, int code) {
		if (arg instanceof BorderStyle && code == 0) {
			activePane.getActionHandler().applyFormat(
					activePane,
					activePane.getRootView(), arg);
		}
		return null;
	}
}
