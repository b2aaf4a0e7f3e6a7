/*
 * An image picker over the line-style model that maps a chosen cell to an alpha from
 * StyleValues.alphas and a mode from StyleModes. setAlpha goes the other way and finds the cell
 * for a value under the current mode. The preview falls back to realIndex when no cell is
 * selected.
 */
package app.barcode.dialog;

import app.barcode.StyleValues;
import app.barcode.draw.StyleModes;
import app.dialog.imagelist.ImageListModel;

import emo.dialog.texture.ImagePicker;
import emo.dialog.texture.TextureImages;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class TransparencyPicker extends ImagePicker {
    private ImageListModel alphaModel;
    private int mode = 0;
    private float alpha;
    /**
     * Cell to preview when nothing is selected; -1 when none.
     */
    private int realIndex = -1;

    public TransparencyPicker() {
	super(ImageListFactory.createLineStyleModel());
	this.alphaModel = (ImageListModel) super.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	int index = alphaModel.getSelectedIndex();
	// With no selection, the previous alpha and mode are kept.
	if (index != -1) {	    
	    alpha = StyleValues.alphas[index];
	    setMode(StyleModes.modeOf(index));
	}
	
	preview.setImage(mode == -1 ? null : createPreviewImage());
	fireAction(e);
    }
    
    public float getAlpha(){
	return alpha;
    }
    
    public void setAlpha(float alpha){
	this.alpha = alpha;
	int selectIndex = -1;
	// Mode 0 scans all but the last four values; a match within 1e-6 selects that cell, otherwise
	// realIndex ends on the last value below alpha. Modes 1, 3, 2 and 4 map to cells 9, 10, 11 and
	// 12, selected only on an exact match.
	if (mode == 0) {
	    for (int i = 0; i < StyleValues.alphas.length - 4; i++) {
		if (Math.abs(alpha - StyleValues.alphas[i]) <= 1.0e-6) {
		    selectIndex = i;
		    break;
		} else if (alpha > StyleValues.alphas[i]) {
		    realIndex = i;
		} else if (alpha == 0f) {
		    selectIndex = 0;
		    realIndex = 0;
		}
	    }
	} else if (mode == 1) {
	    this.realIndex = 9;
	    if (Math.abs(alpha - StyleValues.alphas[9]) <= 1.0e-6) {		
		selectIndex = 9;		
	    }
	} else if (mode == 3) {
	    this.realIndex = 10;
	    if (Math.abs(alpha - StyleValues.alphas[10]) <= 1.0e-6) {		
		selectIndex = 10;		
	    }
	} else if (mode == 2) {
	    this.realIndex = 11;
	    if (Math.abs(alpha - StyleValues.alphas[11]) <= 1.0e-6) {		
		selectIndex = 11;		
	    }
	} else if (mode == 4) {
	    this.realIndex = 12;
	    if (Math.abs(alpha - StyleValues.alphas[12]) <= 1.0e-6) {		
		selectIndex = 12;		
	    }
	}
	// -1 clears the selection, so the preview then uses realIndex.
	alphaModel.setSelectedIndex(selectIndex);
	preview.setImage(createPreviewImage());
    }
 
    public void setMode(int value){
	if (this.mode != value) {
	    this.mode = value;
	}
	// Mode -1 removes the mark and the fallback cell, and hides the preview.
	if (mode == -1) {
	    alphaModel.setMarkedIndex(-1);
	    realIndex = -1;
	    preview.setImage(null);
	}
    }
    
    public int getMode(){
	return mode;
    }

    @Override
    protected Image createPreviewImage() {
	BufferedImage image = null;
	int index = alphaModel.getSelectedIndex();
	if (index == -1) {
	    index = realIndex;
	}
	if (preview.isPressed()) {
	    image = TextureImages.lineStylePreview(index, Color.white, -1);	    
	} else {
	    image = TextureImages.lineStylePreview(index, Color.black, -1);	    
	}
	
	return image;
    }
}
