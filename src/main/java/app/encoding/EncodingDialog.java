/*
 * Lets the user pick the character encoding of a text file or byte array, previews the decoded
 * start of it, and then reads the whole source as text. A constructor samples up to 4096 bytes,
 * and setup builds the fixed layout, detects an encoding from the sample and shows the first
 * preview. After that, mouse and key releases on the list and the two radio groups call
 * showPreview, which decodes the sample and flags encodings that fail. Once the dialog is closed,
 * convertToText, convertQuiet or streamCurrent read the full source with currentEncoding; the
 * static convert and streamInto do the same without a dialog. Every full read resets and then
 * updates shared static progress counters.
 */
package app.encoding;

import app.base.text.model.CalcContext;
import app.actions.StyleSet;
import app.formula.shared.DocumentSettings;
import app.res.text.lists.EncodingNames;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.util.io.charset.CharsetDetector;

import app.system.ErrorLog;
import app.system.AppSystem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import javax.swing.JScrollPane;

/**
 * Listens to its own OK and Cancel buttons, to both radio groups, and to key and mouse releases on
 * the encoding list.
 */
public class EncodingDialog extends KeyNavDialog implements ActionListener, SelectionListener, KeyListener, MouseListener {

    private static final long serialVersionUID = -2141745787298731486L;
    /**
     * progress, consumed and charsPerPage are static, and readAsText and streamInto reset them at
     * their start, so they describe one read at a time.
     */
    private static int progress;
    /**
     * Characters already flushed into the document by streamInto; updateProgress adds them to the
     * buffered length.
     */
    private static long consumed;
    /**
     * Source byte length divided by 117; it is zero for sources under 117 bytes, which switches
     * progress reporting off.
     */
    private static int charsPerPage;
    /**
     * Set from the argument of convertQuiet for the length of that call, then set back to true.
     */
    private static boolean progressEnabled;
    private AppSystem app;
    /**
     * The first min(length, 4096) bytes of the source; decodePreview decodes only these bytes and
     * also locks on this array.
     */
    private byte[] sample;
    private InputStream input;
    private FileChannel channel;
    private RadioGroup encodingGroup;
    /**
     * Platform default from the file.encoding property, read once when the class loads; it is the
     * last entry of encodings and is what the first button of encodingGroup selects.
     */
    private static final String defaultEncoding = System.getProperties().getProperty("file.encoding");
    /**
     * Encoding names in the same order as the rows of encodingList. indexOfEncoding matches by
     * suffix and takes the first hit, so of the two KOI8_R entries only index 3 is ever returned.
     */
    private static String[] encodings;
    private BasePanel leftPanel;
    private SearchableList encodingList;
    private ScrollingTextArea preview;
    private RadioGroup targetGroup;
    private RadioIconButton defaultButton3;
    private MnemonicLabel errorLabel;
    private MnemonicLabel previewLabel;
    /**
     * Static, so the value init returns for one dialog is handed to init of the next.
     */
    private static int initState;
    /**
     * Row of targetGroup chosen by the user; it stays 0 until a selection or setTarget changes it.
     */
    private int selectedTarget;
    /**
     * Reused for each preview and cleared at each successful decode.
     */
    private StringBuffer previewText;
    /**
     * Text from the last convertQuiet; Cancel sets it to null.
     */
    private String resultText;
    private String path;
    /**
     * Whole byte source, set only by the byte-array constructor; for a path dialog it stays null,
     * which is how convertToText picks the path.
     */
    private byte[] data;
    /**
     * Encoding last passed to showPreview, kept even when its decode failed; the full reads use
     * this value.
     */
    private String currentEncoding;
    private int totalWidth;
    /**
     * Content panel size at the last layout; processComponentEvent moves and stretches children by
     * the difference from it.
     */
    private int lastFrameHeight;
    private int lastFrameWidth;
    /**
     * minWidth and minHeight are the resize floor, taken from the dialog size at the end of setup,
     * with 50 taken off the height.
     */
    private int minWidth;
    private int minHeight;
    private int dialogHeight;
    private long length;
    /**
     * Set only by OK; getResultCode2 turns it into 0 for OK and 1 for anything else.
     */
    private boolean confirmed;
    /**
     * When true, the row of target buttons is hidden.
     */
    private boolean openOnly;

    public EncodingDialog(AppSystem app, Frame parent, String path, String title, boolean modal) {
        this(app, parent, path, title, modal, false);
    }

    public EncodingDialog(AppSystem app, Frame parent, String path, String title, boolean modal, boolean openOnly) {
        super(parent, modal);
        length = 0;
        previewText = new StringBuffer();
        try {
            this.path = path;
            input = new FileInputStream(this.path);
            channel = ((FileInputStream)input).getChannel();
            // channel.size() is the full file length; the cap below keeps the sample array at most
            // 4096 bytes.
            length = channel.size();
            // only the first 4096 bytes are sampled for detection and preview
            if(length > 4096L)
                length = 4096L;
            sample = new byte[(int)length];
            input.read(sample, 0, (int)length);
            input.close();
        }
        catch(Exception exception) {
            // A failed open leaves sample null. An empty array still decodes, to an empty preview,
            // and detection then rests on CharsetDetector alone.
            if(sample == null)
                sample = new byte[0];
        }
        // Runs after the sample is filled, since setup detects and previews from it.
        setup(app, title, modal, openOnly);
    }

    public EncodingDialog(AppSystem app, Frame parent, byte data[], String title, boolean modal, boolean openOnly) {
        super(parent, modal);
        length = 0;
        previewText = new StringBuffer();
        this.data = data;
        input = new ByteArrayInputStream(data);
        // Example: a 10000-byte array gives a 4096-byte sample, while data keeps all 10000 bytes
        // for the full read.
        length = data.length;
        if(length > 4096L)
            length = 4096L;
        sample = new byte[(int)length];
        ((ByteArrayInputStream)input).read(sample, 0, (int)length);
        setup(app, title, modal, openOnly);
    }

    private void setup(AppSystem app, String title, boolean modal, boolean openOnly) {
        this.app = app;
        this.openOnly = openOnly;
        setResizable(true);
        setTitle("文件转换: " + title);
        // The components must exist before init sizes the dialog and before the list selection
        // below.
        buildComponents();
        initState = init(initState, totalWidth, dialogHeight);
        // 1L is AWTEvent.COMPONENT_EVENT_MASK, so resizes reach processComponentEvent without a
        // listener.
        enableEvents(1L);
        String initEncoding = detectEncoding(sample);
        // A name that matches no entry gives row 0.
        int index = indexOfEncoding(initEncoding);
        encodingList.setSelectedIndex(index);
        encodingList.ensureIndexIsVisible(index);
        // A detected encoding other than the platform default selects the second radio button and
        // enables the list; otherwise the list stays disabled on the detected row.
        if(!initEncoding.equals(defaultEncoding)) {
            encodingList.setEnabled(true);
            encodingGroup.selectIndex(1);
        } else {
            encodingList.setEnabled(false);
        }
        // Also sets currentEncoding, so a full read with no user choice uses the detected
        // encoding.
        showPreview(initEncoding);
        lastFrameWidth = contentPanel.getWidth();
        lastFrameHeight = contentPanel.getHeight();
        // Taken after init and the first layout, so the starting size becomes the resize floor.
        minWidth = getWidth();
        minHeight = getHeight() - 50;
    }

    /**
     * Byte-order marks are checked first. Java bytes are signed, so -1/-2 are 0xFF/0xFE and
     * -17/-69/-65 are 0xEF/0xBB/0xBF. Each returned name must end with an entry of encodings for
     * indexOfEncoding to find it. UTF-16 takes the byte order from either mark and leaves the mark
     * out of the text; UTF8's decoder keeps its mark, which textReader and the preview leave out.
     */
    public static String detectEncoding(byte sample[]) {
        if(sample.length >= 2) {
            if(sample[0] == -1 && sample[1] == -2)
                return "UTF-16";
            if(sample[0] == -2 && sample[1] == -1)
                return "UTF-16";
        }
        if(sample.length >= 3 && sample[0] == -17 && sample[1] == -69 && sample[2] == -65)
            return "UTF8";
        return CharsetDetector.detect(sample);
    }

    /** The reader of the decoded text, past the byte-order mark at its start where there is one (it is not part of the text). */
    private static BufferedReader textReader(InputStreamReader isr) {
        BufferedReader reader = new BufferedReader(isr);
        try {
            // mark(1) allows reset after reading exactly one character, so a text that does not
            // start with U+FEFF loses nothing; an IOException is ignored.
            reader.mark(1);
            if(reader.read() != '\uFEFF')
                reader.reset();
        }
        catch(IOException e) { }
        return reader;
    }

    /**
     * A path is sampled like the path constructor, up to 4096 bytes, while a byte array goes to
     * detectEncoding whole. If the file can't be opened or read, the error is logged and the
     * platform default encoding is returned.
     */
    private static String detectSource(Object source) {
        byte sample[] = null;
        if(source instanceof String) {
            FileInputStream is = null;
            try {
                File in = new File((String)source);
                is = new FileInputStream(in);
                long length = is.getChannel().size();
                if(length > 4096L)
                    length = 4096L;
                sample = new byte[(int)length];
                is.read(sample, 0, (int)length);
            }
            catch(Exception e) {
                ErrorLog.log("WP235033", e);
                return System.getProperties().getProperty("file.encoding");
            } finally {
                if(is != null)
                    try {
                        is.close();
                    }
                    catch(IOException ioexception) { }
            }
        } else
        if(source instanceof byte[])
            sample = (byte[])source;
        return detectEncoding(sample);
    }

    /**
     * True for rows 11 to 26 of encodings, GB18030 through x-Johab. A name outside the table maps
     * to row 0 and so counts as not CJK.
     */
    private static boolean isCjk(String encoding) {
        int index = indexOfEncoding(encoding);
        return index > 10 && index < 27;
    }

    /**
     * Uses absolute positions, with rows 20 pixels apart from y 0 to 80, so the panel is 100 high,
     * and buttons on one row side by side with 7-pixel gaps. Example: three 80-wide target buttons
     * sit at x 0, 87 and 174 and make the panel 261 wide, which gives a totalWidth of 476.
     */
    private BasePanel buildLeftPanel() {
        BasePanel p = new BasePanel();
        RadioIconButton wordButton = new RadioIconButton("\u6587\u5B57\u5904\u7406(W)", true, 'W');
        RadioIconButton sheetButton = new RadioIconButton("\u7535\u5B50\u8868\u683C(S)", false, 'S');
        RadioIconButton presButton = new RadioIconButton("\u7B80\u62A5\u5236\u4F5C(P)", false, 'P');
        p.setLayout(null);
        MnemonicLabel encodingLabel = new MnemonicLabel("\u8BF7\u9009\u62E9\u4F7F\u6587\u6863\u53EF\u8BFB\u7684\u7F16\u7801\u3002");
        int y = 0;
        int x = 3;
        encodingLabel.layoutIn(p, x, y);
        MnemonicLabel formatLabel = new MnemonicLabel("\u6587\u672C\u7F16\u7801:");
        y += 20;
        formatLabel.layoutIn(p, x, y);
        defaultButton3 = new RadioIconButton("\u7CFB\u7EDF\u9ED8\u8BA4(D)", true, 'D');
        RadioIconButton specificButton = new RadioIconButton("\u5176\u5B83\u7F16\u7801(O):", false, 'O');
        // Index 0 of encodingGroup selects the default encoding and locks the list; index 1
        // unlocks the list.
        encodingGroup = new RadioGroup(new RadioIconButton[] {
            defaultButton3, specificButton
        }, this, this);
        encodingGroup.addSelectionListener(this);
        y += 20;
        defaultButton3.placeIn(p, 0, y);
        specificButton.placeIn(p, defaultButton3.getWidth() + 7, y);
        y += 20;
        MnemonicLabel intoLabel = new MnemonicLabel("\u6253\u5F00\u5230:");
        intoLabel.layoutIn(p, x, y);
        y += 20;
        targetGroup = new RadioGroup(new RadioIconButton[] {
            wordButton, sheetButton, presButton
        }, this, this);
        targetGroup.addSelectionListener(this);
        wordButton.placeIn(p, 0, y);
        sheetButton.placeIn(p, wordButton.getWidth() + 7, y);
        presButton.placeIn(p, sheetButton.getWidth() + 7 + 7 + wordButton.getWidth(), y);
        p.setSize(sheetButton.getWidth() + 7 + 7 + wordButton.getWidth() + presButton.getWidth() + 7, y + 20);
        // The target row shows only when openOnly is false and AppSystem.modeCache is negative;
        // when hidden it still takes up space, because the panel size is set above.
        boolean choice = !openOnly && AppSystem.modeCache < 0;
        intoLabel.setVisible(choice);
        wordButton.setVisible(choice);
        sheetButton.setVisible(choice);
        presButton.setVisible(choice);
        return p;
    }

    private void buildComponents() {
        leftPanel = buildLeftPanel();
        // The encoding list is 215 wide and sits to the right of the left panel, so the dialog is
        // the panel width plus 215.
        totalWidth = leftPanel.getWidth() + 215;
        leftPanel.added(contentPanel, 0, 0);
        encodingList = new SearchableList(new FlaggedListModel(EncodingNames.LABELS), 215, 95, true);
        encodingList.setCellRenderer(new MarkedCellRenderer());
        // y 40 puts the list level with the encoding radio buttons.
        encodingList.added(contentPanel, leftPanel.getWidth(), 40);
        encodingList.addKeyListener(this);
        encodingList.addMouseListener(this);
        previewLabel = new MnemonicLabel("\u9884\u89C8:");
        errorLabel = new MnemonicLabel("\u65E0\u6CD5\u7528\u6240\u9009\u7F16\u7801\u6B63\u786E\u6253\u5F00");
        previewLabel.layoutIn(contentPanel, 3, 135);
        errorLabel.layoutIn(contentPanel, leftPanel.getWidth(), 135);
        errorLabel.setVisible(false);
        // The preview starts at x 3, so it is 3 narrower than totalWidth and ends at the same
        // right edge.
        int PREV_WIDTH = leftPanel.getWidth() + 215 - 3;
        preview = new ScrollingTextArea(PREV_WIDTH, 145, true);
        preview.added(contentPanel, 3, 155);
        dialogHeight = 330;
        // defaultButton, altButton and contentPanel are inherited. The buttons sit 22 above the
        // bottom of a 330-high layout, OK at 155 and Cancel at 74 from the right edge;
        // processComponentEvent reuses these offsets against the live content size.
        defaultButton = new PushButton("\u786E\u5B9A", contentPanel, totalWidth - 155, dialogHeight - 22, this);
        altButton = new PushButton("\u53D6\u6D88", contentPanel, totalWidth - 74, dialogHeight - 22, this);
        altButton.getWidth();
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
        defaultButton.requestFocus();
    }

    /**
     * Flags live in the list model and are keyed by the row indexOfEncoding gives, so
     * MarkedCellRenderer can show failed encodings in red.
     */
    private boolean isFlagged(String encoding) {
        int index = indexOfEncoding(encoding);
        return ((FlaggedListModel)encodingList.getModel()).isMarked(index);
    }

    private void flagEncoding(String encoding) {
        int index = indexOfEncoding(encoding);
        ((FlaggedListModel)encodingList.getModel()).mark(index);
    }

    /**
     * Ignores the argument; the dialog is always resizable.
     */
    public void setResizable(boolean resizable) {
        super.setResizable(true);
    }

    /**
     * A linear scan with endsWith, so a name with a prefix still matches its suffix entry. The
     * first match wins and no match gives 0; for example, UTF8 gives 34 and UTF-16 gives 35.
     */
    private static int indexOfEncoding(String encoding) {
        for(int i = 0; i < encodings.length; i++)
            if(encoding.endsWith(encodings[i]))
                return i;

        return 0;
    }

    /**
     * Target selections are only stored. The default button selects and previews the default row
     * and locks the list; the other button only unlocks the list, and the preview stays as it is
     * until a row is picked.
     */
    public void selected(RadioGroup group, int value) {
        if(group.equals(targetGroup)) {
            selectedTarget = value;
        } else
        if(group.equals(encodingGroup))
            if(value == 0) {
                int i = indexOfEncoding(defaultEncoding);
                encodingList.setSelectedIndex(i);
                encodingList.ensureIndexIsVisible(i);
                encodingList.repaint();
                // Locked so that the row cannot change while the default button is chosen.
                encodingList.setEnabled(false);
                showPreview(defaultEncoding);
                defaultButton3.requestFocus(true);
            } else {
                encodingList.setEnabled(true);
                encodingList.requestFocus();
            }
    }

    /**
     * Reports only increases and stops once progress reaches 100. Example: an 11700-byte source
     * gives a charsPerPage of 100, and with 3000 characters consumed and 2000 buffered, progress
     * becomes 50. The panel is updated only when app and its primaryPanel are set.
     */
    private static void updateProgress(AppSystem app, StringBuffer buff) {
        if(progressEnabled && charsPerPage != 0) {
            if(progress >= 100)
                return;
            int newProgress = (int)(((long)buff.length() + consumed) / charsPerPage);
            if(newProgress > progress) {
                progress = newProgress;
                if(app != null && app.primaryPanel != null)
                    app.primaryPanel.setProgress(progress);
            }
        }
    }

    /**
     * OK closes the sample stream and records confirmation; Cancel also clears resultText. Neither
     * one reads the full text.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if(obj.equals(defaultButton))
        {
            try
            {
                if(input != null)
                    input.close();
            }
            catch(Exception exception) { }
            if(!openOnly);
            confirmed = true;
            close();
        }
        else
        if(obj.equals(altButton))
        {
            resultText = null;
            try
            {
                if(input != null)
                    input.close();
            }
            catch(Exception exception1) { }
            close();
            confirmed = false;
        }
    }

    /**
     * A repeat request for currentEncoding returns at once. Because currentEncoding is set before
     * decoding, picking a failed encoding again keeps its error state.
     */
    private void showPreview(String encoding) {
        if(currentEncoding != null && currentEncoding.equals(encoding))
            return;
        currentEncoding = encoding;
        if(decodePreview(currentEncoding)) {
            // The caret goes to the start, and the view is scrolled to the top below, so each new
            // preview reads from the beginning.
            preview.select(0, 0);
            preview.setText(previewText.toString());
            // The preview is a plain text area (one font for all its text); the restyle below is
            // for a preview whose document is a text model.
            if(isCjk(currentEncoding) && preview.getDocument() instanceof CalcContext) {
                CalcContext context = (CalcContext) preview.getDocument();
                StyleSet set = context.getStyleSet();
                String name = set.getFontName(context.getItemAt(0L));
                if(name != null) {
                    DocumentSettings style = new DocumentSettings();
                    set.setAsianFontName(style, name);
                    context.applyStyle(0L, context.getLength(0L), style);
                }
            }
            preview.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
            // A successful decode clears an earlier error and re-enables OK.
            if(errorLabel.isVisible()) {
                errorLabel.setVisible(false);
                defaultButton.setEnabled(true);
            }
        } else
        if(!errorLabel.isVisible()) {
            errorLabel.setVisible(true);
            defaultButton.setEnabled(false);
            encodingList.repaint();
        }
    }

    public String getCurrentEncoding() {
        return currentEncoding;
    }

    /**
     * progressEnabled is static, so the flag covers every read during this call; it is then set to
     * true, not back to its earlier value.
     */
    public String convertQuiet(boolean reportProgress) {
        progressEnabled = reportProgress;
        resultText = convertToText();
        progressEnabled = true;
        return resultText;
    }

    /**
     * Modes 0, 1 and 2 give fixed rows (0 gives 1, 1 gives 0, 2 gives 2); -1 or any other value
     * returns the user's choice.
     */
    public int getTargetIndex() {
        switch(AppSystem.modeCache) {
		default:
		case -1:
			return selectedTarget;
		case 0:
			return 1;
		case 1:
			return 0;
		case 2:
			return 2;
        }
    }

    /**
     * Indices of 3 and up are ignored; once extraAction has cleared targetGroup, only
     * selectedTarget is set.
     */
    public void setTarget(int index, boolean editable) {
        if(index < 3) {
            selectedTarget = index;
            if(targetGroup != null) {
                targetGroup.selectIndex(index);
                targetGroup.setEnabled(editable);
            }
        }
    }

    public int getResultCode2() {
        return confirmed ? 0 : 1;
    }

    /**
     * Dialog-free path: detect the encoding from the source, then read the source whole.
     */
    public static String convert(AppSystem app, Object source) {
        String encoding = detectSource(source);
        return readAsText(app, source, encoding);
    }

    /**
     * Each constructor sets only one of data and path; both branches read with currentEncoding.
     */
    public String convertToText() {
        if(data != null)
            return readAsText(app, data, currentEncoding);
        else
            return readAsText(app, path, currentEncoding);
    }

    /**
     * Reads the full source line by line. readLine drops \n, \r and \r\n terminators and each line
     * gets one \n, so every line ends in \n, including the last. Returns a single space, not null,
     * when the source can't be opened, the encoding is unknown or reading fails.
     */
    private static String readAsText(AppSystem app, Object source, String encoding) {
        InputStreamReader isr = null;
        long length = 0L;
        progress = 0;
        consumed = 0L;
        try {
            if(source instanceof String)
            {
                File in = new File((String)source);
                FileInputStream is = new FileInputStream(in);
                isr = new InputStreamReader(is, encoding);
                // A byte count, while progress counts decoded characters against it.
                length = in.length();
            }
            else
            if(source instanceof byte[])
            {
                ByteArrayInputStream is = new ByteArrayInputStream((byte[])source);
                isr = new InputStreamReader(is, encoding);
                length = ((byte[])source).length;
            }
        }
        catch(Exception e)
        {
            ErrorLog.log("WP235033", e);
            return " ";
        }
        // Example: a 1170-byte file gives 10 characters per progress step.
        charsPerPage = (int)length / 117;
        BufferedReader reader = textReader(isr);
        StringBuffer buff = new StringBuffer();
        try
        {
            for(String line = reader.readLine(); line != null; line = reader.readLine())
            {
                buff.append(translateControlChars(line.toCharArray()));
                // consumed stays 0 in this method, so progress comes from the length of the whole
                // buffer after each line.
                updateProgress(app, buff);
                buff.append('\n');
            }

            reader.close();
        }
        catch(Exception exception) {
            return " ";
        }
        return buff.toString();
    }

    /**
     * A path source is used when it is set; otherwise the byte source is used.
     */
    public void streamCurrent(CalcContext context) {
        if(path != null) {
            streamInto(app, path, context, currentEncoding);
        } else
        if(data != null)
            streamInto(app, data, context, currentEncoding);
    }

    /**
     * Inserts the decoded text into context in chunks instead of building one string. A null
     * encoding is first detected from the source; if the source can't be opened, the error is
     * logged and nothing is inserted.
     */
    public static void streamInto(AppSystem app, Object source, CalcContext context, String encoding) {
        InputStreamReader isr = null;
        long length = 0L;
        progress = 0;
        consumed = 0L;
        try
        {
            if(encoding == null)
                encoding = detectSource(source);
            if(source instanceof String)
            {
                File in = new File((String)source);
                length = in.length();
                FileInputStream is = new FileInputStream(in);
                isr = new InputStreamReader(is, encoding);
            }
            else
            if(source instanceof byte[])
            {
                length = ((byte[])source).length;
                isr = new InputStreamReader(new ByteArrayInputStream((byte[])source), encoding);
            }
        }
        catch(Exception e)
        {
            ErrorLog.log("WP235033", e);
            return;
        }
        charsPerPage = (int)(length / 117L);
        BufferedReader reader = textReader(isr);
        StringBuffer buff;
        // Only the starting capacity; the buffer grows as needed.
        if(length > 10000L)
            buff = new StringBuffer(10000);
        else
            buff = new StringBuffer(1000);
        long offset = 0L;
        int lineCount = 1;
        try
        {
            context.beginUpdate();
            for(String line = reader.readLine(); line != null;)
            {
                // flush the buffered text into the document every 1000 lines
                if(lineCount % 1000 == 0)
                {
                    char arr[] = new char[buff.length()];
                    buff.getChars(0, buff.length(), arr, 0);
                    context.insertText(offset, translateControlChars(arr), null);
                    // translateControlChars maps one char to one char, so the inserted length
                    // equals buff.length() and offset stays at the end of the inserted text.
                    offset += buff.length();
                    // Lets updateProgress count flushed text after the buffer is emptied.
                    consumed += buff.length();
                    buff.setLength(0);
                }
                buff.append(line);
                updateProgress(app, buff);
                line = reader.readLine();
                // The newline goes only between lines, so unlike readAsText the inserted text has
                // no trailing \n.
                if(line != null)
                    buff.append('\n');
                lineCount++;
            }

            reader.close();
        }
        catch(Exception e) {
            // After a read error, the lines already buffered are still inserted below.
            ErrorLog.log("WP235033", e);
        }
        char[] chars = new char[buff.length()];
        buff.getChars(0, buff.length(), chars, 0);
        context.insertText(offset, translateControlChars(chars), null);
        new WeakReference(buff);
        // For CJK encodings, the font name of the first item is set as the Asian font over the
        // whole document.
        if(isCjk(encoding)) {
            StyleSet set = context.getStyleSet();
            String name = set.getFontName(context.getItemAt(0L));
            if(name != null) {
                DocumentSettings style = new DocumentSettings();
                set.setAsianFontName(style, name);
                context.applyStyle(0L, context.getLength(0L), style);
            }
        }
    }

    /**
     * Returns false at once for a flagged encoding. Charset.decode replaces malformed input
     * instead of throwing, so most supported encodings reach the copy loop; only unsupported names
     * and a decode exception get flagged.
     */
    private boolean decodePreview(String encoding) {
        if(isFlagged(encoding))
            return false;
        if(Charset.isSupported(encoding)) {
            Charset set = Charset.forName(encoding);
            synchronized(sample) {
                ByteBuffer buff = ByteBuffer.wrap(sample);
                CharBuffer converted = null;
                try {
                    converted = set.decode(buff);
                }
                catch(Exception exception) {
                    flagEncoding(encoding);
                    return false;
                }
                previewText.setLength(0);
                // the byte-order mark is not part of the text (textReader)
                if(converted.hasRemaining() && converted.get(converted.position()) == '\uFEFF')
                    converted.position(converted.position() + 1);
                int i = converted.limit();
                char[] arr = converted.array();
                // Applies the same mapping as translateControlChars, except that an original \007
                // also becomes a space. Characters from U+FFFD up, which include the decoder's
                // replacement for bad bytes, are dropped.
                for(int j = converted.position(); j < i; j++) {
                    char ch = arr[j];
                    // A line break is copied together with the char after it, but a \n right after
                    // \r is skipped, so a\r\nb becomes a\rb. The char after a break is copied as
                    // it is, without the mapping below.
                    if(ch == '\r' || ch == '\n') {
                        previewText.append(ch);
                        boolean lastWasCR = false;
                        if(ch == '\r')
                            lastWasCR = true;
                        j++;
                        if(j < i) {
                            ch = arr[j];
                            if(!lastWasCR || ch != '\n')
                                previewText.append(ch);
                        }
                    } else
                    if(ch == '\f') {
                        previewText.append('\017');
                    } else
                    if(ch == '\005') {
                        previewText.append('\007');
                    } else
                    if(ch == '\017' || ch == '\007')
                        previewText.append(' ');
                    else
                    if(ch < '\uFFFD')
                        previewText.append(ch);
                }

                return true;
            }
        } else {
            flagEncoding(encoding);
        }
        return false;
    }

    /**
     * Works in place on the given array and returns it. Each char is tested once, so a \f turned
     * into \017 is not turned again into a space, while an existing \017 becomes a space and \005
     * becomes \007.
     */
    private static char[] translateControlChars(char chars[]) {
        for(int i = 0; i < chars.length; i++)
            switch(chars[i]) {
			case 15: // '\017'
				chars[i] = ' ';
				break;
			case 5: // '\005'
				chars[i] = '\007';
				break;
			case 12: // '\f'
				chars[i] = '\017';
				break;
			default:
				break;
            }

        return chars;
    }

    /**
     * The same mapping as translateControlChars, also written into the array it is given.
     */
    private static char[] translateControlCharsCopy(char from[]) {
        for(int i = 0; i < from.length; i++)
            switch(from[i]) {
			case 5: // '\005'
				from[i] = '\007';
				break;
			case 12: // '\f'
				from[i] = '\017';
				break;
			case 15: // '\017'
				from[i] = ' ';
				break;
			default:
				break;
            }

        return from;
    }

    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        // 101 is ComponentEvent.COMPONENT_RESIZED. Below the minimum, the size is set back up and
        // the method returns; layout waits for the resize that setSize causes.
        if(e.getID() == 101) {
            int width = getWidth();
            int height = getHeight();
            if(width < minWidth && height < minHeight) {
                setSize(minWidth, minHeight);
                return;
            }
            if(width < minWidth && height >= minHeight) {
                setSize(minWidth, height);
                return;
            }
            if(width >= minWidth && height < minHeight) {
                setSize(width, minHeight);
                return;
            }
            // Example: content growing from 500x300 to 600x350 gives deltas of 100 and 50. OK
            // moves to (445, 328), the list's scroll pane widens by 100 at a fixed 95 height, and
            // the preview's pane and view grow by 100 and 50.
            int xDelta = contentPanel.getWidth() - lastFrameWidth;
            int yDelta = contentPanel.getHeight() - lastFrameHeight;
            ComponentUtil2.setPreferredBounds(defaultButton, contentPanel, contentPanel.getWidth() - 155, contentPanel.getHeight() - 22, defaultButton.getWidth(), defaultButton.getHeight());
            ComponentUtil2.setPreferredBounds(altButton, contentPanel, contentPanel.getWidth() - 74, contentPanel.getHeight() - 22, altButton.getWidth(), altButton.getHeight());
            ComponentUtil2.setPreferredBounds(leftPanel, contentPanel, 0, 0, leftPanel.getWidth(), leftPanel.getHeight());
            ComponentUtil2.setPreferredBounds(previewLabel, contentPanel, 3, 135, previewLabel.getWidth(), previewLabel.getHeight());
            ComponentUtil2.setPreferredBounds(errorLabel, contentPanel, leftPanel.getWidth(), 135, errorLabel.getWidth(), errorLabel.getHeight());
            Container c = encodingList.getParent();
            // Walks up to the list's enclosing JScrollPane; the list must sit inside one.
            for(; !(c instanceof JScrollPane); c = c.getParent());
            c.setSize(c.getWidth() + xDelta, 95);
            ((JScrollPane)c).revalidate();
            c = preview.getParent();
            for(; !(c instanceof JScrollPane); c = c.getParent());
            Dimension newViewportSize = new Dimension(c.getWidth() + xDelta, c.getHeight() + yDelta);
            // Read before the pane is validated, and the view is then set to this old size plus
            // the deltas.
            Dimension oldViewSize = preview.getSize();
            c.setSize(newViewportSize);
            ((JScrollPane)c).validate();
            preview.setSize(oldViewSize.width + xDelta, oldViewSize.height + yDelta);
            // Stored so that the next resize measures its deltas from this layout.
            lastFrameWidth = contentPanel.getWidth();
            lastFrameHeight = contentPanel.getHeight();
            defaultButton.requestFocus();
        }
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    public void keyPressed(KeyEvent keyevent) {
    }

    /**
     * The list's last row switches back to the default encoding by the same path as the default
     * radio button. Any other row previews the entry at the same index of encodings, so list rows
     * and encodings must line up.
     */
    public void keyReleased(KeyEvent e) {
        Object w = e.getSource();
        if(w == encodingList) {
            int i = encodingList.getSelectedIndex();
            if(i == encodingList.getModel().getSize() - 1) {
                selected(encodingGroup, 0);
                encodingGroup.selectIndex(0);
            } else {
                showPreview(encodings[i]);
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Same row handling as keyReleased, for selection by mouse.
     */
    public void mouseReleased(MouseEvent e) {
        Object w = e.getSource();
        if(w == encodingList) {
            int i = encodingList.getSelectedIndex();
            if(i == encodingList.getModel().getSize() - 1) {
                selected(encodingGroup, 0);
                encodingGroup.selectIndex(0);
            } else {
                showPreview(encodings[i]);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Detaches this dialog from its buttons, radio groups and list, and drops its references to
     * the groups and the preview.
     */
    public void extraAction() {
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);
        if(encodingGroup != null) {
            defaultButton3 = null;
            encodingGroup.removeSelectionListener(this);
            encodingGroup = null;
        }
        if(encodingList != null) {
            encodingList.removeKeyListener(this);
            encodingList.removeMouseListener(this);
        }
        if(targetGroup != null) {
            targetGroup.removeSelectionListener(this);
            targetGroup = null;
        }
        preview = null;
        if(channel != null)
            channel = null;
    }

    static  {
        // Field initialisers and static blocks run in source order, so defaultEncoding is already
        // set when it becomes the last entry of encodings.
        progress = 0;
        consumed = 0L;
        charsPerPage = 0;
        progressEnabled = true;
        encodings = new String[] {
		"Cp1257", "Cp775", "MacCentralEurope", "KOI8_R", "Cp1251", "ISO8859_2", "Cp1250", "Cp1253", "Cp875", "Cp1255", 
		"ISO8859_15", "GB18030", "GBK", "EUC_CN", "MS936", "Big5", "EUC_TW", "MS950", "Cp950", "SJIS", 
		"ISO2022JP", "EUC_JP", "JISAutoDetect", "EUC_KR", "ISO2022KR", "MS949", "x-Johab", "KOI8_R", "Cp866", "MS874", 
		"Cp874", "MacThai", "UnicodeLittleUnmarked", "UnicodeBigUnmarked", "UTF8", "UTF-16", "CP1258", "ISO8859_1", "Cp1252", "Cp850", 
		"ISO8859_6", "Cp420", "MacArabic", defaultEncoding
        };
        initState = 0;
    }
}
