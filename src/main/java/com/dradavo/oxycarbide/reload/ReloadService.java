/*
 * Reloads server-side state from disk in one call, and separately asks one client to reload over
 * the network. reloadServer reads the config first, then each feature's text file between
 * JsonTexts.beginBatch and batchFiles, then the shop definitions and prompt modes. Its int result
 * comes from JsonTexts.batchFiles. reloadClient sends a ClientReloadPayload only when the player's
 * connection has registered that payload type.
 */
package com.dradavo.oxycarbide.reload;

import com.dradavo.oxycarbide.claim.ClaimTexts;
import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.hat.HatTexts;
import com.dradavo.oxycarbide.home.HomeTexts;
import com.dradavo.oxycarbide.login.LoginTexts;
import com.dradavo.oxycarbide.market.MarketTexts;
import com.dradavo.oxycarbide.mute.MuteTexts;
import com.dradavo.oxycarbide.network.ClientReloadPayload;
import com.dradavo.oxycarbide.nickname.NicknameTexts;
import com.dradavo.oxycarbide.prompt.PromptModes;
import com.dradavo.oxycarbide.shop.ShopManager;
import com.dradavo.oxycarbide.shop.ShopTexts;
import com.dradavo.oxycarbide.sweep.SweepTexts;
import com.dradavo.oxycarbide.text.JsonTexts;
import com.dradavo.oxycarbide.tpa.TpaTexts;
import com.dradavo.oxycarbide.travel.BackTexts;
import com.dradavo.oxycarbide.travel.RtpTexts;
import com.dradavo.oxycarbide.travel.SpawnTexts;
import com.dradavo.oxycarbide.treasury.SpecialTreasuryTexts;
import com.dradavo.oxycarbide.treasury.TreasuryTexts;
import com.dradavo.oxycarbide.warp.WarpTexts;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Reloads configuration, text and shop files from disk. */
public final class ReloadService {
    private ReloadService() {
    }

    /** Reloads every disk-backed cache owned by the server. */
    public static int reloadServer(MinecraftServer server) {
        OxycarbideConfig.load();
        // Every text load must sit between this call and the closing batchFiles call, which
        // supplies this method's return value. A new texts class belongs in that span.
        JsonTexts.beginBatch();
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
        ShopManager.get().load();
        // Clears the stored modes and re-reads them from the given server's world folder. A read
        // failure leaves the map empty and disables saving until the next successful load.
        PromptModes.get().load(server);
        return JsonTexts.batchFiles();
    }

    /** Asks one client to reload, returning false when it cannot receive the request. */
    public static boolean reloadClient(ServerPlayer player) {
        // canSend is false when the client never announced this payload channel, for example a
        // client without the mod. Nothing is then sent, and the caller learns this from the false
        // result.
        if (!ServerPlayNetworking.canSend(player, ClientReloadPayload.TYPE)) {
            return false;
        }
        ServerPlayNetworking.send(player, new ClientReloadPayload());
        return true;
    }
}
