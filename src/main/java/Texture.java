import javax.microedition.lcdui.Image;

public final class Texture {
	public byte type;
	public short height,width;
        public Image image;
        public byte[] data;

  public Texture(int type)
  {
      this.type=(byte)type;
      switch (type) {
          case 0: data=null;break;
          case 1: data=null;break;
          default: data=null;break;
      }
  }

  public Texture(Digits t1, int type) {
	this.type=(byte)type;
        data=null;
	String is = new String(GameLogic.readUpTo(t1,0,GameLogic.lengthUntilZero(t1.values)));
	String _is = is;
	// resource paths must be absolute
	if (is.charAt(0) != '/') {
	 	_is = '/' + is;
	}
	try {
	image = Image.createImage(_is);
	} catch (Exception e) {
        }
	if (image != null) {
        width=(short)image.getWidth();
        height=(short)image.getHeight();
        }
  }
}
