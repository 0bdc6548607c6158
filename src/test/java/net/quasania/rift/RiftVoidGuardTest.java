/*
 * Tests the rescue of players who fall out of the Rift. The fall helper places a player in the
 * Rift and ticks once, and the tests check where the player lands, at spawn or at a respawn point,
 * and how void damage is treated afterwards.
 */
package net.quasania.rift;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.quasania.block.ModBlocks;
import net.quasania.example.FragmentedExample;
import net.quasania.sound.ModSounds;
import org.junit.jupiter.api.Test;

class RiftVoidGuardTest {
    static Vec3 fall(ServerPlayer player, double y) {
        player.teleportTo(player.server.getLevel(ModDimensions.RIFT), .5, y, .5, Set.of(), 0, 0);
        player.server.tick();
        return player.position();
    }

    @Test
    void rescues() {
        var player = FragmentedExample.start();
        var overworld = player.serverLevel();
        var voidDamage = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD);
        var spawn = player.position();
        // From y -91 the player returns to the starting position in the overworld, with the rift
        // sound and the rescue message.
        assertEquals(spawn, fall(player, -91));
        assertEquals(ModSounds.RIFT.get(), overworld.playedSounds.get(0).sound());
        assertEquals("message.fragmented.void_rescue", ((MutableComponent) player.shownMessages.get(0)).key());
        // After y 103 the player is in the overworld and void damage is refused, but at y -100
        // there nothing moves them and it hurts again.
        fall(player, 103);
        assertFalse(player.hurt(voidDamage, 4));
        assertTrue(player.getHealth() == 20 && player.level() == overworld);
        player.setPos(0, -100, 0);
        player.server.tick();
        assertEquals(-100, player.getY());
        assertTrue(player.hurt(voidDamage, 4));
    }

    @Test
    void respawnPoint() {
        var player = FragmentedExample.start();
        var riftLevel = player.server.getLevel(ModDimensions.RIFT);
        var spawn = player.position();
        var anchorPos = player.blockPosition().above();
        var emptyAnchor = ModBlocks.RIFT_ANCHOR.get().defaultBlockState();
        riftLevel.setBlock(anchorPos, emptyAnchor.setValue(RespawnAnchorBlock.CHARGE, 1), 3);
        player.setRespawnPosition(riftLevel.dimension(), anchorPos, 0, false, false);
        // A charged Rift anchor at (0, 65, 0) sends the player to (0.5, 65, -0.5), one block north
        // of it.
        assertEquals(new Vec3(.5, 65, -.5), fall(player, -91));
        // An empty anchor or an unforced bed in the Rift gives no respawn point, so the player
        // goes back to spawn.
        riftLevel.setBlock(anchorPos, emptyAnchor, 3);
        assertEquals(spawn, fall(player, -91));
        riftLevel.setBlock(anchorPos, Blocks.RED_BED.defaultBlockState(), 3);
        assertEquals(spawn, fall(player, -91));
        // With forced set, the bed spot itself, (0.5, 65, 0.5), is used and the player stays in
        // the Rift.
        player.setRespawnPosition(riftLevel.dimension(), anchorPos, 0, true, false);
        assertEquals(new Vec3(.5, 65, .5), fall(player, -91));
        assertSame(riftLevel, player.level());
    }
}
