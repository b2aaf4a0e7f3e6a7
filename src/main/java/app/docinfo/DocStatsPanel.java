/*
 * Shows read-only history and statistics for a document in a properties dialog. buildUi stacks
 * rows for times, last saver, revision and edit time above a bordered table of counts by document
 * type. fillFields fills them either from the open document's properties (group 600001, sub-group
 * 1) or from a DocumentProperties object, chosen by the in flag. On the document path,
 * updateCounts tallies change logs into static counters that every instance shares and that
 * getPresentationCount exposes. buildUi must run before fillFields, because every label is created
 * there.
 */
package app.docinfo;

import app.ui.KeyNavDialog;
import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.settings.DocumentFormatter;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class DocStatsPanel
    extends JPanel
{
    /**
     * Rows for the creation, modification and last-print times; printedField is filled on the
     * document path only when printTimeVisible is set.
     */
    private InfoField createdField;
    private InfoField modifiedField;
    private InfoField printedField;

    /**
     * Rows for the last saver, revision count and formatted total edit time, each with a wider
     * 130-pixel label column and a 200-pixel value.
     */
    private InfoField lastSaverField;
    private InfoField revisionField;
    private InfoField editTimeField;
        
    private MnemonicLabel statsHeading;
    private TextLabel statsPane;
    private MnemonicLabel statsTitle;
    private MnemonicLabel valueHeader;
    private MnemonicLabel spreadsheetCountLabel;
    private MnemonicLabel wordCountLabel;
    private MnemonicLabel presentationCountLabel;

    // Document statistics.
    private static int wordCount;
    /**
     * These counters are static, so every DocStatsPanel shares them, and each updateCounts call
     * overwrites what the previous call left, on whichever instance ran it.
     */
    private static int presentationCount;
    private static int spreadsheetCount;
    /**
     * True only when the owning dialog is a PropertiesDialog whose canEdit flag is set.
     */
    private boolean printTimeVisible;

    public DocStatsPanel()
    {
        super(null);
    }
    
    void buildUi(KeyNavDialog owner)
    {
        printTimeVisible = owner instanceof PropertiesDialog && ((PropertiesDialog)owner).canEdit;
        // Each ++y moves down 20 pixels: the rows land at 10, 30 and 50, the first separator at
        // 70, then 90, 110 and 130. After that the base becomes 20, which puts the second
        // separator at 160, the heading at 180 and the statistics pane at 200.
        int y = 0;
        
        createdField = new InfoField(258);
        createdField.addWithLabel(this,
                10, 10, 
                new MnemonicLabel("创建时间:"), 
                80,
                owner);

        modifiedField = new InfoField(258);
        modifiedField.addWithLabel(this,
                10, 10 + ++y*20, 
                new MnemonicLabel("修改时间:"), 
                80,
                owner);

        printedField = new InfoField(258);
        printedField.addWithLabel(this,
                10, 10 + ++y*20, 
                new MnemonicLabel("打印时间:"), 
                80,
                owner);
        
        JSeparator separator = new JSeparator();
        separator.setBackground(ThemeManager.controlLightColor);
        separator.setForeground(ThemeManager.controlShadowColor);
        separator.setBounds(10, 10 + ++y * 20, 340, 10);
        this.add(separator);

        lastSaverField = new InfoField(200);
        lastSaverField.addWithLabel(this,
                10, 10 + ++y * 20,
                new MnemonicLabel("上次保存者:"),
                130, owner);

        revisionField = new InfoField(200);
        revisionField.addWithLabel(this,
                10, 10 + ++y * 20,
                new MnemonicLabel("修订次数:"),
                130, owner);

        editTimeField = new InfoField(200);
        editTimeField.addWithLabel(this,
                10, 10 + ++y * 20,
                new MnemonicLabel("编辑时间总计:"),
                130, owner);
        
        separator = new JSeparator();
        separator.setBackground(ThemeManager.controlLightColor);
        separator.setForeground(ThemeManager.controlShadowColor);
        separator.setBounds(10, 20 + ++y * 20, 340, 10);
        this.add(separator);
        
        // Initialize Document Statistics Panel
        statsHeading = new MnemonicLabel("统计");
        ComponentUtil2.addPreferred(statsHeading, this, 10, 20 + ++y * 20, 130, 20);

        statsPane = new TextLabel();
        statsPane.setEditable(false);
        statsPane.setItem(statsHeading);
        statsPane.setBorder(Borders.panelBorder);
        statsPane.setFocusable(false);
        // With y now 9, the pane is 360 - 11 * 20 = 140 pixels tall and is placed at 200, so it
        // ends at y 340.
        statsPane.setPreferredSize(new Dimension(340, 360 - (++y + 2) * 20));
        statsPane.added(this, 10, 20 + y * 20);
        
        statsTitle = new MnemonicLabel("统计内容");
        statsTitle.setOpaque(true);
        statsTitle.setBorder(BorderFactory.createLineBorder(Color.gray));
        statsTitle.setHorizontalAlignment(SwingConstants.CENTER);
        statsTitle.setPreferredSize(new Dimension(180,20));
        // Inside the pane, headers 180 and 158 wide form two columns at x 2 and 180. The type
        // names at x 3 and their values at x 180 share rows at y 25, 39 and 53, which are 14
        // pixels apart.
        statsTitle.layoutIn(statsPane,2,2);

        valueHeader = new MnemonicLabel("数值");
        valueHeader.setOpaque(true);
        valueHeader.setBorder(BorderFactory.createLineBorder(Color.gray));
        valueHeader.setHorizontalAlignment(SwingConstants.CENTER);
        valueHeader.setPreferredSize(new Dimension(158,20));
        valueHeader.layoutIn(statsPane,180,2);

        MnemonicLabel spreadsheetCountLabelt = new MnemonicLabel(" 工作表");
        spreadsheetCountLabelt.setPreferredSize(new Dimension(158,14));
        spreadsheetCountLabelt.layoutIn(statsPane,3,25);

        MnemonicLabel wordCountLabelt = new MnemonicLabel(" 文字处理文档");
        wordCountLabelt.setPreferredSize(new Dimension(158,14));
        wordCountLabelt.layoutIn(statsPane,3,39);

        MnemonicLabel presentationCountLabelt = new MnemonicLabel(" 简报制作文档");
        presentationCountLabelt.setPreferredSize(new Dimension(158,14));
        presentationCountLabelt.layoutIn(statsPane,3,53);

        spreadsheetCountLabel = new MnemonicLabel();
        spreadsheetCountLabel.setPreferredSize(new Dimension(158,14));
        spreadsheetCountLabel.layoutIn(statsPane,180,25);

        wordCountLabel = new MnemonicLabel();
        wordCountLabel.setPreferredSize(new Dimension(158,14));
        wordCountLabel.layoutIn(statsPane,180,39);

        presentationCountLabel = new MnemonicLabel();
        presentationCountLabel.setPreferredSize(new Dimension(158,14));
        presentationCountLabel.layoutIn(statsPane,180,53);
        // When AppSystem.modeCache is zero or more, the heading and the pane are hidden; the count
        // labels still exist and are still updated.
        if (AppSystem.modeCache >= 0)
        {
            statsHeading.setVisible(false);
            statsPane.setVisible(false);
        }
    }

    /**
     * With in true, the method returns at once when key 18 is absent, leaving every field and
     * count untouched. When key 18 is false, the time, saver, revision and edit-time rows are
     * skipped, but the counts are still refreshed.
     */
    void fillFields(AppDocument doc, boolean in, DocumentProperties info)
    {
        if (in)
        {
            if(doc.getProperty(600001,1,18)==null) return;
            if((Boolean) doc.getProperty(600001,1,18))
            {
                Object time = doc.getProperty(600001,1,5);
                // A time stored as Long milliseconds is formatted in the default locale's
                // date-time style; any other value is cast and shown as a String. The created time
                // is set even when null, while the modified and printed times are set only when
                // present.
                if (time instanceof Long)
                    createdField.setText(DateFormat.getDateTimeInstance().format(new Date(((Long)time).longValue())));
                else
                    createdField.setText((String)time);
                time = doc.getProperty(600001,1,6);
                if (time != null)
                {
                    if (time instanceof Long)
                        modifiedField.setText(DateFormat.getDateTimeInstance().format(new Date(((Long)time).longValue())));
                    else
                        modifiedField.setText((String)time);

                }
                time = doc.getProperty(600001,1,7);
                if (printTimeVisible && time != null)
                {
                    if (time instanceof Long)
                        printedField.setText(DateFormat.getDateTimeInstance().format(new Date(((Long)time).longValue())));
                    else
                        printedField.setText((String)time);

                }
                lastSaverField.setText(DocumentFormatter.getLastSaver(doc));
                Object r = doc.getProperty(600001,1,2);
                // The revision appears only when stored as a positive Integer; null, zero or a
                // negative value gives an empty row. The info path, by contrast, prints the count
                // even when it is 0.
                String revision = r != null && ((Integer)r).intValue() > 0 ? ((Integer)r).intValue()+"" : "";
                revisionField.setText(revision);
                editTimeField.setText(
                    DocumentFormatter.formatEditTime(DocumentFormatter.getTotalEditTime(doc)));
            }
            updateCounts(doc);
        }
        else if (info != null)
        {
            createdField.setText(info.getCreatedTime());
            modifiedField.setText(info.getModifiedTime());
            printedField.setText(info.getPrintTime());
            lastSaverField.setText(info.getLastSaver());
            revisionField.setText(info.getRevisionCount()+"");
            editTimeField.setText(
                DocumentFormatter.formatEditTime(info.getTotalEditTime()));
            // On the info path each count is the length of the stored name array, and a null array
            // counts as 0.
            spreadsheetCountLabel.setText("  "+(info.getWorksheets() == null ? 0 : info.getWorksheets().length));
            wordCountLabel.setText("  "+(info.getWordDocuments() == null ? 0 : info.getWordDocuments().length));
            presentationCountLabel.setText("  "+(info.getPresentations() == null ? 0 : info.getPresentations().length));
        }
    }

    /**
     * The spreadsheet label shows the number of entries in getSheets (0 when that is null), while
     * the word and presentation labels count change logs of document type 1 and 2. Type 3 logs are
     * tallied into spreadsheetCount, but the label takes the sheet count instead.
     */
    void updateCounts(AppDocument doc)
    {
        // Scan change log vector to gather document statistics.
        Vector v = doc.getSheets();
        // The counters are zeroed first, so the totals cover only this document even though they
        // are static.
        wordCount = presentationCount = spreadsheetCount = 0;
        int count = v == null ? 0 : v.size();
        v = doc.getChangeLogs();
        int d = v.size();
        if (d > 0)
        {
            ChangeLog cl;
            int type;
            for (int i=0;i<d;i++)
            {
                cl = (ChangeLog)v.get(i);
                type = cl.getDocumentType();
                if (type == 1)
                    wordCount++;
                else if (type == 2)
                    presentationCount++;
                else if (type == 3)
                    spreadsheetCount++;
            }
        }
        spreadsheetCountLabel.setText("  "+count);
        wordCountLabel.setText("  "+wordCount);
        presentationCountLabel.setText("  "+presentationCount);
    }

    /**
     * Returns the presentation total from the latest updateCounts on any instance, or 0 before any
     * has run.
     */
    public static int getPresentationCount()
    {
        return presentationCount;
    }

}
