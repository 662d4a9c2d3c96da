/*
 * Test helpers that load fixture files from the root of the test classpath, turn those files or
 * raw bytes into standard Base64 text, and pull one named field out of a JSON answer as a string.
 */
package cfca.sadk.api;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Parties made with openssl (see README): alice.p12 (RSA, password alice123) with alice.cer,
 * carol.sm2 (SM2 container, password carol123) with carol.cer, dave.sm2 (password dave123).
 */
final class TestFiles {

    private TestFiles() {
    }

    static byte[] read(String name) throws Exception {
        return Files.readAllBytes(Paths.get(TestFiles.class.getResource("/" + name).toURI()));
    }

    static String base64(String name) throws Exception {
        return base64(read(name));
    }

    static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static String field(String json, String name) {
        // A field that is missing from the JSON gives null.
        return JSON.parseObject(json).getString(name);
    }
}
