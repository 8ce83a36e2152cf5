// Stand-in for the analytics SDK's measurement client (not rebuilt): nothing is ever sent. See README.md.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client behind d4.a_2. It keeps what it is told in memory and sends nothing: events are
 * dropped, user properties, conditional properties, default event parameters and the current
 * screen are kept for the getters.
 */
public final class v2_2 {
    private final String appId;
    private final String appInstanceId;
    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private final Bundle defaultParameters = new Bundle();
    private String userId;
    private String screenName;
    private String screenClass;
    private boolean enabled = true;
    private long lastEventId;

    private v2_2(String appId, String appInstanceId) {
        this.appId = appId;
        this.appInstanceId = appInstanceId;
    }

    public static v2_2 t(Context context, String appId, String appVersion, String appInstanceId, Bundle bundle) {
        return new v2_2(appId, appInstanceId);
    }

    public d4.a_2 q() {
        return new d4.a_2(this);
    }

    public synchronized void F(String userId) {
        this.userId = userId;
    }

    /** Removes the conditional user properties of that name. */
    public synchronized void G(String targetApp, String name, Bundle params) {
        conditionalProperties.removeIf(property -> name != null && name.equals(property.getString("name")));
    }

    public void H(String reason) {
    }

    public synchronized long o() {
        return ++lastEventId;
    }

    public String w() {
        return appInstanceId;
    }

    /** The conditional user properties whose value under filterKey is filterValue (all when filterKey is null). */
    public synchronized List<Bundle> A(String filterKey, String filterValue) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if (filterKey == null || String.valueOf(filterValue).equals(String.valueOf(property.get(filterKey)))) {
                result.add(property);
            }
        }
        return result;
    }

    public synchronized String x() {
        return screenClass;
    }

    public synchronized String y() {
        return screenName;
    }

    public String z() {
        return appId;
    }

    public int n(String packageName) {
        return 25;
    }

    public synchronized Map<String, Object> B(String targetApp, String excludedName, boolean excludeAnonymous) {
        Map<String, Object> result = new HashMap<>(userProperties);
        if (excludedName != null) {
            result.remove(excludedName);
        }
        return result;
    }

    public void I(String origin, String name, Bundle params) {
    }

    public Bundle p(Bundle parameters, boolean withResponse) {
        return withResponse ? new Bundle() : null;
    }

    public synchronized void b(Bundle property) {
        conditionalProperties.add(new Bundle(property));
    }

    public synchronized void c(Bundle parameters) {
        defaultParameters.putAll(parameters);
    }

    public synchronized void d(Activity activity, String screenName, String screenClass) {
        this.screenName = screenName;
        this.screenClass = screenClass != null ? screenClass : activity.getClass().getCanonicalName();
    }

    public synchronized void f(String origin, String name, Object value, boolean setOrigin) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized void e(boolean enabled) {
        this.enabled = enabled;
    }

    public String v() {
        return appId;
    }
}
