package net.quasania.client;

import net.quasania.Fragmented;
import net.quasania.item.FragmentedKeyItem;
import net.quasania.item.ModItems;
import net.minecraft.client.renderer.item.ItemProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

/**
 * Client-only hooks for the mod: the Rift's dimension effects, and the key's
 * item properties that drive its in-hand draw animation.
 */
@EventBusSubscriber(modid = Fragmented.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FragmentedClient {

    private FragmentedClient() {
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // The Rift's dimension type refers to its effects by this id, so the two must match.
        event.register(Fragmented.id("rift"), new RiftDimensionEffects());
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Item property registration isn't thread-safe, and client setup runs off the main thread,
        // so the work is queued onto the main thread.
        event.enqueueWork(() -> {
            // `pull` is the draw progress: ticks spent using this stack over a
            // 60-tick draw, clamped to 1.
            ItemProperties.register(ModItems.FRAGMENTED_KEY.get(), Fragmented.id("pull"),
                    (stack, world, entity, seed) -> {
                        // Identity check: only the stack actually in use animates. Other copies of
                        // the key, and renders with no holder such as item frames, report 0.
                        if (entity == null || entity.getUseItem() != stack) {
                            return 0f;
                        }
                        // Ticks since use began. For example, 30 ticks in gives 30 / DRAW_TICKS,
                        // which is 0.5 at 60.
                        int pulled = stack.getUseDuration(entity) - entity.getUseItemRemainingTicks();
                        return Math.min(1f, pulled / (float) FragmentedKeyItem.DRAW_TICKS);
                    });
            // `pulling` is 1 while this very stack is being used.
            ItemProperties.register(ModItems.FRAGMENTED_KEY.get(), Fragmented.id("pulling"),
                    (stack, world, entity, seed) ->
                            entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1f : 0f);
        });
    }
}
