package com.obvevo.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Media paths: every image (any _WxH variant) is one plain grey PNG, except a profile picture the
 * app uploaded; audio is one second of generated silence (WAV); video a minimal MP4 file.
 */
final class Media {

    static final byte[] PNG = png(16, 16);
    static final byte[] AUDIO = wav(8000);
    static final byte[] VIDEO = mp4();
    static final int AUDIO_SIZE = AUDIO.length;

    private Media() {
    }

    static StandInServer.Answer answer(String path, Accounts accounts) {
        if (path.startsWith("/avatar/")) {
            // the avatar of a user, named by the hash of the e-mail (Util.getMD5FromString)
            return new StandInServer.Answer(200, "image/png", PNG);
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (path.lastIndexOf('.') < path.lastIndexOf('/')) {
            return null;
        }
        switch (ext) {
            case "jpg", "jpeg", "png", "gif", "webp", "bmp" -> {
                byte[] picture = accounts.picture(path);
                return new StandInServer.Answer(200, "image/png", picture != null ? picture : PNG);
            }
            case "mp3", "wav", "aac", "m4a", "ogg" -> {
                return new StandInServer.Answer(200, "audio/wav", AUDIO);
            }
            case "mp4", "3gp", "m4v", "webm" -> {
                return new StandInServer.Answer(200, "video/mp4", VIDEO);
            }
            default -> {
                return null;
            }
        }
    }

    private static byte[] png(int w, int h) {
        try {
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (i % (1 + w * 3) == 0) ? 0 : (byte) 0xC0;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buf = new byte[raw.length + 64];
            byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** 8 kHz, 8-bit mono silence of {@code samples} samples. */
    private static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }

    /** An ftyp box and an empty media-data box. */
    private static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.writeBytes(ftyp);
        out.writeBytes(new byte[]{0, 0, 4, 8, 'm', 'd', 'a', 't'});
        out.writeBytes(new byte[1024]);
        return out.toByteArray();
    }
}
