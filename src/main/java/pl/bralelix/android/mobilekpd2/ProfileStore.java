/*
 * Keeps profiles in an in-memory list and stores them as a JSON array, written with Gson, in the
 * private app file "ProfileStore". createDefault builds the shared instance once, loading the
 * file. getDefault returns that instance and is null until createDefault has run. get and remove
 * work by list index, while find matches the profile id.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ProfileStore {
	ArrayList<Profile> profiles;
	private static final String STORE_NAME = "ProfileStore";
	
	public ProfileStore(Context context){
		profiles = load(context); 
	}
	
	private static ProfileStore instance;

	public static ProfileStore createDefault(Context context) {
		if(instance == null){
			instance = new ProfileStore(context);
		}
		return instance;
	}

	public static ProfileStore getDefault() {
		return instance;
	}

	public void add(Profile p){
		if(profiles.size() > 0){
			// The new id is the last element's id plus one; for example, last id 4 gives 5. An
			// empty list starts again at 0.
			p.setId(profiles.get(profiles.size()-1).getId() + 1);
		}
		else{
			p.setId(0);
		}
		profiles.add(p);
	}
	
	public Profile get(int index){
		return profiles.get(index);
	}
	
	public Profile find(int id){
		for(Profile p : profiles){
			if(p.id == id)
				return p;
		}
		return null;
	}
	
	public int getSize(){
		return profiles.size();
	}
	
	public void remove(int i){
		profiles.remove(i);
	}

	public void save(Context context) throws IOException {
		if(profiles != null){
			FileOutputStream out = null;
			try {
				out = context.openFileOutput(STORE_NAME, Context.MODE_PRIVATE);
				Gson gson = new Gson();
				String json = gson.toJson(profiles);
				Logger.d("json " +json );
				out.write(json.getBytes("UTF-8"));
			} catch (Throwable e) {
				// Any failure, including encoding, is rethrown as an IOException with the same
				// message; the stream is still closed in finally.
				throw new IOException(e.getMessage());
			} finally {
				if (out != null) {
					out.close();
				}				
			} 
		}
		
	}

	public void restore(Context context) throws IOException {
		// Empties the list and overwrites the file with an empty JSON array.
		profiles.clear();
		save(context);
	}
	
	private ArrayList<Profile> load(Context context){
		FileInputStream in = null;
		ArrayList<Profile> tmp = new ArrayList<Profile>();
		try {
			in = context.openFileInput(STORE_NAME);			
			// available() is taken as the whole file size, and the bytes are read in a single
			// call.
			int size =  in.available();
			byte[] bytes = new byte[size];
				in.read(bytes);
				String json = new String(bytes,"UTF-8");
				Gson gson = new Gson();
				// Gson returns a Collection, which is copied into a new ArrayList.
				Collection<Profile> list = gson.fromJson(json, new TypeToken<Collection<Profile>>(){}.getType());
				tmp  =	new ArrayList<Profile>();
				for(Profile p : list){
					tmp.add(p);
				}
		} catch (Throwable e) {
			// missing or unreadable store yields an empty list
			tmp = new ArrayList<Profile>();
		} finally {
			try {
				if(in!=null)
					in.close();
			} catch (IOException e) {
			}
		}
		
		return tmp;
		
	}
	
}
