public final class Anim {
    public int mode;
    public int relative;
    public int[] regs = new int[8];
    public int[] params = new int[8];
    public short[] keys;
    public int[] slots = new int[8];
    public int ownerId;

    public Anim(int mode) {
        this.mode = mode;
    }
}
