/*
 * Dialog for adding or editing a database driver entry. Its name, driver class and URL prefix
 * fields are filled from the DriverInfo passed in, and OK writes them back to that same object. A
 * blank label means a new entry: the name stays editable and is checked for duplicates against the
 * owning driver manager. An existing entry keeps its name read-only. OK marks the DriverInfo
 * custom and Cancel clears that mark, so the caller can tell which button closed the dialog.
 */
package app.dataimport.ui;

import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class DriverConfigDialog extends KeyNavDialog implements ActionListener {
   private DriverInfo config;
   private InputField nameField;
   private InputField driverField;
   private InputField prefixField;
   private boolean nameEditable;
   private DriverManagerDialog owner;
   /**
    * Never assigned in this class, so init always receives 0.
    */
   private int mode;
   private static final long serialVersionUID = 1L;

   DriverConfigDialog(Dialog parent, DriverInfo driverInfo) {
      super(parent, true);
      // The parent must be the driver manager dialog, because the cast fails for any other parent.
      owner = (DriverManagerDialog)parent;
      config = driverInfo;
      if (config.getLabel().trim().equals("")) {
         nameEditable = true;
         setTitle("增加驱动");
      } else {
         setTitle("配置驱动");
      }

      buildLayout();
      ConfigUtil.centerOnScreen(this);
   }

   void buildLayout() {
      // The label column is as wide as the widest of the three labels plus 8 pixels, and the
      // fields fill the rest of a 450-pixel row.
      int labelWidth = 0;
      // This field is created only to read the default field font for measuring; it is replaced
      // below.
      driverField = new InputField();
      int nameWidth = FontUtil.getFontMetrics(driverField.getFont()).stringWidth("名称(N):");
      labelWidth = labelWidth < nameWidth ? nameWidth : labelWidth;
      int driverWidth = FontUtil.getFontMetrics(driverField.getFont()).stringWidth("驱动(D):");
      labelWidth = labelWidth < driverWidth ? driverWidth : labelWidth;
      int prefixWidth = FontUtil.getFontMetrics(driverField.getFont()).stringWidth("数据库地址前缀(U):");
      labelWidth = labelWidth < prefixWidth ? prefixWidth : labelWidth;
      labelWidth += 8;
      int rowHeight = 26;
      int fieldWidth = 450 - labelWidth;
      nameField = new InputField(config.getName(), fieldWidth);
      nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("名称(N):", 'N'), labelWidth, this);
      if (!nameEditable) {
         nameField.setEditable(false);
      }

      driverField = new InputField(config.getDriverClass(), fieldWidth);
      driverField.addWithLabel(contentPanel, 0, rowHeight, new MnemonicLabel("驱动(D):", 'D'), labelWidth, this);
      prefixField = new InputField(config.getUrlTemplate(), fieldWidth);
      prefixField.addWithLabel(contentPanel, 0, 2 * rowHeight, new MnemonicLabel("数据库地址前缀(U):", 'U'), labelWidth, this);
      String note = "注意: 包含驱动类文件的包（通常是 JAR/ZIP 文件）必须加到类路径中。";
      // the note needs two lines when it is too wide or contains a line break
      int noteHeight = FontUtil.getFontMetrics(ThemeManager.defaultFont).stringWidth(note) > 434 || note.indexOf(10) >= 0 ? 40 : 20;
      new TextLabel(note, contentPanel, 0, 3 * rowHeight, 434, noteHeight);
      int buttonX = 295;
      defaultButton = new PushButton("确定");
      // The buttons sit 8 pixels below the note, so a two-line note pushes them down by 20 pixels.
      defaultButton.added(contentPanel, buttonX, 3 * rowHeight + 8 + noteHeight);
      altButton = new PushButton("取消");
      altButton.added(contentPanel, buttonX + defaultButton.getWidth() + 7, 3 * rowHeight + 8 + noteHeight);
      setButton(defaultButton, altButton);
      ConfigUtil.bindFields(new InputField[]{nameField, driverField, prefixField}, new JComponent[]{defaultButton});
      defaultButton.addActionListener(this);
      altButton.addActionListener(this);
      // The dialog height adds 22 below the button row. For example, a one-line note gives 78 + 8
      // + 20 + 22 = 128.
      init(mode, 450, 3 * rowHeight + 8 + noteHeight + 22);
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == defaultButton) {
         // The duplicate check runs only when adding, since editing cannot change the name. A
         // duplicate shows an error and keeps the dialog open.
         if (nameEditable && owner.containsDriver(nameField.getText())) {
            MessageDialog.showErrorCode("w10145");
         } else {
            config.setName(nameField.getText());
            config.setUrlTemplate(prefixField.getText());
            config.setDriverClass(driverField.getText());
            config.setCustom(true);
            close();
         }
      } else if (source == altButton) {
         // Cancel writes no field back and only clears the custom mark.
         config.setCustom(false);
         close();
      }

   }
}
