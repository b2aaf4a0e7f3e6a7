package app.system;

import app.text.style.group.GroupManager;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.ComponentUtil2;
import app.ui.SplitterBar;
import app.ui.grid.PanelItem;
import app.sheet.util.DialogFactory;
import emo.ebeans.data.BeanStore;
import emo.ebeans.data.PluginManager;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SplitPanel extends JPanel
   implements ActionListener, Runnable {
   private int disabledMask;
   private Hashtable disabledIds;
   public Object currentPanel;
   public int layoutFlags;
   public boolean showStartPanel;
   /** The document tree is shown when the active document changes (DocumentTreePanel's check box). */
   public boolean showOnSwitch;
   private float leftRatio;
   private float rightRatio;
   private int viewType;
   private Object infoProvider;
   private static Object[] builtinItems;
   private static Object[] pageItemsCache;
   private static Object[] sharedItems;
   private Hashtable panelOverrides;
   private Object[] customItems;
   private Object[] pageItems;
   private short[][] histories;
   protected SplitToolbarPanel leftPanel;
   private JComponent content;
   private int lastWidth;
   private int lastHeight;
   private SplitterBar leftBar;
   private SplitterBar rightBar;
   private SplitToolbarPanel rightPanel;
   private int rightId;
   private int rightState;
   private int[] boundIds;
   private int[] layoutData;
   private int[] floatIds;
   private ToolPanel[] floatPanels;
   private int currentSet;
   private Object[] savedSets;
   private boolean currentSetSaved;
   private ToolPanel focusPanel;
   private ToolPanel lostFocusPanel;
   protected AppSystem app;
   protected int mode;

   public SplitPanel(AppSystem app, JComponent content) {
      super(null);
      this.app = app;
      this.content = content;
      if(content != null) {
         this.add(content);
      }

      this.disabledMask = 32;
   }

   protected void applyFlags(int oldFlags, int flags, int panelId) {
      if(oldFlags >= 0) {
         if((flags & 16384) != 0) {
            builtinItems = null;
         }

         if(((oldFlags ^ flags) & 1136) == 0) {
            if((flags & 16384) != 0) {
               int index = this.floatPanels != null?this.floatPanels.length:0;

               while(index-- >= 0) {
                  ToolPanel panel = index < 0?this.leftPanel:this.floatPanels[index];
                  if(panel != null) {
                     panel.select(-1, this.focusPanel, -1, -1);
                  }
               }
            }

            return;
         }

         this.saveLayout(false, false);
         this.clearPanels();
      }

      int noStore = flags & 48;
      this.mode = flags;
      this.boundIds = null;
      this.floatIds = null;
      Object stored = noStore != 0?null:this.app.getDoorManager().readSetting(0, 3, 3);
      if(stored instanceof int[][]) {
         int[][] ids = (int[][])stored;
         if(ids.length > 1) {
            this.boundIds = ids[0];
            this.floatIds = ids[1];
         }
      }

      this.loadLayout(this.app.getDoorManager().readSetting(0, 3, 4));
      if((this.layoutFlags & 16) != 0) {
         this.showStartPanel = true;
      }

      if(noStore != 0) {
         this.layoutFlags &= 19;
         this.rightState = 0;
      } else if(panelId == -3) {
         if(oldFlags >= 0) {
            this.selectSet(-1);
         } else if(this.app.getLayoutHelper().isReady()) {
            this.showPanel(-3, true);
            this.selectSet(-2);
         }
      } else {
         this.selectSet(-1);
         if(panelId >= 0) {
            this.showPanel(panelId, true);
         }
      }

   }

   private void loadLayout(Object data) {
      if(data instanceof int[]) {
         try {
            int[] values = (int[])data;
            float left = Float.intBitsToFloat(values[2]);
            float right = Float.intBitsToFloat(values[3]);
            if(left > 0.0F && left < 1.0F && right > 0.0F && right < 1.0F) {
               this.leftRatio = left;
               this.rightRatio = right;
               this.layoutFlags = values[0];
               this.rightState = this.layoutFlags & 3072;
               this.rightId = values[1];
               this.layoutData = values;
               return;
            }
         } catch (Throwable ex) {
            // malformed data falls back to the defaults below
         }
      }

      this.layoutFlags = 18;
      this.leftRatio = 0.2F;
      this.rightRatio = 0.2F;
      this.rightState = 0;
   }

   public void saveLayout(boolean toSet, boolean clear) {
      int[] data = this.layoutData;
      if(data == null) {
         data = this.layoutData = new int[4];
      }

      int flags = this.layoutFlags & 3;
      if(this.showStartPanel) {
         flags |= 16;
      }

      if(this.leftPanel != null) {
         flags |= 256;
      } else if(this.leftBar != null) {
         flags |= 512;
      } else {
         flags |= this.layoutFlags & 768;
      }

      if(this.rightPanel != null) {
         this.rightId = this.rightPanel.type;
         flags |= 1024;
      } else if(this.rightBar != null) {
         flags |= 2048;
      } else {
         flags |= this.rightState;
      }

      data[0] = flags;
      data[1] = this.rightId;
      data[2] = Float.floatToIntBits(this.leftRatio);
      data[3] = Float.floatToIntBits(this.rightRatio);
      if(toSet) {
         this.currentSetSaved = true;
         if(this.savedSets == null) {
            this.savedSets = new Object[20];
         }

         int base = this.currentSet * 4;
         this.savedSets[base] = this.boundIds;
         this.savedSets[base + 1] = data;
         this.savedSets[base + 2] = this.floatIds;
         this.savedSets[base + 3] = this.histories;
         if(clear) {
            this.clearPanels();
         }
      } else if((this.mode & 16) == 0) {
         this.app.getDoorManager().writeSetting(0, 3, 3, this.boundIds == null?null:new int[][]{this.boundIds, this.floatIds});
         this.app.getDoorManager().writeSetting(0, 3, 4, data);
      }

   }

   private final java.util.Map<emo.doors.AppDocument, emo.doors.ChangeLog> attachedLogs = new java.util.WeakHashMap<>();

   /**
    * Attaches the change log of a document that is not the active one (DocumentFileHandler before it
    * saves such a document), so the panels can reach it; getAttachedLog gives it back.
    */
   public void attachChangeLog(emo.doors.AppDocument doc, emo.doors.ChangeLog log) {
      if(doc != null) {
         this.attachedLogs.put(doc, log);
      }
   }

   public emo.doors.ChangeLog getAttachedLog(emo.doors.AppDocument doc) {
      return doc == null ? null : this.attachedLogs.get(doc);
   }

   public int clearPanels() {
      if(this.rightBar != null) {
         this.remove(this.rightBar);
         this.rightBar = null;
      }

      this.rightPanel = null;
      if(this.floatPanels != null) {
         int index = this.floatPanels.length;

         while(index-- > 0) {
            ToolPanel panel = this.floatPanels[index];
            if(panel != null) {
               panel.release(1);
            }
         }

         this.floatPanels = null;
      }

      this.floatIds = null;
      int leftId = this.leftPanel != null?this.leftPanel.type:-1;
      this.showPanel(-1, false);
      return leftId;
   }

   private ToolPanel findPanel(int id) {
      ToolPanel left = this.leftPanel;
      if(left != null && id == left.type) {
         return left;
      } else {
         ToolPanel[] panels = this.floatPanels;
         if(panels != null) {
            int index = this.indexOfId(id, 0, null);
            if(index >= 0 && index < panels.length) {
               return panels[index];
            }
         }

         return null;
      }
   }

   /** Same as lookupId: the id of the panel of the group (key) whose field is the text, -1 when none. */
   public int getIndex(Object key, int field, Object text) {
      return lookupId(key, field, text);
   }

   /** The panel of the id as shown (its info), or null when it is not open. */
   public PanelItem get(int id) {
      return getPanelInfo(id);
   }

   /** Same as showPanel. */
   public boolean setVisible(int id, boolean show) {
      return showPanel(id, show);
   }

   /** Lays the panels out and repaints them. */
   public void refresh() {
      revalidate();
      repaint();
   }

   public boolean hasPanel(int id) {
      return this.findPanel(id) != null;
   }

   public PanelItem getPanelInfo(int id) {
      ToolPanel panel = this.findPanel(id);
      return panel != null?panel.info:null;
   }

   public void movePanel(int id, int newId) {
      if(newId >= 0 && newId != id) {
         ToolPanel left = this.leftPanel;
         if(left != null && id == left.type) {
            this.showPanel(newId, true);
         } else {
            ToolPanel[] panels = this.floatPanels;
            if(panels != null) {
               int index = this.indexOfId(id, 0, null);
               ToolPanel panel = index >= 0 && index < panels.length?panels[index]:null;
               if(panel != null) {
                  if(left != null && newId == left.type) {
                     this.showPanel(-1, false);
                  } else if(this.indexOfId(newId, -2, null) >= 0) {
                     index = this.indexOfId(id, 0, null);
                  }

                  this.floatIds[index] = newId;
                  if(panel.kind > 0) {
                     int from = this.slotOffset(id, null) & Integer.MAX_VALUE;
                     int to = this.slotOffset(newId, null) & Integer.MAX_VALUE;
                     System.arraycopy(this.layoutData, from, this.layoutData, to, 4);
                  }

                  panel.select(newId, this.focusPanel, 0, 0);
               }
            }
         }
      }
   }

   public JComponent getLeftComponent() {
      return this.leftPanel != null?this.leftPanel.titleField:null;
   }

   public void setPanelData(int id, Object data) {
      if(id >= 0) {
         Hashtable overrides = this.panelOverrides;
         if(data == null) {
            if(overrides == null || overrides.remove(Integer.valueOf(id)) == null) {
               return;
            }
         } else {
            if(!(data instanceof String) && !(data instanceof Class) && !(data instanceof PanelItem) && !(data instanceof JComponent)) {
               return;
            }

            if(overrides == null) {
               overrides = this.panelOverrides = new Hashtable();
            }

            overrides.put(id, data);
         }

         ToolPanel panel = this.findPanel(id);
         if(panel != null) {
            panel.select(-1, this.focusPanel, -1, -1);
         }

      }
   }

   public int resolveItem(Object item, boolean add) {
      Object[] items = this.customItems;
      String name = null;
      int extraFlags = 0;
      if(item instanceof Object[]) {
         Object[] parts = (Object[])item;
         if(parts.length > 1 && parts[1] instanceof String) {
            name = (String)parts[1];
            item = parts[0];
            if(parts.length > 2 && parts[2] instanceof Integer) {
               extraFlags = ((Integer)parts[2]).intValue();
            }
         }
      } else if(item instanceof JComponent) {
         name = ((JComponent)item).getName();
      }

      int count = items != null?items.length:0;
      int match;
      if(count > 0 && item != null) {
         match = -1;

         for(int index = 0; index < count; index += 4) {
            if(name != null && name.equals(items[index + 1]) || item instanceof String && item.equals(items[index + 1]) || item instanceof Integer && ((Integer)item).intValue() == (char)((Integer)items[index]).intValue()) {
               match = index;
               break;
            }

            Object component = items[index + 3];
            if(name == null && (item.equals(component) || component.getClass() == item)) {
               match = index;
               break;
            }
         }

         if(match >= 0) {
            char itemId = (char)((Integer)items[match]).intValue();
            if(add) {
               return itemId;
            }

            count -= 4;
            if(count > 0) {
               Object[] remaining = new Object[count];
               if(match > 0) {
                  System.arraycopy(items, 0, remaining, 0, match);
               }

               if(count > match) {
                  System.arraycopy(items, match + 4, remaining, match, count - match);
               }

               this.customItems = remaining;
            } else {
               this.customItems = null;
            }

            this.refreshSlot(itemId);
            return 0;
         }
      }

      if(add && name != null && (item instanceof String || item instanceof Class || item instanceof JComponent)) {
         match = -1;

         // custom items take the first free id from 0x4800 on
         for(char candidate = '\u4800'; match < 0; ++candidate) {
            match = candidate;

            for(int index = 0; index < count; index += 4) {
               if((char)((Integer)items[index]).intValue() == candidate) {
                  match = -1;
                  break;
               }
            }
         }

         Object[] grown = new Object[count + 4];
         grown[count] = Integer.valueOf(match | extraFlags << 16);
         grown[count + 1] = name;
         grown[count + 3] = item;
         if(count > 0) {
            System.arraycopy(items, 0, grown, 0, count);
         }

         this.customItems = grown;
         return match;
      } else {
         return -1;
      }
   }

   public boolean isAllowed(int id) {
      if(id < 31) {
         return (this.disabledMask & 1 << id) == 0;
      } else {
         return this.disabledIds == null || this.disabledIds.get(id) == null;
      }
   }

   public void setSlotFlag(int id, boolean allowed) {
      if(id >= 31) {
         Hashtable ids = this.disabledIds;
         if(allowed) {
            if(ids != null) {
               ids.remove(Integer.valueOf(id));
               if(ids.size() == 0) {
                  this.disabledIds = null;
               }
            }
         } else {
            if(ids == null) {
               this.disabledIds = ids = new Hashtable();
            }

            Integer key = id;
            ids.put(key, key);
            this.refreshSlot(id);
         }

      } else {
         if(id < 0) {
            id = 31;
         }

         if(allowed) {
            this.disabledMask &= ~(1 << id);
         } else {
            this.disabledMask |= 1 << id;
            this.refreshSlot(id == 31?-1:id);
         }

      }
   }

   private void refreshSlot(int id) {
      if(id < 0) {
         ToolPanel left = this.leftPanel;
         if(left != null && this.allocateId(left.type, null) < 0) {
            this.showPanel(left.type, false);
         }

         ToolPanel[] panels = this.floatPanels;
         int index = panels != null?panels.length:0;

         while(index-- > 0) {
            ToolPanel panel = panels[index];
            if(panel != null && this.allocateId(panel.type, null) < 0) {
               this.showSidePanel(panel.type, false);
            }
         }
      } else {
         this.showPanel(id, false);
      }

      short[][] states = this.histories;

      for(int page = states != null?states.length:0; page-- > 0; ) {
         short[] history = states[page];
         if(history != null) {
            int position = history[64];
            int count = history[65];
            boolean changed = false;
            short previous = -1;

            for(int index = 0; index < count; ++index) {
               short entry = history[index];
               if(id >= 0 && entry == id || entry == previous || id < 0 && this.allocateId(entry, null) < 0) {
                  changed = true;
                  if(position > index) {
                     --position;
                  }

                  --count;
                  if(count > index) {
                     System.arraycopy(history, index + 1, history, index, count - index);
                  }

                  --index;
               } else {
                  previous = entry;
               }
            }

            if(changed) {
               if(position == 0 && count > 0) {
                  position = 1;
               }

               history[64] = (short)position;
               history[65] = (short)count;
               ToolPanel left = this.leftPanel;
               if(left != null && history == this.currentPanelState()) {
                  left.select(left.type, null, position, count);
               }
            }
         }
      }

   }

   public int lookupId(Object key, int field, Object text) {
      Object group = this.app.invokeDataCommand(2, key, null, null);
      if(group != null) {
         Object[] items = (Object[])this.app.invokeDataCommand(6, null, null, null);
         int count = items != null?items.length:0;
         boolean inGroup = false;
         int groupId = ((Integer)group).intValue();

         for(int index = 0; index < count; index += 4) {
            Object entry = items[index];
            if(entry instanceof Object[]) {
               entry = ((Object[])entry)[0];
            }

            int[] header = (int[])entry;
            if(groupId == header[2]) {
               if(text == null || field < 1 || field >= 4 || text.equals(this.resolveText(groupId, items, index + field))) {
                  return header[0];
               }

               inGroup = true;
            } else if(inGroup) {
               return -1;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   public Object dispatchInfo(int id, int code, Object arg) {
      if(this.leftPanel == null && this.floatPanels == null) {
         if(code == -17) {
            this.focusPanel = null;
         }

         return null;
      }

      int lastId = id >> 16;
      if(lastId > 0) {
         char firstId = (char)id;
         int count = this.floatPanels != null?this.floatPanels.length:0;

         for(int index = -1; index < count; ++index) {
            ToolPanel panel = index >= 0?this.floatPanels[index]:this.leftPanel;
            if(panel != null && panel.type >= firstId && panel.type <= lastId && panel.info != null) {
               panel.info.checkInfo(code, arg);
            }
         }

         return null;
      }

      if(id >= 0) {
         PanelItem info = this.getPanelInfo(id);
         return info != null?info.checkInfo(code, arg):null;
      }

      if((short)code >= 0) {
         if(this.leftPanel != null && this.leftPanel.info != null) {
            this.leftPanel.info.checkInfo(code, arg);
         }

         if(this.floatPanels != null) {
            int index = this.floatPanels.length;

            while(index-- > 0) {
               ToolPanel panel = this.floatPanels[index];
               if(panel != null && panel.info != null) {
                  panel.info.checkInfo(code, arg);
               }
            }
         }

         return null;
      }

      if(code == -3) {
         if(this.floatPanels != null) {
            int index = this.floatPanels.length;

            while(index-- > 0) {
               ToolPanel panel = this.floatPanels[index];
               if(panel != null && panel.kind > 0) {
                  panel.release(2);
               }
            }
         }

         return null;
      }

      if(code == -57) {
         ToolPanel panel = this.focusPanel;
         if(panel != null && panel != this.leftPanel && panel != this.rightPanel) {
            return panel;
         }

         return null;
      }

      Component component = (Component)arg;
      ToolPanel owner = null;

      for(Component parent = component; parent != null; parent = parent.getParent()) {
         if(parent instanceof ToolPanel) {
            owner = (ToolPanel)parent;
            break;
         }
      }

      if(code != -17) {
         if(code == -47) {
            if(owner == null) {
               owner = this.leftPanel != null?this.leftPanel:this.rightPanel;
            }

            if(owner != null) {
               FocusTraversalPolicy policy = owner.getFocusTraversalPolicy();
               if(policy != null) {
                  MenuButton titleField = owner.titleField;
                  return policy.getComponentAfter(owner, titleField != null?titleField:owner);
               }
            }

            return null;
         }

         if(code == -55) {
            return owner;
         }

         if(owner != null) {
            while(component != owner) {
               if(component == owner.content) {
                  return owner.title;
               }

               component = component.getParent();
            }

            return this;
         }

         return null;
      }

      if(owner != null) {
         this.lostFocusPanel = null;
         if(owner.isShowing()) {
            this.focusPanel = owner;
            if(this.app.documentState.activeFrame != null) {
               DocumentWindow.notifyState(this.app, true);
            }
         }

         if((MenuButton.menuState & 384) == 0 && this.app.frameManager.queryState(0, null) != null) {
            for(Component parent = component; parent != owner; parent = parent.getParent()) {
               if(parent == owner.content) {
                  Object help = ComponentUtil2.getHelpKey(component, null, null, null, null);
                  if(help == null && owner.info != null) {
                     help = owner.info.checkInfo(16387, component);
                  }

                  if(help != null) {
                     ComponentUtil2.getHelpKey(this, "tp/", owner.title, (String)help, null);
                  }

                  return null;
               }
            }

            return null;
         }
      } else if(this.focusPanel != null) {
         MenuSelectionHandler.cancelIfNotAncestor(this.focusPanel);
         this.lostFocusPanel = this.focusPanel;
         this.focusPanel = null;
         SwingUtilities.invokeLater(this);
      }

      return null;
   }

   public boolean showPanel(int id, boolean show) {
      if(id < -256) {
         return this.showSidePanel(id == -4096?-1:(id == -4095?-10:id & 32767), show);
      }

      boolean record = true;
      int noStore = this.mode & 16;
      int requested = id;
      if(show) {
         if(noStore != 0 || this.app.documentState.state != 0 || this.viewType < 0) {
            return false;
         }

         if(id == -11) {
            id = -3;
         } else if(id == -12 || id == -13) {
            // -12 steps back and -13 forward in the panel history
            record = false;
            short[] history = this.currentPanelState();
            short position = history[64];
            if(id == -12) {
               if(position <= 1) {
                  return false;
               }

               history[64] = (short)(position - 1);
               id = history[position - 2];
            } else {
               if(position >= history[65]) {
                  return false;
               }

               history[64] = (short)(position + 1);
               id = history[position];
            }
         }

         if(id == -3) {
            id = this.allocateId(-3, null);
         } else if(id >= 0 && (id = this.allocateId(id, null)) < 0) {
            return false;
         }
      }

      if(record && this.app.isBusy()) {
         GroupManager.notifyPanel(id, show);
      }

      SplitToolbarPanel left = this.leftPanel;
      if(this.leftBar != null && (show || id == -1)) {
         this.remove(this.leftBar);
         this.leftBar = null;
         if(!show) {
            this.revalidate();
         }
      }

      if(show) {
         if(left == null) {
            left = this.leftPanel = new SplitToolbarPanel(this, this, this.layoutFlags, (this.mode & 64) != 0?-2:-1);
            this.currentPanel = left;
         }

         this.activatePanel(left, id >= 0 && requested == -3?id | 65536:id, -1, record);
         return true;
      }

      if(left != null && (id < 0 || id == left.type) || left == null && id == -10) {
         this.leftPanel = null;
         if(this.leftBar == null && (id >= 0 || id == -10)) {
            this.leftBar = new SplitterBar(this.layoutFlags | 16 | 32);
            this.add(this.leftBar);
            this.leftBar.setActionListener(this);
         }

         if(left == null) {
            if(id >= 0) {
               this.indexOfId(id, -2, null);
            }

            return false;
         }

         left.release(1);
         if(left == this.focusPanel) {
            this.notifyFocusChange();
         }

         this.currentPanel = null;
         this.app.toolStates.setSelected(63, false);
         return true;
      }

      if(id >= 0) {
         this.indexOfId(id, -2, null);
      }

      return false;
   }

   private boolean showSidePanel(int id, boolean show) {
      int noStore = this.mode & 16;
      if(show) {
         if(noStore != 0 || this.app.documentState.state != 0) {
            return false;
         }

         if(id >= 0 && this.allocateId(id, null) < 0) {
            return false;
         }
      }

      SplitToolbarPanel right = this.rightPanel;
      if(this.rightBar != null && (show || id == -1)) {
         this.remove(this.rightBar);
         this.rightBar = null;
         if(!show) {
            this.revalidate();
         } else if(id == -10) {
            id = this.rightId;
         }
      }

      if(show) {
         if(right != null) {
            this.indexOfId(right.type, -2, null);
         }

         SplitToolbarPanel panel = new SplitToolbarPanel(this, this, this.layoutFlags ^ 2, 0);
         this.rightState = 0;
         this.rightPanel = panel;
         this.indexOfId(id, 1, panel);
         this.activatePanel(panel, id, 1, false);
         return true;
      }

      if(right != null && (id < 0 || id == right.type) || right == null && id == -10) {
         this.rightPanel = null;
         if(this.rightBar == null && id == -10) {
            this.rightState = 0;
            int lastRight;
            if(right != null) {
               lastRight = this.rightId = right.type;
            } else {
               lastRight = this.rightId;
            }

            this.indexOfId(lastRight, -2, null);
            this.rightBar = new SplitterBar(this.layoutFlags ^ 2 | 16 | 32);
            this.add(this.rightBar);
            this.rightBar.setActionListener(this);
         }

         if(right == null) {
            return false;
         }

         if(this.rightBar != null || this.indexOfId(right.type, -2, null) < 0) {
            right.release(1);
         }

         if(right == this.focusPanel) {
            this.notifyFocusChange();
         }

         return true;
      }

      if(id >= 0) {
         this.indexOfId(id, -2, null);
      } else if(id == -1 && this.rightState != 0) {
         this.rightState = 0;
         this.indexOfId(this.rightId, -2, null);
      }

      return false;
   }

   private void notifyFocusChange() {
      if((this.app.stateFlags & 24576) == 0 && this.app.frameManager.queryState(23, null) == null) {
         this.app.frameManager.queryState(47, null);
      }

   }

   private Object slotPanel(int index, int op, Object panel) {
      ToolPanel[] panels = this.floatPanels;
      int count = panels != null?panels.length:0;
      if(op < 0) {
         if(index >= count) {
            return null;
         }

         ToolPanel removed = panels[index];
         if(--count <= 0) {
            this.floatPanels = null;
         } else {
            this.floatPanels = new ToolPanel[count];
            if(index > 0) {
               System.arraycopy(panels, 0, this.floatPanels, 0, index);
            }

            int tail = count - index;
            if(tail > 0) {
               System.arraycopy(panels, index + 1, this.floatPanels, index, tail);
            }
         }

         if(removed != null) {
            if(removed == this.rightPanel) {
               this.showSidePanel(-1, false);
            } else {
               removed.release(1);
            }
         }

         return removed;
      } else if(op == 0) {
         return index < count?panels[index]:null;
      } else {
         if(index >= count) {
            this.floatPanels = new ToolPanel[index + 1];
            if(count > 0) {
               System.arraycopy(panels, 0, this.floatPanels, 0, count);
            }

            panels = this.floatPanels;
         }

         panels[index] = (ToolPanel)panel;
         return Integer.valueOf(op);
      }
   }

   private int indexOfId(int id, int op, Object panel) {
      if(op < 0 && this.rightBar != null && this.rightId == id) {
         this.showSidePanel(-1, false);
         return -1;
      }

      int[] ids = this.floatIds;
      int index = -1;
      if(ids != null) {
         for(int i = ids.length - 1; i >= 0; --i) {
            if(ids[i] == id) {
               index = i;
               break;
            }
         }
      }

      if(index >= 0) {
         if(op < 0) {
            int count = ids.length - 1;
            if(count == 0) {
               this.floatIds = null;
            } else {
               this.floatIds = new int[count];
               if(index > 0) {
                  System.arraycopy(ids, 0, this.floatIds, 0, index);
               }

               int tail = count - index;
               if(tail > 0) {
                  System.arraycopy(ids, index + 1, this.floatIds, index, tail);
               }
            }

            if(op < -1) {
               this.slotPanel(index, op, null);
            }
         }

         if(op > 0 && panel != null) {
            this.slotPanel(index, op, panel);
         }

         return index;
      }

      if(op > 0) {
         int count = ids != null?ids.length:0;
         this.floatIds = new int[count + 1];
         if(count > 0) {
            System.arraycopy(ids, 0, this.floatIds, 0, count);
         }

         this.floatIds[count] = id;
         if(panel != null) {
            this.slotPanel(count, op, panel);
         }

         return count;
      }

      return -1;
   }

   public void setStyle(int type, int force) {
      if(force < 0 && this.viewType == type) {
         return;
      }

      this.pageItems = null;
      this.viewType = type;
      this.infoProvider = null;
      if(this.floatIds != null) {
         int index = this.floatIds.length;

         while(index-- > 0) {
            int id = this.floatIds[index];
            Object panel = this.slotPanel(index, 0, null);
            if(this.allocateId(id, null) >= 0) {
               if(panel == null) {
                  if(id == this.rightId && this.rightState != 0) {
                     this.showSidePanel(id, true);
                     continue;
                  }

                  this.setPanelBounds(id, -1, -1, -1, -1, -1);
               }

               continue;
            }

            if(panel != null) {
               if(this.rightPanel == panel) {
                  this.rightPanel = null;
                  this.rightId = id;
                  this.rightState = 1024;
               }

               this.slotPanel(index, 1, null);
               ((ToolPanel)panel).release(1);
            }
         }
      }

      if(this.rightState == 2048) {
         if(this.allocateId(this.rightId, null) >= 0) {
            this.showSidePanel(-10, false);
         }
      } else if(this.rightBar != null && this.allocateId(this.rightId, null) < 0) {
         this.rightState = 2048;
         this.showSidePanel(-1, false);
      }

      if(type < 0) {
         if(this.leftPanel != null) {
            this.layoutFlags |= 256;
            this.showPanel(-1, false);
         } else if(this.leftBar != null) {
            this.layoutFlags |= 512;
            this.showPanel(-1, false);
         }
      } else {
         int shown = this.layoutFlags & 768;
         this.layoutFlags &= ~768;
         if(this.leftPanel != null) {
            if(force > 0 && this.showStartPanel && (this.mode & 128) == 0 && (this.disabledMask & 1) == 0 && this.indexOfId(0, 0, null) < 0) {
               this.activatePanel(this.leftPanel, 0, -1, true);
               return;
            }

            this.activatePanel(this.leftPanel, -1, -1, false);
         } else if((shown & 256) != 0) {
            this.showPanel(-1, true);
         } else if((shown & 512) != 0) {
            this.showPanel(-10, false);
         }
      }

   }

   public void onStateChanged(int state) {
   }

   public void run() {
      ToolPanel panel = this.lostFocusPanel;
      if(panel != null) {
         this.lostFocusPanel = null;
         if(!MenuSelectionHandler.getInstance().isActiveFor(null)) {
            return;
         }

         Component focusOwner = this.app.getHostFrame().getFocusOwner();
         if(focusOwner == null) {
            if(this.leftPanel == null && this.rightPanel == null) {
               this.content.requestFocus();
            }
         } else if(!MenuSelectionHandler.isInHierarchy(panel, focusOwner)) {
            DocumentWindow.notifyState(this.app, false);
         }
      }
   }

   public Object queryItems(ToolPanel panel, int id, Vector menu, int request) {
      Object[] items = builtinItems;
      if(items == null) {
         // four slots per entry: id and flags, label, title, component or class name
         items = new Object[]{Integer.valueOf(2), "开始工作", null, "emo.system.b8", Integer.valueOf(3), "新建", null, "emo.system.at", Integer.valueOf(0), "导航面板", null, "emo.system.bf", Integer.valueOf(7), "文件切换", null, "emo.system.a4", Integer.valueOf(1), "科教面板", null, "emo.equ.navigation.BasePanel", Integer.valueOf(4), "剪贴板", null, "emo.system.link.a", Integer.valueOf(6), "数字签名", null, "b.c.a.i", Integer.valueOf(268238853), "标文器", null, "b.a5.l.k"};
         builtinItems = items;
         sharedItems = (Object[])this.app.invokeDataCommand(6, null, null, null);
         if((this.mode & 512) != 0) {
            this.disabledMask |= 129;
         } else {
            this.disabledMask |= AppSystem.modeCache >= 0?1:128;
         }
      }

      Object result = menu == null && id >= 31?null:this.scanItems(panel, id, items, menu, request, 0);
      if(result == null && menu != null) {
         result = this.scanItems(panel, id, sharedItems, menu, request, 1);
      }

      if(result == null) {
         if(this.disabledMask >= 0 && (menu != null || id < 16384 && (request > 0 || id >= 31))) {
            Object[] pageList = this.pageItems;
            CommandTarget target = this.app.getActionRouterState();
            if(pageList == null) {
               int page = this.viewType;
               if(page >= 3) {
                  page = (page >> 16) - 16381;
               }

               if(target != null) {
                  Object value = target.queryValue(6, null);
                  if(value instanceof Object[]) {
                     pageList = (Object[])value;
                  }
               }

               Object[] cache = pageItemsCache;
               if(cache == null) {
                  cache = pageItemsCache = new Object[this.app.getPageOffset()];
               }

               if(page >= 3 && pageList == null && sharedItems != null && cache[page] == null) {
                  Object group = AppTable.resolve(null, this.viewType, 3, null);
                  if(group != null) {
                     Vector matches = null;
                     int length = sharedItems.length;

                     for(int index = 0; index < length; index += 4) {
                        Object entry = sharedItems[index];
                        if(entry instanceof int[]) {
                           int[] header = (int[])entry;
                           if(header[1] == 4095 && header[2] == ((Integer)group).intValue()) {
                              if(matches == null) {
                                 matches = new Vector();
                              }

                              int[] copy = new int[3];
                              copy[0] = header[0];
                              copy[2] = header[2];
                              matches.add(copy);
                              matches.add(sharedItems[index + 1]);
                              matches.add(sharedItems[index + 2]);
                              matches.add(sharedItems[index + 3]);
                           }
                        }
                     }

                     if(matches != null) {
                        pageList = matches.toArray();
                     }
                  }
               }

               if(pageList != null) {
                  cache[page] = pageList;
               } else {
                  pageList = (Object[])cache[page];
               }

               this.pageItems = pageList;
            }

            result = this.scanItems(panel, id, pageList, menu, menu != null && target == null?0:request, 0);
            if(result == null && menu != null) {
               result = this.scanItems(panel, id, sharedItems, menu, request, 2);
            }
         }

         if(result == null && (menu != null || id < 18432 && (request > 0 || id >= 16384))) {
            result = this.scanItems(panel, id, sharedItems, menu, request, -1);
         }

         if(result == null && (menu != null || request > 0 || id >= 18432)) {
            return this.scanItems(panel, id, this.customItems, menu, request, 0);
         }
      }

      return result;
   }

   private Object scanItems(ToolPanel panel, int id, Object[] items, Vector menu, int request, int group) {
      if(menu != null && group <= 0) {
         menu.add(null);
      }

      if(items == null) {
         return null;
      }

      int viewBit = this.viewType < 3?1 << this.viewType:2048;
      boolean found = false;
      int length = items.length;

      for(int index = 0; index < length && !found; index += 4) {
         Object entry = items[index];
         int itemId = -1;
         int textId = -1;
         Object segment = null;
         int flags = 0;
         int groups = 0;
         if(entry instanceof Number) {
            int value = ((Number)entry).intValue();
            flags = value >> 16;
            itemId = (char)value;
         } else {
            if(entry instanceof Object[]) {
               segment = ((Object[])entry)[1];
               entry = ((Object[])entry)[0];
            }

            if(entry instanceof int[]) {
               int[] header = (int[])entry;
               itemId = header[0];
               flags = header[1];
               textId = header[2];
               groups = header[3];
            }
         }

         if((flags & viewBit) != 0) {
            if(menu == null && itemId == id && request == 0) {
               found = true;
            }

            if(viewBit < 2048 || textId < 0 || flags == 4095) {
               continue;
            }

            if((flags & 1024) == 0) {
               segment = Integer.valueOf(textId);
            } else if(segment == null || (flags & 1792) == 1792) {
               continue;
            }

            if(menu == null && (request > 0 && itemId < id || request <= 0 && itemId != id) || AppTable.findSegment(flags, segment, 0, 0, this.viewType) == null) {
               continue;
            }
         }

         if(menu != null) {
            if((group == 0 || (group <= 0 || (groups & group) != 0) && (group >= 0 || (groups & 3) == 0)) && this.allocateId(itemId, null) >= 0 && this.indexOfId(itemId, 0, null) < 0) {
               Object text = this.resolveText(textId, items, index + 2);
               if(!(text instanceof String)) {
                  text = this.resolveText(textId, items, index + 1);
               }

               MenuButton button = MenuButton.createWithOptions((String)text, null, '\u0000', itemId == id);
               if(request > 0) {
                  button.addActionListener(this);
               } else {
                  button.setEnabled(false);
               }

               button.groupIndex = itemId;
               menu.add(button);
            }
         } else if(request > 0) {
            if(itemId >= id && this.allocateId(itemId, null) >= 0) {
               return Integer.valueOf(itemId);
            }
         } else if(itemId == id) {
            if(request >= 0) {
               return this;
            }

            Object component = this.resolveText(textId, items, index + 3);
            if(id < 16384 && this.panelOverrides != null) {
               Object override = this.panelOverrides.get(id);
               if(override != null) {
                  component = override;
               }
            }

            if(!(component instanceof JComponent)) {
               if(itemId >= 16384 && itemId < 18432) {
                  component = this.app.invokeDataCommand(11 | textId << 8, null, AppSystem.class, component);
                  if(component == null) {
                     return null;
                  }
               } else {
                  try {
                     if(component instanceof Class) {
                        component = BeanStore.newInstanceOf(component, AppSystem.class, this.app, null, true);
                        items[index + 3] = component;
                     } else {
                        component = BeanStore.newInstanceOf(component instanceof String ? DialogFactory.classFor((String) component) : component, AppSystem.class, this.app, null, true);
                     }
                  } catch (Throwable ex) {
                     ErrorLog.record(ex);
                     return null;
                  }
               }
            }

            String label = (String)this.resolveText(textId, items, index + 1);
            panel.subtitle = label;
            Object title = this.resolveText(textId, items, index + 2);
            panel.title = title instanceof String?(String)title:label;
            return component;
         }
      }

      return found?items:null;
   }

   private Object resolveText(int textId, Object[] items, int index) {
      Object value = items[index];
      if(textId < 0) {
         if(value instanceof Integer) {
            try {
               Object message = this.app.systemConfig.getMenuText(((Integer) value).intValue(), 5);
               if(message instanceof String) {
                  return message;
               }
            } catch (Throwable ex) {
            }

            return value.toString();
         }
      } else if(value instanceof String) {
         int key = PluginManager.parseIntOrHex(value, 0, -1);
         if(key >= 0) {
            try {
               Object appInfo = this.app.systemConfig.getAppInfo(-1, textId, 4164, -1, key, null);
               if(!(appInfo instanceof String)) {
                  return value;
               }

               return appInfo;
            } catch (Throwable ex) {
               return value;
            }
         }
      }

      return value;
   }

   public int allocateId(int id, Object target) {
      if(this.viewType < 0) {
         return -1;
      }

      boolean fallback = false;
      boolean check = true;
      if(id < 0) {
         id = target != null && (this.mode & 512) == 0 && AppSystem.modeCache < 0?0:2;
         fallback = true;
         check = false;
      }

      if(this.isAllowed(id) && (!check || this.queryItems(null, id, null, 0) == this) && this.isSlotUsable(id)) {
         return id;
      }

      if(fallback) {
         int slot;
         for(slot = id == 0?1:0; slot < 8; ++slot) {
            if((this.disabledMask & 1 << slot) == 0 && this.isSlotUsable(slot)) {
               return slot;
            }
         }

         Object next = this.queryItems(null, slot, null, 1);
         if(next != null) {
            return ((Integer)next).intValue();
         }

         return -1;
      }

      return -1;
   }

   private boolean isSlotUsable(int id) {
      Object provider = this.infoProvider;
      if(provider == null) {
         ApplicationInfoProvider resolved = this.app.actionRouter.resolveProvider(null, this.viewType);
         provider = this.infoProvider = resolved != null && resolved.getApplicationInfo(-61423, null) != null?resolved:String.class;
      }

      if(provider instanceof ApplicationInfoProvider) {
         Object info = ((ApplicationInfoProvider)provider).getApplicationInfo(id << 16 | 4113, null);
         if(info == null || info.equals(Boolean.FALSE)) {
            return false;
         }
      }

      return true;
   }

   private void activatePanel(ToolPanel panel, int id, int side, boolean record) {
      if(side >= 0) {
         panel.select(id, this.focusPanel, 0, 0);
         return;
      }

      // the history keeps up to 64 ids, slot 64 holds the position and slot 65 the count
      short[] history = this.currentPanelState();
      int position = history[64];
      if(id < 0) {
         if(id == -1) {
            int current = panel.type;
         }

         boolean useDefault = false;
         CommandTarget target = this.app.getActionRouterState();
         if(position == 0) {
            useDefault = true;
         } else {
            id = history[position - 1];
            if(position != 1 || (this.mode & 512) != 0 || history[65] != 1 || target == null || id != 2 && id != 3) {
               for(int index = position; index > 0; --index) {
                  if(this.indexOfId(history[index - 1], 0, null) < 0) {
                     record = false;
                     position = index;
                     history[64] = (short)index;
                     id = history[index - 1];
                     break;
                  }
               }
            } else {
               useDefault = true;
            }
         }

         if(useDefault) {
            record = true;
            id = this.allocateId(-3, target);
         } else if(this.allocateId(id, null) < 0) {
            return;
         }
      }

      short entry = (short)id;
      if(record && (position == 0 || entry != history[position - 1])) {
         if(position >= 64) {
            System.arraycopy(history, 1, history, 0, 63);
            position = 63;
         }

         history[position++] = entry;
         history[65] = history[64] = (short)position;
      }

      this.app.toolStates.setSelected(63, true);
      this.indexOfId(entry, -2, null);
      panel.select(id, this.focusPanel, position, history[65]);
   }

   private short[] currentPanelState() {
      int page = this.viewType;
      if(page >= 3) {
         page = (page >> 16) - 16381;
      }

      short[] history = null;
      short[][] states = this.histories;
      if(states == null) {
         states = this.histories = new short[this.app.getPageOffset()][];
      } else {
         history = states[page];
      }

      if(history == null) {
         history = new short[66];
         states[page] = history;
      }

      return history;
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if(source instanceof MenuButton) {
         this.showPanel(((MenuButton)source).groupIndex, true);
      } else if(event.getID() == 1001) {
         if(((Component)source).getParent() == this.leftBar) {
            this.showPanel(-10, true);
         } else {
            this.showSidePanel(-10, true);
         }
      }

   }

   public void setRatio(int side, int flags, float ratio) {
      if(side < 0) {
         this.layoutFlags = flags & 3 | this.layoutFlags & -4;
         if(ratio != 0.0F) {
            this.leftRatio = ratio;
         }
      } else if(ratio != 0.0F) {
         this.rightRatio = ratio;
      }

   }

   public void setPanelBounds(int id, int x, int y, int width, int height, int side) {
      if(side < 0) {
         if(this.leftPanel != null && this.leftPanel.type == id) {
            this.showPanel(-1, false);
         } else if(width > 0) {
            this.showSidePanel(-1, false);
         }

         int offset = this.slotOffset(id, null);
         if(offset < 0) {
            offset &= Integer.MAX_VALUE;
            this.layoutData[offset + 2] = width;
            this.layoutData[offset + 3] = height;
         } else {
            width = this.layoutData[offset + 2];
            height = this.layoutData[offset + 3];
            if(width <= 0 || height <= 0) {
               height = 200;
               width = 200;
            }
         }

         if(x < 0 && y < 0) {
            x = this.layoutData[offset];
            y = this.layoutData[offset + 1];
         } else {
            this.layoutData[offset] = x;
            this.layoutData[offset + 1] = y;
         }

         this.indexOfId(id, 1, new FloatingWindowPanel(this, id, x, y, width, height));
         return;
      }

      if(side < 3) {
         int current = this.layoutFlags & 3;
         if(side != current) {
            this.showSidePanel(-1, false);
         }

         if(this.leftPanel == null && this.leftBar == null || side == current) {
            this.layoutFlags = this.layoutFlags & -4 | side;
            this.showPanel(id, true);
         } else {
            this.indexOfId(id, -2, null);
            this.showSidePanel(id, true);
         }
      } else {
         int offset = this.slotOffset(id, null) & Integer.MAX_VALUE;
         this.layoutData[offset] = x;
         this.layoutData[offset + 1] = y;
         this.layoutData[offset + 2] = width;
         this.layoutData[offset + 3] = height;
      }

   }

   /**
    * Returns the offset of the id's bounds in the layout data, after the four header ints.
    * The high bit is set when the data had to be grown.
    */
   public int slotOffset(int id, int[] bounds) {
      int[] ids = this.boundIds;
      int count = ids != null?ids.length:0;
      int slot = -1;

      for(int index = 0; index < count; ++index) {
         if(ids[index] == id) {
            slot = index;
            break;
         }
      }

      if(slot < 0) {
         if(bounds != null) {
            return -1;
         }

         slot = count;
         int[] grown = this.boundIds = new int[count + 1];
         if(count > 0) {
            System.arraycopy(ids, 0, grown, 0, count);
         }

         grown[slot] = id;
      }

      int offset = slot * 4 + 4;
      int end = offset + 4;
      int[] data = this.layoutData;
      if(data != null && data.length >= end) {
         if(bounds != null) {
            bounds[2] = data[offset + 2];
            bounds[3] = data[offset + 3];
         }

         return offset;
      } else if(bounds != null) {
         return -1;
      } else {
         this.layoutData = new int[end];
         if(data != null) {
            System.arraycopy(data, 0, this.layoutData, 0, data.length);
         }

         return offset | Integer.MIN_VALUE;
      }
   }

   public void selectSet(int set) {
      if(set >= 0) {
         if(this.currentSet == set) {
            return;
         }

         if(!this.currentSetSaved) {
            this.saveLayout(true, true);
         }

         this.currentSetSaved = false;
         this.currentSet = set;
         int base = set * 4;
         this.floatIds = (int[])this.savedSets[base + 2];
         this.histories = (short[][])this.savedSets[base + 3];
         this.boundIds = (int[])this.savedSets[base];
         this.layoutData = null;
         this.loadLayout(this.savedSets[base + 1]);
      }

      int[] ids = this.floatIds;
      if(ids != null) {
         int index = ids.length;

         while(index-- > 0) {
            int id = ids[index];
            if(id == this.rightId && this.rightState == 1024) {
               if(this.allocateId(id, null) >= 0) {
                  this.showSidePanel(id, true);
               }

               continue;
            }

            if(this.allocateId(id, null) >= 0) {
               this.setPanelBounds(id, -1, -1, -1, -1, -1);
            }
         }
      }

      int flags = set != -2 && this.viewType >= 0?this.layoutFlags:0;
      if((flags & 256) != 0) {
         this.showPanel(-1, true);
      } else if((flags & 512) != 0) {
         this.showPanel(-10, false);
      }

      if(this.rightState == 2048 && this.allocateId(this.rightId, null) >= 0) {
         this.showSidePanel(-10, false);
      }

   }

   /**
    * Returns the content width in the low 16 bits and the height in the high bits.
    */
   public int computeSplitSize() {
      int width = this.getWidth();
      int used = 0;
      if(this.leftBar != null) {
         used = 8;
      } else if(this.leftPanel != null) {
         used = (int)((float)width * this.leftRatio);
         if(used < 115) {
            used = 115;
         }

         if(used > width >> 1) {
            used = width >> 1;
         }
      }

      if(this.rightBar != null) {
         used += 8;
      } else if(this.rightPanel != null) {
         int rightWidth = (int)((float)width * this.rightRatio);
         if(rightWidth < 115) {
            rightWidth = 115;
         }

         if(rightWidth > width >> 1) {
            rightWidth = width >> 1;
         }

         used += rightWidth;
      }

      return width - used | this.getHeight() << 16;
   }

   @Override
   public void doLayout() {
      int height = this.getHeight();
      int width = this.getWidth();
      int contentX = 0;
      int contentY = 0;
      Component leftSide = this.leftBar;
      int leftWidth = 0;
      if(leftSide != null) {
         leftWidth = 8;
      } else if((leftSide = this.leftPanel) != null) {
         leftWidth = (int)((float)width * this.leftRatio);
         if(leftWidth < 115) {
            leftWidth = 115;
         }

         if(leftWidth > width >> 1) {
            leftWidth = width >> 1;
         }
      }

      Component rightSide = this.rightBar;
      int rightWidth = 0;
      if(rightSide != null) {
         rightWidth = 8;
      } else if((rightSide = this.rightPanel) != null) {
         rightWidth = (int)((float)width * this.rightRatio);
         if(rightWidth < 115) {
            rightWidth = 115;
         }

         if(rightWidth > width >> 1) {
            rightWidth = width >> 1;
         }
      }

      int side = this.layoutFlags & 3;
      if(leftSide != null) {
         if(side == 0) {
            leftSide.setBounds(0, 0, leftWidth, height);
            contentX = leftWidth;
         } else {
            leftSide.setBounds(width - leftWidth, 0, leftWidth, height);
         }
      }

      if(rightSide != null) {
         if(side != 0) {
            rightSide.setBounds(0, 0, rightWidth, height);
            contentX = rightWidth;
         } else {
            rightSide.setBounds(width - rightWidth, 0, rightWidth, height);
         }
      }

      int contentWidth = width - (leftWidth + rightWidth);
      this.content.setBounds(contentX, contentY, contentWidth > 0?contentWidth:0, height > 0?height:0);
      int previousWidth = this.lastWidth;
      if(contentWidth > 0 && height > 0) {
         int previousHeight = this.lastHeight;
         int delta = Integer.MAX_VALUE;
         if(contentWidth != previousWidth || height != previousHeight) {
            this.lastWidth = contentWidth;
            this.lastHeight = height;
            if(previousWidth > 0) {
               delta = height - previousHeight;
            }
         }

         if(previousWidth == 0) {
            delta = 0;
         }

         this.app.documentState.onDesktopResize(contentWidth, height, delta);
      } else if(previousWidth > 0) {
         this.lastWidth = 1;
      }

   }

   // ---- notifications to the panels (see dispatchInfo: id -1 all panels, code, argument)

   public Object notifyState(int id, int code, Object arg) {
      return this.dispatchInfo(id, code, arg);
   }

   public Object post(int id, int code, Object arg) {
      return this.dispatchInfo(id, code, arg);
   }

   public Object request(int id, int code, Object arg) {
      return this.dispatchInfo(id, code, arg);
   }

   public Object request(int id, int code, int arg) {
      return this.dispatchInfo(id, code, Integer.valueOf(arg));
   }

   public Object dispatch(int id, int code, Object arg) {
      return this.dispatchInfo(id, code, arg);
   }

   /** The mode bits changed from preBit to nextBit: the panels are told (code -3 by default). */
   public void updateMode(int preBit, int nextBit, int code) {
      if(preBit != nextBit) {
         this.dispatchInfo(-1, code, Integer.valueOf(nextBit));
         this.revalidate();
         this.repaint();
      }
   }

   // ---- state of the session (kept over a restart) and of the work area

   private int sessionBits;
   private int lastType = -1;
   private int templateType;

   public boolean hasState(int bits) {
      return (this.sessionBits & bits) != 0;
   }

   public boolean isFlagSet(int bits) {
      return this.hasState(bits);
   }

   public boolean hasFlag(int bits) {
      return this.hasState(bits);
   }

   public void setState(int bits, boolean on) {
      this.sessionBits = on ? this.sessionBits | bits : this.sessionBits & ~bits;
   }

   public void setFlag(int bits, boolean on) {
      this.setState(bits, on);
   }

   /** The view mode the panels follow (-1: none) and the view id, as set by setView. */
   private int viewMode = -1, viewId = -1;

   /** Sets the view mode the side panels follow (-1: none) and the view id (-1: any). */
   public void setView(int mode, int id) {
      this.viewMode = mode;
      this.viewId = id;
   }

   public int getViewMode() {
      return this.viewMode;
   }

   /** The data of the views opened by openView, by panel id. */
   private Hashtable openViews;

   /**
    * Opens the panel of the given id with the given data (owner may be null): keeps the data
    * for the panel and shows it.
    */
   public void openView(Object owner, Object[] data, int id, int flags, boolean toggle) {
      if(this.openViews == null) {
         this.openViews = new Hashtable();
      }
      if(data != null) {
         this.openViews.put(Integer.valueOf(id), data);
      }
      this.showPanel(id, true);
   }

   /** The data openView keeps for the panel (null if none). */
   public Object[] getViewData(int id) {
      return this.openViews == null ? null : (Object[]) this.openViews.get(Integer.valueOf(id));
   }

   /** The state to keep over a restart (see restore). */
   public int getState() {
      return this.sessionBits;
   }

   /** Takes back the state kept before a restart (saved < 0: none) and the mode bits. */
   public void restore(int id, int modeBits, int saved) {
      if(saved >= 0) {
         this.sessionBits = saved;
      }
      this.dispatchInfo(id, -3, Integer.valueOf(modeBits));
   }


   /** The panels show the document's state anew (its sheets or their selection changed). */
   public void refreshSelection(emo.doors.AppDocument doc, Object source) {
      this.revalidate();
      this.repaint();
   }

   /** A document was made or filled by a sheet move or copy: the panels show it anew. */
   public void notifyDocumentChanged(emo.doors.AppDocument doc, Object source) {
      this.refreshSelection(doc, source);
   }

   /** Same as notifyDocumentChanged. */
   public void onDocumentUpdated(emo.doors.AppDocument doc, Object source) {
      this.refreshSelection(doc, source);
   }

   /** Sheets were added to the document's book: the panels show it anew. */
   public void notifySheetAdded(emo.doors.AppDocument doc, Object sheets) {
      this.refreshSelection(doc, sheets);
   }

   /** Shows the set of panels of the mode (the application's view mode). */
   public void selectMode(int mode) {
      this.selectSet(mode);
   }

   public void switchMode(int mode, int init) {
      this.selectSet(mode);
   }

   /** Remembers the kind of the item last shown (the panels restore it). */
   public void rememberType(int type) {
      this.lastType = type;
   }

   public int getRememberedType() {
      return this.lastType;
   }

   public void setTemplateType(int type) {
      this.templateType = type;
   }

   public int getTemplateType() {
      return this.templateType;
   }

   public void refreshPanels(int id, int code, Object arg) {
      this.dispatchInfo(id, code, arg);
      this.revalidate();
      this.repaint();
   }
   /** Adds (add true: gives its id) or removes a custom task panel (see resolveItem). */
   public int setPanel(Object item, boolean add) {
      return this.resolveItem(item, add);
   }

   /** Allows or refuses the panel (see isAllowed/setSlotFlag). */
   public void setPanelEnabled(int id, boolean enabled) {
      this.setSlotFlag(id, enabled);
   }
}
