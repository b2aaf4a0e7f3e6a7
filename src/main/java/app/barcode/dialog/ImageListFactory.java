/*
 * Static factories for the image-list models used by the pattern, arrow and line-style pickers.
 * Each builds an ImageListModel, creates one image per cell from TextureImages, sets the cell
 * size, and for most models sets labels from MenuTables. The model's count decides how many images
 * and labels are made, so each name table must have at least that many entries.
 */
package app.barcode.dialog;

import app.dialog.imagelist.ImageListModel;
import app.chart.wizard.text.MenuTables;

import emo.dialog.texture.TextureImages;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ImageListFactory {
    public static ImageListModel createPatternModel() {
	// Labels and images share one index, so label i describes pattern i drawn in black.
	ImageListModel model = new ImageListModel(8, 1, null, 1);
	String[] labels = new String[model.getCount()];
	for (int i = 0; i < model.getCount(); i++) {
	    labels[i] = MenuTables.patternNames[i];
	}
	BufferedImage[] models = new BufferedImage[model.getCount()];
	for (int i = 0; i < model.getCount(); i++) {
	    models[i] = TextureImages.patternImage(i, Color.black, false);
	}
	model.setImages(models);
	model.setCellWidth(96);
	model.setCellHeight(14);
	model.setLabels(labels);
	return model;
    }

    /**
     * Any type other than 0 or 1 falls back to 0. Type 0 draws begin arrows and type 1 end arrows,
     * each at a fixed size of 3 with the cell index as the style.
     */
    public static ImageListModel createArrowStyleModel(int type) {
	if (type != 0
		&& type != 1) {
	    type = 0;
	}
	ImageListModel model = new ImageListModel(2, 3, null, 1);
	String[] labels = new String[model.getCount()];
	for (int i = 0; i < model.getCount(); i++) {
	    labels[i] = MenuTables.arrowStyleNames[i];
	}
	BufferedImage[] models = new BufferedImage[model.getCount()];
	if (type == 0) {
	    for (int i = 0; i < model.getCount(); i++) {
		models[i] = TextureImages.beginArrowImage(i, 3, Color.black, true);
	    }
	} else {
	    for (int i = 0; i < model.getCount(); i++) {
		models[i] = TextureImages.endArrowImage(i, 3, Color.black, true);
	    }
	}
	model.setImages(models);
	model.setCellWidth(28);
	model.setCellHeight(28);
	model.setLabels(labels);
	return model;
    }

    public static ImageListModel createArrowModel(int type, int size) throws IllegalArgumentException{
	if (type != 0
		&& type != 1) {
	    type = 0;
	}
	if (size < 1 && size >  5) {
	    if (type == 0) {
		throw new IllegalArgumentException("Arrow type must be one of LineStyleConstants.BEGIN_ARROW ,LineStyleConstants.BEGIN_OPEN_ARROW ,LineStyleConstants.BEGIN_STEALTH_ARROW ,LineStyleConstants.BEGIN_DIAMOND_ARROW ,LineStyleConstants.BEGIN_OVAL_ARROW.");
	    } else if (type == 1){
		throw new IllegalArgumentException("Arrow type must be one of LineStyleConstants.END_ARROW ,LineStyleConstants.END_OPEN_ARROW ,LineStyleConstants.END_STEALTH_ARROW ,LineStyleConstants.END_DIAMOND_ARROW ,LineStyleConstants.END_OVAL_ARROW.");
	    }
	}	
	ImageListModel model = new ImageListModel(3, 3, null, 1);
	String[] labels = new String[model.getCount()];
	for (int i = 0; i < model.getCount(); i++) {
	    // The label table follows the same type that chooses the image routine.
	    labels[i] = type == 0 ? MenuTables.beginArrowNames[i] : MenuTables.endArrowNames[i];
	}
	BufferedImage[] models = new BufferedImage[model.getCount()];
	if (type == 0) {
	    for (int i = 0; i < model.getCount(); i++) {
		// Here the size comes first and the cell index second, the reverse of the style model, so
		// each cell is a different arrow at one size.
		models[i] = TextureImages.beginArrowImage(size, i, Color.black, false);
	    }
	} else {
	    for (int i = 0; i < model.getCount(); i++) {
		models[i] = TextureImages.endArrowImage(size, i, Color.black, false);
	    }
	}
	model.setImages(models);
	model.setCellWidth(28);
	model.setCellHeight(28);
	model.setLabels(labels);
	return model;
    }
    
    /**
     * Makes no labels, only 13 images in 135 x 16 cells.
     */
    public static ImageListModel createLineStyleModel() {
	ImageListModel model = new ImageListModel(13, 1, null, 1);
	BufferedImage[] arr = new BufferedImage[model.getCount()];
	for (int i = 0; i < model.getCount(); i++) {
	    arr[i] = TextureImages.lineStyleImage(i);
	}
	model.setImages(arr);
	model.setCellWidth(135);
	model.setCellHeight(16);
	return model;
    }
}
