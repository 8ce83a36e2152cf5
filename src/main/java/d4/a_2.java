/*
 * Thin facade over a v2_2 instance. Every method hands its arguments unchanged to one v2_2 method
 * and returns that method's result, and the class holds no state besides the delegate. Instances
 * come either from the static k factory, which obtains one through v2_2.t(...).q(), or from the
 * constructor with a given delegate.
 */
package d4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;

import java.util.List;
import java.util.Map;

public class a_2 {
    private final v2_2 a;

    public static a_2 k(Context context, String appId, String appVersion, String appInstanceId, Bundle bundle) {
        return v2_2.t(context, appId, appVersion, appInstanceId, bundle).q();
    }

    public void a(String userId) {
        this.a.F(userId);
    }

    public void b(String targetApp, String eventName, Bundle eventParams) {
        this.a.G(targetApp, eventName, eventParams);
    }

    public void c(String stopReason) {
        this.a.H(stopReason);
    }

    public long d() {
        return this.a.o();
    }

    public String f() {
        return this.a.w();
    }

    public List<Bundle> g(String filterKey, String filterValue) {
        return this.a.A(filterKey, filterValue);
    }

    public String h() {
        return this.a.x();
    }

    public String i() {
        return this.a.y();
    }

    public String j() {
        return this.a.z();
    }

    public int l(String packageName) {
        return this.a.n(packageName);
    }

    public Map<String, Object> m(String targetApp, String excludedPropertyName, boolean excludeAnonymous) {
        return this.a.B(targetApp, excludedPropertyName, excludeAnonymous);
    }

    public void n(String screenName, String screenClass, Bundle properties) {
        this.a.I(screenName, screenClass, properties);
    }

    /**
     * Makes the same delegate call as p but with false as the flag, and discards the result.
     */
    public void o(Bundle parameters) {
        this.a.p(parameters, false);
    }

    /**
     * Passes true as the flag and returns the Bundle the delegate produces.
     */
    public Bundle p(Bundle parameters) {
        return this.a.p(parameters, true);
    }

    public void q(Bundle defaultParams) {
        this.a.b(defaultParams);
    }

    public void r(Bundle defaultParams) {
        this.a.c(defaultParams);
    }

    public void s(Activity activity, String screenName, String screenClass) {
        this.a.d(activity, screenName, screenClass);
    }

    /**
     * The fourth argument is always true for calls made through this wrapper.
     */
    public void t(String origin, String name, Object value) {
        this.a.f(origin, name, value, true);
    }

    public final void u(boolean enabled) {
        this.a.e(enabled);
    }

    /**
     * A null delegate is stored as given, and every later call would then throw
     * NullPointerException.
     */
    public a_2(v2_2 delegate) {
        this.a = delegate;
    }

    public String e() {
        return this.a.v();
    }
}
