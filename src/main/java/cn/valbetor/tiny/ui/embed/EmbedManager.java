/*
 * The constructor loads the classid table once; create then looks up a class name and builds the
 * Embed by reflection, returning null on any failure.
 */
package cn.valbetor.tiny.ui.embed;

import android.content.Context;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.io.InputStream;
import java.util.Properties;

/**
 * Makes embed views. The raw resource lists one "classid=fully.qualified.ClassName" per line
 * (java.util.Properties format); each class is an Embed with a (Context, TmlElement) constructor.
 */
public class EmbedManager {

	private static final String TAG = "EmbedManager";
	private Context context;
	private Properties classes = new Properties();

	public EmbedManager(Context context, int rawId) {
		this.context = context;
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			// A failed open or parse is only printed; the table stays empty or partly filled, and
			// create returns null for each classid it lacks.
			classes.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the classid is not listed or its class cannot be made.
	 */
	public Embed create(String classid, TmlElement element) {
		// Key and value are both trimmed: classid " map " finds the key "map", and a padded class
		// name still loads.
		String name = classid == null ? null : classes.getProperty(classid.trim());
		if (name == null) {
			TinyLog.e(TAG, "no embed class for " + classid);
			return null;
		}
		try {
			// The class needs a public constructor taking exactly (Context, TmlElement); a missing
			// one, or a class that is not an Embed, throws and ends in null.
			return (Embed) Class.forName(name.trim())
					.getConstructor(Context.class, TmlElement.class)
					.newInstance(context, element);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
