/*
 * Empties the window's stored log text when the action fires, then redraws the log pane from that
 * now-empty text inside html tags.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.prinezo.easyanaf.comerciant.Main;

public final class ClearLogListener implements ActionListener {

	private Main window;
	
	public ClearLogListener(Main mainWindow){
		this.window=mainWindow;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		Main.setAreaText(window, "");
		window.logPane.setText("<html>" + Main.getAreaText(window) + "</html>");
	}

}
