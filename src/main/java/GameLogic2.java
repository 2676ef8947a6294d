/**
 * Static helpers of the game: scheduling, widget ownership, scene hand-over,
 * resource readers and numbers.
 */
public final class GameLogic2 {
    public static java.util.Random random = new java.util.Random();

    // ---- scheduling

    /** Adds an object to a timeline, once. */
    public static void schedule(GameObject o, Timeline t) {
        // Entries are compared by identity, so scheduling an object that is already on the
        // timeline changes nothing.
        for (int i = 0; i < t.count; i++) {
            if (t.items[i] == o) {
                return;
            }
        }
        // The array doubles when it is full, so items must hold at least one slot. With a length
        // of 0 the new array is also empty and the store below fails.
        if (t.count == t.items.length) {
            GameObject[] items = new GameObject[t.count * 2];
            System.arraycopy(t.items, 0, items, 0, t.count);
            t.items = items;
        }
        t.items[t.count++] = o;
    }

    /** Removes an object from a timeline. */
    public static void unschedule(GameObject o, Timeline t) {
        for (int i = 0; i < t.count; i++) {
            if (t.items[i] == o) {
                // Later entries move down one place, so the order of the rest is kept. The freed
                // last slot is then set to null so that it no longer holds the object.
                System.arraycopy(t.items, i + 1, t.items, i, t.count - i - 1);
                t.items[--t.count] = null;
                return;
            }
        }
    }

    /** Whether the stepper's helper is scheduled. */
    public static boolean isHelperScheduled(SceneStepper s) {
        Timeline t = GameLogic.game.canvas.timeline;
        for (int i = 0; i < t.count; i++) {
            if (t.items[i] == s.sceneHelper) {
                return true;
            }
        }
        return false;
    }

    /** Stops what a Level or a TimerState runs: the Level's buffers, the TimerState's timer. */
    public static void finishStep(GameObject o) {
        Display2 d = GameLogic.game.canvas.display;
        if (o instanceof Level) {
            unschedule(((Level) o).clock, d);
            unschedule(((Level) o).animClock, d);
        } else if (o instanceof TimerState) {
            unschedule(((TimerState) o).timerObj, d);
        }
    }

    public static void setPaused(Cell2 c, Timeline t) {
        unschedule(c, t);
    }

    public static void attachItemToLayout(Phase p, Timeline t) {
        unschedule(p, t);
        Entity content = getCellItem(0, p);
        if (content != null) {
            Core.setPosition((short) -p.position, content.y, content);
        }
    }

    /** Releases what the game holds while it is hidden, the players, and asks a running game to pause. */
    public static void releaseResources(GameMIDlet app) {
        // A running game scene (kind 6) is only flagged here; it pauses itself when it next looks
        // at pending.
        if (app.stepper.finishedScene != null && app.stepper.finishedScene.kind == 6) {
            app.stepper.finishedScene.pending = true;
        }
        Stage session = GameLogic.game.canvas.session;
        Effects[] banks = {session.sound, session.music};
        for (int b = 0; b < banks.length; b++) {
            for (int i = 0; i < banks[b].players.length; i++) {
                if (banks[b].players[i] != null) {
                    // Each player is closed and its slot emptied, so a later play has to open a
                    // new one.
                    banks[b].players[i].close();
                    banks[b].players[i] = null;
                }
            }
        }
    }

    // ---- widget tree

    /** Moves a widget under a new parent, or out of the tree when the parent is null. */
    public static void setOwner(Cell2 parent, Entity child) {
        Cell2 old = child.parent;
        if (old != null) {
            // The widget is marked while it is still under its old parent, and again once it sits
            // under the new one. Both places get marked this way.
            GameLogic.markDirty(child);
            for (int i = 0; i < old.count; i++) {
                if (old.children[i] == child) {
                    System.arraycopy(old.children, i + 1, old.children, i, old.count - i - 1);
                    old.children[--old.count] = null;
                    break;
                }
            }
        }
        // Giving a widget its own parent again removes it and appends it, so it moves to the last
        // place.
        child.parent = parent;
        if (parent != null) {
            if (parent.count == parent.children.length) {
                Entity[] c = new Entity[parent.count * 2];
                System.arraycopy(parent.children, 0, c, 0, parent.count);
                parent.children = c;
            }
            parent.children[parent.count++] = child;
            GameLogic.markDirty(child);
        }
    }

    /** Sets what an animation moves: the owner's child with that id, else the owner. */
    public static void setOwner(Cell2 owner, int id, Anim a) {
        a.ownerId = id;
        a.target = owner;
        // If the owner itself has the id, the loop does not run. Otherwise the last child with
        // that id wins, and every child up to count must be non-null.
        for (int i = 0; owner.id != id && i < owner.count; i++) {
            if (owner.children[i].id == id) {
                a.target = owner.children[i];
            }
        }
    }

    /** Puts a row's text back in its place: the row's item 1. */
    public static void setContent(Wrapper w, Entity e) {
        setOwner(w, e);
        // setOwner appended e at the end, and this shift writes over that copy. Example: [a,b,c]
        // becomes [a,b,c,e], then [a,b,b,c], then [a,e,b,c]. The row must end up with at least two
        // children.
        System.arraycopy(w.children, 1, w.children, 2, w.count - 2);
        w.children[1] = e;
    }

    public static Entity getCellItem(int index, Cell2 c) {
        return index < c.count ? c.children[index] : null;
    }

    public static Entity getBlockItem(int index, Block b) {
        return (Entity) b.items[index];
    }

    /** Places a widget by its centre. */
    public static void setPosition(short x, short y, Entity e) {
        // Example: a widget 20 wide placed at x 50 gets its left edge at 40.
        Core.setPosition((short) (x - e.width / 2), (short) (y - e.height / 2), e);
    }

    public static void setSize(short w, short h, Entity e) {
        GameLogic.setRect(e.x, e.y, w, h, e);
    }

    public static void shiftPosition(short x, short y, Cell2 c) {
        Core.setPosition((short) (c.x + x), (short) (c.y + y), c);
    }

    /** Selects a row of a list, scrolls it into view and puts the selection bar (the list's border) behind it. */
    public static void layoutGroup(int selected, boolean animate, Block b) {
        b.value = selected;
        // If the selected row is above the view, this scrolls up to it. The loop below then
        // scrolls down one row at a time until the row fits, but never past the row itself.
        GameLogic.scrollTo(b, Math.min(selected, b.offset));
        Wrapper row = GameLogic.getRow(selected, b);
        while (row != null && row.y + row.height > b.height && b.offset < selected) {
            GameLogic.scrollTo(b, b.offset + 1);
        }
        if (row != null && b.border != null) {
            GameLogic.setRect(row.x, row.y, row.width, row.height, b.border);
        }
    }

    public static void setSelectedIndex(Block b, int index, boolean focus, boolean notify) {
        layoutGroup(index, false, b);
    }

    /** The text block's items are laid out: they are no longer held as items. */
    public static void releaseBlockItems(Block b) {
        b.items[0] = null;
        b.items[1] = null;
    }

    public static void removeSlot(Block b, int item) {
        setOwner(null, GameLogic.getRow(item, b));
    }

    /** Puts a text on one line from the given start, as wide as the whole text (so that it can scroll), no taller than height, centred in its parent. */
    public static void setLineHeight(int line, short height, Actor a) {
        // The text is taken to end at its first zero value.
        a.lines[1] = GameLogic.lengthUntilZero(a.caption.values);
        a.lineCount = 1;
        short h = (short) Math.min(height, Actor.FACE.getHeight());
        // The width is that of the text from line to the end. The height is centred in the parent:
        // with a parent 40 high and h 16, y is 12.
        GameLogic.setRect(a.x, (short) ((a.parent.height - h) / 2), (short) Actor.FACE.stringWidth(GameLogic.copyWith(a.caption, line, a.lines[1] - line)), h, a);
    }

    public static void linkSprite(Font font, Actor a) {
        a.font = font;
    }

    public static void linkSprite(Button b, Textbox t) {
        if (t != null) {
            t.button = b;
        }
    }

    /** Texts are not shared: there is nothing to lock. */
    public static void acquireLock(Digits d) {
    }

    /** Sets the colour of a colour box. */
    public static void setSpriteColor(short[] rgb, Sprite s) {
        for (int i = 0; i < s.color.length; i++) {
            if (s.color[i] != rgb[i]) {
                s.color[i] = rgb[i];
                GameLogic.markDirty(s);
            }
        }
    }

    /** Switches a toggle on or off. */
    public static void setToggle(boolean on, Wrapper w) {
        if (w.switchedOn != on) {
            w.switchedOn = on;
            w.render();
        }
    }

    /** Takes a page back to its first row. */
    public static void resetPage(Button b) {
        drawState(0, true, b);
    }

    /** Selects row op of a page; set redraws it. */
    public static void drawState(int op, boolean set, Button b) {
        b.selectedIndex = op;
        if (set) {
            b.render();
        }
    }

    /** Whether bit slot of flags is set. */
    public static boolean isSlotActive(byte flags, byte slot) {
        // Example: flags 0x05 has slots 0 and 2 set, so slot 2 answers true and slot 1 false.
        return (flags & (1 << slot)) != 0;
    }

    /** Fills (or outlines) a rectangle in an RGB colour, in the current translation. */
    public static void fillColorRect(short x, short y, short w, short h, boolean fill, short r, short g, short b, Rect vp) {
        vp.graphics.setColor(r, g, b);
        if (fill) {
            vp.graphics.fillRect(x, y, w, h);
        } else {
            // drawRect covers w + 1 by h + 1 pixels, so with one less on each side the outline has
            // the same size as the fill.
            vp.graphics.drawRect(x, y, w - 1, h - 1);
        }
    }

    /**
     * Repeats the sw by sh part at (srcX, srcY) of a tw by th image over the rectangle, from the offset (offsetX, offsetY).
     * MIDP draws no scaled images, so a scaled image is tiled as well.
     */
    public static void drawTiledRegion(Texture tex, short tw, short th, short srcX, short srcY, short offsetX, short offsetY, short sw, short sh,
            short x, short y, short w, short h, Rect vp) {
        javax.microedition.lcdui.Graphics g = vp.graphics;
        // A source part that lies outside the image, or has no size, draws nothing.
        if (tex.image == null || sw <= 0 || sh <= 0 || srcX + sw > tw || srcY + sh > th) {
            return;
        }
        // clipRect only narrows the clip, so the old clip is saved here and put back after the
        // loop.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // Tiling starts at the offset before the rectangle, and the clip trims the tiles at the
        // edges. Example: x 0, w 25, sw 10 and offsetX 3 put tiles at -3, 7 and 17.
        for (int ty = y - offsetY; ty < y + h; ty += sh) {
            for (int tx = x - offsetX; tx < x + w; tx += sw) {
                g.drawRegion(tex.image, srcX, srcY, sw, sh, 0, tx, ty, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /** A caption runs when its content is wider than it. */
    public static void startPhase(Phase p) {
        Entity content = getCellItem(0, p);
        // Content that fits needs no running. The same goes for a caption with no content.
        p.running = content != null && content.width > p.width;
    }

    /** Stops a caption and puts its content back at the start. */
    public static void stopCaption(Phase p) {
        p.position = 0;
        // With position 0, the content is put back at x 0.
        attachItemToLayout(p, GameLogic.game.canvas.timeline);
    }

    /** Lets a caption run with the loop. */
    public static void runCaption(Phase p) {
        schedule(p, GameLogic.game.canvas.timeline);
    }

    public static void releaseScroll(Scroll s) {
        s.info = null;
    }

    /** Plays an animation from time from to time to of a buffer. */
    public static void setRange(Anim a, int from, int to, Buffer2 b) {
        a.from = from;
        a.to = to;
        a.buffer = b;
        schedule(a, b);
    }

    /** Sets the drawState op that an animation drives (slots[0]). */
    public static void setSlot(int[] slots, int slot, Anim a) {
        slots[0] = slot;
    }

    /** An animation that is not visible is not applied. */
    public static void setVisible(boolean on, Anim a) {
        a.visible = on;
    }

    /** The time of state 2 has run out: the control stays as it is and is redrawn. */
    public static void resetStateAndRefresh(Character c) {
        c.phase = 0;
        c.delay = 0;
        c.render();
    }

    /** Fire on a control starts its closing (state 3): the close layer plays until board status slot 1. */
    public static void startClosing(Character c) {
        c.phase = 3;
        GameLogic.setActive(true, c.closeLayer);
        schedule(c, GameLogic.game.canvas.display);
    }

    /** Sends a control's event down the focus chain, then to the running scene. */
    public static void dispatchEvent(Building b) {
        if (b == null) {
            return;
        }
        Entity focus = GameLogic.game.canvas.focus;
        for (Entity e = focus; e != null; e = e.link) {
            // Every element of the chain is offered the event, with the focused one as its origin.
            // The first one that answers true consumes it.
            if (e.onInput(focus, b.event, b.param)) {
                return;
            }
        }
        Actor2 scene = GameLogic.app.stepper.activeScene;
        if (scene != null) {
            // The scene only gets the event when nothing in the focus chain took it.
            Support.dispatchKey(b.event, scene);
        }
    }

    // ---- scenes

    /** Marks that a scene has entered (its loading done) or, once shown, that it may leave. */
    public static void markEntered(Actor2 scene) {
        // In state 8 this sets flag 2, the leave flag. In any other state it sets flag 1, the
        // enter flag.
        scene.flags |= scene.state == 8 ? 2 : 1;
    }

    /** The scene's kind flags: 1, 2 and 4 ask for the menus' resources, 16 for the game's sound. */
    public static boolean hasResourceFlag(int flag, Actor2 scene) {
        return (scene.resourceFlags & flag) != 0;
    }

    /** Whether an entry of the more games list is a category. */
    public static boolean isCategory(int row, Actor2 scene) {
        return scene.record.types[row] == 1;
    }

    /** Hands a loaded scene over: it is stepped every frame and takes the keys. */
    public static void dispatchEntity(Actor2 scene) {
        schedule(scene, GameLogic.game.canvas.timeline);
    }

    /** A scene came while another loaded: the loaded one is handed over and leaves at once for it. */
    public static void dispatchEvent(Actor2 queued, Actor2 incoming, SceneStepper stepper) {
        // The incoming scene becomes the active one at once. The queued scene is kept as the
        // current one, so it can leave for it.
        stepper.activeScene = incoming;
        stepper.finishedScene = null;
        stepper.currentScene = queued;
    }

    public static void setNextId(int mode, Token t) {
        t.nextId = mode;
    }

    /** The pause event (-18) on a game scene: paused (mode 1, sub-state 9); select goes on. */
    public static void handlePause(int event, Actor2 scene) {
        if (event == -18) {
            scene.mode = 1;
            Core.setSubState((byte) 9, scene);
        }
    }

    public static void applyEffect(TreeNode tree, byte slot, int a, int b, Layer layer) {
        layer.slots |= 1 << slot;
    }

    /** Takes a leaving scene out of the loop. */
    public static void releaseFrame(Actor2 scene) {
        unschedule(scene, GameLogic.game.canvas.timeline);
        // All flags are cleared, so a scene that comes back has to be marked as entered again.
        scene.flags = 0;
    }

    public static void releaseEntity(Actor2 scene) {
        if (scene.itemB != null) {
            disposeEntity(scene.itemB);
        }
        if (scene.itemC != null) {
            disposeEntity(scene.itemC);
        }
    }

    /** Drops the game's mode data. */
    public static void releaseSlot(Actor2 scene) {
        if (scene.zone != null && scene.zone.info != null) {
            GameLogic.releaseSlot(scene.zone.info);
        }
    }

    public static void disposeEntity(Cell2 c) {
        setOwner(null, c);
    }

    public static void releaseBundle(Cell2 c) {
        setOwner(null, c);
    }

    /** A buffer holds no handle of its own: there is nothing to release. */
    public static void releaseHandle(Object handle) {
    }

    public static void releaseBlock(Route r) {
        r.layer.flags = 0;
    }

    /**
     * The zone of a new game scene, new Actor2(sceneIndex, mode, rank, limit,
     * count, phase, 6): it plays mode (0 to 12, scene.index) from level rank;
     * limit, when not 0, is the mode's time in ms (6: the landing marks show,
     * 11: the start threshold, 12: the rows rise every limit); count and phase
     * are not used. The mode's data is zone.dataId's; mode 1 has none.
     */
    public static void createZone(Actor2 scene) {
        Zone z = scene.zone = new Zone(new int[] {scene.rank, scene.limit, scene.count, scene.phase}, scene.index);
        // A mode with dataId 0 gets an empty Info, so z.info is never null.
        if (z.dataId != 0) {
            z.info = getItemAt(z.dataId);
        } else {
            z.info = new Info();
            z.info.tree = new TreeNode();
            z.info.tree.values = new Object[0];
        }
    }

    /** A game scene begins its game (sub-state 1), or goes on with its kept game (resumeFlag). */
    public static void finishState(Actor2 scene) {
        // Sub-state 3 goes on with the kept game, and sub-state 1 starts a new one.
        Core.setSubState((byte) (scene.resumeFlag ? 3 : 1), scene);
    }

    /** A kept game's effects end. */
    public static void clearEffects(Zone z) {
        for (int i = 0; i < z.screen.states.length; i++) {
            z.screen.states[i] = 0;
        }
        z.display.drawn = 0;
    }

    public static void releaseSlots(Layout l) {
        l.ready = false;
        l.done = false;
    }

    /** Sets the piece state of a zone and whether it runs. */
    public static void setZoneState(byte state, boolean on, Zone z) {
        z.gameState.state = state;
        z.started = on;
    }

    /** While mode 12 is set, strings come from "hdr" in the language that setLanguage chose. */
    public static void setMode(int mode) {
        GameLogic.stringMode = mode;
    }

    public static void clearMode(int mode) {
        GameLogic.stringMode = 0;
    }

    /** The default entry's texts: strings 1 to 3 of "hdr". */
    public static void loadDefaultTexts(MenuTable t) {
        for (int i = 1; i < 4; i++) {
            t.defaultTexts[i] = GameLogic.getString(i, null);
        }
    }

    // ---- resources

    public static void assignDigits(Digits from, Digits to) {
        to.values = from.values;
    }

    /** Writes the decimal digits of v at the end of s; answers where they begin. */
    public static int writeDecimal(short[] s, int v) {
        int i = s.length;
        // The negation is done as a long, so Integer.MIN_VALUE gets its digits too.
        long n = v < 0 ? -(long) v : v;
        // The do-while writes at least one digit, so 0 gives "0". Example: v = -45 in an array of
        // 8 writes '5' at 7, '4' at 6 and '-' at 5, and answers 5. The array needs room for up to
        // 11 characters.
        do {
            s[--i] = (short) ('0' + n % 10);
            n /= 10;
        } while (n != 0);
        if (v < 0) {
            s[--i] = '-';
        }
        return i;
    }

    public static int randomRange(int from, int to) {
        // to is exclusive. When to is not above from, the answer is from. The span to - from has
        // to be a positive int for nextInt.
        return to <= from ? from : from + random.nextInt(to - from);
    }

    /**
     * The loaded slot of a resource id: the low 15 bits are the loader slot, the
     * high half the pack that "gamelib" names; 0x8000 marks a language-bound
     * resource, whose pack name is followed by "_" and the language code (the
     * plain pack stands in for a language that has none).
     */
    public static Info getItemAt(int id) {
        GameLoader loader = GameLogic.game.canvas.view.loader;
        // Example: id 0x00038005 gives slot 5 and pack 3. It has no 0x8000 bit, so it is not bound
        // to a language.
        int slot = id & 0x7FFF;
        int pack = id >>> 16 & 0x7FFF;
        int language = (id & 0x8000) != 0 ? 0x4000 | GameLogic.getLanguage() << 16 : 0;
        Info info = loader.slots[slot];
        // A cached slot is kept only while it was loaded for the current language. After a
        // language change it is loaded again.
        if (info == null || info.flags != language || info.tree == null) {
            info = loader.slots[slot] = new Info();
            info.id = id;
            info.flags = language;
            Object[] store = loader.store.values;
            for (int i = 0; store != null && i < store.length; i++) {
                Object[] row = (Object[]) store[i];
                // When no row of the store names the pack, tree stays null, and the slot is built
                // again on the next call.
                if (((Integer) row[0]).intValue() == pack) {
                    Digits name = new Digits((Digits) row[1]);
                    if (language != 0) {
                        info.tree = new TreeNode(GameLogic.appendDigits(new Digits("_" + GameLogic.getLanguage()).values, new Digits(name)));
                    }
                    // If the language-bound name gives no content, the plain pack name is used
                    // instead.
                    if (info.tree == null || info.tree.values == null) {
                        info.tree = new TreeNode(name);
                    }
                }
            }
        }
        // The id is recorded for the slot even when a cached Info is reused.
        loader.indices[slot] = id;
        return info;
    }

    public static void loadSlot(int id, GameLoader loader) {
        getItemAt(id);
    }

    public static void freeSlot(int id, GameLoader loader) {
        if (loader.slots[id & 0x7FFF] != null) {
            GameLogic.releaseSlot(loader.slots[id & 0x7FFF]);
        }
    }

    /** Slots are not counted: a slot stays loaded until it is released or of another language. */
    public static void releaseCell(Info info) {
    }

    /** The place of a language code among those that "hdr" lists; -1 where it is not there. */
    public static int getLanguageIndex(short language) {
        // The language codes are row 0 of the header table.
        short[] codes = readShortArray(GameLogic.header, 0);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == language) {
                return i;
            }
        }
        return -1;
    }

    public static TreeNode getText(int id) {
        return getItemAt(id).tree;
    }

    public static Entity getNode(TreeNode tree, int index) {
        return (Entity) GameLogic.getObject(index, tree);
    }

    public static Block getBlock(TreeNode tree, int index) {
        return (Block) GameLogic.getObject(index, tree);
    }

    /** The number in row index of a table. */
    public static int getRowNumber(int index, TreeNode tree) {
        return ((Integer) ((Object[]) tree.values[index])[0]).intValue();
    }

    /** The image of a resource file; null where there is none. */
    public static Texture getTexture(String name) {
        Texture t = name == null ? null : new Texture(GameLogic.toDigits(name), 0);
        // Here t is null only when no name was given. A file without an image also answers null.
        return t == null || t.image == null ? null : t;
    }

    public static TreeNode loadResource(Digits name) {
        return new TreeNode(name);
    }

    /** A property of the application, "NULL" where there is none. */
    public static String readString(String key) {
        String v = GameLogic.app.getAppProperty(key);
        // A missing property answers the string "NULL", never null.
        return v == null ? "NULL" : v;
    }

    /** Reads a reference: 67 a row of the same table (-1 for none), 21 an image file. */
    public static Object readObject(byte type, boolean shared, boolean copy, TreeNode cf) {
        // The cursor moves on by exactly one token whatever the token is. This holds even for an
        // image entry that is not a name.
        Object token = cf.values[cf.index++];
        if (type == 21) {
            return token instanceof Digits ? new Texture((Digits) token, 0) : null;
        }
        int row = ((Integer) token).intValue();
        // A negative row is the empty reference.
        return row < 0 ? null : GameLogic.getObject(row, cf.parentNode);
    }

    public static byte readByte(TreeNode cf) {
        return (byte) GameLogic.readShortValue(cf);
    }

    public static void readShorts(TreeNode cf, short[] to) {
        for (int i = 0; i < to.length; i++) {
            to[i] = GameLogic.readShortValue(cf);
        }
    }

    /** The numbers of a table's row. */
    public static short[] readShortArray(TreeNode cf, int row) {
        Object[] tokens = (Object[]) cf.values[row];
        short[] s = new short[tokens.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = ((Integer) tokens[i]).shortValue();
        }
        return s;
    }

    public static TreeNode readRecord(int id) {
        return getItemAt(id).tree;
    }
}
