// Stands in for the engine's Color (r, g, b, a floats).
package graphics;

public class Color {
    public static final Color WHITE = new Color(1f, 1f, 1f, 1f);
    public static final Color BLACK = new Color(0f, 0f, 0f, 1f);
    /**
     * DEFAULT through labelColor have no counterpart in the engine's Color.
     */
    public static final Color DEFAULT = new Color(1f, 1f, 1f, 1f);
    public static final Color DEFAULT_TEXT = new Color(0.145f, 0.145f, 0.145f, 1f);
    public static final Color ACCENT = new Color(0.8f, 0.2f, 0.15f, 1f);
    public static final Color fontColor = new Color(1f, 1f, 1f, 1f);
    public static final Color labelColor = new Color(0.145f, 0.145f, 0.145f, 1f);

    public float r, g, b, a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        clamp();
    }

    public Color(Color color) {
        set(color);
    }

    public Color set(Color color) {
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
        return this;
    }

    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return clamp();
    }

    public Color clamp() {
        r = Math.max(0f, Math.min(1f, r));
        g = Math.max(0f, Math.min(1f, g));
        b = Math.max(0f, Math.min(1f, b));
        a = Math.max(0f, Math.min(1f, a));
        return this;
    }

    // "RRGGBB" or "RRGGBBAA", with or without a leading '#'.
    public static Color valueOf(String hex) {
        if (hex.startsWith("#")) hex = hex.substring(1);
        float r = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
        float g = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
        float b = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
        float a = hex.length() >= 8 ? Integer.parseInt(hex.substring(6, 8), 16) / 255f : 1f;
        return new Color(r, g, b, a);
    }

    public int toRgba8888() {
        return ((int) (r * 255) << 24) | ((int) (g * 255) << 16) | ((int) (b * 255) << 8) | (int) (a * 255);
    }

    @Override
    public String toString() {
        return String.format("%08x", toRgba8888());
    }
}
