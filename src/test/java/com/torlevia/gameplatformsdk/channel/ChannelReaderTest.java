/*
 * Builds minimal APK-shaped files and checks that channel data is read back from the signing
 * block. apk() writes filler zip data, then a signing block holding the given payloads through
 * ApkSigningBlock, then an empty central directory and its 22-byte end record. The tests read
 * payloads by ID through PayloadReader, the parsed map through ChannelReader, and the channel
 * through AppChannelUtils once the application's sourceDir points at the file.
 */
package com.torlevia.gameplatformsdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torlevia.gameplatformsdk.utils.AppChannelUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Zip data, the signing block written by the tree's own writer, an empty central directory and its end record. */
    private File apk(ApkSigningPayload... payloads) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write("PK-zip-entries".getBytes(StandardCharsets.US_ASCII));
        ApkSigningBlock block = new ApkSigningBlock();
        for (ApkSigningPayload p : payloads) block.addPayload(p);
        block.writeApkSigningBlock(out);
        // The central directory begins right where the signing block ends; the end record below
        // stores this offset, and readers step back from it to find the block.
        int cdOffset = bytes.size();
        ByteBuffer eocd = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        // The record has the standard end-of-central-directory layout: signature, two disk
        // numbers, two entry counts of zero, a central directory size of zero, its offset, and a
        // zero comment length.
        eocd.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(cdOffset).putShort((short) 0);
        out.write(eocd.array());
        File f = tmp.newFile();
        try (FileOutputStream fos = new FileOutputStream(f)) { fos.write(bytes.toByteArray()); }
        return f;
    }

    private static ApkSigningPayload payload(int id, String text) {
        // The payload is the UTF-8 bytes of the text, wrapped in a little-endian buffer.
        ByteBuffer b = ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)).order(ByteOrder.LITTLE_ENDIAN);
        return new ApkSigningPayload(id, b);
    }

    @Test
    public void readsChannelAmongOtherEntries() throws Exception {
        // The channel entry sits beside a second entry, so reading it must pick by ID, not by
        // position.
        File f = apk(payload(0x7109871a, "v2-signature"), payload(0x71777777, "{\"channel\":\"huawei\",\"campaign\":\"spring\"}"));
        assertEquals("{\"channel\":\"huawei\",\"campaign\":\"spring\"}", PayloadReader.getString(f, 0x71777777));
        assertEquals("huawei", ChannelReader.getMap(f).get("channel"));
        assertEquals("spring", ChannelReader.getMap(f).get("campaign"));
        assertEquals("v2-signature", PayloadReader.getString(f, 0x7109871a));
        // Setting sourceDir makes AppChannelUtils read this file as the installed package.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = f.getPath();
        assertEquals("huawei", AppChannelUtils.getChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fileWithoutSigningBlockHasNoChannel() throws Exception {
        File plain = tmp.newFile();
        // The file has no end record and no signing block, so getRaw returns null rather than
        // throwing.
        try (FileOutputStream fos = new FileOutputStream(plain)) { fos.write("not a zip at all, just some bytes".getBytes()); }
        assertNull(ChannelReader.getRaw(plain));
        // The file is well formed, but its only payload has ID 1, so asking for the channel ID
        // yields null.
        assertNull(PayloadReader.getString(apk(payload(1, "x")), 0x71777777));
    }

    @Test
    public void installedAppWithoutChannelFallsBackToTestChannel() {
        // The default installed application carries no channel block, and the expected value is
        // the fallback "test-channel".
        assertEquals("test-channel", AppChannelUtils.getChannel(RuntimeEnvironment.getApplication()));
    }
}
