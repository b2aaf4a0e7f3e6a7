package app.paint.fill;

public class ColorSource {
}
