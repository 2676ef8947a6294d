/**
 * Holds one Info reference, null until it is set, and has no behaviour.
 */
public final class Scroll {
    public Info info;
}
