package emo.doors;

/**
 * An object a log keeps in its object table (ChangeLog.getObject(kind, index)); the nested tables of
 * a text (app.clip.FillHandler) are such objects.
 */
public class ObjectItem {
}
