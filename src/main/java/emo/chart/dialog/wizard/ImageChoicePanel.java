/*
 * Shows a grid of selectable image thumbnails from one of thirteen image sets; keyboard, mouse and
 * focus handling is delegated to the texture handlers, which are given this panel. Selection and
 * hover both go through refreshStates, which resets the hovered and previously selected cells,
 * marks the new cell textured and fires an "index" property change. While the panel has focus, a
 * Swing timer alternates a white and black outline on the selected thumbnail. Losing focus stops
 * the timer and repaints; dispose detaches listeners and drops references.
 */
package emo.chart.dialog.wizard;

import app.ui.ThemeManager;

import emo.dialog.texture.GridFocusListener;
import emo.dialog.texture.SelectableGrid;
import emo.dialog.texture.SwatchPanelBase;
import emo.dialog.texture.TextureKeyHandler;
import emo.dialog.texture.TextureMouseHandler;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

public class ImageChoicePanel extends SwatchPanelBase implements ActionListener, SelectableGrid, FocusListener {
	private TexturedImagePanel[] thumbnails;
	
	/**
	 * Base id of each set; image i of set ordinal is loaded from imageIds[ordinal] + i.
	 */
	private int[] imageIds = new int[] { 
			1240, 1232, 1249, 
			1266, 1279, 1226, 
			1247, 1272, 1238, 
			1275, 
			2404, 2412, 2420	
	};
	
	private Image[] images;
	private int selectedIndex = -1;
	private int hoverIndex = -1;
	private int count;
	private int adjustedColumns;
	private int columns;
	private GridFocusListener focusListener;
	private TextureKeyHandler keyListener;
	private TextureMouseHandler[] mouseListeners;
	
	private BufferedImage buffer;
	Graphics2D bufferGraphics;
	
	private boolean blinkOn;
	Timer blinkTimer;
	Graphics2D blinkGraphics;
	

	public ImageChoicePanel(int imgCount, int cols, int ordinal) {
		setOpaque(true);
		setBackground(ThemeManager.frameBackgroundColor);
		count = imgCount;
		// With four images the grid reports one column fewer: cols 3 and four images gives
		// getColumnCount 2.
		adjustedColumns = (count == 4)? cols - 1 : cols;
		columns = cols;
				
		images = new Image[count];
		thumbnails = new TexturedImagePanel[count];
		mouseListeners = new TextureMouseHandler[count];
		
		int length = thumbnails.length;
		for (int i = 0; i < length; i++) {
			if (ordinal == 4 && i > 2){
				// the fifth image set skips two ids after its third image
				images[i] = IconLoader.getImage(imageIds[ordinal] + i + 2);
			} else {
				images[i] = IconLoader.getImage(imageIds[ordinal] + i);
			}
			
			thumbnails[i] = new TexturedImagePanel(images[i]);
			
		}
		
		// Blinks every 400 ms after a 300 ms first delay; coalescing merges queued ticks if the
		// event thread falls behind.
		blinkTimer = new Timer(400, this);
		blinkTimer.setInitialDelay(300);
		blinkTimer.setCoalesce(true);
					
	 	for (int i = 0; i < length; i++) {
			mouseListeners[i] = new TextureMouseHandler(this, i);
			thumbnails[i].addMouseListener(mouseListeners[i]);
		}
		
		addFocusListener(this);
		
		keyListener = new TextureKeyHandler(this);
		addKeyListener(keyListener);
		
		focusListener = new GridFocusListener(this);
		addFocusListener(focusListener);
		
	}
	
	/**
	 * Draws straight onto the selected thumbnail's on-screen Graphics, alternating the outline
	 * colour on each tick. The previous Graphics is disposed first, so at most one is held at a
	 * time. Nothing is drawn while getGraphics returns null, as it does for a thumbnail that is
	 * not displayable.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if(thumbnails != null && thumbnails[selectedIndex] != null){
			if (blinkGraphics != null)
				blinkGraphics.dispose();
			blinkGraphics = (Graphics2D) thumbnails[selectedIndex].getGraphics();
		
			if(blinkGraphics == null)
				return;
		
			blinkOn = !blinkOn;
		
			if(blinkOn){
				blinkGraphics.setColor(Color.white);
			} else {
				blinkGraphics.setColor(Color.black);
			}
			
			Rectangle2D.Float r = new Rectangle2D.Float(2, 2, thumbnails[selectedIndex].getImageSize().width,  thumbnails[selectedIndex].getImageSize().height);
			blinkGraphics.draw(r);	
		}
	}

	/**
	 * With no selection the first cell is selected; otherwise the current cell is reapplied, which
	 * redraws its textured state before the blink starts.
	 */
	@Override
	public void focusGained(FocusEvent fe) {
		if (selectedIndex == -1) {
			setSelectedIndex(0);
		} else {
			setSelectedIndex(selectedIndex);
		}
		
		blinkTimer.start();

	}

	/**
	 * Repainting after the timer stops clears any outline drawn directly by the blink.
	 */
	@Override
	public void focusLost(FocusEvent fe) {
		
		blinkTimer.stop();
		
		if(blinkGraphics != null){
			blinkGraphics.dispose();
		}
		
		repaint();

	}

	public TexturedImagePanel[] getThumbnails() {
		return thumbnails;
	}
	
	public int getCellCount() {
		return count;
	}


	public int getColumnCount() {
		return adjustedColumns;
	}
	
	public int getRowCount() {
		return columns;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, true);
	}

	/**
	 * An out-of-range index clears the selection to -1; pass fireEvent false to change it without
	 * a property change.
	 */
	public void setSelectedIndex(int index, boolean fireEvent) {
		int oldIndex = selectedIndex;
		if (index < 0 || index >= thumbnails.length) {
			selectedIndex = -1;
		} else {
			selectedIndex = index;
		}

		refreshStates(oldIndex, selectedIndex, fireEvent);
	}

	public int getHoverIndex() {
		return hoverIndex;
	}

	/**
	 * An in-range new index is only recorded. An out-of-range one clears the hover by rerunning
	 * refreshStates on the current selection, which fires no event because the index does not
	 * change.
	 */
	public void setHoverIndex(int index) {
		if (hoverIndex != index && index >= 0 && index < thumbnails.length) {
			hoverIndex = index;
		} else if (index < 0 || index >= thumbnails.length) {
			refreshStates(selectedIndex, selectedIndex, true);
		}
	}

	/**
	 * The hover reset runs first, so a hovered cell that is also the new selection ends up
	 * textured, not plain.
	 */
	private void refreshStates(int oldIndex, int newIndex, boolean fireEvent) {
		if (hoverIndex != -1) {
			thumbnails[hoverIndex].setTextured(false);
			thumbnails[hoverIndex].setImage(images[hoverIndex]);
			thumbnails[hoverIndex].repaint();
			hoverIndex = -1;
		}
		if (oldIndex != -1 && oldIndex != newIndex) {
			thumbnails[oldIndex].setTextured(false);
			thumbnails[oldIndex].setImage(images[oldIndex]);
			thumbnails[oldIndex].repaint();
		}
		if (newIndex != -1) {
			thumbnails[newIndex].setTextured(true);
			// With osType 0 the selected cell shows a fresh ARGB copy built by createBuffer; other
			// systems show the original image.
			if (ThemeManager.osType == 0){
				createBuffer(newIndex);
				thumbnails[newIndex].setImage(buffer);
			} else {
				thumbnails[newIndex].setImage(images[newIndex]);
			}
			thumbnails[newIndex].repaint();
		}
		if (newIndex != oldIndex && fireEvent) {
			firePropertyChange("index", oldIndex, newIndex);
		}
	}
	
	/**
	 * Replaces buffer with a copy of image i at its natural size. The image must be loaded, since
	 * Image.getWidth returns -1 otherwise and BufferedImage rejects sizes that are not positive.
	 */
	public void createBuffer(int i){
		buffer = new BufferedImage(images[i].getWidth(this), images[i].getHeight(this), 
				BufferedImage.TYPE_INT_ARGB);
		
	    if (bufferGraphics != null)
	    	bufferGraphics.dispose();
	    bufferGraphics = buffer.createGraphics();
	    bufferGraphics.drawImage(images[i], 0, 0, this);
	}

	/**
	 * After this the arrays and timer are null, so the panel cannot be reused.
	 */
	public void dispose() {
		if (thumbnails != null) {
			int length = thumbnails.length;
			for (int i = 0; i < length; i++) {
				thumbnails[i].removeMouseListener(mouseListeners[i]);
				thumbnails[i].clear();
				thumbnails[i] = null;
				mouseListeners[i] = null;
			}
		}
		mouseListeners = null;
		thumbnails = null;
		removeFocusListener(this);
		removeKeyListener(keyListener);
		removeFocusListener(focusListener);
		keyListener = null;
		focusListener = null;
		removeAll();
		images = null;
		
		if(blinkTimer != null){
			blinkTimer.stop();
			blinkTimer = null;
		}
		
		buffer = null;
		bufferGraphics = null;
		blinkGraphics = null;
	}
}
