// Stand-in for the analytics service's SDK (not served by any registry): it records the events it
// is given, in order, instead of sending them to the vendor's servers.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统计事件上报（记录下收到的事件 id）。
 */
public class MobclickAgent {

    /** The event ids recorded so far, oldest first. */
    public static final List<String> RECORDED_EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        RECORDED_EVENTS.add(eventId);
    }
}
