package emo.ebeans.data;

import java.awt.Component;

/**
 * The dock panel of the selected bar (DockLayout.createItem): besides its own items it carries
 * the window's system buttons, leads before the items and trails after them.
 */
public class ComponentGroupPanel extends DockPanel {
    protected Component[] leads;
    protected Component[] trails;

    public ComponentGroupPanel(int key, DockLayout host, int orientation, int slot) {
        super(key, host, orientation, slot);
    }

    /** Puts leads at the start and trails at the end of the panel (null: none). */
    public void setChildren(Component[] leads, Component[] trails) {
        remove(this.leads);
        remove(this.trails);
        this.leads = leads;
        this.trails = trails;
        if (leads != null) {
            for (int i = leads.length - 1; i >= 0; i--) {
                if (leads[i] != null) {
                    add(leads[i], 0);
                }
            }
        }
        if (trails != null) {
            for (int i = 0; i < trails.length; i++) {
                if (trails[i] != null) {
                    add(trails[i]);
                }
            }
        }
        revalidate();
        repaint();
    }

    public Component[] getLeads() {
        return leads;
    }

    public Component[] getTrails() {
        return trails;
    }

    private void remove(Component[] list) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && list[i].getParent() == this) {
                    remove(list[i]);
                }
            }
        }
    }
}
