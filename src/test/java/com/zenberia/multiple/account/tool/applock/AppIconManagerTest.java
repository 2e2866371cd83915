/*
 * Checks that turning the launcher alias on enables its component in the package manager and saves
 * the alias class name in `AppPrefs`.
 */
package com.zenberia.multiple.account.tool.applock;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageManager;

import com.zenberia.multiple.account.framework.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads2.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppIconManagerTest {

    @Test
    public void enablingTheAliasEnablesItsComponentAndStoresItsName() {
        Application app = RuntimeEnvironment.getApplication();
        // `AppContext` is initialized before the manager singleton is first fetched on the next
        // line.
        AppContext.init(app);
        AppIconManager icons = AppIconManager.getInstance();

        icons.setAliasEnabled(true);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(icons.getAliasComponent()));
        // The stored value is the alias's class name, the same component the package manager was
        // asked about.
        assertEquals(icons.getAliasComponent().getClassName(), AppPrefs.getReplaceAppIconAlias());
    }
}
