/**
 * Entity is the base for on-screen elements with a position, size, visibility flag and a link
 * chain, and starts out visible. Subclasses must supply render and may override the input hooks,
 * which by default decline every key by returning false. takeFocus moves the canvas focus to this
 * element, and drawState lets an Anim read or write the element's geometry through its shared
 * registers before deferring to Drawable.
 */
public abstract class Entity extends Drawable {
    public short x;
    public short y;
    public short width;
    public short height;

    public Cell2 parent;
    public int id;
    public Cell2 link;
    public boolean visible;

    public Entity() {
        this.visible = true;
    }

    public void enter() {
    }

    public void exit() {
    }

    public abstract void render(Rect vp);

    public boolean onInput(Entity target, int key, int action) {
        return false;
    }

    public boolean onKey(Entity target, int key, int action) {
        return false;
    }

    public Entity self() {
        return this;
    }

    /**
     * Counts the link-chain depth of the new and the old focus, each at least 1 because the loops
     * count before following link, and passes both entities and the difference to
     * Support.moveNode. Example: a new focus with one link gives depth 2, and an old one with none
     * gives 1, so length is 1. The old focus must be non-null.
     */
    public void takeFocus() {
        GameCanvas canvas = Core.game.canvas;
        Entity current = self();
        Entity old = canvas.focus;
        canvas.focus = current;

        // chain depth of the new and the previous focus
        int length = 0, newDepth = 0, oldDepth = 0;
        Entity searchEntity = current;
        do {
            newDepth++;
        } while ((searchEntity = searchEntity.link) != null);


        searchEntity = old;
        do {
            oldDepth++;
        } while ((searchEntity = searchEntity.link) != null);

        length = newDepth - oldDepth;
        Support.moveNode(old, current, length);
    }

    /**
     * Only deactivating the currently focused element has an effect here: the canvas is refreshed.
     */
    public void setActive(boolean b) {
        if (!b) {
            GameCanvas gameCanvas = Core.game.canvas;
            if (gameCanvas.focus == this) {
                gameCanvas.refresh();
            }
        }
    }

    /**
     * With set true, ops 1 to 3 take a pair from regs[0] and regs[1], adding regs[4] and regs[5]
     * when anim.mode is nonzero. Op 1 moves, op 2 resizes, op 3 resizes about the current centre,
     * op 4 applies computed bounds and op 5 shows the element when the total is odd. With set
     * false, the current values are stored as the base in regs[4] and regs[5]. Op 3 example: x 10,
     * width 20 and first 8 give new x 16. Ops outside 1 to 5 reach the superclass.
     */
    public void drawState(int op, boolean set, Anim anim) {
        if (set) {
            short first = 0;
            short second = 0;
            if (op == 1 || op == 2 || op == 3) {
                if (anim.mode != 0) {
                    first = (short) (anim.regs[0] + anim.regs[0+4]);
                } else {
                    first = (short) anim.regs[0];
                }

                if (anim.mode != 0) {
                    second = (short) (anim.regs[1] + anim.regs[1+4]);
                } else {
                    second = (short) anim.regs[1];
                }

            }
            switch (op) {
                case 1:
                    Core.setPosition(first, second, this);
                    return;
                case 2:
                    Support.setSize(first, second, this);
                    return;
                case 3:
                    GameLogic.setRect((short) (x + (width >> 1) - (first >> 1)),
                            (short) (y + (height >> 1) - (second >> 1)), first, second,
                            this);
                    return;
                case 4:
                    short[] bnds = Support.computeBounds(anim);
                    GameLogic.setRect(bnds[0], bnds[1], bnds[2], bnds[3], this);
                    return;
                case 5:
                    Core.setVisible((Support.getTotal(anim) & 0x01) != 0, this);
                    return;
            }
        } else {
            switch (op) {
                case 1:
                    anim.regs[4] = x;
                    anim.regs[1+4] = y;
                    return;
                case 2:
                case 3:
                    anim.regs[4] = width;
                    anim.regs[1+4] = height;
                    return;
                case 4:
                    Core.setAnimBase(x, y, width, height, anim);
                    return;
                case 5:
                    anim.regs[4] = (visible) ? 1 : 0;
                    return;
            }
        }

        super.drawState(op, set, anim);
    }
}
