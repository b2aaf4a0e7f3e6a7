package app.clip.image;

import app.solid.image.SolidPictureContent;

/**
 * A picture made from another object when a sheet's cell objects are turned into drawn objects
 * (app.shape.export.SheetShapeConverter): the icon picture of an embedded object kind, shown by a
 * drawn object like any picture.
 */
public class ConvertedImage extends SolidPictureContent {

	public ConvertedImage() {
		super();
	}
}
