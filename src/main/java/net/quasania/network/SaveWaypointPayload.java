package net.quasania.network;

import net.quasania.Fragmented;
import net.quasania.item.Waypoint;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client → server: save a waypoint with the given name at the given position to the player's held ring.
 * The player's current facing direction (yaw) is used server-side as the waypoint's facing.
 */
public record SaveWaypointPayload(String name, BlockPos pos) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SaveWaypointPayload> TYPE =
			new CustomPacketPayload.Type<>(Fragmented.id("save_waypoint"));

	/**
	 * Fields are written in the order listed: name, then position. A name longer than
	 * Waypoint.MAX_NAME_LENGTH fails the read, and the server still runs it through sanitizeName.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SaveWaypointPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.stringUtf8(Waypoint.MAX_NAME_LENGTH), SaveWaypointPayload::name,
					BlockPos.STREAM_CODEC, SaveWaypointPayload::pos,
					SaveWaypointPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
