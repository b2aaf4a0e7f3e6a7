package emo.interfaces.graphics;

/**
 * An adjust handle of an auto shape (the yellow diamond that changes one adjust value).
 */
public interface IAdjustHandler {
}
