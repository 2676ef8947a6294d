/**
 * A final class holding one public int, count, and nothing else.
 */
public final class Tracker {
    public int count;
}
