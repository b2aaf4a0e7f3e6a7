package app.dialog.font;

import app.core.command.handler.CommandHandler;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The text effect dialog the NewlineFilterField belongs to (lost class, written from that field's
 * use): one line of text (line feeds are filtered out); OK, or Enter in the field, collects the
 * text as the result and sends it to the host as command 79.
 */
public class FontEffectDialog extends KeyNavDialog {

    final CommandHandler host;
    Object result;
    private final NewlineFilterField field;

    public FontEffectDialog(Frame owner, CommandHandler host, String title, String text) {
        super(owner, true);
        this.host = host;
        setTitle(title);
        field = new NewlineFilterField(this, text == null ? "" : text, 24, 1, false);
        defaultButton = new PushButton("确定");
        altButton = new PushButton("取消");
        defaultButton.addActionListener(e -> {
            collectResult();
            host.execute(result, 79, 0);
            close();
        });
        altButton.addActionListener(e -> close());
        JPanel buttons = new JPanel();
        buttons.add(defaultButton);
        buttons.add(altButton);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(field, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Takes the text of the field as the result. */
    void collectResult() {
        result = field.getText();
    }
}
