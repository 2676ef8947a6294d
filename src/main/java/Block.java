/**
 * A list of rows (Wrapper children) with a selection bar (its border), or a
 * text block whose items are its text and its scroll bar; it draws its
 * children clipped to itself, a text block's to its border (above the bar).
 */
public final class Block extends Cell2 {
    public Entity border;
    public Object[] items = new Object[2];
    public int size;
    /** The selected row. */
    public int value;
    /** The first row shown. */
    public int offset;

    public void readFrom(TreeNode cf) {
        super.readFrom(cf);
        border = (Entity) GameLogic2.readObject((byte) 67, true, false, cf);
        items[0] = GameLogic2.readObject((byte) 67, true, false, cf);
        items[1] = GameLogic2.readObject((byte) 67, true, false, cf);
    }

    public void render(Rect vp) {
        javax.microedition.lcdui.Graphics g = vp.graphics;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, shown());
        super.render(vp);
        g.setClip(cx, cy, cw, ch);
    }

    /** Scrolls a text that is taller than the block with the up and down keys. */
    public boolean onKey(Entity target, int key, int action) {
        Actor text = (Actor) GameLogic2.getCellItem(0, this);
        if ((key != 2 && key != 3) || text == null || text.height <= shown()) {
            return false;
        }
        int step = key == 2 ? Actor.FACE.getHeight() : -Actor.FACE.getHeight();
        Core.setPosition(text.x, (short) Math.max(shown() - text.height, Math.min(0, text.y + step)), text);
        return true;
    }

    /** The height its children show in: a text block's border's (a list's border is its own child). */
    int shown() {
        return border != null && border.parent != this ? border.height : height;
    }
}
