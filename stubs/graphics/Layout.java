// Stands in for the engine's GlyphLayout: splits text into lines and computes its width and height.
package graphics;

import render.Typeface;

import java.util.ArrayList;

public class Layout {
    public float width;
    public float height;
    public final ArrayList<String> lines = new ArrayList<>();
    public final Color color = new Color(1f, 1f, 1f, 1f);

    public Layout() {
    }

    public Layout(Typeface font, CharSequence text) {
        setText(font, text);
    }

    public void setText(Typeface font, CharSequence text) {
        setText(font, text, 0, text.length(), font.color, 0f, 8, false, null);
    }

    /**
     * Unlike GlyphLayout, align and truncate are ignored here, and wrapping breaks only at single
     * spaces.
     */
    public void setText(Typeface font, CharSequence text, int start, int end, Color color, float targetWidth, int align, boolean wrap, String truncate) {
        lines.clear();
        if (color != null) this.color.set(color);
        String all = text.subSequence(start, end).toString();
        for (String paragraph : all.split("\n", -1)) {
            if (!wrap || targetWidth <= 0 || font.measure(paragraph, 0, paragraph.length()) <= targetWidth) {
                lines.add(paragraph);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.measure(next, 0, next.length()) > targetWidth) {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(next);
                }
            }
            lines.add(line.toString());
        }
        width = 0;
        for (String line : lines) width = Math.max(width, font.measure(line, 0, line.length()));
        height = all.isEmpty() ? 0 : font.capHeight + (lines.size() - 1) * font.lineHeight;
    }
}
