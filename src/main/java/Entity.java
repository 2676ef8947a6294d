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

    public void unlink() {
        GameCanvas canvas = Core.game.canvas;
        Entity current = self();
        Entity old = canvas.focus;
        canvas.focus = current;

        // chain depth of the new and the previous focus
        int length = 0, x = 0, y = 0;
        Entity searchEntity = current;
        do {
            x++;
        } while ((searchEntity = searchEntity.link) != null);


        searchEntity = old;
        do {
            y++;
        } while ((searchEntity = searchEntity.link) != null);

        length = x - y;
        Support.moveNode(old, current, length);
    }

    public void setActive(boolean b) {
        if (!b) {
            GameCanvas gameCanvas = Core.game.canvas;
            if (gameCanvas.focus == this) {
                gameCanvas.refresh();
            }
        }
    }

    public void drawState(int op, boolean set, Anim anim) {
        if (set) {
            short v5 = 0;
            short v6 = 0;
            if (op == 1 || op == 2 || op == 3) {
                if (anim.mode != 0) {
                    v5 = (short) (anim.regs[0] + anim.regs[0+4]);
                } else {
                    v5 = (short) anim.regs[0];
                }

                if (anim.mode != 0) {
                    v6 = (short) (anim.regs[1] + anim.regs[1+4]);
                } else {
                    v6 = (short) anim.regs[1];
                }

            }
            switch (op) {
                case 1:
                    Core.setPosition((short) v5, (short) v6, this);
                    return;
                case 2:
                    Support.setRange((short) v5, (short) v6, this);
                    return;
                case 3:
                    Core.drawBox((short) (x + (width >> 1) - (v5 >> 1)),
                            (short) (y + (height >> 1) - (v6 >> 1)), (short) v5, (short) v6,
                            this);
                    return;
                case 4:
                    short[] bnds = Support.computeBounds(anim);
                    Core.drawBox(bnds[0], bnds[1], bnds[2], bnds[3], this);
                    return;
                case 5:
                    boolean v15 = false;
                    if((Support.getTotal(anim) & 0x01) != 0) {
                        v15 = true;
                    } else {
                        v15 = false;
                    }
                    Core.setVisible(v15, this);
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
                    Core.setRegs4(x, y, width, height, anim);
                    return;
                case 5:
                    anim.regs[4] = (visible) ? 1 : 0;
                    return;
            }
        }

        super.drawState(op, set, anim);
    }
}
