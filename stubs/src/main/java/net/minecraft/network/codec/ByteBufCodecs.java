// Stand-in for Minecraft's ByteBufCodecs: the wire formats of numbers, VarInts, UTF-8 strings and lists.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> writeVar(buf, v & 0xFFFFFFFFL), buf -> (int) readVar(buf, 5));
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, buf -> readVar(buf, 10));
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            byte[] bytes = check(s, maxLength).getBytes(StandardCharsets.UTF_8);
            writeVar(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int size = check((int) readVar(buf, 5), Math.min(maxLength * 3, buf.readableBytes()), "Encoded string size");
            return check(buf.readCharSequence(size, StandardCharsets.UTF_8).toString(), maxLength);
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            writeVar(buf, check(list.size(), maxSize, "List size"));
            list.forEach(v -> codec.encode(buf, v));
        }, buf -> {
            List<V> list = new ArrayList<>();
            for (int i = check((int) readVar(buf, 5), maxSize, "List size"); i > 0; i--) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }

    private static String check(String s, int maxLength) {
        check(s.length(), maxLength, "String length");
        return s;
    }

    /**
     * The game reports these limits with netty's EncoderException or DecoderException; this stub
     * throws IllegalArgumentException, so callers that catch only the netty types will not catch
     * it.
     */
    private static int check(int n, int max, String what) {
        if (n < 0 || n > max) {
            throw new IllegalArgumentException(what + " " + n + " is over the maximum of " + max);
        }
        return n;
    }

    // VarInt/VarLong: 7 bits a byte, least significant first, high bit set when more bytes follow.
    private static void writeVar(ByteBuf buf, long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
        }
        buf.writeByte((int) value);
    }

    private static long readVar(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << 7 * i;
            if (b >= 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt longer than " + maxBytes + " bytes");
    }
}
