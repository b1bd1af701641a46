/*
 * Same read and write as b, aimed at the hidden file .device_id at the external storage root.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.os.Environment;

import java.io.File;

// The record in a file on external storage, which outlives the app's own data
final class d extends b {
    d(Context context) {
        super(context);
        this.b = new File(Environment.getExternalStorageDirectory(), ".device_id");
    }
}
