/*
 * Builds a document-settings tab where the user picks a preset header and footer from two combo
 * boxes, sees each in a read-only styled preview, or opens a custom editor dialog. build must run
 * first: setupDialog resolves the document, workbook and sheet and lays out the controls. It then
 * calls refreshPreviews, which loads the header and footer kept in the document's change log into
 * the previews and appends a one-line copy of each as the last combo item. Choosing an item calls
 * applyPreset, and the suppressEvents flag blocks this while the panel sets the selection itself.
 * applyChanges passes both previews to HeaderFooterWriter, and releaseResources disposes what
 * setupDialog created.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.editor.format.NumberFormatter;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.formula.shared.TextSnippet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.Resources;
import app.dragdrop.BaseStyledPane;
import app.layout.LayoutUtil;
import app.layout.LayoutUtilPageInfo;
import app.table.selection.BitFlags;
import app.table.selection.TypeCodes;
import app.settings.SettingsUtil;
import app.region.text.parse.TextParser;
import app.table.edit.field.FieldBuilder;
import app.table.edit.field.TextUtil;
import app.region.ui.editor.SectionEditor;
import app.region.ui.FormatNames;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;

/**
 * 文档属性下的页标和页脚的选项卡。
 */
public class HeaderFooterPanel extends BasePanel implements ItemListener, ActionListener {
    /**
     * 主程序。
     */
    protected AppSystem application;

    /**
     * 当前文档。
     */
    protected AppDocument document;

    /**
     * 工作簿。
     */
    protected IWorkbook docConfig;

    /**
     * 当前工作表。
     */
    protected Sheet pageState;

    /**
     * 文档视图。
     */
    private TextDocumentView view;

    /**
     * 对话框。
     */
    protected KeyNavDialog layout;

    /**
     * 配置信息。
     */
    protected DocSettings dialogParams;

    /**
     * 页标的编辑器范围。
     */
    FieldBuilder headerEditor;

    /**
     * 页脚的编辑器范围。
     */
    FieldBuilder footerEditor;

    // 页标和页脚面板
    protected BaseStyledPane headerPanel;
    protected AutoCompleteComboBox headerCombo;
    protected BaseStyledPane footerPanel;
    protected AutoCompleteComboBox footerCombo;

    // 定义页标和页脚的按钮
    private PushButton customHeaderButton;
    private PushButton customFooterButton;

    // 文档中已有的页标和页脚内容
    protected ClipItem headerClip;
    /**
     * headerClip and footerClip hold the kept content loaded by refreshPreviews. They are set only
     * when that content cleans to a non-null line, applyPreset's default case puts them back into
     * a preview, and releaseResources disposes them.
     */
    protected ClipItem footerClip;

    // 为真时忽略下拉框的选择事件。
    protected boolean suppressEvents;
    /**
     * Created at the end of setupDialog, so refreshPreview and releaseResources rely on
     * setupDialog having run.
     */
    protected HeaderFooterWriter paintHelper;

    /**
     * 页标和页脚。
     *
     * @param application 应用程序。
     */
    public HeaderFooterPanel(AppSystem application, KeyNavDialog dialog) {
        // Only the application and dialog are stored here; the controls, document and sheet are
        // set up later by setupDialog.
        this.application = application;
        layout = dialog;

        // The fixed size fits the stacked layout in setupDialog, whose lowest control, the footer
        // preview, ends at y = 296.
        setSize(405, 350);
    }

    /**
     * 定义这个对话框。
     */
    protected void setupDialog(DocSettings dialogParams) {
        // 文档视图。
        this.view = AppLookup.viewOf(application);

        // 获取当前文档。
        document = application.getDoorManager().getDocument();

        // 工作簿 (none in a text document: its header and footer are the store's first slot).
        docConfig = document.getWorkbook();

        // 这张表格
        Object obj = dialogParams.getValue(780);
        // Setting 780 may carry the sheet to edit; otherwise the workbook's active sheet is used,
        // and with no workbook the sheet stays null.
        pageState = (obj == null) ? (docConfig == null ? null : docConfig.getActiveSheet()) : (Sheet) obj;

        this.dialogParams = dialogParams;

        // 页标卡
        int x = 8;
        // Controls are stacked from y = 6: the header preview (70 high), the header combo at 86,
        // the buttons at 146, the footer combo at 176 and the footer preview at 226.
        int y = 6;

        headerPanel = new SectionEditor(4, "", application);
        headerPanel.setBounds(x, y, 385, 70);
        add(headerPanel);

        y += 80;

        // Both combos start with the same sixteen preset strings, whose order matches cases 0 to
        // 15 in applyPreset; any later item is kept content.
        String[] items = buildPageOptions();

        headerCombo = new AutoCompleteComboBox(items, 385);
        headerCombo.attachWithAction(this, x, y, new MnemonicLabel("页眉(A):", 'A'), -1, layout);
        // The listener is attached before refreshPreviews selects items, which is why that method
        // sets suppressEvents around its selection calls.
        headerCombo.addItemListener(this);

        y += 60;

        customHeaderButton = new PushButton("自定义页眉(C)...", 'C');
        customFooterButton = new PushButton("自定义页脚(U)...", 'U');

        final int BUTTON_WIDTH = 176;
        customHeaderButton.added(this, x, y, BUTTON_WIDTH, layout);
        // The second button starts 32 pixels after the first: 8 + 176 + 32 = 216.
        customFooterButton.added(this, x + BUTTON_WIDTH + 32, y, BUTTON_WIDTH, layout);

        x = 8;
        y += 30;

        footerCombo = new AutoCompleteComboBox(items, 385);
        footerCombo.attachWithAction(this, x, y, new MnemonicLabel("页脚(F):", 'F'), -1, layout);
        footerCombo.addItemListener(this);

        y += 50;

        footerPanel = new SectionEditor(4, "", application);
        footerPanel.setBounds(x, y, 385, 70);
        add(footerPanel);

        // 刷新预览图片。
        refreshPreviews();

        // 添加事件。
        customHeaderButton.addActionListener(this);
        customFooterButton.addActionListener(this);

        // 创建页标和页脚的工具类。
        paintHelper = new HeaderFooterWriter(document, application);
    }

    /**
     * 刷新预览图片。
     */
    private void refreshPreviews() {
        // 预览面板设为只读。
        headerPanel.setReadOnly(true);
        // The previews are read-only, so any selection left in their tables is cleared with
        // select(-1) before they are shown.
        if (null != headerPanel.getEditor() && null != headerPanel.getEditor().getTable()) {
            if (null != headerPanel.getEditor().getTable().getSelection()) {
                headerPanel.getEditor().getTable().getSelection().select(-1); // 清除选中区域。
            }
        }
        footerPanel.setReadOnly(true);
        if (null != footerPanel.getEditor() && null != footerPanel.getEditor().getTable()) {
            if (null != footerPanel.getEditor().getTable().getSelection()) {
                footerPanel.getEditor().getTable().getSelection().select(-1); // 清除选中区域。
            }
        }

        headerPanel.refresh();
        footerPanel.refresh();

        headerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        footerPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        headerPanel.setBackground(Color.white);
        footerPanel.setBackground(Color.white);

        // Both calc contexts are marked as showing before content and styles are written into
        // them.
        CalcContext headerCalc = headerPanel.getCalc();
        headerCalc.setShowing(true);

        CalcContext footerCalc = footerPanel.getCalc();
        footerCalc.setShowing(true);

        // A new field builder is bound to each preview on every call; applyPreset, restoreFields
        // and refreshPreview all use these.
        headerEditor = new FieldBuilder(application, headerPanel);
        footerEditor = new FieldBuilder(application, footerPanel);

        // 上下文绘制。
        StyleSet styles = headerCalc.getStyles();
        DocumentSettings template = new DocumentSettings(); // 需要绘制的样式写的临时缓冲区。
        // When the change log is not found, no kept content is loaded, but the previews still
        // receive the font size, tab stops and alignment below.
        ChangeLog cache = document.findDocument(265537); // 变化日志。
        if (null != cache) {
            // The header and footer slots are ensured before getPart reads them.
            HeaderFooterWriter.ensureSlots(cache, docConfig);
            CalcContext renderer = AppLookup.getInstance().createContext(cache); // 解析公式的上下文。
            ClipItem clipboard;

            // 页标。
            clipboard = application.getClipboard().createClipItem(application);

            // The span is reset to the start of region 0 before the region's clip is replaced.
            headerCalc.setSpan(0, headerCalc.startOf(0));

            // Each section uses three slots, and the kept text is at offset 1: section 2 reads
            // slot 7, and a document without a workbook reads slot 1.
            int statement = docConfig == null ? 0 : docConfig.sectionsOf(pageState);
            SharedFormula formula = (SharedFormula) cache.getPart(102, statement * 3 + 1);

            // The formula's row range is copied into the clip item, with the end row reduced by
            // one.
            renderer.setClipItem(new long[]{formula.getStartRow(renderer), formula.getEndRow(renderer) - 1}, clipboard);
            headerCalc.setClip(0, clipboard);
            headerEditor.refresh();
            // If field codes are kept for this slot, the preview is rebuilt from them so that
            // fields such as page numbers come back as fields.
            restoreFields(headerPanel, headerEditor, HeaderFooterWriter.codesOf(cache, 102, statement));

            // 把现有内容加入下拉框。
            TextSnippet text = TypeCodes.textAt(headerCalc, 0, headerCalc.endOf(0) - 1);
            if (null != text) {
                String source = text.toString();
                if (null != source && source.length() > 0) {
                    source = cleanText(source); // 得到一行的字符串。
                    if (null != source) {
                        headerClip = clipboard;
                        headerCombo.addItem(source); // 添加到组合框中。
                        // The flag stops itemStateChanged from running applyPreset for this
                        // selection, which would otherwise replace the content just loaded.
                        suppressEvents = true;
                        headerCombo.setSelectedIndex(headerCombo.getItemCount() - 1);
                        suppressEvents = false;
                    }
                }
            }

            // 页脚。
            footerCalc.setSpan(0, footerCalc.startOf(0));

            clipboard = application.getClipboard().createClipItem(application);
            // The footer reads part 103 at the same slot the header read from part 102.
            formula = (SharedFormula) cache.getPart(103, statement * 3 + 1);

            renderer.setClipItem(new long[]{formula.getStartRow(renderer), formula.getEndRow(renderer) - 1}, clipboard);
            footerCalc.setClip(0, clipboard);
            footerEditor.refresh();
            restoreFields(footerPanel, footerEditor, HeaderFooterWriter.codesOf(cache, 103, statement));

            // 把现有内容加入下拉框。
            text = TypeCodes.textAt(footerCalc, 0, footerCalc.endOf(0) - 1);
            if (null != text) {
                String source = text.toString();
                if (null != source && source.length() > 0) {
                    source = cleanText(source); // 得到一行的字符串。
                    if (null != source) {
                        footerClip = clipboard;
                        footerCombo.addItem(source); // 添加到组合框中。
                        suppressEvents = true;
                        footerCombo.setSelectedIndex(footerCombo.getItemCount() - 1);
                        suppressEvents = false;
                    }
                }
            }

            // This runs only when the change log exists; otherwise the template stays a fresh
            // DocumentSettings.
            styles.initValues(template, new float[]{Float.MIN_VALUE});
        }

        // 刷新样式。
        float indent = 192.0F / LengthUnits.dpi;
        // Tab stops sit at 192 and 380 divided by LengthUnits.dpi; at 96 dpi that gives 2 and
        // about 3.96.
        short[] stops = BitFlags.merge(BitFlags.merge((short[]) null, BitFlags.tabStop(indent, 1, 0)),
                BitFlags.tabStop(380.0F / LengthUnits.dpi, 2, 0));

        styles.setFontSize(template, 10.5f); // 预览中的字体大小。
        styles.setTabStops(template, stops);
        styles.setAlignment(template, 1);

        // The same template styles the whole of region 0 in both previews.
        headerCalc.setAttributes(0, headerCalc.endOf(0), template);
        footerCalc.setAttributes(0, footerCalc.endOf(0), template);

        // the previews show the header and footer kept
        headerPanel.refresh();
        footerPanel.refresh();
    }

    /** Writes the kept header or footer into its preview again with its fields (page number...), as OK keeps them. */
    private void restoreFields(BaseStyledPane pane, FieldBuilder editor, String codes) {
        // With no kept codes, the preview keeps the clip that refreshPreviews already set.
        if (codes != null) {
            pane.getCalc().setClip(0, null);
            editor.refresh();
            new HeaderFooterWriter(document, application).writeCodes(pane, codes);
        }
    }

    /**
     * 删除回车等内容。
     *
     * @param text 文本内容。
     * @return 清除后的内容。
     */
    protected String cleanText(String text) {
        if (null == text) return null;

        // Line breaks are dropped so the combo shows one line, and each backspace character
        // becomes the picture placeholder "&[图片]".
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");
        text = text.replaceAll("\b", "&[图片]");

        int len = text.length();
        int start = 0;
        int end = len;
        char[] chars = text.toCharArray();
        while (start < end && '\t' == chars[start]) start++;
        while (start < end && '\t' == chars[end - 1]) end--;

        // Leading and trailing tabs are cut and inner tabs become commas: "\tA\tB\t" trims to
        // "A\tB" and returns "A,B", and "A\tB" also returns "A,B".
        if (start <= 0 && end >= len) {
            if (start == 0 && end == len) {
                text = text.replace('\t', ',');
            } else text = null;
        } else text = text.substring(start, end).replace('\t', ',');

        return text;
    }

    // 构建页标和页脚的预设选项。
    private String[] buildPageOptions() {
        // 获取当前页码。
        int page = 1;
        // The page is found at the top-left corner of the visible area, divided by the zoom to get
        // unzoomed coordinates; with no view or no page found, it stays 1.
        if (null != view) {
            Rectangle rect = view.getVisibleRect();
            float zoom = view.getZoom();
            LayoutUtilPageInfo pageInfo = LayoutUtil.pageAt(view, rect.x / zoom, rect.y / zoom);
            if (null != pageInfo) page = pageInfo.getNumber();
        }
        String pageNo = TextUtil.formatPage(0, page);
        String path = document.getFilePath();

        // 获得日期的表达式。
        String cond = Resources.getDateFormats(SettingsUtil.getLocale(headerPanel))[7];
        // Entry 7 of the locale's date formats is wrapped as a DATE field expression with a
        // picture switch.
        cond = "DATE \\@ " + cond;
        double number = BooleanConverter.convert(false);

        String dt = TextUtil.evaluate(cond);

        // 默认使用日期的替换方法。
        if (dt == null || dt.trim().equals("")) {
            // When the DATE expression gives nothing, the format is read from the door manager's
            // value instead.
            if (application != null) {
                dt = (String) application.getDoorManager().getValue(0, 36, 2);
            }
        }

        String date = NumberFormatter.format(number, dt);

        // 用于进行的格式化字符串。
        StringBuffer expression = new StringBuffer();
        String pageText = "第 " + pageNo + " 页 ";

        String blank = "(无)";
        // With pageNo P this gives "第 P 页 ,  共 ? 页 ". The buffer is cleared after each string so
        // that it can be reused for the next one.
        String pageTotal = expression.append(pageText).append(", ").append(" 共 ").append("?").append(" 页 ").toString();
        expression.delete(0, expression.length());

        // The sheet name is wrapped with the WorksheetName key, and an empty name is used when
        // there is no sheet.
        String sheetName = TextUtil.wrap(TextUtil.keyFor("WorksheetName"), pageState == null ? "" : pageState.getName()); // 表格名称。

        String confident = (String) document.getProperty(600001, 1, 12);
        // The confidentiality text comes from document property 600001; it is also used in sheetS.
        String confidential = expression.append(confident).append(" ").append("机密  ").append(", ").append(date).append(", ").append(pageText).toString();
        expression.delete(0, expression.length());

        // 得到文件名。
        String fileName = TextUtil.wrap(-1, new File(path).getName());
        // fileName wraps only the last path element of the document path, while filePath wraps the
        // full path under label 42's key.
        String filePath = TextUtil.wrap(TextUtil.keyFor(FormatNames.labels[42]), path);
        String sheetPage = expression.append(sheetName).append(", ").append(pageText).toString();
        expression.delete(0, expression.length());

        String sheetS = expression.append(sheetName).append(", ").append(confident).append(" ").append("机密  ").append(", ").append(pageText).toString();
        expression.delete(0, expression.length());

        String fileFull = expression.append(fileName).append(", ").append(pageText).toString();
        expression.delete(0, expression.length());

        String fileRoot = expression.append(filePath).append(", Page ").append(pageNo).toString();
        expression.delete(0, expression.length());

        String pageFull = expression.append(pageText).append(", ").append(sheetName).toString();
        expression.delete(0, expression.length());

        String pageReal = expression.append(pageText).append(", ").append(fileName).toString();
        expression.delete(0, expression.length());

        String under = expression.append("Page ").append(pageNo).append(", ").append(filePath).toString();
        expression.delete(0, expression.length());

        // 创建者名称。
        String creator = TextUtil.fit(FormatNames.labels[38].trim(), 88);
        if (creator == null || creator.trim().equals("")) {
            creator = application.getUserName();
        }
        creator = TextUtil.wrap(TextUtil.keyFor(FormatNames.labels[38].trim()), creator);

        String dateFull = expression.append(creator).append(", ").append(pageText).append(", ").append(date).toString();
        expression.delete(0, expression.length());

        String creator2 = expression.append("作者").append(": ").append(creator).append(" ").append(date).append(", ").append(pageText).toString();
        // This order must match the case numbers in applyPreset, since the selected index is used
        // directly as the case.
        String[] defs = new String[]{
                blank, pageText, pageTotal, sheetName, confidential, fileName, filePath, sheetPage, sheetS,
                fileFull, fileRoot, pageFull, pageReal, under, dateFull, creator2
        };
        return defs;
    }

    /**
     * 改变状态。
     */
    protected void applyState(DocSettings config) {
    }

    /**
     * 下拉选项变化时触发。
     */
    public void itemStateChanged(ItemEvent e) {
        Object obj = e.getSource();
        // While suppressEvents is set, selections made by the code are ignored.
        if (!suppressEvents) {
            // 选中页标和页脚。
            if (ItemEvent.SELECTED == e.getStateChange()) {
                // 页标下拉。
                if (obj == headerCombo) {
                    applyPreset(headerPanel, headerCombo.getSelectedIndex());
                }
                // 页脚下拉。
                else if (obj == footerCombo) {
                    applyPreset(footerPanel, footerCombo.getSelectedIndex());
                }
            }
        }
    }

    /**
     * 应用下拉中的信息。
     *
     * @param pane 选中的页标或者页脚。
     * @param index 选择的下拉框的索引。
     */
    private void applyPreset(BaseStyledPane pane, int index) {
        // The pane decides which field builder and kept clip are used.
        boolean header = pane == headerPanel;
        FieldBuilder editor = header ? headerEditor : footerEditor;
        CalcContext region = pane.getCalc();
        // The span is reset to the start of region 0 before any case writes into it.
        region.setSpan(0, region.startOf(0));

        switch (index) {
            // Clearing the clip and refreshing the builder empties the kept text together with its
            // fields, then the pane is reset.
            case 0: {// 不选中任何页标或者页脚。
                // the text kept (what OK stores) is emptied with its fields, not only the view
                region.setClip(0, null);
                editor.refresh();
                pane.reset();
            }
            break;
            case 1: {
                TextParser.insertPageNumber(pane, editor, 0);
            }
            break;
            case 2: {
                TextParser.insertPageOfTotal(pane, editor, 0);
            }
            break;
            case 3: {
                TextParser.insertSheetName(pane, editor, 0);
            }
            break;
            case 4: {
                TextParser.insertConfidential(pane, editor, 0);
            }
            break;
            case 5: {
                TextParser.insertFileName(pane, editor, 0);
            }
            break;
            case 6: {
                TextParser.insertFilePath(pane, editor, 0);
            }
            break;
            case 7: {
                TextParser.insertSheetAndPage(pane, editor, 0);
            }
            break;
            case 8: {
                TextParser.insertSheetConfidentialAndPage(pane, editor, 0);
            }
            break;
            case 9: {
                TextParser.insertFileNameAndPage(pane, editor, 0);
            }
            break;
            case 10: {
                TextParser.insertFilePathAndPage(pane, editor, 0);
            }
            break;
            case 11: {
                TextParser.insertPageAndSheet(pane, editor, 0);
            }
            break;
            case 12: {
                TextParser.insertPageAndFileName(pane, editor, 0);
            }
            break;
            case 13: {
                TextParser.insertPageAndFilePath(pane, editor, 0);
            }
            break;
            case 14: {
                TextParser.insertAuthorPageAndDate(pane, editor, 0);
            }
            break;
            case 15: {
                TextParser.insertAuthorLabelDateAndPage(pane, editor, 0);
            }
            break;
            // Indices above 15 are the kept content appended by refreshPreviews, which is restored
            // from headerClip or footerClip.
            default: { // 最后选项，自定义
                region.setClip(0, header ? headerClip : footerClip);
                editor.refresh();
                pane.reset();
            }
            break;
        }
    }

    /**
     * 子Panel修改页标和页脚来刷新预览的面板。
     */
    protected void refreshPreview() {
        // Both previews and their field builders go to the writer, which needs setupDialog to have
        // created paintHelper.
        paintHelper.applyHeaderFooter(headerPanel.getCalc(), footerPanel.getCalc(), headerEditor, footerEditor);
    }

    /**
     * 按钮点击事件。
     */
    public void actionPerformed(ActionEvent e) {
        Object act = e.getSource();
        if (act == customHeaderButton) {
            // The title tells the custom dialog which of the two parts it edits.
            new HeaderFooterDialog(this, "页眉").show();
        } else if (act == customFooterButton) {
            new HeaderFooterDialog(this, "页脚").show();
        }
    }

    /**
     * 释放这个对象的所有资源。
     */
    protected void releaseResources() {
        application = null;
        document = null;
        docConfig = null;
        pageState = null;
        view = null;
        layout = null;
        dialogParams = null;

        // The panes, combos and writer are used without null checks, so this needs setupDialog to
        // have run.
        headerPanel.dispose();
        headerPanel = null;
        headerCombo.removeAll();
        headerCombo = null;

        footerPanel.dispose();
        footerPanel = null;
        footerCombo.removeAll();
        footerCombo = null;

        if (null != headerEditor) {
            headerEditor.dispose();
            headerEditor = null;
        }

        if (null != footerEditor) {
            footerEditor.dispose();
            footerEditor = null;
        }

        customHeaderButton = null;
        customFooterButton = null;

        // The kept clips are disposed only when refreshPreviews loaded them.
        if (null != headerClip) {
            headerClip.dispose();
        }
        if (null != footerClip) {
            footerClip.dispose();
        }
        if (null != paintHelper) {
            paintHelper.release();
        }
    }

    /** Builds the tab's controls the first time it is shown (setupDialog). */
    protected void build(DocSettings settings) {
        // setupDialog adds controls each time it runs, so this is the one-time build step.
        setupDialog(settings);
    }

    /** Shows the settings in the built controls (applyState). */
    protected void loadSettings(DocSettings settings) {
        // applyState has an empty body here, so loading settings leaves the controls as
        // setupDialog set them.
        applyState(settings);
    }

    /** Takes the edited header and footer on OK: the preview shows them (refreshPreview). */
    protected void applyChanges() {
        // OK sends the current previews, with their fields, to the writer through refreshPreview.
        refreshPreview();
    }
}
