package emo.pg.taskpane;

import app.config.prefs.TaskPaneSettings;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.event.model.SelectionModel;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.graphics.media.sound.SoundTable;
import app.selection.ObjectSelection;
import app.present.base.dialog.IntervalSpinner;
import app.present.base.dialog.TimeFormat;
import app.present.edit.SlideEdit;
import app.collab.DocumentModel;
import app.present.collab.slide.ImageFrame;
import app.present.collab.slide.SlideRef;
import app.dnd2.OfficeContext;
import app.ui.scroll.FocusTabbedPane;
import app.res.pg.transition.SoundStrings;
import app.res.pg.transition.TransitionStrings;
import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.grid.CollapsibleList;
import app.ui.grid.DeferredDisableButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SlideShowTaskPane extends JPanel
   implements ActionListener, ChangeListener, PanelItem, SelectionListener {
    public SlideShowTaskPane(AppSystem var1) {
        super((LayoutManager) null);
        this.host = var1;
        this.workspace = (OfficeContext) var1.getActionRouterState();
        if (this.workspace != null
                && this.workspace.getViewIndex() < 4
                && this.workspace.getSelector() != null) {
            FocusTabbedPane var2 = this.workspace.getSelector().getTabs();
            if (var2 != null && var2.getSelectedIndex() != 1) {
                var2.setSelectedIndex(1);
            }
        }

        this.fontMetrics = this.getFontMetrics(ThemeManager.defaultFont);
        this.soundPaths = new Vector<>();
        this.soundItems = new Vector();
        this.selectedSlideLabel = new MnemonicLabel("\u5e94\u7528\u4e8e\u6240\u9009\u5e7b\u706f\u7247:");
        this.add(this.selectedSlideLabel);
        this.scopeList = new SelectionGrid(1, null, 0, 20, 0, 3);
        this.scopeList.setOptions(null, TransitionStrings.EFFECT_NAMES.length, TransitionStrings.EFFECT_NAMES,
                TransitionStrings.EFFECT_NAMES);
        this.scrollPane = this.scopeList.getScrollPane();
        this.add(this.scrollPane);
        this.scopeList.addListener(this);
        this.bottomSpacer = new GroupTitleLabel((String) null);
        this.add(this.bottomSpacer);
        this.applyToAllButton = new DeferredDisableButton("\u5e94\u7528\u4e8e\u6240\u6709\u5e7b\u706f\u7247",
                (String) null, null);
        this.add(this.applyToAllButton);
        this.applyToAllButton.addActionListener(this);
        this.playButton = new DeferredDisableButton("\u64ad\u653e", (String) null, IconLoader.getIcon(1584));
        this.add(this.playButton);
        this.playButton.addActionListener(this);
        this.slideShowButton = new DeferredDisableButton("\u653e\u6620\u5e7b\u706f\u7247",
                "\u4ece\u5f53\u524d\u5e7b\u706f\u7247\u5f00\u59cb\u653e\u6620(Alt + F9)", IconLoader.getIcon(2513));
        this.add(this.slideShowButton);
        this.slideShowButton.addActionListener(this);
        this.topSpacer = new GroupTitleLabel((String) null);
        this.add(this.topSpacer);
        this.autoPreviewCheck = new IconCheckBox("\u81ea\u52a8\u9884\u89c8", TaskPaneSettings.isEnabled(),
                '\u0000');
        this.add(this.autoPreviewCheck);
        this.autoPreviewCheck.addActionListener(this);
        this.intervalCheck = new IconCheckBox("\u6bcf\u9694", false, '\u0000');
        this.add(this.intervalCheck);
        this.intervalCheck.addActionListener(this);
        this.intervalSlider = new IntervalSpinner(0, 1, 78);
        this.add(this.intervalSlider);
        this.intervalSlider.addChangeListener(this);
        this.onClickCheck = new IconCheckBox("\u5355\u51fb\u9f20\u6807\u65f6", false, '\u0000');
        this.add(this.onClickCheck);
        this.onClickCheck.addActionListener(this);
        this.transitionLabel = new GroupTitleLabel("\u6362\u7247\u65b9\u5f0f");
        this.add(this.transitionLabel);
        this.loopCheck = new IconCheckBox("\u5faa\u73af\u64ad\u653e,\u5230\u4e0b\u4e00\u58f0\u97f3\u5f00\u59cb\u65f6", false, '\u0000');
        this.add(this.loopCheck);
        this.loopCheck.addActionListener(this);
        this.soundLabel = new MnemonicLabel("\u58f0\u97f3:");
        this.add(this.soundLabel);
        String[] var3 = (String[]) null;
        if (this.workspace != null && this.document == null) {
            this.document = this.workspace.getDocument();
            this.document.addListener(this);
            var3 = this.document.getSoundFiles();
        }

        this.soundCombo = new CollapsibleList(buildSoundItems(var3, this.soundItems, this.soundPaths));
        this.add(this.soundCombo);
        this.soundCombo.selectIndex(0);
        this.soundCombo.addActionListener(this);
        this.speedLabel = new MnemonicLabel("\u901f\u5ea6:");
        this.add(this.speedLabel);
        this.speedCombo = new CollapsibleList(TransitionStrings.SPEED_NAMES);
        this.add(this.speedCombo);
        this.speedCombo.addActionListener(this);
        this.modifyEffectLabel = new GroupTitleLabel("\u4fee\u6539\u5207\u6362\u6548\u679c");
        this.add(this.modifyEffectLabel);
        int var4 = this.soundCombo.indexOfValue(this.soundCombo.getSelected());
        this.loopCheck.setEnabled(var4 > 1);
        this.masterButton = new DeferredDisableButton("\u5e94\u7528\u4e8e\u6bcd\u7248", (String) null, null);
        this.masterButton.addActionListener(this);
        if (this.workspace != null) {
            if (this.document == null) {
                this.document = this.workspace.getDocument();
                this.document.addListener(this);
            }

            this.multiSlide = this.document.getSlideCount() > 1;
            SlideRef var5 = this.document.getCurrentSlide();
            if (var5 != null) {
                this.playButton.setEnabled(this.isPlayable(var5));
                this.intervalCheck.setSelected(var5.isIntervalOn());
                this.onClickCheck.setSelected(var5.isOnClick());
                this.loopCheck.setSelected(var5.isLooping());
            } else {
                this.playButton.setEnabled(false);
            }
        } else {
            this.multiSlide = false;
            this.setControlsEnabled(false);
            this.slideShowButton.setEnabled(false);
        }

    }

    public void doLayout() {
        this.layoutComponents(this.getWidth(), true);
    }

    private void layoutComponents(int var1, boolean var2) {
        this.multiSlide = this.document != null && !this.detached ? this.document.getSlideCount() > 1 : false;
        var1 -= 10;
        int var4 = this.getHeight() - 6;
        int var5 = this.multiSlide ? var4 - 260 - 36 : var4 - 240 - 30;
        this.minHeight = 316;
        ComponentUtil2.setPreferredBounds(this.selectedSlideLabel, this, 5, 0, 0, 0);
        ComponentUtil2
                .setPreferredBounds(this.topSpacer, this, 5, var4 - 40 - 3, var1, 20);
        ComponentUtil2.setPreferredBounds(this.autoPreviewCheck, this, 5,
                var4 - 20, 0, 20);
        int var3;
        if ((var3 = this.playButton.getPreferredSize().width + 8
                + this.slideShowButton.getPreferredSize().width) > var1) {
            ComponentUtil2.setPreferredBounds(this.playButton, this, 5,
                    var4 - 40 - 12 - 20 - 6, 0, 0);
            ComponentUtil2.setPreferredBounds(this.slideShowButton, this, 5,
                    var4 - 40 - 12, 0, 0);
            var5 = var5 - 20 - 6;
            this.minHeight = this.minHeight + 20 + 6;
        } else {
            ComponentUtil2.setPreferredBounds(this.playButton, this, 5,
                    var4 - 40 - 12, 0, 0);
            ComponentUtil2.setPreferredBounds(this.slideShowButton, this,
                    5 + this.playButton.getWidth() + 8, var4 - 40 - 12, 0, 0);
        }

        ComponentUtil2.setPreferredBounds(this.applyToAllButton, this, 5,
                this.playButton.getY() - 20 - 6, 0, 0);
        if (this.multiSlide) {
            this.add(this.masterButton);
            ComponentUtil2.setPreferredBounds(this.masterButton, this, 5,
                    this.applyToAllButton.getY() - 20 - 6, 0, 0);
            ComponentUtil2.setPreferredBounds(this.bottomSpacer, this, 5,
                    this.masterButton.getY() - 20 - 6, var1, 20);
        } else {
            if (this.masterButton != null) {
                this.remove(this.masterButton);
            }

            ComponentUtil2
                    .setPreferredBounds(this.bottomSpacer, this, 5,
                            this.applyToAllButton.getY() - 20 - 6, var1, 20);
        }

        if ((var3 = 34 + this.fontMetrics.stringWidth("\u6bcf\u9694") + 78) > var1) {
            ComponentUtil2.setPreferredBounds(this.intervalSlider, this,
                    33, this.bottomSpacer.getY() - 6 - 3, 0, 0);
            ComponentUtil2.setPreferredBounds(this.intervalCheck, this, 13,
                    this.intervalSlider.getY() - 20 - 3, 0, 0);
            var5 = var5 - 20 - 3;
            this.minHeight = this.minHeight + 20 + 3;
        } else {
            ComponentUtil2.setPreferredBounds(this.intervalCheck, this, 13,
                    this.bottomSpacer.getY() - 6 - 3, 0, 0);
            ComponentUtil2.setPreferredBounds(this.intervalSlider, this,
                    var3 + 5 - 78, this.bottomSpacer.getY() - 6 - 3, 0, 0);
        }

        ComponentUtil2.setPreferredBounds(this.onClickCheck, this, 13,
                this.intervalCheck.getY() - 20, 0, 0);
        ComponentUtil2
                .setPreferredBounds(this.transitionLabel, this, 5,
                        this.onClickCheck.getY() - 20 - 3, var1, 20);
        int var12 = this.fontMetrics.stringWidth("\u58f0\u97f3:");
        int var6 = this.fontMetrics.stringWidth("\u901f\u5ea6:");
        int var7 = 13 + (var12 >= var6 ? var12 : var6) + 3;
        int var8 = 13 + (var12 >= var6 ? var6 : var12) + 3;
        int var9 = var7 - 5 + 166;
        ComponentUtil2.setPreferredBounds(this.loopCheck, this, var9 > var1
                ? var8 : var7, this.transitionLabel.getY() - 20, 0, 0);
        if (var9 > var1) {
            ComponentUtil2.setPreferredBounds(this.soundCombo, this, var8,
                    this.loopCheck.getY() - 3 - 20, var1 - var8, 20);
            ComponentUtil2
                    .setPreferredBounds(this.soundLabel, this, 13,
                            this.soundCombo.getY() - 20, 0, 0);
            var5 -= 20;
            this.minHeight += 20;
        } else {
            ComponentUtil2.setPreferredBounds(this.soundLabel, this, 13,
                    this.loopCheck.getY() - 3 - 20, 0, 0);
            ComponentUtil2.setPreferredBounds(this.soundCombo, this, var7,
                    this.loopCheck.getY() - 3 - 20, var1 - var7, 20);
        }

        if (var9 > var1) {
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, var8,
                    this.soundLabel.getY() - 20 - 3, var1 - var8, 20);
            ComponentUtil2
                    .setPreferredBounds(this.speedLabel, this, 13,
                            this.speedCombo.getY() - 20, 0, 0);
            var5 -= 20;
            this.minHeight += 20;
        } else {
            ComponentUtil2.setPreferredBounds(this.speedLabel, this, 13,
                    this.soundLabel.getY() - 20 - 3, 0, 0);
            ComponentUtil2.setPreferredBounds(this.speedCombo, this, var7,
                    this.soundLabel.getY() - 20 - 3, var1 - var7, 20);
        }

        ComponentUtil2
                .setPreferredBounds(this.modifyEffectLabel, this, 5,
                        this.speedLabel.getY() - 20 - 6, var1, 20);
        if (var2) {
            ComponentUtil2.setPreferredBounds(this.scrollPane, this, 5, 20,
                    var1, var5);
        }

        this.minHeight = this.multiSlide ? this.minHeight + 20 + 6
                : this.minHeight;
    }

    public JComponent getComponent() {
        return this;
    }

    public int getMinHeight(int var1) {
        this.layoutComponents(var1, false);
        return this.minHeight;
    }

    public void willBeRemoved() {
        this.selectedSlideLabel = null;
        if (this.scopeList != null) {
            this.scopeList.removeListener(this);
            this.scopeList.removeAll();
        }

        this.scopeList = null;
        this.scrollPane = null;
        this.autoPreviewCheck.removeActionListener(this);
        this.autoPreviewCheck = null;
        this.topSpacer = null;
        this.playButton.removeActionListener(this);
        this.playButton = null;
        this.slideShowButton.removeActionListener(this);
        this.slideShowButton = null;
        this.applyToAllButton.removeActionListener(this);
        this.applyToAllButton = null;
        this.bottomSpacer = null;
        this.intervalCheck.removeActionListener(this);
        this.intervalCheck = null;
        this.intervalSlider = null;
        this.fontMetrics = null;
        this.onClickCheck.removeActionListener(this);
        this.onClickCheck = null;
        this.transitionLabel = null;
        this.loopCheck.removeActionListener(this);
        this.loopCheck = null;
        this.soundCombo.removeActionListener(this);
        this.soundLabel = null;
        this.soundCombo = null;
        this.speedCombo.removeActionListener(this);
        this.speedLabel = null;
        this.speedCombo = null;
        this.modifyEffectLabel = null;
        ComponentUtil2.disposeTree(this);
        if (this.document != null) {
            this.document.removeListener(this);
            this.document = null;
        }

        if (this.masterButton != null) {
            this.masterButton.removeActionListener(this);
            this.masterButton = null;
        }

    }

    public void hasBeenAdded() {
        this.detached = false;
        if (this.workspace != null && this.document != null) {
            this.refreshFromModel();
        } else {
            this.multiSlide = false;
            this.setControlsEnabled(false);
            this.slideShowButton.setEnabled(false);
        }

    }

    private void refreshFromModel() {
        int var1 = this.document.getMode();
        if (this.document.getPageCount() == 0) {
            this.slideShowButton.setEnabled(false);
        } else {
            this.slideShowButton.setEnabled(true);
        }

        this.setControlsEnabled(
                isEditable(this.workspace, var1));
    }

    public static boolean isEditable(OfficeContext var0, int var1) {
        if (var0.getDocument().getPageCount() == 0) {
            return var1 == 5
                    ? !var0.getSlideInfo().getLayout().isLocked()
                    : false;
        } else if (var1 >= 0 && var1 < 3) {
            return var0.getSelector() != null ? !var0.getSelector()
                    .getPanelState().isLocked() : true;
        } else if (var1 == 5) {
            return !var0.getSlideInfo().getLayout().isLocked();
        } else if (var1 == 3) {
            return var0.getCanvas() != null ? !var0.getCanvas().isHidden()
                    : true;
        } else {
            return false;
        }
    }

    private void setControlsEnabled(boolean var1) {
        this.selectedSlideLabel.setEnabled(var1);
        this.scopeList.setEnabled(var1);
        this.modifyEffectLabel.setEnabled(var1);
        this.speedLabel.setEnabled(var1);
        this.speedCombo.setEnabled(var1);
        this.soundLabel.setEnabled(var1);
        this.soundCombo.setEnabled(var1);
        this.transitionLabel.setEnabled(var1);
        this.onClickCheck.setEnabled(var1);
        this.intervalCheck.setEnabled(var1);
        this.intervalSlider.setEnabled(var1);
        this.applyToAllButton.setEnabled(var1);
        if (this.masterButton != null) {
            this.masterButton.setEnabled(var1);
        }

        this.autoPreviewCheck.setEnabled(var1);
        if (var1) {
            SlideRef var2 = this.document.getCurrentSlide();
            if (var2 == null) {
                return;
            }

            this.scopeList.setSelectedIndex(var2.getShapeCount());
            this.scopeList.repaint();
            this.playButton.setEnabled(this.isPlayable(var2));
            this.speedCombo.selectIndex(var2.getEffectIndex());
            this.soundCombo.setItems(buildSoundItems(
                    this.document.getSoundFiles(), this.soundItems,
                    this.soundPaths));
            int var3 = var2.getTriggerIndex();
            String[] var4 = this.document.getSoundFiles();
            int var5 = var4 == null ? 0 : var4.length;
            // Custom sounds are listed after the first two built-in entries, newest first.
            if (var5 != 0 && var3 > 1
                    && var3 >= SoundTable.BUILTIN_SOUNDS.length) {
                var3 = var5
                        - (var3 - SoundTable.BUILTIN_SOUNDS.length + 2
                        - 2) + 1;
            } else if (var3 > 1) {
                var3 += var5;
            }

            this.soundCombo.selectIndex(var3);
            this.loopCheck
                    .setEnabled(this.soundCombo.indexOfValue(this.soundCombo.getSelected()) > 1);
            this.loopCheck.setSelected(var2.isLooping());
            this.onClickCheck.setSelected(var2.isOnClick());
            this.intervalCheck.setSelected(var2.isIntervalOn());
            this.updatingInterval = true;
            try {
                this.intervalSlider.setValue(var2.getIntervalMillis() / 1000);
                this.intervalSlider
                        .getEditor()
                        .setText(
                                TimeFormat.format(var2.getIntervalMillis()));
            } finally {
                this.updatingInterval = false;
            }
        } else {
            this.loopCheck.setEnabled(var1);
            this.playButton.setEnabled(var1);
        }

        if (var1 || this.detached) {
            this.doLayout();
            this.scopeList.revalidate();
            this.scopeList.repaint();
            this.repaint();
        }

    }

    public Object checkInfo(int var1, Object var2) {
        switch (var1) {
            case 0:
                this.detached = false;
                OfficeContext var3;
                if (this.workspace != (var3 = (OfficeContext) this.host
                        .getActionRouterState())) {
                    if (this.document != null) {
                        this.document.removeListener(this);
                    }

                    this.workspace = var3;
                    this.document = this.workspace.getDocument();
                    this.document.addListener(this);
                    this.refreshFromModel();
                }
                break;
            case 1:
                this.setControlsEnabled(false);
                this.slideShowButton.setEnabled(false);
                this.workspace = null;
                if (this.document != null) {
                    this.document.removeListener(this);
                    this.document = null;
                }
                break;
            case 4:
                this.hasBeenAdded();
                return null;
            case 18:
            case 19:
                this.detached = true;
                this.multiSlide = false;
                this.setControlsEnabled(false);
                this.slideShowButton.setEnabled(false);
        }

        return null;
    }

    public static String[] buildSoundItems(String[] var0, Vector var1,
                                           Vector var2) {
        var1.clear();
        var2.clear();

        String var3;
        for (int var4 = 0; var4 < 2; ++var4) {
            var1.add(SoundStrings.SOUND_NAMES[var4]);
        }

        int var6;
        if (var0 != null) {
            var6 = var0.length;

            int var5;
            for (var5 = 0; var5 < var6; ++var5) {
                var2.add(var0[var5]);
            }

            for (var5 = var6 - 1; var5 >= 0; --var5) {
                int var8 = var0[var5].lastIndexOf(File.separator);
                var3 = var8 != -1 ? var0[var5].substring(var8 + 1) : var0[var5];
                var1.add(var3);
            }
        }

        var6 = SoundStrings.SOUND_NAMES.length;

        for (int var9 = 2; var9 < var6; ++var9) {
            var1.add(SoundStrings.SOUND_NAMES[var9]);
        }

        int var7 = var1.size();
        String[] var10 = new String[var7];

        for (int var11 = 0; var11 < var7; ++var11) {
            var10[var11] = (String) var1.get(var11);
        }

        return var10;
    }

    public void actionPerformed(ActionEvent var1) {
        Object var2 = var1.getSource();
        SlideRef var3 = this.document.getCurrentSlide();
        boolean var4 = false;
        SlideRef[] var5 = (SlideRef[]) null;
        SlideRef[] var6;
        if (this.document.getMode() != 5) {
            var6 = this.document.getSelectedSlides();
        } else {
            var6 = this.document.getAllSlides();
        }

        if (var2 == this.scopeList) {
            int var7 = this.scopeList.getActiveIndex();
            if (var7 != var3.getShapeCount()) {
                if (this.document.getCurrentSlide().getLayerCount() > 1) {
                    this.document.getCurrentSlide().adjustLayer(1, -1);
                }

                this.workspace.getCommands().dispatchCommand(-243,
                        var7);
            } else if (this.lastClickTime != 0L
                    && System.currentTimeMillis() - this.lastClickTime < 300L) {
                this.lastClickTime = System.currentTimeMillis();
                return;
            }

            this.playButton.setEnabled(this.isPlayable(var3));
        } else if (var2 == this.soundCombo) {
            this.applySoundSelection(-1);
        } else if (var2 == this.speedCombo) {
            int var7 = this.speedCombo.indexOfValue(this.speedCombo.getSelected());
            if (var7 != this.document.getCurrentSlide().getEffectIndex()) {
                if (this.document.getCurrentSlide().getLayerCount() > 1) {
                    this.document.getCurrentSlide().adjustLayer(1, -1);
                }

                this.workspace.getCommands().dispatchCommand(-239,
                        var7);
            }
        } else if (var2 != this.loopCheck) {
            if (var2 == this.onClickCheck) {
                applyOnClickOption(var6, this.document,
                        this.onClickCheck.isSelected());
            } else if (var2 == this.intervalCheck) {
                applyIntervalOption(var6, this.document,
                        this.intervalCheck.isSelected());
            } else if (var2 == this.autoPreviewCheck) {
                TaskPaneSettings.setEnabled(this.autoPreviewCheck.isSelected());
                this.host.getToolStates().setChecked(756, 58,
                        this.autoPreviewCheck.isSelected());
                var4 = true;
            } else if (var2 == this.playButton) {
                ObjectSelection var8 = this.workspace.getSelection();
                if (var8 != null && var8.hasSelection()) {
                    var8.clearSelection();
                    return;
                }

                this.workspace.getCommands().dispatchAction(4);
                return;
            }

            if (var2 == this.slideShowButton) {
                this.workspace.setFocusFlag(true);
                this.workspace.getCommands().dispatchAction(3);
                return;
            } else if (var2 == this.applyToAllButton) {
                this.workspace.getCommands().selectWith(this,
                        SelectionModel.All);
                if (this.document.getMode() == 3) {
                    this.workspace.getCanvas().repaint();
                }
            } else if (var2 == this.masterButton) {
                this.workspace.getCommands().selectWith(this,
                        SelectionModel.Master);
            }
        } else {
            if (var6 != null) {
                SlideEdit var9 = new SlideEdit(
                        var6, -235,
                        this.loopCheck.isSelected());
                this.document
                        .fireUndoableEditUpdate(var9, "\u5e7b\u706f\u7247\u5207\u6362");
            }

            if (var6 != null) {
                for (int var10 = 0; var10 < var6.length; ++var10) {
                    var6[var10].setLooping(this.loopCheck.isSelected());
                }
            }
        }

        if (this.autoPreviewCheck.isSelected() && !var4) {
            if (var3 != null && var3.getShapeCount() > 0) {
                this.workspace.getCommands().dispatchAction(5);
            }

            this.lastClickTime = System.currentTimeMillis();
        }

    }

    public void applySoundSelection(int var1) {
        String var2 = null;
        String[] var3 = (String[]) null;
        String var4 = (String) this.soundCombo.getSelected();
        if (var4 == SoundStrings.SOUND_NAMES[20]
                || var1 == 20) {
            FileChooser var5 = new FileChooser(
                    this.workspace.getSystem(), this.workspace.getSystem()
                    .getHostFrame(), 3);
            FileFilter var6 = new FileFilter(new String[]{"wav"},
                    "\u58f0\u97f3\u6587\u4ef6");
            var5.addFilter(var6);
            var5.setDefaultFilter(var6);
            var5.setTitle("\u6dfb\u52a0\u58f0\u97f3");
            var5.show();
            File var7 = var5.getSelectedFile();
            String var8 = null;
            String var9 = null;
            if (var7 != null && var7.isFile()) {
                var8 = var7.getPath();
                var2 = var7.getName();
                if (!var8.toLowerCase().endsWith(".wav")) {
                    MessageDialog.showTitledMessage("w11132",
                            var2, "");
                    this.soundCombo.selectIndex(0);
                } else {
                    int var10;
                    if ((var10 = this.indexOfSoundPath(var8)) == -1) {
                        var10 = 2;
                        this.soundItems.insertElementAt(var2, var10);
                        int var11 = this.soundItems.size();
                        String[] var12 = new String[var11];

                        for (int var13 = 0; var13 < var11; ++var13) {
                            var12[var13] = (String) this.soundItems.get(var13);
                        }

                        this.soundCombo.setItems(var12);
                    } else {
                        var10 = this.soundPaths.size() - 1 - var10 + 2;
                    }

                    this.selectedSoundIndex = var10;
                    this.soundCombo.selectIndex(var10);
                    this.document.setSoundFiles(this.getSoundPaths());
                }
            } else {
                this.soundCombo.selectIndex(this.selectedSoundIndex);
            }

            var5.dispose();
        } else {
            this.selectedSoundIndex = this.soundCombo.indexOfValue(var4);
        }

        this.loopCheck.setEnabled(
                this.selectedSoundIndex > 1);
        int var14 = this.soundCombo.indexOfValue(this.soundCombo.getSelected());
        if (var1 != -1) {
            var14 = var1;
        }

        String[] var15 = this.document.getSoundFiles();
        int var16 = var15 == null ? 0 : var15.length;
        // Convert the combo position back to the stored sound index.
        if (var16 != 0 && var14 > 1 && var14 - 1 <= var16) {
            var14 = var16 - (var14 - 2) + 1;
        }

        if (var16 != 0 && var14 > 1 && var14 - 1 <= var16) {
            var14 = var14
                    + SoundTable.BUILTIN_SOUNDS.length - 2;
        } else if (var14 > 1) {
            var14 -= var16;
        }

        if (var14 != this.document.getCurrentSlide().getTriggerIndex()) {
            if (this.document.getCurrentSlide().getLayerCount() > 1) {
                this.document.getCurrentSlide().adjustLayer(1, -1);
            }

            this.workspace.getCommands().dispatchCommand(-236,
                    var14);
        }

        this.playButton.setEnabled(var14 > 1 || this.document
                .getCurrentSlide().getAnimations().getList().size() > 0);
    }

    public static void applyOnClickOption(SlideRef[] var0,
                                          DocumentModel var1, boolean var2) {
        if (var0 != null) {
            SlideEdit var3 = new SlideEdit(var0, -234, var2);
            var1.fireUndoableEditUpdate(var3, "\u5e7b\u706f\u7247\u5207\u6362");
        }

        if (var0 != null) {
            for (int var5 = 0; var5 < var0.length; ++var5) {
                var0[var5].setOnClick(var2);
            }
        }

        SelectionEvent var4 = new SelectionEvent(var1, 113);
        var1.fireSelectionChanged(var4);
    }

    public static void applyIntervalOption(SlideRef[] var0,
                                           DocumentModel var1, boolean var2) {
        if (var0 != null) {
            SlideEdit var3 = new SlideEdit(var0, -241, var2);
            var1.fireUndoableEditUpdate(var3, "\u5e7b\u706f\u7247\u5207\u6362");
        }

        if (var0 != null) {
            for (int var5 = 0; var5 < var0.length; ++var5) {
                var0[var5].setIntervalOn(var2);
            }
        }

        if (var1.getMode() == 3) {
            var1.getActiveView().getCanvas().refresh();
        }

        SelectionEvent var4 = new SelectionEvent(var1, 113);
        var1.fireSelectionChanged(var4);
    }

    public void stateChanged(ChangeEvent var1) {
        if (var1.getSource() == this.intervalSlider && !this.updatingInterval) {
            this.applyIntervalValue(this.intervalSlider.getEditor().getText());
        }

    }

    public void applyIntervalValue(String var1) {
        SlideRef[] var2 = (SlideRef[]) null;
        SlideRef[] var3;
        if (this.document.getMode() != 5) {
            var3 = this.document.getSelectedSlides();
        } else {
            var3 = this.document.getAllSlides();
        }

        if (!this.intervalCheck.isSelected()) {
            if (var3 != null) {
                SlideEdit var4 = new SlideEdit(var3, -241, true);
                this.document.fireUndoableEditUpdate(var4, "\u5e7b\u706f\u7247\u5207\u6362");
            }

            this.intervalCheck.setSelected(true);
            if (var3 != null) {
                for (int var7 = 0; var7 < var3.length; ++var7) {
                    var3[var7].setIntervalOn(true);
                }
            }

            if (this.document.getMode() == 3) {
                this.workspace.getCanvas().refresh();
            }
        }

        if (this.intervalCheck.isSelected()) {
            int var5 = this.document.getCurrentSlide().getIntervalMillis();
            int var6 = TimeFormat.parse(var1);
            if (var5 != var6) {
                if (var3 != null) {
                    SlideEdit var8 = new SlideEdit(var3, -242, var6);
                    this.document.fireUndoableEditUpdate(var8, "\u5e7b\u706f\u7247\u5207\u6362");
                }

                if (var3 != null) {
                    for (int var9 = 0; var9 < var3.length; ++var9) {
                        var3[var9].setIntervalMillis(var6);
                    }
                }

                if (this.document.getMode() == 3) {
                    this.workspace.getCanvas().refresh();
                }
            }
        }

        SelectionEvent var10 = new SelectionEvent(this.document, 113);
        this.document.fireSelectionChanged(var10);
    }

    public int indexOfSoundPath(String var1) {
        int var2 = this.soundPaths.size();

        for (int var3 = 0; var3 < var2; ++var3) {
            if (((String) this.soundPaths.get(var3)).equalsIgnoreCase(var1)) {
                return var3;
            }
        }

        this.soundPaths.add(var1);
        return -1;
    }

    public String soundPathAt(int var1) {
        if (var1 < 20) {
            return null;
        } else {
            int var2 = var1
                    - 20;
            return var2 >= 0 && var2 < this.soundPaths.size()
                    ? (String) this.soundPaths.get(var2)
                    : null;
        }
    }

    public String pathForSoundItem(int var1) {
        String var2 = (String) this.soundItems.get(var1);
        int var3 = this.soundPaths.size();

        for (int var4 = 0; var4 < var3; ++var4) {
            String var5 = (String) this.soundPaths.get(var4);
            if (var5.equals(var2) || var5.endsWith(File.separator + var2)) {
                return var5;
            }
        }

        return null;
    }

    public int soundItemIndex(String var1) {
        int var2 = -1;
        int var3 = this.soundPaths.size();

        for (int var4 = 0; var4 < var3; ++var4) {
            String var5 = (String) this.soundPaths.get(var4);
            if (var5 == null) {
                return var2;
            }

            if (var5.equalsIgnoreCase(var1)) {
                var2 = var3 - 1 - var4 + 2;
                break;
            }
        }

        return var2;
    }

    public int getScopeIndex() {
        return this.scopeList.getSelectedIndex();
    }

    public int getSpeedIndex() {
        return this.speedCombo.indexOfValue(this.speedCombo.getSelected());
    }

    public int getSoundIndex() {
        return this.soundCombo.indexOfValue(this.soundCombo.getSelected());
    }

    public String[] getSoundPaths() {
        int var1 = this.soundPaths.size();
        String[] var2 = new String[var1];

        for (int var3 = 0; var3 < var1; ++var3) {
            var2[var3] = (String) this.soundPaths.get(var3);
        }

        return var2;
    }

    public int getLoopFlag() {
        return this.loopCheck.isSelected() ? 1 : 0;
    }

    public int getOnClickFlag() {
        return this.onClickCheck.isSelected() ? 1 : 0;
    }

    public int getIntervalFlag() {
        return this.intervalCheck.isSelected() ? 1 : 0;
    }

    public int getIntervalMillis() {
        return TimeFormat.parse(this.intervalSlider.getEditor().getText());
    }

    public void modelChanged(SelectionEvent var1) {
        this.refreshFromModel();
        int var2 = var1.getKind();
        if (var2 == 108 || var2 == 109 || var2 == 101) {
            this.doLayout();
            this.scopeList.revalidate();
            this.scopeList.repaint();
            this.repaint();
        }

    }

    public void refreshSoundCombo() {
        this.soundCombo.setItems(buildSoundItems(
                this.document.getSoundFiles(), this.soundItems, this.soundPaths));
    }

    private boolean isPlayable(SlideRef var1) {
        if (var1 != null) {
            int var2 = var1.getType();
            switch (var2) {
                case 0:
                case 1:
                    return var1.getShapeCount() > 0
                            || var1.getAnimations().getList().size() > 0
                            || var1.getTriggerIndex() > 1;
                case 2:
                case 3:
                    return false;
                case 4:
                default:
                    if (var1.getShapeCount() > 0
                            || var1.getAnimations().getList().size() > 0
                            || var1.getTriggerIndex() > 1
                            || ((ImageFrame) var1).getSource()
                            .getAnimations().getList().size() > 0) {
                        return true;
                    }
                case 5:
                    return false;
            }
        } else {
            return false;
        }
    }

    public void setAutoPreview(boolean var1) {
        this.autoPreviewCheck.setSelected(var1);
    }

    private OfficeContext workspace;
    private DocumentModel document;
    private MnemonicLabel selectedSlideLabel;
    private SelectionGrid scopeList;
    private JScrollPane scrollPane;
    private IconCheckBox autoPreviewCheck;
    private GroupTitleLabel topSpacer;
    private DeferredDisableButton playButton;
    private DeferredDisableButton slideShowButton;
    private DeferredDisableButton applyToAllButton;
    private GroupTitleLabel bottomSpacer;
    private IconCheckBox intervalCheck;
    private IntervalSpinner intervalSlider;
    private FontMetrics fontMetrics;
    private IconCheckBox onClickCheck;
    private GroupTitleLabel transitionLabel;
    private IconCheckBox loopCheck;
    private MnemonicLabel soundLabel;
    private CollapsibleList soundCombo;
    private MnemonicLabel speedLabel;
    private CollapsibleList speedCombo;
    private GroupTitleLabel modifyEffectLabel;
    private int minHeight;
    private Vector soundPaths;
    private int selectedSoundIndex;
    private Vector soundItems;
    private DeferredDisableButton masterButton;
    private boolean multiSlide;
    private boolean detached;
    private AppSystem host;
    private long lastClickTime = 0L;
    private boolean updatingInterval;
}
