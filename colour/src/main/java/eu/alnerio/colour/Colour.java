package eu.alnerio.colour;

/**
 * An RGBA colour with components in the range 0..1; alpha 1.0 is opaque.
 * A new colour is opaque black.
 */
public class Colour {
    /**
     * Only alpha has an initializer, so the colour components start at 0.
     */
    public double red, green, blue, alpha = 1.0;

    /** 8-bit colour components, 0..255. */
    public static class RGB {
        public int red, green, blue;
    }

    /** Creates opaque black. */
    public Colour() {
    }

    /** Creates a colour from its four components. */
    public Colour(double red, double green, double blue, double alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    public Colour clone() {
        return new Colour(red, green, blue, alpha);
    }

    /**
     * Returns the components as 8-bit sRGB values. The components are taken as sRGB-encoded
     * already (as image files store them), so they are only clamped to 0..1 and scaled to 0..255.
     */
    public RGB getsRGB8() {
        // Alpha is not part of the result.
        RGB rgb = new RGB();
        rgb.red = to8Bit(red);
        rgb.green = to8Bit(green);
        rgb.blue = to8Bit(blue);
        return rgb;
    }

    private static int to8Bit(double value) {
        // Values are clamped first, then rounded half up: 0.5 * 255 = 127.5 gives 128, 2.0 gives
        // 255 and -1.0 gives 0.
        return (int) Math.round(Math.max(0.0, Math.min(1.0, value)) * 255.0);
    }
}
