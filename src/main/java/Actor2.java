public final class Actor2 extends GameObject {
    public Counter delay;
    public boolean ready;
    public int speed;
    public int limit;
    public byte kind;
    public byte state;
    public Info info;
    public Character target;
    public int index;
    public Stage stage;
    public boolean pending;
    public Counter counter;
    public int scrollIndex;
    public int count;
    public Character owner;
    public Container container;
    public Buffer buffer;
    public Ledger record;
    public Zone zone;
    public short[] stats;
    public byte sub;
    public Cell2 cell;
    public int phase;
    public Counter wait;
    public boolean flag;
    public Tracker tracker;
    public int rank;
    public Layer layer;
    public Phase phaseObj;
    public State stateObj;
    public Sprite sprite;
    public Counter timerA;
    public Marker marker;
    public boolean active;
    public int span;
    public Counter timerB;
    public Info info2;
    public TreeNode node;
    public Actor2 parentActor;
    public Container container2;
    public boolean dirty;
    public boolean locked;
    public int faceCount;
    public Block block;
    public Cell2[] cells;
    public Display2 display;
    public short extent;
    public Cell2 cellB;
    public byte mode;
    public Display2 display2;
    public Token token;
    public int flags;
    public Scroll anim;
    public Object attachment;
    public Actor cellRef;
    public short code;
    public Cell2 cursorCell;
    public Counter extra;
    public int indexA;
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

    public Actor2(int index, int span, int kind) {
        this.kind = (byte) kind;
        switch (kind) {
            case 0:
                Support.initEntity(index, span, this);
                this.span = 2;
                break;
            case 2:
                Support.initEntity(index, span, this);
                this.span = 2;
                this.phase = 0;
                this.stats = new short[4];
                break;
            case 3:
                Support.initEntity(index, span, this);
                this.span = 2;
                this.phase = 0;
                break;
            case 4:
                Support.initEntity(index, span, this);
                this.span = 2;
                this.span = 4;
                break;
            case 6:
                Support.initEntity(index, span, this);
                display = ((GameCanvas) Core.game.canvas).session.display;
                this.state = 0;
                this.mode = 0;
                this.sub = 0;
                this.flag = true;
                this.ready = true;
                this.span = 16;
                this.tracker = new Tracker();
                break;
            case 7:
                Support.initEntity(index, span, this);
                this.span = 2;
                this.phase = 0;
                break;
            case 8:
            case 10:
                Support.initEntity(index, span, this);
                this.span = 2;
                break;
            case 9:
                Support.initEntity(index, span, this);
                this.span = 2;
                break;
            case 11:
                Support.initEntity(index, span, this);
                this.span = 2;
                phaseObj = new Phase();
                record = new Ledger();
                break;
            default:
                Support.initEntity(index, span, this);
                break;
        }
    }

    public Actor2(int index, int slot, int rank, int limit, int count, int phase, int kind) {
        this.kind = (byte) kind;
        Support.initEntity(index, 1441836, this);
        this.index = slot;
        this.rank = rank;
        this.count = count;
        this.limit = limit;
        this.phase = phase;
        this.span = 4;
    }

    public Actor2(int index, int span, int limit, int phase, int count, int kind) {
        this.kind = (byte) kind;
        Support.initEntity(index, span, this);
        this.span = 2;
        this.limit = limit;
        this.phase = phase;
        this.count = count;
        this.span = 4;
    }

    public Actor2(int index, int span, int limit, int kind) {
        this.kind = (byte) kind;
        Support.initEntity(index, span, this);
        this.limit = limit;
        this.span = 1;
    }

    public final boolean onInput(Entity ctx, int key, int action) {
        boolean v12 = false;
        boolean v13 = false;
        switch (this.kind) {
            case 0x02:
                if (key == 1) {
                    Support.freeBuffers(this);
                    v13 = true;
                }
                if(!v13) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;
            case 0x03:
                if (key == 1) {
                    Support.freeBuffers(this);
                    v13 = true;
                }
                if(!v13) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;

            case 0x06:
                int v20 = 0;
                if (key == 1) {
                    Support.startPlayer(2, ((GameCanvas) Core.game.canvas).session.sound);
                    v20 = (byte) this.mode;
                    if (v20 == 0) {
                        v20 = this.state;
                    }
                    v12 = true;
                    if (this.state == 17 && this.sub != 8) {
                        Character v22 = (Character) this.owner;
                        short v21 = Core.findEntry(v22.slot.key, v22.slot).code;
                        Support.releaseBlock(this);
                        if (v20 == 17 && v21 != 1) {
                            Support.dispatchKey(0xFFFFFFF0, this);
                        }
                    } else {
                        Support.releaseBlock(this);
                        if (this.owner == null && v20 == 3) {
                            Core.setType((byte) 3, this);
                        } else if (v20 == 1) {
                            Core.showContainer(4, -18, container);
                            Core.showContainer(6, 6, container2);
                            if (this.state != 3) {
                                Core.setType((byte) 3, this);
                            }
                        } else if (v20 == 2) {
                            Core.showContainer(6, 6, container2);
                            Core.showContainer(4, -18, container);
                            if (this.state != 3) {
                                Core.setType((byte) 3, this);
                                Core.refreshPlayfield(this.zone);
                            }

                        } else if (v20 != 5
                                && v20 != 4
                                && v20 != 7
                                && v20 != 6
                                && this.owner == null
                                && this.sub != 9) {
                            Support.dispatchKey(Support.computeKey(this.tracker), this);
                        }
                    }
                    Core.refreshActor(this);
                }
                if(!v12) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;

            case 0x07:
                if (key == 1) {
                    Support.freeBuffers(this);
                    v13 = true;
                }
                if(!v13) {
                    if (!Support.handleAction(ctx, key, action, this)) {
                        return false;
                    }
                }
                return true;
            case 0x08:
                Block block = (Block) Core.getItem(3, node);
                if (block.onKey(ctx, key, action)) {
                    return true;
                }
                if(!v13) {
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

    public void update(int param, int dt) {
        switch (kind) {
            case 2:
                if (this.owner == null && this.target != null) {
                    if (Support.isReady(this.target)) {
                        Support.releaseFields(this.stateObj, Core.game.canvas.registry);
                        Support.clearDone(this.target);
                        Core.resetBuffer(this.target);
                        Support.flushPending(this.cell, this.target);
                        if (this.phase == 3) {
                            this.rank = this.block.value;
                            boolean v37 = this.stats[3] > 0 ? true : false;
                            if (v37) {

                                Support.applyBoundsToWidget(this.stats, this.target);
                            }
                            this.target.collapsed = !v37 ? true : false;
                        }
                        Support.finishStep(this.target);
                        if (this.phase == 2) {
                            Character v40 = this.target;
                            short[] v42 = Support.boundsArray(Support.makeBounds(v40.x,
                                    (short) (v40.y + v40.frame.y), v40.width, v40.frame.height));
                            short v45 = (short) (Support.getFrame(Support.fetchResource(1671219), 2).height + 31);
                            // round up to the next multiple of 5
                            short v46 = (short) (v45 / 5 * 5);
                            if (v45 != v46) {
                                v45 = (short) (v46 + 5);
                            }
                            v45 += 24;
                            short[] v44 = Support.boundsArray(Support.makeBounds((short) 6,
                                    (short) ((99 - v45) / 2 + 8), (short) 117, v45));
                            if (v42[3] != v44[3]) {
                                if (v42[3] > v44[3]) {
                                    this.stats[0] = v42[0];
                                    this.stats[1] = v42[1];
                                    this.stats[2] = v42[2];
                                    this.stats[3] = v42[3];
                                    return;
                                }
                                Support.applyBoundsToWidget(v44, this.target);
                                this.stats[3] = 0;
                            }
                        }
                    }
                }
                return;
            case 3:
                if (this.owner == null && this.target != null) {
                    if (Support.isReady(this.target)) {
                        if (this.kind == 7) {
                            Support.resetStateAndRefresh(this);
                            return;
                        }

                        Core.resetSlot(this);
                    }

                }
                return;
            case 5:
                this.phase += dt;
                if (this.phase > this.limit) {
                    Support.releaseFields(this.stateObj, Core.game.canvas.registry);
                    Support.dispatchKey(0xFFFFFFFE, this);
                }
                return;
            case 6:
                if (this.pending && Core.getSlotState(this.zone.scroll) != 0) {
                    this.pending = false;
                    Support.dispatchKey(0xFFFFFFEE, this);
                    return;
                }

                switch (this.sub) {
                    case 1:
                        ((GameCanvas) Core.game.canvas).refresh();
                        Support.unlinkNode(this);
                        this.token = null;
                        Support.releaseRef(this);
                        Core.refreshBoard(this);
                        this.ready = false;
                        Core.setType((byte) 2, this);
                        return;
                    case 2:
                        Zone v22 = this.zone;
                        if (v22.info != null) {
                            if (Core.isPlayable(v22.info)) {
                                this.flag = true;
                                Counter x1 = this.wait;
                                if (x1.target != null) {
                                    Support.setSource((Cell2) null, (Entity) x1.target);
                                }
                                Core.setupGame(this);
                                Support.activate(this);
                                if (((GameCanvas) Core.game.canvas).session.settings.level == 0) {
                                    Core.setType((byte) 3, this);
                                } else {
                                    Core.setType((byte) 7, this);
                                }
                                this.stateObj.reset();
                                this.ready = true;
                                return;
                            }

                        }

                        return;
                    case 3:
                        if (Core.checkAccess((byte) 6, display)) {
                            return;
                        }
                        Token v63 = this.token;
                        int v26;
                        if (v63.nextId != 0) {
                            v26 = v63.nextId;
                        } else {
                            v26 = v63.id;
                        }

                        if (v26 != 0) {
                            v63.timer -= dt;
                            if (v63.timer < 0) {
                                Core.insertItemSlot(v26, v63);
                                v63.timer += 33;
                            }
                        }

                        Zone v21 = this.zone;
                        switch (v21.mode) {
                            case 0:
                                if (Core.getSlotState(v21.scroll) == 9 && v21.layout.ready
                                        && !v21.layout.done) {
                                    Support.resetLayout(v21.layout);
                                    Support.setActiveState((byte) 14, (byte) 1, v21.screen);
                                    Scene lk = v21.scene;
                                    int v43 = lk.count;
                                    Display2 lax = v21.display;

                                    for (int i = v43; i < 40; i++) {
                                        LineSet lbm = lk.pool[i];
                                        if (lbm.mask != 0) {
                                            for (int i2 = 0; i2 < 10; i2++) {
                                                if (Support.hasSlot(i2, lbm)) {
                                                    Actor3 lf = lbm.slots[i2];
                                                    if (Support.getBody(lf) != 16) {
                                                        int i3 = 0;
                                                        switch (Support.getBody(Core.getHead(lf.parent.chain))) {
                                                            case 0:
                                                                i3 = 1;
                                                                break;
                                                            case 1:
                                                                i3 = 0;
                                                                break;
                                                            default:
                                                                i3 = 3;
                                                                break;
                                                        }

                                                        int i5 = 32;
                                                        if (i3 == 0) {
                                                            i5 = 32;
                                                        } else {
                                                            i5 = 33;
                                                        }

                                                        short[] ss = Support.getNibbleArray(Support.fetchResource(884763), i5);
                                                        Core.drawSprite((byte) 15, lf.image, ss, i2 * 60 + 333, 240, lax);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    Support.setActiveState((byte) 15, (byte) 1, v21.screen);
                                }

                                if (Core.isSlotReady((byte) 15, v21.screen)) {
                                    Core.clearPalette(v21.display);
                                    Support.nextFrame(v21);
                                }

                                if (Core.isSlotReady((byte) 14, v21.screen)) {
                                    Support.releaseSlot((byte) 14, v21.screen);
                                }

                                Core.updateStats(dt, v21);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 7:
                            case 9:
                            case 10:
                                Core.updateStats(dt, v21);
                                break;
                            case 6: {
                                Core.updateStats(dt, v21);
                                byte v60 = Core.getSlotState(v21.scroll);
                                if (v60 != 2 && v60 != 6 && v60 != 7 && v21.mCount > 0) {
                                    v21.mCount -= dt;
                                    if (v21.mCount < 0 && v21.activeCell != null) {
                                        Support.clearOverlay(v21);
                                        v21.mCount = 0;
                                    }
                                }
                                break;
                            }
                            case 8:
                                if (Core.getSlotState(v21.scroll) == 9) {
                                    v21.wait += dt;
                                    boolean v49;
                                    boolean v50 = v21.spawned;
                                    while (v21.wait >= 100 && v21.mCount < v21.auCount) {
                                        v21.wait -= 100;
                                        int i = 0;
                                        Scene lk = v21.scene;
                                        // shift every row one slot to the left, wrapping the first slot to the end
                                        while (i < 1) {
                                            for (int i2 = 39; i2 >= lk.count; i2--) {
                                                LineSet lbm = lk.pool[i2];
                                                lbm.mask = 0;
                                                Actor3 lf = lbm.slots[0];

                                                for (int i3 = 1; i3 < 10; i3++) {
                                                    lbm.slots[i3 - 1] = lbm.slots[i3];
                                                }

                                                lbm.slots[9] = lf;
                                                for (int i3 = 0; i3 < 10; i3++) {
                                                    int i4 = 0;
                                                    if (lbm.slots[i3] != null) {
                                                        Actor3 lf2 = lbm.slots[i3];
                                                        i4 = lbm.slots[i3].posY;
                                                        lf2.posX = i3;
                                                        lf2.posY = i4;
                                                        Support.computeBlockState(lf2);
                                                        lbm.mask = lbm.mask | (1 << i3);
                                                    }
                                                }
                                            }
                                            i++;
                                        }

                                        v21.mCount++;
                                        if (v21.spawned == false) {
                                            v49 = true;
                                        } else {
                                            v49 = false;
                                        }
                                        v21.spawned = v49;
                                    }

                                    if (v21.spawned != v50) {
                                        int v27;
                                        if (v21.spawned) {
                                            v27 = 43;
                                        } else {
                                            v27 = 39;
                                        }

                                        Core.setPosition((short) v27, v21.cursor.y, v21.cursor);
                                    }

                                }

                                Core.updateStats(dt, v21);
                                break;
                            case 11: {
                                byte v61 = Core.getSlotState(v21.scroll);
                                if (v21.blocked == false) {
                                    if (v21.spawned == false) {
                                        if ((v21.elapsed + dt) >= v21.thresholds[0]) {
                                            v21.layout.start(0, v21.mCount);
                                            v21.spawned = true;
                                        }
                                    }
                                }

                                if (v61 == 6 && v21.layout.ready && !v21.layout.done) {
                                    Support.resetLayout(v21.layout);
                                    Support.setActiveState((byte) 12, (byte) 1, v21.screen);
                                    if (v21.auCount != 0) {
                                        Support.setActiveState((byte) 13, (byte) 1, v21.screen);
                                    }
                                }

                                if (Core.isSlotReady((byte) 13, v21.screen)) {
                                    Support.releaseSlot((byte) 13, v21.screen);
                                }

                                if (Core.isSlotReady((byte) 12, v21.screen)) {
                                    Support.releaseSlot((byte) 12, v21.screen);
                                }

                                Core.updateStats(dt, v21);
                                break;
                            }
                            default:
                                Core.updateStats(dt, v21);
                                if (Support.isCounting(v21)) {
                                    v21.mCount -= dt;
                                    if (v21.mCount <= 0 && v21.auCount < 39) {
                                        v21.auCount++;
                                        Support.advanceLevel(v21);
                                        v21.mCount = v21.dEnd;
                                    }
                                }
                                if (Core.isSlotReady((byte) 17, v21.screen)) {
                                    Support.releaseSlot((byte) 17, v21.screen);
                                    Support.clearSlot((byte) 17, v21.display);
                                }
                                break;
                        }

                        timerA.update(0, dt);
                        timerB.update(0, dt);
                        counter.update(0, dt);
                        byte v25 = Core.getSlotState(this.zone.scroll);
                        if (v25 != 4 && v25 != 5) {
                            break;
                        }
                        Cell3 v24 = this.zone.activeCell;
                        if (this.zone.marksVisible && Core.isCellOpen(0, 1, v24)) {
                            Display2 v62 = this.display2;
                            Core.refreshDisplay(v62);

                            for (Actor3 v30 = Core.getHead(v24.chain); v30 != null; v30 = v30.next) {
                                if (Core.isMarked(v30)) {
                                    int v27 = v30.lane;
                                    if (Support.canPlace(v27, 0, -1, v24)) {
                                        Sprite li = (Sprite) Support.getCell(0, v62.items[v27]);
                                        Core.setSpriteVisible(v24.slot & 0x01, li);
                                        Core.setPosition((short) (v30.posX * 4 + 3),
                                                (short) ((v30.posY - 20) * 4 - 12),
                                                v62.items[v27]);
                                        Core.setVisible(true, v62.items[v27]);
                                    }
                                }
                            }
                            break;
                        }
                        Core.refreshDisplay(this.display2);
                        return;
                    case 4:
                        if (this.sub != 9) {
                            this.tracker.count = 0;
                            Support.dispatchKey(Support.computeKey(this.tracker), this);
                        }
                        break;
                    case 7:
                        if (Core.hasFocus(Core.game.canvas.focus, (Entity) this.stateObj)) {
                            Support.resetVoice((byte) 1, this);
                            return;
                        }
                        break;
                    case 8:
                        if (this.target == null && Support.isReady(this.owner)) {
                            Support.clearDone(this.owner);
                            Core.resetBuffer(this.owner);
                            Zone v23 = this.zone;
                            if (Core.getSlotState(v23.scroll) == 2) {
                                Support.setPhase((byte) 5, v23.controlMove.zone.screen);
                            }

                            Support.setActive(false, v23.cells);
                            Core.clearSprite(v23);
                            Core.setActiveState(false, v23);
                            if (this.zone.level == 0) {
                                Core.showContainer(1, -18, this.container);
                            } else {
                                Core.showContainer(7, 0, this.container);
                            }

                            Support.flushPending(this.cell, this.owner);
                            Support.finishStep(this.owner);
                            this.owner.unlink();
                            Support.startPlayer(3, ((GameCanvas) Core.game.canvas).session.sound);
                            if (this.state == 3) {
                                Core.setType((byte) 6, this);
                            } else {
                                Core.setType((byte) 5, this);
                            }

                            if (this.locked == false) {
                                this.locked = true;
                                Support.stopMusic(((GameCanvas) Core.game.canvas).session.music);
                                return;
                            }

                        }
                        break;
                    default:
                        break;
                }
                return;

            case 7:
                if (this.target != null && Support.isReady(this.target)) {
                    if (this.target.link == null && this.owner == null) {
                        if (this.kind == 7) {
                            Support.resetStateAndRefresh(this);
                            return;
                        }

                        Core.resetSlot(this);
                    }

                }

                return;
            default:
                return;
        }
    }
}
