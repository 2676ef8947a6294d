/**
 * A final class holding a single public Info reference, info.
 */
public final class Viewport {
    public Info info;
}
