package com.renrilia.compress;

import com.renrilia.util.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CompressorTest {

    @Test
    void gzipAndBzipRoundTripBytesAndStreams() throws Exception {
        byte[] data = "renrilia compressor 压缩 ".repeat(200).getBytes(StandardCharsets.UTF_8);
        CompressorFactory factory = new CompressorFactory();
        String[][] cases = {{"gzip", "\u001f\u008b"}, {"bzip", "BZh"}};
        for (String[] c : cases) {
            Compressor compressor = factory.getCompressor(c[0]);
            byte[] packed = compressor.compress(data);
            assertTrue(packed.length < data.length, c[0]);
            assertEquals(c[1], new String(packed, 0, c[1].length(), StandardCharsets.ISO_8859_1), c[0]);
            assertArrayEquals(data, compressor.decompress(packed), c[0]);

            // stream copy leaves the caller's output open: more can follow
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            compressor.compress(new ByteArrayInputStream(data), out);
            out.write('!');
            byte[] streamed = out.toByteArray();
            ByteArrayOutputStream back = new ByteArrayOutputStream();
            compressor.decompress(new ByteArrayInputStream(streamed, 0, streamed.length - 1), back);
            assertArrayEquals(data, back.toByteArray(), c[0]);

            ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
            try (OutputStream os = compressor.getOutputStream(wrapped)) {
                os.write(data);
            }
            try (InputStream is = compressor.getInputStream(new ByteArrayInputStream(wrapped.toByteArray()))) {
                assertArrayEquals(data, is.readAllBytes(), c[0]);
            }

            assertThrows(BaseException.class, () -> compressor.decompress(data), c[0]);
        }
        assertThrows(BaseException.class, () -> factory.getCompressor("zip"));
    }
}
