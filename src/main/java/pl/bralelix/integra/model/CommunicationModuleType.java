/*
 * Lists the known communication module kinds, each bound to a fixed identifier string that
 * getIdentifier returns.
 */
package pl.bralelix.integra.model;

public enum CommunicationModuleType {
    UNKNOWN(""), 
    ETHM_MODULE("G_ETHM-1"), 
    INT_TSI("I_TSI"), 
    INT_GSM_MODULE("G_INTGSM");
    
    private final String identifier;

    private CommunicationModuleType(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
