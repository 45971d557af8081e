/*
 * Filter that turns pixels of one key colour fully transparent and leaves all others unchanged.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class ColorKeyFilter extends RGBImageFilter
{
    private int keyRGB;
    private Color keyColor;

    ColorKeyFilter(final Color keyColor)
    {
        this.keyColor = keyColor;
        this.keyRGB = keyColor.getRGB() | 0xff000000;
    }

    @Override
    public final int filterRGB(final int x, final int y, final int rgb)
    {
        // Both sides are forced opaque, so a match ignores the pixel's own alpha; a matching pixel
        // keeps its RGB with alpha zero.
        if ((rgb | 0xff000000) == keyRGB) return (0x00ffffff & rgb);
        return (rgb);
    }
}
