/*
 * Tests the player market by writing config/oxycarbide.json, and optionally a menu layout, before
 * starting the Host, then driving /market commands and menu clicks. Results are read back through
 * the MarketManager and TreasuryManager singletons and by counting inventory stacks. Menus print
 * as lines of slot, item id, count, display name and lore.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.market.MarketListing;
import com.dradavo.oxycarbide.market.MarketManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.player.Inventory;
import standin.Host;

class MarketCommandsTest {
	/** The paging buttons of the default layout that a first start writes and uses. */
	private static final List<String> BUTTONS = List.of("  45: minecraft:paper x1 \"上一页\" | 点击查看上一页",
			"  53: minecraft:paper x1 \"下一页\" | 点击查看下一页");

	@TempDir
	Path run;
	private Host host;

	/**
	 * The config directory must exist before the layout file can be written. Everything is written
	 * before Host.start so the host can load it when it starts. A null layout leaves the default
	 * one to be written on start.
	 */
	private void start(String layout) throws IOException {
		Files.createDirectories(run.resolve("config/oxycarbide"));
		Files.writeString(run.resolve("config/oxycarbide.json"),
				"{\"marketEnabled\": true, \"treasuryEnabled\": true, \"allowSpecialCurrency\": true, \"currencyName\": \"coins\"}");
		if (layout != null)
			Files.writeString(run.resolve("config/oxycarbide/globalshop_default.json"), layout);
		host = Host.start(run);
		host.exec("join Alice");
		host.exec("join Bob");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/** Alice lists what she holds; returns the new listing. */
	private MarketListing sell(String item, String arguments) {
		host.exec("give Alice " + item);
		host.exec("as Alice /market sell " + arguments);
		final List<MarketListing> all = MarketManager.get().all();
		// The newest listing is taken to be the last element of all().
		return all.get(all.size() - 1);
	}

	private long balance(String name) {
		return TreasuryManager.get().balance(host.player(name).getUUID());
	}

	/**
	 * Stacks are summed over every slot by display name, so an item split across several slots is
	 * counted whole.
	 */
	private int count(String player, String itemName) {
		final Inventory inventory = host.player(player).getInventory();
		int total = 0;
		for (int i = 0; i < inventory.getContainerSize(); i++)
			if (inventory.getItem(i).getHoverName().getString().equals(itemName))
				total += inventory.getItem(i).getCount();
		return total;
	}

	@Test
	void playersListTheirHandAndBuyFromOthers() throws IOException {
		start(null);
		// Alice's hand is still empty here, so the selling fails before any price is parsed.
		assertEquals(List.of("[Alice] You are not holding any item."), host.exec("as Alice /market sell 40"));
		host.exec("give Alice minecraft:diamond 5");
		// The unknown currency is refused and the diamonds stay in her hand for the next call.
		assertEquals(List.of("[Alice] There is no special currency named \"ruby\"."), host.exec("as Alice /market sell 40 ruby"));
		final List<String> listed = host.exec("as Alice /market sell 40");
		final MarketListing listing = MarketManager.get().all().get(0);
		assertEquals(List.of("[Alice] Listed Diamond for 40 coins, trade id: " + listing.id + "."), listed);
		assertTrue(host.player("Alice").getMainHandItem().isEmpty());
		// The default duration is 180 minutes, that is 180 × 60,000 = 10,800,000 ms.
		assertEquals(180 * 60_000L, listing.expiresAt - listing.createdAt);
		assertEquals(List.of("[Bob menu] 世界市场",
				"  9: minecraft:diamond x5 \"Diamond\" | Price: 40 coins | Seller: Alice | Time left: 180 minute(s)",
				BUTTONS.get(0), BUTTONS.get(1)), host.exec("as Bob /market"));
		assertEquals(List.of("[Bob] Not enough money, you need 40 coins."), host.exec("click Bob 9"));
		host.exec("/treasury add Bob 100");
		// The sold listing disappears from the menu that is shown again, and the seller is told
		// while she is online.
		assertEquals(List.of("[Bob] Trade successful.", "[Alice] Bob bought your item, you received 40 coins.",
				"[Bob menu] 世界市场", BUTTONS.get(0), BUTTONS.get(1)), host.exec("click Bob 9"));
		// Bob paid 40 of his 100 and Alice received the full 40.
		assertEquals(60, balance("Bob"));
		assertEquals(40, balance("Alice"));
		assertEquals(5, count("Bob", "Diamond"));
		// A special currency keeps the spelling it was created with; an offline seller is still paid.
		host.exec("/sptreasury create Gem 1");
		host.exec("/sptreasury add Gem Bob 9");
		// The arguments are price 3, currency gem and a 30-minute listing; the lower-case gem
		// resolves to the Gem just created.
		sell("minecraft:apple 2", "3 gem 30");
		host.exec("leave Alice");
		assertEquals(List.of("[Bob menu] 世界市场",
				"  9: minecraft:apple x2 \"Apple\" | Price: 3 Gem | Seller: Alice | Time left: 30 minute(s)",
				BUTTONS.get(0), BUTTONS.get(1)), host.exec("as Bob /market"));
		// Alice is offline, so she gets no message, yet her account is still credited 3 Gem.
		assertEquals(List.of("[Bob] Trade successful.", "[Bob menu] 世界市场", BUTTONS.get(0), BUTTONS.get(1)), host.exec("click Bob 9"));
		host.exec("join Alice");
		// The 40 coins come from the diamond sale earlier in this test.
		assertEquals(List.of("[Alice] Account Alice: your coins balance is 40, Gem balance: 3"), host.exec("as Alice /account"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/market"));
		OxycarbideConfig.get().setMarketEnabled(false);
		assertEquals(List.of("[Alice] The market is disabled on this server."), host.exec("as Alice /market"));
	}

	@Test
	void aListingOnPageTwoCanBeBought() throws IOException {
		// Three rows leave one row, nine slots, for listings.
		start("{\"title\": \"Market\", \"rows\": 3}");
		// Listings of 1 to 10 apples at prices 1 to 10 fill the nine listing slots of page one, so
		// only the tenth, 10 apples for 10, is on page two at slot 9.
		for (int i = 1; i <= 10; i++)
			sell("minecraft:apple " + i, Integer.toString(i));
		host.exec("/treasury add Bob 100");
		assertEquals(List.of("[Bob menu] Market",
				"  9: minecraft:apple x10 \"Apple\" | Price: 10 coins | Seller: Alice | Time left: 180 minute(s)",
				"  18: minecraft:stone x1 \"Stone\"", "  26: minecraft:stone x1 \"Stone\""), host.exec("as Bob /market 2"));
		assertEquals(List.of("[Bob] Trade successful.", "[Alice] Bob bought your item, you received 10 coins."),
				host.exec("click Bob 9").subList(0, 2));
		assertEquals(10, count("Bob", "Apple"));
		assertEquals(90, balance("Bob"));
		// Ten listings less the one bought leave nine.
		assertEquals(9, MarketManager.get().all().size());
		// A double click on an own slot gathers nothing from the display, whose stone buttons are plain.
		host.exec("give Bob minecraft:stone 1");
		host.exec("as Bob /market 2");
		// Slot 55 lies past the 27 menu slots, in Bob's own inventory. The stone is picked up,
		// double-clicked, and put back.
		host.exec("click Bob 55");
		host.exec("click Bob 55 double");
		host.exec("click Bob 55");
		assertEquals(1, count("Bob", "Stone"));
	}

	@Test
	void sellersPullAdminsForcePullAndExpiredListingsGoBack() throws IOException {
		start(null);
		host.exec("join Carol op");
		MarketListing listing = sell("minecraft:diamond 2", "40");
		assertEquals(List.of("[Bob] Only the seller can withdraw this listing."), host.exec("as Bob /market pull " + listing.id));
		// A non-numeric id gets the same reply as a missing listing, not a parse error.
		assertEquals(List.of("[Bob] There is no listing with id 12x."), host.exec("as Bob /market pull 12x"));
		assertEquals(List.of("[Alice] Listing " + listing.id + " has been withdrawn."), host.exec("as Alice /market pull " + listing.id));
		assertEquals(2, count("Alice", "Diamond"));
		// The pulled diamonds are back in the held slot, so they can be listed again without
		// another give; with the market otherwise empty the listing is at index 0.
		host.exec("as Alice /market sell 40");
		listing = MarketManager.get().all().get(0);
		// A non-op gets a parse error for forcepull, as if the subcommand did not exist.
		assertEquals(List.of("[Bob] Incorrect argument for command"), host.exec("as Bob /market forcepull " + listing.id));
		host.exec("leave Alice");
		// The seller is offline, so the item is held for her and handed over on her next join.
		assertEquals(List.of("[Carol] Listing " + listing.id + " of Alice was removed and returned to its seller."),
				host.exec("as Carol /market forcepull " + listing.id));
		// The listing is gone after the force pull, so a second one finds nothing.
		assertEquals(List.of("[console] There is no listing with id " + listing.id + "."), host.exec("/market forcepull " + listing.id));
		assertEquals(List.of("[Alice] Received 1 returned market item(s)."), host.exec("join Alice"));
		assertEquals(2, count("Alice", "Diamond"));
		// An expired listing leaves the market when it is next opened and waits for its offline seller.
		OxycarbideConfig.get().setMarketDefaultMinutes(45);
		// The returned diamonds occupy slot 0, so the hand moves to slot 1 where the apple lands.
		host.exec("hold Alice 1");
		listing = sell("minecraft:apple 1", "5");
		assertEquals(45 * 60_000L, listing.expiresAt - listing.createdAt);
		host.exec("leave Alice");
		// An expiry of 1 ms after the epoch is already past, and it is written on the listing
		// object returned by all(). Opening the market then takes it off and queues it for Alice.
		listing.expiresAt = 1;
		assertEquals(List.of("[Bob menu] 世界市场", BUTTONS.get(0), BUTTONS.get(1)), host.exec("as Bob /market"));
		assertEquals(List.of("[Alice] Received 1 returned market item(s)."), host.exec("join Alice"));
		assertEquals(1, count("Alice", "Apple"));
	}
}
