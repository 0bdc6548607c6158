/*
 * Registers the mod's five items under the mod id. The fragmented key and the slinger's ring are
 * single-stack, fire-resistant custom items, the amethyst shard is a plain item, and two block
 * items wrap blocks from ModBlocks. The holders resolve only after register attaches ITEMS to the
 * mod bus, and ModCreativeTabs reads them to fill its tab.
 */
package net.quasania.item;

import net.quasania.Fragmented;
import net.quasania.block.ModBlocks;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private ModItems() {
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Fragmented.MOD_ID);

    /**
     * Limited to one per slot, since the draw and the rift act on the exact stack being used.
     */
    public static final DeferredItem<FragmentedKeyItem> FRAGMENTED_KEY =
            ITEMS.register("fragmented_key", () -> new FragmentedKeyItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant()));

    public static final DeferredItem<Item> ENCHANTED_AMETHYST_SHARD =
            ITEMS.register("enchanted_amethyst_shard", () -> new Item(new Item.Properties()
                    .rarity(Rarity.UNCOMMON)
                    .fireResistant()));

    /**
     * Also one per slot, because each ring carries its own waypoint list in the WAYPOINTS
     * component.
     */
    public static final DeferredItem<SlingersRingItem> SLINGERS_RING =
            ITEMS.register("slingers_ring", () -> new SlingersRingItem(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    .fireResistant()));

    /**
     * These block items take their blocks from ModBlocks holders, which must be registered on the
     * same mod bus.
     */
    public static final DeferredItem<BlockItem> UNFOLDING_CHAMBER =
            ITEMS.registerSimpleBlockItem("unfolding_chamber", ModBlocks.UNFOLDING_CHAMBER);

    public static final DeferredItem<BlockItem> RIFT_ANCHOR =
            ITEMS.registerSimpleBlockItem("rift_anchor", ModBlocks.RIFT_ANCHOR);

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
