/*
 * Extracts service UUIDs from BLE advertising data. The data is a run of structures, each made of
 * a length byte, a type byte and length-1 data bytes. Types 0x02/0x03 hold little-endian 16-bit
 * UUIDs, which are expanded into the Bluetooth base UUID. Types 0x06/0x07 hold 128-bit UUIDs, read
 * as two little-endian longs with the low half first. Other types are skipped.
 */
package com.smart.ble;

import com.smart.util.ILog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidHelper {

    //Parse UUIDs from advertised data.
    public static List<UUID> parseUUIDs(final byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<UUID>();
        int offset = 0;
        // Parsing stops at a zero length byte or once fewer than three bytes remain.
        while (offset < advertisedData.length - 2) {
            int length = advertisedData[offset++] & 0xFF;
            if (length == 0) break;

            // Read without masking, but every matched case value is small and positive.
            int type = advertisedData[offset++];
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    while (length > 1 && offset + 1 < advertisedData.length) {
                        int uuid16 = advertisedData[offset++] & 0xFF;
                        // Example: data bytes 0D 18 give 0x180D, formatted as
                        // "0000180d-0000-1000-8000-00805f9b34fb".
                        uuid16 += (advertisedData[offset++] & 0xFF) << 8;
                        length -= 2;
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    break;

                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    while (length >= 16) {
                        try {
                            // A structure running past the end of the array throws here; the error
                            // is logged, and finally still advances past the 16 bytes.
                            ByteBuffer buffer = ByteBuffer.wrap(advertisedData, offset, 16)
                                    .order(ByteOrder.LITTLE_ENDIAN);
                            long lsb = buffer.getLong();
                            long msb = buffer.getLong();
                            uuids.add(new UUID(msb, lsb));
                        }catch (IndexOutOfBoundsException e) {
							ILog.e(e.toString());
                        }finally {
                            offset += 16;
                            length -= 16;
                        }
                    }
                    break;

                default:
                    // length counts the type byte already consumed, hence the -1.
                    offset += length - 1;
                    break;
            }
        }

        for(UUID uuid: uuids) {
            ILog.e("---spe--UUID-----:  " +uuid.toString());
        }

        return uuids;
    }
}
