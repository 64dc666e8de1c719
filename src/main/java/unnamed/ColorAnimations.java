/*
 * Animates a packed color toward a target by pairing it with a color-to-vector converter and
 * passing both to the generic value animation; the converter is kept in the composition between
 * calls.
 */
package unnamed;

public abstract class ColorAnimations {
    public static final SpringSpec defaultSpec = AnimationSpecs.springDefault(0.0f, 0.0f, 7, null);

    public static final ValueState colorAnimation(long color, ValueAnimationSpec animationSpec, ComposeContext composer, int composerSerial, int defaultsMask) {
        // Bit 2 of defaultsMask means no spec was passed, so the shared default spring is used.
        ValueAnimationSpec spec = ((defaultsMask & 2) != 0) ? defaultSpec : animationSpec;
        ColorSpaceRef colorSpace = ColorValue.colorSpaceOf(color);
        ComposeContextImpl _composer = (ComposeContextImpl) composer;
        // The converter is remembered and rebuilt when the color space changes.
        boolean changed = _composer.changed(colorSpace);
        Object vectorConverter = _composer.rememberedValue();
        // EMPTY means nothing has been remembered at this position yet.
        if (changed || vectorConverter == ComposeSentinels.EMPTY) {
            ColorSpaceRef converterSpace = ColorValue.colorSpaceOf(color);
            ColorToVector toVector = ColorToVector.INSTANCE;
            VectorToColor fromVector = new VectorToColor(converterSpace, (byte) 2);
            VectorConverter vectorConverter2 = new VectorConverter(toVector, fromVector);
            _composer.updateRememberedValue(vectorConverter2);
            vectorConverter = vectorConverter2;
        }
        VectorConverter vectorConverter3 = (VectorConverter) vectorConverter;
        ColorValue targetColor = new ColorValue(color);
        int shifted = composerSerial << 6;
        // The serial is repacked: bits 1-3 stay, bits 4-6 move to 7-9, bits 7-9 move to 13-15 and
        // bits 10-12 move to 16-18.
        return ValueAnimations.animateValueAsState(targetColor, vectorConverter3, spec, null, "ColorAnimation", _composer, composerSerial & 0xe | composerSerial << 3 & 0x380 | 0xe000 & shifted | shifted & 0x70000, 8);
    }
}
