package app.link.area;

/**
 * Makes rule elements.
 */
public class RuleFactory {

    public RuleFactory() {
    }
}
