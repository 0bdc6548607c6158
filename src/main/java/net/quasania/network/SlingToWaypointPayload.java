/*
 * A client-to-server request that names one waypoint by its index in the held ring's list.
 * ModNetwork's onSling passes the index to SlingersRingItem.slingTo, or does nothing when the
 * sender holds no ring.
 */
package net.quasania.network;

import net.quasania.Fragmented;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server: sling the player to the waypoint at the given index of the held ring.
 */
public record SlingToWaypointPayload(int index) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SlingToWaypointPayload> TYPE =
			new CustomPacketPayload.Type<>(Fragmented.id("sling_to_waypoint"));

	/**
	 * Uses the same VarInt layout as DeleteWaypointPayload, so on the wire the two differ only in
	 * their Type id.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SlingToWaypointPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, SlingToWaypointPayload::index,
					SlingToWaypointPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
