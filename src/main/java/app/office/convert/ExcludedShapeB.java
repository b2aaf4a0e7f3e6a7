package app.office.convert;

import app.solid.image.SolidPictureContent;

/**
 * Picture content converted from an embedded object (not a plain picture: mail merge does not copy
 * it into field results).
 */
public class ExcludedShapeB extends SolidPictureContent {
}
