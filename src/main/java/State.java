public final class State extends Cell2 {
    public void reset() {
    }
}
