/*
 * Undoable edit that swaps a sheet's background image file with a stored one on every successful
 * undo or redo. It keeps the sheet's position in its book and the file, not the image. Each swap
 * reloads the image from the stored file and redraws the view.
 */
package app.actions;

import emo.ss1.Sheet;
import app.editor2.SheetView;

import emo.commonkit.image.ImageUtils;
import emo.doors.undo.UndoEdit;

import java.awt.image.BufferedImage;
import java.io.File;

class ImageInsertAction extends UndoEdit {
    private SheetView sheet;
    private int sheetIndex;
    private int index;
    private File file;

    ImageInsertAction(SheetView sheet, Sheet cell, File file) {
        this.sheet = sheet;
        this.index = cell.getIndex();
        // The sheet is found again through this position when loadImage runs. Its position in the
        // book must therefore still match at undo time.
        this.sheetIndex = cell.getBook().indexOfSheet(cell);
        this.file = file;
    }

    @Override
    public void die() {
        super.die();
        this.file = null;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        } else {
            this.loadImage();
            return true;
        }
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        } else {
            this.loadImage();
            return true;
        }
    }

    // Swaps the element's current image file with the stored one.
    private void loadImage() {
        Sheet cell = this.sheet.getBook().getSheet(this.sheetIndex);
        String path = cell.getBackgroundPath();
        // The current path is captured before it is overwritten, so that it becomes the file the
        // next undo or redo restores.
        File previous = path == null ? null : new File(path);
        BufferedImage image = null;
        // With a null stored file, no image is loaded, and both the background image and the
        // background file are cleared.
        if (this.file != null) {
            image = ImageUtils.loadImage(this.file.getPath(), false, null, false);
        }

        cell.setBackgroundImage(image);
        cell.setBackgroundFile(this.file == null ? null : this.file.getAbsoluteFile());
        // The view's backgroundShown flag follows whether an image was actually loaded.
        this.sheet.getViewState().backgroundShown = image != null;
        this.file = previous;
        if (this.sheet != null) {
            this.sheet.repaint();
        }
    }
}
