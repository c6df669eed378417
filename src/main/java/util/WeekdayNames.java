/*
 * Replaces each name with the app string resource of that name when one exists, else keeps the
 * name, in the same order.
 */
package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WeekdayNames {
	public static List<String> load(Context context, String[] names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			list.add(id != 0 ? context.getString(id) : name);
		}
		return list;
	}
}
