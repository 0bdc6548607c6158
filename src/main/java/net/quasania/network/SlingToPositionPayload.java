/*
 * A client-to-server request to sling the ring holder to an explicit dimension and block position
 * rather than to a stored waypoint index. ModNetwork's onSlingToPosition passes both fields to
 * SlingersRingItem.slingToPosition.
 */
package net.quasania.network;

import net.quasania.Fragmented;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Client → server: sling the player holding a ring to the given dimension and position.
 */
public record SlingToPositionPayload(ResourceKey<Level> dimension, BlockPos pos) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SlingToPositionPayload> TYPE =
			new CustomPacketPayload.Type<>(Fragmented.id("sling_to_position"));

	/**
	 * The dimension travels as a key of the DIMENSION registry, followed by the position through
	 * BlockPos.STREAM_CODEC. Both are decoded in that order into the record constructor.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SlingToPositionPayload> STREAM_CODEC =
			StreamCodec.composite(
					ResourceKey.streamCodec(Registries.DIMENSION), SlingToPositionPayload::dimension,
					BlockPos.STREAM_CODEC, SlingToPositionPayload::pos,
					SlingToPositionPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
