public final class Layout {
    public boolean ready;
    public boolean done;

    public void start(int from, int count) {
    }
}
