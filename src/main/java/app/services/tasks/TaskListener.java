package app.services.tasks;

/**
 * A part that takes part in the tasks of a document (mail merge). No caller reaches it through
 * this type, so it declares no member.
 */
public interface TaskListener {
}
