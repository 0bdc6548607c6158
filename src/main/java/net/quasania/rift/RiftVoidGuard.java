/*
 * Keeps players in the rift dimension from dying in the void by pulling them out instead. Two
 * event handlers feed the same rescue path: a post-tick check that catches players who have sunk
 * to Y -90 or below, and a damage handler that cancels out-of-world damage. rescue chooses the
 * player's own respawn spot when findRespawnStandingSpot accepts it, otherwise the overworld
 * shared spawn. It then teleports the player, clears motion and fall distance, plays the rift
 * sound and shows a notice.
 */
package net.quasania.rift;

import java.util.Optional;
import java.util.Set;

import net.quasania.sound.ModSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class RiftVoidGuard {

	/**
	 * Rescue threshold: Y -90.0 triggers a rescue, while Y -89.9 does not.
	 */
	private static final double RESCUE_Y = -90.0;

	private RiftVoidGuard() {}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!player.level().dimension().equals(ModDimensions.RIFT)) return;
		if (player.getY() > RESCUE_Y) return;
		rescue(player);
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!player.level().dimension().equals(ModDimensions.RIFT)) return;
		if (!event.getSource().is(DamageTypes.FELL_OUT_OF_WORLD)) return;

		// Cancelling removes the void damage, and rescue moves the player away so it does not
		// repeat on the next tick.
		event.setCanceled(true);
		rescue(player);
	}

	/**
	 * Accepts a charged anchor where anchors can set spawn, or a bed where beds can, and otherwise
	 * the block's bottom centre only if respawn is forced; an empty result means the caller falls
	 * back to the overworld spawn.
	 */
	private static Optional<Vec3> findRespawnStandingSpot(ServerPlayer player, ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (state.getBlock() instanceof RespawnAnchorBlock
				&& state.getValue(RespawnAnchorBlock.CHARGE) > 0
				&& RespawnAnchorBlock.canSetSpawn(level)) {
			return RespawnAnchorBlock.findStandUpPosition(EntityType.PLAYER, level, pos);
		}
		if (state.getBlock() instanceof BedBlock && BedBlock.canSetSpawn(level)) {
			return BedBlock.findStandUpPosition(
					EntityType.PLAYER, level, pos,
					state.getValue(BedBlock.FACING), player.getYRot());
		}
		if (player.isRespawnForced()) {
			return Optional.of(Vec3.atBottomCenterOf(pos));
		}
		return Optional.empty();
	}

	private static void rescue(ServerPlayer player) {
		MinecraftServer server = player.server;

		ServerLevel target = null;
		Vec3 pos = null;

		ResourceKey<Level> respawnDimension = player.getRespawnDimension();
		BlockPos respawnPos = player.getRespawnPosition();

		ServerLevel respawnLevel = server.getLevel(respawnDimension);
		// Either value may be null, for example when no respawn point is set, and the code then
		// drops to the overworld fallback.
		if (respawnLevel != null && respawnPos != null) {
			Optional<Vec3> found = findRespawnStandingSpot(player, respawnLevel, respawnPos);
			if (found.isPresent()) {
				target = respawnLevel;
				pos = found.get();
			}
		}

		// No usable respawn point: fall back to the overworld spawn
		if (target == null) {
			target = server.overworld();
			BlockPos spawn = target.getSharedSpawnPos();
			// Adding 0.5 centres the player on the block, so a spawn of (10, 64, -3) becomes
			// (10.5, 64, -2.5).
			pos = new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
		}

		player.setDeltaMovement(Vec3.ZERO);
		player.resetFallDistance();
		player.teleportTo(target, pos.x, pos.y, pos.z, Set.of(), player.getYRot(), player.getXRot());

		// Motion and fall distance are cleared both before and after the teleport so the player
		// arrives at rest.
		player.setDeltaMovement(Vec3.ZERO);
		player.resetFallDistance();

		// With a null player the sound goes to everyone nearby, including the rescued player, at a
		// low 0.1 volume.
		target.playSound(null, pos.x, pos.y, pos.z, ModSounds.RIFT.get(), SoundSource.AMBIENT, 0.1f, 1.0f);

		// Passing true shows the message in the action bar rather than in chat.
		player.displayClientMessage(
				Component.translatable("message.fragmented.void_rescue")
						.withStyle(ChatFormatting.DARK_PURPLE),
				true);
	}
}
