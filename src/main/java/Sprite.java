/**
 * An Entity whose kind picks how it draws: 0 fills a rectangle with color, 2 draws tex, and
 * anything else draws value as a number with font. drawState takes tag 8 for colour sprites and
 * tag 7 for number sprites. With set false it saves the current colour or value into
 * anim.regs[4..]; with set true and a nonzero anim.mode it adds those saved values back on top of
 * regs[0..].
 */
public class Sprite extends Entity {
	public short[] color;
	public byte kind;
	public boolean scaled;
	public Texture tex;
	public boolean tiled;
	public Font font;
	public int[] values;
	public int value;

	public final void render(Rect g) {
		switch (kind) {
			case 0:
				GameLogic2.fillColorRect(x, y, width, height, true, this.color[0],this.color[1],this.color[2], g);
				break;
			case 2:
				Texture tex = this.tex;
				if (tex == null) return;
				// A plain sprite passes its own width and height. A scaled or tiled one passes the
				// whole texture size as source and the sprite bounds as destination.
				if (!scaled && !tiled) {
	  				GameLogic.drawTiledRegion(tex, x, y, (short)0, (short)0, width, height, g);
				} else {
	  				GameLogic2.drawTiledRegion(tex, tex.width, tex.height, (short)0, (short)0, (short)0, (short)0, tex.width, tex.height, x, y, width, height, g);
				}
				break;
			default:
				if (font == null) return;
				GameLogic.drawNumber(value, g, x, y, width, height, scaled, tiled, font);
		}
	}

	public void drawState(int tag, boolean set, Anim anim) {
		switch (kind) {
			case 0: applyColor(tag, set, anim); break;
			case 2: super.drawState(tag, set, anim); break;
			default: applyOffset(tag, set, anim); break;
		}
	}

	public final void applyColor(int tag, boolean set, Anim anim) {
		switch (tag) {
            case 8:
				if (set) {
        			int[] values = anim.regs;
					short[] rgb = new short[3];
				    if (anim.mode != 0) { 
				 	// The sum is cast to byte and masked, so it wraps modulo 256: 250 + 10 = 260
				 	// becomes 4.
				 	rgb[0] = (short) (((byte)(values[0] + values[4])) & 0xFF);
				 	rgb[1] = (short) (((byte)(values[1] + values[5])) & 0xFF);
				 	rgb[2] = (short) (((byte)(values[2] + values[6])) & 0xFF);
					} else {
				 	rgb[0] = (short) (((byte)values[0]) & 0xFF);
				 	rgb[1] = (short) (((byte)values[1]) & 0xFF);
				 	rgb[2] = (short) (((byte)values[2]) & 0xFF);
					}
				  GameLogic2.setSpriteColor(rgb,this);
				  } else {
        			// Saving the current colour here is what the nonzero-mode branch later adds
        			// back as a base.
        			int[] values = anim.regs;
				        values[4] = this.color[0];
				    	values[5] = this.color[1];
				    	values[6] = this.color[2];
	  			  }
				break;
			default: super.drawState(tag, set,  anim);
		}
	}

	public final void applyOffset(int tag, boolean set, Anim anim) {
		switch (tag) {
        	case 7:
			if (set) {
        			int[] regs = anim.regs;
        			int[] values = this.values;
				    // The loop runs once: values[0] is regs[0], plus regs[4] when anim.mode is
				    // nonzero.
				    for (int i = 0; i<1; i++) {
				    values[i] = regs[i];
				    if (anim.mode != 0) { 
				        values[i] += regs[4+i];
				    }
				    }
	                GameLogic.setValue(values[0], this);
				  } else {
        			int[] values = new int[1];
				        values[0] = value;
				    for (int i = 0; i<1; i++) {
				        anim.regs[4+i] = values[i];
				    }
				  }
				break;
			default: super.drawState(tag, set, anim);
		}
	}

	/**
	 * This constructor allocates color for every kind and values for every kind except 0 and 2.
	 * The other constructor gives a kind 2 sprite neither array.
	 */
	public Sprite(Cell2 parent,int mode) {
	    kind = (byte)mode;
	    color = new short[3];
	    if (mode != 0 && mode != 2) {
	        values = new int[1];
	    }
	    GameLogic2.setOwner(parent, this);
	}

	public Sprite(int mode) {
	    kind = (byte)mode;
		switch (mode) {
			case 0:
	            color = new short[3];
			break;
			case 2:
			break;
			default:
			values = new int[1];
		}
	}

	public final void readBase(TreeNode cf) {
		GameLogic.readHeader(cf, this);
		GameLogic2.readShorts(cf,color);
		}

	public final void readExtras(TreeNode cf) {
		GameLogic.readHeader(cf, this);
                        // Bit 0 of the flag byte sets scaled and bit 1 sets tiled; for example, b
                        // = 3 sets both.
                        tex = (Texture)GameLogic2.readObject((byte)21,true,false,cf);
			byte b = GameLogic2.readByte(cf);
			scaled = (b & 0x01)!=0;
			tiled = (b & 0x02)!=0;
	}
}
