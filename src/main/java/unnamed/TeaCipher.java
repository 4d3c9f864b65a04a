package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class TeaCipher {

    private static Random random = new SecureRandom();
    private byte[] block;
    private byte[] iv;
    private byte[] output;
    private int outPos;
    private int inOffset;
    private int blockPos;
    private int counter;
    private int readCount;
    private boolean firstBlock;
    private byte[] key;

    public TeaCipher(byte[] key) {
        if (key != null && key.length == 16) {
            this.firstBlock = true;
            this.key = key;
        } else {
            throw new IllegalArgumentException("Key length must be 16!");
        }
    }

    public byte[] encrypt(byte[] data) {
        return this.encryptBlocks(data, 0, data.length);
    }

    public String encryptToHex(byte[] data) {
        return HexUtil.toHex(this.encrypt(data));
    }

    private byte[] encryptBlocks(byte[] data, int offset, int length) {
        this.block = new byte[8];
        this.iv = new byte[8];
        this.blockPos = 1;
        this.counter = 0;
        this.inOffset = 0;
        this.outPos = 0;
        this.firstBlock = true;
        // padding length so that the whole output is a multiple of 8 bytes
        this.blockPos = (length + 10) % 8;
        if (this.blockPos != 0) {
            this.blockPos = 8 - this.blockPos;
        }

        this.output = new byte[this.blockPos + length + 10];
        this.block[0] = (byte) ((nextRandom() & 248) | this.blockPos);

        int index;
        for (index = 1; index <= this.blockPos; ++index) {
            this.block[index] = (byte) (nextRandom() & 255);
        }

        ++this.blockPos;

        for (index = 0; index < 8; ++index) {
            this.iv[index] = 0;
        }

        for (this.counter = 1; this.counter <= 2; ) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = (byte) (nextRandom() & 255);
                ++this.counter;
            }

            if (this.blockPos == 8) {
                this.flushBlock();
            }
        }

        while (length > 0) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = data[offset++];
                --length;
            }

            if (this.blockPos == 8) {
                this.flushBlock();
            }
        }

        for (this.counter = 1; this.counter <= 7; ) {
            if (this.blockPos < 8) {
                this.block[this.blockPos++] = 0;
                ++this.counter;
            }

            if (this.blockPos == 8) {
                this.flushBlock();
            }
        }

        return this.output;
    }

    public byte[] decrypt(byte[] data) {
        return decryptBlocks(data, 0, data.length);
    }

    private byte[] decryptBlocks(byte[] data, int offset, int length) {
        this.inOffset = 0;
        this.outPos = 0;
        byte[] previous = new byte[offset + 8];
        if (length % 8 == 0 && length >= 16) {
            this.iv = teaDecipher(data, offset);
            this.blockPos = this.iv[0] & 7;
            int remaining = length - this.blockPos - 10;
            if (remaining >= 0) {
                for (int index = offset; index < previous.length; ++index) {
                    previous[index] = 0;
                }

                this.output = new byte[remaining];
                this.inOffset = 0;
                this.outPos = 8;
                this.readCount = 8;
                ++this.blockPos;

                for (this.counter = 1; this.counter <= 2; ) {
                    if (this.blockPos < 8) {
                        ++this.blockPos;
                        ++this.counter;
                    }

                    if (this.blockPos == 8) {
                        if (!this.readNextBlock(data, offset, length)) {
                            return null;
                        }
                        previous = data;
                    }
                }

                for (int outIndex = 0; remaining != 0; ) {
                    if (this.blockPos < 8) {
                        this.output[outIndex] = (byte) (previous[this.inOffset + offset + this.blockPos] ^ this.iv[this.blockPos]);
                        ++outIndex;
                        --remaining;
                        ++this.blockPos;
                    }

                    if (this.blockPos == 8) {
                        this.inOffset = this.outPos - 8;
                        if (!this.readNextBlock(data, offset, length)) {
                            return null;
                        }
                        previous = data;
                    }
                }

                // trailing padding must decrypt to zeros
                for (this.counter = 1; this.counter < 8; ++this.counter) {
                    if (this.blockPos < 8) {
                        if ((previous[this.inOffset + offset + this.blockPos] ^ this.iv[this.blockPos]) != 0) {
                            return null;
                        }

                        ++this.blockPos;
                    }

                    if (this.blockPos == 8) {
                        this.inOffset = this.outPos;
                        if (!this.readNextBlock(data, offset, length)) {
                            return null;
                        }
                        previous = data;
                    }
                }

                return this.output;
            }
        }

        return null;
    }

    // 16 rounds of TEA on one 8-byte block
    private byte[] teaEncipher(byte[] data) {
        byte[] result = null;

        try {
            int rounds = 16;
            long v0 = bytesToLong(data, 0, 4);
            long v1 = bytesToLong(data, 4, 4);
            long key0 = bytesToLong(this.key, 0, 4);
            long key1 = bytesToLong(this.key, 4, 4);
            long key2 = bytesToLong(this.key, 8, 4);
            long key3 = bytesToLong(this.key, 12, 4);
            long sum = 0L;
            long delta = ~0x61c88646L & 4294967295L;

            while (rounds-- > 0) {
                sum += delta;
                sum &= 4294967295L;
                v0 = v0 + ((v1 << 4) + key0 ^ v1 + sum ^ (v1 >>> 5) + key1) & 4294967295L;
                v1 = v1 + ((v0 << 4) + key2 ^ v0 + sum ^ (v0 >>> 5) + key3) & 4294967295L;
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt((int) v0);
            dataStream.writeInt((int) v1);
            dataStream.close();
            result = byteStream.toByteArray();
        } catch (IOException e) {
            ;
        }

        return result;
    }

    private byte[] teaDecipher(byte[] data, int offset) {
        byte[] result = null;

        try {
            int rounds = 16;
            long v0 = bytesToLong(data, offset, 4);
            long v1 = bytesToLong(data, offset + 4, 4);
            long key0 = bytesToLong(key, 0, 4);
            long key1 = bytesToLong(key, 4, 4);
            long key2 = bytesToLong(key, 8, 4);
            long key3 = bytesToLong(key, 12, 4);
            long sum = ~0x1c88646fL & 4294967295L;
            long delta = ~0x61c88646L & 4294967295L;

            while (rounds-- > 0) {
                v1 = v1 - ((v0 << 4) + key2 ^ v0 + sum ^ (v0 >>> 5) + key3) & 4294967295L;
                v0 = v0 - ((v1 << 4) + key0 ^ v1 + sum ^ (v1 >>> 5) + key1) & 4294967295L;
                sum -= delta;
                sum &= 4294967295L;
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt((int) v0);
            dataStream.writeInt((int) v1);
            dataStream.close();
            result = byteStream.toByteArray();
        } catch (IOException e) {
            ;
        }

        return result;
    }

    private byte[] decipherBlock(byte[] data) {
        return this.teaDecipher(data, 0);
    }

    private void flushBlock() {
        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            if (this.firstBlock) {
                this.block[this.blockPos] = (byte) (this.block[this.blockPos] ^ this.iv[this.blockPos]);
            } else {
                this.block[this.blockPos] = (byte) (this.block[this.blockPos] ^ this.output[this.inOffset + this.blockPos]);
            }
        }

        byte[] encrypted = this.teaEncipher(this.block);
        System.arraycopy(encrypted, 0, this.output, this.outPos, 8);

        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            this.output[this.outPos + this.blockPos] = (byte) (this.output[this.outPos + this.blockPos] ^ this.iv[this.blockPos]);
        }

        System.arraycopy(this.block, 0, this.iv, 0, 8);
        this.inOffset = this.outPos;
        this.outPos += 8;
        this.blockPos = 0;
        this.firstBlock = false;
    }

    private boolean readNextBlock(byte[] data, int offset, int length) {
        boolean success = true;

        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            if (this.readCount + this.blockPos >= length) {
                return success;
            }

            this.iv[this.blockPos] = (byte) (this.iv[this.blockPos] ^ data[this.outPos + offset + this.blockPos]);
        }

        this.iv = this.decipherBlock(this.iv);
        if (this.iv == null) {
            success = false;
        } else {
            this.readCount += 8;
            this.outPos += 8;
            this.blockPos = 0;
        }

        return success;
    }

    private int nextRandom() {
        return random.nextInt();
    }

    public static long bytesToLong(byte[] data, int offset, int length) {
        long value = 0L;
        int end = length > 8 ? offset + 8 : offset + length;

        while (offset < end) {
            value = data[offset] & 255L | value << 8;
            ++offset;
        }

        return value >>> 32 | (4294967295L & value);
    }
}
