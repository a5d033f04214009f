package pl.bralelix.integra.model;

/**
 * Collection of interface models.
 */
public class ConnectModel extends CollectionModel<InterfaceModel> {
	
	/**
	 * Kept fixed so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

}
