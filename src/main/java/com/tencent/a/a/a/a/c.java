package com.tencent.a.a.a.a;

// The device id record: two device identifiers, the id kept for the device and when it was written
public final class c {
    // Android's device id (Settings.Secure.ANDROID_ID)
    public String a = null;
    // An id made for this installation
    public String b = null;
    // The id kept for the device
    public String c = null;
    // When the record was written (ms)
    public long d = 0;
}
