/*
 * A client-to-server packet that carries only a waypoint index. ModNetwork's onDelete reads it on
 * the server and removes that entry from the ring the sender is holding.
 */
package net.quasania.network;

import net.quasania.Fragmented;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server: delete the waypoint at the given index from the held ring.
 */
public record DeleteWaypointPayload(int index) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<DeleteWaypointPayload> TYPE =
			new CustomPacketPayload.Type<>(Fragmented.id("delete_waypoint"));

	/**
	 * The index is written as a VarInt, so small non-negative indices take a single byte. Decoding
	 * feeds the value straight into the record constructor.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DeleteWaypointPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, DeleteWaypointPayload::index,
					DeleteWaypointPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
