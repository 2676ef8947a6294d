import javax.microedition.lcdui.Graphics;

/**
 * Static helpers of the game: the screen and its dirty rectangles, input,
 * text, resources and the widgets.
 */
public final class GameLogic {
    public static final Object lock = new Object();
    public static final Rect world = new Rect();
    public static GameMIDlet app;
    public static Game game;
    public static boolean redrawNeeded;
    public static byte localeIndex;
    public static Cell records;
    public static TreeNode header;
    public static int stringMode;

    // ---- screen

    /** Sets the clip of the whole region to draw. */
    public static void storeClip(short x, short y, short w, short h, Rect r) {
        r.clipX = x;
        r.clipY = y;
        r.clipW = w;
        r.clipH = h;
    }

    /** Restores the clip to the given rectangle. */
    public static void restoreClip(short x, short y, short w, short h, Rect r) {
        storeClip(x, y, w, h, r);
        // Before a Graphics is set, only the stored clip changes.
        if (r.graphics != null) {
            r.graphics.setClip(x, y, w, h);
        }
    }

    /** Adds a rectangle to the dirty list; a full list grows its last rectangle. */
    public static void addDirtyRect(short x, short y, short w, short h, Rect r) {
        // Empty or negative sizes add nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        int i = r.rectCount;
        if (i == r.rectX.length) {
            i--;
            // A full list merges into its last rectangle as their bounding box: (0,0,10,10) and
            // (20,5,5,5) give (0,0,25,10).
            int x2 = Math.max(r.rectX[i] + r.rectW[i], x + w);
            int y2 = Math.max(r.rectY[i] + r.rectH[i], y + h);
            x = (short) Math.min(r.rectX[i], x);
            y = (short) Math.min(r.rectY[i], y);
            w = (short) (x2 - x);
            h = (short) (y2 - y);
        } else {
            r.rectCount++;
        }
        r.rectX[i] = x;
        r.rectY[i] = y;
        r.rectW[i] = w;
        r.rectH[i] = h;
        r.rectAreas[i] = w * h;
    }

    /** Marks the screen area of a widget dirty. */
    public static void markDirty(Entity e) {
        short x = 0, y = 0;
        // The parents' offsets add up to screen coordinates; a widget with no parent uses its own
        // offset.
        for (Entity p = e.parent; p != null; p = p.parent) {
            x += p.x;
            y += p.y;
        }
        addDirtyRect((short) (x + e.x), (short) (y + e.y), e.width, e.height, world);
    }

    public static void fillShorts(short[] a, int value, int count) {
        for (int i = 0; i < count; i++) {
            a[i] = (short) value;
        }
    }

    public static int getBits(int value, int mask, int shift) {
        return (value & mask) >> shift;
    }

    // ---- input

    /** Queues an input event (1 pressed, 2 released, 7 shown) for the game loop. */
    public static void handleInput(short type, short hi, short lo, short extra, GameMIDlet app) {
        // Written under lock, so that a reader taking the same lock sees whole events.
        synchronized (lock) {
            if (app.eventCount < app.events.length) {
                app.events[app.eventCount++] = type;
                // Two ints per event: the type, then hi and lo packed together. lo is masked so
                // that a negative lo cannot spill into hi: hi 1 with lo -1 gives 0x0001FFFF. When
                // the queue is full the event is dropped.
                app.events[app.eventCount++] = (hi << 16) | (lo & 0xFFFF);
            }
        }
    }

    // ---- text

    public static void initDigits(short[] s, int begin, int length, Digits d) {
        // One extra element stays 0 as the end mark: length 3 gives 4 shorts.
        short[] v = new short[length + 1];
        System.arraycopy(s, begin, v, 0, length);
        d.values = v;
    }

    public static int lengthUntilZero(short[] s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        // null gives 0, and an array with no 0 gives its whole length.
        while (n < s.length && s[n] != 0) {
            n++;
        }
        return n;
    }

    public static boolean sameDigits(Digits a, Digits b) {
        // Only the characters up to the end mark are compared.
        int n = lengthUntilZero(a.values);
        if (n != lengthUntilZero(b.values)) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (a.values[i] != b.values[i]) {
                return false;
            }
        }
        return true;
    }

    /** The text of a String as a Digits. */
    public static Digits toDigits(String s) {
        Digits d = new Digits();
        short[] v = new short[s.length()];
        for (int i = 0; i < v.length; i++) {
            // Each UTF-16 char becomes one short.
            v[i] = (short) s.charAt(i);
        }
        initDigits(v, 0, v.length, d);
        return d;
    }

    /** Appends the characters of s to d. */
    public static Digits appendDigits(short[] s, Digits d) {
        int n = lengthUntilZero(d.values);
        int m = lengthUntilZero(s);
        // A 0 inside s ends what is copied. initDigits adds the end mark, and d's values are
        // replaced.
        short[] v = new short[n + m];
        System.arraycopy(d.values, 0, v, 0, n);
        System.arraycopy(s, 0, v, n, m);
        initDigits(v, 0, v.length, d);
        return d;
    }

    public static char[] readUpTo(Digits d, int begin, int length) {
        char[] c = new char[length];
        for (int i = 0; i < length; i++) {
            c[i] = (char) d.values[begin + i];
        }
        return c;
    }

    public static String copyWith(Digits d, int begin, int length) {
        return new String(readUpTo(d, begin, length));
    }

    /** String id of the current language's string table (of "hdr" while mode 12 is set). */
    public static StringRef getString(int id, StringRef ref) {
        StringRef s = ref != null ? ref : new StringRef();
        s.text = null;
        if (stringMode != 12) {
            s.text = getStringRef(GameLogic2.getText(-2145419205), id);
        }
        // Row 0 of "hdr" holds the language codes, so the search starts at 1. A later matching row
        // wins, and with no match the text stays null.
        for (int i = 1; stringMode == 12 && i < header.values.length; i++) {
            Object[] row = (Object[]) header.values[i];
            if (((Integer) row[0]).intValue() == localeIndex && ((Integer) row[1]).intValue() == id) {
                s.text = (Digits) row[2];
            }
        }
        return s;
    }

    /** The text of a string table's row whose first number is id; null where there is none. */
    public static Digits getStringRef(TreeNode table, int id) {
        for (int i = 0; table != null && table.values != null && i < table.values.length; i++) {
            Object[] row = (Object[]) table.values[i];
            if (((Integer) row[0]).intValue() == id) {
                return (Digits) row[1];
            }
        }
        return null;
    }

    /** A scene's text: string id of the current language. */
    public static Digits getStringDigits(TreeNode tree, int id) {
        return getString(id, null).text;
    }

    /** The current language code. */
    public static short getLanguage() {
        return (short) getRecords().language;
    }

    /** Chooses the more games' language: an index into the codes that "hdr" lists. */
    public static void setLanguage(int index) {
        localeIndex = (byte) index;
    }

    // ---- resources

    /**
     * Object index of a table: a row that starts with a word is built into the
     * widget it names (once), "str N" is string N of the current language.
     */
    public static Object getObject(int index, TreeNode tree) {
        Object v = tree.values[index];
        // Rows that are not word rows, including objects built before, come back unchanged. A
        // built widget replaces its row, so later calls return that widget.
        if (!(v instanceof Object[]) || !(((Object[]) v)[0] instanceof String)) {
            return v;
        }
        TreeNode cf = new TreeNode();
        cf.values = (Object[]) v;
        // Index 1 skips the type word.
        cf.index = 1;
        cf.parentNode = tree;
        String type = (String) cf.values[0];
        // "str" rows are not kept, so each call looks the text up again in the current language.
        if (type.equals("str")) {
            return getString(readShortValue(cf), null).text;
        }
        // made and kept first, so that rows that refer back to it find it
        v = type.equals("wrap") ? new Wrapper() : type.equals("box") ? new Sprite(0) : type.equals("image") ? new Sprite(2)
                : type.equals("list") ? new Block() : type.equals("text") ? new Actor() : new Cell2();
        tree.values[index] = v;
        if (v instanceof Cell2) {
            ((Cell2) v).readFrom(cf);
        } else if (type.equals("box")) {
            ((Sprite) v).readBase(cf);
        } else if (type.equals("image")) {
            ((Sprite) v).readExtras(cf);
        } else {
            // header, then a quoted text or a string id (-1 for none), then the style
            Actor a = (Actor) v;
            readHeader(cf, a);
            Object text = cf.values[cf.index++];
            a.style = GameLogic2.readByte(cf);
            Digits caption = text instanceof Digits ? (Digits) text : getString(((Integer) text).intValue(), null).text;
            setText(caption == null ? new Digits() : caption, a);
        }
        return v;
    }

    public static boolean isLoaded(Info info) {
        return info.tree != null && info.tree.values != null;
    }

    /** Drops a loaded slot. */
    public static void releaseSlot(Info info) {
        GameLoader loader = game.canvas.view.loader;
        // The low 15 bits of id index the slot. The slot is cleared only while it still holds this
        // info, so a newer one there stays.
        if (loader.slots[info.id & 0x7FFF] == info) {
            loader.slots[info.id & 0x7FFF] = null;
        }
        info.tree = null;
    }

    public static boolean readFlag(TreeNode cf) {
        return readShortValue(cf) != 0;
    }

    public static short readShortValue(TreeNode cf) {
        // Values are cut to a short, so 70000 becomes 4464. A value that is not an Integer throws.
        return ((Integer) cf.values[cf.index++]).shortValue();
    }

    /** Reads a widget's parent row (-1 for none), x, y, width and height, and attaches it. */
    public static void readHeader(TreeNode cf, Entity e) {
        Cell2 parent = (Cell2) GameLogic2.readObject((byte) 67, true, false, cf);
        e.x = readShortValue(cf);
        e.y = readShortValue(cf);
        e.width = readShortValue(cf);
        e.height = readShortValue(cf);
        if (parent != null) {
            GameLogic2.setOwner(parent, e);
        }
    }

    /** Keeps "hdr": row 0 the language codes, then rows of language index, string id and text. */
    public static void readHeader(TreeNode cf) {
        header = cf;
    }

    /**
     * Reads "moregames": the entries (a game, 0x80000000 | a category, -1 for
     * the default entry), the games' codes, their title, subtitle and label
     * strings, the entries' info and download addresses, then per language the
     * localized icons' x and y (-1 for none), then per category its title
     * string, its items' strings and their codes.
     */
    public static void readMenuTable(TreeNode cf, MenuTable table) {
        Object[] v = cf.values;
        table.entries = ints((Object[]) v[0]);
        table.gameCodes = strings((Object[]) v[1]);
        table.titleIds = GameLogic2.readShortArray(cf, 2);
        table.subtitleIds = GameLogic2.readShortArray(cf, 3);
        table.labelIds = GameLogic2.readShortArray(cf, 4);
        table.infoUrls = strings((Object[]) v[5]);
        table.downloadUrls = strings((Object[]) v[6]);
        // The number of languages is the length of "hdr" row 0; an empty header gives none.
        int languages = header.values.length == 0 ? 0 : ((Object[]) header.values[0]).length;
        table.localizedXs = new short[languages][];
        table.localizedYs = new short[languages][];
        for (int i = 0; i < languages; i++) {
            table.localizedXs[i] = GameLogic2.readShortArray(cf, 7 + 2 * i);
            table.localizedYs[i] = GameLogic2.readShortArray(cf, 8 + 2 * i);
        }
        // The rows after the languages go in threes: with 2 languages and 17 rows, (17 - 7 - 4) /
        // 3 gives 2 categories. A leftover row or two is ignored.
        int categories = (v.length - 7 - 2 * languages) / 3;
        table.categoryTitleIds = new short[categories];
        table.categoryTextIds = new short[categories][];
        table.categoryCodes = new String[categories][];
        for (int i = 0, row = 7 + 2 * languages; i < categories; i++, row += 3) {
            // Only the first entry of the title row is kept.
            table.categoryTitleIds[i] = GameLogic2.readShortArray(cf, row)[0];
            table.categoryTextIds[i] = GameLogic2.readShortArray(cf, row + 1);
            table.categoryCodes[i] = strings((Object[]) v[row + 2]);
        }
    }

    static int[] ints(Object[] row) {
        int[] a = new int[row.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) row[i]).intValue();
        }
        return a;
    }

    static String[] strings(Object[] row) {
        String[] a = new String[row.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = copyWith((Digits) row[i], 0, lengthUntilZero(((Digits) row[i]).values));
        }
        return a;
    }

    /** The stored records and settings, read once from the record store. */
    public static Cell getRecords() {
        if (records == null) {
            records = new Cell();
            // Without a stored record only the first of the thirteen entries is unlocked, and
            // values, language and level stay 0.
            records.unlocked[0] = true;
            TreeNode t = new TreeNode();
            t.reader = new StreamReader(new Digits("records"), (byte) 0, 1, 0);
            Core.loadTable(t);
            if (t.values != null) {
                // Rows 0 to 2 are read as saveRecord writes them; row 2 holds language, then
                // level.
                short[] unlocked = GameLogic2.readShortArray(t, 0);
                short[] values = GameLogic2.readShortArray(t, 1);
                for (int i = 0; i < 13; i++) {
                    records.unlocked[i] = unlocked[i] != 0;
                    records.values[i] = values[i];
                }
                records.language = GameLogic2.readShortArray(t, 2)[0];
                records.level = GameLogic2.readShortArray(t, 2)[1];
            }
        }
        return records;
    }

    // ---- scenes

    /** Bit 0: the scene has entered; bit 1: it has been asked to leave. */
    public static boolean checkFlag(int flag, Actor2 scene) {
        // >> binds before &, so this tests bit flag: flags 3 has both bits set.
        return (scene.flags >> flag & 1) != 0;
    }

    public static void clearPendingAction(byte action, Actor2 scene) {
        scene.pending = false;
    }

    public static boolean isPlayable(Actor2 scene) {
        return scene.info != null && isLoaded(scene.info);
    }

    public static void resetState(Actor2 scene) {
        scene.flags = 0;
    }

    /** Builds the scene's widgets: row 0 is its root, the first list is its list; the soft keys go on the root. */
    public static void prepareBlock(Actor2 scene) {
        // Every row is built in order, and the first list found becomes the scene's list.
        for (int i = 0; i < scene.node.values.length; i++) {
            Object o = getObject(i, scene.node);
            if (o instanceof Block && scene.block == null) {
                scene.block = (Block) o;
            }
        }
        // size becomes the number of Wrapper rows.
        for (int n = 0; scene.block != null && getRow(n, scene.block) != null; n++) {
            scene.block.size = n + 1;
        }
        scene.linked = (Cell2) getObject(0, scene.node);
        GameLogic2.setOwner(scene.linked, scene.leftSoftKey.panel);
        GameLogic2.setOwner(scene.linked, scene.rightSoftKey.panel);
    }

    public static void finishBlock(Actor2 scene) {
        markDirty(scene.linked);
    }

    /** Gives a soft key its label (string 100 + mode; mode 7 hides it) and the event it sends. */
    public static void setSoftKey(int mode, int event, Container c) {
        c.mode = mode;
        c.event = event;
        setText(getString(100 + mode, null).text, c.panel.label);
        setEnabled(mode != 7, c.panel);
    }

    public static void enableBlock(Actor2 scene) {
        scene.block.enabled = true;
    }

    public static void updateSelection(Actor2 scene) {
        scene.selectedRow = scene.block.value;
    }

    /** The number of items of a category of the more games list. */
    public static int getItemCount(int row, Actor2 scene) {
        return scene.record.itemCounts[row];
    }

    /**
     * Joins a game scene to its zone (new or kept from before): displays, sound,
     * message, token, the playfield (zone.cells[0], built once: a grey frame, the
     * well, the landing marks zone.display.items) and the counters, each shown by a text at the right.
     */
    public static void initBoard(Actor2 scene) {
        Zone z = scene.zone;
        z.actor = scene;
        if (scene.tracker == null) {
            scene.tracker = new Tracker();
        }
        scene.display = game.canvas.session.display;
        scene.sound = game.canvas.session.sound;
        scene.marksDisplay = z.display;
        if (scene.message == null) {
            scene.message = new State();
        }
        if (scene.token == null) {
            scene.token = new Token();
            scene.token.zone = z;
        }
        // Built once per zone and kept for scenes that join the zone again.
        if (z.cells == null) {
            Cell2 field = new Cell2();
            setRect((short) 40, (short) 24, (short) 46, (short) 68, field);
            Sprite frame = new Sprite(0);
            // The grey frame shows one pixel beyond the well on the left, right and bottom, and
            // both reach 12 px above the field's top.
            setRect((short) 2, (short) -12, (short) 42, (short) 81, frame);
            frame.color[0] = frame.color[1] = frame.color[2] = 128;
            GameLogic2.setOwner(field, frame);
            Sprite well = new Sprite(0);
            setRect((short) 3, (short) -12, (short) 40, (short) 80, well);
            GameLogic2.setOwner(field, well);
            for (int i = 0; i < 5; i++) {
                Cell2 mark = new Cell2();
                Sprite line = new Sprite(0);
                setRect((short) 0, (short) 3, (short) 3, (short) 1, line);
                line.color[0] = line.color[1] = line.color[2] = 255;
                mark.width = mark.height = 4;
                mark.visible = false;
                GameLogic2.setOwner(mark, line);
                GameLogic2.setOwner(field, mark);
                if (i < 4) {
                    z.display.landingMarks[i] = mark;
                } else if (z.mode == 8) {
                    z.cursor = mark;
                    mark.x = 39;
                    mark.y = 68;
                    mark.visible = true;
                }
            }
            z.cells = new Cell2[] {field};
        }
        // Here all five counters must exist, unlike in refreshCounters.
        Counter[] c = {scene.scoreCounter, scene.levelCounter, scene.rowsCounter, scene.timeCounter, scene.pieceCounter};
        for (int i = 0; i < 5; i++) {
            c[i].data = z;
            c[i].value = -1;
            c[i].entity = new Cell2();
            // Counters stack by kind, 14 px apart: kind 0 at y 24, kind 2 at y 52.
            setRect((short) 90, (short) (24 + 14 * c[i].kind), (short) 36, (short) 12, c[i].entity);
            Actor text = new Actor();
            setRect((short) 0, (short) 0, (short) 36, (short) 12, text);
            GameLogic2.setOwner(c[i].entity, text);
        }
    }

    /**
     * Shows the game scene's playfield and counters under the root widget; the
     * playfield is the scene's cursorCell, which the scene's teardown takes away.
     */
    public static void refreshPlayfield(Actor2 scene) {
        Zone z = scene.zone;
        scene.cursorCell = z.cells[0];
        GameLogic2.setOwner(game.canvas, z.cells[0]);
        Counter[] c = {scene.scoreCounter, scene.levelCounter, scene.rowsCounter, scene.timeCounter, scene.pieceCounter};
        for (int i = 0; i < 5; i++) {
            GameLogic2.setOwner(game.canvas, c[i].entity);
        }
        Core.refreshCounters(scene);
        Core.refreshPlayfield(z);
    }

    /** Releases the second group of resources when the coming scene needs none. */
    public static void releaseMenuResources(Status s) {
        // Bit 1 is cleared so that the resources are freed only once.
        if ((s.flags & 2) != 0) {
            GameLogic2.freeSlot(-2145288132, game.canvas.view.loader);
            s.flags &= ~2;
        }
    }

    public static boolean isReady(Status s) {
        return s.info != null && isLoaded(s.info);
    }

    /** Whether bit slot of the status flags is set. */
    public static boolean isSlotReady(byte slot, Status s) {
        // Slot 1 tests the mask 2.
        return (s.flags & (1 << slot)) != 0;
    }

    public static void applyEffect(byte slot, int mode, Layer layer) {
        layer.slots &= ~(1 << slot);
    }

    public static boolean isSlotActive(byte slot, Layer layer) {
        return (layer.slots >> slot & 1) != 0;
    }

    /** Takes a counter's target off the screen. */
    public static void releaseResources(Counter c) {
        if (c.target != null) {
            GameLogic2.setOwner(null, c.target);
            c.target = null;
        }
    }

    /** Whether a timeline is scheduled in the display, which the loop steps. */
    public static boolean isRunning(Timeline t) {
        Display2 d = game.canvas.display;
        for (int i = 0; i < d.count; i++) {
            if (d.items[i] == t) {
                return true;
            }
        }
        return false;
    }

    /** Puts the cursor at the right end of a group's selected item. */
    public static void placeCursor(Block group, Cell2 cursor, Scroll scroll) {
        Wrapper row = getRow(group.value, group);
        // Right end, centred in height: a row 20 high and a cursor 4 high give y 8.
        Core.setPosition((short) (row.width - cursor.width), (short) ((row.height - cursor.height) / 2), cursor);
    }

    // ---- sound

    /** Plays sound id of a bank (every sound is the placeholder clip) loops times. */
    public static void playSound(byte id, byte loops, Effects bank) {
        try {
            // A player is made once per id and kept. While a player is playing, setLoopCount
            // throws and the call does nothing; any failure is dropped.
            if (bank.players[id] == null) {
                bank.players[id] = javax.microedition.media.Manager.createPlayer(
                        bank.getClass().getResourceAsStream("/silence.wav"), "audio/x-wav");
            }
            bank.players[id].setLoopCount(loops);
            bank.players[id].start();
        } catch (Exception e) {
        }
    }

    public static boolean isSoundPlaying(byte id, Effects bank) {
        return bank.players[id] != null && bank.players[id].getState() == javax.microedition.media.Player.STARTED;
    }

    public static boolean isSoundLoaded(byte id, Effects bank) {
        return bank.players[id] != null;
    }

    public static void stopSound(byte id, int mode, Effects bank) {
        try {
            if (bank.players[id] != null) {
                bank.players[id].stop();
            }
        } catch (Exception e) {
        }
    }

    // ---- widgets

    /** Shows or hides a page of a control; a hidden page gives up the focus. */
    public static void setActive(boolean on, Button b) {
        Core.setVisible(on, b);
        b.setActive(on);
    }

    public static void setActive(boolean on, Layer layer) {
        if (layer != null) {
            layer.active = on;
        }
    }

    /** Shows and hides the viewport's sprite (row 0 of its table) on the root. */
    public static void setActive(boolean on, Viewport v) {
        // A viewport whose table is not loaded is left as it is.
        if (v.info != null && isLoaded(v.info)) {
            GameLogic2.setOwner(on ? game.canvas : null, (Entity) getObject(0, v.info.tree));
        }
    }

    /** Shows or hides a widget; a hidden one takes no input. */
    public static void setEnabled(boolean on, Entity e) {
        Core.setVisible(on, e);
        // Only a Cell2 has an enabled flag; other entities are only hidden.
        if (e instanceof Cell2) {
            ((Cell2) e).enabled = on;
        }
    }

    public static void setPanelVisible(boolean on, Panel p) {
        Core.setVisible(on, p);
    }

    public static void setPieceState(Entity e, Entity parent) {
        markDirty(parent);
    }

    /** Sets the number a number sprite shows. */
    public static void setValue(int value, Sprite s) {
        if (s.value != value) {
            s.value = value;
            markDirty(s);
        }
    }

    public static void setRect(short x, short y, short w, short h, Entity e) {
        // Marked dirty before and after, so both the old and the new areas are redrawn.
        markDirty(e);
        e.x = x;
        e.y = y;
        e.width = w;
        e.height = h;
        markDirty(e);
    }

    public static void fillShortsRect(short x, short y, short w, short h, Entity e) {
        // Unlike setRect, this marks nothing dirty.
        e.x = x;
        e.y = y;
        e.width = w;
        e.height = h;
    }

    /** Makes a caption: the phase takes the bounds' place and size, and its content scrolls at speed from start after a wait of delay ms. */
    public static void setRange(Entity content, Cell2 bounds, int speed, int start, int delay, int mode, Phase phase) {
        setRect(bounds.x, bounds.y, bounds.width, bounds.height, phase);
        phase.speed = speed;
        phase.position = start;
        phase.delay = delay;
        // The content goes back to x 0 and keeps its y.
        Core.setPosition((short) 0, content.y, content);
    }

    /** Sets a text and breaks it into lines that fit the text's width; the text is as tall as its lines. */
    public static void setText(Digits text, Actor a) {
        a.caption = text;
        refreshLayout(a);
    }

    public static void setBlockText(Block b, Digits text) {
        setText(text, (Actor) b.items[0]);
    }

    public static short getTextHeight(Block b) {
        return ((Actor) GameLogic2.getCellItem(0, b)).height;
    }

    public static void refreshLayout(Actor a) {
        int n = a.caption == null ? 0 : lengthUntilZero(a.caption.values);
        // Room for at most n line starts plus the end marker set after the loop.
        int[] lines = new int[n + 2];
        int count = 0;
        for (int start = 0; start < n; count++) {
            lines[count] = start;
            int end = start, fit = start;
            while (end < n && a.caption.values[end] != '\n') {
                end++;
                if (end == n || a.caption.values[end] == ' ' || a.caption.values[end] == '\n') {
                    // Breaks are tried at each space and at the text end. When start..end is wider
                    // than the text and something shorter fit, the line ends there; a single word
                    // that is too wide stays alone on its line.
                    if (Actor.FACE.stringWidth(copyWith(a.caption, start, end - start)) > a.width && fit > start) {
                        break;
                    }
                    fit = end;
                }
            }
            // The next line starts after the newline when the whole row fit, else after the last
            // part that fit, else at end. An empty row between two newlines still counts as a
            // line.
            start = end < n && a.caption.values[end] == '\n' && fit == end ? end + 1 : fit > start ? fit : end;
            // Only one leading space of the next line is dropped.
            if (start < n && a.caption.values[start] == ' ') {
                start++;
            }
        }
        lines[count] = n;
        a.lines = lines;
        a.lineCount = count;
        // Height is the line count times the font height: 3 lines of 12 px give 36. The old area
        // is marked before the change and the new one after.
        if (a.height != count * Actor.FACE.getHeight()) {
            markDirty(a);
            a.height = (short) (count * Actor.FACE.getHeight());
        }
        markDirty(a);
    }

    public static Wrapper getRow(int row, Block b) {
        for (int i = 0; i < b.count; i++) {
            // Only Wrapper children count as rows, so row n is the n-th Wrapper. A row past the
            // end or below 0 gives null.
            if (b.children[i] instanceof Wrapper && row-- == 0) {
                return (Wrapper) b.children[i];
            }
        }
        return null;
    }

    /** Puts a row into a list at the given place. */
    public static void insertItem(Block b, Wrapper w, int row) {
        GameLogic2.setOwner(b, w);
        Wrapper at = getRow(row, b);
        if (at != null && at != w) {
            int i = 0;
            while (b.children[i] != at) {
                i++;
            }
            // The children from the row at that place move one slot up over the last slot, where w
            // is expected to be, and w takes the freed place. A row past the end, or w itself,
            // leaves w where setOwner put it.
            System.arraycopy(b.children, i, b.children, i + 1, b.count - 1 - i);
            b.children[i] = w;
        }
    }

    /** Shows the first rows of a list and hides the others. */
    public static void showRows(int rows, Block b) {
        b.size = rows;
        for (int i = 0; getRow(i, b) != null; i++) {
            Core.setVisible(i < rows, getRow(i, b));
        }
    }

    /** Scrolls a list so that the given row is the first shown, and lays the rows out one under another. */
    public static void scrollTo(Block b, int offset) {
        b.offset = offset;
        short y = 0;
        for (int i = 0; i < b.size; i++) {
            Wrapper w = getRow(i, b);
            if (i == offset) {
                y = 0;
            }
            if (i < offset) {
                // Rows above offset move up by their own height, out of view, and the rest stack
                // from y 0. b.size must not exceed the number of rows.
                Core.setPosition(w.x, (short) -w.height, w);
            } else {
                Core.setPosition(w.x, y, w);
                y += w.height;
            }
        }
    }

    /** The control has opened: it shows, and waits delay ms (state 2) when it has a time. */
    public static void openControl(Character c) {
        // With no time the control goes straight to phase 0.
        c.phase = c.delay > 0 ? 2 : 0;
        Core.setVisible(true, c);
        c.render();
    }

    /** Records a control's result (read by Support.isReady) and time, and redraws other. */
    public static void setResult(Character c, int mode, int value, Character other) {
        c.result = (byte) mode;
        c.delay = value;
        other.render();
    }

    /** Left and right (keys 4 and 5) step the choice through the texts; a paused control keeps every key. */
    public static boolean stepChoice(int key, Character c) {
        if (c.paused) {
            return true;
        }
        if ((key == 4 || key == 5) && c.texts != null && c.texts.length > 0) {
            int n = c.texts.length;
            // Adding n - 1 steps back without a negative remainder: with 3 texts, right from 2
            // gives 0 and left from 0 gives 2. No choice yet (below 0) counts as 0.
            c.choice = ((c.choice < 0 ? 0 : c.choice) + (key == 5 ? 1 : n - 1)) % n;
            c.render();
            return true;
        }
        // Other keys are left to the caller.
        return false;
    }

    /** Row index of a control's page. */
    public static Cell2 getPageRow(int index, Button b) {
        return index >= 0 && index < b.count ? (Cell2) b.children[index] : null;
    }

    public static void initControl(Building building, Leaf leaf, Leaf other, Character c) {
        c.closeEvent = building;
        c.leafr = leaf;
        c.leaf2 = other;
    }

    /** Draws a number in the rectangle: left-aligned, centred when scaled, right-aligned when tiled. */
    public static void drawNumber(int value, Rect g, short x, short y, short w, short h, boolean scaled, boolean tiled, Font font) {
        Graphics gr = g.graphics;
        gr.setFont(javax.microedition.lcdui.Font.getDefaultFont());
        gr.setColor(font.color);
        // scaled wins when both are set. The font gives only the color; the text uses the default
        // font.
        int anchor = scaled ? Graphics.HCENTER : tiled ? Graphics.RIGHT : Graphics.LEFT;
        int ax = scaled ? x + w / 2 : tiled ? x + w : x;
        gr.drawString(Integer.toString(value), ax, y, Graphics.TOP | anchor);
    }

    /** Draws the part of an image at (sx, sy), at most w by h, at (x, y). */
    public static void drawTiledRegion(Texture tex, short x, short y, short sx, short sy, short w, short h, Rect g) {
        if (tex.image == null) {
            return;
        }
        // The region is cut at the image's right and bottom edges: width 32, sx 24 and w 16 draw 8
        // columns. Nothing is drawn when sx or sy lies past the edge.
        int rw = Math.min(w, tex.width - sx);
        int rh = Math.min(h, tex.height - sy);
        if (rw > 0 && rh > 0) {
            g.graphics.drawRegion(tex.image, sx, sy, rw, rh, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
