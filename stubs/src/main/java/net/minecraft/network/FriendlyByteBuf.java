// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the reads and writes the codecs use.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;

    public void writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return input().get() != 0;
    }

    public void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is a fixed four-byte int here; Minecraft writes a VarInt and enforces a
        // maximum length.
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[input().getInt()];
        reading.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private ByteBuffer input() {
        if (reading == null) reading = ByteBuffer.wrap(written.toByteArray());
        return reading;
    }
}
