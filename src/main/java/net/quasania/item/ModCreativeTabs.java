/*
 * Registers one creative-mode tab under the mod id, with a translated title and the fragmented key
 * as its icon. The tab lists five mod items in a fixed order. The tab exists only after register
 * attaches TABS to the mod event bus. The icon and display lambdas read the ModItems holders only
 * when the game builds the tab, so those items must already be registered by then.
 */
package net.quasania.item;

import net.quasania.Fragmented;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private ModCreativeTabs() {
    }

    /**
     * Deferred register that collects the tab until register hands it to the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Fragmented.MOD_ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FRAGMENTED =
            TABS.register("fragmented", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.fragmented"))
                    .icon(() -> new ItemStack(ModItems.FRAGMENTED_KEY.get()))
                    .displayItems((params, output) -> {
                        // The order of these accept calls is the order shown in the tab, and an
                        // item missing here does not appear in it.
                        output.accept(ModItems.FRAGMENTED_KEY.get());
                        output.accept(ModItems.ENCHANTED_AMETHYST_SHARD.get());
                        output.accept(ModItems.SLINGERS_RING.get());
                        output.accept(ModItems.UNFOLDING_CHAMBER.get());
                        output.accept(ModItems.RIFT_ANCHOR.get());
                    })
                    .build());

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
