/*
 * Filter that turns white into transparency: alpha becomes the largest channel distance from
 * white, and the colour is rescaled so that drawing it over white restores the original.
 */
package zendetro.ballistics;

import java.awt.image.RGBImageFilter;

final class DarkAlphaFilter extends RGBImageFilter
{
    @Override
    public final int filterRGB(final int x, final int y, final int argb)
    {
        final int r = (argb >> 16) & 0xff;
        final int g = (argb >> 8) & 0xff;
        final int b = argb & 0xff;
        final int rr = 0xff - r, gr = 0xff - g, br = 0xff - b;
        int a = (rr > gr) ? ((rr > br) ? rr : br) : ((gr > br) ? gr : br);
        final int r1, g1, b1;
        if (a > 0)
        {
            // For example, (200,200,255) gives a=55 and colour (0,0,255); pure white takes the
            // else branch and becomes fully transparent.
            r1 = (r - 0xff + a) * 0xff / a;
            g1 = (g - 0xff + a) * 0xff / a;
            b1 = (b - 0xff + a) * 0xff / a;
        }
        else
        {
            a = 0x00; r1 = r; g1 = g; b1 = b;
        }
        return ((a << 24) | (r1 << 16) | (g1 << 8) | b1);
    }
}
