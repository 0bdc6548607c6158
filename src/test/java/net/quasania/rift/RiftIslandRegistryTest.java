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
        var r = get(FragmentedExample.start().server.getLevel(ModDimensions.RIFT));
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        var pos = new BlockPos(1, 64, -2);
        r.indexFor(a);
        r.indexFor(b);
        r.setHomeChamber(a, refOf(net.minecraft.world.level.Level.OVERWORLD, pos, Direction.EAST));
        r.setEscapeFrame(b, refOf(ModDimensions.RIFT, pos, Direction.WEST));
        r.markEscapeFramePlaced(b);
        var tag = r.save(new CompoundTag(), null);
        var l = FACTORY.deserializer().apply(tag, null);
        assertEquals(r.allocated(), l.allocated());
        assertEquals(r.homeChamber(a), l.homeChamber(a));
        assertEquals(r.escapeFrame(b), l.escapeFrame(b));
        assertTrue(l.hasPlacedEscapeFrame(b));
        tag.putInt("nextIndex", 1);
        tag.getList("homeChambers", Tag.TAG_COMPOUND).getCompound(0).putString("facing", "up-ish");
        l = FACTORY.deserializer().apply(tag, null);
        assertEquals(2, l.indexFor(UUID.randomUUID()));
        assertEquals(Direction.NORTH, l.homeChamber(a).facing());
    }
}
