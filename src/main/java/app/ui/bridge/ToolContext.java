/*
 * Central access point for app-wide helpers. Most getters create their helper on the first call,
 * cache it in a field and return that same instance afterwards. getWindow, getCount and getFrame
 * delegate to the app on each call, and createTarget builds a new object every time. The class
 * also keeps a view mask, a full-mode switch and two plain flags, and routes three numeric options
 * to the layout helper and the tool states.
 */
package app.ui.bridge;

import app.api.model.ModelSource;
import app.api.automation.ClipboardService;
import app.ui.ColorCombo;
import app.api.tools.RecentFileList;
import app.api.service.ServiceProvider;
import app.api.automation.HandleFactoryBase;
import app.vba.api.DialogProvider;
import app.vba.api.KeyBindingList;
import emo.doors.DocumentManager;
import app.vba.api.BarSet;
import app.api.service.DataService;
import app.ui.model.ModelImpl;

import app.system.AppSystem;
import app.system.InstallConfig;

import java.awt.Frame;

public class ToolContext implements ColorCombo, app.view.engine.Renderer {
   private AppSystem app;
   private ClipboardService clipboard;
   private BarSet groupSet;
   private KeyBindingList listSet;
   private HandleFactoryBase stateSet;
   private ModelSource model;
   private RecentFileList textSet;
   private ServiceProvider attrTool;
   private DialogProvider measurable;
   private boolean flagF;
   private boolean flagJ;
   private boolean fullMode;
   /**
    * Holds the last result of getMask and is written only there.
    */
   private int mask;

   public ToolContext(AppSystem app) {
      this.app = app;
   }

   public AppSystem getApp() {
      return this.app;
   }

   public void setFullMode(boolean fullMode) {
      this.fullMode = fullMode;
   }

   /**
    * Outside full mode the mask has a single bit for the current view mode, so viewMode 2 gives 1
    * << 2 = 4. Full mode gives 7, with bits 0 to 2 all set.
    */
   public int getMask() {
      int value;
      if(!this.fullMode) {
         value = 1 << this.app.viewMode;
         this.mask = value;
      } else {
         this.mask = 7;
      }

      value = this.mask;
      return value;
   }

   public ClipboardService getItemSet() {
      if(this.clipboard == null) {
         // Built on the first call; each later call returns this same instance.
         this.clipboard = new ClipboardHandler(this.app);
      }

      return this.clipboard;
   }

   public BarSet getGroupSet() {
      if(this.groupSet == null) {
         this.groupSet = new ElementFactory(this.app);
      }

      return this.groupSet;
   }

   public KeyBindingList getListSet() {
      if(this.listSet == null) {
         this.listSet = new ObjectCollection(this.app);
      }

      return this.listSet;
   }

   public HandleFactoryBase getStateSet() {
      if(this.stateSet == null) {
         this.stateSet = new HandleFactory(this.app);
      }

      return this.stateSet;
   }

   public RecentFileList getTextSet() {
      if(this.textSet == null) {
         this.textSet = new TextHistory(this.app);
      }

      return this.textSet;
   }

   public DocumentManager getWindow() {
      DocumentManager window = this.app.getDoorManager();
      return window;
   }

   public int getCount() {
      int count = this.app.getViewMode();
      return count;
   }

   public Frame getFrame() {
      Frame frame = this.app.getHostFrame();
      return frame;
   }

   /**
    * Unlike the cached getters, this returns a new DataAdapter on every call.
    */
   public DataService createTarget() {
      return new DataAdapter(this.app);
   }

   public DialogProvider getTable() {
      if(this.measurable == null) {
         this.measurable = new DialogOpener(this.app);
      }

      return this.measurable;
   }

   public ModelSource getStyleSet() {
      // Same create-once caching as the other getters, written as a single expression.
      return this.model != null?this.model:(this.model = new ModelImpl(this.app));
   }

   public void setFlagF(boolean flagF) {
      this.flagF = flagF;
   }

   public boolean isFlagF() {
      boolean value = this.flagF;
      return value;
   }

   public void setFlagJ(boolean flagJ) {
      this.flagJ = flagJ;
   }

   public boolean isFlagJ() {
      boolean value = this.flagJ;
      return value;
   }

   /**
    * Only options 223, 376 and 1124 are handled, and any other number is ignored. For 376 and 1124
    * the install property is parsed with Integer.valueOf, which throws NumberFormatException if it
    * is missing or not numeric.
    */
   public void setOption(int option, boolean enabled) {
      if(option == 223) {
         this.app.getLayoutHelper().setFirstOption(enabled);
      } else if(option == 376) {
         String property = InstallConfig.getProperty(10);
         int value = Integer.valueOf(property).intValue();
         // The state is cleared to null only when the property reads 0 and the option is being
         // enabled. For example, "0" with enabled true gives null, while "1" gives Boolean.TRUE
         // either way.
         if(value == 0 && enabled) {
            this.app.getToolStates().setItemState(290, 10, 0, null);
         } else {
            this.app.getToolStates().setItemState(290, 10, 0, Boolean.TRUE);
         }

         this.app.getLayoutHelper().setSecondOption(enabled);
      } else if(option == 1124) {
         String property = InstallConfig.getProperty(15);
         int value = Integer.valueOf(property).intValue();
         if(value == 0 && enabled) {
            this.app.getToolStates().setItemState(567, 10, 0, null);
         } else {
            this.app.getToolStates().setItemState(567, 10, 0, Boolean.TRUE);
         }

         this.app.getLayoutHelper().setThirdOption(enabled);
      }

   }

   /**
    * Uses the same three option numbers and treats any non-zero helper value as true; other
    * numbers always give false.
    */
   public boolean getOption(int option) {
      boolean result;
      if(option == 223) {
         result = this.app.getLayoutHelper().getFirstOption() != 0;
      } else if(option == 376) {
         result = this.app.getLayoutHelper().getSecondOption() != 0;
      } else if(option == 1124) {
         result = this.app.getLayoutHelper().getThirdOption() != 0;
      } else {
         result = false;
      }

      return result;
   }

   public ServiceProvider getRecords() {
      if(this.attrTool == null) {
         // LazyServices receives this context, not the app.
         this.attrTool = new LazyServices(this);
      }

      return this.attrTool;
   }
}
