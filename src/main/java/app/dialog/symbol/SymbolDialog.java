/*
 * Builds a grid of buttons for the characters the chosen font can display, in Latin-1 and several
 * symbol blocks. One listener handles everything: a font change rebuilds the grid, a character
 * button appends its character to the text field, and OK or Cancel records the outcome and closes
 * the window. After the constructor returns, isConfirmed, getSymbols and getSymbolFontName give
 * the result.
 */
package app.dialog.symbol;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The symbol chooser (FootnoteDialog's custom mark): a font, a grid of its characters; clicked
 * characters are collected and OK hands them back. Modal: the constructor returns when it closes.
 */
public class SymbolDialog extends JDialog implements ActionListener {

    private final JComboBox fontCombo;
    /**
     * 16 columns per row, with as many rows as there are displayable characters.
     */
    private final JPanel grid = new JPanel(new GridLayout(0, 16, 1, 1));
    private final JTextField chosen = new JTextField(16);
    private final JButton okButton = new JButton("\u786e\u5b9a");
    private final JButton cancelButton = new JButton("\u53d6\u6d88");
    private boolean confirmed;

    public SymbolDialog(Frame owner, boolean modal) {
        super(owner, "\u7b26\u53f7", modal);
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        fontCombo = new JComboBox(names);
        // A non-editable combo box ignores an item that is not in its list, so if "Dialog" is
        // missing the first family name stays selected.
        fontCombo.setSelectedItem("Dialog");
        // The listener is added after the initial selection, so that selection does not trigger a
        // rebuild; the grid is filled explicitly below.
        fontCombo.addActionListener(this);
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(new JLabel("\u5b57\u4f53(F):"), BorderLayout.WEST);
        top.add(fontCombo, BorderLayout.CENTER);
        JPanel bottom = new JPanel();
        bottom.add(chosen);
        bottom.add(okButton);
        bottom.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        fillGrid();
        setSize(560, 420);
        setLocationRelativeTo(owner);
        // When modal, this call blocks until dispose, so the caller reads the result only after
        // the window closes.
        setVisible(true);
    }

    /** The characters 0x21..0xFF (and the general punctuation and symbol blocks) the font can show. */
    private void fillGrid() {
        // The old buttons are removed so that a font change replaces the grid instead of appending
        // to it.
        grid.removeAll();
        Font font = new Font(getSymbolFontName(), Font.PLAIN, 14);
        addRange(font, 0x21, 0xFF);
        addRange(font, 0x2010, 0x2044);
        addRange(font, 0x2190, 0x21FF);
        addRange(font, 0x2460, 0x24FF);
        addRange(font, 0x25A0, 0x26FF);
        grid.revalidate();
        grid.repaint();
    }

    private void addRange(Font font, int from, int to) {
        for (int c = from; c <= to; c++) {
            // Skips DEL, the 0x80 to 0xA0 block (C1 controls and the no-break space), and any code
            // point the font cannot display.
            if (c == 0x7F || (c > 0x7F && c < 0xA1) || !font.canDisplay(c)) {
                continue;
            }
            // Every range passed in lies below 0xFFFF, so a single char holds the code point.
            JButton b = new JButton(String.valueOf((char) c));
            b.setFont(font);
            b.setMargin(new java.awt.Insets(1, 1, 1, 1));
            b.setActionCommand("symbol");
            b.addActionListener(this);
            grid.add(b);
        }
    }

    /**
     * The font combo and the OK and Cancel buttons are matched by identity; any other source is a
     * character button, recognised by its "symbol" action command.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == fontCombo) {
            fillGrid();
        } else if (source == okButton) {
            confirmed = true;
            dispose();
        } else if (source == cancelButton) {
            confirmed = false;
            dispose();
        } else if ("symbol".equals(e.getActionCommand())) {
            // Clicks accumulate: clicking "A" and then "B" leaves "AB".
            chosen.setText(chosen.getText() + ((JButton) source).getText());
        }
    }

    /** Whether the dialog was closed with OK. */
    public boolean isConfirmed() {
        // Stays false when the window is closed without OK, because only the OK branch sets it to
        // true.
        return confirmed;
    }

    /** The chosen characters. */
    public String getSymbols() {
        return chosen.getText();
    }

    /** The font of the chosen characters. */
    public String getSymbolFontName() {
        Object name = fontCombo.getSelectedItem();
        // Falls back to "Dialog" when nothing is selected, for example with an empty font list.
        return name == null ? "Dialog" : name.toString();
    }
}
