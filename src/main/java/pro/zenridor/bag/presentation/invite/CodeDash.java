package pro.zenridor.bag.presentation.invite;

import unnamed.FormattedText;
import unnamed.IdentityOffsetMap;
import unnamed.OffsetTranslation;
import unnamed.RequestExecutionKt;
import unnamed.StyledText;
import unnamed.TextTransformation;

/** Shows the code with a dash after the fourth character while keeping the raw characters as the value. */
final class CodeDash implements TextTransformation {
    /**
     * Stateless, so one shared instance serves every field.
     */
    public static final CodeDash INSTANCE = new CodeDash();

    private CodeDash() {
    }

    @Override
    public FormattedText filter(StyledText styledText) {
        // Throws NullPointerException on a null input before any work.
        styledText.getClass();
        String str = styledText.text;
        // Four characters or fewer get no dash and an identity offset mapping.
        if (str.length() <= 4) {
            return new FormattedText(styledText, IdentityOffsetMap.INSTANCE);
        }
        // For example, "ABCDEFGH" is shown as "ABCD-EFGH".
        final String str2 = RequestExecutionKt.concat(str.substring(0, 4), "-", str.substring(4));
        return new FormattedText(new StyledText(str2), new OffsetTranslation() {
            @Override
            public int originalToTransformed(int offset) {
                // Offsets past the fourth character move right by one for the dash; offset 5
                // becomes 6.
                return offset > 4 ? offset + 1 : offset;
            }

            @Override
            public int transformedToOriginal(int offset) {
                // Transformed 6 maps back to 5, and the dash position 5 maps back to 4.
                if (offset > 4) {
                    offset--;
                }
                int length = str.length();
                // Clamps to the raw length, so transformed 9 in "ABCD-EFGH" maps back to 8.
                return offset > length ? length : offset;
            }
        });
    }
}
