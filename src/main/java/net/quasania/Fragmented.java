/*
 * Mod entry point. The constructor hands the mod event bus to each deferred register holder so
 * their entries get registered, then subscribes the three rift handler classes on NeoForge's game
 * event bus. id builds resource locations in this mod's namespace.
 */
package net.quasania;

import net.quasania.block.ModBlockEntities;
import net.quasania.block.ModBlocks;
import net.quasania.item.ModCreativeTabs;
import net.quasania.item.ModDataComponents;
import net.quasania.item.ModItems;
import net.quasania.rift.RiftManager;
import net.quasania.rift.RiftShield;
import net.quasania.rift.RiftVoidGuard;
import net.quasania.sound.ModSounds;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Fragmented.MOD_ID)
public class Fragmented {
    public static final String MOD_ID = "fragmented";

    public Fragmented(IEventBus modBus) {
        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        ModItems.register(modBus);
        ModCreativeTabs.register(modBus);
        ModSounds.register(modBus);
        ModDataComponents.register(modBus);
        // Passing a Class rather than an instance subscribes only its static event handler
        // methods.
        NeoForge.EVENT_BUS.register(RiftManager.class);
        NeoForge.EVENT_BUS.register(RiftVoidGuard.class);
        NeoForge.EVENT_BUS.register(RiftShield.class);
    }

    /**
     * Example: id("rift") yields fragmented:rift.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
