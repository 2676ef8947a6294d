/**
 * Static helpers of the game: the game scene, its playfield and pieces,
 * resource streams and widget positions.
 */
public final class Core {
    public static Game game;

    // ---- widgets

    public static void setPosition(short x, short y, Entity e) {
        if (e.x != x || e.y != y) {
            GameLogic.markDirty(e);
            e.x = x;
            e.y = y;
            GameLogic.markDirty(e);
        }
    }

    public static void setVisible(boolean on, Entity e) {
        if (e.visible != on) {
            e.visible = on;
            GameLogic.markDirty(e);
        }
    }

    public static void drawBox(short x, short y, short w, short h, Entity e) {
    }

    public static void setRegs4(short x, short y, short w, short h, Anim a) {
    }

    public static boolean hasFocus(Entity focus, Entity e) {
        return false;
    }

    public static void showContainer(int mode, int event, Container c) {
    }

    public static void setSpriteVisible(int frame, Sprite s) {
    }

    public static void resetBuffer(Character c) {
    }

    // ---- resources

    public static Digits lookupDigits(short c) {
        return null;
    }

    public static Digits combineDigits(short[] s, Digits d) {
        return null;
    }

    public static int readInt(StreamReader r) {
        return 0;
    }

    public static void seekStream(int to, StreamReader r) {
    }

    public static void loadTable(TreeNode t) {
    }

    public static void loadRecord(Digits key, byte b, int id, boolean create, StreamReader r) {
    }

    public static Object getItem(int index, TreeNode t) {
        return null;
    }

    public static Actor2 findEntry(short key, TreeNode t) {
        return null;
    }

    // ---- the game scene

    public static void setType(byte type, Actor2 scene) {
    }

    public static void refreshActor(Actor2 scene) {
    }

    public static void refreshBoard(Actor2 scene) {
    }

    public static void resetSlot(Actor2 scene) {
    }

    public static void setupGame(Actor2 scene) {
    }

    public static boolean isPlayable(Info info) {
        return false;
    }

    public static void refreshPlayfield(Zone z) {
    }

    public static void updateStats(int dt, Zone z) {
    }

    public static byte getSlotState(MoveState m) {
        return 0;
    }

    public static void clearSprite(Zone z) {
    }

    public static void setActiveState(boolean on, Zone z) {
    }

    public static boolean checkAccess(byte slot, Display2 d) {
        return false;
    }

    public static boolean isSlotReady(byte slot, Display2 d) {
        return false;
    }

    public static void clearPalette(Display2 d) {
    }

    public static void refreshDisplay(Display2 d) {
    }

    public static void drawSprite(byte slot, Texture image, short[] frame, int x, int y, Display2 d) {
    }

    public static void insertItemSlot(int id, Token t) {
    }

    public static boolean isCellOpen(int dx, int dy, Cell3 c) {
        return false;
    }

    public static Actor3 getHead(Chain2 chain) {
        return null;
    }

    public static boolean isMarked(Actor3 a) {
        return false;
    }

    public static void initShapeOne(Scene scene, int blocks, Cell3 c) {
    }

    public static void initShapeTwo(Scene scene, int blocks, Cell3 c) {
    }

    public static void initShapeThree(Scene scene, int blocks, Cell3 c) {
    }
}
