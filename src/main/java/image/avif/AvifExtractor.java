package image.avif;

import A0.I_2;
import A0.L_2;
import A0.p_2;
import A0.q_2;
import A0.r_2;

import Y.G_2;

import java.io.IOException;

/** Avif extractor. */
public final class AvifExtractor implements p_2 {

    private final L_2 delegate;

    private final G_2 scratch;

    public AvifExtractor() {
        scratch = new G_2(4);
        delegate = new L_2(-1, -1, "image/avif");
    }

    /**
     * Compares the next four input bytes, read as one 32-bit value, with validBrand.
     */
    private boolean checkBrand(q_2 input, int validBrand) throws IOException {
        scratch.S(4);
        input.s(scratch.e(), 0, 4);
        return scratch.J() == validBrand;
    }

    @Override
    public void a(long position, long timeUs) {
        delegate.a(position, timeUs);
    }

    @Override
    public void c(r_2 output) {
        delegate.c(output);
    }

    @Override
    public boolean f(q_2 input) throws IOException {
        // Skips the leading four-byte box size so the box type comes next.
        input.j(4);
        // Both checks must pass in order; the brand is read only after the type matched.
        return checkBrand(input, 0x66747970) // ftyp
                && checkBrand(input, 0x61766966) // avif
                ;
    }

    @Override
    public int i(q_2 input, I_2 seekPosition) throws IOException {
        return delegate.i(input, seekPosition);
    }

    @Override
    public void release() {}
}
