// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Play services).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
