package net.quasania.rift;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps players off other players' rift islands. A player in the Rift dimension who
 * comes within the ward radius of another player's island is pushed back out unless
 * they hold a grant for that island. A grant is given while the island's owner has a
 * rift open and lasts until the visitor leaves the Rift dimension or logs out.
 */
public final class RiftShield {

    private RiftShield() {}

    /** Per-visitor grants: the owners whose islands the visitor may stand on. */
    private static final Map<UUID, Set<UUID>> GRANTS = new HashMap<>();

    /** Tick of the last ejection message per player, to rate-limit the message. */
    private static final Map<UUID, Integer> LAST_MESSAGE_TICK = new HashMap<>();
    private static final int MESSAGE_COOLDOWN_TICKS = 60;

    /** How far beyond the ward radius an ejected player lands. */
    private static final double EJECT_MARGIN = 8.0;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        // Wards apply only to server players inside the Rift dimension.
        if (!level.dimension().equals(ModDimensions.RIFT)) return;

        RiftIslandRegistry registry = RiftIslandRegistry.get(level);
        Vec3 pos = player.position();

        // Find the nearest warded island that bars this player.
        UUID blockingOwner = null;
        int blockingIndex = -1;
        double blockingDistance = Double.MAX_VALUE;

        UUID self = player.getUUID();
        // Finds the nearest island whose ward contains the player and which doesn't admit them; on
        // ties the first found is kept.
        for (Map.Entry<UUID, Integer> entry : registry.allocated().entrySet()) {
            UUID owner = entry.getKey();
            if (owner.equals(self)) continue;
            int index = entry.getValue();
            double dx = pos.x - RiftIslandLayout.centerX(index);
            double dz = pos.z - RiftIslandLayout.centerZ(index);
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance >= RiftIslandLayout.SHIELD_RADIUS) continue;
            if (distance >= blockingDistance) continue;
            // Checked last because isAllowed can record a grant. This way a grant is only given
            // for an island the player is actually inside the ward of.
            if (isAllowed(self, owner)) continue;
            blockingOwner = owner;
            blockingIndex = index;
            blockingDistance = distance;
        }

        if (blockingOwner == null) return;
        eject(player, blockingIndex, blockingDistance);
    }

    /**
     * True when the visitor may stand on the given owner's island: either a grant is
     * already held, or the owner has a rift open right now, which records a grant.
     */
    private static boolean isAllowed(UUID visitor, UUID islandOwner) {
        Set<UUID> granted = GRANTS.get(visitor);
        if (granted != null && granted.contains(islandOwner)) return true;
        if (RiftManager.hasOpenRift(islandOwner)) {
            // The grant outlives the owner's rift. It stays until the visitor leaves the Rift
            // dimension or logs out.
            GRANTS.computeIfAbsent(visitor, id -> new HashSet<>()).add(islandOwner);
            return true;
        }
        return false;
    }

    /**
     * Push the trespasser radially out from the island centre to just beyond the ward
     * radius, keeping their height, and show a rate-limited warning.
     */
    private static void eject(ServerPlayer player, int islandIndex, double distance) {
        double centerX = RiftIslandLayout.centerX(islandIndex);
        double centerZ = RiftIslandLayout.centerZ(islandIndex);

        Vec3 pos = player.position();
        double dx = pos.x - centerX;
        double dz = pos.z - centerZ;
        // At the centre the direction is undefined, so the player is pushed along +X.
        if (distance < 1.0e-3) {
            dx = 1.0;
            dz = 0.0;
            distance = 1.0;
        }

        double edge = RiftIslandLayout.SHIELD_RADIUS + EJECT_MARGIN;
        // The player lands on the line from the centre through their position, at SHIELD_RADIUS +
        // 8 blocks.
        double targetX = centerX + (dx / distance) * edge;
        double targetZ = centerZ + (dz / distance) * edge;

        // Velocity and fall distance are cleared so the push carries no momentum and adds no fall
        // damage.
        player.setDeltaMovement(Vec3.ZERO);
        player.teleportTo(targetX, pos.y, targetZ);
        player.resetFallDistance();

        int now = player.server.getTickCount();
        Integer last = LAST_MESSAGE_TICK.get(player.getUUID());
        // At most one warning every 60 ticks; the true flag shows it on the action bar.
        if (last == null || now - last >= MESSAGE_COOLDOWN_TICKS) {
            LAST_MESSAGE_TICK.put(player.getUUID(), now);
            player.displayClientMessage(
                    Component.translatable("message.fragmented.island_warded")
                            .withStyle(ChatFormatting.DARK_PURPLE),
                    true);
        }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Leaving the rift drops the grants.
        if (event.getFrom().equals(ModDimensions.RIFT)) {
            // Only leaving the Rift dimension drops grants; the message cooldown entry is kept.
            GRANTS.remove(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        GRANTS.remove(id);
        LAST_MESSAGE_TICK.remove(id);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        GRANTS.clear();
        LAST_MESSAGE_TICK.clear();
    }
}
