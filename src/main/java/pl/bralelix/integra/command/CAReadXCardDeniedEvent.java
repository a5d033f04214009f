/*
 * Turns the 32 data bytes of a 0x56 answer into up to four denied-card records of eight bytes
 * each. The super constructor checks the command byte and reads the checksum. This constructor
 * then reads the same bytes again from the start to decode the records, stopping at the first slot
 * whose address is zero.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implementacja zdarzeń transpondera (odczyt komendy 0x56)
 */
public class CAReadXCardDeniedEvent extends CAReadX {

    private ArrayList<CardDeniedRecord> records = new ArrayList<CardDeniedRecord>();

    public CAReadXCardDeniedEvent(CAReadX command) throws IOException {
        super(command.getBytes());

        ByteArrayInputStream is = new ByteArrayInputStream(command.getBytes());
        // Skip command, address and bank
        CACommand.get(is, 4);

        CardDeniedRecord item;
        // One buffer is reused for every record; this works because bytesToHex turns it into a
        // String before the next record overwrites it.
        byte[] buff = new byte[6];
        int data = 0;
        // Four slots of 2 address bytes plus 6 serial bytes fill exactly the 32 data bytes.
        for (int i = 0; i < 4; i++) {
            data = CACommand.get(is);
            // The low three bits of the first byte are the segment, and they are cleared before
            // that byte becomes the high part of the address. Example: bytes 0x1A, 0x05 give
            // segment 2 and address 0x1805.
            int segment = data & 0x07;
            data &= 0xF8;
            int address = (data << 8) + CACommand.get(is);
            // A zero address ends the list, so later slots are not decoded even if they hold data.
            if (address == 0) {
                break;
            }

            // 6 bytes of card serial, stored in reverse order
            for (int j = 5; j >-1; j--) {
                // Filling from index 5 down reverses the stored order before the hex conversion.
                buff[j] = (byte) CACommand.get(is);
            }
            String card = CAUsersProxDev.GetSerial.bytesToHex(buff);

            item = new CardDeniedRecord(address, (byte) segment, card);
            records.add(item);
        }
    }

    public CardDeniedRecord[] getRecords() {
        // Returns a new array on each call; the internal list itself is not handed out.
        return records.toArray(new CardDeniedRecord[0]);
    }

    public class CardDeniedRecord {

        private int address;
        private byte segment;
        private String card;

        public CardDeniedRecord(int address, byte segment, String card) {
            this.address = address;
            this.segment = segment;
            this.card = card;
        }

        public int getAddress() {
            return address;
        }

        public byte getSegment() {
            return segment;
        }

        public String getCard() {
            return card;
        }

        public boolean isIndex(int index) {
            // Only the low 16 bits of index are compared, so 0x11805 matches address 0x1805.
            int address = index & 0xFFFF;
            return this.address == address;
        }
    }

}
