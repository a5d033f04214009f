/*
 * Requests the temperature of one zone. The frame is the command byte followed by the zone
 * number's low byte, with no password or checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Zone temperature
 */
public class MNTemp extends MNCommand{

    public static final int MN_TEMP = 0x7F; //127;

    private int zone;

    
    public MNTemp(int zone){
        super(MN_TEMP);
        this.zone = zone;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(command);
        // ByteArrayOutputStream.write keeps only the low 8 bits, so zone numbers above 255 wrap.
        baos.write(zone);
        
        return baos.toByteArray();
    }
    
    public String toString(){
        return this.getClass().getName()+"[zone: "+this.zone+"]";
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return null;
	}
}
