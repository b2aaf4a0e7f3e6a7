package app.paste;

import app.comment.CommentMediator;
import app.editor.toolstate.AppLookup;
import app.editor.content.ContentSource;
import emo.doors.undo.Command;
import emo.interfaces.graphics.ISolidObject;

public class SolidObjectCommand extends Command {
    private ISolidObject solidObject;

    private CommentMediator layoutModel;

    private ContentSource sheetView;

    public SolidObjectCommand(ISolidObject object, ContentSource sheetView, CommentMediator layoutModel) {
        this.solidObject = object;
        this.sheetView = sheetView;
        this.layoutModel = layoutModel;
    }

    /**
     * View and layout are refreshed only when the base commit succeeded.
     */
    @Override
    public boolean commit() {
        if (!super.commit()) {
            return false;
        }
        this.sheetView.update();
        AppLookup.updateLayout(this.solidObject, this.layoutModel);
        return true;
    }

    /**
     * Same refresh as commit, so either direction leaves view and layout current.
     */
    @Override
    public boolean rollback() {
        if (!super.rollback()) {
            return false;
        }
        this.sheetView.update();
        AppLookup.updateLayout(this.solidObject, this.layoutModel);
        return true;
    }

    /**
     * Drops the references so the command no longer holds the object after release.
     */
    @Override
    public void release() {
        super.release();
        this.solidObject = null;
        this.layoutModel = null;
    }
}
