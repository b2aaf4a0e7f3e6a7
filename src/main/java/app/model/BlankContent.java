package app.model;

/**
 * Marks a cell content that stands for an empty cell (the wizards skip such cells like null).
 */
public interface BlankContent {
}
