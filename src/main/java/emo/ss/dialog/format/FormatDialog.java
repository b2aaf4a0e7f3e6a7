package emo.ss.dialog.format;

import app.editor.PersistenceHandler;
import app.solid.image.FormatAttributes;
import app.ui.KeyNavDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The cell format dialog: the number format (code and text of the handler's FormatAttributes) and,
 * when it is opened on a document, the alignment and protection pages (AlignmentPanel,
 * ProtectionPanel) on the same attributes; on OK it gives the attributes back to the handler
 * (restoreState, then afterRestore). The border page sets a line style (or none) for each side
 * and the pattern page the shading colour, on the same attributes. The font page is not in the
 * tree (Format > Font opens the font dialog).
 */
public class FormatDialog extends KeyNavDialog {

    /** Page index of the number format page. */
    public static final int NUMBER_PAGE = 6;

    private final Object format;
    private final PersistenceHandler handler;
    private final int page;
    private final FormatAttributes attributes;
    private final JTextField valueField = new JTextField(12);
    private final JTextField textField = new JTextField(20);
    private boolean accepted;

    /** The same dialog owned by a frame (the format cells command of the main window). */
    public FormatDialog(java.awt.Frame owner, Object format, PersistenceHandler handler, int page) {
        super(owner, true);
        this.format = format;
        this.handler = handler;
        this.page = page;
        FormatAttributes start = handler == null ? null : handler.createState(null);
        this.attributes = start != null ? start : new FormatAttributes();
        buildDialog(owner);
    }

    public FormatDialog(Dialog owner, Object format, PersistenceHandler handler, int page) {
        super(owner, true);
        this.format = format;
        this.handler = handler;
        this.page = page;
        FormatAttributes start = handler == null ? null : handler.createState(null);
        this.attributes = start != null ? start : new FormatAttributes();
        buildDialog(owner);
    }

    /** Lays out the pages and buttons and places the dialog over its owner. */
    private void buildDialog(java.awt.Window owner) {
        setTitle("\u5355\u5143\u683c\u683c\u5f0f");
        valueField.setText(String.valueOf(attributes.getValue()));
        textField.setText(attributes.getText() == null ? "" : attributes.getText());
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("\u683c\u5f0f\u4ee3\u7801"));
        fields.add(valueField);
        fields.add(new JLabel("\u683c\u5f0f"));
        fields.add(textField);
        JButton ok = new JButton("\u786e\u5b9a");
        JButton cancel = new JButton("\u53d6\u6d88");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        java.awt.Component center = fields;
        if (format instanceof emo.doors.AppDocument && ((emo.doors.AppDocument) format).getAppSystem() != null) {
            emo.doors.AppDocument document = (emo.doors.AppDocument) format;
            javax.swing.JTabbedPane pages = new javax.swing.JTabbedPane();
            JPanel numberPage = new JPanel(new BorderLayout());
            numberPage.add(fields, BorderLayout.NORTH);
            pages.addTab("\u6570\u5b57", numberPage);
            AlignmentPanel alignment = new AlignmentPanel(document.getAppSystem(), this, attributes, 0);
            alignment.buildUi();
            alignment.setPreferredSize(new java.awt.Dimension(430, 300));
            pages.addTab("\u5bf9\u9f50", alignment);
            pages.addTab("\u8fb9\u6846", borderPage());
            pages.addTab("\u56fe\u6848", patternPage());
            pages.addTab("\u4fdd\u62a4", new ProtectionPanel(this, document.getWorkbook(), attributes));
            center = pages;
        }
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private void accept() {
        try {
            attributes.setValue(Integer.parseInt(valueField.getText().trim()));
        } catch (NumberFormatException ex) {
            // a code that is no number keeps the one the dialog opened with
        }
        attributes.setText(textField.getText());
        if (borderBoxes[0] != null) {
            takeBorders();
        }
        accepted = true;
        if (handler != null) {
            handler.restoreState(null, attributes);
            handler.afterRestore(attributes);
        }
        dispose();
    }

    /** The border page's boxes (top, bottom, left, right): 0 none, else the line style + 1; and their first choices. */
    private final javax.swing.JComboBox[] borderBoxes = new javax.swing.JComboBox[4];
    private final int[] borderStart = new int[4];

    /** The border page: a line style (the border dialog's line names) or none for each side of the cells. */
    private JPanel borderPage() {
        String[] names = app.ui.border.AppFrame.LINE_NAMES;
        String[] choices = new String[names.length + 1];
        choices[0] = "\u65e0";
        for (int i = 0; i < names.length; i++) {
            choices[i + 1] = names[i].length() > 0 ? names[i] : "\u7ebf\u578b " + i;
        }
        FormatAttributes a = attributes;
        boolean[] set = {a.topBorderSet, a.bottomBorderSet, a.leftBorderSet, a.rightBorderSet};
        int[] styles = {a.topBorderStyle, a.bottomBorderStyle, a.leftBorderStyle, a.rightBorderStyle};
        JPanel sides = new JPanel(new GridLayout(4, 2, 4, 4));
        for (int i = 0; i < 4; i++) {
            borderStart[i] = set[i] && styles[i] >= 0 && styles[i] < names.length ? styles[i] + 1 : 0;
            borderBoxes[i] = new javax.swing.JComboBox(choices);
            borderBoxes[i].setSelectedIndex(borderStart[i]);
            sides.add(new JLabel(app.ui.border.AppFrame.SIDES[i]));
            sides.add(borderBoxes[i]);
        }
        JPanel page = new JPanel(new BorderLayout());
        page.add(sides, BorderLayout.NORTH);
        return page;
    }

    /** The sides whose box was changed: set, with the line style, or -1 for none (a cleared line, as BorderFormat's). */
    private void takeBorders() {
        int[] styles = new int[4];
        for (int i = 0; i < 4; i++) {
            styles[i] = borderBoxes[i].getSelectedIndex() == borderStart[i] ? -2 : borderBoxes[i].getSelectedIndex() - 1;
        }
        if (styles[0] > -2) {
            attributes.topBorderSet = true;
            attributes.topBorderStyle = styles[0];
        }
        if (styles[1] > -2) {
            attributes.bottomBorderSet = true;
            attributes.bottomBorderStyle = styles[1];
        }
        if (styles[2] > -2) {
            attributes.leftBorderSet = true;
            attributes.leftBorderStyle = styles[2];
        }
        if (styles[3] > -2) {
            attributes.rightBorderSet = true;
            attributes.rightBorderStyle = styles[3];
        }
    }

    /** The pattern page: the cells' shading colour, chosen from the fill colour swatches, with a sample. */
    private JPanel patternPage() {
        JPanel page = new JPanel(null);
        JLabel label = new JLabel("\u5355\u5143\u683c\u5e95\u7eb9\u989c\u8272(C):");
        label.setBounds(10, 8, 220, 18);
        page.add(label);
        JPanel sample = new JPanel();
        sample.setBorder(javax.swing.BorderFactory.createTitledBorder("\u793a\u4f8b"));
        sample.setBackground(attributes.fillColor != null ? attributes.fillColor : java.awt.Color.white);
        sample.setBounds(250, 30, 120, 80);
        page.add(sample);
        app.ui.fill.FillColorPanel colors = new app.ui.fill.FillColorPanel(app.ui.fill.FillColors.colors, null,
                attributes.fillColor, new java.awt.Rectangle(10, 30, 220, 100));
        colors.buildPanel(this, page, 8, e -> {
            attributes.fillSet = true;
            attributes.fillColor = (java.awt.Color) colors.getCurrentPaint();
            sample.setBackground(attributes.fillColor);
        });
        page.setPreferredSize(new java.awt.Dimension(380, 140));
        return page;
    }

    /**
     * The cell style the dialog's pages make for the document: from the attributes (number
     * format, alignment and the rest of the style they copy), with the font of fontPart when it
     * has one. The flags say which pages (number, alignment, font, border, pattern, protection)
     * take part. The border page writes into the attributes and the font-attribute page is not in
     * the tree, so borderSpec and fontAttributes add nothing to what attributes already hold.
     */
    public static app.solid.image.CellStyle buildStyle(emo.doors.AppDocument document, boolean number, boolean alignment,
            boolean font, boolean border, boolean pattern, boolean protection, FormatAttributes attributes,
            app.solid.image.style.BorderSpec borderSpec, app.solid.image.FormatResult fontPart,
            app.solid.image.style.BorderStyle fontAttributes) {
        app.solid.image.CellStyle style = new app.solid.image.CellStyle(document);
        if (attributes != null) {
            style.copyFrom(attributes);
        }
        if (font && fontPart != null && fontPart.getFont() >= 0) {
            style.fontIndex = fontPart.getFont();
            style.fontSet = true;
        }
        if (pattern && fontPart != null && fontPart.getPatternIndex() > 0) {
            style.pattern = fontPart.getPatternIndex();
        }
        return style;
    }

    /** The format object the dialog was opened for. */
    public Object getFormat() {
        return format;
    }

    public int getPage() {
        return page;
    }

    public FormatAttributes getAttributes() {
        return attributes;
    }

    /** True when the dialog was closed with OK. */
    public boolean isAccepted() {
        return accepted;
    }
}
