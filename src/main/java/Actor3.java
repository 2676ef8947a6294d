/**
 * Holds actor fields; the scene-and-parent constructor stores both, sets state to -1 and builds a
 * model Cell2 passed to GameLogic2.shiftPosition with 5, 5.
 */
public final class Actor3 {
	public Scene controller;
	public int flags;
        public byte state;
	public Target animation;
	public int posX,posY;
	public Cell2 model;
	public Cell3 parent;
	public int body,tick;
	public Sprite[] parts;
        public Actor3 root,next;
	public int lane;
	public Texture image;

	public Actor3() {
	}

	public Actor3(Scene s,Cell3 p) {
		parent=p;
                state=(byte)-1;
		controller=s;
		model=new Cell2();
                GameLogic2.shiftPosition((short)5,(short)5,model);
	}

}
