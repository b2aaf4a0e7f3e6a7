/*
 * Runs a modal fill dialog with gradient, texture, pattern and picture tabs that edit a fill held
 * in an AttrStore under the handle dialogLib. On construction it reads which tab the stored fill
 * used, may copy the stored colours into a fresh attribute set, and builds only that tab's panel;
 * stateChanged builds the other panels the first time their tabs are shown. Each panel draws into
 * one shared preview and reports back through property changes, which enable OK or commit the
 * dialog. On OK the selected panel computes the new handle and setFillTab records the tab and the
 * rotate flag. showTextureDialog returns dialogLib once the modal dialog is hidden, and
 * extraAction detaches listeners and disposes the panels that were built.
 */
package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.sheet.ImageColors;
import app.solid.image.Palette;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import emo.doors.AttrStore;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextureDialog extends KeyNavDialog implements PropertyChangeListener, ChangeListener, ActionListener {
    
    /**
     * Supplies viewMode to the gradient panel and is handed to the texture and picture panels.
     */
    private AppSystem mainControl;
    private PushButton okButton, cancelButton;
    private MnemonicLabel sampleLabel;
    /**
     * Preview shared by all four panels; each init method hands it to its panel, and stateChanged
     * updates it when tabs switch.
     */
    private TexturePreview sampleArea = new TexturePreview(null);
    private TabbedPane tabbedPane = new TabbedPane();
    private FillEffectPanel gradientPanel;
    FillTexturePanel texturePanel;
    private TexturePropertyPanel patternPanel;
    private TexturePanel picturePanel;
    private IconCheckBox rotateCheckBox;
    private Palette scheme;
    /**
     * One flag per tab, set just before that tab's panel is built, so each panel is built at most
     * once.
     */
    boolean[] hasInitialized = new boolean[4];
    /**
     * Static, so the value returned by init carries over from one dialog instance to the next.
     */
    private static int id;
    /**
     * Set true only after OK has committed the fill; cancel sets it false.
     */
    public boolean isOK;
    /**
     * Tab whose panel was last shown. -2 means the stored fill is absent, empty or has an
     * out-of-range tab; -1 is a stored value that still opens the gradient tab; 0 to 3 are tab
     * indices.
     */
    private int currentIndex = -1;
    /**
     * Handle for the fill attributes in attrLib. applyAttrSet replaces it, then the selected panel
     * on OK, then setFillTab, and showTextureDialog returns it.
     */
    private int dialogLib;
    private AttrStore attrLib;

    /**
     * Attribute type passed to the AttrReader fill queries and to applyAttrSet.
     */
    private int attrType = 268435479;
    /**
     * Caller-supplied kind. Only type 0 lets the rotate check box be enabled, and types 1 to 4
     * also change which colour keys resetDialogInfo writes.
     */
    private int type = -1;
    /**
     * Optional images from the caller: image1 for the texture tab and image2 for the picture tab;
     * when null, resetDialogInfo may load them from the attributes.
     */
    private BufferedImage image1, image2;

    /**
     * Handles events from the tab panels. "stateChange" enables OK and, for type 0 outside the
     * pattern tab, turns on and checks the rotate box if it was off. "ActionPerformed" commits at
     * once by clicking OK. "FocusChange" moves focus to OK.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("stateChange")) {
            okButton.setEnabled(true);
            if (!rotateCheckBox.isEnabled() && currentIndex != 2 && type == 0) {
                rotateCheckBox.setSelected(true);
                rotateCheckBox.setEnabled(true);
            }
        } else if (evt.getPropertyName().equals("ActionPerformed")) {
            okButton.setEnabled(true);
            rotateCheckBox.setEnabled(type == 0);
            okButton.doClick();
        } else if (evt.getPropertyName().equals("FocusChange"))
            okButton.requestFocus();
    }

    /**
     * Top-level variant owned by a frame, with no preloaded images.
     */
    public TextureDialog(AppSystem mainControl, Frame owner, AttrStore attrLib, String title,
            int dialogLib, Palette scheme, int type) {
        super(owner, true);
        this.mainControl = mainControl;
        this.attrLib = attrLib;
        setTitle(title);
        this.scheme = scheme;
        this.type = type;
        this.dialogLib = dialogLib;

        // The fields must be set before this, since initComponent reads attrLib, dialogLib, type
        // and scheme.
        initComponent();
        setResizable(false);
    }
    
    /**
     * Variant owned by another dialog; the two images, if given, seed the texture and picture
     * tabs.
     */
    public TextureDialog(AppSystem mainControl, AttrStore attrLib, String title, int dialogLib,
            Palette scheme, KeyNavDialog dialog, int type, BufferedImage image1, BufferedImage image2) {
        super(dialog, true);
        this.mainControl = mainControl;
        this.attrLib = attrLib;
        setTitle(title);
        this.scheme = scheme;
        this.type = type;
        this.dialogLib = dialogLib;
        this.image1 = image1;
        this.image2 = image2;

        initComponent();
        setResizable(false);
    }

    private void initComponent() {
    	
        sampleArea.setSize(65, 65);
        sampleArea.setBorder(BorderFactory.createLineBorder(Color.black));
        // The preview sits at 310,40, beside the 295x304 tab area.
        ComponentUtil2.addPreferred(sampleArea, contentPanel, 310, 40, 65, 65);
        
        ComponentUtil2.addPreferred(tabbedPane, contentPanel, 0, 0, 295, 304);
        
        int x = 310;
        int y = 274;
        okButton = new PushButton("确定", contentPanel, x, y, this);
        // OK stays disabled until a tab can produce a fill.
        okButton.setEnabled(false);
        // Cancel goes one button height (22) plus a 6-pixel gap below OK, at y 302.
        y += 6 + 22;
        cancelButton = new PushButton("取消", contentPanel, x, y, this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        setButton(okButton, cancelButton);


        sampleLabel = new MnemonicLabel("示例:");
        contentPanel.add(sampleLabel);
        sampleLabel.layoutIn(contentPanel, 310, 10);
        
        rotateCheckBox = new IconCheckBox("随图形旋转填充效果(W)", false, 'W', this);
        // Stays disabled until a tab with a fill is shown for a type 0 caller.
        rotateCheckBox.setEnabled(false);
        rotateCheckBox.showAt(contentPanel, 0, 310);
        rotateCheckBox.addActionListener(TextureDialog.this);
        
        // Placeholder tabs; each is replaced by its real panel through setComponentAt when that
        // panel is first built.
        tabbedPane.addTab("渐进色", new JPanel());
        tabbedPane.addTab("纹理", new JPanel());
        tabbedPane.addTab("图案", new JPanel());
        tabbedPane.addTab("图片", new JPanel());

        boolean bool = AttrReader.hasFillAttr(attrLib, attrType, dialogLib);

        // A missing or empty fill gives -2, and so does a stored tab outside -1 to 3.
        if (bool == false || AttrReader.isFillEmpty(attrLib, attrType, dialogLib)) {
            currentIndex = -2;
        } else {
            currentIndex = AttrReader.getFillTab(attrLib, attrType, dialogLib);
            
            if (currentIndex < -1 || currentIndex > 3) {
            	currentIndex = -2;
            }
        }
        
        // Stored colours are copied into a fresh attribute set for every case except the picture
        // tab. With -2 and an existing attribute, the new set is applied with no colours written.
        if (bool && currentIndex != 3) {
        	resetDialogInfo();
        }
        
        // The rotate state is read only for a stored tab 0 to 3 and only when the type lets the
        // box be enabled.
        if (currentIndex >= 0 && currentIndex <= 3) {
        	if (!rotateCheckBox.isEnabled()) {
                rotateCheckBox.setEnabled(type == 0);
            }
            
            if (rotateCheckBox.isEnabled()) {
                setFillRotateState(AttrReader.getFillRotate(attrLib, attrType, dialogLib));
            }
        }
        
        // Only the panel for the stored tab is built now; -2, -1 and 0 all start on the gradient
        // tab.
        if (currentIndex == 1) {
            hasInitialized[1] = true;
            initTexturePanel();
        } else if (currentIndex == 2) {
            hasInitialized[2] = true;
            initPatternPanel();
        } else if (currentIndex == 3) {
            hasInitialized[3] = true;
            initPicturePanel();
        } else {
            hasInitialized[0] = true;  
            initGradientPanel();
        }
        
        // The listener is added before the tab is selected, so any change event from this
        // selection reaches stateChanged; negative indices select tab 0.
        tabbedPane.addChangeListener(this);
        tabbedPane.setSelectedIndex(currentIndex < 0 ? 0 : currentIndex);
        
        x = 384;
        y = cancelButton.getY() + 22 + 6;
        y += 0;
        // init takes the static id and returns the value kept for the next dialog, together with x
        // 384 and y 330, one button height plus gap below Cancel.
        id = init(id, x, y);
    }

    /**
     * Centres the dialog on the screen, starts the repaint task on its own thread and blocks in
     * setVisible until the modal dialog is hidden, then returns whatever dialogLib holds at that
     * point.
     */
    public int showTextureDialog() {
    	getRootPane().setDefaultButton(okButton);
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension this_Size = getSize();
        // For example, a 1920x1080 screen and a 400x370 dialog place the dialog at 760,355.
        setLocation(new Point((frameSize.width - this_Size.width) / 2, (frameSize.height - this_Size.height) / 2));
        setModal(true);
        DialogRepaintTask task = new DialogRepaintTask(this);
        new Thread(task).start();
        setVisible(true);
        return dialogLib;
    }

    // Carries the current fill colours over into a new attribute set for the dialog.
    private void resetDialogInfo() {
        // Works in a new attribute set; the branch for currentIndex decides which colour keys are
        // written, and the final applyAttrSet replaces dialogLib with the result. A currentIndex
        // that matches no branch applies the set with nothing written.
        int index = attrLib.createAttrSet(-1);
        
        if (currentIndex == -1) {
            boolean nonColor = AttrReader.isNoColor(attrLib, attrType, dialogLib);
            // A scheme colour index is preferred over an RGB colour, and neither is read when the
            // fill is marked as no colour.
            int indexColor = nonColor ? -1 : AttrReader.getSchemeColorIndex(attrLib, attrType, dialogLib);
            if (indexColor != -1 && scheme != null) {
                attrLib.setAttr(index, -226, indexColor);

                // Indices 1 to 7 are also written under -218, except that 5 becomes 4 for types 1
                // to 3; index 0 is written only under -226.
                if (indexColor >= 0 && indexColor <= 7) {
                    if (indexColor == 5 && (type >= 1 && type <= 3)) {
                        attrLib.setAttr(index, -218, 4);
                    } else if (indexColor != 0) {
                        attrLib.setAttr(index, -218, indexColor);
                    }
                }
            } else {
                Color color = nonColor ? null : AttrReader.getSolidColor(attrLib, attrType, dialogLib);
                if (color != null) {
                    attrLib.setAttr(index, -208, color.getRGB());

                    // The RGB goes to -215 for type 1 and to -217 for types 2 to 4. For other
                    // types it is chosen by colour: white goes to -215 and any other colour to
                    // -217.
                    if (type == 1) {
                        attrLib.setAttr(index, -215, color.getRGB());
                    } else if (type >= 2 && type <= 4) {
                        attrLib.setAttr(index, -217, color.getRGB());
                    } else if (color.equals(Color.white)) {
                        attrLib.setAttr(index, -215, color.getRGB());
                    } else {
                        attrLib.setAttr(index, -217, color.getRGB());
                    }
                }
            }
        } else if (currentIndex == 1) {
            if (AttrReader.getTextureIndex(attrLib, attrType, dialogLib) != -1) {
                // The caller's texture image is used first; otherwise it is read from the
                // attributes, and its main colour feeds -208 and -217.
                if (image1 == null) {
                    image1 = AttrReader.getTextureImage(attrLib, attrType, dialogLib);
                }
                Color color = ImageColors.getMainColor(image1);
                if (color != null) {
                    attrLib.setAttr(index, -208, color.getRGB());
                    attrLib.setAttr(index, -217, color.getRGB());
                }
            }
        } else if (currentIndex == 0) {
            if (AttrReader.getGradientIndex(attrLib, attrType, dialogLib) != -1) {
                int kind = AttrReader.getGradientKind(attrLib, attrType, dialogLib);
                // Gradient kinds outside 0 to 2 copy nothing.
                if (kind >= 0 && kind <= 2) {
                    Color color1, color2, colorCache[];
                    int color1Index, color2Index;
                    if (kind == 2) {
                        colorCache = AttrReader.getGradientColors(attrLib, attrType, dialogLib);
                        if (colorCache == null) {
                            // A missing colour list falls back to white and gray.
                            colorCache = new Color[] {Color.white, Color.gray};
                        }
                        if (colorCache != null && colorCache.length > 0) {
                            // The ends are compared with ==, so only the same Color object at both
                            // ends counts as one colour, written to -215. Otherwise the first
                            // colour goes to -217 and the last to -215.
                            if (colorCache[0] == colorCache[(colorCache.length - 1)]) {
                                attrLib.setAttr(index, -215,
                                        colorCache[0].getRGB());
                            } else {
                                attrLib.setAttr(index, -217,
                                        colorCache[0].getRGB());
                                attrLib.setAttr(index, -215,
                                        colorCache[(colorCache.length - 1)].getRGB());
                            }
                        }
                    } else {
                        color1Index = AttrReader.getGradientColor1Index(attrLib, attrType, dialogLib);
                        color1 = AttrReader.getGradientColor1(attrLib, attrType, dialogLib);
                        // A scheme index is used only when a scheme exists; otherwise the RGB
                        // colour is used, and a null colour writes nothing. Kind 1 also copies the
                        // second end the same way.
                        if (color1Index != -1 && scheme != null) {
                            attrLib.setAttr(index, -218, color1Index);
                        } else if (color1 != null) {
                            attrLib.setAttr(index, -217, color1.getRGB());
                        }
                        if (kind == 1) {
                            color2Index = AttrReader.getGradientColor2Index(attrLib, attrType, dialogLib);
                            color2 = AttrReader.getGradientColor2(attrLib, attrType, dialogLib);
                            if (color2Index != -1 && scheme != null) {
                                attrLib.setAttr(index, -216, color2Index);
                            } else if (color2 != null) {
                                attrLib.setAttr(index, -215, color2.getRGB());
                            }
                        }
                    }
                }
            }
        } else if (currentIndex == 2) {
            if (AttrReader.getPatternIndex(attrLib, attrType, dialogLib) != -1) {
                int c1Index = AttrReader.getPatternForeIndex(attrLib, attrType, dialogLib);
                Color color = AttrReader.getPatternForeColor(attrLib, attrType, dialogLib);
                // The pattern foreground goes to -226 or -208 and the background to -225 or -206,
                // with the scheme index tried first.
                if (c1Index != -1 && scheme != null) {
                    attrLib.setAttr(index, -226, c1Index);
                } else if (color != null) {
                    attrLib.setAttr(index, -208, color.getRGB());
                }
                int c2Index = AttrReader.getPatternBackIndex(attrLib, attrType, dialogLib);
                Color c2Color = AttrReader.getPatternBackColor(attrLib, attrType, dialogLib);
                if (c2Index != -1 && scheme != null) {
                    attrLib.setAttr(index, -225, c2Index);
                } else if (c2Color != null) {
                    attrLib.setAttr(index, -206, c2Color.getRGB());
                }
            }
        } else if (currentIndex == 3) {
            // The picture tab copies no colours; it only loads image2 when the caller gave none.
            if (image2 == null) {
                image2 = AttrReader.loadPictureImage(attrLib.getDocument().getDataList(),
                        AttrReader.getPictureIndex(attrLib, attrType, dialogLib),
                        AttrReader.getPictureOption(attrLib, attrType, dialogLib));
            }
        }
        dialogLib = attrLib.applyAttrSet(index, attrType, dialogLib);
    }

    /**
     * Builds the gradient tab. -1 is passed instead of dialogLib when currentIndex is -2, that is
     * when the stored fill was absent, empty or out of range.
     */
    private void initGradientPanel() {
        gradientPanel = new FillEffectPanel(mainControl.viewMode, scheme, this, type);
        gradientPanel.setOpaque(false);
        gradientPanel.setPreview(sampleArea);
        gradientPanel.addPropertyChangeListener(this);
        gradientPanel.applyAttributes(attrLib, currentIndex == -2 ? -1 : dialogLib);
        // Replaces the placeholder at tab 0 and revalidates so the new panel is laid out.
        tabbedPane.setComponentAt(0, gradientPanel);
        tabbedPane.revalidate();
    }

    private void initTexturePanel() {
        texturePanel = new FillTexturePanel(mainControl, this);
        texturePanel.setOpaque(false);
        texturePanel.setOwnerDialog(this);
        texturePanel.setPreview(sampleArea);
        texturePanel.addPropertyChangeListener(this);
        // image1 may be null or may come from the caller or from resetDialogInfo.
        texturePanel.loadTexture(attrLib, currentIndex == -2 ? -1 : dialogLib, image1);
        tabbedPane.setComponentAt(1, texturePanel);
        tabbedPane.revalidate();
    }

    private void initPatternPanel() {
        patternPanel = new TexturePropertyPanel(scheme, this, type);
        patternPanel.setOpaque(false);
        patternPanel.setPreview(sampleArea);
        patternPanel.addPropertyChangeListener(this);
        patternPanel.load(attrLib, currentIndex == -2 ? -1 : dialogLib);
        tabbedPane.setComponentAt(2, patternPanel);
        tabbedPane.revalidate();
    }

    private void initPicturePanel() {
        picturePanel = new TexturePanel(mainControl, this, type);
        picturePanel.setOpaque(false);
        picturePanel.setPopupUi(this);
        picturePanel.setListener(sampleArea);
        picturePanel.addPropertyChangeListener(this);
        // image2 may be null or may come from the caller.
        picturePanel.setImage(attrLib, currentIndex == -2 ? -1 : dialogLib, image2);
        tabbedPane.setComponentAt(3, picturePanel);
        tabbedPane.revalidate();
    }

    /**
     * Returns a help path prefix for a view mode: modes 0 and 1 have their own prefixes, and any
     * other value falls back to the third.
     */
    static String getCurrentApp(int viewMode) {
        switch (viewMode) {
            case 0:
                return "SS/dialog/";
            case 1:
                return "WP/dialog/";
        }
        return "PG/dialog/";
    }

    /**
     * Teardown: each built panel is detached from this listener and disposed, and panels never
     * built are null and skipped. Afterwards dialogLib is -1 and most references are cleared.
     */
    @Override
    public void extraAction() {
        okButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        tabbedPane.removeChangeListener(this);

        if (gradientPanel != null) {
        	gradientPanel.removePropertyChangeListener(this);
        	gradientPanel.dispose();
        	gradientPanel = null;
        }
        if (texturePanel != null) { 
        	texturePanel.removePropertyChangeListener(this);
            texturePanel.dispose();
            texturePanel = null;
        }
        if (patternPanel != null) { 
        	patternPanel.removePropertyChangeListener(this);
            patternPanel.dispose();
            patternPanel = null;
        }
        if (picturePanel != null) {
            picturePanel.removePropertyChangeListener(this);
            picturePanel.dispose();
            picturePanel = null;
        }
        tabbedPane.setAutoscrolls(false);
        tabbedPane = null;
        
        if (sampleArea != null) { 
        	sampleArea.setPaint(null);
            sampleArea = null;
        }
        dialogLib = -1;
        cancelButton = null;
        okButton = null;
        sampleArea = null;
        sampleLabel = null;
        
        if (rotateCheckBox != null) { 
	        rotateCheckBox.removeActionListener(this);
	        rotateCheckBox = null;
        }
        image1 = null;
        image2 = null;       
        scheme = null;
        hasInitialized = null;
        attrLib = null;
    }
    
    /**
     * Runs on tab switches. It hides the previous tab's component and builds the new tab's panel
     * on its first visit. It then sets the preview, OK and the rotate box from what that panel can
     * produce, and finally records and shows the new tab.
     */
    public void stateChanged(ChangeEvent e) {
        TabbedPane pane = (TabbedPane) e.getSource();
        
        // currentIndex is -1 or -2 before the first switch, and then there is no previous
        // component to hide.
        if (currentIndex >= 0 && currentIndex <= 3) {
        	pane.getComponentAt(currentIndex).setVisible(false);
        }
        
        int index = pane.getSelectedIndex();
        
        if (!pane.hasFocus() && pane.isRequestFocusEnabled()) {
            pane.requestFocus();
        }
        
        switch (index) {
        	case 0:
                if (hasInitialized[0] == false) {
                    hasInitialized[0] = true;
                    initGradientPanel();
                }
                // A gradient panel with nothing to show clears the preview and disables OK and
                // rotation.
                if (gradientPanel.isPanelVisible() == false) {
                    okButton.setEnabled(false);
                    rotateCheckBox.setEnabled(false);
                    sampleArea.setPaint(null);
                    break;
                }
                Paint paint = gradientPanel.getPaint(new Rectangle(sampleArea.getSize()));
                sampleArea.setPaint(paint);
                okButton.setEnabled(true);
                rotateCheckBox.setEnabled(type == 0);
                break;
            case 1:
                if (hasInitialized[1] == false) {
                    hasInitialized[1] = true;
                    initTexturePanel();
                }
                TexturePaint tPaint = texturePanel.getTextureChooser().getTexturePaint(true);
                // A null texture paint means no texture is chosen yet.
                if (tPaint == null) {
                    okButton.setEnabled(false);
                    rotateCheckBox.setEnabled(false);
                    sampleArea.setPaint(null);
                    break;
                }
                sampleArea.setPaint(tPaint);
                okButton.setEnabled(true);
                rotateCheckBox.setEnabled(type == 0);
                break;
            case 2:
                if (hasInitialized[2] == false) {
                    hasInitialized[2] = true;
                    initPatternPanel();
                }
                tPaint = patternPanel.getTexturePaint();
                if (tPaint == null) {
                    okButton.setEnabled(false);
                    sampleArea.setPaint(null);
                } else {
                    sampleArea.setPaint(tPaint);
                    okButton.setEnabled(true);
                }
                // Pattern fills never allow rotation, whatever the type.
                rotateCheckBox.setEnabled(false);
                // Fills an empty description with the name of the selected pattern; this needs a
                // selection at index 0 or above.
                if (patternPanel.getDescriptionLabel().getText().equals("")
                        && patternPanel.getPatternChooser().getSelectedIndex() > -1) {
                    patternPanel.getDescriptionLabel().setText(patternPanel.getPatternChooser().getPatternName(
                            patternPanel.getPatternChooser().getSelectedIndex()));
                }
                break;
            case 3:
                if (hasInitialized[3] == false) {
                    hasInitialized[3] = true;
                    initPicturePanel();
                }
                BufferedImage img = picturePanel.getImage();
                // The picture tab sets the preview's image rather than a paint, and does so even
                // when the image is null.
                sampleArea.setImage(img);
                if (img == null) {
                    okButton.setEnabled(false);
                    rotateCheckBox.setEnabled(false);
                    break;
                }
                okButton.setEnabled(true);
                rotateCheckBox.setEnabled(type == 0);
                break;
        }

        // Recorded after the switch, so the next call hides this tab.
        currentIndex = index;
        if (currentIndex >= 0 && currentIndex <= 3) {
            pane.getComponentAt(currentIndex).setVisible(true);
        }
        pane.repaint();
    }
    
    /**
     * 0 and 1 set a plain unchecked or checked box. Any other value turns on tri-state and sets
     * state 1, which getFillRotateState reads back as -1.
     */
    public void setFillRotateState(int state) {
        if (state == 0) {
            rotateCheckBox.setTriState(false);
            rotateCheckBox.setSelected(false);
        } else if (state == 1) {
            rotateCheckBox.setTriState(false);
            rotateCheckBox.setSelected(true);
        } else {
            rotateCheckBox.setTriState(true);
            rotateCheckBox.setState(1);
        }
    }

    // Maps the check box state to 0 (off), 1 (on) or -1 (mixed).
    public int getFillRotateState() {
        int result = rotateCheckBox.getState();
        if (result == 0)
            return 0; 
        else if (result == 2){
            return 1;  
        } else {
            return -1;
        }  
    }
    
    /**
     * OK asks the selected tab's panel for the new fill handle. setFillTab then stores the tab and
     * the rotate flag, and a mixed (-1) state counts as off. isOK is set after close. Cancel only
     * sets isOK false here.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj instanceof PushButton) {
            PushButton btn = (PushButton) obj;
            if (btn.equals(okButton)) {
                currentIndex = tabbedPane.getSelectedIndex();
                if (currentIndex == 0) {
                    dialogLib = gradientPanel.computeValue();
                } else if (currentIndex == 1) {
                    dialogLib = texturePanel.getTextureValue();
                } else if (currentIndex == 2) {
                    dialogLib = patternPanel.applyTexture();
                } else if (currentIndex == 3) {
                    dialogLib = picturePanel.fetchImageIndex();
                }

                dialogLib = AttrReader.setFillTab(attrLib, attrType, dialogLib, currentIndex, getFillRotateState() == 1);

                close();
                isOK = true;

            } else if (btn.equals(cancelButton)) {
                isOK = false;
            }
        }
    }
    
    /**
     * Uses the last shown or committed tab: tab 1 gives the texture chooser's image, tab 3 the
     * picture, and any other tab or none gives null.
     */
    public BufferedImage getImage() {
    	switch(currentIndex) {
    	case 1:
    		return texturePanel.getSelectedImage();
    	case 3:
    		return picturePanel.getImage();
    	default: 
    		return null;
    	}
    }
}
