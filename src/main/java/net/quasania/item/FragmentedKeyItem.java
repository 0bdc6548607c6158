/*
 * An item that the player draws like a bow to open a rift. While the item is in use, the client
 * spins portal particles that close in on the hand, and the server plays rising portal sounds.
 * After DRAW_TICKS ticks of drawing, the server stops the use and hands the level, player and
 * stack to RiftManager.openRift. use refuses to start a draw in the End, and onUseTick repeats
 * that check on every tick.
 */
package net.quasania.item;

import net.quasania.rift.RiftManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FragmentedKeyItem extends Item {
    /**
     * Ticks of continuous use needed before the rift opens; it also scales the sound pitch and the
     * particle progress.
     */
    public static final int DRAW_TICKS = 60;

    public FragmentedKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Far longer than DRAW_TICKS, so the use never ends on its own before the rift opens;
        // onUseTick gets the elapsed ticks as this value minus the remaining duration.
        return 72000;
    }

    public static boolean isBlockedDimension(Level level) {
        return level.dimension().equals(Level.END);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The message and sound are sent only from the server so they are not doubled, while both
        // sides return fail so no draw starts.
        if (isBlockedDimension(level)) {
            if (!level.isClientSide()) {
                player.displayClientMessage(Component.translatable("message.fragmented.rift_refused")
                        .withStyle(ChatFormatting.DARK_PURPLE), true);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.4F, 0.5F);
            }
            return InteractionResultHolder.fail(stack);
        }
        // From here the game calls onUseTick each tick until the use stops.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // For example, a remaining duration of 71990 gives drawn = 10.
        int drawn = getUseDuration(stack, entity) - remainingUseDuration;

        // The client only draws particles and returns, so sounds and the rift itself come only
        // from the server.
        if (level.isClientSide()) {
            spawnDrawParticles(level, entity, drawn);
            return;
        }

        // Three cues with pitch 0.6 + drawn/60 * 0.8: about 0.61 at tick 1, 0.87 at tick 20 and
        // 1.13 at tick 40.
        if (drawn == 1 || drawn == 20 || drawn == 40) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 0.25F,
                    0.6F + (drawn / (float) DRAW_TICKS) * 0.8F);
        }

        // Checked on every tick, so a draw running while the entity is in the End is cancelled
        // rather than completed.
        if (isBlockedDimension(level)) {
            entity.stopUsingItem();
            return;
        }

        // Only a server player can open a rift, because RiftManager needs the server types.
        // Stopping the use first ends further ticks, so the rift opens once per draw.
        if (drawn >= DRAW_TICKS && level instanceof ServerLevel serverLevel
                && entity instanceof ServerPlayer player) {
            entity.stopUsingItem();
            RiftManager.openRift(serverLevel, player, stack);
        }
    }

    private static void spawnDrawParticles(Level level, LivingEntity entity, int drawn) {
        // Progress is clamped to 1 once drawn reaches DRAW_TICKS.
        double progress = Math.min(1.0D, (double) drawn / DRAW_TICKS);
        // A point 0.8 blocks ahead of the eyes along the look direction and 0.25 lower, near the
        // held item.
        Vec3 hand = entity.getEyePosition()
                .add(entity.getLookAngle().scale(0.8D))
                .subtract(0.0D, 0.25D, 0.0D);

        // The count grows from 1 to 4 as the draw fills; for example, drawn 30 gives progress 0.5
        // and 2 particles.
        int count = 1 + (int) (progress * 3);
        for (int i = 0; i < count; i++) {
            // The angle turns 0.45 radians per game tick, with the particles spaced evenly around
            // the circle.
            double angle = level.getGameTime() * 0.45D + i * (Math.PI * 2.0D / count);
            // The radius shrinks from 1.25 at the start of the draw to 0.15 at full draw.
            double radius = 1.1D * (1.0D - progress) + 0.15D;
            double px = hand.x + Math.cos(angle) * radius;
            double py = hand.y + Math.sin(angle * 1.7D) * radius * 0.5D;
            double pz = hand.z + Math.sin(angle) * radius;
            // The velocity is 60% of the offset back toward the hand, so the particles drift
            // inward.
            level.addParticle(ParticleTypes.PORTAL, px, py, pz,
                    (hand.x - px) * 0.6D, (hand.y - py) * 0.6D, (hand.z - pz) * 0.6D);
        }
    }
}
