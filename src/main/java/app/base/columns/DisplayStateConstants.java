package app.base.columns;

/**
 * Constants shared by the view state holders (app.view.state.DisplayState); none is read yet.
 */
public interface DisplayStateConstants {
}
