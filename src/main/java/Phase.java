public final class Phase extends Cell2 {
    public int position;
    public boolean running;
}
