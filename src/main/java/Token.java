public final class Token {
    public int id;
    public int nextId;
    public int timer;
}
