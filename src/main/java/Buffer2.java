public final class Buffer2 extends Timeline {
    public int elapsed;
    public int capacity;

    public Buffer2(int capacity, int elapsed) {
        this.capacity = capacity;
        this.elapsed = elapsed;
    }
}
