/*
 * Keeps warps in one in-memory map keyed by lower-cased name and mirrors it to a pretty-printed
 * JSON file in the world folder. load must run first: it binds the file path and fills the map.
 * save writes the whole map back, and only while that path is set. Every lookup, insert, removal
 * and rename goes through normalize, so names clash regardless of case. No method here calls save
 * on its own.
 */
package com.dradavo.oxycarbide.warp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 地标的内存存储 + JSON 持久化，文件位于 {@code <存档>/oxycarbide_warps.json}。
 */
public final class WarpManager {
    private static final WarpManager INSTANCE = new WarpManager();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The type token makes Gson read the file as an object mapping names to Warp values, rather
     * than as untyped maps.
     */
    private static final Type FILE_TYPE = new TypeToken<Map<String, Warp>>() {}.getType();

    private static final String FILE_NAME = "oxycarbide_warps.json";

    /** 归一化后的地标名（小写）→ 地标；保持插入顺序。 */
    private final Map<String, Warp> warps = new LinkedHashMap<>();
    /** 当前存档对应的持久化文件路径，未初始化时为 {@code null}。 */
    private Path file;

    private WarpManager() {
    }

    public static WarpManager get() {
        return INSTANCE;
    }

    /** 重置内存并从当前存档目录读取地标文件。 */
    public void load(MinecraftServer server) {
        // Clearing first means a later load never keeps warps from an earlier one.
        warps.clear();
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (!Files.exists(file)) {
            return;
        }

        try {
            Map<String, Warp> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FILE_TYPE);
            // Gson returns null for an empty file, which leaves the map empty.
            if (loaded != null) {
                // Keys are taken exactly as stored in the file and are not passed through
                // normalize.
                warps.putAll(loaded);
            }
        } catch (IOException | JsonSyntaxException exception) {
            // Read errors are only logged, and load ends with an empty map. Without a path save()
            // writes nothing, so the unread file is not replaced.
            Oxycarbide.LOGGER.warn("Failed to read warps from {}", file, exception);
            file = null;
        }
    }

    /** 将内存中的地标写入磁盘；尚未 {@link #load 加载} 时无操作。 */
    public void save() {
        if (file == null) {
            return;
        }

        try {
            Files.createDirectories(file.getParent());
            // Each save rewrites the full file from the map. A failed write is only logged, so
            // memory and disk may then differ.
            Files.writeString(file, GSON.toJson(warps, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            Oxycarbide.LOGGER.warn("Failed to write warps to {}", file, exception);
        }
    }

    /** 大小写不敏感地查找地标，不存在时返回 {@code null}。 */
    public Warp get(String name) {
        return warps.get(normalize(name));
    }

    /** 放入地标；同名（不区分大小写）已存在时不覆盖，返回 {@code false}。 */
    public boolean put(Warp warp) {
        // The key comes from the warp's own name, so "Spawn" and "spawn" collide and the warp
        // already stored stays.
        String key = normalize(warp.name);
        if (warps.containsKey(key)) {
            return false;
        }
        warps.put(key, warp);
        return true;
    }

    public Warp remove(String name) {
        return warps.remove(normalize(name));
    }

    /**
     * 将地标（含 {@link Warp#name}）重命名为 {@code newName}。
     * 旧名必须存在、新名不能被占用，任一不满足时返回 {@code false}。
     */
    public boolean rename(String oldName, String newName) {
        String oldKey = normalize(oldName);
        String newKey = normalize(newName);
        Warp warp = warps.get(oldKey);
        // A rename that only changes case, such as "home" to "Home", finds its own key here and
        // returns false.
        if (warp == null || warps.containsKey(newKey)) {
            return false;
        }

        // Removing and putting again moves the warp to the end of the insertion order; all() sorts
        // its copy anyway.
        warps.remove(oldKey);
        warp.name = newName;
        warps.put(newKey, warp);
        return true;
    }

    /** 所有地标的快照，按名称忽略大小写排序。 */
    public List<Warp> all() {
        List<Warp> result = new ArrayList<>(warps.values());
        // The order ignores case, for example "alpha", "Beta", "gamma". Sorting the copy leaves
        // the map untouched.
        result.sort(Comparator.comparing(Warp::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /** 统计某玩家创建的地标数量（线性扫描）。 */
    public int countOwnedBy(UUID owner) {
        String ownerId = owner.toString();
        int count = 0;
        for (Warp warp : warps.values()) {
            // Owners are stored as UUID strings, so matching is string equality, and a warp whose
            // owner is null never counts.
            if (ownerId.equals(warp.owner)) {
                count++;
            }
        }
        return count;
    }

    private static String normalize(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
