// Stand-in for Minecraft's MinecraftServer: the vanilla levels plus every data/<ns>/dimension/<name>.json, players, ticks.
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private int tickCount;

    /** Creates the levels and starts (ServerStartingEvent). */
    public MinecraftServer() {
        addLevel(Level.OVERWORLD, new DimensionType(true, false, -64, 384, ResourceLocation.withDefaultNamespace("overworld")));
        addLevel(Level.NETHER, new DimensionType(false, true, 0, 256, ResourceLocation.withDefaultNamespace("the_nether")));
        addLevel(Level.END, new DimensionType(false, false, 0, 256, ResourceLocation.withDefaultNamespace("the_end")));
        // Extra levels come only from the dimension and dimension_type JSON files on the
        // classpath, and only five type fields are read; the real server resolves dimension types
        // through its registries.
        Map<ResourceLocation, JsonObject> types = ResourceManager.listJson("data", "dimension_type");
        ResourceManager.listJson("data", "dimension").forEach((id, dimension) -> {
            JsonObject type = types.get(ResourceLocation.parse(dimension.get("type").getAsString()));
            addLevel(ResourceKey.create(Registries.DIMENSION, id), new DimensionType(
                    type.get("bed_works").getAsBoolean(), type.get("respawn_anchor_works").getAsBoolean(),
                    type.get("min_y").getAsInt(), type.get("height").getAsInt(),
                    ResourceLocation.parse(type.get("effects").getAsString())));
        });
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    private void addLevel(ResourceKey<Level> key, DimensionType type) {
        levels.put(key, new ServerLevel(this, key, type));
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Logs a player in: it joins its level. */
    public void login(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
    }

    public void logout(ServerPlayer player) {
        players.remove(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.discard();
    }

    /** One server tick: every level, every player, then ServerTickEvent.Post. */
    public void tick() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer player : List.copyOf(players)) player.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        List.copyOf(players).forEach(this::logout);
    }
}
