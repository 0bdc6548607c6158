// Stand-in for NeoForge's PacketDistributor: encodes a payload, decodes it on the other side and runs its handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Registration<?> registration = lookUp(payload, true);
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null || client.serverPlayer() == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        deliver(registration, payload, client.serverPlayer());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> registration = lookUp(payload, false);
        LocalPlayer client = Minecraft.getInstance().player;
        // Only the ServerPlayer paired with the client's LocalPlayer has a client; to others it is dropped.
        if (client != null && client.serverPlayer() == player) {
            deliver(registration, payload, client);
        }
    }

    private static Registration<?> lookUp(CustomPacketPayload payload, boolean toServer) {
        Registration<?> registration = PayloadRegistrar.registration(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id()
                    + (registration == null ? " is not registered" : " goes the other way"));
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Registration<T> registration,
            CustomPacketPayload payload, Player receiver) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        }
        // The handler runs inside the send call, where NeoForge sends over the connection and
        // handles the payload later on the receiving side.
        registration.handler().handle(received, new Context(receiver));
    }

    // The receiving side: its player, and work that runs at once.
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the caller's thread, where NeoForge queues it for the
            // receiver's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
