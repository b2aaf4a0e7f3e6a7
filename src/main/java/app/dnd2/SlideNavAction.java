/*
 * Steps the slide editor through its view states as a Swing action, forward or backward as fixed
 * at construction. In mode 0 it computes a new navState on the controller, may reopen the current
 * slide, and then shows the pane that state selects. In mode 5 it toggles the controller between
 * mode 5 and slide mode. It does nothing while the system is dirty or the controller is inactive.
 */
package app.dnd2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.present.util.SlideHelper;

class SlideNavAction extends AbstractAction {
    /**
     * Set once by the constructor; true steps the cycle forward and false steps it back.
     */
    private boolean forward = true;

    public SlideNavAction(OfficeContext controller, boolean forward) {
        this.controller = controller;
        this.forward = forward;
    }

    public void actionPerformed(ActionEvent event) {
        if(this.controller.system.dirty) {
            return;
        }

        if(!this.controller.isActive()) {
            return;
        }

        // The mode is read from the document model, while the mode 5 branch below tests the
        // controller's own mode.
        int mode = this.controller.getDocumentModel().getMode();
        if(mode == 0) {
            int tabIndex = this.controller.getTabIndex();
            boolean onNotesTab = (tabIndex == 1);
            int currentState = this.controller.navState;
            // A state of 0 is treated as 1 for stepping, so the cycle below runs over 1, 2 and 3.
            if(currentState == 0) {
                currentState = 1;
            }

            int slideCount = this.controller.getDocumentModel().getSlideCount();
            // With no slides the state only alternates: 0 or 1 go to 2, and 2 goes to 0 when tab 1
            // is showing, else to 1. State 3 is left as it is.
            if(slideCount < 1) {
                if((this.controller.navState == 1) || (this.controller.navState == 0)) {
                    this.controller.setNavState(2);
                } else if(this.controller.navState == 2) {
                    int newState;
                    if(onNotesTab) {
                        newState = 0;
                    } else {
                        newState = 1;
                    }

                    this.controller.setNavState(newState);
                }
            } else {
                int m = -1;
                int currentMode;
                if(this.forward) {
                    // Forward maps 1 to 2, 2 to 3, and 3 to 1, since (3+3)%3+1 is 1. A result of 1
                    // becomes 0 when tab 1 is showing.
                    int step = (currentState + 3) % 3 + 1;
                    currentMode = step;
                    if((currentMode == 1) && onNotesTab) {
                        currentMode = 0;
                    }

                    this.controller.setNavState(currentMode);
                } else {
                    // Backward maps 3 to 2, and 2 to 1 (0 on tab 1). From 1 the step is 0, which
                    // is stored and then replaced by 3, closing the cycle.
                    int step = currentState - 1;
                    currentMode = step;
                    if((currentMode == 1) && onNotesTab) {
                        currentMode = 0;
                    }

                    this.controller.setNavState(currentMode);
                    if(!this.forward && (step == 0)) {
                        this.controller.setNavState(3);
                    }
                }

                // When the step lands on 1 and the index found for the model's current slide id
                // differs from its current index, the slide is reopened through the navigation,
                // using a pointer built from that index and id.
                if((currentMode == 1) && 
                   (app.common.ComponentHelper.findSlideIndex(this.controller.getDocumentModel().getCurrentSlideId(), 
                                 this.controller.getCurrentDocument()) != 
                    this.controller.getDocumentModel().getCurrentIndex())) {
                    final long slidePtr = 
                        SlideHelper.toSlidePointer(this.controller.getDocumentModel().getCurrentIndex(), 
                                                                                                       this.controller.getDocumentModel().getCurrentSlideId());
                    this.controller.getNavigation().openSlide(slidePtr, 
                                                                      false, 
                                                                      true, 
                                                                      false, 
                                                                      false);
                }
            }

            // The switch reads navState as left by the calls above. State 2 also disables tool
            // states 20, 21 and 37, restores the object editor's focus and resets the view.
            switch(this.controller.navState) {
            case 0:
                this.controller.showSlides();
                break;
            case 1:
                this.controller.setViewMode(1);
                this.controller.setPendingPos(0);
                this.controller.showOutline();
                break;
            case 2:
                this.controller.system.getToolStates().setEnabled(20, 
                                                                  false);
                this.controller.system.getToolStates().setEnabled(21, 
                                                                  false);
                this.controller.system.getToolStates().setEnabled(37, 
                                                                  false);
                this.controller.getObjectEditor().restoreFocus();
                this.controller.resetView();
                break;
            case 3:
                this.controller.showNotes();
            }
        } else if(mode == 5) {
            // Mode 5 toggles: a controller already in mode 5 restores slide mode, and any other
            // controller mode enters mode 5.
            if(this.controller.getMode() == 5) {
                this.controller.restoreSlideMode();
            } else {
                this.controller.enterMode(5);
            }
        }

    }

    private final OfficeContext controller;
}
