/*
 * A modal dialog that shows printing progress for a PrintSession and offers a cancel button. Its
 * PrintStatusPanel paints from this dialog's font, currentPage, printerName and fileName fields.
 * yOffset is a running vertical position that the panel sets and drawInfoLine reads.
 * setCurrentPage stores the page and repaints the panel, the cancel button closes the dialog, and
 * extraAction calls the session's onCancel(true).
 */
package emo.file.print;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrintProgressDialog extends KeyNavDialog
    implements ActionListener
{
    int currentPage;
    Font font;
    FontMetrics fontMetrics;
    String fileName;
    String printerName;
    private PushButton cancelButton;
    private boolean initialized;
    private int pendingCount;
    /**
     * The panel resets this to 2 at each paint and advances it line by line; drawInfoLine draws at
     * whatever value it holds.
     */
    int yOffset;

    private PrintSession controller;
    private PrintStatusPanel statusPanel;
    private final int PANEL_WIDTH = 368;
    private final int PANEL_HEIGHT = 76;
    private final int MAX_TEXT_WIDTH = 356;

    public PrintProgressDialog(Frame frame, PrintSession controller)
    {
        super(frame, true);
		currentPage = 1;
        fileName = "";
        printerName = "";
        setTitle("正在打印");
        modeFlags = 4;
        this.controller = controller;
        initComponents();
    }

    private void initComponents()
    {
        font = ThemeManager.defaultFont;
        fontMetrics = getFontMetrics(font);
        statusPanel = new PrintStatusPanel(this);
        statusPanel.setBounds(0, 0, 368, 76);
        contentPanel.add(statusPanel);
        cancelButton = new PushButton("\u53D6\u6D88", contentPanel, 153, 82, this);
        cancelButton.addActionListener(this);
        setButton(cancelButton, null);
        init(-1, 380, 110);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == cancelButton)
            close();
    }

    @Override
    protected void extraAction()
    {
        controller.onCancel(true);
    }

    public void setFileInfo(String printerName, String fileName)
    {
        this.printerName = printerName;
        this.fileName = fileName;
    }

    /**
     * Centres one line in the 368-wide panel. Text up to 356 wide is drawn unchanged. Longer text
     * is shortened by abbreviatePath to the dialog width less 40, cut three characters short of
     * its first line break, and given "...". If it is still wider than 356, it is shortened to 356
     * and "..." is appended again.
     */
    final void drawInfoLine(Graphics g, String text)
    {
        int width = ComponentUtil2.measureAndTruncate(text, font, 0, 0);
        if(width <= 356)
        {
            // x is never below 8. Example: width 300 gives x = (368 - 300) / 2 = 34, and width 362
            // gives 8.
            int x = 368 - width <= 8 ? 8 : (368 - width) / 2;
            ComponentUtil2.drawText(g, text, x, yOffset, font, 0);
        } else
        {
            String tmpText = ComponentUtil2.abbreviatePath(text, font, getWidth() - 40, '\0');
            String fixedText = "";
            int pos = -1;
            pos = tmpText.indexOf("\n");
            if(pos <= -1)
                fixedText = tmpText;
            else
                fixedText = tmpText.substring(0, pos - 3);
            fixedText = fixedText.concat("...");
            width = ComponentUtil2.measureAndTruncate(fixedText, font, 0, 0);
            if(width > 356)
            {
                fixedText = ComponentUtil2.abbreviatePath(tmpText, font, 356F, '\0');
                fixedText = fixedText.concat("...");
                width = ComponentUtil2.measureAndTruncate(fixedText, font, 0, 0);
            }
            int x = 368 - width <= 8 ? 8 : (368 - width) / 2;
            ComponentUtil2.drawText(g, fixedText, x, yOffset, font, 0);
        }
    }

    public PrintStatusPanel getStatusPanel()
    {
        return statusPanel;
    }

    public void setCurrentPage(int page)
    {
        currentPage = page;
        getStatusPanel().repaint();
    }

    public void cancelPrinting()
    {
        currentPage = 0;
        close();
    }
}
