/*
 * An immutable pair of a dimension key and an exact position, stored on items as the RIFT_ANCHOR
 * component. CODEC saves it as a map with "dimension" and "pos" fields. STREAM_CODEC writes the
 * dimension key followed by three doubles, which keeps full precision rather than rounding to a
 * block position.
 */
package net.quasania.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record RiftAnchor(ResourceKey<Level> dimension, Vec3 pos) {
    public static final Codec<RiftAnchor> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(RiftAnchor::dimension),
            Vec3.CODEC.fieldOf("pos").forGetter(RiftAnchor::pos)
    ).apply(instance, RiftAnchor::new));

    /**
     * Writes x, y and z as doubles in that order and reads them back in the same order.
     */
    private static final StreamCodec<ByteBuf, Vec3> VEC3_STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, Vec3::x,
            ByteBufCodecs.DOUBLE, Vec3::y,
            ByteBufCodecs.DOUBLE, Vec3::z,
            Vec3::new);

    /**
     * Encoding and decoding both follow the field order dimension then pos, so the two sides
     * always agree.
     */
    public static final StreamCodec<ByteBuf, RiftAnchor> STREAM_CODEC = StreamCodec.composite(
            ResourceKey.streamCodec(Registries.DIMENSION), RiftAnchor::dimension,
            VEC3_STREAM_CODEC, RiftAnchor::pos,
            RiftAnchor::new);
}
