/*
 * StreamReader reads a resource as a stream. The four-argument constructor leaves loading to
 * Core.loadRecord. The two-argument one builds digits by combining key's values with two
 * single-character Digits, opens the resource, reads two leading ints and then seeks back to
 * offset 0. When no stream opens, none of the stream fields are set.
 */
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

    public StreamReader(Digits key, byte format, int id, int type) {
        this.kind = (byte) type;
        Core.loadRecord(key, format, id, true, this);
    }

    public StreamReader(Digits key, int type) {
        this.kind = (byte) type;
        this.header = new byte[4];
        Digits name = new Digits();
        digits = name;
        Digits path = Core.charDigits((short) 47);
        path = Core.combineDigits(key.values, path);
        path = Core.combineDigits(Core.charDigits((short) 46).values, path);
        Support.copyInto(path, name);

        Support.openResource(0, this);
        if (this.stream != null) {
            this.position = 4096;
            this.bufPos = position;
            int valueRows = Core.readInt(this);
            int totalRows = Core.readInt(this);
            bufLen = bufLen + 8;
            // A first value of 0, or one larger than the second, is clamped to the second; both
            // then end up in bufPos, position and limit.
            if (valueRows == 0 || valueRows > totalRows) {
                valueRows = totalRows;
            }

            this.bufPos = valueRows;
            this.position = totalRows;
            this.limit = valueRows;
            Core.seekStream(0, this);
            return;
        }
        return;
    }
}
