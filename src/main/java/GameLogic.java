import javax.microedition.lcdui.Graphics;

/**
 * Static helpers of the game: the screen and its dirty rectangles, input,
 * text, resources and the widgets.
 */
public final class GameLogic {
    public static final Object lock = new Object();
    public static final Rect defaults = new Rect();
    public static GameMIDlet app;
    public static Game game;
    public static boolean redrawNeeded;
    public static byte localeIndex;
    public static Cell records;

    // ---- screen

    /** Sets the clip of the whole region to draw. */
    public static void drawRegion(short x, short y, short w, short h, Rect r) {
        r.clipX = x;
        r.clipY = y;
        r.clipW = w;
        r.clipH = h;
    }

    /** Restores the clip to the given rectangle. */
    public static void fillRect(short x, short y, short w, short h, Rect r) {
        drawRegion(x, y, w, h, r);
        if (r.graphics != null) {
            r.graphics.setClip(x, y, w, h);
        }
    }

    /** Adds a rectangle to the dirty list; a full list grows its last rectangle. */
    public static void addDirtyRect(short x, short y, short w, short h, Rect r) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int i = r.rectCount;
        if (i == r.rectX.length) {
            i--;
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
        for (Entity p = e.parent; p != null; p = p.parent) {
            x += p.x;
            y += p.y;
        }
        addDirtyRect((short) (x + e.x), (short) (y + e.y), e.width, e.height, defaults);
    }

    public static void drawLayer(Entity e) {
        markDirty(e);
    }

    public static void fillShorts(short[] a, int value, int count) {
        for (int i = 0; i < count; i++) {
            a[i] = (short) value;
        }
    }

    public static int getShortValue(int value, int mask, int shift) {
        return (value & mask) >> shift;
    }

    // ---- input

    /** Queues an input event (1 pressed, 2 released, 7 shown) for the game loop. */
    public static void handleInput(short type, short hi, short lo, short extra, GameMIDlet app) {
        synchronized (lock) {
            if (app.eventCount < app.events.length) {
                app.events[app.eventCount++] = type;
                app.events[app.eventCount++] = (hi << 16) | (lo & 0xFFFF);
            }
        }
    }

    // ---- text

    public static void initDigits(short[] s, int begin, int length, Digits d) {
        short[] v = new short[length + 1];
        System.arraycopy(s, begin, v, 0, length);
        d.values = v;
    }

    public static int lengthUntilZero(short[] s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        while (n < s.length && s[n] != 0) {
            n++;
        }
        return n;
    }

    public static boolean sameDigits(Digits a, Digits b) {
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
    public static Digits getNamedStore(String s) {
        Digits d = new Digits();
        short[] v = new short[s.length()];
        for (int i = 0; i < v.length; i++) {
            v[i] = (short) s.charAt(i);
        }
        initDigits(v, 0, v.length, d);
        return d;
    }

    /** Appends the characters of s to d. */
    public static Digits appendDigits(short[] s, Digits d) {
        int n = lengthUntilZero(d.values);
        int m = lengthUntilZero(s);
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

    public static Digits getStringAsDigits(String s) {
        return getNamedStore(s);
    }

    /** String id of the current language's string table. */
    public static StringRef getString(int id, StringRef ref) {
        StringRef s = ref != null ? ref : new StringRef();
        s.text = getStringRef(GameLogic2.getText(-2145419205), id);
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
    public static Digits getStringRef2(TreeNode tree, int id) {
        return getString(id, null).text;
    }

    /** The current language code. */
    public static short getFrameCounter() {
        return (short) getCellCache().language;
    }

    public static void setLanguage(int index) {
    }

    // ---- resources

    /**
     * Object index of a table: a row that starts with a word is built into the
     * widget it names (once), "str N" is string N of the current language.
     */
    public static Object getObject(int index, TreeNode tree) {
        Object v = tree.values[index];
        if (!(v instanceof Object[]) || !(((Object[]) v)[0] instanceof String)) {
            return v;
        }
        TreeNode cf = new TreeNode();
        cf.values = (Object[]) v;
        cf.index = 1;
        cf.parentNode = tree;
        String type = (String) cf.values[0];
        if (type.equals("str")) {
            return getString(readShortValue(cf), null).text;
        } else if (type.equals("cell")) {
            Cell2 c = new Cell2();
            c.readFrom(cf);
            v = c;
        } else if (type.equals("wrap")) {
            Wrapper w = new Wrapper();
            w.readFrom(cf);
            v = w;
        } else if (type.equals("box")) {
            Sprite s = new Sprite(0);
            s.readBase(cf);
            v = s;
        } else if (type.equals("image")) {
            Sprite s = new Sprite(2);
            s.readExtras(cf);
            v = s;
        }
        tree.values[index] = v;
        return v;
    }

    public static boolean isLoaded(Info info) {
        return info.tree != null && info.tree.values != null;
    }

    /** Drops a loaded slot. */
    public static void releaseSlot(Info info) {
        GameLoader loader = game.canvas.view.loader;
        if (loader.slots[info.id & 0x7FFF] == info) {
            loader.slots[info.id & 0x7FFF] = null;
        }
        info.tree = null;
    }

    public static boolean readFlag(TreeNode cf) {
        return readShortValue(cf) != 0;
    }

    public static short readShortValue(TreeNode cf) {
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

    public static void readHeader(TreeNode cf) {
    }

    public static void readMenuTable(TreeNode cf, MenuTable table) {
    }

    /** The stored records and settings, read once from the record store. */
    public static Cell getCellCache() {
        if (records == null) {
            records = new Cell();
            records.unlocked[0] = true;
            TreeNode t = new TreeNode();
            t.reader = new StreamReader(new Digits("records"), (byte) 0, 1, 0);
            Core.loadTable(t);
            if (t.values != null) {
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

    public static boolean checkFlag(int flag, Actor2 scene) {
        return false;
    }

    public static void clearPendingAction(byte action, Actor2 scene) {
    }

    public static boolean isPlayable(Actor2 scene) {
        return false;
    }

    public static void resetState(Actor2 scene) {
    }

    public static void prepareBlock(Actor2 scene) {
    }

    public static void finishBlock(Actor2 scene) {
    }

    public static void moveFocus(int mode, int event, Container c) {
    }

    public static void setFlagBz(Actor2 scene) {
    }

    public static void updateSelection(Actor2 scene) {
    }

    public static int getOperand(int row, Actor2 scene) {
        return 0;
    }

    public static void initBoard(Actor2 scene) {
    }

    public static void refreshPlayfield(Actor2 scene) {
    }

    public static void refreshBoard(Status s) {
    }

    public static boolean isReady(Status s) {
        return false;
    }

    public static boolean isSlotReady(byte slot, Status s) {
        return false;
    }

    public static void applyEffect(byte slot, int mode, Layer layer) {
    }

    public static boolean isSlotActive(byte slot, Layer layer) {
        return false;
    }

    public static void releaseResources(Counter c) {
    }

    public static boolean isRunning(Timeline t) {
        return false;
    }

    public static void setupMove(Cell2 linked, Timeline t) {
    }

    public static void setupSlots(Block group, Cell2 cursor, Scroll scroll) {
    }

    // ---- sound

    public static void playSound(byte id, byte loops, Effects bank) {
    }

    public static boolean isSoundPlaying(byte id, Effects bank) {
        return false;
    }

    public static boolean isSoundLoaded(byte id, Effects bank) {
        return false;
    }

    public static void stopSound(byte id, int mode, Effects bank) {
    }

    // ---- widgets

    public static void setActive(boolean on, Button b) {
    }

    public static void setActive(boolean on, Layer layer) {
    }

    public static void setActive(boolean on, Viewport v) {
    }

    public static void setEnabled(boolean on, Entity e) {
    }

    public static void setPanelVisible(boolean on, Panel p) {
    }

    public static void setPieceState(Entity e, Entity parent) {
    }

    public static void setPosition(short x, short y, Entity e) {
    }

    public static void setPosition(int value, Sprite s) {
    }

    public static void setRect(short x, short y, short w, short h, Entity e) {
    }

    public static void fillShortsRect(short x, short y, short w, short h, Entity e) {
    }

    public static void setRange(Entity content, Cell2 bounds, int speed, int from, int to, int mode, Phase phase) {
    }

    public static void setText(Digits text, Actor a) {
    }

    public static void setBlockText(Block b, Digits text) {
    }

    public static short sizeOf(Block b) {
        return 0;
    }

    public static void refreshLayout(Actor a) {
    }

    public static void refreshBlock(Phase p) {
    }

    public static Wrapper getRow(int row, Block b) {
        return null;
    }

    public static void insertItem(Block b, Wrapper w, int row) {
    }

    public static void fillRows(int rows, Block b) {
    }

    public static void shiftPiece(Block b, int offset) {
    }

    public static void refreshBoard(Character c) {
    }

    public static void setTarget(Character c, int mode, int value, Character other) {
    }

    public static boolean checkAccess(int key, Character c) {
        return false;
    }

    public static Cell2 createState(int index, Button b) {
        return null;
    }

    public static void initState(Building building, Leaf leaf, Leaf other, Character c) {
    }

    public static void drawSprite(int value, Rect g, short x, short y, short w, short h, boolean scaled, boolean tiled, Font font) {
    }

    public static void drawTiledRegion(Texture tex, short x, short y, short sx, short sy, short w, short h, Rect g) {
    }
}
