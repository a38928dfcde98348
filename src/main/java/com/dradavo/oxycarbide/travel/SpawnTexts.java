/*
 * Holds the single "teleport" message for going to the world spawn, with Chinese and English
 * defaults, read through JsonTexts from spawn_text.json. load reloads the texts, and component
 * formats the message by key.
 */
package com.dradavo.oxycarbide.travel;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/** {@code spawn_text.json} 中的出生点传送提示文本。 */
public final class SpawnTexts {

  private static final Map<String, String> DEFAULT_ZH =
      JsonTexts.defaults("teleport", "已传送到世界出生点");

  private static final Map<String, String> DEFAULT_EN =
      JsonTexts.defaults("teleport", "Teleported to the world spawn.");

  private static final JsonTexts TEXTS =
      new JsonTexts("spawn_text.json", DEFAULT_ZH, DEFAULT_EN);

  private SpawnTexts() {}

  public static void load() {
    TEXTS.load();
  }

  public static Component component(String key, Object... args) {
    return TEXTS.component(key, args);
  }
}
