public final class Counter {
    public int kind;
    public Object data;
    public Cell2 entity;
    public Cell2 target;

    public Counter(int kind) {
        this.kind = kind;
    }

    public void update(int type, int dt) {
    }
}
