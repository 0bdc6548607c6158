/*
 * Checks that the rift anchor charges itself. In the rift it gains charges as ticks pass. Charging
 * time saved in chargingSince is caught up on load only up to the charge cap and is not banked for
 * later.
 */
package net.quasania.block;

import static net.quasania.block.UnfoldingChamberTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.quasania.example.FragmentedExample;
import net.quasania.item.ModItems;
import org.junit.jupiter.api.Test;

class RiftAnchorTest {
    /**
     * The charge interval as whole ticks, for use as a tick count.
     */
    static final int CHARGE_INTERVAL = (int) RiftAnchorBlockEntity.CHARGE_INTERVAL_TICKS;
    static final BlockPos ANCHOR_POS = CHAMBER_POS;

    @Test
    void chargesInRift() {
        var player = FragmentedExample.start();
        var riftLevel = rift(player);
        player.teleportTo(riftLevel, 1.5, 64, .5, Set.of(), 0, 0);
        var anchorPos = place(player, ModItems.RIFT_ANCHOR.get(), ANCHOR_POS.below());
        tick(player, CHARGE_INTERVAL);
        // One full interval after placement the anchor still gives no light.
        assertEquals(0, riftLevel.getBlockState(anchorPos).getLightEmission());
        tick(player, 41);
        // Light 3 is what lightLevel gives for exactly one charge.
        assertEquals(3, riftLevel.getBlockState(anchorPos).getLightEmission());
    }

    @Test
    void catchUpNoBanking() {
        var player = FragmentedExample.start();
        var level = player.serverLevel();
        var emptyAnchor = ModBlocks.RIFT_ANCHOR.get().defaultBlockState();
        var savedTag = new CompoundTag();
        // Nine intervals of saved charging time on an anchor that holds 1 charge, far more than
        // enough to fill it.
        savedTag.putLong("chargingSince", -9 * CHARGE_INTERVAL);
        level.setBlock(ANCHOR_POS, emptyAnchor.setValue(RiftAnchorBlock.CHARGE, 1), 3);
        level.getBlockEntity(ANCHOR_POS).loadWithComponents(savedTag, null);
        tick(player, 1);
        // One tick catches up to the full 4 charges and no further.
        assertEquals(4, level.getBlockState(ANCHOR_POS).getValue(RiftAnchorBlock.CHARGE));
        tick(player, 41);
        level.setBlock(ANCHOR_POS, emptyAnchor, 3);
        tick(player, 41);
        // Emptying the anchor after the catch-up must not refill it from the leftover time: 41
        // more ticks still leave 0 charges.
        assertEquals(0, level.getBlockState(ANCHOR_POS).getValue(RiftAnchorBlock.CHARGE));
    }
}
