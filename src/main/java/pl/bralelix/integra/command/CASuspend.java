/*
 * Marks answer 112 (0x70) as handled by CACommandNotSupported; the class adds only the id
 * constant.
 */
package pl.bralelix.integra.command;

public class CASuspend extends CACommandNotSupported {

    /**
     * Command Id
     */
    public final static int CA_SUSPEND = 112;
    
    public CASuspend(byte[] bytes) {
        super(bytes);        
    }

}
