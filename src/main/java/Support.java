/**
 * Static helpers of the game: focus, scene events, the game's rules and
 * resources.
 */
public final class Support {

    /** Tells the widgets that leave the focus chain and those that join it. */
    public static void moveNode(Entity old, Entity current, int length) {
        // Precondition: length is the new chain's length minus the old one's. After the first two
        // loops the chains are the same length, and they walk together until they meet. From that
        // shared node on, widgets get neither call.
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
    public static void setSize(short w, short h, Entity e) {
        // The area is marked before and after the change, so both the old and the new area are
        // drawn again. An unchanged size marks nothing.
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
        GameLogic.setRect(b[0], b[1], b[2], b[3], c);
    }

    /** Child index of a widget; null where there is none. */
    public static Entity getChild(int index, Cell2 c) {
        return index < c.count ? c.children[index] : null;
    }

    /** Widget index of a table. */
    public static Entity getWidget(TreeNode t, int index) {
        return t == null ? null : (Entity) GameLogic.getObject(index, t);
    }

    /** Row of a table as numbers; null where the table has no such row. */
    public static short[] getRowShorts(TreeNode t, int row) {
        return t == null || t.values == null || row >= t.values.length ? null : GameLogic2.readShortArray(t, row);
    }

    public static TreeNode fetchResource(int id) {
        return GameLogic2.getItemAt(id).tree;
    }

    public static void copyInto(Digits from, Digits to) {
        to.values = from.values;
    }

    /** Opens part n of the reader's pack: the resource named by its digits followed by n. */
    public static void openResource(int n, StreamReader r) {
        // The name ends at the digits' first zero, then n follows in decimal; n 3 appends "3".
        r.stream = r.getClass().getResourceAsStream(GameLogic.copyWith(r.digits, 0, GameLogic.lengthUntilZero(r.digits.values)) + n);
    }

    // ---- scenes

    /**
     * Loads a scene's table, its own (it is read anew for each scene, in the
     * language then chosen), and gives it its soft keys: the left one
     * (leftSoftKey) and the right one (rightSoftKey).
     */
    public static void initScene(int index, int id, Actor2 scene) {
        scene.info = GameLogic2.getItemAt(id);
        // The item is fetched first, then its slot is cleared, so only this scene holds it and the
        // next getItemAt reads it anew. Only the low 15 bits of id name the slot.
        GameLogic.game.canvas.view.loader.slots[id & 0x7FFF] = null;
        scene.node = scene.info.tree;
        scene.sound = GameLogic.game.canvas.session.sound;
        scene.leftSoftKey = new Container();
        scene.leftSoftKey.panel = new Panel(2, 0);
        scene.rightSoftKey = new Container();
        scene.rightSoftKey.panel = new Panel(64, 2);
    }

    /**
     * Makes the scene that a route row names: event, kind, table id (the mode for
     * a game), then code, param, timer, text, title, selected row and limit.
     */
    public static Actor2 createScene(Object[] route) {
        // route[0] is the event and is never copied, so v[0] stays 0. A route with fewer than ten
        // entries leaves the rest 0; more than ten throws.
        int[] v = new int[10];
        for (int i = 1; i < route.length; i++) {
            v[i] = ((Integer) route[i]).intValue();
        }
        if (v[1] == 6) {
            // A game (kind 6) takes values 2 to 6 in its constructor and ignores the rest.
            return new Actor2(0, v[2], v[3], v[4], v[5], v[6], 6);
        }
        Actor2 scene = new Actor2(0, v[2], v[1]);
        scene.code = (short) v[3];
        scene.param = v[4];
        scene.phase = v[5];
        scene.textId = v[6];
        scene.titleId = v[7];
        scene.selectedRow = v[8];
        scene.limit = v[9];
        return scene;
    }

    /**
     * Sends a scene's event: the routes of its table (the rows after its objects)
     * lead to the next scene. -18 pauses a running game; -11 and -24 (the select
     * soft keys) choose the list's row; -30 exits; -96 to -92 choose a language.
     */
    public static void dispatchKey(int event, Actor2 scene) {
        if (event >= -96 && event <= -92) {
            // Indexed by event + 96: -96 takes the first entry, -92 the last. The choice is saved
            // before the route is looked up.
            int[] codes = {38, 31, 1, 28, 7};
            GameLogic.getRecords().language = codes[event + 96];
            Core.saveRecord(GameLogic.getRecords());
        }
        if (scene.kind == 6 && event == -18 && scene.sub == 3) {
            GameLogic2.handlePause(-18, scene);
            GameLogic.setSoftKey(7, 0, scene.leftSoftKey);
            return;
        }
        if ((event == -11 || event == -24) && scene.block != null && scene.block.enabled) {
            chooseRow(scene);
            return;
        }
        // No return follows: the scene's routes are still searched after an exit.
        if (event == -30) {
            GameLogic.app.notifyDestroyed();
        }
        Object[] routes = scene.node.extra;
        for (int i = 0; routes != null && i < routes.length; i++) {
            Object[] route = (Object[]) routes[i];
            // Only the first route with this event is used.
            if (((Integer) route[0]).intValue() == event) {
                SceneStepper s = GameLogic.app.stepper;
                // The finished scene becomes the active one, which stops deliver from handing it
                // keys while the next scene is queued.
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
                chooseRow(scene);
            } else {
                // Up and down wrap. With size 5 and value 0, key 2 gives (0 + 4) % 5 = 4, the last
                // row.
                GameLogic2.layoutGroup((list.value + (key == 2 ? list.size - 1 : 1)) % list.size, true, list);
                GameLogic.updateSelection(scene);
            }
            return true;
        }
        int event = key == 6 ? scene.leftSoftKey.event : key == 7 ? scene.rightSoftKey.event : 0;
        if (event != 0) {
            dispatchKey(event, scene);
        }
        // The answer tells the caller whether the key was used.
        return event != 0;
    }

    /**
     * Chooses the list's selected row: it sends the row's value (a list without one goes back, -10);
     * in more games a row with an address opens it on the device instead.
     */
    public static void chooseRow(Actor2 scene) {
        Wrapper row = scene.block == null ? null : GameLogic.getRow(scene.block.value, scene.block);
        Digits link = scene.kind == 11 ? selectedLink(scene) : null;
        if (link != null) {
            try {
                // When the device cannot open the address, the scene stays as it is, and no event
                // is sent in either case.
                GameLogic.app.platformRequest(GameLogic.copyWith(link, 0, GameLogic.lengthUntilZero(link.values)));
            } catch (Exception e) {
            }
            return;
        }
        dispatchKey(row != null && row.event != 0 ? row.event : -10, scene);
    }

    /**
     * More games: the address of the entry on the selected row, as SceneStepper lays the rows out
     * (a game: its download address, else its info address; a category: its selected item's link).
     */
    static Digits selectedLink(Actor2 scene) {
        Ledger ledger = scene.record;
        int row = scene.block.value;
        int groups = 0;
        // Rows are counted as they are laid out. Each game is one row; a category is one row only
        // when its group has items and it is among the first getRowNumber(13) groups. Those groups
        // are objects 17, 18 and so on.
        for (int index = 0; index < ledger.count; ++index) {
            if (!GameLogic2.isCategory(index, scene)) {
                if (row-- == 0) {
                    // texts holds blocks of count entries each: block 3 the info addresses and
                    // block 4 the download ones, indexed by entry.
                    Digits download = ledger.texts[ledger.count * 4 + index];
                    return download != null ? download : ledger.texts[ledger.count * 3 + index];
                }
            } else if (groups < GameLogic2.getRowNumber(13, scene.node)) {
                Block group = (Block) GameLogic2.getCellItem(0, (Wrapper) GameLogic.getObject(17 + groups++, scene.node));
                if (group.size > 0 && row-- == 0) {
                    return ledger.itemLinks[index][group.value];
                }
            }
        }
        return null;
    }

    /** Whether a control has a result (set when it closed). */
    public static boolean isReady(Character c) {
        return c.result != 0;
    }

    public static void clearDone(Character c) {
        c.result = 0;
    }

    /** Puts a control under the scene's cell. */
    public static void attachControl(Cell2 cell, Character c) {
        // A null cell, or a control already under this cell, is left alone.
        if (cell != null && c.parent != cell) {
            GameLogic2.setOwner(cell, c);
        }
    }

    /** A control stops: state 0, no longer stepped. */
    public static void finishStep(Character c) {
        c.phase = 0;
        GameLogic2.unschedule(c, GameLogic.game.canvas.display);
    }

    /** The scene's control (target) has closed: the focus goes back to the root. */
    public static void resetStateAndRefresh(Actor2 scene) {
        scene.target = null;
        GameLogic.game.canvas.refresh();
    }

    public static void removeUpdater(State s, Timeline registry) {
        if (s != null) {
            GameLogic2.unschedule(s, registry);
        }
    }

    /** Lets the cells take input, or not. */
    public static void setActive(boolean on, Cell2[] cells) {
        for (int i = 0; cells != null && i < cells.length; i++) {
            if (cells[i] != null) {
                cells[i].enabled = on;
            }
        }
    }

    // ---- the game

    /** Sets up a zone: its level (args[0]), its rows, its piece state and its displays. */
    public static void initZone(int[] args, Zone z) {
        z.level = args[0];
        z.scene = new Scene(z);
        // The game state and the control move are one object.
        z.gameState = z.controlMove = new MoveState();
        z.gameState.zone = z;
        z.screen = new Display2();
        z.display = new Display2();
    }

    /**
     * A game key while a piece falls in a running game: 2 turns, 3 takes the
     * piece a row down, 4 and 5 move it; a held 3, 4 or 5 repeats (scene.token).
     */
    public static boolean moveKey(int key, Actor2 scene) {
        Zone z = scene.zone;
        if (z == null || scene.sub != 3 || scene.mode != 0 || key < 2 || key > 5
                || z.gameState.state != 4 && z.gameState.state != 5) {
            return false;
        }
        moveByKey(key, z);
        // Key 2 never repeats.
        if (key != 2 && scene.token != null) {
            scene.token.id = key;
            scene.token.timer = 150;
        }
        return true;
    }

    public static void moveByKey(int key, Zone z) {
        if (key == 2) {
            movePiece(0, 0, true, z);
        } else if (key == 3) {
            movePiece(0, 1, false, z);
        } else {
            movePiece(key == 4 ? -1 : 1, 0, false, z);
        }
    }

    /**
     * Moves the zone's piece by (dx, dy), or turns it a quarter clockwise about
     * its turning point, where all its blocks fit; answers whether it did.
     */
    public static boolean movePiece(int dx, int dy, boolean turn, Zone z) {
        Cell3 c = z.piece;
        if (c == null || turn && c.turnable == 0) {
            return false;
        }
        // Room for four blocks: two ints each.
        int[] to = new int[8];
        int n = 0;
        for (Actor3 b = c.chain.head; b != null; b = b.next, n += 2) {
            // A quarter turn about the pivot. Rows grow downward, so with pivot (4, 21) a block at
            // (5, 21) goes to (4, 22), just below: clockwise on screen.
            to[n] = turn ? c.pivotX - b.posY + c.pivotY : b.posX + dx;
            to[n + 1] = turn ? c.pivotY + b.posX - c.pivotX : b.posY + dy;
            // All blocks are checked before any moves, so a refused move leaves the piece as it
            // was. Only the locked rows are tested; the piece's own blocks are not in the masks
            // yet.
            if (to[n] < 0 || to[n] > 9 || to[n + 1] < 0 || to[n + 1] > 39 || isFilled(to[n], c.scene.rows[to[n + 1]])) {
                return false;
            }
        }
        n = 0;
        for (Actor3 b = c.chain.head; b != null; b = b.next, n += 2) {
            b.posX = to[n];
            b.posY = to[n + 1];
            placeBlock(b);
        }
        // A turn leaves the pivot where it is.
        c.pivotX += dx;
        c.pivotY += dy;
        followPiece(z);
        return true;
    }

    /** Places the landing marks' piece (z.marksPiece, following z.piece) where the piece would land. */
    public static void followPiece(Zone z) {
        Cell3 c = z.piece;
        if (c == null || !z.marksVisible) {
            return;
        }
        Cell3 g = z.marksPiece;
        // A marks piece is made again when it is missing or belongs to an earlier piece. It has
        // the same type, so both chains have the same length.
        if (g == null || g.parent != c) {
            g = z.marksPiece = new Cell3(c.scene, c.type);
            g.parent = c;
            // bit 0 of its slot shows the marks' lines
            g.slot = 1;
        }
        for (Actor3 a = c.chain.head, b = g.chain.head; b != null; a = a.next, b = b.next) {
            b.posX = a.posX;
            b.posY = a.posY;
        }
        // The marks drop one row at a time while every block fits one lower. They stop at the
        // first row where any block is blocked.
        for (boolean down = true; down;) {
            for (Actor3 b = g.chain.head; b != null; b = b.next) {
                down &= canPlace(b.lane, 0, 1, g);
            }
            for (Actor3 b = g.chain.head; down && b != null; b = b.next) {
                b.posY++;
            }
        }
    }

    /** A new piece enters (z.gameState.state 4), or the game ends where it cannot. */
    public static void enterPiece(Zone z) {
        if (z.piece == null) {
            Cell3 c = new Cell3(z.scene, GameLogic2.randomRange(1, 8));
            // A piece that does not fit at entry never becomes z.piece; the game ends instead.
            if (!Core.canMovePiece(0, 0, c)) {
                endGame(z);
                return;
            }
            z.piece = c;
            z.units++;
            for (Actor3 b = c.chain.head; b != null; b = b.next) {
                placeBlock(b);
                if (z.cells != null) {
                    GameLogic2.setOwner(z.cells[0], b.model);
                }
            }
        }
        z.gameState.state = 4;
        z.stepCount = 0;
        followPiece(z);
    }

    /** The piece's blocks go into their rows (z.gameState.state 6); the marks go. */
    public static void lockPiece(Zone z) {
        Scene s = z.scene;
        for (Actor3 b = z.piece.chain.head; b != null; b = b.next) {
            s.rows[b.posY].slots[b.posX] = b;
            s.rows[b.posY].mask |= 1 << b.posX;
            // Precondition: z.piece is not null. topRow keeps the smallest occupied row index, the
            // highest on screen.
            s.topRow = Math.min(s.topRow, b.posY);
        }
        z.piece = null;
        Core.hideMarks(z);
        z.gameState.state = 6;
    }

    /** Takes the full rows out, the rows above come down; answers how many went. */
    public static int clearRows(Zone z) {
        Scene s = z.scene;
        int n = 0;
        for (int r = s.topRow; r < 40; r++) {
            // 0x3FF sets bits 0 to 9: all ten columns are filled.
            if (s.rows[r].mask == 0x3FF) {
                setRow(s.rows[r], -1);
                // Rows above r were checked earlier in this pass, so the row moved into r needs no
                // new check. For example, with rows 38 and 39 full and topRow 30: topRow becomes
                // 32 and 2 is returned.
                for (int i = r; i > s.topRow; i--) {
                    s.rows[i] = s.rows[i - 1];
                    setRow(s.rows[i], i);
                }
                s.rows[s.topRow++] = new LineSet();
                n++;
            }
        }
        return n;
    }

    /** Puts a row's blocks on row y, or takes their widgets off the playfield where y is -1. */
    public static void setRow(LineSet row, int y) {
        for (int i = 0; i < 10; i++) {
            Actor3 a = row.slots[i];
            // Row -1 takes the widgets off the playfield; slots and mask are not changed.
            if (a != null && y < 0) {
                GameLogic2.setOwner(null, a.model);
            } else if (a != null) {
                a.posY = y;
                placeBlock(a);
            }
        }
    }

    /**
     * The end of a game (z.gameState.state 2): the mode is unlocked and its best
     * score stored for the records screen; the scene ends (mode 5, sub-state 8).
     */
    public static void endGame(Zone z) {
        z.gameState.state = 2;
        Cell c = GameLogic.getRecords();
        c.unlocked[z.mode] = true;
        // Each mode keeps its best score, not its last one.
        c.values[z.mode] = Math.max(c.values[z.mode], z.score);
        Core.saveRecord(c);
        Actor2 scene = z.actor;
        if (scene != null) {
            scene.mode = 5;
            scene.owner = new Character(null, null, null, 5);
            // A result of 1 makes isReady true for the end panel.
            scene.owner.result = 1;
            Core.setSubState((byte) 8, scene);
        }
    }

    /**
     * Builds the blocks of a piece of type c.type (0 one block, 1 I, 2 J, 3 L,
     * 4 O, 5 S, 6 T, 7 Z) at the entry place, turning point at column 4, row 21.
     */
    public static void buildPiece(Scene scene, int blocks, Cell3 c) {
        byte[][] shapes = {{0, 0}, {-1, 0, 0, 0, 1, 0, 2, 0}, {-1, -1, -1, 0, 0, 0, 1, 0}, {1, -1, -1, 0, 0, 0, 1, 0},
                {0, 0, 1, 0, 0, 1, 1, 1}, {0, -1, 1, -1, -1, 0, 0, 0}, {0, -1, -1, 0, 0, 0, 1, 0}, {-1, -1, 0, -1, 0, 0, 1, 0}};
        c.scene = scene;
        c.chain = new Chain2();
        c.pivotX = 4;
        c.pivotY = 21;
        // The one-block piece and the O do not turn.
        c.turnable = c.type == 0 || c.type == 4 ? 0 : 1;
        // The loop goes backwards and adds each block at the head, so the chain runs from lane 0.
        // The shapes hold (dx, dy) pairs from the pivot, and blocks must not exceed a shape's
        // pairs.
        for (int i = blocks - 1; i >= 0; i--) {
            Actor3 a = makeBlock(scene, c, c.type, 4 + shapes[c.type][2 * i], 21 + shapes[c.type][2 * i + 1]);
            a.lane = i;
            a.next = c.chain.head;
            c.chain.head = a;
        }
    }

    /** A block of a body (a piece type, 16 for a risen row's) at a slot: a coloured box. */
    public static Actor3 makeBlock(Scene scene, Cell3 c, int body, int x, int y) {
        int[] colors = {0xA0A0A0, 0x00C8DC, 0x283CDC, 0xE68214, 0xE6D21E, 0x28C83C, 0xAA32C8, 0xDC2828, 0x6E6E6E};
        Actor3 a = new Actor3(scene, c);
        a.body = body;
        a.posX = x;
        a.posY = y;
        // A 4-pixel widget holding a 3-pixel box leaves a 1-pixel gap between blocks.
        a.model.width = a.model.height = 4;
        Sprite s = new Sprite(0);
        s.width = s.height = 3;
        // Bodies above 7, such as 16 for risen rows, take the last colour. The shifts split
        // 0xRRGGBB into three values from 0 to 255.
        int rgb = colors[body > 7 ? 8 : body];
        s.color[0] = (short) (rgb >> 16);
        s.color[1] = (short) (rgb >> 8 & 255);
        s.color[2] = (short) (rgb & 255);
        GameLogic2.setOwner(a.model, s);
        a.parts = new Sprite[] {s};
        return a;
    }

    /** Whether block index (its lane) of a piece, moved by (dx, dy), is on the playfield and on an open slot. */
    public static boolean canPlace(int index, int dx, int dy, Cell3 c) {
        Actor3 a = c.chain.head;
        while (a != null && a.lane != index) {
            a = a.next;
        }
        // A lane the piece does not have gives -1 and so the answer false.
        int x = a == null ? -1 : a.posX + dx;
        int y = a == null ? -1 : a.posY + dy;
        return x >= 0 && x < 10 && y >= 0 && y < 40 && !isFilled(x, c.scene.rows[y]);
    }

    /** Places a block's widget at its slot: column * 4 + 3, (row - 20) * 4 - 12; rows 20 to 39 show. */
    public static void placeBlock(Actor3 a) {
        // For example, column 0 at row 20 is placed at (3, -12), and column 9 at row 39 at (39,
        // 64).
        Core.setPosition((short) (a.posX * 4 + 3), (short) ((a.posY - 20) * 4 - 12), a.model);
        Core.setVisible(a.posY >= 20, a.model);
    }

    /** The body of a block: its piece type, 16 for none. */
    public static int getBody(Actor3 a) {
        return a == null ? 16 : a.body;
    }

    public static boolean isFilled(int column, LineSet row) {
        return (row.mask & 1 << column) != 0;
    }

    /**
     * The rows rise by one: the top row goes, a row of risen blocks with one
     * open slot comes in at the bottom, the piece keeps clear (effect slot 17).
     */
    public static void raiseRows(Zone z) {
        Scene s = z.scene;
        // Row 0's widgets leave the playfield before it is dropped.
        setRow(s.rows[0], -1);
        for (int r = 0; r < 39; r++) {
            s.rows[r] = s.rows[r + 1];
            setRow(s.rows[r], r);
        }
        LineSet row = s.rows[39] = new LineSet();
        int open = GameLogic2.randomRange(0, 10);
        for (int i = 0; i < 10; i++) {
            if (i != open) {
                row.slots[i] = makeBlock(s, null, 16, i, 39);
                row.mask |= 1 << i;
                placeBlock(row.slots[i]);
                if (z.cells != null) {
                    GameLogic2.setOwner(z.cells[0], row.slots[i].model);
                }
            }
        }
        // topRow never goes below 0.
        s.topRow = Math.max(0, s.topRow - 1);
        // A piece that the risen rows now overlap is moved up one row, where it fits there.
        if (z.piece != null && !Core.canMovePiece(0, 0, z.piece)) {
            movePiece(0, -1, false, z);
        }
        followPiece(z);
        setActiveState((byte) 17, (byte) 1, z.screen);
    }

    /** Whether the default mode's count runs: a piece falls and the count has a time. */
    public static boolean isCounting(Zone z) {
        return z.riseInterval > 0 && (z.gameState.state == 4 || z.gameState.state == 5);
    }

    /** Mode 0's row effect has run: the next piece enters. */
    public static void endRowEffect(Zone z) {
        releaseSlot((byte) 15, z.screen);
        z.gameState.state = 1;
    }

    /** Mode 6: the landing marks go for the rest of the game. */
    public static void dropMarks(Zone z) {
        z.marksVisible = false;
        Core.hideMarks(z);
    }

    public static void finishLayout(Layout l) {
        l.done = true;
    }

    public static void setActiveState(byte slot, byte state, Display2 d) {
        d.states[slot] = state;
    }

    public static void releaseSlot(byte slot, Display2 d) {
        d.states[slot] = 0;
    }

    public static void clearSlot(byte slot, Display2 d) {
        d.states[slot] = 0;
    }

    public static void setPhase(byte phase, Display2 d) {
        d.phase = phase;
    }

    /** The event that leads on from the game scene. */
    public static int nextEvent(Tracker t) {
        // Always -16, whatever the tracker.
        return -16;
    }

    public static void startPlayer(int id, Effects bank) {
        GameLogic.playSound((byte) id, (byte) 1, bank);
    }

    public static void stopMusic(Effects bank) {
        for (int i = 0; i < bank.players.length; i++) {
            GameLogic.stopSound((byte) i, 3, bank);
        }
    }

    /** Keeps a sound of the scene playing. */
    public static void keepSoundPlaying(byte id, Actor2 scene) {
        // A sound is restarted only once it has stopped, so calling this on every step does not
        // restart it.
        if (!GameLogic.isSoundPlaying(id, scene.sound)) {
            GameLogic.playSound(id, (byte) 1, scene.sound);
        }
    }

    /** Takes the game scene's message off the screen, with its focus. */
    public static void hideMessage(Actor2 scene) {
        State s = scene.message;
        // Only a message that is on screen is taken off; the canvas is then refreshed for the
        // focus.
        if (s != null && s.parent != null) {
            GameLogic2.setOwner(null, s);
            Core.game.canvas.refresh();
        }
    }

    public static void endPause(Actor2 scene) {
        scene.mode = 0;
        scene.target = null;
    }

    /** Takes the end-of-game panel (owner) away. */
    public static void removeEndPanel(Actor2 scene) {
        if (scene.owner != null) {
            GameLogic2.setOwner(null, scene.owner);
            scene.owner = null;
        }
    }

    /** The game begins: a piece enters. */
    public static void startGame(Actor2 scene) {
        scene.zone.gameState.state = 1;
        scene.zone.started = true;
    }

}
