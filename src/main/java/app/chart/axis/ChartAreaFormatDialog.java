/*
 * Modal dialog for a chart area format, with a pattern tab and a font tab, plus an attribute tab
 * in full mode. The dialog position and the last selected tab are kept in static fields, so the
 * next dialog of the same mode opens where the last one was. The OK button checks the font panel,
 * copies the font attributes, the auto-scale value and, in full mode, the attribute value into the
 * shared AxisSettingsSource, and then closes. Callers read isConfirmed() and getModel()
 * afterwards, and extraAction() releases the font panel's listeners.
 */
package app.chart.axis;

import app.font.dialog.FontFormatPanel;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartAreaFormatDialog extends KeyNavDialog
   implements ActionListener, ChangeListener
{
   private AxisSettingsSource model;      // 图表区域格式

   private TabbedPane tabs;                // 标签

   /**
    * Passed into init() and replaced with its result, so the location carries over to the next
    * dialog.
    */
   private static int savedPosition;                 // 位置暂存(static)
	
   private BorderStylePanel patternPanel; // 图案
	
   /**
    * The full and the simple layouts have different tab counts, so each keeps its own remembered
    * index.
    */
   private static int savedNormalTab;                // 简化版改变标签时，暂存位置
   private static int savedFullTab;                  // 完整版改变标签时，暂存位置

   /**
    * Set at the start of the OK handling, before the font checks. It therefore stays true when a
    * check keeps the dialog open.
    */
   private boolean confirmed;

	
   private EditView attributePanel; // 属性
	
   private boolean fullMode;

   private FontFormatPanel fontPanel;             // 字体

   public ChartAreaFormatDialog(AppSystem appSystem, Frame frame, AxisSettingsSource source , boolean fullMode)
   {
      super(frame, true);
      
      this.fullMode = fullMode;
      model = source;
      buildUi(appSystem);
   }

   private void buildUi(AppSystem appSystem)
   {
      setTitle("图表区域格式");

      tabs = new TabbedPane();

      fontPanel = new FontFormatPanel(this, model.getFontAttributes(),  8);
      fontPanel.buildControls();
      fontPanel.setAutoScale((byte) model.getAutoScale());

      // Tab order matters, because the remembered indexes refer to it: 0 is the pattern tab, 1 the
      // font tab and 2 the attribute tab, which exists only in full mode.
      if (fullMode) // 适合完整版
      {
         patternPanel = new BorderStylePanel(model, this, 2, fullMode);
         attributePanel = new EditView(this, model.getAttributeValue());
         attributePanel.setOpaque(false);

         tabs.add("图案", patternPanel);
         tabs.add("字体", fontPanel);
         tabs.add("属性", attributePanel);
      }
      else // 简化版少了属性
      {
         patternPanel = new BorderStylePanel(model, this, 2);
         tabs.add("图案", patternPanel);
         tabs.add("字体", fontPanel);
      }

      // The listener is added before the saved tab is selected, so this selection is recorded
      // again through stateChanged().
      tabs.addChangeListener(this);
      tabs.setSelectedIndex(fullMode ? savedFullTab : savedNormalTab);

      // For example, style 1 gives a tab height of 450, which puts the buttons at y = 458 and
      // gives init() a height of 480.
      int height = 390;

		// 界面风格为 1 或 2 时加大高度
      if ((ThemeManager.getStyleIndex() == 1)
          || (ThemeManager.getStyleIndex() == 2))
         height += 60;

      ComponentUtil2.addPreferred(tabs, contentPanel, 0, 0, 405, height);

      defaultButton = new PushButton("确定", contentPanel, 250, height+8, this);
      defaultButton.addActionListener(this);
      altButton = new PushButton("取消", contentPanel, 331,
                                                     defaultButton.getY(), this);

      savedPosition = init(savedPosition, 405,  defaultButton.getY() + 22);
   } // buildUi()

   @Override
   public void show()
   {
      super.show();
   }

   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource().equals(defaultButton))
      {
         confirmed = true;
         
         // A true result from either check ends the OK handling, and nothing is written to the
         // model.
         if (fontPanel.validateSizeText())
         {
            return;
         }
         if (fontPanel.validateStyleText())
         {
            return;
         }

         // Commits the font panel's own state before its attributes and auto scale are read.
         fontPanel.commitAttributes();
         
         model.setAutoScale(fontPanel.getAutoScale());
         model.setFontAttributes(fontPanel.getAttributes());

         if (this.fullMode) // extra values for fullMode
         {
            model.setAttributeValue(attributePanel.getValue());
         }

         close();
      }
   } // actionPerformed()

   public void stateChanged(ChangeEvent evt)
   {
      // Only the tabs call this listener, so the cast holds.
      TabbedPane source = (TabbedPane)evt.getSource();

      if (fullMode)
         savedFullTab = source.getSelectedIndex(); // record
      else
         savedNormalTab = source.getSelectedIndex(); // record
   } // stateChanged()

   public AxisSettingsSource getModel()
   {
      return model;
   }

   public boolean isConfirmed()
   {
      return confirmed;
   }

   @Override
   protected void extraAction()
   {
      // Guards against a second call, because the font panel is dropped after its listeners are
      // removed.
      if (fontPanel != null)
      {
         fontPanel.removeListeners();
         fontPanel = null;
      }
   }

   public TabbedPane getTabs()
   {
      return tabs;
   }
}
