import java.io.InputStream;

public final class StreamReader extends Resource {
    public boolean closed;
    public InputStream stream;
    public Digits digits;
    public byte format;
    public int position;
    public byte[] buffer;
    public int bufLen;
    public int bufPos;
    public byte kind;
    public byte[] header;
    public int remaining;
    public int limit;

    public StreamReader(Digits key, byte b1, int v5, int type) {
        this.kind = (byte) type;
        Core.loadRecord(key, b1, v5, true, this);
    }

    public StreamReader(Digits key, int type) {
        this.kind = (byte) type;
        this.header = new byte[4];
        Digits v11 = new Digits();
        digits = v11;
        Digits v10 = Core.lookupDigits((short) 47);
        v10 = Core.combineDigits(key.values, v10);
        v10 = Core.combineDigits(Core.lookupDigits((short) 46).values, v10);
        Support.copyInto(v10, v11);

        Support.openResource(0, this);
        if (this.stream != null) {
            this.position = 4096;
            this.bufPos = position;
            int v8 = Core.readInt(this);
            int v9 = Core.readInt(this);
            bufLen = bufLen + 8;
            if (v8 == 0 || v8 > v9) {
                v8 = v9;
            }

            this.bufPos = v8;
            this.position = v9;
            this.limit = v8;
            Core.seekStream(0, this);
            return;
        }
        return;
    }
}
