/**
 * Holds an active flag and a slot count, both unset at creation; it has no behaviour of its own.
 */
public final class Layer {
    public boolean active;
    public int slots;
}
