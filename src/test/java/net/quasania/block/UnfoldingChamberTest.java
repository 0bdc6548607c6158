/*
 * Drives the Unfolding Chamber through a real server tick loop; RiftAnchorTest reuses these static
 * helpers. The helpers place a block on an obsidian floor, power it with a redstone block and
 * tick. opensToIsland checks the pair of portals, their target frame on the rift island and the
 * stored owner and home chamber. rules checks facing for a turned player, that a second chamber
 * and power in the rift add no portals, that breaking halves clears both chambers, and that a
 * removed escape frame is not rebuilt.
 */
package net.quasania.block;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.*;
import net.quasania.example.FragmentedExample;
import net.quasania.item.ModItems;
import net.quasania.rift.*;
import org.junit.jupiter.api.Test;
import qouteall.imm_ptl.core.portal.Portal;

class UnfoldingChamberTest {
    /**
     * POWER_POS is just east of the chamber's lower half; FRAME_POS is where the matching frame is
     * expected on the rift island.
     */
    static final BlockPos CHAMBER_POS = new BlockPos(2, 64, 0), POWER_POS = CHAMBER_POS.offset(1, 0, 0),
            FRAME_POS = new BlockPos(4, 103, 0);
    /**
     * The middle of the two-block opening for CHAMBER_POS (2, 64, 0): x + 0.5, the lower y + 1 and
     * z + 0.5.
     */
    static final Vec3 CHAMBER_MIDDLE = new Vec3(2.5, 65, .5), WEST = new Vec3(-1, 0, 0);

    static List<? extends Portal> portals(ServerLevel level) {
        return level.getEntities(EntityTypeTest.forClass(Portal.class), portal -> true);
    }

    static void tick(ServerPlayer player, int ticks) {
        while (ticks-- > 0) player.server.tick();
    }

    /**
     * Puts obsidian at ground and uses the item on its top face as a player click would; returns
     * the block above, where the placed block lands.
     */
    static BlockPos place(ServerPlayer player, Item item, BlockPos ground) {
        player.level().setBlock(ground, Blocks.OBSIDIAN.defaultBlockState(), 3);
        player.setItemInHand(MAIN_HAND, new ItemStack(item));
        player.getItemInHand(MAIN_HAND).useOn(new UseOnContext(player, MAIN_HAND,
                new BlockHitResult(Vec3.atBottomCenterOf(ground), Direction.UP, ground, false)));
        return ground.above();
    }

    static void power(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
    }

    static ServerLevel rift(ServerPlayer player) {
        return player.server.getLevel(ModDimensions.RIFT);
    }

    /**
     * Places the chamber on the floor below CHAMBER_POS, powers it from the east and gives it
     * three ticks to react.
     */
    static void open(ServerPlayer player) {
        place(player, ModItems.UNFOLDING_CHAMBER.get(), CHAMBER_POS.below());
        power(player.serverLevel(), POWER_POS);
        tick(player, 3);
    }

    @Test
    void opensToIsland() {
        var player = FragmentedExample.start();
        ServerLevel overworld = player.serverLevel(), riftLevel = rift(player);
        open(player);
        var portal = portals(overworld).get(0);
        assertEquals(2, portals(overworld).size());
        // The two overworld portals face opposite ways: one normal is the negation of the other.
        assertEquals(portal.getNormal(), portals(overworld).get(1).getNormal().scale(-1));
        assertEquals(CHAMBER_MIDDLE, portal.getOriginPos());
        assertEquals(ModDimensions.RIFT, portal.getDestDim());
        // (4.5, 104, 0.5) is the middle of the opening of the frame at FRAME_POS (4, 103, 0).
        assertEquals(new Vec3(4.5, 104, .5), portal.getDestPos());
        // Local +Z maps to west, which matches the rift frame facing west.
        assertTrue(WEST.distanceToSqr(portal.transformLocalVec(new Vec3(0, 0, 1))) < 1e-9);
        // The island has solid ground four blocks west of the frame and one block lower.
        assertFalse(riftLevel.getBlockState(FRAME_POS.offset(-4, -1, 0)).isAir());
        assertEquals(Direction.WEST, riftLevel.getBlockState(FRAME_POS).getValue(UnfoldingChamberBlock.FACING));
        assertEquals(player.getUUID(), riftLevel.getBlockEntity(FRAME_POS).saveWithoutMetadata(null).getUUID("owner"));
        assertEquals(CHAMBER_POS, RiftIslandRegistry.get(riftLevel).homeChamber(player.getUUID()).pos().pos());
        // Taking away the power closes the portals at once, with no tick in between.
        overworld.removeBlock(POWER_POS, false);
        assertTrue(portals(overworld).isEmpty());
    }

    @Test
    void rules() {
        var player = FragmentedExample.start();
        ServerLevel overworld = player.serverLevel(), riftLevel = rift(player);
        // Yaw 90 faces the player west, so the placed chamber faces east.
        player.setYRot(90);
        open(player);
        var secondChamber = CHAMBER_POS.offset(9, 0, 0);
        assertTrue(WEST.distanceToSqr(portals(overworld).get(0).transformLocalVec(WEST)) < 1e-9);
        // Copies both halves into a second chamber nine blocks east and powers it from below.
        overworld.setBlock(secondChamber, overworld.getBlockState(CHAMBER_POS), 3);
        overworld.setBlock(secondChamber.above(), overworld.getBlockState(CHAMBER_POS.above()), 3);
        power(overworld, secondChamber.below());
        power(riftLevel, FRAME_POS.offset(1, 0, 0));
        tick(player, 2);
        assertEquals(2, portals(overworld).size());
        // The rift's second portal leads back to the middle of the first chamber.
        assertEquals(CHAMBER_MIDDLE, portals(riftLevel).get(1).getDestPos());
        assertEquals(FRAME_POS, RiftIslandRegistry.get(riftLevel).escapeFrame(player.getUUID()).pos().pos());
        // Removing the upper half of one chamber and the lower half of the other must clear both
        // blocks of each and close the overworld portals.
        overworld.removeBlock(CHAMBER_POS.above(), false);
        overworld.removeBlock(secondChamber, false);
        assertTrue(overworld.getBlockState(CHAMBER_POS).isAir() && overworld.getBlockState(secondChamber.above()).isAir()
                && portals(overworld).isEmpty());
        tick(player, 41);
        // 41 ticks later the rift side is gone as well.
        assertTrue(portals(riftLevel).isEmpty());
        riftLevel.removeBlock(FRAME_POS, false);
        open(player);
        // Opening again after the rift frame was removed gives a portal pair again, but the frame
        // stays air.
        assertTrue(portals(overworld).size() == 2 && riftLevel.getBlockState(FRAME_POS).isAir());
    }
}
