/*
 * Runnable that attaches the Tiny's location listener before starting its location source.
 */
package cn.valbetor.tiny;

class LocationStarter implements Runnable {
	final Tiny tiny;

	LocationStarter(Tiny tiny) {
		this.tiny = tiny;
	}

	public void run() {
		tiny.tinyLocation.setListener(tiny.tinyLocationListener);
		tiny.tinyLocation.start();
	}
}
