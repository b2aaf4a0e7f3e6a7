package emo.system.link.handle;

import app.system.AppSystem;
import emo.system.link.ClipItem;

/**
 * Makes link handles from a clip (the clipboard's paste-link): a handle to the clip's source, or
 * a new link of the right kind. Not a licence class.
 */
public interface LinkHandleFactory {

    /** A handle to the clip's source of the given kind, or null when the source is not open. */
    LinkTarget createHandle(AppSystem system, ClipItem clip, int kind);

    /** A new link to the clip's source, or null. */
    LinkTarget createLink(AppSystem system, ClipItem clip);
}
