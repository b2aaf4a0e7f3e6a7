package app.common.layout;

/**
 * Layout options a caller hands to the shape format dialog for its wrap tab: a wrap style set up
 * beforehand (the wrap panel then uses it instead of reading the selection).
 */
public class LayoutOptions extends app.object.wrap.WrapStyle {
}
