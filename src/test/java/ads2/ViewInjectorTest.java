/*
 * Checks that ViewInjector.injectViews fills a @ViewById field from the view with that id under
 * the given root only when the field is still null, and leaves unannotated fields untouched.
 */
package ads2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenberia.multiple.account.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    static class Holder {
        @ViewById(R.id.editor)
        EditText editor;
        /**
         * Same id as editor, but set before injection, so it must keep its earlier view.
         */
        @ViewById(R.id.editor)
        View kept;
        EditText plain;
    }

    @Test
    public void fillsOnlyEmptyAnnotatedFieldsFromTheSource() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        EditText editor = new EditText(context);
        editor.setId(R.id.editor);
        root.addView(editor);
        Holder holder = new Holder();
        View earlier = new View(context);
        holder.kept = earlier;

        ViewInjector.injectViews(holder, root);

        assertSame(editor, holder.editor);
        assertSame(earlier, holder.kept);
        assertNull(holder.plain);
    }
}
