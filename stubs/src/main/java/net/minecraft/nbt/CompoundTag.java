// Stand-in for Minecraft's CompoundTag: named tags; missing or wrong-typed keys read as 0, "" or false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here; the game's compound uses a hash map, so its key order is not
     * fixed.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    // A number, a string or an int array (kept as an immutable List<Integer>).
    private record Value(byte getId, Object value) implements Tag {
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void putInt(String key, int value) {
        put(key, new Value(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        put(key, new Value(TAG_LONG, value));
    }

    public void putString(String key, String value) {
        put(key, new Value(TAG_STRING, value.toString()));
    }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        put(key, new Value(TAG_INT_ARRAY, List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least)));
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public String getString(String key) {
        return read(key, String.class, "");
    }

    public boolean hasUUID(String key) {
        return read(key, List.class, List.of()).size() == 4;
    }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be an int array of length 4: " + key);
        }
        List<?> a = read(key, List.class, null);
        return new UUID(bits(a.get(0), a.get(1)), bits(a.get(2), a.get(3)));
    }

    private static long bits(Object high, Object low) {
        return (long) (Integer) high << 32 | (Integer) low & 0xFFFFFFFFL;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType) ? list : new ListTag();
    }

    private Number number(String key) {
        return read(key, Number.class, 0);
    }

    private <T> T read(String key, Class<T> type, T fallback) {
        return tags.get(key) instanceof Value v && type.isInstance(v.value) ? type.cast(v.value) : fallback;
    }

    @Override
    public String toString() {
        // The game prints SNBT such as {a:1,b:"x"}; this stub prints the map as Java does, such as
        // {a=1, b=x}.
        return tags.toString();
    }
}
