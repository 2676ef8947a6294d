/**
 * A caption that scrolls: it shows its content (child 0) within its own
 * bounds and, while it runs, moves the content along when it is wider, after
 * a wait of `delay` ms, `speed` pixels a second, then starts again.
 */
public final class Phase extends Cell2 {
    public int position;
    public boolean running;
    public int speed;
    public int delay;

    public void render(Rect vp) {
        javax.microedition.lcdui.Graphics g = vp.graphics;
        // The clip is saved, narrowed to the caption's bounds for its content, and restored so
        // siblings draw unclipped.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        super.render(vp);
        g.setClip(cx, cy, cw, ch);
    }

    public void update(int type, int dt) {
        Entity content = GameLogic2.getCellItem(0, this);
        if (content == null) {
            return;
        }
        int span = Math.max(0, content.width - width);
        position += dt;
        // For example, with delay 1000, speed 20 and position 3500: (3500 - 1000) * 20 / 1000 = 50
        // pixels.
        int shift = Math.max(0, position - delay) * speed / 1000;
        // The content rests at its end until shift passes span by speed pixels, about one second,
        // then starts again from 0.
        if (shift > span + speed) {
            position = 0;
            shift = 0;
        }
        Core.setPosition((short) -Math.min(shift, span), content.y, content);
        GameLogic.markDirty(this);
    }
}
