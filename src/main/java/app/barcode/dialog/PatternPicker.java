/*
 * An image picker over the pattern model: choosing a cell stores its index, redraws the preview
 * and forwards the event, while setPatternIndex pushes an index back into the model.
 */
package app.barcode.dialog;

import app.dialog.imagelist.ImageListModel;

import emo.dialog.texture.ImagePicker;
import emo.dialog.texture.TextureImages;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class PatternPicker extends ImagePicker {
    private ImageListModel patternModel;
    private int patternIndex;

    public PatternPicker() {
	super(ImageListFactory.createPatternModel());
	this.patternModel = (ImageListModel) super.getModel();
	// patternIndex is still 0 here, so the first pattern starts selected.
	this.patternModel.setSelectedIndex(patternIndex);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	patternIndex = patternModel.getSelectedIndex();
	preview.setImage(createPreviewImage());
	fireAction(e);
    }
    
    public int getPatternIndex(){
	return patternIndex;
    }

    public void setPatternIndex(int value){
	// Values outside 0..7 become -1, so 8 clears the selection; the model changes only when the
	// value does.
	if (value < 0 || value > 7) {
	    value = -1;
	}
	if (this.patternIndex != value) {
	    this.patternIndex = value;
	    patternModel.setSelectedIndex(patternIndex);
	}
    }

    @Override
    protected Image createPreviewImage() {
	BufferedImage image = null;
	// A pressed preview is drawn in white, otherwise in black.
	if (preview.isPressed()) {
	    image = TextureImages.patternImage(patternIndex, Color.white, false);	    
	} else {
	    image = TextureImages.patternImage(patternIndex, Color.black, false);	    
	}
	return image;
    }
}
