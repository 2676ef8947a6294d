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

    /** Sets a widget's size, marking the old and the new area. */
    public static void setRange(short w, short h, Entity e) {
        if (e.width != w || e.height != h) {
            GameLogic.markDirty(e);
            e.width = w;
            e.height = h;
            GameLogic.markDirty(e);
        }
    }

    /** An animation's bounds: regs 0 to 3, plus the base in regs 4 to 7 when relative. */
    public static short[] computeBounds(Anim a) {
        short[] b = new short[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (short) (a.regs[i] + (a.mode != 0 ? a.regs[4 + i] : 0));
        }
        return b;
    }

    public static int getTotal(Anim a) {
        return a.regs[0] + (a.mode != 0 ? a.regs[4] : 0);
    }

    public static short[] makeBounds(short x, short y, short w, short h) {
        return new short[] {x, y, w, h};
    }

    public static short[] boundsArray(short[] b) {
        return b;
    }

    public static void applyBoundsToWidget(short[] b, Character c) {
        Core.drawBox(b[0], b[1], b[2], b[3], c);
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

    /** Loads a scene's table and gives it its soft keys: the left one (container) and the right one (container2). */
    public static void initEntity(int index, int id, Actor2 scene) {
        scene.info = GameLogic2.getItemAt(id);
        scene.node = scene.info.tree;
        scene.sound = GameLogic.game.canvas.session.sound;
        scene.container = new Container();
        scene.container.panel = new Panel(2, 0);
        scene.container2 = new Container();
        scene.container2.panel = new Panel(64, 2);
    }

    /**
     * Makes the scene that a route row names: event, kind, table id (the mode for
     * a game), then code, param, timer, text, title, selected row and limit.
     */
    public static Actor2 createScene(Object[] route) {
        int[] v = new int[10];
        for (int i = 1; i < route.length; i++) {
            v[i] = ((Integer) route[i]).intValue();
        }
        if (v[1] == 6) {
            return new Actor2(0, v[2], v[3], v[4], v[5], v[6], 6);
        }
        Actor2 scene = new Actor2(0, v[2], v[1]);
        scene.code = (short) v[3];
        scene.param = v[4];
        scene.phase = v[5];
        scene.textId = v[6];
        scene.titleId = v[7];
        scene.indexA = v[8];
        scene.limit = v[9];
        return scene;
    }

    /**
     * Sends a scene's event: the routes of its table (the rows after its objects)
     * lead to the next scene. Events -96 to -92 also choose a language.
     */
    public static void dispatchKey(int event, Actor2 scene) {
        if (event >= -96 && event <= -92) {
            int[] codes = {38, 31, 1, 28, 7};
            GameLogic.getCellCache().language = codes[event + 96];
            Core.saveRecord(GameLogic.getCellCache());
            GameLoader loader = GameLogic.game.canvas.view.loader;
            for (int i = 0; i < loader.slots.length; i++) {
                if (loader.slots[i] != null) {
                    GameLogic.releaseSlot(loader.slots[i]);
                }
            }
        }
        if ((event == -11 || event == -24) && scene.block != null && scene.block.enabled) {
            freeBuffers(scene);
            return;
        }
        if (event == -30) {
            GameLogic.app.notifyDestroyed();
        }
        Object[] routes = scene.node.extra;
        for (int i = 0; routes != null && i < routes.length; i++) {
            Object[] route = (Object[]) routes[i];
            if (((Integer) route[0]).intValue() == event) {
                SceneStepper s = GameLogic.app.stepper;
                if (s.currentScene == null && s.finishedScene != null) {
                    s.activeScene = s.finishedScene;
                    s.finishedScene = null;
                }
                s.queuedScene = createScene(route);
                return;
            }
        }
    }

    /** A key that the scene's kind left: the game's moves, a list's rows, the soft keys. */
    public static boolean handleAction(Entity ctx, int key, int action, Actor2 scene) {
        if (scene.kind == 6 && scene.zone != null && moveKey(key, scene)) {
            return true;
        }
        Block list = scene.block;
        if (list != null && list.enabled && list.size > 0 && (key == 1 || key == 2 || key == 3)) {
            if (key == 1) {
                freeBuffers(scene);
            } else {
                GameLogic2.layoutGroup((list.value + (key == 2 ? list.size - 1 : 1)) % list.size, true, list);
                GameLogic.updateSelection(scene);
            }
            return true;
        }
        int event = key == 6 ? scene.container.event : key == 7 ? scene.container2.event : 0;
        if (event != 0) {
            dispatchKey(event, scene);
        }
        return event != 0;
    }

    /** Chooses the list's selected row: it sends the row's value (a list without one goes back, -10). */
    public static void freeBuffers(Actor2 scene) {
        Wrapper row = scene.block == null ? null : GameLogic.getRow(scene.block.value, scene.block);
        dispatchKey(row != null && row.shortC != 0 ? row.shortC : -10, scene);
    }

    /** Whether a control has a result (set when it closed). */
    public static boolean isReady(Character c) {
        return c.byte1 != 0;
    }

    public static void clearDone(Character c) {
        c.byte1 = 0;
    }

    /** Puts a control under the scene's cell. */
    public static void flushPending(Cell2 cell, Character c) {
        if (cell != null && c.parent != cell) {
            GameLogic2.setOwner(cell, c);
        }
    }

    /** A control stops: state 0, no longer stepped. */
    public static void finishStep(Character c) {
        c.state2 = 0;
        GameLogic2.updateDisplay(c, GameLogic.game.canvas.display);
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

    public static boolean moveKey(int key, Actor2 scene) {
        return false;
    }

    public static void setSource(Cell2 cell, Entity e) {
    }
}
