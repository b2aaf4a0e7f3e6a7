package app.api.style;

/** A shape or chart object as the style API (app.drawing.style.ShapeAccess) hands it out; charts' data objects (CellValidator) are ones. */
public interface IShape {
}
