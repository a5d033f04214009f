/*
 * Screen that mirrors the module's keypad, with two text lines, a grid of LEDs and a 16-key pad.
 * Each onResume starts a fresh EthmThread and the LED refresher, and each onPause destroys both,
 * so the session lives only while the screen is in front. Key presses go through sendKeyCode,
 * which queues commands on the thread. Replies come back through ethmHandler, where parseData
 * decodes display data and connection problems become dialogs. The eco mode answer is kept in
 * ecoMode and saved with the instance state.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import pl.bralelix.ethm.CharacterConverter;
import pl.bralelix.ethm.CommandBuilder;
import pl.bralelix.ethm.CommandEthm;

public class KeypadActivity extends Activity {

	public static final int SOUND_FCFC00 = 0xFCFC00;
	public static final int SOUND_C00000 = 0xC00000;

	/**
	 * Stays null until the user answers the eco mode dialog; true means eco mode is on.
	 */
	private Boolean ecoMode;
	private transient EthmThread ethmThread;

	private boolean terminalMode;
	private int cursorPosition = -1;
	private LedAdapter ledAdapter;
	private transient TextView textViewLineA;
	private transient TextView textViewLineB;
	/**
	 * Counts the digits typed so far in keypad mode, from 0 to 16. password holds them at indexes
	 * 0 to counterKey - 1.
	 */
	private int counterKey;
	private byte[] password = new byte[16];
	/**
	 * Holds the last 32 text bytes shown; setText compares against it to skip unchanged text.
	 */
	private byte[] bText;

	private Handler ethmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Locking the message pairs with the wait in EthmThread.run. The notify in finally
			// releases that thread even when handling throws.
			synchronized (msg) {
				try {
					switch (msg.what) {
					case EthmThread.NEW_DATA: {
						try {
							parseData(msg.getData().getByteArray("data"));
						} catch (IOException e) {
							Logger.d(e);
						}
						break;
					}
					case EthmThread.BUSY:
						showReconnectQuestion(getString(R.string.Serwer_zajety));
						break;
					case EthmThread.ERROR_KEY:
						showReconnectQuestion(getString(R.string.Nieprawidlowy_klucz));
						break;
					case EthmThread.ECOMODE_QUESTION:
						showEcoModeQuestion();
						break;
					case EthmThread.RECONNECT_QUESTION:
						showReconnectQuestion(msg.getData().getString("message"));
						break; 
					} 
				} catch (Exception ex) {
					Logger.d("Nieudane wykonanie 'handleMessage' : " + msg.toString());
				} finally {
					msg.notify();
				}
			} 
		}
	};

	private void connect() {
		Profile profile = (Profile) getIntent().getExtras().get("profile");
		Logger.d("Keypad activity profile : " + profile.getName());
		// Each call builds a new default thread, and building it destroys any earlier one, so a
		// reconnect replaces the session instead of adding one.
		ethmThread = EthmThread.createDefault(profile);
		ethmThread.setHandler(ethmHandler);
		ethmThread.start();
	}

	
	private void destroy_2() {
		if (ethmThread != null) {
			ethmThread.destroy();
			// Clearing the field also makes showReconnectQuestion ignore messages that arrive
			// after the pause.
			ethmThread = null;
		}
		ledAdapter.destroy();
	}

	private void init() {
		connect();
		ledAdapter.getLedsRefresher().start();
	}


	private void sendKeyCode(int keyCode, String asciiKey) {
		// In terminal mode each key goes straight to the module. Printable ASCII 0x20 to 0x7E
		// would be sent as type 0xE with one data byte. The keypad's codes are 0 to 15, so its
		// keys always take the type 0x10 path with size 0.
		if (terminalMode) {
			setSound(KeypadActivity.SOUND_C00000);
			CommandBuilder command;
			if (keyCode >= 0x20 && keyCode <= 0x7E) {
				byte[] data = { (byte) keyCode };
				command = new CommandBuilder(0xE, data, data.length);
			} else {
				byte[] data = { (byte) keyCode };
				command = new CommandBuilder(0x10, data, 0);
			}
			ethmThread.addCommand(new CommandEthm(this, command));
		} else {
			switch (keyCode) {
			case ButtonEx.VK_OK:
			case ButtonEx.VK_STAR:
			case ButtonEx.VK_UP:
			case ButtonEx.VK_LEFT:
			case ButtonEx.VK_RIGHT:
			case ButtonEx.VK_DOWN: {
				// When no digits have been typed, the key code alone is sent as type 0x10.
				if (counterKey == 0) {
					setSound(KeypadActivity.SOUND_FCFC00);
					byte[] data = { (byte) keyCode };
					CommandBuilder command = new CommandBuilder(0x10, data, 0);
					ethmThread.addCommand(new CommandEthm(this, command));
				} else {
					// With one digit typed, OK sends type 0x30 with that digit, star sends it
					// compressed as type 0x3, and the arrows only play a tone.
					if (counterKey == 1) {
						int typeCommand = -1;
						byte[] data = null;
						int dataSize = 0;
						switch (keyCode) { 
						case ButtonEx.VK_OK: {
							typeCommand = 0x30;
							data = new byte[] { password[0] };
							break;
						}
						case ButtonEx.VK_STAR:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0x3;
							break;
						case ButtonEx.VK_UP:
						case ButtonEx.VK_LEFT:
						case ButtonEx.VK_RIGHT:
						case ButtonEx.VK_DOWN:
							setSound(KeypadActivity.SOUND_FCFC00);
							break;
						}
						if (typeCommand != -1) {
							CommandBuilder command = new CommandBuilder(typeCommand, data, dataSize);
							ethmThread.addCommand(new CommandEthm(this, command));
						}
					} else {
						// With two or more digits typed, the compressed digits are sent with a
						// type picked by the key: 2 for OK, 0x3 for star, and 0xA, 0xB, 0xC, 0xD
						// for up, left, right and down.
						setSound(KeypadActivity.SOUND_C00000);
						int typeCommand = -1;
						byte[] data = null;
						int dataSize = 0;
						boolean send = true;
						switch (keyCode) {
						case ButtonEx.VK_OK:
							typeCommand = 2;
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							break;
						case ButtonEx.VK_STAR:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0x3;
							break;
						case ButtonEx.VK_UP:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0xA;
							break;
						case ButtonEx.VK_LEFT:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0xB;
							break;
						case ButtonEx.VK_RIGHT:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0xC;
							break;
						case ButtonEx.VK_DOWN:
							data = CommandBuilder.compressChars(password, counterKey);
							dataSize = data.length;
							typeCommand = 0xD;
							break;
						default:
							send = false;
						}
						if (send) {
							CommandBuilder command = new CommandBuilder(typeCommand, data, dataSize);
							ethmThread.addCommand(new CommandEthm(this, command));
						}
					}
					// Any function key pressed after digits clears the count, so the next digits
					// start a new entry.
					counterKey = 0;
				}

				break;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9: {
				// Example: typing 4 then 7 leaves counterKey at 2, password[0] at 4 and
				// password[1] at 7, and line B shows two asterisks. A 17th digit resets the count
				// to 0 and clears the line instead of being stored.
				counterKey++;
				if (counterKey > 16) {
					counterKey = 0;
					setSound(KeypadActivity.SOUND_FCFC00);
				} else {
					int i = Integer.parseInt(asciiKey);
					password[counterKey - 1] = (byte) i;
					setSound(KeypadActivity.SOUND_C00000);
				}

				String text = "";
				for (int i = 0; i < counterKey; i++) {
					text += "*";
				}
				setLineB(text);
				break;
			}
			}
		}
	}

	private void setLineA(String text) {
		// The view lookup is cached, and a missing view just skips the update.
		if (textViewLineA == null) {
			textViewLineA = (TextView) findViewById(R.id.M1);
		}
		if (textViewLineA != null) {
			textViewLineA.setText(text);
		}
	}

	private void setLineB(String text) {
		if (textViewLineB == null) {
			textViewLineB = (TextView) findViewById(R.id.M2);
		}
		if (textViewLineB != null) {
			textViewLineB.setText(text);
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.d("change config " + newConfig.toString());
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("Keypad activity on Create");
		
		

		Profile profile = (Profile) getIntent().getExtras().get("profile");
		setTitle(profile.getName());

		setContentView(R.layout.keypad);

		
		// Initialize the Keyboard adapter.
		GridView keyboard = (GridView) findViewById(R.id.Keypad);
		// Each tap collects or queues the key through sendKeyCode and then vibrates for 50 ms.
		keyboard.setAdapter(new KeypadAdapter(this, new View.OnClickListener() {
            public void onClick(View v) { 
            	ButtonEx but = (ButtonEx) v;
    			sendKeyCode(but.getCodeKey(), but.getAsciiKey());
    			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
    			vibrator.vibrate(50); 
            } 
        }));
		
		// Initialize the Leds adapter.
		ledAdapter = new LedAdapter(this);
		GridView leds = (GridView) findViewById(R.id.Leds);
		leds.setAdapter(ledAdapter);
		
	}

	@Override
	protected void onPause() {
		Logger.d("onPause"); 
		// The session and the LED updates stop on every pause, and onResume restarts them through
		// init.
		destroy_2();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger.d("onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	
		// Restoring the answer lets showEcoModeQuestion apply it to the new thread instead of
		// asking again.
		if (savedInstanceState.containsKey("ecoMode")) {
			ecoMode = savedInstanceState.getBoolean("ecoMode");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Logger.d("onResume");
		init();	
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	
		// ecoMode stays unset until the user answers the eco mode question
		if (ecoMode != null) {
			outState.putBoolean("ecoMode", ecoMode);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Logger.d("onStart");
		super.onStart();
	}

	/**
	 * Decodes the 44-byte display block. It holds 32 text bytes for two 16-byte lines, 6 LED
	 * states, a flag byte whose bit 0 selects terminal mode, the cursor position and a 3-byte
	 * big-endian frequency. The last byte is not read.
	 */
	public void parseData(byte[] data) throws IOException {
		try {
			ByteArrayInputStream bs = new ByteArrayInputStream(data);
			byte[] textBytes = new byte[32];
			bs.read(textBytes);
			int[] ledsStates = new int[6];
			for (int i = 0; i < ledsStates.length; i++) {
				ledsStates[i] = bs.read();
			}
			ledAdapter.setLedsState(ledsStates);
			int bFlags = bs.read();
			terminalMode = (bFlags & 0x1) == 0x1;
			// Switching to terminal mode drops any digits typed in keypad mode.
			if (terminalMode) {
				counterKey = 0;
			}
			cursorPosition = bs.read();
			int frequency = 0;
			// Example: the bytes 0x12, 0x34 and 0x56 give 0x123456. Zero means no sound.
			frequency += bs.read() << 16;
			frequency += bs.read() << 8;
			frequency += bs.read();
			if (frequency != 0x0) {
				setSound(frequency);
			}

			setText(textBytes, cursorPosition);
			// setText may have replaced line B with display text, so the masked digits are drawn
			// over it again.
			if (!terminalMode && counterKey > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < counterKey; i++) {
					sb.append("*");
				}
				setLineB(sb.toString());
			}
		} catch (Exception ex) {
			String errorMessage = ex.getMessage() + "\n";
			errorMessage += "CODE:Console-2";
			new AlertDialog.Builder(this).setTitle("Exception").setMessage(errorMessage).show();
		}
	}

	// Sound playback is not implemented.
	public void setSound(int frequency) {
	}

	public void setText(byte[] text, int cursorPosition) {
		// Arrays.equals compares content, so an identical block leaves both lines and the stored
		// cursor unchanged. On the first call bText is null, so any text differs.
		if (!Arrays.equals(bText, text)) {
			bText = text;
			// The converter comes from the current default thread and is built from the profile
			// language on first use.
			CharacterConverter characterConverter = EthmThread.getDefault().getCharacterConverter();
			byte[] lineTextA = new byte[16], lineTextB = new byte[16];
			// Bytes 0 to 15 form line A and bytes 16 to 31 form line B, so text needs at least 32
			// bytes.
			System.arraycopy(text, 0, lineTextA, 0, 16);
			System.arraycopy(text, 16, lineTextB, 0, 16);
			setLineA(new String(characterConverter.getUtf8(lineTextA)));
			setLineB(new String(characterConverter.getUtf8(lineTextB)));
			this.cursorPosition = cursorPosition;
		}

	}

	public void showEcoModeQuestion() {
		// The dialog appears only while no answer is stored. Otherwise the stored answer is
		// applied to the thread, which starts each session with eco on.
		if (ecoMode == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// No keeps eco mode on, and Yes turns it off.
					switch (id) {
					case DialogInterface.BUTTON_NEGATIVE:
						ecoMode = true;
						ethmThread.setEco(true);
						break;
					case DialogInterface.BUTTON_POSITIVE:
						ecoMode = false;
						ethmThread.setEco(false);
						break;
					default:
						ecoMode = false;
						break;
					}

				}
			};
			dialog.setTitle(getString(R.string.Tryb_ekonomiczny_komunikacji));
			dialog.setMessage(getString(R.string.Czy_chcesz_wylaczyc_tryb_ekonomiczny));
			dialog.setPositiveButton("Yes", ocl);
			dialog.setNegativeButton("No", ocl);
			dialog.show();
		} else {
			ethmThread.setEco(ecoMode);
		}
	}

	public void showReconnectQuestion(String msgErr) {
		// No dialog is shown once onPause has dropped the thread.
		if (ethmThread != null) {
			String title = getString(R.string.Polaczenie);
			String message = getString(R.string.Czy_sprobowac_ponownie);
			if (msgErr != null) {
				message = msgErr + "\n" + message;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Yes starts a new session through connect, and No leaves the screen through
					// onBackPressed.
					switch (id) {
					case DialogInterface.BUTTON_NEGATIVE:
						onBackPressed();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						connect();
						break;
					}

				}
			};
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setPositiveButton("Yes", ocl);
			dialog.setNegativeButton("No", ocl);
			dialog.show();
		}

	}
}
