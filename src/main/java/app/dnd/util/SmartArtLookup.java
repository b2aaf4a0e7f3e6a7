package app.dnd.util;

public final class SmartArtLookup {
}
