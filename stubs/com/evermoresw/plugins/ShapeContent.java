/*
 * Stand-in for com.evermoresw.plugins.ShapeContent of the plug-in library the program was built
 * with: the kind of content a plug-in puts into a shape. The program only tests for it
 * (application.workbooks.workbook.shapes.Shape.getShapeContent) and hands it on.
 */
package com.evermoresw.plugins;

public interface ShapeContent {
}
