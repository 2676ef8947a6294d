/**
 * Holds a single reference to the head Actor3 of a chain.
 */
public final class Chain2 {
    public Actor3 head;
}
