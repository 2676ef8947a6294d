/**
 * A fixed Cell2 that builds its contents in its constructor. It sets up two Buffer2 clocks, reads
 * one record to create three animations, and allocates eight two-element Sprite or Anim arrays
 * plus the cells and actors arrays. update ends the step once clock is running and has at least
 * 1000 elapsed, then unschedules itself.
 */
public final class Level extends Cell2 {
        public int index2=-1;
        public Anim[] animsC=null;
	public Sprite[] spritesA=null;
        public Anim visibilityAnim;
        public Anim animE;
        public Anim[] animsG=null;
	public Sprite[] spritesB=null;
        public int counter2;
        public Buffer2 clock;
        public Anim[] animsA=null;
        public Anim[] animsF=null;
        public Buffer2 animClock;
        public Anim[] animsH=null;
        public Actor[] actors=null;
        public int num;
        public Cell2[] cells=null;
        public int num2;
        public Anim positionAnim;
        public int num3;
        public Anim[] animsI=null;

	  /**
	   * type and dt are ignored; only clock's own running state and elapsed time decide.
	   * Unscheduling right after finishStep removes this level from the screen's display schedule.
	   */
	  public final void update(int type, int dt) {
              if (GameLogic.isRunning(clock) && clock.elapsed >= 1000) {
                  GameLogic2.finishStep(this);
                  GameLogic2.unschedule(this,GameLogic.game.screen.display);
              }
          }

  public Level(Cell2[] cells2) {
      super();
      // cells2 needs at least nine entries, since element 8 is read.
      GameLogic2.setOwner(cells2[8],this);
      GameLogic.fillShortsRect((short) 3, (short) 32, (short) 41, (short) 30, this);
          fixed=true;
        this.cells = new Cell2[2];
        for (int i = 0; i < this.cells.length; i ++) {
            this.cells[i] = null;
        }

        this.actors = new Actor[2];
        for (int i = 0; i < this.actors.length; i ++) {
            this.actors[i] = null;
        }
            this.clock = new Buffer2(13,0);
            this.animClock = new Buffer2(3,0);
            // All three animations take their key arrays from this one record, at entries 10, 11
            // and 12.
            TreeNode cf = GameLogic2.readRecord(1507374);
            short[] keys1 = GameLogic2.readShortArray(cf,10);
            this.positionAnim = new Anim(0);
            this.positionAnim.keys = keys1;
            // Each animation gets its own slot number (1, 5, 6), and all three run over 0 to 1000
            // on animClock rather than clock. Only positionAnim is set invisible.
            GameLogic2.setSlot(this.positionAnim.slots,1,this.positionAnim);
            GameLogic2.setVisible(false,this.positionAnim);
            GameLogic2.setOwner(this,this.positionAnim.ownerId,this.positionAnim);
            GameLogic2.setRange(this.positionAnim,0,1000,this.animClock);
            short[] keys2 = GameLogic2.readShortArray(cf,11);
            this.visibilityAnim = new Anim(0);
            this.visibilityAnim.keys = keys2;
            GameLogic2.setSlot(this.visibilityAnim.slots,5,this.visibilityAnim);
            GameLogic2.setOwner(this,this.visibilityAnim.ownerId,this.visibilityAnim);
            GameLogic2.setRange(this.visibilityAnim,0,1000,this.animClock);
            short[] keys3 = GameLogic2.readShortArray(cf,12);
            this.animE = new Anim(0);
            this.animE.keys = keys3;
            GameLogic2.setSlot(this.animE.slots,6,this.animE);
            GameLogic2.setOwner(this,this.animE.ownerId,this.animE);
            GameLogic2.setRange(this.animE,0,1000,this.animClock);
        // Java fills new object arrays with null, so each loop leaves its two entries as they
        // already are.
        this.spritesA = new Sprite[2];
        for (int i = 0; i < this.spritesA.length; i ++) {
            this.spritesA[i] = null;
        }

        this.spritesB = new Sprite[2];
        for (int i = 0; i < this.spritesB.length; i ++) {
            this.spritesB[i] = null;
        }

        this.animsF = new Anim[2];
        for (int i = 0; i < this.animsF.length; i ++) {
            this.animsF[i] = null;
        }

        this.animsG = new Anim[2];
        for (int i = 0; i < this.animsG.length; i ++) {
            this.animsG[i] = null;
        }

        this.animsA = new Anim[2];
        for (int i = 0; i < this.animsA.length; i ++) {
            this.animsA[i] = null;
        }

        this.animsI = new Anim[2];
        for (int i = 0; i < this.animsI.length; i ++) {
            this.animsI[i] = null;
        }

        this.animsH = new Anim[2];
        for (int i = 0; i < this.animsH.length; i ++) {
            this.animsH[i] = null;
        }

        this.animsC = new Anim[2];
        for (int i = 0; i < this.animsC.length; i ++) {
            this.animsC[i] = null;
        }
  }
  }
