package app.sheet.object;

/**
 * The frame of a chart edited in place (what a view's command 26 gives): the mediator of the
 * drawn objects inside it.
 */
public interface ChartFrame {

    emo.interfaces.graphics.IShapeMediator getShapeMediator();
}
