/*
 * Tests the configured shops by writing config/oxycarbide.json with a chosen default shop id and
 * starting a Host. The tests open menus with /shop and click their slots. Purchases and sales are
 * checked through messages, the TreasuryManager balance, the inventory dump and the level's
 * entities. Shop files live in config/oxycarbide/shop/config, where the first start writes an
 * example shop and /shop_create adds more.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.TreasuryManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.item.ItemEntity;
import standin.Host;

class ShopCommandsTest {
	/**
	 * The example shop written on first start has a buy entry at slot 10 and a sell entry at slot
	 * 12.
	 */
	private static final List<String> EXAMPLE_MENU = List.of("[Alice menu] 示例商店",
			"  10: minecraft:diamond x1 \"钻石\" | 示例：左键购买 | Price: 100 coins",
			"  12: minecraft:emerald x1 \"绿宝石\" | 示例：左键出售 | Price: 50 coins");

	@TempDir
	Path run;
	private Host host;

	/**
	 * The id is placed inside JSON quotes, so an empty string gives an empty default id, which
	 * /shop treats as no default shop.
	 */
	private void start(String shopDefaultId) throws IOException {
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/oxycarbide.json"), "{\"shopEnabled\": true, \"treasuryEnabled\": true,"
				+ " \"currencyName\": \"coins\", \"shopDefaultId\": \"" + shopDefaultId + "\"}");
		host = Host.start(run);
		host.exec("join Alice");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void theExampleShopIsWrittenAndOpensByDefaultOrById() throws IOException {
		start("");
		// The example file is written even though no default shop is set.
		assertTrue(Files.exists(run.resolve("config/oxycarbide/shop/config/example.json")));
		assertEquals(List.of("[Alice] This server has no default shop."), host.exec("as Alice /shop"));
		OxycarbideConfig.get().setShopDefaultId("example");
		assertEquals(EXAMPLE_MENU, host.exec("as Alice /shop"));
		// Shop ids are matched without regard to case.
		assertEquals(EXAMPLE_MENU, host.exec("as Alice /shop Example"));
		assertEquals(List.of("[Alice] There is no shop with id nothere."), host.exec("as Alice /shop nothere"));
		// Tab completion offers shop ids that start with the typed prefix.
		assertEquals(List.of("[Alice suggest] example"), host.exec("suggest Alice /shop e"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/shop example"));
		OxycarbideConfig.get().setShopEnabled(false);
		assertEquals(List.of("[Alice] Shops are disabled on this server."), host.exec("as Alice /shop"));
	}

	@Test
	void buyingAndSellingMoveMoneyAndItems() throws IOException {
		start("example");
		host.exec("as Alice /shop");
		assertEquals(List.of("[Alice] Not enough money, you need 100 coins."), host.exec("click Alice 10"));
		host.exec("/treasury add Alice 250");
		// 250 − 100 leaves 150 coins.
		assertEquals(List.of("[Alice] Bought 1 \"钻石\" for 100 coins."), host.exec("click Alice 10"));
		// Selling needs the item in the inventory; one emerald is needed here.
		assertEquals(List.of("[Alice] You don't have enough \"绿宝石\" (need 1)."), host.exec("click Alice 12"));
		host.exec("give Alice minecraft:emerald 3");
		// 150 + 50 gives 200 coins, and the three emeralds drop to two.
		assertEquals(List.of("[Alice] Sold 1 \"绿宝石\" for 50 coins."), host.exec("click Alice 12"));
		assertEquals(List.of("[Alice inv] holding slot 0", "  0: minecraft:diamond x1 \"Diamond\"",
				"  1: minecraft:emerald x2 \"Emerald\""), host.exec("inv Alice"));
		// With every slot full the bought item lands at the player's feet; the money is still taken.
		host.exec("give Alice minecraft:diamond 63");
		for (int i = 0; i < 34; i++)
			host.exec("give Alice minecraft:dirt 64");
		assertEquals(List.of("[Alice] Your inventory is full, the item was dropped at your feet.",
				"[Alice] Bought 1 \"钻石\" for 100 coins."), host.exec("click Alice 10"));
		// 200 − 100 = 100: the payment is taken even though the item is dropped.
		assertEquals(100, TreasuryManager.get().balance(host.player("Alice").getUUID()));
		boolean dropped = false;
		// The dropped diamond is found by scanning every entity in the player's level for an item
		// entity named Diamond.
		for (var entity : host.player("Alice").level().getAllEntities())
			dropped |= entity instanceof ItemEntity item && item.getItem().getHoverName().getString().equals("Diamond");
		assertTrue(dropped);
	}

	@Test
	void redirectsUnknownCurrenciesAndTheTreasurySwitchedOff() throws IOException {
		final Path shops = Files.createDirectories(run.resolve("config/oxycarbide/shop/config"));
		// With one row, each entry's column n appears at slot n − 1: the redirects at 0 and 1, the
		// ruby buy at 2, the plain apple buy at 3 and the unknown item at 4.
		Files.writeString(shops.resolve("hub.json"), "{\"title\": \"Hub\", \"rows\": 1, \"items\": ["
				+ "{\"column\": 1, \"display\": \"minecraft:diamond\", \"type\": \"redirect\", \"target\": \"other\"},"
				+ "{\"column\": 2, \"display\": \"minecraft:apple\", \"type\": \"redirect\", \"target\": \"gone\"},"
				+ "{\"column\": 3, \"type\": \"buy\", \"item\": \"minecraft:apple\", \"price\": 1, \"currency\": \"ruby\"},"
				+ "{\"column\": 4, \"type\": \"buy\", \"item\": \"minecraft:apple\", \"price\": 1},"
				+ "{\"column\": 5, \"type\": \"buy\", \"item\": \"minecraft:nothing_such\"}]}");
		Files.writeString(shops.resolve("other.json"), "{\"title\": \"Other\", \"rows\": 1}");
		start("hub");
		host.exec("as Alice /shop");
		// A currency that does not exist is refused before any money or item moves.
		assertEquals(List.of("[Alice] The currency \"ruby\" does not exist."), host.exec("click Alice 2"));
		assertEquals(List.of("[Alice] The shop gone does not exist."), host.exec("click Alice 1"));
		// A redirect to an existing shop opens that shop's menu in place of the hub.
		assertEquals(List.of("[Alice menu] Other"), host.exec("click Alice 0"));
		// The hub is opened again because the redirect left the player in the other shop.
		host.exec("as Alice /shop");
		// An item id that no item has gives stone.
		assertEquals(List.of("[Alice] Bought 1 \"minecraft:nothing_such\" for 0 coins."), host.exec("click Alice 4"));
		// A double click on an own slot gathers nothing from the display, whose apple at slot 1 is plain.
		host.exec("give Alice minecraft:apple 1");
		// Slot 37 lies past the nine menu slots, in Alice's own inventory, where the apple is.
		host.exec("click Alice 37");
		host.exec("click Alice 37 double");
		host.exec("click Alice 37");
		assertEquals(List.of("[Alice inv] holding slot 0", "  0: minecraft:stone x1 \"Stone\"", "  1: minecraft:apple x1 \"Apple\""),
				host.exec("inv Alice"));
		OxycarbideConfig.get().setTreasuryEnabled(false);
		// With the treasury off, even the valid apple entry is refused.
		assertEquals(List.of("[Alice] The treasury is disabled, so this item cannot be traded."), host.exec("click Alice 3"));
	}

	@Test
	void adminsCreateAndListShops() throws IOException {
		start("");
		host.exec("join Bob op");
		// With one shop loaded the generated id is shop2; later, with three loaded and shop4.json
		// present, it is shop5.
		assertEquals(List.of("[console] Created the shop \"My Shop\" with id shop2."), host.exec("/shop_create \"My Shop\""));
		assertEquals(List.of("[Bob] Created the shop \"Tools\" with id tools."), host.exec("as Bob /shop_create Tools tools"));
		assertTrue(Files.exists(run.resolve("config/oxycarbide/shop/config/tools.json")));
		// TOOLS collides with tools, so ids are compared without regard to case.
		assertEquals(List.of("[console] The shop could not be created: the id is taken or the file could not be written."),
				host.exec("/shop_create Again TOOLS"));
		assertEquals(List.of("[console] Shops (3):", "[console] example: 示例商店", "[console] shop2: My Shop",
				"[console] tools: Tools"), host.exec("/shop_list"));
		// A non-op sees the admin listing as an unknown command.
		assertEquals(List.of("[Alice] Unknown or incomplete command"), host.exec("as Alice /shop_list"));
		assertEquals(List.of("[Alice menu] Tools"), host.exec("as Alice /shop tools"));
		// A shop file that did not load still counts as taken, for a given id and a generated one.
		final Path shops = run.resolve("config/oxycarbide/shop/config");
		// Neither file parses, so /shop_list would still show three shops, yet both names are
		// treated as taken.
		Files.writeString(shops.resolve("hand.json"), "{\"title\": ");
		Files.writeString(shops.resolve("shop4.json"), "");
		assertEquals(List.of("[console] The shop could not be created: the id is taken or the file could not be written."),
				host.exec("/shop_create Hand hand"));
		assertEquals(List.of("[console] Created the shop \"Next\" with id shop5."), host.exec("/shop_create Next"));
		// The failed create leaves the existing file unchanged, and so does the generated id
		// skipping shop4.
		assertEquals("{\"title\": ", Files.readString(shops.resolve("hand.json")));
		assertEquals("", Files.readString(shops.resolve("shop4.json")));
	}
}
