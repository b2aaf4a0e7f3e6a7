package app.office.charts;

import app.solid.image.SolidPictureContent;

/**
 * Picture content that shows a chart (a chart's picture, not a plain picture: mail merge does not
 * copy it into field results).
 */
public class ExcludedShapeA extends SolidPictureContent {
}
