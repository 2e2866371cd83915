/*
 * Fetches the recommendation list from a replacement server and checks that RecommendAppStore
 * keeps the package names in the server's order.
 */
package ads2;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.MainLooperPoll;
import server.ReplacementServerRule;

@RunWith(RobolectricTestRunner.class)
public class RecommendListServerTest {
    @Rule
    public ReplacementServerRule servers = new ReplacementServerRule();

    @Before
    public void setUp() {
        // Drops the cached singleton, so names from another test cannot already be there.
        ReflectionHelpers.setStaticField(RecommendAppStore.class, "instance", null);
    }

    @Test
    public void theServersRecommendationsAreKept() throws Exception {
        servers.start("{getGuojiAppRecommend: ['com.example.one', 'com.example.two']}");

        ModuleClient.getInstance().requestModule(new VirtualPkgMgr.GuojiRecommendCallback());

        // The store fills only after the response is handled, so the test polls until both names
        // are present.
        MainLooperPoll.until(() -> RecommendAppStore.getInstance().loadRecommendPackageNames().size() == 2);
        assertEquals(List.of("com.example.one", "com.example.two"), RecommendAppStore.getInstance().loadRecommendPackageNames());
    }
}
