/*
 * Renders native ads into a bare FrameLayout under Robolectric and inspects the views that result.
 * The first test checks that styles 4 and 5 choose different card layouts, identified by their
 * tags, and that the text, icon and button colour are bound. The second checks that a star rating
 * from the ad reaches the rating bar named in a custom layout.
 */
package ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ads.nativemodel.NativeViewBinder;
import bs.config.AdSourceConfig;
import com.caltezo.sunny.R;
import com.google.android.gms.ads.formats.f;

/** The AdMob native renderer: card by style, the ad's assets bound, the configured button colours. */
@RunWith(RobolectricTestRunner.class)
public class NativeCardTemplateTest {

    /**
     * Builds a binder with only the style set, and each render gets the config passed in.
     */
    private ViewGroup render(int style, AdSourceConfig meta) {
        NativeViewBinder params = new NativeViewBinder();
        params.setNativeStyle(style);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        new NativeAdRenderer().show(params, container, new f(null), meta);
        return container;
    }

    @Test
    public void theStylePicksTheCardAndTheAssetsAndColoursAreBound() {
        AdSourceConfig meta = new AdSourceConfig();
        // Two button colours are given, and the assertion below expects the second as the button's
        // current background colour.
        meta.setButtonColors(Arrays.asList("#FF0000", "#00FF00"));
        ViewGroup container = render(4, meta);
        // The renderer places a wrapper in the container with the card inside it, hence the two
        // levels of getChildAt(0).
        View card = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("had_card_full", card.getTag());
        assertEquals("Ad", ((TextView) card.findViewById(R.id.native_title)).getText().toString());
        assertEquals("Ad", ((TextView) card.findViewById(R.id.native_detail)).getText().toString());
        TextView action = card.findViewById(R.id.native_action_btn);
        assertEquals("Open", action.getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.native_icon)).getDrawable());
        // The cover image view is expected to be hidden on the full card.
        assertEquals(View.GONE, card.findViewById(R.id.native_image_cover).getVisibility());
        int normal = ((ShapeDrawable) action.getBackground().getCurrent()).getPaint().getColor();
        // #00FF00 parsed with full alpha is 0xFF00FF00.
        assertEquals(0xFF00FF00, normal);

        // The same config with style 5 must give the other card layout.
        assertEquals("had_card_tiny", ((ViewGroup) render(5, meta).getChildAt(0)).getChildAt(0).getTag());
    }

    @Test
    public void theStarRatingOfTheAdIsShownInTheConfiguredView() {
        NativeViewBinder params = new NativeViewBinder();
        params.setLayoutId(R.layout.hbs_rate_app);
        params.setRatingBarId(R.id.ratebar);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The override returns 4.0, and the assertion expects exactly that value as the bar's
        // rating.
        new NativeAdRenderer().show(params, container, new f(null) {
            @Override
            public Double j() {
                return 4.0;
            }
        }, new AdSourceConfig());
        assertEquals(4.0f, ((RatingBar) container.findViewById(R.id.ratebar)).getRating(), 0f);
    }
}
