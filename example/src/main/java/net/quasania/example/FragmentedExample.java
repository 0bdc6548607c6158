/*
 * Boots the mod inside this JVM and drives it from end to end. start loads the mod at most once
 * per JVM through loadMod. loadMod builds a private mod bus, constructs Fragmented on it,
 * registers the annotated subscriber classes that modClasses finds, then posts the registry,
 * payload, client-setup and dimension-effects events in a fixed order. Later calls to start only
 * replace the server and the player. main holds use on the Fragmented Key until the use ends,
 * reports the portals and the player's rift island, then ticks until no portal remains in either
 * level. modBus and server are static state shared by all callers, which is why start is
 * synchronized.
 */
package net.quasania.example;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.quasania.Fragmented;
import net.quasania.item.ModItems;
import net.quasania.rift.ModDimensions;
import net.quasania.rift.RiftIsland;
import net.quasania.rift.RiftIslandLayout;
import net.quasania.rift.RiftIslandRegistry;
import qouteall.imm_ptl.core.portal.Portal;

/**
 * Does the loader's part on the stand-in (stubs/): loads the mod once, then starts a
 * server with one player whose client is this JVM's Minecraft. {@link #main} draws the
 * Fragmented Key and prints the rift it tears.
 */
public final class FragmentedExample {
    /**
     * Null until the first start; once it is set the mod counts as loaded, so loadMod runs only
     * once per JVM.
     */
    private static IEventBus modBus;
    /**
     * The server from the latest start; the next start stops it before making a new one.
     */
    private static MinecraftServer server;

    private FragmentedExample() {
    }

    /** Loads the mod (once per JVM), starts a fresh server (stopping an earlier one) and logs one player in. */
    public static synchronized ServerPlayer start() {
        if (modBus == null) loadMod();
        // Stops the previous server so that only one runs; the mod bus and everything registered
        // on it carry over to the new server.
        if (server != null) server.stop();
        server = new MinecraftServer();
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        ServerPlayer player = new ServerPlayer(server, overworld);
        // Adds 0.5 on X and Z to stand in the middle of the spawn block; a spawn at (0, 64, 0)
        // puts the player at (0.5, 64, 0.5).
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        server.login(player);
        // Ties the client side to the new server player: any screen left open by an earlier run is
        // closed, and the LocalPlayer is built from this ServerPlayer.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = new LocalPlayer(player);
        return player;
    }

    private static void loadMod() {
        // A fresh bus for mod lifecycle events, kept apart from NeoForge.EVENT_BUS, which carries
        // game events.
        modBus = BusBuilder.builder().build();
        // Marks the mod as loaded before its constructor runs, so any ModList check made during
        // construction sees it as present.
        ModList.get().setLoaded(Fragmented.MOD_ID, true);
        new Fragmented(modBus);
        // @EventBusSubscriber classes, each on the bus it names (the game bus unless MOD), as NeoForge 21.1 does.
        for (Class<?> type : modClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Skips classes without the annotation, classes for another mod id, and classes whose
            // dist list leaves out CLIENT, because this JVM plays the client too.
            if (subscriber == null || !subscriber.modid().equals(Fragmented.MOD_ID)
                    || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        // Posts one RegisterEvent per registry in this order, so the entries of an earlier
        // registry already exist when a later registry is filled.
        for (var registry : List.of(Registries.SOUND_EVENT, Registries.DATA_COMPONENT_TYPE, Registries.BLOCK,
                Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        // runQueuedWork runs the work that client-setup listeners deferred, right after the event
        // has been posted.
        modBus.post(new FMLClientSetupEvent()).runQueuedWork();
        // Hands over the shared effects map so that listeners can add the Rift's look;
        // DimensionSpecialEffects.forType later reads the look from that map.
        modBus.post(new RegisterDimensionSpecialEffectsEvent(DimensionSpecialEffects.EFFECTS));
    }

    /** The mod's classes, found as the loader's scan finds them. */
    private static List<Class<?>> modClasses() {
        try {
            // The code-source location of Fragmented becomes the root that all class names are
            // taken relative to.
            Path root = Path.of(Fragmented.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve("net/quasania"))) {
                // Turns each path into a class name: net/quasania/block/RiftAnchorBlock.class
                // becomes net.quasania.block.RiftAnchorBlock, with both separator kinds handled.
                // Directories and other non-class files, nested classes (a $ in the name) and any
                // path containing example are dropped.
                return files.map(file -> root.relativize(file).toString())
                        .filter(name -> name.endsWith(".class") && !name.contains("$") && !name.contains("example"))
                        .<Class<?>>map(name -> load(name.replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "")))
                        .toList();
            }
        } catch (URISyntaxException | java.io.IOException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    private static Class<?> load(String name) {
        try {
            // Passing false loads the class without running its static initializers.
            return Class.forName(name, false, FragmentedExample.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        ServerPlayer player = start();
        MinecraftServer server = player.server;
        ServerLevel overworld = server.overworld();
        ServerLevel rift = server.getLevel(ModDimensions.RIFT);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FRAGMENTED_KEY.get()));
        player.getItemInHand(InteractionHand.MAIN_HAND).use(overworld, player, InteractionHand.MAIN_HAND);
        int held = 0;
        // Ticks the server for as long as the item is in use; held ends up as the number of ticks
        // before the use stopped by itself.
        while (player.isUsingItem()) {
            server.tick();
            held++;
        }
        System.out.println("Held use on the Fragmented Key for " + held + " ticks.");
        List<Portal> portals = Stream.concat(portals(overworld).stream(), portals(rift).stream()).toList();
        System.out.println("The rift has " + portals.size() + " portals:");
        portals.forEach(portal -> System.out.println("  " + portal));

        int island = RiftIslandRegistry.get(rift).indexFor(player.getUUID());
        int centerX = RiftIslandLayout.centerX(island);
        int centerZ = RiftIslandLayout.centerZ(island);
        int blocks = 0;
        // Counts the non-air blocks in a 23 by 23 column (center ±11 on X and Z) from TOP_Y -
        // DEPTH up to TOP_Y, both ends included.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(centerX - 11, RiftIsland.TOP_Y - RiftIsland.DEPTH, centerZ - 11),
                new BlockPos(centerX + 11, RiftIsland.TOP_Y, centerZ + 11))) {
            if (!rift.getBlockState(pos).isAir()) blocks++;
        }
        System.out.println("Island " + island + " at " + centerX + ", " + centerZ + ": " + blocks
                + " blocks of obsidian and bedrock from y " + (RiftIsland.TOP_Y - RiftIsland.DEPTH) + " to " + RiftIsland.TOP_Y
                + "; the key's anchor: " + player.getItemInHand(InteractionHand.MAIN_HAND).get(
                        net.quasania.item.ModDataComponents.RIFT_ANCHOR.get()));
        System.out.println("Rim particles sent so far: " + overworld.sentParticles.size());

        int open = 0;
        // Ticks until neither level holds a portal; open counts the ticks the rift stayed open
        // after the report.
        while (!portals(overworld).isEmpty() || !portals(rift).isEmpty()) {
            server.tick();
            open++;
        }
        // Reads the last sound played in each level; get throws if a level has played no sound.
        System.out.println("The rift closed after " + open + " more ticks; last sounds: "
                + overworld.playedSounds.get(overworld.playedSounds.size() - 1).sound() + " here, "
                + rift.playedSounds.get(rift.playedSounds.size() - 1).sound() + " on the island.");
        server.stop();
    }

    /**
     * Every Portal entity in the level, matched by class with a filter that accepts all of them.
     */
    private static List<? extends Portal> portals(ServerLevel level) {
        return level.getEntities(EntityTypeTest.forClass(Portal.class), portal -> true);
    }
}
