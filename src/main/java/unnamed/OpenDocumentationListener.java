/*
 * Opens the user documentation through StreamUtils.openUrl; if that reports failure, a warning
 * asks the user to open the link by hand.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.easyanaf.comerciant.Main;

public final class OpenDocumentationListener implements ActionListener {

	private Main window;
	
	public OpenDocumentationListener(Main mainWindow){
		this.window=mainWindow;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		String link = "https://docs.google.com/document/d/1aRTAC_HjgqnRm2dwjPz9_8tgcNh6kDvPD2--zqFzv5Y/view";
		if (StreamUtils.openUrl(link) == false)
			StreamUtils.showWarning(window,
					"Deschideti MANUAL linkul " + link + " !!! ",
					"ATENTIE!!");
	}

}
