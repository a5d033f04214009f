/*
 * Keeps the control panel's cached data in a Dao and its macros through a MacroFileManager. Each
 * collection type follows one pattern: write saves all values plus their CRC, while read builds an
 * empty collection for the control panel's type, fills it from the Dao and sets the CRC only when
 * one was stored. In those methods, Dao failures raised as InterruptedException or
 * IllegalStateException become IOException. The event-text, logged-user and version methods
 * instead swallow them and return a fallback.
 */
package pl.bralelix.android.mobilekpd2;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TreeSet;

import pl.bralelix.android.mobilekpd2.dao.CrcEntity;
import pl.bralelix.android.mobilekpd2.dao.Dao;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanel.Expanders;
import pl.bralelix.integra.model.ControlPanel.Objects;
import pl.bralelix.integra.model.ControlPanel.OutputGroups;
import pl.bralelix.integra.model.ControlPanel.Outputs;
import pl.bralelix.integra.model.ControlPanel.Partitions;
import pl.bralelix.integra.model.ControlPanel.Timers;
import pl.bralelix.integra.model.ControlPanel.Troubles;
import pl.bralelix.integra.model.ControlPanel.Users;
import pl.bralelix.integra.model.ControlPanel.Zones;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.UserModel.LoggedUser;
import pl.bralelix.integra.util.Binary;

/**
 * Implementacja cache manager
 */
public class MyCacheManager extends CacheManager
{
	private static final String TAG = "MyCacheManager";

	private final Dao dao;
	private final MacroFileManager macroFileManager;

	/**
	 * Package-private constructor; dao and macroFileManager stay fixed for the life of the
	 * instance.
	 */
	MyCacheManager(ControlPanel cp, Dao dao, MacroFileManager macroFileManager)
	{
		super(cp);
		this.dao = dao;
		this.macroFileManager = macroFileManager;
	}

	/**
	 * Users carry several CRC fields, so each key of the CRC map is saved as its own Dao entry; an
	 * exception on one stops the loop and leaves the earlier entries written.
	 */
	@Override
	public void writeUsers(Users u) throws IOException
	{
		try
		{
			dao.setAllUsers(u.values());
			for(CrcField f : u.getCRC().keySet())
			{
				dao.setCrc(f, u.getCRC().get(f));
			}
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * Only the CRC fields listed by CrcField.getUsersFields are fetched, and each stored one is
	 * set back on the result.
	 */
	@Override
	public Users readUsers() throws IOException
	{
		Users u = new Users(controlPanel.getType());
		try
		{
			u.setAll(dao.getAllUsers());
			for(CrcEntity entity : dao.getCrc(CrcField.getUsersFields()))
			{
				u.setCRC(entity.type, entity.value);
			}

			return u;
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * Returns the runtime class's simple name, which is "MyCacheManager" for this class itself.
	 */
	@Override
	public String getName()
	{
		return this.getClass().getSimpleName();
	}

	/**
	 * Objects are read without any CRC.
	 */
	@Override
	public ControlPanel.Objects readObjects() throws IOException
	{
		Objects o = new Objects(controlPanel.getType());
		try
		{
			o.setAll(dao.getAllObjects());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return o;
	}

	@Override
	public void writeEvent(CAEvent e)
	{
	}

	@Override
	public void writePartitions(Partitions p, Objects o) throws IOException
	{
		try
		{
			dao.setAllPartitions(p.values());
			dao.setCrc(CrcField.PARTITIONS, p.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * When no CRC row exists, the collection keeps whatever CRC it was constructed with.
	 */
	@Override
	public Partitions readPartitions() throws IOException
	{
		Partitions p = new Partitions(controlPanel.getType());

		try
		{
			p.setAll(dao.getAllPartitions());

			CrcEntity crc = dao.getCrc(CrcField.PARTITIONS);
			if(crc != null)
				p.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return p;
	}

	@Override
	public void writeTroubles(Troubles t) throws IOException
	{
		try
		{
			dao.setAllTroubles(t.getTroubles());
			dao.setCrc(CrcField.TROUBLES, t.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * Wrapping the stored troubles in a TreeSet orders them and drops any that compare equal.
	 */
	@Override
	public Troubles readTroubles() throws IOException
	{
		Troubles t = new Troubles();

		try
		{
			t.setTrouble(new TreeSet<>(dao.getAllTroubles()));

			CrcEntity crc = dao.getCrc(CrcField.TROUBLES);
			if(crc != null)
				t.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return t;
	}

	@Override
	public void writeZones(Zones p) throws IOException
	{
		try
		{
			dao.setAllZones(p.values());
			dao.setCrc(CrcField.ZONES, p.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public Zones readZones() throws IOException
	{
		Zones p = new Zones(controlPanel.getType());

		try
		{
			p.setAll(dao.getAllZones());

			CrcEntity crc = dao.getCrc(CrcField.ZONES);
			if(crc != null)
				p.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return p;
	}

	@Override
	public void writeOutputs(Outputs p) throws IOException
	{
		try
		{
			dao.setAllOutputs(p.values());
			dao.setCrc(CrcField.OUTPUTS, p.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public Outputs readOutputs() throws IOException
	{
		Outputs p = new Outputs(controlPanel.getType());

		try
		{
			p.setAll(dao.getAllOutputs());

			CrcEntity crc = dao.getCrc(CrcField.OUTPUTS);
			if(crc != null)
				p.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return p;
	}

	/**
	 * Uses the password of the control panel's current user.
	 */
	@Override
	public OutputGroups readUserOutputsGroups()
	{
		return readUserOutputsGroups(controlPanel.getUser().getPassword());
	}

	/**
	 * An empty or null password, or a Dao failure, yields an empty OutputGroups instead of an
	 * exception; groups are looked up per password.
	 */
	@Override
	public OutputGroups readUserOutputsGroups(String userPassword)
	{
		if(!TextUtils.isEmpty(userPassword))
		{
			try
			{
				return dao.getAllOutputsGroups(userPassword);
			}
			catch(InterruptedException | IllegalStateException ignore)
			{
				//ignore
			}
		}

		return new OutputGroups();
	}

	/**
	 * Groups are saved under the current user's password; a NumberFormatException from the Dao is
	 * wrapped as an IOException along with the usual two.
	 */
	@Override
	public void writeUserOutputsGroups(OutputGroups p) throws IOException
	{
		try
		{
			dao.setAllOutputsGroups(p, controlPanel.getUser().getPassword());
		}
		catch(InterruptedException | IllegalStateException | NumberFormatException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public void writeExpanders(Expanders p) throws IOException
	{
		try
		{
			dao.setAllExpanders(p.values());
			dao.setCrc(CrcField.EXPANDERS, p.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public Expanders readExpanders() throws IOException
	{
		Expanders p = new Expanders(controlPanel.getType());

		try
		{
			p.setAll(dao.getAllExpanders());

			CrcEntity crc = dao.getCrc(CrcField.EXPANDERS);
			if(crc != null)
				p.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return p;
	}

	@Override
	public void writeTimers(Timers p) throws IOException
	{
		try
		{
			dao.setAllTimers(p.values());
			dao.setCrc(CrcField.TIMERS, p.getCRC());
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}
	}

	@Override
	public Timers readTimers() throws IOException
	{
		Timers p = new Timers(controlPanel.getType());

		try
		{
			p.setAll(dao.getAllTimers());

			CrcEntity crc = dao.getCrc(CrcField.TIMERS);
			if(crc != null)
				p.setCRC(crc.value);
		}
		catch(InterruptedException | IllegalStateException e)
		{
			throw new IOException(e);
		}

		return p;
	}

	/**
	 * Returns null when the Dao fails, so callers must handle a null text.
	 */
	@Override
	public CAEventText getEventText(int ctsCode, boolean rw)
	{
		try
		{
			return dao.getEventText(ctsCode, rw);
		}
		catch(IllegalStateException | InterruptedException e)
		{
			return null;
		}
	}

	/**
	 * The text is keyed by the event's full code; a Dao failure is dropped and nothing is stored.
	 */
	@Override
	public void setEventText(CAEvent cts, CAEventText string)
	{
		try
		{
			dao.setEventText(cts.getFullCode(), string);
		}
		catch(InterruptedException | IllegalStateException e)
		{
		}
	}

	@Override
	public void writeEventAssociated(CAEvent eventDef)
	{

	}

	/**
	 * Removing both keys makes a later readLoggedUser return a not-logged-in user.
	 */
	@Override
	public void clearLoggedUser()
	{
		try
		{
			dao.removeProperty("userCode");
			dao.removeProperty("cached_user_model");
		}
		catch(InterruptedException e)
		{
			e.getMessage();
		}
	}

	/**
	 * The password goes through setHashProperty under "userCode", the model number under
	 * "cached_user_model", and the model itself through setUser; an exception part-way leaves the
	 * earlier keys written.
	 */
	@Override
	public void writeLoggedUser(LoggedUser user)
	{
		try
		{
			dao.setHashProperty("userCode", user.getPassword());
			dao.setIntProperty("cached_user_model", user.getModel().getNumber());
			dao.setUser(user.getModel());
		}
		catch(InterruptedException | UnsupportedEncodingException e)
		{
			e.getMessage();
		}
	}

	/**
	 * Yields a cached logged user only when both the password and the model number are stored. For
	 * example, a stored password with no model number gives createNotLoggedIn, and exceptions fall
	 * back to the same result.
	 */
	@Override
	public LoggedUser readLoggedUser()
	{
		try
		{
			String password = dao.getHashProperty("userCode", null);
			Integer model = dao.getIntProperty("cached_user_model", null);

			if(password != null && model != null)
				return LoggedUser.createCachedLoggedUser(dao.getUser(model), password);
			else
				return LoggedUser.createNotLoggedIn();
		}
		catch(InterruptedException | UnsupportedEncodingException e)
		{
			e.getMessage();
		}

		return LoggedUser.createNotLoggedIn();
	}

	/**
	 * The version bytes are stored as a BCD string through Binary.getBCD, and readVersion decodes
	 * them with Binary.fromBCD.
	 */
	@Override
	public void writeVersion(byte[] version)
	{
		try
		{
			dao.setProperty("ca_version", Binary.getBCD(version));
		}
		catch(InterruptedException e)
		{
			e.getMessage();
		}
	}

	@Override
	public byte[] readVersion()
	{
		try
		{
			// Null is returned both when no version is stored and when the read is interrupted.
			String v = dao.getProperty("ca_version", null);
			if(v != null)
				return Binary.fromBCD(v);
			else
				return null;
		}
		catch(InterruptedException e)
		{
			e.getMessage();
		}

		return null;
	}

	/**
	 * A stored set in the VALID state is returned as is. Otherwise temporary macros are built for
	 * the control panel, with empty true when the state is INVALID or VALID_EMPTY and false for
	 * any other state.
	 */
	@Override
	public MacrosData readMacros()
	{
		MacrosData storedMacros = this.macroFileManager.getMacrosData();
		if(storedMacros.getState() != MacrosData.State.VALID)
		{
			final boolean empty = storedMacros.getState() == MacrosData.State.INVALID || storedMacros.getState() == MacrosData.State.VALID_EMPTY;
			return MacrosData.createTemporaryMacrosForControlPanel(this.controlPanel, empty);
		}

		return storedMacros;
	}

	@Override
	public void writeMacros(MacrosData macrosData) throws IOException
	{
		this.macroFileManager.save(macrosData);
	}

}
