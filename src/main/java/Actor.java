public final class Actor extends Entity {
    public Digits caption;
    public Digits textData;
    public Font font;
    public byte style;
    public int[] lines = new int[1];

    public void render(Rect vp) {
    }
}
