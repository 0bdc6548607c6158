/*
 * Registers one server-to-client packet that opens the ring screen and four client-to-server
 * packets that sling to a waypoint or position, or save or delete a waypoint, all under protocol
 * version "1". Each handler defers its work to the main thread through enqueueWork. It then checks
 * that the sender is a ServerPlayer, finds the ring they hold and acts on it only if one is found.
 * Waypoint edits replace the ring's WAYPOINTS component with a new Waypoints value built by with
 * or without.
 */
package net.quasania.network;

import net.quasania.Fragmented;
import net.quasania.client.SlingersRingClientHandler;
import net.quasania.item.ModDataComponents;
import net.quasania.item.SlingersRingItem;
import net.quasania.item.Waypoint;
import net.quasania.item.Waypoints;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers all Fragmented network payloads and their handlers.
 */
@EventBusSubscriber(modid = Fragmented.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

	/**
	 * Given to the registrar as the version for every payload below, so a change to any payload's
	 * wire format belongs with a change to this string.
	 */
	private static final String PROTOCOL_VERSION = "1";

	private ModNetwork() {
	}

	@SubscribeEvent
	public static void register(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

		// The payload carries no data and is ignored; enqueueWork makes the screen open on the
		// client's main thread rather than the network thread.
		registrar.playToClient(
				OpenRingScreenPayload.TYPE,
				OpenRingScreenPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(SlingersRingClientHandler::openRingScreen));

		registrar.playToServer(
				SlingToWaypointPayload.TYPE,
				SlingToWaypointPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> onSling(context, payload)));

		registrar.playToServer(
				SlingToPositionPayload.TYPE,
				SlingToPositionPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> onSlingToPosition(context, payload)));

		registrar.playToServer(
				SaveWaypointPayload.TYPE,
				SaveWaypointPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> onSave(context, payload)));

		registrar.playToServer(
				DeleteWaypointPayload.TYPE,
				DeleteWaypointPayload.STREAM_CODEC,
				(payload, context) -> context.enqueueWork(() -> onDelete(context, payload)));
	}

	private static void onSling(final IPayloadContext context, final SlingToWaypointPayload payload) {
		// Each handler returns silently when the sender is not a ServerPlayer or holds no ring, so
		// such a packet changes nothing.
		if (!(context.player() instanceof ServerPlayer player)) {
			return;
		}
		final ItemStack ring = SlingersRingItem.heldRing(player);
		if (!ring.isEmpty()) {
			SlingersRingItem.slingTo(player, ring, payload.index());
		}
	}

	private static void onSlingToPosition(final IPayloadContext context, final SlingToPositionPayload payload) {
		if (!(context.player() instanceof ServerPlayer player)) {
			return;
		}
		final ItemStack ring = SlingersRingItem.heldRing(player);
		if (!ring.isEmpty()) {
			// Both the dimension and the position come straight from the client's payload, unlike
			// onSave, which takes the dimension from the player.
			SlingersRingItem.slingToPosition(player, ring, payload.dimension(), payload.pos());
		}
	}

	private static void onSave(final IPayloadContext context, final SaveWaypointPayload payload) {
		if (!(context.player() instanceof ServerPlayer player)) {
			return;
		}
		final ItemStack ring = SlingersRingItem.heldRing(player);
		if (ring.isEmpty()) {
			return;
		}
		final Waypoints current = SlingersRingItem.waypointsOf(ring);
		// A save request for a ring whose list is full is dropped with no reply to the client.
		if (current.isFull()) {
			return;
		}
		// Only the name and position come from the packet, with the name passed through
		// sanitizeName. The dimension and yaw are read from the server-side player, so a player
		// facing yaw 90 stores yaw 90 whatever the client sent.
		final Waypoint added = new Waypoint(
				Waypoint.sanitizeName(payload.name(), payload.pos()),
				player.level().dimension(),
				payload.pos(),
				player.getYRot());
		// Writing the result of with back through set is what stores the new list on the stack.
		ring.set(ModDataComponents.WAYPOINTS.get(), current.with(added));
	}

	private static void onDelete(final IPayloadContext context, final DeleteWaypointPayload payload) {
		if (!(context.player() instanceof ServerPlayer player)) {
			return;
		}
		final ItemStack ring = SlingersRingItem.heldRing(player);
		if (ring.isEmpty()) {
			return;
		}
		// Deletion has no capacity check; the list returned by without is written back the same
		// way as in onSave.
		ring.set(ModDataComponents.WAYPOINTS.get(),
				SlingersRingItem.waypointsOf(ring).without(payload.index()));
	}
}
