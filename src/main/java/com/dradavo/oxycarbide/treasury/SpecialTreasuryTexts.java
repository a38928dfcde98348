/*
 * Supplies the chat messages for special-currency transfers through a JsonTexts that reads
 * sptreasury_text.json and has Chinese and English default tables for the same five keys. load()
 * reloads the texts and component() formats one key.
 */
package com.dradavo.oxycarbide.treasury;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class SpecialTreasuryTexts {
	private static final Map<String, String> DEFAULT_ZH = JsonTexts.defaults(
			"insufficient", "%s 的「%s」余额不足（当前 %s）",
			"transfer_disabled", "服务器未允许玩家之间转账特殊货币",
			"self", "不能向自己转账",
			"transferred", "已向 %s 转账 %s 个「%s」",
			"received", "收到来自 %s 的 %s 个「%s」"
	);
	/**
	 * The key "insufficient" takes a player, a currency name and a current balance, and the
	 * English table fills its placeholders in that same order.
	 */
	private static final Map<String, String> DEFAULT_EN = JsonTexts.defaults(
			"insufficient", "%s does not have enough \"%s\" (current: %s).",
			"transfer_disabled", "Player-to-player special currency transfers are disabled.",
			"self", "You cannot transfer money to yourself.",
			"transferred", "Transferred to %s: %s %s.",
			"received", "Received from %s: %s %s."
	);
	private static final JsonTexts TEXTS = new JsonTexts("sptreasury_text.json", DEFAULT_ZH, DEFAULT_EN);

	private SpecialTreasuryTexts() {
	}

	public static void load() {
		TEXTS.load();
	}

	/**
	 * The args fill the %s placeholders in order, so callers must pass them in the order the key's
	 * text expects.
	 */
	public static Component component(String key, Object... args) {
		return TEXTS.component(key, args);
	}
}
