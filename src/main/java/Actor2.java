/**
 * Actor2 is a scene object whose behaviour depends on the byte kind fixed by its constructor. Each
 * of the four constructors sets kind, calls Support.initScene, then sets kind-specific fields such
 * as resourceFlags, phase, limit and count. onInput decides whether a key event is consumed,
 * either directly for key 1 or through Support.handleAction, and update advances the object by dt
 * each frame. The largest path is kind 6, a sub-state machine on sub: it tears down and starts a
 * game, steps its Zone every frame, repeats held keys, advances three counters, draws landing
 * marks and hands focus back to owner when play ends.
 */
public final class Actor2 extends GameObject {
    public Counter scoreCounter;
    public boolean ready;
    public int speed;
    /**
     * Threshold for kind 5: once phase exceeds it, update removes the message updater and
     * dispatches key 0xFFFFFFFE.
     */
    public int limit;
    /**
     * Selects the branch in both onInput and update; stored as a byte, so the constructors
     * truncate their int argument.
     */
    public byte kind;
    /**
     * Kind 6 compares it with 17 and 3: state 17 sends key 1 down the end-panel path, and state 3
     * picks sub-state 6 rather than 5 when play ends.
     */
    public byte state;
    public Info info;
    public Character target;
    public int index;
    public Stage stage;
    /**
     * When set in kind 6 and the zone's game state is nonzero, the next update clears it and
     * dispatches key 0xFFFFFFEE instead of running the sub-state step for that frame.
     */
    public boolean pending;
    public Counter levelCounter;
    public int scrollIndex;
    public int count;
    /**
     * When non-null, kinds 2, 3 and 7 skip their ready-target handling; in kind 6 it is the panel
     * whose slot entry is read for state 17 and which takes focus when play ends.
     */
    public Character owner;
    public Container leftSoftKey;
    public Buffer buffer;
    public Ledger record;
    public Zone zone;
    /**
     * Four shorts in the order produced by Support.boundsArray; index 3 is compared as the height,
     * and a value above 0 means bounds were saved for phase 3 to restore.
     */
    public short[] savedBounds;
    /**
     * Sub-state of kind 6: update switches on it, and onInput skips some dispatches when it is 8
     * or 9.
     */
    public byte sub;
    public Cell2 cell;
    /**
     * Kind 2 treats it as a step selector (2 fits the target into a box, 3 restores it); kind 5
     * treats it as a timer that accumulates dt.
     */
    public int phase;
    /**
     * Its target, when present, loses its owner when a game starts in sub-state 2.
     */
    public Counter rowsCounter;
    public boolean flag;
    /**
     * Created for kind 6; Support.nextEvent(tracker) yields the key dispatched after key 1 and in
     * sub-state 4, which zeroes count first.
     */
    public Tracker tracker;
    public int rank;
    public Layer layer;
    public Phase caption;
    public State message;
    public Sprite sprite;
    /**
     * Advanced together with pieceCounter and levelCounter once per sub-state 3 frame, after the
     * zone has stepped.
     */
    public Counter timeCounter;
    public Marker marker;
    public boolean active;
    /**
     * Set by the constructors to 1, 2, 4 or 16 depending on constructor and kind; kinds of the
     * first constructor that fall to its default case do not assign it.
     */
    public int resourceFlags;
    public Counter pieceCounter;
    public Info info2;
    public TreeNode node;
    public Actor2 parentActor;
    public Container rightSoftKey;
    public boolean dirty;
    /**
     * Latched on the first end of play in sub-state 8, so Support.stopMusic is called at most once
     * per object.
     */
    public boolean musicStopped;
    public int faceCount;
    public Block block;
    public Cell2[] cells;
    /**
     * Kind 6 binds it to the session display; sub-state 3 skips the whole frame while slot 6 of it
     * is taken.
     */
    public Display2 display;
    public short extent;
    public Cell2 cellB;
    /**
     * Used by kind 6 onInput as the reason for key 1 when nonzero, falling back to state when it
     * is 0.
     */
    public byte mode;
    /**
     * Holds the per-lane landingMarks entries that sub-state 3 hides and repositions.
     */
    public Display2 marksDisplay;
    /**
     * Key-repeat holder read in sub-state 3; sub-state 1 sets it to null, so it has to be set
     * again before sub-state 3 dereferences it.
     */
    public Token token;
    public int flags;
    public Scroll anim;
    public Object attachment;
    public Actor cellRef;
    public short code;
    public Cell2 cursorCell;
    public Counter extra;
    public int selectedRow;
    public Cell2 itemA, itemB, itemC;
    public Cell2 linked;
    public int param;
    public Cell2 parentCell;
    public boolean resumeFlag;
    public short scrollOrigin;
    public Effects sound;
    public int subKind;
    public int textId;
    public int titleId;

    /**
     * The per-kind setup runs after initScene, so these values override any it set: resourceFlags
     * becomes 2 for most listed kinds, 16 for kind 6 and ends at 4 for kind 4. Kinds reaching the
     * default case get only initScene.
     */
    public Actor2(int index, int tableId, int kind) {
        this.kind = (byte) kind;
        switch (kind) {
            case 0:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                break;
            case 2:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                this.phase = 0;
                // Only kind 2 allocates savedBounds, and only update's kind-2 branch indexes it.
                this.savedBounds = new short[4];
                break;
            case 3:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                this.phase = 0;
                break;
            case 4:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                this.resourceFlags = 4;
                break;
            case 6:
                Support.initScene(index, tableId, this);
                // Kind 6 shares the session display and starts with state, mode and sub at 0 and
                // with flag and ready set.
                display = Core.game.canvas.session.display;
                this.state = 0;
                this.mode = 0;
                this.sub = 0;
                this.flag = true;
                this.ready = true;
                this.resourceFlags = 16;
                this.tracker = new Tracker();
                break;
            case 7:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                this.phase = 0;
                break;
            case 8:
            case 10:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                break;
            case 9:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                break;
            case 11:
                Support.initScene(index, tableId, this);
                this.resourceFlags = 2;
                caption = new Phase();
                record = new Ledger();
                break;
            default:
                Support.initScene(index, tableId, this);
                break;
        }
    }

    /**
     * Uses a fixed table id instead of a parameter; the index field ends up holding gameMode, not
     * the index argument, because it is assigned after initScene.
     */
    public Actor2(int index, int gameMode, int rank, int limit, int count, int phase, int kind) {
        this.kind = (byte) kind;
        Support.initScene(index, 1441836, this);
        this.index = gameMode;
        this.rank = rank;
        this.count = count;
        this.limit = limit;
        this.phase = phase;
        this.resourceFlags = 4;
    }

    /**
     * resourceFlags is assigned twice, and its final value is 4.
     */
    public Actor2(int index, int tableId, int limit, int phase, int count, int kind) {
        this.kind = (byte) kind;
        Support.initScene(index, tableId, this);
        this.resourceFlags = 2;
        this.limit = limit;
        this.phase = phase;
        this.count = count;
        this.resourceFlags = 4;
    }

    /**
     * The only constructor that leaves resourceFlags at 1.
     */
    public Actor2(int index, int tableId, int limit, int kind) {
        this.kind = (byte) kind;
        Support.initScene(index, tableId, this);
        this.limit = limit;
        this.resourceFlags = 1;
    }

    /**
     * Returns true when the key is consumed. Kinds 2, 3 and 7 take key 1 as choosing the current
     * row through Support.chooseRow. Every other key for those kinds, and every key for kinds
     * without a case, goes to Support.handleAction, whose result is returned.
     */
    public final boolean onInput(Entity ctx, int key, int action) {
        boolean handled = false;
        boolean chosen = false;
        switch (this.kind) {
            case 0x02:
                if (key == 1) {
                    Support.chooseRow(this);
                    chosen = true;
                }
                if(!chosen) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;
            case 0x03:
                if (key == 1) {
                    Support.chooseRow(this);
                    chosen = true;
                }
                if(!chosen) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;

            case 0x06:
                // The reason for key 1 is mode when nonzero, else state; for example mode 0 and
                // state 17 give reason 17.
                int reason = 0;
                if (key == 1) {
                    Support.startPlayer(2, Core.game.canvas.session.sound);
                    reason = this.mode;
                    if (reason == 0) {
                        reason = this.state;
                    }
                    handled = true;
                    // State 17 is handled apart unless sub is 8; this path dereferences owner, so
                    // owner must be non-null here. The owner's slot entry code is read before
                    // hideMessage, and key 0xFFFFFFF0 is dispatched only when reason is also 17
                    // and that code is not 1.
                    if (this.state == 17 && this.sub != 8) {
                        Character endPanel = this.owner;
                        short entryCode = Core.findEntry(endPanel.slot.key, endPanel.slot).code;
                        Support.hideMessage(this);
                        if (reason == 17 && entryCode != 1) {
                            Support.dispatchKey(0xFFFFFFF0, this);
                        }
                    } else {
                        Support.hideMessage(this);
                        // With no owner, reason 3 goes straight to sub-state 3.
                        if (this.owner == null && reason == 3) {
                            Core.setSubState((byte) 3, this);
                        } else if (reason == 1) {
                            GameLogic.setSoftKey(4, -18, leftSoftKey);
                            GameLogic.setSoftKey(6, 6, rightSoftKey);
                            if (this.state != 3) {
                                Core.setSubState((byte) 3, this);
                            }
                        } else if (reason == 2) {
                            GameLogic.setSoftKey(6, 6, rightSoftKey);
                            GameLogic.setSoftKey(4, -18, leftSoftKey);
                            if (this.state != 3) {
                                Core.setSubState((byte) 3, this);
                                Core.refreshPlayfield(this.zone);
                            }

                        } else if (reason != 5
                                && reason != 4
                                && reason != 7
                                && reason != 6
                                && this.owner == null
                                && this.sub != 9) {
                            // Reached when no earlier branch matched; the tracker's next event is
                            // dispatched only if reason is not 4 to 7, there is no owner and sub
                            // is not 9.
                            Support.dispatchKey(Support.nextEvent(this.tracker), this);
                        }
                    }
                    // Counters are refreshed after every key 1 in kind 6, whichever branch ran.
                    Core.refreshCounters(this);
                }
                if(!handled) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;

            case 0x07:
                if (key == 1) {
                    Support.chooseRow(this);
                    chosen = true;
                }
                if(!chosen) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;
            case 0x08:
                // Kind 8 offers the key to the Block fetched from node first; handleAction runs
                // only when the block declines it.
                Block block = (Block) GameLogic.getObject(3, node);
                if (block.onKey(ctx, key, action)) {
                    return true;
                }
                if(!chosen) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;
            default:
                if (Support.handleAction(ctx, key, action, this)) {
                    return true;
                }
                return false;
        }
    }

    /**
     * Per-frame step, where dt is the elapsed time added to or subtracted from the timers; the
     * branch is picked by kind.
     */
    public void update(int param, int dt) {
        switch (kind) {
            case 2:
                // Kind 2 acts only when there is no owner and the target reports ready: it removes
                // the message updater, clears the done state, rewinds frames and attaches cell as
                // the target's control.
                if (this.owner == null && this.target != null) {
                    if (Support.isReady(this.target)) {
                        Support.removeUpdater(this.message, Core.game.canvas.registry);
                        Support.clearDone(this.target);
                        Core.rewindFrames(this.target);
                        Support.attachControl(this.cell, this.target);
                        // Phase 3 restores: rank comes from block.value, saved bounds are
                        // reapplied when savedBounds[3] is above 0, and target.collapsed is set
                        // exactly when nothing was saved.
                        if (this.phase == 3) {
                            this.rank = this.block.value;
                            boolean saved = this.savedBounds[3] > 0;
                            if (saved) {

                                Support.applyBoundsToWidget(this.savedBounds, this.target);
                            }
                            this.target.collapsed = !saved;
                        }
                        Support.finishStep(this.target);
                        if (this.phase == 2) {
                            Character control = this.target;
                            short[] controlBounds = Support.boundsArray(Support.makeBounds(control.x,
                                    (short) (control.y + control.frame.y), control.width, control.frame.height));
                            // Example: a widget height of 40 gives 71, rounded up to 75, plus 24
                            // is 99, so the box sits at y = (99 - 99) / 2 + 8 = 8 with x 6 and
                            // width 117.
                            short boxHeight = (short) (Support.getWidget(Support.fetchResource(1671219), 2).height + 31);
                            // round up to the next multiple of 5
                            short rounded = (short) (boxHeight / 5 * 5);
                            if (boxHeight != rounded) {
                                boxHeight = (short) (rounded + 5);
                            }
                            boxHeight += 24;
                            short[] boxBounds = Support.boundsArray(Support.makeBounds((short) 6,
                                    (short) ((99 - boxHeight) / 2 + 8), (short) 117, boxHeight));
                            // Only the heights are compared: a taller control keeps its own
                            // bounds, which are saved and update returns, while a shorter one gets
                            // the box and savedBounds[3] is zeroed; equal heights change nothing.
                            if (controlBounds[3] != boxBounds[3]) {
                                if (controlBounds[3] > boxBounds[3]) {
                                    this.savedBounds[0] = controlBounds[0];
                                    this.savedBounds[1] = controlBounds[1];
                                    this.savedBounds[2] = controlBounds[2];
                                    this.savedBounds[3] = controlBounds[3];
                                    return;
                                }
                                Support.applyBoundsToWidget(boxBounds, this.target);
                                this.savedBounds[3] = 0;
                            }
                        }
                    }
                }
                return;
            case 3:
                // Kind 3 clears the target once it is ready while there is no owner.
                if (this.owner == null && this.target != null) {
                    if (Support.isReady(this.target)) {
                        if (this.kind == 7) {
                            Support.resetStateAndRefresh(this);
                            return;
                        }

                        Core.clearTarget(this);
                    }

                }
                return;
            case 5:
                // Example: with limit 1000 and dt 40, phase passes the limit on the 26th frame
                // (1040 > 1000); phase is not reset here.
                this.phase += dt;
                if (this.phase > this.limit) {
                    Support.removeUpdater(this.message, Core.game.canvas.registry);
                    Support.dispatchKey(0xFFFFFFFE, this);
                }
                return;
            case 6:
                // The pending check runs before the sub-state switch and takes the whole frame
                // when it fires.
                if (this.pending && Core.stateOf(this.zone.gameState) != 0) {
                    this.pending = false;
                    Support.dispatchKey(0xFFFFFFEE, this);
                    return;
                }

                switch (this.sub) {
                    case 1:
                        // Sub-state 1 tears down the running game, drops ready and moves to
                        // sub-state 2.
                        Core.game.canvas.refresh();
                        Support.removeEndPanel(this);
                        this.token = null;
                        Support.endPause(this);
                        Core.clearBoard(this);
                        this.ready = false;
                        Core.setSubState((byte) 2, this);
                        return;
                    case 2:
                        Zone starting = this.zone;
                        // Sub-state 2 returns every frame until the zone's info is loaded, then
                        // sets up and starts the game and enters sub-state 3 at settings level 0,
                        // or 7 otherwise.
                        if (starting.info != null) {
                            if (GameLogic.isLoaded(starting.info)) {
                                this.flag = true;
                                Counter rowCounter = this.rowsCounter;
                                if (rowCounter.target != null) {
                                    GameLogic2.setOwner(null, rowCounter.target);
                                }
                                Core.setupGame(this);
                                Support.startGame(this);
                                if (Core.game.canvas.session.settings.level == 0) {
                                    Core.setSubState((byte) 3, this);
                                } else {
                                    Core.setSubState((byte) 7, this);
                                }
                                this.message.reset();
                                this.ready = true;
                                return;
                            }

                        }

                        return;
                    case 3:
                        if (Core.isSlotTaken((byte) 6, display)) {
                            return;
                        }
                        // Repeat key: nextId wins over id, and 0 means no key is held. Each frame
                        // subtracts dt from the timer; when it drops below 0, the key repeats and
                        // 33 is added back. Example: timer 10 and dt 40 give -30, a repeat, then
                        // 3.
                        Token held = this.token;
                        int key;
                        if (held.nextId != 0) {
                            key = held.nextId;
                        } else {
                            key = held.id;
                        }

                        if (key != 0) {
                            held.timer -= dt;
                            if (held.timer < 0) {
                                Core.repeatKey(key, held);
                                held.timer += 33;
                            }
                        }

                        Zone z = this.zone;
                        // Each zone mode calls Core.stepGame exactly once per frame; the modes
                        // differ in the work done around it.
                        switch (z.mode) {
                            case 0:
                                // In game state 9 with the layout ready but not done, the layout
                                // is finished and screen slot 14 raised. A sprite is drawn for
                                // each filled cell from topRow through row 39, except blocks whose
                                // body is 16, and screen slot 15 is raised afterwards.
                                if (Core.stateOf(z.gameState) == 9 && z.layout.ready
                                        && !z.layout.done) {
                                    Support.finishLayout(z.layout);
                                    Support.setActiveState((byte) 14, (byte) 1, z.screen);
                                    Scene playfield = z.scene;
                                    int topRow = playfield.topRow;
                                    Display2 zoneDisplay = z.display;

                                    for (int r = topRow; r < 40; r++) {
                                        LineSet row = playfield.rows[r];
                                        // A zero mask means no filled column in the row, so the
                                        // column scan is skipped.
                                        if (row.mask != 0) {
                                            for (int column = 0; column < 10; column++) {
                                                if (Support.isFilled(column, row)) {
                                                    Actor3 b = row.slots[column];
                                                    if (Support.getBody(b) != 16) {
                                                        int style = 0;
                                                        // Frame row 32 is used only when the head of the
                                                        // block's parent chain has body 1 (style 0); body 0
                                                        // and every other body select row 33.
                                                        switch (Support.getBody(Core.getHead(b.parent.chain))) {
                                                            case 0:
                                                                style = 1;
                                                                break;
                                                            case 1:
                                                                style = 0;
                                                                break;
                                                            default:
                                                                style = 3;
                                                                break;
                                                        }

                                                        int frameRow = 32;
                                                        if (style == 0) {
                                                            frameRow = 32;
                                                        } else {
                                                            frameRow = 33;
                                                        }

                                                        short[] frame = Support.getRowShorts(Support.fetchResource(884763), frameRow);
                                                        // Sprites are spaced 60 apart from x 333 at a fixed
                                                        // y of 240; column 2, for example, draws at x 453.
                                                        Core.drawSprite((byte) 15, b.image, frame, column * 60 + 333, 240, zoneDisplay);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    Support.setActiveState((byte) 15, (byte) 1, z.screen);
                                }

                                // The two slots raised above are acted on once ready: slot 15
                                // resets the drawn count and ends the row effect, and slot 14 is
                                // released.
                                if (Core.isSlotReady((byte) 15, z.screen)) {
                                    Core.resetDrawnCount(z.display);
                                    Support.endRowEffect(z);
                                }

                                if (Core.isSlotReady((byte) 14, z.screen)) {
                                    Support.releaseSlot((byte) 14, z.screen);
                                }

                                Core.stepGame(dt, z);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                            case 9:
                            case 10:
                                Core.stepGame(dt, z);
                                break;
                            case 6: {
                                Core.stepGame(dt, z);
                                // Outside game states 2, 6 and 7, a positive mCount counts down by
                                // dt. When it drops below 0 with a marks piece present, the marks
                                // are dropped and mCount is set to 0; without one, it stays
                                // negative and stops counting.
                                byte gameState = Core.stateOf(z.gameState);
                                if (gameState != 2 && gameState != 6 && gameState != 7 && z.mCount > 0) {
                                    z.mCount -= dt;
                                    if (z.mCount < 0 && z.marksPiece != null) {
                                        Support.dropMarks(z);
                                        z.mCount = 0;
                                    }
                                }
                                break;
                            }
                            case 8:
                                // In game state 9, wait accumulates dt, and every whole 100
                                // performs one left rotation of all rows until mCount reaches
                                // auCount. Example: wait 250 gives two rotations and leaves 50.
                                if (Core.stateOf(z.gameState) == 9) {
                                    z.wait += dt;
                                    boolean flipped;
                                    boolean wasSpawned = z.spawned;
                                    while (z.wait >= 100 && z.mCount < z.auCount) {
                                        z.wait -= 100;
                                        int i = 0;
                                        Scene playfield = z.scene;
                                        // shift every row one slot to the left, wrapping the first slot to the end
                                        while (i < 1) {
                                            for (int r = 39; r >= playfield.topRow; r--) {
                                                LineSet row = playfield.rows[r];
                                                // The mask is rebuilt from scratch after rotating,
                                                // so bit c again matches whether slot c holds a
                                                // block.
                                                row.mask = 0;
                                                Actor3 first = row.slots[0];

                                                for (int column = 1; column < 10; column++) {
                                                    row.slots[column - 1] = row.slots[column];
                                                }

                                                row.slots[9] = first;
                                                for (int column = 0; column < 10; column++) {
                                                    int y = 0;
                                                    if (row.slots[column] != null) {
                                                        Actor3 b = row.slots[column];
                                                        // Each block keeps its posY and takes its new column
                                                        // as posX before Support.placeBlock repositions it.
                                                        y = row.slots[column].posY;
                                                        b.posX = column;
                                                        b.posY = y;
                                                        Support.placeBlock(b);
                                                        row.mask = row.mask | (1 << column);
                                                    }
                                                }
                                            }
                                            i++;
                                        }

                                        // Each rotation counts toward auCount and flips spawned.
                                        z.mCount++;
                                        if (z.spawned == false) {
                                            flipped = true;
                                        } else {
                                            flipped = false;
                                        }
                                        z.spawned = flipped;
                                    }

                                    // The cursor moves only when this frame performed an odd
                                    // number of rotations: to x 43 when spawned, 39 otherwise. Two
                                    // rotations in one frame leave it in place.
                                    if (z.spawned != wasSpawned) {
                                        int cursorX;
                                        if (z.spawned) {
                                            cursorX = 43;
                                        } else {
                                            cursorX = 39;
                                        }

                                        Core.setPosition((short) cursorX, z.cursor.y, z.cursor);
                                    }

                                }

                                Core.stepGame(dt, z);
                                break;
                            case 11: {
                                // Once per game, when not blocked, the layout starts with mCount
                                // as soon as elapsed + dt reaches thresholds[0]; setting spawned
                                // stops it from starting again.
                                byte gameState = Core.stateOf(z.gameState);
                                if (z.blocked == false) {
                                    if (z.spawned == false) {
                                        if ((z.elapsed + dt) >= z.thresholds[0]) {
                                            z.layout.start(0, z.mCount);
                                            z.spawned = true;
                                        }
                                    }
                                }

                                // In game state 6 with the layout ready but not done, slot 12 is
                                // raised, and slot 13 too when auCount is nonzero; later frames
                                // release each slot once it reports ready.
                                if (gameState == 6 && z.layout.ready && !z.layout.done) {
                                    Support.finishLayout(z.layout);
                                    Support.setActiveState((byte) 12, (byte) 1, z.screen);
                                    if (z.auCount != 0) {
                                        Support.setActiveState((byte) 13, (byte) 1, z.screen);
                                    }
                                }

                                if (Core.isSlotReady((byte) 13, z.screen)) {
                                    Support.releaseSlot((byte) 13, z.screen);
                                }

                                if (Core.isSlotReady((byte) 12, z.screen)) {
                                    Support.releaseSlot((byte) 12, z.screen);
                                }

                                Core.stepGame(dt, z);
                                break;
                            }
                            // While Support.isCounting holds, mCount counts down by dt. When it
                            // reaches 0 or below and auCount is under 39, auCount rises by one,
                            // rows are raised and the timer reloads from riseInterval, so auCount
                            // stops at 39.
                            default:
                                Core.stepGame(dt, z);
                                if (Support.isCounting(z)) {
                                    z.mCount -= dt;
                                    if (z.mCount <= 0 && z.auCount < 39) {
                                        z.auCount++;
                                        Support.raiseRows(z);
                                        z.mCount = z.riseInterval;
                                    }
                                }
                                if (Core.isSlotReady((byte) 17, z.screen)) {
                                    Support.releaseSlot((byte) 17, z.screen);
                                    Support.clearSlot((byte) 17, z.display);
                                }
                                break;
                        }

                        // The counters advance after the zone has stepped, on every sub-state 3
                        // frame that got past the slot 6 check.
                        timeCounter.update(0, dt);
                        pieceCounter.update(0, dt);
                        levelCounter.update(0, dt);
                        byte gameState = Core.stateOf(this.zone.gameState);
                        // Landing marks are handled only in game states 4 and 5; in other states
                        // they are left as they were.
                        if (gameState != 4 && gameState != 5) {
                            break;
                        }
                        Cell3 marksPiece = this.zone.marksPiece;
                        // Marks show only while marksVisible is set and the piece can still move
                        // down by one; otherwise all marks are hidden.
                        if (this.zone.marksVisible && Core.canMovePiece(0, 1, marksPiece)) {
                            Display2 marks = this.marksDisplay;
                            Core.hideLandingMarks(marks);

                            // Each block that is lowest in its column marks its lane when
                            // Support.canPlace allows it; the sprite's visibility follows the low
                            // bit of the piece's slot. Example: posX 5 and posY 30 place the mark
                            // at (23, 28).
                            for (Actor3 b = Core.getHead(marksPiece.chain); b != null; b = b.next) {
                                if (Core.isLowestInColumn(b)) {
                                    int lane = b.lane;
                                    if (Support.canPlace(lane, 0, -1, marksPiece)) {
                                        Sprite markSprite = (Sprite) Support.getChild(0, marks.landingMarks[lane]);
                                        Core.setSpriteVisible(marksPiece.slot & 0x01, markSprite);
                                        Core.setPosition((short) (b.posX * 4 + 3),
                                                (short) ((b.posY - 20) * 4 - 12),
                                                marks.landingMarks[lane]);
                                        Core.setVisible(true, marks.landingMarks[lane]);
                                    }
                                }
                            }
                            break;
                        }
                        Core.hideLandingMarks(this.marksDisplay);
                        return;
                    case 4:
                        if (this.sub != 9) {
                            // In sub-state 4 the tracker count restarts at 0 and its next event is
                            // dispatched on every such frame.
                            this.tracker.count = 0;
                            Support.dispatchKey(Support.nextEvent(this.tracker), this);
                        }
                        break;
                    case 7:
                        // Sub-state 7 keeps sound playing for as long as message holds canvas
                        // focus.
                        if (Core.hasFocus(Core.game.canvas.focus, this.message)) {
                            Support.keepSoundPlaying((byte) 1, this);
                            return;
                        }
                        break;
                    case 8:
                        // Sub-state 8 ends play once there is no target and owner is ready. It
                        // stops the zone, sets the left soft key for level 0 or other levels,
                        // gives control and focus to owner and plays sound 3. Then it enters
                        // sub-state 6 when state is 3, or 5 otherwise.
                        if (this.target == null && Support.isReady(this.owner)) {
                            Support.clearDone(this.owner);
                            Core.rewindFrames(this.owner);
                            Zone ending = this.zone;
                            if (Core.stateOf(ending.gameState) == 2) {
                                Support.setPhase((byte) 5, ending.controlMove.zone.screen);
                            }

                            Support.setActive(false, ending.cells);
                            Core.hideMarks(ending);
                            Core.setStarted(false, ending);
                            if (this.zone.level == 0) {
                                GameLogic.setSoftKey(1, -18, this.leftSoftKey);
                            } else {
                                GameLogic.setSoftKey(7, 0, this.leftSoftKey);
                            }

                            Support.attachControl(this.cell, this.owner);
                            Support.finishStep(this.owner);
                            this.owner.takeFocus();
                            Support.startPlayer(3, Core.game.canvas.session.sound);
                            if (this.state == 3) {
                                Core.setSubState((byte) 6, this);
                            } else {
                                Core.setSubState((byte) 5, this);
                            }

                            if (this.musicStopped == false) {
                                this.musicStopped = true;
                                Support.stopMusic(Core.game.canvas.session.music);
                                return;
                            }

                        }
                        break;
                    default:
                        break;
                }
                return;

            case 7:
                // Kind 7 clears its target like kind 3, but only when the target also has no link.
                if (this.target != null && Support.isReady(this.target)) {
                    if (this.target.link == null && this.owner == null) {
                        if (this.kind == 7) {
                            Support.resetStateAndRefresh(this);
                            return;
                        }

                        Core.clearTarget(this);
                    }

                }

                return;
            default:
                return;
        }
    }
}
