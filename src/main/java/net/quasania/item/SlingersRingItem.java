/*
 * A ring that carries its holder through a rift to saved waypoints or given positions. Using the
 * ring only tells the client, through OpenRingScreenPayload, to open a screen. Travel goes through
 * slingTo, by waypoint index, or slingToPosition, by block position. Both check the item cooldown
 * and the current dimension before calling open. open refuses End destinations and dimensions the
 * server has no level for, then asks RiftManager.openRiftTo for the rift, and starts the cooldown
 * only when that succeeds. Each refusal shows an action-bar message with a fizzle sound.
 */
package net.quasania.item;

import java.util.List;

import net.quasania.network.OpenRingScreenPayload;
import net.quasania.rift.RiftManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class SlingersRingItem extends Item {
    /**
     * Cooldown in ticks after a successful sling. It is keyed by the ring's item type, so it
     * covers every ring the player holds.
     */
    public static final int COOLDOWN_TICKS = 200;

    public SlingersRingItem(Properties properties) {
        super(properties);
    }

    /**
     * The main hand is checked first because InteractionHand.values() lists it before the off
     * hand. The method returns EMPTY instead of null when neither hand holds a ring.
     */
    public static ItemStack heldRing(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof SlingersRingItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    public static boolean isBlockedDimension(ResourceKey<Level> dimension) {
        return dimension.equals(Level.END);
    }

    /**
     * A missing component is read as an empty list, so callers never get null.
     */
    public static Waypoints waypointsOf(ItemStack stack) {
        Waypoints saved = stack.get(ModDataComponents.WAYPOINTS.get());
        return saved == null ? Waypoints.EMPTY : saved;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server sends the packet. sidedSuccess gives success on the client and consume
        // on the server.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenRingScreenPayload());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    public static void slingTo(ServerPlayer player, ItemStack ring, int index) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The cooldown is checked before anything else, so a cooling ring never reaches the
        // waypoint lookup or RiftManager.
        if (player.getCooldowns().isOnCooldown(ring.getItem())) {
            refuse(player, "message.fragmented.ring_cooling");
            return;
        }
        if (isBlockedDimension(level.dimension())) {
            refuse(player, "message.fragmented.ring_refused");
            return;
        }
        // get returns null for an out-of-range or negative index, so a stale index becomes a
        // refusal instead of an exception.
        Waypoint waypoint = waypointsOf(ring).get(index);
        if (waypoint == null) {
            refuse(player, "message.fragmented.ring_no_waypoint");
            return;
        }
        open(player, level, ring, waypoint.dimension(), waypoint.feet(), waypoint.facing());
    }

    public static void slingToPosition(ServerPlayer player, ItemStack ring, ResourceKey<Level> dimension, BlockPos pos) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(ring.getItem())) {
            refuse(player, "message.fragmented.ring_cooling");
            return;
        }
        if (isBlockedDimension(level.dimension())) {
            refuse(player, "message.fragmented.ring_refused");
            return;
        }
        // Only a block position is given, so the destination is its bottom centre and the facing
        // is left null for RiftManager.openRiftTo.
        open(player, level, ring, dimension, Vec3.atBottomCenterOf(pos), null);
    }

    private static void open(ServerPlayer player, ServerLevel level, ItemStack ring,
                             ResourceKey<Level> dimension, Vec3 destFeet, @Nullable Vec3 destFacing) {
        // The caller has already checked the current dimension, so this destination check means
        // the End is refused as both source and target.
        if (isBlockedDimension(dimension)) {
            refuse(player, "message.fragmented.ring_refused");
            return;
        }
        MinecraftServer server = level.getServer();
        // getLevel returns null when the server has no level for the key.
        ServerLevel destLevel = server.getLevel(dimension);
        if (destLevel == null) {
            refuse(player, "message.fragmented.ring_lost_dimension");
            return;
        }
        // The cooldown is added only after openRiftTo returns true, so failed attempts leave the
        // ring ready.
        if (!RiftManager.openRiftTo(level, player, destLevel, destFeet, destFacing)) {
            refuse(player, "message.fragmented.ring_failed");
            return;
        }
        player.getCooldowns().addCooldown(ring.getItem(), COOLDOWN_TICKS);
    }

    /**
     * Uses the same dark-purple action-bar text and extinguish sound as FragmentedKeyItem's
     * refusal. A null player in playSound sends the sound to everyone nearby, including this
     * player.
     */
    private static void refuse(ServerPlayer player, String messageKey) {
        player.displayClientMessage(Component.translatable(messageKey)
                .withStyle(ChatFormatting.DARK_PURPLE), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.4F, 0.5F);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Passes the stored count and the cap as translation arguments, for example 3 and 32.
        int count = waypointsOf(stack).entries().size();
        tooltip.add(Component.translatable("item.fragmented.slingers_ring.waypoints",
                count, Waypoints.MAX_ENTRIES).withStyle(ChatFormatting.DARK_GRAY));
    }
}
