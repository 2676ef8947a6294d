/**
 * A Cell2 control whose behaviour is picked by the byte mode set in each constructor. render draws
 * a different child per mode: the selector, cell2, page, a page row, or a state number pushed
 * through GameLogic2.drawState. handleEvent gives event type -127 with key code 1 special meaning
 * in some modes and then falls back to handleInput. handleInput feeds the textbox, then page, then
 * the inherited handler. update runs a small phase machine (1 opens, 2 waits out a delay, 3
 * closes), and every constructor calls GameLogic.initControl before seeding its mode-specific
 * fields.
 */
public final class Character extends Cell2 {

	public Layer layer;
	public Buffer2 wiframe;
	public Button[] pages;
	public Button selector;
	public Textbox textbox;
	public boolean flagexc;
	public int tick1;
	public Layer layer2;
	public Actor actor;
	public Anim anim;
	public Cell2 childCell;
	public byte mode;
	public Actor actor2;
	public boolean paused;
	public byte dir;
	public Sprite sprite;
	public Digits[] texts;
	public Cell2 extraCell;
	public int index;
	public Leaf leafr;
	public Actor actor3;
	public Cell2 descr;
	public Layer closeLayer;
	public Actor[] actors;
	public Cell2 cell2;
	public Actor actor4;
	public Layer layer4;
	public int delay;
	public int choice;
	public Leaf leaf2;
	public Button page;
	public Cell2[] cells;
	public byte result;
	public int phase;
	public Buffer2 hiframe;
	public Info info;
	public Sprite[] sprites;
	public Building closeEvent;
	public boolean collapsed;
	public Cell2 frame;
	public TreeNode slot;

	/**
	 * The textbox sees every event whenever both textbox and descr are set, and its result is
	 * ignored. page.onInput is tried first, so the inherited handleEvent runs only when page is
	 * null or declines the event.
	 */
	private boolean handleInput(Entity source, int eventType, int keyCode) {
		if (textbox != null && descr != null) { textbox.handleEvent(source, eventType, keyCode);}
		if ((page != null && page.onInput(source, eventType, keyCode)) || super.handleEvent(source, eventType, keyCode))
			return true;
		return false;
	}

    /**
     * type is unused. In phase 2 a positive delay counts down by dt; for example, delay 100 with
     * dt 60 leaves 40, and the next dt 60 gives -20, which triggers the reset. A delay that is
     * already zero or negative never fires. Phases 1 and 3 poll slot 1 of the board status on
     * every update until it is ready.
     */
    public final void update(int type,int dt) {
            if (phase == 2) {
                if (delay > 0) {
                    delay -= dt;
                    if (delay <=0) {
                        GameLogic2.resetStateAndRefresh(this);
                        return;
                    }
                }
            } else
            if (phase == 1) {
                if (GameLogic.isSlotReady((byte)1, GameLogic.game.screen.board.status)) {
                    GameLogic.openControl(this);
                    return;
                }
            } else
            if (phase == 3) {
                if (GameLogic.isSlotReady((byte)1, GameLogic.game.screen.board.status)) {
                    // The close sequence runs in a fixed order: hide closeLayer, unschedule this
                    // control from the display, dispatch closeEvent, then report result 1.
                    GameLogic.setActive(false,closeLayer);
                    GameLogic2.unschedule(this,GameLogic.game.screen.display);
                    GameLogic2.dispatchEvent(closeEvent);
                    // Dropping to phase 0 before reporting keeps later updates from repeating the
                    // close sequence.
                    phase = 0;
                    GameLogic.setResult(this,1,0,this);
                    return;
                }
            }
	}

    public final void render() {
        switch (mode) {
            case 0:
			    selector.render();
			    break;
            case 24: case 18: case 1: case 8: case 19: case 5:
            case 7: case 9: case 12: case 13: case 14: case 22:
			    cell2.render();
			    break;
            case 2: case 25:
			    page.render();
			    break;
            case 17: case 3: case 16: case 26: case 23: case 10:
			    GameLogic2.drawState(index, true, selector);
			    break;
            case 11: case 6:
			    GameLogic2.drawState(0, true, selector);
			    break;
            case 20:
			    GameLogic2.drawState(choice, true, selector);
			    break;
            case 21:
			    GameLogic2.drawState(0, true, selector);
			    break;
            default:
                // page is declared as Button, so the instanceof test only rules out null. When
                // page's flag slot 1 is active, the row at page's selectedIndex is drawn instead
                // of the selector.
                if (page instanceof Button && GameLogic2.isSlotActive(page.flags, (byte)1)) {
                    Button selected = page;
				    GameLogic.getPageRow(selected.selectedIndex, selected).render();
                    break;
                }
				    selector.render();
		}
	}

	public final boolean handleEvent(Entity source, int eventType, int keyCode) {
		switch (mode) {
			case 0:
				// startClosing does not end handling here; the event still goes to handleInput,
				// whose answer is returned.
				if (eventType == -127 && keyCode == 1)
                    GameLogic2.startClosing(this);
				return handleInput(source, eventType, keyCode);
            case 3: case 10: case 16: case 17: case 23: case 26: {
				boolean handled = false;
				// The selection is taken only when the selector is the event's source. index then
				// holds selectedIndex, which render uses for these modes. Because handled is true,
				// the short-circuit skips handleInput.
				if (eventType == -127 && keyCode == 1 && selector.targetId == source.id) {
					int num = selector.selectedIndex;
					if (num != index)
						index = num;
					handled = true;
				}
                if (handled || handleInput(source, eventType, keyCode))
				return true;
			return false;
			}
			case 4:
			case 15:
			case 27:
				// In modes 4, 15 and 27 the selection swaps the active page. The constructors
				// leave pages null for these modes, so pages must be filled, with num as a valid
				// index, before this event arrives.
				if (eventType == -127 && keyCode == 1 && selector.targetId == source.id) {
					int num = selector.selectedIndex;
					GameLogic.setActive(false,page);
				        page = pages[num];
				        GameLogic.setActive(true,page);
                    // A page with flag slot 1 active gets state 0, and the selector's row num is
                    // linked to that page's row 0. Any other page is reset. Either way the textbox
                    // is then linked to the new page.
                    if (page instanceof Button && GameLogic2.isSlotActive(page.flags, (byte)1)) {
                        Button selected = page;
                            GameLogic2.drawState(0, true, selected);
                            GameLogic.getPageRow(num, selector).link = GameLogic.getPageRow(0, selected);
                    } else {
						GameLogic2.resetPage(page);
                    }
				        GameLogic2.linkSprite(page,textbox);
				}
				// Swapping pages does not itself consume the event; true comes only from
				// selector.onInput or handleInput.
				if ((selector != null && selector.onInput(source, eventType, keyCode)) || handleInput(source, eventType, keyCode))
					return true;
				return false;
			case 6: {
				boolean allowed = false;
				// Modes 6 and 21 behave identically. For any -127 event, stepChoice decides, and
				// when it returns true, page and handleInput are never consulted.
				if (eventType == -127) {
				allowed = GameLogic.stepChoice(keyCode, this);
				}
                if (allowed || (page != null && page.onInput(source, eventType, keyCode)) || handleInput(source, eventType, keyCode))
					return true;
				return false;
			}
			case 21: {
				boolean allowed = false;
				if (eventType == -127) {
				allowed = GameLogic.stepChoice(keyCode, this);
				}
                if (allowed || (page != null && page.onInput(source, eventType, keyCode)) || handleInput(source, eventType, keyCode))
					return true;
				return false;
			}
		}
		// Modes with no case above go straight to the shared handleInput chain.
		return handleInput(source, eventType, keyCode);
	  }

    /**
     * dir and choice are assigned after initControl, so they override any value initControl gave
     * them.
     */
    public Character(Building building, Leaf leaf, Leaf other, byte startIndex, int mode) {
	super();
        this.mode = (byte)mode;
		GameLogic.initControl(building, leaf, other, this);
		dir = startIndex;
		// mode 5 keeps the inherited counter
		if (mode != 5)
		choice = 0;
    }

    /**
     * off becomes dir and count becomes choice, both unconditionally after initControl.
     */
    public Character(byte off, Building building, int count, Leaf leaf, Leaf other, int mode) {
	super();
        this.mode = (byte)mode;
		GameLogic.initControl(building, leaf, other, this);
		dir = off;
	    choice = count;
    }

	/**
	 * Every branch calls initControl first and then seeds fields. Modes 6 and 21 start choice at
	 * -1, modes 13 and 24 set dir -1 and choice 1, and mode 9 sets index -1 and choice 1.
	 */
	public Character(Building building, Leaf leaf, Leaf other, int mode) {
	    super();
		this.mode = (byte)mode;
	switch (mode) {
		case 17:
		case 26:
		case 3:
		case 10:
                    GameLogic.initControl(building, leaf, other, this);
		tick1 = 0;
		return;
		case 23:
		case 8:
		case 19:
		case 16:
		case 20:
		case 11:
		case 0:
                    GameLogic.initControl(building, leaf, other, this);
		return;
		case 6:
                    GameLogic.initControl(building, leaf, other, this);
		texts = null;
		choice = -1;
		paused = false;
		return;
		case 21:
                    GameLogic.initControl(building, leaf, other, this);
		texts = null;
		cells = null;
			choice = -1;
		paused = false;
		return;
		case 5:
		case 12:
		case 18:
		case 1:
                    GameLogic.initControl(building, leaf, other, this);
		return;
		case 13:
		case 24:
                    GameLogic.initControl(building, leaf, other, this);
		dir = -1;
             choice = 1;
		return;
		case 9:
                    GameLogic.initControl(building, leaf, other, this);
		index = -1;
             choice = 1;
		return;
		case 7:
                    GameLogic.initControl(building, leaf, other, this);
	 // Mode 7 is the only mode here that seeds tick1 with 6000; modes 3, 10, 14, 17, 22, 25 and 26
	 // seed 0.
	 tick1 = 6000;
		return;
		case 14:
		case 22:
		case 25:
                    GameLogic.initControl(building, leaf, other, this);
		tick1 = 0;
		return;
		case 2:
                    GameLogic.initControl(building, leaf, other, this);
		paused = false;
		return;
		case 4:
                    GameLogic.initControl(building, leaf, other, this);
		pages = null;
		paused = false;
		actors = null;
		sprites = null;
		return;
		case 15:
                    GameLogic.initControl(building, leaf, other, this);
		pages = null;
		paused = false;
		return;
		// Mode 27 and every other unlisted mode land here, clearing pages and unpausing like mode
		// 15.
		default:
                    GameLogic.initControl(building, leaf, other, this);
		pages = null;
		paused = false;
	}
}

    /**
     * startIndex goes to index, the value render passes to drawState for modes 3, 10, 16, 17, 23
     * and 26.
     */
    public Character(Building building, Leaf leaf, Leaf other, int startIndex, int mode) {
		super();
		this.mode = (byte)mode;
                    GameLogic.initControl(building, leaf, other, this);
		index = startIndex;
		choice = 0;
	}

    /**
     * Both branches do the same thing, so mode 12 gets the same result as any other mode.
     */
    public Character(Building building, int count, Leaf leaf, Leaf other, int mode)  {
	super();
	this.mode = (byte)mode;
        if (mode == 12) {
        	    GameLogic.initControl(building, leaf, other, this);
	    choice = count;
          } else {
    	    GameLogic.initControl(building, leaf, other, this);
	    choice = count;
	}
    }

}
