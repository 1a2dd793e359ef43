/*
 * Republishes string resource IDs from the app's R class to code in other packages.
 */
package core;

import com.melrizo.player.R;

public final class ResourceIds {
    public static final int type_build = R.string.type_build;
    public static final int telemetry_url = R.string.telemetry_url;
}
