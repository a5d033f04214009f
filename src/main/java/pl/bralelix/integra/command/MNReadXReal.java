/*
 * Packs a computed part, a result type and an index into the MNReadX address. The version is fixed
 * at 0xFF and a CAReadX reply is expected.
 */
package pl.bralelix.integra.command;

import java.util.List;

public class MNReadXReal extends MNReadX {

    public MNReadXReal(int computedPart, int resultType, int resultIndex, String password) {
        // For part 2, type 5 and index 3, the address is 0x020000 + (128 + 5) * 256 + 3 =
        // 0x028503.
        super((computedPart << 16) /* y: computed part */
                + ((resultIndex > 0 & resultType < 128 ? 1 : 0) * 128 + resultType) * 256 /* HB: type */
                + resultIndex /* LB: index */, 0xFF, password);
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return create(CAReadX.class);
    }
}
