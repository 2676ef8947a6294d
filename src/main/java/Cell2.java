/**
 * A widget that holds other widgets; its children are drawn in order,
 * relative to its own position.
 */
public class Cell2 extends Entity {
    public Entity[] children = new Entity[4];
    public int count;
    public boolean fixed;
    public boolean enabled = true;

    public void render(Rect vp) {
        javax.microedition.lcdui.Graphics g = vp.graphics;
        // Children draw relative to this widget; the matching translate back stops later drawing
        // from being shifted.
        g.translate(x, y);
        for (int i = 0; i < count; i++) {
            if (children[i].visible) {
                children[i].render(vp);
            }
        }
        g.translate(-x, -y);
    }

    /**
     * Only marks the widget for redrawing; the drawing itself happens in render(Rect).
     */
    public void render() {
        GameLogic.markDirty(this);
    }

    /**
     * Input goes to handleEvent, which returns false (not handled) unless a subclass overrides it.
     */
    public boolean onInput(Entity target, int key, int action) {
        return handleEvent(target, key, action);
    }

    public boolean handleEvent(Entity target, int key, int action) {
        return false;
    }

    public void readFrom(TreeNode cf) {
        GameLogic.readHeader(cf, this);
    }
}
