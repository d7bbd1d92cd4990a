// Stand-in for the mobile ads SDK, which no registry here serves: a status that holds nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
