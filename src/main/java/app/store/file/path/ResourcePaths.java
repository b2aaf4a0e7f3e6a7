package app.store.file.path;

/**
 * Paths of the program's own resources. A file path that starts with INTERNAL_PREFIX (9
 * characters, as the callers compare the first 9) names a resource shipped with the program,
 * not a file of the user. The prefix is the project's own choice, not the maker's value.
 */
public final class ResourcePaths {

    public static final String INTERNAL_PREFIX = "builtin:/";

    private ResourcePaths() {
    }
}
