// Stand-in for Minecraft's LocalPlayer: the client's player, paired with its ServerPlayer, sharing its hands and place.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        // The game's LocalPlayer holds its own synced copy; this stub reads and writes the
        // ServerPlayer's hands directly.
        return serverPlayer.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        serverPlayer.setItemInHand(hand, stack);
    }

    @Override
    public Vec3 position() {
        return serverPlayer.position();
    }

    @Override
    public float getYRot() {
        return serverPlayer.getYRot();
    }
}
