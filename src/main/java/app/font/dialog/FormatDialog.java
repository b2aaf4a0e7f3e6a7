package app.font.dialog;

import app.solid.image.Palette;
import app.solid.image.style.BorderStyle;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 字体对话框: the font page (FontFormatPanel) and the character spacing page (SpacingPanel) edit
 * the style passed in, in place. On OK the pages mark what changed and the style goes to the handler
 * as a font result (id 1, modId 0); a null handler reads it from the style afterwards.
 * The dialog type is the pages' (which controls they offer: 3 three-state effects for the find
 * dialog, 10 a text box, 11 fonts only ...).
 */
public class FormatDialog extends KeyNavDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The page the next dialog opens on (used once). */
    private static int initialTab;

    /** Where the last dialog was placed (init gives it back). */
    private static int lastPosition;

    private final BorderStyle style;
    private final Object handler;
    private FontFormatPanel fontPanel;
    private SpacingPanel spacingPanel;
    private TabbedPane tabPane;

    // The callers' last argument (their "type == 1", or the type itself) selects nothing the two pages offer.

    public FormatDialog(Frame owner, boolean modal, BorderStyle style, int type, Object handler, Palette palette, int option) {
        this(owner, modal, style, type, handler, palette);
    }

    /** The form of the dialogs that give no palette (header/footer, find). */
    public FormatDialog(Frame owner, boolean modal, Object style, int type, Object handler, boolean option) {
        this(owner, modal, (BorderStyle) style, type, handler, null);
    }

    public FormatDialog(Frame owner, boolean modal, BorderStyle style, int type, Object handler, Palette palette, boolean option) {
        this(owner, modal, style, type, handler, palette);
    }

    private FormatDialog(Frame owner, boolean modal, BorderStyle style, int type, Object handler, Palette palette) {
        super(owner, modal);
        // none given (the find dialog before a format is chosen): a style with no attribute given
        this.style = style == null ? new BorderStyle(true) : style;
        this.handler = handler;
        setTitle("字体");
        tabPane = new TabbedPane();
        fontPanel = palette == null ? new FontFormatPanel(this, this.style, type) : new FontFormatPanel(this, this.style, type, palette);
        fontPanel.buildControls();
        tabPane.add("字体", fontPanel);
        spacingPanel = new SpacingPanel(this, this.style, type, palette);
        spacingPanel.buildUi();
        tabPane.add("字符间距", spacingPanel);
        if (initialTab > 0 && initialTab < tabPane.getTabCount()) {
            tabPane.setSelectedIndex(initialTab);
        }
        initialTab = 0;
        // the pages need 60 more pixels where the complex script fonts are offered
        int h = 390;
        int mode = AppSystem.getInstance(this).getLayoutHelper().getDisplayMode();
        if (mode == 1 || mode == 2) {
            h += 60;
        }
        tabPane.setBounds(0, 0, 405, h);
        contentPanel.add(tabPane);
        defaultButton = new PushButton("确定", contentPanel, 250, h + 8, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 331, defaultButton.getY(), this);
        lastPosition = init(lastPosition, 405, defaultButton.getY() + 22);
        show();
    }

    /** OK: the pages check their entries (a wrong one keeps the dialog open), mark the changes, and the style is handed on. */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() != defaultButton) {
            return;
        }
        if (fontPanel.validateStyleText() || fontPanel.validateSizeText()) {
            return;
        }
        if (!spacingPanel.validateCharSpacing() || !spacingPanel.validateAndApply()) {
            return;
        }
        fontPanel.commitAttributes();
        spacingPanel.syncToModel();
        close();
        if (handler instanceof app.command.CommandHandler) {
            ((app.command.CommandHandler) handler).applyProperty(style, 1, 0);
        } else if (handler instanceof app.core.command.handler.CommandHandler) {
            ((app.core.command.handler.CommandHandler) handler).execute(style, 1, 0);
        } else if (handler instanceof app.api.doc.command.CommandHandler) {
            ((app.api.doc.command.CommandHandler) handler).execute(style, 1, 0);
        } else if (handler instanceof app.find2.FindFormatCallback) {
            ((app.find2.FindFormatCallback) handler).onCallback(style, 1, 0);
        }
    }

    /** The page the next dialog opens on (0 font, 1 character spacing). */
    public static void setInitialTab(int tab) {
        initialTab = tab;
    }

    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        if (fontPanel != null) {
            fontPanel.removeListeners();
            fontPanel = null;
        }
        if (spacingPanel != null) {
            spacingPanel.release();
            spacingPanel = null;
        }
        tabPane = null;
    }
}
