/**
 * Static helpers of the game: focus, scene events, the game's rules and
 * resources.
 */
public final class Support {

    /** Tells the widgets that leave the focus chain and those that join it. */
    public static void moveNode(Entity old, Entity current, int length) {
        Entity a = old, b = current;
        for (; length < 0; length++, a = a.link) {
            a.exit();
        }
        for (; length > 0; length--, b = b.link) {
            b.enter();
        }
        for (; a != b; a = a.link, b = b.link) {
            a.exit();
            b.enter();
        }
    }

    public static void setRange(short w, short h, Entity e) {
    }

    public static short[] computeBounds(Anim a) {
        return null;
    }

    public static int getTotal(Anim a) {
        return 0;
    }

    public static short[] makeBounds(short x, short y, short w, short h) {
        return new short[] {x, y, w, h};
    }

    public static short[] boundsArray(short[] b) {
        return b;
    }

    public static void applyBoundsToWidget(short[] b, Character c) {
    }

    public static Entity getCell(int index, Cell2 c) {
        return null;
    }

    public static Entity getFrame(TreeNode t, int index) {
        return null;
    }

    public static short[] getNibbleArray(TreeNode t, int row) {
        return null;
    }

    public static TreeNode fetchResource(int id) {
        return GameLogic2.getItemAt(id).tree;
    }

    public static void copyInto(Digits from, Digits to) {
        to.values = from.values;
    }

    /** Opens part n of the reader's pack: the resource named by its digits followed by n. */
    public static void openResource(int n, StreamReader r) {
        r.stream = r.getClass().getResourceAsStream(GameLogic.copyWith(r.digits, 0, GameLogic.lengthUntilZero(r.digits.values)) + n);
    }

    // ---- scenes

    public static void initEntity(int index, int id, Actor2 scene) {
    }

    public static void dispatchKey(int event, Actor2 scene) {
    }

    public static boolean handleAction(Entity ctx, int key, int action, Actor2 scene) {
        return false;
    }

    public static void freeBuffers(Actor2 scene) {
    }

    public static boolean isReady(Character c) {
        return false;
    }

    public static void clearDone(Character c) {
    }

    public static void flushPending(Cell2 cell, Character c) {
    }

    public static void finishStep(Character c) {
    }

    public static void resetStateAndRefresh(Actor2 scene) {
    }

    public static void releaseFields(State s, Timeline registry) {
    }

    public static void setActive(boolean on, Cell2[] cells) {
    }

    // ---- the game

    public static void initState(int[] args, Zone z) {
    }

    public static void initTable(Scene scene, int blocks, Cell3 c) {
    }

    public static void buildNodeSet1(Scene scene, int blocks, Cell3 c) {
    }

    public static void buildNodeSet4(Scene scene, int blocks, Cell3 c) {
    }

    public static void buildNodeSet5(Scene scene, int blocks, Cell3 c) {
    }

    public static void buildNodeSet6(Scene scene, int blocks, Cell3 c) {
    }

    public static boolean canPlace(int index, int dx, int dy, Cell3 c) {
        return false;
    }

    public static void computeBlockState(Actor3 a) {
    }

    public static int getBody(Actor3 a) {
        return 0;
    }

    public static boolean hasSlot(int column, LineSet row) {
        return false;
    }

    public static void advanceLevel(Zone z) {
    }

    public static boolean isCounting(Zone z) {
        return false;
    }

    public static void nextFrame(Zone z) {
    }

    public static void clearOverlay(Zone z) {
    }

    public static void resetLayout(Layout l) {
    }

    public static void setActiveState(byte slot, byte state, Display2 d) {
    }

    public static void releaseSlot(byte slot, Display2 d) {
    }

    public static void clearSlot(byte slot, Display2 d) {
    }

    public static void setPhase(byte phase, Display2 d) {
    }

    public static int computeKey(Tracker t) {
        return 0;
    }

    public static void startPlayer(int id, Effects bank) {
    }

    public static void stopMusic(Effects bank) {
    }

    public static void resetVoice(byte id, Actor2 scene) {
    }

    public static void releaseBlock(Actor2 scene) {
    }

    public static void releaseRef(Actor2 scene) {
    }

    public static void unlinkNode(Actor2 scene) {
    }

    public static void activate(Actor2 scene) {
    }

    public static void setSource(Cell2 cell, Entity e) {
    }
}
