package vba.office;

/**
 * The command bars collection of the automation object model. STAND-IN: the program's command bar
 * model is not in the tree; the object keeps the model it was given (the renderer) and offers no
 * bars.
 */
public class CommandBars extends OfficeBaseImpl {

	private final Object model;

	public CommandBars(Object application, Object model) {
		super(application, application);
		this.model = model;
	}

	/** What the collection was made over (the application's renderer). */
	public Object getModel() {
		return model;
	}

	public int getCount() {
		return 0;
	}
}
