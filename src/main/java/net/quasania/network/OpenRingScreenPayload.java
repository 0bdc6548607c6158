/*
 * An empty server-to-client signal. StreamCodec.unit writes no bytes and always decodes to the
 * same instance, and ModNetwork's handler opens the ring screen on the client when it arrives.
 */
package net.quasania.network;

import net.quasania.Fragmented;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: open the Slinger's Ring screen.
 */
public record OpenRingScreenPayload() implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<OpenRingScreenPayload> TYPE =
			new CustomPacketPayload.Type<>(Fragmented.id("open_ring_screen"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OpenRingScreenPayload> STREAM_CODEC =
			StreamCodec.unit(new OpenRingScreenPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
