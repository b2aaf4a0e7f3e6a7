package emo.ebeans.data;

/**
 * A plugin object kept in a document: DoorsObjectFactory gives every class of this kind the one
 * type code 5046272 when it writes the object.
 */
public interface IPluginObject {
}
