/*
 * Paints the progress text of its PrintProgressDialog: two centred lines, then the printer and
 * file lines through the dialog's drawInfoLine. It reads the dialog's font, metrics, page and
 * names directly, and it writes the dialog's yOffset, which drawInfoLine uses as the vertical
 * position.
 */
package emo.file.print;

import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;

import java.awt.Graphics;

public class PrintStatusPanel extends MnemonicLabel
{
    final PrintProgressDialog dialog;

    public PrintStatusPanel(PrintProgressDialog pd)
    {
        super();
        dialog = pd;
    }

    @Override
    public void paint(Graphics g)
    {
        g.setFont(dialog.font);
        int h = dialog.fontMetrics.getHeight();
        // yOffset restarts at 2 on each paint and grows by the font height plus 2 per line. With
        // height 16, the four lines land at 2, 20, 38 and 56, inside the 76-high panel.
        dialog.yOffset = 2;

        String text = "\u8bF7\u7A0D\u5019";
        int x = (368 - dialog.fontMetrics.stringWidth(text)) / 2;
        ComponentUtil2.drawText(g, text, x, dialog.yOffset, dialog.font, 0);
        dialog.yOffset += h + 2;

        text = (new StringBuilder()).append("\u6B63\u5728\u6253\u5370\u7B2C ").append(String.valueOf(dialog.currentPage)).append(" \u9875").toString();
        x = (368 - dialog.fontMetrics.stringWidth(text)) / 2;
        ComponentUtil2.drawText(g, text, x, dialog.yOffset, dialog.font, 0);
        dialog.yOffset += h + 2;

        dialog.drawInfoLine(g, (new StringBuilder()).append("\u6253\u5370\u673A: ").append(dialog.printerName).toString());
        dialog.yOffset += h + 2;
        dialog.drawInfoLine(g, (new StringBuilder()).append("\u6587\u4EF6\u540D: ").append(dialog.fileName).toString());
    }
}
