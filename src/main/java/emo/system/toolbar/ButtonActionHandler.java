/*
 * Routes a button's action to one of three handlers by the code given at construction: 0x1001
 * forwards the event to the host frame's ActionListener, 0x1002 to the editor manager, and any
 * other code acts on the clicked button itself.
 */
package emo.system.toolbar;

import app.ui.CommandAction;
import app.ui.MenuButton;
import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonActionHandler extends CommandAction
{
    private int action;
    private AppSystem frame;
    private AppToolBar panel;

    public ButtonActionHandler(AppSystem hostFrame, AppToolBar tp, int action)
    {
        this.action = action;
        this.frame = hostFrame;
        this.panel = tp;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if(action==0x1001){
            ((ActionListener)frame.hostFrame).actionPerformed(evt);
            return;
        } else
        if(action==0x1002){
            frame.editorManager.actionPerformed(evt);
        } else {
            // The cast assumes the source is a MenuButton; groupIndex 0 resizes the tool-state
            // component to 280x360, and any other value expands the toolbar panel instead.
            MenuButton btn = (MenuButton)evt.getSource();
            if(btn.groupIndex==0){
                frame.getToolStates().setSize(280, 360);
            } else {
                panel.setCollapsed(false, true);
            }
        }
    }
}
