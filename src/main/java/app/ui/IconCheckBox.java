package app.ui;

import app.system.ShellMethods;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class IconCheckBox extends JCheckBox implements ActionButton, Icon
{
    private boolean triState;
    /**
     * state is 0 when clear, 1 when intermediate and 2 when set. In two-state mode it mirrors
     * isSelected.
     */
    private int state;

    private WeakReference target;
    
    public IconCheckBox()
    {
        this("", false, '\0', null, null);
    }

    /** A check box shown as the icon with the label (the icon stands in for the check mark). */
    public IconCheckBox(javax.swing.Icon icon, String label)
    {
        this(label, false, '\0', null, null);
        this.picture = icon;
    }

    /** The picture shown instead of the drawn box (IconCheckBox(Icon, String)), or null. */
    private Icon picture;

    /** A picture check box (the slide finder's view buttons): label, picture, selected; iconOnly: no label drawn. */
    public IconCheckBox(String label, Icon icon, boolean selected, boolean iconOnly)
    {
        this(icon, iconOnly || label == null ? "" : label);
        setSelected(selected);
    }

    /** A picture check box: label (null: none), picture, selected. */
    public IconCheckBox(String label, Icon icon, boolean selected)
    {
        this(label, icon, selected, label == null);
    }

    /**
     * A button of the applications' switcher (FloatingToolBar): the picture (an Icon; the ids of icons
     * per state or an application's id have no image in the tree, so the box is drawn) with the
     * label, width x height (0 x 0: the size of box and label). As a bar's buttons, a click on it
     * leaves the keys where they are.
     */
    public IconCheckBox(Object icon, String label, int width, int height)
    {
        this(icon instanceof Icon ? (Icon) icon : null, label);
        setRequestFocusEnabled(false);
        if (width > 0 || height > 0) {
            setPreferredSize(new java.awt.Dimension(width, height));
        }
    }

    /**
     * Mnemonic of the label: on with the given char; the char '!' (or show false) means none.
     * The handler, when not null, is the dialog the mnemonic is registered with.
     */
    public void setMnemonicStyle(boolean show, char mnemonic, Object handler)
    {
        if (handler != null) bind(handler);
        setMnemonic(show && mnemonic != '!' ? mnemonic : '\0');
    }

    /** Toggle style: the picture above the centred label, a pressed look while selected. */
    public void setToggleStyle(boolean toggle)
    {
        setVerticalTextPosition(toggle ? BOTTOM : CENTER);
        setHorizontalTextPosition(toggle ? CENTER : TRAILING);
        setHorizontalAlignment(toggle ? CENTER : LEADING);
        setBorderPainted(toggle);
        setRolloverEnabled(toggle);
    }
    
    public IconCheckBox(String label, boolean isSelected, char mnemonic)
    {
        this(label, isSelected, mnemonic, null, null);
    }
    
    public IconCheckBox(String label, boolean isSelected, char mnemonic, SelectionHandler obj) 
    {
        this(label, isSelected, mnemonic, obj, null);
    }
    
    public IconCheckBox(String label, boolean isSelected, char mnemonic, SelectionHandler obj, ActionListener al)
    {
        super(label, isSelected);
        setFont(ThemeManager.defaultFont);
        setOpaque(false);
        ShellMethods.enableInputMethods(this, false);
        setMargin(Borders.margin);
        setMnemonic(mnemonic);
        
        // rebind skips a null handler, so nothing is registered then.
        rebind(obj);
        addActionListener(al);
        
    }
    
    // b2 turns on the tri-state mode, starting in the intermediate state
    public IconCheckBox(String label, boolean isSelected, char mnemonic, SelectionHandler obj, ActionListener al, boolean b2)
    {
        this(label, isSelected, mnemonic, obj, al);
        if (b2) {
            triState = true;
            setSelected(true);
            state = 1;
        }
    }
    
    @Override
    public String getName() 
    {
        return ".B02";
    }
    
    @Override
    public void updateUI() 
    {
        setUI(RadioButtonUI.getSharedInstance());
    }
    
    @Override
    public Icon getIcon() 
    {
        // The check box draws its own box through the Icon methods below.
        if (picture != null) return picture;
        return this;
    }
    
    @Override
    public void setMnemonic(char mnemonic) 
    {
        super.setMnemonic(mnemonic);
        // Registers again with the stored reference under the new mnemonic.
        rebind(target);
    }
    
    @Override
    public void setMnemonic(int mnemonic) 
    {
        super.setMnemonic(mnemonic);
        rebind(target);
    }
    
    private void rebind(Object obj)
    {
        if (obj != null) {
            bind(obj);
        }
    }
    
    public void bind(Object obj)
    {
        if (obj == null)
        {
            unbind();
            target = null;
            return;
        }
        target = ComponentUtil2.registerRef(obj, this, getMnemonic());
    }
    
    public void unbind()
    {
        ComponentUtil2.notifyReferent(this, target);
    }
    
    /** True when a subclass paints the button itself (the plain check box does not). */
    public boolean isCustomPainted() {
        return false;
    }

    /** Puts the button into the group (radio behaviour); selected when it is the one given as selected. */
    public void setGroup(RadioGroup group, Object selected) {
        if (group != null) {
            group.addButton(this);
        }
        if (selected == this || Boolean.TRUE.equals(selected)) {
            setSelected(true);
        }
    }

    /** Same as placeIn. */
    public void attachAt(Container cnt, int x, int y, int width, int height, Object dialog) {
        placeIn(cnt, x, y, width, height, dialog);
    }

    /** Places the button at (x, y) with the size given in the container and binds it to the dialog. */
    public void placeIn(Container cnt, int x, int y, int width, int height, Object dialog) {
        setBounds(x, y, width, height);
        cnt.add(this);
        if (dialog != null) {
            bind(dialog);
        }
    }

    public void showAt(Container cnt, int x, int y) {
        ComponentUtil2.addPreferred(this, cnt, x, y, 0, 20);
    }
    
    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if (b) {
            rebind(target);
        } else {
            // Hiding unregisters but keeps target, so showing again registers anew.
            unbind();
        }
    }

    public void setState(int st) 
    {
        if (triState) {
            if (state != st) {
                state = st;
                repaint();
            }
            return;
        }
        // In two-state mode any nonzero value maps to 2.
        setSelected(st != 0);
        state = st == 0? 0 : 2;
    }
    
    public int getState() 
    {
        return triState? state : (isSelected() ? 2 : 0);
    }
    
    /**
     * store new three state selection flag
     * @param b 
     */
    public void setTriState(boolean b) 
    {
        triState = b;
        if (state != 0) {
            repaint();
        }
    }
    
    public boolean isTriState() 
    {
        return triState;
    }
    
    @Override
    public void fireActionPerformed(ActionEvent e)
    {
        if (triState) {
            // Cycles 0 -> 1 -> 2 -> 0 before listeners run, so they see the new state. Every state
            // but 0 counts as selected.
            if (state++ > 1) 
                state = 0;
            setSelected(state != 0);
            repaint();
        }
        super.fireActionPerformed(e);
    }
    
    @Override
    protected void processMouseEvent(MouseEvent e) 
    {
        if (WindowKeyHandler.isMouseBlocked(this, e, 0)) {
            return;
        }
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED && isEnabled() && target != null && ComponentUtil2.isPopupTrigger(e)) {
            SelectionHandler policy = ComponentUtil2.deref(target);
            if (policy instanceof KeyNavDialog) {
                // A popup-trigger press is dropped when the bound dialog's listeners return false.
                if (!((KeyNavDialog)policy).notifyListeners(null, this, 2)) {
                    return;
                }
            }
        }
        super.processMouseEvent(e);
    }
    
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
    }
    
    @Override
    public Color getForeground()
    {
        return isForegroundSet()? super.getForeground() : ThemeManager.textForegroundColor;
    }
    
    @Override
    public Color getBackground()
    {
        return isBackgroundSet()? super.getBackground() : ThemeManager.controlColor;
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) 
    {
        // Moves the 14-pixel box down one pixel inside the 16-pixel icon height. The translate is
        // undone with the same y at the end.
        y++;
        g.translate(x, y);
        // Disabled and intermediate boxes get no fill, and their check is drawn in the shadow
        // color.
        boolean b3 = isEnabled() && (!triState || this.state != 1);
        if (b3) 
        {
            g.setColor(ThemeManager.frameBackgroundColor);
            g.fillRect(2, 2, 10, 10);
        }
        Borders.border.paintBorder(c, g, 0, 0, 14, 14);

        if (triState && this.state != 0 || !triState && isSelected()) {
            g.setColor(b3 ? ThemeManager.windowTextColor : ThemeManager.controlShadowColor);
            ComponentUtil2.paintChevron(g, 0, 0);
        }
        g.translate(-x, -y);
    }
    
    public int getIconHeight() 
    {
        return 16;
    }
    
    public int getIconWidth() 
    {
        return 14;
    }

    public void dispose() {
        target = null;
        if (ui != null) {
            ui.uninstallUI(this);
        }
        Object[] lst = listenerList.getListenerList();
        int n = lst.length;
        // Clears every slot of the listener array in place.
        while (n-- > 0) {
            lst[n] = null;
        }
    }

    /** Whether the box shows its picture only (no label), and the mnemonic it answers to ('\0': none). */
    private boolean iconMode;
    private char iconMnemonic;

    public void setIconMode(boolean iconOnly, char mnemonic) {
        this.iconMode = iconOnly;
        this.iconMnemonic = mnemonic;
        if (iconOnly) {
            setText("");
        }
        if (mnemonic != 0) {
            setMnemonic(mnemonic);
        }
        repaint();
    }

    public boolean isIconMode() {
        return iconMode;
    }

    /** Places the button at (x, y) in its preferred size in the container. */
    public void placeIn(Container cnt, int x, int y) {
        java.awt.Dimension d = getPreferredSize();
        setBounds(x, y, d.width, d.height);
        cnt.add(this);
    }
}
