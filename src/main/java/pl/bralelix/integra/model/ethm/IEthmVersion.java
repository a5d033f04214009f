package pl.bralelix.integra.model.ethm;

/**
 * Comparison against an EthmVersion, which EthmVersion gets from Enum's compareTo.
 */
public interface IEthmVersion {
	int compareTo(EthmVersion eV);
}
