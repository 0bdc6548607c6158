/*
 * A named saved location made of a dimension, a block position and a horizontal yaw, kept in the
 * ring's Waypoints list. CODEC stores all four fields and reads a missing yaw as 0. STREAM_CODEC
 * limits names to MAX_NAME_LENGTH, and sanitizeName trims and truncates names to the same length.
 * feet and facing turn the stored block and yaw into the Vec3 values the ring passes to
 * RiftManager.
 */
package net.quasania.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record Waypoint(String name, ResourceKey<Level> dimension, BlockPos pos, float yaw) {
    public static final int MAX_NAME_LENGTH = 24;

    public static final Codec<Waypoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(Waypoint::name),
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Waypoint::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(Waypoint::pos),
            Codec.FLOAT.optionalFieldOf("yaw", 0.0F).forGetter(Waypoint::yaw)
    ).apply(instance, Waypoint::new));

    /**
     * Names longer than MAX_NAME_LENGTH cannot be encoded here, so names should pass through
     * sanitizeName first.
     */
    public static final StreamCodec<ByteBuf, Waypoint> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(MAX_NAME_LENGTH), Waypoint::name,
            ResourceKey.streamCodec(Registries.DIMENSION), Waypoint::dimension,
            BlockPos.STREAM_CODEC, Waypoint::pos,
            ByteBufCodecs.FLOAT, Waypoint::yaw,
            Waypoint::new);

    public Vec3 feet() {
        // Bottom centre of the block; for example, (10, 64, -3) becomes (10.5, 64.0, -2.5).
        return Vec3.atBottomCenterOf(pos);
    }

    public Vec3 facing() {
        // Pitch is fixed at 0, so the direction is level and depends only on yaw.
        return Vec3.directionFromRotation(0.0F, yaw);
    }

    public static String sanitizeName(String raw, BlockPos fallbackPos) {
        // A null or blank name falls back to the coordinates, so (10, 64, -3) becomes "10, 64,
        // -3". Longer names keep their first 24 characters.
        String trimmed = raw == null ? "" : raw.trim();
        if (trimmed.isEmpty()) {
            return fallbackPos.getX() + ", " + fallbackPos.getY() + ", " + fallbackPos.getZ();
        }
        return trimmed.length() > MAX_NAME_LENGTH ? trimmed.substring(0, MAX_NAME_LENGTH) : trimmed;
    }
}
