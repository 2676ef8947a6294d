/**
 * A Cell2 that reads target, useTarget, byteF and event after its inherited fields. resolve
 * returns target only when useTarget is set and target is non-null. byteF stays -1 until read.
 */
public final class Wrapper extends Cell2 {
    public Entity target;
    public boolean switchedOn, useTarget, flagB;
    public short event;
    public byte byteF;
    public Block group;

      {
	      byteF=-1;
      }

              public final Entity resolve() {
                  return (this.useTarget && this.target != null) ? this.target: this;
              }

	public final void readFrom(final TreeNode cf)
	{
		super.readFrom(cf);
			target = (Entity)GameLogic2.readObject((byte)67,true,false,cf);
		 useTarget = GameLogic.readFlag(cf);
                 byteF= GameLogic2.readByte(cf);
                 event = GameLogic.readShortValue(cf);
	}
	
	public final boolean onInput(Entity source, int aEventID, int aParam) {
		// Events -121 to -119 with parameter 5 are consumed as toggles: -121 turns it off, and
		// -120 or -119 turn it on.
		if (aEventID >= -121 && aEventID <= -119 && aParam == 5) {
		GameLogic2.setToggle(aEventID != -121,this);
		return true;
		}
		return super.onInput(source, aEventID, aParam);
	}

}
