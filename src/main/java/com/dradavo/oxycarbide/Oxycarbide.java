/*
 * Entry point that Fabric calls once when the mod loads, to wire each feature into the server.
 * onInitialize loads the config and registers the client-bound payload, the command sets and the
 * login and claim protection listeners. It then attaches handlers for player death, server ticks,
 * join, disconnect, and server start and stop. Stored data is read in the SERVER_STARTED handler,
 * where the MinecraftServer is available. It is written back in SERVER_STOPPING, before the
 * in-memory state is cleared.
 */
package com.dradavo.oxycarbide;

import com.dradavo.oxycarbide.claim.ClaimManager;
import com.dradavo.oxycarbide.claim.ClaimProtection;
import com.dradavo.oxycarbide.claim.ClaimTexts;
import com.dradavo.oxycarbide.command.ClaimCommands;
import com.dradavo.oxycarbide.command.ConfigCommands;
import com.dradavo.oxycarbide.command.HatCommands;
import com.dradavo.oxycarbide.command.HomeCommands;
import com.dradavo.oxycarbide.command.InvSeeCommand;
import com.dradavo.oxycarbide.command.KickMeCommands;
import com.dradavo.oxycarbide.command.LoginAdminCommands;
import com.dradavo.oxycarbide.command.LoginCommand;
import com.dradavo.oxycarbide.command.MarketCommands;
import com.dradavo.oxycarbide.command.MuteCommands;
import com.dradavo.oxycarbide.command.NicknameCommand;
import com.dradavo.oxycarbide.command.ShopCommands;
import com.dradavo.oxycarbide.command.SpecialTreasuryCommands;
import com.dradavo.oxycarbide.command.SweepCommands;
import com.dradavo.oxycarbide.command.TeleportLastCommand;
import com.dradavo.oxycarbide.command.TpaCommands;
import com.dradavo.oxycarbide.command.TrashcanCommand;
import com.dradavo.oxycarbide.command.TravelCommands;
import com.dradavo.oxycarbide.command.TreasuryCommands;
import com.dradavo.oxycarbide.command.WarpCommands;
import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.hat.HatTexts;
import com.dradavo.oxycarbide.home.HomeManager;
import com.dradavo.oxycarbide.home.HomeTexts;
import com.dradavo.oxycarbide.login.LoginManager;
import com.dradavo.oxycarbide.login.LoginProtection;
import com.dradavo.oxycarbide.login.LoginTexts;
import com.dradavo.oxycarbide.market.MarketManager;
import com.dradavo.oxycarbide.market.MarketService;
import com.dradavo.oxycarbide.market.MarketTexts;
import com.dradavo.oxycarbide.mute.MuteManager;
import com.dradavo.oxycarbide.mute.MuteTexts;
import com.dradavo.oxycarbide.network.ClientReloadPayload;
import com.dradavo.oxycarbide.nickname.NicknameManager;
import com.dradavo.oxycarbide.nickname.NicknameTexts;
import com.dradavo.oxycarbide.prompt.PromptModes;
import com.dradavo.oxycarbide.shop.ShopManager;
import com.dradavo.oxycarbide.shop.ShopTexts;
import com.dradavo.oxycarbide.sweep.SweepManager;
import com.dradavo.oxycarbide.sweep.SweepTexts;
import com.dradavo.oxycarbide.tpa.TpaManager;
import com.dradavo.oxycarbide.tpa.TpaTexts;
import com.dradavo.oxycarbide.tracking.LastPlayerTracker;
import com.dradavo.oxycarbide.travel.BackPoints;
import com.dradavo.oxycarbide.travel.BackTexts;
import com.dradavo.oxycarbide.travel.RtpManager;
import com.dradavo.oxycarbide.travel.RtpTexts;
import com.dradavo.oxycarbide.travel.SpawnTexts;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.SpecialTreasuryTexts;
import com.dradavo.oxycarbide.treasury.TreasuryManager;
import com.dradavo.oxycarbide.treasury.TreasuryTexts;
import com.dradavo.oxycarbide.warp.WarpManager;
import com.dradavo.oxycarbide.warp.WarpTexts;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Oxycarbide implements ModInitializer {
    /**
     * Namespace used for the logger name and for the identifiers built by id.
     */
    public static final String MOD_ID = "oxycarbide";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The config is loaded before any listener is attached, so it is in place before the first
        // server tick, where ClaimManager.tick reads it.
        OxycarbideConfig.load();
        // Fabric needs a payload type and its codec registered on the client-bound play channel
        // before the server can send ClientReloadPayload to a client.
        PayloadTypeRegistry.clientboundPlay().register(ClientReloadPayload.TYPE, ClientReloadPayload.CODEC);
        // Command sets are registered once, here, before any server starts.
        HomeCommands.register();
        WarpCommands.register();
        TravelCommands.register();
        TpaCommands.register();
        KickMeCommands.register();
        NicknameCommand.register();
        MuteCommands.register();
        InvSeeCommand.register();
        TeleportLastCommand.register();
        TrashcanCommand.register();
        TreasuryCommands.register();
        SpecialTreasuryCommands.register();
        ShopCommands.register();
        MarketCommands.register();
        SweepCommands.register();
        ClaimCommands.register();
        LoginCommand.register();
        LoginAdminCommands.register();
        HatCommands.register();
        ConfigCommands.register();
        LoginProtection.register();
        // Adds block-use and entity-use callbacks that refuse those actions in claims the player
        // may not use.
        ClaimProtection.register();

        // Passes a player's death spot, dimension and facing to BackPoints, and ignores other
        // entities that die.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                BackPoints.remember(player, player.level(), player.getX(), player.getY(), player.getZ(),
                    player.getYRot(), player.getXRot());
            }
        });

        // Each method reference binds its singleton at registration. Fabric runs END_SERVER_TICK
        // listeners in registration order, so RtpManager, TpaManager, LoginManager, ClaimManager
        // and SweepManager tick in that order after each server tick.
        ServerTickEvents.END_SERVER_TICK.register(RtpManager.get()::tick);
        ServerTickEvents.END_SERVER_TICK.register(TpaManager.get()::tick);
        // Runs in this order on join: the tracker update, the LoginManager join hook, the treasury
        // account call with the UUID and scoreboard name, and last the pending market deliveries
        // for the player.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            LastPlayerTracker.get().update(handler.getPlayer());
            LoginManager.get().onJoin(handler.getPlayer(), server);
            TreasuryManager.get().ensureAccount(
                handler.getPlayer().getUUID(),
                handler.getPlayer().getScoreboardName()
            );
            MarketService.get().deliverPending(handler.getPlayer());
        });
        // Updates the tracker again and tells LoginManager that the player left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            LastPlayerTracker.get().update(handler.getPlayer());
            LoginManager.get().onDisconnect(handler.getPlayer());
        });
        ServerTickEvents.END_SERVER_TICK.register(LoginManager.get()::tick);
        ServerTickEvents.END_SERVER_TICK.register(ClaimManager.get()::tick);
        ServerTickEvents.END_SERVER_TICK.register(SweepManager.get()::tick);
        // Managers load here rather than in onInitialize because most of them take the
        // MinecraftServer; ClaimManager, for example, resolves its file in the world folder. The
        // text tables load after the managers.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            HomeManager.get().load(server);
            WarpManager.get().load(server);
            NicknameManager.get().load(server);
            MuteManager.get().load(server);
            LastPlayerTracker.get().load(server);
            LoginManager.get().load(server);
            // markStarted is called only after LoginManager has loaded its data.
            LoginManager.get().markStarted();
            TreasuryManager.get().load(server);
            SpecialCurrencyManager.get().load(server);
            ClaimManager.get().load(server);
            ShopManager.get().load();
            MarketManager.get().load(server);
            PromptModes.get().load(server);
            HomeTexts.load();
            WarpTexts.load();
            HatTexts.load();
            NicknameTexts.load();
            LoginTexts.load();
            TreasuryTexts.load();
            SpecialTreasuryTexts.load();
            MuteTexts.load();
            TpaTexts.load();
            SpawnTexts.load();
            BackTexts.load();
            RtpTexts.load();
            ClaimTexts.load();
            ShopTexts.load();
            MarketTexts.load();
            SweepTexts.load();
        });
        // The saves come before the clear calls. ClaimManager.clear empties its claims but keeps
        // its file path, so saving after it would write an empty claim map.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            HomeManager.get().save();
            WarpManager.get().save();
            NicknameManager.get().save();
            MuteManager.get().save();
            LastPlayerTracker.get().save();
            LoginManager.get().save();
            TreasuryManager.get().save();
            SpecialCurrencyManager.get().save();
            ClaimManager.get().save();
            MarketManager.get().save();
            PromptModes.get().save();
            // These drop state held only for the running server; the next SERVER_STARTED reloads
            // the persisted parts.
            BackPoints.clear();
            RtpManager.get().clear();
            TpaManager.get().clear();
            LoginManager.get().clear();
            SpecialCurrencyManager.get().clear();
            ClaimManager.get().clear();
            PromptModes.get().clear();
        });

        LOGGER.info("Oxycarbide loaded");
    }

    /**
     * Builds an identifier in the mod namespace, so id("reload") gives oxycarbide:reload.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
