// Stand-in for the support-chat SDK (not served here): it only records that it was set up.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private boolean initialized;

    public void init(Context context) {
        initialized = true;
    }
}
