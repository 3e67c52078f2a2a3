/*
 * Background thread that fills the static Turbo.turboMap from Java-serialized objects stored as
 * assets under turbo/, keyed by "/" plus the asset name. Names pushed on Turbo.prior are read
 * before the folder listing is walked.
 */
package cn.valbetor.tiny.turbo;

import cn.valbetor.tiny.log.TinyLog;

import java.io.InputStream;
import java.io.ObjectInputStream;

class TurboLoader extends Thread {
	final Turbo turbo;

	TurboLoader(Turbo turbo) {
		super();
		this.turbo = turbo;
	}

	public void run() {
		// prioritized entries are loaded first, then everything under turbo/
		try {
			while (!Turbo.prior.isEmpty()) {
				try {
					// pop removes the name before the read, so a failed entry is printed and
					// dropped, not retried.
					String value = Turbo.prior.pop();
					Object obj = null;
					// Closing the asset stream, read or not, releases its file handle.
					try (InputStream in = turbo.context.getAssets().open("turbo/" + value)) {
						ObjectInputStream ois = new ObjectInputStream(in);
						obj = ois.readObject();
					}
					Turbo.turboMap.put("/" + value, obj);
				} catch (Exception e) {
					System.out.println(e.getLocalizedMessage());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// Returning here skips the full folder scan below.
			return;
		}
		try {
			Object obj = null;
			ObjectInputStream ois;
			// Names already taken from prior are read again here and their map entries replaced; a
			// failing file is logged and skipped without stopping the loop.
			for (String value : turbo.context.getAssets().list("turbo")) {
				try (InputStream in = turbo.context.getAssets().open("turbo/" + value)) {
					ois = new ObjectInputStream(in);
					obj = ois.readObject();
					Turbo.turboMap.put("/" + value, obj);
					TinyLog.i("Turbo", "Turbo load:" + value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
