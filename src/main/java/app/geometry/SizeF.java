/*
 * Immutable width and height of finite floats, with equality by primitive comparison.
 */
package app.geometry;

public final class SizeF {
    public final float width;
    public final float height;

    public SizeF(float width, float height) {
        // Rejecting NaN and infinities keeps the == test in equals reflexive for every instance,
        // because NaN == NaN is false.
        if (!Float.isFinite(width)) throw new IllegalArgumentException("width must be finite");
        this.width = width;
        if (!Float.isFinite(height)) throw new IllegalArgumentException("height must be finite");
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SizeF)) return false;
        SizeF sizeF = (SizeF) o;
        // Primitive == treats -0.0 and 0.0 as equal, so SizeF(-0f, 1f) equals SizeF(0f, 1f).
        return sizeF.width == width && sizeF.height == height;
    }

    @Override
    public final int hashCode() {
        // Adding 0.0f turns -0.0 into 0.0, so sizes that are equal above hash alike.
        return Float.floatToIntBits(width + 0.0f) ^ Float.floatToIntBits(height + 0.0f);
    }

    @Override
    public final String toString() {
        // Example: SizeF(2f, 3.5f) prints 2.0x3.5.
        return "" + width + "x" + height;
    }
}
