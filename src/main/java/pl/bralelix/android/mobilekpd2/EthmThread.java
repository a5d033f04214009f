/*
 * Runs one network session with the module on its own thread. It opens an encoded TCP connection
 * from the profile's host, port and key and checks a 16-byte greeting. It then loops, sending
 * either the oldest queued command or an idle frame and reading one reply each time. Other threads
 * queue commands through addCommand under the vCommand lock, and results and questions go back to
 * them as Handler messages. Only the latest instance is kept as the default.
 */
package pl.bralelix.android.mobilekpd2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import pl.bralelix.ethm.CharacterConverter;
import pl.bralelix.ethm.CommandEthm;

import util.Tcp;

public class EthmThread extends Thread implements Serializable {

	public static final int NEW_DATA = 1;
	public static final int ECOMODE_QUESTION = 2;
	public static final int RECONNECT_QUESTION = 3;
	public static final int BUSY = 4;
	public static final int ERROR_KEY = 5;

	/**
	 * The head of the list stays until its reply marks it ready to delete, so an unanswered
	 * command is written again on the next pass.
	 */
	private final ArrayList<CommandEthm> vCommand = new ArrayList<CommandEthm>();

	private Handler handler;

	private boolean connected;
	private boolean eco = true;
	private CharacterConverter characterConverter;
	private final Profile profile;
	private Tcp socket;
	/**
	 * The first byte of each reply is stored here and written as the first byte of the next
	 * outgoing frame.
	 */
	private byte secure;
	/**
	 * Lets run tell a shutdown requested through destroy apart from a failure, so it can skip the
	 * reconnect question.
	 */
	private transient volatile boolean destroyed;
	private static EthmThread instance;

	private EthmThread(Profile profile) {
		this.profile = profile;
	}

	private synchronized void closeSocket() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	public static EthmThread createDefault(Profile profile) {
		if (instance != null) {
			instance.destroy();
		}
		instance = new EthmThread(profile);

		return instance;
	}

	public static EthmThread getDefault() {
		return instance;
	}

	public void addCommand(CommandEthm command) {
		synchronized (vCommand) {
			if (command != null) {
				vCommand.add(command);
			}
		}
	}

	public void destroy() {
		destroyed = true;
		interrupt();
		connected = false;
		closeSocket();
		if (this == instance) {
			instance = null;
		}
	}

	public CharacterConverter getCharacterConverter() {
		if (characterConverter == null) {
			characterConverter = CharacterConverter.create(profile.getLang());
		}
		return characterConverter;
	}

	public void run() {
		try {
			
			// The 24-byte key is filled with 0x20 and holds the profile key at offsets 0 and 12. A
			// key longer than 12 bytes runs past the array, and the exception ends the session
			// through the outer catch.
			byte xor[] = new byte[24];	
			for(int i=0;i<xor.length;i++)xor[i]=(byte)0x20;
			byte tabKeys[] = profile.getKey().getBytes();
			System.arraycopy(tabKeys,0,xor,0, tabKeys.length);
			System.arraycopy(tabKeys,0,xor,12, tabKeys.length);
			for (int i = 0; i <= 0; i++) {
				try {
					Log.d("MobileKPD2", "Proba nawiazania polaczenia");
					socket = new Tcp(profile.getHost(), profile.getPort(), xor);
					socket.setEncode(true);
					break;
				} catch (IOException ioe) {
					Log.d("MobileKPD2", "nieudane polaczenie : " + ioe.getMessage());
					if (i == 0) {
						throw ioe;
					}
				}
			}
			socket.setPrintLog(false);
			
			byte dataBuffer16b[] = socket.recData(16);
			// The greeting's first byte seeds secure, which is why the module name is matched from
			// offset 1.
			secure = dataBuffer16b[0];
			String connectString = new String(dataBuffer16b);
			connected = false;
			Log.d("MobileKPD2", "Odebrano " + connectString);
			if (connectString.startsWith("Busy")) {
				if (handler != null) {
					handler.sendEmptyMessage(BUSY);
				}
			} else if (connectString.startsWith("G_ETHM-1", 1)) {
				connected = true;
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(ERROR_KEY);
				}
			}

			if (connected && handler != null) {
				handler.sendEmptyMessage(ECOMODE_QUESTION);
			}

			long lastTransaction = new Date().getTime();
			ByteArrayInputStream by;
			while (connected) {
				long actuality = new Date().getTime();

				CommandEthm command = null;
				synchronized (vCommand) {
					if (vCommand.size() > 0) {
						lastTransaction = actuality;
						command = vCommand.get(0);
					}
				}

				if (command != null) {
					dataBuffer16b = command.getCommand().toBytes();
					dataBuffer16b[0] = secure;
					socket.write(dataBuffer16b);
					command.setReadyToDelete(false);
				} else {
					// Idle path: after more than 3 s without a command, eco mode waits up to 20000
					// ms as 200 checks of 100 ms and stops early once a command is queued; without
					// eco the wait is zero. Sooner than 3 s, eco mode sleeps 1 s instead.
					if (lastTransaction + 3000 < actuality) {
						lastTransaction = actuality;
						int timeout;
						if (eco == true) {
							timeout = 20000;
						} else {
							timeout = 0;
						}
						for (int i = 0; i < timeout / 100; i++) {
							if (eco == true) {
								synchronized (vCommand) {
									if (vCommand.size() > 0) {
										break;
									}
								}
								sleep(100);
							}
						}
					} else if (eco == true) {
						sleep(1000);
					}
					byte[] modify = new byte[CommandEthm.EMPTY.length];
					System.arraycopy(CommandEthm.EMPTY, 0, modify, 0, modify.length);
					modify[0] = secure; // wstawiamy secure
					// klucza
					// zmiennokluczowosci
					socket.write(modify);
				}

				by = new ByteArrayInputStream(socket.read());
				int data;
				if (by == null){
					continue;
				}
				// A reply holds the next secure byte, the marker 'm' and then a type. A reply
				// without the marker is skipped and the command stays queued.
				secure = (byte) by.read();
				data = by.read();
				if ((byte) data != 'm'){
					by.close();
					continue;
				}
				data = by.read();
				switch (data) {
				case 0:
					byte[] data_message = new byte[44];
					by.read(data_message);
					if (handler != null) {
						Message message = new Message();
						// sendMessage runs while this thread holds the message lock, and
						// handleMessage locks the same message. The UI therefore handles the data
						// only after wait releases the lock, and its notify lets this loop go on.
						synchronized (message) {
							message.what = NEW_DATA;
							message.getData().putByteArray("data", data_message);
							handler.sendMessage(message);
							message.wait();
						}
					}
					if (command != null) {
						command.setReadyToDelete(true);
					}
					break;
				case 1:
				case 2:
					if (command != null) {
						if (command.parseAnswer(by)) {
							command.setReadyToDelete(true);
						}
					}
					break;
				case 3:
				default:
					break;
				}
				if (command != null && command.isReadyToDelete()) {
					synchronized (vCommand) {
						vCommand.remove(0);
					}
				}				
			}
		} catch (InterruptedException intex) {
		} catch (Exception ex) {
			// An interrupt from destroy ends the thread quietly. Any other failure is logged and,
			// unless the thread was destroyed, offered to the user as a reconnect with the
			// exception text.
			Logger.d(ex);
			
			if (handler != null && !destroyed) {
				Message message = new Message();
				message.what = RECONNECT_QUESTION;
				message.getData().putString("message", ex.getMessage());
				handler.sendMessage(message);
			}
			
		} finally {
			closeSocket();
		}
	}

	public void setEco(boolean eco) {
		this.eco = eco;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
