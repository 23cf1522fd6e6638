/*
 * Compose visual transformation kept as a single instance. Input of four characters or fewer is
 * passed through unchanged. Longer input gets a rebuilt display string and an offset mapping that
 * moves cursor positions across the inserted dash in both directions.
 */
package pro.zenridor.bag.presentation.invite;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

/** Shows the code with a dash after the fourth character while keeping the raw characters as the value. */
final class CodeDash implements VisualTransformation {
    public static final CodeDash INSTANCE = new CodeDash();

    private CodeDash() {
    }

    @Override
    public TransformedText filter(AnnotatedString styledText) {
        styledText.getClass();
        String text = styledText.getText();
        // With four characters or fewer there is no dash, so the styled input and the identity
        // mapping are returned as they are.
        if (text.length() <= 4) {
            return new TransformedText(styledText, OffsetMapping.Companion.getIdentity());
        }
        // The rebuilt string is built from plain text and carries none of the input's spans.
        final String dashed = text.substring(0, 4) + "-" + text.substring(4);
        return new TransformedText(new AnnotatedString(dashed, java.util.Collections.emptyList()), new OffsetMapping() {
            @Override
            public int originalToTransformed(int offset) {
                // Raw offsets past 4 shift right by one for the dash, while offset 4 stays put.
                // For "ABCDEFGH", offset 5 becomes 6, and the cursor at 4 sits before the dash.
                return offset > 4 ? offset + 1 : offset;
            }

            @Override
            public int transformedToOriginal(int offset) {
                // Display offset 5, just after the dash, maps back to 4. The result is capped at
                // the raw length, so it never points past the text.
                if (offset > 4) {
                    offset--;
                }
                int length = text.length();
                return offset > length ? length : offset;
            }
        });
    }
}
