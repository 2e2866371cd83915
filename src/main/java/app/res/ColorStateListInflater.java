/*
 * Builds a ColorStateList from a parser positioned in a color resource, using the platform
 * overload that takes a theme whenever the device supports it.
 */
package app.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates a {@link ColorStateList} from a color XML resource. The platform does the parsing; it
 * resolves theme attributes from API 23 on.
 */
public final class ColorStateListInflater {

    public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The theme-taking overload exists from API 23; on older devices the theme argument is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorStateList.createFromXml(r, parser, theme);
        }
        return ColorStateList.createFromXml(r, parser);
    }
}
