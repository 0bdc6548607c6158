/*
 * Declares the two data component types the mod stores on item stacks: a single rift anchor and a
 * list of waypoints. Each type is persistent through its codec, so it is saved with the stack.
 * Each is also network-synchronized through its stream codec, so clients receive it. The holders
 * can be resolved only after register attaches COMPONENTS to the mod event bus.
 */
package net.quasania.item;

import net.quasania.Fragmented;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    private ModDataComponents() {
    }

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Fragmented.MOD_ID);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RiftAnchor>> RIFT_ANCHOR =
            COMPONENTS.registerComponentType("rift_anchor", builder -> builder
                    .persistent(RiftAnchor.CODEC)
                    .networkSynchronized(RiftAnchor.STREAM_CODEC));

    /**
     * SlingersRingItem.waypointsOf reads this component and treats its absence as Waypoints.EMPTY.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Waypoints>> WAYPOINTS =
            COMPONENTS.registerComponentType("waypoints", builder -> builder
                    .persistent(Waypoints.CODEC)
                    .networkSynchronized(Waypoints.STREAM_CODEC));

    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
