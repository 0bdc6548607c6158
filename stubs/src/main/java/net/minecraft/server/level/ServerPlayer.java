// Stand-in for Minecraft's ServerPlayer: its server, teleports, respawn point, and falling out of the world.
package net.minecraft.server.level;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public boolean isRespawnForced() {
        return respawnForced;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle,
                                   boolean forced, boolean sendMessage) {
        // The angle and sendMessage arguments are ignored; the real player also keeps the angle
        // and may send a message.
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnForced = forced;
    }

    /** Moves the player, into another level if need be (PlayerChangedDimensionEvent). */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative,
                              float yRot, float xRot) {
        ResourceKey<Level> from = level().dimension();
        // The relative set is ignored, so x, y, z and both rotations are always absolute here.
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        if (level != level()) {
            level.addDuringTeleport(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.dimension()));
        }
        return true;
    }

    /** Far below the world the void hurts, then the player ticks. */
    @Override
    public void tick() {
        if (getY() < level().dimensionType().minY() - 64) hurt(new DamageSource(DamageTypes.FELL_OUT_OF_WORLD), 4.0F);
        super.tick();
    }
}
