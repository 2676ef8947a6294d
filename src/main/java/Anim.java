/**
 * An animation of one widget value (the drawState op in slots[0]): between
 * the times from and to of its buffer it moves regs from the first half of
 * keys to the second half; mode != 0 adds the value the widget had at the
 * start (regs 4 to 7).
 */
public final class Anim extends GameObject {
    public int mode;
    public int[] regs = new int[8];
    public short[] keys;
    public int[] slots = new int[8];
    public int ownerId;
    public Entity target;
    public int from, to;
    public boolean visible = true;
    public Buffer2 buffer;

    public Anim(int mode) {
        this.mode = mode;
    }

    public void update(int type, int dt) {
        int t = buffer.elapsed;
        if (!visible || target == null || keys == null || t < from || t - dt > to) {
            return;
        }
        if (t - dt <= from) {
            target.drawState(slots[0], false, this);
        }
        if (t > to) {
            t = to;
        }
        int n = keys.length / 2;
        for (int i = 0; i < n; i++) {
            regs[i] = keys[i] + (keys[n + i] - keys[i]) * (t - from) / Math.max(1, to - from);
        }
        target.drawState(slots[0], true, this);
    }
}
