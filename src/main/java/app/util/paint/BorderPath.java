package app.util.paint;

/**
 * The join of the border lines meeting at a cell corner (the four lines around it, any may be
 * null). STAND-IN: the program's corner shapes are lost; the lines are drawn to the corner and the
 * join keeps them for the builder.
 */
public class BorderPath {

    private final EdgeStroke[] strokes;

    public BorderPath(EdgeStroke first, EdgeStroke second, EdgeStroke third, EdgeStroke fourth) {
        this.strokes = new EdgeStroke[] {first, second, third, fourth};
    }

    public EdgeStroke getStroke(int i) {
        return strokes[i];
    }
}
