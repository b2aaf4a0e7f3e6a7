package emo.macro.model;

/**
 * What a node of the macro project tree stands for and the editor's Edit menu acts on: a macro
 * module (MacroEntry), a document (DocumentNode) or a form (ModelElement).
 */
public interface ModelNode {
}
