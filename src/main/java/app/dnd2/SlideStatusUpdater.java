/*
 * Keeps tool enable states and the status bar in step with the slide document model. modelChanged
 * maps each selection event kind to a set of ActionTable updates, and handleCommand does the same
 * for a few command codes; most paths end in updateStatusText. refreshState recomputes one tool
 * state from the current selection, and updateStatusText rebuilds the status text from the model's
 * mode, index and slide count. Every read goes through the model passed to the constructor, whose
 * context supplies the tool table and status bar.
 */
package app.dnd2;

import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.collab.DocumentModel;
import app.present.collab.frame.ImageFrame;
import app.present.collab.frame.SlideFrame;
import app.present.collab.frame.SlideNoteItem;
import app.system.ActionTable;

public final class SlideStatusUpdater implements SelectionListener {
    public SlideStatusUpdater(DocumentModel model) {
        this.model = model;
    }

    public void modelChanged(SelectionEvent event) {
        // The slide frame, kind, context mode and tool table are all read before the switch, so
        // every kind needs a context; kinds not listed change nothing.
        SlideFrame slide = model.getCurrentSlideFrame();
        int kind = event.getKind();
        OfficeContext controller = model.getContext();
        int mode = controller.getMode();
        ActionTable table = controller.getAppSystem().getToolStates();
        
        switch(kind) {
        case 100:
        case 101:
        case 106:
        case 124:
            updateStatusText();
            break;
            
        case 103:
            // On 103 the listed tools are enabled only when slides exist; nothing is disabled when
            // there are none.
            if(model.getSlideCount() > 0) {
                table.setEnabled(53, true);
                table.setEnabled(41, true);
                table.setEnabled(38, true);
                table.setEnabled(40, true);
                table.setEnabled(186, true);
                table.setEnabled(266, true);
                table.setEnabled(14, true);
                table.setEnabled(266, true);
            }
            controller.setModeFlag(controller.getMode(), true);
            refreshState(265);
            updateStatusText();
            break;
            
        case 104:
            // On 104, tools are disabled and the slide state and the router's slide index are
            // reset only once the last slide is gone.
            if(model.getSlideCount() == 0) {
                controller.getAppSystem().getAutoShapeManager().resetButton();
                controller.getSlideState().setCurrent(0);
                controller.getAppSystem().getActionRouter().setSlideIndex(-1);
                table.setEnabled(53, false);
                table.setEnabled(41, false);
                table.setEnabled(38, false);
                table.setEnabled(186, false);
                table.setEnabled(14, false);
            }
            refreshState(265);
            updateStatusText();
            break;
            
        case 105:
        case 123:
            refreshState(265);
            updateStatusText();
            break;
            
        case 108:
            // On 108, tool 89 follows isMaster, but a locked slide turns it off afterwards. Tool
            // 20 is left alone in mode 5, and 478 mirrors the slide's hidden flag.
            table.setEnabled(89, slide.isMaster());
            table.setEnabled(41, true);
            if(mode != 5) {
                table.setEnabled(20, true);
            }
            table.setEnabled(478, slide.isHidden());
            if(slide.isLocked()) {
                table.setEnabled(89, false);
            }
            updateStatusText();
            break;
            
        case 109:
            // Kind 109 is handled only in modes 5 and 6. Tool 89 is on only for an unlocked slide
            // with no parent, and 41 (and 20 outside mode 5) needs more than one selected item.
            if(mode == 5 || mode == 6) {
                boolean hasMultipleSelection = model.getSelectedCount() > 1;
                if(slide.isLocked()) {
                    table.setEnabled(89, false);
                } else if(slide.getParent() != null) {
                    table.setEnabled(89, false);
                } else {
                    table.setEnabled(89, true);
                }
                table.setEnabled(41, hasMultipleSelection);
                if(mode != 5) {
                    table.setEnabled(20, hasMultipleSelection);
                }
                table.setEnabled(478, slide.isHidden());
                updateStatusText();
            }
            break;
            
        case 110:
            // On 110 a master slide enables 89 only when it has no parent, and ties 41 and 20 to a
            // multiple selection. Any other slide disables 89 and enables 41 and 20. Tools 478 and
            // 479 are then recomputed from the selection.
            if(slide.isMaster()) {
                boolean hasMultipleSelection = model.getSelectedCount() > 1;
                table.setEnabled(89, slide.getParent() == null);
                table.setEnabled(41, hasMultipleSelection);
                if(mode != 5) {
                    table.setEnabled(20, hasMultipleSelection);
                }
            } else {
                table.setEnabled(89, false);
                table.setEnabled(41, true);
                if(mode != 5) {
                    table.setEnabled(20, true);
                }
            }
            refreshState(478);
            refreshState(479);
            updateStatusText();
            break;
            
        case 111:
            updateStatusText();
            break;
            
        case 122:
            refreshState(478);
            updateStatusText();
            break;
        }
    }

    public void handleCommand(int command) {
        SlideFrame slide;
        
        switch(command) {
        case 3:
            model.getContext().getStatusBar().setText("幻灯片浏览");
            break;
            
        case 5:
            // Command 5 updates tool 41 only for a master slide, mirrors the hidden flag into 478,
            // and enables 89 only for a master without a parent.
            slide = model.getCurrentSlideFrame();
            if(slide.isMaster()) {
                model.getContext().getAppSystem().getToolStates().setEnabled(41,
                                                                              model.getSelectedCount() > 1);
            }
            model.getContext().getAppSystem().getToolStates().setEnabled(478, 
                                                                         slide.isHidden());
            model.getContext().getAppSystem().getToolStates().setEnabled(89,
                                                                         slide.isMaster() && slide.getParent() == null);
            updateStatusText();
            break;
            
        case 7:
            // Command 7 copies the model's selection info text into item 482.
            model.getContext().getAppSystem().getToolStates().setItem(482,
                                                                          model.getSelectionInfo().getText());
            break;
        }
    }

    public void refreshState(int command) {
        // Tool 478 ends true only when every selected slide is hidden: for hidden, hidden, visible
        // the mismatch at the third slide sets it false. With nothing selected the state is left
        // unchanged.
        if(command == 478) {
            SlideFrame[] slides = model.getSelectedSlides();
            if(slides != null && slides.length > 0) {
                boolean hidden = slides[0].isHidden();
                for(int i = 1; i < slides.length; i++) {
                    if(slides[i].isHidden() != hidden) {
                        hidden = false;
                    }
                }
                model.getContext().getAppSystem().getToolStates().setEnabled(478,
                                                                             hidden);
            }
        } else if(command == 479) {
            // Tool 479 is true for one selected slide, or for exactly two where the first one's
            // parent is the second. No selection, or three or more slides, gives false, and unlike
            // 478 the state is always written.
            SlideFrame[] slides = model.getSelectedSlides();
            boolean unmaskable = false;
            if(slides != null && slides.length > 0) {
                if(slides.length == 1) {
                    unmaskable = true;
                } else {
                    if(slides.length > 2) {
                        unmaskable = false;
                    } else if(slides[0].getParent() == slides[1]) {
                        unmaskable = true;
                    }
                }
            }
            model.getContext().getAppSystem().getToolStates().setEnabled(479, unmaskable);
        } else if(command == 265) {
            // Tool 265 is off when there is no current frame. With several selected indices it is
            // on only if every one of those slides isVisibleOn; otherwise it follows the current
            // frame's isVisibleOn.
            if(model.getCurrentFrame() != null) {
                boolean hasMultipleSelection = true;
                int[] selectedIndices = model.getSelectedIndices();
                if(selectedIndices != null && selectedIndices.length > 1) {
                    for(int i = 0; i < selectedIndices.length; i++) {
                        if(!model.getSlide(selectedIndices[i]).isVisibleOn()) {
                            hasMultipleSelection = false;
                            break;
                        }
                    }
                    if(hasMultipleSelection == false) {
                        model.getContext().getAppSystem().getToolStates().setEnabled(265, 
                                                                                     false);
                    } else {
                        model.getContext().getAppSystem().getToolStates().setEnabled(265, 
                                                                                     true);
                    }
                } else {
                    model.getContext().getAppSystem().getToolStates().setEnabled(265, 
                                                                                 model.getCurrentFrame().isVisibleOn());
                }
            } else {
                model.getContext().getAppSystem().getToolStates().setEnabled(265, false);
            }
        } else if(command == 41) {
            // Tool 41 changes only in modes 5 and 6 with a selection; otherwise it stays as it
            // was. It is disabled when the document view settings are locked, when every slide is
            // selected, or when the active index equals the selected count, and tool 20 follows it
            // outside mode 5.
            int mode = model.getContext().getMode();
            if(mode != 6 && mode != 5) {
                return;
            }
            SlideFrame[] slides = model.getSelectedSlides();
            if(slides == null || slides.length == 0) {
                return;
            }
            boolean enabled = true;
            if(model.getContext().getDocumentView().getSettings().isLocked()) {
                enabled = false;
            } else if(slides.length == model.getTotalSlides()) {
                enabled = false;
            } else if(model.getActiveIndex() == model.getSelectedCount()) {
                enabled = false;
            }
            model.getContext().getAppSystem().getToolStates().setEnabled(41, enabled);
            if(mode != 5) {
                model.getContext().getAppSystem().getToolStates().setEnabled(20, 
                                                                             enabled);
            }
        }
    }

    public void updateStatusText() {
        // The mode comes from the model, not from the context as in modelChanged; modes other than
        // 0, 9, 5 and 3 leave the bar unchanged.
        int mode = model.getMode();
        String modeText;
        int currentIndex;
        int totalSlides;
        
        if(mode == 0 || mode == 9) {
            currentIndex = model.getCurrentIndex();
            totalSlides = model.getSlideCount();
            modeText = null;
            String subText = null;
            
            if(mode == 0) {
                modeText = "幻灯片";
                ImageFrame currentFrame = model.getCurrentFrame();
                if(currentIndex >= 0 && currentFrame != null) {
                    SlideFrame slideFrame = currentFrame.getSlideFrame();
                    if(slideFrame != null) {
                        subText = slideFrame.getTitle();
                    }
                }
            } else if(mode == 9) {
                modeText = "备注";
                SlideNoteItem noteItem = model.getNoteItem();
                if(currentIndex >= 0 && noteItem != null) {
                    subText = noteItem.getSlide().getSlideFrame().getTitle();
                }
            }
            
            // The label gets the index plus the offset, then " / " and the total when the offset
            // is 1, else a range. At index 2 with total 10, offset 1 gives "3 / 10" and offset 5
            // gives "7 / 5..14". With no slides the label stands alone.
            if(totalSlides > 0) {
                int slideOffset = model.getSlideOffset();
                modeText += " " + (currentIndex + slideOffset) + " / ";
                
                if(slideOffset == 1) {
                    modeText += totalSlides;
                } else {
                    modeText += slideOffset + ".." + (totalSlides + slideOffset - 1);
                }
            }
            
            model.getContext().getStatusBar().setText(modeText);
            // The subtext is set only when a title was found, so otherwise the previous subtext
            // remains.
            if(subText != null) {
                model.getContext().getStatusBar().setSubText(subText);
            }
            
        } else if(mode == 5) {
            // In mode 5 the label depends on isMaster, and the subtext is always the current
            // slide's title.
            if(model.getCurrentSlideFrame().isMaster()) {
                modeText = "幻灯片母版";
            } else {
                modeText = "标题母版";
            }
            model.getContext().getStatusBar().setText(modeText);
            model.getContext().getStatusBar().setSubText(model.getCurrentSlideFrame().getTitle());
            
        } else if(mode == 3) {
            // In mode 3 nothing changes when there is no current frame.
            ImageFrame imageFrame = model.getCurrentFrame();
            if(imageFrame != null) {
                model.getContext().getStatusBar().setText("幻灯片浏览");
                model.getContext().getStatusBar().setSubText(imageFrame.getSlideFrame().getTitle());
            }
        }
    }

    /**
     * The model every method reads; its context supplies the mode, the tool table and the status
     * bar.
     */
    private DocumentModel model;
}
