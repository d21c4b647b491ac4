/*
 * Picks a black or white overlay with the given alpha, whichever contrasts with the perceived
 * brightness of an RGB colour.
 */
package dranono.smmquotes.utils;

public class ContrastUtils {

    private static int luminance(int rgb) {
        int r = (rgb & 0xff0000) >> 16;
        int g = (rgb & 0x00ff00) >> 8;
        int b = rgb & 0x0000ff;
        return (int) Math.sqrt(
                r * r * .241 + g * g * .691 + b * b * .068);
    }

    public static int contrastOverlay(int rgb, int alpha) {
        // Luminance runs from 0 to 255: white gives 255 and so a black overlay, while pure blue
        // gives 66 and so a white one.
        if (luminance(rgb) >= 175) {
            return (alpha << 24);
        } else {
            return (alpha << 24) + 0xFFFFFF;
        }
    }

}
