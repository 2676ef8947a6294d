/** A soft key's label. */
public final class Panel extends Cell2 {
    public Actor label = new Actor();

    public Panel(int x, int style) {
        // The panel starts hidden at y 116, 62 by 12; its label at 0,0 covers it exactly, because
        // children draw relative to their parent.
        visible = false;
        GameLogic.setRect((short) x, (short) 116, (short) 62, (short) 12, this);
        GameLogic.setRect((short) 0, (short) 0, (short) 62, (short) 12, label);
        label.style = (byte) style;
        GameLogic2.setOwner(this, label);
    }
}
