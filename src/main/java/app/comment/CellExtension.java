package app.comment;

/**
 * The layer of a sheet that holds its drawn objects (comments, shapes, charts, pictures).
 */
public class CellExtension implements emo.interfaces.graphics.ShapeModel {
}
