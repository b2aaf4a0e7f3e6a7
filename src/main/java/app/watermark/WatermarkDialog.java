/*
 * Builds and runs a dialog that lets the user remove the document's watermark, set an image
 * watermark or set a text watermark, then applies the choice to the open text document. The stored
 * settings arrive as a positional list (mode first, then mode-specific values) and are unpacked
 * into fields before the controls are built, so each control opens showing the current watermark.
 * The dialog listens to every control itself; its text, item, action and radio-group callbacks
 * keep the fields in step and enable OK and Apply. On OK or Apply the fields are packed back into
 * a Vector with the same layout and sent either through the command handler, when a mode is first
 * applied, or straight to DocumentWatermark; for a network-shared document a text watermark is
 * also sent over the shared channel.
 */
package app.watermark;

import app.base.text.caret.TextCaret;
import app.core.command.handler.CommandHandler;
import app.event.Dismissible;
import app.core.api.event.ValueListener;
import app.editor.toolstate.DocumentChange;
import app.editor.toolstate.TextDocumentView;
import app.solid.image.font.FontListSource;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.style.page.util.PageUtil;
import app.ui.MenuDataFactory;
import app.sheet.util.LengthUnits;
import b.g.format.NumberParser;
import app.dragdrop.BaseStyledPane;
import app.writer.edit.command.CommandKeys;
import app.writer.layout.DocumentWatermark;
import app.writer.layout.LayoutUtil;
import app.writer.layout.PageInfo;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import emo.commonkit.image.ImageLoader;
import emo.net.share.NetCommandSender;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Acts as the listener for its own controls (action, item, text and radio-group events) and as a
 * Runnable, so that invokeLater can hand focus back to the size field after an error message.
 */
public class WatermarkDialog extends app.ui.KeyNavDialog implements ActionListener,
		app.ui.SelectionListener, Dismissible, Runnable,
		ItemListener, ValueListener {
	/** The OK and Cancel buttons. */
	private app.ui.PushButton okButton;
	private app.ui.PushButton cancelButton;

	/**
	 * Stored watermark settings in positional order. loadSettings reads them, and entry 1 supplies
	 * the image path when no file has been chosen in this session.
	 */
	private List itemList;
	/**
	 * Runs the watermark command and provides the application for the file chooser. When it is
	 * null, no image file and no text watermark is applied through it.
	 */
	private CommandHandler host;
	private app.ui.PushButton applyButton;
	/**
	 * Static, so the value returned by init() is kept across dialog instances and passed on to the
	 * next one.
	 */
	private static int dialogResult = 0;

	private app.ui.MnemonicLabel imageLabel;
	private String imageText;
	private app.ui.AutoCompleteComboBox scaleBox;
	private app.ui.AutoCompleteComboBox textBox;
	private app.ui.AutoCompleteComboBox fontBox;
	private app.ui.AutoCompleteComboBox sizeBox;
	private app.ui.ColorChooserButton colorButton;
	private app.ui.IconCheckBox semiTransparentBox;
	private app.ui.IconCheckBox washoutBox;
	private app.ui.RadioIconButton diagonalBox;
	private app.ui.RadioIconButton horizontalBox;
	private app.ui.RadioGroup layoutGroup;
	private app.ui.PushButton selectImageButton;

	private String[] fontNames;

	private String fontName;

	private int fontIndex;

	/**
	 * Starts as the first preset text. onTextChanged and itemStateChanged replace it with trimmed
	 * user text, and loadSettings replaces it with the stored text.
	 */
	private String textValue = MenuDataFactory.watermarkTexts[0];

	/**
	 * Holds the semi-transparent check box's starting state. It is read from index 5 of a stored
	 * text watermark.
	 */
	private boolean keepRatio = true;

	private int fontSize;

	private int sizeIndex;

	/**
	 * Works as the auto marker. While sizeText equals it, validateSize passes and
	 * applyTextWatermark computes the size from the page width.
	 */
	private String sizeText = "自动";

	private boolean diagonal = true;

	private Color color = Color.lightGray;

	/**
	 * Set by Cancel and by a successful OK, and reported through isFinished.
	 */
	private boolean finished;
	private String sign = "";
	private app.ui.RadioIconButton noneBox, textModeBox, imageModeBox;
	private app.ui.RadioGroup modeGroup;
	private app.ui.MnemonicLabel layoutLabel;
	/**
	 * 0 means no watermark, 1 an image and 2 text. This matches the button order in modeGroup, so
	 * a selection index can be stored directly.
	 */
	private int mode;
	/**
	 * Running vertical position while the controls are laid out. Its final value is passed to init
	 * together with the fixed width 310.
	 */
	private int cursorY;
	/**
	 * Mode of the last watermark written by this dialog, or of the stored one; -1 until
	 * loadSettings sees one. Comparing it with mode decides between creating a watermark through
	 * the host and updating one in place, and whether None has anything to clear.
	 */
	private int lastMode = -1;
	/**
	 * Image scale in percent. A value of 0 marks automatic scaling.
	 */
	private int angle;
	private String angleText;
	private int angleIndex;
	/**
	 * Starting state of the washout check box, read from index 3 of a stored image watermark.
	 */
	private boolean autoFit = true;

	private File imageFile;
	private FontMetrics metrics;
	private TextDocumentView document;

	/**
	 * True once an image is chosen or an existing image watermark is loaded. OK and Apply in image
	 * mode depend on it.
	 */
	private boolean imageLoaded;
	private boolean autoSize;
	/**
	 * True until a host command reports success, or until the stored list has more than one entry.
	 * While it is true, applying goes through host.execute instead of DocumentWatermark.
	 */
	private boolean firstRun = true;
	/**
	 * Set after an image or text watermark is applied, so that a later None clears the document's
	 * watermark.
	 */
	private boolean applied;

	public WatermarkDialog(Frame frame, boolean isModal, TextDocumentView document,
			List itemList, CommandHandler host) {
		super(frame, isModal);
		this.itemList = itemList;
		this.document = document;
		this.host = host;
		setTitle("水印");
		// initComponents must run first, because it loads the settings and advances cursorY, which
		// init then uses for the dialog size.
		initComponents();
		dialogResult = init(dialogResult, 310, cursorY);
		show();
	}

	private void initComponents() {
		// Settings are read before any control exists, because the constructors below take the
		// mode, texts, indices and flags from these fields.
		loadSettings();
		metrics = this.getFontMetrics(app.ui.ThemeManager.defaultFont);
		String amp = "无水印(N)";
		int width = metrics.stringWidth(amp);
		int gap = 20;
		noneBox = new app.ui.RadioIconButton(amp, this.mode == 0, 'N');
		noneBox.placeIn(contentPanel, 0, cursorY);
		cursorY += gap;
		int leftMargin = 20;
		String O = "图片水印(I)";
		width = metrics.stringWidth(O);
		imageModeBox = new app.ui.RadioIconButton(O, mode == 1, 'I');
		imageModeBox.placeIn(contentPanel, 0, cursorY);
		int horizontalGap = imageModeBox.getWidth();
		new app.ui.GroupTitleLabel("", 310 - horizontalGap).added(contentPanel,
				horizontalGap, cursorY);
		cursorY += gap + 3;

		width = metrics.stringWidth("选择图片(P)...") + 10;
		selectImageButton = new app.ui.PushButton("选择图片(P)...", 'P', contentPanel,
				leftMargin, cursorY, width, this);
		leftMargin += width + 6;
		width = 310 - leftMargin;
		imageLabel = new app.ui.MnemonicLabel();
		imageLabel.putClientProperty("K_FP", "K_FP");
		imageLabel.layoutIn(contentPanel, leftMargin, cursorY);
		imageLabel.setSize(width, 20);
		cursorY += gap + 2;

		String str_Zoom = "缩放(L)";
		String str_Text = "文字(T)";
		String str_Font = "字体(F)";
		String str_Size = "尺寸(S)";
		String str_Color = "颜色(C)";
		String str_Layout = "版式";
		String str_Washout = "冲蚀";
		String str_Transparency = "半透明";

		int dafaultWidth = 90;
		int gapWidth = 10;
		int m0 = metrics.stringWidth(str_Zoom);
		int m1 = metrics.stringWidth(str_Text);
		int m2 = metrics.stringWidth(str_Font);
		int m3 = metrics.stringWidth(str_Size);
		int m4 = metrics.stringWidth(str_Color);
		int m5 = metrics.stringWidth(str_Layout);
		// Label column width: the widest of the five field labels plus 10 px on each side, or the
		// layout label plus 10 if that is wider. For example, a widest label of 48 px gives 68,
		// and a 30 px layout label gives only 40, so 68 stays.
		int checkWidth = m0;
		if (m1 > checkWidth) {
			checkWidth = m1;
		}
		if (m2 > checkWidth) {
			checkWidth = m2;
		}
		if (m3 > checkWidth) {
			checkWidth = m3;
		}
		if (m4 > checkWidth) {
			checkWidth = m4;
		}
		checkWidth += 2 * gapWidth;
		if (m5 + gapWidth > checkWidth) {
			checkWidth = m5 + gapWidth;
		}
		m0 = checkWidth;

		leftMargin = 20;
		scaleBox = new app.ui.AutoCompleteComboBox(
				MenuDataFactory.watermarkScales, dafaultWidth);
		scaleBox.attachWithAction(contentPanel, leftMargin, cursorY,
				new app.ui.MnemonicLabel(str_Zoom + ":", 'L'), m0, this);
		scaleBox.setEditable(true);
		// angleIndex selects the preset and angleText then overrides the editor. For an
		// auto-scaled or new watermark, angleText is still null and becomes the auto text.
		scaleBox.setSelectedIndex(angleIndex);
		if (angleText == null) {
			angleText = "自动";
		}
		scaleBox.editorField.setText(angleText);
		leftMargin += m0 + dafaultWidth + 16;

		String str_WashoutOption = str_Washout + "(W)";
		washoutBox = new app.ui.IconCheckBox(str_WashoutOption, autoFit, 'W',
				this);
		washoutBox.showAt(contentPanel, leftMargin, cursorY);
		cursorY += gap + 3;
		leftMargin = 20;

		textModeBox = new app.ui.RadioIconButton("文字水印(X)", mode == 2, 'X');
		textModeBox.placeIn(contentPanel, 0, cursorY);
		horizontalGap = textModeBox.getWidth();
		new app.ui.GroupTitleLabel("", 310 - horizontalGap).added(
				contentPanel, horizontalGap, cursorY);
		cursorY += gap;

		textBox = new app.ui.AutoCompleteComboBox(
				MenuDataFactory.watermarkTexts, 160);
		textBox.attachWithAction(contentPanel, leftMargin, cursorY,
				new app.ui.MnemonicLabel(str_Text + ":", 'T'), m0, this);
		textBox.setEditable(true);
		// fontIndex is the position of the stored text among the preset texts, or -1 for custom
		// text. The editor text is set afterwards so that custom text still shows.
		textBox.setSelectedIndex(fontIndex);
		textBox.editorField.setText(textValue);
		cursorY += gap + 3;

		fontNames = FontListSource.getFontNames();

		fontBox = new app.ui.AutoCompleteComboBox(fontNames, 160);
		fontBox.attachWithAction(contentPanel, leftMargin, cursorY,
				new app.ui.MnemonicLabel(str_Font + ":", 'F'), m0, this);
		fontBox.setEditable(true);
		fontBox.editorField.setText(fontName);
		cursorY += gap + 3;

		sizeBox = new app.ui.AutoCompleteComboBox(
				MenuDataFactory.watermarkSizes, dafaultWidth);
		sizeBox.attachWithAction(contentPanel, leftMargin, cursorY,
				new app.ui.MnemonicLabel(str_Size + ":", 'S'), m0, this);
		sizeBox.setEditable(true);
		sizeBox.setSelectedIndex(sizeIndex);
		sizeBox.editorField.setText(sizeText);
		cursorY += gap + 3;

		colorButton = new app.ui.ColorChooserButton(dafaultWidth);
		colorButton.setDefaultColor(app.ui.ThemeManager.defaultColor);
		colorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
		colorButton.attach(contentPanel, leftMargin, cursorY,
				new app.ui.MnemonicLabel(str_Color + ":", 'c'), m0, this);
		if (color != null)
			colorButton.setColor(color);

		String str_SemiTransparencyOption = str_Transparency + "(E)";
		semiTransparentBox = new app.ui.IconCheckBox(str_SemiTransparencyOption,
				keepRatio, 'E', this);
		// Placed in the same column as the washout box and the horizontal radio button: label
		// column plus the 90 px combo plus a 16 px gap.
		semiTransparentBox.showAt(contentPanel, leftMargin + m0 + 90 + 16, cursorY);
		cursorY += gap;

		layoutLabel = new app.ui.MnemonicLabel(str_Layout + ":");
		layoutLabel.layoutIn(contentPanel, leftMargin, cursorY);

		String str_Diagonal = "斜式(D)";
		String str_Horizontal = "水平(H)";

		diagonalBox = new app.ui.RadioIconButton(str_Diagonal, diagonal, 'D');
		diagonalBox.placeIn(contentPanel, leftMargin + m0, cursorY);

		horizontalBox = new app.ui.RadioIconButton(str_Horizontal, !diagonal, 'H');
		horizontalBox.placeIn(contentPanel, leftMargin + m0 + 90 + 16, cursorY);

		layoutGroup = new app.ui.RadioGroup(new app.ui.RadioIconButton[] {
				diagonalBox, horizontalBox }, this, this);
		cursorY += gap;

		// The group order fixes the selection index: 0 none, 1 image, 2 text.
		modeGroup = new app.ui.RadioGroup(new app.ui.RadioIconButton[] { noneBox,
				imageModeBox, textModeBox }, this, this);

		new app.ui.GroupTitleLabel("", 310).added(contentPanel, 0, cursorY);
		cursorY += 18;
		String str_Apply = "应用(A)";
		String str_Cancel = "取消";
		String str_OK = "确定";

		// Buttons are laid out right to left from the 310 px edge, each at least 74 px wide with a
		// 7 px gap. OK and Apply start disabled until something changes.
		width = Math.max(metrics.stringWidth(str_Apply), 74);
		leftMargin = 310 - width;
		applyButton = new app.ui.PushButton(str_Apply, 'A', contentPanel, leftMargin,
				cursorY, this);
		applyButton.setEnabled(false);

		leftMargin -= Math.max(metrics.stringWidth(str_Apply), 74) + 7;
		cancelButton = new app.ui.PushButton(str_Cancel, contentPanel, leftMargin, cursorY,
				this);
		leftMargin -= Math.max(metrics.stringWidth(str_Cancel), 74) + 7;
		okButton = new app.ui.PushButton(str_OK, contentPanel, leftMargin, cursorY,
				this);
		okButton.setEnabled(false);
		cursorY += 22;

		// Listeners are attached only now, so the initial setText and setSelectedIndex calls above
		// never reach this dialog's handlers.
		scaleBox.addItemListener(this);
		scaleBox.addActionListener(this);
		scaleBox.editorField.addTextListener(this);

		fontBox.addItemListener(this);
		fontBox.addActionListener(this);
		fontBox.editorField.addTextListener(this);

		sizeBox.addItemListener(this);
		sizeBox.addActionListener(this);
		sizeBox.editorField.addTextListener(this);

		colorButton.addActionListener(this);

		diagonalBox.addActionListener(this);
		horizontalBox.addActionListener(this);
		selectImageButton.addActionListener(this);
		noneBox.addActionListener(this);
		textModeBox.addActionListener(this);
		imageModeBox.addActionListener(this);

		textBox.addItemListener(this);
		textBox.addActionListener(this);
		textBox.editorField.addTextListener(this);
		washoutBox.addActionListener(this);
		semiTransparentBox.addActionListener(this);

		layoutGroup.addSelectionListener(this);
		modeGroup.addSelectionListener(this);

		okButton.addActionListener(this);
		applyButton.addActionListener(this);

		setModeEnabled(mode);
		// No file has been chosen yet for a stored image watermark, so the label shows the
		// existing-watermark placeholder and applyImageWatermark falls back to the stored path.
		if (mode == 1) {
			imageLabel.setText("(现有水印)");
		}
	}

	/**
	 * Unpacks the stored list. Index 0 is the mode. For images, 1 is the path, 2 the scale
	 * percent, 3 washout and 4 auto-scale. For text, 1 is the text, 2 the font name, 3 the size, 4
	 * the color, 5 semi-transparent, 6 diagonal and 7 auto size. A null or empty list leaves the
	 * defaults: mode 0 and the theme font.
	 */
	private void loadSettings() {
		fontIndex = 0;
		fontName = defaultFontName();
		if (itemList == null) {
			return;
		}
		int length = itemList.size();
		if (length <= 0) {
			return;
		}
		if (length > 1) {
			firstRun = false;
		}
		Object value = itemList.get(0);
		mode = ((Integer) value).intValue();

		if (mode == 1) {
			mode = 1;
			imageText = "(现有水印)";
			boolean autoScale;

			value = itemList.get(2);
			angle = ((Integer) value).intValue();
			value = itemList.get(3);
			autoFit = ((Boolean) value).booleanValue();
			autoScale = ((Boolean) itemList.get(4)).booleanValue();
			// A stored scale of 50 finds the preset whose text before '%' is "50" and shows it. A
			// scale of 85 with no matching preset becomes "85%". Auto scale forces index 0 and
			// leaves angleText null.
			angleIndex = indexOfAngle(Integer.toString(angle));
			if (autoScale) {
				angleIndex = 0;
			} else if (angleIndex > -1) {
				angleText = MenuDataFactory.watermarkScales[angleIndex];
			} else {
				angleText = Integer.toString(angle).concat("%");
			}
			imageLoaded = true;
		} else if (mode == 2) {
			textValue = (String) itemList.get(1);
			fontIndex = indexOfFont(textValue);
			value = itemList.get(2);
			fontName = (String) value;

			value = itemList.get(3);
			fontSize = ((Integer) value).intValue();

			value = itemList.get(4);
			color = (Color) value;

			value = itemList.get(5);
			keepRatio = ((Boolean) value).booleanValue();

			value = itemList.get(6);
			diagonal = ((Boolean) value).booleanValue();

			value = itemList.get(7);
			autoSize = ((Boolean) value).booleanValue();

			// A fixed size of 0 keeps the auto text and index 0.
			if (autoSize) {
				sizeText = "自动";
				sizeIndex = 0;
			} else if (fontSize != 0) {
				sizeText = Integer.toString(fontSize);
				sizeIndex = indexOfSize(sizeText);
			}
		}
		lastMode = mode;
	}

	private String defaultFontName() {
		return app.ui.ThemeManager.defaultFont.getName();
	}

	/**
	 * Text controls are enabled only in mode 2 and image controls only in mode 1; mode 0 disables
	 * both sets.
	 */
	private void setModeEnabled(int mode) {
		boolean enable = false;
		if (mode == 2) {
			enable = true;
		}
		textBox.setEnabled(enable);
		fontBox.setEnabled(enable);
		sizeBox.setEnabled(enable);
		colorButton.setEnabled(enable);
		semiTransparentBox.setEnabled(enable);
		layoutLabel.setEnabled(enable);
		diagonalBox.setEnabled(enable);
		horizontalBox.setEnabled(enable);

		selectImageButton.setEnabled(mode == 1);
		scaleBox.setEnabled(mode == 1);
		washoutBox.setEnabled(mode == 1);

	}

	@Override
	public void selected(app.ui.RadioGroup radiogroup, int index) {
		boolean diagonalSelected;

		if (radiogroup.equals(layoutGroup)) {
			diagonalSelected = index == 0;
			diagonal = diagonalSelected;
			updateButtons();
		} else if (radiogroup.equals(modeGroup)) {
			mode = index;
			setModeEnabled(mode);
			if (imageText != null && imageText.equals("(现有水印)")) {
				imageLoaded = false;
				imageText = "";
			}
			if (mode == 1) {
				imageLabel.setText((imageText == null) ? "" : imageText);
				if (!imageLoaded) {
					okButton.setEnabled(false);
					applyButton.setEnabled(false);
				} else if (!(imageText == null || "".equals(imageText))) {
					okButton.setEnabled(true);
					applyButton.setEnabled(true);
				}
			} else {
				String str = textBox.editorField.getText().trim();
				if (str.length() == 0) {
					okButton.setEnabled(false);
					applyButton.setEnabled(false);
				} else {
					imageLabel.setText("");
					okButton.setEnabled(true);
					applyButton.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source.equals(cancelButton)) {
			// Cancel applies nothing, but anything an earlier Apply wrote remains in the document.
			close();
			finished = true;
		} else if (source.equals(colorButton)) {
			color = colorButton.getColor();
			updateButtons();
		} else if (source.equals(okButton)) {
			if (mode == 0) {
				if (applied || lastMode != mode) {
					saveDocument();
				}
				lastMode = mode;
				PageUtil.updateView(document, null);
			} else if (mode == 1) {
				applyImageWatermark(imageFile);
				applied = true;
			} else if (mode == 2) {
				if (validateSize())
					return;
				applyTextWatermark();
				applied = true;
			}
			finished = true;
			close();
		} else if (source.equals(applyButton)) {
			if (mode == 0) {
				if (applied || lastMode != mode) {
					saveDocument();
				}
				lastMode = mode;
			} else if (mode == 1) {
				applyImageWatermark(imageFile);
				applied = true;
			} else if (mode == 2) {
				if (validateSize())
					return;
				applyTextWatermark();
				applied = true;
			}
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			if (cancelButton.getText().equals("取消")) {
				cancelButton.setText("关闭");
			}
		} else if (source.equals(selectImageButton)) {
			chooseImage();
		} else if (source.equals(washoutBox)) {
			if (imageLoaded) {
				updateButtons();
			}
		} else if (source.equals(semiTransparentBox)) {
			updateButtons();
		} else if (source.equals(textBox)) {
			textBox.editorField.selectAll();
		} else if (source.equals(scaleBox)) {
			scaleBox.editorField.selectAll();
		} else if (source.equals(fontBox)) {
			fontBox.editorField.selectAll();
		} else if (source.equals(sizeBox)) {
			sizeBox.editorField.selectAll();
		}
	}

	/**
	 * Hides this dialog while the file chooser is open, then shows it again and releases the
	 * chooser on every exit path. Files that ImageLoader cannot load are rejected with a message.
	 * An accepted path is shortened to the label width minus 16 px and enables OK and Apply.
	 */
	private void chooseImage() {
		scaleBox.editorField.requestFocus();
		this.setVisible(false);
		FileChooser chooser = new FileChooser(
				this.host.getApplication(), this.host.getApplication().getMainFrame(),
				2);
		FileFilter filter = new FileFilter(
				new String[] { "gif", "jpg", "jpeg" }, "所有图片");
		chooser.addFileFilter(filter);
		chooser.setFileFilter(filter);
		chooser.setTitle("插入图片");
		chooser.show();

		File file = chooser.getSelectedFile();
		if (file == null) {
			this.setVisible(true);
			chooser.release();
			return;
		} else {
			if (ImageLoader.getInstance().loadImage(file.getPath()) == null) {
				MessageDialog.showMessage(this, "w11240");
				this.setVisible(true);
				chooser.release();
				return;
			}
		}
		imageFile = file;
		if (imageFile != null && imageFile.isFile()) {
			imageText = LengthUnits.shortenToWidth(imageFile.getPath(),
					metrics, imageLabel.getWidth() - 16);
			imageLabel.setText(imageText);
			okButton.setEnabled(true);
			applyButton.setEnabled(true);
			imageLoaded = true;
		} else
			imageLabel.setText("");
		
		this.setVisible(true);
		chooser.release();
	}

	private void saveDocument() {
		document.getController().clearWatermark(document);
	}

	/**
	 * Turns the normalized scale text into angle: "150%" gives 150, "99.6" gives 100 (add 0.5,
	 * then truncate), and anything below 1 or unparsable, such as the auto text, gives 0, which
	 * sets autoScale. The five entries follow the image layout that loadSettings reads. When no
	 * file was chosen in this session, the stored path at index 1 is used.
	 */
	private void applyImageWatermark(File file) {
		boolean autoScale = false;
		if (file == null) {
			file = new File((String) itemList.get(1));
		}

		String filePath = file.getPath();
		Vector vector = new Vector(5);

		angleIndex = scaleBox.getSelectedIndex();
		angleText = LengthUnits.normalize(angleText);
		int index = angleText.indexOf('%');
		try {
			if (index != -1) {
				float scale = Float.valueOf(angleText.substring(0, index));
				if (scale >= 1) {
					angle = (int) (scale + 0.5);
				} else {
					angle = 0;
				}
			} else {
				float scale = Float.valueOf(angleText);
				if (scale >= 1) {
					angle = (int) (scale + 0.5);
				} else {
					angle = 0;
				}
			}
		} catch (Exception ex) {
			angle = 0;
		}

		if (angle == 0)
			autoScale = true;
		vector.add(0, Integer.valueOf(1));
		vector.add(1, filePath);
		vector.add(2, Integer.valueOf(angle));
		vector.add(3, Boolean.valueOf(washoutBox.isSelected()));
		vector.add(4, Boolean.valueOf(autoScale));

		// An existing file must end in jpg, gif, jpeg or png; otherwise a message is shown and
		// nothing is applied.
		if (file.isFile()) {
			String name = file.getName().toLowerCase();
			if (!name.endsWith(".jpg") && !name.endsWith(".gif")
					&& !name.endsWith("jpeg") && !name.endsWith(".png")) {
				MessageDialog.showTitledMessage("w10177", file.getName(),
						"");
				return;
			}
			if (host != null) {
				if (!firstRun && lastMode == mode) {
					DocumentWatermark.applyWatermark(document, vector, mode);
				} else {
					lastMode = mode;
					// The command reports success, and a true result clears firstRun. Later
					// applies of the same mode then go through DocumentWatermark.applyWatermark instead of
					// creating another watermark.
					firstRun = !((Boolean) host.execute(vector, 31, 0)).booleanValue();
				}
			}
		} else {
			// A path that is not an existing file is handed straight to DocumentWatermark, even
			// without a host.
			DocumentWatermark.applyWatermark(document, vector, mode);
		}
	}

	/**
	 * Returns -1 as the failure marker when Float.parseFloat rejects the text. validateSize and
	 * applyTextWatermark use it for the size text.
	 */
	private float parseAngle(String string) {
		try {
			return Float.parseFloat(string);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	/**
	 * Returns true when the size is invalid, after showing a message and focusing the size field;
	 * callers then abort. The auto text passes. Otherwise the number must lie between 1 and 1638,
	 * so "0.5" and "2000" fail while "72" passes.
	 */
	private boolean validateSize() {
		if (sizeText.equals("自动")) {
			return false;
		}
		float scale = parseAngle(sizeText);
		if (scale == -1) {
			MessageDialog.showMessage(this, "w10611");
			sizeBox.editorField.requestFocus();
			return true;
		}
		if (scale < 1 || scale > 1638) {
			MessageDialog.showMessage(this, "w10347");
			sizeBox.editorField.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * For auto size, the font size is scaled so the text, measured in the chosen font at 12 pt,
	 * spans pageFontSize(). For example, a width of 600 and text 80 px wide give 12*600/80 = 90,
	 * and any result above 150 becomes 145. Only the first 60 characters are measured and sent.
	 * parseSizeInput then re-reads the size editor: any entry other than the first preset replaces
	 * fontSize, and invalid input aborts.
	 */
	private void applyTextWatermark() {
		String fontName0 = fontName;
		String text = textValue;
		if (sizeText.equals("自动")) {
			float pageWidth = pageFontSize();
			Font sysFont = FontUtil.getFont(fontName0,
					Font.PLAIN, 12f);
			if (textValue.length() > 60) {
				text = textValue.substring(0, 60);
			}
			int standWidth = FontUtil.getFontMetrics(sysFont)
					.stringWidth(text);
			fontSize = (int) (12 * pageWidth / standWidth);
			if (fontSize > 150) {
				fontSize = 145;
			}
			autoSize = true;
		} else {
			fontSize = (int) parseAngle(sizeText);
			autoSize = false;
		}

		if (!parseSizeInput())
			return;

		if (host == null) {
			return;
		}
		// Eight entries in the text layout that loadSettings reads back.
		Vector vector = new Vector(8);
		vector.add(0, Integer.valueOf(2));
		vector.add(1, text);
		vector.add(2, fontName0);
		vector.add(3, Integer.valueOf(fontSize));
		vector.add(4, currentColor());
		boolean keepRatio = semiTransparentBox.isSelected();
		vector.add(5, Boolean.valueOf(keepRatio));
		vector.add(6, Boolean.valueOf(diagonal));
		vector.add(7, Boolean.valueOf(autoSize));

		// A network-shared document also has the same vector sent over its channel, before the
		// local apply.
		if ((document instanceof BaseStyledPane) && (((BaseStyledPane) document).isNetShared())) {
			ArrayList macro = new ArrayList();
			macro.add(CommandKeys.watermark);
			macro.add(Integer.valueOf(31));
			macro.add(vector);
			NetCommandSender.send(document.getContainer().getChannel(), 0, macro,
					0);
		}
		// Same create-or-update choice as for images: host.execute while firstRun is set or the
		// mode has changed, otherwise an in-place update.
		if (firstRun || lastMode != mode) {
			lastMode = mode;
			firstRun = !((Boolean) host.execute(vector, 31, 0)).booleanValue();
		} else {
			DocumentWatermark.applyWatermark(document, vector, mode);
		}
	}

	/**
	 * Width the auto-sized text should cover: the page content width scaled by (page height −
	 * 150)/970, or an A4 estimate when there is no caret or page info. The result is never below
	 * 350; content 400 wide on a page 1120 high gives 400*970/970 = 400, while 300 is raised to
	 * 350.
	 */
	private float pageFontSize() {
		TextCaret caret = document.getCaret();
		float width = 0;
		float spare1 = 0;
		float spare2 = 0;
		if (caret == null) {
			width = 595.35f * LengthUnits.scale - 240;
			// default,as A4
			spare1 = 1122.6f;
			spare2 = 842.95f * LengthUnits.scale;
			width = width * (spare2 / spare1);
		} else {
			long index = caret.getPosition();
			PageInfo pageInfo = LayoutUtil
					.getPageInfo(document, index);
			if (pageInfo == null) {
				width = 595.3f * LengthUnits.scale - 240;
				// default,as A4
				spare1 = 1122.6f;
				spare2 = 842.95f * LengthUnits.scale;
				width = width * (spare2 / spare1);
			} else {
				width = pageInfo.getWidth() - pageInfo.getLeftMargin()
						- pageInfo.getRightMargin();
				spare1 = 970f;
				spare2 = pageInfo.getHeight() - 150;
				width = width * spare2 / spare1;
			}
		}
		if (width < 350) {
			width = 350;
		}
		return width;
	}

	/**
	 * Finds the string among the preset watermark texts, returning -1 when it is not a preset.
	 */
	private int indexOfFont(String name) {
		int length = MenuDataFactory.watermarkTexts.length;
		for (int i = 0; i < length; i++) {
			if (MenuDataFactory.watermarkTexts[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private int indexOfSize(String size) {
		int length = MenuDataFactory.watermarkSizes.length;
		for (int i = 0; i < length; i++) {
			if (MenuDataFactory.watermarkSizes[i].equals(size)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * "0" maps to entry 0. Other values are compared with the part before '%' of entries 1 onward,
	 * so each of those entries needs a '%'; "50" matches "50%".
	 */
	private int indexOfAngle(String angleValue) {
		int length = MenuDataFactory.watermarkScales.length;
		if (angleValue.equals("0")) {
			return 0;
		}
		for (int i = 1; i < length; i++) {
			int index = MenuDataFactory.watermarkScales[i]
					.indexOf('%');
			if (MenuDataFactory.watermarkScales[i].substring(0, index)
					.equals(angleValue)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onTextChanged(DocumentChange change) {
		Object view = change.getSource();
		if (view == textBox.editorField) {
			String text = textBox.editorField.getText().trim();
			if (!text.equals(textValue)) {
				okButton.setEnabled(text.length() != 0);
				applyButton.setEnabled(text.length() != 0);
				textValue = text;
			}
		} else if (view == scaleBox.editorField) {
			// Scale edits are always kept; they enable the buttons only while the image label shows
			// a file or the placeholder.
			if (imageLabel.getText().length() > 0) {
				if (!scaleBox.editorField.getText().trim().equals(angleText)) {
					angleText = scaleBox.editorField.getText().trim();
					updateButtons();
				}
			} else {
				angleText = scaleBox.editorField.getText().trim();
			}
		} else if (view == sizeBox.editorField) {
			if (!sizeBox.editorField.getText().trim().equals(sizeText)) {
				sizeText = sizeBox.editorField.getText().trim();
				updateButtons();
			}
		} else if (view == fontBox.editorField) {
			String field = fontBox.editorField.getText().trim();
			if (!field.equals(fontName)) {
				if (FontMapper.availableFonts.contains(field)) {
					fontName = field;
				}
				updateButtons();
			}
		}
	}

	/**
	 * Copies only red, green and blue, so the result is fully opaque. A null color falls back to
	 * the theme default.
	 */
	private Color currentColor() {
		int r, g, b;
		if (color != null) {
			r = color.getRed();
			g = color.getGreen();
			b = color.getBlue();
		} else {
			r = app.ui.ThemeManager.defaultColor.getRed();
			g = app.ui.ThemeManager.defaultColor.getGreen();
			b = app.ui.ThemeManager.defaultColor.getBlue();
		}

		return new Color(r, g, b);
	}

	/**
	 * Checks the size editor's raw item, not sizeText. Empty input is an error, and the first
	 * preset is accepted unchanged. Otherwise a leading '+' is dropped, a leading '-' is moved to
	 * the end, and NumberParser's result must lie between 1 and 1638 before it becomes fontSize.
	 * Each failure shows a message and queues run() to refocus the size field.
	 */
	private boolean parseSizeInput() {
		String input = sizeBox.getEditor().getItem().toString().trim();
		sign = "";

		if (input.length() < 1) {
			MessageDialog.showErrorCode("w10326");
			SwingUtilities.invokeLater(this);
			return false;
		}

		if (MenuDataFactory.watermarkSizes[0].equals(input))
			return true;

		int first = input.charAt(0);
		if (first == '-') {
			sign = "-";
			input = input.substring(1);
		} else if (first == '+') {
			input = input.substring(1);
		}
		if (sign.equals("-")) {
			input += sign;
		}

		int value = NumberParser.parse(input);
		if (value == -1) {
			MessageDialog.showErrorCode("w10326");
			SwingUtilities.invokeLater(this);
			return false;
		}

		if (value < 1 || value > 1638) {
			MessageDialog.showTitledMessage("w10569", LengthUnits
					.rangeText(1, 1638), "");
			SwingUtilities.invokeLater(this);
			return false;
		}
		fontSize = value;
		return true;
	}

	@Override
	public void run() {
		sizeBox.editorField.requestFocus();
	}

	@Override
	protected void extraAction() {
		okButton.removeActionListener(this);
		layoutGroup.removeSelectionListener(this);
		modeGroup.removeSelectionListener(this);

		scaleBox.removeItemListener(this);
		scaleBox.removeActionListener(this);
		scaleBox.editorField.removeTextListener(this);

		textBox.removeItemListener(this);
		textBox.removeActionListener(this);
		textBox.editorField.removeTextListener(this);

		fontBox.removeItemListener(this);
		fontBox.removeActionListener(this);
		fontBox.editorField.removeTextListener(this);

		sizeBox.removeItemListener(this);
		sizeBox.removeActionListener(this);
		sizeBox.editorField.removeTextListener(this);

		colorButton.removeActionListener(this);

		sizeBox = null;
		fontBox = null;
		textBox = null;
		scaleBox = null;
		colorButton = null;

		diagonalBox.removeActionListener(this);
		horizontalBox.removeActionListener(this);
		horizontalBox = null;
		diagonalBox = null;

		noneBox.removeActionListener(this);
		textModeBox.removeActionListener(this);
		imageModeBox.removeActionListener(this);
		imageModeBox = null;
		textModeBox = null;
		noneBox = null;

		selectImageButton.removeActionListener(this);
		selectImageButton = null;

		washoutBox = null;
		semiTransparentBox = null;
		layoutLabel = null;

		applyButton.removeActionListener(this);
		applyButton = null;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source.equals(fontBox)) {
			fontName = (String) fontBox.getSelectedItem();
			updateButtons();
		} else if (source.equals(sizeBox)) {
			updateButtons();
		} else if (source.equals(scaleBox)) {
			if (imageLoaded) {
				if (!scaleBox.editorField.getText().trim().equals(angleText)) {
					updateButtons();
					angleText = scaleBox.editorField.getText().trim();
				}
			}
		} else if (source.equals(textBox)) {
			String value = textBox.editorField.getText().trim();
			if (value.length() == 0) {
				textValue = "";
				okButton.setEnabled(false);
			} else {
				if (!value.equals(textValue)) {
					textValue = value;
					updateButtons();
				}
			}
		}
	}

	/**
	 * Enables OK and Apply whenever the text box holds non-blank text, whatever the mode. The null
	 * checks cover calls made after extraAction.
	 */
	private void updateButtons() {
		boolean enabled = textBox.editorField.getText().trim().length() > 0;
		if (okButton != null)
			okButton.setEnabled(enabled);
		if (applyButton != null)
			applyButton.setEnabled(enabled);
	}
}
