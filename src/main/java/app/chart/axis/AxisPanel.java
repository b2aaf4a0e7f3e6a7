/*
 * Swing panel for the scale settings of a chart's time (X) axis: the minimum, the maximum, the
 * base, major and minor units, where the value (Y) axis crosses, and three flags. The constructor
 * builds the controls and then fills them from the AxisSettingsSource. Each setting has an "auto"
 * check box, and the key, change and action listeners clear that box as soon as the user edits the
 * matching field, spinner or combo. apply() reads the controls, checks each number as a date
 * serial and checks the order of the units, writes the results into the model and returns false
 * with focus on the offending field when a check fails. releaseComponents() detaches the listeners
 * and drops the controls, so the panel cannot be used after it.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.doors.shape.FormatState;
import app.sheet.util.SheetUtil;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.InputField;
import emo.commonkit.font.EmoFont;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 图表轴格式 刻度属性界面。
 *
 */
public class AxisPanel extends BasePanel
   implements ActionListener, KeyListener, ChangeListener
{
   private KeyNavDialog owner;
   /**
    * Read by loadValues() and written by apply(); the panel keeps no copy of the settings beyond
    * what its controls show.
    */
   private AxisSettingsSource model;                 // 轴格式设定

   private MnemonicLabel timeScaleLabel;       // 时间轴刻度
   private MnemonicLabel autoSetLabel;         // 自动设置
   private IconCheckBox minCheck;        // 最小值
   private InputField minField;               // 最小值时间
   private IconCheckBox maxCheck;        // 最大值
   private InputField maxField;               // 最大值时间
   private IconCheckBox baseUnitCheck;   // 基本单位
   private AutoCompleteComboBox baseUnitCombo;

   private IconCheckBox majorUnitCheck;  // 主要单位
   private NumberSpinner majorUnitSpinner;
   private AutoCompleteComboBox majorUnitCombo;

   private IconCheckBox minorUnitCheck;  // 次要单位
   private NumberSpinner minorUnitSpinner;
   private AutoCompleteComboBox minorUnitCombo;

   private IconCheckBox yAxisCheck;      // 数值轴
   private MnemonicLabel crossLabel;           // 交叉于
   private InputField crossField;             // 交叉于时间

   private IconCheckBox reverseOrderCheck; // 相反次序的数据
   private IconCheckBox crossDateCheck;    // 交叉于日期间
   private IconCheckBox crossMaxCheck;     // 交叉于最大值

   /**
    * The combo indexes are used as unit codes: 0 is day, 1 is month and 2 is year. apply()
    * compares these indexes, so the order of this array matters.
    */
   private String[] timeUnits = {"天", "月", "年"};

   /**
    * Set by keyTyped() once it has handled a key, so that the keyReleased() of the same key does
    * nothing and clears this flag again.
    */
   private boolean skipKeyRelease;  // 忽略下面的 keyReleased()
   /**
    * keyTyped() 进入前的预检（keyPressed()）是否通过
    */
   private boolean keyAccepted;  // key typed accepted

   /**
    * initComponents() must run before loadValues(), which writes into the controls it creates.
    */
   public AxisPanel(KeyNavDialog owner, AxisSettingsSource settingsSource)
   {
      model = settingsSource;
      this.owner = owner;
      initComponents();
      loadValues();
   }

   private void initComponents()
   {
      setBorder(null);

      // The rows are 23 px apart, with 6 px more before each unit row. The y values run 0, 23, 46,
      // 69, 92, 121, 150, 173, 196, 219, 242 and 265.
      final int rowH = 23;
      int colX = 2;
      int startY = 0;
      int fieldSpan = 100;

      // 时间轴刻度
      timeScaleLabel = new MnemonicLabel("时间 (X) 轴刻度");
      timeScaleLabel.layoutIn(this
		, colX, startY);
      // Indents by 2 px and then by 6 more, so the check boxes sit at x = 10, the fields and
      // spinners at 10 + 100 + 8 = 118, and the unit combos at 10 + 200 + 16 = 226.
      colX += 2;
		
		int y1 = startY + rowH;
      autoSetLabel = new MnemonicLabel("自动设置");
      autoSetLabel.layoutIn(this, colX, y1);
      colX += 6;

		int y2 = y1 + rowH;
      // The panel is passed as the last argument. releaseComponents() removes it as action
      // listener from the boxes built this way, but not from the three flag boxes further down,
      // which are built without it.
      minCheck = new IconCheckBox("最小值(N):", false, 'N', owner, this);
      minCheck.showAt(this, colX, y2);
		minField = new InputField("", 90);
      minField.added(this, colX + fieldSpan + 8, y2);
      minField.bind(owner);
      minField.addKeyListener(this);

		int y3 = y2 + rowH;
      maxCheck = new IconCheckBox("最大值(X):", false, 'X', owner, this);
      maxCheck.showAt(this, colX, y3);
		maxField = new InputField("", 90);
      maxField.added(this, colX + fieldSpan + 8, y3);
      maxField.bind(owner);
      maxField.addKeyListener(this);

		int y4 = y3 + rowH;
      baseUnitCheck = new IconCheckBox("基本单位(U)", false, 'U', owner, this);
      baseUnitCheck.showAt(this, colX, y4);
      baseUnitCombo = new AutoCompleteComboBox(timeUnits, 90);
      baseUnitCombo.attachAt(this, colX + fieldSpan + 8, y4);
      baseUnitCombo.addActionListener(this);

		int y5 = y4 + (rowH + 6);
      majorUnitCheck = new IconCheckBox("主要单位(A)", false, 'A', owner, this);
      majorUnitCheck.showAt(this, colX, y5);
      majorUnitSpinner = new NumberSpinner(1, 1, 90);
      majorUnitSpinner.added(this, colX + fieldSpan + 8, y5);
      // Bounds the spinner between 1 and 32767. apply() still parses the spinner's raw text on its
      // own.
      majorUnitSpinner.setLimit(1.0, 32767.0, true, false, 1.0);
      majorUnitSpinner.bind(owner);
      majorUnitSpinner.addChangeListener(this);
      majorUnitSpinner.getTextField().addKeyListener(this);
      majorUnitCombo = new AutoCompleteComboBox(timeUnits, 90);
      majorUnitCombo.attachAt(this, colX + 2*fieldSpan + 16, y5);
      majorUnitCombo.addActionListener(this);

		int y6 = y5 + (rowH + 6);
      minorUnitCheck = new IconCheckBox("次要单位(I)", false, 'I', owner, this);
      minorUnitCheck.showAt(this, colX, y6);
      minorUnitSpinner = new NumberSpinner(1, 1, 90);
      minorUnitSpinner.added(this, colX + fieldSpan + 8, y6);
      minorUnitSpinner.setLimit(1.0, 32767.0, true, false, 1.0);
      minorUnitSpinner.bind(owner);
      minorUnitSpinner.addChangeListener(this);
      minorUnitSpinner.getTextField().addKeyListener(this);
      minorUnitCombo = new AutoCompleteComboBox(timeUnits, 90);
      minorUnitCombo.attachAt(this, colX + 2*fieldSpan + 16, y6);
      minorUnitCombo.addActionListener(this);

		int y7 = y6 + rowH;
      yAxisCheck = new IconCheckBox("数值 (Y) 轴", false, 'C', owner, this);
      yAxisCheck.showAt(this, colX, y7);
      // The label below uses the same mnemonic 'C', so the underline is hidden on this box and
      // shown only on the label.
      yAxisCheck.setDisplayedMnemonicIndex(-1);

		int y8 = y7 + rowH;
      crossLabel = new MnemonicLabel("交叉于(C):", 'C');
      crossLabel.layoutIn(this, colX + 20
		, y8);
      crossField = new InputField("", 90);
      crossField.added(this, colX + fieldSpan + 8, y8);
      crossField.addKeyListener(this);

		int y9 = y8 + rowH;
      // These three flag boxes get no listener from this panel. apply() only reads them.
      crossDateCheck = new IconCheckBox("数值 (Y) 轴交叉于日期间(B)", false, 'B', owner);
      crossDateCheck.showAt(this, colX, y9);

		int y10 = y9 + rowH;
      reverseOrderCheck = new IconCheckBox("相反次序的数据(R)", false, 'R', owner);
      reverseOrderCheck.showAt(this, colX, y10);
		
		int y11 = y10 + rowH;
      crossMaxCheck = new IconCheckBox("数值 (Y) 轴交叉于最大值(M)", false, 'M', owner);
      crossMaxCheck.showAt(this, colX, y11);
   } // initComponents()

   private void loadValues()
   {
      // The minimum, the maximum and the crossing point are stored as numeric date serials. They
      // are shown through the sheet formatter with this date pattern, a default font and a fresh
      // format state.
      String datePattern = "yyyy-m-d";
		EmoFont font = Formatter.getDefaultFont();
      FormatState formatState = SheetUtil.getCleanFormatState();
      
		FormatResult minResult = Formatter.format(11,
		                                            model.getMinimum(), datePattern, font, formatState,
																  5000, false);
      minField.setText(minResult.getDisplayText());
		
		FormatResult maxResult = Formatter.format(11,
		                                            model.getMaximum(), datePattern, font, formatState,5000, false);
      maxField.setText(maxResult.getDisplayText());
		
      // The model's unit codes are used directly as combo indexes into timeUnits.
      baseUnitCombo.setSelectedIndex(model.getBaseUnit());
      majorUnitSpinner.setValue(model.getMajorUnitValue());
      majorUnitCombo.setSelectedIndex(model.getMajorUnitIndex());
      minorUnitSpinner.setValue(model.getMinorUnitValue());
      minorUnitCombo.setSelectedIndex(model.getMinorUnitIndex());
      FormatResult crossResult = Formatter.format(11,
		                                              model.getCrossesAt(), datePattern, font, formatState,
																	  5000, false);
      crossField.setText(crossResult.getDisplayText());

      // The auto boxes are set last, after the combos and spinners. Any change event those setters
      // raise would make actionPerformed() or stateChanged() clear the matching box, and it is
      // then overwritten here with the loaded flags.
      minCheck.setSelected(model.isMinimumAuto());
      maxCheck.setSelected(model.isMaximumAuto());
      baseUnitCheck.setSelected(model.isBaseUnitAuto());
      majorUnitCheck.setSelected(model.isMajorUnitAuto());
      minorUnitCheck.setSelected(model.isMinorUnitAuto());
      yAxisCheck.setSelected(model.isCrossesAtAuto());
      reverseOrderCheck.setSelected(model.isReverseOrder());
      crossDateCheck.setSelected(model.isCrossBetweenDates());
      crossMaxCheck.setSelected(model.isCrossAtMaximum());
   } // loadValues()

	/**
	 * <b>实现</b> ActionListener
	 */
   public void actionPerformed(ActionEvent event)
   {
      // A click on an auto box only moves the focus on. A new choice in a unit combo marks that
      // unit as set by hand.
      Object source = event.getSource();

      // 同步复选框
      if (source == minCheck) // 最小值
         minCheck.transferFocus();
      else if (source == maxCheck) // 最大值
         maxCheck.transferFocus();
      else if (source == baseUnitCheck) // 基本单位
         baseUnitCheck.transferFocus();
      else if (source == majorUnitCheck) // 主要单位
         majorUnitCheck.transferFocus();
      else if (source == minorUnitCheck) // 次要单位
         minorUnitCheck.transferFocus();
      else if (source == yAxisCheck) // 数值（Y）轴
         yAxisCheck.transferFocus();
      else if (source == majorUnitCombo) // 主要单位
         majorUnitCheck.setSelected(false);
      else if (source == minorUnitCombo) // 次要单位
         minorUnitCheck.setSelected(false);
      else if (source == baseUnitCombo) // 基本单位
         baseUnitCheck.setSelected(false);
   } // actionPerformed()

	/**
	 * <b>实现</b> KeyListener
	 */
   public void keyPressed(KeyEvent event)
   {
      // key typed accepted ， nonactive key
      if (event.isActionKey() || (event.getKeyCode() == KeyEvent.VK_ALT)
          || (event.getKeyCode() == KeyEvent.VK_CONTROL)
          || (event.getKeyCode() == KeyEvent.VK_SHIFT)
          || (event.getKeyCode() == KeyEvent.VK_ENTER))
      {
         // Modifiers, action keys and Enter never count as edits, so keyTyped() leaves the auto
         // boxes alone for them.
         keyAccepted = false;
      }
      else
      {
         if ((event.getKeyCode() == KeyEvent.VK_N)
             || (event.getKeyCode() == KeyEvent.VK_X)
             || (event.getKeyCode() == KeyEvent.VK_A)
             || (event.getKeyCode() == KeyEvent.VK_U)
             || (event.getKeyCode() == KeyEvent.VK_I)
             || (event.getKeyCode() == KeyEvent.VK_C))
         {
            keyAccepted = false;
         }
         else
         {
            keyAccepted = true;
         }
      }
   } // keyPressed()

   public void keyReleased(KeyEvent event)
   {
      // For example, typing "5" in the minimum field sets keyAccepted in keyPressed(), then
      // keyTyped() clears the minimum box and sets this flag, and the release only resets the
      // flag.
      if (skipKeyRelease) // skipped by keyTyped()
      {
         skipKeyRelease = false;
         return;
      }

      // nonactive key
      if (event.isActionKey() || (event.getKeyCode() == KeyEvent.VK_ALT)
          || (event.getKeyCode() == KeyEvent.VK_CONTROL)
          || (event.getKeyCode() == KeyEvent.VK_SHIFT)
          || (event.getKeyCode() == KeyEvent.VK_ENTER))
      {
      }
      else
      {
         // The mnemonic letters, which keyPressed() leaves to their release, with the same
         // field-to-box mapping as keyTyped().
         if ((event.getKeyCode() == KeyEvent.VK_N)
             || (event.getKeyCode() == KeyEvent.VK_X)
             || (event.getKeyCode() == KeyEvent.VK_A)
             || (event.getKeyCode() == KeyEvent.VK_U)
             || (event.getKeyCode() == KeyEvent.VK_I)
             || (event.getKeyCode() == KeyEvent.VK_C))
         {
            Object source = event.getSource();

            // Only text fields are mapped here. Key events from any other source change nothing.
            if (source == minField)
               minCheck.setSelected(false);
            else if (source == maxField)
               maxCheck.setSelected(false);
            else if (source == majorUnitSpinner.getTextField())
               majorUnitCheck.setSelected(false);
            else if (source == minorUnitSpinner.getTextField())
               minorUnitCheck.setSelected(false);
            else if (source == crossField)
            {
               // A crossing point typed by hand also turns off "crosses at maximum", as keyTyped()
               // does.
               yAxisCheck.setSelected(false);
               crossMaxCheck.setSelected(false);
            }
         }
      }
   } // keyReleased()

   public void keyTyped(KeyEvent event)
   {
      // keyAccepted keeps the result of the latest keyPressed(). The combos get no key listener,
      // so only the text fields and the spinner text fields reach this method.
      if (keyAccepted) // key typed accepted
      {
         Object source = event.getSource();

         if (source == minField)
         {
            minCheck.setSelected(false);
            // Stops keyReleased() from handling this key a second time.
            skipKeyRelease = true;
         }
         else if (source == maxField)
         {
            maxCheck.setSelected(false);
            skipKeyRelease = true;
         }
         else if (source == majorUnitSpinner.getTextField())
         {
            majorUnitCheck.setSelected(false);
            skipKeyRelease = true;
         }
         else if (source == minorUnitSpinner.getTextField())
         {
            minorUnitCheck.setSelected(false);
            skipKeyRelease = true;
         }
         else if (source == crossField)
         {
            yAxisCheck.setSelected(false);
            crossMaxCheck.setSelected(false);
            skipKeyRelease = true;
         }
      }
   } // keyTyped()

   public void stateChanged(ChangeEvent event)
   {
      Object source = event.getSource();

      // Spinner changes from the arrows, and from setValue(), count as edits just as typed text
      // does.
      if (source == majorUnitSpinner)
         majorUnitCheck.setSelected(false);
      else if (source == minorUnitSpinner)
         minorUnitCheck.setSelected(false);
   } // stateChanged()

   /**
    * <b>实现</b> BasePanel
	 */
	protected boolean apply()
	{
		int serial;
		String text;
		int minValue;
		int maxValue;
		// 最小值
      boolean minAuto = minCheck.isSelected();
      // When the box is ticked, the model's own minimum is kept and is used only for the order
      // check below.
      minValue = (int) model.getMinimum();
      if (!minAuto)
      {
			text = minField.getText();
			
         AppSystem s = AppSystem.getInstance(owner);
         // NaN means the extension host could not read the text, or there is none (it is made only
         // once macros are enabled). In that case only a plain integer serial is accepted. A
         // fractional result is truncated, e.g. 45000.7 gives 45000.
         double extensionResult = s.getExtensionHost() == null ? Double.NaN : s.getExtensionHost().parseValue(text);
         if (!Double.isNaN(extensionResult))
         {
            serial = (int)extensionResult;
         }
         else
         {
            try
            {
               serial = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
					MessageDialog.showErrorCode("w11080");
               
               minField.requestFocus();
               return false;
            }
         }

         // Both parse paths end here. Zero, negative numbers and anything above 2958465 are
         // rejected with the same message as text that does not parse.
         if (!isValidSerial(serial)) // invalid value
         {
				MessageDialog.showErrorCode("w11080");
            minField.requestFocus();
            return false;
         }
         minValue = serial;
      } // if !minAuto

      // 最大值
      boolean maxAuto = maxCheck.isSelected();
      // The maximum is parsed and checked in the same way as the minimum.
      maxValue = (int) model.getMaximum();
      if (!maxAuto)
      {
         text = maxField.getText();
         
         AppSystem s = AppSystem.getInstance(owner);
         double extensionResult = s.getExtensionHost() == null ? Double.NaN : s.getExtensionHost().parseValue(text);
         if (!Double.isNaN(extensionResult))
         {
            serial = (int)extensionResult;
         }
         else
         {
            try
            {
               serial = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
					MessageDialog.showErrorCode("w11080");
               
               maxField.requestFocus();
               return false;
            }
         }

         if (!isValidSerial(serial))
         {
				MessageDialog.showErrorCode("w11080");
            maxField.requestFocus();
            return false;
         }
         maxValue = serial;
      } // if !maxAuto

      // 基本单位
      boolean baseUnitAuto = baseUnitCheck.isSelected();
      // Even when the base unit is automatic, the model's stored base unit decides the snapping of
      // the minimum, the maximum and the crossing point below.
      int baseUnitIndex = model.getBaseUnit();
      if (!baseUnitAuto)
         baseUnitIndex = baseUnitCombo.getSelectedIndex();

		
																// 最大值、最小值都非自动时，最小值不应大于最大值
      if (!maxAuto && !minAuto && maxValue < minValue)
      {
			// The maximum must not be less than the minimum. Equal values pass, and the values
			// compared are the typed serials before any snapping to the start of a month or year.
			MessageDialog.showErrorCode("w11086");
			
         maxField.requestFocus();
         return false;
      }

		
      // From here on the model is changed, so a false return from the unit checks further down
      // leaves the maximum and the minimum already stored.
      model.setMaximumAuto(maxAuto);
      if (!maxAuto)
      {
         // With month as base unit, the serial is moved to the first day of its month. For
         // example, a date of 17 March is stored as 1 March of the same year.
         if (baseUnitIndex == 1) // 月
         {
            Calendar cal = ChartDrawing.getCalendar();
            // The cal obtained above is read after this call, so the snapping relies on
            // getCalendar() handing back the calendar that setCalendarSerial() fills.
            ChartDrawing.setCalendarSerial(maxValue,baseUnitIndex);
            cal.set(Calendar.DATE,1);

            // Calendar.MONTH counts from 0, hence the + 1 before the month goes back into a
            // serial.
            maxValue =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }
         else if (baseUnitIndex == 2) // 年
         {
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.setCalendarSerial(maxValue,baseUnitIndex);
            // With year as base unit, the serial is moved to 1 January of its year.
            cal.set(Calendar.DAY_OF_YEAR,1);

            maxValue =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }
         model.setMaximum(maxValue);
      }
      model.setMinimumAuto(minAuto);
      if (!minAuto)
      {
         // The minimum is snapped in the same way as the maximum.
         if (baseUnitIndex == 1) // 月
         {
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.setCalendarSerial(minValue,baseUnitIndex);
            cal.set(Calendar.DATE,1);

            minValue =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }
         else if (baseUnitIndex == 2) // 年
         {
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.setCalendarSerial(minValue,baseUnitIndex);
            cal.set(Calendar.DAY_OF_YEAR,1);

            minValue =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }
         model.setMinimum(minValue);
      }

      // 主要单位
      boolean majorUnitAuto = majorUnitCheck.isSelected();

      // When the box is ticked, the model's values are kept and are used only in the order checks
      // below.
      int majorUnitIndex = model.getMajorUnitIndex();
      int majorUnitValue = model.getMajorUnitValue();
      if (!majorUnitAuto)
      {
         text = majorUnitSpinner.getTextField().getText();
         
         AppSystem s = AppSystem.getInstance(owner);
         double extensionResult = s.getExtensionHost() == null ? Double.NaN : s.getExtensionHost().parseValue(text);
         if (!Double.isNaN(extensionResult))
         {
            serial = (int)extensionResult;
         }
         else
         {
            try
            {
               serial = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
					MessageDialog.showErrorCode("w11080");
               majorUnitSpinner.getTextField().requestFocus();
               return false;
            }
         }
         // The unit count goes through the same date-serial range check, so any count from 1 to
         // 2958465 passes here.
         if (!isValidSerial(serial))
         {
				MessageDialog.showErrorCode("w11080");
            majorUnitSpinner.getTextField().requestFocus();
            return false;
         }
         // The combo is read only when the unit is set by hand. Otherwise the stored index takes
         // part in the checks.
         majorUnitIndex = majorUnitCombo.getSelectedIndex();
         majorUnitValue = serial;
      }

      // 次要单位
      boolean minorUnitAuto = minorUnitCheck.isSelected();
      // Parsed and checked in the same way as the major unit.
      int minorUnitIndex = model.getMinorUnitIndex();
      int minorUnitValue = model.getMinorUnitValue();
      if (!minorUnitAuto)
      {
         text = minorUnitSpinner.getTextField().getText();
         
         AppSystem s = AppSystem.getInstance(owner);
         double extensionResult = s.getExtensionHost() == null ? Double.NaN : s.getExtensionHost().parseValue(text);
         if (!Double.isNaN(extensionResult))
         {
            serial = (int)extensionResult;
         }
         else
         {
            try
            {
               serial = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
					
					MessageDialog.showErrorCode("w11080");
					
               minorUnitSpinner.getTextField().requestFocus();
               return false;
            }
         }
         if (!isValidSerial(serial))
         {
				MessageDialog.showErrorCode("w11080");
            minorUnitSpinner.requestFocus();
            return false;
         }
         minorUnitIndex = minorUnitCombo.getSelectedIndex();
         minorUnitValue = serial;
      }

		// 基本单位非自动时，基本单位不应大于非自动的主要、次要单位
      if (!baseUnitAuto)
      {
         // For example, a base unit of month (1) with a major unit of days (0) is rejected. Each
         // check runs only when both units involved are set by hand.
         if (!majorUnitAuto)
         {
            if (baseUnitIndex > majorUnitIndex)
            {
					MessageDialog.showErrorCode("w11079");
               
               return false;
            }
         }
         if (!minorUnitAuto)
         {
            if (baseUnitIndex > minorUnitIndex)
            {
					MessageDialog.showErrorCode("w11079");
					
               return false;
            }
         }
      }
		
		// 主要、次要单位，非自动时，次要单位不应大于主要单位
		if (!majorUnitAuto && !minorUnitAuto)
      {
			// Units are compared first by kind and then by count. For example, a major unit of 2
			// months with a minor unit of 3 months fails, and a minor unit of 1 year against a
			// major unit of 6 months fails because 2 > 1.
			if ( (minorUnitIndex > majorUnitIndex) ||
          ( (minorUnitIndex == majorUnitIndex) && (minorUnitValue > majorUnitValue)))
         {
				
				MessageDialog.showErrorCode("w10239");
            
            return false;
         }
      }

      // 保存
      model.setBaseUnitAuto(baseUnitAuto);
      // An automatic unit keeps its stored index and value untouched, and only its flag is
      // written.
      if (!baseUnitAuto)
         model.setBaseUnit(baseUnitIndex);
      model.setMajorUnitAuto(majorUnitAuto);
      if (!majorUnitAuto)
      {
         model.setMajorUnitIndex(majorUnitIndex);
         model.setMajorUnitValue(majorUnitValue);
      }
      model.setMinorUnitAuto(minorUnitAuto);
      if (!minorUnitAuto)
      {
         model.setMinorUnitIndex(minorUnitIndex);
         model.setMinorUnitValue(minorUnitValue);
      }

		// 交叉于
      boolean yAxisAuto = yAxisCheck.isSelected();
      // When the crossing point is automatic, only the flag is stored, and the text in the cross
      // field is neither parsed nor checked.
      if (yAxisAuto)
         model.setCrossesAtAuto(yAxisAuto);
      else
      {
         text = crossField.getText();

         
         AppSystem s = AppSystem.getInstance(owner);
         double extensionResult = s.getExtensionHost() == null ? Double.NaN : s.getExtensionHost().parseValue(text);
         if (!Double.isNaN(extensionResult))
         {
            serial = (int)extensionResult;
         }
         else
         {
            try
            {
               serial = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
					
					MessageDialog.showErrorCode("w11080");
					
               crossField.requestFocus();
               return false;
            }
         }
         if (!isValidSerial(serial))
         {
				MessageDialog.showErrorCode("w11080");
				
            crossField.requestFocus();
            return false;
         }

         model.setCrossesAtAuto(yAxisAuto);

         // The crossing point is snapped with the same base unit as the minimum and the maximum.
         if (baseUnitIndex == 1) // 月
         {
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.setCalendarSerial(serial,baseUnitIndex);
            cal.set(Calendar.DATE,1);

            serial =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }
         else if (baseUnitIndex == 2) // 年
         {
            Calendar cal = ChartDrawing.getCalendar();
            ChartDrawing.setCalendarSerial(serial,baseUnitIndex);
            cal.set(Calendar.DAY_OF_YEAR,1);

            serial =
            (int)ChartDrawing.toSerial(cal.get(Calendar.YEAR),
				                              (cal.get(Calendar.MONTH) + 1),
				                              cal.get(Calendar.DATE));
         }

         model.setCrossesAt(serial);
      } // else = yAxisAuto

		// 标志
      model.setReverseOrder(reverseOrderCheck.isSelected());
      model.setCrossBetweenDates(crossDateCheck.isSelected());
      model.setCrossAtMaximum(crossMaxCheck.isSelected());

      return true;
   } // apply()

	/**
	 * 判断输入的日期序列值的有效性
	 */
   private boolean isValidSerial(int serial)
   {
		// 1900-1-1 --> 9999-12-31
      if ( (serial > 0) && (serial <= 2958465)) // valid date
         return true;
      else
         return false;
   }

   /**
    * <b>实现</b> BasePanel
	 */
   public void releaseComponents()
   {
      // Detaches the panel from every control it listened to in initComponents(), so that no event
      // reaches the panel after the fields below are set to null.
      minCheck.removeActionListener(this);
      minField.removeKeyListener(this);
      maxCheck.removeActionListener(this);
      maxField.removeKeyListener(this);
      baseUnitCheck.removeActionListener(this);
      baseUnitCombo.removeActionListener(this);
      majorUnitCheck.removeActionListener(this);
      majorUnitSpinner.getTextField().removeKeyListener(this);
      majorUnitSpinner.removeChangeListener(this);
      majorUnitCombo.removeActionListener(this);
      minorUnitCheck.removeActionListener(this);
      minorUnitSpinner.getTextField().removeKeyListener(this);
      minorUnitSpinner.removeChangeListener(this);
      minorUnitCombo.removeActionListener(this);
      yAxisCheck.removeActionListener(this);
      crossField.removeKeyListener(this);

      // After this, the listener methods and apply() would fail on the missing controls, so this
      // must be the last call on the panel.
      minCheck = null;
      minField = null;
      maxCheck = null;
      maxField = null;
      baseUnitCheck = null;
      baseUnitCombo = null;
      majorUnitCheck = null;
      majorUnitSpinner = null;
      majorUnitCombo = null;
      minorUnitCheck = null;
      minorUnitSpinner = null;
      minorUnitCombo = null;
      yAxisCheck = null;
      crossField = null;
      reverseOrderCheck = null;
      crossDateCheck = null;
      crossMaxCheck = null;
   } // releaseComponents()
}
