package app.presentation;

import app.system.AppSystem;

/**
 * The paste special labels for content copied from a presentation: a drawing or picture of a
 * slide can be pasted as it is, as a picture, or as a slide object.
 */
public final class PresentationPasteFormats {

    private PresentationPasteFormats() {
    }

    public static String[] getDrawingFormats(AppSystem system) {
        return new String[] { "绘图对象", "图片", "幻灯片对象" };
    }

    public static String[] getPictureFormats(AppSystem system) {
        return new String[] { "图片", "幻灯片对象" };
    }
}
