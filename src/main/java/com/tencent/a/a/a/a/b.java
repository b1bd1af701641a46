/*
 * Keeps the record as UTF-8 text in the file the field b names, device_id in the app's files
 * directory here; d changes only that field. Reading returns null when the file is missing and
 * otherwise reads it whole; writing creates parent directories and replaces the contents.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// The record in a file private to the app
class b extends f {
    // The file the record is kept in
    protected File b = null;

    b(Context context) {
        super(context);
        this.b = new File(this.a.getFilesDir(), "device_id");
    }

    protected final String b() throws IOException {
        if (!this.b.exists()) {
            return null;
        }
        // The buffer is sized from the file's length, and readFully throws EOFException if fewer
        // bytes arrive.
        byte[] data = new byte[(int) this.b.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(this.b))) {
            in.readFully(data);
        }
        return new String(data, "UTF-8");
    }

    protected final void a(String text) throws IOException {
        this.b.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(this.b)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
