package unnamed;

import ro.prinezo.easyanaf.comerciant.Main;

/**
 * Holds a reference to the main window
 */
public final class MainHolder {

	public Main main;
	
	public MainHolder(Main main){
		this.main=main;
	}
}
