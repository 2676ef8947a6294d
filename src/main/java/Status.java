/**
 * Holds an int of flags, zero at start, and one Info reference, null until set.
 */
public final class Status {
    public int flags;
    public Info info;
}
