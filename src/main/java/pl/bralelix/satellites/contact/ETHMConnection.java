package pl.bralelix.satellites.contact;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.NbBundle;

/**
 * Opens a TCP connection to an ETHM module by trying three routes in turn. It first connects out
 * to the module's outer address, then to its inner address, and then listens on the source port
 * for the module to connect in. connect() repeats these routes for up to three rounds with
 * two-second pauses. The winning route stores its socket in the inherited socket field, which
 * connect() then wraps in data streams when createDataStreams is set.
 */
class ETHMConnection extends Connection {
	private static final Logger logger = Logger.getLogger(ETHMConnection.class.getName());

	private final InetAddress outerIp;
	private final int outerPort;
	private final InetAddress innerIp;
	private final int innerPort;
	/**
	 * Local address and port that both outbound sockets bind to. sourcePort is also the port
	 * listenServerPort listens on.
	 */
	private final InetAddress sourceIp;
	private final int sourcePort;

	public ETHMConnection(
		InetAddress outerIp, int outerPort, InetAddress innerIp, int innerPort, InetAddress sourceIp, int sourcePort
	) {
		super(false);
		this.outerIp = outerIp;
		this.outerPort = outerPort;
		this.innerIp = innerIp;
		this.innerPort = innerPort;
		this.sourceIp = sourceIp;
		this.sourcePort = sourcePort;
	}

	/**
	 * Próba nawiązania połączenia na adres zewnęstrzny ethm
	 *
	 * @return
	 */
	private Boolean connectOuterIp() {
		logger.log(Level.INFO, "Start connecting ({0}:{1, number, #})", new Object[]{outerIp, outerPort});
		Boolean connected;
		Socket socketOuterIp = new Socket();
		try {
			// Address reuse is enabled before bind so the same local port can be bound again soon
			// after an earlier attempt closed it.
			socketOuterIp.setReuseAddress(true);
			socketOuterIp.bind(new InetSocketAddress(sourceIp, sourcePort));
			socketOuterIp.setReuseAddress(true);
			// SO_TIMEOUT limits blocking reads on the stream, not the connect call itself.
			socketOuterIp.setSoTimeout(20000);
			socketOuterIp.connect(new InetSocketAddress(outerIp, outerPort));
			socket = socketOuterIp;

			logger.log(Level.INFO, "Conected ({0}:{1, number, #})", new Object[]{outerIp, outerPort});
			connected = Boolean.TRUE;
		} catch (IOException ex1) {
			logger.log(Level.SEVERE, ex1.getMessage(), ex1);
			try {
				// Closing releases the bound source port so the next route can bind it.
				socketOuterIp.close();
			} catch (IOException closeEx) {
				logger.log(Level.FINE, closeEx.getMessage(), closeEx);
			}
			connected = Boolean.FALSE;
		}

		return connected;
	}

	/**
	 * Próba nawiązania połączenia na adres wewnętrzny ethm
	 *
	 * @return null gdy nie ma lokalnego adresu, w przeciwnym razie wynik
	 *         połączenia
	 */
	private Boolean connectInnerIp() {
		logger.log(Level.INFO, "Start connecting ({0}:{1, number, #})", new Object[]{innerIp, innerPort});
		Boolean connected;
		// A wildcard address means no inner address is known. null reports that no attempt was
		// made, which differs from FALSE for a failed attempt.
		if (innerIp.isAnyLocalAddress()) {
			logger.log(Level.INFO, "No local address ({0}:{1, number, #})", new Object[]{innerIp, innerPort});
			connected = null;
		} else {
			Socket socketInnerIp = new Socket();
			try {
				socketInnerIp.setReuseAddress(true);
				socketInnerIp.bind(new InetSocketAddress(sourceIp, sourcePort));
				socketInnerIp.setReuseAddress(true);
				socketInnerIp.setSoTimeout(10000);
				socketInnerIp.connect(new InetSocketAddress(innerIp, innerPort));
				socket = socketInnerIp;

				logger.log(Level.INFO, "Conected ({0}:{1, number, #})", new Object[]{innerIp, innerPort});
				connected = Boolean.TRUE;
			} catch (IOException ex2) {
				logger.log(Level.SEVERE, ex2.getMessage(), ex2);
				try {
					socketInnerIp.close();
				} catch (IOException closeEx) {
					logger.log(Level.FINE, closeEx.getMessage(), closeEx);
				}
				connected = Boolean.FALSE;
			}
		}

		return connected;
	}

	/**
	 * Otwarcie portu w oczekiwaniu na próbę połączenia po stronie ethm
	 *
	 * @return
	 */
	public Boolean listenServerPort() {
		// try-with-resources closes only the listening socket. The accepted socket stays open in
		// the socket field.
		try (ServerSocket serverSocket = new ServerSocket()) {
			// accept() gives up after 20 seconds with SocketTimeoutException, an IOException, so
			// the method returns FALSE.
			serverSocket.setSoTimeout(20000);
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(sourcePort));
			serverSocket.setReuseAddress(true);
			socket = serverSocket.accept();

			return Boolean.TRUE;
		} catch (IOException ex) {
			Logger.getLogger(ETHMConnection.class.getName())
				.log(Level.SEVERE, null, ex);
		}

		return Boolean.FALSE;
	}

	@Override
	public void connect() throws ContactException {
		Boolean connected = Boolean.FALSE;
		int connectionTries = 0;
		final int maxConnectionTries = 3;
		final long afterConnectionTryWait = 2 * 1000;
		// In the worst case each round is an outer failure, a 2 s pause, an inner failure, a 2 s
		// pause, a 20 s listen and a 2 s pause. Three rounds take at least 78 seconds plus the
		// connect attempts.
		while (connectionTries < maxConnectionTries && !connected) {
			connected = connectOuterIp();
			if (!connected) {
				try {
					Thread.sleep(afterConnectionTryWait);
				} catch (InterruptedException ex) {
					// Catching InterruptedException clears the thread's interrupt status, and the
					// round continues.
					Logger.getLogger(ETHMConnection.class.getName())
						.log(Level.SEVERE, null, ex);
				}

				connected = connectInnerIp();//null - brak interfejsu lokalnego
				//true - nawiązanie połączenia
				//false - błąd połączenia
				if (connected == null || !connected) { //gdy nie udało się połączyć wewnętrznie
					//na sieć lokalną, czekamy na połączenie z ethm
					if (connected == null) { //gdy brak lokalnego ip
						// When no inner attempt was made, the pause before listening is skipped.
						connected = Boolean.FALSE;
					} else {
						try {
							Thread.sleep(afterConnectionTryWait);
						} catch (InterruptedException ex) {
							Logger.getLogger(ETHMConnection.class.getName())
								.log(Level.SEVERE, null, ex);
						}
					}
					connected = listenServerPort();
					if (!connected) {
						try {
							Thread.sleep(afterConnectionTryWait);
						} catch (InterruptedException ex) {
							Logger.getLogger(ETHMConnection.class.getName())
								.log(Level.SEVERE, null, ex);
						}
					}
				}
			}
			// One increment per round, so after three failed rounds the message reports 3.
			connectionTries += 1;
		}

		if (!connected) {
			throw new ContactException(MessageFormat.format(
					NbBundle.getMessage(ETHMConnection.class, "MSG_Po_prob_ach_nie_udalo_sie_uzyskac_polaczenia"), connectionTries));
		} else {
			if (createDataStreams) {
				try {
					output = new DataOutputStream(socket.getOutputStream());
					input = new DataInputStream(socket.getInputStream());
				} catch (IOException ex) {
					// A failure to wrap the socket in streams is reported as a broken connection,
					// with the IOException as its cause.
					throw new ContactException(NbBundle.getMessage(ETHMConnection.class, "MSG_Polaczenie_z_ETHM_zostalo_przerwane"), ex);
				}
			}
		}
	}
}
