public final class Block extends Cell2 {
    public Entity border;
    public Object[] items = new Object[2];
    public int size;
    public int value;
}
