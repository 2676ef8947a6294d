/**
 * Holds ten Actor3 slots alongside an integer mask.
 */
public final class LineSet {
    public int mask;
    public Actor3[] slots = new Actor3[10];
}
