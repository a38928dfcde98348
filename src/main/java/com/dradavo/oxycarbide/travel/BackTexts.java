/*
 * Supplies Chinese and English default messages for returning to a previous position, and a
 * JsonTexts instance backed by back_text.json. load reloads the texts. component turns a key and
 * its arguments into a chat component.
 */
package com.dradavo.oxycarbide.travel;

import com.dradavo.oxycarbide.text.JsonTexts;

import java.util.Map;

import net.minecraft.network.chat.Component;

/** {@code back_text.json} 中的提示文本。 */
public final class BackTexts {

  /**
   * The keys here must match those used for the back messages; "dimension_missing" takes the
   * dimension id as its only argument.
   */
  private static final Map<String, String> DEFAULT_ZH =
      JsonTexts.defaults(
          "none", "没有可以返回的位置",
          "teleport", "已传送到先前的位置",
          "dimension_missing", "先前位置所在的维度「%s」不存在");

  /**
   * English defaults with the same keys and placeholders as the Chinese map.
   */
  private static final Map<String, String> DEFAULT_EN =
      JsonTexts.defaults(
          "none", "There is no position to return to.",
          "teleport", "Teleported back to your previous position.",
          "dimension_missing", "The dimension \"%s\" of your previous position does not exist.");

  private static final JsonTexts TEXTS =
      new JsonTexts("back_text.json", DEFAULT_ZH, DEFAULT_EN);

  private BackTexts() {}

  public static void load() {
    TEXTS.load();
  }

  public static Component component(String key, Object... args) {
    return TEXTS.component(key, args);
  }
}
