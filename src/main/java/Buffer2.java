/**
 * An animation clock: while it is scheduled in the display (GameLogic.isRunning)
 * the loop steps it, its elapsed time grows and its animations follow.
 */
public final class Buffer2 extends Timeline {
    public int elapsed;
    public int capacity;

    public Buffer2(int capacity, int elapsed) {
        this.capacity = capacity;
        this.elapsed = elapsed;
    }

    public void update(int type, int dt) {
        elapsed += dt;
        for (int i = 0; i < count; i++) {
            items[i].update(type, dt);
        }
    }
}
