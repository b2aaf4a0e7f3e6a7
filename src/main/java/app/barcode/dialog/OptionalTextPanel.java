/*
 * Builds a panel with one labelled text field for an image's alternative text and a fixed
 * explanation below it; the two accessors read and replace the field's text directly.
 */
package app.barcode.dialog;

import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

public class OptionalTextPanel extends BasePanel
{
    private TextLabel optionalText;

    public OptionalTextPanel(KeyNavDialog dialog)
    {
        this.setLayout(null);
        // The field is held in a member so that the accessors can reach it, while the explanation
        // label below is created and added without keeping a reference.
        optionalText = new TextLabel(null, 380, 163, false);
        optionalText.setTextAlignment(2);
        optionalText.addWithLabel(this, 6, 24, new MnemonicLabel("可选文字(A):", 'A'), -1, dialog);

        new TextLabel("Web 浏览器在加载图片或图片丢失时用可选文字来显示。网站搜索引擎可利用可选文字来帮助查找网页。可选文字还可用来帮助残障人士。", this, 6, 219, 380, 81);
    }

    protected void setOptionalText(String text)
    {
        optionalText.setText(text);
    }

    protected String getOptionalText()
    {
        return optionalText.getText();
    }
}
