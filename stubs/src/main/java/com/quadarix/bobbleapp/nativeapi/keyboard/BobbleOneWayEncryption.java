// Stand-in for the app's native one-way encryption library (a .so that ships with the app and that no registry
// serves). Without the library and its server key the text is not encrypted: it is passed on as UTF-8 bytes, and
// encrypt writes those bytes to the given file.
package com.quadarix.bobbleapp.nativeapi.keyboard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class BobbleOneWayEncryption {
    private BobbleOneWayEncryption() {
    }

    public static byte[] encryptByteArray(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    public static void encrypt(String data, String filePath) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(encryptByteArray(data));
        }
    }
}
