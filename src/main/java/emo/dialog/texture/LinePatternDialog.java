/*
 * Modal dialog that lets the user pick a line pattern, with foreground and background colors, for
 * one entry of an AttrStore. open first normalises the entry's foreground through applyState, then
 * loads the entry into a TexturePropertyPanel. Property events from that panel enable the OK
 * button or click it. OK asks the panel to write the chosen texture, passes the result through
 * writeValue, closes the dialog and sets confirmed; Cancel only clears confirmed and closes. A
 * document must be supplied through setDocument or open before show, and extraAction drops the
 * component references, so the dialog cannot be shown again after it.
 */
package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;
import emo.doors.AttrStore;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;

public class LinePatternDialog extends KeyNavDialog
        implements PropertyChangeListener, ActionListener {

    private PushButton okButton;
    private PushButton cancelButton;
    private MnemonicLabel exampleLabel;
    TexturePreview preview;
    private TabbedPane tabs;
    private TexturePropertyPanel propertyPanel;
    private int textureIndex;
    /**
     * True after OK and false after Cancel; closing the dialog any other way leaves the previous
     * value.
     */
    public boolean confirmed;
    /**
     * Shared by every instance: each buildUi passes the current value to init and stores what init
     * returns.
     */
    private static int dialogStyle;
    private Palette colorSource;
    private AttrStore document;
    /**
     * Passed unchanged to every AttrReader, commitAttr and writeValue call in this dialog.
     */
    private int flags = 268435479;



    /**
     * colorSource must be assigned before buildUi, because the property panel built there takes
     * its palette from that field.
     */
    public LinePatternDialog(AppSystem system, String title, int defaultTexture,Palette deviceColors) {
        super(system.getHostFrame(), true);
        setTitle(title);
        textureIndex = defaultTexture;
        this.colorSource = deviceColors;
        buildUi();
        this.setResizable(false);
    }

    public LinePatternDialog(String title, int defaultTexture,
                          Palette deviceColors, KeyNavDialog parent) {
        super(parent, true);
        setTitle(title);
        textureIndex = defaultTexture;
        this.colorSource = deviceColors;
        buildUi();
        this.setResizable(false);
    }

    public void setDocument(AttrStore doc) {
        this.document = doc;
    }

    /**
     * stateChange, fired when a pattern is selected, only enables OK. ActionPerformed enables OK
     * and clicks it, which runs the OK branch of actionPerformed and closes the dialog.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("stateChange")) {
            okButton.setEnabled(true);
        } else if (evt.getPropertyName().equals("ActionPerformed")) {
            okButton.setEnabled(true);
            okButton.doClick();
        }
    }

    /**
     * setModal(true) makes setVisible block until the dialog closes, so the returned value is
     * whatever textureIndex holds at that point; after OK that is the index from writeValue.
     */
    public int showDialog(String title, int defaultTexture) {
        getRootPane().setDefaultButton(okButton);
        setTitle(title);
        textureIndex = defaultTexture;
        setModal(true);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screen = toolkit.getScreenSize();
        Dimension dialog = getSize();
        // Centres the dialog on the screen: a 1920x1080 screen and a 384x360 dialog give (768,
        // 360).
        setLocation(new Point((screen.width - dialog.width) / 2, (screen.height - dialog.height) / 2));
        setVisible(true);
        return textureIndex;
    }


    public TexturePaint getTexturePaint() {
        return propertyPanel.getTexturePaint();
    }

    /**
     * Order matters here: applyState may replace textureIndex through commitAttr, and the panel
     * load and the state check must read that new index. A readState result of -1 disables OK
     * until the panel reports a selection.
     */
    public void open(AttrStore doc, int index) {
        this.document = doc;
        textureIndex = index;
        applyState();
        propertyPanel.load(document, textureIndex);
        int texture = AttrReader.readState(doc, flags, textureIndex);
        if (texture == -1) {
            okButton.setEnabled(false);
        }
    }

    /**
     * Uses absolute layout: a 295x320 tab area on the left, the example label and the 65x65
     * preview at x 310, and OK and Cancel stacked from y 270 with 28 pixels between their tops.
     * The preview is created first so it can be handed to the property panel.
     */
    private void buildUi() {
        preview = new TexturePreview(null);
        preview.setBorder(BorderFactory.createLineBorder(Color.black));

        exampleLabel = new MnemonicLabel("示例:");
        exampleLabel.layoutIn(contentPanel, 310, 10);

        propertyPanel = new TexturePropertyPanel(colorSource, this);
        propertyPanel.setOpaque(false);
        propertyPanel.setPreview(preview);
        propertyPanel.addPropertyChangeListener(this);

        tabs = new TabbedPane();
        tabs.addTab("图案", propertyPanel);
        contentPanel.add(exampleLabel);

        int width = 295, height = 320;
        ComponentUtil2.addPreferred(tabs, contentPanel, 0, 0, width, height);
        int tx, ty;
        width = 65;
        height = 65;
        tx = 310;
        ty = 40;
        ComponentUtil2.addPreferred(preview, contentPanel, tx, ty, width, height);

        int buttonX = 310;
        int buttonY = 270;
        okButton = new PushButton("确定", contentPanel, buttonX, buttonY, this);
        cancelButton = new PushButton("取消", contentPanel, buttonX, buttonY + 6 + 22, this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // The content height is the cancel button's top plus its 22-pixel height and a 6-pixel
        // margin.
        int y = cancelButton.getY() + 22 + 6 + 0;
        dialogStyle = init(dialogStyle, 372 + 12, y);
    }

    /**
     * Nothing is read unless readKind returns -1. In that case an automatic entry becomes
     * foreground index 1; its window-text color goes unused because a non -1 index wins. Otherwise
     * the stored index and color are read. A nonzero index is written under -218, and index 0
     * writes nothing. With no index, a non-white color goes under -217 and white under -215. The
     * entry is then committed, and textureIndex takes the index that commitAttr returns.
     */
    private void applyState() {
        int index = document.allocOp(-1);
        int foreground = -1;
        Color foregroundColor = null;
        if (AttrReader.readKind(document, flags, textureIndex) == -1) {
            boolean automatic = AttrReader.readFlag(document, flags, textureIndex);
            foreground = automatic ? 1 : AttrReader.readIndex(document, flags, textureIndex);
            foregroundColor = automatic ? ThemeManager.windowTextColor : AttrReader.readColor(document, flags, textureIndex);
        }
        if (foreground != -1) {
            if (foreground == 0) {
            } else {
                document.setAttr(index, -218, foreground);
            }
        } else if (foregroundColor != null) {
            if (!foregroundColor.equals(Color.white)) {
                document.setAttr(index, -217, foregroundColor.getRGB());
            } else {
                document.setAttr(index, -215, foregroundColor.getRGB());
            }
        }

        textureIndex = document.commitAttr(index, flags, textureIndex);
    }

    /**
     * Reloads from the document each time the dialog is shown, so a document must be set first.
     */
    public void show() {
        open(document, textureIndex);
        super.show();
    }

    /**
     * Detaches the listeners, disposes the property panel and nulls the references. After this,
     * any call that reaches these fields throws NullPointerException, so this must be the last
     * call on the dialog.
     */
    public void extraAction() {
        okButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        propertyPanel.removePropertyChangeListener(this);
        propertyPanel.dispose();
        propertyPanel = null;
        tabs.setAutoscrolls(false);
        tabs = null;
        if (preview != null) {
            preview.setPaint(null);
            preview = null;
        }
        textureIndex = -1;
        cancelButton = null;
        okButton = null;
        exampleLabel = null;
        colorSource = null;
        document = null;
    }

    public void actionPerformed(ActionEvent e) {
        PushButton buttonClicked = (PushButton) e.getSource();


        // applyTexture writes the texture and returns its index, and writeValue turns that index
        // into the final one kept in textureIndex.
        if (buttonClicked.equals(okButton)) {
            textureIndex = propertyPanel.applyTexture();
            textureIndex = document.writeValue(flags, textureIndex, -104, 0);
            close();
            confirmed = true;
        } else if (buttonClicked.equals(cancelButton)) {
            confirmed = false;
            close();
        }


    }


}
