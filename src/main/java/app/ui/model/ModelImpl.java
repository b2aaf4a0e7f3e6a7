package app.ui.model;

import app.api.model.ModelSource;
import app.system.AppSystem;

/**
 * The style set the automation API hands out for an application (app.ui.bridge.ToolContext):
 * made once per tool context for its application.
 */
public class ModelImpl implements ModelSource {

	private final AppSystem app;

	public ModelImpl(AppSystem app) {
		this.app = app;
	}
}
