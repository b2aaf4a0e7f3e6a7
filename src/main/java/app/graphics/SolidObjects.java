package app.graphics;

public final class SolidObjects {
}
