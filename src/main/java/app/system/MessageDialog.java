/*
 * Builds and shows modal message boxes and reports which button closed them. Each static show
 * entry returns at once when the suppressed switch is on; otherwise it beeps, picks an owner
 * window through createDialog and fills a new dialog through one of five layout paths. Those paths
 * take a resource-bundle key, a key with text parts inserted, caller text with an icon id and a
 * button id, caller text with flag bits, or caller text with two custom buttons. showAndGetResult
 * resets the shared static result, blocks in show() and returns the value actionPerformed stored.
 * The static errorCode, result, modalOpen and icon fields are shared by all dialogs, so only one
 * box's state is live at a time.
 */
package app.system;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import app.style2.TextStyle;
import app.sheet.util.UrlLauncher;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;

/**
 * The dialog is the listener of its own buttons: each button is handed this both in its
 * constructor and through addActionListener, and actionPerformed tells them apart by identity.
 */
public class MessageDialog extends KeyNavDialog
        implements ActionListener {

    /**
     * Bits 0x1 to 0x4000 choose the button set, 0x10000 to 0x80000 the icon and 0x100000 to
     * 0x800000 which button first takes focus. All three groups are read by layoutButtonsForFlags;
     * the coded and id layouts read only the focus group. Within each group the first bit tested
     * wins, so FLAG_DEFAULT set together with FLAG_LEVEL_3 keeps focus on the first button.
     */
    public static final int FLAG_OK = 0x00000001,
            FLAG_OK_CANCEL = 0x00000002,
            FLAG_RETRY_CANCEL = 0x00000004,
            FLAG_YES_NO = 0x00000008,
            FLAG_YES_NO_CANCEL = 0x00000010,
            FLAG_YES_ALL_NO_CANCEL = 0x00000020,
            FLAG_CONTINUE_END = 0x00000040,
            FLAG_MACRO_TOGGLE = 0x00000080,
            FLAG_ABORT_RETRY_IGNORE = 0x00000100,
            FLAG_UPDATE = 0x00000200,
            FLAG_ADJUST_IGNORE = 0x00000400,
            FLAG_YES_ALL_NO = 0x00000800,
            FLAG_BUY_ONLINE = 0x00001000,
            FLAG_SYNC_ONLINE = 0x00002000,
            FLAG_INSTALL = 0x00004000,

    FLAG_ICON_INFO = 0x00010000,
            FLAG_ICON_ERROR = 0x00020000,
            FLAG_ICON_QUESTION = 0x00040000,
            FLAG_ICON_WARNING = 0x00080000,
            FLAG_DEFAULT = 0x00100000,
            FLAG_LEVEL_2 = 0x00200000,
            FLAG_LEVEL_3 = 0x00400000,
            FLAG_LEVEL_4 = 0x00800000;

    /**
     * Values that actionPerformed writes into the static result. RESULT_PENDING is set before the
     * dialog is shown, so it is what comes back when no listed button ends the dialog. RESULT_OK
     * doubles as the answer for suppressed calls.
     */
    public static final int RESULT_OK = 0,
            RESULT_NO = 1,
            RESULT_PENDING = 2,
            RESULT_RESERVED_3 = 3,
            RESULT_YES = 4,
            RESULT_RETRY = 5,
            RESULT_YES_ALL = 6,
            RESULT_IGNORE = 7,
            RESULT_CONTINUE = 8,
            RESULT_END = 9,
            RESULT_DISABLE_MACRO = 10,
            RESULT_ENABLE_MACRO = 11,
            RESULT_HELP = 12,
            RESULT_UPDATE = 13,
            RESULT_NO_UPDATE = 14,
            RESULT_ADJUST = 15,
            RESULT_BUY_ONLINE = 16,
            RESULT_ENTER_CD_KEY = 17,
            RESULT_CLOSE = 18,
            RESULT_SYNC_ONLINE = 19,
            RESULT_SAVE = 20;


    /**
     * A button field stays null unless the chosen layout builds it. The result a click reports
     * comes from the field a button is stored in, not from its label: for example the Continue
     * button of ID_ITEM_11 lives in defaultButton and reports RESULT_OK.
     */
    private transient PushButton btnAbort;
    private transient PushButton btnIgnore;
    private transient PushButton btnDisableMacro;
    private transient PushButton btnEnableMacro;
    private transient PushButton btnContinue;
    private transient PushButton btnEnd;
    private transient PushButton btnUpdate;
    private transient PushButton btnNoUpdate;
    private transient PushButton btnAdjust;
    private transient PushButton btnRetry;
    private transient PushButton btnYes;
    private transient PushButton btnYesAll;
    private transient PushButton btnNo;
    private transient PushButton btnHelp;
    private transient PushButton btnBuyOnline;
    private transient PushButton btnEnterCdKey;
    private transient PushButton btnClose;
    private transient PushButton btnSyncOnline;
    private transient PushButton btnSave;

    /**
     * Values for iconId in setIconForId: -1 info, -2 question, -3 warning, -4 error. These are
     * final fields set from constant expressions, so they count as constants and may serve as
     * switch labels even though not all are static.
     */
    public final int ID_ICON_1 = -1;
    public static final int ID_ICON_2 = -2;
    public final int ID_ICON_3 = -3,
            ID_ICON_4 = -4;
    /**
     * Static and refilled by every loadIcons call, so a layout must call loadIcons before any
     * setIcon that uses them.
     */
    static ImageIcon iconInfo,
            iconQuestion,
            iconError,
            iconWarning;
    /**
     * Button-set ids for layoutButtonsForId and buttonCountForId. ID_DEFAULT builds a single OK
     * button. The values overlap with the icon ids, but the two are read by different switches, so
     * no clash arises.
     */
    public static final int ID_DEFAULT = -1;
    public final int ID_ITEM_2 = -2, ID_ITEM_3 = -3,
            ID_ITEM_4 = -4, ID_ITEM_5 = -5,
            ID_ITEM_6 = -6, ID_ITEM_7 = -7,
            ID_ITEM_8 = -8, ID_ITEM_9 = -9,
            ID_ITEM_10 = -10, ID_ITEM_11 = -11,
            ID_ITEM_12 = -12, ID_ITEM_13 = -13,
            ID_ITEM_14 = -14;
    /**
     * Stops actionPerformed from closing the dialog while true. The buy-online branch sets it, and
     * the enter-key, close, sync and save branches clear it again.
     */
    private boolean keepOpen;
    /**
     * One result shared by all dialogs. A caller must read it through the value returned by a show
     * entry, before another box is opened and resets it.
     */
    public static int result = RESULT_PENDING;
    /**
     * True from showAndGetResult until a non-help button is clicked or extraAction runs;
     * isModalOpen exposes it.
     */
    private static boolean modalOpen;
    /**
     * Trimmed, lowercased key of the coded message now showing. Its first character picks the
     * icon, its second the buttons and width, and the whole key feeds showHelpTopic and
     * reportErrorCode. The caller-text layouts set it to null.
     */
    private static String errorCode;
    /**
     * When true, each static show entry returns RESULT_OK or 0, which is the same value, without
     * beeping or opening anything.
     */
    private static boolean suppressed;
    /**
     * Set by lookupMessage when no bundle was loaded; together with lookupFailed it forces the
     * one-button width and the fallback text in layoutMessage.
     */
    private boolean bundleMissing;
    /**
     * Set by lookupMessage when getString throws. A dialog is new for every call, so these flags
     * never carry over to another box.
     */
    private boolean lookupFailed;
    /**
     * Loaded once by the static block below and null when the bundle cannot be found.
     */
    private static ResourceBundle errorBundle;
    /**
     * errorFilePrefix is joined to the code in reportErrorCode; errorBundleName is the base name
     * handed to ResourceBundle.getBundle.
     */
    private static String errorFilePrefix = "errorm/",
            errorBundleName = "b/a0/errorFile";


    static {
        // A missing bundle is swallowed here and leaves errorBundle null; lookupMessage then
        // reports bundleMissing instead of throwing at every lookup.
        try {
            errorBundle = ResourceBundle.getBundle(errorBundleName);
        } catch (MissingResourceException mre) {
        }
    }


    /**
     * Modal, owned by a frame. Both constructors are private, so dialogs come only from
     * createDialog.
     */
    private MessageDialog(Frame frame) {
        super(frame, true);
    }


    /**
     * Modal, owned by another dialog, so the box stacks over a dialog that is already open.
     */
    private MessageDialog(Dialog dialog) {
        super(dialog, true);
    }


    /**
     * A non-null hostTop is used as given: a Dialog becomes the owner, an AppSystem gives its host
     * frame, and anything else is cast to Frame, which throws ClassCastException for other types.
     * A null hostTop starts the search from the active component.
     */
    private static MessageDialog createDialog(Object hostTop) {
        if (hostTop == null) {
            // climb past hidden dialogs and dialogs carrying mode bit 0x100
            Component comp = AppSettings.activeComponent;
            while (comp instanceof KeyNavDialog
                    && ((((KeyNavDialog) comp).modeFlags & 0x100) != 0 || !comp.isShowing())) {
                comp = comp.getParent();
            }
            // The loop also ends on a null parent, since null fails instanceof; a null or hidden
            // result falls back to the application host frame.
            hostTop = comp != null && comp.isShowing() ? comp : AppSystem.getInstance(null).getHostFrame();
        }
        return hostTop instanceof Dialog
                ? new MessageDialog((Dialog) hostTop)
                : new MessageDialog(
                        hostTop instanceof AppSystem
                                ? ((AppSystem) hostTop).getHostFrame()
                                : (Frame) hostTop);
    }

    /**
     * Lays out caller text with an icon chosen by iconId and buttons chosen by btnFlags. The
     * errorCode parameter is only the title, and clearing the static code keeps help and reporting
     * from using an older key. Example: one line measuring 300 by 16 with ID_ITEM_5 gives msgWidth
     * 180, textWidth 300, textHeight raised to 32, ww 356, hh 72, text top 6 + 8 = 14 and icon top
     * 6.
     */
    private void layoutMessageWithIcon(String errorCode,
            int iconId,
            int btnFlags,
            String msg,
            int modeFlags) {
        this.errorCode = null;
        setTitle(errorCode);
        loadIcons();
        TextLabel infoLabel = new TextLabel();
        TextStyle textStyle = (TextStyle) infoLabel.getTextView().getRoot().getStyle();
        int msgWidth = computeWidthForId(btnFlags);
        // Wrapping at 500 happens before measuring, so a long message grows downward, and the
        // content width read below is the wrapped width.
        textStyle.setWrapWidth(500.0f);
        textStyle.setHorizontalAlign((short) 2);
        textStyle.setVerticalAlign((short) 2);
        infoLabel.setOpaque(false);
        infoLabel.setEditable(false);
        infoLabel.setFocusable(false);
        infoLabel.setBorder(null);
        infoLabel.setLineWrap(true);
        infoLabel.setText(msg);
        // relayout must run after setText and before getContentWidth and getContentHeight, or the
        // sizes would belong to the previous text.
        infoLabel.relayout();
        int textIndent = 56,
                textWidth = (int) (textStyle.getContentWidth() + 0.5);
        // The text box is widened to at least the width the button row needs, so the buttons fit
        // under it.
        if (textWidth < msgWidth) textWidth = msgWidth; 
        int boxHeight = (int) textStyle.getContentHeight();
        int textHeight = boxHeight;
        // Text lower than the 32-pixel icon is given a 32-pixel box and is centred in it below.
        boolean shortText = textHeight < 32;
        if (shortText) textHeight = 32;
        // 56 leaves room for the icon at x 8, 32 wide, plus a gap. Buttons are placed at y hh -
        // 22, so the height covers the text box and the button row.
        int ww = textWidth + 56,
                hh = textHeight + 18 + 22;
        // When textHeight is at least 32 this is always 6, since both halves cancel: for 80 the
        // icon offset is 30 and 30 - 24 = 6. Tall text therefore starts at the top while the icon
        // moves down to its middle.
        int textTop = iconOffset(textHeight) - Math.abs(32 - textHeight) / 2;
        // Example: text 20 high in the 32 box moves down (32 - 20) / 2 = 6, to 12, so short text
        // lines up with the icon's centre.
        if (shortText)
            textTop += (textHeight - boxHeight) / 2;
        ComponentUtil2.addPreferred(
                infoLabel, contentPanel,
                textIndent, textTop, textWidth, textHeight);
        MnemonicLabel iconLabel = new MnemonicLabel();
        // Relies on the icons just loaded; an iconId outside -1 to -4 leaves the label without an
        // icon.
        setIconForId(iconLabel, iconId);
        ComponentUtil2.addPreferred(
                iconLabel, contentPanel,
                8, iconOffset(textHeight),
                32, 32);
        // Buttons are placed from the final ww and hh, and init receives the same size, so both
        // must be computed first.
        layoutButtonsForId(btnFlags, ww, hh, modeFlags);
        init(-1, ww, hh);
    }

    /**
     * Same text and icon layout as layoutMessageWithIcon, with two buttons whose labels and
     * mnemonic characters come from the caller. They are stored in btnUpdate and btnNoUpdate, so
     * they report RESULT_UPDATE and RESULT_NO_UPDATE whatever they say.
     */
    private void layoutTwoButtons(String errorCode,
            int iconId,
            String msg, String btnLabel1,
            char charAt, String btnLabel2,
            char charAt2, int modeFlags) {
        this.errorCode = null;
        setTitle(errorCode);
        loadIcons();
        TextLabel infoLabel = new TextLabel();
        TextStyle textStyle = (TextStyle) infoLabel.getTextView().getRoot().getStyle();
        // 180 equals what computeWidthForId gives for two buttons: 2 * 74 + 8 + 80 - 56.
        int msgWidth = 180;
        textStyle.setWrapWidth(500.0f);
        textStyle.setHorizontalAlign((short) 2);
        textStyle.setVerticalAlign((short) 2);
        infoLabel.setOpaque(false);
        infoLabel.setEditable(false);
        infoLabel.setFocusable(false);
        infoLabel.setBorder(null);
        infoLabel.setLineWrap(true);
        infoLabel.setText(msg);
        infoLabel.relayout();
        int textIndent = 56,
                textWidth = (int) (textStyle.getContentWidth() + 0.5);
        if (textWidth < msgWidth) textWidth = msgWidth;
        int boxHeight = (int) textStyle.getContentHeight();
        int textHeight = boxHeight;
        boolean shortText = textHeight < 32;
        if (shortText) textHeight = 32;
        int ww = textWidth + 56,
                hh = textHeight + 18 + 22;
        int textTop = iconOffset(textHeight) - Math.abs(32 - textHeight) / 2;
        if (shortText)
            textTop += (textHeight - boxHeight) / 2;
        ComponentUtil2.addPreferred(
                infoLabel, contentPanel,
                textIndent, textTop, textWidth, textHeight);
        MnemonicLabel iconLabel = new MnemonicLabel();
        setIconForId(iconLabel, iconId);
        ComponentUtil2.addPreferred(
                iconLabel, contentPanel,
                8, iconOffset(textHeight),
                32, 32);
        // Only FLAG_LEVEL_2 moves focus here, to the second button; FLAG_LEVEL_3 and FLAG_LEVEL_4
        // leave the first button focused, as with no level bit.
        int bc = 1;
        if ((modeFlags & FLAG_DEFAULT) != 0) {
            bc = 1;
        } else if ((modeFlags & FLAG_LEVEL_2) != 0) {
            bc = 2;
        } else if ((modeFlags & FLAG_LEVEL_3) != 0) {
            bc = 3;
        } else if ((modeFlags & FLAG_LEVEL_4) != 0) {
            bc = 4;
        }
        // Two 74-wide buttons at ww/2 - 78 and ww/2 + 4 sit centred with an 8-pixel gap.
        btnUpdate = new PushButton(btnLabel1, charAt, contentPanel,
                ww / 2 - 4 - 74,
                hh - 22, this);
        btnUpdate.addActionListener(this);
        btnNoUpdate = new PushButton(btnLabel2, charAt2, contentPanel,
                ww / 2 + 4,
                hh - 22, this);
        btnNoUpdate.addActionListener(this);
        if (bc <= 2) {
            if (bc == 2) setDefaultFocus(btnNoUpdate);
        }
        init(-1, ww, hh);
    }

    /**
     * errorType must be non-null, since it is trimmed. The key stored and the key looked up are
     * the same lowercased text, so "W11058" and "w11058" find the same entry.
     */
    private void showKeyMessage(String errorType, int modeFlags) {
        setTitle("Sample Suite");
        loadIcons();
        // Must be set before layoutMessage, which reads its first two characters for the icon, the
        // button set and the width.
        errorCode = errorType.trim().toLowerCase();
        String msg = lookupMessage(errorType.trim().toLowerCase());
        layoutMessage(msg, modeFlags);
    }

    /**
     * buildMessage stores the key in errorCode itself, so it need not be set here.
     */
    private void showCodedMessage(String errorCode,
            String msgPart1, String msgPart2, int modeFlags) {
        setTitle("Sample Suite");
        loadIcons();
        String msg = buildMessage(errorCode, msgPart1, msgPart2);
        layoutMessage(msg, modeFlags);
    }

    /**
     * Always passes FLAG_DEFAULT, so the first button takes focus and none can be chosen by the
     * caller.
     */
    private void showTripleMessage(String errorType,
            String msgPart1, String msgPart2, boolean inserted) {
        setTitle("Sample Suite");
        loadIcons();
        String msg = buildMessageParts(errorType, msgPart1, msgPart2, inserted);
        layoutMessage(msg, FLAG_DEFAULT);
    }

    /**
     * Looks up "<code>_1" and "<code>_2" and puts the parts between them. Example: parts "A" and "
     * B " give text_1 + "A" + "B" + text_2; part2 is trimmed only when part1 is also present.
     * Returns null when either half is missing, and layoutMessage then shows its fallback.
     */
    private String buildMessage(String errorCode,
            String msgPart1, String msgPart2) {
        String msg = null,
                msg1, msg2;
        this.errorCode = errorCode.trim().toLowerCase();
        // For this one code a first part over 70 characters is cut to 70 and followed by a marker,
        // which keeps the message width in bounds.
        if (this.errorCode != null && this.errorCode.equals("w50015") && msgPart1 != null) {
            int maxl = 70;
            if (msgPart1.length() > maxl) {
                msgPart1 = msgPart1.substring(0, maxl).concat(" …… ");
            }
        }
        msg1 = lookupMessage(errorCode.trim().toLowerCase() + "_1");
        msg2 = lookupMessage(errorCode.trim().toLowerCase() + "_2");
        // Both halves are needed; a single missing half drops the whole message.
        if (msg1 == null || msg2 == null) return null;
        if (msgPart1 == null && msgPart2 == null) {
            msg = msg1.concat(msg2);
        } else if (msgPart1 == null) {
            msg = msg1.concat(msgPart2).concat(msg2);
        } else if (msgPart2 == null) {
            msg = msg1.concat(msgPart1).concat(msg2);
        } else {
            msg = msg1.concat(msgPart1).concat(msgPart2.trim()).concat(msg2);
        }
        return msg;
    }

    /**
     * Places the two parts between the texts of keys "<code>_1", "_2" and "_3". When inserted is
     * false the parts are placed as buildMessage places them. When inserted is true, both parts must be
     * non-null.
     */
    private String buildMessageParts(String errorType,
            String msgPart1, String msgPart2, boolean inserted) {
        String msg = null,
                msg1, msg2, msg3;
        if (inserted) {
            // Only this branch sets errorCode itself; the other branch leaves it to buildMessage.
            this.errorCode = errorType.trim().toLowerCase();
            msg1 = lookupMessage(errorType.trim().toLowerCase() + "_1");
            msg2 = lookupMessage(errorType.trim().toLowerCase() + "_2");
            msg3 = lookupMessage(errorType.trim().toLowerCase() + "_3");
            if (msg1 != null && msg2 != null && msg3 != null) {
                // Example: parts "X" and " Y " give text_1 + "X" + text_2 + "Y" + text_3. A null
                // part would be concatenated as "null" or, for msgPart2, would throw, which is why
                // both must be given here.
                msg = msg1.concat(msgPart1)
                        .concat(msg2).concat(msgPart2.trim()).concat(msg3);
            }
        } else {
            msg = buildMessage(errorType, msgPart1, msgPart2);
        }
        return msg;
    }

    /**
     * Lays out a looked-up message. A non-null msg takes its icon and buttons from errorCode; a
     * null msg gets fallback text, the info icon and a single OK button. The dialog is 16 pixels
     * wider than in the other layouts, and the text width has a floor from computeMessageWidth.
     */
    private void layoutMessage(String msg, int modeFlags) {
        MnemonicLabel iconLabel;
        TextLabel msgLabel;
        TextStyle styleInfo;
        String msgText = msg;
        iconLabel = new MnemonicLabel();
        msgLabel = new TextLabel();
        msgLabel.setCaretVisible(false);
        styleInfo = (TextStyle) msgLabel.getTextView().getRoot().getStyle();
        if (msg == null) {
            // The lookup-failure text, which ends with the code, is tested second, so it wins if
            // both flags were set.
            if (bundleMissing) msgText = "相关资源文件已被改动，此项功能无法使用！";
            if (lookupFailed)
                msgText = "系统无法找到相关的错误号码:".concat(errorCode);
            msgLabel.setTextMode(2);

        }
        // Must run after the lookup, since a set bundleMissing or lookupFailed makes it count one
        // button.
        int msgWidth = computeMessageWidth();
        styleInfo.setWrapWidth(500.0f);
        styleInfo.setHorizontalAlign((short) 2);
        styleInfo.setVerticalAlign((short) 2);
        msgLabel.setOpaque(false);
        msgLabel.setEditable(false);
        msgLabel.setFocusable(false);
        msgLabel.setBorder(null);
        msgLabel.setLineWrap(true);
        msgLabel.setText(msgText);
        msgLabel.relayout();
        int textIndent = 56,
                textWidth = (int) (styleInfo.getContentWidth() + 0.5);
        if (textWidth < msgWidth) textWidth = msgWidth;
        int boxHeight = (int) styleInfo.getContentHeight();

        int textHeight = boxHeight;
        boolean shortText = textHeight < 32;
        if (shortText) textHeight = 32;
        int ww = textWidth + 56 + 16,
                hh = textHeight + 18 + 22;

        // The fallback keeps errorCode untouched but does not read its characters, so a short or
        // odd code still gets a working OK box.
        if (msg == null) {
            iconLabel.setIcon(iconInfo);
            defaultButton = new PushButton("确定", contentPanel, ww / 2 - 37, hh - 22, this);
            defaultButton.addActionListener(this);
        } else {
            // Buttons are built before the labels are added; nothing here depends on that order,
            // as every component gets explicit bounds.
            layoutButtonsForCode(errorCode, ww, hh, modeFlags);
            setIconForCode(iconLabel, errorCode);
        }
        int textTop = iconOffset(textHeight) - Math.abs(32 - textHeight) / 2;
        if (shortText)
            textTop += (textHeight - boxHeight) / 2;
        ComponentUtil2.addPreferred(msgLabel, contentPanel,
                textIndent, textTop, textWidth, textHeight);
        ComponentUtil2.addPreferred(iconLabel, contentPanel,
                8, iconOffset(textHeight), 32, 32);


        init(-1, ww, hh);
    }

    /**
     * Lays out caller text with icon, buttons and focus all taken from the flag bits. A null title
     * gives the default title, and a null message is shown as empty text.
     */
    private void layoutPlainMessage(String msg, int flags, String title) {
        errorCode = null;
        if (title == null) setTitle("Sample Suite");
        else setTitle(title);
        if (msg == null) msg = "";

        loadIcons();
        TextLabel msgLabel = new TextLabel();
        TextStyle styleInfo = (TextStyle) msgLabel.getTextView().getRoot().getStyle();
        // ww here is only the floor for the text width; the dialog's width is ww1, computed from
        // the text width below.
        int ww = computeWidthForFlags(flags);
        styleInfo.setWrapWidth(500.0f);
        styleInfo.setHorizontalAlign((short) 2);
        styleInfo.setVerticalAlign((short) 2);
        msgLabel.setOpaque(false);
        msgLabel.setEditable(false);
        msgLabel.setFocusable(false);
        msgLabel.setBorder(null);
        msgLabel.setLineWrap(true);
        msgLabel.setText(msg);
        msgLabel.relayout();
        int textIndent = 56;
        int textWidth = (int) (styleInfo.getContentWidth() + 0.5);
        if (textWidth < ww) textWidth = ww;
        int boxHeight = (int) styleInfo.getContentHeight();

        int textHeight = boxHeight;
        boolean shortText = textHeight < 32;
        if (shortText) textHeight = 32;
        int ww1 = textWidth + 56;
        int hh = textHeight + 18 + 22;

        int textTop = iconOffset(textHeight) - Math.abs(32 - textHeight) / 2;
        if (shortText)
            textTop += (textHeight - boxHeight) / 2;

        ComponentUtil2.addPreferred(msgLabel, contentPanel,
                textIndent, textTop, textWidth, textHeight);

        MnemonicLabel iconLabel = new MnemonicLabel();
        // The icon label is handed to the button layout because the same flag word carries the
        // icon bits.
        layoutButtonsForFlags(iconLabel, ww1, hh, flags);

        ComponentUtil2.addPreferred(iconLabel, contentPanel,
                8, iconOffset(textHeight), 32, 32);

        init(-1, ww1, hh);
    }

    /**
     * Setting the inherited modeFlags to 1 leaves bit 0x100 clear, so while this box is showing
     * createDialog(null) does not skip it and a later box stacks over it. The icons are fetched
     * again on every call.
     */
    private void loadIcons() {
        modeFlags = 1;
        iconInfo = IconLoader.getIcon(1055);
        iconQuestion = IconLoader.getIcon(1063);
        iconError = IconLoader.getIcon(1060);
        iconWarning = IconLoader.getIcon(1050);
    }

    /**
     * Examples: one button gives 178, two give 2 * 74 + 8 + 104 = 260, three 342 and four 424. It
     * is wider than computeWidthForId by 80 pixels from two buttons upward.
     */
    private int computeMessageWidth() {
        if (buttonCountFromCode() == 1) return 178;
        return buttonCountFromCode() * 74 + (buttonCountFromCode() - 1) * 8 + 160 - 56;
    }

    // the second character of the error code selects the button set
    private int buttonCountFromCode() {
        // With no usable message layoutMessage builds one OK button, so this count must be 1 as
        // well.
        if (bundleMissing || lookupFailed) return 1;
        // Needs a code of at least two characters; characters not listed below count as one
        // button.
        char c2 = errorCode.charAt(1);
        if (c2 == '1') return 1;
        if (c2 == '2' || c2 == '3' ||
                c2 == '4' || c2 == '5' ||
                c2 == 'a' || c2 == 'h') return 2;
        if (c2 == '6' || c2 == '7' ||
                c2 == '8' || c2 == 'f' ||
                c2 == 'g') return 3;
        if (c2 == '9') return 4;
        return 1;
    }

    /**
     * Examples: one button gives 138, two 180, three 262 and four 344, from 74 per button, 8 per
     * gap and a margin of 24.
     */
    private int computeWidthForId(int btnFlags) {
        if (buttonCountForId(btnFlags) == 1) return 138;
        return buttonCountForId(btnFlags) * 74 + (buttonCountForId(btnFlags) - 1) * 8 + 80 - 56;
    }

    /**
     * An id not listed, including any positive value, counts as one button, matching the single OK
     * that layoutButtonsForId builds for ID_DEFAULT.
     */
    private int buttonCountForId(int btnFlags) {
        switch (btnFlags) {
            case ID_DEFAULT:
                return 1;
            case ID_ITEM_2:
                return 2;
            case ID_ITEM_3:
                return 2;
            case ID_ITEM_4:
                return 2;
            case ID_ITEM_5:
                return 2;
            case ID_ITEM_6:
                return 3;
            case ID_ITEM_7:
                return 3;
            case ID_ITEM_8:
                return 3;
            case ID_ITEM_9:
                return 4;
            case ID_ITEM_12:
                return 3;
            case ID_ITEM_13:
                return 3;
            case ID_ITEM_14:
                return 2;
            case ID_ITEM_10:
                return 2;
            case ID_ITEM_11:
                return 2;
        }
        return 1;
    }


    /**
     * Same formula as computeWidthForId, with the count taken from the flag bits instead of an id.
     */
    private int computeWidthForFlags(int modeFlags) {
        int bc = buttonCountForFlags(modeFlags);
        if (bc == 1) return 138;
        return bc * 74 + (bc - 1) * 8 + 80 - 56;
    }

    /**
     * Tests the button bits in a fixed order and returns on the first match. FLAG_OK and no button
     * bit both fall through to 1. With one button bit set, the count matches the buttons
     * layoutButtonsForFlags builds, including the sync set, which both count only while online
     * mode is on.
     */
    private int buttonCountForFlags(int modeFlags) {
        if (0 != 0) return 1;
        else if ((modeFlags & FLAG_OK_CANCEL) != 0) return 2;
        else if ((modeFlags & FLAG_RETRY_CANCEL) != 0) return 2;
        else if ((modeFlags & FLAG_YES_NO) != 0) return 2;
        else if ((modeFlags & FLAG_YES_NO_CANCEL) != 0) return 3;
        else if ((modeFlags & FLAG_YES_ALL_NO_CANCEL) != 0) return 4;
        else if ((modeFlags & FLAG_CONTINUE_END) != 0) return 2;
        else if ((modeFlags & FLAG_MACRO_TOGGLE) != 0) return 2;
        else if ((modeFlags & FLAG_ABORT_RETRY_IGNORE) != 0) return 3;
        else if ((modeFlags & FLAG_YES_ALL_NO) != 0) return 3;
        else if ((modeFlags & FLAG_BUY_ONLINE) != 0) return 3;
        else if (AppSystem.mainInstance.onlineEnabled && (modeFlags & FLAG_SYNC_ONLINE) != 0) return 3;
        else if ((modeFlags & FLAG_INSTALL) != 0) return 2;
        else if ((modeFlags & FLAG_UPDATE) != 0) return 2;
        else if ((modeFlags & FLAG_ADJUST_IGNORE) != 0) return 2;
        return 1;
    }


    // vertical offset that centres a 32-pixel icon against the text box
    private int iconOffset(int boxHeight) {
        // Examples: 32 gives 6 and 80 gives 30, which places the 32-pixel icon at the middle of
        // the text box. Callers pass heights of at least 32.
        return Math.abs(boxHeight - 32) / 2 + 6;
    }


    /**
     * FLAG_DEFAULT wins over the LEVEL bits, and LEVEL_2 to LEVEL_4 give initial focus to the
     * second to fourth button. With none of these set, the first button keeps focus. Only the
     * first matching icon bit and the first matching button bit are used, in the order tested.
     * With no button bit, an OK button is built.
     */
    private void layoutButtonsForFlags(MnemonicLabel iconLabel,
            int ww, int hh, int modeFlags) {
        // bc stays 1, meaning first-button focus, unless a level bit other than FLAG_DEFAULT is
        // set.
        int bc = 1;
        if ((modeFlags & FLAG_DEFAULT) != 0) {
            bc = 1;
        } else if ((modeFlags & FLAG_LEVEL_2) != 0) {
            bc = 2;
        } else if ((modeFlags & FLAG_LEVEL_3) != 0) {
            bc = 3;
        } else if ((modeFlags & FLAG_LEVEL_4) != 0) {
            bc = 4;
        }
        // A flag word without an icon bit leaves the label empty.
        if ((modeFlags & FLAG_ICON_INFO) != 0) {
            iconLabel.setIcon(iconInfo);
        } else if ((modeFlags & FLAG_ICON_ERROR) != 0) {
            iconLabel.setIcon(iconError);
        } else if ((modeFlags & FLAG_ICON_QUESTION) != 0) {
            iconLabel.setIcon(iconQuestion);
        } else if ((modeFlags & FLAG_ICON_WARNING) != 0) {
            iconLabel.setIcon(iconWarning);
        }
        if ((modeFlags & FLAG_OK) != 0) {
            defaultButton = new PushButton("确定", contentPanel, ww / 2 - 37, hh - 22, this);
            defaultButton.addActionListener(this);
        } else if ((modeFlags & FLAG_OK_CANCEL) != 0) {
            // Two 74-wide buttons at ww/2 - 78 and ww/2 + 4 form a centred pair with an 8-pixel
            // gap; the same positions recur in the other two-button sets below.
            defaultButton = new PushButton("确定", contentPanel, ww / 2 - 4 - 74, hh - 22, this);
            defaultButton.addActionListener(this);
            altButton = new PushButton("取消", contentPanel, ww / 2 + 4, hh - 22, this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(altButton);
            }
        } else if ((modeFlags & FLAG_RETRY_CANCEL) != 0) {
            btnRetry = new PushButton("重试(R)", 'R', contentPanel, ww / 2 - 4 - 74, hh - 22, this);
            btnRetry.addActionListener(this);
            altButton = new PushButton("取消", contentPanel, ww / 2 + 4, hh - 22, this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(altButton);
            }
        } else if ((modeFlags & FLAG_YES_NO) != 0) {
            btnYes = new PushButton("是(Y)", 'Y', contentPanel, ww / 2 - 4 - 74, hh - 22, this);
            btnYes.addActionListener(this);
            btnNo = new PushButton("否(N)", 'N', contentPanel, ww / 2 + 4, hh - 22, this);
            btnNo.addActionListener(this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(btnNo);
            }
        } else if ((modeFlags & FLAG_YES_NO_CANCEL) != 0) {
            // Three 74-wide buttons at ww/2 - 119, ww/2 - 37 and ww/2 + 45 centre the middle one
            // with 8-pixel gaps.
            btnYes = new PushButton("是(Y)", 'Y', contentPanel, ww / 2 - 37 - 8 - 74, hh - 22, this);
            btnYes.addActionListener(this);
            btnNo = new PushButton("否(N)", 'N', contentPanel, ww / 2 - 37, hh - 22, this);
            btnNo.addActionListener(this);
            altButton = new PushButton("取消", contentPanel, ww / 2 + 37 + 8, hh - 22, this);
            if (bc <= 3) {
                if (bc == 2) setDefaultFocus(btnNo);
                else if (bc == 3) setDefaultFocus(altButton);
            }
        } else if ((modeFlags & FLAG_YES_ALL_NO_CANCEL) != 0) {

            // Four buttons from ww/2 - 168: Yes 74 wide, Yes-all 90 wide, then No and Cancel, each
            // placed from the sum of the widths and gaps before it.
            btnYes = new PushButton("是(Y)", 'Y', contentPanel, ww / 2 - 168, hh - 22, this);
            btnYes.addActionListener(this);

            btnYesAll = new PushButton("全是(A)", 'A', contentPanel, ww / 2 - 168 + 74 + 8, hh - 22, 90, this);
            btnYesAll.addActionListener(this);
            btnNo = new PushButton("否(N)", 'N', contentPanel, ww / 2 - 168 + 74 + 8 + 90 + 8, hh - 22, this);
            btnNo.addActionListener(this);
            altButton = new PushButton("取消", contentPanel, ww / 2 - 168 + 8 + 74 + 8 + 90 + 8 + 74 + 8, hh - 22, this);
            if (bc <= 4) {
                if (bc == 2) setDefaultFocus(btnYesAll);
                else if (bc == 3) setDefaultFocus(btnNo);
                else if (bc == 4) setDefaultFocus(altButton);
            }
        } else if ((modeFlags & FLAG_CONTINUE_END) != 0) {
            // The 90-wide buttons sit at ww/2 - 94 and ww/2 + 4, so the pair stays centred with
            // the same 8-pixel gap.
            btnContinue = new PushButton("继续(C)", 'C', contentPanel, ww / 2 - 4 - 90, hh - 22,
                    90, this);
            btnContinue.addActionListener(this);
            btnEnd = new PushButton("结束(E)", 'E', contentPanel, ww / 2 + 4, hh - 22,
                    90, this);
            btnEnd.addActionListener(this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(btnEnd);
            }
        } else if ((modeFlags & FLAG_MACRO_TOGGLE) != 0) {
            btnDisableMacro = new PushButton("停用宏(D)", 'D', contentPanel, ww / 2 - 4 - 90, hh - 22,
                    90, this);
            btnDisableMacro.addActionListener(this);
            btnEnableMacro = new PushButton("使用宏(E)", 'E', contentPanel, ww / 2 + 4, hh - 22,
                    90, this);
            btnEnableMacro.addActionListener(this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(btnEnableMacro);
            }
        } else if ((modeFlags & FLAG_ABORT_RETRY_IGNORE) != 0) {
            btnAbort = new PushButton("终止(A)", 'A', contentPanel, ww / 2 - 37 - 8 - 74, hh - 22, this);
            btnAbort.addActionListener(this);
            btnRetry = new PushButton("重试(R)", 'R', contentPanel, ww / 2 - 37, hh - 22, this);
            btnRetry.addActionListener(this);
            btnIgnore = new PushButton("忽略(I)", 'I', contentPanel, ww / 2 + 37 + 8, hh - 22, this);
            btnIgnore.addActionListener(this);
            if (bc <= 3) {
                if (bc == 2) setDefaultFocus(btnRetry);
                else if (bc == 3) setDefaultFocus(btnIgnore);
            }
        } else if ((modeFlags & FLAG_UPDATE) != 0) {
            btnUpdate = new PushButton("更新(U)", 'U', contentPanel, ww / 2 - 4 - 90, hh - 22,
                    90, this);
            btnUpdate.addActionListener(this);
            btnNoUpdate = new PushButton("不更新(N)", 'N', contentPanel, ww / 2 + 4, hh - 22,
                    90, this);
            btnNoUpdate.addActionListener(this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(btnNoUpdate);
            }
        } else if ((modeFlags & FLAG_ADJUST_IGNORE) != 0) {
            btnAdjust = new PushButton("调整(F)", 'F', contentPanel, ww / 2 - 4 - 90, hh - 22,
                    90, this);
            btnAdjust.addActionListener(this);
            btnIgnore = new PushButton("忽略(I)", 'I', contentPanel, ww / 2 + 4, hh - 22,
                    90, this);
            btnIgnore.addActionListener(this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(btnIgnore);
            }
        } else if ((modeFlags & FLAG_YES_ALL_NO) != 0) {

            btnYes = new PushButton("是(Y)", 'Y', contentPanel, ww / 2 - 37 - 8 - 74, hh - 22, this);
            btnYes.addActionListener(this);

            btnYesAll = new PushButton("全是(A)", 'A', contentPanel, ww / 2 - 37, hh - 22, this);
            btnYesAll.addActionListener(this);
            btnNo = new PushButton("否(N)", 'N', contentPanel, ww / 2 + 37 + 8, hh - 22, this);
            btnNo.addActionListener(this);

            if (bc <= 3) {
                if (bc == 2) setDefaultFocus(btnYesAll);
                else if (bc == 3) setDefaultFocus(btnNo);
            }
        } else if ((modeFlags & FLAG_BUY_ONLINE) != 0) {
            btnBuyOnline = new PushButton("在线购买", contentPanel, ww / 2 - 37 - 8 - 74, hh - 22, this);
            btnBuyOnline.addActionListener(this);

            btnEnterCdKey = new PushButton("输入 CD Key", contentPanel, ww / 2 - 37, hh - 22, this);
            btnEnterCdKey.addActionListener(this);

            btnClose = new PushButton("关闭", contentPanel, ww / 2 + 37 + 8, hh - 22, this);
            btnClose.addActionListener(this);


            if (bc <= 3) {
                if (bc == 2) setDefaultFocus(btnEnterCdKey);
                else if (bc == 3) setDefaultFocus(btnClose);
            }
        } else if (AppSystem.mainInstance.onlineEnabled && (modeFlags & FLAG_SYNC_ONLINE) != 0) {
            btnSyncOnline = new PushButton("联网同步", contentPanel, ww / 2 - 37 - 8 - 74, hh - 22, this);
            btnSyncOnline.addActionListener(this);

            btnSave = new PushButton("暂存", contentPanel, ww / 2 - 37, hh - 22, this);
            btnSave.addActionListener(this);

            altButton = new PushButton("取消", contentPanel, ww / 2 + 37 + 8, hh - 22, this);

            // This set ignores the level bits and always focuses the sync button.
            setDefaultFocus(btnSyncOnline);
        } else if ((modeFlags & FLAG_INSTALL) != 0) {
            defaultButton = new PushButton("安装", contentPanel, ww / 2 - 4 - 74, hh - 22, this);
            defaultButton.addActionListener(this);
            altButton = new PushButton("取消", contentPanel, ww / 2 + 4, hh - 22, this);
            if (bc <= 2) {
                if (bc == 2) setDefaultFocus(altButton);
            }
        } else {
            // No button bit: the one OK button that buttonCountForFlags counts for it.
            defaultButton = new PushButton("确定", contentPanel, ww / 2 - 37, hh - 22, this);
            defaultButton.addActionListener(this);
        }

    }

    /**
     * Only the four icon ids set an icon; any other value leaves the label as built.
     */
    private void setIconForId(MnemonicLabel iconLabel, int iconId) {
        switch (iconId) {
            case ID_ICON_1:
                iconLabel.setIcon(iconInfo);
                break;
            case ID_ICON_2:
                iconLabel.setIcon(iconQuestion);
                break;
            case ID_ICON_3:
                iconLabel.setIcon(iconWarning);
                break;
            case ID_ICON_4:
                iconLabel.setIcon(iconError);
                break;
        }
    }


    /**
     * Builds the buttons named by btnFlags and sets initial focus from the level bits. The Yes
     * buttons of ID_ITEM_8, ID_ITEM_9 and ID_ITEM_12 are stored in defaultButton and report
     * RESULT_OK. The macro buttons of ID_ITEM_10 are btnYes and btnNo, reporting RESULT_YES and
     * RESULT_NO. An id not listed builds no button at all.
     */
    private void layoutButtonsForId(int btnFlags,
            int ww, int hh, int modeFlags) {
        int bc = 1;
        if ((modeFlags & FLAG_DEFAULT) != 0) {
            bc = 1;
        } else if ((modeFlags & FLAG_LEVEL_2) != 0) {
            bc = 2;
        } else if ((modeFlags & FLAG_LEVEL_3) != 0) {
            bc = 3;
        } else if ((modeFlags & FLAG_LEVEL_4) != 0) {
            bc = 4;
        }
        switch (btnFlags) {
            case ID_DEFAULT:
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 37, hh - 22, this);
                defaultButton.addActionListener(this);
                break;
            case ID_ITEM_2:
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
            case ID_ITEM_3:
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 4, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnHelp);
                }
                break;
            case ID_ITEM_4:
                btnRetry = new PushButton("重试(R)", 'R', contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                btnRetry.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
            case ID_ITEM_5:
                btnYes = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                btnYes.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 + 4, hh - 22, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
            case ID_ITEM_6:
                btnYes = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                btnYes.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnNo.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnNo);
                    else if (bc == 3) setDefaultFocus(altButton);
                }
                break;
            case ID_ITEM_7:
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(altButton);
                    else if (bc == 3) setDefaultFocus(btnHelp);
                }
                break;
            case ID_ITEM_8:
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnNo.addActionListener(this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnNo);
                    else if (bc == 3) setDefaultFocus(btnHelp);
                }
                break;
            case ID_ITEM_9:
                // Same four-button row as the flag layout: Yes at ww/2 - 168, then Yes-all 90
                // wide, No and Cancel.
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 168, hh - 22, this);
                defaultButton.addActionListener(this);
                btnYesAll = new PushButton("全是(A)", 'A', contentPanel,
                        ww / 2 - 168 + 74 + 8, hh - 22,
                        90, this);
                btnYesAll.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 168 + 74 + 8 + 90 + 8, hh - 22, this);
                btnNo.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 - 168 + 8 + 74 + 8 + 90 + 8 + 74 + 8, hh - 22, this);
                if (bc <= 4) {
                    if (bc == 2) setDefaultFocus(btnYesAll);
                    else if (bc == 3) setDefaultFocus(btnNo);
                    else if (bc == 4) setDefaultFocus(altButton);
                }
                break;
            case ID_ITEM_12:
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnYesAll = new PushButton("全是(A)", 'A', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnYesAll.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnNo.addActionListener(this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnYesAll);
                    else if (bc == 3) setDefaultFocus(btnNo);
                }
                break;
            case ID_ITEM_13:
                btnBuyOnline = new PushButton("在线购买", contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                btnBuyOnline.addActionListener(this);
                btnEnterCdKey = new PushButton("输入 CD Key", contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnEnterCdKey.addActionListener(this);
                btnClose = new PushButton("关闭", contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnClose.addActionListener(this);

                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnEnterCdKey);
                    else if (bc == 3) setDefaultFocus(btnClose);
                }
                break;
            case ID_ITEM_14:
                defaultButton = new PushButton("安装", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
            case ID_ITEM_10:
                // Two 145-wide buttons at ww/2 - 149 and ww/2 + 4 keep the 8-pixel gap centred.
                btnYes = new PushButton("停用宏(D)", 'D', contentPanel,
                        ww / 2 - 4 - 145, hh - 22,
                        145, this);
                btnYes.addActionListener(this);
                btnNo = new PushButton("使用宏(E)", 'E', contentPanel,
                        ww / 2 + 4, hh - 22,
                        145, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
            case ID_ITEM_11:
                defaultButton = new PushButton("继续(C)", 'C', contentPanel,
                        ww / 2 - 4 - 90, hh - 22,
                        90, this);
                defaultButton.addActionListener(this);
                btnNo = new PushButton("结束(E)", 'E', contentPanel,
                        ww / 2 + 4, hh - 22,
                        90, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
        }
    }

    /**
     * The first character of the code picks the icon: c warning, e info, q error, w question. Any
     * other character leaves no icon.
     */
    private void setIconForCode(MnemonicLabel iconLabel,
                                String errorCode) {
        switch (errorCode.charAt(0)) {
            case 'c':
                iconLabel.setIcon(iconWarning);
                break;
            case 'e':
                iconLabel.setIcon(iconInfo);
                break;
            case 'q':
                iconLabel.setIcon(iconError);
                break;
            case 'w':
                iconLabel.setIcon(iconQuestion);
                break;
        }
    }

    /**
     * The second character of the code picks the button set and must be one that
     * buttonCountFromCode counts the same way for the width to fit. Yes buttons stored in
     * defaultButton report RESULT_OK, and the macro pair of case 'a' reports RESULT_YES and
     * RESULT_NO. A character not listed builds no button.
     */
    private void layoutButtonsForCode(String errorCode, int ww,
                                      int hh, int modeFlags) {
        int bc = 1;
        if ((modeFlags & FLAG_DEFAULT) != 0) {
            bc = 1;
        } else if ((modeFlags & FLAG_LEVEL_2) != 0) {
            bc = 2;
        } else if ((modeFlags & FLAG_LEVEL_3) != 0) {
            bc = 3;
        } else if ((modeFlags & FLAG_LEVEL_4) != 0) {
            bc = 4;
        }
        switch (errorCode.charAt(1)) {
            case '1':
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 37, hh - 22, this);
                defaultButton.addActionListener(this);
                // Only this case sets focus explicitly for bc 1; the others leave focus where
                // KeyNavDialog puts it.
                setDefaultFocus(defaultButton);
                break;
            case '2':
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
            case '3':
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 4, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnHelp);
                }
                break;
            case '4':
                defaultButton = new PushButton("重试(R)", 'R', contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
            case '5':
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 + 4, hh - 22, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
            case '6':
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnNo.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                if (bc <= 3) {
                    if (bc == 1) setDefaultFocus(defaultButton);
                    if (bc == 2) setDefaultFocus(btnNo);
                    if (bc == 3) setDefaultFocus(altButton);
                }
                break;
            case '7':
                defaultButton = new PushButton("确定", contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(altButton);
                    if (bc == 3) setDefaultFocus(btnHelp);
                }

                break;
            case '8':
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnNo.addActionListener(this);
                btnHelp = new PushButton("帮助(H)", 'H', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnHelp.addActionListener(this);
                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnNo);
                    if (bc == 3) setDefaultFocus(btnHelp);
                }
                break;
            case '9':
                // Widths 74, 90, 74 and Cancel add up to 336 with gaps, so starting at ww/2 - 168
                // centres the row; Cancel lands at ww/2 + 94.
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 168, hh - 22,
                        74, this);
                defaultButton.addActionListener(this);
                btnYesAll = new PushButton("全是(A)", 'A', contentPanel,
                        ww / 2 - 168 + 74 + 8, hh - 22,
                        90, this);
                btnYesAll.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 - 168 + 74 + 8 + 90 + 8, hh - 22,
                        74, this);
                btnNo.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 - 168 + 8 + 74 + 8 + 90 + 8 + 74, hh - 22, this);
                if (bc <= 4) {
                    if (bc == 2) setDefaultFocus(btnYesAll);
                    if (bc == 3) setDefaultFocus(btnNo);
                    if (bc == 4) setDefaultFocus(altButton);
                }
                break;
            case 'a':
                btnYes = new PushButton("停用宏(D)", 'D', contentPanel,
                        ww / 2 - 4 - 145, hh - 22,
                        145, this);
                btnYes.addActionListener(this);
                btnNo = new PushButton("使用宏(E)", 'E', contentPanel,
                        ww / 2 + 4, hh - 22,
                        145, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
            case 'b':
                defaultButton = new PushButton("继续(C)", 'C', contentPanel,
                        ww / 2 - 4 - 90, hh - 22,
                        90, this);
                defaultButton.addActionListener(this);
                // Continue is disabled only when the caller passed 0 as modeFlags; every entry
                // that fixes the flags passes FLAG_DEFAULT, so it stays enabled there.
                defaultButton.setEnabled(modeFlags != 0);
                btnNo = new PushButton("结束(E)", 'E', contentPanel,
                        ww / 2 + 4, hh - 22,
                        90, this);
                btnNo.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnNo);
                }
                break;
            case 'c':
                btnAdjust = new PushButton("调整(F)", 'F', contentPanel,
                        ww / 2 - 4 - 90, hh - 22,
                        90, this);
                btnAdjust.addActionListener(this);
                btnIgnore = new PushButton("忽略(I)", 'I', contentPanel,
                        ww / 2 + 4, hh - 22,
                        90, this);
                btnIgnore.addActionListener(this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(btnIgnore);
                }
                break;
            case 'f':
                defaultButton = new PushButton("是(Y)", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                btnYesAll = new PushButton("全是(A)", 'A', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnYesAll.addActionListener(this);
                btnNo = new PushButton("否(N)", 'N', contentPanel,
                        ww / 2 + 37 + 8, hh - 22, 74, this);
                btnNo.addActionListener(this);

                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnYesAll);
                    if (bc == 3) setDefaultFocus(btnNo);
                }
                break;
            case 'g':
                // The mnemonic characters given here are taken from the Yes and No buttons,
                // although the labels differ.
                btnBuyOnline = new PushButton("在线购买", 'Y', contentPanel,
                        ww / 2 - 37 - 8 - 74, hh - 22, this);
                btnBuyOnline.addActionListener(this);

                btnEnterCdKey = new PushButton("输入 CD Key", 'N', contentPanel,
                        ww / 2 - 37, hh - 22, this);
                btnEnterCdKey.addActionListener(this);

                btnClose = new PushButton("关闭", contentPanel,
                        ww / 2 + 37 + 8, hh - 22, this);
                btnClose.addActionListener(this);

                if (bc <= 3) {
                    if (bc == 2) setDefaultFocus(btnEnterCdKey);
                    else if (bc == 3) setDefaultFocus(btnClose);
                }
                break;
            case 'h':
                defaultButton = new PushButton("安装", contentPanel,
                        ww / 2 - 4 - 74, hh - 22, this);
                defaultButton.addActionListener(this);
                altButton = new PushButton("取消", contentPanel,
                        ww / 2 + 4, hh - 22, this);
                if (bc <= 2) {
                    if (bc == 2) setDefaultFocus(altButton);
                }
                break;
        }
    }

    /**
     * Maps the clicked button to a result code. Help runs its topic and leaves the dialog open
     * with modalOpen still set. Every other source goes through the close step, and one that
     * matches no field leaves result unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        Object srce = e.getSource();
        if (srce == btnHelp) {
            showHelpTopic();
            result = RESULT_HELP;
        }
        else {
            if (srce == defaultButton) {
                result = RESULT_OK;
            } else if (srce == btnNo) {
                result = RESULT_NO;
            } else if (srce == btnYes) {
                result = RESULT_YES;
            } else if (srce == btnRetry) {
                result = RESULT_RETRY;
            } else if (srce == btnYesAll) {
                result = RESULT_YES_ALL;
            } else if (srce == btnIgnore) {
                result = RESULT_IGNORE;
            } else if (srce == btnContinue) {
                result = RESULT_CONTINUE;
            } else if (srce == btnEnd) {
                result = RESULT_END;
            } else if (srce == btnDisableMacro) {
                result = RESULT_DISABLE_MACRO;
            } else if (srce == btnEnableMacro) {
                result = RESULT_ENABLE_MACRO;
            } else if (srce == btnUpdate) {
                result = RESULT_UPDATE;
            } else if (srce == btnNoUpdate) {
                result = RESULT_NO_UPDATE;
            } else if (srce == btnAdjust) {
                result = RESULT_ADJUST;
            } else if (srce == btnBuyOnline) {
                result = RESULT_BUY_ONLINE;
                keepOpen = true;
                // The purchase page is opened through UrlLauncher and the dialog stays open, since
                // keepOpen is now true; the enter-key or close button then ends it.
                UrlLauncher.openUrl(AppSystem.getInstance(this),
                        "http://203.0.113.10/webdata/catalog/wc/ipke001wc.htm");
            } else if (srce == btnEnterCdKey) {
                result = RESULT_ENTER_CD_KEY;
                keepOpen = false;
            } else if (srce == btnClose) {
                result = RESULT_CLOSE;
                keepOpen = false;
            } else if (srce == btnSyncOnline) {
                result = RESULT_SYNC_ONLINE;
                keepOpen = false;
            } else if (srce == btnSave) {
                result = RESULT_SAVE;
                keepOpen = false;
            }
            // Branches that do not touch keepOpen close the dialog only while it is false. Setting
            // it true before close() means a second event arriving during closing finds it true
            // and does not call close() again.
            if (!keepOpen) {
                keepOpen = true;
                close();
            }
            // Cleared even when the dialog stays open after buy online, so isModalOpen reports
            // false from then on.
            modalOpen = false;
        }
    }

    /**
     * Only these three codes map to a named topic; every other code sends the bare prefix.
     * A null errorCode also sends the bare prefix.
     */
    private void showHelpTopic() {
        String topic = "Show Topic:";
        if ("w30015".equals(errorCode)) {
            topic = topic.concat("关于构造公式");
        } else if ("w70311".equals(errorCode)) {
            topic = topic.concat("筛选数据时的警告框");
        } else if ("c80046".equals(errorCode) ||
                "c80582".equals(errorCode))
        {
            topic = topic.concat("不随文件转换的格式和属性");
        }
        // The router receives the topic string, with or without a named topic appended.
        AppSystem.getInstance(this).getActionRouter().query(10, 280, -1, topic);
    }


    /**
     * The order matters: result is reset before show() so an earlier box's answer cannot leak, and
     * the code is reported before the dialog blocks. show() on a modal dialog returns only after
     * it closes, so the value returned is the one set by the closing click.
     */
    private int showAndGetResult(boolean endPriorToShow) {
        result = RESULT_PENDING;
        modalOpen = true;
        if (endPriorToShow) reportErrorCode();
        show();
        return result;
    }


    /** Shows the message with the code (such as "w11058"); same as showErrorCode. */
    public static int show(String code) {
        return showErrorCode(code);
    }

    /**
     * For one code the inherited activeDialog is cleared before the owner is chosen. The flags are
     * fixed to FLAG_DEFAULT, so the first button takes focus.
     */
    public static int showErrorCode(String code) {
        if (suppressed) return suppressedResult();
        if (code != null) {
            if (code.equals("w20838")) activeDialog = null;
        }
        playBeep();
        // With null, the owner is taken from the active component, as createDialog describes.
        MessageDialog messageDialog = createDialog(null);
        messageDialog.showKeyMessage(code, FLAG_DEFAULT);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * Same as showErrorCode with an explicit owner, but without the activeDialog step for the code
     * handled there.
     */
    public static int showMessage(Object hostTop, String errorCode) {
        return showMessageWithFlags(hostTop, errorCode, FLAG_DEFAULT);
    }

    /** Shows the message with the code and no host window; same as showErrorCode. */
    public static int showMessage(String errorCode) {
        return showErrorCode(errorCode);
    }

    /**
     * modeFlags reaches only layoutButtonsForCode, where it picks the focused button and, for
     * codes whose second character is b, enables Continue when non-zero.
     */
    public static int showMessageWithFlags(
            Object hostTop, String errorCode, int modeFlags) {
        if (suppressed) return suppressedResult();
        playBeep();
        MessageDialog messageDialog = createDialog(hostTop);
        messageDialog.showKeyMessage(errorCode, modeFlags);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * With no owner, both parts filled into the key's two texts and first-button focus.
     */
    public static int showTitledMessage(String errorCode,
            String msgPart1, String msgPart2) {
        return showCodedMessageWithFlags(
                null, errorCode, msgPart1, msgPart2, FLAG_DEFAULT);
    }

    public static int showTitledMessageIn(Object hostTop, String errorCode,
            String msgPart1, String msgPart2) {
        return showCodedMessageWithFlags(
                hostTop, errorCode, msgPart1, msgPart2, FLAG_DEFAULT);
    }

    /**
     * As showMessageWithFlags, with the parts placed by buildMessage; for one code activeDialog is
     * cleared first.
     */
    public static int showCodedMessageWithFlags(Object hostTop,
            String errorCode, String msgPart1, String msgPart2, int modeFlags) {
        if (suppressed) return suppressedResult();
        playBeep();
        if (errorCode != null) {
            if (errorCode.equals("w10626")) activeDialog = null;
        }
        MessageDialog messageDialog = createDialog(hostTop);
        messageDialog.showCodedMessage(errorCode, msgPart1, msgPart2, modeFlags);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * Caller text laid out by flag bits inside a dialog owner. A null hostDialog chooses the owner
     * from the active component.
     */
    public static int showMessageInDialog(Dialog hostDialog, String msg, String title, int flags) {
        if (suppressed) return suppressedResult();
        playBeep();
        MessageDialog messageDialog = createDialog(hostDialog);
        messageDialog.layoutPlainMessage(msg, flags, title);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * Fills only the first part; the second stays null, so text_1 + part1 + text_2 is shown.
     */
    public static int showTitledMessageInDialog(Dialog hostDialog,
            String errorCode, String msgPart1) {
        if (suppressed) return suppressedResult();
        playBeep();
        MessageDialog messageDialog = createDialog(hostDialog);
        messageDialog.showCodedMessage(
                errorCode, msgPart1, null, FLAG_DEFAULT);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * One part only; the activeDialog step matches showCodedMessageWithFlags for the same code.
     */
    public static int showMessageInFrame(Frame frame,
            String errorCode, String msgPart1, int modeFlags) {
        if (suppressed) return suppressedResult();
        playBeep();
        if (errorCode != null) {
            if (errorCode.equals("w10626")) activeDialog = null;
        }
        MessageDialog messageDialog = createDialog(frame);
        messageDialog.showCodedMessage(errorCode, msgPart1, null, modeFlags);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * inserted picks between the three-text layout of buildMessageParts and buildMessage's
     * two-text layout; focus is always on the first button.
     */
    public static int showCheckMessage(String errorCode,
            String msgPart1, String msgPart2, boolean inserted) {
        if (suppressed) return suppressedResult();
        playBeep();
        MessageDialog messageDialog = createDialog(null);
        messageDialog.showTripleMessage(
                errorCode, msgPart1, msgPart2, inserted);
        return messageDialog.showAndGetResult(true);
    }

    /**
     * Same as showCheckMessage but owned by the given dialog.
     */
    public static int showCheckMessageInDialog(Dialog hostDialog,
            String errorCode, String msgPart1, String msgPart2, boolean inserted) {
        if (suppressed) return suppressedResult();
        playBeep();
        MessageDialog messageDialog = createDialog(hostDialog);
        messageDialog.showTripleMessage(errorCode,
                msgPart1, msgPart2, inserted);
        return messageDialog.showAndGetResult(true);
    }


    /**
     * Caller text with the icon and button set given as ids, the error code as title and
     * first-button focus.
     */
    public static int showIconMessage(String errorCode,
            int iconId, int btnFlags, String msg) {
        return showIconMessageWithFlags(
                errorCode, iconId, btnFlags, msg, FLAG_DEFAULT);
    }

    /**
     * The suppressed answer 0 equals RESULT_OK. No code is reported, since errorCode is cleared in
     * this layout.
     */
    public static int showIconMessageWithFlags(
            String errorCode, int iconId, int btnFlags, String msg, int modeFlags) {
        if (suppressed) return 0;
        playBeep();
        MessageDialog messageDialog = createDialog(null);
        messageDialog.layoutMessageWithIcon(
                errorCode, iconId, btnFlags, msg, modeFlags);
        return messageDialog.showAndGetResult(false);
    }

    /**
     * As showIconMessageWithFlags with a chosen owner.
     */
    public static int showIconMessageIn(Object hostTop,
            String errorCode, int iconId, int btnFlags, String msg, int modeFlags) {
        if (suppressed) return 0;
        playBeep();
        MessageDialog messageDialog = createDialog(hostTop);
        messageDialog.layoutMessageWithIcon(
                errorCode, iconId, btnFlags, msg, modeFlags);
        return messageDialog.showAndGetResult(false);
    }

    /**
     * Caller text laid out by flag bits in a frame owner; nothing is reported, as the layout
     * clears errorCode.
     */
    static public int showPlainMessageInFrame(Frame frame, String msg,
            int flags, String title) {
        if (suppressed) return 0;
        playBeep();
        MessageDialog messageDialog = createDialog(frame);
        messageDialog.layoutPlainMessage(msg, flags, title);
        return messageDialog.showAndGetResult(false);
    }

    /**
     * The first button returns RESULT_UPDATE and the second RESULT_NO_UPDATE. Focus moves to the
     * second only with FLAG_LEVEL_2.
     */
    public static int showTwoButtonMessage(String errorCode,
            int iconId, String msg, String btnLabel1,
            char charAt, String btnLabel2, char charAt2, int modeFlags) {
        if (suppressed) return 0;
        playBeep();
        MessageDialog messageDialog = createDialog(null);
        messageDialog.layoutTwoButtons(errorCode, iconId, msg,
                btnLabel1, charAt, btnLabel2, charAt2, modeFlags);
        return messageDialog.showAndGetResult(false);

    }



    /**
     * Runs only for coded messages with an application instance. The second call is made only when
     * the first query returns non-null, and it passes the prefix joined to the code.
     */
    private void reportErrorCode() {
        if (errorCode != null) {
            AppSystem appSystem = AppSystem.getInstance(this);
            if (appSystem != null) {
                AppSettings frameManager = appSystem.frameManager;
                if (frameManager.invoke(0, null) != null) {
                    frameManager.invoke(
                            20, errorFilePrefix.concat(errorCode));
                }
            }
        }
    }

    /**
     * Reads the shared flag, so it speaks for whichever box was opened last.
     */
    public static boolean isModalOpen() {
        return modalOpen;
    }

    /**
     * Called by every shown box before it appears; suppressed calls return before reaching it.
     */
    public static void playBeep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Static: it holds for all later calls until it is set back, whichever window opens them.
     */
    public static void setSuppressed(boolean nextState) {
        suppressed = nextState;
    }


    /**
     * Override of the KeyNavDialog hook; clearing modalOpen here covers endings that skip
     * actionPerformed.
     */
    @Override
    protected void extraAction() {
        modalOpen = false;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }


    /**
     * Kept separate so the suppressed answer of the coded entries can be changed in one place; the
     * icon, plain and two-button entries return 0 directly.
     */
    private static int suppressedResult() {
        return RESULT_OK;
    }

    /**
     * Returns null in both failure cases: no bundle, which sets bundleMissing without any call, or
     * a getString exception such as an unknown key, which sets lookupFailed.
     */
    private String lookupMessage(String key) {
        String msg = null;
        try {
            if (errorBundle == null) bundleMissing = true;
            msg = errorBundle == null ? null : errorBundle.getString(key);
        } catch (Exception ex) {
            lookupFailed = true;
        }
        return msg;
    }

    // ---- the names other classes call the coded messages by (all go to the methods above)

    /** Shows the message of the code (warning, notice, alert...); same as showErrorCode. */
    public static int af(String code) {
        return showErrorCode(code);
    }

    /**
     * Same path as showErrorCode: owner from the active component, code looked up, first-button
     * focus.
     */
    public static int alert(String code) {
        return showErrorCode(code);
    }

    public static int showAlert(String code) {
        return showErrorCode(code);
    }

    public static int showError(String code) {
        return showErrorCode(code);
    }

    public static int showNotice(String code) {
        return showErrorCode(code);
    }

    public static int showWarning(String code) {
        return showErrorCode(code);
    }

    public static int showConfirm(String code) {
        return showErrorCode(code);
    }

    /** The message of the code over the host window (a frame or dialog). */
    public static int showWarning(Object hostTop, String code) {
        // Same path as showMessage with the given owner.
        return showMessage(hostTop, code);
    }

    public static int showConfirm(Object hostTop, String code) {
        return showMessage(hostTop, code);
    }

    public static int showPrompt(Object hostTop, String code) {
        return showMessage(hostTop, code);
    }

    /** The message of the code with its two text parts filled in. */
    public static int ai(String code, String part1, String part2) {
        return showTitledMessage(code, part1, part2);
    }

    /**
     * Parts are placed as showTitledMessage places them, with no owner.
     */
    public static int prompt(String code, String part1, String part2) {
        return showTitledMessage(code, part1, part2);
    }

    public static int confirm(String code, String part1, String part2) {
        return showTitledMessage(code, part1, part2);
    }

    public static int showConfirm(String code, String part1, String part2) {
        return showTitledMessage(code, part1, part2);
    }

    /** The message of the code with its two text parts filled in (same as showTitledMessage). */
    public static int showMessage(String code, String part1, String part2) {
        return showTitledMessage(code, part1, part2);
    }

    /**
     * inserted: the two parts stand between the texts "<code>_1", "_2" and "_3", as
     * showCheckMessage places them; false: they follow each other between "_1" and "_2", as
     * showTitledMessage places them.
     */
    public static int confirm(String code, String part1, String part2, boolean inserted) {
        // false goes through showTitledMessage, so part2 is trimmed and appended straight after
        // part1.
        return inserted ? showCheckMessage(code, part1, part2, true) : showTitledMessage(code, part1, part2);
    }

    public static int showConfirm(String code, String part1, String part2, boolean inserted) {
        return confirm(code, part1, part2, inserted);
    }

    public static int showFormatted(String code, String part1, String part2, boolean inserted) {
        return confirm(code, part1, part2, inserted);
    }

    public static int confirm(Object hostTop, String code, String part1) {
        // Passing "" as part2 adds nothing to the text, but routes buildMessage through its
        // both-parts branch.
        return showTitledMessageIn(hostTop, code, part1, "");
    }

    public static int showWarningWithText(Object hostTop, String code, String text) {
        return showTitledMessageIn(hostTop, code, text, "");
    }

    public static int ask(Object hostTop, String code, String part1, int flags) {
        // flags reaches only layoutButtonsForCode: a level bit picks the focused button, and 0
        // disables Continue for codes whose second character is b.
        return showCodedMessageWithFlags(hostTop, code, part1, "", flags);
    }
}
