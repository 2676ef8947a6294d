/**
 * Forwards each update to owner.tick, so owner must be assigned before the first update.
 */
public final class Timer extends GameObject {
    public TimerState owner;

    public void update(int type, int dt) {
        owner.tick(type, dt);
    }
}
