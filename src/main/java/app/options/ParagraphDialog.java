package app.options;

import app.api.doc.command.CommandHandler;
import app.editor.preview.LayoutOptions;
import app.solid.image.state.DoorState;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The paragraph dialog, opened on the paragraph attributes of the selection:
 * its pages 换行和分页 (PageBreakPanel) and 中文版式 (TypographyPanel) edit a copy of the line-break and typography
 * settings the attributes hold (a DoorState; none: all off), and OK hands what they give to the handler as dialog
 * id 2 (modId 0). The indents and spacing page is not in this tree.
 */
public class ParagraphDialog extends app.ui.KeyNavDialog implements ActionListener {

    private static int lastPosition;

    private final java.util.List attributes;
    private final CommandHandler handler;
    private final boolean metric;
    private PageBreakPanel breakPage;
    private TypographyPanel typographyPage;

    public ParagraphDialog(Frame owner, boolean modal, java.util.List attributes, CommandHandler handler, boolean metric) {
        super(owner, modal);
        this.attributes = attributes;
        this.handler = handler;
        this.metric = metric;
        setTitle("段落");
        DoorState settings = new DoorState();
        for (Object value : attributes != null ? attributes : java.util.Collections.emptyList()) {
            if (value instanceof DoorState) {
                settings = ((DoorState) value).copy();
            }
        }
        TabbedPane tabs = new TabbedPane();
        breakPage = new PageBreakPanel(this, preview(), settings, 0);
        breakPage.buildUi();
        tabs.add("换行和分页", breakPage);
        typographyPage = new TypographyPanel(AppSystem.getInstance(this), this, preview(), settings, 0, true);
        typographyPage.buildUi();
        tabs.add("中文版式", typographyPage);
        tabs.setBounds(0, 0, 405, 360);
        contentPanel.add(tabs);
        defaultButton = new PushButton("确定", contentPanel, 250, 368, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 331, 368, this);
        lastPosition = init(lastPosition, 405, 390);
        show();
    }

    /** The preview under a page's 预览 heading. */
    private static LayoutOptions preview() {
        LayoutOptions preview = new LayoutOptions();
        preview.setBounds(16, 252, 370, 70);
        return preview;
    }

    /** OK: the pages' settings go to the handler (dialog id 2, modId 0) and the dialog closes. */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() != defaultButton) {
            return;
        }
        DoorState result = breakPage.collectSettings();
        typographyPage.saveSettings(result);
        close();
        if (handler != null) {
            handler.execute(result, 2, 0);
        }
    }

    public ParagraphDialog(Frame owner, boolean modal, java.util.List attributes, CommandHandler handler) {
        this(owner, modal, attributes, handler, false);
    }

    public java.util.List getAttributes() {
        return attributes;
    }

    public boolean isMetric() {
        return metric;
    }

    /** True for the larger form of the dialog (its pages' preview sits lower); this form is the plain one. */
    private boolean extended;

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
