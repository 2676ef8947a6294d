/**
 * Moves scenes in and out one step per call, using each scene's state field as a state machine.
 * While a scene is active, advance takes it through the leaving states 6, 7, 8, 2 and 9. At 9 it
 * frees what that scene's kind set up, resets the scene to 0 and promotes any queued scene to
 * current. Only when no scene is active does the current scene climb from 0 (request resources)
 * through 1 (wait for them), 2 (wait for a flag), 3 (lay out widgets), 4 (attach) and 5 (intro
 * sound) to 6, where it is recorded as finished and handed on. Every call ends by scheduling the
 * helper on the canvas timeline unless it is already scheduled.
 */
final public class SceneStepper extends GameObject{

	/**
	 * Scene waiting its turn. It becomes currentScene in the call that finishes tearing down the
	 * active scene. If it is still set when a scene completes state 5, it is passed to
	 * dispatchEvent together with that scene and then cleared.
	 */
	public Actor2 queuedScene;

	/**
	 * Scene being left. While it is non-null the current scene does not change state. It becomes
	 * null only at the end of its state-9 teardown.
	 */
	public Actor2 activeScene;
	/**
	 * Written at the end of state 5 with the scene that has just reached state 6; advance never
	 * reads it.
	 */
	public Actor2 finishedScene;
	/**
	 * Scene being brought in. It can move one or more states per call and is cleared once it
	 * reaches state 6.
	 */
	public Actor2 currentScene;

	/**
	 * Scheduled on the canvas timeline at the end of each advance call when isHelperScheduled
	 * reports that it is not yet scheduled.
	 */
	public SceneHelper sceneHelper = new SceneHelper();

	public boolean active;

	public SceneStepper() {
		// Back-link set once at construction, before any advance call can schedule the helper.
		this.sceneHelper.owner = this;
	}

	/**
	 * Tears down the active scene if there is one, steps the current scene
	 * through its loading states and schedules the scene helper when this
	 * stepper is not active.
	 */
	public final void advance(int type, int dt) {

		// Read once per call. The viewport gets setActive(true) while a scene leaves (state 7) and
		// setActive(false) when the next scene attaches (state 4).
		GameCanvas canvas = GameLogic.game.canvas;
		Viewport viewport = canvas.view.viewport;

		if(this.activeScene != null)
		{
			// Local alias of activeScene. It is set to null after teardown so that the queue check
			// at the end of this block can tell the slot was freed during this call.
			Actor2 scene = this.activeScene;

			// State 6 is where a handed-over scene rests; finding it here starts the leaving
			// sequence at 7.
			if(scene.state == 6)
			{
				scene.state = 7;
			}

			// Breaking out of this labeled block after moving to 8 skips the state-8 step. The
			// viewport activated here therefore gets at least one call before the scene is marked
			// entered.
			viewportCheck:
			{
				if(scene.state == 7)
				{
					Info info = viewport.info;
					boolean loaded = info != null && GameLogic.isLoaded(info);
					// owned is true only when the viewport info is loaded and its first sprite
					// hangs directly off the game canvas. In that case the scene stays at 7 and
					// the check repeats on the next call; a null info counts as not owned.
					boolean owned = loaded && ((Sprite)GameLogic.getObject(0,viewport.info.tree)).parent == GameLogic.game.canvas;

					if(!owned)
					{
						// This activation is undone by setActive(false, viewport) in state 4 of
						// the incoming scene.
						GameLogic.setActive(true, viewport);
						scene.state = 8;

						break viewportCheck;
					}
				}

				if(scene.state == 8)
				{
					// After being marked entered, the scene reuses state 2 as a waiting state. The
					// flag test below can move it straight on to 9 in this same call.
					GameLogic2.markEntered(scene);
					scene.state = 2;
				}
			}

			// Flag 1 is what ends the wait of a leaving scene; an incoming scene in state 2 waits
			// on flag 0 instead.
			if(scene.state == 2 && GameLogic.checkFlag(1, scene))
			{
				scene.state = 9;
			}

			// tear down the finished scene
			if(scene.state == 9)
			{
				Actor2 closing = this.activeScene;

				// The linked object is detached before the kind-specific work. The linked field
				// itself is nulled after the switch, so a reused scene starts without it.
				if(closing.linked != null)
				{
					GameLogic2.setOwner(null,closing.linked);
				}

				// Each kind releases what its own state-0 and state-3 setup created. Every branch
				// calls releaseFrame; kind 11 does so before wiping its ledger rather than at the
				// very end.
				switch(closing.kind) {
					case 0 :
						// Kind 0 keeps a bundle in itemA. The field is nulled after release, so
						// the null check skips it if teardown runs again.
						if(closing.itemA != null) {
							GameLogic2.releaseBundle(closing.itemA);
							closing.itemA = null;
						}

						GameLogic2.releaseFrame(closing);
						break;
					case 2:
						// Kinds 2, 3 and 7 dispose itemB and itemC the same way, nulling each
						// field after its disposal.
						if(closing.itemB != null) {
							GameLogic2.disposeEntity(closing.itemB);
							closing.itemB = null;
						}

						if(closing.itemC != null) {
							GameLogic2.disposeEntity(closing.itemC);
							closing.itemC = null;
						}

						GameLogic2.releaseFrame(closing);
						break;
					case 3:
						if(closing.itemB != null) {
							GameLogic2.disposeEntity(closing.itemB);
							closing.itemB = null;
						}

						if(closing.itemC != null) {
							GameLogic2.disposeEntity(closing.itemC);
							closing.itemC = null;
						}

						GameLogic2.releaseFrame(closing);
						break;
					case 4:
					{
						// For kind 4 with code 15, the block is handed back to parentCell, its
						// piece state is reset against its new parent, and it is marked dirty.
						if(closing.code == 15 && closing.block != null)
						{
							GameLogic2.setOwner(closing.parentCell, closing.block);
							Entity blockEntity = closing.block;
							GameLogic.setPieceState(blockEntity, blockEntity.parent);
							GameLogic.markDirty(blockEntity);
						}

						// Bit 1 of the frame flags records that the three-slot group loaded in
						// state 0 is present. The group is freed here and the bit cleared, so the
						// next scene that needs the group loads it again.
						GameLogic.releaseMenuResources(GameLogic.game.canvas.view.frame);
						Status frame = GameLogic.game.canvas.view.frame;
						if((frame.flags & 1) != 0)
						{
							GameCanvas effectCanvas = GameLogic.game.canvas;

							GameLoader loader = effectCanvas.view.loader;
							GameLogic.applyEffect((byte)0x0,1,effectCanvas.view.layer);

							GameLogic2.freeSlot(-2145419205,loader);
							GameLogic2.freeSlot(1900602,loader);
							GameLogic2.freeSlot(1114146,loader);
							frame.flags &= ~1;
						}

						GameLogic2.releaseFrame(closing);
						break;
					}
					case 5:
						// Kind 5 only resets phase to 0 before releasing its frame.
						closing.phase = 0;
						GameLogic2.releaseFrame(closing);
						break;
					case 6:
					{
						// Kind 6 clears pending action 9, then wipes the 29 held-key entries and
						// the input count so that no key press carries into the next scene.
						GameLogic.clearPendingAction((byte)9,closing);
						GameCanvas sceneCanvas = GameLogic.game.canvas;
						GameLogic.fillShorts(sceneCanvas.keysDown,0,29);
						sceneCanvas.inputCount = 0;

						// Only key codes equal to their own index are zeroed. For example,
						// keyCodes[5] == 5 becomes 0, while a slot holding 12 keeps it.
						for (short key = 0; key < 29; ++key) {
							if(sceneCanvas.keyCodes[key] == key) {
								sceneCanvas.keyCodes[key] = 0;
							}
						}

						// Releases the shared counter block and its layer info. State 0 of kind 6
						// loads that info from item 524304 whenever it is null, so nulling it here
						// makes the next run load it again.
						GameLogic2.releaseBlock(sceneCanvas.view.counter);
						Status counterStatus = sceneCanvas.view.counter.layer;
						if(counterStatus.info != null) {
							GameLogic2.releaseCell(counterStatus.info);
							counterStatus.info = null;
						}

						if(closing.itemB != null) {
							GameLogic2.releaseEntity(closing);
						}

						if(closing.itemC != null) {
							GameLogic2.releaseEntity(closing);
						}

						// The five counters created in state 0 (score, level, rows, time, piece)
						// are each released the same way: free resources, detach the counter's
						// entity if any, drop its data and null the scene's reference.
						if(closing.scoreCounter != null) {
							Counter counter = closing.scoreCounter;
							GameLogic.releaseResources(counter);
							if(counter.entity != null) {
								GameLogic2.setOwner(null,counter.entity);
							}

							counter.data = null;
							closing.scoreCounter = null;
						}

						if(closing.levelCounter != null) {
							Counter counter = closing.levelCounter;
							GameLogic.releaseResources(counter);
							if(counter.entity != null) {
								GameLogic2.setOwner(null,counter.entity);
							}

							counter.data = null;
							closing.levelCounter = null;
						}

						if(closing.rowsCounter != null) {
							Counter counter = closing.rowsCounter;
							GameLogic.releaseResources(counter);
							if(counter.entity != null) {
								GameLogic2.setOwner(null,counter.entity);
							}

							counter.data = null;
							closing.rowsCounter = null;
						}

						if(closing.timeCounter != null) {
							Counter counter = closing.timeCounter;
							GameLogic.releaseResources(counter);
							if(counter.entity != null) {
								GameLogic2.setOwner(null,counter.entity);
							}

							counter.data = null;
							closing.timeCounter = null;
						}

						if(closing.pieceCounter != null) {
							Counter counter = closing.pieceCounter;
							GameLogic.releaseResources(counter);
							if(counter.entity != null) {
								GameLogic2.setOwner(null,counter.entity);
							}

							counter.data = null;
							closing.pieceCounter = null;
						}

						// The cursor cell is detached from its parent before the reference is
						// dropped.
						if(closing.cursorCell != null) {
							GameLogic2.setOwner(null,closing.cursorCell);
							closing.cursorCell = null;
						}

						if(closing.attachment != null) {
							closing.attachment = null;
						}

						GameLogic2.releaseSlot(closing);
						if(closing.sound != null) {
							GameLogic.stopSound((byte)4,3, closing.sound);
						}

						if(closing.extra != null) {
							GameLogic.releaseResources(closing.extra);
						}

						// The view buffer's handle is released and nulled. zone is then dropped,
						// so state 0 of the next run goes through createZone again.
						Buffer buffer = GameLogic.game.canvas.view.buffer;
						if(buffer.handle != null) {
							GameLogic2.releaseHandle(buffer.handle);
							buffer.handle = null;
						}

						closing.zone = null;
						GameLogic2.releaseFrame(closing);
						break;
					}
					case 7:
						if(closing.itemB != null) {
							GameLogic2.disposeEntity(closing.itemB);
							closing.itemB = null;
						}

						if(closing.itemC != null) {
							GameLogic2.disposeEntity(closing.itemC);
							closing.itemC = null;
						}

						if(closing.linked != null) {
							GameLogic2.setPaused(closing.linked, GameLogic.game.canvas.timeline);
						}

						GameLogic2.releaseFrame(closing);
						break;
					case 8:
					case 10:
						GameLogic2.releaseFrame(closing);
						break;
					case 9:
						GameLogic2.releaseFrame(closing);
						break;
					case 11:
					{
						// Mirrors the kind-11 layout. Each category row, up to groupLimit of them,
						// maps in order to node object 17 + g. Example: with groupLimit 2 and
						// categories at rows 1, 3 and 4, rows 1 and 3 use objects 17 and 18, and
						// row 4 is skipped.
						int count = closing.record.count;
						int groups = 0;
						int groupLimit = GameLogic2.getRowNumber(13,closing.node);

						for (int row = 0; row < count; ++row) {
							if(groups < groupLimit && GameLogic2.isCategory(row,closing)) {
								Block group = (Block)GameLogic2.getCellItem(0,(Wrapper)GameLogic.getObject(17 + groups,closing.node));
								int items = group.size;

								for (int item = 0; item < items; ++item) {
									Wrapper entry = GameLogic.getRow(item,group);
									Phase phase = (Phase)GameLogic2.getCellItem(1,entry);
									// Each item's phase is rewound to position 0 and attached to
									// the timeline before its parts are detached.
									phase.position = 0;
									GameLogic2.attachItemToLayout(phase,GameLogic.game.canvas.timeline);
									Entity content = GameLogic2.getCellItem(0,phase);
									// Item 0 is the template row, so its content is put back into
									// the entry and only the phase is detached. Later items were
									// built during layout, so their background, icon, icon cell,
									// content and phase are all detached.
									if(item == 0) {
										GameLogic2.setContent(entry,content);
										GameLogic2.setOwner(null,phase);
									} else {
										Cell2 cell = (Cell2)GameLogic2.getCellItem(2,entry);
										Sprite sprite = (Sprite)GameLogic2.getCellItem(0,cell);
										GameLogic2.setOwner(null,(Sprite)GameLogic2.getCellItem(0,entry));
										GameLogic2.setOwner(null,sprite);
										GameLogic2.setOwner(null,cell);
										GameLogic2.setOwner(null,content);
										GameLogic2.setOwner(null,phase);
									}
								}

								++groups;
							}
						}

						// The caption phase gets the same rewind. The header at node object 11 is
						// then given back to cell object 0, undoing layout, which placed it under
						// the caption.
						Phase phase = closing.caption;
						phase.position = 0;
						GameLogic2.attachItemToLayout(phase,GameLogic.game.canvas.timeline);
						GameLogic2.setOwner((Cell2)GameLogic.getObject(0,closing.node),(Wrapper)GameLogic.getObject(11,closing.node));
						GameLogic2.setOwner(null,closing.caption);
						// cellRef is the style template created in state 0 and filled in state 3;
						// it is detached and dropped.
						if(closing.cellRef != null) {
							GameLogic2.setOwner(null, closing.cellRef);
							closing.cellRef = null;
						}

						GameLogic2.releaseFrame(closing);
						Ledger ledger = closing.record;
						// texts holds six blocks of count entries and icons holds two, so both
						// sizes are computed from count before count is zeroed below.
						int textCount = ledger.count * 6;
						int iconCount = ledger.count * 2;

						for (int slot = 0; slot < textCount; ++slot) {
							ledger.texts[slot] = null;
						}

						for (int slot = 0; slot < iconCount; ++slot) {
							ledger.icons[slot] = null;
						}

						// Per-row arrays are cleared entry by entry using itemCounts, then the row
						// references themselves. Rows of single games never received these arrays
						// and have itemCounts 0, so their inner loop runs zero times.
						for (int row = 0; row < ledger.count; ++row) {
							for (int item = 0; item < ledger.itemCounts[row]; ++item) {
								ledger.itemIcons[row][item] = null;
								ledger.itemTexts[row][item] = null;
								ledger.itemLinks[row][item] = null;
							}

							ledger.itemIcons[row] = null;
							ledger.itemTexts[row] = null;
							ledger.itemLinks[row] = null;
						}

						ledger.types = null;
						ledger.texts = null;
						ledger.icons = null;
						ledger.itemIcons = null;
						ledger.itemTexts = null;
						ledger.itemLinks = null;
						ledger.itemIcons = null;
						ledger.iconX = null;
						ledger.iconY = null;
						ledger.itemCounts = null;
						ledger.count = 0;
						closing.cursorCell = null;
						// The scroll created at the end of kind-11 state 0 is released and nulled.
						if(closing.anim != null) {
							GameLogic2.releaseScroll(closing.anim);
							closing.anim = null;
						}
						break;
					}
					default:
						GameLogic2.releaseFrame(closing);
						break;
				}

				// Resetting state to 0 and clearing linked lets the same scene object go through
				// loading again if it is queued later.
				closing.state = 0;
				closing.linked = null;
				this.activeScene = null;
				scene = null;
				GameLoader loader = canvas.view.loader;

				// drop loaded slots that belong to another language
				for (int slot = 0; slot < 62; ++slot) {
					Info info = loader.slots[slot];
					// Only loaded slots whose flags have bit 0x4000 set are tested. Bits 16 to 23
					// of those flags (mask 0xFF0000, shift 16) are compared with the current
					// language. Example: flags 0x00074000 give 7, so the slot is released unless
					// the current language is 7.
					if(info != null && info.tree != null && GameLogic.isLoaded(info)) {
						boolean stale = false;
						if((info.flags & 0x4000) != 0 && (short)GameLogic.getBits(info.flags, 16711680, 16) != GameLogic.getLanguage()) {
							stale = true;
						}

						if(stale) {
							GameLogic.releaseSlot(info);
						}
					}
				}
			}

			// scene is null here only if teardown ran in this call, so a queued scene is promoted
			// only then. It starts in the block below during the same call, because activeScene is
			// now null.
			if(scene == null && this.queuedScene != null) {
				this.currentScene = this.queuedScene;
				this.queuedScene = null;
			}
		}

		if(this.currentScene != null) {
			// Only one scene changes state at a time; while a scene is still leaving, the incoming
			// one keeps whatever state it has.
			boolean busy = this.activeScene != null;
			if(!busy) {
				Actor2 incoming = this.currentScene;

				// state 0: start loading the scene's resources
				if(incoming.state == 0) {
					// loader.active is forced true while this state's resources are requested, and
					// restored to its earlier value at the end of state 0.
					GameLoader loader = canvas.view.loader;
					boolean wasActive = loader.active;
					loader.active = true;
					Status frame = GameLogic.game.canvas.view.frame;
					// With none of resource flags 2, 1 and 4, menu resources are released.
					// Otherwise the three-slot group (frame bit 1) and the single slot (frame bit
					// 2) are each loaded only if their bit is clear.
					if(!GameLogic2.hasResourceFlag(2,incoming) && !GameLogic2.hasResourceFlag(1,incoming) && !GameLogic2.hasResourceFlag(4,incoming)) {
						GameLogic.releaseMenuResources(frame);
					} else {
						if((frame.flags & 1) == 0) {
							GameLoader groupLoader = GameLogic.game.canvas.view.loader;

							GameLogic2.loadSlot(-2145419205,groupLoader);
							GameLogic2.loadSlot(1900602,groupLoader);
							GameLogic2.loadSlot(1114146,groupLoader);
							frame.flags |= 1;
						}

						if((frame.flags & 2) == 0) {
							GameLogic2.loadSlot(-2145288132,GameLogic.game.canvas.view.loader);
							frame.flags |= 2;
						}

						GameCanvas effectCanvas = GameLogic.game.canvas;

						// The effect tree comes from item 1114146, one of the slots just ensured.
						// It is applied to layer slot 0 only if that slot is not already active,
						// and the info is released right after.
						Info effectInfo = GameLogic2.getItemAt(1114146);
						TreeNode effectTree = effectInfo.tree;
						if(!GameLogic.isSlotActive((byte)0,effectCanvas.view.layer)) {
							GameLogic2.applyEffect(effectTree,(byte)0,94,1,effectCanvas.view.layer);
						}

						GameLogic2.releaseCell(effectInfo);
					}

					Token token = GameLogic.game.canvas.view.token;
					// Next token id is 3 when flag 2 or 4 is set; otherwise it is 2 when flag 16
					// is set, and 4 when it is not.
					if(!GameLogic2.hasResourceFlag(2,incoming) && !GameLogic2.hasResourceFlag(4,incoming)) {
						if(GameLogic2.hasResourceFlag(16,incoming)) {
							GameLogic2.setNextId(2,token);
						} else {
							GameLogic2.setNextId(4,token);
						}
					} else {
						GameLogic2.setNextId(3,token);
					}

					// Every kind resets its state. Kinds 6 and 11 then build extra data that their
					// teardown branches release.
					switch(incoming.kind) {
						case 0:
						case 3:
						case 4:
						case 7:
						case 8:
						case 9:
						case 10:
							GameLogic.resetState(incoming);
							break;
						case 2:
							GameLogic.resetState(incoming);
							break;
						case 6:
						{
							GameLogic.resetState(incoming);
							Status counterStatus = GameLogic.game.canvas.view.counter.layer;
							// The counter layer info is fetched only when absent; kind-6 teardown
							// releases it and sets it back to null.
							if(counterStatus.info == null) {
								counterStatus.info = GameLogic2.getItemAt(524304);
							}

							// Counter arguments 0 to 4 tell the five counters apart; the kind-6
							// teardown releases and nulls each one.
							incoming.scoreCounter = new Counter(0);
							incoming.levelCounter = new Counter(4);
							incoming.rowsCounter = new Counter(2);
							incoming.timeCounter = new Counter(3);
							incoming.pieceCounter = new Counter(1);
							// The zone is created only when null. Teardown nulls it, so each run
							// after a teardown builds a new one.
							if(incoming.zone == null) {
								GameLogic2.createZone(incoming);
							}

							GameLogic.initBoard(incoming);
							break;
						}
						case 11:
						{
							GameLogic.resetState(incoming);
							incoming.cellRef = new Actor();
							// The language is read before the header is loaded. Its index in that
							// header is applied, falling back to index 0 when getLanguageIndex
							// returns a negative value.
							short language = GameLogic.getLanguage();
							Ledger ledger = incoming.record;
							GameLogic.readHeader(GameLogic2.loadResource(GameLogic.toDigits("hdr")));
							int languageIndex = GameLogic2.getLanguageIndex(language);
							if(languageIndex >= 0) {
								GameLogic.setLanguage(languageIndex);
							} else {
								GameLogic.setLanguage(0);
							}

							// Mode 12 stays set while the menu table is read and converted, and is
							// cleared once the ledger is filled.
							GameLogic2.setMode(12);
							MenuTable table = new MenuTable();
							GameLogic.readMenuTable(GameLogic2.loadResource(GameLogic.toDigits("moregames")), table);
							GameLogic2.loadDefaultTexts(table);
							// The ledger is sized from the table entries. Field k of entry i lives
							// at texts[k * count + i]; for example, with count 4 the label (block
							// 2) of entry 1 is texts[9].
							ledger.count = table.entries.length;
							int count = ledger.count;
							ledger.types = new byte[ledger.count];
							ledger.texts = new Digits[count * 6];
							ledger.icons = new Texture[count * 2];
							ledger.iconX = new short[count];
							ledger.iconY = new short[count];
							ledger.itemCounts = new int[count];
							ledger.itemIcons = new Texture[count][];
							ledger.itemTexts = new Digits[count][];
							ledger.itemLinks = new Digits[count][];

							for (int index = 0; index < count; ++index) {
								// entries with the top bit set describe a category of several items
								if(table.entries[index] != -1 && (table.entries[index] & 0x80000000) != 0) {
									// -1 also has the top bit set, so it is excluded first. The
									// low 31 bits give the category index; for example, 0x80000002
									// selects category 2.
									table.categoryIndex = table.entries[index] & 0x7fffffff;

									for (int item = 0; item < table.categoryTextIds[table.categoryIndex].length; ++item) {
										table.categoryTexts[item] = GameLogic.getString(table.categoryTextIds[table.categoryIndex][item], null);

										try {
											// If building the file name throws, the exception is
											// swallowed and that slot keeps whatever name it held
											// before.
											table.categoryImages[item] = "mgc" + table.categoryCodes[table.categoryIndex][item].toLowerCase() + ".png";
										} catch (Exception e) {
										}

										// The key is cut at its first zero value before lookup,
										// and the looked-up text is cut the same way before it is
										// stored.
										Digits key = GameLogic.toDigits("MG_BUYURI_" + table.categoryCodes[table.categoryIndex][item]);
										Digits uri = GameLogic.toDigits(GameLogic2.readString(GameLogic.copyWith(key,0,GameLogic.lengthUntilZero(key.values))));
										table.categoryBuyUris[item] = GameLogic.copyWith(uri,0,GameLogic.lengthUntilZero(uri.values));
									}

									table.categoryTitle = GameLogic.getString(table.categoryTitleIds[table.categoryIndex],null);
									table.categorySize = table.categoryTextIds[table.categoryIndex].length;
									table.entryType = 3;
								} else {
									// A game index of -1 gets a fixed icon name, no localized
									// icon, and default texts 1 to 3 of the table.
									table.gameIndex = table.entries[index];
									if(table.gameIndex != -1) {
										try {
											table.iconFile = "mgi" + table.gameCodes[table.gameIndex].toLowerCase() + ".png";
										} catch (Exception e) {
											table.iconFile = null;
										}

										byte locale = GameLogic.localeIndex;
										table.localizedIconFile = null;
										table.localizedX = -1;
										table.localizedY = -1;
										// A localized icon is used only when the locale has a
										// position table whose value for this game is not -1.
										// Otherwise the name stays null and x and y stay -1, and
										// those values go into iconX and iconY.
										if(table.localizedXs[locale] != null && table.localizedXs[locale][table.gameIndex] != -1) {
											try {
												table.localizedIconFile = "mgi" + table.gameCodes[table.gameIndex].toLowerCase() + "_" + GameLogic.localeIndex + ".png";
												table.localizedX = table.localizedXs[locale][table.gameIndex];
												table.localizedY = table.localizedYs[locale][table.gameIndex];
											} catch (Exception e) {
											}
										}

										table.title = GameLogic.getString(table.titleIds[table.gameIndex], null);
										table.subtitle = GameLogic.getString(table.subtitleIds[table.gameIndex], null);
										table.label = GameLogic.getString(table.labelIds[table.gameIndex], null);
									} else {
										table.localizedIconFile = null;
										table.localizedX = -1;
										table.localizedY = -1;
										try {
											table.iconFile = "mgi" + "LOG".toLowerCase() + ".png";
										} catch (Exception e) {
										}

										table.title = table.defaultTexts[1];
										table.subtitle = table.defaultTexts[2];
										table.label = table.defaultTexts[3];
										if(table.mode == 2 && table.downloadUrls[index] != null) {
											table.downloadUrls[index].compareTo("");
										}
									}

									table.entryType = 0;
								}

								// Entry type 0 fills text blocks 0 to 4 and both icon blocks; type
								// 3 fills the per-item arrays and text block 5. Strings equal to
								// "NULL" are stored as null, just like missing ones.
								if(table.entryType == 0) {
									ledger.types[index] = 0;
									ledger.texts[count * 0 + index] = table.title != null?GameLogic.toDigits(table.title.toString()):null;
									ledger.texts[count * 1 + index] = table.subtitle != null?GameLogic.toDigits(table.subtitle.toString()):null;
									ledger.texts[count * 2 + index] = table.label != null?GameLogic.toDigits(table.label.toString()):null;
									ledger.texts[count * 3 + index] = table.infoUrls[index] != null && !table.infoUrls[index].equals("NULL")?GameLogic.toDigits(table.infoUrls[index]):null;
									ledger.texts[count * 4 + index] = table.downloadUrls[index] != null && !table.downloadUrls[index].equals("NULL")?GameLogic.toDigits(table.downloadUrls[index]):null;
									ledger.icons[count * 0 + index] = GameLogic2.getTexture(table.iconFile);
									ledger.icons[count * 1 + index] = GameLogic2.getTexture(table.localizedIconFile);
									ledger.iconX[index] = table.localizedX;
									ledger.iconY[index] = table.localizedY;
								} else {
									ledger.types[index] = 1;
									// Per-row arrays take the category's item count. itemCounts
									// records it so that teardown knows how many entries to clear.
									ledger.itemIcons[index] = new Texture[table.categorySize];
									ledger.itemTexts[index] = new Digits[table.categorySize];
									ledger.itemLinks[index] = new Digits[table.categorySize];
									ledger.itemCounts[index] = table.categorySize;

									for (int item = 0; item < table.categorySize; ++item) {
										ledger.itemIcons[index][item] = GameLogic2.getTexture(table.categoryImages[item]);
										Digits[] itemTexts = ledger.itemTexts[index];
										StringRef itemText = table.categoryTexts[item];
										Digits text = null;
										if(itemText != null) {
											text = GameLogic.toDigits(itemText.toString());
										}

										itemTexts[item] = text;
										Digits[] itemLinks = ledger.itemLinks[index];
										String link = table.categoryBuyUris[item];
										text = null;
										if(link != null && !link.equals("NULL")) {
											text = GameLogic.toDigits(link);
										}

										itemLinks[item] = text;
									}

									ledger.texts[count * 5 + index] = table.categoryTitle != null?GameLogic.toDigits(table.categoryTitle.toString()):null;
								}
							}

							GameLogic2.clearMode(12);
							// The cursor scroll takes item 491535; kind-11 teardown releases it.
							incoming.anim = new Scroll();
							incoming.anim.info = GameLogic2.getItemAt(491535);
							break;
						}
						default:
							GameLogic.resetState(incoming);
							break;
					}

					// Because the state-1 check follows directly, a scene whose resources are
					// already present can reach state 2 in this same call.
					incoming.state = 1;
					loader.active = wasActive;
					GameLogic2.markEntered(incoming);
				}

				// state 1: wait until the resources are loaded
				if(incoming.state == 1) {
					boolean ready;
					switch(incoming.kind) {
						case 0:
						case 3:
						case 4:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
							// Most kinds are ready when isPlayable says so. Kind 6 also needs its
							// own info and its zone info loaded and the counter layer ready; any
							// other kind only needs its own info loaded.
							ready = GameLogic.isPlayable(incoming);
							break;
						case 2:
							ready = GameLogic.isPlayable(incoming);
							break;
						case 6:
						{
							GameCanvas readyCanvas = GameLogic.game.canvas;

							ready = incoming.info != null && GameLogic.isLoaded(incoming.info) && incoming.zone != null && incoming.zone.info != null && GameLogic.isLoaded(incoming.zone.info) && GameLogic.isReady(readyCanvas.view.counter.layer);
							break;
						}
						default:
							ready = incoming.info != null && GameLogic.isLoaded(incoming.info);
							break;
					}

					if(ready) {
						incoming.state = 2;
					}
				}

				// From here at most one step runs per call: state 2 waits for flag 0, and states
				// 3, 4 and 5 each take a separate call.
				if(incoming.state == 2 && GameLogic.checkFlag(0,incoming)) {
					incoming.state = 3;
				} else if(incoming.state == 3) {
					// state 3: lay out the scene's widgets
					switch(incoming.kind) {
						case 0:
						case 10:
							// Many kinds start layout the same way: prepare the block, then hide
							// and disable both soft-key panels.
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							break;
						case 1:
							GameLogic.prepareBlock(incoming);
							break;
						case 2:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							GameLogic.enableBlock(incoming);
							Buffer buffer = GameLogic.game.canvas.view.buffer2;
							buffer.enabled = false;
							buffer.mode = 1;
							buffer.offset = 0;
							// Buffer and scene selection both start at the buffer's current index.
							// The list scrolls to the top and is laid out around that row.
							int current = buffer.currentIndex;
							buffer.selectedIndex = current;
							incoming.selectedRow = current;
							Block block = incoming.block;
							int selected = incoming.selectedRow;
							GameLogic.scrollTo(block, 0);
							GameLogic2.layoutGroup(selected,false,block);
							Cell cache = GameLogic.getRecords();

							// Unlocked rows get event 33. Locked rows show a string from the text
							// item and "X" in place of a value.
							for (int row = 0; row < incoming.block.size; ++row) {
								if(cache.unlocked[row]) {
									GameLogic.getRow(row, incoming.block).event = 33;
								}
							}

							Cell values = GameLogic.getRecords();

							for (int row = 0; row < incoming.block.size; ++row) {
								Cell rowCache = GameLogic.getRecords();
								Wrapper entry = GameLogic.getRow(row, incoming.block);
								Actor name = (Actor)GameLogic2.getCellItem(0,entry);
								Actor value = (Actor)GameLogic2.getCellItem(1,entry);
								if(!rowCache.unlocked[row]) {
									GameLogic.setText(new Digits(GameLogic.getStringRef(GameLogic2.getText(-2145419205), 69)),name);
									GameLogic.setText(new Digits("X"),value);
								} else {
									// Stored values below 1 are shown as 0; for example, -3 shows
									// 0 and 12 shows 12.
									int stored = values.values[row];
									int shown = 0;
									if(stored > 0) {
										shown = stored;
									}

									GameLogic.setText(new Digits(shown),value);
								}
							}
							break;
						}
						case 3:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							Block block = incoming.block;
							int selected = incoming.selectedRow;
							GameLogic.scrollTo(block, 0);
							GameLogic2.layoutGroup(selected,false,block);
							GameLogic.updateSelection(incoming);
							GameLogic.enableBlock(incoming);
							break;
						}
						case 4:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							short language = GameLogic.getLanguage();
							int row = 0;
							int selected;

							// select the row whose language code matches the current one
							while(true) {
								// Only the first four rows are checked; if none matches, row 0 is
								// selected.
								if(row >= 4) {
									selected = 0;
									break;
								}

								int code;
								// Each row's event maps to a language code: -96 to 38, -95 to 31,
								// -93 to 28, -92 to 7, anything else to 1. Example: with language
								// 28, a row whose event is -93 is selected.
								switch(GameLogic.getRow(row, incoming.block).event) {
									case -96:
										code = 38;
										break;
									case -95:
										code = 31;
										break;
									case -93:
										code = 28;
										break;
									case -92:
										code = 7;
										break;
									default:
										code = 1;
										break;
								}

								if(language == code) {
									selected = row;
									break;
								}

								++row;
							}

							incoming.selectedRow = selected;
							GameLogic2.setSelectedIndex(incoming.block,incoming.selectedRow,true,true);
							// The right soft key is always (0, -10). The left one is (1, -12) for
							// code 15 and (2, -11) otherwise.
							GameLogic.setSoftKey(0,-10,incoming.rightSoftKey);
							if(incoming.code == 15) {
								GameLogic.setSoftKey(1,-12,incoming.leftSoftKey);
								break;
							}

							GameLogic.setSoftKey(2,-11,incoming.leftSoftKey);
							break;
						}
						case 5:
							GameLogic.prepareBlock(incoming);
							GameLogic.setSoftKey(7,0,incoming.rightSoftKey);
							GameLogic.setSoftKey(7,0,incoming.leftSoftKey);
							GameLogic.setEnabled(false, GameLogic2.getNode(incoming.node, 1));
							// A nonzero param schedules the linked object on the canvas timeline.
							if(incoming.param != 0) {
								GameLogic2.schedule(incoming.linked,GameLogic.game.canvas.timeline);
							}

							if(incoming.code == 2) {
								Entity logo = (Actor)GameLogic.getObject(2,incoming.node);
								// Code 2 centres the logo in a 128 by 128 area. Shift binds looser
								// than minus, so a logo 100 wide gets x = (128 - 100) >> 1 = 14.
								logo.x = (short)(0 + (128 - logo.width >> 1));
								logo.y = (short)(0 + (128 - logo.height >> 1));
							}
							break;
						case 6:
							GameLogic.prepareBlock(incoming);
							GameLogic.setSoftKey(6,6,incoming.rightSoftKey);
							GameLogic.setSoftKey(4,-18,incoming.leftSoftKey);
							GameLogic.refreshPlayfield(incoming);
							break;
						case 7:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							Block block = incoming.block;
							int selected = incoming.selectedRow;
							GameLogic.scrollTo(block, 0);
							GameLogic2.layoutGroup(selected,false,block);
							GameLogic.updateSelection(incoming);
							GameLogic.game.canvas.view.buffer2.enabled = false;
							GameLogic.setSoftKey(0,-10,incoming.rightSoftKey);
							GameLogic.setSoftKey(2,-24,incoming.leftSoftKey);
							incoming.phase = 0;
							break;
						}
						case 8:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							TreeNode tree = incoming.node;
							Wrapper first = (Wrapper)GameLogic.getObject(5,tree);
							Wrapper second = (Wrapper)GameLogic.getObject(6,tree);
							// The wrappers at node objects 5 and 6 take param and phase as their
							// events, truncated to bytes.
							first.event = (byte)incoming.param;
							second.event = (byte)incoming.phase;
							GameLogic2.setSelectedIndex(incoming.block,incoming.selectedRow,true,true);
							Digits message = GameLogic.getStringDigits(tree,incoming.textId);
							Block textBlock = GameLogic2.getBlock(tree, 3);
							Entity area = GameLogic2.getNode(tree, 7);
							// Code 19 disables the button block and gives the text the whole area
							// height; otherwise the block's height is reserved below the text.
							int available;
							if(incoming.code == 19) {
								available = area.height;
								GameLogic.setEnabled(false,incoming.block);
							} else {
								available = area.height - incoming.block.height;
							}

							// firstLine is fetched before setBlockText, but its height is read
							// after it, so the fit test uses the height of the new message.
							Entity firstLine = (Actor)textBlock.items[0];
							GameLogic.setBlockText(textBlock, message);
							if(firstLine.height >= available) {
								// the text does not fit: show it with a scroll bar
								Entity scrollBar = (Cell2) GameLogic2.getBlockItem(1,textBlock);
								short width = area.width;
								short barHeight = scrollBar.height;
								int halfBar = barHeight / 2;
								// Example: an area 120 high, a block 20 high and a bar 10 high
								// give available 100. The bar is then centred at y 95, the border
								// is 90 high, and the block is centred at y 110.
								GameLogic2.setPosition((short)(width / 2),(short)(available - halfBar),scrollBar);
								GameLogic2.setSize(width,(short)(available - barHeight),textBlock.border);
								GameLogic2.setSize(width,(short)available,textBlock);
								Core.setPosition((short) 0, (short) 0, textBlock);
								GameLogic2.setPosition((short)(width / 2),(short)(area.height - incoming.block.height / 2),incoming.block);
							} else {
								short width = area.width;
								// Short text is centred together with the block as one unit.
								// Example: area 120, text 40 and block 20 give half 30, so the
								// text sits at y 30 and the block at y 70; with code 19 only the
								// text height counts.
								int middle = area.height / 2;
								int half;
								if(incoming.code == 19) {
									half = GameLogic.getTextHeight(textBlock) / 2;
								} else {
									half = (GameLogic.getTextHeight(textBlock) + incoming.block.height) / 2;
								}

								short textHeight = GameLogic.getTextHeight(textBlock);
								Cell2 scrollCell = (Cell2) GameLogic2.getBlockItem(1, textBlock);
								// The scroll cell is moved to the origin and disabled, since the
								// text needs no scrolling.
								Core.setPosition((short) 0, (short) 0, scrollCell);
								GameLogic.setEnabled(false, scrollCell);
								GameLogic2.setSize(width,textHeight,textBlock.border);
								GameLogic2.setSize(width,textHeight,textBlock);
								Core.setPosition((short) 0, (short)(middle - half), textBlock);
								Core.setPosition((short) 0, (short)(middle - half + textBlock.height), incoming.block);
							}

							GameLogic2.releaseBlockItems(textBlock);
							// Soft keys by code: 30 gives (0, -11) and (1, -12); 7 gives (0, -10)
							// and (2, -11); 19 gives (7, 0) and (1, -12); any other code gives (0,
							// -10) and (1, -12).
							if(incoming.code == 30) {
								GameLogic.setSoftKey(0,-11,incoming.rightSoftKey);
								GameLogic.setSoftKey(1,-12,incoming.leftSoftKey);
								break;
							}
							if(incoming.code == 7) {
								GameLogic.setSoftKey(0,-10,incoming.rightSoftKey);
								GameLogic.setSoftKey(2,-11,incoming.leftSoftKey);
								break;
							}
							if(incoming.code == 19) {
								GameLogic.setSoftKey(7,0,incoming.rightSoftKey);
								GameLogic.setSoftKey(1,-12,incoming.leftSoftKey);
								break;
							}
							GameLogic.setSoftKey(0,-10,incoming.rightSoftKey);
							GameLogic.setSoftKey(1,-12,incoming.leftSoftKey);
							break;
						}
						case 9:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							Block block = incoming.block;
							int selected = incoming.selectedRow;
							GameLogic.scrollTo(block, 0);
							GameLogic2.layoutGroup(selected,false,block);
							GameLogic.updateSelection(incoming);
							break;
						}
						case 11:
						{
							GameLogic.prepareBlock(incoming);
							GameLogic.setPanelVisible(false,incoming.leftSoftKey.panel);
							GameLogic.setEnabled(false,incoming.leftSoftKey.panel);
							GameLogic.setPanelVisible(false,incoming.rightSoftKey.panel);
							GameLogic.setEnabled(false,incoming.rightSoftKey.panel);
							GameLogic.setSoftKey(0,-10,incoming.rightSoftKey);
							GameLogic.setSoftKey(1,-12,incoming.leftSoftKey);
							Wrapper header = (Wrapper)GameLogic.getObject(11,incoming.node);
							Entity headerContent = GameLogic2.getCellItem(0, header);
							// The header at node object 11 is placed under the caption phase,
							// which itself goes under linked. scrollOrigin keeps the header
							// content's starting x.
							GameLogic.setRange(headerContent,header,30,0,600,0,incoming.caption);
							GameLogic2.setOwner(incoming.linked, incoming.caption);
							GameLogic2.setOwner(incoming.caption, header);
							incoming.scrollOrigin = headerContent.x;
							// The text template is item 1 of row 0 in the first group (node object
							// 17). Its rectangle, style, font and caption are copied into cellRef,
							// and later group items copy from cellRef.
							Actor template = (Actor)GameLogic2.getCellItem(1,GameLogic.getRow(0,(Block)GameLogic2.getCellItem(0,(Wrapper)GameLogic.getObject(17,incoming.node))));
							GameLogic.setRect(template.x, template.y, template.width, template.height,incoming.cellRef);
							Actor cellRef = incoming.cellRef;
							byte templateStyle = template.style;
							// refreshLayout runs only when the style actually changes.
							if(cellRef.style != templateStyle) {
								cellRef.style = templateStyle;
								GameLogic.refreshLayout(cellRef);
							}

							GameLogic2.linkSprite(template.font, incoming.cellRef);
							Digits caption = new Digits(template.caption);
							GameLogic2.acquireLock(caption);
							GameLogic.setText(caption, incoming.cellRef);
							Block list = incoming.block;
							// groups counts category groups handled (at most groupLimit), labels
							// counts single-game rows, and rows counts list rows inserted, which
							// becomes list.size.
							int groups = 0;
							int labels = 0;
							int rows = 0;
							int groupLimit = GameLogic2.getRowNumber(13,incoming.node);
							Block labelGroup = (Block)GameLogic.getObject(3,incoming.node);
							int count = incoming.record.count;
							GameLogic.showRows(count,list);

							for (int index = 0; index < count; ++index) {
								if(!GameLogic2.isCategory(index,incoming)) {
									// single game: one label row
									Wrapper labelTemplate = (Wrapper)GameLogic.getObject(16,incoming.node);
									Wrapper label;
									// The first label reuses template object 16 in place. Each
									// later label is a new wrapper, cell and text tree that copies
									// the template's geometry, style, font, caption and event,
									// with labelGroup as its group.
									if(labels == 0) {
										label = labelTemplate;
										Ledger ledger = incoming.record;
										Digits source = ledger.texts[ledger.count * 2 + index];
										Actor labelText = (Actor)GameLogic2.getCellItem(0, (Cell2) GameLogic2.getCellItem(0, labelTemplate));
										Digits text = new Digits(source);
										GameLogic2.acquireLock(text);
										GameLogic.setText(text, labelText);
										// Label text comes from text block 2 and is centred
										// vertically; a text 14 high in a row 30 high gets y = (30
										// - 14) / 2 = 8.
										Core.setPosition(labelText.x, (short)((labelTemplate.height - labelText.height) / 2), labelText);
									} else {
										Wrapper copy = new Wrapper();
										label = copy;
										Actor copyText = new Actor();
										Cell2 copyCell = new Cell2();
										GameLogic.setEnabled(true,copy);
										GameLogic2.setOwner(copy, copyCell);
										GameLogic2.setOwner(copyCell,copyText);
										GameLogic.setRect(labelTemplate.x, labelTemplate.y, labelTemplate.width, labelTemplate.height, copy);
										Cell2 copyInner = (Cell2)GameLogic2.getCellItem(0,copy);
										Cell2 templateInner = (Cell2)GameLogic2.getCellItem(0,labelTemplate);
										GameLogic.setRect(templateInner.x, templateInner.y, templateInner.width, templateInner.height, copyInner);
										Actor innerText = (Actor)GameLogic2.getCellItem(0,copyInner);
										Actor templateText = (Actor)GameLogic2.getCellItem(0,templateInner);
										GameLogic.setRect(templateText.x, templateText.y, templateText.width, templateText.height, innerText);
										byte labelStyle = templateText.style;
										if(innerText.style != labelStyle) {
											innerText.style = labelStyle;
											GameLogic.refreshLayout(innerText);
										}

										GameLogic2.linkSprite(templateText.font, innerText);
										GameLogic.setText(templateText.caption, innerText);
										copy.event = labelTemplate.event;
										copy.group = labelGroup;
										copy.byteF = labelTemplate.byteF;
										Ledger ledger = incoming.record;
										Digits[] texts = ledger.texts;
										int slot = ledger.count * 2 + index;
										Digits text = new Digits(texts[slot]);
										GameLogic2.acquireLock(text);
										GameLogic.setText(text, copyText);
										Core.setPosition(copyText.x, (short)((copy.height - copyText.height) / 2), copyText);
									}

									++labels;
									GameLogic.insertItem(list, label, rows);
									// Categories beyond groupLimit are skipped entirely, matching
									// the kind-11 teardown.
									++rows;
								} else if(groups < groupLimit && GameLogic2.isCategory(index,incoming)) {
									// category: a group of items with icons
									Wrapper groupEntry = (Wrapper)GameLogic.getObject(17 + groups,incoming.node);
									Block group = (Block)GameLogic2.getCellItem(0,groupEntry);
									int items = GameLogic.getItemCount(index,incoming);
									GameLogic.showRows(items,group);
									Wrapper firstItem = GameLogic.getRow(0, group);
									short buttonX = 0;
									short buttonY = 0;
									short buttonWidth = 0;
									short buttonHeight = 0;

									for (int item = 0, total = items; item < total; ++item) {
										Actor itemText;
										Sprite icon;
										Phase phase;
										// Item 0 reuses the group's template row and computes the
										// text bounds once. Later items copy firstItem's layout
										// and reuse those bounds.
										if(item == 0) {
											Wrapper entry = GameLogic.getRow(0, group);
											itemText = (Actor)GameLogic2.getCellItem(1,entry);
											Cell2 iconCell = (Cell2)GameLogic2.getCellItem(2, entry);
											Sprite newIcon = new Sprite(2);
											icon = newIcon;
											GameLogic2.setOwner(iconCell, newIcon);
											incoming.cursorCell = (Cell2)GameLogic.getObject(6, incoming.node);
											short cursorWidth = incoming.cursorCell.width;
											Cell2 bounds = new Cell2();
											buttonX = (short)(iconCell.x + iconCell.width + 4);
											// Example: an entry at x 0 and 200 wide, with an icon
											// cell at x 6 and 40 wide and a cursor 10 wide, gives
											// buttonX = 50 and buttonWidth = 200 - 40 - 4 - 12 -
											// 10 = 134.
											buttonWidth = (short)(entry.width - iconCell.width - 4 - 2 * (iconCell.x - entry.x) - cursorWidth);
											GameLogic.setRect(buttonX,buttonY = entry.y,buttonWidth,buttonHeight = entry.height,bounds);
											Phase newPhase = new Phase();
											phase = newPhase;
											GameLogic.setRange(itemText, bounds,25,0,600,0,newPhase);
											GameLogic2.setOwner(newPhase,itemText);
											GameLogic2.setOwner(null,iconCell);
											GameLogic2.setOwner(entry,newPhase);
											GameLogic2.setOwner(entry,iconCell);
										} else {
											Wrapper entry = new Wrapper();
											Actor newText = new Actor();
											itemText = newText;
											Cell2 iconCell = new Cell2();
											Sprite newIcon = new Sprite(2);
											icon = newIcon;
											Phase newPhase = new Phase();
											phase = newPhase;
											GameLogic2.setOwner(entry,new Sprite(0));
											GameLogic2.setOwner(newPhase,newText);
											GameLogic2.setOwner(entry,newPhase);
											GameLogic2.setOwner(entry,iconCell);
											GameLogic2.setOwner(iconCell, newIcon);
											GameLogic.setRect(firstItem.x, firstItem.y, firstItem.width, firstItem.height, entry);
											entry.byteF = firstItem.byteF;
											entry.event = firstItem.event;
											GameLogic.setEnabled(true, entry);
											Sprite background = (Sprite)GameLogic2.getCellItem(0, entry);
											Sprite templateBackground = (Sprite)GameLogic2.getCellItem(0, firstItem);
											GameLogic.setRect(templateBackground.x, templateBackground.y, templateBackground.width, templateBackground.height, background);
											GameLogic2.setSpriteColor(templateBackground.color, background);
											Actor entryText = (Actor)GameLogic2.getCellItem(0,(Phase)GameLogic2.getCellItem(1,entry));
											Actor source = incoming.cellRef;
											GameLogic.setRect(source.x, source.y, source.width, source.height, entryText);
											byte entryStyle = source.style;
											if(entryText.style != entryStyle) {
												entryText.style = entryStyle;
												GameLogic.refreshLayout(entryText);
											}

											GameLogic2.linkSprite(source.font, entryText);
											Digits entryCaption = new Digits(source.caption);
											GameLogic2.acquireLock(entryCaption);
											GameLogic.setText(entryCaption, entryText);
											Cell2 entryIconCell = (Cell2)GameLogic2.getCellItem(2,entry);
											Entity templateIconCell = (Cell2)GameLogic2.getCellItem(2,firstItem);
											GameLogic.setRect(templateIconCell.x, templateIconCell.y, templateIconCell.width, templateIconCell.height, entryIconCell);
											Cell2 bounds = new Cell2();
											GameLogic.setRect(buttonX,buttonY,buttonWidth,buttonHeight,bounds);
											GameLogic.setRange(newText,bounds,25,0,600,0,newPhase);
											GameLogic.insertItem(group,entry,item);
										}

										Digits itemTextValue = incoming.record.itemTexts[index][item];
										// Items with null or empty text are removed and items is
										// decremented; the remaining count becomes group.size.
										if(itemTextValue != null && GameLogic.lengthUntilZero(itemTextValue.values) != 0) {
											GameLogic2.acquireLock(itemTextValue);
											GameLogic.setText(itemTextValue,itemText);
											GameLogic2.setLineHeight(itemText.lines[0], itemText.height, itemText);
											icon.tex = incoming.record.itemIcons[index][item];
											// Size is taken from the texture only when the icon is
											// neither scaled nor tiled.
											if(icon.tex != null && !icon.scaled && !icon.tiled) {
												GameLogic2.setSize(icon.tex.width,icon.tex.height,icon);
											}

											// The caption is stopped and the phase restarted.
											// runCaption is called only if startPhase left the
											// phase running, and the phase is then marked dirty.
											GameLogic2.stopCaption(phase);
											GameLogic2.startPhase(phase);
											if(phase.running) {
												GameLogic2.runCaption(phase);
											}

											GameLogic.markDirty(phase);
										} else {
											GameLogic2.removeSlot(group, item);
											--items;
										}
									}

									GameLogic.showRows(items,group);
									group.size = items;
									GameLogic.scrollTo(group,0);
									GameLogic2.layoutGroup(0,false,group);
									// groups advances even when every item was removed, so object
									// numbers 17 + g stay aligned with the teardown loop; an empty
									// group is just left out of the list.
									++groups;
									if(items > 0) {
										GameLogic.insertItem(list, groupEntry,rows);
										++rows;
									}
								}
							}

							// With at least one group handled, the cursor cell (node object 6) is
							// attached under the first group's parent and placed on that group
							// through the scroll.
							if(groups > 0) {
								Block firstGroup = (Block)GameLogic2.getCellItem(0,(Wrapper)GameLogic.getObject(17,incoming.node));
								GameLogic2.setOwner(firstGroup.parent, incoming.cursorCell);
								GameLogic.placeCursor(firstGroup,incoming.cursorCell,incoming.anim);
							}

							// The list shows only the rows actually inserted. Selection is then
							// restored to selectedRow, and the list is laid out around it.
							list.size = rows;
							GameLogic.showRows(rows,list);
							GameLogic.scrollTo(labelGroup,0);
							GameLogic2.layoutGroup(0,false,labelGroup);
							GameLogic2.setSelectedIndex(list,incoming.selectedRow,false,false);
							GameLogic2.layoutGroup(incoming.selectedRow,false,list);
							break;
						}
						default:
						{
							// Any other kind sets its title from node object titleId. The right
							// soft key takes param and selectedRow; the left one takes phase and
							// textId.
							GameLogic.prepareBlock(incoming);
							Actor title = (Actor)GameLogic.getObject(3,incoming.node);
							GameLogic.setText((Digits)GameLogic.getObject(incoming.titleId,incoming.node),title);
							GameLogic.setSoftKey(incoming.param,incoming.selectedRow,incoming.rightSoftKey);
							GameLogic.setSoftKey(incoming.phase,incoming.textId,incoming.leftSoftKey);
							break;
						}
					}

					// Layout is done; attachment happens on the next call.
					incoming.state = 4;
				} else if(incoming.state == 4) {
					// state 4: attach the scene and finish its setup
					GameCanvas owner = GameLogic.game.canvas;
					// linked is attached to the game canvas here; teardown detaches it again.
					if(incoming.linked != null) {
						GameLogic2.setOwner(owner,incoming.linked);
					}

					switch(incoming.kind) {
						case 5:
							// Kind 5 finishes its block only for codes 5 and 2.
							if(incoming.code == 5 || incoming.code == 2) {
								GameLogic.finishBlock(incoming);
							}
							break;
						case 6:
							GameLogic.finishBlock(incoming);
							GameLogic2.finishState(incoming);
							// When resuming, zone effects are always cleared, and zone modes 0, 10
							// and 11 also release the layout slots.
							if(incoming.resumeFlag) {
								Zone zone = incoming.zone;
								byte zoneMode = zone.mode;
								if(zoneMode != 10) {
									if(zoneMode != 11) {
										if(zoneMode != 0) {
											GameLogic2.clearEffects(zone);
										} else {
											GameLogic2.clearEffects(zone);
											GameLogic2.releaseSlots(zone.layout);
										}
									} else {
										GameLogic2.clearEffects(zone);
										GameLogic2.releaseSlots(zone.layout);
									}
								} else {
									GameLogic2.clearEffects(zone);
									GameLogic2.releaseSlots(zone.layout);
								}

								// For subKind 6, pause is handled with -18, and zone state 1 is
								// set when the zone label is empty.
								if(incoming.subKind == 6) {
									GameLogic2.handlePause(-18,incoming);
									if(GameLogic.lengthUntilZero(incoming.zone.label) == 0) {
										GameLogic2.setZoneState((byte)1, false,incoming.zone);
									}
								}
							}

							// The viewport's first sprite is placed at (56, 56).
							Core.setPosition((short)56,(short)56,(Sprite) GameLogic.getObject(0,GameLogic.game.canvas.view.viewport.info.tree));
							break;
						default:
							GameLogic.finishBlock(incoming);
					}

					// Undoes the setActive(true, viewport) made by the leaving scene in state 7.
					GameLogic.setActive(false,viewport);
					incoming.state = 5;
					// Only a kind-6 scene with an empty zone label plays the intro sound that
					// state 5 waits for.
					if(incoming.kind == 6 && GameLogic.lengthUntilZero(incoming.zone.label) == 0) {
						GameLogic.playSound((byte)6, (byte) 1,incoming.sound);
					}
				} else if(incoming.state == 5) {
					// state 5: wait for the intro sound, then hand the scene over
					boolean done = incoming.kind == 6?!GameLogic.isSoundPlaying((byte)6,incoming.sound):true;
					if(done) {
						// If the sound is loaded and buffer2 is not in mode 0, pending action 7 is
						// cleared.
						if(incoming.kind == 6 && GameLogic.isSoundLoaded((byte)6,incoming.sound)) {
							boolean idle = GameLogic.game.canvas.view.buffer2.mode == 0;
							if(!idle) {
								GameLogic.clearPendingAction((byte)7, incoming);
							}
						}

						// Held keys and the input count are wiped, so input given during the
						// transition does not reach the new scene.
						GameLogic.fillShorts(canvas.keysDown,0,29);
						canvas.inputCount = 0;
						this.finishedScene = incoming;
						this.currentScene = null;
						incoming.state = 6;
						// With a queued scene, the hand-over goes through dispatchEvent with both
						// scenes and this stepper; otherwise dispatchEntity receives only the
						// finished scene.
						if(this.queuedScene != null) {
							GameLogic2.dispatchEvent(this.queuedScene, incoming,this);
							this.queuedScene = null;
						} else {
							GameLogic2.dispatchEntity(incoming);
						}
					}
				}
			}
		}

		// Runs on every call, whatever the scenes' states.
		if(!GameLogic2.isHelperScheduled(this)) {
			GameLogic2.schedule(this.sceneHelper, GameLogic.game.canvas.timeline);
		}

	}
}
