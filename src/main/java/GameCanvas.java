/**
 * The root of the widget tree: it holds the focus, the game's shared
 * objects and the timeline that the loop steps.
 */
public final class GameCanvas extends Cell2 {
    /**
     * The canvas starts as its own focus, and refresh takes the focus back whenever another widget
     * holds it.
     */
    public Entity focus = this;
    public Board view = new Board();
    public Board board = view;
    public Stage session = new Stage();
    public Display2 display = session.display;
    public Timeline timeline = new Timeline();
    public Timeline registry = new Timeline();
    public short[] keysDown = new short[29];
    public int inputCount;
    public short[] keyCodes = new short[29];

    public void refresh() {
        if (focus != this) {
            takeFocus();
        }
    }

    public void render(Rect vp) {
        vp.graphics.setClip(vp.clipX, vp.clipY, vp.clipW, vp.clipH);
        // The clip is cleared to black before the children draw.
        vp.graphics.setColor(0);
        vp.graphics.fillRect(vp.clipX, vp.clipY, vp.clipW, vp.clipH);
        super.render(vp);
    }
}
