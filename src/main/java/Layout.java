/** An effect of a mode: started (ready), then handled (done). */
public final class Layout {
    public boolean ready;
    public boolean done;

    public void start(int from, int count) {
        ready = true;
        done = false;
    }
}
