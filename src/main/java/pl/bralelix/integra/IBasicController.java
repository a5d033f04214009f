package pl.bralelix.integra;

/**
 * Gives access to a controller's connection thread and lets callers register for its state
 * changes.
 */
public interface IBasicController
{
    /**
     * Dodanie listenera który obsłuży zmianę stanu połączenia
     *
     * @param infoStateListener
     */
    public void addConnectionStateListener(EthmThread.InfoStateListener infoStateListener);

    /**
     * Usunięcie listenera który obsługiwał zmianę stanu połączenia
     *
     * @param infoStateListener
     */
    public void removeConnectionStateListener(EthmThread.InfoStateListener infoStateListener);

    /**
     * zwraca obiekt EthmThread
     *
     * @return
     */
    public EthmThread getEthmThread();
}
