/*
 * An immutable list of waypoints stored on a ring, capped at MAX_ENTRIES for adding and for
 * network transfer. with and without build new instances and leave the original unchanged. They
 * return the same instance when the list is full or the index is out of range. get returns null
 * for any index outside the list.
 */
package net.quasania.item;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

public record Waypoints(List<Waypoint> entries) {
    public static final int MAX_ENTRIES = 32;

    public static final Waypoints EMPTY = new Waypoints(List.of());

    public static final Codec<Waypoints> CODEC = Waypoint.CODEC.listOf()
            .xmap(Waypoints::new, Waypoints::entries);

    /**
     * Lists longer than MAX_ENTRIES are rejected on the network; the saved CODEC has no such cap.
     */
    public static final StreamCodec<ByteBuf, Waypoints> STREAM_CODEC = StreamCodec.composite(
            Waypoint.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ENTRIES)), Waypoints::entries,
            Waypoints::new);

    public Waypoints {
        // copyOf makes the list unmodifiable and rejects null entries.
        entries = List.copyOf(entries);
    }

    public boolean isFull() {
        return entries.size() >= MAX_ENTRIES;
    }

    /**
     * Adding to a full list quietly returns this, so callers that must report it should check
     * isFull first.
     */
    public Waypoints with(Waypoint added) {
        if (isFull()) {
            return this;
        }
        List<Waypoint> next = new ArrayList<>(entries);
        next.add(added);
        return new Waypoints(next);
    }

    /**
     * Later entries shift down one place; for example, removing index 1 from [a, b, c] gives [a,
     * c], with c now at index 1.
     */
    public Waypoints without(int index) {
        if (index < 0 || index >= entries.size()) {
            return this;
        }
        List<Waypoint> next = new ArrayList<>(entries);
        next.remove(index);
        return new Waypoints(next);
    }

    @Nullable
    public Waypoint get(int index) {
        return index < 0 || index >= entries.size() ? null : entries.get(index);
    }
}
