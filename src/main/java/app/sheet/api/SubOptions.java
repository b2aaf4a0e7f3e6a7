package app.sheet.api;

import emo.ss1.Sheet;

/** The further options of a sheet that SheetOptions.getSubOptions gives (made for its sheet). */
public interface SubOptions {
    Sheet getSheet();
}
