/*
 * Dialog where the user chooses where imported web data goes: an existing sheet at a typed range,
 * or a new sheet. A properties button opens the settings dialog. The constructor builds the
 * widgets and creates default query settings before showing the dialog, so the settings exist
 * before any button can fire. The target field and radio options are package-visible because
 * separate listener classes toggle and read them. ImportConfirmListener uses checkEditable and
 * parseTarget to validate and resolve the choice.
 */
package app.dataimport.ui;

import app.dataimport.web.WebImporter;
import app.door.check.web.WebQuerySettings;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.solid.image.RangeArea;
import app.sheet.util.SheetUtil;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;

import emo.commonkit.font.FontUtil;
import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ImportDataDialog extends KeyNavDialog implements ActionListener {
   /**
    * Shared across instances: it is passed to init and replaced by init's return, so later dialogs
    * reuse it.
    */
   private static int lastWidth;
   IWorkbook workbook;
   Frame parentFrame;
   WebImportConfig config;
   RadioIconButton existingOption;
   FormulaField targetField;
   RadioIconButton newOption;
   private PushButton attributesButton;
   WebQuerySettings settings = null;

   public ImportDataDialog(Frame frame, boolean modal, IWorkbook workbook, WebImportConfig config) {
      super(frame, modal);
      this.parentFrame = frame;
      this.workbook = workbook;
      this.config = config;
      this.buildUi();
      this.ensureSettings();
      this.show();
   }

   private void buildUi() {
      int cursorRow = this.workbook.getActiveSheet().getCursorRow();
      int cursorCol = this.workbook.getActiveSheet().getCursorCol();
      this.setTitle("导入数据");
      int gap = 7;
      int y = 21;
      (new MnemonicLabel("数据的放置位置")).layoutIn(this.contentPanel, 0, 0);
      this.existingOption = new RadioIconButton("现有工作表(E)", true, 'E');
      this.existingOption.placeIn(this.contentPanel, 12, y);
      y += 20;
      int indent = 19;
      // The target field starts as a one-cell formula at the active sheet's cursor and is indented
      // 19 pixels right of the radio buttons.
      this.targetField = new FormulaField('=' + SheetUtil.formatRange(cursorCol, cursorRow, 1, 1), 222 - indent, 24);
      this.targetField.bindTo(this.contentPanel, 12 + indent, y, null, 0, this);
      y += 20;
      this.newOption = new RadioIconButton("新建工作表(N)", false, 'N');
      this.newOption.placeIn(this.contentPanel, 12, y);
      y += 28;
      new RadioGroup(new RadioIconButton[]{this.existingOption, this.newOption}, this, null);
      this.attributesButton = new PushButton("属性(R)...", 'R');
      // The properties button is as wide as its label plus 7 pixels, but never narrower than 74.
      int buttonWidth = FontUtil.getFontMetrics(this.attributesButton.getFont()).stringWidth("属性(R)...") + 7;
      int minButtonWidth = 74;
      buttonWidth = buttonWidth > minButtonWidth ? buttonWidth : minButtonWidth;
      this.attributesButton.added(this.contentPanel, 0, y, buttonWidth, this);
      this.attributesButton.addActionListener(this);
      int x = 0 + gap;
      x += this.attributesButton.getWidth();
      this.defaultButton = new PushButton("确定", this.contentPanel, x, y, this);
      x += this.defaultButton.getWidth() + 7;
      this.altButton = new PushButton("取消", this.contentPanel, x, y, this);
      x += this.altButton.getWidth();
      lastWidth = this.init(lastWidth, x, y + 22);
      // A protected active sheet disables the new-sheet option, which leaves only the
      // existing-sheet choice.
      if (this.workbook.getActiveSheet().isProtected()) {
         this.newOption.setEnabled(false);
      }

      this.existingOption.addActionListener(new EnableActionListener(this));
      this.newOption.addActionListener(new DisableActionListener(this));
      this.defaultButton.addActionListener(new ImportConfirmListener(this));
   }

   /**
    * Reports whether a sheet may be added. A locked workbook is checked first and a
    * structure-protected one second; each shows its own error and returns false.
    */
   boolean checkEditable() {
      if (this.workbook.isLocked()) {
         MessageDialog.showErrorCode("w11414");
         return false;
      } else if (this.workbook.isStructureProtected()) {
         MessageDialog.showErrorCode("w10714");
         return false;
      } else {
         return true;
      }
   }

   /**
    * Turns typed text into a DoorEvent for one range. A missing leading '=' is added, so 'B3'
    * becomes '=B3', and the formula is evaluated silently at the sheet's cursor. A result that is
    * not a FormulaValue shows an error and returns null.
    */
   public static DoorEvent parseTarget(String text, Sheet sheet) {
      String formula;
      if (text.length() > 0 && text.charAt(0) != '=') {
         formula = '=' + text;
      } else {
         formula = text;
      }

      int row = sheet.getCursorRow();
      int col = sheet.getCursorCol();
      Object result = FormulaEvaluator.computeSilent(formula, sheet, row, col);
      if (!(result instanceof FormulaValue)) {
         MessageDialog.showErrorCode("w10111");
         return null;
      } else {
         RangeArea[] ranges = CellFormulaEngine.rangesOf((FormulaValue)result, sheet, row, col);
         // only a single range on the current sheet is accepted
         if (ranges == null || ranges[0] == null || ranges.length > 1 || ranges[0].sheetName != null && !ranges[0].sheetName.equals("")) {
            MessageDialog.showErrorCode("w10111");
            return null;
         } else {
            int refIndex = ranges[0].refIndex;
            // A refIndex of -1 means the range names no sheet, so the given sheet's index is used;
            // the start and end sheet are the same.
            int sheetIndex = refIndex == -1 ? sheet.getIndex() : refIndex;
            return new DoorEvent(sheetIndex, sheetIndex, ranges[0].firstRow, ranges[0].lastRow, ranges[0].firstCol, ranges[0].lastCol, ranges[0].firstRowAbsolute, ranges[0].lastRowAbsolute, ranges[0].firstColAbsolute, ranges[0].lastColAbsolute, null, null);
         }
      }
   }

   /**
    * Creates the settings only once, storing a name derived from the config and marking it as not
    * custom.
    */
   void ensureSettings() {
      if (this.settings == null) {
         this.settings = new WebQuerySettings();
         this.settings.setName(this.defaultSheetName(this.workbook, this.config.getName()));
         this.settings.setCustomName(false);
      }

   }

   /**
    * Derives a sheet name from the config name. It keeps the text after the last ':', then after
    * the last '/' and after the last platform separator. An empty result becomes 'default', each
    * forbidden character becomes '_', and a leading digit gets a '_' prefix. For example,
    * 'c:/tmp/7q' keeps '7q' and, if it holds no forbidden character, becomes '_7q'.
    */
   String defaultSheetName(IWorkbook workbook, String source) {
      String[] parts = source.split(":");
      String name = parts[parts.length - 1];
      int separatorIndex = name.lastIndexOf(47);
      if (separatorIndex != -1) {
         name = name.substring(separatorIndex + 1);
      }

      separatorIndex = name.lastIndexOf(File.separatorChar);
      if (separatorIndex != -1) {
         name = name.substring(separatorIndex + 1);
      }

      if (name.equals("")) {
         name = "default";
      }

      for(int i = 0; i < SheetUtil.FORBIDDEN_NAME_CHARS.length; ++i) {
         char forbidden = SheetUtil.FORBIDDEN_NAME_CHARS[i];
         if (name.indexOf(forbidden) != -1) {
            name = name.replace(forbidden, '_');
         }
      }

      char first = name.charAt(0);
      if (first >= '0' && first <= '9') {
         name = '_' + name;
      }

      return this.applyWebFilter(workbook, name);
   }

   /**
    * When the workbook has an IMPORTWEB extension, that extension resolves the final name against
    * the active sheet; otherwise the name is returned unchanged.
    */
   String applyWebFilter(IWorkbook workbook, String name) {
      WebImporter resolver = (WebImporter)workbook.getExtension("IMPORTWEB");
      if (resolver == null) {
         return name;
      } else {
         Sheet activeSheet = workbook.getActiveSheet();
         return resolver.resolve(activeSheet, name);
      }
   }

   /**
    * Only the properties button is handled here, since OK goes through ImportConfirmListener. The
    * settings dialog receives the same settings object that the import later uses.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.attributesButton) {
         (new ExternalDataDialog(this, this.workbook, this.settings, (byte)2)).show();
      }

   }
}
