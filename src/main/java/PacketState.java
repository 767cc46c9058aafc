/**
 * Holds a packet's mode, level, speed, vibration and sound as ints and converts them to and from a
 * five-byte array in that order; reserved1 and reserved2 are never written or read.
 */
public final class PacketState {
    int speed;
    int reserved1;
    int reserved2;
    int mode;
    int level;
    int vibration;
    int sound;

    // Byte layout: mode, level, speed, vibration, sound
    final byte[] toBytes() {
        byte[] bytes = new byte[5];
        // Each cast keeps only the low 8 bits, so 300 is sent as 44.
        bytes[0] = (byte) mode;
        bytes[1] = (byte) level;
        bytes[2] = (byte) speed;
        bytes[3] = (byte) vibration;
        bytes[4] = (byte) sound;
        return bytes;
    }

    private void fromBytes(byte[] bytes) {
        // Bytes are signed, so 0xFF reads back as -1, not 255; arrays shorter than five bytes
        // throw ArrayIndexOutOfBoundsException.
        this.mode = bytes[0];
        this.level = bytes[1];
        this.speed = bytes[2];
        this.vibration = bytes[3];
        this.sound = bytes[4];
    }

    PacketState(byte[] bytes) {
        fromBytes(bytes);
    }

    PacketState() {
        mode = 0;
        level = 0;
        speed = 0;
        // By default vibration and sound start at 1 while the other fields are 0.
        vibration = 1;
        sound = 1;
	}
} // PacketState
