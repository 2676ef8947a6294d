/**
 * Holds one Status, created fresh with each Route, in its layer field.
 */
public final class Route {
    public Status layer = new Status();
}
