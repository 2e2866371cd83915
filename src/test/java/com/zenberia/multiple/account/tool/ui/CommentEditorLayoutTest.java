/*
 * Drives CommentEditorLayout in the state inflation would leave it in, without a layout file: the
 * layout is built, an EditText with id editor is added, and then onFinishInflate runs. One test
 * checks that edits reach the Handler given to setHandler as message 12. The other checks that
 * enableLimit caps a Latin comment at 200 characters.
 */
package com.zenberia.multiple.account.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.zenberia.multiple.account.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentEditorLayoutTest {

    /** The layout as inflation leaves it: its editor added, then onFinishInflate. */
    private static CommentEditorLayout inflated() {
        Context context = RuntimeEnvironment.getApplication();
        CommentEditorLayout layout = new CommentEditorLayout(context, null);
        EditText editor = new EditText(context);
        editor.setId(R.id.editor);
        layout.addView(editor);
        // Called after addView, matching inflation order, so the editor child already exists when
        // the layout looks for it.
        layout.onFinishInflate();
        return layout;
    }

    @Test
    public void tellsTheHandlerAboutEveryNonEmptyEdit() {
        CommentEditorLayout layout = inflated();
        EditText editor = layout.findViewById(R.id.editor);
        List<Integer> messages = new ArrayList<>();
        layout.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });

        // Whitespace counts as a non-empty edit and sends one message, while clearing the text
        // sends none, so exactly one message arrives. The text is cleared before the check, so
        // getComment returns "" after the message has already gone.
        editor.setText("  ");
        editor.setText("");
        // The message is posted to the main looper, so it reaches the handler only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, messages.size());
        assertEquals(12, (int) messages.get(0));
        assertEquals("", layout.getComment());
    }

    @Test
    public void anEnabledLimitHoldsALatinCommentTo200Characters() {
        CommentEditorLayout layout = inflated();
        EditText editor = layout.findViewById(R.id.editor);
        layout.enableLimit();

        // Builds 250 'a' characters by filling a char array with '\0' and replacing each one. The
        // limit trims this to 200.
        editor.setText(new String(new char[250]).replace('\0', 'a'));

        assertEquals(200, layout.getComment().length());
    }
}
