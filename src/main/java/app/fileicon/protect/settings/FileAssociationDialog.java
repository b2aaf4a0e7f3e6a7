package app.fileicon.protect.settings;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.system.AppSystem;

/**
 * The file type association settings (Windows only, ShapeMenuHandler command 571). STAND-IN: the
 * system integration that registers the program's file icons and types is not in this tree, so the
 * dialog only says so and closes.
 */
public class FileAssociationDialog extends JDialog {

    public FileAssociationDialog(AppSystem app, Frame parent, boolean modal) {
        super(parent, "\u6587\u4ef6\u5173\u8054", modal);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel("\u6b64\u7248\u672c\u4e0d\u80fd\u8bbe\u7f6e\u6587\u4ef6\u5173\u8054\u3002"), BorderLayout.CENTER);
        JButton close = new JButton("\u5173\u95ed");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
}
