// Stand-in for the mobile ads SDK, which no registry here serves: no full-screen ad ever shows.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
}
