public final class PacketState {
    int slot;
    int reserved1;
    int reserved2;
    int mode;
    int level;
    int step;
    int phase;

    // Byte layout: mode, level, slot, step, phase
    final byte[] toBytes() {
        byte[] packetstate = new byte[5];
        packetstate[0] = (byte) mode;
        packetstate[1] = (byte) level;
        packetstate[2] = (byte) slot;
        packetstate[3] = (byte) step;
        packetstate[4] = (byte) phase;
        return packetstate;
    }

    private void fromBytes(byte[] packetstate) {
        this.mode = packetstate[0];
        this.level = packetstate[1];
        this.slot = packetstate[2];
        this.step = packetstate[3];
        this.phase = packetstate[4];
    }

    PacketState(byte[] packetstate) {
        fromBytes(packetstate);
    }

    PacketState() {
        mode = 0;
        level = 0;
        slot = 0;
        step = 1;
        phase = 1;
	}
} // PacketState
