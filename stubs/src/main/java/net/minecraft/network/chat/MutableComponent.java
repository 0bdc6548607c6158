// Stand-in for Minecraft's MutableComponent: literal or translatable text plus its formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String key;
    private final String text;
    private final Object[] args;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    // The translation key, or null for literal text.
    public String key() {
        return key;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        for (int next = 0; m.find(); ) {
            // This stub also fills %d; the game accepts only %s and %%, and shows a pattern with
            // any other conversion as it is.
            int i = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (i >= args.length || i < -1) {
                return pattern; // a bad format shows as it is, like the game
            }
            Object arg = i < 0 ? "%" : args[i] instanceof Component c ? c.getString() : args[i];
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
