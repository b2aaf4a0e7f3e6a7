/*
 * Bordered panel with a wrapped prompt above user-name and password fields. Its height is computed
 * while building, so parent panels can read getHeight() to lay themselves out.
 */
package app.export.wizard;

import app.ui.AppInfoResolver;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import emo.commonkit.font.FontUtil;

import java.awt.Color;

import javax.swing.BorderFactory;

public class LoginPanel extends BasePanel
{
   private static final long serialVersionUID = 1L;
   private InputField userField;
   private AppInfoResolver passwordField;

   public LoginPanel(KeyNavDialog dialog, int width, String message)
   {
      buildUi(dialog, width, message);
   }

   private void buildUi(KeyNavDialog dialog, int width, String message)
   {
      TextLabel descArea =
         new TextLabel(message, this, 0, 0, 0, 0);
      // Estimates the line count as text width over panel width, plus one, rounded up. For
      // example, a 900-pixel message in a 400-pixel panel gives ceil(3.25) = 4 lines, or 80
      // pixels.
      int lines =
         (int)Math.ceil(FontUtil.getFontMetrics(
            descArea.getFont()).stringWidth(message)
            / (float)width + 1);
      int areaHeight = 20 * lines;
      userField = new InputField("", 200);
      descArea.setText(message);
      int leftPad = 8;
      int row = 6;
      ComponentUtil2.addPreferred(descArea, this, leftPad, row,
         width - leftPad, areaHeight);

      row += areaHeight;
      userField.addWithLabel(this, leftPad, row,
         new MnemonicLabel("用户名(M):", 'M'), 110, dialog); //$NON-NLS-1$
      row += 26;
      passwordField = new AppInfoResolver(200);
      passwordField.addWithLabel(this, leftPad, row,
         new MnemonicLabel("密码(P):", 'P'), 110, dialog); //$NON-NLS-1$
      row += 26;

      setBorder(BorderFactory.createLineBorder(Color.gray));
      // Final height is 6 plus the prompt height plus two 26-pixel rows; the wizard panels
      // subtract this from their list height.
      setSize(width, row);
   }

   public String getUserName()
   {
      return userField.getText();
   }

   public String getPassword()
   {
      return passwordField.getText();
   }
}
