// Stand-in for Minecraft's Player: item cooldowns, the messages shown to it, and its tick event.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    /** Every message shown to the player, kept so a run can read it. */
    public final List<Component> shownMessages = new ArrayList<>();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored; every message is only recorded.
        shownMessages.add(message);
    }

    @Override
    public void tick() {
        cooldowns.tick();
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
