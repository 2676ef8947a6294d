/*
 * Loads an LCDUI Image from the resource name stored in a Digits and records its width and height.
 * The int-only constructor just sets the type.
 */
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

  public Texture(Digits file, int type) {
	this.type=(byte)type;
        data=null;
	String name = new String(GameLogic.readUpTo(file,0,GameLogic.lengthUntilZero(file.values)));
	String path = name;
	// resource paths must be absolute
	if (name.charAt(0) != '/') {
	 	path = '/' + name;
	}
	// Any load failure is swallowed, leaving image null and width and height at 0.
	try {
	image = Image.createImage(path);
	} catch (Exception e) {
        }
	if (image != null) {
        width=(short)image.getWidth();
        height=(short)image.getHeight();
        }
  }
}
