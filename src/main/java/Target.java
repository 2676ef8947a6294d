/**
 * An empty final class with no fields or methods, holding no state.
 */
public final class Target {
}
