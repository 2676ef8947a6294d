public final class Scene
{
        public Zone owner;
	public Effects spritesA, spritesB;
	public int poolSize=40;
	public LineSet[] pool=null;
        public int count = 40;
        public Chain2 map;

  public Scene(Zone zone)
  {
	this.owner=zone;
	spritesA=new Effects();
        spritesB=new Effects();
	map=new Chain2();
	pool=new LineSet[poolSize];
            for (int i=0;i<poolSize;i++) {pool[i]=new LineSet();}
  }
}
