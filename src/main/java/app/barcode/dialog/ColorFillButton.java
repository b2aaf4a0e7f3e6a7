/*
 * A color chooser button for fill or line color that stores its choice as an entry in an attribute
 * store under one fixed key and tracks that entry by selectedIndex2. setMode sets the menu texts,
 * setStore and setDocument supply the store and palette, and selectIndex loads an existing entry
 * into the inherited selection fields. Clicking the button builds a popup of no-color, automatic,
 * standard-color and extra items; a menu pick writes a new entry, repaints and fires an action.
 * paintCustom draws the swatch from the entry, with textures, pictures and transparency.
 */
package app.barcode.dialog;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import app.text.fonts.SchemeColorNames;
import app.ui.ColorChooserButton;
import app.ui.ColorPalette;
import app.ui.KeyNavDialog;
import app.ui.MenuButton;
import app.ui.WindowKeyHandler;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.dialog.texture.TextureDialog;
import emo.dialog.texture.LinePatternDialog;
import emo.doors.AttrStore;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * 有自动的
 */
public class ColorFillButton extends ColorChooserButton{
    /**
     * 填充模式
     */
    public static final int FILL_MODE = 0;
    /**
     * 线条模式
     */
    public static final int LINE_MODE = 1;
    /**
     * 当前模式
     */
    private int mode;

    private String noColorLabel;
    private String noColorTooltip;
    protected String effectLabel;
    
    protected String effectTooltip;
    protected char effectMnemonic;
    protected String backgroundLabel;
    protected String backgroundTooltip;
    protected char backgroundMnemonic;
    /**
     * Index of the current entry in the store; -1 means none.
     */
    private int selectedIndex2 = -1;
    private Palette document;
    private AttrStore store;
    /**
     * Every store read and write in this class uses this key.
     */
    private int colorKey = 268435479;
    /**
     * -1 means unset; otherwise a percentage applied only in fill mode while painting.
     */
    private int transparency = -1;
    /**
     * Cached texture or picture for the current entry. Cleared whenever a plain color, no color or
     * background is chosen.
     */
    private BufferedImage image;
    ColorPalette popupMenu;

    private boolean effectDisabled, backgroundDisabled, noneSelected;

    /**
     * enabledByDefault decides whether the popup gets the automatic item.
     */
    public ColorFillButton(int chooserType, boolean enabledByDefault) {
	super(chooserType);
	this.enabledByDefault = enabledByDefault;
    }

    public void setMode(int value, boolean defaultLabel) {
	this.mode = value;
	if (defaultLabel && mode == ColorFillButton.FILL_MODE) {
	    noColorLabel = "无填充颜色";
	    noColorTooltip = "无填充颜色";
	    setTextAndMnemonic("其他填充颜色(M)...", "其他填充颜色", 'M');
	    effectLabel = "填充效果(F)...";
	    effectTooltip = "填充效果";
	    effectMnemonic = 'F';
	} else if (defaultLabel && mode == ColorFillButton.LINE_MODE) {
	    noColorLabel = "无线条颜色";
	    noColorTooltip = "无线条颜色";
	    setTextAndMnemonic("其他线条颜色(M)...", "其他线条颜色", 'M');
	    effectLabel = "图案线条(P)...";
	    effectTooltip = "图案线条";
	    effectMnemonic = 'P';
	} else {
	    // With defaultLabel false, only the effect item is dropped; the no-color texts keep any
	    // earlier values.
	    effectLabel = null;
	    effectTooltip = null;
	}
    }

    @Override
    public String getLabel() {
	return noColorLabel;
    }

    @Override
    public boolean isTextOnly() {
	// Decides whether the no-color item is shown checked.
	return AttrReader.getFillState(store, colorKey, selectedIndex2) == 0;
    }

    @Override
    public void onColorSelected(Color color, int index) {
	// Fill mode passes the current transparency and line mode passes 0. The returned index becomes
	// the entry, and the cached image is dropped so painting rebuilds the paint from it.
	if (mode == ColorFillButton.FILL_MODE) {
	    selectedIndex2 = AttrReader.setColorAttr(store, colorKey, -1, automatic, index, color, transparency);
	} else if (mode == ColorFillButton.LINE_MODE) {
	    selectedIndex2 = AttrReader.setColorAttr(store, colorKey, -1, automatic, index, color, 0);
	}
	image = null;
    }

    public void setStore(AttrStore store, boolean effectDisabled, boolean backgroundDisabled) {
	this.store = store;
	this.effectDisabled = effectDisabled;
	this.backgroundDisabled = backgroundDisabled;
    }

    /**
     * A missing entry means no color, and a background entry sets noneSelected with no color. Fill
     * type -1 is a plain color: it is automatic, a palette index (read only when a document is
     * set), or an explicit color when there is no index. Fill type 1 caches a texture and type 3 a
     * picture.
     */
    public void selectIndex(int index) {
	selectedIndex2 = index;
	if (AttrReader.hasAttr(store, colorKey, index)) {
	    noColor = false;
	    if (AttrReader.isBackground(store, colorKey, index)) {
		noneSelected = true;
		automatic = false;
		selectedColor = null;
		selectedIndex = -1;
	    } else {
		noneSelected = false;
		int fillType = AttrReader.getFillType(store, colorKey, index);
		if (fillType == -1) {
		    automatic = AttrReader.isAutomatic(store, colorKey, index);
		    if (!automatic) {
			if (document != null) {
			    selectedIndex = AttrReader.getColorIndex(store, colorKey, index);
			}
			if (selectedIndex == -1) {
			    selectedColor = AttrReader.getColor(store, colorKey, index);
			}
		    }
		} else {
		    noColor = false;
		    selectedIndex = -1;
		    selectedColor = null;
		    if (fillType == 1) {
			image = AttrReader.getTextureImage(store, colorKey, index);
		    } else if (fillType == 3) {
			image = AttrReader.loadPictureImage(store.getOwner().getFrame(), AttrReader.getPictureSource(store, colorKey, index),
				AttrReader.getPictureFormat(store, colorKey, index));
		    }
		}
	    }
	} else {
	    noneSelected = false;
	    noColor = true;
	    automatic = false;
	    selectedIndex = -1;
	    selectedColor = null;
	}
    }

    @Override
    public int getSelectedIndex() {
	// A disabled button reports no entry.
	return isEnabled() ? selectedIndex2 : -1;
    }

    /**
     * Requires a non-null palette. Call it after setMode, because the background item is only
     * added in fill mode.
     */
    public void setDocument(Palette document) {
	this.document = document;
	setColorChoices(this.document.getColors(), SchemeColorNames.defaultNames, selectedIndex);

	if (mode == ColorFillButton.FILL_MODE) {
	    backgroundLabel = "背景(B)";
	    backgroundTooltip = "背景";
	    backgroundMnemonic = 'B';
	} else {
	    backgroundLabel = null;
	    backgroundTooltip = null;
	}
    }

    public Palette getDocument() {
	return document;
    }

    @Override
    protected void paintCustom(Graphics g, Rectangle bounds) {

	Graphics2D g2 = (Graphics2D) g;

	// 等于自定义背景色
	if (mode == ColorFillButton.FILL_MODE && AttrReader.hasAttr(store, colorKey, selectedIndex2) && AttrReader.isBackground(store, colorKey, selectedIndex2)) {
	    int fullWidth = getWidth();
	    int fullHeight = getHeight();
	    int availableWidth = fullWidth - ((fullHeight - 4) + 2);
	    String label = "背景";
	    Font font = g2.getFont();
	    int textWidth = ComponentUtil2.measureAndTruncate(label, font,  0, 0);
	    g.setColor(ThemeManager.windowTextColor);
	    ComponentUtil2.drawText(g, null,
		    (availableWidth - textWidth) / 2, (fullHeight - font.getSize()) >> 1, font,
		    768);
	    return;
	}

	Paint paint = null;
	// The entry's lock flag is cleared while it is read and restored afterwards only if it was set
	// before.
	boolean cs = store.isLocked(colorKey, selectedIndex2);
	store.setLocked(colorKey, selectedIndex2, false);

	int index = selectedIndex2;

	if (mode == ColorFillButton.FILL_MODE) {
	    // For fill type 0 a transparent variant entry is painted instead. Other fill types with
	    // transparency 1..100 use an alpha composite; for example, 25 gives alpha 0.75.
	    if (transparency != -1 && AttrReader.hasAttr(store, colorKey, index)) {
		if (!AttrReader.isBackground(store, colorKey, index)) {
		    if (AttrReader.getFillType(store, colorKey,
			    index) == 0) {
			index = AttrReader.applyTransparency(store, colorKey, index, transparency);
		    } else if (transparency > 0 && transparency <= 100) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(100 - transparency) / 100f));
		    }
		}
	    }
	}

	// Texture type 1 tiles at the image's own size. Picture type 3 tiles through tileBounds in
	// picture mode 2 and otherwise stretches to the bounds. Without a cached image, the paint
	// comes from the entry, with 1 for fill and 2 for line.
	if (mode == ColorFillButton.FILL_MODE && image != null) {
	    int fillType = AttrReader.getFillType(store, colorKey, index);
	    if (fillType == 1) {
		paint = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	    } else if (fillType == 3) {
		if (AttrReader.getPictureMode(store, colorKey,
			index) == 2) {
		    paint = new TexturePaint(image,
			    AttrReader.tileBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), image));
		} else {
		    paint = new TexturePaint(image, bounds);
		}
	    }
	} else {
	    paint = AttrReader.createPaint(store, colorKey, index, bounds, false, document, 0, false, mode == ColorFillButton.FILL_MODE ? 1 : 2);
	}

	if (cs) {
	    store.setLocked(colorKey, selectedIndex2, true);
	}
	if (paint != null) {
	    g2.setPaint(paint);
	    g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	// Resets the composite so the gray outline, drawn one pixel outside the swatch, is opaque.
	g2.setComposite(AlphaComposite.SrcOver);
	g.setColor(Color.gray);
	g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	// Menu items arrive with a source other than this button and are dispatched by groupIndex. An
	// event from the button itself with ID 0 disposes the tree; any other builds the popup.
	if (source != this) {

	    int param = ((MenuButton) source).groupIndex;

	    int newSelectedIndex = -1;
	    Color newSelectedColor = null;
	    boolean newAutomatic = false;

	    noneSelected = false;

	    Component owner;

	    // 42: 填充效果 / 图案线条
	    if (param == 42) {

		// Walks up to the enclosing KeyNavDialog to parent the sub-dialog; the result can be null.
		owner = getParent();
		while (!(owner instanceof KeyNavDialog) && owner != null) {
		    owner = owner.getParent();
		}

		// The entry stays unlocked while the sub-dialog edits it and is relocked afterwards.
		// Cancelling returns without repainting or firing.
		store.setLocked(268435479, selectedIndex2, false);

		int selIndex = selectedIndex2;

		if (mode == FILL_MODE) {
		    rebuildPopupMenu();
		    int fillType = AttrReader.getFillType(store, colorKey,
			    selectedIndex2);
		    // The current image goes only into the matching slot: texture for type 1, picture for
		    // type 3.
		    TextureDialog dlg = new TextureDialog(store.getOwner().getFrame() instanceof app.system.AppSystem ? (app.system.AppSystem) store.getOwner().getFrame() : app.system.AppSystem.mainInstance,
			    store, "填充效果", selIndex, document, (KeyNavDialog) owner, FILL_MODE,
			    (fillType == 1 ? image
				    : null),
			    (fillType == 3 ? image
				    : null));

		    int index = dlg.showTextureDialog();
		    store.setLocked(268435479, selectedIndex2, true);
		    if (dlg.isOK) {
			selectedIndex2 = index;
			image = dlg.getImage();
		    } else {
			return;
		    }
		} else {
		    rebuildPopupMenu();
		    LinePatternDialog dlg = new LinePatternDialog("图案线条", selIndex, document, (KeyNavDialog) owner);
		    dlg.setDocument(store);

		    int index = dlg.showDialog("图案线条", selIndex);
		    store.setLocked(268435479, selectedIndex2, true);
		    if (dlg.confirmed) {
			selectedIndex2 = index;
		    } else {
			return;
		    }
		}
	    } else if (param == 53) {
		// 无颜色
		selectedIndex2 = AttrReader.setNoColor(store, colorKey,  -1, false);
		setColor(null);
		image = null;
		noColor = true;
	    } else if (param == 41) {
		// 其他颜色
		rebuildPopupMenu();
		int t = mode == FILL_MODE ? 1 : 2;
		// Asks handler code 26 for a color, passing the owner window and the entry's current
		// color. A null result is treated as cancel.
		Color color = (Color) WindowKeyHandler.sendToHandler(null, 26, new Object[] {ComponentUtil2.getOwnerWindow(this), AttrReader.getDialogColor(store, colorKey, selectedIndex2, document, 0, t)});
		if (color == null) {
		    return;
		}
		noColor = false;
		automatic = false;
		selectedIndex = -1;
		newSelectedColor = color;
		selectedColor = newSelectedColor;
		onColorSelected(newSelectedColor, -1);
	    } else if (param == 39) {
		// 背景
		noneSelected = true;
		selectedIndex2 = AttrReader.setBackground(store, colorKey, -1, true);
		image = null;
	    } else {
		// Any other group index is left to the base chooser.
		super.actionPerformed(e);
		return;
	    }

	    // Resets the inherited selection from the locals, so only the other-color branch keeps an
	    // explicit color and noColor holds only after item 53.
	    selectedIndex = newSelectedIndex;
	    automatic = newAutomatic;
	    selectedColor = newSelectedColor;
	    noColor = param == 53;
	    repaint();

	    // Notifies listeners through the base class once the entry has changed.
	    fireActionSuper(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
		    ""));
	    return;
	} else if (e.getID() == 0) {
	    disposeTree(this);
	    return;
	}

	// 菜单项的助记符编码为 (动作号 << 8) | 字符
	MenuButton colorModeButton = null;
	if (text != null) {
	    // 0x2900 is 41 << 8, the number the other-color branch handles; 0x2a00 and 0x2700 likewise
	    // carry 42 and 39.
	    colorModeButton = MenuButton.createFull(text, null, tooltip, 0x2900 | mnemonicChar, 32768, 288);
	    colorModeButton.addActionListener(this);
	}
	MenuButton editColorEffect = null;
	if (effectLabel != null) {
	    editColorEffect = MenuButton.createFull(effectLabel, null,
		    effectTooltip, 0x2a00 | effectMnemonic, 32768, 288);
	    editColorEffect.addActionListener(this);
	    editColorEffect.setEnabled(!effectDisabled);
	}
	MenuButton backgroundButton = null;
	if (backgroundLabel != null) {
	    backgroundButton = MenuButton.createFull(backgroundLabel, null,
		    backgroundTooltip, 0x2700 | backgroundMnemonic, 32768, 288);
	    backgroundButton.addActionListener(this);
	}

	// Holds a single item, or an array when more exist. The background item is added only when the
	// other two exist, and it shows noneSelected only while enabled.
	Object bottomAttaches = editColorEffect;
	if (colorModeButton != null) {
	    bottomAttaches = colorModeButton;
	    if (editColorEffect != null) {
		if (backgroundButton != null) {
		    bottomAttaches = new Object[] { colorModeButton, editColorEffect, backgroundButton };
		    backgroundButton.setEnabled(!backgroundDisabled);
		    if (!backgroundDisabled) {
			backgroundButton.setSelected(noneSelected);
		    }
		} else {
		    bottomAttaches = new Object[] { colorModeButton, editColorEffect };
		}
	    }
	}

	// Counts the leading items at 24 px each; standard colors start after them. The packed
	// argument's high byte is that count, and its low byte is 0 without choices, 255 with no
	// standard index, or else 1. For example, both items plus index 3 gives 2 << 8 | 1 = 513.
	int leftStandard = (noColorLabel == null ? 0 : 1) + (enabledByDefault ? 1 : 0);
	// Only an explicit custom color is passed as the highlighted color.
	Color selCol = (noneSelected || selectedIndex >= 0 || automatic || noColor ? null
		: selectedColor);
	popupMenu = ColorPalette.createMenuGroup(this, null, null, null, this, selCol, bottomAttaches,
		leftStandard << 8 | (colorChoices == null ? 0 : selectedIndex < 0 ? 255 : 1));
	if (noColorLabel != null) {
	    // Action 53. It is checked when the color is not automatic and the fill state is 0.
	    popupMenu.addTextItem(
		    noColorLabel, noColorTooltip, null, this, !automatic && isTextOnly(), 0,
		    53);
	}
	if (enabledByDefault) {
	    // Action 40, placed at offset 24 when a no-color item precedes it.
	    popupMenu.addTextItem("自动", "自动颜色", defaultColor, this, automatic,
		    noColorLabel == null ? 0 : 24, 40);
	}

	if (colorChoices != null) {
	    popupMenu.addStandardColors(this, leftStandard * 24, colorChoices, colorNames,
		    selectedIndex);
	}
    }

    public void setTransparency(int value) {
	this.transparency = value;
	repaint();
    }

    /** Whether the background entry (no fill of its own) is the chosen one. */
    public boolean isNoneSelected() {
	return noneSelected;
    }

    /**
     * Also forgets the transparency and the store entry.
     */
    @Override
    public void clearColor() {
	super.clearColor();
	transparency = -1;
	selectedIndex2 = -1;
    }

    @Override
    public void refresh() {
	// Clears the popup before the references below are dropped.
	setModel(null);
	super.refresh();
	if (popupMenu != null) {
	    rebuildPopupMenu();
	    popupMenu = null;
	}
	setUI(null);
	noColorLabel = null;
	noColorTooltip = null;
	effectLabel = null;
	effectTooltip = null;
	document = null;
	store = null;
	image = null;
    }

    @Override
    protected void popupStateChanged(int action) {
	// Action 0 empties the popup contents.
	if (action == 0 && popupMenu != null) {
	    rebuildPopupMenu();
	}
	super.popupStateChanged(action);
    }

    /**
     * Tears the popup down and does not refill it. It detaches this button and the icons from
     * every item in the popup and its parent, then empties both. It needs a non-null popup whose
     * children are all MenuButtons.
     */
    private void rebuildPopupMenu() {
	MenuButton button;
	for (int i = popupMenu.getComponentCount() - 1; i >= 0; --i) {
	    button = (MenuButton) popupMenu.getComponent(i);
	    button.setIcon(null);
	    button.removeActionListener(this);
	}
	popupMenu.removeAll();
	Container parent = popupMenu.getParent();
	if (parent != null) {
	    for (int i = parent.getComponentCount() - 1; i >= 0; --i) {
		Component comp = parent.getComponent(i);
		if (comp instanceof MenuButton) {
		    button = (MenuButton) comp;
		    button.removeActionListener(this);
		    button.setIcon(null);
		}
	    }
	    parent.removeAll();
	}
    }
}
