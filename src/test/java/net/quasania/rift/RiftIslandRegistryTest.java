/*
 * Round-trips a rift island registry through save and its factory's deserializer, then damages the
 * saved tag to check that loading keeps index allocation ahead of used indices and repairs an
 * unreadable facing.
 */
package net.quasania.rift;

import static net.quasania.rift.RiftIslandRegistry.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.quasania.example.*;
import org.junit.jupiter.api.Test;

class RiftIslandRegistryTest {
    @Test
    void persists() {
        var registry = get(FragmentedExample.start().server.getLevel(ModDimensions.RIFT));
        UUID homeOwner = UUID.randomUUID(), frameOwner = UUID.randomUUID();
        var pos = new BlockPos(1, 64, -2);
        // Both owners get indices before anything else is set, so two indices are allocated when
        // the registry is saved.
        registry.indexFor(homeOwner);
        registry.indexFor(frameOwner);
        registry.setHomeChamber(homeOwner, refOf(net.minecraft.world.level.Level.OVERWORLD, pos, Direction.EAST));
        registry.setEscapeFrame(frameOwner, refOf(ModDimensions.RIFT, pos, Direction.WEST));
        registry.markEscapeFramePlaced(frameOwner);
        var tag = registry.save(new CompoundTag(), null);
        var loaded = FACTORY.deserializer().apply(tag, null);
        assertEquals(registry.allocated(), loaded.allocated());
        assertEquals(registry.homeChamber(homeOwner), loaded.homeChamber(homeOwner));
        assertEquals(registry.escapeFrame(frameOwner), loaded.escapeFrame(frameOwner));
        assertTrue(loaded.hasPlacedEscapeFrame(frameOwner));
        // Pulls nextIndex back to 1 although two indices are taken; the next new owner must still
        // get index 2.
        tag.putInt("nextIndex", 1);
        // An unknown facing name on the first stored home chamber must load as NORTH.
        tag.getList("homeChambers", Tag.TAG_COMPOUND).getCompound(0).putString("facing", "up-ish");
        loaded = FACTORY.deserializer().apply(tag, null);
        assertEquals(2, loaded.indexFor(UUID.randomUUID()));
        assertEquals(Direction.NORTH, loaded.homeChamber(homeOwner).facing());
    }
}
