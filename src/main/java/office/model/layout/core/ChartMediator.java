package office.model.layout.core;

/**
 * Stand-in for the ChartMediator that TextFormatHandler names; it has no members of its own and
 * the original is lost.
 */
public class ChartMediator {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
