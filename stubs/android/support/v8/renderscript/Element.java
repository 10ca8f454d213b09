// Stand-in for the RenderScript support library, which is not served here: the pixel element type
// (only 8-bit RGBA exists).
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
