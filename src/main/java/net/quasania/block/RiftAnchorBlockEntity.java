/*
 * A server-side ticker on the rift anchor raises the block's CHARGE property over game time.
 * Throttled checks compare the current game time against chargingSince. Each full interval that
 * has elapsed adds one charge, until the maximum is reached. The start time is stored in NBT so
 * charging progress survives reloads.
 */
package net.quasania.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Recharges the anchor by one charge level every {@link #CHARGE_INTERVAL_TICKS},
 * up to a charge of 4.
 */
public class RiftAnchorBlockEntity extends BlockEntity {

    /**
     * chargingSince also advances by this many ticks for each charge gained.
     */
    public static final long CHARGE_INTERVAL_TICKS = 72_000L; // one hour
    /**
     * With the post-decrement below, a check actually runs once every 41 ticks. A charge can
     * therefore land up to that late.
     */
    private static final int CHECK_INTERVAL_TICKS = 40;

    /** Game time the current charge interval started at. */
    private long chargingSince = Long.MIN_VALUE;
    /**
     * Starts at 0 so the first tick after creation or loading performs a check.
     */
    private int ticksUntilCheck = 0;

    public RiftAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RIFT_ANCHOR.get(), pos, state);
    }

    /** Restarts the charge interval at the given game time. */
    public void resetChargeTimer(long gameTime) {
        this.chargingSince = gameTime;
        setChanged();
    }

    public void serverTick() {
        if (!(level instanceof ServerLevel level)) return;
        if (ticksUntilCheck-- > 0) return;
        ticksUntilCheck = CHECK_INTERVAL_TICKS;

        long now = level.getGameTime();
        // Long.MIN_VALUE means the timer was never started. The interval begins at the first check
        // instead of at game time zero.
        if (chargingSince == Long.MIN_VALUE) {
            resetChargeTimer(now);
            return;
        }

        BlockState state = getBlockState();
        // Guards against the block having been swapped for something without the CHARGE property.
        if (!(state.getBlock() instanceof RiftAnchorBlock)) return;

        int charges = state.getValue(RespawnAnchorBlock.CHARGE);
        if (charges >= RespawnAnchorBlock.MAX_CHARGES) {
            // While full, the interval keeps restarting rather than banking time.
            if (chargingSince != now) resetChargeTimer(now);
            return;
        }

        long elapsed = now - chargingSince;
        if (elapsed < CHARGE_INTERVAL_TICKS) return;

        // Example: 1 charge and elapsed 150,000 gives 150,000 / 72,000 = 2, capped at 4 - 1 = 3,
        // so gain is 2. chargingSince then moves forward by 144,000, and the leftover 6,000 ticks
        // count toward the next charge.
        int gain = (int) Math.min(elapsed / CHARGE_INTERVAL_TICKS, RespawnAnchorBlock.MAX_CHARGES - charges);
        chargingSince += gain * CHARGE_INTERVAL_TICKS;
        setChanged();
        level.setBlock(worldPosition, state.setValue(RespawnAnchorBlock.CHARGE, charges + gain), Block.UPDATE_ALL);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key restores the unstarted sentinel.
        chargingSince = tag.contains("chargingSince") ? tag.getLong("chargingSince") : Long.MIN_VALUE;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The sentinel is never written, so an unstarted timer is saved as an absent key.
        if (chargingSince != Long.MIN_VALUE) tag.putLong("chargingSince", chargingSince);
    }
}
