/**
 * Couples a Zone with a one-byte state code.
 */
public final class MoveState {
    public Zone zone;
    public byte state;
}
