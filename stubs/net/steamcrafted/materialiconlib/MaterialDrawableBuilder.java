// Stand-in for net.steamcrafted.materialiconlib.MaterialDrawableBuilder (material-icon-lib); the real library is
// not served. Only the icon names the app uses.
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {

    public enum IconValue {
        PHONE_ROTATE_LANDSCAPE, PHONE_ROTATE_PORTRAIT, REPEAT, REPEAT_OFF, REPEAT_ONCE, SCREEN_ROTATION, SHUFFLE
    }
}
