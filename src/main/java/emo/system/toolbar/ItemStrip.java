/*
 * Lays out a row of configured items, places as many as fit within a given width, and ends the row
 * with a DropdownButton. When everything fits, that button opens a checklist that adds or removes
 * commands in the stored configuration; otherwise it opens a compact nested ItemStrip holding the
 * items that did not fit. The calls run in order: loadItems resolves the items and clears the
 * measured sizes, layoutItems measures them and picks the cut point and button mode, and doLayout
 * positions components from those results. Configuration is read and written through the toolbar's
 * ObjectCache controller under id -1.
 */
package emo.system.toolbar;

import app.ui.BasePanel;
import app.ui.MenuButton;
import app.ui.SubMenu;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;
import app.system.MenuHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ItemStrip extends BasePanel implements ActionListener
{
    private AppSystem frame;
    private AppToolBar context;
    private Object[] items;
    private int splitIndex;   /* index of first overflow item */
    private int[] widths;     /* packed sizes: width in the low 16 bits, height above */
    /**
     * End of the content minus 16; paintComponent draws the right separator one pixel past it.
     */
    private int contentWidth;
    private boolean compact;
    /**
     * Replaced whenever the mode chosen by layoutItems differs from its custom flag.
     */
    private DropdownButton dropButton;
    private Object[] dropItems;  /* items listed in the customization popup */
    /**
     * Set only on overflow strips created by actionPerformed.
     */
    private ItemStrip parentStrip;

    public ItemStrip(AppSystem hostFrame, AppToolBar ctx, boolean compact)
    {
        this.frame = hostFrame;
        this.context = ctx;
        this.compact = compact;
        // 16 is AWTEvent.MOUSE_EVENT_MASK, so mouse events reach processMouseEvent even with no
        // listener registered.
        enableEvents(16);
    }

    /** Populates the strip from the configuration stored under the given id. */
    public void loadItems(int id)
    {
        // The old items are disposed before being replaced.
        if(items!=null){
            SubMenu.disposeTree(items);
        }
        ObjectCache controller = context.controller;
        int mask = context.currentFlags;
        // Items under key 1 and key 5 are both read; when key 5 yields items, the two arrays are
        // nested in one array and passed to resolveValues together.
        Object[] defaults = controller.itemsOf(mask, controller.get(id, 1), 256);
        Object[] extras = controller.itemsOf(mask, controller.get(id, 5), 256);
        items = MenuItemData.resolveValues(extras != null ? new Object[]{defaults, extras}
                        : defaults, frame.systemConfig, mask, 16897);
        // Clearing widths makes the next layoutItems measure the new items; before that, doLayout
        // lays out nothing.
        widths = null;
        // Only the drop button is put back; item components are added again by layoutItems and
        // doLayout.
        if(dropButton != null){
            removeAll();
            add(dropButton);
        }
    }

    /** Returns the number of pixels used. */
    public int layoutItems(int maxWidth)
    {
        int count = items != null ? items.length : 0;
        // Sizes are measured only once per load. A component's entry packs width|height<<16, and
        // reading it with (char) takes the width back out: 75x22 packs to 1441867 and (char) gives
        // 75. Items that are not components stay 0 and are skipped.
        if(widths == null){
            widths = new int[count];
            for(int i = 0; i<count; i++){
                Object item = items[i];
                if(item instanceof MenuButton){
                    MenuButton btn = (MenuButton)item;
                    btn.styleFlags |= (1<<25);
                    widths[i] = btn.getCount();
                } else if(item instanceof Component){
                    Dimension size;
                    size = ((Component)item).getPreferredSize();
                    widths[i] = size.width|(size.height<<16);
                }
            }
        }
        // The starting offset is larger than doLayout's 2 or 4, which leaves room for the drop
        // button at the end. In compact mode the items end at 2+S for a total width S, the button
        // spans 2+S to 14+S, and pos ends at 16+S.
        int pos = compact ? 16 : 20;
        int cut = count;
        for(int i = 0; i<count; i++){
            Object item = items[i];
            if(item instanceof Component){
                Component comp = (Component)item;
                if(comp.getParent()!=this){
                    add(comp);
                }
                int width = (char)widths[i];
                int next = pos+width;
                // The first item that would pass maxWidth ends the loop, so later items stay in
                // overflow even if they are narrower.
                if(next>maxWidth){
                    cut = i;
                    break;
                }
                pos = next;
            }
        }
        splitIndex = cut;
        contentWidth = pos-16;
        DropdownButton dd = dropButton;
        // All items fitting selects the customization button; otherwise the overflow button is
        // used.
        boolean paramsMode = cut==count;
        if(dd!=null && dd.custom!=paramsMode){
            remove(dd);
            dd = null;
        }
        if(dd==null){
            dropButton = dd = new DropdownButton(paramsMode?"自定义":"其他控件", paramsMode);
            dd.setClickListener(this);
            add(dd);
        }
        dd.setBounds(pos-(compact?14:12), 1, 12, 20);
        if(paramsMode){
            // The customization button is enabled only while bit 3 of AppSystem.systemFlags is
            // clear.
            dd.setEnabled((AppSystem.systemFlags&(1<<3))==0);
        }
        // pos exceeds maxWidth only when the starting offset alone does, for example 20 against a
        // maxWidth of 10.
        return pos>maxWidth?maxWidth:pos;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if(compact) return;
        g.setColor(Color.gray);
        g.drawLine(1, 3, 1, 16);
        g.drawLine(contentWidth+1, 3, contentWidth+1, 16);
    }

    @Override
    public void doLayout()
    {
        int count = widths != null ? widths.length : 0;
        int pos = compact ? 2 : 4;
        for(int i = 0; i<count; i++){
            Object item = items[i];
            if(item instanceof Component){
                Component comp = (Component)item;
                int width = widths[i];
                if(i<splitIndex){
                    if(comp.getParent()!=this){
                        add(comp);
                    }
                    comp.setBounds(pos, 1, (char)width, 20);
                    pos += (char)width;
                } else {
                    // Overflow items are moved to y=100, below the strip's visible height, instead
                    // of being removed.
                    comp.setBounds(pos, 100, (char)width, 20);
                }
            }
        }
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        ObjectCache controller = context.controller;
        if(src==dropButton){
            // An event with ID 0 clears dropItems, after which check-item clicks return early.
            if(evt.getID()==0){
                dropItems = null;
                return;
            } else if(dropButton.custom){
                /* customization popup: one check item per available command */
                MenuHandler handler = frame.systemConfig;
                // Every available command from resolve(-1, 4189, 0) becomes a check item, marked
                // active when the current list holds the same commandId. Each match is set to
                // null, so duplicate commands mark at most one check item each. The item's
                // groupIndex is its index into dropItems.
                Object mainConfig = controller.resolve(-1, 4189, 0);
                Object[] mainItems = dropItems = controller.itemsOf(context.currentFlags, mainConfig, 16640);
                Object[] activeItems = controller.itemsOf(context.currentFlags, controller.get(-1, 1), 16640);
                int count = mainItems != null ? mainItems.length : 0;
                // The handler's flag is moved into the upper 16 bits of the filter.
                int filter = 16640|(handler.getFlag()<<16);
                for(int i = 0; i<count; i++){
                    Object resolved;
                    mainItems[i] = resolved = MenuItemData.resolveValue(mainItems[i], handler, context.currentFlags, filter, 0);
                    if(resolved instanceof MenuItemData){
                        boolean active = false;
                        short cmd = ((MenuItemData)resolved).commandId;
                        int j = activeItems != null ? activeItems.length : 0;
                        while(j-->0){
                            if(activeItems[j] instanceof MenuItemData
                                && cmd==((MenuItemData)activeItems[j]).commandId){
                                activeItems[j] = null;
                                active = true;
                                break;
                            }
                        }
                        MenuButton check = ((MenuItemData)resolved).createCheckItem(handler, active);
                        check.setEnabled(true);
                        check.styleFlags |= (1<<30);
                        check.updateOptionFlags(~(1<<14));
                        check.addActionListener(this);
                        check.groupIndex = i;
                        dropButton.add(check);
                    }
                }
                return;
            } else {
                /* overflow popup with the items that did not fit */
                ItemStrip overflow = new ItemStrip(frame, context, true);
                // The tail of items from splitIndex is copied into a compact strip laid out with
                // width 32767, so every copied item fits there.
                overflow.parentStrip = this;
                int tail = items.length-splitIndex;
                overflow.items = new Object[tail];
                System.arraycopy(items, splitIndex, overflow.items, 0, tail);
                overflow.setPreferredSize(new Dimension(overflow.layoutItems(32767), 22));
                dropButton.add(overflow);
            }
        } else {
            // Clicks that are not from the drop button count only while a customization list is
            // open.
            if(dropItems==null){
                return;
            } else {
                /* toggle the chosen command in the strip configuration */
                short cmd = ((MenuItemData)dropItems[((MenuButton)src).groupIndex]).commandId;
                // The clicked command is removed at its index if the current list contains it.
                // Otherwise it is appended at the end, with cmd = -1 marking that the removal
                // already happened.
                Object config = controller.get(-1, 1);
                Object savedConfig = config;
                MenuOption opt = config instanceof MenuOption ? (MenuOption)config : null;
                if(opt!=null){
                    config = opt.decodeValue();
                }
                Object[] currItems = controller.itemsOf(context.currentFlags, savedConfig, 16640);
                int count = currItems != null ? currItems.length : 0;
                int i = count;
                while(i-->0){
                    if(currItems[i] instanceof MenuItemData
                        && cmd==((MenuItemData)currItems[i]).commandId){
                        config = DockLayout.removeValue(config, i, -1);
                        cmd = -1;
                        break;
                    }
                }
                if(cmd!=-1){
                    config = DockLayout.insertValue(config, count, 1, cmd, null);
                }
                // A result equal to the decoded value under key 257 is stored as null rather than
                // as a copy of that value.
                if(config!=null){
                    Object sysConfig = controller.get(-1, 257);
                    if(sysConfig instanceof MenuOption)
                        sysConfig = ((MenuOption)sysConfig).decodeValue();
                    if(MenuOption.valuesEqual(config, sysConfig))
                        config = null;
                }
                controller.put(-1, 1, config);
                return;
            }
        }
    }
}
