/*
 * Asks for an .avi output path and, in an optional advanced panel, a frame rate and a
 * slide-advance mode, then starts a slide show recorded to that file. The constructors load the
 * two mode icons, read the saved frame rate and record mode from Capture.properties, lay out the
 * compact view and attach listeners. The mode button toggles the advanced panel, which is built
 * the first time it is needed. OK validates the path and confirms overwriting, saves the advanced
 * choices when that panel exists, and closes the dialog. It then adjusts the document's advance
 * settings, switches to show mode, arranges for those settings to be restored when the show window
 * closes, and starts a full-screen ScreenRecorder; the chosen path stays readable through
 * getOutputPath.
 */
package app.headerfooter2;

import app.ui.KeyNavDialog;
import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.TextLabel;
import app.ui.InputField;
import app.ui.IconLabelButton;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;
import app.system.SystemPaths;
import app.system.IconLoader;
import app.system.MessageDialog;
import emo.doors.ChangeLog;
import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.ToolbarHelper;
import b.g.capture.ScreenRecorder;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public class VideoExportDialog extends KeyNavDialog implements ActionListener, SelectionListener {
    private LayoutMetrics metrics;
    private Properties properties;
    /**
     * Static, so the width returned by init is reused the next time the dialog opens.
     */
    private static int dialogWidth;
    private static final String AVI_EXTENSION = ".avi";
    private ChangeLog host;
    private GroupTitleLabel saveToButton;
    private InputField pathField;
    private PushButton browseButton;
    private IconLabelButton modeButton;
    /**
     * modeText, modeMnemonic and currentIcon describe the mode the button will switch to next, not
     * the current mode.
     */
    private String modeText;
    private char modeMnemonic;
    private Image normalIcon;
    private Image advancedIcon;
    private Image currentIcon;
    private boolean advancedMode;
    private BasePanel advancedPanel;
    private GroupTitleLabel frameCountLabel;
    private RadioIconButton frames5Radio;
    private RadioIconButton frames10Radio;
    private RadioIconButton frames15Radio;
    private RadioIconButton frames20Radio;
    private RadioIconButton frames25Radio;
    private RadioIconButton frames30Radio;
    private RadioGroup frameGroup;
    private GroupTitleLabel playbackLabel;
    private RadioIconButton autoRadio;
    private RadioIconButton manualRadio;
    private RadioIconButton timedRadio;
    private RadioGroup playbackGroup;
    private GroupTitleLabel descriptionLabel;
    private TextLabel descriptionArea;
    private TextLabel frameRateArea;
    private String modeDescription;
    String iniPath;
    /**
     * Index into playbackGroup in button order: 0 auto, 1 manual, 2 rehearsed timing. The OK
     * handler uses it to choose how slides advance.
     */
    private int recordMode;
    /**
     * Loaded from the properties file; it picks the initially selected frame button through
     * framesPerSecond / 5 - 1.
     */
    private int framesPerSecond;
    /**
     * The rate handed to ScreenRecorder; it is updated on OK only when the advanced panel exists.
     */
    private int outputFps;
    /**
     * Static and assigned on every OK press, before validation, so getOutputPath returns the last
     * text entered even if that attempt was rejected.
     */
    private static String outputPath;

    /**
     * The three setup steps must run in this order: layout and listener binding use the controls
     * that initControls creates.
     */
    public VideoExportDialog(Frame frame, ChangeLog changeLog, boolean modal) {
        super(frame, modal);
        this.metrics = new LayoutMetrics(this);
        this.modeText = "高级(M)";
        this.modeMnemonic = 'M';
        this.normalIcon = IconLoader.getImage(1085);
        this.advancedIcon = IconLoader.getImage(1133);
        this.currentIcon = this.normalIcon;
        this.modeDescription = "以纯手动方式控制幻灯片的播放。";
        this.iniPath = SystemPaths.getPath(7).concat("\\system\\Capture.ini");
        this.recordMode = 1;
        this.framesPerSecond = 15;
        this.outputFps = 15;
        this.host = changeLog;
        initControls();
        layoutControls();
        bindListeners();
    }

    /**
     * Same setup as the Frame constructor, for a dialog owner.
     */
    public VideoExportDialog(Dialog dialog, ChangeLog changeLog, boolean modal) {
        super(dialog, modal);
        this.metrics = new LayoutMetrics(this);
        this.modeText = "高级(M)";
        this.modeMnemonic = 'M';
        this.normalIcon = IconLoader.getImage(1085);
        this.advancedIcon = IconLoader.getImage(1133);
        this.currentIcon = this.normalIcon;
        this.modeDescription = "以纯手动方式控制幻灯片的播放。";
        this.iniPath = SystemPaths.getPath(7).concat("\\system\\Capture.ini");
        this.recordMode = 1;
        this.framesPerSecond = 15;
        this.outputFps = 15;
        this.host = changeLog;
        initControls();
        layoutControls();
        bindListeners();
    }

    private void initControls() {
        setTitle("输出为视频文件");
        this.saveToButton = new GroupTitleLabel("保存到(T)", this.metrics.getTotalWidth() - this.metrics.getFirstColumn());
        this.saveToButton.setDisplayedMnemonic('T');
        this.pathField = new InputField(null, 0);
        this.browseButton = new PushButton("浏览(B)...", 'B');
        this.modeButton = new IconLabelButton(this.modeText, this.normalIcon, this.modeMnemonic);
        this.defaultButton = new PushButton("确定");
        this.altButton = new PushButton("取消");
        // Waits until both icons are loaded so toggleMode can swap them at once; an interruption
        // just stops the wait.
        MediaTracker mediaTracker = new MediaTracker(this.modeButton);
        mediaTracker.addImage(this.normalIcon, 0);
        mediaTracker.addImage(this.advancedIcon, 1);
        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
        }
        this.properties = new Properties();
        try {
            // Any failure, whether a missing resource, a null stream or a non-numeric value, is
            // swallowed and leaves the defaults (15 fps, mode 1). A frame rate that parsed before
            // the failure is kept.
            try (InputStream inputStream = getClass().getResourceAsStream("../../../System/Capture.properties")) {
                this.properties.load(inputStream);
            }
            String property = this.properties.getProperty("video.frames_per_second");
            if (property != null) {
                this.framesPerSecond = Integer.valueOf(property).intValue();
                this.outputFps = this.framesPerSecond;
            }
            String property2 = this.properties.getProperty("control.recordMode");
            if (property2 != null) {
                this.recordMode = Integer.valueOf(property2).intValue();
            }
        } catch (Exception e2) {
        }
    }

    private void layoutControls() {
        int width = this.metrics.getTotalWidth();
        // 90 is the compact content height; hideAdvancedPanel restores this same height.
        dialogWidth = init(dialogWidth, width, 90);
        this.saveToButton.added(this.contentPanel, 0 + this.metrics.getFirstColumn(), 0);
        Dimension preferredSize = this.browseButton.getPreferredSize();
        int pathRow = 0 + 20;
        // The browse button is flush right, and the path field stretches to 24 px short of it.
        this.browseButton.added(this.contentPanel, (this.metrics.getTotalWidth() - preferredSize.width) - 0, pathRow);
        Dimension preferredSize2 = this.pathField.getPreferredSize();
        this.pathField.setPreferredSize(new Dimension(this.browseButton.getX() - 24, preferredSize2.height));
        this.pathField.added(this.contentPanel, 0, pathRow);
        // Cancel is flush right, OK sits 8 px to its left, and the mode button is at the left
        // edge.
        int buttonRow = pathRow + 40 + 2;
        Dimension preferredSize3 = this.altButton.getPreferredSize();
        this.altButton.added(this.contentPanel, (this.metrics.getTotalWidth() - preferredSize3.width) - 0, buttonRow, this);
        int okX = (this.altButton.getX() - this.defaultButton.getPreferredSize().width) - 8;
        this.defaultButton.added(this.contentPanel, okX, buttonRow, this);
        this.modeButton.added(this.contentPanel, 0, buttonRow);
        setButton(this.defaultButton, this.altButton);
    }

    private void bindListeners() {
        setDefaultFocus(this.defaultButton);
        this.browseButton.addActionListener(this);
        this.modeButton.addActionListener(this);
        this.defaultButton.addActionListener(this);
        this.altButton.addActionListener(this);
        this.saveToButton.setLabelFor(this.pathField);
        // The default path is the application's default directory plus the document name with .avi
        // added.
        this.pathField.setText(new File(this.host.getApplication().getOptions().getDefaultDirectory(), String.valueOf(this.host.getDocumentName()) + AVI_EXTENSION).getAbsolutePath());
    }

    /**
     * The advanced controls are built, placed and wired only on the first show. 260 is the compact
     * height of 90 plus the advanced panel's 170, and the panel is placed at y=90.
     */
    private void showAdvancedPanel() {
        if (this.advancedPanel == null) {
            buildAdvancedPanel();
            layoutAdvancedPanel();
            bindAdvancedListeners();
        }
        this.contentPanel.setPreferredSize(new Dimension(this.metrics.getTotalWidth(), 260));
        this.advancedPanel.setVisible(true);
        pack();
    }

    private void hideAdvancedPanel() {
        this.contentPanel.setPreferredSize(new Dimension(this.metrics.getTotalWidth(), 90));
        this.advancedPanel.setVisible(false);
        pack();
    }

    private void buildAdvancedPanel() {
        this.advancedPanel = new BasePanel();
        this.advancedPanel.setLayout(null);
        this.advancedPanel.setOpaque(false);
        this.frameCountLabel = new GroupTitleLabel("帧数", this.metrics.getTotalWidth() - this.metrics.getFirstColumn());
        this.frames5Radio = new RadioIconButton("5(V)", false, 'V');
        this.frames10Radio = new RadioIconButton("10(N)", false, 'N');
        this.frames15Radio = new RadioIconButton("15(F)", false, 'F');
        this.frames20Radio = new RadioIconButton("20(W)", true, 'W');
        this.frames25Radio = new RadioIconButton("25(Y)", false, 'Y');
        this.frames30Radio = new RadioIconButton("30(H)", false, 'H');
        // Both groups are built with this dialog as their listener, which is how selected receives
        // their changes.
        this.frameGroup = new RadioGroup(new RadioIconButton[]{this.frames5Radio, this.frames10Radio, this.frames15Radio, this.frames20Radio, this.frames25Radio, this.frames30Radio}, this, this);
        this.playbackLabel = new GroupTitleLabel("放映控制", this.metrics.getTotalWidth() - this.metrics.getFirstColumn());
        this.autoRadio = new RadioIconButton("自动(A)", false, 'A');
        this.manualRadio = new RadioIconButton("手工换片(M)", true, 'M');
        this.timedRadio = new RadioIconButton("使用排练计时(R)", false, 'R');
        this.playbackGroup = new RadioGroup(new RadioIconButton[]{this.autoRadio, this.manualRadio, this.timedRadio}, this, this);
        this.descriptionLabel = new GroupTitleLabel("说明", this.metrics.getTotalWidth() - this.metrics.getFirstColumn());
        this.descriptionArea = new TextLabel("以自动定时播放方式控制幻灯片的播放，此方式下录制的视频可能会丢失具有触发器动画属性的数据。", -1, -1, false);
        this.descriptionArea.setOpaque(false);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setEditable(false);
        this.descriptionArea.setFocusable(false);
        this.frameRateArea = new TextLabel("此模式下，视频文件每秒 ", -1, -1, false);
        this.frameRateArea.setOpaque(false);
        this.frameRateArea.setLineWrap(true);
        this.frameRateArea.setLineWrap(true);
        this.frameRateArea.setEditable(false);
        this.frameRateArea.setFocusable(false);
        // Overrides the selection given at construction (20). For example, 15 fps selects index 2,
        // the 15 button, and 17 fps also gives index 2 because the division truncates.
        // frameRateArea must exist before selected is called, since selected writes to it.
        this.frameGroup.selectIndex((this.framesPerSecond / 5) - 1);
        // The index is ignored for the frame group; this only fills in the frame-rate sentence.
        selected(this.frameGroup, -1);
        this.playbackGroup.selectIndex(this.recordMode);
        selected(this.playbackGroup, this.recordMode);
    }

    private void layoutAdvancedPanel() {
        FontMetrics fontMetrics = this.metrics.getFontMetrics();
        int width = this.metrics.getTotalWidth();
        this.advancedPanel.setPreferredSize(new Dimension(width, 170));
        this.advancedPanel.added(this.contentPanel, 0, 90);
        int column1 = this.metrics.getFirstColumn() + 10;
        int column2 = this.metrics.getSecondColumn() + 10;
        int column3 = this.metrics.getThirdColumn() + 10;
        int frameRow1 = 0 + 20;
        this.frameCountLabel.added(this.advancedPanel, 0, 0);
        this.frames5Radio.placeIn(this.advancedPanel, column1, frameRow1);
        this.frames10Radio.placeIn(this.advancedPanel, column2, frameRow1);
        this.frames15Radio.placeIn(this.advancedPanel, column3, frameRow1);
        int frameRow2 = frameRow1 + 20;
        this.frames20Radio.placeIn(this.advancedPanel, column1, frameRow2);
        this.frames25Radio.placeIn(this.advancedPanel, column2, frameRow2);
        this.frames30Radio.placeIn(this.advancedPanel, column3, frameRow2);
        int playbackTitleRow = frameRow2 + 20;
        this.playbackLabel.added(this.advancedPanel, 0, playbackTitleRow);
        int playbackRow = playbackTitleRow + 20;
        this.autoRadio.placeIn(this.advancedPanel, column1, playbackRow);
        this.manualRadio.placeIn(this.advancedPanel, column2, playbackRow);
        this.timedRadio.placeIn(this.advancedPanel, column3, playbackRow);
        int descriptionTitleRow = playbackRow + 20;
        this.descriptionLabel.added(this.advancedPanel, 0, descriptionTitleRow);
        int descriptionRow = descriptionTitleRow + 20;
        int textX = column1 + 20;
        int textWidth = this.metrics.getTotalWidth() - 40;
        // height = number of wrapped lines times the line height
        int descriptionHeight = fontMetrics.getHeight() * (((textWidth + fontMetrics.stringWidth("以自动定时播放方式控制幻灯片的播放，此方式下录制的视频可能会丢失具有触发器动画属性的数据。")) - 1) / textWidth) + 20;
        this.descriptionArea.setPreferredSize(new Dimension(textWidth, descriptionHeight));
        this.descriptionArea.added(this.advancedPanel, textX, descriptionRow);
        // Takes the padding back off so the frame-rate text starts 3 px below the description's
        // text lines.
        int frameRateRow = descriptionRow + (descriptionHeight - 20) + 3;
        this.frameRateArea.setPreferredSize(new Dimension(textWidth, fontMetrics.getHeight() * (((textWidth + fontMetrics.stringWidth("此模式下，视频文件每秒 ")) - 1) / textWidth)));
        this.frameRateArea.added(this.advancedPanel, textX, frameRateRow);
    }

    private void bindAdvancedListeners() {
        this.frames5Radio.addActionListener(this);
        this.frames10Radio.addActionListener(this);
        this.frames15Radio.addActionListener(this);
        this.frames20Radio.addActionListener(this);
        this.frames25Radio.addActionListener(this);
        this.frames30Radio.addActionListener(this);
        this.autoRadio.addActionListener(this);
        this.manualRadio.addActionListener(this);
        this.timedRadio.addActionListener(this);
    }

    /**
     * Opens the save dialog at the current path text and writes back the chosen file.
     */
    private void chooseOutputFile() {
        SaveAsDialog saveAsDialog = new SaveAsDialog(this.host.getApplication(), this, this.pathField.getText(), false);
        saveAsDialog.addFileType(new FileFilter("avi", "Windows Media 视频"));
        saveAsDialog.addFileType(new FileFilter("*", "所有文件"));
        saveAsDialog.setDialogTitle("输出视频文件为");
        saveAsDialog.setAllowNewFile(false);
        saveAsDialog.show();
        File selectedFile = saveAsDialog.getSelectedFile();
        if (selectedFile != null) {
            String absolutePath = selectedFile.getAbsolutePath();
            // The check is case-sensitive: "clip" becomes "clip.avi", and "clip.AVI" becomes
            // "clip.AVI.avi".
            if (!absolutePath.endsWith(AVI_EXTENSION)) {
                absolutePath = String.valueOf(absolutePath) + AVI_EXTENSION;
            }
            this.pathField.setText(absolutePath);
        }
        // Runs whether or not a file was chosen.
        saveAsDialog.releaseResources();
    }

    /**
     * The button always offers the opposite mode; advancedMode flips only after the panel has been
     * shown or hidden.
     */
    private void toggleMode() {
        if (this.advancedMode) {
            this.modeText = "高级(M)";
            this.currentIcon = this.normalIcon;
            this.modeMnemonic = 'M';
            hideAdvancedPanel();
        } else {
            this.modeText = "常规(L)";
            this.currentIcon = this.advancedIcon;
            this.modeMnemonic = 'L';
            showAdvancedPanel();
        }
        this.advancedMode = !this.advancedMode;
        this.modeButton.setText(this.modeText);
        this.modeButton.setIcon(this.currentIcon);
        this.modeButton.setMnemonic(this.modeMnemonic);
    }

    /**
     * Dispatches the browse, mode and OK buttons; OK runs validation, settings storage and the
     * start of recording in sequence.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source.equals(this.browseButton)) {
            chooseOutputFile();
            return;
        }
        if (source.equals(this.modeButton)) {
            toggleMode();
            return;
        }
        if (source.equals(this.defaultButton)) {
            outputPath = this.pathField.getText();
            File file = new File(outputPath);
            // Rejected when the path lacks the .avi ending or names a parent directory that does
            // not exist; a bare file name with no parent passes.
            if (outputPath == null || !outputPath.endsWith(AVI_EXTENSION) || (file.getParent() != null && !file.getParentFile().exists())) {
                MessageDialog.showMessage(this, "w11310");
                this.pathField.requestFocus();
                return;
            }
            if (file.exists()) {
                // A result other than 0 cancels the overwrite. A confirmed file is then opened
                // read-write only to prove it is writable, and the finally block closes it again.
                if (MessageDialog.showTitledMessageIn(this, "w50041", file.getName(), "") != 0) {
                    this.pathField.requestFocus();
                    return;
                }
                // make sure the existing file can be opened for writing
                RandomAccessFile randomAccessFile = null;
                try {
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                    } catch (IOException e) {
                        MessageDialog.showTitledMessage("w10851", file.getPath(), "");
                        this.pathField.requestFocus();
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                                randomAccessFile = null;
                            }
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    }
                } finally {
                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                            randomAccessFile = null;
                        }
                    } catch (Exception e3) {
                        return;
                    }
                }
            }
            // playbackGroup exists only once the advanced panel has been built. Without it,
            // nothing is written and recordMode and outputFps keep their loaded values.
            if (this.playbackGroup != null) {
                int frameStep = this.frameGroup.getSelectedIndex() + 1;
                this.recordMode = this.playbackGroup.getSelectedIndex();
                try {
                    this.properties.put("video.frames_per_second", String.valueOf(frameStep * 5));
                    // Index 3 (the 20 button) gives 4 * 5 = 20. outputFps is set before the file
                    // is written, so the chosen rate is used even if saving fails.
                    this.outputFps = frameStep * 5;
                    this.properties.put("control.recordMode", String.valueOf(this.recordMode));
                    File file2 = new File(String.valueOf(getClass().getResource("../../../System").getPath()) + "/Capture.properties");
                    try (OutputStream fileOutputStream = new FileOutputStream(file2)) {
                        this.properties.store(fileOutputStream, "");
                    }
                } catch (Exception e4) {
                }
            }
            // The dialog is closed before the show starts. Nothing is recorded when there are no
            // slides, or when show type 2 points at a custom show entry that is missing or empty.
            close();
            OfficeContext appContext = (OfficeContext) this.host.getApplication().getActionRouterState();
            DocumentModel document = appContext.getDocumentModel();
            if (document.getSlideCount() <= 0) {
                return;
            }
            if (document.getShowType() == 2) {
                DocumentModel.CustomShows shows = document.getCustomShows();
                if (shows != null && shows.getEntries() != null) {
                    DocumentModel.CustomShow show = shows.getEntry(document.getCustomShowIndex());
                    if (show == null || show.getCount() == 0) {
                        return;
                    }
                }
            }
            // Auto mode gives the slides that do not already auto-advance an advance after one
            // second (the least delay, in whole seconds), so that each is shown and recorded. Slides
            // that do keep their own delay. The slides' timings and the document's way of advancing
            // are put back when the show (and its recording) ends.
            boolean manual = document.isManualAdvance();
            java.util.List<Runnable> restore = new java.util.ArrayList<Runnable>();
            // Mode 1 forces manual advance. Mode 2 turns manual advance off and leaves each
            // slide's own timing in place.
            if (this.recordMode == 0) {
                document.setManualAdvance(false);
                int slideCount = document.getSlideCount();
                for (int i = 0; i < slideCount; i++) {
                    DocumentModel.Slide slide = document.getSlide(i);
                    if (!slide.isAutoAdvance()) {
                        int delay = slide.getAdvanceDelay();
                        // Captures this slide and its original delay, so only slides changed here
                        // are put back.
                        restore.add(() -> { slide.setAutoAdvance(false); slide.setAdvanceDelay(delay); });
                        slide.setAutoAdvance(true);
                        slide.setAdvanceDelay(1);
                    }
                }
            } else if (this.recordMode == 1) {
                document.setManualAdvance(true);
            } else {
                document.setManualAdvance(false);
            }
            ToolbarHelper.prepare(document);
            appContext.switchMode(3, true);
            // Added after the slide entries, so the document's original advance setting is
            // restored last.
            restore.add(() -> document.setManualAdvance(manual));
            if (appContext.getShow() != null) {
                appContext.getShow().addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosed(java.awt.event.WindowEvent e) {
                        restore.forEach(Runnable::run);
                    }
                });
            } else {
                // With no show window there is nothing to wait for, so everything is restored at
                // once, before the recorder starts.
                restore.forEach(Runnable::run);
            }
            // The recorder gets the validated path and the chosen rate, is attached to the screen,
            // and only then started.
            ScreenRecorder screenRecorder = new ScreenRecorder(outputPath, this.outputFps);
            appContext.getScreen().setRecorder(screenRecorder);
            screenRecorder.startFullScreen();
        }
    }

    /**
     * Keeps the frame-rate sentence and the mode description in step with the two radio groups.
     */
    public void selected(RadioGroup radioGroup, int index) {
        if (radioGroup.equals(this.frameGroup)) {
            // The rate shown is (selected index + 1) * 5; for example, index 1 gives 10.
            this.frameRateArea.setText("此模式下，视频文件每秒 " + ((this.frameGroup.getSelectedIndex() + 1) * 5) + " M" + "。");
            return;
        }
        if (radioGroup.equals(this.playbackGroup)) {
            if (index == 0) {
                this.modeDescription = "以自动定时播放方式控制幻灯片的播放，此方式下录制的视频可能会丢失具有触发器动画属性的数据。";
                this.descriptionArea.setText(this.modeDescription);
            } else if (index == 1) {
                this.modeDescription = "以纯手动方式控制幻灯片的播放。";
                // Only the manual description is prefixed with a newline. An index other than 0, 1
                // or 2 leaves the text unchanged.
                this.descriptionArea.setText("\n" + this.modeDescription);
            } else if (index == 2) {
                this.modeDescription = "以幻灯片中所设置的排练计时属性控制幻灯片的播放，请确保幻灯片已设置排练计时。";
                this.descriptionArea.setText(this.modeDescription);
            }
        }
    }

    @Override
    protected void extraAction() {
        this.browseButton.removeActionListener(this);
        this.modeButton.removeActionListener(this);
        this.defaultButton.removeActionListener(this);
        this.altButton.removeActionListener(this);
        this.browseButton = null;
        this.modeButton = null;
        this.defaultButton = null;
        this.altButton = null;
        this.saveToButton = null;
        this.pathField = null;
        this.normalIcon.flush();
        this.advancedIcon.flush();
        this.normalIcon = null;
        this.advancedIcon = null;
        this.metrics = null;
        if (this.advancedPanel != null) {
            this.frames5Radio.removeActionListener(this);
            this.frames10Radio.removeActionListener(this);
            this.frames15Radio.removeActionListener(this);
            this.frames20Radio.removeActionListener(this);
            this.frames25Radio.removeActionListener(this);
            this.frames30Radio.removeActionListener(this);
            this.frameGroup.removeSelectionListener(this);
            this.autoRadio.removeActionListener(this);
            this.manualRadio.removeActionListener(this);
            this.timedRadio.removeActionListener(this);
            this.playbackGroup.removeSelectionListener(this);
            this.frames5Radio = null;
            this.frames10Radio = null;
            this.frames15Radio = null;
            this.frames20Radio = null;
            this.frames25Radio = null;
            this.frames30Radio = null;
            this.frameGroup = null;
            this.frameCountLabel = null;
            this.autoRadio = null;
            this.manualRadio = null;
            this.timedRadio = null;
            this.playbackGroup = null;
            this.playbackLabel = null;
            this.descriptionLabel = null;
            this.descriptionArea = null;
        }
    }

    /**
     * Returns the path taken from the field on the most recent OK press in any instance, or null
     * if OK has never been pressed.
     */
    public static String getOutputPath() {
        return outputPath;
    }
}
