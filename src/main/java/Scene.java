/**
 * Owns a zone, two Effects, a Chain2 map and a pool of 40 LineSet rows, all created in the
 * constructor.
 */
public final class Scene
{
        public Zone owner;
	public Effects spritesA, spritesB;
	public int poolSize=40;
	public LineSet[] rows=null;
        public int topRow = 40;
        public Chain2 map;

  public Scene(Zone zone)
  {
	this.owner=zone;
	spritesA=new Effects();
        spritesB=new Effects();
	map=new Chain2();
	rows=new LineSet[poolSize];
            for (int i=0;i<poolSize;i++) {rows[i]=new LineSet();}
  }
}
