package app.slide.model;

public final class PlaceHolderTypes {
}
