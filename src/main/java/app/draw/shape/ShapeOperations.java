package app.draw.shape;

public final class ShapeOperations {
}
