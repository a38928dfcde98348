// Part of the stand-in host (stubs/): plays the Minecraft server with Fabric Loader for the mod; not the real game.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.Scoreboard;

/**
 * The stand-in server: loads the mod from its fabric.mod.json as Fabric Loader would, fires the events, and runs
 * one console action a line. Tests drive it through the same {@link #exec(String)}.
 */
public final class Host {
    private final Path runDir;
    private final JsonObject modJson;
    private final MinecraftServer server;
    private final boolean echo;
    private List<String> captured = new ArrayList<>();
    /** What each player carried when it left, given back when it joins again (the game keeps player data). */
    private final Map<UUID, List<ItemStack>> inventories = new HashMap<>();

    private Host(Path runDir, boolean echo) {
        this.runDir = runDir;
        this.echo = echo;
        // A fresh game start: no listener or client receiver is left from an earlier one in this JVM.
        Event.clearAll();
        ClientPlayNetworking.reset();
        ((FabricLoader.Holder) FabricLoader.getInstance()).setConfigDir(runDir.resolve("config"));
        modJson = readModJson();
        server = new MinecraftServer(runDir.resolve("world"), this::print);
        for (ModInitializer initializer : entrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        // Both main and client entrypoints run in the one process, so the mod's client side runs
        // beside its server, and server entrypoints are never run; a real dedicated server runs
        // main and server entrypoints and never client ones.
        for (ClientModInitializer initializer : entrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        // The carried items are kept in memory only, so they are lost when the host process ends;
        // the game writes player data into the world save and keeps it across restarts.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, ignored) -> {
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < handler.getPlayer().getInventory().getContainerSize(); i++) {
                items.add(handler.getPlayer().getInventory().getItem(i));
            }
            inventories.put(handler.getPlayer().getUUID(), items);
        });
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED);
        server.createLevels();
        // SERVER_STARTING is never fired here; in the game it comes before the levels are created.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Starts a server with its config in {@code <runDir>/config} and its world in {@code <runDir>/world}. */
    public static Host start(Path runDir) {
        return new Host(runDir, false);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new HostError(name + " is not online");
        }
        return player;
    }

    /** Saves and stops: fires SERVER_STOPPING. */
    public void stop() {
        // The host itself saves nothing and SERVER_STOPPED never fires; the game saves levels and
        // players and then fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    /** Runs one console line; returns the lines it printed. */
    public List<String> exec(String line) {
        captured = new ArrayList<>();
        try {
            run(line.strip(), line.stripLeading());
        } catch (HostError | NumberFormatException | IndexOutOfBoundsException e) {
            print("[host] " + (e instanceof HostError ? e.getMessage() : "bad console line: " + line));
        }
        return captured;
    }

    private void print(String line) {
        captured.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** The raw line keeps its trailing spaces, so a suggestion can be asked for an empty argument. */
    private void run(String line, String raw) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            return;
        }
        String[] words = line.split(" +");
        String rest = words.length > 2 ? line.split(" +", 3)[2] : "";
        switch (words[0]) {
            case "join" -> join(words);
            case "leave" -> player(words[1]).connection.onDisconnect();
            case "as" -> {
                ServerPlayer player = player(words[1]);
                server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player.level(), player), rest);
            }
            case "chat" -> player(words[1]).connection.handleChat(new ServerboundChatPacket(rest));
            case "use" -> player(words[1]).connection.handleUseItem(new ServerboundUseItemPacket(InteractionHand.MAIN_HAND));
            case "useblock", "attack" -> blockAction(words);
            case "useentity" -> useEntity(words);
            case "give" -> give(words);
            case "hold" -> player(words[1]).getInventory().setSelectedSlot(Math.max(0, Math.min(8, Integer.parseInt(words[2]))));
            case "tp" -> {
                ServerPlayer player = player(words[1]);
                ServerLevel level = words.length > 5 ? level(words[5]) : player.level();
                player.teleportTo(level, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Set.of(), player.getYRot(), player.getXRot(), false);
            }
            case "click" -> {
                ServerPlayer player = player(words[1]);
                if (player.containerMenu == null) {
                    throw new HostError(player.getScoreboardName() + " has no menu open");
                }
                ContainerInput input = words.length > 3 && words[3].equals("double") ? ContainerInput.PICKUP_ALL : ContainerInput.PICKUP;
                player.containerMenu.clicked(Integer.parseInt(words[2]), 0, input, player);
            }
            case "close" -> player(words[1]).closeContainer();
            case "inv" -> inventory(player(words[1]));
            case "drop" -> {
                ItemStack stack = new ItemStack(item(words[1]), words.length > 5 ? Integer.parseInt(words[5]) : 1);
                server.overworld().addFreshEntity(new ItemEntity(server.overworld(), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), stack));
            }
            case "mob" -> {
                Zombie zombie = new Zombie(server.overworld());
                zombie.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                server.overworld().addFreshEntity(zombie);
            }
            case "die" -> die(player(words[1]));
            case "team" -> {
                Scoreboard scoreboard = server.getScoreboard();
                scoreboard.addPlayerToTeam(player(words[1]).getScoreboardName(), scoreboard.addPlayerTeam(words[2]));
            }
            case "suggest" -> {
                String partial = raw.split(" +", 3)[2];
                suggest(player(words[1]), partial.startsWith("/") ? partial.substring(1) : partial);
            }
            case "datagen" -> datagen();
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1, words.length > 2 ? Long.parseLong(words[2]) : 0);
            case "stop" -> stop();
            default -> throw new HostError("unknown action " + words[0]);
        }
    }

    private void join(String[] words) {
        String name = words[1];
        if (server.getPlayerList().getPlayerByName(name) != null) {
            throw new HostError(name + " is already online");
        }
        boolean op = false;
        boolean modded = true;
        String language = "en_us";
        for (int i = 2; i < words.length; i++) {
            if (words[i].equals("op")) {
                op = true;
            } else if (words[i].equals("nomod")) {
                modded = false;
            } else if (words[i].startsWith("lang=")) {
                language = words[i].substring(5);
            }
        }
        // Offline-mode ids: the same name always gets the same id, across restarts too.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new NameAndId(id, name), new ClientInformation(language));
        LevelData.RespawnData spawn = level.getRespawnData();
        player.setPos(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5);
        player.setRot(spawn.yaw(), spawn.pitch());
        List<ItemStack> carried = inventories.getOrDefault(id, List.of());
        for (int i = 0; i < carried.size(); i++) {
            player.getInventory().setItem(i, carried.get(i));
        }
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(server, player, packet -> {
            if (packet instanceof ClientboundCustomPayloadPacket payload) {
                Minecraft.getInstance().attach(this::print, name);
                ClientPlayNetworking.receive(player, payload);
            }
        });
        ClientPlayNetworking.connect(player, modded);
        if (op) {
            server.getPlayerList().op(player.nameAndId());
        }
        server.getPlayerList().placeNewPlayer(player);
        level.addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    private void blockAction(String[] words) {
        ServerPlayer player = player(words[1]);
        BlockPos pos = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
        ServerLevel level = player.level();
        String block = level.getBlockState(pos).id();
        String name = player.getScoreboardName();
        if (words[0].equals("useblock")) {
            if (UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND,
                    new BlockHitResult(pos, Direction.UP)) == InteractionResult.PASS) {
                print("[" + name + " useblock] " + block);
            }
        } else if (AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos,
                Direction.UP) == InteractionResult.PASS) {
            // A PASS breaks the block at once and drops nothing, as in creative mode; in survival
            // the game only starts mining at this point.
            level.setBlockAndUpdate(pos, BlockState.AIR);
            print("[" + name + " attack] broke " + block);
        }
    }

    private void useEntity(String[] words) {
        ServerPlayer player = player(words[1]);
        double x = Double.parseDouble(words[2]) + 0.5;
        double y = Double.parseDouble(words[3]);
        double z = Double.parseDouble(words[4]) + 0.5;
        List<Entity> near = new ArrayList<>();
        for (Entity entity : player.level().getAllEntities()) {
            if (entity != player && Math.abs(entity.getX() - x) <= 2 && Math.abs(entity.getY() - y) <= 2
                    && Math.abs(entity.getZ() - z) <= 2) {
                near.add(entity);
            }
        }
        // The target is the entity nearest the centre of the named block within 2 on each axis,
        // not the one the player's view ray hits as in the game.
        Entity target = near.stream().min(Comparator.comparingDouble(e ->
                Math.pow(e.getX() - x, 2) + Math.pow(e.getY() - y, 2) + Math.pow(e.getZ() - z, 2))).orElse(null);
        if (target == null) {
            throw new HostError("no entity there");
        }
        if (UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target,
                new EntityHitResult(target)) == InteractionResult.PASS) {
            print("[" + player.getScoreboardName() + " useentity] " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()));
        }
    }

    private void give(String[] words) {
        ServerPlayer player = player(words[1]);
        ItemStack stack = new ItemStack(item(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
        String given = stack.toString();
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, net.minecraft.util.Prediction.SERVER_ONLY);
        }
        print("[host] gave " + given + " to " + player.getScoreboardName());
    }

    private void inventory(ServerPlayer player) {
        print("[" + player.getScoreboardName() + " inv] holding slot " + player.getInventory().getSelectedSlot());
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                print("  " + i + ": " + ServerPlayer.describe(stack));
            }
        }
        if (player.containerMenu != null && !player.containerMenu.getCarried().isEmpty()) {
            print("  cursor: " + ServerPlayer.describe(player.containerMenu.getCarried()));
        }
    }

    /** The player dies where it stands, then respawns at the world spawn. */
    private void die(ServerPlayer player) {
        // Only AFTER_DEATH fires and the respawn follows at once; in the game the player lies dead
        // until its client asks to respawn, and a set bed or anchor spawn takes the place of the
        // world spawn.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new DamageSource("generic"));
        ServerLevel level = server.overworld();
        LevelData.RespawnData spawn = level.getRespawnData();
        player.teleportTo(level, spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, Set.of(),
                spawn.yaw(), spawn.pitch(), true);
        print("[host] " + player.getScoreboardName() + " died and respawned at the world spawn");
    }

    private void suggest(ServerPlayer player, String partial) {
        var dispatcher = server.getCommands().getDispatcher();
        var parse = dispatcher.parse(partial, new CommandSourceStack(server, player.level(), player));
        StringJoiner list = new StringJoiner(", ");
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(parse).join().getList()) {
            list.add(suggestion.getText());
        }
        print("[" + player.getScoreboardName() + " suggest] " + list);
    }

    private void datagen() {
        FabricDataGenerator generator = new FabricDataGenerator(runDir.resolve("generated"));
        for (DataGeneratorEntrypoint entrypoint : entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            entrypoint.onInitializeDataGenerator(generator);
        }
        int files = generator.run();
        print("[datagen] " + generator.providerCount() + " provider(s) ran, " + files + " file(s) written");
    }

    /** Each tick advances the count and fires END_SERVER_TICK; ms is the wall time one tick takes. */
    private void tick(int count, long millis) {
        for (int i = 0; i < count; i++) {
            // Ticks run back to back unless a wait is given, where the game spaces them 50 ms
            // apart.
            server.tickServer();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            if (millis > 0) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private ServerLevel level(String id) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().toString().equals(id)) {
                return level;
            }
        }
        throw new HostError("no dimension " + id);
    }

    private static Item item(String id) {
        Identifier key = Identifier.tryParse(id);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) {
            throw new HostError("unknown item " + id);
        }
        return BuiltInRegistries.ITEM.getValue(key);
    }

    private static JsonObject readModJson() {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the entrypoints of one kind by class name, as Fabric Loader does. */
    private <T> List<T> entrypoints(String kind, Class<T> type) {
        List<T> result = new ArrayList<>();
        JsonObject entrypoints = modJson.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) {
            return result;
        }
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            // Only a plain class name is taken, created through its no-argument constructor, and
            // any adapter is ignored; Fabric Loader also accepts static fields and methods written
            // as Class::member and hands entries to their language adapter.
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            try {
                result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return result;
    }

    /** The console: one action a line from standard input, until stop. */
    public static void main(String[] args) throws IOException {
        Path runDir = Path.of(args.length > 1 ? args[1] : "run");
        Host host = new Host(runDir, true);
        boolean piped = System.console() == null;
        System.out.println("[host] server started in " + runDir.toAbsolutePath() + "; type actions, 'stop' to end");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (piped) {
                System.out.println("> " + line);
            }
            try {
                host.exec(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            if (line.trim().equals("stop")) {
                System.exit(0);
            }
        }
        host.stop();
        System.exit(0);
    }

    /** A console line that cannot be carried out. */
    static final class HostError extends RuntimeException {
        HostError(String message) {
            super(message);
        }
    }
}
