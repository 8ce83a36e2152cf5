/*
 * Holds the arguments for one app open ad load and runs it as a Runnable, so the code holding it
 * decides when the load happens. run() copies the fields into locals, builds a zt from the
 * context, unit id, the request's data, the flags and the callback, and calls its a(). adRequest
 * must be non-null, since getRequestData() is called on it first.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.zt;

public final class AppOpenAdLoader implements Runnable {
  public final Context context;
  public final String unitId;
  public final AdRequest adRequest;
  public final int loadFlags;
  public final AppOpenAd.AppOpenAdLoadCallback callback;

  @Override
  public final void run() {
    Context context = this.context;
    String unitId = this.unitId;
    AdRequest adRequest = this.adRequest;
    int loadFlags = this.loadFlags;
    AppOpenAd.AppOpenAdLoadCallback callback = this.callback;
    try {
      new zt(context, unitId, adRequest.getRequestData(), loadFlags, callback).a();
    } catch (IllegalStateException e) {
      // Only IllegalStateException is caught here, and it goes with the tag "AppOpenAd.load" to
      // dg0.c(context).a; any other exception leaves run().
      dg0.c(context).a(e, "AppOpenAd.load");
    }
  }

  public AppOpenAdLoader(Context context, String unitId, AdRequest adRequest, int loadFlags, AppOpenAd.AppOpenAdLoadCallback callback) {
    this.context = context;
    this.unitId = unitId;
    this.adRequest = adRequest;
    this.loadFlags = loadFlags;
    this.callback = callback;
  }
}
