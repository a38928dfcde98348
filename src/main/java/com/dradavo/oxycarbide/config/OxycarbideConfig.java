/*
 * Keeps the mod's settings in one shared object and persists them as pretty-printed JSON in the
 * Fabric config directory. load() builds a fresh object from the file, falling back to field
 * defaults. It then clamps homeLimit, installs the object as the shared instance and writes it
 * back. get() hands out whichever instance is current, and each setter normalizes its input,
 * updates the field and calls save() at once, so the file follows every change. Read and write
 * errors are logged and never thrown, and before load() runs, get() returns an object holding only
 * the field defaults.
 */
package com.dradavo.oxycarbide.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradavo.oxycarbide.Oxycarbide;
import com.dradavo.oxycarbide.market.MarketManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Oxycarbide 配置（持久化到 config/oxycarbide.json）。
 * <p>
 * 单例持有当前值；{@link #load()} 读盘，文件缺失或读取失败时采用默认值。
 * 所有 setter 修改后立即 {@link #save()}，确保改动不丢失。
 */
public final class OxycarbideConfig {

    /**
     * Gson writes every non-static, non-transient field under its Java name, so the field names
     * below are the JSON keys; renaming a field means an existing file's value for it is ignored
     * and replaced by the default on the next save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "oxycarbide.json";

    /**
     * Starts as an all-defaults object so get() works before load(); load() replaces this
     * reference instead of mutating it, and as a static field it is left out of the JSON.
     */
    private static OxycarbideConfig instance = new OxycarbideConfig();

    // ---- Home ----
    private boolean homeEnabled = true;         // home 总开关
    /**
     * The setter and load() both keep this at zero or above; it is the only field that load()
     * clamps after reading the file.
     */
    private int homeLimit = 0;                   // 单玩家最大 home 数

    // ---- Warp ----
    private boolean warpEnabled = true;         // warp 总开关
    private int warpLimit = 1;                   // 单玩家最大 warp 数
    private boolean onlyOpCreateWarp = true;     // 仅 OP 可创建 warp
    private boolean onlyOpEditWarp = true;       // 仅 OP 可修改 warp
    private boolean onlyOpDeleteWarp = true;     // 仅 OP 可删除 warp

    // ---- TP ----
    private boolean spawnEnabled = true;         // spawn 命令开关
    private boolean backEnabled = true;           // back 命令开关

    // ---- RTP ----
    private boolean rtpEnabled = true;           // rtp 命令开关
    private int rtpRadius = 1000;                 // 随机传送最大半径
    /**
     * The setters for the tick values in this class raise negatives to 0 or 1, but a number read
     * from the file is kept exactly as written.
     */
    private int rtpCountdown = 100;               // rtp 倒计时（ticks）
    private int rtpCooldown = 600;                // rtp 冷却（ticks）
    private boolean rtpAutoProtect = true;         // rtp 自动保护开关
    /**
     * Its setter floors this at 1, unlike rtpRadius and the RTP tick values, which may be 0.
     */
    private int rtpAutoProtectNum = 3;             // 自动保护次数

    // ---- TPA ----
    private boolean tpaEnabled = true;            // tpa 命令开关
    private int tpaCountdown = 60;               // tpa 倒计时（ticks）
    private int tpaCooldown = 100;               // tpa 冷却（ticks）
    private int tpaAutoDeny = 100;               // tpa 自动拒绝时间（ticks）

    // ---- KickMe ----
    private boolean kickMeEnabled = true;         // kickme 开关

    // ---- Nickname ----
    private boolean nicknameEnabled = true;       // 昵称系统总开关

    // ---- Mute ----
    private boolean muteEnabled = true;           // 禁言系统总开关
    /**
     * Its setter floors this at 1 tick, so a zero-length mute cannot be set through it.
     */
    private int muteTimer = 1200;                 // 默认禁言时长（ticks）。1200 ticks = 1 分钟

    // ---- TrashCan ----
    private boolean trashcanEnabled = true;       // 垃圾桶总开关

    // ---- Login ----
    private boolean loginEnabled = false;         // 登录系统总开关，默认关闭
    private boolean loginSimpleMode = false;      // 简洁单密码模式，默认关闭
    /**
     * Both login timers are floored at 1 tick by their setters.
     */
    private int loginTimeFirst = 1200;            // 首次验证限时（ticks，1200=60s）
    private int loginTime = 600;                  // 登录验证时长（ticks，600=30s）

    // ---- Treasury（国库系统）----
    private boolean treasuryEnabled = false;              // 国库系统总开关
    /**
     * A long; its setter clamps negatives, e.g. -50 becomes 0.
     */
    private long treasuryTransferLimit = 0L;              // 单次转账上限
    private boolean allowPlayerTransTreasury = true;      // 允许玩家向国库转账
    private boolean allowSpecialCurrency = false;         // 允许使用特殊货币
    private boolean allowPlayerTranSPTreasury = true;     // 允许玩家向国库转入特殊货币
    /**
     * The setter restores this same default text when given null or a blank name.
     */
    private String currencyName = "金币";                  // 货币显示名称

    // ---- Claim（领地系统）----
    private boolean claimEnabled = false;                 // 领地命令开关
    /**
     * The setter restores "normal" when given null or a blank value.
     */
    private String claimCostCurrency = "normal";          // 占领费用货币
    private long claimCostAmount = 0L;                    // 占领费用金额
    private int claimMaxNum = 100;                        // 总领地上限
    private int claimForceloadMaxNum = 20;                // 强制加载区块数上限
    private boolean onlyOpPlayerClaim = true;             // 玩家领地仅 OP 可占领

    // ---- Shop（商店）----
    private String shopDefaultId = "";
    private boolean shopEnabled = false;

    // ---- Market（拍卖行）----
    // marketEnabled：拍卖行总开关（默认关闭）
    // marketDefaultMinutes：默认时长（分钟）
    private boolean marketEnabled = false;
    /**
     * The default follows the MarketManager constant; the setter keeps the value at one minute or
     * more.
     */
    private int marketDefaultMinutes = MarketManager.DEFAULT_MINUTES;

    // ---- Sweep（自动清除）----
    private boolean sweepEnabled = true;                  // 自动清除总开关
    private int sweepTimeMinutes = 5;                     // Sweep 循环间隔（分钟）
    /**
     * Held as one comma-separated string; this class never parses it, and the setter only trims
     * it.
     */
    private String sweepCountdownSeconds = "120,60,30,15,5,4,3,2,1";  // 清除前倒计时广播秒数
    private boolean silentSweep = false;                  // 静默清除
    /**
     * The setter maps any value other than "entity" to "simple", but a value read from the file is
     * kept as written.
     */
    private String sweepMode = "simple";                  // simple 或 entity
    /**
     * Gson sets this to null if the file holds an explicit null, which is why access goes through
     * getSweepWhitelist().
     */
    private List<String> sweepWhitelist = new ArrayList<>();  // 白名单：注册表 ID 列表

    // --- Smart Sweep --- 智能清扫，默认关闭。
    private boolean smartSweep = false;                   // 智能模式总开关
    /**
     * The setter clamps this into 0 to 20.
     */
    private double smartTpsThreshold = 15.0;              // TPS 阈值 (0~20)
    private int smartDropThreshold = 200;                 // 掉落物总数阈值
    /**
     * The setters floor both smart cooldowns at 1 second.
     */
    private int smartScanCooldownSeconds = 15;            // 扫描掉落物数的间隔（秒）
    private int smartSweepCooldownSeconds = 10;           // 智能清扫后的冷却（秒）

    // ==========================================================================

    private OxycarbideConfig() {}

    /**
     * load() swaps in a new object, so read the config through get() each time instead of keeping
     * a reference; a setter called on an old object would save its stale values over the file.
     */
    public static OxycarbideConfig get() {
        return instance;
    }

    /**
     * Resolved on every call, from the config directory Fabric reports.
     */
    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** 从磁盘重新读取配置；文件不存在则用默认值并创建文件。 */
    public static void load() {
        // Starting from a fresh default object means a missing file, or keys absent from it, yield
        // defaults and never values left over from the previous instance.
        OxycarbideConfig loaded = new OxycarbideConfig();
        Path path = path();
        if (Files.exists(path)) {
            try {
                String json = Files.readString(path, StandardCharsets.UTF_8);
                OxycarbideConfig fromDisk = GSON.fromJson(json, OxycarbideConfig.class);
                // Gson returns null for an empty or whitespace-only file; the defaults then stay,
                // and the save below overwrites the file with them.
                if (fromDisk != null) {
                    loaded = fromDisk;
                }
            } catch (IOException | JsonSyntaxException e) {
                // A missing key only keeps its default. Unreadable or malformed JSON keeps defaults
                // for every field, and the file is not written back, so the admin can mend it.
                Oxycarbide.LOGGER.warn("Failed to read config from {}, using defaults", path, e);
                // loaded still holds the defaults here, because the assignment from disk only
                // happens after a parse succeeds.
                instance = loaded;
                return;
            }
        }
        // 防御性收敛
        if (loaded.homeLimit < 0) {
            // A hand-edited -3, for example, becomes 0 here and is then saved back as 0.
            loaded.homeLimit = 0;
        }
        instance = loaded;
        // Writing back creates the file on first run and adds keys for newly added fields.
        instance.save();
    }

    /** 写回磁盘。 */
    public void save() {
        // Failures are logged rather than thrown, so a setter's in-memory change stays in effect
        // even when the write fails.
        Path path = path();
        try {
            // Creates the config directory when it is absent and does nothing when it exists.
            Files.createDirectories(path.getParent());
            // writeString with default options creates or truncates the file, so each save
            // replaces the whole file with the current fields.
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write config to {}", path, e);
        }
    }

    // ---- Home ----

    public boolean isHomeEnabled() {
        return homeEnabled;
    }

    public void setHomeEnabled(boolean enabled) {
        // Boolean setters store the value as given and then save; each call rewrites the whole
        // file, so changing several options costs one write per option.
        this.homeEnabled = enabled;
        save();
    }

    public int getHomeLimit() {
        return homeLimit;
    }

    public void setHomeLimit(int limit) {
        // Negative input becomes 0, e.g. setHomeLimit(-2) stores 0; the other numeric setters use
        // the same Math.max floor, with 1 as the floor where zero is not allowed.
        this.homeLimit = Math.max(0, limit);
        save();
    }

    // ---- Warp ----

    public boolean isWarpEnabled() {
        return warpEnabled;
    }

    public void setWarpEnabled(boolean enabled) {
        this.warpEnabled = enabled;
        save();
    }

    public int getWarpLimit() {
        return warpLimit;
    }

    public void setWarpLimit(int limit) {
        this.warpLimit = Math.max(0, limit);
        save();
    }

    // Warp 权限
    public boolean isOnlyOpCreateWarp() {
        return onlyOpCreateWarp;
    }

    public void setOnlyOpCreateWarp(boolean value) {
        this.onlyOpCreateWarp = value;
        save();
    }

    public boolean isOnlyOpEditWarp() {
        return onlyOpEditWarp;
    }

    public void setOnlyOpEditWarp(boolean value) {
        this.onlyOpEditWarp = value;
        save();
    }

    public boolean isOnlyOpDeleteWarp() {
        return onlyOpDeleteWarp;
    }

    public void setOnlyOpDeleteWarp(boolean value) {
        this.onlyOpDeleteWarp = value;
        save();
    }

    // ---- Spawn ----

    public boolean isSpawnEnabled() {
        return spawnEnabled;
    }

    public void setSpawnEnabled(boolean enabled) {
        this.spawnEnabled = enabled;
        save();
    }

    // ---- Back ----

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
        save();
    }

    // ---- RTP ----

    public boolean isRtpEnabled() {
        return rtpEnabled;
    }

    public void setRtpEnabled(boolean enabled) {
        this.rtpEnabled = enabled;
        save();
    }

    public int getRtpRadius() {
        return rtpRadius;
    }

    public void setRtpRadius(int radius) {
        // Zero is accepted; only negative radii are raised to 0.
        this.rtpRadius = Math.max(0, radius);
        save();
    }

    public int getRtpCountdown() {
        return rtpCountdown;
    }

    public void setRtpCountdown(int ticks) {
        this.rtpCountdown = Math.max(0, ticks);
        save();
    }

    public int getRtpCooldown() {
        return rtpCooldown;
    }

    public void setRtpCooldown(int ticks) {
        this.rtpCooldown = Math.max(0, ticks);
        save();
    }

    public boolean isRtpAutoProtect() {
        return rtpAutoProtect;
    }

    public void setRtpAutoProtect(boolean value) {
        this.rtpAutoProtect = value;
        save();
    }

    public int getRtpAutoProtectNum() {
        return rtpAutoProtectNum;
    }

    public void setRtpAutoProtectNum(int number) {
        // The floor is 1 here, so setRtpAutoProtectNum(0) stores 1.
        this.rtpAutoProtectNum = Math.max(1, number);
        save();
    }

    // ---- TPA ----

    public boolean isTpaEnabled() {
        return tpaEnabled;
    }

    public void setTpaEnabled(boolean enabled) {
        this.tpaEnabled = enabled;
        save();
    }

    public int getTpaCountdown() {
        return tpaCountdown;
    }

    public void setTpaCountdown(int ticks) {
        this.tpaCountdown = Math.max(0, ticks);
        save();
    }

    public int getTpaCooldown() {
        return tpaCooldown;
    }

    public void setTpaCooldown(int ticks) {
        this.tpaCooldown = Math.max(0, ticks);
        save();
    }

    public int getTpaAutoDeny() {
        return tpaAutoDeny;
    }

    public void setTpaAutoDeny(int ticks) {
        this.tpaAutoDeny = Math.max(0, ticks);
        save();
    }

    // ---- KickMe ----

    public boolean isKickMeEnabled() {
        return kickMeEnabled;
    }

    public void setKickMeEnabled(boolean enabled) {
        this.kickMeEnabled = enabled;
        save();
    }

    // ---- Nickname ----

    public boolean isNicknameEnabled() {
        return nicknameEnabled;
    }

    public void setNicknameEnabled(boolean enabled) {
        this.nicknameEnabled = enabled;
        save();
    }

    // ---- Mute ----

    public boolean isMuteEnabled() {
        return muteEnabled;
    }

    public void setMuteEnabled(boolean enabled) {
        this.muteEnabled = enabled;
        save();
    }

    public int getMuteTimer() {
        return muteTimer;
    }

    public void setMuteTimer(int ticks) {
        // setMuteTimer(0) stores 1, so the timer is never zero through this setter.
        this.muteTimer = Math.max(1, ticks);
        save();
    }

    // ---- TrashCan ----

    public boolean isTrashcanEnabled() {
        return trashcanEnabled;
    }

    public void setTrashcanEnabled(boolean enabled) {
        this.trashcanEnabled = enabled;
        save();
    }

    // ---- Login ----

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean enabled) {
        this.loginEnabled = enabled;
        save();
    }

    public boolean isLoginSimpleMode() {
        return loginSimpleMode;
    }

    public void setLoginSimpleMode(boolean simple) {
        this.loginSimpleMode = simple;
        save();
    }

    public int getLoginTimeFirst() {
        return loginTimeFirst;
    }

    public void setLoginTimeFirst(int ticks) {
        // For example, setLoginTimeFirst(-20) stores 1.
        this.loginTimeFirst = Math.max(1, ticks);
        save();
    }

    public int getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(int ticks) {
        this.loginTime = Math.max(1, ticks);
        save();
    }

    // ---- Treasury（国库）----

    public boolean isTreasuryEnabled() {
        return treasuryEnabled;
    }

    public void setTreasuryEnabled(boolean enabled) {
        this.treasuryEnabled = enabled;
        save();
    }

    public long getTreasuryTransferLimit() {
        return treasuryTransferLimit;
    }

    public void setTreasuryTransferLimit(long limit) {
        // The int 0 widens to long for Math.max(long, long); e.g. -50 stores 0.
        this.treasuryTransferLimit = Math.max(0, limit);
        save();
    }

    public boolean isAllowPlayerTransTreasury() {
        return allowPlayerTransTreasury;
    }

    public void setAllowPlayerTransTreasury(boolean value) {
        this.allowPlayerTransTreasury = value;
        save();
    }

    public boolean isAllowSpecialCurrency() {
        return allowSpecialCurrency;
    }

    public void setAllowSpecialCurrency(boolean value) {
        this.allowSpecialCurrency = value;
        save();
    }

    public boolean isAllowPlayerTranSPTreasury() {
        return allowPlayerTranSPTreasury;
    }

    public void setAllowPlayerTranSPTreasury(boolean value) {
        this.allowPlayerTranSPTreasury = value;
        save();
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String name) {
        // Null or whitespace-only names fall back to the field's default text, so this setter
        // never stores a blank name.
        this.currencyName = name != null && !name.isBlank() ? name : "金币";
        save();
    }

    // ---- Claim（领地）----

    public boolean isClaimEnabled() {
        return claimEnabled;
    }

    public void setClaimEnabled(boolean enabled) {
        this.claimEnabled = enabled;
        save();
    }

    public String getClaimCostCurrency() {
        return claimCostCurrency;
    }

    public void setClaimCostCurrency(String currency) {
        // Null or blank input restores "normal", matching the field's default.
        this.claimCostCurrency = currency != null && !currency.isBlank() ? currency : "normal";
        save();
    }

    public long getClaimCostAmount() {
        return claimCostAmount;
    }

    public void setClaimCostAmount(long amount) {
        this.claimCostAmount = Math.max(0, amount);
        save();
    }

    public int getClaimMaxNum() {
        return claimMaxNum;
    }

    public void setClaimMaxNum(int number) {
        this.claimMaxNum = Math.max(0, number);
        save();
    }

    public int getClaimForceloadMaxNum() {
        return claimForceloadMaxNum;
    }

    public void setClaimForceloadMaxNum(int number) {
        this.claimForceloadMaxNum = Math.max(0, number);
        save();
    }

    public boolean isOnlyOpPlayerClaim() {
        return onlyOpPlayerClaim;
    }

    public void setOnlyOpPlayerClaim(boolean value) {
        this.onlyOpPlayerClaim = value;
        save();
    }

    // ---- Shop（商店）----

    public String getShopDefaultId() {
        return shopDefaultId;
    }

    public void setShopDefaultId(String id) {
        // Trimmed, so " shop1 " is stored as "shop1"; null becomes the empty default.
        this.shopDefaultId = (id == null) ? "" : id.trim();
        save();
    }

    public boolean isShopEnabled() {
        return shopEnabled;
    }

    public void setShopEnabled(boolean enabled) {
        this.shopEnabled = enabled;
        save();
    }

    // ---- Market（拍卖行）----

    public boolean isMarketEnabled() { return marketEnabled; }
    public void setMarketEnabled(boolean enabled) { this.marketEnabled = enabled; save(); }

    public int getMarketDefaultMinutes() { return marketDefaultMinutes; }
    public void setMarketDefaultMinutes(int minutes) {
        // At least one minute, e.g. 0 or -10 store 1.
        this.marketDefaultMinutes = Math.max(1, minutes);
        save();
    }

    // ---- Sweep（自动清除）----
    public boolean isSweepEnabled() {
        return sweepEnabled;
    }

    public void setSweepEnabled(boolean enabled) {
        this.sweepEnabled = enabled;
        save();
    }

    public int getSweepTimeMinutes() {
        return sweepTimeMinutes;
    }

    public void setSweepTimeMinutes(int minutes) {
        // Zero is allowed here; only negatives are raised to 0.
        this.sweepTimeMinutes = Math.max(0, minutes);
        save();
    }

    public String getSweepCountdownSeconds() {
        return sweepCountdownSeconds;
    }

    public void setSweepCountdownSeconds(String value) {
        // Only trimmed; the comma-separated content is not checked, so any text is stored.
        this.sweepCountdownSeconds = (value == null) ? "" : value.trim();
        save();
    }

    public boolean isSilentSweep() {
        return silentSweep;
    }

    public void setSilentSweep(boolean value) {
        this.silentSweep = value;
        save();
    }

    /** 清除模式：simple 或 entity */
    public String getSweepMode() {
        return sweepMode;
    }

    public void setSweepMode(String mode) {
        // Case-insensitive match: "ENTITY" stores "entity", while null, an empty string or any
        // other word stores "simple".
        this.sweepMode = "entity".equalsIgnoreCase(mode) ? "entity" : "simple";
        save();
    }

    /** 清除白名单（注册表 ID） */
    public List<String> getSweepWhitelist() {
        // Replaces a null left by Gson with a new empty list, so callers and the add and remove
        // methods always get a list; the live list is returned, so edits made through it are
        // written only at the next save().
        if (sweepWhitelist == null) sweepWhitelist = new ArrayList<>();
        return sweepWhitelist;
    }

    public boolean addSweepWhitelist(String id) {
        // Rejects null, blank and exact case-sensitive duplicates, returning false without saving;
        // the getSweepWhitelist() call also ensures the list exists before add().
        if (id == null || id.isBlank() || getSweepWhitelist().contains(id)) return false;
        sweepWhitelist.add(id);
        save();
        return true;
    }

    public boolean removeSweepWhitelist(String id) {
        // ArrayList.remove(Object) drops the first equal entry and reports whether one existed;
        // the file is rewritten only when something was removed.
        boolean removed = getSweepWhitelist().remove(id);
        if (removed) save();
        return removed;
    }

    // ---- Smart Sweep（智能清扫，默认关）----

    public boolean isSmartSweep() {
        return smartSweep;
    }

    public void setSmartSweep(boolean value) {
        this.smartSweep = value;
        save();
    }

    public double getSmartTpsThreshold() {
        return smartTpsThreshold;
    }

    public void setSmartTpsThreshold(double value) {
        // Clamps into 0 to 20, e.g. 25 stores 20 and -1 stores 0.
        this.smartTpsThreshold = Math.max(0, Math.min(20, value));
        save();
    }

    /** 掉落物总数阈值。 */
    public int getSmartDropThreshold() {
        return smartDropThreshold;
    }

    public void setSmartDropThreshold(int value) {
        // Zero is allowed; negatives are raised to 0.
        this.smartDropThreshold = Math.max(0, value);
        save();
    }

    public int getSmartScanCooldownSeconds() {
        return smartScanCooldownSeconds;
    }

    public void setSmartScanCooldownSeconds(int seconds) {
        // At least one second, e.g. 0 or -5 store 1; setSmartSweepCooldownSeconds uses the same
        // floor.
        this.smartScanCooldownSeconds = Math.max(1, seconds);
        save();
    }

    public int getSmartSweepCooldownSeconds() {
        return smartSweepCooldownSeconds;
    }

    public void setSmartSweepCooldownSeconds(int seconds) {
        this.smartSweepCooldownSeconds = Math.max(1, seconds);
        save();
    }
}
