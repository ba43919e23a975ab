/*
 * Keeps the saved players in the private "players" preferences as one string under "lists", stored
 * as name,url pairs that each end with a comma. It also shows a one-button dialog. savePlayers
 * appends a pair only when playerExists finds no equal token, and deletePlayers rewrites the
 * string without the pairs whose name matches.
 */
package galvetec.net.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class Commons {
	public static void alert(String title, String message, Activity activity){
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static String getPlayers(Context context){
		return context.getSharedPreferences("players", Context.MODE_PRIVATE).getString("lists", "");
	}

	public static void savePlayers(Context context, String role, String url){
		if(!playerExists(context, role)){
			SharedPreferences preferences = context.getSharedPreferences("players", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			String value = preferences.getString("lists", "");

			// Example: an empty list plus A and u gives "A,u,", and adding B and v then gives
			// "A,u,B,v,".
			value += role + "," + url +",";
			edit.putString("lists", value);
			edit.commit();	
		}
	}

	public static void deletePlayers(Context context, String role){
		SharedPreferences preferences = context.getSharedPreferences("players", Context.MODE_PRIVATE);
		String value = preferences.getString("lists", "");
		String[] roles = value.split(",");
		SharedPreferences.Editor edit = preferences.edit();
		String tmp = "";
		// the list is stored as name,url pairs
		int size = roles.length / 2;
		// split drops the trailing empty token, so "A,u,B,v," gives four entries and size 2, while
		// an empty list gives size 0 and stores an empty string.
		for(int i =0; i < size ;i++){
			if(!roles[i*2].equals(role)){
				tmp += roles[i*2] + "," + roles[i*2+1] +",";
			}
		}
		edit.putString("lists", tmp);
		edit.commit();
	}

	public static boolean playerExists(Context context, String player){
		boolean exists = false;
		SharedPreferences preferences = context.getSharedPreferences("players", Context.MODE_PRIVATE);
		String value = preferences.getString("lists", "");
		String[] roles = value.split(",");
		for(String r : roles){
			// Every token is compared, urls included, not only the names.
			if(r.equals(player)){
				exists = true;
				break;
			}
		}
		return exists;
	}
}
