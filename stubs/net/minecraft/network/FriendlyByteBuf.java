// Stand-in for Minecraft's FriendlyByteBuf (not the game): var-ints, byte arrays and UUIDs over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

public class FriendlyByteBuf {
    public final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] m_130101_(int maxSize) {
        int size = m_130242_();
        if (size > maxSize) throw new RuntimeException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[size];
        source.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf m_130070_(String s) { return m_130087_(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)); }

    /**
     * Minecraft caps strings at 32767 characters on both write and read; this stub caps only the
     * UTF-8 bytes read, at 32767, and never checks writes.
     */
    public String m_130277_() { return new String(m_130101_(32767), java.nio.charset.StandardCharsets.UTF_8); }
}
