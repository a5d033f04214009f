package pl.bralelix.integra.model;

/**
 * One communication interface of the panel, as kept in ConnectModel.
 */
public class InterfaceModel extends ObjectModel {

    private static final long serialVersionUID = 1L;
}
